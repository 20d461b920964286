/*
 * Works like the fixed-LOD analyzer but also measures in minutes where each group's values fall
 * within the aggregation column's full span. The query is built in layers. First, FIXED MIN and
 * MAX fields over the column are added to the base entity. That entity is then aggregated by the
 * group-bys, with those two totals kept as dimensions, using MIN, MAX, COUNT and the context's
 * function, and capped at 1000 rows. Four DATEDIFF fields are computed on top of that aggregate.
 * update reads the group-by values, the aggregates and the four differences per row. Every
 * internal field name carries one per-instance uuid, fixed in the constructor, so the query and
 * the reads agree.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityHelpers;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedFieldBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedLODDateCalcAnalyzer<T extends FixedLODCalcAnalyzerResult>
        implements FinalResultAnalyzer<T> {
    private final FixedLODCalcContext fixedLODCalcContext;
    private List<FixedLODCalcAnalyzerRow> rows;

    private final ImmutableSet<String> aggFuncs;
    private final ExpressionCompiler compiler;
    private final String uuid;
    /**
     * Internal field names, each a prefix plus the uuid, for example "TOTALMIN" + uuid.
     * queryForAnalysis creates fields under these names and update reads them back.
     */
    private final String TOTAL_MIN;
    private final String TOTAL_MAX;
    private final String MIN_DIFF;
    private final String DIFF;
    private final String TOTAL_DIFF;
    private final String MAX_DIFF;
    private static Logger logger = LoggerFactory.getLogger(LoomFileUtils.class);

    FixedLODDateCalcAnalyzer(
            FixedLODCalcContext fixedLODCalcContext,
            ExpressionCompiler compiler,
            String datatype) {
        this.fixedLODCalcContext = fixedLODCalcContext;
        this.compiler = compiler;
        this.rows = new ArrayList<>();
        // ImmutableSet removes duplicates, so a context function of MIN leaves three entries. A
        // null function makes ImmutableSet.of throw NullPointerException.
        this.aggFuncs =
                ImmutableSet.of(
                        "MIN", "MAX", "COUNT", fixedLODCalcContext.getAggregationFunction());
        // The uuid has to exist before the six names below are built from it.
        this.uuid = generateUuid();
        this.TOTAL_MIN = "TOTALMIN" + uuid;
        this.TOTAL_MAX = "TOTALMAX" + uuid;
        this.MIN_DIFF = "MINDIFF" + uuid;
        this.DIFF = "DIFF" + uuid;
        this.TOTAL_DIFF = "TOTALDIFF" + uuid;
        this.MAX_DIFF = "MAXDIFF" + uuid;
    }

    /**
     * Called from the constructor, before any subclass field is set.
     */
    protected String generateUuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String getName() {
        return "fixedLODCalcAnalyzerDescriptor";
    }

    /**
     * Compiles the expression to validate it and builds a field from it. On ExpressionError it
     * only logs and returns a builder with no expression, name or datatype set.
     */
    private CalculatedFieldBuilder createFieldBuilder(
        String expression,
        String name,
        Entity baseEntity,
        String datatype) {
        // Each field gets its own endpoint, for example "LODCalc" + TOTAL_MIN.
        OutputEndpoint endpoint = OutputEndpoint.of("LODCalc" + name);
        EnvironmentTypeProvider environmentTypeProvider =
                new ClosedOperationTypeProvider(
                        endpoint,
                        new TypeEnvironment(
                                true,
                                (TypeEnvironment) null));
        CalculatedFieldBuilder fieldBuilder = new CalculatedFieldBuilder();
        try {
            CompiledExpression compiledDimensionExpression =
                    compiler.compileExpression(
                            expression,
                            new NodeProperty("node", "prop"),
                            environmentTypeProvider,
                            ExpressionType.Scalar,
                            new ArrayList<>());
            // The expression may refer to any field of baseEntity. For the date diffs, this is how
            // TOTAL_MIN and "MIN" + uuid on the aggregated entity are resolved.
            fieldBuilder.setLookupFields(baseEntity.getFields());
            fieldBuilder.setExpression(expression);
            fieldBuilder
                    .setCompiledExpression(compiledDimensionExpression)
                    .setName(name)
                    .setNodeId("LODCalc")
                    .setFieldId(name)
                    .setDatatype(datatype);
        } catch (ExpressionError e) {
            logger.error("Error trying to build field " + e);
        }
        return fieldBuilder;
    }

    /*
     * Helper method to create two new fields in the base entity for total min
     * and max of the aggregation column
     */
    private CalculatedEntityBuilder createMinAndMaxEntity(LogicalModel base) {
        // The aggregation column must be a field of the base entity, and the two totals reuse its
        // datatype.
        String aggregatedColumnDataType =
            base.getEntity().getFields().get(fixedLODCalcContext.getAggregationColumn()).getDatatype();
        // For a column OrderDate this gives "{ FIXED : MIN([OrderDate]) }".
        String minLoDExpression =
            String.format("{ FIXED : MIN([%s]) }", fixedLODCalcContext.getAggregationColumn());
        String maxLoDExpression =
            String.format("{ FIXED : MAX([%s]) }", fixedLODCalcContext.getAggregationColumn());
        CalculatedFieldBuilder totalMin = createFieldBuilder(minLoDExpression, TOTAL_MIN, base.getEntity(), aggregatedColumnDataType);
        CalculatedFieldBuilder totalMax = createFieldBuilder(maxLoDExpression, TOTAL_MAX, base.getEntity(), aggregatedColumnDataType);
        // The new entity holds every base field plus TOTAL_MIN and TOTAL_MAX.
        CalculatedEntityBuilder builder = new CalculatedEntityBuilder(base.getEntity());
        for (String field : base.getEntity().getFields().keySet()) {
            builder.addField(field, base.getEntity().getFields().get(field));
        }
        builder.addField(TOTAL_MIN, totalMin.build());
        builder.addField(TOTAL_MAX, totalMax.build());
        return builder;
    }

    /*
     * Helper method to create sort-orders for groupBy columns
     */
    private List<SortOrder> createGroupBySortOrders(
            LogicalModel base) {
        List<SortOrder> sortOrders = new ArrayList<>();
        for (String groupBy : fixedLODCalcContext.getGroupBys()) {
            // Each group-by must name a field of the base entity, because its datatype is used to
            // build the sort identifier.
            String colType = base.getEntity().getFields().get(groupBy).getDatatype();
            SortOrder so = new SortOrder(
                LogicalField.nameToExpression(groupBy),
                LogicalModelCompilerHelpers.createIdentifier(groupBy, colType),
                true);
            sortOrders.add(so);
        }
        return sortOrders;
    }


    /*
     * Populate the measures and dimensions for the new aggregation query
     */
    private void populateMeasuresAndDimensions(
            Map<String, String> dimension,
            Map<String, String> measure) {
        // Every group-by becomes a dimension keyed by its own name.
        fixedLODCalcContext.getGroupBys().forEach(groupBy -> dimension.put(groupBy, LogicalField.nameToExpression(groupBy)));
        // Produces, for example, key "COUNT" + uuid mapped to COUNT over the aggregation column's
        // expression.
        aggFuncs.forEach(aggFunc -> measure.put(aggFunc + uuid,
                String.format("%s(%s)", aggFunc, LogicalField.nameToExpression(fixedLODCalcContext.getAggregationColumn()))));
        // The two totals are grouped on as dimensions so that they appear in the aggregated entity
        // the DATEDIFF expressions look up.
        dimension.put(TOTAL_MAX, LogicalField.nameToExpression(TOTAL_MAX));
        dimension.put(TOTAL_MIN, LogicalField.nameToExpression(TOTAL_MIN));
    }

    private CalculatedEntityBuilder createDateCalcsBuilder(Entity entityWithRowLimit) {
        // DATEDIFF is always called with 'minute' and the field is typed integer. Take a span from
        // 08:00 to 12:00 and a group from 09:00 to 10:30, counting from the first argument to the
        // second. That gives MIN_DIFF 60, DIFF 150, MAX_DIFF 90 and TOTAL_DIFF 240.
        CalculatedFieldBuilder totalMinToMin = createFieldBuilder(String.format("DATEDIFF('minute', [%s], [%s])", TOTAL_MIN, "MIN" + uuid), MIN_DIFF, entityWithRowLimit, "integer");
        CalculatedFieldBuilder minToMax = createFieldBuilder(String.format("DATEDIFF('minute', [%s], [%s])", TOTAL_MIN, "MAX" + uuid), DIFF, entityWithRowLimit, "integer");
        CalculatedFieldBuilder maxToTotalMax = createFieldBuilder(String.format("DATEDIFF('minute', [%s], [%s])", "MAX" + uuid, TOTAL_MAX), MAX_DIFF, entityWithRowLimit, "integer");
        CalculatedFieldBuilder totalDiff = createFieldBuilder(String.format("DATEDIFF('minute', [%s], [%s])", TOTAL_MIN, TOTAL_MAX), TOTAL_DIFF, entityWithRowLimit, "integer");
        // Built over the row-limited aggregate, so each difference is computed per aggregated row.
        CalculatedEntityBuilder dateCalcsBuilder = new CalculatedEntityBuilder(entityWithRowLimit);
        for (String field : entityWithRowLimit.getFields().keySet()) {
            dateCalcsBuilder.addField(field, entityWithRowLimit.getFields().get(field));
        }
        dateCalcsBuilder.addField(MIN_DIFF, totalMinToMin.build());
        dateCalcsBuilder.addField(DIFF, minToMax.build());
        dateCalcsBuilder.addField(MAX_DIFF, maxToTotalMax.build());
        dateCalcsBuilder.addField(TOTAL_DIFF, totalDiff.build());
        return dateCalcsBuilder;
    }

    /*
     * Create the new entity that contains aggregation and row limit
     */
    private Entity createAggregationModelWithRowLimit(LogicalModel base, OutputEndpoint endpoint) {
        // Order is fixed: the totals are added to base, then aggregated, then capped.
        CalculatedEntityBuilder builder = createMinAndMaxEntity(base);
        Map<String, String> dimension = new HashMap<>();
        Map<String, String> measure = new HashMap<>();
        populateMeasuresAndDimensions(dimension, measure);
        LogicalModel aggregationModel = AnalyzerHelpers.createAggregationLogicalModel(measure, dimension, this.compiler, new LogicalModel(builder.build()), endpoint);
        // The 1000-row cap applies to the aggregate before the date fields are layered on.
        return CalculatedEntityHelpers.toCalculatedEntityBuilder(aggregationModel.getEntity())
                .setRowLimit(1000L).build();
    }

    /**
     * Used when there is no aggregation column. It queries only the group-by dimensions with no
     * measures, and no row cap is set here.
     */
    private LogicalModel getEntityForMissingAggFuncLogicalModel(LogicalModel base, OutputEndpoint endpoint) {
        Map<String, String> measure = new HashMap<>();
        Map<String, String> dimension = new HashMap<>();
        List<SortOrder> sortOrders = new ArrayList<>();
        LODAnalyzerUtils.populateDimensionsAndSortOrdersFromGroupBys(fixedLODCalcContext.getGroupBys(), base, dimension, sortOrders);
        return AnalyzerHelpers.createAggregationLogicalModel(measure, dimension, this.compiler, base, endpoint);
    }

    /*
     * The analyzer returns an entity that calculates four datediffs:
     * total min to table min
     * total min to table max
     * table max to total max
     * total min to total max
     */
    @Override
    public LogicalModel queryForAnalysis(
            LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        OutputEndpoint endpoint = OutputEndpoint.of("LODCalc");
        // Without an aggregation column, only the group-by dimensions are queried
        if (fixedLODCalcContext.getAggregationColumn() == null) {
            // The early return skips every total and DATEDIFF field, which update must match by
            // also skipping those reads.
            return getEntityForMissingAggFuncLogicalModel(base, endpoint);
        }
        Entity entityWithRowLimit =
            createAggregationModelWithRowLimit(base, endpoint);
        CalculatedEntityBuilder dateCalcsBuilder = createDateCalcsBuilder(entityWithRowLimit);
        // Sort types come from the base entity's fields, while the sort is attached to the outer
        // date-calc entity.
        List<SortOrder> sortOrders = createGroupBySortOrders(base);
        return new LogicalModel(dateCalcsBuilder.setSortOrder(sortOrders).build());
    }

    @Override
    public void startPartition(LogicalModel model) {}

    private Map<String, AbstractColumnProvider> asColumnMap(AbstractColumnProvider[] columns) {
        return Stream.of(columns)
                .collect(Collectors.toMap(AbstractColumnProvider::getName, c -> c));
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        int domainSize = columns[0].getSize();
        // Column names must be unique, because Collectors.toMap throws IllegalStateException on
        // duplicates.
        Map<String, AbstractColumnProvider> providers = asColumnMap(columns);
        for (int i = 0; i < domainSize; i++) {
            FixedLODCalcAnalyzerRow row = new FixedLODCalcAnalyzerRow();
            boolean hasAggregation = fixedLODCalcContext.getAggregationColumn() != null;
            // With no aggregation column an empty set is iterated, so no aggregate reads happen.
            for (String aggFunc : hasAggregation ? this.aggFuncs : ImmutableSet.<String>of()) {
                Object cellValue =
                        ColumnProviderHelpers.getValueFromRowIndex(providers.get(aggFunc + uuid), i);
                // Stored under the bare function name, such as "MIN", although the column name
                // carries the uuid.
                row.setValue(aggFunc, cellValue);
            }
            for (String groupBy : fixedLODCalcContext.getGroupBys()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(groupBy), i);
                row.addGroupBy(cellValue);
            }
            // Without an aggregation column only the group-by columns are returned.
            if (!hasAggregation) {
                // This mirrors the group-by-only query, where no diff columns exist to read.
                rows.add(row);
                continue;
            }
            Object minCellValue =
                ColumnProviderHelpers.getValueFromRowIndex(providers.get(MIN_DIFF), i);
            // The four diffs share the map with the aggregates under fixed keys. MIN_DIFF becomes
            // "DIFFMIN", DIFF becomes "DIFF", MAX_DIFF becomes "DIFFMAX" and TOTAL_DIFF becomes
            // "TOTALDIFF".
            row.setValue("DIFFMIN", minCellValue);
            Object cellValue =
                ColumnProviderHelpers.getValueFromRowIndex(providers.get(DIFF), i);
            row.setValue("DIFF", cellValue);
            Object cellValueMax =
                ColumnProviderHelpers.getValueFromRowIndex(providers.get(MAX_DIFF), i);
            row.setValue("DIFFMAX", cellValueMax);
            Object totalDiffCell =
                ColumnProviderHelpers.getValueFromRowIndex(providers.get(TOTAL_DIFF), i);
            row.setValue("TOTALDIFF", totalDiffCell);
            rows.add(row);
        }
    }

    @Override
    public AnalysisResult getResult() {
        // The version is always 1, and the list is the live rows field.
        return new FixedLODCalcAnalyzerResult(1L, rows);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        // Replacing the list leaves results already handed out unchanged.
        this.rows = new ArrayList<>();
    }
}
