package com.lorrero.ics_frk.proxy.collaboration.buddy;

import com.lorrero.ice_ws.services.icsinstantmessaging.PartyPhoneNumber;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.SignInManager;
import com.lorrero.ics_frk.proxy.collaboration.event.EventPipeManager;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.util.Collection;

/**
 * Adds and removes favorites in three steps: sign in, open the ACS chunk, then send the request.
 * Final success comes from the event pipe, not from the HTTP reply.
 */
public class BuddiesManager {
	private static final String LOG_TAG = "BuddiesManager";
	
	/**
	 * Runs after sign-in. A sign-in error fails the caller's callback.
	 */
	static class AddBuddyStep implements ICollaboration.ConnectionCallback {

		private final IContact contact;
		private final ICollaboration.ActionCallback callback;
		private final BuddiesManager manager;

		public AddBuddyStep(BuddiesManager mgr, IContact contact,
				ICollaboration.ActionCallback callback) {
			this.manager = mgr;
			this.contact = contact;
			this.callback = callback;
		}

		@Override
		public void onError(Exception e) {
			callback.onFailure();
		}

		@Override
		public void onSuccess() {
			EventPipeManager bus = getEventBus(manager);
			// The add request is sent only once the chunk is open, so its confirming event can be
			// received.
			bus.connectAcsChunk(true, new AddBuddyStepCallback(this));
		}

		static class AddBuddyStepCallback implements
				ICollaboration.ActionCallback {
			private final AddBuddyStep addBuddyStep;

			AddBuddyStepCallback(AddBuddyStep step) {
				this.addBuddyStep = step;
			}

			@Override
			public void onFailure() {
				addBuddyStep.callback.onFailure();
			}

			@Override
			public void onSuccess() {
				// Static nested classes reach the private send method through this static helper.
				forwardAddBuddy(addBuddyStep.manager, addBuddyStep.contact,addBuddyStep.callback);
			}
		}
	}

	/**
	 * Same chain as AddBuddyStep for removal, carrying the id found before sign-in.
	 */
	static class RemoveBuddyStep implements ICollaboration.ConnectionCallback {

		private final String buddyId;
		private final IContact contact;
		private final ICollaboration.ActionCallback callback;
		private final BuddiesManager manager;

		public RemoveBuddyStep(BuddiesManager mgr, IContact contact, String buddyId,
				ICollaboration.ActionCallback callback) {
			this.manager = mgr;
			this.contact = contact;
			this.buddyId = buddyId;
			this.callback = callback;
		}

		@Override
		public void onError(Exception e) {
			callback.onFailure();
		}

		@Override
		public void onSuccess() {
			EventPipeManager bus = getEventBus(manager);			
			bus.connectAcsChunk(true, new RemoveBuddyStepCallback(this));		
		}

		static class RemoveBuddyStepCallback implements
				ICollaboration.ActionCallback {
			private final RemoveBuddyStep removeBuddyStep;

			RemoveBuddyStepCallback(RemoveBuddyStep step) {
				this.removeBuddyStep = step;
			}

			@Override
			public void onFailure() {
				removeBuddyStep.callback.onFailure();
			}

			@Override
			public void onSuccess() {
				forwardRemoveBuddy(removeBuddyStep.manager,removeBuddyStep.contact, removeBuddyStep.buddyId, removeBuddyStep.callback);				
			}

		}
	}
	
	private SignInManager signInManager;
	private EventPipeManager eventBus;
	private ICollaboration.BuddyListener listener;
	/**
	 * Last favorites list from the event pipe. It stays null until the first update, so until then
	 * isBuddy returns false and findBuddyId returns null.
	 */
	private Collection<Buddy> buddies;


	private IMyicHttpClientFactory httpClientFactory;

	private ServiceRegistry framework;


