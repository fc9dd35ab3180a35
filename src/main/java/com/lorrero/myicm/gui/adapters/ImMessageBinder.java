/*
 * Fills an instant-messaging row held by an ImEventViewHolder from one ImMessage: avatar, time,
 * sender name, message text and join/leave/offline event text. bind stores the holder and the
 * message in fields that every private step then reads, so the steps run only through bind and one
 * binder fills one row at a time. Each step returns early when the holder lacks its view, so the
 * same binder serves row layouts that contain only some of these views. Avatar clicks are reported
 * through the MessageClickListener given at construction.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessageType;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myicm.gui.controls.AvatarView;

public class ImMessageBinder {

	private Context context;
	private MessageClickListener listener;
	private ImMessage message;
	private ImEventViewHolder holder;
	/**
	 * Text height cached across all rows this binder fills; 0 means it has not been measured yet.
	 */
	private int textSize = 0;
	private EmoteStringMgr emoteStringMgr;

	public ImMessageBinder(Context context, MessageClickListener listener) {
		this.listener = listener;
		this.context = context;
		emoteStringMgr = new EmoteStringMgr();
	}

	/**
	 * Only JOINED, LEFT and OFFLINE messages set event text, as "<name> <event string>"; for other
	 * types the view keeps its previous text.
	 */
	private void bindEventText() {

		TextView eventTextView = holder.getEventText();

		if (eventTextView == null) {
			return;
		}

		String str = message.getContact().getFullName(message.getContact().getImAddress());

		if (message.getType() == ImMessageType.JOINED) {
			eventTextView.setText(str + " " + context.getString(R.string.im_event_joined));
		}

		if (message.getType() == ImMessageType.LEFT) {
			eventTextView.setText(str + " " + context.getString(R.string.im_event_left));
		}

		if (message.getType() == ImMessageType.OFFLINE) {
			eventTextView.setText(str + " " + context.getString(R.string.is_off_line));
		}

	}

	/**
	 * The click handler captures the clicked message, not the binder's field, so a later bind for
	 * another row does not change what this avatar reports. The avatar's parent is passed as the
	 * anchor view.
	 */
	private void bindAvatar(final ImMessage clicked) {

		final AvatarView avatarView = holder.getAvatar();

		if (avatarView == null) {
			return;
		}

		setAvatarContact(clicked.getContact());

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getListener() != null) {
					getListener().onMessageClick(clicked, (View) avatarView.getParent());
				}
			}
		});

	}

	private MessageClickListener getListener() {
		return this.listener;
	}

	private void bindMessageText() {

		TextView messageTextView = holder.getMessage();

		if (messageTextView == null) {
			return;
		}

		String text = message.getText();

		// Text size is measured once and reused for the emoticons
		if (textSize == 0) {
			messageTextView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textSize = (int) messageTextView.getTextSize();
		}
		// Emoticon images take the cached height, so every row gets the height measured on the
		// first row that was bound.
		messageTextView.setText(emoteStringMgr.getSpannableStrgFromCommonStrg(text,
				context.getResources(), textSize));
	}

	private void bindSenderName() {

		// display contact name
		TextView senderNameView = holder.getNickname();

		if (senderNameView == null) {
			return;
		}

		senderNameView.setText(message.getContact().getFullName(
				message.getContact().getImAddress()));

	}

	private void bindTime() {
		TextView timeBottomView = holder.getSentHour();

		if (timeBottomView == null) {
			return;
		}

		// A missing date gives an empty time; dates before today show a short date and time,
		// today's only the time.
		if (message.getDate() == null) {
			timeBottomView.setText("");
		} else if (DateUtil.isBeforeToday(message.getDate())) {
			timeBottomView.setText(DateUtil.formatDateAndTimeShort(message.getDate()));
		} else {
			timeBottomView.setText(DateUtil.formatTime(message.getDate()));
		}

	}

	public void bind(ImEventViewHolder holder, ImMessage message) {
		this.message = message;
		this.holder = holder;
		bindAvatar(message);
		bindTime();
		bindSenderName();
		bindMessageText();
		bindEventText();
	}

	public interface MessageClickListener {
		void onMessageClick(ImMessage message, View anchor);
	}

	/**
	 * Relies on bindAvatar having already checked that the holder has an avatar view.
	 */
	protected void setAvatarContact(IContact neighbor) {
		holder.getAvatar().setContact(neighbor);
	}
}
