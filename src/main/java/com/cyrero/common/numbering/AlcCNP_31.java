package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

/**
 * Canonical Number Personnalisation class for Netherlands.
 */
public class AlcCNP_31 implements AlcCNP {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNP_31.class.getName ());

  // Constants

  final static int MIN_LENGTH = 6;
  final static int MAX_LENGTH = 16;

  // Internal working variables

  private boolean translate;              // Translate the areacode in '(0x)' format in Canonical format

  private int maxAreaCodeLength;          // Length of the longest area code (in digit)
  private int areaCodeCount;              // Area code counter
  private AlcAreaCodeTree areaCodeTree;   // Area code tree


  /**
   * Constructor. Extracts the area code from the resources.
   */
  public AlcCNP_31 () {
    // Loads area codes from the bundle under the keys AC_0000, AC_0001 and so on. The first
    // missing key throws, and the catch ends the loading. With a null loader, getString throws
    // NullPointerException first, so translate stays true and the tree stays empty.
    ResourceBundle propertyResourceBundle;
    INumberingConfigLoader loader;
    String areaCode;
    String areaCodeProperty;
    StringBuffer nameArea;
    String property;
    int i, k;

    if (logger.isDebugEnabled ()) logger.debug ("AlcCNP_31()");

    translate = true;

    maxAreaCodeLength = 0;
    areaCodeCount = 0;
    areaCodeTree = new AlcAreaCodeTree ();

    try {
      loader = AlcNumberingConfig.getNumberingConfigLoader ();

      if (loader != null) {
        propertyResourceBundle = loader.getPropertyResourceBundle ("a4980cnp_31_default"); 
      }
      else propertyResourceBundle = null;

      // Manage the Canonical format numbers
      translate = propertyResourceBundle.getString ("Translate").equals("1");

      nameArea = new StringBuffer (8);
      nameArea.append("AC_0000");

      // Area codes are read from AC_0000 onwards, until a key is missing
      for (i=0; i<9999; i++) {
        areaCodeProperty = Integer.toString(i);
        // Right-aligns the index into the four zeros, so i=42 gives AC_0042.
        nameArea.replace (7-areaCodeProperty.length (), 7, areaCodeProperty);
        property = propertyResourceBundle.getString (nameArea.toString());
        areaCode = "";
        k=0;

        // Only the leading digits are kept. A value must have a non-digit after its code, because
        // charAt past the end throws and stops the loading before this code is inserted.
        while (Character.isDigit(property.charAt(k))) {
          areaCode = areaCode + property.charAt(k++);
        }

        if (areaCode.length() > maxAreaCodeLength) {
          maxAreaCodeLength = areaCode.length();
        }

        // Codes the tree already holds are counted but not added again.
        areaCodeTree.insert(areaCode);

        areaCodeCount++;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled ()) {
        logger.debug ("AlcCNP_31 : "+e);
        logger.debug ("AlcCNP_31 max length areacode : "+maxAreaCodeLength+" nb area code : "+areaCodeCount);
      }
    }
  }


  /**
   * Makes the canonical number of a phone number given its non canonical format.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber (String number,
                                                 AlcDialRulesItem dialRulesItem) {
    // A leading 0 is treated as a trunk prefix. It is dropped and the longest known area code is
    // split off: with code '20', '0201234567' gives '+31 (20) 1234567'. With no known code, the
    // result is '+31 (0) ' followed by the rest.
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
        // If no area code then simply ignore the 0
        if (logger.isDebugEnabled ())
          logger.debug ("'"+rest+"' doesn't begin with a known area code");
      }

      if (found) number = "+31 ("+areaCode+") "+rest;
      else       number = "+31 (0) "+rest;
    }
    else {
      // What ever the number length is (6 digits +local number, 7 digits +local number, ...) use the current location area code
      if (translate) {
        // Numbers without a leading 0 get the current location's area code only when Translate is
        // on and that code is non-empty; otherwise they are returned unchanged.
        areaCode = dialRulesItem.getAreaCode ();
        if (areaCode != null && areaCode.length () > 0) number = "+31 ("+areaCode+") "+number;
      }
    }

    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber returns '"+number+"'");

    return number;
  }
}
