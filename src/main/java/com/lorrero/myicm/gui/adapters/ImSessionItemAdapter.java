/*
 * Fills an event row for one instant-messaging session. The row shows the participants' names on
 * the first line and the last message, with emoticons rendered, on the second. The session field
 * is set by SessionItemAdapter.bindSessionView before it calls bindTitles, and both helpers here
 * read that field, so they depend on that call order. Text colours follow the unread count when
 * client management is configured, and are white otherwise.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.StringUtils;

import java.util.Date;
import java.util.List;

public class ImSessionItemAdapter extends SessionItemAdapter {

    private EmoteStringMgr emoteStringMgr;
    private int cachedTextSize;

    public ImSessionItemAdapter(Context context, CallLogGroupingAdapter.ItemActionListener itemListner, ItemClickListener avatarListner) {
        super(context, itemListner, avatarListner);
        logTag = "ImSessionItemAdapter";
        emoteStringMgr = new EmoteStringMgr();
    }

    /**
     * Set last message in view
     * @param holder viewHolder to be updated
     */
    private void setLastMessage(EventItemViewHolder holder) {
        // Reads the session stored by bindSessionView, so this must run only during a bind.
        String message = session.getLastMessageText();

        if (StringUtils.isNullOrEmpty(message)) {
            LoggerHolder.getLogger().warn(logTag, ">setLastMsgWithEmotes; last msg is null");
            return;
        }

        // Zero means the size is not yet known, so the number view is measured once and its text
        // size is reused for every later row. Emoticon images are then scaled to that size.
        if (cachedTextSize == 0) {
            // measure text to resize emots
            holder.getNumberView().measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            cachedTextSize = (int) holder.getNumberView().getTextSize();
        }
        // put message in view with emotes
        holder.getNumberView().setText(emoteStringMgr.getSpannableStrgFromCommonStrg(
            message,
            context.getResources(),
            cachedTextSize));
    }
    /**
     * @return last message date
     */
    @Override
    protected Date getLastMessageDate() {
        ImMessage[] messages = session.getMessages();
        // The last array element is taken as the newest message. With no messages at all, the
        // current time is shown instead.
        if (messages.length > 0) {
            return messages[messages.length - 1].getDate();
        }

        return new Date();
    }

    /**
     * Get a nice formatted name list of participants.
     * "nickname / blaba" or "unknown name"
     *
     * @param i_imSession
     *            The IM session
     * @param i_unknownName The unknown string
     *
     * @return The names
     */
    @Override
    protected String getParticipantNames(final ImSessionImpl i_imSession, final String i_unknownName) {
        // A null session or an empty participant list leaves the caller's unknown-name text as the
        // result.
        String partNames = i_unknownName;

        if (i_imSession == null) {
            LoggerHolder.getLogger().warn(logTag, ">getSessionParticipantNames ; Session is NULL");
        } else {
            List<IContact> participants = i_imSession.getParticipants();

            if (participants.size() == 0) {
                LoggerHolder.getLogger().warn(logTag, ">getSessionParticipantNames ; No Participant");
            } else {
                StringBuilder participantListName = new StringBuilder();

                // The separator goes before every name except the first. For example, two
                // participants give "Ann / Bob".
                for (int i = 0; i < participants.size(); i++) {
                    if (i != 0) {
                        participantListName.append(SEPARATOR);
                    }

                    IContact contact = participants.get(i);
                    participantListName.append(contact.getFullName(contact.getImAddress()));
                }
                partNames = participantListName.toString();
            }
        }
        return partNames;
    }

    /**
     * Bind titles
     * @param holder viewHolder to be updated
     */
    @Override
    protected void bindTitles(EventItemViewHolder holder){
        // Both lines are cleared first because the holder is reused. Otherwise a recycled row
        // could keep an old name, or an old message when setLastMessage returns early.
        holder.getNameView().setText("");
        holder.getNumberView().setText("");

        // Using proxy Participants
        if (session.getParticipants().size() > 1) {
            String participantsName = getParticipantNames(session, context.getString(R.string.unknown_name));
            holder.getNameView().setText(participantsName);
        } else if (session.getParticipants().size() == 1) {
            // For a single participant, the full name is tried first, then the IM address, then
            // the unknown-name string, so the first line is never empty.
            IContact contact = session.getFirstParticipant();
            String guiName = contact.getFullName("");
            if (StringUtils.isNullOrEmpty(guiName)) {
                guiName = contact.getImAddress();
            }
            if (StringUtils.isNullOrEmpty(guiName)) {
                guiName = context.getString(R.string.unknown_name);
            }
            holder.getNameView().setText(guiName);
        } else {
            // Group item; no participants -> show users own name
            IContact contact = MyIcContext.getContactManager().contactForSelf();
            holder.getNameView().setText(contact.getFullName(contact.getImAddress()));
        }

        // An empty last message leaves the second line blank, since it was cleared above.
        setLastMessage(holder);
        // Keep the first line visible, with the second line style
        showSecondLine(holder.getNameView(), holder.getNumberView());

        // If client management is enabled, show unread sessions as missed; otherwise use white text
        if (MyIcContext.getConfiguration().getClientManagementConfig().isPbxConfigured()) {
            // An unread count above zero selects the missed (red) colours, and zero selects the
            // read colours.
            applyTextColors(
                    holder.getNameView(), holder.getNumberView(),
                    session.getUnreadCount() > 0 ? true : false
            );
        } else {
            holder.getNameView().setTextColor(context.getResources().getColor(R.color.white));
            holder.getNumberView().setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
