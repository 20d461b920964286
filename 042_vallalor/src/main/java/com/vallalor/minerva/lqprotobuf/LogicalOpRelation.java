/*
 * Holds one immutable protobuf message with three int32 scalars (connection_name, table_name,
 * relation_kind), an optional Field submessage (table_name_f), two int32-to-int32 maps
 * (field_aliases, schema_field_domain) and four repeated submessage lists, together with the
 * mutable Builder that produces it. Values enter a Builder through setters, merges or
 * mergeFrom(CodedInputStream), and the Builder records in its bitField0_ which fields were touched
 * and which lists it privately owns. buildPartial moves only those flagged values into a fresh
 * message, and the message then encodes itself with writeTo and getSerializedSize, which must
 * agree field for field. The static PARSER decodes bytes by running a fresh Builder's mergeFrom
 * and then buildPartial. Lists and maps handed to a message are frozen, so the Builder copies them
 * before its next edit.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Protobuf type {@code minerva.LogicalOpRelation}
 */
public final class LogicalOpRelation extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.LogicalOpRelation)
    LogicalOpRelationOrBuilder {
private static final long serialVersionUID = 0L;
  /**
   * Only bit 0x1 is used in the message: it records that table_name_f was set. buildPartial0 sets
   * it from the Builder's bit 0x4, and hasTableNameF, writeTo, getSerializedSize, equals and
   * hashCode all read it.
   */
  private int bitField0_;
  // Use LogicalOpRelation.newBuilder() to construct.
  private LogicalOpRelation(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The fields are left at Java defaults here, so the lists are still null. buildPartial fills
    // them straight after this constructor returns, so a message built this way must not be read
    // before buildPartialRepeatedFields runs.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and newInstance. The four repeated fields start as the shared empty
   * list so that size and get calls on a default message never meet null, while the two maps stay
   * null and are read through internalGetFieldAliases and internalGetSchemaFieldDomain, which
   * substitute an empty map.
   */
  private LogicalOpRelation() {
    fieldAliasesF_ = java.util.Collections.emptyList();
    schemaFieldDomainF_ = java.util.Collections.emptyList();
    functionalDependencies_ = java.util.Collections.emptyList();
    inclusionDependencies_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Gives the protobuf runtime a blank message for reflective creation; the parameter only
    // selects this overload and is ignored.
    return new LogicalOpRelation();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor lives in a static field of Minerva; hashCode mixes its hash in first, so
    // messages of different types with equal field values hash differently.
    return Minerva.internal_static_minerva_LogicalOpRelation_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @Override
  protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    // Only fields 4 and 5 are maps, so reflection on any other number, including the repeated
    // fields 6 to 10, ends in a RuntimeException naming that number.
    switch (number) {
      case 4:
        return internalGetFieldAliases();
      case 5:
        return internalGetSchemaFieldDomain();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table is bound to this class and Builder on first use, which reflective
    // getField and setField calls rely on.
    return Minerva.internal_static_minerva_LogicalOpRelation_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            LogicalOpRelation.class, Builder.class);
  }

  public static final int CONNECTION_NAME_FIELD_NUMBER = 1;
  /**
   * A proto3 int32 with no presence flag in the message: 0 is both the default and the "unset"
   * value, so writeTo never emits it and a decoded message cannot tell a sent 0 from a missing
   * field.
   */
  private int connectionName_ = 0;
  /**
   * <code>int32 connection_name = 1;</code>
   * @return The connectionName.
   */
  public int getConnectionName() {
    return connectionName_;
  }

  public static final int TABLE_NAME_FIELD_NUMBER = 2;
  private int tableName_ = 0;
  /**
   * <code>int32 table_name = 2;</code>
   * @return The tableName.
   */
  public int getTableName() {
    return tableName_;
  }

  public static final int TABLE_NAME_F_FIELD_NUMBER = 8;
  /**
   * May be null even when bit 0x1 is clear; the getters below return Field.getDefaultInstance() in
   * that case, so callers never receive null.
   */
  private Field tableNameF_;
  /**
   * <code>.minerva.Field table_name_f = 8;</code>
   * @return Whether the tableNameF field is set.
   */
  public boolean hasTableNameF() {
    // Presence comes from bit 0x1, not from a null check, so a table_name_f explicitly set to the
    // default Field still counts as present and is serialized.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.minerva.Field table_name_f = 8;</code>
   * @return The tableNameF.
   */
  public Field getTableNameF() {
    return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
  }
  /**
   * <code>.minerva.Field table_name_f = 8;</code>
   */
  public FieldOrBuilder getTableNameFOrBuilder() {
    return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
  }

  public static final int RELATION_KIND_FIELD_NUMBER = 3;
  private int relationKind_ = 0;
  /**
   * <code>int32 relation_kind = 3;</code>
   * @return The relationKind.
   */
  public int getRelationKind() {
    return relationKind_;
  }

  public static final int FIELD_ALIASES_FIELD_NUMBER = 4;
  /**
   * Holder class so the default MapEntry is created only on first use of field 4. The entry fixes
   * key and value as INT32 with defaults 0; it serves as the template for parsing entries, sizing
   * them and making an empty map.
   */
  private static final class FieldAliasesDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        Integer, Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<Integer, Integer>newDefaultInstance(
                Minerva.internal_static_minerva_LogicalOpRelation_FieldAliasesEntry_descriptor, 
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  @SuppressWarnings("serial")
  private com.google.protobuf.MapField<
      Integer, Integer> fieldAliases_;
  private com.google.protobuf.MapField<Integer, Integer>
  internalGetFieldAliases() {
    // A message built without touching field 4 keeps fieldAliases_ null; returning an empty map
    // field here lets count, contains and the getters work on it without a null check.
    if (fieldAliases_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          FieldAliasesDefaultEntryHolder.defaultEntry);
    }
    return fieldAliases_;
  }
  public int getFieldAliasesCount() {
    return internalGetFieldAliases().getMap().size();
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @Override
  public boolean containsFieldAliases(
      int key) {
    
    // The int key is boxed to an Integer for the lookup, so any int value, including negatives and
    // 0, can be a key.
    return internalGetFieldAliases().getMap().containsKey(key);
  }
  /**
   * Use {@link #getFieldAliasesMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Integer> getFieldAliases() {
    // Kept for the interface; it returns exactly what getFieldAliasesMap returns.
    return getFieldAliasesMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @Override
  public java.util.Map<Integer, Integer> getFieldAliasesMap() {
    return internalGetFieldAliases().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @Override
  public int getFieldAliasesOrDefault(
      int key,
      int defaultValue) {
    
    java.util.Map<Integer, Integer> map =
        internalGetFieldAliases().getMap();
    // Checks containsKey before get so a stored value is returned even when it equals
    // defaultValue. Example: with {3→7}, key 3 gives 7 and key 4 gives the defaultValue passed in.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @Override
  public int getFieldAliasesOrThrow(
      int key) {
    
    java.util.Map<Integer, Integer> map =
        internalGetFieldAliases().getMap();
    // Absence is signalled by an IllegalArgumentException with no message rather than by a
    // sentinel, because every int is a legal value.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int FIELD_ALIASES_F_FIELD_NUMBER = 9;
  @SuppressWarnings("serial")
  private java.util.List<FieldField> fieldAliasesF_;
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
   */
  @Override
  public java.util.List<FieldField> getFieldAliasesFList() {
    // Returns the stored list itself. When it was built from the Builder's plain list it is either
    // the shared empty list or wrapped unmodifiable, so callers cannot change the message through
    // it.
    return fieldAliasesF_;
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
   */
  @Override
  public java.util.List<? extends FieldFieldOrBuilder> 
      getFieldAliasesFOrBuilderList() {
    return fieldAliasesF_;
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
   */
  @Override
  public int getFieldAliasesFCount() {
    return fieldAliasesF_.size();
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
   */
  @Override
  public FieldField getFieldAliasesF(int index) {
    // Indexes straight into the list, so an index outside 0..count-1 throws the List's
    // IndexOutOfBoundsException.
    return fieldAliasesF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
   */
  @Override
  public FieldFieldOrBuilder getFieldAliasesFOrBuilder(
      int index) {
    return fieldAliasesF_.get(index);
  }

  public static final int SCHEMA_FIELD_DOMAIN_FIELD_NUMBER = 5;
  /**
   * Same arrangement as FieldAliasesDefaultEntryHolder, for field 5: INT32 key and value with
   * defaults 0, created lazily on first use.
   */
  private static final class SchemaFieldDomainDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        Integer, Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<Integer, Integer>newDefaultInstance(
                Minerva.internal_static_minerva_LogicalOpRelation_SchemaFieldDomainEntry_descriptor, 
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  @SuppressWarnings("serial")
  private com.google.protobuf.MapField<
      Integer, Integer> schemaFieldDomain_;
  private com.google.protobuf.MapField<Integer, Integer>
  internalGetSchemaFieldDomain() {
    // Null means field 5 was never set on the Builder; an empty map field stands in so reads on
    // the message need no null check.
    if (schemaFieldDomain_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          SchemaFieldDomainDefaultEntryHolder.defaultEntry);
    }
    return schemaFieldDomain_;
  }
  public int getSchemaFieldDomainCount() {
    return internalGetSchemaFieldDomain().getMap().size();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
   */
  @Override
  public boolean containsSchemaFieldDomain(
      int key) {
    
    return internalGetSchemaFieldDomain().getMap().containsKey(key);
  }
  /**
   * Use {@link #getSchemaFieldDomainMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Integer> getSchemaFieldDomain() {
    return getSchemaFieldDomainMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
   */
  @Override
  public java.util.Map<Integer, Integer> getSchemaFieldDomainMap() {
    return internalGetSchemaFieldDomain().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
   */
  @Override
  public int getSchemaFieldDomainOrDefault(
      int key,
      int defaultValue) {
    
    java.util.Map<Integer, Integer> map =
        internalGetSchemaFieldDomain().getMap();
    // containsKey is checked first so a stored value equal to defaultValue is still returned; with
    // {2→9}, key 2 gives 9 and key 5 gives defaultValue.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
   */
  @Override
  public int getSchemaFieldDomainOrThrow(
      int key) {
    
    java.util.Map<Integer, Integer> map =
        internalGetSchemaFieldDomain().getMap();
    if (!map.containsKey(key)) {
      // Absence raises an IllegalArgumentException because no int value can be reserved to mean
      // "missing".
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER = 10;
  @SuppressWarnings("serial")
  private java.util.List<FieldValue> schemaFieldDomainF_;
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
   */
  @Override
  public java.util.List<FieldValue> getSchemaFieldDomainFList() {
    // Same list the Builder handed over in buildPartial, unmodifiable or the shared empty list on
    // the plain-list path.
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
   */
  @Override
  public java.util.List<? extends FieldValueOrBuilder> 
      getSchemaFieldDomainFOrBuilderList() {
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
   */
  @Override
  public int getSchemaFieldDomainFCount() {
    return schemaFieldDomainF_.size();
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
   */
  @Override
  public FieldValue getSchemaFieldDomainF(int index) {
    return schemaFieldDomainF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
   */
  @Override
  public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
      int index) {
    return schemaFieldDomainF_.get(index);
  }

  public static final int FUNCTIONAL_DEPENDENCIES_FIELD_NUMBER = 6;
  @SuppressWarnings("serial")
  private java.util.List<FunctionalDependency> functionalDependencies_;
  /**
   * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
   */
  @Override
  public java.util.List<FunctionalDependency> getFunctionalDependenciesList() {
    // Field 6 list as handed over by buildPartial; its element order is the order in which
    // elements were added or parsed, and writeTo keeps that order.
    return functionalDependencies_;
  }
  /**
   * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
   */
  @Override
  public java.util.List<? extends FunctionalDependencyOrBuilder> 
      getFunctionalDependenciesOrBuilderList() {
    return functionalDependencies_;
  }
  /**
   * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
   */
  @Override
  public int getFunctionalDependenciesCount() {
    return functionalDependencies_.size();
  }
  /**
   * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
   */
  @Override
  public FunctionalDependency getFunctionalDependencies(int index) {
    return functionalDependencies_.get(index);
  }
  /**
   * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
   */
  @Override
  public FunctionalDependencyOrBuilder getFunctionalDependenciesOrBuilder(
      int index) {
    return functionalDependencies_.get(index);
  }

  public static final int INCLUSION_DEPENDENCIES_FIELD_NUMBER = 7;
  @SuppressWarnings("serial")
  private java.util.List<InclusionDependency> inclusionDependencies_;
  /**
   * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
   */
  @Override
  public java.util.List<InclusionDependency> getInclusionDependenciesList() {
    // Field 7 list, shared with the Builder until that Builder's next edit copies it.
    return inclusionDependencies_;
  }
  /**
   * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
   */
  @Override
  public java.util.List<? extends InclusionDependencyOrBuilder> 
      getInclusionDependenciesOrBuilderList() {
    return inclusionDependencies_;
  }
  /**
   * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
   */
  @Override
  public int getInclusionDependenciesCount() {
    return inclusionDependencies_.size();
  }
  /**
   * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
   */
  @Override
  public InclusionDependency getInclusionDependencies(int index) {
    return inclusionDependencies_.get(index);
  }
  /**
   * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
   */
  @Override
  public InclusionDependencyOrBuilder getInclusionDependenciesOrBuilder(
      int index) {
    return inclusionDependencies_.get(index);
  }

  /**
   * Caches the initialization check: -1 means not yet computed, 1 means initialized and 0 means
   * not.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here is required and the lists are not inspected, so the first call stores 1 and
    // every later call returns true from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in ascending field-number order. Each scalar is skipped when it is 0, so
    // a message with only relation_kind 4 writes just the bytes for field 3.
    if (connectionName_ != 0) {
      output.writeInt32(1, connectionName_);
    }
    if (tableName_ != 0) {
      output.writeInt32(2, tableName_);
    }
    if (relationKind_ != 0) {
      output.writeInt32(3, relationKind_);
    }
    // Each map entry goes out as its own length-delimited record under field 4, built from the
    // default-entry template; an empty map writes nothing.
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetFieldAliases(),
        FieldAliasesDefaultEntryHolder.defaultEntry,
        4);
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetSchemaFieldDomain(),
        SchemaFieldDomainDefaultEntryHolder.defaultEntry,
        5);
    // Each element becomes a separate length-delimited record tagged with field 6, so the list
    // order survives a round trip.
    for (int i = 0; i < functionalDependencies_.size(); i++) {
      output.writeMessage(6, functionalDependencies_.get(i));
    }
    for (int i = 0; i < inclusionDependencies_.size(); i++) {
      output.writeMessage(7, inclusionDependencies_.get(i));
    }
    // Written whenever the presence bit is set, even if the Field holds only defaults;
    // getTableNameF supplies the default instance if the stored value is null.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(8, getTableNameF());
    }
    for (int i = 0; i < fieldAliasesF_.size(); i++) {
      output.writeMessage(9, fieldAliasesF_.get(i));
    }
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      output.writeMessage(10, schemaFieldDomainF_.get(i));
    }
    // Unknown fields kept from parsing are appended last, so bytes this class cannot name are
    // passed through unchanged.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until first computed; caching is sound because a built message never
    // changes.
    int size = memoizedSize;
    if (size != -1) return size;

    // Each condition below mirrors one in writeTo; if the two drift apart, a length prefix written
    // by a parent message would disagree with the bytes actually emitted.
    size = 0;
    if (connectionName_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, connectionName_);
    }
    if (tableName_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, tableName_);
    }
    if (relationKind_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(3, relationKind_);
    }
    // Each entry is rebuilt as a MapEntry purely to size it. Example: entry 1→2 costs 1 tag byte
    // for field 4, 1 length byte and 4 payload bytes (key tag and value, value tag and value), 6
    // bytes in all.
    for (java.util.Map.Entry<Integer, Integer> entry
         : internalGetFieldAliases().getMap().entrySet()) {
      com.google.protobuf.MapEntry<Integer, Integer>
      fieldAliases__ = FieldAliasesDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, fieldAliases__);
    }
    for (java.util.Map.Entry<Integer, Integer> entry
         : internalGetSchemaFieldDomain().getMap().entrySet()) {
      com.google.protobuf.MapEntry<Integer, Integer>
      schemaFieldDomain__ = SchemaFieldDomainDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, schemaFieldDomain__);
    }
    for (int i = 0; i < functionalDependencies_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, functionalDependencies_.get(i));
    }
    for (int i = 0; i < inclusionDependencies_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, inclusionDependencies_.get(i));
    }
    // Sized under the same presence bit that writeTo checks, for the same getTableNameF value.
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, getTableNameF());
    }
    for (int i = 0; i < fieldAliasesF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, fieldAliasesF_.get(i));
    }
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, schemaFieldDomainF_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    // Stored only after every field has been added, so a half-finished sum is never cached.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short-cut; any object of another type is judged by super.equals instead of field
    // comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof LogicalOpRelation)) {
      return super.equals(obj);
    }
    LogicalOpRelation other = (LogicalOpRelation) obj;

    if (getConnectionName()
        != other.getConnectionName()) return false;
    if (getTableName()
        != other.getTableName()) return false;
    // Presence is compared before content, so a message with table_name_f set to the default Field
    // is not equal to one where it was never set.
    if (hasTableNameF() != other.hasTableNameF()) return false;
    if (hasTableNameF()) {
      if (!getTableNameF()
          .equals(other.getTableNameF())) return false;
    }
    if (getRelationKind()
        != other.getRelationKind()) return false;
    // Maps are compared by their entries, not by insertion order.
    if (!internalGetFieldAliases().equals(
        other.internalGetFieldAliases())) return false;
    if (!getFieldAliasesFList()
        .equals(other.getFieldAliasesFList())) return false;
    if (!internalGetSchemaFieldDomain().equals(
        other.internalGetSchemaFieldDomain())) return false;
    if (!getSchemaFieldDomainFList()
        .equals(other.getSchemaFieldDomainFList())) return false;
    if (!getFunctionalDependenciesList()
        .equals(other.getFunctionalDependenciesList())) return false;
    if (!getInclusionDependenciesList()
        .equals(other.getInclusionDependenciesList())) return false;
    // Unknown fields take part in equality, so two messages decoded from bytes that differ only in
    // unrecognized fields are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A built message is immutable, so a computed hash is cached; 0 doubles as the "not computed"
    // marker.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each step multiplies by 37 and adds the field number, then multiplies by 53 and adds the
    // value. Scalars are always mixed in, even at 0; maps, lists and table_name_f only when
    // non-empty or present, matching equals where an empty list and an unset one are the same.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + CONNECTION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getConnectionName();
    hash = (37 * hash) + TABLE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getTableName();
    if (hasTableNameF()) {
      hash = (37 * hash) + TABLE_NAME_F_FIELD_NUMBER;
      hash = (53 * hash) + getTableNameF().hashCode();
    }
    hash = (37 * hash) + RELATION_KIND_FIELD_NUMBER;
    hash = (53 * hash) + getRelationKind();
    if (!internalGetFieldAliases().getMap().isEmpty()) {
      hash = (37 * hash) + FIELD_ALIASES_FIELD_NUMBER;
      hash = (53 * hash) + internalGetFieldAliases().hashCode();
    }
    if (getFieldAliasesFCount() > 0) {
      hash = (37 * hash) + FIELD_ALIASES_F_FIELD_NUMBER;
      hash = (53 * hash) + getFieldAliasesFList().hashCode();
    }
    if (!internalGetSchemaFieldDomain().getMap().isEmpty()) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_FIELD_NUMBER;
      hash = (53 * hash) + internalGetSchemaFieldDomain().hashCode();
    }
    if (getSchemaFieldDomainFCount() > 0) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaFieldDomainFList().hashCode();
    }
    if (getFunctionalDependenciesCount() > 0) {
      hash = (37 * hash) + FUNCTIONAL_DEPENDENCIES_FIELD_NUMBER;
      hash = (53 * hash) + getFunctionalDependenciesList().hashCode();
    }
    if (getInclusionDependenciesCount() > 0) {
      hash = (37 * hash) + INCLUSION_DEPENDENCIES_FIELD_NUMBER;
      hash = (53 * hash) + getInclusionDependenciesList().hashCode();
    }
    // Unknown fields are mixed in last with their own multiplier, consistent with their role in
    // equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom variant hands its input to PARSER; the in-memory forms report malformed bytes
   * as InvalidProtocolBufferException.
   */
  public static LogicalOpRelation parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpRelation parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpRelation parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpRelation parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpRelation parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpRelation parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream forms go through parseWithIOException so an I/O failure of the stream reaches the
   * caller as an IOException rather than being wrapped as a parse error.
   */
  public static LogicalOpRelation parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpRelation parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length first and then exactly that many bytes, so several messages can be read
   * one after another from one stream.
   */
  public static LogicalOpRelation parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static LogicalOpRelation parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static LogicalOpRelation parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpRelation parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Turning the default instance into a builder takes the branch in toBuilder that makes an
    // empty Builder with no merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(LogicalOpRelation prototype) {
    // Copies the prototype by merging it into an empty Builder; since the target starts empty, the
    // merge amounts to a copy under mergeFrom's rules, where 0 scalars are simply left at 0.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a plain new Builder; every other
    // message is merged into a fresh one.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A Builder with a parent reports its changes upward through onChanged, which is how a nested
    // builder keeps its enclosing builder informed.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.LogicalOpRelation}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalOpRelation)
      LogicalOpRelationOrBuilder {
    /**
     * The Builder mirrors the message's fields but keeps each repeated field either as a plain
     * list or, once one is requested, as a field builder that owns the elements; bitField0_ here
     * tracks both which values were set and which lists are private to the Builder.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_LogicalOpRelation_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      switch (number) {
        case 4:
          return internalGetFieldAliases();
        case 5:
          return internalGetSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // Unlike the read-only switch above, this returns map storage that has been made mutable and
      // marked as set, so reflective writes land in the Builder's own copy.
      switch (number) {
        case 4:
          return internalGetMutableFieldAliases();
        case 5:
          return internalGetMutableSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_LogicalOpRelation_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              LogicalOpRelation.class, Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalOpRelation.newBuilder()
    private Builder() {
      // Field builders are normally created lazily on first demand; this call creates them up
      // front only when the runtime asks for it.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // alwaysUseFieldBuilders is a static switch of the protobuf runtime; when it is on, all five
      // field builders exist from construction and the plain-list branches below go unused.
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getTableNameFFieldBuilder();
        getFieldAliasesFFieldBuilder();
        getSchemaFieldDomainFFieldBuilder();
        getFunctionalDependenciesFieldBuilder();
        getInclusionDependenciesFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets every flag at once; the steps below return each value to its default and drop
      // per-list ownership bits.
      bitField0_ = 0;
      connectionName_ = 0;
      tableName_ = 0;
      // The nested builder is disposed and dropped so the next access to table_name_f starts from
      // the default Field.
      tableNameF_ = null;
      if (tableNameFBuilder_ != null) {
        tableNameFBuilder_.dispose();
        tableNameFBuilder_ = null;
      }
      relationKind_ = 0;
      // Going through internalGetMutableFieldAliases sets bit 0x10 again, so a later buildPartial
      // hands the now-empty map to the message.
      internalGetMutableFieldAliases().clear();
      // Without a field builder the list goes back to the shared empty list; with one, the field
      // builder keeps its place and is emptied, and the plain list stays null because the field
      // builder owns the contents.
      if (fieldAliasesFBuilder_ == null) {
        fieldAliasesF_ = java.util.Collections.emptyList();
      } else {
        fieldAliasesF_ = null;
        fieldAliasesFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000020);
      internalGetMutableSchemaFieldDomain().clear();
      if (schemaFieldDomainFBuilder_ == null) {
        schemaFieldDomainF_ = java.util.Collections.emptyList();
      } else {
        schemaFieldDomainF_ = null;
        schemaFieldDomainFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000080);
      if (functionalDependenciesBuilder_ == null) {
        functionalDependencies_ = java.util.Collections.emptyList();
      } else {
        functionalDependencies_ = null;
        functionalDependenciesBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000100);
      if (inclusionDependenciesBuilder_ == null) {
        inclusionDependencies_ = java.util.Collections.emptyList();
      } else {
        inclusionDependencies_ = null;
        inclusionDependenciesBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000200);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_LogicalOpRelation_descriptor;
    }

    @Override
    public LogicalOpRelation getDefaultInstanceForType() {
      return LogicalOpRelation.getDefaultInstance();
    }

    @Override
    public LogicalOpRelation build() {
      // build adds only the isInitialized check to buildPartial; since that check is always true
      // here, build never throws for missing fields.
      LogicalOpRelation result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LogicalOpRelation buildPartial() {
      // Order matters: the lists are attached first, and the flagged scalars and maps second. The
      // bitField0_ test skips buildPartial0 entirely when no scalar, submessage or map was
      // touched.
      LogicalOpRelation result = new LogicalOpRelation(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Marks this Builder as built so that its next change is reported to a parent through
      // onChanged.
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(LogicalOpRelation result) {
      // On the plain-list path a set bit 0x20 means the Builder owns a private ArrayList. It is
      // wrapped unmodifiable and the bit cleared, so the message and Builder share one frozen
      // list; the Builder's next edit then copies it in ensureFieldAliasesFIsMutable instead of
      // hitting the unmodifiable wrapper.
      if (fieldAliasesFBuilder_ == null) {
        if (((bitField0_ & 0x00000020) != 0)) {
          fieldAliasesF_ = java.util.Collections.unmodifiableList(fieldAliasesF_);
          bitField0_ = (bitField0_ & ~0x00000020);
        }
        // With bit 0x20 clear the list is the shared empty list or one adopted from another
        // message in mergeFrom, and it is passed on as it stands.
        result.fieldAliasesF_ = fieldAliasesF_;
      } else {
        // In field-builder mode the field builder produces the list from its own elements and
        // nested builders.
        result.fieldAliasesF_ = fieldAliasesFBuilder_.build();
      }
      if (schemaFieldDomainFBuilder_ == null) {
        if (((bitField0_ & 0x00000080) != 0)) {
          schemaFieldDomainF_ = java.util.Collections.unmodifiableList(schemaFieldDomainF_);
          bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.schemaFieldDomainF_ = schemaFieldDomainF_;
      } else {
        result.schemaFieldDomainF_ = schemaFieldDomainFBuilder_.build();
      }
      if (functionalDependenciesBuilder_ == null) {
        if (((bitField0_ & 0x00000100) != 0)) {
          functionalDependencies_ = java.util.Collections.unmodifiableList(functionalDependencies_);
          bitField0_ = (bitField0_ & ~0x00000100);
        }
        result.functionalDependencies_ = functionalDependencies_;
      } else {
        result.functionalDependencies_ = functionalDependenciesBuilder_.build();
      }
      if (inclusionDependenciesBuilder_ == null) {
        if (((bitField0_ & 0x00000200) != 0)) {
          inclusionDependencies_ = java.util.Collections.unmodifiableList(inclusionDependencies_);
          bitField0_ = (bitField0_ & ~0x00000200);
        }
        result.inclusionDependencies_ = inclusionDependencies_;
      } else {
        result.inclusionDependencies_ = inclusionDependenciesBuilder_.build();
      }
    }

    private void buildPartial0(LogicalOpRelation result) {
      // Works from a snapshot of the flags; each scalar is copied only if its bit is set,
      // otherwise the message keeps the 0 from its constructor. Example: after
      // setConnectionName(5) alone, only bit 0x1 is set, so the result has connection_name 5 and
      // table_name 0.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.connectionName_ = connectionName_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.tableName_ = tableName_;
      }
      // The message numbers its presence bits on its own: the Builder's bit 0x4 for table_name_f
      // becomes bit 0x1 in the message.
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000004) != 0)) {
        // Uses the nested builder's result when one exists, otherwise the stored Field, which may
        // be null; the message getters cover null with the default instance.
        result.tableNameF_ = tableNameFBuilder_ == null
            ? tableNameF_
            : tableNameFBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.relationKind_ = relationKind_;
      }
      // The Builder's map object is handed to the message and frozen; the Builder keeps the same
      // reference, and its next mutable access copies it because isMutable then reports false.
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.fieldAliases_ = internalGetFieldAliases();
        result.fieldAliases_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.schemaFieldDomain_ = internalGetSchemaFieldDomain();
        result.schemaFieldDomain_.makeImmutable();
      }
      // ORed in, not assigned, to leave any bit the message already holds untouched.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A LogicalOpRelation takes the typed merge below; any other Message goes to the generic
      // reflective merge of the superclass.
      if (other instanceof LogicalOpRelation) {
        return mergeFrom((LogicalOpRelation)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(LogicalOpRelation other) {
      // Merging the default instance cannot change anything, so it returns at once.
      if (other == LogicalOpRelation.getDefaultInstance()) return this;
      // Scalars from the other message overwrite only when non-zero, since 0 there is
      // indistinguishable from unset. Example: this has connection_name 7; merging a message with
      // 0 keeps 7, merging one with 3 gives 3.
      if (other.getConnectionName() != 0) {
        setConnectionName(other.getConnectionName());
      }
      if (other.getTableName() != 0) {
        setTableName(other.getTableName());
      }
      // table_name_f is merged by presence and combined field by field through mergeTableNameF,
      // not replaced wholesale.
      if (other.hasTableNameF()) {
        mergeTableNameF(other.getTableNameF());
      }
      if (other.getRelationKind() != 0) {
        setRelationKind(other.getRelationKind());
      }
      // Entries of the other map are added and overwrite equal keys; the mutable accessor marks
      // field 4 as set even when the other map is empty.
      internalGetMutableFieldAliases().mergeFrom(
          other.internalGetFieldAliases());
      bitField0_ |= 0x00000010;
      // On the plain-list path, an empty list here simply adopts the other message's immutable
      // list and clears bit 0x20, so the first later edit copies it. Otherwise the list is made
      // private and extended. Example: ours [a], other [b, c] gives [a, b, c].
      if (fieldAliasesFBuilder_ == null) {
        if (!other.fieldAliasesF_.isEmpty()) {
          if (fieldAliasesF_.isEmpty()) {
            fieldAliasesF_ = other.fieldAliasesF_;
            bitField0_ = (bitField0_ & ~0x00000020);
          } else {
            ensureFieldAliasesFIsMutable();
            fieldAliasesF_.addAll(other.fieldAliasesF_);
          }
          onChanged();
        }
      } else {
        // In field-builder mode an empty field builder is discarded and the other list adopted as
        // the plain list, since that avoids copying; a new field builder is made only when the
        // runtime flag forces one.
        if (!other.fieldAliasesF_.isEmpty()) {
          if (fieldAliasesFBuilder_.isEmpty()) {
            fieldAliasesFBuilder_.dispose();
            fieldAliasesFBuilder_ = null;
            fieldAliasesF_ = other.fieldAliasesF_;
            bitField0_ = (bitField0_ & ~0x00000020);
            fieldAliasesFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFieldAliasesFFieldBuilder() : null;
          } else {
            fieldAliasesFBuilder_.addAllMessages(other.fieldAliasesF_);
          }
        }
      }
      // Same entry-wise merge for field 5, again flagging the map as set regardless of the other
      // map's size.
      internalGetMutableSchemaFieldDomain().mergeFrom(
          other.internalGetSchemaFieldDomain());
      bitField0_ |= 0x00000040;
      // Same adopt-or-append rule as field_aliases_f, with bit 0x80 marking private ownership.
      if (schemaFieldDomainFBuilder_ == null) {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          if (schemaFieldDomainF_.isEmpty()) {
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000080);
          } else {
            ensureSchemaFieldDomainFIsMutable();
            schemaFieldDomainF_.addAll(other.schemaFieldDomainF_);
          }
          onChanged();
        }
      } else {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          if (schemaFieldDomainFBuilder_.isEmpty()) {
            schemaFieldDomainFBuilder_.dispose();
            schemaFieldDomainFBuilder_ = null;
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000080);
            schemaFieldDomainFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSchemaFieldDomainFFieldBuilder() : null;
          } else {
            schemaFieldDomainFBuilder_.addAllMessages(other.schemaFieldDomainF_);
          }
        }
      }
      // Same adopt-or-append rule for field 6 with ownership bit 0x100.
      if (functionalDependenciesBuilder_ == null) {
        if (!other.functionalDependencies_.isEmpty()) {
          if (functionalDependencies_.isEmpty()) {
            functionalDependencies_ = other.functionalDependencies_;
            bitField0_ = (bitField0_ & ~0x00000100);
          } else {
            ensureFunctionalDependenciesIsMutable();
            functionalDependencies_.addAll(other.functionalDependencies_);
          }
          onChanged();
        }
      } else {
        if (!other.functionalDependencies_.isEmpty()) {
          if (functionalDependenciesBuilder_.isEmpty()) {
            functionalDependenciesBuilder_.dispose();
            functionalDependenciesBuilder_ = null;
            functionalDependencies_ = other.functionalDependencies_;
            bitField0_ = (bitField0_ & ~0x00000100);
            functionalDependenciesBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFunctionalDependenciesFieldBuilder() : null;
          } else {
            functionalDependenciesBuilder_.addAllMessages(other.functionalDependencies_);
          }
        }
      }
      // Same adopt-or-append rule for field 7 with ownership bit 0x200.
      if (inclusionDependenciesBuilder_ == null) {
        if (!other.inclusionDependencies_.isEmpty()) {
          if (inclusionDependencies_.isEmpty()) {
            inclusionDependencies_ = other.inclusionDependencies_;
            bitField0_ = (bitField0_ & ~0x00000200);
          } else {
            ensureInclusionDependenciesIsMutable();
            inclusionDependencies_.addAll(other.inclusionDependencies_);
          }
          onChanged();
        }
      } else {
        if (!other.inclusionDependencies_.isEmpty()) {
          if (inclusionDependenciesBuilder_.isEmpty()) {
            inclusionDependenciesBuilder_.dispose();
            inclusionDependenciesBuilder_ = null;
            inclusionDependencies_ = other.inclusionDependencies_;
            bitField0_ = (bitField0_ & ~0x00000200);
            inclusionDependenciesBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getInclusionDependenciesFieldBuilder() : null;
          } else {
            inclusionDependenciesBuilder_.addAllMessages(other.inclusionDependencies_);
          }
        }
      }
      // Unknown fields of the other message are merged in so nothing it carried is lost.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // Nothing in this type is required, so a Builder is always ready to build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A registry must be passed, even an empty one; null is refused before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        // Reads one tag at a time until readTag returns 0 at end of input, or until an end-group
        // tag stops the loop through the default case.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // A tag is the field number shifted left by 3 plus the wire type, so 8 is field 1 as a
            // varint. A repeated occurrence simply overwrites, so the last value in the input
            // wins.
            case 8: {
              connectionName_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // 16 is field 2 as a varint; it sets bit 0x2 so buildPartial copies the value.
            case 16: {
              tableName_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            // 24 is field 3 as a varint; its Builder flag is 0x8, not 0x4, because 0x4 belongs to
            // table_name_f.
            case 24: {
              relationKind_ = input.readInt32();
              bitField0_ |= 0x00000008;
              break;
            } // case 24
            // 34 is field 4 with the length-delimited wire type. Each entry is parsed as a small
            // message and put into the map, so a later entry with the same key replaces an earlier
            // one: {1→2} then {1→5} leaves 1→5.
            case 34: {
              com.google.protobuf.MapEntry<Integer, Integer>
              fieldAliases__ = input.readMessage(
                  FieldAliasesDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableFieldAliases().getMutableMap().put(
                  fieldAliases__.getKey(), fieldAliases__.getValue());
              bitField0_ |= 0x00000010;
              break;
            } // case 34
            // 42 is field 5, length-delimited; entries are put into the map with the same
            // last-one-wins rule.
            case 42: {
              com.google.protobuf.MapEntry<Integer, Integer>
              schemaFieldDomain__ = input.readMessage(
                  SchemaFieldDomainDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableSchemaFieldDomain().getMutableMap().put(
                  schemaFieldDomain__.getKey(), schemaFieldDomain__.getValue());
              bitField0_ |= 0x00000040;
              break;
            } // case 42
            // 50 is field 6; each decoded element is appended, keeping input order, to the private
            // list or to the field builder, whichever is in use.
            case 50: {
              FunctionalDependency m =
                  input.readMessage(
                      FunctionalDependency.parser(),
                      extensionRegistry);
              if (functionalDependenciesBuilder_ == null) {
                ensureFunctionalDependenciesIsMutable();
                functionalDependencies_.add(m);
              } else {
                functionalDependenciesBuilder_.addMessage(m);
              }
              break;
            } // case 50
            // 58 is field 7; elements are appended in input order like field 6.
            case 58: {
              InclusionDependency m =
                  input.readMessage(
                      InclusionDependency.parser(),
                      extensionRegistry);
              if (inclusionDependenciesBuilder_ == null) {
                ensureInclusionDependenciesIsMutable();
                inclusionDependencies_.add(m);
              } else {
                inclusionDependenciesBuilder_.addMessage(m);
              }
              break;
            } // case 58
            // 66 is field 8. The bytes are parsed into the nested builder, so a second occurrence
            // merges into the first instead of replacing it; the bit is set after a successful
            // read.
            case 66: {
              input.readMessage(
                  getTableNameFFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000004;
              break;
            } // case 66
            // 74 is field 9, appended in input order.
            case 74: {
              FieldField m =
                  input.readMessage(
                      FieldField.parser(),
                      extensionRegistry);
              if (fieldAliasesFBuilder_ == null) {
                ensureFieldAliasesFIsMutable();
                fieldAliasesF_.add(m);
              } else {
                fieldAliasesFBuilder_.addMessage(m);
              }
              break;
            } // case 74
            // 82 is field 10, appended in input order.
            case 82: {
              FieldValue m =
                  input.readMessage(
                      FieldValue.parser(),
                      extensionRegistry);
              if (schemaFieldDomainFBuilder_ == null) {
                ensureSchemaFieldDomainFIsMutable();
                schemaFieldDomainF_.add(m);
              } else {
                schemaFieldDomainFBuilder_.addMessage(m);
              }
              break;
            } // case 82
            default: {
              // Unrecognized tags are stored as unknown fields; a false result means an end-group
              // tag was read, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the parse error wraps an I/O failure, the underlying IOException is rethrown instead.
        throw e.unwrapIOException();
      } finally {
        // Runs on success and on failure, so a parent builder is told about whatever was read
        // before an error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder flags: 0x1 connection_name, 0x2 table_name, 0x4 table_name_f, 0x8 relation_kind,
     * 0x10 field_aliases map, 0x40 schema_field_domain map. 0x20, 0x80, 0x100 and 0x200 instead
     * mean that the lists for fields 9, 10, 6 and 7 are private ArrayLists the Builder may change
     * in place.
     */
    private int bitField0_;

    private int connectionName_ ;
    /**
     * <code>int32 connection_name = 1;</code>
     * @return The connectionName.
     */
    public int getConnectionName() {
      return connectionName_;
    }
    /**
     * <code>int32 connection_name = 1;</code>
     * @param value The connectionName to set.
     * @return This builder for chaining.
     */
    public Builder setConnectionName(int value) {
      
      // Any value, 0 included, is stored and flagged; a 0 still reaches the message but is then
      // not written by writeTo.
      connectionName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>int32 connection_name = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearConnectionName() {
      // Clearing drops the flag as well as the value, so buildPartial leaves the message's own 0.
      bitField0_ = (bitField0_ & ~0x00000001);
      connectionName_ = 0;
      onChanged();
      return this;
    }

    private int tableName_ ;
    /**
     * <code>int32 table_name = 2;</code>
     * @return The tableName.
     */
    public int getTableName() {
      return tableName_;
    }
    /**
     * <code>int32 table_name = 2;</code>
     * @param value The tableName to set.
     * @return This builder for chaining.
     */
    public Builder setTableName(int value) {
      
      tableName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>int32 table_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearTableName() {
      bitField0_ = (bitField0_ & ~0x00000002);
      tableName_ = 0;
      onChanged();
      return this;
    }

    /**
     * At most one of tableNameF_ and tableNameFBuilder_ is authoritative: once the nested builder
     * exists, tableNameF_ is set to null and every read goes through the builder.
     */
    private Field tableNameF_;
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> tableNameFBuilder_;
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     * @return Whether the tableNameF field is set.
     */
    public boolean hasTableNameF() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     * @return The tableNameF.
     */
    public Field getTableNameF() {
      // Falls back to the default Field so callers never see null, even when the field was never
      // set.
      if (tableNameFBuilder_ == null) {
        return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
      } else {
        return tableNameFBuilder_.getMessage();
      }
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public Builder setTableNameF(Field value) {
      if (tableNameFBuilder_ == null) {
        // The null check applies only on the direct path; with a nested builder the value goes to
        // setMessage instead.
        if (value == null) {
          throw new NullPointerException();
        }
        tableNameF_ = value;
      } else {
        tableNameFBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public Builder setTableNameF(
        Field.Builder builderForValue) {
      if (tableNameFBuilder_ == null) {
        // The passed builder is built once here; later changes to that builder are not seen by
        // this one.
        tableNameF_ = builderForValue.build();
      } else {
        tableNameFBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public Builder mergeTableNameF(Field value) {
      // An existing non-default value is combined with the new one field by field through the
      // nested builder; when nothing is set, or only the default, the new value is stored as it
      // stands. Example: merging into an unset field just stores the given Field.
      if (tableNameFBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0) &&
          tableNameF_ != null &&
          tableNameF_ != Field.getDefaultInstance()) {
          getTableNameFBuilder().mergeFrom(value);
        } else {
          tableNameF_ = value;
        }
      } else {
        tableNameFBuilder_.mergeFrom(value);
      }
      // When the value was stored directly, tableNameF_ is non-null and presence is flagged here;
      // the branch through getTableNameFBuilder has already set bit 0x4 itself.
      if (tableNameF_ != null) {
        bitField0_ |= 0x00000004;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public Builder clearTableNameF() {
      // Flag, value and nested builder are all dropped so the field reads as the default Field
      // again.
      bitField0_ = (bitField0_ & ~0x00000004);
      tableNameF_ = null;
      if (tableNameFBuilder_ != null) {
        tableNameFBuilder_.dispose();
        tableNameFBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public Field.Builder getTableNameFBuilder() {
      // Asking for the nested builder marks the field present at once, so it will be serialized
      // even if the returned builder is never changed.
      bitField0_ |= 0x00000004;
      onChanged();
      return getTableNameFFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    public FieldOrBuilder getTableNameFOrBuilder() {
      // Returns the live nested builder when one exists, which reflects edits made through it
      // before build.
      if (tableNameFBuilder_ != null) {
        return tableNameFBuilder_.getMessageOrBuilder();
      } else {
        return tableNameF_ == null ?
            Field.getDefaultInstance() : tableNameF_;
      }
    }
    /**
     * <code>.minerva.Field table_name_f = 8;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> 
        getTableNameFFieldBuilder() {
      // Created on first demand and seeded with the current value; tableNameF_ is then nulled
      // because the nested builder owns the value from here on.
      if (tableNameFBuilder_ == null) {
        tableNameFBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                getTableNameF(),
                getParentForChildren(),
                isClean());
        tableNameF_ = null;
      }
      return tableNameFBuilder_;
    }

    private int relationKind_ ;
    /**
     * <code>int32 relation_kind = 3;</code>
     * @return The relationKind.
     */
    public int getRelationKind() {
      return relationKind_;
    }
    /**
     * <code>int32 relation_kind = 3;</code>
     * @param value The relationKind to set.
     * @return This builder for chaining.
     */
    public Builder setRelationKind(int value) {
      
      // Stores and flags with bit 0x8, so even a value of 0 is copied by buildPartial.
      relationKind_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>int32 relation_kind = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearRelationKind() {
      bitField0_ = (bitField0_ & ~0x00000008);
      relationKind_ = 0;
      onChanged();
      return this;
    }

    private com.google.protobuf.MapField<
        Integer, Integer> fieldAliases_;
    private com.google.protobuf.MapField<Integer, Integer>
    internalGetFieldAliases() {
      // A null map reads as empty, the same as on the message side.
      if (fieldAliases_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
          FieldAliasesDefaultEntryHolder.defaultEntry);
      }
      return fieldAliases_;
    }
    private com.google.protobuf.MapField<Integer, Integer>
    internalGetMutableFieldAliases() {
      // Copy-on-write: the map is created on first use, and if it was frozen by buildPartial or
      // comes from elsewhere it is copied before being handed out, so a built message never sees
      // later edits. Each call also flags field 4 and notifies the parent.
      if (fieldAliases_ == null) {
        fieldAliases_ = com.google.protobuf.MapField.newMapField(
            FieldAliasesDefaultEntryHolder.defaultEntry);
      }
      if (!fieldAliases_.isMutable()) {
        fieldAliases_ = fieldAliases_.copy();
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return fieldAliases_;
    }
    public int getFieldAliasesCount() {
      return internalGetFieldAliases().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @Override
    public boolean containsFieldAliases(
        int key) {
      
      return internalGetFieldAliases().getMap().containsKey(key);
    }
    /**
     * Use {@link #getFieldAliasesMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Integer> getFieldAliases() {
      return getFieldAliasesMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @Override
    public java.util.Map<Integer, Integer> getFieldAliasesMap() {
      return internalGetFieldAliases().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @Override
    public int getFieldAliasesOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<Integer, Integer> map =
          internalGetFieldAliases().getMap();
      // containsKey first, so a stored value equal to defaultValue is returned rather than
      // mistaken for absence.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @Override
    public int getFieldAliasesOrThrow(
        int key) {
      
      java.util.Map<Integer, Integer> map =
          internalGetFieldAliases().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearFieldAliases() {
      // The mutable accessor sets bit 0x10 again right after it is cleared, so buildPartial still
      // transfers the now-empty map.
      bitField0_ = (bitField0_ & ~0x00000010);
      internalGetMutableFieldAliases().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder removeFieldAliases(
        int key) {
      
      // Removing a key that is absent leaves the map unchanged, but the field is still marked as
      // set by the mutable accessor.
      internalGetMutableFieldAliases().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Integer>
    getMutableFieldAliases() {
      // Hands out the Builder's own mutable map; edits through it land directly in the Builder
      // until it is next built.
      bitField0_ |= 0x00000010;
      return internalGetMutableFieldAliases().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder putFieldAliases(
        int key,
        int value) {
      
      
      // put overwrites an existing key, so putFieldAliases(1, 2) then putFieldAliases(1, 5) leaves
      // 1→5.
      internalGetMutableFieldAliases().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000010;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder putAllFieldAliases(
        java.util.Map<Integer, Integer> values) {
      // Entries of values overwrite equal keys already present, as with put.
      internalGetMutableFieldAliases().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000010;
      return this;
    }

    /**
     * Starts as the shared empty list, which is immutable; bit 0x20 stays clear until
     * ensureFieldAliasesFIsMutable replaces it with a private ArrayList.
     */
    private java.util.List<FieldField> fieldAliasesF_ =
      java.util.Collections.emptyList();
    private void ensureFieldAliasesFIsMutable() {
      // Copies only when the Builder does not yet own the list. Example: after mergeFrom adopted
      // another message's 3 elements, the first add copies those 3 into a new ArrayList and
      // appends a fourth, leaving the other message untouched.
      if (!((bitField0_ & 0x00000020) != 0)) {
        fieldAliasesF_ = new java.util.ArrayList<FieldField>(fieldAliasesF_);
        bitField0_ |= 0x00000020;
       }
    }

    /**
     * Null until a nested builder for field 9 is requested; while non-null it owns the elements
     * and fieldAliasesF_ is null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldField, FieldField.Builder, FieldFieldOrBuilder> fieldAliasesFBuilder_;

    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public java.util.List<FieldField> getFieldAliasesFList() {
      if (fieldAliasesFBuilder_ == null) {
        // The view is read-only, so callers must use the add, set and remove methods to change the
        // list.
        return java.util.Collections.unmodifiableList(fieldAliasesF_);
      } else {
        return fieldAliasesFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public int getFieldAliasesFCount() {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.size();
      } else {
        return fieldAliasesFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public FieldField getFieldAliasesF(int index) {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.get(index);
      } else {
        return fieldAliasesFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder setFieldAliasesF(
        int index, FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        // null elements are refused on the plain path; on the field-builder path the check is left
        // to the field builder.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.set(index, value);
        onChanged();
      } else {
        fieldAliasesFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder setFieldAliasesF(
        int index, FieldField.Builder builderForValue) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.set(index, builderForValue.build());
        onChanged();
      } else {
        fieldAliasesFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder addFieldAliasesF(FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.add(value);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder addFieldAliasesF(
        int index, FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.add(index, value);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder addFieldAliasesF(
        FieldField.Builder builderForValue) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.add(builderForValue.build());
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder addFieldAliasesF(
        int index, FieldField.Builder builderForValue) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.add(index, builderForValue.build());
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder addAllFieldAliasesF(
        Iterable<? extends FieldField> values) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        // The list is made private first, so adding cannot touch a list shared with a built
        // message.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, fieldAliasesF_);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder clearFieldAliasesF() {
      if (fieldAliasesFBuilder_ == null) {
        // The shared empty list replaces the contents and ownership is dropped, so no copy is made
        // until the next edit.
        fieldAliasesF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000020);
        onChanged();
      } else {
        fieldAliasesFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public Builder removeFieldAliasesF(int index) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        fieldAliasesF_.remove(index);
        onChanged();
      } else {
        fieldAliasesFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public FieldField.Builder getFieldAliasesFBuilder(
        int index) {
      // Requesting an element builder switches field 9 to field-builder mode for the rest of this
      // Builder's life.
      return getFieldAliasesFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public FieldFieldOrBuilder getFieldAliasesFOrBuilder(
        int index) {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.get(index);
      } else {
        return fieldAliasesFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public java.util.List<? extends FieldFieldOrBuilder> 
         getFieldAliasesFOrBuilderList() {
      if (fieldAliasesFBuilder_ != null) {
        return fieldAliasesFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(fieldAliasesF_);
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public FieldField.Builder addFieldAliasesFBuilder() {
      // Appends a default FieldField and returns its builder, so the caller fills in the new
      // element in place.
      return getFieldAliasesFFieldBuilder().addBuilder(
          FieldField.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public FieldField.Builder addFieldAliasesFBuilder(
        int index) {
      return getFieldAliasesFFieldBuilder().addBuilder(
          index, FieldField.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 9;</code>
     */
    public java.util.List<FieldField.Builder> 
         getFieldAliasesFBuilderList() {
      return getFieldAliasesFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldField, FieldField.Builder, FieldFieldOrBuilder> 
        getFieldAliasesFFieldBuilder() {
      if (fieldAliasesFBuilder_ == null) {
        // The field builder takes over the current list and is told through bit 0x20 whether it
        // may change that list in place; the plain reference is then nulled.
        fieldAliasesFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldField, FieldField.Builder, FieldFieldOrBuilder>(
                fieldAliasesF_,
                ((bitField0_ & 0x00000020) != 0),
                getParentForChildren(),
                isClean());
        fieldAliasesF_ = null;
      }
      return fieldAliasesFBuilder_;
    }

    private com.google.protobuf.MapField<
        Integer, Integer> schemaFieldDomain_;
    private com.google.protobuf.MapField<Integer, Integer>
    internalGetSchemaFieldDomain() {
      if (schemaFieldDomain_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
          SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      return schemaFieldDomain_;
    }
    private com.google.protobuf.MapField<Integer, Integer>
    internalGetMutableSchemaFieldDomain() {
      // Same copy-on-write as for field 4: created when absent, copied when frozen, then flagged
      // with 0x40 and reported to the parent.
      if (schemaFieldDomain_ == null) {
        schemaFieldDomain_ = com.google.protobuf.MapField.newMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      if (!schemaFieldDomain_.isMutable()) {
        schemaFieldDomain_ = schemaFieldDomain_.copy();
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return schemaFieldDomain_;
    }
    public int getSchemaFieldDomainCount() {
      return internalGetSchemaFieldDomain().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    @Override
    public boolean containsSchemaFieldDomain(
        int key) {
      
      return internalGetSchemaFieldDomain().getMap().containsKey(key);
    }
    /**
     * Use {@link #getSchemaFieldDomainMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Integer> getSchemaFieldDomain() {
      return getSchemaFieldDomainMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    @Override
    public java.util.Map<Integer, Integer> getSchemaFieldDomainMap() {
      return internalGetSchemaFieldDomain().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    @Override
    public int getSchemaFieldDomainOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<Integer, Integer> map =
          internalGetSchemaFieldDomain().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    @Override
    public int getSchemaFieldDomainOrThrow(
        int key) {
      
      java.util.Map<Integer, Integer> map =
          internalGetSchemaFieldDomain().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearSchemaFieldDomain() {
      // As with field 4, the mutable accessor sets bit 0x40 again after it is cleared, so the
      // empty map is still transferred on build.
      bitField0_ = (bitField0_ & ~0x00000040);
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    public Builder removeSchemaFieldDomain(
        int key) {
      
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Integer>
    getMutableSchemaFieldDomain() {
      bitField0_ |= 0x00000040;
      return internalGetMutableSchemaFieldDomain().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    public Builder putSchemaFieldDomain(
        int key,
        int value) {
      
      
      // put overwrites an existing key with the new value.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000040;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 5;</code>
     */
    public Builder putAllSchemaFieldDomain(
        java.util.Map<Integer, Integer> values) {
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000040;
      return this;
    }

    /**
     * Plain list for field 10, the shared empty list until bit 0x80 marks a private copy.
     */
    private java.util.List<FieldValue> schemaFieldDomainF_ =
      java.util.Collections.emptyList();
    private void ensureSchemaFieldDomainFIsMutable() {
      // Copies into a new ArrayList only when not already owned, so lists adopted from other
      // messages or frozen by buildPartial stay unchanged.
      if (!((bitField0_ & 0x00000080) != 0)) {
        schemaFieldDomainF_ = new java.util.ArrayList<FieldValue>(schemaFieldDomainF_);
        bitField0_ |= 0x00000080;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> schemaFieldDomainFBuilder_;

    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public java.util.List<FieldValue> getSchemaFieldDomainFList() {
      // Read-only view on the plain path; on the field-builder path the field builder supplies the
      // list.
      if (schemaFieldDomainFBuilder_ == null) {
        return java.util.Collections.unmodifiableList(schemaFieldDomainF_);
      } else {
        return schemaFieldDomainFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public int getSchemaFieldDomainFCount() {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.size();
      } else {
        return schemaFieldDomainFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public FieldValue getSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);
      } else {
        return schemaFieldDomainFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.set(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.set(index, builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder addSchemaFieldDomainF(FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder addSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder addSchemaFieldDomainF(
        FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder addSchemaFieldDomainF(
        int index, FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(index, builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder addAllSchemaFieldDomainF(
        Iterable<? extends FieldValue> values) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, schemaFieldDomainF_);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder clearSchemaFieldDomainF() {
      if (schemaFieldDomainFBuilder_ == null) {
        schemaFieldDomainF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public Builder removeSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.remove(index);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public FieldValue.Builder getSchemaFieldDomainFBuilder(
        int index) {
      return getSchemaFieldDomainFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
        int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);
      } else {
        return schemaFieldDomainFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public java.util.List<? extends FieldValueOrBuilder> 
         getSchemaFieldDomainFOrBuilderList() {
      if (schemaFieldDomainFBuilder_ != null) {
        return schemaFieldDomainFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(schemaFieldDomainF_);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder() {
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder(
        int index) {
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          index, FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 10;</code>
     */
    public java.util.List<FieldValue.Builder> 
         getSchemaFieldDomainFBuilderList() {
      return getSchemaFieldDomainFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> 
        getSchemaFieldDomainFFieldBuilder() {
      if (schemaFieldDomainFBuilder_ == null) {
        // Hands the current field 10 list to a new field builder along with its ownership flag,
        // then nulls the plain reference.
        schemaFieldDomainFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldValue, FieldValue.Builder, FieldValueOrBuilder>(
                schemaFieldDomainF_,
                ((bitField0_ & 0x00000080) != 0),
                getParentForChildren(),
                isClean());
        schemaFieldDomainF_ = null;
      }
      return schemaFieldDomainFBuilder_;
    }

    /**
     * Plain list for field 6; bit 0x100 marks it as a private ArrayList.
     */
    private java.util.List<FunctionalDependency> functionalDependencies_ =
      java.util.Collections.emptyList();
    private void ensureFunctionalDependenciesIsMutable() {
      // Copies into a fresh ArrayList before the first in-place change, so a list shared with a
      // built message is never modified.
      if (!((bitField0_ & 0x00000100) != 0)) {
        functionalDependencies_ = new java.util.ArrayList<FunctionalDependency>(functionalDependencies_);
        bitField0_ |= 0x00000100;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        FunctionalDependency, FunctionalDependency.Builder, FunctionalDependencyOrBuilder> functionalDependenciesBuilder_;

    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public java.util.List<FunctionalDependency> getFunctionalDependenciesList() {
      if (functionalDependenciesBuilder_ == null) {
        return java.util.Collections.unmodifiableList(functionalDependencies_);
      } else {
        return functionalDependenciesBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public int getFunctionalDependenciesCount() {
      if (functionalDependenciesBuilder_ == null) {
        return functionalDependencies_.size();
      } else {
        return functionalDependenciesBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public FunctionalDependency getFunctionalDependencies(int index) {
      if (functionalDependenciesBuilder_ == null) {
        return functionalDependencies_.get(index);
      } else {
        return functionalDependenciesBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder setFunctionalDependencies(
        int index, FunctionalDependency value) {
      if (functionalDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.set(index, value);
        onChanged();
      } else {
        functionalDependenciesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder setFunctionalDependencies(
        int index, FunctionalDependency.Builder builderForValue) {
      if (functionalDependenciesBuilder_ == null) {
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.set(index, builderForValue.build());
        onChanged();
      } else {
        functionalDependenciesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder addFunctionalDependencies(FunctionalDependency value) {
      if (functionalDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.add(value);
        onChanged();
      } else {
        functionalDependenciesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder addFunctionalDependencies(
        int index, FunctionalDependency value) {
      if (functionalDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.add(index, value);
        onChanged();
      } else {
        functionalDependenciesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder addFunctionalDependencies(
        FunctionalDependency.Builder builderForValue) {
      if (functionalDependenciesBuilder_ == null) {
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.add(builderForValue.build());
        onChanged();
      } else {
        functionalDependenciesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder addFunctionalDependencies(
        int index, FunctionalDependency.Builder builderForValue) {
      if (functionalDependenciesBuilder_ == null) {
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.add(index, builderForValue.build());
        onChanged();
      } else {
        functionalDependenciesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder addAllFunctionalDependencies(
        Iterable<? extends FunctionalDependency> values) {
      if (functionalDependenciesBuilder_ == null) {
        ensureFunctionalDependenciesIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, functionalDependencies_);
        onChanged();
      } else {
        functionalDependenciesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder clearFunctionalDependencies() {
      if (functionalDependenciesBuilder_ == null) {
        functionalDependencies_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000100);
        onChanged();
      } else {
        functionalDependenciesBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public Builder removeFunctionalDependencies(int index) {
      if (functionalDependenciesBuilder_ == null) {
        ensureFunctionalDependenciesIsMutable();
        functionalDependencies_.remove(index);
        onChanged();
      } else {
        functionalDependenciesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public FunctionalDependency.Builder getFunctionalDependenciesBuilder(
        int index) {
      return getFunctionalDependenciesFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public FunctionalDependencyOrBuilder getFunctionalDependenciesOrBuilder(
        int index) {
      if (functionalDependenciesBuilder_ == null) {
        return functionalDependencies_.get(index);
      } else {
        return functionalDependenciesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public java.util.List<? extends FunctionalDependencyOrBuilder> 
         getFunctionalDependenciesOrBuilderList() {
      if (functionalDependenciesBuilder_ != null) {
        return functionalDependenciesBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(functionalDependencies_);
      }
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public FunctionalDependency.Builder addFunctionalDependenciesBuilder() {
      return getFunctionalDependenciesFieldBuilder().addBuilder(
          FunctionalDependency.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public FunctionalDependency.Builder addFunctionalDependenciesBuilder(
        int index) {
      return getFunctionalDependenciesFieldBuilder().addBuilder(
          index, FunctionalDependency.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FunctionalDependency functional_dependencies = 6;</code>
     */
    public java.util.List<FunctionalDependency.Builder> 
         getFunctionalDependenciesBuilderList() {
      return getFunctionalDependenciesFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FunctionalDependency, FunctionalDependency.Builder, FunctionalDependencyOrBuilder> 
        getFunctionalDependenciesFieldBuilder() {
      if (functionalDependenciesBuilder_ == null) {
        // Seeds the field 6 field builder from the current list and ownership bit 0x100, then
        // drops the plain reference.
        functionalDependenciesBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FunctionalDependency, FunctionalDependency.Builder, FunctionalDependencyOrBuilder>(
                functionalDependencies_,
                ((bitField0_ & 0x00000100) != 0),
                getParentForChildren(),
                isClean());
        functionalDependencies_ = null;
      }
      return functionalDependenciesBuilder_;
    }

    /**
     * Plain list for field 7; bit 0x200 marks it as a private ArrayList.
     */
    private java.util.List<InclusionDependency> inclusionDependencies_ =
      java.util.Collections.emptyList();
    private void ensureInclusionDependenciesIsMutable() {
      // Copy-on-write for field 7, as for the other lists.
      if (!((bitField0_ & 0x00000200) != 0)) {
        inclusionDependencies_ = new java.util.ArrayList<InclusionDependency>(inclusionDependencies_);
        bitField0_ |= 0x00000200;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        InclusionDependency, InclusionDependency.Builder, InclusionDependencyOrBuilder> inclusionDependenciesBuilder_;

    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public java.util.List<InclusionDependency> getInclusionDependenciesList() {
      if (inclusionDependenciesBuilder_ == null) {
        return java.util.Collections.unmodifiableList(inclusionDependencies_);
      } else {
        return inclusionDependenciesBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public int getInclusionDependenciesCount() {
      if (inclusionDependenciesBuilder_ == null) {
        return inclusionDependencies_.size();
      } else {
        return inclusionDependenciesBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public InclusionDependency getInclusionDependencies(int index) {
      if (inclusionDependenciesBuilder_ == null) {
        return inclusionDependencies_.get(index);
      } else {
        return inclusionDependenciesBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder setInclusionDependencies(
        int index, InclusionDependency value) {
      if (inclusionDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.set(index, value);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder setInclusionDependencies(
        int index, InclusionDependency.Builder builderForValue) {
      if (inclusionDependenciesBuilder_ == null) {
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.set(index, builderForValue.build());
        onChanged();
      } else {
        inclusionDependenciesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder addInclusionDependencies(InclusionDependency value) {
      if (inclusionDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.add(value);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder addInclusionDependencies(
        int index, InclusionDependency value) {
      if (inclusionDependenciesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.add(index, value);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder addInclusionDependencies(
        InclusionDependency.Builder builderForValue) {
      if (inclusionDependenciesBuilder_ == null) {
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.add(builderForValue.build());
        onChanged();
      } else {
        inclusionDependenciesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder addInclusionDependencies(
        int index, InclusionDependency.Builder builderForValue) {
      if (inclusionDependenciesBuilder_ == null) {
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.add(index, builderForValue.build());
        onChanged();
      } else {
        inclusionDependenciesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder addAllInclusionDependencies(
        Iterable<? extends InclusionDependency> values) {
      if (inclusionDependenciesBuilder_ == null) {
        ensureInclusionDependenciesIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, inclusionDependencies_);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder clearInclusionDependencies() {
      if (inclusionDependenciesBuilder_ == null) {
        inclusionDependencies_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000200);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public Builder removeInclusionDependencies(int index) {
      if (inclusionDependenciesBuilder_ == null) {
        ensureInclusionDependenciesIsMutable();
        inclusionDependencies_.remove(index);
        onChanged();
      } else {
        inclusionDependenciesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public InclusionDependency.Builder getInclusionDependenciesBuilder(
        int index) {
      return getInclusionDependenciesFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public InclusionDependencyOrBuilder getInclusionDependenciesOrBuilder(
        int index) {
      if (inclusionDependenciesBuilder_ == null) {
        return inclusionDependencies_.get(index);
      } else {
        return inclusionDependenciesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public java.util.List<? extends InclusionDependencyOrBuilder> 
         getInclusionDependenciesOrBuilderList() {
      if (inclusionDependenciesBuilder_ != null) {
        return inclusionDependenciesBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(inclusionDependencies_);
      }
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public InclusionDependency.Builder addInclusionDependenciesBuilder() {
      return getInclusionDependenciesFieldBuilder().addBuilder(
          InclusionDependency.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public InclusionDependency.Builder addInclusionDependenciesBuilder(
        int index) {
      return getInclusionDependenciesFieldBuilder().addBuilder(
          index, InclusionDependency.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.InclusionDependency inclusion_dependencies = 7;</code>
     */
    public java.util.List<InclusionDependency.Builder> 
         getInclusionDependenciesBuilderList() {
      return getInclusionDependenciesFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        InclusionDependency, InclusionDependency.Builder, InclusionDependencyOrBuilder> 
        getInclusionDependenciesFieldBuilder() {
      if (inclusionDependenciesBuilder_ == null) {
        // Seeds the field 7 field builder from the current list and ownership bit 0x200, then
        // drops the plain reference.
        inclusionDependenciesBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            InclusionDependency, InclusionDependency.Builder, InclusionDependencyOrBuilder>(
                inclusionDependencies_,
                ((bitField0_ & 0x00000200) != 0),
                getParentForChildren(),
                isClean());
        inclusionDependencies_ = null;
      }
      return inclusionDependenciesBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalOpRelation)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalOpRelation)
  private static final LogicalOpRelation DEFAULT_INSTANCE;
  static {
    // The shared empty message: getDefaultInstance, newBuilder and the default-instance short-cut
    // in mergeFrom all compare against or start from this one object.
    DEFAULT_INSTANCE = new LogicalOpRelation();
  }

  public static LogicalOpRelation getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The only parser for this type; every parseFrom and parseDelimitedFrom call ends here.
   */
  private static final com.google.protobuf.Parser<LogicalOpRelation>
      PARSER = new com.google.protobuf.AbstractParser<LogicalOpRelation>() {
    @Override
    public LogicalOpRelation parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Decoding works by merging the bytes into a fresh empty Builder.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // On a parse error the message read so far is attached to the exception, so a caller can
        // inspect what was decoded before the failure.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // A missing-field error is turned into a parse exception with the partial message
        // attached, so callers handle one exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped the same way, with the partial message attached.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the initialization check; here that check would pass in any case.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<LogicalOpRelation> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<LogicalOpRelation> getParserForType() {
    return PARSER;
  }

  @Override
  public LogicalOpRelation getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
