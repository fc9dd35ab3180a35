/*
 * Asks for reverse proxy login credentials for the realm named in the intent. onCreate first
 * schedules a one-minute timeout, then exits early if the application is stopping, broadcasts
 * "act_proxy_login_unauthorized", fills in the stored login and wires the OK button. OK checks the
 * login, stores the credentials when a password was typed, and finishes. Back cancels the prompt
 * with a broadcast. onDestroy drops the pending timeout, so the timeout never runs against a
 * destroyed activity.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.TimeConstants;

public class AskReverseProxyLoginActivity extends AbstractMyICActivity {

    private static final int LOGIN_ERROR_DIALOG_ID = 4;

    private EditText loginField;
    private EditText passwordField;

    private ApplicationData applicationData;

    /**
     * Created during construction on the main thread, so the timeout Runnable runs on the UI
     * thread and may touch views.
     */
    private final Handler timeoutHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LoggerHolder.getLogger().userAction("Display RP Login Activity");
        super.onCreate(savedInstanceState);
        // After one minute the activity closes if the password field is still empty. A
        // typed login alone does not keep it open.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish the activity if the user has not entered a password after one minute
                EditText editTextPwd = (EditText) findViewById(R.id.password);
                // The field is read when the timeout fires, not when it is posted, so any text
                // typed before then keeps the activity open.
                if (StringUtils.isNullOrEmpty(editTextPwd.getText().toString())) {
                    finish();
                }
            }
        }, TimeConstants.ONE_MINUTE);

        if ((MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING)
                || (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED)) {
            // Reject the popup, application is stopping
            LoggerHolder.getLogger().info(AskReverseProxyLoginActivity.class.getSimpleName(),
                    "Application is stopped");
            finish();
            // The timeout posted above is still pending at this point; onDestroy removes it, so it
            // never looks for the password view, which was never inflated.
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            String realm = intent.getStringExtra("realm");
            // A missing or empty realm is shown as an empty string in the authorization message.
            realm = StringUtils.isNullOrEmpty(realm) ? "" : realm;

            sendBroadcast(new Intent("act_proxy_login_unauthorized"));

            setContentView(R.layout.ask_reverse_proxy_login_activity);
            ((TextView) findViewById(R.id.authorization_message)).setText(getString(
                    R.string.authorization_message, realm));

            loginField = (EditText) findViewById(R.id.login);

            passwordField = (EditText) findViewById(R.id.password);

            applicationData = MyIcContext.getConfiguration().getApplicationData();

            final String storedLogin = applicationData.getLogin();

            // Only the login is filled in beforehand; the password field always starts empty.
            if (!StringUtils.isNullOrEmpty(storedLogin)) {
                loginField.setText(storedLogin);
            }

            ((Button) findViewById(R.id.loginOkButton)).setOnClickListener(
                    new Button.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            LoggerHolder.getLogger().userAction("OK pressed");
                            onOkClicked();
                        }

                    });
            getMyICApplication().bringApplicationOnForeground();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls HttpAuthorizationUtil.notifySuccess without setting any credentials, then
            // broadcasts "act_proxy_login_cancel" before the default key handling.
            HttpAuthorizationUtil.notifySuccess();
            Intent broadcast = new Intent("act_proxy_login_cancel");
            broadcast.setPackage("com.lorrero.myic.opentouch");
            sendBroadcast(broadcast);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, which here
        // means the one-minute timeout.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initBeforeCreate() {

        registerDialog(
                LOGIN_ERROR_DIALOG_ID,
                new MyICDialogBuilder(R.string.config_error_dialog_title,
                        R.string.config_error_invalid_missing));
    }

    protected void onOkClicked() {
        LoggerHolder.getLogger().userAction("OK pressed");

        String newLogin = this.loginField.getText().toString();
        String newPass = this.passwordField.getText().toString();

        // A login that is only whitespace counts as missing: the error dialog appears and the
        // activity stays open.
        if (StringUtils.isNullOrBlank(newLogin)) {
            showRegisteredDialog(LOGIN_ERROR_DIALOG_ID);

        } else {
            // A blank password finishes the activity without storing anything. For example, login
            // "user1" with password "  " closes the prompt and leaves the stored data unchanged.
            if (!StringUtils.isNullOrBlank(newPass)) {
                storeCredentials(newLogin, newPass);
            }
            finish();
        }
    }

    private void storeCredentials(String login, String password) {

        applicationData.setLogin(login);

        IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration()
                .getClientManagementConfig();

        // The login is always saved. The password is saved only while the application is not yet
        // STARTED, or when the configuration allows storing it, but it is always handed to
        // HttpAuthorizationUtil.
        if ((MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STARTED)
                || clientManagementConfig.isStorePassword()) {
            applicationData.setPassword(password);
        }

        HttpAuthorizationUtil.setCredentials(login, password);

    }

}
