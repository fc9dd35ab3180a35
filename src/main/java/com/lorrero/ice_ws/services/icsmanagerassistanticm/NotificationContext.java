/*
 * Describes one call as seen by a manager/assistant pair: the two parties, the current and
 * previous call references, intrusion and pickup flags, the call state, participant and tag lists,
 * and the initial called party. parse creates an empty instance and fills it through readFrom,
 * which converts each participant and tag child with Participant.fromElement and Tag.fromElement.
 * serialize writes the same fields back as child elements, with the lists passed to appendList
 * under the names participant and tag.
 */
package com.lorrero.ice_ws.services.icsmanagerassistanticm;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotificationContext extends XmlSerializable {


	public static NotificationContext parse(Element el) throws Exception{
		if(el==null) return null;
		NotificationContext obj = new NotificationContext();
		obj.readFrom(el);
		return obj;
	}

    private String manager;
    public String getManager() { return manager; }
    public void setManager(String value) { manager = value; }

    private String assistant;
    public String getAssistant() { return assistant; }
    public void setAssistant(String value) { assistant = value; }

    private String callRef;
    public String getCallRef() { return callRef; }
    public void setCallRef(String value) { callRef = value; }

    private String previousCallRef;
    public String getPreviousCallRef() { return previousCallRef; }
    public void setPreviousCallRef(String value) { previousCallRef = value; }

    private Boolean canBeIntruded;
    public Boolean getCanBeIntruded() { return canBeIntruded; }
    public void setCanBeIntruded(Boolean value) { canBeIntruded = value; }

    private Boolean canBePickedUp;
    public Boolean getCanBePickedUp() { return canBePickedUp; }
    public void setCanBePickedUp(Boolean value) { canBePickedUp = value; }

    private String callState;
    public String getCallState() { return callState; }
    public void setCallState(String value) { callState = value; }

    /**
     * This starts empty and readFrom appends to it; replacing it with null through the setter
     * makes serialize skip the list.
     */
    private Vector<Participant> participants = new Vector<Participant>();
    public Vector<Participant> getParticipants() { return participants; }
    public void setParticipants(Vector<Participant> value) { participants = value; }

    private String initialCalled;
    public String getInitialCalled() { return initialCalled; }
    public void setInitialCalled(String value) { initialCalled = value; }

    private Vector<Tag> tags = new Vector<Tag>();
    public Vector<Tag> getTags() { return tags; }
    public void setTags(Vector<Tag> value) { tags = value; }


	public void serialize(Element parent) {
        if(manager != null) DomHelper.appendText(parent, "manager", String.valueOf(manager), false);
        if(assistant != null) DomHelper.appendText(parent, "assistant", String.valueOf(assistant), false);
        if(callRef != null) DomHelper.appendText(parent, "callRef", String.valueOf(callRef), false);
        if(previousCallRef != null) DomHelper.appendText(parent, "previousCallRef", String.valueOf(previousCallRef), false);
        // The two flags have no null check, and the ternary unboxes them, so serialize throws
        // NullPointerException unless both are non-null.
        DomHelper.appendText(parent, "canBeIntruded", canBeIntruded ? "true" : "false", false);
        DomHelper.appendText(parent, "canBePickedUp", canBePickedUp ? "true" : "false", false);
        if(callState != null) DomHelper.appendText(parent, "callState", String.valueOf(callState), false);
        // The element name participant must match the one readFrom looks up; renaming only one
        // side would drop the list on a round trip.
        if(participants != null) DomHelper.appendList(parent, "participant", null, participants);
        if(initialCalled != null) DomHelper.appendText(parent, "initialCalled", String.valueOf(initialCalled), false);
        // Same pairing as for participants, with the name tag shared with readFrom.
        if(tags != null) DomHelper.appendList(parent, "tag", null, tags);

	}

	public Element toElement(Element parent) {
		// The element is named NotificationContext and left unattached, so the caller appends it.
		Element el = parent.getOwnerDocument().createElement("NotificationContext");
		serialize(el);
		return el;
	}


	/**
	 * Fields are read in the order serialize writes them. Strings and flags are reassigned, but
	 * participants and tags are appended to the existing vectors, so only an object from parse
	 * starts with empty lists.
	 */
	protected void readFrom(Element el) throws Exception{
    String s = DomHelper.readText(el,"manager", false);
    manager = s;

    s = DomHelper.readText(el,"assistant", false);
    assistant = s;

    s = DomHelper.readText(el,"callRef", false);
    callRef = s;

    s = DomHelper.readText(el,"previousCallRef", false);
    previousCallRef = s;

    // The flags go straight into the Boolean fields; if readBoolean yields null, a later serialize
    // on this object fails at the unboxing.
    canBeIntruded = DomHelper.readBoolean(el,"canBeIntruded", false);

    canBePickedUp = DomHelper.readBoolean(el,"canBePickedUp", false);

    s = DomHelper.readText(el,"callState", false);
    callState = s;

    // Each matching child becomes one Participant, in the NodeList's order.
    NodeList nodes = DomHelper.childElements(el, "participant");
	if(nodes!=null){
	 for(int i=0;i<nodes.getLength();i++){
		Element el1 = (Element) nodes.item(i);
		participants.addElement(Participant.fromElement(el1));
	}
	}

    s = DomHelper.readText(el,"initialCalled", false);
    initialCalled = s;

    // The nodes variable is reused for the tag lookup, and each tag child goes through
    // Tag.fromElement.
    nodes = DomHelper.childElements(el, "tag");
	if(nodes!=null){
	 for(int i=0;i<nodes.getLength();i++){
		Element el1 = (Element) nodes.item(i);
		tags.addElement(Tag.fromElement(el1));
	}
	}

	}
}
