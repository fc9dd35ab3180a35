/*
 * Carries six message counters in a getCountersResponse XML element. parse creates an instance and
 * parseFields reads each counter with DomHelper.readInteger through its setter. serialize writes
 * the ServiceResult content first and then each counter that is not null, as decimal text.
 * Counters come in total and new pairs for voice, fax and email, but the code never relates one
 * value in a pair to the other.
 */
package com.lorrero.ice_ws.services.icsmessaging;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;
import org.w3c.dom.Element;

public class GetCountersResponse extends ServiceResult {
   /**
    * The counters are boxed Integer, so null can stand for an unset counter, and serialize leaves
    * such a counter out.
    */
   private Integer totalVoice;

   private Integer newVoice;

   private Integer totalFax;

   private Integer newFax;

   private Integer totalEmail;

   private Integer newEmail;

   /**
    * A null element gives null. Otherwise all six counters are read, whether or not their tags are
    * present.
    */
   public static GetCountersResponse parse(Element __elem) throws Exception {
      if (null == __elem) return null;
      GetCountersResponse __instance = new GetCountersResponse();
      __instance.parseFields(__elem);
      return __instance;
   }

   public GetCountersResponse() {
   }

   @Override
   public Element toElement(Element __parent) {
      // The element is created in the parent's document but not attached to it, so the caller must
      // append it.
      Element __elem__ = __parent.getOwnerDocument().createElement("getCountersResponse");
      serialize(__elem__);
      return __elem__;
   }

   @Override
   public void serialize(Element __elem__) {
      super.serialize(__elem__);
      // Like the optional strings in other replies, a counter that is null is not written. A
      // counter of 3 writes "3".
      if (this.totalVoice != null) DomHelper.appendText(__elem__, "totalVoice", String.valueOf(this.totalVoice), false);
      if (this.newVoice != null) DomHelper.appendText(__elem__, "newVoice", String.valueOf(this.newVoice), false);
      if (this.totalFax != null) DomHelper.appendText(__elem__, "totalFax", String.valueOf(this.totalFax), false);
      if (this.newFax != null) DomHelper.appendText(__elem__, "newFax", String.valueOf(this.newFax), false);
      if (this.totalEmail != null) DomHelper.appendText(__elem__, "totalEmail", String.valueOf(this.totalEmail), false);
      if (this.newEmail != null) DomHelper.appendText(__elem__, "newEmail", String.valueOf(this.newEmail), false);
   }

   @Override
   protected void parseFields(Element __elem) throws Exception {
      super.parseFields(__elem);
      // Counters are read in the same order that serialize emits them. Add new ones to both
      // methods together.
      this.setTotalVoice(DomHelper.readInteger(__elem, "totalVoice", false));
      // Each value is stored through its setter. A newVoice of 2 beside a totalVoice of 5 is kept
      // as given, and nothing checks that new does not exceed total.
      this.setNewVoice(DomHelper.readInteger(__elem, "newVoice", false));
      this.setTotalFax(DomHelper.readInteger(__elem, "totalFax", false));
      this.setNewFax(DomHelper.readInteger(__elem, "newFax", false));
      this.setTotalEmail(DomHelper.readInteger(__elem, "totalEmail", false));
      this.setNewEmail(DomHelper.readInteger(__elem, "newEmail", false));
   }

   /**
    * Getters return the stored Integer. Arithmetic such as getTotalVoice() - getNewVoice() unboxes
    * both values and throws NullPointerException if either is null.
    */
   public Integer getNewEmail() {
      return newEmail;
   }

   public Integer getNewFax() {
      return newFax;
   }

   public Integer getNewVoice() {
      return newVoice;
   }

   public Integer getTotalEmail() {
      return totalEmail;
   }

   public Integer getTotalFax() {
      return totalFax;
   }

   public Integer getTotalVoice() {
      return totalVoice;
   }

   /**
    * Setters store the value without any range check, so negative or null counters are kept as
    * given.
    */
   public void setNewEmail(Integer val) {
      newEmail = val;
   }

   public void setNewFax(Integer val) {
      newFax = val;
   }

   public void setNewVoice(Integer val) {
      newVoice = val;
   }

   public void setTotalEmail(Integer val) {
      totalEmail = val;
   }

   public void setTotalFax(Integer val) {
      totalFax = val;
   }

   public void setTotalVoice(Integer val) {
      totalVoice = val;
   }
}
