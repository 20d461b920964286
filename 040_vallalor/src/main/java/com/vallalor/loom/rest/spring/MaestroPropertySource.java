/*
 * Lists each settings file with its classpath location, whether it must exist, and the text to log
 * when an optional one is absent. Every required entry carries a null reason.
 */
package com.vallalor.loom.rest.spring;

/**
 * The settings files that PropertySourceInitializer adds to the environment. Paths are Spring
 * resource locations; the files ship in the program's classpath under {@code maestro/}.
 */
public enum MaestroPropertySource {
  /** Settings of the server roles (flow orchestration); used unless process_type is floweditor. */
  ServerProperties("classpath:maestro/server.properties", true, null),
  /** Settings of the flow-editor role; used when process_type is floweditor. */
  WebProperties("classpath:maestro/web.properties", true, null),
  /** Feature flags (YAML); each key is read as maestro.&lt;key&gt;. */
  FeatureFlags("classpath:maestro/FeatureFlags.yml", true, null),
  /** Feature flags of the desktop app; used when maestro.desktop.app.enabled is true. */
  DesktopFeatureFlags("classpath:maestro/DesktopFeatureFlags.yml", true, null),
  /**
   * Optional: a build without this file still loads the others, and notLoadedReason gives the text
   * for the log.
   */
  SdkProperties(
      "classpath:maestro/sdk.properties", false, "Only an SDK build ships SDK settings."),
  /** Defaults shared by every role; every other source ranks above them. */
  DefaultProperties("classpath:maestro/default.properties", true, null),
  /**
   * Optional, like SdkProperties. The reason string is what the log shows when the file is
   * missing.
   */
  VersionProperties(
      "classpath:maestro/version.properties", false, "Only a release build writes version settings."),
  /**
   * Optional. Its reason names the command-line build as the one that ships the file.
   */
  CLIBuildVersionProperties(
      "classpath:maestro/cli-build-version.properties",
      false,
      "Only the command-line build ships its build version.");

  /**
   * A Spring resource location with the classpath: prefix, so it resolves against the classpath
   * and not the working directory.
   */
  public final String path;
  /**
   * For every constant here, a true value pairs with a null notLoadedReason and a false value
   * pairs with a message.
   */
  public final boolean isRequired;
  /** Logged when an optional file is missing. */
  public final String notLoadedReason;

  /**
   * The constructor is private to the enum, so these eight entries are the only instances.
   */
  MaestroPropertySource(String path, boolean isRequired, String notLoadedReason) {
    this.path = path;
    this.isRequired = isRequired;
    this.notLoadedReason = notLoadedReason;
  }
}
