/*
 * Shows a form for the public and private server URLs and a login and password, which the user
 * types or refills after a camera QR scan, and stores them in the shared configuration reached
 * through MyIcContext. An error flag and string resource id are read from application data on
 * create, can be overridden by an intent extra, and decide on start whether the authorization
 * message shows. Saving checks the URLs, then the credentials, wipes persisted data if a URL or
 * the login changed, and persists settings. It then either runs a device identity action when
 * logged in or broadcasts a saved event. Back broadcasts a cancel event, and every pause persists
 * the fields.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import androidx.activity.result.contract.ActivityResultContracts;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.user.ErrorMessage;
import com.lorrero.ics_frk.user.ErrorMessageInfo;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.camera.CameraScanActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigActivity extends AbstractMyICActivity {

    /**
     * Dialog ids, each paired with its builder in initBeforeCreate and later shown through
     * showRegisteredDialog.
     */
    private static final int ERROR_INVALID_PRIVATE_URL = 1;

    private static final int ERROR_INVALID_PUBLIC_URL = 2;

    private static final int ERROR_EMPTY_URLS = 3;

    private static final int ERROR_MISSING_CREDENTIALS = 4;

    private static final int ERROR_CAMERA_PERMISSION = 5;

    private EditText publicUrlField;

    private EditText privateUrlField;

    private EditText loginField;

    private EditText passwordField;

    private TextView authorizationMessageView;

    /**
     * Error state: seeded in onCreate, overridden by the intent extra in populateFields, reset on
     * a successful save and written back by persistSettings.
     */
    private boolean hasErrorMessage = false;
    private int errorMessageResId = 0;

    /**
     * Intent extra key; its mere presence marks an error, and its int value is the string resource
     * shown.
     */
    public static final String ERROR_MSG_RES_ID = "errorMsg_ResId";

    @Override
    protected void initBeforeCreate() {
        registerDialog(ERROR_INVALID_PRIVATE_URL, new MyICDialogBuilder(R.string.config_error_dialog_title, R.string.config_error_invalid_private));
        registerDialog(ERROR_INVALID_PUBLIC_URL, new MyICDialogBuilder(R.string.config_error_dialog_title, R.string.config_error_invalid_public));
        registerDialog(ERROR_EMPTY_URLS, new MyICDialogBuilder(R.string.config_error_dialog_title, R.string.config_error_invalid_empty));
        registerDialog(ERROR_MISSING_CREDENTIALS, new MyICDialogBuilder(R.string.config_error_dialog_title, R.string.config_error_invalid_missing));
        // The camera permission dialog cannot be cancelled, so only its OK button closes it.
        registerDialog(ERROR_CAMERA_PERMISSION, new IDialogBuilder() {
            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildPermissionDialog(builder);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoggerHolder.getLogger().userAction("Display URL Config Activity");

        super.onCreate(savedInstanceState);

        // Read before populateFields runs so that an error extra on the intent can replace these
        // values.
        final ErrorMessageInfo errorMessageInfo = MyIcContext.getConfiguration().getApplicationData().getErrorMessageInfo();
        hasErrorMessage = errorMessageInfo.isDisplayErrorMsg();
        errorMessageResId = errorMessageInfo.getErrorMessageId();

        setContentView(R.layout.url_config_activity);

        publicUrlField = (EditText) findViewById(R.id.publicURL);
        privateUrlField = (EditText) findViewById(R.id.privateURL);
        loginField = (EditText) findViewById(R.id.login);
        passwordField = (EditText) findViewById(R.id.password);
        authorizationMessageView = (TextView) findViewById(R.id.authorization_message);

        Button saveConfigButton = (Button) findViewById(R.id.configSaveButton);
        saveConfigButton.setOnClickListener(view -> {
            saveConfig();
        });

        Button scanQrCodeButton = (Button) findViewById(R.id.scanQRCodeButton);
        scanQrCodeButton.setOnClickListener(view -> {
            // If the camera permission is granted the scanner opens; otherwise the registered
            // permission dialog is shown.
            requestPermissionWithFallback(Manifest.permission.CAMERA, () -> openCameraScan(),
                    () -> showRegisteredDialog(ERROR_CAMERA_PERMISSION)
            );
        });

        // set default values
        populateFields();
    }

    private void saveConfig() {
        LoggerHolder.getLogger().userAction("Save pressed");
        // The && means credentials are checked only once both URLs pass, so at most one error
        // dialog appears per press.
        if (validateUrls() && validateCredentials()) {
            LoggerHolder.getLogger().userAction("Saving valid URLs");
            LoggerHolder.getLogger().userAction("ICE private = " + privateUrlField.getText());
            LoggerHolder.getLogger().userAction("ICE public = " + publicUrlField.getText());
            // Must run before persistSettings, because it compares stored values with the fields;
            // once they are saved they would always match.
            clearDataIfChanged();
            // Cleared before persisting so the stored ErrorMessage no longer asks for an error to
            // be shown.
            hasErrorMessage = false;
            errorMessageResId = 0;
            persistSettings();
            if (getInfrastructure().isLoggedIn()) {
                final IDeviceIdentity deviceIdentity = getInfrastructure().getActionManager().createDeviceIdentity();
                // The login field is passed as the phone number and the password field as the
                // device id.
                deviceIdentity.setPhoneNumber(loginField.getText().toString());
                deviceIdentity.setDeviceId(passwordField.getText().toString());
                deviceIdentity.execute();
            } else {
                Intent intent = new Intent("act_myic2_config_saved");
                intent.setPackage("com.lorrero.myic.opentouch");
                sendBroadcast(intent);
            }
            finish();
        }
    }

    private void populateFields() {
        publicUrlField.setText(MyIcContext.getConfiguration().getUserPreferences().getPublicUrl());
        privateUrlField.setText(MyIcContext.getConfiguration().getUserPreferences().getPrivateUrl());
        loginField.setText(MyIcContext.getConfiguration().getApplicationData().getLogin());
        passwordField.setText(MyIcContext.getConfiguration().getApplicationData().getPassword());

        Intent intent = getIntent();
        if (intent.hasExtra(ERROR_MSG_RES_ID)) {
            hasErrorMessage = true;
            errorMessageResId = intent.getIntExtra(ERROR_MSG_RES_ID, 0);
            String action = intent.getAction();
            // A failed authentication keeps the login and clears only the password; any other
            // action clears both, sizes the message like the URL field and focuses the login.
            if ("act_myic2_login_authentication_failed".equals(action)) {
                passwordField.setText(null);
            } else {
                loginField.setText(null);
                passwordField.setText(null);
                authorizationMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, publicUrlField.getTextSize());
                loginField.requestFocus();
            }
        }
    }

    private void openCameraScan() {
        Intent intent = new Intent(this, CameraScanActivity.class);
        intent.setPackage("com.lorrero.myic.opentouch");
        resultLauncher.launch(intent);
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Only a successful scan refills the fields from configuration; a cancelled one leaves the
        // typed values alone.
        if (result.getResultCode() == RESULT_OK) {
            // Remove the error extra so that populateFields() keeps the login and password
            getIntent().removeExtra(ERROR_MSG_RES_ID);
            populateFields();
        }
    });

    private boolean validateUrls() {
        final String privateUrl = privateUrlField.getText().toString();
        // Both blank gives the empty dialog; one blank URL is allowed because isUrlInvalid treats
        // an empty field as valid.
        if (StringUtils.isBlank(publicUrlField.getText().toString()) && StringUtils.isBlank(privateUrl)) {
            showRegisteredDialog(ERROR_EMPTY_URLS);
            return false;
        }
        if (isUrlInvalid(publicUrlField)) {
            showRegisteredDialog(ERROR_INVALID_PUBLIC_URL);
            return false;
        }
        if (isUrlInvalid(privateUrlField)) {
            showRegisteredDialog(ERROR_INVALID_PRIVATE_URL);
            return false;
        }
        return true;
    }

    private boolean validateCredentials() {
        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();
        if (StringUtils.isBlank(login) || StringUtils.isBlank(password)) {
            showRegisteredDialog(ERROR_MISSING_CREDENTIALS);
            return false;
        }
        return true;
    }

    private void clearDataIfChanged() {
        String currentPrivateUrl = MyIcContext.getConfiguration().getUserPreferences().getPrivateUrl();
        String currentPublicUrl = MyIcContext.getConfiguration().getUserPreferences().getPublicUrl();
        String currentLogin = MyIcContext.getConfiguration().getApplicationData().getLogin();
        // Data is wiped only when both the stored and the new value are non-empty and differ; e.g.
        // stored private URL "a" with an empty field does not wipe, while "a" against "b" does.
        // The chain stops at the first change found.
        if (!StringUtils.isEmpty(currentPrivateUrl) && !StringUtils.isEmpty(privateUrlField.getText().toString())
                && !currentPrivateUrl.equals(privateUrlField.getText().toString())) {
            Util.removeAllPersistantData();
        } else if (!StringUtils.isEmpty(currentPublicUrl) && !StringUtils.isEmpty(publicUrlField.getText().toString())
                && !currentPublicUrl.equals(publicUrlField.getText().toString())) {
            Util.removeAllPersistantData();
        } else if (!StringUtils.isEmpty(currentLogin) && !StringUtils.isEmpty(loginField.getText().toString())
                && !currentLogin.equals(loginField.getText().toString())) {
            Util.removeAllPersistantData();
        }
    }

    private void persistSettings() {
        // Blank URL fields never overwrite a stored URL, but the login and password are always
        // written, even when empty, since this also runs on every pause.
        if (!privateUrlField.getText().toString().isBlank()) {
            MyIcContext.getConfiguration().getUserPreferences().setPrivateUrl(privateUrlField.getText().toString());
        }
        if (!publicUrlField.getText().toString().isBlank()) {
            MyIcContext.getConfiguration().getUserPreferences().setPublicUrl(publicUrlField.getText().toString());
        }

        ApplicationData data = MyIcContext.getConfiguration().getApplicationData();
        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();
        data.setLogin(login);
        data.setPassword(password);
        // The current error flag and id are stored so that the next onCreate can restore them
        // through getErrorMessageInfo.
        data.setErrorMessage(new ErrorMessage(hasErrorMessage, errorMessageResId));

        boolean saveCredentials = false;
        // Auth credentials are filled only when empty, so a stored auth login stays even when the
        // login field changes; e.g. auth login "u1" with the field set to "u2" keeps "u1".
        if (StringUtils.isEmpty(data.getAuthLogin())) {
            data.setAuthLogin(login);
            saveCredentials = true;
        }
        if (StringUtils.isEmpty(data.getAuthPassword())) {
            data.setAuthPassword(password);
            saveCredentials = true;
        }

        // HTTP credentials are pushed only when at least one auth value was filled just now.
        if (saveCredentials) {
            HttpAuthorizationUtil.setCredentials(data.getAuthLogin(), data.getAuthPassword());
        }
    }

    private void cancelConfig() {
        LoggerHolder.getLogger().userAction("Cancel pressed");
        Intent intent = new Intent("act_myic2_config_canceled");
        intent.setPackage("com.lorrero.myic.opentouch");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts the cancel event and finishes, and the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelConfig();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persisting on pause keeps edits when the scanner opens or the activity finishes without
        // a save.
        this.persistSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate on each start, so the flag reflects the intent extra and any reset
        // made by a save.
        if (hasErrorMessage) {
            showErrorMessage();
        } else {
            hideErrorMessage();
        }
    }

    private void showErrorMessage() {
        // An id of 0 shows nothing and leaves the view's visibility as it is.
        if (errorMessageResId != 0) {
            authorizationMessageView.setText(errorMessageResId);
            authorizationMessageView.setVisibility(View.VISIBLE);
            authorizationMessageView.setTextColor(getResources().getColor(R.color.text_color_error_message));
        }
    }

    private void hideErrorMessage() {
        authorizationMessageView.setVisibility(View.INVISIBLE);
    }

    private boolean isUrlInvalid(EditText urlEdit) {
        String url = urlEdit.getText().toString();
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (!Util.isURL(url)) {
            url = "https://" + url;
            if (!Util.isURL(url)) {
                LoggerHolder.getLogger().warn("UrlEditText", "Entered url is not valid : " + urlEdit.getText().toString());
                return true;
            }
        }
        String path = null;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            return true;
        }
        return !StringUtils.isEmpty(path);
    }

    private Dialog buildPermissionDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.permission_camera_needed);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
