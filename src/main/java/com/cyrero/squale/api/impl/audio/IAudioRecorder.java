package com.cyrero.squale.api.impl.audio;

/**
 * Microphone capture; the engine pulls the recorded buffers.
 */
public interface IAudioRecorder
{
   int getAudioSessionId();

   short[] getRecordedBuffer();

   void initRecorder(int sampleRate, int frameSize);

   boolean isRecording();

   void startRecorder();

   void stopRecorder();
}
