/*
 * Static entry point that shares one AuthorizationContext and one listener list across all
 * callers, guarded by the class lock. Password and header reads go to the context, which is
 * created on first use if initContext has not already done so. Notifications copy the listener
 * list under the same lock and then call each listener on a new thread, so callbacks never run on
 * the caller's thread.
 */
package com.lorrero.httpauth.util;

import app.logging.LoggerHolder;
import java.util.ArrayList;
import java.util.List;

public class HttpAuthorizationUtil
{
	private static AuthorizationContext context = null;

	/**
	 * addListener keeps entries unique, so adding the same listener twice still gives one callback
	 * per event.
	 */
	private static final List<AuthenticationListener> listeners =
		new ArrayList<AuthenticationListener>();

	/**
	 * Returns the live list rather than a copy, so callers should hold the class lock while
	 * reading it, as the notification thread does.
	 */
	static List<AuthenticationListener> getListeners()
	{
		return listeners;
	}
	
	public static void notifySuccess()
	{
		notifyListeners( true );
	}
	
	/**
	 * Use to send out notifications about authentication events
	 */
	private static synchronized void notifyListeners( final boolean isSuccess )
	{
		Thread notificationThread = new Thread(new Runnable()
		{	
			@Override
			public void run() 
			{
				AuthenticationListener[] notifyList;
				// Copying under the lock lets listeners be added or removed while callbacks run
				// without disturbing this loop; changes made after the copy apply only to later
				// notifications.
				synchronized (HttpAuthorizationUtil.class)
				{
					notifyList = getListeners().toArray(new AuthenticationListener[0]);
				}
				LoggerHolder.getLogger().verbose("HttpAuthorizationUtil", "fireAuthenticationDone");
				for (AuthenticationListener currListener : notifyList)
				{
					if (isSuccess)
					{
						currListener.onAuthenticationSucceeded();
					}
					else
					{
						currListener.onAuthenticationFailed();
					}
				}    
			}
		});
		notificationThread.start();
	}
	
	//----------------------------
	// public statics for context handling
	//----------------------------
	private static synchronized AuthorizationContext getContext()
	{
		// Lazy creation means the getters always get a context, even when initContext was never
		// called.
		if (context == null)
		{
			//create one, in case it doesn't exist
			LoggerHolder.getLogger().error("HttpAuthorizationUtil", "Create new context");
			context = new AuthorizationContext();
		}
		return context;
	}
	
	public static String getPassword()
	{
		return getContext().getPassword();
	}

	public static synchronized void initContext()
	{
		if (context == null)
		{
			LoggerHolder.getLogger().info("HttpAuthorizationUtil", "init new context");
			context = new AuthorizationContext();
		}
	}

	public static String getBasicAuthHeader()
	{
		return getContext().getBasicAuthHeader();
	}

	public static synchronized void clearListeners()
	{
		listeners.clear();
	}
	
	//--------------------------
	// statics for listener handling
	//--------------------------
	public static synchronized void removeListener( AuthenticationListener listener )
	{
		listeners.remove( listener );
	}
	
	public static synchronized void addListener( AuthenticationListener listener )
	{
		if ( !listeners.contains(listener) )
		{
			listeners.add( listener );
		}
	}
	
	public static void setCredentials( String username, String password )
	{
		// A null username clears the stored credentials without notifying anyone, whatever the
		// password is.
		if (username == null)
		{
			getContext().setCredentials(null);
		}
		else
		{
			HttpCredentials credentials = new HttpCredentials( username, password );
			getContext().setCredentials( credentials );
			// Storing non-null credentials sends the false flag, so every registered listener
			// receives onAuthenticationFailed on a background thread.
			notifyListeners( false );
		}
	}

	
}
