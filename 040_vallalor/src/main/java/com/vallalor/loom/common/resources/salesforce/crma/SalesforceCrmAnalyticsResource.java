/*
 * Exposes two POST endpoints under /api/salesforce/crma that list CRM Analytics folders and the
 * datasets in one folder. Each endpoint requires a connection key request in the body and converts
 * it to a SalesforceConnectionKey. It then passes that key, the flow edit session from
 * PrepAppContext and the optional page value to the integration service, which produces the
 * response. No paging logic lives here: page is forwarded exactly as received, null when the query
 * parameter is absent.
 */
package com.vallalor.loom.common.resources.salesforce.crma;

import com.codahale.metrics.annotation.Timed;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.resources.salesforce.predictions.model.SalesforceConnectionKeyRequest;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.crma.models.Datasets;
import com.vallalor.loom.crma.models.Folders;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.net.URISyntaxException;

import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "salesforceCrmAnalytics")
@RequestMapping("/api/salesforce/crma")
@RestController
public class SalesforceCrmAnalyticsResource {
  private CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;
  private PrepAppContext prepAppContext;

  public SalesforceCrmAnalyticsResource(
      @Lazy CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
      PrepAppContext prepAppContext) {
    this.crmAnalyticsIntegrationService = crmAnalyticsIntegrationService;
    this.prepAppContext = prepAppContext;
  }

  /**
   * POST is used although the call only reads data, because the connection key travels in the
   * request body.
   */
  @Timed
  @Operation(
      summary = "getFolders",
      operationId = "getFolders")
  @RequestMapping(value = "/folders", method = RequestMethod.POST)
  @Instrumented("getFolders")
  public Folders getFolders(
      @RequestParam(required = false) String page,
      @RequestBody SalesforceConnectionKeyRequest connectionKeyRequest)
      throws LoomException, URISyntaxException {
    // A missing body fails here with a NullPointerException carrying this message, before the
    // service is called.
    Preconditions.checkNotNull(connectionKeyRequest, "Salesforce connection request is required.");

    return crmAnalyticsIntegrationService.getAllFolders(
        convertToConnectionKey(connectionKeyRequest),
        prepAppContext.getFlowEditSession(),
        page
    );
  }

  @Timed
  @Operation(
      summary = "getDatasetsForFolder",
      operationId = "getDatasetsForFolder")
  @RequestMapping(value = "/datasets/{folderId}", method = RequestMethod.POST)
  @Instrumented("getDatasetsForFolder")
  public Datasets getDatasetsForFolder(
      @RequestParam(required = false) String page,
      @PathVariable("folderId") String folderId,
      @RequestBody SalesforceConnectionKeyRequest connectionKeyRequest)
      throws LoomException, URISyntaxException {
    Preconditions.checkNotNull(connectionKeyRequest, "Salesforce connection request is required.");
    // folderId comes from the URL path and is passed last to the service, after the page value.
    Preconditions.checkNotNull(folderId, "folderId is required.");

    return crmAnalyticsIntegrationService.getDatasetsForFolder(
            convertToConnectionKey(connectionKeyRequest),
            prepAppContext.getFlowEditSession(),
            page,
                folderId
    );
  }

  /**
   * Only the connection id and the attributes are carried over into the key; the request has no
   * other fields read here.
   */
  private SalesforceConnectionKey convertToConnectionKey(
      SalesforceConnectionKeyRequest connectionKeyRequest) {
    return new SalesforceConnectionKey(
        connectionKeyRequest.getConnectionId(), connectionKeyRequest.getAttributes());
  }
}
