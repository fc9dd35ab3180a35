/*
 * Tracks a call's MediaState from CallModified events and reports the latest value.
 */
package com.lorrero.ics_frk.proxy.telephony;

import com.lorrero.ice_ws.handlers.icstelephony.CallModified;
import com.lorrero.ice_ws.types.MediaState;

public interface CallStateSource {
    void updateFromEvent(CallModified event);
    MediaState getState();
}
