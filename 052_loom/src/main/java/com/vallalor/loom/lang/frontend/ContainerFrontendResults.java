/*
 * Extends a node's frontend results with the context that its inner nodes were compiled in.
 * FrontendContext.getChildContext reads this field back, so only nodes whose results are of this
 * type count as compiled containers when errors are gathered across levels.
 */
package com.vallalor.loom.lang.frontend;

import com.vallalor.loom.lang.NodeChangeInfo;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.operations.FrontendCompileContext;

/** The frontend results of a container node, with the context its inner nodes were compiled in. */
public class ContainerFrontendResults<T> extends FrontendResults<T> {
    public final FrontendContext childContext;

    public ContainerFrontendResults(TypeNamespace outputTypes, T nodeInfo, TypeNamespace inputTypes, NodeChangeInfo nodeChangeInfo,
                                    FlowNodeProperties nodeProperties, FrontendCompileContext frontendContext,
                                    FrontendContext childContext) {
        super(outputTypes, nodeInfo, inputTypes, nodeChangeInfo, nodeProperties, frontendContext);
        this.childContext = childContext;
    }
}
