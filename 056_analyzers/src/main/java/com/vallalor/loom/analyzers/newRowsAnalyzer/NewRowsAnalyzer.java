/*
 * Builds a query that keeps only the rows whose generated-by value occurs more than once, then
 * gathers the returned rows, one page at a time, into a header-plus-rows result. queryForAnalysis
 * must run first. It joins the base entity to a grouped count of the generated-by column, filtered
 * to counts above one. When both the generated-by and new-rows columns exist, it also sorts by
 * both ascending, trims the fields and records the result schema. update is then fed column
 * batches: it maps each column to its schema position, counts rows whose is-generated flag is true
 * and keeps only rows inside the requested chunk. Counters and kept rows persist across update
 * calls, and getResult reports them with the chunk index and a timestamp version.
 */
package com.vallalor.loom.analyzers.newRowsAnalyzer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.NewRowsAnalysisResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.aqlFormat.ShapeTypeEnum;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.Aggregation;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.GroupByAggregation;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledIdentifierExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Analyze the data specifically for "Show New Rows" case.
 * In this analysis, we first generate the specific query to retrieve expected data from the data source then store the result.
 * */
public class NewRowsAnalyzer implements Analyzer<RowResult> {

    private final String generatedByColumn;
    private final String newRowsColumn;
    private final Set<String> fields;
    private final List<String> columnNames;
    private final List<List<Object>> rowValues;
    /**
     * Set to System.nanoTime() by each update that processes data, so it changes whenever the
     * result may have grown; it stays 0 if no data was processed.
     */
    private long version = 0;
    /**
     * Set only by queryForAnalysis on its sorted path; while it is null, update ignores its input
     * entirely.
     */
    private Schema resultSchema = null;
    /**
     * Maps a column name to its result column index; it is built on the first update that has a
     * schema.
     */
    private Map<String, Integer> resultToSchemaMap = null;
    private long chunkIndex = 0;
    /**
     * numRowsTotal counts every row seen across all update calls and gives each row its global
     * position for paging. numRowsGenerated counts rows whose is-generated flag is true, whether
     * or not they fall inside the chunk.
     */
    private long numRowsGenerated = 0;
    private long numRowsTotal = 0;
    private long chunkSize = 0;
    private final String isGeneratedColumnName;

    public NewRowsAnalyzer(final String generatedByColumn,
                           final String newRowsColumn,
                           final String isGeneratedColumnName,
                           final Set<String> fields,
                           final int chunkIndex,
                           final int chunkSize) {
        this.generatedByColumn = generatedByColumn;
        this.newRowsColumn = newRowsColumn;
        this.fields = fields;
        this.columnNames = new ArrayList<>();
        this.rowValues = new ArrayList<>();
        this.chunkIndex = chunkIndex;
        // A zero or negative chunk size becomes -1, which update reads as no paging, so every row
        // is kept.
        this.chunkSize = chunkSize > 0 ? chunkSize : -1;
        this.isGeneratedColumnName = isGeneratedColumnName;
    }

