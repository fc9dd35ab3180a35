/*
 * Keeps a cached GSM call state that is updated from system callbacks. On Android 12 and later a
 * broadcast receiver supplies them, and on earlier versions a PhoneStateListener does. Both paths
 * go through dispatchCallState, which maps ringing, off-hook and idle to onMessage, onDisconnected
 * and onConnected on every registered ConnectionListener. Answering and ending calls go through
 * TelecomManager and need ANSWER_PHONE_CALLS. Rejecting a call is built on top of these: it
 * registers an internal listener, answers the call, and ends it once off-hook is reported.
 * Silencing and restoring the ringer share a saved mode, and both need notification listener
 * access.
 */
package com.lorrero.myic.opentouch;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;
import app.services.ConnectionListener;

import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.opentouch.service.NotificationReceiverService;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.log.ILogger;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks the GSM call state and controls GSM calls and the ringer mode.
 */
public class GsmPhone implements IGsmPhone {

    private static final String LOG_TAG = "GsmPhone";

    private final ILogger logger;
    private final TelephonyManager telephonyManager;
    private final AudioManager audioManager;
    private final AndroidPlateformServices platformServices;
    private final Context context;

    /**
     * Starts as idle and changes only when dispatchCallState receives a known state.
     */
    private IGsmPhone.GsmPhoneState callState = IGsmPhone.GsmPhoneState.CALL_STATE_IDLE;
    /**
     * A value of -1 means no mode is saved. It is set only when disableRingerMode actually changes
     * a non-silent mode, and restoreRingerMode clears it again.
     */
    private int savedRingerMode = -1;
    /**
     * Dispatching iterates only the keys. Every value stored here is the shared
     * phoneStateListener.
     */
    private final HashMap<ConnectionListener, PhoneStateListener> listeners = new HashMap<>();

    /**
     * Filled by reflection in connectToTelephonyService, and stays null if that lookup fails.
     */
    private ITelephony telephony = null;

    /**
     * The field initializers for phoneStateListener, callStateListener and handler run before this
     * body, so registerCallStateListener can already use them.
     */
    public GsmPhone(ILogger logger,
                    AudioManager audioManager,
                    AndroidPlateformServices platformServices,
                    Context context) {
        this.logger = logger;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.audioManager = audioManager;
        this.platformServices = platformServices;
        this.context = context;

        connectToTelephonyService();

        registerCallStateListener();
    }

