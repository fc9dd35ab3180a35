/*
 * Response type with no fields beyond those of ServiceResult. fromElement returns null for a null
 * element and otherwise parses a new instance through the base parseFields. toElement makes a new
 * isTypingResponse element and fills it with the base fields.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;

import org.w3c.dom.Element;

/**
 * Carries only the base result fields. serialize and parseFields add nothing of their own.
 */
public class IsTypingResponse extends ServiceResult {

  public IsTypingResponse() {}

  public static IsTypingResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    IsTypingResponse instance = new IsTypingResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);

  }

  @Override
  public Element toElement( Element parent ) {
    // The element name starts in lower case, like the other response elements here, while data
    // types such as Group use an upper-case element name.
    Element e = parent.getOwnerDocument().createElement("isTypingResponse" );
    serialize(e); return e;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );

  }

}
