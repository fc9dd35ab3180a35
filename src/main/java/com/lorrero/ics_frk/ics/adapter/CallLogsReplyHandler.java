/*
 * Delivers the result of a filtered call-records query to a ResultCallback as a ServiceResult of
 * CallLogs. Each path ends in one onResult call. Transport failure or a rejected response gives an
 * error with null data. Otherwise the error is null and the logs are built from the response
 * records.
 */
package com.lorrero.ics_frk.ics.adapter;

import app.service.result.ResultCallback;
import app.service.result.ServiceResult;
import com.lorrero.ice_ws.services.icscommunicationlog.GetCallRecordsByFilterResponse;
import com.lorrero.ice_ws.services.icscommunicationlog.IcsCommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogs;

class CallLogsReplyHandler extends IcsCommunicationLogService.GetCallRecordsByFilterCallback {
	
	final ResultCallback callback;
	final CallLogAdapter adapter;
	
	
	CallLogsReplyHandler(CallLogAdapter aAdapter, IcsCommunicationLogService aService, ResultCallback aCallback) {
		aService.super();
		this.adapter = aAdapter;
		this.callback = aCallback;
	}
	
	@Override
	protected void onFailure(Exception e) {
		super.onFailure(e);
		callback.onResult(new ServiceResult<CallLogs>(new IcsServiceException(e), null));
	}
	
	@Override
	protected void onResult(GetCallRecordsByFilterResponse aResponse) {
		super.onResult(aResponse);
		try {
			adapter.checkResponse(aResponse);
			// Built only after checkResponse passes, so a rejected response never reaches the
			// CallLogs constructor.
			CallLogs result = new CallLogs(aResponse.getRecords());
			callback.onResult(new ServiceResult<CallLogs>(null, result));
		} catch (IcsServiceException e) {
			callback.onResult(new ServiceResult<CallLogs>(e, null));			
		}
	}
}
