package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.r_2;
import com.neurospeech.wsclient.s_2;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * One stored message with sender, nickname, timestamp, read flag and text.
 */
public class DeferredMessage extends s_2 {

  private Date  date;
  private String  from;
  private String  fromNickName;
  private String  id;
  private String  message;
  private Boolean  unread;

  public DeferredMessage() {}

  public static DeferredMessage fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    DeferredMessage instance = new DeferredMessage();
    instance.readFields( e );
    return instance;
  }

  public Date getDate(){
    return this.date;

  }

  public String getFrom(){
    return this.from;

  }

  public String getFromNickName(){
    return this.fromNickName;

  }

  public String getId(){
    return this.id;

  }

  public String getMessage(){
    return this.message;

  }

  public Boolean getUnread(){
    return this.unread;

  }

  /**
   * Reads id, from, fromNickName, date, unread, message in the same order a writes them; change
   * both together.
   */
  protected void readFields( Element e ) throws Exception {
setId( r_2.q( e, "id", false )  );
	setFrom( r_2.q( e, "from", false )  );
	setFromNickName( r_2.q( e, "fromNickName", false )  );
	setDate( r_2.j( e, "date", false )  );
	setUnread( r_2.h( e, "unread", false )  );
	setMessage( r_2.q( e, "message", false )  );

  }

  public void setDate( Date date ){
    this.date = date;

  }

  public void setFrom( String from ){
    this.from = from;

  }

  public void setFromNickName( String fromNickName ){
    this.fromNickName = fromNickName;

  }

  public void setId( String id ){
    this.id = id;

  }

  public void setMessage( String message ){
    this.message = message;

  }

  public void setUnread( Boolean unread ){
    this.unread = unread;

  }

  /**
   * Null string fields are skipped. date and unread are written every time.
   */
  @Override
  public void a( Element element ) {
if( this.id != null )
      r_2.a( element, "id", String.valueOf( this.id ), false );
if( this.from != null )
      r_2.a( element, "from", String.valueOf( this.from ), false );
if( this.fromNickName != null )
      r_2.a( element, "fromNickName", String.valueOf( this.fromNickName ), false );
	r_2.a( element, "date", r_2.r( this.date ), false );
	r_2.a( element, "unread", Boolean.TRUE.equals( this.unread ) ? "true" : "false" , false );
if( this.message != null )
      r_2.a( element, "message", String.valueOf( this.message ), false );

  }

  /**
   * Builds the element in parent's document and returns it without attaching it to parent.
   */
  @Override
  public Element b( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "DeferredMessage");
    a( element );
    return element;
  }

}
