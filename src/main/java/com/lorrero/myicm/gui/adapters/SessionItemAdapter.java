/*
 * Base binding for a list row that shows one IM session. bindSessionView stores the session in a
 * shared field and then drives the steps in order: background, titles from the subclass, favourite
 * and local icons, avatar, last-message date, IM button and unread badge. Because subclasses read
 * the session field during bindTitles and getLastMessageDate, the bind method is synchronized.
 * Whether client management is configured selects either the unread-aware icons and backgrounds or
 * the neutral "current" drawables with white text.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.Date;

/**
 * Adapter dedicated to ImSessionImpl list display (im session list)
 */
public abstract class SessionItemAdapter extends EventItemAdapter {

    private CallLogGroupingAdapter.ItemActionListener itemListener;
    /**
     * May be null. In that case bindAvatar removes any click listener left on a recycled avatar.
     */
    private ItemClickListener avatarListener;
    protected static final String SEPARATOR = " / ";
    /**
     * The session currently being bound. It is valid only while bindSessionView runs and is
     * overwritten by the next bind.
     */
    protected ImSessionImpl session;
    protected String logTag;

    public SessionItemAdapter(Context context, CallLogGroupingAdapter.ItemActionListener itemListener, ItemClickListener avatarListener) {
        super(context);
        this.itemListener = itemListener;
        this.avatarListener = avatarListener;
    }

    /**
     * Binds the IM button
     */
    private void bindImButton(EventItemViewHolder holder, final ImSessionImpl session) {
        ImageView imgViewl = holder.getDirectActionView();
        TextView missedNumberView = holder.getMissedNumberView();

        // If either view is missing from the layout, the button gets no icon and no click handler.
        if(imgViewl == null) {
            return;
        }

        if(missedNumberView == null) {
            return;
        }

        // If client management is enabled, check for new messages
        // Otherwise, display a neutral color
        if (MyIcContext.getConfiguration().getClientManagementConfig().isPbxConfigured()) {
            if (session.getUnreadCount() > 0) {
                imgViewl.setImageResource(R.drawable.missed_im_selector);
                missedNumberView.setVisibility(View.VISIBLE);
                missedNumberView.setText(String.valueOf(session.getUnreadCount()));
            }
            else {
                imgViewl.setImageResource(R.drawable.im_selector);
                missedNumberView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Without client management, the unread badge is not changed here. bindSessionView
            // sets it afterwards in every case.
            imgViewl.setImageResource(R.drawable.im_current_selector);
        }

        imgViewl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session captured by the click handler is the one bound to this row, not the
                // shared field, so later binds do not change what a click opens.
                itemListener.onInstantMessageAction(session);
            }
        });
        imgViewl.setClickable(true);
    }

    private void bindAvatar(final EventItemViewHolder holder, final ImSessionImpl session) {
        AvatarView avatarView = holder.getAvatarView();

        if(avatarView == null){
            return;
        }

        // Using proxy Participants
        if (session.getParticipants().size() > 0) {
            // Every participant is passed to the avatar view, so group sessions can show several
            // contacts.
            avatarView.setContacts(session.getParticipants());
        }
        else {
            // Group item; no participants -> show users own photo
            avatarView.setContact(MyIcContext.getContactManager().contactForSelf());
        }

        if (avatarListener != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar's parent view is passed as the clicked view.
                    avatarListener.onItemClick(session, (View)holder.getAvatarView().getParent());
                }
            });
        } else {
            // Clear the cached click listener
            avatarView.setOnClickListener(null);
        }
    }

    /**
     * Binds the session to the list item view
     * @param holder
     * @param session
     */
    public synchronized void bindSessionView(final EventItemViewHolder holder, final ImSessionImpl session){

        // A null session returns before any view is touched, so a recycled row keeps its previous
        // content.
        if(session == null){
            LoggerHolder.getLogger().warn(logTag, ">bindIMSessionView ; session is NULL");
            return;
        }

        this.session = session;

        applyBackground(holder);

        // Binds Contact Name And Number
        bindTitles(holder);

        boolean fShow = false;

        // fShow becomes true only when client management is not configured. It is then passed as
        // the white argument, selecting the white icon variants.
        if (!MyIcContext.getConfiguration().getClientManagementConfig().isPbxConfigured()) {
            fShow = true;
        }

        // Sets Favorite And Local buttons
        if(session.getParticipants().size() == 1)
        {
            // Favourite and local icons are shown only for a one-to-one session. Every other
            // participant count hides them by passing the empty contact with show set to false.
            setFavoriteAndLocalIcons(holder, session.getParticipants().get(0), true, fShow);
        }
        else
        {
            // Otherwise the buttons are hidden
            setFavoriteAndLocalIcons(holder, ContactFactory.EMPTY_CONTACT, false, fShow);
        }

        // Sets Avatar's image
        bindAvatar(holder, session);

        // Binds Date position
        bindDate(holder, getLastMessageDate());

        // Set the text color of the date
        applyTextColor(holder.getDateView());

        // Bind the IM button
        bindImButton(holder, this.session);

        // Sets the missed event
        if(this.session.getUnreadCount() == 0) {
            hideCountBadge(holder);
        }
        else {
            setCountBadge(holder, this.session.getUnreadCount());
        }
    }

    protected abstract Date getLastMessageDate();

    protected abstract String getParticipantNames(ImSessionImpl imSession, String OtherNamesText);

    @Override
    protected void applyBackground(EventItemViewHolder holder) {
        View view = holder.getItemLayout();

        // Configured client management uses the normal row background, and otherwise the "current"
        // background.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isPbxConfigured()) {
            view.setBackgroundResource(R.drawable.listitem_background_selector);
        }
        else {
            view.setBackgroundResource(R.drawable.listitem_background_current_selector);
        }
    }

    @Override
    protected void applyTextColor(TextView view) {
        // Every text that subclasses colour through this method becomes white, whatever the unread
        // state.
        view.setTextColor(context.getResources().getColor(R.color.white));
    }
}
