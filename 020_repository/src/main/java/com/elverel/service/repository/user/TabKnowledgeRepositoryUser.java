/*
 * Defines the single repository user for TabKnowledge. It has fixed configuration keys for its
 * username and password, no enabled key, no privilege preference and no default role memberships
 * of its own.
 */
package com.elverel.service.repository.user;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * This enum represents the users used by TabKnowledge
 */
public enum TabKnowledgeRepositoryUser implements IRepositoryUser {

    /**
     * The null enabled key means the basic source always treats this user as enabled. ADMIN lists
     * this user as a membership, but hosted sources drop it.
     */
    TABKNOWLEDGEAPPUSER("tabknowledge.jdbc.app.username", null, "tabknowledge.jdbc.app.password");

    private String m_usernameKey;
    private String m_enabledKey;
    private String m_passwordKey;

    TabKnowledgeRepositoryUser(String usernameKey, String enabledKey, String passwordKey) {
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

    /**
     * Empty means no superuser preference is passed on when roles are set up.
     */
    @Override
    public Optional<Boolean> needsElevatedPrivileges() {
        return Optional.empty();
    }

    @Override
    public List<IRepositoryUser> defaultRoleMemberships() {
        return Collections.emptyList();
    }

}
