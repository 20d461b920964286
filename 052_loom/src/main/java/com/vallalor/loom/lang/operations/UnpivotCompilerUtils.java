/*
 * Helpers for compiling an unpivot node. One helper fills the unpivot builder's output schema with
 * the kept input fields plus one opaque field per generated column. Another works out, for each
 * string-typed generated column, a single shared collation and records which input columns need a
 * cast to it. The third uses that map and the compiled column types to rebuild the input entity,
 * replacing fields that need a type or collation cast with materialized calculated fields. The
 * collation map must therefore be built before the entity that consumes it.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.expressions.common.CollationUtils;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedFieldBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.UnpivotEntityBuilder;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.api.utils.DataTypeCastUtils;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UnpivotCompilerUtils {
  private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(UnpivotCompilerUtils.class);

  // Construct the output fields as a mix of fields that are part of the input
  // entity plus the newly generated columns from the node data.
  public static void updateUnpivotBuilderOutputFields(
      String nodeId,
      UnpivotEntityBuilder unpivotEntityBuilder,
      Map<String, FieldType> newColumns,
      ImmutableList<String> removedColumns
  ) {
    // With no underlying entity, nothing is added and the builder keeps whatever output fields it
    // already had.
    var inputEntity = unpivotEntityBuilder.getUnderlyingEntity();
    if (inputEntity == null) {
      return;
    }

    var inputFields = inputEntity.getFields();

    // Kept input fields are added first, in the iteration order of getFields, and the new columns
    // follow in the iteration order of newColumns; removal matches names exactly.
    for (var entry : inputFields.entrySet()) {
      var fieldName = entry.getKey();
      var field = entry.getValue();
      if (!removedColumns.contains(fieldName)) {
        unpivotEntityBuilder.addOutputField(field);
      }
    }

    for (var entry : newColumns.entrySet()) {
      var outputFieldName = entry.getKey();
      var outputFieldType = entry.getValue();
      // Newly generated columns are added as opaque fields.
      var opaqueField = CompilerUtilities.buildOpaqueField(
          nodeId, outputFieldName, outputFieldType);
      unpivotEntityBuilder.addOutputField(opaqueField);
    }
  }

  /**
   * For each string-typed new column, resolves one common collation from its
   * input columns and maps every input column whose collation differs from it
   * to the resolved collation, so that it can be wrapped in a collation cast.
   */
  public static Map<String, String> buildInputColumnCollationMap(
      Map<String, FieldType> newColumns,
      Map<String, Set<String>> newColumnInputColumnMapping,
      ImmutableMap<String, LogicalField> lookupFields
  ) {
    // Only input columns that need a cast end up here; columns already on the resolved collation,
    // and inputs of non-string columns, are absent.
    Map<String, String> inputColumnCollationMap = new HashMap<>();
    /*
     * Process the new columns generated separately as each new column can have
     * different input columns.
     *
     * Output column name -> set of input columns that are unpivoted
     */
    Set<String> inputColumnNames;
    FieldType newColumnFieldType;

    // (input column name -> collation)
    Map<String, String> columnNameCollationMapping;
    for (var entry : newColumnInputColumnMapping.entrySet()) {
      String newColumnName = entry.getKey();
      inputColumnNames = entry.getValue();
      // newColumns must contain every key of the mapping, because a missing entry yields null and
      // the typeRestrictions access below then throws.
      newColumnFieldType = newColumns.get(newColumnName);

      // Starts as UNKNOWN and is folded with each input column's collation in turn through
      // resolveCollation; non-string columns skip all of this.
      String finalCollation = "UNKNOWN";
      if (newColumnFieldType.typeRestrictions.isSameType(TypeRestrictions.STRING)) {
        columnNameCollationMapping = new HashMap<>();
        for (String inputColumnName : inputColumnNames) {
          LogicalField inputLogicalField = lookupFields.get(inputColumnName);
          // Input columns missing from lookupFields are recorded as UNKNOWN.
          String inputFieldCollation = "UNKNOWN";
          if (inputLogicalField != null) {
            inputFieldCollation = AqlCollationUtils.findExpressionCollation(inputLogicalField);
          }
          // The recorded value is the raw collation, possibly null; only the value fed into
          // resolution is replaced by binary.
          columnNameCollationMapping.put(inputColumnName, inputFieldCollation);
          // Resolve collation for new column out of all input columns.
          // Treat collation == null as binary collation
          if (inputFieldCollation == null) {
            inputFieldCollation = "binary";
          }

          finalCollation = CollationUtils.resolveCollation(finalCollation, inputFieldCollation);
        }

        // Fall back to binary when no collation could be resolved.
        if (finalCollation == null || finalCollation.equals("UNKNOWN")) {
          finalCollation = "binary";
        }

        // Example: inputs a with collation X and b with null are recorded as {a: X, b: null}, and
        // resolution receives X and binary. If the result is X, then b is mapped to X because null
        // differs from it, while a needs no cast.
        boolean collationCastApplied = false;
        for (String inputColumnName : inputColumnNames) {
          if (columnNameCollationMapping.containsKey(inputColumnName)) {
            // Determine whether collation cast is needed
            boolean needsCollationCast = false;
            if (newColumnFieldType.typeRestrictions.isSameType(TypeRestrictions.STRING)) {
              needsCollationCast =
                  (columnNameCollationMapping.get(inputColumnName) == null ||
                      !columnNameCollationMapping.get(inputColumnName).equals(finalCollation));
            }

            if (needsCollationCast) {
              inputColumnCollationMap.put(inputColumnName, finalCollation);
              collationCastApplied = true;
            }
          }
        }
        // Log only when collation cast is applied
        if (collationCastApplied) {
          // Logs at most once per new column, listing every input collation recorded for it.
          structuredLogger.info(
              EventType.fromString("unpivot-collation-cast-applied"),
              StructuredLogAttributeMap.of(
                  "input-collations", columnNameCollationMapping.values().toString(),
                  "resolved-collation", finalCollation));
        }
      }
    }

    // If one input column feeds several string columns, the entry written for a later column
    // overwrites the earlier one.
    return inputColumnCollationMap;
  }

  /**
   * Builds a materialized calculated field that replaces inputField. Its name comes from the
   * column expression and its datatype from castDataType, and it keeps the source field's original
   * node id and ordinal. Without a collation entry, the plain compiled expression is used as is.
   */
  private static LogicalField addCastToField(
      LogicalField inputField,
      String castDataType,
      UnpivotCompileColumnUpdates.UnpivotInputColumn inputColumn,
      ImmutableMap<String, LogicalField> lookupFields,
      Map<String, String> inputColumnCollationMap
  ) {
    String fieldName = LogicalField.expressionToName(inputColumn.expr);
    String originalNodeId = inputField.getOriginalNodeId();
    int originalOrdinal = inputField.getOriginalOrdinal();

    CalculatedFieldBuilder calculatedEntityBuilder = CalculatedField.builder()
        .setContainsNulls(true)
        .setCalculationType(CalculationType.materialize)
        .setCompiledExpression(inputColumn.compiledExpr)
        .setDatatype(castDataType)
        .setExpression(inputColumn.expr)
        .setLookupFields(lookupFields)
        .setName(fieldName)
        .setOriginalNodeId(originalNodeId)
        .setOriginalOrdinal(originalOrdinal);

    // The collation map is keyed by input column name, so the lookup uses the field's name rather
    // than the expression-derived name.
    if (inputColumnCollationMap.containsKey(inputField.getName())) {
      String collationForCast = inputColumnCollationMap.get(inputField.getName());
      CompiledExpression fieldWithCollationCast =
          AqlCollationUtils.wrapExpressionInCollationCast(
              inputColumn.compiledExpr, collationForCast);
      // Both the collation and the wrapped expression replace the values set on the builder above.
      calculatedEntityBuilder.setCollation(collationForCast);
      calculatedEntityBuilder.setCompiledExpression(fieldWithCollationCast);
    }

    return calculatedEntityBuilder.build();
  }

  /**
   * Construct the input entity by mapping all input fields and
   * applying casts to the required input column expressions.
   */
  public static Entity buildUnderlyingEntity(
      Entity inputEntity,
      Map<String, UnpivotCompileColumnUpdates.UnpivotInputColumn> inputColumns,
      Map<String, String> inputColumnCollationMap,
      String nodeId
  ) {
    Map<String, LogicalField> logicalFieldMap = new HashMap<>();

    var lookupFields = inputEntity.getFields();
    for (var entry : inputEntity.getFields().entrySet()) {
      String inputFieldName = entry.getKey();
      // Only fields that are unpivot inputs can be cast; all other fields pass through unchanged.
      if (inputColumns.containsKey(inputFieldName)) {
        // Compare the compiled type of the input column with the logical field type
        var inputColumn = inputColumns.get(inputFieldName);
        String fieldName = LogicalField.expressionToName(inputColumn.expr);
        LogicalField inputField = lookupFields.get(fieldName);

        TypeRestrictions inputColumnType = inputColumn.compiledExpr.getType();
        String castDataType = DataTypeCastUtils.getLoomTypeString(inputColumnType);
        // A cast is needed when a collation was assigned or when the type string of the compiled
        // expression differs from the field's stored datatype; if neither holds, the original
        // field is reused as is.
        if (inputColumnCollationMap.containsKey(inputFieldName) ||
            !castDataType.equals(inputField.getDatatype())) {
          LogicalField newEntry =
              addCastToField(inputField, castDataType, inputColumn, lookupFields, inputColumnCollationMap);
          // Stored under the expression-derived name, the same key used to look up inputField.
          logicalFieldMap.put(fieldName, newEntry);
        } else {
          logicalFieldMap.put(entry.getKey(), entry.getValue());
        }
      } else {
        logicalFieldMap.put(entry.getKey(), entry.getValue());
      }
    }

    // The rebuilt entity keeps the input entity's name and row limit, lists this node id, and uses
    // top-N sampling.
    var ceb = new CalculatedEntityBuilder(
      inputEntity.getName(),
      logicalFieldMap,
      inputEntity,
      null,
      new ArrayList<>(),
      new ArrayList<>(),
      inputEntity.getRowLimit(),
      false,
      ImmutableList.of(nodeId),
      null,
      InputNode.SamplingType.TOP_N_SAMPLING);
    return ceb.build();
  }
}
