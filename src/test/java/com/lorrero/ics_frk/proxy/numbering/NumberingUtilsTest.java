/*
 * Drives NumberingUtils' static number conversions with the numbering data loaded through the
 * application. A French dialing rule is installed before each test and cleared after. One test
 * fetches the rule from a SoapServer through a framework session and waits until the rule takes
 * effect. The others check the cleaning done without a rule and the recognition of dialable,
 * emergency and USSD numbers.
 */
package com.lorrero.ics_frk.proxy.numbering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ics.client.ServiceFactory;
import app.ics.client.ServiceFactoryImpl;

import com.cyrero.common.numbering.AlcNumberingConfig;
import com.lorrero.ice_ws.services.SoapServer;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.opentouch.NumberingConfigLoader;

import events.Publisher;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's number conversions through the numbering library and the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class NumberingUtilsTest {

    @Before
    public void parisPbx() {
        // Loads the numbering data from the application's resources. Without a loader, the "ZZ"
        // case and the country conversions would have no data to read.
        AlcNumberingConfig.setNumberingConfigLoader(new NumberingConfigLoader(RuntimeEnvironment.getApplication()));
        // From the assertions, this rule turns "0123456789" into "+33123456789" and puts an extra
        // leading "0" in front of the national form when dialing.
        NumberingUtils.setDialingRule(new DialingRuleHelper("FR", "0", 5, "1", 0, ""));
    }

    @After
    public void noRule() {
        // The rule is static state in NumberingUtils, so clearing it keeps it from reaching tests
        // run later.
        NumberingUtils.setDialingRule(null);
    }

    @Test
    public void convertsWithTheDialingRule() {
        assertEquals("+33 (0) 123456789", NumberingUtils.formatNumber("01 23 45 67 89"));
        assertEquals("+33123456789", NumberingUtils.formatNumber("0123456789", true));
        // the PBX's external prefix is dropped from a dialed number
        assertEquals("+33123456789", NumberingUtils.normalizeNumber("00123456789"));
        assertEquals("+49301234567", NumberingUtils.normalizeNumber("+49 30 1234567", false));
        // Reverse of the normalisation: "+33 (0) 123456789" becomes the national "0123456789" with
        // one more "0" in front, which gives "00123456789".
        assertEquals("00123456789", NumberingUtils.toDialableNumber("+33 (0) 123456789"));
        // an extension of the private numbering plan stays as it is
        assertEquals("1234", NumberingUtils.normalizeNumber("12 34", 4));
    }

    @Test
    public void withoutRuleNumbersAreOnlyCleaned() {
        // With a null rule, formatting only trims and toDialableNumber only drops the dashes; no
        // country code is added.
        NumberingUtils.setDialingRule(null);
        assertEquals("0123456789", NumberingUtils.formatNumber(" 0123456789 "));
        assertEquals("0123456789", NumberingUtils.toDialableNumber("01-23-45-67-89"));
        // a rule of a country without numbering data converts nothing either
        NumberingUtils.setDialingRule(new DialingRuleHelper("ZZ", "0", 5, "", 0, ""));
        assertEquals("0123456789", NumberingUtils.normalizeNumber("01.23.45.67.89"));
    }

    @Test
    public void dialingRuleComesFromTheServerForTheSession() throws Exception {
        NumberingUtils.setDialingRule(null);
        SoapServer soap = new SoapServer();
        try {
            soap.reply = SoapServer.envelope("<getDialingRuleResponse><resultCode>SUCCESS</resultCode><dialingRule>"
                    + "<countryCode>GB</countryCode><areaCode>20</areaCode><externalPrefix>9</externalPrefix>"
                    + "<externalPrefixRule><minNumberLength>6</minNumberLength></externalPrefixRule>"
                    + "</dialingRule></getDialingRuleResponse>");
            ServiceRegistry registry = soap.registry();
            // The session asks its queue for a publisher. This proxy returns a publisher that
            // ignores events for createPublisher and null for every other method.
            IQueue queue = (IQueue) Proxy.newProxyInstance(IQueue.class.getClassLoader(), new Class<?>[] {IQueue.class},
                    (proxy, method, args) -> "createPublisher".equals(method.getName()) ? (Publisher) event -> { } : null);
            ServiceFactory factory = new ServiceFactoryImpl(null);
            FrameworkSessionImpl session = new FrameworkSessionImpl(queue, registry, factory, null, null);
            session.setSessionId("fw7");

            NumberingUtils.retrieveDialingRules(session, registry, factory, null);

            long end = System.currentTimeMillis() + 20000;
            // The rule arrives later, so this polls every 50 ms for up to 20 seconds until
            // "79460000" no longer formats unchanged, that is, until it no longer starts with "7".
            while (NumberingUtils.formatNumber("79460000").startsWith("7") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // a London subscriber number gets the area code of the rule
            assertEquals("+44 (20) 79460000", NumberingUtils.formatNumber("79460000"));
            // Takes the first fwSessionId element in any namespace from the request that
            // SoapServer received.
            assertEquals("fw7", soap.request.getElementsByTagNameNS("*", "fwSessionId").item(0).getTextContent());
        } finally {
            // Closes the server even when the wait or an assertion fails.
            soap.close();
        }
    }

    @Test
    public void recognisesKindsOfNumbers() {
        assertTrue(NumberingUtils.isDialable("+33 (1) 23-45"));
        assertFalse(NumberingUtils.isDialable("john"));
        // A "+" inside the number, not in front, makes it not dialable.
        assertFalse(NumberingUtils.isDialable("33+1"));
        assertTrue(NumberingUtils.isEmergencyCall("1 12", "15,112"));
        // The spaces are dropped before comparing, so "1 12" matches "112" in the list. "1120"
        // matches no entry as a whole, and a matching prefix is not enough.
        assertFalse(NumberingUtils.isEmergencyCall("1120", "15,112"));
        assertTrue(NumberingUtils.isUssdCode("*#06#"));
        // As the assertions show, "*#06#" counts as a USSD code and "*123" does not.
        assertFalse(NumberingUtils.isUssdCode("*123"));
    }
}
