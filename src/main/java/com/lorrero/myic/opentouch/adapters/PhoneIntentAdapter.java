/*
 * Translates framework events about call logs, call transfers and callbacks into Intents for the
 * app. createIntent picks a fixed action string from the event's tag and copies the logId extra
 * for the two per-item call-log events. Every Intent it produces is restricted to the app's own
 * package. Tags with no case here yield null, so callers must treat null as "no Intent for this
 * event".
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

public class PhoneIntentAdapter implements IIntentAdapter {

    @Override
    public Intent createIntent(IEvent event) {

        // Stays null for any tag without a case below, and that null is what the method returns
        // then.
        Intent intent = null;

        switch (event.getTag()) {

            case COMMLOG_LOG_RECEIVED:
                intent = new Intent("act_myic2_calllog_in_out");
                break;
            case COMMLOG_LOG_MISSED_DELETED:
                intent = new Intent("act_myic2_calllog_missed_cleared");
                break;
            case COMMLOG_LOG_ITEM_JOURNAL_DELETE:
                intent = new Intent("act_myic2_calllog_item_delete");
                // Only item delete and item acknowledge carry data; logId must be a Long or
                // absent, otherwise the cast throws ClassCastException.
                intent.putExtra("logId", (Long) event.getExtra("logId"));
                break;
            case COMMLOG_LOG_ITEM_ACKNOWLEDGE:
                intent = new Intent("act_myic2_calllog_item_acknowledge");
                intent.putExtra("logId", (Long) event.getExtra("logId"));
                break;
            case COMMLOG_LOG_DELETE_ALL_FAILED:
                intent = new Intent("act_myic2_calllog_cleared_in_out_failed");
                break;
            case COMMLOG_LOG_DELETE_MISSED_FAILED:
                intent = new Intent("act_myic2_calllog_cleared_missed_failed");
                break;
            case COMMLOG_LOG_ITEM_ACKNOWLEDGE_FAILED:
                intent = new Intent("act_myic2_calllog_item_acknowledge_failed");
                break;
            case COMMLOG_LOG_ITEM_DELETE_FAILED:
                intent = new Intent("act_myic2_calllog_item_delete_failed");
                break;
            case COMMLOG_LOG_FAILED:
                intent = new Intent("act_myic2_calllog_in_out_failed");
                break;
            case PHONE_SWITCH_DEVICE_FAILED:
                intent = new Intent("act_myic2_transfer_call_to_deskphone_failed");
                break;
            case PHONE_TRANSFER_CALL_FAILED:
                intent = new Intent("act_myic2_transfer_call_failed");
                break;
            case PHONE_BLINDTRANSFER_CALL_FAILED:
                intent = new Intent("act_myic2_blindtransfer_call_failed");
                break;
            case CALLBACK_RECEIVED:
                intent = new Intent("act_myic2_callbacks");
                break;
            case CALLBACK_FAILED:
                intent = new Intent("act_myic2_callbacks_failed");
                break;
            case CALLBACK_ITEM_DELETE_FAILED:
                intent = new Intent("act_myic2_callback_delete_failed");
                break;
            case CALLBACK_ITEM_JOURNAL_DELETE:
                intent = new Intent("act_myic2_callback_journal_deleted");
                break;
            case CALLBACK_ALL_DELETE_FAILED:
                intent = new Intent("act_myic2_all_callback_delete_failed");
                break;
            case COMMLOG_LOG_ITEM_ACKNOWLEDGE_ALL_FAILED:
                intent = new Intent("act_myic2_calllog_acknowledge_all_failed");
                break;
            // Unlisted tags fall through with intent still null rather than raising an exception.
            default:
                break;

        }

        if (intent != null) {
            // Setting the package makes the Intent resolve only to components of this app; the
            // null check skips tags that produced nothing.
            intent.setPackage("com.lorrero.myic.opentouch");
        }

        return intent;
    }

}
