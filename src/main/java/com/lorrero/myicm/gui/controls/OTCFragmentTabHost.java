/*
 * Wraps the attach step of a FragmentTabHost so that any exception it throws is logged and,
 * instead of propagating, answered with an "act_myic2_finish" broadcast; how the app reacts is
 * left to whoever receives that broadcast.
 */
package com.lorrero.myicm.gui.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import app.logging.LoggerHolder;

public class OTCFragmentTabHost extends FragmentTabHost {
    private final static String TAG = "OTCFragmentTabHost";

    public OTCFragmentTabHost(Context context) {
        super(context);
    }

    public OTCFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch(Exception ex) {
            LoggerHolder.getLogger().error(TAG, "onAttachedToWindow failed: ", ex);
            // Broadcast act_myic2_finish to the application package
            Intent intent = new Intent("act_myic2_finish");
            // setPackage limits delivery of the broadcast to receivers inside this application
            // package.
            intent.setPackage("com.lorrero.myic.opentouch");
            getContext().sendBroadcast(intent);
        }
    }
}
