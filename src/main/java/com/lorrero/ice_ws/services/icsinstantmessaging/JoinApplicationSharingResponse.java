/*
 * Response type that, like IsTypingResponse, carries only the ServiceResult base fields; its
 * serialize and parseFields just delegate to the base class. fromElement returns null for a null
 * element, and toElement makes a new joinApplicationSharingResponse element filled through
 * serialize.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

public class JoinApplicationSharingResponse extends ServiceResult {

  public JoinApplicationSharingResponse() {}

  /**
   * Parsing still goes through parseFields even though this class adds nothing there, so the base
   * result fields are read.
   */
  public static JoinApplicationSharingResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    JoinApplicationSharingResponse instance = new JoinApplicationSharingResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("joinApplicationSharingResponse" );
    serialize(e); return e;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );

  }

}
