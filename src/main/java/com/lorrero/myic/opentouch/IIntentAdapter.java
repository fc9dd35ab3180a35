/*
 * Contract for converting a framework event into an Android Intent.
 */
package com.lorrero.myic.opentouch;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;

public interface IIntentAdapter {

    Intent createIntent(IEvent event);

}
