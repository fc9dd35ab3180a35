/*
 * Mutable holder for one provisioning record: name, address, number, type and PBX identifier. Each
 * is a plain string that is set and read through paired accessors, with no validation, conversion
 * or default applied.
 */
package com.lorrero.ics_frk.provisioning;

public class ProvisioningData {
	private String name;
	private String address;
	private String number;
	private String type;
	private String pbxId;
	
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getPbxId() {
		return pbxId;
	}
	public String getType() {
		return type;
	}
	public String getNumber() {
		return number;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setPbxId(String pbxId) {
		this.pbxId = pbxId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	

}
