package com.lorrero.ics_frk.proxy.collaboration.buddy;

import com.lorrero.ice_ws.services.icsinstantmessaging.PartyInfo;
import com.lorrero.ice_ws.services.icsinstantmessaging.PartyPhoneNumber;

/**
 * PartyInfo plus the public photo URL and company mobile, both filled by parseUpdateBuddyData.
 */
public class BuddyDetails extends PartyInfo{
	private String publicPhotoUrl;
	private PartyPhoneNumber companyMobile;

	public void setCompanyMobile(PartyPhoneNumber phone) {
		this.companyMobile = phone;
	}

	public void setPublicPhotoUrl(String publicPhotoUrl) {
		this.publicPhotoUrl = publicPhotoUrl;
	}

	public PartyPhoneNumber getCompanyMobile() {
		return companyMobile;
	}
	
	public String getPublicPhotoUrl() {
		return publicPhotoUrl;
	}

}
