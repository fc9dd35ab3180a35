/*
 * Read-only, serializable view of a dialing rule: country code, area code, external prefix,
 * minimum number length and exception settings.
 */
package com.lorrero.ics_frk.proxy.numbering;

import java.io.Serializable;

public interface IDialingRule extends Serializable
{
  public String getCountryCode();

  public String getExceptionBegin();

  public int getExceptionLength();

  public String getAreaCode();

  public int getMinNumberLength();

  public String getExternalPrefix();
}
