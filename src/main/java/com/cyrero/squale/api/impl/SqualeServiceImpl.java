package com.cyrero.squale.api.impl;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;

import com.cyrero.squale.api.ISqualeAudioListener;
import com.cyrero.squale.api.ISqualeCallListener;
import com.cyrero.squale.api.ISqualeService;
import com.cyrero.squale.api.ISqualeSubscribeNotifyListener;
import com.cyrero.squale.api.ISqualeVoipStatListener;
import com.cyrero.squale.api.SqualeNotificationSettings;
import com.cyrero.squale.api.SqualeService;
import com.cyrero.squale.api.listeners.NetworkReceiverNotifier;
import com.cyrero.squale.api.receivers.ReceiversManager;
import com.cyrero.squale.api.utils.Utils;

import java.io.File;

/**
 * Singleton facade over the native layer. The call, video-codec, video and VoIP statistic managers
 * are created in the constructor. The audio manager, network notifier, subscribe manager and
 * receivers only exist after start().
 */
public class SqualeServiceImpl extends SqualeNativeInterface implements ISqualeService {
    public  final static String TAG = "Squale Interface";
    private static SqualeServiceImpl instance = null;	
	private static String cfgFilePath = null;
	private static String cfgFileName = null;
	
	private SqualeCallManager callManager = null;
	private SqualeAudioManager audioManager = null;
	private SqualeVideoManager videoManager = null;
	private SqualeSubscribeManager subscribeManager = null;
	private SqualeVoipStatManager voipStatManager = null;
	private ReceiversManager receiversManager = null;
	
	private NetworkReceiverNotifier networkNotifier=null;
	private VideoCodecManager videoCodecManager = null;
	
	private Context context = null;
	private boolean started = false;
	
	static {
		// Runs once when the class loads, so initNative always precedes any instance and any
		// native call made by the constructor.
		SqualeNative.initNative();
	}
	
	/**
	 * Before start() the audio manager is still null, so the audio getters return -1 or false and
	 * the audio setters do nothing.
	 */
	public SqualeServiceImpl() {
		callManager = new SqualeCallManager(this);
		voipStatManager = new SqualeVoipStatManager();
		videoCodecManager = new VideoCodecManager();
		videoManager = new SqualeVideoManager(this, videoCodecManager);
	}

	/**
	 * Picks the config directory and seeds it with default assets, then hands the path to native
	 * and calls init. Files already present are never overwritten, so edits made on the device
	 * survive restarts.
	 */
	private void prepareAndInit(Context context, SqualeCallManager callListener, SqualeAudioManager audioManager, SqualeVoipStatManager voipStatManager, SqualeVideoManager videoManager) {
		String destinationFile;
		File fExt;
		String state;

		// cfgFilePath is static, so it is detected only once per process. If setCfgFilePath ran
		// before start(), detection is skipped entirely.
		if (cfgFilePath == null) {
			File fData = Environment.getDataDirectory();
			Log.d(TAG, "fData=" + fData.getAbsolutePath());

			fExt = Environment.getExternalStorageDirectory();
			state = Environment.getExternalStorageState();

			Log.d(TAG, "fExt=" + fExt.getAbsolutePath() + ",ExternalStorageState=" + state);

			// External storage is used only when mounted read/write; otherwise the app-private
			// "squale" directory is used.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				cfgFilePath = fExt.getAbsolutePath() + File.separator + "squale";

				// create our external directory if it does not exists
				File dirExt = new File(cfgFilePath);
				dirExt.mkdirs();
			}
			else {
				// try and get internal directory
				File fInt = context.getDir("squale", Context.MODE_PRIVATE);
				Log.d(TAG, "Internal directory=" + fInt.getAbsolutePath());
				cfgFilePath = fInt.getAbsolutePath();
			}
		}

		// make sure that file path exists and is a valid directory
		File file = new File(cfgFilePath);
		// Native setup only continues when the path is, or can be created as, a directory.
		// Otherwise this returns before any asset copy, breakpad or init.
		if (file.isDirectory() == false) {
			// try to create it
			if (file.exists() == false && file.mkdirs() == false) {
				// unable to create
				Log.e(TAG, "File " + cfgFilePath + " could not create a directory");
				return;
			}
			if (file.isDirectory() == false) {
				Log.e(TAG, "File " + cfgFilePath + " doesn't exist or is not a directory");
				return;
			}
		}