    @Override
    public String getName() {
        return "newRowsAnalyzerDescriptor";
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        // Only one query may be built per instance, because building it fixes resultSchema.
        assert (this.resultSchema == null);
        Entity entity = base.getEntity();
        ImmutableMap<String, LogicalField> resultEntityFields = entity.getFields();
        // An entity with no fields yields no query at all.
        if (resultEntityFields != null && resultEntityFields.size() == 0) {
            return null;
        }

        // Example: generated-by values A, A, B group to A:2 and B:1, and the filter keeps only A.
        // The inner join then returns the two A rows, each carrying the count 2.
        Entity joinedEntity = generateQueryEntity(base.getEntity(), this.generatedByColumn);

        assert (this.generatedByColumn != null && this.newRowsColumn != null);
        // Without both columns there is no sort and no schema, so update discards whatever rows
        // come back for this query.
        if (resultEntityFields.containsKey(this.generatedByColumn) && resultEntityFields.containsKey(this.newRowsColumn)) {
            // order by generatedByColumn ASC, newRowsColumn ASC
            // we need this step to make sure return data are ordered
            SortOrder so1 = new SortOrder(LogicalField.nameToExpression(this.generatedByColumn),
                    LogicalModelCompilerHelpers.createIdentifier(this.generatedByColumn, resultEntityFields.get(this.generatedByColumn).getDatatype()),
                    true);
            SortOrder so2 = new SortOrder(LogicalField.nameToExpression(this.newRowsColumn),
                    LogicalModelCompilerHelpers.createIdentifier(this.newRowsColumn, resultEntityFields.get(this.newRowsColumn).getDatatype()),
                    true);
            // TODO: check fields used exists
            Map<String, LogicalField> fields = new HashMap<>();
            // Requested fields that are absent from the joined entity are skipped without error.
            this.fields.forEach(field -> {
                if (joinedEntity.getFields().containsKey(field)){
                    fields.put(field, joinedEntity.getFields().get(field));
                }
            });
            // The is-generated column is always returned because update counts rows by it; the
            // generated-by column is always returned as well.
            if (!fields.containsKey(this.isGeneratedColumnName)) {
                fields.put(this.isGeneratedColumnName, joinedEntity.getFields().get(this.isGeneratedColumnName));
            }
            if (!fields.containsKey(this.generatedByColumn)) {
                fields.put(this.generatedByColumn, joinedEntity.getFields().get(this.generatedByColumn));
            }
            Entity result = CalculatedEntity.assureCalculatedBuilder(joinedEntity)
                    .setSortOrder(ImmutableList.of(so1, so2))
                    .setFields(fields)
                    .build();
            // Recording the schema here is what lets update accept rows later.
            this.resultSchema = SchemaGenerator.generate(result);
            return new LogicalModel(result);
        }


        // This fallback returns the joined, unsorted entity and leaves resultSchema null.
        return new LogicalModel(joinedEntity);
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    private void populateHeaderAndMap() {
        assert (this.resultToSchemaMap == null);
        // Header order follows resultColumnIndex, not schema order. A schema listing b at index 1
        // and then a at index 0 yields the header [a, b]. The indexes must be distinct and below
        // the schema size.
        String[] mappingArray = new String[this.resultSchema.columnSchema.size()];
        this.resultToSchemaMap = new HashMap();

        for(int i = 0; i < this.resultSchema.columnSchema.size(); ++i) {
            OutputField field = this.resultSchema.columnSchema.get(i);
            mappingArray[field.resultColumnIndex] = field.name;
            this.resultToSchemaMap.put(field.name, field.resultColumnIndex);
        }

        for(int i = 0; i < mappingArray.length; ++i) {
            this.columnNames.add(mappingArray[i]);
        }

    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        if (this.resultSchema != null) {
            this.version = System.nanoTime();
            if (this.resultToSchemaMap == null) {
                this.populateHeaderAndMap();
            }
            // The product is computed in long from the widened fields, so chunkIndex 3 with
            // chunkSize 500 starts at global row 1500 without int overflow.
            long startRowIndex = this.chunkIndex * this.chunkSize;

            // Every provider is assumed to hold as many rows as the first one.
            for (int rowIndex = 0; rowIndex < columns[0].getSize(); rowIndex++) {
                Object[] rowArray = new Object[columns.length];
                for (int colIndex = 0; colIndex < columns.length; colIndex++) {
                    AbstractColumnProvider columnProvider = columns[colIndex];
                    String name = columnProvider.getName();
                    // Each column name must appear in the schema map; an unknown name gives null,
                    // and the unboxing to int throws.
                    int mappedColIndex = this.resultToSchemaMap.get(name);
                    rowArray[mappedColIndex] = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, rowIndex);
                    // The is-generated value is read as a Boolean; null counts as not generated.
                    if (!StringUtils.isEmpty(this.isGeneratedColumnName) && this.isGeneratedColumnName.equals(name)) {
                        if (rowArray[mappedColIndex] != null && (Boolean) rowArray[mappedColIndex]) {
                            numRowsGenerated++;
                        }
                    }
                }
                // With chunkIndex 2 and chunkSize 100, rows at global positions 200 to 299 are
                // kept. Earlier rows fail the position test and later ones the size test. Because
                // numRowsTotal keeps counting across calls, one chunk may span several batches.
                boolean bShouldReturnRow = (this.chunkSize < 0 || (this.numRowsTotal >= startRowIndex && this.rowValues.size() < this.chunkSize));
                if (bShouldReturnRow) {
                    List<Object> row = Arrays.asList(rowArray);
                    this.rowValues.add(row);
                }
                // The increment comes after the test, so the first row ever seen has position 0.
                this.numRowsTotal++;
            }
        }
    }

