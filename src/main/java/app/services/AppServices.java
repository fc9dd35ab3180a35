/*
 * Declares a single point of access to the platform and helper services the app uses: file access,
 * contact editing and photo coding, user attributes, JSON and URL handling, periodic workers,
 * phone objects, network and screen monitors, a sleep lock and application data.
 */
package app.services;

import app.call.ApplicationData;

import com.lorrero.ics_frk.contact.ContactFieldSetter;
import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.contact.LocalContactSearcherFactory;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.user.UserAttributes;

public interface AppServices {

	FileAccessService getFileAccessService();

	ContactFieldSetter getLocalContactModifier();

	ContactPhotoCodec getBitmapCreator();

	UserAttributes getUserPreferences();

	UrlEncoder getUrlEncoder();

	IClientManagementConfig getClientManagementConfig();

	ChunkRequestBuilder getChunkRequestBuilder();

	/**
	 * Builds a parser over the given input string; unlike the getters it declares that it may
	 * throw, so callers must handle failure.
	 */
	JsonParser createJSONParser(String input) throws Exception;

	JsonEncoder createJSONEncoder();

	IPeriodicWorkerManager getPeriodicWorkerManager();

	IGsmPhone getGsmPhone();

	IGsmPhone getCurrentPhone();

	IGsmPhone getSipPhone();

	/**
	 * Replaces the phone that getCurrentPhone hands out.
	 */
	void setCurrentPhone(IGsmPhone phone);

	DataNetworkMonitor getDataNetworkMonitor();

	InventoryFileBuilder getInventoryFileBuilder();

	DeviceSleepLock getDeviceSleepLock();

	long getElapsedRealtime();

	ScreenStateMonitor getScreenStateMonitor();

	ContactStore getBusinessContactsCache();

	LocalContactSearcherFactory getLocalContactSearcherFactory();

	String getConfigSavePath();

	WaveDecoder getG72xDecoder();

	ApplicationData getApplicationData();
}
