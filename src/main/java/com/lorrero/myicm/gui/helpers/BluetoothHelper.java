/*
 * Tracks connected Bluetooth headset and wearable devices and moves call audio onto or off the SCO
 * link as the SIP phone's call events arrive. Construction registers a receiver for SCO audio
 * state broadcasts, subscribes to the SIP phone's events and opens a headset profile proxy. The
 * proxy listener stores the proxy in static state shared by all instances and recomputes the
 * headset and wearable flags from its connected devices. When the SCO link drops, those flags, the
 * SIP and system call states and the loudspeaker setting decide whether a ringing call is answered
 * or an ongoing one ended. release undoes the constructor's receiver registration and event
 * subscription.
 */
package com.lorrero.myicm.gui.helpers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;
import app.services.ConnectionListener;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.myic.opentouch.MyICApplication;

import java.util.List;

public class BluetoothHelper {

    private static final String TAG = "BluetoothHelper";

    /**
     * This is the headset profile proxy, shared by every instance. The profile listener sets and
     * clears it, and closeHeadsetProxy closes it before a new proxy is requested.
     */
    private static BluetoothHeadset headset;
    private static final BluetoothScoManager scoManager = new BluetoothScoManager();
    /**
     * This is null on devices without Bluetooth; each use in this class checks for that.
     */
    private static final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * These flags are volatile so static readers see the values written by updateDeviceStatus.
     * That method clears both and then sets them while scanning, so a read during a rescan can
     * briefly return false.
     */
    private static volatile boolean wearableConnected = false;
    private static volatile boolean headsetConnected = false;

    private final IGsmPhone sipPhone;
    private final Context context;

    public BluetoothHelper(Context context) {
        this.context = context;
        // The receiver is registered as not exported; release unregisters it from the same
        // context.
        ContextCompat.registerReceiver(context, scoStateReceiver,
                new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), ContextCompat.RECEIVER_NOT_EXPORTED);
        sipPhone = MyIcContext.getConfiguration().getSipPhone();

        // Without a SIP phone no call events are followed, and release then skips the unsubscribe.
        if (sipPhone != null) {
            sipPhone.listenTelephonyEvents(telephonyListener);
        }

