/*
 * Keeps the user's favorite contacts, first from the persisted list loaded on a background thread,
 * then from the collaboration service's buddy list. retrieveFavorites asks for buddies, and
 * onBuddies passes them to processBuddies, which reuses matching Favorite objects, resets dropped
 * ones, requests presence and hands the new list to setFavorites. setFavorites restarts a
 * ten-minute worker that marks the list invalid, then notifies listeners, persists the list and
 * updates the contact cache. The favorites list is replaced rather than edited in place.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import app.logging.LoggerHolder;
import app.services.IPeriodicWorkerManager;

import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactSearchManager;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.buddy.Buddy;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages favorites (so-called "My Favorites") via ICS. 
 */
public class FavoritesManager
{
	private static final String TAG = "Favorites";
	
	private static final String MY_FAVORITES_GROUP = "My Favorites"; 
	/**
	 * True until the first setFavorites, and again each time the worker fires.
	 */
	private boolean favoritesInvalid = true;
	/**
	 * Forwards presence updates to favorites listeners; it is removed from presenceService once
	 * buddies are processed.
	 */
	private PresenceService.UpdateListener presenceListener = new PresenceListener();
	private List<FavoritesListener> listeners = new CopyOnWriteArrayList<FavoritesListener>();
	/**
	 * Set by the last retrieveFavorites call and used by every later buddy callback.
	 */
	private FavoritesRetrieveCallback retrieveCallback;
	private IUser user;
	private ICollaboration collaboration;
	private List<Favorite> favorites;
	private static final String INVALIDATE_WORKER_NAME = "invalidateFavoritesWorker";
	private IPeriodicWorker invalidateWorker;
	private IPeriodicWorkerManager workerScheduler;
	private PresenceService presenceService;
	
	private ContactSearchManager contactManager;
	
	protected FavoritesManager()
	{
	}

	//***************** Callbacks definition
	
	public interface FavoritesListener
	{
		void onFavoritesChanged(FavoritesManager manager);
	}
	
	public interface FavoritesRetrieveCallback
	{
		void onFavoritesLoaded(FavoritesManager manager);
		void onFavoritesFailed();
	}
	
	/**
	 * onStart reports success to the retrieve callback and onEnd reports failure; onBuddies
	 * processes the list, and processBuddies reports success again.
	 */
	public FavoritesManager(IUser user, PresenceService presenceSvc, ICollaboration collaboration, IPeriodicWorkerManager workerScheduler, ContactSearchManager contactManager)
	{
		this.user = user;
		this.collaboration = collaboration;
		this.collaboration.addBuddyListener(new ICollaboration.BuddyListener() {
			
			@Override
			public void onStart() {
				if(retrieveCallback!=null){
					retrieveCallback.onFavoritesLoaded(FavoritesManager.this);
				}
			}
			
			@Override
			public void onEnd() {
				if(retrieveCallback!=null){
					retrieveCallback.onFavoritesFailed();
				}
			}
			
			@Override
			public void onBuddies(Collection<Buddy> buddies) {
				processBuddies(buddies, retrieveCallback);
				FavoritesManager.this.presenceService.removeListener(FavoritesManager.this.presenceListener);
			}
		});
		this.workerScheduler = workerScheduler;
		this.presenceService = presenceSvc;
		this.contactManager = contactManager;
		favorites = new ArrayList<Favorite>();
		// Starts the persisted load while favorites still holds the empty list created just above,
		// which the loader uses to tell whether server data arrived first.
		loadFavoritesAsync();
		this.presenceService.addListener(presenceListener);
	}

	//***************** Business logic
	private synchronized void markMissingOffline(List<Favorite> favorites)
	{
		// Favorite has no equals override, so contains compares instances; favorites reused
		// through findExistingFavorite match, and each old one that was not reused loses its
		// favorite flag, nickname and presence.
		for (Favorite favorite : this.favorites)
		{
			if (!favorites.contains(favorite) )
			{
				favorite.getContact().setFavorite(false);
				favorite.getContact().setNickName(null);
				favorite.getContact().setTelephonicPresence(PresenceState.UNKNOWN);
				
			}
		}
	}

