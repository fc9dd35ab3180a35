/*
 * Turns the raw ACS event stream into buddy, instant-message, conference and login notifications,
 * and controls when that stream is open. createAcsChunk must run first: it builds the chunk
 * connection and the reference-counted event channel and routes every raw event to parseEvents,
 * which splits it into ServerInterface calls and dispatches each one by prefix. The buddies map
 * holds the current buddy list. A one-second favorites timer publishes that list after the last
 * change, and a ten-second chunk timer closes the stream unless events keep resetting it.
 * connectAcsChunk and closeAcsChunk must be paired, since each connect acquires the channel once
 * and each close releases it once.
 */
package com.lorrero.ics_frk.proxy.collaboration.event;

import app.logging.LoggerHolder;
import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateMonitor;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.evs.EventSink;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HexEntityDecoder;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.SignInManager;
import com.lorrero.ics_frk.proxy.collaboration.buddy.Buddy;
import com.lorrero.ics_frk.proxy.collaboration.buddy.BuddyParser;
import com.lorrero.ics_frk.proxy.collaboration.buddy.PendingBuddyRequest;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConferenceXmlParser;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.hc.core5.http.Header;

public class EventPipeManager {
	private static final String logTag = "EventPipeManager";
		
	/**
	 * Base timeout of 5000 ms: a pending connect callback is answered after this long, and the
	 * auto-close chunk timer waits twice as long, 10000 ms.
	 */
	private final static int chunkTimeoutMs = 5 * 1000;
	private final ServiceRegistry framework;

	/**
	 * Buddies keyed by collaboration id; every access synchronizes on this map, including the
	 * favorites timer's thread.
	 */
	private final Map<String, Buddy> buddies;
	private AcsChunkConnection acsChunk;
	private AcsEventChannel acsEvent;
	private Timer  chunkTimer;

	/**
	 * Connect callbacks waiting for LoginSucceeded, guarded by synchronizing on the list, because
	 * their timeout timers' threads remove entries too.
	 */
	private final List<PendingCallback> pendingCallbacks = new ArrayList<PendingCallback>();
	private FavoritesListener favoritesListener;
	private PendingBuddyRequest buddyListener;
	private ConferenceListener conferenceListener;
	private ICollaboration.TextCallback eventListener;
	private final SignInManager connectionManager;
	/**
	 * Set by LoginSucceeded and cleared only when the last holder closes; while true,
	 * connectAcsChunk answers success at once instead of queuing.
	 */
	private boolean chunkLoggedIn = false;
	private Timer favoritesTimer;
	private final IMyicHttpClientFactory httpClientFactory;

	public EventPipeManager(IMyicHttpClientFactory httpClientFactory, ServiceRegistry framework,SignInManager connectionManager) {
		this.httpClientFactory = httpClientFactory;
		this.framework = framework;
		this.connectionManager = connectionManager;
		this.buddies = new HashMap<String, Buddy>();		
	}
	