    /**
     * >= Android 9
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void endTelecomCall() {
        int permissionGranted = ContextCompat.checkSelfPermission(MyICApplication.instance(), Manifest.permission.ANSWER_PHONE_CALLS);
        if(permissionGranted == PackageManager.PERMISSION_GRANTED) {
            final TelecomManager telecomManager = (TelecomManager) MyICApplication.instance()
                    .getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.endCall();
            }
        } else {
            LoggerHolder.getLogger().error(LOG_TAG, "Permission error. ANSWER_PHONE_CALLS permission not granted to the app.");
        }
    }

    /**
     * >= Android 8
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void acceptIncomingCall() {
        // When the permission is missing, the toast is posted to the handler, so it runs on the
        // handler's thread even if this is called from another thread. When TelecomManager is
        // unavailable, nothing happens and nothing is logged.
        int permissionGranted = ContextCompat.checkSelfPermission(MyICApplication.instance(), Manifest.permission.ANSWER_PHONE_CALLS);
        if(permissionGranted == PackageManager.PERMISSION_GRANTED) {
            final TelecomManager telecomManager = (TelecomManager) MyICApplication.instance()
                    .getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
            }
        } else {
            LoggerHolder.getLogger().error(LOG_TAG, "Permission error. ANSWER_PHONE_CALLS permission not granted to the app.");
            handler.post(GsmPhone::showAnswerPermissionToast);
        }
    }

    @Override
    public void answerRingingCall() {
        logger.info(LOG_TAG, "answerRingingCall");

        acceptIncomingCall();
    }

    @Override
    public void disableRingerMode() {
        logger.info(LOG_TAG, "disableRingerMode");
        if (audioManager != null) {
            // Returns early without changing anything unless this app's package is among the
            // enabled notification listeners.
            final boolean nMGranted = NotificationManagerCompat.getEnabledListenerPackages(MyICApplication.instance())
                    .contains(MyICApplication.instance().getPackageName());
            if(!nMGranted) {
                logger.warn(LOG_TAG, "Can't disable ringer mode since application has not access to notifications");
                return;
            }
            int ringerMode = audioManager.getRingerMode();
            // The mode is saved only when it is not already silent, so repeated calls keep the
            // first saved value. For example, starting from NORMAL, the first call saves NORMAL
            // and sets SILENT. A second call sees SILENT and leaves NORMAL saved.
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                savedRingerMode = ringerMode;
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            logger.error(LOG_TAG, "disableRingerMode : AudioManager is null");
        }
    }

    @Override
    public void endCall() {
        logger.info(LOG_TAG, "endCall");
        endTelecomCall();
    }

    @Override
    public IGsmPhone.GsmPhoneState getState() {
        return callState;
    }

    @Override
    public boolean isCallStateIdle() {
        return (callState == IGsmPhone.GsmPhoneState.CALL_STATE_IDLE);
    }

    @Override
    public boolean isCallStateOffhook() {
        return (callState == IGsmPhone.GsmPhoneState.CALL_STATE_OFFHOOK);
    }

    @Override
    public boolean isCallStateRinging() {
        return (callState == IGsmPhone.GsmPhoneState.CALL_STATE_RINGING);
    }

    @Override
    public boolean isPhoneAvailable() {
        // The checks run in order, and the first one that fails returns false: telephony feature,
        // phone type, SIM ready, the no-cellular setting, then the telephony-disabled setting.
        PackageManager pm;
        try {
            pm = MyICApplication.instance().getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                return false;
            }

            // Calling the method getPhoneType to know in which mode we are
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                return false;
            }

            // Check if SIM card is ready
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return false;
            }

            if (platformServices.getClientManagementConfig().isNoCellular()) {
                return false;
            }

            if (platformServices.getClientManagementConfig().isTelephonyDisabled()) {
                return false;
            }
        } catch (Exception e) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to check if phone is available", e);
        }


        return true;
    }

    @Override
    public boolean isSimCardReady() {
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private void connectToTelephonyService() {
        logger.info(LOG_TAG, "connectToTelephonyService");

        // Calls the TelephonyManager's declared getITelephony method by reflection. On any
        // failure, telephony stays null and a warning is logged.
        try {
            // Get the internal ITelephony
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephony = (ITelephony) m.invoke(telephonyManager);
        } catch (Exception e) {
            logger.warn(LOG_TAG, "connectToTelephonyService ", e);
        }
    }

    @Override
    public void listenTelephonyEvents(ConnectionListener listener) {
        // Registering the same listener twice throws. A rejectCall made while an earlier reject
        // still has callStateListener registered would therefore throw here.
        if (listeners.containsKey(listener)) {
            throw new IllegalStateException("Try to register twice the same gsm call state listener");
        }

        listeners.put(listener, phoneStateListener);
    }

    @Override
    public void makeCall(String number) {
        if (StringUtils.isNullOrEmpty(number)) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to call a NULL number");
            return;
        }

        // The number is URI-encoded before the "tel:" prefix is added. For example, "+33 1"
        // becomes "tel:%2B33%201".
        String telnumber = "tel:" + Uri.encode(number);
        LoggerHolder.getLogger().debug(LOG_TAG, "makeCall " + telnumber);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telnumber));
        // The new-task flag is needed because the activity is started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int permissionGranted = ContextCompat.checkSelfPermission(MyICApplication.instance(),
                Manifest.permission.CALL_PHONE);
        if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
            MyICApplication.instance().startActivity(intent);
        } else {
            LoggerHolder.getLogger().error(LOG_TAG, "Permission error. CALL_PHONE permission not granted to the app.");
            handler.post(GsmPhone::showCallPermissionToast);
        }
    }

    @Override
    public void rejectCall() {
        logger.info(LOG_TAG, "reject call");

        // the call is ended by callStateListener once it goes off-hook
        listenTelephonyEvents(callStateListener);

        // answer the incoming call so that it can then be ended
        answerRingingCall();

        // Without the permission, the answer did nothing. The listener is removed so that it does
        // not end a later, unrelated call when that call goes off-hook.
        if (ContextCompat.checkSelfPermission(MyICApplication.instance(), Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            stopListenTelephonyEvents(callStateListener);
        }
    }

    @Override
    public void restoreRingerMode() {
        logger.info(LOG_TAG, "restoreRingerMode");
        if (audioManager != null) {
            final boolean nMGranted = NotificationManagerCompat.getEnabledListenerPackages(MyICApplication.instance())
                    .contains(MyICApplication.instance().getPackageName());
            if(!nMGranted) {
                logger.warn(LOG_TAG, "Can't restore ringer mode since application has not access to notifications");
                return;
            }
            // Restores only when a mode was saved, and writes it only if the current mode differs.
            // Resetting to -1 makes a second restore do nothing.
            if (savedRingerMode != -1) {
                if (audioManager.getRingerMode() != savedRingerMode) {
                    audioManager.setRingerMode(savedRingerMode);
                }
                savedRingerMode = -1;
            }
        } else {
            logger.error(LOG_TAG, "disableRingerMode : AudioManager is null");
        }
    }

    /**
     * Ends the GSM call once it goes off-hook, then unregisters itself
     */
    private final ConnectionListener callStateListener = new ConnectionListener() {

        @Override
        public void onMessage(String msg) {
            // NO CODE
        }

        @Override
        public void onConnected() {
            // NO CODE
        }

        @Override
        public void onDisconnected() {
            // This runs when dispatchCallState reports off-hook. The listener can remove itself
            // here because the off-hook branch iterates over a copy of the keys.
            endCall();
            stopListenTelephonyEvents(callStateListener);
        }
    };

