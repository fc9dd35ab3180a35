package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

/**
 * Class implementing the work tree holding the known area codes. 
 * 
 */
public class AlcAreaCodeTree {
  // Logger

  static Logger logger = Logger.getLogger (AlcAreaCodeTree.class.getName ());

  // Internal working variables

  private AlcCharsTree tree;        // Characters tree.


  /**
   * Constructor. Create the tree.
   */
  public AlcAreaCodeTree () {
    if (logger.isDebugEnabled ()) logger.debug ("AlcAreaCodeTree()");

    tree = new AlcCharsTree ();
  }


  /**
   * Main. Only for debugging.
   */
  public static void main (String[] args) {
    // Debug harness. '987654321' shares no prefix with any inserted code, so that extraction
    // prints null.
    AlcAreaCodeTree tree;

    tree = new AlcAreaCodeTree ();
    tree.insert ("123");
    tree.insert ("126");
    tree.insert ("1234");
    tree.insert ("235");
    tree.insert ("456");
    tree.insert ("789");
    tree.insert ("123456");
    tree.insert ("45698");
    tree.insert ("11234556");
    tree.insert ("7894614");
    tree.insert ("4711417");


    System.out.println ("Extract area code from '123456789' : "+tree.extractAreaCode ("123456789"));
    System.out.println ("Extract area code from '123056789' : "+tree.extractAreaCode ("123056789"));
    System.out.println ("Extract area code from '987654321' : "+tree.extractAreaCode ("987654321"));

    System.out.println (tree);
  }


  /**
   * Extracts the area code from a phone number.
   */
  public String extractAreaCode (String number) {
    // Returns the longest prefix of number that isAreaCode accepts, or null when there is none.
    String areaCode;

    // Finds the portion of the tree which matches the number
    areaCode = tree.isPresent (number);

    // Goes upwards in the tree to find an area code
    while (areaCode.length () > 0) {
      // The tree's match may run past a real area code, so trailing digits are dropped one at a
      // time until isAreaCode accepts the prefix.
      if (tree.isAreaCode (areaCode)) break;
      areaCode = areaCode.substring (0, areaCode.length ()-1);
    }

    // When every prefix has been dropped, callers get null rather than an empty string.
    if (areaCode.length () == 0)
      areaCode = null;

    return areaCode;
  }


  /**
   * Inserts a number inside the tree.
   */
  public boolean insert (String number)
    throws IllegalArgumentException, NumberFormatException {
    // Returns true only when the number was actually added. A number the tree already holds as an
    // area code is not added again, so a duplicate returns false.
    boolean result;
    String present;
    char c;

    if (logger.isDebugEnabled ()) logger.debug ("Inserting '"+number+"' ...");

    // Validation happens before the tree is touched, so a rejected number leaves the tree
    // unchanged.
    if (number == null) throw new IllegalArgumentException ();

    result = false;

    // Check for non-digit characters
    for (int i=0; i<number.length (); i++) {
      c = number.charAt (i);
      if (c < '0' || c > '9') throw new NumberFormatException ();
    }

    // Already present ?
    present = tree.isPresent (number);

    // No
    if (present.compareTo (number) != 0 || !tree.isAreaCode (number)) {
      tree.insert (number);
      result = true;
    }

    if (logger.isDebugEnabled()) {
      if (result)
        logger.debug ("Insert successful for '"+number+"'");
      else 
        logger.debug ("Insert failed for '"+number+"'");
    }

    return result;
  }

 
  /**
   * Converts the tree to a printable format.
   */
  @Override
  public String toString () {
    return tree.toString ();
  }
}
