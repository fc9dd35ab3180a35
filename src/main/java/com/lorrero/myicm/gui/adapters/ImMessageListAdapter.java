/*
 * Shows the messages of an instant-messaging session in a list, using one of three row layouts:
 * the user's own text messages, other participants' text messages, and join/leave/offline notices.
 * The message list comes from DisplayImHelper applied to the session. It is rebuilt whenever the
 * session reports a change, and setMessages can also replace it. Rows are inflated per layout,
 * recycled by view type and filled by one shared ImMessageBinder. The session listener added in
 * the constructor stays registered until unregisterListener is called.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessageType;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSession;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.DisplayImHelper;

import java.util.ArrayList;
import java.util.List;

import app.logging.LoggerHolder;

public class ImMessageListAdapter extends BaseAdapter {

	private static final String TAG = "ImListAdapter";

	private static final int VIEW_TYPE_ME = 0;
	private static final int VIEW_TYPE_OTHER = 1;
	private static final int VIEW_TYPE_INFO = 2;
	private static final int VIEW_TYPE_COUNT = 3;

	private ImSessionImpl imList;

	private AppCompatActivity activity;
	private ImMessageBinder messageBinder;

	private LayoutInflater inflater;

	/**
	 * Rows shown, in order; the list is replaced as a whole rather than edited, both on a session
	 * change and in setMessages.
	 */
	private List<ImMessage> messages = new ArrayList<>();
	private DisplayImHelper displayHelper;

	/**
	 * Layout picked by the most recent createItemView call.
	 */
	private int layoutId;

	/**
	 * Created without a looper argument, so it posts to the thread that built the adapter, and
	 * session changes are applied on that thread.
	 */
	private Handler handler = new Handler();

	public ImMessageListAdapter(AppCompatActivity activity, ImMessageBinder.MessageClickListener listener,
			ImSessionImpl imList) {

		LoggerHolder.getLogger().verbose(TAG, ">ImListAdapter");

		this.activity = activity;
		this.messageBinder = new ImMessageBinder(this.activity.getBaseContext(), listener);
		this.imList = imList;
		displayHelper = new DisplayImHelper(this.activity);
		messages = displayHelper.getMergeMessagesFromSameUser(this.imList);
		this.imList.addListener(sessionListener);

		inflater = (LayoutInflater) this.activity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * A text message whose contact's IM address equals the current user's gets the own-message
	 * layout, other text messages the other-participant layout, and notices the information
	 * layout. These rules must match getItemViewType so that recycled rows have the layout their
	 * view type promises.
	 */
	private View createItemView(ViewGroup parent, ImMessage message) {

		if (message.getContact().getImAddress()
				.equals(MyIcContext.getInfrastructure().getUser().getImAddress())
				&& message.getType() == ImMessageType.TEXT) {
			layoutId = R.layout.listitem_im_me_control;
		} else if ((!message.getContact().getImAddress()
				.equals(MyIcContext.getInfrastructure().getUser().getImAddress()))
				&& message.getType() == ImMessageType.TEXT) {
			layoutId = R.layout.listitem_im_other_control;
		} else if ((message.getType() == ImMessageType.JOINED)
				|| (message.getType() == ImMessageType.LEFT)
				|| (message.getType() == ImMessageType.OFFLINE)) {
			layoutId = R.layout.listitem_im_information_control;
		}

		return inflater.inflate(layoutId, parent, false);
	}

	@Override
	public ImMessage getItem(int position) {
		return messages.get(position);
	}

	/**
	 * Should be called once the list is no longer shown; until then the session keeps the adapter
	 * and goes on rebuilding its messages on every change.
	 */
	public void unregisterListener() {
		this.imList.removeListener(sessionListener);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public long getItemId(int position) {
		return messages.get(position).hashCode();
	}

	/**
	 * The list view hands getView only a recycled row of the same type, which is why getView
	 * reuses a row without checking its layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ImMessage imMessage = messages.get(position);

		if (imMessage.getContact().getImAddress()
				.equals(MyIcContext.getInfrastructure().getUser().getImAddress())
				&& imMessage.getType() == ImMessageType.TEXT) {
			return VIEW_TYPE_ME;
		} else if ((!imMessage.getContact().getImAddress()
				.equals(MyIcContext.getInfrastructure().getUser().getImAddress()))
				&& imMessage.getType() == ImMessageType.TEXT) {
			return VIEW_TYPE_OTHER;
		} else if ((imMessage.getType() == ImMessageType.JOINED)
				|| (imMessage.getType() == ImMessageType.LEFT)
				|| (imMessage.getType() == ImMessageType.OFFLINE)) {
			return VIEW_TYPE_INFO;
		} else {
			return -1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ImMessage message = messages.get(position);
		ImEventViewHolder holder;

		if (convertView != null) {
			holder = (ImEventViewHolder) convertView.getTag();
		} else {
			convertView = createItemView(parent, message);
			holder = new ImEventViewHolder(convertView, activity);
			convertView.setTag(holder);
		}

		// One binder instance fills every row, so its measured text size is shared across all of
		// them.
		messageBinder.bind(holder, messages.get(position));

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public void setMessages(List<ImMessage> list) {
		LoggerHolder.getLogger().verbose(TAG, ">setImList");
		messages = list;
		notifyDataSetChanged();
	}

	/**
	 * onRemoved does nothing; only changes trigger a reload.
	 */
	private ImSession.SessionListener sessionListener = new ImSession.SessionListener() {

		@Override
		public void onRemoved() {
		}

		@Override
		public void onChanged() {
			// Reload the messages on the UI thread
			handler.post(new Runnable() {

				@Override
				public void run() {

					// The list is rebuilt from the session rather than patched, then the list view
					// is told to redraw.
					messages = displayHelper.getMergeMessagesFromSameUser(imList);
					notifyDataSetChanged();

				}
			});
		}
	};

}
