package com.lorrero.ics_frk.proxy.instantmessaging;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Contact;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Conversation;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.lorrero.ice_ws.services.oxoinstantmessaging.MessageContact;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Session state held in memory. The message and participant lists are guarded by locking on the
 * list itself; counters and flags are plain fields.
 */
public class ImSessionImpl implements ImSession
{
  private static final String LOG_TAG = "IMSession";
  private String lastMessageText;
  private String name;
  private List<ImMessage> messages;
  private List<IContact> participants;
  private List<IContact> activeParticipants;
  private int unreadCount;
  private Integer stateCode;
  private ImMessage lastMessage = null;
  private boolean closed;
  private boolean active;
  private IUser user;
  private List<SessionListener> listeners = new ArrayList();
  
  public ImSessionImpl(IUser user)
  {
    this.messages = new ArrayList();
    this.participants = new ArrayList();
    this.activeParticipants = new ArrayList();
    this.unreadCount = 0;
    this.closed = false;
    this.user = user;
  }
  
  /**
   * Builds a session from a server conversation. The conversation id becomes the name, and the
   * session is active only when getImNb() is 1, so that value must not be null.
   */
  public ImSessionImpl(Conversation conversation, IUser user)
  {
    this(user);
    this.name = conversation.getConversationId();
    this.unreadCount = conversation.getImUnreadNb();
    this.stateCode = conversation.getImNb();
    this.active = (1 == this.stateCode.intValue());
    Message msg = conversation.getLastMessage();
    if (msg != null)
    {
      Contact responsible = msg.getFrom();
      this.lastMessage = new ImMessage(responsible, msg);
      // This holds the text of the latest message; appendMessage updates it the same
      // way.
      setLastMessageText(msg.getText());
      // when the user sent the last message, the participant is its recipient
      if (user.getImAddress().equals(responsible.getCollaborationId())) {
        responsible = msg.getTo().get(0).getContact();
      }
      // addParticipant drops the local user's own address.
      addParticipant(MyIcContext.getContactManager().contactForOxoMessage(responsible));
    }
  }
  
  /**
   * Matches by IM address, not by object identity.
   */
  private IContact findParticipant(String participantImAddress)
  {
    synchronized (this.participants)
    {
      Iterator iterator = this.participants.iterator();
      while (iterator.hasNext())
      {
        IContact p = (IContact)iterator.next();
        if (p.getImAddress().equals(participantImAddress)) {
          return p;
        }
      }
    }
    return null;
  }
  
  private IContact findActiveParticipant(String participantImAddress)
  {
    synchronized (this.activeParticipants)
    {
      Iterator iterator = this.activeParticipants.iterator();
      while (iterator.hasNext())
      {
        IContact p = (IContact)iterator.next();
        if (p.getImAddress().equals(participantImAddress)) {
          return p;
        }
      }
    }
    return null;
  }
  
  private ImMessage findMessage(String aMessageId)
  {
    synchronized (this.messages)
    {
      Iterator<ImMessage> iterator = this.messages.iterator();
      while (iterator.hasNext())
      {
        ImMessage message = iterator.next();
        if (message.getId() != null && message.getId().equals(aMessageId)) {
          return message;
        }
      }
    }
    return null;
  }
  
  /**
   * Never returns 0, so messages with equal dates keep no defined relative order. Every message
   * must have a date.
   */
  private Comparator<ImMessage> createDateComparator()
  {
    Comparator<ImMessage> sortByDate = new Comparator<ImMessage>()
    {
      @Override
	public int compare(ImMessage o1, ImMessage o2)
      {
        int val = 1;
        if (o1.getDate().after(o2.getDate())) {
          val = 1;
        } else {
          val = -1;
        }
        return val;
      }
    };
    return sortByDate;
  }
  
  public int getParticipantCount()
  {
    return getParticipants().size();
  }
  
  public void notifyListenersRemoved()
  {
    synchronized (this.listeners)
    {
      if (this.listeners != null) {
        for (SessionListener l : this.listeners)
        {
          l.onRemoved();
        }
      }
    }
  }
  
  public void notifyListenersChanged()
  {
    synchronized (this.listeners)
    {
      if (this.listeners != null) {
        for (SessionListener l : this.listeners)
        {
          l.onChanged();
        }
      }
    }
  }
  
  /**
   * Searches the stored messages first, then lastMessage. lastMessage may be absent from the list,
   * for example when it was set from a Conversation.
   */
  public ImMessage getMessage(String imId)
  {
    if (this.messages == null) {
      return null;
    }
    if (imId == null) {
      return null;
    }
    synchronized (this.messages)
    {
      Iterator<ImMessage> iterator = this.messages.iterator();
      while (iterator.hasNext())
      {
        ImMessage msg = iterator.next();
        if (imId.equals(msg.getId())) {
          return msg;
        }
      }
    }
    if ((this.lastMessage != null) && (imId.equals(this.lastMessage.getId()))) {
      return this.lastMessage;
    }
    return null;
  }
  
  /**
   * Returns a copy, so callers may iterate it without the lock.
   */
  public IContact[] getActiveParticipants()
  {
    synchronized (this.activeParticipants)
    {
      IContact[] participants = new IContact[this.activeParticipants.size()];
      participants = this.activeParticipants.toArray(participants);
      return participants;
    }
  }
  
