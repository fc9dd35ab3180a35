/*
 * Splits a stream at each ");" delimiter and drops the one character that follows it.
 */
package com.lorrero.ics_frk.evs;

import java.io.InputStream;

public class ResponseChunkReader extends ChunkReader {

    private static final String END_DELIMITER = ")" + ";";
    private static final String NEWLINE = "\n";

    public ResponseChunkReader(InputStream stream) {
        super(stream);
    }

    @Override
    protected String parseChunk(String buffer) {
        String result = null;
        // Without a delimiter, the text is kept pending and the caller reads more.
        int index = buffer.indexOf(END_DELIMITER);
        if (index != -1) {
            result = cutChunk(buffer, END_DELIMITER, NEWLINE , index);
        } else {
           return bufferChunk(buffer);
        }
        return result;
    }

}
