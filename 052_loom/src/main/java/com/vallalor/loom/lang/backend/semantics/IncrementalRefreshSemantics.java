/*
 * Switches on incremental loading for input nodes selected to run incrementally, then always hands
 * the model, changed or not, to the next transform. applySemantics decides per node whether to
 * rewrite, and for input nodes runs the inner listener over the entity through EntityWalker; the
 * listener rebuilds physical entities that carry an incremental config. For a max-output strategy
 * that names an output node but has no connection details, the listener reads that output node's
 * frontend results from the shared results map and builds a new strategy carrying the output's
 * connection, table and node name. The results map is only read here.
 */
package com.vallalor.loom.lang.backend.semantics;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalConfig;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.utils.EntityListenerBase;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.backend.SemanticsTransform;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.operationHelpers.IncrementalControl;
import com.vallalor.loom.utils.NodeFinder;

import java.util.Map;

/**
 * This is basically the equivalent of InputExtractBatchSemantics, but meant for Incremental Refresh
 * mode instead.
 */
public class IncrementalRefreshSemantics extends ChainingSemantic {

    /**
     * When null, no node is rewritten and every model passes through unchanged.
     */
    private final NodesToRun nodesToRunIncrementally;
    /**
     * Searched by node path through NodeFinder to find the output node a max-output strategy
     * refers to.
     */
    private final Map<String, FrontendResults<?>> resultsMap;

    public IncrementalRefreshSemantics(NodesToRun nodesToRunIncrementally,
            Map<String, FrontendResults<?>> resultsMap) {
        this(nodesToRunIncrementally, resultsMap, null);
    }

    public IncrementalRefreshSemantics(NodesToRun nodesToRunIncrementally,
            Map<String, FrontendResults<?>> resultsMap, SemanticsTransform next) {
        super(next);
        this.nodesToRunIncrementally = nodesToRunIncrementally;
        this.resultsMap = resultsMap;
    }

    @Override
    public LogicalModel applySemantics(String outputNamespace, LogicalModel logicalModel,
            PrecompiledNode precompiledNode, FlowEditSession flowEditSession) {
        // Stays as the incoming model when this node is not selected, so the next transform sees
        // it untouched.
        LogicalModel currModel = logicalModel;
        Entity currEntity = currModel.getEntity();

        // Both a non-null selection and a positive shouldRun for this node's path are needed
        // before anything is rewritten.
        if (nodesToRunIncrementally != null && nodesToRunIncrementally.shouldRun(precompiledNode.getNodePath())) {
            Node node = precompiledNode.getOriginalNode();

            // Short circuit. Only need to do this at inputs.
            if (node instanceof InputNode) {
                currEntity = EntityWalker.walkEntity(currEntity, new IncrementalRefreshInputListener());
            }

            // A fresh LogicalModel is built for every selected node, including non-input nodes,
            // where the entity is still the original one.
            currModel = new LogicalModel(currEntity);
        }

        return next.applySemantics(outputNamespace, currModel, precompiledNode, flowEditSession);
    }

    /**
     * Listener to turn incremental refresh on/off.
     */
    private class IncrementalRefreshInputListener extends EntityListenerBase {

        /**
         * Turns on the shouldApplyIncremental, depending on the incremental config type. If
         * IncrementalMaxOutputStrategy, looks up the output node and extracts the connection attributes of
         * the destination - aka, where the output is actually being written to.
         */
        @Override
        public Entity onPhysicalEntity(PhysicalEntity physicalEntity) {
            // Entities without any incremental config are returned as they are, with nothing
            // switched on.
            if (physicalEntity.getIncrementalConfig() == null) {
                return physicalEntity;
            }

            if (physicalEntity.getIncrementalConfig() instanceof IncrementalMaxOutputStrategy) {
                IncrementalMaxOutputStrategy strategy =
                        (IncrementalMaxOutputStrategy) physicalEntity.getIncrementalConfig();
                // Destination details are filled in only when the strategy has neither a
                // connection id nor connection attributes but does name an output node; any other
                // max-output strategy falls through to plain activation below.
                if (strategy.getConnectionId() == null &&
                        strategy.getConnectionAttributes() == null &&
                        strategy.getOutputNodeId() != null) {
                    NodePath outputNodePath = NodePath.from(strategy.getOutputNodeId());

                    FrontendResults outputFrontendResults =
                            NodeFinder.findFrontendResults(outputNodePath, resultsMap);

                    // If the output node is not found or its nodeInfo is not an
                    // IncrementalControl, control falls through and the existing strategy is
                    // activated unchanged.
                    if (outputFrontendResults != null && outputFrontendResults.nodeInfo instanceof IncrementalControl) {
                        Connection outputConnection =
                                ((IncrementalControl) outputFrontendResults.nodeInfo).getConnection();
                        // An output without a connection yields null attributes instead of failing
                        // on the lookup.
                        Map<String, String> connectionAttr =
                                outputConnection == null ? null : outputConnection.getConnectionAttributes();

                        // Control field, output node id, output field, input node name and
                        // wildcard union fields come from the old strategy; output node name,
                        // table name and connection id come from the output node's
                        // IncrementalControl.
                        IncrementalMaxOutputStrategy outputStrategy =
                                new IncrementalMaxOutputStrategy(strategy.getControlField(), strategy.getOutputNodeId(),
                                        strategy.getOutputField(), strategy.getInputNodeName(),
                                        ((IncrementalControl) outputFrontendResults.nodeInfo).getOutputNodeName(),
                                        ((IncrementalControl) outputFrontendResults.nodeInfo).getTableName(),
                                        ((IncrementalControl) outputFrontendResults.nodeInfo).getConnectionId(),
                                        connectionAttr, null, true, strategy.getWildcardUnionIncrementalFields());
                        // Returns early, so the activation step below is not applied to this new
                        // strategy.
                        return physicalEntity.toBuilder().setIncrementalConfig(outputStrategy).build();
                    }
                }
            }

            // The config returned by setShouldApplyIncremental is the one set on the rebuilt
            // entity.
            IncrementalConfig activated = physicalEntity.getIncrementalConfig().setShouldApplyIncremental(true);
            return physicalEntity.toBuilder().setIncrementalConfig(activated).build();
        }
    }
}
