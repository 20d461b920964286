/*
 * generatePlanFromIds drives the work: it opens a cache operation, compiles the start nodes and
 * the nodes run to through compileNode, then calls buildPlan twice. compileNode recurses into
 * inputs and group members and memoizes each node's transformed models in compiledNodes. buildPlan
 * turns each result entity into a materialized entity and links ExecutionUnits through unitFor,
 * which creates one unit per materialized entity and wires it after the units it reads from, or
 * after the root. The memo lives on the instance, so later calls reuse models compiled earlier.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.cache.CacheRequest;
import com.vallalor.loom.cache.MaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.connection.HyperConnection;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_3_3.Group;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntityBuilder;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.backend.entityTransforms.EntityColumnReducer;
import com.vallalor.loom.lang.backend.entityTransforms.InputEntitySamplingUpdater;
import com.vallalor.loom.lang.backend.entityTransforms.MaterializedEntityFinder;
import com.vallalor.loom.lang.backend.semantics.IncrementalRefreshSemantics;
import com.vallalor.loom.lang.backend.semantics.WithFederationStrategy;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.utils.NodeFinder;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend compile of a flow: runs each node's backend compile on its inputs' logical models
 * (inputs first), applies the compilation mode's semantics to every output model, and builds the
 * execution plan: one unit per materialized entity (an output's write, an extract, the cached
 * result of a node run to), after the units of the materialized entities it reads.
 */
public class BackendCompiler {
    private final MaterializationManager materializationManager;
    /**
     * Paths of the nodes whose output models become the plan's results; they are compiled whether
     * or not nodesToRun lists them.
     */
    private final Set<NodePath> nodesToRunTo;
    private final Map<String, PrecompiledNode> nodeMap;
    /**
     * Decides which start nodes are compiled; nodes reached as inputs are compiled regardless.
     */
    private final NodesToRun nodesToRun;
    private final Map<String, FrontendResults<?>> resultsMap;
    private final CompilationMode compilationMode;
    private final ExpressionCompiler federationCompiler;
    /**
     * Used only when compilationMode is Batch, where it is passed to the incremental refresh
     * semantics.
     */
    private final NodesToRun incrementalNodesToRunTo;
    private final SamplingLimits samplingLimits;
    /**
     * Memo of each node's output models after semantics, keyed by node path; it makes compileNode
     * compile a node once per instance and is never cleared.
     */
    private final Map<NodePath, LogicalModelNamespace> compiledNodes = new LinkedHashMap<>();

    public BackendCompiler(MaterializationManager materializationManager, Set<NodePath> nodesToRunTo,
                           Map<String, PrecompiledNode> nodeMap, NodesToRun nodesToRun,
                           Map<String, FrontendResults<?>> resultsMap, CompilationMode compilationMode,
                           ExpressionCompiler federationCompiler, NodesToRun incrementalNodesToRunTo,
                           SamplingLimits samplingLimits) {
        this.materializationManager = materializationManager;
        this.nodesToRunTo = nodesToRunTo;
        this.nodeMap = nodeMap;
        this.nodesToRun = nodesToRun;
        this.resultsMap = resultsMap;
        this.compilationMode = compilationMode;
        this.federationCompiler = federationCompiler;
        this.incrementalNodesToRunTo = incrementalNodesToRunTo;
        // A null limit falls back to the default limits, which Debug optimization uses when it
        // samples inputs.
        this.samplingLimits = samplingLimits == null ? SamplingLimits.getDefault() : samplingLimits;
    }

