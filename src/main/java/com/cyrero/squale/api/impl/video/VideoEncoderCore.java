package com.cyrero.squale.api.impl.video;

import android.view.Surface;

import com.cyrero.squale.api.impl.SqualeVideoManager;

import java.io.IOException;

/**
 * Encoder used by TextureMovieEncoder. The video path is not reached in this app (nothing calls
 * SqualeVideoManager.init), so it produces no frames.
 */
public class VideoEncoderCore {
	public VideoEncoderCore(int width, int height, int bitRate, int frameRate, String outputPath, int iFrameInterval) throws IOException {
	}

	public Surface getInputSurface() {
		return null;
	}

	public void drainEncoder(boolean endOfStream) {
	}

	public void requestKeyFrame() {
	}

	public SqualeVideoManager.RecorderBufferInfo getRecordedBuffer() {
		return null;
	}

	public void release() {
	}
}
