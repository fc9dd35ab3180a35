/*
 * Shows the user's predefined call-routing numbers in an editable list and lets a tapped number
 * become the forward target or, when the launching intent sets "isNomadic", the mobility routing
 * number. The list comes from the call routing state's predefined numbers, with the device's own
 * line number put first when it can be read; headerCount records whether that extra row exists so
 * that editing, validation and saving skip it. One button toggles edit mode, and each press first
 * validates the visible rows. Leaving edit mode reads every row back and stores the rows as the
 * new predefined numbers, and closing the activity broadcasts an intent to the app package.
 */
package com.lorrero.myicm.gui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.reachability.OxoCallRoutingNumberListAdapter;

import app.logging.LoggerHolder;

import java.util.LinkedList;
import java.util.List;

public class OxoCallRoutingNumbersActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener {

	/**
	 * When false, taps pick a number and the button offers edit; when true, taps are ignored and
	 * the button offers save.
	 */
	private boolean editMode = false;
	/**
	 * Either 0 or 1, and only addLine1Number sets it to 1, after it adds the device number at
	 * index 0.
	 */
	private int headerCount = 0;
	private ListView listView;
	private OxoCallRoutingNumberListAdapter adapter;
	private Boolean nomadic = Boolean.FALSE;
	
	private static final String TAG = "OxoCallRoutingNumbersActivity";

	/**
	 * Reads the number only on Android 10 (Q) and lower, and only when READ_PHONE_STATE is not
	 * reported as denied; a null or empty number adds no row and leaves headerCount unchanged.
	 */
	private void addLine1Number(LinkedList<OxoCallRoutingNumber> numberList) {
		String line1Number = null;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
				TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				line1Number = tel.getLine1Number();
				if (!StringUtils.isEmpty(line1Number)) {
					headerCount = 1;
					OxoCallRoutingNumber oxoNumber = new OxoCallRoutingNumber(getString(R.string.id_card_mobile_phone_number), line1Number);
					numberList.addFirst(oxoNumber);
				}
			}
		}
	}

	/**
	 * Copies the predefined numbers into a new LinkedList, so adding the device number at the
	 * front changes only this list and not the state's own list.
	 */
	private LinkedList<OxoCallRoutingNumber> buildNumberList(ICallRoutingState callRoutingState) {
		List<OxoCallRoutingNumber> predefined = callRoutingState.getPredefinedNumbers();
		LinkedList<OxoCallRoutingNumber> list = new LinkedList<>(predefined);
		addLine1Number(list);
		return list;
	}

	private LinkedList<OxoCallRoutingNumber> collectViewNumbers() {
		LinkedList<OxoCallRoutingNumber> list = new LinkedList<>();
		// Starting at headerCount keeps the device's number from being saved as a predefined
		// number. A row scrolled out of view has no child and keeps the adapter's number.
		int first = listView.getFirstVisiblePosition();
		// The child index is the position minus the first visible position: with 3 as the first
		// visible row, position 5 is child 2, and positions above the screen give a negative
		// index, for which getChildAt returns null.
		for (int stillInside = headerCount; stillInside < listView.getCount(); stillInside++) {
			View view = listView.getChildAt(stillInside - first);
			OxoCallRoutingNumber number = view == null ? (OxoCallRoutingNumber) adapter.getItem(stillInside) : adapter.readItemFromView(view);
			list.add(number);
		}
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The state is fetched once here, and the button's listener keeps this same object for
		// saving.
		ICallRoutingState callRoutingState = MyIcContext.getInfrastructure().getUser().getCallRoutingState();
		LinkedList<OxoCallRoutingNumber> numberList = buildNumberList(callRoutingState);

		if (getIntent() != null) {
			nomadic = getIntent().getBooleanExtra("isNomadic", false);

		}
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.oxocallrouting_numberlist_activity);

		adapter = new OxoCallRoutingNumberListAdapter(this);
		adapter.setNumberList(numberList);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		Button actionButton = (Button) findViewById(R.id.edit_fields);

		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs before the mode switch, so a bad visible entry blocks both entering and
				// leaving edit mode and leaves the button text as it was.
				if (!validateItems()) {
					Toast.makeText(getContext(), getContext().getString(R.string.forward_number_error_msg), Toast.LENGTH_LONG).show();
					return;
				}

				// Leaving edit mode saves the rows, so the edited numbers are written before the
				// flag flips.
				if (OxoCallRoutingNumbersActivity.this.editMode) {
					Button editButton = (Button) v;
					editButton.setText(getContext().getString(R.string.edit_button));
					LinkedList<OxoCallRoutingNumber> newnumberList = collectViewNumbers();
					callRoutingState.setPredefinedNumbers(newnumberList);

					// Hides the soft keyboard that the edited fields may have opened.
					InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null) {
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				} else {
					Button editButton = (Button) v;
					editButton.setText(getContext().getString(R.string.config_save_button));
				}
				// Flipped after saving, so the loop below applies the new mode to the rows.
				OxoCallRoutingNumbersActivity.this.editMode = !OxoCallRoutingNumbersActivity.this.editMode;

				int first = listView.getFirstVisiblePosition();
				// Starting at max(headerCount, first) keeps the device number row out of edit
				// mode; only rows that are laid out on screen are switched.
				for (int stillInside = Math.max(headerCount, first); stillInside <= listView.getLastVisiblePosition(); stillInside++) {
					View view = listView.getChildAt(stillInside - first);
					adapter.setItemEditMode(view, editMode);
				}
			}
		});
	}

	/**
	 * The broadcast is limited to the app package and is sent on every destroy, whether or not a
	 * number was picked.
	 */
	@Override
	protected void onDestroy() {
		Intent iTC = new Intent("act_myic2_custom_number_choosen");
		iTC.setPackage("com.lorrero.myic.opentouch");
		sendBroadcast(iTC);
		super.onDestroy();
	}

	/**
	 * Works only outside edit mode. The list is rebuilt from the state so that positions match the
	 * adapter's order, with the device row at 0 when present: with headerCount 1, tapping position
	 * 0 picks the device number. An out-of-range position or an entry without a number is logged
	 * and the activity stays open.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int positionIndex, long arg3) {
		if (!this.editMode) {
			ICallRoutingState callRoutingState = MyIcContext.getInfrastructure().getUser().getCallRoutingState();
			LinkedList<OxoCallRoutingNumber> numberList = buildNumberList(callRoutingState);
			if (numberList.size() <= positionIndex) {
				LoggerHolder.getLogger().warn(TAG, "wrong position on item clicked");
				return;
			}
			OxoCallRoutingNumber number = numberList.get(positionIndex);
			if (!number.hasNumber()) {
				LoggerHolder.getLogger().warn(TAG, "any valid number in clicked item");
				return;
			}
			LoggerHolder.getLogger().debug(TAG, "Configure targetnumber =" + number.getNumber());
			if (nomadic) {
				callRoutingState.setMobilityRoutingNumber(number);
			} else {
				callRoutingState.setForwardNumber(number);
			}
			this.finish();

		}

	}

	/**
	 * Checks only the visible rows after the header row and returns false at the first row the
	 * adapter reports as invalid; rows off screen are not checked.
	 */
	protected boolean validateItems() {

		int first = listView.getFirstVisiblePosition();
		for (int stillInside = Math.max(headerCount, first); stillInside <= listView.getLastVisiblePosition(); stillInside++) {
			View view = listView.getChildAt(stillInside - first);
			boolean valid = adapter.isItemValid(view);
			if (!valid) {
				LoggerHolder.getLogger().warn(TAG, "wrong item at " + stillInside);
				return false;
			}
		}
		return true;
	}

}
