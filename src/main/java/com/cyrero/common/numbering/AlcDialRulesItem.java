package com.cyrero.common.numbering;

import com.cyrero.common.numbering.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Regles de numerotation : code pays, prefixe externe, longueur des numeros locaux,
 * area codes et numeros d'exception.
 *
 * AlcDialRulesItem
 */
public class AlcDialRulesItem {

  // Logger pour le "Common Numbering Plan"
  static Logger logger = Logger.getLogger(AlcDialRulesItem.class.getName());

  /**
   * Propriete "areaCode"
   */
  private String areaCode;
  /**
   * Liste des area codes
   */
  private List<String> areaCodesList;
  /**
   * Propriete "countryId"
   */
  private String countryId;
  /**
   * Propriete "exceptNbBegin"
   */
  private String exceptNbBegin;
  /**
   * Propriete "exceptNbLength"
   */
  private int exceptNbLength;
  /**
   * Propriete "extPrefix"
   */
  private String extPrefix;
  /**
   * Propriete "localNbLength"
   */
  private int localNbLength;

  /**
   * Constructeur par defaut, countrycode="FR", ExtPrefix="", localNbLength=0, areaCode="", exceptNbLength=0, exceptNbBegin=""
   */
  public AlcDialRulesItem()
  {
    countryId = "FR";
    extPrefix = "";
    localNbLength = 0;
    areaCode = "";
    // This leaves areaCode "" and one empty entry in the list, since "".split gives one empty
    // element.
    setAreaCode("");
    exceptNbLength = 0;
    exceptNbBegin = "";
  }

  /**
   * Constructeur principal
   * @param strCountryCode ISO-3166 Alpha-2 code (<I>not</I> ITU).
   * @param extPrefix prefixe externe.
   * @param localNbLength critere definitoire pour etablir qu'un numero est local (strictement inferieur)
   * @param areaCode code territorial, ou liste de codes separes par des virgules
   * @param exceptNbLength exception
   * @param exceptNbBegin exception
   */
  public AlcDialRulesItem(String strCountryCode, String extPrefix, int localNbLength, String areaCode, int exceptNbLength, String exceptNbBegin)
                                 throws IllegalArgumentException, AlcUnsupportedCountryException {
	// This is checked before any field is set: a null, non-2-character or unknown code throws.
	if (strCountryCode == null || strCountryCode.length() != 2) {
			throw new IllegalArgumentException("'strCountryCode' parameter can not be " +
				"null and must be an Alpha-2 ISO 3166 country code");
	}
    // Verifie si le code pays de la regle de numerotation est valide
	AlcNumberingConfig numberingConfig = AlcNumberingConfig.getInstance();
	// A null configuration is reported as an unsupported country.
	if (numberingConfig == null) {
		throw new AlcUnsupportedCountryException(strCountryCode,
		"Dialing rules configuration can not be loaded");
	}
	if (numberingConfig.validCountryCode(strCountryCode)) {
	this.countryId = strCountryCode;
	}
	else {
		throw new AlcUnsupportedCountryException(strCountryCode);
	}
    if (extPrefix == null) {
      this.extPrefix = "";
    } else {
      this.extPrefix = extPrefix;
    }

    // A null area code leaves the list empty and areaCode "".
    this.setAreaCode(areaCode);

    if (exceptNbBegin == null) {
      this.exceptNbBegin = "";
    } else {
      this.exceptNbBegin = exceptNbBegin;
    }

    // Negative lengths are stored as 0. No number is then local, and exception numbers match at
    // any length.
    if (localNbLength < 0) {
      this.localNbLength = 0;
    } else {
      this.localNbLength = localNbLength;
    }

    if (exceptNbLength < 0) {
      this.exceptNbLength = 0;
    } else {
      this.exceptNbLength = exceptNbLength;
    }

  }

  /**
   Fonction indiquant si un numero est une exception.
    @param strNumber numero a tester
    @return vrai si le numero (non vide) commence par exceptNbBegin et a la longueur exceptNbLength (si elle est non nulle)
   */
  protected boolean isExceptionNumber(String strNumber) {
     boolean bIsExcep;

     if ((strNumber != null && strNumber.length() > 0) &&
         ( exceptNbBegin!=null&&exceptNbBegin.length()!=0 ))
     {
       // An exceptNbLength of 0 means any length. With begin "1" and length 3, "112" is an
       // exception and "1120" is not. An empty exceptNbBegin makes no number an exception.
       bIsExcep = (exceptNbLength == 0 &&
                   strNumber.startsWith(exceptNbBegin)
                   )
                   ||
                   (strNumber.length() == exceptNbLength &&
                    strNumber.startsWith(exceptNbBegin)
                   );
     }
     else
     {
       bIsExcep = false;
     }

     if (logger.isDebugEnabled()) {
        logger.debug("isExceptionNumber('" + strNumber + "')=" + bIsExcep);
      }

     return(bIsExcep);
   }

  /**
   * Fonction indiquant si un numero est local.
   * @param strNumber string a tester
   * @return vrai si le string est plus court que localNbLength */
  protected boolean isLocalNumber(String strNumber) {
  boolean bIsLocal;

  // The test is strictly shorter: with localNbLength 5, "1234" is local and "12345" is not. A
  // value of 0 makes no number local, and a null number throws.
  if (strNumber.length() < localNbLength) {
    bIsLocal = true;
  } else {
    bIsLocal = false;
  }

  if (logger.isDebugEnabled()) {
    logger.debug("isLocalNumber('" + strNumber + "')=" + bIsLocal);
  }

  return(bIsLocal);
  }

