/*
 * Scans QR codes from the camera and turns them into app configuration. onResume opens the camera
 * and installs a CameraPreview that pushes frames into the preview callback, which decodes them
 * with a zbar ImageScanner. The first decoded symbol stops scanning and goes to handleQrCodeData.
 * Depending on the application state and the text's prefix, the data is parsed as plain otcInfos
 * XML, held for a passphrase dialog and AES-decrypted first, handed to the shared NFC/QR helper as
 * JSON, or rejected with a dialog. The scanning flag, camera and handler are shared by the
 * autofocus loop and the frame callback, and onPause releases the camera that onResume reopens.
 */
package com.lorrero.myicm.gui.activities.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.nfc.NFCAndQRCodeSwitchHelper;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CameraScanActivity extends AbstractMyICActivity {
   private static final String TAG = "CameraScanActivity";
   private Camera camera;
   private Handler handler;
   private ImageScanner imageScanner;
   private CameraPreview cameraPreview;
   /**
    * True while frames should be decoded and autofocus repeated; cleared on the first decoded
    * symbol and on release.
    */
   private boolean scanning = true;
   /**
    * Hex payload of an encrypted code, kept between the scan and the passphrase dialog's OK
    * button.
    */
   private String cryptedQrData;
   private NFCAndQRCodeSwitchHelper nfcAndQRCodeSwitchHelper;
   private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera focusedCamera) {
         // Each finished focus attempt, successful or not, schedules another one a second later,
         // so focus keeps being retried while scanning.
         handler.postDelayed(autoFocusRunnable, 1000L);
      }
   };
   private Runnable autoFocusRunnable = new Runnable() {
      @Override
      public void run() {
         // Checking the flag ends the focus loop once a code is found or the camera is released,
         // so autofocus is not called on a released camera.
         if(scanning) {
            camera.autoFocus(autoFocusCallback);
         }

      }
   };
   private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] frame, Camera previewCamera) {
         // The frame is wrapped as a zbar image of the current preview size, and results are
         // walked only when scanImage returns non-zero.
         Camera.Size previewSize = previewCamera.getParameters().getPreviewSize();
         Image image = new Image(previewSize.width, previewSize.height, "Y800");
         image.setData(frame);
         if(imageScanner.scanImage(image) != 0) {
            Iterator iterator = imageScanner.getResults().iterator();

            while(iterator.hasNext()) {
               Symbol symbol = (Symbol)iterator.next();
               String data = symbol.getData();
               if(data != null) {
                  // Only the first symbol with data is used: scanning stops and the frame callback
                  // is cleared before handling, so later frames cannot start a second handling.
                  scanning = false;
                  camera.setPreviewCallback(null);
                  camera.stopPreview();
                  handleQrCodeData(data);
                  break;
               }
            }
         }

      }
   };
   private static final int IV_LENGTH = 16;
   /**
    * Passphrase bytes are copied into a key of this length, so AES-256 is used.
    */
   private static final int KEY_LENGTH = 32;
   private static final int NIBBLE_BITS = 4;
   private static final int DIALOG_CRYPTED_QRCODE = 1;
   private static final int DIALOG_INVALID_QRCODE = 2;
   private static final int SCANNER_DENSITY = 3;
   private static final int HEX_LETTER_OFFSET = 10;

   /**
    * Builds the passphrase prompt from the prompt_pwd layout; OK decrypts the stored payload with
    * the typed text and Cancel closes the activity.
    */
   private Dialog buildPasswordDialog(AlertDialog.Builder builder) {
      View view = LayoutInflater.from(this).inflate(R.layout.prompt_pwd, null);
      builder.setView(view);
      builder.setTitle(this.getString(R.string.Crypted_QRCode));
      builder.setMessage(this.getString(R.string.give_QRCode_Passphrase));
      final EditText userInput = (EditText)view.findViewById(R.id.userInputEt);
      // The keyboard request is posted to the field's queue so it runs after the focus change is
      // applied; the listener is set before requestFocus so that call triggers it.
      userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View focusedView, boolean hasFocus) {
            userInput.post(new Runnable() {
               @Override
               public void run() {
                  ((InputMethodManager)getSystemService("input_method")).showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
               }
            });
         }
      });
      userInput.requestFocus();
      builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            String passphrase = userInput.getText().toString();
            LoggerHolder.getLogger().verbose("CameraScanActivity", "Password given");
            decryptAndParseQrCode(cryptedQrData, passphrase);
         }
      });
      builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            finish();
         }
      });
      return builder.create();
   }

   private Dialog buildInvalidQrCodeDialog(AlertDialog.Builder builder) {
      builder.setTitle("QrCode information");
      builder.setMessage("It is not a valid QRCODE");
      builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            finish();
         }
      });
      return builder.create();
   }

   /**
    * Decrypts with AES in CBC mode using the given key, a zero IV and no padding, so the input
    * length must be a multiple of 16 or doFinal throws, which the caller catches.
    */
   private byte[] aesDecrypt(byte[] keyBytes, byte[] encrypted) throws Exception {
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
      byte[] iv = new byte[IV_LENGTH];
      Arrays.fill(iv, (byte)0);
      IvParameterSpec ivSpec = new IvParameterSpec(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      return cipher.doFinal(encrypted);
   }

   private void decryptAndParseQrCode(String encryptedHex, String passphrase) {
      // The passphrase, zero-padded to 32 bytes, is the AES key
      byte[] key = new byte[KEY_LENGTH];

      // Copies at most 32 bytes of the passphrase's default-charset encoding; e.g. "abc" gives key
      // bytes 97, 98, 99 followed by 29 zeros, and longer passphrases are cut at 32 bytes.
      for(int i = 0; i < passphrase.getBytes().length && i < key.length; ++i) {
         key[i] = passphrase.getBytes()[i];
      }

      try {
         byte[] encrypted = this.hexStringToBytes(encryptedHex);
         // An odd-length payload yields null and the method returns without a message and without
         // finishing.
         if(encrypted == null) {
            return;
         }

         byte[] decrypted = this.aesDecrypt(key, encrypted);
         String xml = new String(decrypted, "iso-8859-1");
         // Without padding a wrong key does not make decryption fail, it just yields unreadable
         // bytes, so the expected root tag is what detects a wrong passphrase.
         if(StringUtils.isEmpty(xml) || !xml.startsWith("<otcInfos>")) {
            LoggerHolder.getLogger().warn("CameraScanActivity", "Wrong Pass-Phrase given for QRCode");
            Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_LONG).show();
            this.finish();
            return;
         }

         this.parseXmlQrCode(xml);
      } catch (Exception e) {
         LoggerHolder.getLogger().warn("CameraScanActivity", "Exception while decrypting QRCode ; " + e.getMessage());
         this.finish();
      }

   }

   /**
    * Converts two characters per byte, e.g. "1F" gives 31; odd-length input returns null and
    * characters that are not hex digits count as 0.
    */
   private byte[] hexStringToBytes(String hex) {
      if(hex.length() % 2 != 0) {
         LoggerHolder.getLogger().warn("CameraScanActivity", "Wrong Encrypted Data Size ; should be multiple of 2");
         return null;
      } else {
         byte[] bytes = new byte[hex.length() / 2];

         for(int i = 0; i < hex.length(); i += 2) {
            byte value = this.hexPairToByte(hex.charAt(i), hex.charAt(i + 1));
            bytes[i / 2] = value;
         }

         return bytes;
      }
   }

   /**
    * Returns null instead of throwing when the camera cannot be opened; onResume checks for that.
    */
   public static Camera openCamera() {
      Camera camera = null;

      try {
         camera = Camera.open();
      } catch (Exception e) {
         LoggerHolder.getLogger().warn("CameraScanActivity", "Exception while opening Camera ; " + e.getMessage());
      }

      return camera;
   }

   private byte hexPairToByte(char high, char low) {
      // The high nibble is shifted left 4 bits and OR'd with the low one: 'a','5' gives 10<<4 | 5
      // = 165, stored as byte -91.
      return (byte)(this.hexCharToNibble(high) << NIBBLE_BITS | this.hexCharToNibble(low));
   }

   private byte hexCharToNibble(char c) {
      byte nibble;
      // Accepts '0'-'9', 'a'-'f' and 'A'-'F'; the letters map to 10-15, anything else to 0.
      if(c >= 48 && c <= 57) {
         nibble = (byte)(c - 48);
      } else if(c >= 97 && c <= 102) {
         nibble = (byte)(c - 97 + HEX_LETTER_OFFSET);
      } else if(c >= 65 && c <= 70) {
         nibble = (byte)(c - 65 + HEX_LETTER_OFFSET);
      } else {
         nibble = 0;
      }

      return nibble;
   }

   private void handleQrCodeData(String data) {
      LoggerHolder.getLogger().verbose("CameraScanActivity", "getQrCodeData: " + data);
      // XML codes, plain or encrypted, are accepted only while the application is not STARTED, and
      // JSON codes with a "DI" key only while it is STARTED; anything else shows the invalid-code
      // dialog.
      boolean notStarted = MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STARTED;
      if(notStarted && data.startsWith("<otcInfos>")) {
         this.parseXmlQrCode(data);
      } else if(notStarted && data.startsWith("<otcInfosCrypted>")) {
         this.cryptedQrData = data;
         // Stripping both tags leaves just the hex payload, e.g.
         // "<otcInfosCrypted>0A1B</otcInfosCrypted>" becomes "0A1B".
         this.cryptedQrData = this.cryptedQrData.replace("<otcInfosCrypted>", "");
         this.cryptedQrData = this.cryptedQrData.replace("</otcInfosCrypted>", "");
         this.showRegisteredDialog(DIALOG_CRYPTED_QRCODE);
      } else if(!notStarted && data.startsWith("{") && data.contains("\"DI\"")) {
         this.parseJsonQrCode(data);
      } else {
         this.showRegisteredDialog(DIALOG_INVALID_QRCODE);
      }

   }

   private void parseJsonQrCode(String json) {
      try {
         this.nfcAndQRCodeSwitchHelper.parseJson(json, false);
         // The camera is released here only on success; on failure the dialog's OK finishes the
         // activity and onPause releases it.
         this.releaseCamera();
         this.finish();
      } catch (Exception e) {
         LoggerHolder.getLogger().warn("CameraScanActivity", "Exception while parsing QRCode JSON Data ; " + e.getMessage());
         this.showRegisteredDialog(DIALOG_INVALID_QRCODE);
      }

   }

   private void parseXmlQrCode(String xml) {
      // Persisted data is cleared before parsing, so a parse that fails partway has already
      // cleared it and may have stored some fields.
      Util.removeAllPersistantData();
      UserAttributes userPreferences = MyIcContext.getConfiguration().getUserPreferences();
      ApplicationData applicationData = MyIcContext.getConfiguration().getApplicationData();
      OtcInfosXmlParser parser = new OtcInfosXmlParser(userPreferences, applicationData);

      try {
         parser.parseOtcStream(new ByteArrayInputStream(xml.getBytes()));
         // RESULT_OK is set only after a successful parse.
         this.setResult(RESULT_OK);
         this.finish();
      } catch (Exception e) {
         LoggerHolder.getLogger().warn("CameraScanActivity", "Exception while parsing QRCode xml Data ; " + e.getMessage());
         this.showRegisteredDialog(DIALOG_INVALID_QRCODE);
      }

   }

   /**
    * Clearing the flag and preview callback stops the focus loop and frame decoding, and unhooking
    * the preview from its holder keeps later surface events from using the released camera; the
    * null check lets repeated calls do nothing.
    */
   private void releaseCamera() {
      if(this.camera != null) {
         this.scanning = false;
         this.camera.setPreviewCallback(null);
         this.cameraPreview.getHolder().removeCallback(this.cameraPreview);
         this.camera.release();
         this.camera = null;
      }

   }

   @Override
   protected void initBeforeCreate() {
      // The invalid-code dialog can be cancelled, while the passphrase dialog cannot, so the user
      // must pick OK or Cancel there.
      this.registerDialog(DIALOG_INVALID_QRCODE, new IDialogBuilder() {
         @Override
         public Dialog createDialog(AlertDialog.Builder builder) {
            return CameraScanActivity.this.buildInvalidQrCodeDialog(builder);
         }

         @Override
         public boolean isCancelable() {
            return true;
         }
      });
      this.registerDialog(DIALOG_CRYPTED_QRCODE, new IDialogBuilder() {
         @Override
         public Dialog createDialog(AlertDialog.Builder builder) {
            return CameraScanActivity.this.buildPasswordDialog(builder);
         }

         @Override
         public boolean isCancelable() {
            return false;
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.handler = new Handler();
      this.nfcAndQRCodeSwitchHelper = this.getMyICApplication().getNfcAndQRCodeSwitchHelper();
      this.setContentView(R.layout.camera_scan_qrcode);
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.tool_bar));
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.imageScanner = new ImageScanner();
      this.imageScanner.setConfig(0, 256, SCANNER_DENSITY);
      this.imageScanner.setConfig(0, 257, SCANNER_DENSITY);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case android.R.id.home:
         this.finish();
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onPause() {
      super.onPause();
      this.releaseCamera();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The camera is reopened on every resume because onPause releases it.
      this.camera = openCamera();
      if(this.camera == null) {
         Toast.makeText(this, this.getString(R.string.camera_access_error), Toast.LENGTH_SHORT).show();
         this.finish();
      } else {
         this.scanning = true;
         try {
            FrameLayout previewLayout = (FrameLayout)this.findViewById(R.id.cameraPreview);
            // Any preview from an earlier resume is removed first so only one surface is bound to
            // the new camera.
            if(this.cameraPreview != null) {
               previewLayout.removeView(this.cameraPreview);
            }
            // Adding the view creates its surface, whose callbacks start the preview, frame
            // decoding and the first autofocus.
            this.cameraPreview = new CameraPreview(this, this.camera, this.previewCallback, this.autoFocusCallback);
            previewLayout.addView(this.cameraPreview);
         } catch (Exception e) {
            LoggerHolder.getLogger().warn("CameraScanActivity", "Exception ; " + e.getMessage());
         }

      }
   }
}
