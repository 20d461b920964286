/*
 * Adds extra property sources to the Spring environment before the context is refreshed. Each
 * source is appended with addLast, so it ranks below every source already in the environment, and
 * an earlier-added source here wins over a later one for the same key. Properties files go through
 * addPropertySourcesTo, which stops startup only for required sources. The feature-flag YAML comes
 * from a custom path, a desktop file, or a default file, and its keys are re-prefixed with
 * "maestro."; if it cannot be read, startup always fails.
 */
package com.vallalor.loom.rest.spring;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.boot.origin.OriginTrackedValue;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePropertySource;

public class PropertySourceInitializer
    implements ApplicationContextInitializer<ConfigurableApplicationContext> {
  private static final Logger logger = LoggerFactory.getLogger(PropertySourceInitializer.class);

  /**
   * Order matters: the server or web properties are added first, so they take precedence over the
   * later default and version files. Feature-flag selection runs after them and can see
   * maestro.desktop.app.enabled if it is set there.
   */
  @Override
  public void initialize(ConfigurableApplicationContext appContext) {
    addMaestroServerConfiguration(appContext);
    addMaestroFeatureFlagsPropertySource(appContext);
    addPropertySourcesTo(appContext, MaestroPropertySource.SdkProperties);
    addPropertySourcesTo(appContext, MaestroPropertySource.DefaultProperties);
    addPropertySourcesTo(appContext, MaestroPropertySource.VersionProperties);
    addPropertySourcesTo(appContext, MaestroPropertySource.CLIBuildVersionProperties);
  }

  /**
   * ResourcePropertySource reads properties format, so a missing or unreadable file surfaces as an
   * exception here. A required source turns the failure into a RuntimeException that aborts
   * startup, while an optional one is logged and skipped.
   */
  private static void addPropertySourcesTo(
      ConfigurableApplicationContext appContext, MaestroPropertySource source) {
    var propertySources = appContext.getEnvironment().getPropertySources();

    try {
      PropertySource<?> propertySource =
          new ResourcePropertySource(appContext.getResource(source.path));
      propertySources.addLast(propertySource);
      logger.info("Added property source {}", source.path);
    } catch (Exception e) {
      if (source.isRequired) {
        logger.error("Failed to add property source {}", source.path);
        throw new RuntimeException(e);
      }
      // Only the message is logged, without a stack trace, before the reason from the enum
      // explains the skip.
      logger.error(e.getMessage());
      logger.info("Property source {} not added. {}", source.path, source.notLoadedReason);
    }
  }

  /**
   * An empty custom path counts as unset. A non-empty one is used exclusively, and the desktop and
   * default files are not consulted.
   */
  private static void addMaestroFeatureFlagsPropertySource(ConfigurableApplicationContext appContext) {
    String defaultSettingsPathConfig = "maestro.default_settings.location";
    String customPath = appContext.getEnvironment().getProperty(defaultSettingsPathConfig);
    if (customPath != null && !customPath.isEmpty()) {
      logger.info("Attempting to load feature flags from given {} config: {}", defaultSettingsPathConfig, customPath);
      addMaestroFeatureFlagsPropertySourceFromCustomPath(appContext, customPath);
    } else {
      // parseBoolean gives true only for "true" in any letter case, and false for null or any
      // other text, so an absent setting selects the default FeatureFlags file.
      if (Boolean.TRUE.equals(
          Boolean.parseBoolean(appContext.getEnvironment().getProperty("maestro.desktop.app.enabled")))) {
        addMaestroFeatureFlagsPropertySourceFromMaestroPropertySource(appContext,
            MaestroPropertySource.DesktopFeatureFlags);
      } else {
        addMaestroFeatureFlagsPropertySourceFromMaestroPropertySource(appContext,
            MaestroPropertySource.FeatureFlags);
      }
    }
  }

  /**
   * Unlike the optional properties files, a custom path that fails to load always throws, stopping
   * startup.
   */
  private static void addMaestroFeatureFlagsPropertySourceFromCustomPath(
      ConfigurableApplicationContext appContext, String customPath) {
    Resource resource = appContext.getResource(customPath);
    PropertySource<?> featureFlagsMps = getPropertySourceFromFeatureFlagsResource(resource);
    if (featureFlagsMps != null) {
      logger.info("Added property source from custom path {}", customPath);
      appContext
          .getEnvironment()
          .getPropertySources()
          .addLast(featureFlagsMps);
    } else {
      throw new RuntimeException("Cannot read feature flags from default settings file: " + customPath
        + ". Check that the file exists and that it is formatted correctly.");
    }
  }

  /**
   * Fails startup with a message that points to the custom-path property as the alternative.
   */
  private static void addMaestroFeatureFlagsPropertySourceFromMaestroPropertySource(
      ConfigurableApplicationContext appContext, MaestroPropertySource source) {
    Resource resource = appContext.getResource(source.path);
    PropertySource<?> featureFlagsMps = getPropertySourceFromFeatureFlagsResource(resource);
    if (featureFlagsMps != null) {
      appContext
          .getEnvironment()
          .getPropertySources()
          .addLast(featureFlagsMps);

      logger.info("Added property source {}", source.path);
    } else {
      throw new RuntimeException("Cannot read feature flags from property source: " + source.path
        + ". Either the file must exist at that path, or you must pass in a custom path using "
        + "maestro.default_settings.location");
    }
  }

  /**
   * Returns null rather than throwing on any load failure, so each caller decides to raise its own
   * error.
   */
  private static PropertySource<?> getPropertySourceFromFeatureFlagsResource(Resource resource) {
    YamlPropertySourceLoader sourceLoader = new YamlPropertySourceLoader();
    PropertySource<?> maestroFeatureFlagProperties;
    try {
      // Only the first YAML document is used, so content after a '---' separator is ignored. An
      // empty file yields an empty list, get(0) throws, and the method returns null.
      maestroFeatureFlagProperties =
          sourceLoader.load("tempMaestroFeatureFlags", resource).get(0);
    } catch (Exception e) {
      logger.error("Failed to add property source: {}", e.getMessage());
      return null;
    }
    if (maestroFeatureFlagProperties == null) {
      logger.error(
          "Failed to add property source from file {}", resource.getFilename());
      return null;
    }

    // Settings are re-added to the map with key as "maestro.feature_flag_name_here",
    // unwrapping each value of type OriginTrackedValue.
    @SuppressWarnings("unchecked")
    Map<String, Object> mapBefore =
        (Map<String, Object>) maestroFeatureFlagProperties.getSource();
    // For example, YAML "foo: true" becomes key "maestro.foo" with Boolean true, and nested "a:
    // {b: 1}", flattened by the loader to "a.b", becomes "maestro.a.b" with 1. The loader wraps
    // each value in OriginTrackedValue, so the cast unwraps the raw value.
    Map<String, Object> mapAfter = new HashMap<>();
    for (Map.Entry<String, Object> entry : mapBefore.entrySet()) {
      mapAfter.put("maestro." + entry.getKey(), ((OriginTrackedValue) entry.getValue()).getValue());
    }
    // Both the custom path and the bundled files produce this same source name; only one of them
    // is added per startup.
    MapPropertySource mpsAfter =
        new MapPropertySource("maestroFeatureFlags", mapAfter);
    return mpsAfter;
  }

  private static void addMaestroServerConfiguration(ConfigurableApplicationContext appContext) {
    // A null default means an absent process_type is logged as null.
    String processType = appContext.getEnvironment().getProperty("process_type", (String) null);
    logger.info("Using provided process_type: {}", processType);
    // The match is exact and case-sensitive: only "floweditor" selects WebProperties, while null
    // or any other value selects ServerProperties.
    MaestroPropertySource serverPropertiesSource =
        "floweditor".equals(processType)
            ? MaestroPropertySource.WebProperties
            : MaestroPropertySource.ServerProperties;
    addPropertySourcesTo(appContext, serverPropertiesSource);
  }
}
