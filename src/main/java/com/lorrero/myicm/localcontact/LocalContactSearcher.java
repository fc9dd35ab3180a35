/*
 * Looks up device contacts for the app's contact layer by running ContactQueries against the
 * Android contacts provider and turning matching rows into IContact objects. The public lookups
 * check READ_CONTACTS before querying and return null, -1 or an empty list when it is denied. Each
 * lookup runs one search query and closes its cursor in a finally block. Each contact id found
 * goes to loadContact, which creates a native contact from the global contact manager. loadContact
 * then fills that contact through further per-kind queries for phones, names, organization, postal
 * address, emails, IMs and photo. The only state is the context used for every query and the codec
 * used to decode photos.
 */
package com.lorrero.myicm.localcontact;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.contact.PhoneNumber.PhoneNumberType;
import com.lorrero.myic.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalContactSearcher implements com.lorrero.ics_frk.contact.LocalContactSearcher {
	private static final String TAG = "LocalContactSearcher";
	/**
	 * Serves both for the permission checks and as the source of the ContentResolver for every
	 * query.
	 */
	private Context context;
	/**
	 * Decodes the contact photo stream in fillPhoto, which is the only method that uses it.
	 */
	private ContactPhotoCodec dataSource;
	
	public LocalContactSearcher(Context context, ContactPhotoCodec dataSource){
		this.context = context;
		this.dataSource = dataSource;
	}
	
	/**
	 * Reads the Contacts row with this _ID and builds a contact only if it has at least one phone
	 * number, because readFirstContact passes checkForPhoneNumber as true. An existing contact
	 * without phones therefore yields null.
	 */
	@Override
	public IContact findById(int contactId) {
	    final int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
        if(permission == PackageManager.PERMISSION_DENIED){
           return null;
        }

		LoggerHolder.getLogger().verbose(TAG, ">searchByContactId : " + contactId);

		Cursor nameCursor = null;
		try {
		    nameCursor = ContactQueries.queryContactById(context, contactId);

			// hasRows also returns false for a null cursor, so no separate null check is needed
			// before reading.
			if (hasRows(nameCursor) == false) {
				return null;
			}

			return readFirstContact(nameCursor);
			
		} finally {
			if (nameCursor != null) {
				nameCursor.close();
			}
		}
	}

    /**
     * Treats the argument as a contact id. It returns the _ID of the first raw contact row whose
     * CONTACT_ID equals it, or -1 when permission is denied or there is no such row.
     */
    @Override
    public int searchRawContactIdByContactId(int rawContactId) {
        final int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
        if(permission == PackageManager.PERMISSION_DENIED){
            return -1;
        }
         
        LoggerHolder.getLogger().verbose(TAG, ">searchRawContactIdByContactId : " + rawContactId);

        String id = Integer.toString(rawContactId);

        Cursor rawcontactCursor = null;
        try {
            rawcontactCursor = ContactQueries.queryRawContactIdByContactId(context, id);

            if (hasRows(rawcontactCursor) == false) {
                return -1;
            }

            // With several raw contacts under one contact, the first row in provider order is the
            // one returned.
            rawcontactCursor.moveToFirst();
            int rawcontactId = rawcontactCursor.getInt(rawcontactCursor
                    .getColumnIndex(ContactsContract.RawContacts._ID));
            return rawcontactId;

        } finally {
            if (rawcontactCursor != null) {
                rawcontactCursor.close();
            }
        }
    }

    /**
     * Returns the aggregated contact id of the raw contact whose _ID is rawContactId, read from
     * the first row. It returns -1 when permission is denied or no raw contact has that id.
     */
    @Override
	public int countMatches(final String rawContactId) {
	        final int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
	        if(permission == PackageManager.PERMISSION_DENIED){
	            return -1;
	        }

		LoggerHolder.getLogger().verbose(TAG, ">searchContactIdByRawContactId : " + rawContactId);

		Cursor contactCursor = null;
		try {
			contactCursor = ContactQueries.queryRawContactContactId(context, rawContactId);

			if (hasRows(contactCursor) == false) {
			    return -1;
			}

			contactCursor.moveToFirst();
			int contactId = contactCursor.getInt(contactCursor
					.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
			return contactId;
			
		} finally {
			if (contactCursor != null) {
				contactCursor.close();

			}
		}
	}
	
	/**
	 * Searches email addresses: returns the first contact whose email contains imAddress, ignoring
	 * case, without requiring a phone number. A null address makes queryContactsByEmail return
	 * null, which readFirstContactById treats as no rows.
	 */
	@Override
	public IContact findByImAddressLocal(String imAddress) {
		int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
		if(permission == PackageManager.PERMISSION_DENIED)
			return null;
		

		LoggerHolder.getLogger().verbose(TAG, ">searchByEmail : " + imAddress);
		Cursor contactsCursor = null;
		try {
			contactsCursor = ContactQueries.queryContactsByEmail(context, imAddress);
			return readFirstContactById(contactsCursor);
			
		} finally {
			if (contactsCursor != null) {
				contactsCursor.close();
			}
		}
	}
	
	/**
	 * Matches IM handles by case-insensitive substring through queryContactsByIm. A missing
	 * address is rejected before the permission check, so the provider is never asked.
	 */
	@Override
	public IContact findByImAddressExact(String imAddress) {
		if (StringUtils.isNull(imAddress)) {
			LoggerHolder.getLogger().error(TAG, "searchByIM : imAddress is null");
			return null;
		}

		int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
		if(permission == PackageManager.PERMISSION_DENIED)
			return null;

		LoggerHolder.getLogger().verbose(TAG, ">searchByIM : " + imAddress);

		Cursor contactsCursor = null;
		try {
			contactsCursor = ContactQueries.queryContactsByIm(context, imAddress);
			return readFirstContactById(contactsCursor);
			
		} finally {
			if (contactsCursor != null) {
				contactsCursor.close();
			}
		}
	}

	@Override
	public IContact findByNumber(String number) {
		IContact result = null;

		// A number made only of whitespace is rejected like null, before permission is checked or
		// any query runs.
		if ((number == null) || (number.trim().length() == 0)) {
			LoggerHolder.getLogger().error(TAG, "searchByNumber : number is null");
			return null;
		}
		
		int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
		if(permission == PackageManager.PERMISSION_DENIED)
			return null;

		LoggerHolder.getLogger().verbose(TAG, ">searchByNumber : " + number);

		Cursor phoneCursor = null;
		try {
			phoneCursor = ContactQueries.queryContactsByPhoneNumber(context, number);

			// readFirstContact skips matches without stored phone numbers and returns the first
			// one that has some.
			IContact contact = readFirstContact(phoneCursor);
			// When the loaded contact has no office number, the searched number is added as
			// OFFICE. For example, a lookup by a number stored only as mobile returns that number
			// both as mobile and as the office number.
			if (contact != null && contact.getOfficeNumber() == null){
				contact.addNumber(number, false, PhoneNumberType.OFFICE);
			}
			result = contact;
		
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}

		return result;
	}
	
	/**
	 * Tries each phone number of aContact in list order and returns the first contact that
	 * findByNumber finds. Only when none matches does it fall back to an IM search on aContact's
	 * IM address, whose null result is returned as is.
	 */
	@Override
	public IContact findMatching(IContact aContact) {
		IContact contact = null;

		for(PhoneNumber phone : aContact.getPhoneNumbers()){
			contact = findByNumber(phone.getNumber());
			if(contact != null){
				return contact;
			}
		}

		if(contact == null){
			contact = findByImAddressExact(aContact.getImAddress());
		}
		return contact;
	}

	/**
	 * Delegates to searchByFullName, so the argument is split into name parts rather than matched
	 * as a last name alone.
	 */
	@Override
	public List<IContact> searchByName(String lastName) {
		return searchByFullName(lastName);
	}

	/**
	 * Takes the contact id from the CONTACT_ID column of data rows and returns the first row that
	 * builds a contact. loadContact skips the phone check here, so it returns null only when no
	 * contact manager is available, and then every row fails.
	 */
	private IContact readFirstContactById(Cursor contactCursor) {
		if (hasRows(contactCursor) == false)
			return null;

		contactCursor.moveToFirst();
		do {
			final IContact contact = buildContactByContactId(contactCursor);
			if (contact != null)
				return contact;
		} while (contactCursor.moveToNext());

		return null;
	}

	/**
	 * Takes the id from the _ID column of Contacts or PhoneLookup rows. It skips contacts without
	 * phone numbers and returns the first one that has some, or null if none do.
	 */
	private IContact readFirstContact(Cursor contactCursor) {
		if (hasRows(contactCursor) == false)
			return null;

		contactCursor.moveToFirst();
		do {
			final IContact contact = buildContactFromCursor(contactCursor, true);
			if (contact != null)
				return contact;
		} while (contactCursor.moveToNext());

		return null;
	}

	/**
	 * Builds one contact per row without the phone-number requirement. It always returns a list,
	 * which is empty for a null or empty cursor.
	 */
	private List<IContact> readContactList(Cursor contactCursor) {
		if (hasRows(contactCursor) == false)
			return new ArrayList<IContact>();

		final List<IContact> contactList = new ArrayList<IContact>();
		contactCursor.moveToFirst();
		do {
			final IContact contact = buildContactFromCursor(contactCursor, false);
			if (contact != null)
				contactList.add(contact);

		} while (contactCursor.moveToNext());

		return contactList;
	}

	/**
	 * Returns null when no contact manager exists. The local id is set before fillPhoneNumbers
	 * because that method queries by contact.getLocalContactId(). Phones are loaded first because,
	 * when checkForPhoneNumber is set, they decide whether the remaining queries run at all.
	 */
	private IContact loadContact(final int contactId, boolean checkForPhoneNumber) {
		if (MyIcContext.getContactManager() == null) {
			return null;
		}

		final IContact contact = MyIcContext.getContactManager().createNativeContact();
		contact.setLocalContactId(contactId);

		fillPhoneNumbers(contact);

		boolean believeIsAContact = true;
		if (checkForPhoneNumber) {
			believeIsAContact = contact.hasPhoneNumbers();
		}

		if (!believeIsAContact) {
			return null;
		}

		fillNames(contactId, contact);
		fillOrganization(contactId, contact);
		fillOrganization(contactId, contact);
		fillPostalAddress(contactId, contact);
		fillEmails(contactId, contact);
		fillIms(contactId, contact);
		fillPhoto(contactId, contact);

		return contact;
	}

	/**
	 * Uses only the first work address row. When both city and country are empty, it stores the
	 * formatted address as the town, so an address entered as a single free-text line still shows
	 * up.
	 */
	private void fillPostalAddress(final int contactId, final IContact contact) {
		// Get postal address
		final Cursor postalAddressCursor = ContactQueries.queryPostalAddressByContactId(context, contactId);
		if (postalAddressCursor.getCount() > 0) {
			postalAddressCursor.moveToFirst();
			String country = postalAddressCursor.getString(postalAddressCursor
					.getColumnIndex(StructuredPostal.COUNTRY));
			String city = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StructuredPostal.CITY));
			
			if (StringUtils.isEmpty(city) && StringUtils.isEmpty(country)) {
				// Try to take at least the data1 as a string representation of the address if no other was found
				city = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
			}
			
			contact.setCountry(country);
			contact.setLocationTown(city);
		}
		postalAddressCursor.close();
	}

	/**
	 * Reads the contact id from the _ID column, which must be in the cursor's projection; both the
	 * Contacts and the PhoneLookup queries include it.
	 */
	private IContact buildContactFromCursor(final Cursor contactCursor, boolean checkForPhoneNumber) {
		final int idColumn = contactCursor.getColumnIndex(ContactsContract.Data._ID);
		final int contactId = contactCursor.getInt(idColumn);

		final String idstring = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data._ID));
		if (idstring != null) {
			LoggerHolder.getLogger().verbose(TAG, "personId=" + idstring);
		}

		return loadContact(contactId, checkForPhoneNumber);
	}

	/**
	 * Reads CONTACT_ID because the email and IM search rows are data rows, whose own _ID is not
	 * the contact id. The contact is always loaded without the phone-number requirement.
	 */
	private IContact buildContactByContactId(final Cursor contactCursor) {
		final int idColumn = contactCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
		final int contactId = contactCursor.getInt(idColumn);

		final String idstring = contactCursor.getString(contactCursor
				.getColumnIndex(ContactsContract.Data.CONTACT_ID));
		if (idstring != null) {
			LoggerHolder.getLogger().verbose(TAG, "personId=" + idstring);
		}

		return loadContact(contactId, false);
	}

	/**
	 * Treats a null cursor like an empty one, so a query result can be passed straight in. It also
	 * logs the row count.
	 */
	private boolean hasRows(Cursor cursor) {
		if (cursor == null) {
			return false;
		}
		final int nbRow = cursor.getCount();
		LoggerHolder.getLogger().verbose(TAG, "nbRow=" + String.valueOf(nbRow) + "\n");
		return nbRow != 0;
	}

	/**
	 * Returns an empty list rather than null when permission is denied, the input splits into no
	 * parts, or nothing matches. Otherwise it returns one contact per matching Contacts row,
	 * including contacts without phone numbers.
	 */
	@Override
	public List<IContact> searchByFullName(String fullName) {
		int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS);
		if(permission == PackageManager.PERMISSION_DENIED){
			return new ArrayList<IContact>();
		}

		LoggerHolder.getLogger().verbose(TAG, ">searchByInitials : " + fullName);
		
		List<IContact> contactList;

		Cursor contactCursor = null;
		try {
			contactCursor = queryByInitials(fullName);
			contactList = readContactList(contactCursor);

			if (!contactList.isEmpty()){
				LoggerHolder.getLogger().verbose(TAG, "Search result AVAILABLE - " + Integer.toString(contactList.size()));
			} else {
				LoggerHolder.getLogger().verbose(TAG, "No matching contact available");		
			}
		} finally {
			if (contactCursor != null) {
				contactCursor.close();
			}
		}
		
		return contactList;
	}

	/**
	 * Splits the input with StringUtils.splitInitials and chooses the query by the number of
	 * parts. Several parts go to the ordered-and-reversed name-part search, one part goes to the
	 * plain substring search, and no parts return null.
	 */
	private Cursor queryByInitials(final String searchstrg) {
		LoggerHolder.getLogger().verbose(TAG, ">getLocalPhoneInfoFromInitials");

		final String[] arrayInitials = StringUtils.splitInitials(searchstrg);

		int intcpt = 1;
		for (String strg : arrayInitials) {
			LoggerHolder.getLogger().verbose(TAG, "initial(" + intcpt + "); " + strg);
			intcpt = intcpt + 1;
		}

		if (arrayInitials.length > 1) {
			return ContactQueries.queryContactsByNameParts(context, arrayInitials);
		} else if (arrayInitials.length == 1) {
			return ContactQueries.queryContactsByDisplayName(context, arrayInitials[0]);
		} else {
			return null;
		}
	}

	/**
	 * Retrieve Other PhoneNumber
	 */
	private void fillOtherNumber(final IContact contact, Cursor phoneNumberCursor) {
		final String otherNumber = phoneNumberCursor.getString(phoneNumberCursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER));

		// A null NUMBER is logged and skipped, so one bad row does not stop the remaining numbers
		// from loading.
		if (otherNumber == null) {
			LoggerHolder.getLogger().error(TAG, "Error while retrieving Other Number");
			return;
		}

		contact.addNumber(otherNumber, false, PhoneNumberType.OTHER);
	}

	/**
	 * Retrieve Mobile PhoneNumber
	 */
	private void fillMobileNumber(final IContact contact, Cursor phoneNumberCursor) {
		final String mobileNumber = phoneNumberCursor.getString(phoneNumberCursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER));

		if (mobileNumber == null) {
			LoggerHolder.getLogger().error(TAG, "Error while retrieving Mobile Number");
			return;
		}
		contact.addNumber(mobileNumber, false, PhoneNumberType.MOBILE);
	}

	/**
	 * Retrieve Home PhoneNumber
	 */
	private void fillHomeNumber(final IContact contact, Cursor phoneNumberCursor) {
		final String homeNumber = phoneNumberCursor.getString(phoneNumberCursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER));

		if (homeNumber == null) {
			LoggerHolder.getLogger().error(TAG, "Error while retrieving Home Number");
			return;
		}
		contact.addNumber(homeNumber, false, PhoneNumberType.HOME);
	}

	/**
	 * Retrieve Work PhoneNumber
	 */
	private void fillWorkNumber(final IContact contact, Cursor phoneNumberCursor) {
		final String workNumber = phoneNumberCursor.getString(phoneNumberCursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER));

		if (workNumber == null) {
			LoggerHolder.getLogger().error(TAG, "Error while retrieving Work Number");
			return;
		}
		contact.addNumber(workNumber, false, PhoneNumberType.OFFICE);
	}

	/**
	 * Retrieve Assistant PhoneNumber
	 */
	private void fillAssistantNumber(final IContact contact, Cursor phoneNumberCursor) {
		final String assistantNumber = phoneNumberCursor.getString(phoneNumberCursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER));

		if (assistantNumber == null) {
			LoggerHolder.getLogger().error(TAG, "Error while retrieving Assistant Number");
			return;
		}
		contact.addNumber(assistantNumber, false, PhoneNumberType.ASSISTANT);
	}

	/**
	 * Maps each provider phone type onto the app's smaller set: mobile and work-mobile become
	 * MOBILE, and home becomes HOME. Work, company-main and main become OFFICE, assistant becomes
	 * ASSISTANT, and any other type, custom included, becomes OTHER. A null cursor throws
	 * IllegalStateException, which propagates out of loadContact.
	 */
	private void fillPhoneNumbers(final IContact contact) {
		final Cursor phoneNumberCursor = ContactQueries.queryPhoneByContactId(context, contact.getLocalContactId());
		if (phoneNumberCursor == null) {
			throw new IllegalStateException("cursor is null");
		}

		if (phoneNumberCursor.getCount() > 0) {
			phoneNumberCursor.moveToFirst();
			do {

				final int phoneNumberFirstColumnIndex = phoneNumberCursor
						.getColumnIndex(CommonDataKinds.Phone.TYPE);

				// TYPE is an int code compared against the Phone.TYPE_* constants; the NUMBER
				// column is read inside each fill method.
				final int phoneNumberType = phoneNumberCursor.getInt(phoneNumberFirstColumnIndex);

				switch (phoneNumberType) {
				case CommonDataKinds.Phone.TYPE_MOBILE:
				case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
					fillMobileNumber(contact, phoneNumberCursor);
					break;
				case CommonDataKinds.Phone.TYPE_HOME:
					fillHomeNumber(contact, phoneNumberCursor);
					break;
				case CommonDataKinds.Phone.TYPE_WORK:
				case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
				case CommonDataKinds.Phone.TYPE_MAIN:
					fillWorkNumber(contact, phoneNumberCursor);
					break;
				case CommonDataKinds.Phone.TYPE_ASSISTANT:
					fillAssistantNumber(contact, phoneNumberCursor);
					break;
				default:
					fillOtherNumber(contact, phoneNumberCursor);
				}
			} while (phoneNumberCursor.moveToNext());
		}
		if (phoneNumberCursor != null) {
			phoneNumberCursor.close();
		}

	}

	/**
	 * Query the local contact data source to retrieve the contact's names
	 * details
	 * 
	 * @param contactId
	 *                local contact id
	 * @param contact
	 *                accessed contact
	 */
	private void fillNames(final int contactId, final IContact contact) {
		final Cursor nameCursor = ContactQueries.queryNameByContactId(context, contactId);

		// Only the first StructuredName row is read; it supplies both the given and the family
		// name.
		if (nameCursor.getCount() > 0) {
			nameCursor.moveToFirst();
			final String firstName = nameCursor.getString(nameCursor
					.getColumnIndex(StructuredName.GIVEN_NAME));
			final String lastName = nameCursor.getString(nameCursor
					.getColumnIndex(StructuredName.FAMILY_NAME));
			contact.setFirstName(firstName);
			contact.setLastName(lastName);
		}
		nameCursor.close();
	}

	/**
	 * Query the local contact data source to retrieve the contact's
	 * organization details
	 * 
	 * @param contactId
	 *                local contact id
	 * @param contact
	 *                accessed contact
	 */
	private void fillOrganization(final int contactId, final IContact contact) {
		final Cursor orgCursor = ContactQueries.queryOrganizationByContactId(context, contactId);

		if (orgCursor != null) {
			if (orgCursor.getCount() > 0) {
				orgCursor.moveToFirst();
				final int orgTypeColumnIndex = orgCursor.getColumnIndex(Organization.TYPE);
				do {
					final int organizationType = orgCursor.getInt(orgTypeColumnIndex);
					// Work, custom and other organizations all qualify. Each qualifying row
					// overwrites company and title, so the last qualifying row in cursor order
					// wins.
					if (organizationType == Organization.TYPE_WORK
							|| organizationType == Organization.TYPE_CUSTOM
							|| organizationType == Organization.TYPE_OTHER) {

						contact.setCompanyName(orgCursor.getString(orgCursor
								.getColumnIndex(Organization.COMPANY)));

						contact.setJobTitle(orgCursor.getString(orgCursor
								.getColumnIndex(Organization.TITLE)));
					}
				} while (orgCursor.moveToNext());
			}
			orgCursor.close();
		}
	}

	/**
	 * Query the local contact data source to retrieve the contact's email
	 * addresses
	 * 
	 * @param contactId
	 *                local contact id
	 * @param contact
	 *                accessed contact
	 */
	private void fillEmails(final int contactId, final IContact contact) {
		LoggerHolder.getLogger().verbose(TAG, ">queryEmail");
		final Cursor emailCursor = ContactQueries.queryEmailByContactId(context, contactId);

		if (emailCursor != null) {
			if (emailCursor.getCount() > 0) {
				emailCursor.moveToFirst();
				final int emailIndex = emailCursor.getColumnIndex(Email.DATA1);

				final int emailTypeIndex = emailCursor.getColumnIndex(Email.TYPE);

				do {

					String email = emailCursor.getString(emailIndex);
					final int emailType = emailCursor.getInt(emailTypeIndex);

					// Home and mobile emails are ignored. Among work, custom and other ones, each
					// row overwrites the last, so the final qualifying row sets the email.
					if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM
							|| emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER
							|| emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
						contact.setEmail(email);
					}

				} while (emailCursor.moveToNext());
			}
			emailCursor.close();
		}
	}

	/**
	 * Query the local contact data source to retrieve the contact's IM addresses
	 * 
	 * @param contactId
	 *                local contact id
	 * @param contact
	 *                accessed contact
	 */
	private void fillIms(final int contactId, final IContact contact) {
		LoggerHolder.getLogger().verbose(TAG, ">queryIm");

		final Cursor imCursor = ContactQueries.queryImByContactId(context, contactId);

		if (imCursor != null) {
			if (imCursor.getCount() > 0) {
				imCursor.moveToFirst();
				final int imIndex = imCursor.getColumnIndex(Im.DATA1);
				final int imTypeIndex = imCursor.getColumnIndex(Im.TYPE);

				do {

					String imId = imCursor.getString(imIndex);

					final int imType = imCursor.getInt(imTypeIndex);

					// Only work, custom and other IM entries are kept, and as with emails, the
					// last qualifying row sets the IM address.
					if (imType == CommonDataKinds.Im.TYPE_CUSTOM
							|| imType == CommonDataKinds.Im.TYPE_OTHER
							|| imType == CommonDataKinds.Im.TYPE_WORK) {
						contact.setImAddress(imId);

					}
				} while (imCursor.moveToNext());
			}
			imCursor.close();
		}
	}

	/**
	 * Query the local contact data source to retrieve the contact's photo
	 * 
	 * @param contactId
	 *                local contact id
	 * @param contact
	 *                accessed contact
	 */
	private void fillPhoto(final int contactId, final IContact contact) {
		LoggerHolder.getLogger().verbose(TAG, ">queryPhoto");
		final Uri localContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				contactId);

		// Passing true asks for the high-resolution photo when one exists. A null stream means the
		// contact has no photo, and the photo field is left untouched.
		final InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(
				context.getContentResolver(), localContactUri, true);
		if (photoInputStream != null) {
			LoggerHolder.getLogger().verbose(TAG, " photo found");
			try {
				contact.setPhoto(dataSource.decodeStream(photoInputStream));
			} finally {
				// The stream is closed even if decoding throws; a failure while closing is only
				// logged.
				try {
					photoInputStream.close();
				} catch (IOException e) {
					LoggerHolder.getLogger().error(TAG, "Error while closing photo stream");
				}
			}
		}
	}
}
