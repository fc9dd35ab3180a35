/*
 * Screen for creating a routing profile. onCreate takes the routing service, fills the destination
 * list from its forward and presentation destinations, builds a "dial from" spinner from the
 * presentation destinations, and wires the create and cancel buttons. Create runs the base
 * validation, requires a non-empty name, resolves the dial-from number from the device type chosen
 * in the spinner, and sends createProfile behind a progress dialog. selectedDeviceType is the
 * state shared between the spinner listener and submission. The callback closes the screen on
 * success or shows the error dialog, and both outcomes are posted through runOnUiThreadIfAlive.
 */
package com.lorrero.myicm.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementProfileListAdapter;
import com.lorrero.myicm.gui.adapters.reachability.RoutingManagementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a new routing profile.
 */
public class RoutingManagementCreateProfileActivity extends RoutingManagementBaseActivity {
	private static final String TAG = "RoutingManagementCreateProfileActivity";

	/**
	 * Presentation destination type used as the default dial-from device; it is matched by exact
	 * string equality.
	 */
	private static final String MOBILE_DEVICE_TYPE = "MOBILE";

	/** Dial from device dialog. */
	private static final int DIAL_FROM_DIALOG = 692;

	/**
	 * Null until the spinner listener fires; submission still works then because findNumberForType
	 * falls back to the mobile number.
	 */
	private String selectedDeviceType;

	/**
	 * Initialize the listAdapter containing the different line.
	 */
	private void initAdapter() {
		destinationAdapter = new RoutingManagementProfileListAdapter(this, routingManager, false, true, null);

		// Both lists depend on whether the user has a virtual UA device.
		List<InternalDestination> forwardDestinations = routingManager.getForwardDestinations(getInfrastructure().getUser().hasVirtualUaDevice());
		List<InternalDestination> presentationDestinations = routingManager.getPresentationDestinations(getInfrastructure().getUser().hasVirtualUaDevice());

		destinationAdapter.setCustomizedRoutes(presentationDestinations, forwardDestinations, null);

		// The layout must contain a ListView with the id android.R.id.list.
		final ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(destinationAdapter);
	}


