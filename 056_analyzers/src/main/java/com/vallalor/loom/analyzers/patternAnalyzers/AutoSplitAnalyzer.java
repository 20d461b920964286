/*
 * Wires an AutoSplitPatternGenerator into the shared sampling flow, so split candidates come from
 * the sampled values of one column through the native API.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import javax.annotation.Nonnull;

public class AutoSplitAnalyzer extends PatternGenerationAnalyzer<PatternGenerationResult> {
    public AutoSplitAnalyzer(@Nonnull String columnName, int sampleSize, @Nonnull ExpressionCompiler federationCompiler) {
        super(columnName, new AutoSplitPatternGenerator(), sampleSize, federationCompiler);
    }

    @Override
    public PatternGenerationResult getResult() {
        // Split generation needs a FlowEditSession, so only the session overload below yields a
        // result.
        throw new UnsupportedOperationException();
    }

    @Override
    public PatternGenerationResult getResult(FlowEditSession flowEditSession) {
        return patternGenerator.processPatterns(fieldName, samples, fieldCollation, flowEditSession);
    }
}
