/*
 * Requests global conference settings, phone numbers and timezones with an HTTP GET and gives the
 * parsed ConfSettings to the caller's callback. fetchSettings sends the request, and processStream
 * turns a response body into a ServiceResult using ConfSettingsParser.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;

public class GetConfSettingsRequest extends HttpCollaborationRequest<ConfSettings> {

    public GetConfSettingsRequest(IMyicHttpClientFactory httpFactory, ServiceRegistry serviceRegistry) {
        super(httpFactory, serviceRegistry, "ACSGetConfSettingsRequest");
    }

    @Override
    protected void processStream(InputStream in, ResultCallback<ConfSettings> callback) {

        LoggerHolder.getLogger().verbose(logTag, ">parseXmlDataAndNotifyResult");

        final ConfSettingsParser xmlParser = new ConfSettingsParser();
        try {
            // The parser logs and absorbs XML and I/O errors itself, so this catch sees only what
            // escapes it, such as the IllegalArgumentException for a null stream. In that case the
            // callback receives null instead of a ServiceResult.
            final ConfSettings response = xmlParser.parse(in);
            final var result = new ServiceResult<>(null, response);
            callback.onResult(result);
        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while reading XML result : ", e);
            callback.onResult(null);
        }

    }

    public void fetchSettings(final ResultCallback<ConfSettings> callback) {

        // The query asks for global and phone settings plus the timezone list, which are the parts
        // ConfSettingsParser reads.
        final String url = "/cgi-bin/vcs?settings=global;phone&show_timezones=true";

        sendGetRequest(url, callback);
    }


}
