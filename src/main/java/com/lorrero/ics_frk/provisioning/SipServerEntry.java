/*
 * Holds one SIP server's address, port and group number as strings set field by field. No value is
 * checked or parsed, so the port stays text.
 */
package com.lorrero.ics_frk.provisioning;

/**
 * One SIP server row of the provisioning file.
 */
public class SipServerEntry {
	private String address;
	private String port;
	private String groupNumber;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
}
