/*
 * Carries the phone numbers and CLIR settings read from a preferences JSON object, from parsing
 * until they are applied to the user. Every field starts null. When the settings are applied, a
 * null number means "leave the user's value as it is", not "clear it". A non-null ClirSettings
 * always replaces the user's CLIR mode, even when its mode is null.
 */
package com.lorrero.ics_frk.proxy.userprofile;

public class UserProfileData {
    private String professionalMobile;
    private String personalMobile;
    private String personalPhone;
    private String colleague;
    /**
     * Parsing sets this even when the telephony object is missing, so a non-null settings object
     * with a null mode can occur.
     */
    private ClirSettings clirSettings;

    public String getColleague() {
        return colleague;
    }

    public String getPersonalMobile() {
        return personalMobile;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public String getProfessionalMobile() {
        return professionalMobile;
    }

    public ClirSettings getClirSettings() {
        return clirSettings;
    }

    public void setColleague(String colleague) {
        this.colleague = colleague;
    }

    public void setPersonalMobile(String personalMobile) {
        this.personalMobile = personalMobile;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public void setProfessionalMobile(String professionalMobile) {
        this.professionalMobile = professionalMobile;
    }

    public void setClirSettings(ClirSettings clirSettings) {
        this.clirSettings = clirSettings;
    }
}
