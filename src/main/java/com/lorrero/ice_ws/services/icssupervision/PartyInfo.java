/*
 * Holds a person's name fields, login, phone, email, collaboration id, photo URL, anonymous flag
 * and tag list, and maps them to and from XML. fromElement builds a new instance and parseFields
 * fills it, passing the phone child to PhoneNumber.fromElement and each tag child to
 * TagValuePair.parse. serialize writes the same fields in the same order, skipping null ones
 * except anonymous, and toElement wraps them in a PartyInfo element. GroupMember uses this class
 * for its identity.
 */
package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PartyInfo  extends XmlSerializable {

	private String firstName;
	private String lastName;
	private String displayName;
	private String login;
	private PhoneNumber phone;
	private String email;
	private String collaborationId;
	private String photoUrl;
	private Boolean anonymous;
	/**
	 * Starts empty so parseFields can append without a null check. setTags can still replace it
	 * with null, and serialize then skips tags.
	 */
	private Vector<TagValuePair> tags = new  Vector<TagValuePair>();

	/**
	 * Returns null for a null element, which is how GroupMember gets a null identity when its
	 * child lookup yields null.
	 */
	public static PartyInfo fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		PartyInfo s = new PartyInfo();
		s.parseFields(parent);
		return s;
	}

	@Override
	public void serialize(Element parent){
		if(firstName!=null)
			DomHelper.appendText(parent,"firstName",String.valueOf(firstName),false);
		if(lastName!=null)
			DomHelper.appendText(parent,"lastName",String.valueOf(lastName),false);
		if(displayName!=null)
			DomHelper.appendText(parent,"displayName",String.valueOf(displayName),false);
		if(login!=null)
			DomHelper.appendText(parent,"login",String.valueOf(login),false);
		if(phone!=null)
			DomHelper.appendObject(parent,"phone",null,phone);
		if(email!=null)
			DomHelper.appendText(parent,"email",String.valueOf(email),false);
		if(collaborationId!=null)
			DomHelper.appendText(parent,"collaborationId",String.valueOf(collaborationId),false);
		if(photoUrl!=null)
			DomHelper.appendText(parent,"photoUrl",String.valueOf(photoUrl),false);
		// anonymous is written on every call, so it must be set before serialize runs.
		DomHelper.appendText(parent,"anonymous",anonymous.booleanValue()? "true": "false",false);
		// The list goes out as tag elements, matching the tag children that parseFields reads
		// back.
		if(tags!=null)
			DomHelper.appendList(parent,"tag",null,tags);

	}

	@Override
	public Element toElement(Element parent){
		Element n = parent.getOwnerDocument().createElement("PartyInfo");
		serialize(n);
		return n;
	}

	public Boolean getAnonymous() {
		return anonymous;
	}

	public String getCollaborationId() {
		return collaborationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLogin() {
		return login;
	}

	public PhoneNumber getPhone() {
		return phone;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Returns the field's own vector, so changes made through it appear in the next serialize.
	 */
	public Vector<TagValuePair> getTags() {
		return tags;
	}

	/**
	 * Fields are read in the same order serialize writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		setFirstName(DomHelper.readText(parent,"firstName",false));
		setLastName(DomHelper.readText(parent,"lastName",false));
		setDisplayName(DomHelper.readText(parent,"displayName",false));
		setLogin(DomHelper.readText(parent,"login",false));
		Element e_phone = DomHelper.childElement(parent,"phone");
		// When childElement yields null, PhoneNumber.fromElement returns null and phone stays
		// null.
		setPhone(PhoneNumber.fromElement(e_phone));

		setEmail(DomHelper.readText(parent,"email",false));
		setCollaborationId(DomHelper.readText(parent,"collaborationId",false));
		setPhotoUrl(DomHelper.readText(parent,"photoUrl",false));
		setAnonymous(DomHelper.readBoolean(parent,"anonymous",false));

		// Tags are appended to the existing vector rather than replacing it. This relies on
		// running on a fresh instance, as fromElement does; a second call on the same object would
		// add each tag again.
		NodeList l_tags = DomHelper.childElements(parent,"tag");
		if(l_tags!=null){
			for(int i=0;i<l_tags.getLength();i++){
				// The cast assumes every node that childElements returns is an Element.
				Element tagElement = (Element)l_tags.item(i);
				tags.addElement(TagValuePair.parse(tagElement));
			}
		}
	}

	public void setAnonymous(Boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setCollaborationId(String collaborationId) {
		this.collaborationId = collaborationId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPhone(PhoneNumber phone) {
		this.phone = phone;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Stores the caller's vector itself, so later changes to it show up here.
	 */
	public void setTags(Vector<TagValuePair> tags) {
		this.tags = tags;
	}

}
