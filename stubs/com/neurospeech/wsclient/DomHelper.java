/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's DOM helpers, which no registry
 * serves. Written from its callers: writers append children in the parent's namespace (or a given
 * one) and skip null values; readers look one level down, by local name, and give null when absent.
 */
package com.neurospeech.wsclient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomHelper {
   private DomHelper() {
   }

   /** Appends {@code <name>value</name>} in the parent's namespace; a null value writes nothing. */
   public static void appendText(Element parent, String name, String value, boolean required) {
      appendText(parent, name, value, required, parent.getNamespaceURI());
   }

   /** Appends {@code <name>value</name>} in the given namespace; a null value writes nothing. */
   public static void appendText(Element parent, String name, String value, boolean required, String namespace) {
      if (value == null) {
         return;
      }
      appendChild(parent, name, namespace).appendChild(parent.getOwnerDocument().createTextNode(value));
   }

   /** Appends one {@code <name>} per item, no wrapper: text for simple items, fields for XmlSerializable items. */
   public static void appendList(Element parent, String name, String itemType, Collection<?> items) {
      appendList(parent, name, itemType, items, parent.getNamespaceURI());
   }

   public static void appendList(Element parent, String name, String itemType, Collection<?> items, String namespace) {
      if (items == null) {
         return;
      }
      for (Object item : items) {
         if (item instanceof XmlSerializable) {
            appendObject(parent, name, itemType, (XmlSerializable) item, namespace);
         } else if (item instanceof Date) {
            appendText(parent, name, formatDate((Date) item), false, namespace);
         } else if (item != null) {
            appendText(parent, name, String.valueOf(item), false, namespace);
         }
      }
   }

   /** Appends {@code <name>} holding the object's fields; a null object writes nothing. */
   public static void appendObject(Element parent, String name, String type, XmlSerializable value) {
      appendObject(parent, name, type, value, parent.getNamespaceURI());
   }

   public static void appendObject(Element parent, String name, String type, XmlSerializable value, String namespace) {
      if (value != null) {
         value.serialize(appendChild(parent, name, namespace));
      }
   }

   /** Text of the first child {@code name}, or of the element itself when name is null. */
   public static String readText(Element element, String name, boolean required) {
      Element source = name == null ? element : childElement(element, name);
      return source == null ? null : source.getTextContent();
   }

   public static Boolean readBoolean(Element element, String name, boolean required) {
      String text = trimmed(element, name);
      return text == null ? null : Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
   }

   public static Integer readInteger(Element element, String name, boolean required) {
      String text = trimmed(element, name);
      return text == null ? null : Integer.valueOf(text);
   }

   public static Long readLong(Element element, String name, boolean required) {
      String text = trimmed(element, name);
      return text == null ? null : Long.valueOf(text);
   }

   public static Date readDate(Element element, String name, boolean required) throws Exception {
      return DateParser.parse(trimmed(element, name));
   }

   /** The direct child elements named {@code name}, in document order. */
   public static NodeList childElements(Element element, String name) {
      final List<Element> found = new ArrayList<>();
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child instanceof Element && name.equals(localName(child))) {
            found.add((Element) child);
         }
      }
      return new NodeList() {
         @Override
         public Node item(int index) {
            return index < found.size() ? found.get(index) : null;
         }

         @Override
         public int getLength() {
            return found.size();
         }
      };
   }

   /** The first direct child element named {@code name}, or null. */
   public static Element childElement(Element element, String name) {
      if (element == null) {
         return null;
      }
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child instanceof Element && name.equals(localName(child))) {
            return (Element) child;
         }
      }
      return null;
   }

   /** xsd:dateTime in UTC; null gives null. */
   public static String formatDate(Date date) {
      if (date == null) {
         return null;
      }
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format(date);
   }

   static String localName(Node node) {
      String name = node.getLocalName();
      if (name == null) {
         name = node.getNodeName();
         name = name.substring(name.indexOf(':') + 1);
      }
      return name;
   }

   private static String trimmed(Element element, String name) {
      String text = readText(element, name, false);
      return text == null || text.trim().isEmpty() ? null : text.trim();
   }

   private static Element appendChild(Element parent, String name, String namespace) {
      Element child = parent.getOwnerDocument().createElementNS(namespace, name);
      parent.appendChild(child);
      return child;
   }
}
