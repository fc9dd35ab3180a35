package com.lorrero.ice_ws.services.icssupervision;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Identity of a party: names, login, phone, contact fields, an anonymous flag and a list of tag
 * pairs.
 */
public class PartyInfo  extends s_2 {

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
	 * with null, and a then skips tags.
	 */
	private Vector<TagValuePair> tags = new  Vector<TagValuePair>();

	/**
	 * A null element yields null. Otherwise the instance is new, so tags start empty.
	 */
	public static PartyInfo fromElement(Element parent) throws Exception{
		if(parent == null)
			return null;
		PartyInfo s = new PartyInfo();
		s.parseFields(parent);
		return s;
	}

	/**
	 * Optional fields are left out when null. anonymous is always written, so it must be set
	 * before this runs. Tags are written last.
	 */
	@Override
	public void a(Element parent){
		if(firstName!=null)
			r_2.a(parent,"firstName",String.valueOf(firstName),false);
		if(lastName!=null)
			r_2.a(parent,"lastName",String.valueOf(lastName),false);
		if(displayName!=null)
			r_2.a(parent,"displayName",String.valueOf(displayName),false);
		if(login!=null)
			r_2.a(parent,"login",String.valueOf(login),false);
		if(phone!=null)
			r_2.e(parent,"phone",null,phone);
		if(email!=null)
			r_2.a(parent,"email",String.valueOf(email),false);
		if(collaborationId!=null)
			r_2.a(parent,"collaborationId",String.valueOf(collaborationId),false);
		if(photoUrl!=null)
			r_2.a(parent,"photoUrl",String.valueOf(photoUrl),false);
		r_2.a(parent,"anonymous",anonymous.booleanValue()? "true": "false",false);
		if(tags!=null)
			r_2.c(parent,"tag",null,tags);

	}

	@Override
	public Element b(Element parent){
		Element n = parent.getOwnerDocument().createElement("PartyInfo");
		a(n);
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

	public Vector<TagValuePair> getTags() {
		return tags;
	}

	/**
	 * Fields are read in the same order a writes them.
	 */
	protected void parseFields(Element parent)throws Exception{
		setFirstName(r_2.q(parent,"firstName",false));
		setLastName(r_2.q(parent,"lastName",false));
		setDisplayName(r_2.q(parent,"displayName",false));
		setLogin(r_2.q(parent,"login",false));
		Element e_phone = r_2.k(parent,"phone");
		setPhone(PhoneNumber.fromElement(e_phone));

		setEmail(r_2.q(parent,"email",false));
		setCollaborationId(r_2.q(parent,"collaborationId",false));
		setPhotoUrl(r_2.q(parent,"photoUrl",false));
		setAnonymous(r_2.h(parent,"anonymous",false));

		// Tags are appended to the vector already held, never cleared first. An instance holding 2
		// tags that parses 3 more ends with 5.
		NodeList l_tags = r_2.i(parent,"tag");
		// A null list counts as no tags.
		if(l_tags!=null){
			for(int i=0;i<l_tags.getLength();i++){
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
	 * Replaces the vector by reference, and later parsing appends into the vector given here.
	 */
	public void setTags(Vector<TagValuePair> tags) {
		this.tags = tags;
	}

}
