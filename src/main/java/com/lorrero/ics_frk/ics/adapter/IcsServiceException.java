/*
 * Checked exception for service failures, carrying a ResultCode that may be null.
 */
package com.lorrero.ics_frk.ics.adapter;

import com.lorrero.ice_ws.types.ResultCode;

public class IcsServiceException extends Exception {

	protected ResultCode m_resultCode;

	public IcsServiceException(final ResultCode icsResultCode, final String comment) {
		super(comment);
		m_resultCode = icsResultCode;
	}

	public IcsServiceException(final Throwable t) {
		super(t);

		// Only a wrapped IcsServiceException passes its result code on; any other cause leaves the
		// code null.
		if (t instanceof IcsServiceException) {
			final IcsServiceException serviceException = (IcsServiceException) t;
			m_resultCode = serviceException.getResultCode();
		} else {
			m_resultCode = null;
		}
	}

	private static final long serialVersionUID = 3591699946911371190L;

	public ResultCode getResultCode() {
		return m_resultCode;
	}
}
