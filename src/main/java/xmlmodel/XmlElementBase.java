package xmlmodel;

import org.w3c.dom.Element;

/**
 * Base of the event handlers that the event publisher (ics_frk/evs/EvsEventPublisher) creates by
 * reflection for each pushed event element and fills through parseXml; the created handler then
 * travels inside an EvsEvent to the proxies.
 */
public abstract class XmlElementBase {
   /** Reads this event's fields from its element. */
   public abstract void parseXml(Element element) throws Exception;
}
