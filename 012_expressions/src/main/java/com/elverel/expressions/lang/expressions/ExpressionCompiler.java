/*
 * Compiles an expression string into a CompiledExpression. An ANTLR lexer and parser build the
 * tree, ExpressionErrorStrategy collects syntax errors, an ExpressionListener walk builds and
 * type-refines the result, and a collation is then derived from the underlying string fields.
 * Every public entry point funnels into doCompile. Errors are appended to the caller's list before
 * ExpressionError is thrown, so callers inspect that list to learn what went wrong.
 */
package com.elverel.expressions.lang.expressions;

import com.google.common.collect.ImmutableListMultimap;
import com.vallalor.formats.TableauExpressionLexer;
import com.vallalor.formats.TableauExpressionParser;
import com.elverel.expressions.common.CollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.utils.ClosedOperationTypeProvider;

import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class ExpressionCompiler {

    /**
     * This is the function table handed to every ExpressionListener this compiler creates, so it
     * is shared across all compilations.
     */
    private final ImmutableListMultimap<String, ExpressionFunction> m_functions;

    public ExpressionCompiler(final ImmutableListMultimap<String, ExpressionFunction> functions) {
        this.m_functions = functions;
    }

    public CompiledExpression compileExpression(final String expressionStr, final IEnvironmentTypeProvider typeProvider,
                                                final ExpressionType expressionType, final List<ExpressionPropertyError> errors)
        throws ExpressionError {
        final ExpressionContext context = new ExpressionContext(typeProvider, expressionType, errors);
        CompiledExpression expr = compileExpression(expressionStr, context);
        // The collation step runs after compilation, and setCollation only fills in a collation
        // that is still null.
        expr = setCollation(expr, typeProvider);
        return expr;
    }

    public CompiledExpression compileExpression(final String expressionStr, final ExpressionContext context)
            throws ExpressionError {
        return doCompile(expressionStr, context.m_typeProvider, context.m_expressionType, context.m_errors);
    }

    public CompiledExpression contextlessCompile(final String expressionStr, final ExpressionType expressionType,
                                                 final List<ExpressionPropertyError> errors) throws ExpressionError {
        // This builds a fresh closed provider on every call, so no field environment from the
        // caller is involved.
        final ClosedOperationTypeProvider provider = new ClosedOperationTypeProvider(new TypeEnvironment(
            true, (TypeEnvironment)null));
        return compileWithTypeEnvironment(expressionStr, expressionType, errors, provider);
    }

    public CompiledExpression compileWithTypeEnvironment(final String expressionStr, final ExpressionType expressionType,
                                                         final List<ExpressionPropertyError> errors,
                                                         final IEnvironmentTypeProvider provider)
        throws ExpressionError {
        return doCompile(expressionStr, provider, expressionType, errors);
    }

    private CompiledExpression doCompile(final String expressionStr, final IEnvironmentTypeProvider provider,
                                         final ExpressionType expressionType, final List<ExpressionPropertyError> errors)
        throws ExpressionError {
        final TableauExpressionLexer lexer = new TableauExpressionLexer(CharStreams.fromString(expressionStr));
        final TableauExpressionParser parser = new TableauExpressionParser(new CommonTokenStream(lexer));

        // Install a custom error handler that collects the syntax errors
        final ExpressionErrorStrategy errorStrategy = new ExpressionErrorStrategy(expressionStr);
        // This must be installed before expressionEOF runs, or syntax errors would only reach the
        // listeners and never the strategy's list.
        parser.setErrorHandler(errorStrategy);

        try {
            final TableauExpressionParser.ExpressionEOFContext parsedExpression = parser.expressionEOF();

            // Did the parser itself record any syntax errors?
            final List<ExpressionPropertyError> syntaxErrors = errorStrategy.getErrors();
            // Syntax errors stop compilation before the tree walk, so semantic analysis never sees
            // a malformed tree.
            if (syntaxErrors.size() > 0) {
                errors.addAll(syntaxErrors);
                throw new ExpressionError(expressionStr);
            }

            final ParseTreeWalker walker = new ParseTreeWalker();
            final ExpressionListener expressionListener =
                new ExpressionListener(m_functions, provider, expressionType);
            walker.walk(expressionListener, parsedExpression);
            // The loop repeats while refine reports a change, so termination relies on refine
            // eventually returning false.
            while (expressionListener.refine()) {
                // keep refining until nothing changes any more.
            }

            final List<ExpressionPropertyError> semanticErrors = expressionListener.getErrors();
            // Semantic errors from the listener are appended to the caller's list in the same way
            // as syntax errors, followed by the same ExpressionError.
            if (semanticErrors.size() > 0) {
                errors.addAll(semanticErrors);
                throw new ExpressionError(expressionStr);
            }

            CompiledExpression expr = expressionListener.getRootExpression();
            expr = setCollation(expr, provider);
            return expr;
        } catch (final ConflictingExpressionType e) {
            errors.addAll(errorStrategy.getErrors());
            throw new ExpressionError(e, expressionStr);
        }
    }

    /**
     * Determines the collation of a string expression without one from the collations of its underlying string fields.
     * @param expr - Underlying compiled expression
     * @param provider - type provider for looking up fields
     * @return the expression
     */
    private CompiledExpression setCollation(final CompiledExpression expr, final IEnvironmentTypeProvider provider) {
        // Only expressions whose type includes Str and that have no collation yet are touched.
        // Non-string or untyped results are returned unchanged.
        if ((expr.getType() != null) && expr.getType().isSuperSetOf(BasicType.Str) && expr.getCollation() == null) {
            // check either the field outputs or, if there are none, the fields it depends on.
            boolean hasFieldOutputs = expr.getFieldOutputs().size() > 0;
            // Field outputs take priority. The dependencies are used only when the output set is
            // empty.
            Set<String> underlyingFieldNames = (hasFieldOutputs) ? expr.getFieldOutputs() : expr.getFieldDependencies();
            // UNKNOWN is the starting value that each string field's collation is folded into
            // through resolveCollation.
            String coll = "UNKNOWN";

            for (String fieldName : underlyingFieldNames) {
                FieldType field = provider.get(fieldName);
                // Non-string fields are skipped. For example, with dependencies a (string) and b
                // (integer), only a's collation is folded in.
                if (field.typeRestrictions.isSuperSetOf(BasicType.Str)) {  // only string fields carry a collation.
                    String fieldCollation = provider.get(fieldName).collation;
                    coll = CollationUtils.resolveCollation(coll, fieldCollation);
                }
            }
            // If no string field moved the value off UNKNOWN, the expression keeps a null
            // collation.
            if (!coll.equals("UNKNOWN")) {
                expr.setCollation(coll);
            }
        }
        return expr;
    }
}
