/*
 * Holds six values, four Integer counts and two Boolean flags, and maps them to and from XML child
 * elements. fromElement builds a new instance and fills it through readFields. serialize writes
 * each non-null field as a child element, and toElement puts that output into a new EventSummary
 * element made from the parent's owner document. Because every field is boxed, null marks a value
 * the instance does not carry, and serialize then skips that field.
 */
package com.lorrero.ice_ws.services.icseventsummary;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class EventSummary extends XmlSerializable {

  private Integer  callBackRequestsNb;
  private Boolean  eventWaiting;
  private Integer  faxNb;
  private Boolean  forResynchronization;
  private Integer  missedCallsNb;
  private Integer  voiceMessagesNb;

  public EventSummary() {}

  /**
   * A null element gives a null result, not an empty instance, so a caller passing an absent child
   * gets null back.
   */
  public static EventSummary fromElement( Element e ) throws Exception {
    if( e == null ) return null;
    EventSummary instance = new EventSummary();
    instance.readFields( e );
    return instance;
  }

  public Integer getCallBackRequestsNb(){
    return this.callBackRequestsNb;

  }

  public Boolean getEventWaiting(){
    return this.eventWaiting;

  }

  public Integer getFaxNb(){
    return this.faxNb;

  }

  public Boolean getForResynchronization(){
    return this.forResynchronization;

  }

  public Integer getMissedCallsNb(){
    return this.missedCallsNb;

  }

  public Integer getVoiceMessagesNb(){
    return this.voiceMessagesNb;

  }

  /**
   * Reads the six children one by one through DomHelper, in the same order that serialize writes
   * them: the four counts first, then the two flags.
   */
  protected void readFields( Element e ) throws Exception {
setMissedCallsNb( DomHelper.readInteger( e, "missedCallsNb", false )  );
	setVoiceMessagesNb( DomHelper.readInteger( e, "voiceMessagesNb", false )  );
	setCallBackRequestsNb( DomHelper.readInteger( e, "callBackRequestsNb", false )  );
	setFaxNb( DomHelper.readInteger( e, "faxNb", false )  );
	setEventWaiting( DomHelper.readBoolean( e, "eventWaiting", false )  );
	setForResynchronization( DomHelper.readBoolean( e, "forResynchronization", false )  );

  }

  public void setCallBackRequestsNb( Integer callBackRequestsNb ){
    this.callBackRequestsNb = callBackRequestsNb;

  }

  public void setEventWaiting( Boolean eventWaiting ){
    this.eventWaiting = eventWaiting;

  }

  public void setFaxNb( Integer faxNb ){
    this.faxNb = faxNb;

  }

  public void setForResynchronization( Boolean forResynchronization ){
    this.forResynchronization = forResynchronization;

  }

  public void setMissedCallsNb( Integer missedCallsNb ){
    this.missedCallsNb = missedCallsNb;

  }

  public void setVoiceMessagesNb( Integer voiceMessagesNb ){
    this.voiceMessagesNb = voiceMessagesNb;

  }

  @Override
  public void serialize( Element element ) {
if( this.missedCallsNb != null ) DomHelper.appendText( element, "missedCallsNb", String.valueOf( this.missedCallsNb ), false );
	if( this.voiceMessagesNb != null ) DomHelper.appendText( element, "voiceMessagesNb", String.valueOf( this.voiceMessagesNb ), false );
	if( this.callBackRequestsNb != null ) DomHelper.appendText( element, "callBackRequestsNb", String.valueOf( this.callBackRequestsNb ), false );
	if( this.faxNb != null ) DomHelper.appendText( element, "faxNb", String.valueOf( this.faxNb ), false );
	// A flag is written only when it is non-null, as the literal string true or false. For
	// example, eventWaiting null writes nothing, and Boolean.FALSE writes false.
	if( this.eventWaiting != null ) DomHelper.appendText( element, "eventWaiting", this.eventWaiting ? "true" : "false" , false );
	if( this.forResynchronization != null ) DomHelper.appendText( element, "forResynchronization", this.forResynchronization ? "true" : "false" , false );

  }

  @Override
  public Element toElement( Element parent  ) {
    // createElement does not attach the new element to parent; parent only supplies the owner
    // document, so the caller must attach the returned element itself.
    Element element = parent.getOwnerDocument().createElement( "EventSummary");
    serialize( element );
    return element;
  }

}
