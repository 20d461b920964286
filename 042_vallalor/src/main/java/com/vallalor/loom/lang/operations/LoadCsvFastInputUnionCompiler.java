package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Compiler of a union of the text (CSV) files of a folder: each file is compiled as a CSV input.
 */
public class LoadCsvFastInputUnionCompiler extends LoadFileInputUnionCompiler {

    public LoadCsvFastInputUnionCompiler(ConnectionMetadataProvider metadataProvider, ExpressionCompiler expressionCompiler) {
        super(metadataProvider, expressionCompiler);
    }

    static NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider,
                               DisplayProps displayProps, Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadCsvFastInputUnionCompiler(connectionMetadataProvider, fedExprCompiler));
    }

    @Override
    protected Object doUnionInputFeCompile(ParameterScope parameterScope, InputNode inputNode,
                                           ConnectionMetadataProvider inputNodeMetadataProvider, ExpressionCompiler expressionCompiler,
                                           Path docPath, List<NodePropertyError> errors, FlowEditSession flowEditSession)
        throws LoomException {
        // Each call builds a new LoadCsvCompiler over the metadata provider given for this input
        // node, so no compiler state carries over between files.
        return new LoadCsvCompiler(inputNodeMetadataProvider).feCompile(parameterScope, new TypeEnvironment(false), new HashMap<>(),
            inputNode, docPath, errors, flowEditSession);
    }

    @Override
    protected LogicalModel doUnionInputBeCompile(ConnectionMetadataProvider metadataProvider, Object internalStructure,
                                                 LogicalModel emptyLogicalModel, ExpressionCompiler expressionCompiler,
                                                 FlowEditSession flowEditSession) throws LoomException {
        // The structure must be a LoadRelationalCompiler.InternalStructure, or the cast throws
        // ClassCastException. Its declared fields build the type environment that the back-end
        // compile uses.
        LoadRelationalCompiler.InternalStructure inputStructure = (LoadRelationalCompiler.InternalStructure) internalStructure;
        return new LoadCsvCompiler(metadataProvider).beCompile(emptyLogicalModel, buildTypeEnvironment(inputStructure.declaredFields),
            inputStructure, flowEditSession);
    }
}
