package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.api.FieldLookup;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;

import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps FixedLODCalcContext to its analyzer factory. The map is keyed by the context class that the
 * factory accepts as its first argument.
 */
public class LodCalcAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<FixedLODCalcContext, AnalysisContext, Analyzer> CREATE_MULTI_ROW_CALC_ANALYZER =
            LodCalcAnalyzerRegister::createFixedLODCalcAnalyzer;

    /**
     * The wildcard in the value type hides the factory's parameter type, so each key must match
     * the first parameter of the function it maps to.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP =
            ImmutableMap.of(FixedLODCalcContext.class, CREATE_MULTI_ROW_CALC_ANALYZER);

    private static Logger logger = LoggerFactory.getLogger(LoomFileUtils.class);

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    /**
     * Creates a {@link FixedLODCalcAnalyzer} with a Set of aggregation functions
     * appropriate to the datatype of its result column, or a
     * {@link FixedLODDateCalcAnalyzer} for date columns.
     *
     * @param context
     *          provides information on the structure of the calculation to be
     *          computed
     * @param analysisContext
     *          provides the {@link FieldLookup} that can give information on the
     *          data type of the calc
     * @return an appropriately constructed analyzer, or null for an unexpected datatype
     */
    private static Analyzer createFixedLODCalcAnalyzer(@Nonnull FixedLODCalcContext context,
                                                       @Nonnull AnalysisContext analysisContext) {
        FieldLookup fieldLookup = analysisContext.getFieldLookup();
        // With no current output field, the analyzer gets an empty aggregation set instead of
        // reaching the datatype switch below.
        if (fieldLookup.getCurrentOutputField() == null) {
            Set<String> emptySet = Sets.newHashSet();
            ImmutableSet<String> immutableSet = ImmutableSet.copyOf(emptySet);
            return new FixedLODCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler(), immutableSet);
        }

        // Strings get only the calc's own aggregation. Numbers also get MIN, MAX, COUNT, MEDIAN,
        // PCT25 and PCT75. ImmutableSet.of drops duplicates, so an aggregation of "MAX" gives six
        // entries, not seven.
        switch (fieldLookup.getCurrentOutputField().datatype) {
            case "string":
                return new FixedLODCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler(),
                        ImmutableSet.of(context.getAggregationFunction()));
            case "integer":
            case "real":
                return new FixedLODCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler(),
                        ImmutableSet.of("MIN", "MAX", "COUNT", "MEDIAN", "PCT25",
                                        "PCT75", context.getAggregationFunction()));
            // Date types use a separate analyzer, which receives the datatype string instead of an
            // aggregation set.
            case "date":
            case "datetime":
                return new FixedLODDateCalcAnalyzer<>(context, LoomCompiler.getFederationCompiler(),
                        fieldLookup.getCurrentOutputField().datatype);
            // Any other datatype is logged and falls through to return null, so callers must
            // handle a null analyzer.
            default:
                logger.error("Unexpected datatype in " +
                             "LodCalcAnalyzerRegister " +
                             fieldLookup.getCurrentOutputField().datatype);
                break;
        }
        return null;
    }
}
