package com.vallalor.loom.lang;

import com.vallalor.loom.exceptions.InvalidNodeReferenceException;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.backend.entityTransforms.MaterializedEntityFinder;
import com.vallalor.loom.lang.frontend.ContainerFrontendResults;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.operations.AggregateCompiler;
import com.vallalor.loom.lang.operations.ContainerCompiler;
import com.vallalor.loom.lang.operations.InputNodeAnalysisCompiler;
import com.vallalor.loom.lang.operations.InputNodeCompiler;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.lang.operations.SimpleJoinAnalysisCompiler;
import com.vallalor.loom.lang.operations.SimpleJoinCompiler;
import com.vallalor.loom.lang.operations.SimpleUnionCompiler;
import com.vallalor.loom.lang.operations.SuperNodeCompiler;
import com.vallalor.loom.lang.operations.UnpivotCompiler;
import com.vallalor.loom.utils.NodeFinder;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects, per namespace, the column names that stay unchanged when the flow runs from prevNode
 * to each node in nodesToRunTo, so callers can tell which columns earlier results still cover.
 */
public class NodeChangeInterpreterImpl implements NodeChangeInterpreter {

    private final FrontendContext frontendContext;
    private final Set<NodePath> nodesToRunTo;
    private final NodePath prevNode;
    /**
     * Namespace to unchanged column names; starts empty and is only filled by run().
     */
    private final Map<String, Set<String>> unchangedColumns;

    public NodeChangeInterpreterImpl(final Set<NodePath> nodesToRunTo,
                                     final NodePath prevNode,
                                     FrontendContext frontendContext) {
        this.unchangedColumns = new HashMap<>();
        this.nodesToRunTo = nodesToRunTo;
        this.prevNode = prevNode;
        this.frontendContext = frontendContext;
    }

    /**
     * A null prevNode or nodesToRunTo leaves the map empty, so getUnchangedColumns() then returns
     * null.
     */
    public void run() throws InvalidNodeReferenceException {
        // If there isn't a previous node then there isn't anything we can do.
        if (this.prevNode == null) {
            return;
        }
        if (this.nodesToRunTo == null) {
            return;
        }
        // Each target's sets are intersected with any set an earlier target left under the same
        // namespace.
        for (NodePath curr : nodesToRunTo) {
            buildNodeColumnChange(this.prevNode, curr);
        }
    }

    /**
     * Return a map from the namespace to the fields that have not changed, or null if the map is empty
     * or any namespace has no unchanged fields.
     */
    @Override
    public Map<String, Set<String>> getUnchangedColumns() {
        if (unchangedColumns == null || unchangedColumns.size() == 0) {
            return null;
        }
        for (Set<String> unchangedCols : unchangedColumns.values()) {
            if (unchangedCols.size() == 0) {
                // If there were no columns unmodified then we have no information for the caching
                // service so we return null.
                return null;
            }
        }
        return unchangedColumns;
    }


    private void buildNodeColumnChange(NodePath start, NodePath end) throws InvalidNodeReferenceException {
        buildNodeColumnChangeFromFrontendResults(start, end);
    }

