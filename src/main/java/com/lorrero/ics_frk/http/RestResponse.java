/*
 * Immutable holder pairing the parsed JSON body, possibly null, with the response headers.
 */
package com.lorrero.ics_frk.http;

import app.services.JsonParser;

import org.apache.hc.core5.http.Header;

public class RestResponse {

	private final Header[] headers;
	private final JsonParser parser;

	public RestResponse(JsonParser parser, Header[] headers) {
		this.parser = parser;
		this.headers = headers;
	}

	public Header[] getHeaders() {
		return this.headers;
	}

	public JsonParser getParser() {
		return this.parser;
	}
}
