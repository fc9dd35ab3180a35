/*
 * Carries a list of media capabilities and twenty-three Boolean flags for a call, and converts
 * them to and from DOM. parse creates an instance and runs readFields, which collects every
 * addMedia child into the media vector and then reads each flag by name. serialize writes the
 * media list when present, followed by every flag as a "true" or "false" text child, and toElement
 * wraps that output in a new "CallCapabilities" element. CallData holds one of these as its
 * capabilities child.
 */
package com.lorrero.ice_ws.services.icstelephony;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Depiction of capabilities on a call. <BR>
   *
   */
public class CallCapabilities extends com.neurospeech.wsclient.XmlSerializable {
  /**
   * Returns null for a null element, which lets CallData pass a possibly absent capabilities child
   * straight through.
   */
  public static CallCapabilities parse(Element e) throws Exception {
    if (e == null) return null;
    CallCapabilities inst = new CallCapabilities();
    // readFields runs on a fresh instance, so media starts empty and ends up holding only the
    // addMedia children of e.
    inst.readFields(e);
    return inst;
  }
  
  /**
   * Writes children into e itself rather than into a new element, so toElement is what supplies
   * the wrapper.
   */
  @Override
  public void serialize(Element e) {
    // A null vector, which can only come from setMedia(null), writes no addMedia children; each
    // entry otherwise becomes an addMedia child, the name readFields looks for.
    if (this.media != null)
      com.neurospeech.wsclient.DomHelper.appendList(e, "addMedia", null, this.media);

    // Every flag below is written unconditionally, so all twenty-three must be non-null before serialize
    // runs, because unboxing a null Boolean throws NullPointerException. A newly constructed
    // instance has them all null.
    com.neurospeech.wsclient.DomHelper.appendText(e, "addDevice", this.addDevice ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "addParticipant", this.addParticipant ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "intruded", this.intruded ? "true" : "false", false);
    // The ternary maps TRUE to the text true and FALSE to false, so each child carries one of
    // exactly two strings; for example, after setTransfer(true) this writes a transfer child whose
    // text is true.
    com.neurospeech.wsclient.DomHelper.appendText(e, "transfer", this.transfer ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "blindTransfer", this.blindTransfer ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "merge", this.merge ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "redirect", this.redirect ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "pickedUp", this.pickedUp ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "redirectToVoiceMail", this.redirectToVoiceMail ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "redirectToDVA", this.redirectToDVA ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "overflowToVoiceMail", this.overflowToVoiceMail ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "dropMe", this.dropMe ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "terminate", this.terminate ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "reject", this.reject ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "callBack", this.callBack ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "park", this.park ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "startRecord", this.startRecord ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "stopRecord", this.stopRecord ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "pauseRecord", this.pauseRecord ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "resumeRecord", this.resumeRecord ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "dropParticipant", this.dropParticipant ? "true" : "false", false);
    com.neurospeech.wsclient.DomHelper.appendText(e, "muteParticipant", this.muteParticipant ? "true" : "false", false);
    // Twenty-three flags are written here and twenty-three are read in readFields under identical
    // names, so a flag added to one method needs a matching line in the other.
    com.neurospeech.wsclient.DomHelper.appendText(e, "holdParticipant", this.holdParticipant ? "true" : "false", false);
  }
  
  @Override
  public Element toElement(Element e) {
    // Only e's owner document is used; the returned element is detached, and the caller must
    // insert it.
    Element _e = e.getOwnerDocument().createElement("CallCapabilities");
    serialize(_e);
    return _e;
  }
  
  /**
   * Getters return the boxed field as stored, so a flag that was never read or set comes back null
   * rather than false.
   */
  public Boolean getAddDevice() {
    return addDevice;
  }
  
  /**
   * Backs the addMedia children. The live vector is returned, so edits through it change what serialize
   * writes.
   */
  public Vector<MediaCapability> getMedia() {
    return media;
  }
  
  public Boolean getAddParticipant() {
    return addParticipant;
  }
  
  public Boolean getBlindTransfer() {
    return blindTransfer;
  }
  
  public Boolean getCallBack() {
    return callBack;
  }
  
  public Boolean getDropMe() {
    return dropMe;
  }
  
  public Boolean getDropParticipant() {
    return dropParticipant;
  }
  
