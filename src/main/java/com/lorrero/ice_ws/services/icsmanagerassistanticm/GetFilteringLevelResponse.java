/*
 * Holds the single filtering level a service returns, on top of the ServiceResult base fields.
 * serialize writes the base fields and then a filteringLevel child when one is set. fromElement
 * builds a fresh instance and has parseFields read them back in that same order.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

public class GetFilteringLevelResponse extends com.lorrero.ice_ws.services.ServiceResult {

    /**
     * Kept as a plain string; no set of allowed levels is checked here.
     */
    private String filteringLevel;

    public static GetFilteringLevelResponse fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        GetFilteringLevelResponse v = new GetFilteringLevelResponse();
        v.parseFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {

        super.serialize(e);


        // A null level writes no child, so the element then carries only the base fields.
        if (filteringLevel != null) {
            com.neurospeech.wsclient.DomHelper.appendText(e, "filteringLevel", "" + filteringLevel, false);
        }

    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element is built from p's owner document and is not attached to p.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement(
                "getFilteringLevelResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        // The base parse runs before the level is read, matching the order serialize() writes.
        super.parseFields(e);

        setFilteringLevel(com.neurospeech.wsclient.DomHelper.readText(e, "filteringLevel", false));

    }

    public String getFilteringLevel() {
        return filteringLevel;
    }

    public void setFilteringLevel(String filteringLevel) {
        this.filteringLevel = filteringLevel;
    }

}