    /**
     * Compiles the nodes that run, from the given start nodes on, and builds the plan for the
     * nodes run to. The optimized plan reads only the columns its results use and, in Debug mode,
     * samples its inputs; the unoptimized plan is the same graph without those changes.
     */
    public BackendCompilationResults generatePlanFromIds(List<String> startNodeIds, FlowEditSession flowEditSession)
        throws LoomException {
        // The plan's cache entries live in the session's database, where the engine looks them up.
        String dbName = flowEditSession == null ? null : flowEditSession.getCurrentSessionDbName();
        // Without a materialization manager there is no cache operation: no cache entries are
        // prepared, and temp tables get a null database name.
        CacheOperation cacheOperation = materializationManager == null ? null : materializationManager.beginOperation(dbName);
        // One semantics object serves every node compiled in this call.
        SemanticsTransform semantics = createSemantics();
        for (String startNodeId : startNodeIds) {
            PrecompiledNode startNode = nodeMap.get(startNodeId);
            // Start ids are looked up among top-level nodes only; unknown ids and nodes that
            // NodesToRun skips are passed over.
            if (startNode != null && nodesToRun.shouldRun(startNode.getNodePath())) {
                compileNode(startNode, semantics, flowEditSession);
            }
        }
        Map<OutputEndpoint, PrecompiledNode> results = new LinkedHashMap<>();
        Map<OutputEndpoint, Entity> resultEntities = new LinkedHashMap<>();
        // A run-to path that names no node is skipped without error.
        for (NodePath nodePath : nodesToRunTo) {
            PrecompiledNode node = NodeFinder.findNode(nodePath, nodeMap);
            if (node == null) {
                continue;
            }
            // Each output namespace of a run-to node is its own result: a node with namespaces
            // default and left yields two endpoints for the same node.
            for (Map.Entry<String, LogicalModel> output : compileNode(node, semantics, flowEditSession).getModels().entrySet()) {
                OutputEndpoint endpoint = OutputEndpoint.of(node.getId(), output.getKey());
                results.put(endpoint, node);
                resultEntities.put(endpoint, output.getValue().getEntity());
            }
        }
        // Both plans come from the same result entities and share one cache operation; only the
        // optimized one reduces columns and samples.
        ExecutionPlanImpl unoptimized = buildPlan(results, resultEntities, false, cacheOperation);
        ExecutionPlanImpl optimized = buildPlan(results, resultEntities, true, cacheOperation);
        return new BackendCompilationResults(optimized, unoptimized);
    }

    /** Batch runs refresh their incremental inputs; every mode applies the outputs' federation strategy. */
    private SemanticsTransform createSemantics() {
        WithFederationStrategy federationStrategy = new WithFederationStrategy(resultsMap);
        // In Batch mode the federation strategy is passed on to the incremental refresh semantics,
        // which is returned in its place.
        if (compilationMode == CompilationMode.Batch) {
            return new IncrementalRefreshSemantics(incrementalNodesToRunTo, resultsMap, federationStrategy);
        }
        return federationStrategy;
    }

