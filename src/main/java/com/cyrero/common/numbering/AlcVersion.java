/*
 * Carries the component's version string and build label as constants; main prints them when the
 * jar is run on its own.
 */
package com.cyrero.common.numbering;

public final class AlcVersion {
  public static final String VERSION = "1.1.001.013"; // class version
  public static final String DATE = "February 1 2018";

  public static void main(String[] argv) {
    System.out.println("\nThis jar file contains 'Numbering' component classes v"
        + VERSION + " produced " + DATE + "\n");
  }
}
