/*
 * Single-method callback that the periodic worker manager runs through execute.
 */
package com.lorrero.ics_frk.platformservices;

public interface IPeriodicWorker {
    void execute();
}
