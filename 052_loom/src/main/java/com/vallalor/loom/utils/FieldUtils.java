/*
 * Maps integer field-type codes to TypeUnion values and back, and converts field descriptions in
 * both directions. A private nested class keeps a bidirectional code-to-union map and a set of
 * remote type codes; the public static methods delegate to it. convertTableFieldToFieldParameter
 * turns a TableField into a FieldParameter, or returns null when the type cannot be mapped.
 * convertFieldParameterToFieldType resolves a FieldParameter's values in a ParameterScope and
 * rebuilds a FieldType from its declared type string.
 */
package com.vallalor.loom.utils;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.parameters.IntParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.types.DataSourceTypeRestriction;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;
import com.elverel.minerva.utils.TableField;

import org.apache.commons.lang3.StringUtils;

public class FieldUtils {
  /** Utility class to hold Tableau type constants and mappings to Maestro types */
  private static class TableauTypeToTypeUnionMap {
    // Tableau type integers
    public static final long DT_INTEGER = 0;
    public static final long DT_REAL = 1;
    public static final long DT_STRING = 2;
    public static final long DT_DATETIME = 3;
    public static final long DT_BOOLEAN = 4;
    public static final long DT_DATE = 5;
    /**
     * Codes 6, 8 and 9 have no entry in the map below, so findMaestroType returns null for them
     * and the field converter drops such fields.
     */
    public static final long DT_TUPLE = 6;
    public static final long DT_SPATIAL = 7;
    public static final long DT_UNKNOWN = 8;
    public static final long DT_BINARY = 9;

    // Tableau remote type integers
    public static final long DT_REMOTE_TYPE_BINARY = 128;

    // BiDirectional Map

    private static final ImmutableBiMap<Long, TypeUnion> tableauTypeToMaestroType =
        new ImmutableBiMap.Builder<Long, TypeUnion>()
            .put(DT_INTEGER, TypeUnion.INT_UNION)
            .put(DT_REAL, TypeUnion.REAL_UNION)
            .put(DT_STRING, TypeUnion.STRING_UNION)
            .put(DT_BOOLEAN, TypeUnion.BOOL_UNION)
            .put(DT_DATE, TypeUnion.DATE_UNION)
            .put(DT_DATETIME, TypeUnion.DATETIME_UNION)
            .put(DT_SPATIAL, TypeUnion.SPATIAL_UNION)
            .build();

    /**
     * Remote type codes listed here cause a field to be rejected only when its data type also maps
     * to a union that intersects STRING_UNION.
     */
    private static final ImmutableSet<Long> unsupportedTableauRemoteTypes =
        new ImmutableSet.Builder<Long>()
            .add(DT_REMOTE_TYPE_BINARY)
            .build();

    /**
     * Returns null for any code absent from the map, for example 6 or 9.
     */
    public static TypeUnion findMaestroType(long tableauType) {
      return tableauTypeToMaestroType.get(tableauType);
    }

    /**
     * Looks the union up in the inverse view; a union with no entry yields null, and unboxing that
     * to long throws NullPointerException.
     */
    public static long findTableauType(TypeUnion maestroType) {
      return tableauTypeToMaestroType.inverse().get(maestroType);
    }
  }

  public static TypeUnion findMaestroType(long tableauType) {
    return TableauTypeToTypeUnionMap.findMaestroType(tableauType);
  }

  public static long findTableauType(TypeUnion maestroType) {
    return TableauTypeToTypeUnionMap.findTableauType(maestroType);
  }

  /**
   * Converts Tableau data source field referenced by field to a field parameter.
   */
  public static FieldParameter convertTableFieldToFieldParameter(
      String nodeId,
      TableField field) {
    // Get Loom type equivalent from tableau field
    TypeUnion typeUnion = TableauTypeToTypeUnionMap.findMaestroType(field.getDataType());
    // The remote type is checked apart from the data type: a field with data type 2 and remote
    // type 128 maps to STRING_UNION and is rejected below.
    boolean isUnsupported =
        TableauTypeToTypeUnionMap.unsupportedTableauRemoteTypes.contains(field.getRemoteType());
    if (typeUnion == null
        || (isUnsupported
          && typeUnion.containsIntersectingTypes(TypeUnion.STRING_UNION))) {
      // Callers must handle null as "field not representable".
      return null;
    }
    // Tags the restriction with the node id so its origin is recorded as the database.
    ISourceInfo dbSourceInfo =
        new DataSourceInfoImpl(nodeId, "Types from the database");

    TypeRestriction typeRestriction = new DataSourceTypeRestriction(typeUnion, dbSourceInfo);
    StringParameter fieldName = new StringParameter(field.getName());
    // The stored type string comes from coercing the single restriction to one basic type.
    StringParameter fieldType =
        new StringParameter(
            new TypeRestrictions(typeRestriction).coerceToBasicType().typeStr);

    StringParameter fieldCollation = null;
    // Collation is set only when the requirement equals STRING_UNION exactly; a null or empty
    // collation becomes "UNKNOWN", and other types leave it null.
    if (typeRestriction.getTypeRequirement().equals(TypeUnion.STRING_UNION)) {
      String fieldCollationString = field.getCollation();
      if (StringUtils.isEmpty(fieldCollationString)) {
        fieldCollationString = "UNKNOWN";
      }
      fieldCollation = new StringParameter(fieldCollationString);
    }

    StringParameter caption = new StringParameter(field.getCaption());
    // An empty or null prettified name is stored as null rather than as an empty parameter.
    StringParameter prettifiedName =
        StringUtils.isNotEmpty(field.getPrettifiedName())
            ? new StringParameter(field.getPrettifiedName())
            : null;

    // An ordinal of -1 means none, so the parameter is left null.
    IntParameter ordinal =
        field.getOrdinal() != -1 ? new IntParameter(field.getOrdinal().intValue()) : null;
    return new FieldParameter(
        fieldName, fieldType, fieldCollation, caption, ordinal, false, prettifiedName);
  }

  /**
   * Values are read through parameterScope, so the same FieldParameter can yield different names
   * or types in different scopes; the endpoint is always the node's "Default" output.
   */
  public static FieldType convertFieldParameterToFieldType(
      FieldParameter fieldParam, String nodeId, ParameterScope parameterScope) {
    OutputEndpoint endpoint = OutputEndpoint.of(nodeId, "Default");
    ISourceInfo userDefinedSourceInfo = new DataSourceInfoImpl(nodeId, "Type defined by user");
    String declaredTypeString = fieldParam.getType().getValue(parameterScope);
    // The declared type string is parsed back into a BasicType, which is the reverse of the
    // coercion in convertTableFieldToFieldParameter.
    BasicType declaredType = BasicType.fromType(declaredTypeString);
    TypeRestriction declaredTypeRestrict =
        new DataSourceTypeRestriction(declaredType, userDefinedSourceInfo);
    // A null collation parameter stays null.
    return new FieldType(
        fieldParam.getName().getValue(parameterScope),
        fieldParam.getCollation() != null
            ? fieldParam.getCollation().getValue(parameterScope)
            : null,
        new TypeRestrictions(declaredTypeRestrict),
        null,
        endpoint,
        null);
  }
}
