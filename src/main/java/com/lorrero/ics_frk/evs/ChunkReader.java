package com.lorrero.ics_frk.evs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Base class that splits a byte stream into text chunks. Subclasses decide where a chunk ends.
 * Text left over after a cut is carried in pending across calls.
 */
public abstract class ChunkReader {

    private static final int BUFFER_SIZE = 4096;
    private InputStreamReader stream;
    private char[] buffer;
    // Used as temporary storage of the tail part of the chunk
    protected String pending = null;
    
    public ChunkReader(InputStream stream) {
        this.stream = new InputStreamReader(stream);
        this.buffer = new char[BUFFER_SIZE];
    }

    /**
     * Effectively parse the text to find the end of the current chunk.
     * 
     * @param buffer : chunk part or chunks read from stream
     * @return if the internal buffer is ready it will cut the contents. Otherwise it will buffered
     *         the contents and return null. null for incomplete content.
     */
    protected abstract String parseChunk(String buffer);

    /**
     * Cut the chunk from the contents
     * 
     * @param contents : string that contain chunk parts
     * @param start : the delimiter closing the chunk (kept in the chunk)
     * @param end : the separator following the delimiter (dropped)
     * @param begin : index where start is found
     * @return the chunk
     */
    protected String cutChunk(String contents, String start, String end, int begin) {
        // Example: contents "a);\nb", start ");", end "\n", begin 1. Then endIndex is 3 and the
        // chunk is "a);" (after any pending prefix). secondPartIndex is 4, which is less than 5,
        // so pending becomes "b".
        int endIndex = begin + start.length();
        String firstPart = null;
        if (pending != null) {
            firstPart = pending + contents.substring(0, endIndex);
        } else {
            firstPart = contents.substring(0, endIndex);
        }
        int secondPartIndex = endIndex + end.length();
        // Text after the separator is kept for the next call. When nothing remains, pending is
        // cleared so the prefix is not prepended twice.
        if (secondPartIndex < contents.length()) {
            pending = contents.substring(secondPartIndex);
        } else {
            pending = null;
        }
        return firstPart;

    }

    /**
     * Read the stream until you find the end of the chunk
     * 
     * @return the chunk, or null at the end of the stream
     * @throws IOException
     */
    public String readChunk() throws IOException {
        String currentBuffer = null;
        String result = null;
        while (true) {
            // Leftover text is parsed before reading again, so one read holding several chunks
            // yields them one per call.
            if (pending != null) {
                currentBuffer = pending;
                pending = null;
                result = parseChunk(currentBuffer);
                if (result != null) {
                    break;
                }
            }

            // A read of 0 characters loops and reads again. Only -1 ends the loop.
            int count = stream.read(buffer, 0, BUFFER_SIZE);
            if (count <= 0) {
                // At end of stream, result is null here and any pending text stays in the field
                // unparsed.
                if (count == -1) { // End of stream. What to do with the pending data ?
                    break;
                }
                continue; // try to read again
            }

            // The reader decodes with the platform default charset and keeps split characters whole.
            currentBuffer = new String(buffer, 0, count);
            result = parseChunk(currentBuffer);
            if (result != null) {
                break;
            } // else next loop: reloop to fetch next XML block part

        }
        return result;
    }

    /**
     * Save current buffer in a pending variable.
     * 
     * @param buffer
     * @return always null (because we want to read more)
     */
    protected String bufferChunk(String buffer) {
        // Appends so partial reads accumulate until a subclass finds a delimiter.
        if (pending != null) {
            pending = pending + buffer;
        } else {
            pending = buffer;
        }
        return null;
    }

}
