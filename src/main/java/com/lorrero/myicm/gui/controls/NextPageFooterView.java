/*
 * Builds a list footer that holds a "next page" button and a refresh image that can spin. Tapping
 * the button first runs the caller's click listener, then hides the button, shows the inner
 * progress frame and starts an endlessly repeating rotation on the image. The rotation stops only
 * through showNextPageButton or when the view is detached from its window. Only the two-argument
 * constructor inflates the layout; with the one-argument constructor the child fields stay null.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

public class NextPageFooterView extends RelativeLayout {
    /**
     * A pivot at half the width and half the height makes the image turn around its own centre.
     */
    private static final float PIVOT_FRACTION = 0.5f;
    /**
     * 720 degrees over ANIMATION_DURATION of 1200 ms is two full turns per cycle, 600 ms per turn,
     * at constant speed because of the linear interpolator.
     */
    private static final int ROTATE_DEGREES = 720;
    static final Interpolator INTERPOLATOR = new LinearInterpolator();
    static final int ANIMATION_DURATION = 1200;

    private View innerView;
    private Button nextPageButton;
    private View refreshImage;
    private Animation rotateAnimation;
    protected static final String TAG= "NextPageFooterView";

    public NextPageFooterView(Context context) { super(context); }

    public NextPageFooterView(Context context, final OnClickListener clickListener) {
        super(context);
        inflate(getContext(), R.layout.next_page_footer, this);

        configureRotation();

        innerView = findViewById(R.id.fl_inner);
        refreshImage = innerView.findViewById(R.id.pull_to_refresh_image);
        nextPageButton = findViewById(R.id.next_page_button);

        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerHolder.getLogger().verbose(TAG, ">onClick");
                // The caller's work is started before the footer switches to its progress state.
                clickListener.onClick(v);
                showProgress();
                spin();
            }
        });
    }


    private void configureRotation() {
        rotateAnimation = new RotateAnimation(
                0, ROTATE_DEGREES,
                Animation.RELATIVE_TO_SELF, PIVOT_FRACTION,
                Animation.RELATIVE_TO_SELF, PIVOT_FRACTION
        );

        rotateAnimation.setInterpolator(INTERPOLATOR);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        // RESTART begins each cycle again at 0 degrees; because 720 is a whole number of turns,
        // the jump back from 720 to 0 does not show.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }


    private void showProgress() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the progress
        // frame is shown.
        nextPageButton.setVisibility(INVISIBLE);
        innerView.setVisibility(VISIBLE);
    }


    private void spin() {
        refreshImage.startAnimation(rotateAnimation);
    }


    private void stopSpinning() {
        // refreshImage is set only by the two-argument constructor, and this runs from
        // onDetachedFromWindow for views built either way.
        if (refreshImage != null) {
            refreshImage.clearAnimation();
        }
    }


    /**
     * true shows the button and image but keeps the inner frame INVISIBLE; false makes the button,
     * frame, image and footer itself GONE. The rotation is not stopped here.
     */
    public void setFooterVisible(boolean visible) {
        int visibility = (visible ? VISIBLE : GONE);
        nextPageButton.setVisibility(visibility);
        innerView.setVisibility(visible ? INVISIBLE : GONE);
        refreshImage.setVisibility(visibility);
        setVisibility(visibility);
    }


    /**
     * Reverses showProgress: stops the rotation, shows the button again and hides the progress
     * frame while keeping its space.
     */
    public void showNextPageButton() {
        stopSpinning();
        nextPageButton.setVisibility(VISIBLE);
        innerView.setVisibility(INVISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation once the footer leaves the window, for example when
        // MissedView removes it from the list.
        stopSpinning();
    }
}
