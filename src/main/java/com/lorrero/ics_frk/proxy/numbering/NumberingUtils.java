package com.lorrero.ics_frk.proxy.numbering;

import com.cyrero.common.numbering.AlcDialRulesItem;
import com.cyrero.common.numbering.AlcNumberingRules;
import com.lorrero.ice_ws.services.icsnumbering.DialingRule;
import com.lorrero.ice_ws.services.icsnumbering.ExternalPrefixException;
import com.lorrero.ice_ws.services.icsnumbering.ExternalPrefixRule;
import com.lorrero.ics_frk.proxy.framework.FrameworkSessionImpl;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import app.services.AppServices;

/**
 * Phone number conversions of the application, done by the numbering library
 * (com.cyrero.common.numbering) with the user's dialing rule:
 * <ul>
 * <li>canonical form, for display: +CountryNumber (AreaCode) Number;</li>
 * <li>compact international form, for comparing and storing: +CountryNumberAreaCodeNumber;</li>
 * <li>dialable form, for the PBX: external prefix and the national or international prefixes.</li>
 * </ul>
 * Until a dialing rule is known, and for numbers the library can't convert, numbers are only
 * cleaned of their separators.
 */
public final class NumberingUtils {

    private static final String TAG = "NumberingUtils";

    /** Characters that only lay a number out. */
    private static final String SEPARATORS = " ()-./";

    /** The user's dialing rule in the library's form, null until one is known. */
    private static volatile AlcDialRulesItem dialRules;

    private NumberingUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Asks the numbering service for the user's dialing rule, which the conversions then use; a
     * failed request leaves the rule known so far.
     */
    public static void retrieveDialingRules(FrameworkSessionImpl session, ServiceRegistry registry, ServiceFactory factory,
            AppServices services) {
        // the service takes the framework session's id (fwSessionId), as the other services do
        factory.createNumberingService(registry).getNumberingPlan(session.getSessionId(), new ResultCallback<DialingRule>() {
            @Override
            public void onResult(ServiceResult<DialingRule> result) {
                if (result.hasException() || result.getData() == null) {
                    LoggerHolder.getLogger().warn(TAG, "No dialing rule for the user");
                    return;
                }
                setDialingRule(toDialingRule(result.getData()));
            }
        });
    }

    /**
     * The server's rule in the stored form; only the first exception of the external prefix rule
     * is kept.
     */
    static IDialingRule toDialingRule(DialingRule rule) {
        ExternalPrefixRule prefixRule = rule.getExternalPrefixRule();
        int minLength = 0;
        int exceptionLength = 0;
        String exceptionBegin = "";
        if (prefixRule != null) {
            if (prefixRule.getMinNumberLength() != null) {
                minLength = prefixRule.getMinNumberLength();
            }
            if (prefixRule.getExceptions() != null && !prefixRule.getExceptions().isEmpty()) {
                ExternalPrefixException exception = prefixRule.getExceptions().get(0);
                exceptionLength = exception.getLength() != null ? exception.getLength() : 0;
                exceptionBegin = exception.getBegin() != null ? exception.getBegin() : "";
            }
        }
        return new DialingRuleHelper(rule.getCountryCode(), rule.getExternalPrefix(), minLength, rule.getAreaCode(),
                exceptionLength, exceptionBegin);
    }

    /**
     * Takes the user's dialing rule; a rule of a country the numbering data doesn't know leaves the
     * numbers unconverted.
     */
    static void setDialingRule(IDialingRule rule) {
        AlcDialRulesItem item = null;
        if (rule != null) {
            try {
                item = new AlcDialRulesItem(rule.getCountryCode(), rule.getExternalPrefix(), rule.getMinNumberLength(),
                        rule.getAreaCode(), rule.getExceptionLength(), rule.getExceptionBegin());
            } catch (IllegalArgumentException e) {
                LoggerHolder.getLogger().warn(TAG, "Dialing rule not usable; " + e.getMessage());
            }
        }
        dialRules = item;
    }

    /** The number in canonical form, e.g. "+33 (0) 123456789". */
    public static String formatNumber(String number) {
        return formatNumber(number, false);
    }

