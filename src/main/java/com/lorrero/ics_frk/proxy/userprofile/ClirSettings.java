/*
 * Mutable holder for one CLIR mode string, which stays null until it is set.
 */
package com.lorrero.ics_frk.proxy.userprofile;

public class ClirSettings {

    private String clirMode;

    public String getClirMode() {
        return clirMode;
    }

    public void setClirMode(String clirMode) {
        this.clirMode = clirMode;
    }
}
