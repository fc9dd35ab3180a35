/*
 * Restarts the user's framework session in two steps: an optional service reconnect, gated on user
 * type and server version, and then a login. When the reconnect happens, it runs before the login
 * and uses the session, HTTP client factory and services the handler holds. The login uses the
 * map's credentials unless both are empty, in which case it falls back to relogin.
 */
package app.events.handlers;

import app.logging.LoggerHolder;
import app.services.AppServices;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import java.util.Map;

public class RestartLoginHandler implements MessageHandler {

    private static final String LOG_TAG = "RestartLoginHandler";

    private FrameworkSession frameworkSession;
    private ServiceRegistry serviceRegistry;
    private IMyicHttpClientFactory httpClientFactory;
    private AppServices appServices;
    private IUser user;

    public RestartLoginHandler(final FrameworkSession frameworkSession,
                               final ServiceRegistry serviceRegistry,
                               final IMyicHttpClientFactory httpClientFactory,
                               final AppServices appServices,
                               final IUser user) {
        this.frameworkSession = frameworkSession;
        this.serviceRegistry = serviceRegistry;
        this.httpClientFactory = httpClientFactory;
        this.appServices = appServices;
        this.user = user;
    }

    @Override
    public void handle(final Map<String, Object> map) {
        final float version = appServices.getApplicationData().getServerVersion();
        final UserType userType = user.getUserType();
        // Reconnect for ICM users from version 8.0 and for OXE users above 8.0
        if (userType == UserType.ICM && version >= 8.0f) {
            serviceRegistry.reconnect(frameworkSession, httpClientFactory, appServices);
        } else if ((userType == UserType.OXE || userType == UserType.OXE_FLEXOFFICE) && version > 8.0f) {
            serviceRegistry.reconnect(frameworkSession, httpClientFactory, appServices);
        }

        final String login = (String)map.get("login");
        final String password = (String)map.get("password");

        // Only the login name is written to the log; the password is never logged.
        LoggerHolder.getLogger().debug(LOG_TAG, "restartLogin:" + login);

        // Relogin runs only when StringUtils.isEmpty holds for both values, so a login with an
        // empty password still goes to login(login, password).
        if (StringUtils.isEmpty(login) && StringUtils.isEmpty(password)) {
            frameworkSession.relogin();
        } else {
            frameworkSession.login(login, password);
        }
    }
}
