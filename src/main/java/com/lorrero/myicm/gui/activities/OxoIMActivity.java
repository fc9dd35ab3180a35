/*
 * Hosts the chat fragment declared in the layout, hands it the session call reference and
 * participant id from the launching intent, and closes when the toolbar's up arrow is pressed.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.session.AbstractImSessionFragment;

import app.logging.LoggerHolder;

public class OxoIMActivity extends AbstractMyICActivity implements IMStatusListener {
	private static final String TAG = "IMHistoryActivity";
	private AbstractImSessionFragment chatFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.oxo_im_activity_layout);
		this.setTitle(getContext().getString(R.string.chat_header_title));
		LoggerHolder.getLogger().debug(TAG,">onCreate");
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The fragment comes from the inflated layout, so this lookup must follow setContentView.
		chatFragment = (AbstractImSessionFragment)getSupportFragmentManager().findFragmentById(R.id.im_fragment);
		Intent intent = getIntent();
		String sessionCallRef = intent.getStringExtra("sessionCallReference");
		String participantId = intent.getStringExtra("participantId");
		// getStringExtra returns null for a missing extra, so either value can reach the fragment
		// as null.
		chatFragment.sendMessage(sessionCallRef, participantId);



	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow hides the fragment's keyboard before finishing, and the method
		// returns true to mark the item as handled.
		if (item.getItemId() == android.R.id.home) {
			if (chatFragment != null) {
				chatFragment.hideKeyboard();
			}
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * IM status changes need no handling in this screen.
	 */
	@Override
	public void onImStatusChanged(ImSessionImpl key, int status) {
		// nothing to do
	}

}
