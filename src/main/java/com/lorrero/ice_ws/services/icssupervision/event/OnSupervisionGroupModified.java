package com.lorrero.ice_ws.services.icssupervision.event;

import com.lorrero.ice_ws.services.icssupervision.GroupMember;
import com.lorrero.ics_frk.proxy.supervision.SupervisionType;
import com.neurospeech.wsclient.DomHelper;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xmlmodel.XmlElementBase;

/**
 * An event describing changes to a group. It holds separate lists of added, modified and removed
 * members next to the group's identifier, name and type.
 */
public class OnSupervisionGroupModified extends XmlElementBase{
    protected boolean dirty = false;
    protected String identifier;
    /**
     * All three lists start empty, not null. Each becomes null only through its clear method, and
     * none has a setter.
     */
    protected Vector<GroupMember> memberAdded = new Vector<GroupMember>();
    protected Vector<GroupMember> memberModified = new Vector<GroupMember>();
    protected Vector<GroupMember> memberRemoved = new Vector<GroupMember>();
    protected String name;
    protected SupervisionType type;

    public void serialize(final Element elem)
    {
        if(identifier != null) {
            DomHelper.appendText(elem, "identifier", String.valueOf(identifier), false);
        }
        if(name != null) {
            DomHelper.appendText(elem, "name", String.valueOf(name), false);
        }
        if(type != null) {
            // String.valueOf(type) here must stay readable by SupervisionType.valueOf in parseXml.
            DomHelper.appendText(elem, "type", String.valueOf(type), false);
        }
        // The lists are passed in the order modified, added, removed. parseXml reads them in the
        // same order, but each by its own name, so the order does not affect parsing.
        if(memberModified != null){
            DomHelper.appendList(elem,"memberModified", null, memberModified);
        }
        if(memberAdded != null){
            DomHelper.appendList(elem,"memberAdded", null, memberAdded);
        }
        if(memberRemoved != null){
            DomHelper.appendList(elem,"memberRemoved", null, memberRemoved);
        }
    }

    public Element toElement(final Element parent)
    {
        Element elem = parent.getOwnerDocument().createElement("OnSupervisionGroupModified");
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
     * Gets the {@code memberAdded} field value.
     * 
     * @return a List value.
     */
    public List<GroupMember> getAddedMembers() {
        // The getter is named for added members, but the field and element name is "memberAdded".
        // The list is returned live, not copied.
        return memberAdded;
    }

    /**
     * Gets the {@code memberModified} field value.
     * 
     * @return a List value.
     */
    public List<GroupMember> getModifiedMembers() {
        return memberModified;
    }

    /**
     * Gets the {@code memberRemoved} field value.
     * 
     * @return a List value.
     */
    public List<GroupMember> getRemovedMembers() {
        return memberRemoved;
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
     * @return a SupervisionType object.
     */
    public SupervisionType getType() {
        return type;
    }

    /**
     * Checks if field {@code identifier} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasIdentifier() {
        return identifier != null;
    }

    /**
     * Checks if field {@code memberAdded} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasAddedMembers() {
        // This is false only after clearAddedMembers. The same holds for the other two has methods
        // and their clear methods.
        return memberAdded != null;
    }

    /**
     * Checks if field {@code memberModified} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasModifiedMembers() {
        return memberModified != null;
    }

    /**
     * Checks if field {@code memberRemoved} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasRemovedMembers() {
        return memberRemoved != null;
    }

    /**
     * Checks if field {@code name} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasName() {
        return name != null;
    }

    /**
     * Checks if field {@code type} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasType() {
        return type != null;
    }

    @Override
    public void parseXml(final Element elem) throws Exception
    {
        setIdentifier(DomHelper.readText(elem, "identifier", false));
        setName(DomHelper.readText(elem, "name", false));
        // An absent or unknown type is handled by SupervisionType.valueOf. The outcome there decides
        // whether the member lists are read at all.
        setType(SupervisionType.valueOf(DomHelper.readText(elem, "type", false)));
        // Each list is filled only from elements with its own name, so a member listed under two
        // names lands in two lists.
        final NodeList nlmemberModified = DomHelper.childElements(elem, "memberModified");
        if(nlmemberModified != null)
        {
            for(int i = 0; i < nlmemberModified.getLength(); i++)
            {
                Element elmemberModified = (Element)nlmemberModified.item(i);
                // Entries are appended, so reading twice into one event repeats them. If the list
                // was cleared, this throws NullPointerException.
                memberModified.addElement(GroupMember.fromElement(elmemberModified));
            }
        }        
        final NodeList nlmemberAdded = DomHelper.childElements(elem, "memberAdded");
        if(nlmemberAdded != null)
        {
            for(int i = 0; i < nlmemberAdded.getLength(); i++)
            {
                Element elmemberAdded = (Element)nlmemberAdded.item(i);
                memberAdded.addElement(GroupMember.fromElement(elmemberAdded));
            }
        }        
        final NodeList nlmemberRemoved = DomHelper.childElements(elem, "memberRemoved");
        if(nlmemberRemoved != null)
        {
            for(int i = 0; i < nlmemberRemoved.getLength(); i++)
            {
                Element elmemberRemoved = (Element)nlmemberRemoved.item(i);
                memberRemoved.addElement(GroupMember.fromElement(elmemberRemoved));
            }
        }        
    }

    /*
     * all clear
     */
    /**
     * Clear field {@code memberAdded}.
     */
    public void clearAddedMembers() {
        // Sets the list to null rather than emptying it. Afterwards serialize skips it and parseXml
        // cannot add to it.
        memberAdded = null;
    }

    /**
     * Clear field {@code memberModified}.
     */
    public void clearModifiedMembers() {
        memberModified = null;
    }

    /**
     * Clear field {@code memberRemoved}.
     */
    public void clearRemovedMembers() {
        memberRemoved = null;
    }

    /*
     * all setters
     */
    /**
     * Sets the {@code identifier} field value.
     * 
     * @param identifier a String value.
     */
    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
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
     * @param type a SupervisionType object.
     */
    public void setType(final SupervisionType type) {
        this.type = type;
    }
}
