package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

import java.util.List;

/**
 * This class implements the rules to transform a phone number to and from a canonical phone number.
 */
public final class AlcNumberingRules
{
	static Logger logger = Logger.getLogger(AlcNumberingRules.class.getName()); 

//--------------------------------------------------------
// Static Members
//--------------------------------------------------------
	private static final String separators = " ()-./";
	private static final String specialChars = "*#";
	private static AlcNumberingRules instance = null;
	private static AlcNumberingConfig config = null;
//--------------------------------------------------------
// Constructors
//--------------------------------------------------------

	/**
	 * Forces to get an instance of this class.
	 * This implements the Singleton pattern
	 */
	private AlcNumberingRules()
	{
		if( logger.isDebugEnabled() ) logger.debug( "AlcNumberingRules()" );

		// config is static but set only here, so every method depends on getInstance having run.
		// Later calls never reload it.
		config = AlcNumberingConfig.getInstance();
	}

	/**
	 * Returns the unique instance of this class
	 * @return the instance of AlcNumberingRules
	 */
	public static synchronized AlcNumberingRules getInstance()
	{
		// The singleton is synchronized, so only one instance and one configuration load ever
		// occur.
		if( instance == null )
		{
			instance = new AlcNumberingRules();
		}
		return instance;
	}

//--------------------------------------------------------
// Instance Methods
//--------------------------------------------------------

	/**
	 * Checks the number and returns a String
	 * @param strNumber String : The string to check
	 * @return the string of the number if it is correct, null otherwise
	 */
	private String checkPhoneNumber( String strNumber )
	{
		// Digits, '*' and '#' are kept. Characters from " ()-./" are dropped. Any other character
		// makes the whole result null: "(01) 23-45" gives "012345". Empty input gives "". Null
		// input throws.
		boolean boolFound = true;
		String strResult = "";

		for( int i = 0; i < strNumber.length() && boolFound; i++ )
		{
			if( Character.isDigit(strNumber.charAt(i) ) )
			{
				strResult += strNumber.charAt(i);
			}
			else if( separators.indexOf( strNumber.charAt(i) ) == -1 )
			{
				if( specialChars.indexOf( strNumber.charAt(i) ) == -1 )
				{
					boolFound = false;
				}
				else
				{
					strResult += strNumber.charAt(i);
				}
			}
		}

		if( boolFound == false ) strResult = null;

		if( logger.isDebugEnabled() ) logger.debug( "checkPhoneNumber('" + strNumber + "') returns '" + strResult + "'" );

		return strResult;
	}

	/**
	 * Returns the area code or the national prefix of the number
	 * @param strInternationalNumber String : The string to extract the area code from
	 * @return the area code in the string if found, null otherwise
	 */
	private String extractAreaCodeOrNatPrefix( String strInternationalNumber )
	{
		String strResult = null;
		if( logger.isDebugEnabled() ) logger.debug( "extractAreaCodeOrNatPrefix('" + strInternationalNumber + "')" );
		if( strInternationalNumber == null || strInternationalNumber.length() == 0 ) return strResult;

		int intBeginAreaCode = 0;
		int intEndAreaCode = 0;

		intBeginAreaCode = strInternationalNumber.indexOf( '(' );
		intEndAreaCode = strInternationalNumber.indexOf( ')' );
		// The first '(' must not be at position 0, and at least one character must sit before the
		// first ')': "+33 (1) 2" gives "1", "+33 () 2" gives null.
		if( intBeginAreaCode > 0 && intEndAreaCode > intBeginAreaCode + 1 )
		{
			strResult = strInternationalNumber.substring( intBeginAreaCode + 1, intEndAreaCode );
		}

		return strResult;
	}

	/**
	 * Returns the country number of the number
	 * @param strInternationalNumber String : The string to extract the country number from
	 * @return the country number in the string if found, null otherwise
	 */
	private String extractCountryNumber( String strInternationalNumber )
	{
		String strResult = null;
		String strValueFound = "";
		int intIndice = 1;

		if( logger.isDebugEnabled() ) logger.debug( "extractCountryNumber('" + strInternationalNumber + "')" );
		if(strInternationalNumber == null || strInternationalNumber.length() == 0 || strInternationalNumber.charAt(0) != '+') return strResult;

		while( intIndice < strInternationalNumber.length() &&
			   strInternationalNumber.charAt(intIndice) >= '0' && strInternationalNumber.charAt(intIndice) <= '9' )
		{
			strValueFound += strInternationalNumber.charAt(intIndice++);
		}
		// Digits running to the end give null ("+33"). "+33 (1) 2" gives "33". "+ 33" gives an
		// empty string.
		if( intIndice != strInternationalNumber.length() ) strResult = strValueFound;

		return strResult;
	}

	/**
	 * Returns the extension of the number
	 * @param strInternationalNumber String : The string to extract the extension from
	 * @return the extension in the string if found, null otherwise
	 */
	private String extractExtension( String strInternationalNumber )
	{
		int i = 0;
		if( logger.isDebugEnabled() ) logger.debug( "extractExtension('" + strInternationalNumber + "')" );
		if( strInternationalNumber == null || strInternationalNumber.length() == 0 ) return null;

		// The extension starts after the first ')', or after the first space when there is none.
		i = strInternationalNumber.indexOf( ')' );
		if( i == -1 ) i = strInternationalNumber.indexOf( ' ' );
		if( i != -1 )
		{
			// Advance over the separators
			i++;
			while( i < strInternationalNumber.length() &&
		      	strInternationalNumber.charAt( i ) < '0' && strInternationalNumber.charAt( i ) <= '9' ) i++;

			// At this point we should be at the beginning of the extension
			if( i < strInternationalNumber.length() )
			{
				// Every digit up to the end is kept and other characters are dropped: "+33 (1) 23
				// 45" gives "2345". A trailing ')' gives null.
				String strExtension = "";
				while( i < strInternationalNumber.length() )
				{
					if( strInternationalNumber.charAt( i ) >= '0' && strInternationalNumber.charAt( i ) <= '9' )
					{
						strExtension += strInternationalNumber.charAt( i );
					}
					i++;
				}
				return strExtension;
			}
		}

		return null;
	}

