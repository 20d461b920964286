/*
 * Builds bin analyzers for the current output field from prepopulated values, for two strategy
 * classes: a plain one and a predefined one that adds defined bin intervals. getStrategyMap hands
 * out an immutable map from each strategy class to its static factory. Each factory reads the
 * current output field from the AnalysisContext and returns null when there is none. It then
 * normalizes the strategy's prepopulated values through RemapHelpers, builds type-specific binner
 * properties and returns a BinAnalyzer. No instance state is kept; everything flows through static
 * fields and method parameters.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.baseBinners.BinAnalyzer;
import com.vallalor.loom.analyzers.baseBinners.BinCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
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
import com.vallalor.loom.analyzers.format.WithPrepopulatedValuesBinStrategy;
import com.vallalor.loom.analyzers.format.WithPrepopulatedValuesPredefinedBinStrategy;
import com.vallalor.loom.analyzers.queryBinners.bools.BooleanWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateTimeWithPrepopulatedValuesPredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.analyzers.queryBinners.doubles.DoubleWithPrepopulatedValuesPredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.longs.LongWithPrepopulatedValuesPredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.strings.StringWithPrepopulatedValuesPredefinedBinner;
import com.vallalor.loom.analyzers.remapBinner.RemapHelpers;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Register mapping the WithPrepopulatedValues bin strategies to an analyzer belonging to the bin family.
 */
public class WithPrepopulatedValuesQueryBinnerRegister extends QueryBinnerRegister {

    // Function method delegates for the bin generations.
    private static BiFunction<WithPrepopulatedValuesBinStrategy, AnalysisContext, Analyzer> CREATE_WITHPREPOPULATEDVALUES_BINNER = WithPrepopulatedValuesQueryBinnerRegister::createWithPrepopulatedValuesQueryBinner;
    /**
     * Static initializers run in textual order, so both factory fields must stay above
     * CREATOR_MAP. If the map were built first it would read null here, and ImmutableMap rejects
     * null values, so class initialization would fail.
     */
    private static BiFunction<WithPrepopulatedValuesPredefinedBinStrategy, AnalysisContext, Analyzer> CREATE_WITHPREPOPULATEDVALUES_PREDEFINED_BINNER =
            WithPrepopulatedValuesQueryBinnerRegister::createWithPrepopulatedValuesPredefinedBinner;

    /**
     * The map is keyed by strategy class, so the wildcard BiFunction values carry no argument
     * type. Whoever looks a factory up must pass a strategy of the matching class. ImmutableMap.of
     * also rejects duplicate keys, so each strategy class maps to exactly one factory.
     */
    private final static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.<Class, BiFunction<?, AnalysisContext, Analyzer>>of(
            WithPrepopulatedValuesBinStrategy.class, CREATE_WITHPREPOPULATEDVALUES_BINNER,
            WithPrepopulatedValuesPredefinedBinStrategy.class, CREATE_WITHPREPOPULATEDVALUES_PREDEFINED_BINNER
    );

    /**
     * Special binner creator for the Predefined bins.
     * @param binStrategy the bin specification.
     * @param analysisContext the context.
     * @return the created Analyzer of type bin or null if creation not possible.
     */
    @SuppressWarnings("unchecked")
    private static Analyzer createWithPrepopulatedValuesPredefinedBinner(WithPrepopulatedValuesPredefinedBinStrategy binStrategy,
                                                                         AnalysisContext analysisContext) {

        // Without a current output field there is nothing to bin, so the caller gets null instead
        // of an analyzer.
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();
        if (outputField == null) {
            return null;
        }

        // The interval settings are copied from the strategy into one DefinedBinIntervals object.
        // That object is shared by the value processing below and by the binner built in
        // createLocalDefinedIntervalBinAnalyzer, so both see the same intervals and inclusivity
        // flags.
        DefinedBinIntervals definedBinIntervals = new DefinedBinIntervals();
        definedBinIntervals.setBinIntervals(binStrategy.getBinIntervals());
        definedBinIntervals.setIsEndValueOfLastBinInclusive(binStrategy.getIsEndValueOfLastBinInclusive());
        definedBinIntervals.setIsStartValueOfFirstBinInclusive(binStrategy.getIsStartValueOfFirstBinInclusive());
        definedBinIntervals.setIncludeNulls(binStrategy.isIncludeNulls());

        // The collation feeds the default discrete properties and, for string fields, the
        // CollationBasedComparator used by the binner.
        String collation = analysisContext.getFieldLookup().getCurrentOutputField().collation;

        // Set up the binner properties.
        BinnerProperties props = BinnerProperties.createDefaultDiscrete(collation);
        // Only when paging properties are present are the strategy's ordering, search, quick
        // filter and binned-value state applied. Without paging, the default discrete properties
        // for the collation are used unchanged.
        if (binStrategy.getPagingProperties() != null) {
            props = new BinnerProperties(
                    binStrategy.isAscending(),
                    binStrategy.isSortByDomainValues(),
                    binStrategy.getPagingProperties(),
                    BinCreationProperties.DEFAULT_DISCRETE,
                    collation,
                    binStrategy.getSearchString(),                   // If specified, could search within bins.
                    binStrategy.getSearchType(),
                    binStrategy.getQuickFilterExpression(),
                    outputField.getValidSemanticRole(),
                    binStrategy.getBinnedValueState());
        }

        // The prepopulated values are normalized against the field's collation, datatype and the
        // defined intervals, together with the strategy's ordering and search options. The raw
        // List cast lets the strategy's list pass as the helper's parameter type.
        List<? extends Comparable> values = RemapHelpers.processPrepopulatedValues(binStrategy.isAscending(), outputField.collation, outputField.datatype, definedBinIntervals, -1L, binStrategy.isSortByDomainValues() , binStrategy.getSearchOptions(), (List) binStrategy.getPrepopulatedValues());

        // BasicType.fromType turns the field's datatype string into the enum whose case picks the
        // binner below.
        return createLocalDefinedIntervalBinAnalyzer(outputField, LoomCompiler.getFederationCompiler(),
                definedBinIntervals, props, BasicType.fromType(outputField.datatype),
                values, analysisContext.getVizportalAdaptor());
    }

