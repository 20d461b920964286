package com.vallalor.loom.einsteingpt.client.api;

import com.vallalor.loom.einsteingpt.client.ApiClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;

import java.net.URL;
import java.net.http.HttpRequest;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Einstein client that authenticates each request with an API key header instead of mutual TLS.
 */
public class LocalEinsteinApiClient implements IEinsteinApiClient {
  private static final Logger logger = org.slf4j.LoggerFactory.getLogger(LocalEinsteinApiClient.class);

  private final ApiClient einsteinApi = new ApiClient();
  private final EinsteinProperties einsteinProperties;
  private final String apiKey;

  @Autowired
  public LocalEinsteinApiClient(EinsteinProperties einsteinProperties, String apiKey) {

    // Scheme, host and port are taken from the URL (no port keeps the scheme's default). A
    // malformed URL is logged and the default address kept.
    String endpointUrl = einsteinProperties.getEinstein().getUrl();
    try {
      URL url = new URL(endpointUrl);
      String host = url.getHost();
      einsteinApi.setScheme(url.getProtocol());
      einsteinApi.setHost(host);
      einsteinApi.setPort(url.getPort());
    } catch (Exception e) {
      logger.error(
          String.format(
              "Failed to parse hostname from %s. Defaulting to %s.",
              endpointUrl, einsteinApi.getBaseUri()),
          e);
    }

    this.einsteinProperties = einsteinProperties;
    this.apiKey = apiKey;
  }

  @Override
  public DefaultApi getDefaultApi(EinsteinFeatureId einsteinFeatureId) {

    // Unlike the mutual-TLS client, this client sends neither a site id nor a hawking tenant
    // header.
    Consumer<HttpRequest.Builder> requestInterceptor =
        (requestBuilder) -> {
          // RequestId is bound to the MDC and is used whilst logging. Logging
          // EinsteinGPT request required rich context to be added in case we need debugging
          requestBuilder.header("x-client-trace-id", MDC.get("requestId"));
          // The key is sent on every request, even when the configured value is empty.
          requestBuilder.header("Authorization", String.format("API_KEY %s", apiKey));
          requestBuilder.header(
              "x-sfdc-core-tenant-id", einsteinProperties.getEinstein().getCoreTenantId());
          requestBuilder.header("x-client-feature-id", einsteinFeatureId.toString());
          requestBuilder.header("x-sfdc-app-context", "EinsteinGPT");
        };
    // Each DefaultApi gets its own client, so concurrent calls keep their own headers.
    return new DefaultApi(einsteinApi.withRequestInterceptor(requestInterceptor));
  }
}
