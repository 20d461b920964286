/*
 * Static helpers shared by the input union compilers. One group reads per-variant settings from
 * union nodes, such as the table-name, path and creation-time field names, returning null for
 * other variants. Another turns a union input's table name or file path into a double-quoted
 * literal. buildUnionOutputFields makes two passes over the union's output field names. The first
 * pass builds a physical lookup field per name, and the second builds a materialized calculated
 * field per name, each carrying a copy of every lookup field. A name with no type is either
 * skipped, when the flag is on and it is generated, or reported with an IllegalStateException.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.v1.ExcelInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.FileInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion;
import com.vallalor.loom.doc.fileformat.v1.SqlInputUnionInput;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.DataTypeCastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadInputUnionCompilerUtils {

  private static final Logger m_logger = LoggerFactory.getLogger(LoadInputUnionCompilerUtils.class);
  public static final int DEFAULT_INPUT_LIMIT = 3;

  /**
   * Recognizes two Excel union variants and the SQL union; every other union type gives null.
   */
  public static String getTableNameFieldName(LoadInputUnion loadInputUnion) {
      if (loadInputUnion instanceof LoadExcelInputUnion) {
          LoadExcelInputUnion excelInputUnion = (LoadExcelInputUnion) loadInputUnion;
          return excelInputUnion.getTableNameField();
      } else  if (loadInputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion) {
          com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion excelInputUnion = (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion) loadInputUnion;
          return excelInputUnion.getTableNameField();
      } else if (loadInputUnion instanceof LoadSqlInputUnion) {
          LoadSqlInputUnion sqlInputUnion = (LoadSqlInputUnion) loadInputUnion;
          return sqlInputUnion.getTableNameField();
      } else {
          return null;
      }
  }

  /**
   * Only file unions have a path field name; any other union gives null.
   */
  public static String getPathFieldName(LoadInputUnion loadInputUnion) {
      if (loadInputUnion instanceof LoadFileInputUnion) {
          LoadFileInputUnion fileInputUnion = (LoadFileInputUnion) loadInputUnion;
          return fileInputUnion.getPathNameField();
      } else {
          return null;
      }
  }

  /**
   * Returns the table name in double quotes. For Sheet1 the result is "\"Sheet1\"". An input that
   * is neither Excel nor SQL gives "\"\"". A null table name is formatted as "\"null\"".
   */
  public static String getTableNameFromUnionInput(InputUnionInput input) {
      String tableName = "";
      if (input instanceof ExcelInputUnionInput) {
          ExcelInputUnionInput excelInput = (ExcelInputUnionInput) input;
          tableName = excelInput.tableName;
      } else if (input instanceof SqlInputUnionInput) {
          SqlInputUnionInput sqlInput = (SqlInputUnionInput) input;
          tableName = sqlInput.tableName;
      }
      return String.format("\"%s\"", tableName);
  }

  /**
   * Returns the creation-time field name only when the argument is also an instance of the
   * imported LoadFileInputUnion; otherwise it returns null.
   */
  public static String getFileCreationTimeFieldName(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion loadInputUnion) {
      if (loadInputUnion instanceof LoadFileInputUnion) {
          return loadInputUnion.getFileCreationTimeField();
      } else {
          return null;
      }
  }

  /**
   * Like the table-name helper, this quotes the path. A non-file input gives "\"\"".
   */
  public static String getFilePathFromUnionInput(InputUnionInput input) {
      String filePath = "";
      if (input instanceof FileInputUnionInput) {
          FileInputUnionInput fileInput = (FileInputUnionInput) input;
          filePath = fileInput.filePath;
      }
      return String.format("\"%s\"", filePath);
  }

  public static void buildUnionEntityOutputFields(
      TypeEnvironment inputUnionOutputTypes,
      LoadInputUnionCompiler.InternalStructure internalStructure,
      UnionEntityBuilder unionEntityBuilder) throws LoomException {
      // Every field built by buildUnionOutputFields is added to the builder as an output field.
      buildUnionOutputFields(inputUnionOutputTypes, internalStructure, unionEntityBuilder.getName())
          .entrySet().stream()
          .forEach(e -> unionEntityBuilder.addOutputField(e.getValue()));
  }

  /**
   * Build the physical + calculated fields for the union output in a single
   * pass.
   */
  public static Map<String, LogicalField> buildUnionOutputFields(
      TypeEnvironment inputUnionOutputTypes,
      LoadInputUnionCompiler.InternalStructure internalStructure,
      String unionNodeName) throws LoomException {
    // Insertion order keeps the lookup fields in outputFieldNames order for the ImmutableMap
    // copies below.
    Map<String, LogicalField> lookupFields = new LinkedHashMap<>();
    for (String fieldName : internalStructure.outputFieldNames) {
      FieldType fieldType = inputUnionOutputTypes.getType(fieldName);
      if (fieldType == null) {
        if (skipMissingGeneratedField(internalStructure, fieldName, unionNodeName)) {
          continue;
        }
        throw missingFieldTypeException(fieldName, unionNodeName);
      }
      // Each physical field takes its datatype from the field's type restrictions. It is always
      // marked as possibly containing nulls and belongs to the union entity.
      String outputDataType = DataTypeCastUtils.getLoomTypeString(fieldType.typeRestrictions);
      lookupFields.put(fieldName, PhysicalField.builder()
          .setName(fieldName)
          .setDatatype(outputDataType)
          .setContainsNulls(true)
          .setEntityName(unionNodeName)
          .setFieldId(fieldType.fieldId)
          .setNodeId(internalStructure.inputUnion.getId())
          .setCollation(fieldType.collation)
          .build());
    }
    // The second pass has to follow the first, because every calculated field receives the
    // complete set of lookup fields.
    Map<String, LogicalField> outputFields = new HashMap<>();
    // Counts only the fields that are kept. For outputs A, a skipped generated field, and B, A
    // gets ordinal 0 and B gets ordinal 1.
    int ordinal = 0;
    for (String fieldName : internalStructure.outputFieldNames) {
      FieldType fieldType = inputUnionOutputTypes.getType(fieldName);
      if (fieldType == null) {
        if (skipMissingGeneratedField(internalStructure, fieldName, unionNodeName)) {
          continue;
        }
        throw missingFieldTypeException(fieldName, unionNodeName);
      }
      // Every kept output field must have a compiled expression; a missing one makes getType below
      // fail with NullPointerException.
      CompiledExpression colCompiledExpr = internalStructure.columnCompiledExpressions.get(fieldName);
      String colExpr = internalStructure.columnExpressions.get(fieldName);
      // The calculated field's datatype comes from its compiled expression, not from the union
      // output type used for the physical field.
      String dataType = DataTypeCastUtils.getLoomTypeString(colCompiledExpr.getType());
      // ImmutableMap.copyOf takes an ordered snapshot, so every calculated field can look up any
      // physical field of the union.
      LogicalField outputEntry = CalculatedField.builder()
          .setContainsNulls(true)
          .setCalculationType(CalculationType.materialize)
          .setCompiledExpression(colCompiledExpr)
          .setDatatype(dataType)
          .setExpression(colExpr)
          .setFieldId(fieldType.fieldId)
          .setOriginalNodeId(internalStructure.inputUnion.getId())
          .setNodeId(internalStructure.inputUnion.getId())
          .setOriginalOrdinal(ordinal++)
          .setLookupFields(ImmutableMap.copyOf(lookupFields))
          .setName(fieldName)
          .build();
      outputFields.put(outputEntry.getName(), outputEntry);
    }
    return outputFields;
  }

  // When prepFixWildcardUnionSrnStrip is on, a generated field with no type in
  // the union output types is skipped instead of failing buildUnionOutputFields.
  private static boolean skipMissingGeneratedField(
      LoadInputUnionCompiler.InternalStructure internalStructure,
      String fieldName,
      String unionNodeName) {
    // All three conditions must hold: the flag is on, generatedFieldNames is not null, and it
    // contains the name. Otherwise the caller throws.
    if (FeatureFlags.isFeatureFlagEnabled("prepFixWildcardUnionSrnStrip")
        && internalStructure.generatedFieldNames != null
        && internalStructure.generatedFieldNames.contains(fieldName)) {
      m_logger.warn(
          "buildUnionOutputFields: skipping generated field '{}' in union '{}' "
              + "because it has no type in the union output type environment.",
          fieldName, unionNodeName);
      return true;
    }
    return false;
  }

  // Builds the error for an output field that has no type in the union output
  // types, so the mismatch is reported clearly.
  private static IllegalStateException missingFieldTypeException(
      String fieldName, String unionNodeName) {
    // Only builds the exception; both call sites in buildUnionOutputFields throw it themselves.
    return new IllegalStateException(String.format(
        "buildUnionOutputFields: no type found for field '%s' in union '%s'. "
            + "The union node's saved field list does not match its source schema.",
        fieldName, unionNodeName));
  }
}