	/**
	 * Builds a fresh list, skipping the buddy whose IM address is the user's own.
	 */
	private synchronized void processBuddies(Collection<Buddy> buddies, FavoritesRetrieveCallback caller)
	{
		List<Favorite> favorites = new ArrayList<Favorite>();
		
		for (Buddy buddy : buddies)
		{
			if(user.getImAddress().equals(buddy.getDetails().getCollaborationId())){
				//one does not belong to ones own buddy list
				continue;
			}
			/*
			 * Below OXE version 8.0, only buddies in the favorites group are taken.
			 */
			if(MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 8.0f)
			{	boolean isNestedInFavorites = false;
				// With a server version below 8.0, e.g. 7.5, a buddy is kept only if one of its
				// tags equals "My Favorites"; from 8.0 on every buddy is kept.
				for (String tag :  buddy.getTags())
				{
					if (MY_FAVORITES_GROUP.equals(tag))
					{
						isNestedInFavorites = true;
						break;
					}
				}
				if (!isNestedInFavorites) {
					continue;
				}
			}
			// An existing favorite keeps its contact and only has its nickname, presence and XMPP
			// mark updated; an unknown buddy gets a new Favorite.
			Favorite favorite = findExistingFavorite(buddy);
			
			if (favorite != null)
			{
				favorite.setNickName(buddy.getDetails().getDisplayName());
				
				PresenceState presence = PresenceState.parse(buddy.getStatus());
				favorite.getContact().setTelephonicPresence(presence);
				
				if (buddy.isXmpp())
				{
					favorite.getContact().markAsXmpp();
				}
			}
			else
			{
				favorite = new Favorite(buddy);
			}
			
			
			favorites.add(favorite);
		}
		
		// Runs before setFavorites, while this.favorites still holds the previous list.
		markMissingOffline(favorites);
		updatePresenceSubscriptions(favorites);
		
		setFavorites(favorites);
		if(caller != null){
			caller.onFavoritesLoaded(this);
		}
		
	}
	
	private void createWorker(){
		
		invalidateWorker = new IPeriodicWorker(){
			
			@Override
			public void execute() {
				invalidate();
			}
		};
	}
	
	/**
	 * When the buddy's IM address normalizes to its office number, e.g. both "1234", the contact's
	 * phone numbers are checked; the contact's IM address is then compared exactly. The first
	 * favorite in list order that matches either way wins.
	 */
	private synchronized Favorite findExistingFavorite(Buddy buddy)
	{
		String officeNumber = buddy.getDetails().getPhone() != null ? buddy.getDetails().getPhone().getNumber() : null;
		String imAddress = buddy.getDetails().getCollaborationId();
		boolean buddyImSameAsOffice = NumberingUtils.normalizeNumber(imAddress, false).equals(officeNumber);
		
		for (Favorite favorite : favorites)
		{
			if (buddyImSameAsOffice && favorite.getContact().hasPhoneNumbers())
			{
				String buddyNumber = NumberingUtils.normalizeNumber(imAddress, false);
				
				for(PhoneNumber pnumber : favorite.getContact().getPhoneNumbers())
				{
					if (pnumber.getNumber().equals(buddyNumber)){
						return favorite;
					}
				}
			}
			
			String imAddr = favorite.getContact().getImAddress();
			if (imAddr != null && imAddr.equals(imAddress))
			{
				// found a match by IM address
				return favorite;
			}
		}
		
		// didn't find anything
		return null;
	}

	private synchronized Set<IContact> collectContacts()
	{
		Set<IContact> contacts = new HashSet<IContact>();
		
		for (Favorite favorite : favorites)
		{
			contacts.add(favorite.getContact());
		}
		
		return contacts;
	}
	
