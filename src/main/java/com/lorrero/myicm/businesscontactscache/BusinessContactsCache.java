/*
 * Caches business contacts in a local ContactsDatabase keyed by phone number, and answers
 * ContactStore lookups by number, IM address, email and name initials. Each lookup queries the
 * database, reads the first row or every row into IContact objects, then closes the cursor. Adding
 * a contact merges it into an entry already stored under the same number, or else inserts it as
 * CORPORATE, and then trims the cache to MAX_CACHE_SIZE by deleting the first row of the
 * date-sorted query. Entries older than MAX_AGE_DAYS are purged when the cache is constructed.
 * Office numbers shaped like "X (Y)" are stored twice, under X and under Y.
 */
package com.lorrero.myicm.businesscontactscache;

import android.content.Context;
import android.database.Cursor;

import app.logging.LoggerHolder;
import app.services.FileAccessService;

import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.contact.ContactType;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.contact.PhoneNumber.PhoneNumberType;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BusinessContactsCache implements ContactStore {
	private static final String TAG = "BusinessContactsCache";

	// Constants for contacts cache max size and expiration delay
	private static final int MAX_AGE_DAYS = 2;
	/**
	 * trimCache deletes one date-sorted entry at a time while size() exceeds this value, and it
	 * runs after every addOrReplace.
	 */
	public static final int MAX_CACHE_SIZE = 100;

	/**
	 * The single database behind every query here; it is opened in the constructor and released by
	 * close().
	 */
	private ContactsDatabase store;

	public BusinessContactsCache(Context context, FileAccessService fileAccessService, ContactPhotoCodec photoCodec)
			throws IOException {
		LoggerHolder.getLogger().info(TAG, "Create business contacts cache");
		// The store must exist before size() is called below, because size reads its count from
		// it.
		store = new ContactsDatabase(context, fileAccessService, photoCodec);

		// Test cache expiration
		int calculatedSize = size();
		LoggerHolder.getLogger().debug(TAG, "cache size=" + calculatedSize);
		// The expiration purge runs only here, at construction; entries that age later stay until
		// the next construction or until trimCache removes them.
		if (calculatedSize > 0) {
			freeOldContacts();
		}
	}

	/**
	 * The number is the key for both the lookup and the write. If an entry exists, mergeContact
	 * copies the non-empty details into it and updates it under that number; otherwise the passed
	 * contact object itself is set to CORPORATE and inserted with the timestamp now.
	 */
	private void saveContact(IContact contact, Date now, String number) {
		IContact byNumber = findByNumber(number);
		if (byNumber != null) {
			mergeContact(byNumber, contact, now, number);
		} else {
			contact.setType(ContactType.CORPORATE);
			store.addContact(contact, now);
		}
	}

	/**
	 * A null cursor yields an empty list; otherwise there is one IContact per row, in cursor
	 * order. The cursor is left open for the caller to close.
	 */
	private List<IContact> toContactList(Cursor contactsCursor) {
		if (contactsCursor == null) {
			return new ArrayList<IContact>(0);
		}
		List<IContact> contacts = new ArrayList<IContact>(contactsCursor.getCount());

		// Read contacts in db
		contactsCursor.moveToFirst();
		while (contactsCursor.isAfterLast() == false) {
			// Fill contact detail
			IContact currentContact = store.readContact(contactsCursor);
			contacts.add(currentContact);

			// Go to next row
			contactsCursor.moveToNext();
		}
		return contacts;
	}

	/**
	 * Returns null for a null or empty cursor and reads only the first row; the caller closes the
	 * cursor.
	 */
	private IContact toFirstContact(Cursor contactsCursor) {
		if (contactsCursor == null) {
			return null;
		}
		if (contactsCursor.getCount() < 1) {
			return null;
		}
		contactsCursor.moveToFirst();

		return store.readContact(contactsCursor);
	}

	/**
	 * Method used to delete oldest contact in cache : to make place to a new contact
	 */
	private void deleteOldestContact() {
		LoggerHolder.getLogger().verbose(TAG, ">deleteOldestContactInCache");
		// The entry removed is the one on the first row of the date-sorted query.
		Cursor contactsCursor = store.queryAllSortedByDate();
		if (contactsCursor != null) {
			try {
				if (contactsCursor.getCount() > 0) {
					contactsCursor.moveToFirst();
					String contactNumber = contactsCursor.getString(contactsCursor
							.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DATA1));
					store.deleteByNumber(contactNumber);
				}
			} catch (Exception e) {
				// Query failures are logged rather than thrown, and the finally block closes the
				// cursor either way.
				LoggerHolder.getLogger().warn(TAG,
						">deleteOldestContactInCache - unable to perform query on database : ", e);
			} finally {
				contactsCursor.close();
			}
		}
	}

	/**
	 * Collects the numbers of contacts older than MAX_AGE_DAYS, stopping at the first more recent one
	 */
	private List<String> findExpiredNumbers(Cursor contactCursor) {
		List<String> expiredNumbers = new ArrayList<String>();
		// A fresh cursor sits before its first row, so the first moveToNext reads row 0. The scan
		// ends at the first entry young enough to keep, so later rows are never checked and the
		// result is only correct if rows come oldest first.
		while (contactCursor.moveToNext()) {
			long date = contactCursor.getLong(contactCursor.getColumnIndex("MyIC_Date"));
			String contactNumber = contactCursor.getString(contactCursor
					.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DATA1));
			Date formattedDate = new Date(date);

			LoggerHolder.getLogger().verbose(TAG, "Diff days = " + DateUtil.daysBetween(formattedDate, null));
			// An age of 3 days exceeds MAX_AGE_DAYS (2), so that number is collected; an age of 2
			// or less stops the scan.
			if (DateUtil.daysBetween(formattedDate, null) <= MAX_AGE_DAYS) {
				break;
			}
			LoggerHolder.getLogger().verbose(TAG, "found contactNumber=" + contactNumber);
			expiredNumbers.add(contactNumber);
		}
		return expiredNumbers;
	}

	/**
	 * Method used to clean persistent contacts older than MAX_AGE_DAYS days from data
	 */
	@SuppressWarnings("boxing")
	private void freeOldContacts() {
		LoggerHolder.getLogger().debug(TAG, ">freeContactsOlderThanOneMonth");

		Cursor contactsCursor = store.queryAllSortedByDate();
		if (contactsCursor == null) {
			return;
		}

		if (contactsCursor.getCount() > 0) {
			LoggerHolder.getLogger().debug(TAG, "there are " + contactsCursor.getCount() + " contacts in cache");
			// All numbers are collected before any is deleted, so no rows are removed while the
			// cursor is still being read.
			List<String> expiredNumbers = findExpiredNumbers(contactsCursor);
			if (!expiredNumbers.isEmpty()) {
				for (String contactNumber : expiredNumbers) {
					store.deleteByNumber(contactNumber);
				}

			}
		}

		contactsCursor.close();

	}

	private void trimCache() {
		// Each pass re-reads size() from the database after one deletion.
		while (size() > MAX_CACHE_SIZE) {
			deleteOldestContact();
		}
	}

	/**
	 * Removes the first phone number of the given type from the contact
	 */
	private void selectPhoneNumberOfType(IContact currentContact, PhoneNumberType type) {
		PhoneNumber selPhoneNumber = null;
		Set<PhoneNumber> listPhoneNumbers = currentContact.getPhoneNumbers();
		for (PhoneNumber phoneNumber : listPhoneNumbers) {
			// Types are compared by their string form. Only the first match is removed; any other
			// number of the same type stays on the contact.
			if (phoneNumber.getType().toString().equals(type.toString())) {
				selPhoneNumber = phoneNumber;
				break;
			}
		}

		// Delete the number of that type
		if (selPhoneNumber != null) {
			currentContact.removePhoneNumber(selPhoneNumber);
		}
	}

	/**
	 * Each text field is copied only when the incoming value is non-empty, so blanks never erase
	 * stored data. Of the phone numbers, only ASSISTANT, HOME and MOBILE are replaced; OFFICE and
	 * other types keep their stored values. The result is written through updateContact under
	 * contactNumber.
	 */
	private void mergeContact(IContact existingContact, IContact contactWithDetails, Date when, String contactNumber) {

		if (!StringUtils.isEmpty(contactWithDetails.getFirstName())) {
			existingContact.setFirstName(contactWithDetails.getFirstName());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getLastName())) {
			existingContact.setLastName(contactWithDetails.getLastName());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getCompanyName())) {
			existingContact.setCompanyName(contactWithDetails.getCompanyName());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getCountry())) {
			existingContact.setCountry(contactWithDetails.getCountry());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getLocationTown())) {
			existingContact.setLocationTown(contactWithDetails.getLocationTown());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getCountry())) {
			existingContact.setCountry(contactWithDetails.getCountry());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getEmail())) {
			existingContact.setEmail(contactWithDetails.getEmail());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getImAddress())) {
			existingContact.setImAddress(contactWithDetails.getImAddress());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getJobTitle())) {
			existingContact.setJobTitle(contactWithDetails.getJobTitle());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getPhotoPrivateUrl())) {
			existingContact.setPhotoPrivateUrl(contactWithDetails.getPhotoPrivateUrl());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getPhotoPublicUrl())) {
			existingContact.setPhotoPublicUrl(contactWithDetails.getPhotoPublicUrl());
		}

		if (!StringUtils.isEmpty(contactWithDetails.getNickName())) {
			existingContact.setNickName(contactWithDetails.getNickName());
		}

		// update the assistant, home and mobile phone numbers
		Set<PhoneNumber> phoneNumbers = contactWithDetails.getPhoneNumbers();
		for (PhoneNumber phoneNumber : phoneNumbers) {
			if (StringUtils.isEmpty(phoneNumber.getNumber())) {
				continue;
			}
			// For each of the three handled types, the existing number of that type is removed
			// before the new one is added, so the merge leaves one number of that type in place of
			// the old one.
			switch (phoneNumber.getType()) {
				case ASSISTANT:
					selectPhoneNumberOfType(existingContact, PhoneNumberType.ASSISTANT);
					existingContact.addPhoneNumber(phoneNumber.getNumber(), PhoneNumberType.ASSISTANT);
					break;
				case HOME:
					selectPhoneNumberOfType(existingContact, PhoneNumberType.HOME);
					existingContact.addPhoneNumber(phoneNumber.getNumber(), PhoneNumberType.HOME);
					break;
				case MOBILE:
					selectPhoneNumberOfType(existingContact, PhoneNumberType.MOBILE);
					existingContact.addPhoneNumber(phoneNumber.getNumber(), PhoneNumberType.MOBILE);
					break;
				default:
					break;
			}

		}
		// This flag is copied unconditionally, so a merge can turn it from true to false.
		existingContact.setPhotoAlreadyRequested(contactWithDetails.isPhotoAlreadyRequested());

		// This flag can only be raised here, never cleared.
		if (contactWithDetails.isContactDetailsSearchNeeded()) {
			existingContact.setContactDetailsSearchNeeded(contactWithDetails.isContactDetailsSearchNeeded());
		}

		// Update photo
		if (contactWithDetails.getPhoto() != null) {
			existingContact.setPhoto(contactWithDetails.getPhoto());
		}

		store.updateContact(existingContact, when, contactNumber);

	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#add(com.lorrero.ics_frk.contact.IContact)
	 */
	@Override
	public void add(IContact contact) {

		// Contacts without an office number are ignored; the timestamp is the current time.
		String contactNumber = contact.getOfficeNumber();
		if (StringUtils.isEmpty(contactNumber)) {
			return;
		}

		addOrReplace(contact, new Date());

	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#findByImAddress(java.lang.String)
	 */
	@Override
	public IContact findByImAddress(String contactIM) {
		LoggerHolder.getLogger().verbose(TAG, ">searchOneContactByIM");
		if (StringUtils.isEmpty(contactIM)) {
			return null;
		}
		IContact contact = null;
		Cursor contactsCursor = store.queryByIm(contactIM);
		if (contactsCursor == null) {
			return null;
		}

		// When several rows match, only the first is returned.
		contact = toFirstContact(contactsCursor);
		contactsCursor.close();
		return contact;
	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#size()
	 */
	@Override
	public int size() {
		return store.getCacheSize();
	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#clear()
	 */
	@Override
	public void clear() {
		store.clearCache();
	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#remove(com.lorrero.ics_frk.contact.IContact)
	 */
	@Override
	public void remove(IContact toDeleteContact) {
		String contactNumber = toDeleteContact.getOfficeNumber();

		if (StringUtils.isEmpty(contactNumber)) {
			return;
		}

		// For "0123 (456)" the entries under "0123" and "456" are deleted, which mirrors how
		// addOrReplace stores such numbers. Each delete runs only after findByNumber finds an
		// entry under that key.
		if (contactNumber.endsWith(")") && contactNumber.indexOf(" (") != -1) {
			// suppression des deux contacts enregistrés (numéro sans extension et extension).
			int firstOpenParenIndex = contactNumber.indexOf(" (");
			String numberWithoutExtension = contactNumber.substring(0, firstOpenParenIndex);
			IContact contactByNumberWithoutExtension = findByNumber(numberWithoutExtension);
			if (contactByNumberWithoutExtension != null) {
				store.deleteByNumber(numberWithoutExtension);
			}

			// Takes the text after " (" and before the trailing ")".
			String extension = contactNumber.substring(firstOpenParenIndex + 2, contactNumber.length() - 1);
			IContact contactByExtension = findByNumber(extension);
			if (contactByExtension != null) {
				store.deleteByNumber(extension);
			}
		} else {
			// Suppression habituelle
			IContact existingContact = findByNumber(contactNumber);
			if (existingContact != null) {
				// Delete contact
				store.deleteByNumber(contactNumber);
			}
		}

	}

	/**
	 * @see com.lorrero.ics_frk.contact.ContactStore#searchByNames(java.lang.String[], boolean)
	 */
	@Override
	public List<IContact> searchByNames(String[] names, boolean lastNameFirst) {
		Cursor contactsCursor = store.queryByInitials(names, lastNameFirst);

		// A null cursor gives an empty list, and the close below is skipped.
		List<IContact> contacts = toContactList(contactsCursor);

		if (contactsCursor != null) {
			contactsCursor.close();
		}
		return contacts;
	}

	@Override
	public IContact findByNumber(String contactNumber) {
		LoggerHolder.getLogger().verbose(TAG, ">searchOneContactByNumber");
		if (StringUtils.isEmpty(contactNumber)) {
			return null;
		}
		IContact contact = null;
		Cursor contactsCursor = store.searchByNumber(contactNumber);
		if (contactsCursor == null) {
			return null;
		}

		// When several rows match the number, only the first is returned.
		contact = toFirstContact(contactsCursor);
		contactsCursor.close();
		return contact;

	}

	@Override
	public IContact findByAddress(String contactEmail) {
		LoggerHolder.getLogger().verbose(TAG, ">searchOneContactByIM");
		if (StringUtils.isEmpty(contactEmail)) {
			return null;
		}
		IContact contact = null;

		// The lookup goes through the email query, and only the first matching row is returned.
		Cursor contactsCursor = store.queryByEmail(contactEmail);
		if (contactsCursor == null) {
			return null;
		}

		contact = toFirstContact(contactsCursor);
		contactsCursor.close();
		return contact;
	}

	/**
	 * Add contact to the cache;
	 * any contact with the same number will be replaced
	 */
	public void addOrReplace(IContact contact, Date when) {
		LoggerHolder.getLogger().debug(TAG, ">addOrReplace");

		// Unlike add, there is no empty check here, so the office number must be non-null or
		// endsWith below throws.
		String contactNumber = contact.getOfficeNumber();

		// Example: for "0123 (456)", firstOpenParenIndex is 4, numberWithoutExtension is "0123",
		// and extension is substring(6, 9), which is "456".
		if (contactNumber.endsWith(")") && contactNumber.indexOf(" (") != -1) {
			// on teste le numéro sans extension puis avec l'extension.
			int firstOpenParenIndex = contactNumber.indexOf(" (");
			String numberWithoutExtension = contactNumber.substring(0, firstOpenParenIndex);
			// The same contact object is saved twice. Before each save its office number is
			// swapped for the key it is saved under, so each stored record carries its own key.
			selectPhoneNumberOfType(contact, PhoneNumberType.OFFICE);
			contact.addPhoneNumber(numberWithoutExtension, PhoneNumberType.OFFICE);
			saveContact(contact, when, numberWithoutExtension);

			// on enregistre aussi sous l'extension seule
			String extension = contactNumber.substring(firstOpenParenIndex + 2, contactNumber.length() - 1);
			selectPhoneNumberOfType(contact, PhoneNumberType.OFFICE);
			contact.addPhoneNumber(extension, PhoneNumberType.OFFICE);
			saveContact(contact, when, extension);

			// on remet le numéro complet sur le contact.
			selectPhoneNumberOfType(contact, PhoneNumberType.OFFICE);
			contact.addPhoneNumber(contactNumber, PhoneNumberType.OFFICE);
		} else {
			// Enregistrement habituel
			saveContact(contact, when, contactNumber);
		}
		// Runs after every add, so size stays at or below MAX_CACHE_SIZE once the loop ends.
		trimCache();
	}

	/**
	 * closes underlying resources
	 */
	public void close() {
		// Closes the backing database opened in the constructor.
		store.close();
	}
}