    /**
     * Create a bin analyzer for local defined intervals based on a few parameters.
     *
     * @param field               The field being binned.
     * @param compiler            The compiler.
     * @param definedBinIntervals The defined bin intervals.
     * @param properties          The user specified properties.
     * @param type                The type of the field.
     * @param values              The prepopulated values.
     * @param vizportalAdaptor    The vizportal adaptor.
     */
    @SuppressWarnings("unchecked")
    public static BinAnalyzer createLocalDefinedIntervalBinAnalyzer(
            OutputField field,
            ExpressionCompiler compiler,
            DefinedBinIntervals definedBinIntervals,
            BinnerProperties properties,
            BasicType type,
            List<? extends Comparable> values,
            VizportalAdaptor vizportalAdaptor) {

        // propertiesToUse starts as the caller's properties and stays so for strings, booleans and
        // unknown types. The numeric and date cases replace it with a typed subclass, and that
        // value is what reaches the BinAnalyzer.
        Binner binner;
        BinnerProperties propertiesToUse = properties;
        // The switch on an enum throws NullPointerException if type is null, so callers must pass
        // a resolved BasicType.
        switch (type) {
            case Str:
            case Localstr:
                // Only the string binner receives a comparator. It is built from the properties'
                // collation, so ordering of string bins follows that collation rather than plain
                // String.compareTo.
                binner = new StringWithPrepopulatedValuesPredefinedBinner(
                        properties.ascending,
                        field.name,
                        definedBinIntervals,
                        properties.byDomainOrder,
                        new CollationBasedComparator(properties.collation),
                        values,
                        vizportalAdaptor);
                break;
            case Int:
            case Localint:
                // The Long properties accept a childrenStartValue that is null or already a Long.
                // Any other value, for example a Double 5.0 arriving for an integer field, fails
                // the instanceof test and is passed through BinAnalyzer.fixIntegerPagingProperties
                // with Long.class instead.
                boolean pagingPropertiesValid = properties.pagingProperties.childrenStartValue == null ||
                        properties.pagingProperties.childrenStartValue instanceof Long;
                // The creation properties are reset to LongCreationProperties.DEFAULT, and
                // collation is not carried over. Only ordering, paging, search, quick filter,
                // semantic role and binned-value state come from the caller's properties.
                propertiesToUse = new LongBinnerProperties(properties.ascending, properties.byDomainOrder,
                        pagingPropertiesValid ? properties.pagingProperties :
                                BinAnalyzer.fixIntegerPagingProperties(properties.pagingProperties, Long.class),
                        LongCreationProperties.DEFAULT, properties.searchText,
                        properties.searchType, properties.quickFilterExpression, field.getValidSemanticRole(),
                        properties.getBinnedValueState());
                // The binner takes its ordering flags from the original properties, which the
                // typed copy above reproduces, so both stay consistent.
                binner = new LongWithPrepopulatedValuesPredefinedBinner(
                        properties.ascending,
                        field.name,
                        definedBinIntervals,
                        properties.byDomainOrder,
                        values,
                        vizportalAdaptor);
                break;
            case Date:
            case Datetime:
                // Date and Datetime share DateBinnerProperties and one binner class. Unlike the
                // numeric cases, paging is passed unchanged with no type check on
                // childrenStartValue.
                propertiesToUse = new DateBinnerProperties(properties.ascending, properties.byDomainOrder,
                        properties.pagingProperties, DateCreationProperties.DEFAULT, properties.searchText,
                        properties.searchType, properties.quickFilterExpression, field.getValidSemanticRole(),
                        properties.getBinnedValueState());
                binner = new DateTimeWithPrepopulatedValuesPredefinedBinner(
                        properties.ascending,
                        field.name,
                        definedBinIntervals,
                        properties.byDomainOrder,
                        values,
                        vizportalAdaptor);
                break;
            case Real:
            case Localreal:
                // Same check as the integer case, but the start value must be a Double. A Long
                // start such as 5L is sent to fixIntegerPagingProperties with Double.class.
                boolean pagingPropertiesValid2 = properties.pagingProperties.childrenStartValue == null ||
                        properties.pagingProperties.childrenStartValue instanceof Double;
                propertiesToUse = new DoubleBinnerProperties(properties.ascending, properties.byDomainOrder,
                        pagingPropertiesValid2 ? properties.pagingProperties :
                                BinAnalyzer.fixIntegerPagingProperties(properties.pagingProperties, Double.class),
                        DoubleCreationProperties.DEFAULT, properties.searchText,
                        properties.searchType, properties.quickFilterExpression, field.getValidSemanticRole(),
                        properties.getBinnedValueState());
                binner = new DoubleWithPrepopulatedValuesPredefinedBinner(
                        properties.ascending,
                        field.name,
                        definedBinIntervals,
                        properties.byDomainOrder,
                        values,
                        vizportalAdaptor);
                break;
            case Bool:
                // The boolean binner ignores definedBinIntervals, byDomainOrder and the collation;
                // it is built from ordering, field name and values alone.
                binner = new BooleanWithPrepopulatedValuesQueryBinner(properties.ascending, field.name, values);
                break;
            default:
                // For any other type the binner is null, yet a BinAnalyzer is still built with the
                // caller's properties, so this method never returns null itself.
                binner = null;
        }

        // type.typeStr, not the field's raw datatype string, is what the analyzer receives as its
        // type.
        return new BinAnalyzer(field.name, type.typeStr, binner, propertiesToUse, compiler, vizportalAdaptor);
    }

