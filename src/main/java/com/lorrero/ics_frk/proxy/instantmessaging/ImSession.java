package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.contact.IContact;

import java.util.Date;
import java.util.List;

/**
 * A chat conversation: its participants, its messages and an unread counter, with listeners that
 * are told about removal and changes.
 */
public interface ImSession {
	public void setUnreadCount(int paramInt);

	public void setClosed(boolean paramBoolean);

	public void setActive(boolean paramBoolean);

	public String getLastMessageText();

	public void addListener(SessionListener paramSessionListener);

	public IContact getFirstParticipant();

	public void addParticipant(IContact paramIContact);

	public List<IContact> getParticipants();

	public int getUnreadCount();

	public ImMessage getLastMessage();

	public void removeParticipant(String paramString);

	public void setLastMessage(ImMessage paramImMessage);

	public void appendReceivedMessage(Message paramMessage2);

	public ImMessage removeMessage(String paramString);

	public void setLastMessageText(String paramString);

	boolean isClosed();

	public boolean isActive();

	String getName();

	public ImMessage[] getMessages();

	public void removeListener(SessionListener paramSessionListener);

	public void setName(String paramString);

	public void addMessage(String paramString1, String paramString2,
			String paramString3, Date paramDate, State paramState);

	/**
	 * Orders the stored messages by date.
	 */
	public void sortMessages();

	/**
	 * Callbacks for one session: onRemoved fires when the session leaves the registry, and
	 * onChanged fires after its messages or unread count change.
	 */
	public static interface SessionListener {
		public void onRemoved();

		public void onChanged();
	}
}
