package app.call;

import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.user.ErrorMessage;
import com.lorrero.ics_frk.user.ErrorMessageInfo;
import com.lorrero.ics_frk.user.IUser;

import java.util.List;

/**
 * Login and session state kept between runs: the credentials, the session ids, the server
 * versions and the lists cached for the user.
 */
public interface ApplicationData {
    String getAppId();

    void setAppId(String value);

    String getLogin();

    void setLogin(String value);

    String getPassword();

    void setPassword(String value);

    String getRpLogin();

    void setRpLogin(String value);

    void setRpPassword(String value);

    String getSslPassword();

    void setSslPassword(String value);

    String getUserLogin();

    void setUserLogin(String value);

    void setHttpAuthPassword(String value);

    void setAuthenticationToken(String value);

    void setSessionToken(String value);

    String getSessionId();

    void setSessionId(String value);

    void setFrameworkSessionId(String value);

    float getServerVersion();

    void setServerVersion(float value);

    float getEventServerVersion();

    void setEventServerVersion(float value);

    void setConfiguredFromMdm(boolean value);

    boolean isCallActive();

    IUser getUser();

    void setUser(IUser value);

    List<Favorite> getIceFavorites();

    void setIceFavorites(List<Favorite> value);

    List<Integer> getOxoFavorites();

    void setOxoFavorites(List<Integer> value);

    List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers();

    void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> value);

    List<InternalProfile> getRoutingManagementProfiles();

    void setRoutingManagementProfiles(List<InternalProfile> value);

    List<InternalProfile> getLocalRoutingManagementProfiles();

    void setLocalRoutingManagementProfiles(List<InternalProfile> value);

    List<String> getRequestedPermissions();

    void setRequestedPermissions(List<String> value);

    void clear();

    String getAuthLogin();

    void setAuthLogin(String value);

    String getAuthPassword();

    void setAuthPassword(String value);

    boolean isNotificationRationaleShown();

    void setNotificationRationaleShown(boolean value);

    boolean isAnalyticsPromptShown();

    void setAnalyticsPromptShown(boolean value);

    boolean isAcquireSessionReceiverRegistered();

    void setAcquireSessionReceiverRegistered(boolean value);

    /**
     * The error the configuration screen shows on its next opening.
     */
    ErrorMessageInfo getErrorMessageInfo();

    void setErrorMessage(ErrorMessage message);

    /** The password typed by the user: the one getPassword returns. */
    void setUserPassword(String value);

    /** Whether the server addresses are imposed (by the device management), so not editable. */
    boolean isOtcFull();

    /** The numbers entered for routing, most recent first (the "other" presentation list). */
    List<String> getCallRoutingOtherPresentationList();

    void addKnownNumber(String number);
}
