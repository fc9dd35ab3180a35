/*
 * Parses a raw Authorization header into a scheme and a single value when the object is built, so
 * a malformed header makes the constructor throw StringIndexOutOfBoundsException. Only the text
 * before the first space picks the scheme, and only the text after the first equals sign becomes
 * the value. For Basic realm="Test" the scheme is BASIC and the value is Test.
 */
package com.lorrero.httpauth.util;

public class HttpAuthorizationHeader 
{
	private HttpAuthorizationScheme scheme;
	
	private String value;
	
	public HttpAuthorizationHeader( String rawHeader )
	{
		parse( rawHeader );
	}
	
	private void parse( String rawHeader )
	{	
		int separatorPos = rawHeader.indexOf(' ');
		// A header with no space, or one that starts with a space, has no scheme to read and is
		// rejected.
		if (separatorPos <= 0)
		{
			throw new StringIndexOutOfBoundsException();
		}
		else
		{
			String hdrScheme = rawHeader.substring(0, separatorPos).trim().toLowerCase();
			String hdrContent = rawHeader.substring(separatorPos + 1).trim();
			
			// The scheme is lowercased first, so BASIC and basic both match; any other scheme
			// word, even an unknown one, maps to DIGEST.
			if ( "basic".equals(hdrScheme) )
			{
				this.scheme = HttpAuthorizationScheme.BASIC;
			}
			else
			{
				this.scheme = HttpAuthorizationScheme.DIGEST;
			}
			
			// The value needs a name before the equals sign, so content such as =x or content with
			// no equals sign is rejected.
			separatorPos = hdrContent.indexOf('=');
			
			if (separatorPos <= 0)
			{
				throw new StringIndexOutOfBoundsException();
			}
			else
			{
				hdrContent = hdrContent.substring(separatorPos + 1).trim();
				// remove quotation marks if they exist
				if (hdrContent.startsWith("\"") && hdrContent.endsWith("\""))
				{
					hdrContent = hdrContent.substring(1, hdrContent.length() - 1);
				}
				this.value = hdrContent;
			}
		}
	}

	public String getValue()
	{
		return this.value;
	}
	
	public HttpAuthorizationScheme getScheme()
	{
		return this.scheme;
	}
}
