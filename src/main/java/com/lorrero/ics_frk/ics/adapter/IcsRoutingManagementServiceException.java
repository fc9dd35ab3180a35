/*
 * Routing-specific service error that may also carry the destination type involved.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ResultCode;

public class IcsRoutingManagementServiceException extends IcsServiceException {

	private static final long serialVersionUID = 1178638714907121401L;
	private final DestinationType m_destinationType;

	public IcsRoutingManagementServiceException(final ResultCode icsResultCode, final DestinationType destinationType,
			final String comment) {

		super(icsResultCode, comment);
		m_destinationType = destinationType;
	}

	public IcsRoutingManagementServiceException(final Throwable t) {

		super(t);
		// Wrapping a throwable never leaves the code null: a wrapped service exception keeps its
		// code, and anything else gets ERROR_UNEXPECTED.
		if (null == m_resultCode) {
			m_resultCode = ResultCode.ERROR_UNEXPECTED;
		}
		m_destinationType = null;
	}

	public DestinationType getDestinationType() {
		return m_destinationType;
	}
}