  public Boolean getHoldParticipant() {
    return holdParticipant;
  }
  
  public Boolean getIntruded() {
    return intruded;
  }
  
  public Boolean getMerge() {
    return merge;
  }
  
  public Boolean getMuteParticipant() {
    return muteParticipant;
  }
  
  public Boolean getOverflowToVoiceMail() {
    return overflowToVoiceMail;
  }
  
  public Boolean getPark() {
    return park;
  }
  
  public Boolean getPauseRecord() {
    return pauseRecord;
  }
  
  public Boolean getPickedUp() {
    return pickedUp;
  }
  
  public Boolean getRedirect() {
    return redirect;
  }
  
  public Boolean getRedirectToDVA() {
    return redirectToDVA;
  }
  
  public Boolean getRedirectToVoiceMail() {
    return redirectToVoiceMail;
  }
  
  public Boolean getReject() {
    return reject;
  }
  
  public Boolean getResumeRecord() {
    return resumeRecord;
  }
  
  public Boolean getStartRecord() {
    return startRecord;
  }
  
  public Boolean getStopRecord() {
    return stopRecord;
  }
  
  public Boolean getTerminate() {
    return terminate;
  }
  
  public Boolean getTransfer() {
    return transfer;
  }
  
  /**
   * Media first, then flags, in the order serialize writes them. The media vector is appended to, not
   * replaced, so this should run once per instance.
   */
  protected void readFields(Element e) throws Exception {
    {
      {
        // Each child named addMedia is parsed by MediaCapability.parse and appended after any
        // media already in the vector.
        NodeList _nl = com.neurospeech.wsclient.DomHelper.childElements(e,"addMedia");
        // A null node list is treated like no matches and leaves media unchanged.
        if (_nl != null) {
          for (int i=0;i<_nl.getLength();i++) {
            // The cast relies on childElements yielding Element nodes; any other node type would
            // throw ClassCastException.
            Element _ne = (Element)_nl.item(i);
            this.media.addElement(MediaCapability.parse(_ne));
          }
        }
      }
    }
    
    // Child names here are the same strings serialize writes, so renaming one side alone breaks reading
    // back what was written.
    this.setAddDevice(com.neurospeech.wsclient.DomHelper.readBoolean(e,"addDevice", false));
    // Every flag is overwritten here, so readFields replaces flags set earlier, unlike media,
    // which only accumulates.
    this.setAddParticipant(com.neurospeech.wsclient.DomHelper.readBoolean(e,"addParticipant", false));
    this.setIntruded(com.neurospeech.wsclient.DomHelper.readBoolean(e,"intruded", false));
    this.setTransfer(com.neurospeech.wsclient.DomHelper.readBoolean(e,"transfer", false));
    this.setBlindTransfer(com.neurospeech.wsclient.DomHelper.readBoolean(e,"blindTransfer", false));
    this.setMerge(com.neurospeech.wsclient.DomHelper.readBoolean(e,"merge", false));
    this.setRedirect(com.neurospeech.wsclient.DomHelper.readBoolean(e,"redirect", false));
    this.setPickedUp(com.neurospeech.wsclient.DomHelper.readBoolean(e,"pickedUp", false));
    this.setRedirectToVoiceMail(com.neurospeech.wsclient.DomHelper.readBoolean(e,"redirectToVoiceMail", false));
    this.setRedirectToDVA(com.neurospeech.wsclient.DomHelper.readBoolean(e,"redirectToDVA", false));
    this.setOverflowToVoiceMail(com.neurospeech.wsclient.DomHelper.readBoolean(e,"overflowToVoiceMail", false));
    this.setDropMe(com.neurospeech.wsclient.DomHelper.readBoolean(e,"dropMe", false));
    this.setTerminate(com.neurospeech.wsclient.DomHelper.readBoolean(e,"terminate", false));
    this.setReject(com.neurospeech.wsclient.DomHelper.readBoolean(e,"reject", false));
    this.setCallBack(com.neurospeech.wsclient.DomHelper.readBoolean(e,"callBack", false));
    this.setPark(com.neurospeech.wsclient.DomHelper.readBoolean(e,"park", false));
    this.setStartRecord(com.neurospeech.wsclient.DomHelper.readBoolean(e,"startRecord", false));
    this.setStopRecord(com.neurospeech.wsclient.DomHelper.readBoolean(e,"stopRecord", false));
    this.setPauseRecord(com.neurospeech.wsclient.DomHelper.readBoolean(e,"pauseRecord", false));
    this.setResumeRecord(com.neurospeech.wsclient.DomHelper.readBoolean(e,"resumeRecord", false));
    this.setDropParticipant(com.neurospeech.wsclient.DomHelper.readBoolean(e,"dropParticipant", false));
    this.setMuteParticipant(com.neurospeech.wsclient.DomHelper.readBoolean(e,"muteParticipant", false));
    this.setHoldParticipant(com.neurospeech.wsclient.DomHelper.readBoolean(e,"holdParticipant", false));
  }
  
