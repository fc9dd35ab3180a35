package com.cyrero.common.numbering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lorrero.myic.opentouch.NumberingConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Canonical and dialable numbers from the numbering data shipped in the assets. */
@RunWith(RobolectricTestRunner.class)
public class AlcNumberingRulesTest {

    @Before
    public void loadShippedData() {
        AlcNumberingConfig.setNumberingConfigLoader(new NumberingConfigLoader(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void canonicalNumbersOfSeveralCountries() {
        AlcNumberingRules rules = AlcNumberingRules.getInstance();
        AlcDialRulesItem paris = new AlcDialRulesItem("FR", "0", 5, "1", 0, "");
        assertEquals("+33 (0) 123456789", rules.makeCanonicalNumber(paris, "0123456789", null));
        // an external number dialed with the PBX prefix, then one given in international form
        assertEquals("+33 (0) 612345678", rules.makeCanonicalNumber(paris, "00612345678", null, true));
        assertEquals("+49 (30) 1234567", rules.makeCanonicalNumber(paris, "0049301234567", null));

        AlcDialRulesItem london = new AlcDialRulesItem("GB", "9", 6, "20", 0, "");
        assertEquals("+44 (20) 79460000", rules.makeCanonicalNumber(london, "02079460000", null));
        assertEquals("+31 (20) 1234567", rules.makeCanonicalNumber(london, "+31 20 1234567", null));
        // local extensions stay as they are
        assertEquals("1234", rules.makeCanonicalNumber(london, "1234", null));
    }

    @Test
    public void shortNumbersWithAPrefixStayAsDialed() {
        AlcDialRulesItem mexicoCity = new AlcDialRulesItem("MX", "9", 4, "55", 0, "");
        // too short to hold an area code after the national or the mobile prefix
        assertEquals("0115", AlcNumberingRules.getInstance().makeCanonicalNumber(mexicoCity, "0115", null));
        assertEquals("0445", AlcNumberingRules.getInstance().makeCanonicalNumber(mexicoCity, "0445", null));
    }

    @Test
    public void dialableNumberFromCanonical() {
        AlcDialRulesItem berlin = new AlcDialRulesItem("DE", "0", 5, "30", 0, "");
        // the PBX's external prefix, then the international prefix, without France's trunk 0
        assertEquals("0" + "0033123456789", AlcNumberingRules.getInstance().makePhoneNumber(berlin, "+33 (0) 123456789"));
    }

    @Test
    public void unsupportedCountryIsRefused() {
        assertThrows(AlcUnsupportedCountryException.class, () -> new AlcDialRulesItem("ZZ", "0", 5, "", 0, ""));
    }
}
