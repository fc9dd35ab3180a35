package com.lorrero.myicm.gui.controls.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrero.myic.opentouch.R;

/**
 * Image view that cycles between search, make-call and cancel-search, each with its own icon and
 * click listener. Set the listeners before entering a state; until then the icon resource is 0 and
 * the listener is null.
 */
public class MakeCallSearchButton extends AppCompatImageView {
    private static final float ALPHA_OPAQUE = 1.0f;
    private static final float ALPHA_DIM = 0.2f;

    public static final int STATE_SEARCH = 0;
    public static final int STATE_MAKE_CALL = 1;
    public static final int STATE_CANCEL_SEARCH = 2;

    private int state = STATE_SEARCH;

    private int searchIconRes;
    private OnClickListener searchClickListener;
    private int makeCallIconRes;
    private OnClickListener makeCallClickListener;
    private int cancelSearchIconRes;
    private OnClickListener cancelSearchClickListener;

    /**
     * Fades from full to 20% opacity and back, 600 ms each way, so one pulse lasts 1.2 s. It
     * repeats until clearAnimation is called.
     */
    private Animation pulseAnimation = new AlphaAnimation(ALPHA_OPAQUE, ALPHA_DIM);

    public MakeCallSearchButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        pulseAnimation.setDuration(600);
        pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void showMakeCallUi() {
        setOnClickListener(makeCallClickListener);
        setImageResource(makeCallIconRes);
    }

    private void showSearchUi() {
        setOnClickListener(searchClickListener);
        setImageResource(searchIconRes);
    }

    public int getState() {
        return state;
    }

    /**
     * Only this state pulses; setMakeCallState and setSearchState clear the animation.
     */
    public void setCancelSearchState() {
        this.state = STATE_CANCEL_SEARCH;

        setOnClickListener(cancelSearchClickListener);
        setImageResource(cancelSearchIconRes);

        startAnimation(pulseAnimation);
    }

    public void setCancelSearchStateOnClickListener(OnClickListener listener) {
        this.cancelSearchClickListener = listener;
        this.cancelSearchIconRes = R.drawable.stop;
    }

    public void setMakeCallState() {
        clearAnimation();

        this.state = STATE_MAKE_CALL;
        showMakeCallUi();
    }

    public void setSearchOnClickListener(OnClickListener listener) {
        this.searchClickListener = listener;
        this.searchIconRes = R.drawable.search;
    }

    public void setSearchState() {
        clearAnimation();

        this.state = STATE_SEARCH;
        showSearchUi();
    }

    /**
     * Unlike the search and cancel icons, which are fixed, the make-call icon comes from the
     * caller.
     */
    public void setValidNumberOnClickListener(OnClickListener listener, int iconRes) {
        this.makeCallClickListener = listener;
        this.makeCallIconRes = iconRes;
    }
}
