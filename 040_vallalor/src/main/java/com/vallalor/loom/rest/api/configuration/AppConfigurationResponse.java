/*
 * Gathers the configuration a client receives: feature flags, app settings, version strings and
 * session info. Flags and session info are stored as passed in. The settings and version setters
 * build the inner AppSettings and VersionInfo objects from raw inputs. AppSettings resolves its
 * two locale strings through LocaleUtilities from the configured settings, the session info
 * provider and the browser's locale. Until a setter has run, its getter returns null.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.loom.rest.api.locale.LocaleUtilities;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;

import java.util.Locale;
import java.util.Map;

public class AppConfigurationResponse {
    /**
     * Feature flag names mapped to on/off values; the map is kept by reference and is not copied.
     */
    private Map<String, Boolean> featureFlags;
    private AppSettings appSettings;
    private VersionInfo versionInfo;
    private SessionInfoResponse sessionInfoResponse;

    public Map<String, Boolean> getFeatureFlags() { return  featureFlags; }

    public AppSettings getAppSettings() { return appSettings; }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public SessionInfoResponse getSessionInfoResponse() { return sessionInfoResponse; }

    public void setFeatureFlags(Map<String, Boolean> featureFlags) {
        this.featureFlags = featureFlags;
    }

    /**
     * The first parameter is the configuration's own AppSettings type, which shares its simple
     * name with the inner class below, hence the qualified name. Each call replaces the previous
     * settings with a freshly built snapshot.
     */
    public void setAppSettings(MaestroAppConfigurationProperties.AppSettings appSettings, SessionInfoProvider sessionInfoProvider, boolean telemetryEnabled, Long maxConcurrentSessionPerUser, String federationStrategySupportedDbClasses, Locale browserRequestLocale) {
        this.appSettings = new AppSettings(appSettings, sessionInfoProvider, telemetryEnabled, maxConcurrentSessionPerUser, federationStrategySupportedDbClasses, browserRequestLocale);
    }

    public void setVersionInfo(String appVersion, String buildVersion) {
        this.versionInfo = new VersionInfo(appVersion, buildVersion);
    }

    public void setSessionInfoResponse(SessionInfoResponse sessionInfoResponse) { this.sessionInfoResponse = sessionInfoResponse; }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing response; here
     * it is created only through setAppSettings. Values are copied once at construction, so later
     * changes to the configuration object do not show up here.
     */
    public class AppSettings {
        private String datasourcesFolderPath;
        private String textLocale;
        private String formattersLocale;
        private boolean recommendationsDisabled;
        private boolean telemetryEnabled;
        private long samplingMaxRowLimit;
        private boolean fileRecoveryEnabled;
        /**
         * Boxed Long, so it may be null when no limit is passed in, unlike samplingMaxRowLimit,
         * which is a primitive long.
         */
        private Long maxConcurrentSessionPerUser;
        private String federationStrategySupportedDbClasses;

        public AppSettings(MaestroAppConfigurationProperties.AppSettings configAppSettings, SessionInfoProvider sessionInfoProvider, boolean telemetryEnabled, Long maxConcurrentSessionPerUser, String federationStrategySupportedDbClasses, Locale browserRequestLocale) {
            this.datasourcesFolderPath = configAppSettings.getDatasourcesFolderPath();
            // Resolved by a separate call from the formatter locale below, though both use the
            // same three inputs.
            this.textLocale = LocaleUtilities.getCorrectTextLocale(configAppSettings, sessionInfoProvider, browserRequestLocale);
            this.formattersLocale = LocaleUtilities.getCorrectFormattersLocale(configAppSettings, sessionInfoProvider, browserRequestLocale);
            this.recommendationsDisabled = configAppSettings.isRecommendationsDisabled();
            this.telemetryEnabled = telemetryEnabled;
            this.samplingMaxRowLimit = configAppSettings.getSamplingMaxRowLimit();
            // Exposed under a different name than its source: file recovery takes the configured
            // autosave value.
            this.fileRecoveryEnabled = configAppSettings.getAutosave();
            this.maxConcurrentSessionPerUser = maxConcurrentSessionPerUser;
            this.federationStrategySupportedDbClasses = federationStrategySupportedDbClasses;
        }

        public String getTextLocale() {
            return textLocale;
        }

        public String getDatasourcesFolderPath() {
            return datasourcesFolderPath;
        }

        public String getFormattersLocale() { return formattersLocale; }

        public boolean isTelemetryEnabled() {return telemetryEnabled; }

        public boolean isRecommendationsDisabled() {return recommendationsDisabled; }

        public long getSamplingMaxRowLimit() {
            return samplingMaxRowLimit;
        }

        public boolean getFileRecoveryEnabled() {
            return fileRecoveryEnabled;
        }

        public Long getMaxConcurrentSessionPerUser() { return maxConcurrentSessionPerUser; }

        public String getFederationStrategySupportedDbClasses() {
            return federationStrategySupportedDbClasses;
        }
    }

    /**
     * Fixed after construction: both strings have getters but no setters.
     */
    public class VersionInfo {
        private String externalVersion;
        private String buildVersion;

        public VersionInfo(String buildVersion, String externalVersion) {
            this.externalVersion = externalVersion;
            this.buildVersion = buildVersion;
        }

        public String getExternalVersion() {
            return externalVersion;
        }

        public String getBuildVersion() {
            return buildVersion;
        }
    }
}
