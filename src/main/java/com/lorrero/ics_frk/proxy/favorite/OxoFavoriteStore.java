/*
 * Keeps favorites as a list of local contact ids in ApplicationData and turns them into
 * FavoriteContact entries through the context's contact manager. The constructor starts a
 * background thread that resolves every stored id once, only to set each found contact's favorite
 * flag. getFavorites resolves the ids again on each call, drops ids that have no contact and sorts
 * the rest with FavoriteNameComparator. addFavorite and removeFavorite update the contact's flag,
 * change the id list and write the whole list back to settings.
 */
package com.lorrero.ics_frk.proxy.favorite;

import app.call.ApplicationData;
import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoriteNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OxoFavoriteStore {
	private static final String TAG = "OxoFavorites";

	private ApplicationData settings;

	public OxoFavoriteStore(ApplicationData settings) {
		this.settings = settings;
		loadFavoritesAsync();
	}

	/**
	 * Returns null and logs when the id has no contact; otherwise it marks the contact as a
	 * favorite before wrapping it, so every lookup also sets the flag.
	 */
	private FavoriteContact loadFavorite(Integer localContactId) {
		IContact contact = MyIcContext.getContactManager().contactById(localContactId);
		if (contact == null) {
			LoggerHolder.getLogger().error(TAG, "No contact found for Id; " + localContactId);
			return null;
		}
		contact.setFavorite(true);
		return new FavoriteContact(contact);
	}

	/**
	 * The thread's results are discarded: its only effect is the favorite flag set by loadFavorite
	 * on each resolved contact.
	 */
	private void loadFavoritesAsync() {
		Thread deserialization = new Thread(new Runnable() {
			@Override
			public void run() {
				List<Integer> favorites = settings.getOxoFavorites();
				for (Integer localContactId : favorites) {
					loadFavorite(localContactId);
				}
			}
		});
		deserialization.setName("OXO Favorites deserialization");
		deserialization.start();
	}

	private void sortFavorites(List<FavoriteContact> accessors) {
		Collections.sort(accessors, new FavoriteNameComparator());
	}

	/**
	 * Nothing happens when settings return no list. An id that is already present is appended
	 * again, so the list can hold duplicates.
	 */
	public void addFavorite(IContact contact) {
		List<Integer> favorites = settings.getOxoFavorites();
		if (favorites != null) {
			contact.setFavorite(true);
			favorites.add(contact.getLocalContactId());
			settings.setOxoFavorites(favorites);
		}
	}

	public List<FavoriteContact> getFavorites() {
		List<FavoriteContact> favorites = new ArrayList<FavoriteContact>();
		for (Integer localContactId : settings.getOxoFavorites()) {
			FavoriteContact f = loadFavorite(localContactId);
			if (f != null) {
				favorites.add(f);
			}
		}
		// Sorting happens after unresolved ids are dropped, so the comparator only sees non-null
		// entries.
		sortFavorites(favorites);
		return favorites;
	}

	public boolean isFavorite(int localContactId) {
		boolean favorite = false;
		LoggerHolder.getLogger().verbose(TAG, ">isOxoFavorite;" + localContactId);
		for (Integer fLocalContactId : settings.getOxoFavorites()) {
			LoggerHolder.getLogger().verbose(TAG, "  localContactId=" + fLocalContactId);
			// The int argument is boxed to Integer, so equals compares values; an empty list gives
			// false.
			if (fLocalContactId.equals(localContactId)) {
				favorite = true;
				break;
			}
		}
		LoggerHolder.getLogger().verbose(TAG, "  return " + favorite + ";");
		return favorite;
	}

	public void removeFavorite(IContact contact) {
		List<Integer> favorites = settings.getOxoFavorites();
		if (favorites != null) {
			contact.setFavorite(false);
			// remove by value, not by index
			favorites.remove(Integer.valueOf(contact.getLocalContactId()));
			settings.setOxoFavorites(favorites);
		}
	}

}
