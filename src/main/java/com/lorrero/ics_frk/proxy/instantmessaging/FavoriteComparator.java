/*
 * Sorts favorites by the lower-cased full name that each contact gives for its IM address.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import java.util.Comparator;

/**
 * {@link Comparator} ordering favorites by their contact's full name, ignoring case.
 */
public final class FavoriteComparator implements Comparator<Favorite>
{
	@Override
	public int compare(Favorite favorite1, Favorite favorite2) 
	{
		// A missing IM address is replaced by an empty key before asking for the full name.
		String firstIMAddress = favorite1.getContact().getImAddress() != null?favorite1.getContact().getImAddress():"";
		String secondIMAddress = favorite2.getContact().getImAddress() != null?favorite2.getContact().getImAddress():"";
		String firstFullName = favorite1.getContact().getFullName(firstIMAddress).toLowerCase();
		String secondFullName = favorite2.getContact().getFullName(secondIMAddress).toLowerCase();
		// E.g. "alice" and "Bob" become "alice" and "bob", so alice sorts first.
		return firstFullName.compareTo(secondFullName);
	}
	
	
}
