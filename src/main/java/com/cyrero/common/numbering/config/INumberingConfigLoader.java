package com.cyrero.common.numbering.config;

import java.util.PropertyResourceBundle;

/**
 * Source of the numbering data files (dialing rules, masks, specific format activation and the
 * per-country area code tables).
 */
public interface INumberingConfigLoader {

  /**
   * @param resourceName the name of the data file, without extension, e.g. "dialingrules_default".
   * @return its properties, or null when it can't be read.
   */
  PropertyResourceBundle getPropertyResourceBundle(String resourceName);
}
