package com.cyrero.common.numbering;

/**
 * Represente un CLID , stocke un numero et son origine.
 * Constructeur vide cree un numero vide , d'origine "ANY"
 */
public class AlcClid {

  /*
  * Attributs prives
  */

  /**
   * L'origine du numero.
   */
  private AlcEnumOrigin origin;

  /**
   * Le numero contenu dans le CLID
   */
  private String number;

  /*
  * Methodes publiques
  */

  /**
  * Constructeur par defaut , numero vide d'origine "ANY"
  */
  public AlcClid() {
    this.number = "";
    this.origin = AlcEnumOrigin.ANY;

  }

  /**
   * Constructeur , stocke le numero et son origine
   *@param number numero a stocker
   *@param origin origine du numero
   */
  public AlcClid(String number, AlcEnumOrigin origin) {
    // Unlike setNumber, this constructor keeps a null number as given.
    this.number = number;
    this.origin = origin;
  }

  /**
   * Renvoie le numero contenu dans le CLID.
   * @return numero contenu dans l'objet CLID
   */
  public String getNumber() {
    return number;
  }

  /**
   * @return origine du numero
   */
  public AlcEnumOrigin getOrigin() {
    return origin;
  }

  /**
   * stocke un nouveau numero
   * @param number numero a stocker
   */
  public void setNumber(String number) {
    // A null number is stored as "", so getNumber then returns "" rather than null.
    if (number != null) {
      this.number = number;
    } else {
      this.number = "";
    }
  }

  /**
   * @param origin origine du numero
   */
  public void setOrigin(AlcEnumOrigin origin) {
    this.origin = origin;
  }
}
