/*
 * Declares a tagged group service; getGroup and listGroups deliver results as a JsonParser rather
 * than as typed objects.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.services.JsonParser;

import java.util.List;

public interface GroupService extends TaggedService {

    void addGroupMember(String id, String member, CompletionCallback callback);

    void getGroup(String id, ResultCallback<JsonParser> callback);

    /**
     * The member list comes before the group id, the reverse of addGroupMember's argument order.
     */
    void removeGroupMembers(List<String> members, String groupId, CompletionCallback callback);

    void listGroups(String id, ResultCallback<JsonParser> callback);

    void addGroupMembers(List<String> members, String groupId, CompletionCallback callback);
}
