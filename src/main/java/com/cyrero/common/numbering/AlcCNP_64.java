package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
* New Zealand implementation of the AlcCNP interface.
* <BR>
* Numbers are formatted as "+64 (AC) ccc..c" :
* <UL>
* <LI>a 6 or 7 digits subscriber number gets the local area code</LI>
* <LI>a national number beginning with the trunk prefix "0" gets an area code of
* 1 digit (3, 4, 6, 7, 9), 2 digits (2x) or 3 digits (5xx, 8xx)</LI>
* </UL>
* When the first analysis doesn't handle the number, it is analysed again, with the
* external prefix removed if present.
*/

public class AlcCNP_64 implements AlcCNP {
  /** Size of the shortest number without external prefix and country code. */
  final static int minNumberLength = 6;
  /** Size of a local fixed number (without trunk prefix). */
  final static int nationalLength = 7;
  /** Length of a national number without trunk prefix (area code included). */
  final static int mobileLength = nationalLength + 1;
  /** Trunk prefix for a national number (0). */
  final static int trunkPrefixLength = 1;
  /** Area codes of mobile numbers have 2 digits. */
  final static int areaCodeLength = 2;
  /** Area codes of numbers beginning with 5 or 8 have 3 digits. */
  final static int shortNumberLength = 3;
  /**
  * Logger for the "Common Numbering Plan"
  */
  static Logger logger = Logger.getLogger(AlcCNP_64.class.getName());

   // Methodes publiques

  /**
  * Constructor
  */
  public AlcCNP_64() {
    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_64()");
    }
  }

  /**
  * Formatting of the fixed part of the phone even if the number is international.
  * @param strNumberInput number to format.
  * @param dialRules dial rules of the country.
  * @return result numbering plan format number
  */
  @Override
  public String wsp_Country_MakeCanonicalNumber(String strNumberInput, AlcDialRulesItem dialRules) {

    if (logger.isDebugEnabled()) {
      logger.debug("wsp_Country_MakeCanonicalNumber('" + strNumberInput + "', '" + dialRules + "')");
    }


    String strNumber = strNumberInput;
    String longDistPrefix = dialRules.getExtPrefix();
    int longDistPrefixLength = longDistPrefix.length();

    // Returned unchanged when no rule applies.
    String result = strNumberInput.intern();

    String areaCodeLocal = dialRules.getAreaCode();

    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_64");
    }

    boolean mobileNumberAssumption = true;
    // True once the number has been analysed.
    boolean resultUpdated = false;

    // There are at most two passes, and strNumber is not changed by the first. The first pass only
    // handles numbers starting with the trunk "0". The second runs when the first set nothing: it
    // strips the external prefix, or else treats the number as local.
    do
    {
      int numberSize = strNumber.length();

      if (numberSize < minNumberLength) {
        // Under 6 digits, on either pass, the input is returned unchanged.
        return result; // "result" is not updated here.
      }

      boolean pstnNumberOperator = false;

      if (!mobileNumberAssumption)
      {
        if (numberSize > nationalLength) {
          // An empty external prefix also matches here. Every number over 7 digits then goes on to
          // the trunk-prefix branch with nothing stripped.
          if (strNumber.indexOf(longDistPrefix) == 0) {
            pstnNumberOperator = true;
            strNumber = strNumber.substring(longDistPrefixLength);
            numberSize -= longDistPrefixLength;
          }
        }
      }

      // This is the second pass without an external prefix. A 7-digit number, or a 6-digit one
      // when the local area code starts with "2", gets the local area code, e.g. "1234567" with
      // area code "9" gives "+64 (9) 1234567".
      if (!(mobileNumberAssumption || pstnNumberOperator)) {
        if (   ((numberSize == minNumberLength) && (areaCodeLocal.indexOf('2') == 0))
            || (numberSize == nationalLength))
        {
          // PSTN-Number = Area Code + subscriber number.
          result = "+64 (" + areaCodeLocal + ") " + strNumber;
        }
        // This is set even when the length fits neither case, so the loop ends with the input
        // unchanged.
        resultUpdated = true;
      }
      else // Number beginning with the trunk prefix
        if (strNumber.charAt(0) == '0')
      {
        numberSize -= trunkPrefixLength;
        String nationalNumber = strNumber.substring (trunkPrefixLength);

        // After the trunk "0", a second "0" or fewer than 6 digits rejects the number. On the
        // first pass this leads to the second pass.
        if ((numberSize == 0) || (nationalNumber.charAt(0) == '0') || (numberSize < minNumberLength)) {
          resultUpdated = false;
          // "result" is not updated here
        } else {
          if (   ((numberSize == minNumberLength) && (areaCodeLocal.indexOf('2') == 0))
              || (numberSize == nationalLength))
          {
            // PSTN-Number = Area Code + subscriber number.
            result = "+64 (" + areaCodeLocal + ") " + nationalNumber;
          } else if (numberSize > nationalLength){
            switch (nationalNumber.charAt(0)) {

            // This case takes 8 or 9 digits after the trunk "0", and "21" numbers may also have
            // 10, e.g. "021234567" gives "+64 (21) 234567".
            case '2':
              // Mobile network: "2x" area code followed by the subscriber number
              if ((nationalNumber.startsWith("21")
                   && nationalNumber.length() >= mobileLength
                   && nationalNumber.length() <= (mobileLength + 2))
                  ||
                  nationalNumber.length() == mobileLength
                  ||
                  nationalNumber.length() == (mobileLength + 1)
                  )
              {
                result = "+64 (" + nationalNumber.substring(0, areaCodeLength) + ") " + nationalNumber.substring(areaCodeLength);
              }
              break;
            case '3':
            case '4':
            case '6':
            case '7':
            case '9':
              // This applies only to 8 digits after the trunk "0", e.g. "031234567" gives "+64 (3)
              // 1234567".
              if (nationalNumber.length() == mobileLength) {
                result = "+64 (" + nationalNumber.charAt(0) + ") " + nationalNumber.substring(1);
              }
              break;
            case '5':
            case '8':
              // Any length above 7 is accepted, e.g. "0800123456" gives "+64 (800) 123456".
              result = "+64 (" + nationalNumber.substring(0, shortNumberLength) + ") " + nationalNumber.substring(shortNumberLength);
              break;
            default:
              break;
            } // switch
          }
          // This is set even when no case matched, so an accepted number is never retried on the
          // second pass.
          resultUpdated = true;
        }
      } else {
        resultUpdated = false;
        // "result" is not updated here.
      }

      // mobileNumberAssumption is reset to false at the end of the first loop.
      if ((resultUpdated) || (!mobileNumberAssumption)) {
        break;
      }

      mobileNumberAssumption = false;
    } while (true);

    return result;
  }
}
