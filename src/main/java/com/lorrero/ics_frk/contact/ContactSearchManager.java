/*
 * Runs contact searches and fills in contact details and photos. A search clears the shared result
 * list, adds local matches at once and then, when the data network is up, starts a directory
 * search. Its listener appends deduplicated batches and reports finish or failure as events on the
 * messaging queue. Detail updates try the local searcher and the contact store before the
 * directory or the profile service, and each contact's details-search flag keeps a second remote
 * lookup from starting while one is pending. Photos come from the store, a URL download or a
 * nickname avatar, guarded by each contact's photo-requested flag.
 */
package com.lorrero.ics_frk.contact;

import app.services.DataNetworkMonitor;
import app.logging.LoggerHolder;

import com.lorrero.ice_ws.services.icscontactprofile.ContactProfile;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.directory.DirectoryService;
import com.lorrero.myic.util.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ContactSearchManager implements ContactManager {
	/**
	 * Leaves every collaborator null; only the public constructor wires the services that the
	 * search methods use.
	 */
	protected ContactSearchManager() {
	}

    /**
     * Outcome of searchContactByImAddress; onFailure is held back once a result has been copied.
     */
    public interface ContactSearchCallback {
        public void onSuccess();
        public void onFailure();
    }

	private final static String LOG_TAG = "ContactSearchManager";

	/**
	 * Shortest pattern runSearch accepts, counted after trimming and collapsing spaces: "a" is
	 * rejected, "ab" passes.
	 */
	private final static int MIN_PATTERN_LENGTH = 2;
	/**
	 * Most whitespace-separated words allowed, checked only when the directory is multi-valued;
	 * six words then raise IllegalArgumentException.
	 */
	private final static int MAX_SEARCH_WORDS = 5;

	/**
	 * Results of the current search: runSearch clears it, local matches are added first and
	 * directory batches are appended as they arrive. getContacts hands out this same instance.
	 */
	private final ArrayItemList<IContact> contacts = new ArrayItemList<IContact>();
	private EventSender eventSender;
	private ContactStore store;
	private DirectoryService directoryProxy;
	private ContactProfileLookup profileProxy;
	private DataNetworkMonitor dataNetwork;
	private ContactPhotoCodec photoCodec;

    /**
     * Shared by every pattern search started by searchRemote, so all three search modes go through
     * the same dedupe and event path.
     */
    private DirectoryService.SearchCallback directoryListener;

    public ContactSearchManager(IQueue imMessagingQueue, ContactStore store, DirectoryService directoryProxy, ContactProfileLookup profileProxy, DataNetworkMonitor dataNetwork, ContactPhotoCodec photoCodec) {
		// Events from this manager carry the directory source and go out on the IM messaging
		// queue.
		this.eventSender = new EventSender(imMessagingQueue, IEvent.Source.DIRECTORY);
		this.store = store;
		this.directoryProxy = directoryProxy;
		this.profileProxy = profileProxy;
		this.dataNetwork = dataNetwork;
		this.photoCodec = photoCodec;
		this.directoryListener = new DirectoryService.SearchCallback() {

			@Override
			public void onResults(List<IContact> results) {
				LoggerHolder.getLogger().verbose(LOG_TAG, "onNextResults");
                // The set holds each contact once, even if the batch repeats it. The list below
                // receives the contacts already held in their place, with the results' details.
                Set<IContact> souldToAddInCache = new HashSet<IContact>(results);
                // false keeps URL-downloaded photos out of the store; no photo is fetched while
                // roaming.
                updateContacts(souldToAddInCache, false);
                
				for (IContact result : results) {
					MyIcContext.getContactManager().dedupeContact(result);
				}
				contacts.addItems(MyIcContext.getContactManager().deduplicateContacts(results));
			}

			@Override
			public void onFinished() {
				LoggerHolder.getLogger().verbose(LOG_TAG, "onSearchFinished");
				// Listeners learn that the search is over only through this event; no result count
				// is sent.
				eventSender.emit(IEvent.Tag.DIRECTORY_SEARCH_FINISHED);
			}

			@Override
			public void onFailure() {
				LoggerHolder.getLogger().verbose(LOG_TAG, "onSearchException");
				eventSender.emit(IEvent.Tag.DIRECTORY_SEARCH_FAILED_ON_ERROR);
			}
		};
	}
	
	/**
	 * Validation happens before clearContacts, so a rejected pattern leaves the previous results
	 * in place. byName wins over byAlternate when both are true.
	 */
	private void runSearch(String pattern, boolean byName, boolean byAlternate) {
		if (StringUtils.isBlank(pattern)) {
			throw new IllegalArgumentException("Pattern can't be null or empty !");
        }
		// Example: "  jo   smith " becomes "jo smith" (8 chars); this form is what the length
		// check and both searches see.
		String trimmedPattern = normalizeSpaces(pattern);
		
		if (trimmedPattern.length() < MIN_PATTERN_LENGTH) {
			throw new IllegalArgumentException("Pattern must contain " + MIN_PATTERN_LENGTH + " chars at least !");
		}
		
		// Words are split on any whitespace run, so tabs separate words here even though
		// normalizeSpaces leaves them in place.
		if(directoryProxy.isMultiValued() && pattern.trim().split("\\s+").length > MAX_SEARCH_WORDS) {
			throw new IllegalArgumentException("advanced search string number limit is reached !");
		}
		
		// Local results are added synchronously right after the clear, so they precede any
		// directory batch in the list.
		clearContacts();
		searchLocal(trimmedPattern, byName, byAlternate);
		if (dataNetwork.isAvailable()) {
			searchRemote(trimmedPattern, byName, byAlternate);
		} else {
			// Without a data network the search still yields its local matches; only the directory
			// part is skipped and reported.
			eventSender.emit(IEvent.Tag.DIRECTORY_SEARCH_FAILED_DATANETWORK_NOT_AVAILABLE);
		}
	}

	/**
	 * Refreshes a native contact from the local searcher by its local id; true means the copy was
	 * done and no remote lookup is needed.
	 */
	private boolean updateContactById(IContact contact)
    {
    	LoggerHolder.getLogger().verbose(LOG_TAG, ">searchByIdToUpdateNativeContact");
        if (contact == null) {
			throw new IllegalArgumentException("contact can not be null!");
		}
		
		IContact nativeContact = findLocalContactById(contact.getLocalContactId());
		if (nativeContact != null) {
			contact.copyFrom(nativeContact);
			return true;
		}
		return false;
    }
	
	/**
	 * The local lookup comes first; the profile service is asked only when that finds nothing and
	 * the details-search flag is set.
	 */
	private void updateContactByIm(final IContact contact, ContactProfileLookup.Completion completion)
    {
        LoggerHolder.getLogger().debug(LOG_TAG, ">searchByImAddressToUpdateContact");

        if (updateContactByImLocally(contact)) {
			return;
		}

		if(!contact.isContactDetailsSearchNeeded()) {
			return;
		}
		// Cleared before the request so further calls for this contact start no other lookup
		// meanwhile; onFailure sets it back for a retry, while a success, even with no profile,
		// leaves it cleared.
		contact.setContactDetailsSearchNeeded(false);
        final String imAddress = contact.getImAddress();

        ContactProfileLookup.ProfileResultCallback profileCallback = new ContactProfileLookup.ProfileResultCallback() {

			@Override
			public void onSuccess(Vector<ContactProfile> contactProfiles) {
				LoggerHolder.getLogger().info(LOG_TAG, "Contact profile success for " + imAddress);
                if (contactProfiles != null && contactProfiles.size() > 0) {
                    // Only the first profile is applied, and completion runs only when at least
                    // one profile came back.
                    ContactProfile profile = contactProfiles.get(0);
                    contact.updateFromProfile(profile);
					completion.onDone();
                }
               
				
			}
			
			@Override
			public void onFailure() {
				LoggerHolder.getLogger().warn(LOG_TAG, "Impossible to get contact profile for " + imAddress);
				contact.setContactDetailsSearchNeeded(true);
				
			}
		};
		
		profileProxy.getProfileByCollaborationId(imAddress, profileCallback);
    }

     /**
      * Same flow as updateContactByIm, but the remote step is a directory search by the contact's
      * office number.
      */
     private void updateContactByNumber(final IContact contact, final ContactProfileLookup.Completion completion) {
        LoggerHolder.getLogger().debug(LOG_TAG, ">searchByNumberToUpdateContact");

        if (updateContactLocally(contact)) {
			return;
		}
        
        if(!contact.isContactDetailsSearchNeeded()) {
			return;
		}
        contact.setContactDetailsSearchNeeded(false);

        final String number = contact.getOfficeNumber();
        DirectoryService.SearchCallback callback = new DirectoryService.SearchCallback() {

			@Override
			public void onResults(List<IContact> results) {
				if (results != null && !results.isEmpty()) {
					// The first non-empty batch stops the directory search and its first contact
					// is copied into the caller's contact.
					directoryProxy.stopSearch();
					
					IContact result = results.get(0);
	                contact.copyFrom(result);

					completion.onDone();
	            } 

				
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onFailure() {
				// Re-arms the details-search flag so a later updateContactDetails call can try the
				// directory again.
				contact.setContactDetailsSearchNeeded(true);

			}
		};
        directoryProxy.searchByNumber(number, callback);
    }
    /**
     * Example: "jo smith" contains a space and goes to the chosen searcher's searchByFullName;
     * "jo" goes to searchByName.
     */
    private void searchLocal(String pattern, boolean byName, boolean byAlternate)
    {
    	LocalContactSearcherFactory finder = MyIcContext.getConfiguration().getLocalContactSearcherFactory();

		LocalContactSearcher searcher;
		
		if (byName) {
			searcher = finder.getNameSearcher();
		} else if (byAlternate) {
			searcher = finder.getAlternateSearcher();
		} else {
			searcher = finder.getDefaultSearcher();
		}
		
		List<IContact> results;
		if (pattern.contains(" ")) {
			results = searcher.searchByFullName(pattern);
		} else {
			results = searcher.searchByName(pattern);
		}
		
		contacts.addItems(results);
    }

 // return true if cachedPhoto is recopied, no need to download a photo
    private boolean copyCachedPhoto(IContact contact) {
         // The stored copy is matched by office number alone; the IM address is not consulted.
         IContact cachedContact = store.findByNumber(contact.getOfficeNumber());
         if(cachedContact != null && cachedContact.getPhoto() != null) {
             // recopy the cached photo
             LoggerHolder.getLogger().debug(LOG_TAG, " recopy the cached photo");
             contact.setPhoto(cachedContact.getPhoto());
              return true;
         }
         else return false;
    }

    /**
     * Each mode calls a different directory search, all reporting to directoryListener.
     */
    private void searchRemote(String pattern, boolean byName, boolean byAlternate)
    {
		if (byName) { 
			directoryProxy.searchByFullNameInContactsHavingOfficeNumber(pattern, directoryListener);
        } else if (byAlternate) {
        	directoryProxy.searchByFullNameInContactsHavingIMAddress(pattern, directoryListener);
        } else {
			if(directoryProxy.isMultiValued()) {
				LoggerHolder.getLogger().info(LOG_TAG, "advanced search ");
				directoryProxy.searchWithAttributes(pattern, directoryListener);
			}
        	else directoryProxy.searchByFullName(pattern, directoryListener);
        }
    }
    
	private void openContact(String number) {
		// Only a contact already in the store is passed to the application contact manager's
		// dedupe; an unknown number does nothing.
		IContact contact = store.findByNumber(number);
		if (contact != null) {
			MyIcContext.getContactManager().dedupeContact(contact);
		}
	}

	/**
	 * Searches the directory by email with the contact's IM address. When the details-search flag
	 * is already cleared, the callback fails at once and no search starts.
	 */
	public void searchContactByImAddress(final IContact contact, final ContactSearchCallback callback) {
		if (!contact.isContactDetailsSearchNeeded()) {
			callback.onFailure();
			return;
		}
		contact.setContactDetailsSearchNeeded(false);

		final String imAddress = contact.getImAddress();
		DirectoryService.SearchCallback searchCallback = new DirectoryService.SearchCallback() {
			// set once a result has been copied into the contact
			private boolean found = false;

			@Override
			public void onFinished() {
				// A finish without any copied result counts as a failure; after a success it is
				// ignored.
				if (!found) {
					callback.onFailure();
				}
			}

			@Override
			public void onFailure() {
				// Re-arms the flag for a retry even if a result was already copied.
				contact.setContactDetailsSearchNeeded(true);
				if (!found) {
					callback.onFailure();
				}
			}

			@Override
			public void onResults(List<IContact> results) {
				if (results != null && !results.isEmpty()) {
					directoryProxy.stopSearch();
					found = true;
					contact.copyFrom(results.get(0));
					// Puts back the IM address the search used, so the contact keeps it after the
					// copy.
					contact.setImAddress(imAddress);
					callback.onSuccess();
				}
			}
		};
		directoryProxy.searchByEmail(imAddress, searchCallback);
	}

	@Override
	public void searchByName(String pattern) {
		runSearch(pattern, true, false);
	}

	@Override
	public void cancelSearch() {
		directoryProxy.stopSearch();
	}

	@Override
	public void saveContact(IContact contact) {
		// Stored before the dedupe calls below, which look contacts up in this same store.
		store.add(contact);
		String number = contact.getOfficeNumber();
		// An office number of the form "A (B)" opens both parts: "0145678901 (1234)" gives pos 10,
		// so openContact runs for "0145678901" and "1234". A null office number throws
		// NullPointerException here.
		if (number.endsWith(")") && number.contains(" (")) {
			int pos = number.indexOf(" (");
			openContact(number.substring(0, pos));
			openContact(number.substring(pos + 2, number.length() - 1));			
		} else {			
			openContact(number);
		}
	}

	@Override
	public void searchByAlternate(String pattern) {
		runSearch(pattern, false, true);
	}

	@Override
	public boolean updateContactLocally(IContact contact) {
		LoggerHolder.getLogger().verbose(LOG_TAG, ">searchByNumberToUpdateContactLocalOnly");
    	if (contact == null) {
			throw new IllegalArgumentException("contact can not be null!");
		}
		
		// Only the office number is searched; the contact's other phone numbers are not.
		String number = contact.getOfficeNumber();

		if (StringUtils.isEmpty(number)) {
			return false;
		}
			
		LocalContactSearcherFactory finder = MyIcContext.getConfiguration().getLocalContactSearcherFactory();
		LocalContactSearcher searcher = finder.getDefaultSearcher();
		// The local searcher is tried before the contact store, and the first hit is copied into
		// the contact.
		IContact nativeContact = searcher.findByNumber(number);
		if (nativeContact == null) {
			nativeContact = store.findByNumber(number);
		}
		
		if (nativeContact != null) {
			contact.copyFrom(nativeContact);
			return true;
		}	
		return false;
	}

	@Override
	public void searchByPattern(String pattern) {
		runSearch(pattern, false, false);
	}
	
	/**
	 * No-op completion for updateContact.
	 */
	private static void doNothing() {
	}

	@Override
	public void updateContact(IContact contact) {
		// Remote results are still copied into the contact; nothing extra runs when they arrive.
		updateContactDetails(contact, ContactSearchManager::doNothing);
	}

	@Override
	public ArrayItemList<IContact> getContacts() {
		return contacts;
	}

	@Override
	public void downloadPhotoAsync(IContact contact) {
		LoggerHolder.getLogger().debug(LOG_TAG, ">downloadAndSetPhotoIfNeededAndAddInCache");
		// ensurePhoto runs on the shared executor, so this returns without waiting for the cache
		// check or download.
		com.neurospeech.wsclient.SharedExecutor.get().execute(() -> { ensurePhoto(contact); });
	}

	@Override
	public void updateContactDetails(IContact contact, final ContactProfileLookup.Completion completion) {
		if (contact == null) {
			throw new IllegalArgumentException("contact can not be null!");
		}

		// Contacts flagged Uda or corporate are returned unchanged.
		if(contact.isUda() || contact.isCorporate())
			return;

		// A native contact found by local id ends the update; otherwise it falls through to the
		// number and IM routes.
		if (contact.isNative()) {
			if (updateContactById(contact)) {
				return;
			}
		}

		// The office number route is preferred; the IM route is used only without an office
		// number, and with neither nothing happens.
		if (!StringUtils.isEmpty(contact.getOfficeNumber()))
        {
            updateContactByNumber(contact, completion);
        }
        else if (!StringUtils.isEmpty(contact.getImAddress()))
        {
            updateContactByIm(contact, completion);
        }
	}
	
	@Override
	public boolean updateContactByImLocally(IContact contact) {
		LoggerHolder.getLogger().verbose(LOG_TAG, ">searchByImAddressToUpdateContactLocalOnly");

		LocalContactSearcherFactory finder = MyIcContext.getConfiguration().getLocalContactSearcherFactory();
		LocalContactSearcher searcher = finder.getDefaultSearcher();
        if (contact == null) {
			throw new IllegalArgumentException("contact can not be null!");
		}
        String imAddress = contact.getImAddress();
        if (StringUtils.isEmpty(imAddress)) {
			return false;
		}
        
        IContact nativeContact = searcher.findByImAddressExact(imAddress);
		if (nativeContact == null) {
			nativeContact = store.findByImAddress(imAddress);
		}
		if (nativeContact != null) {
			contact.copyFrom(nativeContact);
			return true;
		}
		
		nativeContact = searcher.findByImAddressLocal(imAddress);
		if (nativeContact == null) {
			nativeContact = store.findByAddress(imAddress);
		}
		if (nativeContact != null) {
			contact.copyFrom(nativeContact);
			return true;
		}
		return false;
	}
	
	public void ensureContactPhoto(IContact contact, boolean addInCache) {
		// A contact that already has a photo is never downloaded again.
		if (contact.getPhoto() != null) { // photo already present in contact
			return;
		}
		
		// A photo URL, private or public, takes precedence over the nickname avatar; with neither
		// nothing is requested.
		if(!StringUtils.isEmpty(contact.getPhotoPrivateUrl())
				|| !StringUtils.isEmpty(contact.getPhotoPublicUrl()) ) {
			downloadContactPhoto(contact, addInCache);
		} else if(contact.getNickName() != null) {
			downloadPhoto(contact);
		}

    }


	private void ensurePhoto(IContact contact)
    {
        // A photo from the store avoids any download; otherwise downloaded photos are cached with
        // addInCache true.
        if (copyCachedPhoto(contact)) {
			return;
		}
    	
        ensureContactPhoto(contact, true);
	}


	private void clearContacts()
    {
    	contacts.clear();
    }
	
	
	public void downloadContactPhoto(final IContact contact, final boolean addInCache) {
        // The photo-requested flag blocks parallel downloads for one contact: it is set before the
        // download starts and cleared in both callbacks.
        if(contact.isPhotoAlreadyRequested()){
            return;
        }

        LoggerHolder.getLogger().debug(LOG_TAG, ">downloadContactPhoto");

		PhotoCallback photoCallback = new PhotoCallback() {

			@Override
			public void onSuccess(byte[] result) {
				// Runs on the downloader's own thread, not the caller's.
				Object photo = photoCodec.decodeImage(result);
				contact.setPhoto(photo);
				contact.setPhotoAlreadyRequested(false);
                if(addInCache) {
                    store.add(contact);
                }

			}

			@Override
			public void onFailure() {
				contact.setPhotoAlreadyRequested(false);

			}
		};

        contact.setPhotoAlreadyRequested(true);
		PhotoDownloader downloader = new PhotoDownloader(MyIcContext.getInfrastructure().getHttpClientFactory());
        // Private URL by default; the public URL replaces it when the service framework exists and
        // reports itself available.
        String photoUrl = contact.getPhotoPrivateUrl();

        if (MyIcContext.getInfrastructure().getServiceFramework() != null
                && MyIcContext.getInfrastructure().getServiceFramework().isAvailable()) {
            photoUrl = contact.getPhotoPublicUrl();
        }
		downloader.downloadPhotoAsync(photoUrl, photoCallback);
	}

    private void downloadPhoto(final IContact contact) {
        if(contact.isPhotoAlreadyRequested()){
            return;
        }
        contact.setPhotoAlreadyRequested(true);
		MyIcContext.getInfrastructure().getUserProfile().getUserAvatar( contact.getNickName(), new PhotoCallback() {

			@Override
			public void onSuccess(byte[] result) {
				// An empty byte array means no avatar: the flag is cleared and nothing is decoded
				// or stored.
				if (result.length == 0) {
					contact.setPhotoAlreadyRequested(false);
					return;
				}
				LoggerHolder.getLogger().info(LOG_TAG, "onPhotoDownloaded");
                Object photoBitmap = photoCodec.decodeImageOrNull(result);
                if(photoBitmap != null) {
                    // conversion has succeeded
                    contact.setPhoto(photoBitmap);
                    contact.copyFrom(contact);
                    // Unlike downloadContactPhoto, a decoded avatar is always stored, whatever
                    // addInCache was.
                    store.add(contact);
                }
                else {
                    // When decoding fails, the raw bytes are logged as text.
                    String fileName = new String(result);
                    LoggerHolder.getLogger().warn(LOG_TAG, "onPhotoDownloaded failed with exception, image: " + fileName);
                }
                contact.setPhotoAlreadyRequested(false);
            
				
			}

			@Override
			public void onFailure() {
				LoggerHolder.getLogger().warn(LOG_TAG, "onPhotoDownloadFailure");
				contact.setPhotoAlreadyRequested(false);

			}
		});

    }
	
    /**
     * Trims, then collapses runs of spaces; each pass halves a run, so "a    b" becomes "a  b" and
     * then "a b". Tabs and other whitespace stay as they are.
     */
    private String normalizeSpaces(String pattern)
    {
        String normalized = pattern.trim();

        boolean doAgain = true;
        while (doAgain)
        {
            if (normalized.contains("  "))
            {
                normalized = normalized.replaceAll("  ", " ");
            }
            else
            {
                doAgain = false;
            }
        }

        return normalized;
    }

	/**
	 * Photos are ensured only while the network monitor reports no roaming; while roaming this does
	 * nothing. The parameter hides the contacts field.
	 */
	public void updateContacts(Set<IContact> contacts, boolean addInCache) {
        Iterator<IContact> contactIterator = contacts.iterator();
        while (contactIterator.hasNext()) {
            IContact contact = contactIterator.next();
            // With no network monitor no photo is ensured either.
            if (dataNetwork != null && !dataNetwork.isRoaming()) {
                ensureContactPhoto(contact, addInCache);
            }
        }

    }

	/**
	 * The id is unboxed, so a null id throws NullPointerException.
	 */
	public IContact findLocalContactById(Integer id) {
		LocalContactSearcherFactory finder = MyIcContext.getConfiguration().getLocalContactSearcherFactory();
		LocalContactSearcher searcher = finder.getDefaultSearcher();
		return searcher.findById(id);		
	}
}
