/*
 * Shows a list of contacts as rows. The list starts empty and is replaced as a whole through
 * setParticipants, which refreshes the view. Each row is filled by a ContactRowBinder built from
 * the listener and the read-only flag given at construction.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;

import java.util.ArrayList;
import java.util.List;

import app.logging.LoggerHolder;

public class ImParticipantsListAdapter extends BaseAdapter {

	protected static final String TAG = "ConferenceParticipantsListAdapter";

	private List<IContact> participants;

	private LayoutInflater inflater;

	private ContactRowBinder itemBinder;

	private boolean readOnly;

	public ImParticipantsListAdapter(Context context,
			ContactRowBinder.ContactActionListener contactListener, boolean readOnly) {
		LoggerHolder.getLogger().verbose(TAG, ">ConferenceParticipantsListAdapter");

		this.readOnly = readOnly;
		this.itemBinder = new ContactRowBinder(context, contactListener, readOnly);
		this.participants = new ArrayList<IContact>();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The layout is picked only when a row is first inflated, so recycled rows keep the layout
	 * chosen then even if the configuration flag later changes.
	 */
	private View createItemView(ViewGroup parent) {

		// Lister clickable ou non en fonction de la config
		if (MyIcContext.getConfiguration().getClientManagementConfig().isNoActionEnabled()) {
			return inflater.inflate(R.layout.listitem_contact_noaction_control, parent, false);
		}

		return inflater.inflate(R.layout.listitem_contact_control, parent, false);
	}

	public void setParticipants(List<IContact> participants) {
		LoggerHolder.getLogger().verbose(TAG, ">setParticipantsList");
		this.participants = participants;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return participants.size();
	}

	@Override
	public Object getItem(int position) {
		return participants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the contacts' hash codes, and hasStableIds declares them stable across data
		// changes.
		return participants.get(position).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are reused without a holder; the binder works directly on the row view.
		if (convertView == null) {
			convertView = createItemView(parent);
		}

		itemBinder.bindContact(convertView, participants.get(position));

		return convertView;

	}
}
