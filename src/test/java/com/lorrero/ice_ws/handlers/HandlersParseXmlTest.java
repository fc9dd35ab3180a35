/*
 * Checks four handler classes from different families by building each one the way the event
 * publisher does: created through its no-argument constructor, then filled by parseXml on the root
 * element of an event document. Each case then reads back fields whose parsing needs more than
 * plain text: an enum, a nested message, a count, repeated elements and a list of nested members.
 */
package com.lorrero.ice_ws.handlers;

import static org.junit.Assert.assertEquals;

import com.lorrero.ice_ws.handlers.icsinstantmessaging.ImMessageReceivedHandler;
import com.lorrero.ice_ws.handlers.icstelephony.CallRemoved;
import com.lorrero.ice_ws.handlers.icstelephony.ParticipantRemovedEvent;
import com.lorrero.ice_ws.services.icssupervision.event.OnSupervisionGroupModified;
import com.lorrero.ics_frk.proxy.supervision.SupervisionType;
import com.lorrero.ice_ws.types.CallCause;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import xmlmodel.XmlElementBase;

/** Each handler family's own parsing code is reached through parseXml, as the event publisher calls it. */
public class HandlersParseXmlTest {
   private static <T extends XmlElementBase> T parse(Class<T> handlerClass, String xml) throws Exception {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace-aware, so the default namespace in the CallRemoved sample stays on its elements.
      factory.setNamespaceAware(true);
      Element element = factory.newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      // Each handler class needs a no-argument constructor that reflection can reach.
      T handler = handlerClass.getDeclaredConstructor().newInstance();
      // The call goes through the base type, the same static type the publisher holds.
      XmlElementBase base = handler;
      base.parseXml(element);
      return handler;
   }

   @Test
   public void parseXmlFillsEachHandlerFamily() throws Exception {
      CallRemoved removed = parse(CallRemoved.class,
            "<onCallRemoved xmlns=\"urn:e\"><loginName>bob</loginName><callRef>c1</callRef><cause>BUSY</cause></onCallRemoved>");
      assertEquals("c1", removed.getCallRef());
      assertEquals(CallCause.BUSY, removed.getCause());

      ImMessageReceivedHandler im = parse(ImMessageReceivedHandler.class,
            "<onImReceived><message><imId>9</imId><text>hello</text></message><totalImUnread>3</totalImUnread></onImReceived>");
      assertEquals("hello", im.getMessage().getText());
      assertEquals(3, im.getTotalImUnread());

      ParticipantRemovedEvent participant = parse(ParticipantRemovedEvent.class,
            "<onParticipantRemoved><callRef>c2</callRef><participantId>p1</participantId><participantId>p2</participantId></onParticipantRemoved>");
      // Repeated participantId elements are kept in document order.
      assertEquals("[p1, p2]", participant.getParticipantIds().toString());

      OnSupervisionGroupModified group = parse(OnSupervisionGroupModified.class,
            "<onSupervisionGroupModified><identifier>g1</identifier><type>HUNTING_GROUP</type>"
                  + "<memberAdded><right>SUPERVISOR</right><masked>true</masked></memberAdded></onSupervisionGroupModified>");
      assertEquals(SupervisionType.HUNTING_GROUP, group.getType());
      // Each memberAdded element becomes an added member, and its right stays a string.
      assertEquals("SUPERVISOR", group.getAddedMembers().get(0).getRight());
   }
}
