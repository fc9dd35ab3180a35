/*
 * Merges a server contact's details into an existing device contact by opening the system contact
 * editor pre-filled with server values. The constructor registers the photo-choice dialog with the
 * host. mergeContacts stores both contacts in fields that every helper later reads, then either
 * opens the editor directly or shows that dialog, whose buttons set useServerPhoto and open the
 * editor. launchEditor writes the server photo into the contacts provider first when that flag is
 * set, then sends name, phone, email, organization, address and IM rows built from the server
 * values. When the editor returns without RESULT_OK, handleActivityResult writes the local photo
 * back.
 */
package com.lorrero.myicm.localcontact;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Set;

public class ContactMerger {

    /**
     * Host used for the content resolver, for dialog registration and for starting the editor for
     * a result.
     */
    private MyICActivityHost activity;

    /**
     * Id under which the photo-choice dialog is registered with the host and later shown.
     */
    private final static int PHOTO_DIALOG_ID = 8246;
    /**
     * Request code passed to startActivityForResult; handleActivityResult reacts only to results
     * that carry it.
     */
    private final static int EDIT_REQUEST_CODE = 257;

    /**
     * Set by mergeContacts and dereferenced by every helper below, so mergeContacts must run
     * before any of them.
     */
    private IContact serverContact;
    private IContact localContact;

    /**
     * Shared by the dialog buttons, launchEditor and handleActivityResult: true means the server
     * photo was written before editing, so an abandoned edit restores the local one.
     */
    private boolean useServerPhoto = false;

    public ContactMerger(MyICActivityHost activity) {
        this.activity = activity;
        registerDialog();
    }

    /**
     * Joins town and country with one space and skips whichever is empty: town "Lyon" with country
     * "France" gives "Lyon France", no town gives "France", and neither gives "".
     */
    private String getDisplayName(IContact contact) {
        String country = contact.getCountry();
        String town = contact.getLocationTown();
        if (StringUtils.isEmpty(town))
            town = "";
        if (!StringUtils.isEmpty(country)) {
            if (town.length() > 0)
                town += " ";
            town += country;
        }
        return town;
    }

    /**
     * Any exception from the getter or from the Bitmap cast, such as a photo of another type,
     * yields null, so callers treat the contact as having no photo.
     */
    private Bitmap getPhoto(IContact contact) {
        Bitmap photo = null;
        try {
            photo = (Bitmap) contact.getPhoto();
        } catch (Exception e) {
            photo = null;
        }
        return photo;
    }

