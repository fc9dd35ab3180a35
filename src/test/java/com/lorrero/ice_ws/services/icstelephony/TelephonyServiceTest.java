/*
 * Calls TelephonyService.makeBusinessCall against the local SoapServer and counts which callback
 * hooks fire. The shared callback records a response and opens the latch, counts failures without
 * touching the latch, and counts errors and opens the latch. JUnit builds a new test instance for
 * each method, so the counters and the one-shot latch start fresh in each test.
 */
package com.lorrero.ice_ws.services.icstelephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrero.ice_ws.services.SoapServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.w3c.dom.Element;

public class TelephonyServiceTest {
   private final AtomicInteger responses = new AtomicInteger();
   private final AtomicInteger failures = new AtomicInteger();
   private final AtomicInteger errors = new AtomicInteger();
   private final AtomicReference<MakeBusinessCallResponse> received = new AtomicReference<>();
   private final CountDownLatch done = new CountDownLatch(1);

   /**
    * The callback is an inner class of the service instance, so each test builds it from the very
    * service it calls.
    */
   private TelephonyService.MakeBusinessCallCallback callback(TelephonyService service) {
      return service.new MakeBusinessCallCallback() {
         @Override
         protected void onResponse(MakeBusinessCallResponse response) {
            received.set(response);
            responses.incrementAndGet();
            done.countDown();
         }

         @Override
         protected void onFailure(Exception e) {
            // No countDown here: in the HTTP 500 test only onError opens the latch, so the failure
            // count asserted there must already be 1 when onError runs.
            failures.incrementAndGet();
         }

         @Override
         protected void onError(Exception e) {
            errors.incrementAndGet();
            done.countDown();
         }
      };
   }

   @Test
   public void makeBusinessCallDeliversTheTypedResponseOnce() throws Exception {
      try (SoapServer server = new SoapServer()) {
         server.reply = SoapServer.envelope("<makeBusinessCallResponse xmlns=\"urn:test\">\n"
               + "      <resultCode>SUCCESS</resultCode>\n      <callRef>call-7</callRef>\n    </makeBusinessCallResponse>");
         TelephonyService service = new TelephonyService();
         service.setUrl(server.url("/api/services/IcsTelephony"));

         service.makeBusinessCall("session-1", "device-1", "1234", "B9", callback(service));

         assertTrue(done.await(10, TimeUnit.SECONDS));
         assertEquals("call-7", received.get().getCallRef());
         // Walks from the envelope to its first child and on to that child's first child by first
         // children alone. This holds only if no whitespace text nodes sit between those elements
         // in the posted request.
         Element request = (Element) server.request.getDocumentElement().getFirstChild().getFirstChild();
         assertEquals("makeBusinessCallRequest", request.getLocalName());
         assertEquals("fwSessionId", request.getFirstChild().getLocalName());
         assertEquals("session-1", request.getFirstChild().getTextContent());
         assertEquals(1, responses.get());
         assertEquals(0, failures.get() + errors.get());
      }
   }

   @Test
   public void http500ReachesEachFailureHookOnce() throws Exception {
      try (SoapServer server = new SoapServer()) {
         // A 500 with a plain-text body instead of a SOAP envelope; the test expects it to reach
         // onFailure and onError once each and never onResponse.
         server.status = 500;
         server.reply = "Internal Server Error";
         TelephonyService service = new TelephonyService();
         service.setUrl(server.url("/api/services/IcsTelephony"));

         service.makeBusinessCall("session-1", "device-1", "1234", "B9", callback(service));

         assertTrue(done.await(10, TimeUnit.SECONDS));
         assertEquals(1, failures.get());
         assertEquals(1, errors.get());
         assertEquals(0, responses.get());
      }
   }
}
