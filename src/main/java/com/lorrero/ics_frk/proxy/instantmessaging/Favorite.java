package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.services.icsinstantmessaging.PartyPhoneNumber;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.buddy.Buddy;
import com.lorrero.ics_frk.proxy.collaboration.buddy.BuddyDetails;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Represents a single "Favorite" object.
 * 
 * It is serialised and persisted with the application data.
 */
public class Favorite implements Serializable
{

	/**
	 * Favorites are persisted with the application data, so changing this value makes stored lists
	 * unreadable.
	 */
	private static final long serialVersionUID = -5678984862482791977L;

	/**
	 * Not serialised; readObject rebuilds it after deserialisation.
	 */
	private transient IContact contact;
	
	private String m_officeNumber;
	private String m_mobileNumber;
	private String m_imAddress;	
	private String m_nickName;
	private String m_firstName;
	private String m_lastName;
	private String m_email;
	private String m_photoUrl;
	private String m_publicPhotoUrl;
	private Boolean m_isAnonymous;

	public Favorite(Buddy buddy)
	{
		BuddyDetails details = buddy.getDetails();
		
		if (details.getPhone() != null)
		{
			m_officeNumber = details.getPhone().getNumber();
		}
		
		if (details.getCompanyMobile() != null)
		{
			m_mobileNumber = details.getCompanyMobile().getNumber();
		}
		
		// Avoid store IM address if the same as the office number
		if (!NumberingUtils.normalizeNumber(details.getCollaborationId(), false).equals(m_officeNumber))
		{
			m_imAddress = details.getCollaborationId();
		}
		
		m_nickName = details.getDisplayName();
		m_firstName = details.getFirstName();
		m_lastName = details.getLastName();
		m_email = details.getEmail();
		m_photoUrl = details.getPhotoUrl();
		m_publicPhotoUrl = details.getPublicPhotoUrl();
		m_isAnonymous = details.getAnonymous();
		
		/*
		 * Build internal structures 
		 */
		
		attachContact(buildBuddy(), PresenceState.parse(buddy.getStatus()));
		
		// isXmpp is not persisted, so a deserialised favorite is not marked as XMPP until
		// processBuddies sees its buddy again.
		if (contact != null && buddy.isXmpp()) {
			this.contact.markAsXmpp();
		}
	}
	
	
	
	
	//*** REBUILD BUDDIES AND CONTACTS ***
	
	// Rebuild a buddy from its persisted properties
	private BuddyDetails buildBuddy()
	{
		BuddyDetails details = new BuddyDetails();
		details.setAnonymous(m_isAnonymous);
		details.setCollaborationId(m_imAddress);
		details.setDisplayName(m_nickName);
		details.setEmail(m_email);
		details.setFirstName(m_firstName);
		details.setLastName(m_lastName);
		details.setPhotoUrl(m_photoUrl);
		details.setPublicPhotoUrl(m_publicPhotoUrl);
		
		if (m_officeNumber != null)
		{
			PartyPhoneNumber officePhone = new PartyPhoneNumber();
			officePhone.setNumber(m_officeNumber);
			// Rebuilt numbers are always marked non-dialable, whatever the original buddy had.
			officePhone.setDialable(false);
			details.setPhone(officePhone);
		}
		
		if (m_mobileNumber != null)
		{
			PartyPhoneNumber mobilePhone = new PartyPhoneNumber();
			mobilePhone.setNumber(m_mobileNumber);
			mobilePhone.setDialable(false);
			details.setCompanyMobile(mobilePhone);
		}
		
		return details;
	}
	
	// Attach the respective IContact object, built from a buddy object and a presence state
	private void attachContact(BuddyDetails buddyDetails, PresenceState presence)
	{
		this.contact = MyIcContext.getContactManager().contactForParty(buddyDetails, presence);
		
		if (this.contact.isNative())
		{
			// in case of native contact, set the nick name to the buddy nick name
			this.contact.setNickName(this.m_nickName);
		}
		
		this.contact.setFavorite(true);
	}   						

	/**
	 * Presence is not persisted, so re-attached contacts start as UNKNOWN until an update arrives.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		/**
		 * Re-attaches the IContact object when this object is de-serialised.
		 */
		
		in.defaultReadObject();
		attachContact(buildBuddy(), PresenceState.UNKNOWN);
	}
	
	
	
	
	//*** GETTERS / SETTERS ***

	public IContact getContact()
	{
		return contact;
	}

	
	public void setContact(IContact contact)
	{
		this.contact = contact;
	}
	
	/**
	 * Requires contact to be attached. Only corporate contacts get the new nickname and are
	 * re-added to the business contacts cache, and only when the name differs or was empty.
	 */
	protected void setNickName(String nickName)
	{
		m_nickName = nickName;
		boolean nickNameChanged = StringUtils.isEmpty(contact.getNickName()) || !contact.getNickName().equals(m_nickName);

		/* Update specific data for corporate identity in the BusinessContactsCache */
		if (contact.isCorporate())
		{
			if (nickNameChanged)
			{
				contact.setNickName(m_nickName);
				MyIcContext.getConfiguration().getBusinessContactsCache().add(contact);
			}
		}
	}
	
}
