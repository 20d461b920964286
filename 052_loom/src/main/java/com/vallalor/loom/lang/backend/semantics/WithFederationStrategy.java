/*
 * For an output node whose entity is a MaterializedEntity, finds that node's frontend results,
 * reads its node properties and lets FederationStrategyHandler produce a model carrying the
 * federation strategy option. In every other case, including when no frontend results are found,
 * the model is forwarded unchanged. Each path ends in one call to the next transform.
 */
package com.vallalor.loom.lang.backend.semantics;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.backend.SemanticsTransform;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.operationHelpers.FederationStrategyHandler;
import com.vallalor.loom.utils.NodeFinder;

import java.util.Map;

/**
 * For an output node whose entity is materialized, applies the federation strategy option from the
 * node's properties so the output node knows how to handle the associated tables on write.
 */
public class WithFederationStrategy extends ChainingSemantic {

    /**
     * Looked up by node path through NodeFinder to get the node's properties.
     */
    private final Map<String, FrontendResults<?>> resultsMap;

    public WithFederationStrategy(Map<String, FrontendResults<?>> resultsMap) {
        this(null, resultsMap);
    }

    public WithFederationStrategy(SemanticsTransform next, Map<String, FrontendResults<?>> resultsMap) {
        super(next);
        this.resultsMap = resultsMap;
    }

    @Override
    public LogicalModel applySemantics(String outputNamespace, LogicalModel logicalModel,
            PrecompiledNode precompiledNode, FlowEditSession flowEditSession) {
        Node originalNode = precompiledNode.getOriginalNode();
        Entity entity = logicalModel.getEntity();

        // Both conditions must hold; an output node whose entity is not materialized, or a
        // materialized entity on any other node type, goes on unchanged.
        if (!(originalNode instanceof OutputNode && entity instanceof MaterializedEntity)) {
            return next.applySemantics(outputNamespace, logicalModel, precompiledNode, flowEditSession);
        }

        FrontendResults<?> frontendResults = NodeFinder.findFrontendResults(precompiledNode.getNodePath(), resultsMap);
        // Without frontend results there are no properties to read, so the model is forwarded as
        // is.
        if (frontendResults == null) {
            return next.applySemantics(outputNamespace, logicalModel, precompiledNode, flowEditSession);
        }

        // Properties are keyed by the original node's id, while the results lookup above used the
        // node path.
        Map<String, NodeProperty> nodeProperties =
                frontendResults.nodeProperties.getNodePropertiesForNodeId(precompiledNode.getOriginalNode().getId());
        // The handler receives the whole model plus the property map, and its returned model
        // replaces the incoming one for the next transform.
        LogicalModel withFederationStrategy =
                FederationStrategyHandler.withFederationStrategyOption(logicalModel, nodeProperties);

        return next.applySemantics(outputNamespace, withFederationStrategy, precompiledNode, flowEditSession);
    }
}
