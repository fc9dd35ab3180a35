package com.lorrero.ics_frk.proxy.numbering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrero.common.numbering.AlcNumberingConfig;
import com.lorrero.myic.opentouch.NumberingConfigLoader;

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
        AlcNumberingConfig.setNumberingConfigLoader(new NumberingConfigLoader(RuntimeEnvironment.getApplication()));
        NumberingUtils.setDialingRule(new DialingRuleHelper("FR", "0", 5, "1", 0, ""));
    }

    @After
    public void noRule() {
        NumberingUtils.setDialingRule(null);
    }

    @Test
    public void convertsWithTheDialingRule() {
        assertEquals("+33 (0) 123456789", NumberingUtils.formatNumber("01 23 45 67 89"));
        assertEquals("+33123456789", NumberingUtils.formatNumber("0123456789", true));
        // the PBX's external prefix is dropped from a dialed number
        assertEquals("+33123456789", NumberingUtils.normalizeNumber("00123456789"));
        assertEquals("+49301234567", NumberingUtils.normalizeNumber("+49 30 1234567", false));
        assertEquals("00123456789", NumberingUtils.toDialableNumber("+33 (0) 123456789"));
        // an extension of the private numbering plan stays as it is
        assertEquals("1234", NumberingUtils.normalizeNumber("12 34", 4));
    }

    @Test
    public void withoutRuleNumbersAreOnlyCleaned() {
        NumberingUtils.setDialingRule(null);
        assertEquals("0123456789", NumberingUtils.formatNumber(" 0123456789 "));
        assertEquals("0123456789", NumberingUtils.toDialableNumber("01-23-45-67-89"));
        // a rule of a country without numbering data converts nothing either
        NumberingUtils.setDialingRule(new DialingRuleHelper("ZZ", "0", 5, "", 0, ""));
        assertEquals("0123456789", NumberingUtils.normalizeNumber("01.23.45.67.89"));
    }

    @Test
    public void recognisesKindsOfNumbers() {
        assertTrue(NumberingUtils.isDialable("+33 (1) 23-45"));
        assertFalse(NumberingUtils.isDialable("john"));
        assertFalse(NumberingUtils.isDialable("33+1"));
        assertTrue(NumberingUtils.isEmergencyCall("1 12", "15,112"));
        assertFalse(NumberingUtils.isEmergencyCall("1120", "15,112"));
        assertTrue(NumberingUtils.isUssdCode("*#06#"));
        assertFalse(NumberingUtils.isUssdCode("*123"));
    }
}
