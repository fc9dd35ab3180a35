package com.lorrero.ice_ws.services.icsbasicrouting;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 *           The user state returned by the getBasicRoutingStateResponse and sent by the setBasicRoutingStateRequest
 */
public class BasicRoutingState extends XmlSerializable {

    /**
     * This element holds the forwarding information for the user.
     */
    private ForwardState forwardState;

    /**
     * The overflow type set for the user.
     */
    private String overflowType;

    /**
     * This Boolean is true if the user is set to not be disturbed.
     */
    private Boolean dnd;

    /**
     * This string holds the associate of the user.
     */
    private String associate;



    /**
     * Reads the corresponding element and creates a new instance of this class (i.e., deserialize it).
     */
    public static BasicRoutingState fromElement(Element e) throws Exception {
        // A null element gives null; GetBasicRoutingStateResponse then stores a null state.
        if(e == null)
            return null;

        BasicRoutingState clazz = new BasicRoutingState();
        clazz.readFields(e);
        return clazz;
    }

    /**
     * Creates the XML representation of this object.
     */
    @Override
    public void serialize(Element e) {
        // Null fields are skipped, so an unset value is omitted from the XML instead of being
        // written empty. All four children use the basicRoutingState namespace, while ForwardState
        // writes its own children under the forwardState namespace.
        if (forwardState != null)
            DomHelper.appendObject(e, "forwardState", null, forwardState  , "http://www.alcatel-lucent.com/wsp/ns/2010/01/06/ics/basicRoutingState");
        if (overflowType != null)
            DomHelper.appendText(e, "overflowType", String.valueOf(overflowType), false, "http://www.alcatel-lucent.com/wsp/ns/2010/01/06/ics/basicRoutingState");
        if (dnd != null)
            DomHelper.appendText(e, "dnd", dnd ? "true" : "false", false, "http://www.alcatel-lucent.com/wsp/ns/2010/01/06/ics/basicRoutingState");
        if (associate != null)
            DomHelper.appendText(e, "associate", String.valueOf(associate), false, "http://www.alcatel-lucent.com/wsp/ns/2010/01/06/ics/basicRoutingState");
    }

    /**
     * Wraps this object in an element (with root as parent element)
     */
    @Override
    public Element toElement(Element root) {
        Element e = root.getOwnerDocument().createElement("BasicRoutingState");
        serialize(e);
        return e;
    }

    public String getAssociate() {
        return associate;
    }

    public Boolean getDnd() {
        return dnd;
    }

    public ForwardState getForwardState() {
        return forwardState;
    }

    public String getOverflowType() {
        return overflowType;
    }

    /**
     * The element names read here must match those written in serialize(Element).
     */
    protected void readFields(Element e) throws Exception {
        // ForwardState.fromElement returns null for a null element, so forwardState may stay null
        // after parsing.
        setForwardState(ForwardState.fromElement(DomHelper.childElement(e, "forwardState")));

        setOverflowType(DomHelper.readText(e, "overflowType", false));

        setDnd(DomHelper.readBoolean(e, "dnd", false));

        setAssociate(DomHelper.readText(e, "associate", false));
    }

    public void setAssociate(String associate) {
        this.associate = associate;
    }

    public void setDnd(Boolean dnd) {
        this.dnd = dnd;
    }

    public void setForwardState(ForwardState forwardState) {
        this.forwardState = forwardState;
    }

    public void setOverflowType(String overflowType) {
        this.overflowType = overflowType;
    }

}
