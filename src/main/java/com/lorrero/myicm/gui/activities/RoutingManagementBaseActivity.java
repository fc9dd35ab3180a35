/*
 * Shared base for routing profile screens: it registers two error dialogs before creation, checks
 * the destination adapter's selections before a profile is sent, and shows and closes a progress
 * dialog around server requests. Subclasses must assign routingManager and destinationAdapter,
 * because validateRoutingInput, onActivityResult and the validity helpers all read
 * destinationAdapter. displaySetRouteErrorDialog writes parameterString before showing the
 * bad-parameter dialog, whose builder reads that field. A failed check shows a toast and returns
 * false rather than throwing.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementProfileListAdapter;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementUtil;

import java.util.List;

/**
 * Common methods for routing profile activities such as
 * {@link RoutingManagementCreateProfileActivity}.
 */
public class RoutingManagementBaseActivity extends AbstractMyICActivity {
	private static final String TAG = "RoutingManagementBaseActivity";

	/** Programmation error. */
	public static final int PROGRAMMING_ERROR_DIALOG = 691;
	/** Bad parameter value */
	private static final int BAD_PARAMETER_DIALOG = 690;

	/** Dialog string parameter if any. */
	protected String parameterString = "";

	/**
	 * Set by showProgressDialog and closed by dismissProgressDialog; null until the first request
	 * is shown.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Not assigned here; the create screen assigns it in onCreate before building its adapter.
	 */
	protected RoutingProfileService routingManager;

	/** List of destinations. */
	protected RoutingManagementProfileListAdapter destinationAdapter;


	/**
	 * A value is required only when a destination of the expected type is listed and selected; the
	 * first such match decides, and a blank value then fails. If no selected destination of that
	 * type exists, any value passes. Example: a selected NUMBER forward with "  " fails, but the
	 * same value passes once that row is unchecked.
	 */
	private boolean isDestinationValid(String value, List<InternalDestination> destinations, DestinationType expectedDestinationType) {
		for (InternalDestination internalDestination : destinations) {
			if (internalDestination.getType().equals(expectedDestinationType.toString()) && internalDestination.isSelected()) {
				return !StringUtils.isBlank(value);
			}
		}
		return true;
	}

	private boolean isForwardNumberValid(String value) {
		LoggerHolder.getLogger().verbose(TAG, ">isForwardNumberValid");
		return isDestinationValid(value, destinationAdapter.getForwardDestinations(), DestinationType.NUMBER);
	}

	private boolean isForwardUserValid(String value) {
		LoggerHolder.getLogger().verbose(TAG, ">isForwardUserValid");
		return isDestinationValid(value, destinationAdapter.getForwardDestinations(), DestinationType.USER);
	}

	/**
	 * OTHER is looked up among presentation destinations, while NUMBER and USER are looked up
	 * among forward destinations.
	 */
	private boolean isOtherPresentationValid(String value) {
		LoggerHolder.getLogger().verbose(TAG, ">isOtherPresentationValid");
		return isDestinationValid(value, destinationAdapter.getPresentationDestinations(), DestinationType.OTHER);
	}

	@Override
	protected void initBeforeCreate() {
		// Registered under fixed ids so displaySetRouteErrorDialog can show them by id; a subclass
		// overriding this method must call super to keep both.
		registerDialog(PROGRAMMING_ERROR_DIALOG, new MyICDialogBuilder(R.string.routingmanagment_title, R.string.routingmanagement_programmation_error));
		registerDialog(BAD_PARAMETER_DIALOG, new IDialogBuilder() {
			@Override
			public Dialog createDialog(AlertDialog.Builder builder) {
				builder.setTitle(R.string.routingmanagment_title);
				// parameterString is read here, so it must be set before this dialog is shown.
				builder.setMessage(getString(R.string.routingmanagement_programmation_error_bad_parameter_value, parameterString));
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				return builder.create();
			}

			@Override
			public boolean isCancelable() {
				return true;
			}
		});

	}

