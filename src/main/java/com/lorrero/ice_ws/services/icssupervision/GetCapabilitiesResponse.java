package com.lorrero.ice_ws.services.icssupervision;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * Adds three Boolean flags to the ServiceResult content. On the wire the flags are named "get",
 * "log" and "mask", not after the fields.
 */
public class GetCapabilitiesResponse extends ServiceResult{
    private Boolean allowGet;
    private Boolean allowLog;
    private Boolean allowMask;

    public static GetCapabilitiesResponse parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        GetCapabilitiesResponse obj = new GetCapabilitiesResponse();
        obj.parseFields(elem);
        return obj;
    }

    /**
     * Throws NullPointerException if any flag is null, for example on a fresh instance that was
     * never parsed.
     */
    @Override
    public void serialize(final Element elem)
    {
        // The inherited content is passed first, so the three flags follow it.
        super.serialize(elem);
        // the three flags are always written, so all of them must be set
        DomHelper.appendText(elem, "get", allowGet.booleanValue() ? "true" : "false", false);
        DomHelper.appendText(elem, "log", allowLog.booleanValue() ? "true" : "false", false);
        DomHelper.appendText(elem, "mask", allowMask.booleanValue() ? "true" : "false", false);
    }

    @Override
    public Element toElement(final Element parent)
    {
        // The element name starts in lower case, unlike the names used by SupGroup and
        // TagValuePair.
        Element elem = parent.getOwnerDocument().createElement("getCapabilitiesResponse");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code allowGet} field value.
     * 
     * @return a Boolean value.
     */
    public Boolean getAllowGet() {
        return allowGet;
    }

    /**
     * Gets the {@code allowLog} field value.
     * 
     * @return a Boolean value.
     */
    public Boolean getAllowLog() {
        return allowLog;
    }

    /**
     * Gets the {@code allowMask} field value.
     * 
     * @return a Boolean value.
     */
    public Boolean getAllowMask() {
        return allowMask;
    }

    @Override
    protected void parseFields(final Element elem) throws Exception
    {
        // The inherited fields are read first, in the same order serialize uses to write them.
        super.parseFields(elem);
        // The names read here must match the names serialize writes, or a round trip loses the flags.
        setAllowGet(DomHelper.readBoolean(elem, "get", false));
        setAllowLog(DomHelper.readBoolean(elem, "log", false));
        setAllowMask(DomHelper.readBoolean(elem, "mask", false));
    }

    /**
     * Sets the {@code allowGet} field value.
     * 
     * @param allowGet a Boolean value.
     */
    public void setAllowGet(final Boolean allowGet) {
        this.allowGet = allowGet;
    }

    /**
     * Sets the {@code allowLog} field value.
     * 
     * @param allowLog a Boolean value.
     */
    public void setAllowLog(final Boolean allowLog) {
        this.allowLog = allowLog;
    }

    /**
     * Sets the {@code allowMask} field value.
     * 
     * @param allowMask a Boolean value.
     */
    public void setAllowMask(final Boolean allowMask) {
        this.allowMask = allowMask;
    }
}
