/*
 * Fills one event-list row from a callback request: the avatar with its click action, the name and
 * number lines, an empty date, a callback badge and the favorite icons, with the count badge
 * always hidden. bind stores the request first because bindTitles reads it from the field rather
 * than from a parameter. The badge and avatar taps go to two separate listeners supplied by the
 * caller.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;

public class CallbackRequestAdapter extends EventItemAdapter {

	private CallBackRequest callbackRequest;
	private CallLogGroupingAdapter.ItemActionListener listener;
	private ItemClickListener actions;

	public CallbackRequestAdapter(Context context, CallLogGroupingAdapter.ItemActionListener listener,
			ItemClickListener actions) {
		super(context);
		this.listener = listener;
		this.actions = actions;
	}

	/**
	 * Empties the date text, since nothing in this row sets a date; does nothing when the row has
	 * no date view.
	 */
	private void clearTitle(EventItemViewHolder target) {
		TextView dateTv = target.getDateView();
		if (dateTv == null) {
			return;
		}
		dateTv.setText("");
	}

	private void bindBadge(EventItemViewHolder target,
			final CallBackRequest request) {

		ImageView actionIv = target.getDirectActionView();
		if (actionIv == null) {
			return;
		}

		actionIv.setImageResource(R.drawable.callback_badge_selector);
		actionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCallbackAction(request);
			}
		});

		// The click listener is always attached, but the badge only reacts when request.getContact() has
		// phone numbers.
		actionIv.setClickable(request.getContact().hasPhoneNumbers());
	}

	/**
	 * The stored request must be set before bindTitles runs, and clearTitle runs after it.
	 */
	public void bind(EventItemViewHolder target,
			CallBackRequest request) {
		this.callbackRequest = request;

		hideCountBadge(target);

		applyBackground(target);

		bindClickAction(target, request);

		// Names and address
		bindTitles(target);

		clearTitle(target);

		bindBadge(target, request);

		setFavoriteAndLocalIcons(target, request.getContact(), true, false);

	}

	/**
	 * Sets the avatar contact; a tap reports the request together with the row view, which is the
	 * avatar's parent.
	 */
	protected void bindClickAction(final EventItemViewHolder target,
			final CallBackRequest request) {
		super.setAvatarContact(target, request.getContact());
		AvatarView avatarValue = target.getAvatarView();
		avatarValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actions.onItemClick(request,
						(View) target.getAvatarView().getParent());
			}
		});
	}

	@Override
	protected void applyBackground(EventItemViewHolder target) {
		View itemLayout = target.getItemLayout();
		itemLayout.setBackgroundResource(R.drawable.listitem_background_selector);
	}

	@Override
	protected void applyTextColor(TextView target) {
		// no-op
	}

	/**
	 * Name comes from the contact's full name with an empty-string argument; a blank request
	 * number shows unknown_name instead.
	 */
	@Override
	protected void bindTitles(EventItemViewHolder target) {
		TextView nameView = target.getNameView();
		TextView numberView = target.getNumberView();
		if (nameView == null || numberView == null) {
			return;
		}
		nameView.setText(this.callbackRequest.getContact().getFullName(""));
		if (!StringUtils.isBlank(this.callbackRequest
				.getNumber())) {
			numberView
					.setText(this.callbackRequest.getNumber());
		} else {
			numberView.setText(R.string.unknown_name);
		}

		updateLineStyle(nameView, numberView);

		// Colors are always applied with the flag set to true.
		super.applyTextColors(nameView, numberView, true);
	}

}