    /**
     * The number in canonical form; with replaceSpaces, in the compact international form without
     * spaces or parentheses, e.g. "+33123456789". Null and empty numbers come back as given.
     */
    public static String formatNumber(String number, boolean replaceSpaces) {
        if (number == null || number.trim().length() == 0) {
            return number;
        }
        String result = convert(number.trim(), replaceSpaces ? Form.COMPACT : Form.CANONICAL, false);
        return result != null ? result : number.trim();
    }

    /** The number as the user entered it (dialable), in compact international form. */
    public static String normalizeNumber(String number) {
        return normalizeNumber(number, true);
    }

    /**
     * The number in compact international form, for comparing and storing; null gives "". A
     * dialable number may start with the PBX's external prefix, which is then removed.
     */
    public static String normalizeNumber(String number, boolean dialable) {
        if (number == null) {
            return "";
        }
        String cleaned = removeSeparators(number);
        String result = convert(number.trim(), Form.COMPACT, dialable);
        return result != null ? result : cleaned;
    }

    /**
     * As normalizeNumber(number, false), but a number no longer than the private numbering plan
     * (an internal extension) is only cleaned of its separators.
     */
    public static String normalizeNumber(String number, int privatePlanSize) {
        if (number == null) {
            return "";
        }
        String cleaned = removeSeparators(number);
        if (cleaned.length() <= privatePlanSize) {
            return cleaned;
        }
        return normalizeNumber(number, false);
    }

    /**
     * True when the text is a phone number: digits, with an optional leading '+', separators, '*'
     * and '#'.
     */
    public static boolean isDialable(String text) {
        if (text == null) {
            return false;
        }
        String number = text.trim();
        boolean hasDigit = false;
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (!(c == '+' && i == 0) && c != '*' && c != '#' && SEPARATORS.indexOf(c) == -1) {
                return false;
            }
        }
        return hasDigit;
    }

    /** The number the PBX dials for it, external prefix included; null gives "". */
    public static String toDialableNumber(String number) {
        if (number == null || number.trim().length() == 0) {
            return "";
        }
        String result = convert(number.trim(), Form.DIALABLE, false);
        return result != null ? result : removeSeparators(number);
    }

    /**
     * True when the number is one of the emergency numbers (comma or semicolon separated) set in
     * the configuration.
     */
    public static boolean isEmergencyCall(String number, String emergencyNumber) {
        if (number == null || emergencyNumber == null) {
            return false;
        }
        String dialed = removeSeparators(number);
        for (String emergency : emergencyNumber.split("[,;]")) {
            String candidate = removeSeparators(emergency);
            if (candidate.length() > 0 && candidate.equals(dialed)) {
                return true;
            }
        }
        return false;
    }

    /** True for a network service code: starts with '*' or '#' and ends with '#', e.g. "*#06#". */
    public static boolean isUssdCode(String number) {
        if (number == null) {
            return false;
        }
        String code = removeSeparators(number);
        return code.length() > 1 && (code.charAt(0) == '*' || code.charAt(0) == '#') && code.endsWith("#");
    }

    private enum Form { CANONICAL, COMPACT, DIALABLE }

    /**
     * Converts with the dialing rule; null when there is no rule or the library can't convert the
     * number.
     */
    private static String convert(String number, Form form, boolean clearExternalPrefix) {
        AlcDialRulesItem rules = dialRules;
        if (rules == null || !isDialable(number)) {
            return null;
        }
        try {
            AlcNumberingRules numberingRules = AlcNumberingRules.getInstance();
            switch (form) {
                case CANONICAL:
                    return numberingRules.makeCanonicalNumber(rules, number, null);
                case COMPACT:
                    String compact = null;
                    if (clearExternalPrefix && rules.getExtPrefix().length() > 0) {
                        compact = numberingRules.makeGSMCanonicalNumber(rules, number, true);
                    }
                    return compact != null ? compact : numberingRules.makeGSMCanonicalNumber(rules, number, false);
                default:
                    return numberingRules.makePhoneNumber(rules, number);
            }
        } catch (IllegalArgumentException e) {
            LoggerHolder.getLogger().debug(TAG, "Not converted; " + number + "; " + e.getMessage());
            return null;
        }
    }

    private static String removeSeparators(String number) {
        StringBuilder result = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (SEPARATORS.indexOf(c) == -1) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
