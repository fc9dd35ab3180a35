/*
 * Feeds a list view with a contact's communication history: an optional leading row for a pending
 * callback request, followed by one row per entry of the supplied ItemList. The callback request
 * is looked up once in the constructor, and when it exists it shifts every position by one in
 * getCount, getItem and getView alike. getView recycles rows through a HistoryItemHolder kept in
 * the view tag, then dispatches to bindCallbackRow or bindItem. bindItem chooses its text and icon
 * binders by the entry's kind (missed, deferred message, incoming).
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogType;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogParty;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

public class HistoryAdapter extends BaseAdapter {

	private static final String TAG = "HistoryItemAdapter";

	private Context context;
	private EmoteStringMgr emoteStringMgr = new EmoteStringMgr();

	/**
	 * Entries to show; row positions map onto it directly, or shifted by one when a callback row
	 * precedes them.
	 */
	private ItemList<CallLogEntry> list;

	/**
	 * Callback request found for the contact when the adapter was built, or null; it is not looked
	 * up again, so the extra row reflects the state at construction.
	 */
	private CallBackRequest callbackRequest;

	public HistoryAdapter(Context context, IContact contact, ItemList<CallLogEntry> list) {
		this.context = context;
		this.list = list;
		this.callbackRequest = MyIcContext.getInfrastructure().getCallbackManager()
				.findCallBack(contact);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItemHolder holder;
		// A recycled row already carries its holder in its tag, so its child views are not
		// searched for again.
		if (null != convertView) {
			holder = (HistoryItemHolder) convertView.getTag();
		} else {
			convertView = createItemView(parent);
			holder = new HistoryItemHolder(convertView);
			convertView.setTag(holder);
		}

		// The first row shows the pending callback request, if any
		if (callbackRequest != null) {
			if (position == 0) {
				bindCallbackRow(holder);
			} else {
				// Entries start one row lower: with a callback and three entries, row 2 shows list
				// entry 1.
				bindItem(position - 1, holder);
			}
		} else {
			bindItem(position, holder);
		}
		return convertView;
	}

	/**
	 * Row views are reused, so this row may have shown an entry before; the date and number texts
	 * are therefore cleared here, and bindItem hides the callback text again when the row goes
	 * back to showing an entry.
	 */
	private void bindCallbackRow(HistoryItemHolder holder) {

		final ImageView imageCallback = holder.getImageType();
		imageCallback.setImageResource(R.drawable.carddetails_callback);
		imageCallback.setVisibility(View.VISIBLE);

		final TextView requestNumberText = holder.getTextCallBack();
		requestNumberText.setVisibility(View.VISIBLE);
		requestNumberText.setText(context.getString(R.string.notif_callback_description_one, 1));
		requestNumberText.setTextColor(context.getResources().getColorStateList(
				R.color.red_text_selector));

		holder.getTextDate().setText("");
		holder.getTextNumber().setText("");
	}

	/**
	 * Binds the date for every entry, then the text and icon according to the first kind that
	 * matches, checked in order: missed, deferred message, incoming. Each kind is cast to its
	 * interface, so an entry reporting that kind must implement it.
	 */
	private void bindItem(int position, HistoryItemHolder holder) {
		CallLogEntry item = list.get(position);

		bindTitle(holder, item);

		if (item.isMissed()) {
			ICallLogItem missedItem = (ICallLogItem) item;
			bindCallLogText(holder, missedItem);
			bindCallIcon(holder, missedItem);
		} else if (item.isDeferredMessage()) {
			IDeferredMsgItem deferredItem = (IDeferredMsgItem) item;
			bindMissedIcon(holder);
			bindDeferredMessage(holder, deferredItem);
		} else if (item.isIncoming()) {
			IMessageItem messageItem = (IMessageItem) item;
			bindAudioIcon(holder, messageItem);
			bindMessageText(holder, messageItem);
		}

		// Hidden on every entry row, since the reused view may have shown the callback row's text.
		holder.getTextCallBack().setVisibility(View.GONE);
	}

	private View createItemView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.contact_history_item, parent, false);
	}

	/**
	 * Entries dated before today show date and time, today's entries only the time; unread entries
	 * are then coloured red in both the date and the number text.
	 */
	private void bindTitle(HistoryItemHolder holder, CallLogEntry item) {

		TextView textDate = holder.getTextDate();
		if (DateUtil.isBeforeToday(item.getDate())) {
			textDate.setText(DateUtil.formatDateTime(item.getDate()));
		} else {
			textDate.setText(DateUtil.formatTime(item.getDate()));
		}
		setReadStyle(textDate, holder.getTextNumber(), item.isUnread());
	}

	private void bindMissedIcon(HistoryItemHolder holder) {
		ImageView imageType = holder.getImageType();
		imageType.setImageResource(R.drawable.carddetails_im_missed);
		imageType.setVisibility(View.VISIBLE);
	}

	private void bindDeferredMessage(HistoryItemHolder holder, IDeferredMsgItem item) {

		TextView textContent = holder.getTextNumber();
		// Deferred messages may span several lines, unlike the other texts shown in this view.
		textContent.setSingleLine(false);

		// String.valueOf turns a null message into the text "null" instead of throwing.
		String strText = String.valueOf(item.getMessage());

		// The text size is read after measuring so that emoticon images are scaled to the row's
		// font height.
		textContent.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int iTextHeight = (int) textContent.getTextSize();
		textContent.setText(emoteStringMgr.getSpannableStrgFromCommonStrg(strText,
				context.getResources(), iTextHeight));

	}

	private void bindMessageText(HistoryItemHolder holder, IMessageItem item) {
		TextView textNumber = holder.getTextNumber();

		textNumber.setText(item.getSender());

	}

	/**
	 * Picks the text by priority: an answering assistant first, then a note, then the transferred
	 * wording, then a party name, and finally the bare phone number. With a party, a held call
	 * reads "forwarded to" when answered and "destined to" otherwise; a call that was not held
	 * reads "not answered by" when missed and "answered by" otherwise. An empty party name falls
	 * back to the unknown-name string.
	 */
	private void bindCallLogText(HistoryItemHolder holder, ICallLogItem item) {

		TextView textNumber = holder.getTextNumber();

		if (item.getAssistantInfo() != null) {
			textNumber.setText(context.getString(R.string.answered_by) + " "
					+ item.getAssistantInfo().getDisplayName());
		} else {

			if (item.getNote() != null) {
				textNumber.setText(item.getNote());
			} else if (item.isTransferred()) {
				bindCallLogParty(item, textNumber);
			} else if (item.getParty() != null) {
				String partyName = item.getParty().getContact()
						.getFullName(item.getParty().getPhoneNumber());
				if (StringUtils.isEmpty(partyName)) {
					partyName = context.getString(R.string.unknown_name);
				}
				if (item.isHeld()) {
					if (item.isAnswered()) {
						textNumber.setText(context.getString(R.string.forwarded_to) + " "
								+ partyName);
					} else {
						textNumber.setText(context.getString(R.string.destined_to) + " "
								+ partyName);
					}
				} else {
					if (item.isMissedCall()) {
						textNumber.setText(context.getString(R.string.not_answered_by) + " "
								+ partyName);
					} else {
						textNumber.setText(context.getString(R.string.answered_by) + " "
								+ partyName);
					}
				}
			} else {

				textNumber.setText(item.getPhoneNumber());
			}

		}

	}

	/**
	 * Conference and IM types take precedence over direction; for all other types the four
	 * combinations of missed and outgoing each select one call icon.
	 */
	private void bindCallIcon(HistoryItemHolder holder, ICallLogItem item) {
		ImageView imageType = holder.getImageType();
		if (item.getType() == CallLogType.ACSCONF) {
			imageType.setImageResource(R.drawable.carddetails_meeting);
		} else if (item.getType() == CallLogType.IM) {
			if (item.isMissedCall()) {
				imageType.setImageResource(R.drawable.carddetails_im_missed);
			} else {
				imageType.setImageResource(R.drawable.carddetails_im_active);
			}
		} else if ((item.isMissedCall()) && (!item.isOutgoing())) {
			imageType.setImageResource(R.drawable.carddetails_incall_missing);
		} else if ((item.isOutgoing()) && (!item.isMissedCall())) {
			imageType.setImageResource(R.drawable.carddetails_outcall_active);
		} else if ((!item.isMissedCall()) && (!item.isOutgoing())) {
			imageType.setImageResource(R.drawable.carddetails_incall_active);
		} else if ((item.isOutgoing()) && (item.isMissedCall())) {
			imageType.setImageResource(R.drawable.carddetails_outcall_missing);
		}

		imageType.setVisibility(View.VISIBLE);
	}

	private void bindAudioIcon(HistoryItemHolder holder, CallLogEntry item) {
		ImageView imageType = holder.getImageType();
		if (item.isUnread()) {
			imageType.setImageResource(R.drawable.carddetails_audiomessage_missed);
		} else {
			imageType.setImageResource(R.drawable.carddetails_audiomessage_active);
		}
		imageType.setVisibility(View.VISIBLE);
	}

	/**
	 * For transferred calls: outgoing calls and answered incoming calls read "answered by",
	 * unanswered incoming calls "destined to", each followed by getPartyName.
	 */
	protected void bindCallLogParty(ICallLogItem item, TextView textNumber) {

		ICallLogParty party = item.getParty();
		if (item.isOutgoing()) {

			LoggerHolder.getLogger().debug(TAG, "OutgoingCall");
			textNumber.setText(context.getString(R.string.answered_by) + " " + getPartyName(party));
		} else {
			if (item.isAnswered()) {
				LoggerHolder.getLogger().debug(TAG, "User is the initial Called Party");
				textNumber.setText(context.getString(R.string.answered_by) + " "
						+ getPartyName(party));
			} else {
				LoggerHolder.getLogger().debug(TAG, "User is NOT the initial Called Party");
				textNumber.setText(context.getString(R.string.destined_to) + " "
						+ getPartyName(party));
			}
		}
	}

	/**
	 * Returns the unknown-name string for a null party and the anonymous string for an anonymous
	 * one; otherwise the contact's full name for the party's phone number.
	 */
	private String getPartyName(ICallLogParty party) {
		if (party == null) {
			return context.getString(R.string.unknown_name);
		} else if (party.isAnonymous()) {
			return context.getString(R.string.anonymous);
		} else {
			return party.getContact().getFullName(party.getPhoneNumber());
		}
	}

	/**
	 * The second view is the number text passed by bindTitle; true selects the red selector for
	 * both views, false the read selector.
	 */
	private void setReadStyle(TextView textDate, TextView textHour, boolean bool) {
		if (bool) {

			textDate.setTextColor(context.getResources().getColorStateList(
					R.color.red_text_selector));
			textHour.setTextColor(context.getResources().getColorStateList(
					R.color.red_text_selector));
		} else {
			textDate.setTextColor(context.getResources().getColorStateList(
					R.color.read_text_selector));
			textHour.setTextColor(context.getResources().getColorStateList(
					R.color.read_text_selector));
		}
	}

	@Override
	public int getCount() {
		// One extra row for the callback request, placed ahead of the entries.
		if (callbackRequest != null) {
			return list.getCount() + 1;
		}
		return list.getCount();
	}

	@Override
	public Object getItem(int position) {
		if (callbackRequest != null) {
			if (position == 0) {
				// The leading row returns the CallBackRequest itself, so callers cannot assume
				// every item is a CallLogEntry.
				return callbackRequest;
			}
			return list.get(position - 1);
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes whenever rows shift.
		return position;
	}

}
