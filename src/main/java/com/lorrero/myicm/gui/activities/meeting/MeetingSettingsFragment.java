/*
 * Builds the meeting settings form from the ScheduledConference that the hosting
 * MeetingCreateActivity supplies in onAttach, and writes the form back through saveSettings.
 * onCreateView wires each group of views and then runs populateFields, which copies the conference
 * values into the form. The radio listeners are registered before populateFields, so checking a
 * radio there also switches between the duration spinners and the end-date field and sets the
 * conference type. The date and time pickers change the Calendar objects returned by the
 * conference's start and end time getters. Name, type, duration and timezone reach a conference
 * only when saveSettings is called.
 */
package com.lorrero.myicm.gui.activities.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MeetingCreateActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Meeting settings page: name, type, duration or end date, start date and time, timezone.
 */
public class MeetingSettingsFragment extends Fragment {

	private EditText nameEdit;
	private RadioButton scheduledRadio;
	private RadioButton reservationlessRadio;

	private EditText endEdit;
	private TextView endText;

	private EditText startDateEdit;
	private EditText startTimeEdit;

	private TextView durationText;
	private Spinner durationHourSpinner;
	private Spinner durationMinSpinner;
	private TextView durationHourText;
	private TextView durationMinText;

	private Spinner timezoneSpinner;
	/**
	 * Set in onAttach from the host activity and read by every init method, so it must be set
	 * before onCreateView runs.
	 */
	private ScheduledConference conference;

	/**
	 * Bounds of the duration spinners: hours run 0 to 23 and minutes 0 to 59, so the longest
	 * duration that can be picked is 23 h 59 min.
	 */
	private static final int MINUTES_PER_HOUR = 60;
	private static final int HOURS_PER_DAY = 24;

	private void initDurationViews(ViewGroup root) {
		durationText = root.findViewById(R.id.meeting_duration_txt);
		durationHourSpinner = root.findViewById(R.id.meeting_duration_hour_spinner);
		durationMinSpinner = root.findViewById(R.id.meeting_duration_min_spinner);
		durationHourText = root.findViewById(R.id.meeting_duration_hour);
		durationMinText = root.findViewById(R.id.meeting_duration_min);

		//set duration hour values
		List<String> hoursList = new ArrayList<>();
		// Each item's text is its own number, which saveSettings parses back with
		// Integer.parseInt, so a spinner's position and its value are the same.
		for (int i = 0; i < HOURS_PER_DAY; ++i) {
			hoursList.add(String.valueOf(i));
		}

		ArrayAdapter<String> hoursAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, hoursList);
		durationHourSpinner.setAdapter(hoursAdapter);

		// Defaults the duration to one hour, with the minute spinner at its first item, 0;
		// populateFields overrides both when the conference has a duration.
		durationHourSpinner.setSelection(1);

		//set duration mins content
		List<String> minsList = new ArrayList<>();
		for (int i = 0; i < MINUTES_PER_HOUR; ++i) {
			minsList.add(String.valueOf(i));
		}

