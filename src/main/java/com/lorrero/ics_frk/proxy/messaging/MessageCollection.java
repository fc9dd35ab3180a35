/*
 * Builds one page of messages by wrapping each fetched header in a MessageItem, and keeps the page
 * offset and maxMessages so the remaining count can be derived.
 */
package com.lorrero.ics_frk.proxy.messaging;

import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MessageCollection implements IMessages
{
  private static final long serialVersionUID = 7339104349083990581L;
  private List<IMessageItem> m_messageItems;
  private int                m_offset;
  private int                m_maxMessages;

  public MessageCollection( Vector<MsgHeader> messageHeaders, int offset, int maxMessages )
  {
    m_messageItems = new ArrayList<IMessageItem>();
    // A null header vector gives an empty page with a count of 0.
    if ( messageHeaders != null )
    {
      for ( MsgHeader messageHeader : messageHeaders )
      {
        MessageItem msgItem = new MessageItem( messageHeader );
        m_messageItems.add( msgItem );
      }
    }

    m_offset = offset;
    m_maxMessages = maxMessages;
  }

  public int getRemainingCount()
  {
    // Example: maxMessages 50, offset 20 and 10 items give 20 remaining; the result goes negative
    // when offset plus item count exceeds maxMessages.
    return m_maxMessages - m_offset - m_messageItems.size();
  }

  public int getCount()
  {
    return m_messageItems.size();
  }

  public int getOffset()
  {
    return m_offset;
  }

  public List<IMessageItem> getMessages()
  {
    return m_messageItems;
  }
}
