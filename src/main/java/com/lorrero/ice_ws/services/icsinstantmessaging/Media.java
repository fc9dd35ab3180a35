/*
 * Holds a leg id, a type, a state and a session id, mapped to and from XML child elements.
 * fromElement returns null for a null element and otherwise fills a new instance through
 * readFields. toElement makes a new Media element, not attached to parent, and fills it through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class Media extends XmlSerializable {

  /**
   * Integer rather than int, so an unset leg id stays null and serialize leaves it out.
   */
  private Integer  legId;
  private String  sessionId;
  private String  state;
  private String  type;

  public Media() {}

  public static Media fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    Media instance = new Media();
    instance.readFields( e );
    return instance;
  }

  public Integer getLegId(){
    return this.legId;

  }

  public String getSessionId(){
    return this.sessionId;

  }

  public String getState(){
    return this.state;

  }

  public String getType(){
    return this.type;

  }

  /**
   * Reads legId, type, state and sessionId in the same order that serialize writes them, so keep
   * the two methods in step.
   */
  protected void readFields( Element e ) throws Exception {
setLegId( DomHelper.readInteger( e, "legId", false )  );
	setType( DomHelper.readText( e, "type", false )  );
	setState( DomHelper.readText( e, "state", false )  );
	setSessionId( DomHelper.readText( e, "sessionId", false )  );

  }

  public void setLegId( Integer legId ){
    this.legId = legId;

  }

  public void setSessionId( String sessionId ){
    this.sessionId = sessionId;

  }

  public void setState( String state ){
    this.state = state;

  }

  public void setType( String type ){
    this.type = type;

  }

  /**
   * legId, type, state and sessionId are written only when non-null.
   */
  @Override
  public void serialize( Element element ) {
if( this.legId != null )
      DomHelper.appendText( element, "legId", String.valueOf( this.legId ), false );
if( this.type != null )
      DomHelper.appendText( element, "type", String.valueOf( this.type ), false );
if( this.state != null )
      DomHelper.appendText( element, "state", String.valueOf( this.state ), false );
if( this.sessionId != null )
      DomHelper.appendText( element, "sessionId", String.valueOf( this.sessionId ), false );

  }

  @Override
  public Element toElement( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "Media");
    serialize( element );
    return element;
  }

}
