/*
 * Contract for a messaging backend: connection lifecycle, the playable message list and greeting
 * list, and asynchronous operations whose results come back through MessagingProxy callback types
 * rather than return values. Listeners for message events, summaries, greeting recordings and
 * state are registered here, and message listeners can be removed again.
 */
package com.lorrero.ics_frk.proxy.messaging;

import events.EventMessage;
import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;

import java.io.File;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface MessageService {

	public void setCommunicationLog( ICallLogGroup group );

	public void refresh();

	public void removeListener( EventMessage listener );

	public void delete( IMessageItem item );

	public void connect();

	public void disconnect();

	public void sync();

	public void load();

	public void stop();

	public PlayableMessageList getList();

	public ArrayItemList<VoiceGreeting> getGreetings();

	public void fetchCounters( String mode, MessagingProxy.GreetingDeleteCallback greetingDeleteCallback );

	public void downloadMessage( String messageId, MessagingProxy.GreetingDownloadCallback messageActionCallback );

	public void updateGreeting( String id, MessagingProxy.GreetingActivationCallback updateGreetingCallback );

	/**
	 * Uploads the raw bytes in body as the greeting with the given id; the outcome is reported to
	 * the save callback.
	 */
	public void uploadGreeting( String id, byte[] body, MessagingProxy.GreetingSaveCallback greetingSaveCallback );

	/**
	 * Returns a decrypted file for the given one, and can fail with javax.crypto padding or
	 * block-size errors as well as I/O errors.
	 */
	public File decryptFile( File file ) throws IllegalBlockSizeException, BadPaddingException, IOException;

	public void addMessagesListener( EventMessage m_summaryListener );

	public void addSummaryListener( EventSummary m_summaryUpdateListener );

	public void addRecordingListener( MessagingProxy.GreetingsReloadCallback greetingsReloadCallback );

	public void addStateListener( MessagingProxy.DeleteAllGreetingsCallback deleteAllGreetingsCallback );

	public void playMessage( IMessageItem messageItem, MessagingProxy.MessageDownloadCallback messageActionCallback );

	public void removeMessagesListener( EventMessage messageUpdateListener );

}
