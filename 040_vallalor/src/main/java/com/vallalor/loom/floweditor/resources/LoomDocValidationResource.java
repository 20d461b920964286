/*
 * Validates a flow document for the current user and session against the embedded-files directory
 * of the session's draft. The handler writes any parameter overrides into the document, sanitizes
 * it, resolves a directory from the session's draft id, and calls LoomDocValidatorService with the
 * request's output options, the caller's locale and the authentication info. When the result holds
 * connect results, they pass through ConnectResultResponseSanitizer with the same session and
 * locale before the response is returned.
 */
package com.vallalor.loom.floweditor.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationRequest;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResponse;
import com.vallalor.loom.rest.impl.ConnectResultResponseSanitizer;
import com.vallalor.loom.rest.services.LoomDocValidatorService;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Receives a loomDoc in a
 * {@link com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationRequest},
 * sanitizes it and passes it to the {@link LoomDocValidatorService} for validation.
 */
@Tag(name = "loomDocValidation")
@RequestMapping(value = "/api/loomDocValidation")
@Conditional(FlowEditorMode.class)
@RestController("FlowEditorLoomDocValidationResource")
public class LoomDocValidationResource {

  private final LoomDocValidatorService loomDocValidatorService;
  private final PrepAppContext appContext;
  @Nonnull
  private final DraftsService draftsService;
  @Nonnull
  private final ConnectResultResponseSanitizer connectResultResponseSanitizer;

  @Autowired
  public LoomDocValidationResource(
    LoomDocValidatorService loomDocValidatorService,
    PrepAppContext appContext,
    @Nonnull final DraftsService draftsService,
    @Nonnull final ConnectResultResponseSanitizer connectResultResponseSanitizer
  ) {
    this.loomDocValidatorService = loomDocValidatorService;
    this.appContext = appContext;
    this.draftsService = draftsService;
    this.connectResultResponseSanitizer = connectResultResponseSanitizer;
  }

  @Timed
  @Operation(summary = "validateLoomDoc", operationId = "validateLoomDoc")
  @RequestMapping(method = RequestMethod.POST)
  @Instrumented("validateLoomDoc")
  public LoomDocValidationResponse validateLoomDoc(@Parameter(description = "docValidationRequest") @RequestBody LoomDocValidationRequest loomDocValidationRequest, HttpServletRequest request) throws LoomException {
    // Taken from the HTTP request and passed both to the validator and to the connect-result
    // sanitizer.
    Locale locale = request.getLocale();

    if (loomDocValidationRequest != null) { //Make sure we handle null, param overrides, and sanitize as appropriate.
      // Overrides replace the document's current parameter values before sanitizing, so the
      // sanitizer runs on the document exactly as it will be validated.
      if (loomDocValidationRequest.getParameterOverrides() != null) {
        loomDocValidationRequest.getLoomDoc().getParameters().setCurrentValues(loomDocValidationRequest.getParameterOverrides());
      }
      MaestroDocumentSanitizer.sanitize(loomDocValidationRequest.getLoomDoc());
    }

    // The session ties this request to a draft; its draft id selects the embedded-files location
    // whose directory the validator receives.
    FlowEditSession flowEditSession = appContext.getFlowEditSession();
    Path location = draftsService.getEmbeddedFilesLocation(flowEditSession.getDraftId());
    // A file name inside that location; only the directory that LoomFileUtils.getDirectory derives
    // from it is used below.
    java.nio.file.Path fakeFile = Paths.get(location.toString(), "fakeLocalFile");

    // A new DisplayProps is created for each request and handed to the validator.
    DisplayProps displayProps = new DisplayProps();
    String localFileName = fakeFile.toString();
    File loomDir = LoomFileUtils.getDirectory(localFileName);
    LoomDoc loomDoc = loomDocValidationRequest.getLoomDoc();
    boolean validateOutputOverwriteStatus = loomDocValidationRequest.getValidateOutputOverwriteStatus();
    // This list and the overwrite flag above pass to the validator unchanged.
    List<String> outputNodesToValidate = loomDocValidationRequest.getOutputNodesToValidate();
    LoomDocValidationResponse response = loomDocValidatorService.validateLoomDoc(
            loomDoc,
            loomDir.toPath(),
            locale,
            displayProps,
            validateOutputOverwriteStatus,
            outputNodesToValidate,
            appContext.getAuthenticationInfo(),
            flowEditSession
    );
    // FlowEditor specific, sanitize the connect results in the response.
    if (response != null && response.getResults() != null && response.getResults().getConnectResults() != null) {
      // Runs only when the response, its results and its connect results are all non-null, and
      // reuses the session and locale given to the validator.
      connectResultResponseSanitizer.sanitizeResults(response.getResults().getConnectResults(), flowEditSession, locale);
    }
    return response;
  }
}