	public BuddiesManager(SignInManager signInManager, EventPipeManager eventBus,
			IMyicHttpClientFactory httpClientFactory, ServiceRegistry framework) {
		this.signInManager = signInManager;
		this.eventBus = eventBus;
		this.httpClientFactory = httpClientFactory;
		this.framework = framework;
		// The list is stored before it is published, so duplicate checks already see what
		// listeners receive.
		eventBus.setFavoritesListener(new EventPipeManager.FavoritesListener() {

			@Override
			public void onFavoritesUpdated(Collection<Buddy> aBuddyList) {
				setBuddies(aBuddyList);
				forwardBuddiesUpdated(BuddiesManager.this, aBuddyList);
			}
		});
	}

	/**
	 * A contact with an IM address is added by that address with no alias. Otherwise it is added
	 * by its preferred number, with its full name as alias.
	 */
	private void sendAddBuddyRequest(IContact contact, final ICollaboration.ActionCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG,">addBuddyRequest");
		String imAddressToAdd;
		String buddyAlias;
		
		if(!StringUtils.isEmpty(contact.getImAddress())) {
			imAddressToAdd = contact.getImAddress();
			buddyAlias = null;
		} else {
			imAddressToAdd = contact.getPreferredNumber();
			buddyAlias = contact.getFullName("");
		}
		
