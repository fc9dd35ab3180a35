/*
 * Fills a call row view from a CallInfo: bindCall writes the two text lines, colors them by
 * whether the call can be picked up, then sets the favorite and local icons and the avatar. The
 * text depends on the leg count. More than one leg gives a conference heading and the participant
 * names. Otherwise the row shows one party's name and a state label. Both paths append a suffix
 * when the remote party is the user's own desk or soft phone number.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.telephony.CallInfo;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class CallItemAdapter {

	private static final String SEPARATOR = " / ";
	/**
	 * Every label and color in the row is looked up through this context.
	 */
	private Context context;

	public CallItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns " - " plus a phone-type label when the remote party equals the user's deskphone
	 * number, else the softphone number, else an empty string; e.g. a remote party equal to the
	 * deskphone number turns "Conversation" into "Conversation - " plus the deskphone label.
	 */
	private String getPhoneTypeSuffix(CallInfo callInfo) {
		IUser user = MyIcContext.getInfrastructure().getUser();
		String suffix = "";
		String remoteParty = callInfo.getRemoteParty();

		if (remoteParty.equals(user.getDeskphoneNumber())) {
			suffix = " - " + context.getString(R.string.phone_type_deskphone);
		} else if (remoteParty.equals(user.getMyIcPcSoftPhoneNumber())) {
			suffix = " - " + context.getString(R.string.phone_type_softphone);
		}
		return suffix;
	}

	/**
	 * Joins the display name of every leg with SEPARATOR, e.g. three legs give "A / B / C"; with
	 * no legs it returns unknownLabel instead of an empty string.
	 */
	private String buildParticipantNames(CallInfo callInfo, String unknownLabel) {
		List<Participant> participants = callInfo.getLegs();

		if (participants.size() == 0) {
			return unknownLabel;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < participants.size(); i++) {
			if (i != 0) {
				sb.append(SEPARATOR);
			}

			Participant participant = participants.get(i);
			// Each leg passes its own display number and the anonymous label to getDisplayName.
			sb.append(participant.getDisplayName(participant.getDisplayNumber(), context.getString(R.string.anonymous)));
		}

		return sb.toString();
	}

	/**
	 * More than one leg takes precedence over the media state and yields the conference label;
	 * states other than the four listed give an empty string, so the line then shows only the
	 * suffix.
	 */
	private String getCallStateLabel(CallInfo callInfo) {
		MediaState state = callInfo.getState();
		if (callInfo.getLegs().size() > 1) {
			return context.getString(R.string.conference);
		} else if (state == MediaState.RINGING_INCOMING) {
			return context.getString(R.string.call_from);
		} else if (state == MediaState.RINGING_OUTGOING) {
			return context.getString(R.string.calling);
		} else if (state == MediaState.ACTIVE) {
			return context.getString(R.string.conversation);
		} else if (state == MediaState.HELD) {
			return context.getString(R.string.on_hold);
		}

		return "";
	}

	/**
	 * Both icons show only for a call with exactly one leg whose contact has the flag; INVISIBLE
	 * rather than GONE keeps the icon's space in the layout.
	 */
	private void bindIcons(View view, CallInfo call) {
		ImageView imageViewFavorite = (ImageView) view.findViewById(R.id.ImageViewFavoriteContact);
		ImageView imageViewLocal = (ImageView) view.findViewById(R.id.ImageViewLocalContact);

		List<Participant> participants = call.getLegs();

		// The null checks let layouts without these image views use the same method.
		if (imageViewFavorite != null) {
			if (participants.size() == 1 && participants.get(0).getContact().isFavorite()) {
				imageViewFavorite.setImageResource(R.drawable.fav_on_selector);
				imageViewFavorite.setVisibility(View.VISIBLE);
			} else {
				imageViewFavorite.setVisibility(View.INVISIBLE);
			}
		}

		if (imageViewLocal != null) {
			if (participants.size() == 1 && participants.get(0).getContact().isNative()) {
				imageViewLocal.setImageResource(R.drawable.local_on_selector);
				imageViewLocal.setVisibility(View.VISIBLE);
			} else {
				imageViewLocal.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindAvatars(View view, CallInfo call) {
		AvatarView contactImageView = (AvatarView) view.findViewById(R.id.ImageViewContact);
		if (contactImageView == null) {
			return;
		}

		// Several legs hand all their contacts to the avatar view, one leg hands its single
		// contact, and no legs pass null.
		if (call.getLegs().size() > 1) {
			List<IContact> contacts = new ArrayList<IContact>();
			for (Participant p : call.getLegs()) {
				contacts.add(p.getContact());
			}
			contactImageView.setContacts(contacts);
		} else if (call.getLegs().size() == 1) {
			contactImageView.setContact(call.getLegs().get(0).getContact());
		} else {
			contactImageView.setContact(null);
		}

		// Clearing the listener removes any click handler a recycled view may still carry.
		contactImageView.setOnClickListener(null);
	}

	public void bindCall(View view, CallInfo call) {
		TextView textViewName = (TextView) view.findViewById(R.id.TextViewName);
		TextView textViewNumber = (TextView) view.findViewById(R.id.TextViewNumber);

		if (call.getLegs().size() > 1) {
			String unknownLabel = context.getString(R.string.unknown_name);
			String participantNames = buildParticipantNames(call, unknownLabel);
			textViewName.setText(context.getString(R.string.conference) + getPhoneTypeSuffix(call));
			textViewNumber.setText(participantNames);
		} else {
			String nameText = "";
			if (call.getLegs().size() == 1) {
				Participant singleParty = call.getLegs().get(0);
				// The empty first argument means an empty result is caught below and replaced by
				// the display number; only when that is empty too does the unknown-name label
				// show.
				nameText = singleParty.getDisplayName("", context.getString(R.string.anonymous));

				if (StringUtils.isNullOrEmpty(nameText)) {
					nameText = singleParty.getDisplayNumber();
				}
			}
			if (StringUtils.isNullOrEmpty(nameText)) {
				textViewName.setText(context.getString(R.string.unknown_name));
			} else {
				textViewName.setText(nameText);
			}

			textViewNumber.setText(getCallStateLabel(call) + getPhoneTypeSuffix(call));
		}

		// Pickable calls get the normal text color and the row is made non-clickable; other calls
		// get the disabled color and their clickable state is left as it is.
		if (call.isPickable()) {
			view.setClickable(false);
			textViewName.setTextColor(context.getResources().getColor(R.color.text));
			textViewNumber.setTextColor(context.getResources().getColor(R.color.text));
		} else {
			textViewName.setTextColor(context.getResources().getColor(R.color.text_color_disable));
			textViewNumber.setTextColor(context.getResources().getColor(R.color.text_color_disable));
		}

		// Icons and avatar depend only on the legs, not on the text set above.
		bindIcons(view, call);
		bindAvatars(view, call);
	}
}
