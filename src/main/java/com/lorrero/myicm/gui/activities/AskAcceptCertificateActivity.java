/*
 * Shows the X509 certificates passed in the launching intent and lets the user trust or reject
 * them. onCreate broadcasts that a certificate is unknown, checks each certificate's validity at
 * most once, then fills the list and wires the accept and reject buttons; if the check throws, a
 * non-cancelable invalid-certificate dialog appears instead of the buttons. Accepting hands the
 * array to SSLUtil.addTrustedCertificate. Rejecting, the back key and the invalid dialog's OK each
 * call SSLUtil.notifyListeners and send a broadcast limited to the app package. The certificates
 * array is the state that the adapter and every action share.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.views.CertificateListitemControl;
import com.lorrero.ssl.util.SSLInitException;
import com.lorrero.ssl.util.SSLUtil;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Activity allowing to accept a Trusted Certificate.
 */
public class AskAcceptCertificateActivity extends AbstractMyICActivity {
    /**
     * The same id ties each builder registered in initBeforeCreate to its later
     * showRegisteredDialog call.
     */
    private static final int IMPORT_FAILED_DIALOG_ID = 813986;
    private static final int INVALID_CERTIFICATE_DIALOG_ID = 813987;

    /**
     * Filled from the intent extra in onCreate; if the extra is absent it stays null and the
     * activity finishes.
     */
    private X509Certificate[] certificates;

