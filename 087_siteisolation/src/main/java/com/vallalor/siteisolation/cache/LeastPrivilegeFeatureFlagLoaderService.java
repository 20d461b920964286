/*
 * Decides for each database user name whether the PG least privilege feature flag is on. It asks
 * the feature flag service, passing the name as the "dbUserName" scope. If no service was
 * supplied, it falls back to two app config properties, and both of them must be true. It fits
 * LoadingCacheStore as an ICacheLoaderService<Boolean>.
 */
package com.vallalor.siteisolation.cache;

import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.IFeatureFlagService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeastPrivilegeFeatureFlagLoaderService implements ICacheLoaderService<Boolean> {
    private static final Logger           LOGGER = LoggerFactory.getLogger(LeastPrivilegeFeatureFlagLoaderService.class);

    private final IFeatureFlagService     m_featureFlagService;
    private final IAppConfig              m_appConfig;

    /**
     * Constructor to load the PG least privilege feature flag for a given database user name.
     */
    public LeastPrivilegeFeatureFlagLoaderService(IFeatureFlagService featureFlagService, IAppConfig appConfig) {
        m_featureFlagService = featureFlagService;
        m_appConfig = appConfig;
    }

    @Override
    public Boolean getServiceData(String name) {

        // With no service the name is ignored, so every user name gets the same answer, taken from
        // the config.
        if (null == m_featureFlagService) {
            LOGGER.debug("Feature flag Service is not setup for feature flag {}. Getting the value from AppConfig",
                          "features.PGLeastPrivilegeEnablement");
            return isPgLeastPrivilegeSettingAndFlagEnabled();
        }

        final Map<String, Object> scope = new HashMap<>();
        scope.put("dbUserName", name);
        return m_featureFlagService.isEnabled("features.PGLeastPrivilegeEnablement", scope);
    }

    private boolean isPgLeastPrivilegeSettingAndFlagEnabled() {
        // A missing property counts as false, so the result is true only when both properties are
        // present and set to true.
        return m_appConfig.getProperty("pgsql.leastprivilege.enabled", Boolean.class).orElse(false) &&
                m_appConfig.getProperty("features.PGLeastPrivilegeEnablement", Boolean.class).orElse(false);
    }
}
