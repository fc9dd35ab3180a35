/*
 * Builds the user preference screen from an XML resource, trims it to what the device and
 * configuration support, and wires listeners. onCreate applies XML defaults, loads the screen and
 * calls initPreferences. initPreferences removes the ringtone, smartwatch, older notification,
 * collaboration and incoming-display entries depending on dual mode, whether a wearable app is
 * installed, node type and GSM availability. Turning volume boost on shows a confirmation dialog,
 * which must first be registered with the host through attachToActivity; its buttons then record
 * the choice in user preferences. A change to the display-name format, or a smartwatch checkbox
 * left in a new state, is announced by a broadcast restricted to the app's package.
 */
package com.lorrero.myicm.gui.activities.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import app.wearable.WearableStateNotifier;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.RingTonePlayerListDialog;
import com.lorrero.myic.opentouch.preferences.MyICPreferencesFragment;
import com.lorrero.myic.opentouch.preferences.RingTonePlayerListPreference;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ingroup gui_preferences The fragment hosting the user preferences controls.
 */
public class UserPrefFragment extends MyICPreferencesFragment {
   private static final String CATEGORY_APPLICATION = "myic.categories.application";
   private static final String CATEGORY_COLLABORATION = "myic.categories.collaboration";
   private static final String CATEGORY_NOTIFICATION = "myic.categories.notification";

   private ListPreference displayNamePreference;
   private ListPreference startTabPreference;
   private CheckBoxPreference volumeBoostPreference;
   private CheckBoxPreference smartWatchPreference;
   /**
    * Snapshot taken in initPreferences, before anything is removed; onDestroy compares the
    * checkbox against it.
    */
   private boolean smartWatchInitiallyEnabled;

   /**
    * Shared key: attachToActivity registers the dialog under it and onVolumeBoostChanged shows the
    * dialog by it, so both must use the same value.
    */
   private static final int VOLUME_BOOSTER_DIALOG_ID = 12345;

   /**
    * Null until attachToActivity runs; onVolumeBoostChanged dereferences it when boost is switched
    * on.
    */
   private AbstractMyICActivity hostActivity;

   private final Preference.OnPreferenceChangeListener volumeBoostChangeListener = (preference, newValue) -> onVolumeBoostChanged(preference, newValue);

