/*
 * Turns headset button and wear events into notifications on the audio manager, according to the
 * call phase recorded last. updateAudiohandsetState sets the shared currentState from a call-state
 * string. handleXEvent reads that state when an event map arrives. It acts only while a Bluetooth
 * headset is connected, calling notifyHookStateChanged for hook presses and notifyDeviceOnBoard
 * for don or doff events. Because both methods share currentState, a hook press is interpreted by
 * whichever state update came before it.
 */
package com.cyrero.squale.api.impl.audiohandset;

import android.util.Log;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.receivers.audiohandset.AudiohandsetXEvent;
import com.cyrero.squale.api.utils.LogUtils;

import java.util.Map;

public class SqualeAudiohandsetManager
{

    /**
     * Starts as NORMAL, so a hook press that arrives before any state update only logs and sends
     * no notification.
     */
    protected HeadsetState currentState = HeadsetState.NORMAL;
    protected SqualeAudioManager audioManager = null;
    protected SqualeServiceImpl service;

    /**
     * Both collaborators are used without null checks, so a null audio manager fails on the first
     * handleXEvent call.
     */
    public SqualeAudiohandsetManager(SqualeServiceImpl service, SqualeAudioManager manager)
    {
        this.service = service;
        this.audioManager = manager;
    }

    /**
     * Reads only the "buttonName" and "eventName" keys. If a key is missing, the constant-first
     * equals tests return false, so such a map does nothing beyond the final dumpAudioManager
     * call.
     */
    public void handleXEvent(Map<String, Object> event)
    {        
        // Only take care of events if headset is connected
        if (audioManager.isBluetoothHeadsetConnected()) {
            // The literal is on the left, so a null or non-String buttonName is simply not a match
            // and does not throw.
            if ("hook".equals(event.get("buttonName")))
            {
                service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): current state = " + currentState);
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): current state = " + currentState);
                service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): buttonName = " + event.get("buttonName"));
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): buttonName = " + event.get("buttonName"));
 
                switch (currentState)
                {
                // A hook press while idle deliberately sends no notification.
                case NORMAL:
                    {
                    	break;
                    }
                case RINGING_INCOMING:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): (HOOK BUTTON pressed) RINGING_INCOMING state");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): RINGING_INCOMING state");
                        // Only incoming ringing reports false; outgoing ringing and an active call
                        // report true. For example, updateAudiohandsetState("RINGING_INCOMING")
                        // followed by a hook event gives notifyHookStateChanged(false).
                        audioManager.notifyHookStateChanged(false);
                        break;
                    }
                case RINGING_OUTGOING:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): (HOOK BUTTON pressed) RINGING_OUTGOING state");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): RINGING_OUTGOING state");
                        audioManager.notifyHookStateChanged(true);
                        break;
                    }
                case ACTIVE:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): (HOOK BUTTON pressed) ACTIVE state");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_INFO, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): ACTIVE state");
                        audioManager.notifyHookStateChanged(true);
                        break;
                    }
                // All four HeadsetState values have their own case, so this branch runs only if a
                // constant is added to the enum.
                default:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): (HOOK BUTTON pressed) NO CASE");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_WARN, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): NO CASE");
                        break;
                    }
                }
            }
            // This is a separate if, not an else after the hook block. A hook event therefore
            // still reaches the eventName checks below, and a map with both a hook button and a
            // don or doff eventName triggers both notifications.
            if ( ("mute".equals(event.get("buttonName"))) || ("talk".equals(event.get("buttonName")))) {
                service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): current state = " + currentState);
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): current state = " + currentState);
                service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): buttonName = " + event.get("buttonName"));
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): buttonName = " + event.get("buttonName"));
                // The mute state is only read and logged here; the microphone setting is not
                // changed.
                boolean muteState = audioManager.isMicrophoneMute();
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): audioManager muted = " + Boolean.toString(muteState));
            }
            else if (AudiohandsetXEvent.DON_EVENT.equals(event.get("eventName")))
            {
                // Wear events only cause a notification during an active call; any other phase
                // just logs a warning.
                switch (currentState)
                {
                case ACTIVE:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): Device Behin Worn in ACTIVE State");
                    	service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_WARN, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): Device Behin Worn in ACTIVE State");
                        // Donning reports true; the matching doff branch reports false.
                        audioManager.notifyDeviceOnBoard(true);
                        break;
                    }
                default:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): Device Behin Worn but NO CASE");
                    	service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_WARN, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): Device Behin Worn but NO CASE");
                        break;
                    }
                }
            }
            else if (AudiohandsetXEvent.DOFF_EVENT.equals(event.get("eventName")))
            {
                switch (currentState)
                {
                case ACTIVE:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): Device Taken Off in ACTIVE MODE");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_WARN, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): Device Taken Off in ACTIVE MODE");
                        audioManager.notifyDeviceOnBoard(false);
                        break;
                    }
                default:
                    {
                    	Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, SqualeAudiohandsetManager.class.getSimpleName() + "->handleXEvent(...): Device Taken Off but NO CASE");
                        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_WARN, SqualeAudiohandsetManager.class.getSimpleName() + "handleXEvent(...): Device Taken Off but NO CASE");
                        break;
                    }
                }
            }
        }
        // This sits outside the connection check, so the audio manager is dumped after every
        // event, even when no Bluetooth headset is connected.
        audioManager.dumpAudioManager();
    }

    /**
     * Matching is exact and case-sensitive. Any other string, such as "ringing_incoming", leaves
     * currentState unchanged. A null argument throws NullPointerException at the first comparison,
     * because equals is called on it.
     */
    public void updateAudiohandsetState(String squaleCallState)
    {
        // The before and after log lines together show each transition, or show that an unknown
        // string left the state unchanged.
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->changeAudiohandsetState(...): callState (" + squaleCallState + ") Translate current state = "
                + currentState);
        if (squaleCallState.equals("RINGING_INCOMING"))
        {
            currentState = HeadsetState.RINGING_INCOMING;
        }
        else if (squaleCallState.equals("RINGING_OUTGOING"))
        {
            currentState = HeadsetState.RINGING_OUTGOING;
        }
        else if (squaleCallState.equals("ACTIVE"))
        {
            currentState = HeadsetState.ACTIVE;
        }
        else if (squaleCallState.equals("NORMAL"))
        {
            currentState = HeadsetState.NORMAL;
        }
        service.print(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, LogUtils.LOG_DEBUG, SqualeAudiohandsetManager.class.getSimpleName() + "->changeAudiohandsetState(...): To current state = " + currentState);
    }

}
