/*
 * Builds the single LoomTelemetryEnablement bean from three application properties: where the
 * telemetry config lives, which environment is running and whether the server opted in to sharing
 * usage data. The opt-in value is logged before the builder runs.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.common.telemetry.LoomTelemetryEnablement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TelemetryEnablementConfig {
    private static final Logger logger = LoggerFactory.getLogger(TelemetryEnablementConfig.class);

    // Properties injected from the application properties

    @Value("${maestro.telemetry.config.location:#{null}}")
    String telemetryConfigLocation;

    /**
     * Unlike the other two properties, this one has no default in its placeholder, so it has to be
     * set.
     */
    @Value("${maestro.telemetry.environment.name}")
    String telemetryEnvironmentName;

    /**
     * When the property is absent the opt-in is false, so sharing stays off unless it is set
     * explicitly.
     */
    @Value("${shareproductusagedata.enabled:false}")
    boolean serverOptInSetting;

    // Create and bind the LoomTelemetryEnablement.

    @Bean
    LoomTelemetryEnablement loomTelemetryEnablement() {

        logger.info("Tableau Server telemetry setting (true/false): {}", serverOptInSetting);

        return new LoomTelemetryEnablement.Builder()
                .setTelemetryConfigLocation(telemetryConfigLocation)
                .setEnvironmentName(telemetryEnvironmentName)
                .setServerOptInSetting(serverOptInSetting)
                .build();
    }
}
