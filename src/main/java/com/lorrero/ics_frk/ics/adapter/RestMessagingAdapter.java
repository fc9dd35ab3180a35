/*
 * Implements MessagingService over a REST endpoint whose calls work on a mailbox's voice
 * greetings: listing them, fetching one greeting's url, deleting one or all, saving a recording
 * and activating one, plus looking up a mailbox id. Each of these calls builds a URL under the
 * messaging base URL, sends one asynchronous RestAsyncRequest and logs the outcome. From the
 * request's result handler, a post helper passes the caller's callback either an error or the
 * parsed data. Transport errors are forwarded unchanged, while parse errors are wrapped in
 * IcsServiceException.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.MessagingService;
import app.services.JsonParser;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.RestAsyncRequest;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.messaging.GreetingOrderComparator;
import com.lorrero.ics_frk.proxy.messaging.MessageCounters;
import com.lorrero.ics_frk.proxy.messaging.MessageKey;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RestMessagingAdapter implements MessagingService {
	
	private static final String LOG_TAG = "IcsMessagingServiceRESTAdapter";

	/**
	 * The session, client factory and actionExecutor are handed to each RestAsyncRequest this
	 * adapter creates.
	 */
	private final FrameworkSession      serviceContext;
	
    /**
     * Asked for the messaging URL on every request.
     */
    private final ServiceRegistry     serviceUrlResolver;

	private final IMyicHttpClientFactory httpClientFactory;
	
	private final IDeviceIdentity       actionExecutor;

	public RestMessagingAdapter(FrameworkSession ctx, ServiceRegistry resolver,
		                      IMyicHttpClientFactory fact, IDeviceIdentity exec) {

		serviceContext     = ctx;
		serviceUrlResolver = resolver;
		httpClientFactory  = fact;
		actionExecutor     = exec;
	}
	
	
	/**
	 * The post helpers wrap an error and a value in one result for the caller; on failure the
	 * value passed is null, and on success the error is null.
	 */
	private void postGreetingsResult(final ResultCallback<List<VoiceGreeting>> callback, IcsServiceException err, List<VoiceGreeting> data) {
		callback.onResult(new ServiceResult<List<VoiceGreeting>>(err, data));
	}

	/**
	 * CompletionCallback carries only an error. A null error means the operation succeeded.
	 */
	private void postVoidResult(final CompletionCallback callback, IcsServiceException err) {
		callback.onResult(new ServiceError(err));
	}		
	
	private void postUrlResult(final ResultCallback<String> callback, IcsServiceException err, String data) {
		callback.onResult(new ServiceResult<String>(err, data));
	}		
	
	private void postMailboxIdResult(final ResultCallback<String> callback, IcsServiceException err, String data) {
		callback.onResult(new ServiceResult<String>(err, data));
	}	
	
	private void postGreetingStringResult(final ResultCallback<String> callback, IcsServiceException err, String data) {
		callback.onResult(new ServiceResult<String>(err, data));
	}			
		
	
	/**
	 * With no registered URL the base is "", leaving each request URL relative, e.g.
	 * "/<mailboxId>/greetings".
	 */
	private String getMessagingBaseUrl() {
		String baseUrl = serviceUrlResolver.getServiceUrl(IcsServiceTag.ICS_MESSAGING_REST);
		if (baseUrl == null) {
			baseUrl = "";
		}
		return baseUrl;
	}
	
	
	@Override
	public void fetchMessagesPage(String mailboxId, int pageIndex, int pageSize, ResultCallback<Vector<MsgHeader>> callback) {
		
	}

	/**
	 * Sends GET to base/<mailboxId>/greetings with the mailbox id URL-encoded. It builds a
	 * VoiceGreeting from each item of the "greetings" array and sorts the greetings with
	 * GreetingOrderComparator before delivery.
	 */
	@Override
	public void listAttachments(String userId, String mailboxId, final ResultCallback<List<VoiceGreeting>> callback) {
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		
		String url = getMessagingBaseUrl() + "/" 
				   + StringUtils.urlEncode(mailboxId) + "/greetings";
		
		restReq.get(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				// A transport error is passed on as given, without wrapping.
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get REST GreetingsList");
					postGreetingsResult(callback, result.getException(), null);
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Get GreetingsList REST");
					
					JsonParser node = result.getData().getParser();
			    	List<VoiceGreeting> greetingList = new ArrayList<VoiceGreeting>();					
					
				    try{		
				    	// An empty greetings array delivers an empty list with a null error.
				    	for(int i=0;i<node.getArraySize("greetings");i++){   
				        	JsonParser greeting = node.getObjectAtIndex("greetings",i);
				        	greetingList.add(new VoiceGreeting(greeting));
				        }	
							
				        // Sorting happens only after every item has parsed; a failure on any item
				        // discards the list and reports only the wrapped exception.
				        Collections.sort(greetingList,new GreetingOrderComparator());

				        postGreetingsResult(callback, null, greetingList);
				    } catch (Exception e) {
				    	LoggerHolder.getLogger().error(LOG_TAG, "Unable to parse Mailbox JSON object");
				    	postGreetingsResult(callback, new IcsServiceException(e), null);
				    }
					
				}
			}
		});
	}
	
	
	/**
	 * Sends GET to base/<encoded mailboxId>/greetings/<pkt>, with pkt appended as given, and
	 * delivers the reply's "url" string field.
	 */
	@Override
	public void getMessageStatus(String userId, String mailboxId, final String pkt, final ResultCallback<String> callback) {
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		
		String url = getMessagingBaseUrl() + "/" 
				   + StringUtils.urlEncode(mailboxId) + "/greetings/" + pkt;
		
		restReq.get(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Cannot retrieve " + pkt + " url");
					postUrlResult(callback, result.getException(), null);
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Retrieve " + pkt + " url SUCCESS");
					
					JsonParser node = result.getData().getParser();
			    	// This url holds the greeting's url from the reply; it shadows the request url
			    	// of the enclosing method.
			    	String url = null;				
					
				    try{		
				    	// Any exception while reading the field is reported as a wrapped
				    	// IcsServiceException instead of a url.
				    	url = node.getString("url");
				        postUrlResult(callback, null, url);
				    } catch (Exception e) {
				    	LoggerHolder.getLogger().error(LOG_TAG, "Unable to parse greeting url");
				    	postUrlResult(callback, new IcsServiceException(e), null);
				    }
					
				}
			}
		});
	}
	
	
	/**
	 * Sends GET to the messaging base URL itself and delivers an id taken from the reply's
	 * "mailboxes" array.
	 */
	@Override
	public void getMessageText(String userId, final ResultCallback<String> callback) {
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		restReq.get(getMessagingBaseUrl(), new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get REST MailboxId");
					postMailboxIdResult(callback, result.getException(), null);
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Get REST MailboxId");
					
					JsonParser node = result.getData().getParser();
			    	// Stays "" when the mailboxes array is empty, so success then delivers an
			    	// empty id.
			    	String mbId = "";				
					
				    try{		
				    	// keeps the id of the last listed mailbox
				    	for(int i=0;i<node.getArraySize("mailboxes");i++){   
				        	JsonParser mb = node.getObjectAtIndex("mailboxes",i);
				        	mbId = mb.getString("id");
				        }			    	
				        postMailboxIdResult(callback, null, mbId);
				    } catch (Exception e) {
				    	LoggerHolder.getLogger().error(LOG_TAG, "Unable to parse Mailbox JSON object");
				    	postMailboxIdResult(callback, new IcsServiceException(e), null);
				    }
					
				}
			}
		});
	}
	
	
	@Override
	public void getMessage(String userId, final ResultCallback<MessageKey> callback) {
		
	}
	
	
	/**
	 * Same tag that getMessagingBaseUrl uses to look up the messaging URL.
	 */
	@Override
	public IcsServiceTag getTag() {
		return IcsServiceTag.ICS_MESSAGING_REST;
	}
	
	
	@Override
	public void replyToMessage(String userId, String mailboxId, String pkt, CompletionCallback callback) {
		
	}
	
	
	@Override
	public void isMessageSent(String userId, final ResultCallback<Boolean> callback) {
	}
	
	
	@Override
	public void deleteMessage(String userId, CompletionCallback callback) {
		
	}
	
	
	/**
	 * Sends DELETE to base/<mailboxId>/greetings/<pkt>, with both placed in the path as given. It
	 * reports only success or the request's error, and the reply body is not read.
	 */
	@Override
	public void editMessage(String userId, String mailboxId, String pkt, final CompletionCallback callback) {
		String url = getMessagingBaseUrl() + "/" 
				   + mailboxId + "/greetings/" + pkt;
		
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);	
		restReq.delete(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Cannot delete greeting wav file for : " + pkt);
					postVoidResult(callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Delete Greeting : " + pkt + " SUCCESS");
					postVoidResult(callback, null);
				}
			}
		});
	}
	
	
	/**
	 * Sends DELETE to the mailbox's greetings collection URL, with no greeting key, and reports
	 * only success or the request's error.
	 */
	@Override
	public void moveMessage(String userId, String mailboxId, final CompletionCallback callback) {
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		
		String url = getMessagingBaseUrl() + "/" 
				   + mailboxId + "/greetings";
		
		restReq.delete(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Cannot delete all greetings");
					postVoidResult(callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Delete all greetings SUCCESS");
					postVoidResult(callback, null);
				}
			}
		});
		
	}
	
	
	/**
	 * Sends POST with msgBytes as the binary body to base/<mailboxId>/greetings/<pkt>/save and
	 * reports success or the request's error.
	 */
	@Override
	public void sendAttachment(String userId, String mailboxId, String pkt, byte[] msgBytes,
			final CompletionCallback callback) {
		String url = getMessagingBaseUrl() + "/" 
				   + mailboxId + "/greetings/" + pkt + "/save";
		
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		// The body is set before post, which sends the request.
		restReq.setBinaryBody(msgBytes);
		restReq.post(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Impossible to save recording");
					postVoidResult(callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "save recording SUCCESS");
					postVoidResult(callback, null);
				}
			}
		});
	}
	
	
	/**
	 * Sends POST with no body set to base/<mailboxId>/greetings/<pkt>/activate and reports success
	 * or the request's error.
	 */
	@Override
	public void markMessageRead(String userId, String mailboxId, String pkt, final CompletionCallback callback) {
		RestAsyncRequest restReq = new RestAsyncRequest(serviceContext, httpClientFactory, actionExecutor);
		
		String url = getMessagingBaseUrl() + "/" 
				   + mailboxId + "/greetings/" + pkt + "/activate";
		
		restReq.post(url, new ResultCallback<RestResponse>() {
			@Override
			public void onResult(ServiceResult<RestResponse> result) {
				if (result.hasException()) {
					LoggerHolder.getLogger().error(LOG_TAG, "Cannot activate greeting : " + pkt);
					postVoidResult(callback, result.getException());
				} else {
					LoggerHolder.getLogger().info(LOG_TAG, "Greeting activation : " + pkt + " SUCCESS");
					postVoidResult(callback, null);
				}
			}
		});
	}
	
	
	@Override
	public void addMessageRecipients(String userId, Vector<String> ids, CompletionCallback callback) {
		
	}
	
	
	@Override
	public void archiveMessage(String userId, CompletionCallback callback) {
		
	}
	
	
	@Override
	public void createMessage(String userId, String mailboxId, String pkt, String name, ResultCallback<MessageKey> callback) {
		
	}
	
	
	@Override
	public void listMessageRecipients(String userId, String mailboxId, ResultCallback<Vector<String>> callback) {
	}
	
	
	@Override
	public void queryMessages(String userId, Vector<String> ids, ResultCallback<MessageCounters> callback) {
		
	}
	
	
	@Override
	public void cancelMessage(String userId, CompletionCallback callback) {
		
	}
}
