/*
 * Serves the REST flow operations: starting a run, compiling without running, polling run status,
 * listing a document's flows and cancelling a run. Each request message is turned into a
 * FlowQueryContext and an AnalysisContext, which are handed to FlowExecutorService. The query
 * context carries the loaded and post-processed document, run-to targets, root directory,
 * compilation mode and run user. The analysis context carries column ordering, binning and an
 * interaction filter. Compile and capacity failures are either rethrown or turned into a failed
 * FlowState, and telemetry is sent on each start outcome. The only state is the collaborators and
 * one configuration flag, all set once in the constructor.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.exceptions.LoomExceedAnalyzerCapacityLimitException;
import com.vallalor.loom.analyzers.format.BinStrategy;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.connections.SqlProxyConnectionHelper;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.docutils.OutputParameterUtils;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputAnalysisNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.parameters.ParameterDefinition;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.exceptions.backend.BackendCompileFailed;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.FlowQueryContext;
import com.vallalor.loom.execution.engine.LoomCompileResults;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.RunningFlowState;
import com.vallalor.loom.execution.engine.analyzerCreators.BinningAnalyzerCreator;
import com.vallalor.loom.execution.engine.binStrategy.BinNoColumns;
import com.vallalor.loom.execution.engine.binStrategy.BinSelector;
import com.vallalor.loom.floworchestration.FlowRunTiming;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.columnordering.ColumnOrderingPolicy;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetriever;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.executionPlan.FlowExecutionPlans;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowOperations.FlowsMetadataResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;
import com.vallalor.loom.rest.authentication.AuthenticationUtils;
import com.vallalor.loom.rest.flowMetadata.FlowNodePropertiesCreator;
import com.vallalor.loom.rest.flowMetadata.FullFlowMetadataCreator;
import com.vallalor.loom.rest.interactionFilters.InteractionOpConverter;
import com.vallalor.loom.rest.services.FlowExecutorService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy
@Service
public class LocalFlowOperationService implements FlowOperationService {

    /**
     * Message resource key for the LoomIOException thrown when a flow file's canonical path cannot
     * be resolved; the offending filename is passed as the message argument.
     */
    private static final String LOOM_IO_EXCEPTION_ERROR_ACCESSING_FILE_MSG_RESOURCE_ID = "LoomIOErrorAccessingFileMsg";
    /**
     * One logger shared by all instances; every log call in this class supplies an EventType name
     * plus attributes.
     */
    private static StructuredLogger structuredLogger = StructuredLogger.getLogger(LocalFlowOperationService.class);
    /**
     * Used only by getFlows, to calculate the flows of a document without running it.
     */
    private final LoomCompiler compiler;
    /**
     * Does the actual work of starting, compiling, polling and cancelling runs; this class only
     * builds its inputs and shapes its outputs.
     */
    private final FlowExecutorService flowExecutorService;
    /**
     * Receives flow-started and output-node-started events after each start attempt, and is handed
     * the state on each status poll.
     */
    private final TelemetryService telemetryService;
    /**
     * Decides whether SQL connections in a loaded document are redirected to a data server URL and
     * tagged with the run user.
     */
    private final DataServerAdapter dataServerAdapter;
    private VizportalAdaptorFactory vizportalAdapterFactory;
    /**
     * Passed to every ErrorInfoCreator call so that error details placed in responses go through
     * it.
     */
    private final ErrorSanitizer errorSanitizer;
    @Nonnull
    private final RelativePathResolverFactory relativePathResolverFactory;
    @Nonnull
    private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;
    /**
     * When true, the run user comes only from the authenticated actor or the edit session, and any
     * user id in the request is ignored.
     */
    private final boolean requireAuthenticatedUserForFlowRunUser;

    public LocalFlowOperationService(
            LoomCompiler compiler,
            FlowExecutorService flowExecutorService,
            TelemetryService telemetryService,
            DataServerAdapter dataServerAdapter,
            VizportalAdaptorFactory vizportalAdapterFactory,
            ErrorSanitizer errorSanitizer,
            @Nonnull RelativePathResolverFactory relativePathResolverFactory,
            @Nonnull EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory,
            @Value("${maestro.require_authenticated_user_for_flow_run_user}") boolean requireAuthenticatedUserForFlowRunUser) {
        this.compiler = compiler;
        this.flowExecutorService = flowExecutorService;
        this.telemetryService = telemetryService;
        this.dataServerAdapter = dataServerAdapter;
        this.vizportalAdapterFactory = vizportalAdapterFactory;
        this.errorSanitizer = errorSanitizer;
        this.relativePathResolverFactory = relativePathResolverFactory;
        this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
        this.requireAuthenticatedUserForFlowRunUser = requireAuthenticatedUserForFlowRunUser;
    }

    /**
     * Returns true only for a RunToNode whose node id is found in the document and whose node is
     * either of output base type or an InputAnalysisNode. Any other specifier type, or an id not
     * present in the document, yields false, so binning stays on.
     */
    private boolean shouldSkipBinningForRunToSpecifier(LoomDoc loomDoc, RunToSpecifier runToSpecifier) {
        if (runToSpecifier instanceof RunToNode) {
            final Node selectedNode = loomDoc.getAllNodes().get(((RunToNode) runToSpecifier).getNodeId());
            if (selectedNode != null) {
                // isAssignableFrom also matches subclasses of InputAnalysisNode, so any
                // specialised input analysis node counts.
                if (selectedNode.getBaseType() == NodeBaseType.output || InputAnalysisNode.class.isAssignableFrom(selectedNode.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the analyzer creator that bins columns for the run, or returns null to mean no
     * binning. Null is returned when there is no selector, when the selector is BinNoColumns, or
     * when any run-to target points at an output or input analysis node. Otherwise the creator
     * gets the per-column strategies, the default strategy and the selector. Example: specifiers
     * targeting a clean node and an output node give null, because one skipping target is enough.
     */
    private LoomEngine.AnalyzerCreator getBinCreator(FlowRequestMsg flowRequestMsg, LoomDoc loomDoc) {
        BinSelector binSelector = flowRequestMsg.getBinSelector();
        if (binSelector == null || binSelector instanceof BinNoColumns) {
            return null;
        }

        if (flowRequestMsg.getRunToSpecifiers() != null) {
            // anyMatch short-circuits on the first target that skips binning; a null specifier
            // list skips this check and binning proceeds.
            boolean shouldSkipBinning = flowRequestMsg.getRunToSpecifiers().stream().anyMatch(r -> shouldSkipBinningForRunToSpecifier(loomDoc, r));
            if (shouldSkipBinning) {
                return null;
            }
        }

        final Map<String, BinStrategy> requestBinningStrategies = flowRequestMsg.getBinStrategies();
        // A null or empty map from the request is normalised to an immutable empty map, so the
        // creator always receives a non-null map.
        final Map<String, BinStrategy> binningStrategies = (requestBinningStrategies != null &&
                !requestBinningStrategies.isEmpty()) ? requestBinningStrategies : ImmutableMap.of();
        final BinStrategy defaultBinStrategy = flowRequestMsg.getDefaultBinStrategy();
        return new BinningAnalyzerCreator(binningStrategies, defaultBinStrategy, binSelector);
    }

    /**
     * For the given local filename create the canonical Loom file.
     *
     * @param localFileName the original Loom/Prep filename, use "." if empty
     * @return loom file
     * @throws LoomIOException only thrown if it is an internal error and the canonical filename cannot be extracted
     */
    private File createLoomFile(String localFileName) throws LoomIOException {
        // StringUtils.isEmpty is true for both null and "", so either resolves to the current
        // working directory.
        if (StringUtils.isEmpty(localFileName)) {
            localFileName = ".";
        }

        try {
            // Canonicalisation makes the path absolute and resolves "." and ".." segments; for "."
            // it yields the working directory itself.
            return new File(localFileName).getCanonicalFile();
        } catch (IOException ioe) {
            // The failure is logged with its server status info, then reported as a
            // LoomIOException that carries the same status info, the message key and the filename.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-26724135),
                    TableauErrorSource.Configuration,
                    TableauStatusCode.ABORTED);
            structuredLogger.error(
                    EventType.fromString("create-loom-file"),
                    StructuredLogAttributeMap.of(
                            "msg", "IO error creating loom file: ",
                            "err", ioe,
                            "server-status-info", serverStatusInfo.toString()));

            throw new LoomIOException(serverStatusInfo, LOOM_IO_EXCEPTION_ERROR_ACCESSING_FILE_MSG_RESOURCE_ID, new Object[]{
                    localFileName});
        }
    }

    /**
     * Returns the directory holding the flow file. For example, a canonical "/data/flows/a.tfl"
     * gives "/data/flows". When the file is a filesystem root it has no parent, and the relative
     * path "." is returned instead of an absolute one.
     */
    private Path getParentDir(File loomFile) {
        // Fall back to the working directory when the file has no parent
        File loomDir = loomFile.getParentFile();
        if (loomDir == null) {
            loomDir = new File(".");
        }
        return loomDir.toPath();
    }

    /**
     * Adds flow meta data and flow node properties into flow operation response.
     */
    private void addFlowMetadata(FlowOperationResponse response, FlowMetadata flowMetadata, FlowNodeProperties flowNodeProperties) {
        // Both converters read the same compiled metadata; the node-properties conversion also
        // takes the document's per-node properties, which may wrap null when the request had no
        // embedded document.
        response.setFullFlowMetadata(FullFlowMetadataCreator.convert(flowMetadata))
                .setFlowNodeProperties(FlowNodePropertiesCreator.convert(flowMetadata, flowNodeProperties));
    }

    /**
     * Used to create a flow results error state, typically when a compile failure occurs
     *
     * @return create flow state
     */
    private FlowState createStateForFailure(UUID uuid, LoomException ex, ErrorInfo errorInfo) {
        // A capacity-limit exception is reported as Failed, as if the run had started, while every
        // other exception is reported as FailedToStart. Elapsed time is 0, and the detail text is
        // the root cause message plus a short stack.
        final Status status = new Status(null, null,
                ex instanceof LoomExceedAnalyzerCapacityLimitException ?
                        RunningStatus.Failed :
                        RunningStatus.FailedToStart,
                0L,
                ex.errorMessage,
                getErrorMsgWithTruncatedStack(ex),
                SampledState.SampledStateUnknown);

        // A failed state has no result data, so the four trailing fields, including schema and
        // timings, are null.
        return new FlowState(
                uuid,
                status,
                errorInfo,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Produces the root cause's message followed by at most its first three stack frames, joined
     * by ", ". For example: "IllegalStateException: bad input: A.run(A.java:10),
     * B.call(B.java:20), C.main(C.java:5)". Fewer frames are joined when the trace is shorter.
     */
    private String getErrorMsgWithTruncatedStack(Throwable ex) {
        String rootCauseErrorMsq = ExceptionUtils.getRootCauseMessage(ex);

        String stack = Arrays.stream(ExceptionUtils.getRootCause(ex).getStackTrace())
                .limit(3)
                .map(Objects::toString)
                .collect(Collectors.joining(", "));

        return rootCauseErrorMsq + ": " + stack;
    }

    /**
     * Builds a failure state with no run id; used on the paths that return the error instead of
     * throwing it.
     */
    private FlowState createStateForFailure(LoomException ex, ErrorInfo errorInfo) {
        return createStateForFailure(null, ex, errorInfo);
    }

    /**
     * Canonicalises the request's local filename again and returns its directory; the query
     * context uses this as the flow's root directory.
     */
    private Path getRootDirFromFlowRequestMsg(
            FlowRequestMsg flowRequestMsg
    ) throws LoomException {
        File loomFile = createLoomFile(flowRequestMsg.getLocalFileName());
        return getParentDir(loomFile);
    }

    private RelativePathResolver getRelativePathResolverFromFlowRequestMsg(
            FlowRequestMsg flowRequestMsg,
            FlowEditSession flowEditSession) throws LoomException {
        return relativePathResolverFactory.create(flowEditSession);
    }

    /**
     * A document embedded in the request takes precedence; only when it is null is the flow loaded
     * from the canonical file. The file is canonicalised first in either case, so a
     * canonicalisation failure is thrown even for an embedded document. Every returned document
     * has been through postProcessLoadedFlow with the resolved run user.
     */
    private LoomDoc getLoomDocFromFlowRequestMsg(
            FlowRequestMsg flowRequestMsg,
            Optional<Long> userId,
            FlowEditSession flowEditSession) throws LoomException {
        File loomFile = createLoomFile(flowRequestMsg.getLocalFileName());

        LoomDoc doc = flowRequestMsg.getDoc();
        doc = (doc == null ? LoomLoader.loadDoc(loomFile, "filename") : doc);

        return postProcessLoadedFlow(
                doc,
                userId,
                relativePathResolverFactory.create(flowEditSession),
                encryptionKeyRetrieverFactory.create(flowEditSession));
    }

    /**
     * Always rewrites relative paths first, using the resolver and key retriever. SQL connections
     * are then changed only when the adapter asks for a data server override and a user id is
     * known. When the user id is missing, a warning is logged and the path-rewritten document is
     * returned with its connections unchanged. When the adapter returns a null data server URL, an
     * unchecked RuntimeException is thrown rather than a LoomException.
     */
    private LoomDoc postProcessLoadedFlow(LoomDoc doc, Optional<Long> userId, @Nonnull RelativePathResolver relativePathResolver, @Nonnull EncryptionKeyRetriever encryptionKeyRetriever) throws InvalidPrepParameterException {
        DocumentRelativePathRewriter.rewrite(doc, relativePathResolver, encryptionKeyRetriever);

        if (!dataServerAdapter.shouldOverrideDataServerFromFlow()) {
            return doc;
        }

        if (!userId.isPresent()) {
            String msg = "User id is not set in flowedit session or authInfo, This should not happen.";
            structuredLogger.warn(
                    EventType.fromString("flow-operation-start-flow-error"),
                    StructuredLogAttributeMap.of("msg", msg));
            return doc;
        }
        String id = userId.get().toString();
        URL dataserverUrl = dataServerAdapter.getDataServerUrl();
        if (dataserverUrl == null) {
            throw new RuntimeException("Data Server URL is null");
        }
        // Only SqlConnection instances are rewritten; every other connection kind passes through
        // as is.
        for (DataConnection<?> connection : doc.getConnections().values()) {
            if (!(connection instanceof SqlConnection)) {
                continue;
            }
            // Attributes are resolved against the document's current parameters, have their host
            // pointed at the data server and the user id attached, and are then written back onto
            // the connection.
            Map<String, String> connAttrs = connection.getConnectionAttributes(doc.getParameters());
            SqlProxyConnectionHelper.updateHostForSqlProxyConnection(connAttrs, dataserverUrl);
            SqlProxyConnectionHelper.attachUserForSqlProxyConnection(connAttrs, id);
            ((SqlConnection) connection).setConnectionAttributes(connAttrs);
        }

        return doc;
    }

    /**
     * Picks the exact-field-id preference for the request's field order, returning null when there
     * is no field order. Without configuration support the preference is always true.
     * Orchestration requests keep their own value, with null treated as true. Other sources follow
     * a feature flag. Example: an orchestration request with preferExactFieldId null gives true,
     * and one with FALSE gives false.
     */
    static FieldOrder fieldOrderForRun(FlowRequestMsg request) {
        FieldOrder order = request.getFieldOrder();
        if (order == null) {
            return null;
        }

        final boolean enabled;
        if (!FeatureFlags.supportsAttachmentOutputFieldOrderConfiguration()) {
            // Without configuration support, always prefer exact field ids
            enabled = true;
        } else if (request.getFlowRequestSource() == FlowRequestSource.FlowOrchestration) {
            // From orchestration, a missing preference counts as true
            enabled = !Boolean.FALSE.equals(order.getPreferExactFieldId());
        } else {
            // Use the feature flag.
            enabled = FeatureFlags.preserveAttachmentOutputFieldOrder();
        }
        return order.copyWithExactFieldIdPreference(enabled);
    }

    /**
     * Assembles everything the executor needs to compile or run. Missing compilation mode defaults
     * to Debug, and a previous node id is parsed into a NodePath. Display props carry the field
     * order chosen for this run, and missing publishing URLs become an empty map. The run user is
     * resolved once and used both for the context and for post-processing the document. The root
     * directory is derived from the same local filename as the document.
     */
    private FlowQueryContext getFlowQueryContextFromFlowRequestMsg(
            FlowRequestMsg flowRequestMsg,
            AuthenticationInfo authInfo,
            FlowEditSession flowEditSession,
            URL localGateway) throws LoomException {

        CompilationMode compilationMode = flowRequestMsg.getCompMode();
        if (compilationMode == null) {
            compilationMode = CompilationMode.Debug;
        }

        String prevSelectedNodeId = flowRequestMsg.getPrevNodeId();
        NodePath prevSelectedNodePath = null;
        if (prevSelectedNodeId != null) {
            prevSelectedNodePath = NodePath.from(prevSelectedNodeId);
        }

        DisplayProps displayProps = new DisplayProps();
        displayProps.setFieldOrder(fieldOrderForRun(flowRequestMsg));

        Optional<Long> flowUserId = getFlowRunUserId(flowRequestMsg, authInfo, flowEditSession);

        Map<String, String> publishingServerUrls = flowRequestMsg.getPublishingServerUrls();
        if (publishingServerUrls == null) {
            publishingServerUrls = Collections.emptyMap();
        }
        // Authentication and the adaptor both come from the adaptor factory, one creation per
        // request.
        Optional<Authentication> authentication = AuthenticationUtils.getAuthenticationFromAuthInfo(vizportalAdapterFactory);
        VizportalAdaptor vizportalAdaptor = vizportalAdapterFactory.create();
        // Argument order matters here: the document is loaded, and its SQL connections possibly
        // rewritten, before the root directory is resolved, so a failure in either surfaces as a
        // LoomException from this call.
        return new FlowQueryContext(getLoomDocFromFlowRequestMsg(flowRequestMsg, flowUserId, flowEditSession),
                flowRequestMsg.getRunToSpecifiers(), getRootDirFromFlowRequestMsg(flowRequestMsg),
                compilationMode, prevSelectedNodePath, displayProps, flowUserId, publishingServerUrls, authentication, vizportalAdaptor, flowRequestMsg.isAllIncremental(), localGateway);
    }

    /**
     * Column ordering is found by policy name and the filter is converted only when present; the
     * last four AnalysisContext arguments are null. The run user is resolved with no authInfo, so
     * only the edit session or the request supplies it. The document is loaded and post-processed
     * again here, independently of the query context's copy, purely so the bin creator can check
     * run-to targets against its nodes.
     */
    private AnalysisContext getAnalysisContextFromFlowRequestMsg(
            FlowRequestMsg flowRequestMsg,
            FlowEditSession flowEditSession
    ) throws LoomException {
        ColumnOrderingPolicy columnOrderingPolicy =
                ColumnOrderingPolicy.findOrderingPolicyFromName(flowRequestMsg.getOrderingPolicy());

        Optional<Long> flowUserId = getFlowRunUserId(flowRequestMsg, null, flowEditSession);

        LoomEngine.AnalyzerCreator binningCreator = getBinCreator(flowRequestMsg, getLoomDocFromFlowRequestMsg(flowRequestMsg,
                flowUserId, flowEditSession));

        InteractionFilter filter = null;
        if (flowRequestMsg.getFilter() != null) {
            filter = InteractionOpConverter.convertFlowOperation(flowRequestMsg.getFilter());
        }

        return new AnalysisContext(columnOrderingPolicy, binningCreator, filter, null,
                null, null, null);
    }

    /**
     * Resolves the run user in precedence order: a non-default actor first, then the edit session,
     * which overrides the actor and logs a debug message when they differ. With the strict flag,
     * only that authenticated id is returned, possibly empty. Otherwise a user id in the request
     * wins over it. Example: actor 7, session 9, request 42 gives 9 when strict, 42 when not
     * strict, and 9 when not strict and the request has no user id. A null request is accepted.
     */
    private Optional<Long> getFlowRunUserId(FlowRequestMsg flowRequestMsg, AuthenticationInfo authInfo, FlowEditSession flowEditSession) {
        Long userIdOfActor = null;
        Actor actor = authInfo == null ? null : authInfo.getActor();
        // An actor equal to Actor.getDefaultInstance() counts as absent, the same as a null actor.
        if (actor != null && !actor.equals(Actor.getDefaultInstance())) {
            userIdOfActor = (long) actor.getUserId();
        }
        if (flowEditSession != null) {
            if (userIdOfActor != null && userIdOfActor.longValue() != flowEditSession.getUserId()) {
                String msg = "Actor ID and Edit Session User ID are both not null but unequal:  "
                        + "User ID [%d], Actor ID [%d]. This shouldn't happen.";
                structuredLogger.debug(
                        EventType.fromString("flow-operation-start-flow-error"),
                        StructuredLogAttributeMap.of("msg", String.format(msg, flowEditSession.getUserId(), userIdOfActor)));
            }
            // When a session exists, its user id always replaces the actor's, whether or not they
            // matched.
            userIdOfActor = (long) flowEditSession.getUserId();
        }
        if (requireAuthenticatedUserForFlowRunUser) {
            return Optional.ofNullable(userIdOfActor);
        }
        // Otherwise prefer the user id given in the request
        Optional<Long> flowUserId = (flowRequestMsg == null || flowRequestMsg.getFlowUserId() == null)
                ? Optional.ofNullable(userIdOfActor)
                : Optional.of(flowRequestMsg.getFlowUserId());
        return flowUserId;
    }

    /**
     * Start a run while compiling it
     *
     * @param flowRequestMsg      Flow enqueue request
     * @param locale              The client locale
     * @param throwOnCompileError True to throw an exception on compile error, otherwise on compile error
     *                            return a flow operation response with pre-runtime errors.
     * @param authInfo            The user information
     * @param localGateway        The local gateway URL
     * @return the flow operation response
     * @throws LoomException        if the flow cannot be loaded or started, or on a compile error
     *                              when throwOnCompileError is set
     * @throws NullPointerException thrown if the request message is null
     */
    @Override
    public FlowOperationResponse startRequest(
            FlowRequestMsg flowRequestMsg,
            Locale locale,
            boolean throwOnCompileError,
            AuthenticationInfo authInfo,
            FlowEditSession flowEditSession,
            URL localGateway) throws LoomException {

        // Throws NullPointerException before any work is done, as the contract documents.
        Preconditions.checkNotNull(flowRequestMsg);

        // Apply incoming parameter overrides
        if (flowRequestMsg.getDoc() != null) {
            // Overrides from the run-to specifiers are merged into the embedded document's
            // parameters. Because a changed current value means the overrides were not applied
            // upstream, that case is logged as an error. The merged scope is still set on the
            // document in both cases, so the run always sees the overrides.
            ParameterScope originalParameterScope = flowRequestMsg.getDoc().getParameters();
            ParameterScope mergedParameterScope = mergeParameterOverridesFromRunToSpecifiersOntoParameterScope(
                    flowRequestMsg.getRunToSpecifiers(),
                    originalParameterScope);
            if (!areParameterCurrentValuesEqual(originalParameterScope, mergedParameterScope)) {
                structuredLogger.error(
                        EventType.fromString("unapplied-parameter-overrides"),
                        "ParameterOverrides applied in LocalFlowOperationService. They should be applied earlier in processing, before document sanitization.");
            }
            flowRequestMsg.getDoc().setParameters(mergedParameterScope);
        }

        // Read before the try block because the error handler needs them even when building the
        // contexts or starting the run fails.
        boolean includeFlowMetadata = flowRequestMsg.getIncludeFlowMetadata();
        FlowRequestSource flowRequestSource = flowRequestMsg.getFlowRequestSource();

        // May be null; replaced by the id of the started run
        UUID uuid = flowRequestMsg.getFlowRunId();

        // Only the four compile and capacity exception types are handled here; any other
        // LoomException from context building or the executor propagates to the caller unchanged.
        try {
            RunningFlowState runningFlowState = flowExecutorService.startFlow(
                    getFlowQueryContextFromFlowRequestMsg(flowRequestMsg, authInfo, flowEditSession, localGateway),
                    getAnalysisContextFromFlowRequestMsg(flowRequestMsg, flowEditSession),
                    uuid,
                    locale,
                    flowEditSession,
                    flowRequestSource);
            // The executor may assign the id, so it is captured before building the response; if
            // the status check then throws a handled exception, the error path refers to the run
            // that actually started.
            uuid = runningFlowState.getUuid();
            return getFlowOperationResponse(flowRequestMsg, locale, runningFlowState, flowEditSession);
        } catch (FrontendCompileFailed | FrontendCompileAborted | BackendCompileFailed | LoomExceedAnalyzerCapacityLimitException e) {
            return handleErrorOnFlowOperationResponse(
                    flowRequestMsg, locale, throwOnCompileError, includeFlowMetadata, uuid, e, flowEditSession);
        }
    }

    /**
     * Merges overrides only when both the specifier list and the parameter scope are non-empty;
     * otherwise the given scope is returned unchanged, including when it is null. Overrides from
     * all specifiers are collected into one map, so a later specifier wins on a shared key.
     * Example: A sets p1 to "x" and B sets p1 to "y", giving "y". Timestamp parameters are added
     * before the merge.
     */
    @Override
    public ParameterScope mergeParameterOverridesFromRunToSpecifiersOntoParameterScope(
            List<RunToSpecifier> runToSpecifiers,
            ParameterScope parameters)
            throws LoomException {
        if (runToSpecifiers != null && runToSpecifiers.size() != 0 && parameters != null && parameters.size() != 0) {
            Map<String, String> parameterOverrides = new HashMap<>();
            for (RunToSpecifier runToSpecifier : runToSpecifiers) {
                if (runToSpecifier.getParameterOverrides() == null) {
                    continue;
                }
                for (Map.Entry<String, String> entry : runToSpecifier.getParameterOverrides().entrySet()) {
                    parameterOverrides.put(entry.getKey(), entry.getValue());
                }
            }
            parameterOverrides = OutputParameterUtils.addTimestampParamsToOverrides(parameterOverrides, parameters);
            return OutputParameterUtils.mergeParameterOverridesOntoParameterScope(parameterOverrides, parameters);
        }
        return parameters;
    }

    /**
     * Returns true if both scopes have the same size and every parameter of the first scope has the same
     * current value in the second scope.
     */
    public boolean areParameterCurrentValuesEqual(ParameterScope firstScope,
                                                  ParameterScope secondScope) {
        // Equal sizes plus every key of the first scope being found in the second means both
        // scopes hold the same parameter keys; the subset check then compares each current value.
        // Example: {a:1} against {a:1, b:2} fails on size even though the values match.
        return (firstScope.size() == secondScope.size()) &&
                areParameterCurrentValuesEqualOrSubset(firstScope, secondScope);
    }

    /**
     * Stops at the first parameter guid that is missing from the superset or whose current value
     * differs; an empty subset scope is always accepted.
     */
    private boolean areParameterCurrentValuesEqualOrSubset(ParameterScope subset,
                                                           ParameterScope superset) {
        Map<String, ParameterDefinition> subsetMap = subset.getParameters();
        for (String paramGuid : subsetMap.keySet()) {
            ParameterDefinition supersetDef = superset.getParameters().get(paramGuid);
            if (supersetDef == null) {
                return false;
            }
            String subsetValue = subsetMap.get(paramGuid).getCurrentValue();
            String supersetValue = supersetDef.getCurrentValue();

            if (!subsetValue.equals(supersetValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compile a flow based on a LoomDoc and LoomQueryContext and return the results from the compiler
     *
     * @param flowRequestMsg Flow compile request
     * @param locale         The client locale.
     * @param authInfo       The user information
     * @return FlowOperationResponse response
     * @throws LoomException        if the flow cannot be loaded or compiled
     * @throws NullPointerException thrown if the request message is null
     */
    @Override
    public FlowOperationResponse compileFlow(
            FlowRequestMsg flowRequestMsg,
            Locale locale,
            AuthenticationInfo authInfo,
            FlowEditSession flowEditSession) throws LoomException {
        // The contexts are built outside the try block, so load or context errors propagate, while
        // compile errors are handled below. No local gateway is passed because nothing is
        // executed.
        FlowQueryContext flowQueryContext = getFlowQueryContextFromFlowRequestMsg(
                flowRequestMsg, authInfo, flowEditSession, null);
        AnalysisContext analysisContext = getAnalysisContextFromFlowRequestMsg(flowRequestMsg, flowEditSession);

        // Unlike startRequest, an id is always generated here when the request has none, so the
        // returned state is never without an id.
        UUID flowUuid = (flowRequestMsg.getFlowRunId() != null ? flowRequestMsg.getFlowRunId() : UUID.randomUUID());
        // Timing covers only the executor's compile call and building the state, not building the
        // contexts above.
        long startTime = System.currentTimeMillis();

        try {
            LoomCompileResults loomCompileResults = flowExecutorService
                    .compileFlow(flowQueryContext, analysisContext, flowEditSession);

            // A successful compile is reported as Finished with its timing. Errors found by the
            // compiler are carried in the ErrorInfo built from the compile results, and the schema
            // and per-phase timings come from those results as well.
            FlowState flowState = new FlowState(
                    flowUuid,
                    new Status(flowQueryContext.toString(),
                            RunningStatus.Finished,
                            null,
                            "",
                            new FlowRunTiming(startTime, System.currentTimeMillis()),
                            SampledState.SampledStateUnknown),
                    ErrorInfoCreator.create(loomCompileResults, locale, errorSanitizer),
                    null,
                    null,
                    loomCompileResults.loomCompileResult.getSchema(),
                    loomCompileResults.timings);

            FlowOperationResponse response = new FlowOperationResponse().setFlowState(flowState);

            // Metadata comes from the compile results, while node properties come from the
            // request's embedded document, or wrap null when the flow was loaded from a file.
            if (flowRequestMsg.getIncludeFlowMetadata()) {
                FlowMetadata flowMetadata = loomCompileResults.flowMetadata;
                LoomDoc doc = flowRequestMsg.getDoc();
                addFlowMetadata(response,
                        flowMetadata,
                        new FlowNodeProperties(doc == null ? null : doc.getNodeProperties()));
            }
            return response;
        } catch (FrontendCompileFailed | FrontendCompileAborted | BackendCompileFailed | LoomExceedAnalyzerCapacityLimitException e) {
            // throwOnCompileError is fixed to false, so compile failures are always returned
            // inside the response rather than thrown from this method.
            return handleErrorOnFlowOperationResponse(
                    flowRequestMsg, locale, false, flowRequestMsg.getIncludeFlowMetadata(), flowUuid, e, flowEditSession);
        }
    }

    /**
     * Returns flow operation response for a running flow
     *
     * @param flowRequestMsg    The flow compile request message.
     * @param locale            The client locale.
     * @param runningFlowState  The running flow state.
     * @param flowEditSession   The flow edit session
     * @return A FlowOperationResponse containing state of the running flow
     * @throws LoomException if the status check fails
     */
    private FlowOperationResponse getFlowOperationResponse(
            FlowRequestMsg flowRequestMsg,
            Locale locale,
            RunningFlowState runningFlowState,
            FlowEditSession flowEditSession) throws LoomException {
        // Takes an immediate status snapshot of the just-started run, from version 0 with stats
        // excluded and schema included, matching the parameter order of getStatus.
        FlowState results = flowExecutorService.checkStatus(runningFlowState.getUuid(), 0L, true, false, locale, flowEditSession);
        FlowOperationResponse response = new FlowOperationResponse().setFlowState(results);

        if (flowRequestMsg.getIncludeFlowMetadata()) {

            // Metadata is calculated from the compilation results held by the running flow's
            // evaluation instance, not recompiled from the request.
            FlowMetadata flowMetadata = LoomCompiler.calculateMetadata(runningFlowState.getEvaluationInstance().getCompilationResults());
            LoomDoc doc = flowRequestMsg.getDoc();
            addFlowMetadata(
                    response,
                    flowMetadata,
                    new FlowNodeProperties(doc == null ? null : doc.getNodeProperties()));
        }

        if (flowRequestMsg.getIncludeExecutionPlans()) {
            // Both the optimized and the unoptimized execution plans are passed, so the response
            // can show each of them.
            final CompilationResults compilationResults = runningFlowState.getEvaluationInstance().getCompilationResults();
            final FlowExecutionPlans.Creator creator = new FlowExecutionPlans.Creator(
                    compilationResults.executionPlan, compilationResults.unoptimizedExecutionPlan);
            FlowExecutionPlans plans = creator.create();
            response.setPlans(plans);
        }

        // The status attribute is null-safe because the snapshot, or its status, may be absent.
        structuredLogger.info(
                EventType.fromString("flow-operation-start-flow"),
                StructuredLogAttributeMap.of(
                        "run-to", flowRequestMsg.getRunToSpecifiers(),
                        "flow-id", runningFlowState.getUuid(),
                        "status", (results == null || results.status == null) ? null : results.status.runningStatus
                )
        );
        // Telemetry is sent only after the response is complete, so the output-node event sees
        // whatever full metadata the response holds, which stays unset when metadata was not
        // requested.
        telemetryService.sendFlowStartedTelemetry(results, flowRequestMsg, flowEditSession);
        telemetryService.sendOutputNodeRunStartedTelemetry(results, response.getFullFlowMetadata(), flowRequestMsg, flowEditSession);

        return response;
    }

    /**
     * This handles the path for a failed flow operation. If throwOnCompileError is set we will throw the compile error.
     *
     * @param throwOnCompileError True to throw an exception on compile error, otherwise the compile error is returned.
     * @throws LoomException the given exception when throwOnCompileError is set
     */
    private FlowOperationResponse handleErrorOnFlowOperationResponse(
            FlowRequestMsg flowRequestMsg,
            Locale locale,
            boolean throwOnCompileError,
            boolean includeFlowMetadata,
            UUID uuid,
            LoomException ex,
            FlowEditSession flowEditSession) throws LoomException {
        if (throwOnCompileError) {
            structuredLogger.debug(
                    EventType.fromString("flow-operation-start-flow-error"),
                    StructuredLogAttributeMap.of("msg", "Throwing error on compile failure for starting flow run",
                            "err", ex,
                            "flow-id", String.valueOf(uuid)));
            // This state exists only so telemetry records the failed start with its run id; it is
            // never returned.
            FlowState flowState = createStateForFailure(uuid, ex, ErrorInfoCreator.create(ex, locale, errorSanitizer));
            telemetryService.sendFlowStartedTelemetry(flowState, flowRequestMsg, flowEditSession);
            telemetryService.sendOutputNodeRunStartedTelemetry(flowState, null, flowRequestMsg, flowEditSession);
            throw ex;
        }
        // Otherwise report the error in the response
        if (ex instanceof FrontendCompileFailed) {
            structuredLogger.debug(
                    EventType.fromString("flow-operation-start-flow-error"),
                    StructuredLogAttributeMap.of("msg", "Swallowing front end compile failure for starting flow run",
                            "err", ex,
                            "flow-id", String.valueOf(uuid)));
            FrontendCompileFailed frontendCompileFailed = (FrontendCompileFailed) ex;
            ErrorInfo errorInfo = ErrorInfoCreator.create(frontendCompileFailed, locale, errorSanitizer);
            // The overload without a run id is used, so the returned state has a null id even when
            // the request supplied one.
            FlowState flowState = createStateForFailure(frontendCompileFailed, errorInfo);

            FlowOperationResponse response = new FlowOperationResponse().setFlowState(flowState);
            if (includeFlowMetadata) {
                // The exception carries the compilation results gathered before the failure, which
                // are enough to compute metadata for the nodes that did compile.
                FlowMetadata flowMetadata = LoomCompiler.calculateMetadata(frontendCompileFailed.compilationResults);

                LoomDoc currentdoc = flowRequestMsg.getDoc();

                addFlowMetadata(
                        response,
                        flowMetadata,
                        new FlowNodeProperties(currentdoc == null ? null : currentdoc.getNodeProperties()));
            }
            telemetryService.sendFlowStartedTelemetry(flowState, flowRequestMsg, flowEditSession);
            telemetryService.sendOutputNodeRunStartedTelemetry(flowState, response.getFullFlowMetadata(), flowRequestMsg, flowEditSession);
            return response;
        } else {
            structuredLogger.debug(
                    EventType.fromString("flow-operation-start-flow-error"),
                    StructuredLogAttributeMap.of("msg", "Swallowing exception for starting flow run",
                            "err", ex,
                            "flow-id", String.valueOf(uuid)));
            // This covers FrontendCompileAborted, BackendCompileFailed and the capacity limit; the
            // capacity case becomes a Failed status inside createStateForFailure, while the others
            // become FailedToStart.
            ErrorInfo errorInfo = ErrorInfoCreator.create(ex, locale, errorSanitizer);
            FlowState flowState = createStateForFailure(ex, errorInfo);
            telemetryService.sendFlowStartedTelemetry(flowState, flowRequestMsg, flowEditSession);
            telemetryService.sendOutputNodeRunStartedTelemetry(flowState, null, flowRequestMsg, flowEditSession);
            return new FlowOperationResponse().setFlowState(flowState);
        }
    }

    /**
     * Get the status of a current running flow
     *
     * @throws LoomException on errors
     */
    @Override
    public FlowState getStatus(
            UUID uuid, Long versionParam, Boolean excludeStatsParam, Boolean excludeSchemaParam, Locale locale,
            FlowEditSession flowEditSession)
            throws LoomException {
        // Set defaults if parameters are not provided
        final long version = versionParam == null ? 0 : (long) versionParam;
        // Missing flags default to false, so stats and schema are included unless the caller opts
        // out.
        final boolean excludeStats = excludeStatsParam == null ? Boolean.FALSE : excludeStatsParam;
        final boolean excludeSchema = excludeSchemaParam == null ? Boolean.FALSE : excludeSchemaParam;

        // Every poll passes the resulting state to both completion telemetry methods, whether or
        // not the run has finished.
        FlowState state = flowExecutorService.checkStatus(uuid, version, excludeStats, excludeSchema, locale, flowEditSession);
        telemetryService.checkStatusAndSendFlowCompleteTelemetry(state, flowEditSession);
        telemetryService.checkStatusAndSendOutputNodeRunCompletedTelemetry(state, flowEditSession);

        return state;
    }

    /**
     * Returns the flows metadata of the given document
     */
    @Override
    public FlowsMetadataResponse getFlows(
            String localTflFilePath, LoomDoc loomDoc, CompilationMode compMode, HttpServletRequest request, AuthenticationInfo authInfo, FlowEditSession flowEditSession)
            throws LoomException {
        // The file is canonicalised only to find the root directory; the document itself is always
        // the one passed in. It is post-processed with a user taken from authInfo or the edit
        // session only, because no request message exists here.
        File loomFile = createLoomFile(localTflFilePath);
        Path loomDir = getParentDir(loomFile);
        DisplayProps displayProps = new DisplayProps();
        loomDoc = postProcessLoadedFlow(
                loomDoc,
                getFlowRunUserId(null, authInfo, flowEditSession),
                relativePathResolverFactory.create(flowEditSession),
                encryptionKeyRetrieverFactory.create(flowEditSession));
        FlowsMetadataResponse response = new FlowsMetadataResponse();
        Optional<Authentication> authentication = AuthenticationUtils.getAuthenticationFromAuthInfo(vizportalAdapterFactory);
        try {
            // Flows are calculated with empty display props; a frontend failure or abort yields an
            // empty multimap plus localized error info, and any other exception propagates.
            ArrayListMultimap<String, String> flows = compiler.calculateFlows(loomDoc, loomDir, displayProps, authentication,
                    flowEditSession);
            response.setFlowsMetadata(flows);
            return response;
        } catch (FrontendCompileFailed frontendCompileFailed) {
            response.setFlowsMetadata(ArrayListMultimap.create());
            // Errors are localized with the servlet request's locale, which the servlet API
            // derives from the Accept-Language header or falls back to the server default.
            response.setErrorInfo(ErrorInfoCreator.create(frontendCompileFailed, request.getLocale(), errorSanitizer));
            return response;
        } catch (FrontendCompileAborted frontendCompileAborted) {
            response.setFlowsMetadata(ArrayListMultimap.create());
            response.setErrorInfo(ErrorInfoCreator.create(frontendCompileAborted, request.getLocale(), errorSanitizer));
            return response;
        }
    }

    /**
     * Cancel execution of a current running flow.
     *
     * @throws LoomException if the flow cannot be cancelled
     */
    @Override
    public boolean cancel(UUID uuid) throws LoomException {
        // Returns true whenever cancelFlow returns normally; a failure to cancel is reported only
        // by the exception it throws, never by false.
        flowExecutorService.cancelFlow(uuid);
        return true;
    }
}
