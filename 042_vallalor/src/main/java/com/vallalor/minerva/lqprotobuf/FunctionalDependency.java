/*
 * Defines a protobuf message with an int32-to-int32 map (field 1), two packed int32 lists (fields
 * 2 and 3) and three lists of sub-messages (fields 4, 5 and 6), together with a Builder that
 * assembles it and a parser that reads it from bytes. A built instance is not changed after
 * construction. The Builder keeps its own mutable copies and records in bitField0_ which fields
 * are set or privately owned, and buildPartial freezes or wraps those lists before handing them to
 * the message. Writing depends on a size pass first, because writeTo reuses the packed byte
 * lengths that getSerializedSize caches. PARSER feeds a fresh Builder through mergeFrom and
 * returns the result of buildPartial.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;

import java.io.IOException;

/**
 * Protobuf type {@code minerva.FunctionalDependency}
 */
public final class FunctionalDependency extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:minerva.FunctionalDependency)
        FunctionalDependencyOrBuilder {
private static final long serialVersionUID = 0L;
  // Use FunctionalDependency.newBuilder() to construct.
  private FunctionalDependency(GeneratedMessageV3.Builder<?> builder) {
    // The superclass takes the unknown fields from the builder; buildPartial then moves the field
    // values onto the new instance.
    super(builder);
  }
  private FunctionalDependency() {
    // Backs DEFAULT_INSTANCE and newInstance. schemaFieldDomain_ is left null here, and
    // internalGetSchemaFieldDomain reads null as an empty map.
    schemaFieldDomainF_ = java.util.Collections.emptyList();
    xFieldSet_ = emptyIntList();
    xFieldSetF_ = java.util.Collections.emptyList();
    yFieldSet_ = emptyIntList();
    yFieldSetF_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Called by the protobuf runtime when it needs a blank instance of this type.
    return new FunctionalDependency();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_FunctionalDependency_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    // Field 1 is the only map field, so any other number passed in by reflection is rejected with
    // a RuntimeException.
    switch (number) {
      case 1:
        return internalGetSchemaFieldDomain();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the descriptor's accessor table to this class and its Builder on first use; later
    // calls return the table that is already set up.
    return Minerva.internal_static_minerva_FunctionalDependency_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            FunctionalDependency.class, FunctionalDependency.Builder.class);
  }

  public static final int SCHEMA_FIELD_DOMAIN_FIELD_NUMBER = 1;
  /**
   * The nested holder delays creation of the template entry until first use. Both key and value
   * are int32 with default 0. The template is used to measure, write and parse map entries.
   */
  private static final class SchemaFieldDomainDefaultEntryHolder {
    static final MapEntry<
        Integer, Integer> defaultEntry =
            MapEntry.<Integer, Integer>newDefaultInstance(
                Minerva.internal_static_minerva_FunctionalDependency_SchemaFieldDomainEntry_descriptor,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  @SuppressWarnings("serial")
  private MapField<
      Integer, Integer> schemaFieldDomain_;
  private com.google.protobuf.MapField<Integer, Integer>
  internalGetSchemaFieldDomain() {
    // Null means the map was never set on this instance, so a shared empty map field is returned
    // instead of allocating one.
    if (schemaFieldDomain_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          SchemaFieldDomainDefaultEntryHolder.defaultEntry);
    }
    return schemaFieldDomain_;
  }
  public int getSchemaFieldDomainCount() {
    // The size of the map view, counting distinct keys, because repeated keys replace each other
    // during parsing and merging.
    return internalGetSchemaFieldDomain().getMap().size();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override
  public boolean containsSchemaFieldDomain(
      int key) {
    
    // The key is boxed to Integer before the lookup in the underlying map view.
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
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override
  public java.util.Map<Integer, Integer> getSchemaFieldDomainMap() {
    // The returned map is a read view of this message's map field.
    return internalGetSchemaFieldDomain().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override
  public int getSchemaFieldDomainOrDefault(
      int key,
      int defaultValue) {
    
    java.util.Map<Integer, Integer> map = 
        internalGetSchemaFieldDomain().getMap();
    // Checks containment first, so a stored 0 is returned rather than the default. With the map
    // {3→7}, key 3 gives 7 and key 4 gives defaultValue.
    return map.containsKey(key) ?
        map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override
  public int getSchemaFieldDomainOrThrow(
      int key) {
    
    java.util.Map<Integer, Integer> map = 
        internalGetSchemaFieldDomain().getMap();
    // An absent key throws IllegalArgumentException without a message; callers that expect missing
    // keys should use getSchemaFieldDomainOrDefault.
    if (!map.containsKey(key)) {
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private java.util.List<FieldValue> schemaFieldDomainF_;
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
   */
  @Override
  public java.util.List<FieldValue> getSchemaFieldDomainFList() {
    // Returns the stored list itself; buildPartialRepeatedFields gave the message either an
    // unmodifiable wrapper or a list from the field builder.
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
   */
  @Override
  public java.util.List<? extends FieldValueOrBuilder> 
      getSchemaFieldDomainFOrBuilderList() {
    // The same list as getSchemaFieldDomainFList, typed as the read-only interface.
    return schemaFieldDomainF_;
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
   */
  @Override
  public int getSchemaFieldDomainFCount() {
    return schemaFieldDomainF_.size();
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
   */
  @Override
  public FieldValue getSchemaFieldDomainF(int index) {
    // An index outside 0 to count minus 1 throws IndexOutOfBoundsException, as the List contract
    // requires.
    return schemaFieldDomainF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
   */
  @Override
  public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
      int index) {
    return schemaFieldDomainF_.get(index);
  }

  public static final int X_FIELD_SET_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.IntList xFieldSet_ =
      emptyIntList();
  /**
   * <code>repeated int32 x_field_set = 2;</code>
   * @return A list containing the xFieldSet.
   */
  @Override
  public java.util.List<Integer>
      getXFieldSetList() {
    // The list handed over by buildPartial0 is frozen first, so callers cannot change it through
    // this reference.
    return xFieldSet_;
  }
  /**
   * <code>repeated int32 x_field_set = 2;</code>
   * @return The count of xFieldSet.
   */
  public int getXFieldSetCount() {
    return xFieldSet_.size();
  }
  /**
   * <code>repeated int32 x_field_set = 2;</code>
   * @param index The index of the element to return.
   * @return The xFieldSet at the given index.
   */
  public int getXFieldSet(int index) {
    // getInt reads the primitive directly, so no Integer box is created.
    return xFieldSet_.getInt(index);
  }
  /**
   * The byte length of the packed payload of field 2, without tag and length prefix.
   * getSerializedSize stores it and writeTo writes it as the length prefix; it stays -1 until the
   * first size pass.
   */
  private int xFieldSetMemoizedSerializedSize = -1;

  public static final int X_FIELD_SET_F_FIELD_NUMBER = 5;
  @SuppressWarnings("serial")
  private java.util.List<Field> xFieldSetF_;
  /**
   * <code>repeated .minerva.Field x_field_set_f = 5;</code>
   */
  @Override
  public java.util.List<Field> getXFieldSetFList() {
    return xFieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field x_field_set_f = 5;</code>
   */
  @Override
  public java.util.List<? extends FieldOrBuilder> 
      getXFieldSetFOrBuilderList() {
    return xFieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field x_field_set_f = 5;</code>
   */
  @Override
  public int getXFieldSetFCount() {
    return xFieldSetF_.size();
  }
  /**
   * <code>repeated .minerva.Field x_field_set_f = 5;</code>
   */
  @Override
  public Field getXFieldSetF(int index) {
    return xFieldSetF_.get(index);
  }
  /**
   * <code>repeated .minerva.Field x_field_set_f = 5;</code>
   */
  @Override
  public FieldOrBuilder getXFieldSetFOrBuilder(
      int index) {
    return xFieldSetF_.get(index);
  }

  /**
   * The y list is handled exactly like the x list, using field number 3 and its own cached packed
   * length.
   */
  public static final int Y_FIELD_SET_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.IntList yFieldSet_ =
      emptyIntList();
  /**
   * <code>repeated int32 y_field_set = 3;</code>
   * @return A list containing the yFieldSet.
   */
  @Override
  public java.util.List<Integer>
      getYFieldSetList() {
    // As for the x list, this is the frozen list that buildPartial0 handed over.
    return yFieldSet_;
  }
  /**
   * <code>repeated int32 y_field_set = 3;</code>
   * @return The count of yFieldSet.
   */
  public int getYFieldSetCount() {
    return yFieldSet_.size();
  }
  /**
   * <code>repeated int32 y_field_set = 3;</code>
   * @param index The index of the element to return.
   * @return The yFieldSet at the given index.
   */
  public int getYFieldSet(int index) {
    // getInt returns the primitive without boxing.
    return yFieldSet_.getInt(index);
  }
  /**
   * The payload byte length of packed field 3. getSerializedSize sets it and writeTo reads it; it
   * stays -1 until the first size pass.
   */
  private int yFieldSetMemoizedSerializedSize = -1;

  public static final int Y_FIELD_SET_F_FIELD_NUMBER = 6;
  @SuppressWarnings("serial")
  private java.util.List<Field> yFieldSetF_;
  /**
   * <code>repeated .minerva.Field y_field_set_f = 6;</code>
   */
  @Override
  public java.util.List<Field> getYFieldSetFList() {
    return yFieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field y_field_set_f = 6;</code>
   */
  @Override
  public java.util.List<? extends FieldOrBuilder> 
      getYFieldSetFOrBuilderList() {
    return yFieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field y_field_set_f = 6;</code>
   */
  @Override
  public int getYFieldSetFCount() {
    return yFieldSetF_.size();
  }
  /**
   * <code>repeated .minerva.Field y_field_set_f = 6;</code>
   */
  @Override
  public Field getYFieldSetF(int index) {
    return yFieldSetF_.get(index);
  }
  /**
   * <code>repeated .minerva.Field y_field_set_f = 6;</code>
   */
  @Override
  public FieldOrBuilder getYFieldSetFOrBuilder(
      int index) {
    return yFieldSetF_.get(index);
  }

  /**
   * Caches the result of isInitialized: -1 means not yet checked, 0 false and 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field checks run here, so the first call stores 1 and every later call returns true at
    // the first test.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Called for its side effect: it fills xFieldSetMemoizedSerializedSize and
    // yFieldSetMemoizedSerializedSize, which the length prefixes below rely on. Without it, a
    // first write would emit -1 as a length.
    getSerializedSize();
    // Each map entry is written as its own field 1 entry message built from the template's key and
    // value types.
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetSchemaFieldDomain(),
        SchemaFieldDomainDefaultEntryHolder.defaultEntry,
        1);
    // Tag 18 is field 2 with wire type 2 ((2 << 3) | 2), the packed form. An empty list writes no
    // tag and no length, and the loop below writes nothing.
    if (getXFieldSetList().size() > 0) {
      output.writeUInt32NoTag(18);
      output.writeUInt32NoTag(xFieldSetMemoizedSerializedSize);
    }
    // Values follow as bare varints with no tag each; a negative int32 takes ten bytes, matching
    // computeInt32SizeNoTag in the size pass.
    for (int i = 0; i < xFieldSet_.size(); i++) {
      output.writeInt32NoTag(xFieldSet_.getInt(i));
    }
    // Tag 26 is field 3 with wire type 2 ((3 << 3) | 2), opening the packed y payload whose length
    // the size pass cached.
    if (getYFieldSetList().size() > 0) {
      output.writeUInt32NoTag(26);
      output.writeUInt32NoTag(yFieldSetMemoizedSerializedSize);
    }
    for (int i = 0; i < yFieldSet_.size(); i++) {
      output.writeInt32NoTag(yFieldSet_.getInt(i));
    }
    // The message lists go out after the packed lists, each element as a separate tagged,
    // length-prefixed message under fields 4, 5 and 6 in turn.
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      output.writeMessage(4, schemaFieldDomainF_.get(i));
    }
    for (int i = 0; i < xFieldSetF_.size(); i++) {
      output.writeMessage(5, xFieldSetF_.get(i));
    }
    for (int i = 0; i < yFieldSetF_.size(); i++) {
      output.writeMessage(6, yFieldSetF_.get(i));
    }
    // Unknown fields kept from parsing are written last, so data this class does not model
    // survives a read and write cycle.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A value other than -1 is a cached size from an earlier call; since the message does not
    // change, the cached value stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // A temporary entry message is built for each map pair, so each entry is measured as the same
    // tagged message that serializeIntegerMapTo writes.
    for (java.util.Map.Entry<Integer, Integer> entry
         : internalGetSchemaFieldDomain().getMap().entrySet()) {
      com.google.protobuf.MapEntry<Integer, Integer>
      schemaFieldDomain__ = SchemaFieldDomainDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, schemaFieldDomain__);
    }
    {
      // For x values [1, 300], dataSize is 1 + 2 = 3 bytes. One tag byte and one length byte are
      // then added, giving 5 bytes for field 2.
      int dataSize = 0;
      for (int i = 0; i < xFieldSet_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(xFieldSet_.getInt(i));
      }
      size += dataSize;
      if (!getXFieldSetList().isEmpty()) {
        // The tag for field 2 fits in a single varint byte, so one byte is added.
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Stored even when the list is empty (as 0); writeTo then skips the tag and length, so the
      // value is not used.
      xFieldSetMemoizedSerializedSize = dataSize;
    }
    {
      // Same calculation for field 3; for example, y values [-1] give a dataSize of 10, since a
      // negative int32 is written as a ten-byte varint.
      int dataSize = 0;
      for (int i = 0; i < yFieldSet_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(yFieldSet_.getInt(i));
      }
      size += dataSize;
      if (!getYFieldSetList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      yFieldSetMemoizedSerializedSize = dataSize;
    }
    // computeMessageSize covers the tag, the length prefix and the element's own serialized size
    // for each sub-message.
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, schemaFieldDomainF_.get(i));
    }
    for (int i = 0; i < xFieldSetF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, xFieldSetF_.get(i));
    }
    for (int i = 0; i < yFieldSetF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, yFieldSetF_.get(i));
    }
    // Unknown fields count toward the total so that it matches what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    // The total is cached in memoizedSize so later calls return at the first check.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // An object of another type goes to the superclass comparison, which can return false without
    // reading any field.
    if (!(obj instanceof FunctionalDependency)) {
      return super.equals(obj);
    }
    FunctionalDependency other = (FunctionalDependency) obj;

    // The maps are compared by content, so two messages are equal if they hold the same pairs in a
    // different order.
    if (!internalGetSchemaFieldDomain().equals(
        other.internalGetSchemaFieldDomain())) return false;
    if (!getSchemaFieldDomainFList()
        .equals(other.getSchemaFieldDomainFList())) return false;
    if (!getXFieldSetList()
        .equals(other.getXFieldSetList())) return false;
    if (!getXFieldSetFList()
        .equals(other.getXFieldSetFList())) return false;
    if (!getYFieldSetList()
        .equals(other.getYFieldSetList())) return false;
    if (!getYFieldSetFList()
        .equals(other.getYFieldSetFList())) return false;
    // Unknown fields take part in equality, so two messages whose modeled fields match can still
    // differ here.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A stored nonzero value is returned at once; the message does not change, so the hash cannot
    // go stale.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The field number is mixed in before each non-empty field, so equal contents in different
    // fields hash differently. Empty fields are skipped, which keeps the hash consistent with
    // equals for empty lists.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (!internalGetSchemaFieldDomain().getMap().isEmpty()) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_FIELD_NUMBER;
      hash = (53 * hash) + internalGetSchemaFieldDomain().hashCode();
    }
    if (getSchemaFieldDomainFCount() > 0) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaFieldDomainFList().hashCode();
    }
    if (getXFieldSetCount() > 0) {
      hash = (37 * hash) + X_FIELD_SET_FIELD_NUMBER;
      hash = (53 * hash) + getXFieldSetList().hashCode();
    }
    if (getXFieldSetFCount() > 0) {
      hash = (37 * hash) + X_FIELD_SET_F_FIELD_NUMBER;
      hash = (53 * hash) + getXFieldSetFList().hashCode();
    }
    if (getYFieldSetCount() > 0) {
      hash = (37 * hash) + Y_FIELD_SET_FIELD_NUMBER;
      hash = (53 * hash) + getYFieldSetList().hashCode();
    }
    if (getYFieldSetFCount() > 0) {
      hash = (37 * hash) + Y_FIELD_SET_F_FIELD_NUMBER;
      hash = (53 * hash) + getYFieldSetFList().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands the input to PARSER. Malformed bytes raise
   * InvalidProtocolBufferException rather than returning a partly filled message.
   */
  public static FunctionalDependency parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FunctionalDependency parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // The extension registry is passed through to the builder's mergeFrom, which rejects a null
    // registry.
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FunctionalDependency parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FunctionalDependency parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FunctionalDependency parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static FunctionalDependency parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static FunctionalDependency parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads the stream to its end as a single message; parseWithIOException rethrows I/O failures
    // as IOException rather than as a protobuf exception.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static FunctionalDependency parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * share one stream.
   */
  public static FunctionalDependency parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static FunctionalDependency parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static FunctionalDependency parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static FunctionalDependency parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance has no data, so toBuilder returns a new empty Builder without merging
    // anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(FunctionalDependency prototype) {
    // The prototype's fields are copied into the new Builder through mergeFrom, so later changes
    // to the Builder leave the prototype unchanged.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would add nothing, so a plain new Builder is returned in that
    // case.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent receives change notifications when this builder is nested inside another message
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.FunctionalDependency}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.FunctionalDependency)
      FunctionalDependencyOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_FunctionalDependency_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      // The read side returns the current map field, or the shared empty one when none is set.
      switch (number) {
        case 1:
          return internalGetSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // The mutable side goes through internalGetMutableSchemaFieldDomain, which copies a frozen
      // map before it can be written and sets bit 0x1.
      switch (number) {
        case 1:
          return internalGetMutableSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Same accessor table as the message, bound lazily to both classes.
      return Minerva.internal_static_minerva_FunctionalDependency_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              FunctionalDependency.class, FunctionalDependency.Builder.class);
    }

    // Construct using FunctionalDependency.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // The parent is kept for change notifications when this builder belongs to an enclosing
      // builder.
      super(parent);

    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets all presence and ownership bits before each field is emptied in turn.
      bitField0_ = 0;
      // Getting the mutable map sets bit 0x1 again, so after clear buildPartial0 still gives the
      // new message this empty map.
      internalGetMutableSchemaFieldDomain().clear();
      // With a field builder present, the builder owns the elements, so the list field goes to
      // null and the builder is emptied instead.
      if (schemaFieldDomainFBuilder_ == null) {
        schemaFieldDomainF_ = java.util.Collections.emptyList();
      } else {
        schemaFieldDomainF_ = null;
        schemaFieldDomainFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      xFieldSet_ = emptyIntList();
      if (xFieldSetFBuilder_ == null) {
        xFieldSetF_ = java.util.Collections.emptyList();
      } else {
        xFieldSetF_ = null;
        xFieldSetFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000008);
      yFieldSet_ = emptyIntList();
      if (yFieldSetFBuilder_ == null) {
        yFieldSetF_ = java.util.Collections.emptyList();
      } else {
        yFieldSetF_ = null;
        yFieldSetFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_FunctionalDependency_descriptor;
    }

    @Override
    public FunctionalDependency getDefaultInstanceForType() {
      return FunctionalDependency.getDefaultInstance();
    }

    @Override
    public FunctionalDependency build() {
      // isInitialized on the result has no checks to fail, so build returns the same as
      // buildPartial for this type.
      FunctionalDependency result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public FunctionalDependency buildPartial() {
      // The constructor copies the unknown fields; the three message lists and the bit-gated
      // fields are copied next.
      FunctionalDependency result = new FunctionalDependency(this);
      // The message lists are transferred every time. The map and int lists are transferred only
      // when some bit is set, and otherwise the result keeps its own initial empty values.
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Tells the base builder that a build happened, so later edits send change notices to the
      // parent again.
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(FunctionalDependency result) {
      // With bit 0x2 set, the builder owns a private ArrayList. It is wrapped unmodifiable and the
      // bit is cleared, so the next write copies first instead of changing the list the message
      // now shares.
      if (schemaFieldDomainFBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          schemaFieldDomainF_ = java.util.Collections.unmodifiableList(schemaFieldDomainF_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.schemaFieldDomainF_ = schemaFieldDomainF_;
      } else {
        // In builder mode the field builder produces the immutable element list for the message.
        result.schemaFieldDomainF_ = schemaFieldDomainFBuilder_.build();
      }
      // Field 5 follows the same two paths, using bit 0x8 to mark a privately owned list.
      if (xFieldSetFBuilder_ == null) {
        if (((bitField0_ & 0x00000008) != 0)) {
          xFieldSetF_ = java.util.Collections.unmodifiableList(xFieldSetF_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.xFieldSetF_ = xFieldSetF_;
      } else {
        result.xFieldSetF_ = xFieldSetFBuilder_.build();
      }
      // Field 6 follows the same two paths, using bit 0x20 to mark a privately owned list.
      if (yFieldSetFBuilder_ == null) {
        if (((bitField0_ & 0x00000020) != 0)) {
          yFieldSetF_ = java.util.Collections.unmodifiableList(yFieldSetF_);
          bitField0_ = (bitField0_ & ~0x00000020);
        }
        result.yFieldSetF_ = yFieldSetF_;
      } else {
        result.yFieldSetF_ = yFieldSetFBuilder_.build();
      }
    }

    private void buildPartial0(FunctionalDependency result) {
      // Bit 0x1 marks the map, bit 0x4 the x ints and bit 0x10 the y ints. Each is copied only
      // when its bit is set.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.schemaFieldDomain_ = internalGetSchemaFieldDomain();
        // The map is frozen while shared with the message; internalGetMutableSchemaFieldDomain
        // sees it is no longer mutable and copies it before any later builder write.
        result.schemaFieldDomain_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        // The frozen IntList is shared with the message; ensureXFieldSetIsMutable then finds it
        // unmodifiable and copies it before the next add or set.
        xFieldSet_.makeImmutable();
        result.xFieldSet_ = xFieldSet_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // The y list is frozen and shared in the same way, and ensureYFieldSetIsMutable copies it
        // before the next change.
        yFieldSet_.makeImmutable();
        result.yFieldSet_ = yFieldSet_;
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * This and the neighboring overrides call the superclass and narrow the return type to
     * Builder, so calls can be chained.
     */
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
      // A message of this exact type uses the field-by-field merge below; any other message goes
      // through the descriptor-based merge in the superclass.
      if (other instanceof FunctionalDependency) {
        return mergeFrom((FunctionalDependency)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(FunctionalDependency other) {
      // Merging the default instance changes nothing, so it returns before touching any field or
      // sending a change notice.
      if (other == FunctionalDependency.getDefaultInstance()) return this;
      // Entries from other overwrite equal keys in this map. Merging {1→5, 3→4} into {1→2} gives
      // {1→5, 3→4}.
      internalGetMutableSchemaFieldDomain().mergeFrom(
          other.internalGetSchemaFieldDomain());
      bitField0_ |= 0x00000001;
      if (schemaFieldDomainFBuilder_ == null) {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          // An empty local list adopts other's list directly, and bit 0x2 is cleared so the shared
          // list is copied before any write. A non-empty list is made private, then appended to.
          if (schemaFieldDomainF_.isEmpty()) {
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureSchemaFieldDomainFIsMutable();
            schemaFieldDomainF_.addAll(other.schemaFieldDomainF_);
          }
          onChanged();
        }
      } else {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          // An empty field builder is discarded and replaced by other's list. A new builder is
          // created only when alwaysUseFieldBuilders is set; otherwise the list path is used.
          if (schemaFieldDomainFBuilder_.isEmpty()) {
            schemaFieldDomainFBuilder_.dispose();
            schemaFieldDomainFBuilder_ = null;
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000002);
            schemaFieldDomainFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSchemaFieldDomainFFieldBuilder() : null;
          } else {
            // A non-empty field builder appends other's messages after its own, keeping their
            // order.
            schemaFieldDomainFBuilder_.addAllMessages(other.schemaFieldDomainF_);
          }
        }
      }
      // Repeated ints append rather than replace: [1, 2] merged with [3] gives [1, 2, 3]. An empty
      // local list takes other's list and freezes it, so a later write copies it first.
      if (!other.xFieldSet_.isEmpty()) {
        if (xFieldSet_.isEmpty()) {
          xFieldSet_ = other.xFieldSet_;
          xFieldSet_.makeImmutable();
          // Setting the bit makes buildPartial0 pass the adopted list on to the next built
          // message.
          bitField0_ |= 0x00000004;
        } else {
          ensureXFieldSetIsMutable();
          xFieldSet_.addAll(other.xFieldSet_);
        }
        onChanged();
      }
      if (xFieldSetFBuilder_ == null) {
        if (!other.xFieldSetF_.isEmpty()) {
          if (xFieldSetF_.isEmpty()) {
            xFieldSetF_ = other.xFieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000008);
          } else {
            ensureXFieldSetFIsMutable();
            xFieldSetF_.addAll(other.xFieldSetF_);
          }
          onChanged();
        }
      } else {
        if (!other.xFieldSetF_.isEmpty()) {
          if (xFieldSetFBuilder_.isEmpty()) {
            xFieldSetFBuilder_.dispose();
            xFieldSetFBuilder_ = null;
            xFieldSetF_ = other.xFieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000008);
            xFieldSetFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getXFieldSetFFieldBuilder() : null;
          } else {
            xFieldSetFBuilder_.addAllMessages(other.xFieldSetF_);
          }
        }
      }
      // The y ints follow the same rule: adopt and freeze when the local list is empty, otherwise
      // copy and append, then set bit 0x10.
      if (!other.yFieldSet_.isEmpty()) {
        if (yFieldSet_.isEmpty()) {
          yFieldSet_ = other.yFieldSet_;
          yFieldSet_.makeImmutable();
          bitField0_ |= 0x00000010;
        } else {
          ensureYFieldSetIsMutable();
          yFieldSet_.addAll(other.yFieldSet_);
        }
        onChanged();
      }
      if (yFieldSetFBuilder_ == null) {
        if (!other.yFieldSetF_.isEmpty()) {
          if (yFieldSetF_.isEmpty()) {
            yFieldSetF_ = other.yFieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000020);
          } else {
            ensureYFieldSetFIsMutable();
            yFieldSetF_.addAll(other.yFieldSetF_);
          }
          onChanged();
        }
      } else {
        if (!other.yFieldSetF_.isEmpty()) {
          if (yFieldSetFBuilder_.isEmpty()) {
            yFieldSetFBuilder_.dispose();
            yFieldSetFBuilder_ = null;
            yFieldSetF_ = other.yFieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000020);
            yFieldSetFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getYFieldSetFFieldBuilder() : null;
          } else {
            yFieldSetFBuilder_.addAllMessages(other.yFieldSetF_);
          }
        }
      }
      // Unknown fields from other are merged in, so fields this class does not model are carried
      // across as well.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The builder has no required fields, so it always reports itself initialized.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any input is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input or at a limit set by the caller, which ends
          // the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 as a length-delimited entry. put replaces any earlier value, so
            // when a key repeats in the input the last occurrence wins.
            case 10: {
              com.google.protobuf.MapEntry<Integer, Integer>
              schemaFieldDomain__ = input.readMessage(
                  SchemaFieldDomainDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              internalGetMutableSchemaFieldDomain().getMutableMap().put(
                  schemaFieldDomain__.getKey(), schemaFieldDomain__.getValue());
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            // Tag 16 is field 2 as a single unpacked varint; tag 18 is the packed form. Both forms
            // append to the same list, so mixed encodings are accepted.
            case 16: {
              int v = input.readInt32();
              ensureXFieldSetIsMutable();
              xFieldSet_.addInt(v);
              break;
            } // case 16
            case 18: {
              int length = input.readRawVarint32();
              // pushLimit confines reads to the packed payload, so the loop stops at its end;
              // popLimit restores the outer limit.
              int limit = input.pushLimit(length);
              ensureXFieldSetIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                xFieldSet_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 18
            // Tags 24 and 26 are the unpacked and packed forms of field 3, and both add to the y
            // list.
            case 24: {
              int v = input.readInt32();
              ensureYFieldSetIsMutable();
              yFieldSet_.addInt(v);
              break;
            } // case 24
            case 26: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureYFieldSetIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                yFieldSet_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 26
            // Tags 34, 42 and 50 are fields 4, 5 and 6 as length-delimited messages. Each element
            // is parsed in full, then added through whichever storage mode is active.
            case 34: {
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
            } // case 34
            case 42: {
              Field m =
                  input.readMessage(
                      Field.parser(),
                      extensionRegistry);
              if (xFieldSetFBuilder_ == null) {
                ensureXFieldSetFIsMutable();
                xFieldSetF_.add(m);
              } else {
                xFieldSetFBuilder_.addMessage(m);
              }
              break;
            } // case 42
            case 50: {
              Field m =
                  input.readMessage(
                      Field.parser(),
                      extensionRegistry);
              if (yFieldSetFBuilder_ == null) {
                ensureYFieldSetFIsMutable();
                yFieldSetF_.add(m);
              } else {
                yFieldSetFBuilder_.addMessage(m);
              }
              break;
            } // case 50
            default: {
              // Unrecognized tags are stored as unknown fields. A false result means an end-group
              // tag was read, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying I/O error when the protobuf exception only
        // wrapped one.
        throw e.unwrapIOException();
      } finally {
        // Runs even after a failure, so a parent builder is told about the fields that were merged
        // before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bits: 0x1 map set, 0x2 schemaFieldDomainF_ is a private ArrayList, 0x4 x ints set, 0x8
     * xFieldSetF_ private, 0x10 y ints set, 0x20 yFieldSetF_ private.
     */
    private int bitField0_;

    private com.google.protobuf.MapField<
        Integer, Integer> schemaFieldDomain_;
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetSchemaFieldDomain() {
      // A null map reads as the shared empty map field; no storage is created until a write needs
      // it.
      if (schemaFieldDomain_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      return schemaFieldDomain_;
    }
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetMutableSchemaFieldDomain() {
      // The map field is created on the first write; if buildPartial0 froze it, a copy replaces it
      // so the built message is not affected.
      if (schemaFieldDomain_ == null) {
        schemaFieldDomain_ = com.google.protobuf.MapField.newMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      if (!schemaFieldDomain_.isMutable()) {
        schemaFieldDomain_ = schemaFieldDomain_.copy();
      }
      // Any caller of the mutable accessor marks the map as set, so buildPartial0 transfers it
      // even when it ends up empty.
      bitField0_ |= 0x00000001;
      onChanged();
      return schemaFieldDomain_;
    }
    public int getSchemaFieldDomainCount() {
      return internalGetSchemaFieldDomain().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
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
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override
    public java.util.Map<Integer, Integer> getSchemaFieldDomainMap() {
      return internalGetSchemaFieldDomain().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override
    public int getSchemaFieldDomainOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<Integer, Integer> map = 
          internalGetSchemaFieldDomain().getMap();
      return map.containsKey(key) ?
          map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override
    public int getSchemaFieldDomainOrThrow(
        int key) {
      
      java.util.Map<Integer, Integer> map = 
          internalGetSchemaFieldDomain().getMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearSchemaFieldDomain() {
      // The bit is cleared first, but getting the mutable map sets it again, so the next build
      // passes an empty map to the message.
      bitField0_ = (bitField0_ & ~0x00000001);
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    public Builder removeSchemaFieldDomain(
        int key) {
      
      // Removing a key that is not present leaves the map unchanged, as the Map contract says.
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
      // Hands out the live mutable map; writes made through it later are not reported by
      // onChanged.
      bitField0_ |= 0x00000001;
      return internalGetMutableSchemaFieldDomain().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    public Builder putSchemaFieldDomain(
        int key,
        int value) {
      
      
      // An existing key is overwritten: putting (2, 9) into {2→1} gives {2→9}.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    public Builder putAllSchemaFieldDomain(
        java.util.Map<Integer, Integer> values) {
      // Each pair from values is put in turn, so later pairs overwrite earlier ones with the same
      // key.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000001;
      return this;
    }

    private java.util.List<FieldValue> schemaFieldDomainF_ =
      java.util.Collections.emptyList();
    /**
     * A clear bit 0x2 means the list may be shared (the empty list, another message's list or an
     * unmodifiable wrapper), so it is copied into a new ArrayList before the first write.
     */
    private void ensureSchemaFieldDomainFIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        schemaFieldDomainF_ = new java.util.ArrayList<FieldValue>(schemaFieldDomainF_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Once created, this builder owns the elements and schemaFieldDomainF_ is null. Every accessor
     * below checks which of the two storage modes is active.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> schemaFieldDomainFBuilder_;

    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public java.util.List<FieldValue> getSchemaFieldDomainFList() {
      if (schemaFieldDomainFBuilder_ == null) {
        // An unmodifiable view, so callers cannot bypass the copy-on-write bit by writing to the
        // list directly.
        return java.util.Collections.unmodifiableList(schemaFieldDomainF_);
      } else {
        return schemaFieldDomainFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public int getSchemaFieldDomainFCount() {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.size();
      } else {
        return schemaFieldDomainFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public FieldValue getSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);
      } else {
        return schemaFieldDomainFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        // The list path rejects null at once so that no null element can reach serialization.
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // The element builder is built at call time, so later changes to builderForValue do not
        // reach this list.
        schemaFieldDomainF_.set(index, builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public Builder addAllSchemaFieldDomainF(
        Iterable<? extends FieldValue> values) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // values are appended after any existing elements, in their iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, schemaFieldDomainF_);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public Builder clearSchemaFieldDomainF() {
      if (schemaFieldDomainFBuilder_ == null) {
        // The shared empty list replaces the contents and bit 0x2 is cleared, so the next add
        // makes a fresh ArrayList.
        schemaFieldDomainF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public FieldValue.Builder getSchemaFieldDomainFBuilder(
        int index) {
      // Asking for an element builder switches this field to builder mode for the rest of this
      // builder's life.
      return getSchemaFieldDomainFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
        int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);  } else {
        return schemaFieldDomainFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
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
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder() {
      // Appends a default element and returns its builder, so the caller can fill it in place.
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder(
        int index) {
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          index, FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 4;</code>
     */
    public java.util.List<FieldValue.Builder> 
         getSchemaFieldDomainFBuilderList() {
      return getSchemaFieldDomainFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> 
        getSchemaFieldDomainFFieldBuilder() {
      // The builder is created from the current list, with bit 0x2 telling it whether it may
      // modify that list or must copy it. The list field is then nulled so there is one owner.
      if (schemaFieldDomainFBuilder_ == null) {
        schemaFieldDomainFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldValue, FieldValue.Builder, FieldValueOrBuilder>(
                schemaFieldDomainF_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        schemaFieldDomainF_ = null;
      }
      return schemaFieldDomainFBuilder_;
    }

    private com.google.protobuf.Internal.IntList xFieldSet_ = emptyIntList();
    private void ensureXFieldSetIsMutable() {
      // A frozen or shared list is replaced by a mutable copy; bit 0x4 is set either way, so
      // buildPartial0 passes the list on.
      if (!xFieldSet_.isModifiable()) {
        xFieldSet_ = makeMutableCopy(xFieldSet_);
      }
      bitField0_ |= 0x00000004;
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @return A list containing the xFieldSet.
     */
    public java.util.List<Integer>
        getXFieldSetList() {
      // Freezing before returning stops the caller from changing the builder's list; the next add
      // or set then copies it.
      xFieldSet_.makeImmutable();
      return xFieldSet_;
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @return The count of xFieldSet.
     */
    public int getXFieldSetCount() {
      return xFieldSet_.size();
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @param index The index of the element to return.
     * @return The xFieldSet at the given index.
     */
    public int getXFieldSet(int index) {
      return xFieldSet_.getInt(index);
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @param index The index to set the value at.
     * @param value The xFieldSet to set.
     * @return This builder for chaining.
     */
    public Builder setXFieldSet(
        int index, int value) {

      ensureXFieldSetIsMutable();
      // setInt accepts only an index inside the current size; it does not extend the list.
      xFieldSet_.setInt(index, value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @param value The xFieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addXFieldSet(int value) {

      ensureXFieldSetIsMutable();
      xFieldSet_.addInt(value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @param values The xFieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addAllXFieldSet(
        Iterable<? extends Integer> values) {
      ensureXFieldSetIsMutable();
      // The values are appended as boxed Integers in iteration order after any existing ints.
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, xFieldSet_);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 x_field_set = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearXFieldSet() {
      // The shared empty list is put back and bit 0x4 cleared; unless another x write follows,
      // buildPartial0 leaves the message's own empty list.
      xFieldSet_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }

    private java.util.List<Field> xFieldSetF_ =
      java.util.Collections.emptyList();
    /**
     * Same copy-on-write rule as for field 4, tracked by bit 0x8.
     */
    private void ensureXFieldSetFIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        xFieldSetF_ = new java.util.ArrayList<Field>(xFieldSetF_);
        bitField0_ |= 0x00000008;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> xFieldSetFBuilder_;

    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public java.util.List<Field> getXFieldSetFList() {
      if (xFieldSetFBuilder_ == null) {
        return java.util.Collections.unmodifiableList(xFieldSetF_);
      } else {
        return xFieldSetFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public int getXFieldSetFCount() {
      if (xFieldSetFBuilder_ == null) {
        return xFieldSetF_.size();
      } else {
        return xFieldSetFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Field getXFieldSetF(int index) {
      if (xFieldSetFBuilder_ == null) {
        return xFieldSetF_.get(index);
      } else {
        return xFieldSetFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder setXFieldSetF(
        int index, Field value) {
      if (xFieldSetFBuilder_ == null) {
        // The list path rejects a null element at once, before the list is made private.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureXFieldSetFIsMutable();
        xFieldSetF_.set(index, value);
        onChanged();
      } else {
        xFieldSetFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder setXFieldSetF(
        int index, Field.Builder builderForValue) {
      if (xFieldSetFBuilder_ == null) {
        ensureXFieldSetFIsMutable();
        xFieldSetF_.set(index, builderForValue.build());
        onChanged();
      } else {
        xFieldSetFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder addXFieldSetF(Field value) {
      if (xFieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureXFieldSetFIsMutable();
        xFieldSetF_.add(value);
        onChanged();
      } else {
        xFieldSetFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder addXFieldSetF(
        int index, Field value) {
      if (xFieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureXFieldSetFIsMutable();
        xFieldSetF_.add(index, value);
        onChanged();
      } else {
        xFieldSetFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder addXFieldSetF(
        Field.Builder builderForValue) {
      if (xFieldSetFBuilder_ == null) {
        ensureXFieldSetFIsMutable();
        xFieldSetF_.add(builderForValue.build());
        onChanged();
      } else {
        xFieldSetFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder addXFieldSetF(
        int index, Field.Builder builderForValue) {
      if (xFieldSetFBuilder_ == null) {
        ensureXFieldSetFIsMutable();
        xFieldSetF_.add(index, builderForValue.build());
        onChanged();
      } else {
        xFieldSetFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder addAllXFieldSetF(
        Iterable<? extends Field> values) {
      if (xFieldSetFBuilder_ == null) {
        ensureXFieldSetFIsMutable();
        // values are appended after the existing elements, in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, xFieldSetF_);
        onChanged();
      } else {
        xFieldSetFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder clearXFieldSetF() {
      if (xFieldSetFBuilder_ == null) {
        // Resets to the shared empty list and clears bit 0x8, so the next add allocates a new
        // list.
        xFieldSetF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        onChanged();
      } else {
        xFieldSetFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Builder removeXFieldSetF(int index) {
      if (xFieldSetFBuilder_ == null) {
        ensureXFieldSetFIsMutable();
        xFieldSetF_.remove(index);
        onChanged();
      } else {
        xFieldSetFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Field.Builder getXFieldSetFBuilder(
        int index) {
      // Switches field 5 into builder mode and returns the live builder at that index.
      return getXFieldSetFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public FieldOrBuilder getXFieldSetFOrBuilder(
        int index) {
      if (xFieldSetFBuilder_ == null) {
        return xFieldSetF_.get(index);  } else {
        return xFieldSetFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public java.util.List<? extends FieldOrBuilder> 
         getXFieldSetFOrBuilderList() {
      if (xFieldSetFBuilder_ != null) {
        return xFieldSetFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(xFieldSetF_);
      }
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Field.Builder addXFieldSetFBuilder() {
      return getXFieldSetFFieldBuilder().addBuilder(
          Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public Field.Builder addXFieldSetFBuilder(
        int index) {
      return getXFieldSetFFieldBuilder().addBuilder(
          index, Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field x_field_set_f = 5;</code>
     */
    public java.util.List<Field.Builder> 
         getXFieldSetFBuilderList() {
      return getXFieldSetFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> 
        getXFieldSetFFieldBuilder() {
      // Created from the current list, with bit 0x8 saying whether the list is privately owned;
      // afterwards xFieldSetF_ is null.
      if (xFieldSetFBuilder_ == null) {
        xFieldSetFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                xFieldSetF_,
                ((bitField0_ & 0x00000008) != 0),
                getParentForChildren(),
                isClean());
        xFieldSetF_ = null;
      }
      return xFieldSetFBuilder_;
    }

    private com.google.protobuf.Internal.IntList yFieldSet_ = emptyIntList();
    private void ensureYFieldSetIsMutable() {
      // Copies the y list when it is frozen or shared, then sets bit 0x10 so it is included in the
      // next build.
      if (!yFieldSet_.isModifiable()) {
        yFieldSet_ = makeMutableCopy(yFieldSet_);
      }
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @return A list containing the yFieldSet.
     */
    public java.util.List<Integer>
        getYFieldSetList() {
      // Freezes the y list before handing it out; the next write then works on a copy.
      yFieldSet_.makeImmutable();
      return yFieldSet_;
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @return The count of yFieldSet.
     */
    public int getYFieldSetCount() {
      return yFieldSet_.size();
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @param index The index of the element to return.
     * @return The yFieldSet at the given index.
     */
    public int getYFieldSet(int index) {
      return yFieldSet_.getInt(index);
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @param index The index to set the value at.
     * @param value The yFieldSet to set.
     * @return This builder for chaining.
     */
    public Builder setYFieldSet(
        int index, int value) {

      ensureYFieldSetIsMutable();
      // setInt requires an index below the current size.
      yFieldSet_.setInt(index, value);
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @param value The yFieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addYFieldSet(int value) {

      ensureYFieldSetIsMutable();
      yFieldSet_.addInt(value);
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @param values The yFieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addAllYFieldSet(
        Iterable<? extends Integer> values) {
      ensureYFieldSetIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, yFieldSet_);
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 y_field_set = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearYFieldSet() {
      // Resets to the shared empty list and clears bit 0x10.
      yFieldSet_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000010);
      onChanged();
      return this;
    }

    private java.util.List<Field> yFieldSetF_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write for field 6, tracked by bit 0x20.
     */
    private void ensureYFieldSetFIsMutable() {
      if (!((bitField0_ & 0x00000020) != 0)) {
        yFieldSetF_ = new java.util.ArrayList<Field>(yFieldSetF_);
        bitField0_ |= 0x00000020;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> yFieldSetFBuilder_;

    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public java.util.List<Field> getYFieldSetFList() {
      if (yFieldSetFBuilder_ == null) {
        return java.util.Collections.unmodifiableList(yFieldSetF_);
      } else {
        return yFieldSetFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public int getYFieldSetFCount() {
      if (yFieldSetFBuilder_ == null) {
        return yFieldSetF_.size();
      } else {
        return yFieldSetFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Field getYFieldSetF(int index) {
      if (yFieldSetFBuilder_ == null) {
        return yFieldSetF_.get(index);
      } else {
        return yFieldSetFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder setYFieldSetF(
        int index, Field value) {
      if (yFieldSetFBuilder_ == null) {
        // A null element is rejected in list mode.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureYFieldSetFIsMutable();
        yFieldSetF_.set(index, value);
        onChanged();
      } else {
        yFieldSetFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder setYFieldSetF(
        int index, Field.Builder builderForValue) {
      if (yFieldSetFBuilder_ == null) {
        ensureYFieldSetFIsMutable();
        yFieldSetF_.set(index, builderForValue.build());
        onChanged();
      } else {
        yFieldSetFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder addYFieldSetF(Field value) {
      if (yFieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureYFieldSetFIsMutable();
        yFieldSetF_.add(value);
        onChanged();
      } else {
        yFieldSetFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder addYFieldSetF(
        int index, Field value) {
      if (yFieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureYFieldSetFIsMutable();
        yFieldSetF_.add(index, value);
        onChanged();
      } else {
        yFieldSetFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder addYFieldSetF(
        Field.Builder builderForValue) {
      if (yFieldSetFBuilder_ == null) {
        ensureYFieldSetFIsMutable();
        yFieldSetF_.add(builderForValue.build());
        onChanged();
      } else {
        yFieldSetFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder addYFieldSetF(
        int index, Field.Builder builderForValue) {
      if (yFieldSetFBuilder_ == null) {
        ensureYFieldSetFIsMutable();
        yFieldSetF_.add(index, builderForValue.build());
        onChanged();
      } else {
        yFieldSetFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder addAllYFieldSetF(
        Iterable<? extends Field> values) {
      if (yFieldSetFBuilder_ == null) {
        ensureYFieldSetFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, yFieldSetF_);
        onChanged();
      } else {
        yFieldSetFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder clearYFieldSetF() {
      if (yFieldSetFBuilder_ == null) {
        // Resets to the shared empty list and clears bit 0x20.
        yFieldSetF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000020);
        onChanged();
      } else {
        yFieldSetFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Builder removeYFieldSetF(int index) {
      if (yFieldSetFBuilder_ == null) {
        ensureYFieldSetFIsMutable();
        yFieldSetF_.remove(index);
        onChanged();
      } else {
        yFieldSetFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Field.Builder getYFieldSetFBuilder(
        int index) {
      // Switches field 6 into builder mode and returns the live element builder.
      return getYFieldSetFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public FieldOrBuilder getYFieldSetFOrBuilder(
        int index) {
      if (yFieldSetFBuilder_ == null) {
        return yFieldSetF_.get(index);  } else {
        return yFieldSetFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public java.util.List<? extends FieldOrBuilder> 
         getYFieldSetFOrBuilderList() {
      if (yFieldSetFBuilder_ != null) {
        return yFieldSetFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(yFieldSetF_);
      }
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Field.Builder addYFieldSetFBuilder() {
      return getYFieldSetFFieldBuilder().addBuilder(
          Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public Field.Builder addYFieldSetFBuilder(
        int index) {
      return getYFieldSetFFieldBuilder().addBuilder(
          index, Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field y_field_set_f = 6;</code>
     */
    public java.util.List<Field.Builder> 
         getYFieldSetFBuilderList() {
      return getYFieldSetFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> 
        getYFieldSetFFieldBuilder() {
      // Built from the current list, with bit 0x20 showing whether it is privately owned;
      // yFieldSetF_ is then set to null.
      if (yFieldSetFBuilder_ == null) {
        yFieldSetFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                yFieldSetF_,
                ((bitField0_ & 0x00000020) != 0),
                getParentForChildren(),
                isClean());
        yFieldSetF_ = null;
      }
      return yFieldSetFBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces all unknown fields, narrowing the return type for chaining.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.FunctionalDependency)
  }

  // @@protoc_insertion_point(class_scope:minerva.FunctionalDependency)
  private static final FunctionalDependency DEFAULT_INSTANCE;
  static {
    // The shared empty message: the map field is null and every list is empty. newBuilder and the
    // getDefaultInstance methods return it or start from it.
    DEFAULT_INSTANCE = new FunctionalDependency();
  }

  public static FunctionalDependency getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Each parse starts a fresh Builder, so no state is shared between parses.
   */
  private static final com.google.protobuf.Parser<FunctionalDependency>
      PARSER = new com.google.protobuf.AbstractParser<FunctionalDependency>() {
    @Override
    public FunctionalDependency parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly read message is attached to the exception, so a caller can inspect what was
        // decoded before the failure.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // A missing-field failure is turned into a protocol-buffer exception that carries the
        // partial message as well.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped as a protobuf exception, again with the partial message
        // attached.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the isInitialized check, since this method returns a possibly partial
      // message.
      return builder.buildPartial();
    }
  };

  /**
   * The same parser instance serves every caller; it keeps no state between calls.
   */
  public static com.google.protobuf.Parser<FunctionalDependency> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<FunctionalDependency> getParserForType() {
    // The instance-level accessor returns the same shared PARSER.
    return PARSER;
  }

  @Override
  public FunctionalDependency getDefaultInstanceForType() {
    // The same empty instance that getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
