/*
 * Appends formatted microlog4android entries to a text file under the app's external files
 * directory. The file is opened lazily, because doLog calls open whenever no log is open. Open
 * sets logOpen only after the file exists and an appending PrintWriter has been created, so each
 * later entry retries the open until it succeeds. Writing needs a formatter; without one, entries
 * are skipped and an error goes to the Android log.
 */
package com.lorrero.myic.opentouch.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.AbstractAppender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class AlcFileAppender extends AbstractAppender {
	/**
	 * Relative to the external files directory; the default "/" resolves to that directory itself.
	 */
	private String logFilepath = "/";
	private String fileName = "app_log.txt";
	private PrintWriter writer;
	Context context;
	private static final String TAG = "AlcFileAppender";

	/**
	 * Constructor
	 */
	public AlcFileAppender(Context context) {
		super();

		this.context = context;
		// file will be opened on demand
		this.logOpen = false;
	}

	/**
	 * Get log directory. Will create that directory if not existing
	 * 
	 * @return log directory
	 */
	private File getLogDirectory() {
		File logDir = new File(context.getExternalFilesDir(null), logFilepath);

		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		return logDir;
	}

	/**
	 * Get log file
	 * 
	 * @return log file or null if storage not mounted
	 */
	private synchronized File getLogFile() {
		File logFile = null;

		File logDir = getLogDirectory();
		if (isStorageMounted(logDir)) {
			logFile = new File(logDir, fileName);
		}

		return logFile;
	}

	private boolean isStorageMounted(File file) {
		String storageState = Environment.getExternalStorageState(file);

		return storageState.equals(Environment.MEDIA_MOUNTED);
	}

	private void writeLog(String loggerName, String message, long time, Level level, Object source, Throwable exeption) {
		if ((this.formatter != null) && (this.writer != null)) {
			this.writer.println(this.formatter.format(loggerName, message, time, level, source, exeption));
			// Flushing each line means entries reach the file even if close is never called.
			this.writer.flush();
			if (exeption != null) {
				// The stack trace goes to standard error, not to the log file.
				exeption.printStackTrace();
			}
		}
		else {
			if (this.formatter == null) {
				Log.e(TAG, "Please set a formatter.");
			}
		}
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized void close() throws IOException {
		Log.i(TAG, "Closing the FileAppender");
		this.logOpen = false;
		if (writer != null) {
			this.writer.close();
		}
	}

	@Override
	public synchronized void doLog(String loggerName, String message, long time, Level level, Object source, Throwable exeption) {
		if (!this.logOpen) {
			this.open();
		}

		// Re-checked because open leaves logOpen false when storage is unmounted or file creation
		// fails; the entry is then dropped.
		if (this.logOpen) {
			this.writeLog(loggerName, message, time, level, source, exeption);
		}
	}

	@Override
	public long getLogSize() {
		return -1;
	}

	@Override
	public synchronized void open() {
		File logFile = getLogFile();
		if (logFile != null) {
			try {
				if (!logFile.exists()) {
					if (!logFile.createNewFile()) {
						Log.e(TAG, "Unable to create new log file");
						return;
					}
				}
				// Passing true opens the file in append mode, so entries from earlier runs are
				// kept.
				FileOutputStream out = new FileOutputStream(logFile, true);
				writer = new PrintWriter(out);
				this.logOpen = true;
			}
			catch (IOException e) {
				Log.e(TAG, "Unable to create new log file", e);
			}
		}
	}

	public void setFileName(String filename) {
		// A null argument keeps the current name.
		if (filename != null) {
			this.fileName = filename;
		}
	}

	public void setLogFilepath(String logFilepath) {
		if (logFilepath != null) {
			this.logFilepath = logFilepath;
		}
	}
}
