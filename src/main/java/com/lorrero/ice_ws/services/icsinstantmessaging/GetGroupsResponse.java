/*
 * Response wrapper that adds a list of Group entries to the base ServiceResult fields. parseFields
 * runs the base parsing and then appends one Group per group child. serialize writes the base
 * fields and then the list under the same group name, and toElement puts both into a new
 * getGroupsResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetGroupsResponse extends ServiceResult {

  private Vector<Group>  groups = new Vector<Group>();

  public GetGroupsResponse() {}

  public static GetGroupsResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetGroupsResponse instance = new GetGroupsResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);
    if( this.groups != null )
      DomHelper.appendList( parent, "group", null , this.groups );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getGroupsResponse" );
    serialize(e); return e;

  }

  /**
   * Returns the live vector, not a copy, so the caller's changes affect later serialization.
   */
  public Vector<Group> getGroups(){
    return this.groups;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );
    // Each group child becomes a Group through Group.fromElement and is appended to the vector
    // that fromElement's new instance starts with, which is empty.
    NodeList temp = DomHelper.childElements( parent, "group" );
    if( temp != null )
      for( int i = 0; i< temp.getLength(); i++ ) {
        Element E = (Element) temp.item(i);
        groups.addElement( Group.fromElement( E ) );

    }

  }

  public void setGroups( Vector<Group> groups ){
    this.groups = groups;

  }

}
