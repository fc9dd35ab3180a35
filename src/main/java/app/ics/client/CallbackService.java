/*
 * Declares a tagged service that deletes one callback request by number and type, deletes all of
 * them, or lists them through a callback.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest;

import java.util.Vector;

public interface CallbackService extends TaggedService {

    void deleteCallbackRequest(String id, String number, String type, CompletionCallback callback);

    void deleteAllCallbackRequests(String id, CompletionCallback callback);

    void listCallbackRequests(String id, ResultCallback<Vector<CallBackRequest>> callback);
}
