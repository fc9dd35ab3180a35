/*
 * Plain holder for per-category message counts: voice, fax, email, new, old and urgent. Each
 * counter is set on its own through its setter and nothing ties them together, so callers must
 * keep related totals consistent.
 */
package com.lorrero.ics_frk.proxy.messaging;

public class MessageCounters
{
  private int voiceCount;

  private int faxCount;

  private int oldCount;

  private int emailCount;

  private int urgentCount;

  private int newCount;

  /**
   * All counters start at zero until their setters are called.
   */
  public MessageCounters()
  {
  }

  public int getVoiceCount()
  { return voiceCount; }

  public int getFaxCount()
  { return faxCount; }

  public int getOldCount()
  { return oldCount; }

  public int getEmailCount()
  { return emailCount; }

  public int getUrgentCount()
  { return urgentCount; }

  public int getNewCount()
  { return newCount; }

  public void setVoiceCount( int voice )
  { this.voiceCount = voice; }

  public void setFaxCount( int fax )
  { this.faxCount = fax; }

  public void setOldCount( int old )
  { this.oldCount = old; }

  public void setEmailCount( int email )
  { this.emailCount = email; }

  public void setUrgentCount( int urgent )
  { this.urgentCount = urgent; }

  public void setNewCount( int newcount )
  { this.newCount = newcount; }

}
