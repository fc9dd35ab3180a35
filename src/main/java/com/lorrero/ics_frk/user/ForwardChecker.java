package com.lorrero.ics_frk.user;

/**
 * 
 * Checks the call forwarding state of a user.
 *
 */
public interface ForwardChecker 
{
	/**
	 * Checks if the forwarding is enabled for the mobile phone number.
	 *
	 * @return true if so, false otherwise
	 */
	public boolean isMobileOrUserForwarded();
	
	/**
	 * Checks if calls are forwarded to the voice mail.
	 *
	 * @return true if so, false otherwise
	 */
	public boolean isVoiceMailForwarded();
	
	/**
	 * Checks if the forwarding is active.
	 * 
	 * @return true if so, false otherwise
	 */
	public boolean isForwardEnabled();
}
