/*
 * Implements ApplicationData on top of one UserDataStore. Each plain value is kept under its own
 * string key, while the user, favorites, routing lists, permissions and the presentation list go
 * through the store's dedicated accessors. Getters pass a default to the store, so a key that was
 * never written reads back as null, 0f or false. Some interface methods share keys:
 * setUserPassword writes the same key as setPassword, and isOtcFull reads the key that
 * setConfiguredFromMdm writes. The error message is split over two keys and rebuilt on each read.
 */
package app.call;

import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.proxy.instantmessaging.Favorite;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalProfile;
import com.lorrero.ics_frk.infrastructure.UserDataStore;
import com.lorrero.ics_frk.user.ErrorMessage;
import com.lorrero.ics_frk.user.ErrorMessageInfo;
import com.lorrero.ics_frk.user.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * ApplicationData kept in the app's UserDataStore.
 */
public class ApplicationDataStorage implements ApplicationData {
    /**
     * These are the keys under which values are stored. Each string must stay distinct, since two
     * constants with one string would make their getters and setters share a value. Changing a
     * string leaves values already stored under the old key unreadable.
     */
    private static final String AUTH_LOGIN_KEY = "myic.app.auth.login";
    private static final String AUTH_PASSWORD_KEY = "myic.app.auth.password";
    private static final String NOTIFICATION_RATIONALE_SHOWN_KEY = "myic.app.notification.rationale.shown";
    private static final String ANALYTICS_PROMPT_SHOWN_KEY = "myic.app.analytics.prompt.shown";
    private static final String ACQUIRE_SESSION_RECEIVER_REGISTERED_KEY = "myic.app.acquire.session.receiver.registered";
    private static final String APP_ID_KEY = "myic.app.app.id";
    private static final String LOGIN_KEY = "myic.app.login";
    private static final String PASSWORD_KEY = "myic.app.password";
    private static final String RP_LOGIN_KEY = "myic.app.rp.login";
    private static final String RP_PASSWORD_KEY = "myic.app.rp.password";
    private static final String SSL_PASSWORD_KEY = "myic.app.ssl.password";
    private static final String USER_LOGIN_KEY = "myic.app.user.login";
    private static final String HTTP_AUTH_PASSWORD_KEY = "myic.app.http.auth.password";
    private static final String AUTHENTICATION_TOKEN_KEY = "myic.app.authentication.token";
    private static final String SESSION_TOKEN_KEY = "myic.app.session.token";
    private static final String SESSION_ID_KEY = "myic.app.session.id";
    private static final String FRAMEWORK_SESSION_ID_KEY = "myic.app.framework.session.id";
    private static final String SERVER_VERSION_KEY = "myic.app.server.version";
    private static final String EVENT_SERVER_VERSION_KEY = "myic.app.event.server.version";
    private static final String CONFIGURED_FROM_MDM_KEY = "myic.app.configured.from.mdm";
    private static final String CALL_ACTIVE_KEY = "myic.app.call.active";

    /**
     * This is the only storage: every method reads or writes through it, and the class keeps no
     * field copy of any value.
     */
    private final UserDataStore store;

    public ApplicationDataStorage(UserDataStore store) {
        this.store = store;
    }

    @Override
    public String getAppId() {
        return store.getValue(APP_ID_KEY, null);
    }

    @Override
    public void setAppId(String value) {
        store.setValue(APP_ID_KEY, value);
    }

    @Override
    public String getLogin() {
        return store.getValue(LOGIN_KEY, null);
    }

    @Override
    public void setLogin(String value) {
        store.setValue(LOGIN_KEY, value);
    }

    @Override
    public String getPassword() {
        return store.getValue(PASSWORD_KEY, null);
    }

    @Override
    public void setPassword(String value) {
        store.setValue(PASSWORD_KEY, value);
    }

    @Override
    public String getRpLogin() {
        return store.getValue(RP_LOGIN_KEY, null);
    }

