/*
 * Checkbox preference that asks for confirmation before polling is switched on. Unchecking is
 * accepted at once. An attempt to check is refused by the change listener and replaced by a yes/no
 * dialog whose buttons set the checked state themselves. The dialog title comes from a string
 * resource that setDialogTitle can change.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.lorrero.myic.opentouch.R;

public class PollingCheckBoxPreference extends CheckBoxPreference{

    /**
     * String resource id used as the dialog title; a change through setDialogTitle only affects
     * dialogs built after it.
     */
    private int dialogTitleRes = R.string.pref_events_polling_title;

    public PollingCheckBoxPreference(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isChecked = (Boolean) newValue;
                // Turning the option off needs no warning, so returning true lets the change apply
                // normally.
                if (!isChecked) {
                    return true;
                }
                // display warning
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getDialogTitle());
                builder.setMessage(R.string.pref_events_polling_warning);
                // Not cancelable, so the dialog ends only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener vetoed the original change, so confirming has to store the
                        // checked state here.
                        setChecked(true);
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setChecked(false);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning false rejects the click's change, which leaves the box unchecked until
                // the dialog's yes button sets it.
                return false;
            }
        });
    }

    private int getDialogTitle() {
        return dialogTitleRes;
    }

    public void setDialogTitle(int dialogTitleRes) {
        this.dialogTitleRes = dialogTitleRes;
    }

}