        // This opens the headset proxy, so the connection flags are filled in asynchronously once
        // the profile service connects.
        checkBluetoothDeviceConnection();
    }

    /**
     * onMessage rescans the connected devices. onConnected turns SCO audio off only when the GSM
     * phone is idle as well. onDisconnected turns SCO audio on.
     */
    private final ConnectionListener telephonyListener = new ConnectionListener() {
        @Override
        public void onMessage(String msg) {
            LoggerHolder.getLogger().debug(TAG, "SipPhone Ringing. Enable audio on BT");
            refreshDeviceStatus();
        }

        @Override
        public void onConnected() {
            // isGsmPhoneIdle is false when there is no GSM phone, so in that case the audio route
            // is left as it is.
            if (isGsmPhoneIdle()) {
                LoggerHolder.getLogger().debug(TAG, "SipPhone and GsmPhone are IDLE. Disable audio on BT");
                scoManager.disableAudio();
            }
        }

        @Override
        public void onDisconnected() {
            LoggerHolder.getLogger().debug(TAG, "SipPhone OffHook. Enable audio on BT" +
                    BluetoothHelper.describeScoState(BluetoothScoManager.getScoAudioState(context)));
            scoManager.enableAudio();
        }
    };

    /**
     * Below API 31 (S) no runtime permission is needed, so this returns true. The same condition
     * guards checkBluetoothDeviceConnection and updateDeviceStatus.
     */
    public static boolean hasBluetoothConnectPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MyICApplication.instance(),
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This reflects the last scan: it is true only when some device connected through the headset
     * proxy has major class AUDIO_VIDEO.
     */
    public static boolean canUseBluetoothAudio() {
        LoggerHolder.getLogger().info(TAG, "canUseBluetoothAudio = " + headsetConnected);
        return headsetConnected;
    }

    public static boolean isWearableAvailable() {
        return wearableConnected;
    }

    /**
     * Clears the app's volume booster level when one is set and the system voice-call stream is
     * below its maximum. For example, booster 2 with voice volume 5 of 7 sets the booster to 0,
     * while voice at 7 of 7 keeps booster 2.
     */
    private void resetVolumeBoosterLevel() {
        LoggerHolder.getLogger().info(TAG, "Checking volume booster level");

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (MyIcContext.getNotificationService().getCurrentVolumeLevel() > 0 &&
                audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) < audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
            MyIcContext.getNotificationService().setNewVolumeLevel(0);
            LoggerHolder.getLogger().info(TAG, "Volume booster level set to 0");
        }
    }

    private final BroadcastReceiver scoStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing; describeScoState labels it as an
            // error.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                    -1);
            LoggerHolder.getLogger().info(TAG,
                    ">>onReceive: ACTION_SCO_AUDIO_STATE_UPDATED state  " + describeScoState(state));
            switch (state) {
                /*
                 * The SCO link was released from the Bluetooth device:
                 * answer a ringing call or end the ongoing one
                 */
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    // The receiver acts only while a headset-class device is connected and a SIP
                    // phone exists.
                    if (BluetoothHelper.canUseBluetoothAudio() && MyIcContext.getConfiguration().getSipPhone() != null) {
                        if (MyIcContext.getConfiguration().getSipPhone().isCallStateRinging()) {
                            // Ringing call: answer it
                            LoggerHolder.getLogger().info(TAG, ">>answerRingingCall: ");
                            // Below API 33 (TIRAMISU), or with a wearable connected but no
                            // headset, SCO is stopped before answering; otherwise it is not
                            // stopped here.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isWearableConnected() && !isHeadsetConnected()) {
                                getScoManager().stopBluetoothSco();
                            }
                            MyIcContext.getConfiguration().getSipPhone().answerRingingCall();
                        } else if (MyIcContext.getConfiguration().getSipPhone().isCallStateOffhook() && isTelephonyIdle(BluetoothHelper.this)
                                && !MyIcContext.getNotificationService().isLoudspeakerOn()) {
                            // Ongoing call without a GSM call: end it
                            LoggerHolder.getLogger().info(TAG, ">>endCall: ");
                            // The call is ended only when system telephony is idle and the
                            // loudspeaker is off. An SCO drop during a GSM call or with the
                            // loudspeaker on therefore leaves the call up.
                            MyIcContext.getConfiguration().getSipPhone().endCall();
                        }
                    }
                    break;

                /*
                 * The SCO link is established
                 */
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    // Once SCO is up, the booster level may be reset to 0, as decided in
                    // resetVolumeBoosterLevel.
                    resetVolumeBoosterLevel();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Closes the held proxy so that each new getProfileProxy call leaves one open proxy; the
     * headset field itself is not cleared here.
     */
    private static void closeHeadsetProxy() {
        if ((bluetoothAdapter != null) && (headset != null)) {
            bluetoothAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, headset);
        }
    }

    /**
     * Returns an empty string for any state it does not list, for example SCO_AUDIO_STATE_ERROR's
     * own constant if it differs from -1.
     */
    public static String describeScoState(int state) {
        String bluetoothScoState = "";
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                bluetoothScoState = " BlueTooth SCO CONNECTED \t";
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                bluetoothScoState = " BlueTooth SCO DISCONNECTED \t";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                bluetoothScoState = " BlueTooth SCO CONNECTING \t";
                break;
            case -1:
                bluetoothScoState = " BlueTooth SCO ERROR !!!!  \t";
                break;
        }
        return bluetoothScoState;
    }

    /**
     * This can be called repeatedly: each call closes the held proxy and requests a new one. On
     * API 31+ without the permission it does nothing, and the flags keep their last values.
     */
    public static void checkBluetoothDeviceConnection() {
        LoggerHolder.getLogger().info(TAG, "-> checkBluetoothDeviceConnection");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MyICApplication.instance(),
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            closeHeadsetProxy();

            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    LoggerHolder.getLogger().debug(TAG, "-> onServiceConnected");
                    // Stores the proxy and rescans; onServiceDisconnected clears the proxy, so its
                    // rescan reports no devices and both flags become false.
                    setHeadset((BluetoothHeadset) proxy);
                    refreshDeviceStatus();
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    LoggerHolder.getLogger().debug(TAG, "-> onServiceDisconnected");
                    setHeadset(null);
                    refreshDeviceStatus();
                }
            };

            // No adapter on devices without Bluetooth
            if (bluetoothAdapter != null) {
                bluetoothAdapter.getProfileProxy(MyICApplication.instance(), listener, BluetoothProfile.HEADSET);
            }
        }
    }

    /**
     * These package-level static accessors let the receiver and other classes in this package
     * reach instance state, private methods and the shared static fields.
     */
    static Context getContext(BluetoothHelper bluetoothHelper) {
        return bluetoothHelper.context;
    }

    static void resetVolumeBooster(BluetoothHelper bluetoothHelper) {
        bluetoothHelper.resetVolumeBoosterLevel();
    }

    private boolean isTelephonyCallIdle() {
        TelephonyManager telephonyManager = (TelephonyManager) MyICApplication.instance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    static boolean isTelephonyIdle(BluetoothHelper bluetoothHelper) {
        return bluetoothHelper.isTelephonyCallIdle();
    }

    static boolean isHeadsetConnected() {
        return headsetConnected;
    }

    static boolean isWearableConnected() {
        return wearableConnected;
    }

    static BluetoothScoManager getScoManager() {
        return scoManager;
    }

    static void setHeadset(BluetoothHeadset headset) {
        BluetoothHelper.headset = headset;
    }

    static void refreshDeviceStatus() {
        updateDeviceStatus();
    }

    /**
     * Each device can set at most one flag, since a device has a single major class. For example,
     * a watch (WEARABLE) and a headset (AUDIO_VIDEO) connected together set both flags to true.
     * With no proxy, or no permission, both flags stay false.
     */
    private static void updateDeviceStatus() {
        LoggerHolder.getLogger().debug(TAG, "updateDeviceStatus");
        headsetConnected = false;
        wearableConnected = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MyICApplication.instance(),
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            if (headset != null) {
                List<BluetoothDevice> devices = headset.getConnectedDevices();
                for (BluetoothDevice device : devices) {
                    LoggerHolder.getLogger().debug(TAG, "Connected device ->" + device.getName() + " "
                            + device.getBluetoothClass().getMajorDeviceClass());
                    if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE) {
                        wearableConnected = true;
                    }
                    if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                        LoggerHolder.getLogger().debug(TAG, "set isHeadSetConnected = true");
                        headsetConnected = true;
                    }
                }
            }
        }
    }

    boolean isGsmPhoneIdle() {
        return MyIcContext.getConfiguration().getGsmPhone() != null
                && MyIcContext.getConfiguration().getGsmPhone().isCallStateIdle();
    }

    /**
     * Each step is skipped when its target is null; this undoes only what the constructor set up,
     * not the static headset proxy.
     */
    public void release() {
        if (context != null) {
            context.unregisterReceiver(scoStateReceiver);
        }
        if (sipPhone != null) {
            sipPhone.stopListenTelephonyEvents(telephonyListener);
        }
    }
}
