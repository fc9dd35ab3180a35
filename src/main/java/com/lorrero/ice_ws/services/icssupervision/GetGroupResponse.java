package com.lorrero.ice_ws.services.icssupervision;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * Carries a single optional SupGroup on top of the ServiceResult content.
 */
public class GetGroupResponse extends ServiceResult{
    private SupGroup group;

    public static GetGroupResponse parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        GetGroupResponse obj = new GetGroupResponse();
        obj.parseFields(elem);
        return obj;
    }

    @Override
    public void serialize(final Element elem)
    {
        super.serialize(elem);
        // A null group is skipped, so a response without a group still serializes.
        if(group != null) {
            DomHelper.appendObject(elem, "group", null, group);
        }
    }

    @Override
    public Element toElement(final Element parent)
    {
        Element elem = parent.getOwnerDocument().createElement("getGroupResponse");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code group} field value.
     * 
     * @return a SupGroup object.
     */
    public SupGroup getGroup() {
        return group;
    }

    @Override
    protected void parseFields(final Element elem) throws Exception
    {
        super.parseFields(elem);
        // If DomHelper.childElement gives null, SupGroup.parse returns null and group stays unset.
        Element elgroup = DomHelper.childElement(elem, "group");
        setGroup(SupGroup.parse(elgroup));
    }

    /**
     * Sets the {@code group} field value.
     * 
     * @param group a SupGroup object.
     */
    public void setGroup(final SupGroup group) {
        this.group = group;
    }
}
