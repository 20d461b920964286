/*
 * Exposes GET endpoints under /api/predictions/salesforce, tied by its conditional annotation to
 * maestro.prediction.mode expecting v1. Each handler delegates straight to
 * SalesforcePredictionService, passing SalesforceConnectionKey.EMPTY rather than any
 * caller-supplied connection, together with the flow edit session taken from the injected
 * PrepAppContext.
 */
package com.vallalor.loom.common.resources.salesforce.predictions;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.salesforce.prediction.service.SalesforcePredictionService;
import com.vallalor.loom.salesforce.prediction.service.model.DefinitionSettings;
import com.vallalor.loom.salesforce.prediction.service.model.PredictionDefinition;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "salesforcePrediction")
@RequestMapping(value = "/api/predictions/salesforce")
@ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v1")
@RestController
@Deprecated
public class LegacySalesforcePredictionResource {

  private SalesforcePredictionService predictionService;
  private final PrepAppContext appContext;

  public LegacySalesforcePredictionResource(
      @Lazy SalesforcePredictionService predictionService, PrepAppContext prepAppContext) {
    this.predictionService = predictionService;
    this.appContext = prepAppContext;
  }

  @Timed
  @Operation(summary = "getDefinitions", operationId = "getDefinitions")
  @RequestMapping(value = "/definitions", method = RequestMethod.GET)
  @Instrumented("getDefinitions")
  public List<PredictionDefinition> getDefinitions() {
    // The session is fetched on every request, so the service sees whatever PrepAppContext returns
    // at call time.
    return predictionService.getPredictionDefinitions(
        SalesforceConnectionKey.EMPTY, appContext.getFlowEditSession());
  }

  @Timed
  @Operation(summary = "getDefinitionSettings", operationId = "getDefinitionSettings")
  @RequestMapping(value = "/definitions/{definitionId}", method = RequestMethod.GET)
  @Instrumented("getDefinitionSettings")
  public DefinitionSettings getDefinitionSettings(
      @PathVariable(value = "definitionId") String definitionId) {
    // definitionId is taken from the URL path unchanged, and resolving it is left entirely to the
    // service.
    return predictionService.getDefinitionSettings(
        definitionId, SalesforceConnectionKey.EMPTY, appContext.getFlowEditSession());
  }
}