		ArrayAdapter<String> minsAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, minsList);
		durationMinSpinner.setAdapter(minsAdapter);
	}

	private void initEndViews(ViewGroup root) {
		endText = root.findViewById(R.id.meeting_end_txt);
		endEdit = root.findViewById(R.id.meeting_end_edit);

		// Here end holds the conference start calendar and start holds its end calendar; this
		// field edits the end calendar.
		final Calendar end = conference.getStartTime();
		final Calendar start = conference.getEndTime();

		final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				start.set(year, monthOfYear, dayOfMonth);
				// Keeps the end from falling before the start: if the picked date puts the end
				// calendar before the start calendar, the end takes the start's full time in
				// milliseconds.
				if (end.after(start)) {
					start.setTimeInMillis(end.getTimeInMillis());
				}
				endEdit.setText(DateUtil.formatCalendarDate(start));
			}
		};

		// Returning true consumes the touch, so the EditText's own touch handling never runs and
		// the date changes only through the picker, which opens on ACTION_DOWN at the end
		// calendar's current date.
		endEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int year = start.get(Calendar.YEAR);
					int month = start.get(Calendar.MONTH);
					int day = start.get(Calendar.DAY_OF_MONTH);
					new DatePickerDialog(MeetingSettingsFragment.this.getActivity(), dateListener, year, month, day).show();
				}
				return true;
			}
		});
	}

	private void initNameView(ViewGroup root) {
		nameEdit = root.findViewById(R.id.meeting_name_edit);
		// Both select-all and editing follow the conference's editable flag.
		nameEdit.setSelectAllOnFocus(conference.isEditable());
		nameEdit.setEnabled(conference.isEditable());
	}

	private void initStartDateView(ViewGroup root) {
		startDateEdit = root.findViewById(R.id.meeting_start_date_edit);

		final Calendar end = conference.getStartTime();
		final Calendar start = conference.getEndTime();
		// This field reads and writes the start calendar (held in end); the end calendar (held in
		// start) only takes the same date when it was before it.
		startDateEdit.setText(DateUtil.formatCalendarDate(end));

		final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				end.set(year, monthOfYear, dayOfMonth);

				startDateEdit.setText(DateUtil.formatCalendarDate(end));

				// When the end calendar lies before the new start, the end calendar moves to the
				// same date and keeps its own time of day; both calendars then share that date, so
				// the end field shows the same text either way.
				if (start.before(end)) {
					start.set(year, monthOfYear, dayOfMonth);
					endEdit.setText(DateUtil.formatCalendarDate(end));
				}
			}
		};

		startDateEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int year = end.get(Calendar.YEAR);
					int month = end.get(Calendar.MONTH);
					int day = end.get(Calendar.DAY_OF_MONTH);
					new DatePickerDialog(MeetingSettingsFragment.this.getActivity(), dateListener, year, month, day).show();
				}
				return true;
			}
		});

		startDateEdit.setEnabled(conference.isEditable());
	}

	private void initStartTimeView(ViewGroup root) {
		startTimeEdit = root.findViewById(R.id.meeting_start_hour_edit);

		final Calendar end = conference.getStartTime();
		final Calendar start = conference.getEndTime();
		startTimeEdit.setText(DateUtil.formatCalendarTime(end));

		final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change, and each calendar keeps its own year, month and
				// day, so picking 14:30 gives the start and end calendars 14:30 on their own
				// dates.
				end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
				start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
				startTimeEdit.setText(DateUtil.formatCalendarTime(end));
			}
		};

		startTimeEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int hour = end.get(Calendar.HOUR_OF_DAY);
					int minute = end.get(Calendar.MINUTE);
					new TimePickerDialog(MeetingSettingsFragment.this.getActivity(),
							timeListener,
							hour,
							minute,
							DateFormat.is24HourFormat(MeetingSettingsFragment.this.getActivity())).show();
				}

				return true;
			}
		});

		startTimeEdit.setEnabled(conference.isEditable());
	}

	private void initTimezoneView(ViewGroup root) {
		timezoneSpinner = root.findViewById(R.id.meeting_timezone_spinner);

		// Timezones come from the collaboration ConfSettings; when these are null the spinner gets
		// no adapter and no selection.
		ConfSettings confSettings = MyIcContext.getInfrastructure().getCollaboration().getConfSettings();
		if (confSettings != null) {
			ArrayAdapter<String> timezoneAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item, confSettings.getTimezones());
			timezoneSpinner.setAdapter(timezoneAdapter);

			//set default selection
			int timezoneIndex = confSettings.getTimezones().indexOf(TimeZone.getDefault().getID());
			if (timezoneIndex < 0) {
				if (StringUtils.isEmpty(confSettings.getTitle())) {
					timezoneIndex = 0;
				}
				else {
					timezoneIndex = confSettings.getTimezones().indexOf(confSettings.getTitle());
				}
			}
			timezoneSpinner.setSelection(timezoneIndex);
		}

		// Disabled while the conference is running, also when no settings are available and the
		// spinner has no adapter.
		timezoneSpinner.setEnabled(conference.isEditable());
	}

	private void initRadioButtons(ViewGroup root) {
		scheduledRadio = root.findViewById(R.id.meeting_scheduled_radio);
		reservationlessRadio = root.findViewById(R.id.meeting_reservationless_radio);

		scheduledRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acts only when the button becomes checked; the field switch and the type string
				// match what saveSettings writes for the same radio.
				if (isChecked) {
					showDurationFields();
					conference.setType("scheduled");
				}
			}
		});

		reservationlessRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showEndFields();
					conference.setType("reservationless");
				}
			}
		});

		// Both type choices are locked for audio-only conferences.
		scheduledRadio.setEnabled(!conference.isAudioOnly());
		reservationlessRadio.setEnabled(!conference.isAudioOnly());
	}

	private void populateFields() {
		if (!StringUtils.isEmpty(conference.getSubject())) {
			nameEdit.setText(conference.getSubject());
		}

		// The listeners from initRadioButtons are already registered, so checking a radio here
		// also switches the visible fields and sets the conference type.
		scheduledRadio.setChecked(conference.isOwner());
		reservationlessRadio.setChecked(conference.isRecurring());

		if (conference.getDuration() > 0) {
			// Duration is in seconds: 5400 gives 1 hour and 30 minutes.
			int hours = (int) (conference.getDuration() / 3600L);
			int mins = (int) (conference.getDuration() % 3600L / 60L);

			// A day or more does not fit the 0 to 23 hour spinner, so it is shown as 23 h 59 min;
			// 90000 seconds gives hours 25, which becomes 23 with minutes 59.
			if (hours >= HOURS_PER_DAY) {
				hours = HOURS_PER_DAY - 1;
				mins = MINUTES_PER_HOUR - 1;
			}

			durationHourSpinner.setSelection(hours);
			durationMinSpinner.setSelection(mins);
		}

		ConfSettings confSettings = MyIcContext.getInfrastructure().getCollaboration().getConfSettings();
		// A non-empty timezone overrides the default timezone selection.
		if (confSettings != null && !StringUtils.isEmpty(conference.getTimezone())) {
			timezoneSpinner.setSelection(confSettings.getTimezones().indexOf(conference.getTimezone()));
		}

		// A non-empty schedule context locks name, type, duration, timezone, start date and start
		// time, overriding the enabled states set by the init methods; the end field is not in
		// this list.
		if (!StringUtils.isEmpty(conference.getScheduleContext())) {
			nameEdit.setEnabled(false);
			scheduledRadio.setEnabled(false);
			reservationlessRadio.setEnabled(false);

			durationHourSpinner.setEnabled(false);
			durationMinSpinner.setEnabled(false);

			timezoneSpinner.setEnabled(false);

			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
		}

	}

	/**
	 * Used when the reservationless radio is checked; INVISIBLE rather than GONE keeps the hidden
	 * views' layout space, so the rest of the form does not move.
	 */
	private void showEndFields() {
		durationText.setVisibility(View.INVISIBLE);
		durationHourSpinner.setVisibility(View.INVISIBLE);
		durationMinSpinner.setVisibility(View.INVISIBLE);
		durationHourText.setVisibility(View.INVISIBLE);
		durationMinText.setVisibility(View.INVISIBLE);
		endText.setVisibility(View.VISIBLE);
		endEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when the scheduled radio is checked; it makes the opposite visibility changes to
	 * showEndFields.
	 */
	private void showDurationFields() {
		durationText.setVisibility(View.VISIBLE);
		durationHourSpinner.setVisibility(View.VISIBLE);
		durationMinSpinner.setVisibility(View.VISIBLE);
		durationHourText.setVisibility(View.VISIBLE);
		durationMinText.setVisibility(View.VISIBLE);
		endText.setVisibility(View.INVISIBLE);
		endEdit.setVisibility(View.INVISIBLE);
	}

	/**
	 * Type comes from whichever radio is checked, and the reservationless one is tested last; if
	 * neither is checked, conf keeps its current type.
	 */
	public void saveSettings(ScheduledConference conf) {
		conf.setSubject(nameEdit.getText().toString());
		if (scheduledRadio.isChecked()) {
			conf.setType("scheduled");
		}
		if (reservationlessRadio.isChecked()) {
			conf.setType("reservationless");
		}

		long durSecond = 0;
		// Converts the spinners to seconds: 1 hour and 30 minutes gives 3600 + 1800 = 5400, and
		// the maximum, 23 h 59 min, is 86340, well within int range.
		durSecond += Integer.parseInt(durationHourSpinner.getSelectedItem().toString()) * 3600L;
		durSecond += Integer.parseInt(durationMinSpinner.getSelectedItem().toString()) * 60;
		conf.setDuration((int) durSecond);

		// Stores the selected item's text, one of the strings from the ConfSettings timezone list.
		conf.setTimezone(timezoneSpinner.getSelectedItem().toString());
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// The host must be a MeetingCreateActivity; the conference is fetched here so it is ready
		// before onCreateView.
		conference = ((MeetingCreateActivity) activity).getMeeting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.meeting_settings_fragment, container, false);
		// Order matters: the radio listeners are set before populateFields checks the radios, and
		// the duration and end views they touch exist by then; the start-date picker writes
		// endEdit, which initEndViews assigns before any touch can occur.
		initNameView(root);
		initRadioButtons(root);
		initDurationViews(root);
		initStartDateView(root);
		initEndViews(root);
		initStartTimeView(root);
		initTimezoneView(root);

		populateFields();

		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
		//Hide Keyboard
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard through the fragment view's window token so it does not stay
		// open after the fragment pauses.
		inputManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the end field from the end calendar each time the fragment becomes visible.
		endEdit.setText(DateUtil.formatCalendarDate(conference.getEndTime()));
	}
}
