/*
 * Holds the process-wide logger used by the state classes. The getLogger method creates a
 * DefaultLogger on first use, and setLogger replaces it.
 */
package app.logging;

import com.lorrero.myic.util.log.ILogger;

public final class LoggerHolder {
    private static ILogger logger;

    private LoggerHolder() {
        // This throws if the constructor is ever invoked, for example through reflection.
        throw new UnsupportedOperationException();
    }

    private static ILogger createDefaultLogger() {
        return new DefaultLogger();
    }

    public static ILogger getLogger() {
        if (logger == null) {
            logger = createDefaultLogger();
        }
        return logger;
    }

    /**
     * Passing null makes the next getLogger call create a new DefaultLogger.
     */
    public static void setLogger(ILogger logger) {
        LoggerHolder.logger = logger;
    }
}
