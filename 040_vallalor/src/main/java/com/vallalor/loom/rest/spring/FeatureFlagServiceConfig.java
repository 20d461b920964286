/*
 * Wires feature-flag and configuration lookup for the application. The first bean combines an
 * optional LaunchDarkly source with a source backed by IAppConfig into one composite
 * IConfigSource. The second wraps that source in a FeatureFlagService, initializes the static
 * FeatureFlags holder from the bound configuration properties, sets the attachment output field
 * order from the product environment, and publishes the source through ConfigSource for code
 * outside Spring. An optional properties file whose path comes from SECRETS_PROPERTIES is added to
 * the environment.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.config.IConfigSource;
import com.vallalor.config.source.AppConfigSource;
import com.vallalor.config.source.CompositeSource;
import com.vallalor.config.source.launchdarkly.LaunchDarklySource;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.common.ConfigSource;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.config.IProductConfig;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@Configuration
@EnableConfigurationProperties({MaestroAppConfigurationProperties.class})
@PropertySources({
        // ignoreResourceNotFound lets startup continue when the file at that path does not exist.
        @PropertySource(name = "secrets-properties", value = "file:${SECRETS_PROPERTIES}", ignoreResourceNotFound = true),
})
public class FeatureFlagServiceConfig {

    @Bean
    public IConfigSource getConfigSource(final IAppConfig config) {
        // Build LaunchDarkly source if available:
        final LaunchDarklySource ldSource = getLaunchDarklySource(config);
        // Build App Config source
        final AppConfigSource appConfigSource = new AppConfigSource(config);
        return CompositeSource.builder()
                .setLdSource(ldSource)
                .setAppConfigSource(appConfigSource)
                .setName("FeatureFlagAndAppConfigSource")
                .build();
    }

    @Bean
    public FeatureFlagService getFeatureFlagService(
            final IConfigSource configSource,
            final MaestroAppConfigurationProperties maestroAppConfigurationProperties,
            final IProductConfig productConfig) {

        // Create Feature Flag service and initialize:
        final FeatureFlagService featureFlagService = new FeatureFlagService(configSource);
        // These static setters run as a side effect of creating this bean, so code reading
        // FeatureFlags or ConfigSource relies on the bean having been created first.
        FeatureFlags.initialize(maestroAppConfigurationProperties.getFeatureFlags(), featureFlagService);

        // One-off for the order of output fields on attachments:
        configureAttachmentOutputFieldOrder(productConfig);

        // Make FeatureFlag source available for non-Spring agents:
        ConfigSource.setConfigSource(configSource);

        return featureFlagService;
    }

    static void configureAttachmentOutputFieldOrder(IProductConfig productConfig) {
        FeatureFlags.setAttachmentOutputFieldOrderEnvironment(productConfig.getPrepEnvironment());
    }

    private LaunchDarklySource getLaunchDarklySource(final IAppConfig config) {
        // LaunchDarkly is used only when saas.launchdarkly.enabled converts to true and
        // saas.launchdarkly.sdkkey is non-empty. Otherwise null is returned and handed to the
        // composite builder as the LaunchDarkly source.
        final boolean ldEnabled = config.getProperty("saas.launchdarkly.enabled", Boolean.class).orElse(false);
        if (!ldEnabled) {
            return null; // LD disabled via configs
        }
        final String sdkKey = config.getProperty("saas.launchdarkly.sdkkey", String.class).orElse("");
        if(sdkKey.isEmpty()) {
            return null; // We don't have SDK key
        }
        // The pod name may be absent and is then passed as null. The builder receives the whole
        // config rather than the SDK key read above.
        final String podName = config.getProperty("launchdarkly.pod.name", String.class).orElse(null);
        return LaunchDarklySource.builder().withAppConfig(config).withPodName(podName).build();
    }
}