		// Every file name below is appended directly to this path, so it must end in a separator.
		// For example "…/squale" becomes "…/squale/", and "ua.cnf" then lands inside the
		// directory.
		if (cfgFilePath.endsWith("/") == false) {
			cfgFilePath = cfgFilePath + File.separator;
		}

		destinationFile = cfgFilePath + "ua.cnf";
	    Log.d(TAG, "destinationFile=" + destinationFile);

		if ((new File(destinationFile)).exists() == false) {
		    // cfgFileName only changes which asset is copied; the destination is always ua.cnf. It
		    // takes effect only if setCfgFileName ran before start() and ua.cnf does not exist
		    // yet.
		    if (cfgFileName == null) {
	            Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "ua.cnf", destinationFile);
		    }
		    else { // Use the cfgFileName as source file
		        Utils.copyFromAssetsToStorage(context, "squale" + File.separator + cfgFileName, destinationFile);
		    }
		} else {
			Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
		}


		destinationFile = cfgFilePath + "ring.wav";
		if ((new File(destinationFile)).exists() == false) {
			Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "ring.wav", destinationFile);
		} else {
			Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
		}

		destinationFile = cfgFilePath + "amusic.wav";
		if ((new File(destinationFile)).exists() == false) {
			Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "amusic.wav", destinationFile);   
		} else {
			Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
		}

		destinationFile = cfgFilePath + "bip.wav";
		if ((new File(destinationFile)).exists() == false) {
			Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "bip.wav", destinationFile);   
		} else {
			Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
		}

        destinationFile = cfgFilePath + "CLASSIC3.wav";
        if ((new File(destinationFile)).exists() == false) {
            Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "CLASSIC3.wav", destinationFile);   
        } else {
            Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
        }

		destinationFile = cfgFilePath + "log4cxx.xml";
		if ((new File(destinationFile)).exists() == false) {
			Utils.copyFromAssetsToStorage(context, "squale" + File.separator + "log4cxx.xml", destinationFile);
		} else {
			Log.i(TAG, "destinationFile= " + destinationFile + " already exists. not overwritten");
		}

		// Breakpad and the native config path are set before init so native startup already sees
		// them.
		SqualeNative.initBreakpad(cfgFilePath);

		setCfgFilePath(cfgFilePath);

        // The connectivity service is passed to native init.
        init(callListener, audioManager, voipStatManager, (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE)), videoManager);

		Log.d(TAG, "native implemented");	 
	}
	
	/**
	 * Lazy creation with no locking. stop() resets instance, so the next call after stop() builds
	 * a fresh object.
	 */
	public static ISqualeService getInstance() {
		if (instance == null) {
			instance = new SqualeServiceImpl();
		}
		return instance;
	}
	
    public static String getSqualeVersion() {
		return SqualeNative.Squale_GetSqualeVersion();
	}
    
    /**
    * Register a listener to get audio events. <br>
    *  
    * @param listener
    *   The implemented listener
    * @category Audio manager
    */
    @Override
    public void addAudioListener(ISqualeAudioListener listener) {
    	if (audioManager != null)
    		audioManager.getListeners().addListener(listener);
    }
     
    /**
    * Register a listener to get call events. <br>
    *  
    * @param listener
    *   The implemented listener
    * @category Call manager
    */
    @Override
    public void addCallListener(ISqualeCallListener listener) {
    	if (callManager != null)
    		callManager.getListeners().addListener(listener);
    }
    
    /**
     * Register a listener to get VoIP statistic events.
     * 
     * @param listener
     * 	The implemented listener
     * @category Others
     */
    @Override
    public void addVoipStatListener(ISqualeVoipStatListener listener) {
 	   if (voipStatManager != null)
 		   voipStatManager.getListeners().addListener(listener);  
    }
     
    /**
    * Decrease audio volume level
    *  
    * @category Audio manager
    */
    @Override
    public void decreaseAudioVolume() {
    	if (audioManager != null)
    		audioManager.decreaseAudioVolume();
    }
     
    /**
    * Decrease microphone volume level
    *  
    * @category Audio manager
    */
    @Override
    public void decreaseMicrophoneVolume() {
    	if (audioManager != null)
    		audioManager.decreaseMicrophoneVolume();
    }
     
    /**
     * List all the registered audio listeners.
     *  
     * @category Audio manager 
     */
    @Override
    public void displayAudioListener() {
    	if (audioManager != null)
    		audioManager.getListeners().displayListener();
    }

   /**
    * List all the registered call listeners.
    *  
    * @category Call manager
    */
   @Override
   public void displayCallListener() {
    	if (callManager != null)
    		callManager.getListeners().displayListener();
    }

   /**
     * List all the registered VoIP statistic listeners
     * 
     * @category Others
     */
   @Override
   public void displayVoipStatListener() {
	   if (voipStatManager != null)
		   voipStatManager.getListeners().displayListener();  
   }

   @Override
   public Context getApplicationContext() {
	   return context;
   }
    
   /**
    * Request audio volume and microphone information.
    * 
    * @category Call manager audio related
    */
   @Override
   public void getAudioInfo() {
	   if (audioManager != null)
		   audioManager.getAudioInfo();
   }
   
   
    /**
    * Get audio volume level
    *
    * @return
    *   audio volume level
    *  
    * @category Audio manager
    */
   @Override
   public int getAudioVolumeLevel() {
	   // -1 means the audio manager has not been created yet, i.e. start() has not run.
	   return (audioManager != null) ? audioManager.getAudioVolumeLevel() : -1;
   }

   /**
    * Get microphone volume level
    *
    * @return
    *   microphone volume level
    *  
    * @category Audio manager
    */
   @Override
   public int getMicrophoneVolume() {
	   return (audioManager != null) ? audioManager.getMicrophoneVolume() : -1;
   }
   
   public NetworkReceiverNotifier getNetworkReceiverNotifier() {
	   return networkNotifier;
   }
   
   /**
    * The video codec manager doubles as the network state listener.
    */
   public INetworkStateListener getNetworkStateListener() {
	   return videoCodecManager;	   
   }

    /**
    * Gets Squale video manager.
    *
    * @return
    *   Squale video manager
    *  
    * @category Video manager
    */
	@Override
	public SqualeVideoManager getSqualeVideoManager() {
		return videoManager;
	}

   /**
    * Get volume level
    *
    * @return
    *   volume level
    *  
    * @category Audio manager
    */
   @Override
   public int getVolumeLevel() {
	   return (audioManager != null) ? audioManager.getVolumeLevel() : -1;
   }

   /**
    * Increase audio volume level
    *  
    * @category Audio manager
    */
   @Override
   public void increaseAudioVolume() {
	   if (audioManager != null)
		   audioManager.increaseAudioVolume();
	}
   
    /**
    * Increase microphone volume level
    *  
    * @category Audio manager
    */
   @Override
   public void increaseMicrophoneVolume() {
	   if (audioManager != null)
		   audioManager.increaseMicrophoneVolume();
   }

   @Override
   public void initBreakpad(String logFilePath) {
	   SqualeNative.initBreakpad(logFilePath);
   }
   
   /**
    * Takes the current audio and call managers, so this must run after start() has created
    * audioManager. Receivers are registered right away.
    */
   public void initBroadcastReceivers(Context context) {
	   receiversManager = new ReceiversManager(this.audioManager, this.callManager);
   	receiversManager.initReceivers(context); 
   	registerBroadcastReceivers();
   }

   /**
    * is AEC allowed
    * 
    * @return
    *    whether allowed or not
    *    
    * @category Call manager audio related
    */
   @Override
   public boolean isAecAllowed() {
	   return (audioManager != null) ? audioManager.isAecAllowed() : false;
   }
   
    /**
    * Get bluetooth status
    *
    * @return
    *   whether bluetooth is enabled or not
    *  
    * @category Audio manager
    */   
   @Override
   public boolean isBluetoothEnabled() {
	   return (audioManager != null) ? audioManager.isBluetoothEnabled() : false;
   }
   
   /**
    * Get loudspeaker status
    *
    * @return
    *   whether loudspeaker is enabled or not
    *       
    * @category Audio manager
    */
   @Override
   public boolean isLoudSpeakerEnabled() {
	   return (audioManager != null) ? audioManager.isLoudSpeakerEnabled() : false;
   }

   @Override
   public void print(String header, int logLevel, String text) {
	   nativeBridge.Squale_Print(header, logLevel, text);
   }
   
   /**
    * No-op until initBroadcastReceivers has created receiversManager.
    */
   @Override
   public synchronized void registerBroadcastReceivers() {
	   if (receiversManager != null)
		   receiversManager.registerReceivers();
   }
   
   @Override
   public void registerNotification() {
	   // Uses the context held by SqualeService, not the one passed to start(). Nothing happens if
	   // either the context or the settings are null.
	   SqualeNotificationSettings notf = SqualeService.getNotificationInstance();
	   Context context = SqualeService.getServiceContext();

	   if (context != null && notf != null) {
		   notf.registerNotification(context);
	   }
   }

    /**
    * Unregister all audio listeners.
    *  
    * @category Audio manager
    */
   @Override
   public void removeAllAudioListener() {
	   if (audioManager != null)
		   audioManager.getListeners().removeAllListener();
   }

    /**
    * Unregister all call listeners. 
    *  
    * @category Call manager
    */
   @Override
   public void removeAllCallListener() {
	   if (callManager != null)
		   callManager.getListeners().removeAllListener();
   }
   
   /**
    * Unregister all VoIP statistic listeners
    * 
    * @category Others
    */
   @Override
   public void removeAllVoipStatListener() {
	   if (voipStatManager != null)
		   voipStatManager.getListeners().removeAllListener();
   }

   /**
    * Unregister an audio listener.
    *  
    * @param listener
    *   Listener to unregister
    *   
    * @category Audio manager   
    */  
   @Override
   public void removeAudioListener(ISqualeAudioListener listener) {
	   if (audioManager != null)
		   audioManager.getListeners().removeListener(listener);
   }

   /**
    * Unregister a call listener.
    *  
    * @param listener
    *   Listener to unregister
    *    
    * @category Call manager   
    */
   @Override
   public void removeCallListener(ISqualeCallListener listener) {
	   if (callManager != null)
		   callManager.getListeners().removeListener(listener);
   }

	/**
	 * Deletes only ua.cnf, ring.wav, amusic.wav and log4cxx-android.xml. The next prepareAndInit
	 * copies any missing default from assets again.
	 */
	public void removeCfgFiles() {
		String destinationFile = cfgFilePath + "ua.cnf";
		File fDest = new File(destinationFile);
		if (fDest.exists()) {
			fDest.delete();
			Log.i(TAG, "destinationFile= " + destinationFile + " removed");
		}

		destinationFile = cfgFilePath + "ring.wav";
		fDest = new File(destinationFile);
		if (fDest.exists()) {
			fDest.delete();
			Log.i(TAG, "destinationFile= " + destinationFile + " removed");
		}

		destinationFile = cfgFilePath + "amusic.wav";
		fDest= new File(destinationFile);
		if (fDest.exists()) {
			fDest.delete();
			Log.i(TAG, "destinationFile= " + destinationFile + " removed");
		}

		destinationFile = cfgFilePath + "log4cxx-android.xml";
		fDest = new File(destinationFile);
		if (fDest.exists()) {
			fDest.delete();
			Log.i(TAG, "destinationFile= " + destinationFile + " removed");
		}
		
		return;
	}

    /**
    * Unregister a VoIP statistic listener. 
    * 
    * @category Others
    */
   @Override
   public void removeVoipStatListener(ISqualeVoipStatListener listener) {
	   if (voipStatManager != null)
		   voipStatManager.getListeners().removeListener(listener);
   }

   /**
    * Set AEC allowed
    * 
    * @param isAecAllowed
    *    whether allowed or not
    *    
    * @category Call manager audio related
    */
   @Override
   public void setAecAllowed(boolean isAecAllowed) {
	   if (audioManager != null)
		   audioManager.setAecAllowed(isAecAllowed);
   }

   /**
    * Apply the configuration.
    *
    * @category Others
    */
   @Override
   public void setApplyConfig() {
	   //request native to apply cfg
	   SqualeNative.Squale_SetApplyConfig();	   
	   //activate the network receiver
	   networkNotifier.notifyListenerActivateNetworkReceiver(true);
   }

   /**
    * Set audio volume level
    *  
    * @param volume
    *   The volume to set
    *  
    * @category Audio manager
    */  
   @Override
   public void setAudioVolumeLevel(int volume) {
	   if (audioManager != null)
		   audioManager.setAudioVolumeLevel(volume);
   }

   /**
    * Set configuration file name
    *
    * @category Others
    */
   @Override
   public void setCfgFileName(String cfgName) {
       // Kept for the asset copy in prepareAndInit and also forwarded to native.
       cfgFileName = cfgName;
       SqualeNative.Squale_SetCfgFileName(cfgName);
   }
   
   @Override
   public void setCfgFilePath(String cfgPath) {
       // Updates the static path used by prepareAndInit and removeCfgFiles, and forwards it to
       // native.
       cfgFilePath= cfgPath;
	   SqualeNative.Squale_SetCfgFilePath(cfgPath, "");
   }

   /**
    * Set Client OTC parameter
    *  
    * @category Others
    */
   public void setClientOTC(boolean isClient) {
	   SqualeNative.Squale_SetClientOTC(isClient);
   }

    /**
    * Sets the log file path to Squale native
    * 
    * @param path
    * 
    * @category Others
    */
	@Override
	public void setLogFilePath(String path) {
		SqualeNative.Squale_SetLogFilePath(path);
	}
  
   /**
    * Set microphone volume level
    *  
    * @param volume
    *   The volume to set
    *   
    * @category Audio manager  
    */
   @Override
   public void setMicrophoneVolume(int volume) {
	   if (audioManager != null)
		   audioManager.setMicrophoneVolume(volume);
   }
   
   /**
    * Set volume level
    *  
    * @param volume
    *   The volume to set
    *   
    * @category Audio manager  
    */
   @Override
   public void setVolumeLevel(int volume) {
	   if (audioManager != null)
		   audioManager.setVolumeLevel(volume);
   }

   /**
    * Runs once until stop(). The order matters: context first, then the audio manager the other
    * managers depend on, then native init, then the call manager and receivers.
    */
   @Override
   public void start(Context ctx) {
	   if (started == false) {
		   started = true;
		   context = ctx;
		   
    	    AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	    
    	    networkNotifier = new NetworkReceiverNotifier();
    	    
    	    audioManager = new SqualeAudioManager(audioMgr, this);

    	    // Replaces the manager made in the constructor. VoIP statistic listeners added before
    	    // start() stay on the old object and receive no events.
    	    voipStatManager = new SqualeVoipStatManager();
    	    
    	    //callManager done in ctor
    	    //videoManager done in ctor
    	    
    	    prepareAndInit(context, callManager, audioManager, voipStatManager, videoManager);
    	    
            // Needs audioManager, which was created above.
            callManager.start(context, audioManager);
            initBroadcastReceivers(context);
            
    	    // Created last, so subscribePackage is ignored until start() completes.
    	    subscribeManager = new SqualeSubscribeManager();
	   }
   }

   /**
    * Native calls and the user are torn down before the receivers and managers that deliver their
    * events are stopped. Afterwards the subscribe and VoIP statistic managers are null, and
    * getInstance creates a new service.
    */
   @Override
   public void stop() {

	   if (started) {
		   started = false;
		   clearAllCalls();
		   unregisterUser();
		   destroy();
		   unregisterBroadcastReceivers();
		   networkNotifier = null;
		   callManager.stop();
		   audioManager.stop();
		   videoManager.stop();
		   subscribeManager.stop();
		   subscribeManager = null;
		   voipStatManager.stop();
		   voipStatManager = null;
		   instance = null;
		   context = null;
		  android.util.Log.d(TAG, "[SqualeServiceImpl:stop]");
	   }
   }

  /**
   * cb_string is the key identifying this subscription. A key that is already registered returns
   * false, so native is not subscribed a second time. The list is logged either way.
   */
  @Override
  public void subscribePackage(String eventPackage, String id, String eventName, String accept, ISqualeSubscribeNotifyListener listener, String cb_string ) {
	  if (subscribeManager != null && cb_string != null) {
          boolean is_added = subscribeManager.addSubscribePackage(cb_string, listener);
          if (is_added) {
              ISubscribeNotifyCallback cb = subscribeManager.getSqualeCallbackFromListener(cb_string);
              if (cb != null) {
                  nativeBridge.Squale_SubscribePackage(eventPackage, id, eventName, accept, cb);
                  android.util.Log.d(TAG, "[SqualeServiceImpl:subscribePackage] cb:" + cb);
              }
          }
		  subscribeManager.displaySubscribePackage();
	  }
  }
  
  @Override
  public synchronized void unregisterBroadcastReceivers() {
	  if (receiversManager != null)
		  receiversManager.unregisterReceivers();
  }

  @Override
  public void unregisterNotification() {
     SqualeNotificationSettings notf = SqualeService.getNotificationInstance();
     Context context = SqualeService.getServiceContext();

     if (context != null  && notf != null) {
         notf.unregisterNotification(context);
     }
  }
  
  /**
   * Native is unsubscribed only when the key was registered. The native call is given
   * eventPackage, not the key.
   */
  @Override
  public void unsubscribePackage(String eventPackage, String cb_string) {
	  if (subscribeManager != null && cb_string != null) {
            boolean is_remove = subscribeManager.removeSubscribePackage(cb_string);
            if (is_remove) {
                nativeBridge.Squale_UnsubscribePackage(eventPackage);
                android.util.Log.d(TAG, "[SqualeServiceImpl:unsubscribePackage] eventpkg:" + eventPackage);
            }
		subscribeManager.displaySubscribePackage();
	  }
  }
}
