/*
 * Builds and runs read-only queries against the Android contacts provider, each returning a Cursor
 * that the caller must close, or null when the input is null or the ContentResolver returns no
 * cursor. Lookups by id go through the Contacts, RawContacts or per-kind data tables and bind
 * every value through a ? placeholder. The search methods match email or IM handles and display
 * names by substring with SQL LIKE, and phone numbers through the PhoneLookup filter URI. No state
 * is kept between calls and no permission is checked here, so callers check READ_CONTACTS first,
 * as LocalContactSearcher does.
 */
package com.lorrero.myicm.localcontact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.logging.LoggerHolder;

/**
 * Holds only static query helpers, so there is nothing to construct.
 */
public final class ContactQueries {
    private static final String TAG = "LocalContactQuery";

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private ContactQueries() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the _ID and DISPLAY_NAME of the Contacts row whose _ID equals contactId, so at most
     * one row comes back since _ID is unique. A null contactId is bound as the text "null" through
     * String.valueOf(Object).
     */
    public static Cursor queryContactById(final Context context, final Integer contactId) {
        LoggerHolder.getLogger().verbose(TAG, "queryContactByContactId " + contactId);

        final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;

        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };

        // The id goes in as a bound argument rather than being spliced into the SQL, so the
        // selection text is the same for every id.
        final String CONTACT_ID_SELECT = ContactsContract.Contacts._ID + " = ? ";
        final String[] contactIdSelectArg = { String.valueOf(contactId) };

