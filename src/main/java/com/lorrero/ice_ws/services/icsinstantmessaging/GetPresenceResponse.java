/*
 * Response wrapper that adds a single presence string to the base ServiceResult fields.
 * parseFields runs the base parsing and then reads the presence child. serialize writes the base
 * fields and then presence, which it skips when null. toElement puts both into a new
 * getPresenceResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class GetPresenceResponse extends ServiceResult {

  private String  presence;

  public GetPresenceResponse() {}

  public static GetPresenceResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetPresenceResponse instance = new GetPresenceResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);
    if( this.presence != null )
      DomHelper.appendText( parent, "presence", String.valueOf( this.presence ), false );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getPresenceResponse" );
    serialize(e); return e;

  }

  public String getPresence(){
    return this.presence;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );
    // Reads presence directly from the response element, not from a nested object, which is the
    // same place serialize appends it.
    setPresence( DomHelper.readText( parent, "presence", false )  );

  }

  public void setPresence( String presence ){
    this.presence = presence;

  }

}
