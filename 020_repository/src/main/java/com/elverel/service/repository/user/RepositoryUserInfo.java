/*
 * Immutable description of a repository user made of up to four roles: the primary one, and the
 * previous, pending and base roles of a password rotation. Each Role pairs a login and a role name
 * with a secret and a Properties of attributes. The IBasicRepositoryUserInfo getters all read the
 * primary role, so callers that need only the current credentials never see the rotation roles.
 */
package com.elverel.service.repository.user;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A repository user as the user-info sources describe it: the primary role it logs in with, and
 * the previous, pending and base roles of a password rotation (each may be null). The basic
 * getters answer for the primary role.
 */
public class RepositoryUserInfo implements IRepositoryUserInfo {

    /**
     * The attributes a role is set up with.
     */
    public static final class Properties {
        private final boolean m_enabled;
        private final List<String> m_memberships;
        /**
         * These four are Optionals, so a caller can leave them empty, unlike enabled and
         * bypassRls, which are plain booleans and always hold a value.
         */
        private final Optional<Boolean> m_superuser;
        private final Optional<Boolean> m_createRole;
        private final Optional<Boolean> m_createDb;
        private final Optional<Boolean> m_login;
        private final boolean m_bypassRls;

        public Properties(boolean enabled, List<String> memberships, Optional<Boolean> superuser,
                          Optional<Boolean> createRole, Optional<Boolean> createDb, Optional<Boolean> login,
                          boolean bypassRls) {
            m_enabled = enabled;
            // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
            // show here; a null list becomes empty, and a null element makes copyOf throw
            // NullPointerException.
            m_memberships = memberships == null ? Collections.emptyList() : List.copyOf(memberships);
            m_superuser = superuser;
            m_createRole = createRole;
            m_createDb = createDb;
            m_login = login;
            m_bypassRls = bypassRls;
        }

        public boolean isEnabled() {
            return m_enabled;
        }

        public List<String> getMemberships() {
            return m_memberships;
        }

        public Optional<Boolean> getSuperuser() {
            return m_superuser;
        }

        public Optional<Boolean> getCreateRole() {
            return m_createRole;
        }

        public Optional<Boolean> getCreateDb() {
            return m_createDb;
        }

        public Optional<Boolean> getLogin() {
            return m_login;
        }

        public boolean isBypassRls() {
            return m_bypassRls;
        }
    }

    /**
     * One database role: the login, the role name, its secret and attributes.
     */
    public static final class Role {
        private final String m_login;
        private final String m_name;
        private final String m_secret;
        private final Properties m_properties;

        /**
         * Uses the name as the login too, for roles whose login and role name are the same.
         */
        public Role(String name, String secret, Properties properties) {
            this(name, name, secret, properties);
        }

        public Role(String login, String name, String secret, Properties properties) {
            m_login = login;
            m_name = name;
            m_secret = secret;
            m_properties = properties;
        }

        public String getLogin() {
            return m_login;
        }

        public String getName() {
            return m_name;
        }

        public String getSecret() {
            return m_secret;
        }

        public Properties getProperties() {
            return m_properties;
        }
    }

    private final Role m_primary;
    private final Role m_previous;
    private final Role m_pending;
    private final Role m_baseRole;

    /**
     * Wraps flat credentials in a primary role: no memberships, superuser, createRole and createDb
     * left empty, login set to true, bypassRls off, and no previous, pending or base role.
     */
    public RepositoryUserInfo(String login, String username, String secret, boolean enabled) {
        this(new Role(login, username, secret, new Properties(enabled, Collections.emptyList(),
            Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(true), false)), null, null);
    }

    public RepositoryUserInfo(Role primary, Role previous, Role pending) {
        // The base role is null with this constructor.
        this(primary, previous, pending, null);
    }

    public RepositoryUserInfo(Role primary, Role previous, Role pending, Role baseRole) {
        m_primary = primary;
        m_previous = previous;
        m_pending = pending;
        m_baseRole = baseRole;
    }

    /**
     * The basic getters dereference m_primary, so a null primary makes them throw
     * NullPointerException; the other roles may be null.
     */
    @Override
    public String getLogin() {
        return m_primary.getLogin();
    }

    @Override
    public String getUsername() {
        return m_primary.getName();
    }

    @Override
    public String getSecret() {
        return m_primary.getSecret();
    }

    @Override
    public boolean isEnabled() {
        return m_primary.getProperties().isEnabled();
    }

    public Role getPrimary() {
        return m_primary;
    }

    public Role getPrevious() {
        return m_previous;
    }

    public Role getPending() {
        return m_pending;
    }

    public Role getBaseRole() {
        return m_baseRole;
    }
}
