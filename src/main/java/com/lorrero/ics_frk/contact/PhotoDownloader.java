/*
 * Downloads photo or vCard bytes on a new named thread per request and reports them through a
 * PhotoCallback. Each fetch encodes the URL with the configured encoder, rejects invalid URLs and
 * turns any download exception into a failure. The bytes pass through the shared photoBytes field,
 * so fetch and read happen under the instance lock, while the callback runs outside it.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.HttpRequests;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

public class PhotoDownloader {

	/**
	 * Written only by the fetch methods and read right after under synchronized(this); reset to
	 * null first so that a failed fetch leaves no bytes from an earlier request behind.
	 */
	private byte[] photoBytes;
	private static final String TAG = "PhotoDownloader";

	private final IMyicHttpClientFactory httpClientFactory;

	public PhotoDownloader(IMyicHttpClientFactory httpClientFactory) {
		this.httpClientFactory = httpClientFactory;
	}

	private boolean fetchPhotoBytes(String parsedUrl) {
		photoBytes = null;
		String encodedUrl = MyIcContext.getConfiguration().getUrlEncoder().encodeUrl(parsedUrl);
		// Validation runs on the encoded URL, and an empty one is logged apart from other invalid
		// URLs.
		if (!HttpRequests.isValidUrl(encodedUrl)) {
			if(StringUtils.isEmpty(encodedUrl)) {
				LoggerHolder.getLogger().debug(TAG, "Invalid Url; Empty");
			} else {
				LoggerHolder.getLogger().debug(TAG, "Invalid Url; "
						+ encodedUrl);
			}
			return false;
		}
		LoggerHolder.getLogger().debug(TAG, "Valid Url;" + encodedUrl);
		// Any exception from the client or the transfer yields false instead of escaping into the
		// download thread.
		try {
			photoBytes = HttpRequests.downloadBytes(
					httpClientFactory.getMyICHttpClient(), encodedUrl);
			return true;
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG, "Could not download photo from "
					+ parsedUrl + ", exception:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Same as fetchPhotoBytes, except that the download carries the framework session.
	 */
	private boolean fetchVcardBytes(String parsedUrl, FrameworkSession frameworkSession) {
		photoBytes = null;
		String encodedUrl = MyIcContext.getConfiguration().getUrlEncoder().encodeUrl(parsedUrl);
		if (!HttpRequests.isValidUrl(encodedUrl)) {
			if(StringUtils.isEmpty(encodedUrl)) {
				LoggerHolder.getLogger().debug(TAG, "Invalid Url; Empty");
			} else {
				LoggerHolder.getLogger().debug(TAG, "Invalid Url; "
						+ encodedUrl);
			}
			return false;
		}
		LoggerHolder.getLogger().debug(TAG, "Valid Url;" + encodedUrl);
		try {
			photoBytes = HttpRequests.downloadBytesWithSession(
					httpClientFactory.getMyICHttpClient(), encodedUrl, frameworkSession);
			return true;
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG, "Could not download photo from "
					+ parsedUrl + ", exception:" + e.getMessage());
			return false;
		}
	}

	private void downloadPhoto(String parsedUrl, PhotoCallback defaultPhotoCallback) {
		boolean fetched;
		byte[] bytes;
		// Holding the lock across fetch and read keeps another thread of the same downloader from
		// replacing photoBytes in between; the callback is called after the lock is released.
		synchronized (this) {
			fetched = fetchPhotoBytes(parsedUrl);
			bytes = photoBytes;
		}
		if(fetched) {
			defaultPhotoCallback.onSuccess(bytes);
		} else {
			defaultPhotoCallback.onFailure();
		}
	}

	private void downloadVcard(String parsedUrl, FrameworkSession frameworkSession, PhotoCallback defaultPhotoCallback) {
		boolean fetched;
		byte[] bytes;
		synchronized (this) {
			fetched = fetchVcardBytes(parsedUrl, frameworkSession);
			bytes = photoBytes;
		}
		if(fetched) {
			defaultPhotoCallback.onSuccess(bytes);
		} else {
			defaultPhotoCallback.onFailure();
		}
	}
	
	/**
	 * Returns at once; the callback runs on the new "Download photo" thread, not on the caller's.
	 */
	public void downloadPhotoAsync(String parsedUrl, PhotoCallback defaultPhotoCallback) {
		Thread th = new Thread(() -> {
			downloadPhoto(parsedUrl, defaultPhotoCallback);
		});
		th.setName("Download photo");
		th.start();
	}

	/**
	 * Same as downloadPhotoAsync, but fetches with the given session on a "Download vcard" thread.
	 */
	public void downloadVcardAsync(String parsedUrl, PhotoCallback defaultPhotoCallback, FrameworkSession frameworkSession) {
		Thread th = new Thread(() -> {
			downloadVcard(parsedUrl, frameworkSession, defaultPhotoCallback);
		});
		th.setName("Download vcard");
		th.start();
	}

}
