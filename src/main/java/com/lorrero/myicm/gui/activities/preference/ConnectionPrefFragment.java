/*
 * Shows the connection preferences screen: onCreate inflates the XML, initPreferences attaches the
 * server-URL listeners and trims the media category to the device and configuration, and
 * registerDialogs then registers two message dialogs with the hosting activity. A URL edit is
 * saved only when at least one server URL stays usable, and the host shows either a confirmation
 * dialog or an error dialog. The VoIP and cellular VoIP checkbox states are recorded at creation,
 * and onDestroy sends a broadcast for each one that changed.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.BasePreferenceDialog;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.RemoveAccountDialog;
import com.lorrero.myic.opentouch.dialogs.UrlPreferenceDialog;
import com.lorrero.myic.opentouch.preferences.MyICPreferencesFragment;
import com.lorrero.myic.opentouch.preferences.PollingCheckBoxPreference;
import com.lorrero.myic.opentouch.preferences.RemoveAccountPreference;
import com.lorrero.myic.opentouch.preferences.UrlPreference;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MyICActivityHost;

public class ConnectionPrefFragment extends MyICPreferencesFragment {
	private static final String MEDIA_CATEGORY_KEY = "myic.categories.option.media";
	/**
	 * Dialog IDs registered with the host in registerDialogs and shown by ID from the URL
	 * listener.
	 */
	private static final int DIALOG_CONFIG_ERROR = 3;
	private static final int DIALOG_SERVER_URL = 4;
	private UrlPreference publicUrlPref;
	private UrlPreference privateUrlPref;
	private CheckBoxPreference voipPref;
	private boolean voipWasChecked;
	private PollingCheckBoxPreference cellularVoipPref;
	private boolean cellularVoipWasChecked;

	/**
	 * The hosting activity, set in initPreferences; registerDialogs and the URL listener both use
	 * it, so initPreferences must run first.
	 */
	private MyICActivityHost host;

	/**
	 * Url change listener. Shows the server dialog when the change is accepted, the config error dialog otherwise.
	 */
	private Preference.OnPreferenceChangeListener urlChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			LoggerHolder.getLogger().info("ConnectionPrefFragment", "inside onpreferenceChanged");
			boolean correct = isValidUrlChange(preference, newValue);
			if (correct) {
				host.showRegisteredDialog(DIALOG_SERVER_URL);
			}
			else {
				host.showRegisteredDialog(DIALOG_CONFIG_ERROR);
			}

			// Returning false rejects the edit, so the preference keeps its old value.
			return correct;
		}
	};

	/**
	 * Decides whether a URL change is accepted, looking at the other URL and the new value.
	 */
	private boolean isValidUrlChange(Preference preference, Object newValue) {
		// The URL not being edited: the public URL when the private one changes, otherwise the
		// private URL.
		String otherUrl = preference == privateUrlPref ? publicUrlPref.getUrl() : privateUrlPref.getUrl();
		return (StringUtils.isNotEmpty(otherUrl) && !"https://".equals(otherUrl))
				|| (StringUtils.isNotEmpty((String) newValue) && !"https://".equals(newValue));
	}

	private void initPreferences() {
		host = (MyICActivityHost) getActivity();

		this.privateUrlPref = (UrlPreference) findPreference("myic.parameters.cm.url.private");
		if (privateUrlPref != null) {
			privateUrlPref.setOnPreferenceChangeListener(urlChangeListener);
		}
		this.publicUrlPref = (UrlPreference) findPreference("myic.parameters.cm.url.public");
		if (publicUrlPref != null) {
			publicUrlPref.setOnPreferenceChangeListener(urlChangeListener);
		}

		PreferenceCategory mediaCategory = (PreferenceCategory) findPreference(MEDIA_CATEGORY_KEY);
		cellularVoipPref = (PollingCheckBoxPreference) findPreference("myic.parameters.cellular.voip.activation");
		// Both checkboxes are looked up and their states recorded before the media category may be
		// trimmed, and onDestroy compares against these values whether or not the checkboxes stay
		// on screen.
		cellularVoipPref.setDialogTitle(R.string.pref_title_cellular_voip_activation);
		cellularVoipWasChecked = cellularVoipPref.isChecked();
		voipPref = (CheckBoxPreference) findPreference("myic.parameters.voip.activation");
		voipWasChecked = voipPref.isChecked();

		IClientManagementConfig clientMgtConfig = MyIcContext.getConfiguration().getClientManagementConfig();
		// True when the account manager holds any account.
		boolean hasCellularAccount = MyIcContext.getInfrastructure().getAccountManager().getCount() > 0;
		// The media category is kept only with a GSM phone, dual mode on, no account and VoIP not
		// forced; inside it, an OXO node drops the VoIP checkbox and clears cellular VoIP's
		// dependency key, and an empty SBC address drops cellular VoIP instead.
		if (isGsmPhoneAvailable() && clientMgtConfig.isDualModeActivated() && !hasCellularAccount && !clientMgtConfig.isForceVoip()) {
			if (clientMgtConfig.isOxoNode()) {
				cellularVoipPref.setDependency("");
				mediaCategory.removePreference(voipPref);
			}
			else if (StringUtils.isEmpty(clientMgtConfig.getSbcAddress())) {
				mediaCategory.removePreference(cellularVoipPref);
			}
		}
		else {
			//remove MEDIA category
			getPreferenceScreen().removePreference(mediaCategory);
		}
	}

	private void registerDialogs() {
		host.registerDialog(DIALOG_CONFIG_ERROR, new MyICDialogBuilder(R.string.config_error_dialog_title, R.string.config_error_invalid_empty));
		host.registerDialog(DIALOG_SERVER_URL, new MyICDialogBuilder(R.string.config_server_title, R.string.valid_modif_url));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		PreferenceManager.setDefaultValues(getActivity(), R.xml.connections_preferences, false);
		addPreferencesFromResource(R.xml.connections_preferences);
		initPreferences();
		registerDialogs();
	}

	@Override
	public void onDestroy() {
		// Each changed checkbox triggers its own broadcast, limited by setPackage to the
		// application package, so receivers learn only of settings that actually changed.
		if (voipPref.isChecked() != voipWasChecked) {
			Intent intent = new Intent("act_myic2_voip_setting_changed");
			intent.setPackage("com.lorrero.myic.opentouch");
			getActivity().sendBroadcast(intent);
		}
		if (cellularVoipPref.isChecked() != cellularVoipWasChecked) {
			Intent intent = new Intent("act_myic2_cellular_voip_setting_changed");
			intent.setPackage("com.lorrero.myic.opentouch");
			getActivity().sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		BasePreferenceDialog f = null;
		LoggerHolder.getLogger().info("ConnectionPrefFragment", "onDisplayPreferenceDialog");
		// URL and remove-account preferences open their own dialog fragments linked back through
		// the target fragment; other types fall through to the default dialog.
		if (preference instanceof UrlPreference) {

			f = UrlPreferenceDialog.newInstance(preference.getKey());
		}
		else if (preference instanceof RemoveAccountPreference) {
			LoggerHolder.getLogger().info("DDSF", "REMOVE ACCOUNT");
			f = RemoveAccountDialog.newInstance(preference.getKey());
		}
		else {
			f = null;
		}

		LoggerHolder.getLogger().info("ConnectionPrefFragment", "pref = " + preference.getClass().getCanonicalName());
		if (f != null) {
			f.setTargetFragment(this, 0);
			LoggerHolder.getLogger().info("ConnectionPrefFragment", "show dialog with urlpreference");
			f.show(getFragmentManager(), "TAG");
		}
		else {
			super.onDisplayPreferenceDialog(preference);
		}
	}
}
