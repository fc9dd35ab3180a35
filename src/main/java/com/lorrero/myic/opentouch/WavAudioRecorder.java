package com.lorrero.myic.opentouch;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records microphone audio as uncompressed PCM into a single WAV file at getFilePath(). The state
 * moves INITIALIZING -> READY (prepare) -> RECORDING (start) -> STOPPED (stop). Any call made in
 * the wrong state switches to ERROR.
 */
public final class WavAudioRecorder
{
	    
	// TAG which allows to identify this class in logs.
    private static final String TAG = "WavAudioRecorder";
    
    // Constants used in the class  
    private static final int BITS_PER_BYTE = 8;
    private static final int INT_BYTES = 4;
    /**
     * RIFF chunk size is this value plus the data length. It is the 44-byte header minus the 8
     * bytes of "RIFF" and the size field itself.
     */
    private static final int HEADER_SIZE = 36;
    /**
     * Size of the PCM "fmt " body: format, channels, rate, byte rate, block align and bits per
     * sample.
     */
    private static final int PCM_FMT_CHUNK_SIZE = 16;
    /**
     * Byte 40 holds the "data" chunk size field. It comes after the 36 header bytes and the 4-byte
     * "data" tag.
     */
    private static final int DATA_SIZE_OFFSET = 10 * INT_BYTES;
    private static final int MILLIS_PER_SECOND = 1000;
    private static final String RECORD_FILE_NAME = "/record.wav";	
    private static final int SAMPLE_RATE_HZ = 8000;
    /**
     * At 8000 Hz this gives 8000 * 120 / 1000 = 960 frames per notification.
     */
    private static final int BUFFER_MILLIS = 120;
  
    
    // Current state of the AudioRecorder
    public enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED };
    private State state;
    
    /**
     * Static and computed once on first use, so every instance writes to the same file.
     */
    private static String filePath = null;;
 
    // Stream used to write recorded audio values to
    private RandomAccessFile outputFile;
    
    // Recorder used for uncompressed recording
    private AudioRecord audioRecord = null;
    
    // Stores current amount of recorded data
    private int dataLength;
    
    // Buffer for io operations. Should have moderate size(about 100 ms to 500 ms) to prevent stream rewriting too often
    private byte[] buffer;
    
    // Number of frames between two notifications sent by AudioRecord
    private int notificationPeriod;
    
    // Buffer size which are used to control output buffer
    private int bufferSize;
    
    // Stores information about the format of recorded audio data
    private int sampleRate;
    private short channels;
    private short bitsPerSample;
    private int audioSource;
    
    // Format of audio data
    private int audioFormat; 
	
    /*
     * Handles notifications from audio recorder 
     * It is responsible for reading audio data and writing it to output file.
     * Listener will record to wav file. The wav file header is written when preparing, 
     * audio data is written in periodic notifications and the header sizes are filled in at the end of recording.
     */
    private AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener()
    {
        @Override
        public void onPeriodicNotification(AudioRecord recorder)
        {
            // Notifications can still arrive after stop() has closed the file. Returning here
            // avoids reading into and writing to a closed file.
            if(State.STOPPED == state)
            {
            	LoggerHolder.getLogger().verbose(TAG, ">recorder stopped");
            	return;
            }
            // Reading data to buffer
            int readBytes = audioRecord.read(buffer, 0, buffer.length);
            // dataLength grows by the bytes actually read on each notification. That total is what
            // stop() writes into the header.
            try
            {
                if (readBytes > 0)
                {
                	// Writing data to file from buffer
                    outputFile.write(buffer, 0, readBytes);
                    
                    // Increasing amount of recorded data
                    dataLength += readBytes;
                }
            }
            catch(IOException e)
            {
                LoggerHolder.getLogger().error(TAG, ">Error occured in m_updateListener, recording is aborted");
                e.printStackTrace();
                audioRecord.stop();
                closeOutputFile();
                state = State.ERROR;
            }
        }

        @Override
        public void onMarkerReached(AudioRecord recorder)
        {
            // NOT USED
        }
    };
	
	/**
     * Returns the absolute path to the output file
     */
    public static String getFilePath()
    {
    	// The path is resolved lazily on the first call and then reused.
    	if (null == filePath)
    	{
    		filePath = MyIcContext.getConfiguration().getFileAccessService().openFile("record").getPath() +
    				RECORD_FILE_NAME;	
    	}
        return filePath;
    }  
     
    /**
     *  Deletes file if exists.
     */
    public static void deletePcmFileIfExists()
    {
    	// Safe to call when no recording exists; it does nothing then.
    	File recordFile = new File(getFilePath());
		if (recordFile.exists())
		{
			recordFile.delete();
		}
    }
    
    
    /**
    *
    * Constructor for the class. State of WavAudioRecorder will be set to “INITIALIZING” if everything goes well,
    * and “ERROR” otherwise. Use getInstanse() to obtain an instance.
    */
    private WavAudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat)
    {
    	
        // Any failure below is caught and leaves the instance in ERROR instead of throwing to the
        // caller.
        try
        {
            // Any encoding other than 16-bit PCM is treated as 8 bits per sample.
            if(audioFormat != AudioFormat.ENCODING_PCM_16BIT)
            {
                bitsPerSample = 8;
            }
            else
            {
                bitsPerSample = 16;
            }
            
            // Any channel configuration other than mono is treated as two channels.
            if(channelConfig != AudioFormat.CHANNEL_IN_MONO)
            {
                channels = 2;
            }
            else
            {
                channels = 1;
            }
            
            // Store parameters which will be used by initialization
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.audioFormat = audioFormat;
            
            // Notification period in frames, for example 8000 * 120 / 1000 = 960.
            this.notificationPeriod = this.sampleRate * BUFFER_MILLIS / MILLIS_PER_SECOND;
            
            // The recorder buffer holds two notification periods. Example for 16-bit mono: 960 * 2
            // * 16 * 1 / 8 = 3840 bytes.
            this.bufferSize = this.notificationPeriod * 2 * bitsPerSample * channels / BITS_PER_BYTE;
             
            
            // AudioRecord rejects buffers below the platform minimum, so the size is raised to
            // that minimum when needed.
            if(this.bufferSize < AudioRecord.getMinBufferSize(this.sampleRate, channelConfig, audioFormat))
            {
                // Set buffer size to minimal possible
                this.bufferSize =  AudioRecord.getMinBufferSize(this.sampleRate, channelConfig, audioFormat);
                
                // Recomputes the period so the buffer still holds exactly two periods. Example: a
                // 4096-byte minimum with 2-byte frames gives 4096 / 4 = 1024 frames.
                this.notificationPeriod = this.bufferSize / (2 * bitsPerSample * channels / BITS_PER_BYTE);
                
                LoggerHolder.getLogger().verbose(TAG, ">Increasing m_buffer size to " + Integer.toString(bufferSize));
            }
            
            this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, this.bufferSize);
            
            // An AudioRecord that failed to initialize is unusable. Throwing sends control to the
            // catch, which sets ERROR.
            if(this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
            {
                throw new Exception("AudioRecord initialization failed");
            }
          
            this.audioRecord.setRecordPositionUpdateListener(this.updateListener);
            
            this.audioRecord.setPositionNotificationPeriod(this.notificationPeriod);
          
            this.state = State.INITIALIZING;
            
        }
        catch (Exception e)
        {
            // Exceptions may carry no message, so a fixed text is logged instead.
            if (e.getMessage() != null)
            {
            	LoggerHolder.getLogger().error(TAG, e.getMessage());
            }
            else
            {
            	LoggerHolder.getLogger().error(TAG, ">Unknown error occured while initializing recording");
            }
            if (this.audioRecord != null)
            {
                this.audioRecord.release();
            }
            this.state = State.ERROR;
        }
    }
    
    /**
     * Returns one of allowed values from State. You have to check the current state every time before mandatory methods called
     */
    public State getState()
    {
        return this.state;
    }
    
    /**
     * Method used for checking if output file is available(i.e. recording has been made)
     */
    public boolean isRecordingFileAvailable()
    {
    	boolean available = false;
        
    	if((new File(getFilePath())).isFile())
    	{
    		available = true;
    	}
    	    	
		return available;
    }
    
    /**
     * Prepares instance to recording.
     */
    public void prepare()
    {
        try
        {
            if(state == State.INITIALIZING)
            {
            	String path = getFilePath();
            	
            	if((audioRecord.getState() == AudioRecord.STATE_INITIALIZED) & (path != null))
                {
             
                	
                	// "rw" creates the file if it is missing.
                	outputFile = new RandomAccessFile(path, "rw");
                	
                    // And truncate it in case file already exists
                    outputFile.setLength(0);
                    
                    // Write WAV file header
                    outputFile.writeBytes("RIFF");  // write chunk descriptor
                    // The size fields are left at 0 here and patched in stop() once the data
                    // length is known. All other multi-byte fields are byte-reversed because
                    // RandomAccessFile writes big-endian and WAV is little-endian.
                    outputFile.writeInt(0);         // chunk size = 36 + data length
                    outputFile.writeBytes("WAVE");  // write format
                    
                    // write "fmt " sub chunk start descriptor
                    outputFile.writeBytes("fmt ");
                    // chunk size
                    outputFile.writeInt(Integer.reverseBytes(PCM_FMT_CHUNK_SIZE));
                    // format (pcm)
                    outputFile.writeShort(Short.reverseBytes((short) 1));
                    // channels
                    outputFile.writeShort(Short.reverseBytes(channels));
                    // sample rate
                    outputFile.writeInt(Integer.reverseBytes(sampleRate));
                    // Average byte rate (bps)
                    outputFile.writeInt(Integer.reverseBytes(sampleRate * channels * bitsPerSample / BITS_PER_BYTE));
                    // Block align
                    outputFile.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / BITS_PER_BYTE)));
                    // bits per sample
                    outputFile.writeShort(Short.reverseBytes(bitsPerSample));
                    
                    // Write data chunk header
                    outputFile.writeBytes("data");
                    // chunk size(dummy)
                    outputFile.writeInt(0);
                    
                    // Allocate buffer for record. Its size must be
                    // notificationPeriod(count of samples per
                    // notification) * bitsPerSample(bit per sample) * channels / 8, which is bytes per buffer.
                    this.buffer = new byte[notificationPeriod * bitsPerSample / BITS_PER_BYTE * channels];
                    
                    // The buffer holds one notification period. Example: 960 frames * 16 / 8 * 1
                    // channel = 1920 bytes, half of the recorder buffer.
                    state = State.READY;
                }
                else
                {
                	LoggerHolder.getLogger().error(TAG, ">prepare() method called on uninitialized recorder");
                    state = State.ERROR;
                }
            }
            else
            {
            	// Calling prepare in any state other than INITIALIZING releases the recorder
            	// before marking ERROR.
            	LoggerHolder.getLogger().error(TAG, ">prepare() method called on illegal m_state");
                release();
                state = State.ERROR;
            }
        }
        catch(Exception e)
        {
            if (e.getMessage() != null)
            {
            	LoggerHolder.getLogger().error(TAG, e.getMessage());
            }
            else
            {
            	LoggerHolder.getLogger().error(TAG, ">Unknown error occured in prepare()");
            }
            closeOutputFile();
            state = State.ERROR;
        }
    }
    
    /**
     * Releases resources which are used by recorded. MUST suppose to call it when recording process is finishing.
     */
    public void release()
    {
        // While RECORDING, stop() finalizes the header and keeps the file. While READY, the file
        // holds only a header, so it is closed and deleted. The AudioRecord is always released, so
        // reset() is needed before reuse.
        if (state == State.RECORDING)
        {
            stop();
        }
        else if (state == State.READY)
        {
        	try
        	{
        		outputFile.close(); // Close prepared file
        	}
        	catch(IOException e)
        	{
        		LoggerHolder.getLogger().error(TAG, ">I/O exception occured while closing output file");
        	}
        	deletePcmFileIfExists();
        }
        
        if(audioRecord != null)
        {
        	audioRecord.release();
        }
    }
    
    /**
     * Resets the recorder to the INITIALIZING state. You have to re-prepare the recorder.
     */
    public void reset()
    {
        try
        {
            // Has no effect in ERROR; a fresh instance is needed then.
            if (state != State.ERROR)
            {
                release();
                deletePcmFileIfExists();
                this.audioRecord = new AudioRecord(audioSource, sampleRate, channels, audioFormat, bufferSize);
                
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                {
                    throw new Exception("AudioRecord initialization failed");
                }
                
                audioRecord.setRecordPositionUpdateListener(updateListener);
                
                audioRecord.setPositionNotificationPeriod(this.notificationPeriod);
               
                state = State.INITIALIZING;
                
            }
        }
        catch(Exception e)
        {
        	LoggerHolder.getLogger().error(TAG, e.getMessage());
            state = State.ERROR;
        }
    }
    
    /**
     * Starts the recording and changes recorder state to RECORDING.
     */
    public void start()
    {
        // Recording can only start from READY, after prepare() has written the header and
        // allocated the buffer.
        if (state == State.READY)
        {
            // Resets dataLength of recorded audio
            dataLength = 0;
    
            audioRecord.startRecording();
            // This first buffer is read and discarded. It is neither written to the file nor
            // counted in dataLength.
            audioRecord.read(this.buffer, 0, this.buffer.length);
            state = State.RECORDING;
        }
        else
        {
        	LoggerHolder.getLogger().error(TAG, ">start() called on illegal m_state");
            state = State.ERROR;
        }
    }
    
    /**
     * Stops the recording and changes recorder state to STOPPED or ERROR in case of failure.
     */
    public void stop()
    {
        // Only a recording in progress can be stopped. Any other state becomes ERROR.
        if(state == State.RECORDING)
        {
            audioRecord.stop();
            
            try
            {
                // Writing to wav chunk size field
    			outputFile.seek(1 * INT_BYTES);  // One integer occupies 4 bytes in java	
    			
    			// Chunk size = 36 + data length(integer)
    			outputFile.writeInt(Integer.reverseBytes(HEADER_SIZE + dataLength));
    			
    			// Write to data chunk size field
    			outputFile.seek(DATA_SIZE_OFFSET);
    			// Both size fields are written little-endian to match the rest of the header.
    			outputFile.writeInt(Integer.reverseBytes(dataLength));

    			outputFile.close();
    			state = State.STOPPED;
            }
            catch(IOException e)
            {
            	LoggerHolder.getLogger().error(TAG, ">I/O exception occured while closing output file");
            	closeOutputFile();
            	state = State.ERROR;
            }
        }
        else
        {
        	LoggerHolder.getLogger().error(TAG, ">stop() called on illegal m_state");
            state = State.ERROR;
        }
    }
    
    /**
     * Builds recorders until one reaches INITIALIZING, with at most 8000 attempts. The last
     * instance is returned even if it is in ERROR, so callers must check getState().
     */
    public static WavAudioRecorder getInstanse()
	{
		boolean bool = false;
		int watchdog = 0;
		WavAudioRecorder wavAudioRecorder;
		do
		{
			wavAudioRecorder = new WavAudioRecorder(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
		
			// The == comparison binds tighter than &. The loop therefore runs while attempts
			// remain and the state is not INITIALIZING.
			bool = ++watchdog < SAMPLE_RATE_HZ;
			
		} while ((bool & (wavAudioRecorder.getState() == State.INITIALIZING) == false));
		return wavAudioRecorder;
	}
    
    /**
     * Returns the recorded file as a byte array, or null if there is no file path
     */
    public static byte[] getRecordedFileAsByteArray()
    {
    	// Returns null only when the path is null or empty. If the file does not exist, the
    	// FileNotFoundException is logged and a zero-length array is returned.
    	byte[] recordedFileByte = null;
    	if (!StringUtils.isNullOrEmpty(getFilePath()))
    	{	
    		File recordFile = new File(getFilePath());
    		
    		// The array is sized to the file length as an int.
    		int fileSize = (int) recordFile.length();
    		
    		recordedFileByte = new byte [fileSize];
    		
    		BufferedInputStream buf = null;
    		try
        	{
    			//convert file into array of bytes
    			buf = new BufferedInputStream(new FileInputStream(recordFile));
    			
    			buf.read(recordedFileByte, 0, recordedFileByte.length);
    			buf.close();
    			
    		}
        	catch(FileNotFoundException e) 
        	{
        		LoggerHolder.getLogger().error(TAG, ">FileNotFoundException exception occured while converting wav file to byte array");
        		e.printStackTrace();
        	}
        	catch (IOException ioe) 
            {
        		LoggerHolder.getLogger().error(TAG, ">I/O exception occured while converting wav file to byte array");
        		ioe.printStackTrace();
        		recordedFileByte = new byte[0];
            }
        	finally
        	{
        		if (buf != null)
        		{
        			try
        			{
        				buf.close();
        			}
        			catch (IOException e)
        			{
        				LoggerHolder.getLogger().error(TAG, ">I/O exception occured while closing wav file");
        			}
        		}
        	}
    	}
    	return recordedFileByte;
    }

    private void closeOutputFile()
    {
        if (outputFile != null)
        {
            try
            {
                outputFile.close();
            }
            catch(IOException e)
            {
                LoggerHolder.getLogger().error(TAG, ">I/O exception occured while closing output file");
            }
        }
    }
}
