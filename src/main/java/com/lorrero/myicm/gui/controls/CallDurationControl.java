/*
 * Shows a call duration that counts up once per second from the last value passed to setDuration.
 * It uses a Runnable that posts itself again on a Handler until stopTimer removes it.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;

/**
 * Displays the call duration for a call screen.
 */
public class CallDurationControl extends RelativeLayout {

  private TextView durationText;
  private boolean timerRunning = false;
  /**
   * Shared by setDuration and the ticker. Setting it while the timer runs changes the base without
   * restarting the tick: setDuration(59) shows 59, and the next tick shows 60.
   */
  private int seconds = 0;
  private TickRunnable ticker = new TickRunnable();
  private Handler handler = new Handler();

  public CallDurationControl(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public CallDurationControl(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  @Override
  protected void finalize() throws Throwable {
    stopTimer();
    super.finalize();
  }

  private void initView(final Context context, final AttributeSet attrs) {
    View.inflate(getContext(), R.layout.call_duration_control, this);
    durationText = (TextView) findViewById(R.id.TextViewCallDuration);

    // Start duration timer at 0.
    seconds = 0;
    durationText.setText(DateUtil.formatDuration(0));
  }

  public void setDuration(final int seconds) {
    this.seconds = seconds;
    durationText.setText(DateUtil.formatDuration(seconds));
    durationText.setVisibility(View.VISIBLE);
    // The flag stops a second setDuration from posting a second chain, which would count twice per
    // second.
    if (!timerRunning) {
      handler.postDelayed(ticker, 1000);
      timerRunning = true;
    }
  }

  public void stopTimer() {
    if (timerRunning) {
      handler.removeCallbacks(ticker);
      timerRunning = false;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    stopTimer();
    super.onDetachedFromWindow();
  }

  private class TickRunnable implements Runnable {
    @Override
    public void run() {
      seconds++;
      durationText.setText(DateUtil.formatDuration(seconds));
      // Posts itself again each time, so counting stops only through removeCallbacks in stopTimer.
      handler.postDelayed(ticker, 1000);
    }
  }
}
