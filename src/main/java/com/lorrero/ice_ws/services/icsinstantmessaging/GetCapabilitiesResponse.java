/*
 * Converts a capabilities response between XML and objects: the ServiceResult fields plus sixteen
 * Boolean flags, each kept as a child element whose text is true or false. parseFields reads the
 * base fields, then passes each flag from DomHelper.readBoolean to its setter. serialize writes
 * the base fields, then the sixteen flags in a fixed order. toElement wraps that output in a
 * getCapabilitiesResponse element. Each flag is unboxed in serialize, so the object can be written
 * back only after every flag has been set, either by parsing or by the setters.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class GetCapabilitiesResponse extends ServiceResult {

	/**
	 * A null element gives a null result, not an empty response, so callers must check before
	 * using it.
	 */
	public static GetCapabilitiesResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
		GetCapabilitiesResponse obj = new GetCapabilitiesResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void serialize(Element e) {
        // Base-class children are written before any flag, so the flags always follow the
        // ServiceResult content inside the element.
        super.serialize(e);
        // The conditional unboxes the Boolean: TRUE becomes the text true and FALSE the text
        // false, while a null flag throws a NullPointerException before anything after it is
        // appended.
        DomHelper.appendText(e, "addParticipant", addParticipant?"true":"false", false);
		DomHelper.appendText(e, "customPresenceMessage", customPresenceMessage?"true":"false", false);
		DomHelper.appendText(e, "dropParticipant", dropParticipant?"true":"false", false);
		DomHelper.appendText(e, "modifyPresence", modifyPresence?"true":"false", false);
		DomHelper.appendText(e, "multiImSession", multiImSession?"true":"false", false);
		DomHelper.appendText(e, "readBuddyGroupList", readBuddyGroupList?"true":"false", false);
		DomHelper.appendText(e, "readBuddyList", readBuddyList?"true":"false", false);
		DomHelper.appendText(e, "readImSessionsList", readImSessionsList?"true":"false", false);
		DomHelper.appendText(e, "readParticipantsList", readParticipantsList?"true":"false", false);
		DomHelper.appendText(e, "readParticipantPresence", readParticipantPresence?"true":"false", false);
		DomHelper.appendText(e, "readPresence", readPresence?"true":"false", false);
		DomHelper.appendText(e, "sendIm", sendIm?"true":"false", false);
		DomHelper.appendText(e, "sendImToSeveralParticipants", sendImToSeveralParticipants?"true":"false", false);
		// The flag is written under the name setDefaultGroup, not defaultGroup, and parseFields
		// reads the same name, so the value survives a round trip.
		DomHelper.appendText(e, "setDefaultGroup", defaultGroup?"true":"false", false);
		DomHelper.appendText(e, "deferredMessage", deferredMessage?"true":"false", false);
		DomHelper.appendText(e, "buddyManagement", buddyManagement?"true":"false", false);
		}
		
		@Override
		public Element toElement(Element element) {
			Document doc = element.getOwnerDocument();
			// element is used only for its owner document, and the result is returned unattached.
			Element ele = doc.createElement("getCapabilitiesResponse");
			serialize(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			// Base fields are parsed first, then the flags, mirroring the order serialize uses.
			super.parseFields(root);

	        // Each setter stores the readBoolean result unchanged as a Boolean, so anything
	        // readBoolean returns for a missing element is what serialize later unboxes.
	        setAddParticipant(DomHelper.readBoolean(root, "addParticipant", false));
			setCustomPresenceMessage(DomHelper.readBoolean(root, "customPresenceMessage", false));
			setDropParticipant(DomHelper.readBoolean(root, "dropParticipant", false));
			setModifyPresence(DomHelper.readBoolean(root, "modifyPresence", false));
			setMultiImSession(DomHelper.readBoolean(root, "multiImSession", false));
			setReadBuddyGroupList(DomHelper.readBoolean(root, "readBuddyGroupList", false));
			setReadBuddyList(DomHelper.readBoolean(root, "readBuddyList", false));
			setReadImSessionsList(DomHelper.readBoolean(root, "readImSessionsList", false));
			setReadParticipantsList(DomHelper.readBoolean(root, "readParticipantsList", false));
			setReadParticipantPresence(DomHelper.readBoolean(root, "readParticipantPresence", false));
			setReadPresence(DomHelper.readBoolean(root, "readPresence", false));
			setSendIm(DomHelper.readBoolean(root, "sendIm", false));
			setSendImToSeveralParticipants(DomHelper.readBoolean(root, "sendImToSeveralParticipants", false));
			// Reads "setDefaultGroup" to match serialize, although the setter and field are
			// named defaultGroup.
			setDefaultGroup(DomHelper.readBoolean(root, "setDefaultGroup", false));
			setDeferredMessage(DomHelper.readBoolean(root, "deferredMessage", false));
			setBuddyManagement(DomHelper.readBoolean(root, "buddyManagement", false));
		}
		/**
		 * Getters and setters take and return Boolean, so a null passes through them untouched and
		 * fails only when serialize unboxes it.
		 */
		public Boolean getAddParticipant() {
			return addParticipant;
		}

		public void setAddParticipant(Boolean addParticipant) {
			this.addParticipant = addParticipant;
		}

		public Boolean getBuddyManagement() {
			return buddyManagement;
		}

		public void setBuddyManagement(Boolean buddyManagement) {
			this.buddyManagement = buddyManagement;
		}

		public Boolean getCustomPresenceMessage() {
			return customPresenceMessage;
		}

		public void setCustomPresenceMessage(Boolean customPresenceMessage) {
			this.customPresenceMessage = customPresenceMessage;
		}

		public Boolean getDeferredMessage() {
			return deferredMessage;
		}

		public void setDeferredMessage(Boolean deferredMessage) {
			this.deferredMessage = deferredMessage;
		}

		public Boolean getDropParticipant() {
			return dropParticipant;
		}

		public void setDropParticipant(Boolean dropParticipant) {
			this.dropParticipant = dropParticipant;
		}

		public Boolean getModifyPresence() {
			return modifyPresence;
		}

		public void setModifyPresence(Boolean modifyPresence) {
			this.modifyPresence = modifyPresence;
		}

		public Boolean getMultiImSession() {
			return multiImSession;
		}

		public void setMultiImSession(Boolean multiImSession) {
			this.multiImSession = multiImSession;
		}

		public Boolean getReadBuddyGroupList() {
			return readBuddyGroupList;
		}

		public void setReadBuddyGroupList(Boolean readBuddyGroupList) {
			this.readBuddyGroupList = readBuddyGroupList;
		}

		public Boolean getReadBuddyList() {
			return readBuddyList;
		}

		public void setReadBuddyList(Boolean readBuddyList) {
			this.readBuddyList = readBuddyList;
		}

		public Boolean getReadImSessionsList() {
			return readImSessionsList;
		}

		public void setReadImSessionsList(Boolean readImSessionsList) {
			this.readImSessionsList = readImSessionsList;
		}

		public Boolean getReadParticipantPresence() {
			return readParticipantPresence;
		}

		public void setReadParticipantPresence(Boolean readParticipantPresence) {
			this.readParticipantPresence = readParticipantPresence;
		}

		public Boolean getReadParticipantsList() {
			return readParticipantsList;
		}

		public void setReadParticipantsList(Boolean readParticipantsList) {
			this.readParticipantsList = readParticipantsList;
		}

		public Boolean getReadPresence() {
			return readPresence;
		}

		public void setReadPresence(Boolean readPresence) {
			this.readPresence = readPresence;
		}

		public Boolean getSendIm() {
			return sendIm;
		}

		public void setSendIm(Boolean sendIm) {
			this.sendIm = sendIm;
		}

		public Boolean getSendImToSeveralParticipants() {
			return sendImToSeveralParticipants;
		}

		public void setSendImToSeveralParticipants(Boolean sendImToSeveralParticipants) {
			this.sendImToSeveralParticipants = sendImToSeveralParticipants;
		}

		public Boolean getDefaultGroup() {
			return defaultGroup;
		}

		public void setDefaultGroup(Boolean defaultGroup) {
			this.defaultGroup = defaultGroup;
		}

	/**
	 * Declared as Boolean, so null means unset; a requires each one to be set.
	 */
	private Boolean addParticipant;
	/**
	 * Each remaining flag is written and read under its own field name; the names must match the
	 * strings in both serialize and parseFields, or a round trip loses the value.
	 */
	private Boolean customPresenceMessage;
	private Boolean dropParticipant;
	private Boolean modifyPresence;
	private Boolean multiImSession;
	private Boolean readBuddyGroupList;
	private Boolean readBuddyList;
	private Boolean readImSessionsList;
	private Boolean readParticipantsList;
	private Boolean readParticipantPresence;
	private Boolean readPresence;
	private Boolean sendIm;
	private Boolean sendImToSeveralParticipants;
	private Boolean defaultGroup;
	private Boolean deferredMessage;
	private Boolean buddyManagement;
		
	
}