  /**
   * Stores the value unchecked; null is accepted here and only surfaces when serialize unboxes the
   * flag.
   */
  public void setAddDevice( Boolean arg ) {
    this.addDevice = arg;
  }
  
  /**
   * Replaces the vector instance, so a caller holding the old one no longer affects serialization,
   * and later readFields calls append to the new one.
   */
  public void setMedia( Vector<MediaCapability> arg ) {
    this.media = arg;
  }
  
  public void setAddParticipant( Boolean arg ) {
    this.addParticipant = arg;
  }
  
  public void setBlindTransfer( Boolean arg ) {
    this.blindTransfer = arg;
  }
  
  public void setCallBack( Boolean arg ) {
    this.callBack = arg;
  }
  
  public void setDropMe( Boolean arg ) {
    this.dropMe = arg;
  }
  
  public void setDropParticipant( Boolean arg ) {
    this.dropParticipant = arg;
  }
  
  public void setHoldParticipant( Boolean arg ) {
    this.holdParticipant = arg;
  }
  
  public void setIntruded( Boolean arg ) {
    this.intruded = arg;
  }
  
  public void setMerge( Boolean arg ) {
    this.merge = arg;
  }
  
  public void setMuteParticipant( Boolean arg ) {
    this.muteParticipant = arg;
  }
  
  public void setOverflowToVoiceMail( Boolean arg ) {
    this.overflowToVoiceMail = arg;
  }
  
  public void setPark( Boolean arg ) {
    this.park = arg;
  }
  
  public void setPauseRecord( Boolean arg ) {
    this.pauseRecord = arg;
  }
  
  public void setPickedUp( Boolean arg ) {
    this.pickedUp = arg;
  }
  
  public void setRedirect( Boolean arg ) {
    this.redirect = arg;
  }
  
  public void setRedirectToDVA( Boolean arg ) {
    this.redirectToDVA = arg;
  }
  
  public void setRedirectToVoiceMail( Boolean arg ) {
    this.redirectToVoiceMail = arg;
  }
  
  public void setReject( Boolean arg ) {
    this.reject = arg;
  }
  
  public void setResumeRecord( Boolean arg ) {
    this.resumeRecord = arg;
  }
  
  public void setStartRecord( Boolean arg ) {
    this.startRecord = arg;
  }
  
  public void setStopRecord( Boolean arg ) {
    this.stopRecord = arg;
  }
  
  public void setTerminate( Boolean arg ) {
    this.terminate = arg;
  }
  
  public void setTransfer( Boolean arg ) {
    this.transfer = arg;
  }
  
  /**
   * Boxed flags with no initializer start null; parse fills every one through readFields.
   */
  private Boolean addDevice;
  /**
   * Initialized to an empty vector so readFields can append without a null check; it is the only
   * field here with a default.
   */
  private Vector<MediaCapability> media = new Vector<MediaCapability>();
  private Boolean addParticipant;
  private Boolean intruded;
  private Boolean transfer;
  private Boolean blindTransfer;
  private Boolean merge;
  private Boolean redirect;
  private Boolean pickedUp;
  private Boolean redirectToVoiceMail;
  private Boolean redirectToDVA;
  private Boolean overflowToVoiceMail;
  private Boolean dropMe;
  private Boolean terminate;
  private Boolean reject;
  private Boolean callBack;
  private Boolean park;
  private Boolean startRecord;
  private Boolean stopRecord;
  private Boolean pauseRecord;
  private Boolean resumeRecord;
  private Boolean dropParticipant;
  private Boolean muteParticipant;
  private Boolean holdParticipant;
}
