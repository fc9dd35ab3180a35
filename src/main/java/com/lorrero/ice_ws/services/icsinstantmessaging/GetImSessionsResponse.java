/*
 * Response wrapper that adds a list of imSessionId strings to the base ServiceResult fields.
 * parseFields runs the base parsing and then appends the text of each imSessionId child. serialize
 * writes the base fields and then the list, with item type string, under the same element name.
 * toElement puts the output into a new getImSessionsResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetImSessionsResponse extends ServiceResult {

  /**
   * An ArrayList rather than the Vector the other responses use. It starts empty, and parseFields
   * appends to it.
   */
  private ArrayList<String> imSessionIds = new ArrayList<String>();

  public GetImSessionsResponse() {}

  public static GetImSessionsResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetImSessionsResponse instance = new GetImSessionsResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);
    if( this.imSessionIds != null )
      DomHelper.appendList( parent, "imSessionId", "string" , this.imSessionIds );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getImSessionsResponse" );
    serialize(e); return e;

  }

  public ArrayList<String> getImSessionIds(){
    return this.imSessionIds;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );
    NodeList temp = DomHelper.childElements( parent, "imSessionId" );
    if( temp != null )
      for( int i = 0; i< temp.getLength(); i++ ) {
        Element E = (Element) temp.item(i);
        // Each imSessionId child gives one string, read with a null name argument. For example,
        // two children give a list of two ids.
        imSessionIds.add( DomHelper.readText( E, null, false ) );

    }

  }

  public void setImSessionIds( ArrayList<String> imSessionIds ){
    this.imSessionIds = imSessionIds;

  }

}
