/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's SOAP message holder, which no
 * registry serves. Written from its callers: operation is the operation element of a request, body the Body
 * element of a reply.
 */
package com.neurospeech.wsclient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapMessage {
   /** Request: the operation element that the parameters are appended to. */
   public Element operation;
   /** Reply: the SOAP Body element. */
   public Element body;

   final Document document;
   final String soapAction;

   SoapMessage(Document document, String soapAction) {
      this.document = document;
      this.soapAction = soapAction;
   }
}
