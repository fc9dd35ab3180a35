package com.lorrero.myic.opentouch.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import app.logging.LoggerHolder;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.RingTonePlayerListDialog;
import com.lorrero.myic.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RingTonePlayerListPreference extends ListPreference {

    private static final String LOG_TAG = "RingTonePlayerListPreference";
    private static final String DEFAULT_RINGTONE_URI = "android.resource://com.lorrero.myic.opentouch/2131820544";

    // MediaPlayer instance
    private MediaPlayer mediaPlayer;

    // Entry labels
    private CharSequence[] entries;

    // Entry values
    private CharSequence[] entryValues;

    // Currently selected index
    private int selectedIndex;

    private String value;

    // Default custom ringtone
    private Uri defaultUri;

    private Context context;

    public RingTonePlayerListPreference(Context context) {
        super(context);
        this.context = context;
    }

    public RingTonePlayerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.defaultUri = Uri.parse(DEFAULT_RINGTONE_URI);
    }

    // When a button from the returned list item is clicked
    private void onRingtoneSelected(DialogInterface dialog, int position) {


        // The index for the selected item
        selectedIndex = position;

        // Get selected ringtone uri
        String selectedRingtoneUri = entryValues[selectedIndex].toString();

        // Try playing the ringtone
        try {
            playSong(selectedRingtoneUri);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * @param ringtoneUri - Global URI for the ring tone.
     */
    private void playSong(String ringtoneUri)
            throws IllegalArgumentException, IllegalStateException, IOException {
        LoggerHolder.getLogger().debug(LOG_TAG, "playSong :: " + ringtoneUri );

        Uri ringtoneUriObject = Uri.parse(ringtoneUri);

        // Reset MediaPlayer (the player enters the Idle state)
        mediaPlayer.reset();

        // Set the data source
        mediaPlayer.setDataSource(context, ringtoneUriObject);

        // Sets the audio stream type for this MediaPlayer.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        // Makes the MediaPlayer to enter the Prepared state
        mediaPlayer.prepare();

        // Makes the MediaPlayer to enter the Started state
        mediaPlayer.start();

    }

    /**
     *
     * Load the ring tone list
     */
    private void loadRingtones() {

        // List of labels
        List<String> labelList = new ArrayList<String>();

        // List of URIs
        List<String> uriList = new ArrayList<String>();

        RingtoneManager manager = new RingtoneManager(context);

        // Loading the ring tones
         manager.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor cursor = manager.getCursor();
        if (cursor.getCount() != 0 || cursor.moveToFirst()) {
            Uri firstUri =  Uri.parse(DEFAULT_RINGTONE_URI);
            labelList.add(context.getString(R.string.voip_vendor_ringtone));
            uriList.add(firstUri.toString());

            while (!cursor.isAfterLast() && cursor.moveToNext()) {
                int currentPosition = cursor.getPosition();
                Uri uri = manager.getRingtoneUri(currentPosition);
                labelList.add(
                        manager.getRingtone(currentPosition).getTitle(context));
                uriList.add(uri.toString());

            }
        } else{
            // no ring tone to load
            cursor.close();
            return;
        }

        cursor.close();

        // Setting the labels
        setEntries(labelList.toArray(new CharSequence[0]));

        // Setting the URIs
        setEntryValues(uriList.toArray(new CharSequence[0]));
    }

    private int getSelectedIndex() {
        return findIndexOfValue(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        setValue(s.getSavedStateValue());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.setSavedStateValue(getValue());
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String newValue;
        if (restoreValue) {
            newValue = getPersistedString(value);
        } else {
            newValue = (String) defaultValue;
        }
        if (StringUtils.isEmpty(newValue)) {
            newValue = defaultUri.toString();
        }
        setValue(newValue);
    }

    // After clicking OK or Cancel
    public void dialogClosed(boolean positiveResult) {

        // Only set if positive result
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String uri = entryValues[selectedIndex].toString();
            if (callChangeListener(uri)) {
                if (DEFAULT_RINGTONE_URI.equals(uri)) {
                    setValue(null);
                } else {
                    setValue(uri);
                }
            }
        }

        // Stopping media player
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to stop media player: ", e);
        } finally {
            mediaPlayer.release();
        }
    }

    //
    // Similar to getIndexOf, but returns 0 if no item matches
    //
    @Override
    public int findIndexOfValue(String valueToFind) {
        if (valueToFind != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (entryValues[i].equals(valueToFind)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // Return the label corresponding to selected index
    public CharSequence getEntry() {
        int selectedIndex = getSelectedIndex();
        return selectedIndex >= 0 && entries != null
                ? entries[selectedIndex] : null;
    }

    public String getValue() {
        return this.value;
    }

    public void prepareDialogBuilder(AlertDialog.Builder builder, RingTonePlayerListDialog dialogFragment) {

        mediaPlayer = new MediaPlayer();

        entries = getEntries();
        entryValues = getEntryValues();

        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        selectedIndex = getSelectedIndex();
        RingTonePlayerListPreference preference = this;

        // Building a single-choice list of the ringtones
        builder.setSingleChoiceItems(entries, selectedIndex, (dialog, which) -> {
            preference.onRingtoneSelected(dialog, which);
        });
        builder.setPositiveButton(R.string.ok, dialogFragment);
        builder.setNegativeButton(R.string.cancel, dialogFragment);
    }

    public void prepareEntries() {
        entries = getEntries();

        if (entries == null || entries.length == 0) {
            loadRingtones();
        }
    }

    public void setValue(String value) {
        this.value = value;

        persistString(value);
    }

    // When an entry is selected
    public void setValueIndex(int index) {
        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }
    }

}