	/**
	 * Start autokill Chunk connection timer 
	 */
	private synchronized void startChunkTimer(){
		LoggerHolder.getLogger().debug(logTag, ">startAcsChunkTimer");
		
		this.cancelChunkTimer();
		// The new timer calls closeAcsChunk after chunkTimeoutMs * 2 = 10000 ms unless
		// resetAcsChunkTimer replaces it first; any exception from the close is only logged.
		chunkTimer = new Timer("AcsChunkTimer");
		// Overwrites chunkTimer after stopping any earlier timer.
		chunkTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {				
				try{
					LoggerHolder.getLogger().info(logTag, "AcsChunkTimer ; TimeElapsed - SIGN OUT ACS connection");
					closeAcsChunk();
				}
				catch(Exception e){
					LoggerHolder.getLogger().error(logTag, "SIGN OUT exception ; "+e.getMessage());	
				}
				
			}
		}, chunkTimeoutMs * 2);
	}	

	private synchronized void cancelChunkTimer() {
		if (chunkTimer != null) {
			chunkTimer.cancel();
		}
	}

	/**
	 * Callback waiting for the chunk login, answered on login or after a timeout
	 */
	private final class PendingCallback
	{
		private ICollaboration.ActionCallback callback;
		private Timer timeoutTimer;		
		
		private PendingCallback(ICollaboration.ActionCallback callback)
		{
			this.callback = callback;
		}
		
		/**
		 * Answers the callback at most once: only the caller that actually removes this entry from
		 * pendingCallbacks goes on, so a timeout racing with login does not answer twice. The
		 * answer reflects whether the chunk connection is running at that moment.
		 */
		private void finish()
		{
			boolean removed;
			synchronized (pendingCallbacks)
			{
				removed = pendingCallbacks.remove(this);
			}
			if (!removed)
			{
				return;
			}
			
			if (acsChunk.isRunning())
			{
				callback.onSuccess();
			}
			else
			{
				callback.onFailure();
			}
		}
		
		private void abort()
		{
			// Called on login: the 5000 ms timeout is stopped before answering so it cannot fire
			// later.
			timeoutTimer.cancel();
			this.finish();
		}
		
		private void start()
		{
			// Each pending callback gets its own timer thread; after 5000 ms without login it
			// answers through finish and then ends that thread.
			timeoutTimer = new Timer("ChunkListnerTimer");
			timeoutTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					PendingCallback.this.finish();
					timeoutTimer.cancel();
				}
			}, chunkTimeoutMs);
			
			synchronized (pendingCallbacks)
			{
				pendingCallbacks.add(this);
			}
		}
	}
	
	private void cancelFavoritesTimer()
	{
		if (favoritesTimer != null)
		{
			favoritesTimer.cancel();
		}
	}
	
	private void openAcsChunk(boolean openTimeout)
	{
		LoggerHolder.getLogger().info(logTag, ">openAcsChunk");
		
		// Every open adds one holder to the channel, even when already logged in, so each call
		// needs its own closeAcsChunk.
		acsEvent.acquire();
		if(openTimeout)
		{
			this.startChunkTimer();
		}				
	}
	
	private void parseEvents(String event)
	{
		// split takes a regular expression, so the dot matches any one character after
		// ServerInterface; the -1 limit keeps trailing empty pieces, which the blank check below
		// drops. Example: ServerInterface.Initialize()ServerInterface.LoginSucceeded() gives an
		// empty piece, Initialize() and LoginSucceeded().
		String[] events = event.split("ServerInterface.", -1);		
		for (String oneEvent : events) {
						
			// Prefixes are tested on the decoded text, not on the raw piece.
			String decoded = HexEntityDecoder.decodeHexEntities(oneEvent);	
			if (decoded.trim().length() > 0) {
				if (decoded.startsWith("Initialize(")) {
					handleInitialized();
				} 
				else if (decoded.startsWith("AddIM(")) {
					this.handleAddIM(decoded);					
				} 
				else if (decoded.startsWith("UpdateConference(")) {
					this.updateConference(decoded);
				} 
				else if (decoded.startsWith("UpdateBuddyData(")) {
					this.updateBuddyData(decoded);
				} 
				else if (decoded.startsWith("UpdateBuddy(")) {
					this.updateBuddy(decoded);
				}
				else if (decoded.startsWith("AddBuddy(")) {
					addBuddy(decoded);
				} 
				else if (decoded.startsWith("DeleteBuddy(")) {
					deleteBuddy(decoded);					
				} 
				else if (decoded.startsWith("LoginSucceeded(")) {
					this.handleLoggedIn();
				}
				else if (decoded.startsWith("LoginFailed(") || decoded.startsWith("HandleError(")) {
					LoggerHolder.getLogger().error(logTag,"XmlEvent ; " + decoded);
					if (buddyListener != null)
					{
						buddyListener.notifyFailure();
					}
					cancelFavoritesTimer();
				}
				else{
					logXmlEvent(decoded);
				}										
			}			
		}		
	}
	
	/**
	 * Merges an added buddy by collaboration id: an existing entry gains the new tags and display
	 * name, otherwise the parsed buddy is stored. Events without an id are dropped before any
	 * listener or timer sees them.
	 */
	private void addBuddy(String decoded) {
		LoggerHolder.getLogger().verbose(logTag, "AddBuddy ; " + decoded);
		Buddy buddy = new BuddyParser().parseAddBuddy(decoded);
		if (buddy.getDetails().getCollaborationId() == null) {
			return;
		}
		if (buddyListener != null)
		{
			buddyListener.matchBuddyId(buddy.getDetails().getCollaborationId());	
		}	
			
		synchronized (buddies) {
			if(buddies.containsKey(buddy.getDetails().getCollaborationId())){
				Buddy buddy1 = buddies.get(buddy.getDetails().getCollaborationId());
				for (String tags : buddy.getTags()) {
					buddy1.addTag(tags);
				}
				buddy1.getDetails().setDisplayName(buddy.getDetails().getDisplayName());
			}else{
				buddies.put(buddy.getDetails().getCollaborationId(), buddy);
			}			
		}
		LoggerHolder.getLogger().verbose(logTag, "AddBuddy ; buddy " + buddy.getDetails().getCollaborationId() + " added");
		
		this.resetFavoritesTimer();
		this.resetAcsChunkTimer();
	}

	private void handleAddIM(String event)
	{
		LoggerHolder.getLogger().debug(logTag, ">parseAddIM");
		// Takes the text between the first two double quotes: AddIM("hi") splits into AddIM(, hi
		// and ), so hi is passed on; text with no quote gives one piece and is ignored.
		String[] imTab = event.split("\"");
		if(eventListener != null && imTab.length >= 2) {
			this.eventListener.onText(imTab[1]);
		}
	}
	
	/**
	 * The pending buddy request is offered the id first; both timers restart even when the id was
	 * not in the map.
	 */
	private void deleteBuddy(String event){
		LoggerHolder.getLogger().verbose(logTag, "DeleteBuddy ; " + event);
		String buddyId = new BuddyParser().parseDeleteBuddy(event);
		
		if (buddyListener != null)
		{
			buddyListener.matchBuddyId(buddyId);	
		}
		
		synchronized (buddies) {
			buddies.remove(buddyId);			
		}
		this.resetFavoritesTimer();
		this.resetAcsChunkTimer();
	}
	
	private void handleInitialized()
	{
		LoggerHolder.getLogger().info(logTag, "chunk ACS is now initialized.");
				
		// Initialize starts a fresh buddy list: the map is emptied and the favorites timer
		// restarted, so listeners receive whatever AddBuddy events arrive within the next second,
		// or an empty list if none do.
		synchronized (buddies) {
			buddies.clear();
		}
		
		this.resetFavoritesTimer();
	}
	
	
	private void handleLoggedIn()
	{
		LoggerHolder.getLogger().info(logTag, "chunk ACS is now correctly logged in.");
		this.chunkLoggedIn = true;
		PendingCallback[] pendings;
		// Snapshot the list under the lock and abort outside it, because abort reaches finish,
		// which locks and removes from the same list; iterating the live list would fail on those
		// removals.
		synchronized (pendingCallbacks) {
			pendings = pendingCallbacks.toArray(new EventPipeManager.PendingCallback[0]);
		}
		
		for (PendingCallback pending : pendings)
		 {
			 pending.abort();
	     }		
	}
	
	private void logXmlEvent(String event) {
		LoggerHolder.getLogger().info(logTag, "XmlEvent ; " + event);
	}
	
	/**
	 * Only buddies already in the map take the new status and display name, and only then is a
	 * favorites publish scheduled; an unknown id changes nothing but still restarts the auto-close
	 * timer.
	 */
	private void updateBuddy(String event) {
		LoggerHolder.getLogger().verbose(logTag, "UpdateBuddy ; " + event);
		Buddy buddy = new BuddyParser().parseUpdateBuddy(event);
		if (buddy.getDetails().getCollaborationId() == null) {
			return;
		}
		
		synchronized (buddies) {
			if(buddies.containsKey(buddy.getDetails().getCollaborationId())){
				Buddy buddy1 = buddies.get(buddy.getDetails().getCollaborationId());
				buddy1.setStatus(buddy.getStatus());
				buddy1.getDetails().setDisplayName(buddy.getDetails().getDisplayName());				
				this.resetFavoritesTimer();				
			}
		}
		
		LoggerHolder.getLogger().verbose(logTag, "UpdateBuddy ; buddy " + buddy.getDetails().getCollaborationId() + " added");
		this.resetAcsChunkTimer();	
	}

	private void updateBuddyData(String event) {
		LoggerHolder.getLogger().verbose(logTag, "UpdateBuddyData ; " + event);
		Buddy buddy = new BuddyParser().parseUpdateBuddyData(event);
		if (buddy.getDetails().getCollaborationId() == null) {
			return;
		}
		
		synchronized (buddies) {
			if(buddies.containsKey(buddy.getDetails().getCollaborationId())){
				Buddy buddy1 = buddies.get(buddy.getDetails().getCollaborationId());
				// Details are taken once per buddy: a stored non-empty photo URL means they
				// already arrived, and the method returns without resetting the auto-close timer.
				if ( ! StringUtils.isEmpty(buddy1.getDetails().getPhotoUrl()) ) {
					LoggerHolder.getLogger().info(logTag, "UpdateBuddyData ignored, already received for " + buddy.getDetails().getCollaborationId());
					return;
				}
				else {
					/* update only buddy data details, no other information
					 * is received (eg: presence/status)
					 */
					buddy.getDetails().setDisplayName(buddy1.getDetails().getDisplayName());
					// The stored display name was copied into the incoming details first, so it
					// survives this swap.
					buddy1.setDetails(buddy.getDetails());
					this.resetFavoritesTimer();	
				}
			}
		}
		
		LoggerHolder.getLogger().verbose(logTag, "UpdateBuddyData ; buddy " + buddy.getDetails().getCollaborationId() + " added");
		this.resetAcsChunkTimer();
	}

	private void updateConference(String event) {
		Conference conf = new ConferenceXmlParser().parseInviteString(event);
		if (conf != null) {
			IContact user = MyIcContext.getContactManager().contactForSelf();
			// An update whose moderators do not include the current user is only logged as
			// declined, so the listener hears only updates that include the user.
			if (!conf.getModerators().contains(user)) {
				LoggerHolder.getLogger().info(logTag, "User has declined meeting: " + conf.getSubject());
			} else if (conferenceListener != null) {
				conferenceListener.onConferenceUpdated(conf);
			}			
		} else {
			LoggerHolder.getLogger().warn(logTag, "Mal Formed UpdateConference received");
		}
		
		// Every UpdateConference, even a malformed or declined one, restarts the auto-close timer.
		this.resetAcsChunkTimer();				
	}

	private void resetFavoritesTimer()
	{
		LoggerHolder.getLogger().debug(logTag, ">resetFavoritesTimer");		
		
		// Debounces publishing: each call cancels the pending timer, so a burst of buddy events
		// gives one publish 1000 ms after the last one. The run hands the listener
		// buddies.values(), a live view of the map, while holding the map's lock, then tells the
		// buddy request it is complete.
		this.cancelFavoritesTimer();
		favoritesTimer = new Timer("FavoritesTimer");
		favoritesTimer.schedule(new TimerTask()
		{			
			@Override
			public void run()
			{
				synchronized (buddies) {
					if (favoritesListener != null)
						favoritesListener.onFavoritesUpdated(buddies.values());	
				}				
				
				// Reads the field once, so a concurrent closeAcsChunk setting it to null cannot
				// slip between the check and the call.
				PendingBuddyRequest listener = buddyListener;
				if (listener != null)
				{
					listener.notifyCompletion();
				}
			}
		}, 1000);
	}

	public void setBuddyListener(PendingBuddyRequest buddyListener) {
		this.buddyListener = buddyListener;
	}

	public void setConferenceListener(ConferenceListener conferenceListener) {
		this.conferenceListener = conferenceListener;
	}
	
	/**
	 * Stops the channel and the auto-close timer without changing the holder count or the login
	 * flag.
	 */
	public void restartAcsEvent() {
		this.cancelChunkTimer();
		if(acsEvent != null){
			this.acsEvent.stop();
		}	
	}
	
	public void connectAcsChunk(boolean openTimeout, ICollaboration.ActionCallback callback)
	{
		// Already logged in: answer now and push back the auto-close timer; otherwise the callback
		// waits up to 5000 ms for LoginSucceeded.
		if (this.chunkLoggedIn)
		{
			callback.onSuccess();			
			this.resetAcsChunkTimer();
		}
		else
		{
			new PendingCallback(callback).start();
		}	
		// The callback is registered before opening, so a login arriving during the open finds it
		// queued.
		this.openAcsChunk(openTimeout);
	}
	
	public void closeAcsChunk()
	{
		LoggerHolder.getLogger().info(logTag, ">closeAcsChunk");
        
		// Only the release that drops the holder count to zero tears down: the conference listener
		// is told, the buddy request is dropped, the login flag is cleared so the next connect
		// waits again, and the user is signed out.
		if(acsEvent.release()){
			if (conferenceListener != null)
			{
				conferenceListener.onConferenceClosed();
			}
			this.buddyListener = null;
			this.chunkLoggedIn = false;
			connectionManager.signOut(null);
		}
	}
	
	public void createAcsChunk(){
		LoggerHolder.getLogger().info(logTag, ">createAcsChunk");
		
    	DataNetworkMonitor dataNetworkMonitor = MyIcContext.getConfiguration().getDataNetworkMonitor();
    	ScreenStateMonitor screenStateMonitor = MyIcContext.getConfiguration().getScreenStateMonitor();
    	IPeriodicWorkerManager periodicWorkerManager = MyIcContext.getConfiguration().getPeriodicWorkerManager();
		
    	acsChunk = new AcsChunkConnection(framework,httpClientFactory);
    	// The chunk connection is passed in as the channel's dispatcher, and the listener set
    	// below routes every raw event line to parseEvents.
    	acsEvent = new AcsEventChannel(framework, dataNetworkMonitor, screenStateMonitor, acsChunk, periodicWorkerManager);
        acsEvent.setListener(new EventSink() {
			
			@Override
			public void onRawEvent(String event, Header chunkLine) {
				parseEvents(event);				
			}
		});
	}
	
	public boolean isConnected(){
		// Needs createAcsChunk to have run; reports whether the chunk connection is running, not
		// whether login succeeded.
		return acsChunk.isRunning();
	}
	
	public void resetAcsChunkTimer(){
		LoggerHolder.getLogger().debug(logTag, ">resetAcsChunkTimer");
		// Restarts the 10000 ms auto-close countdown; buddy and conference events call this to
		// keep the stream open.
		this.cancelChunkTimer();
		this.startChunkTimer();
	}

	
	public void setEventListener(ICollaboration.TextCallback eventListener) {
		this.eventListener = eventListener;
	}

	public void setFavoritesListener(FavoritesListener favoritesListener) {
		this.favoritesListener = favoritesListener;
	}

    /**
     * Receives the whole buddy collection after each debounced change, on the favorites timer's
     * thread while the map is locked.
     */
    public interface FavoritesListener
    {
        public void onFavoritesUpdated(Collection<Buddy> favorites);
    }
    
    /**
     * onConferenceUpdated gets only conferences moderated by the current user; onConferenceClosed
     * fires when the last holder closes the chunk.
     */
    public interface ConferenceListener
    {
        public void onConferenceUpdated(Conference info);
        public void onConferenceClosed();
    }
}
