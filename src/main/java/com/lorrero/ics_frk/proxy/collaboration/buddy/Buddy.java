package com.lorrero.ics_frk.proxy.collaboration.buddy;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite entry as parsed from the event pipe: details, tags, presence status and an XMPP flag.
 */
public class Buddy {
	private BuddyDetails details;
	private List<String> tags = new ArrayList<String>();
	private String status;
	private boolean xmpp = false;

	public void addTag(String aTag) {
		tags.add(aTag);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getTags() {
		return tags;
	}

	public BuddyDetails getDetails() {
		return details;
	}

	public String getStatus() {
		return status;
	}

	public boolean isXmpp() {
		return xmpp;
	}

	/**
	 * One-way; nothing here clears the flag.
	 */
	public void markXmpp() {
		xmpp = true;
	}


	public void setDetails(BuddyDetails details) {
		this.details = details;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	
}
