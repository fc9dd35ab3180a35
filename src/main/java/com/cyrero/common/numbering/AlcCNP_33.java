package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
 * Canonical Number Personnalisation class for France.
 */
public class AlcCNP_33 implements AlcCNP {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNP_33.class.getName ());

  // Constants

  final static int NUMBER_LENGTH = 10;  // Size of a national number, not including the ext or trunk prefix

  // Internal working variables

  private static AlcNumberingConfig config;  // Numbering configuration instance


  /**
   * Constructor. Gets the numbering configuration.
   */
  public AlcCNP_33 () {
    if (logger.isDebugEnabled()) logger.debug ("AlcCNP_33()");

    // config is static, so each construction reassigns the one field shared by every AlcCNP_33.
    config = AlcNumberingConfig.getInstance ();
  }


  /**
   * Makes the canonical number of a phone number given its non canonical format.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber (String number,
      AlcDialRulesItem dialRulesItem) {
    // Brings the number to 10 digits by adding the national prefix or removing the external
    // prefix, then formats it. A number that cannot reach 10 digits is returned unchanged.
    int length;
    String extPrefix;
    int extPrefixLen;
    String longDistPrefix;
    int longDistPrefixLen;

    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber('"+number+"', '"+dialRulesItem+"')");

    length = number.length ();
    extPrefix = dialRulesItem.getExtPrefix ();
    extPrefixLen = extPrefix.length ();
    // getCountryRule("FR") must return a rule; a null rule here throws NullPointerException.
    longDistPrefix = config.getCountryRule ("FR").getLongDistPrefix ();
    longDistPrefixLen = longDistPrefix.length ();

    // Checks if the number without trunk prefix is indeed a French national number :

    // - A 10 digits number is taken as it is

    if (length == NUMBER_LENGTH) {
      // Nothing to do
    }

    // - For a shorter number, checks if by adding the national prefix, a national
    //   number is obtained. If yes, the national prefix is added.

    else if (longDistPrefixLen+length == NUMBER_LENGTH) {
      // Adds the national prefix if the number doesn't already begin with it
      // and doesn't match a local or exception rule
      if (!number.startsWith (longDistPrefix) && !dialRulesItem.isLocalNumber (number) && !dialRulesItem.isExceptionNumber (number)){
        if (logger.isDebugEnabled ()) logger.debug ("National number without national prefix detected : '"+number+"'");
        number = longDistPrefix + number;
        length = NUMBER_LENGTH;
      }
    }

    // - Otherwise, check that it has the structure {ext prefix} + {10 digits}

    else if (length-extPrefixLen == NUMBER_LENGTH) {
      // Removes the {ext prefix} if the number starts with {ext prefix}
      if (number.startsWith (extPrefix)) {
        if (logger.isDebugEnabled ()) logger.debug ("National number with external prefix detected : '"+number+"'");
        number = number.substring (extPrefixLen);
        length = NUMBER_LENGTH;
      }
    }

    // The number is converted in canonical form only if it is possible (ie. it is a French
    // national number)
    // Format : +33 (digit 1) digit2 digit3 digit4 digit5 digit6 digit7 digit8 digit9 digit10
    if (length == NUMBER_LENGTH) {
      number = "+33 ("+number.charAt (0)+") "+number.substring (1);
    }

    return number;
  }
}
