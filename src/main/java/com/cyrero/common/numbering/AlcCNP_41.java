/*
 * Turns a national dial string for country code 41 into the canonical form "+41 (area) rest". The
 * constructor reads the national prefix from the shared numbering configuration. It then loads an
 * area-code tree from the resource bundle "a4980cnp_41_default". The conversion strips the prefix,
 * asks the tree for a leading area code and builds the result, and it needs the constructor to
 * have run first. Any number too short or without the prefix comes back unchanged.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

public class AlcCNP_41 implements AlcCNP
{
    public static final String COUNTRY_CODE = "CH";
    public static final String COUNTRY_NAME = "Switzerland";
    static Logger LOGGER = Logger.getLogger(AlcCNP_41.class.getName());
    /**
     * Minimum length of the whole dialed string, national prefix included, before any conversion
     * is tried.
     */
    static final int MIN_NUMBER_LENGTH = 10;

    /**
     * This and areaCodeCount are only written while loading and only read by the constructor's
     * debug log.
     */
    private int maxAreaCodeLength = 0;
    private int areaCodeCount = 0;
    private AlcAreaCodeTree areaCodeTree;
    private AlcCountryRuleItem countryRule;
    /**
     *  Constructor
     */
    public AlcCNP_41()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("AlcCNP_41()");
        }
        areaCodeTree = new AlcAreaCodeTree();

        AlcNumberingConfig config = AlcNumberingConfig.getInstance();
        // Read once per instance; its national prefix is what the conversion method strips and,
        // when no area code matches, puts in the brackets.
        countryRule = config.getCountryRule(COUNTRY_CODE);

        try
        {
            INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
            ResourceBundle resourceBundle = null;
            if (loader != null)
            {
                resourceBundle = loader.getPropertyResourceBundle("a4980cnp_41_default");
            }
            String areaCode;
            StringBuffer acStringBuffer = new StringBuffer(8);
            acStringBuffer.append("AC_0000");
            // Reads keys AC_0000 up to AC_9998 in order. The first missing key throws and ends
            // loading, keeping what was inserted so far. A null bundle, when there is no loader,
            // throws on the first read and leaves the tree empty.
            for(int i=0; i<9999; i++)
            {
                // build the key AC_nnnn
                String s1 = Integer.toString(i);
                // Overwrites only the trailing digits, so for i=12 the buffer holds "AC_0012";
                // earlier digits are always covered because the digit count never shrinks.
                acStringBuffer.replace(7-s1.length(), 7, s1);

                String acString = acStringBuffer.toString();

                // Trimmed so stray spaces in the bundle do not become part of the area code or its
                // length.
                areaCode = resourceBundle.getString(acString).trim();
                if(areaCode.length() > maxAreaCodeLength)
                {
                    maxAreaCodeLength = areaCode.length();
                }
                areaCodeTree.insert(areaCode);
                areaCodeCount++;
            }
        }
        catch(Exception exception)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("AlcCNP_41 : "+ exception);
                LOGGER.debug("AlcCNP_41 max length areacode : "+ maxAreaCodeLength+" nb area code : "+areaCodeCount);
            }
        }
    } // AlcCNP_41

    @Override
    public String wsp_Country_MakeCanonicalNumber(String phoneNumber, AlcDialRulesItem item)
    {
        String nationalNumber;
        String f_strPhnAreaCode="";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber('"+phoneNumber+"', '"+item+"')");
        }

        String nationalPrefix = countryRule.getNationalPrefix();
        int nationalPrefixLength = nationalPrefix.length();

        // Result when the national case does not apply: same content as the input.
        String strCanPhoneNumber = phoneNumber.intern();

        // CAS NATIONAL : 0xx
        if (phoneNumber.length() >= MIN_NUMBER_LENGTH && phoneNumber.startsWith(nationalPrefix)) {
            nationalNumber = phoneNumber.substring(nationalPrefixLength);
            f_strPhnAreaCode = areaCodeTree.extractAreaCode(nationalNumber);
            boolean haveAreaCode = true;

            // No matching area code: the whole remainder stays as the subscriber part.
            if ((f_strPhnAreaCode == null) || (f_strPhnAreaCode.length() == 0)) {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("'"+nationalNumber+"' doesn't begin with a known area code");
                }
                haveAreaCode = false;
            } else {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("'"+nationalNumber+"' -> extracted area code: '"+f_strPhnAreaCode+"'");
                }
                nationalNumber = nationalNumber.substring(f_strPhnAreaCode.length());
            }
            // Les 2 cas :
            if (haveAreaCode) {
                // With a national prefix of "0" and "44" in the tree, "0441234567" gives "+41 (44)
                // 1234567".
                strCanPhoneNumber = "+41 (" + f_strPhnAreaCode + ") " + nationalNumber;
            } else {
                // Fallback keeps the national prefix itself in the brackets so the result still
                // has the canonical shape.
                strCanPhoneNumber = "+41 (" + nationalPrefix + ") " + nationalNumber;
            }
            return strCanPhoneNumber;
        } // national case
        return strCanPhoneNumber;
    } // wsp_Country_MakeCanonicalNumber
} // AlcCNP_41
