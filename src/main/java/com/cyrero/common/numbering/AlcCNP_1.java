package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
 * Canonical Number Personnalisation class for North american plan.
 *
 * The NPA NNX format (Area Code & Exchange) can be : N = 2..9, X = 0..9
 * 
 * 1.a The numbers with a length less than seven
 *    These numbers cannot be in Canonical format
 * 
 * 1.b The seven-digits numbers
 *    '+1 (Area Code) NNX XXXX', the area code being the current location one
 *
 * 1.c The eight-digits numbers
 *    A leading 0 or 1 is dropped, then treated like '1.b'
 *
 * 1.d The ten-digits numbers
 *    '+1 (NPA) NNX XXXX'
 *
 * 1.e The eleven-digits numbers
 *    A leading 0 or 1 is dropped, then treated like '1.d'
 *
 */

public class AlcCNP_1 implements AlcCNP {
  // Logger

  static Logger logger = Logger.getLogger (AlcCNP_1.class.getName ());

  // Constants

  final static int LENGTH_7 =  7;
  final static int LENGTH_8 =  8;
  final static int LENGTH_10 =  10;
  final static int LENGTH_11 =  11;


  /**
   * Constructor.
   */
  public AlcCNP_1 () {
    if (logger.isDebugEnabled ()) logger.debug ("AlcCNP_1()");
  }


  /**
   * Makes the canonical number of a phone number given its non canonical format.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber (String number,
                                                 AlcDialRulesItem dialRulesItem) {
    if (logger.isDebugEnabled ()) logger.debug ("wsp_Country_MakeCanonicalNumber('"+number+"', '"+dialRulesItem+"')");

    // number must not be null. Every rejected length or format returns the input string unchanged.
    String canonicalNumberLocal;
    String areaCode;
    int numberLength;

    // Initializes to the provided number in case of cannot convert
    canonicalNumberLocal = number.intern();
    numberLength = number.length();
    // The numbers with a length less than seven cannot be in Canonical format (cf '1.a')
    if (numberLength < LENGTH_7) return canonicalNumberLocal;

    // Lengths of 9, or of 12 and more, go to the default case and come back unchanged.
    switch (numberLength)
    {
      // The eight-digits numbers from '1.c'
      case LENGTH_8:
        // Only a leading 0 or 1 is dropped, other eight-digits numbers are left unchanged
        if (number.charAt(0) != '0' && number.charAt(0) != '1') {
          return canonicalNumberLocal;
        }
        // The leading 0 or 1 is dropped, so '12345678' continues as '2345678'.
        number = number.substring(1);

        // Falls through to transform the remaining seven-digits number

      // The seven-digits numbers from '1.b'
      case LENGTH_7:
        // The first digit of the exchange (NNX) must be 2 to 9.
        if (number.charAt(0) == '0' || number.charAt(0) == '1') {
          // Not correctly format, ignore.
          return canonicalNumberLocal;
        }

        // Uses the current location area code, '?' if unknown
        areaCode = dialRulesItem.getAreaCode();
        // dialRulesItem is only used on this path. For example, '2345678' with area code '613'
        // gives '+1 (613) 2345678'.
        canonicalNumberLocal = "+1 (" + (areaCode.length() == 0 ? "?" : areaCode) + ") " + number;
        break;

      // The eleven-digits numbers from '1.e'
      case LENGTH_11:
        // Only a leading 0 or 1 is dropped, other eleven-digits numbers are left unchanged
        if (number.charAt(0) != '0' && number.charAt(0) != '1') {
          return canonicalNumberLocal;
        }
        number = number.substring(1);

        // Falls through to transform the remaining ten-digits number

      // The ten-digits numbers from '1.d'
      case LENGTH_10:
        // The first digit of the NPA (index 0) and of the exchange (index 3) must both be 2 to 9.
        if (number.charAt(0) == '0' || number.charAt(0) == '1' || number.charAt(3) == '0' || number.charAt(3) == '1') {
          // Not correctly format, ignore.
          return canonicalNumberLocal;
        }

        // NPA NNX XXXX
        canonicalNumberLocal = "+1 (" + number.substring(0, 3) + ") " + number.substring(3);
        // For example, '6135551234', or '16135551234' after its leading 1 is dropped, gives '+1
        // (613) 5551234'.
        break;

      // The number is not otherwise changed
      default:
        break;
    }

    return canonicalNumberLocal;
  }
}
