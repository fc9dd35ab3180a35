package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

/**
*
* Formatage des numeros australiens. ISO3166-1 = AU, ITU-T/E164 = 61 <BR>
* <BR>
*
* Les area codes sont charges depuis la configuration "a4980cnp_61_default".<BR>
* <BR>
*
* <BR>
<b>Types de numeros geres et conversion :</b><BR>
* In input, CNP can use alcDialRulesItem.getAreaCode()<BR>
* Input numbers can be :
* <UL>
* <LI>national number of 10 digits beginning with "0". Output : "+61 (AC) ccc..c", or "+61 (0) ccc..c" when no known area code is found</LI>
* <LI>service number given at 1300/1800 dialplan. Output : "+61 1300/1800 333333"</LI>
* <LI>subscriber number of 8 digits, when translation is enabled. Output : "+61 (AC) cccccccc"</LI>
* <LI>service number of 6 digits beginning with "13". Output : "+61 13 cccc"</LI>
* </UL>
* <BR>
*/
public class AlcCNP_61 implements AlcCNP {

  /**
   * This is the initial capacity for the keys "AC_0000" to "AC_9998" read by the constructor.
   */
  static final int bufferSize = 8;
  static final int localNumberLength = 10;
  /**
   * This is the length of the "13" service numbers, e.g. "131234" becomes "+61 13 1234".
   */
  static final int areaCodeLength = 6;

  /**
   * Logger pour le "Common Numbering Plan"
   */
  static Logger logger = Logger.getLogger(AlcCNP_61.class.getName());

  /**
   * Area code tree. Permet d'extraire un areaCode d'un number.
   */
  private AlcAreaCodeTree areaCodeTree = null;
  /**
   * Plus grande taille d'un area code charge.
   */
  private int maxAreaCodeLength = 0;

  /**
   * Autorise l'ajout de l'area code local aux numeros de 8 chiffres.
   */
  private boolean translateEnabled = true;

  /*
  * methodes publiques
  */


  public AlcCNP_61() {
    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_61()");
    }

    Exception methodeException = null;
    int nb = 0;
    maxAreaCodeLength = 1; // Valeur initiale

    areaCodeTree = new AlcAreaCodeTree();
    String aCode;

    try {
      INumberingConfigLoader numberingConfigLoader = AlcNumberingConfig.getNumberingConfigLoader();

      ResourceBundle bundle = null;
      if (numberingConfigLoader != null) {
        bundle = numberingConfigLoader.getPropertyResourceBundle("a4980cnp_61_default");
      }
      // A missing bundle or "Translate" key throws here. translateEnabled then keeps its default
      // true and no area code is loaded.
      String translate = bundle.getString("Translate");
      if (translate.equals("1")) {
        translateEnabled = true;
      } else {
        translateEnabled = false;
      }

    StringBuffer buffer = new StringBuffer(bufferSize);
      buffer.append("AC_0000");

    int i; // Index de la cle "AC_nnnn" lue

      // La lecture s'arrete a la premiere cle absente
      for (i = 0; i < 9999; i++) {
        String s = Integer.toString(i);
        // The index is right-aligned into the four zeros, e.g. i = 12 gives "AC_0012".
        buffer.replace(7 - s.length(), 7, s);
        // getString throws MissingResourceException on the first absent key. Keys after a gap are
        // never read, and the loop normally ends in the catch below.
        aCode = bundle.getString(buffer.toString());

        if (aCode.length() > maxAreaCodeLength) {
          maxAreaCodeLength = aCode.length();
        }

        areaCodeTree.insert(aCode);
        nb++;
      }
      // Toutes les cles ont ete lues : pas de trace
      return;

    } catch (Exception e) {
      // This is reached on every load that stops before 9999 keys; only the debug trace follows.
      methodeException = e;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_61 : " + methodeException);
      logger.debug("AlcCNP_61 max length areacode : " + maxAreaCodeLength + " nb area code : " + nb);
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
    // Appel de methode
    if (logger.isDebugEnabled()) {
      logger.debug("wsp_Country_MakeCanonicalNumber('" + strNumber + "', '" + dialRules + "')");
    }

    String areaCode;
    // Only lengths 10, 8 and 6 are reformatted. A 10-digit number not starting with "0", "1300" or
    // "1800", and every other length, come back unchanged.
    if (strNumber.length() == localNumberLength) {
      if (strNumber.startsWith("0")) {
        // Esquiver le "0" ajoute devant le code ville !
        String AreaC;
        boolean trouve = true;
        // The trunk "0" is dropped before the lookup and does not appear in the output.
        String number = strNumber.substring(1);

        AreaC = areaCodeTree.extractAreaCode(number);
        if (AreaC != null && AreaC.length() > 0) {
          if (logger.isDebugEnabled()) {
            if (AreaC.compareTo(number) == 0) {
              logger.debug("'" + number + "' is an area code");
            } else {
              logger.debug("'" + number + "' isn't an area code, but begins with '"
                  + AreaC + "' which is an area code");
            }
          }
          // With area code "2" loaded, "0298765432" gives "+61 (2) 98765432".
          number = number.substring(AreaC.length());
        }
        else {
          if (logger.isDebugEnabled()) {
            logger.debug("'" + number + "' doesn't begin with a known area code");
          }
          // A number matching no loaded code is written with "(0)", followed by the digits after
          // the trunk "0".
          trouve = false;
        }
        if (trouve) {
          strNumber = "+61 (" + AreaC + ") " + number;
        }
        else {
          // La detection de l'area code est impossible. On va reformater le
          // numero en prenant comme areacode "0".
          strNumber = "+61 (" + "0" + ") " + number;
        }

      } else if (strNumber.startsWith("1300")) {
        // Numero de service 1300
        strNumber = "+61 1300 " + strNumber.substring(4);
      } else if (strNumber.startsWith("1800")) {
        // Numero de service 1800
        strNumber = "+61 1800 " + strNumber.substring(4);
      }

    }
    else if (strNumber.length() == 8) {
      // Numero local sans area code : on ajoute celui des regles de numerotation.
      if (translateEnabled) {
        // An empty local area code leaves the 8-digit number unchanged, as does translation
        // disabled by configuration.
        areaCode = dialRules.getAreaCode();
        if (areaCode.length() != 0) {
          strNumber = "+61 (" + areaCode + ") " + strNumber;
        }
      }
    } else if (strNumber.length() == areaCodeLength && strNumber.startsWith("13"))
    {
      // Services 13
      strNumber = "+61 13 " + strNumber.substring(2);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("wsp_Country_MakeCanonicalNumber returns '" + strNumber + "'");
    }
    return strNumber;
  }
}
