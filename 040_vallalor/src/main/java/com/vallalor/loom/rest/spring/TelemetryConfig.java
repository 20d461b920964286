package com.vallalor.loom.rest.spring;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.telemetry.LoomTelemetryConfig;
import com.vallalor.loom.common.telemetry.LtEventSource;
import com.vallalor.loom.nativeapi.presmodels.AppVersionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.rest.services.ConnectionService;
import com.elverel.endeavour.client.http.StandardInstrumentedFilter;

import java.io.FileInputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * Builds the telemetry config and the version info it depends on. Properties defaulting to
 * "#{null}" leave the field null when unset instead of failing startup.
 */
@Configuration
public class TelemetryConfig {
    private static final Logger log = LoggerFactory.getLogger(TelemetryConfig.class);

    // These properties are injected from the application properties
    @Value("${maestro.telemetry.config.location:#{null}}")
    @VisibleForTesting
    String telemetryConfigLocation;
    @Value("${maestro.telemetry.buildVersion.location:#{null}}")
    @VisibleForTesting
    String telemetryBuildVersionLocation;
    @Value("${saas.pod_uuid:#{null}}")
    @VisibleForTesting
    String tableauPodUuid;
    @Value("${shareproductusagedata.pod.name:#{null}}")
    @VisibleForTesting
    String tableauPodName;
    @Value("${shareproductusagedata.cluster.id:#{null}}")
    @VisibleForTesting
    String clusterId;
    /**
     * invalidContextLogged is bound from the features.EndeavourJavaLogs flag and is false when
     * that flag is unset.
     */
    @Value("${features.EndeavourJavaLogs:false}")
    boolean invalidContextLogged;
    /**
     * This property has no default, so the context fails to start if it is missing.
     */
    @Value("${maestro.telemetry.environment.name}")
    @VisibleForTesting
    String telemetryEnvironmentName;
    @Value("${maestro.telemetry.deprecatedEndpoint:#{null}}")
    String deprecatedTelemetryEndpoint;
    @Value("${maestro.telemetry.endeavour.endpoint:#{null}}")
    String endeavourTelemetryEndpoint;
    // these desktop app properties are null by default and provided by the desktop app
    @Value("${maestro.desktop.app.version.build:#{null}}")
    @VisibleForTesting
    String appBuildVersion;
    @Value("${maestro.desktop.app.version.external:#{null}}")
    @VisibleForTesting
    String appExternalVersion;

    // Create and bind the LoomTelemetryConfig
    @Bean
    LoomTelemetryConfig loomTelemetryConfig(VersionInfo versionInfo) {
        log.info("Telemetry config location: {}", telemetryConfigLocation);
        log.info("Telemetry build version location: {}", telemetryBuildVersionLocation);
        log.info("Telemetry telemetryEnvironmentName setting: {}", telemetryEnvironmentName);

        // The version values come from the VersionInfo bean. When no source succeeded they are the
        // placeholder strings.
        return new LoomTelemetryConfig.Builder()
                .setConfigLocation(telemetryConfigLocation)
                .setTelemetryEnvironmentName(telemetryEnvironmentName)
                .setCurrentRelease(versionInfo.externalVersion)
                .setBuildVersion(versionInfo.buildVersion)
                .setTableauPodUuid(tableauPodUuid)
                .setTableauPodName(tableauPodName)
                .setClusterId(clusterId)
                .setDeprecatedEndpoint(deprecatedTelemetryEndpoint)
                .setEndeavourEndpoint(endeavourTelemetryEndpoint)
                .setInvalidContextLogged(invalidContextLogged)
                .build();
    }

    // Each request runs in an Endeavour span of its own (the span TelemetryFilter adds the
    // session's details to), opened before any other filter.
    @Bean
    FilterRegistrationBean<StandardInstrumentedFilter> endeavourRequestSpanFilter() {
        FilterRegistrationBean<StandardInstrumentedFilter> registration =
                new FilterRegistrationBean<>(new StandardInstrumentedFilter());
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return registration;
    }

    // Simple container for buildVersion and externalVersion
    public record VersionInfo(String buildVersion, String externalVersion) {}