		// Registered before sending, so the confirming event can be matched even if it arrives
		// before the HTTP reply.
		eventBus.setBuddyListener(new PendingBuddyRequest(contact, imAddressToAdd, callback, true));
		AddBuddyRequest addBuddyRequest = new AddBuddyRequest(httpClientFactory,
				framework);
		addBuddyRequest.sendAddBuddy(new ResultCallback<Boolean>() {
			@Override
			public void onResult(ServiceResult<Boolean> result) {
				// A good result only proves the request went through; the caller's onSuccess waits
				// for the matching event.
				if (result == null || !result.getData()) {
					LoggerHolder.getLogger().error(LOG_TAG,"ERROR while Adding buddy");
					//Discard the BuddyListener
					getEventBus(BuddiesManager.this).setBuddyListener(null);
					callback.onFailure();
				}
				// Runs on success and on failure alike.
				getEventBus(BuddiesManager.this).resetAcsChunkTimer();
			}
		}, imAddressToAdd, buddyAlias);
	}

	private static EventPipeManager getEventBus(BuddiesManager mgr) {
		return mgr.eventBus;
	}

	/**
	 * A contact already among favorites fails immediately, without signing in.
	 */
	public void addBuddy(final IContact contact,
			final ICollaboration.ActionCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG,">addBuddy");

		//Buddy already present ?
		if (isBuddy(contact)) {
			callback.onFailure();
			return;
		}

		signInManager.signIn(new AddBuddyStep(this, contact, callback));
	}

	/**
	 * Matches the IM address against the collaboration id, or any contact number against the
	 * buddy's phone or company mobile. Numbers are compared as stored.
	 */
	private boolean isBuddy(IContact contact) {
		if(buddies == null) {
			return false;
		}
		
		for(Buddy buddy : buddies) {
			if (buddy.getDetails().getCollaborationId()
					.equals(contact.getImAddress())) {
				return true;
			}

			PartyPhoneNumber serverPhoneNumber = buddy.getDetails().getPhone();
			PartyPhoneNumber serverMobileNumber = buddy.getDetails()
					.getCompanyMobile();

			for (PhoneNumber pn : contact.getPhoneNumbers()) {
				String contatNumeric = pn.getNumber();
				if (serverPhoneNumber != null) {
					if (contatNumeric.equals(serverPhoneNumber.getNumber())) {
						return true;
					}
				}
				if (serverMobileNumber != null) {
					if (contatNumeric.equals(serverMobileNumber.getNumber())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private String findBuddyId(IContact contact) {
		if(buddies == null) {
			return null;
		}
		
		for(Buddy buddy : buddies) {
			if (buddy.getDetails().getCollaborationId()
					.equals(contact.getImAddress())) {
				return buddy.getDetails().getCollaborationId();
			}


			// Phone buddies carry their number as id, so the id is normalized before comparing it
			// with contact numbers.
			String remoteNumber = NumberingUtils.normalizeNumber(buddy.getDetails().getCollaborationId(), false);
			for (PhoneNumber pn : contact.getPhoneNumbers()) {
				if (remoteNumber.equals(pn.getNumber())) {
					return buddy.getDetails().getCollaborationId();
				}
			}
		}
		return null;
	}


	/**
	 * When already signed in, no chunk is opened here. Listeners only get onStart, and
	 * the list arrives through the favorites listener.
	 */
	public void refreshFavorites() {
		LoggerHolder.getLogger().info(LOG_TAG,">refreshFavorites; ");

		if (signInManager.isSignedIn()) {
			LoggerHolder.getLogger().info(LOG_TAG,"Favorites refresh already in progress");
			notifyRefreshStarted();
		} else {
			signInManager.signIn(new ICollaboration.ConnectionCallback() {
				@Override
				public void onError(Exception e) {
					forwardRefreshFinished(BuddiesManager.this);
				}

				@Override
				public void onSuccess() {
					EventPipeManager bus = getEventBus(BuddiesManager.this);
					// Success only means the chunk is open, and the list comes later through the
					// favorites listener. Only failures end the refresh here.
					bus.connectAcsChunk(true, new ICollaboration.ActionCallback() {
						@Override
						public void onFailure() {
							forwardRefreshFinished(BuddiesManager.this);
						}

						@Override
						public void onSuccess() {
							LoggerHolder.getLogger().info(LOG_TAG,"ACS Chunk is opened, waiting for favorites...");
						}
					});
				}
			});
		}
	}

	public void setListener(ICollaboration.BuddyListener listener) {
		this.listener = listener;
	}

	private void notifyRefreshStarted() {
		if (listener != null) {
			listener.onStart();
		}
	}

	private void notifyRefreshFinished() {
		if (listener != null) {
			listener.onEnd();
		}
	}

	private void publishBuddies(Collection<Buddy> aBuddyList) {
		if (listener != null) {
			listener.onBuddies(aBuddyList);
		}
	}

	private void sendRemoveBuddyRequest(IContact contact, String buddyId, final ICollaboration.ActionCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG,">removeBuddyRequest");
		eventBus.setBuddyListener(new PendingBuddyRequest(contact, buddyId, callback, false));
		RemoveBuddyRequest removeBuddyRequest = new RemoveBuddyRequest(httpClientFactory,
				framework);
		removeBuddyRequest.sendRemoveBuddy(new ResultCallback<Boolean>() {
			@Override
			public void onResult(ServiceResult<Boolean> result) {
				// As with adding, failure drops the pending listener, and success waits for the
				// event.
				if (result == null || !result.getData()) {
					LoggerHolder.getLogger().error(LOG_TAG,"ERROR while Removing buddy");
					//Discard the BuddyListener
					getEventBus(BuddiesManager.this).setBuddyListener(null);
					callback.onFailure();
				}
				getEventBus(BuddiesManager.this).resetAcsChunkTimer();
			}
		}, buddyId);
	}

	private static void forwardAddBuddy(BuddiesManager mgr, IContact ctt, ICollaboration.ActionCallback cb) {
		mgr.sendAddBuddyRequest(ctt,cb);		
	}

	private static void forwardRefreshFinished(BuddiesManager mgr) {
		mgr.notifyRefreshFinished();
	}

	private static void forwardBuddiesUpdated(BuddiesManager mgr,
			Collection<Buddy> aBuddyList) {
		mgr.publishBuddies(aBuddyList);
	}

	private void setBuddies(Collection<Buddy> aBuddyList) {
		this.buddies = aBuddyList;
	}

	private static void forwardRemoveBuddy(BuddiesManager mgr, IContact contact,
			String buddyId, ICollaboration.ActionCallback cb) {
		mgr.sendRemoveBuddyRequest(contact, buddyId, cb);		
	}

	public void removeBuddy(final IContact contact,
			final ICollaboration.ActionCallback callback) {
		LoggerHolder.getLogger().info(LOG_TAG,">removeBuddy");
		// An unknown contact fails at once, before any sign-in.
		final String buddyId = findBuddyId(contact);
		if (buddyId == null) {
			callback.onFailure();
			return;
		}
		signInManager.signIn(new RemoveBuddyStep(this, contact, buddyId, callback));
	}


}
