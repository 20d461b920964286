/*
 * Collects plain result rows from a query, capped by an optional limit. queryForAnalysis must run
 * first. It returns null when the entity has no fields. Otherwise it adds a sort on hwmColumn when
 * the entity has no order and has that column, applies the row limit, and records the resulting
 * schema. On its first call, update builds the column headers and a name-to-position map from that
 * schema. Each update call then appends rows until the limit total is reached across calls.
 * getResult pairs the headers and rows with the time of the last update.
 */
package com.vallalor.loom.analyzers.simpleResultAnalyzer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.interactionOps.EntityTransformHelpers;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleResultAnalyzer implements Analyzer<RowResult> {
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(SimpleResultAnalyzer.class);
    private final Integer limit;
    private final String hwmColumn;
    private final List<String> columnNames;
    private final List<List<Object>> rowValues;
    /**
     * Set from System.nanoTime() on each update; it stays 0 until the first update.
     */
    private long version = 0;
    private Schema resultSchema = null;
    /**
     * Stays null until the first update builds it from resultSchema.
     */
    private Map<String, Integer> resultToSchemaMap = null;
    // Endpoint that will be used for query restrictions returned by this analyzer
    public static final OutputEndpoint RESULT_RESTRICTION_ENDPOINT = OutputEndpoint.of("SimpleResultAnalyzer");

    public SimpleResultAnalyzer(Integer limit, String hwmColumn) {
        this.limit = limit;
        this.hwmColumn = hwmColumn;

        this.columnNames = new ArrayList<String>();
        // With a limit, the row list is presized to hold exactly that many rows.
        this.rowValues = limit != null ? new ArrayList<List<Object>>(limit) : new ArrayList<List<Object>>();
    }

    public int getNumberOfRowsReturned() {
        return rowValues.size();
    }

    @Override
    public String getName() {
        return "simpleResultAnalyzerDescriptor";
    }

    @Override
    public LogicalModel queryForAnalysis(
            LogicalModel base,
            LogicalModel baseWithoutBrushingFilter) {

        // Each instance plans a single query; when assertions are enabled, a second call fails
        // here.
        assert resultSchema == null;

        Entity result = base.getEntity();
        ImmutableMap<String, LogicalField> resultEntityFields = result.getFields();
        // If resultEntityFields is empty, there is no useful information
        //    we can gather here. Return null to indicate that
        //    no query should be run.
        if (resultEntityFields != null && resultEntityFields.size() == 0) {
            return null;
        // If resultEntityFields is null, return
        //    null to indicate that no query can be run.
        } else if (resultEntityFields == null) {
            structuredLogger.debug(EventType.fromString("simple-result-analyzer-query-for-analysis"), "resultEntityFields is null");
            return null;
        }
        List<SortOrder > existingOrder = EntityTransformHelpers.findOrder(result);
        // The hwmColumn sort is added only when the entity has no order of its own and actually
        // contains that column.
        if (existingOrder == null && hwmColumn != null && resultEntityFields.containsKey(hwmColumn)) {
            LogicalField hwmColumnField = resultEntityFields.get(hwmColumn);
            // If the hwmColumn field is null, no query should be run.
            //    Return null to indicate that no query can be run.
            if (hwmColumnField == null) {
                structuredLogger.debug(EventType.fromString("simple-result-analyzer-query-for-analysis"), "hwmColumnField is null");
                return null;
            }
            String colType = hwmColumnField.getDatatype();
            SortOrder so = new SortOrder(LogicalField.nameToExpression(hwmColumn),
                    LogicalModelCompilerHelpers.createIdentifier(hwmColumn, colType),
                    true);
            // The entity is rebuilt with this one sort as its whole sort order.
            result = CalculatedEntity.assureCalculatedBuilder(result).setSortOrder(ImmutableList.of(so)).build();
        }
        // A null limit means the result is not row-limited
        if (limit != null) {
            result = CalculatedEntity.assureCalculatedBuilder(result).setRowLimit(limit.longValue()).build();
        }
        // The schema is generated after the sort and limit are applied; update and getResultSchema
        // depend on it.
        resultSchema = SchemaGenerator.generate(result);
        return new LogicalModel(result);
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    /**
     * Header names are placed by each field's resultColumnIndex, not by schema list order. A
     * schema listed as [b at index 1, a at index 0] yields columnNames [a, b]. The indexes must be
     * distinct and lie in 0..size-1; otherwise an index error is thrown or the header has gaps.
     */
    private void populateHeaderAndMap() {
        assert resultToSchemaMap == null;
        String[] mappingArray = new String[resultSchema.columnSchema.size()];
        resultToSchemaMap = new HashMap<String, Integer>();
        for (int i = 0; i < resultSchema.columnSchema.size(); i++) {
            OutputField field = resultSchema.columnSchema.get(i);
            mappingArray[field.resultColumnIndex] = field.name;
            resultToSchemaMap.put(field.name, field.resultColumnIndex);
        }
        for (int i = 0; i < mappingArray.length; i++) {
            columnNames.add(mappingArray[i]);
        }
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {

        assert resultSchema != null;
        // The version is refreshed even when the limit is already reached and no row is added.
        version = System.nanoTime();
        if (resultToSchemaMap == null) {
            populateHeaderAndMap();
        }

        // The row count is read from the first column, so all columns are expected to be the same
        // size, and an empty array throws.
        int numRows = columns[0].getSize();
        int totalLimit = limit != null ? limit : Integer.MAX_VALUE;
        // The rows copied are capped by the space left under the limit. With limit 100, 80 rows
        // stored and a batch of 50, only 20 are copied; once full, 0 are copied.
        int rowsToIterate = Math.min(numRows, (totalLimit - rowValues.size()));
        for (int rowIndex = 0; rowIndex < rowsToIterate; rowIndex++) {
            // The array is sized by the number of columns but filled by schema index, so the two
            // must line up.
            Object[] rowArray = new Object[columns.length];
            for (int colIndex = 0; colIndex < columns.length; colIndex++) {
                AbstractColumnProvider columnProvider = columns[colIndex];
                String name = columnProvider.getName();
                // Unboxing fails with a NullPointerException if a column name is missing from the
                // schema map.
                int mappedColIndex = resultToSchemaMap.get(name);
                rowArray[mappedColIndex] = ColumnProviderHelpers.getValueFromRowIndex(
                        columnProvider, rowIndex);
            }
            // Arrays.asList gives a fixed-size list backed by rowArray.
            List<Object> row = Arrays.asList(rowArray);
            rowValues.add(row);
        }
    }

    @Override
    public AnalysisResult getResult() {
        return new RowResult(version, columnNames, rowValues);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
    }

    /**
     * Only valid after queryForAnalysis has generated the schema.
     */
    public Schema getResultSchema(){
        assert resultSchema != null;
        return resultSchema;
    }
}
