/*
 * Serializable value object implementing IDialingRule: all six settings are fixed in the
 * constructor and only read afterwards, since no setters exist.
 */
package com.lorrero.ics_frk.proxy.numbering;

public class DialingRuleHelper implements IDialingRule
{
  /**
   * Needed because IDialingRule extends Serializable; changing it breaks reading previously
   * serialized instances.
   */
  private static final long serialVersionUID = -8171698623203035632L;

  private String            m_countryCode;
  private String            m_externalPrefix;
  private int               m_minNumberLength;
  private String            m_areaCode;
  private int               m_exceptionLength;
  private String            m_exceptionBegin;

  /**
   * Arguments are stored as given, with no null or range checks, so lengths can be zero or
   * negative and strings can be null.
   */
  public DialingRuleHelper( String countryCode, String externalPrefix, int minNumberLength, String areaCode,
      int exceptionLength, String exceptionBegin )
  {
    m_countryCode = countryCode;
    m_externalPrefix = externalPrefix;
    m_minNumberLength = minNumberLength;
    m_areaCode = areaCode;
    m_exceptionLength = exceptionLength;
    m_exceptionBegin = exceptionBegin;
  }

  public String getExternalPrefix()
  {
    return m_externalPrefix;
  }

  public String getAreaCode()
  {
    return m_areaCode;
  }

  public int getExceptionLength()
  {
    return m_exceptionLength;
  }

  public int getMinNumberLength()
  {
    return m_minNumberLength;
  }

  public String getCountryCode()
  {
    return m_countryCode;
  }

  public String getExceptionBegin()
  {
    return m_exceptionBegin;
  }
}
