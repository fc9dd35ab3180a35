/*
 * Keeps one assistant's login, name, number and enabled flag; the name and number setters pass
 * their input through formatters before storing it. Every accessor except getLogin is
 * synchronized, and login is assigned only in the constructor.
 */
package com.lorrero.ics_frk.proxy.managerassistanticm;

import com.lorrero.ics_frk.contact.ContactNameFormatter;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

/**
 * Enables a user to have an assistant
 */
public class ManagerAssistant implements AssistantInfo {

    private String firstName;
    private String lastName;
    private String number;
    /**
     * Starts true, so a new assistant gets its profile looked up on its first getOrCreateAssistant
     * call.
     */
    private boolean enabled = true;
    private String login;


    public ManagerAssistant(String login) {
        this.login = login;
    }

    /**
     * Joins the trimmed last name and first name with one space and trims the join, so a blank
     * part leaves no stray space. For example, last "Smith" and first "Ann" give "Smith Ann",
     * while two empty strings give " ", which trims to nothing, so the fallback is returned.
     */
    private String formatName(String indexableFirstname, String indexableLastname, String fallback) {
        String formattedName = StringUtils
                .trimToEmpty(StringUtils.trimToEmpty(indexableLastname) + " " + StringUtils.trimToEmpty(indexableFirstname));

        if (formattedName.length() == 0) {
            formattedName = fallback;
        }
        return formattedName;
    }

    @Override
    public synchronized String getDisplayName() {
        // falls back to the login if no name is set
        return formatName(this.firstName, this.lastName, this.login);
    }

    @Override
    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String getLogin() {
        return this.login;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setFirstName(String firstName) {
        this.firstName = ContactNameFormatter.formatName(firstName);
    }

    public synchronized void setLastName(String lastName) {
        this.lastName = ContactNameFormatter.formatLabel(lastName);
    }

    public synchronized void setNumber(String number) {
        this.number = NumberingUtils.formatNumber(number, true);
    }

    @Override
    public synchronized String getNumber() {
        return this.number;
    }

}