    /** The node's output models, each input compiled first (once per node). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private LogicalModelNamespace compileNode(PrecompiledNode node, SemanticsTransform semantics,
                                              FlowEditSession flowEditSession) throws LoomException {
        LogicalModelNamespace compiled = compiledNodes.get(node.getNodePath());
        if (compiled != null) {
            return compiled;
        }
        Map<String, LogicalModel> inputs = new LinkedHashMap<>();
        // Inputs are keyed by this node's input name; each model is the producing node's output in
        // the namespace the edge names, compiled first so it already carries semantics.
        for (Map.Entry<String, PrecompiledNodeAndNamespace> input : node.getInputNodesAndNamespaces().entrySet()) {
            LogicalModel model = compileNode(input.getValue().node, semantics, flowEditSession).get(input.getValue().namespace);
            if (model == null) {
                // A missing namespace raises an internal system error, not a user error.
                throw missingModel(input.getValue().node.getNodePath(), input.getValue().namespace);
            }
            inputs.put(input.getKey(), model);
        }
        LogicalModelNamespace output;
        // Group outputs come from the group's namespace map, which names a direct child and that
        // child's namespace for each output: output default mapped to inner node j, namespace
        // default, yields j's default model.
        if (node.canContainChildren() && node.getOriginalNode() instanceof Group group) {
            // A group's outputs are those of the inner nodes it names for them.
            Map<String, LogicalModel> models = new LinkedHashMap<>();
            for (Map.Entry<String, OutputEndpoint> groupOutput : group.getNamespacesToOutput().entrySet()) {
                PrecompiledNode inner = node.getChildren().get(groupOutput.getValue().nodeId);
                LogicalModel model = inner == null ? null
                    : compileNode(inner, semantics, flowEditSession).get(groupOutput.getValue().namespace);
                if (model == null) {
                    throw missingModel(node.getNodePath(), groupOutput.getKey());
                }
                models.put(groupOutput.getKey(), model);
            }
            output = new LogicalModelNamespace(models);
        } else {
            FrontendResults<?> frontendResults = NodeFinder.findFrontendResults(node.getNodePath(), resultsMap);
            // Any other node compiles from its inputs' models and from its frontend results, found
            // by path; the raw cast lets one call serve node compilers of any result type.
            output = ((NodeCompiler) node.getNodeCompiler()).backendCompile(new LogicalModelNamespace(inputs),
                                                                             frontendResults, flowEditSession);
        }
        Map<String, LogicalModel> transformed = new LinkedHashMap<>();
        for (Map.Entry<String, LogicalModel> model : output.getModels().entrySet()) {
            // Semantics run per namespace, given the namespace name and the node, before the
            // models are stored.
            transformed.put(model.getKey(), semantics.applySemantics(model.getKey(), model.getValue(), node, flowEditSession));
        }
        compiled = new LogicalModelNamespace(transformed);
        // Stored only after success, so a node whose compile throws is not memoized.
        compiledNodes.put(node.getNodePath(), compiled);
        return compiled;
    }

    /**
     * Builds the internal error raised for a node that has no model in a namespace; its message
     * names both.
     */
    private static LangSystemException missingModel(NodePath nodePath, String namespace) {
        return new LangSystemException(new ServerStatusInfo(new TableauErrorCode(1582604307), TableauErrorSource.System,
            TableauStatusCode.INTERNAL), new IllegalStateException("no logical model for " + nodePath + " in namespace " + namespace));
    }

    private ExecutionPlanImpl buildPlan(Map<OutputEndpoint, PrecompiledNode> results, Map<OutputEndpoint, Entity> resultEntities,
                                        boolean optimize, CacheOperation cacheOperation) {
        ExecutionUnit root = ExecutionUnit.createRoot();
        // Keyed by identity: one materialized entity object read by several results gets a single
        // unit, while equal but distinct objects each get their own.
        Map<MaterializedEntity, ExecutionUnit> units = new IdentityHashMap<>();
        // Kept in result order; a unit shared by two results is listed once.
        Set<ExecutionUnit> resultUnits = new LinkedHashSet<>();
        for (Map.Entry<OutputEndpoint, Entity> result : resultEntities.entrySet()) {
            PrecompiledNode node = results.get(result.getKey());
            // Each build optimizes on its own, so the unoptimized plan keeps the entities as the
            // compile produced them.
            Entity entity = optimize ? optimize(result.getValue()) : result.getValue();
            MaterializedEntity target;
            Entity analysisEntity = entity;
            String hash = node.getHash();
            // An entity that is already materialized, such as an output's write, is its own target
            // and keeps the node's plain hash.
            if (entity instanceof MaterializedEntity materializedEntity) {
                target = materializedEntity;
            } else {
                // A node that is not an output is run to its cached result, known by the node's hash
                // (and the namespace, past the first): the temp table "tmp-<hash>".
                hash = LogicalModelNamespace.DEFAULT.equals(result.getKey().namespace) ? hash
                    : hash + ":" + result.getKey().namespace;
                // For example, hash h in namespace left gives hash "h:left" and table
                // "tmp-h:left", in the cache operation's database, with the create operation type.
                target = new MaterializedEntityBuilder(entity)
                    .setHash(hash)
                    // Kept for the flow: an ephemerally written table is one streamed with a
                    // high-watermark column, which a node's result has not.
                    .setMaterializationLevel(MaterializationLevel.durablyForFlow)
                    .setPhysicalModel(HyperConnection.getConnectionForHyper("tmp-" + hash, null,
                        cacheOperation == null ? null : cacheOperation.getDbName(), false))
                    .setOutputOperationType(OutputOperationType.outputOperationTypeCreate)
                    .build();
                // The unit's analysis entity is the materialized entity itself (its cached entity,
                // whose previous entity is the node's result).
                analysisEntity = target;
                // Runs in both builds; each time it checks whether a former plan already wrote the
                // entry.
                prepareCacheEntry(target, cacheOperation);
            }
            ExecutionUnit unit = unitFor(target, analysisEntity, root, units);
            // The unit is tagged with its endpoint and hash; for a temp table this is the
            // namespace-qualified hash.
            unit.setOutputEndpoint(result.getKey()).setHash(hash);
            resultUnits.add(unit);
        }
        // The plan keeps the cache operation along with the root and the result units.
        return new ExecutionPlanImpl(root, resultUnits, cacheOperation);
    }

