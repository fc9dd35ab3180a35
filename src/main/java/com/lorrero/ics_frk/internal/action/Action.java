/*
 * Single-method contract that AbstractAction fulfils by publishing an ActionEvent.
 */
package com.lorrero.ics_frk.internal.action;

public interface Action {
    void execute();
}
