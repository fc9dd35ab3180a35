/*
 * Lets the user play, record, validate or delete one voice greeting chosen by an id from the
 * launching intent. onCreate finds the greeting in the message store's greeting list, or builds a
 * PHONE_NUMBER greeting. It then wires the buttons and the progress bar and enables the controls
 * according to whether the greeting is recorded. A single shared MediaPlayer plays either the
 * stored greeting file, downloading it first if it is absent, or the recorder's file. The paused
 * flag and the progress bar's second counter decide whether play resumes at an offset or starts
 * over. The outcome goes back to the caller as RESULT_DELETED or RESULT_VALID with a "greetingId"
 * extra, and leaving the screen stops playback and recording.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.messaging.MessagingProxy;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.WavAudioRecorder;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.widgets.VoiceMailProgressBarControl;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.buttons.LoudspeakerButton;
import com.lorrero.myicm.gui.controls.buttons.PlayPauseButton;
import com.lorrero.myicm.gui.controls.buttons.RecordStopButton;

import java.io.FileInputStream;
import java.util.List;

/**
 * Displays the audio manager: speaker and giving an action icon for player and
 * recording (play/pause, stop).
 */
public class GreetingsAudioManagerActivity extends AbstractMyICActivity {

    /* DialogsID */
    private static final int DIALOG_DELETE_CONFIRM = 400;
    /**
     * Dialog ids are bound to builders in initBeforeCreate and shown through showRegisteredDialog.
     */
    private static final int DIALOG_CALL_IN_PROGRESS = 402;
    private static final int DIALOG_DOWNLOAD_FAILED = 403;

    private static final String TAG = "GreetingsAudioManagerActivity";
    /**
     * The progress bar counts whole seconds, so player durations in milliseconds are divided by
     * MILLIS_PER_SECOND; for example 12500 ms becomes 12, because integer division truncates.
     */
    private static final int MAX_RECORD_SECONDS = 30;
    private static final int MILLIS_PER_SECOND = 1000;
    public static final int REQUEST_GREETING_PICK = 454;
    /**
     * Result codes returned to the caller, each with the greeting id in the "greetingId" extra.
     */
    public static final int RESULT_DELETED = 500;
    public static final int RESULT_VALID = 501;
    private RecordStopButton recordStopButton;
    private PlayPauseButton playPauseButton;

