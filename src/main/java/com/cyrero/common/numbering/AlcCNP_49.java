/*
 * Turns a dial string for country code 49 into "+49 (area) rest" in up to two passes. The first
 * pass handles the number as dialed; the second strips the item's external prefix, if present. A
 * leading '0' marks a national number, split using an area-code tree loaded in the constructor
 * from "a4980cnp_49_default". A complete national result ends the loop after the first pass, while
 * a local number only gets the item's area code on the second pass, and only with Translate on.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

public class AlcCNP_49 implements AlcCNP
{
    static Logger LOGGER = Logger.getLogger(AlcCNP_49.class.getName());

    /**
     * Strings shorter than this are returned unchanged, and a subscriber part needs at least this
     * many digits.
     */
    static final int MIN_LENGTH = 2;
    /**
     * Longest remainder the second pass accepts after stripping the external prefix.
     */
    static final int MAX_LOCAL_LENGTH = 16;

    private boolean translate = true;
    private int maxAreaCodeLength = 0;
    private int areaCodeCount = 0;
    private AlcAreaCodeTree areaCodeTree;
    /**
     *  Constructor
     */
    public AlcCNP_49()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("AlcCNP_49()");
        }
        areaCodeTree = new AlcAreaCodeTree();

        try
        {
            INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
            ResourceBundle resourceBundle = null;
            if (loader != null)
            {
                resourceBundle = loader.getPropertyResourceBundle("a4980cnp_49_default");
            }

            // A null bundle or missing Translate key throws here, skipping all area codes and
            // leaving translate true.
            translate = resourceBundle.getString("Translate").equals("1");
            String areaCode;

            StringBuffer acStringBuffer = new StringBuffer(8);
            acStringBuffer.append("AC_0000");
            for(int i=0; i<9999; i++)
            {
                // build the key AC_nnnn
                String s1 = Integer.toString(i);
                acStringBuffer.replace(7-s1.length(), 7, s1);

                String acString = acStringBuffer.toString();
                // Trimmed before measuring and inserting, so padding in the bundle does not count.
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
                LOGGER.debug("AlcCNP_49 : "+ exception);
                LOGGER.debug("AlcCNP_49 max length areacode : "+ maxAreaCodeLength+" nb area code : "+areaCodeCount);
            }
        }
    } // AlcCNP_49


    /**
     * Prints the dialing-rule item and the conversion of four sample dial strings to standard
     * output.
     */
    static public void main(String[] args)
    {
        AlcCNP_49 cnp = new AlcCNP_49();
        AlcDialRulesItem item = new AlcDialRulesItem(
                "DE",
                "1",
                 5,
                "170",
                0,
                "");

        System.out.println("Dialing rules : "+item);
        System.out.println("Local 76985411 -> " + cnp.wsp_Country_MakeCanonicalNumber("76985411", item));
        System.out.println("Local + prefixe 176985411 -> " + cnp.wsp_Country_MakeCanonicalNumber("176985411", item));
        System.out.println("National 0771176985411 -> " + cnp.wsp_Country_MakeCanonicalNumber("071176985411", item));
        System.out.println("National + prefixe 10771176985411 -> " + cnp.wsp_Country_MakeCanonicalNumber("1071176985411", item));
    }


    @Override
    public String wsp_Country_MakeCanonicalNumber(String phoneNumber, AlcDialRulesItem item)
    {
        String strNationalNumber;
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber('"+phoneNumber+"', '"+item+"')");
        }

        String stringExternPrefix = item.getExtPrefix();
        int sizePrefix = stringExternPrefix.length();

        String strCanPhoneNumber = phoneNumber.intern();
        boolean firstTime = true;

        // At most two passes: it breaks after a complete national result or after the second pass.
        while (true)
        {
            // Set only when a national number was fully split; it lets the first pass end without
            // a second.
            boolean haveCompleteNumber = false;

            int nbDigit = phoneNumber.length();
            if (nbDigit < MIN_LENGTH)
            {
                return strCanPhoneNumber;
            }

            // there is an external prefix
            boolean externPrefix = false;
            String lineNumber = phoneNumber;
            int f_nbDigitLine = nbDigit;

            // Second pass only: the external prefix must start the string, leave at least two
            // digits, and leave no more than MAX_LOCAL_LENGTH.
            if ((firstTime == false) &&
                    (nbDigit >= (sizePrefix+2)) &&
                    (phoneNumber.indexOf(stringExternPrefix) == 0)&&
                    ((nbDigit-sizePrefix) <= MAX_LOCAL_LENGTH))
            {
                f_nbDigitLine = nbDigit - sizePrefix;
                lineNumber = phoneNumber.substring(sizePrefix);
                externPrefix = true;
            }

            // GERMANY : 0XXX(XXXXX...) or XXX(...)
            if ((firstTime == true || externPrefix == true) && lineNumber.charAt(0) == '0')
            {
                // Digits after the zero; the checks below reject a double zero, a too-short
                // number, and one shorter than the longest stored area code.
                nbDigit = f_nbDigitLine-1;
                strNationalNumber = lineNumber.substring(1);

                if (nbDigit!=0  &&
                        strNationalNumber.charAt(0) != '0' &&
                        nbDigit >= MIN_LENGTH &&
                        nbDigit >= maxAreaCodeLength)
                {
                    boolean haveAreaCode = false;
                    String subPhoneNumber = strNationalNumber;
                    String extractedAreaCode = areaCodeTree.extractAreaCode(strNationalNumber);
                    if ((extractedAreaCode == null) || (extractedAreaCode.length() == 0)) {
                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("'"+strNationalNumber+"' doesn't begin with a known area code");
                        }
                    } else {
                        if (LOGGER.isDebugEnabled())
                        {
                            if (extractedAreaCode.compareTo(strNationalNumber) == 0) {
                                LOGGER.debug("'"+strNationalNumber+"' is an area code");
                            }
                            else {
                                LOGGER.debug("'"+strNationalNumber+"' isn't an area code, but begins with '"+extractedAreaCode+"' which is an area code");
                            }
                        }
                        subPhoneNumber = strNationalNumber.substring(extractedAreaCode.length());
                        haveAreaCode = true;
                    }
                    // With "711" in the tree, "071176985411" splits into "711" and "76985411",
                    // giving "+49 (711) 76985411" on the first pass.
                    if (subPhoneNumber.length() >= MIN_LENGTH)
                    {
                        haveCompleteNumber = true;
                        if (haveAreaCode) {
                            strCanPhoneNumber = "+49 (" + extractedAreaCode + ") " + subPhoneNumber;
                        } else {
                            // No code found: the item's area code is used and the whole national
                            // number, without the zero, follows.
                            strCanPhoneNumber = "+49 (" + item.getAreaCode()+ ") " + subPhoneNumber;
                        }
                    }
                }
            }

            // if no national or extended prefix indicate
            else
            {
                if (translate )
                {
                    // Skipped on the first pass, so with external prefix "1", local "76985411" is
                    // left alone at first. The second pass, where the prefix is absent, gives "+49
                    // (area) 76985411".
                    if (!firstTime && lineNumber.charAt(0) != '0')
                    {
                        String strSsps = item.getAreaCode();
                        if (strSsps.length()!=0)                    // areacode not empty
                        {
                            strCanPhoneNumber = "+49 (" + strSsps + ") " + lineNumber;
                        }
                    }
                }
            }
            // the second pass looks for an external prefix, then stops
            if (haveCompleteNumber || !firstTime)
            {
                // A national number that failed the length checks on the first pass still gets a
                // second pass.
                break;
            }
            firstTime = false;
        }
        return strCanPhoneNumber;
    } // wsp_Country_MakeCanonicalNumber
} // CNP_49
