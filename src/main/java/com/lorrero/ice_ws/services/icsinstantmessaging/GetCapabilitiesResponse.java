package com.lorrero.ice_ws.services.icsinstantmessaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.r_2;

/**
 * Sixteen permission flags, each written and parsed under its field name, except defaultGroup,
 * which uses "setDefaultGroup".
 */
public class GetCapabilitiesResponse extends ServiceResult {

	/**
	 * A null element yields null, not a response with all flags unset, so callers must check the
	 * result.
	 */
	public static GetCapabilitiesResponse fromElement(Element xml) throws Exception{
			
		if (xml==null)
			return null;
		
		GetCapabilitiesResponse obj = new GetCapabilitiesResponse();
		
		obj.parseFields(xml);
			
		return obj;
		
	}
	
	@Override
	public void a(Element e) {
        // Every flag must be non-null before writing: each ternary unboxes a Boolean, and a null
        // one throws NullPointerException. An instance made by new and never parsed or fully set
        // cannot be written.
        super.a(e);
        r_2.a(e, "addParticipant", addParticipant?"true":"false", false);
		r_2.a(e, "customPresenceMessage", customPresenceMessage?"true":"false", false);
		r_2.a(e, "dropParticipant", dropParticipant?"true":"false", false);
		r_2.a(e, "modifyPresence", modifyPresence?"true":"false", false);
		r_2.a(e, "multiImSession", multiImSession?"true":"false", false);
		r_2.a(e, "readBuddyGroupList", readBuddyGroupList?"true":"false", false);
		r_2.a(e, "readBuddyList", readBuddyList?"true":"false", false);
		r_2.a(e, "readImSessionsList", readImSessionsList?"true":"false", false);
		r_2.a(e, "readParticipantsList", readParticipantsList?"true":"false", false);
		r_2.a(e, "readParticipantPresence", readParticipantPresence?"true":"false", false);
		r_2.a(e, "readPresence", readPresence?"true":"false", false);
		r_2.a(e, "sendIm", sendIm?"true":"false", false);
		r_2.a(e, "sendImToSeveralParticipants", sendImToSeveralParticipants?"true":"false", false);
		// The written name is "setDefaultGroup", not the field name; parseFields reads the same
		// name, so change both together.
		r_2.a(e, "setDefaultGroup", defaultGroup?"true":"false", false);
		r_2.a(e, "deferredMessage", deferredMessage?"true":"false", false);
		r_2.a(e, "buddyManagement", buddyManagement?"true":"false", false);
		}
		
		@Override
		public Element b(Element element) {
			Document doc = element.getOwnerDocument();
			Element ele = doc.createElement("getCapabilitiesResponse");
			a(ele);
			
			return ele;
		}
		
		@Override
		protected void parseFields(Element root) throws Exception {
			super.parseFields(root);

	        // Each flag is read with the same name and arguments it is written with; keep both
	        // lists in step when adding a capability.
	        setAddParticipant(r_2.h(root, "addParticipant", false));
			setCustomPresenceMessage(r_2.h(root, "customPresenceMessage", false));
			setDropParticipant(r_2.h(root, "dropParticipant", false));
			setModifyPresence(r_2.h(root, "modifyPresence", false));
			setMultiImSession(r_2.h(root, "multiImSession", false));
			setReadBuddyGroupList(r_2.h(root, "readBuddyGroupList", false));
			setReadBuddyList(r_2.h(root, "readBuddyList", false));
			setReadImSessionsList(r_2.h(root, "readImSessionsList", false));
			setReadParticipantsList(r_2.h(root, "readParticipantsList", false));
			setReadParticipantPresence(r_2.h(root, "readParticipantPresence", false));
			setReadPresence(r_2.h(root, "readPresence", false));
			setSendIm(r_2.h(root, "sendIm", false));
			setSendImToSeveralParticipants(r_2.h(root, "sendImToSeveralParticipants", false));
			// Reads "setDefaultGroup" to match a, although the setter and field are
			// named defaultGroup.
			setDefaultGroup(r_2.h(root, "setDefaultGroup", false));
			setDeferredMessage(r_2.h(root, "deferredMessage", false));
			setBuddyManagement(r_2.h(root, "buddyManagement", false));
		}
		/**
		 * Getters return null until parseFields or the matching setter has run, since no field has
		 * an initial value.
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