	/**
	 * Setup the combo box (labled "Dial from") which is used to set the
	 * priority.
	 */
	private void setupDevicesSpinner() {
		final Spinner spinner = (Spinner) findViewById(R.id.devicesSpinner);
		List<InternalDestination> presentationDestinations = destinationAdapter.getPresentationDestinations();
		// Assemble list of dialFrom values
		List<String> devices = new ArrayList<String>();
		for (InternalDestination internalDestination : presentationDestinations) {
			// Entries are added in the same order as the presentation destinations, so a spinner
			// position indexes straight back into that list.
			devices.add(RoutingManagementUtil.getDestinationName(this, internalDestination, false));
		}

		// Create spinner
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, devices);
		spinner.setAdapter(spinnerArrayAdapter);
		// set it to the mobile pref if it exists
		selectMobileDevice(spinner);
		setupSpinnerListener(spinner);
		// Technical user mode.
		if (getInfrastructure().getUser().hasVirtualUaDevice()) {
			// Users with a virtual UA device get no dial-from choice; the spinner and its
			// separator are hidden.
			spinner.setVisibility(View.GONE);
			findViewById(R.id.separatorDialFromLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Sends request to create profile.
	 * 
	 * @param profileName
	 *            profile name
	 * @param dialFromNumber
	 *            number for dial from
	 * @param presentationDestinations
	 *            list of presentation destinations
	 * @param forwardDestinations
	 *            list of forward (routes) destination
	 * @param forwardType
	 *            type of forwarding
	 */
	private void sendCreateRequest(String profileName, String dialFromNumber, List<InternalDestination> presentationDestinations, List<InternalDestination> forwardDestinations, ForwardType forwardType) {
		// Shown before the request so that both callbacks can dismiss it.
		showProgressDialog();
		
		// Each callback posts its UI work through runOnUiThreadIfAlive, so nothing runs against a
		// finishing activity.
		routingManager.createProfile(new RoutingProfileService.DestinationCallback() {
			
			@Override
			public void onError(final ResultCode resultCode, final DestinationType destinationType) {
				runOnUiThreadIfAlive(new Runnable() {
					
					@Override
					public void run() {
						dismissProgressDialog();
						displaySetRouteErrorDialog(resultCode, destinationType);
					}
				});
			}
			
			@Override
			public void onSuccess() {
				// Analytics are sent before the UI post, so the event is recorded even if the
				// activity is already finishing.
				GoogleAnalyticsLogger.sendCreateRouting();
				runOnUiThreadIfAlive(new Runnable() {
					
					@Override
					public void run() {
						dismissProgressDialog();
						// finish this activity if successful
						finish();
					}
				});
			}
		}, presentationDestinations, forwardDestinations, profileName, dialFromNumber, forwardType);
	}

	/**
	 * Starts from the mobile number and replaces it with the device id of each presentation
	 * destination whose type matches, so the last match wins. If nothing matches, including a null
	 * type, the result is the mobile number. Example: for "DESK" with no DESK entry, the MOBILE
	 * device id is returned, or "" if there is no MOBILE entry either.
	 */
	private String findNumberForType(String type) {
		String number = getMobileNumber();
		for (InternalDestination dest : destinationAdapter.getPresentationDestinations()) {
			if (dest.getType().equals(type)) {
				number = dest.getDeviceId();
			}
		}
		return number;
	}

	/**
	 * Setup buttons (create/cancel).
	 */
	private void setupButtons() {
		Button createButton = (Button) findViewById(R.id.create_profile_button);
		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoggerHolder.getLogger().debug(TAG, ">onClick Create");
				// The name is read at click time without checks; submitProfile rejects an empty
				// name.
				EditText profileNameEditText = (EditText) findViewById(R.id.profileNameLabel);
				String profileName = profileNameEditText.getText().toString();
				submitProfile(profileName);
			}
		});

		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggerHolder.getLogger().debug(TAG, ">onClick Cancel");
				finish();
			}
		});
	}

	private void setupSpinnerListener(final Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				List<InternalDestination> presentationDestinations = destinationAdapter.getPresentationDestinations();

				// This relies on the spinner entries having been built from this list in the same
				// order.
				setSelectedDeviceType(presentationDestinations.get(pos).getType());
				spinner.setSelection(pos);

				// Each selection of a non-MOBILE device shows the dial-from notice dialog again.
				if (!MOBILE_DEVICE_TYPE.equals(getSelectedDeviceType())) {
					showRegisteredDialog(DIAL_FROM_DIALOG);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setSelectedDeviceType(MOBILE_DEVICE_TYPE);
			}
		});
	}

	/**
	 * The first MOBILE entry is selected; with none, position 0 is selected.
	 */
	private void selectMobileDevice(Spinner spinner) {
		List<InternalDestination> presentationDestinations = destinationAdapter.getPresentationDestinations();
		int selection = 0;
		for (int i = 0; i < presentationDestinations.size(); i++) {
			String type = presentationDestinations.get(i).getType();
			if (MOBILE_DEVICE_TYPE.equals(type)) {
				selection = i;
				break;
			}
		}
		spinner.setSelection(selection);
	}

	/**
	 * @return the selectedDeviceType
	 */
	private String getSelectedDeviceType() {
		return selectedDeviceType;
	}

	/**
	 * @param selectedDeviceType
	 *            the selectedDeviceType to set
	 */
	private void setSelectedDeviceType(String selectedDeviceType) {
		this.selectedDeviceType = selectedDeviceType;
	}

	/**
	 * @return the mobileNumber
	 */
	public String getMobileNumber() {
		// Returns the device id of the last MOBILE presentation destination, or "" when there is
		// none.
		String number = "";
		for (InternalDestination dest : destinationAdapter.getPresentationDestinations()) {
			if (dest.getType().equals("MOBILE")) {
				number = dest.getDeviceId();
			}
		}
		return number;
	}

	@Override
	protected void initBeforeCreate() {
		// super keeps the base error dialogs registered, and the dial-from notice is added under
		// its own id.
		super.initBeforeCreate();
		registerDialog(DIAL_FROM_DIALOG, new MyICDialogBuilder(R.string.routingmanagment_title, R.string.routingmanagement_dial_from));
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.routingmanagement_create_profiles));

		setContentView(R.layout.routingmanagement_create_profile_activity);

		// Must be assigned before initAdapter, which reads destinations from it; initAdapter in
		// turn must run before setupDevicesSpinner, which reads the adapter's presentation list.
		routingManager = MyIcContext.getInfrastructure().getRoutingManagement();
		// Set up the profiles list
		initAdapter();

		// Set up dial from spinner
		setupDevicesSpinner();

		// Set up buttons
		setupButtons();

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	protected void submitProfile(String profileName) {
		// Base validation runs first, so an empty-profile or missing-number warning appears before
		// the missing-name warning.
		if (!validateRoutingInput()) {
			return;
		}

		if (StringUtils.isEmpty(profileName)) {
			Toast toast = Toast.makeText(this, getString(R.string.routingmanagement_empty_profile_name_warning_message), Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		List<InternalDestination> presentationDestinations = destinationAdapter.getPresentationDestinations();
		// The presentation destinations are passed to updateDestinationIds with the service's
		// profile data before being sent.
		RoutingManagementProfilesActivity.updateDestinationIds(presentationDestinations, routingManager.getProfileData());
		List<InternalDestination> forwardDestinations = destinationAdapter.getForwardDestinations();
		ForwardType forwardType = destinationAdapter.getForwardType();
		// selectedDeviceType may still be null here; findNumberForType then returns the mobile
		// number.
		String dialFromNumber = findNumberForType(selectedDeviceType);
		sendCreateRequest(profileName, dialFromNumber, presentationDestinations, forwardDestinations, forwardType);
	}
}
