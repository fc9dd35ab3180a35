/*
 * Log whose type string is "startSession"; its fields are only those of the SDK's AbstractLog.
 */
package app.analytics;

public class StartSessionEvent extends com.microsoft.appcenter.ingestion.models.AbstractLog {
    public static final String START_SESSION_NAME = "startSession";

    @Override
    public String getType() {
        return START_SESSION_NAME;
    }
}
