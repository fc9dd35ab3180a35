/*
 * Fetches the current calls and lets the user pick one up. For OXE and OXE_FLEXOFFICE users whose
 * forwarding settings fail the check, it shows a dialog that ends the activity instead of
 * fetching. Call list and pickup results arrive through listeners and are posted to mainHandler
 * before any view is touched. A single pickable call is picked up at once, otherwise the calls are
 * listed for a tap. A successful pickup finishes the activity and broadcasts a request to show the
 * pickup dialog, and a failure shows an error dialog.
 */
package com.lorrero.myicm.gui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.proxy.telephony.CallInfo;
import com.lorrero.ics_frk.proxy.telephony.CallListManager;
import com.lorrero.ics_frk.user.ForwardChecker;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.adapters.CurrentCallsListAdapter;

import app.logging.LoggerHolder;

import java.util.List;

public class PickupCallActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = "PickupCallActivity";
	/**
	 * Dialog ids, each bound to a builder in initBeforeCreate and shown through
	 * showRegisteredDialog.
	 */
	private static final int DIALOG_DOWNLOAD_FAILED = 57;
	private static final int DIALOG_PICKUP_FAILED = 58;
	private static final int DIALOG_FORWARD_PROBLEM = 59;

	/**
	 * Created while the activity is constructed, so it posts to the looper of the constructing
	 * thread, the same one used by the views.
	 */
	private final Handler mainHandler = new Handler();
	private CallListManager telephonyProxy;
	private TextView emptyMessageView;
	private Button cancelButton;

	/**
	 * Both callbacks hand the work to mainHandler, so the view updates run on that looper whatever
	 * thread the call list manager calls from.
	 */
	private class ListenerImpl implements CallListManager.CallListListener {
		@Override
		public void onCallsUpdated(final List<CallInfo> calls) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onCurrentCallsDownloaded(calls);
				}
			});
		}

		@Override
		public void onError() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onCurrentCallsDownloadFailed();
				}
			});
		}
	}
	
	private final CallListManager.CallListListener callsListener = new ListenerImpl();

	/**
	 * Shows the failure dialog and stops the spinner; the list is left as it was.
	 */
	private void onCurrentCallsDownloadFailed() {
		LoggerHolder.getLogger().info(TAG, ">onCurrentCallsDownloadFailure");
		showRegisteredDialog(DIALOG_DOWNLOAD_FAILED);
		this.hideProgressBar();
	}

	/**
	 * Exactly one call that is pickable is picked up at once as position 0, without views; two
	 * calls, or one call that is not pickable, build the list instead. An empty list goes to
	 * showEmptyState(true).
	 */
	private void onCurrentCallsDownloaded(List<CallInfo> currentCalls) {
		LoggerHolder.getLogger().info(TAG, ">onCurrentCallsDownloaded");
		if (currentCalls.size() == 1 && currentCalls.get(0).isPickable()) {
			onItemClick(null, null, 0, -1L);
		} else {
			CurrentCallsListAdapter adapter = new CurrentCallsListAdapter(this, currentCalls);
			ListView listview = (ListView) findViewById(android.R.id.list);
			listview.setOnItemClickListener(this);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			showEmptyState(currentCalls.isEmpty());			
		}
		this.hideProgressBar();
	}

	/**
	 * Registers all three dialogs; only the forward-problem dialog finishes the activity when its
	 * button is clicked.
	 */
	@Override
	protected void initBeforeCreate() {
		LoggerHolder.getLogger().debug(TAG, ">registerDialogBuilders");
		registerDialog(DIALOG_DOWNLOAD_FAILED, new MyICDialogBuilder(R.string.pickup_current_calls, R.string.pickup_get_calls_failed));
		registerDialog(DIALOG_PICKUP_FAILED, new MyICDialogBuilder(R.string.pickup_current_calls, R.string.pickup_failed_message));
		registerDialog(DIALOG_FORWARD_PROBLEM, new MyICDialogBuilder(R.string.pickup_current_calls, R.string.scheduledConference_deviceNotRinging, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PickupCallActivity.this.finish();
			}
		}));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, which would otherwise reject the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pickup_call_activity);

		emptyMessageView = (TextView) findViewById(R.id.error_msg);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PickupCallActivity.this.finish();
			}
		});

		ForwardChecker userSettings = getInfrastructure().getUserSettings();
		UserType type =  getInfrastructure().getUser().getUserType();

		boolean isOxe= (type==UserType.OXE || type ==UserType.OXE_FLEXOFFICE);
		// For OXE users the fetch is skipped when the mobile or user forward is off, or when
		// voicemail forwarding or forwarding is on; telephonyProxy is set only in the else branch.
		if (isOxe &&  (!userSettings.isMobileOrUserForwarded() || userSettings.isVoiceMailForwarded() || userSettings.isForwardEnabled())) {
			LoggerHolder.getLogger().warn(TAG, "Forward Problem ; could not do join Conf");
			showRegisteredDialog(DIALOG_FORWARD_PROBLEM);
		} else {
			telephonyProxy = getInfrastructure().getCallControl();
			telephonyProxy.retrieveCalls(callsListener);
		}
		// The analytics event records the OPERATION extra, or "Manual" when the extra is missing.
		if(getIntent().hasExtra("OPERATION")){	
			GoogleAnalyticsLogger.sendPickup(getIntent().getStringExtra("OPERATION"));
		} else {
			GoogleAnalyticsLogger.sendPickup("Manual");
		}
	}

	private void showPickupFailure() {
		showRegisteredDialog(DIALOG_PICKUP_FAILED);
	}

	/**
	 * finish only schedules the close, so the broadcast below is still sent, and setPackage limits
	 * it to the app package.
	 */
	private void showPickupDialog() {
		this.finish();
		Intent pickupDialogIntent = new Intent("act_myic2_pickup_call_show_dialog");
		pickupDialogIntent.setPackage("com.lorrero.myic.opentouch");
		PickupCallActivity.this.sendBroadcast(pickupDialogIntent);
	}

	/**
	 * The list position is passed as the call index to pickupCall, and both results are posted to
	 * mainHandler before touching the UI.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int positionIndex, long arg3) {
		telephonyProxy.pickupCall(positionIndex, new CallListManager.PickupListener() {
			@Override
			public void onSuccess() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showPickupDialog();
					}
				});
			}

			@Override
			public void onFailure() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showPickupFailure();
					}
				});
			}
		});
	}

	private void hideProgressBar() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.pickupProgressBar);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * With calls present, the empty message and progress container are hidden; with none, only the
	 * message text is set, and the container stays visible to show it.
	 */
	private void showEmptyState(boolean empty) {
		if(!empty){
			emptyMessageView.setVisibility(View.GONE);
			findViewById(R.id.progress_cointainer).setVisibility(View.GONE);
		} else{
			emptyMessageView.setText(getResources().getString(R.string.pickup_no_calls_available));
		}
	}

}
