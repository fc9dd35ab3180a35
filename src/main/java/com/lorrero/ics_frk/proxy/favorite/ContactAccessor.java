/*
 * Contract for reading a contact's display name and getting or replacing the contact.
 */
package com.lorrero.ics_frk.proxy.favorite;

import com.lorrero.ics_frk.contact.IContact;

public interface ContactAccessor {
  String getDisplayName();
  IContact getContact();
  void setContact(IContact contact);
}
