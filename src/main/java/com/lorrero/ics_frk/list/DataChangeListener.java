/*
 * Callback with one no-argument method, signalling that list data has changed.
 */
package com.lorrero.ics_frk.list;

public interface DataChangeListener {

    void dataChanged();
    
}
