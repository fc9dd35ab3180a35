/*
 * Creates a new scheduled meeting, or edits a copy of an existing one named by the "conferenceId"
 * extra, across four tabs whose fragments are created lazily, detached when left and reattached
 * when revisited. The activity owns the single ScheduledConference that every fragment writes
 * into. On validate it gathers each fragment's values into that object, checks the name, duration,
 * weekly days and timing, and then sends it to the collaboration service. The service's answer
 * returns through a callback that dismisses the progress dialog and either closes the screen or
 * picks the error dialog that matches the returned codes. Leaving by back or up always asks for
 * confirmation first.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.CreateConferenceRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.ics_frk.proxy.collaboration.recursion.RecursionPattern;
import com.lorrero.ics_frk.proxy.collaboration.recursion.WeeklyRecursion;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.meeting.MeetingAdvancedFragment;
import com.lorrero.myicm.gui.activities.meeting.MeetingParticipantsFragment;
import com.lorrero.myicm.gui.activities.meeting.MeetingPasswordFragment;
import com.lorrero.myicm.gui.activities.meeting.MeetingSettingsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.List;

/**
 * Activity allowing the creation and editing of meetings
 */
public class MeetingCreateActivity extends AbstractMyICActivity implements TabLayout.OnTabSelectedListener {
  private static final String LOG_TAG = "MeetingCreateActivity";

  /**
   * Dialog identifiers must differ from one another because showRegisteredDialog looks each dialog
   * up by its number.
   */
  private static final int SCHEDULE_FAILED_DIALOG = 68217;
  private static final int AUDIO_PASSWORD_REQUIRED_DIALOG = 68218;
  private static final int AUDIO_PASSWORD_INVALID_DIALOG = 68219;
  private static final int WEB_PASSWORD_REQUIRED_DIALOG = 68220;
  private static final int WEB_PASSWORD_INVALID_DIALOG = 68221;
  private static final int EXIT_CONFIRM_DIALOG = 68222;
  private static final int NULL_DURATION_DIALOG = 68223;
  private static final int END_DATE_IN_PAST_DIALOG = 68224;
  private static final int EMPTY_NAME_DIALOG = 68225;
  private static final int NO_DAY_SELECTED_DIALOG = 68226;
  /**
   * Positions passed to addTab; they fix the order of the tab icons from left to right.
   */
  private static final int TAB_INDEX_SETTINGS = 0;
  private static final int TAB_INDEX_ADVANCED = 1;
  private static final int TAB_INDEX_PARTICIPANTS = 2;
  private static final int TAB_INDEX_PASSWORD = 3;
  /**
   * Tags serve both as tab tags and as fragment manager tags, which is how a tab finds its
   * fragment again and how applySettingsToFragments finds each fragment.
   */
  private static final String TAB_TAG_SETTINGS = "settings";
  private static final String TAB_TAG_ADVANCED = "advanced";
  private static final String TAB_TAG_PARTICIPANTS = "participants";
  private static final String TAB_TAG_PASSWORD = "password";

  private ProgressDialog progressDialog;
  /**
   * Starts as an empty conference for creation; onCreate replaces it with a copy when an existing
   * conference is edited, so the stored model is not changed until the schedule call.
   */
  private ScheduledConference meeting = new ScheduledConference();

