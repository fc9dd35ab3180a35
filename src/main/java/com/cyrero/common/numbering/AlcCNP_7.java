package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
 * La classe AlcCNP_7 implemente l'interface AlcCNP.
 *
 * Un numero est complete en numero national de 11 chiffres : 7 chiffres avec l'area code local,
 * numero sans prefixe national, ou numero precede du prefixe externe. Un numero national
 * est retourne sous la forme "+7 (AC) ccc..c" ; les autres numeros sont retournes inchanges.
 */
public class AlcCNP_7 implements AlcCNP {

  /*
  * Attributs prives
  */
  /**
   * taille fixe d'un numero russe en national
   */
  protected final static int fullNumberLength = 11;

  /**
   * taille fixe d'un numero d'abonne
   */
  private final static int localNumberLength = 7;

  /**
   * taille fixe d'un code de ville
   */
  private final static int areaCodeLength = 3;

  /**
   * configuration des regles de numerotation
   */
  private static AlcNumberingConfig numberingConfig;

  /**
   * Logger pour le "Common Numbering Plan"
   */
  static Logger logger = Logger.getLogger(AlcCNP_7.class.getName());

  /**
   * Constructeur par defaut
   */
  public AlcCNP_7() {
    if (logger.isDebugEnabled()) {
      logger.debug("AlcCNP_7()");
    }
    // This is a static field, reassigned by every instance built.
    numberingConfig = AlcNumberingConfig.getInstance();
  }

  /**
   * Formatage d'un numero, fixe ou mobile, si necessaire.
   * @param strNumber represente le string a formater
   * @param dialRules regles de numerotation utilisees pour le formatage
   * @return string formate selon les regles du CPN.
   */
  @Override
  public String wsp_Country_MakeCanonicalNumber(String strNumber,
          AlcDialRulesItem dialRules) {

    if (logger.isDebugEnabled()) {
      logger.debug("wsp_Country_MakeCanonicalNumber('" + strNumber + "', '" + dialRules + "')");
    }

    int infNumberSize = strNumber.length();
    String externalPrefix = dialRules.getExtPrefix();
    int externalPrefixLength = externalPrefix.length();

    // Cas ou un numero sans aucun prefixe est saisi :
    String nationalPrefix = numberingConfig.getCountryRule("RU").getLongDistPrefix();
    int nationalPrefixLength = nationalPrefix.length();

    // An 11-digit number is formatted as is. Otherwise three completions are tried in order.
    // First, prepend the national prefix when that makes 11 digits and the number is neither local
    // nor an exception. Second, strip the external prefix when that leaves 11 digits. Third, for 7
    // digits, prepend the national prefix and a 3-digit local area code.
    if (infNumberSize != fullNumberLength) {
      // tester si le numero ne contient pas le prefixe national
      if ((infNumberSize + nationalPrefixLength) == fullNumberLength && !dialRules.isLocalNumber(strNumber) && !dialRules.isExceptionNumber(strNumber)) {
        if (logger.isDebugEnabled()) {
          logger.debug("National number without national prefix detected : '" + strNumber + "'");
        }

        strNumber = nationalPrefix + strNumber;
        infNumberSize = fullNumberLength;

      } // tester si le numero contient le prefixe externe
      else if ((infNumberSize - externalPrefixLength) == fullNumberLength && strNumber.startsWith(externalPrefix)) {
        if (logger.isDebugEnabled()) {
          logger.debug("National number with external prefix detected : '" + strNumber + "'");
        }

        strNumber = strNumber.substring(externalPrefixLength);
        infNumberSize = fullNumberLength;

      } // Numero d'abonne : ajout du prefixe national et de l'area code local
      else if (infNumberSize == localNumberLength) {
        String currentAreaCode = dialRules.getAreaCode();

        if (currentAreaCode.length() == areaCodeLength) {
          strNumber = nationalPrefix + currentAreaCode + strNumber;
          infNumberSize = fullNumberLength;
        }
      }
    }

    // Fin de normalisation, mise en forme canonique d'un numero national
    if (infNumberSize == fullNumberLength) {
      // The first character is dropped whatever it is, and the next three form the area code, e.g.
      // "84951234567" gives "+7 (495) 1234567".
      strNumber = "+7 (" + strNumber.substring(1, 1 + areaCodeLength) + ") " + strNumber.substring(1 + areaCodeLength);
    }
    // Numbers not brought to 11 digits come back unchanged.
    return strNumber;
  }
}
