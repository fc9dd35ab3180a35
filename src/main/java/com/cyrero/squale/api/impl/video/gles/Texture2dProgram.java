package com.cyrero.squale.api.impl.video.gles;

/**
 * GL program drawing a texture for the video encoder; the video path is not reached in this app.
 */
public class Texture2dProgram {
	public enum ProgramType {
		TEXTURE_2D, TEXTURE_EXT
	}

	public Texture2dProgram(ProgramType programType) {
	}
}
