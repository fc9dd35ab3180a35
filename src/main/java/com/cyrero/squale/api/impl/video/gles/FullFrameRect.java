package com.cyrero.squale.api.impl.video.gles;

/**
 * Draws a texture over the whole surface for the video encoder; the video path is not reached in
 * this app.
 */
public class FullFrameRect {
	public FullFrameRect(Texture2dProgram program) {
	}

	public void drawFrame(int textureId, float[] texMatrix) {
	}

	public void release(boolean doEglCleanup) {
	}
}
