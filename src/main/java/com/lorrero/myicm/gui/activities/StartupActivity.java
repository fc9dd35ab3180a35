package com.lorrero.myicm.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.SynchronizationEvent;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.service.ICSService;
import com.lorrero.myic.opentouch.util.Util;

/**
 * The launcher. Asks for the permissions the application needs, starts ICSService, then opens the
 * configuration screen when no server is configured, or shows the login progress until the login
 * succeeds and opens Home. Started again with "no_start" after an exit, it starts nothing: it
 * finishes, or opens the configuration screen when the session was taken over elsewhere.
 */
public class StartupActivity extends AbstractMyICActivity {
	private static final String TAG = "StartupActivity";
	private static final String[] STARTUP_ACTIONS = {
			"act_myic2_config_saved", "act_myic2_config_canceled", "act_myic2_login_canceled",
			"act_myic2_login_success", "act_myic2_login_failed", "act_myic2_synchronization_progress",
			"act_myic2_provisioning_failed", "act_myic2_update_in_progress", "act_proxy_login_cancel",
			"act_proxy_login_unauthorized", "act_certificate_rejected", "act_certificate_unknown" };

	private TextView progressText;
	private ProgressBar progressBar;

	private final BroadcastReceiver startupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onStartupEvent(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("no_start", false)) {
			if (intent.getBooleanExtra("session_is_intercepted", false)) {
				openConfigActivity();
			}
			finish();
			return;
		}
		setContentView(createProgressView());
		IntentFilter filter = new IntentFilter();
		for (String action : STARTUP_ACTIONS) {
			filter.addAction(action);
		}
		registerManagedReceiver(startupReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		AcquireSessionDialogHelper.registerDialogs(this);
		AcquireSessionDialogHelper.registerAcquireReceiver(this);
		new PermissionRequester(this, this::startApplication).checkAllPermissions();
	}

	private View createProgressView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(this);
		progressText = new TextView(this);
		progressText.setGravity(Gravity.CENTER);
		layout.addView(progressBar);
		layout.addView(progressText);
		return layout;
	}

	private void showProgress(String text) {
		progressBar.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
		progressText.setText(text);
	}

	/**
	 * Runs once every permission is granted. ICSService initializes the application; the rest
	 * waits until the application has bound it.
	 */
	private void startApplication() {
		LoggerHolder.getLogger().info(TAG, "start application");
		MyIcContext.ApplicationState state = MyIcContext.getApplicationState();
		if (state == MyIcContext.ApplicationState.STARTED) {
			returnToHome();
			return;
		}
		getMyICApplication().setServiceConnectedNotifer(() -> runOnUiThreadIfAlive(this::onServiceConnected));
		Intent service = new Intent(this, ICSService.class);
		service.putExtra(ICSService.NORMAL_STARTUP, true);
		service.setPackage("com.lorrero.myic.opentouch");
		startService(service);
		if (state == MyIcContext.ApplicationState.INITIALIZED) {
			onServiceConnected();
		}
	}

	private void onServiceConnected() {
		if (Util.isConfigOkToStart(TAG)) {
			login();
		} else {
			showProgress(null);
			openConfigActivity();
		}
	}

	private void login() {
		showProgress(getString(R.string.wait_progress_dialog_message));
		MyIcContext.getInfrastructure().isBlocked(Util.getMyICVersion(this));
	}

	@Override
	protected void onDestroy() {
		getMyICApplication().setServiceConnectedNotifer(null);
		super.onDestroy();
	}

	private void exitApplication() {
		unregisterManagedReceiver(startupReceiver);
		getMyICApplication().uninitialize();
		finish();
	}

	private void openConfigActivityWithError(int messageResId) {
		showProgress(null);
		Intent intent = new Intent(this, ConfigActivity.class);
		intent.setPackage("com.lorrero.myic.opentouch");
		intent.putExtra("errorMsg_ResId", messageResId);
		startActivity(intent);
	}

	private void onStartupEvent(Intent intent) {
		String action = intent.getAction();
		LoggerHolder.getLogger().info(TAG, "startup event " + action);
		switch (action) {
		case "act_myic2_config_saved":
			login();
			break;
		case "act_myic2_login_success":
			unregisterManagedReceiver(startupReceiver);
			returnToHome();
			break;
		case "act_myic2_login_failed":
		case "act_myic2_provisioning_failed":
			// the server could not be reached: the startup loop logs in again until it answers
			getMyICApplication().getOfflineService().startConnectionToIcs(Util.getMyICVersion(this));
			openConfigActivityWithError(R.string.service_unavailable);
			break;
		case "act_myic2_synchronization_progress":
			SynchronizationEvent step = (SynchronizationEvent) intent.getSerializableExtra("step");
			showProgress(getString(R.string.wait_progress_dialog_message) + (step != null ? "\n" + step : ""));
			break;
		case "act_proxy_login_unauthorized":
		case "act_certificate_unknown":
			// a prompt is in front: the login waits for the user's answer
			showProgress(null);
			break;
		case "act_myic2_update_in_progress":
			finish();
			break;
		default:
			// config, login, proxy login or certificate refused: the user gives up the start
			exitApplication();
			break;
		}
	}
}
