/*
 * Holds the result code and comment that the framework responses share, and converts them between
 * DOM elements and fields. The response subclasses call parseFields and serialize through super
 * before handling their own children.
 */
package com.lorrero.ice_ws.services;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

public class ServiceResult extends XmlSerializable {
   private String resultCode;
   private String comment;

   /**
    * Returns null for a null element, so a caller passing the first child of an empty reply body
    * gets null instead of an exception.
    */
   public static ServiceResult parse(Element element) throws Exception {
      if(element == null) {
         return null;
      } else {
         ServiceResult result = new ServiceResult();
         result.parseFields(element);
         return result;
      }
   }

   public String getComment() {
      return this.comment;
   }

   public String getResultCode() {
      return this.resultCode;
   }

   /**
    * Example: for an element holding only a code child with text OK, the first read gives null and
    * the fallback stores OK. serialize later writes it back under resultCode, not code. When both
    * children exist, resultCode wins.
    */
   protected void parseFields(Element element) throws Exception {
      this.setResultCode(DomHelper.readText(element, "resultCode", false));
      // Fall back to the "code" element when "resultCode" is absent
      if(this.resultCode == null) {
         this.setResultCode(DomHelper.readText(element, "code", false));
      }

      this.setComment(DomHelper.readText(element, "comment", false));
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public void setResultCode(String resultCode) {
      this.resultCode = resultCode;
   }

   @Override
   public Element toElement(Element element) {
      // The argument supplies only the owning document; the new Result element is returned
      // unattached, so the caller must insert it.
      element = element.getOwnerDocument().createElement("Result");
      this.serialize(element);
      return element;
   }

   @Override
   public void serialize(Element element) {
      // Null fields are left out entirely rather than written as empty children.
      String value = this.resultCode;
      if(value != null) {
         DomHelper.appendText(element, "resultCode", "" + value, false);
      }

      value = this.comment;
      if(value != null) {
         DomHelper.appendText(element, "comment", "" + value, false);
      }

   }
}
