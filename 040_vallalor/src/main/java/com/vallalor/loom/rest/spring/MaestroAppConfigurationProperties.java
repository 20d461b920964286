/*
 * Binds configuration under the "maestro" prefix into a map of boolean feature flags and a nested
 * settings object. Both fields are final and have no setters, so the binder fills the existing map
 * and settings instance in place through the getters. The nested object's fields are set through
 * its setters. Any setting that is not configured keeps its Java default: null for strings, false
 * for booleans, 0 for the row limit.
 */
package com.vallalor.loom.rest.spring;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "maestro")
public class MaestroAppConfigurationProperties {
  /**
   * The getter returns this mutable map itself, so the binder and any caller add entries to the
   * same instance.
   */
  private final Map<String, Boolean> featureFlags = new HashMap<>();
  /**
   * Created eagerly so that binding into it never meets a null, and nested keys under the prefix
   * are written through its setters.
   */
  private final AppSettings appSettings = new AppSettings();

  public Map<String, Boolean> getFeatureFlags() {
    return featureFlags;
  }

  public AppSettings getAppSettings() {
    return appSettings;
  }

  /**
   * Holds the settings bound under the app-settings group of the prefix; Spring's relaxed binding
   * accepts appSettings and app-settings alike.
   */
  public static class AppSettings {
    private String datasourcesFolderPath;
    private String textLocale;
    private String formattersLocale;
    private boolean recommendationsDisabled;
    /**
     * Remains 0 unless configured, since it is a primitive with no initializer.
     */
    private long samplingMaxRowLimit;
    private boolean autosave;
    private String persistentSettingsFilePath;

    /**
     * Only the outer class creates an instance, so there is exactly one per properties object, and
     * binding changes it through the setters.
     */
    private AppSettings() {}

    public String getTextLocale() {
      return textLocale;
    }

    public void setTextLocale(String textLocale) {
      this.textLocale = textLocale;
    }

    public String getDatasourcesFolderPath() {
      return datasourcesFolderPath;
    }

    public void setDatasourcesFolderPath(String datasourcesFolderPath) {
      this.datasourcesFolderPath = datasourcesFolderPath;
    }

    public String getFormattersLocale() {
      return formattersLocale;
    }

    public void setFormattersLocale(String formattersLocale) {
      this.formattersLocale = formattersLocale;
    }

    public boolean isRecommendationsDisabled() {
      return recommendationsDisabled;
    }

    public void setRecommendationsDisabled(boolean recommendationsDisabled) {
      this.recommendationsDisabled = recommendationsDisabled;
    }

    public long getSamplingMaxRowLimit() {
      return samplingMaxRowLimit;
    }

    public void setSamplingMaxRowLimit(long samplingMaxRowLimit) {
      this.samplingMaxRowLimit = samplingMaxRowLimit;
    }

    public void setAutosave(boolean autosave) {
      this.autosave = autosave;
    }

    public boolean getAutosave() {
      return autosave;
    }

    public String getPersistentSettingsFilePath() {
      return persistentSettingsFilePath;
    }

    public void setPersistentSettingsFilePath(String persistentSettingsFilePath) {
      this.persistentSettingsFilePath = persistentSettingsFilePath;
    }
  }
}
