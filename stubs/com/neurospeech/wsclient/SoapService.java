/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's SOAP service client base, which no
 * registry serves. Written from its callers: newRequest() builds a SOAP 1.1 envelope around the
 * operation element, addParameter() appends simple parameters, invoke() posts the envelope through the
 * program's HTTP client (IHttpClient) to the URL set by setUrl() and returns the reply's Body, parsed
 * namespace-aware and without whitespace-only text between elements; a SOAP Fault or a non-2xx
 * status throws.
 */
package com.neurospeech.wsclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.hc.client5.http.HttpResponseException;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapService {
   private static final String envelopeNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

   /** The process-wide HTTP client of the services (set by MyICHttpClientFactory). */
   public static volatile IHttpClient httpClient;

   private volatile String url;

   protected SoapService() {
   }

   /** Sets the service endpoint. */
   public void setUrl(String url) {
      this.url = url;
   }

   /** The HTTP client this service posts through. */
   protected IHttpClient getHttpClient() {
      return httpClient;
   }

   /** A request: an envelope whose Body holds {@code <elementName xmlns=namespace>} (returned as operation). */
   public SoapMessage newRequest(String elementName, String namespace, String soapAction, String header) {
      Document document = newDocumentBuilder().newDocument();
      Element envelope = document.createElementNS(envelopeNamespace, "soap:Envelope");
      document.appendChild(envelope);
      Element body = document.createElementNS(envelopeNamespace, "soap:Body");
      envelope.appendChild(body);
      SoapMessage request = new SoapMessage(document, soapAction);
      request.operation = document.createElementNS(namespace, elementName);
      body.appendChild(request.operation);
      return request;
   }

   /** Appends {@code <name>value</name>}; dates as xsd:dateTime, a null value writes nothing. */
   public void addParameter(Element parent, String name, Object value) {
      if (value != null) {
         DomHelper.appendText(parent, name, value instanceof Date ? DomHelper.formatDate((Date) value) : String.valueOf(value), false);
      }
   }

   /** Posts the request and returns the reply, whose body is the SOAP Body element. */
   public SoapMessage invoke(SoapMessage request) throws Exception {
      String address = url;
      IHttpClient client = getHttpClient();
      if (address == null) {
         throw new IOException("No service URL");
      }
      if (client == null) {
         throw new IOException("No HTTP client");
      }
      HttpPost post = new HttpPost(address);
      post.setHeader("SOAPAction", "\"" + request.soapAction + "\"");
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
      write(request.document.getDocumentElement(), xml, new HashMap<>());
      post.setEntity(new ByteArrayEntity(xml.toString().getBytes(StandardCharsets.UTF_8),
            ContentType.create("text/xml", StandardCharsets.UTF_8)));
      int status;
      String reason;
      byte[] content;
      try (CloseableHttpResponse response = client.execute(post)) {
         status = response.getCode();
         reason = response.getReasonPhrase();
         content = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
      }
      Element body = null;
      try {
         Document document = newDocumentBuilder().parse(new ByteArrayInputStream(content));
         removeWhitespace(document.getDocumentElement());
         body = DomHelper.childElement(document.getDocumentElement(), "Body");
      } catch (Exception e) {
         if (status / 100 == 2) {
            throw e;
         }
      }
      Element fault = body == null ? null : DomHelper.childElement(body, "Fault");
      if (fault != null) {
         throw new Exception("SOAP Fault " + DomHelper.readText(fault, "faultcode", false) + ": " + DomHelper.readText(fault, "faultstring", false));
      }
      if (status / 100 != 2) {
         throw new HttpResponseException(status, reason);
      }
      if (body == null) {
         throw new IOException("Reply holds no SOAP Body");
      }
      SoapMessage reply = new SoapMessage(body.getOwnerDocument(), null);
      reply.body = body;
      return reply;
   }

   private static DocumentBuilder newDocumentBuilder() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      try {
         return factory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
         throw new IllegalStateException(e);
      }
   }

   /** Drops whitespace-only text beside child elements, so an element's first child is an element. */
   private static void removeWhitespace(Element element) {
      boolean hasElements = hasElementChild(element);
      Node child = element.getFirstChild();
      while (child != null) {
         Node next = child.getNextSibling();
         if (child instanceof Element) {
            removeWhitespace((Element) child);
         } else if (hasElements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()
               || child.getNodeType() == Node.COMMENT_NODE) {
            element.removeChild(child);
         }
         child = next;
      }
   }

   private static boolean hasElementChild(Element element) {
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child instanceof Element) {
            return true;
         }
      }
      return false;
   }

   /** Writes the element as XML, declaring each namespace where it differs from the enclosing one. */
   private static void write(Element element, StringBuilder out, Map<String, String> scope) {
      String prefix = element.getPrefix() == null ? "" : element.getPrefix();
      String namespace = element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
      String name = prefix.isEmpty() ? DomHelper.localName(element) : prefix + ":" + DomHelper.localName(element);
      out.append('<').append(name);
      if (!namespace.equals(scope.getOrDefault(prefix, ""))) {
         scope = new HashMap<>(scope);
         scope.put(prefix, namespace);
         out.append(prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix).append("=\"");
         escape(namespace, out);
         out.append('"');
      }
      out.append('>');
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child instanceof Element) {
            write((Element) child, out, scope);
         } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
            escape(child.getNodeValue(), out);
         }
      }
      out.append("</").append(name).append('>');
   }

   private static void escape(String text, StringBuilder out) {
      for (int index = 0; index < text.length(); index++) {
         char character = text.charAt(index);
         switch (character) {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\r': out.append("&#13;"); break;
            default: out.append(character);
         }
      }
   }
}
