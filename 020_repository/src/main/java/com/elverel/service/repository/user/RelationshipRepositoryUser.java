/*
 * Enum with one repository user, whose config keys name its username and password; it asks for no
 * elevated privileges and belongs to no roles by default.
 */
package com.elverel.service.repository.user;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The user of the relationship service.
 */
public enum RelationshipRepositoryUser implements IRepositoryUser {

    /**
     * The enabled key is null, so getEnabledKey returns null for this user.
     */
    RELAPPUSER("relationship.jdbc.app.username", null, "relationship.jdbc.app.password");

    private final String m_usernameKey;
    private final String m_enabledKey;
    private final String m_passwordKey;

    RelationshipRepositoryUser(String usernameKey, String enabledKey, String passwordKey) {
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
        // Empty rather than true or false: the user states no privilege requirement either way.
        return Optional.empty();
    }

    @Override
    public List<IRepositoryUser> defaultRoleMemberships() {
        return Collections.emptyList();
    }
}
