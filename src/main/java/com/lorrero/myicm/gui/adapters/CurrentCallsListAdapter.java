/*
 * Presents a caller-supplied list of CallInfo entries as rows of one call-control layout, handing
 * each row's content to CallItemAdapter.bindCall. The list is held by reference, so a caller that
 * changes it has to notify the adapter itself.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrero.ics_frk.proxy.telephony.CallInfo;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

import java.util.List;

public class CurrentCallsListAdapter extends BaseAdapter {

	protected static final String TAG = "CurrentCallsListAdapter";
	private List<CallInfo> calls;
	private CallItemAdapter itemRenderer;
	private LayoutInflater inflater;
	private int layout;

	public CurrentCallsListAdapter(Context context, List<CallInfo> calls) {
		LoggerHolder.getLogger().verbose(TAG, ">CurrentCallsListAdapter");
		itemRenderer = new CallItemAdapter(context);
		layout = R.layout.listitem_current_call_control;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stored as given; getCount, getItem and getView all read this same list.
		this.calls = calls;
	}

	public View inflateView(ViewGroup parent) {
		return inflater.inflate(layout, parent, false);
	}

	public int getCount() {
		return calls.size();
	}

	public Object getItem(int position) {
		return calls.get(position);
	}

	public long getItemId(int position) {
		// The id comes from the call's hashCode, or 0 for a null entry; hasStableIds below reports
		// these ids as stable.
		CallInfo call = calls.get(position);
		return call != null ? call.hashCode() : 0;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		LoggerHolder.getLogger().verbose(TAG, ">getView");

		if (contentView == null) {
			contentView = inflateView(parent);			
		}
		
		CallInfo call = calls.get(position);
		
		// A null entry leaves the row exactly as it was inflated or recycled.
		if (call != null) {
			itemRenderer.bindCall(contentView, call);
		}

		return contentView;
	}
}
