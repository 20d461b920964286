package com.vallalor.loom.lang;

import com.google.common.base.Stopwatch;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.cache.MaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.v2020_3_3.Group;
import com.vallalor.loom.exceptions.InvalidNodeReferenceException;
import com.vallalor.loom.exceptions.backend.BackendCompileFailed;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.api.EndpointMetadata;
import com.vallalor.loom.lang.api.FieldLineage;
import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodeMetadata;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.backend.BackendCompilationResults;
import com.vallalor.loom.lang.backend.BackendCompiler;
import com.vallalor.loom.lang.backend.ExecutionPlanImpl;
import com.vallalor.loom.lang.backend.FlowPlanConstructor;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.backend.RunSpecifiedNodes;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.frontend.ExtensibilityProvider;
import com.vallalor.loom.lang.frontend.FrontendCompilationStage;
import com.vallalor.loom.lang.frontend.FrontendCompiler;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;
import com.vallalor.loom.lang.frontend.PrecompilerStage;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.lang.operations.FieldDependencyGenerator;
import com.vallalor.loom.lang.operations.FilterExpressionGenerator;
import com.vallalor.loom.lang.operations.InputNodeCompiler;
import com.vallalor.loom.lang.operations.RichRelativeDateFilterCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.minerva.exceptions.LicenseException;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoomCompiler {

    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(LoomCompiler.class);
    /**
     * Shared by the static helpers only. It is built with a null argument and has no functions
     * until initializeExpressionCompilerWithHyperFunctions succeeds, which is what isInitialized
     * checks. Instances use the federationCompiler field passed to the constructor, not this one.
     */
    private static final ExpressionCompiler s_federationCompiler = new ExpressionCompiler(null);
    final ExpressionCompiler federationCompiler;
    private final NodeCompilerFactory compilerFactory;
    public static final String DEBUG_MODE_ROW_LIMIT_PROPERTY_NAME = "DEBUG_MODE_ROW_LIMIT";
    public static final String DEBUG_MODE_MIN_ROW_LIMIT_PROPERTY_NAME = "DEBUG_MODE_MIN_ROW_LIMIT";
    public static final String DEBUG_MODE_CELL_LIMIT_PROPERTY_NAME = "DEBUG_MODE_CELL_LIMIT";
    private static final long DEFAULT_DEBUG_MODE_ROW_LIMIT = 1048576;
    private static final long DEFAULT_DEBUG_MODE_MIN_ROW_LIMIT = 1000;
    private static final long DEFAULT_DEBUG_MODE_CELL_LIMIT = 60_000_000;
    private static final long DEFAULT_DEBUG_MODE_ROW_LIMIT_FOR_INPUT_NODE = 3;
    private final SamplingLimits samplingLimits;

    public static int MAX_DB_IDENTIFIER_LEN  = 30;

    public LoomCompiler(ExpressionCompiler federationCompiler, NodeCompilerFactory compilerFactory,
                        SamplingLimits samplingLimits) {
        this.federationCompiler = federationCompiler;
        this.compilerFactory = compilerFactory;
        this.samplingLimits = samplingLimits;
    }

    /**
     * Initialize the LoomCompiler with the currently active set of hyper functions.
     */
    public void initialize(FlowEditSession flowEditSession) {
        initializeExpressionCompilerWithHyperFunctions(flowEditSession);
    }

    /**
     * Initialize the (static) expression compiler with the currently active set of
     * hyper functions. This only needs to be performed once before the first call
     * to the expression compiler, but will need to be redone if the function set changes.
     */
    public static void initializeExpressionCompilerWithHyperFunctions(FlowEditSession flowEditSession) {
        structuredLogger.info(EventType.fromString("initializing-loom-compiler"), String.format("Fetching hyper functions with sessionId %s to initialize Loom Compiler.", flowEditSession.getSessionId()));
        try {
            // On LicenseException the functions are not replaced, so an unlicensed first call
            // leaves isInitialized false.
            s_federationCompiler.setFunctions(FederatedFunctionLoader.loadFederationFunctions(flowEditSession));
            structuredLogger.info(EventType.fromString("initializing-loom-compiler"), "Loom Compiler is initialized.");
        }
        catch (LicenseException e) {
            // Skip Loom Compiler Initialization for unlicensed product.
            structuredLogger.error(EventType.fromString("initializing-loom-compiler"), "Product is unlicensed, unable to retrieve hyper functions to initialize Loom Compiler. Skipping Loom Compiler initialization.");
        }

    }

    public static ExpressionCompiler getFederationCompiler() {
        return s_federationCompiler;
    }

    public static boolean isInitialized() {
        return (s_federationCompiler.getFunctions() != null);
    }

    /**
     * Returns the hyper functions loaded into the shared expression compiler, or null if it
     * has not been initialized.
     */
    public static ImmutableListMultimap<String, ExpressionFunction> getFederationFunctions() {
        return s_federationCompiler.getFunctions();
    }

    /**
     * Compile the supplied loom doc and generate the execution plan for the nodes to run to.
     *
     * @param compilationMode    Mode controlling how much caching the compiler attempts to do.
     * @param loomContainer      Input doc to compile. Must at a minimum contain the specified node and all of its
     *                           parent input nodes, but the remainder of the doc is allowed to be blank (all unused
     *                           nodes are eliminated during compilation).
     * @param docPath            Full path name of the doc file on disk.
     * @param runToSpecifiers    list of specifiers of output nodes (and pins) that are the targets of the run
     * @param prevNode           The final node that was run in the previous version of the flow
     * @param authentication     data source credentials that may be used (if available)
     * @param materializationManager cache of useable cached materialized data.
     * @param displayProps       The locale (language+country) and time zone to be used when generating debug warnings
     * @param allIncremental     When true, all output nodes will be incrementally run, even if not marked incremental
     *                           in properties.
     * @throws FrontendCompileFailed if the frontend compile of the doc fails with one or more errors
     * @throws FrontendCompileAborted if an unrecoverable frontend compiler error is encountered
     * @throws BackendCompileFailed if the backend compile of the doc fails with one or more errors
     */
    @Nonnull
    public CompilationResults compileDocForNode(
        CompilationMode compilationMode,
        @Nonnull LoomContainer loomContainer,
        @Nonnull Path docPath,
        List<RunToSpecifier> runToSpecifiers,
        @Nullable NodePath prevNode,
        @Nonnull MaterializationManager materializationManager,
        @Nonnull DisplayProps displayProps,
        Optional<Authentication> authentication,
        boolean allIncremental,
        FlowEditSession flowEditSession) throws  FrontendCompileFailed, FrontendCompileAborted, BackendCompileFailed {
        Stopwatch stopwatch = Stopwatch.createStarted();
        structuredLogger.info(EventType.fromString("flow-compile-begin"), StructuredLogAttributeMap.of("run-to", runToSpecifiers));
        FrontendContext frontendContext = compileFrontend(loomContainer, docPath, displayProps, runToSpecifiers, authentication, flowEditSession);

        Set<ExecutionUnit> prevNodeResultUnits = new HashSet<>();
        // Runs before the current plan is built. When prevNode is set, it compiles a plan for the
        // previous node on the same frontendContext. That means frontend errors can surface here
        // first as FrontendCompileFailed. It also fills prevNodeResultUnits, which is compared
        // against the current plan after generatePlan.
        Map<String, Set<String>> unchangedColumns = getUnchangedColumns(
                compilationMode, loomContainer, frontendContext.getNodesToRunTo(),
                prevNode, frontendContext, materializationManager, prevNodeResultUnits, flowEditSession);

        // A run-to path naming a missing node raises FrontendCompileAborted here.
        NodesToRun nodesToRun = createNodesToRun(frontendContext, frontendContext.getNodesToRunTo(),
                                                  loomContainer.getInitialNodes());
        NodesToRun nodesToRunIncrementally;
        // Incremental nodes are computed only in Batch mode. Every other mode passes the empty set
        // to the backend.
        if (compilationMode == CompilationMode.Batch) {
            // With allIncremental set, the incremental set is the same object as the full set.
            nodesToRunIncrementally = allIncremental ? nodesToRun : createNodesToRunIncrementally(frontendContext, runToSpecifiers,
                                                                                                  nodesToRun, loomContainer.getInitialNodes());
            // Bundling errors are added before generatePlan, which is where errors on
            // frontendContext fail the compile.
            OutputRefreshUtils.addBundlingErrorsToContext(
                nodesToRun, nodesToRunIncrementally, frontendContext, loomContainer.getFlattenedNodeMap(), loomContainer.getNodeProperties());
        } else {
            nodesToRunIncrementally = RunSpecifiedNodes.RUN_SPECIFIED_NODES_EMPTY;
        }
        BackendCompilationResults backendCompilationResults = generatePlan(compilationMode, loomContainer,
                frontendContext, nodesToRun, materializationManager, nodesToRunIncrementally, flowEditSession);
        // Unchanged columns are returned only if the current result units agree with the previous
        // node's units. Otherwise the result carries null and rebinning is skipped.
        boolean columnChangesIsValid = verifyCacheForColumnChanges(backendCompilationResults.getExecutionPlan().getResultUnits(), prevNodeResultUnits);
        stopwatch.stop();
        // Elapsed time is logged in seconds. For example, 2500 ms is logged as 2.5.
        structuredLogger.info(EventType.fromString("flow-compile-end"), StructuredLogAttributeMap.of("run-to", runToSpecifiers, "elapsed", stopwatch.elapsed(TimeUnit.MILLISECONDS) / 1000.0));
        return new InternalCompilationResults(frontendContext, backendCompilationResults.getExecutionPlan(), backendCompilationResults.getUnoptimizedExecutionPlan(), nodesToRun,
                                              columnChangesIsValid ? unchangedColumns : null);
    }

    /**
     * Perform frontend compilation (syntax analysis, semantic analysis, etc. based only on
     * the content of the input doc.
     *
     * @param loomContainer      Input doc to compile. Must at a minimum contain the specified node and all of its
     *                           parent input nodes, but the remainder of the doc is allowed to be blank (all unused
     *                           nodes are eliminated during compilation).
     * @param docPath            Full path name of the doc file on disk.
     * @param runToSpecifiers    list of specifiers of output nodes (and pins) that are the targets of the run
     * @param authentication     data source credentials that may be used (if available), or
     *                           {@link Optional#empty()} to indicate that no authentication data is
     *                           available (in which case any data source that needs credentials will
     *                           produce an error that credentials are required).
     * @param displayProps      The local and time zone of the user desplay, if known
     * @throws FrontendCompileAborted Thrown if the frontend compile fails with an exception -- cannot return partial results.
     */
    @Nonnull
    public FrontendContext compileFrontend(
        @Nonnull LoomContainer loomContainer,
        @Nonnull Path docPath,
        @Nonnull DisplayProps displayProps,
        List<RunToSpecifier> runToSpecifiers,
        Optional<Authentication> authentication,
        FlowEditSession flowEditSession) throws FrontendCompileAborted {

        // A new precompiler and frontend compiler are built per call, so no compile state carries
        // over between calls.
        PrecompilerStage precompilerStage = new PrecompilerStage(federationCompiler, displayProps, compilerFactory);
        FrontendCompiler frontendCompiler = new FrontendCompiler(precompilerStage);
        try {
            GlobalContext globalContext = new GlobalContext(new SimpleConnectionMetadataProvider(loomContainer),
                new ExtensibilityProvider(loomContainer.getExtensibility()));
            FrontendContext frontendContext = frontendCompiler.compile(loomContainer, loomContainer.getParameters(),
                                                                       docPath, runToSpecifiers, authentication, flowEditSession, globalContext);
            return frontendContext;
        } catch (LoomException exception) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                new TableauErrorCode(-1190773508),
                exception.getServerStatusInfo().getTableauErrorSource(),
                TableauStatusCode.ABORTED);
            structuredLogger.error(EventType.fromString("frontend-compile-aborted"),
                                   StructuredLogAttributeMap.of(
                                       "msg", "Frontend compile aborted with LoomException,",
                                       "err", exception,
                                       "server-status-info", serverStatusInfo.toString()));

            throw new FrontendCompileAborted(serverStatusInfo, exception);
        } catch (Exception exception) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                new TableauErrorCode(1226949450),
                TableauErrorSource.NeedsClassification,
                TableauStatusCode.ABORTED);
            structuredLogger.error(EventType.fromString("frontend-compile-aborted"),
                                   StructuredLogAttributeMap.of(
                                       "msg", "Frontend compile aborted with general Exception",
                                       "err", exception,
                                       "server-status-info", serverStatusInfo.toString()));

            throw new FrontendCompileAborted(serverStatusInfo,
                                             new LangSystemException(new ServerStatusInfo(
                                                 new TableauErrorCode(2064779240),
                                                 TableauErrorSource.System,
                                                 TableauStatusCode.ABORTED), exception)
            );
        }
    }

    /**
     * Returns the expression for the filter under the specified path
     * Returns null if no filter exists at this path.
     */
    public String getExpressionForNode(@Nonnull FrontendContext frontendContext, @Nonnull NodePath nodePath) {
        // The stage check runs only with assertions enabled.
        assert(frontendContext.getCompilationStage() == FrontendCompilationStage.done);
        FrontendResults results = frontendContext.lookupResultsForNode(nodePath);
        PrecompiledNode precompiledNode = frontendContext.lookupPrecompiledNode(nodePath);
        return getExpressionForNode(precompiledNode,results);
    }

    private static String getExpressionForNode(@Nonnull PrecompiledNode precompiledNode, @Nonnull FrontendResults results) {
        String retVal = null; //Only implemented for some nodes
        // Returns null for a null node or for any compiler that is not a
        // FilterExpressionGenerator.
        if (precompiledNode != null && precompiledNode.getNodeCompiler() instanceof FilterExpressionGenerator) {
            assert results != null;
            FilterExpressionGenerator filterGenerator = (FilterExpressionGenerator)precompiledNode.getNodeCompiler();
            retVal = filterGenerator.getExpression(results.nodeInfo);
        }
        return retVal;
    }

    /**
     * Returns the implied attributes for the input node or relative date filter under the specified path
     * Returns null for any other node
     */
    public Map<String,String> getImpliedAttributesForNode(@Nonnull FrontendContext frontendContext, @Nonnull NodePath nodePath) {
        assert(frontendContext.getCompilationStage() == FrontendCompilationStage.done);
        FrontendResults results = frontendContext.lookupResultsForNode(nodePath);
        PrecompiledNode precompiledNode = frontendContext.lookupPrecompiledNode(nodePath);
        return getImpliedAttributesForNode(precompiledNode, results);
    }

    private static Map<String, String> getImpliedAttributesForNode(PrecompiledNode precompiledNode, FrontendResults results) {
        // This check runs before the null test on precompiledNode, so with assertions enabled a
        // null result fails even for a missing node.
        assert results != null;
        if (precompiledNode == null) {
            return null;
        } else if (precompiledNode.getNodeCompiler() instanceof InputNodeCompiler){
            InputNodeCompiler compiler = (InputNodeCompiler)precompiledNode.getNodeCompiler();
            return compiler.getImpliedAttributes(results.nodeInfo);
        } else if (precompiledNode.getNodeCompiler() instanceof RichRelativeDateFilterCompiler){
            FilterExpressionGenerator compiler = (FilterExpressionGenerator)precompiledNode.getNodeCompiler();
            return compiler.getGeneratedExpressionAttributes(results.nodeInfo);
        }
        return null;
    }

    /**
     * Returns the field dependencies of nodes implementing the FieldDependencyGenerator interface,
     * or null for any other node
     */
    private static Set<String> getFieldDependenciesForNode(@Nonnull PrecompiledNode precompiledNode, @Nonnull FrontendResults results) {
        Set<String> retVal = null; //Only implemented for some nodes
        // Returns null for a null node or for any compiler that is not a FieldDependencyGenerator.
        if (precompiledNode != null && precompiledNode.getNodeCompiler() instanceof FieldDependencyGenerator) {
            assert results != null;
            FieldDependencyGenerator fieldDependencyGenerator = (FieldDependencyGenerator)precompiledNode.getNodeCompiler();
            retVal = fieldDependencyGenerator.getFieldDependencies(results.nodeInfo);
        }
        return retVal;
    }

    /**
     * Generate an ExecutionPlan using the results of the frontend compile.
     * If compilationMode is not Debug, debug warnings are removed from the errors first.
     */
    private BackendCompilationResults generatePlan(
        CompilationMode compilationMode,
        LoomContainer loomContainer,
        FrontendContext frontendContext,
        NodesToRun nodesToRun,
        MaterializationManager materializationManager,
        NodesToRun incrementalNodesToRunTo,
        FlowEditSession flowEditSession) throws BackendCompileFailed, FrontendCompileFailed {


        boolean hasRelevantError;
        // Outside Debug mode, debug warnings are dropped so they do not count as errors in the
        // check that follows. In Debug mode they stay in the error list.
        if (compilationMode != CompilationMode.Debug) {
            // Handle debugWarning "error"
            frontendContext.removeDebugWarningsFromErrors();
        }

        // Break early and return the errors in the context when any frontend errors are seen
        if (!frontendContext.getErrors().isEmpty()) {
            //disable optimization due to frontend compile errors
            CompilationResults compilationResults = new InternalCompilationResults(frontendContext, nodesToRun, null);
            // Any frontend error left at this point stops before the backend is built. The results
            // still carry the context and nodesToRun, so callers can report the errors. Unchanged
            // columns are null.
            throw new FrontendCompileFailed(
                    new ServerStatusInfo(
                    new TableauErrorCode(306343369),
                    TableauErrorSource.Content,
                    TableauStatusCode.INVALID_ARGUMENT),
                     compilationResults);
        }

        Map<String, FrontendResults<?>> resultsMap = frontendContext.getFrontendResultsMap();
        Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
        BackendCompiler backendCompiler =
            new BackendCompiler(materializationManager,
                                frontendContext.getNodesToRunTo(),
                nodeMap,
                nodesToRun, resultsMap,
                compilationMode,
                federationCompiler,
                incrementalNodesToRunTo,
                samplingLimits);

        // Verify that there are no errors that effect any of the runToNodes
        hasRelevantError = nodesToRun.containsNodeToRun(frontendContext.getNodesWithUnrecoverableErrors());

        // Normal compile fails any frontend, backend, validation error
        boolean shouldFrontendCompileFail = compilationMode != CompilationMode.Debug && !frontendContext.getAllNodeErrors().isEmpty();

        // Debug mode tolerates node errors unless the node is unrecoverable and lies on the path
        // to a run-to target. Every other mode fails on any node error.
        if (shouldFrontendCompileFail ||  hasRelevantError) {
            // disable optimization due to frontend compile errors
            CompilationResults compilationResults = new InternalCompilationResults(frontendContext, nodesToRun, null);
            throw new FrontendCompileFailed(new ServerStatusInfo(
                new TableauErrorCode(1615291601),
                TableauErrorSource.Content,
                TableauStatusCode.INVALID_ARGUMENT), compilationResults);
        } else {
            // Compile all the way down
            try {
                // Backend failures keep the source and status code of the LoomException and get a
                // new error code.
                return backendCompiler.generatePlanFromIds(nodesToRun.getStartNodes(), flowEditSession);
            } catch (LoomException exception) {
                ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                        new TableauErrorCode(1218617487),
                        exception.getServerStatusInfo().getTableauErrorSource(),
                        exception.getServerStatusInfo().getTableauStatusCode());
                structuredLogger.error(EventType.fromString("backend-compile-failed"),
                        StructuredLogAttributeMap.of(
                                "msg", "Backend compile failed at generatePlan",
                                "err", exception,
                                "server-status-info", serverStatusInfo.toString()));

                throw new BackendCompileFailed(
                        serverStatusInfo,
                        exception);
            }
        }
    }

    private NodesToRun createNodesToRun(FrontendContext frontendContext, Set<NodePath> nodesToRunTo, Collection<String> startNodeIds)
        throws  FrontendCompileAborted {
        try {
            Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
            return NodesToRun.createNodesToRun(nodesToRunTo, nodeMap, startNodeIds);
        } catch (InvalidNodeReferenceException invalidNodeReference) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                new TableauErrorCode(205248153),
                invalidNodeReference.getServerStatusInfo().getTableauErrorSource(),
                TableauStatusCode.ABORTED);
            structuredLogger.error(EventType.fromString("frontend-compile-aborted"),
                                   StructuredLogAttributeMap.of(
                                       "msg", "Frontend compile aborted at createNodesToRun",
                                       "err", invalidNodeReference,
                                       "server-status-info", serverStatusInfo.toString()));

            throw new FrontendCompileAborted(serverStatusInfo, invalidNodeReference);
        }
    }

    /**
     * Create the nodes to run for the run-to targets that are marked incremental.
     */
    protected NodesToRun createNodesToRunIncrementally(
        FrontendContext frontendContext, List<RunToSpecifier> runToSpecifiers, NodesToRun allNodesToRun, Collection<String> startNodeIds)
        throws  FrontendCompileAborted {
        Set<NodePath> incrementalNodePaths = new HashSet<>();
        try {
            // With no run-to targets, incremental nodes come from the per-node properties instead.
            if (runToSpecifiers != null && !runToSpecifiers.isEmpty()) {
                Set<RunToSpecifier> incrementalRunToSpecifiers =
                    OutputRefreshUtils.filterToIncrementalRunTos(runToSpecifiers, frontendContext.getNodePropertiesPerNode().getNodeProperties());
                // Equal sizes mean every specifier is incremental, so the full node set is reused.
                // If runToSpecifiers holds duplicates, the set is smaller than the list and the
                // code falls through to resolving paths. The result is the same nodes, just
                // computed the long way.
                if (incrementalRunToSpecifiers.size() == runToSpecifiers.size()) {
                    // common case that all nodes are incremental, just return the AllNodesToRun
                    return allNodesToRun;
                }
                // Some RunToSpecifiers are not incremental, we must resolve the incrementalOnlySpecifiers to actual nodes
                incrementalNodePaths = incrementalRunToSpecifiers.stream()
                    .map(runToSpecifier ->  PrecompilerStage.resolveRunToSpecifier(runToSpecifier, frontendContext)).collect(
                        Collectors.toSet());
            } else {
                incrementalNodePaths =
                    OutputRefreshUtils.getIncrementalNodePathsFromNodeProperties(frontendContext.getNodePropertiesPerNode().getNodeProperties());
            }

            // Returning the shared empty instance means no incremental work is planned.
            if (incrementalNodePaths.isEmpty()) {
                // No incremental nodes opted-in. Return a empty object so no work is done.
                return RunSpecifiedNodes.RUN_SPECIFIED_NODES_EMPTY;
            }

            Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
            return NodesToRun.createNodesToRun(incrementalNodePaths, nodeMap, startNodeIds);

        } catch (InvalidNodeReferenceException invalidNodeReference) {
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                new TableauErrorCode(-830456460),
                invalidNodeReference.getServerStatusInfo().getTableauErrorSource(),
                TableauStatusCode.ABORTED);
            structuredLogger.error(EventType.fromString("frontend-compile-aborted"),
                                   StructuredLogAttributeMap.of(
                                       "msg", "Frontend compile aborted at createNodesToRunIncrementally",
                                       "err", invalidNodeReference,
                                       "server-status-info", serverStatusInfo.toString()));
            throw new FrontendCompileAborted(serverStatusInfo, invalidNodeReference);
        }
    }


    /**
     * Fetches the set of columns for rebinning by detecting changes between the current and previous run versions of the flow.
     * Returns null when:
     *  It is disabled (prevNode == null)
     *  The flow contains a group node
     *  The node change evaluation or the compile of the previous node fails
     */
    private Map<String, Set<String>> getUnchangedColumns(CompilationMode compilationMode,
                                                         @Nonnull LoomContainer loomContainer,
                                                         Set<NodePath> nodesToRunTo,
                                                         NodePath prevNode,
                                                         FrontendContext frontendContext,
                                                         @Nonnull MaterializationManager materializationManager,
                                                         Set<ExecutionUnit> prevNodeResultUnits,
                                                         FlowEditSession flowEditSession)
            throws FrontendCompileFailed, FrontendCompileAborted {
        // A null prevNode turns off rebin detection, and both the compile and prevNodeResultUnits
        // stay untouched.
        if (prevNode == null) {
            return null;
        }
        NodeChangeInterpreterImpl nodeChangeInterpreter = new NodeChangeInterpreterImpl(
                nodesToRunTo, prevNode, frontendContext);
        try {
            // run nodeChangeInterpreter to get changed fields and compile for the previous node only if
            // there isn't an invalid node ref exception found during the node change evaluation
            nodeChangeInterpreter.run();
        } catch(InvalidNodeReferenceException ex) {
            // A bad node reference during change detection only turns off the rebin optimization.
            // The compile carries on and returns null here.
            String msg = String.format("nodeChangeInterpreter.run() failed due to %s, stop rebin optimization",
                    ex.errorMessage);
            structuredLogger.warn(EventType.fromString("flow-compile-bin-opt-disabled"), msg, ex);
            return null;
        }
        Map<String, Set<String>> unchangedColumns = nodeChangeInterpreter.getUnchangedColumns();

        // Rebinning is skipped for any flow with a Group node. The match is on the exact class, so
        // a subclass of Group does not count. Only the container's top-level nodes are checked.
        boolean containsGroup = loomContainer.getNodes().values().stream()
                .anyMatch(node -> node.getClass() == Group.class);

        if (unchangedColumns != null && !containsGroup) {
            Set<NodePath> prevNodeToRunTo = ImmutableSet.of(prevNode);
            NodesToRun prevNodesToRun = createNodesToRun(
                    frontendContext, prevNodeToRunTo, loomContainer.getInitialNodes());
            ExecutionPlan executionPlanPrevNode = null;
            try {
                // Compile the flow for the previous node without incremental nodes to run
                executionPlanPrevNode =
                        generatePlan(compilationMode, loomContainer, frontendContext, prevNodesToRun, materializationManager, null, flowEditSession).getExecutionPlan();
                // Filled before unchangedColumns is returned. The caller reads it after building
                // the current plan.
                prevNodeResultUnits.addAll(executionPlanPrevNode.getResultUnits());
            } catch (LangSystemException ex) {
                String msg = String.format("generatePlan for prevNode failed due to %s. rebin optimization was not completed", ex.errorMessage);
                structuredLogger.warn(EventType.fromString("flow-compile-bin-opt-disabled"), msg, ex);
                unchangedColumns = null;
            }
            finally {
                // The previous node's plan is built only to read its result units, so its cache
                // operation is released at once. If generatePlan threw, executionPlanPrevNode is
                // still null and there is nothing to release.
                if (executionPlanPrevNode != null && executionPlanPrevNode instanceof ExecutionPlanImpl) {
                    CacheOperation cacheOperation = ((ExecutionPlanImpl)executionPlanPrevNode).getCacheOperation();
                    if (cacheOperation != null) {
                        // release the cache operation to allow clean-up of cache
                        cacheOperation.release();
                    }
                }
            }
            return unchangedColumns;
        }

        return null;
    }

    /**
     * Checks the current result units against the previous node's result units for column changes
     */
    private boolean verifyCacheForColumnChanges(Set<ExecutionUnit> currResultUnits, Set<ExecutionUnit> prevNodeResultUnit) {
        return NodeChangeInterpreterImpl.verifyCacheForColumnChanges(currResultUnits, prevNodeResultUnit);
    }

    public static FlowMetadata calculateMetadata(CompilationResults compilationResults) {
        assert(compilationResults != null);

        // With assertions disabled, a null argument yields empty metadata instead of failing.
        if (compilationResults == null) {
            return new FlowMetadata(ImmutableMap.of());
        }
        // With assertions disabled, any other CompilationResults type fails at the cast below.
        assert(compilationResults instanceof InternalCompilationResults);
        InternalCompilationResults results = (InternalCompilationResults)compilationResults;
        return calculateMetadata(results.frontendContext);
    }

    public static FlowMetadata calculateMetadata(FrontendContext frontendContext) {
        assert(frontendContext != null);
        if (frontendContext == null) {
            return new FlowMetadata(ImmutableMap.of());
        }
        // Keyed by object identity, not equals. Each FieldType instance maps to one
        // IntermediateField shared by every node that outputs it. Two equal but distinct FieldType
        // objects still get separate entries.
        IdentityHashMap<FieldType, IntermediateField> identityHashMap = new IdentityHashMap<>();
        HashMap<String, NodeMetadata> metadataMap = new HashMap<>();
        nodeMapBuilder(metadataMap, frontendContext, null, identityHashMap);
        return new FlowMetadata(ImmutableMap.copyOf(metadataMap));
    }

     /**
     * Analyzes the input flow and returns the flows reachable from its start nodes.
     */
    public ArrayListMultimap<String, String> calculateFlows(@Nonnull LoomContainer loomContainer, @Nonnull Path docPath,
                                                            @Nonnull DisplayProps displayProps,
                                                            @Nonnull Optional<Authentication> authentication,
                                                            FlowEditSession flowEditSession) throws LoomException {
        FrontendContext frontendContext = compileFrontend(loomContainer, docPath, displayProps, null, authentication, flowEditSession);
        Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
        // Start nodes keep the order of getInitialNodes. An id absent from nodeMap gives a null
        // entry.
        List<PrecompiledNode> startNodes = Lists.newArrayList(Collections2.transform(loomContainer.getInitialNodes(), initialNodeId -> nodeMap.get(initialNodeId)));

        FlowPlanConstructor flowPlanConstructor = new FlowPlanConstructor(loomContainer.getInitialNodes(), loomContainer.getNodes());
        FlowIterator.iteratePartialOrdering(startNodes, nodeMap, flowPlanConstructor, null);
        return flowPlanConstructor.getFlows();

    }

    private static EndpointMetadata reconcileGroupNodeInput(PrecompiledNodeAndNamespace precompiledNodeAndNamespace) {
        PrecompiledNode precompiledNode = precompiledNodeAndNamespace.node;
        // A Group input is reported as the inner node that feeds the group's output for that
        // namespace. It uses the "Default" namespace, so metadata points at the node that produces
        // the data.
        if(precompiledNode.getOriginalNode() instanceof Group) {
            Group groupNode = (Group) precompiledNode.getOriginalNode();
            // fetch the output endpoint for the namespace from the group node
            OutputEndpoint outputEndpoint = groupNode.getNamespacesToOutput().get(precompiledNodeAndNamespace.namespace);
            // found the "real" inner node of the group
            PrecompiledNode innardNode = precompiledNode.getChildren().get(outputEndpoint.nodeId);
            // the inner node is referenced through the "Default" namespace
            return EndpointMetadata.from(innardNode.getNodePath(), "Default");
        } else {
            return EndpointMetadata.from(precompiledNodeAndNamespace.node.getNodePath(), precompiledNodeAndNamespace.namespace);
        }
    }

    /**
     * Recurses into container nodes with their child contexts and shares one seenFields map across
     * every level. Entries are keyed by node path string, and the first entry for a path is kept.
     */
    private static void nodeMapBuilder(HashMap<String, NodeMetadata> metadataMap, FrontendContext frontendContext,
                                       FrontendContext selectionDependentContext, IdentityHashMap<FieldType, IntermediateField> seenFields) {
        for (Map.Entry<String, PrecompiledNode> node : frontendContext.getPreCompiledNodeMap().entrySet()) {
            String nodeId = node.getKey();
            NodePath nodePath = node.getValue().getNodePath();
            String nodePathStr = nodePath.toString();
            if (metadataMap.containsKey(nodePathStr)) {
                continue;
            }
            FrontendResults frontendResults = frontendContext.lookupResultsForNodeId(nodeId);

            // Only child contexts of containers supply selection-dependent results. The top-level
            // call passes null, so top-level nodes get null selection-dependent fields.
            FrontendResults selectionDependentResults = selectionDependentContext == null ?
                null : selectionDependentContext.lookupResultsForNodeId(nodeId);

            NodeMetadata nodeMetadata = precompiledToMetadata(node.getValue(), frontendResults, selectionDependentResults, seenFields, nodeId);
            metadataMap.put(nodePathStr, nodeMetadata);

            // Only nodes that can contain children have child contexts to walk.
            if (!node.getValue().canContainChildren()) {
                continue;
            }
            
            FrontendContext containerContext = frontendContext.getChildContext(nodeId);
            FrontendContext selectionDependentContainerContext = frontendContext.getSelectionDependentChildContext(nodeId);

            nodeMapBuilder(metadataMap, containerContext, selectionDependentContainerContext, seenFields);
        }
    }

    private static NodeMetadata precompiledToMetadata(PrecompiledNode precompiledNode, FrontendResults results,
                                                      FrontendResults selectionDependentResults,
                                                      IdentityHashMap<FieldType, IntermediateField> seenFields, String nodeId) {
        Map<String, EndpointMetadata> inputs = Maps.transformValues(precompiledNode.getInputNodesAndNamespaces(), input -> reconcileGroupNodeInput(input));
        ImmutableMap<String, EndpointMetadata> inputsAndNamespaces = ImmutableMap.copyOf(inputs);

        // Output fields are converted with the shared seenFields map, so they are identical
        // objects across nodes.
        ImmutableListMultimap<String, IntermediateField> outputResults = namespaceToIntermediateFields(results.outputTypes, seenFields);
        ImmutableListMultimap<String, IntermediateField> unchangedFields = getUnchangedFields(
                outputResults, results.nodeChangeInfo);
        ImmutableListMultimap<String, IntermediateField> selectionDependentOutputFields = selectionDependentResults == null ?
            null : namespaceToIntermediateFields(selectionDependentResults.outputTypes, seenFields);
        FlowNodeProperties nodeProperties = results.nodeProperties;
        String expressionForNode = getExpressionForNode(precompiledNode, results);
        Set<String> fieldDependencies = getFieldDependenciesForNode(precompiledNode, results);
        Map<String, String> impliedAttributes = getImpliedAttributesForNode(precompiledNode, results);
        return new NodeMetadata(inputsAndNamespaces, outputResults, unchangedFields, nodeProperties, precompiledNode.getHash(),
            expressionForNode, fieldDependencies, selectionDependentOutputFields, impliedAttributes);
    }

    private static ImmutableListMultimap<String, IntermediateField> namespaceToIntermediateFields(
            TypeNamespace namespace, IdentityHashMap<FieldType, IntermediateField> seenFields) {
        ImmutableListMultimap.Builder builder = ImmutableListMultimap.<String, IntermediateField>builder();
        for (Map.Entry<String, TypeEnvironment> entry : namespace.typeEnvironments.entrySet()) {
            List<IntermediateField> fields = typeEnvToIntermediateFields(entry.getValue(), seenFields);
            builder.putAll(entry.getKey(), fields);
        }
        return builder.build();
    }

    /*
     * Get list of fields which have not changed between the current run of the node
     * and the previous run, from nodeChangeInfo. This list is passed to the FE as part of metadata.
     */
    private static ImmutableListMultimap<String, IntermediateField> getUnchangedFields(
            ImmutableListMultimap<String, IntermediateField> outputResults,
            NodeChangeInfo nodeChangeInfo) {
        // With no change info, the result is empty, so no field is reported as unchanged. This
        // does not mean every field is unchanged.
        if (nodeChangeInfo ==null || nodeChangeInfo.getChangedColumn() == null) {
            return ImmutableListMultimap.of();
        }
        Set<String> changedFields = nodeChangeInfo.getChangedColumn();

        ImmutableListMultimap.Builder builder = ImmutableListMultimap.<String, IntermediateField>builder();
        // For every namespace in the current result, retrieve unchanged columns
        for (String namespace : outputResults.keySet()) {
            // Fields are matched to changed columns by name only, so a changed name marks that
            // field changed in every namespace.
            Stream<IntermediateField> stream = outputResults.get(namespace).stream().filter(f -> !(changedFields.contains(f.name)));
            List<IntermediateField> unchangedFields = ImmutableList.copyOf(stream.iterator());
            builder.putAll(namespace, unchangedFields);
        }

        return builder.build();
    }

    private static List<IntermediateField> typeEnvToIntermediateFields(
            TypeEnvironment typeEnvironment, IdentityHashMap<FieldType, IntermediateField> seenFields) {
        Stream<IntermediateField> stream = typeEnvironment.getTypes().values().stream()
                .map(fieldType -> fieldTypeToIntermediateField(fieldType, seenFields));
        return ImmutableList.copyOf(stream.iterator());
    }

    private static IntermediateField fieldTypeToIntermediateField(
            FieldType fieldType, IdentityHashMap<FieldType, IntermediateField> seenFields) {
        // The first conversion of a FieldType is cached and reused. Later calls with the same
        // instance return the identical IntermediateField.
        IntermediateField retVal = seenFields.get(fieldType);
        if (retVal == null) {
            String datatype = fieldType.typeRestrictions.coerceToBasicType().typeStr;
            List<FieldLineage> previousFields = generatePreviousFieldLineages(fieldType);
            /*
             * The lineage data carries both the original name (as the user sees it) and the
             * physical name of the field.
             */
            retVal = new IntermediateField(fieldType.name, fieldType.originalName, datatype,
                    fieldType.fieldId, previousFields, fieldType.physicalName);
            seenFields.put(fieldType, retVal);
        }

        return retVal;
    }

    private static List<FieldLineage> generatePreviousFieldLineages(FieldType fieldType) {
        List<FieldLineage> previousFields = new ArrayList<>();
        // The first lineage entry is always the field itself at the node that introduced it,
        // followed by its lineage in order. For example, field F introduced at node A with lineage
        // [G from node B] gives [(A, F's id), (B, G's id)].
        previousFields.add(new FieldLineage(
                fieldType.endpointIntroduced.nodeId, fieldType.fieldId));
        if (fieldType.fieldLineage != null && !fieldType.fieldLineage.isEmpty()) {
            for (FieldType ft : fieldType.fieldLineage) {
                previousFields.add(new FieldLineage(ft.endpointIntroduced.nodeId, ft.fieldId));
            }
        }
        return previousFields;
    }

    /**
     * Returns the row limit for sampling in debug mode.
     */
    public static long getDebugModeRowLimit() {
        String property = System.getProperty(DEBUG_MODE_ROW_LIMIT_PROPERTY_NAME);
        // Read on every call, so a changed system property applies to the next compile. A
        // non-numeric value throws NumberFormatException.
        return (property != null) ? Long.valueOf(property) : DEFAULT_DEBUG_MODE_ROW_LIMIT;
    }

    /**
     * Returns the lowest row limit for sampling in debug mode when calculating sampling limits across a flow.
     */
    public static long getDebugModeRowMin() {
        String property = System.getProperty(DEBUG_MODE_MIN_ROW_LIMIT_PROPERTY_NAME);
        // Read on every call. A non-numeric value throws NumberFormatException.
        return (property != null) ? Long.valueOf(property) : DEFAULT_DEBUG_MODE_MIN_ROW_LIMIT;
    }

    /**
     * Returns the maximum number of cells to fetch in debug mode. Applies when calculating sampling limits across a flow.
     */
    public static long getDebugModeCellLimit() {
        String property = System.getProperty(DEBUG_MODE_CELL_LIMIT_PROPERTY_NAME);
        // Read on every call. A non-numeric value throws NumberFormatException.
        return (property != null) ? Long.valueOf(property) : DEFAULT_DEBUG_MODE_CELL_LIMIT;
    }

    /**
     * Returns the row limit for root/input flow nodes in debug mode.
     */
    public static long getDebugModeRowLimitForInputNode() {
        // Not configurable, and always returns 3.
        return DEFAULT_DEBUG_MODE_ROW_LIMIT_FOR_INPUT_NODE;
    }
}
