/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's serialisable data object, which no
 * registry serves. serialize() writes the object's fields into an element, toElement() creates its
 * own element.
 */
package com.neurospeech.wsclient;

import org.w3c.dom.Element;

public abstract class XmlSerializable {
   /** Writes this object's fields as children of the element. */
   public abstract void serialize(Element element);

   /** Creates a detached element named after the type and fills it with serialize(). */
   public abstract Element toElement(Element parent);
}
