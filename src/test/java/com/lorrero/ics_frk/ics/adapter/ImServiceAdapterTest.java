/*
 * Sets SoapServer to answer 503 before every test, then calls one of three InstantMessagingService
 * methods from ServiceFactoryImpl, each with session fw1. The three methods are getConversationId,
 * fetchMessageHistory and listParticipants. Each test polls the callback's result from a one-slot
 * queue for up to 20 seconds. A null there means the callback never ran, and a result without an
 * exception means the failure was lost on the way.
 */
package com.lorrero.ics_frk.ics.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ics.client.InstantMessagingService;
import app.ics.client.ServiceFactoryImpl;
import app.service.result.ServiceResult;

import com.lorrero.ice_ws.services.SoapServer;
import com.lorrero.ice_ws.services.icsinstantmessaging.Participant;

import java.util.List;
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
 * IM requests over SOAP through the adapter ServiceFactoryImpl creates: a request that fails in
 * transport still reaches the caller's callback, with the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ImServiceAdapterTest {

    private SoapServer soap;
    private InstantMessagingService adapter;

    @Before
    public void setUp() throws Exception {
        soap = new SoapServer();
        adapter = new ServiceFactoryImpl(null).createInstantMessagingService(soap.registry());
        // Set after the adapter is built but before any call. No reply body is set in this class,
        // so the status alone marks each request as failed.
        soap.status = 503;
    }

    @After
    public void tearDown() throws Exception {
        soap.close();
    }

    @Test
    public void aSessionThatCannotBeCreatedReachesTheCallerAsAFailure() throws Exception {
        BlockingQueue<ServiceResult<String>> results = new ArrayBlockingQueue<>(1);

        adapter.getConversationId("fw1", results::add);

        // The 20-second poll bounds the wait, and only hasException is checked, not any data.
        ServiceResult<String> result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.hasException());
    }

    @Test
    public void participantsThatCannotBeFetchedReachTheCallerAsAFailure() throws Exception {
        BlockingQueue<ServiceResult<Vector<Participant>>> results = new ArrayBlockingQueue<>(1);

        adapter.fetchMessageHistory("fw1", "7", results::add);

        ServiceResult<Vector<Participant>> result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.hasException());
    }

    @Test
    public void sessionsThatCannotBeListedReachTheCallerAsAFailure() throws Exception {
        BlockingQueue<ServiceResult<List<String>>> results = new ArrayBlockingQueue<>(1);

        adapter.listParticipants("fw1", results::add);

        ServiceResult<List<String>> result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.hasException());
    }
}
