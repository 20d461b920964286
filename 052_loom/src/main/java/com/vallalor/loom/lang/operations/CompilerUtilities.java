/*
 * Holds static compile steps that node compilers call. One compiles a node's filter expression and
 * requires it to be Boolean. It reports a mismatch as a node property error before rethrowing. The
 * other makes an opaque field from a name and a field type. The class holds no state and cannot be
 * instantiated.
 */
package com.vallalor.loom.lang.operations;

import com.elverel.expressions.lang.expressions.ExpressionSourceInfoImpl;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.FilterMustBeBoolean;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.exceptions.frontend.NodePropertyWrapper;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.OpaqueField;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.expressions.NodeProperty;

import java.util.List;

/**
 * Compile steps the node compilers share.
 */
public final class CompilerUtilities {
    /** The property of a node that holds its filter expression. */
    public static final String FILTER_EXPRESSION_PROPERTY = "/filterExpression";

    private CompilerUtilities() {
    }

    /**
     * Compiles the filter expression of the node at the endpoint over the fields the type provider
     * gives; the expression must be Boolean.
     *
     * @throws ExpressionError when it does not compile or is not Boolean; its errors are then in {@code errors}
     */
    public static CompiledExpression compileFilterExpression(ExpressionCompiler fedExprCompiler, String expression,
                                                             EnvironmentTypeProvider typeProvider, List<NodePropertyError> errors,
                                                             OutputEndpoint endpoint) throws ExpressionError {
        // The error location is always the node's /filterExpression property, for any endpoint of
        // that node.
        NodeProperty nodeProperty = new NodeProperty(endpoint.nodeId, FILTER_EXPRESSION_PROPERTY);
        // A compile failure throws ExpressionError here with its errors already listed, so the
        // Boolean check never runs on it.
        CompiledExpression compiled = fedExprCompiler.compileExpression(expression, nodeProperty, typeProvider,
                ExpressionType.Scalar, errors);
        // The type string is taken before refine so that the error can name the type the
        // expression compiled to.
        String type = compiled.getTypeStr();
        try {
            // Refining to Boolean either accepts the expression or throws one of the three
            // conflicts caught below.
            compiled.refine(TypeRestrictions.BOOLEAN);
        } catch (ConflictingExpressionType | ConflictingParameterTypes | ConflictingReturnType e) {
            // A null expression is reported as empty text, so the source info and the message can
            // still be built over the whole text.
            String text = expression == null ? "" : expression;
            errors.add(NodePropertyWrapper.wrap(nodeProperty, new FilterMustBeBoolean(
                    new ExpressionSourceInfoImpl(text, 1, 0, 1, text.length()), text, type)));
            // Rethrowing as ExpressionError around the conflict lets callers handle a non-Boolean
            // filter like any other compile failure.
            throw new ExpressionError(e, text);
        }
        return compiled;
    }

    /**
     * A new column of the node whose values the compiler passes through by name (as the data
     * engine computes them), with the field's type and collation.
     */
    public static OpaqueField buildOpaqueField(String nodeId, String fieldName, FieldType fieldType) {
        // The data type is the field type's restrictions coerced to a basic type, the same
        // conversion the calculated fields use.
        return new OpaqueField(fieldName, fieldType.typeRestrictions.coerceToBasicType().typeStr, fieldType.collation);
    }
}