	/**
	 * Formats the number using the specified pattern
	 * @param strCanonicalnNumber String : The string to format
	 * @param strPattern String : The pattern to apply
	 * @return The string formatted if the function is able to find the area code and country number,
	 * the same string otherwise
	 */
	private String formatCanonicalNumber( String strCanonicalnNumber, String strPattern )
	{
		if( logger.isDebugEnabled() )
		{
			logger.debug( "formatCanonicalNumber('" + strCanonicalnNumber + "', '" + strPattern + "')" );
		}

		// Check if the number is a valid canonical number
		if( strCanonicalnNumber.indexOf( ')' ) == -1 || strCanonicalnNumber.indexOf( '(' ) == -1 )
		{
			if( logger.isDebugEnabled() ) logger.debug( "Can't apply pattern to number : '" + strCanonicalnNumber + "'" );

			return strCanonicalnNumber;
		}

		try
		{
			int i = 0, j = 0;
			StringBuilder strbCountryCode = new StringBuilder( 5 );
			StringBuilder strbAreaCode = new StringBuilder( 10 );
			StringBuilder strbNumber = new StringBuilder( 300 );

			//Check the pattern to use :
			// x	: Extension
			// A	: Area Code
			// a	: Area Code if it is different of NationalPrefix
			// C	: Country Code
			j = strCanonicalnNumber.indexOf( ')' ) + 2;
			i = strCanonicalnNumber.indexOf( '(' ) + 1;
			int intDialLength = strCanonicalnNumber.length();

			int intPatternLength;
			if( strPattern == null )
			{
				// There is no default pattern set
				// Use the rules set in the configuration
				String strCountryCode = strCanonicalnNumber.substring( 1, i - 1 ).trim();
				// The default pattern is looked up by the text between '+' and '(' trimmed, "33"
				// for "+33 (1) 2345". With no pattern configured, the number is returned
				// unchanged.
				strPattern = config.getDefaultPattern( strCountryCode );
				if( strPattern == null )
				{
					return strCanonicalnNumber;
				}
			}
			intPatternLength = strPattern.length();


			// We wil locate the country code.
			int intIndice = 1;
			// The country number ends at the first space. A canonical string without one runs past
			// its end, and the catch below returns the input.
			while( strCanonicalnNumber.charAt( intIndice++ ) != ' ' )
			{
				strbCountryCode.append( strCanonicalnNumber.charAt( intIndice-1 ) );
			}
			String strCountryCode = strbCountryCode.toString().trim();
			  
			// We wil locate the area code.
			intIndice = i;
			while( strCanonicalnNumber.charAt( intIndice++ ) != ')' )
			{
				strbAreaCode.append( strCanonicalnNumber.charAt( intIndice-1 ) );
			}
			String strAreaCode = strbAreaCode.toString().trim();

			for( i = 0; i < intPatternLength; i++ )
			{
				switch( strPattern.charAt( i ) )
				{
					case 'x':
						// Move the number as many time we find the extension symbol
						if( j < intDialLength && strCanonicalnNumber.charAt( j ) != ' ' )
						{
							strbNumber.append( strCanonicalnNumber.charAt( j ) );
							j++;
						}
						else
						{
							// Skip the separator
							j++;
						}
						break;

					case 'a':
						// Get the nationalprefix from the country code
						String strCanCountryCode = config.getCountryCodeFromNumber( strCountryCode );
						if( strCanCountryCode != null )
						{
							// 'a' leaves the area code out only when a country is found and its
							// national prefix equals the area code.
							if( strAreaCode.compareTo( config.getCountryRule( strCanCountryCode ).getNationalPrefix() ) != 0 )
							{
								strbNumber.append( strAreaCode );
							}
						}
						else
						{
							strbNumber.append( strAreaCode );
						}
						break;

					case 'A':	// Area Code
						strbNumber.append( strAreaCode );
						break;

					case 'C':	// Country Code
						strbNumber.append( strCountryCode );
						break;

					default:
						// Copy the pattern
						strbNumber.append( strPattern.charAt( i ) );
						break;
				}
			}

			// And copy the rest of the number if needed
			// For Example, if there is no extension symbol in the pattern and
			// there are digits left in the original number.
			if( j < intDialLength )
			{
				// Subscriber characters not consumed by 'x' are appended, so the pattern never
				// drops digits.
				strbNumber.append( strCanonicalnNumber.substring( j, intDialLength ) );
			}

			return strbNumber.toString();
		}
		catch( Exception f_Exe )
		{
			// Any parsing failure keeps the number as given rather than returning null.
			logger.error( "formatCanonicalNumber : Exception = " + f_Exe );
			return strCanonicalnNumber;
		}
	}

	/**
	 * Formats the number using the GSM  pattern
	 * @param strCanonicalnNumber String : The string to format
	 * @return The string formatted if the function is able to find the area code and country number,
	 * the same string otherwise
	 */
	private String formatToGSMCanonicalNumber( String strCanonicalnNumber )
	{
		if( logger.isDebugEnabled() )
		{
			logger.debug( "formatToGSMCanonicalNumber('" + strCanonicalnNumber + "'" );
		}

		// Check if the number is a valid canonical number
		if( strCanonicalnNumber.indexOf( ')' ) == -1 || strCanonicalnNumber.indexOf( '(' ) == -1 )
		{
			if( logger.isDebugEnabled() ) logger.debug( "Can't apply pattern to number : '" + strCanonicalnNumber + "'" );

			return strCanonicalnNumber;
		}

		try
		{
			int i = 0;
			StringBuilder strbCountryCode = new StringBuilder( 5 );
			StringBuilder strbAreaCode = new StringBuilder( 10 );

			// Position of the subscriber number, after ") "
			int intLevelIndent = strCanonicalnNumber.indexOf( ')' ) + 2;
			i = strCanonicalnNumber.indexOf( '(' ) + 1;
			int intDialLength = strCanonicalnNumber.length();

			// We will locate the country code.
			int intIndice = 1;
			while( strCanonicalnNumber.charAt( intIndice ) != ' ' )
			{
				strbCountryCode.append( strCanonicalnNumber.charAt( intIndice++ ) );
			}

			// We will locate the area code.
			intIndice = i;
			while( strCanonicalnNumber.charAt( intIndice ) != ')' )
			{
				strbAreaCode.append( strCanonicalnNumber.charAt( intIndice++ ) );
			}

			// The area code is dropped when it is the long distance prefix of the country
			AlcNumberingConfig configuration = AlcNumberingConfig.getInstance();
			AlcCountryRuleItem ruleItem = configuration.getCountryRule( configuration.getCountryCodeFromNumber( strbCountryCode.toString() ) );
			String strAreaCodeTemp = "";

			// The area code is left out when it equals the country's long-distance prefix. The
			// subscriber part is copied as is from two characters after ')'. If the long-distance
			// prefix were "0", "+33 (0) 2345" would give "+332345", and "+33 (1) 2345" would give
			// "+3312345".
			if( ruleItem.getLongDistPrefix().compareTo( strbAreaCode.toString() ) != 0 )
			{
				strAreaCodeTemp = strbAreaCode.toString();
			}
			return "+" + strbCountryCode.toString() + strAreaCodeTemp + strCanonicalnNumber.substring( intLevelIndent, intDialLength );
		}
		catch( Exception f_Exe )
		{
			logger.error( "formatCanonicalNumber : Exception = " + f_Exe );
			return strCanonicalnNumber;
		}
	}

