/*
 * Shows the user's voice greetings in a list and lets them pick one greeting, activate it, or
 * record a new one. A recorded pick is sent to the message store; a recordable one that is not
 * recorded goes through the RECORD_AUDIO permission to GreetingsAudioManagerActivity, and
 * onActivityResult uploads the result or refetches. Every message-store call is asynchronous: its
 * callback moves UI work to the main thread, dismisses the progress snackbar and shows a
 * registered dialog by id on failure. Those dialogs are built in initBeforeCreate. Pull-to-refresh
 * and three in-app broadcasts all lead to fetchGreetings.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrero.ics_frk.proxy.messaging.MessagingProxy;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.WavAudioRecorder;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.GreetingsListAdapter;
import com.lorrero.myicm.gui.controls.OTCSwipeRefreshLayout;
import com.lorrero.myicm.gui.controls.SnackbarStyler;
import com.google.android.material.snackbar.Snackbar;

import app.logging.LoggerHolder;

public class GreetingsSettingsActivity extends AbstractMyICActivity {
    private static final String TAG = "GreetingsSettingsActivity";

    private OTCSwipeRefreshLayout refreshLayout;


    /**
     * Created when the activity is constructed, so posted runnables run on the main thread
     * whatever thread the proxy calls back on.
     */
    private Handler handler = new Handler();

    //Dialog Ids
    private static final int DIALOG_DELETE_ALL = 800;
    private static final int DIALOG_SAVE_FAILURE = 801;
    private static final int DIALOG_ACTIVATION_ERROR = 802;
    private static final int DIALOG_DELETE_ALL_ERROR = 803;
    private static final int DIALOG_RELOAD_ERROR = 804;
    /**
     * 401 sits outside the 800 range of the others; the ids only need to differ from each other,
     * because each one keys both a registerDialog call and a showRegisteredDialog call.
     */
    private static final int DIALOG_DELETE_ERROR = 401;
    private static final int DIALOG_MIC_PERMISSION = 805;

    private ListView listView;
    private GreetingsListAdapter adapter;

    /**
     * A new snackbar replaces each of these on every show, and the dismiss helpers read the field,
     * so in every flow here a dismiss follows its matching show.
     */
    private Snackbar saveSnackbar;
    private Snackbar progressSnackbar;

    /**
     * Stays -1 until a checked checkbox is found, and findCheckedGreetingIn never resets it, so it
     * keeps the last found position between OK presses.
     */
    private int selectedPosition = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.menu_greetings_settings));
        setContentView(R.layout.greetings_management_list_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.pull_to_refresh_listview);
        // ListView shows this view in place of the rows while the adapter has no items.
        listView.setEmptyView(findViewById(android.R.id.empty));
        adapter = new GreetingsListAdapter(this);
        listView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setScrollableView(listView);
        refreshLayout.setColorSchemeResources(R.color.otc_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down refetches; both fetchGreetings callbacks clear the spinner again.
                fetchGreetings();
            }
        });

        setupButtons();

    }

    /**
     * PHONE_NUMBER (case-insensitive) means removing every recorded greeting: with no other
     * greeting recorded it deletes at once, otherwise it asks first. Any other id is activated.
     * PERSONAL becomes PERSONAL_FOR_INTERNAL when that entry is recorded; for example, with both
     * recorded, picking PERSONAL sends "PERSONAL_FOR_INTERNAL".
     */
    private void activateGreeting(String greetingId) {
        LoggerHolder.getLogger().verbose(TAG, ">doActive");
        if (greetingId.equalsIgnoreCase("PHONE_NUMBER")) {
            if (isOnlyPhoneNumber()) {
                deleteAllGreetings();
            } else {
                showRegisteredDialog(DIALOG_DELETE_ALL);
            }
        } else {
            showActivationProgress();
            String greetingIdToActivate=greetingId;
            if(greetingId.equalsIgnoreCase("PERSONAL") &&  hasPersonalForInternal()){
                greetingIdToActivate="PERSONAL_FOR_INTERNAL";
            }
            // On success the screen closes. On failure it stays open with the activation error
            // dialog so the user can pick again.
            getInfrastructure().getMessageStore().updateGreeting(greetingIdToActivate, new MessagingProxy.GreetingActivationCallback() {
                @Override
                public void onSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissActivationProgress();
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissActivationProgress();
                            showRegisteredDialog(DIALOG_ACTIVATION_ERROR);
                        }
                    });
                }
            });
        }
    }

    /**
     * Registered as non-cancelable, so the user must choose: Yes runs deleteAllGreetings, and No
     * only closes the dialog.
     */
    private Dialog createDeleteAllDialog(AlertDialog.Builder builder) {
        LoggerHolder.getLogger().verbose(TAG, ">createGreetingDeleteAllDialog");
        builder.setTitle(R.string.menu_greetings_settings);
        builder.setMessage(R.string.delete_all_greetings_warning_dialog);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LoggerHolder.getLogger().userAction("DeleteAllDialog; Yes button pressed");
                deleteAllGreetings();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LoggerHolder.getLogger().userAction("DeleteAllDialog; No button pressed");
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Title-only notice whose OK button has no listener beyond closing.
     */
    private Dialog createMicPermissionDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.permission_microphone_needed);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * Passes a DeleteAllGreetingsCallback to addStateListener while the progress snackbar shows.
     * Success closes the activity; failure shows DIALOG_DELETE_ALL_ERROR, which reuses the
     * activation error text.
     */
    private void deleteAllGreetings() {
        LoggerHolder.getLogger().verbose(TAG, ">doDeleteAll");
        showActivationProgress();
        getInfrastructure().getMessageStore().addStateListener(new MessagingProxy.DeleteAllGreetingsCallback() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissActivationProgress();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissActivationProgress();
                        showRegisteredDialog(DIALOG_DELETE_ALL_ERROR);
                    }
                });
            }
        });
    }

    private void dismissActivationProgress() {
        // Skips the dismiss when the snackbar is already gone.
        if (progressSnackbar.isShown()) {
            progressSnackbar.dismiss();
        }
    }

    private void dismissSaveSnackbar() {
        if (saveSnackbar.isShown()) {
            saveSnackbar.dismiss();
        }
    }

    private void showActivationProgress() {
        // LENGTH_INDEFINITE keeps it on screen until dismissActivationProgress runs.
        progressSnackbar = Snackbar.make(findViewById(android.R.id.content),
                R.string.greeting_activation_progress_dialog_title, Snackbar.LENGTH_INDEFINITE);
        SnackbarStyler.applyDefaultStyle(progressSnackbar);
        progressSnackbar.show();

    }

    /**
     * Walks the child views depth-first and stores the Integer tag of a checked CheckBox as the
     * adapter position. If several are checked, the last one in traversal order wins; if none is
     * checked, selectedPosition keeps its old value. ListView only holds children for rows on
     * screen, so only those are searched.
     */
    private void findCheckedGreetingIn(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    selectedPosition = (int) checkBox.getTag();
                }
            } else {
                if (view instanceof ViewGroup) {
                    findCheckedGreetingIn((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Returns null only when the adapter's getItem throws IndexOutOfBoundsException for the
     * position, for example for the initial -1 if the adapter throws for it.
     */
    private VoiceGreeting getGreetingItem(int position) {
        try {
            return (VoiceGreeting) adapter.getItem(position);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * True when no greeting other than PHONE_NUMBER is recorded, which includes an empty list. For
     * example, [PHONE_NUMBER, PERSONAL recorded] gives false.
     */
    private boolean isOnlyPhoneNumber() {
        for (int i = 0; i < adapter.getCount(); i++) {
            VoiceGreeting vg = (VoiceGreeting) adapter.getItem(i);
            if (!vg.getId().equalsIgnoreCase("PHONE_NUMBER")) {
                if (vg.isRecorded())
                    return false;
            }
        }
        return true;
    }

    /**
     * True only if a PERSONAL_FOR_INTERNAL entry exists and is recorded.
     */
    private boolean hasPersonalForInternal() {
        for (int i = 0; i < adapter.getCount(); i++) {
            VoiceGreeting vg = (VoiceGreeting) adapter.getItem(i);
            if (vg.getId().equalsIgnoreCase("PERSONAL_FOR_INTERNAL")) {
                if (vg.isRecorded()) return true;
            }
        }
        return false;
    }

    private void openRecorder(String greetingId) {
        openAudioManager(greetingId);
    }

    private void onRecordPermissionDenied() {
        showRegisteredDialog(DIALOG_MIC_PERMISSION);
    }

    private void setupButtons() {
        Button okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().debug(TAG, ">onClick Ok");
                // Resolves the checked row first. A recorded greeting is activated; an unrecorded
                // but recordable one goes to recording; otherwise, or when no item is found, the
                // press does nothing.
                findCheckedGreetingIn(listView);
                VoiceGreeting vg = getGreetingItem(selectedPosition);
                if (vg != null) {
                    if(vg.isRecorded()){
                        activateGreeting(vg.getId());
                    }else if(vg.isRecordable()){
                        configureGreetingAt(selectedPosition);
                    }
                }
            }
        });
        Button cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().debug(TAG, ">onClick Cancel");
                finish();
            }
        });
    }

    /**
     * An empty or null id does nothing. Otherwise RECORD_AUDIO is requested: if granted, the audio
     * manager opens; if denied, the microphone dialog is shown.
     */
    private void configureGreetingAt(int position) {
        LoggerHolder.getLogger().verbose(TAG, ">doConfigGreeting");
        VoiceGreeting vg = getGreetingItem(position);
        String greetingId = vg.getId();
            if (!StringUtils.isNullOrEmpty(greetingId)) {
                requestPermissionWithFallback(android.Manifest.permission.RECORD_AUDIO, () -> openRecorder(greetingId), this::onRecordPermissionDenied);
            }
    }

    /**
     * Registers a GreetingsReloadCallback with the message store. Both outcomes stop the refresh
     * spinner on the main thread, and a failure also shows the reload error.
     */
    private void fetchGreetings() {
        getInfrastructure().getMessageStore().addRecordingListener(new MessagingProxy.GreetingsReloadCallback() {
            @Override
            public void onSuccess() {
                GreetingsSettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        showRegisteredDialog(DIALOG_RELOAD_ERROR);
                    }
                });
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    private void showSaveProgress() {
        // Stays up until the upload callback calls dismissSaveSnackbar.
        saveSnackbar = Snackbar.make(findViewById(android.R.id.content), R.string.greeting_progress_save_recording, Snackbar.LENGTH_INDEFINITE);
        SnackbarStyler.applyDefaultStyle(saveSnackbar);
        saveSnackbar.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerHolder.getLogger().info(TAG, ">onActivityResult");
        // REQUEST_GREETING_PICK is the request code used by openAudioManager. RESULT_VALID uploads
        // the recording, and RESULT_DELETED runs fetchCounters and then reloads the list.
        if (requestCode == GreetingsAudioManagerActivity.REQUEST_GREETING_PICK && data != null) {
            final String greetingId = data.getStringExtra("greetingId");
            if (resultCode == GreetingsAudioManagerActivity.RESULT_VALID) {
                showSaveProgress();
                // The recorder's bytes are uploaded under the returned id. The PCM file is deleted
                // in both outcomes before the UI work is posted.
                getInfrastructure().getMessageStore().uploadGreeting(greetingId, WavAudioRecorder.getRecordedFileAsByteArray(), new MessagingProxy.GreetingSaveCallback() {
                    @Override
                    public void onSuccess() {
                        WavAudioRecorder.deletePcmFileIfExists();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissSaveSnackbar();
                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        WavAudioRecorder.deletePcmFileIfExists();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissSaveSnackbar();
                                showRegisteredDialog(DIALOG_SAVE_FAILURE);
                            }
                        });

                    }
                });
            }
            if (resultCode == GreetingsAudioManagerActivity.RESULT_DELETED) {
                // onSuccess calls fetchGreetings straight from the callback thread; only the
                // failure dialog is posted to the handler.
                getInfrastructure().getMessageStore().fetchCounters(greetingId, new MessagingProxy.GreetingDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        fetchGreetings();
                    }

                    @Override
                    public void onFailure() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRegisteredDialog(DIALOG_DELETE_ERROR);
                            }
                        });
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter's observer before the activity is torn down.
        if (adapter != null) {
            adapter.unregisterObserver();
        }
        super.onDestroy();
    }


    /**
     * Registers each dialog builder under its id so showRegisteredDialog can build it later. Two
     * builders are custom and non-cancelable; MyICDialogBuilder takes a title resource and a
     * message resource.
     */
    @Override
    public void initBeforeCreate() {
        LoggerHolder.getLogger().verbose(TAG, ">registerDialogBuilders");
        registerDialog(DIALOG_DELETE_ALL, new IDialogBuilder() {
            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createDeleteAllDialog(builder);
            }
        });
        registerDialog(DIALOG_SAVE_FAILURE, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.greeting_save_failure));
        registerDialog(DIALOG_ACTIVATION_ERROR, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.greeting_activation_error));
        registerDialog(DIALOG_DELETE_ERROR, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.greeting_delete_error));
        registerDialog(DIALOG_DELETE_ALL_ERROR, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.greeting_activation_error));
        registerDialog(DIALOG_RELOAD_ERROR, new MyICDialogBuilder(R.string.menu_greetings_settings, R.string.greetings_reload_error));
        registerDialog(DIALOG_MIC_PERMISSION, new IDialogBuilder() {
            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createMicPermissionDialog(builder);
            }
        });
    }

    /**
     * Refetches the list on in-app broadcasts; RECEIVER_NOT_EXPORTED keeps other apps from sending
     * these actions. The recorded action always refetches through the handler, while the activated
     * and deleted actions refetch only while isRunning() is true.
     */
    @Override
    protected void onAfterCreate() {


        registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchGreetings();
                    }
                });
            }
        }, new IntentFilter("act_myic2_recorded_greeting"), RECEIVER_NOT_EXPORTED);

        registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (isRunning()) {
                    fetchGreetings();
                }

            }
        }, new IntentFilter("act_myic2_activated_greeting"), RECEIVER_NOT_EXPORTED);

        registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isRunning()) {
                    fetchGreetings();
                }

            }
        }, new IntentFilter("act_myic2_deleted_greeting"), RECEIVER_NOT_EXPORTED);


    }


    /**
     * Opens the recorder screen with the id under GreetingID, using the request code that
     * onActivityResult checks.
     */
    private void openAudioManager(String greetingId) {
        Intent intent = new Intent(this, GreetingsAudioManagerActivity.class);
        intent.putExtra("GreetingID", greetingId);
        startActivityForResult(intent, GreetingsAudioManagerActivity.REQUEST_GREETING_PICK);
    }

    /**
     * Keeps the selection to one row: it clears every checkbox in the list, then checks the
     * clicked one. For example, clicking row 2 while row 0 is checked leaves only row 2 checked.
     */
    public void onGreetingCheckboxClickHandler(View view) {
        uncheckAllGreetings(listView);
        CheckBox checkBox = (CheckBox) view;
        checkBox.setChecked(true);
    }

    public void onGreetingConfigClickHandler(View view) {
        ImageView imageView = (ImageView)view;
        // The icon's tag holds its row's adapter position as an Integer.
        int position = (Integer) imageView.getTag();
        LoggerHolder.getLogger().info(TAG, ">greetingConfigClick");
        configureGreetingAt(position);
    }

    /**
     * Same depth-first walk as findCheckedGreetingIn, but it clears each CheckBox found.
     */
    private void uncheckAllGreetings(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                checkBox.setChecked(false);
            } else {
                if (view instanceof ViewGroup) {
                    uncheckAllGreetings((ViewGroup) view);
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow closes the screen.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
