/*
 * Models one routing profile: an id, a name, a default flag, a forward type, and two destination
 * lists, one for the presentation route and one for the forward route. A profile is built from a
 * server Profile, from another profile as a deep copy, or from user-edited lists with a random id.
 * From server data, only the first presentation route and the first forward route are used. OFFICE
 * destinations are dropped from these routes when the user has a VirtualUA device. Profiles sort
 * by name without regard to case, except that an id below 10 compares equal to everything.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ics_frk.application.MyIcContext;
import app.logging.LoggerHolder;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class InternalProfile implements Serializable, Comparable<InternalProfile> {

	private static final long serialVersionUID = 6949209902547908965L;
	private String m_id;
	private String m_name;
	private List<InternalDestination> m_presentationRoute;
	private List<InternalDestination> m_forwardRoute;
	private boolean m_isDefault = false;
	private ForwardType m_forwardType;

	public InternalProfile(String name, List<InternalDestination> presentationRoute,
						   List<InternalDestination> forwardRoute, ForwardType forwardType) {

		Random random = new Random();
		// nextInt(2147483638) yields 0 to 2147483637, and adding 10 gives 10 to 2147483647, which
		// is Integer.MAX_VALUE. The id therefore always parses as an int and is never below 10, so
		// new profiles always take part in name ordering.
		m_id = String.valueOf(random.nextInt(2147483638) + 10);
		m_name = name;
		m_presentationRoute = presentationRoute;
		m_forwardRoute = forwardRoute;
		m_isDefault = false;
		m_forwardType = forwardType;
	}

	/**
	 * The forward type is not set here and stays null. The default flag stays false when the
	 * server sends no value.
	 */
	public InternalProfile(Profile profile) {
		m_id = profile.getProfileId();
		m_name = profile.getProfileName();
		m_presentationRoute = buildPresentationRoute(profile.getPresentationRoutes());
		m_forwardRoute = buildForwardRoute(profile.getForwardRoutes());
		if (profile.getDefaultProfile() != null)
			m_isDefault = profile.getDefaultProfile();
	}


	/**
	 * Each destination is copied, so editing the copy's routes or destinations leaves the source
	 * profile unchanged.
	 */
	public InternalProfile(InternalProfile profile) {
		m_id = profile.getId();
		m_name = profile.getName();
		m_isDefault = profile.isDefault();
		m_forwardType = profile.getForwardType();
		m_presentationRoute = new ArrayList<>();
		for (InternalDestination dest : profile.getPresentationRoute()) {
			m_presentationRoute.add(new InternalDestination(dest));
		}
		m_forwardRoute = new ArrayList<>();
		for (InternalDestination dest : profile.getForwardRoute()) {
			m_forwardRoute.add(new InternalDestination(dest));
		}
	}

	/**
	 * Only the first forward route is read and any further ones are ignored. A null or empty
	 * vector gives an empty list.
	 */
	private List<InternalDestination> buildForwardRoute(Vector<ForwardRoute> forwardRoutes) {
		if (forwardRoutes == null || forwardRoutes.isEmpty())
			return new ArrayList<>();

		ForwardRoute forwardRoute = forwardRoutes.get(0);
		return toDestinations(forwardRoute.getDestinations());
	}

	/**
	 * As with the forward route, only the first presentation route is used.
	 */
	private List<InternalDestination> buildPresentationRoute(Vector<PresentationRoute> presentationRoutes) {
		if (presentationRoutes == null || presentationRoutes.isEmpty())
			return new ArrayList<>();

		PresentationRoute presentationRoute = presentationRoutes.get(0);
		return toDestinations(presentationRoute.getDestinations());
	}

	private List<InternalDestination> toDestinations(List<Destination> destinations) {
		List<InternalDestination> result = new ArrayList<InternalDestination>();
		for (Destination dest : destinations) {
			// Destinations are built as cascaded, so the server's selection is kept. Unlike
			// InternalDestination.createDestinations, non-acceptable destinations are kept here as
			// well.
			InternalDestination intDest = new InternalDestination(dest,true);
			if (!intDest.getType().equals(DestinationType.OFFICE.toString())
					|| !MyIcContext.getInfrastructure().getUser().hasVirtualUaDevice()) {
				result.add(intDest);
			} else {
				LoggerHolder.getLogger().debug("InternalProfile", "Ignore VirtualUA device as destination device");
			}
		}
		return result;
	}

	/**
	 * @return Returns the presentationRoute.
	 */
	public List<InternalDestination> getPresentationRoute() {
		return m_presentationRoute;
	}

	public String getId() {
		return m_id;
	}

	public boolean isDefault() {
		return m_isDefault;
	}

	protected void setName(String name) {
		m_name = name;
	}

	/**
	 * The returned list is new, but it holds the profile's own destination objects, so changing
	 * one of them changes the profile. A null route gives an empty list.
	 */
	public List<InternalDestination> getAcceptableForwardDestinations() {
		List<InternalDestination> designations = new ArrayList<InternalDestination>();
		if (m_forwardRoute == null)
			return designations;

		for (InternalDestination destination : m_forwardRoute) {
			if (destination.isAcceptable()) {
				designations.add(destination);
			}
		}

		return designations;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(InternalProfile o) {
		// profiles with an id below 10 are not ordered by name
		if (Integer.parseInt(m_id) < 10 || Integer.parseInt(o.getId()) < 10) {
			// Because 0 means "equal", Collections.sort, which is stable, leaves these profiles in
			// their input position relative to the others.
			return 0;
		}
		
		Collator coll = Collator.getInstance();
		// At SECONDARY strength, accents still count but letter case does not. The names are also
		// lowercased with the default locale before comparing, so "Ecole" and "école" differ only
		// in the accent.
		coll.setStrength(Collator.SECONDARY);
		return coll.compare(m_name.toLowerCase(Locale.getDefault()), o.getName().toLowerCase(Locale.getDefault()));
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Mirrors getAcceptableForwardDestinations for the presentation route: a new list that holds
	 * the same destination objects.
	 */
	public List<InternalDestination> getAcceptablePresentationDestinations() {
		List<InternalDestination> designations = new ArrayList<InternalDestination>();
		if (m_presentationRoute == null)
			return designations;

		for (InternalDestination destination : m_presentationRoute) {
			if (destination.isAcceptable()) {
				designations.add(destination);
			}
		}

		return designations;
	}

	/**
	 * @return Returns the m_forwardRoute.
	 */
	public List<InternalDestination> getForwardRoute() {
		return m_forwardRoute;
	}

	@Override
	public String toString() {
		return m_name;
	}

	public ForwardType getForwardType() {
		return m_forwardType;
	}
}
