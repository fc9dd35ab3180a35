/*
 * Walks the RIFF chunks of the input in a little-endian buffer, keeping the fmt fields and the
 * data bytes. It then converts the samples according to the format and writes them behind a new
 * 44-byte PCM header built by wave. A bad length, a missing data chunk or a buffer underflow ends
 * in an early return or in the catch, with -1. A result of 0 means the output file was written.
 */
package com.lorrero.myic.opentouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement, on the Robolectric host, for the native library decodeG72x behind G72xDecoder (a
 * voicemail audio decoder that is not in the tree; robolectric.properties instruments the class so
 * that its library load is skipped): reads a WAV file and writes it as linear PCM WAV. It decodes
 * G.711 A-law and mu-law to 16-bit samples and copies PCM; another coding (G.726, G.729) or an
 * unreadable file gives -1, as a failed native decoding does.
 */
@Implements(G72xDecoder.class)
public class ShadowG72xDecoder {
    private static final int PCM = 1;
    private static final int A_LAW = 6;
    private static final int MU_LAW = 7;

    @Implementation
    protected int decodeWave(String filename, String decodedFilename) {
        try {
            ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(new File(filename).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // The file needs at least its 12-byte header. The two tags are checked at offsets 0
            // and 8, which leaves the position at 12, where the first chunk begins.
            if (in.remaining() < 12 || in.getInt() != 0x46464952 || in.position(8).getInt() != 0x45564157) {
                return -1;
            }
            int format = -1;
            int channels = 0;
            int rate = 0;
            int bits = 0;
            byte[] data = null;
            while (in.remaining() >= 8) {
                int id = in.getInt();
                int size = in.getInt();
                // A chunk that claims more bytes than remain rejects the file. So does a negative
                // size, which comes from a length too large for a signed int.
                if (size < 0 || size > in.remaining()) {
                    return -1;
                }
                // Chunks are padded to an even length. A 5-byte chunk whose body starts at 20 puts
                // the next chunk at 20 + 5 + 1 = 26.
                int next = in.position() + size + (size & 1);
                if (id == 0x20746d66) { // "fmt "
                    // The format tag is read unsigned. The byte rate and block align that follow
                    // are skipped, because wave recomputes them.
                    format = in.getShort() & 0xFFFF;
                    channels = in.getShort();
                    rate = in.getInt();
                    in.getInt();
                    in.getShort();
                    bits = in.getShort();
                } else if (id == 0x61746164) { // "data"
                    data = new byte[size];
                    in.get(data);
                }
                // The position is clamped so that a missing final pad byte ends the loop instead
                // of throwing.
                in.position(Math.min(next, in.limit()));
            }
            if (data == null || channels <= 0) {
                return -1;
            }
            byte[] samples;
            if (format == PCM) {
                samples = data;
            } else if (format == A_LAW || format == MU_LAW) {
                // Each coded byte becomes one 16-bit little-endian sample, which doubles the
                // length. bits is then 16, whatever the fmt chunk said.
                ByteBuffer pcm = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (byte coded : data) {
                    pcm.putShort((short) (format == A_LAW ? aLawToLinear(coded) : muLawToLinear(coded)));
                }
                samples = pcm.array();
                bits = 16;
            } else {
                return -1;
            }
            Files.write(new File(decodedFilename).toPath(), wave(channels, rate, bits, samples));
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static int muLawToLinear(byte coded) {
        int u = ~coded & 0xFF;
        // Worked example: coded 0xFF gives u = 0 and magnitude = 0x84. With the sign bit clear,
        // the result is 0x84 - 0x84 = 0.
        int magnitude = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - magnitude : magnitude - 0x84;
    }

    private static int aLawToLinear(byte coded) {
        // Worked example: coded 0xD5 gives a = 0x80, segment 0 and magnitude 0 + 8 = 8. The set
        // sign bit keeps it positive, so the result is 8.
        int a = (coded ^ 0x55) & 0xFF;
        int magnitude = (a & 0x0F) << 4;
        int segment = (a & 0x70) >> 4;
        if (segment == 0) {
            magnitude += 8;
        } else {
            magnitude = (magnitude + 0x108) << (segment - 1);
        }
        return (a & 0x80) != 0 ? magnitude : -magnitude;
    }

    private static byte[] wave(int channels, int rate, int bits, byte[] samples) {
        // This is the number of bytes per sample frame. One channel of 16 bits gives 2, so an 8000
        // Hz file gets a byte rate of 16000.
        int blockAlign = channels * bits / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: the 36 remaining header bytes plus
        // the samples.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) PCM)
                .putShort((short) channels).putInt(rate).putInt(rate * blockAlign).putShort((short) blockAlign)
                .putShort((short) bits).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(samples, 0, samples.length);
        return out.toByteArray();
    }
}
