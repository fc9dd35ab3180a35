package com.lorrero.ics_frk.proxy.messaging;

import java.util.Comparator;

/**
 * Unknown ids give indexOf -1, so they sort before every listed type.
 */
public class GreetingOrderComparator implements Comparator<VoiceGreeting>
{
  //sort according to following greetings types
  //voice name greeting, then extended absence, then personnal greetings, then alternative greetings
  private static final String TYPE_ORDER = "VOICENAME EXTENDED_ABSENCE PERSONAL PERSONAL_FOR_INTERNAL ALTERNATIVE_1 ALTERNATIVE_2";
  
  public int compare( VoiceGreeting greeting1, VoiceGreeting greeting2 )
  {
    // Position in TYPE_ORDER is the rank, for example VOICENAME 0, EXTENDED_ABSENCE 10, PERSONAL
    // 27.
    int order1 = TYPE_ORDER.indexOf( greeting1.getId() );
    int order2 = TYPE_ORDER.indexOf( greeting2.getId() );

    return order1 - order2;
  }
}
