package com.lorrero.myicm.gui.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.StringUtils;

/**
 * Activity allowing to upgrade the application, if one is available.
 */
public class ApplicationUpgradeActivity extends AbstractMyICActivity {

    private final static String TAG = "ApplicationUpgradeActivity";
    
    /** The progress bar displayed when a download is in progress. */
    private ProgressBar progressBar;
    
    /**
     * Yes and No are always enabled or disabled together, so one boolean under this key saves the
     * state of both across recreation.
     */
    private Button yesButton;
    private Button noButton;
    private final String buttonStateKey = "ButtonState";

    /** True if a download request is currently pending. */
    private boolean downloading = false;
    
    private static final int DOWNLOAD_ERROR_DIALOG_ID = 456;

    /**
     * Restore saved button states.
     * 
     * @param savedInstanceState
     *            the saved state.
     */
    private void restoreButtonState(Bundle savedInstanceState) {
        // With no saved state the buttons and progress bar keep their onCreate state. A missing
        // key reads as false, which disables both buttons.
        if (savedInstanceState != null) {
            final boolean buttonState = savedInstanceState.getBoolean(buttonStateKey);
            if (yesButton != null) {
                yesButton.setEnabled(buttonState);
            }
            if (noButton != null) {
                noButton.setEnabled(buttonState);
            }
            // A false state means Yes was already pressed, so the progress bar is shown again to
            // match.
            if (!buttonState && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_upgrade_activity);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        // Hidden until a download is requested; restoreButtonState may show it again on
        // recreation.
        progressBar.setVisibility(View.INVISIBLE);

        final IClientManagementConfig clientConfig = MyIcContext.getConfiguration()
                .getClientManagementConfig();

        final String currentVersion = Util.getMyICVersion(getApplicationContext());
        final String availableVersion = clientConfig.getAppVersionUrl();

        final TextView currentVersionView = (TextView) findViewById(R.id.LabelCurrentValue);
        currentVersionView.setText(currentVersion);

        final TextView availableVersionView = (TextView) findViewById(R.id.LabelAvailableValue);
        availableVersionView.setText(availableVersion);

        yesButton = (Button) findViewById(R.id.YesButton);
        noButton = (Button) findViewById(R.id.NoButton);
        
        yesButton.setOnClickListener((View view) -> onYesClicked(view));
    
        noButton.setOnClickListener((View view) -> onNoClicked(view));

        // Must run after the buttons and progress bar are looked up; otherwise the null checks
        // skip them and nothing is restored.
        restoreButtonState(savedInstanceState);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only Yes is saved because No always has the same enabled state.
        if (yesButton != null) {
            outState.putBoolean(buttonStateKey, yesButton.isEnabled());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrero.myicm.gui.activities.AbstractMyICActivity#initBeforeCreate()
     */
    @Override
    protected void initBeforeCreate() {
        LoggerHolder.getLogger().info(TAG, ">registerDialogBuilders");
        // The dialog's handler broadcasts update-in-progress and finishes, so dismissing the error
        // also closes this activity.
        registerDialog(DOWNLOAD_ERROR_DIALOG_ID, new MyICDialogBuilder(R.string.config_version_update,
                R.string.download_apk_failure, this::onDownloadErrorDismissed));
    }

    /**
     * Action on OK from the download error dialog: broadcasts that the upgrade is in progress and
     * finishes the activity.
     * 
     * @param dialogInterface
     *            the DialogInterface
     * @param i
     *            the clicked button id.
     */
    private void onDownloadErrorDismissed(DialogInterface dialogInterface, int i) {
        sendUpdateInProgressBroadcast();

    }

    private void showDownloadError() {
        // Clearing the flag lets Back work again. The progress bar stays visible, so Back then
        // broadcasts update-in-progress rather than declining the upgrade.
        downloading = false;
        showRegisteredDialog(DOWNLOAD_ERROR_DIALOG_ID);
    }

    /**
     * Initiates a download of a application upgrade by opening the download link in a browser.
     */
    private void startDownload() {
        progressBar.setVisibility(View.VISIBLE);
        // This stays true after the browser opens, so Back is ignored from then on.
        downloading = true;

        IClientManagementConfig clientConfig = MyIcContext.getConfiguration()
                .getClientManagementConfig();

        // The private URL is the default. The public URL replaces it only on a public network and
        // only when it is non-empty.
        String url = clientConfig.getAppFilePrivateUrl();

        if (MyIcContext.getInfrastructure().getServiceFramework().isAvailable()) {
            if (!StringUtils.isNullOrEmpty(clientConfig.getAppFilePublicUrl())) {
                url = clientConfig.getAppFilePublicUrl();
            }
        }

        // If neither URL gives a usable link, the error dialog is shown instead of opening a
        // browser.
        if (url == null || url.isEmpty()) {
            showDownloadError();
        } else {
            openDownloadLinkInBrowser(url);
        }
    }

    /**
     * Action called by OK button
     * 
     * @param view
     *            the OK button
     */
    private void onYesClicked(View view) {

        startDownload();
        
        // Disabled after startDownload, so both stay disabled even when the error dialog appears.
        // The saved state then records false.
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
    }

    /**
     * Action called by NO button
     * 
     * @param view
     *            the NO button
     */
    private void onNoClicked(View view) {

        dismissUpgrade();
    }

    @Override
    public void onBackPressed() {
        if (downloading) {
            return;
        }

        // The bar is visible with no pending download only after a download error. Back then
        // reports the upgrade as in progress instead of declining it.
        if (progressBar.isShown()) {
            sendUpdateInProgressBroadcast();
        } else {
            dismissUpgrade();
        }

    }

    /**
     * Dismiss the upgrade and finish the activity.
     */
    private void dismissUpgrade() {
        // Declining carries on the start that the version check held back: the API session starts
        // without the upgrade.
        getInfrastructure().clearData();
        finish();
    }

    /**
     * Send broadcast "Application Upgrade In Progress" and finish the activity.
     */
    private void sendUpdateInProgressBroadcast() {

        Intent broadcastIntent = new Intent("act_myic2_update_in_progress");
        // setPackage limits delivery to receivers in this package.
        broadcastIntent.setPackage("com.lorrero.myic.opentouch");
        sendBroadcast(broadcastIntent);
        finish();
    }

    /**
     * Open the browser to make the apk download.
     * @param link the link
     */
    private void openDownloadLinkInBrowser(final String link) {
        LoggerHolder.getLogger().info(TAG, "Open Browser with apk link: " + link);
        final Uri uri = Uri.parse(link);
        try {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW);
            // The stock browser is tried first by explicit component. If it is not installed,
            // ActivityNotFoundException leads to a plain ACTION_VIEW that any handler may take.
            webIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            // NEW_TASK starts the browser in its own task, separate from this activity's.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            webIntent.setData(uri);
            startActivity(webIntent);
            LoggerHolder.getLogger().debug(TAG, "started com.android.browser");
        } catch (ActivityNotFoundException e) {
            LoggerHolder.getLogger().debug(TAG, "starting with action_view");

            final Intent webIntent = new Intent(Intent.ACTION_VIEW);

            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            webIntent.setData(uri);

            startActivity(webIntent);
        }
    }

}
