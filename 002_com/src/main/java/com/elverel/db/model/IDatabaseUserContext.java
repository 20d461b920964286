/*
 * Read-only view of a service's database identity, with two value types nested in it:
 * DatabaseUserKeyConfig names the config keys for the user's credentials, and SiteContext holds
 * the two role names. Both nested types keep their constructor arguments as given and only expose
 * them through getters.
 */
package com.elverel.db.model;

/**
 * Who a service is to the repository: its service identifier, the database user it may connect
 * as under least privilege, and that user's site roles.
 */
public interface IDatabaseUserContext {

    /**
     * The config keys holding the data-driven database user's name and password.
     */
    final class DatabaseUserKeyConfig {
        private final String m_dbUserIdentifier;
        private final String m_usernameKey;
        private final String m_passwordKey;

        /**
         * Takes the names of the keys, not the user name or password themselves; any argument may
         * be null, as no check is made.
         */
        public DatabaseUserKeyConfig(String dbUserIdentifier, String usernameKey, String passwordKey) {
            m_dbUserIdentifier = dbUserIdentifier;
            m_usernameKey = usernameKey;
            m_passwordKey = passwordKey;
        }

        public String getDbUserIdentifier() {
            return m_dbUserIdentifier;
        }

        public String getUsernameKey() {
            return m_usernameKey;
        }

        public String getPasswordKey() {
            return m_passwordKey;
        }
    }

    /**
     * The roles the database user takes for single-site and cross-site work under least privilege.
     */
    final class SiteContext {
        private final String m_singleSiteRole;
        private final String m_crossSiteRole;

        /**
         * Either role may be null; the class stores whatever it receives.
         */
        public SiteContext(String singleSiteRole, String crossSiteRole) {
            m_singleSiteRole = singleSiteRole;
            m_crossSiteRole = crossSiteRole;
        }

        public String getSingleSiteRole() {
            return m_singleSiteRole;
        }

        public String getCrossSiteRole() {
            return m_crossSiteRole;
        }
    }

    String getServiceIdentifier();

    boolean isLeastPrivilegeSupported();

    /** The data-driven database user's name, or null when it is not configured. */
    String getDbuser();

    SiteContext getSiteContext();

    /**
     * Gives the key names under which the credentials are looked up, while getDbuser returns the
     * user name already resolved from them.
     */
    DatabaseUserKeyConfig getDatabaseUserKeyConfig();
}
