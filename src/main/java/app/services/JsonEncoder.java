/*
 * Encodes a single key and value pair into a JSON string.
 */
package app.services;

public interface JsonEncoder {
	String encode(String key, String value);
}
