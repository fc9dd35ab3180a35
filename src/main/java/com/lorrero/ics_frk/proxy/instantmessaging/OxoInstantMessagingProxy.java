package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImDeletedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImSentHandler;
import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImUpdatedHandler;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Conversation;
import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImMessagesResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.GetImSummaryResponse;
import com.lorrero.ice_ws.services.oxoinstantmessaging.ImUpdated;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.lorrero.ice_ws.services.oxoinstantmessaging.MessageContact;
import com.lorrero.ice_ws.services.oxoinstantmessaging.SendImResponse;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;
import app.ics.client.OxoInstantMessagingService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class OxoInstantMessagingProxy implements ImSessionManager {
	protected static final String TAG = OxoInstantMessagingProxy.class.getSimpleName();
	public static final int PAGE_SIZE = 50;
	private FrameworkSession context;
	private ServiceRegistry serviceRegistry;
	private ArrayItemList<ImSessionImpl> sessions=new ArrayItemList<ImSessionImpl>();
	private IUser user;
	private OxoInstantMessagingService imService;
	private EventSender eventSender;

	public OxoInstantMessagingProxy(FrameworkSession context,ServiceRegistry serviceRegistry,ServiceFactory serviceFactory,IQueue eventQueue) {
		this.context=context;
		this.serviceRegistry=serviceRegistry;
		this.user = MyIcContext.getInfrastructure().getUser();
		this.imService=serviceFactory.createOxoInstantMessagingService(serviceRegistry);
		this.eventSender=new EventSender(eventQueue,IEvent.Source.INSTANT_MESSAGING);
	}

	private String findSessionIdOfMessage(String msgId) {
		List<ImSessionImpl> sessions=null;
		synchronized (this.sessions) {
			sessions=this.sessions.getItems();
		}
		for(ImSessionImpl session:sessions)
		{
			ImMessage removed=session.removeMessage(msgId);
			if(removed!=null)
			{
				LoggerHolder.getLogger().verbose(TAG, "Msg "+msgId+" found in Session "+session.getName());
				if(session.getMessages().length==0)
				{
					LoggerHolder.getLogger().verbose(TAG, "No more message in current session -> delete Session");
					removeSession(session.getName());
				}
				if(!removed.isRead())
				{
					notifyUnreadCount(user.getDashboard().getIms()-1);
				}
				return session.getName();
			}
		}
		return null; 
	}

	private void removeSessionById(String imSessionId) {
		synchronized (this.sessions) {
			List<ImSessionImpl> sessions=this.sessions.getItems();
			for(ImSessionImpl session:sessions)
			{
				if(session.getName().equals(imSessionId))
				{
					this.sessions.removeItem(session);
					notifyUnreadCount(user.getDashboard().getIms()-session.getUnreadCount());
				}
			}
		}
	}

	private void onSingleMessagesDeleted(String convId,String[] ids) {
		LoggerHolder.getLogger().info(TAG, "Delete Single IM Msg SUCCESS");
		ImSessionImpl session=getSessionByContact(convId);
		if(session==null)
		{
			LoggerHolder.getLogger().warn(TAG, "   No session found matching convId; "+convId);
		}
		else 
		{
			LoggerHolder.getLogger().verbose(TAG,"   Msg deleted from ImSession");
			int nbUnreadDeleted=0;
			for(String id:ids)
			{
				ImMessage deletedMsg=session.removeMessage(id);
				if(deletedMsg!=null && !deletedMsg.isRead())
				{
					nbUnreadDeleted++;
				}
			}
			if(session.getMessages().length == 0)
			{
				synchronized (this.sessions) {
					this.sessions.removeItem(session);
				}
			}
			notifyUnreadCount(user.getDashboard().getIms()-nbUnreadDeleted);
		}
		this.eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_MSG_DELETED);
	}

	private void onSummaryReceived(ServiceResult<GetImSummaryResponse> result) {
		synchronized (sessions) {
			sessions.setLoading(false);
		}
		GetImSummaryResponse response=result.getData();
		notifyUnreadCount(response.getTotalImUnreadNb());
		Vector<Conversation> conversations = response.getConversations();
		if(conversations==null)
		{
			return;
		}
		List<ImSessionImpl> sessions=new ArrayList<ImSessionImpl>();
		for(Conversation conversation:conversations)
		{
			ImSessionImpl session=getSessionByContact(conversation.getConversationId());
			if(session==null || session.getLastMessage()==null || 
					!session.getLastMessage().getId().equals(conversation.getLastMessage().getImId())
					|| session.getUnreadCount()!=conversation.getImUnreadNb())
			{
				sessions.add(new ImSessionImpl(conversation, user));
			}
			else
			{
				sessions.add(session);
			}
		}
		synchronized (this.sessions) {
			this.sessions.setItems(sessions);
		}
		markAllDelivered();
		this.eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_SUMMARY_SUCCESS);
	}

	private void onImMessagesReceived(final String sessionId,GetImMessagesResponse response) {
			ImSession session=getSessionByContact(sessionId);
			if(session==null)
			{
				LoggerHolder.getLogger().warn(TAG, "getImMessages ; Session not found");
			}
			else
			{
				session.setActive(response.getIms().size() < PAGE_SIZE);
				session.setClosed(true);
				for(Message ims:response.getIms())
				{
					MessageContact to=ims.getTo().get(0);
					session.appendReceivedMessage(ims);
					if(user.getImAddress().equals(ims.getFrom().getCollaborationId()))
					{
						session.addParticipant(MyIcContext.getContactManager().contactForOxoMessage(to.getContact()));
					}
				}
				session.sortMessages();
				addSession(session);
			}

	}

	private void markAllDelivered() {
		List<String> messagesToUpdate = new ArrayList<String>();
		ArrayList<ImMessage> foundMessages = new ArrayList<ImMessage>();
		for(ImSessionImpl session:this.sessions.getItems()) {
			collectUnreadMessages(messagesToUpdate, foundMessages, session,State.DELIVERED);
		}
		// a single "ALL" request marks every message as delivered
		messagesToUpdate.clear();
		messagesToUpdate.add("ALL");
		updateReadState(State.DELIVERED, messagesToUpdate,foundMessages,null);
	}
	
	private void updateReadState(final State state,final List<String> messagesToUpdate,final List<ImMessage> foundMessages,final SessionManagerListener listener) {
		if(!user.isOxoImAvailable())
		{
			return;
		}
		if (messagesToUpdate.size() == 0) {
			LoggerHolder.getLogger().verbose(TAG, ">updateImMsgToReadState ; there is NO msg to update");
			return;
		} 
		else 
		{
			LoggerHolder.getLogger().verbose(TAG, ">updateImMsgToReadState ; " + messagesToUpdate.size() + " msg to update");
			
		}
		imService.setOxoState(context.getSessionId(), state, messagesToUpdate, new CompletionCallback() {
			@Override
			public void onResult(ServiceError error) {
				if(error.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "updateIm FAILURE", error.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_UPDATEIM_FAILURE);
					if(listener!=null)
					{
						listener.onUpdated();
					}
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "updateIm SUCCESS");
					for(ImMessage message:foundMessages)
					{
						message.setState(state);
					}
					if(listener!=null)
					{
						listener.onUnreadCountChanged(messagesToUpdate.size());
					}
				}
			}
		});
	}

	private void notifyUnreadCount(Integer numberUnreadIm) {
		if(numberUnreadIm==null)
		{
			return;
		}
		boolean newEvents = user.getDashboard().setIms(numberUnreadIm);
		LoggerHolder.getLogger().info(TAG, "Nb unread im : " + numberUnreadIm);
		this.eventSender.emitWithExtras(IEvent.Tag.INSTANT_MESSAGING_UNREAD_IM_NOTIFY,new String[]{"newEvents","elementsCount","internalEvent"},new Object[]{newEvents,numberUnreadIm,true});
	}
	private void collectUnreadMessage(List<String> messagesToUpdate,List<ImMessage> foundMessages,State state,ImMessage message)
	{
		if(user.getImAddress().equals(message.getContact().getImAddress()))
		{
			return;
		}
		if(message.isRead() || (message.getState() == state) ) {
			return;
		}
		messagesToUpdate.add(message.getId());
		foundMessages.add(message);
	}
	
	private void collectUnreadMessages(List<String> messagesToUpdate,List<ImMessage> foundMessages,ImSession mySession,State state)
	{
		ImMessage messages[] = mySession.getMessages();
		if(messages.length > 0) {
			// many messages in the session
			for (ImMessage message : messages) {
				collectUnreadMessage(messagesToUpdate, foundMessages, state, message);
			}
		}
		else
		{
			// only 1 message in the session
			collectUnreadMessage(messagesToUpdate, foundMessages, state, mySession.getLastMessage());
		}
	}
	
	@Override
	public ImSessionImpl getSessionByContact(String imSessionId) {
		List<ImSessionImpl> sessions=this.sessions.getItems();
		for(ImSessionImpl session2:sessions)
		{
			if(session2.getName()!=null && session2.getName().equals(imSessionId))
			{
				return session2;
			}
		}
		LoggerHolder.getLogger().warn(TAG, ">getIMSession ; imSessionId (" + imSessionId + ") not found");
		return null;
	}
	/**
	 * Deletes all IM conversations and clears the local session list.
	 */
	@Override
	public  void clearSessions() {
		if(!user.isOxoImAvailable())
		{
			return ;
		}
		
		imService.createOxoConversation(this.context.getSessionId(), null, null, true, new CompletionCallback() {

			@Override
			public void onResult(ServiceError error) {
				if(error.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Delete ALL Conversation IM FAILURE",error.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_DELETE_ALL_SESSIONIM_FAILURE);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Delete ALL Conversation IM SUCCESS");
					LoggerHolder.getLogger().verbose(TAG,"   Sessions deleted");
					synchronized (OxoInstantMessagingProxy.this.sessions) {
						OxoInstantMessagingProxy.this.sessions.clear();
					}
					notifyUnreadCount(0);
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_DELETE_ALL_SESSIONIM_SUCCESS);
				}
			}
		});
		
	}

	/**
	 * get ImSession list.
	 *
	 * @return the return
	 */
	@Override
	public ItemList<ImSessionImpl> getSessions() {
		return this.sessions;
	}



	/**
	 * Remove the specified imSession.
	 *
	 * @param sessionId
	 *            the imSession Id
	 */
	@Override
	public  void removeSession(final String sessionId) {
		if(!user.isOxoImAvailable())
		{
			return ;
		}
		imService.createOxoConversation(context.getSessionId(), null, sessionId, false, new CompletionCallback() {

			@Override
			public void onResult(ServiceError error) {
				if(error.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Delete Conversation IM FAILURE",error.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_DELETE_SESSIONIM_FAILURE);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Delete Conversation IM SUCCESS");
					ImSessionImpl session=getSessionByContact(sessionId);
					if(session==null)
					{
						LoggerHolder.getLogger().warn(TAG, "   No session found matching convId; "+sessionId);
					}
					else 
					{
						LoggerHolder.getLogger().verbose(TAG,"   Session deleted");
						synchronized (OxoInstantMessagingProxy.this.sessions) {
							OxoInstantMessagingProxy.this.sessions.removeItem(session);
						}
						notifyUnreadCount(user.getDashboard().getIms()-session.getUnreadCount());
					}
					eventSender.emitWithExtra(IEvent.Tag.INSTANT_MESSAGING_DELETE_SESSIONIM_SUCCESS,"sessionId",sessionId);
				}
			}
		});
		
	}

	
	/**
	 * Updates the user flag from whether the OXO instant messaging service URL is set.
	 */
	@Override
	public void loadSessions() {
		String url = serviceRegistry.getServiceUrl(IcsServiceTag.OXO_INSTANT_MESSAGING);
		boolean isAdmin = StringUtils.isEmpty(url) ? false : true;
		((IMutableUser)this.user).setOxoImAvailable(isAdmin);
	}

	/**
	 * get the imSession response with a cmd getMsgIm and set the unread message
	 *
	 * @param sessionId
	 *            the im session id
	 * @param unreadCount
	 *            the unread msg number
	 */
	@Override
	public void setUnreadCount(final String sessionId, final int unreadCount) {
		if(!user.isOxoImAvailable())
		{
			return ;
		}
		
		this.imService.listOxoMessages(this.context.getSessionId(), sessionId, false, PAGE_SIZE, unreadCount, new ResultCallback<GetImMessagesResponse>() {
			
			@Override
			public void onResult(ServiceResult<GetImMessagesResponse> result) {
				if(result.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "getImMessages FAILURE",result.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_GETIMMESSAGE_FAILURE);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "getImMessages SUCCESS");
					GetImMessagesResponse response=result.getData();
					onImMessagesReceived(sessionId,response);
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_GETIMMESSAGE_SUCCESS);
				}
			}
		});
	}



	/**
	 * Sends an IM to the given participant and adds it to the matching imSession.
	 *
	 * @param participant
	 *            the participant
	 * @param text
	 *            the message text
	 */
	@Override
	public void setSessionName(String participant, String text) {
		if(!user.isOxoImAvailable())
		{
			return ;
		}
		
		this.imService.getOxoConversation(this.context.getSessionId(), participant, text, new ResultCallback<SendImResponse>() {

			@Override
			public void onResult(ServiceResult<SendImResponse> result) {
				if(result.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Send IM FAILURE",result.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_SENDIM_FAILURE);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Send IM SUCCESS");
					String conversationId;
					SendImResponse response=result.getData();
					conversationId=response.getConversationId();
					if(conversationId==null)
					{
						LoggerHolder.getLogger().warn(TAG, ">sendIM ; conversationId returned is NULL :oO");
						eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_SENDIM_FAILURE);
						return ;
					}
					
					synchronized (OxoInstantMessagingProxy.this.sessions) {
						ImSessionImpl checkSession=getSessionByContact(conversationId);
						if(checkSession==null)
						{
							LoggerHolder.getLogger().verbose(TAG,"   Create new IMSession");
							ImSessionImpl imSession=new ImSessionImpl(user);
							imSession.setName(conversationId);
							OxoInstantMessagingProxy.this.sessions.addItem(imSession);
							checkSession = imSession;
						} 
						LoggerHolder.getLogger().verbose(TAG,"   Add msg sent to existing ImSession");
						checkSession.addParticipant(MyIcContext.getContactManager().contactForAddress(participant));
						checkSession.addMessage(user.getImAddress(), text, response.getImId(), new Date(), State.SENT);
					}
					eventSender.emitWithExtra(IEvent.Tag.INSTANT_MESSAGING_SENDIM_SUCCESS, "sessionId", conversationId);
				}
			}
		});
	}

	/**
	 * Deletes the given messages of an imSession.
	 *
	 * @param sessionId
	 *            the im session id
	 * @param messageIds
	 *            the ids of the messages to delete
	 */
	@Override
	public  void setParticipants(final  String sessionId,String[] messageIds) {
		if(!user.isOxoImAvailable())
		{
			return ;
		}
		// delete all these msgId
		imService.createOxoConversation(context.getSessionId(), messageIds, null, false, new CompletionCallback() {

			@Override
			public void onResult(ServiceError error) {
				if(error.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Delete Single IM Msg FAILURE",error.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_DELETE_SINGLEIM_FAILURE);
				}else
				{
					onSingleMessagesDeleted(sessionId, messageIds);
				}
			}
		});
		
	}



	/**
	 * Close all.
	 */
	@Override
	public void closeAll() {
		synchronized (sessions) {
			sessions.setLoading(true);
		}
		
	}

	@Override
	public void registerHandler(ImUpdatedHandler handler) {
		LoggerHolder.getLogger().verbose(TAG, ">onOxoImUpdated");
		Set<String> sessionIds = new HashSet<String>();
		// update in all the session
		for (int i = 0; i < handler.getImCount(); i++) 
		{
			ImUpdated im = handler.getIm(i);
			String convId=im.getConversationId();
			ImSessionImpl session=this.getSessionByContact(convId);
			if(session==null)
			{
				LoggerHolder.getLogger().warn(TAG, "No Session found to update");
			}
			else
			{
				ImMessage m = session.getMessage(im.getImId());
				if (m != null) {
					State prevState=m.getState();
					boolean isMsgSentByMe=user.getImAddress().equals(m.getContact().getImAddress());
					m.setState(State.parse(im.getState().getName()));
					if(!isMsgSentByMe && prevState!=State.READ && m.getState()==State.READ)
					{
						session.setUnreadCount(session.getUnreadCount()-1);
					}
				}
				sessionIds.add(convId);
			}
		}
		if(sessionIds.size()>0)
		{
			eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_UPDATED);
		}
		notifyUnreadCount(handler.getTotalImUnread());
	}

	@Override
	public void addSession(final ImSession session) {
		ArrayList<String> messagesToUpdate = new ArrayList<String>();
		ArrayList<ImMessage> foundMessages = new ArrayList<ImMessage>();
		collectUnreadMessages(messagesToUpdate, foundMessages, session,State.READ);
		updateReadState(State.READ, messagesToUpdate,foundMessages, new SessionManagerListener() {
			@Override
			public void onUpdated() {

				LoggerHolder.getLogger().error(TAG, "updateImMsgToReadState failed");
			}
			@Override
			public void onUnreadCountChanged(int unread) {
				session.setUnreadCount(session.getUnreadCount()-unread);
				notifyUnreadCount(user.getDashboard().getIms()-unread);
			}
		});
	}

	@Override
	public void stop() {
		if(!user.isOxoImAvailable())
		{
			return;
		}
		imService.getOxoStatus(context.getSessionId(), new ResultCallback<GetImSummaryResponse>() {
			
			@Override
			public void onResult(ServiceResult<GetImSummaryResponse> result) {
				if(result.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Get oxo im summary FAILURE",result.getException());
					eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_SUMMARY_FAILURE);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Get oxo im summary SUCCESS");
					onSummaryReceived(result);
				}

			}
		});
	}

	@Override
	public void registerMessageHandler(ImMessageReceivedHandler handler) {
		LoggerHolder.getLogger().verbose(TAG, ">onOxoImReceived");
		Message message = handler.getMessage();
		String sessionId=message.getConversationId();
		ImSessionImpl session=this.getSessionByContact(sessionId);
		if(session==null)
		{
			LoggerHolder.getLogger().verbose(TAG,"Add Message in new conversation");
			session=new ImSessionImpl(user);
			session.setName(sessionId);
			session.appendReceivedMessage(message);
			synchronized (this.sessions) {
				this.sessions.addItem(session);
			}
		}
		else
		{
			LoggerHolder.getLogger().verbose(TAG,"Add Message in current conversation");
			session.appendReceivedMessage(message);
		}
		session.setUnreadCount(session.getUnreadCount()+1);
		// notify
		this.eventSender.emitWithExtras(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_RECEIVED, new String[] {
				"sessionId",
				"msgId"
		}, new Object[] {sessionId,message.getImId()});
		notifyUnreadCount(handler.getTotalImUnread());
		markAllDelivered();
	}

	@Override
	public void registerSessionHandler(ImDeletedHandler handler) {
		LoggerHolder.getLogger().verbose(TAG, ">onOxoImDeleted");
		if (handler.getImIds().size() > 0) {
			String[] msgIds = handler.getImIds().toArray(new String[handler.getImIds().size()]);
			Set<String> convIds = new HashSet<String>();
			// for each msgId -> find the session
			for (String msgId : msgIds) {
				String sessionId = findSessionIdOfMessage(msgId);	
				if(sessionId != null)
				{
					convIds.add(sessionId);
				}
			}
			eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_MSG_DELETED);
		} 
		else if (handler.getConversationIds().size() > 0) 
		{
			String[] convIds = handler.getConversationIds().toArray(new String[handler.getConversationIds().size()]);
			for (String convId : convIds) {
				removeSessionById(convId);
			}
			eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_MSG_DELETED);
		} 
		else if(handler.getAll() != null && handler.getAll())
		{
				synchronized (this.sessions) {
					this.getSessions().clear();
				}
				eventSender.emit(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_MSG_DELETED);
		}
		else
		{
			LoggerHolder.getLogger().warn(TAG, ">onOxoImDeleted ; no conversation to update");
		}
		
	}

	@Override
	public void registerStatusHandler(ImSentHandler handler) {
		LoggerHolder.getLogger().verbose(TAG, ">onOxoImSent");
		Message message=handler.getMessage();
		synchronized (this.sessions) {
			ImSessionImpl session=this.getSessionByContact(message.getConversationId());
			if(session==null)
			{
				session=new ImSessionImpl(user);
				session.setName(message.getConversationId());
				this.sessions.addItem(session);
			}
			session.setActive(true);
			MessageContact messageContact=message.getTo().get(0);
			session.addParticipant(MyIcContext.getContactManager().contactForOxoMessage(messageContact.getContact()));
			session.appendReceivedMessage(message);
			session.getLastMessage().setDate(message.getDateCreation());
		}
		eventSender.emitWithExtra(IEvent.Tag.INSTANT_MESSAGING_OXO_IM_SENT,"sessionId",message.getConversationId());
	}

	@Override
	public String resolveSessionName(String participant) {
		if(participant==null)
		{
			return null;
		}
		List<ImSessionImpl> sessions=null;
		synchronized (this.sessions) 
		{
			sessions=this.sessions.getItems();
		}
		
		for (ImSessionImpl session : sessions) {
			for(IContact contact:session.getParticipants())
			{
				if(participant.equals(contact.getImAddress()))
				{
					return session.getName();
				}
			}
		}
		return null;
	}

	public ImSessionImpl createSessionIfAbsent(String imId,String comment, String participant, String sessionId,Date date,State state) {
		
		ImSessionImpl imSession=getSessionByContact(sessionId);
		boolean created=false;
		if(imSession==null)
		{
			imSession = new ImSessionImpl(user);
			imSession.setName(sessionId);
			imSession.appendMessage(new ImMessage(imId,comment,participant, date, state));
			synchronized (this.sessions) {
				this.sessions.addItem(imSession);
			}
			created=true;		
		}
		return created?imSession:null;
	}
}
