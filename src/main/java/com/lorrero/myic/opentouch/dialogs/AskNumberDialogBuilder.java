/*
 * Builds an alert dialog that asks for a phone number. It shows an autocomplete field, prefilled
 * from the listener's initial number, that suggests numbers from the stored call routing list. A
 * home phone checkbox appears only when the user has a home number. createDialog wires the pieces
 * together, and initNumberField must run first because the later handlers use the numberField it
 * stores. Both the OK button and the keyboard's Done action go through validateAndSubmit, which
 * hands a trimmed, dialable number to the listener.
 */
package com.lorrero.myic.opentouch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

import java.util.List;

public class AskNumberDialogBuilder implements IDialogBuilder
{
    private static final String logTag = "AskNumberDialogBuilder";

    private Context context;
	private IAskNumberListener listener;

	/**
	 * initNumberField sets this field, and the checkbox, submit and editor handlers share it, so
	 * it is null until createDialog has run.
	 */
	private AutoCompleteTextView numberField;

	public AskNumberDialogBuilder(Context context, IAskNumberListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

    /**
     * Looks the field up again in the given view because hideSoftInputFromWindow needs that view's
     * window token.
     */
    private void hideKeyboard(View dialogView) {
        AutoCompleteTextView phoneNumberEdit = (AutoCompleteTextView) dialogView.findViewById(R.id.list_autoCompleteTextView);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(phoneNumberEdit.getWindowToken(), 0);
    }

	private void initNumberField(View dialogView)
	{
		this.numberField = (AutoCompleteTextView) dialogView.findViewById(R.id.list_autoCompleteTextView);

		if (listener != null)
		{
			LoggerHolder.getLogger().verbose(logTag, "* autocomplete text init; " + listener.getInitialNumber());
			// The field shows the formatted initial number, while setupHomePhoneCheckbox compares
			// the raw initial number with the dialable form of the home number.
			numberField.setText(NumberingUtils.formatNumber(listener.getInitialNumber(), true));
		}

		List<String> lastPhoneNumbers = MyIcContext.getConfiguration().getApplicationData().getCallRoutingOtherPresentationList();
		ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_dropdown_item_1line, lastPhoneNumbers);
		numberField.setAdapter(autoCompleteAdapter);
	}

	private void setupHomePhoneCheckbox(final View dialogView)
    {
		String homePhone = MyIcContext.getInfrastructure().getUser().getHomeNumber();
		// Without a home number, the checkbox keeps the visibility the layout gives it and gets no
		// listener.
		if (StringUtils.isEmpty(homePhone))
			return;

		AppCompatCheckBox showHomeCheckbox = (AppCompatCheckBox)dialogView.findViewById(R.id.home_phone_checkbox);
        showHomeCheckbox.setVisibility(View.VISIBLE);

        // The listener is registered before the setChecked below, so a preset check also copies
        // the home number into the field and disables it.
        showHomeCheckbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onHomePhoneChecked(homePhone, dialogView, buttonView, isChecked));

		// The box starts checked only when the initial number is non-null and equals the dialable
		// form of the home number.
		if ((listener != null) && (listener.getInitialNumber() != null) && (listener.getInitialNumber().equals(NumberingUtils.toDialableNumber(homePhone))))
			showHomeCheckbox.setChecked(true);
	}

	private void onOkClicked(DialogInterface dialog, int id)
	{
		validateAndSubmit();
	}

	/**
	 * Returns true only for Done, which tells the text view the action was consumed; any other
	 * action returns false and falls through to default handling.
	 */
	private boolean onEditorAction(AlertDialog dialog, TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			validateAndSubmit();
			dialog.dismiss();
			return true;
		}
		return false;
	}

    /**
     * While the box is checked, the field holds the home number and can't be edited. Unchecking
     * re-enables the field but leaves the home number text in place.
     */
    private void onHomePhoneChecked(String homePhone, View dialogView, CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            numberField.setText(homePhone);
            numberField.setEnabled(false);
            hideKeyboard(dialogView);
        }
        else numberField.setEnabled(true);
    }

    private static void onNumberFocusChanged(AlertDialog dialog, AutoCompleteTextView numberField, View v, boolean hasFocus)
    {
        // The enabled check keeps the keyboard from being forced up while the home checkbox has
        // disabled the field.
        if (hasFocus && v.isEnabled())
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Selecting all lets the first keystroke replace the whole number.
            numberField.selectAll();
        }
    }

    private void setupFocusListener(View dialogView, AlertDialog dialog)
    {
        AutoCompleteTextView numberField = (AutoCompleteTextView) dialogView.findViewById(R.id.list_autoCompleteTextView);
        numberField.setOnFocusChangeListener((v, hasFocus) ->
                onNumberFocusChanged(dialog, numberField, v, hasFocus));
    }

	private void validateAndSubmit()
	{
		String number = numberField.getText().toString().trim();
		// Empty input is ignored without a message, and a non-dialable number only shows a toast;
		// in both cases the listener is not called.
		if (number.isEmpty())
			return;

		if (!(NumberingUtils.isDialable(number)))
		{
			Toast.makeText(context, context.getString(R.string.routingmanagment_number_notdialable), Toast.LENGTH_LONG).show();
			return;
		}

        if(listener!=null)
			listener.onNumberValidated(number);
	}

	@Override
	public Dialog createDialog(AlertDialog.Builder alertDialogBuilder)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View dialogView = layoutInflater.inflate(R.layout.ask_number_dialog_autocomplete, null);

		initNumberField(dialogView);
		setupHomePhoneCheckbox(dialogView);

		alertDialogBuilder.setTitle(R.string.configuration);
		alertDialogBuilder.setView(dialogView);
        // AlertDialog dismisses itself after a positive button click, so onOkClicked needs no
        // dismiss call.
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> onOkClicked(dialog, id));

		AlertDialog alertDialog = alertDialogBuilder.create();

		// The focus and editor listeners are attached after create() because they need the
		// AlertDialog itself, to reach its window or to dismiss it.
		setupFocusListener(dialogView, alertDialog);

		numberField.setOnEditorActionListener((v, actionId, event) ->  onEditorAction(alertDialog, v, actionId, event));

		return alertDialog;
	}

	@Override
	public boolean isCancelable()
	{
		return true;
	}

	/**
	 * onNumberValidated receives the trimmed text. getInitialNumber may return null, which
	 * setupHomePhoneCheckbox checks for.
	 */
	public static interface IAskNumberListener
	{
        void onNumberValidated(String number);
        String getInitialNumber();
	}
}
