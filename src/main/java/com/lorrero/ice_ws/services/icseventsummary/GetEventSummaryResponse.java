/*
 * Response wrapper that adds one optional nested EventSummary to the base fields of ServiceResult.
 * parseFields runs the base parsing first and then reads the eventSummary child. serialize
 * likewise writes the base fields before the nested object, and toElement puts both into a new
 * getEventSummaryResponse element that is not attached to parent.
 */
package com.lorrero.ice_ws.services.icseventsummary;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

public class GetEventSummaryResponse extends ServiceResult {

  private EventSummary  eventSummary;

  public GetEventSummaryResponse() {}

  public static GetEventSummaryResponse fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    GetEventSummaryResponse instance = new GetEventSummaryResponse();
    instance.parseFields( e );
    return instance;
  }

  @Override
  public void serialize( org.w3c.dom.Element parent ) {
    super.serialize(parent);
    // Omitted when null, so a response without a summary serializes with only the base fields.
    if( this.eventSummary != null )
      DomHelper.appendObject( parent, "eventSummary", null , this.eventSummary );

  }

  @Override
  public Element toElement( Element parent ) {
    Element e = parent.getOwnerDocument().createElement("getEventSummaryResponse" );
    serialize(e); return e;

  }

  public EventSummary getEventSummary(){
    return this.eventSummary;

  }

  @Override
  protected void parseFields(org.w3c.dom.Element parent) throws Exception {
    super.parseFields( parent );
    // If childElement yields null, the field becomes null, because EventSummary.fromElement
    // returns null for a null element.
    setEventSummary( EventSummary.fromElement( DomHelper.childElement( parent, "eventSummary" ) )  );

  }

  public void setEventSummary( EventSummary eventSummary ){
    this.eventSummary = eventSummary;

  }

}
