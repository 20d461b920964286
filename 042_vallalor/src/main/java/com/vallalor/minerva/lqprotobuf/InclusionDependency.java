/*
 * Holds one immutable protobuf message and converts it to and from the protobuf wire format. The
 * message has two int32 scalars, one optional nested Field, two int32-to-int32 maps and two
 * repeated message lists. The nested Builder is the only way to change values: callers set fields
 * on it, then build() or buildPartial() hands its state to a new message, with the builder's
 * bitField0_ recording which fields were set and which lists it owns. Parsing runs through PARSER,
 * which feeds a fresh Builder through mergeFrom(CodedInputStream) and builds the result. writeTo
 * emits fields in number order 1 to 7, and getSerializedSize caches its total in memoizedSize.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Protobuf type {@code minerva.InclusionDependency}
 */
public final class InclusionDependency extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.InclusionDependency)
    InclusionDependencyOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * Only bit 0x00000001 is used in the message: it means table_name_f is present. buildPartial0
   * sets it from the builder's bit 0x00000004, so presence survives even when the nested value
   * equals Field's default.
   */
  private int bitField0_;
  // Use InclusionDependency.newBuilder() to construct.
  private InclusionDependency(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Only the superclass sees the builder here; Builder.buildPartialRepeatedFields and
    // buildPartial0 assign this message's own fields right after this call returns.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and newInstance. The two lists start as shared empty lists so their
   * getters never return null, while both maps stay null and are read through
   * internalGetSchemaFieldDomain and internalGetFieldAliases, which substitute an empty MapField.
   */
  private InclusionDependency() {
    schemaFieldDomainF_ = java.util.Collections.emptyList();
    fieldAliasesF_ = java.util.Collections.emptyList();
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns an instance shaped like the default: zero scalars, no table_name_f, empty lists and
    // null maps.
    return new InclusionDependency();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The same descriptor is returned by Builder.getDescriptor and getDescriptorForType, so
    // message and builder always describe one type.
    return Minerva.internal_static_minerva_InclusionDependency_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @java.lang.Override
  protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    // Only field numbers 3 and 4 are maps here; any other number, for example 5 (a message field)
    // or 6 (a list), throws a RuntimeException naming that number.
    switch (number) {
      case 3:
        return internalGetSchemaFieldDomain();
      case 4:
        return internalGetFieldAliases();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @java.lang.Override
  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to this class and Builder the
    // first time it runs; later calls return the same table.
    return Minerva.internal_static_minerva_InclusionDependency_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            InclusionDependency.class, Builder.class);
  }

  public static final int CONNECTION_NAME_FIELD_NUMBER = 1;
  /**
   * Defaults to 0, and writeTo skips 0, so a value of 0 and a value that was never set produce
   * identical bytes and compare equal.
   */
  private int connectionName_ = 0;
  /**
   * <code>int32 connection_name = 1;</code>
   * @return The connectionName.
   */
  @java.lang.Override
  public int getConnectionName() {
    return connectionName_;
  }

  public static final int TABLE_NAME_FIELD_NUMBER = 2;
  /**
   * Same rule as connectionName_: zero is the default and is never written.
   */
  private int tableName_ = 0;
  /**
   * <code>int32 table_name = 2;</code>
   * @return The tableName.
   */
  @java.lang.Override
  public int getTableName() {
    return tableName_;
  }

  public static final int TABLE_NAME_F_FIELD_NUMBER = 5;
  /**
   * Null when unset in a message built without this field; presence is read from bitField0_, not
   * from this reference.
   */
  private Field tableNameF_;
  /**
   * <code>.minerva.Field table_name_f = 5;</code>
   * @return Whether the tableNameF field is set.
   */
  @java.lang.Override
  public boolean hasTableNameF() {
    // Presence comes from the bit alone, so a table_name_f set to an empty Field still reports
    // true here and is still serialized.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.minerva.Field table_name_f = 5;</code>
   * @return The tableNameF.
   */
  @java.lang.Override
  public Field getTableNameF() {
    // Never returns null: an unset field reads as Field's default instance, so callers must use
    // hasTableNameF to tell unset from empty.
    return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
  }
  /**
   * <code>.minerva.Field table_name_f = 5;</code>
   */
  @java.lang.Override
  public FieldOrBuilder getTableNameFOrBuilder() {
    return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
  }

  public static final int SCHEMA_FIELD_DOMAIN_FIELD_NUMBER = 3;
  /**
   * The nested holder delays creating the default map entry until a map method first touches it.
   * Both key and value are INT32 with default 0; this entry is the template used to parse, size
   * and write each map pair.
   */
  private static final class SchemaFieldDomainDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        java.lang.Integer, java.lang.Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<java.lang.Integer, java.lang.Integer>newDefaultInstance(
                Minerva.internal_static_minerva_InclusionDependency_SchemaFieldDomainEntry_descriptor,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  /**
   * Null unless a builder with bit 0x00000008 set passed its map in buildPartial0; then it is the
   * builder's map frozen by makeImmutable.
   */
  private com.google.protobuf.MapField<
      java.lang.Integer, java.lang.Integer> schemaFieldDomain_;
  private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
  internalGetSchemaFieldDomain() {
    // A null map means none was ever attached; an empty MapField is returned instead so every read
    // path works without null checks.
    if (schemaFieldDomain_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          SchemaFieldDomainDefaultEntryHolder.defaultEntry);
    }
    return schemaFieldDomain_;
  }

  /**
   * Counts distinct keys, since a map holds one value per key.
   */
  public int getSchemaFieldDomainCount() {
    return internalGetSchemaFieldDomain().getMap().size();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
   */
  @java.lang.Override
  public boolean containsSchemaFieldDomain(
      int key) {
    
    // Unboxed int key is autoboxed for the lookup; a key never put returns false.
    return internalGetSchemaFieldDomain().getMap().containsKey(key);
  }
  /**
   * Use {@link #getSchemaFieldDomainMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomain() {
    // Kept for older callers; it only forwards to getSchemaFieldDomainMap.
    return getSchemaFieldDomainMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
   */
  @java.lang.Override
  public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomainMap() {
    // The returned map comes from MapField.getMap; for a built message its MapField was frozen by
    // makeImmutable in buildPartial0.
    return internalGetSchemaFieldDomain().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
   */
  @java.lang.Override
  public int getSchemaFieldDomainOrDefault(
      int key,
      int defaultValue) {
    
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetSchemaFieldDomain().getMap();
    // Checks the key first so a missing key yields defaultValue instead of unboxing a null.
    // Example: with map {2→9}, key 2 and default -1 return 9, key 3 returns -1.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
   */
  @java.lang.Override
  public int getSchemaFieldDomainOrThrow(
      int key) {
    
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetSchemaFieldDomain().getMap();
    if (!map.containsKey(key)) {
      // A missing key throws IllegalArgumentException with no message; use
      // containsSchemaFieldDomain or the OrDefault form to avoid it.
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER = 6;
  /**
   * Holds what buildPartialRepeatedFields assigned: an unmodifiable wrapper, a list built by the
   * repeated field builder, a list adopted in mergeFrom, or the empty list from the constructor.
   */
  @SuppressWarnings("serial")
  private java.util.List<FieldValue> schemaFieldDomainF_;
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
   */
  @java.lang.Override
  public java.util.List<FieldValue> getSchemaFieldDomainFList() {
    // Returned as stored, with no copy, so repeated calls hand back the same list object.
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
   */
  @java.lang.Override
  public java.util.List<? extends FieldValueOrBuilder>
      getSchemaFieldDomainFOrBuilderList() {
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
   */
  @java.lang.Override
  public int getSchemaFieldDomainFCount() {
    // The list is never null in a message, since both the constructor and
    // buildPartialRepeatedFields assign a list.
    return schemaFieldDomainF_.size();
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
   */
  @java.lang.Override
  public FieldValue getSchemaFieldDomainF(int index) {
    // Index must be in 0..count-1; anything else fails inside List.get with an
    // IndexOutOfBoundsException.
    return schemaFieldDomainF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
   */
  @java.lang.Override
  public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
      int index) {
    return schemaFieldDomainF_.get(index);
  }

  public static final int FIELD_ALIASES_FIELD_NUMBER = 4;
  /**
   * Same template as the schema_field_domain holder, bound to the field_aliases entry descriptor:
   * int32 key and int32 value, both defaulting to 0.
   */
  private static final class FieldAliasesDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        java.lang.Integer, java.lang.Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<java.lang.Integer, java.lang.Integer>newDefaultInstance(
                Minerva.internal_static_minerva_InclusionDependency_FieldAliasesEntry_descriptor,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  private com.google.protobuf.MapField<
      java.lang.Integer, java.lang.Integer> fieldAliases_;
  private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
  internalGetFieldAliases() {
    // Returns an empty MapField rather than null when no aliases were attached, mirroring
    // internalGetSchemaFieldDomain.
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
  @java.lang.Override
  public boolean containsFieldAliases(
      int key) {
    
    return internalGetFieldAliases().getMap().containsKey(key);
  }
  /**
   * Use {@link #getFieldAliasesMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.Integer, java.lang.Integer> getFieldAliases() {
    return getFieldAliasesMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @java.lang.Override
  public java.util.Map<java.lang.Integer, java.lang.Integer> getFieldAliasesMap() {
    return internalGetFieldAliases().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @java.lang.Override
  public int getFieldAliasesOrDefault(
      int key,
      int defaultValue) {
    
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetFieldAliases().getMap();
    // Two lookups are made; a key present with value 0 returns 0, not defaultValue, because
    // containsKey decides, not the value.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
   */
  @java.lang.Override
  public int getFieldAliasesOrThrow(
      int key) {
    
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetFieldAliases().getMap();
    if (!map.containsKey(key)) {
      // Thrown for absent keys only; a key stored with value 0 is still returned normally.
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int FIELD_ALIASES_F_FIELD_NUMBER = 7;
  @SuppressWarnings("serial")
  private java.util.List<FieldField> fieldAliasesF_;
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
   */
  @java.lang.Override
  public java.util.List<FieldField> getFieldAliasesFList() {
    return fieldAliasesF_;
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
   */
  @java.lang.Override
  public java.util.List<? extends FieldFieldOrBuilder>
      getFieldAliasesFOrBuilderList() {
    return fieldAliasesF_;
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
   */
  @java.lang.Override
  public int getFieldAliasesFCount() {
    return fieldAliasesF_.size();
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
   */
  @java.lang.Override
  public FieldField getFieldAliasesF(int index) {
    return fieldAliasesF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
   */
  @java.lang.Override
  public FieldFieldOrBuilder getFieldAliasesFOrBuilder(
      int index) {
    return fieldAliasesF_.get(index);
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields and no nested checks are made here, so the first call
    // records 1 and every later call returns true from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Zero scalars are skipped so that default values add no bytes; a reader then sees the field
    // as 0 anyway.
    if (connectionName_ != 0) {
      output.writeInt32(1, connectionName_);
    }
    if (tableName_ != 0) {
      output.writeInt32(2, tableName_);
    }
    // serializeIntegerMapTo writes each map pair as its own length-delimited entry under field 3,
    // using the default entry as the key/value template; an empty map writes nothing.
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetSchemaFieldDomain(),
        SchemaFieldDomainDefaultEntryHolder.defaultEntry,
        3);
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetFieldAliases(),
        FieldAliasesDefaultEntryHolder.defaultEntry,
        4);
    // The presence bit, not a null check, decides whether field 5 is written, so an empty but
    // present Field is still emitted as a zero-length message.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(5, getTableNameF());
    }
    // Each element goes out as its own field-6 record in list order; an empty list writes nothing.
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      output.writeMessage(6, schemaFieldDomainF_.get(i));
    }
    for (int i = 0; i < fieldAliasesF_.size(); i++) {
      output.writeMessage(7, fieldAliasesF_.get(i));
    }
    // Fields read during parsing that this type does not know are written back last, so
    // re-serializing keeps them.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means not yet computed; the cached value stays valid because a built message is not
    // changed afterwards.
    int size = memoizedSize;
    if (size != -1) return size;

    // The fields are summed in the same order and under the same conditions as writeTo, so the
    // total matches the bytes it writes.
    size = 0;
    if (connectionName_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, connectionName_);
    }
    if (tableName_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, tableName_);
    }
    for (java.util.Map.Entry<java.lang.Integer, java.lang.Integer> entry
         : internalGetSchemaFieldDomain().getMap().entrySet()) {
      // A temporary MapEntry is built per pair just to measure it, so the first call costs one
      // entry object per key; later calls hit the cache.
      com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
      schemaFieldDomain__ = SchemaFieldDomainDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, schemaFieldDomain__);
    }
    for (java.util.Map.Entry<java.lang.Integer, java.lang.Integer> entry
         : internalGetFieldAliases().getMap().entrySet()) {
      com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
      fieldAliases__ = FieldAliasesDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, fieldAliases__);
    }
    // Uses the same presence bit as writeTo so size and output agree for an empty but present
    // Field.
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, getTableNameF());
    }
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, schemaFieldDomainF_.get(i));
    }
    for (int i = 0; i < fieldAliasesF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, fieldAliasesF_.get(i));
    }
    // Unknown fields are counted because writeTo also emits them.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // Anything that is not an InclusionDependency, including a builder, is handed to the
    // superclass comparison.
    if (!(obj instanceof InclusionDependency)) {
      return super.equals(obj);
    }
    InclusionDependency other = (InclusionDependency) obj;

    // Scalars compare by value, so 0 and never-set are equal here, matching how they serialize.
    if (getConnectionName()
        != other.getConnectionName()) return false;
    if (getTableName()
        != other.getTableName()) return false;
    // Presence is compared before contents, so a message with an empty table_name_f differs from
    // one without it.
    if (hasTableNameF() != other.hasTableNameF()) return false;
    if (hasTableNameF()) {
      if (!getTableNameF()
          .equals(other.getTableNameF())) return false;
    }
    // Maps compare by entries regardless of insertion order; lists below compare element by
    // element in order.
    if (!internalGetSchemaFieldDomain().equals(
        other.internalGetSchemaFieldDomain())) return false;
    if (!getSchemaFieldDomainFList()
        .equals(other.getSchemaFieldDomainFList())) return false;
    if (!internalGetFieldAliases().equals(
        other.internalGetFieldAliases())) return false;
    if (!getFieldAliasesFList()
        .equals(other.getFieldAliasesFList())) return false;
    // Unknown fields take part too, so two messages parsed from streams with different extra
    // fields are not equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 means not yet computed; a hash that really works out to 0 is recomputed on each call but
    // gives the same value.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeds with 41, mixes in the descriptor, then for each included field adds 37 times the
    // running hash plus the field number, then 53 times that plus the value's hash. Example with
    // an empty map and lists: after the descriptor step h, connection_name 5 gives h1 = 37·h + 1
    // and then 53·h1 + 5, with int overflow wrapping.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // The two scalars are mixed in even when 0, while the optional field, maps and lists are mixed
    // in only when present or non-empty, matching which fields equals can tell apart.
    hash = (37 * hash) + CONNECTION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getConnectionName();
    hash = (37 * hash) + TABLE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getTableName();
    if (hasTableNameF()) {
      hash = (37 * hash) + TABLE_NAME_F_FIELD_NUMBER;
      hash = (53 * hash) + getTableNameF().hashCode();
    }
    // An empty map is skipped so that a message whose map was never attached hashes like one whose
    // map is empty, as equals treats them alike.
    if (!internalGetSchemaFieldDomain().getMap().isEmpty()) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_FIELD_NUMBER;
      hash = (53 * hash) + internalGetSchemaFieldDomain().hashCode();
    }
    if (getSchemaFieldDomainFCount() > 0) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaFieldDomainFList().hashCode();
    }
    if (!internalGetFieldAliases().getMap().isEmpty()) {
      hash = (37 * hash) + FIELD_ALIASES_FIELD_NUMBER;
      hash = (53 * hash) + internalGetFieldAliases().hashCode();
    }
    if (getFieldAliasesFCount() > 0) {
      hash = (37 * hash) + FIELD_ALIASES_F_FIELD_NUMBER;
      hash = (53 * hash) + getFieldAliasesFList().hashCode();
    }
    // Unknown fields close the hash with a 29 multiplier, in line with equals comparing them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every byte-buffer, ByteString and byte array overload hands the input straight to PARSER,
   * which reports malformed bytes as InvalidProtocolBufferException.
   */
  public static InclusionDependency parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static InclusionDependency parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static InclusionDependency parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static InclusionDependency parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static InclusionDependency parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static InclusionDependency parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static InclusionDependency parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Stream overloads go through parseWithIOException so a plain read failure reaches the caller
    // as its own IOException rather than wrapped.
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static InclusionDependency parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * The delimited form first reads a varint length and then parses only that many bytes, so
   * several messages can follow one another on one stream.
   */
  public static InclusionDependency parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static InclusionDependency parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * For a CodedInputStream the caller controls framing; parsing stops at end of input or an
   * end-group tag.
   */
  public static InclusionDependency parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static InclusionDependency parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder takes the shortcut below and returns a plain new Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(InclusionDependency prototype) {
    // mergeFrom copies only non-zero scalars and non-empty collections of prototype, which is
    // enough because the fresh builder already holds the defaults.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Merging the default instance would change nothing, so it is skipped; any other message is
    // merged into a new builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder made with a parent is used for nested editing, where the parent is told about
    // changes through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.InclusionDependency}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.InclusionDependency)
      InclusionDependencyOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_InclusionDependency_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      switch (number) {
        case 3:
          return internalGetSchemaFieldDomain();
        case 4:
          return internalGetFieldAliases();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // The mutable variant goes through internalGetMutable, which copies a frozen map and sets
      // the map's bit before returning it.
      switch (number) {
        case 3:
          return internalGetMutableSchemaFieldDomain();
        case 4:
          return internalGetMutableFieldAliases();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @java.lang.Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_InclusionDependency_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              InclusionDependency.class, Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.InclusionDependency.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the library flag alwaysUseFieldBuilders is set, the field builders for fields 5, 6
      // and 7 are created at once, so every later access takes the field-builder branch of each
      // method.
      if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
        getTableNameFFieldBuilder();
        getSchemaFieldDomainFFieldBuilder();
        getFieldAliasesFFieldBuilder();
      }
    }
    @java.lang.Override
    public Builder clear() {
      // Resets every field to its default. The single field builder for field 5 is disposed so the
      // plain reference becomes the holder again, while repeated field builders are kept and
      // emptied in place.
      super.clear();
      bitField0_ = 0;
      connectionName_ = 0;
      tableName_ = 0;
      tableNameF_ = null;
      if (tableNameFBuilder_ != null) {
        tableNameFBuilder_.dispose();
        tableNameFBuilder_ = null;
      }
      // Going through the mutable accessor sets bit 0x00000008 again, so the next buildPartial0
      // still passes the now empty map to the message.
      internalGetMutableSchemaFieldDomain().clear();
      if (schemaFieldDomainFBuilder_ == null) {
        // A fresh shared empty list is assigned instead of clearing the old one, since the old
        // list may already belong to a built message.
        schemaFieldDomainF_ = java.util.Collections.emptyList();
      } else {
        schemaFieldDomainF_ = null;
        schemaFieldDomainFBuilder_.clear();
      }
      // Clearing the ownership bit makes the next mutation copy into a new ArrayList before
      // writing.
      bitField0_ = (bitField0_ & ~0x00000010);
      internalGetMutableFieldAliases().clear();
      if (fieldAliasesFBuilder_ == null) {
        fieldAliasesF_ = java.util.Collections.emptyList();
      } else {
        fieldAliasesF_ = null;
        fieldAliasesFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000040);
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_InclusionDependency_descriptor;
    }

    @java.lang.Override
    public InclusionDependency getDefaultInstanceForType() {
      return InclusionDependency.getDefaultInstance();
    }

    @java.lang.Override
    public InclusionDependency build() {
      // isInitialized of this message always ends up true, so build never throws here and matches
      // buildPartial.
      InclusionDependency result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public InclusionDependency buildPartial() {
      // Lists are handed over first because that step may clear bits 0x00000010 and 0x00000040;
      // buildPartial0 then runs only if some bit is still set.
      InclusionDependency result = new InclusionDependency(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(InclusionDependency result) {
      if (schemaFieldDomainFBuilder_ == null) {
        // Bit 0x00000010 means the builder owns a private ArrayList. It is wrapped as unmodifiable
        // and the bit is cleared, so the next builder mutation copies it again and later edits
        // never reach the built message.
        if (((bitField0_ & 0x00000010) != 0)) {
          schemaFieldDomainF_ = java.util.Collections.unmodifiableList(schemaFieldDomainF_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.schemaFieldDomainF_ = schemaFieldDomainF_;
      } else {
        // With a field builder active, the list comes from RepeatedFieldBuilderV3.build instead of
        // schemaFieldDomainF_, which is null in that mode.
        result.schemaFieldDomainF_ = schemaFieldDomainFBuilder_.build();
      }
      if (fieldAliasesFBuilder_ == null) {
        if (((bitField0_ & 0x00000040) != 0)) {
          fieldAliasesF_ = java.util.Collections.unmodifiableList(fieldAliasesF_);
          bitField0_ = (bitField0_ & ~0x00000040);
        }
        result.fieldAliasesF_ = fieldAliasesF_;
      } else {
        result.fieldAliasesF_ = fieldAliasesFBuilder_.build();
      }
    }

    private void buildPartial0(InclusionDependency result) {
      // Builder bits map to message state as follows: 0x1 and 0x2 copy the scalars, 0x4 sets
      // message bit 0x1 for table_name_f, 0x8 and 0x20 pass the maps.
      int from_bitField0_ = bitField0_;
      // A scalar whose bit is clear is not copied, so the message keeps its initializer value 0.
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.connectionName_ = connectionName_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.tableName_ = tableName_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000004) != 0)) {
        // The nested value comes from whichever holder is active: the plain reference, or a fresh
        // build from the field builder.
        result.tableNameF_ = tableNameFBuilder_ == null
            ? tableNameF_
            : tableNameFBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        // The builder's map object is shared with the message and frozen; the builder's next
        // internalGetMutableSchemaFieldDomain sees it is not mutable and copies it, leaving the
        // message's map unchanged.
        result.schemaFieldDomain_ = internalGetSchemaFieldDomain();
        result.schemaFieldDomain_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.fieldAliases_ = internalGetFieldAliases();
        result.fieldAliases_.makeImmutable();
      }
      // OR is used so bits the result already holds are kept.
      result.bitField0_ |= to_bitField0_;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Only the same type gets the field-by-field merge below; any other Message falls back to
      // the superclass's reflective merge.
      if (other instanceof InclusionDependency) {
        return mergeFrom((InclusionDependency)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(InclusionDependency other) {
      // The default instance has nothing to add, so the merge returns at once.
      if (other == InclusionDependency.getDefaultInstance()) return this;
      // Only non-zero values overwrite, so a 0 in other never clears a value here. Example: this
      // builder holds 7; merging other with 0 keeps 7, merging other with 3 gives 3.
      if (other.getConnectionName() != 0) {
        setConnectionName(other.getConnectionName());
      }
      if (other.getTableName() != 0) {
        setTableName(other.getTableName());
      }
      // Present nested values are merged field by field through mergeTableNameF rather than
      // replacing what is already set.
      if (other.hasTableNameF()) {
        mergeTableNameF(other.getTableNameF());
      }
      // Keys from other overwrite equal keys here and new keys are added; for example {1→2} merged
      // with {1→5, 3→4} gives {1→5, 3→4}.
      internalGetMutableSchemaFieldDomain().mergeFrom(
          other.internalGetSchemaFieldDomain());
      // Set whether or not other had entries, so buildPartial0 always passes this builder's map
      // after a merge.
      bitField0_ |= 0x00000008;
      if (schemaFieldDomainFBuilder_ == null) {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          // With no elements of its own, the builder adopts other's list by reference and clears
          // its ownership bit, so any later edit copies the list first and other is never changed.
          if (schemaFieldDomainF_.isEmpty()) {
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            // Otherwise the list is made private and other's elements are appended after the
            // existing ones, keeping both orders.
            ensureSchemaFieldDomainFIsMutable();
            schemaFieldDomainF_.addAll(other.schemaFieldDomainF_);
          }
          onChanged();
        }
      } else {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          // An empty field builder is disposed and other's list adopted directly; a new field
          // builder is created from it only when alwaysUseFieldBuilders is set.
          if (schemaFieldDomainFBuilder_.isEmpty()) {
            schemaFieldDomainFBuilder_.dispose();
            schemaFieldDomainFBuilder_ = null;
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000010);
            schemaFieldDomainFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSchemaFieldDomainFFieldBuilder() : null;
          } else {
            // A non-empty field builder keeps its elements and appends other's after them.
            schemaFieldDomainFBuilder_.addAllMessages(other.schemaFieldDomainF_);
          }
        }
      }
      internalGetMutableFieldAliases().mergeFrom(
          other.internalGetFieldAliases());
      bitField0_ |= 0x00000020;
      if (fieldAliasesFBuilder_ == null) {
        if (!other.fieldAliasesF_.isEmpty()) {
          if (fieldAliasesF_.isEmpty()) {
            fieldAliasesF_ = other.fieldAliasesF_;
            bitField0_ = (bitField0_ & ~0x00000040);
          } else {
            ensureFieldAliasesFIsMutable();
            fieldAliasesF_.addAll(other.fieldAliasesF_);
          }
          onChanged();
        }
      } else {
        if (!other.fieldAliasesF_.isEmpty()) {
          if (fieldAliasesFBuilder_.isEmpty()) {
            fieldAliasesFBuilder_.dispose();
            fieldAliasesFBuilder_ = null;
            fieldAliasesF_ = other.fieldAliasesF_;
            bitField0_ = (bitField0_ & ~0x00000040);
            fieldAliasesFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFieldAliasesFFieldBuilder() : null;
          } else {
            fieldAliasesFBuilder_.addAllMessages(other.fieldAliasesF_);
          }
        }
      }
      // Unknown fields from other are merged too, so they survive into the next build.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any byte is read.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs the field number and wire type as number·8 + type; 0 means the input is
          // exhausted and ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 8 is field 1 with varint type 0 (1·8 + 0); the bit makes buildPartial0 copy the
            // value, including an explicit 0.
            case 8: {
              connectionName_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // 16 is field 2 as a varint (2·8 + 0).
            case 16: {
              tableName_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            // 26 is field 3, length-delimited (3·8 + 2). Each record is one key/value entry; a key
            // repeated later in the stream overwrites the earlier value.
            case 26: {
              com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
              schemaFieldDomain__ = input.readMessage(
                  SchemaFieldDomainDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableSchemaFieldDomain().getMutableMap().put(
                  schemaFieldDomain__.getKey(), schemaFieldDomain__.getValue());
              bitField0_ |= 0x00000008;
              break;
            } // case 26
            // 34 is field 4, length-delimited (4·8 + 2), parsed into field_aliases with the same
            // last-one-wins rule for keys.
            case 34: {
              com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
              fieldAliases__ = input.readMessage(
                  FieldAliasesDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableFieldAliases().getMutableMap().put(
                  fieldAliases__.getKey(), fieldAliases__.getValue());
              bitField0_ |= 0x00000020;
              break;
            } // case 34
            // 42 is field 5 (5·8 + 2). It is read into the nested builder, so several occurrences
            // in one stream merge into a single Field rather than the last replacing the rest.
            case 42: {
              input.readMessage(
                  getTableNameFFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000004;
              break;
            } // case 42
            // 50 is field 6 (6·8 + 2); each occurrence appends one FieldValue in stream order.
            case 50: {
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
            } // case 50
            // 58 is field 7 (7·8 + 2); each occurrence appends one FieldField.
            case 58: {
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
            } // case 58
            // Unrecognized tags are stored as unknown fields and written back later;
            // parseUnknownField returns false for an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException turns a wrapped I/O failure back into its IOException so the caller
        // sees the read error itself.
        throw e.unwrapIOException();
      } finally {
        // Runs after success and failure alike, so values parsed before an error still count as a
        // change to this builder.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bits: 0x1 connection_name set, 0x2 table_name set, 0x4 table_name_f set, 0x8
     * schema_field_domain touched, 0x10 schema_field_domain_f list owned, 0x20 field_aliases
     * touched, 0x40 field_aliases_f list owned.
     */
    private int bitField0_;

    private int connectionName_ ;
    /**
     * <code>int32 connection_name = 1;</code>
     * @return The connectionName.
     */
    @java.lang.Override
    public int getConnectionName() {
      return connectionName_;
    }
    /**
     * <code>int32 connection_name = 1;</code>
     * @param value The connectionName to set.
     * @return This builder for chaining.
     */
    public Builder setConnectionName(int value) {

      // Setting 0 still sets the bit; buildPartial0 then copies 0, which equals the message's
      // default.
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
      // Clearing the bit means the next build leaves the message field at its initializer value 0.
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
    @java.lang.Override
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
      // Clears table_name so the next build leaves it at 0.
      bitField0_ = (bitField0_ & ~0x00000002);
      tableName_ = 0;
      onChanged();
      return this;
    }

    /**
     * tableNameF_ and tableNameFBuilder_ are never both holding a value: once the field builder
     * exists, tableNameF_ is set to null and the builder holds the value.
     */
    private Field tableNameF_;
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> tableNameFBuilder_;
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     * @return Whether the tableNameF field is set.
     */
    public boolean hasTableNameF() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     * @return The tableNameF.
     */
    public Field getTableNameF() {
      // Reads from whichever holder is active; with neither set, Field's default instance is
      // returned rather than null.
      if (tableNameFBuilder_ == null) {
        return tableNameF_ == null ? Field.getDefaultInstance() : tableNameF_;
      } else {
        return tableNameFBuilder_.getMessage();
      }
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public Builder setTableNameF(Field value) {
      if (tableNameFBuilder_ == null) {
        // The null check guards only the plain path; on the field-builder path the value goes
        // straight to setMessage.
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
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public Builder setTableNameF(
        Field.Builder builderForValue) {
      if (tableNameFBuilder_ == null) {
        // build() takes a snapshot, so later changes to builderForValue do not reach this field.
        tableNameF_ = builderForValue.build();
      } else {
        tableNameFBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public Builder mergeTableNameF(Field value) {
      if (tableNameFBuilder_ == null) {
        // If a non-default value is already set, the incoming one is merged into it field by
        // field, which switches this field to field-builder mode; otherwise the incoming value
        // simply replaces it.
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
      if (tableNameF_ != null) {
        bitField0_ |= 0x00000004;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public Builder clearTableNameF() {
      // Disposing the field builder returns the field to plain mode, so a later set stores
      // straight into tableNameF_.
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
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public Field.Builder getTableNameFBuilder() {
      // Asking for the builder marks the field present even if the caller never changes it, so the
      // next build serializes an empty Field under field 5.
      bitField0_ |= 0x00000004;
      onChanged();
      return getTableNameFFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    public FieldOrBuilder getTableNameFOrBuilder() {
      // Prefers the field builder's live view, which reflects edits not yet built.
      if (tableNameFBuilder_ != null) {
        return tableNameFBuilder_.getMessageOrBuilder();
      } else {
        return tableNameF_ == null ?
            Field.getDefaultInstance() : tableNameF_;
      }
    }
    /**
     * <code>.minerva.Field table_name_f = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder>
        getTableNameFFieldBuilder() {
      // Created on first need and seeded with the current value or the default; tableNameF_ is
      // then nulled so the builder is the only holder from here on.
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

    private com.google.protobuf.MapField<
        java.lang.Integer, java.lang.Integer> schemaFieldDomain_;
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetSchemaFieldDomain() {
      // Read-only access never allocates; a null map reads as empty.
      if (schemaFieldDomain_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      return schemaFieldDomain_;
    }
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetMutableSchemaFieldDomain() {
      if (schemaFieldDomain_ == null) {
        // The map is created on the first write rather than at construction.
        schemaFieldDomain_ = com.google.protobuf.MapField.newMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      // A map frozen by an earlier buildPartial0 is copied before any write, so messages already
      // built keep their contents.
      if (!schemaFieldDomain_.isMutable()) {
        schemaFieldDomain_ = schemaFieldDomain_.copy();
      }
      // The bit and onChanged follow every mutable access, including one that ends up writing
      // nothing.
      bitField0_ |= 0x00000008;
      onChanged();
      return schemaFieldDomain_;
    }
    public int getSchemaFieldDomainCount() {
      return internalGetSchemaFieldDomain().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    @java.lang.Override
    public boolean containsSchemaFieldDomain(
        int key) {
      
      return internalGetSchemaFieldDomain().getMap().containsKey(key);
    }
    /**
     * Use {@link #getSchemaFieldDomainMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomain() {
      return getSchemaFieldDomainMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    @java.lang.Override
    public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomainMap() {
      return internalGetSchemaFieldDomain().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    @java.lang.Override
    public int getSchemaFieldDomainOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetSchemaFieldDomain().getMap();
      // Reads from the builder's current map, frozen or not, without copying it.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    @java.lang.Override
    public int getSchemaFieldDomainOrThrow(
        int key) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetSchemaFieldDomain().getMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearSchemaFieldDomain() {
      // The bit cleared here is set again by internalGetMutableSchemaFieldDomain, so the emptied
      // map is still passed to the next built message.
      bitField0_ = (bitField0_ & ~0x00000008);
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    public Builder removeSchemaFieldDomain(
        int key) {
      
      // Removing a key that is not present leaves the map unchanged.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer>
    getMutableSchemaFieldDomain() {
      // Later edits made through the returned map trigger no onChanged of their own; only this
      // call does.
      bitField0_ |= 0x00000008;
      return internalGetMutableSchemaFieldDomain().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    public Builder putSchemaFieldDomain(
        int key,
        int value) {
      

      // An existing key is overwritten: putSchemaFieldDomain(4, 1) then putSchemaFieldDomain(4, 9)
      // leaves 4→9.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000008;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 3;</code>
     */
    public Builder putAllSchemaFieldDomain(
        java.util.Map<java.lang.Integer, java.lang.Integer> values) {
      // Entries of values overwrite equal keys already present, one key at a time.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000008;
      return this;
    }

    /**
     * Starts as a shared empty list with bit 0x00000010 clear, meaning the builder does not yet
     * own it.
     */
    private java.util.List<FieldValue> schemaFieldDomainF_ =
      java.util.Collections.emptyList();
    private void ensureSchemaFieldDomainFIsMutable() {
      // Copy on write: the first mutation copies into a private ArrayList and sets the bit; later
      // mutations reuse it. Example: after mergeFrom adopted another message's 2-element list,
      // adding a third copies the 2 elements first, leaving that message's list untouched.
      if (!((bitField0_ & 0x00000010) != 0)) {
        schemaFieldDomainF_ = new java.util.ArrayList<FieldValue>(schemaFieldDomainF_);
        bitField0_ |= 0x00000010;
       }
    }

    /**
     * When non-null, this is the only holder of the list and schemaFieldDomainF_ is null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> schemaFieldDomainFBuilder_;

    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public java.util.List<FieldValue> getSchemaFieldDomainFList() {
      if (schemaFieldDomainFBuilder_ == null) {
        // The unmodifiable wrapper is a view, so it shows later edits made through this builder
        // while refusing writes from the caller.
        return java.util.Collections.unmodifiableList(schemaFieldDomainF_);
      } else {
        return schemaFieldDomainFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public int getSchemaFieldDomainFCount() {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.size();
      } else {
        return schemaFieldDomainFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public FieldValue getSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);
      } else {
        return schemaFieldDomainFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        // Nulls are rejected on the plain path before the list is touched.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        // The index must address an existing element; an out-of-range index fails inside
        // ArrayList.set.
        schemaFieldDomainF_.set(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder addSchemaFieldDomainF(FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        // Appends at the end, keeping the order in which elements are added.
        schemaFieldDomainF_.add(value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder addSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        // Inserting at an index shifts that element and all after it one place right; index equal
        // to the size appends.
        schemaFieldDomainF_.add(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder addSchemaFieldDomainF(
        FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // The builder's current state is built first, so later changes to builderForValue are not
        // seen here.
        schemaFieldDomainF_.add(builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder addAllSchemaFieldDomainF(
        java.lang.Iterable<? extends FieldValue> values) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // Adds every element of values in iteration order into the owned list.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, schemaFieldDomainF_);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder clearSchemaFieldDomainF() {
      if (schemaFieldDomainFBuilder_ == null) {
        // A new empty list is assigned instead of clearing in place, since the old one may be
        // shared with a built message; the ownership bit is cleared to match.
        schemaFieldDomainF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public Builder removeSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // Removing shifts later elements one place left; the index must be in range.
        schemaFieldDomainF_.remove(index);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public FieldValue.Builder getSchemaFieldDomainFBuilder(
        int index) {
      // Asking for an element builder switches the whole field to field-builder mode, and clear()
      // keeps that mode.
      return getSchemaFieldDomainFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
        int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        // The plain path hands back the stored message itself; the field-builder path may hand
        // back a live builder.
        return schemaFieldDomainF_.get(index);  } else {
        return schemaFieldDomainFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder() {
      // Appends a default FieldValue and returns its builder; the element is part of the list at
      // once, even if left unedited.
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder(
        int index) {
      // Inserts a default FieldValue at index and returns its builder, shifting later elements
      // right.
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          index, FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 6;</code>
     */
    public java.util.List<FieldValue.Builder>
         getSchemaFieldDomainFBuilderList() {
      return getSchemaFieldDomainFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder>
        getSchemaFieldDomainFFieldBuilder() {
      if (schemaFieldDomainFBuilder_ == null) {
        // The ownership bit tells RepeatedFieldBuilderV3 whether the list is private to this
        // builder, so it knows whether it may write into it.
        schemaFieldDomainFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldValue, FieldValue.Builder, FieldValueOrBuilder>(
                schemaFieldDomainF_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        // Nulled so the field builder is the only holder of the elements from now on.
        schemaFieldDomainF_ = null;
      }
      return schemaFieldDomainFBuilder_;
    }

    private com.google.protobuf.MapField<
        java.lang.Integer, java.lang.Integer> fieldAliases_;
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetFieldAliases() {
      // Like the schema_field_domain reader, it returns an empty MapField instead of null and
      // never allocates.
      if (fieldAliases_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            FieldAliasesDefaultEntryHolder.defaultEntry);
      }
      return fieldAliases_;
    }
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetMutableFieldAliases() {
      if (fieldAliases_ == null) {
        fieldAliases_ = com.google.protobuf.MapField.newMapField(
            FieldAliasesDefaultEntryHolder.defaultEntry);
      }
      // Copies a map frozen by an earlier build, keeping built messages unchanged when this
      // builder writes again.
      if (!fieldAliases_.isMutable()) {
        fieldAliases_ = fieldAliases_.copy();
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return fieldAliases_;
    }
    public int getFieldAliasesCount() {
      return internalGetFieldAliases().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @java.lang.Override
    public boolean containsFieldAliases(
        int key) {
      
      return internalGetFieldAliases().getMap().containsKey(key);
    }
    /**
     * Use {@link #getFieldAliasesMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer> getFieldAliases() {
      return getFieldAliasesMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @java.lang.Override
    public java.util.Map<java.lang.Integer, java.lang.Integer> getFieldAliasesMap() {
      return internalGetFieldAliases().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @java.lang.Override
    public int getFieldAliasesOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetFieldAliases().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    @java.lang.Override
    public int getFieldAliasesOrThrow(
        int key) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetFieldAliases().getMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearFieldAliases() {
      // The mutable accessor sets bit 0x00000020 again, so the cleared, empty map is still passed
      // on at the next build.
      bitField0_ = (bitField0_ & ~0x00000020);
      internalGetMutableFieldAliases().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder removeFieldAliases(
        int key) {
      
      // Removing an absent key is a no-op.
      internalGetMutableFieldAliases().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer>
    getMutableFieldAliases() {
      // Edits through the returned map bypass onChanged after this single call.
      bitField0_ |= 0x00000020;
      return internalGetMutableFieldAliases().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder putFieldAliases(
        int key,
        int value) {
      

      // Overwrites any existing value for key, so the last put for a key wins.
      internalGetMutableFieldAliases().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000020;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; field_aliases = 4;</code>
     */
    public Builder putAllFieldAliases(
        java.util.Map<java.lang.Integer, java.lang.Integer> values) {
      internalGetMutableFieldAliases().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000020;
      return this;
    }

    /**
     * Starts unowned and empty; bit 0x00000040 tracks whether the builder holds a private copy.
     */
    private java.util.List<FieldField> fieldAliasesF_ =
      java.util.Collections.emptyList();
    private void ensureFieldAliasesFIsMutable() {
      // Copy on write for field_aliases_f, with the same rule as ensureSchemaFieldDomainFIsMutable
      // but guarded by bit 0x00000040.
      if (!((bitField0_ & 0x00000040) != 0)) {
        fieldAliasesF_ = new java.util.ArrayList<FieldField>(fieldAliasesF_);
        bitField0_ |= 0x00000040;
       }
    }

    /**
     * When non-null, it alone holds the field_aliases_f elements and fieldAliasesF_ is null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldField, FieldField.Builder, FieldFieldOrBuilder> fieldAliasesFBuilder_;

    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public java.util.List<FieldField> getFieldAliasesFList() {
      if (fieldAliasesFBuilder_ == null) {
        // An unmodifiable view of the builder's current list, which reflects later edits through
        // this builder.
        return java.util.Collections.unmodifiableList(fieldAliasesF_);
      } else {
        return fieldAliasesFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public int getFieldAliasesFCount() {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.size();
      } else {
        return fieldAliasesFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public FieldField getFieldAliasesF(int index) {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.get(index);
      } else {
        return fieldAliasesFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public Builder setFieldAliasesF(
        int index, FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        // Null is refused on the plain path; the field-builder path passes the value to setMessage
        // as is.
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public Builder addFieldAliasesF(FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldAliasesFIsMutable();
        // Appends in call order, so elements serialize in the order they were added.
        fieldAliasesF_.add(value);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public Builder addFieldAliasesF(
        int index, FieldField value) {
      if (fieldAliasesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldAliasesFIsMutable();
        // Inserts before the element now at index; index equal to the size appends.
        fieldAliasesF_.add(index, value);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public Builder addAllFieldAliasesF(
        java.lang.Iterable<? extends FieldField> values) {
      if (fieldAliasesFBuilder_ == null) {
        ensureFieldAliasesFIsMutable();
        // Every element of values is added in iteration order after the current ones.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, fieldAliasesF_);
        onChanged();
      } else {
        fieldAliasesFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public Builder clearFieldAliasesF() {
      if (fieldAliasesFBuilder_ == null) {
        // Swaps in a fresh empty list and clears the ownership bit rather than emptying a list a
        // built message may share.
        fieldAliasesF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000040);
        onChanged();
      } else {
        fieldAliasesFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public FieldField.Builder getFieldAliasesFBuilder(
        int index) {
      // Switches field_aliases_f to field-builder mode for good; later reads and writes go through
      // fieldAliasesFBuilder_.
      return getFieldAliasesFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public FieldFieldOrBuilder getFieldAliasesFOrBuilder(
        int index) {
      if (fieldAliasesFBuilder_ == null) {
        return fieldAliasesF_.get(index);  } else {
        return fieldAliasesFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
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
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public FieldField.Builder addFieldAliasesFBuilder() {
      // The new default FieldField is added immediately and will be built even if its builder is
      // never edited.
      return getFieldAliasesFFieldBuilder().addBuilder(
          FieldField.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public FieldField.Builder addFieldAliasesFBuilder(
        int index) {
      return getFieldAliasesFFieldBuilder().addBuilder(
          index, FieldField.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldField field_aliases_f = 7;</code>
     */
    public java.util.List<FieldField.Builder>
         getFieldAliasesFBuilderList() {
      return getFieldAliasesFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldField, FieldField.Builder, FieldFieldOrBuilder>
        getFieldAliasesFFieldBuilder() {
      if (fieldAliasesFBuilder_ == null) {
        // Passes the ownership bit so the field builder knows whether fieldAliasesF_ is private to
        // this builder.
        fieldAliasesFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldField, FieldField.Builder, FieldFieldOrBuilder>(
                fieldAliasesF_,
                ((bitField0_ & 0x00000040) != 0),
                getParentForChildren(),
                isClean());
        // Nulled so the field builder is the only holder from now on.
        fieldAliasesF_ = null;
      }
      return fieldAliasesFBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces the whole unknown field set in one step through the superclass.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Adds to the unknown fields already held, as mergeFrom does with other's.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.InclusionDependency)
  }

  // @@protoc_insertion_point(class_scope:minerva.InclusionDependency)
  private static final InclusionDependency DEFAULT_INSTANCE;
  static {
    // Built once through the no-arg constructor: zero scalars, no table_name_f, empty lists and
    // null maps; newBuilder, mergeFrom and toBuilder compare against this one object.
    DEFAULT_INSTANCE = new InclusionDependency();
  }

  public static InclusionDependency getDefaultInstance() {
    // Every caller receives the same shared instance.
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<InclusionDependency>
      PARSER = new com.google.protobuf.AbstractParser<InclusionDependency>() {
    @java.lang.Override
    public InclusionDependency parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parsing always fills a fresh builder, so a failed parse leaves no shared state behind.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The exception carries whatever was parsed before the error, built without an
        // initialization check, so callers can inspect the partial result.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // Converted so callers only ever catch InvalidProtocolBufferException from this parser,
        // still with the partial message attached.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped the same way, again with the fields read so far.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial is used rather than build because checking initialization is left to callers,
      // which the parseFrom helpers of the superclass do.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<InclusionDependency> parser() {
    // The same PARSER object backs all parseFrom and parseDelimitedFrom overloads.
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<InclusionDependency> getParserForType() {
    // Instance form of parser(), returning the same shared parser.
    return PARSER;
  }

  @java.lang.Override
  public InclusionDependency getDefaultInstanceForType() {
    // Matches Builder.getDefaultInstanceForType, so message and builder share one default
    // instance.
    return DEFAULT_INSTANCE;
  }

}
