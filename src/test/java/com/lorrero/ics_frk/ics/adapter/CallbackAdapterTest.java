/*
 * Each test gives SoapServer a canned envelope and makes one call on the CallbackService that
 * ServiceFactoryImpl builds over the server's registry. It then polls a one-slot queue that the
 * callback fills. The first test checks the decoded requests, the SOAPAction header, the
 * fwSessionId sent and the adapter's tag. The second checks that a non-SUCCESS result code arrives
 * as a ServiceError carrying that code.
 */
package com.lorrero.ics_frk.ics.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.ics.client.CallbackService;
import app.ics.client.ServiceFactoryImpl;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.SoapServer;
import com.lorrero.ice_ws.services.icscallbackrequest.CallBackRequest;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A SOAP call through the adapter ServiceFactoryImpl creates: the registry's URL for the tag, the
 * request, and the reply handed by the relay to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackAdapterTest {

    private SoapServer soap;
    private CallbackService adapter;

    @Before
    public void setUp() throws Exception {
        soap = new SoapServer();
        // The factory is built with null; the registry from SoapServer supplies the local URL for
        // the adapter's tag.
        adapter = new ServiceFactoryImpl(null).createCallbackService(soap.registry());
    }

    @After
    public void tearDown() throws Exception {
        soap.close();
    }

    @Test
    public void theReplyReachesTheCallerThroughTheRelay() throws Exception {
        soap.reply = SoapServer.envelope("<getCallBackRequestsResponse><resultCode>SUCCESS</resultCode>"
                + "<cbr><type>CALLBACK</type><phoneNumber>4321</phoneNumber><name>Bob</name></cbr>"
                + "</getCallBackRequestsResponse>");
        BlockingQueue<ServiceResult<Vector<CallBackRequest>>> results = new ArrayBlockingQueue<>(1);

        adapter.listCallbackRequests("fw1", results::add);

        ServiceResult<Vector<CallBackRequest>> result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertFalse(result.hasException());
        assertEquals("4321", result.getData().get(0).getPhoneNumber());
        // The SOAPAction header is compared including its surrounding quotes.
        assertEquals("\"getCallBackRequestsRequest\"", soap.soapAction);
        // Matched in any namespace, so only the local name fwSessionId and its text are checked in
        // the posted request.
        assertEquals("fw1", soap.request.getElementsByTagNameNS("*", "fwSessionId").item(0).getTextContent());
        assertEquals(IcsServiceTag.ICS_CALLBACK_REQUEST, adapter.getTag());
    }

    @Test
    public void aRejectedReplyReachesTheCallerWithItsResultCode() throws Exception {
        // ERROR_BUSY in place of SUCCESS: the caller's callback then receives a ServiceError
        // rather than a result, and its exception carries that code.
        soap.reply = SoapServer.envelope("<deleteAllCallBackRequestsResponse><resultCode>ERROR_BUSY</resultCode>"
                + "</deleteAllCallBackRequestsResponse>");
        BlockingQueue<ServiceError> results = new ArrayBlockingQueue<>(1);

        adapter.deleteAllCallbackRequests("fw1", results::add);

        ServiceError result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(ResultCode.ERROR_BUSY, result.getException().getResultCode());
    }
}
