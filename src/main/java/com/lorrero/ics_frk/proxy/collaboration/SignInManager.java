package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.MyICHttpClient;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one sign-in request among concurrent callers. While it runs, later callers are queued,
 * and all are answered together when it ends.
 */
public class SignInManager {
	private static final String LOG_TAG = "SignInAndSignOutManager";
	
	private FrameworkSession frameworkContext;
	private IMyicHttpClientFactory httpClientFactory;
	private ServiceRegistry proxyFramework;
	private boolean signedIn = false;
	private boolean signingIn = false;
	/**
	 * Callbacks waiting on the sign-in in progress; the list is emptied each time that request
	 * ends.
	 */
	private List<ICollaboration.ConnectionCallback> pendingCallbacks = new ArrayList<ICollaboration.ConnectionCallback>();

	public SignInManager(FrameworkSession frameworkSession, IMyicHttpClientFactory httpClientFactory,
			ServiceRegistry frameworkProxy) {
		frameworkContext = frameworkSession;
		this.httpClientFactory = httpClientFactory;
		proxyFramework = frameworkProxy;
	}

	/**
	 * When already signed in, the caller is answered at once. Otherwise the callback is queued,
	 * and a request starts only if none is running.
	 */
	public void signIn(ICollaboration.ConnectionCallback signInCallback) {
		if(!signedIn) {
			pendingCallbacks.add(signInCallback);
			// A request is already running, so this caller is answered with the others when it
			// ends.
			if(signingIn) {
				return;
			}
			signingIn = true;
			
			SignInRequest signIn = new SignInRequest(frameworkContext,
					httpClientFactory, proxyFramework);
			
			signIn.signIn(new ProxyCallback() {
				@Override
				public void onSuccess() {
					LoggerHolder.getLogger().info(LOG_TAG,"Sign IN SUCCESS");
					signedIn = true;
					signingIn = false;
					// Loops over a copy so that a callback touching the list cannot break the
					// iteration.
					for(ICollaboration.ConnectionCallback cb : pendingCallbacks.toArray(new ICollaboration.ConnectionCallback[0])) {
						cb.onSuccess();
					}
					pendingCallbacks.clear();
				}

				@Override
				public void onError(Exception e) {
					LoggerHolder.getLogger().warn(LOG_TAG,"Exception while signIn : " + e.getMessage());
					signedIn = false;
					signingIn = false;
					for(ICollaboration.ConnectionCallback cb : pendingCallbacks.toArray(new ICollaboration.ConnectionCallback[0])) {
						cb.onError(e);
					}
					pendingCallbacks.clear();
				}
				

			});
		} else {
			signInCallback.onSuccess();
		}
		
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signOut(final ICollaboration.ActionCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG,">signOut");
		
		// Signing out while not signed in counts as success, so repeated sign-outs do no harm. The
		// callback may be null.
		if (!signedIn) {
			LoggerHolder.getLogger().warn(LOG_TAG,"ACS State is not in SignIn Mode; ");
			if(callback != null) {
				callback.onSuccess();
			}
			return;
		}
		
		signedIn = false; //Marked before the request so that a second call returns early
		
		SignOutRequest signOut = new SignOutRequest(httpClientFactory,
				proxyFramework);

		signOut.signOut(new ResultCallback<Boolean>() {
			@Override
			public void onResult(ServiceResult<Boolean> result) {
				// A null result means the sign-out failed. signedIn stays false in both branches.
				if (result == null) {
					LoggerHolder.getLogger().warn(LOG_TAG,"ERROR while signOut");
					
					if(callback != null) {
						callback.onFailure();
					}
				} else {
					LoggerHolder.getLogger().info(LOG_TAG,"Sign OUT SUCCESS");
					
					//Clear the HTTP cookies
					LoggerHolder.getLogger().info(LOG_TAG,"Clear ACS cookies");
					// Cookies are cleared only after a non-null result, so later requests carry
					// none of this session's cookies.
					MyICHttpClient.getCookieStoreOK().clear();

					if(callback != null) {
						callback.onSuccess();
					}
				}
			}
		});

	}
}
