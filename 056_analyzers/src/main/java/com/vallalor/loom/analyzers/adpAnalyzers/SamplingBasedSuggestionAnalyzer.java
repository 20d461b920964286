/*
 * Builds one union query that profiles the requested fields of an entity, then folds the rows it
 * returns into the inherited node signature. queryForAnalysis chooses the fields to analyse and a
 * shared cast type. For each field it unions a sampled per-value count, a distinct count and a
 * null count, and it adds one table row count; every branch exposes the same Dimension, Measure
 * and column-id columns. update must come after queryForAnalysis, because it maps each row's
 * column id back to a position in fieldsToAnalyze and reads mergedColumnType, and both are set
 * there. getResult then defaults missing null counts to zero and wraps the signature.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.adp.suggestions.SuggestionAnalyzerResult;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.DomainCount;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.analyzers.utils.samplingMethods.RandomSampling;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.FieldClassification;
import com.vallalor.loom.lang.api.OutputField;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.api.types.TypeConverter;
import com.vallalor.loom.lang.api.utils.DataTypeCastUtils;
import com.vallalor.loom.lang.backend.entityTransforms.EntityColumnReducer;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;
import com.vallalor.loom.lang.interactionOps.InteractionFilter;
import com.vallalor.loom.lang.interactionOps.InteractionIsNullFilter;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * This analyser runs a sampling query of the entity
 * and returns a NodeSignature which should be passed into
 * bin and primary key suggestion services
 */
public class SamplingBasedSuggestionAnalyzer<T extends SuggestionAnalyzerResult> extends SuggestionAnalyzerBase<T> {

    /**
     * Single-letter boolean spellings that convertToBoolean maps to true and false, compared
     * ignoring case.
     */
    private final static String TRUE_VALUE_FROM_DATABASE = "t";
    private final static String FALSE_VALUE_FROM_DATABASE = "f";

    /**
     * Name of the column that tags each result row with its field's position in fieldsToAnalyze,
     * or with FIELD_INDEX_TABLE for the table row count; the random suffix makes a clash with a
     * user column name unlikely.
     */
    static final String COLUMN_ID = "ColumnId_" + UUID.randomUUID().toString();
    /**
     * Marker value written into the Dimension column of distinct-count rows; it is how these rows
     * are told apart from sampled domain values, and the random suffix makes a real data value
     * equal to it unlikely.
     */
    private static final String CARDINALITY = "Cardinality_" + UUID.randomUUID().toString();
    /**
     * The marker wrapped in single quotes so that, used as a column expression, it compiles as a
     * string literal; the NULLS and ROWS expressions below are built the same way.
     */
    private static final String CARDINALITY_EXPRESSION
            = "'" + CARDINALITY + "'";
    /**
     * Marker in the Dimension column of null-count rows, matched in tryParseAsAggregate.
     */
    private static final String NULLS = "NullCount_" + UUID.randomUUID().toString();
    private static final String NULLS_EXPRESSION
            = "'" + NULLS + "'";
    /**
     * Marker in the Dimension column of the single table row-count row, matched in update together
     * with FIELD_INDEX_TABLE.
     */
    protected static final String ROWS = "RowCount_" + UUID.randomUUID().toString();
    private static final String ROWS_EXPRESSION
            = "'" + ROWS + "'";
    /**
     * Column id of the table row-count row; field positions start at 0, so -1 never collides with
     * a field.
     */
    protected static final int FIELD_INDEX_TABLE = -1;

    private static final int DEFAULT_SAMPLE_SIZE = 100;

    /**
     * Row limit for each sampled domain-count branch.
     */
    private final Long sampleSize;

    final ExpressionCompiler expressionCompiler;

    /**
     * Fields profiled by the query, in the base entity's field order; a field's position here is
     * the column id written into its rows, so the list must stay unchanged between
     * queryForAnalysis and update.
     */
    List<LogicalField> fieldsToAnalyze;

