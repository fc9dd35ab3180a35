package com.lorrero.ics_frk.proxy.collaboration.buddy;

import com.lorrero.ice_ws.services.icsinstantmessaging.PartyInfo;
import com.lorrero.ice_ws.services.icsinstantmessaging.PhoneNumber2;

/**
 * PartyInfo plus the public photo URL and company mobile, both filled by parseUpdateBuddyData.
 */
public class BuddyDetails extends PartyInfo{
	private String publicPhotoUrl;
	private PhoneNumber2 companyMobile;

	public void setCompanyMobile(PhoneNumber2 phone) {
		this.companyMobile = phone;
	}

	public void setPublicPhotoUrl(String publicPhotoUrl) {
		this.publicPhotoUrl = publicPhotoUrl;
	}

	public PhoneNumber2 getCompanyMobile() {
		return companyMobile;
	}
	
	public String getPublicPhotoUrl() {
		return publicPhotoUrl;
	}

}
