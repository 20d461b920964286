/*
 * Serves the desktop versioning endpoints under /api/flows/versioning, and exists only while
 * EnableVersioningFilesCondition holds. Each handler is a single delegation to IVersioningService
 * and returns SoftwareVersionParams. The two downgrade calls work on a MaestroDocument from the
 * request body with a required target version. Uploading a serialized document, loading and
 * upgrading a local file, and downgrading and saving all pass along the flow edit session from the
 * shared app context.
 */
package com.vallalor.loom.rest.desktop.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.rest.api.SaveDocParams;
import com.vallalor.loom.rest.api.versioning.SoftwareVersionParams;
import com.vallalor.loom.rest.services.IVersioningService;
import com.vallalor.loom.rest.spring.EnableVersioningFilesCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name replaces the default derived from the class name, and the condition keeps
 * the whole controller out of the context when versioning files are disabled.
 */
@Tag(name = "versioning", description = "Versioning API")
@RequestMapping(value = "/api/flows/versioning")
@RestController("DesktopVersioningResource")
@Conditional(EnableVersioningFilesCondition.class)
public class VersioningResource {

    /**
     * Both dependencies are final and set once in the constructor; the app context is read on each
     * request only to fetch the current flow edit session.
     */
    @Nonnull private final IVersioningService versioningService;
    private final PrepAppContext appContext;

    @Autowired
    public VersioningResource(
        @Nonnull IVersioningService versioningService,
        PrepAppContext appContext
    ) {
        this.versioningService = versioningService;
        this.appContext = appContext;
    }

    /**
     * With both inputs required, Spring rejects a request that lacks the softwareVersion query
     * parameter or a body with a 400 before this method is entered.
     */
    @Timed
    @Operation(summary = "downgrade", operationId = "downgrade")
    @RequestMapping(value = "/downgrade", method = RequestMethod.POST)
    @Instrumented(value = "downgrade")
    public SoftwareVersionParams downgrade(
            @RequestParam(value = "softwareVersion", required = true) String softwareVersion,
            @Parameter(required = true) @RequestBody(required = true) MaestroDocument maestroDocument
    ) throws MaestroDocumentException {
        return versioningService.downgrade(maestroDocument, softwareVersion);
    }

    @Timed
    @Operation(summary = "forceDowngrade", operationId = "forceDowngrade")
    @RequestMapping(value = "/forceDowngrade", method = RequestMethod.POST)
    public SoftwareVersionParams forceDowngrade(
            @RequestParam(value = "softwareVersion", required = true) String softwareVersion,
            @Parameter(required = true) @RequestBody(required = true) MaestroDocument maestroDocument
    ) throws MaestroDocumentException {
        return versioningService.forceDowngrade(maestroDocument, softwareVersion);
    }

    /**
     * The document arrives as a raw string body to be deserialized and upgraded by the service;
     * softwareVersion is optional and may reach the service as null, while fileName must be
     * present.
     */
    @Timed
    @Operation(summary = "uploadDoc", operationId = "uploadDoc")
    @RequestMapping(value = "/uploadDoc", method = RequestMethod.POST)
    @Instrumented(value = "uploadDoc")
    public SoftwareVersionParams uploadDoc(
            @RequestParam(value = "softwareVersion", required = false) String softwareVersion,
            @RequestParam(value = "fileName", required = true) String fileName,
            @RequestBody(required = true) String doc
    ) throws LoomException {
        return versioningService.getAndUpgradeSerializedDoc(doc, softwareVersion, fileName, true, appContext.getFlowEditSession());
    }

    /**
     * GET on the base path; when the client omits refreshInputUnions it is bound as true, and
     * localFileName and softwareVersion may both be null.
     */
    @Timed
    @Operation(summary = "getAndUpgradeDoc", operationId = "getAndUpgradeDoc")
    @RequestMapping(method = RequestMethod.GET)
    @Instrumented(value = "getAndUpgradeDoc")
    public SoftwareVersionParams getAndUpgradeDoc(
            @RequestParam(value = "localFile", required = false) String localFileName,
            @RequestParam(value = "softwareVersion", required = false) String softwareVersion,
            @RequestParam(value = "refreshInputUnions", defaultValue = "true") boolean refreshInputUnions
    ) throws LoomException {
        return versioningService.getAndUpgradeDoc(localFileName, softwareVersion, refreshInputUnions, appContext.getFlowEditSession());
    }

    /**
     * POST on the base path itself, so only POSTs to the bare versioning path land here, while the
     * sub-paths above route to their own handlers.
     */
    @Timed
    @Operation(summary = "downgradeAndSaveDoc", operationId = "downgradeAndSaveDoc")
    @RequestMapping(method = RequestMethod.POST)
    @Instrumented(value = "downgradeAndSaveDoc")
    public SoftwareVersionParams downgradeAndSaveDoc(
        @RequestParam(value = "localFile", required = false) String localFileName,
        @RequestParam(value = "softwareVersion", required = false) String softwareVersion,
        @Parameter(description = "params") @RequestBody SaveDocParams params
    ) throws IOException, LoomException {
        // The save parameters are unpacked field by field from the request body and handed over
        // together with the current flow edit session.
        return versioningService.downgradeAndSaveDoc(localFileName, softwareVersion,
                params.getMaestroDocument(), params.getSourceFilePath(),
                params.getShouldSwitchToDestFile(), params.getSvgThumbnail(),
                params.getEncodedFlowImage(), appContext.getFlowEditSession());
    }

}