    @Override
    public void setRpLogin(String value) {
        store.setValue(RP_LOGIN_KEY, value);
    }

    @Override
    public void setRpPassword(String value) {
        store.setValue(RP_PASSWORD_KEY, value);
    }

    @Override
    public String getSslPassword() {
        return store.getValue(SSL_PASSWORD_KEY, null);
    }

    @Override
    public void setSslPassword(String value) {
        store.setValue(SSL_PASSWORD_KEY, value);
    }

    @Override
    public String getUserLogin() {
        return store.getValue(USER_LOGIN_KEY, null);
    }

    @Override
    public void setUserLogin(String value) {
        store.setValue(USER_LOGIN_KEY, value);
    }

    @Override
    public void setHttpAuthPassword(String value) {
        store.setValue(HTTP_AUTH_PASSWORD_KEY, value);
    }

    @Override
    public void setAuthenticationToken(String value) {
        store.setValue(AUTHENTICATION_TOKEN_KEY, value);
    }

    @Override
    public void setSessionToken(String value) {
        store.setValue(SESSION_TOKEN_KEY, value);
    }

    @Override
    public String getSessionId() {
        return store.getValue(SESSION_ID_KEY, null);
    }

    @Override
    public void setSessionId(String value) {
        store.setValue(SESSION_ID_KEY, value);
    }

    @Override
    public void setFrameworkSessionId(String value) {
        store.setValue(FRAMEWORK_SESSION_ID_KEY, value);
    }

    @Override
    public float getServerVersion() {
        // The default of 0f is returned when no version was stored, so a caller cannot tell an
        // unknown version from a stored zero.
        return store.getValue(SERVER_VERSION_KEY, 0f);
    }

    @Override
    public void setServerVersion(float value) {
        store.setValue(SERVER_VERSION_KEY, value);
    }

    @Override
    public float getEventServerVersion() {
        return store.getValue(EVENT_SERVER_VERSION_KEY, 0f);
    }

    @Override
    public void setEventServerVersion(float value) {
        store.setValue(EVENT_SERVER_VERSION_KEY, value);
    }

    @Override
    public void setConfiguredFromMdm(boolean value) {
        store.setValue(CONFIGURED_FROM_MDM_KEY, value);
    }

    @Override
    public boolean isCallActive() {
        // Returns false when the key was never written.
        return store.getValue(CALL_ACTIVE_KEY, false);
    }

    @Override
    public IUser getUser() {
        return store.getUser();
    }

    @Override
    public void setUser(IUser value) {
        store.setUser(value);
    }

    @Override
    public List<Favorite> getIceFavorites() {
        return store.getIceFavorites();
    }

    @Override
    public void setIceFavorites(List<Favorite> value) {
        store.setIceFavorites(value);
    }

    @Override
    public List<Integer> getOxoFavorites() {
        return store.getOxoFavorites();
    }

    @Override
    public void setOxoFavorites(List<Integer> value) {
        store.setOxoFavorites(value);
    }

    @Override
    public List<OxoCallRoutingNumber> getOxoCallRoutingUserPredefinedNumbers() {
        return store.getOxoCallRoutingUserPredefinedNumbers();
    }

    @Override
    public void setOxoCallRoutingUserPredefinedNumbers(List<OxoCallRoutingNumber> value) {
        store.setOxoCallRoutingUserPredefinedNumbers(value);
    }

    @Override
    public List<InternalProfile> getRoutingManagementProfiles() {
        return store.getRoutingManagementProfiles();
    }

    @Override
    public void setRoutingManagementProfiles(List<InternalProfile> value) {
        store.setRoutingManagementProfiles(value);
    }

    @Override
    public List<InternalProfile> getLocalRoutingManagementProfiles() {
        return store.getLocalRoutingManagementProfiles();
    }

    @Override
    public void setLocalRoutingManagementProfiles(List<InternalProfile> value) {
        store.setLocalRoutingManagementProfiles(value);
    }