    private ImageButton validButton;
    private LoudspeakerButton loudspeakerButton;
    private ImageButton deleteButton;
    /**
     * Kept as "UNKNOWN" when the intent has no "GreetingID" extra, and selectGreeting then looks
     * it up like any other id.
     */
    private String greetingId = "UNKNOWN";
    private GreetingIdTranslator greetingIdTranslator = new GreetingIdTranslator();
    /**
     * Created with the activity, replaced on each call to playGreetingFile and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private VoiceMailProgressBarControl progressBar = null;
    private WavAudioRecorder recorder;
    private VoiceGreeting greeting;
    private ProgressDialog waitDialog;
    /**
     * Becomes true only in doPause. It is cleared by both resume methods, stopGreetingPlayback,
     * startRecording and onPause. While it is true, play seeks to the progress counter instead of
     * reloading the file.
     */
    private boolean paused;
    /**
     * Created when the activity is constructed, so the posted runnables run on that thread's
     * looper, which lets download callbacks touch the views.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onSupportNavigateUp() {
        // Playback and recording are stopped before navigating up; stopPlaybackAndRecorder also
        // calls finish when a recorder exists.
        stopPlaybackAndRecorder();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        stopPlaybackAndRecorder();
        super.onBackPressed();
    }

    @Override
    public void initBeforeCreate() {
        LoggerHolder.getLogger().verbose(TAG, ">registerDialogBuilders");
        // Not cancelable, so the user has to answer Yes or No.
        registerDialog(DIALOG_DELETE_CONFIRM, new IDialogBuilder() {

            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return createGreetingDeleteDialog(builder);
            }
        });
        // These two dialogs only show a fixed title and message.
        registerDialog(DIALOG_CALL_IN_PROGRESS, new MyICDialogBuilder(R.string.menu_greetings_settings,
                R.string.voice_mail_play_failed_already_in_comm));
        registerDialog(DIALOG_DOWNLOAD_FAILED, new MyICDialogBuilder(R.string.menu_greetings_settings,
                R.string.voice_mail_fail_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.greetings_audio_manager_activity);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // find selected greeting data
        Intent intent = getIntent();
        // The title is set from the translated id only when the extra is present.
        if (intent.getStringExtra("GreetingID") != null) {
            greetingId = intent.getStringExtra("GreetingID");
            if (StringUtils.isEmpty(greetingId)) {
                finish();
            }

            // convert title to be based on string.xml text
            getSupportActionBar().setTitle(greetingIdTranslator.translate(greetingId));
        }
        // greeting must be resolved before anything else. A null result means no matching id, and
        // the activity closes before any control is set up.
        selectGreeting(greetingId);
        if (greeting == null) {
            finish();
            return;
        }
        // initActions has to run before the enable and disable calls below, because it assigns the
        // button fields they use.
        initProgressBar();
        recorder = WavAudioRecorder.getInstanse();
        initActions();

        // A recorded greeting can be played at once. Otherwise every control but record/stop stays
        // disabled until doRecording enables them.
        if (greeting.isRecorded()) {
            enableControlsForPlayback();
        } else {
            disableControls();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are taken over only while the player runs, so they change the voice-call
        // stream it plays on. Any other key is then passed on to super.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // handleVolumeKey returns true only for volume up and down.
            return handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Stops the greeting player, stops a running recording and clears paused, so the next play
        // after returning starts from the beginning.
        stopGreetingPlayback();
        doStop();
        paused = false;
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.reset();
            playPauseButton.setPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; the field must not be used afterwards.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Builds the confirmation dialog for the registered-dialog mechanism: Yes runs doDelete and No
     * only dismisses.
     */
    private Dialog createGreetingDeleteDialog(AlertDialog.Builder builder) {
        LoggerHolder.getLogger().verbose(TAG, ">createGreetingDeleteDialog");
        builder.setTitle(R.string.menu_greetings_settings);
        builder.setMessage(R.string.greeting_delete_confirm);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoggerHolder.getLogger().userAction("DeleteDialog; Yes button pressed");
                doDelete();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoggerHolder.getLogger().userAction("DeleteDialog; No button pressed");
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Leaves only the record/stop button usable.
     */
    private void disableControls() {
        this.validButton.setEnabled(false);
        this.loudspeakerButton.setEnabled(false);
        this.playPauseButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
    }

    private void dismissWaitDialog() {
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }

    }

    private void enableControlsForPlayback() {

        this.validButton.setEnabled(false);
        this.loudspeakerButton.setEnabled(true);
        this.playPauseButton.setEnabled(true);
        // An activated greeting cannot be deleted. Valid stays off until a new recording is made.
        this.deleteButton.setEnabled(!greeting.isActivated());
    }

