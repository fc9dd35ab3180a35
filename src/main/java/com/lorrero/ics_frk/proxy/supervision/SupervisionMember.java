/*
 * Holds one group member's login name and its lists of rights and roles, built from either a SOAP
 * GroupMember or a JSON member object. The SOAP form gives the right and the role as single
 * strings that are expanded into lists. The JSON form lists enum names directly. SupervisionProxy
 * compares the login with the current user's login to decide whose rights apply.
 */
package com.lorrero.ics_frk.proxy.supervision;

import app.services.JsonParser;

import com.lorrero.ice_ws.services.icssupervision.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class SupervisionMember
{
    private static final String SUPERVISOR_VALUE = "SUPERVISOR";

    private static final String   SUPERVISED_VALUE = "SUPERVISED";

    private static final String   BOTH_VALUE       = "BOTH";

    private String                  loginName;

    private List<SupervisionRight> rights;

    private List<SupervisionRole>  roles;

    public SupervisionMember(GroupMember pMember)
    {
        this.rights = new ArrayList<SupervisionRight>();
        this.roles = new ArrayList<SupervisionRole>();

        // Without an identity the login stays null, and such a member never matches the current
        // user.
        if (pMember.getIdentity() != null)
        {
            this.loginName = pMember.getIdentity().getLogin();
        }

        // Calling equals on the constant tolerates a null value. "BOTH" gives [SUPERVISED,
        // SUPERVISOR], while any other or null value leaves the list empty. The role string below
        // is expanded the same way.
        if (BOTH_VALUE.equals(pMember.getRight()))
        {
            this.rights.add(SupervisionRight.SUPERVISED);
            this.rights.add(SupervisionRight.SUPERVISOR);
        }
        else if (SUPERVISED_VALUE.equals(pMember.getRight()))
        {
            this.rights.add(SupervisionRight.SUPERVISED);
        }
        else if (SUPERVISOR_VALUE.equals(pMember.getRight()))
        {
            this.rights.add(SupervisionRight.SUPERVISOR);
        }

        if (BOTH_VALUE.equals(pMember.getLogRole()))
        {
            this.roles.add(SupervisionRole.SUPERVISED);
            this.roles.add(SupervisionRole.SUPERVISOR);
        }
        else if (SUPERVISED_VALUE.equals(pMember.getLogRole()))
        {
            this.roles.add(SupervisionRole.SUPERVISED);
        }
        else if (SUPERVISOR_VALUE.equals(pMember.getLogRole()))
        {
            this.roles.add(SupervisionRole.SUPERVISOR);
        }
    }

    public SupervisionMember(JsonParser pJSON) throws Exception
    {
        this.rights = new ArrayList<SupervisionRight>();
        this.roles = new ArrayList<SupervisionRole>();

        // The login is read from partyInfo.id.loginName; if either object is absent the login
        // remains null.
        JsonParser lTheParty = pJSON.getObject("partyInfo");

        if (lTheParty != null)
        {
            JsonParser lTheId = lTheParty.getObject("id");

            if (null != lTheId)
            {
                this.loginName = lTheId.getString("loginName");
            }
        }

        // Each name goes through valueOf, so a name outside the enum, including a lowercase one,
        // throws and the member is not built.
        for (int i = 0; i < pJSON.getArraySize("rights"); ++i)
        {
            this.rights.add(SupervisionRight.parse(pJSON.getStringAtIndex("rights", i)));
        }

        for (int i = 0; i < pJSON.getArraySize("roles"); ++i)
        {
            this.roles.add(SupervisionRole.parse(pJSON.getStringAtIndex("roles", i)));
        }
    }

    public String getLoginName()
    {
        return this.loginName;
    }

    public List<SupervisionRight> getRights()
    {
        return this.rights;
    }

    public List<SupervisionRole> getRoles()
    {
        return this.roles;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
}
