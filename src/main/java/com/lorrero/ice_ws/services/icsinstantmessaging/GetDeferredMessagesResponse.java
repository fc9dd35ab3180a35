/*
 * Response wrapper that adds a list of DeferredMessage entries to the base ServiceResult fields.
 * parseFields runs the base parsing, then turns each message child into a DeferredMessage and
 * appends it to messages. serialize writes the base fields and then the list under the element
 * name message, and toElement puts the result into a new getDeferredMessagesResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDeferredMessagesResponse extends ServiceResult {

  /**
   * Starts empty. It becomes null only if setMessages is given null, and then serialize writes no
   * messages.
   */
  private Vector<DeferredMessage>  messages = new Vector<DeferredMessage>();

  public GetDeferredMessagesResponse() {}

  public static GetDeferredMessagesResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetDeferredMessagesResponse instance = new GetDeferredMessagesResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);
    if( this.messages != null )
      DomHelper.appendList( parent, "message", null , this.messages );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getDeferredMessagesResponse" );
    serialize(e); return e;

  }

  /**
   * Returns the live vector, so changes made by the caller show up in the next serialize.
   */
  public Vector<DeferredMessage> getMessages(){
    return this.messages;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );
    // Appends to the existing vector instead of replacing it. fromElement calls this on a new
    // instance, so the vector ends with one entry per message child; for example, three children
    // give three entries.
    NodeList temp = DomHelper.childElements( parent, "message" );
    if( temp != null )
      for( int i = 0; i< temp.getLength(); i++ ) {
        Element E = (Element) temp.item(i);
        messages.addElement( DeferredMessage.fromElement( E ) );

    }

  }

  public void setMessages( Vector<DeferredMessage> messages ){
    this.messages = messages;

  }

}
