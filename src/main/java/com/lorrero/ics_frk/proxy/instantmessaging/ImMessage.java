/*
 * Holds one instant message: its contact, type, text, date, server id and read state. Contacts are
 * resolved through the context's contact manager from an address or a service contact. Unless a
 * constructor sets them, the type defaults to TEXT and the state to READ.
 */
package com.lorrero.ics_frk.proxy.instantmessaging;

import com.lorrero.ice_ws.services.oxoinstantmessaging.Contact;
import com.lorrero.ice_ws.services.oxoinstantmessaging.Message;
import com.lorrero.ice_ws.services.oxoinstantmessaging.MessageContact;
import com.lorrero.ice_ws.types.State;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;

import java.util.Date;

public class ImMessage
{
  private IContact contact;
  private ImMessageType type = ImMessageType.TEXT;
  private String text;
  private Date date;
  private State state = State.READ;
  private String id;
  
  public ImMessage() {}
  
  public ImMessage(String contactImAddr, ImMessageType type)
  {
    this.contact = MyIcContext.getContactManager().contactForAddress(contactImAddr);
    this.type = type;
    // Stamps the message with the current time.
    this.date = new Date();
  }
  
  public ImMessage(String from, String text, String id, Date date, State state)
  {
    this.contact = MyIcContext.getContactManager().contactForAddress(from);
    this.text = text;
    this.date = date;
    this.id = id;
    this.state = state;
  }
  
  /**
   * Builds the message from a service message, taking its read state from the first recipient.
   */
  public ImMessage(Contact from, Message msg)
  {
    this.contact = MyIcContext.getContactManager().contactForOxoMessage(from);
    this.text = msg.getText();
    this.date = msg.getDateCreation();
    this.id = msg.getImId();
    // This requires at least one recipient; an empty list throws. When that recipient has no
    // state, READ is kept.
    if (msg.getTo().get(0).getState() != null) {
      this.state = State.parse(msg.getTo().get(0).getState());
    }
  }
  
  /**
   * Copies another message, sharing its contact and Date objects.
   */
  public ImMessage(ImMessage msg)
  {
    this.state = msg.getState();
    this.contact = msg.getContact();
    // The source text must not be null, or this throws.
    this.text = new String(msg.getText());
    this.date = msg.getDate();
    if (msg.getId() != null) {
      this.id = new String(msg.getId());
    }
  }
  
  public IContact getContact()
  {
    return this.contact;
  }
  
  public ImMessageType getType()
  {
    return this.type;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  public Date getDate()
  {
    return this.date;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public State getState()
  {
    return this.state;
  }
  
  /**
   * Because READ is the default state, a message without an explicit state counts as read.
   */
  public boolean isRead()
  {
    return this.state == State.READ;
  }
  
  public void setContact(IContact contact)
  {
    this.contact = contact;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public void setDate(Date date)
  {
    this.date = date;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setState(State state)
  {
    this.state = state;
  }
}
