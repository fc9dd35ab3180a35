/*
 * Declares a tagged supervision service. It starts supervising one user in a group, adds a list of
 * users under a role, and lists supervision groups through a callback.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ics_frk.proxy.supervision.SupervisionGroup;

import java.util.List;

public interface SupervisionService extends TaggedService {

    void startSupervision(String id, String groupId, String userId, CompletionCallback callback);

    void addSupervisedUsers(String id, String groupId, String role, List<String> users, CompletionCallback callback);

    void listSupervisions(String id, ResultCallback<List<SupervisionGroup>> callback);
}
