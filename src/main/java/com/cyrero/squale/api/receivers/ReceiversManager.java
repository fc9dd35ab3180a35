/*
 * Builds the broadcast-receiver managers and registers or unregisters them as one group.
 * initReceivers creates the headset, network, media-button and audio-handset managers, initialises
 * each with a context and keeps them in a list. registerReceivers and unregisterReceivers walk
 * that list in the same order, so initReceivers must run first for either of them to have any
 * effect.
 */
package com.cyrero.squale.api.receivers;

import android.content.Context;

import com.cyrero.squale.api.impl.SqualeAudioManager;
import com.cyrero.squale.api.impl.SqualeCallManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.receivers.audiohandset.AudiohandsetManager;

import java.util.ArrayList;
import java.util.List;

public class ReceiversManager {
	private static final String logTag	= "Squale " + ReceiversManager.class.getSimpleName();	

	private List <IReceiverManager> receiverManagers	= new ArrayList <IReceiverManager>();
	private SqualeServiceImpl service = null;
	private SqualeCallManager callManager;
	private SqualeAudioManager audioManager;

	/**
	 * The service is taken from the SqualeServiceImpl singleton at construction and handed to the
	 * managers built later.
	 */
	public ReceiversManager(SqualeAudioManager audioManager, SqualeCallManager callManager) {
		this.audioManager	= audioManager;
		this.callManager	= callManager;
		this.service		= (SqualeServiceImpl) SqualeServiceImpl.getInstance();
	}

	/**
	 * Init receivers
	 * @param context the context
	 */
	public void initReceivers(Context context) {
		// Each call appends a new set of four managers, so calling it twice makes
		// registerReceivers register each kind twice.
		HeadsetManager	headsetManager	= new HeadsetManager(service, audioManager);
		headsetManager.init(context);
		this.receiverManagers.add(headsetManager);

		NetworkManager networkManager 	= new NetworkManager(service,callManager);
		networkManager.init(context);
		this.receiverManagers.add(networkManager);

		MediaButtonManager mediaButtonManager	= new MediaButtonManager();
		mediaButtonManager.init(context);
		this.receiverManagers.add(mediaButtonManager);

		AudiohandsetManager	audiohandsetManager	= new AudiohandsetManager(service, audioManager);
		audiohandsetManager.init(context);
		this.receiverManagers.add(audiohandsetManager);
	}

	/**
	 * Register receivers
	 */
	public void registerReceivers(){
		for(IReceiverManager i: receiverManagers){
			i.registerReceiver();
		}
	}
	
	/**
	 * Unregister receivers
	 */
	public void unregisterReceivers(){
		for(IReceiverManager i: receiverManagers){
			i.unregisterReceiver();
		}
	}
}
