/*
 * Adds a checked flag, starting false, to a RelativeLayout and reports it as state_checked in the
 * drawable state, so state-list drawables on the layout can react to it.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * CheckableRelativeLayout: RelativeLayout that can be checked.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

  private boolean checked;
  private final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

  public CheckableRelativeLayout(final Context context, final int defStyle) {
    super(context);
    initState(null);
  }

  public CheckableRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initState(attrs);
  }

  public CheckableRelativeLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initState(attrs);
  }

  private void initState(final AttributeSet attrs) {
    this.checked = false;
  }

  @Override
  public boolean isChecked() {
    return this.checked;
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    // Asks for one extra slot so mergeDrawableStates has room to add state_checked.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  public void setChecked(final boolean checked) {
    // refreshDrawableState makes Android call onCreateDrawableState again, so the background sees
    // the new flag.
    this.checked = checked;
    refreshDrawableState();
  }

  @Override
  public void toggle() {
    this.checked = !this.checked;
    refreshDrawableState();
  }
}
