/*
 * Runs the home screen: it builds a tab host of events, contacts, dialpad, an optional voicemail
 * tab and at most one of meetings or IM, keeps count bubbles on those tabs up to date, and turns
 * incoming intents into tab switches, call actions, dialogs and exits. Launch and onNewIntent
 * intents go through handleNavigationIntent, while app broadcasts reach the receivers registered
 * in onAfterCreate. Dashboard counters and call and IM session listeners feed the bubble refresh
 * methods, and session listener callbacks are posted to uiHandler before they touch views. A
 * search text or voicemail id is stored in a pending field before a tab switch, and the tab change
 * listener sends and clears it. onCreate must create tabHost in setupTabs before the menu
 * controller, starting tab, bubbles and navigation handling use it, and exiting uninitializes the
 * application and restarts StartupActivity.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.action.IDeflectCallToVoiceMail;
import com.lorrero.ics_frk.internal.action.ISessionSetter;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImStatusCallback;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistry;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.ProximityWakeLocks;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.crashreport.AppCenterManager;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.service.ICSService;
import com.lorrero.myic.opentouch.service.RenewRegistration;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.contactdetails.ImAddressItem;
import com.lorrero.myicm.gui.controls.UserBanner;
import com.lorrero.myicm.gui.controls.tabs.ContactTabFragment;
import com.lorrero.myicm.gui.controls.tabs.MeetingTabFragment;
import com.lorrero.myicm.gui.controls.tabs.TabDialpadFragment;
import com.lorrero.myicm.gui.controls.tabs.TabEventsFragment;
import com.lorrero.myicm.gui.controls.tabs.TabImFragment;
import com.lorrero.myicm.gui.controls.tabs.VoicemailFragment;
import com.lorrero.myicm.gui.helpers.BatteryOptimizationHelper;
import com.lorrero.myicm.gui.helpers.BluetoothConnectPermissionHelper;
import com.lorrero.myicm.gui.helpers.JoinConferenceHelper;
import com.lorrero.myicm.gui.helpers.NotificationPermissionHelper;
import com.lorrero.myicm.gui.helpers.OverlayPermissionHelper;
import com.lorrero.myicm.phone.MakeCallHelper;

import app.call.ApplicationData;
import app.logging.LoggerHolder;
import app.services.DataNetworkMonitor;
import app.services.StateListener;

public class HomeActivity extends AbstractMyICActivity {

    /**
     * These tags name the tab specs. FragmentTabHost also uses them as fragment tags, so
     * findFragmentByTag(tabHost.getCurrentTabTag()) returns the fragment of the visible tab.
     */
    private static final String TAG_EVENTS     = "events";
    private static final String TAG_CONTACT    = "contact";
    private static final String TAG_DIALPAD    = "dialpad";
    private static final String TAG_VOICEMAILS = "voicemails";
    private static final String TAG_MEETINGS   = "meetings";
    private static final String TAG_IMS        = "ims";

    /**
     * The tab indexes follow the order in which setupTabs adds the tabs. The voicemail tab at
     * index 3 exists only for users with a voicemail number.
     */
    private static final int TAB_INDEX_EVENTS     = 0;
    private static final int TAB_INDEX_CONTACT    = 1;
    private static final int TAB_INDEX_DIALPAD    = 2;
    private static final int TAB_INDEX_VOICEMAIL  = 3;
    /**
     * Meetings and IM share index 4 because setupTabs adds at most one of the two tabs, through an
     * if / else-if.
     */
    private static final int TAB_INDEX_MEETINGS   = 4;
    private static final int TAB_INDEX_IM   = 4;

    private static final String TAG = "HomeActivity";
    /**
     * Each dialog id links a builder registered in initBeforeCreate to the showRegisteredDialog
     * calls made by receivers and callbacks. The values only serve as keys and differ from one
     * another.
     */
    private static final int DIALOG_IM_DISCONNECT_FAILED = 11379379;
    private static final int DIALOG_REVERT_ROUTING = 564324;
    private static final int DIALOG_PHONESET_STATE_FAILED = 4567;
    private static final int DIALOG_PHONESET_STATE_UNAVAILABLE = 5678;
    private static final int DIALOG_GREETINGS_UNAVAILABLE = 567820;
    private static final int DIALOG_WEARABLE_DISCONNECTED = 120714;
    private static final int DIALOG_ANALYTICS_CONSENT = 567831;

    /**
     * An extra key on the StartupActivity intent. exitApplication sets it to true only on the
     * duplicate-session exit path.
     */
    protected static final String SESSION_IS_INTERCEPTED = "session_is_intercepted";
    /**
     * Created in onCreate right after setupTabs. onBackPressed, onOptionsItemSelected and
     * onPostCreate use it without a null check, while onDestroy checks it.
     */
    private LateralMenuController menuHelper;


    /**
     * Cast from the infrastructure user in onCreate, before setupToolbar binds it to the user
     * banner.
     */
    private IMutableUser user;
    private FragmentTabHost tabHost;
    private JoinConferenceHelper meetingHelper;
    private MakeCallHelper makeCallHelper;

    /**
     * Built on the thread that creates the activity. Session, IM and tab callbacks post to it so
     * that bubble updates, dialogs and broadcasts run on that thread.
     */
    private final Handler uiHandler = new Handler();


    /**
     * Holds the pickup progress dialog. showPickupProgressDialog dismisses any previous one first,
     * so at most one is referenced here.
     */
    private ProgressDialog progressDialog;
    private SessionCollection sessionCollection;

    /**
     * Both listeners are assigned in subscribeSessionUpdates and removed in onDestroy, and the
     * same collection and registry instances hold them in both places.
     */
    private SessionCollection.SessionListener sessionListener;
    private SessionRegistry.SessionRegistryListener registryListener;
    private ImService imService;
    private SessionRegistryImpl sessionRegistry;
    /**
     * Set by handleHomeIntent from the intent data. broadcastCurrentTabActivated sends it once
     * with the dialpad activation broadcast and then clears it.
     */
    private String pendingSearchText;
    /**
     * Set by handleVoicemailPlayIntent. broadcastPlayVoicemail sends it once and clears it, either
     * at once or after the switch to the voicemail tab.
     */
    private String pendingVoicemailId = null;

    /**
     * These are static, so a value set by setupTabs is shared by every instance in the process. A user
     * without a voicemail number moves both indexes to 3.
     */
    private static int conferenceTabIndex = TAB_INDEX_MEETINGS;
    private static int imTabIndex = TAB_INDEX_IM;

    /**
     * Assigned in onCreate before the login check. setupGlobalMessageListeners attaches
     * stateListener to it and onDestroy detaches it.
     */
    private DataNetworkMonitor dataNetworkMonitor;
    private StateListener stateListener;

    /**
     * Registered and unregistered with proximityListener as a pair, in onCreate and onDestroy.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * These helpers form a chain. onCreate requests the Bluetooth permission, and
     * onRequestPermissionsResult then requests the notification, overlay and battery optimization
     * permissions in turn as each result arrives.
     */
    BluetoothConnectPermissionHelper bootstrapHelper = new BluetoothConnectPermissionHelper(this);
    OverlayPermissionHelper callHelper = new OverlayPermissionHelper(this);
    NotificationPermissionHelper imHelper = new NotificationPermissionHelper(this);
    BatteryOptimizationHelper permissionHelper = new BatteryOptimizationHelper(this);


    /**
     * The sensor event listener for proximity event
     * Note: it only logs the sensor and wake lock states when debug logging is on.
     */
    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events from any other sensor type are ignored, and the logging is built only when
            // debug logging is on.
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (LoggerHolder.getLogger().isDebug()) {
                    LoggerHolder.getLogger().debug(TAG, "Proximity sensor: " + proximitySensor);
                    LoggerHolder.getLogger().debug(TAG, "Proximity sensor distance: " + event.values[0]);
                    StringBuilder sb = new StringBuilder();
                    // Wake locks are numbered from 1 in the log, so the first line reads "#1 is
                    // held: true" or false. trim() removes the newline after the last entry.
                    int index = 1;
                    for (PowerManager.WakeLock wakeLock: ProximityWakeLocks.getWakeLocks()) {
                        sb.append("#").append(index).append(" is held: ").append(wakeLock.isHeld()).append("\n");
                        index++;
                    }
                    LoggerHolder.getLogger().debug(TAG, "Proximity wakeLocks: \n" + sb.toString().trim());
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {
            // do nothing
        }
    };

    @Override
    public void onBackPressed() {
        LoggerHolder.getLogger().info(TAG, ">onBackPressed");

        // Back closes the lateral drawer when it is open. Otherwise the whole task moves to the
        // background instead of finishing, so this activity and its listeners stay alive.
        if(!menuHelper.closeDrawerIfOpen()) {
            moveTaskToBack(true);
        }
    }

    /**
     * Called only from the duplicate-session receiver. It passes true, so StartupActivity receives
     * SESSION_IS_INTERCEPTED.
     */
    private void exitIntercepted() {
        exitApplication(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().info(TAG, ">onPrepareOptionsMenu");
        if (menu != null) {
            // An empty menu is left as is. Otherwise the visible tab's fragment gets
            // onPrepareOptionsMenu on the shared home menu, and the refresh item is then evaluated
            // again.
            int size = menu.size();
            if (size > 0) {
                if (tabHost != null) {
                    final String selectedTag = tabHost.getCurrentTabTag();
                    // We change the tab menu accordingly
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(selectedTag);
                    if(fragment != null) {
                        fragment.onPrepareOptionsMenu(menu);
                    }
                }

                // Update the refresh menu item state
                updateRefreshMenuItem(menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The refresh item is shown only when the network monitor reports available and not connected.
     * For example, available true and connected false makes it visible, and any other pair hides
     * it. stateListener calls invalidateOptionsMenu, which brings the menu back here.
     */
    private void updateRefreshMenuItem(Menu menu) {
        final MenuItem item = menu.findItem(R.id.menu_refresh_eventsummary_and_basicroutingstate);

        LoggerHolder.getLogger().debug(TAG, "we are not in Event Tab");
        // The refresh menu is shown only when the network is available but not connected
        final DataNetworkMonitor monitor = getMyICApplication().getPlatformServices().getDataNetworkMonitor();
        if (monitor.isAvailable() && !monitor.isConnected()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
    }

    /**
     * Broadcast the event saying that a tab has been activated
     * If the tab is tab contact, send the contact tab activated intent
     * If the tab is tab dialpad, send the dialpad tab activated intent
     */
    private void broadcastCurrentTabActivated() {
        // Only the contact and dialpad tabs get an activation broadcast. Both broadcasts are
        // limited to the app's own package by setPackage.
        final Intent intent;
        if (tabHost.getCurrentTabTag().equals(TAG_CONTACT)) {
            intent = new Intent("act_myic2_tab_contact_activated");
        } else if (tabHost.getCurrentTabTag().equals(TAG_DIALPAD)) {
            intent = new Intent("act_myic2_tab_dialpad_activated");
            // The pending search text goes only with the dialpad broadcast and is cleared right
            // away, so a later switch to the dialpad does not resend it.
            if (this.pendingSearchText != null) {
                intent.putExtra("searchBandTextValue", this.pendingSearchText);
                this.pendingSearchText = null;
            }
        } else {
            // Nothing to broadcast for the other tabs
            return;
        }
        intent.setPackage("com.lorrero.myic.opentouch");
        sendBroadcast(intent);
    }

    /**
     * Does nothing when no voicemail id is pending. The id is cleared after sending, so one
     * request plays one message once.
     */
    private void broadcastPlayVoicemail() {
        if (this.pendingVoicemailId != null) {
            final Intent intent = new Intent("act_myic2_play_voicemail_msg");
            intent.putExtra("msgIdToPlay", this.pendingVoicemailId);
            intent.setPackage("com.lorrero.myic.opentouch");
            sendBroadcast(intent);
            this.pendingVoicemailId = null;
        }
    }

    /**
     * A blank string or "0" hides the bubble, and any other text is shown as is. For example, "0"
     * hides the events bubble and "3" shows 3.
     */
    private void setBubbleCountOrClear(final int currentTabIndex, final String string) {
        if (StringUtils.isBlank(string) || string.equals("0")) {
            hideBubble(currentTabIndex);
        } else {
            showBubbleCount(currentTabIndex,string);
        }
    }

    /**
     * Each check returns quietly. getChildAt returns null for an index past the last tab, for
     * example index 3 when the user has no voicemail tab.
     */
    private void showBubbleCount(final int currentTabIndex, final String text){
        if (tabHost == null){
            return;
        }

        final TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget == null){
            return;
        }

        if (tabWidget.getChildAt(currentTabIndex) == null){
            return;
        }

        // bubbleCounter belongs to the tab_custom_with_bubble layout that createTabIndicatorView
        // inflates for every tab.
        final TextView bubbleCounter =(TextView) tabWidget.getChildAt(currentTabIndex).findViewById(R.id.bubbleCounter);

        if (bubbleCounter == null) {
            return;
        }
        bubbleCounter.setText(text);
        bubbleCounter.setVisibility(View.VISIBLE);
    }

    /**
     * Handler for the quit intent
     *
     * @param intent the Intent
     * @return <code>true</code> if the intent was handled
     */
    private boolean handleQuitIntent(final Intent intent) {
        // Used by onCreate, which stops setting up when this returns true, and by onNewIntent.
        // exitApplicationUser finishes the activity.
        if ("act_myic2_quit".equals(intent.getAction())) {
            LoggerHolder.getLogger().info(TAG, "Someone asked to exit application...");
            exitApplicationUser();
            return true;
        }
        return false;
    }

    private void checkAnalyticsConsent() {
        final ApplicationData applicationData = getMyICApplication()
                .getPlatformServices().getApplicationData();

        // The flag is stored as soon as the dialog is shown, not when the user answers, so the
        // prompt appears at most once even if the activity goes away before a button is pressed.
        if (!applicationData.isAnalyticsPromptShown()) {
            // The user has never been prompted to enable analytics
            showRegisteredDialog(DIALOG_ANALYTICS_CONSENT);
            applicationData.setAnalyticsPromptShown(true);
        }
    }

    /**
     * Exit the application
     */
    private void exitApplication(final boolean isIntercepted) {
        // The order is uninitialize the application, start StartupActivity with no_start, stop
        // both alarms, then finish this activity.
        LoggerHolder.getLogger().info(TAG,">Uninitialize and exit");
        getMyICApplication().uninitialize();

        // Restart the startup activity
        final Intent startupIntent = new Intent(HomeActivity.this, StartupActivity.class);
        startupIntent.putExtra("no_start", true);
        // NEW_TASK with CLEAR_TOP brings StartupActivity to the front and clears activities above
        // it, and EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startupIntent.setPackage("com.lorrero.myic.opentouch");
        if (isIntercepted) {
            startupIntent.putExtra(SESSION_IS_INTERCEPTED, true);
        } else {
            startupIntent.removeExtra(SESSION_IS_INTERCEPTED);
        }
        startActivity(startupIntent);

        ICSService.stopAlarm(HomeActivity.this);
        RenewRegistration.stopAlarm(HomeActivity.this);
        finish();
    }

    /**
     * Exit the application after the logout
     */
    public void exitApplicationUser() {
        // The normal exit path, used for the quit action and the account-removed broadcast, so the
        // intercepted extra is left out.
        exitApplication(false);
    }

    @Override
    protected void initBeforeCreate() {
        // Every dialog id used by showRegisteredDialog is registered here. The two custom builders
        // return false from isCancelable, so the user has to pick one of their buttons.
        LoggerHolder.getLogger().debug(TAG, ">registerDialogBuilders");
        registerDialog(DIALOG_PHONESET_STATE_FAILED, new MyICDialogBuilder(R.string.forward_number_dialog_title, R.string.set_state_error));
        registerDialog(DIALOG_PHONESET_STATE_UNAVAILABLE, new MyICDialogBuilder(R.string.callrouting_group_header, R.string.service_unavailable));
        registerDialog(DIALOG_GREETINGS_UNAVAILABLE, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.service_unavailable));
        registerDialog(DIALOG_IM_DISCONNECT_FAILED, new MyICDialogBuilder(R.string.dialog_im_disconnection_failed_title,R.string.dialog_im_disconnection_failed_message));
        registerDialog(DIALOG_REVERT_ROUTING, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildRevertRoutingDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
        registerDialog(DIALOG_WEARABLE_DISCONNECTED, new MyICDialogBuilder(R.string.wearable_deconnection_alert_title, R.string.wearable_deconnection_alert_text));
        registerDialog(DIALOG_ANALYTICS_CONSENT, new IDialogBuilder() {
            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildAnalyticsDialog(builder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });
    }
    /**
     * Yes stores true and No stores false in the user preferences, and each button then reports
     * the same value through GoogleAnalyticsLogger.
     */
    private Dialog buildAnalyticsDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.gai_usage_title);
        builder.setMessage(R.string.gai_usage_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMyICApplication().getPlatformServices().getUserPreferences()
                        .setAnalyticsEnabled(true);

                // Notify the change of preference
                GoogleAnalyticsLogger.sendAnalyticsActivation(true);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMyICApplication().getPlatformServices().getUserPreferences()
                        .setAnalyticsEnabled(false);

                // Notify the change of preference
                GoogleAnalyticsLogger.sendAnalyticsActivation(false);
            }
        });
        return builder.create();
    }
    /**
     * There are three outcomes: Yes applies the routing revert, Later starts the revert timer, and
     * No stops it.
     */
    private Dialog buildRevertRoutingDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.callrouting_group_header);
        builder.setMessage(R.string.routing_management_rollback);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMyICApplication().getNfcAndQRCodeSwitchHelper().applyRevertRouting();
            }
        });

        builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMyICApplication().getNfcAndQRCodeSwitchHelper().startRevertRoutingTimer();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMyICApplication().getNfcAndQRCodeSwitchHelper().stopRevertRoutingTimer();
            }
        });
        return builder.create();
    }

	@Override
	protected void onAfterCreate() {
		// Every receiver below is registered through registerManagedReceiver with
		// RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach them.
		LoggerHolder.getLogger().info(TAG, ">subscribeIntents");

		//Update bubbling icon when an update of the dashboard arrives
		final BroadcastReceiver dashboardUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent's "element" extra chooses which bubbles are recounted.
				refreshBubblesFromElement(intent);
			}

		};
		registerManagedReceiver(dashboardUpdateReceiver, new IntentFilter("act_myic2_dashboard_update"), RECEIVER_NOT_EXPORTED);

		//Move the task to the background when asked to hide
		final BroadcastReceiver stopMyICActivity = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Only hides the task. The activity is not finished and the application stays
				// initialized.
				moveTaskToBack(true);
			}
		};
		registerManagedReceiver(stopMyICActivity, new IntentFilter("act_myic2_hide"), RECEIVER_NOT_EXPORTED);

		//Display toast to inform user of a failed telephony request
		final BroadcastReceiver telephoneRequestFailedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				Toast.makeText(getContext(), R.string.telephony_request_failed, Toast.LENGTH_LONG).show();
			}
		};
		registerManagedReceiver(telephoneRequestFailedReceiver, new IntentFilter("act_myic2_telephony_request_failed"), RECEIVER_NOT_EXPORTED);

		//Display progress bar to inform user that pickup call has been taken into account
		final BroadcastReceiver pickupCallShowDialog = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// This pair of receivers shares the progressDialog field: show replaces any
				// current dialog and hide dismisses it.
				showPickupProgressDialog();

			}
		};
		registerManagedReceiver(pickupCallShowDialog, new IntentFilter("act_myic2_pickup_call_show_dialog"), RECEIVER_NOT_EXPORTED);

		//Hide the pickup progress bar
		final BroadcastReceiver pickupCallHideDialog = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				dismissProgressDialog();
			}
		};
		registerManagedReceiver(pickupCallHideDialog, new IntentFilter("act_myic2_pickup_call_hide_dialog"), RECEIVER_NOT_EXPORTED);

		// Open the IM of the contact of a call session
		final BroadcastReceiver sendImReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Reads the "callReference" extra and opens an IM with the first participant of
				// that call.
				handleContactDetailIntent(intent);
			}
		};
		registerManagedReceiver(sendImReceiver, new IntentFilter("act_myic2_send_im"), RECEIVER_NOT_EXPORTED);

		//Play the voicemail message
		final BroadcastReceiver voicemailMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Uses the same handler as the launch intent for playing a message, so the id is
				// played now or after the voicemail tab opens.
				handleVoicemailPlayIntent(intent);
			}
		};
		registerManagedReceiver(voicemailMessageReceiver, new IntentFilter("act_myic2_open_voicemail_msg"), RECEIVER_NOT_EXPORTED);

		//Exit the application
		final BroadcastReceiver exitApplication = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Unlike the finish receiver below, this one uninitializes the application and
				// restarts StartupActivity.
				exitApplicationUser();
			}
		};
		registerManagedReceiver(exitApplication, new IntentFilter("act_myic2_account_removed"), RECEIVER_NOT_EXPORTED);

		//Exit the home activity
		final BroadcastReceiver finishApplication = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Finishes this activity only, with no uninitialize and no restart.
				finish();
			}
		};
		registerManagedReceiver(finishApplication, new IntentFilter("act_myic2_finish"), RECEIVER_NOT_EXPORTED);

		//Exit and disconnection if another session is detected
		final BroadcastReceiver duplicateSessionExit = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Exit only if the routing service is not active
				if (!MyIcContext.getRoutingService().isActive()) {
					// With the routing service active, the duplicate-session broadcast is ignored.
					exitIntercepted();
				}
			}
        };
		registerManagedReceiver(duplicateSessionExit, new IntentFilter("act_myic2_duplicate_session"), RECEIVER_NOT_EXPORTED);

		// Display dialog when setting the greetings state is failed
		final BroadcastReceiver greetingsFailedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				showRegisteredDialog(DIALOG_GREETINGS_UNAVAILABLE);
			}
		};
		registerManagedReceiver(greetingsFailedReceiver, new IntentFilter("act_myic2_greetings_state_unavailable"), RECEIVER_NOT_EXPORTED);

		// These helpers register the remaining receivers for phoneset and routing dialogs, tab
		// icon animations and the wearable dialog.
		registerPhonesetReceivers();
		registerTabAnimationReceivers();
		registerWearableReceiver();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		LoggerHolder.getLogger().info(TAG, ">onCreate");
		// super.onCreate runs before any early return below, so the base activity is set up even
		// when this activity finishes at once.
		super.onCreate(savedInstanceState);

		// exitApplicationUser has already finished the activity, so none of the setup below runs.
		if (this.handleQuitIntent(getIntent())) {
			return;
		}

		// A stopped application goes back to StartupActivity before any view or listener is
		// created.
		if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
			restartIntoStartup();
			finish();
			return;
		}
        // if data is available, not logged in and offline service not started
        // ==> launch startup Activity
        dataNetworkMonitor = getMyICApplication().getPlatformServices().getDataNetworkMonitor();
        // All four checks must hold to go back to startup. For example, network available, not
        // logged in, and an offline service that exists and is not connecting leads to startup. A
        // missing offline service keeps the user here.
        if (dataNetworkMonitor.isAvailable()
				&& !getInfrastructure().isLoggedIn()
				&& MyICApplication.instance().getOfflineService() != null
				&& !MyICApplication.instance().getOfflineService().isConnecting()
				) {

			restartIntoStartup();
			finish();
			return;
		}


		LoggerHolder.getLogger().userAction("Opening Home Activity");
		// The state becomes STARTED only after the redirect checks pass.
		MyIcContext.setApplicationState(MyIcContext.ApplicationState.STARTED);


		// A launch at boot finishes right after the state is set to STARTED, with no layout or
		// listeners created.
		if (getIntent().getBooleanExtra("START_FROM_BOOT", false)) {
			//Start the application then switch to background
			finish();
			return;
		}

		DateUtil.resetFormatCache();

		makeCallHelper = getMyICApplication().getMakeCallHelper();

		setContentView(R.layout.home_activity);
		setTitle(R.string.home_tab_bar);

		// Create the helpers
		meetingHelper = new JoinConferenceHelper(this);

		// Get the IM service, the IM session registry and the call sessions
		imService = getInfrastructure().getInstantMessaging();
		sessionRegistry = getInfrastructure().getImConversations();
		sessionCollection = getInfrastructure().getSessionManager();

		// setupTabs must run first, because the menu controller, selectStartingTab,
		// refreshAllBubbles and handleNavigationIntent below all use tabHost.
		setupTabs();
		menuHelper = new LateralMenuController(this);

        // Relies on dataNetworkMonitor having been assigned above, before the login check.
        setupGlobalMessageListeners();

		user = (IMutableUser) getInfrastructure().getUser();
		// Runs after every tab is added, so a stored preference for the voicemail, meeting or IM
		// tab can be selected.
		selectStartingTab();

		// A null bundle means a first creation rather than a re-creation, so the refresh timer is
		// not restarted on re-creations.
		if(savedInstanceState == null) {
			LoggerHolder.getLogger().debug(TAG, "first screen creation");
			// Start OfflineService at first screen creation
			if (getMyICApplication().getOfflineService() != null) {
				getMyICApplication().getOfflineService().restartRefreshTimer();
			}
		}

		refreshAllBubbles();
		// Handle the action of the launching intent
		handleNavigationIntent(getIntent());

		setupToolbar();

		// Needs sessionCollection and sessionRegistry from above. onDestroy removes both
		// listeners.
		subscribeSessionUpdates();

		// Ask for analytics consent if it has not been prompted yet
		checkAnalyticsConsent();

		// Check for any pending crash reports
		final AppCenterManager appCenterManager = AppCenterManager.getInstance(getApplication());
		appCenterManager.checkCrashReports(HomeActivity.this);

		// Register proximity sensor event listener
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener only writes debug logs about the proximity sensor and wake locks, and it is
		// unregistered in onDestroy.
		if (sensorManager != null) {
			LoggerHolder.getLogger().debug(TAG, "register proximity sensor event logger");
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Starts the permission chain that onRequestPermissionsResult continues.
		bootstrapHelper.requestPermission();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		LoggerHolder.getLogger().debug(TAG, ">onCreateOptionsMenu");
		// Inflates the shared home menu once. onPrepareOptionsMenu lets the visible tab and the
		// refresh check adjust it.
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Release the menu helper
	 * Dismiss the meeting helper progress dialog
	 * Unregister listeners
	 */
	@Override
	protected void onDestroy() {
		// Every step is null-checked because onCreate can finish and return before these fields
		// are set, after a quit intent, a stopped state, a startup redirect or a boot launch.
		if (menuHelper != null) {
			menuHelper.release();
		}

		if (meetingHelper != null) {
			meetingHelper.dismissProgressDialog();
		}
		dismissProgressDialog();
		if (dataNetworkMonitor != null) {
			if (stateListener != null) {
				dataNetworkMonitor.removeStateListener(stateListener);
			}
		}
		if(sessionCollection != null) {
			if (this.sessionListener != null) {
				this.sessionCollection.removeListener(this.sessionListener);
			}
		}

        if (sessionRegistry != null) {
            if (this.registryListener != null) {
                this.sessionRegistry.removeListener(this.registryListener);
            }
        }

        if (sensorManager != null) {
			// Unregister proximity sensor event listener
			LoggerHolder.getLogger().debug(TAG, "unregister proximity sensor event logger");
			// Pairs with the registration in onCreate and uses the same sensor reference.
			sensorManager.unregisterListener(proximityListener, proximitySensor);
		}

		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Notify the active voicemail tab
        if (this.tabHost != null && TAG_VOICEMAILS.equals(this.tabHost.getCurrentTabTag())) {
            final VoicemailFragment voicemailFragment = (VoicemailFragment)getSupportFragmentManager()
                    .findFragmentByTag(TAG_VOICEMAILS);
            if (voicemailFragment != null && voicemailFragment.handleKeyDown(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		LoggerHolder.getLogger().debug(TAG, "onNewIntent");
        // The return value is not used. The quit action matches none of the actions in
        // handleNavigationIntent, so that call does nothing for it.
        this.handleQuitIntent(intent);
		handleNavigationIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		LoggerHolder.getLogger().debug(TAG, ">onOptionsItemSelected");
		// Handling order is lateral menu, then the visible tab's fragment, then the refresh item.
		// Anything still unhandled returns false.
		if (menuHelper.onMenuItemSelected(item)) {
			return true;
		} else if (tabHost != null) {
			final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment != null && fragment.onOptionsItemSelected(item)) {
				return true;
			}
		}

		if (item.getItemId() == R.id.menu_refresh_eventsummary_and_basicroutingstate) {
			LoggerHolder.getLogger().userAction("Home Activity; MENU REFRESH pressed");
			LoggerHolder.getLogger().info(TAG, "Menu action : update event summary and basic routing");
			if (getMyICApplication().getOfflineService() != null) {
				getMyICApplication().getOfflineService().refreshEventSummaryAndRouting();
			}
			return true;
		}

		return false;
	}


	@Override
	protected void onPause() {
		// The tab widget is disabled while paused and enabled again in onResume, so taps on a
		// paused screen do not switch tabs.
		if (tabHost != null) {
			tabHost.getTabWidget().setEnabled(false);
		}
		super.onPause();
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		menuHelper.syncDrawerState();
	}

	@Override
	protected void onResume() {
		if (tabHost != null) {
			final TabWidget tabWidget = tabHost.getTabWidget();
			tabWidget.setEnabled(true);
			// Clear any pressed state left on the tab widget children
			for (int i = 0; i < tabWidget.getChildCount(); ++i) {
				if (tabWidget.getChildAt(i).isPressed()) {
					tabWidget.getChildAt(i).setPressed(false);
				}
			}
		}
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the system search UI from opening, and the contact tab is used for
		// search instead.
		onSearchTabRequested();
		return false;
	}

	private void onSearchTabRequested() {
		if (tabHost == null) {
			return;
		}

		// In both branches the contact fragment receives its activation broadcast: the tab change
		// listener sends it after a switch, and the else branch sends it directly.
		if (!tabHost.getCurrentTabTag().equals(TAG_CONTACT)) {
			tabHost.setCurrentTab(TAB_INDEX_CONTACT); // view switched
		} else {
			broadcastCurrentTabActivated(); // view not switched
		}
	}

	/**
	 * Called once in onCreate. Later changes go through the dashboard receiver and the session
	 * listeners.
	 */
	private void refreshAllBubbles() {
		refreshContactBubble();
		refreshVoicemailBubble();
		refreshImBubble();
		refreshMeetingBubble();
	}


    /**
     * Set-up the toolbar.
     */
    private void setupToolbar() {
        Toolbar appBar = findViewById(R.id.tool_bar);
        // Zero insets let the custom user banner fill the toolbar. A tap on the banner opens or
        // closes the left drawer.
        appBar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(appBar);

        UserBanner userBanner = new UserBanner(this, null);
        userBanner.bind(this, this.user);
        userBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				DrawerLayout drawer = findViewById(R.id.drawer_layout);
				if (drawer != null) {
					if(drawer.isDrawerOpen(Gravity.LEFT)) {
						drawer.closeDrawer(Gravity.LEFT);
					} else {
						drawer.openDrawer(Gravity.LEFT);
					}
				}
            }
        });

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(userBanner);
    }


	/** Refresh permissions */
	private void refreshOverlayPermission() {
		callHelper.requestPermission();
	}

	private void refreshNotificationPermission() {
		imHelper.requestPermission();
	}

	private void refreshBatteryOptimizationPermission() {
		permissionHelper.requestPermission();
	}


	private void setupGlobalMessageListeners() {
		// Both callbacks invalidate the options menu, so updateRefreshMenuItem runs again whenever
		// the network state changes.
		stateListener = new StateListener() {
			@Override
			public void onEnabledChanged(final boolean enabled) {
				invalidateOptionsMenu();	   // refresh menu option 'refresh'
			}

			@Override
			public void onBusyChanged(final boolean busy) {
				invalidateOptionsMenu();	   // refresh menu option 'refresh'
			}
		};
		dataNetworkMonitor.addStateListener(stateListener);
	}

	private void registerPhonesetReceivers() {
		// Display dialog when phoneset state setting is failed
		final BroadcastReceiver phonesetFailedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				showRegisteredDialog(DIALOG_PHONESET_STATE_FAILED);
			}
		};
		registerManagedReceiver(phonesetFailedReceiver, new IntentFilter("act_myic2_phoneset_state_failed"), RECEIVER_NOT_EXPORTED);

		//Display dialog when the phoneset state is unavailable
		final BroadcastReceiver phonesetUnavailableReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				showRegisteredDialog(DIALOG_PHONESET_STATE_UNAVAILABLE);
			}
		};
		registerManagedReceiver(phonesetUnavailableReceiver, new IntentFilter("act_myic2_phoneset_state_unavailable"), RECEIVER_NOT_EXPORTED);

		// Display dialog asking whether to revert the routing
		final BroadcastReceiver revertRoutingFailedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				showRegisteredDialog(DIALOG_REVERT_ROUTING);
			}
		};
		registerManagedReceiver(revertRoutingFailedReceiver, new IntentFilter("act_myic2_revert_routing"), RECEIVER_NOT_EXPORTED);
	}

	private void registerWearableReceiver() {
		//Display dialog when the connection to the wearable device is interrupted
		final BroadcastReceiver wearableDeconnectionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				showRegisteredDialog(DIALOG_WEARABLE_DISCONNECTED);
			}
		};
		registerManagedReceiver(wearableDeconnectionReceiver, new IntentFilter("act_myic2_wearable_deconnection"), RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Each receiver reads the "activate" extra. A missing extra counts as false and stops the
	 * animation. The meeting and IM receivers read the static indexes when a broadcast arrives, so
	 * they follow whatever setupTabs chose.
	 */
	private void registerTabAnimationReceivers() {
		// Animate events tab
		final BroadcastReceiver tabEventAnimationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getBooleanExtra("activate", false)) {
					startTabAnimation(TAB_INDEX_EVENTS);
				} else {
					stopTabAnimation(TAB_INDEX_EVENTS);
				}
			}
		};
		registerManagedReceiver(tabEventAnimationReceiver, new IntentFilter("act_myic2_tab_event_animation"), RECEIVER_NOT_EXPORTED);

		// Animate voicemails tab
		final BroadcastReceiver tabVoicemailAnimationReceiverNew = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getBooleanExtra("activate", false)) {
					startTabAnimation(TAB_INDEX_VOICEMAIL);
				} else {
					stopTabAnimation(TAB_INDEX_VOICEMAIL);
				}
			}
		};

		registerManagedReceiver(tabVoicemailAnimationReceiverNew, new IntentFilter("act_myic2_tab_voicemail_animation"), RECEIVER_NOT_EXPORTED);

		// Animate favorites tab
		final BroadcastReceiver tabFavorisAnimationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getBooleanExtra("activate", false)) {
					startTabAnimation(TAB_INDEX_CONTACT);
				} else {
					stopTabAnimation(TAB_INDEX_CONTACT);
				}
			}
		};
		registerManagedReceiver(tabFavorisAnimationReceiver, new IntentFilter("act_myic2_tab_favoris_animation"), RECEIVER_NOT_EXPORTED);

		// Animate conference tab
		final BroadcastReceiver tabMeetingAnimationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getBooleanExtra("activate", false)) {
					startTabAnimation(conferenceTabIndex);
				} else {
					stopTabAnimation(conferenceTabIndex);
				}
			}
		};
		registerManagedReceiver(tabMeetingAnimationReceiver, new IntentFilter("act_myic2_tab_meeting_animation"), RECEIVER_NOT_EXPORTED);

		// Animate IM tab
		final BroadcastReceiver tabImAnimationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getBooleanExtra("activate", false)) {
					startTabAnimation(imTabIndex);
				} else {
					stopTabAnimation(imTabIndex);
				}
			}
		};
		registerManagedReceiver(tabImAnimationReceiver, new IntentFilter("act_myic2_tab_im_animation"), RECEIVER_NOT_EXPORTED);
	}

	// Refresh the bubbles matching the updated dashboard element
	private void refreshBubblesFromElement(final Intent intent) {
		// A missing extra gives -1, which matches no code and refreshes nothing. Code 1 refreshes
		// both the events bubble and the voicemail bubble.
		int dashboardElementType = intent.getIntExtra("element", -1);
		// Codes 0, 1, 2 and 4 recount the events tab bubble, 3 recounts the meeting bubble, and 5
		// recounts only the voicemail bubble. For example, an intent with element 3 leaves the
		// events bubble as it is.
		if(dashboardElementType == 0
				|| dashboardElementType == 2
				|| dashboardElementType == 4
				|| dashboardElementType == 1) {
			refreshContactBubble();
		}
		if(dashboardElementType == 1) {
			refreshVoicemailBubble();
		}
		if(dashboardElementType == 3) {
			refreshMeetingBubble();
		}
		if(dashboardElementType == 5) {
			refreshVoicemailBubble();
		}
	}

	/**
	 * The total is drawn on the events tab. Each dashboard counter below zero counts as 0. For
	 * example, 2 missed calls, -1 callbacks (counted as 0), 1 new follower, 0 IMs, 1 call session
	 * and 2 IM sessions give 6.
	 */
	private void refreshContactBubble() {
		int missedCallCount, callbackCount, favoriteCount, imCount, conversationCount;

		// Reads the infrastructure each time instead of the activity fields, so the count uses the
		// current session manager and IM registry.
		SessionCollection sessionCollection = MyIcContext.getInfrastructure().getSessionManager();
		SessionRegistryImpl sessionRegistry = MyIcContext.getInfrastructure().getImConversations();

		missedCallCount = MyIcContext.getInfrastructure().getUser().getDashboard().getUnansweredCalls();
		if(missedCallCount < 0) {
			missedCallCount = 0;
		}
		callbackCount = MyIcContext.getInfrastructure().getUser().getDashboard().getCallbacks();
		if(callbackCount < 0) {
			callbackCount = 0;
		}
		favoriteCount = MyIcContext.getInfrastructure().getUser().getDashboard().getNewFollowers();
		if(favoriteCount < 0) {
			favoriteCount = 0;
		}
		imCount = MyIcContext.getInfrastructure().getUser().getDashboard().getIms();
		if(imCount < 0) {
			imCount = 0;
		}
		// Adds the number of active call sessions to the number of IM conversations in the
		// registry.
		conversationCount = sessionCollection.getSessions().length + sessionRegistry.getSessions().size();

		int count = missedCallCount + callbackCount + favoriteCount + imCount + conversationCount;
		setBubbleCountOrClear(TAB_INDEX_EVENTS, String.valueOf(count));
	}

	private void refreshVoicemailBubble() {
		int voiceCount;

		voiceCount = MyIcContext.getInfrastructure().getUser().getDashboard().getVoiceMails();
		if(voiceCount<0) {
			voiceCount = 0;
		}

		// Always targets index 3. When that tab does not exist, showBubbleCount and hideBubble
		// return without doing anything.
		setBubbleCountOrClear(TAB_INDEX_VOICEMAIL, String.valueOf(voiceCount));
	}

	private void refreshImBubble() {
		int imCount;

		imCount = MyIcContext.getInfrastructure().getUser().getDashboard().getIms();
		if(imCount<0) {
			imCount = 0;
		}

		// Uses the static IM index, which setupTabs sets to 3 or 4 depending on the voicemail tab.
		setBubbleCountOrClear(imTabIndex, String.valueOf(imCount));
	}

	private void refreshMeetingBubble(){
		int meetingCount;

		meetingCount = MyIcContext.getInfrastructure().getUser().getDashboard().getIms();
		if(meetingCount<0) {
			meetingCount = 0;
		}

		setBubbleCountOrClear(imTabIndex, String.valueOf(meetingCount));
	}

	private void hideBubble(final int currentTabIndex){
		if (tabHost == null){
			return;
		}

		final TabWidget tabWidget = tabHost.getTabWidget();
		if (tabWidget == null){
			return;
		}

		if (tabWidget.getChildAt(currentTabIndex) == null){
			return;
		}

		final TextView bubbleCounter =(TextView) tabWidget.getChildAt(currentTabIndex).findViewById(R.id.bubbleCounter);

		if (bubbleCounter == null){
			return;
		}

		// INVISIBLE rather than GONE keeps the bubble's space, so the tab icon does not move when
		// the count appears or disappears.
		bubbleCounter.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns null when the intent or its data is missing. For example, data "tel:12345" gives
	 * "12345".
	 */
	private String extractSchemeSpecificPart(final Intent intent) {
		if (intent == null) {
			return null;
		}
		final Uri data = intent.getData();
		if (data == null) {
			return null;
		}
		return data.getSchemeSpecificPart();
	}

	private void handleHomeIntent(final Intent intent) {
		// The pending text is overwritten on every home intent, including with null when there is
		// no data, and the dialpad opens only when text was found.
		if ((this.pendingSearchText = extractSchemeSpecificPart(intent)) != null) {
			switchToDialpadTab();
		}
	}

	private void switchToDialpadTab() {
		if (tabHost == null) {
			return;
		}

		// If the dialpad is already showing, no tab change event fires, so the activation
		// broadcast that carries the pending text is sent directly.
		if (tabHost.getCurrentTabTag().equals(TAG_DIALPAD)) {
			broadcastCurrentTabActivated(); // view not switched
		} else {
			tabHost.setCurrentTab(TAB_INDEX_DIALPAD); // view switched
		}
	}

	private void switchToEventsTab() {
		if (tabHost == null) {
			return;
		}

		// Same pattern as the dialpad switch: broadcast directly when the tab is already current,
		// otherwise let the tab change listener do it.
		if (tabHost.getCurrentTabTag().equals(TAG_EVENTS)) {
			broadcastCurrentTabActivated(); // view not switched
		} else {
			tabHost.setCurrentTab(TAB_INDEX_EVENTS); // view switched
		}
	}

	private void handleNavigationIntent(Intent intent) {
		final String action = intent.getAction();
		LoggerHolder.getLogger().info(TAG,"action "+  action);
		// Launch intents with no action, such as some re-creations, need no navigation.
		if (action == null) {
			return;
		}

		// The first three actions are matched ignoring case, and the rest must match exactly. An
		// unknown action does nothing.
		if (action.equalsIgnoreCase("act_myic2_home")) {
			handleHomeIntent(intent);
		} else if (action.equalsIgnoreCase("act_myic2_notif_voicemail")) {
			if (tabHost != null) {
				tabHost.setCurrentTab(TAB_INDEX_VOICEMAIL);
			}

		} else if (action.equalsIgnoreCase("act_myic2_notif_missed_call") || action.equalsIgnoreCase("act_myic2_notif_callback")) {
			if (tabHost != null) {
				tabHost.setCurrentTab(TAB_INDEX_EVENTS);
			}

		} else if (action.equals("act_myic2_im_call") || action.equals("act_myic2_missed_call") || action.equals("act_myic2_callback_call")) {
			handleMissedCallIntent(intent);

		} else if(action.equals("act_myic2_im_dismiss")) {
			handleImDismissIntent(intent);

		} else if (action.equals("act_myic2_call_hang_up")) {
			handleHangUpIntent(intent);

		} else if (action.equals("act_myic2_call_pick_up")) {
			handlePickUpIntent(intent);

		} else if (action.equals("act_myic2_forward_to_voicemail")) {
			handleForwardToVoicemailIntent(intent);

		} else if (action.equals("act_myic2_message_play")) {
			handleVoicemailPlayIntent(intent);

		} else if (action.equals("act_myic2_notif_join_meeting")) {
			handleMeetingJoinIntent(intent);

		} else if (action.equals("act_myic2_notif_detail_meeting")) {
			handleMeetingDetailIntent(intent);

		} else if (action.equals("act_myic2_new_call")) {
			handleNewCallIntent();
		}
	}

	// Call the contact from a notification action and remove the matching notification
	private void handleMissedCallIntent(Intent intent) {
		// The call is made only when a number is present, but the notification removal broadcast
		// is sent in every case.
		if (intent.hasExtra("contactNumber")) {
			String contactNumber = intent.getStringExtra("contactNumber");
			makeCallHelper.makeCallToNumber(this, contactNumber);

		}
		final Intent removeIntent;
		if (intent.getAction().equals("act_myic2_im_call")){
			removeIntent = new Intent("act_myic2_remove_im_notification");
		} else if (intent.getAction().equals("act_myic2_missed_call")) {
			removeIntent = new Intent("act_myic2_remove_missed_notification");
		} else if (intent.getAction().equals("act_myic2_callback_call")) {
			removeIntent = new Intent("act_myic2_remove_callback_notification");
		} else {
			removeIntent = null;
		}
		if (removeIntent != null) {
			removeIntent.setPackage("com.lorrero.myic.opentouch");
		}
		sendBroadcast(removeIntent);
	}
	private void handleHangUpIntent(Intent intent) {
		if (intent.hasExtra("sessionId")) {
			final String sessionId = intent.getStringExtra("sessionId");
			final ISessionSetter action;
			// With exactly one call session the target session is cleared through
			// createSessionBound. With more sessions, for example 2, createClearSecondCall is used
			// on the session whose id came with the intent.
			if (getInfrastructure().getSessionManager().getSessionCount() == 1){
				action = getInfrastructure().getActionManager().createSessionBound();
			} else {
				action = getInfrastructure().getActionManager().createClearSecondCall();
			}
			action.setSession(getInfrastructure().getSessionManager().getSessionById(sessionId));
			action.execute();
		}
	}

	private void handlePickUpIntent(Intent intent) {
		String sessionId = intent.getStringExtra("sessionId");
		ReadOnlyCallSession call = getInfrastructure().getSessionManager().getSessionById(sessionId);
		// Looks up the call by the "sessionId" extra and answers it through the application's
		// phone state machine.
		MyICApplication.instance().getPhoneStateMachine().answerSession(call);

	}

	private void handleMeetingDetailIntent(final Intent intent) {
		// Nothing happens without an identifier, without collaboration, or when the conference is
		// unknown. Otherwise the details screen opens with the conference's call id.
		if (intent.hasExtra("identifier") && MyIcContext.getInfrastructure().getCollaboration() != null) {
			final String identifier = intent.getStringExtra("identifier");
			final Conference conference = MyIcContext.getInfrastructure().getCollaboration().getConference(identifier);
			if(conference == null) {
				return;
			}

			final Intent startIntent = new Intent(this, SchedulConfDetailsActivity.class);
			startIntent.putExtra("confId", conference.getCallId());
			startIntent.setPackage("com.lorrero.myic.opentouch");
			startActivity(startIntent);
		}
	}

	private void handleForwardToVoicemailIntent(Intent intent) {
		final String sessionId = intent.getStringExtra("sessionId");
		// Deflects the call named by "sessionId" to voicemail through an action from the action
		// manager.
		IDeflectCallToVoiceMail action = MyIcContext.getInfrastructure().getActionManager().createDeflectCallToVoiceMail();
		action.setSession(getInfrastructure().getSessionManager().getSessionById(sessionId));
		action.execute();
	}

	private void handleImDismissIntent(Intent intent) {
		if (intent.hasExtra("imSessionId")) {
			String imSessionId = intent.getStringExtra("imSessionId");
			// The notifyTyping call runs only when a session with this name exists, but the
			// notification removal broadcast below is sent whether or not the id or session was
			// found.
			ImSessionImpl session = sessionRegistry.findSessionByName(imSessionId);

			if (session != null)
			imService.notifyTyping(session.getName(), new ImStatusCallback() {
				@Override
				public void onError(String error) {
				}

				@Override
				public void onResult(boolean result) {
					// The callback result is posted to uiHandler, so the dialog is shown on the
					// activity's thread whatever thread calls onResult.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showRegisteredDialog(DIALOG_IM_DISCONNECT_FAILED);
						}
					});
				}
			});
		}

		Intent intentIm = new Intent("act_myic2_remove_im_notification");
		intentIm.setPackage("com.lorrero.myic.opentouch");
		sendBroadcast(intentIm);
	}

	private void handleMeetingJoinIntent(final Intent intent) {
		if (intent.hasExtra("identifier") && MyIcContext.getInfrastructure().getCollaboration() != null) {
			final String identifier = intent.getStringExtra("identifier");
			final Conference conference = MyIcContext.getInfrastructure().getCollaboration().getConference(identifier);
			if(conference == null) {
				return;
			}
			// The meeting notification is removed only after the join is started, and not when the
			// conference is missing.
			meetingHelper.joinConference(conference);

			final Intent removemeetingintent = new Intent("act_myic2_remove_meeting_notification");
			removemeetingintent.setPackage("com.lorrero.myic.opentouch");
			sendBroadcast(removemeetingintent);
		}
	}

	private void handleNewCallIntent() {
		switchToEventsTab();
	}

	private void handleVoicemailPlayIntent(Intent intent) {
		if (tabHost == null) {
			return;
		}

		this.pendingVoicemailId = intent.getStringExtra("msgIdToPlay");

		// When voicemail is already the current tab, the play broadcast goes out now. Otherwise
		// setCurrentTab triggers the tab change listener, which sends it for the voicemail tag.
		if (tabHost.getCurrentTab() == TAB_INDEX_VOICEMAIL) {
			broadcastPlayVoicemail();
		} else {
			tabHost.setCurrentTab(TAB_INDEX_VOICEMAIL);
		}
	}

	private void handleContactDetailIntent(final Intent intent) {
		String sessionId = intent.getStringExtra("callReference");

		// A null or empty call reference ends here. A call that is no longer found also does
		// nothing.
		if (StringUtils.isEmpty(sessionId)) {
			return;
		}

		ReadOnlyCallSession callSession = MyIcContext.getInfrastructure().getSessionManager().getSessionById(sessionId);
		if(callSession != null) {
			// Uses the contact of the first participant and that contact's IM address to build and
			// run the IM menu action.
			IContact iContact = callSession.getParticipants()[0].getContact();
			ImAddressItem action = new ImAddressItem(iContact, iContact.getImAddress(),this);

			// Execute the menu action
			action.run();
		}
	}

	private void showPickupProgressDialog() {
		// Any earlier dialog is dismissed first, so the field never loses track of a dialog still
		// on screen. The new dialog is indeterminate and cancelable.
		dismissProgressDialog();
		this.progressDialog = ProgressDialog.show(this, getString(R.string.pickup_dialog_title),
				getString(R.string.make_call_wait_message), true, true, null);
	}

	private void dismissProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	private void selectStartingTab() {
		// The preference holds a string from "0" to "5". "0" keeps the events tab, which is
		// current because it was added first. "4" and "5" use the dynamic indexes, and any other
		// value changes nothing.
		final String defaltTab = MyIcContext.getConfiguration().getUserPreferences().getStartingTab();
		if (defaltTab != null) {
			LoggerHolder.getLogger().verbose(TAG, "Starting Tab selected ; " + defaltTab);

			if (defaltTab.equals("0")) {
				LoggerHolder.getLogger().verbose(TAG, "Open Tab Home");
			} else if (defaltTab.equals("1")) {
				LoggerHolder.getLogger().verbose(TAG, "Open Tab Contact");
				tabHost.setCurrentTab(TAB_INDEX_CONTACT);
			} else if (defaltTab.equals("2")) {
				LoggerHolder.getLogger().verbose(TAG, "Open Tab DialPad");
				tabHost.setCurrentTab(TAB_INDEX_DIALPAD);
			} else if (defaltTab.equals("3")) {
				LoggerHolder.getLogger().verbose(TAG, "Open Tab VoiceMail");
				tabHost.setCurrentTab(TAB_INDEX_VOICEMAIL);
			} else if (defaltTab.equals("4")) {
				LoggerHolder.getLogger().verbose(TAG, "Open Tab Conference");
				tabHost.setCurrentTab(conferenceTabIndex);
			} else if (defaltTab.equals("5")) {
					LoggerHolder.getLogger().verbose(TAG, "Open IM Oxo Tab");
					tabHost.setCurrentTab(imTabIndex);
			}
		}

	}

	private void setupTabs() {
		tabHost = findViewById(android.R.id.tabhost);

		// Tabs are added in a fixed order: events, contact, dialpad, then voicemail for users
		// with a voicemail number only, then at most one of meetings or IM. This order defines the tab indexes.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The specs are created in a different order from the one they are added in. Only the
		// addTab order decides the indexes.
		final TabHost.TabSpec dialpadTab = dialpadTabSpec(tabHost);
		final TabHost.TabSpec contactTab = contactTabSpec(tabHost);
		final TabHost.TabSpec homeTab = eventsTabSpec(tabHost);

		tabHost.addTab(homeTab, TabEventsFragment.class, null);
		tabHost.addTab(contactTab, ContactTabFragment.class, null);
		tabHost.addTab(dialpadTab, TabDialpadFragment.class, null);
		// Users with a voicemail number get the voicemail tab at index 3 and keep the meeting and
		// IM indexes at 4.
		if (MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber()) {
			final TabHost.TabSpec voicemailTab = voicemailsTabSpec(tabHost);
			tabHost.addTab(voicemailTab, VoicemailFragment.class, null);
			// The indexes are static: a home screen of an earlier user without the voicemail tab
			// in this process may have moved them to 3.
			conferenceTabIndex = TAB_INDEX_MEETINGS;
			imTabIndex = TAB_INDEX_IM;
		} else {
			conferenceTabIndex = 3;
			imTabIndex= 3;

		}
		// The meetings tab is added when the collaboration check is false. Otherwise the IM tab is
		// added only for a user where isOxoImAvailable is true.
		if (!MyIcContext.getConfiguration().getClientManagementConfig().isCollaborationEnabled()) {
			final TabHost.TabSpec meetingTab = meetingsTabSpec(tabHost);
			tabHost.addTab(meetingTab, MeetingTabFragment.class, null);
		}
		else if  (MyIcContext.getInfrastructure().getUser().isOxoImAvailable()){
			final TabHost.TabSpec imTab = imTabSpec(tabHost);
			tabHost.addTab(imTab, TabImFragment.class, null);
		}

		// Changed listener for every post-change redraw
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(final String tabId) {
				// The work is posted so it runs after onTabChanged returns, once the tab host has
				// handled the switch. The voicemail tag also flushes any pending play request.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Refresh options menu
						invalidateOptionsMenu();
						broadcastCurrentTabActivated();
						if (tabId.equals(TAG_VOICEMAILS)) {
							broadcastPlayVoicemail();
						}
					}
				});
			}
		});
	}

	private TabHost.TabSpec newIconTabSpec(TabHost host, String tag, int iconResId) {
		// Each tab uses a custom indicator view, so its icon and count bubble can be reached
		// through the tab widget's child at the tab's index.
		return host.newTabSpec(tag).setIndicator(createTabIndicatorView(iconResId));
	}

	private TabHost.TabSpec eventsTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_EVENTS, R.drawable.tab_bar_home_icon);
	}

	private TabHost.TabSpec dialpadTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_DIALPAD, R.drawable.tab_bar_keypad_icon);
	}

	private TabHost.TabSpec contactTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_CONTACT, R.drawable.tab_bar_contact_icon);
	}

	private TabHost.TabSpec voicemailsTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_VOICEMAILS, R.drawable.tab_bar_voicemail_icon);
	}

	private TabHost.TabSpec meetingsTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_MEETINGS, R.drawable.tab_bar_meeting_icon);
	}

	private TabHost.TabSpec imTabSpec(TabHost host) {
		return newIconTabSpec(host, TAG_IMS, R.drawable.tab_bar_im_icon);
	}

	private View createTabIndicatorView(int drawableId) {
		// The inflated layout must provide R.id.imageTab, which the animation methods use, and
		// R.id.bubbleCounter, which the bubble methods use.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_custom_with_bubble, null);
		ImageView iconTab = (ImageView) v.findViewById(R.id.imageTab);
		iconTab.setImageResource(drawableId);
		return v;
	}





	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Each result triggers the next request in the chain: Bluetooth, then notification, then
		// overlay, then battery optimization. Each request runs on the shared executor rather than
		// inside this callback. Other request codes only reach the superclass.
		switch (requestCode) {
			case BluetoothConnectPermissionHelper.REQUEST_CODE: {
				com.neurospeech.wsclient.SharedExecutor.get().execute(() -> refreshNotificationPermission());
				break;
			}
			case NotificationPermissionHelper.REQUEST_CODE: {
				com.neurospeech.wsclient.SharedExecutor.get().execute(() -> refreshOverlayPermission());
				break;
			}
			case OverlayPermissionHelper.REQUEST_CODE: {
				com.neurospeech.wsclient.SharedExecutor.get().execute(() -> refreshBatteryOptimizationPermission());
				break;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Subscribe session updates to keep the events tab bubble up to date
	 */
	private void subscribeSessionUpdates() {
		// Build a runnable that refreshes the events tab bubble count
		final Runnable sessionRunnable = new Runnable() {
			@Override
			public void run() {
				// Every call and IM session event below posts this same runnable, so each change
				// recounts the events tab bubble on the handler's thread.
				refreshContactBubble();
			}
		};

		this.sessionListener = new SessionCollection.SessionListener() {
			@Override
			public void allSessionsRemoved() {
				uiHandler.post(sessionRunnable);
			}

			@Override
			public void sessionAdded(final ReadOnlyCallSession session) {
				uiHandler.post(sessionRunnable);
			}

			@Override
			public void sessionRemoved(final ReadOnlyCallSession session) {
				uiHandler.post(sessionRunnable);
			}

			@Override
			public void sessionUpdated(final ReadOnlyCallSession session) {
				uiHandler.post(sessionRunnable);
			}
		};

		this.registryListener = new SessionRegistry.SessionRegistryListener() {
			@Override
			public void onSessionAdded(ImSessionImpl session) {
				uiHandler.post(sessionRunnable);
			}

			@Override
			public void onSessionUpdated(ImSessionImpl session) {
				uiHandler.post(sessionRunnable);
			}

			@Override
			public void onSessionRemoved(ImSessionImpl session) {
				uiHandler.post(sessionRunnable);
			}
		};

		// Registered last, after both listeners exist, so no event can reach a null listener.
		this.sessionCollection.addListener(sessionListener);
		this.sessionRegistry.addListener(registryListener);
	}

    private void restartIntoStartup() {
        // The launching intent's data is forwarded, so StartupActivity receives the same URI that
        // was meant for this screen.
        final Intent intent = getIntent();

        final Intent startupIntent = new Intent(getContext(), StartupActivity.class);
		startupIntent.setPackage("com.lorrero.myic.opentouch");
        if (intent != null) {
            startupIntent.setData(intent.getData());
        }

        startActivity(startupIntent);
    }
    /**
     * Does nothing when the tab at that index does not exist, for example the voicemail tab for a
     * user without a voicemail number.
     */
    public void startTabAnimation(int tabIndex) {
	    // Animate the icon tab
	    if (tabHost == null) {
	        return;
	    }
	    final TabWidget tabWidget = tabHost.getTabWidget();
	    if (tabWidget == null) {
	        return;
	    }
	    if (tabWidget.getChildAt(tabIndex) == null) {
	        return;
	    }
	    // Looks up the icon through the tab indicator layout and starts the infinite_alpha
	    // animation, which runs until stopTabAnimation clears it.
	    final ImageView animImgTab = tabWidget.getChildAt(tabIndex).findViewById(R.id.imageTab);
	    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.infinite_alpha);
	    animImgTab.setAnimation(animation);
	    animImgTab.startAnimation(animation);
	}

    /**
     * Uses the same index checks as startTabAnimation, so an index with no tab is ignored.
     */
    public void stopTabAnimation(int tabIndex) {
	 // Stop the animation of the icon tab
	    if (tabHost == null) {
	        return;
	    }
	    final TabWidget tabWidget = tabHost.getTabWidget();
	    if (tabWidget == null) {
	        return;
	    }
	    if (tabWidget.getChildAt(tabIndex) == null) {
	        return;
	    }
	    final ImageView animImgTab = tabWidget.getChildAt(tabIndex).findViewById(R.id.imageTab);
	    // Clearing the animation on the icon view ends the animation that startTabAnimation set.
	    animImgTab.clearAnimation();
	}

}
