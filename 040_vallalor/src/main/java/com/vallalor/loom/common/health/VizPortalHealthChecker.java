package com.vallalor.loom.common.health;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.loom.vizportal.restApi.v33.ServerInfo;
import com.vallalor.loom.vizportal.restApi.v33.VizportalRestApiClientV33;
import com.vallalor.standard.discovery.ServiceDiscoveryClient;

import java.net.URI;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Health checker for VizPortal. Checks the health of VizPortal by calling the server info API. */
public final class VizPortalHealthChecker {
  private static final String VIZPORTAL_SERVICE_NAME = "vizportal";
  private static final String HYPERFORCE_PORT_NAME = "http";
  private static final Logger logger = LoggerFactory.getLogger(VizPortalHealthChecker.class);
  private static final VizportalRestApiClientV33 REST_API_CLIENT = new VizportalRestApiClientV33();
  /**
   * When non-null, used instead of {@link System#getenv} so tests can assert host/port resolution
   * without mutating the real process environment.
   */
  @VisibleForTesting static Function<String, String> vizportalGetenvForTests = null;

  private VizPortalHealthChecker() {}

  /**
   * Gets the VizPortal internal URL. In a Hyperforce environment it uses service discovery only.
   * Otherwise it tries the gateway adapter first, then falls back to the configured host.
   *
   * @param gatewayAdapter the gateway adapter containing the URL
   * @param onlineVizportalServiceName the configured VizPortal service host/hostname from
   *     configuration (empty or null if not set), used when no gateway URL is available.
   * @param isHyperforce boolean flag for maestro.isHyperforceEnvironment set in the configuration.
   *     Will run service discovery directly to find VizPortal.
   * @return Optional containing the VizPortal URL, or empty if not found
   */
  public static Optional<String> getVizPortalUrl(
      final GatewayAdapter gatewayAdapter,
      final String onlineVizportalServiceName,
      final boolean isHyperforce) {
    // In Hyperforce, service discovery is the only source; an empty result is returned as is,
    // without trying the gateway or the configured host.
    if (isHyperforce) {
      final Optional<String> discoveryUrl = getServiceDiscoveryVizPortalUrl();
      discoveryUrl.ifPresent(u -> logger.debug("Using service discovery for VizPortal URL: {}", u));
      return discoveryUrl;
    }

    // Outside Hyperforce the gateway wins; the configured host is only a fallback.
    final Optional<String> gatewayUrl = resolveFromGateway(gatewayAdapter);
    if (gatewayUrl.isPresent()) {
      return gatewayUrl;
    }

    return resolveConfiguredHostOnly(onlineVizportalServiceName);
  }

  private static Optional<String> resolveConfiguredHostOnly(
      final String onlineVizportalServiceName) {
    // Null and empty both mean not configured, so no URL is produced.
    final String configuredHost = onlineVizportalServiceName != null ? onlineVizportalServiceName : "";
    if (configuredHost.isEmpty()) {
      return Optional.empty();
    }

    final String configuredUrl = normalizeConfiguredHost(configuredHost, envVizportalPort());
    logger.debug("Using configured vizportal.http_api.host: {}", configuredUrl);
    return Optional.of(configuredUrl);
  }

  private static String envVizportalPort() {
    Function<String, String> getenv =
        vizportalGetenvForTests != null ? vizportalGetenvForTests : System::getenv;
    // VIZPORTAL_SERVICE_PORT_HTTP wins when non-empty, then VIZPORTAL_SERVICE_PORT; an empty
    // result means no port is appended.
    final String httpPort = getenv.apply("VIZPORTAL_SERVICE_PORT_HTTP");
    if (httpPort != null && !httpPort.isEmpty()) {
      return httpPort;
    }
    final String port = getenv.apply("VIZPORTAL_SERVICE_PORT");
    return port != null ? port : "";
  }

