/*
 * Declares three searcher choices: name, alternate and default.
 */
package com.lorrero.ics_frk.contact;

public interface LocalContactSearcherFactory {

	LocalContactSearcher getNameSearcher();

	LocalContactSearcher getAlternateSearcher();

	LocalContactSearcher getDefaultSearcher();

}
