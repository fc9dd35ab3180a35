package com.cyrero.common.numbering;

/**
 * This class allows to create a dialable number from its different parts.
 * ie. Local number of an 33 country : prefix = 0, subscriber = (1..9)ddd.ddd
 * will give a dialable number 0(1..9)ddd.ddd<br>
 * 
 * This class is the numbers formatting extension for Lebanon<br>
 */
public class AlcDialable_961 extends AlcDialable {
		
		public StringBuffer makeLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {		
			StringBuffer s = new StringBuffer(30);
			s.append(prefix.toString());
			s.append(subscriber.toString());
			// Only a combined number shorter than 8 characters and not starting with '0' gets the
			// long distance prefix. For example, "1234567" gets it, while "01234567" is returned
			// as it is.
			if ((s.toString().length() < 8) && (s.charAt(0) != '0')) {
				s.insert(0, rule.getLongDistPrefix());
			}
			
			return s;
		}
}
