package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A supervision group with an identifier, a name, a type and a member list. The member list starts
 * empty, not null, so readFields can append to it.
 */
public class SupGroup extends XmlSerializable{
    private String identifier;
    private Vector<GroupMember> members = new Vector<GroupMember>();
    private String name;
    private String type;

    /**
     * Returns null for a null element. Otherwise it returns a new instance filled by readFields.
     */
    public static SupGroup parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        SupGroup obj = new SupGroup();
        obj.readFields(elem);
        return obj;
    }

    @Override
    public void serialize(final Element elem)
    {
        // Null fields are skipped, so an unset field is never passed to DomHelper.appendText.
        if(identifier != null) {
            DomHelper.appendText(elem, "identifier", String.valueOf(identifier), false);
        }
        if(name != null) {
            DomHelper.appendText(elem, "name", String.valueOf(name), false);
        }
        if(type != null) {
            DomHelper.appendText(elem, "type", String.valueOf(type), false);
        }
        // members is null only after setMembers(null). This check keeps that null from reaching
        // DomHelper.appendList.
        if(members != null){
            DomHelper.appendList(elem,"member", null, members);
        }
    }

    @Override
    public Element toElement(final Element parent)
    {
        // The new element is created in the parent's document but is not appended to the parent.
        // The caller must attach it.
        Element elem = parent.getOwnerDocument().createElement("SupGroup");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code identifier} field value.
     * 
     * @return a String value.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the {@code members} field value.
     * 
     * @return a List value.
     */
    public Vector<GroupMember> getMembers() {
        // Returns the live vector, so changes made by the caller show up in the next call to serialize.
        return members;
    }

    /**
     * Gets the {@code name} field value.
     * 
     * @return a String value.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the {@code type} field value.
     * 
     * @return a String value.
     */
    public String getType() {
        return type;
    }

    protected void readFields(final Element elem) throws Exception
    {
        setIdentifier(DomHelper.readText(elem, "identifier", false));
        setName(DomHelper.readText(elem, "name", false));
        setType(DomHelper.readText(elem, "type", false));
        // every "member" child element becomes a GroupMember
        final NodeList nlmember = DomHelper.childElements(elem, "member");
        if(nlmember != null)
        {
            for(int i = 0; i < nlmember.getLength(); i++)
            {
                Element elmember = (Element)nlmember.item(i);
                // The cast assumes every node in the list is an Element. Entries are appended, so
                // reading twice into one object repeats the members.
                members.addElement(GroupMember.fromElement(elmember));
            }
        }        
    }

    /**
     * Sets the {@code identifier} field value.
     * 
     * @param identifier a String value.
     */
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * Sets the {@code members} field value.
     * 
     * @param members a List value.
     */
    public void setMembers(final Vector<GroupMember> members) {
        // The vector is stored as given. Passing null makes a skip members, and readFields throws
        // NullPointerException once it finds a member element.
        this.members = members;
    }

    /**
     * Sets the {@code name} field value.
     * 
     * @param name a String value.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the {@code type} field value.
     * 
     * @param type a String value.
     */
    public void setType(final String type) {
        this.type = type;
    }
}
