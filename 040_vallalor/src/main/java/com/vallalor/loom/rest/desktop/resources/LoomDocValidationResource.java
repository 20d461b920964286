/*
 * Validates a loom document for the desktop REST API. Any supplied parameter overrides are written
 * into the document as current values, and the document is then sanitized. A directory is resolved
 * from the request's file path, with "." used when no path is given. The document, that directory,
 * the locale, a fresh DisplayProps and the overwrite-check options go to LoomDocValidatorService,
 * together with authentication info and the edit session from the app context. The HTTP handler
 * only extracts the locale and defers to an overload that takes it directly.
 */
package com.vallalor.loom.rest.desktop.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.exceptions.UnknownParameterException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationRequest;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResponse;
import com.vallalor.loom.rest.services.LoomDocValidatorService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The controller is registered only under DesktopCondition, with an explicit bean name in place of
 * the class-derived default.
 */
@Tag(name = "loomDocValidation", description = "Loom Doc Validation API")
@RequestMapping(value = "/api/loomDocValidation")
@Conditional(DesktopCondition.class)
@RestController("DesktopLoomDocValidationResource")
public class LoomDocValidationResource {

    private final LoomDocValidatorService loomDocValidatorService;
    private final PrepAppContext appContext;

    @Autowired
    public LoomDocValidationResource(@Lazy LoomDocValidatorService loomDocValidatorService, PrepAppContext appContext) {
        this.loomDocValidatorService = loomDocValidatorService;
        this.appContext = appContext;
    }

    @Timed
    @Operation(summary = "validateLoomDoc", operationId = "validateLoomDoc")
    @RequestMapping(method = RequestMethod.POST)
    @Instrumented(value = "validateLoomDoc")
    public LoomDocValidationResponse validateLoomDoc(
        @Parameter(description = "docValidationRequest") @RequestBody LoomDocValidationRequest loomDocValidationRequest,
        HttpServletRequest request
    ) throws LoomException {
        // The locale comes from the request's Accept-Language header, or the server default when
        // the header is missing.
        var locale = request.getLocale();
        return validateLoomDoc(loomDocValidationRequest, locale);
    }

    /**
     * Overload that performs the validation with an explicit locale; the HTTP handler above
     * reduces to a call into it.
     */
    public LoomDocValidationResponse validateLoomDoc(
        LoomDocValidationRequest loomDocValidationRequest, 
        Locale locale
    ) throws InvalidMaestroDocumentException, UnknownParameterException, LoomIOException {

        if (loomDocValidationRequest != null) {
            // When no overrides are sent, the document keeps the current parameter values it
            // arrived with.
            if (loomDocValidationRequest.getParameterOverrides() != null) {
                // Overrides are applied before sanitizing, so the sanitized document already
                // reflects them.
                loomDocValidationRequest.getLoomDoc().getParameters().setCurrentValues(loomDocValidationRequest.getParameterOverrides());
            }
            MaestroDocumentSanitizer.sanitize(loomDocValidationRequest.getLoomDoc());
        }

        // A new DisplayProps is created on every call, so no display state carries over between
        // validations.
        DisplayProps displayProps = new DisplayProps();
        String localFileName = loomDocValidationRequest.getFilePath();
        // StringUtils.isEmpty treats both null and "" as empty, so a request without a file path
        // resolves its directory from "." instead.
        if (StringUtils.isEmpty(localFileName)) {
            localFileName = ".";
        }

        // LoomFileUtils turns the file name into a directory File, and its Path form is what the
        // validator receives.
        File loomDir = LoomFileUtils.getDirectory(localFileName);

        LoomDoc loomDoc = loomDocValidationRequest.getLoomDoc();
        boolean validateOutputOverwriteStatus = loomDocValidationRequest.getValidateOutputOverwriteStatus();
        List<String> outputNodesToValidate = loomDocValidationRequest.getOutputNodesToValidate();
        LoomDocValidationResponse response = loomDocValidatorService.validateLoomDoc(loomDoc, loomDir.toPath(), locale, displayProps,
                                                        validateOutputOverwriteStatus, outputNodesToValidate, appContext.getAuthenticationInfo(), appContext.getFlowEditSession());
        return response;
    }
}