    /**
     * Checks that every current result unit's cache entity is either output-level or matches, by hash,
     * one of the materialized entities of the previous node's cache entity.
     */
    public static boolean verifyCacheForColumnChanges(Set<ExecutionUnit> currResultUnits,
                                                      Set<ExecutionUnit> prevNodeResultUnits) {
        // If there was no previous results that means we were not able to use any previous information so we
        // don't have any information to do a column change result.
        if (prevNodeResultUnits == null || prevNodeResultUnits.size() == 0) {
            return false;
        }
        // There should be only one value in this set.
        assert prevNodeResultUnits.size() == 1;
        // Only the first previous unit is used.
        ExecutionUnit prevNodeResultUnit = prevNodeResultUnits.iterator().next();
        Entity prevNodeCacheEntity = getNodeCacheEntity(prevNodeResultUnit);
        // A root previous unit gives false as well as a missing cache entity.
        if (prevNodeCacheEntity == null || prevNodeResultUnit.isRoot()) {
            return false;
        }
        MaterializedEntityFinder entityFinder = new MaterializedEntityFinder();
        EntityWalker.walkEntity(prevNodeCacheEntity, entityFinder);
        List<MaterializedEntity>  prevNodeMaterializedEntities = entityFinder.getMaterializedEntities();
        for (ExecutionUnit currNodeResultUnit : currResultUnits) {
            if (prevNodeCacheEntity == null) {
                return false;
            }
            // Every current unit's entity must be a MaterializedEntity, or this cast throws.
            final MaterializedEntity currNodeCacheEntity = (MaterializedEntity)getNodeCacheEntity(currNodeResultUnit);
            // Output-level entities need no match in the previous node's materialized entities.
            if (currNodeCacheEntity.getMaterializationLevel() == MaterializationLevel.output) {
                continue;
            }
            boolean matches = prevNodeMaterializedEntities.stream().anyMatch(
                    entity -> entity.getHash().equals(currNodeCacheEntity.getHash()));
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null unit gives null, which the caller treats as "no previous information".
     */
    private static Entity getNodeCacheEntity(ExecutionUnit resultUnit) {
        if (resultUnit == null) {
            return null;
        }
        // Prefer the cached entity, falling back to the analysis model's entity.
        return resultUnit.getCachedEntity() != null ? resultUnit.getCachedEntity() : resultUnit.getAnalysisModel().getEntity();
    }

    private void buildNodeColumnChangeFromFrontendResults(NodePath start, NodePath end) throws InvalidNodeReferenceException {
        Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
        Set<NodePath> nodePaths = null;
        PrecompiledNode precompiledStartNode = null;
        // An unknown start node is an error rather than an empty result.
        precompiledStartNode = NodeFinder.findNode(start, nodeMap);
        if (precompiledStartNode == null) {
            throw new InvalidNodeReferenceException(
                    new ServerStatusInfo(new TableauErrorCode(-1735091967), TableauErrorSource.Client,
                            TableauStatusCode.NOT_FOUND),
                    start);
        }

        // A container start with the end inside it runs all of the container's sub-nodes, not just
        // a path between the two nodes.
        if (precompiledStartNode.getNodeCompiler() instanceof ContainerCompiler && start.isChild(end)) {
            nodePaths = FlowPathFinder.findAllSubNodes(precompiledStartNode, null);
        } else {
            nodePaths = FlowPathFinder.findNodesThatWillRunBetweenNodes(start, end, nodeMap);
        }

        // No path found leaves the map as it is.
        if (nodePaths == null) {
            return;
        }

        buildUnchangedColumns(start, end, nodePaths);
    }

    private void buildUnchangedColumns(NodePath start, NodePath end, Set<NodePath> nodePaths) {
        //This set also holds the starting and ending node.
        Set<NodePath> nodePathsIncludingStartAndEnd = new HashSet<>(nodePaths);
        nodePathsIncludingStartAndEnd.add(start);
        nodePathsIncludingStartAndEnd.add(end);
        if (hasTotalInvalidationNode(nodePathsIncludingStartAndEnd)) {
            return;
        }

        // Columns are seeded from the start node's output types, one set per namespace.
        FrontendResults frontendResults = frontendContext.lookupResultsForNode(start);
        Map<String, TypeEnvironment> typeEnvironments = frontendResults.outputTypes.typeEnvironments;
        if (frontendResults instanceof ContainerFrontendResults) {
            // When all nodes are the start container or inside it, use the container's input
            // environments instead of its output environments.
            boolean allNodesInsideSameContainer = true;
            for (NodePath node : nodePaths) {
                if (!node.equals(start) && !start.isChild(node)) {
                    allNodesInsideSameContainer = false;
                    break;
                }
            }
            // For example, when the end node is inside the start container, the flow starts from
            // the container's inputs rather than its outputs.
            if (allNodesInsideSameContainer) {
                typeEnvironments = frontendResults.inputTypes.typeEnvironments;
            }
        }

        final Map<String, Set<String>> pathUnchangedColumns = new HashMap<>();
        for (Map.Entry<String, TypeEnvironment> entry : typeEnvironments.entrySet()) {
            final Set<String> initialUnchangedColumns = new HashSet<>();
            final String namespace = entry.getKey();
            final TypeEnvironment typeEnvironment = entry.getValue();
            initialUnchangedColumns.addAll(typeEnvironment.getTypes().keySet());
            pathUnchangedColumns.put(namespace, initialUnchangedColumns);
        }

        for (NodePath node : nodePaths) {
            FrontendResults nodeFrontendResults = frontendContext.lookupResultsForNode(node);

            // Container nodes are skipped.
            if (nodeFrontendResults instanceof ContainerFrontendResults) {
                continue;
            }
            NodeChangeInfo nodeChangeInfo = nodeFrontendResults.nodeChangeInfo;
            // Changed column names are removed from every namespace's set, not only from a
            // matching namespace.
            for (Set<String> currUnchangedColumns : pathUnchangedColumns.values()) {
                if (nodeChangeInfo == null || nodeChangeInfo.getChangedColumn() == null) {
                    // We have no information about the changes of the dataset.
                    currUnchangedColumns.clear();
                    break;
                }
                currUnchangedColumns.removeAll(nodeChangeInfo.getChangedColumn());
            }
        }

        for (Map.Entry<String, Set<String>> entry : pathUnchangedColumns.entrySet()) {
            final String namespace = entry.getKey();
            final Set<String> finalUnchangedColumns = entry.getValue();
            final Set<String> existingUnchangedColumns = unchangedColumns.get(namespace);
            if (existingUnchangedColumns == null) {
                unchangedColumns.put(namespace, finalUnchangedColumns);
            } else {
                existingUnchangedColumns.retainAll(finalUnchangedColumns);
            }
        }

    }

    /**
     * returns if the results of any of the nodes in the given set are invalidating in a way that we know
     * all the columns changed. We don't have information in that case so we can't say that any column didn't
     * change.
     */
    private boolean hasTotalInvalidationNode(Set<NodePath> nodesToCheck) {
        Map<String, PrecompiledNode> nodeMap = frontendContext.getPreCompiledNodeMap();
        for (NodePath node : nodesToCheck) {
            PrecompiledNode precompiledNode = NodeFinder.findNode(node, nodeMap);
            assert precompiledNode != null;
            NodeCompiler nodeCompiler = precompiledNode.getNodeCompiler();
            if (nodeCompiler instanceof InputNodeCompiler ||
                nodeCompiler instanceof InputNodeAnalysisCompiler ||
                nodeCompiler instanceof SimpleJoinCompiler ||
                nodeCompiler instanceof SimpleJoinAnalysisCompiler ||
                nodeCompiler instanceof SimpleUnionCompiler ||
                nodeCompiler instanceof UnpivotCompiler ||
                nodeCompiler instanceof AggregateCompiler ||
                nodeCompiler instanceof SuperNodeCompiler) {
                return true;
            }
        }
        return false;
    }
}
