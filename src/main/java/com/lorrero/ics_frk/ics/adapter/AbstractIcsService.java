/*
 * Base for SOAP-backed service adapters: each subclass supplies its SoapService client, whose URL
 * comes from the registry entry for the tag and is updated whenever the registry reports a
 * reconnection. Responses are checked by mapping their numeric result code to ResultCode; any code
 * other than success is logged, and raised as IcsServiceException. A bad framework session
 * identifier also runs the device-identity action first. The deliver methods pass outcomes to
 * CompletionCallbacks, with a null error meaning success.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.ics.client.TaggedService;
import app.service.result.CompletionCallback;
import app.service.result.ServiceError;

import com.lorrero.ice_ws.services.ServiceResult;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.internal.action.IDeviceIdentity;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.neurospeech.wsclient.SoapService;

import app.logging.LoggerHolder;

public abstract class AbstractIcsService implements TaggedService {

	protected IDeviceIdentity actionHandler;
	protected SoapService client;
	protected final IcsServiceTag tag;

	/**
	 * Registry and tag must be non-null; the action handler may be null.
	 */
	public AbstractIcsService(final ServiceRegistry registry, final IcsServiceTag tag, final IDeviceIdentity actionHandler) {
		if (registry == null) {
			throw new IllegalArgumentException("locator can't be null");
		}
		if (tag == null) {
			throw new IllegalArgumentException("icsServiceTag can't be null");
		}
		this.actionHandler = actionHandler;
		this.tag = tag;
		// createClient runs inside this constructor, before any subclass fields are initialised,
		// so overrides must not rely on subclass state.
		client = this.createClient();

		String serviceUrl = registry.getServiceUrl(tag);
		client.setUrl(serviceUrl);

		// Re-resolve the service endpoint whenever the registry reconnects
		registry.addListener(new ServiceRegistry.ConnectListener() {

			@Override
			public void onConnected() {
				// Each reconnection looks up the URL again for the same tag and resets it on the
				// existing client.
				AbstractIcsService.refreshEndpoint(AbstractIcsService.this, registry.getServiceUrl(tag));
			}

		});
	}

	static void refreshEndpoint(AbstractIcsService service, String endPoint) {
		service.setEndpoint(endPoint);
	}

	/**
	 * Throws for every non-success code, so callers reach their success branch only when the code
	 * is SUCCESS.
	 */
	private void checkResult(ResultCode code, String comment) throws IcsServiceException {

		if (code != ResultCode.SUCCESS) {
			LoggerHolder.getLogger().error("WS Result", code.toString() + " > " + comment);
			if (code == ResultCode.ERROR_BAD_FRAMEWORK_SESSION_IDENTIFIER) {
				if (actionHandler != null) {
					actionHandler.execute();
				}
			}

			throw new IcsServiceException(code, comment);
		}
	}

	private void setEndpoint(String endpoint) {
		this.client.setUrl(endpoint);
	}

	@Override
	public IcsServiceTag getTag() {
		return tag;
	}

	protected void checkResultAllowingPwdChange(final ServiceResult nativeResultObject) throws IcsServiceException {

		ResultCode code = ResultCode.parse(nativeResultObject.getResultCode());

		// A success that asks for a password change counts as plain success here, whereas
		// checkResponse would reject it.
		if (code == ResultCode.SUCCESS_PWD_TO_CHANGE) {
			code = ResultCode.SUCCESS;
		}

		checkResult(code, nativeResultObject.getComment());
	}

	protected void checkResponse(ServiceResult nativeResultObject) throws IcsServiceException {
		ResultCode code = ResultCode.parse(nativeResultObject.getResultCode());
		checkResult(code, nativeResultObject.getComment());

	}

	protected abstract SoapService createClient();

	protected void deliverError(final CompletionCallback callback, final IcsServiceException error) {
		callback.onResult(new ServiceError(error));
	}

	/**
	 * On success res stays null and deliverError passes a null error, which the callback receives
	 * as the completion signal.
	 */
	protected void deliverResult(final CompletionCallback callback, final ServiceResult sr) {

		IcsServiceException res = null;
		try {
			checkResponse(sr);
		} catch (final IcsServiceException icse) {
			res = icse;
		}
		deliverError(callback, res);
	}

}
