/*
 * Turns a dial string for country code 52 into "+52 (area) rest", choosing the case by length and
 * leading digits. Seven or eight digits are local and get the item's area code. Longer strings up
 * to MAX_NUMBER_LENGTH are matched, in order, against these prefixes: long-distance plus "1",
 * "044", "045", and long-distance alone. The area code is two digits when the next digits start
 * with one of MAJOR_CITY_CODES and three otherwise. Strings that match nothing come back
 * unchanged.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

public class AlcCNP_52 implements AlcCNP
{
    /**
     * Local numbers have exactly this many or MAX_LOCAL_LENGTH digits; MAX_NUMBER_LENGTH (14) caps
     * the strings the method will convert.
     */
    static final int     MIN_LOCAL_LENGTH = 7;
    static final int     MAX_LOCAL_LENGTH = 8;
    static final int     MID_NUMBER_LENGTH = MIN_LOCAL_LENGTH+5;
    static final int     MAX_NUMBER_LENGTH = MIN_LOCAL_LENGTH+7;

    /**
     * Digit after the long-distance prefix; it is kept inside the area-code brackets.
     */
    static final String TRUNK_PREFIX   = "1";
    static final String MOBILE_PREFIX_044 = "044";   /* Mobile prefix */
    static final String MOBILE_PREFIX_045 = "045";   /* Mobile prefix */
    /* City area codes to take into account */
    static final String[] MAJOR_CITY_CODES = {"33",
        "55",
        "81"
    };
    static Logger LOGGER = Logger.getLogger(AlcCNP_52.class.getName());
    private static AlcNumberingConfig config = AlcNumberingConfig.getInstance();

    /**
     * Checks the codes in order and stops at the first match; "" or any string not starting with
     * one of them gives false.
     */
    private boolean startsWithCityCode(String number)
    {
        int i = 0;
        boolean found;

        do {
            found = number.startsWith(MAJOR_CITY_CODES[i++]);
        } while ((i < MAJOR_CITY_CODES.length) && (!found));

        return found;
    }

    // Mexico
    @Override
    public String wsp_Country_MakeCanonicalNumber(String phoneNumber, AlcDialRulesItem item)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber('" + phoneNumber + "', '" + item+ "')");
        }

        int len = phoneNumber.length();
        int insertPos = 0;

        String strCanPhoneNumber = "";

        // Fetched from the shared configuration on every call.
        String nationalPrefix = config.getCountryRule("MX").getLongDistPrefix();
        int nationalPrefixLength = nationalPrefix.length();

        String strSsps = item.getAreaCode();

        // Local: "1234567" with item area code "55" gives "+52 (55) 1234567".
        if ((len == MAX_LOCAL_LENGTH) || (len == MIN_LOCAL_LENGTH)) /* local number */
        {
            strCanPhoneNumber = "+52 (" + strSsps + ") " + phoneNumber;
            phoneNumber = strCanPhoneNumber;
        }
        else if (len > MAX_NUMBER_LENGTH) {
            // Over 14 digits is left as dialed.
            return phoneNumber;
        }
        else  /* longer number */
        {
            // Tested before the bare long-distance case, so the "1" is kept with the area code
            // rather than read as its first digit.
            if(phoneNumber.startsWith(nationalPrefix)
                    && phoneNumber.startsWith(TRUNK_PREFIX,nationalPrefixLength))
            {
                insertPos=nationalPrefixLength+1;
                if (startsWithCityCode(phoneNumber.substring(insertPos)))
                {
                    insertPos += 2;
                    // With long-distance prefix "01", "0115512345678" gives "+52 (155) 12345678".
                    strCanPhoneNumber = "+52 (" + phoneNumber.substring(nationalPrefixLength, insertPos) + ") " + phoneNumber.substring(insertPos);
                    phoneNumber = strCanPhoneNumber;
                }
                else
                {
                    insertPos += 3;
                    // Too short for a three-digit area code: returned unchanged rather than cut.
                    if (insertPos > len)
                    {
                        return phoneNumber;
                    }
                    strCanPhoneNumber = "+52 (" + phoneNumber.substring(nationalPrefixLength, insertPos) + ") " + phoneNumber.substring(insertPos);
                    phoneNumber = strCanPhoneNumber;
                }
            }
            else if(phoneNumber.startsWith(MOBILE_PREFIX_044))
            {
                // check for a major city code
                if (startsWithCityCode(phoneNumber.substring(MOBILE_PREFIX_044.length())))
                {
                    // A "1" replaces the mobile prefix in the brackets: "0445512345678" gives "+52
                    // (155) 12345678".
                    strCanPhoneNumber = "+52 (1" + phoneNumber.substring(3, 5) + ") " + phoneNumber.substring(5);
                    phoneNumber = strCanPhoneNumber;
                }
                else
                {
                    if (len < 6)
                    {
                        return phoneNumber;
                    }
                    // Needs six characters for "044" plus a three-digit code, hence the length
                    // check.
                    strCanPhoneNumber = "+52 (1" + phoneNumber.substring(3, 6) + ") " + phoneNumber.substring(6);
                    phoneNumber = strCanPhoneNumber;
                }
            }
            else if(phoneNumber.startsWith(MOBILE_PREFIX_045))
            {
                // check for a major city code
                if (startsWithCityCode(phoneNumber.substring(MOBILE_PREFIX_045.length()))) {
                    // Same rule as for "044": "1" plus a two-digit city code.
                    strCanPhoneNumber = "+52 (1" + phoneNumber.substring(3, 5) + ") " + phoneNumber.substring(5);
                    phoneNumber = strCanPhoneNumber;
                }
                else
                {
                    if (len < 6)
                    {
                        return phoneNumber;
                    }
                    strCanPhoneNumber = "+52 (1" + phoneNumber.substring(3, 6) + ") " + phoneNumber.substring(6);
                    phoneNumber = strCanPhoneNumber;
                }
            }
            else if(phoneNumber.startsWith(nationalPrefix, 0))
            {
                // Plain long-distance number: the two or three digits after the prefix form the
                // area code. If the prefix is also a prefix of "044" or "045", those branches win
                // because they come first.
                if (startsWithCityCode(phoneNumber.substring(nationalPrefixLength))) {
                    insertPos = nationalPrefixLength+2;
                    strCanPhoneNumber = "+52 (" + phoneNumber.substring(nationalPrefixLength, insertPos) + ") " + phoneNumber.substring(insertPos);
                    phoneNumber = strCanPhoneNumber;
                }
                else
                {
                    insertPos = nationalPrefixLength+3;
                    if (insertPos > len)
                    {
                        return phoneNumber;
                    }
                    strCanPhoneNumber = "+52 (" + phoneNumber.substring(nationalPrefixLength, insertPos) + ") " + phoneNumber.substring(insertPos);
                    phoneNumber = strCanPhoneNumber;
                }
            }
        }
        // Either the converted string or, when no branch applied, the input as dialed.
        return phoneNumber;
    }

}
