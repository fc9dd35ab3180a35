package com.cyrero.common.numbering;

/**
 * This class allows to create a dialable number from its different parts.
 * ie. Local number of an 33 country : prefix = 0, subscriber = (1..9)ddd.ddd
 * will give a dialable number 0(1..9)ddd.ddd<br>
 *
 * This class is the numbers formatting extension for Argentina<br>
 */
public class AlcDialable_54 extends AlcDialable {

	/**
	 * This method returns the local format for a given number.<br>
	 * Local and long distance numbers are formatted the same way.<br>
	 *
	 * @param prefix correspond to local area parameter (configurable on Numbering DB, and defaulted from local_dabatase)<br>
	 * @param subscriber correspond to the phone number without country code<br>
	 * @param rule concern the current country's number rule (corresponding to the local number).<br>
	 * @param dialRule concern the current country's dialing rule (corresponding to the local number).<br>
	 * @return The assembled phone number<br>
	 */
	public StringBuffer makeLocalDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
		// Local and long distance formatting share one method, so changing that method affects
		// both.
		return makeLocalOrLongDistDialableNumber(prefix, subscriber, rule, dialRule);
	}

	/**
	 * This method returns the Long_Distance format for a given number.<br>
	 * Local and long distance numbers are formatted the same way.<br>
	 *
	 * @param prefix correspond to local area parameter (configurable on Numbering DB, and defaulted from local_dabatase)<br>
	 * @param subscriber correspond to the phone number without country code<br>
	 * @param rule concern the current country's number rule (corresponding to the local number).<br>
	 * @param dialRule concern the current country's dialing rule (corresponding to the local number).<br>
	 * @return The assembled phone number<br>
	 */
	public StringBuffer makeLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
		return makeLocalOrLongDistDialableNumber(prefix, subscriber, rule, dialRule);
	}

	public StringBuffer makeLocalOrLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
		StringBuffer s = new StringBuffer(30);
		// The StringBuffer constructor copies the prefix, so the caller's buffers are not
		// modified; prefix must not be null.
		StringBuffer n = new StringBuffer(prefix);
		n.append(subscriber);

		AlcStructNumber sn = AlcCNP_54.stripNbr(n.toString(), dialRule);
		if (sn != null) {
			// If the area is the same as the dialling area, neither the long distance prefix nor
			// the area code is added, and "15" is added only for mobiles. Otherwise the long
			// distance prefix, the area code, and "15" for mobiles come before the local part.
			if ((sn.getAreaCode() != null) && (sn.getAreaCode().compareTo(dialRule.getAreaCode()) == 0)) {
				if (sn.isMobile()) {
					s.append("15");
				}
			} else {
				s.append(rule.getLongDistPrefix());
				if (sn.getAreaCode() != null) {
					s.append(sn.getAreaCode());
				}
				if (sn.isMobile()) {
					s.append("15");
				}
			}
			s.append(sn.getLocal());
		} else {
			if (logger.isDebugEnabled())
				logger.debug("makeLocalOrLongDistDialableNumber(Argentina): not possible to strip the number");
			// If stripping fails, prefix plus subscriber is returned as given.
			s = n;
		}
		return s;
	}

}
