/*
 * Recorder lifecycle of init, start and stop, plus status and buffer access.
 */
package com.cyrero.squale.api.impl.video;

public interface IVideoRecorder {
	boolean isRecording();
	int getVideoSessionId();
	short[] getRecordedBuffer();
	
	void initRecorder();
	void startRecorder();
	void stopRecorder();
}
