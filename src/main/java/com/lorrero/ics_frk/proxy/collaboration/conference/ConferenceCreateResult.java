/*
 * Holds the outcome of a conference creation call, the conferences it returned and any error
 * messages, storing and returning both lists as given, without copying.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import java.util.List;

public class ConferenceCreateResult {

    private List<Conference> conferences;
    private List<String> errors;

    public ConferenceCreateResult(List<Conference> conferences, List<String> errors) {
        this.conferences = conferences;
        this.errors = errors;
    }

    public List<Conference> getConferences() {
        return conferences;
    }

    public List<String> getErrors() {
        return errors;
    }

}
