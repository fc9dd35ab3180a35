/*
 * Prepares an instant-messaging session's messages for display by merging runs of text messages
 * from the same contact into one entry and adding a delivery-state label to the local user's own
 * messages. The user is read once at construction, while the IM-enabled flag is read from
 * configuration on every decoration.
 */
package com.lorrero.myic.opentouch.util;

import android.content.Context;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessageType;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSession;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

public class DisplayImHelper {

    /**
     * EmoteStringMgr searches for this separator followed by a state label to colour those
     * suffixes, so changing it affects both classes.
     */
    public static final String SEPARATOR = " - ";
	private static final String TAG = "DisplayImHelper";

    private Context context;
	private IUser user;
	
	public DisplayImHelper(Context context) {
		this.context = context;
		user = MyIcContext.getInfrastructure().getUser();
	}
	
	/**
	 * Get a list of message that have been optimized to avoid displaying multiple time the same username in the conversation. Texts of consecutive messages from the same sender are merged and separated by a new line character.
	 * @param imSession
	 * @return
	 */
    public List<ImMessage> getMergeMessagesFromSameUser(ImSession imSession) {

        // For example, text from A, text from A, a file, then text from A gives three entries: the
        // merged A texts, the file, and a new A entry.
        List<ImMessage> mergeMessages = new ArrayList<ImMessage>();
        ImMessage mergeMessage = null;
        ImMessage[] imMessages = imSession.getMessages();

        if (imMessages.length > 0) {
            for (ImMessage msg : imMessages) {
                // A non-text message is passed through as is and resets mergeMessage, so the next
                // text message always starts a new entry.
                if (msg.getType() != ImMessageType.TEXT) {
                    // do not merge non text message
                    mergeMessage = null;
                    mergeMessages.add(msg);
                } else if ((msg.getContact() != null) && (msg.getText() != null)) {
                    if (mergeMessage == null) {
                        mergeMessage = new ImMessage(msg);
                        mergeMessage.setText(decorateMessageText(mergeMessage));
                        mergeMessages.add(mergeMessage);
                    } else {
                        if (msg.getContact().equals(mergeMessage.getContact())) {
                            // same sender so append new line to the message
                        	StringBuffer newText = new StringBuffer().append(mergeMessage.getText()).append("\n").append(decorateMessageText(msg));
                        	// The merged id joins the ids with ';', so ids "a" and "b" give "a;b",
                        	// and the entry takes the date of the latest merged message.
                        	StringBuffer newId = new StringBuffer().append(mergeMessage.getId()).append(";").append(msg.getId());
                            // update date as well
                            mergeMessage.setText(newText.toString());
                            mergeMessage.setDate(msg.getDate());
                            mergeMessage.setId(newId.toString());
                        } else {
                            // new message with sender different from previous
                            mergeMessage = new ImMessage(msg);
                            mergeMessage.setText(decorateMessageText(mergeMessage));
                            mergeMessages.add(mergeMessage);
                        }
                    }
                } else {
                	// Dropped messages do not reset mergeMessage, so messages on either side of
                	// one can still merge.
                	LoggerHolder.getLogger().warn(TAG, "Invalid Msg detected");
                }
            }
        }
        return mergeMessages;
    }

	private boolean isImEnabled() {
		return MyIcContext.getConfiguration().getClientManagementConfig().isImServiceEnabled();
	}

    /**
     * A label is added only when IM is enabled, the contact's IM address matches the local user's,
     * and the state is SENT, DELIVERED or READ. Callers here pass only messages that have a
     * non-null contact.
     */
    private String decorateMessageText(final ImMessage msg) {
        if (isImEnabled() && user.getImAddress().equals(msg.getContact().getImAddress())) {
        	
            switch (msg.getState()) {
                case SENT:
                	return msg.getText() + SEPARATOR + context.getString(R.string.im_sent);
                case DELIVERED:
                	return msg.getText() + SEPARATOR + context.getString(R.string.im_delivered);
                case READ:
                	return msg.getText() + SEPARATOR + context.getString(R.string.im_read);
                default:
                	return msg.getText();
            }
        }
        return msg.getText();
    }
}
