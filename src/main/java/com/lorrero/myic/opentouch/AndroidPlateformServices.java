/*
 * Keeps the platform services that the rest of the program asks for through AppServices. Most
 * services are plain fields that the code building the application fills through the setters, and
 * the getters return them unchanged. Three stored objects (user preferences, client management
 * configuration and application data) are instead built on first request from the preferences
 * factory, under the instance lock, and setting a new factory discards them. A JSON parser or
 * encoder is created anew on each call, and the clock reads the time since boot.
 */
package com.lorrero.myic.opentouch;

import android.os.SystemClock;

import app.call.ApplicationData;
import app.services.AppServices;
import app.services.ChunkRequestBuilder;
import app.services.DataNetworkMonitor;
import app.services.DeviceSleepLock;
import app.services.FileAccessService;
import app.services.InventoryFileBuilder;
import app.services.JsonEncoder;
import app.services.JsonParser;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateMonitor;
import app.services.UrlEncoder;
import app.services.WaveDecoder;

import com.lorrero.ics_frk.contact.ContactFieldSetter;
import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.ContactStore;
import com.lorrero.ics_frk.contact.LocalContactSearcherFactory;
import com.lorrero.ics_frk.platformservices.IGsmPhone;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.preferences.PreferencesFactory;

/**
 * The platform services on Android: the application sets the parts it builds, the stored data
 * comes from the preferences factory (each object created once), JSON goes through org.json and
 * the clock is the elapsed realtime.
 */
public class AndroidPlateformServices implements AppServices {
	/**
	 * This field and the others down to g72xDecoder are written only by their setters
	 * (currentPhone by setCurrentPhone); each getter returns null until its setter has run.
	 */
	private FileAccessService fileAccessService;
	private ContactFieldSetter localContactModifier;
	private ContactPhotoCodec bitmapCreator;
	private ChunkRequestBuilder chunkRequestBuilder;
	private IPeriodicWorkerManager periodicWorkerManager;
	private IGsmPhone gsmPhone;
	private IGsmPhone sipPhone;
	/**
	 * Independent of gsmPhone and sipPhone: setCurrentPhone stores whatever phone it receives, and
	 * nothing here keeps it equal to either of them.
	 */
	private IGsmPhone currentPhone;
	private DataNetworkMonitor dataNetworkMonitor;
	private InventoryFileBuilder inventoryFileBuilder;
	private DeviceSleepLock deviceSleepLock;
	private ScreenStateMonitor screenStateMonitor;
	private ContactStore businessContactsCache;
	private String configSavePath;
	private WaveDecoder g72xDecoder;
	/**
	 * Source of the three lazily built objects; while it is null their getters return null and
	 * cache nothing.
	 */
	private PreferencesFactory preferencesFactory;
	private UrlEncoder urlEncoder;
	private LocalContactSearcherFactory localContactSearcherFactory;
	/**
	 * This field, clientManagementConfig and applicationData are caches filled by their getters
	 * and reset to null by setPreferencesFactory.
	 */
	private UserAttributes userPreferences;
	private IClientManagementConfig clientManagementConfig;
	private ApplicationData applicationData;

	@Override
	public FileAccessService getFileAccessService() {
		return fileAccessService;
	}

	public void setFileAccessService(FileAccessService fileAccessService) {
		this.fileAccessService = fileAccessService;
	}

	@Override
	public ContactFieldSetter getLocalContactModifier() {
		return localContactModifier;
	}

	public void setLocalContactModifier(ContactFieldSetter localContactModifier) {
		this.localContactModifier = localContactModifier;
	}

	@Override
	public ContactPhotoCodec getBitmapCreator() {
		return bitmapCreator;
	}

	public void setBitmapCreator(ContactPhotoCodec bitmapCreator) {
		this.bitmapCreator = bitmapCreator;
	}

	@Override
	public synchronized UserAttributes getUserPreferences() {
		// Synchronized so that two threads making the first call don't each create an object. With
		// no factory yet, nothing is stored, so a call made after setPreferencesFactory still
		// builds the object.
		if (userPreferences == null && preferencesFactory != null) {
			userPreferences = preferencesFactory.createUserPreferences();
		}
		return userPreferences;
	}

	@Override
	public synchronized UrlEncoder getUrlEncoder() {
		// Built on first use without the factory and never reset, so every caller shares one
		// encoder.
		if (urlEncoder == null) {
			// Fully qualified because the imported app.services.UrlEncoder interface has the same
			// simple name as this implementation.
			urlEncoder = new com.lorrero.myic.opentouch.UrlEncoder();
		}
		return urlEncoder;
	}

	@Override
	public synchronized IClientManagementConfig getClientManagementConfig() {
		if (clientManagementConfig == null && preferencesFactory != null) {
			clientManagementConfig = preferencesFactory.createClientManagementConfig();
		}
		return clientManagementConfig;
	}

