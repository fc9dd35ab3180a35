package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

/**
 * This class contains the numbering configuration parameters.
 * <p>
 * It is used to read dialling rules, masks and specific format activations
 * through the numbering config loader.
 *
 *  This class also performs country number lookup either for a given number or 
 *	for a given country name.
 *
 */
public final class AlcNumberingConfig {

	/**
	 * In order to search the country code in the whole string (length > 2),
	 * we need to specify the maximum length of country number.
	 * Max Length of country number is currently 3.
	 * This value is used to optimize the country code look up algorithm.
	 */
	public static final int MAX_COUNTRY_NUMBER_LENGTH = 3;

	/**
	 * Maximum phone number length.
	 */
	public static final int MAX_PHONE_NUMBER_LENGTH = 30;
	
	/**
	 * Activation of specific number formatting.
	 * One property for each country.
	 * Key prefix format is 'cnp_'
	 * example : "cnp_52=true"
	 */
	public final static String SPECIFIC_FORMAT_FILE = "specific_format_activation";
	/**
	 * The loaders in this class read only the _default bundles.
	 */
	public final static String SPECIFIC_FORMAT_DEFAULT_FILE = "specific_format_activation_default";
	
	/**
	 * File name containing the dialingrules.
	 * Please refer to the Numbering SPEC for the format
	 */
	static public final String DIALING_RULES_FILE = "dialingrules";
	static public final String DIALING_RULES_DEFAULT_FILE = "dialingrules_default";
	
	/**
	 * File name containing the country masks.
	 * Format : one property for each country. Key prefix format is "Mask_". The country code
	 * is the part of the key between "Mask_" and the next '_', the value is a valid phone mask.
	 */
	public final static String COUNTRY_MASKS_FILE = "wsp_cnp_mask";
	public final static String COUNTRY_MASKS_DEFAULT_FILE = "wsp_cnp_mask_default";

	private static AlcNumberingConfig instance;
	
	/**
	 * Must be set with setNumberingConfigLoader before the first getInstance call. Otherwise each
	 * load fails and is logged, the masks and activation tables stay empty, and the dialing rule
	 * tables stay null.
	 */
	static INumberingConfigLoader loader;

	/**
	 * Logger
	 * @see Logger
	 */
	static Logger logger = Logger.getLogger(AlcNumberingConfig.class.getName());

	/**
	 * Private AlcNumberingConfig constructor
	 */
	private AlcNumberingConfig() {
		// Dialing rules must load first, because loadSpecificFormatActivation uses
		// getCountryCodeFromNumber. The list is sorted only on success, since sorting reads
		// nameToCountryCode.
		if (logger.isDebugEnabled()) logger.debug("AlcNumberingConfig()");
		if (loadDialingRules()) sortCountryList();
		loadCountryMasks();
		loadSpecificFormatActivation();
	}

	/**
	 * Hashtable Maps telephone_number (ex: 31) to corresponding country code (ex: NL),
	 * and this is built from loadDialingRules (and only for the primary telephone rules).
	 */ 
	private Hashtable<String, String> numberToCountryCode = null;
	
	/**
	 * Sorted String of country names created from the hashtable nameToCountryCode. 
	 */	
	private String countryList[];

	/**
	 * Hashtable Maps a name (ex: France) to a corresponding country code (ex: FR)
	 * and this is built from loadDialingRules
	 */
	private Hashtable<String, String> nameToCountryCode  = null;
	
	/**
	 * Hashtable Maps a country code (ex: FR) to a set of rules.
	 */
	private Hashtable<String, AlcCountryRuleItem> countryRules = null;
	
	/**
	 * Hashtable Maps a country code to a corresponding mask.
	 */
	private Hashtable<String, String> countryMasks = null;
	
	/**
	 * Hashtable Maps a numeric country number to a Boolean value.
	 * If this Boolean is true (or absent), formatting is active
	 * for this country, otherwise it's not active.
	 */
	private Hashtable<Integer, Boolean> specificFormatActivation = null;
	