  /**
   * Adding resolves the address through the contact manager and relies on equals() to skip
   * duplicates. Removing matches by IM address.
   */
  public void setParticipantActive(String participantImAddress, boolean active)
  {
    IContact participant;
    if (active)
    {
      participant = MyIcContext.getContactManager().contactForAddress(participantImAddress);
      synchronized (this.activeParticipants)
      {
        if (!this.activeParticipants.contains(participant)) {
          this.activeParticipants.add(participant);
        }
      }
    }
    else
    {
      participant = findActiveParticipant(participantImAddress);
      if (participant != null) {
    	  synchronized (this.activeParticipants)
        {
    		  this.activeParticipants.remove(participant);
        }
      }
    }
  }
  
  @Override
  public boolean isActive()
  {
    return this.active;
  }

  @Override
  public void sortMessages()
  {
    // Sorts in place, oldest first.
    synchronized (this.messages)
    {
      Collections.sort(this.messages, createDateComparator());
    }
  }

  @Override
  public int getUnreadCount()
  {
    return this.unreadCount;
  }
  
  @Override
  public void setLastMessage(ImMessage lastMessage)
  {
    this.lastMessage = lastMessage;
  }

  @Override
  public void removeParticipant(String participantImAddress)
  {
    IContact participant = findParticipant(participantImAddress);
    if (participant != null) {
    	synchronized (this.participants)
      {
    		this.participants.remove(participant);
      }
    }
  }

  @Override
  public IContact getFirstParticipant()
  {
    List<IContact> participants = getParticipants();
    if (participants.size() > 0) {
      return participants.get(0);
    }
    return null;
  }

  @Override
  public boolean isClosed()
  {
    return closed;
  }

  @Override
  public void setActive(boolean active)
  {
    this.active = active;
  }

  @Override
  public void appendReceivedMessage(Message msg)
  {
    ImMessage message = new ImMessage(msg.getFrom(), msg);
    message.setDate(msg.getDateCreation());
    appendMessage(message);
  }

  @Override
  public void removeListener(SessionListener listener)
  {
    if (this.listeners.contains(listener)) {
      this.listeners.remove(listener);
    }
  }
  
  @Override
  public ImMessage[] getMessages()
  {
	  synchronized (this.messages)
      {
		  ImMessage[] msgs = new ImMessage[this.messages.size()];
		  msgs = this.messages.toArray(msgs);
		  return msgs;
      }
  }

  @Override
  public ImMessage getLastMessage()
  {
    return this.lastMessage;
  }

  @Override
  public void addMessage(String from, String text, String id, Date date, State state)
  {
    appendMessage(new ImMessage(from, text, id, date, state));
  }

  @Override
  public void setLastMessageText(String text)
  {
    this.lastMessageText = text;
  }
  
  @Override
  public List<IContact> getParticipants()
  {
    // Returns a copy; changing it does not change the session.
    synchronized (this.participants)
    {
      return new ArrayList(this.participants);
    }
  }

  @Override
  public String getName()
  {
    return this.name;
  }
  
  @Override
  public String getLastMessageText()
  {
    return this.lastMessageText;
  }

  @Override
  public void addListener(SessionListener listener)
  {
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
    }
  }

  @Override
  public ImMessage removeMessage(String imId)
  {
    // A null id finds nothing, because messages without an id are skipped.
    ImMessage message = findMessage(imId);
    if (message == null)
    {
      LoggerHolder.getLogger().warn("IMSession", ">removeMsg; no message found with ID; " + imId);
      return null;
    }
    synchronized (this.messages)
    {
      this.messages.remove(message);
    }
    // Listeners fire only when a message was actually removed.
    notifyListenersChanged();
    return message;
  }

  @Override
  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public void setClosed(boolean closed)
  {
    this.closed = closed;
  }

  @Override
  public void addParticipant(IContact participant)
  {
    synchronized (this.participants)
    {
      for (IContact contact : this.participants) {
        if (contact.getImAddress().equals(participant.getImAddress()))
        {
          return;
        }
      }
      if (!this.user.getImAddress().equals(participant.getImAddress()))
      {
        LoggerHolder.getLogger().info("IMSession", "Adding new participant in ContactList; " + participant.getImAddress());
        this.participants.add(participant);
      }
    }
  }

  @Override
  public void setUnreadCount(int unreadCount)
  {
    this.unreadCount = unreadCount;
    // Negative counts are clamped to 0. Listeners are told even when the value is unchanged.
    if (unreadCount < 0) {
      this.unreadCount = 0;
    }
    LoggerHolder.getLogger().info("IMSession", ">setNbUnread;" + this.unreadCount);
    notifyListenersChanged();
  }
  
  /**
   * Drops a message whose id is already stored; messages without an id are always added. Only a
   * TEXT message newer than the current last one replaces lastMessage, and its text becomes the
   * last message text.
   */
  public void appendMessage(ImMessage message)
  {
    if ((message.getId() != null) && (findMessage(message.getId()) != null))
    {
      LoggerHolder.getLogger().warn("IMSession", "Message is already available in Session");
      return;
    }
    storeMessage(message);

    addParticipant(message.getContact());
    if (message.getType() == ImMessageType.TEXT)
    {
      // Strictly after: a message with the same date as the current last one does not replace it.
      if ((this.lastMessage == null) || (message.getDate().after(this.lastMessage.getDate())))
      {
        this.lastMessage = message;
        setLastMessageText(message.getText());
      }
    }
    notifyListenersChanged();
  }
  
  /**
   * Adds with no duplicate check, no participant update and no notification. The history parser
   * relies on this to fill messages later.
   */
  public void storeMessage(ImMessage message)
  {
    synchronized (this.messages)
    {
      this.messages.add(message);
    }
  }

  /**
   * Leaves lastMessage unchanged and does not notify listeners.
   */
  public void clearMessages()
  {
    synchronized (this.messages)
    {
      this.messages.clear();
    }
  }
}