	/**
	 * Loads the favorites persisted through {@link #persistFavorites()} on a background thread.
	 */
	private void loadFavoritesAsync()
	{
		// Captures the list current when loading starts; the identity check below keeps a
		// setFavorites that ran meanwhile from being overwritten by older persisted data.
		final List<Favorite> initialFavorites = favorites;
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				List<Favorite> persistedFavorites = MyIcContext.getConfiguration().getApplicationData().getIceFavorites();
				
				synchronized (FavoritesManager.this)
				{
					if (persistedFavorites != null && favorites == initialFavorites)
					{
						// Replace the empty list
						favorites = persistedFavorites;
						// Listeners run here while this manager's lock is held.
						notifyListeners(); // we have valid favorites; trigger updates
					}
				}
				
			}
		});
		
		t.setName("Favorites deserialization");
		t.start();
	}
	
	/** Notifies the listeners. */
	private void notifyListeners()
	{
		/*
		 * Iterate over a copy of the listener list, so listeners may be added or removed meanwhile.
		 */
		
		final List<FavoritesListener> listenersSyncCopy = listeners;
		final FavoritesListener[] copiedListeners = listenersSyncCopy.toArray(new FavoritesListener[listenersSyncCopy.size()]);
		
		for (FavoritesListener favoriteListener : copiedListeners)
		{
			if (favoriteListener != null)
			{
				favoriteListener.onFavoritesChanged(this);
			}
		}
	}
	
	/** Persists and notifies the new favorites, updates the contact cache */  
	private void refreshAndPersist()
	{
		// Listeners are told before the list is persisted and the contact cache is updated; the
		// cache receives the set of favorite contacts, without duplicates.
		notifyListeners();
		persistFavorites();
		
		if (this.contactManager != null)
		{
			this.contactManager.updateContacts(collectContacts(), true);
		}
		
	}
	
	/** Persists the favorites.
	 * Usually called when the favorites are changed.
	 */
	private synchronized void persistFavorites()
	{	
		MyIcContext.getConfiguration().getApplicationData().setIceFavorites(favorites);
	}
	
	/**
	 * Acts only when presence subscription is enabled and the list is not empty; the reply's
	 * listener detaches presenceListener, not itself.
	 */
	private void updatePresenceSubscriptions(List<Favorite> favorites)
	{
		if (MyIcContext.getConfiguration().getClientManagementConfig().isPresenceSubscriptionEnabled()) {

			Set<IContact> rFavorites = new HashSet<IContact>();
			for (Favorite favorite : favorites) {
				rFavorites.add(favorite.getContact());
			}
			if (!rFavorites.isEmpty()) {
				presenceService.requestCollabPresence(rFavorites,new PresenceService.UpdateListener() {
							@Override
							public void onUpdate() {
								FavoritesManager.this.presenceService.removeListener(FavoritesManager.this.presenceListener);
							}
						});
			}
		}
	}

	
	//******************************************* Worker client
	
	private void invalidate(){
		LoggerHolder.getLogger().info(TAG,"Invalidate favorites");
		favoritesInvalid = true;
	}

	//***************** Helper
	
	private void sortFavorites(List<Favorite> favorites)
	{
		// Sorts in place, so callers pass a copy.
		Collections.sort(favorites, new FavoriteComparator());		
	}
	
	//***************** Public methods

	/**
	 * Returns a list of the user's favorites. 
	 * @param phones_only if set to true, only favorites who have one or more phone numbers are returned.
	 * @return the list of favorites, sorted ascending (fullname).
	 */
	public synchronized List<Favorite> getFavorites(boolean phones_only)
	{
		// Copy the list; we must not change the synced instance's order
		List<Favorite> list = new ArrayList<Favorite>(favorites);
		
		// E.g. of three favorites, one without any phone number, two are returned, sorted by name.
		if (phones_only)
		{
			// Remove all who have no numbers
			Favorite[] copiedList = list.toArray(new Favorite[list.size()]);
			list.clear();
			
			for (Favorite item : copiedList)
			{
				if (item.getContact().hasPhoneNumbers())
				{
					list.add(item);
				}
			}
		}
		
		sortFavorites(list);
		
		return list;
	}
	
	public boolean isInvalid()
	{
		return favoritesInvalid;
	}
	
	public void addListener(FavoritesListener listener)
	{
		// The contains check keeps a listener from being added twice, so it is called once per
		// change.
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void retrieveFavorites(FavoritesRetrieveCallback callback)
	{
		LoggerHolder.getLogger().info(TAG,"Retrieve favorites");
		// Replaces any earlier callback; results arrive through the buddy listener registered in
		// the constructor.
		this.retrieveCallback = callback;
		collaboration.refreshBuddies();
	}
	
	public synchronized void setFavorites(List<Favorite> favorites)
	{
		LoggerHolder.getLogger().info(TAG,"Set "+favorites.size()+" favorites");
		
		// The given list becomes the shared instance as is; persisting and listener calls below
		// happen while the lock is held.
		this.favorites = favorites;
		
		this.favoritesInvalid = false;
		
		startInvalidateTimer();
		
		/*
		 * Notify listeners, persist favorites, sync contact cache!  
		 */
		
		refreshAndPersist();
		
		
	}
	
	/**
	 * Stops any running worker first, so only one invalidation worker exists; the new one is
	 * scheduled with 600,000 ms (10 × 60 × 1000) and only sets the invalid flag.
	 */
	public void startInvalidateTimer()
	{
		LoggerHolder.getLogger().info(TAG,"Start 10 min timer to invalidate favorites");
		stopInvalidateTimer();
		createWorker();
		workerScheduler.startWorker(invalidateWorker,10*60*1000L,INVALIDATE_WORKER_NAME);
	}
	
	public void removeListener(FavoritesListener listener)
	{
		if (listeners.contains(listener))
		{
			listeners.remove(listener);
		}
	}
	
	/**
	 * Stops the worker by name; does nothing when none was created.
	 */
	public void stopInvalidateTimer(){
		if(invalidateWorker != null){
			workerScheduler.stopWorker(INVALIDATE_WORKER_NAME);
			invalidateWorker = null;
		}
	}
	
	
	
	/**
	 * This small class is used to treat event updates on presence.
	 */
	private class PresenceListener implements PresenceService.UpdateListener
	{
		/**
		 * Passes each presence update to the favorites listeners as a change.
		 */
		@Override
		public void onUpdate()
		{
			notifyListeners();
		}
		
	}
	
}
