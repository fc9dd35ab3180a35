/*
 * Reads the device's preferred output sample rate and frames-per-buffer, derives a minimum capture
 * buffer from them, and passes the results to native code and to static fields of
 * SqualeAudioManager. Nothing is read unless one of the two flags is set first; init only reads
 * the flags and never sets them.
 */
package com.cyrero.squale.api.impl;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.util.Log;

@TargetApi(17)
public class LowLatencyAudio17
{
	public static boolean useLowLatencyAudioForHP;
	public static int sampleRate;
	public static int bufferSizeForHP;
	
	public static boolean useLowLatencyAudioForMIC;
	public static int bufferSizeForMIC;
	
   static public void init(AudioManager audioManager) 
    {
	   try
	   { 
		   if( useLowLatencyAudioForHP || useLowLatencyAudioForMIC )
		   {
			    // AudioTrack (playback)
	    		String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
	    		String framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
	    		// Both parseInt calls throw on a missing or non-numeric property, and the catch
	    		// below then logs and returns. If the rate parses but the frame count does not,
	    		// sampleRate is already updated while the buffer sizes keep their old values.
	    		sampleRate = Integer.parseInt(sampleRateStr);
	            bufferSizeForHP = Integer.parseInt(framesPerBuffer);
	            
		        // AudioRecord (capture)
	    		bufferSizeForMIC = AudioRecord.getMinBufferSize(sampleRate, 
                        AudioFormat.CHANNEL_IN_MONO, 
                        AudioFormat.ENCODING_PCM_16BIT);
	    		
	    		// for audio high privilege
	    		if( useLowLatencyAudioForHP )
	    		{
	    			SqualeNative.setLowLatencyParamForHpAndroid(sampleRate, bufferSizeForHP);
	    			Log.d("Squale Interface","LowLatencyAudio17::init sampleRateForHP="+sampleRate+" bufferSizeForHP="+bufferSizeForHP);
	    		}
	    		
	    		// for audio mic
	    		if( useLowLatencyAudioForMIC )
	    		{
	    			Log.d("Squale Interface","LowLatencyAudio17::init  sampleRateForMIC="+sampleRate+" bufferSizeForMIC="+bufferSizeForMIC);
	    			// The MIC path reuses the output rate. That rate is stored in
	    			// SqualeAudioManager, and native code receives only the buffer size.
	    			SqualeAudioManager.SAMPLE_RATE_FOR_MIC = sampleRate;
	    			SqualeAudioManager.LOW_LATENCY_BUFFER_SIZE_FOR_MIC = bufferSizeForMIC;
	    			SqualeNative.setLowLatencyParamForMicAndroid(bufferSizeForMIC);
	    		}
		   }
		   else
		   {
	    	   Log.d("Squale Interface","LowLatencyAudio17::init  Low Latency Audio Playback NOT USED");
		   }
	   }
	   catch(Exception ex)
	   {
		   Log.e("Squale Interface","ERROR getting low latency audio parameters: "+ex.getMessage());
	   }
	   
	   return;
    }

}
