package com.lorrero.ice_ws.services.icsbasicrouting;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 *    The current forwarding information for the user.
 */
public class ForwardState extends XmlSerializable {
    /**
     * The forward type.
     */
    private String type;

    /**
     * The type of the forward target.
     */
    private String targetType;

    /**
     * The number forwarded to.
     */
    private String targetNumber;

    /**
     * The login name of the ICS user forwarded to.
     */
    private String loginName;

    /**
     * The last name of the ICS user forwarded to.
     */
    private String name;

    /**
     * The first name of the ICS user forwarded to.
     */
    private String firstName;

    /**
     * Reads the corresponding element and creates a new instance of this class (i.e., deserialize it).
     */
    public static ForwardState fromElement(Element e) throws Exception {
        // A null element gives null. BasicRoutingState passes its forwardState lookup straight in,
        // so a null there leaves its forwardState null.
        if(e == null)
            return null;

        ForwardState clazz = new ForwardState();
        clazz.readFields(e);
        return clazz;
    }

    /**
     * Creates the XML representation of this object.
     */
    @Override
    public void serialize(Element e) {
        // Every field is optional: only non-null values are written, each under the forwardState
        // namespace, which differs from the one BasicRoutingState uses. String.valueOf on a
        // non-null String gives the same text.
        if (type != null)
            DomHelper.appendText(e, "type", String.valueOf(type), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
        if (targetType != null)
            DomHelper.appendText(e, "targetType", String.valueOf(targetType), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
        if (targetNumber != null)
            DomHelper.appendText(e, "targetNumber", String.valueOf(targetNumber), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
        if (loginName != null)
            DomHelper.appendText(e, "loginName", String.valueOf(loginName), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
        if (name != null)
            DomHelper.appendText(e, "name", String.valueOf(name), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
        if (firstName != null)
            DomHelper.appendText(e, "firstName", String.valueOf(firstName), false, "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/forwardState");
    }

    /**
     * Wraps this object in an element (with root as parent element)
     */
    @Override
    public Element toElement(Element root) {
        // The new element is created from root's owner document but not appended to root.
        Element e = root.getOwnerDocument().createElement("ForwardState");
        serialize(e);
        return e;
    }



    public String getFirstName() {
        return firstName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads the same six names that serialize(Element) writes, so renaming one side alone breaks the round
     * trip. Absent values are left to whatever the reader returns.
     */
    protected void readFields(Element e) throws Exception {
        setType(DomHelper.readText(e, "type", false));

        setTargetType(DomHelper.readText(e, "targetType", false));

        setTargetNumber(DomHelper.readText(e, "targetNumber", false));

        setLoginName(DomHelper.readText(e, "loginName", false));

        setName(DomHelper.readText(e, "name", false));

        setFirstName(DomHelper.readText(e, "firstName", false));
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargetNumber(String targetNumber) {
        this.targetNumber = targetNumber;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setType(String type) {
        this.type = type;
    }

}
