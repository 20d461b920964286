/*
 * Builds a bin analyzer from a remap bin strategy. Strategy classes are keyed to creator functions
 * that the analysis framework looks up through getStrategyMap. Each creator reads the current
 * output field from the analysis context and picks paging and bin-count settings. It bundles sort,
 * search and remap options into RemapBinnerProperties, then chooses a binner: a plain one when no
 * prepopulated values were given, or one fed processed "in" and "out" value lists otherwise. The
 * binner and properties are then wrapped in a BinAnalyzer together with the federation compiler
 * and the context's Vizportal adaptor.
 */
package com.vallalor.loom.analyzers.remapBinner;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.baseBinners.BinAnalyzer;
import com.vallalor.loom.analyzers.baseBinners.BinCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.RemapBinnerProperties;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class RemapBinnerRegister implements AnalyzerRegister {

    /**
     * Method references are held as typed BiFunctions so each can be stored under its strategy
     * class in the map below.
     */
    private static BiFunction<RemapBinStrategy, AnalysisContext, Analyzer> CREATE_REMAP_BINNER = RemapBinnerRegister::createRemapBinner;
    private static BiFunction<RemapPredefinedBinStrategy, AnalysisContext, Analyzer> CREATE_PREDEFINED_REMAP_BINNER = RemapBinnerRegister::createPredefinedRemapBinner;
    /**
     * The wildcard hides each function's argument type, so whoever applies an entry must pass a
     * strategy of that entry's key class. ImmutableMap keeps this shared static map from being
     * changed through the returned reference.
     */
    private static final Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
            RemapBinStrategy.class, CREATE_REMAP_BINNER,
            RemapPredefinedBinStrategy.class, CREATE_PREDEFINED_REMAP_BINNER);

    private static Analyzer createRemapBinner(RemapBinStrategy binStrategy,
                                              AnalysisContext analysisContext) {
        // With no current output field there is nothing to bin, so no analyzer is created and the
        // caller receives null.
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField == null)
            return null;

        // A strategy that leaves paging unset falls back to the shared default paging constant.
        BinPagingProperties pagingProperties = binStrategy.getPagingProperties() != null ?
                binStrategy.getPagingProperties() :
                BinPagingProperties.ALL_BINS_300_Children;
        BinCreationProperties binCreationProperties = new BinCreationProperties(binStrategy.getMaxBins());
        RemapBinnerProperties remapBinnerProperties = new RemapBinnerProperties(
                binStrategy.isAscending(),
                binStrategy.isSortByDomainValues(),
                binStrategy.getRemapValues(),
                pagingProperties,
                binCreationProperties,
                outputField.collation,
                binStrategy.getSearchString(),
                binStrategy.getSearchType(),
                binStrategy.getQuickFilterExpression(),
                outputField.getValidSemanticRole(),
                binStrategy.getBinnedValueState()
        );

        VizportalAdaptor vizportalAdaptor = analysisContext.getVizportalAdaptor();
        Binner binner;
        // The plain binner is used only when both prepopulated lists are null or empty. For
        // example, in=[] with out=null takes this branch, while in=["a"] with out=null takes the
        // else branch and passes the null out list on to processPrepopulatedValues.
        if ((binStrategy.getPrepopulatedInRemapValues() == null || binStrategy.getPrepopulatedInRemapValues().size() == 0)
                && (binStrategy.getPrepopulatedOutRemapValues() == null || binStrategy.getPrepopulatedOutRemapValues().size() == 0)) {
            binner = new RemapQueryBinner(outputField.name, BasicType.fromType(outputField.datatype), outputField.collation, binStrategy.isAscending(), vizportalAdaptor);
        } else {
            // The sixth argument is the strategy's ascending flag when sorting by domain values,
            // and true otherwise. No bin intervals and -1L are passed here, where the predefined
            // creator passes its intervals and 1L or 0L.
            List<? extends Comparable> inRemapValues = RemapHelpers.processPrepopulatedValues(binStrategy.isAscending(), outputField.collation, outputField.datatype, null, -1L, binStrategy.isSortByDomainValues() ? binStrategy.isAscending() : true, binStrategy.getSearchOptions(), binStrategy.getPrepopulatedInRemapValues());
            List<? extends Comparable> outRemapValues = RemapHelpers.processPrepopulatedValues(binStrategy.isAscending(), outputField.collation, outputField.datatype, null, -1L, binStrategy.isSortByDomainValues() ? binStrategy.isAscending() : true, binStrategy.getSearchOptions(), binStrategy.getPrepopulatedOutRemapValues());
            binner = new RemapQueryBinner(outputField.name, BasicType.fromType(outputField.datatype), outputField.collation, binStrategy.isAscending(), inRemapValues, outRemapValues, vizportalAdaptor);
        }
        // Both creators end the same way, so field name, datatype and compiler wiring stay
        // consistent between the two binner kinds.
        return new BinAnalyzer(
                outputField.name,
                outputField.datatype ,
                binner,
                remapBinnerProperties,
                LoomCompiler.getFederationCompiler(),
                analysisContext.getVizportalAdaptor());
    }

    /**
     * Follows the same steps as createRemapBinner, but bins values into the strategy's explicit
     * intervals rather than binning by query alone.
     */
    private static Analyzer createPredefinedRemapBinner(RemapPredefinedBinStrategy binStrategy,
                                                   AnalysisContext analysisContext) {

        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField == null) {
            return null;
        }

        BinPagingProperties pagingProperties = binStrategy.getPagingProperties() != null ?
                binStrategy.getPagingProperties() :
                BinPagingProperties.ALL_BINS_300_Children;
        // The bin limit is the number of defined intervals, so a strategy with 4 intervals allows
        // 4 bins.
        BinCreationProperties binCreationProperties = new BinCreationProperties(binStrategy.getBinIntervals().size());
        // The intervals, both boundary-inclusivity flags and null inclusion are copied into one
        // DefinedBinIntervals object. The same object is shared by the binner and by the
        // processing of the prepopulated values.
        DefinedBinIntervals definedBinIntervals = new DefinedBinIntervals();
        definedBinIntervals.setBinIntervals(binStrategy.getBinIntervals());
        definedBinIntervals.setIsEndValueOfLastBinInclusive(binStrategy.getIsEndValueOfLastBinInclusive());
        definedBinIntervals.setIsStartValueOfFirstBinInclusive(binStrategy.getIsStartValueOfFirstBinInclusive());
        definedBinIntervals.setIncludeNulls(binStrategy.isIncludeNulls());

        RemapBinnerProperties remapBinnerProperties = new RemapBinnerProperties(
                binStrategy.isAscending(),
                binStrategy.isSortByDomainValues(),
                binStrategy.getRemapValues(),
                pagingProperties,
                binCreationProperties,
                outputField.collation,
                binStrategy.getSearchString(),
                binStrategy.getSearchType(),
                binStrategy.getQuickFilterExpression(),
                outputField.getValidSemanticRole(),
                binStrategy.getBinnedValueState()
        );

        VizportalAdaptor vizportalAdaptor = analysisContext.getVizportalAdaptor();
        Binner binner;
        if ((binStrategy.getPrepopulatedInRemapValues() == null || binStrategy.getPrepopulatedInRemapValues().size() == 0)
                && (binStrategy.getPrepopulatedOutRemapValues() == null || binStrategy.getPrepopulatedOutRemapValues().size() == 0)) {
            binner = new RemapPredefinedBinner(definedBinIntervals, outputField.name, BasicType.fromType(outputField.datatype), outputField.collation, binStrategy.isAscending(), vizportalAdaptor);
        } else {
            // The "in" list is processed with 1L and the "out" list with 0L. Both also receive the
            // defined intervals, unlike the query-based creator.
            List<? extends Comparable> inRemapValues = RemapHelpers.processPrepopulatedValues(binStrategy.isAscending(), outputField.collation, outputField.datatype, definedBinIntervals, 1L, binStrategy.isSortByDomainValues() ? binStrategy.isAscending() : true, binStrategy.getSearchOptions(), binStrategy.getPrepopulatedInRemapValues());
            List<? extends Comparable> outRemapValues = RemapHelpers.processPrepopulatedValues(binStrategy.isAscending(), outputField.collation, outputField.datatype, definedBinIntervals, 0L, binStrategy.isSortByDomainValues() ? binStrategy.isAscending() : true, binStrategy.getSearchOptions(), binStrategy.getPrepopulatedOutRemapValues());
            // This RemapPredefinedBinner constructor takes its arguments in a different order from
            // the one used in the plain branch, so check the order when editing either call.
            binner = new RemapPredefinedBinner(binStrategy.isAscending(), outputField.collation, outputField.name, definedBinIntervals, BasicType.fromType(outputField.datatype), inRemapValues, outRemapValues, vizportalAdaptor);
        }
        return new BinAnalyzer(
                outputField.name,
                outputField.datatype,
                binner,
                remapBinnerProperties,
                LoomCompiler.getFederationCompiler(),
                analysisContext.getVizportalAdaptor());
    }

    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }
}
