/*
 * Turns a bin strategy object into a binning Analyzer for the current output field of an analysis
 * context. A caller looks up a creator by strategy class in the map returned by getStrategyMap,
 * then applies it to the strategy and the context. Each creator first reads the current output
 * field and returns null when there is none. The continuous, discrete and unknown-domain creators
 * all go through createAnalyzer, which settles paging and then picks a typed BinAnalyzer factory
 * from the field's datatype string. The exact-gapless creator builds a defined-interval analyzer
 * instead, and every path passes LoomCompiler's federation compiler and the context's vizportal
 * adaptor.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.baseBinners.BinAnalyzer;
import com.vallalor.loom.analyzers.baseBinners.BinCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DateBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DateCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.DateTimeAxisProperties;
import com.vallalor.loom.analyzers.baseBinners.DoubleAxisProperties;
import com.vallalor.loom.analyzers.baseBinners.DoubleBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.DoubleCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.LongAxisProperties;
import com.vallalor.loom.analyzers.baseBinners.LongBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.LongCreationProperties;
import com.vallalor.loom.analyzers.format.BinStrategy;
import com.vallalor.loom.analyzers.format.ContinousBinStrategy;
import com.vallalor.loom.analyzers.format.DiscreteBinStrategy;
import com.vallalor.loom.analyzers.format.ExactGaplessBinStrategy;
import com.vallalor.loom.analyzers.format.UnknownDomainBinStrategy;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.Map;
import java.util.function.BiFunction;

public class QueryBinnerRegister implements AnalyzerRegister {
    /**
     * Datatype names matched against OutputField.datatype in createAnalyzer: a name in INT_SET
     * selects the long binner and a name in REAL_SET the double binner, so "integer" and
     * "localint" take the same path.
     */
    protected static final ImmutableSet<String> INT_SET = ImmutableSet.of("integer", "localint");
    protected static final ImmutableSet<String> REAL_SET = ImmutableSet.of("real", "localreal");
    protected static final ImmutableSet<String> DATE_TIME_SET = ImmutableSet.of("date", "datetime");

    /**
     * Each method reference is held with its concrete strategy type so the compiler checks it
     * against the creator's parameter; CREATOR_MAP then widens the first type argument to a
     * wildcard.
     */
    private static BiFunction<ContinousBinStrategy, AnalysisContext, Analyzer> CREATE_CONTINOUS_BINNER =
            QueryBinnerRegister::createContinousBinner;
    private static BiFunction<DiscreteBinStrategy, AnalysisContext, Analyzer> CREATE_DISCRETE_BINNER =
            QueryBinnerRegister::createDiscreteBinner;
    private static BiFunction<UnknownDomainBinStrategy, AnalysisContext, Analyzer> CREATE_UNKNOWN_BINNER =
            QueryBinnerRegister::createUnknownBinner;
    private static BiFunction<ExactGaplessBinStrategy, AnalysisContext, Analyzer> CREATE_PREDEFINED_BINNER =
            QueryBinnerRegister::createPredefinedBinner;

    /**
     * Keys are exact strategy classes and values take a wildcard first argument, so a caller must
     * cast a creator before applying it to a strategy of the matching class. A lookup by the class
     * of a strategy subclass finds no entry, because Map.get compares Class objects by equality.
     */
    private static final Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap
            .of(ContinousBinStrategy.class, CREATE_CONTINOUS_BINNER, DiscreteBinStrategy.class, CREATE_DISCRETE_BINNER,
                    UnknownDomainBinStrategy.class, CREATE_UNKNOWN_BINNER, ExactGaplessBinStrategy.class,
                    CREATE_PREDEFINED_BINNER);

    /**
     * Copies the strategy's interval bounds, the inclusive flags for the first start and last end,
     * and the null-inclusion setting into a fresh DefinedBinIntervals, and then builds the
     * analyzer from it.
     */
    private static Analyzer createPredefinedBinner(ExactGaplessBinStrategy binStrategy,
            AnalysisContext analysisContext) {
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        // With no current output field there is nothing to bin, so the caller receives null rather
        // than an analyzer.
        if (outputField == null) {
            return null;
        }
        DefinedBinIntervals definedBinIntervals = new DefinedBinIntervals();
        definedBinIntervals.setBinIntervals(binStrategy.getBinIntervals());
        definedBinIntervals.setIsEndValueOfLastBinInclusive(binStrategy.getIsEndValueOfLastBinInclusive());
        definedBinIntervals.setIsStartValueOfFirstBinInclusive(binStrategy.getIsStartValueOfFirstBinInclusive());
        definedBinIntervals.setIncludeNulls(binStrategy.isIncludeNulls());

        String collation = outputField.collation;
        SemanticRole semanticRole = outputField.getValidSemanticRole();

        BinnerProperties props;
        // Only when the strategy supplies paging properties do its sort order, domain sorting,
        // search and quick filter reach the binner, always with DEFAULT_DISCRETE creation
        // properties. Otherwise the default discrete properties carry only the collation, the
        // semantic role and the binned value state.
        if (binStrategy.getPagingProperties() != null) {
            props = new BinnerProperties<>(binStrategy.isAscending(), binStrategy.isSortByDomainValues(),
                    binStrategy.getPagingProperties(), BinCreationProperties.DEFAULT_DISCRETE,
                    collation, binStrategy.getSearchString(), binStrategy.getSearchType(),
                    binStrategy.getQuickFilterExpression(), semanticRole,
                    binStrategy.getBinnedValueState());
        } else {
            props = BinnerProperties
                    .createDefaultDiscrete(collation)
                    .setSemanticRole(semanticRole)
                    .setBinnedValueState(binStrategy.getBinnedValueState());
        }

        // The datatype is converted with BasicType.fromType here, whereas createAnalyzer branches
        // on the raw datatype string.
        return BinAnalyzer.createDefinedIntervalBinAnalyzer(
                outputField.name,
                BasicType.fromType(outputField.datatype),
                definedBinIntervals,
                props,
                LoomCompiler.getFederationCompiler(),
                analysisContext.getVizportalAdaptor());
    }

    /**
     * maxBins serves as both the continuous and the discrete bin limit, and the strategy's
     * discrete cutoff decides between the two modes.
     */
    private static Analyzer createContinousBinner(ContinousBinStrategy binStrategy,
            AnalysisContext analysisContext) {
        return createAnalyzer(binStrategy,
                binStrategy.getMaxBins(), binStrategy.getMaxBins(),
                binStrategy.getDiscreteCutoff(),
                analysisContext);
    }

    /**
     * As with the continuous strategy, a single maxBins fills both bin limits.
     */
    private static Analyzer createDiscreteBinner(DiscreteBinStrategy binStrategy,
            AnalysisContext analysisContext) {
        // Integer.MAX_VALUE as the discrete cutoff, so every value is binned discretely.
        return createAnalyzer(binStrategy,
                binStrategy.getMaxBins(), binStrategy.getMaxBins(),
                Integer.MAX_VALUE,
                analysisContext);
    }

    /**
     * Only this strategy supplies separate continuous and discrete limits, which lets a field
     * whose domain is not known in advance get different caps for each mode.
     */
    private static Analyzer createUnknownBinner(UnknownDomainBinStrategy binStrategy,
            AnalysisContext analysisContext) {
        return createAnalyzer(binStrategy,
                binStrategy.getMaxNumberOfContinuousBins(),
                binStrategy.getMaxNumberOfDiscreteBins(),
                binStrategy.getDiscreteCutoff(),
                analysisContext);
    }

    /**
     * This function does the common mapping between various strategy types and the binner construction.
     * It takes both maxContinousBins and maxDiscreteBins parameters.
     */
    private static Analyzer createAnalyzer(BinStrategy config,
            int maxContinousBins,
            int maxDiscreteBins,
            int discreteCutoff,
            AnalysisContext analysisContext) {
        // A missing current output field yields null, the same outcome as in
        // createPredefinedBinner.
        OutputField field = analysisContext.getFieldLookup().getCurrentOutputField();
        if (field == null) {
            return null;
        }

        // When paging properties aren't included, we can default the size of the aggregation here.
        BinPagingProperties pagingProperties;
        // A binned value state other than ALL overrides any requested paging with
        // ALL_BINS_AND_CHILDREN. For example, if the state is null and no paging is given,
        // ALL_BINS_300_Children is used; if the state is ALL and paging is given, the requested
        // paging is kept.
        if ((config.getBinnedValueState() != null)
                && (config.getBinnedValueState() != BinnedValueState.ALL)) {
            pagingProperties = BinPagingProperties.ALL_BINS_AND_CHILDREN;
        } else {
            pagingProperties = (config.getPagingProperties() != null) ? config.getPagingProperties() :
                    BinPagingProperties.ALL_BINS_300_Children;
        }

        Analyzer binnerToReturn;

        // The branches are tried in order on the datatype string. A datatype that matches none of
        // them reaches the final else.
        if (INT_SET.contains(field.datatype)) {
            LongCreationProperties continousCreationProperties = new LongCreationProperties(
                    maxContinousBins, LongAxisProperties.DEFAULT, discreteCutoff);

            // The long binner expects a childrenStartValue that is a Long or absent. For example,
            // an Integer start value fails the instanceof check, so fixIntegerPagingProperties is
            // asked to rebuild the paging with Long.class.
            boolean pagingPropertiesValid =
                    pagingProperties.childrenStartValue == null || (pagingProperties.childrenStartValue instanceof Long);

            LongBinnerProperties binnerProperties = new LongBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingPropertiesValid ?
                            pagingProperties :
                            BinAnalyzer.fixIntegerPagingProperties(pagingProperties, Long.class),
                    continousCreationProperties,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());
            binnerToReturn = BinAnalyzer.createLongBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (REAL_SET.contains(field.datatype)) {
            DoubleCreationProperties continousCreationProperties = new DoubleCreationProperties(
                    maxContinousBins, DoubleAxisProperties.DEFAULT, discreteCutoff);
            // The same check as the long branch, but for Double: a Long start value is not a
            // Double, so the paging is passed to fixIntegerPagingProperties with Double.class.
            boolean pagingPropertiesValid = pagingProperties.childrenStartValue == null || (
                    pagingProperties.childrenStartValue instanceof Double);
            DoubleBinnerProperties binnerProperties = new DoubleBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingPropertiesValid ?
                            pagingProperties :
                            BinAnalyzer.fixIntegerPagingProperties(pagingProperties, Double.class),
                    continousCreationProperties,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());
            binnerToReturn = BinAnalyzer.createDoubleBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (field.datatype.equals("date")) {
            // The date and datetime branches build identical creation and binner properties and
            // differ only in the BinAnalyzer factory they call. Neither branch checks the type of
            // the paging start value.
            DateCreationProperties continousCreationProperties = new DateCreationProperties(maxContinousBins,
                    DateTimeAxisProperties.DEFAULT,
                    discreteCutoff);
            DateBinnerProperties binnerProperties = new DateBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    continousCreationProperties,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());

            binnerToReturn = BinAnalyzer.createDateBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (field.datatype.equals("datetime")) {
            DateCreationProperties binCreationProperties = new DateCreationProperties(maxContinousBins,
                    DateTimeAxisProperties.DEFAULT,
                    discreteCutoff);
            DateBinnerProperties binnerProperties = new DateBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    binCreationProperties,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());
            binnerToReturn = BinAnalyzer.createDateTimeBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (field.datatype.equals("boolean")) {
            // Booleans get the default discrete properties, so the strategy's paging, sort order,
            // search and quick filter are not passed on; only the collation, the semantic role and
            // the binned value state are.
            BinnerProperties binnerProperties = BinnerProperties
                    .createDefaultDiscrete(field.collation)
                    .setSemanticRole(field.getValidSemanticRole())
                    .setBinnedValueState(config.getBinnedValueState());
            binnerToReturn = BinAnalyzer.createBooleanBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (field.datatype.equals("string")) {
            // Of all the branches, only the string branch reads maxDiscreteBins; the numeric and
            // date branches use maxContinousBins together with the discrete cutoff.
            BinCreationProperties binCreationProperties = new BinCreationProperties(maxDiscreteBins);
            // This is the only branch in createAnalyzer that passes the field's collation together
            // with the resolved paging, so string ordering and grouping follow the field's own
            // collation.
            BinnerProperties binnerProperties = new BinnerProperties<>(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    binCreationProperties,
                    field.collation,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());
            binnerToReturn = BinAnalyzer.createStringBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else if (field.datatype.equals("spatial")) {
            // Spatial fields use DEFAULT_DISCRETE creation properties, so neither bin limit nor
            // the discrete cutoff reaches this binner.
            BinnerProperties binnerProperties = new BinnerProperties<>(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    BinPagingProperties.ALL_BINS,
                    BinCreationProperties.DEFAULT_DISCRETE,
                    field.collation,
                    config.getSearchString(),
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState()); //Requested paging properties are not applied to spatial fields
            binnerToReturn = BinAnalyzer.createSpatialBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    analysisContext.getVizportalAdaptor());
        } else {
            // The assert fails only when assertions are enabled; otherwise an unrecognized
            // datatype returns null, just like a missing field.
            assert (false);
            return null;
        }
        return binnerToReturn;
    }

    /**
     * The same immutable map is returned on every call, shared by all instances, so callers cannot
     * add or replace creators through it.
     */
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }
}
