/*
 * Holds a contact, a blocked flag, a presence state and a list of group names, and maps them to
 * and from XML child elements. readFields parses the contact through PartyInfo.parse, collects
 * repeated groups children into the groups vector and reads the two scalar fields. serialize
 * writes them back, using appendList for the group list. toElement puts the output into a new
 * Buddy element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Buddy extends XmlSerializable {

  private PartyInfo  contact;
  private Boolean  blocked;
  private String  presenceState;
  /**
   * Starts empty so that readFields can append to it. fromElement always reads into a new
   * instance, so afterwards the vector holds only the parsed group names.
   */
  private Vector<String> groups = new Vector<String>();

  public Buddy() {}

  public static Buddy fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    Buddy instance = new Buddy();
    instance.readFields( e );
    return instance;
  }

  public Boolean getBlocked(){
    return this.blocked;

  }

  public PartyInfo getContact(){
    return this.contact;

  }

  public Vector<String> getGroups(){
    return this.groups;

  }

  public String getPresenceState(){
    return this.presenceState;

  }

  protected void readFields( Element e ) throws Exception {
setContact( PartyInfo.parse( DomHelper.childElement( e, "contact" ) )  );
	setPresenceState( DomHelper.readText( e, "presenceState", false )  );
	// Each groups child adds one string, read with a null name argument. For example, two groups
	// children give a two-element vector in the NodeList's order.
	NodeList groups_temp = DomHelper.childElements( e, "groups" );
    if( groups_temp != null )
      for( int i = 0; i< groups_temp.getLength(); i++ ) {
        Element tempE = (Element) groups_temp.item(i);
        groups.addElement( DomHelper.readText( tempE, null, false ) );
    }
	setBlocked( DomHelper.readBoolean( e, "blocked", false )  );

  }

  public void setBlocked( Boolean blocked ){
    this.blocked = blocked;

  }

  public void setContact( PartyInfo contact ){
    this.contact = contact;

  }

  public void setGroups( Vector<String> groups ){
    this.groups = groups;

  }

  public void setPresenceState( String presenceState ){
    this.presenceState = presenceState;

  }

  @Override
  public void serialize( Element element ) {
if( this.contact != null )
      DomHelper.appendObject( element, "contact", null, this.contact );
if( this.presenceState != null )
      DomHelper.appendText( element, "presenceState", String.valueOf( this.presenceState ), false );
 // The list goes out under the element name groups with item type string, the same groups name
 // that readFields looks up.
 if( this.groups != null )
      DomHelper.appendList( element, "groups", "string", this.groups );
	// blocked is written even when it is null, as false, so null and Boolean.FALSE serialize the
	// same; the other fields are skipped when null.
	DomHelper.appendText( element, "blocked", Boolean.TRUE.equals( this.blocked ) ? "true" : "false" , false );

  }

  @Override
  public Element toElement( Element parent  ) {
    Element element = parent.getOwnerDocument().createElement( "Buddy");
    serialize( element );
    return element;
  }

}