    /**
     * Registered with TelephonyManager directly only below Android 12. On later versions, the
     * broadcast receiver calls dispatchCallState instead.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            dispatchCallState(state);
        }
    };

    @Override
    public void stopListenTelephonyEvents(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bound to the Looper of the thread that constructs GsmPhone; the permission toasts posted to
     * it run on that thread.
     */
    private final Handler handler = new Handler();

    private static void showAnswerPermissionToast() {
        Toast.makeText(MyICApplication.instance(),
                R.string.permission_telephony_needed,
                Toast.LENGTH_SHORT)
                .show();
    }

    private static void showCallPermissionToast() {
        Toast.makeText(MyICApplication.instance(),
                R.string.permission_telephony_needed,
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Updates callState first and then notifies the listeners. A ringing state sends an empty
     * message, off-hook calls onDisconnected, and idle calls onConnected. Any other value is
     * ignored and leaves callState unchanged.
     */
    private void dispatchCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                callState = IGsmPhone.GsmPhoneState.CALL_STATE_RINGING;
                for (ConnectionListener listener : listeners.keySet()) {
                    listener.onMessage("");
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callState = IGsmPhone.GsmPhoneState.CALL_STATE_OFFHOOK;
                for (ConnectionListener listener : new ArrayList<>(listeners.keySet())) {
                    listener.onDisconnected();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                callState = IGsmPhone.GsmPhoneState.CALL_STATE_IDLE;
                for (ConnectionListener listener : listeners.keySet()) {
                    listener.onConnected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an ordered media button broadcast carrying a HEADSETHOOK key-up event. Only receivers
     * that hold CALL_PRIVILEGED can receive it.
     */
    private void sendMediaButtonBroadcast() {
        Context context = MyICApplication.instance();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
    }

    private void hangUpViaMediaButton() {
        sendMediaButtonBroadcast();
    }

    /**
     * Listing active media sessions requires NotificationReceiverService to be an enabled
     * notification listener. The resulting exception is caught and logged as a permission error.
     * Only the first session owned by the telecom server package receives the key event.
     */
    @TargetApi(21)
    private void sendHeadsetHookToTelecom()
    {
        try {
            MediaSessionManager mediaSessionManager = null;
            mediaSessionManager =
                    (MediaSessionManager) MyICApplication.instance().getSystemService(Context.MEDIA_SESSION_SERVICE);

            if(mediaSessionManager == null) {
                return;
            }
            final List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(
                    new ComponentName(MyICApplication.instance(), NotificationReceiverService.class));
            for (MediaController mediaController : mediaControllerList)
            {
                if ("com.android.server.telecom".equals(mediaController.getPackageName()))
                {
                    mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    LoggerHolder.getLogger().info(LOG_TAG, "HEADSETHOOK sent to telecom server");
                    break;
                }
            }
        }
        catch (Exception e) {
            LoggerHolder.getLogger().error(LOG_TAG, "Permission error. Access to notification not granted to the app.", e);
        }
    }

    private void registerCallStateListener() {
        // On Android 12 and later, the receiver ignores the broadcast's extras and reads the
        // current state from telephonyManager.getCallState before dispatching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final BroadcastReceiver callStateBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    final int state = telephonyManager.getCallState();
                    dispatchCallState(state);
                }
            };

            context.registerReceiver(callStateBroadcastReceiver,
                    new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
