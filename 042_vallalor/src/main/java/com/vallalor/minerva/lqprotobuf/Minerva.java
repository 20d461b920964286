/*
 * Holds the schema for the minerva query messages as Java descriptor objects and hands it out
 * through getDescriptor. When the class loads, the static block parses the embedded serialized
 * data and links it against the AggtypeProto and FunctionIdProto descriptors. It then walks the
 * resulting message types by position and fills one Descriptor and one FieldAccessorTable per
 * message and per nested type. Those package-private statics are the shared state: only classes in
 * this package can read them, and all of them are set before class initialization finishes.
 * registerAllExtensions contributes nothing, so registries passed to it come back unchanged.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * A static holder only: it is final and has a private constructor, so it is neither subclassed nor
 * instantiated. All of its state lives in static fields that are written once, during class
 * initialization, and only read afterwards.
 */
public  final class Minerva {
  /**
   * Private and never called within the class; declaring it stops Java from adding an implicit
   * public constructor.
   */
  private Minerva() {}

  /**
   * The body is empty, so this adds no extensions and leaves any registry unchanged, including one
   * shared with other schemas. Because the body never dereferences its argument, a null registry
   * is accepted without error.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Overload for callers that hold a full ExtensionRegistry rather than the lite one. It forwards
   * to the lite overload, so both entry points always behave the same, and any extension added
   * later only has to be registered in one place.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast makes overload resolution pick the ExtensionRegistryLite method. Without it, the
    // call would bind to this more specific overload again and recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * Each message type gets a pair of statics: the Descriptor found in the parsed schema, and a
   * FieldAccessorTable built from it. Both are final and are assigned exactly once in the static
   * block, and Java requires every final static to be definitely assigned there. Dropping one of
   * those assignments therefore fails to compile instead of leaving a null to be found at run
   * time.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Query_descriptor;
  /**
   * A FieldAccessorTable pairs a descriptor's fields and oneofs with camel-case names. It only
   * stores those names when it is built; the library resolves the reflective getters and setters
   * later, when a message class first asks for its accessors. A name that matches no method
   * therefore fails at that first reflective use, not during class loading.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Query_fieldAccessorTable;
  /**
   * This descriptor belongs to a type nested inside Query, not to a top-level type. It is read
   * from Query's nested types, so the Query descriptor has to be assigned before it in the static
   * block.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_fieldAccessorTable;
  /**
   * Second type nested inside Query. It has the same Key and Value shape as the entry above, but
   * it is a separate descriptor with its own table.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Query_TagsStrStrEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Query_TagsStrStrEntry_fieldAccessorTable;
  /**
   * FieldField is a top-level type, even though its table uses Key and Value names like the map
   * entries do. It comes from the file-level list, not from any parent's nested types.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_FieldField_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_FieldField_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_FieldValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_FieldValue_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_QueryTable_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_QueryTable_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_QueryColumn_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_QueryColumn_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_MetadataRecords_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_MetadataRecords_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExp_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExp_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOp_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOp_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKind_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKind_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_WithClause_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_WithClause_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Tuple_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Tuple_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Tuples_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Tuples_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_DataValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_DataValue_fieldAccessorTable;
  /**
   * DataValue has two nested types, Real and String, and each gets its own pair. Both are found by
   * position inside DataValue's descriptor, not in the file-level list.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_DataValue_Real_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_DataValue_Real_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_DataValue_String_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_DataValue_String_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_Field_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_Field_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_NamedExps_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_NamedExps_fieldAccessorTable;
  /**
   * The only type nested inside NamedExps. It depends on the NamedExps descriptor being assigned
   * first.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_NamedExps_BindingFieldExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_NamedExps_BindingFieldExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_FunctionalDependency_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_FunctionalDependency_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_InclusionDependency_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_InclusionDependency_fieldAccessorTable;
  /**
   * InclusionDependency has two nested types: this one at position 0 and FieldAliasesEntry at
   * position 1.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_InclusionDependency_FieldAliasesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_InclusionDependency_FieldAliasesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_MetadataRecord_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_MetadataRecord_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_NamedValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_NamedValue_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_OrderBy_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_OrderBy_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_OutputSchemata_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_OutputSchemata_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_QueryTypeSchema_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_QueryTypeSchema_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpAnalytic_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpAnalytic_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpCase_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpCase_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpFunction_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpFunction_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpSubquery_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpSubquery_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpIdentifier_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpIdentifier_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpLiteral_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpLiteral_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalExpLookup_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalExpLookup_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpAggregate_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpAggregate_fieldAccessorTable;
  /**
   * LogicalOpAggregate owns two nested entry types: GroupBysFieldToExpEntry at position 0 and
   * MeasuresFieldToExpEntry at position 1.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpAggregate_GroupBysFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpAggregate_GroupBysFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpAggregate_MeasuresFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpAggregate_MeasuresFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpGroupingSets_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpGroupingSets_fieldAccessorTable;
  /**
   * These entry types have the same names as the ones nested in LogicalOpAggregate, but they are
   * distinct descriptors owned by LogicalOpGroupingSets. They are not interchangeable, even though
   * their tables hold the same two names.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpGroupingSets_GroupBysFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpGroupingSets_GroupBysFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpGroupingSets_MeasuresFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpGroupingSets_MeasuresFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpAnalytic_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpAnalytic_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpAnalytic_AnalyticalsFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpAnalytic_AnalyticalsFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpDomain_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpDomain_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpJoin_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpJoin_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpOrder_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpOrder_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpProject_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpProject_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpProject_BindingsFieldToExpEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpProject_BindingsFieldToExpEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpRelation_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpRelation_fieldAccessorTable;
  /**
   * LogicalOpRelation nests FieldAliasesEntry first and SchemaFieldDomainEntry second. That is the
   * reverse of InclusionDependency's order, so the positions can't be copied from one parent to
   * the other.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpSelect_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpSelect_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpTableFunction_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpTableFunction_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpTopN_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpTopN_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpLimit_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpLimit_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpTuples_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpTuples_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpUnion_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpUnion_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpSet_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpSet_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpUnpivot_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpUnpivot_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_LogicalOpValuestoColumns_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_LogicalOpValuestoColumns_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindTable_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindTable_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindTable_AttributesStrStrEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindTable_AttributesStrStrEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindCustomSQL_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindCustomSQL_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindRemoteQuery_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindRemoteQuery_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindParameterized_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindParameterized_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindParameterized_ParametersFieldStrEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindParameterized_ParametersFieldStrEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindStreamingTable_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindStreamingTable_fieldAccessorTable;
  /**
   * AttributesStrStrEntry appears under RelationKindTable, RelationKindStreamingTable and
   * RelationKindStoredProcedure. Each copy is nested in its own parent and gets its own pair of
   * statics.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindStreamingTable_AttributesStrStrEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindStreamingTable_AttributesStrStrEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindStoredProcedure_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindStoredProcedure_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindStoredProcedure_AttributesStrStrEntry_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindStoredProcedure_AttributesStrStrEntry_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_StoredProcedureArgument_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_StoredProcedureArgument_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_RelationKindCommonTableExpression_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_RelationKindCommonTableExpression_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_CommonTableExp_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_CommonTableExp_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_minerva_CommonTableExpRecursive_descriptor;
  /**
   * Last pair. CommonTableExpRecursive is read from file-level position 55, so the parsed file
   * must hold at least 56 top-level message types for class initialization to succeed.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_minerva_CommonTableExpRecursive_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block. Calling any static method from outside
   * first runs class initialization, so outside callers get a fully built descriptor. Inside the
   * static block, it returns null until the build step assigns the field, which is why every
   * lookup below comes after that step.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final, unlike the per-type statics, but it is written only once, in the static block,
   * before anything reads it through getDescriptor. The JVM runs class initialization once and
   * holds other threads until it finishes, so no thread can observe it unset from outside.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema split across string literals; the + joins make them a single array
    // element. internalBuildGeneratedFileFrom joins the array's elements, treats each char as one
    // byte, and parses the result. Changing any character changes the parsed bytes, and a
    // malformed or inconsistent result makes class initialization fail.
    String[] descriptorData = {
      "\n\022LogicalQuery.proto\022\007minerva\032\raggtype.p" +
      "roto\032\020FunctionId.proto\"\270\005\n\005Query\022\030\n\020logi" +
      "cal_query_op\030\001 \001(\005\022\032\n\022select_field_names" +
      "\030\002 \003(\005\022,\n\024select_field_names_f\030\022 \003(\0132\016." +
      "minerva.Field\022M\n\031secured_subtree_field_op" +
      "s\030\003 \003(\0132*.minerva.Query.SecuredSubtreeFie" +
      "ldOpsEntry\0228\n\033secured_subtree_field_ops_" +
      "f\030\023 \003(\0132\023.minerva.FieldValue\0224\n\014tags_str_" +
      "str\030\004 \003(\0132\036.minerva.Query.TagsStrStrEntr" +
      "y\022\036\n\026generated_string_count\030\005 \001(\r\022\r\n\005byt" +
      "es\030\n \003(\014\022\017\n\007strings\030\013 \003(\t\022(\n\trelations\030\014" +
      " \003(\0132\025.minerva.RelationKind\022&\n\noperation" +
      "s\030\r \003(\0132\022.minerva.LogicalOp\022(\n\013expressio" +
      "ns\030\016 \003(\0132\023.minerva.LogicalExp\022.\n\021common_" +
      "table_exps\030\017 \003(\0132\023.minerva.WithClause\022.\n" +
      "\021query_table_space\030\020 \003(\0132\023.minerva.Query" +
      "Table\032=\n\033SecuredSubtreeFieldOpsEntry\022\013\n\003" +
      "key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\0321\n\017TagsStrS" +
      "trEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"" +
      "H\n\nFieldField\022\033\n\003key\030\001 \001(\0132\016.minerva.Fiel" +
      "d\022\035\n\005value\030\002 \001(\0132\016.minerva.Field\"=\n\nFiel" +
      "dValue\022\034\n\004name\030\001 \001(\0132\016.minerva.Field\022\021\n\t" +
      "reference\030\002 \001(\005\"\272\001\n\nQueryTable\022\027\n\017connec" +
      "tion_name\030\001 \001(\005\022\022\n\ntable_name\030\002 \001(\005\022$\n\014t" +
      "able_name_f\030\005 \001(\0132\016.minerva.Field\0222\n\020con" +
      "nection_class\030\003 \001(\0162\030.minerva.ConnectionC" +
      "lass\022%\n\007columns\030\004 \003(\0132\024.minerva.QueryColu" +
      "mn\"\210\002\n\013QueryColumn\022\023\n\013column_name\030\001 \001(\005\022" +
      "%\n\rcolumn_name_f\030\007 \001(\0132\016.minerva.Field\0225\n" +
      "\017expression_type\030\002 \001(\0162\034.minerva.QueryCo" +
      "lumnExprType\0225\n\020aggregation_type\030\003 \001(\0162\033." +
      "minerva.QueryColumnAggType\022\026\n\016collation_" +
      "name\030\004 \001(\005\022\025\n\rcontains_null\030\005 \001(\010\022 \n\030nee" +
      "ds_cast_to_local_type\030\006 \001(\010\"L\n\017MetadataR" +
      "ecords\022(\n\007columns\030\005 \003(\0132\027.minerva.Metadat" +
      "aRecord\022\017\n\007strings\030\013 \003(\t\"\344\002\n\nLogicalExp\022" +
      "/\n\010analytic\030\001 \001(\0132\033.minerva.LogicalExpAna" +
      "lyticH\000\022\'\n\004case\030\002 \001(\0132\027.minerva.LogicalEx" +
      "pCaseH\000\022/\n\010function\030\003 \001(\0132\033.minerva.Logic" +
      "alExpFunctionH\000\0223\n\nidentifier\030\004 \001(\0132\035.min" +
      "erva.LogicalExpIdentifierH\000\022-\n\007literal\030\005" +
      " \001(\0132\032.minerva.LogicalExpLiteralH\000\022+\n\006loo" +
      "kup\030\006 \001(\0132\031.minerva.LogicalExpLookupH\000\022/\n" +
      "\010subquery\030\007 \001(\0132\033.minerva.LogicalExpSubqu" +
      "eryH\000B\t\n\007content\"\262\006\n\tLogicalOp\0220\n\taggreg" +
      "ate\030\001 \001(\0132\033.minerva.LogicalOpAggregateH\000\022" +
      ".\n\010analytic\030\002 \001(\0132\032.minerva.LogicalOpAna" +
      "lyticH\000\022*\n\006domain\030\003 \001(\0132\030.minerva.Logical" +
      "OpDomainH\000\022&\n\004join\030\004 \001(\0132\026.minerva.Logica" +
      "lOpJoinH\000\022(\n\005order\030\005 \001(\0132\027.minerva.Logica" +
      "lOpOrderH\000\022,\n\007project\030\006 \001(\0132\031.minerva.Log" +
      "icalOpProjectH\000\022*\n\006select\030\007 \001(\0132\030.minerv" +
      "a.LogicalOpSelectH\000\022.\n\010relation\030\010 \001(\0132\032." +
      "minerva.LogicalOpRelationH\000\0223\n\010function\030" +
      "\t \001(\0132\037.minerva.LogicalOpTableFunctionH\000" +
      "\022%\n\003top\030\n \001(\0132\026.minerva.LogicalOpTopNH\000\022*" +
      "\n\006tuples\030\013 \001(\0132\030.minerva.LogicalOpTuples" +
      "H\000\022(\n\005union\030\014 \001(\0132\027.minerva.LogicalOpUnio" +
      "nH\000\0226\n\021columns_to_values\030\r \001(\0132\031.minerva" +
      ".LogicalOpUnpivotH\000\022>\n\021values_to_columns\030" +
      "\016 \001(\0132!.minerva.LogicalOpValuestoColumnsH" +
      "\000\022$\n\003set\030\017 \001(\0132\025.minerva.LogicalOpSetH\000\022(" +
      "\n\005limit\030\020 \001(\0132\027.minerva.LogicalOpLimitH\000\022" +
      "6\n\014groupingSets\030\021 \001(\0132\036.minerva.LogicalO" +
      "pGroupingSetsH\000B\t\n\007content\"\275\003\n\014RelationK" +
      "ind\022+\n\005table\030\001 \001(\0132\032.minerva.RelationKind" +
      "TableH\000\0224\n\ncustom_sql\030\002 \001(\0132\036.minerva.Re" +
      "lationKindCustomSQLH\000\0228\n\014remote_query\030\003 \001" +
      "(\0132 .minerva.RelationKindRemoteQueryH\000\022;\n" +
      "\rparameterized\030\004 \001(\0132\".minerva.RelationK" +
      "indParameterizedH\000\022>\n\017streaming_table\030\005 \001" +
      "(\0132#.minerva.RelationKindStreamingTableH\000" +
      "\022@\n\020stored_procedure\030\006 \001(\0132$.minerva.Rela" +
      "tionKindStoredProcedureH\000\022F\n\020common_table" +
      "_exp\030\007 \001(\0132*.minerva.RelationKindCommonTa" +
      "bleExpressionH\000B\t\n\007content\"z\n\nWithClause" +
      "\022&\n\003cte\030\001 \001(\0132\027.minerva.CommonTableExpH\000\022" +
      "9\n\rrecursive_cte\030\002 \001(\0132 .minerva.Common" +
      "TableExpRecursiveH\000B\t\n\007content\"+\n\005Tuple\022\"" +
      "\n\006values\030\001 \003(\0132\022.minerva.DataValue\"\'\n\006Tu" +
      "ples\022\035\n\005tuple\030\001 \003(\0132\016.minerva.Tuple\"\203\005\n\t" +
      "DataValue\022\024\n\nvalue_bool\030\001 \001(\010H\000\022\030\n\016value" +
      "_datetime\030\003 \001(\004H\000\022\024\n\nvalue_date\030\004 \001(\004H\000\022" +
      "\027\n\rvalue_integer\030\005 \001(\003H\000\022-\n\nvalue_real\030\006" +
      " \001(\0132\027.minerva.DataValue.RealH\000\0221\n\014value" +
      "_string\030\007 \001(\0132\031.minerva.DataValue.StringH" +
      "\000\022\027\n\rvalue_spatial\030\010 \001(\005H\000\022%\n\013value_tuple" +
      "\030\n \001(\0132\016.minerva.TupleH\000\022\030\n\016value_real_ra" +
      "w\030\013 \001(\001H\000\022\032\n\020value_string_raw\030\014 \001(\005H\000\022\026\n" +
      "\014null_untyped\030\024 \001(\010H\000\022\023\n\tnull_bool\030\025 \001(\010" +
      "H\000\022\027\n\rnull_datetime\030\027 \001(\010H\000\022\023\n\tnull_date\030" +
      "\030 \001(\010H\000\022\026\n\014null_integer\030\031 \001(\010H\000\022\023\n\tnull_" +
      "real\030\032 \001(\010H\000\022\025\n\013null_string\030\033 \001(\010H\000\022\026\n\014n" +
      "ull_spatial\030\034 \001(\010H\000\0327\n\004Real\022\r\n\005value\030\001 \001" +
      "(\001\022\021\n\tprecision\030\002 \001(\005\022\r\n\005scale\030\003 \001(\005\032D\n\006" +
      "String\022\021\n\tvalue_str\030\001 \001(\005\022\026\n\016collation_" +
      "name\030\002 \001(\005\022\017\n\007charset\030\003 \001(\005B\t\n\007content\"9" +
      "\n\005Field\022\022\n\nfield_name\030\001 \001(\005\022\r\n\005part2\030\002 \001" +
      "(\005\022\r\n\005part3\030\003 \001(\005\"\271\001\n\tNamedExps\022B\n\021bindi" +
      "ng_field_exp\030\001 \003(\0132\'.minerva.NamedExps.Bi" +
      "ndingFieldExpEntry\0220\n\023binding_field_exp_f" +
      "\030\002 \003(\0132\023.minerva.FieldValue\0326\n\024BindingFie" +
      "ldExpEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001" +
      "\"\317\002\n\024FunctionalDependency\022Q\n\023schema_fiel" +
      "d_domain\030\001 \003(\01324.minerva.FunctionalDepend" +
      "ency.SchemaFieldDomainEntry\0222\n\025schema_fie" +
      "ld_domain_f\030\004 \003(\0132\023.minerva.FieldValue\022\023\n" +
      "\013x_field_set\030\002 \003(\005\022%\n\rx_field_set_f\030\005 \003(" +
      "\0132\016.minerva.Field\022\023\n\013y_field_set\030\003 \003(\005\022%\n" +
      "\ry_field_set_f\030\006 \003(\0132\016.minerva.Field\0328\n\026S" +
      "chemaFieldDomainEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005val" +
      "ue\030\002 \001(\005:\0028\001\"\322\003\n\023InclusionDependency\022\027\n\017c" +
      "onnection_name\030\001 \001(\005\022\022\n\ntable_name\030\002 \001(\005" +
      "\022$\n\014table_name_f\030\005 \001(\0132\016.minerva.Field\022P\n" +
      "\023schema_field_domain\030\003 \003(\01323.minerva.Incl" +
      "usionDependency.SchemaFieldDomainEntry\0222\n" +
      "\025schema_field_domain_f\030\006 \003(\0132\023.minerva.Fi" +
      "eldValue\022E\n\rfield_aliases\030\004 \003(\0132..minerv" +
      "a.InclusionDependency.FieldAliasesEntry\022," +
      "\n\017field_aliases_f\030\007 \003(\0132\023.minerva.FieldF" +
      "ield\0328\n\026SchemaFieldDomainEntry\022\013\n\003key\030\001 \001" +
      "(\005\022\r\n\005value\030\002 \001(\005:\0028\001\0323\n\021FieldAliasesEnt" +
      "ry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"\334\014\n\016M" +
      "etadataRecord\022@\n\013field_class\030\001 \001(\0162+.mine" +
      "rva.MetadataRecord.MetadataRecordClass\022\023\n" +
      "\013remote_name\030\002 \001(\005\022\024\n\014remote_alias\030\003 \001(\005" +
      "\022\023\n\013remote_type\030\004 \001(\003\022,\n\022remote_aggregat" +
      "ion\030! \001(\0162\020.minerva.AggType\022\022\n\nlocal_name" +
      "\030\006 \001(\005\022!\n\031localized_default_caption\030\007 \001(" +
      "\005\022*\n\017local_data_type\030\010 \001(\0162\021.minerva.Data" +
      "Type\022\031\n\021approximate_count\030\t \001(\003\022\036\n\026server" +
      "_display_ordinal\030\013 \001(\r\022\016\n\006hidden\030\014 \001(\010\022\023" +
      "\n\013auto_hidden\030\r \001(\010\022\017\n\007layered\030\016 \001(\010\022\026\n\016" +
      "server_caption\030\017 \001(\005\022\023\n\013family_name\030\020 \001(\005" +
      "\022\034\n\024field_contains_nulls\030\022 \001(\010\022)\n!text_fi" +
      "eld_space_padded_semantics\030\023 \001(\010\022 \n\030needs" +
      "_cast_to_local_type\030\024 \001(\010\022\031\n\021numeric_pre" +
      "cision\030\025 \001(\005\022\025\n\rnumeric_scale\030\026 \001(\005\022\036\n\026s" +
      "tring_character_width\030\027 \001(\004\022\026\n\016collation" +
      "_name\030\030 \001(\005\022\035\n\025hierarchy_parent_name\030\031 \001(" +
      "\005\022#\n\033is_hierarchy_default_member\030\032 \001(\010\022\036\n" +
      "\026hierarchy_level_number\030\033 \001(\r\022\036\n\026hierarch" +
      "y_layer_number\030\034 \001(\r\022\031\n\021semantic_role_str" +
      "\030\035 \001(\005\022Y\n\032str_nonstandard_attributes\030\036 \003" +
      "(\01325.minerva.MetadataRecord.StrNonstandar" +
      "dAttributesEntry\022\033\n\023alias_types_defined\030\037" +
      " \001(\005\032S\n\035StrNonstandardAttributesEntry\022\013\n\003" +
      "key\030\001 \001(\005\022!\n\005value\030\002 \001(\0132\022.minerva.DataV" +
      "alue:\0028\001\"\327\004\n\023MetadataRecordClass\022%\n!META" +
      "DATA_RECORD_CLASS_UNSPECIFIED\020\000\022 \n\034METAD" +
      "ATA_RECORD_CLASS_COLUMN\020\001\022!\n\035METADATA_RE" +
      "CORD_CLASS_MEASURE\020\002\022\037\n\033METADATA_RECORD_C" +
      "LASS_LEVEL\020\003\022#\n\037METADATA_RECORD_CLASS_DIM" +
      "ENSION\020\004\022#\n\037METADATA_RECORD_CLASS_HIERARC" +
      "HY\020\005\022$\n METADATA_RECORD_CLASS_REMOTE_SET" +
      "\020\006\022%\n!METADATA_RECORD_CLASS_GRANULARITY\020" +
      "\007\022(\n$METADATA_RECORD_CLASS_PAIR_HIERARCHY" +
      "\020\010\022$\n METADATA_RECORD_CLASS_CAPABILITY\020\t" +
      "\022%\n!METADATA_RECORD_CLASS_FOREIGN_KEY\020\n\022&" +
      "\n\"METADATA_RECORD_CLASS_SAMPLED_DATA\020\013\022+" +
      "\n\'METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT" +
      "\020\014\022%\n!METADATA_RECORD_CLASS_PRIMARY_KEY\020\r" +
      "\022)\n%METADATA_RECORD_CLASS_TABLE_STATISTIC" +
      "\020\016\"i\n\nNamedValue\022!\n\005value\030\001 \001(\0132\022.minerv" +
      "a.DataValue\022\022\n\nfield_name\030\002 \001(\005\022$\n\014field" +
      "_name_f\030\003 \001(\0132\016.minerva.Field\"7\n\007OrderBy\022" +
      "\026\n\016identifier_exp\030\001 \001(\005\022\024\n\014is_ascending\030" +
      "\002 \001(\010\"{\n\016OutputSchemata\022\022\n\nfield_name\030\001 " +
      "\001(\005\022$\n\014field_name_f\030\004 \001(\0132\016.minerva.Fiel" +
      "d\022\016\n\006domain\030\002 \001(\005\022\037\n\004type\030\003 \001(\0162\021.minerv" +
      "a.DataType\"\315\001\n\017QueryTypeSchema\022L\n\023schema" +
      "_field_domain\030\001 \003(\0132/.minerva.QueryTypeSc" +
      "hema.SchemaFieldDomainEntry\0222\n\025schema_fie" +
      "ld_domain_f\030\002 \003(\0132\023.minerva.FieldValue\0328\n" +
      "\026SchemaFieldDomainEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005v" +
      "alue\030\002 \001(\005:\0028\001\"\357\002\n\022LogicalExpAnalytic\022\027\n" +
      "\017aggregation_exp\030\001 \001(\005\022\031\n\021partition_by_e" +
      "xps\030\002 \003(\005\022#\n\torder_bys\030\003 \003(\0132\020.minerva.O" +
      "rderBy\022\023\n\013frame_start\030\004 \001(\003\022\021\n\tframe_end" +
      "\030\005 \001(\003\022A\n\nframe_type\030\006 \001(\0162-.minerva.Logi" +
      "calExpAnalytic.AnalyticFrameType\"\224\001\n\021Ana" +
      "lyticFrameType\022$\n ANALYTIC_FRAME_TYPE_UN" +
      "SPECIFICED\020\000\022\034\n\030ANALYTIC_FRAME_TYPE_ROWS" +
      "\020\001\022\035\n\031ANALYTIC_FRAME_TYPE_RANGE\020\002\022\034\n\030ANAL" +
      "YTIC_FRAME_TYPE_NONE\020\003\"\'\n\016LogicalExpCase" +
      "\022\025\n\rargument_exps\030\001 \003(\005\"\222\001\n\022LogicalExpFu" +
      "nction\022\027\n\rfunction_name\030\001 \001(\005H\000\022*\n\013funct" +
      "ion_id\030\004 \001(\0162\023.minerva.FunctionIdH\000\022\024\n\014is" +
      "_aggregate\030\002 \001(\010\022\025\n\rargument_exps\030\003 \003(\005B\n" +
      "\n\010function\"z\n\022LogicalExpSubquery\022\027\n\rfunc" +
      "tion_name\030\001 \001(\005H\000\022*\n\013function_id\030\003 \001(\0162\023" +
      ".minerva.FunctionIdH\000\022\023\n\013subquery_op\030\002 \001" +
      "(\005B\n\n\010function\"\\\n\024LogicalExpIdentifier\022\030" +
      "\n\020identifier_field\030\001 \001(\005\022*\n\022identifier_f" +
      "ield_f\030\002 \001(\0132\016.minerva.Field\"J\n\021LogicalE" +
      "xpLiteral\022!\n\005value\030\001 \001(\0132\022.minerva.DataV" +
      "alue\022\022\n\ndo_not_log\030\002 \001(\010\"\233\001\n\020LogicalExpL" +
      "ookup\022\020\n\010table_op\030\001 \001(\005\022\025\n\rindicies_exps" +
      "\030\002 \003(\005\022\023\n\013schema_exps\030\003 \003(\005\022\030\n\020output_va" +
      "lue_exp\030\004 \001(\005\022\031\n\021default_value_exp\030\005 \001(\005" +
      "\022\024\n\ftotal_domain\030\006 \001(\010\"\262\003\n\022LogicalOpAggre" +
      "gate\022\020\n\010input_op\030\001 \001(\005\022S\n\026group_bys_fiel" +
      "d_to_exp\030\002 \003(\01323.minerva.LogicalOpAggrega" +
      "te.GroupBysFieldToExpEntry\0225\n\030group_bys_f" +
      "ield_to_exp_f\030\004 \003(\0132\023.minerva.FieldValue\022" +
      "R\n\025measures_field_to_exp\030\003 \003(\01323.minerva." +
      "LogicalOpAggregate.MeasuresFieldToExpEntr" +
      "y\0224\n\027measures_field_to_exp_f\030\005 \003(\0132\023.min" +
      "erva.FieldValue\0329\n\027GroupBysFieldToExpEntr" +
      "y\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\0329\n\027Measu" +
      "resFieldToExpEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030" +
      "\002 \001(\005:\0028\001\"\344\003\n\025LogicalOpGroupingSets\022\020\n\010i" +
      "nput_op\030\001 \001(\005\022V\n\026group_bys_field_to_exp\030" +
      "\002 \003(\01326.minerva.LogicalOpGroupingSets.Gro" +
      "upBysFieldToExpEntry\0225\n\030group_bys_field_t" +
      "o_exp_f\030\006 \003(\0132\023.minerva.FieldValue\022U\n\025mea" +
      "sures_field_to_exp\030\003 \003(\01326.minerva.Logic" +
      "alOpGroupingSets.MeasuresFieldToExpEntry\022" +
      "4\n\027measures_field_to_exp_f\030\007 \003(\0132\023.minerv" +
      "a.FieldValue\022\020\n\010distinct\030\004 \001(\010\022\025\n\rgroupin" +
      "g_sets\030\005 \003(\005\0329\n\027GroupBysFieldToExpEntry\022\013" +
      "\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\0329\n\027Measure" +
      "sFieldToExpEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001" +
      "(\005:\0028\001\"\365\001\n\021LogicalOpAnalytic\022\020\n\010input_op\030" +
      "\001 \001(\005\022W\n\030analyticals_field_to_exp\030\002 \003(\01325" +
      ".minerva.LogicalOpAnalytic.AnalyticalsFie" +
      "ldToExpEntry\0227\n\032analyticals_field_to_exp" +
      "_f\030\003 \003(\0132\023.minerva.FieldValue\032<\n\032Analyti" +
      "calsFieldToExpEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005value\030" +
      "\002 \001(\005:\0028\001\"i\n\017LogicalOpDomain\022\020\n\010input_op" +
      "\030\001 \001(\005\022\027\n\017separate_domain\030\002 \001(\010\022+\n#query" +
      "_dimension_quantitative_domain\030\003 \001(\010\"\260\006\n" +
      "\rLogicalOpJoin\022\025\n\rleft_input_op\030\001 \001(\005\022\026\n" +
      "\016right_input_op\030\002 \001(\005\022\025\n\rcondition_exp\030\003" +
      " \001(\005\022K\n\024imports_field_to_exp\030\004 \003(\0132-.min" +
      "erva.LogicalOpJoin.ImportsFieldToExpEntry" +
      "\0223\n\026imports_field_to_exp_f\030\014 \003(\0132\023.minerv" +
      "a.FieldValue\0229\n\nconstraint\030\005 \001(\0162%.minerv" +
      "a.LogicalOpJoin.JoinConstraint\0222\n\tjoin_ty" +
      "pe\030\006 \001(\0162\037.minerva.LogicalOpJoin.JoinType" +
      "\022\037\n\027use_equal_to_comparison\030\007 \001(\010\022\021\n\tis_l" +
      "ookup\030\010 \001(\010\022$\n\034assume_referential_integr" +
      "ity\030\t \001(\010\022\033\n\023arbitrary_condition\030\n \001(\010\022\017\n" +
      "\007lateral\030\013 \001(\010\0328\n\026ImportsFieldToExpEntry\022" +
      "\013\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"\177\n\016JoinCo" +
      "nstraint\022\037\n\033JOIN_CONSTRAINT_UNSPECIFIED\020" +
      "\000\022\030\n\024JOIN_CONSTRAINT_FKPK\020\001\022\030\n\024JOIN_CONS" +
      "TRAINT_PKFK\020\002\022\030\n\024JOIN_CONSTRAINT_NONE\020\003\"" +
      "\244\001\n\010JoinType\022\031\n\025JOIN_TYPE_UNSPECIFIED\020\000\022" +
      "\030\n\024JOIN_TYPE_INNER_JOIN\020\001\022\027\n\023JOIN_TYPE_L" +
      "EFT_JOIN\020\002\022\030\n\024JOIN_TYPE_RIGHT_JOIN\020\003\022\027\n\023" +
      "JOIN_TYPE_FULL_JOIN\020\004\022\027\n\023JOIN_TYPE_SEMI_" +
      "JOIN\020\005\"G\n\016LogicalOpOrder\022\020\n\010input_op\030\001 \001" +
      "(\005\022#\n\torder_bys\030\002 \003(\0132\020.minerva.OrderBy\"" +
      "\347\001\n\020LogicalOpProject\022\020\n\010input_op\030\001 \001(\005\022P" +
      "\n\025bindings_field_to_exp\030\002 \003(\01321.minerva." +
      "LogicalOpProject.BindingsFieldToExpEntry\022" +
      "4\n\027bindings_field_to_exp_f\030\003 \003(\0132\023.minerv" +
      "a.FieldValue\0329\n\027BindingsFieldToExpEntry\022\013" +
      "\n\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"\341\004\n\021Logical" +
      "OpRelation\022\027\n\017connection_name\030\001 \001(\005\022\022\n\nta" +
      "ble_name\030\002 \001(\005\022$\n\014table_name_f\030\010 \001(\0132\016.m" +
      "inerva.Field\022\025\n\rrelation_kind\030\003 \001(\005\022C\n\rf" +
      "ield_aliases\030\004 \003(\0132,.minerva.LogicalOpRe" +
      "lation.FieldAliasesEntry\022,\n\017field_aliases" +
      "_f\030\t \003(\0132\023.minerva.FieldField\022N\n\023schema_f" +
      "ield_domain\030\005 \003(\01321.minerva.LogicalOpRela" +
      "tion.SchemaFieldDomainEntry\0222\n\025schema_fie" +
      "ld_domain_f\030\n \003(\0132\023.minerva.FieldValue\022>\n" +
      "\027functional_dependencies\030\006 \003(\0132\035.minerva." +
      "FunctionalDependency\022<\n\026inclusion_depende" +
      "ncies\030\007 \003(\0132\034.minerva.InclusionDependency" +
      "\0323\n\021FieldAliasesEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005val" +
      "ue\030\002 \001(\005:\0028\001\0328\n\026SchemaFieldDomainEntry\022\013\n" +
      "\003key\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\":\n\017LogicalO" +
      "pSelect\022\020\n\010input_op\030\001 \001(\005\022\025\n\rpredicate_ex" +
      "p\030\002 \001(\005\"\210\002\n\026LogicalOpTableFunction\022\021\n\tinp" +
      "ut_ops\030\001 \003(\005\022\026\n\016parameter_exps\030\002 \003(\005\022\027\n\rf" +
      "unction_name\030\003 \001(\005H\000\022*\n\013function_id\030\007 \001(" +
      "\0162\023.minerva.FunctionIdH\000\022.\n\routput_schema" +
      "\030\004 \003(\0132\027.minerva.OutputSchemata\022/\n\rinput" +
      "_schemas\030\005 \003(\0132\030.minerva.QueryTypeSchema" +
      "\022\021\n\tcacheable\030\006 \001(\010B\n\n\010funct" +
      "ion\"\307\002\n\rLogicalOpTopN\022\020\n\010input_op\030\001 \001(\005\022#" +
      "\n\torder_bys\030\002 \003(\0132\020.minerva.OrderBy\022\021\n\ttop" +
      "_count\030\003 \001(\002\0223\n\ttop_units\030\004 \001(\0162 .minerva" +
      ".LogicalOpTopN.SortUnits\"\266\001\n\tSortUnits\022\032" +
      "\n\026SORT_UNITS_UNSPECIFIED\020\000\022\026\n\022SORT_UNITS" +
      "_PERCENT\020\001\022\026\n\022SORT_UNITS_RECORDS\020\002\022\035\n\031SO" +
      "RT_UNITS_SAMPLE_PERCENT\020\003\022\035\n\031SORT_UNITS_" +
      "SAMPLE_RECORDS\020\004\022\037\n\033SORT_UNITS_SUBQUERY_" +
      "RECORDS\020\005\"\237\001\n\016LogicalOpLimit\022\020\n\010input_op" +
      "\030\001 \001(\005\022#\n\torder_bys\030\002 \003(\0132\020.minerva.Orde" +
      "rBy\022\021\n\ttop_count\030\003 \001(\002\0223\n\ttop_units\030\004 \001(" +
      "\0162 .minerva.LogicalOpTopN.SortUnits\022\016\n\006o" +
      "ffset\030\005 \001(\r\"\206\002\n\017LogicalOpTuples\022(\n\007colum" +
      "ns\030\001 \003(\0132\027.minerva.MetadataRecord\0220\n\rtup" +
      "les_format\030\005 \001(\0162\025.minerva.TuplesFormatB\002" +
      "\030\001\022\026\n\014buffer_bytes\030\002 \001(\005H\000\022!\n\006tuples\030\006 \001(" +
      "\0132\017.minerva.TuplesH\000\022\024\n\ntuples_xml\030\007 \001(\005" +
      "H\000\022\025\n\013arrow_bytes\030\010 \001(\005H\000\022\025\n\rtop0_query_" +
      "op\030\003 \001(\005\022\r\n\005alias\030\004 \001(\005B\t\n\007content\"[\n\016Lo" +
      "gicalOpUnion\022\021\n\tinput_ops\030\001 \003(\005\022\021\n\tfield" +
      "_set\030\002 \003(\005\022#\n\013field_set_f\030\003 \003(\0132\016.minerv" +
      "a.Field\"\200\001\n\014LogicalOpSet\022\021\n\tinput_ops\030\001 " +
      "\003(\005\022\021\n\tfield_set\030\002 \003(\005\022#\n\013field_set_f\030\004 " +
      "\003(\0132\016.minerva.Field\022%\n\010set_type\030\003 \001(\0162\023.m" +
      "inerva.SqlSetType\"M\n\020LogicalOpUnpivot\022\020\n" +
      "\010input_op\030\001 \001(\005\022\'\n\013expressions\030\002 \003(\0132\022.m" +
      "inerva.NamedExps\"\247\003\n\030LogicalOpValuestoCo" +
      "lumns\022\020\n\010input_op\030\001 \001(\005\022!\n\027aggregate_fun" +
      "ction_name\030\002 \001(\005H\000\0224\n\025aggregate_function_" +
      "id\030\007 \001(\0162\023.minerva.FunctionIdH\000\022\037\n\027aggreg" +
      "ated_column_field\030\003 \001(\005\0221\n\031aggregated_co" +
      "lumn_field_f\030\010 \001(\0132\016.minerva.Field\022\032\n\022piv" +
      "ot_column_field\030\004 \001(\005\022,\n\024pivot_column_fi" +
      "eld_f\030\t \001(\0132\016.minerva.Field\022(\n\013new_column" +
      "s\030\005 \003(\0132\023.minerva.NamedValue\022\034\n\024group_by" +
      "_field_names\030\006 \003(\005\022.\n\026group_by_field_name" +
      "s_f\030\n \003(\0132\016.minerva.FieldB\n\n\010function\"\261\001\n" +
      "\021RelationKindTable\022\025\n\rrelation_name\030\001 \001(\005" +
      "\022L\n\022attributes_str_str\030\002 \003(\01320.minerva.Re" +
      "lationKindTable.AttributesStrStrEntry\0327\n\025" +
      "AttributesStrStrEntry\022\013\n\003key\030\001 \001(\005\022\r\n\005val" +
      "ue\030\002 \001(\005:\0028\001\"=\n\025RelationKindCustomSQL\022\014\n" +
      "\004name\030\001 \001(\005\022\026\n\016custom_sql_str\030\002 \001(\005\"v\n\027R" +
      "elationKindRemoteQuery\022(\n\007columns\030\001 \003(\0132\027" +
      ".minerva.MetadataRecord\022\021\n\tquery_str\030\002 \001(" +
      "\005\022\036\n\026remote_instance_id_str\030\003 \001(\005\"\346\001\n\031Re" +
      "lationKindParameterized\022\035\n\025connection_pro" +
      "mpt_str\030\001 \001(\005\022X\n\024parameters_field_str\030\002 \003" +
      "(\0132:.minerva.RelationKindParameterized.Pa" +
      "rametersFieldStrEntry\022\025\n\rdelegate_kind\030\003 " +
      "\001(\005\0329\n\027ParametersFieldStrEntry\022\013\n\003key\030\001 \001" +
      "(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"\317\001\n\032RelationKindStr" +
      "eamingTable\022\014\n\004name\030\001 \001(\005\022U\n\022attributes_s" +
      "tr_str\030\002 \003(\01329.minerva.RelationKindStream" +
      "ingTable.AttributesStrStrEntry\022\023\n\013cardina" +
      "lity\030\003 \001(\005\0327\n\025AttributesStrStrEntry\022\013\n\003k" +
      "ey\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"\361\001\n\033RelationK" +
      "indStoredProcedure\022\014\n\004name\030\001 \001(\005\022V\n\022attri" +
      "butes_str_str\030\002 \003(\0132:.minerva.RelationKin" +
      "dStoredProcedure.AttributesStrStrEntry\0223\n" +
      "\targuments\030\003 \003(\0132 .minerva.StoredProcedur" +
      "eArgument\0327\n\025AttributesStrStrEntry\022\013\n\003key" +
      "\030\001 \001(\005\022\r\n\005value\030\002 \001(\005:\0028\001\"_\n\027StoredProce" +
      "dureArgument\022\020\n\010name_str\030\001 \001(\005\022\017\n\007ordinal" +
      "\030\002 \001(\005\022!\n\005value\030\003 \001(\0132\022.minerva.DataValue" +
      "\"1\n!RelationKindCommonTableExpression\022\014\n\004" +
      "name\030\001 \001(\005\"8\n\016CommonTableExp\022\014\n\004name\030\001 \001(" +
      "\005\022\030\n\020logical_query_op\030\002 \001(\005\"\217\001\n\027CommonTa" +
      "bleExpRecursive\022\014\n\004name\030\001 \001(\005\022\'\n\nunion_ty" +
      "pe\030\002 \001(\0162\023.minerva.SqlSetType\022\035\n\025init_log" +
      "ical_query_op\030\003 \001(\005\022\036\n\026recur_logical_quer" +
      "y_op\030\004 \001(\005*\276\010\n\017ConnectionClass\022\036\n\032CONNEC" +
      "TION_CLASS_UNHANDLED\020\000\022\033\n\027CONNECTION_CLA" +
      "SS_ATHENA\020\001\022\033\n\027CONNECTION_CLASS_AURORA\020\002\022" +
      " \n\034CONNECTION_CLASS_AZURE_SQLDB\020\003\022\035\n\031CON" +
      "NECTION_CLASS_BIGQUERY\020\004\022\036\n\032CONNECTION_C" +
      "LASS_BOX_EXCEL\020\005\022\037\n\033CONNECTION_CLASS_DATA" +
      "BRICKS\020\006\022\030\n\024CONNECTION_CLASS_DB2\020\007\022\"\n\036CO" +
      "NNECTION_CLASS_DROPBOX_EXCEL\020\010\022%\n!CONNEC" +
      "TION_CLASS_DROPBOX_TEXTSCAN\020\t\022!\n\035CONNECT" +
      "ION_CLASS_EXCEL_DIRECT\020\n\022!\n\035CONNECTION_C" +
      "LASS_GOOGLE_EXCEL\020\013\022#\n\037CONNECTION_CLASS_G" +
      "OOGLEBIGQUERY\020\014\022)\n%CONNECTION_CLASS_GOOGL" +
      "EDRIVE_TEXTSCAN\020\r\022!\n\035CONNECTION_CLASS_GOO" +
      "GLESHEETS\020\016\022\037\n\033CONNECTION_CLASS_HADOOPHI" +
      "VE\020\017\022\032\n\026CONNECTION_CLASS_HYPER\020\020\022\034\n\030CONN" +
      "ECTION_CLASS_MARIADB\020\021\022\032\n\026CONNECTION_CLA" +
      "SS_MYSQL\020\022\022#\n\037CONNECTION_CLASS_ONEDRIVE_" +
      "EXCEL\020\023\022&\n\"CONNECTION_CLASS_ONEDRIVE_TEX" +
      "TSCAN\020\024\022\033\n\027CONNECTION_CLASS_ORACLE\020\025\022\035\n\031" +
      "CONNECTION_CLASS_POSTGRES\020\026\022\033\n\027CONNECTION" +
      "_CLASS_PRESTO\020\027\022\035\n\031CONNECTION_CLASS_REDSH" +
      "IFT\020\030\022\037\n\033CONNECTION_CLASS_SALESFORCE\020\031\022\034" +
      "\n\030CONNECTION_CLASS_SAPHANA\020\032\022\036\n\032CONNECTI" +
      "ON_CLASS_SNOWFLAKE\020\033\022\032\n\026CONNECTION_CLASS" +
      "_SPARK\020\034\022\035\n\031CONNECTION_CLASS_SQLPROXY\020\035\022" +
      "\036\n\032CONNECTION_CLASS_SQLSERVER\020\036\022\035\n\031CONNE" +
      "CTION_CLASS_TEXTSCAN\020\037\022\034\n\030CONNECTION_CLAS" +
      "S_VERTICA\020 *k\n\014TuplesFormat\022\035\n\031TUPLES_FOR" +
      "MAT_UNSPECIFIED\020\000\022\035\n\031TUPLES_FORMAT_FLAT_B" +
      "UFFER\020\001\022\035\n\031TUPLES_FORMAT_DATA_VALUES\020\002*\354\001" +
      "\n\010DataType\022\031\n\025DATA_TYPE_UNSPECIFIED\020\000\022\025\n" +
      "\021DATA_TYPE_INTEGER\020\001\022\022\n\016DATA_TYPE_REAL\020\002\022" +
      "\024\n\020DATA_TYPE_STRING\020\003\022\026\n\022DATA_TYPE_DATETI" +
      "ME\020\004\022\025\n\021DATA_TYPE_BOOLEAN\020\005\022\022\n\016DATA_TYPE_" +
      "DATE\020\006\022\023\n\017DATA_TYPE_TUPLE\020\007\022\025\n\021DATA_TYPE_" +
      "SPATIAL\020\010\022\025\n\021DATA_TYPE_UNKNOWN\020\t*\203\004\n\023Quer" +
      "yColumnExprType\022\037\n\033EXPRESSION_TYPE_UNSPEC" +
      "IFIED\020\000\022\030\n\024EXPRESSION_TYPE_NONE\020\001\022\030\n\024EXPR" +
      "ESSION_TYPE_BOOL\020\002\022\030\n\024EXPRESSION_TYPE_REA" +
      "L\020\003\022\027\n\023EXPRESSION_TYPE_INT\020\004\022\027\n\023EXPRESSIO" +
      "N_TYPE_STR\020\005\022\034\n\030EXPRESSION_TYPE_DATETIME\020" +
      "\006\022\030\n\024EXPRESSION_TYPE_DATE\020\007\022\034\n\030EXPRESSION" +
      "_TYPE_LOCALSTR\020\010\022\030\n\024EXPRESSION_TYPE_NULL\020" +
      "\t\022\031\n\025EXPRESSION_TYPE_ERROR\020\n\022\027\n\023EXPRESSIO" +
      "N_TYPE_ANY\020\013\022\027\n\023EXPRESSION_TYPE_BIN\020\014\022\031\n\025" +
      "EXPRESSION_TYPE_TUPLE\020\r\022\035\n\031EXPRESSION_TYP" +
      "E_LOCALREAL\020\016\022\034\n\030EXPRESSION_TYPE_LOCALINT" +
      "\020\017\022\033\n\027EXPRESSION_TYPE_SPATIAL\020\020\022\031\n\025EXPRES" +
      "SION_TYPE_TABLE\020\021*\315\001\n\nSqlSetType\022\032\n\026SQL_S" +
      "ET_TYPE_UNION_ALL\020\000\022\037\n\033SQL_SET_TYPE_UNION" +
      "_DISTINCT\020\001\022\036\n\032SQL_SET_TYPE_INTERSECT_AL" +
      "L\020\002\022#\n\037SQL_SET_TYPE_INTERSECT_DISTINCT\020\003" +
      "\022\033\n\027SQL_SET_TYPE_EXCEPT_ALL\020\004\022 \n\034SQL_SET_" +
      "TYPE_EXCEPT_DISTINCT\020\005BC\n\036com.tableau.mine" +
      "rva.lqprotobufB\007MinervaP\001Z\tminervap" +
      "b\210\001\001\252\002\007Minervab\006proto3"
    };
    // Parses the data and links it against the descriptors of the two dependency files passed in
    // the array. Calling their getDescriptor methods here also initializes those classes, if that
    // has not happened yet. If parsing or linking throws, Minerva's class initialization fails
    // with ExceptionInInitializerError, and every later use of the class gets
    // NoClassDefFoundError.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          AggtypeProto.getDescriptor(),
          FunctionIdProto.getDescriptor(),
        });
    // Top-level message types are fetched by their position in the parsed file: position 0 here
    // for Query, 1 for FieldField, and so on up to 55. The positions follow the order the types
    // appear in the data. If a type were inserted or reordered there, every later index would pair
    // a descriptor with the wrong name table, and the error would only show up when those tables
    // are used.
    internal_static_minerva_Query_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The name array lists Query's fields in order as camel-case names; FieldAccessorTable matches
    // the nth name with the descriptor's nth field. Query lists 14 names, from LogicalQueryOp to
    // QueryTableSpace. Accessor method names are built from these, for example getLogicalQueryOp
    // for a singular field or a List-suffixed getter for a repeated one.
    internal_static_minerva_Query_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Query_descriptor,
        new java.lang.String[] { "LogicalQueryOp", "SelectFieldNames", "SelectFieldNamesF", "SecuredSubtreeFieldOps", "SecuredSubtreeFieldOpsF", "TagsStrStr", "GeneratedStringCount", "Bytes", "Strings", "Relations", "Operations", "Expressions", "CommonTableExps", "QueryTableSpace", });
    // Nested types are looked up in their parent's descriptor, not in the file. This line
    // therefore depends on the Query descriptor assigned just above, and get(0) is the first
    // message type declared inside Query.
    internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_descriptor =
      internal_static_minerva_Query_descriptor.getNestedTypes().get(0);
    // Every entry-style table in this block uses exactly the two names Key and Value, in that
    // order. That matches the two fields an entry message carries.
    internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // get(1) is Query's second nested type. If another nested type were declared ahead of it, this
    // would point at that one without any error here.
    internal_static_minerva_Query_TagsStrStrEntry_descriptor =
      internal_static_minerva_Query_descriptor.getNestedTypes().get(1);
    internal_static_minerva_Query_TagsStrStrEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Query_TagsStrStrEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Position 1 in the file-level list. FieldField's table uses Key and Value like the nested
    // entries do, but it is a standalone message and is read from the file, not from a parent.
    internal_static_minerva_FieldField_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_minerva_FieldField_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_FieldField_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // FieldValue sits at file-level position 2, directly after FieldField.
    internal_static_minerva_FieldValue_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two names, Name and Reference. The library derives FieldValue's reflective accessors from
    // them, such as getName and getReference.
    internal_static_minerva_FieldValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_FieldValue_descriptor,
        new java.lang.String[] { "Name", "Reference", });
    // QueryTable is the fourth top-level type, at position 3.
    internal_static_minerva_QueryTable_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Many tables below pair a plain name with the same name plus an F suffix, here TableName and
    // TableNameF. Each of the two is an independent field with its own accessors, and
    // FieldAccessorTable treats them no differently from any other pair of fields.
    internal_static_minerva_QueryTable_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_QueryTable_descriptor,
        new java.lang.String[] { "ConnectionName", "TableName", "TableNameF", "ConnectionClass", "Columns", });
    // QueryColumn sits at position 4 in the file-level list.
    internal_static_minerva_QueryColumn_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // Seven names. ColumnName and ColumnNameF follow the same plain-plus-F pairing described for
    // QueryTable.
    internal_static_minerva_QueryColumn_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_QueryColumn_descriptor,
        new java.lang.String[] { "ColumnName", "ColumnNameF", "ExpressionType", "AggregationType", "CollationName", "ContainsNull", "NeedsCastToLocalType", });
    // MetadataRecords sits at position 5.
    internal_static_minerva_MetadataRecords_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // Only two names, Columns and Strings. MetadataRecords has no nested types, so no entry lookup
    // follows it.
    internal_static_minerva_MetadataRecords_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_MetadataRecords_descriptor,
        new java.lang.String[] { "Columns", "Strings", });
    // LogicalExp sits at position 6.
    internal_static_minerva_LogicalExp_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Content is the last entry and is not a field name. FieldAccessorTable expects all field
    // names first, then one name per oneof, and builds case accessors such as getContentCase from
    // the oneof name. With seven fields ahead of it, Content lands at position 7. If it were moved
    // earlier, every field name after it would shift onto the wrong field.
    internal_static_minerva_LogicalExp_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExp_descriptor,
        new java.lang.String[] { "Analytic", "Case", "Function", "Identifier", "Literal", "Lookup", "Subquery", "Content", });
    // LogicalOp sits at position 7, the eighth top-level type.
    internal_static_minerva_LogicalOp_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // Seventeen field names come before the trailing oneof name Content, so Content sits at
    // position 17. Any added field name has to go in declaration order before Content, never after
    // it.
    internal_static_minerva_LogicalOp_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOp_descriptor,
        new java.lang.String[] { "Aggregate", "Analytic", "Domain", "Join", "Order", "Project", "Select", "Relation", "Function", "Top", "Tuples", "Union", "ColumnsToValues", "ValuesToColumns", "Set", "Limit", "GroupingSets", "Content", });
    // RelationKind sits at position 8.
    internal_static_minerva_RelationKind_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // Seven field names, Table through CommonTableExp, then the oneof name Content. Content recurs
    // at the end of several tables below.
    internal_static_minerva_RelationKind_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKind_descriptor,
        new java.lang.String[] { "Table", "CustomSql", "RemoteQuery", "Parameterized", "StreamingTable", "StoredProcedure", "CommonTableExp", "Content", });
    // WithClause sits at position 9.
    internal_static_minerva_WithClause_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // Two field names, Cte and RecursiveCte, followed by the oneof name Content at position 2.
    internal_static_minerva_WithClause_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_WithClause_descriptor,
        new java.lang.String[] { "Cte", "RecursiveCte", "Content", });
    // Tuple sits at position 10. Its table, right after this line, lists a single name, Values.
    internal_static_minerva_Tuple_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_minerva_Tuple_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Tuple_descriptor,
        new java.lang.String[] { "Values", });
    // Tuples sits at position 11, directly after Tuple.
    internal_static_minerva_Tuples_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_minerva_Tuples_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Tuples_descriptor,
        new java.lang.String[] { "Tuple", });
    // DataValue sits at position 12. Its two nested types are read from this descriptor right
    // after its own table is built.
    internal_static_minerva_DataValue_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // The longest oneof-bearing table here: eighteen field names, ValueBool through NullSpatial,
    // then Content at position 18.
    internal_static_minerva_DataValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_DataValue_descriptor,
        new java.lang.String[] { "ValueBool", "ValueDatetime", "ValueDate", "ValueInteger", "ValueReal", "ValueString", "ValueSpatial", "ValueTuple", "ValueRealRaw", "ValueStringRaw", "NullUntyped", "NullBool", "NullDatetime", "NullDate", "NullInteger", "NullReal", "NullString", "NullSpatial", "Content", });
    // Real is DataValue's first nested type, so get(0) on DataValue's descriptor, not the file's
    // list.
    internal_static_minerva_DataValue_Real_descriptor =
      internal_static_minerva_DataValue_descriptor.getNestedTypes().get(0);
    // Three names for Real: Value, Precision and Scale.
    internal_static_minerva_DataValue_Real_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_DataValue_Real_descriptor,
        new java.lang.String[] { "Value", "Precision", "Scale", });
    // String is DataValue's second nested type, at get(1). Because it is nested inside DataValue,
    // it is a different type from the java.lang.String used for the name arrays.
    internal_static_minerva_DataValue_String_descriptor =
      internal_static_minerva_DataValue_descriptor.getNestedTypes().get(1);
    internal_static_minerva_DataValue_String_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_DataValue_String_descriptor,
        new java.lang.String[] { "ValueStr", "CollationName", "Charset", });
    // Field sits at position 13.
    internal_static_minerva_Field_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Three names: FieldName, Part2 and Part3. The accessors are derived from them, for example
    // getPart2.
    internal_static_minerva_Field_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_Field_descriptor,
        new java.lang.String[] { "FieldName", "Part2", "Part3", });
    // NamedExps sits at position 14.
    internal_static_minerva_NamedExps_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // A plain name and its F-suffixed twin: BindingFieldExp and BindingFieldExpF.
    internal_static_minerva_NamedExps_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_NamedExps_descriptor,
        new java.lang.String[] { "BindingFieldExp", "BindingFieldExpF", });
    // BindingFieldExpEntry is the first and only nested type read from NamedExps, so the NamedExps
    // descriptor has to be assigned first.
    internal_static_minerva_NamedExps_BindingFieldExpEntry_descriptor =
      internal_static_minerva_NamedExps_descriptor.getNestedTypes().get(0);
    internal_static_minerva_NamedExps_BindingFieldExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_NamedExps_BindingFieldExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // FunctionalDependency sits at position 15.
    internal_static_minerva_FunctionalDependency_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // Six names in three plain-plus-F pairs: SchemaFieldDomain, XFieldSet and YFieldSet, each
    // followed by its F twin.
    internal_static_minerva_FunctionalDependency_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_FunctionalDependency_descriptor,
        new java.lang.String[] { "SchemaFieldDomain", "SchemaFieldDomainF", "XFieldSet", "XFieldSetF", "YFieldSet", "YFieldSetF", });
    // FunctionalDependency's first nested type. It has the same name as nested types in
    // InclusionDependency, QueryTypeSchema and LogicalOpRelation, but it is a separate descriptor.
    internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_descriptor =
      internal_static_minerva_FunctionalDependency_descriptor.getNestedTypes().get(0);
    internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // InclusionDependency sits at position 16.
    internal_static_minerva_InclusionDependency_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // Seven names: ConnectionName, then three plain-plus-F pairs for TableName, SchemaFieldDomain
    // and FieldAliases.
    internal_static_minerva_InclusionDependency_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_InclusionDependency_descriptor,
        new java.lang.String[] { "ConnectionName", "TableName", "TableNameF", "SchemaFieldDomain", "SchemaFieldDomainF", "FieldAliases", "FieldAliasesF", });
    // Position 0 among InclusionDependency's nested types.
    internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_descriptor =
      internal_static_minerva_InclusionDependency_descriptor.getNestedTypes().get(0);
    internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // Position 1 among InclusionDependency's nested types. This order matters when comparing with
    // LogicalOpRelation, which nests the same two names the other way round.
    internal_static_minerva_InclusionDependency_FieldAliasesEntry_descriptor =
      internal_static_minerva_InclusionDependency_descriptor.getNestedTypes().get(1);
    internal_static_minerva_InclusionDependency_FieldAliasesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_InclusionDependency_FieldAliasesEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // MetadataRecord sits at position 17.
    internal_static_minerva_MetadataRecord_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // Twenty-nine names, the most of any table here, from FieldClass to AliasTypesDefined. Their
    // order has to match the descriptor's field order exactly, so a name inserted in the middle
    // moves every name after it onto the wrong field.
    internal_static_minerva_MetadataRecord_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_MetadataRecord_descriptor,
        new java.lang.String[] { "FieldClass", "RemoteName", "RemoteAlias", "RemoteType", "RemoteAggregation", "LocalName", "LocalizedDefaultCaption", "LocalDataType", "ApproximateCount", "ServerDisplayOrdinal", "Hidden", "AutoHidden", "Layered", "ServerCaption", "FamilyName", "FieldContainsNulls", "TextFieldSpacePaddedSemantics", "NeedsCastToLocalType", "NumericPrecision", "NumericScale", "StringCharacterWidth", "CollationName", "HierarchyParentName", "IsHierarchyDefaultMember", "HierarchyLevelNumber", "HierarchyLayerNumber", "SemanticRoleStr", "StrNonstandardAttributes", "AliasTypesDefined", });
    // get(0) on MetadataRecord's nested types. getNestedTypes returns only message types, so any
    // enums declared inside MetadataRecord do not affect this position.
    internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_descriptor =
      internal_static_minerva_MetadataRecord_descriptor.getNestedTypes().get(0);
    internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // NamedValue sits at position 18.
    internal_static_minerva_NamedValue_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // Three names: Value, then the FieldName and FieldNameF pair.
    internal_static_minerva_NamedValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_NamedValue_descriptor,
        new java.lang.String[] { "Value", "FieldName", "FieldNameF", });
    // OrderBy sits at position 19. Its table lists IdentifierExp and IsAscending, so the library
    // derives getters such as getIsAscending from them.
    internal_static_minerva_OrderBy_descriptor =
      getDescriptor().getMessageTypes().get(19);
    internal_static_minerva_OrderBy_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_OrderBy_descriptor,
        new java.lang.String[] { "IdentifierExp", "IsAscending", });
    // OutputSchemata sits at position 20.
    internal_static_minerva_OutputSchemata_descriptor =
      getDescriptor().getMessageTypes().get(20);
    // Four names: FieldName, FieldNameF, Domain and Type.
    internal_static_minerva_OutputSchemata_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_OutputSchemata_descriptor,
        new java.lang.String[] { "FieldName", "FieldNameF", "Domain", "Type", });
    // QueryTypeSchema sits at position 21.
    internal_static_minerva_QueryTypeSchema_descriptor =
      getDescriptor().getMessageTypes().get(21);
    // The same SchemaFieldDomain pairing seen in FunctionalDependency, but bound to
    // QueryTypeSchema's own descriptor.
    internal_static_minerva_QueryTypeSchema_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_QueryTypeSchema_descriptor,
        new java.lang.String[] { "SchemaFieldDomain", "SchemaFieldDomainF", });
    // QueryTypeSchema's only nested type, at get(0).
    internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_descriptor =
      internal_static_minerva_QueryTypeSchema_descriptor.getNestedTypes().get(0);
    internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalExpAnalytic sits at position 22.
    internal_static_minerva_LogicalExpAnalytic_descriptor =
      getDescriptor().getMessageTypes().get(22);
    // Six names: AggregationExp, PartitionByExps, OrderBys, FrameStart, FrameEnd and FrameType.
    internal_static_minerva_LogicalExpAnalytic_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpAnalytic_descriptor,
        new java.lang.String[] { "AggregationExp", "PartitionByExps", "OrderBys", "FrameStart", "FrameEnd", "FrameType", });
    // LogicalExpCase sits at position 23. Its table holds the single name ArgumentExps.
    internal_static_minerva_LogicalExpCase_descriptor =
      getDescriptor().getMessageTypes().get(23);
    internal_static_minerva_LogicalExpCase_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpCase_descriptor,
        new java.lang.String[] { "ArgumentExps", });
    // LogicalExpFunction sits at position 24.
    internal_static_minerva_LogicalExpFunction_descriptor =
      getDescriptor().getMessageTypes().get(24);
    // Four field names, then Function at position 4 as the oneof name. Function is also the
    // trailing oneof name for LogicalExpSubquery, LogicalOpTableFunction and
    // LogicalOpValuestoColumns. Each of those tables applies it to its own descriptor, so the
    // shared name causes no clash.
    internal_static_minerva_LogicalExpFunction_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpFunction_descriptor,
        new java.lang.String[] { "FunctionName", "FunctionId", "IsAggregate", "ArgumentExps", "Function", });
    // LogicalExpSubquery sits at position 25.
    internal_static_minerva_LogicalExpSubquery_descriptor =
      getDescriptor().getMessageTypes().get(25);
    // Three field names, FunctionName, FunctionId and SubqueryOp, then the oneof name Function.
    internal_static_minerva_LogicalExpSubquery_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpSubquery_descriptor,
        new java.lang.String[] { "FunctionName", "FunctionId", "SubqueryOp", "Function", });
    // LogicalExpIdentifier sits at position 26. Its table pairs IdentifierField with
    // IdentifierFieldF.
    internal_static_minerva_LogicalExpIdentifier_descriptor =
      getDescriptor().getMessageTypes().get(26);
    internal_static_minerva_LogicalExpIdentifier_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpIdentifier_descriptor,
        new java.lang.String[] { "IdentifierField", "IdentifierFieldF", });
    // LogicalExpLiteral sits at position 27. Its two names are Value and DoNotLog.
    internal_static_minerva_LogicalExpLiteral_descriptor =
      getDescriptor().getMessageTypes().get(27);
    internal_static_minerva_LogicalExpLiteral_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpLiteral_descriptor,
        new java.lang.String[] { "Value", "DoNotLog", });
    // LogicalExpLookup sits at position 28.
    internal_static_minerva_LogicalExpLookup_descriptor =
      getDescriptor().getMessageTypes().get(28);
    // Six names. IndiciesExps is spelled as it stands, and the library derives the accessor names
    // from that exact spelling.
    internal_static_minerva_LogicalExpLookup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalExpLookup_descriptor,
        new java.lang.String[] { "TableOp", "IndiciesExps", "SchemaExps", "OutputValueExp", "DefaultValueExp", "TotalDomain", });
    // LogicalOpAggregate sits at position 29, the first of the LogicalOp-prefixed types in the
    // file-level list.
    internal_static_minerva_LogicalOpAggregate_descriptor =
      getDescriptor().getMessageTypes().get(29);
    // Five names: InputOp, then plain-plus-F pairs for GroupBysFieldToExp and MeasuresFieldToExp.
    internal_static_minerva_LogicalOpAggregate_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpAggregate_descriptor,
        new java.lang.String[] { "InputOp", "GroupBysFieldToExp", "GroupBysFieldToExpF", "MeasuresFieldToExp", "MeasuresFieldToExpF", });
    // get(0) on LogicalOpAggregate's nested types is its group-by entry.
    internal_static_minerva_LogicalOpAggregate_GroupBysFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpAggregate_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpAggregate_GroupBysFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpAggregate_GroupBysFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // get(1) on LogicalOpAggregate's nested types is its measures entry.
    internal_static_minerva_LogicalOpAggregate_MeasuresFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpAggregate_descriptor.getNestedTypes().get(1);
    internal_static_minerva_LogicalOpAggregate_MeasuresFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpAggregate_MeasuresFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpGroupingSets sits at position 30.
    internal_static_minerva_LogicalOpGroupingSets_descriptor =
      getDescriptor().getMessageTypes().get(30);
    // Seven names: the same first five as LogicalOpAggregate, plus Distinct and GroupingSets.
    internal_static_minerva_LogicalOpGroupingSets_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpGroupingSets_descriptor,
        new java.lang.String[] { "InputOp", "GroupBysFieldToExp", "GroupBysFieldToExpF", "MeasuresFieldToExp", "MeasuresFieldToExpF", "Distinct", "GroupingSets", });
    // get(0) inside LogicalOpGroupingSets, taken from that descriptor and not from
    // LogicalOpAggregate's.
    internal_static_minerva_LogicalOpGroupingSets_GroupBysFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpGroupingSets_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpGroupingSets_GroupBysFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpGroupingSets_GroupBysFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // get(1) inside LogicalOpGroupingSets.
    internal_static_minerva_LogicalOpGroupingSets_MeasuresFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpGroupingSets_descriptor.getNestedTypes().get(1);
    internal_static_minerva_LogicalOpGroupingSets_MeasuresFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpGroupingSets_MeasuresFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpAnalytic sits at position 31.
    internal_static_minerva_LogicalOpAnalytic_descriptor =
      getDescriptor().getMessageTypes().get(31);
    // Three names: InputOp, AnalyticalsFieldToExp and its F twin.
    internal_static_minerva_LogicalOpAnalytic_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpAnalytic_descriptor,
        new java.lang.String[] { "InputOp", "AnalyticalsFieldToExp", "AnalyticalsFieldToExpF", });
    // LogicalOpAnalytic's only nested type.
    internal_static_minerva_LogicalOpAnalytic_AnalyticalsFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpAnalytic_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpAnalytic_AnalyticalsFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpAnalytic_AnalyticalsFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpDomain sits at position 32.
    internal_static_minerva_LogicalOpDomain_descriptor =
      getDescriptor().getMessageTypes().get(32);
    // Three names: InputOp, SeparateDomain and QueryDimensionQuantitativeDomain.
    internal_static_minerva_LogicalOpDomain_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpDomain_descriptor,
        new java.lang.String[] { "InputOp", "SeparateDomain", "QueryDimensionQuantitativeDomain", });
    // LogicalOpJoin sits at position 33.
    internal_static_minerva_LogicalOpJoin_descriptor =
      getDescriptor().getMessageTypes().get(33);
    // Twelve names, from LeftInputOp to Lateral. ImportsFieldToExp and ImportsFieldToExpF sit at
    // positions 3 and 4, and Constraint and JoinType come right after them.
    internal_static_minerva_LogicalOpJoin_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpJoin_descriptor,
        new java.lang.String[] { "LeftInputOp", "RightInputOp", "ConditionExp", "ImportsFieldToExp", "ImportsFieldToExpF", "Constraint", "JoinType", "UseEqualToComparison", "IsLookup", "AssumeReferentialIntegrity", "ArbitraryCondition", "Lateral", });
    // LogicalOpJoin's only nested type, at get(0).
    internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpJoin_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpOrder sits at position 34. Its table lists InputOp and OrderBys.
    internal_static_minerva_LogicalOpOrder_descriptor =
      getDescriptor().getMessageTypes().get(34);
    internal_static_minerva_LogicalOpOrder_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpOrder_descriptor,
        new java.lang.String[] { "InputOp", "OrderBys", });
    // LogicalOpProject sits at position 35.
    internal_static_minerva_LogicalOpProject_descriptor =
      getDescriptor().getMessageTypes().get(35);
    // Three names: InputOp, BindingsFieldToExp and BindingsFieldToExpF.
    internal_static_minerva_LogicalOpProject_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpProject_descriptor,
        new java.lang.String[] { "InputOp", "BindingsFieldToExp", "BindingsFieldToExpF", });
    // LogicalOpProject's only nested type.
    internal_static_minerva_LogicalOpProject_BindingsFieldToExpEntry_descriptor =
      internal_static_minerva_LogicalOpProject_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpProject_BindingsFieldToExpEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpProject_BindingsFieldToExpEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpRelation sits at position 36.
    internal_static_minerva_LogicalOpRelation_descriptor =
      getDescriptor().getMessageTypes().get(36);
    // Ten names. The F-suffixed twins interleave with their plain names: TableName and TableNameF,
    // FieldAliases and FieldAliasesF, SchemaFieldDomain and SchemaFieldDomainF.
    internal_static_minerva_LogicalOpRelation_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpRelation_descriptor,
        new java.lang.String[] { "ConnectionName", "TableName", "TableNameF", "RelationKind", "FieldAliases", "FieldAliasesF", "SchemaFieldDomain", "SchemaFieldDomainF", "FunctionalDependencies", "InclusionDependencies", });
    // get(0) here is FieldAliasesEntry, while InclusionDependency puts SchemaFieldDomainEntry at
    // get(0).
    internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_descriptor =
      internal_static_minerva_LogicalOpRelation_descriptor.getNestedTypes().get(0);
    internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // get(1) here is SchemaFieldDomainEntry, the reverse of InclusionDependency's order.
    internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_descriptor =
      internal_static_minerva_LogicalOpRelation_descriptor.getNestedTypes().get(1);
    internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // LogicalOpSelect sits at position 37. Its table lists InputOp and PredicateExp.
    internal_static_minerva_LogicalOpSelect_descriptor =
      getDescriptor().getMessageTypes().get(37);
    internal_static_minerva_LogicalOpSelect_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpSelect_descriptor,
        new java.lang.String[] { "InputOp", "PredicateExp", });
    // LogicalOpTableFunction sits at position 38.
    internal_static_minerva_LogicalOpTableFunction_descriptor =
      getDescriptor().getMessageTypes().get(38);
    // Seven field names, then the oneof name Function at position 7.
    internal_static_minerva_LogicalOpTableFunction_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpTableFunction_descriptor,
        new java.lang.String[] { "InputOps", "ParameterExps", "FunctionName", "FunctionId", "OutputSchema", "InputSchemas", "Cacheable", "Function", });
    // LogicalOpTopN sits at position 39.
    internal_static_minerva_LogicalOpTopN_descriptor =
      getDescriptor().getMessageTypes().get(39);
    // Four names: InputOp, OrderBys, TopCount and TopUnits.
    internal_static_minerva_LogicalOpTopN_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpTopN_descriptor,
        new java.lang.String[] { "InputOp", "OrderBys", "TopCount", "TopUnits", });
    // LogicalOpLimit sits at position 40, directly after LogicalOpTopN.
    internal_static_minerva_LogicalOpLimit_descriptor =
      getDescriptor().getMessageTypes().get(40);
    // The same four names as LogicalOpTopN's table, plus Offset at position 4.
    internal_static_minerva_LogicalOpLimit_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpLimit_descriptor,
        new java.lang.String[] { "InputOp", "OrderBys", "TopCount", "TopUnits", "Offset", });
    // LogicalOpTuples sits at position 41.
    internal_static_minerva_LogicalOpTuples_descriptor =
      getDescriptor().getMessageTypes().get(41);
    // Eight field names, Columns through Alias, then Content at position 8 as the oneof name.
    internal_static_minerva_LogicalOpTuples_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpTuples_descriptor,
        new java.lang.String[] { "Columns", "TuplesFormat", "BufferBytes", "Tuples", "TuplesXml", "ArrowBytes", "Top0QueryOp", "Alias", "Content", });
    // LogicalOpUnion sits at position 42.
    internal_static_minerva_LogicalOpUnion_descriptor =
      getDescriptor().getMessageTypes().get(42);
    // Three names: InputOps, FieldSet and FieldSetF.
    internal_static_minerva_LogicalOpUnion_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpUnion_descriptor,
        new java.lang.String[] { "InputOps", "FieldSet", "FieldSetF", });
    // LogicalOpSet sits at position 43.
    internal_static_minerva_LogicalOpSet_descriptor =
      getDescriptor().getMessageTypes().get(43);
    // LogicalOpUnion's three names plus SetType at position 3.
    internal_static_minerva_LogicalOpSet_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpSet_descriptor,
        new java.lang.String[] { "InputOps", "FieldSet", "FieldSetF", "SetType", });
    // LogicalOpUnpivot sits at position 44. Its table lists InputOp and Expressions.
    internal_static_minerva_LogicalOpUnpivot_descriptor =
      getDescriptor().getMessageTypes().get(44);
    internal_static_minerva_LogicalOpUnpivot_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpUnpivot_descriptor,
        new java.lang.String[] { "InputOp", "Expressions", });
    // LogicalOpValuestoColumns sits at position 45, the last LogicalOp-prefixed type.
    internal_static_minerva_LogicalOpValuestoColumns_descriptor =
      getDescriptor().getMessageTypes().get(45);
    // Ten field names, then the oneof name Function at position 10. That is eleven names, the most
    // of any table that ends with a oneof name after DataValue.
    internal_static_minerva_LogicalOpValuestoColumns_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_LogicalOpValuestoColumns_descriptor,
        new java.lang.String[] { "InputOp", "AggregateFunctionName", "AggregateFunctionId", "AggregatedColumnField", "AggregatedColumnFieldF", "PivotColumnField", "PivotColumnFieldF", "NewColumns", "GroupByFieldNames", "GroupByFieldNamesF", "Function", });
    // RelationKindTable sits at position 46.
    internal_static_minerva_RelationKindTable_descriptor =
      getDescriptor().getMessageTypes().get(46);
    // Two names: RelationName and AttributesStrStr.
    internal_static_minerva_RelationKindTable_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindTable_descriptor,
        new java.lang.String[] { "RelationName", "AttributesStrStr", });
    // RelationKindTable's only nested type.
    internal_static_minerva_RelationKindTable_AttributesStrStrEntry_descriptor =
      internal_static_minerva_RelationKindTable_descriptor.getNestedTypes().get(0);
    internal_static_minerva_RelationKindTable_AttributesStrStrEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindTable_AttributesStrStrEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // RelationKindCustomSQL sits at position 47. Its table lists Name and CustomSqlStr.
    internal_static_minerva_RelationKindCustomSQL_descriptor =
      getDescriptor().getMessageTypes().get(47);
    internal_static_minerva_RelationKindCustomSQL_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindCustomSQL_descriptor,
        new java.lang.String[] { "Name", "CustomSqlStr", });
    // RelationKindRemoteQuery sits at position 48.
    internal_static_minerva_RelationKindRemoteQuery_descriptor =
      getDescriptor().getMessageTypes().get(48);
    // Three names: Columns, QueryStr and RemoteInstanceIdStr.
    internal_static_minerva_RelationKindRemoteQuery_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindRemoteQuery_descriptor,
        new java.lang.String[] { "Columns", "QueryStr", "RemoteInstanceIdStr", });
    // RelationKindParameterized sits at position 49.
    internal_static_minerva_RelationKindParameterized_descriptor =
      getDescriptor().getMessageTypes().get(49);
    // Three names: ConnectionPromptStr, ParametersFieldStr and DelegateKind.
    internal_static_minerva_RelationKindParameterized_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindParameterized_descriptor,
        new java.lang.String[] { "ConnectionPromptStr", "ParametersFieldStr", "DelegateKind", });
    // RelationKindParameterized's only nested type, at get(0).
    internal_static_minerva_RelationKindParameterized_ParametersFieldStrEntry_descriptor =
      internal_static_minerva_RelationKindParameterized_descriptor.getNestedTypes().get(0);
    internal_static_minerva_RelationKindParameterized_ParametersFieldStrEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindParameterized_ParametersFieldStrEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // RelationKindStreamingTable sits at position 50.
    internal_static_minerva_RelationKindStreamingTable_descriptor =
      getDescriptor().getMessageTypes().get(50);
    // Three names: Name, AttributesStrStr and Cardinality.
    internal_static_minerva_RelationKindStreamingTable_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindStreamingTable_descriptor,
        new java.lang.String[] { "Name", "AttributesStrStr", "Cardinality", });
    // Read from RelationKindStreamingTable, so this is a different descriptor from
    // RelationKindTable's nested type with the same name.
    internal_static_minerva_RelationKindStreamingTable_AttributesStrStrEntry_descriptor =
      internal_static_minerva_RelationKindStreamingTable_descriptor.getNestedTypes().get(0);
    internal_static_minerva_RelationKindStreamingTable_AttributesStrStrEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindStreamingTable_AttributesStrStrEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // RelationKindStoredProcedure sits at position 51.
    internal_static_minerva_RelationKindStoredProcedure_descriptor =
      getDescriptor().getMessageTypes().get(51);
    // Three names: Name, AttributesStrStr and Arguments.
    internal_static_minerva_RelationKindStoredProcedure_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindStoredProcedure_descriptor,
        new java.lang.String[] { "Name", "AttributesStrStr", "Arguments", });
    // The third AttributesStrStrEntry, read from RelationKindStoredProcedure's own nested types.
    internal_static_minerva_RelationKindStoredProcedure_AttributesStrStrEntry_descriptor =
      internal_static_minerva_RelationKindStoredProcedure_descriptor.getNestedTypes().get(0);
    internal_static_minerva_RelationKindStoredProcedure_AttributesStrStrEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindStoredProcedure_AttributesStrStrEntry_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // StoredProcedureArgument sits at position 52.
    internal_static_minerva_StoredProcedureArgument_descriptor =
      getDescriptor().getMessageTypes().get(52);
    // Three names: NameStr, Ordinal and Value.
    internal_static_minerva_StoredProcedureArgument_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_StoredProcedureArgument_descriptor,
        new java.lang.String[] { "NameStr", "Ordinal", "Value", });
    // RelationKindCommonTableExpression sits at position 53. Its table holds the single name Name.
    internal_static_minerva_RelationKindCommonTableExpression_descriptor =
      getDescriptor().getMessageTypes().get(53);
    internal_static_minerva_RelationKindCommonTableExpression_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_RelationKindCommonTableExpression_descriptor,
        new java.lang.String[] { "Name", });
    // CommonTableExp sits at position 54. Its table lists Name and LogicalQueryOp.
    internal_static_minerva_CommonTableExp_descriptor =
      getDescriptor().getMessageTypes().get(54);
    internal_static_minerva_CommonTableExp_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_CommonTableExp_descriptor,
        new java.lang.String[] { "Name", "LogicalQueryOp", });
    // CommonTableExpRecursive sits at position 55, the last top-level type fetched.
    internal_static_minerva_CommonTableExpRecursive_descriptor =
      getDescriptor().getMessageTypes().get(55);
    // Four names: Name, UnionType, InitLogicalQueryOp and RecurLogicalQueryOp.
    internal_static_minerva_CommonTableExpRecursive_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_minerva_CommonTableExpRecursive_descriptor,
        new java.lang.String[] { "Name", "UnionType", "InitLogicalQueryOp", "RecurLogicalQueryOp", });
    // Reads each dependency's descriptor once more and discards the result; the call only makes
    // sure that class's initialization has run.
    AggtypeProto.getDescriptor();
    FunctionIdProto.getDescriptor();
  }
}
