/*
 * Adapts AdminService onto the generated IcsApiFrameworkClient2014 client: each overridden method
 * calls one client operation, wraps any exception from that call in an IcsServiceException, and
 * passes the response to a check inherited from AbstractIcsService. The client sits in the service
 * field, which only createClient assigns, so createClient must run before any operation; until
 * then the null field throws a NullPointerException that the catch blocks wrap like any other
 * failure.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.AdminService;
import app.logging.LoggerHolder;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ice_ws.services.icsapiframework.ChangePasswordResponse;
import com.lorrero.ice_ws.services.icsapiframework.FrameworkAccountInfo;
import com.lorrero.ice_ws.services.icsapiframework.GetFrameworkAccountInfoResponse;
import com.lorrero.ice_ws.services.icsapiframework.IcsApiFrameworkClient2014;
import com.lorrero.ice_ws.services.icsapiframework.LoginResponse;
import com.lorrero.ice_ws.services.icsapiframework.RestartSessionTimerResponse;
import com.lorrero.ice_ws.services.icsapiframework.SetSessionTimerValueResponse;

public class IcsApiFrameworkServiceAdapter extends AbstractIcsService implements AdminService {
	
	private static final String TAG = "IcsApiFrameworkServiceAdapter";
	private IcsApiFrameworkClient2014 service;

	public IcsApiFrameworkServiceAdapter( IDeviceIdentity actionHandler, ServiceRegistry serviceRegistry) {
		// Registers under the ICS_API_FRAMEWORK tag, the same tag the 2009 adapter uses.
		super( serviceRegistry, IcsServiceTag.ICS_API_FRAMEWORK, actionHandler);
	}

	@Override
	public void updateSetting( String sessionUID, Integer timerValue) throws IcsServiceException {
		SetSessionTimerValueResponse response = null;
		try {
			response = this.service.setSessionTimerValue( sessionUID, timerValue);
		} catch (Exception e) {
			throw new IcsServiceException(e);
		}
		// The check runs after the try, so an exception from checkResponse propagates as thrown
		// rather than being wrapped again.
		checkResponse(response);
	}

	@Override
	public void sendCommand( String oldPassword, String newPassword, String confirmation) throws IcsServiceException {
		LoggerHolder.getLogger().debug( TAG, ">changePassword");
		ChangePasswordResponse response=null;
		try {
			response=this.service.changePassword( oldPassword, newPassword, confirmation);
		} catch (Exception e) {
			throw new IcsServiceException(e);
		}
		checkResponse(response);
	}

	@Override
	public LoginResponse queryStatus( String login, String password, String desiredSIP) throws IcsServiceException {
		LoginResponse response=null;
		try {
			response = this.service.login( login, password, desiredSIP);
		} catch (Exception e) {
			throw new IcsServiceException(e);
		}
		// Login responses are checked by checkResultAllowingPwdChange instead of checkResponse;
		// the response is returned only if that check does not throw.
		checkResultAllowingPwdChange( response);
		return response;
	}

	@Override
	public void deleteEntry( String sessionUID) throws IcsServiceException {
		RestartSessionTimerResponse response = null;
		try {
			response = this.service.restartSessionTimer( sessionUID);
		} catch (Exception e) {
			throw new IcsServiceException(e);
		}
		checkResponse(response);		 
	}

	@Override
	public FrameworkAccountInfo fetchEntry( String sessionId) throws IcsServiceException {
		try { 
			// Here checkResponse runs inside the try, so an exception it throws is caught by the
			// same handler and wrapped in a second IcsServiceException. The second argument is
			// always null.
			GetFrameworkAccountInfoResponse res = this.service.getFrameworkAccountInfo( sessionId, null);
			checkResponse( res);
			return res.getAccountInfo();
		} catch (Exception e) {
			throw new IcsServiceException( e);
		}
	}

	@Override
	public void removeEntry( String sessionUID) throws IcsServiceException {
		try {
			// The logout response is also checked inside the try, so a check failure is wrapped
			// again, as in fetchEntry.
			checkResponse( this.service.logout( sessionUID));
		} catch (Exception e) {
			throw new IcsServiceException( e);
		}		
	}

	@Override
	protected IcsApiFrameworkClient2014 createClient() {
		// Assigns the field and returns that same instance, so the returned client is the one
		// every operation uses; a second call replaces it.
		return this.service = new IcsApiFrameworkClient2014();
	}
}
