package com.lorrero.httpauth.util;

import java.io.IOException;

/**
 * Simple exception class carrying the parsed HTTP authorization header
 *
 */
public class HttpUnauthorizedException extends IOException
{
	private static final long serialVersionUID = -7679979708085569134L;

	private HttpAuthorizationHeader request;

	/**
	 * Extends IOException so it can pass through I/O-declared paths. No message is set, and the
	 * header is stored as given, even if null.
	 */
	public HttpUnauthorizedException( HttpAuthorizationHeader request )
	{
		this.request = request;
	}
	
	public HttpAuthorizationHeader getRequest()
	{
		return request;
	}
}
