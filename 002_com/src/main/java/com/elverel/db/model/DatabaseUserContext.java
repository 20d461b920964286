/*
 * Immutable holder for one service's database user context: the constructor stores the five values
 * as given, with no checks or defaults, and each getter returns the same reference it was given.
 */
package com.elverel.db.model;

/**
 * A service's database user context, with the user name and site roles resolved from the app
 * config when it was made.
 */
public class DatabaseUserContext implements IDatabaseUserContext {
    private final String m_serviceIdentifier;
    private final boolean m_leastPrivilegeSupported;
    private final String m_dbuser;
    private final SiteContext m_siteContext;
    private final DatabaseUserKeyConfig m_keyConfig;

    public DatabaseUserContext(String serviceIdentifier, boolean leastPrivilegeSupported, String dbuser,
                               SiteContext siteContext, DatabaseUserKeyConfig keyConfig) {
        m_serviceIdentifier = serviceIdentifier;
        m_leastPrivilegeSupported = leastPrivilegeSupported;
        // dbuser may be null when no data-driven database user is configured; nothing here
        // replaces it with a default.
        m_dbuser = dbuser;
        m_siteContext = siteContext;
        m_keyConfig = keyConfig;
    }

    @Override
    public String getServiceIdentifier() {
        return m_serviceIdentifier;
    }

    @Override
    public boolean isLeastPrivilegeSupported() {
        return m_leastPrivilegeSupported;
    }

    @Override
    public String getDbuser() {
        return m_dbuser;
    }

    @Override
    public SiteContext getSiteContext() {
        return m_siteContext;
    }

    @Override
    public DatabaseUserKeyConfig getDatabaseUserKeyConfig() {
        return m_keyConfig;
    }

    @Override
    public String toString() {
        // Shows only the service, the user name and the flag; the site roles and the key config
        // are left out of the text.
        return "DatabaseUserContext{service=" + m_serviceIdentifier + ", dbuser=" + m_dbuser
            + ", leastPrivilegeSupported=" + m_leastPrivilegeSupported + "}";
    }
}
