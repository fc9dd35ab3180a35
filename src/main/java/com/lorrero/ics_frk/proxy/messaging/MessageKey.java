/*
 * Holds the playback position from a play or pause response as an int key; both constructors read
 * getPosition the same way.
 */
package com.lorrero.ics_frk.proxy.messaging;

import com.lorrero.ice_ws.services.icsmessaging.PauseResponse;
import com.lorrero.ice_ws.services.icsmessaging.PlayResponse;

public class MessageKey
{
  private int key;

  public MessageKey( PlayResponse playResponse )
  {
    key = playResponse.getPosition();
  }

  public MessageKey( PauseResponse playResponse )
  {
    key = playResponse.getPosition();
  }

  public int getKey()
  { return key; }
}
