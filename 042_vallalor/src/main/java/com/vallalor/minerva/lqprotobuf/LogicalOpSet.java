/*
 * Holds a message of two packed int32 lists, an enum number and a list of nested Field messages,
 * and moves it to and from the protobuf wire format. The immutable message is filled only through
 * its nested Builder, either by setters or by mergeFrom on a byte stream, and buildPartial hands
 * the builder's lists over to the new message. Serialization calls getSerializedSize before
 * writing, because that method stores the packed byte lengths that writeTo then puts in front of
 * each packed list. Sizes and hash codes are cached in the instance after the first call, which
 * relies on the message never changing once built.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Protobuf type {@code minerva.LogicalOpSet}
 */
public final class LogicalOpSet extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.LogicalOpSet)
    LogicalOpSetOrBuilder {
private static final long serialVersionUID = 0L;
  // Use LogicalOpSet.newBuilder() to construct.
  private LogicalOpSet(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Only the base class state comes from the builder here; buildPartial assigns the field values
    // right after this returns, and fieldSetF_ has no field initializer, so the message is not
    // complete until buildPartialRepeatedFields sets it.
    super(builder);
  }
  /**
   * Used for the default instance and by newInstance; every field starts at its empty value, so a
   * message made here serializes to no field bytes.
   */
  private LogicalOpSet() {
    inputOps_ = emptyIntList();
    fieldSet_ = emptyIntList();
    fieldSetF_ = java.util.Collections.emptyList();
    setType_ = 0;
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new LogicalOpSet();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOpSet_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOpSet_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            LogicalOpSet.class, LogicalOpSet.Builder.class);
  }

  /**
   * Field number 1; shifted left by three and joined with wire type 2 it gives the packed tag 10
   * used by writeTo, and with wire type 0 the single-value tag 8 that the parser also accepts.
   */
  public static final int INPUT_OPS_FIELD_NUMBER = 1;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();
  /**
   * <code>repeated int32 input_ops = 1;</code>
   * @return A list containing the inputOps.
   */
  @java.lang.Override
  public java.util.List<java.lang.Integer>
      getInputOpsList() {
    // Returns the stored list itself; it is only ever the empty list or one the builder made
    // immutable in buildPartial0 or mergeFrom, so callers cannot change the message through it.
    return inputOps_;
  }
  /**
   * <code>repeated int32 input_ops = 1;</code>
   * @return The count of inputOps.
   */
  public int getInputOpsCount() {
    return inputOps_.size();
  }
  /**
   * <code>repeated int32 input_ops = 1;</code>
   * @param index The index of the element to return.
   * @return The inputOps at the given index.
   */
  public int getInputOps(int index) {
    return inputOps_.getInt(index);
  }
  /**
   * Byte length of the packed input_ops payload without tag and length prefix; -1 until
   * getSerializedSize fills it, and writeTo reads it as the length prefix.
   */
  private int inputOpsMemoizedSerializedSize = -1;

  public static final int FIELD_SET_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.IntList fieldSet_ = emptyIntList();
  /**
   * <code>repeated int32 field_set = 2;</code>
   * @return A list containing the fieldSet.
   */
  @java.lang.Override
  public java.util.List<java.lang.Integer>
      getFieldSetList() {
    return fieldSet_;
  }
  /**
   * <code>repeated int32 field_set = 2;</code>
   * @return The count of fieldSet.
   */
  public int getFieldSetCount() {
    return fieldSet_.size();
  }
  /**
   * <code>repeated int32 field_set = 2;</code>
   * @param index The index of the element to return.
   * @return The fieldSet at the given index.
   */
  public int getFieldSet(int index) {
    return fieldSet_.getInt(index);
  }
  /**
   * Same role as inputOpsMemoizedSerializedSize, for the packed field_set payload written under
   * tag 18.
   */
  private int fieldSetMemoizedSerializedSize = -1;

  /**
   * Field number 4, though this field is declared before set_type (3); writeTo and
   * getSerializedSize still emit fields in number order 1, 2, 3, 4.
   */
  public static final int FIELD_SET_F_FIELD_NUMBER = 4;
  /**
   * Set only by the no-argument constructor or by buildPartialRepeatedFields, which assigns either
   * an unmodifiable or shared list or the list built from the field builder.
   */
  @SuppressWarnings("serial")
  private java.util.List<Field> fieldSetF_;
  /**
   * <code>repeated .minerva.Field field_set_f = 4;</code>
   */
  @java.lang.Override
  public java.util.List<Field> getFieldSetFList() {
    return fieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field field_set_f = 4;</code>
   */
  @java.lang.Override
  public java.util.List<? extends FieldOrBuilder>
      getFieldSetFOrBuilderList() {
    // Same list as getFieldSetFList, typed as FieldOrBuilder; in a built message every element is
    // a Field.
    return fieldSetF_;
  }
  /**
   * <code>repeated .minerva.Field field_set_f = 4;</code>
   */
  @java.lang.Override
  public int getFieldSetFCount() {
    return fieldSetF_.size();
  }
  /**
   * <code>repeated .minerva.Field field_set_f = 4;</code>
   */
  @java.lang.Override
  public Field getFieldSetF(int index) {
    return fieldSetF_.get(index);
  }
  /**
   * <code>repeated .minerva.Field field_set_f = 4;</code>
   */
  @java.lang.Override
  public FieldOrBuilder getFieldSetFOrBuilder(
      int index) {
    return fieldSetF_.get(index);
  }

  /**
   * Field number 3; as a proto3 enum it is written with tag 24 and left out when it equals the
   * SQL_SET_TYPE_UNION_ALL number.
   */
  public static final int SET_TYPE_FIELD_NUMBER = 3;
  /**
   * Raw wire number, kept even when it matches no SqlSetType constant so that re-serializing
   * preserves it.
   */
  private int setType_ = 0;
  /**
   * <code>.minerva.SqlSetType set_type = 3;</code>
   * @return The enum numeric value on the wire for setType.
   */
  @java.lang.Override public int getSetTypeValue() {
    return setType_;
  }
  /**
   * <code>.minerva.SqlSetType set_type = 3;</code>
   * @return The setType.
   */
  @java.lang.Override public SqlSetType getSetType() {
    // forNumber returns null for numbers the enum does not define; such numbers surface as
    // UNRECOGNIZED while getSetTypeValue still gives the raw number.
    SqlSetType result = SqlSetType.forNumber(setType_);
    return result == null ? SqlSetType.UNRECOGNIZED : result;
  }

  /**
   * Cache of the initialization check: -1 unknown, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required and no nested check is made, so the answer is always true and is cached
    // after the first call.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called for its side effect: it fills inputOpsMemoizedSerializedSize and
    // fieldSetMemoizedSerializedSize, which the length prefixes below read; without it a fresh
    // message would write -1 as a length.
    getSerializedSize();
    if (getInputOpsList().size() > 0) {
      // Tag 10 is field 1 with wire type 2; the whole list follows as one length-prefixed block,
      // and nothing at all is written for an empty list.
      output.writeUInt32NoTag(10);
      output.writeUInt32NoTag(inputOpsMemoizedSerializedSize);
    }
    for (int i = 0; i < inputOps_.size(); i++) {
      output.writeInt32NoTag(inputOps_.getInt(i));
    }
    if (getFieldSetList().size() > 0) {
      // Tag 18 is field 2 with wire type 2, packed the same way as input_ops.
      output.writeUInt32NoTag(18);
      output.writeUInt32NoTag(fieldSetMemoizedSerializedSize);
    }
    for (int i = 0; i < fieldSet_.size(); i++) {
      output.writeInt32NoTag(fieldSet_.getInt(i));
    }
    // Proto3 leaves a scalar at its default off the wire; only a set_type different from the
    // SQL_SET_TYPE_UNION_ALL number is written.
    if (setType_ != SqlSetType.SQL_SET_TYPE_UNION_ALL.getNumber()) {
      output.writeEnum(3, setType_);
    }
    for (int i = 0; i < fieldSetF_.size(); i++) {
      // Each Field goes out as its own tag-34 entry with a length prefix, in list order.
      output.writeMessage(4, fieldSetF_.get(i));
    }
    // Unknown fields kept from parsing are written back last, so data this class does not
    // understand passes through unchanged.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize from the base class is -1 until computed; the message does not change, so the
    // first result stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    {
      // Each int32 costs its varint length: 0..127 take one byte, 128..16383 two, and any negative
      // value ten. For input_ops [1, 300], dataSize is 1 + 2 = 3 and the field adds 3 + 1 tag byte
      // + 1 length byte = 5.
      int dataSize = 0;
      for (int i = 0; i < inputOps_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(inputOps_.getInt(i));
      }
      size += dataSize;
      // The tag and length prefix are counted only for a nonempty list, matching the condition in
      // writeTo.
      if (!getInputOpsList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Stored here for writeTo, which reads it only when the list is nonempty.
      inputOpsMemoizedSerializedSize = dataSize;
    }
    {
      // Same computation for field_set, whose prefix goes under tag 18.
      int dataSize = 0;
      for (int i = 0; i < fieldSet_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(fieldSet_.getInt(i));
      }
      size += dataSize;
      if (!getFieldSetList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      fieldSetMemoizedSerializedSize = dataSize;
    }
    // computeEnumSize counts the tag-24 byte plus the varint of the number; it uses the same
    // condition as writeTo so the size matches the bytes written.
    if (setType_ != SqlSetType.SQL_SET_TYPE_UNION_ALL.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(3, setType_);
    }
    // computeMessageSize includes the tag, the length prefix and the nested message's own size.
    for (int i = 0; i < fieldSetF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, fieldSetF_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // Any object that is not a LogicalOpSet is handed to the base class comparison rather than
    // answered false here.
    if (!(obj instanceof LogicalOpSet)) {
      return super.equals(obj);
    }
    LogicalOpSet other = (LogicalOpSet) obj;

    // Fields are compared by value; set_type is compared as raw numbers, so two differing
    // unrecognized numbers make the messages unequal even though both report UNRECOGNIZED.
    if (!getInputOpsList()
        .equals(other.getInputOpsList())) return false;
    if (!getFieldSetList()
        .equals(other.getFieldSetList())) return false;
    if (!getFieldSetFList()
        .equals(other.getFieldSetFList())) return false;
    if (setType_ != other.setType_) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 marks an uncomputed hash; a hash that really comes out as 0 is recomputed on every call,
    // with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Empty repeated fields add nothing, while set_type is always mixed in, default included; each
    // field number is mixed in before its value so equal values in different fields shift the hash
    // differently.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (getInputOpsCount() > 0) {
      hash = (37 * hash) + INPUT_OPS_FIELD_NUMBER;
      hash = (53 * hash) + getInputOpsList().hashCode();
    }
    if (getFieldSetCount() > 0) {
      hash = (37 * hash) + FIELD_SET_FIELD_NUMBER;
      hash = (53 * hash) + getFieldSetList().hashCode();
    }
    if (getFieldSetFCount() > 0) {
      hash = (37 * hash) + FIELD_SET_F_FIELD_NUMBER;
      hash = (53 * hash) + getFieldSetFList().hashCode();
    }
    hash = (37 * hash) + SET_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + setType_;
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * All parseFrom variants go through PARSER; a failure throws InvalidProtocolBufferException
   * carrying whatever was read so far as the unfinished message.
   */
  public static LogicalOpSet parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpSet parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpSet parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpSet parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpSet parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpSet parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream variants let a plain IOException from the stream surface as such instead of as
   * InvalidProtocolBufferException.
   */
  public static LogicalOpSet parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpSet parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can
   * follow each other on one stream; it returns null if the stream is already at its end.
   */
  public static LogicalOpSet parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static LogicalOpSet parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static LogicalOpSet parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpSet parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, whose toBuilder returns a fresh Builder without merging
   * anything.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies prototype into a fresh builder through mergeFrom, so lists are shared and copied only
   * on the first change.
   */
  public static Builder newBuilder(LogicalOpSet prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Skips the merge for the default instance since it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent reports edits to that parent through onChanged, which keeps an
    // enclosing message's builder in step.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.LogicalOpSet}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalOpSet)
      LogicalOpSetOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOpSet_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOpSet_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              LogicalOpSet.class, LogicalOpSet.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalOpSet.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets every field to its default and all ownership bits to zero; if the Field list has
     * switched to fieldSetFBuilder_, that builder is emptied and kept, so fieldSetF_ stays null
     * and reads keep going through the builder.
     */
    @java.lang.Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      inputOps_ = emptyIntList();
      fieldSet_ = emptyIntList();
      if (fieldSetFBuilder_ == null) {
        fieldSetF_ = java.util.Collections.emptyList();
      } else {
        fieldSetF_ = null;
        fieldSetFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000004);
      setType_ = 0;
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOpSet_descriptor;
    }

    @java.lang.Override
    public LogicalOpSet getDefaultInstanceForType() {
      return LogicalOpSet.getDefaultInstance();
    }

    @java.lang.Override
    public LogicalOpSet build() {
      // Since isInitialized always returns true, build never throws here and gives the same
      // message as buildPartial.
      LogicalOpSet result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public LogicalOpSet buildPartial() {
      // Repeated Field messages are handed over first; buildPartial0 runs only if some bit is set,
      // otherwise the result keeps the empty int lists and zero set_type from its field
      // initializers.
      LogicalOpSet result = new LogicalOpSet(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(LogicalOpSet result) {
      // In list mode, bit 0x4 means fieldSetF_ is this builder's own ArrayList; it is wrapped
      // unmodifiable and the bit cleared, so a later edit copies it first instead of changing the
      // built message. Without the bit the list is the empty list or one shared from another
      // message, and is passed on as is.
      if (fieldSetFBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          fieldSetF_ = java.util.Collections.unmodifiableList(fieldSetF_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.fieldSetF_ = fieldSetF_;
      } else {
        // In builder mode the nested builders are built into a list of Field messages for the
        // result.
        result.fieldSetF_ = fieldSetFBuilder_.build();
      }
    }

    private void buildPartial0(LogicalOpSet result) {
      // Bits: 0x1 input_ops, 0x2 field_set, 0x8 set_type; 0x4 belongs to the Field list and is
      // handled in buildPartialRepeatedFields.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        // The int list is frozen and shared with the message rather than copied;
        // ensureInputOpsIsMutable later sees it as not modifiable and copies it before any further
        // change, so the built message keeps its values.
        inputOps_.makeImmutable();
        result.inputOps_ = inputOps_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        fieldSet_.makeImmutable();
        result.fieldSet_ = fieldSet_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        // Without bit 0x8 the result keeps 0; every setter of set_type and the parser set the bit,
        // and clearSetType clears it while resetting the value to 0.
        result.setType_ = setType_;
      }
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These reflective setters only narrow the return type to Builder and pass the call to the
     * base class.
     */
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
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
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A LogicalOpSet takes the typed merge below; any other message falls to the base class's
      // descriptor-based merge.
      if (other instanceof LogicalOpSet) {
        return mergeFrom((LogicalOpSet)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(LogicalOpSet other) {
      // Merging the default instance changes nothing, so it returns before onChanged.
      if (other == LogicalOpSet.getDefaultInstance()) return this;
      // Repeated int fields append: if this list is empty, the other message's list is made
      // immutable and shared without copying, else it is copied if needed and extended. Merging
      // [3, 4] into [1, 2] gives [1, 2, 3, 4].
      if (!other.inputOps_.isEmpty()) {
        if (inputOps_.isEmpty()) {
          inputOps_ = other.inputOps_;
          inputOps_.makeImmutable();
          // The bit is set although the shared list is immutable; ensureInputOpsIsMutable also
          // checks isModifiable, so it still copies before the first change.
          bitField0_ |= 0x00000001;
        } else {
          ensureInputOpsIsMutable();
          inputOps_.addAll(other.inputOps_);
        }
        onChanged();
      }
      if (!other.fieldSet_.isEmpty()) {
        if (fieldSet_.isEmpty()) {
          fieldSet_ = other.fieldSet_;
          fieldSet_.makeImmutable();
          bitField0_ |= 0x00000002;
        } else {
          ensureFieldSetIsMutable();
          fieldSet_.addAll(other.fieldSet_);
        }
        onChanged();
      }
      // In list mode an empty list takes the other message's list by reference with bit 0x4
      // cleared, marking it as not owned so ensureFieldSetFIsMutable copies it before a change.
      if (fieldSetFBuilder_ == null) {
        if (!other.fieldSetF_.isEmpty()) {
          if (fieldSetF_.isEmpty()) {
            fieldSetF_ = other.fieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureFieldSetFIsMutable();
            fieldSetF_.addAll(other.fieldSetF_);
          }
          onChanged();
        }
      } else {
        if (!other.fieldSetF_.isEmpty()) {
          // An empty field builder is discarded and replaced by the shared list, and a new field
          // builder is made only when alwaysUseFieldBuilders is on; otherwise the builder goes
          // back to list mode.
          if (fieldSetFBuilder_.isEmpty()) {
            fieldSetFBuilder_.dispose();
            fieldSetFBuilder_ = null;
            fieldSetF_ = other.fieldSetF_;
            bitField0_ = (bitField0_ & ~0x00000004);
            fieldSetFBuilder_ =
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFieldSetFFieldBuilder() : null;
          } else {
            fieldSetFBuilder_.addAllMessages(other.fieldSetF_);
          }
        }
      }
      // A set_type of 0 in other is treated as unset and leaves this builder's value alone; any
      // other number overwrites it, recognized or not.
      if (other.setType_ != 0) {
        setSetTypeValue(other.getSetTypeValue());
      }
      // Unknown fields of both messages are combined, so none from either side is lost.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // No required fields exist, so a builder is always ready to build.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // The registry is passed to each nested Field parse, so a null one is refused up front.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag is field number times eight plus wire type; readTag returns 0 at the end of
          // input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 8 is input_ops sent one value at a time (wire type 0); the parser accepts this
            // unpacked form as well as the packed tag 10.
            case 8: {
              int v = input.readInt32();
              ensureInputOpsIsMutable();
              inputOps_.addInt(v);
              break;
            } // case 8
            case 10: {
              // Packed form: the length prefix becomes a limit, and values are read until it is
              // used up. A 3-byte payload 01 AC 02 yields 1 and 300.
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureInputOpsIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                inputOps_.addInt(input.readInt32());
              }
              // Restores the outer limit; without it later fields would be read against the packed
              // block's end.
              input.popLimit(limit);
              break;
            } // case 10
            case 16: {
              int v = input.readInt32();
              ensureFieldSetIsMutable();
              fieldSet_.addInt(v);
              break;
            } // case 16
            case 18: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureFieldSetIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                fieldSet_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 18
            case 24: {
              // Stores the raw number with no check against SqlSetType, so an unknown number is
              // kept and written back later.
              setType_ = input.readEnum();
              bitField0_ |= 0x00000008;
              break;
            } // case 24
            case 34: {
              // Each tag-34 entry is parsed as a whole Field and appended to the plain list or to
              // the field builder, whichever is active.
              Field m =
                  input.readMessage(
                      Field.parser(),
                      extensionRegistry);
              if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                fieldSetF_.add(m);
              } else {
                fieldSetFBuilder_.addMessage(m);
              }
              break;
            } // case 34
            default: {
              // parseUnknownField keeps unrecognized fields for re-serialization; it returns false
              // on an end-group tag, which stops the loop here.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException turns a wrapped stream IOException back into its original type.
        throw e.unwrapIOException();
      } finally {
        // Runs on success and failure alike, so a parent builder learns of whatever was read
        // before an error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bit set: 0x1 and 0x2 mark the int lists as owned by this builder, 0x4 marks fieldSetF_ as
     * this builder's own ArrayList, 0x8 marks set_type as explicitly set.
     */
    private int bitField0_;

    private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();
    /**
     * Copy-on-write: copies when the list is frozen, such as the shared empty list, one returned
     * by getInputOpsList, or one taken from another message; the copy then belongs to this
     * builder.
     */
    private void ensureInputOpsIsMutable() {
      if (!inputOps_.isModifiable()) {
        inputOps_ = makeMutableCopy(inputOps_);
      }
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @return A list containing the inputOps.
     */
    public java.util.List<java.lang.Integer>
        getInputOpsList() {
      // Freezes the list before returning it, so the caller's view never changes; the next edit
      // through this builder copies the list first.
      inputOps_.makeImmutable();
      return inputOps_;
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @return The count of inputOps.
     */
    public int getInputOpsCount() {
      return inputOps_.size();
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @param index The index of the element to return.
     * @return The inputOps at the given index.
     */
    public int getInputOps(int index) {
      return inputOps_.getInt(index);
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @param index The index to set the value at.
     * @param value The inputOps to set.
     * @return This builder for chaining.
     */
    public Builder setInputOps(
        int index, int value) {

      ensureInputOpsIsMutable();
      // setInt replaces an existing element and never grows the list.
      inputOps_.setInt(index, value);
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @param value The inputOps to add.
     * @return This builder for chaining.
     */
    public Builder addInputOps(int value) {

      ensureInputOpsIsMutable();
      inputOps_.addInt(value);
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @param values The inputOps to add.
     * @return This builder for chaining.
     */
    public Builder addAllInputOps(
        Iterable<? extends java.lang.Integer> values) {
      ensureInputOpsIsMutable();
      // Adds values in iteration order; a null element makes it throw NullPointerException.
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, inputOps_);
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 input_ops = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearInputOps() {
      // Replaces rather than empties the list, so a list already shared with a built message is
      // left intact.
      inputOps_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }

    private com.google.protobuf.Internal.IntList fieldSet_ = emptyIntList();
    /**
     * Same copy-on-write rule as ensureInputOpsIsMutable, tracked with bit 0x2.
     */
    private void ensureFieldSetIsMutable() {
      if (!fieldSet_.isModifiable()) {
        fieldSet_ = makeMutableCopy(fieldSet_);
      }
      bitField0_ |= 0x00000002;
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @return A list containing the fieldSet.
     */
    public java.util.List<java.lang.Integer>
        getFieldSetList() {
      fieldSet_.makeImmutable();
      return fieldSet_;
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @return The count of fieldSet.
     */
    public int getFieldSetCount() {
      return fieldSet_.size();
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @param index The index of the element to return.
     * @return The fieldSet at the given index.
     */
    public int getFieldSet(int index) {
      return fieldSet_.getInt(index);
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @param index The index to set the value at.
     * @param value The fieldSet to set.
     * @return This builder for chaining.
     */
    public Builder setFieldSet(
        int index, int value) {

      ensureFieldSetIsMutable();
      fieldSet_.setInt(index, value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @param value The fieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addFieldSet(int value) {

      ensureFieldSetIsMutable();
      fieldSet_.addInt(value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @param values The fieldSet to add.
     * @return This builder for chaining.
     */
    public Builder addAllFieldSet(
        Iterable<? extends java.lang.Integer> values) {
      ensureFieldSetIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, fieldSet_);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 field_set = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearFieldSet() {
      fieldSet_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }

    private java.util.List<Field> fieldSetF_ =
      java.util.Collections.emptyList();
    /**
     * Unlike the int lists, ownership here is tracked only by bit 0x4, since a java.util.List
     * cannot report whether it can be changed; an unowned list is copied into a new ArrayList.
     */
    private void ensureFieldSetFIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        fieldSetF_ = new java.util.ArrayList<Field>(fieldSetF_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * Null while the Field list lives in fieldSetF_; once getFieldSetFFieldBuilder creates it, it
     * holds the elements and fieldSetF_ is null, and each accessor below checks which of the two
     * is active.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> fieldSetFBuilder_;

    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public java.util.List<Field> getFieldSetFList() {
      if (fieldSetFBuilder_ == null) {
        // A read-only view of the current list, so callers cannot change it without going through
        // the builder.
        return java.util.Collections.unmodifiableList(fieldSetF_);
      } else {
        return fieldSetFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public int getFieldSetFCount() {
      if (fieldSetFBuilder_ == null) {
        return fieldSetF_.size();
      } else {
        return fieldSetFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Field getFieldSetF(int index) {
      if (fieldSetFBuilder_ == null) {
        return fieldSetF_.get(index);
      } else {
        return fieldSetFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder setFieldSetF(
        int index, Field value) {
      if (fieldSetFBuilder_ == null) {
        // Null is refused in list mode here; in builder mode the check is left to the field
        // builder.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldSetFIsMutable();
        fieldSetF_.set(index, value);
        onChanged();
      } else {
        fieldSetFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder setFieldSetF(
        int index, Field.Builder builderForValue) {
      if (fieldSetFBuilder_ == null) {
        ensureFieldSetFIsMutable();
        // The nested builder is built at once, so later edits to builderForValue do not reach this
        // list.
        fieldSetF_.set(index, builderForValue.build());
        onChanged();
      } else {
        fieldSetFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder addFieldSetF(Field value) {
      if (fieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldSetFIsMutable();
        fieldSetF_.add(value);
        onChanged();
      } else {
        fieldSetFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder addFieldSetF(
        int index, Field value) {
      if (fieldSetFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFieldSetFIsMutable();
        fieldSetF_.add(index, value);
        onChanged();
      } else {
        fieldSetFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder addFieldSetF(
        Field.Builder builderForValue) {
      if (fieldSetFBuilder_ == null) {
        ensureFieldSetFIsMutable();
        fieldSetF_.add(builderForValue.build());
        onChanged();
      } else {
        fieldSetFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder addFieldSetF(
        int index, Field.Builder builderForValue) {
      if (fieldSetFBuilder_ == null) {
        ensureFieldSetFIsMutable();
        fieldSetF_.add(index, builderForValue.build());
        onChanged();
      } else {
        fieldSetFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder addAllFieldSetF(
        Iterable<? extends Field> values) {
      if (fieldSetFBuilder_ == null) {
        ensureFieldSetFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, fieldSetF_);
        onChanged();
      } else {
        fieldSetFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder clearFieldSetF() {
      if (fieldSetFBuilder_ == null) {
        // List mode swaps in the empty list and clears ownership, leaving any message already
        // built with the old list untouched.
        fieldSetF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        fieldSetFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Builder removeFieldSetF(int index) {
      if (fieldSetFBuilder_ == null) {
        ensureFieldSetFIsMutable();
        fieldSetF_.remove(index);
        onChanged();
      } else {
        fieldSetFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Field.Builder getFieldSetFBuilder(
        int index) {
      // Asking for a nested builder switches the field into builder mode; the returned
      // Field.Builder edits the element in place, and its changes show up in the next build.
      return getFieldSetFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public FieldOrBuilder getFieldSetFOrBuilder(
        int index) {
      if (fieldSetFBuilder_ == null) {
        return fieldSetF_.get(index);  } else {
        return fieldSetFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public java.util.List<? extends FieldOrBuilder>
         getFieldSetFOrBuilderList() {
      if (fieldSetFBuilder_ != null) {
        return fieldSetFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(fieldSetF_);
      }
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Field.Builder addFieldSetFBuilder() {
      // Appends a default Field and returns its builder, so the element can be filled after it is
      // placed.
      return getFieldSetFFieldBuilder().addBuilder(
          Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public Field.Builder addFieldSetFBuilder(
        int index) {
      return getFieldSetFFieldBuilder().addBuilder(
          index, Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field field_set_f = 4;</code>
     */
    public java.util.List<Field.Builder>
         getFieldSetFBuilderList() {
      return getFieldSetFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder>
        getFieldSetFFieldBuilder() {
      if (fieldSetFBuilder_ == null) {
        // The list moves into the field builder along with the ownership flag, so an unowned list
        // is copied before it changes; getParentForChildren lets nested builders report changes
        // back to this builder.
        fieldSetFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                fieldSetF_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        // fieldSetF_ is nulled so the stale list is not read; from here on every accessor goes
        // through fieldSetFBuilder_.
        fieldSetF_ = null;
      }
      return fieldSetFBuilder_;
    }

    private int setType_ = 0;
    /**
     * <code>.minerva.SqlSetType set_type = 3;</code>
     * @return The enum numeric value on the wire for setType.
     */
    @java.lang.Override public int getSetTypeValue() {
      return setType_;
    }
    /**
     * <code>.minerva.SqlSetType set_type = 3;</code>
     * @param value The enum numeric value on the wire for setType to set.
     * @return This builder for chaining.
     */
    public Builder setSetTypeValue(int value) {
      // Accepts any int, including numbers SqlSetType does not define, and marks the field set so
      // buildPartial0 copies it.
      setType_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.SqlSetType set_type = 3;</code>
     * @return The setType.
     */
    @java.lang.Override
    public SqlSetType getSetType() {
      SqlSetType result = SqlSetType.forNumber(setType_);
      return result == null ? SqlSetType.UNRECOGNIZED : result;
    }
    /**
     * <code>.minerva.SqlSetType set_type = 3;</code>
     * @param value The setType to set.
     * @return This builder for chaining.
     */
    public Builder setSetType(SqlSetType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      setType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.SqlSetType set_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSetType() {
      // Clearing the bit together with setting 0 makes the next build leave set_type at 0.
      bitField0_ = (bitField0_ & ~0x00000008);
      setType_ = 0;
      onChanged();
      return this;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalOpSet)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalOpSet)
  private static final LogicalOpSet DEFAULT_INSTANCE;
  static {
    // The default instance has every field empty or zero; getDefaultInstance, toBuilder and
    // mergeFrom compare against this very object.
    DEFAULT_INSTANCE = new LogicalOpSet();
  }

  public static LogicalOpSet getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<LogicalOpSet>
      PARSER = new com.google.protobuf.AbstractParser<LogicalOpSet>() {
    @java.lang.Override
    public LogicalOpSet parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses into a fresh builder and returns buildPartial, so no initialization check is made
      // here.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Each failure carries the fields read so far as the unfinished message; a plain
        // IOException from the stream is wrapped into InvalidProtocolBufferException.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<LogicalOpSet> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<LogicalOpSet> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public LogicalOpSet getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