  @Override
  protected void initBeforeCreate() {
    registerDialog(SCHEDULE_FAILED_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_error_schedule_failed));
    registerDialog(AUDIO_PASSWORD_INVALID_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_error_audio_password_invalid));
    registerDialog(AUDIO_PASSWORD_REQUIRED_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_error_audio_password_required));
    registerDialog(WEB_PASSWORD_INVALID_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_error_web_password_invalid));
    registerDialog(WEB_PASSWORD_REQUIRED_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_error_web_password_required));
    registerDialog(NULL_DURATION_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_edition_error_null_duration));
    registerDialog(END_DATE_IN_PAST_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_edition_error_end_date_in_past));
    registerDialog(EMPTY_NAME_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_edition_error_empty_name));
    registerDialog(NO_DAY_SELECTED_DIALOG, new MyICDialogBuilder(R.string.meeting_creation,
        R.string.meeting_edition_error_no_day_selected));
    // The exit confirmation cannot be cancelled, so the user must answer yes or no.
    registerDialog(EXIT_CONFIRM_DIALOG, new IDialogBuilder() {

      @Override
      public boolean isCancelable() {
        return false;
      }

      @Override
      public Dialog createDialog(AlertDialog.Builder callback) {
        return buildExitDialog(callback);
      }
    });
  }

  /**
   * Yes finishes the activity and drops every unsaved edit, while no simply closes the dialog.
   */
  private Dialog buildExitDialog(AlertDialog.Builder callback) {
    callback.setTitle(R.string.meeting_creation);
    callback.setMessage(R.string.meeting_creation_confirmation_exit);
    callback.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    callback.setNegativeButton(R.string.no, null);
    return callback.create();
  }

  @Override
  public void onBackPressed() {
    // Back never leaves at once; it goes through the confirmation dialog.
    showRegisteredDialog(EXIT_CONFIRM_DIALOG);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meeting_creation_activity);
    setTitle(R.string.meeting_creation);

    // With an id, the conference is fetched from the collaboration proxy and copied, so cancelling
    // leaves the original as it was.
    if (getIntent().hasExtra("conferenceId")) {
      String conferenceId = getIntent().getStringExtra("conferenceId");
      ScheduledConference meetingModel = (ScheduledConference) MyIcContext.getInfrastructure().getCollaboration()
          .getConference(conferenceId);
      meeting = new ScheduledConference(meetingModel);
    }

    TabLayout tabHost = (TabLayout) findViewById(R.id.tab_indicator);
    // The listener is set before the tabs are added so that adding the settings tab with selection
    // on fires onTabSelected and creates its fragment at once.
    tabHost.setOnTabSelectedListener(this);

    ImageView imageView = new ImageView(this);
    imageView.setImageResource(R.drawable.acbar_meeting);

    // Only this tab is added as selected, which means the settings fragment always exists before
    // the user can validate.
    tabHost.addTab(tabHost.newTab().setCustomView(imageView)
        .setTag(TAB_TAG_SETTINGS), TAB_INDEX_SETTINGS, true);

    ImageView imageViewAdv = new ImageView(this);
    imageViewAdv.setImageResource(R.drawable.acbar_advanced_meeting);

    tabHost.addTab(tabHost.newTab().setCustomView(imageViewAdv)
        .setTag(TAB_TAG_ADVANCED), TAB_INDEX_ADVANCED);

    ImageView imageViewParticipants = new ImageView(this);
    imageViewParticipants.setImageResource(R.drawable.ic_action_listparticipant);

    tabHost.addTab(tabHost.newTab().setCustomView(imageViewParticipants)
        .setTag(TAB_TAG_PARTICIPANTS), TAB_INDEX_PARTICIPANTS);

    ImageView imageViewPassword = new ImageView(this);
    imageViewPassword.setImageResource(R.drawable.menu_settings);

    tabHost.addTab(tabHost.newTab().setCustomView(imageViewPassword)
        .setTag(TAB_TAG_PASSWORD), TAB_INDEX_PASSWORD);

    Toolbar actionBar = (Toolbar) findViewById(R.id.tool_bar);
    setSupportActionBar(actionBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    LoggerHolder.getLogger().debug(LOG_TAG, ">onCreateOptionsMenu");

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.create_meeting_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    LoggerHolder.getLogger().info(LOG_TAG, ">onOptionsItemSelected");

    if (item.getItemId() == android.R.id.home) {
      showRegisteredDialog(EXIT_CONFIRM_DIALOG);
      return true;
    } else if (item.getItemId() == R.id.menu_validate) {
      validateAndCreateMeeting();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  //
  // ACTION METHODS
  //

  /**
   * Method called when click on validate button
   */
  private void validateAndCreateMeeting() {
    // Any exception while fragments copy their values into the meeting ends validation with the
    // generic schedule-failed dialog.
    try {
      // We treat the settings error first
      applySettingsToFragments();
    } catch (Exception e) {
      showScheduleFailedDialog();
      return;
    }

    // The checks run in a fixed order and stop at the first failure, so only one error dialog is
    // shown per validation.
    if (StringUtils.isEmpty(meeting.getSubject())) {
      showRegisteredDialog(EMPTY_NAME_DIALOG);
      return;
    }

    // A zero duration is rejected before the timing check, which depends on the duration.
    if (meeting.getDuration() == 0) {
      showRegisteredDialog(NULL_DURATION_DIALOG);
      return;
    }

    // A weekly recurrence with no chosen weekday is rejected; other recurrence kinds skip this
    // check.
    RecursionPattern recursion = meeting.getRecurrence().getRecursion();

    if (recursion != null) {
      if (recursion instanceof WeeklyRecursion) {
        if (recursion.getDaysOfWeek()
            .isEmpty()) {
          showRegisteredDialog(NO_DAY_SELECTED_DIALOG);
          return;
        }
      }
    }

    // Check end date >= now only if never recurrence
    long startTime = meeting.getStartTime()
        .getTimeInMillis();
    // A single meeting is checked against its start time. A recurring one uses its end time
    // instead.
    long endOfLastMeeting = (recursion == null && !meeting.isRecurring()) ? startTime
        : meeting.getEndTime()
            .getTimeInMillis();

    // Duration is multiplied by 1000 before being added to a millisecond time, so it is treated as
    // seconds; for example, a single meeting starting at 10:00 with duration 3600 ends at 11:00
    // and is accepted until then.
    endOfLastMeeting += ((long) meeting.getDuration() * 1000L);
    // A meeting whose last occurrence already ended is rejected; a single meeting that has started
    // but not ended still passes.
    if (Calendar.getInstance()
        .getTimeInMillis() > endOfLastMeeting) {
      showRegisteredDialog(END_DATE_IN_PAST_DIALOG);
      return;
    }
    // The progress dialog is shown only after every local check passes, just before the request is
    // sent.
    showProgressDialog();
    // The callback methods only delegate; each of them moves its UI work onto the main thread.
    MyIcContext.getInfrastructure().getCollaboration().scheduleConference(meeting, new ICollaboration.ListCallback() {
      @Override
      public void onSuccess() {
        finishMeetingCreation();
      }

      @Override
      public void onFailure(List<String> errorsCodes) {
        handleCreationResponse(errorsCodes);
      }
    });
  }

  /**
   * Tabs that were never opened have no fragment and are skipped, so the meeting keeps its earlier
   * values for those parts.
   */
  private void applySettingsToFragments() {
    // The settings fragment is used without a null check, since the initial tab selection always
    // creates it.
    MeetingSettingsFragment fragment2 = (MeetingSettingsFragment) getSupportFragmentManager()
        .findFragmentByTag(TAB_TAG_SETTINGS);
    fragment2.saveSettings(meeting);

    MeetingAdvancedFragment fragmentAdv = (MeetingAdvancedFragment) getSupportFragmentManager()
        .findFragmentByTag(TAB_TAG_ADVANCED);
    if (fragmentAdv != null) {
      fragmentAdv.saveRecurrence(meeting);
    }

    MeetingParticipantsFragment fragmentParticipants = (MeetingParticipantsFragment) getSupportFragmentManager()
        .findFragmentByTag(TAB_TAG_PARTICIPANTS);
    if (fragmentParticipants != null) {
      fragmentParticipants.saveParticipants(meeting);
    }

    MeetingPasswordFragment fragmentPassword = (MeetingPasswordFragment) getSupportFragmentManager()
        .findFragmentByTag(TAB_TAG_PASSWORD);
    if (fragmentPassword != null) {
      fragmentPassword.applyToScheduleModel(meeting);
    }
  }

  /**
   * progressDialog is set by showProgressDialog before the schedule call, so the callbacks find it
   * assigned.
   */
  private void dismissProgressDialog() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void showScheduleFailedDialog() {
    showRegisteredDialog(SCHEDULE_FAILED_DIALOG);
  }

  private void showProgressDialog() {
    progressDialog = ProgressDialog.show(MeetingCreateActivity.this,
        getString(R.string.meeting_creation),
        getString(R.string.meeting_schedule_progress), true);
  }

  /**
   * The server may return several codes; they are checked in a fixed order of priority, so with
   * both an invalid audio and an invalid web password only the audio error is shown.
   */
  private void handleCreationResponse(final List<String> errorsCodes) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissProgressDialog();
        // A null code list and a list with no known code both lead to the generic schedule-failed
        // dialog.
        if (errorsCodes != null) {
          if (errorsCodes.contains(CreateConferenceRequest.CODE_AUDIO_PASSWORD_INVALID)) {
            showRegisteredDialog(AUDIO_PASSWORD_INVALID_DIALOG);
          } else if (errorsCodes.contains(CreateConferenceRequest.CODE_AUDIO_PASSWORD_REQUIRED)) {
            showRegisteredDialog(AUDIO_PASSWORD_REQUIRED_DIALOG);
          } else if (errorsCodes.contains(CreateConferenceRequest.CODE_WEB_PASSWORD_INVALID)) {
            showRegisteredDialog(WEB_PASSWORD_INVALID_DIALOG);
          } else if (errorsCodes.contains(CreateConferenceRequest.CODE_WEB_PASSWORD_REQUIRED)) {
            showRegisteredDialog(WEB_PASSWORD_REQUIRED_DIALOG);
          } else {
            showScheduleFailedDialog();
          }
        } else {
          showScheduleFailedDialog();
        }
      }
    });
  }

  private void finishMeetingCreation() {
    // The analytics event is sent only when the meeting has a non-empty leader vanity value, and
    // it is sent before the UI work is posted.
    if (StringUtils.isNotEmpty(meeting.getLeaderVanity()))
      GoogleAnalyticsLogger.sendForMeetingCreation(meeting);
    // Dismissing the dialog and finishing must run on the UI thread because the success callback
    // may come from another thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissProgressDialog();
        finish();
      }
    });
  }

  //
  // LISTENER METHODS
  //

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    // Leaving a tab detaches its fragment instead of removing it, so it stays in the fragment
    // manager with its entered values and can still be read on validation.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    Fragment currentFragment = getSupportFragmentManager()
        .findFragmentByTag((String) tab.getTag());
    if (currentFragment != null) {
      // A tab whose fragment was never created has nothing to detach, and an empty transaction is
      // committed.
      fragmentTransaction.detach(currentFragment);
    }
    fragmentTransaction.commit();
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    // Nothing to do
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Selecting a tab either creates its fragment the first time or reattaches the detached one,
    // so the fragments are created lazily.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = getSupportFragmentManager().findFragmentByTag((String) tab.getTag());
    // The fragment class is chosen by the tab's tag, so each tag added in onCreate must match one
    // of these four branches.
    if (fragment == null) {
      if (tab.getTag()
          .toString()
          .equals(TAB_TAG_SETTINGS)) {
        fragment = Fragment.instantiate(MeetingCreateActivity.this,
            MeetingSettingsFragment.class.getName());
      } else if (tab.getTag()
          .toString()
          .equals(TAB_TAG_ADVANCED)) {
        fragment = Fragment.instantiate(MeetingCreateActivity.this,
            MeetingAdvancedFragment.class.getName());
      } else if (tab.getTag()
          .toString()
          .equals(TAB_TAG_PARTICIPANTS)) {
        fragment = Fragment.instantiate(MeetingCreateActivity.this,
            MeetingParticipantsFragment.class.getName());
      } else if (tab.getTag()
          .toString()
          .equals(TAB_TAG_PASSWORD)) {
        fragment = Fragment.instantiate(MeetingCreateActivity.this,
            MeetingPasswordFragment.class.getName());
      }
      // The fragment is added under the tab's tag, which lets later lookups by tag find it.
      fragmentTransaction.add(R.id.meeting_content, fragment, (String) tab.getTag());
    } else {
      // A fragment that already exists is reattached, so its earlier state comes back.
      fragmentTransaction.attach(fragment);
    }
    fragmentTransaction.commit();
  }

  /**
   * @return the meeting being edited
   */
  public ScheduledConference getMeeting() {
    // Returns the shared model that the tab fragments read and write.
    return meeting;
  }
}
