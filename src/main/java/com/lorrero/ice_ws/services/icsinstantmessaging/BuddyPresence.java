/*
 * Pairs a collaboration id with a presence string and maps both to and from XML. fromElement
 * returns null for a null element and otherwise fills a new instance through readFields. serialize
 * writes each field only when it is non-null, and toElement makes a new BuddyPresence element from
 * the parent's owner document and fills it through serialize.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class BuddyPresence extends XmlSerializable {

  private String  collaborationId;
  private String  presence;

  public BuddyPresence() {}

  public static BuddyPresence fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    BuddyPresence instance = new BuddyPresence();
    instance.readFields( e );
    return instance;
  }

  public String getCollaborationId(){
    return this.collaborationId;

  }

  public String getPresence(){
    return this.presence;

  }

  protected void readFields( Element e ) throws Exception {
setCollaborationId( DomHelper.readText( e, "collaborationId", false )  );
	setPresence( DomHelper.readText( e, "presence", false )  );

  }

  public void setCollaborationId( String collaborationId ){
    this.collaborationId = collaborationId;

  }

  public void setPresence( String presence ){
    this.presence = presence;

  }

  @Override
  public void serialize( Element element ) {
// String.valueOf on a non-null String returns that same string, so the element text is the field
// value unchanged.
if( this.collaborationId != null )
      DomHelper.appendText( element, "collaborationId", String.valueOf( this.collaborationId ), false );
if( this.presence != null )
      DomHelper.appendText( element, "presence", String.valueOf( this.presence ), false );

  }

  @Override
  public Element toElement( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "BuddyPresence");
    serialize( element );
    return element;
  }

}
