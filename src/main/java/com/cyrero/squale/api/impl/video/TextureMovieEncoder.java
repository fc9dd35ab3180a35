package com.cyrero.squale.api.impl.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyrero.squale.api.impl.SqualeVideoManager;
import com.cyrero.squale.api.impl.video.gles.EglCore;
import com.cyrero.squale.api.impl.video.gles.FullFrameRect;
import com.cyrero.squale.api.impl.video.gles.Texture2dProgram;
import com.cyrero.squale.api.impl.video.gles.WindowSurface;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Owns one encoder thread per startRecording. run() hosts a Looper, and all GL and encoder work
 * happens there through EncoderHandler messages. stopRecording ends the thread.
 */
public class TextureMovieEncoder implements Runnable {
	/**
	 * Encoder configuration.
	 * <p>
	 * Object is immutable, which means we can safely pass it between threads without explicit synchronization (and don't
	 * need to worry about it getting tweaked out from under us).
	 */
	public static class EncoderConfig {
		final EGLContext eglContext;
		final int        height;
		final int        width;
		final int        bitRate;
		final int        frameRate;
		final int        iFrameInterval;
		final String     outputPath;
		public EncoderConfig(int width, int height, int bitRate, int frameRate, int iFrameInterval, EGLContext EglCtx, String outputPath) {
			this.width = width;
			this.height = height;
			this.bitRate = bitRate;
			this.frameRate = frameRate;
			this.iFrameInterval = iFrameInterval;
			this.eglContext = EglCtx;
			this.outputPath = outputPath;
		}

		@Override
		public String toString() {
			return "EncoderConfig: " + width + "x" + height + "x" + frameRate + " @" + bitRate + ", " + iFrameInterval + " to '' ctxt=" + eglContext;
		}
	}

	private static final String                               TAG                = "TextureMovieEncoder";
	private static final boolean                              VERBOSE            = false;
	/**
	 * Message codes dispatched in EncoderHandler.handleMessage. Any other code throws.
	 */
	private static final int                                  MSG_START_RECORDING = 0;
	private static final int                                  MSG_STOP_RECORDING = 1;
	private static final int                                  MSG_FRAME_AVAILABLE = 2;
	private static final int                                  MSG_SET_TEXTURE_ID = 3;
	private static final int                                  MSG_UPDATE_SHARED_CONTEXT = 4;
	private static final int                                  MSG_QUIT           = 5;

	// ----- accessed exclusively by encoder thread -----
	private WindowSurface                                     windowSurface;
	private EglCore                                           eglCore;
	private FullFrameRect                                     fullFrameRect;
	private           int                                     textureId;
	private VideoEncoderCore                                  videoEncoder;
	// ----- accessed by multiple threads -----
	private volatile EncoderHandler                           handler;

	/**
	 * Guards ready and recording, and the handoff of handler from run() to startRecording().
	 */
	private Object                                            lock               = new Object();


	private boolean                                           ready;
	private boolean                                           recording;

	/**
	 * Pending output is drained before the new frame is drawn. The presentation time must be set
	 * before swapBuffers, because the swap submits the frame to the encoder's input surface.
	 */
	private void encodeFrame(float transform[], long timestampNanos) {
		if (null == fullFrameRect) {
			return;
		}
		videoEncoder.drainEncoder(false);
		fullFrameRect.drawFrame(textureId, transform);
		windowSurface.setPresentationTime(timestampNanos);
		windowSurface.swapBuffers();
	}

	private void storeTextureId(int textureId) {
		this.textureId = textureId;
	}

	private void startEncoding(EncoderConfig config) {
		Log.d(TAG, "handleStartRecording " + config);
		prepareEncoder(config.eglContext, config.width, config.height, config.bitRate, config.frameRate, config.outputPath, config.iFrameInterval);
	}

	/**
	 * Does nothing if the encoder was never prepared. Draining with true before release lets
	 * queued frames reach the output.
	 */
	private void stopEncoding() {
		if (null != videoEncoder) {
			Log.d(TAG, "handleStopRecording");
			// Param = true --> Need to empty the encoder
			videoEncoder.drainEncoder(true);
			// On libère tout
			releaseEncoder();
		}
	}

	/**
	 * Must only arrive after MSG_START_RECORDING, because the fields are used without null checks.
	 * The surface and program are released before the old context. The surface is then rebuilt on
	 * the new context and made current before the program is created, since the program needs a
	 * current context.
	 */
	private void updateEglContext(EGLContext sharedContext) {
		Log.d(TAG, "handleUpdatedSharedContext " + sharedContext);
		// Release GL state
		windowSurface.releaseEglSurface();
		fullFrameRect.release(false);
		eglCore.release();
		// Create new EGL context and recreate surface
		eglCore = new EglCore(sharedContext, 1);
		windowSurface.recreate(eglCore);
		windowSurface.makeCurrent();
		// Create new programs and such for the new context
		fullFrameRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
	}

	/** Returns true if recording has been started. */
	public boolean isRecording() {
		synchronized (lock) {
			return recording;
		}
	}

	/**
	 * Calls videoEncoder on the caller's thread, not through the handler. It is only valid once
	 * the encoder thread has prepared videoEncoder.
	 */
	public void requestKeyFrame() {
		videoEncoder.requestKeyFrame();
	}

	@Override
	public void run() {
		// The Handler created below binds to this thread's Looper, so prepare must come first.
		Looper.prepare();
		// The handler is published under the lock so startRecording sees it set when it wakes.
		synchronized (lock) {
			handler = new EncoderHandler(this);
			ready = true;
			lock.notify(); // signal startRecording()
		}
		// Blocks until MSG_QUIT. The flags are reset afterwards so a later startRecording can
		// start a fresh thread.
		Looper.loop();
		Log.d(TAG, "Encoder thread exiting");
		synchronized (lock) {
			recording = false;
			ready = false;
			handler = null;
		}
	}