	private void sortCountryList() {

		if (logger.isDebugEnabled()) logger.debug("createListCountryDisplay()");
		
		// This is a simple exchange sort ignoring case, quadratic in the number of countries;
		// names equal apart from case keep no defined order.
		int lenMax = nameToCountryCode.size();
		countryList = nameToCountryCode.keySet().toArray(new String[nameToCountryCode.size()]);
		
		// elementary sort for nbDisplay values ...
		for (int i = 0; i < lenMax-1; i++)
		{
			for (int j = i+1; j < lenMax; j++)
			{
				if (countryList[i].compareToIgnoreCase(countryList[j]) > 0)
				{
					String temp = countryList[i];
					countryList[i] = countryList[j];
					countryList[j] = temp;
				}
			}
		}
	}

	/**
	 * Loads country masks from the configuration file wsp_cnp_mask_default.
	 *
	 * Format : one property for each country. Key prefix format is "Mask_". The country code
	 * is the part of the key between "Mask_" and the next '_', the value is a valid phone mask.
	 *
	 * @return boolean the success state of the country masks loading action.
	 */
	private boolean loadCountryMasks() {

		if (logger.isDebugEnabled())
			logger.debug("loadCountryMasks()");

		// Created before reading, so a failed load leaves an empty table rather than null.
		countryMasks = new Hashtable<String, String>();
		
		PropertyResourceBundle countryMasksPropertyResourceBundle = null;
		boolean returnValue = false;

		try {
			// Reads wsp_cnp_mask_default file (mandatory)
			countryMasksPropertyResourceBundle = loader.getPropertyResourceBundle(COUNTRY_MASKS_DEFAULT_FILE);
			int countryMaskCount = 0;
			
			for (Enumeration<String> propertiesEnum = countryMasksPropertyResourceBundle.getKeys() ; propertiesEnum.hasMoreElements() ;) {
				String key = propertiesEnum.nextElement();
				
				// Retrieve the country code from the property key
	        	String code = null;
				if (key.startsWith("Mask_")) {
					// The code lies between "Mask_" and the next '_': "Mask_33_x" gives "33".
					// "Mask_33" has no second '_' and is skipped, as are codes longer than three
					// characters.
					int codeEndIndex = key.indexOf('_', 5);
					if (codeEndIndex != -1) {
						code = key.substring(5, codeEndIndex);
					}
				}
				
	        	// Check the country code
				if (code != null && code.length() > 0 && code.length() <= MAX_COUNTRY_NUMBER_LENGTH) {
		        	// Retrieve the mask
					String mask = countryMasksPropertyResourceBundle.getString(key);
					// Empty masks are skipped. For duplicate codes the later key wins, and bundle
					// key order is undefined.
					if (mask.length() > 0) {
						countryMasks.put(code, mask);
						countryMaskCount++;
					}
				}
			}
			if (logger.isDebugEnabled()) logger.debug(countryMaskCount + " country masks loaded");
			returnValue = true;
		}
		catch (Exception e) {
			logger.error("Exception : " + e);
		}
		return returnValue;
	}


