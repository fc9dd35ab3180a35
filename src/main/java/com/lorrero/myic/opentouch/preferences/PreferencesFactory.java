/*
 * Builds the storage objects for application data, client management configuration and user
 * attributes, all wrapping the one UserDataStore given at construction. Each create call returns a
 * new instance, so separate instances share data only through that common store.
 */
package com.lorrero.myic.opentouch.preferences;

import app.call.ApplicationData;
import app.call.ApplicationDataStorage;

import com.lorrero.ics_frk.infrastructure.UserDataStore;
import com.lorrero.ics_frk.provisioning.ClientManagementConfigStorage;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.user.OwnConferencesRequest;
import com.lorrero.ics_frk.user.UserAttributes;

public class PreferencesFactory {

    private final UserDataStore infrastructure;

    public PreferencesFactory(UserDataStore infrastructure){
        this.infrastructure = infrastructure;
    }

    public ApplicationData createApplicationData() {
        return new ApplicationDataStorage(infrastructure);
    }

    public IClientManagementConfig createClientManagementConfig() {
        return new ClientManagementConfigStorage(infrastructure);
    }

    /**
     * User attributes are served by an OwnConferencesRequest built on the same store.
     */
    public UserAttributes createUserPreferences() {
        return new OwnConferencesRequest(infrastructure);
    }
}
