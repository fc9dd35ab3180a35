package com.lorrero.ice_ws.services.icsapiframework;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * The SetTuiLanguageResponse holds a response from ICE for a request to set the language used in certain Telephone User Interface messages.
 */
public class SetTuiLanguageResponse extends ServiceResult {

    /**
     * Returns null for a null element; a non-null one is parsed by ServiceResult alone, as this
     * response adds no fields.
     */
    public static SetTuiLanguageResponse fromElement(Element e) throws Exception {
        if(e == null)
            return null;
        SetTuiLanguageResponse clazz = new SetTuiLanguageResponse();
        clazz.parseFields(e);
        return clazz;
    }

    @Override
    public void serialize(Element element) {
        super.serialize(element);
    }

    @Override
    public Element toElement(Element root) {
        // root is used only for its owner document; the returned element is left unattached.
        Element e = root.getOwnerDocument().createElement("setTuiLanguageResponse");
        serialize(e);
        return e;
    }

    @Override
    protected void parseFields(Element e) throws Exception {
        super.parseFields(e);
    }
}
