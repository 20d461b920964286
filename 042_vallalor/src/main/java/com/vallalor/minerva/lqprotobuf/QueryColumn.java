/*
 * Holds one query column as an immutable protobuf message with six scalar fields and one optional
 * nested Field message, plus a mutable Builder that assembles it. The scalars are a column name
 * number, an expression type, an aggregation type, a collation number and two flags. Bytes come in
 * through the static parseFrom methods, which hand them to PARSER. PARSER fills a fresh Builder
 * through its tag-reading mergeFrom, then calls buildPartial, which copies only the fields whose
 * builder presence bits are set into a new message. Output goes through writeTo and
 * getSerializedSize, which must skip and count exactly the same fields. The message and the
 * builder keep separate bitField0_ masks with different layouts.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Protobuf type {@code minerva.QueryColumn}
 */
public final class QueryColumn extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:minerva.QueryColumn)
        QueryColumnOrBuilder {
/**
 * Java serialization version marker, kept at zero.
 */
private static final long serialVersionUID = 0L;
  /**
   * Presence mask of the built message: only bit 0x1 is read here, and it records whether
   * column_name_f was set. In the builder's mask that same field is bit 0x2.
   */
  private int bitField0_;
  // Use QueryColumn.newBuilder() to construct.
  private QueryColumn(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Produces a message with every field at its default; it backs DEFAULT_INSTANCE and newInstance.
   */
  private QueryColumn() {
    expressionType_ = 0;
    aggregationType_ = 0;
  }

  /**
   * Called by the protobuf runtime when it needs an empty instance of this type; the parameter
   * only keeps the signature distinct.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new QueryColumn();
  }

  /**
   * Returns the schema description held by Minerva, which the reflective accessors and hashCode
   * rely on.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_QueryColumn_descriptor;
  }

  /**
   * Binds the reflection accessor table to this class and its Builder on first use; later calls
   * get the already bound table.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Minerva.internal_static_minerva_QueryColumn_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            QueryColumn.class, Builder.class);
  }

  public static final int COLUMN_NAME_FIELD_NUMBER = 1;
  /**
   * Implicit-presence int32: zero counts as absent, so it is neither written by writeTo nor copied
   * by mergeFrom.
   */
  private int columnName_ = 0;
  /**
   * <code>int32 column_name = 1;</code>
   * @return The columnName.
   */
  @Override
  public int getColumnName() {
    return columnName_;
  }

  public static final int COLUMN_NAME_F_FIELD_NUMBER = 7;
  /**
   * Stays null unless buildPartial0 copies a value in; the getters substitute the default Field,
   * so readers never see null.
   */
  private com.vallalor.minerva.lqprotobuf.Field columnNameF_;
  /**
   * <code>.minerva.Field column_name_f = 7;</code>
   * @return Whether the columnNameF field is set.
   */
  @Override
  public boolean hasColumnNameF() {
    // Presence comes from the mask, not from a null check, so an explicitly set empty Field still
    // reports true.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.minerva.Field column_name_f = 7;</code>
   * @return The columnNameF.
   */
  @Override
  public com.vallalor.minerva.lqprotobuf.Field getColumnNameF() {
    // Never returns null: an unset field reads as the shared default Field.
    return columnNameF_ == null ? com.vallalor.minerva.lqprotobuf.Field.getDefaultInstance() : columnNameF_;
  }
  /**
   * <code>.minerva.Field column_name_f = 7;</code>
   */
  @Override
  public com.vallalor.minerva.lqprotobuf.FieldOrBuilder getColumnNameFOrBuilder() {
    return columnNameF_ == null ? com.vallalor.minerva.lqprotobuf.Field.getDefaultInstance() : columnNameF_;
  }

  public static final int EXPRESSION_TYPE_FIELD_NUMBER = 2;
  /**
   * Raw enum number as received, kept even when it matches no constant, so that writing the
   * message again preserves it.
   */
  private int expressionType_ = 0;
  /**
   * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
   * @return The enum numeric value on the wire for expressionType.
   */
  @Override public int getExpressionTypeValue() {
    return expressionType_;
  }
  /**
   * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
   * @return The expressionType.
   */
  @Override public QueryColumnExprType getExpressionType() {
    // forNumber yields null for numbers with no constant. That null is turned into UNRECOGNIZED,
    // so callers always get a non-null enum while getExpressionTypeValue still exposes the raw
    // number.
    QueryColumnExprType result = QueryColumnExprType.forNumber(expressionType_);
    return result == null ? QueryColumnExprType.UNRECOGNIZED : result;
  }

  public static final int AGGREGATION_TYPE_FIELD_NUMBER = 3;
  private int aggregationType_ = 0;
  /**
   * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
   * @return The enum numeric value on the wire for aggregationType.
   */
  @Override public int getAggregationTypeValue() {
    return aggregationType_;
  }
  /**
   * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
   * @return The aggregationType.
   */
  @Override public QueryColumnAggType getAggregationType() {
    // Same mapping as getExpressionType: numbers without a constant come back as UNRECOGNIZED.
    QueryColumnAggType result = QueryColumnAggType.forNumber(aggregationType_);
    return result == null ? QueryColumnAggType.UNRECOGNIZED : result;
  }

  public static final int COLLATION_NAME_FIELD_NUMBER = 4;
  private int collationName_ = 0;
  /**
   * <code>int32 collation_name = 4;</code>
   * @return The collationName.
   */
  @Override
  public int getCollationName() {
    return collationName_;
  }

  public static final int CONTAINS_NULL_FIELD_NUMBER = 5;
  private boolean containsNull_ = false;
  /**
   * <code>bool contains_null = 5;</code>
   * @return The containsNull.
   */
  @Override
  public boolean getContainsNull() {
    return containsNull_;
  }

  public static final int NEEDS_CAST_TO_LOCAL_TYPE_FIELD_NUMBER = 6;
  private boolean needsCastToLocalType_ = false;
  /**
   * <code>bool needs_cast_to_local_type = 6;</code>
   * @return The needsCastToLocalType.
   */
  @Override
  public boolean getNeedsCastToLocalType() {
    return needsCastToLocalType_;
  }

  /**
   * Caches the result of isInitialized: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // With no required fields to check, the first call stores 1 and returns true; nothing in this
    // class stores 0.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields 1 to 6 in ascending order, skipping any scalar still at its default value, then
   * column_name_f only when its presence bit is set. Unknown fields read during parsing are
   * appended last so they survive a round trip. Every condition here has to be mirrored in
   * getSerializedSize.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (columnName_ != 0) {
      output.writeInt32(1, columnName_);
    }
    // The enum is compared with the number of EXPRESSION_TYPE_UNSPECIFIED, so that constant is
    // never written; an unrecognized number is written as it is.
    if (expressionType_ != QueryColumnExprType.EXPRESSION_TYPE_UNSPECIFIED.getNumber()) {
      output.writeEnum(2, expressionType_);
    }
    if (aggregationType_ != QueryColumnAggType.QUERY_COLUMN_AGGR_UNKNOWN.getNumber()) {
      output.writeEnum(3, aggregationType_);
    }
    if (collationName_ != 0) {
      output.writeInt32(4, collationName_);
    }
    if (containsNull_) {
      output.writeBool(5, containsNull_);
    }
    if (needsCastToLocalType_) {
      output.writeBool(6, needsCastToLocalType_);
    }
    // Reads message bit 0x1, where buildPartial0 recorded column_name_f; a set but empty Field is
    // still written as field 7 with a zero-length body.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(7, getColumnNameF());
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 and holds the result after the first call; the message does not
    // change after building, so the cached value stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (columnName_ != 0) {
      // computeInt32Size counts the tag byte plus a varint. A column_name of 300 takes 1 + 2 = 3
      // bytes, and any negative value takes 1 + 10 = 11 bytes because int32 is sign-extended to 64
      // bits on the wire.
      size += CodedOutputStream
        .computeInt32Size(1, columnName_);
    }
    if (expressionType_ != QueryColumnExprType.EXPRESSION_TYPE_UNSPECIFIED.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, expressionType_);
    }
    if (aggregationType_ != QueryColumnAggType.QUERY_COLUMN_AGGR_UNKNOWN.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, aggregationType_);
    }
    if (collationName_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(4, collationName_);
    }
    if (containsNull_) {
      size += CodedOutputStream
        .computeBoolSize(5, containsNull_);
    }
    if (needsCastToLocalType_) {
      size += CodedOutputStream
        .computeBoolSize(6, needsCastToLocalType_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // computeMessageSize includes the tag, the length prefix and the nested Field's own size.
      size += CodedOutputStream.computeMessageSize(7, getColumnNameF());
    }
    // Unknown fields are counted too, matching the last step of writeTo.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of any other type are handed to the superclass comparison.
    if (!(obj instanceof QueryColumn)) {
      return super.equals(obj);
    }
    QueryColumn other = (QueryColumn) obj;

    if (getColumnName()
        != other.getColumnName()) return false;
    // Presence is compared first, so an unset column_name_f and an explicitly set empty Field are
    // unequal even though both getters return the same default.
    if (hasColumnNameF() != other.hasColumnNameF()) return false;
    if (hasColumnNameF()) {
      if (!getColumnNameF()
          .equals(other.getColumnNameF())) return false;
    }
    // Enum fields are compared by raw number, so two different unrecognized numbers are unequal
    // although both getters return UNRECOGNIZED.
    if (expressionType_ != other.expressionType_) return false;
    if (aggregationType_ != other.aggregationType_) return false;
    if (getCollationName()
        != other.getCollationName()) return false;
    if (getContainsNull()
        != other.getContainsNull()) return false;
    if (getNeedsCastToLocalType()
        != other.getNeedsCastToLocalType()) return false;
    // Unknown fields take part, so messages that differ only in fields outside this schema are
    // unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed; a hash that really comes out as 0 is recomputed
    // on each call and gives the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number times 37 and its value times 53. column_name_f adds
    // terms only when present, matching equals, so equal messages hash alike.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + COLUMN_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getColumnName();
    if (hasColumnNameF()) {
      hash = (37 * hash) + COLUMN_NAME_F_FIELD_NUMBER;
      hash = (53 * hash) + getColumnNameF().hashCode();
    }
    hash = (37 * hash) + EXPRESSION_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + expressionType_;
    hash = (37 * hash) + AGGREGATION_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + aggregationType_;
    hash = (37 * hash) + COLLATION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getCollationName();
    hash = (37 * hash) + CONTAINS_NULL_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getContainsNull());
    hash = (37 * hash) + NEEDS_CAST_TO_LOCAL_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getNeedsCastToLocalType());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload delegates to PARSER, which throws InvalidProtocolBufferException on
   * malformed bytes; the overloads taking an ExtensionRegistryLite pass it through.
   */
  public static QueryColumn parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryColumn parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryColumn parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryColumn parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryColumn parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryColumn parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException, so an IOException from the stream reaches
   * the caller as itself rather than wrapped in InvalidProtocolBufferException.
   */
  public static QueryColumn parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static QueryColumn parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * be read one after another from one stream; returns null when the stream is already at its end.
   */
  public static QueryColumn parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static QueryColumn parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Consumes tags from the stream's current position until the stream reports end of input.
   */
  public static QueryColumn parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static QueryColumn parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, whose toBuilder returns an empty Builder without merging
   * anything.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies prototype through mergeFrom, so only its non-default scalars and a present
   * column_name_f are taken over.
   */
  public static Builder newBuilder(QueryColumn prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The identity check skips a merge of the all-default instance, which would change nothing.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder attached to a parent builder; its changes are reported to that parent
   * through onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.QueryColumn}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.QueryColumn)
      QueryColumnOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_QueryColumn_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_QueryColumn_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              QueryColumn.class, Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.QueryColumn.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Under the runtime flag alwaysUseFieldBuilders the nested field builder is created at
     * construction; otherwise it is created on first need.
     */
    private void maybeForceBuilderInitialization() {
      if (com.vallalor.minerva.lqprotobuf.QueryColumn.alwaysUseFieldBuilders) {
        getColumnNameFFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Resets every field and presence bit; the nested builder is disposed and dropped, so a
      // later getColumnNameFBuilder starts a fresh one from the default Field.
      super.clear();
      bitField0_ = 0;
      columnName_ = 0;
      columnNameF_ = null;
      if (columnNameFBuilder_ != null) {
        columnNameFBuilder_.dispose();
        columnNameFBuilder_ = null;
      }
      expressionType_ = 0;
      aggregationType_ = 0;
      collationName_ = 0;
      containsNull_ = false;
      needsCastToLocalType_ = false;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_QueryColumn_descriptor;
    }

    @Override
    public QueryColumn getDefaultInstanceForType() {
      return QueryColumn.getDefaultInstance();
    }

    @Override
    public QueryColumn build() {
      QueryColumn result = buildPartial();
      // The message's isInitialized returns true for this type, so this check does not throw.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public QueryColumn buildPartial() {
      // The constructor takes over the unknown fields; the field values are copied next.
      QueryColumn result = new QueryColumn(this);
      // When no builder bit is set nothing is copied, and the result keeps the defaults from its
      // field initializers.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Copies each field whose builder bit is set and translates presence. Builder bits run 0x01
     * column_name, 0x02 column_name_f, 0x04 expression_type and so on up to 0x40
     * needs_cast_to_local_type, while the message keeps only column_name_f, at 0x01. For example,
     * a builder mask of 0x06 copies column_name_f and expression_type and sets the message mask to
     * 0x01.
     */
    private void buildPartial0(QueryColumn result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.columnName_ = columnName_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000002) != 0)) {
        // When the nested builder exists it holds the current value, because columnNameF_ was
        // nulled when it was created; build() takes a snapshot from it.
        result.columnNameF_ = columnNameFBuilder_ == null
            ? columnNameF_
            : columnNameFBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.expressionType_ = expressionType_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.aggregationType_ = aggregationType_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.collationName_ = collationName_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.containsNull_ = containsNull_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.needsCastToLocalType_ = needsCastToLocalType_;
      }
      // OR keeps any bit already on the result, which starts with none.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These reflective overrides only narrow the return type to Builder and defer to the
     * superclass, which reaches the fields through the accessor table.
     */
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
      // A QueryColumn is merged through the typed overload; any other Message goes through the
      // superclass's reflective merge, which matches fields by descriptor.
      if (other instanceof QueryColumn) {
        return mergeFrom((QueryColumn)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(QueryColumn other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == QueryColumn.getDefaultInstance()) return this;
      // Scalars and enums are copied only when non-default, so a merged-in zero or false never
      // overwrites a value already set here. For example, merging collation_name 0 into a builder
      // holding 5 leaves 5.
      if (other.getColumnName() != 0) {
        setColumnName(other.getColumnName());
      }
      // The nested Field is merged recursively rather than replaced.
      if (other.hasColumnNameF()) {
        mergeColumnNameF(other.getColumnNameF());
      }
      if (other.expressionType_ != 0) {
        setExpressionTypeValue(other.getExpressionTypeValue());
      }
      if (other.aggregationType_ != 0) {
        setAggregationTypeValue(other.getAggregationTypeValue());
      }
      if (other.getCollationName() != 0) {
        setCollationName(other.getCollationName());
      }
      if (other.getContainsNull() != false) {
        setContainsNull(other.getContainsNull());
      }
      if (other.getNeedsCastToLocalType() != false) {
        setNeedsCastToLocalType(other.getNeedsCastToLocalType());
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
      // A null registry is refused up front, before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag is (field number << 3) | wire type: 8 is field 1 as a varint, 16 is field 2,
          // and so on up to 48 for field 6. 58 = (7 << 3) | 2 is field 7 as a length-delimited
          // message. Tag 0 signals end of input.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              columnName_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              // readEnum keeps any number, including ones with no constant, so unknown values
              // survive.
              expressionType_ = input.readEnum();
              bitField0_ |= 0x00000004;
              break;
            } // case 16
            case 24: {
              aggregationType_ = input.readEnum();
              bitField0_ |= 0x00000008;
              break;
            } // case 24
            case 32: {
              collationName_ = input.readInt32();
              bitField0_ |= 0x00000010;
              break;
            } // case 32
            case 40: {
              containsNull_ = input.readBool();
              bitField0_ |= 0x00000020;
              break;
            } // case 40
            case 48: {
              needsCastToLocalType_ = input.readBool();
              bitField0_ |= 0x00000040;
              break;
            } // case 48
            case 58: {
              // Reading into the nested builder merges repeated occurrences of field 7 into one
              // Field instead of keeping only the last.
              input.readMessage(
                  getColumnNameFFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000002;
              break;
            } // case 58
            default: {
              // Fields this schema does not know are kept with the builder's unknown fields; a
              // false result means an end-group tag, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // An IOException from the underlying stream was wrapped during parsing and is rethrown in
        // its original form.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure, so a parent builder is notified of the fields already read.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder presence mask with one bit per field, laid out differently from the message mask
     * (see buildPartial0). Setters and parsing set bits; only clear() and the matching clear
     * methods remove them.
     */
    private int bitField0_;

    private int columnName_ ;
    /**
     * <code>int32 column_name = 1;</code>
     * @return The columnName.
     */
    @Override
    public int getColumnName() {
      return columnName_;
    }
    /**
     * <code>int32 column_name = 1;</code>
     * @param value The columnName to set.
     * @return This builder for chaining.
     */
    public Builder setColumnName(int value) {

      // Setting 0 still sets the presence bit, but 0 is the default, so the built message does not
      // write field 1 and mergeFrom does not copy it.
      columnName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>int32 column_name = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearColumnName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      columnName_ = 0;
      onChanged();
      return this;
    }

    /**
     * Holds the nested value only while columnNameFBuilder_ is null; once the field builder
     * exists, it owns the value and this is set to null.
     */
    private com.vallalor.minerva.lqprotobuf.Field columnNameF_;
    private SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.Field, com.vallalor.minerva.lqprotobuf.Field.Builder, com.vallalor.minerva.lqprotobuf.FieldOrBuilder> columnNameFBuilder_;
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     * @return Whether the columnNameF field is set.
     */
    public boolean hasColumnNameF() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     * @return The columnNameF.
     */
    public com.vallalor.minerva.lqprotobuf.Field getColumnNameF() {
      // Reads go to the field builder when it exists, since columnNameF_ is null from then on.
      if (columnNameFBuilder_ == null) {
        return columnNameF_ == null ? com.vallalor.minerva.lqprotobuf.Field.getDefaultInstance() : columnNameF_;
      } else {
        return columnNameFBuilder_.getMessage();
      }
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    public Builder setColumnNameF(com.vallalor.minerva.lqprotobuf.Field value) {
      // Null is refused here only on the path without a field builder; with one, the value is
      // handed to setMessage.
      if (columnNameFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        columnNameF_ = value;
      } else {
        columnNameFBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    public Builder setColumnNameF(
        com.vallalor.minerva.lqprotobuf.Field.Builder builderForValue) {
      if (columnNameFBuilder_ == null) {
        // The passed builder is built at once, so later edits to builderForValue do not reach this
        // field.
        columnNameF_ = builderForValue.build();
      } else {
        columnNameFBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    public Builder mergeColumnNameF(com.vallalor.minerva.lqprotobuf.Field value) {
      if (columnNameFBuilder_ == null) {
        // An existing non-default value is merged field by field through the nested builder. An
        // unset or default one is replaced by value itself.
        if (((bitField0_ & 0x00000002) != 0) &&
          columnNameF_ != null &&
          columnNameF_ != com.vallalor.minerva.lqprotobuf.Field.getDefaultInstance()) {
          getColumnNameFBuilder().mergeFrom(value);
        } else {
          columnNameF_ = value;
        }
      } else {
        columnNameFBuilder_.mergeFrom(value);
      }
      if (columnNameF_ != null) {
        bitField0_ |= 0x00000002;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    public Builder clearColumnNameF() {
      // Disposing detaches the nested builder from this parent, so edits made through an old
      // reference no longer report here.
      bitField0_ = (bitField0_ & ~0x00000002);
      columnNameF_ = null;
      if (columnNameFBuilder_ != null) {
        columnNameFBuilder_.dispose();
        columnNameFBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    public com.vallalor.minerva.lqprotobuf.Field.Builder getColumnNameFBuilder() {
      // Asking for the nested builder marks the field present even if nothing is edited, so the
      // built message reports hasColumnNameF and writes field 7 with an empty body.
      bitField0_ |= 0x00000002;
      onChanged();
      return getColumnNameFFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.FieldOrBuilder getColumnNameFOrBuilder() {
      // Returns the live builder view when one exists, without building a message.
      if (columnNameFBuilder_ != null) {
        return columnNameFBuilder_.getMessageOrBuilder();
      } else {
        return columnNameF_ == null ?
            com.vallalor.minerva.lqprotobuf.Field.getDefaultInstance() : columnNameF_;
      }
    }
    /**
     * <code>.minerva.Field column_name_f = 7;</code>
     */
    private SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.Field, com.vallalor.minerva.lqprotobuf.Field.Builder, com.vallalor.minerva.lqprotobuf.FieldOrBuilder>
        getColumnNameFFieldBuilder() {
      if (columnNameFBuilder_ == null) {
        // Created on first need, seeded with the current value (the default Field when unset) and
        // attached to this builder as parent, so its edits mark this builder changed.
        columnNameFBuilder_ = new SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.Field, com.vallalor.minerva.lqprotobuf.Field.Builder, com.vallalor.minerva.lqprotobuf.FieldOrBuilder>(
                getColumnNameF(),
                getParentForChildren(),
                isClean());
        // From here on the field builder is the only holder of the value; getColumnNameF and
        // buildPartial0 read from it.
        columnNameF_ = null;
      }
      return columnNameFBuilder_;
    }

    private int expressionType_ = 0;
    /**
     * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
     * @return The enum numeric value on the wire for expressionType.
     */
    @Override public int getExpressionTypeValue() {
      return expressionType_;
    }
    /**
     * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
     * @param value The enum numeric value on the wire for expressionType to set.
     * @return This builder for chaining.
     */
    public Builder setExpressionTypeValue(int value) {
      // Any number is accepted, including ones with no constant; getExpressionType then reports
      // UNRECOGNIZED while the number itself is kept and written.
      expressionType_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
     * @return The expressionType.
     */
    @Override
    public QueryColumnExprType getExpressionType() {
      QueryColumnExprType result = QueryColumnExprType.forNumber(expressionType_);
      return result == null ? QueryColumnExprType.UNRECOGNIZED : result;
    }
    /**
     * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
     * @param value The expressionType to set.
     * @return This builder for chaining.
     */
    public Builder setExpressionType(QueryColumnExprType value) {
      // A null constant is refused; what is stored is the constant's wire number.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
      expressionType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.QueryColumnExprType expression_type = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpressionType() {
      // Drops the bit and restores 0, so the built message also holds 0 and does not write field
      // 2.
      bitField0_ = (bitField0_ & ~0x00000004);
      expressionType_ = 0;
      onChanged();
      return this;
    }

    private int aggregationType_ = 0;
    /**
     * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
     * @return The enum numeric value on the wire for aggregationType.
     */
    @Override public int getAggregationTypeValue() {
      return aggregationType_;
    }
    /**
     * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
     * @param value The enum numeric value on the wire for aggregationType to set.
     * @return This builder for chaining.
     */
    public Builder setAggregationTypeValue(int value) {
      // Any number is accepted, as with setExpressionTypeValue; unknown numbers read back as
      // UNRECOGNIZED.
      aggregationType_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
     * @return The aggregationType.
     */
    @Override
    public QueryColumnAggType getAggregationType() {
      QueryColumnAggType result = QueryColumnAggType.forNumber(aggregationType_);
      return result == null ? QueryColumnAggType.UNRECOGNIZED : result;
    }
    /**
     * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
     * @param value The aggregationType to set.
     * @return This builder for chaining.
     */
    public Builder setAggregationType(QueryColumnAggType value) {
      // A null constant is refused; what is stored is its wire number.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      aggregationType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.QueryColumnAggType aggregation_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAggregationType() {
      // Drops the bit and restores 0, so the built message also holds 0 and does not write field
      // 3.
      bitField0_ = (bitField0_ & ~0x00000008);
      aggregationType_ = 0;
      onChanged();
      return this;
    }

    private int collationName_ ;
    /**
     * <code>int32 collation_name = 4;</code>
     * @return The collationName.
     */
    @Override
    public int getCollationName() {
      return collationName_;
    }
    /**
     * <code>int32 collation_name = 4;</code>
     * @param value The collationName to set.
     * @return This builder for chaining.
     */
    public Builder setCollationName(int value) {

      // Any int32 is stored; a negative value costs 10 varint bytes plus the tag when written.
      collationName_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>int32 collation_name = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearCollationName() {
      bitField0_ = (bitField0_ & ~0x00000010);
      collationName_ = 0;
      onChanged();
      return this;
    }

    private boolean containsNull_ ;
    /**
     * <code>bool contains_null = 5;</code>
     * @return The containsNull.
     */
    @Override
    public boolean getContainsNull() {
      return containsNull_;
    }
    /**
     * <code>bool contains_null = 5;</code>
     * @param value The containsNull to set.
     * @return This builder for chaining.
     */
    public Builder setContainsNull(boolean value) {

      // Setting false still marks presence in the builder, but false is the default, so the built
      // message does not write field 5 and mergeFrom does not copy it.
      containsNull_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <code>bool contains_null = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearContainsNull() {
      bitField0_ = (bitField0_ & ~0x00000020);
      containsNull_ = false;
      onChanged();
      return this;
    }

    private boolean needsCastToLocalType_ ;
    /**
     * <code>bool needs_cast_to_local_type = 6;</code>
     * @return The needsCastToLocalType.
     */
    @Override
    public boolean getNeedsCastToLocalType() {
      return needsCastToLocalType_;
    }
    /**
     * <code>bool needs_cast_to_local_type = 6;</code>
     * @param value The needsCastToLocalType to set.
     * @return This builder for chaining.
     */
    public Builder setNeedsCastToLocalType(boolean value) {

      // As with setContainsNull, false is stored but not written or merged, because it is the
      // default.
      needsCastToLocalType_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>bool needs_cast_to_local_type = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearNeedsCastToLocalType() {
      bitField0_ = (bitField0_ & ~0x00000040);
      needsCastToLocalType_ = false;
      onChanged();
      return this;
    }
    /**
     * These overrides only narrow the return type; storing and combining unknown fields is left to
     * the superclass.
     */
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


    // @@protoc_insertion_point(builder_scope:minerva.QueryColumn)
  }

  // @@protoc_insertion_point(class_scope:minerva.QueryColumn)
  private static final QueryColumn DEFAULT_INSTANCE;
  static {
    // Shared all-default instance returned by getDefaultInstance and used as the identity shortcut
    // in toBuilder and mergeFrom.
    DEFAULT_INSTANCE = new QueryColumn();
  }

  public static QueryColumn getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<QueryColumn>
      PARSER = new AbstractParser<QueryColumn>() {
    @Override
    public QueryColumn parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parses into a fresh builder without checking required fields and returns buildPartial. On
      // any failure, the fields read so far are attached to the exception as the unfinished
      // message, so callers can inspect them.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // Converted so that callers of this parser only see InvalidProtocolBufferException.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Plain IOExceptions are wrapped here; the stream-based parseFrom overloads unwrap them
        // again.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * Exposes the same PARSER that the static parseFrom methods use.
   */
  public static Parser<QueryColumn> parser() {
    return PARSER;
  }

  @Override
  public Parser<QueryColumn> getParserForType() {
    return PARSER;
  }

  @Override
  public QueryColumn getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
