package com.elverel.db.jpa.config.properties;

import com.vallalor.core.config.IAppConfig;

import java.util.Arrays;
import java.util.List;

/**
 * This class exists to support configurable hibernate cache settings via the app config, supporting
 * these ehcache related keys:
 * <p>
 * hibernate_sql.ehcache.default.maxEntriesLocalHeap
 * hibernate_sql.ehcache.default.timeToIdleSeconds
 * hibernate_sql.ehcache.default.timeToLiveSeconds
 */
public final class HibernateCacheSystemPropertySource
    extends SystemPropertySource {
  /**
   * List of the ehcache related properties read from the app config.
   */
  private static final List<String> S_DEFAULT_HIBERNATE_CACHE_SYSTEM_PROPERTY_NAMES = Arrays.asList
      (
          // Hibernate properties
          "hibernate_sql.ehcache.default.maxEntriesLocalHeap",

          "hibernate_sql.ehcache.default.timeToIdleSeconds",

          "hibernate_sql.ehcache.default.timeToLiveSeconds"
      );

  /**
   * This starts with no candidate properties. They have to be added afterwards.
   */
  public HibernateCacheSystemPropertySource(boolean overrideExisting) {
    super(overrideExisting);
  }

  /**
   * The app config keys are used unchanged as system property names. Passing false means values
   * already present in System properties are kept.
   */
  public HibernateCacheSystemPropertySource(IAppConfig appConfig) {
    super(false);
    S_DEFAULT_HIBERNATE_CACHE_SYSTEM_PROPERTY_NAMES.stream()
        .forEach(propertyName -> {
          final String value = appConfig.getString(propertyName);
          addCandidateSystemProperty(propertyName, value);
        });
  }
}
