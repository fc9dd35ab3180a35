/*
 * Wraps one contact as a favorite entry whose contact can be swapped, and takes the display name
 * from the contact's full name.
 */
package com.lorrero.ics_frk.proxy.favorite;

import com.lorrero.ics_frk.contact.IContact;

public class FavoriteContact {
  private IContact contact;

  public FavoriteContact(IContact contact) {
    this.contact = contact;
  }

  public IContact getContact() {
    return this.contact;
  }

  /**
   * Passes an empty string to getFullName; a null contact throws a NullPointerException here.
   */
  public String getDisplayName() {
    return this.contact.getFullName("");
  }

  public void setContact(IContact contact) {
    this.contact = contact;
  }
}
