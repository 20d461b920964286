/*
 * Gives every visitor a default visit overload for each of the seven compiled expression kinds,
 * and each default returns null, so subclasses override only the kinds they handle. dispatchVisit
 * chooses the overload from the expression's runtime type through jOOR reflection and passes the
 * context along. A missing overload is logged at debug level and yields null. Access, invocation
 * and other reflection failures go to the VisitorCommon handlers, which throw a VisitorException.
 */
package com.elverel.expressions.lang.expressions.visitor;

import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLookupExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.IExpression;

import java.lang.reflect.InvocationTargetException;

import org.joor.Reflect;
import org.joor.ReflectException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpressionVisitorBase<T, Context> extends VisitorCommon implements IExpressionVisitor<T, Context> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpressionVisitorBase.class);

    @Override
    public T visit(CompiledCaseExpression caseExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledFixedExpression fixedExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledFuncallExpression funcallExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledIdentifierExpression identifierExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledLiteralExpression literalExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledOverExpression overExpression, Context context) {
        return null;
    }

    @Override
    public T visit(CompiledLookupExpression lookupExpression, Context context) {
        return null;
    }

    /**
     * Calls visit function based on runtime type
     */
    @SuppressWarnings("unchecked")
    @Override
    public T dispatchVisit(IExpression expression, Context context) {
        try {
            // jOOR looks up a visit method on the runtime class of this visitor that fits the
            // runtime types of both arguments, so an overload a subclass declares is reached; the
            // result is cast to T unchecked.
            return (T) Reflect.on(this).call("visit", expression, context).get();
        } catch (ReflectException ex) {
            // a missing visit overload is only logged, every other failure is rethrown
            try {
                // unwrapCause always throws: the reflection failure's cause if it has one,
                // otherwise the ReflectException itself, which lands in the Throwable branch.
                unwrapCause(ex);
            } catch (NoSuchMethodException cause) {
                // An expression with no matching overload is skipped rather than failing the
                // traversal; subclasses can override visitUnknownObject to change that.
                visitUnknownObject(expression);
            }
            catch (IllegalAccessException cause) {
                handleAccessError(expression, ex, cause);
            }
            catch(InvocationTargetException cause) {
                handleInvocationError(expression, ex, cause);
            }
            catch(Throwable cause) {
                handleUnknownError(expression, ex, cause);
            }
        }

        // Reached only through the unknown-object branch, because the three handle methods all
        // throw.
        return null;
    }

    protected void visitUnknownObject(IExpression expression) {
        LOGGER.debug("Ignoring compiled expression of type {}", expression.getClass().getSimpleName());
    }
}
