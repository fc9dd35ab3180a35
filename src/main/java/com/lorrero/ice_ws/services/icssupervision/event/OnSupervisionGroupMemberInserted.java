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
 * An event with the group's identifier, name, type and members. Members has no setter, so callers
 * fill it through getMembers or through parseXml.
 */
public class OnSupervisionGroupMemberInserted extends XmlElementBase{
    protected boolean dirty = false;
    protected String identifier;
    /**
     * Starts empty, not null. Only clearMembers makes it null.
     */
    protected Vector<GroupMember> members = new Vector<GroupMember>();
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
            // serialize writes String.valueOf(type), and parseXml reads it back through
            // SupervisionType.valueOf. The two conversions must stay inverse or a round trip breaks.
            DomHelper.appendText(elem, "type", String.valueOf(type), false);
        }
        if(members != null){
            DomHelper.appendList(elem,"member", null, members);
        }
    }

    public Element toElement(final Element parent)
    {
        Element elem = parent.getOwnerDocument().createElement("OnSupervisionGroupMemberInserted");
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
     * @return a List of GroupMember objects.
     */
    public List<GroupMember> getMembers() {
        // Returns the live vector as a List, so adding to it changes what a passes on.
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
     * Checks if field {@code members} is set.
     * 
     * @return true if field is set.
     */
    public boolean hasMembers() {
        // This is false only after clearMembers. A freshly built or parsed event always reports
        // true.
        return members != null;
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
        // Whatever SupervisionType.valueOf does with an absent or unknown value decides whether the
        // whole event fails to parse.
        setType(SupervisionType.valueOf(DomHelper.readText(elem, "type", false)));
        // every "member" child element becomes a GroupMember
        final NodeList nlmember = DomHelper.childElements(elem, "member");
        if(nlmember != null)
        {
            for(int i = 0; i < nlmember.getLength(); i++)
            {
                Element elmember = (Element)nlmember.item(i);
                // Entries are appended to the existing vector. After clearMembers, this line
                // throws NullPointerException for the first member element.
                members.addElement(GroupMember.fromElement(elmember));
            }
        }        
    }

    /*
     * all clear
     */
    /**
     * Clear field {@code members}.
     */
    public void clearMembers() {
        // Sets the list to null rather than emptying it. After this, serialize skips members and
        // hasMembers returns false.
        members = null;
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
