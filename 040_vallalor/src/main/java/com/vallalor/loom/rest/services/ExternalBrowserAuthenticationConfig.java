package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.rest.spring.DesktopCondition;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration class for IExternalBrowserAuthenticationService beans in Desktop.
 */
@Configuration
@Conditional(DesktopCondition.class)
public class ExternalBrowserAuthenticationConfig {

    /**
     * Creates the external browser authentication service that uses native APIs.
     * This implementation is used when the feature flag is enabled.
     *
     * @return The native API-based implementation of IExternalBrowserAuthenticationService
     */
    @Bean
    @ConditionalOnApplicationProperty(
            value = "maestro.featureFlags.prepBuilderExternalBrowserAuthUseNativeApi",
            expected = "true"
    )
    public IExternalBrowserAuthenticationService externalBrowserAuthenticationService() {
        // Exactly one of these two beans is meant to exist per flag value. Both have the same
        // interface type, so injecting that type relies on only one being registered.
        return new ExternalBrowserAuthenticationService();
    }

    /**
     * Creates the deprecated external browser authentication service that uses OAuth service.
     * This implementation is used when the feature flag is disabled.
     *
     * @param oAuthService The OAuth service implementation (required for this implementation but not in NativeApi version)
     * @return The OAuth service-based implementation of IExternalBrowserAuthenticationService
     */
    @Bean
    @ConditionalOnApplicationProperty(
            value = "maestro.featureFlags.prepBuilderExternalBrowserAuthUseNativeApi",
            expected = "false"
    )
    public IExternalBrowserAuthenticationService deprecatedExternalBrowserAuthenticationService(
            @Nonnull IOAuthService oAuthService) {
        // IOAuthService is injected only for this variant; the native API variant is built with no
        // dependencies.
        return new DeprecatedExternalBrowserAuthenticationService(oAuthService);
    }
}
