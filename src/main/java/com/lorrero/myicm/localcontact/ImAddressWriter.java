/*
 * Adds a work IM address to a contact already stored in the device contacts. setContactField
 * writes nothing unless five conditions hold: WRITE_CONTACTS is not denied, the name is non-empty,
 * the contact is native, its local id is non-zero, and the default searcher finds a raw contact id
 * for it. When all pass, it inserts one Im data row linked to that raw contact.
 */
package com.lorrero.myicm.localcontact;

import android.Manifest.permission;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.Data;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFieldSetter;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.util.StringUtils;

public class ImAddressWriter implements ContactFieldSetter {

	@NonNull
	private Context context;

	public ImAddressWriter(@NonNull Context context) {
		this.context = context;
	}

	@Override
	public void setContactField(@NonNull IContact contact, String name) {
		int writePermission = ContextCompat.checkSelfPermission(context, permission.WRITE_CONTACTS);
		if (writePermission == PackageManager.PERMISSION_DENIED) {
			return;
		}

		if (StringUtils.isEmpty(name)) {
			return;
		}

		if (!contact.isNative()) {
			return;
		}

		// A local id of 0 is treated as having no device contact.
		if (contact.getLocalContactId() == 0) {
			return;
		}

		int rawId = MyIcContext.getConfiguration().getLocalContactSearcherFactory().getDefaultSearcher()
				.searchRawContactIdByContactId(contact.getLocalContactId());
		// A result of -1 from the searcher means no raw contact was found, and a data row needs a
		// raw contact to attach to.
		if (rawId == -1) {
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
		contentValues.put(Data.RAW_CONTACT_ID, rawId);
		contentValues.put(Im.DATA1, name);
		contentValues.put(Im.TYPE, Im.TYPE_WORK);

		// Each call inserts a new row, so writing the same address twice leaves two rows.
		context.getContentResolver().insert(Data.CONTENT_URI, contentValues);
	}
}
