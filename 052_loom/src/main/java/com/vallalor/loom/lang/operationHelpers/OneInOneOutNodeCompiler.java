/*
 * Gives single-input transforms the frontend and backend steps of a node compiler, leaving only
 * feCompile and beCompile to subclasses. frontendCompile takes the default input environment and
 * lets feCompile reshape a copy of it into the output types. The T that feCompile returns is kept
 * as nodeInfo in the results. backendCompile later hands that T, with the output types, to
 * beCompile over the single input entity. Both name lists are DEFAULT_NAME_LIST, so the one input
 * and the one output use the default namespace.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operations.FrontendCompileContext;

import java.util.List;

/**
 * Base compiler for nodes with one input and one output (the transforms of a flow).
 *
 * @param <T> Intermediate data structure passed between operations
 */
public abstract class OneInOneOutNodeCompiler<T> extends AbstractNodeCompiler<T> {

    protected OneInOneOutNodeCompiler(boolean isOpen) {
        super(isOpen, DEFAULT_NAME_LIST, DEFAULT_NAME_LIST);
    }

    @Override
    public FrontendResults<T> frontendCompile(FrontendCompileContext frontendCompileContext, FlowEditSession flowEditSession)
            throws LoomException {
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        TypeEnvironment inputTypeEnv = inputNamespace.getDefault();
        // The output starts as a copy of the input; feCompile changes it into the node's output.
        TypeEnvironment outputTypeEnv = copyTypeEnvironment(inputTypeEnv);
        T internalResults = feCompile(inputNamespace.parameterScope, inputTypeEnv, outputTypeEnv,
            frontendCompileContext.getNode(), frontendCompileContext.getErrors());
        // The input's parameter scope passes unchanged to the output namespace, and the input
        // namespace itself is also kept in the results.
        return new FrontendResults<>(new TypeNamespace(inputNamespace.parameterScope, outputTypeEnv), internalResults,
            inputNamespace, null, frontendCompileContext.getNodeProperties(), frontendCompileContext);
    }

    @Override
    public boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors) throws LoomException {
        // Always returns false and leaves errors untouched for every transform built on this
        // class.
        return false;
    }

    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace, FrontendResults<T> frontendResults,
                                                FlowEditSession flowEditSession) throws LoomException {
        // A namespace with any other number of models fails with IllegalArgumentException before
        // beCompile runs. beCompile receives the default model's entity and the T that feCompile
        // produced, read back from frontendResults.nodeInfo.
        Preconditions.checkArgument(logicalModelNamespace.size() == 1, "Node must have 1 input.");
        Entity entity = beCompile(logicalModelNamespace.getDefault().getEntity(), frontendResults.outputTypes.getDefault(),
            frontendResults.nodeInfo);
        // The output always holds exactly one logical model, which wraps the entity beCompile
        // returned.
        return new LogicalModelNamespace(new LogicalModel(entity));
    }

    /** Node-specific part of frontendCompile: turns outputTypeEnv into the node's output and reports its errors. */
    protected abstract T feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv,
                                   Node node, List<NodePropertyError> errors) throws LoomException;

    /** Node-specific part of backendCompile: the node's output entity over its input entity. */
    protected abstract Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, T internalResults)
            throws LoomException;
}
