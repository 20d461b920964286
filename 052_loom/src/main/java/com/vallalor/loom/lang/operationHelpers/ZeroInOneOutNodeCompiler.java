/*
 * Gives source nodes the frontend and backend steps of a node compiler, leaving feCompile and
 * beCompile to subclasses. frontendCompile builds an empty output environment with the compiler's
 * own openness. It gathers the node's properties, the document path, the run-to targets and the
 * session, and lets feCompile fill that environment. The T that feCompile returns becomes nodeInfo
 * in the results. backendCompile then passes the input model, or an empty one, to beCompile
 * together with those output types and that T. The input name list is empty and the output is the
 * default namespace.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operations.FrontendCompileContext;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base compiler for nodes with no inputs and one output (the inputs of a flow).
 *
 * @param <T> Intermediate data structure passed between operations
 */
public abstract class ZeroInOneOutNodeCompiler<T> extends AbstractNodeCompiler<T> {

    protected ZeroInOneOutNodeCompiler(boolean isOpen) {
        super(isOpen, ImmutableList.of(), DEFAULT_NAME_LIST);
    }

    @Override
    public FrontendResults<T> frontendCompile(FrontendCompileContext frontendCompileContext, FlowEditSession flowEditSession)
            throws LoomException {
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        Node node = frontendCompileContext.getNode();
        // A source may be compiled with no input namespace. It then uses ParameterScope.EMPTY, and
        // the results still record the null input namespace.
        ParameterScope parameterScope = inputNamespace == null ? ParameterScope.EMPTY : inputNamespace.parameterScope;
        // Without node-properties data, feCompile gets an empty mutable map; otherwise it gets the
        // properties for this node's id only.
        Map<String, NodeProperty> nodeProperties = frontendCompileContext.getNodeProperties() == null ? new HashMap<>()
            : frontendCompileContext.getNodeProperties().getNodePropertiesForNodeId(node.getId());
        // The environment starts with no fields, and only feCompile adds them.
        TypeEnvironment outputTypeEnv = new TypeEnvironment(isOpen());
        // requiredFields starts as a fresh empty HashMap on every call.
        T internalResults = feCompile(parameterScope, outputTypeEnv, new HashMap<>(), node, nodeProperties,
            frontendCompileContext.getDocPath(), frontendCompileContext.getErrors(), frontendCompileContext.getRunToSpecifiers(),
            flowEditSession);
        return new FrontendResults<>(new TypeNamespace(parameterScope, outputTypeEnv), internalResults, inputNamespace, null,
            frontendCompileContext.getNodeProperties(), frontendCompileContext);
    }

    /** A source has no inputs whose types could be narrowed. */
    @Override
    public boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors) throws LoomException {
        // Always false, and errors are left untouched.
        return false;
    }

    /**
     * Builds the node's logical model; a source starts from an empty model.
     */
    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace, FrontendResults<T> frontendResults,
                                                FlowEditSession flowEditSession) throws LoomException {
        // A null namespace, or one without a default model, is replaced by LogicalModel(null), so
        // beCompile never receives a null model.
        LogicalModel input = logicalModelNamespace == null || logicalModelNamespace.getDefault() == null
            ? new LogicalModel(null) : logicalModelNamespace.getDefault();
        // Unlike the one-input compiler, this passes the whole LogicalModel rather than its
        // entity, adds the session, and returns beCompile's model as the single default model.
        return new LogicalModelNamespace(beCompile(input, frontendResults.outputTypes.getDefault(), frontendResults.nodeInfo,
            flowEditSession));
    }

    /**
     * Node-specific part of frontendCompile: adds the node's output fields to outputTypeEnvironment
     * and reports the node's errors.
     */
    protected abstract T feCompile(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment,
                                   Map<String, FieldType> requiredFields, Node node, Map<String, NodeProperty> nodeProperties,
                                   Path docPath, List<NodePropertyError> errors, List<RunToSpecifier> runToSpecifiers,
                                   FlowEditSession flowEditSession) throws LoomException;

    /** Node-specific part of backendCompile. */
    protected abstract LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes, T internalResults,
                                              FlowEditSession flowEditSession) throws LoomException;
}
