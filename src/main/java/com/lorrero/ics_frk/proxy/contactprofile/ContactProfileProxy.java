/*
 * Implements profile lookups by wrapping each identifier in a typed ContactId, collecting the ids
 * in a Vector and sending them in one syncContactProfiles call tagged with the session id.
 * fetchProfiles is the only path to the service: its callback sends a result carrying an exception
 * to onFailure and any other result to onSuccess with the returned profiles. getProfileForContact
 * uses the contact's fields and the global configuration to decide whether to query at all. It
 * keys the query on the phone number before the email, and writes the first returned profile back
 * into the contact.
 */
package com.lorrero.ics_frk.proxy.contactprofile;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import app.ics.client.ContactProfileService;
import app.ics.client.ServiceFactory;
import com.lorrero.ice_ws.services.icscontactprofile.ContactId;
import com.lorrero.ice_ws.services.icscontactprofile.ContactIdType;
import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;

import java.util.List;
import java.util.Vector;

public class ContactProfileProxy implements ContactProfileLookup {
   	private static final String LOG_TAG = "ContactProfileProxy";

	/**
	 * Created once by the factory in the constructor and shared by every lookup this proxy sends.
	 */
	private ContactProfileService service;
	/**
	 * Supplies the session id, which is read at each request, so every request carries whatever id
	 * the session holds at that moment.
	 */
	private FrameworkSession context;
	
	public ContactProfileProxy(FrameworkSession _context, ServiceFactory serviceFactory,
			ServiceRegistry serviceRegistry) {
       service = serviceFactory.createContactProfileService(serviceRegistry);
       context = _context;
	}
		
	@Override
	public void getProfileByPhoneNumber(String phone, ProfileResultCallback callback) {
		ContactId contactId = new ContactId();
		contactId.setType(ContactIdType.PHONE_NUMBER.toString());
		contactId.setValue(phone);

		Vector<ContactId> contacts = new Vector<ContactId>();;
		contacts.add(contactId);
		fetchProfiles(callback, contacts);
	}

	@Override
	public void getProfileByLoginName(String loginName, ProfileResultCallback callback) {
		ContactId contactId = new ContactId();
		contactId.setType(ContactIdType.LOGIN_NAME.toString());
		contactId.setValue(loginName);

		Vector<ContactId> contacts = new Vector<ContactId>();;
		contacts.add(contactId);

		fetchProfiles(callback, contacts);
	}

	@Override
	public void getProfileByCollaborationId(String collaborationId, ProfileResultCallback callback) {
		ContactId contactId = new ContactId();
		contactId.setType(ContactIdType.COLLABORATION_ID.toString());
		contactId.setValue(collaborationId);

		Vector<ContactId> contacts = new Vector<ContactId>();
		contacts.add(contactId);
		
		fetchProfiles(callback, contacts);
	}
	
	/**
	 * Results arrive through the service callback, so the listener may not have run when this
	 * method returns. Each service result triggers exactly one of onFailure or onSuccess.
	 */
	private void fetchProfiles(final ProfileResultCallback callback, Vector<ContactId> contacts) {
		service.syncContactProfiles(context.getSessionId(), contacts, new ResultCallback<Vector<ContactProfile>>() {
			@Override
			public void onResult(ServiceResult<Vector<ContactProfile>> r) {
				if (r.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Unable to get contact profile by IM address", r.getException());
					callback.onFailure();
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "getContactProfileByIMAddress success");
					callback.onSuccess(r.getData());
				}
			}
		});
	}
	
	@Override
	public void getProfileForContact(IContact contact, ProfileCallback callback) {
		String phone = contact.getOfficeNumber();
		String email = contact.getEmail();
		
		boolean phoneEmpty = StringUtils.isEmpty(phone);
		boolean emailEmpty = StringUtils.isEmpty(email);
		boolean phoneAndEmailEmpty = phoneEmpty && emailEmpty;
		boolean hasIMAddress = !StringUtils.isEmpty(contact.getImAddress());
		boolean collaborationServerMode = MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode();
		boolean nativeContact = contact.isNative();
		// A profile is fetched only when the node is not in collaboration-server mode, the contact
		// is not native, the contact has no IM address yet, and it has a phone number or an email.
		// For example, a non-native contact with only an email and no IM address qualifies and is
		// looked up by email.
		boolean canFetchProfile = !collaborationServerMode && !nativeContact && !hasIMAddress && !phoneAndEmailEmpty;
		
		if (canFetchProfile) {
			final ContactId contactId = new ContactId();
			// When both are present, the office number is used and the email is ignored.
			if (!phoneEmpty) {
				contactId.setType(ContactIdType.PHONE_NUMBER.toString());
				contactId.setValue(phone);
			} else {
				contactId.setType(ContactIdType.EMAIL.toString());
				contactId.setValue(email);
			}

			Vector<ContactId> contacts = new Vector<ContactId>();
			contacts.add(contactId);
			
			ProfileResultCallback profileCallback = new ProfileResultCallback() {
				@Override
				public void onSuccess(Vector<ContactProfile> result) {
					LoggerHolder.getLogger().info(LOG_TAG, "Contact profile success for " + contactId.getValue());
					// Only the first profile is applied. An empty or null result still ends with
					// onFinished, so a non-null callback learns that the request ended on every
					// path.
					if (result != null && result.size() > 0) {
						ContactProfile profile = result.get(0);
						contact.updateFromProfile(profile);
					}
					if (callback != null) callback.onFinished();
				}
				@Override
				public void onFailure() {
					LoggerHolder.getLogger().warn(LOG_TAG, "Impossible to get contact profile for " + contactId.getValue());
					if (callback != null) callback.onFinished();
				}
			};
			
			// onStarted is signalled only after the request has been handed to the service. The
			// skip branch instead reports onSkipped alone, with no onStarted or onFinished.
			fetchProfiles(profileCallback, contacts);
			if (callback != null) callback.onStarted();
		} else {
			if (callback != null) callback.onSkipped();
		}
	}

	@Override
	public void getProfilesByCollaborationIds(List<String> collaborationIds, ProfileResultCallback listener) {
		Vector<ContactId> contacts = new Vector<ContactId>();
		// Each id becomes one COLLABORATION_ID entry in a single request. An empty list still
		// sends a request with no entries, and a null list throws NullPointerException in this
		// loop.
		for (String id : collaborationIds) {
			ContactId contactId = new ContactId();
			contactId.setType(ContactIdType.COLLABORATION_ID.toString());
			contactId.setValue(id);
			contacts.add(contactId);
		}
		fetchProfiles(listener, contacts);
	}
}
