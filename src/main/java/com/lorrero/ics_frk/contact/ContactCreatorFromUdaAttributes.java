/*
 * Builds a UDA contact from a directory search result by taking each returned attribute's first
 * value and copying it onto a contact obtained from the context's contact manager. Login, surname,
 * given name, mail and telephone attributes map straight to contact fields. The five extended
 * attributes go through the caller's mapping, whose type picks IM, photo or a label-driven field
 * via applyOtherAttribute.
 */
package com.lorrero.ics_frk.contact;

import com.lorrero.ice_ws.services.icsuda.AttributeProperties;
import com.lorrero.ice_ws.services.icsuda.AttributeValue;
import com.lorrero.ice_ws.services.icsuda.SearchResult;
import com.lorrero.ice_ws.types.Attribute;
import com.lorrero.ice_ws.types.AttributeOtherType;
import com.lorrero.ice_ws.types.AttributeType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

public final class ContactCreatorFromUdaAttributes {

	private static final String LOG_TAG = "ContactCreatorFromUdaAttributes";

	/**
	 * Throwing here blocks instantiation, including through reflection.
	 */
	private ContactCreatorFromUdaAttributes() {
		throw new java.lang.IllegalStateException("This is a static class");
	}

	public static IContact create(SearchResult searchResult, Map<String, AttributeProperties> uspMappings) {
		IContact contact = MyIcContext.getContactManager().createUdaContact();

		applyAttributes(searchResult, uspMappings, contact);

		return contact;
	}

	/**
	 * Keys missing from the mapping are dropped silently. The caller has already rejected null and
	 * empty values, so trim is safe here. AttributeType.valueOf throws IllegalArgumentException if
	 * the mapping's type string matches no constant.
	 */
	private static void applyExtendedAttribute(String key, String value, Map<String, AttributeProperties> uspMappings,
			IContact contact) {

		if (!uspMappings.containsKey(key)) {
			return;
		}

		AttributeProperties uspMapping = uspMappings.get(key);

		if (uspMapping.getUsableForSearch() && value.trim().isEmpty() == false) {

			switch (key) {
			case "ATTRIBUTE1":
			case "ATTRIBUTE2":
			case "ATTRIBUTE3":
			case "ATTRIBUTE4":
			case "ATTRIBUTE5":
				contact.addSearchableValue(value);
				break;
			default:
			}
		}

		switch (AttributeType.valueOf(uspMapping.getType())) {
		case IM:
			contact.setImAddress(value);
			break;
		case OTHER:
		case PHONENUMBER:
		case NAME:
			applyOtherAttribute(uspMapping, value, contact);
			break;
		case PHOTO:

			String publicPhotoUrl = null;

			// Rebase the photo path onto the ICS base URL; fall back to the raw value if it is not a URL
			try {
				URL url = new URL(value);
				String path = url.getFile();
				publicPhotoUrl = MyIcContext.getInfrastructure().getServiceFramework().getServiceUrl(IcsServiceTag.ICS_BASE_URL) + path;
			} catch (MalformedURLException ex) {
				LoggerHolder.getLogger().error(LOG_TAG, "bad photo url:" + value);
				publicPhotoUrl = value;
			}

			contact.setPhotoPublicUrl(publicPhotoUrl);
			contact.setPhotoPrivateUrl(value);
			break;
		}
	}

	private static void applyAttributes(SearchResult searchResult, Map<String, AttributeProperties> uspMappings,
			IContact contact) {

		for (AttributeValue attributeValue : searchResult.getValues()) {

			String attributeName = attributeValue.getAttribute();

			if (StringUtils.isNullOrEmpty(attributeName)) {

				continue;
			}

			// Only the first value of a multi-valued attribute is used; the rest are ignored.
			Vector<String> values = attributeValue.getValues();

			if (values.isEmpty()) {

				continue;
			}

			String value = values.get(0);

			if (StringUtils.isNullOrEmpty(value)) {

				continue;
			}

			// Names that parse to no known Attribute are skipped, as are unhandled constants in
			// the default branch.
			Attribute attribute = Attribute.parse(attributeName);

			if (attribute == null) {

				continue;
			}

			switch (attribute) {
			case LOGIN:
				// "alice@host" gives the nickname "alice". A login without '@' is kept whole.
				String nickname = value.split("@")[0];
				contact.setNickName(nickname);
				break;
			case SN:
				contact.setLastName(value);
				break;
			case GIVENNAME:
				contact.setFirstName(value);
				break;
			case MAIL:
				contact.setEmail(value);
				break;
			case ATTRIBUTE1:
			case ATTRIBUTE2:
			case ATTRIBUTE3:
			case ATTRIBUTE4:
			case ATTRIBUTE5:
				// Passing the enum name makes the key match both the mapping's keys and the string
				// cases in applyExtendedAttribute.
				applyExtendedAttribute(attribute.name(), value, uspMappings, contact);
				break;
			case TELEPHONENUMBER:
				// Telephone numbers are always stored as OFFICE. Mobile, home and assistant
				// numbers come only from labelled extended attributes.
				contact.addNumber(value, false, PhoneNumber.PhoneNumberType.OFFICE);
				break;
			default:
			}
		}
	}

	private static void applyOtherAttribute(AttributeProperties uspMapping, String value, IContact contact) {

		// A label that matches no AttributeOtherType leaves the contact unchanged.
		AttributeOtherType sqlType = AttributeOtherType.fromLabel(uspMapping.getLabel());

		if (sqlType == null) {
			return;
		}

		switch (sqlType) {
		case COMPANY_NAME:
			contact.setCompanyName(value);
			break;
		case JOB_POSITION:
			contact.setJobTitle(value);
			break;
		case MOBILE_PHONE:
			contact.addNumber(value, false, PhoneNumber.PhoneNumberType.MOBILE);
			break;
		case HOME_PHONE:
			contact.addNumber(value, false, PhoneNumber.PhoneNumberType.HOME);
			break;
		case ASSISTANT_PHONE:
			contact.addNumber(value, false, PhoneNumber.PhoneNumberType.ASSISTANT);
			break;
		case COUNTRY:
			contact.setCountry(value);
			break;
		case LOCATION_TOWN:
			// Because this overwrites unconditionally, a LOCATION value applied earlier is
			// replaced whenever LOCATION_TOWN appears later in the search result.
			contact.setLocationTown(value);
			break;
		case LOCATION:
			// Only used when no town has been set yet
			if (StringUtils.isNullOrEmpty(contact.getLocationTown())) {
				contact.setLocationTown(value);
			}
			break;
		default:
		}
	}
}
