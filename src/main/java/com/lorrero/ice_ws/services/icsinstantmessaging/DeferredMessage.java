/*
 * Holds one stored message: id, sender, sender nickname, date, read flag and text, mapped to and
 * from XML. fromElement fills a new instance through readFields, and serialize writes the fields
 * back in the same order. toElement puts them into a new DeferredMessage element. The string
 * fields are written only when non-null, but date and unread are always written.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Date;

import org.w3c.dom.Element;

public class DeferredMessage extends XmlSerializable {

  /**
   * Converted with DomHelper.readDate when read and with DomHelper.formatDate when written.
   */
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
   * Reads id, from, fromNickName, date, unread, message in the same order serialize writes them; change
   * both together.
   */
  protected void readFields( Element e ) throws Exception {
setId( DomHelper.readText( e, "id", false )  );
	setFrom( DomHelper.readText( e, "from", false )  );
	setFromNickName( DomHelper.readText( e, "fromNickName", false )  );
	setDate( DomHelper.readDate( e, "date", false )  );
	setUnread( DomHelper.readBoolean( e, "unread", false )  );
	setMessage( DomHelper.readText( e, "message", false )  );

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

  @Override
  public void serialize( Element element ) {
if( this.id != null )
      DomHelper.appendText( element, "id", String.valueOf( this.id ), false );
if( this.from != null )
      DomHelper.appendText( element, "from", String.valueOf( this.from ), false );
if( this.fromNickName != null )
      DomHelper.appendText( element, "fromNickName", String.valueOf( this.fromNickName ), false );
	// There is no null check here, so formatDate receives null whenever date was never set or was
	// read as null.
	DomHelper.appendText( element, "date", DomHelper.formatDate( this.date ), false );
	// A null unread is written as false. For example, an instance with unread null serializes as
	// unread false, so reading that XML back need not give null again.
	DomHelper.appendText( element, "unread", Boolean.TRUE.equals( this.unread ) ? "true" : "false" , false );
if( this.message != null )
      DomHelper.appendText( element, "message", String.valueOf( this.message ), false );

  }

  @Override
  public Element toElement( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "DeferredMessage");
    serialize( element );
    return element;
  }

}