	/**
	 * Generate a default canonical number.
	 * This is used if there is no canonical phone number pattern or cnp extension for the country code defined.
	 * @param strNumber String : The string to translate in canonical phone number
	 * @param strCountryCode : The country code to use
	 * @param strNatPrefix : The national prefix to use
	 * @return The string canonical formatted
	 */
	private String generateDefaultCanonicalNumber( String strNumber, String strCountryCode, String strNatPrefix )
	{
		String strReturn = null;
		if( logger.isDebugEnabled() )
		{
			logger.debug( "generateDefaultCanonicalNumber('" + strNumber + "', '" + strCountryCode + "', '" + strNatPrefix + "')" );
		}

		// A null number, a null country code or a country the configuration rejects gives null.
		if( strNumber != null && strCountryCode != null && config.validCountryCode( strCountryCode ) )
		{
			AlcCountryRuleItem ruleItem = config.getCountryRule( strCountryCode );
			String strCountryNumber = config.getCountryNumber( strCountryCode );
			String strLongDistPrefix = ruleItem.getLongDistPrefix();

			// Without 'F' in the long-distance rule, the national prefix argument is ignored.
			if( ruleItem.getLongDistRule().indexOf( 'F' ) == -1 )
			{
				// We are sure that there is no NAT prefix
				// Don't check the strNatPrefix.
				strNatPrefix = null;
			}

			// Start by removing the long distance prefix and national prefix in the number and in the NAT prefix
			if( strLongDistPrefix != null && strLongDistPrefix.length() != 0 )
			{
				// Prefixes are stripped from both the number and the national prefix. With
				// long-distance "0", number "0123456" and national prefix "01": the number becomes
				// "23456", the prefix "1", and the result is "+CC (1) 23456".
				if( strNumber.startsWith( strLongDistPrefix ) ) strNumber = strNumber.substring( strLongDistPrefix.length() );
				if( strNatPrefix != null && strNatPrefix.length() != 0 && strNatPrefix.startsWith( strLongDistPrefix ) )
				{
					strNatPrefix = strNatPrefix.substring( strLongDistPrefix.length() );
				}
			}
			if( strNatPrefix != null && strNatPrefix.length() != 0 )
			{
				if( strNumber.startsWith( strNatPrefix ) ) strNumber = strNumber.substring( strNatPrefix.length() );

				// Use the NAT prefix as long distance prefix
				strLongDistPrefix = strNatPrefix;
			}
			else if( strLongDistPrefix == null || strLongDistPrefix.length() == 0 )
			{
				// strNatPrefix is null or empty here, so the result takes the form without
				// parentheses.
				strLongDistPrefix = strNatPrefix;
			}

			if( strLongDistPrefix != null && strLongDistPrefix.length() != 0 )
			{
				strReturn = "+" + strCountryNumber + " (" + strLongDistPrefix + ") " + strNumber;
			}
			else
			{
				strReturn = "+" + strCountryNumber + " " + strNumber;
			}
		}

		if( logger.isDebugEnabled() )
		{
			logger.debug( "generateDefaultCanonicalNumber result : '" + strReturn + "'" );
		}

		return strReturn;
	}

	/**
	 * Checks if the number starts with the external prefix followed by the long distance prefix
	 * @param strNumber String : The number to check
	 * @param myAlcDialRulesItem AlcDialRulesItem : The current rules for the call
	 * @return true if the number starts with both prefixes
	 */
	private boolean hasExtPrefixAndLongDistPrefix( String strNumber, AlcDialRulesItem myAlcDialRulesItem )
	{
		AlcCountryRuleItem ruleItem = config.getCountryRule( myAlcDialRulesItem.getCountryId() );
		return strNumber.startsWith( myAlcDialRulesItem.getExtPrefix() + ruleItem.getLongDistPrefix() );
	}

	/**
	 * Checks if the number is at least as long as a local number and is not an exception number
	 * @param myAlcDialRulesItem AlcDialRulesItem : The current rules for the call
	 * @param strNumber String : The number to check
	 * @return true if the number has the length of a local number
	 */
	private boolean isLocalLengthNumber( AlcDialRulesItem myAlcDialRulesItem, String strNumber )
	{
		// Null rules give false rather than throwing. An exception number never counts as local
		// length.
		return myAlcDialRulesItem != null && strNumber.length() >= myAlcDialRulesItem.getLocalNbLength()
			&& !myAlcDialRulesItem.isExceptionNumber( strNumber );
	}

	/**
	 * Makes the dialable number of a canonical phone number
	 * @param myAlcDialRulesItem AlcDialRulesItem : The current rules for the call
	 * @param strCanonicalNumber String : The canonical number
	 * @return the dialable number, the number itself if it is not canonical or if no rules are defined
	 * for the country, null if no subscriber number is found
	 */
	private String makeDialableNumber( AlcDialRulesItem myAlcDialRulesItem, String strCanonicalNumber )
	{
		String strCountryCode = myAlcDialRulesItem.getCountryId();
		List areaCodesList = myAlcDialRulesItem.getAreaCodesList();
		if( logger.isDebugEnabled() )
		{
			logger.debug( "makeDialableNumber('" + strCountryCode + "', '" + areaCodesList + "', '" + strCanonicalNumber + "')" );
		}

		StringBuffer strbResult = new StringBuffer( 30 );
		AlcCountryRuleItem ruleItem = config.getCountryRule( strCountryCode );
		// A country without rules gets the number back unchanged.
		if( ruleItem == null )
		{
			if( logger.isDebugEnabled() )
			{
				logger.debug( "AlcNumberingRules:makePhoneNumber no rules defined for this country : " + strCountryCode );
			}
			return strCanonicalNumber;
		}

		StringBuffer strbCountryNumber = new StringBuffer( 5 );
		StringBuffer strbAreaCode = new StringBuffer( 5 );
		StringBuffer strbNumber = new StringBuffer( 20 );
		int intLength = strCanonicalNumber.length();

		// Numbers not starting with '+' or a space are returned as given.
		if( strCanonicalNumber.charAt( 0 ) != '+' && strCanonicalNumber.charAt( 0 ) != ' ' )
		{
			return strbResult.append( strCanonicalNumber ).toString();
		}

		// Skip to the country number
		int intIndice = 1;
		while( !Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) && intIndice < 30 && intIndice < intLength )
		{
			intIndice++;
		}

