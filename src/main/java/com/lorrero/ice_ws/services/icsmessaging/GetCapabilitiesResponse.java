/*
 * Carries 28 capability flags in a getCapabilitiesResponse XML element. parse creates an instance,
 * and parseFields reads each named flag with DomHelper.readBoolean and stores it through its
 * setter. serialize writes the flags back as "true" or "false" text after the ServiceResult
 * content, in one fixed order. No code here ties one flag to another, so each must be checked on
 * its own. The getters and setters only read and write the fields, with no checks.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;

public class GetCapabilitiesResponse extends ServiceResult {
   /**
    * Each flag is a boxed Boolean rather than a primitive, so it has three states (true, false and
    * null) and an unset flag can be told apart from false.
    */
   private Boolean play;

   private Boolean playOffsetAbsolute;

   private Boolean playOffsetRelative;

   private Boolean pause;

   private Boolean record;

   /**
    * The fields, the serialize lines and the parseFields lines all list the flags in the same
    * order. Add a new flag to all three places together so the output order and the read order
    * stay aligned.
    */
   private Boolean recordInterruptible;

   private Boolean hangup;

   private Boolean forward;

   private Boolean append;

   private Boolean list;

   private Boolean delete;

   private Boolean get;

   private Boolean getDraft;

   /**
    * The names of related flags share a stem, for example dial with nonBlockingDial and
    * dialInterruptible. Each is still a separate element with its own tag, and none is derived
    * from another.
    */
   private Boolean nonBlockingDial;

   private Boolean dialInterruptible;

   private Boolean callBack;

   private Boolean nonBlockingCallBack;

   private Boolean callBackInterruptible;

   private Boolean nomadic;

   private Boolean events;

   /**
    * The three sendBy flags are independent values, so a response may set any number of them to
    * true at once.
    */
   private Boolean sendByMailboxNumber;

   private Boolean sendByVpimAddress;

   private Boolean sendByEmail;

   private Boolean msgVoice;

   private Boolean msgFax;

   private Boolean msgEmail;

   private Boolean msgNotifications;

   private Boolean mailboxInformation;

   /**
    * A null element gives null. Otherwise parseFields asks for all 28 tags, so a missing tag still
    * goes through its setter with whatever readBoolean returns for it.
    */
   public static GetCapabilitiesResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetCapabilitiesResponse __instance = new GetCapabilitiesResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetCapabilitiesResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The element is created in the parent's document but not attached to it, so the caller must
      // append the returned node.
      Element __elem__ = __parent.getOwnerDocument().createElement("getCapabilitiesResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      // The base content is written first, so any children from ServiceResult come before the
      // flags.
      super.serialize(__elem__);
      // a flag that is null is left out, matching how parse reads an absent element
      if (this.play != null) DomHelper.appendText(__elem__, "play", this.play?"true":"false", false);
      // The ternary unboxes the Boolean only after the null check on the same line. For example,
      // playOffsetAbsolute set to Boolean.FALSE writes a playOffsetAbsolute child with the text
      // "false".
      if (this.playOffsetAbsolute != null) DomHelper.appendText(__elem__, "playOffsetAbsolute", this.playOffsetAbsolute?"true":"false", false);
      if (this.playOffsetRelative != null) DomHelper.appendText(__elem__, "playOffsetRelative", this.playOffsetRelative?"true":"false", false);
      if (this.pause != null) DomHelper.appendText(__elem__, "pause", this.pause?"true":"false", false);
      if (this.record != null) DomHelper.appendText(__elem__, "record", this.record?"true":"false", false);
      if (this.recordInterruptible != null) DomHelper.appendText(__elem__, "recordInterruptible", this.recordInterruptible?"true":"false", false);
      if (this.hangup != null) DomHelper.appendText(__elem__, "hangup", this.hangup?"true":"false", false);
      if (this.forward != null) DomHelper.appendText(__elem__, "forward", this.forward?"true":"false", false);
      if (this.append != null) DomHelper.appendText(__elem__, "append", this.append?"true":"false", false);
      if (this.list != null) DomHelper.appendText(__elem__, "list", this.list?"true":"false", false);
      if (this.delete != null) DomHelper.appendText(__elem__, "delete", this.delete?"true":"false", false);
      if (this.get != null) DomHelper.appendText(__elem__, "get", this.get?"true":"false", false);
      if (this.getDraft != null) DomHelper.appendText(__elem__, "getDraft", this.getDraft?"true":"false", false);
      if (this.nonBlockingDial != null) DomHelper.appendText(__elem__, "nonBlockingDial", this.nonBlockingDial?"true":"false", false);
      if (this.dialInterruptible != null) DomHelper.appendText(__elem__, "dialInterruptible", this.dialInterruptible?"true":"false", false);
      // The tag is spelled callBack with a capital B, both here and in parseFields. XML tag names
      // are case-sensitive, so the two spellings must stay identical or the flag will not
      // round-trip.
      if (this.callBack != null) DomHelper.appendText(__elem__, "callBack", this.callBack?"true":"false", false);
      if (this.nonBlockingCallBack != null) DomHelper.appendText(__elem__, "nonBlockingCallBack", this.nonBlockingCallBack?"true":"false", false);
      if (this.callBackInterruptible != null) DomHelper.appendText(__elem__, "callBackInterruptible", this.callBackInterruptible?"true":"false", false);
      if (this.nomadic != null) DomHelper.appendText(__elem__, "nomadic", this.nomadic?"true":"false", false);
      if (this.events != null) DomHelper.appendText(__elem__, "events", this.events?"true":"false", false);
      if (this.sendByMailboxNumber != null) DomHelper.appendText(__elem__, "sendByMailboxNumber", this.sendByMailboxNumber?"true":"false", false);
      if (this.sendByVpimAddress != null) DomHelper.appendText(__elem__, "sendByVpimAddress", this.sendByVpimAddress?"true":"false", false);
      if (this.sendByEmail != null) DomHelper.appendText(__elem__, "sendByEmail", this.sendByEmail?"true":"false", false);
      if (this.msgVoice != null) DomHelper.appendText(__elem__, "msgVoice", this.msgVoice?"true":"false", false);
      if (this.msgFax != null) DomHelper.appendText(__elem__, "msgFax", this.msgFax?"true":"false", false);
      if (this.msgEmail != null) DomHelper.appendText(__elem__, "msgEmail", this.msgEmail?"true":"false", false);
      if (this.msgNotifications != null) DomHelper.appendText(__elem__, "msgNotifications", this.msgNotifications?"true":"false", false);
      if (this.mailboxInformation != null) DomHelper.appendText(__elem__, "mailboxInformation", this.mailboxInformation?"true":"false", false);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      // The base fields are read before the flags, in the same order that serialize writes them.
      super.parseFields(__elem);
      // Each value goes through its setter rather than straight into the field, so a subclass that
      // overrides a setter sees every parsed value.
      this.setPlay(DomHelper.readBoolean(__elem, "play", false));
      this.setPlayOffsetAbsolute(DomHelper.readBoolean(__elem, "playOffsetAbsolute", false));
      this.setPlayOffsetRelative(DomHelper.readBoolean(__elem, "playOffsetRelative", false));
      this.setPause(DomHelper.readBoolean(__elem, "pause", false));
      this.setRecord(DomHelper.readBoolean(__elem, "record", false));
      this.setRecordInterruptible(DomHelper.readBoolean(__elem, "recordInterruptible", false));
      this.setHangup(DomHelper.readBoolean(__elem, "hangup", false));
      this.setForward(DomHelper.readBoolean(__elem, "forward", false));
      this.setAppend(DomHelper.readBoolean(__elem, "append", false));
      this.setList(DomHelper.readBoolean(__elem, "list", false));
      this.setDelete(DomHelper.readBoolean(__elem, "delete", false));
      this.setGet(DomHelper.readBoolean(__elem, "get", false));
      this.setGetDraft(DomHelper.readBoolean(__elem, "getDraft", false));
      this.setNonBlockingDial(DomHelper.readBoolean(__elem, "nonBlockingDial", false));
      this.setDialInterruptible(DomHelper.readBoolean(__elem, "dialInterruptible", false));
      this.setCallBack(DomHelper.readBoolean(__elem, "callBack", false));
      this.setNonBlockingCallBack(DomHelper.readBoolean(__elem, "nonBlockingCallBack", false));
      this.setCallBackInterruptible(DomHelper.readBoolean(__elem, "callBackInterruptible", false));
      this.setNomadic(DomHelper.readBoolean(__elem, "nomadic", false));
      this.setEvents(DomHelper.readBoolean(__elem, "events", false));
      this.setSendByMailboxNumber(DomHelper.readBoolean(__elem, "sendByMailboxNumber", false));
      this.setSendByVpimAddress(DomHelper.readBoolean(__elem, "sendByVpimAddress", false));
      this.setSendByEmail(DomHelper.readBoolean(__elem, "sendByEmail", false));
      this.setMsgVoice(DomHelper.readBoolean(__elem, "msgVoice", false));
      this.setMsgFax(DomHelper.readBoolean(__elem, "msgFax", false));
      this.setMsgEmail(DomHelper.readBoolean(__elem, "msgEmail", false));
      this.setMsgNotifications(DomHelper.readBoolean(__elem, "msgNotifications", false));
      // mailboxInformation is the last flag both read here and written by serialize, so the two
      // lists end together.
      this.setMailboxInformation(DomHelper.readBoolean(__elem, "mailboxInformation", false));
   }

   /**
    * Getters return the stored Boolean as it is. Code such as if (getPause()) must first rule out
    * null, because unboxing null throws NullPointerException.
    */
   public Boolean getNonBlockingDial() {
      return nonBlockingDial;
   }

   public Boolean getPause() {
      return pause;
   }

   public Boolean getPlay() {
      return play;
   }

   public Boolean getPlayOffsetAbsolute() {
      return playOffsetAbsolute;
   }

   public Boolean getPlayOffsetRelative() {
      return playOffsetRelative;
   }

   public Boolean getRecord() {
      return record;
   }

   public Boolean getRecordInterruptible() {
      return recordInterruptible;
   }

   public Boolean getSendByEmail() {
      return sendByEmail;
   }

   public Boolean getSendByMailboxNumber() {
      return sendByMailboxNumber;
   }

   public Boolean getSendByVpimAddress() {
      return sendByVpimAddress;
   }

   /**
    * Setters accept null. A null stored here makes a later a leave this flag out.
    */
   public void setAppend(Boolean val) {
      append = val;
   }

   /**
    * Setters store the reference without any check. parseFields calls them in field order, and a
    * value set later overwrites the parsed one.
    */
   public void setCallBack(Boolean val) {
      callBack = val;
   }

   public void setCallBackInterruptible(Boolean val) {
      callBackInterruptible = val;
   }

   public void setDelete(Boolean val) {
      delete = val;
   }

   public void setDialInterruptible(Boolean val) {
      dialInterruptible = val;
   }

   public void setEvents(Boolean val) {
      events = val;
   }

   public void setForward(Boolean val) {
      forward = val;
   }

   public void setGet(Boolean val) {
      get = val;
   }

   public void setGetDraft(Boolean val) {
      getDraft = val;
   }

   public void setHangup(Boolean val) {
      hangup = val;
   }

   public void setList(Boolean val) {
      list = val;
   }

   public void setMailboxInformation(Boolean val) {
      mailboxInformation = val;
   }

   public void setMsgEmail(Boolean val) {
      msgEmail = val;
   }

   public void setMsgFax(Boolean val) {
      msgFax = val;
   }

   public void setMsgNotifications(Boolean val) {
      msgNotifications = val;
   }

   public void setMsgVoice(Boolean val) {
      msgVoice = val;
   }

   public void setNomadic(Boolean val) {
      nomadic = val;
   }

   public void setNonBlockingCallBack(Boolean val) {
      nonBlockingCallBack = val;
   }

   public void setNonBlockingDial(Boolean val) {
      nonBlockingDial = val;
   }

   public void setPause(Boolean val) {
      pause = val;
   }

   public void setPlay(Boolean val) {
      play = val;
   }

   public void setPlayOffsetAbsolute(Boolean val) {
      playOffsetAbsolute = val;
   }

   public void setPlayOffsetRelative(Boolean val) {
      playOffsetRelative = val;
   }

   /**
    * The getters and setters are interleaved in no fixed order, so find a flag's accessor pair by
    * its name, not by its position.
    */
   public Boolean getAppend() {
      return append;
   }

   public void setRecord(Boolean val) {
      record = val;
   }

   public Boolean getCallBack() {
      return callBack;
   }

   public void setRecordInterruptible(Boolean val) {
      recordInterruptible = val;
   }

   public Boolean getCallBackInterruptible() {
      return callBackInterruptible;
   }

   public void setSendByEmail(Boolean val) {
      sendByEmail = val;
   }

   public Boolean getDelete() {
      return delete;
   }

   public void setSendByMailboxNumber(Boolean val) {
      sendByMailboxNumber = val;
   }

   public Boolean getDialInterruptible() {
      return dialInterruptible;
   }

   public void setSendByVpimAddress(Boolean val) {
      sendByVpimAddress = val;
   }

   public Boolean getEvents() {
      return events;
   }

   public Boolean getForward() {
      return forward;
   }

   public Boolean getGet() {
      return get;
   }

   public Boolean getGetDraft() {
      return getDraft;
   }

   public Boolean getHangup() {
      return hangup;
   }

   public Boolean getList() {
      return list;
   }

   public Boolean getMailboxInformation() {
      return mailboxInformation;
   }

   public Boolean getMsgEmail() {
      return msgEmail;
   }

   public Boolean getMsgFax() {
      return msgFax;
   }

   public Boolean getMsgNotifications() {
      return msgNotifications;
   }

   public Boolean getMsgVoice() {
      return msgVoice;
   }

   public Boolean getNomadic() {
      return nomadic;
   }

   public Boolean getNonBlockingCallBack() {
      return nonBlockingCallBack;
   }
}
