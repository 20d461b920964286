/*
 * Compiles a clean step's filter action in two passes. feCompile reads the filter text under the
 * parameter scope and compiles it against the input's types. It keeps the text, the compiled
 * expression and the node id in an InternalStructure. beCompile hands these to filteredEntity,
 * which wraps the input entity with the same fields and adds a UserFilter. When compiling fails,
 * the compiled expression is null, so the entity carries no filter and getFieldDependencies
 * reports no fields.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FilterOperation;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.OneInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A compiler for the FilterOperation action of a clean step: keeps the rows for which its Boolean
 * expression over the input's fields is true.
 */
public class FilterOperationCompiler extends OneInOneOutNodeCompiler<FilterOperationCompiler.InternalStructure>
    implements FieldDependencyGenerator<FilterOperationCompiler.InternalStructure> {

    /**
     * Frontend results carried to beCompile and getFieldDependencies; compiledExpression is null
     * when the expression failed to compile.
     */
    public static class InternalStructure {
        final String nodeId;
        final String expression;
        final CompiledExpression compiledExpression;

        InternalStructure(String nodeId, String expression, CompiledExpression compiledExpression) {
            this.nodeId = nodeId;
            this.expression = expression;
            this.compiledExpression = compiledExpression;
        }
    }

    /**
     * Compiles the filter text; it is supplied by the registered creation function.
     */
    private final ExpressionCompiler fedExprCompiler;

    public FilterOperationCompiler(ExpressionCompiler fedExprCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
    }

    /**
     * Maps the FilterOperation file-format class to a creation function that uses only the
     * expression compiler out of its arguments.
     */
    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(FilterOperation.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new FilterOperationCompiler(fedExprCompiler));
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv, Node node, List<NodePropertyError> errors)
            throws LoomException {
        FilterOperation filter = (FilterOperation) node;
        // A node without a filter expression gives null text, which is still handed on to
        // compileFilterExpression.
        String expression = filter.getFilterExpression() == null ? null : filter.getFilterExpression().getValue(parameterScope);
        // The node's own output endpoint, given both to the type provider and to the compile call.
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId());
        try {
            // Field names in the expression resolve against the input types only; outputTypeEnv is
            // left as it came, since a filter keeps every field.
            return new InternalStructure(node.getId(), expression, CompilerUtilities.compileFilterExpression(fedExprCompiler,
                expression, new ClosedOperationTypeProvider(endpoint, inputTypeEnv), errors, endpoint));
        } catch (ExpressionError e) {
            // Its errors are in the list already.
            return new InternalStructure(node.getId(), expression, null);
        }
    }

    @Override
    protected Entity beCompile(Entity inputEntity, TypeEnvironment outputTypeEnv, InternalStructure internalResults) {
        return filteredEntity(inputEntity, internalResults.nodeId, internalResults.compiledExpression, internalResults.expression);
    }

    /** The input kept whole, with the node's filter on it when its expression compiled. */
    static Entity filteredEntity(Entity inputEntity, String nodeId, CompiledExpression compiledExpression, String expression) {
        // The new entity lies over the input entity and reuses its name and field map, so the
        // fields pass on unchanged under the same names.
        CalculatedEntityBuilder builder = new CalculatedEntityBuilder()
            .setName(inputEntity.getName())
            .setUnderlyingEntity(inputEntity)
            .setFields(inputEntity.getFields())
            .addAssociatedNodeId(nodeId);
        // After a compile error there is nothing to filter by, and the entity is built without a
        // filter.
        if (compiledExpression != null) {
            // The input's fields are handed to the filter along with both the compiled and the
            // source form of the expression.
            builder.addFilter(new UserFilter(nodeId, compiledExpression, expression, inputEntity.getFields()));
        }
        return builder.build();
    }

    @Override
    public Set<String> getFieldDependencies(InternalStructure nodeInfo) {
        // Returns a new set on every call, empty after a compile error, so callers may change it
        // without touching the compiled expression's own set.
        return nodeInfo.compiledExpression == null ? new HashSet<>() : new HashSet<>(nodeInfo.compiledExpression.getFieldDependencies());
    }
}
