/*
 * Maps DistinctValueListContextV2 to a factory that builds a DistinctValueListAnalyzerV2 for the
 * current output field. The factory derives type restrictions from the field's datatype and node
 * id and describes the column as a single tuple member. It passes these on with the context's
 * column name, selected values and search options.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.queryBinners.tuples.TupleColumnMemberDef;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

/**
 * Class for creating the appropriate Distinct Value List Analyzer.
 */
public class DistinctValueListRegisterV2 implements AnalyzerRegister {
    /**
     * The method reference is cast to BiFunction<Object, ...> to fit the map's wildcard type, so
     * the factory takes Object and casts it back itself.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
            DistinctValueListContextV2.class,
            (BiFunction<Object, AnalysisContext, Analyzer>) DistinctValueListRegisterV2::createDistinctValueAnalyzerV2
    );

    @Override
    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    private static Analyzer createDistinctValueAnalyzerV2(@Nonnull Object ctx, @Nonnull AnalysisContext analysisContext) {
        DistinctValueListContextV2 context = (DistinctValueListContextV2)ctx;
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();

        // Nothing to analyze without a current output field.
        if(outputField == null) {
            // The field name is not compared with the context column here; a missing current field
            // is the only case that stops creation.
            return null;
        }

        // The column name is turned into an expression string for the tuple member to reference.
        String columnNameAsExpression = LogicalField.nameToExpression(context.getColumnName());
        TypeRestrictions columnTypeRestrictions = TypeRestrictions.type(
            outputField.datatype,
            new DataSourceInfoImpl(outputField.nodeId, "Type defined by DistinctValueListAnalyzer"));

        // The tuple has one member, typed from the field's datatype and carrying its collation, so
        // each tuple holds a single column value.
        return new DistinctValueListAnalyzerV2(
                context.getColumnName(),
                columnTypeRestrictions,
                context.getSelectedValues(),
                context.getSearchOptions(),
                LoomCompiler.getFederationCompiler(),
                ImmutableList.of(new TupleColumnMemberDef(
                                    BasicType.fromType(outputField.getDatatype()),
                                    false,
                                    outputField.collation,
                                    columnNameAsExpression)));

    }
}
