/*
 * Serves the client's app configuration at GET /api/configuration and lets a PUT change the
 * formatters locale in the app settings. The GET builds one AppConfigurationResponse from several
 * sources: the app settings, whether the Loom telemetry emitter is enabled, the session limit and
 * federation DB classes from properties, the build and external versions, the session info and the
 * feature flags. Every locale-dependent part uses the locale of the incoming request. The PUT
 * writes into the settings object returned by getAppSettings, which is also where the GET reads
 * its settings.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.rest.api.configuration.AppConfigurationResponse;
import com.vallalor.loom.rest.api.configuration.IFeatureFlagsProvider;
import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.loom.rest.spring.AppLifecycle;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;
import com.vallalor.loom.rest.spring.TelemetryConfig;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "configuration", description = "App Configuration API")
@RequestMapping("/api/configuration")
@RestController
@Conditional(EnableRestApiCondition.class)
public class AppConfigurationResource {

  @Autowired private MaestroAppConfigurationProperties appConfigurationProperties;
  @Autowired private AppLifecycle appLifecycle;
  @Autowired private IFeatureFlagsProvider featureFlagsProvider;
  @Autowired private SessionInfoProvider sessionInfoProvider;
  @Autowired private TelemetryConfig loomTelemetryConfig;

  /**
   * Falls back to 4 when the property is not set.
   */
  @Value("${maestro.sessionmanagement.maxConcurrentSessionPerUser:4}")
  private Long maxConcurrentSessionPerUser;

  /**
   * Falls back to an empty string when the property is not set, and is passed on unparsed.
   */
  @Value("${maestro.federationStrategy.supportedDbClasses:}")
  private String federationStrategySupportedDbClasses;

  @Operation(summary = "getConfiguration", operationId = "getConfiguration")
  @RequestMapping(method = RequestMethod.GET)
  @Instrumented("getConfiguration")
  public AppConfigurationResponse getConfiguration(HttpServletRequest httpRequest) {

    AppConfigurationResponse response = new AppConfigurationResponse();
    // Session info is fetched once per request and reused both for the response and to pick the
    // feature flags below.
    SessionInfoResponse sessionInfoResponse = sessionInfoProvider.getSessionInfoResponse(httpRequest.getLocale());

    // The provider itself is passed along with the settings, so setAppSettings can query it
    // further using the request locale given last.
    response.setAppSettings(
        appConfigurationProperties.getAppSettings(),
        sessionInfoProvider,
        LoomEmitter.getInstance().getEnabled(),
        maxConcurrentSessionPerUser,
        federationStrategySupportedDbClasses,
        httpRequest.getLocale());

    response.setVersionInfo(
        loomTelemetryConfig.getAppBuildVersion(), loomTelemetryConfig.getAppExternalVersion());
    response.setSessionInfoResponse(sessionInfoResponse);
    // Feature flags are chosen from the result of the session info fetched above, so they follow
    // the current session.
    response.setFeatureFlags(featureFlagsProvider.getFeatureFlags(sessionInfoResponse.getResult()));
    return response;
  }

  @Operation(summary = "formattersLocale", operationId = "updateFormattersLocale")
  @RequestMapping(value = "/appSettings/formattersLocale/{formattersLocale}", method = RequestMethod.PUT)
  public void updateFormattersLocaleSetting(@PathVariable("formattersLocale") String formattersLocale) {
    // The path value is stored as given, with no check in this method.
    appConfigurationProperties.getAppSettings().setFormattersLocale(formattersLocale);
  }

}
