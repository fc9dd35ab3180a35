package com.lorrero.myic.opentouch.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;

/**
 * Handler thread for logging in a dedicated thread
 */
public class LogHandlerThread extends HandlerThread {

	protected static class LogMessage {

		public String m_message;
		public Level m_logLevel;
		public Throwable m_throwable;
		public String m_threadName;

		public LogMessage(String message, Level logLevel, Throwable throwable) {
			m_message = message;
			m_logLevel = logLevel;
			m_throwable = throwable;
			// Records the calling thread's name now, because the message is logged later on
			// another thread.
			m_threadName = Thread.currentThread().getName();
		}
	}

	private class LogMessageHandler extends Handler {

		public LogMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {

			// Every message on this queue must carry a LogMessage.
			LogMessage logMessage = (LogMessage) msg.obj;

			// The handler thread takes the caller's name while logging and keeps it until the next
			// message renames it.
			Thread.currentThread().setName(logMessage.m_threadName);

			if (null != logMessage.m_throwable) {
				logger.log(logMessage.m_logLevel, logMessage.m_message, logMessage.m_throwable);
			}
			else {
				logger.log(logMessage.m_logLevel, logMessage.m_message);
			}

			// android logger
			androidLogger.log(new StringBuilder(logMessage.m_message));
		}
	}

	// ///////////////////////////////////////////////////////////////
	// FIELDS
	// ///////////////////////////////////////////////////////////////

	private Handler handler;
	private final Logger logger;
	private final AndroidLogger androidLogger;

	// ///////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ///////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * 
	 * @param name thread nanme
	 * @param logger microlog logger
	 * @param androidLogger android logger
	 */
	public LogHandlerThread(String name, Logger logger, AndroidLogger androidLogger) {
		super(name);
		this.logger = logger;
		this.androidLogger = androidLogger;
	}

	// ///////////////////////////////////////////////////////////////
	// METHODS
	// ///////////////////////////////////////////////////////////////

	/**
	 * Add new message to queue
	 * 
	 * @param logEntry entry to log
	 */
	public void addMessage(LogMessage logEntry) {
		// Messages added before the thread is started are dropped; once it is started, getHandler
		// waits for its looper, so no message is lost while the looper is being prepared.
		Handler current = getHandler();
		if (current != null) {
			Message msg = new Message();
			msg.obj = logEntry;
			current.sendMessage(msg);
		}
	}

	/**
	 * The handler of this thread's looper, created on first use; null before the thread is started.
	 */
	private synchronized Handler getHandler() {
		if (handler == null) {
			Looper looper = getLooper();
			if (looper != null) {
				handler = new LogMessageHandler(looper);
			}
		}
		return handler;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();

		// Messages are logged on this thread, in the order they were sent.
		getHandler();
	}
}
