package com.cyrero.common.numbering;

/**
 * Enumeration for the Number Origin
 * Any, Private, Public, National or International<br>
 * 
 * Background :<br>
 * Value that translation clients can use to describe the origin
 * of numbers to be translated.<br>
 */
public final class AlcEnumOrigin {

	/*
	 * A value that translation clients can use to specify translation
	 * of numbers of any type (e.g. public, private, national, etc.)<br>
	 */
	public static final AlcEnumOrigin ANY = new AlcEnumOrigin("Any");

	/*
	 * A value that translation clients can use to specify translation
	 * of numbers of private type only
	 */
	public static final AlcEnumOrigin PRIVATE = new AlcEnumOrigin("Private");

	/*
	 * A value that translation clients can use to specify translation
	 * of numbers of public type only
	 */
	public static final AlcEnumOrigin PUBLIC = new AlcEnumOrigin("Public");

	/*
	 * A value that translation clients can use to specify translation
	 * of numbers of national type only
	 */
	public static final AlcEnumOrigin NATIONAL = new AlcEnumOrigin("National");

	/*
	 * A value that translation clients can use to specify translation
	 * of numbers of international type only
	 */
	public static final AlcEnumOrigin INTERNATIONAL = new AlcEnumOrigin("International");

	/**
	 * The label is used only by toString.
	 */
	private final String label;

	/**
	 * With a private constructor, these five constants are the only instances, so they can be
	 * compared with ==.
	 */
	private AlcEnumOrigin(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}	
}
