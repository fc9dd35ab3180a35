/*
 * Shows the advanced preferences screen: onCreate inflates it from XML, and initPreferences then
 * removes entries that do not fit the device or configuration and attaches listeners for log
 * level, log e-mail and proximity sensor. The analytics checkbox state is recorded at creation and
 * compared in onDestroy, so a change is reported once, when the screen goes away. Device-ID reset
 * and clean-storage preferences get their own dialog fragments, and the certificate entry is
 * checked again in each onStart.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.os.Bundle;
import android.os.PowerManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.ProximityWakeLocks;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.CleanStorageDialog;
import com.lorrero.myic.opentouch.dialogs.DeviceIdResetDialog;
import com.lorrero.myic.opentouch.preferences.CleanStoragePreference;
import com.lorrero.myic.opentouch.preferences.DeviceIdResetPreference;
import com.lorrero.myic.opentouch.preferences.MyICPreferencesFragment;
import com.lorrero.myic.opentouch.util.LogMailSender;
import com.lorrero.myicm.gui.activities.CertificatePickerActivity;

public class AdvancedPrefFragment extends MyICPreferencesFragment {
	private ListPreference logLevelPref;
	private Preference sendLogsPref;
	private CheckBoxPreference analyticsPref;
	/**
	 * State of the analytics checkbox when the screen was built; onDestroy compares the current
	 * state against it.
	 */
	private boolean analyticsWasChecked;

	private Preference.OnPreferenceChangeListener logLevelChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			return onLogLevelChanged(preference, newValue);
		}
	};

	private Preference.OnPreferenceClickListener sendLogsClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			LogMailSender logMailSender = new LogMailSender(getActivity());

			// Returns true (click handled) only when LogMailSender recognises the preference as
			// its send action; otherwise false leaves the click to default handling.
			if (logMailSender.isSendEmailAction(preference)) {
				logMailSender.sendLogsByEmail();
				return true;
			}
			return false;
		}
	};

	/**
	 * Turning the proximity sensor option off releases each proximity wake lock that is currently
	 * held; the new value is always accepted, so it is saved either way.
	 */
	private static boolean onProximitySensorChanged(Preference pref, Object newValue) {
		if (newValue.equals(Boolean.FALSE)) {
			LoggerHolder.getLogger().debug("UseProximitySensorChangeListener", "release all proximity wake locks");
			//release wake locks
			for (PowerManager.WakeLock wake : ProximityWakeLocks.getWakeLocks()) {
				if (wake.isHeld()) {
					wake.release();
				}
			}
		}
		return true;
	}

	private void initCertificatePref() {
		// With no certificate files, the add-certificate entry stays visible but is greyed out and
		// cannot be selected.
		if (!CertificatePickerActivity.hasCertificateFiles()) {
			Preference addCertificatePreference = (PreferenceScreen) findPreference(getString(R.string.prefkey_addcertificate));
			if (addCertificatePreference != null) {
				addCertificatePreference.setEnabled(false);
				addCertificatePreference.setSelectable(false);
			}
		}
	}

	private void initPreferences() {
		IClientManagementConfig clientMgtConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		// The edge make-call option is removed without a GSM phone or on an OXO node; the
		// network-quality option is removed when dual mode is off.
		if (!isGsmPhoneAvailable() || clientMgtConfig.isOxoNode()) {
			CheckBoxPreference edgeMakeCallPref = (CheckBoxPreference) this.findPreference("myic.parameters.edge.makecall");
			this.getPreferenceScreen().removePreference(edgeMakeCallPref);
		}

		if (!clientMgtConfig.isDualModeActivated()) {
			CheckBoxPreference netCheckPref = (CheckBoxPreference) this.findPreference("myic.parameters.network.quality");
			this.getPreferenceScreen().removePreference(netCheckPref);
		}

		//log level and email sending option for logs
		logLevelPref = (ListPreference) findPreference("myic.parameters.logs.level");
		if (logLevelPref != null) {
			logLevelPref.setOnPreferenceChangeListener(logLevelChangeListener);
		}

		sendLogsPref = findPreference("myic.parameters.logs.sendByEmail");

		if (sendLogsPref != null) {
			sendLogsPref.setOnPreferenceClickListener(sendLogsClickListener);
		}

		//GoogleAnalytics
		analyticsPref = (CheckBoxPreference) findPreference("myic.parameters.google.analytics");
		analyticsWasChecked = analyticsPref.isChecked();

		//proximityWakeLock
		CheckBoxPreference proximitySensorPref = (CheckBoxPreference) findPreference("myic.parameters.use.proximitySensor");
		if (proximitySensorPref != null) {
			proximitySensorPref.setOnPreferenceChangeListener(AdvancedPrefFragment::onProximitySensorChanged);
		}
	}

	public boolean onLogLevelChanged(Preference preference, Object newValue) {
		// Applies the chosen level to the logger at once and returns true only for the log-level
		// preference, so only that change is accepted and stored.
		if (preference == logLevelPref) {
			LoggerHolder.getLogger().setLevel((String) newValue);
		}
		return preference == logLevelPref;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		PreferenceManager.setDefaultValues(getActivity(), R.xml.advanced_preferences, false);
		addPreferencesFromResource(R.xml.advanced_preferences);
		initPreferences();
	}

	@Override
	public void onDestroy() {
		// Reports analytics activation only when the checkbox differs from its state at creation,
		// so turning it off and on again sends nothing.
		if (analyticsPref.isChecked() != analyticsWasChecked) {
			GoogleAnalyticsLogger.sendAnalyticsActivation(analyticsPref.isChecked());
		}
		super.onDestroy();
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		PreferenceDialogFragmentCompat f;
		// Device-ID reset and clean-storage preferences open their own dialog fragments; any other
		// type falls through to the default dialog.
		if (preference instanceof DeviceIdResetPreference) {
			f = DeviceIdResetDialog.newInstance(preference.getKey());
		}
		else if (preference instanceof CleanStoragePreference) {
			f = CleanStorageDialog.newInstance(preference.getKey());
		}
		else {
			f = null;
		}

		if (f != null) {
			// The target fragment lets the dialog reach back to this fragment.
			f.setTargetFragment(this, 0);
			f.show(getFragmentManager(), "Dialog fragment");
		}
		else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only at creation, so the certificate entry matches the files
		// present each time the screen is shown.
		initCertificatePref();
	}
}
