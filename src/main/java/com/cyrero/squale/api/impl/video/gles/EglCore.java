package com.cyrero.squale.api.impl.video.gles;

import android.opengl.EGLContext;

/**
 * EGL display and context for the video encoder; the video path is not reached in this app.
 */
public class EglCore {
	public EglCore(EGLContext sharedContext, int flags) {
	}

	public void release() {
	}
}
