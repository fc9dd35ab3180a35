/*
 * Converts instant-messaging and dashboard-counter events into intents scoped to the app package.
 * createIntent first tries createGeneralImIntent, which covers unread, deferred and follower
 * counts, summaries, sending, fetching, deleting and participant events. Only when that returns
 * null does it fall back to createOxoImIntent for the OXO update, receive, send and delete tags.
 * Each builder path sets the package, and createIntent sets it again on the result. Tags that
 * neither switch handles produce null.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

public class InstantMessagingIntentAdapter implements IIntentAdapter
{	
	
	/**
	 * messageType is the element code chosen by createGeneralImIntent: 3 for unread IM, 4 for
	 * deferred IM, 5 for new followers. elementsCount is unboxed directly, so the event must
	 * supply it. A missing internalEvent defaults to false.
	 */
	private Intent createDashboardUpdateIntent(IEvent event, int messageType)
	{	
		int elementsCount = (Integer) event.getExtra("elementsCount");
		Boolean temp = (Boolean) event.getExtra("internalEvent");
		boolean internalEvent = temp != null ?temp.booleanValue():false;
		Intent intent = new Intent("act_myic2_dashboard_update");
		intent.putExtra("element",messageType);
		intent.putExtra("elementsCount",elementsCount);
		intent.putExtra("internalEvent",internalEvent);
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;
	}
	
	/**
	 * Ignores the event and returns a bare deleted-message action.
	 */
	private Intent createImMsgDeletedIntent(IEvent event) {
		
		Intent intent = new Intent("act_myic2_im_msg_deleted");
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;
		
	}
	
	/**
	 * Copies sessionId and msgId without checks; a missing extra is put into the intent as null.
	 */
	private Intent createImReceivedIntent(IEvent event) {
		
		String sessionId = (String) event.getExtra("sessionId");
		String msgId = (String) event.getExtra("msgId");
		Intent intent = new Intent("act_myic2_im_received");
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("msgId", msgId);
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;
		
	}
	
	/**
	 * Carries only the sessionId extra, the same shape as the send-success and
	 * delete-session-success builders below.
	 */
	private Intent createImSentIntent(IEvent event) {
		
		String sessionId = (String) event.getExtra("sessionId");
		Intent intent = new Intent("act_myic2_im_sent");
		intent.putExtra("sessionId", sessionId);
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;
	}
	
	/**
	 * Same as createImSentIntent but with the send-success action.
	 */
	private Intent createSendImSuccessIntent(IEvent event) {
		
		String sessionId = (String) event.getExtra("sessionId");
		Intent intent = new Intent("act_myic2_send_im_success");
		intent.putExtra("sessionId", sessionId);
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;	
	}
	
	/**
	 * Same sessionId-only shape, with the delete-session-success action.
	 */
	private Intent createDeleteSessionImSuccessIntent(IEvent event) {
		
		String sessionId = (String) event.getExtra("sessionId");
		Intent intent = new Intent("act_myic2_delete_sessionim_success");
		intent.putExtra("sessionId", sessionId);
		intent.setPackage("com.lorrero.myic.opentouch");
		return intent;
	}
		
	/**
	 * Returns null for any tag not listed here, which is what makes createIntent try the OXO
	 * switch next.
	 */
	private Intent createGeneralImIntent(IEvent event) {
		Intent intent = null;
        switch(event.getTag()){
        case INSTANT_MESSAGING_UNREAD_IM_NOTIFY:
        {
            intent = createDashboardUpdateIntent(event, 3);
        }
        break;
        case PRIVACY_NEW_FOLLOWERS:
        {
            intent = createDashboardUpdateIntent(event, 5);
        }
        break;
        case INSTANT_MESSAGING_DEFERRED_IM_NOTIFY:
        {
            intent = createDashboardUpdateIntent(event, 4);
        }
        break;
        case COLLABORATION_ENABLED_CHANGED:
        {
            // Uses an action without the act_myic2 prefix, unlike every other case in this
            // adapter.
            intent = new Intent("act_collaboration_enabled_changed");;
        }
        break;
        case INSTANT_MESSAGING_SUMMARY_SUCCESS:{
            intent = new Intent("act_myic2_im_summary_success");
        }
        break;
        case INSTANT_MESSAGING_SUMMARY_FAILURE:{
            intent = new Intent("act_myic2_im_summary_failure");
        }
        break;
        case INSTANT_MESSAGING_SENDIM_SUCCESS:{
        	intent = createSendImSuccessIntent(event);
        }
        break;
        case INSTANT_MESSAGING_SENDIM_FAILURE:{
            intent = new Intent("act_myic2_send_im_failure");
        }
        break;
        case INSTANT_MESSAGING_GETIMMESSAGE_SUCCESS:{
            intent = new Intent("act_myic2_get_im_message_success");
        }
        break;
        case INSTANT_MESSAGING_GETIMMESSAGE_FAILURE:{
            intent = new Intent("act_myic2_get_im_message_failure");
        }
        break;
        case INSTANT_MESSAGING_DELETE_ALL_SESSIONIM_FAILURE:{
            intent = new Intent("act_myic2_delete_all_sessionim_failure");
        }
        break;
        case INSTANT_MESSAGING_DELETE_ALL_SESSIONIM_SUCCESS:{
            intent = new Intent("act_myic2_delete_all_sessionim_success");
        }
        break;
        case INSTANT_MESSAGING_DELETE_SESSIONIM_FAILURE:{
            intent = new Intent("act_myic2_delete_sessionim_failure");
        }
        break;
        case INSTANT_MESSAGING_DELETE_SESSIONIM_SUCCESS:{
            intent = createDeleteSessionImSuccessIntent(event);
        }
        break;
        case INSTANT_MESSAGING_DELETE_SINGLEIM_FAILURE:{
            intent = new Intent("act_myic2_delete_singleim_failure");
        }
        break;      
        case INSTANT_MESSAGING_ON_IM_PARTICIPANT_ADDED:{
            intent = new Intent("act_myic2_im_participant_added");
        }
        break;      
        case INSTANT_MESSAGING_ON_IM_PARTICIPANT_DROPPED:{
            intent = new Intent("act_myic2_im_participant_dropped");
        }
        break;      
        case INSTANT_MESSAGING_ON_IM_PARTICIPANT_TYPING:{
            intent = new Intent("act_myic2_im_participant_typing");
        }
        break;      
        case INSTANT_MESSAGING_ON_SESSION_REMOVED:{
            intent = new Intent("act_myic2_im_session_removed");
        }
        break;
        }
        if(intent != null){
            intent.setPackage("com.lorrero.myic.opentouch");
        }
        return intent;
	}
	
	/**
	 * Handles only the four OXO tags and returns null otherwise, in which case createIntent
	 * returns null too.
	 */
	private Intent createOxoImIntent(IEvent event) {
		Intent intent = null;
		
        switch(event.getTag()){
        case INSTANT_MESSAGING_OXO_IM_UPDATED:
        {
            intent = new Intent("act_myic2_im_updated");
        }
        break;
        case INSTANT_MESSAGING_OXO_IM_MSG_DELETED:
        {
        	intent = createImMsgDeletedIntent(event);
        }
        break;
        case INSTANT_MESSAGING_OXO_IM_RECEIVED:
        {
            intent = createImReceivedIntent(event);
        }
        break;
        case INSTANT_MESSAGING_OXO_IM_SENT:
        {
            intent = createImSentIntent(event);
        }
        break;
        }
        if(intent != null){
            intent.setPackage("com.lorrero.myic.opentouch");
        }

	    return intent;
	}
	
	@Override
	public Intent createIntent(IEvent event) {
		
		// The two switches list disjoint tags, so trying the general switch first only decides
		// lookup order, not which action a tag gets.
		Intent intent = createGeneralImIntent(event);
		
		if(intent == null){
			intent = createOxoImIntent(event);
		}
		
		// Applies the package to whichever builder's result is returned; both builders have
		// already set it on non-null results.
		if(intent != null)
		{
			intent.setPackage("com.lorrero.myic.opentouch");
		}
		
		return intent;
	}
	
}
