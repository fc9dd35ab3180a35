package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
 * This class allows to create a dialable number from its different parts.
 * ie. Local number of an 33 country : prefix = 0, subscriber = (1..9)ddd.ddd
 * will give a dialable number 0(1..9)ddd.ddd 
 * 
 * This class allow to extract operator prefix. 
 * 
 * Derivated classes perform
 * for a specific country. 
 * 
 */
public class AlcDialable {
	static Logger logger = Logger.getLogger(AlcDialable.class.getName());
	
	public AlcDialable() {
		if (logger.isDebugEnabled())
			logger.debug("AlcDialable()");
	}
	/**
	 * Will extract the operator prefix from a dialable number.
	 * The default implementation has no operator prefix.
	 * 
	 * @param number the dialable number
	 * @return the operator prefix of the dialable number.
	 * @see com.cyrero.common.numbering.AlcAreaCodeTree
	 */
	public String extractOperatorPrefix(String number) {
		// Returns an empty string rather than null, so callers can concatenate the result without
		// a check.
		return "";
	}
	
	/**
	 * This method returns the international format for a given number.<br>
	 * The international format is 'international_prefix' [ 'international_number' ] 'international_area_prefix' 'phone_number'.<br>
	 * 
	 * The META RULE 'E' indicate that the international_number is added.<br>
	 * The META RULE 'F' indicate that the international_area_prefix is added.<br><br>
	 * 
	 * 
	 * @param number full dialable version of the phone number<br>
	 * @param areaPrefix Area Prefix of the number<br>
	 * @param subscriber correspond to the phone number without country code<br>
	 * @param rule concern the current country's number rule (corresponding to the local number).<br>
	 * @return The assembled phone number<br>
	 */
	public StringBuffer makeInternationalDialableNumber(StringBuffer number, StringBuffer areaPrefix, StringBuffer subscriber, AlcCountryRuleItem rule) {
		// The result is built in a fixed order: international prefix, then the number if rule 'E'
		// is set, then the area prefix if rule 'F' is set, then the subscriber.
		StringBuffer s = new StringBuffer(30);
		s.append(rule.getInternatPfx());
		if (rule.getInternatRule().indexOf('E') != -1)
			s.append(number.toString());
			
		if (rule.getInternatRule().indexOf('F') != -1) {
			AlcNumberingConfig config = AlcNumberingConfig.getInstance();
			// This is an exact lookup, so number must be a country number alone (such as "33");
			// any longer string finds no country and keeps the area prefix.
			String originCountry = config.getCountryCodeFromNumber(number.toString());		
			if (originCountry != null) {
				AlcCountryRuleItem cri = config.getCountryRule(originCountry);
				if (cri != null) {
					String longDistPrefix = cri.getLongDistPrefix();
					// If the area prefix equals the origin country's long distance prefix, it is
					// dropped so that prefix is not dialled after the international prefix. For
					// example, area prefix "0" with long distance prefix "0" adds nothing. An
					// empty long distance prefix never causes a drop.
					if (longDistPrefix.length() > 0 && areaPrefix.toString().compareTo(longDistPrefix) == 0)
						areaPrefix = new StringBuffer(); // ignore area prefix and treat it as if the number was international
				}
			}
			s.append(areaPrefix.toString());
		}
		s.append(subscriber.toString());
		return s;
	}
	
	/**
	 * This method returns the local format for a given number.<br>
	 * This method is called for "callfrom" numbers (no dialing out service prefix)<br><br>
	 * 
	 * The format is: [ 'area_prefix' ] local number with the applicable digit manipulation rules<br><br>
	 * 
	 * The META RULE 'F' indicate that the apa_prefix is added.<br>
	 * The META RULES 'F' and 'I' indicate that the complete subscribe number <br>
	 * formatting is applicable based on the localdist_prefix parameter.<br><br>
	 * 
	 * 
	 * @param prefix correspond to local area parameter (configurable on Numbering DB, and defaulted from local_dabatase)<br>
	 * @param subscriber correspond to the phone number without country code<br>
	 * @param rule concern the current country's number rule (corresponding to the local number).<br>
	 * @param dialRule concern the current country's dialing rule (corresponding to the local number).<br>
	 * @return The assembled phone number<br>
	 */
	public StringBuffer makeLocalDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
		StringBuffer s = new StringBuffer(30);
		s.append(subscriber.toString());
		// With an empty local rule, the subscriber is returned unchanged, without the prefix.
		if (rule.getLocalRule().length() > 0) {
			// The area prefix is inserted before the merge below, so the distance prefix is
			// compared with area prefix plus subscriber.
			if (rule.getLocalRule().indexOf('F') != -1)
				s.insert(0, prefix.toString());
			if ((rule.getLocalRule().indexOf('F') != -1) || (rule.getLocalRule().indexOf('I') != -1)) {
				String ldpfx = rule.getLocalDistPrefix();
				// Each character of the distance prefix is kept if it is already at that position,
				// otherwise it is inserted there. For example, prefix "0" leaves "0123" as it is
				// and turns "123" into "0123".
				for (int i = 0; i < ldpfx.length(); i++) {
					char c = ldpfx.charAt(i);
					if (i >= s.length() || c != s.charAt(i))
						s.insert(i, c);
				}
			}
		}
		return s;
	}
	
	/**
	 * This method returns the Long_Distance format for a given number.<br>
	 * The format is:<br>
	 * <br>
	 * ['longdist_prefix' ['area_prefix']] local_number = local number with digit manipulation.<br>
	 * <br>
	 * The META RULE 'F' indicate that the area_prefix is added.<br>
	 * The META RULES 'F' and 'I' indicate that the complete subscribe number  formatting is applicable based on the longdist_prefix parameter.<br>
	 * 
	 * @param prefix correspond to local area parameter (configurable on Numbering DB, and defaulted from local_dabatase)<br>
	 * @param subscriber correspond to the phone number without country code<br>
	 * @param rule concern the current country's number rule (corresponding to the local number).<br>
	 * @param dialRule concern the current country's dialing rule (corresponding to the local number).<br>
	 * @return The assembled phone number<br>
	 */
	public StringBuffer makeLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
		StringBuffer s = new StringBuffer(30);
		s.append(subscriber.toString());
		// This works like makeLocalDialableNumber but uses the long distance rule and prefix. An
		// empty long distance rule returns the subscriber alone.
		if (rule.getLongDistRule().length() > 0) {
			String ldpfx = rule.getLongDistPrefix();
			if (rule.getLongDistRule().indexOf('F') != -1)
				s.insert(0, prefix.toString());
			if ((rule.getLongDistRule().indexOf('F') != -1) || (rule.getLongDistRule().indexOf('I') != -1) ) {
				for (int i = 0; i < ldpfx.length(); i++) {
					char c = ldpfx.charAt(i);
					if (i >= s.length() || c != s.charAt(i))
						s.insert(i, c);
				}
			}
		}
		return s;
	}
}
