/*
 * Lists the participants of a call session. Each row is filled by a ContactRowBinder, which
 * reports row actions to the SessionActionListener given to the constructor. setParticipants
 * copies the session's participant array reference and keeps the session, which inflateItemView
 * reads to choose a layout. Until then the array is empty, so the list shows nothing and no row is
 * inflated.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.ContactRowBinder.SessionActionListener;
import app.logging.LoggerHolder;

public class ConferenceParticipantsListAdapter extends BaseAdapter
{

	/**
	 * Replaced only by setParticipants; later changes in the session show only after another
	 * setParticipants call.
	 */
	private Participant[] participantArray;
	private ReadOnlyCallSession participants;
	private ContactRowBinder itemBinder;
	private LayoutInflater inflater;
	protected static final String TAG = "ConferenceParticipantsListAdapter";

	public ConferenceParticipantsListAdapter(Context context, SessionActionListener sessionActionListener)
	{
		LoggerHolder.getLogger().verbose(TAG, ">ConferenceParticipantsListAdapter");
		itemBinder = new ContactRowBinder(context, sessionActionListener);
		participantArray = new Participant[] {};

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private View inflateItemView(ViewGroup parent)
	{
		// @formatter:off
		if(!MyIcContext.getConfiguration().getClientManagementConfig().isParticipantActionDisabled()
		   && StringUtils.isEmpty(participants.getConferenceId())) {
			return inflater.inflate(R.layout.listitem_contact_control, parent, false);
		} 
		return inflater.inflate(R.layout.listitem_contact_noaction_control, parent, false);
		// @formatter:on
	}

	public void setParticipants(ReadOnlyCallSession participants)
	{
		LoggerHolder.getLogger().verbose(TAG, ">setParticipantsList");

		participantArray = participants.getParticipants();
		this.participants = participants;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return participantArray.length;
	}

	@Override
	public Object getItem(int position)
	{
		return participantArray[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Ids come from the participant's hashCode, which hasStableIds relies on to match rows
		// across updates.
		return participantArray[position].hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		if (view == null)
		{
			view = inflateItemView(parent);
		}

		itemBinder.bindSession(view, participantArray[position]);

		return view;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

}
