/*
 * Holds one group's identifier, name, type and member list, built either from a SOAP SupGroup or
 * from a JSON object. Each member becomes a SupervisionMember through the matching constructor, in
 * source order. getMembers returns the stored list itself, so a caller that changes it changes the
 * group.
 */
package com.lorrero.ics_frk.proxy.supervision;

import app.services.JsonParser;

import com.lorrero.ice_ws.services.icssupervision.GroupMember;
import com.lorrero.ice_ws.services.icssupervision.SupGroup;

import java.util.ArrayList;
import java.util.List;

public class SupervisionGroup
{
    private List<SupervisionMember> members;

    private String identifier;

    private String name;

    private SupervisionType type;

    public SupervisionGroup(SupGroup pGroup)
    {
        this.members = new ArrayList<SupervisionMember>();

        this.identifier = pGroup.getIdentifier();
        this.name = pGroup.getName();
        // SupGroup carries no type here, so every group built from it is SUPERVISION and never
        // HUNTING_GROUP.
        this.type = SupervisionType.SUPERVISION;

        for (GroupMember lGM: pGroup.getMembers())
        {
            this.members.add(new SupervisionMember(lGM));
        }
    }

    public SupervisionGroup(JsonParser pJSON) throws Exception
    {
        this.members = new ArrayList<SupervisionMember>();

        this.identifier = pJSON.getString("identifier");
        this.name = pJSON.getString("name");

        JsonParser lTheProps = pJSON.getObject("props");

        // Without a props object the type stays null, and callers that compare it with SUPERVISION
        // or HUNTING_GROUP skip the group. A type string outside the enum throws from parse and
        // aborts construction.
        if (null != lTheProps)
        {
            this.type = SupervisionType.parse(lTheProps.getString("type"));
        }

        for (int i = 0; i < pJSON.getArraySize("members"); ++i)
        {
            JsonParser lMember = pJSON.getObjectAtIndex("members", i);
            this.members.add(new SupervisionMember(lMember));
        }
    }

    public SupervisionType getType()
    {
        return this.type;
    }

    public String getIdentifier()
    {
        return this.identifier;
    }

    public List<SupervisionMember> getMembers()
    {
        return this.members;
    }

    public String getName()
    {
        return this.name;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setType(SupervisionType type)
    {
        this.type = type;
    }
}
