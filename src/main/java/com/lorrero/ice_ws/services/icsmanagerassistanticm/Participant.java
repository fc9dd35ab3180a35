/*
 * Maps one participant's identity and contact strings plus two flags to and from a DOM element.
 * serialize writes participantId, then anonymous, then the remaining strings, and hidden last,
 * skipping only null strings. fromElement creates a blank instance and readFields reads the same
 * names back, strings through readText and flags through readBoolean. toElement wraps the result
 * in a Participant element.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

/**
 * Participant data carried as one element. Every string field is optional, but the two flags are
 * always written by serialize().
 */
public class Participant extends com.neurospeech.wsclient.XmlSerializable {

    /**
     * The flags are Boolean objects rather than primitives, so setAnonymous and setHidden accept
     * null, and readBoolean's result is stored as it comes.
     */
    private Boolean anonymous;
    private Boolean hidden;

    /**
     * Each of the eight strings maps to a child element of the same name.
     */
    private String participantId;
    private String login;
    private String phoneNumber;
    private String firstName;
    private String name;
    private String displayName;
    private String photoUrl;
    private String email;

    /**
     * A null element gives null, not a blank participant.
     */
    public static Participant fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        Participant v = new Participant();
        v.readFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {


        // The child order here is participantId, anonymous, login, phoneNumber, firstName, name,
        // displayName, photoUrl, email, hidden; readFields reads the names in that same order.
        if (participantId != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "participantId", "" + participantId, false);

        // The ternary writes the literal text true or false, so a set flag becomes a child holding
        // exactly one of those two words.
        com.neurospeech.wsclient.DomHelper.appendText(e, "anonymous", "" + (anonymous ? "true" : "false"), false);

        // From here on each string is written only when non-null, so a participant with only a
        // login set yields participantId-free output of anonymous, login and hidden.
        if (login != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "login", "" + login, false);

        if (phoneNumber != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "phoneNumber", "" + phoneNumber, false);

        if (firstName != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "firstName", "" + firstName, false);

        if (name != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "name", "" + name, false);

        if (displayName != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "displayName", "" + displayName, false);

        if (photoUrl != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "photoUrl", "" + photoUrl, false);

        if (email != null)
            com.neurospeech.wsclient.DomHelper.appendText(e, "email", "" + email, false);

        // hidden is placed after every string, as the last child of the element.
        com.neurospeech.wsclient.DomHelper.appendText(e, "hidden", "" + (hidden ? "true" : "false"), false);
    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element name starts with a capital letter, unlike the request and response elements,
        // and the element is not appended to p.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("Participant");
        serialize(e);
        return e;
    }

    public Boolean getAnonymous() {
        return anonymous;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Reads the same names, in the same order, that serialize() writes. A renamed field has to change in
     * both places.
     */
    protected void readFields(org.w3c.dom.Element e) throws Exception {
        // Every setter runs on each call, so a name missing from the element replaces the field
        // with whatever readText returns for it.
        setParticipantId(com.neurospeech.wsclient.DomHelper.readText(e, "participantId", false));

        // The two flags go through DomHelper.readBoolean while every string goes through DomHelper.readText.
        setAnonymous(com.neurospeech.wsclient.DomHelper.readBoolean(e, "anonymous", false));

        setLogin(com.neurospeech.wsclient.DomHelper.readText(e, "login", false));

        setPhoneNumber(com.neurospeech.wsclient.DomHelper.readText(e, "phoneNumber", false));

        setFirstName(com.neurospeech.wsclient.DomHelper.readText(e, "firstName", false));

        setName(com.neurospeech.wsclient.DomHelper.readText(e, "name", false));

        setDisplayName(com.neurospeech.wsclient.DomHelper.readText(e, "displayName", false));

        setPhotoUrl(com.neurospeech.wsclient.DomHelper.readText(e, "photoUrl", false));

        setEmail(com.neurospeech.wsclient.DomHelper.readText(e, "email", false));

        // Read through readBoolean like anonymous, so hidden gets the Boolean that call returns.
        setHidden(com.neurospeech.wsclient.DomHelper.readBoolean(e, "hidden", false));

    }

    /**
     * Stores the Boolean as given, with no conversion.
     */
    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Stores the Boolean as given, with no conversion.
     */
    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
