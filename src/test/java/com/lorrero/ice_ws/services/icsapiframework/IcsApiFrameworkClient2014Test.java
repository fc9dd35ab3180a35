/*
 * Runs IcsApiFrameworkClient2014.login against a SoapServer in two cases. A successful call is
 * checked both on the parsed reply and on the request the client sent. A SOAP Fault must come back
 * as an exception that carries the fault string.
 */
package com.lorrero.ice_ws.services.icsapiframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrero.ice_ws.services.SoapServer;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IcsApiFrameworkClient2014Test {
   private static final String envelopeNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

   @Test
   public void loginPostsOneEnvelopeAndParsesThePrettyPrintedReply() throws Exception {
      try (SoapServer server = new SoapServer()) {
         // The reply is pretty-printed, so the client has to skip whitespace text between elements
         // to find resultCode and fwSessionId.
         server.reply = SoapServer.envelope("<loginResponse xmlns=\"urn:test\">\n      <resultCode>SUCCESS</resultCode>\n"
               + "      <fwSessionId>session-42</fwSessionId>\n    </loginResponse>");
         IcsApiFrameworkClient2014 client = new IcsApiFrameworkClient2014();
         client.setUrl(server.url("/api/services/IcsApiFramework"));

         // The password holds & and <, which the client must escape so the server can parse the
         // request and get the text back intact.
         LoginResponse response = client.login("alice", "secret & <1>", "phone");

         assertEquals("SUCCESS", response.getResultCode());
         assertEquals("session-42", response.getFwSessionId());
         // The SOAPAction header holds the operation name in double quotes.
         assertEquals("\"login\"", server.soapAction);
         assertTrue(server.contentType, server.contentType.startsWith("text/xml"));
         Element envelope = server.request.getDocumentElement();
         assertEquals(envelopeNamespace, envelope.getNamespaceURI());
         Element body = (Element) envelope.getElementsByTagNameNS(envelopeNamespace, "Body").item(0);
         // The first child of Body must be the login element itself, so the client may write no
         // whitespace inside Body.
         Element login = (Element) body.getFirstChild();
         assertEquals("login", login.getLocalName());
         assertTrue(login.getNamespaceURI().endsWith("/ics/apiframeworkService"));
         StringBuilder children = new StringBuilder();
         // Every child, text nodes included, must be in login's namespace, so whitespace text
         // between parameters would fail here. The expected string fixes the three parameters,
         // their order and their values.
         for (Node child = login.getFirstChild(); child != null; child = child.getNextSibling()) {
            assertEquals(login.getNamespaceURI(), child.getNamespaceURI());
            children.append(child.getLocalName()).append('=').append(child.getTextContent()).append(';');
         }
         assertEquals("loginName=alice;password=secret & <1>;applicationName=phone;", children.toString());
      }
   }

   @Test
   public void soapFaultIsThrown() throws Exception {
      try (SoapServer server = new SoapServer()) {
         // Status 500 with a Fault body, the way SOAP 1.1 servers report faults.
         server.status = 500;
         server.reply = SoapServer.envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
               + "<faultstring>bad credentials</faultstring></soap:Fault>");
         IcsApiFrameworkClient2014 client = new IcsApiFrameworkClient2014();
         client.setUrl(server.url("/api/services/IcsApiFramework"));
         try {
            client.login("alice", "wrong", "phone");
            fail("a SOAP Fault must throw");
         } catch (Exception e) {
            assertNotNull(e.getMessage());
            assertTrue(e.getMessage(), e.getMessage().contains("bad credentials"));
         }
      }
   }
}