    /**
     * Data type for the merged columns. If it is null, then no reconciliation is needed or possible.
     * Not set up before queryForAnalysis is called.
     */
    private String mergedColumnType = null;

    public SamplingBasedSuggestionAnalyzer(List<String> fieldsToSuggest, Long sampleSize, AnalysisContext analysisContext,
                                           ExpressionCompiler expressionCompiler) {
        super(fieldsToSuggest, analysisContext);
        // A null size falls back to 100, so sampleSize is never null after construction.
        this.sampleSize = sampleSize == null ? (long) DEFAULT_SAMPLE_SIZE : sampleSize;
        this.expressionCompiler = expressionCompiler;
    }

    public static SuggestionAnalyzerBase createAnalyzer(SuggestionContext suggestionContext,
                                                        AnalysisContext analysisContext) {
        // A non-positive size from the context is passed as null so the constructor applies the
        // default: 0 or -5 becomes 100, while 500 stays 500.
        long sampleSize = suggestionContext.getSampleSize();
        return new SamplingBasedSuggestionAnalyzer<>(suggestionContext.getFields(),
                sampleSize > 0 ? sampleSize : null, analysisContext,
                LoomCompiler.getFederationCompiler());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Only string fields take part in collation comparison; every other datatype reports null and
     * so cannot cause a collation mismatch.
     */
    String getFieldCollation(LogicalField field) {
        if (field.getDatatype().equals("string")) {
            return field.getCollation();
        } else {
            return null;
        }
    }

    /**
     * Checks if there are any data type changes between the given _fields_ and returns the final
     * reconciled datatype. If there no need for any data type changes it returns null.
     *
     * If there a differences in the collation the merge "text" data type is a data type change
     *
     * @param fields Fields that need to be merged into a single entity. Null fields are skipped.
     * @return null if there is no need to reconcile, and otherwise the type they all share.
     */
    private String reconcileFieldType(List<LogicalField> fields) {
        // Walks the non-null fields, comparing each datatype with the running merged type and each
        // string collation with the reference collation; any mismatch sets hasTypeChange, and each
        // mismatching datatype is reconciled against the result so far through
        // DataTypeCastUtils.reconcileTypes.
        boolean hasTypeChange = false;
        String mergedColumnType = "string";
        String mergedColumnCollation = null;
        if (fields == null) {
            return null;
        }

        for (LogicalField field : fields) {
            if (field == null) {
                continue;
            }
            if (mergedColumnType == null) {
                mergedColumnType = field.getDatatype();
                mergedColumnCollation = getFieldCollation(field);
                continue;
            }
            // The first non-null collation seen becomes the reference that later string fields are
            // compared against.
            if (mergedColumnCollation == null) {
                mergedColumnCollation = getFieldCollation(field);
            }
            if (!mergedColumnType.equals(field.getDatatype())) {
                hasTypeChange = true;
                mergedColumnType = DataTypeCastUtils.reconcileTypes(mergedColumnType, field.getDatatype());
                // Use binary collation when data types are changing.
                mergedColumnCollation = "binary";
            } else {
                if (field.getDatatype().equals("string")) {
                    if (mergedColumnCollation != null && !mergedColumnCollation.equals(field.getCollation())) {
                        // Differing collations count as a type change.
                        hasTypeChange = true;
                        mergedColumnType = field.getDatatype();
                    }
                }
            }
        }
        // A null return tells createUnionModel to skip the per-field cast and tells update to skip
        // converting values back.
        return hasTypeChange ? mergedColumnType : null;
    }

    /**
     * Create a domainCount from the given entity, grouped by columnName
     *
     * @param base an Entity that contains the before-plan for sampled data
     */
    private Entity createDomainCountEntity(Entity base, String columnName) {
        OutputEndpoint endpoint = OutputEndpoint.of("SuggestionAnalyzerQuery");
        // Grouping by the field value and the sampling column with COUNT(1) gives one row per
        // value and sampling key together with its occurrence count; the value is exposed under
        // the shared Dimension name so that it lines up with the other union branches.
        Map<String, String> dimensions = ImmutableMap.of("Dimension",
                LogicalField.nameToExpression(columnName), AnalyzerHelpers.SAMPLING_EXPR_TEMP_COL_NAME,
                LogicalField.nameToExpression(AnalyzerHelpers.SAMPLING_EXPR_TEMP_COL_NAME));
        Map<String, String> measures = ImmutableMap.of("Measure", "COUNT(1)");
        try {
            Entity ret = EntityTransformer.addAggregation(endpoint, base, expressionCompiler, dimensions, measures);
            // The row limit caps this branch at sampleSize grouped rows, so the domain counts
            // cover a sample rather than every value.
            return CalculatedEntity.assureCalculatedBuilder(ret).setRowLimit(sampleSize).build();
        } catch (ExpressionException loomException) {
            // Expression errors become an unchecked exception with a fixed error code, which
            // createUnionModel then wraps once more.
            throw new LoomRuntimeException(new TableauErrorCode(-1430672197), loomException);
        }
    }

    /**
     * Calculate the cardinality of the given field
     */
    Entity cardinalityAggregation(LogicalField field, Entity inputEntity, int fieldIndex, OutputEndpoint endpoint) {
        try {
            // COUNTD with no dimensions yields a single row that holds the field's distinct-value
            // count in Measure, taken over whatever entity is passed in; createUnionModel passes
            // the unsampled base.
            Map<String, String> measure =
                    ImmutableMap.of("Measure", String.format("COUNTD(%s)", field.nameAsExpression()));
            Entity aggEntity = EntityTransformer.addAggregation(endpoint, inputEntity, expressionCompiler,
                    ImmutableMap.of(), measure);
            Entity calcEntity = CalculatedEntity.assureCalculatedBuilder(aggEntity).build();
            // Tags the row with the field's position and sets Dimension to the cardinality marker
            // so that update can route the count.
            calcEntity = addInformationalColumns(calcEntity, fieldIndex, CARDINALITY_EXPRESSION, endpoint);
            return calcEntity;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to build cardinality clause for PrimaryKeySuggestionAnalyzer query");
        }
    }

    /**
     * Count number of Nulls in the given field.
     */
    Entity nullAggregation(LogicalField field, Entity inputEntity, int fieldIndex, OutputEndpoint endpoint) {
        try {
            Map<String, String> nullMeasure = ImmutableMap.of("Measure", "COUNT(1)");
            // Rows are filtered to those where the field is null before counting, so Measure holds
            // the null count of the whole input.
            InteractionFilter filter = new InteractionIsNullFilter(field.getName());
            Entity nullFilterEntity = EntityTransformer.addFilter(endpoint, inputEntity, filter, expressionCompiler);
            Entity aggEntity = EntityTransformer.addAggregation(endpoint, nullFilterEntity, expressionCompiler,
                    ImmutableMap.of(), nullMeasure);
            Entity calcEntity = CalculatedEntity.assureCalculatedBuilder(aggEntity).build();
            calcEntity = addInformationalColumns(calcEntity, fieldIndex, NULLS_EXPRESSION, endpoint);
            return calcEntity;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to build null clause for PrimaryKeySuggestionAnalyzer query");
        }
    }

    /**
     * Count the rows of the whole table
     */
    Entity tableRowCountAggregation(Entity inputEntity, OutputEndpoint endpoint) {
        try {
            // One COUNT(1) over the unsampled input gives the table row count, tagged with
            // FIELD_INDEX_TABLE and the rows marker so that update sends it to setRowCount.
            Map<String, String> tableMeasure = ImmutableMap.of("Measure", "COUNT(1)");
            Entity aggEntity = EntityTransformer.addAggregation(endpoint, inputEntity, expressionCompiler,
                    ImmutableMap.of(), tableMeasure);
            Entity calcEntity = CalculatedEntity.assureCalculatedBuilder(aggEntity).build();
            calcEntity = addInformationalColumns(calcEntity, FIELD_INDEX_TABLE, ROWS_EXPRESSION, endpoint);
            return calcEntity;
        } catch (Exception ex) {
            throw new RuntimeException("Failed to build row count clause for PrimaryKeySuggestionAnalyzer query");
        }
    }

    /**
     * Add columns that contain the field identifier and the function(max cardinality, null, etc.)
     */
    private Entity addInformationalColumns(Entity entity, int fieldIndex, String countType,
                                           OutputEndpoint endpoint) throws NodePropertyError, ConflictingExpressionType, ConflictingParameterTypes, ExpressionError {
        // Both added columns are constant expressions: the position is written as a numeric
        // literal, and update skips any row whose id does not come back as a Long, while countType
        // is already a quoted string literal.
        entity = EntityTransformer.addColumn(endpoint, entity, COLUMN_ID,
                String.valueOf(fieldIndex), expressionCompiler, null);
        entity = EntityTransformer.addColumn(endpoint, entity, "Dimension",
                countType, expressionCompiler, null);
        return entity;
    }


    private Entity createUnionModel(Entity base) {
        // Branches are added one field at a time in position order, and the table row count comes
        // last.
        UnionEntityBuilder ueb = UnionEntity.builder("SuggestionAnalyzerQuery");
        OutputEndpoint endpoint = OutputEndpoint.of("SuggestionAnalyzerQuery");

        try {
            // This must run first, because it fills fieldsToAnalyze, whose order fixes the column
            // ids below, and mergedColumnType, which both the cast here and update rely on.
            getFieldsToAnalyze(base);
            mergedColumnType = reconcileFieldType(fieldsToAnalyze);

            // Add a random (non-deterministic) sampling column to the entity
            Entity samplingEntity = AnalyzerHelpers.addSamplingColumnToEntity(base, "",
                    AnalyzerHelpers.SAMPLING_EXPR_TEMP_COL_NAME, new RandomSampling(),
                    expressionCompiler, endpoint, false);

            // Three branches are added for each field. Only the domain-count branch is sampled and
            // cast; the distinct and null counts read the untouched base, so they cover every row
            // and keep the field's own type.
            for (int i = 0; i < fieldsToAnalyze.size(); i++) {
                LogicalField field = fieldsToAnalyze.get(i);

                Entity inputEntity = samplingEntity;

                // Casting each field to the one merged type gives the Dimension column of every
                // domain-count branch the same type; update converts the values back later.
                if (mergedColumnType != null) {
                    inputEntity = EntityTransformer.addTypeCastToColumn(
                            endpoint, inputEntity, field.getName(), mergedColumnType, expressionCompiler);
                }
                inputEntity = createDomainCountEntity(inputEntity, field.getName());
                // Tags each domain-count row with the field's position i so that update can look
                // the field up again.
                inputEntity = EntityTransformer.addColumn(endpoint, inputEntity, COLUMN_ID,
                        String.valueOf(i), expressionCompiler, null);
                ueb.addEntity(inputEntity);
                ueb.addEntity(cardinalityAggregation(field, base, i, endpoint));
                ueb.addEntity(nullAggregation(field, base, i, endpoint));

                // The union's output columns come from the first field's domain-count branch,
                // minus the temporary sampling column, and the other branches expose the same
                // column names; with no fields to analyse, no output field is added.
                if (i == 0) {
                    for (LogicalField outputField : inputEntity.getFields().values()) {
                        if (!outputField.getName().equals(AnalyzerHelpers.SAMPLING_EXPR_TEMP_COL_NAME)) {
                            ueb.addOutputField(outputField);
                        }
                    }
                }
            }
            Entity rowCountEntity = tableRowCountAggregation(base, endpoint);
            ueb.addEntity(rowCountEntity);
        } catch (Exception ex) {
            // Any failure while building a branch, including the unchecked exceptions thrown by
            // the helper methods, is wrapped here with its cause.
            throw new RuntimeException("Failed to group queries into a union query", ex);
        }

        Entity unionEntity = CalculatedEntity.assureCalculatedBuilder(ueb.build()).build();
        return EntityColumnReducer.ReduceColumn(unionEntity);
    }

    void getFieldsToAnalyze(Entity base) {
        // Keeps only user-classified fields whose name appears in fieldsToSuggest. Requested names
        // that are absent from the entity are dropped, and a name requested twice still yields one
        // field, because the filter walks the entity's fields.
        fieldsToAnalyze = base.getFields().values().stream().
                filter(field -> field.getFieldClassification() == FieldClassification.user &&
                        fieldsToSuggest.stream().anyMatch(fieldToSuggest -> fieldToSuggest.equals(field.getName())))
                .collect(Collectors.toList());
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        Entity entity = base.getEntity();
        return new LogicalModel(createUnionModel(entity));
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    /**
     * Booleans pass through unchanged, and "t" and "f" in either case map to true and false. Any
     * other string goes through Boolean.valueOf, so "TRUE" becomes true and "yes" becomes false.
     * Null returns null, and any other type fails the cast, which update treats as a failed
     * conversion.
     */
    private Boolean convertToBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            if (((String) value).equalsIgnoreCase(TRUE_VALUE_FROM_DATABASE)) {
                return Boolean.valueOf("true");
            } else if (((String) value).equalsIgnoreCase(FALSE_VALUE_FROM_DATABASE)) {
                return Boolean.valueOf("false");
            }
            return Boolean.valueOf(value.toString());
        } else {
            return (Boolean) value;
        }
    }

