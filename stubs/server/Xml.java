// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the communications server stand-in (not the real server): reads and writes the XML of
 * its SOAP messages and events. Children are found by local name, one level down, whatever their
 * namespace; children written take the namespace of their parent.
 */
public class Xml {
    public final Element element;

    public Xml(Element element) {
        this.element = element;
    }

    public static Document parse(byte[] bytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

    public static Document newDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().newDocument();
    }

    public static String write(Node node) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    /** Direct child elements named name (local name), in document order. */
    public List<Xml> all(String name) {
        List<Xml> found = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(localName(child))) {
                found.add(new Xml((Element) child));
            }
        }
        return found;
    }

    public Xml first(String name) {
        List<Xml> found = all(name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Text of the first child named name, or null when there is none. */
    public String text(String name) {
        Xml child = first(name);
        return child == null ? null : child.element.getTextContent().trim();
    }

    public List<String> texts(String name) {
        List<String> values = new ArrayList<>();
        for (Xml child : all(name)) {
            values.add(child.element.getTextContent().trim());
        }
        return values;
    }

    public String name() {
        return localName(element);
    }

    /** Appends a child element and returns it. */
    public Xml child(String name) {
        Element child = element.getOwnerDocument().createElementNS(element.getNamespaceURI(), name);
        element.appendChild(child);
        return new Xml(child);
    }

    /** Appends name with value as text; a null value writes nothing. Returns this element. */
    public Xml add(String name, Object value) {
        if (value != null) {
            child(name).element.setTextContent(String.valueOf(value));
        }
        return this;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
