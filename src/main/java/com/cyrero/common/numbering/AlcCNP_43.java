/*
 * Turns a dial string for country code 43 into "+43 (area) rest" in at most two passes. The first
 * pass handles the number as dialed. The second strips the item's external prefix, if present, and
 * tries again. A leading '0' marks a national number, whose area code comes from a tree loaded in
 * the constructor from "a4980cnp_43_default". Otherwise, when the Translate setting is on, the
 * item's own area code is added.
 */
package com.cyrero.common.numbering;

import com.cyrero.common.numbering.config.INumberingConfigLoader;
import com.cyrero.common.numbering.logger.Logger;

import java.util.ResourceBundle;

public class AlcCNP_43 implements AlcCNP
{
    static Logger LOGGER = Logger.getLogger(AlcCNP_43.class.getName());
    /**
     * Dial strings shorter than this are returned unchanged at the start of either pass.
     */
    static final int MIN_LENGTH = 2;
    /**
     * Longest remainder, after stripping the external prefix, that the second pass still accepts.
     */
    static final int MAX_LOCAL_LENGTH = 16;

    /**
     * Whether local numbers get the item's area code; set from the bundle's Translate entry ("1"
     * means on).
     */
    private boolean translate = true;
    private int maxAreaCodeLength = 0;
    private int areaCodeCount = 0;
    private AlcAreaCodeTree areaCodeTree;

