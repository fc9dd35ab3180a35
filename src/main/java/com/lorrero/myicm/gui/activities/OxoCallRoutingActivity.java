/*
 * Shows the call-routing profiles in a list backed by OxoCallRoutingGroupAdapter and lets the user
 * scan a QR code to give it a number. The menu's scan item asks for the camera permission, then
 * opens the scan screen or shows a non-cancellable dialog explaining that the camera is needed. A
 * scanned number comes back as an intent with a specific action and a "number" extra. That intent
 * is handled both at creation and through onNewIntent, and is passed to the adapter together with
 * the application's NFC/QR helper. The adapter's state listener is unregistered when the activity
 * is destroyed.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myicm.gui.activities.camera.CameraScanActivity;
import com.lorrero.myicm.gui.adapters.reachability.OxoCallRoutingGroupAdapter;

/**
 * Call routing screen for OXO: list of call-routing profiles.
 */
public class OxoCallRoutingActivity extends AbstractMyICActivity {

  /**
   * Identifier under which the camera permission dialog is registered and later shown.
   */
  private static final int PERMISSION_DENIED_DIALOG = 100;

  /**
   * Created in onCreate and used until onDestroy, where its listener is released.
   */
  private OxoCallRoutingGroupAdapter routingAdapter;

  @Override
  protected void initBeforeCreate() {
    super.initBeforeCreate();
    // The dialog is registered before creation so that it can be shown as soon as the permission
    // is refused.
    registerDialog(PERMISSION_DENIED_DIALOG, new IDialogBuilder() {

      @Override
      public boolean isCancelable() {
        return false;
      }

      @Override
      public Dialog createDialog(AlertDialog.Builder callback) {
        return buildPermissionDialog(callback);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.call_routing_activity);
    setTitle(getString(R.string.callrouting_group_header));
    routingAdapter = new OxoCallRoutingGroupAdapter(this);
    ListView listview = findViewById(android.R.id.list);
    listview.setAdapter(routingAdapter);
    Toolbar actionBar = findViewById(R.id.tool_bar);
    setSupportActionBar(actionBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The intent that started the activity may already carry a scanned number.
    handleRoutingIntent(getIntent());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.routing_management_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // The adapter's state listener is unregistered before the base teardown, so it no longer
    // receives updates once the activity is gone.
    routingAdapter.unregisterStateListener();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // When an instance already exists, a later scan result arrives here instead of through
    // onCreate.
    handleRoutingIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    if (item.getItemId() == R.id.menu_scan_qrcode) {
      // The scan item asks for the permission first; the scan screen opens only through
      // requestCameraPermission.
      requestCameraPermission();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Hide the refresh menu item
    menu.findItem(R.id.menu_refresh_profiles)
        .setVisible(false);
    return super.onPrepareOptionsMenu(menu);
  }

  /** Applies a number received from a QR code scan. */
  private void handleRoutingIntent(Intent intent) {
    // Only intents with this exact action and a "number" extra are used; anything else, such as a
    // normal launch, is ignored.
    if ("act_myic2_routing_scanned_oxo".equals(intent.getAction()) && intent.hasExtra("number")) {
      String number = intent.getStringExtra("number");
      routingAdapter.handleScannedNumber(number, getMyICApplication().getNfcAndQRCodeSwitchHelper());
    }
  }

  private Dialog buildPermissionDialog(AlertDialog.Builder callback) {
    callback.setTitle(R.string.permission_camera_needed);
    // The OK button has no listener, so pressing it just closes the dialog.
    callback.setPositiveButton(R.string.ok, null);
    return callback.create();
  }

  private void showPermissionDeniedDialog() {
    showRegisteredDialog(PERMISSION_DENIED_DIALOG);
  }

  private void requestCameraPermission() {
    // The base class helper receives the scan launcher as the first callback and the denial dialog
    // as the fallback.
    requestPermissionWithFallback(Manifest.permission.CAMERA,
        this::openCameraScan,
        this::showPermissionDeniedDialog);
  }

  private void openCameraScan() {
    // The scan screen is started without asking for a result; the number comes back later as a new
    // intent with the scan action.
    Intent scanIntent = new Intent(this, CameraScanActivity.class);
    startActivity(scanIntent);
  }
}