    /**
     * Turns a domain value read back in the merged type into the field's own datatype; for
     * example, with a merged type of string and an integer field, "42" goes through
     * TypeConverter.convertToLong. Any unlisted datatype fails the precondition with
     * IllegalArgumentException, so the return after it is never reached.
     */
    private Object convertToOriginalType(String originalType, Object value) {
        switch (originalType) {
            case "integer":
                return TypeConverter.convertToLong(value);
            case "real":
                return TypeConverter.convertToDouble(value);
            case "string":
            case "date":
            case "datetime":
                return TypeConverter.convertToString(value);
            case "boolean":
                return convertToBoolean(value);
            default:
                Preconditions.checkArgument(false, "Unable to map dataType to class type");
                return null;
        }
    }

    /**
     * Linear search by exact name, returning null when no column matches; update rejects a null
     * through its preconditions.
     */
    AbstractColumnProvider getColumnProviderByName(AbstractColumnProvider[] columns, String colName) {
        for (AbstractColumnProvider columnProvider : columns) {
            if (columnProvider.getName().equals(colName)) {
                return columnProvider;
            }
        }
        return null;
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // An empty field list adds no per-field branches, so there is no field to map a row to;
        // this check also returns early when update is called before queryForAnalysis.
        if (fieldsToAnalyze == null || fieldsToAnalyze.size() == 0) {
            return;
        }
        Preconditions.checkArgument(columns != null);

        AbstractColumnProvider columnIdColumnProvider = getColumnProviderByName(columns, COLUMN_ID);
        AbstractColumnProvider measureColumnProvider = getColumnProviderByName(columns, "Measure");
        AbstractColumnProvider dimensionColumnProvider = getColumnProviderByName(columns, "Dimension");

        Preconditions.checkArgument(columnIdColumnProvider != null);
        Preconditions.checkArgument(measureColumnProvider != null);
        Preconditions.checkArgument(dimensionColumnProvider != null);

        // Stores the columns that were impacted by a type error
        Set<Integer> invalidColumns = new HashSet<>();

        // The first provider's size gives the row count, and every provider is read at the same
        // row index, so each row is one column-id, Dimension and Measure triple.
        for (int row = 0; row < columns[0].getSize(); row++) {
            Object valueFromRowIndex = ColumnProviderHelpers.getValueFromRowIndex(columnIdColumnProvider, row);
            // Rows whose column id is not an integer value are ignored.
            if (!(valueFromRowIndex instanceof Long)) {
                continue;
            }
            int column = ((Long) valueFromRowIndex).intValue();
            // Once a column has failed conversion, its later rows are skipped so the column is not
            // rebuilt after its removal.
            if (invalidColumns.contains(column)) {
                continue;
            }

            Long count = (Long) ColumnProviderHelpers.getValueFromRowIndex(measureColumnProvider, row);
            // A null Measure carries no count, so the row is skipped.
            if (count == null) {
                continue;
            }
            Object domain = ColumnProviderHelpers.getValueFromRowIndex(dimensionColumnProvider, row);
            // Row count of the whole table.
            if (column == FIELD_INDEX_TABLE && domain != null && domain.equals(ROWS)) {
                nodeSignature.setRowCount(count);
                continue;
            }

            // The column id indexes fieldsToAnalyze in the order createUnionModel used; the field
            // is then resolved by name to its output field, and rows whose field has none are
            // dropped.
            OutputField field = analysisContext.getFieldLookup().getOutputFieldByPostTransformName(fieldsToAnalyze.get(column).getName());
            if (field == null) {
                continue;
            }

            // Distinct-count and null-count rows are consumed here; any other row is a sampled
            // domain value together with its count.
            if (tryParseAsAggregate(field, domain, count)) {
                continue;
            }

            // The column was cast to the merged type, so convert the domain value back to its original type.
            // If the conversion fails the column is dropped from the signature.
            if (mergedColumnType != null && !mergedColumnType.equals(field.datatype)) {
                try {
                    domain = convertToOriginalType(field.datatype, domain);
                } catch (Exception ex) {
                    invalidColumns.add(column);
                    nodeSignature.removeColumn(field);
                    continue;
                }
            }

            createEmptyFieldSignatureIfNotExists(field);
            // Each sampled row adds one DomainCount; a null domain is not a marker in
            // tryParseAsAggregate, so it is kept as the count of null values.
            nodeSignature.getColumn(field).getSampleDomainCounts().add(new DomainCount(domain, count));
        }
    }

