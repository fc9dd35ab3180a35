/*
 * Translates messaging events into broadcast intents scoped to the app package, one action per
 * handled tag; unhandled tags return null.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

public class MessagingIntentAdapter implements IIntentAdapter
{	
	
	@Override
	public Intent createIntent(IEvent event)
	{
		Intent intent = null;
        switch(event.getTag()){
        case MESSAGING_MESSAGES:
        	intent = new Intent("act_myic2_messages");
            break;
        case MESSAGING_GET_MESSAGES_FAILED:
        	intent = new Intent("act_myic2_get_messages_failed");
            break;
        case MESSAGING_DELETED:
        	intent = new Intent("act_myic2_message_deleted");
        	// The messageIds extra is cast to String[] before being copied into the intent, so an
        	// extra of any other array or object type throws ClassCastException here; a null extra
        	// passes the cast.
        	intent.putExtra("messageIds",(String[])event.getExtra("messageIds"));
            break;
        case MESSAGING_DELETE_FAILED:
        	intent = new Intent("act_myic2_message_delete_failed");
            break;
        case MESSAGING_CLEAR_FAILED:
        	intent = new Intent("act_myic2_message_clear_failed");
            break;
        }
        if(intent != null){
            intent.setPackage("com.lorrero.myic.opentouch");
        }

	    return intent;
	}
}
