package com.lorrero.myicm.localcontact;

import com.lorrero.ics_frk.contact.ILocalContactSearcher;
import com.lorrero.ics_frk.contact.ILocalContactSearcherFactory;
import com.lorrero.myic.opentouch.MyICApplication;

/**
 * Each getter builds a new searcher on every call. Every searcher is bound to the application
 * context, not to a caller's context.
 */
public class LocalContactSearcherFactory implements ILocalContactSearcherFactory {

	public LocalContactSearcherFactory() {
		super();
	}
	
	@Override
	public ILocalContactSearcher getNameSearcher() {
		return new LocalContactWithOfficeNumberSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}

	@Override
	public ILocalContactSearcher getAlternateSearcher() {
		return new LocalContactWithIMAddressSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}

	@Override
	public ILocalContactSearcher getDefaultSearcher() {
		return new LocalContactSearcher(MyICApplication.instance().getApplicationContext(), new ContactImageHelper());
	}
}
