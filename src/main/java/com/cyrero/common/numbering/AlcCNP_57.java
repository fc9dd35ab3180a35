package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
* Formatage des numeros colombiens. ISO3166-1 = CO, ITU-T/E164 = 57 <BR>
* <BR>
* <BR>
<b>Types de numeros geres et conversion :</b><BR>
* In input, CNP can use alcDialRulesItem.getAreaCode()<BR>
* Input numbers can be : <UL>
* <LI>subscriber number, 7 digits</LI>
* <LI>national number, at least 10 digits beginning with "0"</LI>
* </UL>
* Output numbers have all the same format : "+57 (AC) ccc..c" with a 1 or 3 digits area code,
* or the local area code for a subscriber number.<BR>
*/
public class AlcCNP_57 implements AlcCNP {
  /*
   * Attributs prives
   */

  private final static int localNumberLength = 7;
  private final static int fullNumberLength = 10;

  /**
   * Logger pour le "Common Numbering Plan"
   */
  private static Logger logger = Logger.getLogger(AlcCNP_57.class.getName());

  /*
  * Methodes publiques
  */

  /**
   * Constructeur par defaut
   */
  public AlcCNP_57() {
    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_57()");
    }
  }

  /**
   * Standardisation d'un numero selon le formalisme CPN
   * @param strNumber string a standardiser
   * @param dialRules regles de numerotation
   * @return string standardisee
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber(String strNumber, AlcDialRulesItem dialRules) {
    // Rappel des types de numeros
    // Numero d'abonne : 7 chiffres
    // Numero national : au moins 10 chiffres commencant par 0

    if (strNumber != null) {
      // Formatage si necessaire et si assez long
      if (strNumber.length() >= localNumberLength) {
        // A 7-digit subscriber number gets the local area code, e.g. "3333333" with area code "1"
        // gives "+57 (1) 3333333". For numbers of 10 or more digits starting with "0", a second
        // digit "3" makes digits 3 to 5 the area code: "0312345678" gives "+57 (123) 45678".
        // Otherwise a 10-digit number takes its third digit as the area code, and a longer one
        // takes its fifth.
        if (strNumber.length() == localNumberLength) {
          // Numero d'abonne : 3333333
          strNumber = "+57 ("
                  + dialRules.getAreaCode() + ") " + strNumber;
        } else if (strNumber.length() >= fullNumberLength && strNumber.charAt(0) == '0') {
          // Presence d'un prefixe national
          if (strNumber.charAt(1) == '3') {
            // Area code sur 3 chiffres
            strNumber = "+57 ("
                    + strNumber.substring(2, 5) + ") "
                    + strNumber.substring(5);
          } else if (strNumber.length() == fullNumberLength) {
            // Numero de 10 chiffres : area code sur 1 chiffre en 3e position
            strNumber = "+57 ("
                    + strNumber.substring(2, 3) + ") "
                    + strNumber.substring(3);
          } else {
            // Numero plus long : area code sur 1 chiffre en 5e position
            strNumber = "+57 ("
                    + strNumber.substring(4, 5) + ") "
                    + strNumber.substring(5);
          }
        }
      }
    }
    // A null number is returned as null, and 8- or 9-digit numbers come back unchanged. dialRules
    // is read only for 7-digit numbers.
    return (strNumber);
  }

} // Colombia
