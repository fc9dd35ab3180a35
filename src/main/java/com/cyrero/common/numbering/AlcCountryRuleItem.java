package com.cyrero.common.numbering;

/**
 * Common Numbering Plan - Canonical Number Formater<p>
 * <p>
 * Resume des informations concernant les donnees a utiliser pour un pays.<br>
 * Les attributs ne peuvent pas etre changes une fois la classe creee.
 */
public class AlcCountryRuleItem {

  /* Parametres du constructeur */
	
	/**
	 * Internazional Dial Code (ITU-T E-164) 
	 */
	private String countryNumber;
	
	/**
	 * Internazional Prefix Format 
	 */
	private String internatPfx;
	
	private String internatRule;
	
	private String longDistRule;
	
	private String localRule;
	
	/**
	 * Country name in English 
	 */
	private String countryName;

	/**
	 * Prefix of the long distance rule (before 'F' or 'I').
	 */
	private String longDistPrefix;

	/**
	 * Prefix of the local rule (before 'F' or 'I').
	 */
	private String localDistPrefix;
	
	/* Constructeur */
	
  public AlcCountryRuleItem(String countryNumber, String internatPfx, String internatRule,
		  					String longDistRule, String localRule, String countryName) {
	  this.countryNumber = countryNumber;
	  this.internatPfx = internatPfx;
	  this.internatRule = internatRule;
	  // Only longDistRule is trimmed, and both rules must be non-null.
	  this.longDistRule = longDistRule.trim();
	  this.localRule = localRule;
	  this.countryName = countryName;
	  
	  // The prefix is the text before the first 'F', or, without an 'F', before the first 'I'. For
	  // example, "00F" gives "00", and "0IF" gives "0I" because 'F' is searched first. A rule with
	  // neither letter gives "".
	  int pfxEnd = this.longDistRule.indexOf('F');
	  
	  if (pfxEnd != -1) {
		  longDistPrefix = this.longDistRule.substring(0,pfxEnd);
	  }
	  else {
		  pfxEnd = this.longDistRule.indexOf('I');
		  
		  if (pfxEnd != -1) {
			  longDistPrefix = this.longDistRule.substring(0,pfxEnd);
		  }
		  else {
			  longDistPrefix = "";
		  }
	  }
	  
	  // The same extraction is applied to the untrimmed local rule.
	  pfxEnd = this.localRule.indexOf('F');
	  
	  if (pfxEnd != -1) {
		  localDistPrefix = this.localRule.substring(0,pfxEnd);
	  }
	  else {
		  pfxEnd = this.localRule.indexOf('I');
		  
		  if (pfxEnd != -1) {
			  localDistPrefix = this.localRule.substring(0,pfxEnd);
		  }
		  else {
			  localDistPrefix = "";
		  }
	  }
  }
  
  /* Methodes d'acces a l'etat de l'objet */

  public String getCountryName() {
      return countryName;
  }
  public String getCountryNumber() {
    return countryNumber;
  }
  public String getInternatPfx() {
    return internatPfx;
  }
  public String getInternatRule() {
		return internatRule;
  }
  public String getLocalDistPrefix() {
		return localDistPrefix;
  }
  public String getLocalRule() {
		return localRule;
  }
  public String getLongDistPrefix() {
		return longDistPrefix;
  }
  public String getLongDistRule() {
		return longDistRule;
  }
  public String getNationalPrefix() {
    // Le prefixe national est le prefixe longue distance
		return longDistPrefix;
  }
}
