/*
 * Builds a pre-filled new-contact request for the platform contacts app from an IContact, and
 * records the new local id on that contact once the user saves. saveContact checks WRITE_CONTACTS,
 * stores the contact in pendingContact and calls launchInsertIntent. launchInsertIntent puts the
 * display name in an extra and collects ContentValues rows for the phone, email, organization,
 * postal, photo and IM fields. The host activity must pass its onActivityResult calls here; on a
 * successful result for REQUEST_INSERT_CONTACT the pending contact is marked NATIVE, removed from
 * the ContactStore and its listeners are notified. Callers can use the static canInsertContacts
 * before offering the action.
 */
package com.lorrero.myicm.localcontact;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.contact.ContactType;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.myic.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactInserter {

	@NonNull
	private AppCompatActivity activity;
	@NonNull
	private ContactStore callback;

	/**
	 * Contact passed to saveContact and read back in onActivityResult. Only one insert is tracked
	 * at a time, so a second saveContact before the result arrives replaces it.
	 */
	private IContact pendingContact;
	/**
	 * Request code that onActivityResult matches to tell this insert result apart from other
	 * results the activity receives.
	 */
	private final static int REQUEST_INSERT_CONTACT = 793;
	// Contacts-app extra: return here once the new contact is saved.
	private static final String FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";

	public ContactInserter(@NonNull AppCompatActivity activity, @NonNull ContactStore callback) {
		this.activity = activity;
		this.callback = callback;
	}

	private void launchInsertIntent(IContact contact) {
		// ACTION_INSERT on Contacts.CONTENT_URI opens the contacts app's new-contact editor rather
		// than writing to the provider directly.
		Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);

		ArrayList<ContentValues> data = new ArrayList<>();
		// First and last names are joined with a space, e.g. first "Ann" and last "Lee" give "Ann
		// Lee". Either one alone is used as it is, and when both are empty no NAME extra is added.
		String name = null;
		if (!StringUtils.isEmpty(contact.getFirstName())) {
			name = contact.getFirstName();
			if (!StringUtils.isEmpty(contact.getLastName())) {
				name += " " + contact.getLastName();
			}
		} else if (!StringUtils.isEmpty(contact.getLastName())) {
			name = contact.getLastName();
		}
		if (!StringUtils.isNullOrEmpty(name)) {
			intent.putExtra(Intents.Insert.NAME, name);
		}

		// Each helper appends zero or more rows to data and adds nothing for empty fields, so the
		// list may stay empty.
		addAllPhoneRows(contact, data);
		addEmailRows(contact, data);
		addOrganizationRows(contact, data);
		addPostalRows(contact, data);
		addPhotoRow(contact, data);
		addImRows(contact, data);

		// Rows are passed in Intents.Insert.DATA, and the MIMETYPE column of each row tells the
		// editor what kind of field it is.
		intent.putParcelableArrayListExtra(Intents.Insert.DATA, data);
		intent.putExtra(FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);

		activity.startActivityForResult(intent, REQUEST_INSERT_CONTACT);
	}

	/**
	 * Any exception from getPhoto or from the cast, such as a photo object that is not a Bitmap,
	 * yields null, so the photo row is simply left out.
	 */
	private Bitmap getContactPhoto(IContact contact) {
		try {
			return (Bitmap) contact.getPhoto();
		} catch (Exception e) {
			return null;
		}
	}

	private void addEmailRows(IContact contact, ArrayList<ContentValues> data) {
		String email = contact.getEmail();
		if (StringUtils.isEmpty(email)) {
			return;
		}

		ContentValues d = new ContentValues();
		d.put(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		// The email, IM, postal and organization rows are all tagged as work entries.
		d.put(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
		d.put(CommonDataKinds.Email.DATA, email);
		data.add(d);
	}

	private void addImRows(IContact contact, ArrayList<ContentValues> data) {
		String im = contact.getImAddress();
		if (StringUtils.isEmpty(im)) {
			return;
		}

		ContentValues d = new ContentValues();
		d.put(Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
		d.put(CommonDataKinds.Im.TYPE, CommonDataKinds.Im.TYPE_WORK);
		d.put(CommonDataKinds.Im.DATA, im);
		data.add(d);
	}

	private void addPostalRows(IContact contact, ArrayList<ContentValues> data) {
		String country = contact.getCountry();
		String locationTown = contact.getLocationTown();

		// Town and country are joined with a space into one formatted address, e.g. "Lyon" and
		// "France" give "Lyon France". Either one alone is used by itself, and when both are empty
		// no row is added.
		String address = locationTown;
		if (StringUtils.isEmpty(address)) {
			address = "";
		}
		if (!StringUtils.isEmpty(country)) {
			if (address.length() > 0) {
				address += " ";
			}
			address += country;
		}

		if (StringUtils.isEmpty(address)) {
			return;
		}

		ContentValues d = new ContentValues();
		d.put(Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		d.put(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
		d.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
		data.add(d);
	}

	private void addOrganizationRows(IContact contact, ArrayList<ContentValues> data) {
		String jobTitle = contact.getJobTitle();
		String companyName = contact.getCompanyName();

		// Past this check at least one of the two fields is non-empty, so one of the puts below
		// runs and the row is added.
		if (StringUtils.isEmpty(companyName) && StringUtils.isEmpty(jobTitle)) {
			return;
		}

		ContentValues d = new ContentValues();
		d.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		d.put(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK);
		boolean hasData = false;

		if (!StringUtils.isEmpty(companyName)) {
			d.put(CommonDataKinds.Organization.COMPANY, companyName);
			hasData = true;
		}

		if (!StringUtils.isEmpty(jobTitle)) {
			d.put(CommonDataKinds.Organization.TITLE, jobTitle);
			hasData = true;
		}

		if (hasData) {
			data.add(d);
		}
	}

	/**
	 * Adds one phone row, or two when the number ends in a bracketed part. For "123 (456)" the
	 * index of " (" is 3, which gives "123" from substring(0, 3) and "456" from substring(5, 8);
	 * both rows get the same pType.
	 */
	private void addPhoneRows(String number, int pType, ArrayList<ContentValues> data) {
		if (StringUtils.isEmpty(number))
			return;

		if (number.endsWith(")") && number.indexOf(" (") != -1) {
			int index = number.indexOf(" (");

			String num1 = number.substring(0, index);
			ContentValues d1 = new ContentValues();
			d1.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			d1.put(CommonDataKinds.Phone.TYPE, pType);
			d1.put(CommonDataKinds.Phone.NUMBER, num1);
			data.add(d1);

			String num2 = number.substring(index + 2, number.length() - 1);
			ContentValues d2 = new ContentValues();
			d2.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			d2.put(CommonDataKinds.Phone.TYPE, pType);
			d2.put(CommonDataKinds.Phone.NUMBER, num2);
			data.add(d2);
		} else {
			ContentValues d = new ContentValues();
			d.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			d.put(CommonDataKinds.Phone.TYPE, pType);
			d.put(CommonDataKinds.Phone.NUMBER, number);
			data.add(d);
		}
	}

	/**
	 * Maps each PhoneNumber type to a platform phone type. Numbers that are empty, or whose type
	 * is not one of the five listed, are skipped.
	 */
	private void addAllPhoneRows(IContact contact, ArrayList<ContentValues> list) {
		for (PhoneNumber p : contact.getPhoneNumbers()) {
			String number = p.getNumber();

			if (StringUtils.isEmpty(number)) {
				continue;
			}

			switch (p.getType()) {
			case OFFICE:
				addPhoneRows(p.getNumber(), CommonDataKinds.Phone.TYPE_WORK, list);
				break;
			case MOBILE:
				addPhoneRows(p.getNumber(), CommonDataKinds.Phone.TYPE_MOBILE, list);
				break;
			case ASSISTANT:
				addPhoneRows(p.getNumber(), CommonDataKinds.Phone.TYPE_ASSISTANT, list);
				break;
			case HOME:
				addPhoneRows(p.getNumber(), CommonDataKinds.Phone.TYPE_HOME, list);
				break;
			case OTHER:
				addPhoneRows(p.getNumber(), CommonDataKinds.Phone.TYPE_OTHER, list);
				break;
			default:
				continue;
			}
		}
	}

	private void addPhotoRow(IContact contact, ArrayList<ContentValues> data) {
		Bitmap photo = getContactPhoto(contact);
		if (photo == null) {
			return;
		}

		ByteArrayOutputStream photoData = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 is ignored. If compression fails, no photo
		// row is added.
		if (photo.compress(CompressFormat.PNG, 0, photoData)) {
			ContentValues d = new ContentValues();
			d.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			d.put(CommonDataKinds.Photo.PHOTO, photoData.toByteArray());
			data.add(d);
		}
	}

	/**
	 * Returns true only when READ_CONTACTS is granted and at least one installed activity handles
	 * the insert intent, so launching it will not fail for lack of a handler.
	 */
	public static boolean canInsertContacts(@NonNull Context context) {
		if (PermissionChecker.checkSelfPermission(context,
				permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		Intent i = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(i, 0);

		return !infos.isEmpty();
	}

	/**
	 * Removes the contact from the store once it has become a native contact.
	 */
	private void notifyCallback(IContact contact) {
		callback.remove(contact);
	}

	/**
	 * Only an explicit PERMISSION_DENIED for WRITE_CONTACTS stops the request; in that case
	 * nothing is launched and pendingContact is left unchanged.
	 */
	public void saveContact(@NonNull IContact contact) {
		int readPermissionCheck = ContextCompat.checkSelfPermission(activity, permission.WRITE_CONTACTS);
		if (readPermissionCheck == PackageManager.PERMISSION_DENIED) {
			return;
		}

		pendingContact = contact;
		launchInsertIntent(contact);
	}

	/**
	 * Returns true when it consumes the result of the insert request. Any other request code, or a
	 * result other than RESULT_OK, returns false and leaves pendingContact untouched.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_INSERT_CONTACT && resultCode == Activity.RESULT_OK) {
			Uri insertedContact = intent.getData();
			// The returned contact URI ends in the numeric contact id, which is parsed and stored
			// as the local id.
			String localContactId = insertedContact.getLastPathSegment();

			pendingContact.setLocalContactId(Integer.valueOf(localContactId));
			pendingContact.setType(ContactType.NATIVE);

			// The contact is updated before the store and its listeners are told, so both receive
			// the new id and the NATIVE type.
			notifyCallback(pendingContact);
			pendingContact.notifyListeners();

			return true;
		}

		return false;
	}
}
