/*
 * Drives IcsLocatorService against the local SoapServer and checks how ServiceLocation reads and
 * writes a location element. The first test gives the server a canned envelope and builds the
 * service on the server's client. It then clears the static SoapService.httpClient and waits on a
 * latch that the typed callback opens. The second test builds a bare DOM element, parses it,
 * writes it back into the same element and parses it again.
 */
package com.lorrero.ice_ws.services.icslocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrero.ice_ws.services.SoapServer;
import com.neurospeech.wsclient.SoapService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IcsLocatorServiceTest {
   @Test
   public void postsThroughTheClientHandedToItsConstructor() throws Exception {
      try (SoapServer server = new SoapServer()) {
         server.reply = SoapServer.envelope("<getServicesLocationResponse xmlns=\"urn:test\">\n"
               + "      <locations><serviceName>IcsTelephony</serviceName><publicUrl>https://pub/t</publicUrl><rights>true</rights></locations>\n"
               + "      <locations><serviceName>IcsUda</serviceName><publicUrl>https://pub/u</publicUrl><rights>false</rights></locations>\n"
               + "    </getServicesLocationResponse>");
         IcsLocatorService service = new IcsLocatorService(server.client);
         // Cleared after construction, so a passing call shows that the request went out through
         // the client given to the constructor and not through the static one.
         SoapService.httpClient = null;
         service.setUrl(server.url("/api/services/IcsLocator"));
         AtomicReference<GetServicesLocationResponse> received = new AtomicReference<>();
         CountDownLatch done = new CountDownLatch(1);

         // The callback is an inner class of the service, hence service.new. Only onResponse is
         // overridden, so any other outcome leaves the latch closed and the await below returns
         // false after 10 seconds.
         service.getServicesLocation(null, "android", "1.0", null, service.new GetServicesLocationCallback() {
            @Override
            protected void onResponse(GetServicesLocationResponse response) {
               received.set(response);
               done.countDown();
            }
         });

         assertTrue(done.await(10, TimeUnit.SECONDS));
         assertEquals(2, received.get().getLocations().size());
         // Index 1 is the IcsUda entry, so the locations come back in the order they appear in the
         // reply. The SOAPAction header below is expected with its surrounding quotes.
         assertEquals("https://pub/u", received.get().getLocations().get(1).getPublicUrl());
         assertEquals("\"getServicesLocationRequest\"", server.soapAction);
      }
   }

   @Test
   public void aLocationReadWithoutRightsIsWrittenBackWithout() throws Exception {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element read = document.createElement("locations");
      read.appendChild(document.createElement("serviceName")).setTextContent("IcsTelephony");
      ServiceLocation location = ServiceLocation.parse(read);

      // toElement writes into the element the location was read from. With no rights element in
      // the input, parsing again must give null rather than false.
      Element written = location.toElement(read);

      assertEquals("IcsTelephony", ServiceLocation.parse(written).getServiceName());
      assertNull(ServiceLocation.parse(written).getRights());
   }
}
