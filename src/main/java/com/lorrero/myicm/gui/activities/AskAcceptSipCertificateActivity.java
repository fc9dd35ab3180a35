/*
 * Shows the single SIP certificate carried in the intent extra "sipCertificate" and reports the
 * user's choice as a broadcast limited to the app package. Accepting sends
 * "act_sip_certificate_accepted" and rejecting, or pressing back, sends
 * "act_sip_certificate_rejected". Both broadcasts carry the same certificate object as an extra.
 * No validity check is made here, and the layout and buttons are always set up.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.sip.SipCertificate;
import com.lorrero.myic.opentouch.views.CertificateListitemControl;

/**
 * Activity allowing to accept a Trusted Certificate when a SIP Certificate is retrieved.
 */
public class AskAcceptSipCertificateActivity extends AbstractMyICActivity {

    /**
     * Stays null when the extra is absent; the list is then empty, and the broadcasts still go out
     * with a null extra.
     */
    private SipCertificate sipCertificate;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoggerHolder.getLogger().userAction("Display Sip Certificate Activity");

        super.onCreate(savedInstanceState);

        if ((MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING)
                || (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED)) {
            // Reject the popup, application is stopping
            LoggerHolder.getLogger().info(AskAcceptSipCertificateActivity.class.getSimpleName(),
                    "Application is stopped");
            finish();
        }

        // Runs even when the application is stopping, because the finish call above does not
        // return from onCreate.
        setContentView(R.layout.ask_accept_certificate_activity);
        setTitle(R.string.certificate_accept_title);

        if ((getIntent() != null) && (getIntent().getSerializableExtra("sipCertificate") != null)) {
            sipCertificate = (SipCertificate) getIntent().getSerializableExtra("sipCertificate");
        }

        final ListView certListView = ((ListView) findViewById(R.id.certificate_list));
        certListView.setAdapter(new SipCertificateAdapter());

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

        // Brings the application to the front so that the prompt can be seen.
        getMyICApplication().bringApplicationOnForeground();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the rejected broadcast but does not finish here; closing is left to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRejectedBroadcast();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acceptance only sends the broadcast with the certificate attached; nothing is stored in this
     * activity.
     */
    private void acceptCertificate() {
        LoggerHolder.getLogger().userAction("User accepts certificate");

        Intent broadcast = new Intent("act_sip_certificate_accepted");
        broadcast.putExtra("sipCertificate", sipCertificate);
        broadcast.setPackage("com.lorrero.myic.opentouch");
        sendBroadcast(broadcast);

        finish();
    }

    private void rejectCertificate() {
        LoggerHolder.getLogger().userAction("User rejects certificate");

        sendRejectedBroadcast();
        finish();
    }

    private void sendRejectedBroadcast() {
        Intent broadcast = new Intent("act_sip_certificate_rejected");
        broadcast.setPackage("com.lorrero.myic.opentouch");
        broadcast.putExtra("sipCertificate", sipCertificate);
        sendBroadcast(broadcast);
    }

    class SipCertificateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is 1 or 0; getItem and getView ignore the position and always use the one
            // certificate.
            return (sipCertificate != null) ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return sipCertificate;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CertificateListitemControl c = new CertificateListitemControl(getContext());
            c.setCertificate(sipCertificate, position);
            return c;
        }

    }
}
