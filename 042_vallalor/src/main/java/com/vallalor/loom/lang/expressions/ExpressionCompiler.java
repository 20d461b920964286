/*
 * Wraps the expression language's compiler so that flow code can compile expressions and receive
 * errors tied to node properties. The function multimap is kept alongside a compiler built from
 * it, and setFunctions rebuilds that compiler, so calls made after it use the new functions. Both
 * compile methods collect the library's errors into a local list. In a finally block they wrap
 * each error with a NodeProperty and append it to the caller's list.
 */
package com.vallalor.loom.lang.expressions;

import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.IEnvironmentTypeProvider;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.google.common.collect.ImmutableListMultimap;
import com.vallalor.loom.exceptions.frontend.NodePropertyWrapper;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles the expressions of a flow's nodes with the expression language (012) and a function
 * list. The errors of an expression are reported as errors of the node property that holds it.
 */
public class ExpressionCompiler {
    /**
     * Holds the functions as last given, null included; the inner compiler receives an empty
     * multimap in place of null.
     */
    private volatile ImmutableListMultimap<String, ExpressionFunction> functions;
    /**
     * Rebuilt on every setFunctions call. It is volatile, so a thread that compiles after another
     * thread's setFunctions sees the new compiler.
     */
    private volatile com.elverel.expressions.lang.expressions.ExpressionCompiler compiler;

    /** A compiler with the given functions; null means none are loaded yet. */
    public ExpressionCompiler(ImmutableListMultimap<String, ExpressionFunction> functions) {
        setFunctions(functions);
    }

    public ImmutableListMultimap<String, ExpressionFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(ImmutableListMultimap<String, ExpressionFunction> functions) {
        this.functions = functions;
        this.compiler = new com.elverel.expressions.lang.expressions.ExpressionCompiler(
            functions == null ? ImmutableListMultimap.of() : functions);
    }

    /**
     * Compiles an expression over the fields the type provider gives.
     *
     * @throws ExpressionError when it does not compile; its errors are then in {@code errors}
     */
    public CompiledExpression compileExpression(String expression, NodeProperty nodeProperty,
                                                IEnvironmentTypeProvider typeProvider, ExpressionType expressionType,
                                                List<NodePropertyError> errors) throws ExpressionError {
        List<ExpressionPropertyError> expressionErrors = new ArrayList<>();
        // The finally block copies the errors whether the compile returns or throws. The caller's
        // list is filled on failure as well as with any errors reported on success, so it must be
        // mutable.
        try {
            return compiler.compileExpression(expression, typeProvider, expressionType, expressionErrors);
        } finally {
            for (ExpressionPropertyError error : expressionErrors) {
                errors.add(NodePropertyWrapper.wrap(nodeProperty, error));
            }
        }
    }

    /** Compiles an expression that reads no fields. */
    public CompiledExpression contextlessCompile(String expression, ExpressionType expressionType,
                                                 List<NodePropertyError> errors) throws ExpressionError {
        List<ExpressionPropertyError> expressionErrors = new ArrayList<>();
        try {
            return compiler.contextlessCompile(expression, expressionType, expressionErrors);
        } finally {
            // With no node, the errors are reported against a property whose nodeId is null, so
            // its toString reads "null/expression".
            NodeProperty nodeProperty = new NodeProperty(null, "/expression");
            for (ExpressionPropertyError error : expressionErrors) {
                errors.add(NodePropertyWrapper.wrap(nodeProperty, error));
            }
        }
    }
}
