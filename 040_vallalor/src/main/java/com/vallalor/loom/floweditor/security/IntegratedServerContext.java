/*
 * Derives the two base URLs of the server for an integrated deployment. The external URL is built
 * once at construction from the public hostname and port. The internal URL is recomputed on each
 * call. It comes from service discovery in a Hyperforce environment, else from a configured online
 * Vizportal service name, else from any gateway the gateway adapter finds. The constructor logs
 * both URLs and only warns if the internal one cannot be obtained.
 */
package com.vallalor.loom.floweditor.security;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.maestro.vizportal.clientXmlApi.util.ClientXmlApiClient;
import com.vallalor.standard.discovery.ServiceDiscoveryClient;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;

public class IntegratedServerContext implements ServerContext {
  private static final StructuredLogger logger = StructuredLogger.getLogger(IntegratedServerContext.class);
  private static final EventType defaultEventType = EventType.fromString("IntegratedServerContext");

  private final GatewayAdapter gatewayAdapter;
  private final AppConfig appConfig;
  private final String onlineVizportalServiceName;
  private final String publicHostname;
  private final int publicPort;
  private final String externalUrl;

  /**
   * Looked up together with the named port below; the discovered host and port are joined under
   * plain http.
   */
  protected static final String HYPERFORCE_VIZPORTAL_SERVICE_NAME = "vizportal";
  protected static final String HYPERFORCE_VIZPORTAL_PORT_NAME = "http";

  public IntegratedServerContext(
      GatewayAdapter gatewayAdapter,
      ClientXmlApiClient clientXmlApiClient,
      String onlineVizportalServiceName,
      String serverPublicHostname,
      int serverPublicPort,
      AppConfig appConfig) {
    this.gatewayAdapter = gatewayAdapter;
    this.onlineVizportalServiceName = onlineVizportalServiceName;
    this.publicHostname = serverPublicHostname;
    this.publicPort = serverPublicPort;
    this.appConfig = appConfig;

    // initExternalUrl reads publicHostname and publicPort, so it must run after they are assigned.
    this.externalUrl = initExternalUrl();
    logger.info(defaultEventType, "External server URL: " + externalUrl);
    // getInternalUrl can throw from service discovery or the gateway lookup; catching here keeps
    // construction from failing, and later calls try again.
    try {
      logger.info(defaultEventType, "Internal server URL: " + getInternalUrl());
    } catch(Exception e) {
      logger.warn(defaultEventType, "Unable to get internal server URL. " + e.getMessage());
    }
  }

  private String initExternalUrl() {
    // A null or empty hostname throws IllegalArgumentException, which fails construction.
    Preconditions.checkArgument(StringUtils.isNotEmpty(publicHostname), "Server hostname should not be null");

    String protocol = publicPort == 443 ? "https://" : "http://";
    String serverHost = publicHostname.toLowerCase();
    String serverPort = publicPort == 443 || publicPort == 80 ? "" : ":" + publicPort;
    final String url = protocol.concat(serverHost).concat(serverPort);

    return url;
  }

  @Override
  public String getExternalUrl() {
    return externalUrl;
  }

  @Override
  public String getInternalUrl() {
    // Nothing is cached, so every call repeats the lookup and picks up a changed discovery result
    // or gateway.
    if(appConfig.isHyperforceEnvironment()) {
      URI vizportalUri = ServiceDiscoveryClient.uriForServiceWithNamedPort(HYPERFORCE_VIZPORTAL_SERVICE_NAME, HYPERFORCE_VIZPORTAL_PORT_NAME);
      return "http://" + vizportalUri.getHost() + ":" + vizportalUri.getPort();
    } else if(!Strings.isNullOrEmpty(onlineVizportalServiceName)) {
      // Plain http is used unless an encrypted channel is required and not disabled for
      // prepengine; the https form uses https's own port.
      if (!appConfig.isEncryptedChannelRequired() || appConfig.isPrepengineEncryptedChannelDisabled()) {
        return "http://" + onlineVizportalServiceName;
      }
      else {
        return "https://" + onlineVizportalServiceName;
      }
    } else {
      // Reached only outside Hyperforce when no online service name is configured.
      return gatewayAdapter.findAnyGateway().toString();
    }
  }
}
