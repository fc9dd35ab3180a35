/*
 * Edits how a scheduled conference repeats. onAttach takes the conference from the hosting
 * MeetingCreateActivity. onCreateView binds the views for the none, daily, weekly and monthly
 * choices and for the end range, then loadRecurrence copies any existing pattern into them.
 * Checking one of the four top radios shows that section, hides the others and resets its fields.
 * saveRecurrence reads the checked controls back into a RecursionPattern on the conference, so it
 * can only run once onCreateView has bound the views.
 */
package com.lorrero.myicm.gui.activities.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.proxy.collaboration.conference.ConferenceRecursion;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.ics_frk.proxy.collaboration.recursion.DailyRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlyOnDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlySpecificDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.RecursionPattern;
import com.lorrero.ics_frk.proxy.collaboration.recursion.WeeklyRecursion;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MeetingCreateActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class MeetingAdvancedFragment extends Fragment {

    /**
     * Set from the host in onAttach and dereferenced by nearly every method here, so none of them
     * may run before the fragment is attached.
     */
    private ScheduledConference conference;
    private RadioButton noneRadio;
    private RadioButton dailyRadio;
    private RadioButton weeklyRadio;
    private RadioButton monthlyRadio;
    private View dailyLayout;
    private View weeklyLayout;
    private View monthlyLayout;
    private EditText everyEdit;
    private RadioButton everyRadio;
    private RadioButton everyWeekdayRadio;
    private RadioButton endAfterRadio;
    private RadioButton endByRadio;
    private EditText dayEdit;
    private EditText monthEdit;
    private Spinner orderSpinner;
    /**
     * Index i of this list means week occurrence i + 1, so first is 1 and last is 5; applyMonthly
     * and loadRecurrence both depend on this order.
     */
    private ArrayList<String> orderNames;
    private RadioButton dayRadio;
    private RadioButton theRadio;
    private Spinner weekdaySpinner;
    /**
     * Runs Monday to Sunday, while Calendar numbers SUNDAY as 1 and MONDAY as 2, so
     * getSelectedWeekday and loadRecurrence translate between the two orders.
     */
    private ArrayList<String> weekdayNames;
    private View rangeView;
    private EditText endAfterEdit;
    private EditText endByEdit;
    private EditText weeklyEdit;
    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    /**
     * The end-by field shows the conference end date as formatted by DateUtil. Every reset calls
     * this so the field follows the current end.
     */
    private void updateEndByText() {
        endByEdit.setText(DateUtil.formatCalendarDate(conference.getEndTime()));
    }

    /**
     * Recurrence can only be changed when the user owns the conference and it has a non-empty
     * schedule context. Otherwise none is forced through setChecked, which fires the none listener
     * and hides the range and all three sections.
     */
    private void updateRadioStates() {
        if (conference.isOwner() && StringUtils.isNotEmpty(conference.getScheduleContext())) {
            noneRadio.setEnabled(true);
            dailyRadio.setEnabled(true);
            weeklyRadio.setEnabled(true);
            monthlyRadio.setEnabled(true);
        } else {
            noneRadio.setChecked(true);
            noneRadio.setEnabled(false);
            dailyRadio.setEnabled(false);
            weeklyRadio.setEnabled(false);
            monthlyRadio.setEnabled(false);
        }
    }

    private void applyDaily(ConferenceRecursion recurrence) {
        if (everyWeekdayRadio.isChecked()) {
            // Every weekday is stored as a weekly pattern of interval 1 over Monday to Friday;
            // loadRecurrence detects it through isWeekdaysOnly and shows it as daily again.
            RecursionPattern recursion = new WeeklyRecursion(1);

            // add Monday to Friday
            recursion.getDaysOfWeek().add(Calendar.MONDAY);
            recursion.getDaysOfWeek().add(Calendar.TUESDAY);
            recursion.getDaysOfWeek().add(Calendar.WEDNESDAY);
            recursion.getDaysOfWeek().add(Calendar.THURSDAY);
            recursion.getDaysOfWeek().add(Calendar.FRIDAY);

            recurrence.setRecursion(recursion);
            return;
        }
        // The text is the day interval, so "2" gives every two days; parseInt throws
        // NumberFormatException on empty or non-numeric text.
        recurrence.setRecursion(new DailyRecursion(Integer.parseInt(everyEdit.getText().toString())));
    }

    private void resetDailyFields() {
        everyEdit.setText("1");
        updateEndByText();
    }

    private void resetMonthlyFields() {
        dayRadio.setChecked(true);
        theRadio.setChecked(false);
        dayEdit.setText("1");
        monthEdit.setText("1");
        updateEndByText();
    }

    /**
     * Only the none listener calls this; it empties the occurrence count.
     */
    private void resetEndAfterFields() {
        endAfterEdit.setText("");
        updateEndByText();
    }

    private void resetWeeklyFields() {
        // Concatenating with an empty string gives the text "1".
        weeklyEdit.setText("" + 1);
        updateEndByText();
    }

    /**
     * If neither the day radio nor the the-radio is checked, the recurrence is left as it was.
     */
    private void applyMonthly(ConferenceRecursion recurrence) {
        if (dayRadio.isChecked()) {
            // For example, month "2" and day "15" give the 15th of every second month.
            RecursionPattern recursion = new MonthlyOnDayRecursion(Integer.parseInt(monthEdit.getText().toString()));
            recursion.setDayOfMonth(Integer.parseInt(dayEdit.getText().toString()));
            recurrence.setRecursion(recursion);
        } else if (theRadio.isChecked()) {
            RecursionPattern recursion = new MonthlySpecificDayRecursion(Integer.parseInt(monthEdit.getText().toString()));
            // Spinner positions 0 to 4 become occurrences 1 to 5, so "third" at position 2 becomes
            // 3 and "last" becomes 5.
            recursion.setWeekOccurrence(orderSpinner.getSelectedItemPosition() + 1);
            recursion.getDaysOfWeek().add(getSelectedWeekday());
            recurrence.setRecursion(recursion);
        }
    }

    private void applyWeekly(ConferenceRecursion recurrence) {
        // The interval comes from weeklyEdit; days whose boxes are unchecked are left out, and the
        // list is empty when no box is checked.
        RecursionPattern recursion = new WeeklyRecursion(Integer.parseInt(weeklyEdit.getText().toString()));
        if (mondayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.MONDAY);
        }
        if (tuesdayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.TUESDAY);
        }
        if (wednesdayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.WEDNESDAY);
        }
        if (thursdayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.THURSDAY);
        }
        if (fridayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.FRIDAY);
        }
        if (saturdayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.SATURDAY);
        }
        if (sundayBox.isChecked()) {
            recursion.getDaysOfWeek().add(Calendar.SUNDAY);
        }
        recurrence.setRecursion(recursion);
    }

    /**
     * The spinner lists Monday first, so adding Calendar.MONDAY (2) to the position works for
     * Monday to Saturday, for example position 5 gives 7. Sunday at position 6 would give 8, so it
     * is matched by its localized name first.
     */
    private int getSelectedWeekday() {
        if (getString(R.string.sunday).equals(weekdaySpinner.getSelectedItem())) {
            return Calendar.SUNDAY;
        }

        return weekdaySpinner.getSelectedItemPosition() + Calendar.MONDAY;
    }

    private void bindDailyViews(ViewGroup layout) {
        dailyLayout = layout.findViewById(R.id.meeting_daily_layout);
        everyEdit = (EditText) layout.findViewById(R.id.meeting_every_edit);
        everyRadio = (RadioButton) layout.findViewById(R.id.meeting_every_radio);
        everyWeekdayRadio = (RadioButton) layout.findViewById(R.id.meeting_every_weekday_radio);

        // Each radio of a pair unchecks its partner when it becomes checked, so at most one of the
        // two is ever checked.
        everyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    everyWeekdayRadio.setChecked(false);
            }
        });

        everyWeekdayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    everyRadio.setChecked(false);
            }
        });
    }

    private void bindMonthlyViews(ViewGroup layout) {
        monthlyLayout = layout.findViewById(R.id.meeting_monthly_layout);
        orderSpinner = (Spinner) layout.findViewById(R.id.meeting_order_spinner);
        weekdaySpinner = (Spinner) layout.findViewById(R.id.meeting_day_of_the_week_spinner);
        dayRadio = (RadioButton) layout.findViewById(R.id.meeting_day_radio);
        theRadio = (RadioButton) layout.findViewById(R.id.meeting_the_radio);

        dayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    theRadio.setChecked(false);
            }
        });
        theRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    dayRadio.setChecked(false);
            }
        });

        dayEdit = (EditText) layout.findViewById(R.id.meeting_day_edit);
        monthEdit = (EditText) layout.findViewById(R.id.meeting_month_edit);

        // The order of these entries fixes the position-to-occurrence mapping.
        orderNames = new ArrayList<String>();
        orderNames.add(getString(R.string.first));
        orderNames.add(getString(R.string.second));
        orderNames.add(getString(R.string.third));
        orderNames.add(getString(R.string.fourth));
        orderNames.add(getString(R.string.last));

        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, orderNames);
        orderSpinner.setAdapter(arrayAdapter);

        weekdayNames = new ArrayList<String>();
        weekdayNames.add(getString(R.string.monday));
        weekdayNames.add(getString(R.string.tuesday));
        weekdayNames.add(getString(R.string.wednesday));
        weekdayNames.add(getString(R.string.thursday));
        weekdayNames.add(getString(R.string.friday));
        weekdayNames.add(getString(R.string.saturday));
        weekdayNames.add(getString(R.string.sunday));

        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, weekdayNames);
        weekdaySpinner.setAdapter(arrayAdapter);
    }

    private void bindEndViews(ViewGroup layout) {
        rangeView = layout.findViewById(R.id.meeting_range);
        endAfterRadio = (RadioButton) layout.findViewById(R.id.meeting_end_after_radio);
        endByRadio = (RadioButton) layout.findViewById(R.id.meeting_end_by_radio);

        endAfterEdit = (EditText) layout.findViewById(R.id.meeting_end_after_edit);
        endByEdit = (EditText) layout.findViewById(R.id.meeting_end_by_edit);

        // Go by the values here: endTime holds the conference start and startTime holds the
        // calendar returned by getEndTime. The date picker below edits startTime and keeps it from
        // falling before endTime.
        final Calendar endTime = conference.getStartTime();
        final Calendar startTime = conference.getEndTime();

        endAfterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    endByRadio.setChecked(false);
            }
        });
        endByRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    endAfterRadio.setChecked(false);
            }
        });

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Only year, month and day are replaced, and month is zero-based as in both
                // DatePicker and Calendar. If the conference starts on 10 March and the user picks
                // 5 March, the later check resets the value to the start, time of day included.
                startTime.set(year, month, day);
                if (endTime.after(startTime)) {
                    startTime.setTimeInMillis(endTime.getTimeInMillis());
                }

                updateEndByText();
            }
        };

        // The dialog opens on the press only. Returning true consumes every touch, so the
        // EditText's own touch handling never runs.
        endByEdit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The dialog opens on the date currently held in startTime.
                    int year = startTime.get(Calendar.YEAR);
                    int month = startTime.get(Calendar.MONTH);
                    int day = startTime.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(getActivity(), dateListener, year, month, day).show();
                }
                return true;
            }
        });
    }

    private void bindRecurrenceViews(View layout) {
        noneRadio = (RadioButton) layout.findViewById(R.id.meeting_none_radio);
        dailyRadio = (RadioButton) layout.findViewById(R.id.meeting_daily_radio);
        weeklyRadio = (RadioButton) layout.findViewById(R.id.meeting_weekly_radio);
        monthlyRadio = (RadioButton) layout.findViewById(R.id.meeting_monthly_radio);

        // Each of the four listeners acts only when its radio becomes checked; losing the check
        // does nothing.
        noneRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Choosing none hides the range and clears the occurrence count along with
                    // every section.
                    setRangeVisibility(false);
                    resetEndAfterFields();
                    dailyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                }
            }
        });

        dailyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setRangeVisibility(true);
                    resetDailyFields();
                    dailyLayout.setVisibility(View.VISIBLE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.GONE);
                }
            }
        });

        weeklyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setRangeVisibility(true);
                    resetWeeklyFields();
                    dailyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.VISIBLE);
                    monthlyLayout.setVisibility(View.GONE);
                }

            }
        });

        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setRangeVisibility(true);
                    resetMonthlyFields();
                    dailyLayout.setVisibility(View.GONE);
                    weeklyLayout.setVisibility(View.GONE);
                    monthlyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When the conference has no pattern, nothing is loaded and the controls keep their layout
     * state.
     */
    private void loadRecurrence() {
        if (conference.getRecurrence().getRecursion() == null)
            return;

        RecursionPattern pattern = conference.getRecurrence().getRecursion();
        String interval = String.valueOf(pattern.getInterval());
        if (pattern instanceof DailyRecursion) {
            // The section radio is checked first because its listener resets that section's
            // fields; setting the text afterwards keeps the loaded interval from being overwritten
            // with "1".
            dailyRadio.setChecked(true);
            everyEdit.setText(interval);
            everyRadio.setChecked(true);
        } else if (pattern instanceof WeeklyRecursion) {
            if (pattern.isWeekdaysOnly()) {
                dailyRadio.setChecked(true);
                everyWeekdayRadio.setChecked(true);
            } else {
                weeklyRadio.setChecked(true);
                weeklyEdit.setText(interval);
                mondayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.MONDAY));
                tuesdayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.TUESDAY));
                wednesdayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.WEDNESDAY));
                thursdayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.THURSDAY));
                fridayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.FRIDAY));
                saturdayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.SATURDAY));
                sundayBox.setChecked(pattern.getDaysOfWeek().contains(Calendar.SUNDAY));
            }
        } else if (pattern instanceof MonthlyOnDayRecursion) {
            monthlyRadio.setChecked(true);
            monthEdit.setText(interval);
            dayRadio.setChecked(true);

            dayEdit.setText(String.valueOf(pattern.getDayOfMonth()));
        } else if (pattern instanceof MonthlySpecificDayRecursion) {
            monthlyRadio.setChecked(true);
            monthEdit.setText(interval);
            theRadio.setChecked(true);

            // Reverses the mapping in applyMonthly, so occurrence 3 selects position 2.
            orderSpinner.setSelection(pattern.getWeekOccurrence() - 1);
            // Only the first day of the list is shown. Sunday maps to the last position, and other
            // days map to value minus MONDAY, so WEDNESDAY (4) gives position 2.
            if (pattern.getDaysOfWeek().get(0) == Calendar.SUNDAY) {
                weekdaySpinner.setSelection(weekdayNames.size() - 1);
            } else {
                weekdaySpinner.setSelection(pattern.getDaysOfWeek().get(0) - Calendar.MONDAY);
            }
        }
    }

    private void bindWeeklyViews(ViewGroup layout) {
        weeklyLayout = layout.findViewById(R.id.meeting_weekly_layout);
        weeklyEdit = (EditText) layout.findViewById(R.id.meeting_weekly_edit);
        mondayBox = (CheckBox) layout.findViewById(R.id.meeting_monday_cb);
        tuesdayBox = (CheckBox) layout.findViewById(R.id.meeting_tuesday_cb);
        wednesdayBox = (CheckBox) layout.findViewById(R.id.meeting_wednesday_cb);
        thursdayBox = (CheckBox) layout.findViewById(R.id.meeting_thursday_cb);
        fridayBox = (CheckBox) layout.findViewById(R.id.meeting_friday_cb);
        saturdayBox = (CheckBox) layout.findViewById(R.id.meeting_saturday_cb);
        sundayBox = (CheckBox) layout.findViewById(R.id.meeting_sunday_cb);
    }

    private void setRangeVisibility(boolean visible) {
        if (visible) {
            rangeView.setVisibility(View.VISIBLE);
        } else {
            rangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Works on the conference passed in, not on the field. When none is checked, the pattern is
     * cleared and nothing else is read.
     */
    public void saveRecurrence(ScheduledConference conference) {
        if (noneRadio.isChecked()) {
            LoggerHolder.getLogger().info(getTag(), "No reccurrence selected");
            conference.getRecurrence().setRecursion(null);
            return;
        }
        if (endAfterRadio.isChecked())
            conference.setPin(endAfterEdit.getText().toString());
        else
            conference.setPin(null);

        // The section whose radio is checked builds the pattern from its own fields.
        if (dailyRadio.isChecked()) {
            applyDaily(conference.getRecurrence());
        } else if (weeklyRadio.isChecked()) {
            applyWeekly(conference.getRecurrence());
        } else if (monthlyRadio.isChecked()) {
            applyMonthly(conference.getRecurrence());
        }

        // Gives the new pattern a reference back to the conference it belongs to.
        conference.getRecurrence().getRecursion().setSchedule(conference);
    }

    /* Fragment startup/shutdown */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeetingCreateActivity; any other activity makes this cast throw
        // ClassCastException.
        conference = ((MeetingCreateActivity) activity).getMeeting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.meeting_advanced_fragment, container, false);

        // Every section is bound before loadRecurrence because the radio listeners it fires touch
        // all three section layouts, the range view and endByEdit.
        bindRecurrenceViews(layout);
        bindDailyViews(layout);
        bindWeeklyViews(layout);
        bindMonthlyViews(layout);
        bindEndViews(layout);

        loadRecurrence();

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Close the soft input method
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using this fragment's window token, so it does not stay open
        // after the fragment is paused.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView on every start, so a loaded pattern for a conference the user
        // cannot edit is shown as none.
        updateEndByText();
        updateRadioStates();
    }
}