    /**
     * Makes the cache entry the unit fills, unless a former plan wrote it: the unit then finds it
     * full and reuses it.
     */
    private void prepareCacheEntry(MaterializedEntity target, CacheOperation cacheOperation) {
        // With no cache operation, nothing is prepared.
        if (cacheOperation == null) {
            return;
        }
        // The entry is identified by the target's hash and the session database.
        CacheRequest request = new CacheRequest(target.getHash(), cacheOperation.getDbName());
        if (!materializationManager.hasWrittenEntry(request)) {
            cacheOperation.prepareNewCacheEntry(request, new LogicalModel(target));
        }
    }

    private Entity optimize(Entity entity) {
        // Column reduction applies in every mode; input sampling, with this compiler's limits,
        // applies only in Debug.
        Entity reduced = EntityColumnReducer.ReduceColumn(entity);
        return compilationMode == CompilationMode.Debug
            ? EntityWalker.walkEntity(reduced, new InputEntitySamplingUpdater(samplingLimits)) : reduced;
    }

    /**
     * The unit that writes the materialized entity, made once: it waits for the units of the
     * materialized entities its rows are read from, or for the root when there are none.
     */
    private ExecutionUnit unitFor(MaterializedEntity materializedEntity, Entity analysisEntity, ExecutionUnit root,
                                  Map<MaterializedEntity, ExecutionUnit> units) {
        ExecutionUnit unit = units.get(materializedEntity);
        if (unit != null) {
            return unit;
        }
        MaterializedEntityFinder finder = new MaterializedEntityFinder();
        // Collects the materialized entities that this entity's result reads from; each of them
        // needs its own unit first.
        EntityWalker.walkEntity(materializedEntity.getResult(), finder, true);
        Set<ExecutionUnit> inputs = new LinkedHashSet<>();
        for (MaterializedEntity read : finder.getMaterializedEntities()) {
            // A read entity is its own analysis entity; the recursion builds the whole upstream
            // chain before this unit.
            inputs.add(unitFor(read, read, root, units));
        }
        // The count of units to wait for is the number of inputs, or 1 for the root: two inputs
        // give 2, while none gives 1, the root being the only predecessor.
        unit = new ExecutionUnit(materializedEntity.getHash(), null, new LogicalModel(analysisEntity),
                                 Math.max(1, inputs.size()), materializedEntity);
        // Only units with no materialized inputs hang off the root, so every chain starts at the
        // root.
        if (inputs.isEmpty()) {
            root.getNext().add(unit);
        }
        for (ExecutionUnit input : inputs) {
            input.getNext().add(unit);
        }
        // Stored after its inputs, so a materialized entity reached again through another path
        // reuses this unit.
        units.put(materializedEntity, unit);
        return unit;
    }
}
