/*
 * Serves the same definition lookups at the same base path as the legacy resource, but as POST
 * endpoints whose JSON body names the Salesforce connection; its conditional annotation expects
 * maestro.prediction.mode to be v2. Each handler turns the request body into a
 * SalesforceConnectionKey through convertToConnectionKey. It pairs that key with the current flow
 * edit session from PrepAppContext and returns whatever SalesforcePredictionService produces.
 */
package com.vallalor.loom.common.resources.salesforce.predictions;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.resources.salesforce.predictions.model.SalesforceConnectionKeyRequest;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "salesforcePrediction")
@RequestMapping(value = "/api/predictions/salesforce")
@ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v2")
@RestController
public class SalesforcePredictionResource {

  private SalesforcePredictionService predictionService;
  private PrepAppContext prepAppContext;

  public SalesforcePredictionResource(
      @Lazy SalesforcePredictionService predictionService, PrepAppContext prepAppContext) {
    this.predictionService = predictionService;
    this.prepAppContext = prepAppContext;
  }

  @Timed
  @Operation(summary = "getDefinitions", operationId = "getDefinitions")
  @RequestMapping(value = "/definitions", method = RequestMethod.POST)
  @Instrumented("getDefinitions")
  public List<PredictionDefinition> getDefinitions(
      @RequestBody SalesforceConnectionKeyRequest request) {
    // Unlike the v1 GET endpoint, the connection comes from the body instead of being fixed to
    // SalesforceConnectionKey.EMPTY.
    return predictionService.getPredictionDefinitions(
        convertToConnectionKey(request), prepAppContext.getFlowEditSession());
  }

  @Timed
  @Operation(summary = "getDefinitionSettings", operationId = "getDefinitionSettings")
  @RequestMapping(value = "/definitions/{definitionId}", method = RequestMethod.POST)
  @Instrumented("getDefinitionSettings")
  public DefinitionSettings getDefinitionSettings(
      @PathVariable(value = "definitionId") String definitionId,
      @RequestBody SalesforceConnectionKeyRequest request) {
    // The path supplies the definition id and the body supplies the connection, and both reach the
    // service alongside the session.
    return predictionService.getDefinitionSettings(
        definitionId, convertToConnectionKey(request), prepAppContext.getFlowEditSession());
  }

  /**
   * Copies only the connection id and attributes into a new key with no checks, so null fields in
   * the request pass into the key unchanged.
   */
  private SalesforceConnectionKey convertToConnectionKey(SalesforceConnectionKeyRequest request) {
    return new SalesforceConnectionKey(request.getConnectionId(), request.getAttributes());
  }
}
