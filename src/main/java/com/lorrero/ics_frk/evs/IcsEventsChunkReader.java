/*
 * Splits the event stream at a closing </icsEvents> tag or at a closing brace followed by CRLF.
 */
package com.lorrero.ics_frk.evs;

import java.io.InputStream;

/**
 * Used for Evs connection.
 */
public class IcsEventsChunkReader extends ChunkReader {
	private static final String EVENTS_END_TAG = "</icsEvents>";
	private static final String CLOSE_BRACE = "}";
	private static final String CRLF = "\r\n";

	public IcsEventsChunkReader(InputStream stream) {
		super(stream);
	}

	@Override
	protected String parseChunk(String buffer) {
		// The end tag wins when both appear; each chunk keeps its delimiter and loses the two
		// characters after it, so "a</icsEvents>\r\nb" gives "a</icsEvents>" with "b" pending.
		int pos = buffer.indexOf(EVENTS_END_TAG);
		int pos2 = buffer.indexOf(CLOSE_BRACE + CRLF);
		if (pos != -1) {
			return cutChunk(buffer, EVENTS_END_TAG, CRLF, pos);
		} else if (pos2 != -1) {
			return cutChunk(buffer, CLOSE_BRACE, CRLF, pos2);
		} else {
			return bufferChunk(buffer);
		}
	}

}
