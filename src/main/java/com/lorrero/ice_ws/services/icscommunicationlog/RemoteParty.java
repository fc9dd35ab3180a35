/*
 * Describes the other side of a call (login, names, display name, phone numbers, anonymity flag
 * and user type) and maps it to and from XML child elements. serialize writes each non-null string
 * as a child element and always writes anonymous; readFields reads the same names back in the same
 * order. fromElement creates an instance and runs readFields, while toElement wraps the serialize
 * output in a RemoteParty element.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class RemoteParty extends XmlSerializable {

	/**
	 * A null element gives null; otherwise every field is filled from the element's children
	 * through readFields.
	 */
	public static RemoteParty fromElement(Element el) throws Exception {
		if (el == null)
			return null;
		RemoteParty obj = new RemoteParty();
		obj.readFields(el);
		return obj;
	}

	/**
	 * Boxed Boolean, so it may be null; serialize writes null the same way as false.
	 */
	private Boolean anonymous;

	private String displayName;

	private String firstName;

	private String gsmCanonicalNumber;

	private String lastName;

	private String loginName;

	private String phoneNumber;

	private String userType;

	/**
	 * Children are written in the order loginName, firstName, lastName, displayName, phoneNumber,
	 * gsmCanonicalNumber, anonymous, userType, which differs from the alphabetical field order; a
	 * null string field produces no element at all.
	 */
	@Override
	public void serialize(Element root) {
		if (this.loginName != null) {
			DomHelper.appendText(root, "loginName",
					this.loginName.toString(), false);
		}
		if (this.firstName != null) {
			DomHelper.appendText(root, "firstName",
					this.firstName.toString(), false);
		}
		if (this.lastName != null) {
			DomHelper.appendText(root, "lastName",
					this.lastName.toString(), false);
		}
		if (this.displayName != null) {
			DomHelper.appendText(root,
					"displayName",
					this.displayName.toString(), false);
		}
		if (this.phoneNumber != null) {
			DomHelper.appendText(root,
					"phoneNumber",
					this.phoneNumber.toString(), false);
		}
		if (this.gsmCanonicalNumber != null) {
			DomHelper.appendText(root,
					"gsmCanonicalNumber",
					this.gsmCanonicalNumber.toString(), false);
		}
		// anonymous is written even when unset: TRUE gives "true", while FALSE and null both give
		// "false", so a null flag comes back from readFields as whatever readBoolean makes of
		// "false".
		DomHelper.appendText(root, "anonymous",
				Boolean.TRUE.equals(this.anonymous) ? "true" : "false", false);
		if (this.userType != null) {
			DomHelper.appendText(root, "userType",
					this.userType.toString(), false);
		}
	}

	@Override
	public Element toElement(Element parent) {
		// The wrapper uses the type name RemoteParty rather than a lowerCamel response name, and
		// it is created but not attached to parent.
		Element el = parent.getOwnerDocument().createElement("RemoteParty");
		serialize(el);
		return el;
	}

	public Boolean getAnonymous() {
		return anonymous;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGsmCanonicalNumber() {
		return gsmCanonicalNumber;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * The names read here must match the names written by serialize. Renaming one side only breaks round
	 * trips.
	 */
	protected void readFields(Element root) throws Exception {
		this.setLoginName(
				DomHelper.readText(root, "loginName", false));
		this.setFirstName(
				DomHelper.readText(root, "firstName", false));
		this.setLastName(
				DomHelper.readText(root, "lastName", false));
		this.setDisplayName(
				DomHelper.readText(root, "displayName", false));
		this.setPhoneNumber(
				DomHelper.readText(root, "phoneNumber", false));
		this.setGsmCanonicalNumber(
				DomHelper.readText(root, "gsmCanonicalNumber", false));
		this.setAnonymous(
				DomHelper.readBoolean(root, "anonymous", false));
		this.setUserType(
				DomHelper.readText(root, "userType", false));
	}

	public void setAnonymous(Boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGsmCanonicalNumber(String gsmCanonicalNumber) {
		this.gsmCanonicalNumber = gsmCanonicalNumber;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
