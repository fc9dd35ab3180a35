package com.cyrero.common.numbering;

/**
 * Thrown when a country code has no dialing rules in the numbering configuration.
 */
public class AlcUnsupportedCountryException extends IllegalArgumentException {

  private static final long serialVersionUID = 1L;

  public AlcUnsupportedCountryException(String countryCode) {
    this(countryCode, "no dialing rules");
  }

  public AlcUnsupportedCountryException(String countryCode, String message) {
    super("Unsupported country code '" + countryCode + "': " + message);
  }
}
