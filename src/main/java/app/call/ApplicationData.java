package app.call;

/**
 * Session and login state the application keeps between runs (AppServices.getApplicationData()).
 * Holds here only the members the framework's services read so far; the server version decides
 * the telephony adapter and the event server version the event channel's request.
 */
public interface ApplicationData {

    float getServerVersion();

    float getEventServerVersion();
}
