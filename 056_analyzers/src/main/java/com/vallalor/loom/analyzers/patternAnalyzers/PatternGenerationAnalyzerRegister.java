/*
 * Maps each pattern-generation context class to a factory that turns that context plus the
 * analysis state into an analyzer, and hands the map out through getStrategyMap. Each factory
 * first compares the field named in the context with the analysis context's current output field,
 * and returns null on a mismatch. On a match, the date-parse, auto-split and custom-split
 * factories copy their context's values into the analyzer constructor, together with the compiler
 * from LoomCompiler.getFederationCompiler().
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.patternAnalyzers.context.CustomSplitContext;
import com.vallalor.loom.analyzers.patternAnalyzers.context.DateParseContext;
import com.vallalor.loom.analyzers.patternAnalyzers.context.SplitContext;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class PatternGenerationAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<DateParseContext, AnalysisContext, Analyzer> CREATE_AUTO_DATEPARSE_ANALYZER =
        PatternGenerationAnalyzerRegister::createAutoDateparseAnalyzer;

    private static BiFunction<SplitContext, AnalysisContext, Analyzer> CREATE_AUTO_SPLIT_ANALYZER =
            PatternGenerationAnalyzerRegister::createAutoSplitAnalyzer;

    private static BiFunction<CustomSplitContext, AnalysisContext, Analyzer> CREATE_CUSTOM_SPLIT_ANALYZER =
            PatternGenerationAnalyzerRegister::createCustomSplitAnalyzer;

    /**
     * Keyed by exact context class. CustomSplitContext extends SplitContext yet has its own entry,
     * because its factory also reads the delimiter, mode and split count. ImmutableMap.of throws
     * on duplicate keys, so each class can appear only once.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(
                DateParseContext.class, CREATE_AUTO_DATEPARSE_ANALYZER,
                SplitContext.class, CREATE_AUTO_SPLIT_ANALYZER,
                CustomSplitContext.class, CREATE_CUSTOM_SPLIT_ANALYZER);

    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        // The same immutable map is returned on every call, so callers cannot add or replace
        // strategies through it.
        return CREATOR_MAP;
    }

    /**
     * Returns null when no output field is current or its name differs, e.g. a context for field
     * "created" while "amount" is current. Otherwise it passes the sample size, the isDate flag
     * and both previous type-change values through.
     */
    private static Analyzer createAutoDateparseAnalyzer(@Nonnull DateParseContext context, @Nonnull AnalysisContext analysisContext) {
        // Verify field is still in current context
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField != null && outputField.name.equals(context.getFieldName())) {
            return new DateParseAnalyzer(context.getFieldName(),
                    context.getSampleSize(),
                    context.getIsDate(),
                    context.getPreviousTypeChangeType(),
                    context.getPreviousTypeChangeCalc(),
                    LoomCompiler.getFederationCompiler());
        }
        return null;
    }

    /**
     * Uses the same field check as the date-parse factory; only the field name and sample size
     * reach the analyzer.
     */
    private static Analyzer createAutoSplitAnalyzer(@Nonnull SplitContext context, @Nonnull AnalysisContext analysisContext) {
        // Verify field is still in current context
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField != null && outputField.name.equals(context.getFieldName())) {
            return new AutoSplitAnalyzer(context.getFieldName(),
                    context.getSampleSize(),
                    LoomCompiler.getFederationCompiler());
        }
        return null;
    }

    /**
     * Uses the same field check. The sample size is not passed here, only the delimiter, mode and
     * number of splits.
     */
    private static Analyzer createCustomSplitAnalyzer(@Nonnull CustomSplitContext context, @Nonnull AnalysisContext analysisContext) {
        // Verify field is still in current context
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField != null && outputField.name.equals(context.getFieldName())) {
            return new CustomSplitAnalyzer(context.getFieldName(),
                    context.getSplitDelimiter(),
                    context.getSplitMode(),
                    context.getNumSplits(),
                    LoomCompiler.getFederationCompiler());
        }
        return null;
    }
}
