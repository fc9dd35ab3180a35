/*
 * Fills one scheduled-conference row through an EventItemViewHolder. It sets the avatars of the
 * people involved, a join button, the subject and time range, a state or start label, the
 * background and the owner line. bind stores the conference in a field first, because bindTitles,
 * applyBackground and bindStatus read that field rather than taking it as a parameter. The row
 * therefore always shows whichever conference bind last received. Taps on the join button go to
 * the ItemActionListener and taps on the avatar to the ItemClickListener.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class ScheduledConferenceItemAdapter extends EventItemAdapter
{

	/**
	 * Holds the conference from the latest bind call, for the overridden hooks that take only the
	 * holder.
	 */
	private Conference conference;

	private CallLogGroupingAdapter.ItemActionListener listener;
	private ItemClickListener contactClickListener;

	public ScheduledConferenceItemAdapter(Context context, CallLogGroupingAdapter.ItemActionListener listener,
	                                      ItemClickListener participantClickListener)
	{
		super(context);
		this.listener = listener;
		this.contactClickListener = participantClickListener;
	}

	/**
	 * Favourite and local-contact icons are always hidden on conference rows, including rows
	 * recycled from other lists.
	 */
	private void hideIcons(EventItemViewHolder holder)
	{
		ImageView favIcon = holder.getFavoriteView();
		if (favIcon != null)
		{
			favIcon.setVisibility(View.INVISIBLE);
		}

		ImageView localContactIcon = holder.getLocalContactView();
		if (localContactIcon != null)
		{
			localContactIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A conference with a live session shows the state of that call. Otherwise the date view
	 * shows a time when it starts today, or a date without year for any other day.
	 */
	private void bindTitle(EventItemViewHolder holder, Conference conference)
	{
		TextView dateView = holder.getDateView();
		if (dateView != null)
		{
			// @formatter:off
			if (conference.getSession() != null) {
				dateView.setText(CallLabels.getStateLabel(conference.getSession(), context));
			} else {
				if (DateUtil.isToday(conference.getStartDate())) {
					dateView.setText(
							DateUtil.formatTime(conference.getStartTime().getTime())
					);
				} else {
					dateView.setText(
							DateUtil.formatDateWithoutYear(conference.getStartDate())
					);
				}
			}
			// @formatter:on
			dateView.setTextColor(context.getResources().getColor(R.color.white));
		}

	}

	private void bindAvatar(EventItemViewHolder holder, final Conference conference)
	{
		AvatarView avatarView = holder.getAvatarView();
		if (avatarView == null)
		{
			return;
		}

		// With a live session the avatars show its participants. Otherwise they show the owner
		// followed by the moderators.
		List<IContact> contactList = new ArrayList<IContact>();
		if (conference.getSession() != null)
		{
			for (Participant p : conference.getSession().getParticipants())
			{
				contactList.add(p.getContact());
			}
		} else
		{
			contactList.add(conference.getOwner());
			contactList.addAll(conference.getModerators());
		}

		avatarView.setContacts(contactList);

		// With no click listener, the listener is cleared so a recycled row does not keep one from
		// an earlier bind.
		if (contactClickListener != null)
		{
			avatarView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The avatar's parent view is passed along with the conference.
					contactClickListener.onItemClick(conference, (View) holder.getAvatarView().getParent());
				}
			});
		} else
		{
			avatarView.setOnClickListener(null);
		}
	}

	private void bindJoinButton(EventItemViewHolder holder, final Conference conference)
	{
		ImageView joinBtn = holder.getDirectActionView();
		if (joinBtn == null)
		{
			return;
		}

		// @formatter:off
		if(conference.isAudioOnly() || conference.getSession() != null) {
			joinBtn.setImageResource(R.drawable.current_scheduled_conf_selector);
			joinBtn.setClickable(true);
			joinBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onConferenceAction(conference);
				}
			});
		} else {
			joinBtn.setImageResource(R.drawable.future_scheduled_conference_selector);
			joinBtn.setClickable(false);
		}
		// @formatter:on
	}

	private void bindStatus(EventItemViewHolder holder)
	{
		TextView ownerTextView = holder.getOwnerView();
		if (ownerTextView == null)
		{
			return;
		}

		// An empty fallback is passed to getFullName, so a missing name falls through to the
		// owner's IM address.
		String ownerName = conference.getOwner().getFullName("");
		if (StringUtils.isEmpty(ownerName))
		{
			ownerName = conference.getOwner().getImAddress();
		}

		// set owner name
		ownerTextView.setText(ownerName);
		// setTextAppearance can apply a text colour from the style, so the status colour below is
		// set after it.
		ownerTextView.setTextAppearance(context, R.style.ListItemSecondLineText);

		// set status color
		if (conference.isActive())
		{
			ownerTextView.setTextColor(context.getResources().getColor(R.color.white));
		} else
		{
			ownerTextView.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
		}
	}

	public void bind(EventItemViewHolder holder, Conference conference)
	{

		// Must come before the calls below, because several of them read this field instead of
		// their parameter.
		this.conference = conference;

		// @formatter:off
		bindAvatar(holder, conference);
		bindJoinButton(holder, conference);
		hideCountBadge(holder);
		bindTitles(holder);
		bindTitle(holder, conference);
		applyBackground(holder);
		hideIcons(holder);
		bindStatus(holder);
		// @formatter:on
	}

	@Override
	protected void applyBackground(EventItemViewHolder holder)
	{
		View background = holder.getItemLayout();

		if (background != null)
		{
			if (conference.isActive())
			{
				background.setBackgroundResource(R.drawable.listitem_background_current_selector);
			} else
			{
				background.setBackgroundResource(R.drawable.listitem_background_selector);
			}
		}
	}

	@Override
	protected void applyTextColor(TextView view)
	{
	}

	@Override
	protected void bindTitles(EventItemViewHolder holder)
	{

		TextView firstLine = holder.getNameView();

		if (firstLine != null)
		{
			// An active conference gets white text; others use the read-text selector.
			firstLine.setText(conference.getSubject());

			// current conference -> white text
			if (conference.isActive())
			{
				firstLine.setTextColor(context.getResources().getColor(R.color.white));
			} else
			{
				// default ... first line non-highlighted
				firstLine.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
			}
		}
		firstLine.setVisibility(View.VISIBLE);

		TextView secondLine = holder.getNumberView();

		if (secondLine == null)
		{
			return;
		}

		// A recurring conference shows start and end as short date-time. A non-recurring one shows
		// "start time - end time" when it starts today or tomorrow, and otherwise "start date-time
		// - end time".
		String conferenceNumber = "";
		if (conference.isRecurring())
		{
			conferenceNumber += DateUtil.formatDateAndTimeShort(conference.getStartDate()) + " - ";
			conferenceNumber += DateUtil.formatDateAndTimeShort(conference.getEndTime().getTime());
		} else
		{
			if (DateUtil.isToday(conference.getStartDate()) || DateUtil.isTomorrow(conference.getStartDate()))
			{
				conferenceNumber += DateUtil.formatTime(conference.getStartDate()) + " - ";
			} else
			{
				conferenceNumber += DateUtil.formatDateAndTimeShort(conference.getStartDate()) + " - ";
			}
			conferenceNumber += DateUtil.formatTime(conference.getEndDate());
		}

		secondLine.setText(conferenceNumber);
		secondLine.setTextAppearance(context, R.style.ListItemSecondLineText);

		// set status color
		if (conference.isActive())
		{
			secondLine.setTextColor(context.getResources().getColor(R.color.white));
		} else
		{
			secondLine.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
		}
	}
}
