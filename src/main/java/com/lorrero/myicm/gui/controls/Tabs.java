/*
 * Inflates the tabs layout into itself on construction. It has only the attribute constructor, the
 * one that layout inflation uses.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorrero.myic.opentouch.R;

public class Tabs extends LinearLayout {

  public Tabs(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.tabs, this);
  }
}