	/**
	 * The dialing rules are structured in hashtables to allow quick lookup
	 * for either the country name
	 * or the international country code and the national code.
	 */
	private boolean loadDialingRules() {
		if (logger.isDebugEnabled())
			logger.debug("loadDialingRules()");

		PropertyResourceBundle propertyResourceBundle = null;
		boolean returnValue = false;

		try {
			// Reads dialingrules_default file (mandatory)
			propertyResourceBundle = loader.getPropertyResourceBundle(DIALING_RULES_DEFAULT_FILE);
			
			numberToCountryCode = new Hashtable<String, String>();
			nameToCountryCode = new Hashtable<String, String>();
			countryRules = new Hashtable<String, AlcCountryRuleItem>();
			
			for (Enumeration<String> propertiesEnum =  propertyResourceBundle.getKeys(); propertiesEnum.hasMoreElements() ;) {
				String key = propertiesEnum.nextElement();
				
				// A value holds up to seven ':' fields: 0 is the country number, 5 the country
				// name and 6 the "P" flag. StringTokenizer skips empty fields, so an empty field
				// shifts the later ones left. With fewer than seven fields, value[6] is null, the
				// whole load stops at that entry, and it returns false.
				String[] value = new String[7];
				StringTokenizer st = new StringTokenizer(propertyResourceBundle.getString(key), ":");
				
				for (int i = 0; (i < 7) & (st.hasMoreTokens()); i++) {
					value[i] = st.nextToken();
				}

				AlcCountryRuleItem item = new AlcCountryRuleItem(value[0], value[1], value[2], value[3], value[4], value[5]);

				/**
				 * If the number corresponds to the primary telephone rules,
				 * update also the Hashtable numberToCountryCode which is then used
				 * to retrieve the country code from a whole phone number
				 * like "+310123456" -> "3" > "31" -> "NL" 
				 **/
				if (value[6].compareTo("P") == 0)
					numberToCountryCode.put(value[0], key);
					
				/**
				 * Also update the country name to country code hashtable
				 */
				nameToCountryCode.put(value[5], key);
				/**
				 * Update the country rules hashtable
				 */
				countryRules.put(key, item);
			}
			returnValue = true;
		}
		catch (Exception e) {
			logger.error("Exception : " + e);
		}
		return returnValue;
	}

	/**
	 * Loads specific_format_activation_default properties
	 * If the loading action fails, the switches remain all empty.
	 *
	 * @return boolean TRUE if loading succeeded, FALSE if loading failed.
	 */
	private boolean loadSpecificFormatActivation() {
		if (logger.isDebugEnabled())
			logger.debug("loadSpecificFormatActivation()");

		specificFormatActivation = new Hashtable<Integer, Boolean>();
		
		PropertyResourceBundle propertyResourceBundle = null;
		try {
			// Reads specific_format_activation_default file (mandatory)
			propertyResourceBundle = loader.getPropertyResourceBundle(SPECIFIC_FORMAT_DEFAULT_FILE);
			
			/**
			 * Loops through all the specific_format_activation file entries.
			 */
			for (Enumeration<String> propertiesEnum = propertyResourceBundle.getKeys() ; propertiesEnum.hasMoreElements() ;) {
				String key = propertiesEnum.nextElement();

				String codeStr = null;
				if (key.startsWith("cnp_")) {
					codeStr = key.substring(4);
				}

				/**
				 * If the key is correct
				 */
				if (codeStr != null && codeStr.length() > 0 && codeStr.length() <= MAX_COUNTRY_NUMBER_LENGTH) {

					// The code is parsed as an Integer, so "052" and "52" share the key 52; the
					// lookup uses the parsed form. Only numbers with a primary dialing rule are
					// accepted.
					Integer code = null;
					String countryCode = null;
					try {
						code = Integer.valueOf(codeStr);
						countryCode = getCountryCodeFromNumber(code.toString());
					}
					catch (NumberFormatException nfe) {
					}
					
					if (countryCode != null) {
						String value = propertyResourceBundle.getString(key);
						
						/**
						 * If the value is not empty...
						 */
						if (value.length() > 0) {
							/**
							 * Activates the specification of a specific format of the corresponding number.
							 * "true", "on" and "1" values activate the specific format...
							 */
							if ((value.compareToIgnoreCase("true") == 0) || 
								(value.compareToIgnoreCase("on") == 0) || 
								(value.compareToIgnoreCase("1") == 0)) {
								if (logger.isDebugEnabled()) logger.debug("Activating specific format for " + getCountryName(countryCode));
								specificFormatActivation.put(code, Boolean.TRUE);
							}
							/**
							 * Desactives the specification of a specific format of the corresponding number
							 * "false", "off" and "0" values desactivate the specific format...
							 */
							else if ((value.compareToIgnoreCase("false") == 0) || 
									(value.compareToIgnoreCase("off") == 0) || 
									(value.compareToIgnoreCase("0") == 0)) {
								if (logger.isDebugEnabled()) logger.debug("Desactivating specific format for " + getCountryName(countryCode));
								specificFormatActivation.put(code, Boolean.FALSE);
							}
							else {
								if (logger.isDebugEnabled()) logger.debug("Invalid value for property 'cnp_" + code + "' : " + value);
							}
						}
					}
					else {
						if (logger.isDebugEnabled()) logger.debug("Invalid property 'cnp_" + codeStr + "'");
					}
				}
			}
		}
		catch (Exception e) {
			// Entries put before the exception remain in the table.
			logger.error("Exception : " + e);
			return false;
		}
		return true;
	}
	
