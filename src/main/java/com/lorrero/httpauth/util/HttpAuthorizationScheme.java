package com.lorrero.httpauth.util;

/**
 * Only two schemes exist. The header parser maps every scheme other than "basic" to DIGEST.
 */
public enum HttpAuthorizationScheme
{
	BASIC		//implies 'Basic' scheme string
	,DIGEST		//implies 'Digest' scheme string
}
