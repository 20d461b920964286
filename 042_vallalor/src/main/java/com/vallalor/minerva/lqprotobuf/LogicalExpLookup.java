package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.List;

/**
 * Sort of like ExpWindow, but for lookup tables.
 */
public final class LogicalExpLookup extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.LogicalExpLookup)
    LogicalExpLookupOrBuilder {
private static final long serialVersionUID = 0L;
  // Use LogicalExpLookup.newBuilder() to construct.
  private LogicalExpLookup(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Used for the default instance and by newInstance. Both lists start as the shared empty list,
   * and builders copy it before any change.
   */
  private LogicalExpLookup() {
    indiciesExps_ = emptyIntList();
    schemaExps_ = emptyIntList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new LogicalExpLookup();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_LogicalExpLookup_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Minerva.internal_static_minerva_LogicalExpLookup_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            LogicalExpLookup.class, LogicalExpLookup.Builder.class);
  }

  public static final int TABLE_OP_FIELD_NUMBER = 1;
  private int tableOp_ = 0;
  /**
   * <pre>
   * Above op typically should be a user table op (backed by user data) or Table * Blank.
   * Blank is backed by an empty row.
   * </pre>
   *
   * <code>int32 table_op = 1 [json_name = "tableOp"];</code>
   * @return The tableOp.
   */
  @Override
  public int getTableOp() {
    return tableOp_;
  }

  public static final int INDICIES_EXPS_FIELD_NUMBER = 2;
  private Internal.IntList indiciesExps_ =
      emptyIntList();
  /**
   * <pre>
   * These are the exps that we are using to look up values in the above table
   * </pre>
   *
   * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
   * @return A list containing the indiciesExps.
   */
  @Override
  public List<Integer>
      getIndiciesExpsList() {
    return indiciesExps_;
  }
  /**
   * <pre>
   * These are the exps that we are using to look up values in the above table
   * </pre>
   *
   * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
   * @return The count of indiciesExps.
   */
  public int getIndiciesExpsCount() {
    return indiciesExps_.size();
  }
  /**
   * <pre>
   * These are the exps that we are using to look up values in the above table
   * </pre>
   *
   * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
   * @param index The index of the element to return.
   * @return The indiciesExps at the given index.
   */
  @Override
  public int getIndiciesExps(int index) {
    return indiciesExps_.getInt(index);
  }
  /**
   * Byte length of the packed indiciesExps values, set by getSerializedSize. It is -1 until then.
   */
  private int indiciesExpsMemoizedSerializedSize = -1;

  public static final int SCHEMA_EXPS_FIELD_NUMBER = 3;
  private Internal.IntList schemaExps_ =
      emptyIntList();
  /**
   * <pre>
   * This looks weird, but this tells us which columns we are reading out of the above table
   * </pre>
   *
   * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
   * @return A list containing the schemaExps.
   */
  @Override
  public List<Integer>
      getSchemaExpsList() {
    return schemaExps_;
  }
  /**
   * <pre>
   * This looks weird, but this tells us which columns we are reading out of the above table
   * </pre>
   *
   * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
   * @return The count of schemaExps.
   */
  public int getSchemaExpsCount() {
    return schemaExps_.size();
  }
  /**
   * <pre>
   * This looks weird, but this tells us which columns we are reading out of the above table
   * </pre>
   *
   * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
   * @param index The index of the element to return.
   * @return The schemaExps at the given index.
   */
  @Override
  public int getSchemaExps(int index) {
    return schemaExps_.getInt(index);
  }
  /**
   * Byte length of the packed schemaExps values, set by getSerializedSize. It is -1 until then.
   */
  private int schemaExpsMemoizedSerializedSize = -1;

  public static final int OUTPUT_VALUE_EXP_FIELD_NUMBER = 4;
  private int outputValueExp_ = 0;
  /**
   * <pre>
   * This is the expression that specifies which of the above columns we are using as the output value
   * </pre>
   *
   * <code>int32 output_value_exp = 4 [json_name = "outputValueExp"];</code>
   * @return The outputValueExp.
   */
  @Override
  public int getOutputValueExp() {
    return outputValueExp_;
  }

  public static final int DEFAULT_VALUE_EXP_FIELD_NUMBER = 5;
  private int defaultValueExp_ = 0;
  /**
   * <pre>
   * The expression for the default value. If the functional node doesn't find a value, it will attempt
   * to get the value from this Context.
   * </pre>
   *
   * <code>int32 default_value_exp = 5 [json_name = "defaultValueExp"];</code>
   * @return The defaultValueExp.
   */
  @Override
  public int getDefaultValueExp() {
    return defaultValueExp_;
  }

  public static final int TOTAL_DOMAIN_FIELD_NUMBER = 6;
  private boolean totalDomain_ = false;
  /**
   * <pre>
   * We are a total function as $indices are guaranteed to be valid
   * </pre>
   *
   * <code>bool total_domain = 6 [json_name = "totalDomain"];</code>
   * @return The totalDomain.
   */
  @Override
  public boolean getTotalDomain() {
    return totalDomain_;
  }

  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // The message has no required fields, so this check always ends as true. The memo only skips
    // repeating the work.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Kept for its side effect. It fills indiciesExpsMemoizedSerializedSize and
    // schemaExpsMemoizedSerializedSize, which the packed length prefixes below read. Without it, a
    // message whose size was never computed would write -1 as a length.
    getSerializedSize();
    // Zero and false are not written, so they read back as unset. A message with tableOp 0
    // serializes the same as one that never set it.
    if (tableOp_ != 0) {
      output.writeInt32(1, tableOp_);
    }
    if (getIndiciesExpsList().size() > 0) {
      // Packed layout. Tag 18 is field 2 with wire type 2 (2 << 3 | 2), then the byte length of
      // the values, then the values without tags. An empty list writes nothing, not even the tag.
      output.writeUInt32NoTag(18);
      output.writeUInt32NoTag(indiciesExpsMemoizedSerializedSize);
    }
    for (int i = 0; i < indiciesExps_.size(); i++) {
      output.writeInt32NoTag(indiciesExps_.getInt(i));
    }
    if (getSchemaExpsList().size() > 0) {
      // Tag 26 is field 3 with wire type 2 (3 << 3 | 2), in the same packed layout as field 2.
      output.writeUInt32NoTag(26);
      output.writeUInt32NoTag(schemaExpsMemoizedSerializedSize);
    }
    for (int i = 0; i < schemaExps_.size(); i++) {
      output.writeInt32NoTag(schemaExps_.getInt(i));
    }
    if (outputValueExp_ != 0) {
      output.writeInt32(4, outputValueExp_);
    }
    if (defaultValueExp_ != 0) {
      output.writeInt32(5, defaultValueExp_);
    }
    if (totalDomain_ != false) {
      output.writeBool(6, totalDomain_);
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed. A built message never changes, so the cached size stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (tableOp_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, tableOp_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < indiciesExps_.size(); i++) {
        dataSize += CodedOutputStream
          .computeInt32SizeNoTag(indiciesExps_.getInt(i));
      }
      // Worked example: indiciesExps [1, 300] gives a dataSize of 1 + 2 = 3 bytes. Adding one tag
      // byte and one length byte makes 5 bytes in all. A negative value costs 10 bytes, because
      // int32 is sign-extended to a 64-bit varint.
      size += dataSize;
      if (!getIndiciesExpsList().isEmpty()) {
        // One byte holds the tag because field numbers 2 and 3 fit in a single-byte tag.
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
    // Stored even for an empty list, where it is 0. writeTo relies on this having run before it
    // writes.
    indiciesExpsMemoizedSerializedSize = dataSize;
    }
    {
      int dataSize = 0;
      for (int i = 0; i < schemaExps_.size(); i++) {
        dataSize += CodedOutputStream
          .computeInt32SizeNoTag(schemaExps_.getInt(i));
      }
      size += dataSize;
      if (!getSchemaExpsList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
    schemaExpsMemoizedSerializedSize = dataSize;
    }
    if (outputValueExp_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(4, outputValueExp_);
    }
    if (defaultValueExp_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(5, defaultValueExp_);
    }
    if (totalDomain_ != false) {
      size += CodedOutputStream
        .computeBoolSize(6, totalDomain_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof LogicalExpLookup)) {
      // For an object of another type, the decision is left to the base class.
      return super.equals(obj);
    }
    LogicalExpLookup other = (LogicalExpLookup) obj;

    if (getTableOp()
        != other.getTableOp()) return false;
    if (!getIndiciesExpsList()
        .equals(other.getIndiciesExpsList())) return false;
    if (!getSchemaExpsList()
        .equals(other.getSchemaExpsList())) return false;
    if (getOutputValueExp()
        != other.getOutputValueExp()) return false;
    if (getDefaultValueExp()
        != other.getDefaultValueExp()) return false;
    if (getTotalDomain()
        != other.getTotalDomain()) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed", so a message whose hash happens to be 0 recomputes it on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TABLE_OP_FIELD_NUMBER;
    hash = (53 * hash) + getTableOp();
    // Repeated fields are mixed in only when non-empty, but scalars always are. equals compares
    // the same fields plus the unknown fields, so equal messages hash alike.
    if (getIndiciesExpsCount() > 0) {
      hash = (37 * hash) + INDICIES_EXPS_FIELD_NUMBER;
      hash = (53 * hash) + getIndiciesExpsList().hashCode();
    }
    if (getSchemaExpsCount() > 0) {
      hash = (37 * hash) + SCHEMA_EXPS_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaExpsList().hashCode();
    }
    hash = (37 * hash) + OUTPUT_VALUE_EXP_FIELD_NUMBER;
    hash = (53 * hash) + getOutputValueExp();
    hash = (37 * hash) + DEFAULT_VALUE_EXP_FIELD_NUMBER;
    hash = (53 * hash) + getDefaultValueExp();
    hash = (37 * hash) + TOTAL_DOMAIN_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getTotalDomain());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static LogicalExpLookup parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalExpLookup parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalExpLookup parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalExpLookup parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalExpLookup parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalExpLookup parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalExpLookup parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalExpLookup parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static LogicalExpLookup parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static LogicalExpLookup parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static LogicalExpLookup parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalExpLookup parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(LogicalExpLookup prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // A builder for the default instance starts empty, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * Sort of like ExpWindow, but for lookup tables.
   * </pre>
   *
   * Protobuf type {@code minerva.LogicalExpLookup}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalExpLookup)
      LogicalExpLookupOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_LogicalExpLookup_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_LogicalExpLookup_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              LogicalExpLookup.class, LogicalExpLookup.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalExpLookup.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);
    }
    @Override
    public Builder clear() {
      super.clear();
      // Once the bits are cleared, a build right after clear copies nothing and yields all
      // defaults.
      bitField0_ = 0;
      tableOp_ = 0;
      indiciesExps_ = emptyIntList();
      schemaExps_ = emptyIntList();
      outputValueExp_ = 0;
      defaultValueExp_ = 0;
      totalDomain_ = false;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_LogicalExpLookup_descriptor;
    }

    @Override
    public LogicalExpLookup getDefaultInstanceForType() {
      return LogicalExpLookup.getDefaultInstance();
    }

    @Override
    public LogicalExpLookup build() {
      LogicalExpLookup result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LogicalExpLookup buildPartial() {
      LogicalExpLookup result = new LogicalExpLookup(this);
      // With no bit set, the new message keeps every default: zeros, false and empty lists.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Only fields whose bit is set are copied. The rest keep the defaults from the new message's
     * field initializers. The bits are 0x01 tableOp, 0x02 indiciesExps, 0x04 schemaExps, 0x08
     * outputValueExp, 0x10 defaultValueExp and 0x20 totalDomain.
     */
    private void buildPartial0(LogicalExpLookup result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.tableOp_ = tableOp_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        // The list is frozen and shared with the message rather than copied. A later change on
        // this builder goes through ensureIndiciesExpsIsMutable, which copies it first, so the
        // built message never changes.
        indiciesExps_.makeImmutable();
        result.indiciesExps_ = indiciesExps_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        // The list is frozen and shared with the message, the same way as indiciesExps.
        schemaExps_.makeImmutable();
        result.schemaExps_ = schemaExps_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.outputValueExp_ = outputValueExp_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.defaultValueExp_ = defaultValueExp_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.totalDomain_ = totalDomain_;
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // Another LogicalExpLookup goes through the typed merge. Any other message goes through the
      // base class's descriptor-based merge.
      if (other instanceof LogicalExpLookup) {
        return mergeFrom((LogicalExpLookup)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(LogicalExpLookup other) {
      // Merging the default instance would change nothing, so it returns early, without calling
      // onChanged.
      if (other == LogicalExpLookup.getDefaultInstance()) return this;
      // Proto3 scalars carry no presence. A zero or false in the other message looks the same as
      // unset, so it never overwrites a value already in this builder.
      if (other.getTableOp() != 0) {
        setTableOp(other.getTableOp());
      }
      if (!other.indiciesExps_.isEmpty()) {
        // If this list is empty, the other message's list is frozen and taken over, which avoids a
        // copy. The bit is set by hand because ensureIndiciesExpsIsMutable is not called on this
        // path. Otherwise the values are appended, so a merge concatenates the lists: merging [1,
        // 2] into [3] gives [3, 1, 2].
        if (indiciesExps_.isEmpty()) {
          indiciesExps_ = other.indiciesExps_;
          indiciesExps_.makeImmutable();
          bitField0_ |= 0x00000002;
        } else {
          ensureIndiciesExpsIsMutable();
          indiciesExps_.addAll(other.indiciesExps_);
        }
        onChanged();
      }
      if (!other.schemaExps_.isEmpty()) {
        // This mirrors the indiciesExps branch: take over the list when empty, otherwise append.
        if (schemaExps_.isEmpty()) {
          schemaExps_ = other.schemaExps_;
          schemaExps_.makeImmutable();
          bitField0_ |= 0x00000004;
        } else {
          ensureSchemaExpsIsMutable();
          schemaExps_.addAll(other.schemaExps_);
        }
        onChanged();
      }
      if (other.getOutputValueExp() != 0) {
        setOutputValueExp(other.getOutputValueExp());
      }
      if (other.getDefaultValueExp() != 0) {
        setDefaultValueExp(other.getDefaultValueExp());
      }
      if (other.getTotalDomain() != false) {
        setTotalDomain(other.getTotalDomain());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any input is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is the field number shifted left by three, ORed with the wire type. 0 means the
          // end of the input.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tags 8, 32, 40 and 48 are fields 1, 4, 5 and 6 as varints. A later occurrence of the
            // same field overwrites an earlier one.
            case 8: {
              tableOp_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // Field 2 is accepted unpacked here (tag 16, one value per tag) and packed under tag
            // 18. Values from either form are appended in the order they arrive.
            case 16: {
              int v = input.readInt32();
              ensureIndiciesExpsIsMutable();
              indiciesExps_.addInt(v);
              break;
            } // case 16
            case 18: {
              // pushLimit confines reads to the packed block, so the loop stops at its end.
              // popLimit then restores the outer limit. A length running past the input makes the
              // reads fail with InvalidProtocolBufferException.
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureIndiciesExpsIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                indiciesExps_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 18
            case 24: {
              int v = input.readInt32();
              ensureSchemaExpsIsMutable();
              schemaExps_.addInt(v);
              break;
            } // case 24
            case 26: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureSchemaExpsIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                schemaExps_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 26
            case 32: {
              outputValueExp_ = input.readInt32();
              bitField0_ |= 0x00000008;
              break;
            } // case 32
            case 40: {
              defaultValueExp_ = input.readInt32();
              bitField0_ |= 0x00000010;
              break;
            } // case 40
            case 48: {
              totalDomain_ = input.readBool();
              bitField0_ |= 0x00000020;
              break;
            } // case 48
            default: {
              // Unknown fields are kept, so they survive re-serialization. A false result means an
              // end-group tag closed this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // If the parse error only wraps an IOException, that underlying exception is rethrown
        // instead.
        throw e.unwrapIOException();
      } finally {
        // This runs on failure too, so a parent builder is notified of whatever fields were read
        // before the error.
        onChanged();
      } // finally
      return this;
    }
    private int bitField0_;

    private int tableOp_ ;
    /**
     * <pre>
     * Above op typically should be a user table op (backed by user data) or Table * Blank.
     * Blank is backed by an empty row.
     * </pre>
     *
     * <code>int32 table_op = 1 [json_name = "tableOp"];</code>
     * @return The tableOp.
     */
    @Override
    public int getTableOp() {
      return tableOp_;
    }
    /**
     * <pre>
     * Above op typically should be a user table op (backed by user data) or Table * Blank.
     * Blank is backed by an empty row.
     * </pre>
     *
     * <code>int32 table_op = 1 [json_name = "tableOp"];</code>
     * @param value The tableOp to set.
     * @return This builder for chaining.
     */
    public Builder setTableOp(int value) {

      tableOp_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Above op typically should be a user table op (backed by user data) or Table * Blank.
     * Blank is backed by an empty row.
     * </pre>
     *
     * <code>int32 table_op = 1 [json_name = "tableOp"];</code>
     * @return This builder for chaining.
     */
    public Builder clearTableOp() {
      bitField0_ = (bitField0_ & ~0x00000001);
      tableOp_ = 0;
      onChanged();
      return this;
    }

    private Internal.IntList indiciesExps_ = emptyIntList();
    /**
     * Copy-on-write. A list frozen by a build, by getIndiciesExpsList or by a takeover in
     * mergeFrom is copied before its first change. This also sets bit 0x02, so buildPartial0
     * copies the field.
     */
    private void ensureIndiciesExpsIsMutable() {
      if (!indiciesExps_.isModifiable()) {
        indiciesExps_ = makeMutableCopy(indiciesExps_);
      }
      bitField0_ |= 0x00000002;
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @return A list containing the indiciesExps.
     */
    public List<Integer>
        getIndiciesExpsList() {
      // The live list is frozen before it is handed out, so a caller cannot change the builder
      // through it. The builder's next change makes a copy.
      indiciesExps_.makeImmutable();
      return indiciesExps_;
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @return The count of indiciesExps.
     */
    public int getIndiciesExpsCount() {
      return indiciesExps_.size();
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @param index The index of the element to return.
     * @return The indiciesExps at the given index.
     */
    public int getIndiciesExps(int index) {
      return indiciesExps_.getInt(index);
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @param index The index to set the value at.
     * @param value The indiciesExps to set.
     * @return This builder for chaining.
     */
    public Builder setIndiciesExps(
        int index, int value) {

      ensureIndiciesExpsIsMutable();
      indiciesExps_.setInt(index, value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @param value The indiciesExps to add.
     * @return This builder for chaining.
     */
    public Builder addIndiciesExps(int value) {

      ensureIndiciesExpsIsMutable();
      indiciesExps_.addInt(value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @param values The indiciesExps to add.
     * @return This builder for chaining.
     */
    public Builder addAllIndiciesExps(
        Iterable<? extends Integer> values) {
      ensureIndiciesExpsIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, indiciesExps_);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * These are the exps that we are using to look up values in the above table
     * </pre>
     *
     * <code>repeated int32 indicies_exps = 2 [json_name = "indiciesExps"];</code>
     * @return This builder for chaining.
     */
    public Builder clearIndiciesExps() {
      // The list is replaced rather than emptied, because the old one may be frozen or shared with
      // a built message.
      indiciesExps_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }

    private Internal.IntList schemaExps_ = emptyIntList();
    /**
     * Copy-on-write for schemaExps, the same as ensureIndiciesExpsIsMutable. It sets bit 0x04.
     */
    private void ensureSchemaExpsIsMutable() {
      if (!schemaExps_.isModifiable()) {
        schemaExps_ = makeMutableCopy(schemaExps_);
      }
      bitField0_ |= 0x00000004;
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @return A list containing the schemaExps.
     */
    public List<Integer>
        getSchemaExpsList() {
      schemaExps_.makeImmutable();
      return schemaExps_;
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @return The count of schemaExps.
     */
    public int getSchemaExpsCount() {
      return schemaExps_.size();
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @param index The index of the element to return.
     * @return The schemaExps at the given index.
     */
    public int getSchemaExps(int index) {
      return schemaExps_.getInt(index);
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @param index The index to set the value at.
     * @param value The schemaExps to set.
     * @return This builder for chaining.
     */
    public Builder setSchemaExps(
        int index, int value) {

      ensureSchemaExpsIsMutable();
      schemaExps_.setInt(index, value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @param value The schemaExps to add.
     * @return This builder for chaining.
     */
    public Builder addSchemaExps(int value) {

      ensureSchemaExpsIsMutable();
      schemaExps_.addInt(value);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @param values The schemaExps to add.
     * @return This builder for chaining.
     */
    public Builder addAllSchemaExps(
        Iterable<? extends Integer> values) {
      ensureSchemaExpsIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, schemaExps_);
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * This looks weird, but this tells us which columns we are reading out of the above table
     * </pre>
     *
     * <code>repeated int32 schema_exps = 3 [json_name = "schemaExps"];</code>
     * @return This builder for chaining.
     */
    public Builder clearSchemaExps() {
      schemaExps_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }

    private int outputValueExp_ ;
    /**
     * <pre>
     * This is the expression that specifies which of the above columns we are using as the output value
     * </pre>
     *
     * <code>int32 output_value_exp = 4 [json_name = "outputValueExp"];</code>
     * @return The outputValueExp.
     */
    @Override
    public int getOutputValueExp() {
      return outputValueExp_;
    }
    /**
     * <pre>
     * This is the expression that specifies which of the above columns we are using as the output value
     * </pre>
     *
     * <code>int32 output_value_exp = 4 [json_name = "outputValueExp"];</code>
     * @param value The outputValueExp to set.
     * @return This builder for chaining.
     */
    public Builder setOutputValueExp(int value) {

      outputValueExp_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * This is the expression that specifies which of the above columns we are using as the output value
     * </pre>
     *
     * <code>int32 output_value_exp = 4 [json_name = "outputValueExp"];</code>
     * @return This builder for chaining.
     */
    public Builder clearOutputValueExp() {
      bitField0_ = (bitField0_ & ~0x00000008);
      outputValueExp_ = 0;
      onChanged();
      return this;
    }

    private int defaultValueExp_ ;
    /**
     * <pre>
     * The expression for the default value. If the functional node doesn't find a value, it will attempt
     * to get the value from this Context.
     * </pre>
     *
     * <code>int32 default_value_exp = 5 [json_name = "defaultValueExp"];</code>
     * @return The defaultValueExp.
     */
    @Override
    public int getDefaultValueExp() {
      return defaultValueExp_;
    }
    /**
     * <pre>
     * The expression for the default value. If the functional node doesn't find a value, it will attempt
     * to get the value from this Context.
     * </pre>
     *
     * <code>int32 default_value_exp = 5 [json_name = "defaultValueExp"];</code>
     * @param value The defaultValueExp to set.
     * @return This builder for chaining.
     */
    public Builder setDefaultValueExp(int value) {

      defaultValueExp_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * The expression for the default value. If the functional node doesn't find a value, it will attempt
     * to get the value from this Context.
     * </pre>
     *
     * <code>int32 default_value_exp = 5 [json_name = "defaultValueExp"];</code>
     * @return This builder for chaining.
     */
    public Builder clearDefaultValueExp() {
      bitField0_ = (bitField0_ & ~0x00000010);
      defaultValueExp_ = 0;
      onChanged();
      return this;
    }

    private boolean totalDomain_ ;
    /**
     * <pre>
     * We are a total function as $indices are guaranteed to be valid
     * </pre>
     *
     * <code>bool total_domain = 6 [json_name = "totalDomain"];</code>
     * @return The totalDomain.
     */
    @Override
    public boolean getTotalDomain() {
      return totalDomain_;
    }
    /**
     * <pre>
     * We are a total function as $indices are guaranteed to be valid
     * </pre>
     *
     * <code>bool total_domain = 6 [json_name = "totalDomain"];</code>
     * @param value The totalDomain to set.
     * @return This builder for chaining.
     */
    public Builder setTotalDomain(boolean value) {

      totalDomain_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * We are a total function as $indices are guaranteed to be valid
     * </pre>
     *
     * <code>bool total_domain = 6 [json_name = "totalDomain"];</code>
     * @return This builder for chaining.
     */
    public Builder clearTotalDomain() {
      bitField0_ = (bitField0_ & ~0x00000020);
      totalDomain_ = false;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalExpLookup)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalExpLookup)
  private static final LogicalExpLookup DEFAULT_INSTANCE;
  static {
    // Built by the no-argument constructor, with all scalars zero, totalDomain false and both
    // lists empty. getDefaultInstance returns it, and every newBuilder starts from it.
    DEFAULT_INSTANCE = new LogicalExpLookup();
  }

  public static LogicalExpLookup getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<LogicalExpLookup>
      PARSER = new AbstractParser<LogicalExpLookup>() {
    @Override
    public LogicalExpLookup parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The fields read before the failure are attached to the exception as an unfinished
        // message, for callers that want partial data.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Unlike build, this path does not check isInitialized. Here that makes no difference,
      // because the message has no required fields.
      return builder.buildPartial();
    }
  };

  public static Parser<LogicalExpLookup> parser() {
    return PARSER;
  }

  @Override
  public Parser<LogicalExpLookup> getParserForType() {
    return PARSER;
  }

  @Override
  public LogicalExpLookup getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
