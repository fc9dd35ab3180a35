/*
 * Call phases that decide how headset hook presses and wear events are reported.
 */
package com.cyrero.squale.api.impl.audiohandset;

public enum HeadsetState {
    
    NORMAL,
    RINGING_INCOMING,    
    RINGING_OUTGOING,
    ACTIVE
    
}
