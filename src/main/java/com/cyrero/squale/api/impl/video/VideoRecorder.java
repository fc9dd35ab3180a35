package com.cyrero.squale.api.impl.video;

import android.opengl.GLSurfaceView;

import com.cyrero.squale.api.impl.SqualeVideoManager;

/**
 * Camera to encoder side of video calls. The video path is not reached in this app (nothing
 * calls SqualeVideoManager.init), so this keeps the settings and records nothing.
 */
public class VideoRecorder {
	private String codecName;
	private int width, height, framerate, bitrate, level;
	private boolean recording;

	public void initRecorder(GLSurfaceView surfaceView, String codecName) {
		this.codecName = codecName;
	}

	public void setVideoParams(int width, int height, int framerate, int bitrate, int level) {
		this.width = width;
		this.height = height;
		this.framerate = framerate;
		this.bitrate = bitrate;
		this.level = level;
	}

	public SqualeVideoManager.RecorderBufferInfo getRecordedBuffer() {
		return null;
	}

	public void requestKeyFrame() {
	}

	public void startRecorder() {
		recording = true;
	}

	public void stopRecorder() {
		recording = false;
	}
}
