package com.cyrero.squale.api.impl.video;

import android.view.SurfaceView;

/**
 * Decoder to display side of video calls. The video path is not reached in this app (nothing
 * calls SqualeVideoManager.init), so buffers are dropped.
 */
public class VideoRenderer {
	public void startRenderer(int width, int height, SurfaceView surfaceView, AspectFrameLayout aspectFrameLayout) {
	}

	public void putRenderBuffer(byte[] buffer, int size, long timestamp) {
	}

	public void stopRenderer() {
	}
}
