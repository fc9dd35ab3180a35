package com.cyrero.squale.api.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM access to the engine's event XML. Parsing is not namespace-aware, so elements are matched by
 * their qualified names, prefix included.
 */
public class XMLFunctions {

	/**
	 * Returns an empty document when the text does not parse.
	 */
	public static Document XMLfromString(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception impossible) {
				throw new IllegalStateException(impossible);
			}
		}
	}

	/**
	 * The first child element of parent with the given qualified name, or null.
	 */
	public static Element getElement(Element parent, String qualifiedName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && qualifiedName.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * The trimmed text of the first child element with the given qualified name, or "" when there
	 * is none.
	 */
	public static String getValue(Element parent, String qualifiedName) {
		Element element = getElement(parent, qualifiedName);
		return element == null ? "" : element.getTextContent().trim();
	}
}
