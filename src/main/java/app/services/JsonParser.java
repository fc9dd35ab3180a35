/*
 * Reads values by key from JSON, as boxed numbers, booleans, dates or strings; getObject returns a
 * nested parser, and the index methods read elements of an array whose length getArraySize gives.
 */
package app.services;

import java.util.Date;

public interface JsonParser {
	Object get(String key) throws Exception;

	int getArraySize(String key) throws Exception;

	Boolean getBoolean(String key) throws Exception;

	Date getDate(String key) throws Exception;

	Double getDouble(String key) throws Exception;

	Integer getInt(String key) throws Exception;

	Long getLong(String key) throws Exception;

	JsonParser getObject(String key) throws Exception;

	JsonParser getObjectAtIndex(String key, int index) throws Exception;

	String getString(String key) throws Exception;

	String getStringAtIndex(String key, int index) throws Exception;
}
