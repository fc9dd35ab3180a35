/*
 * Shows an About screen. It fills a release line with the app version, and a user line whose text
 * depends on the logged-in user's type and the client management mode. It adds a toolbar whose up
 * arrow finishes the activity. A long press on the vendor logo opens a configuration info dialog.
 * The base activity's setup runs first, through super.onCreate.
 */
package com.lorrero.myicm.gui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.call.ApplicationData;
import app.logging.LoggerHolder;
import app.services.AppServices;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.ConfigurationInfoDialog;
import com.lorrero.myic.opentouch.util.Util;

public class AboutActivity extends AbstractMyICActivity {

	/**
	 * The checks run in order: ICM, then OTHER, then the OT users mode flag. The mode flag is read
	 * only when the user type is neither of these, so an ICM user gets the conversation text even
	 * in OT users mode.
	 */
	private int getAboutTextResId() {
		UserType loggedInUserType = MyIcContext.getInfrastructure().getUser().getUserType();

		if (loggedInUserType == UserType.ICM) {
			return R.string.about_conversation;
		} else if (loggedInUserType == UserType.OTHER) {
			return R.string.about_pbx;
		} else if (MyIcContext.getConfiguration().getClientManagementConfig().isOtUsersMode()) {
			return R.string.about_ot_users;
		} else {
			return R.string.about_connection;
		}
	}
	
	private void showConfigurationInfoDialog() {
		AppServices appServices = MyIcContext.getConfiguration();
        ApplicationData appData = appServices.getApplicationData();
   	 	UserAttributes user = appServices.getUserPreferences();
   	 	ConfigurationInfoDialog dialog = new ConfigurationInfoDialog(this,MyIcContext.getInfrastructure(), appData, user);
   	 	dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerHolder.getLogger().userAction("Opening About Activity");
		setContentView(R.layout.about_activity);

		TextView releaseTextView = (TextView) findViewById(R.id.about_release);
		releaseTextView.setText(getString(R.string.about_release, Util.getMyICVersion(this)));
		TextView userTextView = (TextView) findViewById(R.id.about_user);
		userTextView.setText(getAboutTextResId());
		
		ImageView imageView = findViewById(R.id.vendorLogo);
		imageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 showConfigurationInfoDialog();
				// Returning false reports the long press as not consumed, even though the dialog
				// has already been shown.
				return false;
			}
		});
		
		Toolbar tb = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(tb);
		// getSupportActionBar returns the toolbar set on the line before. The home arrow enabled
		// here is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow only closes this screen; no intent is started, so whatever activity lies
		// beneath it in the back stack reappears.
		if(item.getItemId() == android.R.id.home) {
			finish();
		    return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
