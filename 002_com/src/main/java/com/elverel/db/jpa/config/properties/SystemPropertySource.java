package com.elverel.db.jpa.config.properties;

import com.google.common.annotations.VisibleForTesting;

import java.util.Properties;

/**
 * This class implements a simple approach to conditionally setting system properties.
 * Using this class will allow properties in {@link ISystemPropertySource#getSystemPropertiesToSet()} to be set.
 * By default, only non-conflicting entries in the list of properties are set.
 */
public class SystemPropertySource implements ISystemPropertySource {
  private final Properties m_globalProperties = new Properties();
  private boolean m_overrideExisting;

  /**
   * Create a new {@link SystemPropertySource} with a set of candidate {@link Properties} for
   * system properties.
   *
   * @param overrideExisting - whether entries in {@link System#getProperties()} for keys that already exist should be overwritten.
   */
  public SystemPropertySource(Properties systemPropertiesCandidate, boolean overrideExisting) {
    m_overrideExisting = overrideExisting;
    setCandidateSystemProperties(systemPropertiesCandidate);
  }

  public SystemPropertySource(boolean overrideExisting) {
    m_overrideExisting = overrideExisting;
  }

  public void setOverrideExisting(final boolean overrideExisting) {
    m_overrideExisting = overrideExisting;
  }

  public boolean isOverrideExisting() {
    return m_overrideExisting;
  }

  /**
   * This replaces every earlier candidate, including ones added with addCandidateSystemProperty.
   */
  public void setCandidateSystemProperties(Properties properties) {
    m_globalProperties.clear();
    m_globalProperties.putAll(properties);
  }

  /**
   * A repeated key replaces the earlier value.
   */
  public void addCandidateSystemProperty(String key, String value) {
    m_globalProperties.setProperty(key, value);
  }

  /**
   * The current properties are passed in, so a test can check the filtering without reading live
   * System properties.
   */
  @VisibleForTesting
  public Properties getSystemPropertiesToSet(final Properties currentSystemProperties) {
    Properties returnProperties = new Properties();
    m_globalProperties.forEach((propertyKey, propertyValue) -> {
      // Without override, a key already present is skipped. A repeated call after the result has
      // been applied therefore returns nothing.
      if (m_overrideExisting || !currentSystemProperties.containsKey(propertyKey)) {
        returnProperties.put(propertyKey, propertyValue);
      }
    });

    return returnProperties;
  }

  @Override
  public Properties getSystemPropertiesToSet() {
    // The filter is evaluated on each call against System properties at that moment, not at
    // construction.
    return getSystemPropertiesToSet(System.getProperties());
  }
}
