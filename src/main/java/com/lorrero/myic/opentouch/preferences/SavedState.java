/*
 * Parcelable state holding the superclass's saved state plus one string value; the value is
 * written after the superclass's data and read back in the same order.
 */
package com.lorrero.myic.opentouch.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

/**
 * The value of a preference (UrlPreference, RingTonePlayerListPreference) kept across a
 * re-creation when the preference is not persisted.
 */
class SavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    /**
     * Null until set, and writeString and readString carry a null value through unchanged.
     */
    private String savedStateValue;

    SavedState(Parcel source) {
        super(source);
        // Must be read at the same point where writeToParcel wrote it, after the superclass's
        // fields.
        savedStateValue = source.readString();
    }

    /**
     * Used when saving: the value is filled in afterwards through setSavedStateValue.
     */
    SavedState(Parcelable superState) {
        super(superState);
    }

    String getSavedStateValue() {
        return savedStateValue;
    }

    void setSavedStateValue(String value) {
        savedStateValue = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(savedStateValue);
    }
}
