package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

/**
 * Canonical Number Personnalisation class for Ireland.
 */
public class AlcCNP_353 implements AlcCNP {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNP_353.class.getName ());

  // Constants

  final static int MIN_LENGTH = 5;
  final static int MAX_LENGTH = 16;

  // Internal working variables

  private boolean translate;              // Translate the areacode in '(0x)' format in Canonical format

  private int maxAreaCodeLength;          // Length of the longest area code (in digit)
  private int areaCodeCount;              // Area code counter
  private AlcAreaCodeTree areaCodeTree;   // Area code tree

  /**
   * Constructor. Extracts the area code from the resources.
   */
  public AlcCNP_353 () {
    // Loading ends at the first missing AC_ key. A missing Translate key or a null loader stops it
    // before any code is read; translate then stays true and the tree stays empty.
    ResourceBundle propertyResourceBundle;
    INumberingConfigLoader loader;
    String areaCode;
    String areaCodeProperty;
    StringBuffer nameArea;
    String property;
    int i, k;

    if (logger.isDebugEnabled ()) logger.debug ("AlcCNP_353()");

    translate = true;

    maxAreaCodeLength = 0;
    areaCodeCount = 0;
    areaCodeTree = new AlcAreaCodeTree ();

    try {
      loader = AlcNumberingConfig.getNumberingConfigLoader ();

      if (loader != null) {
        propertyResourceBundle = loader.getPropertyResourceBundle ("a4980cnp_353_default"); 
      }
      else propertyResourceBundle = null;

      // Manage the Canonical format numbers
      translate = propertyResourceBundle.getString ("Translate").equals("1");

      nameArea = new StringBuffer (8);
      nameArea.append("AC_0000");

      // Area codes are read from AC_0000 onwards, until a key is missing
      for (i=0; i<9999; i++) {
        areaCodeProperty = Integer.toString(i);
        // The index is padded into the four zeros, so i=5 gives AC_0005.
        nameArea.replace (7-areaCodeProperty.length (), 7, areaCodeProperty);
        property = propertyResourceBundle.getString (nameArea.toString());
        areaCode = "";
        k=0;

        // Each value needs a non-digit after its code; a value made only of digits throws here and
        // ends the loading.
        while (Character.isDigit(property.charAt(k))) {
          areaCode = areaCode + property.charAt(k++);
        }

        if (areaCode.length() > maxAreaCodeLength) {
          maxAreaCodeLength = areaCode.length();
        }

        areaCodeTree.insert(areaCode);

        areaCodeCount++;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled ()) {
        logger.debug ("AlcCNP_353 : "+e);
        logger.debug ("AlcCNP_353 max length areacode : "+maxAreaCodeLength+" nb area code : "+areaCodeCount);
      }
    }
  }


  /**
   * Makes the canonical number of a phone number given its non canonical format.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber (String number,
                                                 AlcDialRulesItem dialRulesItem) {
    // Numbers shorter than 5 are returned unchanged. A leading 0 is dropped and the longest known
    // area code is split off, so with code '1', '011234567' gives '+353 (1) 1234567'.
    String areaCode;
    String rest;
    boolean found;

    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber('"+number+"', '"+dialRulesItem+"')");

    // Check the length of the number

    if (number.length() < MIN_LENGTH) return number;

    found = false;

    // Check if the number begins with zero, this means an area code inside

    if (number.charAt(0) == '0') {
      // Gets the trailing number, and search for an area code
      rest = number.substring (1);

      areaCode = areaCodeTree.extractAreaCode (rest);

      if (areaCode != null && areaCode.length() > 0) {
        // It appears that number' = 0<area code><connect n.r>
        // Okay. Ignore the 0 and decompose the number like so <area code><connect n.r>.
        // It might happen that number' = <area code><connect n.r> already
        if (logger.isDebugEnabled ()) {
          if (areaCode.compareTo (rest) == 0)
            logger.debug ("'"+rest+"' is an area code");
          else
            logger.debug ("'"+rest+"' isn't an area code, but begins with '"+areaCode+"' which is an area code");
        }

        rest = rest.substring (areaCode.length ());
        found = true;
      }
      else {
        // If no area code then decompose number like "+353 (nn) nnnnnnn" 
        if (logger.isDebugEnabled ())
          logger.debug ("'"+rest+"' doesn't begin with a known area code");
      }

      if (found) number = "+353 ("+areaCode+") "+rest;
      else {
        // With no known code, the first two digits are taken as the code, so '0851234' gives '+353
        // (85) 1234'. number has at least 5 digits, so rest has at least 4 and both substrings
        // stay in range.
        number = "+353 ("+rest.substring(0,2)+") "+rest.substring(2);
      }
    }
    else {
      // What ever the number length is (5 digits +local number, 6 digits +local number, ...) use the current location area code
      if (translate) {
        // Numbers without a leading 0 are prefixed only when Translate is on and the current area
        // code is non-empty.
        areaCode = dialRulesItem.getAreaCode ();
        if (areaCode != null && areaCode.length () > 0) number = "+353 ("+areaCode+") "+number;
      }
    }

    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber returns '"+number+"'");

    return number;
  }
}
