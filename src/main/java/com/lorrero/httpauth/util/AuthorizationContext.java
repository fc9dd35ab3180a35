/*
 * Holds one optional credentials object and derives the password and a Basic authorization header
 * from it; both getters return null until non-null credentials are set.
 */
package com.lorrero.httpauth.util;

public class AuthorizationContext
{
	private HttpCredentials credentials = null;
	
	
	public String getPassword()
	{
		if (credentials == null)
		{
			return null;
		}
		else
		{
			return credentials.getPassword();
		}
		
	} 
	
	public String getBasicAuthHeader()
	{
		String resultStr;
		
		if (credentials == null)
		{
			resultStr = null;
		}
		else
		{
			// The username and password are joined with a colon before encoding, so username u and
			// password p give u:p, which encodes to dTpw and yields Basic dTpw.
			String str = credentials.getUsername() + ":" + credentials.getPassword();
			resultStr = "Basic " + Base64.encodeString(str);
		}

		return resultStr;

	}
	
	public void setCredentials( HttpCredentials credentials )
	{
		this.credentials = credentials;
	}
}
