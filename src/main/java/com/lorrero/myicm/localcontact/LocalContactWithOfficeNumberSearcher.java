/*
 * Narrows local contact search results to contacts that have an office number. Both overridden
 * searches log the pattern, run the superclass search unchanged, then pass the result through
 * filterContactsWithOfficeNumber, which returns a new list in the same order.
 */
package com.lorrero.myicm.localcontact;

import android.content.Context;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalContactWithOfficeNumberSearcher extends LocalContactSearcher {

    private static final String TAG = "LocalContactWithOfficeNumberSearcher";

    public LocalContactWithOfficeNumberSearcher(Context context, ContactPhotoCodec contactPhotoCodec) {
        super(context, contactPhotoCodec);
    }

    /**
     * A contact whose office number StringUtils.isEmpty rejects is dropped; an empty input list
     * gives an empty new list.
     */
    private List<IContact> filterContactsWithOfficeNumber(List<IContact> contacts) {
        List<IContact> filteredResults = new ArrayList<IContact>();
        for (IContact contact : contacts) {
            if (!(StringUtils.isEmpty(contact.getOfficeNumber()))) {
                filteredResults.add(contact);
            }
        }
        return filteredResults;
    }


    @Override
    public List<IContact> searchByName(String pattern) {
        LoggerHolder.getLogger().verbose(TAG, ">searchByName : " + pattern);
        // Only the superclass decides which contacts match the pattern; this class adds no
        // matching rule of its own.
        List<IContact> allResults = super.searchByName(pattern);
        return filterContactsWithOfficeNumber(allResults);
    }

    @Override
    public List<IContact> searchByFullName(String pattern) {
        LoggerHolder.getLogger().verbose(TAG, ">searchByInitials : " + pattern);
        List<IContact> allResults = super.searchByFullName(pattern);
        return filterContactsWithOfficeNumber(allResults);
    }
}
