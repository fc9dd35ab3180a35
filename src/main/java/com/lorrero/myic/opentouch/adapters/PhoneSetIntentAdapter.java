/*
 * Maps phone-set events to Intents. A state failure or unavailability becomes a plain action
 * Intent. The three notification events share one dashboard-update Intent that differs only by an
 * element code. Any other tag returns null.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

public class PhoneSetIntentAdapter implements IIntentAdapter {

    /**
     * Builds the dashboard update, where element is 0 for unanswered calls, 1 for voice mail and 2
     * for callbacks, as chosen in createIntent. The elementsCount extra is required, because
     * unboxing a missing one throws NullPointerException. A missing internalEvent defaults to
     * false.
     */
    private Intent createDashboardIntent(IEvent event, int element) {

        Integer count = (Integer) event.getExtra("elementsCount");

        boolean internalEvent = false;

        if (event.getExtra("internalEvent") != null) {
            internalEvent = (Boolean) event.getExtra("internalEvent");
        }
        Intent i = new Intent("act_myic2_dashboard_update");
        i.putExtra("element", element);
        i.putExtra("elementsCount", count.intValue());
        i.putExtra("internalEvent", internalEvent);
        i.setPackage("com.lorrero.myic.opentouch");
        return i;
    }

    @Override
    public Intent createIntent(IEvent event) {

        Intent intent = null;

        if (event.getTag() == IEvent.Tag.PHONESET_SET_STATE_FAILED) {
            intent = new Intent("act_myic2_phoneset_state_failed");
        } else if (event.getTag() == IEvent.Tag.PHONESET_UNANSWERED_CALL_NOTIFY) {
            intent = createDashboardIntent(event, 0);
        } else if (event.getTag() == IEvent.Tag.PHONESET_VOICE_MAIL_NOTIFY) {
            intent = createDashboardIntent(event, 1);
        } else if (event.getTag() == IEvent.Tag.PHONESET_CALLBACK_NOTIFY) {
            intent = createDashboardIntent(event, 2);
        } else if (event.getTag() == IEvent.Tag.PHONESET_SET_STATE_UNAVAILABLE) {
            intent = new Intent("act_myic2_phoneset_state_unavailable");
        }

        if (intent != null) {
            // Repeats the package already set by createDashboardIntent and adds it for the two
            // plain action Intents.
            intent.setPackage("com.lorrero.myic.opentouch");
        }

        return intent;
    }

}
