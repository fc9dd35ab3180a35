/*
 * Lets the user turn call forwarding to an assistant on or off by tapping one of two rows in a
 * list backed by DelegationAdapter. A tap builds a callback, shows a blocking progress dialog and
 * asks the manager-assistant service to start or stop forwarding. Whichever way the result
 * arrives, the callback moves back to the UI thread and dismisses that dialog. Success then closes
 * the activity, while failure keeps it open and shows the registered error dialog.
 */
package com.lorrero.myicm.gui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.managerassistanticm.ManagerAssistantService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.adapters.reachability.DelegationAdapter;

/**
 * Simple activity that allows the user to start or stop forwarding his calls to his assistant.
 */
public class ManagerAssistantICMActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener {
  /**
   * Identifier under which the error dialog is registered in initBeforeCreate and later shown with
   * showRegisteredDialog; both must use the same value.
   */
  private static final int DELEGATION_ERROR_DIALOG = 3105;

  /**
   * Set only by showProgressDialog, so it is assigned once a forwarding request has been sent.
   */
  private ProgressDialog progressDialog;

  @Override
  protected void initBeforeCreate() {
    // The dialog must be registered before showRegisteredDialog can show it after a failed
    // request.
    registerDialog(DELEGATION_ERROR_DIALOG, new MyICDialogBuilder(R.string.manager_assistant_dialog_title,
        R.string.manager_assistant_delegation_error));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.manager_assistant_icm_activity);
    setTitle(getString(R.string.manager_assistant_group_header));
    ListView listview = (ListView) findViewById(android.R.id.list);
    listview.setAdapter(new DelegationAdapter(ManagerAssistantICMActivity.this));
    listview.setOnItemClickListener(this);
    Toolbar actionBar = (Toolbar) findViewById(R.id.tool_bar);
    setSupportActionBar(actionBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
    // One callback serves both requests, so starting and stopping forwarding react to the result
    // in the same way.
    final ManagerAssistantService.ForwardingCallback forwardingCallback = new ManagerAssistantService.ForwardingCallback() {

      @Override
      public void onSuccess() {
        // The service may call back off the main thread, so dialog and activity work is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            dismissProgressDialog();
            // The activity closes only after a successful change.
            finish();
          }
        });
      }

      @Override
      public void onFailure() {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            dismissProgressDialog();
            // On failure the list stays on screen, so the user can see the error and tap again.
            showDelegationError();
          }
        });
      }
    };
    // Row 0 starts forwarding and row 1 stops it; any other position does nothing and shows no
    // progress dialog.
    if (position == 0) {
      showProgressDialog();
      // FORWARD
      MyIcContext.getInfrastructure().getManagerAssistantIm().forwardToAssistant(forwardingCallback);
    } else if (position == 1) {
      showProgressDialog();
      // STOP FORWARDING
      MyIcContext.getInfrastructure().getManagerAssistantIm().stopForwardingToAssistant(forwardingCallback);
    }
  }

  private void dismissProgressDialog() {
    // Checking isShowing means a dialog that is no longer visible is not dismissed a second time.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void showDelegationError() {
    showRegisteredDialog(DELEGATION_ERROR_DIALOG);
  }

  private void showProgressDialog() {
    // The final true makes the progress dialog indeterminate, since the request gives no progress
    // steps.
    progressDialog = ProgressDialog.show(ManagerAssistantICMActivity.this,
        getString(R.string.manager_assistant_group_header),
        getString(R.string.managerassistant_programmation_wait), true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow just closes the screen, the same as a successful change.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
