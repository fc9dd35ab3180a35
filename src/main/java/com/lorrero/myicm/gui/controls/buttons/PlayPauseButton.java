/*
 * An image button with two recorded states, playing and paused, each tied to a listener and icon
 * that callers store through the matching listener setter. setPlay and setPause record the state
 * and install the stored pair, so each setter needs its listener registered first.
 */
package com.lorrero.myicm.gui.controls.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lorrero.myic.opentouch.R;

public class PlayPauseButton extends AppCompatImageButton {
    public static final int STATE_PAUSED = 0;
    public static final int STATE_PLAYING = 1;

    private int state = STATE_PLAYING;

    private int pauseIconRes;
    private View.OnClickListener pauseClickListener;

    private int playIconRes;
    private View.OnClickListener playClickListener;

    public PlayPauseButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public int getState() {
        return state;
    }

    public void setPause() {
        this.state = STATE_PAUSED;

        setImageResource(pauseIconRes);
        setOnClickListener(pauseClickListener);
    }

    public void setPauseOnClickListener(View.OnClickListener listener) {
        this.pauseClickListener = listener;
        // The icon is fixed here rather than taken from the caller; setPause shows it.
        this.pauseIconRes = R.drawable.voicemail_play_button_selector;
    }

    public void setPlay() {
        this.state = STATE_PLAYING;

        setImageResource(playIconRes);
        setOnClickListener(playClickListener);
    }

    public void setPlayOnClickListener(View.OnClickListener listener) {
        this.playClickListener = listener;
        this.playIconRes = R.drawable.voicemail_pause_button_selector;
    }

    /**
     * Any value other than STATE_PLAYING counts as paused; for example, 5 leads to setPause.
     */
    public void setState(int state) {
        if (state == STATE_PLAYING) {
            setPlay();
        } else {
            setPause();
        }
    }
}
