package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Record Object for communication log service.
 *
 */
public class CallRecord extends XmlSerializable {
	/**
	 * Builds a record from a CallRecord XML element. A null element gives null, not an empty
	 * record, so callers must check the result.
	 */
	public static CallRecord parse(Element el) throws Exception {
		if (el == null)
			return null;
		CallRecord cl = new CallRecord();
		cl.readFields(el);
		return cl;
	}
	
	private Long recordId;
	/**
	 * Both lists start empty so readFields can append to them directly. If either is set to null
	 * through a setter, a later readFields throws NullPointerException.
	 */
	private Vector<RemoteParty> remoteParties = new Vector<RemoteParty>();
	private Date beginDate;
	private Date endDate;
	private Boolean answered;
	private Boolean acknowledged;
	private Boolean outgoing;
	private String callRef;
	private String initialCalledNumber;
	private String newDestNumber;
	private String establishCause;
	private String releaseCause;
	private String mediaType;
	private Boolean redirected;
	private Vector<TagValuePair> tags = new Vector<TagValuePair>();
	
	public CallRecord() {
		
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setNewDestNumber(String newDestNumber) {
		this.newDestNumber = newDestNumber;
	}

	public void setOutgoing(Boolean outgoing) {
		this.outgoing = outgoing;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setRedirected(Boolean redirected) {
		this.redirected = redirected;
	}

	public void setReleaseCause(String releaseCause) {
		this.releaseCause = releaseCause;
	}

	/**
	 * Stores the caller's vector itself, so later changes on either side show in both. Null means
	 * no remoteParty elements are written.
	 */
	public void setRemoteParties(Vector<RemoteParty> remoteParties) {
		this.remoteParties = remoteParties;
	}

	public void setTags(Vector<TagValuePair> tags) {
		this.tags = tags;
	}

	/**
	 * Writes the fields as child elements in the same order readFields reads them. recordId and
	 * the four flags are always written. A null recordId becomes the text "null". An unset
	 * answered, acknowledged, outgoing or redirected flag is written as false.
	 * The string fields are written only when set.
	 */
	@Override
	public void serialize(Element root) {
		DomHelper.appendText(root, "recordId", String.valueOf(recordId), false);
		if(remoteParties!=null)
			DomHelper.appendList(root, "remoteParty", null, remoteParties);
		DomHelper.appendText(root, "beginDate", DomHelper.formatDate(beginDate), false);
		DomHelper.appendText(root, "endDate", DomHelper.formatDate(endDate), false);
		DomHelper.appendText(root, "answered", String.valueOf(Boolean.TRUE.equals(answered) ? "true" : "false"), false);
		DomHelper.appendText(root, "acknowledged", String.valueOf(Boolean.TRUE.equals(acknowledged) ? "true" : "false"), false);
		DomHelper.appendText(root, "outgoing", String.valueOf(Boolean.TRUE.equals(outgoing) ? "true" : "false"), false);
		if(this.callRef!=null)
			DomHelper.appendText(root, "callRef", String.valueOf(callRef), false);
		if(this.initialCalledNumber!=null)
			DomHelper.appendText(root, "initialCalledNumber", String.valueOf(initialCalledNumber), false);
		if(this.newDestNumber!=null)
			DomHelper.appendText(root, "newDestNumber", String.valueOf(newDestNumber), false);
		if(this.establishCause!=null)
			DomHelper.appendText(root, "establishCause", String.valueOf(establishCause), false);
		if(releaseCause!=null)
			DomHelper.appendText(root, "releaseCause", String.valueOf(releaseCause), false);
		if(mediaType!=null)
			DomHelper.appendText(root, "mediaType", String.valueOf(mediaType), false);
		DomHelper.appendText(root, "redirected", String.valueOf(Boolean.TRUE.equals(redirected) ? "true" : "false"), false);
		if(tags!=null)
			DomHelper.appendList(root, "tag", null, tags);
	}

	/**
	 * Creates the CallRecord element in the parent's document and fills it, but does not append it
	 * to parent. The caller attaches it.
	 */
	@Override
	public Element toElement(Element parent) {
		Document doc = parent.getOwnerDocument();
		Element root = doc.createElement("CallRecord");
		serialize(root);
		return root;
	}

	/**
	 *  acknowledged -- Indicate if this entry has been acknowledged
	 * @return the acknowledged
	 */
	public Boolean getAcknowledged() {
		return acknowledged;
	}

	/**
	 *  answered -- Indicate if this entry correspond to an answered call
	 */
	public Boolean getAnswered() {
		return answered;
	}

	/**
	 *  beginDate -- Indicate begin date of this entry
	 * @return beginDate
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	public String getCallRef() {
		return callRef;
	}

	/**
	 *  endDate -- Indicate end date of this entry
	 * @return endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	public String getEstablishCause() {
		return establishCause;
	}

	public String getInitialCalledNumber() {
		return initialCalledNumber;
	}

	/**
	 * mediaType -- Indicate the type of media
	 * @return the mediaType
	 */
	public String getMediaType() {
		return mediaType;
	}

	public String getNewDestNumber() {
		return newDestNumber;
	}

	/**
	 * outgoing -- Indicate if this entry correspond to an outgoing call
	 */
	public Boolean getOutgoing() {
		return outgoing;
	}

	/**
	 *  recordId -- Entry unique identifier
	 */
	public Long getRecordId() {
		return recordId;
	}

	/**
	 *  redirected -- Indicate if this entry has been redirected
	 */
	public Boolean getRedirected() {
		return redirected;
	}

	public String getReleaseCause() {
		return releaseCause;
	}

	/**
	 *  remoteParty -- List of remote parties associated to this entry
	 * @return the remoteParties
	 */
	public Vector<RemoteParty> getRemoteParties() {
		// Returns the live vector, not a copy, so changes to it change this record.
		return remoteParties;
	}

	public Vector<TagValuePair> getTags() {
		// Returns the live vector, not a copy, so changes to it change this record.
		return tags;
	}

	/**
	 * Fills this record from the child elements of elm. Lists are appended to, not replaced. On a
	 * record that already holds parties or tags, the old entries stay and the new ones follow.
	 * Each remoteParty and tag node is cast to Element before conversion.
	 */
	protected void readFields(Element elm) throws Exception {
		{
			this.setRecordId(DomHelper.readLong(elm, "recordId", false));
		}
		{
			NodeList nl = DomHelper.childElements(elm, "remoteParty");
			if(nl!=null){
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					this.remoteParties.addElement(RemoteParty.fromElement(e));
				}}
		}
		{
			this.setBeginDate(DomHelper.readDate(elm, "beginDate", false));
		}
		{
			this.setEndDate(DomHelper.readDate(elm, "endDate", false));
		}
		{
			this.setAnswered(DomHelper.readBoolean(elm, "answered", false));
		}
		{
			this.setAcknowledged(DomHelper.readBoolean(elm, "acknowledged", false));
		}
		{
			this.setOutgoing(DomHelper.readBoolean(elm, "outgoing", false));
		}
		{
			this.setCallRef(DomHelper.readText(elm, "callRef", false));
		}
		{
			this.setInitialCalledNumber(DomHelper.readText(elm, "initialCalledNumber", false));
		}
		{
			this.setNewDestNumber(DomHelper.readText(elm, "newDestNumber", false));
		}
		{
			this.setEstablishCause(DomHelper.readText(elm, "establishCause", false));
		}
		{
			this.setReleaseCause(DomHelper.readText(elm, "releaseCause", false));
		}
		{
			this.setMediaType(DomHelper.readText(elm, "mediaType", false));
		}
		{
			this.setRedirected(DomHelper.readBoolean(elm, "redirected", false));
		}
		{
			NodeList nl = DomHelper.childElements(elm, "tag");
			if(nl!=null)
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				this.tags.addElement(TagValuePair.fromElement(e));
			}
		}
	}

	/**
	 * @param acknowledged the acknowledged to set
	 */
	public void setAcknowledged(Boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	/**
	 * @param answered the answered to set
	 */
	public void setAnswered(Boolean answered) {
		this.answered = answered;
	}

	/**
	 * @param beginDate the beginDate to set
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * @param callRef the callRef to set
	 */
	public void setCallRef(String callRef) {
		this.callRef = callRef;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @param establishCause the establishCause to set
	 */
	public void setEstablishCause(String establishCause) {
		this.establishCause = establishCause;
	}

	/**
	 * @param initialCalledNumber the initialCalledNumber to set
	 */
	public void setInitialCalledNumber(String initialCalledNumber) {
		this.initialCalledNumber = initialCalledNumber;
	}
}
