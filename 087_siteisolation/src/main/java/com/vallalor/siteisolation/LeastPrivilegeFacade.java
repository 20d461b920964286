package com.vallalor.siteisolation;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.siteisolation.cache.LeastPrivilegeFeatureFlagLoaderService;
import com.vallalor.siteisolation.cache.LoadingCacheStore;
import com.elverel.db.model.IDatabaseUserContext;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Facade that controls enablement and setting of Least Privilege within the PG Service
 */
@Component
public class LeastPrivilegeFacade {

    private static final Logger LOGGER = LoggerFactory.getLogger(LeastPrivilegeFacade.class);
    private static final String LP_LOADINGCACHE_TIMEOUT_IN_MINS = "leastprivilege.loadingcache.expirytime.mins";

    private final IFeatureFlagService m_featureFlagService;
    private final IDatabaseUserContext m_DatabaseUserContext;
    private final IAppConfig m_appConfig;

    /**
     * This stays null when least privilege was not supported at construction.
     * isPgLeastPrivilegeFeatureFlagEnabled then always returns false.
     */
    private LoadingCacheStore<Boolean> m_leastPrivilegeLoadingCache;

    @Autowired
    public LeastPrivilegeFacade(IDatabaseUserContext databaseUserContext,
                                @Qualifier("workgroupFeatureFlagServiceSupplier")Supplier<IFeatureFlagService> featureFlagServiceSupplier,
                                @Qualifier("workgroupAppConfigSupplier")Supplier<IAppConfig> appConfigSupplier) {
        this.m_DatabaseUserContext = databaseUserContext;
        // Each supplier is called once here. The same service and config are used for the lifetime
        // of this bean.
        this.m_featureFlagService = featureFlagServiceSupplier.get();
        this.m_appConfig = appConfigSupplier.get();
        // Support is checked only once, at construction. If it later became true, the cache would
        // still be null and the feature flag check would keep returning false.
        if (this.m_DatabaseUserContext.isLeastPrivilegeSupported()) {
            initializeLeastPrivilegeCache();
        }
    }

    private void initializeLeastPrivilegeCache() {
        LOGGER.debug("LeastPrivilegeUser support is enabled for service identifier {} in PRLS. Initializing cache.",
                m_DatabaseUserContext.getServiceIdentifier());
        LeastPrivilegeFeatureFlagLoaderService featureFlagLoaderService = new LeastPrivilegeFeatureFlagLoaderService(m_featureFlagService, m_appConfig);
        // The cache expiry is in minutes, read from config. It falls back to 5 when the property
        // is absent.
        int timeout = m_appConfig.getProperty(LP_LOADINGCACHE_TIMEOUT_IN_MINS, Integer.class).orElse(5);
        this.m_leastPrivilegeLoadingCache = new LoadingCacheStore<>(timeout, TimeUnit.MINUTES, featureFlagLoaderService);
    }

    /**
     * Is LeastPrivilege role escalation supported
     * is features.PGLeastPrivilegeEnablement  && pgsql.leastprivilege.enabled.
     * This should be the single point of truth
     * for PG services to determine enablement
     * of root role escalation operations
     *
     * @return true if features.PGLeastPrivilegeEnablement is true and pgsql.leastprivilege.enabled is true
     */
    public synchronized boolean isPgLeastPrivilegeEnabled() {
        // This short-circuits. When least privilege is unsupported, neither the config setting nor
        // the cache is consulted.
        return m_DatabaseUserContext.isLeastPrivilegeSupported() && isPgLeastPrivilegeFeatureFlagEnabled();
    }


    /**
     * checks whether least privilege is supported for the given dbuser. Applicable for PG services holding the
     * initial connection.
     *
     * @return true if feature flag for LeastPrivilege is enabled for the user in the session context.
     * Will always return false if feature flag cache not initialized.
     */
    private boolean isPgLeastPrivilegeFeatureFlagEnabled() {
        // The config setting is checked before the cache. When the setting is false or absent, no
        // feature flag lookup happens.
        if (m_leastPrivilegeLoadingCache != null && isPgLeastPrivilegeSettingEnabled()) {
            String dbUser = m_DatabaseUserContext.getDbuser();
            try {
                // Values are cached per database user of the current user context.
                return m_leastPrivilegeLoadingCache.get(dbUser);
            } catch (Exception e) {
                // Any failure in the lookup yields false, which means no role escalation.
                LOGGER.error("Exception retrieving value form feature flag service for flag {} and dbuser {}. Returning default value", "features.PGLeastPrivilegeEnablement", dbUser, e.getCause());
                return false;
            }
        }
        return false;
    }

    /**
     * @return setting in config for PG service role escalation. If setting is false, PG services
     * will not perform any role escalation.
     */
    private boolean isPgLeastPrivilegeSettingEnabled() {
        return m_appConfig.getProperty("pgsql.leastprivilege.enabled", Boolean.class).orElse(false);
    }

}
