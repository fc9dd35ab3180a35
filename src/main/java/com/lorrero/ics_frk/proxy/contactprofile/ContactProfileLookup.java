/*
 * Declares the contract for asynchronous contact-profile lookups. Queries by phone number, login
 * name, or one or more collaboration ids report their profiles through ProfileResultCallback.
 * getProfileForContact enriches a given contact and reports through ProfileCallback whether the
 * lookup was started and finished, or skipped.
 */
package com.lorrero.ics_frk.proxy.contactprofile;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ics_frk.contact.IContact;

import java.util.List;
import java.util.Vector;

public interface ContactProfileLookup {
	public interface ProfileResultCallback {
		void onSuccess(Vector<ContactProfile> result);
		void onFailure();
	}
	
	public interface Completion {
		void onDone();
	}
	
	public interface ProfileCallback {
		void onStarted();
		void onFinished();
		void onSkipped();
	}
	
	void getProfileForContact(IContact contact, ProfileCallback callback);
	
	void getProfileByPhoneNumber(String phone, ProfileResultCallback listener);
	void getProfileByLoginName(String loginName, ProfileResultCallback listener);
	void getProfileByCollaborationId(String collaborationId, ProfileResultCallback listener);
	void getProfilesByCollaborationIds(List<String> collaborationIds, ProfileResultCallback listener);
}
