/*
 * Fills a list row for one live call session: held or current background, title lines, text
 * colours, favourite and local icons, avatar, a blank date, a call button and a duration timer.
 * bindSessionItem stores the session in a field that bindTitles, applyBackground, isHeld and
 * bindAvatar then read, and it is synchronized so those steps see one session per bind.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class CallSessionItemAdapter extends EventItemAdapter
{
	private ReadOnlyCallSession session;
	private CallLogGroupingAdapter.ItemActionListener listener;

	public CallSessionItemAdapter( Context context, CallLogGroupingAdapter.ItemActionListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	protected void applyTextColor(TextView v)
	{
		v.setTextColor(context.getResources().getColor(R.color.white));
	}

	/**
	 * Precondition: the session has at least one participant, because participants[0] is read for
	 * the icons and for the single-party avatar. A null session leaves the row as it was.
	 */
	public synchronized void bindSessionItem(EventItemViewHolder holder, final ReadOnlyCallSession callSession)
	{
		if(callSession == null) return;

		session = callSession;
		applyBackground(holder);
		bindTitles(holder);

		// Held, retrievable calls get read_text colour on both lines and all others are white; the
		// inverse of this flag is passed to setFavoriteAndLocalIcons.
		boolean isListening = isHeld();
		int txtColorId = isListening ? R.color.read_text : R.color.white;
		holder.getNameView().setTextColor(context.getResources().getColor(txtColorId));
		holder.getNumberView().setTextColor(context.getResources().getColor(txtColorId));


		boolean useLocal = !session.isMultiParty();

		setFavoriteAndLocalIcons(holder,
				session.getParticipants()[0].getContact(),
				useLocal,
				!isListening);
		hideCountBadge(holder);
		bindAvatar(holder);
		holder.getDateView().setText("");
		bindCallButton(holder, callSession);
		addDurationTimer(holder, session);
	}

	private boolean isHeld()
	{
		// A HELD state counts only when capabilities exist and report the call as retrievable.
		return (session.getState() == MediaState.HELD &&
				session.getCapabilities() != null &&
				session.getCapabilities().canRetrieve());
	}

	@Override
	protected void bindTitles(EventItemViewHolder holder)
	{
		holder.getNameView().setText("");
		holder.getNumberView().setText("");

		// Two or more participants show the conference label over the joined names, one shows name
		// and state, and none leaves both lines blank.
		if (session.getParticipants().length > 1)
		{
			String numbers = CallLabels.joinParticipantNames(session, context);
			holder.getNameView().setText(context.getString(R.string.conference));
			holder.getNumberView().setText(numbers);
			showSecondLine(holder.getNameView(), holder.getNumberView());
		}
		else if (session.getParticipants().length == 1)
		{
			String name = CallLabels.getPrimaryName(session, context);
			holder.getNameView().setText(name);
			String number = CallLabels.getStateLabel(session, context);
			holder.getNumberView().setText(number);
			showSecondLine(holder.getNameView(), holder.getNumberView());
		}
		applyTextColors(holder.getNameView(), holder.getNumberView(), false);
	}

	@Override
	protected void applyBackground(EventItemViewHolder holder)
	{
		View layout = holder.getItemLayout();

		int resId = isHeld() ?
				R.drawable.listitem_background_held_selector :
				R.drawable.listitem_background_current_selector;

		layout.setBackgroundResource(resId);
	}

	private void bindAvatar(EventItemViewHolder holder)
	{
		AvatarView avatarView  = holder.getAvatarView();
		if (avatarView == null) return;

		if (session.isMultiParty())
		{
			List<IContact> contacts = new ArrayList<>();
	        for(Participant p : session.getParticipants())
	        	contacts.add(p.getContact());
			avatarView.setContacts(contacts);
		}
		else
			setAvatarContact(holder, session.getParticipants()[0].getContact());

		// Avatar clicks are cleared, so only the call button carries an action.
		avatarView.setOnClickListener(null);
	}

	private void bindCallButton(EventItemViewHolder holder, final ReadOnlyCallSession callSession)
	{

		ImageView buttonView = holder.getDirectActionView();
		if (buttonView == null) return;

		buttonView.setImageResource(R.drawable.active_call_selector);
		// The listener receives the callSession parameter captured at bind time, not the session
		// field, which later binds of other rows overwrite.
		buttonView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onSessionAction(callSession);
			}
		});

		buttonView.setClickable(true);
	}
}
