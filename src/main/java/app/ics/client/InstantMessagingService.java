/*
 * Declares a tagged instant messaging service. It covers conversation lookup and topic; adding,
 * listing and removing participants; reading and setting presence; sending text, files and
 * forwards; listing deferred messages; and leaving, closing and muting. Every operation takes an
 * id first and returns void, delivering either a value or plain completion to its callback.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsinstantmessaging.DeferredMessage;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import com.lorrero.ice_ws.types.PresenceState;

import java.util.List;
import java.util.Vector;

public interface InstantMessagingService extends TaggedService {

    /**
     * The result for the given peer is a Vector of Participant objects, not message entries.
     */
    void fetchMessageHistory(String id, String peer, ResultCallback<Vector<Participant>> callback);

    void getConversationId(String id, ResultCallback<String> callback);

    void setConversationTopic(String id, String topic, CompletionCallback callback);

    void addParticipants(String id, Vector<String> participants, CompletionCallback callback);

    void getPresenceState(String id, ResultCallback<PresenceState> callback);

    void sendMessage(String id, String recipient, String text, CompletionCallback callback);

    void sendFile(String id, String recipient, String file, CompletionCallback callback);

    void forwardMessage(String id, String recipient, String messageId, CompletionCallback callback);

    /**
     * Deferred messages arrive as a List, while participants added or removed elsewhere in this
     * interface travel as a Vector.
     */
    void listMessages(String id, ResultCallback<List<DeferredMessage>> callback);

    void listParticipants(String id, ResultCallback<List<String>> callback);

    void removeParticipants(String id, Vector<String> participants, CompletionCallback callback);

    void leaveConversation(String id, CompletionCallback callback);

    void setPresenceState(String id, PresenceState presenceState, CompletionCallback callback);

    void closeConversation(String id, CompletionCallback callback);

    /**
     * muted is a primitive boolean, so it can't be null, unlike the boxed flags in other
     * interfaces of this package.
     */
    void setMuted(String id, String participant, boolean muted, CompletionCallback callback);
}
