/*
 * Holds one routing destination in a mutable, serializable form built from a server Destination,
 * and writes its selected, acceptable and number state back onto a Destination. createDestinations
 * keeps only acceptable destinations and drops OFFICE-type ones when the current user has a
 * VirtualUA device. The server-based constructor turns the destination's user information into a
 * display label. copyList and the copy constructor produce new objects with the same field values,
 * so later setter calls on a copy leave the source object unchanged.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.UserInformation;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactNameFormatter;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InternalDestination implements Serializable {

	private static final long serialVersionUID = -4811654860558390438L;
	
	private static final String TAG = "InternalDestination";
	private String m_deviceId;
	private String m_number;
	private String m_type;
	private String m_userInformation;
	private boolean m_isAceptable;
	private boolean m_isSelected;
	private boolean m_isMutable;
	private boolean m_isMuted;

	/**
	 * Copy constructor.
	 */
	public InternalDestination(InternalDestination dest) {
		m_deviceId = dest.getDeviceId();
		m_type = dest.getType();
		m_isAceptable = dest.isAcceptable();
		m_isSelected = dest.isSelected();
		m_number = dest.getNumber();
		m_userInformation = dest.getUserInformation();
		m_isMutable = dest.isMutable();
		m_isMuted = dest.isMuted();
	}

	/**
	 * When cascaded is false, the server's selection is discarded and the destination starts
	 * unselected. This constructor never sets the mutable and muted flags, so they stay false.
	 */
	public InternalDestination(Destination dest, boolean cascaded) {
		m_deviceId = dest.getDeviceId();
		m_type = dest.getType();
		m_isAceptable = dest.getAcceptable();
		if(!cascaded) m_isSelected = false;
		else m_isSelected = dest.getSelected();
		m_number = dest.getNumber();
		m_userInformation = formatUserInformation(dest);
	}

	/**
	 * A null list gives null, not an empty list. Otherwise the result is a new ArrayList with one
	 * copy per entry, in the same order.
	 */
	public static List<InternalDestination> copyList(List<InternalDestination> destList) {
		if (destList == null) {
			return null;
		}
		List<InternalDestination> list = new ArrayList<InternalDestination>();
		for (InternalDestination dest : destList) {
			InternalDestination copy = new InternalDestination(dest);
			list.add(copy);
		}
		return list;
	}

	/**
	 * A null information block gives "". Otherwise the label is the formatted user name and the
	 * formatted first name, each trimmed, joined by a space, and then trimmed again so the space
	 * disappears when one part is empty. For example, an empty user name and the first name "Ann"
	 * give " Ann", which becomes "Ann". If both parts are empty, the phone number is returned
	 * instead.
	 */
	private String formatUserInformation(Destination dest) {
		if (dest.getInformation() == null) {
			return "";
		}

		UserInformation ui = dest.getInformation();

		String label = StringUtils.trim(ContactNameFormatter.formatLabel(ui.getUserName()));
		label = label + " " + StringUtils.trim(ContactNameFormatter.formatName(ui.getFirstName()));
		label = StringUtils.trim(label);

		if (label.length() == 0) {
			return ui.getPhoneNumber();
		}

		return label;
	}

	/**
	 * A null or empty input gives an empty LinkedList. Non-acceptable destinations are skipped
	 * before any object is built, and the input order is kept.
	 */
	public static List<InternalDestination> createDestinations(List<Destination> destination, boolean cascaded) {
		List<InternalDestination> destinations = new LinkedList<InternalDestination>();

		if (destination == null || destination.isEmpty()) return destinations;

		for (Destination dest : destination) {
			if (dest.getAcceptable()) {
				InternalDestination intDest = new InternalDestination(dest, cascaded);

				// Filter VirtualUA devices
				if (!intDest.getType().equals(DestinationType.OFFICE.toString())
						|| !MyIcContext.getInfrastructure().getUser().hasVirtualUaDevice()) {
					// Any non-OFFICE type is kept. An OFFICE destination is kept only when the
					// user has no VirtualUA device.
					destinations.add(intDest);
				} else {
					LoggerHolder.getLogger().debug(TAG, "Ignore VirtualUA device as destination device");
				}
			}
		}
		return destinations;
	}

	public void setDeviceId(String deviceId) {
		m_deviceId = deviceId;
	}

	public void setMutable(boolean isMutable) {
		m_isMutable = isMutable;
	}

	public void setMuted(boolean isMuted) {
		m_isMuted = isMuted;
	}

	public void setNumber(String number) {
		m_number = number;
	}

	public void setSelected(boolean isSelected) {
		m_isSelected = isSelected;
	}

	public void setType(String type) {
		m_type = type;
	}

	public void setUserInformation(String userInformation) {
		m_userInformation = userInformation;
	}

	/**
	 * Only destinations of the same type may be updated; a different type throws
	 * IllegalArgumentException before anything is written. Only selected, acceptable and number
	 * are copied onto d. Device id, user information and the mute flags are not written back.
	 */
	public void updateDestination(Destination d) {
		if (!d.getType().equals(m_type)) {
			throw new IllegalArgumentException("Must update destination with same type");
		}
		d.setSelected(isSelected());
		d.setAcceptable(isAcceptable());
		d.setNumber(getNumber());
		LoggerHolder.getLogger().debug(TAG, d.toString());
	}

	public String getDeviceId() {
		return m_deviceId;
	}

	/**
	 * An empty number gives "" without calling the numbering formatter.
	 */
	public String getFormattedNumber() {
		if (StringUtils.isEmpty(m_number))
			return "";
		return NumberingUtils.formatNumber(m_number, true);
	}

	public String getType() {
		return m_type;
	}

	public String getUserInformation() {
		return m_userInformation;
	}

	public String getNumber() {
		return m_number;
	}

	public boolean isAcceptable() {
		return m_isAceptable;
	}

	public boolean isMutable() {
		return m_isMutable;
	}

	public boolean isMuted() {
		return m_isMuted;
	}

	public boolean isSelected() {
		return m_isSelected;
	}

	public void setAcceptable(boolean acceptable) {
		this.m_isAceptable = acceptable;
	}
}
