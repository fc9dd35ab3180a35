package com.cyrero.common.numbering;

/**
 * Canonical Number Personnalisation: the country specific part of the canonical formatting.
 * AlcCNPManager loads the implementation of a country by its name, AlcCNP_{country number}, and
 * accepts it only if it implements this interface directly.
 */
public interface AlcCNP {

  /**
   * Makes the canonical number of a phone number given its non canonical format.
   *
   * @param number the phone number, digits only, as dialed or stored.
   * @param dialRulesItem the dialing rules in use.
   * @return the canonical number (+CountryNumber (AreaCode) Number), or the number unchanged when
   *         it can't be converted.
   */
  String wsp_Country_MakeCanonicalNumber(String number, AlcDialRulesItem dialRulesItem);
}
