package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

/**
 * Canonical Number Personnalisation class for Belgium.
 */
public class AlcCNP_32 implements AlcCNP {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNP_32.class.getName ());

  // Constants

  final static int MIN_LENGTH = 9;

  // Internal working variables

  private int maxAreaCodeLength;          // Length of the longest area code (in digit)
  private int areaCodeCount;              // Area code counter
  private AlcAreaCodeTree areaCodeTree;   // Area code tree


  /**
   * Constructor. Extracts the area code from the resources.
   */
  public AlcCNP_32 () {
    // Same loading scheme as the other CNP classes, but with no Translate key. If the bundle is
    // missing, the tree stays empty and every number starting with 0 becomes '+32 (0) ' followed
    // by the rest.
    ResourceBundle propertyResourceBundle;
    INumberingConfigLoader loader;
    String areaCode;
    String areaCodeProperty;
    StringBuffer nameArea;
    String property;
    int i, k;

    if (logger.isDebugEnabled ()) logger.debug ("AlcCNP_32()");

    // Extract area codes
    
    maxAreaCodeLength = 0;
    areaCodeCount = 0;
    areaCodeTree = new AlcAreaCodeTree ();

    try {
      loader = AlcNumberingConfig.getNumberingConfigLoader ();

      if (loader != null) {
        propertyResourceBundle = loader.getPropertyResourceBundle ("a4980cnp_32_default"); 
      }
      else propertyResourceBundle = null;

      nameArea = new StringBuffer (8);
      nameArea.append("AC_0000");

      // Area codes are read from AC_0000 onwards, until a key is missing
      for (i=0; i<9999; i++) {
        areaCodeProperty = Integer.toString(i);
        nameArea.replace (7-areaCodeProperty.length (), 7, areaCodeProperty);
        property = propertyResourceBundle.getString (nameArea.toString());
        areaCode = "";
        k=0;

        // Each value needs a non-digit after its code; a value made only of digits throws here and
        // stops the loading.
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
        logger.debug ("AlcCNP_32 : "+e);
        logger.debug ("AlcCNP_32 max length areacode : "+maxAreaCodeLength+" nb area code : "+areaCodeCount);
      }
    }
  }


  /**
   * Makes the canonical number of a phone number given its non canonical format.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber (String number,
                                                 AlcDialRulesItem dialRulesItem) {
    // Numbers shorter than 9 digits, and numbers not starting with 0, are returned unchanged. For
    // example, with code '2', '021234567' gives '+32 (2) 1234567'.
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

        // The area code is removed, so rest keeps only the subscriber digits.
        rest = rest.substring (areaCode.length ());
        found = true;
      }
      else {
        // If no area code then simply ignore the 0
        if (logger.isDebugEnabled ())
          logger.debug ("'"+rest+"' doesn't begin with a known area code");
      }

      if (found) number = "+32 ("+areaCode+") "+rest;
      else       number = "+32 (0) "+rest;
    }

    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber returns '"+number+"'");

    return number;
  }
}
