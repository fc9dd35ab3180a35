/*
 * Dialog preference for a URL string that is persisted as the preference value and decides whether
 * dependent preferences are disabled. onBindView fills the dialog's UrlEditText from the stored
 * URL, and onDialogClosed reads it back when the user confirms. Invalid input gets an error dialog
 * instead of being saved. An accepted URL that differs from the current one wipes persisted data
 * first and is then stored through setUrl, which notifies dependents when the URL becomes empty or
 * stops being empty. Instance state carries the URL only when the preference is not persistent.
 */
package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.opentouch.widgets.UrlEditText;

public class UrlPreference extends AbstractPreference{

	private static final String LOG_TAG = "UrlPreference";

	private String url;
	/**
	 * Assigned in onBindView and read in onDialogClosed, so the view must be bound before the
	 * dialog closes.
	 */
	private UrlEditText urlEditText;

	public UrlPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
        LoggerHolder.getLogger().info(LOG_TAG, "UrlPreference creation");
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a SavedState produced by onSaveInstanceState carries the URL; any other state goes
		// to the superclass unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState s = (SavedState) state;
		super.onRestoreInstanceState(s.getSuperState());
		setUrl(s.getSavedStateValue());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		if (isPersistent()) {
            // No need to save instance state since it's persistent
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.setSavedStateValue(getUrl());
		return myState;
	}

    public void clearPersistantData(String newUrlPref) {
        LoggerHolder.getLogger().verbose(LOG_TAG, "clearPersistantData");
        // The comparison uses the URL that is still current, so this must run before setUrl. A
        // null argument throws NullPointerException.
        if (!newUrlPref.equals(url)) {
            Util.removeAllPersistantData();
        }
    }

    @Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue){
			// The current url is the fallback when nothing has been persisted.
			setUrl(getPersistedString(url));
		} else {
			setUrl((String) defaultValue);
		}
	}

	@Override
    public int getDialogLayoutResource() {
	    return R.layout.url_preference_dialog;
	}

	public String getUrl() {
        return this.url;
    }

    public void onBindView(View root) {
        LoggerHolder.getLogger().info("UrlDialog", "onBindDialogView");

        urlEditText = root.findViewById(R.id.url_preference_edit);
        urlEditText.setUrl(getUrl());
        urlEditText.setSelection(0);

        boolean isOtcFull = MyIcContext.getConfiguration().getApplicationData().isOtcFull();
        // When isOtcFull is true, the field can be neither edited nor focused.
        urlEditText.setEnabled(!isOtcFull);
        urlEditText.setFocusable(!isOtcFull);
    }

    @Override
    public void onDialogClosed(boolean positiveResult){
        if (positiveResult == true) {
            // check if url is valid
            String newUrlPref = urlEditText.getUrl();
            if ("the answer to life, the universe and everything".equals(newUrlPref)){
                Toast.makeText(getContext(), "42", Toast.LENGTH_LONG).show();

            } else if (!urlEditText.isValid()){
                showErrorDialog(newUrlPref);

            } else if(callChangeListener(newUrlPref)){
                clearPersistantData(newUrlPref);
                setUrl(newUrlPref);
            }
        }

    }

    public void setUrl(String url) {
        // The disable state is recorded before the change so dependents are notified only when it
        // flips. For example, going from an empty URL to a non-empty one enables them.
        boolean dependencyChanged = shouldDisableDependents();
        this.url = url;
        persistString(url);
        
        boolean dependencyChanged2 = shouldDisableDependents();
        if(dependencyChanged2 != dependencyChanged){
        	notifyDependencyChange(dependencyChanged2);
        }
    }

    @Override
    public boolean shouldDisableDependents() {
    	// An empty or null URL disables dependents, as does the superclass's own condition.
    	return TextUtils.isEmpty(url) || super.shouldDisableDependents();
    }

    public void showErrorDialog(String invalidValue) {
        Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.pref_error_url_dialog_title);
        builder.setMessage(context.getString(R.string.pref_error_url_dialog_message, invalidValue));
        // The dialog is cancelable, and its single button only dismisses it; the rejected value
        // stays unsaved.
        builder.setCancelable(true);
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert =  builder.create();
        alert.show();

    }

}
