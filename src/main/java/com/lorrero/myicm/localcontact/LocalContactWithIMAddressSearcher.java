/*
 * Narrows local contact search results to contacts that have an IM address. Both overridden
 * searches log the pattern, run the superclass search unchanged, then pass the result through
 * filterContactsWithIm, which returns a new list in the same order.
 */
package com.lorrero.myicm.localcontact;

import android.content.Context;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches local contacts with IM address
 */
public class LocalContactWithIMAddressSearcher extends LocalContactSearcher {

    private static final String TAG = "LocalContactWithIMAddressSearcher";

    public LocalContactWithIMAddressSearcher(Context context, ContactPhotoCodec contactPhotoCodec) {
        super(context, contactPhotoCodec);
    }

    /**
     * A contact whose IM address StringUtils.isEmpty rejects is dropped; an empty input list gives
     * an empty new list.
     */
    private List<IContact> filterContactsWithIm(List<IContact> contacts) {
        List<IContact> filteredResults = new ArrayList<IContact>();
        for (IContact contact : contacts) {
            if (!(StringUtils.isEmpty(contact.getImAddress()))) {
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
        return filterContactsWithIm(allResults);
    }

    @Override
    public List<IContact> searchByFullName(String pattern) {
        LoggerHolder.getLogger().verbose(TAG, ">searchByInitials : " + pattern);
        List<IContact> allResults = super.searchByFullName(pattern);
        return filterContactsWithIm(allResults);
    }
}
