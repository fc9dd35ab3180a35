/*
 * Joins the video surfaces and codec manager to a recorder and a renderer. init builds the
 * recorder with the encoder codec name. initRecorder applies width, height, frame rate, bitrate
 * and level taken from an SDP string. startRenderer makes the renderer, and stopRenderer discards
 * it. requestKeyFrame and putRenderBuffer assume init and startRenderer have already run.
 */
package com.cyrero.squale.api.impl;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;

import com.cyrero.squale.api.ISqualeVideoManager;
import com.cyrero.squale.api.IVideoCodecManager;
import com.cyrero.squale.api.impl.video.AspectFrameLayout;
import com.cyrero.squale.api.impl.video.VideoCodecParams;
import com.cyrero.squale.api.impl.video.VideoRecorder;
import com.cyrero.squale.api.impl.video.VideoRenderer;
import com.cyrero.squale.api.utils.LogUtils;

public class SqualeVideoManager implements ISqualeVideoManager {
	/**
	 * Holds one encoded frame from the recorder, with a flag for key frames and the timestamp kept
	 * as bytes.
	 */
	public static class RecorderBufferInfo{
		public byte [] buffer;
		public boolean isIFrame;
		public byte [] timestamp;
	};
	
    private static final String TAG = "SqualeVideoManager";

    private GLSurfaceView	glSurfaceView;
    private SurfaceView surfaceView;
    private AspectFrameLayout aspectFrameLayout;
    
    
    private IVideoCodecManager codecManager;
    private VideoRecorder recorder;
    private VideoRenderer renderer;
    
	private SqualeServiceImpl serviceImpl = null;

	public SqualeVideoManager(SqualeServiceImpl service, IVideoCodecManager codecManager) {
		serviceImpl = service;
		serviceImpl.print(LogUtils.SECTION_ANDROID_SQUALE_VIDEO, LogUtils.LOG_INFO, "[" + TAG + "::" + TAG + "]");
		this.codecManager = codecManager;
	}
	
	public int getMaxAllowedLevel(){
		return codecManager.GetMaxAllowedLevel();
	}
	
	/**
	 * Returns null until init has created a recorder.
	 */
	public RecorderBufferInfo getRecordedBuffer(){
		RecorderBufferInfo rval = null;
		
		if (recorder != null){
			rval = recorder.getRecordedBuffer();
		}
		
		return rval;
	}
	
	/**
	 * Must come before initRecorder, startRecorder and stopRecorder, which do nothing while no
	 * recorder exists. Calling init again replaces the recorder.
	 */
	public void init(GLSurfaceView resSurface, SurfaceView displaySurface, AspectFrameLayout aspectFrameLayout){
		serviceImpl.print(LogUtils.SECTION_ANDROID_SQUALE_VIDEO, LogUtils.LOG_INFO, "[" + TAG + "::init]");	
		surfaceView = displaySurface;
		this.glSurfaceView = resSurface;
		this.aspectFrameLayout = aspectFrameLayout;
		recorder = new VideoRecorder();
		recorder.initRecorder(glSurfaceView, codecManager.GetCodecNameForEncoder());
		codecManager.GetCodecNameForDecoder();
	}

	public void initRecorder(String sdpBlackBox) {
		if (recorder != null){
			serviceImpl.print(LogUtils.SECTION_ANDROID_SQUALE_VIDEO, LogUtils.LOG_INFO, "[" + TAG + "::initRecorder] profile " + sdpBlackBox);
			// Parameters come from the codec manager for this SDP string and go to the recorder in
			// the order width, height, frame rate, bitrate, level.
			VideoCodecParams params = codecManager.GetCodecParams(sdpBlackBox);
			Log.d(TAG, "profile " + sdpBlackBox + "codec level " + params.level);
			recorder.setVideoParams(params.width, params.height, params.framerate, params.bitrate, params.level);
		}
	}

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

	/**
	 * Requires startRenderer to have created the renderer.
	 */
	public void putRenderBuffer(byte[] buffer, int size, long appTimeStamp) {
		renderer.putRenderBuffer(buffer, size, appTimeStamp);
	}

	public void requestKeyFrame() {		
		recorder.requestKeyFrame();
	}

	public void startRecorder(){
		if (recorder != null){
			serviceImpl.print(LogUtils.SECTION_ANDROID_SQUALE_VIDEO, LogUtils.LOG_INFO, "[" + TAG + "::startRecorder]");
			recorder.startRecorder();
		}
	}
	
	/**
	 * While a renderer exists, a second call keeps it and ignores the new size. After stopRenderer
	 * clears the reference, the next call starts a fresh renderer.
	 */
	public void startRenderer(int width, int height){
		if (renderer == null){
			renderer = new VideoRenderer();
			renderer.startRenderer(width, height, surfaceView, aspectFrameLayout);
		}
	}
	
    /**
     * Leaves recorder and renderer running; stopRecorder and stopRenderer stop them.
     */
    public void stop() {      
    }
    
	public void stopRecorder(){
		if (recorder != null){
			serviceImpl.print(LogUtils.SECTION_ANDROID_SQUALE_VIDEO, LogUtils.LOG_INFO, "[" + TAG + "::stopRecorder]");
			recorder.stopRecorder();
		}
	}

	public void stopRenderer(){
		if (renderer != null){
			renderer.stopRenderer();
			renderer = null;
		}
	}

}
