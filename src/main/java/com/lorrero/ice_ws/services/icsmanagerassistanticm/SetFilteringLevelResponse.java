package com.lorrero.ice_ws.services.icsmanagerassistanticm;

/**
 * Has no fields of its own. Both a() and parseFields only defer to ServiceResult.
 */
public class SetFilteringLevelResponse extends com.lorrero.ice_ws.services.ServiceResult {


    /**
     * A null element yields null rather than an empty response.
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
    public void a(org.w3c.dom.Element e) {

        super.a(e);


    }

    @Override
    public org.w3c.dom.Element b(org.w3c.dom.Element p) {
        org.w3c.dom.Element e = p.getOwnerDocument().createElement("setFilteringLevelResponse");
        a(e);
        return e;
    }

    @Override
    protected void parseFields(org.w3c.dom.Element e) throws Exception {
        super.parseFields(e);


    }

}
