/*
 * Turns a DatabaseUserContextConfig's identifier into configuration keys and reads the username
 * and site roles for them. For the password, only the key is passed on.
 */
package com.elverel.db.factory;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;
import com.elverel.db.model.IDatabaseUserContext;

/**
 * Builds a service's database user context. The data-driven user with identifier id is
 * configured under pgsql.dbuser.id.username and pgsql.dbuser.id.password; its site roles under
 * pgsql.dbuser.id.single_site_role and pgsql.dbuser.id.cross_site_role, which default to
 * single_site_role and cross_site_role.
 */
public final class DatabaseUserContextFactory {
    static final String KEY_PREFIX = "pgsql.dbuser.";

    private DatabaseUserContextFactory() {
    }

    public static DatabaseUserContext createDatabaseUserContext(IAppConfig appConfig, DatabaseUserContextConfig config) {
        // For identifier "reporting" the prefix is "pgsql.dbuser.reporting.", which gives the key
        // "pgsql.dbuser.reporting.username".
        String prefix = KEY_PREFIX + config.getDbUserIdentifier() + ".";
        IDatabaseUserContext.DatabaseUserKeyConfig keyConfig = new IDatabaseUserContext.DatabaseUserKeyConfig(
            config.getDbUserIdentifier(), prefix + "username", prefix + "password");
        IDatabaseUserContext.SiteContext siteContext = new IDatabaseUserContext.SiteContext(
            appConfig.getProperty(prefix + "single_site_role", String.class).orElse("single_site_role"),
            appConfig.getProperty(prefix + "cross_site_role", String.class).orElse("cross_site_role"));
        // A missing username becomes null in the context. The password is never read here; only
        // its key travels in keyConfig.
        String dbuser = appConfig.getProperty(keyConfig.getUsernameKey(), String.class).orElse(null);
        return new DatabaseUserContext(config.getServiceIdentifier(), config.isLeastPrivilegeSupported(), dbuser,
            siteContext, keyConfig);
    }
}
