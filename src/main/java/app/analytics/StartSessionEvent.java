package app.analytics;

public class StartSessionEvent extends com.microsoft.appcenter.ingestion.models.a_2 {
    public static final String START_SESSION_NAME = "startSession";

    /**
     * Every instance reports the fixed identifier "startSession"; no fields are added.
     */
    @Override
    public String b() {
        return START_SESSION_NAME;
    }
}
