/*
 * Drives the QR scan flow end to end under Robolectric. configScreen grants the camera permission
 * and builds the log-in screen, openScanner clicks its QR button and builds the scanner from the
 * intent it started, and showFrame pushes a synthetic luminance frame through the scanner's own
 * preview callback. previewFrame draws a real QR code into that frame, and encrypt wraps the
 * configuration as hex ciphertext so the passphrase dialog appears, which typePassphrase then
 * fills and confirms. The tests check the scanner's result code and what reaches the log-in fields
 * or the shared configuration held by MyIcContext.
 */
package com.lorrero.myicm.gui.activities.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The log-in screen's QR button: CameraScanActivity reads a configuration code from a camera
 * preview frame (plain, or encrypted and opened with the passphrase typed in its dialog) and the
 * log-in screen shows what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {
    /**
     * Preview size in pixels; showFrame sets the camera to it and previewFrame sizes its buffer
     * from it, so the two always agree.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    /**
     * Configuration XML holding a login, a password and two server URLs, which the tests later
     * read back from the log-in fields or the shared configuration.
     */
    private static final String CONFIG = "<otcInfos><login>alice</login><pwd>alice-secret</pwd>"
            + "<privateUrl>http://127.0.0.1:8089</privateUrl><publicUrl>http://localhost:8089</publicUrl></otcInfos>";

    /** The luminance plane of a preview frame showing the code on a white background. */
    private static byte[] previewFrame(String text) throws Exception {
        // The code is requested at 400 by 400 pixels, small enough to fit inside the
        // 480-pixel-high frame with a margin around it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // One byte per pixel, row by row: 640 * 480 = 307200 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT];
        // The background uses the same light value as the code's light modules, so the quiet zone
        // around the code blends into it.
        Arrays.fill(frame, (byte) 0xE0);
        // Centres the code: left = (640 - 400) / 2 = 120 and top = (480 - 400) / 2 = 40.
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules become 0x20 and light ones 0xE0, giving strong contrast; the index
                // is row times the frame width plus column.
                frame[(top + y) * WIDTH + left + x] = code.get(x, y) ? (byte) 0x20 : (byte) 0xE0;
            }
        }
        return frame;
    }

    /** What a configuration server puts in an encrypted code: AES-CBC, zero IV, the passphrase as key. */
    private static String encrypt(String xml, String passphrase) throws Exception {
        // NoPadding needs a whole number of 16-byte blocks, so the length is rounded up: a
        // 40-character text gives (40 + 15) / 16 * 16 = 48 bytes. ISO-8859-1 yields one byte per
        // character, so xml.length() is also the byte count.
        byte[] plain = Arrays.copyOf(xml.getBytes(StandardCharsets.ISO_8859_1), (xml.length() + 15) / 16 * 16);
        // The bytes that copyOf left as zeros are replaced with spaces.
        Arrays.fill(plain, xml.length(), plain.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The passphrase bytes are zero-extended or cut to exactly 32 bytes, an AES-256 key; a
        // 10-byte passphrase gets 22 zero bytes appended.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(passphrase.getBytes(), 32), "AES"),
                new IvParameterSpec(new byte[16]));
        // The ciphertext is written as uppercase hex, two characters per byte, inside an
        // otcInfosCrypted element.
        StringBuilder hex = new StringBuilder("<otcInfosCrypted>");
        for (byte b : cipher.doFinal(plain)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append("</otcInfosCrypted>").toString();
    }

    /** The log-in screen's QR button pressed: the scanner it starts, resumed with its camera open. */
    private static CameraScanActivity openScanner(ConfigActivity config) {
        // The click must start the scanner for a result; getNextStartedActivityForResult takes
        // that request off the shadow's queue.
        config.findViewById(R.id.scanQRCodeButton).performClick();
        Intent scan = shadowOf(config).getNextStartedActivityForResult().intent;
        // Fails early if the button started anything other than the scanner.
        assertEquals(CameraScanActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(CameraScanActivity.class, scan).setup().get();
    }

    /** The camera hands a preview frame to the callback that the preview surface gives it. */
    private static void showFrame(CameraScanActivity scanner, byte[] frame) {
        // The scanner's private camera and previewCallback fields are read by reflection, so
        // renaming either field breaks these tests.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // Set before the callback is invoked, so the camera reports the same size as the frame
        // built from WIDTH and HEIGHT.
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        camera.setPreviewCallback(ReflectionHelpers.getField(scanner, "previewCallback"));
        // Delivers the frame to the callback at once; work the scanner posts to the main thread
        // runs only in the idle() that follows.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePassphrase(CameraScanActivity scanner, String passphrase) {
        // The passphrase dialog is found as a DialogFragment under the tag "1"; the cast or lookup
        // fails if no such dialog is showing, as when the scanned code was plain.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("1")).getDialog();
        ((EditText) dialog.findViewById(R.id.userInputEt)).setText(passphrase);
        // Confirms with the positive button, then idles the main looper so the scanner has reacted
        // before the caller checks its result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConfigActivity configScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity exists, so permission checks made while the scanner is set
        // up already see it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    @Test
    public void aPlainConfigurationCodeFillsTheLogInScreen() throws Exception {
        ConfigActivity config = configScreen();
        CameraScanActivity scanner = openScanner(config);

        // An all-zero frame is uniformly dark and holds no code, so the scanner must keep running.
        showFrame(scanner, new byte[WIDTH * HEIGHT]);
        assertFalse(scanner.isFinishing());

        showFrame(scanner, previewFrame(CONFIG));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The result data is null, so the fields checked below can only come from what the scanner
        // stored, not from the result intent.
        shadowOf(config).receiveResult(shadowOf(config).peekNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("alice", ((EditText) config.findViewById(R.id.login)).getText().toString());
        assertEquals("alice-secret", ((EditText) config.findViewById(R.id.password)).getText().toString());
        assertEquals("http://127.0.0.1:8089", ((EditText) config.findViewById(R.id.privateURL)).getText().toString());
        assertEquals("http://localhost:8089", ((EditText) config.findViewById(R.id.publicURL)).getText().toString());
    }

    @Test
    public void anEncryptedCodeIsOpenedWithItsPassphraseOnly() throws Exception {
        ConfigActivity config = configScreen();
        // One encrypted frame is shown to two scanners; only the typed passphrase differs.
        byte[] frame = previewFrame(encrypt(CONFIG, "passphrase"));

        CameraScanActivity wrong = openScanner(config);
        showFrame(wrong, frame);
        typePassphrase(wrong, "guess");
        // A wrong passphrase still ends the scan, but as cancelled.
        assertTrue(wrong.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
        // The wrong attempt runs first, so a null login here shows it stored nothing in the shared
        // configuration.
        assertNull(MyIcContext.getConfiguration().getApplicationData().getLogin());

        // A second press of the same button starts a fresh scanner.
        CameraScanActivity right = openScanner(config);
        showFrame(right, frame);
        typePassphrase(right, "passphrase");
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        assertEquals("alice", MyIcContext.getConfiguration().getApplicationData().getLogin());
        assertEquals("http://127.0.0.1:8089", MyIcContext.getConfiguration().getUserPreferences().getPrivateUrl());
    }
}
