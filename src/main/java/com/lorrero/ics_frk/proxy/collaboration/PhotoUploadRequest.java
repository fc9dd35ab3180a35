/*
 * Uploads a profile photo as a multipart POST over HttpURLConnection. uploadPhoto hands the work
 * to a shared executor thread. performUpload then opens the connection, sets headers, cookies and
 * optional basic authorization, writes the body and maps the response code to the callback.
 * Headers must be set before writeBody, because opening the output stream commits the request. Any
 * exception reports failure, and a connection that was opened is disconnected in every case.
 */
package com.lorrero.ics_frk.proxy.collaboration;

import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.http.MultipartFormWriter;
import com.lorrero.ics_frk.http.MyICHttpClient;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration.ActionCallback;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.hc.client5.http.cookie.Cookie;
import org.apache.hc.client5.http.cookie.CookieStore;

import app.logging.LoggerHolder;

public class PhotoUploadRequest {

	private static final String TAG = "ACSUploadPhotoRequest";
	/**
	 * The store reference is taken once, but its cookies are read again on each upload.
	 */
	private final CookieStore cookieStore = MyICHttpClient.getCookieStoreOK();
	private final ServiceRegistry frameworkProxy;

	public PhotoUploadRequest(ServiceRegistry frameworkProxy) {
		this.frameworkProxy = frameworkProxy;
	}

	private void performUpload(byte[] photo, ActionCallback callback) {

		HttpURLConnection conn = null;

		try {

			MultipartFormWriter.setDefaultSslForHttps();

			conn = openConnection();

			setContentType(conn);

			configureConnection(conn);

			setCookies(conn);

			setAuthorization(conn);

			writeBody(photo, conn);

			checkResponse(callback, conn);

		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG,"Can't send photo Http error is : ", e);
			if (callback != null) {
				callback.onFailure();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Only HTTP 200 counts as success; any other code, such as 201 or 302, reports failure. A null
	 * callback is allowed and skipped.
	 */
	private void checkResponse(ActionCallback callback, HttpURLConnection conn) throws IOException {
		int serverResponseCode = conn.getResponseCode();
		String serverResponseMessage = conn.getResponseMessage();

		LoggerHolder.getLogger().debug(TAG,"serverResponseCode= " + serverResponseCode + " serverResponseMessage= "
				+ serverResponseMessage);

		if (callback != null) {
			if (serverResponseCode == 200) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
		}
	}

	private void runUpload(byte[] photo, ActionCallback callback) {

		performUpload(photo, callback);

	}

	private HttpURLConnection openConnection() throws IOException {
		URL url = new URL(frameworkProxy.getServiceUrl(IcsServiceTag.ACS_TEAMWORK) + "/cgi-bin/vcs_user_settings");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set, to 15 seconds; no read timeout is set.
		conn.setConnectTimeout(15000);
		return conn;
	}

	private void setAuthorization(HttpURLConnection conn) {
		String authHeader = HttpAuthorizationUtil.getBasicAuthHeader();
		if (authHeader != null) {
			conn.setRequestProperty("Authorization", authHeader);
		}
	}

	/**
	 * The whole form is built in memory first so its exact size is known. Fixed-length streaming
	 * can then declare that length up front. The avatar field carries the file name and
	 * avatar_file carries the photo bytes.
	 */
	private void writeBody(byte[] photo, HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream source = new ByteArrayOutputStream();
		MultipartFormWriter form = new MultipartFormWriter(source);

		final String FILENAME_FIELD = "avatar";
		final String AVATAR_FIELD = "avatar_file";
		final String fileName = "myphoto.jpg";

		form.writeField(FILENAME_FIELD, fileName);
		form.writeFileBytes(AVATAR_FIELD, photo, fileName);
		form.writeEnd();

		source.flush();
		source.close();

		conn.setFixedLengthStreamingMode(source.size());
		OutputStream os = conn.getOutputStream();
		os.write(source.toByteArray());

		LoggerHolder.getLogger().debug(TAG,"Upload photo of " + source.size() + " Bytes");
	}

	private void setContentType(HttpURLConnection conn) {
		conn.setRequestProperty("Content-Type", MultipartFormWriter.getContentType());
	}

	/**
	 * Joins cookies as name=value pairs separated by "; ", for example a=1; b=2. With no cookies,
	 * an empty Cookie header is still set.
	 */
	private void setCookies(HttpURLConnection conn) {
		StringBuilder cookie = new StringBuilder();

		for (final Cookie c : cookieStore.getCookies()) {
			if (cookie.length() > 0) {
				cookie.append("; ");
			}

			cookie.append(c.getName());
			cookie.append("=");
			cookie.append(c.getValue());
		}

		conn.setRequestProperty("Cookie", cookie.toString());
	}

	private void configureConnection(HttpURLConnection conn) throws ProtocolException {

		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
	}

	public void uploadPhoto(byte[] photo, ActionCallback callback) {
		// Returns at once; the callback runs on the executor thread.
		com.neurospeech.wsclient.SharedExecutor.get().execute(() -> runUpload(photo, callback));
	}

}