    @Override
    public AnalysisResult getResult() {
        // Reports everything accumulated so far; calling it before any update gives an empty
        // header and rows with version 0.
        return new NewRowsAnalysisResult(this.version, this.columnNames, this.rowValues, this.numRowsGenerated, this.numRowsTotal, this.chunkIndex);
    }

    @Override
    public void clear() {
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

        /* This function takes in entity and returns a joined entity with 2 added fields:
          a copy of the generated-by column and the row count per generated-by value,
          keeping only values that occur more than once. */
        Entity generateQueryEntity(Entity entity, String generatedByColumnName) {
            // With no generated-by column name, the entity is returned unchanged and no row is
            // filtered out.
            if (StringUtils.isEmpty(generatedByColumnName)) {
                return entity;
            }

            LogicalField generatedByColumn = entity.getFields().get(generatedByColumnName);
            if (generatedByColumn == null) {
                return entity;
            }
            String nodeId = generatedByColumn.getNodeId();
            CalculatedEntityBuilder ceb = new CalculatedEntityBuilder(entity);

            ceb.setFields(entity.getFields());

            // Random 20-letter names make a clash with the entity's existing field names unlikely.
            String MEASURE_NAME = RandomStringUtils.randomAlphabetic(20);
            String DIMENSION_NAME = RandomStringUtils.randomAlphabetic(20);

            // create temp field to hold count
            CompiledLiteralExpression literalExpressionOne = new CompiledLiteralExpression(
                    LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, "1");
            literalExpressionOne.setTypeProvider(LiteralTypeProvider.INT);
            // A materialized per-row literal 1 gives each source row a value to sum.
            CalculatedField measureField = new CalculatedField(
                    MEASURE_NAME,
                    DataTypeEncodingsEnum.INTEGER.value(),
                    null,
                    false,
                    null,
                    nodeId,
                    nodeId + MEASURE_NAME,
                    literalExpressionOne,
                    "1",
                    entity.getFields(),
                    CalculationType.materialize,
                    nodeId,
                    generatedByColumn.getOriginalOrdinal(),
                    false,
                    null,
                    ImmutableMap.of(),
                    false
                    );
            ceb.addField(MEASURE_NAME, measureField);
            // newEntity is the source entity plus the per-row 1 field.
            Entity newEntity  = ceb.build();

            CompiledFuncallExpression fce = new CompiledFuncallExpression();
            fce.setFunction("SUM");
            CompiledIdentifierExpression olde = new CompiledIdentifierExpression();
            olde.setTypeProvider(LiteralTypeProvider.INT);
            olde.setIdentifier(LogicalField.nameToExpression(MEASURE_NAME));
            olde.addFieldDependency(MEASURE_NAME);
            fce.addChildExpression(olde);

            fce.setShape(ShapeTypeEnum.AGGREGATE);
            // The aggregate reuses MEASURE_NAME, so in the grouped entity the sum of the per-row
            // 1s, which is the row count per group, replaces the 1 under the same name.
            CalculatedField countTableauField = new CalculatedField( MEASURE_NAME,
                    DataTypeEncodingsEnum.INTEGER.value(),
                    null,
                    false,
                    null,
                    nodeId,
                    nodeId + MEASURE_NAME,
                    fce,
                    String.format("SUM([%s]", MEASURE_NAME),
                    newEntity.getFields(),
                    CalculationType.materialize,
                    nodeId,
                    generatedByColumn.getOriginalOrdinal(),
                    false,
                    null,
                    ImmutableMap.of(),
                    false
                    );

        CompiledIdentifierExpression groupByExpression = new CompiledIdentifierExpression();
        groupByExpression.setIdentifier(LogicalField.nameToExpression(generatedByColumnName));
        //TODO: maybe make typeProvider a function that takes fields in base generated
        groupByExpression.setTypeProvider(LiteralTypeProvider.INT);
        // The group dimension copies the generated-by column's type, collation, null flag and
        // constraints under DIMENSION_NAME, and its expression reads the original column.
        CalculatedField groupByColumn = new CalculatedField(
                DIMENSION_NAME,
                generatedByColumn.getDatatype(),
                generatedByColumn.getCollation(),
                generatedByColumn.isContainsNulls(),
                generatedByColumn.getConstraints(),
                nodeId,
                nodeId + DIMENSION_NAME,
                groupByExpression,
                String.format("[%s]", generatedByColumnName),
                ImmutableMap.of(generatedByColumnName, generatedByColumn),
                CalculationType.materialize,
                nodeId,
                1,
                false,
                null,
                ImmutableMap.of(),
                false
                );

        ImmutableList<LogicalField> measures = ImmutableList.of(countTableauField);
        ImmutableList<LogicalField> dimensions = ImmutableList.of(groupByColumn);
        Aggregation aggregation = new GroupByAggregation(measures, dimensions);
        // The grouped entity holds one row per distinct generated-by value, with its row count.
        Entity entityBeforeFiltering = CalculatedEntity.createAgg(newEntity, aggregation, nodeId);

        // Keeps only groups whose count exceeds 1, reusing the literal 1 as the right-hand
        // operand.
        String filterExpressionString = String.format("[%s] > 1", MEASURE_NAME);
        // Create user filter based on the condition
        CompiledFuncallExpression filterExpression = new CompiledFuncallExpression();
        filterExpression.setShape(ShapeTypeEnum.SCALAR);
        filterExpression.setFunction(">");
        CompiledIdentifierExpression countGeneratedByFieldExpression = new CompiledIdentifierExpression();
        countGeneratedByFieldExpression.setIdentifier(LogicalField.nameToExpression(MEASURE_NAME));

        filterExpression.addChildExpression(countGeneratedByFieldExpression);
        filterExpression.addChildExpression(literalExpressionOne);
        filterExpression.setTypeProvider(LiteralTypeProvider.BOOLEAN);
        UserFilter filter = new UserFilter(nodeId, filterExpression, filterExpressionString, entityBeforeFiltering.getFields());

        // Add filter to node.
        CalculatedEntityBuilder cebAfterFiltering = new CalculatedEntityBuilder(entityBeforeFiltering);
        cebAfterFiltering.setFields(entityBeforeFiltering.getFields());
        cebAfterFiltering.addFilter(filter);

        Entity baseEntity = cebAfterFiltering.build();
        // The inner join on generated-by equal to the group dimension drops every source row whose
        // value appeared only once; surviving rows carry their group's count.
        Relationship.Condition conditionEq = new Relationship.Condition(generatedByColumnName, DIMENSION_NAME, ConditionType.cEq);
        Relationship relationship = new Relationship(baseEntity, (java.util.List)ImmutableList.of(conditionEq));
        Join join = new Join(relationship, JoinType.InnerJoin);

          // create a joinedEntity with the join we just created so that downstream nodes all fields exists
         ImmutableMap.Builder<String, LogicalField> fields = new ImmutableMap.Builder<String, LogicalField>();
         fields.putAll(entity.getFields());

         fields.put(DIMENSION_NAME, groupByColumn);
         fields.put(MEASURE_NAME, countTableauField);

         JoinedEntityBuilder joinedEntityBuilder = new JoinedEntityBuilder(entity.getName(),
                 fields.build(),
                 entity,
                 (java.util.List) ImmutableList.of(join),
                 false,
                 (java.util.List)ImmutableList.of((java.util.List)ImmutableList.of(DIMENSION_NAME, MEASURE_NAME)),
                 entity.getRowLimit(),
                 entity.getAssociatedNodeIds()
         );
         return joinedEntityBuilder.build();

    }

}
