package com.lorrero.ics_frk.proxy.collaboration.buddy;

import com.lorrero.ice_ws.services.icsinstantmessaging.PartyPhoneNumber;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

/**
 * Reads buddy lines by splitting on double quotes, so quoted values land at odd indexes. Example:
 * a id="42" name="Ann [tel:+3312]" tag="t" type="speed_dial" gives 42 at 1, the name at 3, t at 5
 * and speed_dial at 7.
 */
public class BuddyParser {
	/**
	 * Length of "[tel:", skipped to reach the number.
	 */
	private static final int TEL_PREFIX_LENGTH = 5;
	/**
	 * Indexes are shared between message kinds: 3 is the name or the status, and 5 is the tag or
	 * the display name. A line with too few quotes throws ArrayIndexOutOfBoundsException.
	 */
	private static final int STATUS_INDEX = 3;
	private static final String LOG_TAG = "ACSBuddyParser";
	private static final int ID_INDEX = 1;
	private static final int NAME_INDEX = 3;
	private static final int DISPLAY_NAME_INDEX = 5;
	private static final int TAG_INDEX = 5;
	private static final int TYPE_INDEX = 7;
	private static final String SPEED_DIAL_TYPE = "speed_dial";
	private static final String EXTERNAL_TYPE = "external";
	private static final String NULL_NAME = "(null)";

	/**
	 * Empty maps to UNKNOWN. "onthephone" matches anywhere in the text, while the other two match
	 * only exactly. Any other status is just upper-cased, e.g. "away" becomes "AWAY".
	 */
	private String toPresenceStatus(String status) {
		if(StringUtils.isEmpty(status)) {
			return PresenceState.UNKNOWN.toString();
		} else if(status.contains("onthephone")) {
			return PresenceState.ON_THE_PHONE.toString();
		} else if(status.equals("outtolunch")) {
			return PresenceState.OUT_TO_LUNCH.toString();
		} else if(status.equals("berightback")) {
			return  PresenceState.BE_RIGHT_BACK.toString();
		} else {
			return status.toUpperCase();
		}
	}

	public Buddy parseAddBuddy(String buddyData) {
		LoggerHolder.getLogger().verbose(LOG_TAG," >parseAddBuddyReceivedData");
		Buddy buddy = new Buddy();
		BuddyDetails details = new BuddyDetails();
		String name;
		buddy.setDetails(details);
		String[] data = buddyData.split("\"");
		details.setCollaborationId(data[ID_INDEX]);
		LoggerHolder.getLogger().verbose(LOG_TAG,"  Buddy id = " + data[ID_INDEX]);
		name = data[NAME_INDEX];
		// Example: "Ann [tel:+3312]" gives phone "+3312" (then normalized) and display name "Ann".
		if(name.contains("[tel:")) {
			int startIndex = name.indexOf('[');
			String phoneNumber = name.substring(startIndex + TEL_PREFIX_LENGTH).replace("]", "");
			PartyPhoneNumber phone = new PartyPhoneNumber();
			phone.setNumber(NumberingUtils.normalizeNumber(phoneNumber, false));
			phone.setDialable(false);
			details.setPhone(phone);
			name = name.substring(0, startIndex).trim();
		}
		// The text "(null)", in any letter case, is stored as an empty name.
		details.setDisplayName(name.equalsIgnoreCase(NULL_NAME)? "" :name);
		buddy.addTag(data[TAG_INDEX]);
		// Speed-dial buddies use their number as id, so the id also becomes the phone, replacing
		// any tel: number taken from the name.
		if(SPEED_DIAL_TYPE.equals(data[TYPE_INDEX])) {
			PartyPhoneNumber phone = new PartyPhoneNumber();
			phone.setNumber(NumberingUtils.normalizeNumber(data[ID_INDEX], false));
			phone.setDialable(false);
			details.setPhone(phone);
		} else if(EXTERNAL_TYPE.equals(data[TYPE_INDEX])) {
			LoggerHolder.getLogger().verbose(LOG_TAG,"  Buddy is an XMPP type");
			buddy.markXmpp();
		}
		return buddy;
	}

	/**
	 * Returns only the first quoted value, the buddy id.
	 */
	public String parseDeleteBuddy(String buddyData) {
		LoggerHolder.getLogger().verbose(LOG_TAG," >parseDeleteBuddyReceivedData");
		Buddy buddy = new Buddy();
		String buddyId;
		buddy.setDetails(new BuddyDetails());
		buddyId = buddyData.split("\"")[ID_INDEX];
		return buddyId;
	}

	public Buddy parseUpdateBuddyData(String buddyData) {
		LoggerHolder.getLogger().verbose(LOG_TAG," >parseUpdateBuddyDataReceivedData");
		Buddy buddy = new Buddy();
		BuddyDetails details = new BuddyDetails();
		buddy.setDetails(details);
		String[] data = buddyData.split("\"");
		LoggerHolder.getLogger().verbose(LOG_TAG,"BuddyData = "+buddyData);
		// Every quote-delimited segment holding "=" is read as key=value. Unknown keys are
		// ignored, and a repeated key keeps the last value.
		for (String value : data) {
			if (value.contains("=")) {
				String[] field = value.split("=", 2);
				if (field[0].equals("firstName")) {
					details.setFirstName(field[1]);
				} else if (field[0].equals("name")) {
					details.setLastName(field[1]);
				} else if (field[0].equals("photoUrl")) {
					details.setPhotoUrl(field[1]);
				} else if (field[0].equals("publicPhotoUrl")) {
					details.setPublicPhotoUrl(field[1]);
				} else if (field[0].equals("collaborationId")) {
					details.setCollaborationId(field[1]);
				} else if (field[0].equals("email")) {
					details.setEmail(field[1]);
				} else if (field[0].equals("contactId")) {
					details.setLogin(field[1]);
				} else if (field[0].equals("officePhone")) {
					PartyPhoneNumber phone = new PartyPhoneNumber();
					phone.setNumber(NumberingUtils.normalizeNumber(field[1], false));
					phone.setDialable(false);
					details.setPhone(phone);
				} else if (field[0].equals("companyMobile")) {
					PartyPhoneNumber phone = new PartyPhoneNumber();
					phone.setNumber(NumberingUtils.normalizeNumber(field[1], false));
					phone.setDialable(false);
					details.setCompanyMobile(phone);
				}

			}
		}
		
	return buddy;
	}

	/**
	 * In this message, index 3 holds the status and index 5 the display name.
	 */
	public Buddy parseUpdateBuddy(String buddyData) {
		LoggerHolder.getLogger().verbose(LOG_TAG," >parseUpdateBuddyReceivedData");
		Buddy buddy = new Buddy();
		BuddyDetails details = new BuddyDetails();
		buddy.setDetails(details);
		String[] data = buddyData.split("\"");
		details.setCollaborationId(data[ID_INDEX]);
		details.setDisplayName(data[DISPLAY_NAME_INDEX]);
		buddy.setStatus(toPresenceStatus(data[STATUS_INDEX]));
		return buddy;
	}
}
