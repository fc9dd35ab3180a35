package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/*
* Lebanon implementation of the AlcCNP interface
* <BR>
* <BR>
<b>Regles de numerotation :</b><BR>
* After removal of the national prefix, an 8 digits number has a 2 digits area code, a 7 digits number
* has a 2 digits area code if it begins with "3" and a 1 digit area code otherwise. A shorter number
* gets the local area code when both make 7 digits.
*/
public class AlcCNP_961 implements AlcCNP {

  /**
   * Country identifier used to obtain numbering rules from AlcNumberingConfig.
   */
  public static final String COUNTRY_CODE = "LB";

  private static final Logger logger = Logger.getLogger(AlcCNP_961.class.getName());

  /**
   * National prefix for Lebanon.
   */
  private static final String nationalPrefix = AlcNumberingConfig.getInstance().getCountryRule(COUNTRY_CODE).getNationalPrefix();

  // Methodes publiques

  /**
  * Constructor
  */
  public AlcCNP_961() {
    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_961()");
    }
  }

  /**
  * Formatting of the fixed part of the phone even if the number is international.
  * @param strNumber number to format
  * @param dialRules dial rules of the country
  * @return resulted numbering plan format number
  */
	@Override
	public String wsp_Country_MakeCanonicalNumber(String strNumber, AlcDialRulesItem dialRules) {
    if (logger.isDebugEnabled()) {
      logger.debug("wsp_Country_MakeCanonicalNumber('" + strNumber + "', '" + dialRules + "')");
    }

    // A null or empty number is returned as is.
    if (strNumber != null && strNumber.length() > 0) {
      String areaCode = dialRules.getAreaCode();

      // The lengths below are counted after the national prefix is removed.
      if (strNumber.startsWith(nationalPrefix)) {
        strNumber = strNumber.substring(nationalPrefix.length());
      }

      // For example, "01234567" gives "+961 (01) 234567".
      if (strNumber.length() == 8) {
        strNumber = "+961 (" + strNumber.substring(0, 2) + ") " + strNumber.substring(2);
      } else if (strNumber.length() == 7) {
        // For example, "3123456" gives "+961 (31) 23456", while "1234567" gives "+961 (1) 234567".
        if (strNumber.startsWith("3")) {
          strNumber = "+961 (" + strNumber.substring(0, 2) + ") " + strNumber.substring(2);
        } else {
          strNumber = "+961 (" + strNumber.substring(0, 1) + ") " + strNumber.substring(1);
        }
      } else if (strNumber.length() + areaCode.length() == 7) {
        // Short numbers get the local area code only when both together make 7 digits, e.g.
        // "123456" with area code "1" gives "+961 (1) 123456". Other lengths pass unchanged.
        strNumber = "+961 (" + areaCode + ") " + strNumber;
      } // Otherwise, let it pass, without altering the number
    }
    return strNumber;
  }
}
