/*
 * Defines the single Waii repository user. It has fixed configuration keys for its username and
 * password, no enabled key, no privilege preference and no default memberships.
 */
package com.elverel.service.repository.user;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public enum WaiiRepositoryUser implements IRepositoryUser {

    /**
     * On Azure this user still gains azure_pg_admin through FlavorSpecificRoleMemberships. Hosted
     * sources remove it from ADMIN's memberships.
     */
    WAIIAPPUSER( "waii.jdbc.app.username", null, "waii.jdbc.app.password" );

    private String m_usernameKey;
    private String m_enabledKey;
    private String m_passwordKey;

    WaiiRepositoryUser( String usernameKey, String enabledKey, String passwordKey ) {
        m_usernameKey = usernameKey;
        m_enabledKey = enabledKey;
        m_passwordKey = passwordKey;
    }

    @Override
    public String getUsernameKey() {
        return m_usernameKey;
    }

    @Override
    public String getEnabledKey() {
        return m_enabledKey;
    }

    @Override
    public String getPasswordKey() {
        return m_passwordKey;
    }

    @Override
    public Optional<Boolean> needsElevatedPrivileges() {
        return Optional.empty();
    }

    @Override
    public List<IRepositoryUser> defaultRoleMemberships() {
        // Any extra roles come only from the flavor-specific table.
        return Collections.emptyList();
    }
}
