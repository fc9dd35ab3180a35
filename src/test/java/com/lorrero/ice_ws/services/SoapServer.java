/*
 * Gives SOAP client tests a real HTTP endpoint: each request's SOAPAction, Content-Type and parsed
 * body are stored in public fields, and every request gets the configured status and reply. The
 * constructor also installs an httpclient5 client as the static SoapService.httpClient, so every
 * SOAP service in the process sends through it until close clears it. Only one server should be
 * open at a time, because the latest one constructed replaces the client.
 */
package com.lorrero.ice_ws.services;

import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.neurospeech.wsclient.IHttpClient;
import com.neurospeech.wsclient.SoapService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.w3c.dom.Document;

/**
 * Test support: a SOAP endpoint on 127.0.0.1 (any free port) that keeps the last request and
 * answers with a set status and body, and an httpclient5 client installed as the services' SoapService.httpClient.
 */
public class SoapServer implements AutoCloseable {
   /**
    * Volatile because the handler runs on the server's dispatcher thread while tests set and read
    * these fields on their own thread.
    */
   public volatile int status = 200;
   public volatile String reply = "";
   public volatile String soapAction;
   public volatile String contentType;
   /**
    * Null until a request arrives, and set back to null whenever a body fails to parse.
    */
   public volatile Document request;
   /** The client installed as SoapService.httpClient. */
   public final IHttpClient client;

   private final HttpServer server;
   private final CloseableHttpClient httpClient = HttpClients.createDefault();

   public SoapServer() throws IOException {
      // Port 0 lets the system pick a free port; url reads the port actually bound.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", this::handle);
      server.start();
      client = new IHttpClient() {
         @Override
         public CloseableHttpResponse execute(ClassicHttpRequest request) throws IOException {
            return httpClient.execute(request);
         }

         @Override
         public void close() throws IOException {
            httpClient.close();
         }
      };
      SoapService.httpClient = client;
   }

   public String url(String path) {
      return "http://127.0.0.1:" + server.getAddress().getPort() + path;
   }

   /** A service registry that gives each service tag the URL "/" + tag on this server. */
   public ServiceRegistry registry() {
      return (ServiceRegistry) Proxy.newProxyInstance(ServiceRegistry.class.getClassLoader(),
            new Class<?>[] { ServiceRegistry.class }, (proxy, method, args) ->
                  "getServiceUrl".equals(method.getName()) ? url("/" + args[0]) : null);
   }

   /** Wraps the given Body content in a pretty-printed SOAP 1.1 envelope. */
   public static String envelope(String bodyContent) {
      return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n  <soap:Body>\n    "
            + bodyContent + "\n  </soap:Body>\n</soap:Envelope>\n";
   }

   private void handle(HttpExchange exchange) throws IOException {
      try {
         soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
         contentType = exchange.getRequestHeaders().getFirst("Content-Type");
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(true);
         // The whole body is read before parsing, so an empty or non-XML body lands in the catch.
         request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
      } catch (Exception e) {
         request = null;
      }
      byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
      // For the com.sun HttpServer a length of 0 means a chunked response, so an empty reply goes
      // out as an empty chunked body.
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(bytes);
      }
   }

   @Override
   public void close() throws IOException {
      // Stops at once without waiting for exchanges still in progress, then closes the client and
      // removes it from SoapService.
      server.stop(0);
      client.close();
      SoapService.httpClient = null;
   }
}
