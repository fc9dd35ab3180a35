/*
 * Callback contract with one method for a successful authentication and one for a failed one.
 */
package com.lorrero.httpauth.util;

public interface AuthenticationListener
{
	public void onAuthenticationSucceeded();
	public void onAuthenticationFailed();
}
