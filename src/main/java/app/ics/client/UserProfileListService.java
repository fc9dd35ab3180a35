/*
 * Extends the profile setter with a listing call that takes a vector of names and delivers a
 * vector of attributes.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsuserprofile.Attribute;

import java.util.Vector;

public interface UserProfileListService extends UserProfileService {

    void listUserProfiles(String id, Vector<String> names, ResultCallback<Vector<Attribute>> callback);
}
