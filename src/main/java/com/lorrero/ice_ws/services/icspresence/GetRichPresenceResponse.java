/*
 * Collects three result lists on top of the ServiceResult base: basic routing states, IM presences
 * and telephonic availabilities. parseFields lets the base read first and then fills each list
 * from its own child name. serialize() writes the base part followed by the three lists in the
 * same order. Each entry is built and written by its own type: ContactBasicRoutingState,
 * ImPresence or ContactTelephonicAvailability.
 */
package com.lorrero.ice_ws.services.icspresence;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public  class GetRichPresenceResponse extends ServiceResult {

    /**
     * All three vectors start empty, so parsing can append straight away.
     */
    private Vector<ContactBasicRoutingState> basicRoutingStates = new Vector<ContactBasicRoutingState>();

    private Vector<ImPresence> imPresences = new Vector<ImPresence>();

    private Vector<ContactTelephonicAvailability> telephonicAvailabilities = new Vector<ContactTelephonicAvailability>();

public GetRichPresenceResponse() {}

    public static GetRichPresenceResponse fromElement(Element e) throws Exception {

        if (e == null) return null;

        GetRichPresenceResponse getRichPresenceResponse = new GetRichPresenceResponse();
        getRichPresenceResponse.parseFields(e);
        return getRichPresenceResponse;

    }

    /**
     * Writes the lists grouped by kind. ImPresence entries use the element name presence here, not
     * imPresence as in GetPresenceResponse, so a change to either name must be matched in
     * parseFields.
     */
    @Override
    public void serialize(Element e) {

        super.serialize(e);
        if (basicRoutingStates != null) {
             DomHelper.appendList(e, "basicRoutingState", null, basicRoutingStates);
        }
        if (imPresences != null) {
             DomHelper.appendList(e, "presence", null, imPresences);
        }
        if (telephonicAvailabilities != null) {
             DomHelper.appendList(e, "telephonicAvailability", null, telephonicAvailabilities);
        }
    }

    @Override
    public Element toElement(Element owner) {

        Document d = owner.getOwnerDocument();
        Element e = d.createElement("getRichPresenceResponse");
        serialize(e);
        return e;
    }

    public Vector<ContactBasicRoutingState> getBasicRoutingStates() {
        return this.basicRoutingStates;
    }
    public Vector<ImPresence> getImPresences() {
        return this.imPresences;
    }
    public Vector<ContactTelephonicAvailability> getTelephonicAvailabilities() {
        return this.telephonicAvailabilities;
    }

    /**
     * Each list comes from a separate lookup, so children come back out grouped by name. Example:
     * children basicRoutingState, presence, presence give lists of one, two and zero entries.
     */
    @Override
    protected void parseFields(Element e) throws Exception {

        super.parseFields(e);
        NodeList b = DomHelper.childElements(e, "basicRoutingState");
        if (b != null) {
            for(int i=0;i< b.getLength();i++) {
                Element bb = (Element)b.item(i);
                basicRoutingStates.addElement(ContactBasicRoutingState.fromElement(bb));
            }
       }
        // The loop below counts with ii because this NodeList has taken the name i, and the first
        // loop's counter is out of scope by now.
        NodeList i = DomHelper.childElements(e, "presence");
        if (i != null) {
            for(int ii=0;ii< i.getLength();ii++) {
                Element ii2 = (Element)i.item(ii);
                imPresences.addElement(ImPresence.fromElement(ii2));
            }
       }
        NodeList t = DomHelper.childElements(e, "telephonicAvailability");
        if (t != null) {
            for(int ii=0;ii< t.getLength();ii++) {
                Element tt = (Element)t.item(ii);
                telephonicAvailabilities.addElement(ContactTelephonicAvailability.fromElement(tt));
            }
       }
    }


    /**
     * None of these setters copy the vector, and a null vector makes serialize() skip that list.
     */
    public void setBasicRoutingStates(Vector<ContactBasicRoutingState> basicRoutingStates) {
        this.basicRoutingStates = basicRoutingStates;
    }

    public void setImPresences(Vector<ImPresence> imPresences) {
        this.imPresences = imPresences;
    }

    public void setTelephonicAvailabilities(Vector<ContactTelephonicAvailability> telephonicAvailabilities) {
        this.telephonicAvailabilities = telephonicAvailabilities;
    }
}
