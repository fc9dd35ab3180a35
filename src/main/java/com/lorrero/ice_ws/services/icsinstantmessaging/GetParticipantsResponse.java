/*
 * Response wrapper that adds a list of Participant entries to the base ServiceResult fields.
 * parseFields runs the base parsing and then appends one entry per participant child. serialize
 * writes the base fields and then the list under the participant name. toElement puts the output
 * into a new getParticipantsResponse element.
 */
package com.lorrero.ice_ws.services.icsinstantmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetParticipantsResponse extends ServiceResult {

  private Vector<Participant>  participants = new Vector<Participant>();

  public GetParticipantsResponse() {}

  public static GetParticipantsResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetParticipantsResponse instance = new GetParticipantsResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( Element parent ) {
    super.serialize(parent);
    if( this.participants != null )
      DomHelper.appendList( parent, "participant", null , this.participants );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getParticipantsResponse" );
    serialize(e); return e;

  }

  /**
   * Returns the live vector, so the caller's additions or removals change what serialize writes.
   */
  public Vector<Participant> getParticipants(){
    return this.participants;

  }

  @Override
  protected void parseFields( Element parent ) throws Exception {
    super.parseFields( parent );
    NodeList temp = DomHelper.childElements( parent, "participant" );
    if( temp != null )
      for( int i = 0; i< temp.getLength(); i++ ) {
        Element E = (Element) temp.item(i);
        // Entries are built with Participant.parse, not with a fromElement method. Whatever parse
        // returns, including null, is appended, because Vector accepts null elements.
        participants.addElement( Participant.parse( E ) );

    }

  }

  public void setParticipants( Vector<Participant> participants ){
    this.participants = participants;

  }

}