    /**
     * Saved under "m_invalide" and restored in onCreate. It turns false once the check has run,
     * whether the check passed or threw, so a recreated activity does not run the check again.
     */
    private boolean needsValidityCheck = true;

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrero.myicm.gui.activities.AbstractMyICActivity#initBeforeCreate()
     */
    @Override
    protected void initBeforeCreate() {

        // Both builders return false from isCancelable, so the dialog can only be left through its
        // OK button, whose handler broadcasts and finishes.
        registerDialog(IMPORT_FAILED_DIALOG_ID, new IDialogBuilder() {

            @Override
            public Dialog createDialog(AlertDialog.Builder alertDialogBuilder) {
                return buildImportFailedDialog(alertDialogBuilder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });

        registerDialog(INVALID_CERTIFICATE_DIALOG_ID, new IDialogBuilder() {

            @Override
            public Dialog createDialog(AlertDialog.Builder alertDialogBuilder) {
                return buildInvalidCertificateDialog(alertDialogBuilder);
            }

            @Override
            public boolean isCancelable() {
                return false;
            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Logged before super.onCreate, so the user action is recorded even if the activity
        // finishes straight away.
        LoggerHolder.getLogger().userAction("Display Certificate Activity");
        super.onCreate(savedInstanceState);

            
        if ((MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING)
                || (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED)) {
            // Reject the popup, application is stopping
            LoggerHolder.getLogger().info(AskAcceptCertificateActivity.class.getSimpleName(),
                    "Application is stopped");
            finish();
        }
        // containsKey keeps the default of true on a first launch, when no saved state has the
        // key.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("m_invalide"))) {
            needsValidityCheck = savedInstanceState.getBoolean("m_invalide");
        }
        Intent intent = getIntent();

        // The extra is cast without a check to List<X509Certificate>; the activity relies on the
        // sender putting a list of that type there.
        if ((intent != null) && (intent.getSerializableExtra("certificates") != null)) {

            List<X509Certificate> listCertificate = (List<X509Certificate>) intent
                    .getSerializableExtra("certificates");

            // Copied into a fixed array, which the adapter indexes by position and the SSLUtil
            // calls take as a whole.
            certificates = listCertificate.toArray(new X509Certificate[listCertificate.size()]);

            // Sent before the validity check, so the unknown-certificate broadcast goes out
            // whether or not the certificates turn out to be valid.
            Intent broadcastIntent = new Intent("act_certificate_unknown");
            broadcastIntent.setPackage("com.lorrero.myic.opentouch");
            sendBroadcast(broadcastIntent);
            try {

                // checkValidity throws when the current date is outside a certificate's validity
                // period. The first failure jumps to the catch block and skips the layout and
                // button setup.
                if (needsValidityCheck) {
                    for (X509Certificate cert : certificates) {
                        cert.checkValidity();
                    }

                    // Cleared only after every certificate has passed, so a partial pass leaves it
                    // true until the catch block clears it.
                    needsValidityCheck = false;
                }

                setContentView(R.layout.ask_accept_certificate_activity);

                setTitle(R.string.certificate_accept_title);

                final ListView certListView = ((ListView) findViewById(R.id.certificate_list));
                certListView.setAdapter(new CertificateListAdapter());

                ((Button) findViewById(R.id.acceptButton)).setOnClickListener(
                        new Button.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                acceptCertificate();
                            }

                        });

                ((Button) findViewById(R.id.rejectButton)).setOnClickListener(
                        new Button.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rejectCertificate();
                            }

                        });
            } catch (Exception e) {
                // Any exception in the try block lands here, including one from layout setup, and
                // the user sees the invalid-certificate dialog.
                needsValidityCheck = false;
                LoggerHolder.getLogger().info(AskAcceptCertificateActivity.class.getSimpleName(),
                        "certificate is invalid for reason: " + e.getMessage());
                showRegisteredDialog(INVALID_CERTIFICATE_DIALOG_ID);
            }
            // Runs on both the valid path and the invalid path, so the prompt or the error dialog
            // comes to the front either way.
            getMyICApplication().bringApplicationOnForeground();

        } else {
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("m_invalide", needsValidityCheck);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a rejection: listeners are notified and the rejected broadcast goes out,
        // then the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SSLUtil.notifyListeners(certificates);

            Intent broadcast = new Intent("act_certificate_rejected");
            broadcast.setPackage("com.lorrero.myic.opentouch");
            sendBroadcast(broadcast);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * OK here only broadcasts the import failure and finishes; unlike the invalid-certificate
     * dialog, it does not call SSLUtil.notifyListeners.
     */
    private Dialog buildImportFailedDialog(AlertDialog.Builder alertDialogBuilder) {
        alertDialogBuilder.setTitle(R.string.certificate_error_dialog_title);
        alertDialogBuilder.setMessage(R.string.certificate_error_message);
        alertDialogBuilder.setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent broadcast = new Intent("act_certificate_import_failed");
                broadcast.setPackage("com.lorrero.myic.opentouch");
                sendBroadcast(broadcast);
                finish();
            }
        });
        return alertDialogBuilder.create();

    }

    private Dialog buildInvalidCertificateDialog(AlertDialog.Builder alertDialogBuilder) {
        alertDialogBuilder.setTitle(R.string.certificate_error_dialog_title);
        alertDialogBuilder.setMessage(R.string.certificate_invalid_error_message);
        alertDialogBuilder.setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SSLUtil.notifyListeners(certificates);
                Intent broadcast = new Intent("act_certificate_invalid");
                broadcast.setPackage("com.lorrero.myic.opentouch");
                sendBroadcast(broadcast);
                finish();
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * On success the activity just finishes, with no broadcast. On SSLInitException it stays open
     * behind the import-failed dialog, whose OK then finishes it.
     */
    private void acceptCertificate() {
        LoggerHolder.getLogger().userAction("User accepts certificate");

        try {
            SSLUtil.addTrustedCertificate(certificates);
            finish();
        } catch (SSLInitException e) {
            showRegisteredDialog(AskAcceptCertificateActivity.IMPORT_FAILED_DIALOG_ID);
        }
    }

    protected void rejectCertificate() {
        LoggerHolder.getLogger().userAction("User rejects certificate");
        SSLUtil.notifyListeners(certificates);
        Intent broadcast = new Intent("act_certificate_rejected");
        broadcast.setPackage("com.lorrero.myic.opentouch");
        sendBroadcast(broadcast);
        finish();
    }

    /**
     * One row per certificate. getItemId is the position, and getView builds a new row control on
     * each call, passing the position along with the certificate.
     */
    class CertificateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return certificates.length;
        }

        @Override
        public Object getItem(int position) {
            return certificates[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CertificateListitemControl cert = new CertificateListitemControl(getContext());
            cert.setCertificate(certificates[position], position);
            return cert;
        }

    }
}
