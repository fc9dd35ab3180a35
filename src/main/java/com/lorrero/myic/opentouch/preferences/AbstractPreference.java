/*
 * Dialog preference base that requires each subclass to implement onDialogClosed, receiving
 * whether the dialog ended with a positive result.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public abstract class AbstractPreference extends DialogPreference {

    public AbstractPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onDialogClosed(boolean positiveResult);

}