    // Create and bind info about the running Loom version.
    @Bean
    VersionInfo versionInfo(ConnectionService connectionService) {
        // default values in case of exception or missing source.
        StringBuilder buildVersion = new StringBuilder("No build version found.");
        // The StringBuilders act as out-parameters: determineVersionInfo overwrites them in place.
        // They keep these defaults when no branch applies or a lookup fails.
        StringBuilder externalVersion = new StringBuilder("No external version found.");
        determineVersionInfo(buildVersion, externalVersion, connectionService);
        log.info("Build version: {}, external version: {}", buildVersion, externalVersion);
        return new VersionInfo(buildVersion.toString(), externalVersion.toString());
    }

    /**
     * Determines both build version and external version information of the
     * current application.
     * If the desktop app version properties are set, they are used.
     * Otherwise, if the current env is CLI or Desktop, the version info is read
     * from the telemetry build version properties file.
     * If the current env is a server type, the version info is requested from
     * the ConnectionService.
     */
    void determineVersionInfo(StringBuilder buildVersion, StringBuilder externalVersion,
            ConnectionService connectionService) {

        LtEventSource telemEventSource = LtEventSource.fromEnvironmentName(telemetryEnvironmentName);
        // Both desktop properties must be set. If only one is set, selection falls through to the
        // environment-based branches.
        if (appBuildVersion != null && appExternalVersion != null) {
            /* When both appVersion properties are provided,
            we assume to be in the Tableau Desktop env. */
            buildVersion.replace(0, buildVersion.length(), appBuildVersion);
            externalVersion.replace(0, externalVersion.length(), appExternalVersion);
            log.debug("Desktop app version info retreived.");
            // The mismatch is only logged; the provided desktop versions are still used.
            if (!LtEventSource.Desktop.equals(telemEventSource)) {
                String msg = "Assumed in Desktop environment, because version info was provided but found env: {}";
                log.debug(msg, telemetryEnvironmentName);
            }
        } else if ((LtEventSource.Cli.equals(telemEventSource)) || (LtEventSource.Desktop.equals(telemEventSource))) {
            log.debug("Fetching buildVersion for this env and eventSource: {}, {}",
                    telemetryEnvironmentName, telemEventSource);

            // pull buildVersion info from the telemetry build version properties file
            String buildVersionFromConfig = getTelemetryBuildVersion();
            log.info("Build version found in telemetryConfig: {}", buildVersionFromConfig);
            // CLI and Desktop use the single file value for both build and external version. If
            // reading the file failed, that value is "No Build Version Found", which differs from
            // the defaults above.
            if (buildVersionFromConfig != null) {
                buildVersion.replace(0, buildVersion.length(), buildVersionFromConfig);
                externalVersion.replace(0, externalVersion.length(), buildVersionFromConfig);
            }
        } else if (LtEventSource.isServerType(telemEventSource)) {
            log.debug("Fetching buildVersion for this env: {}", telemetryEnvironmentName);
            try {
                // request the build version and external release info
                GetAppVersionInfoParamsPresModel params = new GetAppVersionInfoParamsPresModel();
                // params.forceNumber is set explicitly to false before the request.
                params.forceNumber = false;

                final AppVersionInfoPresModel appInfo = connectionService.getAppVersionInfo(params);
                buildVersion.replace(0, buildVersion.length(), appInfo.appBuildVersion);
                externalVersion.replace(0, externalVersion.length(), appInfo.appExternalVersion);
            } catch (Exception e) {
                log.error("Unable to get app version info", e);
            }
        }
    }

    /**
     * Reads the buildVersionForCLI property from the properties file at
     * telemetryBuildVersionLocation.
     *
     * @return buildVersionForCLI property
     */
    String getTelemetryBuildVersion() {
        try {
            Properties prop = new Properties();
            log.info("Opening telemetry build version from: {}", telemetryBuildVersionLocation);
            // A null telemetryBuildVersionLocation makes the FileInputStream constructor throw.
            // That exception is caught below and yields the fallback string.
            try (FileInputStream input = new FileInputStream(telemetryBuildVersionLocation)) {
                prop.load(input);
            }
            log.info("Found the telemetry build version: {}",
                    prop.getProperty("maestro.telemetry.buildVersionForCLI"));
            // This returns null if the file lacks this key.
            return prop.getProperty("maestro.telemetry.buildVersionForCLI");
        } catch (Exception e) {
            log.error("Unable to get build version info from buildVersion properties file", e);
            return "No Build Version Found";
        }
    }

    // Testeable getters for the appBuildVersion and appExternalVersion.
    public String getAppBuildVersion() {
        return appBuildVersion;
    }
    public String getAppExternalVersion() {
        return appExternalVersion;
    }
}
