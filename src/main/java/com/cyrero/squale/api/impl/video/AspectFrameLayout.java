package com.cyrero.squale.api.impl.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that hosts the remote video view. The video path is not reached in this app
 * (nothing calls SqualeVideoManager.init), so it lays out like a plain FrameLayout.
 */
public class AspectFrameLayout extends FrameLayout {
	public AspectFrameLayout(Context context) {
		super(context);
	}

	public AspectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
