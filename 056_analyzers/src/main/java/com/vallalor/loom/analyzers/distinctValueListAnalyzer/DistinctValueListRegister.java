/*
 * Maps the DistinctValueListContext class to a factory that builds a distinct value list analyzer
 * for the current output field. The factory first checks that this field is the requested column.
 * It then picks a results combiner from the field's datatype string and passes it to the analyzer
 * with the context values and the federation compiler.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.providerHelpers.BooleanResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.DateTimeResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.DoubleResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.LongResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.ResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.StringResultsCombiner;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

/**
 * Class for creating the appropriate Distinct Value List Analyzer.
 */
public class DistinctValueListRegister implements AnalyzerRegister {
    /**
     * Kept as a typed BiFunction so it can be stored in the wildcard-typed map below.
     */
    private static BiFunction<DistinctValueListContext, AnalysisContext, Analyzer> CREATE_DISTINCT_VALUE_ANALYZER =
            DistinctValueListRegister::createDistinctValueAnalyzer;

    /**
     * A single entry: DistinctValueListContext is the only context class this register handles.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
        DistinctValueListContext.class, CREATE_DISTINCT_VALUE_ANALYZER
    );

    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    private static Analyzer createDistinctValueAnalyzer(@Nonnull DistinctValueListContext context, @Nonnull AnalysisContext analysisContext) {
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();

        // Only analyze the current output field when it is the requested column.
        if(outputField == null || !outputField.name.equals(context.getColumnName())) {
            // Returning null means no analyzer for this field; e.g. a context for column "Region"
            // yields null while the current output field is "Sales".
            return null;
        }

        ResultsCombiner resultsCombiner = null;

        // Each "local" datatype name shares a combiner with its plain form, e.g. "localreal"
        // selects the same double combiner as "real". A datatype not named in these branches
        // leaves resultsCombiner null, and that null goes to the analyzer.
        if (outputField.datatype.equals("integer") || outputField.datatype.equals("localint")) {
            resultsCombiner = new LongResultsCombiner(context.getColumnName(), true);
        }
        else if (outputField.datatype.equals("real") || outputField.datatype.equals("localreal")) {
            resultsCombiner = new DoubleResultsCombiner(context.getColumnName(), true, false);
        }
        else if (outputField.datatype.equals("date") || outputField.datatype.equals("datetime")) {
            resultsCombiner = new DateTimeResultsCombiner(context.getColumnName(), true);
        }
        else if (outputField.datatype.equals("boolean")) {
            resultsCombiner = new BooleanResultsCombiner(context.getColumnName(), true, false);
        }
        else if (outputField.datatype.equals("string") || outputField.datatype.equals("localstring")) {
            // String values are compared with a collation based comparator.
            resultsCombiner = new StringResultsCombiner(context.getColumnName(), new CollationBasedComparator(), false);
        }

        return new DistinctValueListAnalyzer(
                context.getColumnName(),
                context.getOutOfSampleValues(),
                context.getSearchOptions(),
                LoomCompiler.getFederationCompiler(),
                resultsCombiner);
    }
}