	/**
	 * Tells the video recorder what texture name to use.
	 */
	public void setTextureId(int id) {
		synchronized (lock) {
			// Before the thread is ready, the id is dropped silently.
			if (!ready) {
				return; // do nothing
			}
		}
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
	}

	/**
	 * Tells the video recorder to start recording. (Call from non-encoder thread.)
	 * <p>
	 * Creates a new thread, which will create an encoder using the provided configuration.
	 * <p>
	 * Returns after the recorder thread has started and is ready to accept Messages. The encoder may not yet be fully
	 * configured.
	 */
	public void startRecording(EncoderConfig config) {
		Log.d(TAG, "Encoder: startRecording()");
		synchronized (lock) {
			if (recording) {
				Log.w(TAG, "Encoder thread already running");
				return;
			}
			// Set before the thread starts, so a concurrent second call returns early.
			recording = true;
			new Thread(this, "TextureMovieEncoder").start();
			// Loops to survive spurious wakeups and ignored interrupts. The caller blocks until
			// the handler exists.
			while (!ready) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
					// ignore
				}
			}
		}
		handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, config));
	}

	/**
	 * Tells the video recorder to stop recording. (Call when we're about to pause or stop the activity.)
	 * <p>
	 * Returns immediately; the encoder/muxer may not yet be finished creating the movie.
	 */
	public void stopRecording() {
		Log.d(TAG, "Encoder: stopRecording()");
		// STOP is queued before QUIT, so the drain and release run before the looper exits.
		handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
		handler.sendMessage(handler.obtainMessage(MSG_QUIT));
	}

	/** Tells the video recorder that more data is available. (Call from non-encoder thread.) */
	public void frameAvailable(SurfaceTexture st) {
		EncoderHandler h;
		synchronized (lock) {
			if (!ready) {
				return;
			}
			h = handler;
		}
		// 16 floats hold the 4x4 matrix filled by getTransformMatrix.
		float[] transform = new float[16]; // REMIND: avoid allocation
		st.getTransformMatrix(transform);
		long timestamp = st.getTimestamp();
		// Frames with a zero timestamp are dropped, not encoded.
		if (timestamp == 0) {
			Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
			return;
		}
		// The 64-bit timestamp is split across two int args: the high half goes in arg1 and the
		// low half in arg2. For example, 0x100000005 gives arg1=1 and arg2=5.
		h.sendMessage(h.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp, transform));
	}

	public void updateSharedContext(EGLContext sharedContext) {
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
	}

	public SqualeVideoManager.RecorderBufferInfo getRecordedBuffer()
	{
		// Returns null before the first start is handled. Reads videoEncoder from the caller's
		// thread.
		if(null == videoEncoder) {
			return null;
		}
		return videoEncoder.getRecordedBuffer();
	}

	/**
	 * Handler for TextureMovieEncoder object.
	 * <p>
	 * The object is created on the encoder thread, and handlers are invoked on that thread.
	 */
	private static class EncoderHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding the encoder alive. Messages that
		 * arrive after it is collected are dropped with a warning.
		 */
		private WeakReference<TextureMovieEncoder> encoderRef;

		public EncoderHandler(TextureMovieEncoder encoder) {
			encoderRef = new WeakReference<TextureMovieEncoder>(encoder);
		}

		@Override // runs on encoder thread
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			TextureMovieEncoder encoder = encoderRef.get();
			if (null == encoder) {
				Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
				return;
			}
			switch (what) {
				case MSG_START_RECORDING:
					encoder.startEncoding((EncoderConfig) obj);
					break;
				case MSG_STOP_RECORDING:
					encoder.stopEncoding();
					break;
				case MSG_FRAME_AVAILABLE:
					// The mask stops a negative low half from sign-extending. For example, arg2=-1
					// becomes 4294967295 instead of wiping the high bits.
					long timestamp = (((long) msg.arg1) << 32) | (((long) msg.arg2) & 0xffffffffL);
					encoder.encodeFrame((float[]) obj, timestamp);
					break;
				case MSG_SET_TEXTURE_ID:
					encoder.storeTextureId(msg.arg1);
					break;
				case MSG_UPDATE_SHARED_CONTEXT:
					encoder.updateEglContext((EGLContext) msg.obj);
					break;
				case MSG_QUIT:
					// Ends Looper.loop() in run(), which then clears the state.
					Looper.myLooper().quit();
					break;
				default:
					throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
	}
	/**
	 * The encoder is created first because its input surface backs the window surface. The EGL
	 * context shares sharedContext so the caller's texture id is usable here. makeCurrent must
	 * precede program creation. An IOException surfaces as a RuntimeException on the encoder
	 * thread.
	 */
	private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate, int frameRate, String outputPath, int iFrameInterval) {
		Log.d(TAG, "prepareEncoder()");
		try {
			videoEncoder = new VideoEncoderCore(width, height, bitRate, frameRate, outputPath, iFrameInterval);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		eglCore = new EglCore(sharedContext, 1);
		windowSurface = new WindowSurface(eglCore, videoEncoder.getInputSurface(), true);
		windowSurface.makeCurrent();
		fullFrameRect = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
	}

	/**
	 * The surface and program are released before eglCore, because both belong to that context.
	 */
	private void releaseEncoder() {
		Log.d(TAG, "releaseEncoder()");
		videoEncoder.release();
		if (windowSurface != null) {
			windowSurface.release();
			windowSurface = null;
		}
		if (fullFrameRect != null) {
			fullFrameRect.release(false);
			fullFrameRect = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}

}