	@Override
	public ChunkRequestBuilder getChunkRequestBuilder() {
		return chunkRequestBuilder;
	}

	public void setChunkRequestBuilder(ChunkRequestBuilder chunkRequestBuilder) {
		this.chunkRequestBuilder = chunkRequestBuilder;
	}

	@Override
	public JsonParser createJSONParser(String input) throws Exception {
		// A new parser is made for each input, and any exception from parsing it reaches the
		// caller.
		return new JSONParser(input);
	}

	@Override
	public JsonEncoder createJSONEncoder() {
		// A fresh encoder per call, so callers never share encoder state.
		return new JSONEncoder();
	}

	@Override
	public IPeriodicWorkerManager getPeriodicWorkerManager() {
		return periodicWorkerManager;
	}

	public void setPeriodicWorkerManager(IPeriodicWorkerManager periodicWorkerManager) {
		this.periodicWorkerManager = periodicWorkerManager;
	}

	@Override
	public IGsmPhone getGsmPhone() {
		return gsmPhone;
	}

	public void setGsmPhone(IGsmPhone gsmPhone) {
		this.gsmPhone = gsmPhone;
	}

	@Override
	public IGsmPhone getCurrentPhone() {
		return currentPhone;
	}

	@Override
	public IGsmPhone getSipPhone() {
		return sipPhone;
	}

	public void setSipPhone(IGsmPhone sipPhone) {
		this.sipPhone = sipPhone;
	}

	/**
	 * Unlike the other setters, this one belongs to the AppServices interface, so shared code can
	 * switch the active phone.
	 */
	@Override
	public void setCurrentPhone(IGsmPhone phone) {
		this.currentPhone = phone;
	}

	@Override
	public DataNetworkMonitor getDataNetworkMonitor() {
		return dataNetworkMonitor;
	}

	public void setDataNetworkMonitor(DataNetworkMonitor dataNetworkMonitor) {
		this.dataNetworkMonitor = dataNetworkMonitor;
	}

	@Override
	public InventoryFileBuilder getInventoryFileBuilder() {
		return inventoryFileBuilder;
	}

	public void setInventoryFileBuilder(InventoryFileBuilder inventoryFileBuilder) {
		this.inventoryFileBuilder = inventoryFileBuilder;
	}

	@Override
	public DeviceSleepLock getDeviceSleepLock() {
		return deviceSleepLock;
	}

	public void setDeviceSleepLock(DeviceSleepLock deviceSleepLock) {
		this.deviceSleepLock = deviceSleepLock;
	}

	@Override
	public long getElapsedRealtime() {
		// The time since boot in milliseconds, including deep sleep. It is unaffected by changes
		// to the wall clock, which makes it usable for measuring durations.
		return SystemClock.elapsedRealtime();
	}

	@Override
	public ScreenStateMonitor getScreenStateMonitor() {
		return screenStateMonitor;
	}

	public void setScreenStateMonitor(ScreenStateMonitor screenStateMonitor) {
		this.screenStateMonitor = screenStateMonitor;
	}

	@Override
	public ContactStore getBusinessContactsCache() {
		return businessContactsCache;
	}

	public void setBusinessContactsCache(ContactStore businessContactsCache) {
		this.businessContactsCache = businessContactsCache;
	}

	@Override
	public LocalContactSearcherFactory getLocalContactSearcherFactory() {
		return localContactSearcherFactory;
	}

	public void setLocalContactSearcherFactory(LocalContactSearcherFactory localContactSearcherFactory) {
		this.localContactSearcherFactory = localContactSearcherFactory;
	}

	@Override
	public String getConfigSavePath() {
		return configSavePath;
	}

	public void setConfigSavePath(String configSavePath) {
		this.configSavePath = configSavePath;
	}

	@Override
	public WaveDecoder getG72xDecoder() {
		return g72xDecoder;
	}

	public void setG72xDecoder(WaveDecoder g72xDecoder) {
		this.g72xDecoder = g72xDecoder;
	}

	@Override
	public synchronized ApplicationData getApplicationData() {
		if (applicationData == null && preferencesFactory != null) {
			// Same lazy pattern as getUserPreferences: built once from the factory, or null while
			// no factory is set.
			applicationData = preferencesFactory.createApplicationData();
		}
		return applicationData;
	}

	/**
	 * Stored objects are created from this factory on first use.
	 */
	public synchronized void setPreferencesFactory(PreferencesFactory preferencesFactory) {
		// Clearing the three caches makes the next call to each getter rebuild its object from the
		// new factory; objects already handed out stay with their callers.
		this.preferencesFactory = preferencesFactory;
		this.userPreferences = null;
		this.clientManagementConfig = null;
		this.applicationData = null;
	}
}
