/*
 * Declares one operation that writes a string value into a contact.
 */
package com.lorrero.ics_frk.contact;

public interface ContactFieldSetter {
	void setContactField(IContact contact, String value);
}
