/*
 * Writes minimal mono 8 kHz, 8-bit WAV files in a temporary folder and decodes them with
 * G72xDecoder into one output file. Format tag 7 (mu-law) and 6 (A-law) are expected to return 0
 * and give 16-bit samples, and another tag returns -1.
 */
package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A voicemail's G.711 audio decoded to linear PCM, an unknown coding refused. */
@RunWith(RobolectricTestRunner.class)
public class G72xDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File wave(int format, byte[] data) throws Exception {
        // The RIFF header, "fmt " chunk and "data" header take 44 bytes, so the file is 44 plus
        // the sample bytes, little-endian as WAV requires.
        ByteBuffer wav = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 + data. Then come a 16-byte
        // fmt chunk, the format tag, 1 channel, 8000 Hz, 8000 bytes per second, block align 1 and
        // 8 bits.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) format)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        File file = folder.newFile();
        Files.write(file.toPath(), wav.array());
        return file;
    }

    @Test
    public void decodesMuLawAndALawToSixteenBitSamplesAndRefusesOtherCodings() throws Exception {
        G72xDecoder decoder = new G72xDecoder();
        File decoded = new File(folder.getRoot(), "decoded.wav");

        // Three 8-bit samples go in; the decoded file is overwritten by each decode that follows.
        assertEquals(0, decoder.decodeWave(wave(7, new byte[] { (byte) 0xFF, 0x00, (byte) 0x80 }).getPath(), decoded.getPath()));
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(decoded.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16, out.getShort(34));
        // Offset 34 holds bits per sample and offset 40 the data size: 3 samples at 2 bytes each
        // make 6 bytes.
        assertEquals(6, out.getInt(40));
        // The 16-bit samples start at byte 44, right after the header, 2 bytes apart.
        assertArrayEquals(new short[] { 0, -32124, 32124 }, new short[] { out.getShort(44), out.getShort(46), out.getShort(48) });

        assertEquals(0, decoder.decodeWave(wave(6, new byte[] { (byte) 0xD5, 0x55 }).getPath(), decoded.getPath()));
        out = ByteBuffer.wrap(Files.readAllBytes(decoded.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals(new short[] { 8, -8 }, new short[] { out.getShort(44), out.getShort(46) });

        // A coding other than 6 or 7 is refused with -1.
        assertEquals(-1, decoder.decodeWave(wave(0x64, new byte[] { 1, 2 }).getPath(), decoded.getPath()));
    }
}
