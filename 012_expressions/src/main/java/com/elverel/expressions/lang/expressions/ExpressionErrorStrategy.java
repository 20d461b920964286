/*
 * Extends ANTLR's default error strategy so each reported syntax error also becomes an
 * ExpressionPropertyError that carries the token's position in the expression text. These errors
 * are kept in a list that ExpressionCompiler reads after parsing. Each report override builds the
 * error type for its case and passes it to emitError. emitError skips recording an error whose
 * location equals one already recorded, but it still notifies the parser's listeners. The list is
 * never cleared, so one instance serves one parse.
 */
package com.elverel.expressions.lang.expressions;

import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.exceptions.FailedPredicateInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.InputMismatchInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.MissingTokenInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.NoViableAlternativeInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.UnwantedTokenInExpression;
import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.FailedPredicateException;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;

/**
 * Error strategy that, in addition to notifying the parser's error listeners, collects the reported syntax errors
 * explicitly so they are known right away.
 */
public class ExpressionErrorStrategy extends DefaultErrorStrategy {
    /**
     * The full expression text is stored in every source info this class creates.
     */
    private final String               m_expression;
    private final List<ExpressionPropertyError> m_errors = new ArrayList<>();

    public ExpressionErrorStrategy(final String expression) {
        m_expression = expression;
    }

    /**
     * This returns the live internal list, not a copy.
     */
    public List<ExpressionPropertyError> getErrors() {
        return m_errors;
    }

    @Override
    protected void reportFailedPredicate(final Parser recognizer, final FailedPredicateException e) {
        // The rule name comes from the rule index of the parser's current context at the moment
        // the predicate failed.
        final String               ruleName  = recognizer.getRuleNames()[recognizer.getContext().getRuleIndex()];
        final String               predicate = e.getPredicate();
        final Token                token     = recognizer.getCurrentToken();
        final ExpressionPropertyError         error = new FailedPredicateInExpression(createExpressionSourceInfo(token), ruleName, predicate);
        emitError(recognizer, token, error, null);
    }

    @Override
    protected void reportInputMismatch(final Parser recognizer, final InputMismatchException e) {
        // The position is taken from the exception's offending token rather than the parser's
        // current token.
        final Token                token = e.getOffendingToken();
        final ExpressionPropertyError         error = new InputMismatchInExpression(createExpressionSourceInfo(token));
        emitError(recognizer, token, error, null);
    }

    @Override
    protected void reportMissingToken(final Parser recognizer) {
        // DefaultErrorStrategy.reportError already guards the other report methods, but ANTLR
        // calls this one directly during single-token recovery. Without this check, cascading
        // reports would follow one real error.
        if (!inErrorRecoveryMode(recognizer)) {
            beginErrorCondition(recognizer);
            final Token                token = recognizer.getCurrentToken();
            final ExpressionPropertyError         error = new MissingTokenInExpression(createExpressionSourceInfo(recognizer.getCurrentToken()));
            emitError(recognizer, token, error, null);
        }
    }

    @Override
    protected void reportNoViableAlternative(final Parser recognizer, final NoViableAltException e) {
        final Token                token = e.getOffendingToken();
        final ExpressionPropertyError         error = new NoViableAlternativeInExpression(createExpressionSourceInfo(token));
        emitError(recognizer, token, error, null);
    }

    @Override
    protected void reportUnwantedToken(final Parser recognizer) {
        // The same recovery-mode guard as in reportMissingToken, for the same reason.
        if (!inErrorRecoveryMode(recognizer)) {
            beginErrorCondition(recognizer);
            final Token                token = recognizer.getCurrentToken();
            final ExpressionPropertyError         error = new UnwantedTokenInExpression(createExpressionSourceInfo(token));
            emitError(recognizer, token, error, null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a ExpressionSourceInfo that represents the location of the specified Token, spanning the characters of
     * the token's text. Without a token, a zero location is used.
     */
    private IExpressionSourceInfo createExpressionSourceInfo(final Token token) {
        if (token != null) {
            final String tokenText   = token.getText();
            final int    tokenLine   = token.getLine();
            final int    tokenChar   = token.getCharPositionInLine();
            final int    tokenLength = tokenText.length();
            // The end column is inclusive. For example, the text SUM at column 4 spans columns 4
            // to 6 (4 + 3 - 1).
            return new ExpressionSourceInfoImpl(m_expression, tokenLine, tokenChar, tokenLine, tokenChar + tokenLength - 1);
        } else {
            // With a null token, every coordinate is 0, so all such errors share one location.
            return new ExpressionSourceInfoImpl(m_expression, 0, 0, 0, 0);
        }
    }

    /**
     * Checks whether an error at the same location has already been recorded, so the same error is not collected
     * twice.
     */
    private boolean errorAtSameLocationAlreadyRecorded(final ExpressionPropertyError error) {
        final IExpressionSourceInfo location = error.getExpressionSourceInfo();
        for (final ExpressionPropertyError previous : m_errors) {
            // Location equality alone decides a duplicate, so two different error kinds at the
            // same span keep only the first.
            if (previous.getExpressionSourceInfo().equals(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the error on the list of known errors unless one at the same location is already there, then notifies
     * the recognizer's error listeners.
     */
    private void emitError(final Parser recognizer, final Token token, final ExpressionPropertyError error,
                           final RecognitionException e) {
        if (!errorAtSameLocationAlreadyRecorded(error)) {
            m_errors.add(error);
        }
        // Listeners are notified even for duplicates. The RecognitionException passed here is
        // always null.
        recognizer.notifyErrorListeners(token, error.getMessage(), e);
    }
}
