/*
 * After every adapter change, sets AdapterView's hidden next-selected and selected positions to -1
 * through reflection, so the spinner starts with no selected item. If either lookup or call fails,
 * the error is logged and the spinner keeps the selection that super.setAdapter left.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import app.logging.LoggerHolder;

import java.lang.reflect.Method;

public class ProfileSpinner  extends AppCompatSpinner {
	private static final String TAG = "ProfileSpinner";
	
	public ProfileSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProfileSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProfileSpinner(Context context) {
		super(context);
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		
		try {
			// Both methods are non-public AdapterView members, so reflection with setAccessible is
			// needed to call them.
			Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
			m.setAccessible(true);
			m.invoke(this, -1);
			
			m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
			m.setAccessible(true);
			m.invoke(this, -1);
			
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG, "Impossible to modify the Spinner for Customized: ", e);
		}
	}
}
