/*
 * Lets a compilation mode rewrite a node's logical model for each output namespace after the
 * backend compile has produced it.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.frontend.PrecompiledNode;

/**
 * Rewrites the logical model a node's backend compile produced for one of its output namespaces,
 * as the compilation mode requires (e.g. materializing inputs to extracts in batch runs).
 */
public interface SemanticsTransform {
    /**
     * Returns the model to use for that namespace, given the node and session it came from.
     */
    LogicalModel applySemantics(String outputNamespace, LogicalModel logicalModel,
                                PrecompiledNode precompiledNode, FlowEditSession flowEditSession);
}
