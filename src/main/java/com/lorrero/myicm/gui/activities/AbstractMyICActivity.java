/*
 * Base activity that the app's screens extend. It gives them common lifecycle state, dialog and
 * receiver bookkeeping through a helper, volume key handling during calls, a proximity wake lock
 * and a runtime permission flow. onCreate marks the activity created, styles the status bar, runs
 * the two subclass hooks, registers the volume booster warning dialog and creates the wake lock;
 * onDestroy drops the registered receivers and the wake lock. The running flag is true between
 * onResume and onPause. During a call, volume down lowers the notification service level while it
 * is above 0. Volume up raises that level towards MAX_VOLUME_LEVEL only once the voice call stream
 * is at its maximum.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.ProximityWakeLocks;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.service.ICSService;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myicm.gui.helpers.MyICActivityHelper;

public abstract class AbstractMyICActivity extends AppCompatActivity implements MyICActivityHost {
  private static final String LOG_TAG = "AbstractMyICActivity";

	public static final String WAKE_LOCK_TAG = "myic:AbstractMyICActivity"; //$NON-NLS-1$
  public static final int TONE_DURATION_MS = 200;
	private static final int TONE_VOLUME = 70;
	private static final int TONE_VOLUME_UP = ToneGenerator.TONE_PROP_BEEP;
	private static final int TONE_WARNING = ToneGenerator.TONE_PROP_PROMPT;
	/**
	 * Key under which the volume booster warning dialog is registered with the helper and later
	 * shown.
	 */
	private static final int DIALOG_VOLUME_BOOSTER = 700000;
	/**
	 * Ceiling for the notification service volume level. At this level increaseVolume plays the
	 * warning tone instead of raising it further.
	 */
	public static final int MAX_VOLUME_LEVEL = 4;
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying
	 * other codes get only the superclass handling.
	 */
	private static final int PERMISSION_REQUEST_CODE = 2345;
	/**
	 * Keeps the dialog builders and receivers registered through this activity, so they can be
	 * shown, dismissed or unregistered by id or in bulk.
	 */
	private MyICActivityHelper activityHelper = new MyICActivityHelper(this);
	/**
	 * True from onResume until onPause; reported by isRunning.
	 */
	private boolean running = false;
	/**
	 * True from onCreate until onDestroy; reported by isCreated.
	 */
	private boolean created = false;
	private PowerManager.WakeLock proximityWakeLock;
	/**
	 * When false, onKeyDown consumes the back key so it has no effect.
	 */
	private boolean backKeyEnabled = true;
  /**
   * This field and the two actions below describe the one outstanding request. A new request
   * overwrites them, so only the latest request's callbacks can run.
   */
  private String pendingPermission;
  private Runnable permissionGrantedAction;
  private Runnable permissionDeniedAction;

	/**
	 * Finishes this activity and starts the home action in this app's package, carrying over the
	 * current intent's data URI and extras. The flags make an existing home instance come to the
	 * top, with the activities above it cleared, instead of stacking a new one.
	 */
	protected void returnToHome() {
		Intent i = getIntent();
		Uri uri = null;
		Bundle callbackData = null;
		if (i != null) {
			uri = i.getData();
			callbackData = i.getExtras();
		}

		finish();
		i = new Intent("act_myic2_home");
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setPackage("com.lorrero.myic.opentouch");
		if (uri != null) {
			i.setData(uri);
		}
		if (callbackData != null) {
			i.putExtras(callbackData);
		}
		startActivity(i);
	}

	@Override
	public InfrastructureContext getInfrastructure() {
		return MyIcContext.getInfrastructure();
	}

	@Override
	public String getFormattedString(int id, String format) {
		return getString(id, format);
	}

	@Override
	public Intent registerManagedReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		// The helper records the receiver so that unregisterAllReceivers in onDestroy can remove
		// it. The system registration's return value is passed back to the caller.
		activityHelper.registerReceiver(receiver);
		return ContextCompat.registerReceiver(this, receiver, filter, flags);
	}

	@Override
	public void unregisterManagedReceiver(BroadcastReceiver receiver) {
		activityHelper.unregisterReceiver(receiver);
	}

	@Override
	public void registerDialog(int id, IDialogBuilder createDialogProvider) {
		activityHelper.addDialogBuilder(id, createDialogProvider);
	}

	@Override
	public IDialogBuilder getDialogBuilder(int id) {
		return activityHelper.getDialogBuilder(id);
	}

	@Override
	public void showRegisteredDialog(int id) {
    // The warning tone plays before every registered dialog, not only the volume booster one.
    playTone(TONE_WARNING);
    activityHelper.showDialog(id);
	}

	@Override
	public void dismissRegisteredDialog(int id) {
		activityHelper.dismissDialog(id);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	protected void initBeforeCreate() {
		// default is nothing to do - sub-activities override this as required
	}

	protected void onAfterCreate() {
		// default is nothing to do - sub-activities override this as required
	}


  /**
	 * Call parent onCreate only in case you override this method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LoggerHolder.getLogger().info(LOG_TAG, "onCreate " + getClass().getName() + Util.dumpIntent(getIntent())); //$NON-NLS-1$
		super.onCreate(savedInstanceState);
		
		// A touch outside a floating window of this activity does not finish it.
		setFinishOnTouchOutside(false);		
		
		// Set before the subclass hooks run, so isCreated already reports true inside them.
		created = true;
		Window window = getWindow(); 
		// Translucency is cleared and system bar backgrounds are drawn by the window;
		// setStatusBarColor has an effect only with these settings.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
		window.setStatusBarColor(getResources().getColor(R.color.tabbar_background));
		
		// Both hooks run before the volume booster dialog is registered and the wake lock exists,
		// so overrides must not rely on either.
		initBeforeCreate();
		onAfterCreate();
		
		// The builder reports the dialog as not cancelable; its content comes from
		// buildVolumeWarningDialog.
		registerDialog(DIALOG_VOLUME_BOOSTER, new IDialogBuilder() {
			@Override
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildVolumeWarningDialog(builder);
			}
			
			@Override
			public boolean isCancelable() {
				return false;
			}
		});
		// The new lock is added to the shared ProximityWakeLocks set, and onDestroy removes it
		// again.
		createProximityWakeLock();
	}

	@Override
	protected void onDestroy() {
		LoggerHolder.getLogger().info(LOG_TAG, "onDestroy " + getClass().getName()); //$NON-NLS-1$
		// Receivers registered through registerManagedReceiver are dropped here, so subclasses
		// need not unregister them themselves.
		activityHelper.unregisterAllReceivers();
		created = false;
		ProximityWakeLocks.remove(proximityWakeLock);
		super.onDestroy();
	}

	public void setBackKeyEnabled(boolean enabled) {
		backKeyEnabled = enabled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the event, so the default back handling never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK && !backKeyEnabled) {
			return true;
		}

		int handled = -1;
		// -1 = default
		// 0 = do not intercept
		// 1 = intercept
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			resetVolumeDuringCall(audioManager);
			// While ringing, either volume key silences the ring notifications instead of changing
			// any volume.
			if (MyIcContext.getConfiguration().getSipPhone().isCallStateRinging()) {
				getMyICApplication().getPhoneStateMachine().stopNotifications();
				handled = 1;
			} else if (MyIcContext.getConfiguration().getSipPhone().isCallStateOffhook()) {
				// Volume down is consumed only when the booster level could be lowered. At level 0
				// it falls through to the default key handling.
				if (decreaseVolume()) {
					handled = 1;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			resetVolumeDuringCall(audioManager);
			if (MyIcContext.getConfiguration().getSipPhone().isCallStateRinging()) {
				getMyICApplication().getPhoneStateMachine().stopNotifications();
				handled = 1;
			} else if (MyIcContext.getConfiguration().getSipPhone().isCallStateOffhook()) {
				// The booster engages only once the voice call stream is at its maximum; below
				// that the key falls through to the default handling. At level 0 with the
				// preference not enabled, the warning dialog is shown instead of raising the
				// level.
				if (audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) == audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
					if (MyIcContext.getNotificationService().getCurrentVolumeLevel() == 0 && !MyIcContext.getConfiguration().getUserPreferences().isEnabled()) {
						showRegisteredDialog(DIALOG_VOLUME_BOOSTER);
					} else {
						increaseVolume();
					}
					handled = 1;
				}
			}
		}

		// Only the branches above set 1. Any key still at -1, including volume keys outside a
		// call, goes to the default handling.
		if (handled >= 0) {
			return handled > 0;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: level 2 becomes 1, a toast shows 1 and the beep plays, and true is returned. At
	 * level 0 nothing changes and false is returned.
	 */
	private boolean decreaseVolume() {
		if (MyIcContext.getNotificationService().getCurrentVolumeLevel() > 0) {
			MyIcContext.getNotificationService().setNewVolumeLevel(MyIcContext.getNotificationService().getCurrentVolumeLevel() - 1);
			showVolumeToast();
			playTone(TONE_VOLUME_UP);
			return true;
		} 
		return false;
	}
	
	/**
	 * Example: at level 3 the level becomes 4 with a beep. At level 4 the level stays and the
	 * warning tone plays. The toast shows the level in both cases.
	 */
	private void increaseVolume() {
	  int volumeLevel = MyIcContext.getNotificationService().getCurrentVolumeLevel();
		if (volumeLevel < MAX_VOLUME_LEVEL) {
			MyIcContext.getNotificationService().setNewVolumeLevel(MyIcContext.getNotificationService().getCurrentVolumeLevel() + 1);
			playTone(TONE_VOLUME_UP);
		} else if (volumeLevel == MAX_VOLUME_LEVEL) {
      playTone(TONE_WARNING);
    }
		showVolumeToast();
	}	
	
	/**
	 * The message is the confirmation text, a colon and a space, then the path text. Cancel has no
	 * listener, so it only closes the dialog.
	 */
	private Dialog buildVolumeWarningDialog(AlertDialog.Builder builder) {
		builder.setTitle(R.string.volume_booster_warning);
		String confirmation = getResources().getString(R.string.volume_booster_warning_confirmation);
		String warningText = getResources().getString(R.string.volume_booster_warning_path);			
		String message = confirmation.concat(": ").concat(warningText); 
		
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, this::onVolumeWarningConfirmed);
		builder.setNegativeButton(R.string.cancel, null);
		
		return builder.create();
	}

	/**
	 * The stream is checked again because its volume may have changed while the dialog was open.
	 * If it is no longer at maximum, OK does nothing; otherwise the booster level rises by one and
	 * setMuted(true) is called on the user preferences.
	 */
	private void onVolumeWarningConfirmed(DialogInterface dialog, int which) {
	  
	  AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) == audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
			increaseVolume();
			MyIcContext.getConfiguration().getUserPreferences().setMuted(true);
		}
	}

	/**
	 * Level 0 shows no toast, so lowering the level to 0 is marked only by the tone.
	 */
	private void showVolumeToast() { 
		int currentVolumeLevel = MyIcContext.getNotificationService().getCurrentVolumeLevel();
		if (currentVolumeLevel == 0) {
			return;
		}
		
		Toast toast = Toast.makeText(this, getString(R.string.volume_booster, currentVolumeLevel), Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}

	private void createProximityWakeLock() {
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen turns off while something is near the proximity sensor. The lock is not
		// reference counted, so one release undoes any number of acquires.
		proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, WAKE_LOCK_TAG);
		proximityWakeLock.setReferenceCounted(false);
		ProximityWakeLocks.add(proximityWakeLock);
	}

	public void acquireProximityWakeLock() {
		// Skipped entirely while the proximity preference is off; releaseProximityWakeLock has the
		// same guard.
		if (!MyIcContext.getConfiguration().getUserPreferences().isChecked()) {
			LoggerHolder.getLogger().debug(LOG_TAG, "Usage of proximity sensor is not activated"); //$NON-NLS-1$
			return;
		}
    LoggerHolder.getLogger().debug(LOG_TAG, "acquireProximityWakeLock"); //$NON-NLS-1$
		proximityWakeLock.acquire();
		LoggerHolder.getLogger().debug(LOG_TAG, "is held after acquireProximityWakeLock: " + proximityWakeLock); //$NON-NLS-1$
	}

	public void releaseProximityWakeLock() {
		if (!MyIcContext.getConfiguration().getUserPreferences().isChecked()) {
			LoggerHolder.getLogger().debug(LOG_TAG, "Usage of proximity sensor is not activated"); //$NON-NLS-1$
			return;
		}		
		LoggerHolder.getLogger().debug(LOG_TAG, "releaseProximityWakeLock"); //$NON-NLS-1$
		if (proximityWakeLock.isHeld()) {
			proximityWakeLock.release();
		}
    LoggerHolder.getLogger().debug(LOG_TAG, "is held after releaseProximityWakeLock: " + proximityWakeLock.isHeld()); //$NON-NLS-1$
	}

	@Override
	protected void onPause() {
		LoggerHolder.getLogger().info(LOG_TAG, "onPause " + getClass().getName() + " IBO:" + Util.checkIgnoringBatteryOptimizations(this)); //$NON-NLS-1$
		super.onPause();
		// Cleared after super.onPause, so isRunning reports false from here until the next
		// onResume.
		running = false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // check if this result is for our request and if we have a granted/denied response
    if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length == 1) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(pendingPermission)) {
        permissionGrantedAction.run();
      } else if (permissionDeniedAction != null) {
        permissionDeniedAction.run();
      }
    }
  }

	/**
	 * No deny action is given, so a denial is ignored.
	 */
	protected void requestPermission(String permission, Runnable runOnGrant) {
    requestPermissionWithFallback(permission, runOnGrant, null);
  }

  protected void requestPermissionWithFallback(String permission, Runnable runOnGrant, Runnable runOnDeny) {
    // An already granted permission runs the action at once on the calling thread, with no prompt
    // and without touching the pending fields.
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
      // permission already granted
      runOnGrant.run();
    } else {
      // remember which permission was requested and what to do with
      // grant/deny response
      pendingPermission = permission;
      permissionGrantedAction = runOnGrant;
      permissionDeniedAction = runOnDeny;
      
      // request permission from user
      ActivityCompat.requestPermissions(this, new String[] { permission }, PERMISSION_REQUEST_CODE);
    }
  }

  @Override
	protected void onResume() {
		LoggerHolder.getLogger().info(LOG_TAG, "onResume " + getClass().getName() + " IBO:" + Util.checkIgnoringBatteryOptimizations(this) + Util.dumpIntent(getIntent())); //$NON-NLS-1$
		super.onResume();
		running = true;
		// Called after running becomes true, so a dialog the helper has pending can be shown now.
		activityHelper.showPendingDialog();
		
		// Stop alarm
		ICSService.stopAlarm(this);
	}

	@Override
	public void removeRegisteredDialog(int id) {
		activityHelper.removeDialogBuilder(id);
	}
	
  @Override
  public Context getContext() {
    return this;
  }

  private void resetVolumeDuringCall(AudioManager audioManager)
  {
    if( MyIcContext.getConfiguration().getSipPhone().isCallStateOffhook() ) {
      // Re-applies the current voice call volume with flag 1, AudioManager.FLAG_SHOW_UI, so the
      // system volume panel appears while the level stays the same.
      audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 1);
    }
  }

	@Override
	public MyICApplication getMyICApplication() {
		return (MyICApplication)getApplication();
	}

  private void playTone(int tone) {
    try {
      // Each tone gets a new generator on the voice call stream at volume 70 of 100. It is
      // released on the main looper after TONE_DURATION_MS, 200 ms. A failure to create or start
      // it is logged and ignored.
      final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_VOLUME);
      generator.startTone(tone);
      new Handler(Looper.getMainLooper()).postDelayed(generator::release, TONE_DURATION_MS);
    } catch (Exception e) {
      LoggerHolder.getLogger().info(LOG_TAG, "Error playing tone: " + e);
    }
  }

  public void runOnUiThreadIfAlive(Runnable runnable) {
		// Nothing runs once finishing has begun. Otherwise the runnable runs at once if already on
		// the UI thread, or is posted to it.
		if(isFinishing()) {
			return;
		}
		runOnUiThread(runnable);
	}

  protected void openConfigActivity() {
    // start config activity
    LoggerHolder.getLogger().info(LOG_TAG, "Ask to enter client management URLs");
    Intent intent = new Intent(AbstractMyICActivity.this, ConfigActivity.class);
    intent.setPackage("com.lorrero.myic.opentouch");
    // When the launching intent flags the session as intercepted, the config screen receives the
    // string resource id of the interception message under errorMsg_ResId.
    if (getIntent().getBooleanExtra("session_is_intercepted", false)) {
      // session has been intercepted, inform the user
      intent.putExtra("errorMsg_ResId", R.string.SessionInterception_toast);
    }
    startActivity(intent);
  }
}
