/*
 * Exposes, in desktop mode, the REST endpoints that start a run or preview of a flow and compile a
 * flow, plus a status lookup that has no HTTP mapping. Each HTTP handler reads the request's
 * locale and passes it on, and the run path goes through an overload that can also be called
 * directly with a given locale. Before delegating to FlowOperationService, incoming documents are
 * sanitized; the run path first merges run-to parameter overrides into the document's parameters.
 * Every call also passes the shared PrepAppContext's current flow edit session, and the run and
 * compile calls add its authentication info.
 */
package com.vallalor.loom.rest.desktop.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.StatusService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The controller exists only when DesktopCondition matches, and the explicit bean name replaces
 * the default one Spring would derive from the class name.
 */
@Tag(name = "flowOperations", description = "Flow Operations API")
@RequestMapping(value = "/api/flowOperations")
@RestController("DesktopFlowOperationResource")
@Conditional(DesktopCondition.class)
public class FlowOperationResource {

    /**
     * All four collaborators are final and set once by the constructor, so every request handled
     * by this singleton shares them.
     */
    @Nonnull private final StatusService statusService;
    @Nonnull private final FlowOperationService flowOperationService;
    @Nonnull private final TelemetryService telemetryService;
    @Nonnull private final PrepAppContext appContext;

    @Autowired
    public FlowOperationResource(
        @Lazy @Nonnull FlowOperationService flowOperationService,
        @Nonnull TelemetryService telemetryService,
        @Nonnull StatusService statusService,
        @Nonnull PrepAppContext appContext
    ) {
        this.flowOperationService = flowOperationService;
        this.telemetryService = telemetryService;
        this.statusService = statusService;
        this.appContext = appContext;
    }

    /**
     * RUN / PREVIEW
     *
     * Start operation (run or preview) using the request's locale.
     */
    @Timed
    @Operation(summary = "startRequest", operationId = "startRequest")
    @RequestMapping(method = RequestMethod.POST)
    @Instrumented(value = "startRequest")
    public FlowOperationResponse startRequest(
        @Parameter(description = "flowRequest") @RequestBody FlowRequestMsg flowRequestMsg,
        HttpServletRequest request
    ) throws LoomException, ExecutionException, InterruptedException {
        // The servlet API derives this locale from the Accept-Language header and falls back to
        // the server default when the header is absent.
        var locale = request.getLocale();
        return startRequest(flowRequestMsg, locale);
    }

    /**
     * Servlet-free overload that does the actual work, so the HTTP handler above and in-process
     * callers share the same merge, sanitize and delegate steps.
     */
    public FlowOperationResponse startRequest(
        FlowRequestMsg flowRequestMsg,
        Locale locale
    ) throws LoomException, ExecutionException, InterruptedException {

        // A null message skips both the merge and the sanitize steps and is handed to the service
        // as is.
        if (flowRequestMsg != null) {
            // Apply parameter overrides from the run-to specifiers onto the document before sanitizing
            ParameterScope mergedParameters = flowOperationService.mergeParameterOverridesFromRunToSpecifiersOntoParameterScope(
                flowRequestMsg.getRunToSpecifiers(),
                flowRequestMsg.getDoc().getParameters()
            );
            // The merged scope must be stored on the document before sanitizing, so that the
            // sanitizer runs over the parameters with the run-to overrides already applied.
            flowRequestMsg.getDoc().setParameters(mergedParameters);
            MaestroDocumentSanitizer.sanitize(flowRequestMsg.getDoc());
        }

        FlowEditSession flowEditSession = appContext.getFlowEditSession();
        // The edit session and authentication info are read from the app context at call time, so
        // each request uses whatever session is current when it arrives.
        return flowOperationService.startRequest(flowRequestMsg, locale, false, appContext.getAuthenticationInfo(), flowEditSession, null);
    }

    /**
     * COMPILE
     *
     * Compile the flow.
     **/
    @Timed
    @Operation(summary = "compileFlow", operationId = "compileFlow")
    @RequestMapping(value="/compileFlow", method = RequestMethod.POST)
    @Instrumented(value = "compileFlow")
    public FlowOperationResponse compileFlow(
            @Parameter(description = "flowRequest") @RequestBody FlowRequestMsg flowRequestMsg,
            HttpServletRequest request
    ) throws LoomException, ExecutionException, InterruptedException {
        // Unlike the run path, compiling applies no run-to parameter overrides; the document is
        // only sanitized.
        if (flowRequestMsg != null) {
            MaestroDocumentSanitizer.sanitize(flowRequestMsg.getDoc());
        }
        return flowOperationService.compileFlow(flowRequestMsg, request.getLocale(), appContext.getAuthenticationInfo(), appContext.getFlowEditSession());
    }

    /** STATUS **/
    public FlowState getStatus(
            UUID uuid,
            Long version,
            Boolean excludeStats,
            Boolean excludeSchema,
            Locale locale
    ) throws LoomException{
        // Carries no request mapping, so it is reachable only by direct calls; the flow edit
        // session is taken from the app context just as in the other operations.
        return this.flowOperationService.getStatus(uuid, version, excludeStats, excludeSchema, locale, appContext.getFlowEditSession());
    }
}
