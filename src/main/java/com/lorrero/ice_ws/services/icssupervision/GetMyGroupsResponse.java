/*
 * Converts a getMyGroupsResponse XML element to and from a list of SupGroup objects, on top of the
 * fields ServiceResult handles. parse creates an instance and calls parseFields, which reads the
 * inherited fields first and then adds one SupGroup per "group" child. serialize writes the
 * inherited fields and then the list under the same "group" name.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetMyGroupsResponse extends ServiceResult{
    /**
     * Starts empty, not null, so parseFields can append at once. Only setGroups(null) makes it
     * null, and serialize then skips the list.
     */
    private Vector<SupGroup> groups = new Vector<SupGroup>();

    public static GetMyGroupsResponse parse(Element elem) 
                throws Exception
    {
        if(elem == null) return null;
        GetMyGroupsResponse obj = new GetMyGroupsResponse();
        obj.parseFields(elem);
        return obj;
    }

    @Override
    public void serialize(final Element elem)
    {
        super.serialize(elem);
        if(groups != null){
            DomHelper.appendList(elem, "group", null, groups);
        }
    }

    @Override
    public Element toElement(final Element parent)
    {
        Element elem = parent.getOwnerDocument().createElement("getMyGroupsResponse");
        serialize(elem);
        return elem;
    }

    /*
     * all getters
     */
    /**
     * Gets the {@code groups} field value.
     * 
     * @return a List value.
     */
    public Vector<SupGroup> getGroups() {
        // Returns the live vector, so a caller's changes appear in the next serialize.
        return groups;
    }

    @Override
    protected void parseFields(final Element elem) throws Exception
    {
        super.parseFields(elem);
        // every "group" child element becomes a SupGroup
        final NodeList nlgroup = DomHelper.childElements(elem, "group");
        if(nlgroup != null)
        {
            for(int i = 0; i < nlgroup.getLength(); i++)
            {
                Element elgroup = (Element)nlgroup.item(i);
                groups.addElement(SupGroup.parse(elgroup));
            }
        }        
    }

    /**
     * Sets the {@code groups} field value.
     * 
     * @param groups a List value.
     */
    public void setGroups(final Vector<SupGroup> groups) {
        this.groups = groups;
    }
}
