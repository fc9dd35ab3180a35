/*
 * Blocking admin calls keyed by an id or by three strings. Each can throw IcsServiceException.
 * fetchEntry returns a FrameworkAccountInfo, queryStatus a LoginResponse, and updateSetting takes
 * a key with an Integer value.
 */
package app.ics.client;

import com.lorrero.ice_ws.services.icsapiframework.FrameworkAccountInfo;
import com.lorrero.ice_ws.services.icsapiframework.LoginResponse;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;

public interface AdminService extends TaggedService {
    void deleteEntry(String id) throws IcsServiceException;

    FrameworkAccountInfo fetchEntry(String id) throws IcsServiceException;

    void removeEntry(String id) throws IcsServiceException;

    void sendCommand(String first, String second, String third) throws IcsServiceException;

    LoginResponse queryStatus(String first, String second, String third) throws IcsServiceException;

    void updateSetting(String key, Integer value) throws IcsServiceException;
}
