package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.types.TypeNamespace;

import java.nio.file.Path;
import java.util.List;

/**
 * What the frontend compile of one node works with: the node, its input types, the flow's node
 * properties, where the flow file is, what the run goes to, and the list its errors go to.
 */
public class FrontendCompileContext {
    private final Node node;
    private final TypeNamespace inputNamespace;
    private final FlowNodeProperties nodeProperties;
    private final Path docPath;
    private final List<RunToSpecifier> runToSpecifiers;
    /**
     * The same list object the caller passed in, so every addition shows up there.
     */
    private final List<NodePropertyError> errors;
    /**
     * Also passed to frontendCompile as an argument of its own.
     */
    private final FlowEditSession flowEditSession;

    /**
     * Stores each argument as given, with no checks or copies, so a null argument surfaces only
     * when a getter's result is used.
     */
    public FrontendCompileContext(Node node, TypeNamespace inputNamespace, FlowNodeProperties nodeProperties, Path docPath,
                                  List<RunToSpecifier> runToSpecifiers, List<NodePropertyError> errors,
                                  FlowEditSession flowEditSession) {
        this.node = node;
        this.inputNamespace = inputNamespace;
        this.nodeProperties = nodeProperties;
        this.docPath = docPath;
        this.runToSpecifiers = runToSpecifiers;
        this.errors = errors;
        this.flowEditSession = flowEditSession;
    }

    public Node getNode() {
        return node;
    }

    public TypeNamespace getInputNamespace() {
        return inputNamespace;
    }

    public FlowNodeProperties getNodeProperties() {
        return nodeProperties;
    }

    public Path getDocPath() {
        return docPath;
    }

    public List<RunToSpecifier> getRunToSpecifiers() {
        return runToSpecifiers;
    }

    public List<NodePropertyError> getErrors() {
        return errors;
    }

    public FlowEditSession getFlowEditSession() {
        return flowEditSession;
    }
}