	/**
	 * Singleton class
	 **/
	public static synchronized AlcNumberingConfig getInstance() {
		// The first call loads everything using the current loader; a later
		// setNumberingConfigLoader does not reload an existing instance.
		if (instance == null) 
			instance = new AlcNumberingConfig();
		return instance;
		}
 
	/**
	 * Uses the same class lock as getInstance.
	 */
	public static synchronized INumberingConfigLoader getNumberingConfigLoader() {
	    return loader;
	}

	public static synchronized void setNumberingConfigLoader(INumberingConfigLoader loader) {
		AlcNumberingConfig.loader = loader;
	}

	/**
	 *	This method returns the telephone country number from an e164 telephone number.
	 *	It seeks the whole given string from the start offset up to MAX_COUNTRY_NUMBER_LENGTH
	 *	digits further.
	 * 
	 *	@param number country number prefix suffix
	 *	@param startOffset start of the search position.
	 *	@return country number if successfull, <code>null</code> otherwise
	 */
	public String extractCountryNumber(String number, int startOffset) {
		String countryCode = null;
		if (number != null) { 
			int length = startOffset;
			// Tries substrings of 1 to 4 characters from startOffset, shortest first, and returns
			// the first match. For example, "33123456" at offset 0 tries "3" and then "33".
			// Returns null for a null number, an offset at or past the end, or no match.
			while ((countryCode == null) && (length < number.length()) && ((length - startOffset) <= MAX_COUNTRY_NUMBER_LENGTH)) {
				if (numberToCountryCode.get(number.substring(startOffset,length+1)) != null)
					countryCode = number.substring(startOffset,length+1);
				length++;
			}
		}
		return countryCode;
	}

    /**
     * If the parameter is null or has zero length, returns null
     * Otherwise returns the two digit 'Country Code' corresponding to 
     * the full country name in parameter. 
     * Use nameToCountryCode hashtable to get the country code from the country name.
     * 
     * @param name the full country name string
     * @return the 2 digit country code e.g. FR,GB,US,... or null if 
     * the full country name is not found in the hashtable or if the parameter is null. 
     */
    public String getCountryCodeFromName(String name) {
		String code = null;
        if (name != null && name.length() != 0)
        {
            // Exact, case-sensitive match on the country name.
            code = nameToCountryCode.get( name );
        }
        return code;
    }

    /**
     * If the parameter is null or has zero length, returns null
     * Otherwise returns the two digit 'Country Code' corresponding to 
     * the country number string in parameter. 
     * Use numberToCountryCode hashtable to get the country code from a number.
     * 
     * @param number the country number string
     * @return the 2 digit country code e.g. FR,GB,US,... or null if 
     * the country number string is not found in the hashtable or if the parameter is null. 
     */
	public String getCountryCodeFromNumber(String number) {
		String code = null;
		if (number != null && number.length() != 0) {
			code =  numberToCountryCode.get(number);
		}			
		return code;
	}
	
    /** Returns the sorted list of country names.
     */
     
