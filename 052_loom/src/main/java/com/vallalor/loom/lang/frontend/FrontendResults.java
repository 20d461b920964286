/*
 * Carries one node's frontend outcome from FrontendCompiler to the code that reads it. Later nodes
 * take their input types from outputTypes by namespace, and refineTypes gets the same object back
 * to narrow. All fields are final and set once; the four-argument constructor leaves
 * nodeProperties and frontendContext null.
 */
package com.vallalor.loom.lang.frontend;

import com.vallalor.loom.lang.NodeChangeInfo;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.operations.FrontendCompileContext;

/**
 * The frontend compile of one node: its output and input types, what it hands on to the backend
 * compile (nodeInfo), what changed since the previous version, and the flow's node properties.
 */
public class FrontendResults<T> {
    public final TypeNamespace outputTypes;
    public final T nodeInfo;
    public final TypeNamespace inputTypes;
    public final NodeChangeInfo nodeChangeInfo;
    public final FlowNodeProperties nodeProperties;
    /**
     * Holds the FrontendCompileContext that FrontendCompiler built for this node.
     */
    public final FrontendCompileContext frontendContext;

    public FrontendResults(TypeNamespace outputTypes, T nodeInfo, TypeNamespace inputTypes, NodeChangeInfo nodeChangeInfo,
                           FlowNodeProperties nodeProperties, FrontendCompileContext frontendContext) {
        this.outputTypes = outputTypes;
        this.nodeInfo = nodeInfo;
        this.inputTypes = inputTypes;
        this.nodeChangeInfo = nodeChangeInfo;
        this.nodeProperties = nodeProperties;
        this.frontendContext = frontendContext;
    }

    public FrontendResults(TypeNamespace outputTypes, T nodeInfo, TypeNamespace inputTypes, NodeChangeInfo nodeChangeInfo) {
        this(outputTypes, nodeInfo, inputTypes, nodeChangeInfo, null, null);
    }
}
