/*
 * Percent-encodes a URL with Android's Uri.encode, leaving the RFC 3986 characters in
 * ALLOWED_CHARS as they are so separators such as / ? & survive; null input returns null.
 */
package com.lorrero.myic.opentouch;

import android.net.Uri;


public class UrlEncoder implements app.services.UrlEncoder 
{
	/* 
	 * RFC 3986 section 2.2 reserved and 2.3 unreserved
	 * Characters that are left unencoded
	 */ 
	private static final String ALLOWED_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
			"abcdefghijklmnopqrstuvwxyz" +
			"0123456789" +
			"-._~" +
			":/?#[]@" +
			"!$&'()*+,;=";
	
	@Override
	public String encodeUrl(String url) {
		String encoded = null;
		if (url != null) {
			encoded = Uri.encode(url, ALLOWED_CHARS);
		}
		return encoded;
	}
}
