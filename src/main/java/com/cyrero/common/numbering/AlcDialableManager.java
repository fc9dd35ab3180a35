package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

import java.util.Hashtable;

/**
 * This class provides the country specific AlcDialable instances.
 * <br><br>
 * A class named AlcDialable_&lt;country&gt; is loaded for a country if it exists,
 * otherwise the default AlcDialable is used. Loaded instances are cached.
 * This class implements the singleton pattern.
 * <br><br>
 * <i>Construction is synchronized</i><br><br>
 */
public final class AlcDialableManager {
	static Logger logger = Logger.getLogger(AlcDialableManager.class.getName());
	private Hashtable<String, AlcDialable> dialables;
	private AlcDialable defaultDialable;
	private static AlcDialableManager instance;
	
	private AlcDialableManager() {
		if (logger.isDebugEnabled())
			logger.debug("AlcDialableManager()");
		dialables = new Hashtable<String, AlcDialable>();
		defaultDialable = new AlcDialable();
	}
	
	private AlcDialable loadDialableClass(String country) {
		if (logger.isDebugEnabled())
			logger.debug("loadDialableClass('" + country + "')");
		// A null country or any failure while loading falls back to the shared default instance.
		AlcDialable dialable = defaultDialable;
		if (country != null) {
			// 1. Load the class
			String cl = "com.cyrero.common.numbering.AlcDialable_" + country;
			if (logger.isDebugEnabled())
				logger.debug("Looking for class : " + cl);
			try {
				// 2. Check if parent is correct
				Class<?>c = Class.forName(cl);
				Class<?> parent = c.getSuperclass();
				// The check compares the superclass name, so only direct subclasses of AlcDialable
				// are accepted; a class extending another country class is rejected and the
				// default is used.
				if (parent != null && parent.getName().compareTo("com.cyrero.common.numbering.AlcDialable") == 0) {
					// 3. Get an instance of this particular dialable (could thrown several exceptions
					dialable = (AlcDialable) c.newInstance();
				}
				else {
					logger.debug("com.cyrero.common.numbering.AlcDialable is not the superclass of '" + cl + "' class");
				}
			}
			catch (ClassNotFoundException e) {
				logger.debug("No class found for '" + country + "' country : " + e);
			}
			catch (IllegalAccessException e) {
				logger.error("Class or initializer is not accessible : " + e);
			}
			catch (InstantiationException e) {
				logger.error("Class object represents an abstract class, an interface, an array class, a primitive type, or void; or the instantiation fails for some other reason : " + e);
			}
			catch (ExceptionInInitializerError e) {
				logger.error("The initialization provoked by this method fails : " + e);
			}
			catch (SecurityException e) {
				logger.error("There is no permission to create a new instance : " + e);
			}
		}
		// 4. Update the dialables table
		dialables.put(country, dialable);
		return dialable;
	}
		
	/**
	 * Synchronized lazy creation ensures a single manager.
	 */
	public static synchronized AlcDialableManager getInstance() {
		if (logger.isDebugEnabled())
			logger.debug("getInstance()");
		if (instance == null) {
			instance = new AlcDialableManager();
		}
		return instance;
	}
	
	/**
	 * This method is not synchronized, so concurrent first calls for one country may each load it;
	 * the last entry put is the one kept.
	 */
	public AlcDialable getDialable(String country) {
		if (logger.isDebugEnabled())
			logger.debug("getDialable('" + country + "')");
		AlcDialable dialable = (country == null) ? defaultDialable : dialables.get(country);
		if (dialable == null) {
			dialable = loadDialableClass(country);
		}
		return dialable;
	}
}
