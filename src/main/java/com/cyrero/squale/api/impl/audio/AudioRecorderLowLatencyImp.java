package com.cyrero.squale.api.impl.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AutomaticGainControl;
import android.util.Log;

import com.cyrero.squale.api.impl.SqualeAudioManager;

import java.util.Arrays;

/**Audio Recorder for Low Latency devices.
 * A background thread fills a ring buffer of minimum-size blocks; callers read frames of any size from it.
 */
public class AudioRecorderLowLatencyImp implements IAudioRecorder
{
    private volatile boolean recording = false;
    private AudioRecord audioRecord = null;
    /**
     * The ring holds bufferCount blocks of minBufferSize samples each. The writer always fills one
     * whole block; the reader takes frameSize samples, which may cross a block edge.
     */
    int bufferCount=2; //it could be more, buffer size is minBuffSize*2
    short [] buffer = null;
    int bufferLength;       //it is buffercount*minBufferSize
    int minBufferSize = 0;  //minimum buffer size for AudioRecord creation
    int frameSize;          //size for a mix packet
    short [] outputBuffer = null;
    int writeBlock=0;   //next block to be written
    int readIndex=0;  //read index to know which is the next read, will be within bufferlength
    /**
     * Counts samples written but not yet read. It is raised only by the fill thread and lowered
     * only by getRecordedBuffer.
     */
    Integer availableSamples = 0;  //how many samples are available to read
    private final Object availableLock = new Object();  //guards availableSamples
    
    
    private int getReadIndex(){return readIndex;}
    
    private int getWriteOffset() {
    	return writeBlock * minBufferSize;
    }
    
    /**
     * Example: minBufferSize 640, so bufferLength is 1280. With frameSize 480, readIndex goes 0,
     * 480, 960, then 160.
     */
    private void advanceReadIndex(){readIndex=(readIndex+frameSize)%bufferLength;}
    
    private void advanceWriteBlock(){writeBlock=(writeBlock+1)%bufferCount;}
    
    /**Fill the previously recorded data with 1 minibuffer
     * 
     */
    public void fillRecordedBuffer()
    {
      AudioRecord record = audioRecord;
      if ((record == null) || (recording == false))
      {
          return;
      }
      synchronized (availableLock)
      {
        // A full ring waits a little for getRecordedBuffer to free a block, so the fill thread
        // does not spin.
        if (availableSamples + minBufferSize > bufferLength)
        {
          try { availableLock.wait(10); } catch (InterruptedException e) { }
          return;
        }
      }
  
      //read until minBufferSize data available
      int toReadSize = minBufferSize;
      int localReadIndex = 0;
      // read can return fewer samples than asked, so the loop continues until the block is full or
      // recording stops.
      while((toReadSize>0)&&(recording == true))
      {
          int received = record.read(buffer, getWriteOffset() + localReadIndex, toReadSize);
          if (received < 0) return;
          toReadSize -= received;
          localReadIndex += received;
      }
      // Gain is applied to the whole block before availableSamples makes it visible to the reader.
      applyGain();
  
      //increase write block index
      advanceWriteBlock();
      synchronized (availableLock)
      {
        availableSamples = availableSamples + minBufferSize;
      }
    }
    
    @Override
    public int getAudioSessionId()
    {
        if( null != audioRecord)
        {
            return audioRecord.getAudioSessionId();            
        }
        return 0;
    }
    
