package com.cyrero.common.numbering;

/**
 * This class allows to create a dialable number from its different parts.
 * ie. Local number of an 33 country : prefix = 0, subscriber = (1..9)ddd.ddd
 * will give a dialable number 0(1..9)ddd.ddd<br>
 * 
 * This class is the numbers formatting extension for country number 52<br>
 */
public class AlcDialable_52 extends AlcDialable {
		
		public StringBuffer makeLongDistDialableNumber(StringBuffer prefix, StringBuffer subscriber, AlcCountryRuleItem rule, AlcDialRulesItem dialRule) {
			StringBuffer s = new StringBuffer(30);
			
			// With a null prefix, only the subscriber is returned, without any long distance
			// prefix.
			if (prefix != null) {
				String pfx = prefix.toString();
				// A prefix starting with "1" loses that digit. The rest is compared with the
				// dialling area code to choose "044" or "045". For example, prefix "155" with area
				// code "55" gives "04455" followed by the subscriber.
				if (pfx.startsWith(NANP_COUNTRY_CODE)) {
					String query = pfx.substring(1);
					
					if (query.compareTo(dialRule.getAreaCode()) == 0)
						s.append(SAME_AREA_PREFIX);
					else
						s.append(OTHER_AREA_PREFIX);
					
					s.append(prefix.toString().substring(1));
				}
				else {
					s.append(rule.getLongDistPrefix());
					s.append(prefix.toString());
				}
			}
			s.append(subscriber.toString());
			
			return s;
		}
		
		static final String NANP_COUNTRY_CODE = "1";
		static final String SAME_AREA_PREFIX = "044";
		static final String OTHER_AREA_PREFIX = "045";
}
