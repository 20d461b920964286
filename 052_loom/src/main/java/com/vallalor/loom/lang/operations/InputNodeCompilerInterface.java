package com.vallalor.loom.lang.operations;

import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.frontend.FrontendResults;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Compiles the source of one kind of input node (a table, a file, a union of files): the fields it
 * reads and the entity that reads them. {@link InputNodeCompiler} wraps it and adds the node's
 * actions (renames, filters, removed fields).
 *
 * @param <T> what the frontend compile hands on to the backend compile
 */
public interface InputNodeCompilerInterface<T> {
    /**
     * Returns what beCompile and the collation hooks later receive as internalResults; problems
     * found go into errors.
     */
    T feCompile(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment, Map<String, FieldType> requiredFields,
                Node node, Path docPath, List<NodePropertyError> errors, FlowEditSession flowEditSession) throws LoomException;

    boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors) throws LoomException;

    /**
     * Receives the frontend's result as internalResults together with the output types, and
     * returns a logical model built from logicalModelInput.
     */
    LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes, T internalResults,
                           FlowEditSession flowEditSession) throws LoomException;

    /** The entity with the collation casts the frontend compile found necessary. */
    Entity applyCollationCasts(Entity inputEntity, T internalResults);

    /** Where the types of the source's fields come from. */
    ISourceInfo getSourceInfo(String nodeId);

    boolean shouldReconcileRootToBinaryCollation(T internalResults);
}
