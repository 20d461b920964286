/*
 * Collects Hibernate settings for the second-level cache through JCache with the Ehcache provider,
 * read from an ehcache-hibernate.xml resource. Only the on/off switch comes from the caller or the
 * app config; the other values are fixed defaults that the setters can replace after construction.
 * Each setter stores one value under a fixed Hibernate key.
 */
package com.elverel.db.jpa.config.properties;

import com.vallalor.core.config.IAppConfig;

/**
 * This class implements IPropertySource and provides the required boilerplate to export a set of Properties
 * that contain necessary settings for Hibernate so that it is able to use the Hibernate second-level
 * cache.
 */
public class HibernateCachePropertySource extends PropertySource {
  public static final String DEFAULT_FACTORY_NAME = "jcache";
  public static final String CACHE_PROVIDER = "org.ehcache.jsr107.EhcacheCachingProvider";
  public static final String DEFAULT_CONFIG_RESOURCE_NAME = "ehcache-hibernate.xml";
  public static final String DEFAULT_MISSING_CACHE_STRATEGY = "create";

  public HibernateCachePropertySource(IAppConfig appConfig) {
    // Reads the flag from the app config key hibernate_sql.second_level_cache_enabled.
    this(appConfig.getBool("hibernate_sql.second_level_cache_enabled"));
  }

  public HibernateCachePropertySource(boolean hibernateSecondLevelCacheEnabled) {
    setSecondLevelCacheEnabled(hibernateSecondLevelCacheEnabled);
    setCacheRegionFactoryClass(DEFAULT_FACTORY_NAME);
    setCacheProvider(CACHE_PROVIDER);
    setConfigurationResourceName(DEFAULT_CONFIG_RESOURCE_NAME);
    setMissingCacheStrategy(DEFAULT_MISSING_CACHE_STRATEGY);
  }

  public void setSecondLevelCacheEnabled(boolean enable) {
    // The query cache switch always follows the second-level cache switch, so a single call turns
    // both on or both off.
    put("hibernate.cache.use_second_level_cache", enable);
    put("hibernate.cache.use_query_cache", enable);
  }

  public void setCacheRegionFactoryClass(String factoryClass) {
    put("hibernate.cache.region.factory_class", factoryClass);
  }

  public void setCacheProvider(String provider) {
    put("hibernate.javax.cache.provider", provider);
  }

  public void setConfigurationResourceName(String resourceName) {
    put("hibernate.javax.cache.uri", resourceName);
  }

  /**
   * With the default "create", a region that is missing from the config file is created instead of
   * causing an error.
   */
  public void setMissingCacheStrategy(String strategy) {
    put("hibernate.javax.cache.missing_cache_strategy", strategy);
  }
}