    /**
     * Both buttons set useServerPhoto before calling launchEditor, because launchEditor reads it
     * to decide whether to write the server photo first.
     */
    private Dialog buildPhotoDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.contact_details_menu);
        builder.setMessage(R.string.contact_details_photo_question);
        builder.setPositiveButton(R.string.contact_details_photo_local, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useServerPhoto = false;
                launchEditor();
            }
        });
        builder.setNegativeButton(R.string.contact_details_photo_server, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useServerPhoto = true;
                launchEditor();
            }
        });
        return builder.create();
    }

    /**
     * Called with a raw contact id. Returns the _ID of that raw contact's first photo data row, or
     * -1 when there is none, which is how writePhoto chooses between update and insert.
     */
    private int findPhotoRowId(int contactId) {
        String filter = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
                ContactsContract.Data.MIMETYPE + "=?";
        final String photoMimeType = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
        String[] args = new String[] { String.valueOf(contactId), photoMimeType };
        Cursor cursor =
                this.activity.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, filter, args, null);
        int columnRowId = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
        int rowId = cursor.moveToFirst() ? cursor.getInt(columnRowId) : -1;
        cursor.close();
        return rowId;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Editing was not completed: put the local photo back
        if (requestCode == EDIT_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            savePhotoIfRequested();
        }
    }

    /**
     * Compares exact strings against the local contact's numbers and skips empty ones, so two
     * differently formatted forms of one number count as different.
     */
    private boolean hasPhoneNumber(String value) {
        for (PhoneNumber number : localContact.getPhoneNumbers()) {
            if (!StringUtils.isEmpty(number.getNumber()) && number.getNumber().equals(value))
                return true;
        }
        return false;
    }

    /**
     * Adds the server email as a work email row (type 2, address in data1) unless it equals,
     * ignoring case, one of the values queryPrimaryValues returns for the local contact id.
     */
    private void addEmailValues(ArrayList<ContentValues> contacts) {
        if (!StringUtils.isEmpty(this.serverContact.getEmail())) {
            ContactPhoneLookup contactPhoneLookup = new ContactPhoneLookup(this.activity.getContext());
            Set<String> localEmails = contactPhoneLookup.queryPrimaryValues(this.localContact.getLocalContactId());
            for (String s : localEmails) {
                if (this.serverContact.getEmail().equalsIgnoreCase(s))
                    return;
            }
            ContentValues e = new ContentValues();
            e.put("mimetype", "vnd.android.cursor.item/email_v2");
            e.put("data2", Integer.valueOf(2));
            e.put("data1", this.serverContact.getEmail());
            contacts.add(e);
        }
    }

    /**
     * Uses the same check as addEmailValues, but against querySecondaryValues, and adds the server
     * IM address with type 2.
     */
    private void addImValues(ArrayList<ContentValues> contacts) {
        if (!StringUtils.isEmpty(this.serverContact.getImAddress())) {
            ContactPhoneLookup contactPhoneLookup = new ContactPhoneLookup(this.activity.getContext());
            Set<String> localEmails = contactPhoneLookup.querySecondaryValues(localContact.getLocalContactId());
            for (String s : localEmails) {
                if (this.serverContact.getImAddress().equalsIgnoreCase(s))
                    return;
            }
            ContentValues e = new ContentValues();
            e.put("mimetype", "vnd.android.cursor.item/im");
            e.put("data2", Integer.valueOf(2));
            e.put("data1", this.serverContact.getImAddress());
            contacts.add(e);
        }
    }

    /**
     * Adds the server town and country string as a work postal address (formatted address in
     * data1), but only when it is non-empty and differs, ignoring case, from the local one.
     */
    private void addAddressValues(ArrayList<ContentValues> contacts) {
        String localName = getDisplayName(this.localContact);
        String serverName = getDisplayName(this.serverContact);
        if (localName.equalsIgnoreCase(serverName))
            return;
        if (!StringUtils.isEmpty(serverName)) {
            ContentValues values = new ContentValues();
            values.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
            values.put("data2", Integer.valueOf(2));
            values.put("data1", serverName);
            contacts.add(values);
        }
    }

    /**
     * Non-empty server job title and company each override the local value. The row carries the
     * merged pair, with company in data1, title in data4 and type 1 (work), even when nothing
     * changed.
     */
    private void addOrganizationValues(ArrayList<ContentValues> contacts) {
        String title = this.localContact.getJobTitle();
        String company = this.localContact.getCompanyName();
        if (!StringUtils.isEmpty(this.serverContact.getJobTitle())) {
            title = this.serverContact.getJobTitle();
        }
        if(!StringUtils.isEmpty(this.serverContact.getCompanyName())) {
            company = this.serverContact.getCompanyName();
        }
        if (!StringUtils.isEmpty(company) ||
                !StringUtils.isEmpty(title)) {
            boolean present = false;
            ContentValues v = new ContentValues();
            v.put("mimetype", "vnd.android.cursor.item/organization");
            v.put("data2", 1);
            if (!StringUtils.isEmpty(company)) {
                v.put("data1", company);
                present = true;
            }
            if (!StringUtils.isEmpty(title)) {
                v.put("data4", title);
                present = true;
            }
            if (present)
                contacts.add(v);
        }
    }

    /**
     * Each row built here is a phone_v2 row with the given type; an empty number adds nothing.
     */
    private void addPhoneValues(String number, int type, ArrayList<ContentValues> contacts) {
        if (!StringUtils.isEmpty(number)) {
            // A value like "123 (456)" holds two numbers
            if (number.endsWith(")") && number.indexOf(" (") != -1) {
                // For "123 (456)", splitIndex is 3, the first part is "123" and substring(5, 8) is
                // "456"; both rows get the same type.
                int splitIndex = number.indexOf(" (");
                String homePart = number.substring(0, splitIndex);
                ContentValues values = new ContentValues();
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data2", Integer.valueOf(type));
                values.put("data1", homePart);
                contacts.add(values);
                String mobilePart = number.substring(splitIndex + 2, number.length() - 1);
                values = new ContentValues();
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data2", Integer.valueOf(type));
                values.put("data1", mobilePart);
                contacts.add(values);
            } else {
                ContentValues values = new ContentValues();
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data2", Integer.valueOf(type));
                values.put("data1", number);
                contacts.add(values);
            }
        }
    }

    /**
     * Each non-empty server number not already on the local contact maps to the phone types home
     * 1, mobile 2, work 3, assistant 19 and other 7. A type without a case adds no row, and a
     * combined "a (b)" value is checked against local numbers as one whole string.
     */
    private void addPhoneNumbers(ArrayList<ContentValues> contacts) {
        for (PhoneNumber number : this.serverContact.getPhoneNumbers()) {
            if (!StringUtils.isEmpty(number.getNumber()) &&
                    !hasPhoneNumber(number.getNumber())) {
                switch (number.getType()) {
                    case HOME:
                        addPhoneValues(number.getNumber(), 1, contacts);
                        break;
                    case MOBILE:
                        addPhoneValues(number.getNumber(), 2, contacts);
                        break;
                    case OFFICE:
                        addPhoneValues(number.getNumber(), 3, contacts);
                        break;
                    case ASSISTANT:
                        addPhoneValues(number.getNumber(), 19, contacts);
                        break;
                    case OTHER:
                        addPhoneValues(number.getNumber(), 7, contacts);
                        break;
                }
            }
        }
    }

    /**
     * The dialog is non-cancelable, so it closes only through one of its two buttons, and each
     * button opens the editor.
     */
    private void registerDialog() {
        this.activity.registerDialog(PHOTO_DIALOG_ID, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildPhotoDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
    }

    private void saveServerPhoto() {
        writePhoto(this.serverContact);
    }

    /**
     * Writes the local photo back only when the server photo had been written over it.
     */
    private void savePhotoIfRequested() {
        if (this.useServerPhoto)
            writePhoto(this.localContact);
    }

    /**
     * Stops when searchRawContactIdByContactId returns -1. Otherwise it updates the existing photo row or inserts a
     * new one, marked super primary. A null bitmap stores a null photo. PNG is lossless, so the
     * quality argument 0 is ignored.
     */
    private void writePhoto(IContact contact) {
        int rawId = MyIcContext.getConfiguration().getLocalContactSearcherFactory().getDefaultSearcher()
                .searchRawContactIdByContactId(this.localContact.getLocalContactId());
        if (rawId == -1)
            return;
        byte[] photo = null;
        Bitmap bitmap = getPhoto(contact);
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream))
                photo = stream.toByteArray();
        }
        // The lookup uses the raw id; an existing photo row (id >= 0) is updated in place, so a
        // second photo row is not inserted.
        int photoRowId = findPhotoRowId(rawId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        if (photoRowId >= 0) {
            this.activity.getContext().getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRowId, null);
        } else {
            this.activity.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    private void launchEditor() {
        // Writes the server photo before the editor opens, so the editor shows it; if the edit is
        // abandoned, handleActivityResult puts the local photo back.
        if (this.useServerPhoto)
            saveServerPhoto();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, this.localContact.getLocalContactId());
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        ArrayList<ContentValues> contacts = new ArrayList<>();
        // Non-empty server first and last names override the local ones. For example, local
        // "John"/"Smith" with server last name "Doe" gives "John Doe", and a first name alone is
        // used as is.
        String displayName = this.localContact.getLastName();
        String firstName = this.localContact.getFirstName();
        if (!StringUtils.isEmpty(this.serverContact.getLastName()))
            displayName = this.serverContact.getLastName();
        if (!StringUtils.isEmpty(this.serverContact.getFirstName()))
            firstName = this.serverContact.getFirstName();
        if (!StringUtils.isEmpty(firstName)) {
            if (!StringUtils.isEmpty(displayName))
                displayName = firstName + " " + displayName;
            else
                displayName = firstName;
        } else if (StringUtils.isEmpty(displayName)) {
            // With neither name, displayName becomes null, so no NAME extra is added.
            displayName = null;
        }
        if (!StringUtils.isNull(displayName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
        }
        // The order of these calls sets the order of the rows in the DATA extra list.
        addPhoneNumbers(contacts);
        addEmailValues(contacts);
        addOrganizationValues(contacts);
        addAddressValues(contacts);
        addImValues(contacts);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contacts);
        // Asks the contacts editor to finish once saved, so control returns to this host and its
        // result reaches handleActivityResult.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        this.activity.startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    public void mergeContacts(IContact localContact,  IContact serverContact) {
        // Without WRITE_CONTACTS nothing happens: the fields are not even updated.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity.getContext(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_DENIED)
            return;
        this.serverContact = serverContact;
        this.localContact = localContact;
        // When both photos exist, identical bitmaps open the editor at once and different ones ask
        // the user through the dialog. Otherwise the server photo is used only when it exists.
        if (serverContact.getPhoto() != null && localContact.getPhoto() != null) {
            Bitmap localPhoto = (Bitmap) localContact.getPhoto();
            Bitmap serverPhoto = (Bitmap) serverContact.getPhoto();
            if (localPhoto.sameAs(serverPhoto))
                launchEditor();
            else
                this.activity.showRegisteredDialog(PHOTO_DIALOG_ID);
        } else {
            this.useServerPhoto = this.serverContact.getPhoto() != null;
            launchEditor();
        }
    }

}
