package app.call;

import com.lorrero.ics_frk.user.ErrorMessage;
import com.lorrero.ics_frk.user.ErrorMessageInfo;

import java.util.List;

/**
 * Session and login state the application keeps between runs (AppServices.getApplicationData()):
 * the credentials typed or provisioned, the reverse-proxy and HTTP authorization credentials, the
 * session ids and tokens, the server versions (the server version decides the telephony adapter
 * and the event server version the event channel's request), and a few flags. The members typed
 * with framework classes (user, favorites, routing profiles) come with those classes.
 */
public interface ApplicationData {

    float getServerVersion();

    void setServerVersion(float version);

    float getEventServerVersion();

    void setEventServerVersion(float version);

    String getAppId();

    void setAppId(String appId);

    /** The login typed by the user (or read from a configuration QR code). */
    String getLogin();

    void setLogin(String login);

    String getPassword();

    void setPassword(String password);

    /** The password typed by the user: the one getPassword returns. */
    void setUserPassword(String password);

    /** The login the provisioning gives for the user, used when the session is opened again. */
    String getUserLogin();

    void setUserLogin(String login);

    /** Reverse-proxy credentials. */
    String getRpLogin();

    void setRpLogin(String login);

    void setRpPassword(String password);

    /** HTTP authorization credentials. */
    String getAuthLogin();

    void setAuthLogin(String login);

    String getAuthPassword();

    void setAuthPassword(String password);

    void setHttpAuthPassword(String password);

    String getSslPassword();

    void setSslPassword(String password);

    String getSessionId();

    void setSessionId(String sessionId);

    void setFrameworkSessionId(String sessionId);

    void setSessionToken(String token);

    void setAuthenticationToken(String token);

    boolean isCallActive();

    /** Whether the server addresses come from the device management (MDM) file. */
    void setConfiguredFromMdm(boolean configuredFromMdm);

    /** Whether the server addresses are imposed (by the device management), so not editable. */
    boolean isOtcFull();

    void setAcquireSessionReceiverRegistered(boolean registered);

    ErrorMessageInfo getErrorMessageInfo();

    void setErrorMessage(ErrorMessage errorMessage);

    boolean isAnalyticsPromptShown();

    void setAnalyticsPromptShown(boolean shown);

    boolean isNotificationRationaleShown();

    void setNotificationRationaleShown(boolean shown);

    List<String> getRequestedPermissions();

    void setRequestedPermissions(List<String> permissions);

    /** The numbers entered for routing, most recent first (the "other" presentation list). */
    List<String> getCallRoutingOtherPresentationList();

    void addKnownNumber(String number);

    /**
     * Forgets the login, the session and the user's saved data; keeps the device's own ids (app id,
     * key store password), the permissions asked for and the prompts already shown.
     */
    void clear();
}
