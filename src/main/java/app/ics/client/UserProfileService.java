/*
 * Declares a tagged service that sets a vector of attributes on a profile identified by profileId.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import com.lorrero.ice_ws.services.icsuserprofile.Attribute;

import java.util.Vector;

public interface UserProfileService extends TaggedService {

    void setUserProfiles(String id, String profileId, Vector<Attribute> attributes, CompletionCallback callback);
}
