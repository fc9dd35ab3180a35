/*
 * Parses the argument array of a vendor headset broadcast into an event type plus a property map.
 * generateMessageFromEvent reads an object-array extra and takes its first element as the event
 * name. It fills properties by type: button events get id, press type and a name looked up in
 * BUTTON_LOOKUP, while don/doff and connect/disconnect events get their name. It returns null when
 * the array is missing or empty, when its first element is not a String, or when a button event
 * lacks two Integer arguments.
 */
package com.cyrero.squale.api.receivers.audiohandset;

import android.content.Intent;
import android.util.Log;

import com.cyrero.squale.api.utils.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AudiohandsetXEvent {

    //-----------------------------------------------------------------
    //-- Constants
    //-----------------------------------------------------------------
    public static final int HEADSET_EVENT = 0x01;

    // Button ids
    public static final int POWER = 0x01; // Power button
    public static final int HOOK = 0x02; // Hook button
    public static final int TALK = 0x03; // Talk/Record button
    public static final int VOLUME_UP = 0x04; // Volume up button
    public static final int VOLUME_DOWN = 0x05; // Volume down button
    public static final int MUTE = 0x06; // Mute button
    public static final int PLAY = 0x07; // Play button
    public static final int PAUSE = 0x08; // Pause button
    public static final int FORWARD = 0x09; // Forward button
    public static final int REWIND = 0x0A; // Rewind button
    public static final int NEXT = 0x0B; // Next button
    public static final int PREVIOUS = 0x0C; // Previous button
    public static final int STOP = 0x0D; // Stop button
    /**
     * Maps button ids to readable names for the buttonName property; ids not listed here give
     * null.
     */
    public static Map<Integer, String> BUTTON_LOOKUP;
    static {
        Map<Integer,String> lookup = new HashMap<Integer,String>();
        lookup.put(POWER, "power");
        lookup.put(HOOK, "hook");
        lookup.put(TALK, "talk");
        lookup.put(VOLUME_UP, "volume up");
        lookup.put(VOLUME_DOWN, "volume down");
        lookup.put(MUTE, "mute");
        lookup.put(PLAY, "play");
        lookup.put(PAUSE, "pause");
        lookup.put(FORWARD, "forward");
        lookup.put(REWIND, "rewind");
        lookup.put(NEXT, "next");
        lookup.put(PREVIOUS, "previous");
        lookup.put(STOP, "stop");

        // Callers only get a read-only view, so any put on BUTTON_LOOKUP throws
        // UnsupportedOperationException.
        BUTTON_LOOKUP = Collections.unmodifiableMap(lookup);
    };

    // Event types
    public static String BUTTON_EVENT = "BUTTON";
    public static String DON_EVENT = "DON";			// Don
    public static String DOFF_EVENT = "DOFF";		// Doff
    public static String HEADSET_CONNECTED_EVENT = "HEADSET_CONNECTED";
    public static String HEADSET_DISCONNECTED_EVENT = "HEADSET_DISCONNECTED";

    //-----------------------------------------------------------------
    //-- Members
    //-----------------------------------------------------------------
    private String eventType;
    /**
     * Starts empty for every event; getProperties hands out this same mutable map, so the receiver
     * and the event share it.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    //-----------------------------------------------------------------
    //-- Constructor
    //-----------------------------------------------------------------
    public AudiohandsetXEvent(String eventName) {
        eventType = eventName;
    }

    //-----------------------------------------------------------------
    //-- Public methods
    //-----------------------------------------------------------------
    public static AudiohandsetXEvent generateMessageFromEvent(Intent intent) {
        AudiohandsetXEvent result = null;
        // Both a broadcast with no extras and one lacking this key leave extra null, and so args
        // null.
        Object extra = (null != intent.getExtras()) ? intent.getExtras().get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS") : null;
        // Any reference array passes, since Java arrays are covariant (a String[] is accepted); a
        // primitive array such as int[] leaves args null.
        Object[] args = (extra instanceof Object[]) ? (Object[]) extra : null;

        // An empty array fails this test too and takes the no-args branch, returning null.
        if (null != args && args.length > 0) {

            // Look for the event type in the args
            if(args[ 0 ] instanceof String) {
                // The first element names the event type; the later elements are read only for
                // button events.
                String eventName = (String) args[ 0 ];
                result = new AudiohandsetXEvent(eventName);

                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->generateMessageFromEvent(...) ---> Event from headset = " + eventName);

                // Button events
                if (BUTTON_EVENT.equals(eventName)) {
                    // Extra elements past the third are ignored. Example: {"BUTTON", 4, 1} gives
                    // buttonId 4, pressType 1 and buttonName "volume up". An id missing from
                    // BUTTON_LOOKUP, such as 0x20, stores a null buttonName.
                    if (args.length >= 3 && args[1] instanceof Integer && args[2] instanceof Integer) {
                        Integer buttonId = (Integer) args[1];
                        Integer pressType = (Integer) args[2];

                        result.addProperty("buttonId", buttonId);
                        result.addProperty("pressType", pressType);
                        result.addProperty("buttonName", BUTTON_LOOKUP.get(buttonId));
                    } else {
                        Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->generateMessageFromEvent(...) ---> Button event from headset has unexpected args.");
                        // Drops the event already created for this name, so a malformed button
                        // event is never returned half filled.
                        result = null;
                    }

                }
                // Don Doff events
                else if (DON_EVENT.equals(eventName) || DOFF_EVENT.equals(eventName)) {
                    // Don and doff need no further args; the name is copied into the map because
                    // the receiver forwards only the properties.
                    result.addProperty("eventName", eventName);
                }
                // Connection events
                else if (HEADSET_CONNECTED_EVENT.equals(eventName) || HEADSET_DISCONNECTED_EVENT.equals(eventName)) {
                    result.addProperty("eventName", eventName);
                }
            }
            else {
                // Logs the class of the first element, or "null" when it is null, before
                // discarding the event.
                Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->generateMessageFromEvent(...) ---> Event from headset is NOT a STRING => " + (null != args[0] ? args[0].getClass().getName() : "null"));
                result = null;
            }
        } else {
            Log.v(LogUtils.SECTION_ANDROID_SQUALE_AUDIOHANDSET, AudiohandsetReceiver.class.getSimpleName() + "->generateMessageFromEvent(...) ---> Event from headset doesn't have args.");
        }
        // An unrecognised event name that is a String still returns a non-null event, with an
        // empty property map.
        return result;
    }

    public void addProperty(String key, Object value) {
        // A repeated key replaces the earlier value, because HashMap.put overwrites.
        properties.put(key, value);
    }

    public String getEventType() { return eventType; }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, Object> getProperties() { return properties; }
}
