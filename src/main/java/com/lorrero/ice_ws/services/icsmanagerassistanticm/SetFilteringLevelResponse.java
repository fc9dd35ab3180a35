/*
 * Wraps the reply to a set-filtering-level call in a setFilteringLevelResponse element, with the
 * ServiceResult base class reading and writing all of its content.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

/**
 * Has no fields of its own. Both serialize() and parseFields only defer to ServiceResult.
 */
public class SetFilteringLevelResponse extends com.lorrero.ice_ws.services.ServiceResult {


    /**
     * A null element gives null; otherwise the base fields are parsed into a new instance.
     */
    public static SetFilteringLevelResponse fromElement(org.w3c.dom.Element e) throws Exception {
        if (e == null)
            return null;
        SetFilteringLevelResponse v = new SetFilteringLevelResponse();
        v.parseFields(e);
        return v;
    }

    /**
     * Serialize object to element
     */
    @Override
    public void serialize(org.w3c.dom.Element e) {

        super.serialize(e);


    }

    @Override
    public org.w3c.dom.Element toElement(org.w3c.dom.Element p) {
        // The element is created from p's owner document and not attached to p.
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("setFilteringLevelResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        super.parseFields(e);


    }

}
