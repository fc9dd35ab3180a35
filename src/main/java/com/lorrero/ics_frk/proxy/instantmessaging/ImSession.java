/*
 * Defines a conversation: its participants, messages, unread count, name, and active and closed
 * flags. Observers subscribe through SessionListener. Messages are added from field values or from
 * a received service Message, removed by their id, and read back as an array.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.contact.IContact;

import java.util.Date;
import java.util.List;

public interface ImSession {
	public void setUnreadCount(int unreadCount);

	public void setClosed(boolean closed);

	public void setActive(boolean active);

	public String getLastMessageText();

	public void addListener(SessionListener listener);

	/**
	 * Returns the first entry of the participant list.
	 */
	public IContact getFirstParticipant();

	public void addParticipant(IContact participant);

	public List<IContact> getParticipants();

	public int getUnreadCount();

	public ImMessage getLastMessage();

	public void removeParticipant(String participantImAddress);

	public void setLastMessage(ImMessage lastMessage);

	public void appendReceivedMessage(Message msg);

	/**
	 * Removes the message with the given id and returns it.
	 */
	public ImMessage removeMessage(String imId);

	public void setLastMessageText(String text);

	boolean isClosed();

	public boolean isActive();

	String getName();

	public ImMessage[] getMessages();

	public void removeListener(SessionListener listener);

	public void setName(String name);

	public void addMessage(String from, String text,
			String id, Date date, State state);

	public void sortMessages();

	/**
	 * Tells observers that the session was removed or that it changed.
	 */
	public static interface SessionListener {
		public void onRemoved();

		public void onChanged();
	}
}