		// Get the country number
		boolean boolEnd = false;
		for( ; !boolEnd && intIndice < 30 && intIndice < intLength; intIndice++ )
		{
			if( !Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) )
			{
				boolEnd = true;
			}
			else
			{
				strbCountryNumber.append( strCanonicalNumber.charAt( intIndice ) );
			}
		}

		// Skip the separators
		boolEnd = false;
		while( !boolEnd && intIndice < 30 && intIndice < intLength )
		{
			if( Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) )
			{
				boolEnd = true;
			}
			else
			{
				intIndice++;
			}
		}

		// The area code is read only when both parentheses are present. Otherwise every digit
		// after the country number is the subscriber number.
		if( strCanonicalNumber.indexOf( '(' ) != -1 && strCanonicalNumber.indexOf( ')' ) != -1 )
		{
			// Get the area code or national prefix
			boolEnd = false;
			while( !boolEnd && intIndice < 30 && intIndice < intLength )
			{
				if( Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) )
				{
					strbAreaCode.append( strCanonicalNumber.charAt( intIndice ) );
					intIndice++;
				}
				else
				{
					boolEnd = true;
				}
			}

			// Skip the separators
			boolEnd = false;
			while( !boolEnd && intIndice < 30 && intIndice < intLength )
			{
				if( Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) )
				{
					boolEnd = true;
				}
				else
				{
					intIndice++;
				}
			}
		}

		// Get the subscriber number
		for( ; intIndice < 30 && intIndice < intLength; intIndice++ )
		{
			// Non-digits in the subscriber part are skipped: "+33 (1) 23 45 67" gives country
			// "33", area "1" and number "234567".
			if( Character.isDigit( strCanonicalNumber.charAt( intIndice ) ) )
			{
				strbNumber.append( strCanonicalNumber.charAt( intIndice ) );
			}
		}

		if( logger.isDebugEnabled() )
		{
			logger.debug( "Country : '" + strbCountryNumber + "', Area/Nat Pfx : '" + strbAreaCode + "', Number : '" + strbNumber + "'" );
		}

		// The dialable is chosen by the caller's country number even when the call is
		// international.
		AlcDialable pAlcDialable = AlcDialableManager.getInstance().getDialable( ruleItem.getCountryNumber() );
		// Every scan stops at index 30, so a canonical string of more than 30 characters, or one
		// without subscriber digits, gives null.
		if( intIndice < 30 && strbNumber.length() != 0 )
		{
			StringBuffer strbDialable;
			// A different country number means international dialing. An area code outside the
			// rules' list means long distance. Anything else is local.
			if( ruleItem.getCountryNumber().compareTo( strbCountryNumber.toString() ) != 0 )
			{
				if( logger.isDebugEnabled() ) logger.debug( "AlcNumberingRules : makePhoneNumber International" );
				strbDialable = pAlcDialable.makeInternationalDialableNumber( strbCountryNumber, strbAreaCode, strbNumber, ruleItem );
			}
			else if( !areaCodesList.contains( strbAreaCode.toString() ) )
			{
				if( logger.isDebugEnabled() ) logger.debug( "AlcNumberingRules : makePhoneNumber Long Distance" );
				strbDialable = pAlcDialable.makeLongDistDialableNumber( strbAreaCode, strbNumber, ruleItem, myAlcDialRulesItem );
			}
			else
			{
				if( logger.isDebugEnabled() ) logger.debug( "AlcNumberingRules : makePhoneNumber locale" );
				strbDialable = pAlcDialable.makeLocalDialableNumber( strbAreaCode, strbNumber, ruleItem, myAlcDialRulesItem );
			}
			return strbDialable.toString();
		}
		return null;
	}

	/**
	 * Normalizes a number beginning with '+' (or a space) to the form +CountryNumber (AreaCode) Number
	 * @param strNumber String : The number to normalize
	 * @return the normalized number, the trimmed number if it can't be normalized
	 */
	private String normalizeInternationalNumber( String strNumber )
	{
		int intIndice = 1;
		// A leading space is read as '+'. It must be replaced before trim(), which would otherwise
		// remove it. An empty string throws at charAt(0).
		String strResult = ( strNumber.charAt( 0 ) == ' ' ? "+" + strNumber.substring( 1 ) : strNumber.intern() ).trim();
		int intLength = strResult.length();
		// The number is rebuilt only when country digits, an area code and more digits all follow
		// '+'. "+33 1234" comes back unchanged. "+33-1-23 45 67" becomes "+33 (1) 234567".
		if( intLength > 1 && strResult.charAt( 0 ) == '+' )
		{
			StringBuffer strbResult = new StringBuffer( 30 );
			strbResult.insert( 0, '+' );
			int intPos = 1;

			// Copy the country number
			for( ; intIndice < intLength && Character.isDigit( strResult.charAt( intIndice ) ); intIndice++ )
			{
				strbResult.insert( intPos, strResult.charAt( intIndice ) );
				intPos++;
			}
			if( intIndice < intLength )
			{
				// Skip the separators
				for( ; intIndice < intLength && !Character.isDigit( strResult.charAt( intIndice ) ); intIndice++ ) {}
				if( intIndice < intLength )
				{
					strbResult.insert( intPos, ' ' );
					strbResult.insert( intPos + 1, '(' );
					intPos += 2;

					// Copy the area code
					for( ; intIndice < intLength && Character.isDigit( strResult.charAt( intIndice ) ); intIndice++ )
					{
						strbResult.insert( intPos, strResult.charAt( intIndice ) );
						intPos++;
					}
					if( intIndice < intLength )
					{
						// Skip the separators
						for( ; intIndice < intLength && !Character.isDigit( strResult.charAt( intIndice ) ); intIndice++ ) {}
						if( intIndice < intLength )
						{
							strbResult.insert( intPos, ')' );
							strbResult.insert( intPos + 1, ' ' );
							if( logger.isDebugEnabled() )
							{
								logger.debug( "ValidNumber CountryCode + AreaCode : " + strbResult.toString() );
							}

							// Copy the rest of the number without the spaces
							for( ; intIndice < strResult.length(); intIndice++ )
							{
								// Only spaces are dropped from the subscriber part. Other
								// separators such as '-' are kept.
								if( strResult.charAt( intIndice ) != ' ' )
								{
									strbResult.append( strResult.charAt( intIndice ) );
								}
							}
							strResult = strbResult.toString();
						}
					}
				}
			}
		}

		if( logger.isDebugEnabled() )
		{
			logger.debug( "validNumber before : " + strNumber + ", after : " + strResult );
		}
		return strResult;
	}

