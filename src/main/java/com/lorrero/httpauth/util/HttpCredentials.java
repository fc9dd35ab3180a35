package com.lorrero.httpauth.util;

/**
 * User name and password sent in the HTTP Basic authorization header; both are kept as given.
 */
public class HttpCredentials
{
	private final String username;

	private final String password;

	public HttpCredentials( String username, String password )
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
