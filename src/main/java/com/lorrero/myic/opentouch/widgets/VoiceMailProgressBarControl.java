package com.lorrero.myic.opentouch.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;

import app.logging.LoggerHolder;

import java.util.Date;

/**
 * VoiceMailProgressBarControl is a control which shows and lets the user seek the
 * playback progress of a voicemail
 */
public class VoiceMailProgressBarControl extends LinearLayout {

    /**
     * Callbacks to the player. messageFinished fires when the ticker runs past the max.
     * messageProgress fires when a touch is released, with the seek position in seconds.
     */
    public interface IVoicemailProgressionListener {
        /**
         * Meaning the message is finished to be played, do not wait for playing more
         */
        void messageFinished();

        /**
         * Meaning that we need to know the position when message progression has been seeked.
         *
         * @param progress
         */
        void messageProgress(int progress);
    }

    /**
     * Last touched position, in the same seconds as the seek bar max.
     */
    private int seekPosition = 0;
    private int progressCounter = 0;

    private String totalDurationText = "";

    private boolean running = false;
    /**
     * A Handler built without a looper binds to the thread creating the view, so ticks run on that
     * thread.
     */
    private Handler handler = new Handler();

    /** Notifier to be called when progress bar has finished or instruct player to seek media file to seekPosition */
    private IVoicemailProgressionListener listener = null;

    private boolean enabled = true;

    private SeekBar seekBar;
    private TextView elapsedView;
    private TextView totalDurationView;

    private ProgressTicker ticker = new ProgressTicker();

    /**
     * Runs about once a second while running. Progress is recomputed from wall-clock time plus the
     * offset each run, so late or skipped ticks do not add drift.
     */
    private class ProgressTicker implements Runnable {
        private Date startTime;
        private int offsetSeconds;

        @Override
        public void run() {
            if (!running)
                return;

            // For example, started with offset 30 twelve seconds ago gives progress 42.
            progressCounter = DateUtil.secondsSince(startTime) + offsetSeconds;

            // Past the end the bar is clamped to max and stopped. The repost below still happens,
            // but the next run returns at once because stop() cleared running.
            if (progressCounter > seekBar.getMax()) {
                progressCounter = seekBar.getMax();
                stop();
                if (listener != null)
                    listener.messageFinished();
            }

            seekBar.setProgress(progressCounter);
            updateElapsedText(progressCounter);

            VoiceMailProgressBarControl.this.handler.postDelayed(VoiceMailProgressBarControl.this.ticker, 1000);
        }
    }

    public VoiceMailProgressBarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Update the displayed elapsed time of progress bar.
     *
     * @param totalSecConverted this value must be in seconds
     */
    private void updateElapsedText(int totalSecConverted) {
        elapsedView.setText(DateUtil.formatDuration(totalSecConverted));
    }

    /**
     * Initializing the VoiceMailProgressBarControl UI.
     */
    private void initViews(Context context) {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">initialize");

        // The views looked up below must exist in this layout.
        inflate(getContext(), R.layout.voicemail_progressbar_control, this);

        this.elapsedView = (TextView) findViewById(R.id.Duration);
        this.totalDurationView = (TextView) findViewById(R.id.TotalDuration);

        this.seekBar = (SeekBar) findViewById(R.id.SeekBar);
        this.seekBar.setIndeterminate(false);
        this.seekBar.setProgress(0);
        this.seekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is consumed, so the SeekBar's own dragging never runs and progress
                // moves only through this code. While disabled, touches do nothing.
                if (enabled) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE: {
                            float x = event.getX();
                            float w = seekBar.getWidth();
                            // Maps touch x to seconds: with max 120 and width 600, x = 150 gives
                            // 30. Touches off the bar fall outside 0..max and are ignored.
                            int position = Math.round(seekBar.getMax() * x / w);
                            if ((position >= 0) && (position <= seekBar.getMax())) {
                                seekPosition = position;
                                stop();
                                seekBar.setProgress(seekPosition);
                                updateElapsedText(seekPosition);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The control stays disabled after a release until start() sets
                            // enabled again.
                            VoiceMailProgressBarControl.this.enabled = false;
                            stop();
                            if (listener != null) {
                                // Sends the last in-range position; if no touch landed in range,
                                // this is the earlier value.
                                listener.messageProgress(seekPosition);
                            }
                            break;
                        }
                    }
                }
                return true;
            }
        });

        // Set the initial time to start at and the offsets
        this.ticker.startTime = new Date();
        this.ticker.offsetSeconds = 0;

        updateElapsedText(this.ticker.offsetSeconds);
    }

    /**
     * Disables VoicemailProgressBar
     */
    public void disableProgressBar() {
        enabled = false;
    }

    /**
     * @return Returns Duration
     */
    public int getDuration() {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">getDuration");
        return this.seekBar.getMax();
    }

    /**
     * @return Returns ProgressCounter
     */
    public int getProgressCounter() {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">getProgressCounter");
        return this.progressCounter;
    }

    /**
     * reset the progress to Zero and also update it from a runnable.
     */
    public void reset() {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">reset");
        stop();
        // The visual reset goes through the view's message queue, so it runs on the UI thread.
        this.post(new Runnable() {
            public void run() {
                seekBar.setProgress(0);
                updateElapsedText(0);
            }
        });
    }

    /**
     * Set the Duration
     */
    public void setDuration(int duration) {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">setDuration");
        this.totalDurationText = DateUtil.formatDuration(duration);
        this.totalDurationView.setText(this.totalDurationText);
        this.seekBar.setMax(duration);
    }

    /**
     * Class is a listener between progress control and people interested on the progress value
     *
     * @param m
     */
    public void setNotifier(IVoicemailProgressionListener m) {
        this.listener = m;
    }

    /**
     * Set Offset with autostart
     *
     * @param offsetSeconds in seconds
     * @param autoStart
     */
    public void setOffset(int offsetSeconds, Boolean autoStart) {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">setOffset");
        this.ticker.offsetSeconds = offsetSeconds;
        // The offset is clamped to 0..max; with max 90, 120 becomes 90. setDuration must come
        // first or the max is still the bar's default.
        if (this.ticker.offsetSeconds < 0)
            this.ticker.offsetSeconds = 0;
        else if (offsetSeconds > seekBar.getMax())
            this.ticker.offsetSeconds = seekBar.getMax();

        seekBar.setProgress(this.ticker.offsetSeconds);
        updateElapsedText(this.ticker.offsetSeconds);

        if (autoStart)
            start();
    }

    /**
     * Set the counter By Calling SetOffset with autostart
     *
     * @param counter
     * @param autoStart
     */
    public void setProgressCounter(int counter, Boolean autoStart) {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">setProgressCounter");
        this.progressCounter = counter;
        setOffset(counter, autoStart);
    }

    public void start() {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">start");
        this.enabled = true;

        // A second call while running leaves the start time unchanged.
        if (!running) {
            // Set the start time as now, make sure you take the offset
            this.ticker.startTime = new Date();
            this.progressCounter = this.ticker.offsetSeconds;

            // The first tick comes one second after start.
            this.handler.postDelayed(this.ticker, 1000L);
            running = true;
        }
    }


    /**
     * Stop the progressBar and reset so you can setOffset
     */
    public void stop() {
        LoggerHolder.getLogger().verbose("VoiceMailProgress", ">stop");
        if (running) {
            this.handler.removeCallbacks(ticker);
            running = false;

            // The offset is zeroed, so a later start() without setOffset counts from 0.
            this.ticker.offsetSeconds = 0;
        }
    }
}
