package com.lorrero.myicm.gui.activities.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import app.call.ApplicationData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.preferences.DataStorage;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;
import com.yanzhenjie.zbar.Symbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A configuration QR code, as a camera preview frame, read the way CameraScanActivity reads it, and
 * the plain configuration it holds parsed by the parser the activity hands it to, into the settings
 * the start and the login read.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final String CONFIG = "<otcInfos><login>alice</login><pwd>alice-secret</pwd>"
            + "<privateUrl>http://127.0.0.1:8089</privateUrl><publicUrl>http://localhost:8089</publicUrl></otcInfos>";

    /** The luminance plane of a preview frame showing the code on a white background. */
    private static byte[] previewFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[WIDTH * HEIGHT];
        Arrays.fill(frame, (byte) 0xE0);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(top + y) * WIDTH + left + x] = code.get(x, y) ? (byte) 0x20 : (byte) 0xE0;
            }
        }
        return frame;
    }

    private static String scan(byte[] frame) {
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);
        Image image = new Image(WIDTH, HEIGHT, "Y800");
        image.setData(frame);
        if (scanner.scanImage(image) == 0) {
            return null;
        }
        return ((Symbol) scanner.getResults().iterator().next()).getData();
    }

    /** What a configuration server puts in an encrypted code: AES-CBC, zero IV, the passphrase as key. */
    private static String encrypt(String xml, String passphrase) throws Exception {
        byte[] plain = Arrays.copyOf(xml.getBytes(StandardCharsets.ISO_8859_1), (xml.length() + 15) / 16 * 16);
        Arrays.fill(plain, xml.length(), plain.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(passphrase.getBytes(), 32), "AES"),
                new IvParameterSpec(new byte[16]));
        StringBuilder hex = new StringBuilder("<otcInfosCrypted>");
        for (byte b : cipher.doFinal(plain)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append("</otcInfosCrypted>").toString();
    }

    @Test
    public void readsThePlainAndTheEncryptedConfigurationCodeFromAPreviewFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences settings = context.getSharedPreferences("myic", Context.MODE_PRIVATE);
        PreferencesFactory stores = new PreferencesFactory(new DataStorage(settings, context));
        UserAttributes attributes = stores.createUserPreferences();
        ApplicationData data = stores.createApplicationData();

        String plain = scan(previewFrame(CONFIG));
        assertEquals(true, new OtcInfosXmlParser(attributes, data).parseOtcStream(new ByteArrayInputStream(plain.getBytes())));
        assertEquals("alice", data.getLogin());
        assertEquals("alice-secret", data.getPassword());
        // the addresses as the start check (e-mail, title), the login (addresses) and the settings
        // screen read them
        assertEquals("http://127.0.0.1:8089", attributes.getEmail());
        assertEquals("http://127.0.0.1:8089", attributes.getPrivateUrl());
        assertEquals("http://127.0.0.1:8089", settings.getString("myic.parameters.cm.url.private", null));
        assertEquals("http://localhost:8089", attributes.getTitle());
        assertEquals("http://localhost:8089", attributes.getPublicUrl());

        String encrypted = encrypt(CONFIG, "passphrase");
        assertEquals(encrypted, scan(previewFrame(encrypted)));
    }

    @Test
    public void findsNothingInAFrameWithoutCode() {
        byte[] frame = new byte[WIDTH * HEIGHT];
        Arrays.fill(frame, (byte) 0x80);
        assertEquals(null, scan(frame));
    }
}