//--------------------------------------------------------
// Class Methods
//--------------------------------------------------------

	/**
	 * Returns the name of the Country Code
	 * @param strNumber String : The string to find the country code from
	 * @return the name of the Country Code
	 */
	public String getCountryCode( String strNumber )
	{
		return config.getCountryCodeFromName( strNumber );
	}

	/**
	 * Returns the list of all countries available
	 * @return an array of String with all countries
	 */
	public String[] getCountryList()
	{
		return config.getCountryList();
	}

	/**
	 * Returns the name of the Country Code
	 * @param strNumber String : The string to find the country name from
	 * @return the name of the Country Code
	 */
	public String getCountryName( String strNumber )
	{
		return config.getCountryName( strNumber );
	}

	/**
	 * Builds the calling line identification of a phone number, using the rules in AlcDialRulesItem
   * and its canonical phone number (+CountryCode (AreaCode) xxxxx)
	 * @param myAlcDialRulesItem myAlcDialRulesItem : The rules to use to make the canonical number
	 * @param strNumber String : The string to format
	 * @return The clid if the function is able to find the country number and subscriber number, null otherwise
 * @throws java.lang.IllegalArgumentException
	 */
	public AlcClid makeClid( AlcDialRulesItem myAlcDialRulesItem, String strNumber )
		throws IllegalArgumentException
	{
		AlcClid clid = null;

		if( myAlcDialRulesItem == null )
		{
			throw new IllegalArgumentException("'myAlcDialRulesItem' parameter can not be null" );
		}
		if( strNumber == null )
		{
			throw new IllegalArgumentException("'strPhoneNumber' parameter can not be null" );
		}
		if( strNumber.length() == 0 )
		{
			throw new IllegalArgumentException("'strPhoneNumber' parameter can not be empty" );
		}
		if( logger.isDebugEnabled() ) logger.debug( "makeClid with : " + strNumber );

		String pstrCanonicalNumber = makeCanonicalNumber( myAlcDialRulesItem, strNumber, null );
		if( pstrCanonicalNumber != null )
		{
			// A result without '+' is kept as a PRIVATE identification, unchanged.
			if( pstrCanonicalNumber.charAt(0) != '+' )
			{
				// This is not in canonical format (Internal Number ?)
				clid = new AlcClid( pstrCanonicalNumber, AlcEnumOrigin.PRIVATE );
			}
			else
			{
				// Take each component of the canonical format
				String strCountryCode  = extractCountryNumber( pstrCanonicalNumber );
				String strAreaCodeOrNatPrefix = extractAreaCodeOrNatPrefix( pstrCanonicalNumber );
				String myStrSubscriberNumber  = extractExtension( pstrCanonicalNumber );
				// Missing country number or subscriber digits leave clid null.
				if( strCountryCode != null && myStrSubscriberNumber != null )
				{
					// Both the country number and the subscriber number were found
					String strClid = "";
					AlcEnumOrigin Origin;
					String strLocalCountryCode = config.getCountryNumber( myAlcDialRulesItem.getCountryId() );
					AlcCountryRuleItem countryItem = config.getCountryRule( myAlcDialRulesItem.getCountryId() );
					String strLongDistPrefix = countryItem.getLongDistPrefix();
					// Same country: no area code, or an area code equal to the long-distance
					// prefix, is NATIONAL with the subscriber number only. Another area code is
					// NATIONAL with that code in front. The caller's own area code is PUBLIC.
					if( strLocalCountryCode.compareTo( strCountryCode ) == 0 )
					{	// same country code, we have the choice, local or national
						if( strAreaCodeOrNatPrefix == null )
						{
							Origin = AlcEnumOrigin.NATIONAL;
						}
						else
						{
							if( strAreaCodeOrNatPrefix.compareTo(strLongDistPrefix) == 0 )
							{
								Origin = AlcEnumOrigin.NATIONAL;
							}
							else
							{
								if( strAreaCodeOrNatPrefix.compareTo(myAlcDialRulesItem.getAreaCode()) != 0 )
								{
									strClid += strAreaCodeOrNatPrefix;
									Origin = AlcEnumOrigin.NATIONAL;
								}
								else
								{
									Origin = AlcEnumOrigin.PUBLIC;
								}
							}
						}
						// recall that myStrSubscriberNumber is the extension
						strClid += myStrSubscriberNumber;
					}
					else
					{	// not the same country code : the number is a perfect international number
						// The long-distance prefix compared here is the caller's country's, not
						// the dialed one. With caller area and prefix rules aside, "+33 (1) 2345"
						// from abroad gives "3312345".
						Origin = AlcEnumOrigin.INTERNATIONAL;
						if( strAreaCodeOrNatPrefix != null )
						{
							if( (strLongDistPrefix != null) && (strLongDistPrefix.length() > 0) )
							{
								if( strAreaCodeOrNatPrefix.compareTo(strLongDistPrefix) != 0 )
								{
									strClid = strCountryCode + strAreaCodeOrNatPrefix;
								}
								else
								{
									strClid = strCountryCode;
								}
							}
							else
							{
								// No long distance prefix : keep the area code
								strClid = strCountryCode + strAreaCodeOrNatPrefix;
							}
						}
						else
						{
							strClid = strCountryCode;
						}
						// add the number which is the Subscriber Number
						strClid += myStrSubscriberNumber;
					}
					clid = new AlcClid( strClid, Origin );
				}
			}
		}
		return clid;
	}

	/**
	 * Formats a phone number, using the rules in myAlcDialRulesItem to a GSM canonical phone number
	 * @param myAlcDialRulesItem myAlcDialRulesItem : The infos to use to make the canonical number
	 * @param strNumber String : The string to format
	 * @param ClearNatPrefix boolean : true to remove the external prefix from the number
	 * @return The string canonical formated if the function is able to find the area code and country number, null otherwise
 * @throws java.lang.IllegalArgumentException
	 */
	public String makeGSMCanonicalNumber( AlcDialRulesItem myAlcDialRulesItem, String strNumber, boolean ClearNatPrefix )
		throws IllegalArgumentException
	{
		String strCanonicalNumber = makeCanonicalNumber( myAlcDialRulesItem, strNumber, null, ClearNatPrefix );
		if( strCanonicalNumber != null && strCanonicalNumber.charAt(0) == '+' )
		{
			strCanonicalNumber = formatToGSMCanonicalNumber( strCanonicalNumber );
		}
		return strCanonicalNumber;
	}

	/**
	 * Adjusts the phone number string using the parameters
   * The number can be a long distance, local or international number.
	 * @param myAlcDialRulesItem AlcDialRulesItem : The current rules for the call
	 * @param strPhoneNumber String : The phone number to adjust
	 * @return The string formatted
   * @throws IllegalArgumentException is thrown is parameters are not filled
	 */
	public String makePhoneNumber( AlcDialRulesItem myAlcDialRulesItem, String strPhoneNumber )
		throws IllegalArgumentException
	{
		String strTempNumber = null, strExtPrefix;
		boolean hasPrefix = false, isContainSpecialCharacter = false;

		if( myAlcDialRulesItem == null )
		{
			throw new IllegalArgumentException("'myAlcDialRulesItem' parameter can not be null" );
		}
		if( strPhoneNumber == null )
		{
			throw new IllegalArgumentException("'strPhoneNumber' parameter can not be null" );
		}
		if( strPhoneNumber.length() == 0 )
		{
			throw new IllegalArgumentException("'strPhoneNumber' parameter can not be empty" );
		}
		if( logger.isDebugEnabled() )
		{
			logger.debug( "makePhoneNumber with : " + strPhoneNumber );
		}

		// check the prefix external or the combination between the prefix external + long distance prefix

		strExtPrefix = myAlcDialRulesItem.getExtPrefix();

		if( strExtPrefix.length() != 0 )
		{
			// This is set only when an external prefix exists, and it is recomputed from the
			// canonical form further down.
			if( strPhoneNumber.startsWith( strExtPrefix ) || strPhoneNumber.startsWith( "+" ) )
			{
				hasPrefix = true;
			}
		}
		try
		{
			// With no external prefix configured, a number not starting with '+' is only cleaned
			// by checkPhoneNumber, with no dial-rule analysis, and may come back null.
			if( strExtPrefix.length() == 0 )
			{
				// There is no external line prefix defined for the country
				strPhoneNumber = strPhoneNumber.trim();

				if( !strPhoneNumber.startsWith("+") )
				{
					// This is not a canonical phone number
					return checkPhoneNumber( strPhoneNumber );
				}
			}

			// A number containing special characters is not modified by the library.
			if(strPhoneNumber.charAt(0) != '+')
			{
				// Check if we have any special character in the number.
				// This phone number will not be taken into account by the
				// numbering analyser

				isContainSpecialCharacter = false;
				// The scan stops at the first '*' or '#'. A number starting with '+' is never
				// scanned, so it always takes the canonical path.
				for( int intCount = 0; intCount < strPhoneNumber.length(); intCount++ )
				{
					if( specialChars.indexOf( strPhoneNumber.charAt( intCount ) ) != -1 )
					{
						isContainSpecialCharacter = true;
					}
					else
					{
						isContainSpecialCharacter = false;
					}

					if( isContainSpecialCharacter ) break;
				}
			}

			if( logger.isDebugEnabled() )
			{
				logger.debug( "containsSpecialCharacter : " + isContainSpecialCharacter );
			}

			if( !isContainSpecialCharacter )
			{
				String strTempNumber2 = makeCanonicalNumber( myAlcDialRulesItem, strPhoneNumber, null, false );


				if( strTempNumber2 != null )
				{
					hasPrefix = strTempNumber2.startsWith("+");
					strTempNumber = makeDialableNumber( myAlcDialRulesItem, strTempNumber2 );
				}
			}
			else
			{
				// With a special character present, the number is not analysed: digits, '*' and
				// '#' are kept, or null is returned if other characters appear.
				strTempNumber = checkPhoneNumber( strPhoneNumber );
			}
		
			if( strTempNumber != null )
			{
				// A local-length number always gets the external prefix. Any other number gets it
				// only when a prefix was seen and the number does not already begin with the
				// external prefix followed by the long-distance prefix.
				if( isLocalLengthNumber( myAlcDialRulesItem, strTempNumber ) ) 
				{
					strTempNumber = myAlcDialRulesItem.getExtPrefix() + strTempNumber; 
				}
				else if( hasPrefix == true && hasExtPrefixAndLongDistPrefix( strTempNumber, myAlcDialRulesItem ) == false)
				{
					// Need to keep the prefix on the returned number
					strTempNumber = myAlcDialRulesItem.getExtPrefix() + strTempNumber;
				}
			}
		}
		catch( IndexOutOfBoundsException f_Exe )
		{
			// Index and null failures give null. IllegalArgumentException from makeCanonicalNumber
			// is not caught.
			logger.error( "Internal error : " + f_Exe + " - DialRules = '" + myAlcDialRulesItem + "',  PhoneNumber = '" + strPhoneNumber + "'", f_Exe );
			strTempNumber = null;
		}
		catch( NullPointerException f_Exe )
		{
			logger.error( "Internal error : " + f_Exe + " - DialRules = '" + myAlcDialRulesItem + "',  PhoneNumber = '" + strPhoneNumber + "'", f_Exe );
			strTempNumber = null;
		}

		return strTempNumber;
	}

