/*
 * Implements the instant messaging service over REST. Most public methods build a URL from the
 * endpoint registered for ICS_INSTANT_MESSAGING_REST, create a new RestAsyncRequest and send a
 * single GET, POST, PUT or DELETE. The reply arrives later in an anonymous ResultCallback. It logs
 * the outcome and passes it to the caller through one of the callbackWith or notify helpers. Read
 * calls turn the JSON body into participants, deferred messages or session references. Write calls
 * report completion, with a null error meaning success. No state is kept between calls apart from
 * the four collaborators given to the constructor.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.InstantMessagingService;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icsinstantmessaging.DeferredMessage;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.neurospeech.wsclient.DateParser;

import org.apache.hc.core5.http.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class InstantMessagingRestAdapter implements InstantMessagingService
{
	private final static String LOG_TAG = "IcsInstantMessagingServiceRESTAdapter";

	/**
	 * Every RestAsyncRequest in this class receives proxyFramework, httpClientFactory and
	 * actionDispatcher unchanged. Only endpointResolver is used to build URLs, through getBaseUrl.
	 */
	private final FrameworkSession proxyFramework;
	private final ServiceRegistry endpointResolver;
	private final IMyicHttpClientFactory httpClientFactory;
	private final IDeviceIdentity actionDispatcher;

	public InstantMessagingRestAdapter(FrameworkSession proxyFramework,
			ServiceRegistry endpointResolver, IMyicHttpClientFactory httpClientFactory,
			IDeviceIdentity actionDispatcher)
	{
		this.proxyFramework = proxyFramework;
		this.endpointResolver = endpointResolver;
		this.httpClientFactory = httpClientFactory;
		this.actionDispatcher = actionDispatcher;
	}

	private String getBaseUrl()
	{
		// A missing endpoint gives an empty base, so a URL such as "/calls" is built instead of
		// one that starts with the text null.
		String url = endpointResolver.getServiceUrl(IcsServiceTag.ICS_INSTANT_MESSAGING_REST);
		return url == null ? "" : url;
	}

	/**
	 * The callbackWith helpers put the error and the data into one ServiceResult. Callers pass
	 * either an error with null data, or a null error with data.
	 */
	private void callbackWithString(ResultCallback<String> callback, IcsServiceException error,
			String data)
	{
		callback.onResult(new ServiceResult<String>(error, data));
	}

	private void callbackWithMessages(ResultCallback<List<DeferredMessage>> callback,
			IcsServiceException error, List<DeferredMessage> data)
	{
		callback.onResult(new ServiceResult<List<DeferredMessage>>(error, data));
	}

	/**
	 * The ArrayList built by listParticipants is delivered as a List<String>.
	 */
	private void callbackWithSessions(ResultCallback<List<String>> callback,
			IcsServiceException error, ArrayList<String> data)
	{
		callback.onResult(new ServiceResult<List<String>>(error, data));
	}

	private void callbackWithParticipants(ResultCallback<Vector<Participant>> callback,
			IcsServiceException error, Vector<Participant> data)
	{
		callback.onResult(new ServiceResult<Vector<Participant>>(error, data));
	}

	/**
	 * For CompletionCallback, completion is always reported through onError. A null error means the
	 * request succeeded.
	 */
	private void notifyError(CompletionCallback callback, IcsServiceException error)
	{
		callback.onResult(new ServiceError(error));
	}

	/**
	 * Builds the same ServiceError as notifyError, and here too a null error reports success.
	 */
	private void notifyFailure(CompletionCallback callback, IcsServiceException error)
	{
		callback.onResult(new ServiceError(error));
	}

	/**
	 * The sender comes from the message's nested from object. firstName becomes the nickname and
	 * id.instantMessagingId becomes the sender. Any exception thrown here reaches the catch in
	 * listMessages, which reports it as an error.
	 */
	private void fillMessageFields(DeferredMessage msg, JsonParser from) throws Exception
	{
		msg.setFromNickName(from.getString("firstName"));

		msg.setFrom(from.getObject("id").getString("instantMessagingId"));
	}

	@Override
	public void fetchMessageHistory(String sessionId, String callId,
			final ResultCallback<Vector<Participant>> callback)
	{
		// GETs {base}/calls/{callId}/participants. sessionId is not used.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls/").append(callId)
				.append("/participants");

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG,
							"Impossible to get REST im participants");
					callbackWithParticipants(callback, result.getException(), null);
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Get IM participants SUCCESS");

					Vector<Participant> participants = new Vector<Participant>();

					JsonParser parser = result.getData().getParser();

					try
					{
						// The array size is read again on every pass. Each element adds one
						// Participant holding only its participantId as the collaboration id, so
						// two entries give a two-element Vector.
						for (int i = 0; i < parser.getArraySize("participants"); ++i)
						{
							JsonParser object = parser.getObjectAtIndex("participants", i);

							Participant participant = new Participant();
							participant.setCollaborationId(object.getString("participantId"));
							participants.add(participant);
						}

						callbackWithParticipants(callback, null, participants);
					}
					catch (Exception e)
					{
						// A parsing exception drops any participants already built and reports the
						// error with null data.
						callbackWithParticipants(callback, new IcsServiceException(e), null);
					}
				}
			}
		});
	}

	@Override
	public void getConversationId(String sessionId, final ResultCallback<String> callback)
	{
		// POSTs to {base}/calls with no body. The new id is taken from the Location response
		// header, not from the JSON body.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls");
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.post(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to create REST im session");
					callbackWithString(callback, result.getException(), null);
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Create IM session SUCCESS");

					// Get Location Header which contains the session ID
					String header = null;
					Header[] headers = result.getData().getHeaders();
					if (headers != null)
					{
						for (final Header h : headers)
						{
							// The header name is matched case-insensitively and the first match
							// wins.
							if (h.getName().equalsIgnoreCase("Location"))
							{
								header = h.getValue();
								// Keeps the text after the last slash, so a Location ending in
								// /calls/abc123 gives abc123. A value with no slash is kept whole,
								// because lastIndexOf returns -1 and the substring starts at 0.
								header = header.substring(header.lastIndexOf("/") + 1);
								break;
							}
						}
					}
					// A response without a Location header counts as a failure even though the
					// HTTP call itself succeeded.
					if (header != null)
					{
						callbackWithString(callback, null, header);
					}
					else
					{
						LoggerHolder.getLogger().error(LOG_TAG, "No Location header found");
						callbackWithString(callback, new IcsServiceException(new Exception(
								"No Location header found")), null);
					}
				}
			}
		});
	}

	@Override
	public void setConversationTopic(String sessionId, String topic,
			final CompletionCallback callback)
	{
		// DELETEs {base}/calls/{topic}, with topic used as the path segment. sessionId is not
		// used.
		String url = getBaseUrl() + "/calls/" + topic;
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.delete(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to exit REST im");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Exit IM SUCCESS");
					// Success is reported through notifyFailure with a null error.
					notifyFailure(callback, null);
				}
			}
		});
	}

	@Override
	public void addParticipants(String sessionId, Vector<String> messageIds,
			final CompletionCallback callback)
	{
		// Build URL
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/deferred").append("?read=true");

		// Build JSON request body
		StringBuilder jsonEntity = new StringBuilder("{\"ids\":[");
		// The counter puts commas only between ids. For example, ids a and b give
		// {"ids":["a","b"]}, and an empty Vector gives {"ids":[]}.
		int i = 0;
		for (String messageId : messageIds)
		{
			if (i > 0)
			{
				jsonEntity.append(",");
			}
			jsonEntity.append("\"").append(messageId).append("\"");
			i++;
		}
		jsonEntity.append("]}");

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		// The body is attached to the request before put is called with the URL and callback.
		request.setJsonBody(jsonEntity.toString());
		request.put(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG,
							"Impossible to mark Deferred Message as READ in REST request");
					notifyError(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG,
							"Mark Deferred Message as READ in REST SUCCESS");
					notifyError(callback, null);
				}
			}
		});
	}

	@Override
	public void getPresenceState(String sessionId, final ResultCallback<PresenceState> callback)
	{

	}

	@Override
	public void sendMessage(String sessionId, String participantId, String text,
			final CompletionCallback callback)
	{
		// POSTs to {base}/calls/{participantId}/send. The text is encoded under the key message by
		// the configured JSON encoder rather than joined into a string by hand.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls/").append(participantId)
				.append("/send");
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		String data = MyIcContext.getConfiguration().createJSONEncoder().encode("message", text);
		request.setJsonBody(data);
		request.post(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to send REST im");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Send IM SUCCESS");
					notifyFailure(callback, null);
				}
			}
		});
	}

	@Override
	public void sendFile(String sessionId, String sessionId2, String participantIdToAdd,
			final CompletionCallback callback)
	{
		// POSTs a one-element participantIds array to {base}/calls/{sessionId2}/participants.
		// sessionId is not used.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls/").append(sessionId2)
				.append("/participants");
		String data = "{\"participantIds\":[\"" + participantIdToAdd + "\"]}";
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setJsonBody(data);
		request.post(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger()
							.error(LOG_TAG, "Impossible to add REST im participant");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Add IM participant SUCCESS");
					notifyFailure(callback, null);
				}
			}
		});
	}

	@Override
	public void forwardMessage(String sessionId, String sessionId2, String participantIdToDrop,
			final CompletionCallback callback)
	{
		StringBuilder url = new StringBuilder(getBaseUrl());
		url.append("/calls/");
		url.append(sessionId2);
		url.append("/participants");
		url.append("?partIds=");
		// The participant to drop goes in the query string, since this DELETE sends no body. For
		// example, call c1 and participant p2 give {base}/calls/c1/participants?partIds=p2.
		url.append(participantIdToDrop);

		LoggerHolder.getLogger().verbose(LOG_TAG, "sendDeleteRequest with URL ;" + url);

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.delete(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to drop REST im participant");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Drop IM participant SUCCESS");
					notifyFailure(callback, null);
				}
			}
		});
	}

	@Override
	public void listMessages(String sessionId, final ResultCallback<List<DeferredMessage>> callback)
	{
		// GETs {base}/deferred and maps each element of the messages array to a DeferredMessage,
		// keeping array order.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/deferred");
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG,
							"Impossible to GET Deferred Message in REST request");
					callbackWithMessages(callback, result.getException(), null);
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG,
							"GET Deferred Message in REST SUCCESS");

					List<DeferredMessage> messages = new ArrayList<DeferredMessage>();

					JsonParser parser = result.getData().getParser();

					try
					{
						for (int i = 0; i < parser.getArraySize("messages"); ++i)
						{
							JsonParser msg = parser.getObjectAtIndex("messages", i);

							DeferredMessage message = new DeferredMessage();
							message.setId(msg.getString("messageId"));
							// The date string is parsed by DateParser. If parsing fails, the catch
							// below handles it like any other field error.
							message.setDate(DateParser.parse(msg.getString("date")));
							message.setUnread(msg.getBoolean("unread"));
							message.setMessage(msg.getString("message"));

							// The sender details sit in a nested from object, and
							// fillMessageFields copies them onto the message.
							JsonParser from = msg.getObject("from");

							fillMessageFields(message, from);

							messages.add(message);
						}

						callbackWithMessages(callback, null, messages);
					}
					catch (Exception e)
					{
						// One bad element fails the whole list, and any messages already parsed
						// are dropped.
						callbackWithMessages(callback, new IcsServiceException(e), null);
					}
				}
			}
		});
	}

	@Override
	public void listParticipants(String sessionId, final ResultCallback<List<String>> callback)
	{
		// GETs {base}/calls and collects the callRef of each imSessions element in array order.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls");
		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.get(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get REST im sessions");
					callbackWithSessions(callback, result.getException(), null);
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Get IM sessions SUCCESS");

					ArrayList<String> sessions = new ArrayList<String>();

					JsonParser parser = result.getData().getParser();

					try
					{
						for (int i = 0; i < parser.getArraySize("imSessions"); ++i)
						{
							JsonParser object = parser.getObjectAtIndex("imSessions", i);
							sessions.add(object.getString("callRef"));
						}

						callbackWithSessions(callback, null, sessions);
					}
					catch (Exception e)
					{
						callbackWithSessions(callback, new IcsServiceException(e), null);
					}
				}
			}
		});
	}

	@Override
	public IcsServiceTag getTag()
	{
		// The same tag is used by getBaseUrl to look up this adapter's endpoint.
		return IcsServiceTag.ICS_INSTANT_MESSAGING_REST;
	}

	@Override
	public void removeParticipants(String sessionId, Vector<String> messageIds,
			final CompletionCallback callback)
	{
		StringBuilder url = new StringBuilder(getBaseUrl());

		url.append("/deferred");

		// Ids are joined with commas into the query string, so a and b give ?msgIds=a,b. An empty
		// Vector leaves ?msgIds= with no value.
		url.append("?msgIds=");
		int i = 0;
		for (String messageId : messageIds)
		{
			if (i > 0)
			{
				url.append(",");
			}
			url.append(messageId);
			i++;
		}

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.delete(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG,
							"Impossible to DELETE Deferred Message in REST request");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG,
							"DELETE Deferred Message in REST SUCCESS");
					notifyFailure(callback, null);
				}
			}
		});
	}

	@Override
	public void leaveConversation(String conversationId, CompletionCallback callback)
	{

	}

	@Override
	public void setPresenceState(String conversationId, PresenceState presenceState,
			CompletionCallback resultCallback)
	{

	}

	@Override
	public void closeConversation(String conversationID, CompletionCallback callback)
	{

	}

	@Override
	public void setMuted(String conversationId, String imTypingState, boolean mute,
			final CompletionCallback callback)
	{
		// POSTs to {base}/calls/{imTypingState}/state, with the second argument used as the path
		// segment. conversationId is not used.
		StringBuilder url = new StringBuilder(getBaseUrl()).append("/calls/")
				.append(imTypingState).append("/state");

		// The boolean is written without quotes, so mute true gives {"imTypingState":true}.
		String data = "{\"imTypingState\":" + mute + "}";

		RestAsyncRequest request = new RestAsyncRequest(proxyFramework, httpClientFactory,
				actionDispatcher);
		request.setJsonBody(data);
		request.post(url.toString(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result)
			{
				if (result.hasException())
				{
					LoggerHolder.getLogger().error(LOG_TAG,
							"Impossible to send IsTyping REST request");
					notifyFailure(callback, result.getException());
				}
				else
				{
					LoggerHolder.getLogger().info(LOG_TAG, "Send isTyping SUCCESS");
					notifyFailure(callback, null);
				}
			}
		});
	}
}
