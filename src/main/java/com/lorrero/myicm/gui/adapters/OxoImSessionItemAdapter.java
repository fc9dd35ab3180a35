/*
 * Fills a list row for one instant-message session: the first participant's name over the last
 * message's text with emoticons rendered, and colours chosen by whether a PBX is configured and
 * whether messages are unread. It overrides the date and participant-name lookups used by
 * SessionItemAdapter with versions based on the session's message array and last message.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.StringUtils;

import java.util.Date;

public class OxoImSessionItemAdapter extends SessionItemAdapter {

    private int textSize;
    private EmoteStringMgr emoteManager;

    public OxoImSessionItemAdapter(Context context, CallLogGroupingAdapter.ItemActionListener listener, ItemClickListener clickListener) {
        super(context, listener, clickListener);
        super.logTag = "OxoImSessionItemAdapter";
        emoteManager = new EmoteStringMgr();
    }

	/**
	 * Prefers the last element of the message array, falls back to the last message, and returns
	 * null when neither exists.
	 */
	@Override
    protected Date getLastMessageDate() {
        ImMessage[] messages = session.getMessages();
        if (messages.length > 0)
            return messages[messages.length - 1].getDate();
        else if (session.getLastMessage() != null)
            return session.getLastMessage().getDate();
        else
            return null;
    }

    @Override
    protected String getParticipantNames(ImSessionImpl imSess, String defaultName) {
        if (imSess == null) {
            LoggerHolder.getLogger().warn(logTag, ">getSessionParticipantNames ; Session is NULL");
            return defaultName;
        }
        // Returns defaultName for a null session, a missing last message or a message without a
        // contact; otherwise the contact's full name, with its IM address passed as the fallback.
        IContact participant = imSess.getLastMessage() != null ? imSess.getLastMessage().getContact() : null;

        if (imSess.getLastMessage() == null || participant == null) {
            LoggerHolder.getLogger().warn(logTag, ">getSessionParticipantNames ; lastOxoImMessage/participant is NULL");
            return defaultName;
        }
        return participant.getFullName(participant.getImAddress());
    }

    @Override
    protected void bindTitles(EventItemViewHolder holder) {
        holder.getNameView().setText("");
        holder.getNumberView().setText("");

        ImMessage message = session.getLastMessage();
        // With no last message both lines stay blank and the colour step below is skipped.
        if (message == null) {
            LoggerHolder.getLogger().error(logTag, "LastOxoImMessage is null :oO");
            return;
        }
        IContact participent = session.getFirstParticipant();
        // Name fallback order is full name, then IM address, then the unknown_name string;
        // getFirstParticipant must return a non-null contact here.
        String pName = participent.getFullName("");
        if (StringUtils.isEmpty(pName)) {
            pName = participent.getImAddress();
        }
        if (StringUtils.isEmpty(pName)) {
            pName = this.context.getString(R.string.unknown_name);
        }

        holder.getNameView().setText(pName);
        bindMessageText(holder, message);

        showSecondLine(holder.getNameView(), holder.getNumberView());

        // With a PBX configured the colours follow the unread state; without one both lines are
        // white.
        if (MyIcContext.getConfiguration().getClientManagementConfig()
                .isPbxConfigured())
            applyTextColors(holder.getNameView(), holder.getNumberView(),
                    session.getUnreadCount() > 0);
        else {
            holder.getNameView().setTextColor(
                    this.context.getResources().getColor(R.color.white));
            holder.getNumberView().setTextColor(
                    this.context.getResources().getColor(R.color.white));
        }
    }

    private void bindMessageText(EventItemViewHolder holder, ImMessage message) {
        String text = session.getLastMessageText();
        // Zero means not yet measured; the size is taken from the first row bound, cached for this
        // adapter instance, and then used to size the spannable built from the text.
        if (textSize == 0) {
            holder.getNumberView().measure(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textSize = (int) holder.getNumberView().getTextSize();
        }
        holder.getNumberView().setText(
                emoteManager.getSpannableStrgFromCommonStrg(text,
                        context.getResources(), textSize));
    }
}
