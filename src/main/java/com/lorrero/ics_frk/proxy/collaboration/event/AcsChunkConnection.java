/*
 * Opens the long-lived HTTP event stream for the ACS teamwork service and passes each chunk it
 * reads to the inherited line handler. openConnection builds the request URL from the registry's
 * service address through buildConnectionUrl, keeps the request in the inherited currentRequest
 * field and runs it on the client the factory supplies. dispatchEvents then reads the response
 * body chunk by chunk until the reader returns null. It ends every run by throwing an IOException,
 * so the caller treats the end of the stream as a cut connection. restartLogin only logs.
 */
package com.lorrero.ics_frk.proxy.collaboration.event;

import com.lorrero.ics_frk.evs.AbstractChunkConnection;
import com.lorrero.ics_frk.evs.ChunkReader;
import com.lorrero.ics_frk.evs.ResponseChunkReader;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.logging.LoggerHolder;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.Header;

public class AcsChunkConnection extends AbstractChunkConnection {
	private static final String logTag = "ACSChunkConnection";
	
	public AcsChunkConnection(ServiceRegistry framework, IMyicHttpClientFactory httpClientFactory) {
		super(framework, httpClientFactory);
	}
	
	/**
	 * Build connection URL for event channel
	 */
	private String buildConnectionUrl(String hostAddress)
	{		
		// Prepare request URL.
		String url = hostAddress;
		try {
			// The optimization value is URL-encoded, so
			// keepalive=none;presence=full;call_updates=incremental is sent as
			// keepalive%3Dnone%3Bpresence%3Dfull%3Bcall_updates%3Dincremental; UTF-8 must be
			// supported by every Java runtime, so the catch below is not reached.
			url += "/ics?action=open_server_interface&mode=simple&accept_im=none&fox_events=none&quiet=1&optimization=" 
					+ URLEncoder.encode("keepalive=none;presence=full;call_updates=incremental", StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {

		}
		
		return  url;
	}	

	/**
	 * Open ACS chunk event server connection
	 */
	@Override
	protected CloseableHttpResponse openConnection() throws Exception
	{
		// Prepare request URL.
		String url = buildConnectionUrl(framework.getServiceUrl(IcsServiceTag.ACS_TEAMWORK));
		LoggerHolder.getLogger().info(logTag, "Try to connect on: " + url);
		// Open input stream
		currentRequest = new HttpGet(url);				
		return httpClientFactory.getMyICACSEVSHttpClient().execute(currentRequest);
	}
	
	/**
	 * Read and routes all events
	 */
	@Override
	protected void dispatchEvents(InputStream inStream, Header chunkLine) throws IOException {
		LoggerHolder.getLogger().debug(logTag, "dispatch events");
		String single_event;
		ChunkReader chunk_reader = new ResponseChunkReader(inStream);
		while((single_event = chunk_reader.readChunk()) != null){
			lineHandler.onRawEvent(single_event,chunkLine);
		}
		LoggerHolder.getLogger().debug(logTag, "end dispatch event");
		throw new IOException("Chunk connection has been cut. We need to reconnect !");
	}

	/**
	 * Log the action
	 */
	@Override
	protected void restartLogin() {
		LoggerHolder.getLogger().info(logTag, ">makeRestartLogin");
	}

}
