package com.cyrero.common.numbering;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Un element de l'arbre de codes territoriaux<BR>
 */
public class AlcCharsTreeElement {

    private Character                           character;
    private Hashtable<Character, AlcCharsTreeElement>          children;
    private boolean areaCodeEnd = false;


    /**
     *  Ajoute cte aux enfants de cet element.
     *
     * Si un enfant porte deja le meme caractere, les enfants de cte
     * lui sont ajoutes recursivement.
     */
    public void insert(AlcCharsTreeElement cte)
    {
        // An absent character takes cte with its whole branch. A present one keeps the existing
        // element and merges cte's children into it, one level at a time.
        AlcCharsTreeElement temp = children.get(cte.getCharacter());
        if(temp == null)
        {
            // Branche non existante
            children.put(cte.getCharacter(), cte);
        } else {
            if(cte.isAreaCode())
            {
                temp.setAreaCodeEnd(true);
            }
            // Branche existante. On procede en recursif
            // Les embranchements de cte sont inseres.
            Enumeration<AlcCharsTreeElement> enumeration = cte.getElements();
            while(enumeration.hasMoreElements())
            {
                temp.insert(enumeration.nextElement());
            }
        }
    }


    @Override
    public String toString()
    {
        return toString(0);
    }

    public String toString(int t_space)
    {
        String space = "";

        // Indentation selon la profondeur
        for(int i= 0; i<t_space; i++)
        {
            space += " ";
        }

        String description;
        if(character == null)
        {
            // Racine
            description = "Root : ";
        }
        else
        {
            description = character.toString();
            if(isAreaCode()) {
                description += " (true)";
            }
        }

        Enumeration enumeration;
        enumeration = children.elements();
        if(enumeration != null)
        {
            t_space++;

            while(enumeration.hasMoreElements())
            {
                // Hashtable order is unspecified, so siblings print in no fixed order. Each child
                // line is prefixed with its parent's indent: root children get no space, their
                // children one.
                description += "\n" + space + ((AlcCharsTreeElement)enumeration.nextElement()).toString(t_space);
            }
        }
        return(description);
    }

    /**
     * Ajoute un string a l'arbre.<BR>
     * <BR>
     * L'algorithme procede a rebours :<BR>
     * <UL>
     * <LI>on cree l'element du dernier caractere, marque comme fin d'area code</LI>
     * <LI>chaque element precedent recoit l'element suivant comme enfant</LI>
     * <LI>la chaine ainsi construite est ajoutee a cet element</LI></UL>
     * @param str le string a ajouter dans l'arbre
     */
    public void insert(String str)
    {
        int i;
        // The chain is built from the last character, so each new element takes the previous one
        // as its only child. For example, "123" gives 1 -> 2 -> 3, with only 3 marked as an area
        // code end.
        AlcCharsTreeElement cte1 = null;
        AlcCharsTreeElement cte2;

        if(str != null)
        {
            int l = str.length();

            // Null or empty strings leave the tree unchanged.
            if(l != 0)
            {
                // On cree la chaine d'elements a rebours.
                for(i=l-1; i>=0; i--)
                {
                    // Creation de l'element
                    cte2 = new AlcCharsTreeElement(new Character(str.charAt(i)));
                    // Son enfant est la tete de l'ancienne chaine.
                    if(cte1 != null)
                    {
                        cte2.insert(cte1);
                    }
                    else
                    {
                        // Dernier caractere : fin d'area code
                        cte2.setAreaCodeEnd(true);
                    }
                    cte1 = cte2;
                }
                // On ajoute la chaine a cet element
                insert(cte1);
            }
        }
    }

    /**
     * Constructeur.<BR>
     * @param chr caractere de cet element (null pour la racine)
     */
    AlcCharsTreeElement(Character chr)
    {
        // character is null only for a root.
        character = chr;
        // Fin d'area code ou non
        areaCodeEnd = false;
        // Hashtable Vide
        children = new Hashtable<Character, AlcCharsTreeElement>();
    }

    /**
     * Marque l'element comme fin d'area code
     * @param set etat
     */
    private void setAreaCodeEnd(boolean set)
    {
        areaCodeEnd = set;
    }

    /**
    * child
    */
    public AlcCharsTreeElement get(char c)
    {
        // The char is boxed to look up the child; the result is null when there is none.
        return (children.get(c));
    }

    /**
    * character
    */
    public Character getCharacter()
    {
        return(character);
    }

    /**
    * Enumeration des enfants
    */
    public Enumeration<AlcCharsTreeElement> getElements()
    {
        return(children.elements());
    }


    /**
     * @return vrai si l'element termine un code territorial.<BR>
     */
    public boolean isAreaCode()
    {
        return(areaCodeEnd);
    }
}