    /**
     * Creates the bin analyzer for the prepopulated values of the current field, chosen by the field's datatype.
     *
     * @param config          The bin specification.
     * @param analysisContext The context for the analyzers.
     * @return The created analyzer, or null if there is no current output field or the datatype is not supported.
     */
    private static Analyzer createWithPrepopulatedValuesQueryBinner(WithPrepopulatedValuesBinStrategy config, AnalysisContext analysisContext) {
        // As in the predefined path, a missing current output field yields null.
        OutputField field = analysisContext.getFieldLookup().getCurrentOutputField();
        if (field == null) {
            return null;
        }

        // When the strategy gives no paging, BinPagingProperties.ALL_BINS_300_Children is used, so
        // the later paging checks never see null.
        BinPagingProperties pagingProperties = config.getPagingProperties() != null ? config.getPagingProperties() : BinPagingProperties.ALL_BINS_300_Children;
        // Null is passed for the intervals because this strategy has no defined bins; the values
        // are processed on ordering, collation, datatype and search options alone.
        List<? extends Comparable> values = RemapHelpers.processPrepopulatedValues(config.isAscending(), field.collation, field.datatype, null, -1L, config.isSortByDomainValues(), config.getSearchOptions(), (List) config.getPrepopulatedValues());
        // The null check runs before search filtering, so a null prepopulated value still requests
        // a null bin even if the search drops it. Example: values [null, "a", "b"] searched for
        // "a" may leave ["a"], yet alwaysIncludeNullBin stays true.
        boolean alwaysIncludeNullBin = values.contains(null);
        // Search filtering is applied only when search options exist; otherwise the processed list
        // is used as is.
        if (config.getSearchOptions() != null) {
            values = RemapHelpers.searchOnPrepopulatedValues(config.getSearchOptions(), values);
        }
        VizportalAdaptor vizportalAdaptor = analysisContext.getVizportalAdaptor();
        // The datatype checks run in the order integer set, real set, "date", "datetime",
        // "boolean", "string". The first match returns, and a datatype outside all of them falls
        // through to the end.
        if (INT_SET.contains(field.datatype)) {
            // The creation properties take maxBins from the strategy and carry the null-bin flag
            // computed above.
            LongCreationProperties continousCreationProperties = new LongCreationProperties(
                    config.getMaxBins(), LongAxisProperties.DEFAULT, Integer.MAX_VALUE, alwaysIncludeNullBin);
            // Same coercion as in the predefined path: a non-Long childrenStartValue goes through
            // fixIntegerPagingProperties with Long.class.
            boolean pagingPropertiesValid = pagingProperties.childrenStartValue == null ||
                    pagingProperties.childrenStartValue instanceof Long;
            LongBinnerProperties binnerProperties = new LongBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingPropertiesValid ? pagingProperties :
                            BinAnalyzer.fixIntegerPagingProperties(pagingProperties, Long.class),
                    continousCreationProperties,
                    config.getSearchString(),                   // If specified, could search within bins.
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());

            return BinAnalyzer.createLongWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        } else if (REAL_SET.contains(field.datatype)) {
            DoubleCreationProperties continousCreationProperties = new DoubleCreationProperties(
                    config.getMaxBins(), DoubleAxisProperties.DEFAULT, Integer.MAX_VALUE, alwaysIncludeNullBin);
            // A non-Double childrenStartValue is routed through fixIntegerPagingProperties with
            // Double.class before building the Double properties.
            boolean pagingPropertiesValid = pagingProperties.childrenStartValue == null ||
                    pagingProperties.childrenStartValue instanceof Double;
            DoubleBinnerProperties binnerProperties = new DoubleBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingPropertiesValid ? pagingProperties :
                            BinAnalyzer.fixIntegerPagingProperties(pagingProperties, Double.class),
                    continousCreationProperties,
                    config.getSearchString(),                   // If specified, could search within bins.
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());
            return BinAnalyzer.createDoubleWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        } else if (field.datatype.equals("date")) {
            // Dates use DateTimeAxisProperties.DEFAULT, and their paging is passed as is, with no
            // start-value type check.
            DateCreationProperties continousCreationProperties = new DateCreationProperties(
                    config.getMaxBins(), DateTimeAxisProperties.DEFAULT, Integer.MAX_VALUE, alwaysIncludeNullBin);
            DateBinnerProperties binnerProperties = new DateBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    continousCreationProperties,
                    config.getSearchString(),                   // If specified, could search within bins.
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());

            return BinAnalyzer.createDateWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        } else if (field.datatype.equals("datetime")) {
            // Datetime builds the same kind of properties as date but goes to a different
            // BinAnalyzer factory, so the two strings must not be merged.
            DateCreationProperties binCreationProperties = new DateCreationProperties(
                    config.getMaxBins(), DateTimeAxisProperties.DEFAULT, Integer.MAX_VALUE, alwaysIncludeNullBin);

            DateBinnerProperties binnerProperties = new DateBinnerProperties(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    binCreationProperties,
                    config.getSearchString(),                   // If specified, could search within bins.
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());

            return BinAnalyzer.createDateTimeWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        } else if (field.datatype.equals("boolean")) {
            // Booleans ignore the strategy's ordering, paging, search and maxBins. The default
            // discrete properties are kept, and only their creation properties are replaced,
            // reusing the default maxBins with the null-bin flag added.
            BinnerProperties binnerProperties = BinnerProperties.createDefaultDiscrete(field.collation);
            binnerProperties.setBinCreationProperties(new BinCreationProperties(
                    binnerProperties.getBinCreationProperties().maxBins, alwaysIncludeNullBin));
            return BinAnalyzer.createBooleanWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        } else if (field.datatype.equals("string")) {
            // Strings use generic BinCreationProperties and are the only plain-strategy path that
            // passes the field's collation into the binner properties.
            BinCreationProperties binCreationProperties = new BinCreationProperties(
                    config.getMaxBins(), alwaysIncludeNullBin);
            BinnerProperties<BinCreationProperties, String> binnerProperties = new BinnerProperties<>(
                    config.isAscending(),
                    config.isSortByDomainValues(),
                    pagingProperties,
                    binCreationProperties,
                    field.collation,
                    config.getSearchString(),                   // If specified, could search within bins.
                    config.getSearchType(),
                    config.getQuickFilterExpression(),
                    field.getValidSemanticRole(),
                    config.getBinnedValueState());

            return BinAnalyzer.createStringWithPrepopulatedValuesBinAnalyzer(
                    field.name,
                    binnerProperties,
                    LoomCompiler.getFederationCompiler(),
                    values,
                    vizportalAdaptor);

        }
        // The assert fires only when the JVM runs with assertions enabled. Otherwise an
        // unsupported datatype quietly returns null.
        assert (false);
        return null;
    }

    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        // The same immutable map is returned on every call, so callers cannot add or remove
        // strategies through it.
        return CREATOR_MAP;
    }
}
