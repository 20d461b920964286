/*
 * Adapts a DatabaseUserKeyConfig to IRepositoryUser through a private nested class, so code
 * written for enum users can also take users defined by data. The static factory is the only way
 * to get one.
 */
package com.elverel.service.repository.util;

import com.elverel.db.model.IDatabaseUserContext.DatabaseUserKeyConfig;
import com.elverel.service.repository.user.IRepositoryUser;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Makes the repository user whose name and password keys come from data (a database user key
 * config) rather than from a fixed enum of users.
 */
public final class DataDrivenRepoUserUtil {

    /**
     * Private, so the class is used only through its static factory.
     */
    private DataDrivenRepoUserUtil() {
    }

    /**
     * @return the user for the given keys, or null when there is no key config
     */
    public static IRepositoryUser getRepositoryUser(DatabaseUserKeyConfig keyConfig) {
        return keyConfig == null ? null : new DataDrivenRepositoryUser(keyConfig);
    }

    private static final class DataDrivenRepositoryUser implements IRepositoryUser {
        /**
         * Kept rather than copied: every getter reads the config again, so the user reflects the
         * config object's values at call time.
         */
        private final DatabaseUserKeyConfig m_keyConfig;

        DataDrivenRepositoryUser(DatabaseUserKeyConfig keyConfig) {
            m_keyConfig = keyConfig;
        }

        @Override
        public String getUsernameKey() {
            return m_keyConfig.getUsernameKey();
        }

        @Override
        public String getPasswordKey() {
            return m_keyConfig.getPasswordKey();
        }

        /**
         * Enum users get name() from Enum; this one answers with the db user identifier instead.
         */
        @Override
        public String name() {
            return m_keyConfig.getDbUserIdentifier();
        }

        @Override
        public Optional<Boolean> needsElevatedPrivileges() {
            return Optional.empty();
        }

        @Override
        public List<IRepositoryUser> defaultRoleMemberships() {
            return Collections.emptyList();
        }

        @Override
        public String toString() {
            return "DataDrivenRepositoryUser{" + m_keyConfig.getDbUserIdentifier() + "}";
        }
    }
}
