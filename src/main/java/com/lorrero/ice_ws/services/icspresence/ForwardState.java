/*
 * Maps a forwarding description made of six optional strings to XML children and back. fromElement
 * creates an instance and fills it through parseFields. serialize() appends the non-null fields in
 * a fixed order, and toElement places them in a ForwardState element made from the owner's
 * document. ContactBasicRoutingState nests this type under its forwardState child.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All six fields are optional strings, and serialize() writes only the non-null ones.
 */
public  class ForwardState extends XmlSerializable {

    private String firstName;

    private String loginName;

    private String name;

    private String targetNumber;

    private String targetType;

    private String type;

public ForwardState() {}

    /**
     * Null in gives null out, while any non-null element gives an object, even one whose six
     * fields all stay null.
     */
    public static ForwardState fromElement(Element e) throws Exception {

        if (e == null) return null;

        ForwardState forwardState = new ForwardState();
        forwardState.parseFields(e);
        return forwardState;

    }

    /**
     * Child order is type, targetType, targetNumber, loginName, name, firstName, which is not the
     * declaration order. Example: with only type and targetNumber set, the element gets exactly
     * two children, type then targetNumber.
     */
    @Override
    public void serialize(Element e) {

        if (type != null) {
             DomHelper.appendText(e, "type", type, false);
        }
        if (targetType != null) {
             DomHelper.appendText(e, "targetType", targetType, false);
        }
        if (targetNumber != null) {
             DomHelper.appendText(e, "targetNumber", targetNumber, false);
        }
        if (loginName != null) {
             DomHelper.appendText(e, "loginName", loginName, false);
        }
        if (name != null) {
             DomHelper.appendText(e, "name", name, false);
        }
        if (firstName != null) {
             DomHelper.appendText(e, "firstName", firstName, false);
        }
    }

    /**
     * The element is created from owner's Document but is not appended to owner.
     */
    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("ForwardState");
        serialize(e);
        return e;
    }

    public String getFirstName() {
        return this.firstName;
    }
    public String getLoginName() {
        return this.loginName;
    }
    public String getName() {
        return this.name;
    }
    public String getTargetNumber() {
        return this.targetNumber;
    }
    public String getTargetType() {
        return this.targetType;
    }
    public String getType() {
        return this.type;
    }

    protected void parseFields(Element e) throws Exception {

        // The read order matches the write order in serialize().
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