  private static Optional<String> resolveFromGateway(final GatewayAdapter gatewayAdapter) {
    if (gatewayAdapter == null) {
      return Optional.empty();
    }
    try {
      // Any failure, including a null gateway from findAnyGateway, lands in the catch and yields
      // empty, so the configured host is tried next.
      return Optional.ofNullable(gatewayAdapter.findAnyGateway().toString());
    } catch (final Exception e) {
      logger.debug("Could not get VizPortal URL from GatewayAdapter: {}", e.getMessage());
      return Optional.empty();
    }
  }

  private static Optional<String> getServiceDiscoveryVizPortalUrl() {
    try {
      final URI uriWithOnlyHostAndPort =
          ServiceDiscoveryClient.uriForServiceWithNamedPort(
              VIZPORTAL_SERVICE_NAME, HYPERFORCE_PORT_NAME);
      // A missing or empty host counts as not found. The port is used as given.
      if (uriWithOnlyHostAndPort == null
          || uriWithOnlyHostAndPort.getHost() == null
          || uriWithOnlyHostAndPort.getHost().isEmpty()) {
        return Optional.empty();
      }
      /* Construct an http URL with the host and port of the VizPortal service, and no path. */
      final URI uri =
          new URI(
              "http", null, uriWithOnlyHostAndPort.getHost(), uriWithOnlyHostAndPort.getPort(), null, null, null);
      return Optional.of(uri.toString());
    } catch (final Exception e) {
      logger.debug("Could not get VizPortal URL from ServiceDiscoveryClient: {}", e.getMessage());
      return Optional.empty();
    }
  }

  /**
   * Turns a configured host into a URL: keeps an explicit http/https scheme, otherwise prefixes
   * "http://" and appends the fallback port when the host has no port of its own.
   */
  private static String normalizeConfiguredHost(final String host, final String fallbackPort) {
    final String trimmedHost = host.trim();
    if (trimmedHost.startsWith("http://") || trimmedHost.startsWith("https://")) {
      return trimmedHost;
    }
    if (trimmedHost.contains(":")) {
      return "http://" + trimmedHost;
    }
    /* Add port if host is configured and port is not set with configuration. */
    final String trimmedPort = fallbackPort != null ? fallbackPort.trim() : "";
    if (!trimmedPort.isEmpty()) {
      return "http://" + trimmedHost + ":" + trimmedPort;
    }
    return "http://" + trimmedHost;
  }

  /**
   * Runs the VizPortal health check.
   *
   * @param gatewayAdapter the gateway adapter containing the URL
   * @param onlineVizportalServiceName service host/hostname configuration value (empty or null if not
   *     set)
   * @param isHyperforce boolean flag for maestro.isHyperforceEnvironment set in configuration.
   * @return true if VizPortal is healthy (serverInfo and its REST API version are not null), false
   *     otherwise
   * @throws Exception if the health check fails
   */
  public static boolean runCheck(
      final GatewayAdapter gatewayAdapter,
      final String onlineVizportalServiceName,
      final boolean isHyperforce)
      throws Exception {
    final Optional<String> vizportalInternalUrl =
        getVizPortalUrl(gatewayAdapter, onlineVizportalServiceName, isHyperforce);
    // A missing URL returns false rather than throwing, so it is logged as an ordinary DOWN
    // status, not as a check error.
    if (vizportalInternalUrl.isEmpty()) {
      logger.debug("VizPortal URL not available - skipping health check");
      return false;
    }
    final String internalUrl = vizportalInternalUrl.get();
    logger.info(
        "Checking VizPortal health at: {} (serverInfo request uses empty workgroup session / auth token)",
        internalUrl);

    // An empty string is passed as the session/auth token. Any ServerInfo carrying a REST API
    // version counts as up; exceptions from the client propagate and the base class marks
    // VizPortal DOWN.
    final ServerInfo serverInfo = REST_API_CLIENT.getServerInfo(internalUrl, "");
    final boolean serverUp = serverInfo != null && serverInfo.getRestApiVersion() != null;

    logger.debug(
        "VizPortal health check completed with result: {} (serverInfo: {}, restApiVersion: {})",
        serverUp,
        serverInfo != null ? "not null" : "null",
        serverInfo != null && serverInfo.getRestApiVersion() != null
            ? serverInfo.getRestApiVersion()
            : "null");
    return serverUp;
  }
}