    /**
     * Creates an empty signature on first use, so the distinct count, the null count and the
     * domain counts can arrive in any row order.
     */
    private void createEmptyFieldSignatureIfNotExists(OutputField field) {
        if (!nodeSignature.getColumns().keySet().contains(field)) {
            nodeSignature.getColumns().put(field, ColumnSignature.createEmpty());
        }
    }

    /**
     * Returns true only when the Dimension value equals the cardinality or null-count marker,
     * after storing the count on the field's signature; null and ordinary values return false.
     */
    boolean tryParseAsAggregate(OutputField field, Object domain, Long count) {
        if (domain == null) {
            return false;
        }
        Preconditions.checkArgument(field != null);

        if (domain.equals(CARDINALITY)) {
            createEmptyFieldSignatureIfNotExists(field);
            nodeSignature.getColumn(field).setCardinality(count);
            return true;
        }
        if (domain.equals(NULLS)) {
            createEmptyFieldSignatureIfNotExists(field);
            nodeSignature.getColumn(field).setNullCount(count);
            return true;
        }

        return false;
    }

    void addZeroNullCounts() {
        // A column whose null-count row never arrived, for example because its Measure was null,
        // gets 0 instead of null; counts that were already set are kept.
        nodeSignature.getColumns().values().forEach(colSignature -> {colSignature.setNullCount(
                colSignature.getNullCount() == null ? 0L : colSignature.getNullCount().longValue());});
    }

    @Override
    public AnalysisResult getResult() {
        // This runs before wrapping so that every column signature carries a null count.
        addZeroNullCounts();
        return new SuggestionAnalyzerResult(1L, nodeSignature);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        // no op
    }
}
