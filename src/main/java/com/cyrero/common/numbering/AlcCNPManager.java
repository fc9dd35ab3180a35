package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton that loads one AlcCNP per country by reflection and caches it. Countries without one
 * are remembered, so each country is only tried once.
 */
final public class AlcCNPManager {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNPManager.class.getName ());

  // Internal working variables

  private static AlcCNPManager instance = null;   // Singleton instance
  private Hashtable<String, AlcCNP> cnpCache;              // CNP class cache (one entry per country)
  private Vector<String> unsupportedCountries;             // Unsupported countries


  /**
   * Constructor. Private to apply the singleton pattern.
   */
  private AlcCNPManager () {
    if (logger.isDebugEnabled()) logger.debug ("AlcCNPManager()");

    cnpCache = new Hashtable<String, AlcCNP> ();
    unsupportedCountries = new Vector<String> ();
  }


  /**
   * Searches if a country is supported or not.
   */
  private boolean isUnsupported (String countryCode) {
    // Exact, case-sensitive linear search over the countries that failed to load.
    int i;
    boolean found;

    i = 0;
    found = false;
    while (i < unsupportedCountries.size () && !found) {
      if (unsupportedCountries.elementAt (i).compareTo (countryCode) == 0)
	found = true;
      else
	i++;
    }

    return found;
  }


  /**
   * Loads the CNP class corresponding to the given country code.
   */
  private AlcCNP loadCNPClass (String countryCode) {
    // Converts the letter code to its country number through the config, then instantiates
    // AlcCNP_<number>. For example, a country number of 33 loads AlcCNP_33.
    AlcCNP cnp;
    Class aClass;
    AlcNumberingConfig config;
    Class[] interfaces;
    boolean found;
    int i;
    String className;
    String countryNumber;

    if (logger.isDebugEnabled ()) logger.debug ("loadCNPClass('"+countryCode+"')");

    cnp = null;

    // A null or one-letter code skips loading and is recorded as unsupported.
    if (countryCode != null && countryCode.length () >= 2) {
      // Countrycode is in capital letter
      countryCode = countryCode.toUpperCase ();

      // From here on the code is upper case, so both the cache and the unsupported list store it
      // upper-cased. getCNP upper-cases the code before its lookup, so codes in any case hit the
      // cache.
      config = AlcNumberingConfig.getInstance ();

      // Converts the letters code to its numeric code
      countryNumber = config.getCountryNumber (countryCode);

      // A country gets a CNP only if it has a number and its specific format is enabled in the
      // config.
      if ((countryNumber != null) && 
          (config.isSpecificFormatActiveForCountry  (countryNumber))) {
        className = "com.cyrero.common.numbering.AlcCNP_"+countryNumber;

        if (logger.isDebugEnabled ())
          logger.debug ("Looking for class : "+className);

        try {
          aClass = Class.forName (className);

          // Checks if the class implements the CNP interface
          interfaces = aClass.getInterfaces ();
          i = 0;
          found = false;
          // getInterfaces lists only the interfaces a class declares directly, so a class that
          // inherits AlcCNP from a superclass is refused.
          while (i < interfaces.length && !found) {
            if (interfaces[i].getName ().compareTo ("com.cyrero.common.numbering.AlcCNP") == 0) 
              found = true;
            else
              i++;
          }

          if (found)  
            cnp = ((AlcCNP) aClass.newInstance ());
          else 
            logger.debug ("Class '"+className+"' doesn't implement com.cyrero.common.numbering.AlcCNP interface");

        } catch (ClassNotFoundException e) {
          logger.debug ("No class found for '"+countryCode+"' country : "+e);
        } catch (IllegalAccessException e) {
          logger.error ("Class or initializer is not accessible : "+e);
        } catch (InstantiationException e) {
          logger.error ("Class object represents an abstract class, an interface, an array class, a primitive type, or void; or the instantiation fails for some other reason : "+e);
        } catch (ExceptionInInitializerError e) {
          logger.error ("The initialization provoked by this method fails : "+e);
        } catch (SecurityException e) {
          logger.error ("There is no permission to create a new instance : "+e);
        }
      }
    }

    // Every failure, including a missing class, marks the country unsupported, so later calls
    // return null without trying again.
    if (cnp != null) {
      // Caches the CNP
      cnpCache.put (countryCode, cnp);
    }
    else {
      // Adds the country in the list of unsupported countries
      unsupportedCountries.add (countryCode);
    }

    return cnp;
  }


  /**
   * Return the singleton instance.
   */
  public synchronized static AlcCNPManager getInstance () {
    // Synchronized so that concurrent first calls create only one instance.
    if (logger.isDebugEnabled()) logger.debug ("getInstance()");

    if (instance == null) {
      instance = new AlcCNPManager ();
    }

    return (instance);
  }

  
  /**
   * Return the Caconical Number Personnalisation class if any for the given country code. Null if no CNP
   * class implemented for the given country
   */
  public AlcCNP getCNP (String countryCode) {
    // Returns the cached CNP, or loads it once; returns null for a country with no CNP class.
    AlcCNP cnp;

    if (logger.isDebugEnabled()) logger.debug ("getCNP('"+countryCode+"')");

    // countryCode must not be null, because Hashtable.get throws NullPointerException on a null
    // key.
    countryCode = countryCode.toUpperCase ();
    cnp = cnpCache.get (countryCode);
    if (cnp == null && !isUnsupported (countryCode))
      cnp = loadCNPClass (countryCode);

    return cnp;
  }
}
