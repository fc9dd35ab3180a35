package com.cyrero.squale.api.impl.video.gles;

import android.view.Surface;

/**
 * EGL window surface for the video encoder; the video path is not reached in this app.
 */
public class WindowSurface {
	public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
	}

	public void releaseEglSurface() {
	}

	public void recreate(EglCore eglCore) {
	}

	public void makeCurrent() {
	}

	public void setPresentationTime(long nanoseconds) {
	}

	public void swapBuffers() {
	}

	public void release() {
	}
}
