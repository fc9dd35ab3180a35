/*
 * Sends headset and speaker events to every registered ISqualeAudioListener: wear detection, mute,
 * hook button clicks, Bluetooth and wired headset connection, and loudspeaker activation. Every
 * notify method follows one pattern: under the instance lock from GenericListener it walks the
 * callback list in registration order and calls one interface method. Any Throwable is caught per
 * callback, so one failing listener is logged and the loop goes on. Boolean arguments are passed
 * through unchanged, and nothing is stored between calls.
 */
package com.cyrero.squale.api.listeners;

import android.util.Log;

import com.cyrero.squale.api.ISqualeAudioListener;

public class SqualeAudioListener extends GenericListener<ISqualeAudioListener> {
    private static final String TAG = "Squale" + SqualeAudioListener.class.getSimpleName();

    /* Headset device attached */
    public synchronized void notifyListenerDeviceBehinWorn() {
        // Calls onHeadsetDeviceBehinWorn with no argument, so listeners learn only that the event
        // happened.
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onHeadsetDeviceBehinWorn();
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] DeviceBehinWorn received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * Counterpart of the worn event, sent through onHeadsetDeviceTakenOff, also with no argument.
     */
    public synchronized void notifyListenerDevicetakenOff() {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onHeadsetDeviceTakenOff();
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] DeviceTakenOff received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**Microphone */
    public synchronized void notifyListenerMicrophone(boolean state) {
        // Forwards state unchanged to onHeadsetDeviceMuted; this class does not fix which value
        // means muted.
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onHeadsetDeviceMuted(state);
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] DeviceTakenOff received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * Off-hook and on-hook clicks are separate notifications with no state argument, so a listener
     * that tracks hook state must pair them itself.
     */
    public synchronized void notifyListenerOffHookStateChanged() {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onHeadsetOffHookClicked();
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] offHookStateChange received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * Activation and connection of a Bluetooth headset are two distinct notifications, each
     * carrying its own boolean.
     */
    public synchronized void notifyListenerOnBluetoothHeadsetActivated(boolean connected) {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onBluetoothHeadsetActivated(connected);
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] OnBluetoothHeadsetActivated received failed. cb = " + cb.toString(), t);
            }
        }
    }

    public synchronized void notifyListenerOnBluetoothHeadsetConnected(boolean connected) {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onBluetoothHeadsetConnected(connected);
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] onBluetoothHeadsetConnected received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * On-hook counterpart of the off-hook notification, sent through onHeadsetOnHookClicked.
     */
    public synchronized void notifyListenerOnHookStateChanged() {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onHeadsetOnHookClicked();
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] onHookStateChange received failed. cb = " + cb.toString(), t);
            }
        }
    }

    /**
     * Loudspeaker and wired headset notifications likewise pass their boolean straight to the
     * matching listener method.
     */
    public synchronized void notifyListenerOnLoudspeakerActivated(boolean connected) {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onLoudspeakerActivated(connected);
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] OnLoudspeakerActivated received failed. cb = " + cb.toString(), t);
            }
        }
    }

    public synchronized void notifyListenerOnWiredHeadsetConnected(boolean connected) {
        for (ISqualeAudioListener cb : this.callbacks) {
            try {
                cb.onWiredHeadsetConnected(connected);
            } catch (Throwable t) {
                Log.e(TAG, "[AudioListener:notifyListener] onWiredHeadsetConnected received failed. cb = " + cb.toString(), t);
            }
        }
    }
}
