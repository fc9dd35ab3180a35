/*
 * Maps framework login, password, provisioning, progress and session events to intents scoped to
 * the app package. createIntent switches on the event tag. Simple outcomes get a bare action,
 * while authentication failure, password change, progress and provisioning failure go to private
 * builders that copy one extra from the event. Those builders return null when their required
 * extra is missing, and createIntent passes that null through, as it does for tags outside the
 * switch.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.provisioning.SynchronizationError;
import com.lorrero.ics_frk.provisioning.SynchronizationEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;
import com.lorrero.myic.opentouch.R;

public class FrameworkIntentAdapter implements IIntentAdapter
{	
	/**
	 * Always returns an intent, carrying a string resource id for the error text; the login extra
	 * is optional and is added only when the event has one.
	 */
	private Intent createLoginAuthenticationFailedIntent(IEvent event)
	{
		Intent intent = null;
		
		intent = new Intent("act_myic2_login_authentication_failed");
		intent.setPackage("com.lorrero.myic.opentouch");
		intent.putExtra("errorMsg_ResId", R.string.login_authentication_failed);
		String login = (String) event.getExtra("login");
		if(login != null){
			intent.putExtra("login", login);
		}

		
		return intent;
	}
	
	/**
	 * Returns null when the event carries no password, so no pwd-to-change intent is built without
	 * one.
	 */
	private Intent createPwdToChangeIntent(IEvent event)
	{
		Intent intent = null;
		String password = (String)event.getExtra("password");
		if(password != null)
		{
			intent = new Intent("act_myic2_pwd_to_change");
			intent.setPackage("com.lorrero.myic.opentouch");
			intent.putExtra("password", password);
		}
		
		return intent;
	}
	
	private Intent createSynchronizationProgressIntent(IEvent event) {
		
		SynchronizationEvent step = (SynchronizationEvent) event.getExtra("step");	

		Intent intent = null;
		
		if(step != null)
		{
			intent = new Intent("act_myic2_synchronization_progress");
			intent.setPackage("com.lorrero.myic.opentouch");
			intent.putExtra("step", step);
		}
		
		return intent;
	}
	
	private Intent createProvisioningFailedIntent(IEvent event) {
		
		SynchronizationError error = (SynchronizationError) event.getExtra("error");
		Intent intent = null;
		
		if(error != null)
		{

			intent = new Intent("act_myic2_provisioning_failed");
			intent.setPackage("com.lorrero.myic.opentouch");
			intent.putExtra("error", error);
		}
		return intent;
	}
	
	@Override
	public Intent createIntent(IEvent event)
	{
		Intent intent = null;
						
		switch(event.getTag()){
		case FRWK_LOGON_SUCCESS:{
			intent = new Intent("act_myic2_login_success");
		}
		break;
		
		case FRWK_LOGON_ERROR:{
			intent = new Intent("act_myic2_login_failed");
		}
		break;
		case FRWK_LOGON_AUTHENTICATION_FAILED:{
			intent = createLoginAuthenticationFailedIntent(event);
		}
		break;
		case FRWK_PWD_TO_CHANGE:{
			intent = createPwdToChangeIntent(event);
		}
		break;
		case FRWK_PROVISIONING_FAILED:{
			intent = createProvisioningFailedIntent(event);
		}
		break;
		case FRWK_PROGRESS:
		{
			intent = createSynchronizationProgressIntent(event);
		}
		
		break;
		
		case FRWK_UPDATE:{
			intent = new Intent("act_myic2_update");
		}
		break;
		case FRWK_ACQUIRE_SESSION:{
			intent = new Intent("act_myic2_acquire_session");
			// toString is called on the message extra without a null check, so this case requires
			// the event to carry a message.
			intent.putExtra("message",event.getExtra("message").toString());
		}
		break;
		case FRWK_CHANGE_PWD_AUTHENTICATION_FAILED:{
			// Shares the pwd-to-change action with FRWK_PWD_TO_CHANGE but carries an error extra
			// instead of a password, so the two are told apart by which extra is present.
			intent = new Intent("act_myic2_pwd_to_change");
			intent.putExtra("error", "AUTHENTICATION_FAILED");
		}
		break;
		case FRWK_CHANGE_PWD_BAD_PARAMETER_VALUE:{
			intent = new Intent("act_myic2_pwd_to_change");
			intent.putExtra("error", "BAD_PARAMETER_VALUE");
		}
		break;
		case FRWK_DUPLICATE_SESSION:{
			intent = new Intent("act_myic2_duplicate_session");
		}
		break;
		}
				
		if(intent != null)
			intent.setPackage("com.lorrero.myic.opentouch");
		
		return intent;
	}
}
