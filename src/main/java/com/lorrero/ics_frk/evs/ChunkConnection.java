/*
 * Implements the event stream as an HTTP POST of an XML chunk request to the event server URL from
 * the service registry, then reads the response body as a sequence of chunks. openConnection()
 * builds the URL and body, records the request in currentRequest so the base class can abort it,
 * and executes it. dispatchEvents() then splits the body with IcsEventsChunkReader and passes
 * every chunk to the EventSink. The request text is chosen by node type and server version, then
 * filled with session, timeout, version and login values.
 */
package com.lorrero.ics_frk.evs;

import app.call.ApplicationData;
import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.hc.core5.http.io.entity.StringEntity;

public class ChunkConnection extends AbstractChunkConnection {
	private static final String TAG = "ChunkConnection";
	private static final int SECONDS_PER_MINUTE = 60;
	private final FrameworkSession session;
	private final IUser user;
	private final IClientManagementConfig clientConfig;
	private final ApplicationData clientVersion;

	public ChunkConnection(ServiceRegistry framework, FrameworkSession session, IClientManagementConfig clientConfig,
			IMyicHttpClientFactory httpClientFactory, IUser user, ApplicationData clientVersion) {
		super(framework, httpClientFactory);
		this.session = session;
		this.clientConfig = clientConfig;
		this.user = user;
		this.clientVersion = clientVersion;
	}

	private String versionString() {
		// Above 7.3 the real version is sent, capped at 7.3 when isOxoNode() is true; lower values
		// must match exactly, so anything else, such as 7.25, falls back to 7.0. Example: 8.0 on a
		// non-Oxo node gives "8.0".
		if (clientVersion.getEventServerVersion() > 7.3f) {
			if (clientConfig.isOxoNode()) {
				return "7.3";
			}
			return String.valueOf(clientVersion.getEventServerVersion());
		}

		if (clientVersion.getEventServerVersion() == 7.3f) {
			return "7.3";
		}
		if (clientVersion.getEventServerVersion() == 7.2f) {
			return "7.2";
		}
		if (clientVersion.getEventServerVersion() == 7.1f) {
			return "7.1";
		}
		return "7.0";
	}

	private String applyConfiguredPort(String url) {
		// Protocol, host and file (path plus query) are kept and only the port is replaced; a
		// configured port of 0 keeps the URL's own port, and a malformed URL is returned
		// unchanged.
		try {
			URL parsedUrl = new URL(url);
			if (clientConfig.getEventServerPort() != 0) { // Override port with the configured one
				URL newUrl = new URL(parsedUrl.getProtocol(), parsedUrl.getHost(), clientConfig.getEventServerPort(),
						parsedUrl.getFile());

				url = newUrl.toString();
			} else {
				url = parsedUrl.toString();
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}

	private StringEntity buildChunkRequest() {
		String request;
		// The first true flag wins, so versions are checked from newest down; a server above 8.0
		// with none of the flags uses the presence of the message REST URL to choose between two
		// request forms.
		if (clientConfig.isOxoNode()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOXOChunkRequest();
		} else if (clientConfig.isOtVersionOver16()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder()
					.createOT17RESTChunkRequest(session.isSuspended());
		} else if (clientConfig.isOtVersionOver15()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOT16RESTChunkRequest();
		} else if (clientConfig.isOtVersionOver14()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOT15RESTChunkRequest();
		} else if (clientConfig.isOtVersionOver12()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOT13RESTChunkRequest();
		} else if (clientConfig.isOtVersionOver10()) {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOT11RESTChunkRequest();
		} else if (clientVersion.getServerVersion() > 8.0f) {
			if (StringUtils.isNotEmpty(framework.getServiceUrl(IcsServiceTag.ICS_MESSAGE_REST))) {
				request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOTRESTChunkRequest();
			} else {
				request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOT10RESTChunkRequest();
			}
		} else {
			request = MyIcContext.getConfiguration().getChunkRequestBuilder().createOTChunkRequest();
		}
		// replace() changes every occurrence of each placeholder; $timeout is in minutes, so a
		// chunk timer of 1800 seconds gives 30.
		request = request.replace("$sessionID", session.getSessionId())
				.replace("$timeout", String.valueOf(clientConfig.getChunkTimerApi() / SECONDS_PER_MINUTE))
				.replace("$version", versionString()).replace("$username", user.getIcsLogin());
		return new StringEntity(request, StandardCharsets.UTF_8);
	}

	@Override
	protected void connect() throws Exception {
		LoggerHolder.getLogger().info(TAG, "connectChunk called in ChunkConnection");
		super.connect();
	}

	@Override
	protected org.apache.hc.client5.http.impl.classic.CloseableHttpResponse openConnection() throws Exception {
		String url = applyConfiguredPort(framework.getServiceUrl(IcsServiceTag.ICS_EVENT_SERVER));
		// For non-Oxo servers above 8.0, every IcsEvents in the URL becomes OTEvents.
		if (!clientConfig.isOxoNode() && clientVersion.getServerVersion() > 8.0f)
			url = url.replace("IcsEvents", "OTEvents");
		LoggerHolder.getLogger().info(TAG, "Try to connect on: " + url);
		org.apache.hc.client5.http.classic.methods.HttpPost httpPost = new org.apache.hc.client5.http.classic.methods.HttpPost(
				url);
		httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
		httpPost.setEntity(buildChunkRequest());
		// Stored before execute() so shutdown() on another thread can abort the request while it
		// connects or streams.
		super.currentRequest = httpPost;
		return httpClientFactory.getMyICEVSHttpClient().execute(currentRequest);
	}

	@Override
	protected void dispatchEvents(InputStream inputStream, org.apache.hc.core5.http.Header contentType) throws IOException {
		LoggerHolder.getLogger().debug(TAG, "dispatch events");
		ChunkReader connectionReader = new IcsEventsChunkReader(inputStream);
		String xml;
		// readChunk() returns null only at end of stream.
		while (null != (xml = connectionReader.readChunk())) {
			lineHandler.onRawEvent(xml, contentType);
		}
		LoggerHolder.getLogger().debug(TAG, "end dispatch event");
		// A normal end of stream is still treated as a failure, so run() counts it and reconnects
		// after the retry delay.
		throw new IOException("Chunk connection has been cut. We need to reconnect !");
	}

	@Override
	protected void restartLogin() {
		LoggerHolder.getLogger().debug(TAG, "restartLogin");
		// Called by the retry loop when a failure message carries the session error marker.
		session.relogin();
	}

	@Override
	public void shutdown() {
		LoggerHolder.getLogger().info(TAG, "shutdown ChunkConnection");
		super.shutdown();
	}
}
