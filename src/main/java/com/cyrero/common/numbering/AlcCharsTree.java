package com.cyrero.common.numbering;

/**
 * Petit arbre de caracteres, utilise pour reconnaitre des debuts de chaines<BR>
 * <BR>
 *<I>
 *   Les methodes d'acces peuvent etre utilisees pour implementer
 *   d'autres arbres bases sur des Strings.
 * </I><BR><BR>
 */
public class AlcCharsTree {

    /**
     * The constructor sets this to an element with no character, which is never marked as an area
     * code end.
     */
    protected AlcCharsTreeElement root;


    /**
     *  Verifie la presence d'un string dans l'arbre.<BR>
     * <BR>
     * Algorithme de recherche :<UL>
     * <LI>Initialement, la chaine a rechercher est placee a la racine de l'arbre.</LI>
     * <LI>A chaque appel recursif, on reduit le string a rechercher d'un caractere
     * et on descend d'un niveau dans l'arbre.</LI>
     * </UL>
     * @param str string a chercher
     * @param cte racine de l'arbre de recherche
     * @return la partie du string presente (ou le string entier)
     */
    public String isPresent(String str, AlcCharsTreeElement cte)
    {
        // Fin du string a rechercher
        if (str.length() == 0) {
            return("");
        }
        Character key = new Character(str.charAt(0));
        AlcCharsTreeElement next = cte.get(key.charValue());

        // This returns the longest prefix of str that follows a branch, whether or not it ends an
        // area code. For example, with "33" inserted, "345" gives "3". Recursion depth equals the
        // matched length.
        if (next != null)
        {
            // Le caractere est present : on poursuit avec la suite du string
            return(str.substring(0, 1) + isPresent(str.substring(1), next));
        }

        // Le caractere n'est pas present a ce niveau
        return("");
    }

    /**
     * Verifie la presence d'un string dans l'arbre.<BR>
     * <BR>
     * @param str string a chercher
     * @return la partie reconnue du string.
     * Retourne une chaine vide, si le debut du string n'est pas dans l'arbre.
     */
    public String isPresent(String str)
    {
        return(isPresent(str, root));
    }

    /**
     * Ajout d'un string a l'arbre.<BR>
     * <BR>
     * @param str string a introduire dans l'arbre.
     * @return toujours vrai.
     */
    public boolean insert(String str)
        throws IllegalArgumentException
    {
        if (str == null) {
            // Empty strings are accepted but add nothing.
            throw new IllegalArgumentException();
        }
        root.insert(str);
        return(true);
    }

    /**
     * Constructeur : cree un arbre vide.<BR>
     */
    public AlcCharsTree()
    {
        root = new AlcCharsTreeElement(null);
    }


    /*
    *   Methodes publiques
    */

    /**
     * Verifie si le string est un area code complet de l'arbre.<BR>
     * <BR>
     * @param str string examine
     * @return vrai si le string est un code territorial
     */
    public boolean isAreaCode(String str)
    {
        boolean present;
        String isPresent;
        int i;

        isPresent = isPresent(str);

        if (isPresent.compareTo(str) == 0)
        {
            present = true;
            AlcCharsTreeElement cte = root;
            // This walk cannot reach a null child, since isPresent matched every character. An
            // empty str stops at root, so "" is never an area code.
            for(i=0; i<str.length() && present; i++)
            {
                cte = cte.get(str.charAt(i));
            }

            // Vrai seulement si le dernier caractere termine un area code.
            present = cte.isAreaCode();
        }
        else
        {
            present = false;
        }
        return(present);
    }

    @Override
    public String toString()
    {
        return root.toString();
    }
}
