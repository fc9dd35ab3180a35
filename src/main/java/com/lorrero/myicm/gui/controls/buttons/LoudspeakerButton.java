/*
 * An image button that mirrors the loudspeaker state kept by LoudspeakerHelper and switches it
 * when tapped. At construction, and whenever the helper reports a change, refreshState asks
 * whether the loudspeaker is on and swaps in the matching icon and click listener. When the
 * loudspeaker is on, the button shows the off-style icon and a tap deactivates it; when it is off,
 * the on-style icon appears and a tap activates it. The change listener is dropped on detach, then
 * added back with a catch-up refresh on reattach.
 */
package com.lorrero.myicm.gui.controls.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lorrero.myic.opentouch.LoudspeakerHelper;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

public class LoudspeakerButton extends AppCompatImageButton {
    private static final String TAG = "LoudspeakerButton";

    /**
     * Kept so the same instance can be unregistered on detach and registered again on reattach.
     */
    private LoudspeakerHelper.ILoudspeakerSateChangeListener loudspeakerListener;

    private boolean voicemailMode;

    /**
     * Becomes true only after a detach, so the first attach after construction skips
     * re-registering, since the constructor already registered.
     */
    private boolean detachedFromWindow;

    public LoudspeakerButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        setBackgroundResource(android.R.color.transparent);
        TypedArray attributesArray = ctx.obtainStyledAttributes(attrs, R.styleable.LoudspeakerButton);
        // Reads index 0 of the LoudspeakerButton styleable as the voicemail flag, defaulting to
        // false; it only chooses between the two icon sets. The array is recycled once read.
        voicemailMode = attributesArray.getBoolean(0, false);
        attributesArray.recycle();

        showActivateState();
        showDeactivateState();

        // Replaces the listener and icon set just above with the ones that fit the current
        // loudspeaker state, and disables the button if the device cannot use the loudspeaker.
        refreshState();

        registerStateListener();
    }

    static void activateFromClick(LoudspeakerButton button) {
        button.activate();
    }

    static void deactivateFromClick(LoudspeakerButton button) {
        button.deactivate();
    }

    static void refreshFromListener(LoudspeakerButton button) {
        button.refreshState();
    }

    /**
     * This only ever disables the button; nothing in this class enables it again.
     */
    private void disableIfUnsupported() {
        if (!LoudspeakerHelper.canDeviceActiveLoudspeaker()) {
            setEnabled(false);
        }
    }

    private void registerStateListener() {
        loudspeakerListener = new LoudspeakerHelper.ILoudspeakerSateChangeListener() {
            @Override
            public void onStateChanged() {
                refreshFromListener(LoudspeakerButton.this);
            }
        };

        LoudspeakerHelper.registerChangeListener(loudspeakerListener);
    }

    private void activate() {
        LoggerHolder.getLogger().info(TAG, "activate loudspeaker");
        LoudspeakerHelper.activateLoudspeaker(this.getContext());
    }

    private void deactivate() {
        LoggerHolder.getLogger().info(TAG, "deactivate loudspeaker");
        LoudspeakerHelper.deactivateLoudspeaker(this.getContext());
    }

    private void showActivateState() {
        if (voicemailMode) {
            setImageResource(R.drawable.voicemail_speaker_on_selector);
        } else {
            setImageResource(R.drawable.speaker_on_selector);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activateFromClick(LoudspeakerButton.this);
            }
        });
    }

    private void showDeactivateState() {
        if (voicemailMode) {
            setImageResource(R.drawable.voicemail_speaker_off_button_selector);
        } else {
            setImageResource(R.drawable.speaker_off_button_selector);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deactivateFromClick(LoudspeakerButton.this);
            }
        });
    }

    /**
     * Each call replaces both the icon and the click listener, so repeated calls give the same
     * result. For example, with the speaker on, the off-style icon is shown and a tap calls
     * deactivate.
     */
    private void refreshState() {
        if (LoudspeakerHelper.isLoudspeakerOn(this.getContext())) {
            setToDeactivateBehavior();
        } else {
            setToActivateBehavior();
        }

        disableIfUnsupported();
    }

    private void setToActivateBehavior() {
        LoggerHolder.getLogger().debug(TAG, "setToActivateLoudspeakerBehavior");
        showActivateState();
    }

    private void setToDeactivateBehavior() {
        LoggerHolder.getLogger().debug(TAG, "setToDeactivateLoudspeakerBehavior");
        showDeactivateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers the listener dropped on detach and catches up on changes missed meanwhile.
        if (detachedFromWindow) {
            detachedFromWindow = false;
            LoudspeakerHelper.registerChangeListener(loudspeakerListener);
            refreshState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedFromWindow = true;

        LoudspeakerHelper.unregisterChangeListener(loudspeakerListener);
    }
}
