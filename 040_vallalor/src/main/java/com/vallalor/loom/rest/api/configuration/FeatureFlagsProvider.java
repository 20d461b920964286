/*
 * A Spring component that builds a map from flag name to state. It takes the flag names from the
 * settings and the site id from the session, then asks the feature flag service for each flag when
 * both are present. The service comes through an ObjectProvider, so the component also works when
 * no such bean exists.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Component;

/**
 * Every flag of the settings' feature flags file, each as it stands now: for the session's site
 * when there is a feature flag service and the session names a site, else as the program sees it.
 */
@Component
public class FeatureFlagsProvider implements IFeatureFlagsProvider {
    private final MaestroAppConfigurationProperties appConfigurationProperties;
    private final ObjectProvider<IFeatureFlagService> featureFlagService;

    public FeatureFlagsProvider(MaestroAppConfigurationProperties appConfigurationProperties,
                                ObjectProvider<IFeatureFlagService> featureFlagService) {
        this.appConfigurationProperties = appConfigurationProperties;
        this.featureFlagService = featureFlagService;
    }

    @Override
    public Map<String, Boolean> getFeatureFlags(SessionInfoResult sessionInfoResult) {
        // A null session or a null site gives a null site id, which sends every flag to the
        // program-wide lookup.
        String siteLuid = sessionInfoResult == null || sessionInfoResult.getSite() == null
                ? null : sessionInfoResult.getSite().getLuid();
        // getIfAvailable returns null rather than failing when no service bean is defined.
        IFeatureFlagService service = featureFlagService.getIfAvailable();
        // A TreeMap, so the flags come back sorted by name.
        Map<String, Boolean> flags = new TreeMap<>();
        for (Map.Entry<String, Boolean> flag : appConfigurationProperties.getFeatureFlags().entrySet()) {
            // A null value in the settings counts as false, and this value is only passed to the
            // service as its local setting.
            boolean local = Boolean.TRUE.equals(flag.getValue());
            // For example, with a service and a site id, a flag x set true in the settings gives
            // service.isEnabledForSite(x, site, true). Without either one, the settings value is
            // ignored and FeatureFlags decides.
            flags.put(flag.getKey(), service != null && siteLuid != null
                    ? service.isEnabledForSite(flag.getKey(), siteLuid, local)
                    : FeatureFlags.isFeatureFlagEnabled(flag.getKey()));
        }
        return flags;
    }
}
