/*
 * Handles an NFC tag scan, then closes itself at once without showing any screen of its own. The
 * intent is processed only when the application has started and the NFC/QR helper exists. It joins
 * the payloads of every MIME record of the expected type across all NDEF messages into one string.
 * It then hands that string to the helper as JSON, as key-value text, or both, depending on its
 * content.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.widget.Toast;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;

import java.util.Arrays;

public class NFCReaderActivity extends AbstractMyICActivity {

  private static final String LOG_TAG = "NFCReaderActivity";
  /**
   * Only records of type TNF_MIME_MEDIA whose type bytes equal this string are read.
   */
  private static final String NFC_MIME_TYPE = "application/omnipcx1";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyIcContext.ApplicationState applicationState = MyIcContext.getApplicationState();
    // Before the application has started, or while the helper is missing, the tag is ignored and
    // the activity just closes.
    if (applicationState == MyIcContext.ApplicationState.STARTED
        && getMyICApplication().getNfcAndQRCodeSwitchHelper() != null) {

      processNfcIntent(getIntent());
    }
    // finish runs in every case, so the activity never stays on screen.
    finish();
  }

  private void processNfcIntent(Intent intent) {
    // Parse the intent
    Parcelable[] parcelables = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    // If a session exists and data were received
    if (parcelables != null && getInfrastructure().isLoggedIn()) {
      // The 500 ms vibration confirms that data was read before it is parsed.
      v.vibrate(500);
      // Payloads of all matching records are appended in message and record order, so data split
      // over several records is joined into one string.
      String result = "";
      try {
        for (int i = 0; i < parcelables.length; i++) {
          NdefRecord[] ndefRecords = ((NdefMessage) parcelables[i]).getRecords();
          for (int j = 0; j < ndefRecords.length; j++) {
            if (ndefRecords[j].getTnf() == NdefRecord.TNF_MIME_MEDIA
                && Arrays.equals(ndefRecords[j].getType(), NFC_MIME_TYPE.getBytes())) {
              // The payload bytes are decoded with the platform default charset.
              result += new String(ndefRecords[j].getPayload());
            }
          }
        }
        // Text that starts with "{" and contains the "DI" key is passed to the JSON parser.
        if (result.startsWith("{") && result.contains("\"DI\"")) {
          getMyICApplication().getNfcAndQRCodeSwitchHelper()
              .parseJson(result, true);
        }
        // The key-value check is independent of the JSON one, so text matching both tests is
        // passed to both parsers.
        if (result.contains(";User=")) {
          getMyICApplication().getNfcAndQRCodeSwitchHelper()
              .parseKeyValue(result);
        }
      } catch (Exception e) {
        LoggerHolder.getLogger().error(LOG_TAG, "Impossible to read NFC content", e);
      }
    } else {
      // When there is no NDEF data, or the user is not logged in, the failure is logged and a
      // short toast is shown.
      LoggerHolder.getLogger().error(LOG_TAG,
          "No data received or session not started");
      Toast.makeText(NFCReaderActivity.this, R.string.service_unavailable, Toast.LENGTH_SHORT)
          .show();
    }
  }
}
