/*
 * Turns a messaging-service header into a message record, normalizing sender, priority,
 * sensitivity and type and resolving the linked contact once at construction. The same object
 * serves both the message interface and the call-log interface, so the call-log getters return the
 * same date, contact and unread flag as the message getters. After construction, only the read
 * flag, playing flag, contact and audio file change.
 */
package com.lorrero.ics_frk.proxy.messaging;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import java.io.File;
import java.util.Date;

public class MessageItem implements IMessageItem
{
  /**
   * Sender value treated as hidden; it is replaced by an empty string before formatting.
   */
  private static final String MASKED_VALUE = "****";
  private static final long   serialVersionUID = -1821660560616499695L;

  private String              m_msgId;

  private Date                m_date;

  private IContact            m_contact;

  private int                 m_length;

  private String              m_subject;

  private Sensitivity         m_sensitivity;

  private boolean             m_Unread;

  private Priority            m_priority;

  private Type                m_type;

  private String              m_from;

  private File                m_audioFile;

  private boolean             m_isPlaying = false;

  /*
   * Constructors
   */
  public MessageItem( MsgHeader headerMessage )
  {
    // This writes back into the caller's header before formatting and before the contact lookup,
    // so both see an empty sender rather than the mask.
    if ( MASKED_VALUE.equals( headerMessage.getFrom() ) )
    {
      headerMessage.setFrom( "" );
    }
    m_date = headerMessage.getDate();
    // A missing length leaves m_length at 0.
    if ( headerMessage.getLength() != null )
    {
      m_length = headerMessage.getLength();
    }
    m_msgId = headerMessage.getMsgId();
    m_priority = parsePriority( headerMessage.getPriority() );
    m_sensitivity = parseSensitivity( headerMessage.getSensitivity() );
    // A missing unread flag leaves the message marked as read.
    if ( headerMessage.getUnRead() != null )
    {
      m_Unread = headerMessage.getUnRead();
    }
    m_type = parseType( headerMessage.getType() );
    m_from = NumberingUtils.formatNumber( headerMessage.getFrom(), true );
    m_subject = headerMessage.getSubject();
    // The contact is resolved once here through the application context's contact manager; later
    // changes come only through setContact.
    m_contact = MyIcContext.getContactManager().contactForMessage( headerMessage );

  }
  
  /*
   * call log related interfaces
   */
  
  @Override
  public boolean isIncoming()
  {
    // Every message counts as an incoming call-log entry, never a missed or deferred one.
    return true;
  }

  @Override
  public boolean isUnread()
  {
    return isMessageUnread();
  }

  @Override
  public boolean isDeferredMessage()
  {
    return false;
  }

  @Override
  public boolean isMissed()
  {
    return false;
  }

  /*
   * Message Item interface implementation
   */
  
  @Override
  public boolean hasSender()
  {
    return ! StringUtils.isEmpty( m_from );
  }

  @Override
  public IContact getContact()
  {
    return m_contact;
  }

  @Override
  public Date getDate()
  {
    return m_date;
  }

  @Override
  public int compareTo( CallLogEntry obj )
  {
    // Orders by date, earliest first; both entries need a non-null date.
    return m_date.compareTo( obj.getDate() );
  }

  private Sensitivity parseSensitivity( String sensitivityStr )
  {
    Sensitivity value;
    // A missing sensitivity defaults to PRIVATE; an unknown one is logged and also falls back to
    // PRIVATE. valueOf is case-sensitive, so "private" is logged and mapped to PRIVATE.
    if ( sensitivityStr == null )
    {
      value = Sensitivity.PRIVATE;
    }
    else
    {
      try
      {
        value = Sensitivity.valueOf( sensitivityStr );
      }
      catch ( Exception e )
      {
        LoggerHolder.getLogger().error( "MessageItem", "bad sensivity string : " + sensitivityStr );
        value = Sensitivity.PRIVATE;
      }
    }
    return value;
  }

  private Type parseType( String typeStr )
  {
    Type value;
    // Null and unrecognized type strings both become VOICE, the latter with an error log.
    if ( typeStr == null )
    {
      value = Type.VOICE;
    }
    else
    {
      try
      {
        value = Type.valueOf( typeStr );
      }
      catch ( Exception e )
      {
        LoggerHolder.getLogger().error( "MessageItem", "bad type string : " + typeStr );
        value = Type.VOICE;
      }
    }
    return value;
  }

  private Priority parsePriority( String priorityStr )
  {
    Priority value;
    // Null and unrecognized priority strings both become NORMAL, the latter with an error log.
    if ( priorityStr == null )
    {
      value = Priority.NORMAL;
    }
    else
    {
      try
      {
        value = Priority.valueOf( priorityStr );
      }
      catch ( Exception e )
      {
        LoggerHolder.getLogger().error( "MessageItem", "bad priority string : " + priorityStr );
        value = Priority.NORMAL;
      }
    }
    return value;
  }

  @Override
  public Sensitivity getSensitivity()
  {
    return m_sensitivity;
  }

  @Override
  public String getSender()
  {
    return m_from;
  }

  @Override
  public String getContactProperty( String property )
  {
    // Delegates to the linked contact's getFullName with the given property, so a contact must
    // have been found or set.
    IContact contact = getMessageContact();
    return contact.getFullName( property );
  }

  @Override
  public Date getMessageDate()
  {
    return m_date;
  }

  @Override
  public boolean isPlaying()
  {
    return m_isPlaying;
  }

  @Override
  public IContact getMessageContact()
  {
    return m_contact;
  }

  @Override
  public Type getType()
  {
    return m_type;
  }

  @Override
  public int getLength()
  {
    return m_length;
  }

  @Override
  public String getId()
  {
    return m_msgId;
  }

  @Override
  public String getSubject()
  {
    return m_subject;
  }

  @Override
  public Priority getPriority()
  {
    return m_priority;
  }

  @Override
  public File getAudioFile()
  {
    return m_audioFile;
  }

  @Override
  public void setAudioFile( File audioFile )
  {
    m_audioFile = audioFile;
  }

  @Override
  public void setRead( boolean value )
  {
    // Stores the inverse, so setRead(true) makes isMessageUnread and isUnread return false.
    m_Unread = !value;
  }

  @Override
  public void setContact( IContact contact )
  {
    m_contact = contact;
  }

  @Override
  public void setPlaying( boolean value )
  {
    m_isPlaying = value;
  }

  @Override
  public boolean isMessageUnread()
  {
    return m_Unread;
  }
}
