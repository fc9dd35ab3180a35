package events;

import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/**
 * An event pushed by the event server as a JSON body; the receivers parse the raw text.
 */
public class EventMessage extends XmlElementBase {
    private String content;

    public EventMessage() {
    }

    public EventMessage(String content) {
        this.content = content;
    }

    /**
     * Keeps the element's text, as a JSON body arrives the same way inside an XML element.
     */
    @Override
    public void parseXml(Element element) throws Exception {
        content = element.getTextContent();
    }

    public String getContent() {
        return content;
    }
}
