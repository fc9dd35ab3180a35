/*
 * Copies a calling-line identifier's number and converts its origin into this package's Origin
 * enum, so callers avoid depending on the external numbering types.
 */
package com.lorrero.ics_frk.proxy.numbering;

import com.cyrero.common.numbering.AlcClid;
import com.cyrero.common.numbering.AlcEnumOrigin;

public class CallLineIdentifierAdapter implements ICallLineIdentifier
{
  private String               number;

  private ICallLineIdentifier.Origin origin;

  public CallLineIdentifierAdapter( AlcClid clid )
  {
    // The number is kept as given, not normalized.
    number = clid.getNumber();

    AlcEnumOrigin alcOrigin = clid.getOrigin();
    if ( AlcEnumOrigin.ANY == alcOrigin )
    {
      origin = Origin.ANY;
    }
    else if ( AlcEnumOrigin.INTERNATIONAL == alcOrigin )
    {
      origin = Origin.INTERNATIONAL;
    }
    else if ( AlcEnumOrigin.NATIONAL == alcOrigin )
    {
      origin = Origin.NATIONAL;
    }
    else if ( AlcEnumOrigin.PRIVATE == alcOrigin )
    {
      origin = Origin.PRIVATE;
    }
    else if ( AlcEnumOrigin.PUBLIC == alcOrigin )
    {
      origin = Origin.PUBLIC;
    }
    else
    {
      // Any other value, including a null origin, maps to ANY, as does ANY itself.
      origin = Origin.ANY;
    }
  }
  
  public Origin getOrigin()
  {
    return origin;
  }

  public String getNumber()
  {
    return number;
  }
}
