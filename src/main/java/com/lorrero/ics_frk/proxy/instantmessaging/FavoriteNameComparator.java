/*
 * Orders favorite contacts by display name, ignoring case, by lowercasing both names with the
 * default locale before comparing.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ics_frk.proxy.favorite.FavoriteContact;

import java.util.Comparator;

public final class FavoriteNameComparator implements Comparator<FavoriteContact>
{
  @Override
  public int compare(FavoriteContact thiz, FavoriteContact that)
  {
    return thiz.getDisplayName().toLowerCase().compareTo(that.getDisplayName().toLowerCase());
  }
}