    /**
     * reset returns a playing player to the idle state. The recorder is released and reset, and
     * the activity finishes only when a recorder exists.
     */
    private void stopPlaybackAndRecorder() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }

        if (null != recorder) {
            recorder.release();
            recorder.reset();
            finish();
        }
    }

    /**
     * Volume down and up move the stream by one step each and return true. Any other key returns
     * false, so onKeyDown passes it to super.
     */
    private boolean handleVolumeKey(int keyCode) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(-1);
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(1);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * A new player is built each time, so the old player's state does not matter. The stream is
     * closed right after setDataSource because the player holds the descriptor from then on.
     */
    private boolean playGreetingFile() {
        FileInputStream fis = null;
        try {
            LoggerHolder.getLogger().verbose(TAG, "Starting to play greeting : " + greeting.getId());
            fis = new FileInputStream(greeting.getFile());
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fis.getFD());
            fis.close();
            // The voice-call stream is used here, the same stream adjustVolume changes.
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.prepare();
            // The bar is given the length in whole seconds and reset to zero before start.
            this.progressBar.setDuration(mediaPlayer.getDuration() / MILLIS_PER_SECOND);
            this.progressBar.reset();

        } catch (Exception e) {
            LoggerHolder.getLogger().error(TAG, "Imposssible to play greeting : " + greeting.getId());
            stopGreetingPlayback();
            return false;
        }
        return true;
    }

    /**
     * Reuses the current player through reset and loads the recorder's file path. On failure it
     * only logs and returns false.
     */
    private boolean prepareRecordingPlayback() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(WavAudioRecorder.getFilePath());
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.prepare();
            progressBar.setDuration(mediaPlayer.getDuration() / MILLIS_PER_SECOND);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(TAG, "Imposssible to play record : ");
            return false;
        }
        return true;
    }

    private void initActions() {
        LoggerHolder.getLogger().verbose(TAG, ">initActions");
        // Record - stop
        recordStopButton = (RecordStopButton) findViewById(R.id.button_record_stop);
        // The button swaps its listeners with its shown state: this listener calls doStop, the
        // other calls doRecording. startRecording and doStop switch the state with setRecord and
        // setStop.
        recordStopButton.setRecordOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Record pressed");
                doStop();
            }
        });

        recordStopButton.setStopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Stop pressed");
                doRecording();
            }
        });
        // Initial state : stop mode
        recordStopButton.setStop();

        // Valid
        validButton = (ImageButton) findViewById(R.id.button_valid_recording);
        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Valid pressed");
                doValid();
            }
        });

        // Play - pause
        playPauseButton = (PlayPauseButton) findViewById(R.id.button_play_pause);
        // Starts playback, taking the recorder's file over the stored greeting whenever the
        // recorder reports a file.
        playPauseButton.setPauseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Play record pressed");
                if (recorder.isRecordingFileAvailable()) {
                    playRecording();
                } else {
                    doPlay();
                }
            }
        });

        // Pauses the running playback.
        playPauseButton.setPlayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Pause record pressed");
                doPause();
            }
        });

        playPauseButton.setPause();

        // Delete
        deleteButton = (ImageButton) findViewById(R.id.button_delete);
        deleteButton.setEnabled(true);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().userAction("Greeting; Delete pressed");
                // The dialog is posted, so it is shown after this click handler returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRegisteredDialog(DIALOG_DELETE_CONFIRM);
                    }
                });
            }
        });

        // Speaker
        loudspeakerButton = (LoudspeakerButton) findViewById(R.id.button_speaker);
        // Stays off until enableControlsForPlayback or doRecording turns it on.
        loudspeakerButton.setEnabled(false);
    }

    private void initProgressBar() {
        progressBar = (VoiceMailProgressBarControl) findViewById(R.id.audio_progress);
        progressBar.disableProgressBar();
        // The bar signals when it reaches its duration, and the seconds position when the user
        // moves the cursor.
        progressBar.setNotifier(new VoiceMailProgressBarControl.IVoicemailProgressionListener() {
            @Override
            public void messageFinished() {
                onAudioFinished();
            }

            @Override
            public void messageProgress(int progress) {
                onProgressBarClicked(progress);
            }
        });
    }

    /**
     * Puts the button back to its play action, resets the bar and stops any recording.
     */
    private void onAudioFinished() {
        LoggerHolder.getLogger().verbose(TAG, ">onAudioFinished");
        playPauseButton.setPause();
        doStop();
    }

    /**
     * Returns the deleted greeting id as result and closes the activity.
     */
    private void doDelete() {
        // Only sets the result. stopPlaybackAndRecorder then finishes the activity when a recorder
        // exists.
        LoggerHolder.getLogger().verbose(TAG, ">doDelete");
        stopGreetingPlayback();
        Intent data = new Intent();
        data.putExtra("greetingId", greetingId);
        setResult(RESULT_DELETED, data);
        disableControls();
        stopPlaybackAndRecorder();

    }

    /**
     * The player keeps its position and the stopped bar keeps the elapsed seconds, which the next
     * play seeks to.
     */
    private void doPause() {
        LoggerHolder.getLogger().verbose(TAG, ">doPause");
        mediaPlayer.pause();
        playPauseButton.setPause();
        paused = true;
        progressBar.stop();
    }

    private void doPlay() {
        LoggerHolder.getLogger().verbose(TAG, ">doPlay");
        // Play is refused while a GSM call is off-hook. The dialog is shown only if the activity
        // is running.
        if (MyIcContext.getConfiguration().getGsmPhone().isCallStateOffhook()) {
            if (isRunning()) {
                showRegisteredDialog(DIALOG_CALL_IN_PROGRESS);
            }
        } else {
            // A local file is played directly. Otherwise it is downloaded and then handled by the
            // same branch.
            if (greeting.getFile().exists()) {
                if (paused) {
                    // For example, a counter of 7 seeks to 7000 ms and resumes from there.
                    seekGreetingPlayer(progressBar.getProgressCounter());
                    resumeGreetingPlayback();
                } else {
                    if (playGreetingFile()) {
                        resumeGreetingPlayback();
                    }
                }
            } else {
                showWaitDialog();
                // The callbacks post to the handler, so the dialogs and the player are handled on
                // its thread.
                getInfrastructure().getMessageStore().downloadMessage(greeting.getId(), new MessagingProxy.GreetingDownloadCallback() {

                    @Override
                    public void onFailure() {
                        // on failure
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                                showRegisteredDialog(DIALOG_DOWNLOAD_FAILED);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        // on success
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                                // Same resume-or-load choice as for a file already on disk.
                                if (paused) {
                                    seekGreetingPlayer(progressBar.getProgressCounter());
                                    resumeGreetingPlayback();
                                } else {
                                    if (playGreetingFile()) {
                                        resumeGreetingPlayback();
                                    }
                                }
                            }
                        });
                    }

                });
            }
        }
    }

    /**
     * A paused recording resumes at the bar's counter. Otherwise doStop stops a running recording
     * and resets the bar, and then the file is prepared and started.
     */
    private void playRecording() {
        LoggerHolder.getLogger().verbose(TAG, ">doPlay");
        if (paused) {
            seekRecordingPlayer(progressBar.getProgressCounter());
            resumeRecordingPlayback();
        } else {
            // in case of mediaPlayer was stopped or just created
            doStop();
            if (prepareRecordingPlayback()) {
                resumeRecordingPlayback();
            }
        }
    }

    /**
     * Moving the cursor seeks the shared player and starts it, whichever file it holds.
     */
    private void onProgressBarClicked(int progress) {
        LoggerHolder.getLogger().userAction("cursor moved");
        LoggerHolder.getLogger().verbose(TAG, ">onProgressBarClicked");
        seekRecordingPlayer(progress);
        resumeRecordingPlayback();
    }

    /**
     * Enables validation and playback of the new take, and stops any playback before recording
     * starts.
     */
    private void doRecording() {
        LoggerHolder.getLogger().verbose(TAG, ">doRecording");
        validButton.setEnabled(true);
        this.playPauseButton.setEnabled(true);
        this.loudspeakerButton.setEnabled(true);
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.reset();
            playPauseButton.setPause();
        }
        startRecording();

    }

    /**
     * Always resets the bar, but stops the recorder only while it is RECORDING.
     */
    private void doStop() {
        LoggerHolder.getLogger().verbose(TAG, ">doStop");
        progressBar.reset();
        if (WavAudioRecorder.State.RECORDING == recorder.getState()) {
            recorder.stop();
            recordStopButton.setStop();
        }
    }

    /**
     * Stops playback and any recording, then returns RESULT_VALID. The activity finishes only when
     * a recorder exists.
     */
    private void doValid() {
        LoggerHolder.getLogger().verbose(TAG, ">doValid");
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.reset();
        }
        doStop();
        Intent data = new Intent();
        data.putExtra("greetingId", greetingId);
        setResult(RESULT_VALID, data);

        if (recorder != null) {
            recorder.release();
            finish();
        }
    }

    /**
     * Every greeting is checked, so when several ids match ignoring case the last one wins.
     * greeting stays null if none matches.
     */
    private void selectGreeting(String id) {
        List<VoiceGreeting> greetings = MyIcContext.getInfrastructure().getMessageStore().getGreetings().getItems();
        for (VoiceGreeting voiceGreeting : greetings) {
            if (voiceGreeting.getId().equalsIgnoreCase(id)) {
                greeting = voiceGreeting;
            }
        }
        // The phone number greeting is not in the list, so it is created here
        if (id.equalsIgnoreCase("PHONE_NUMBER")) {
            greeting = new VoiceGreeting();
            greeting.setId("PHONE_NUMBER");
        }
    }

    /**
     * Converts seconds to milliseconds, so 4 seeks to 4000. At 0 the bar is left in its reset
     * state.
     */
    private void seekGreetingPlayer(int seconds) {
        mediaPlayer.seekTo(seconds * MILLIS_PER_SECOND);
        if (seconds != 0) {
            progressBar.setOffset(seconds, true);
        }
    }

    private void seekRecordingPlayer(int seconds) {
        mediaPlayer.seekTo(seconds * MILLIS_PER_SECOND);
        if (seconds != 0) {
            progressBar.setOffset(seconds, true);
        }
    }

    /**
     * Indeterminate wait dialog, kept in the field so dismissWaitDialog can close it.
     */
    private void showWaitDialog() {
        waitDialog = ProgressDialog.show(GreetingsAudioManagerActivity.this, getString(R.string.wait_progress_dialog_message), getString(R.string.greeting_not_downloaded_yet), true);
    }

    /**
     * Sets the button to its pause action, starts the player and the bar, and clears paused.
     */
    private void resumeGreetingPlayback() {
        playPauseButton.setPlay();
        this.mediaPlayer.start();
        progressBar.start();
        paused = false;
    }

    private void resumeRecordingPlayback() {
        playPauseButton.setPlay();
        this.mediaPlayer.start();
        progressBar.start();
        paused = false;
    }

    /**
     * The bar runs up to MAX_RECORD_SECONDS with seeking disabled.
     */
    private void startRecording() {
        paused = false;
        progressBar.reset();
        progressBar.setDuration(MAX_RECORD_SECONDS);
        progressBar.start();
        progressBar.disableProgressBar();
        // A STOPPED recorder is reset, and a recorder in ERROR is released and fetched again. Only
        // a recorder in INITIALIZING is prepared and started, so in any other state nothing
        // starts.
        if (WavAudioRecorder.State.STOPPED == recorder.getState()) {
            recorder.reset();
        } else if (WavAudioRecorder.State.ERROR == recorder.getState()) {
            recorder.release();
            recorder = WavAudioRecorder.getInstanse();
        }
        if (WavAudioRecorder.State.INITIALIZING == recorder.getState()) {
            recorder.prepare();
            recorder.start();
            recordStopButton.setRecord();
        }
    }

    /**
     * A stopped player has to be prepared again before start, which playGreetingFile and
     * prepareRecordingPlayback both do. The bar is zeroed and disabled.
     */
    private void stopGreetingPlayback() {
        // stop the player
        this.mediaPlayer.stop();
        playPauseButton.setPause();
        progressBar.stop();
        progressBar.reset();
        progressBar.setDuration(0);
        progressBar.disableProgressBar();
        paused = false;
    }

    /**
     * Moves the voice-call stream one step and shows the system volume UI. The upper end is
     * capped: with max 5 and current 5, pressing up gives 6, which is clamped to 5.
     */
    private void adjustVolume(int direction) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return;
        }
        final int streamType = AudioManager.STREAM_VOICE_CALL;
        int maxVolume = audio.getStreamMaxVolume(streamType);
        int nextVolume = audio.getStreamVolume(streamType) + direction;

        if (nextVolume > maxVolume) {
            nextVolume = maxVolume;
        }
        audio.setStreamVolume(streamType, nextVolume, AudioManager.FLAG_SHOW_UI);
    }
}
