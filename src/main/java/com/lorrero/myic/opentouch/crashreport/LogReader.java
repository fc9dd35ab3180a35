package com.lorrero.myic.opentouch.crashreport;

import android.os.Environment;

import com.lorrero.myic.opentouch.sip.SqualeWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.logging.LoggerHolder;

/**
 * Reads the end of the logs for the reports sent to the servers: the SIP engine's log (the QoS
 * ticket reads the last call's statistics from it) and the application's own log.
 */
public class LogReader {
	private static final String TAG = "LogReader";
	private static final String ABERS_LOG_FILE = "Abers.log";
	private static final String PACKAGE_NAME = "com.lorrero.myic.opentouch";

	/**
	 * The last maxLength characters of the SIP engine's log, which it writes to the squale folder
	 * of the application's external files; "" when there is none.
	 */
	public String getAbersLog(int maxLength) {
		File filesDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + PACKAGE_NAME + "/files");
		File log = new File(new File(filesDir, SqualeWrapper.SQUALE_LOG_PATH), ABERS_LOG_FILE);
		if (!log.exists()) {
			return "";
		}
		try (InputStream in = new FileInputStream(log)) {
			return readTail(in, maxLength);
		} catch (IOException e) {
			LoggerHolder.getLogger().error(TAG, "Unable to read " + log, e);
			return "";
		}
	}

	/**
	 * The last maxLength characters of the application's log (the process's log buffer).
	 */
	public String getOtcLog(int maxLength) {
		try {
			Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time"});
			try (InputStream in = process.getInputStream()) {
				return readTail(in, maxLength);
			}
		} catch (IOException e) {
			LoggerHolder.getLogger().error(TAG, "Unable to read the application log", e);
			return "";
		}
	}

	private static String readTail(InputStream in, int maxLength) throws IOException {
		StringBuilder text = new StringBuilder();
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		char[] buffer = new char[8192];
		for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
			text.append(buffer, 0, count);
			if (text.length() > 2 * maxLength) {
				text.delete(0, text.length() - maxLength);
			}
		}
		return text.length() > maxLength ? text.substring(text.length() - maxLength) : text.toString();
	}
}
