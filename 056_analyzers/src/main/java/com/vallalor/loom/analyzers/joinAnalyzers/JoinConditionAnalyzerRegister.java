/*
 * Registers one creator, mapping the JoinConditionAnalyzerContext class to a function that builds
 * a JoinConditionAnalyzer. The creator casts the context's strategy to JoinConditionBinStrategy
 * and supplies default paging when none is set. It looks up the current output field, then builds
 * join-condition binner properties and a row binner from the same strategy values. Finally it
 * wraps both in the analyzer, together with the federation compiler and the analysis context's
 * adaptor.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.baseBinners.BinCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.JoinConditionAnalysisBinnerProperties;
import com.vallalor.loom.analyzers.joinConditionBinner.JoinConditionBinStrategy;
import com.vallalor.loom.analyzers.joinConditionBinner.JoinConditionBinnerHelpers;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;

import java.util.Map;
import java.util.function.BiFunction;

public class JoinConditionAnalyzerRegister implements AnalyzerRegister
{
    /**
     * This field must stay above CREATOR_MAP. Static initializers run in textual order, and
     * ImmutableMap.of throws NullPointerException on a null value.
     */
    private static BiFunction<JoinConditionAnalyzerContext, AnalysisContext, Analyzer> CREATE_JOIN_CONDITION_ANALYZER = JoinConditionAnalyzerRegister::createJoinConditionBinner;

    /**
     * The map has exactly one entry and is immutable, so put or remove calls on it throw
     * UnsupportedOperationException.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(JoinConditionAnalyzerContext.class, CREATE_JOIN_CONDITION_ANALYZER);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap()
    {
        return CREATOR_MAP;
    }

    // Fallback used when the current output field cannot be looked up.
    private static OutputField EMPTY_OUTPUT_FIELD = new OutputField("", "", "", "", "", false, 0, null, "", false, null, false);

    private static Analyzer createJoinConditionBinner(JoinConditionAnalyzerContext context, AnalysisContext analysisContext)
    {
        JoinConditionBinStrategy binStrategy = (JoinConditionBinStrategy) context.binStrategy;

        // If the strategy carries no paging properties, the shared ALL_BINS_300_Children constant
        // is used.
        BinPagingProperties pagingProperties = binStrategy.getPagingProperties() != null ? binStrategy.getPagingProperties() :
                                               BinPagingProperties.ALL_BINS_300_Children;

        // Only the strategy's maximum bin count goes into the creation properties.
        BinCreationProperties binCreationProperties = new BinCreationProperties(binStrategy.getMaxBins());

        // From here on outputField is never null, so the later reads of collation, name and
        // datatype need no checks.
        OutputField lookupOutputField = analysisContext.getFieldLookup().getCurrentOutputField();
        OutputField outputField = lookupOutputField == null ? EMPTY_OUTPUT_FIELD : lookupOutputField;

        // The arguments are positional and must follow the constructor's order. The ascending
        // flag, join column expressions and columns to sort are read again for the row binner
        // below, so changing only one call makes the two disagree.
        JoinConditionAnalysisBinnerProperties joinConditionProperties = new JoinConditionAnalysisBinnerProperties(
            binStrategy.getJoinColumnsExpressionsUsedInCondition(),
            binStrategy.isAscending(),
            binStrategy.isSortByDomainValues(),
            pagingProperties,
            binCreationProperties,
            outputField.collation,
            binStrategy.getConditionSearchString(),
            binStrategy.getSearchType(),
            binStrategy.getQuickFilterExpression(),
            binStrategy.getFilterOutMatched(),
            binStrategy.getColumnsToSort(),
            context.joinConditionAnalyzerDomain);

        // The null argument becomes the binner's domainValueIndex, which every startPartition
        // passes to a new TupleDomainCountProvider.
        Binner binner =
            new JoinConditionAnalyzerRowBinner(
                outputField.name,
                context.joinConditionAnalyzerDomain,
                JoinConditionBinnerHelpers.createColumnElements(
                    binStrategy.isAscending(),
                    binStrategy.getJoinColumnsExpressionsUsedInCondition(),
                    analysisContext.getFieldLookup(),
                    binStrategy.getColumnsToSort(),
                    context.inputNamespace),
                binStrategy.isAscending(),
                null,
                context.chunkIndex,
                context.chunkSize,
                context.isTopLevelRun,
                analysisContext.getVizportalAdaptor());

        // The compiler comes from the static LoomCompiler.getFederationCompiler(), not from
        // analysisContext.
        return new JoinConditionAnalyzer(
            outputField.name,
            binner,
            joinConditionProperties,
            LoomCompiler.getFederationCompiler(),
            outputField.datatype,
            context.analyzerName,
            analysisContext.getVizportalAdaptor());
    }

}
