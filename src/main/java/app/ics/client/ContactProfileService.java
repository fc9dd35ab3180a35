/*
 * Declares a tagged service with one call that takes a vector of contact ids and delivers a vector
 * of profiles to a callback.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icscontactprofile.ContactId;
import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;

import java.util.Vector;

public interface ContactProfileService extends TaggedService {

    void syncContactProfiles(String id, Vector<ContactId> contactIds, ResultCallback<Vector<ContactProfile>> callback);
}
