/*
 * Round-trips a string and a small file through AudioCipher's static encrypt and decrypt after
 * setting its key.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioCipherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stringAndFileComeBackAfterARoundTrip() throws Exception {
        // The key is set once on the class and used by every call below.
        AudioCipher.setKey("app-id");
        String stored = AudioCipher.encrypt("secret");
        // The stored form must differ from the input and still decrypt back to it.
        assertNotEquals("secret", stored);
        assertEquals("secret", AudioCipher.decrypt(stored));

        // Arbitrary 17 bytes; the file round trip must return them byte for byte.
        byte[] audio = {82, 73, 70, 70, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        File plain = folder.newFile("plain.wav");
        File crypted = folder.newFile("crypted.wav");
        File back = folder.newFile("back.wav");
        Files.write(plain.toPath(), audio);
        // Each file call reads its first file and writes its second; all three temporary files
        // start empty.
        AudioCipher.encrypt(plain, crypted);
        AudioCipher.decrypt(crypted, back);
        assertArrayEquals(audio, Files.readAllBytes(back.toPath()));
    }
}