        return context.getContentResolver().query(contactUri, QUERY_PROJECTION, CONTACT_ID_SELECT,
                                                  contactIdSelectArg, null);
    }

    /**
     * Maps a raw contact to the aggregated contact it belongs to: returns the CONTACT_ID column of
     * the RawContacts row whose _ID equals rawContactId, so there is one row or none.
     */
    public static Cursor queryRawContactContactId(final Context context,
                                                  final String rawContactId) {
        LoggerHolder.getLogger().verbose(TAG, "queryContactByRawContactId " + rawContactId);

        final Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;

        // Only CONTACT_ID is projected, because LocalContactSearcher.countMatches reads nothing
        // else from this cursor.
        final String[] QUERY_PROJECTION = new String[] { ContactsContract.RawContacts.CONTACT_ID };

        final String RAWCONTACT_ID_SELECT = ContactsContract.RawContacts._ID + " = ? ";
        final String[] rawContactIdSelectArg = { rawContactId };

        return context.getContentResolver().query(rawContactUri, QUERY_PROJECTION,
                                                  RAWCONTACT_ID_SELECT, rawContactIdSelectArg, null);
    }

    /**
     * Returns every email data row of the contact with all columns, because the projection is
     * null. Callers then read DATA1 and TYPE by name. A contact merged from several accounts can
     * yield several rows.
     */
    public static Cursor queryEmailByContactId(final Context context, final int contactId) {
        final Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        final String EMAIL_SELECT = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
        final String[] emailSelectArg = { Integer.toString(contactId) };

        return context.getContentResolver().query(emailUri, null, EMAIL_SELECT, emailSelectArg,
                                                  null);
    }

    /**
     * The generic Data table holds every data kind, so the MIMETYPE condition keeps only IM rows.
     * The id and the IM item type are bound in that order to match the two placeholders.
     */
    public static Cursor queryImByContactId(final Context context, final int contactId) {
        final Uri imUri = ContactsContract.Data.CONTENT_URI;

        final String IM_SELECT = ContactsContract.Data.CONTACT_ID + " = ? AND "
                                 + ContactsContract.Data.MIMETYPE + " = ?";
        final String[] imSelectArg = {
                Integer.toString(contactId),
                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };

        return context.getContentResolver().query(imUri, null, IM_SELECT, imSelectArg, null);
    }

    /**
     * Returns the StructuredName rows of the contact. Here MIMETYPE is the first placeholder, so
     * the argument array lists the item type before the id to line up with it.
     */
    public static Cursor queryNameByContactId(final Context context, final int contactId) {
        final Uri nameUri = ContactsContract.Data.CONTENT_URI;
        final String NAME_SELECT = ContactsContract.Data.MIMETYPE + " = ? AND "
                                   + ContactsContract.Data.CONTACT_ID + " = ?";
        final String[] nameSelectArg = {
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                Integer.toString(contactId) };
        return context.getContentResolver().query(nameUri, null, NAME_SELECT, nameSelectArg, null);
    }

    /**
     * Returns all organization rows of the contact, whatever their TYPE.
     * LocalContactSearcher.fillOrganization filters them by type afterwards.
     */
    public static Cursor queryOrganizationByContactId(final Context context, final int contactId) {
        final Uri orgUri = ContactsContract.Data.CONTENT_URI;

        final String ORG_SELECT = ContactsContract.Data.CONTACT_ID + " = ? AND "
                                  + ContactsContract.Data.MIMETYPE + " = ?";
        final String[] orgSelectArg = {
                Integer.toString(contactId),
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };

        return context.getContentResolver().query(orgUri, null, ORG_SELECT, orgSelectArg, null);
    }

    /**
     * Returns only work-typed postal addresses. The third placeholder binds
     * StructuredPostal.TYPE_WORK as a decimal string, so home and other addresses are never
     * returned.
     */
    public static Cursor queryPostalAddressByContactId(final Context context, final int contactId) {
        final Uri addressUri = ContactsContract.Data.CONTENT_URI;
        final String ADDR_SELECT = ContactsContract.Data.CONTACT_ID + " = ? AND "
                                   + ContactsContract.Data.MIMETYPE + " = ? AND "
                                   + ContactsContract.CommonDataKinds.StructuredPostal.TYPE
                                   + " = ?";
        final String[] addrSelectArg = {
                Integer.toString(contactId),
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                Integer.toString(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) };

        return context.getContentResolver().query(addressUri, null, ADDR_SELECT, addrSelectArg,
                                                  null);
    }

    /**
     * Returns null without querying when email is null. Otherwise it returns CONTACT_ID and
     * DISPLAY_NAME for every email data row whose address contains the input.
     */
    public static Cursor queryContactsByEmail(final Context context, final String email) {

        if (email == null) {
            LoggerHolder.getLogger().error(TAG, "queryContactsByEmail email is null");
            return null;
        }

        LoggerHolder.getLogger().verbose(TAG, "queryContactsByEmail " + email);

        final Uri contactUri = ContactsContract.Data.CONTENT_URI;
        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME };

        final String EMAIL_SELECT = "lower(" + ContactsContract.CommonDataKinds.Email.DATA1
                                    + ") LIKE ? AND " + ContactsContract.Data.MIMETYPE + "='"
                                    + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";

        // Wrapping the input in % turns LIKE into a substring match: "ann" becomes "%ann%", which
        // also matches "joanna@host".
        final String[] imAddressSelectArg = { "%" + email.toLowerCase() + "%" };

        return context.getContentResolver().query(contactUri, QUERY_PROJECTION, EMAIL_SELECT,
                                                  imAddressSelectArg, null);
    }

    /**
     * Returns null without querying when imAddress is null. Otherwise it returns CONTACT_ID and
     * DISPLAY_NAME for every IM data row whose handle contains imAddress, ignoring case.
     */
    public static Cursor queryContactsByIm(final Context context, final String imAddress) {

        if (imAddress == null) {
            LoggerHolder.getLogger().error(TAG, "queryContactsByIm imAddress is null");
            return null;
        }

        LoggerHolder.getLogger().verbose(TAG, "queryContactsByIm " + imAddress);

        final Uri contactUri = ContactsContract.Data.CONTENT_URI;
        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Im.CONTACT_ID,
                ContactsContract.CommonDataKinds.Im.DISPLAY_NAME };

        // Im.DATA holds the IM handle. It is matched in the same lowercased substring way as the
        // email search.
        final String IM_SELECT = "lower(" + ContactsContract.CommonDataKinds.Im.DATA + ") LIKE ? AND "
                                 + ContactsContract.Data.MIMETYPE + "='"
                                 + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "'";

        final String[] imAddressSelectArg = { "%" + imAddress.toLowerCase() + "%" };

        return context.getContentResolver().query(contactUri, QUERY_PROJECTION, IM_SELECT,
                                                  imAddressSelectArg, null);
    }

    /**
     * Builds two LIKE patterns from criteria1 and returns the _ID and DISPLAY_NAME of contacts
     * whose name matches either one. For "dup" the first pattern is "%dup%", matching anywhere in
     * the name, and the second is "% %dup%", matching after a space as in a later word. A null
     * criteria1 is appended by StringBuilder as the text "null".
     */
    public static Cursor queryContactsByDisplayName(final Context context, final String criteria1) {
        // Search with 1 string case

        final StringBuilder search1stringBuf = new StringBuilder();

        search1stringBuf.append("%");
        search1stringBuf.append(criteria1);
        search1stringBuf.append("%");

        final StringBuilder search2stringBuf = new StringBuilder();
        search2stringBuf.append("% %");
        search2stringBuf.append(criteria1);
        search2stringBuf.append("%");

        LoggerHolder.getLogger().verbose(TAG, "search1strg=" + search1stringBuf.toString());
        LoggerHolder.getLogger().verbose(TAG, "search2strg=" + search2stringBuf.toString());

        final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;

        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };

        // The two placeholders are OR-ed and bound in the order of the argument array below.
        final String LOOKUP_URI_SELECT = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR "
                                         + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";

        // clang-format off
        final String[] lookupUriSelectArg = { 
        	  search1stringBuf.toString(), 
        	  search2stringBuf.toString() 
        };
        // clang-format on

        return context.getContentResolver().query(contactUri, QUERY_PROJECTION, LOOKUP_URI_SELECT,
                                                  lookupUriSelectArg, null);
    }

    /**
     * Returns null for a null number. Otherwise it appends the number to PhoneLookup's filter URI,
     * so the provider applies its own phone-number matching instead of a string comparison. It
     * returns the matched contacts' _ID and DISPLAY_NAME.
     */
    public static Cursor queryContactsByPhoneNumber(final Context context,
                                                    final String phoneNumber) {
        LoggerHolder.getLogger().verbose(TAG, "queryContactsByPhoneNumber:" + phoneNumber);

        if (phoneNumber == null) {
            LoggerHolder.getLogger().error(TAG, "queryContactsByPhoneNumber number is null");
            return null;
        }

        // Uri.encode keeps characters such as '+' or '#' in the number from being read as URI
        // syntax.
        final Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                        Uri.encode(phoneNumber));

        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };

        return context.getContentResolver().query(phoneLookupUri, QUERY_PROJECTION, null, null,
                                                  null);
    }

    /**
     * Joins the parts with spaces, each wrapped in %, once in the given order and once reversed,
     * so a name typed in either order matches. For {"jo","sm"} the patterns are "%jo% %sm%" and
     * "%sm% %jo%". An empty array yields two empty patterns.
     */
    public static Cursor queryContactsByNameParts(final Context context,
                                                  final String[] criteriaStringArray) {

        // general case with several strings

        final StringBuilder searchStringBuf = new StringBuilder();
        final StringBuilder alternateSearchStringBuf = new StringBuilder();
        for (int i = 0; i < criteriaStringArray.length; i++) {

            // A space goes in before every part except the first, so neither pattern starts with a
            // separator.
            if (searchStringBuf.length() > 0) {
                searchStringBuf.append(" ");
                alternateSearchStringBuf.append(" ");
            }

            searchStringBuf.append("%");
            searchStringBuf.append(criteriaStringArray[i]);
            searchStringBuf.append("%");
            alternateSearchStringBuf.append("%");
            // The index length - i - 1 walks the parts from the end, so the reversed pattern is
            // built in the same pass. For three parts, i = 0, 1, 2 reads indexes 2, 1, 0.
            alternateSearchStringBuf.append(criteriaStringArray[criteriaStringArray.length - i - 1]);
            alternateSearchStringBuf.append("%");
        }

        LoggerHolder.getLogger().verbose(TAG, "searchstrg=" + searchStringBuf.toString());
        LoggerHolder.getLogger().verbose(TAG, "searchstrg reversed=" + alternateSearchStringBuf.toString());

        final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;

        final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };

        final String LOOKUP_URI_SELECT = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR "
                                         + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";

        // clang-format off
        final String[] lookupUriSelectArg = { 
        	  searchStringBuf.toString(),
        	  alternateSearchStringBuf.toString() };
        // clang-format on

        return context.getContentResolver().query(contactUri, QUERY_PROJECTION, LOOKUP_URI_SELECT,
                                                  lookupUriSelectArg, null);
    }

    /**
     * Query the local contact data source to retrieve the contact phone number details
     * 
     * @param contactId
     *        local contact id
     */
    public static Cursor queryPhoneByContactId(final Context context, final int contactId) {
        // Returns one row per phone number of the contact, carrying only TYPE and NUMBER. These
        // are the two columns that fillPhoneNumbers in the searcher reads to sort each number into
        // a category.
        LoggerHolder.getLogger().verbose(TAG, "queryPhoneContactByContactId " + contactId);
        final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] phoneProjection = new String[] {
                // The phone type
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER };

        // The CONTACT ID column which returns the contact ID for
        // ContactsContract.CommonDataKinds.Phone.CONTENT_URI queries.
        final String CONTACT_ID_COLUMN = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

        final String CONTACT_ID_SELECT = CONTACT_ID_COLUMN + " = ? ";

        final String[] contactIdSelectArg = { String.valueOf(contactId) };

        return context.getContentResolver().query(phoneUri, phoneProjection, CONTACT_ID_SELECT,
                                                  contactIdSelectArg, null);
    }

    /**
     * Does the reverse of queryRawContactContactId: returns the _ID of every raw contact
     * aggregated into the given contact. One contact can combine several raw contacts, so more
     * than one row may come back.
     */
    public static Cursor queryRawContactIdByContactId(final Context context, final String contactId) {
        LoggerHolder.getLogger().verbose(TAG, "queryRawContactIdByContactId " + contactId);

        final Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;

        final String[] QUERY_PROJECTION = new String[] { ContactsContract.RawContacts._ID };

        final String CONTACT_ID_SELECT = ContactsContract.RawContacts.CONTACT_ID + " = ? ";
        final String[] ContactIdSelectArg = { contactId };

        return context.getContentResolver().query(rawContactUri, QUERY_PROJECTION,
                                                  CONTACT_ID_SELECT, ContactIdSelectArg, null);
    }

}
