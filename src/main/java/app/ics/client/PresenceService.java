/*
 * Declares a tagged service that takes a set of contact ids and delivers a list of presence
 * entries to a callback.
 */
package app.ics.client;

import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icspresence.ContactId;
import com.lorrero.ics_frk.proxy.presence.PresenceEntry;

import java.util.List;
import java.util.Set;

public interface PresenceService extends TaggedService {

    void getPresences(String id, Set<ContactId> contactIds, ResultCallback<List<PresenceEntry>> callback);
}
