/*
 * Hands out three searcher variants, each built on the application context with a new
 * ContactImageHelper as its photo codec. Every call creates a fresh instance, so searchers share
 * no state.
 */
package com.lorrero.myicm.localcontact;

import com.lorrero.myic.opentouch.MyICApplication;

public class LocalContactSearcherFactory implements com.lorrero.ics_frk.contact.LocalContactSearcherFactory {

	public LocalContactSearcherFactory() {
		super();
	}
	
	@Override
	public com.lorrero.ics_frk.contact.LocalContactSearcher getNameSearcher() {
		return new LocalContactWithOfficeNumberSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}

	@Override
	public com.lorrero.ics_frk.contact.LocalContactSearcher getAlternateSearcher() {
		return new LocalContactWithIMAddressSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}

	@Override
	public com.lorrero.ics_frk.contact.LocalContactSearcher getDefaultSearcher() {
		return new LocalContactSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}
}