    /**
     *  Constructor
     */
    public AlcCNP_43()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("AlcCNP_43()");
        }
        areaCodeTree = new AlcAreaCodeTree();

        // Floor of 4 is what lets the method take four digits as the area code when the tree finds
        // none; the national check requires at least this many digits.
        maxAreaCodeLength = 4;

        try
        {
            INumberingConfigLoader loader = AlcNumberingConfig.getNumberingConfigLoader();
            ResourceBundle resourceBundle = null;
            if (loader != null)
            {
                resourceBundle = loader.getPropertyResourceBundle("a4980cnp_43_default");
            }

            // Read before the area codes. If the bundle is null or lacks this key, the exception
            // skips the whole loop and translate stays true.
            translate = resourceBundle.getString("Translate").equals("1");

            String areaCode;

            StringBuffer acStringBuffer = new StringBuffer(8);
            acStringBuffer.append("AC_0000");
            // Same key scheme as the other loaders: AC_0000 onward, stopping at the first missing
            // key. Entries are not trimmed here.
            for(int i=0; i<9999; i++)
            {
                // build the key AC_nnnn
                String s1 = Integer.toString(i);
                acStringBuffer.replace(7-s1.length(), 7, s1);

                String acString = acStringBuffer.toString();

                areaCode = resourceBundle.getString(acString);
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
                LOGGER.debug("AlcCNP_43 : "+ exception);
                LOGGER.debug("AlcCNP_43 max length areacode : "+ maxAreaCodeLength+" nb area code : "+areaCodeCount);
            }
        }
    } // AlcCNP_43


    /**
     * Prints the dialing-rule item and the conversion of four sample dial strings to standard
     * output.
     */
    static public void main(String[] args)
    {
        AlcCNP_43 cnp = new AlcCNP_43();
        AlcDialRulesItem item = new AlcDialRulesItem(
                "AT",
                "1",
                 4,
                "1",
                0,
                "");

        System.out.println("Dialing rules : "+item);
        System.out.println("Local 27722 -> " + cnp.wsp_Country_MakeCanonicalNumber("27722", item));
        System.out.println("Local + prefixe 127722 -> " + cnp.wsp_Country_MakeCanonicalNumber("127722", item));
        System.out.println("National 0127722 -> " + cnp.wsp_Country_MakeCanonicalNumber("0127722", item));
        System.out.println("National + prefixe 10127722 -> " + cnp.wsp_Country_MakeCanonicalNumber("10127722", item));
    }

    @Override
    public String wsp_Country_MakeCanonicalNumber(String phoneNumber, AlcDialRulesItem item)
    {
        String strNumberOnlyDialed = phoneNumber;
        String nationalNumber = "";
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("wsp_Country_MakeCanonicalNumber('"+phoneNumber+"', '"+item+"')");
        }

        String stringExternPrefix = item.getExtPrefix();
        int sizePrefix = stringExternPrefix.length();

        String f_strPhnAreaCode = "";
        String strCanPhoneNumber = phoneNumber.intern();
        boolean firstTime = true;

        // Runs at most twice: the first pass ends with firstTime cleared, and the second always
        // breaks.
        while (true)
        {
            int nbDigit = strNumberOnlyDialed.length();
            if (nbDigit < MIN_LENGTH)
            {
                return strCanPhoneNumber;
            }
            boolean haveAreaCode = false;

            // there is an external prefix
            boolean externPrefix = false;
            String lineNumber = strNumberOnlyDialed;
            int f_nbDigitLine = nbDigit;

            // Only on the second pass: needs the external prefix at position 0, at least two
            // digits after it, and at most MAX_LOCAL_LENGTH digits left.
            if ((firstTime == false) &&
                    (nbDigit >= (sizePrefix+2)) &&
                    (strNumberOnlyDialed.indexOf(stringExternPrefix) == 0)&&
                    ((nbDigit-sizePrefix) <= MAX_LOCAL_LENGTH))
            {
                f_nbDigitLine = nbDigit - sizePrefix;
                lineNumber = strNumberOnlyDialed.substring(sizePrefix);
                externPrefix = true;
            }

            // CAS NATIONAL
            // -------- 0XX(numéro)
            if ((firstTime == true || externPrefix == true) && lineNumber.charAt(0)=='0')
            {
                // Digits after the leading zero. The checks below reject a second zero, a bare
                // zero, and anything shorter than the longest area code.
                nbDigit = f_nbDigitLine - 1;
                nationalNumber = lineNumber.substring(1);
                if (nbDigit != 0
                    && nationalNumber.charAt(0) != '0'               // Double Zero
                        &&  nbDigit >= MIN_LENGTH                           // More than 1 digit
                            &&  nbDigit >= maxAreaCodeLength)                   // More than areacode max len
                {
                    f_strPhnAreaCode = areaCodeTree.extractAreaCode(nationalNumber);
                    if ((f_strPhnAreaCode == null) || (f_strPhnAreaCode.length() == 0)) {
                        if (LOGGER.isDebugEnabled())
                        {
                            LOGGER.debug("'"+nationalNumber+"' doesn't begin with a known area code");
                        }
                    } else {
                        if (LOGGER.isDebugEnabled())
                        {
                            if (f_strPhnAreaCode.compareTo(nationalNumber) == 0) {
                                LOGGER.debug("'"+nationalNumber+"' is an area code");
                            }
                            else {
                                LOGGER.debug("'"+nationalNumber+"' isn't an area code, but begins with '"+f_strPhnAreaCode+"' which is an area code");
                            }
                        }
                        haveAreaCode = true;
                    }

                    // no known area code: take the first four digits
                    if (!haveAreaCode){
                        // No code found: with an empty tree, "0127722" becomes national "127722",
                        // area "1277" and rest "22", giving "+43 (1277) 22".
                        f_strPhnAreaCode = nationalNumber.substring(0,4);
                    }
                    nationalNumber= nationalNumber.substring(f_strPhnAreaCode.length());

                    nbDigit = nationalNumber.length();
                    // A remainder of fewer than two digits gives no result; the pass falls through
                    // and, on the first pass, the second pass is tried.
                    if(nbDigit >= MIN_LENGTH)                           // More than 1 digit
                    {
                        strCanPhoneNumber = "+43 ("+f_strPhnAreaCode+") "+ nationalNumber;
                        break;
                    }
                } // end national
            }

            else
            {
                // Local case. If the item area code is "316" and the external prefix is "1",
                // "127722" first gives "+43 (316) 127722". The second pass strips "1" and
                // overwrites this with "+43 (316) 27722".
                if (translate)
                {
                    String areaCode = item.getAreaCode();
                    if(areaCode.length() != 0)                  // areacode is not empty
                    {
                        strCanPhoneNumber = "+43 ("+areaCode+") "+ lineNumber;
                    }
                }
            }
            // the second pass looks for an external prefix, then stops
            if (!firstTime)
            {
                break;
            }
            // Cleared only after the first pass, so the external-prefix test above applies on the
            // second pass alone.
            firstTime = false;
        } // fin boucle
        return strCanPhoneNumber;
    } // wsp_Country_MakeCanonicalNumber
} // CNP_43