    @Override
    public List<String> getRequestedPermissions() {
        return store.getRequestedPermissions();
    }

    @Override
    public void setRequestedPermissions(List<String> value) {
        store.setRequestedPermissions(value);
    }

    @Override
    public void clear() {
        // Delegates wholly to the store's clear, so what gets removed is decided there.
        store.clear();
    }

    @Override
    public String getAuthLogin() {
        return store.getValue(AUTH_LOGIN_KEY, null);
    }

    @Override
    public void setAuthLogin(String value) {
        store.setValue(AUTH_LOGIN_KEY, value);
    }

    @Override
    public String getAuthPassword() {
        return store.getValue(AUTH_PASSWORD_KEY, null);
    }

    @Override
    public void setAuthPassword(String value) {
        store.setValue(AUTH_PASSWORD_KEY, value);
    }

    @Override
    public boolean isNotificationRationaleShown() {
        return store.getValue(NOTIFICATION_RATIONALE_SHOWN_KEY, false);
    }

    @Override
    public void setNotificationRationaleShown(boolean value) {
        store.setValue(NOTIFICATION_RATIONALE_SHOWN_KEY, value);
    }

    @Override
    public boolean isAnalyticsPromptShown() {
        return store.getValue(ANALYTICS_PROMPT_SHOWN_KEY, false);
    }

    @Override
    public void setAnalyticsPromptShown(boolean value) {
        store.setValue(ANALYTICS_PROMPT_SHOWN_KEY, value);
    }

    @Override
    public boolean isAcquireSessionReceiverRegistered() {
        return store.getValue(ACQUIRE_SESSION_RECEIVER_REGISTERED_KEY, false);
    }

    @Override
    public void setAcquireSessionReceiverRegistered(boolean value) {
        store.setValue(ACQUIRE_SESSION_RECEIVER_REGISTERED_KEY, value);
    }

    @Override
    public ErrorMessageInfo getErrorMessageInfo() {
        // A new ErrorMessage is built on each call from two keys: the display flag, defaulting to
        // false, and the message id, defaulting to 0. With neither key written, the result has
        // display off and id 0.
        return new ErrorMessage(store.getValue(ErrorMessageInfo.displayErrorMsgKey, false),
                store.getValue(ErrorMessageInfo.errorMessageIdKey, 0));
    }

    @Override
    public void setErrorMessage(ErrorMessage message) {
        // Both getters of message are called, so it must not be null. The keys come from
        // ErrorMessageInfo, so getErrorMessageInfo reads back the same ones.
        store.setValue(ErrorMessageInfo.displayErrorMsgKey, message.isDisplayErrorMsg());
        store.setValue(ErrorMessageInfo.errorMessageIdKey, message.getErrorMessageId());
    }

    @Override
    public void setUserPassword(String value) {
        // Goes through setPassword, so the value lands under PASSWORD_KEY and is what getPassword
        // returns.
        setPassword(value);
    }

    @Override
    public boolean isOtcFull() {
        // Reads the flag that setConfiguredFromMdm writes, defaulting to false, so the addresses
        // count as imposed only after true was stored.
        return store.getValue(CONFIGURED_FROM_MDM_KEY, false);
    }

    @Override
    public List<String> getCallRoutingOtherPresentationList() {
        return store.getCallRoutingOtherPresentationList();
    }

    @Override
    public void addKnownNumber(String number) {
        // Copies the stored list so the edit happens on a list this method owns, then writes the
        // whole list back.
        List<String> numbers = new ArrayList<>(store.getCallRoutingOtherPresentationList());
        // remove(Object) drops the first equal entry if there is one, so adding a known number
        // moves it to the front rather than duplicating it. For example, [A, B, C] plus B gives
        // [B, A, C], and plus D gives [D, A, B, C]. Nothing here trims the list, so each new
        // number makes it one longer.
        numbers.remove(number);
        numbers.add(0, number);
        store.setCallRoutingOtherPresentationList(numbers);
    }
}