    @Override
    public short[] getRecordedBuffer()
    {
        if ((audioRecord == null) || (recording == false))
        {
            return null;
        }
        boolean hasData;
       
        synchronized (availableLock)
        {
          // A frame is copied only when a full frameSize is available; otherwise a silent frame is
          // returned and readIndex does not move.
          hasData = (availableSamples >= frameSize);
        }
        if (hasData)
        {
          int readI = getReadIndex();
          if((readI+frameSize)<=bufferLength)
          {
            System.arraycopy(buffer, readI, outputBuffer,0,frameSize);
          }
          else
          {
            // the frame wraps around the end of the ring buffer
            int firstPartSize = (bufferLength-readI);
            int secondPartSize = (frameSize-firstPartSize);
            System.arraycopy(buffer, readI, outputBuffer,0,firstPartSize);
            System.arraycopy(buffer, 0, outputBuffer, firstPartSize,secondPartSize);
          }    
          advanceReadIndex(); 
          synchronized (availableLock)
          {
            availableSamples=availableSamples-frameSize;
          }
        }
        else
        {
          Log.e("Squale Interface", "AudioRecorderLowLatencyImp::getRecordedBuffer NO DATA AVAILABLE");
          Arrays.fill(outputBuffer, (short)0); 
        }
        
        // The same outputBuffer array is returned on every call, so callers must copy it before
        // the next call.
        return outputBuffer;      
    }

    @Override
    public void initRecorder(int sampleRate, int frameSize)
    {
        Log.d("Squale Interface", "AudioRecorderLowLatencyImp::initRecorder sampleRate=" +
                sampleRate + " framesize=" + frameSize );
        this.frameSize = frameSize;
        
        outputBuffer = new short[frameSize];  //one packet
        
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A later initRecorder keeps the ring and bufferLength unless minBufferSize
        // changes.
        if(buffer ==null || bufferLength != bufferCount*minBufferSize)  // reallocated only when the block size changes
        {
          bufferLength = bufferCount*minBufferSize;
          buffer = new short[bufferLength];
          Arrays.fill(buffer, (short)0); 
        }
        
        try
        {
            // Create the recorder instance as mono 16 bit PCM
            audioRecord = new AudioRecord(AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            // Platform AGC is enabled when offered; applyGain still runs on top of it.
            if(AutomaticGainControl.isAvailable())
            {
                AutomaticGainControl agc = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                agc.setEnabled(true);
            }
        }
        catch (Exception e)
        {
            Log.e("Squale Interface", "[AudioRecorderLowLatencyImp::initRecorder] failed :"+e);

        }
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)
        {
            Log.e("Squale Interface", "[AudioRecorderLowLatencyImp::initRecorder] failed. STATE_UNINITIALIZED");
        }
        // Indices and count are reset so that each init starts with an empty ring.
        writeBlock = 0;
        readIndex=0;
        availableSamples=0;
    }

    @Override
    public boolean isRecording()
    {
        return recording;
    }

    @Override
    public void startRecorder()
    {
        Log.d("Squale Interface", "AudioRecorderLowLatencyImp::startRecorder");
        
        if (audioRecord != null)
        {
            audioRecord.startRecording();
            recording = true;
        }
        
        // The fill thread runs until recording is false. If audioRecord was null, recording stays
        // false and the thread ends at once.
        new Thread()
        {
            @Override
            public void run() {
                while(recording) {
                    fillRecordedBuffer();
                }
            }
        }.start();
    }
    
    @Override
    public void stopRecorder()
    {
        Log.d("Squale Interface", "AudioRecorderLowLatencyImp::stopRecorder");
        if (audioRecord != null)
        {
            // Cleared before stop so that the fill thread and its read loop exit.
            recording = false;  //note that we should reset recording here      
            audioRecord.stop();     
            audioRecord.release();
            audioRecord = null;  //set it to null immediately,getRecordedBuffer needs to check for null
        }
    }
    
    private void applyGain()
    {
      if(SqualeAudioManager.GAIN_FOR_MIC<=0) return;
          
      int writeOffset = getWriteOffset();
      for(short i = 0; i <minBufferSize; ++i)
      {
          short dataIn = buffer[i+writeOffset];
          // Shifting left by GAIN_FOR_MIC multiplies by 2^gain, then clamps to 16-bit. With gain
          // 2, 10000 becomes 40000 and is clamped to 32767.
          int dataOut = dataIn << SqualeAudioManager.GAIN_FOR_MIC;
          
          if (dataOut > 32767) dataOut = 32767;
          else if (dataOut < -32768) dataOut = -32768;
          
          dataIn = (short)dataOut;
          buffer[i+writeOffset]=dataIn;
          
      }
    }
}