	@Override
	public void runOnUiThreadIfAlive(Runnable runnable) {
		// Drops the runnable once the activity is finishing, so late server callbacks never touch
		// a closing screen.
		if (isFinishing()) {
			return;
		}
		runOnUiThread(runnable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoggerHolder.getLogger().debug(TAG, "onActivityResult and resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_SELECTED carries a picked contact. Any other code, RESULT_OK (-1) included, is
		// just logged.
		if (resultCode == SearchContactActivity.RESULT_SELECTED) {
			String number = data.getStringExtra("number");
			String name = data.getStringExtra("name");
			LoggerHolder.getLogger().debug(TAG, "Pass with number; " + number);
			// An empty number leaves the adapter unchanged; otherwise the number is made dialable,
			// written into the user forward row with its name, and the list is redrawn.
			if (!StringUtils.isEmpty(number)) {
				number = NumberingUtils.toDialableNumber(number);
				destinationAdapter.setNumberToUserForward(number, name);
				destinationAdapter.notifyDataSetChanged();
			}
		} else
			LoggerHolder.getLogger().debug(TAG, "No result");
	}

	@Override
	protected void onDestroy() {
		// Closes a still-showing progress dialog before the activity goes away.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LoggerHolder.getLogger().info(TAG, ">onOptionsItemSelected");
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: an empty profile (unless
	 * configuration allows it), then a missing OTHER presentation number, then a missing USER
	 * forward, then a missing forward NUMBER. The OTHER value is recorded as a known number as
	 * soon as its check passes, even if a later check fails.
	 */
	protected boolean validateRoutingInput() {
		// Can not apply an empty routing profile.
		if (!destinationAdapter.hasAnyChecked() && !MyIcContext.getConfiguration().getClientManagementConfig().isEmptyProfileAllowed()) {
			Toast toast = Toast.makeText(this, getString(R.string.routingmanagement_empty_profile_warning_message), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}

		ApplicationData applicationData = MyIcContext.getConfiguration().getApplicationData();

		// Check OTHER not null
		String number = destinationAdapter.getOtherPresentationNumber();
		if (!isOtherPresentationValid(number)) {
			Toast toast = Toast.makeText(this, getString(R.string.routingmanagement_no_other_number_entered), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		LoggerHolder.getLogger().debug(TAG, "Other number = " + number);
		// Reached even when OTHER is not selected, so the adapter's OTHER value is formatted and
		// stored either way.
		applicationData.addKnownNumber(NumberingUtils.formatNumber(number, true));

		// Check USER has number or logical
		number = destinationAdapter.getUserDestinationNumber();
		// Unlike OTHER and NUMBER, the USER value is not added to the known numbers.
		if (!isForwardUserValid(number)) {
			Toast toast = Toast.makeText(this, getString(R.string.routingmanagement_no_user_number_entered), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}

		// Check NUMBER not null
		number = destinationAdapter.getForwardNumber();
		if (!isForwardNumberValid(number)) {
			Toast toast = Toast.makeText(this, getString(R.string.routingmanagement_no_number_entered), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		LoggerHolder.getLogger().debug(TAG, "Number number = " + number);
		applicationData.addKnownNumber(NumberingUtils.formatNumber(number, true));
		return true;
	}


	/**
	 * Dismiss the dialog
	 */
	protected void dismissProgressDialog() {
		// The null check covers calls made before any request was shown, such as from onDestroy.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Display the error dialog
	 * 
	 * @param result
	 *            Result code
	 */
	protected void displaySetRouteErrorDialog(ResultCode result, DestinationType destinationType) {
		LoggerHolder.getLogger().debug(TAG, ">displaySetRouteErrorDialog");

		// Only ERROR_BAD_PARAMETER_VALUE names the offending destination; every other code shows
		// the generic programming-error dialog.
		if (result == ResultCode.ERROR_BAD_PARAMETER_VALUE) {
			String destinationString = "";
			if (destinationType != null) {
				destinationString = destinationType.toString();
				parameterString = RoutingManagementUtil.getDestinationNameForType(this, destinationString, "", false);
			} else {
				// With no destination type, the name is looked up for an empty type string.
				parameterString = RoutingManagementUtil.getDestinationNameForType(this, "", "", false);
			}
			LoggerHolder.getLogger().debug(TAG, "dialogParameterString=" + parameterString);
			showRegisteredDialog(BAD_PARAMETER_DIALOG);
		}
		else {
			showRegisteredDialog(PROGRAMMING_ERROR_DIALOG);
		}
	}

	/**
	 * Displays the progress dialog while sending the new routing to the server.
	 */
	protected void showProgressDialog() {
		// The final true makes the dialog indeterminate; the reference is kept so
		// dismissProgressDialog can close it.
		progressDialog = ProgressDialog.show(this, getString(R.string.wait_progress_dialog_message), getString(R.string.routingmanagement_programmation_wait), true);
	}

}
