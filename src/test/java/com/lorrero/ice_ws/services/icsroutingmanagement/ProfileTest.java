/*
 * Round-trips a Profile through a namespace-aware DOM element. serialize writes the profile under
 * the root, including a Vector of PresentationRoute objects that each hold a list of Destination
 * objects, and Profile.parse reads it back from that root.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProfileTest {
   /**
    * Builds a route with exactly one destination whose selected flag is TRUE and acceptable flag
    * is FALSE, so a read-back that mixed up the two flags would fail the selected assertion.
    */
   private static PresentationRoute route(String number) {
      Destination destination = new Destination();
      destination.setNumber(number);
      destination.setSelected(Boolean.TRUE);
      destination.setAcceptable(Boolean.FALSE);
      List<Destination> destinations = new ArrayList<>();
      destinations.add(destination);
      PresentationRoute route = new PresentationRoute();
      route.setDestinations(destinations);
      return route;
   }

   @Test
   public void listsOfNestedObjectsSurviveAWriteAndReadBack() throws Exception {
      Profile profile = new Profile();
      profile.setProfileId("7");
      profile.setActivable(Boolean.TRUE);
      profile.setDefaultProfile(Boolean.FALSE);
      profile.setRemovable(Boolean.FALSE);
      profile.setRenameable(Boolean.FALSE);
      profile.setUpdatable(Boolean.FALSE);
      Vector<PresentationRoute> routes = new Vector<>();
      routes.add(route("100"));
      routes.add(route("200"));
      profile.setPresentationRoutes(routes);

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().newDocument();
      Element root = document.createElementNS("urn:routing", "profile");
      profile.serialize(root);
      Profile read = Profile.parse(root);

      assertEquals("7", read.getProfileId());
      assertEquals(Boolean.TRUE, read.getActivable());
      assertEquals(2, read.getPresentationRoutes().size());
      // Route index 1 is the one built from "200". Reaching it through two levels of lists checks
      // that nested lists keep both their order and their contents.
      Destination second = read.getPresentationRoutes().get(1).getDestinations().get(0);
      assertEquals("200", second.getNumber());
      assertEquals(Boolean.TRUE, second.getSelected());
   }
}
