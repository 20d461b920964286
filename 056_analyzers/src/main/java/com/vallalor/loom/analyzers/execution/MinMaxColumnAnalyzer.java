/*
 * Computes the minimum and maximum of one named column by asking for MAX and MIN as two calculated
 * fields, then storing the single-row answers in minValue and maxValue. queryForAnalysis rewrites
 * the model first, keeping the base model when the column name is empty or unknown. update then
 * receives the two result columns and tells them apart by name, and getResult packages whatever
 * was last stored. startPartition and clear do nothing, so stored values persist until
 * overwritten.
 */
package com.vallalor.loom.analyzers.execution;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.MinMaxColumnAnalysisResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.types.NoOpTypeProvider;

import org.apache.commons.lang3.StringUtils;

/**
 * Calculates min and max of a column.
 */
public class MinMaxColumnAnalyzer implements Analyzer<RowResult> {

    /**
     * These become the calculated field names, and update matches on them to tell the max result
     * column from the min one.
     */
    private static final String MAX_VAL_COLUMN_NAME = "maxval";
    private static final String MIN_VAL_COLUMN_NAME = "minval";

    private final String columnName;
    /**
     * Package-visible and null until update stores a value; getResult reports them as they stand.
     */
    Object minValue;
    Object maxValue;

    public MinMaxColumnAnalyzer(final String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getName() {
        return "minMaxColumnAnalyzerDescriptor";
    }

    /**
     * Takes an input logical model, but returns the one the analyzer wants to execute on instead.
     *
     * @param base The {@link LogicalModel} to be transformed by the analyzer.
     * @return The model that the analyzer wants to use instead.
     */
    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        if (StringUtils.isEmpty(columnName)) {
            // No column given, keep the base model
            return base;
        }
        Entity inputEntity = base.getEntity();
        // Lookup is by exact name in the entity's field map; a miss leaves the analysis on the
        // unmodified model.
        LogicalField columnForMinMax = inputEntity.getFields().get(columnName);
        if (columnForMinMax == null) {
            // Unknown column name, keep the base model
            return base;
        }
        String nodeId = columnForMinMax.getNodeId();
        // One identifier expression is shared as the child of both the MAX and MIN calls below.
        CompiledIdentifierExpression identifierExpression = new CompiledIdentifierExpression();
        identifierExpression.setIdentifier(LogicalField.nameToExpression(columnName));
        identifierExpression.setTypeProvider(new NoOpTypeProvider());
        // Max
        CompiledFuncallExpression maxFunction  = new CompiledFuncallExpression();
        maxFunction.setFunction("MAX");
        maxFunction.setShape(ShapeTypeEnum.SCALAR);
        maxFunction.addChildExpression(identifierExpression);
        // The field keeps the source column's datatype and original ordinal, and its id is the
        // node id with the name constant appended, e.g. node id n1 gives n1maxval.
        CalculatedField maxMeasureField = new CalculatedField(MAX_VAL_COLUMN_NAME,
                columnForMinMax.getDatatype(),
                null,
                false /*isNested*/,
                null,
                nodeId,
                nodeId + MAX_VAL_COLUMN_NAME,
                maxFunction,
                String.format("MAX(%s)", columnName),
                inputEntity.getFields(),
                CalculationType.materialize,
                nodeId,
                columnForMinMax.getOriginalOrdinal(),
                false /*hidden */,
                null, /*entity*/
                ImmutableMap.of() /*attributes*/,
                false /*isLod*/);

        // Min
        CompiledFuncallExpression minFunction  = new CompiledFuncallExpression();
        minFunction.setFunction("MIN");
        minFunction.setShape(ShapeTypeEnum.SCALAR);
        minFunction.addChildExpression(identifierExpression);
        CalculatedField minMeasureField = new CalculatedField(MIN_VAL_COLUMN_NAME,
                columnForMinMax.getDatatype(),
                null,
                false /*isNested*/,
                null,
                nodeId,
                nodeId + MIN_VAL_COLUMN_NAME,
                minFunction,
                String.format("MIN(%s)", columnName),
                inputEntity.getFields(),
                CalculationType.materialize,
                nodeId,
                columnForMinMax.getOriginalOrdinal(),
                false /*hidden */,
                null, /*entity*/
                ImmutableMap.of() /*attributes*/,
                false /*isLod*/);

        // The builder is seeded with the input entity and both measure fields are added to it, min
        // first, then max.
        CalculatedEntityBuilder ceb = new CalculatedEntityBuilder(inputEntity);
        ceb.addField(minMeasureField.getName(), minMeasureField);
        ceb.addField(maxMeasureField.getName(), maxMeasureField);
        Entity retVal = ceb.build();

        return new LogicalModel(retVal);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    @Override
    public void clear() {

    }

    @Override
    public AnalysisResult getResult() {
        // Stamped with System.nanoTime, which only has meaning compared with other nanoTime
        // readings, not as wall-clock time.
        return new MinMaxColumnAnalysisResult(System.nanoTime(), columnName, minValue, maxValue);
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        //Min and Max are both inputs here.
        AbstractColumnProvider columnProvider = columns[0];
        String name = columnProvider.getName();
        Object val = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, 0);
        // Any name other than maxval is treated as the min column; with providers named minval and
        // maxval, in either order, one sets minValue and the other maxValue.
        if (name.equals(MAX_VAL_COLUMN_NAME)) {
            maxValue = val;
        } else {
            minValue = val;
        }
        // The second provider goes through the same name check, so the order in which the query
        // returns the two columns does not matter.
        columnProvider = columns[1];
        name = columnProvider.getName();
        val = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, 0);
        if (name.equals(MAX_VAL_COLUMN_NAME)) {
            maxValue = val;
        } else {
            minValue = val;
        }
    }
}
