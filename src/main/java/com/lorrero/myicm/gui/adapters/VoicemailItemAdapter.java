/*
 * Binds one voicemail message into an event row held by an EventItemViewHolder, extending
 * EventItemAdapter. bindVoicemailView stores the message and whether it is playing in fields, then
 * runs the bind steps in order. The overridden steps read those fields instead of taking
 * arguments, so each bind must start from bindVoicemailView. A playing message gets the
 * current-item background and white text, and the play button reports clicks to the listener given
 * at construction.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

public class VoicemailItemAdapter extends EventItemAdapter {

	protected static final String TAG = "VoicemailItemAdapter";
	/**
	 * message and current describe the row being bound and are overwritten on every
	 * bindVoicemailView, so one instance serves each row in turn.
	 */
	private IMessageItem message;
	private boolean current = false;
	private OnVoicemailClickListener listener;

	public interface OnVoicemailClickListener {
		void onItemClick(IMessageItem voicemail);
	}

	public interface OnItemActionListener {
		public void onItemAction(IMessageItem item, View view);
	}

	public VoicemailItemAdapter(Context context,
			OnVoicemailClickListener listener) {
		super(context);
		this.listener = listener;
	}

	private void bindDuration(EventItemViewHolder holder) {
		TextView durationTextView = holder.getDurationView();
		if (durationTextView == null) {
			return;
		}

		durationTextView.setText(DateUtil.formatDuration(message.getLength()));
		// Duration text is white on the playing row and follows the selector colours on other
		// rows.
		if (current) {
			durationTextView.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			ColorStateList stateList = context.getResources().getColorStateList(
					R.color.second_line_text_selector);
			durationTextView.setTextColor(stateList);
		}
	}

	private void bindPlayButton(EventItemViewHolder holder,
			final IMessageItem item) {

		ImageView directActionButton = holder.getDirectActionView();
		if (directActionButton != null) {
			// Playing takes precedence over unread: a playing message shows the playing icon
			// either way, an unread idle one shows the unread icon, and a read idle one shows the
			// plain play icon.
			if (item.isMessageUnread()) {
				if (item.isPlaying()) {
					directActionButton
							.setImageResource(R.drawable.playing_voicemail_selector);
				} else {
					directActionButton
							.setImageResource(R.drawable.unread_voicemail_selector);
				}
			} else {
				if (item.isPlaying()) {
					directActionButton
							.setImageResource(R.drawable.playing_voicemail_selector);
				} else {
					directActionButton
							.setImageResource(R.drawable.play_voicemail_selector);
				}
			}

			// The click reports the item captured for this bind, not the message field, which
			// later binds overwrite.
			directActionButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					listener.onItemClick(item);
				}
			});
		}
	}

	public void bindVoicemailView(EventItemViewHolder holder,
			IMessageItem message) {
		LoggerHolder.getLogger().verbose(TAG, ">bindVoicemailView");
		this.message = message;
		// Set before the steps below, because applyBackground, bindDuration and applyTextColors
		// branch on it.
		current = message.isPlaying();

		hideCountBadge(holder);
		applyBackground(holder);
		bindSender(holder, message);
		bindTitles(holder);
		bindDuration(holder);
		bindDate(holder, message.getMessageDate());
		bindPlayButton(holder, message);
		setFavoriteAndLocalIcons(holder, message.getMessageContact(), true, current);
	}

	protected void bindSender(EventItemViewHolder holder, IMessageItem item) {
		super.setAvatarContact(holder, item.getMessageContact());
	}

	@Override
	protected void applyBackground(EventItemViewHolder holder) {
		View layout = holder.getItemLayout();
		
		if (current) {
			layout.setBackgroundResource(R.drawable.listitem_background_current_selector);
		} else {
			layout.setBackgroundResource(R.drawable.listitem_background_selector);
		}
	}

	@Override
	protected void applyTextColor(TextView textView) {
		textView.setTextColor(context.getResources().getColor(R.color.white));
	}

	@Override
	protected void bindTitles(EventItemViewHolder holder) {
		TextView firstLineTextView = holder.getNameView();
		TextView secondLineTextView = holder.getNumberView();

		if (firstLineTextView == null || secondLineTextView == null) {
			return;
		}

		String contact = message.getContactProperty("");
		String number = message.getSender();

		firstLineTextView.setText(contact);

		// The second line shows the unknown-name text only when both the contact text and the
		// sender are empty; otherwise it shows the sender, even when only the sender is empty.
		if (StringUtils.isEmpty(contact) && StringUtils.isEmpty(number)) {
			secondLineTextView.setText(R.string.unknown_name);
		} else {
			secondLineTextView.setText(number);
		}

		updateLineStyle(firstLineTextView, secondLineTextView);
		applyTextColors(firstLineTextView, secondLineTextView, message.isMessageUnread());
	}

	@Override
	protected void applyTextColors(TextView firstLine, TextView secondLine,
			boolean unread) {
		// A playing row forces both lines to white; other rows use the parent's read and unread
		// colouring.
		if (current) {
			firstLine.setTextColor(context.getResources().getColor(
					R.color.white));
			secondLine.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			super.applyTextColors(firstLine, secondLine, unread);
		}
	}
}
