/*
 * Encrypts bytes with AES in CBC mode under a key derived once by setKey, and wraps that core for
 * two kinds of caller: whole files, rewritten from one path to another, and strings, carried as
 * Base64 text. Each encryption draws a fresh 16-byte IV and puts it in front of the ciphertext, so
 * decryption reads its IV back from the first 16 bytes. setKey must run before any encrypt or
 * decrypt; until then each of them fails with IllegalStateException.
 */
package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data kept on the device (voicemail audio, the stored password) with AES, keyed by the
 * application id given to setKey. Each output starts with its random IV.
 */
public final class AudioCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Volatile so that a key set by setKey on one thread is seen by calls on any other; null until
     * setKey runs.
     */
    private static volatile SecretKeySpec key;

    private AudioCipher() {
    }

    public static void setKey(String appId) {
        try {
            // The SHA-256 digest of the UTF-8 id is 32 bytes, and only its first 16 are kept,
            // which gives an AES-128 key. The same id always yields the same key, so data written
            // under one id decrypts only after setKey with that id. A null id throws
            // NullPointerException here.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(appId.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void encrypt(File in, File out) throws IllegalBlockSizeException, BadPaddingException, IOException {
        // The input is read and encrypted in full before the output file is opened, so in and out
        // may be the same file, and a failure while reading or encrypting leaves out as it was.
        writeFile(out, encrypt(readFile(in)));
    }

    public static void decrypt(File in, File out) throws IllegalBlockSizeException, BadPaddingException, IOException {
        writeFile(out, decrypt(readFile(in)));
    }

    public static String encrypt(String text) throws IllegalBlockSizeException, BadPaddingException {
        if (text == null) {
            return null;
        }
        // Example: "abc" is 3 bytes, padded to one 16-byte block and prefixed by the IV to make 32
        // bytes, which Base64 turns into 44 characters.
        return Base64.getEncoder().encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) throws IllegalBlockSizeException, BadPaddingException {
        if (text == null) {
            return null;
        }
        // Malformed Base64 makes the decoder throw IllegalArgumentException before any decryption
        // starts.
        return new String(decrypt(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] encrypt(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
        // copyOf puts the IV at the front of an array sized for both parts, and the ciphertext
        // then fills the rest.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, result, IV_LENGTH, body.length);
        return result;
    }

    private static byte[] decrypt(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        // Input shorter than one IV cannot hold one, so it is refused as a block-size error.
        if (data.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("No IV");
        }
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] iv) {
        if (key == null) {
            throw new IllegalStateException("AudioCipher.setKey was not called");
        }
        try {
            // A new Cipher is made for each call, so concurrent calls share no cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
