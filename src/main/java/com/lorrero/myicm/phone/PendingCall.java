package com.lorrero.myicm.phone;

/**
 * The last call the user asked for, kept so that a failed make call can be retried through DISA
 * and reported with its number and title.
 */
public class PendingCall {
	private final String number;
	private final boolean dialable;
	private final int titleResId;

	public PendingCall(String number, boolean dialable, int titleResId) {
		this.number = number;
		this.dialable = dialable;
		this.titleResId = titleResId;
	}

	public String getNumber() {
		return number;
	}

	public boolean isDialable() {
		return dialable;
	}

	public int getTitleResId() {
		return titleResId;
	}
}
