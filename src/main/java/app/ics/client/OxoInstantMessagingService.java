/*
 * Declares a tagged Oxo instant messaging service whose operations each take an id first and hand
 * results or completion to callbacks.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImMessagesResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImSummaryResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.SendImResponse;
import com.lorrero.ice_ws.types.State;

import java.util.List;

public interface OxoInstantMessagingService extends TaggedService {

    void createOxoConversation(String id, String[] recipients, String text, boolean notify, CompletionCallback callback);

    /**
     * The peer, the unreadOnly flag, offset and count all go in one call, and the results arrive
     * as a single GetImMessagesResponse.
     */
    void listOxoMessages(String id, String peer, boolean unreadOnly, int offset, int count, ResultCallback<GetImMessagesResponse> callback);

    void setOxoState(String id, State state, List<String> messageIds, CompletionCallback callback);

    /**
     * Takes a recipient and text, yet delivers a SendImResponse.
     */
    void getOxoConversation(String id, String recipient, String text, ResultCallback<SendImResponse> callback);

    void getOxoStatus(String id, ResultCallback<GetImSummaryResponse> callback);
}
