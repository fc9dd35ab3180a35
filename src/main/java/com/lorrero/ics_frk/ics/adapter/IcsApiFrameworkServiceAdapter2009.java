/*
 * Adapts AdminService onto the generated IcsApiFrameworkClient2009 client, with the same method
 * bodies as the 2014 adapter: each overridden method calls one client operation, wraps any
 * exception from that call in an IcsServiceException, then hands the response to a check from
 * AbstractIcsService. Operations dereference the service field, which is null until createClient
 * stores a new client in it, so createClient has to be called first.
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
import com.lorrero.ice_ws.services.icsapiframework.IcsApiFrameworkClient2009;
import com.lorrero.ice_ws.services.icsapiframework.LoginResponse;
import com.lorrero.ice_ws.services.icsapiframework.RestartSessionTimerResponse;
import com.lorrero.ice_ws.services.icsapiframework.SetSessionTimerValueResponse;

public class IcsApiFrameworkServiceAdapter2009 extends AbstractIcsService implements AdminService {
	
	/**
	 * Same string as the 2014 adapter's TAG, so log lines from the two adapters carry an identical
	 * tag.
	 */
	private static final String TAG = "IcsApiFrameworkServiceAdapter";
	/**
	 * Protected rather than private, so subclasses can reach the client directly.
	 */
	protected IcsApiFrameworkClient2009 service;

	public IcsApiFrameworkServiceAdapter2009( IDeviceIdentity actionHandler, ServiceRegistry serviceRegistry) {
		// Uses the ICS_API_FRAMEWORK tag, shared with the 2014 adapter.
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
		// Checked outside the try: a failure reported by checkResponse is not rewrapped.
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
		// Uses checkResultAllowingPwdChange rather than checkResponse; the response is returned
		// only when that check passes.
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
			// checkResponse is inside the try, so its exception is caught and wrapped again; null
			// is always passed as the second argument.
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
			// Checking inside the try means a failed logout check is wrapped in a new
			// IcsServiceException.
			checkResponse( this.service.logout( sessionUID));
		} catch (Exception e) {
			throw new IcsServiceException( e);
		}
	}

	@Override
	protected IcsApiFrameworkClient2009 createClient() {
		// The new client is stored and returned, so later calls on this adapter use exactly this
		// instance.
		return this.service = new IcsApiFrameworkClient2009();
	}
}