//-----------------------------------------------------------------------------
//  Method               : makeCanonicalNumber
//-----------------------------------------------------------------------------
	/**
	 * Returns the canonical number of the string given in the parameter
	 */
	public String makeCanonicalNumber( AlcDialRulesItem myAlcDialRulesItem, String strPhoneNumber, String strPattern )
		throws IllegalArgumentException
	{
		return makeCanonicalNumber( myAlcDialRulesItem, strPhoneNumber, strPattern, false );
	}

	/**
	 * This is the main method which transforms a phone number in a canonical format.
   * strPhoneNumber is analysed according to the values of myAlcDialRulesItem and
   * the numbering configuration.
   * <p>
   * In canonical format, there is a separator between the last digit of
   * the countryCode and the first digit of the number.
   * For instance, the canonical format is +countryCode (areaCode) number
   * <p>
	 * +32 (41) xxxxxx<BR>
   * <pre>
   * CanonicalNb::= + CountryCode + SEPARATOR + LocalDialedNb
   * LocalDialedNb::= NatFormat|NatPrefix + SEPARATOR + LocalNb
   * LocalNb ::= Digit+
   * SEPARATOR ::= ' '
   * Digit::= ['0'..'9']
   * NatPrefix ::= ( NatFormat )
   * NatFormat ::= Digit+
   * CountryCode ::= Digit+
   * </pre>
	 * @exception IllegalArgumentException is thrown if one parameter is null or empty,
	 * or if the number contains illegal characters
	 * @return  the  canonical number, the number itself if it needs no translation,
   * <code>null</code> on error
	 */
	public String makeCanonicalNumber( AlcDialRulesItem myAlcDialRulesItem, String strPhoneNumber, String strPattern,
	                                   boolean ClearNatPrefix )
		throws IllegalArgumentException
	{
		if( myAlcDialRulesItem == null )
		{
			throw new IllegalArgumentException( "'myAlcDialRulesItem' parameter can not be null" );
		}
		if( strPhoneNumber == null )
		{
			throw new IllegalArgumentException( "'strPhoneNumber' parameter can not be null" );
		}
		if( strPhoneNumber.length() == 0 )
		{
			throw new IllegalArgumentException( "'strPhoneNumber' parameter can not be empty" );
		}
		if( logger.isDebugEnabled() )
		{
			logger.debug( "MakeCanonicalNumber with : " + strPhoneNumber );
		}

		String strAreCode = null;
		String strTemp = null;
		String strCountryCode = null;
		String strCheckNumber = strPhoneNumber;
		AlcDialRulesItem myAlcDialRulesItem2 = myAlcDialRulesItem; 
		StringBuffer strbTemp = null;

		boolean ProperNumber = false;
		boolean ExternalNumber = false;

		try
		{
			if( ClearNatPrefix )
			{
				// Clearing the prefix needs an external prefix. Without one the method returns
				// null at once.
				if( myAlcDialRulesItem.getExtPrefix() == null || myAlcDialRulesItem.getExtPrefix().length() <= 0 ) return null;
				if( strPhoneNumber.startsWith( myAlcDialRulesItem.getExtPrefix() ) )
				{
					strPhoneNumber = strPhoneNumber.substring( myAlcDialRulesItem.getExtPrefix().length() );
					// A number dialed through the external prefix is always translated, whatever
					// its length.
					ExternalNumber = true;
				}
			}

			// The number is normalized first so the area code can be read from its parentheses.
			strTemp = normalizeInternationalNumber( strPhoneNumber );

			// get area code or national prefix
			strAreCode = extractAreaCodeOrNatPrefix( strTemp );

			switch(strTemp.charAt(0))
			{
				case '+':
				{
          // It looks like the number is in canonical format (or at least tries to)
          // We just need to check that the countryCode is known
					String strCountryNumber = extractCountryNumber( strTemp );
					// With no separator after the country digits ("+33123456"),
					// extractCountryNumber returns null and the configuration has to split the
					// country number off the digits. A number it extracts but cannot map is passed
					// back to the configuration to be reduced.
					if( strCountryNumber == null ) strCountryNumber = config.extractCountryNumber( strTemp.substring(1), 0 );
          else if( config.getCountryCodeFromNumber( strCountryNumber ) == null )
          {
						strCountryNumber = config.extractCountryNumber( strCountryNumber, 0 );
          }
					strCountryCode = config.getCountryCodeFromNumber( strCountryNumber );
					if( strCountryCode != null )
					{
						// Keep the digits following the country number
						String strLocalNumber = "";
						// Every digit after '+' and the country number is kept, area code
						// included: "+33 (1) 2345" gives "12345".
						int intLocalNumberPos = strCountryNumber.length() + 1;
						ProperNumber = true;
						for( int intIndice = intLocalNumberPos; intIndice < strTemp.length(); intIndice++ )
						{
							if( Character.isDigit( strTemp.charAt( intIndice ) ) )
							{
								strLocalNumber = strLocalNumber + strTemp.charAt( intIndice );
							}
						}
						// Note that CountryID and CountryCode are different
						myAlcDialRulesItem2 = new AlcDialRulesItem( strCountryCode, "", 0, "", 0,"");
						AlcCountryRuleItem pAlcCountryRuleItem = config.getCountryRule( strCountryCode );
						// Rebuilds the national long-distance form of the number with the dialable
						// of that country, so the canonical step below sees it as a domestic
						// number of that country.
						strCheckNumber = AlcDialableManager.getInstance().getDialable( strCountryNumber )
							.makeLongDistDialableNumber( new StringBuffer(), new StringBuffer( strLocalNumber ), pAlcCountryRuleItem, myAlcDialRulesItem2 )
							.toString();
					}
					else
					{
						if( logger.isDebugEnabled() )
						{
							logger.debug( "No country code found for country number '" + strCountryNumber + "'" );
						}
					}
					// A number given with its country number is always translated
					ExternalNumber = true;
					break;
				}
				default:
				{
					// Check that the phone number contains only legal characters
					// If not throw an exception
					boolean bStop = true;
					strbTemp = new StringBuffer( 30 );
					// Everything from the first '|' onward is left out of both the character check
					// and the digits kept, so "0123|45" is checked and translated as "0123".
					int intLocalNumberPos = strTemp.indexOf( '|' );
					if( intLocalNumberPos == -1 ) intLocalNumberPos = strTemp.length();
					for( int i = 0; i < intLocalNumberPos && bStop == true; i++ )
					{
						if( Character.isDigit( strTemp.charAt(i)) == true )
						{
							strbTemp.append( strTemp.charAt(i) );
						}
						else if( separators.indexOf(strTemp.charAt(i)) == -1 )
						{
							bStop = false;
						}
					}

					if( bStop == false )
					{
						if( logger.isDebugEnabled() )
						{
							logger.debug( "MakeCanonical : wrong character in number : " + strTemp );
						}
						// This exception is not one of the two caught below, so it reaches the
						// caller; makePhoneNumber does not catch it either.
						throw new IllegalArgumentException( "'strPhoneNumber' parameter is not a phone number" );
					}


					strCountryCode = myAlcDialRulesItem.getCountryId();
					strCheckNumber = strbTemp.toString();
					AlcCountryRuleItem pAlcCountryRuleItem = config.getCountryRule( strCountryCode );
					String strIntPrefix = pAlcCountryRuleItem.getInternatPfx();
					// The raw string is tested here, separators and all, not the cleaned digits.
					// Shorter numbers and exception numbers keep ProperNumber false.
					if( isLocalLengthNumber( myAlcDialRulesItem, strPhoneNumber ) )
					{
						if( strPhoneNumber.startsWith( strIntPrefix ) )
						{
							// This is an international number
							int	 intIntPrefix= strIntPrefix.length();
							AlcDialable pAlcDialable = AlcDialableManager.getInstance().getDialable( config.getCountryNumber(myAlcDialRulesItem.getCountryId())); 
							// An operator prefix may sit between the international prefix and the
							// country number. With digits "0033123456", international prefix "00"
							// and no operator prefix, the country number is read from position 2
							// and "123456" follows it.
							String strOperatorPrefix = pAlcDialable.extractOperatorPrefix( strbTemp.substring( intIntPrefix ) );
							int intCountryNumberPos = intIntPrefix + strOperatorPrefix.length();
							String strCountryNumber = config.extractCountryNumber( strbTemp.toString(), intCountryNumberPos );
							String strIntCountryCode = config.getCountryCodeFromNumber( strCountryNumber );

							if( strIntCountryCode != null )
							{
								if( logger.isDebugEnabled() )
								{
									logger.debug( "International number detected : '" + strbTemp +
													  "' with CountryCode '" + strIntCountryCode + "'" );
								}

								String strLongDistPrefix = config.getCountryRule( strIntCountryCode ).getLongDistPrefix();
								// Dialing your own country through the international prefix keeps
								// the operator prefix. Any other country drops it.
								if( myAlcDialRulesItem.getCountryId().compareTo( strIntCountryCode ) == 0 )
								{
									// Same country : keep the operator prefix
									strCheckNumber = strLongDistPrefix + strOperatorPrefix
										+ strbTemp.substring( intCountryNumberPos + strCountryNumber.length() );
								}
								else
								{
									strCheckNumber = strLongDistPrefix + strbTemp.substring( intCountryNumberPos + strCountryNumber.length() );
								}

								strCountryCode = strIntCountryCode;
								// From here the rules of the dialed country are used, not the
								// caller's.
								myAlcDialRulesItem2 = new AlcDialRulesItem( strCountryCode, "", 0, "", 0,"" );
								ProperNumber = true;
							}
							else
							{
								if( logger.isDebugEnabled() )
								{
									logger.debug( "International number detected but no country code was found '" + strPhoneNumber + "'" );
								}
							}
						}
						else
						{
							// Check if it is not (national) prefix
							String strLongDistPrefix = pAlcCountryRuleItem.getLongDistPrefix();

							if( strLongDistPrefix.length() != 0 )
							{
								if( strPhoneNumber.startsWith( strLongDistPrefix ) )
								{
									// This is a NAT number
									if( logger.isDebugEnabled() )
									{
										logger.debug( "National number detected '" + strPhoneNumber + "'" );
									}
									ProperNumber = true;
								}
							}
							else
							{
								String strLocalRule = pAlcCountryRuleItem.getLocalRule();
								String strLongDiRule = pAlcCountryRuleItem.getLongDistRule();								

								// A country with no long-distance prefix counts as proper only if
								// its rules make local and national numbers look alike: an empty
								// long-distance rule with local rule "G", or identical rules.
								if( ( strLongDiRule.compareTo("" ) == 0 &&
								      strLocalRule.compareTo( "G" ) == 0 )  || 
								    strLongDiRule.compareTo(strLocalRule) == 0 )
								{
									ProperNumber = true;

									if( logger.isDebugEnabled() )
									{
										logger.debug("There is no difference between local and national phone number format'" + strPhoneNumber +"'");
									}
								}
							}
						}
					}
					break;
				}
			}

			if( strCountryCode != null )
			{

				//check the ( CNP ) Country Numbering Plan to get the Canonical Number.
			  AlcCNP cnp = AlcCNPManager.getInstance().getCNP( strCountryCode );
				
				// Translation is needed when the number is neither local nor an exception under
				// the rules in use, when it starts with their external prefix, or when
				// ExternalNumber forces it.
				if((!myAlcDialRulesItem2.isLocalNumber( strCheckNumber ) && !myAlcDialRulesItem2.isExceptionNumber( strCheckNumber ))|| (strCheckNumber.startsWith(myAlcDialRulesItem2.getExtPrefix()))|| ExternalNumber)
				{
					// Check CNPManager to get the Canonical Number
				if( cnp == null )
				{
					if( logger.isDebugEnabled() )
					{
						logger.debug( "No special format defined for country "+ strCountryCode);
					}
					// Only '+' input passes its parenthesised area code or national prefix into
					// the default canonical form.
					if( strTemp.charAt( 0 ) == '+')
					{
						strTemp = generateDefaultCanonicalNumber( strCheckNumber, strCountryCode, strAreCode );
					}
					else
					{
						if( ProperNumber )
						{
						// There is no data in the numbering plan
						strTemp = generateDefaultCanonicalNumber( strCheckNumber, strCountryCode, null );
						}
						else
						{
							// We can't know if it is a local NB
							strTemp = strCheckNumber;
							if( logger.isDebugEnabled() )
							{
								logger.debug( "Can't translate to a canonical phone number : we don't known if '" + strCheckNumber + "' is a local or national phone number" );
							}
						}
					}
				}
				else
				{
						strTemp=cnp.wsp_Country_MakeCanonicalNumber( strCheckNumber,  myAlcDialRulesItem2);
				}
				}
				else
				{
					if( logger.isDebugEnabled() )
					{
						logger.debug( "Nothing to do for "+strCheckNumber);
					}
					strTemp = strCheckNumber;
				}													
			}
			// Only results in '+' form get the pattern. Local digits are returned as they are.
			if( (strTemp != null) && (strTemp.charAt(0) == '+') )
			{
				strTemp = formatCanonicalNumber( strTemp, strPattern );
			}
		}
		catch( IndexOutOfBoundsException IOBE )
		{
			// Index and null failures return null. IllegalArgumentException is not caught here.
			logger.error( "Internal error : " + IOBE + " - DialRules = '" + myAlcDialRulesItem2 + "',  PhoneNumber = '" + strPhoneNumber + "', Pattern = '" + strPattern + "'", IOBE );
			strTemp = null;
		}
		catch( NullPointerException NPE )
		{
			logger.error( "Internal error : " + NPE + " - DialRules = '" + myAlcDialRulesItem2 + "',  PhoneNumber = '" + strPhoneNumber + "', Pattern = '" + strPattern + "'", NPE );
			strTemp = null;
		}

		return strTemp;
	}

} // AlcNumberingRules