  /**
   * Acces a la propriete "areaCode"
   * @return areacode
  */
  public String getAreaCode() {
    return(areaCode);
  }


  public List<String> getAreaCodesList() {
    return(areaCodesList);
  }

  /**
   * Acces a la propriete "countryCode"
   * @return countryCode (ISO 3166-1 alpha-2), defaut "FR".
   */
  public String getCountryId() {
    return(countryId);
  }

  /**
   * Acces a la propriete "exceptNbBegin"
   * @return exceptNbBegin (debut des numeros consideres comme exceptions), defaut "".
   */
  public String getExceptNbBegin() {
    return(this.exceptNbBegin);
  }

  /**
   * Acces a la propriete "exceptNbLength"
   * @return exceptNbLength, defaut=0.
   */
  public int getExceptNbLength() {
    return(this.exceptNbLength);
  }

  /**
   * Acces a la propriete "extPrefix"
   * @return extPrefix, defaut=""
   */
  public String getExtPrefix() {
    return(extPrefix);
  }

  /**
   * Acces a la propriete "localNbLength"
   * @return localNbLength, defaut=0
   */
  public int getLocalNbLength() {
    return(localNbLength);
  }

  /**
   * Stocke les area codes ; le premier devient l'area code courant.
   * @param strAreaCode area codes separes par des virgules
   */
  public void setAreaCode(String strAreaCode) {
    // The list is only ever appended to. Each call adds its codes after those of earlier calls,
    // while areaCode takes the first code of the latest call.
    if(this.areaCodesList == null)
    {
      this.areaCodesList = new ArrayList<String>();
    }

    if (strAreaCode == null)
    {
      this.areaCode = "";
    }
    else
    {
      // Codes are trimmed: " 1, 2 ,3" gives areaCode "1" and adds "1", "2", "3". String.split
      // drops trailing empty entries, so a string of commas only adds nothing and leaves areaCode
      // as it was.
      String[] areaCodesArray = strAreaCode.split(",");

      if(areaCodesArray != null && areaCodesArray.length > 0)
      {
        this.areaCode = areaCodesArray[0].trim();

        for(int i = 0; i < areaCodesArray.length; i++)
        {
          this.areaCodesList.add(areaCodesArray[i].trim());
        }
      }
    }
  }

  /**
   * stocke un code pays selon le convention ISO 3166-1 alpha-2.
   * @param strCountryCode ISO-3166 Alpha-2 code (<I>not</I> ITU).
   */
  public void setCountryId(String strCountryCode) throws
		IllegalArgumentException, AlcUnsupportedCountryException {
	// These are the same checks as the constructor; on failure countryId keeps its previous value.
	if (strCountryCode== null || strCountryCode.length() != 2) {
		throw new IllegalArgumentException("'strCountryCode' parameter can " +
					"not be null and must be an Alpha-2 ISO 3166 country code");
	}
	// Verifie si le code pays de la regle de numerotation est valide
	AlcNumberingConfig numberingConfig = AlcNumberingConfig.getInstance();
	if (numberingConfig == null) {
		throw new AlcUnsupportedCountryException(strCountryCode,
		"Dialing rules configuration can not be loaded");
 	}
	if (numberingConfig.validCountryCode(strCountryCode)) {
		this.countryId = strCountryCode;
	}
	else {
		throw new AlcUnsupportedCountryException(strCountryCode);
	}
  }
  /**
   * Stocke le debut des numeros d'exception
   * @param strNbBegin  le debut d'un numero
   */
  public void setExceptNbBegin(String strNbBegin) {
    if (strNbBegin == null) {
      exceptNbBegin = "";
    } else {
    exceptNbBegin = strNbBegin;
    }
  }

  /**
   * Stocke une longueur d'exception
   * @param numberSize longueur d'un numero d'exception (si negatif, 0)
   */
  public void setExceptNbLength(int numberSize) {
    if (numberSize < 0) {
      exceptNbLength = 0;
    } else {
      exceptNbLength = numberSize;
    }
  }


    /**
   * stocke un prefixe externe
   * @param strExtPrefix prefixe externe (peut etre "")
   */
  public void setExtPrefix(String strExtPrefix) {
    if (strExtPrefix == null) {
      extPrefix = "";
    } else {
      extPrefix = strExtPrefix;
    }
  }

  /**
   * Stocke un seuil de taille locale
   * @param numberSize 1..n(si negatif, 0)
   */
  public void setLocalNbLength(int numberSize) {
    if (numberSize < 0) {
      localNbLength = 0;
    } else {
      localNbLength = numberSize;
    }
  }

  /**
   * Retourne une description textuelle exploitable.
   * Mise en forme :
   * <br>
   * "CountryCode : 'FR', External Prefix : '0', Local length : 5, AreaCode : '1', Except length : 0, Except begin : ''"
   */
  @Override
  public String toString() {
    String result;

    result = "CountryCode : '" + countryId +
             "', External Prefix : '" + extPrefix +
             "', Local length : " + localNbLength;
    result += ", AreaCode : '" + areaCode +
              "', Except length : " + exceptNbLength +
              ", Except begin : '" + exceptNbBegin + "'";

    return result;
  }
}
