/*
 * Carries a session id, a manager, an assistant and a filtering level for a request that sets a
 * level, and converts them to and from a DOM element. toElement wraps serialize in a
 * setFilteringLevelRequest element. fromElement makes an empty instance that readFields fills from
 * the same four child names, so each field round-trips only if it was non-null when written.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class SetFilteringLevelRequest extends com.neurospeech.wsclient.XmlSerializable {

    /**
     * Written and read under the name fwSessionId, the same name as in the other requests.
     */
    private String fwSessionId;

    private String manager;
    /**
     * manager and assistant together name the pair the level applies to, unlike the get requests,
     * which carry one of the two.
     */
    private String assistant;
    /**
     * Kept as a plain string; no set of allowed levels is checked here.
     */
    private String filteringLevel;

    /**
     * A null element gives null rather than an empty request.
     */
    public static SetFilteringLevelRequest fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        SetFilteringLevelRequest v = new SetFilteringLevelRequest();
        v.readFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {


        // The four children are written in the order fwSessionId, manager, assistant,
        // filteringLevel, and a null field is left out instead of written as empty text; with only
        // manager and filteringLevel set, the element gets exactly those two children.
        if (fwSessionId != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "fwSessionId", "" + fwSessionId, false);
        }

        if (manager != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "manager", "" + manager, false);
        }

        if (assistant != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "assistant", "" + assistant, false);
        }

        if (filteringLevel != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "filteringLevel", "" + filteringLevel, false);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element is built from p's owner document and is not appended to p.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement(
                "setFilteringLevelRequest");
        serialize(e);
        return e;
    }

    public String getAssistant() {
        return assistant;
    }

    public String getFilteringLevel() {
        return filteringLevel;
    }

    public String getFwSessionId() {
        return fwSessionId;
    }

    public String getManager() {
        return manager;
    }

    /**
     * Reads the same four names that serialize() writes. A renamed field has to change in both places.
     */
    protected void readFields(org.w3c.dom.Element e) throws Exception {
        // All four setters run on each call, so an absent child replaces its field with whatever
        // readText returns.
        setFwSessionId(com.neurospeech.wsclient.DomHelper.readText(e, "fwSessionId", false));

        setManager(com.neurospeech.wsclient.DomHelper.readText(e, "manager", false));

        setAssistant(com.neurospeech.wsclient.DomHelper.readText(e, "assistant", false));

        setFilteringLevel(com.neurospeech.wsclient.DomHelper.readText(e, "filteringLevel", false));

    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setFilteringLevel(String filteringLevel) {
        this.filteringLevel = filteringLevel;
    }

    public void setFwSessionId(String fwSessionId) {
        this.fwSessionId = fwSessionId;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

}
