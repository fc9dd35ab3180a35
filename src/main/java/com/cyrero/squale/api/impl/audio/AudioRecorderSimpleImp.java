/*
 * Records mono 16-bit PCM from the voice-communication source, reading one frame per call on the
 * caller's own thread. initRecorder must run first to create the AudioRecord and the frame buffer,
 * and startRecorder then begins capture. getRecordedBuffer blocks for one frame and applies the
 * shared microphone gain. stopRecorder releases the recorder, after which reads return null.
 */
package com.cyrero.squale.api.impl.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Process;
import android.util.Log;

import com.cyrero.squale.api.impl.SqualeAudioManager;

/**
 * Implementation of simple recorder
 */
public class AudioRecorderSimpleImp implements IAudioRecorder
{

    private boolean recording = false;
    private AudioRecord audioRecord = null;
    private short[] buffer = null;
    /**
     * Used only until initRecorder replaces it with the caller's frame size.
     */
    private int frameSize = 480;

    @Override
    public int getAudioSessionId()
    {
        if (null != audioRecord)
        {
            return audioRecord.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public short[] getRecordedBuffer()
    {
        // A local copy, so a concurrent stopRecorder setting the field to null does not affect
        // this read.
        AudioRecord record = audioRecord;
        if ((record == null) || (recording == false))
        {
            return null;
        }
        // Raises the calling thread to urgent-audio priority on its first read; later calls on the
        // same thread skip this step.
        if (Process.getThreadPriority(0) != Process.THREAD_PRIORITY_URGENT_AUDIO)
        {
            Log.d("Squale Interface", "AudioRecorderSimpleImp::getRecordedBuffer raise priority: " + Thread.currentThread().getName());
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }

        //get recorded buffer
        record.read(buffer, 0, frameSize);
        // Rechecked after the blocking read because stopRecorder may have run meanwhile; in that
        // case the frame is dropped and null is returned.
        if (recording == false)
        {
            return null;
        }
        applyGain();
        // The same array is returned on every call and overwritten by the next read, so callers
        // must consume or copy it first.
        return buffer;
    }

    @Override
    public void initRecorder(int sampleRate, int frameSize)
    {
        Log.d("Squale Interface", "AudioRecorderSimpleImp::initRecorder sampleRate=" + sampleRate + " framesize=" + frameSize);
        this.frameSize = frameSize;

        buffer = new short[frameSize];

        // The recorder's internal buffer uses the platform minimum, independent of frameSize.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        try
        {
            // Create the recorder instance as mono 16 bit PCM
            audioRecord = new AudioRecord(AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        }
        catch (Exception e)
        {
            Log.e("Squale Interface", "[AudioRecorderSimpleImp::initRecorder] failed :"+e);

        }
        if ((audioRecord == null) || (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED))
        {
            Log.e("Squale Interface", "[AudioRecorderSimpleImp::initRecorder] failed. STATE_UNINITIALIZED");
        }
    }

    @Override
    public boolean isRecording()
    {
        return recording;
    }

    @Override
    public void startRecorder()
    {
        Log.d("Squale Interface", "AudioRecorderSimpleImp::startRecorder");

        if (audioRecord != null)
        {
            audioRecord.startRecording();
            // Set only when a recorder exists; if initRecorder left none, getRecordedBuffer keeps
            // returning null.
            recording = true;
        }
    }

    @Override
    public void stopRecorder()
    {
        Log.d("Squale Interface", "AudioRecorderSimpleImp::stopRecorder");
        if (audioRecord != null)
        {
            recording = false; //note that we should reset recording here         
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null; //set it to null immediately,getRecordedBuffer needs to check for null
        }
    }

    private void applyGain()
    {
        // Gain is a left shift by GAIN_FOR_MIC bits with clamping. With a gain of 2, sample 1000
        // becomes 4000, while 10000 becomes 40000 and is clamped to 32767. A zero or negative gain
        // leaves samples untouched.
        if (SqualeAudioManager.GAIN_FOR_MIC <= 0) return;

        for (short i = 0; i < frameSize; ++i)
        {
            short dataIn = buffer[i];
            int dataOut = dataIn << SqualeAudioManager.GAIN_FOR_MIC;

            if (dataOut > 32767) dataOut = 32767;
            else if (dataOut < -32768) dataOut = -32768;

            dataIn = (short) dataOut;
            buffer[i] = dataIn;

        }
    }
}