    public String[] getCountryList()
    {
    	// Returns the internal array, not a copy; it is null if the dialing rules failed to load.
    	return countryList;
    }
    /**
     * If the parameter is null or its length is not 2, returns null
     * Otherwise returns the full Country Name corresponding to 
     * the two digit 'Country Code' in parameter. 
     * Use countryRules hashtable to get the full country name.
     * @param code the  2 digit country code e.g. FR,GB,US,... 
     * @return the full country name or null if 
     * the 2 digit country code is not found in the hashtable or if the parameter is null. 
     */
    public String getCountryName(String code) {
		String name = null;
        if (code != null && code.length() == 2)
        {
            AlcCountryRuleItem item = countryRules.get(code);
            if (item != null) name = item.getCountryName();
        }
        return name;
    }	
    
    /**
     * If the parameter is null or its length is not 2, returns null
     * Otherwise returns the country number of the rule item corresponding to
     * the 2 digit country code.
     * @param code the  2 digit country code e.g. FR,GB,US,... 
     * @return the country number
     * or null if 
     * the 2 digit country code is not found in the hashtable or if the parameter is null. 
     */
    public String getCountryNumber(String code) {
		String number = null;
        if (code != null && code.length() == 2)
        {
            AlcCountryRuleItem item = countryRules.get(code);
            if (item != null) number = item.getCountryNumber();
        }
        return number;
    }
    
    /**
     * If the parameter is null or its length is not 2, returns null
     * Otherwise returns the Rule Item corresponding to 
     * the 2 digit country code. 
     * Use countryRules hashtable to get the rule item.
     * 
     * @param code the 2 digit country code e.g. FR,GB,US,...
     * @return the corresponding country Rule Item stored in the 
     * countryRules hashtable, it will return null if the parameter is null or if the get on the
     * countryRules hashtable fails with the parameter as the key 
     */
	public AlcCountryRuleItem getCountryRule(String code) {
		AlcCountryRuleItem item = null;
		// Only codes of exactly two characters are looked up; anything else gives null.
		if (code != null && code.length() == 2) {
			item = countryRules.get(code);
		}
		return item;
	}

	/**
	 * If the parameter is null or has zero length, returns null
	 * Otherwise returns the mask corresponding to 
	 * the country code in parameter. 
	 * Use countryMasks hashtable to get the mask.
	 * 
	 * @param code the country code
	 * @return the corresponding mask stored in the 
	 * countryMasks hashtable, it will return null if the parameter is null or if the get on the
	 * countryMasks hashtable fails with the parameter as the key 
	 */
	public String getDefaultPattern(String code) {
		String mask = null;
		if (code != null && code.length() != 0)
		{
			mask= countryMasks.get(code); 
		}
		return mask;
	}
	
    /**
     * Returns the specific format (number formatting)
     * activation state for the given code
     * 
     * @param codeStr the numeric country code
     * @return boolean TRUE if the specific format for
     * the corresponding code is active.
     */
	public boolean isSpecificFormatActiveForCountry(String codeStr) {
		/**
		 * This the default value for the return variable .
		 * This means that if you don't specify the activation of the
		 * specific format for a given country, it will be activated.
		 */
		boolean returnValue = true;
		
		// A null or non-numeric code, or a country with no entry, returns true, so formatting is
		// active unless explicitly switched off.
		try {
			Integer code = Integer.valueOf(codeStr);
			Boolean specificFormatRetrieved = specificFormatActivation.get(code);
			if (specificFormatRetrieved != null)
				returnValue = specificFormatRetrieved.booleanValue();
		}
		catch (NumberFormatException nfe) {
		}
		return returnValue;
	}

    /**
     * Returns true if the parameter is a 2 digit country code
     * which exists in the setup file.
     * Use countryRules hashtable to contain the country codes.
     * 
     * @param code the 2 digit country code e.g. FR,GB,US,...
     * @return true if the country code is contained in the 
     * countryRules hashtable
     */
      public boolean validCountryCode(String code){
      	// Only codes of exactly two characters can be valid.
      	if (code != null && code.length() == 2)
      	{
            AlcCountryRuleItem item = countryRules.get(code);
            if (item != null) return true;
			else return false;
      	}
      	else
      	return false;
      }
}
