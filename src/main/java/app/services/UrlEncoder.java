/*
 * Returns an encoded form of the given URL string.
 */
package app.services;

public interface UrlEncoder {
	String encodeUrl(String url);
}