   private final Preference.OnPreferenceChangeListener displayNameChangeListener = new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
         // notifies the application that the display name format changed
         Intent displayNameChangedIntent = new Intent("act_myic2_display_name_format_setting_changed");
         // setPackage limits delivery to receivers in that package.
         displayNameChangedIntent.setPackage("com.lorrero.myic.opentouch");
         // Returning true lets the new format be stored as well as announced.
         getActivity().sendBroadcast(displayNameChangedIntent);
         return true;
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // With readAgain false, XML defaults are written only if they were never applied before, so
      // existing user choices are kept.
      PreferenceManager.setDefaultValues(getActivity(), R.xml.user_preferences, false);
      addPreferencesFromResource(R.xml.user_preferences);
      initPreferences();
   }

   @Override
   public void onDestroy() {

      // Sends at most one broadcast per visit, and none if the user toggled the checkbox and then
      // set it back to its starting state.
      if (smartWatchPreference.isChecked() != smartWatchInitiallyEnabled) {
         Intent activationIntent = new Intent("act_myic2_smartwatch_activation");
         activationIntent.setPackage("com.lorrero.myic.opentouch");
         getActivity().sendBroadcast(activationIntent);

      }
      super.onDestroy();
   }

   private void initPreferences() {

      RingTonePlayerListPreference ringtonePreference = null;
      PreferenceGroup applicationCategory = null;

      displayNamePreference = (ListPreference) findPreference("myic.parameters.display.name");

      if (displayNamePreference != null) {
         displayNamePreference.setOnPreferenceChangeListener(displayNameChangeListener);
         // Labels and values are supplied here at runtime: value "0" means first name then last
         // name, and "1" means last name then first name.
         populateDisplayNameEntries();
      }

      volumeBoostPreference = (CheckBoxPreference) findPreference("myic.parameters.volume.boost.enabled");
      // Used without a null check, so the XML must define this key.
      volumeBoostPreference.setOnPreferenceChangeListener(volumeBoostChangeListener);

      startTabPreference = (ListPreference) findPreference("myic.parameters.start.selecttab");

      if (startTabPreference != null) {
         populateStartTabEntries();
      }
      ringtonePreference = (RingTonePlayerListPreference) findPreference("myic.parameters.voip.ringtone");

      smartWatchPreference = (CheckBoxPreference) findPreference("myic.parameters.smartwatch.notifications");
      smartWatchInitiallyEnabled = smartWatchPreference.isChecked();

      IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();

      applicationCategory = (PreferenceCategory) findPreference(CATEGORY_APPLICATION);

      if (applicationCategory != null) {
         // The VoIP ringtone choice stays on screen only when dual mode is activated.
         if (!clientManagementConfig.isDualModeActivated()) {
            applicationCategory.removePreference(ringtonePreference);
         }

         if (!WearableStateNotifier.isWearableInstalled(requireContext())) {
            applicationCategory.removePreference(smartWatchPreference);
         }
      }

      PreferenceCategory notifPrefCat = (PreferenceCategory) findPreference(CATEGORY_NOTIFICATION);

      // Applies the same wearable check to the notification category.
      if (!WearableStateNotifier.isWearableInstalled(requireContext())) {
         notifPrefCat.removePreference(smartWatchPreference);
      }

      Preference softVer = findPreference("myic.parameters.use.notifications.oreo");
      Preference use = findPreference("myic.parameters.use.notifications");
      Preference sound = findPreference("myic.parameters.sound.notifications");
      Preference vibrate = findPreference("myic.parameters.vibrate.notifications");
 
      // These three notification switches are always removed; the entry looked up as softVer
      // instead sends the user to the system notification settings.
      notifPrefCat.removePreference(use);
      notifPrefCat.removePreference(sound);
      notifPrefCat.removePreference(vibrate);
      // Clears any dependency declared for the checkbox, so its enabled state no longer follows
      // another preference.
      smartWatchPreference.setDependency(null);
      softVer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens Android's per-app notification settings for this package; returning
					// true marks the click as handled.
					Intent notificationIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
					notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
					getActivity().startActivity(notificationIntent);
					return true;
				}
			});
      
      // When isOxoNode reports true, the whole collaboration category is dropped from the screen.
      if(clientManagementConfig.isOxoNode()) 
      {
    	  PreferenceCategory collabCat = (PreferenceCategory) findPreference(CATEGORY_COLLABORATION);
    	  getPreferenceScreen().removePreference(collabCat);
      }
      
      // The incoming-display option is removed when isGsmPhoneAvailable reports false, but only if
      // the application category exists.
      if (!isGsmPhoneAvailable()) {
          if(applicationCategory!= null) {
        	  Preference displayincoming = findPreference("myic.parameters.display.incoming");
        	  applicationCategory.removePreference(displayincoming);
          }
      }
   }

   private void onVolumeBoosterConfirmed(DialogInterface dialog, int which) {
      enableVolumeBoost();
   }

   private void onVolumeBoosterCancelled(DialogInterface dialog, int which) {
      disableVolumeBoost();
   }

   /**
    * Always returns true, so the checkbox value is stored at once. Switching on shows the warning
    * dialog, whose buttons then either confirm the change or uncheck the box again; switching off
    * only mutes.
    */
   private boolean onVolumeBoostChanged(Preference preference, Object newValue) {

      boolean isActivated = ((Boolean) newValue).booleanValue();

      if (isActivated) {
         hostActivity.showRegisteredDialog(VOLUME_BOOSTER_DIALOG_ID);
      } else {
         muteVolume();
      }
     
      return true;
   }

   private void enableVolumeBoost() {
      volumeBoostPreference.setChecked(true);
      MyIcContext.getConfiguration().getUserPreferences().setVolumeBoostEnabled(true);
   }

   /**
    * Cancel path: unchecks the box the listener already stored as true, sets the volume to 0, and
    * records false in user preferences.
    */
   private void disableVolumeBoost() {
      volumeBoostPreference.setChecked(false);
      muteVolume();
      MyIcContext.getConfiguration().getUserPreferences().setVolumeBoostEnabled(false);
   }

   /**
    * A period is appended to the confirmation string resource; the positive button enables the
    * boost and the negative button disables it.
    */
   private Dialog buildVolumeBoosterDialog(AlertDialog.Builder builder) {
      builder.setTitle(R.string.volume_booster_warning);
      builder.setMessage(getResources().getString(R.string.volume_booster_warning_confirmation).concat("."));
      builder.setPositiveButton(R.string.ok, (di, i) -> onVolumeBoosterConfirmed(di, i));
      builder.setNegativeButton(R.string.cancel, (di, i) -> onVolumeBoosterCancelled(di, i));
      return builder.create();
   }


   /**
    * Does nothing when no notification service is available; otherwise sets the volume level to 0.
    */
   private void muteVolume() {
      if (MyIcContext.getNotificationService() != null) {
         MyIcContext.getNotificationService().setNewVolumeLevel(0);
      }
   }

   private void populateDisplayNameEntries() {
      List<CharSequence> entries = new ArrayList<>();
      List<CharSequence> entryValues = new ArrayList<>();

      entries.add(getString(R.string.pref_firstname_lastname));
      entryValues.add("0");

      entries.add(getString(R.string.pref_lastname_firstname));
      entryValues.add("1");

      displayNamePreference.setEntries(entries.toArray(new CharSequence[0]));
      displayNamePreference.setEntryValues(entryValues.toArray(new CharSequence[0]));
   }

   private void populateStartTabEntries() {
      List<CharSequence> entries = new ArrayList<>();
      List<CharSequence> entryValues = new ArrayList<>();

      entries.add(getString(R.string.home_tab_bar));
      entryValues.add("0");

      entries.add(getString(R.string.contact_tab_bar));
      entryValues.add("1");

      entries.add(getString(R.string.keypad_tab_bar));
      entryValues.add("2");

      // Values are fixed codes, not list indexes. For example, without a mobile license and with
      // isOxoNode true, the values are 0, 1, 2 and 5, so a stored value must be matched by value
      // rather than by position.
      if (MyIcContext.getInfrastructure().getUser().isMobileLicenseEnabled()) {
         entries.add(getString(R.string.voicemail_tab_bar));
         entryValues.add("3");
      }

      IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();
      if (!clientManagementConfig.isOxoNode()) {
         entries.add(getString(R.string.meeting_tab_bar));
         entryValues.add("4");
      } else {
         entries.add(getString(R.string.chat_header_title));
         entryValues.add("5");
      }

      startTabPreference.setEntries(entries.toArray(new CharSequence[0]));
      startTabPreference.setEntryValues(entryValues.toArray(new CharSequence[0]));
   }

   public void attachToActivity(AbstractMyICActivity activity) {

      this.hostActivity = activity;

      // The registered builder reports isCancelable as false and builds the dialog through
      // buildVolumeBoosterDialog when the host shows it.
      hostActivity.registerDialog(VOLUME_BOOSTER_DIALOG_ID, new IDialogBuilder() {
         @Override
         public boolean isCancelable() {
            return false;
         }

         @Override
         public Dialog createDialog(AlertDialog.Builder builder) {
            return buildVolumeBoosterDialog(builder);
         }
      });
   }

   @Override
   public void onDisplayPreferenceDialog(Preference pref) {

      RingTonePlayerListDialog dialogFragment = null;

      // Ringtone preferences get a RingTonePlayerListDialog keyed by the preference key, and
      // setTargetFragment lets that dialog reach back to this fragment; every other preference
      // type falls back to the default dialog.
      if (pref instanceof RingTonePlayerListPreference) {
         dialogFragment = RingTonePlayerListDialog.newInstance(pref.getKey());
      }

      if (dialogFragment != null) {
         dialogFragment.setTargetFragment(this, 0);
         dialogFragment.show(getFragmentManager(), "PrefDialog");
      } else {
         super.onDisplayPreferenceDialog(pref);
      }
   }
}
