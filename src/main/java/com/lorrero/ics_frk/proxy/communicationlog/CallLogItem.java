/*
 * Builds one communication-log entry from either a web-service CallRecord or a JSON record. It
 * works out direction, missed state, the listed parties and a separate third party relative to the
 * signed-in user, whose login and phone number come from MyIcContext. On the JSON path
 * participants are scanned first, so the incoming flag is known before parties are sorted;
 * extensions then give a conference title and attachments give the call type. After construction
 * only setMarked changes state, and equals and hashCode rely on the dates, id, parties and flags.
 */
package com.lorrero.ics_frk.proxy.communicationlog;

import app.services.JsonParser;

import com.lorrero.ice_ws.services.icscommunicationlog.CallRecord;
import com.lorrero.ice_ws.services.icscommunicationlog.TagValuePair;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantInfo;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class CallLogItem implements ICallLogItem {

	private static final String COLLABORATION_ID_TAG = "COLLABORATIONID";
	private static final long serialVersionUID = -748821965175691202L;
	public static final String CALLER_TAG = "CALLER";
	public static final String CALLEE_TAG = "CALLEE";
	private static final String CONFERENCE_TITLE_TAG = "conferenceTitle";
	private static final String PARTY_SEPARATOR = " / ";
	private static final String MA_ANSWERED_STATE_TAG = "APP_TAG_MA_ANSWERED_STATE";
	private static final String ANSWERED_VALUE = "answered";
	private static final String ASSISTANT_TAG = "APP_TAG_ASSISTANT";

	private boolean m_isMissed;
	private boolean m_isIncomingCall;
	/**
	 * Set on incoming JSON calls when a participant's initialCalled id is the local user;
	 * isAnswered reports this flag.
	 */
	private boolean m_isTheUserInitialCalled;
	/**
	 * Party shown apart from the list through getParty. Its presence makes isConference true, and
	 * JSON parsing drops it if its contact is already listed.
	 */
	private CallLogParty m_thirdCalledParty;
	private AssistantInfo m_assistant;
	/**
	 * Participant reason from the JSON record, defaulting to UNKNOWN; it stays null for CallRecord
	 * items. CONFERENCED affects party sorting and PICKUP drives isTransferred.
	 */
	private String m_reason;
	private String m_conferenceTitle;
	/**
	 * Collaboration id from the tags, passed to CallLogParty.createParties; if several such tags
	 * appear, the last one wins.
	 */
	private String m_collaborationIdTag;
	private CallLogType m_callLogType = CallLogType.AUDIO;
	/**
	 * When the m_callLogType equals {@link CallLogType#IM IM}, this field contains the IM session Id
	 */
	private String m_imSessionId;
	private final Date m_beginDate;
	private final Date m_endDate;
	private boolean m_isAcknowledged;
	private long m_callLogItemId;
	private ArrayList<ICallLogParty> m_callLogParties;
	private boolean m_isConference;

	/**
	 * Missing Boolean or Long values count as false or 0, so a record without an outgoing flag is
	 * treated as incoming. Tags are parsed first because createParties needs the collaboration id
	 * they carry.
	 */
	public CallLogItem(CallRecord call) {
		m_beginDate = call.getBeginDate();
		m_endDate = call.getEndDate();
		m_isAcknowledged = toBooleanOrFalse(call.getAcknowledged());
		m_isIncomingCall = !toBooleanOrFalse(call.getOutgoing());
		m_callLogItemId = toLongOrZero(call.getRecordId());
		parseTags(call);
		m_callLogParties = CallLogParty.createParties(call, m_collaborationIdTag);
		// More than one party marks a conference; isMultiParty reports this flag.
		if (m_callLogParties.size() > 1) {
			m_isConference = true;
		}
	}

	/**
	 * Parses the given call log item.
	 * 
	 * @param rcdItem
	 *          a JSON parser containing the call log item
	 * @throws Exception
	 *           if a parser exception occurs
	 */
	public CallLogItem(JsonParser rcdItem) throws Exception {
		m_beginDate = rcdItem.getDate("beginDate");
		m_endDate = rcdItem.getDate("endDate");
		final Boolean acknowledged = rcdItem.getBoolean("acknowledged");
		// An absent acknowledged value leaves the flag false.
		if (acknowledged != null) {
			m_isAcknowledged = acknowledged;
		}
		m_callLogItemId = rcdItem.getLong("recordId");
		m_callLogParties = new ArrayList<ICallLogParty>();
		parseCallLogParties(rcdItem);
		if (m_callLogParties.size() > 1) {
			m_isConference = true;
		}
		parseExtensions(rcdItem);
		parseAttachments(rcdItem);
	}

	/**
	 * Only the conferenceTitle extension is kept; if several appear, the last one wins.
	 */
	private void parseExtensions(JsonParser extensions) throws Exception {
		for (int i = 0; i < extensions.getArraySize("extensions"); i++) {
			JsonParser item = extensions.getObjectAtIndex("extensions", i);
			final String name = item.getString("name");
			final String value = item.getString("value");
			if (CONFERENCE_TITLE_TAG.equals(name)) {
				m_conferenceTitle = value;
			}
		}
	}

	/**
	 * Each participant with an answered value overwrites m_isMissed, so the last one decides.
	 * Incoming becomes true when any participant is the local user in the CALLEE role or has the
	 * local user as initialCalled, and it is never reset. A null entry ends the scan.
	 */
	private void parseParticipants(JsonParser participants) throws Exception {
		for (int i = 0; i < participants.getArraySize("participants"); i++) {
			JsonParser rcdItem = participants.getObjectAtIndex("participants", i);
			if (rcdItem == null) {
				return;
			}
			final Boolean answered = rcdItem.getBoolean("answered");
			if (answered != null) {
				m_isMissed = !answered;
			}

			final String role = rcdItem.getString("role");

			final JsonParser initialCalled = rcdItem.getObject("initialCalled");

			final JsonParser party = rcdItem.getObject("identity");
			JsonParser partyId = null;
			if (party != null) {
				partyId = party.getObject("id");
			}

			JsonParser initialCalledId = null;
			if (initialCalled != null) {
				initialCalledId = initialCalled.getObject("id");
			}

			if (((isLocalUser(partyId)) && (CALLEE_TAG.equals(role)))
					|| (isLocalUser(initialCalledId))) {
				m_isIncomingCall = true;
			}
		}
	}

	private boolean toBooleanOrFalse(Boolean boolean1) {
		if (boolean1 == null) {
			return false;
		}
		return boolean1;
	}

	/**
	 * Sorts participants into m_callLogParties and m_thirdCalledParty. On incoming calls,
	 * non-local participants are listed unless their initialCalled is the local user, in which
	 * case the participant becomes the third party. On outgoing calls, non-local participants are
	 * listed while no third party exists or the reason is CONFERENCED. Otherwise a single listed
	 * party swaps places with the third party; with several listed, the third party joins the list
	 * and a non-local participant takes its place.
	 */
	private void parseCallLogParties(JsonParser rcdItem) throws Exception {
		m_reason = "UNKNOWN";
		parseParticipants(rcdItem);

		for (int i = 0; i < rcdItem.getArraySize("participants"); i++) {
			JsonParser party;
			JsonParser partyId;
			boolean anonymous;
			JsonParser initialcalledparty = null;
			JsonParser initialCalledId = null;

			JsonParser rcdUserItem2 = rcdItem.getObjectAtIndex("participants", i);
			if (rcdUserItem2 == null) {
				return;
			}

			initialcalledparty = rcdUserItem2.getObject("initialCalled");

			party = rcdUserItem2.getObject("identity");
			if ((rcdUserItem2.getBoolean("anonymous") != null) && (rcdUserItem2.getBoolean("anonymous"))) {
				anonymous = true;
			}
			else {
				anonymous = false;
			}
			if (party != null) {
				partyId = party.getObject("id");
			}
			else {
				partyId = null;
			}

			if (initialcalledparty != null) {
				initialCalledId = initialcalledparty.getObject("id");

				if (!isLocalUser(initialCalledId)) {
					// Any initialCalled updates m_reason; a non-local one also becomes the third
					// party, replacing any earlier one.
					m_thirdCalledParty = new CallLogParty(anonymous, initialcalledparty, initialCalledId);
				}
				m_reason = rcdUserItem2.getString("reason");
			}

			CallLogParty callLogParty = new CallLogParty(anonymous, party, partyId);
			if (m_isIncomingCall) {
				if (!isLocalUser(partyId)) {
					if (!isLocalUser(initialCalledId)) {
						m_callLogParties.add(callLogParty);
					}
					else {
						m_isTheUserInitialCalled = true;
						m_thirdCalledParty = callLogParty;
						m_reason = rcdUserItem2.getString("reason");
					}
				}
			}
			else {
				if (m_thirdCalledParty == null || "CONFERENCED".equals(m_reason)) {
					if (!isLocalUser(partyId)) {
						m_callLogParties.add(callLogParty);
					}
				}
				else {
					if (m_callLogParties.size() == 1) {
						m_callLogParties.add(m_thirdCalledParty);
						// The previously listed party becomes the third party, and the current
						// participant's party is not kept.
						m_thirdCalledParty = (CallLogParty) m_callLogParties.remove(0);
					}
					else {
						if (!isLocalUser(partyId)) {
							m_callLogParties.add(m_thirdCalledParty);
							m_thirdCalledParty = callLogParty;
						}
					}
				}
			}
		}
		// Contacts are compared by reference, so only the same contact instance counts as already
		// listed.
		if (m_thirdCalledParty != null) {
			for (ICallLogParty item : m_callLogParties) {
				if (item.getContact() == m_thirdCalledParty.getContact()) {
					m_thirdCalledParty = null;
					break;
				}
			}
		}
	}

	private long toLongOrZero(Long recordId) {
		if (recordId == null) {
			return 0;
		}
		return recordId;
	}

	/**
	 * A null id is never local. A match on either the user's login name or phone number is enough,
	 * and empty values never match.
	 */
	private boolean isLocalUser(JsonParser partyId) throws Exception {
		if (partyId == null) {
			return false;
		}
		final String loginName = partyId.getString("loginName");
		final String phoneNumber = partyId.getString("phoneNumber");
		return (isCurrentUserLoginName(loginName) || isCurrentUserPhoneNumber(phoneNumber));
	}

	private boolean isCurrentUserLoginName(String loginName) {
		if (StringUtils.isEmpty(loginName)) {
			return false;
		}
		String currentUserLoginName = MyIcContext.getInfrastructure().getUser().getIcsLogin();
		if (currentUserLoginName == null) {
			return false;
		}
		return currentUserLoginName.equals(loginName);
	}

	private boolean isCurrentUserPhoneNumber(String phoneNumber) {
		if (StringUtils.isEmpty(phoneNumber)) {
			return false;
		}
		String ownPhoneNumber = MyIcContext.getInfrastructure().getUser().getPhoneNumber();
		if (ownPhoneNumber == null) {
			return false;
		}
		return ownPhoneNumber.equals(phoneNumber);
	}

	/**
	 * Missed starts as the inverse of answered, with a missing value counting as unanswered, and
	 * an answered manager-assistant tag clears it. An assistant tag that names someone other than
	 * the current user records that assistant, but only when the manager-assistant service exists.
	 */
	private void parseTags(CallRecord call) {
		m_isMissed = !toBooleanOrFalse(call.getAnswered());
		if (call.getTags() != null && !call.getTags().isEmpty()) {
			for (TagValuePair tagValuePair : call.getTags()) {
				if (MA_ANSWERED_STATE_TAG.equals(tagValuePair.getName())) {
					if (ANSWERED_VALUE.equals(tagValuePair.getValue())) {
						m_isMissed = false;
					}
					continue;
				}
				if (ASSISTANT_TAG.equals(tagValuePair.getName())) {
					String assistantLogin = tagValuePair.getValue();
					if (MyIcContext.getInfrastructure().getManagerAssistantIm() != null
							&& !isCurrentUserLoginName(assistantLogin)) {
						m_assistant = MyIcContext.getInfrastructure().getManagerAssistantIm()
								.getOrCreateAssistant(assistantLogin);
					}
					continue;
				}
				if (COLLABORATION_ID_TAG.equals(tagValuePair.getName())) {
					m_collaborationIdTag = tagValuePair.getValue();
				}
			}
		}
	}

	/**
	 * Sets the call log type from the first CONFREF attachment of the given communication log item.
	 * 
	 * @param rcdItem
	 *          a JSON parser containing the call log item
	 * @throws Exception
	 *           if a parser exception occurs
	 */
	private void parseAttachments(JsonParser rcdItem) throws Exception {
		for (int i = 0; i < rcdItem.getArraySize("attachments"); i++) {
			JsonParser rcdItemAttachment = rcdItem.getObjectAtIndex("attachments", i);
			String type = rcdItemAttachment.getString("type");
			if ("CONFREF".equals(type)) {
				// The media list is read from the record itself, not from the attachment.
				int mediaCount = rcdItem.getArraySize("medias");
				if (mediaCount > 0) {
					String callType = rcdItem.getStringAtIndex("medias", 0);
					// Exactly one IM media makes this an IM item keyed by the attachment value.
					// Any other non-empty media list means ACSCONF, and no media keeps AUDIO.
					if (mediaCount == 1 && "IM".equals(callType)) {
						m_callLogType = CallLogType.IM;
						m_imSessionId = rcdItemAttachment.getString("value");
					}
					else {
						m_callLogType = CallLogType.ACSCONF;
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean isDeferredMessage() {
		return false;
	}

	@Override
	public boolean isMultiParty() {
		return m_isConference;
	}

	@Override
	public CallLogType getType() {
		return m_callLogType;
	}

	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public boolean isOutgoing() {
		return !m_isIncomingCall;
	}

	@Override
	public ICallLogParty getParty() {
		return m_thirdCalledParty;
	}

	@Override
	public boolean isUnread() {
		// Unread means missed, not outgoing and not yet acknowledged.
		return isMissedCall() && !isOutgoing() && !isAcknowledged();
	}

	/**
	 * @param isChecked
	 *          whether the call log item is acknowledged
	 */
	@Override
	public void setMarked(boolean isChecked) {
		m_isAcknowledged = isChecked;
	}

	@Override
	public AssistantInfo getAssistantInfo() {
		return m_assistant;
	}

	@Override
	public boolean isAnswered() {
		return m_isTheUserInitialCalled;
	}

	@Override
	public boolean isAcknowledged() {
		return m_isAcknowledged;
	}

	@Override
	public boolean isMissedCall() {
		return m_isMissed;
	}

	@Override
	public boolean isConference() {
		// Separate from m_isConference, which isMultiParty reports: here an assistant or a third
		// party is enough.
		if (m_assistant != null) {
			return true;
		}
		return m_thirdCalledParty != null;
	}

	@Override
	public Date getDate() {
		return m_beginDate;
	}

	@Override
	public int compareTo(CallLogEntry another) {
		// Orders by begin date; both dates must be non-null.
		return m_beginDate.compareTo(another.getDate());
	}

	@Override
	public CallLogType getCallType() {
		return getType();
	}

	@Override
	public boolean equals(Object obj) {
		// Compares begin and end dates, id, parties and four flags; third party, reason, type and
		// assistant are ignored.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CallLogItem other = (CallLogItem) obj;
		if (m_beginDate == null) {
			if (other.m_beginDate != null)
				return false;
		}
		else if (!m_beginDate.equals(other.m_beginDate))
			return false;
		if (m_callLogItemId != other.m_callLogItemId)
			return false;
		if (m_callLogParties == null) {
			if (other.m_callLogParties != null)
				return false;
		}
		else if (!m_callLogParties.equals(other.m_callLogParties))
			return false;
		if (m_endDate == null) {
			if (other.m_endDate != null)
				return false;
		}
		else if (!m_endDate.equals(other.m_endDate))
			return false;
		if (m_isAcknowledged != other.m_isAcknowledged)
			return false;
		if (m_isConference != other.m_isConference)
			return false;
		if (m_isIncomingCall != other.m_isIncomingCall)
			return false;
		if (m_isMissed != other.m_isMissed)
			return false;
		return true;
	}

	@Override
	public IContact getContact() {
		// Returns the first listed party's contact, or the shared empty contact when no party is
		// listed.
		if (m_callLogParties.size() > 0) {
			return m_callLogParties.get(0).getContact();
		}
		return ContactFactory.EMPTY_CONTACT;
	}

	@Override
	public boolean isHeld() {
		return m_isIncomingCall;
	}

	@Override
	public boolean isTransferred() {
		// m_reason is set only by JSON parsing, so CallRecord items never report a transfer.
		if (m_reason == null) {
			return false;
		}
		return m_reason.equals("PICKUP");
	}

	@Override
	public long getDuration() {
		// Whole seconds, truncated: 10:00:00.000 to 10:01:30.900 is 90900 ms, so the result is 90.
		return (m_endDate.getTime() - m_beginDate.getTime()) / 1000;
	}

	@Override
	public long getItemId() {
		return m_callLogItemId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (m_beginDate == null) ? 1 : prime * result + m_beginDate.hashCode();
		result = prime * result + (int) (m_callLogItemId ^ (m_callLogItemId >>> 32));
		if (m_callLogParties != null) {
			result = prime * result + m_callLogParties.hashCode();
		}
		if (m_endDate != null) {
			result = prime * result + m_endDate.hashCode();
		}
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		if (m_isAcknowledged) {
			result = prime * result + 1231;
		}
		else {
			result = prime * result + 1237;
		}
		if (m_isIncomingCall) {
			result = prime * result + 1231;
		}
		else {
			result = prime * result + 1237;
		}
		if (m_isMissed) {
			result = prime * result + 1231;
		}
		else {
			result = prime * result + 1237;
		}
		return result;
	}

	@Override
	public boolean isAnonymous() {
		if (m_callLogParties.isEmpty()) {
			return false;
		}
		return m_callLogParties.get(0).isAnonymous();
	}

	@Override
	public boolean isMissed() {
		return true;
	}

	@Override
	public String getPhoneNumber() {
		if (m_callLogParties.size() > 0) {
			return m_callLogParties.get(0).getPhoneNumber();
		}
		return null;
	}

	@Override
	public String getDisplayName() {
		return m_imSessionId;
	}

	@Override
	public String formatName(String text, String anonymous) {
		// With no parties the text is returned unchanged. A conference joins every party with " /
		// ", each shown as the anonymous label or as its contact's getFullName given its phone
		// number, or given text when that number is blank. A single party gives the anonymous
		// label or getFullName(text).
		if (m_callLogParties.isEmpty()) {
			return text;
		}

		if (m_isConference) {
			StringBuilder buffer = new StringBuilder();

			for (int i = 0; i < m_callLogParties.size(); i++) {
				ICallLogParty callLogParty = m_callLogParties.get(i);
				if (i != 0) {
					buffer.append(PARTY_SEPARATOR);
				}
				if (callLogParty.isAnonymous()) {
					buffer.append(anonymous);
				}
				else {
					String phoneNumber = callLogParty.getPhoneNumber();
					if (StringUtils.isBlank(phoneNumber)) {
						phoneNumber = text;
					}
					buffer.append(callLogParty.getContact().getFullName(phoneNumber));
				}
			}

			return buffer.toString();
		}

		if (m_callLogParties.size() == 1) {
			if (isAnonymous()) {
				return anonymous;
			}
			text = m_callLogParties.get(0).getContact().getFullName(text);
		}
		return text;
	}

	@Override
	public ArrayList<ICallLogParty> getParties() {
		// Returns the internal list, so changes made by callers affect this item's equals and
		// hashCode.
		return m_callLogParties;
	}

	@Override
	public String getNote() {
		return m_conferenceTitle;
	}

}
