/*
 * An image button that mirrors the mute state kept by MuteHelper and switches it when tapped. At
 * construction, and on every change the helper reports, refreshState checks isMuted and installs
 * the matching icon and click listener. When muted, the button shows the unmute icon and a tap
 * unmutes; otherwise it shows the mute icon and a tap mutes. The helper listener is unregistered
 * on detach, then registered again on reattach with a refresh that picks up changes missed in
 * between.
 */
package com.lorrero.myicm.gui.controls.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lorrero.myic.opentouch.MuteHelper;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

public class MuteButton extends AppCompatImageButton {
    private static final String TAG = "MuteButton";

    /**
     * Held so the same instance can be removed on detach and added again on reattach.
     */
    private MuteHelper.IMuteSateChangeListener muteListener;

    /**
     * Stays false until the first detach, so the initial attach does not register the listener a
     * second time after the constructor.
     */
    private boolean detachedFromWindow;

    public MuteButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        setBackgroundResource(android.R.color.transparent);

        showMuteState();
        showUnmuteState();

        // Overrides the listener and icon just set with those matching the current mute state, and
        // disables the button when the device cannot mute.
        refreshState();

        registerStateListener();
    }

    static void muteFromClick(MuteButton button) {
        button.mute();
    }

    static void unmuteFromClick(MuteButton button) {
        button.unmute();
    }

    static void refreshFromListener(MuteButton button) {
        button.refreshState();
    }

    /**
     * Only disables the button; nothing in this class enables it again.
     */
    private void disableIfUnsupported() {
        if (!MuteHelper.canDeviceMute()) {
            setEnabled(false);
        }
    }

    private void registerStateListener() {
        muteListener = new MuteHelper.IMuteSateChangeListener() {
            @Override
            public void onStateChanged() {
                refreshFromListener(MuteButton.this);
            }
        };

        MuteHelper.registerChangeListener(muteListener);
    }

    private void mute() {
        MuteHelper.mute(this.getContext());
    }

    private void unmute() {
        MuteHelper.unmute(this.getContext());
    }

    private void showMuteState() {
        setImageResource(R.drawable.mute_on_selector);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muteFromClick(MuteButton.this);
            }
        });
    }

    private void showUnmuteState() {
        setImageResource(R.drawable.mute_off_button_selector);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unmuteFromClick(MuteButton.this);
            }
        });
    }

    /**
     * The branches cross over: a muted call gets the unmute behaviour, and an unmuted one the mute
     * behaviour. Calling this again simply reapplies the same listener and icon.
     */
    private void refreshState() {
        if (MuteHelper.isMuted(this.getContext())) {
            setToUnmuteBehavior();
        } else {
            setToMuteBehavior();
        }

        disableIfUnsupported();
    }

    private void setToMuteBehavior() {
        LoggerHolder.getLogger().debug(TAG, "setToActivateMuteBehavior");
        showMuteState();
    }

    private void setToUnmuteBehavior() {
        LoggerHolder.getLogger().debug(TAG, "setToDeactivateMuteBehavior");
        showUnmuteState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers the listener dropped on detach and catches up on changes missed meanwhile.
        if (detachedFromWindow) {
            detachedFromWindow = false;
            MuteHelper.registerChangeListener(muteListener);
            refreshState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedFromWindow = true;

        MuteHelper.unregisterChangeListener(muteListener);
    }
}
