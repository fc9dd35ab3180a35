package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is the numbers formatting extension for Columbia<br>
 */
public class AlcDialable_57 extends AlcDialable {
	
	/**
	 * The operator prefixes are loaded from a property file into a tree structure.
	 * This tree structure allow quite fast operator prefix extraction from
	 * a phone number.<br><br>
	 * 
	 * Key are "OP_0000", "OP_0001", ... until a key is missing<br>
	 * Values are operator prefixes.<br>
	 * 
	 * @see com.cyrero.common.numbering.AlcCNP_57
	 */
	private static final String PREFIX_DIGIT			= "3";
	/**
	 * Must hold the same digit as PREFIX_DIGIT; the first is tested and the second is inserted.
	 */
	private static final char PREFIX_CHAR			= '3';
	private static final String OPERATOR_KEY_PATTERN			= "OP_0000";
	private static final String DEFAULT_OPERATOR_KEY 		= "OP_DEFAULT";

	
	/**
	 * @see Logger
	 */
	static Logger countryLogger = Logger.getLogger(AlcCNP_57.class.getName());
	
	/**
	 * Used when the bundle has no OP_DEFAULT entry or cannot be read.
	 */
	private static String FALLBACK_OPERATOR = "9";
	private static String operatorPrefix = FALLBACK_OPERATOR; // default operator prefix
	/**
	 * Static, so every instance shares this tree; it is filled once when the class loads.
	 */
	private static AlcAreaCodeTree areaCodeTree = new AlcAreaCodeTree();

	static {
		ResourceBundle operatorPrefixes;
		int operatorPrefixesCount = 0;

		// Any failure ends loading without rethrowing. A null loader or bundle leaves the fallback
		// operator and an empty tree. Prefixes inserted before the failure are kept.
		try {
			INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
			if (loader != null)
				operatorPrefixes = loader.getPropertyResourceBundle("a4980cnp_57_default");
			else
				operatorPrefixes = null;
			
			// Retrieve the default operator prefix.
			// The default operator has the key 'OP_DEFAULT' in the properties file.
			try {
				operatorPrefix = operatorPrefixes.getString(DEFAULT_OPERATOR_KEY);
			}
			catch (MissingResourceException mre) {
				operatorPrefix = FALLBACK_OPERATOR;
			}
			
			// Create the operator prefixes tree
			StringBuffer key;
			
			key = new StringBuffer(8);
			key.append(OPERATOR_KEY_PATTERN);
			// The loop normally ends at the first missing key, because getString throws and the
			// outer catch stops it. Keys run from OP_0000 up to OP_9998 at most.
			for (int i = 0 ; i < 9999; i++) {
				String si = Integer.toString(i);
				// The number is right-aligned into the four digits. For example, i = 12 replaces
				// index 5 to 7 of "OP_0000", giving "OP_0012".
				key.replace(7 - si.length(), 7 , si);
				areaCodeTree.insert(operatorPrefixes.getString(key.toString()).trim());
				operatorPrefixesCount++;
			}
		}
		catch (Exception e) {
			if (countryLogger.isDebugEnabled()) {
				countryLogger.debug("AlcCNP_57 : " + e);
				countryLogger.debug("AlcCNP_57 operator prefixes count : " + operatorPrefixesCount);
			}
		}		
	}


	/**
	 * Never returns null; an empty string means no operator prefix matched.
	 */
	public String extractOperatorPrefix(String number) {
		String areaCode = areaCodeTree.extractAreaCode(number);
		if (areaCode != null && areaCode.length() > 0) {
			if (countryLogger.isDebugEnabled()) {
				if (areaCode.compareTo(number) == 0) {
					countryLogger.debug("'" + number + "' is an Colombian operator prefix");
				}
				else {
					countryLogger.debug("'" + number + "' isn't an Colombian operator prefix, but begins with '" + areaCode + "' which is an Colombian operator prefix");
				}
			}
		}
		else {
			areaCode = "";
		}
		return areaCode;
	}
	
	public StringBuffer makeInternationalDialableNumber(StringBuffer number, StringBuffer areaPrefix, StringBuffer subscriber, AlcCountryRuleItem rule) {
		StringBuffer s = new StringBuffer(30);
		// Unlike the base class, the operator prefix goes directly after the international prefix,
		// before the number and the area prefix.
		s.append(rule.getInternatPfx());
		
		/*
		 * Operator prefix that will be added before the number
		 */
		s.append(operatorPrefix);
		
		if (rule.getInternatRule().indexOf('E') != -1)
			s.append(number.toString());
			
		if (rule.getInternatRule().indexOf('F') != -1) {
			AlcNumberingConfig config = AlcNumberingConfig.getInstance();
			String originCountry = config.getCountryCodeFromNumber(number.toString());		
			if (originCountry != null) {
				AlcCountryRuleItem cri = config.getCountryRule(originCountry);
				if (cri != null) {
					String longDistPrefix = cri.getLongDistPrefix();
					if (longDistPrefix.length() > 0 && areaPrefix.toString().compareTo(longDistPrefix) == 0)
						areaPrefix = new StringBuffer(); // ignore area prefix and treat it as if the number was international
				}
			}
			s.append(areaPrefix.toString());
		}
		s.append(subscriber.toString());
		return s;
	}
	
	public StringBuffer makeLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {		
		/*
		 * Creating the buffer by adding areaPrefix and subscriber.
		 */
		StringBuffer s = new StringBuffer(30);
		
		// A number starting with '3' gets the long distance prefix plus "3" in front, so with
		// prefix "0", "3001234567" becomes "033001234567". Any other number gets the long distance
		// prefix plus the operator prefix.
		s.append(prefix);
		s.append(subscriber);
		
		/*
		 * Inserting prefix at the beginning of the bufer.
		 */
		 
		if (s.charAt(0) == PREFIX_CHAR) {
			/*
			 * The number starts with '3'.
			 * Add the long distance prefix followed by '3'
			 */
			s.insert(0, rule.getLongDistPrefix() + PREFIX_DIGIT);
		}
		else {
			/*
			 * Add the default operator prefix.
			 */
			s.insert(0, rule.getLongDistPrefix() + operatorPrefix);
		}
		
		return s;
	}
}
