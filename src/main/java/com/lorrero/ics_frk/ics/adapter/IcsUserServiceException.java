/*
 * Service error for user operations that also records which attribute failed and how it failed.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.types.UserAttributeErrorType;
import com.lorrero.ice_ws.types.UserErrorAttributeType;

public class IcsUserServiceException extends IcsServiceException {

	private static final long serialVersionUID = -471179608830497293L;

	public IcsUserServiceException(final Throwable t, final String errorType, final String errorAttribute) {
		super(t);
		// Both strings are parsed through the enums' parse methods, errorType into the attribute
		// type and errorAttribute into the error type.
		m_attributeType = UserErrorAttributeType.parse(errorType);
		m_errorType = UserAttributeErrorType.parse(errorAttribute);
	}

	private final UserErrorAttributeType m_attributeType;
	private final UserAttributeErrorType m_errorType;

	public UserErrorAttributeType getAttributeType() {
		return m_attributeType;
	}

	public UserAttributeErrorType getErrorType() {
		return m_errorType;
	}

}
