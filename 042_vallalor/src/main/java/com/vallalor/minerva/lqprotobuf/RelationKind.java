/*
 * Holds one relation description that is exactly one of seven nested message kinds (table, custom
 * SQL, remote query, parameterized, streaming table, stored procedure, common table expression),
 * encoded as a protobuf oneof. The immutable message keeps the chosen kind's number in
 * contentCase_ and its sub-message in content_. Every reader switches on that number and falls
 * back to the kind's default instance when the number does not match. Builder holds the same pair
 * while editing, but may move a kind's value into a lazily created nested field builder, and
 * buildPartialOneofs copies whichever holder is current into a new message. PARSER drives
 * Builder.mergeFrom over the wire format, and writeTo, getSerializedSize, equals and hashCode each
 * read only the single selected field plus the unknown fields.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;

/**
 * Instances cannot change after construction because every setter lives on Builder, and callers
 * only ever see the field that contentCase_ selects.
 */
public final class RelationKind extends
    GeneratedMessageV3 implements
    RelationKindOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use RelationKind.newBuilder() to construct.
  private RelationKind(GeneratedMessageV3.Builder<?> builder) {
    // The superclass takes over the builder's unknown-field state here; the oneof pair is filled
    // in afterwards by Builder.buildPartialOneofs.
    super(builder);
  }
  /**
   * Leaves contentCase_ at 0 and content_ null, so the shared default instance reports
   * CONTENT_NOT_SET and every getX returns that kind's own default instance.
   */
  private RelationKind() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns a fresh empty message for the superclass machinery; the unused parameter only
    // selects this overload.
    return new RelationKind();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor is a static field of Minerva, and the Builder's getDescriptor and
    // getDescriptorForType read the same field, so reflection sees one descriptor for both types.
    return Minerva.internal_static_minerva_RelationKind_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to RelationKind and its
    // Builder on first use, so reflective getField and setField calls reach the typed methods in
    // this class.
    return Minerva.internal_static_minerva_RelationKind_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            RelationKind.class, RelationKind.Builder.class);
  }

  /**
   * Number of the selected oneof kind: 0 means none, and 1 to 7 match the *_FIELD_NUMBER constants
   * below. Every reader casts content_ according to this value, so the two fields have to change
   * together.
   */
  private int contentCase_ = 0;
  @SuppressWarnings("serial")
  private Object content_;
  /**
   * Maps each oneof kind to its wire field number, with CONTENT_NOT_SET standing for an empty
   * oneof as 0.
   */
  public enum ContentCase
      implements com.google.protobuf.Internal.EnumLite,
      InternalOneOfEnum {
    TABLE(1),
    CUSTOM_SQL(2),
    REMOTE_QUERY(3),
    PARAMETERIZED(4),
    STREAMING_TABLE(5),
    STORED_PROCEDURE(6),
    COMMON_TABLE_EXP(7),
    CONTENT_NOT_SET(0);
    private final int value;
    private ContentCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ContentCase valueOf(int value) {
      // Kept for older callers only; it behaves exactly like forNumber, including returning null
      // for a number outside 0 to 7.
      return forNumber(value);
    }

    /**
     * Turns a stored case number back into its constant. Example: forNumber(5) gives
     * STREAMING_TABLE, forNumber(0) gives CONTENT_NOT_SET, and forNumber(8) falls to the default
     * branch and returns null. The setters shown here only store 0 to 7, so getContentCase gets no
     * null from them.
     */
    public static ContentCase forNumber(int value) {
      switch (value) {
        case 1: return TABLE;
        case 2: return CUSTOM_SQL;
        case 3: return REMOTE_QUERY;
        case 4: return PARAMETERIZED;
        case 5: return STREAMING_TABLE;
        case 6: return STORED_PROCEDURE;
        case 7: return COMMON_TABLE_EXP;
        case 0: return CONTENT_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public ContentCase
  getContentCase() {
    // Derived from contentCase_ on every call rather than stored separately, so it cannot disagree
    // with the has* methods.
    return ContentCase.forNumber(
        contentCase_);
  }

  /**
   * Field number 1 is the number written on the wire ahead of the table bytes, and it is also
   * mixed into hashCode.
   */
  public static final int TABLE_FIELD_NUMBER = 1;
  /**
   * <code>.minerva.RelationKindTable table = 1;</code>
   * @return Whether the table field is set.
   */
  @java.lang.Override
  public boolean hasTable() {
    // True only while table is the selected kind; selecting any other kind of this oneof makes it
    // false.
    return contentCase_ == 1;
  }
  /**
   * <code>.minerva.RelationKindTable table = 1;</code>
   * @return The table.
   */
  @java.lang.Override
  public RelationKindTable getTable() {
    // The cast holds because content_ carries a RelationKindTable exactly while contentCase_ is 1.
    if (contentCase_ == 1) {
       return (RelationKindTable) content_;
    }
    // When another kind or nothing is selected, callers get the empty table instead of null, so
    // chained getter calls do not throw.
    return RelationKindTable.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindTable table = 1;</code>
   */
  @java.lang.Override
  public RelationKindTableOrBuilder getTableOrBuilder() {
    // Same lookup as getTable; on the message side the value is already immutable, so the
    // OrBuilder view is simply the message.
    if (contentCase_ == 1) {
       return (RelationKindTable) content_;
    }
    return RelationKindTable.getDefaultInstance();
  }

  public static final int CUSTOM_SQL_FIELD_NUMBER = 2;
  /**
   * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
   * @return Whether the customSql field is set.
   */
  @java.lang.Override
  public boolean hasCustomSql() {
    // Compares against 2, the same value as CUSTOM_SQL_FIELD_NUMBER.
    return contentCase_ == 2;
  }
  /**
   * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
   * @return The customSql.
   */
  @java.lang.Override
  public RelationKindCustomSQL getCustomSql() {
    if (contentCase_ == 2) {
       return (RelationKindCustomSQL) content_;
    }
    // Example: with contentCase_ at 1 (table set), this returns
    // RelationKindCustomSQL.getDefaultInstance() and does not touch content_, which then holds a
    // table.
    return RelationKindCustomSQL.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
   */
  @java.lang.Override
  public RelationKindCustomSQLOrBuilder getCustomSqlOrBuilder() {
    if (contentCase_ == 2) {
       return (RelationKindCustomSQL) content_;
    }
    return RelationKindCustomSQL.getDefaultInstance();
  }

  public static final int REMOTE_QUERY_FIELD_NUMBER = 3;
  /**
   * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
   * @return Whether the remoteQuery field is set.
   */
  @java.lang.Override
  public boolean hasRemoteQuery() {
    // A false result here guarantees that getRemoteQuery returns the default instance rather than
    // a stored value.
    return contentCase_ == 3;
  }
  /**
   * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
   * @return The remoteQuery.
   */
  @java.lang.Override
  public RelationKindRemoteQuery getRemoteQuery() {
    if (contentCase_ == 3) {
       return (RelationKindRemoteQuery) content_;
    }
    return RelationKindRemoteQuery.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
   */
  @java.lang.Override
  public RelationKindRemoteQueryOrBuilder getRemoteQueryOrBuilder() {
    if (contentCase_ == 3) {
       return (RelationKindRemoteQuery) content_;
    }
    return RelationKindRemoteQuery.getDefaultInstance();
  }

  public static final int PARAMETERIZED_FIELD_NUMBER = 4;
  /**
   * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
   * @return Whether the parameterized field is set.
   */
  @java.lang.Override
  public boolean hasParameterized() {
    // Compares against 4; it turns false as soon as any other kind is set.
    return contentCase_ == 4;
  }
  /**
   * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
   * @return The parameterized.
   */
  @java.lang.Override
  public RelationKindParameterized getParameterized() {
    if (contentCase_ == 4) {
       return (RelationKindParameterized) content_;
    }
    // Unset or other-kind states both yield the empty parameterized message, so callers cannot
    // tell "unset" from "set to empty" without hasParameterized.
    return RelationKindParameterized.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
   */
  @java.lang.Override
  public RelationKindParameterizedOrBuilder getParameterizedOrBuilder() {
    if (contentCase_ == 4) {
       return (RelationKindParameterized) content_;
    }
    return RelationKindParameterized.getDefaultInstance();
  }

  public static final int STREAMING_TABLE_FIELD_NUMBER = 5;
  /**
   * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
   * @return Whether the streamingTable field is set.
   */
  @java.lang.Override
  public boolean hasStreamingTable() {
    // Compares against 5, the STREAMING_TABLE number.
    return contentCase_ == 5;
  }
  /**
   * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
   * @return The streamingTable.
   */
  @java.lang.Override
  public RelationKindStreamingTable getStreamingTable() {
    if (contentCase_ == 5) {
       return (RelationKindStreamingTable) content_;
    }
    return RelationKindStreamingTable.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
   */
  @java.lang.Override
  public RelationKindStreamingTableOrBuilder getStreamingTableOrBuilder() {
    if (contentCase_ == 5) {
       return (RelationKindStreamingTable) content_;
    }
    return RelationKindStreamingTable.getDefaultInstance();
  }

  public static final int STORED_PROCEDURE_FIELD_NUMBER = 6;
  /**
   * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
   * @return Whether the storedProcedure field is set.
   */
  @java.lang.Override
  public boolean hasStoredProcedure() {
    // Compares against 6, the STORED_PROCEDURE number.
    return contentCase_ == 6;
  }
  /**
   * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
   * @return The storedProcedure.
   */
  @java.lang.Override
  public RelationKindStoredProcedure getStoredProcedure() {
    if (contentCase_ == 6) {
       return (RelationKindStoredProcedure) content_;
    }
    return RelationKindStoredProcedure.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
   */
  @java.lang.Override
  public RelationKindStoredProcedureOrBuilder getStoredProcedureOrBuilder() {
    if (contentCase_ == 6) {
       return (RelationKindStoredProcedure) content_;
    }
    return RelationKindStoredProcedure.getDefaultInstance();
  }

  public static final int COMMON_TABLE_EXP_FIELD_NUMBER = 7;
  /**
   * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
   * @return Whether the commonTableExp field is set.
   */
  @java.lang.Override
  public boolean hasCommonTableExp() {
    // Compares against 7, the highest kind number in this oneof.
    return contentCase_ == 7;
  }
  /**
   * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
   * @return The commonTableExp.
   */
  @java.lang.Override
  public RelationKindCommonTableExpression getCommonTableExp() {
    if (contentCase_ == 7) {
       return (RelationKindCommonTableExpression) content_;
    }
    // Falls back to the empty common table expression so that callers reading nested fields get
    // their defaults.
    return RelationKindCommonTableExpression.getDefaultInstance();
  }
  /**
   * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
   */
  @java.lang.Override
  public RelationKindCommonTableExpressionOrBuilder getCommonTableExpOrBuilder() {
    if (contentCase_ == 7) {
       return (RelationKindCommonTableExpression) content_;
    }
    return RelationKindCommonTableExpression.getDefaultInstance();
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means known true and 0 means known false.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // A cached answer short-circuits the check on later calls.
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here has a required-field check, so the first call records true and every later
    // call returns it from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // At most one of the seven branches runs, because contentCase_ holds one number; the selected
    // sub-message is written length-delimited under its field number.
    if (contentCase_ == 1) {
      output.writeMessage(1, (RelationKindTable) content_);
    }
    if (contentCase_ == 2) {
      output.writeMessage(2, (RelationKindCustomSQL) content_);
    }
    if (contentCase_ == 3) {
      output.writeMessage(3, (RelationKindRemoteQuery) content_);
    }
    if (contentCase_ == 4) {
      output.writeMessage(4, (RelationKindParameterized) content_);
    }
    if (contentCase_ == 5) {
      output.writeMessage(5, (RelationKindStreamingTable) content_);
    }
    if (contentCase_ == 6) {
      output.writeMessage(6, (RelationKindStoredProcedure) content_);
    }
    if (contentCase_ == 7) {
      output.writeMessage(7, (RelationKindCommonTableExpression) content_);
    }
    // Unknown fields kept from parsing are written after the known ones, so they survive a parse
    // and re-serialize round trip.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize is inherited, and -1 means not computed yet; the message cannot change, so a
    // computed size stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (contentCase_ == 1) {
      // computeMessageSize counts the tag, the length varint and the nested bytes. Example: a
      // table whose own encoding is 5 bytes costs 1 tag byte plus 1 length byte plus 5, giving 7.
      size += CodedOutputStream.computeMessageSize(1, (RelationKindTable) content_);
    }
    if (contentCase_ == 2) {
      size += CodedOutputStream.computeMessageSize(2, (RelationKindCustomSQL) content_);
    }
    if (contentCase_ == 3) {
      size += CodedOutputStream.computeMessageSize(3, (RelationKindRemoteQuery) content_);
    }
    if (contentCase_ == 4) {
      size += CodedOutputStream.computeMessageSize(4, (RelationKindParameterized) content_);
    }
    if (contentCase_ == 5) {
      size += CodedOutputStream.computeMessageSize(5, (RelationKindStreamingTable) content_);
    }
    if (contentCase_ == 6) {
      size += CodedOutputStream.computeMessageSize(6, (RelationKindStoredProcedure) content_);
    }
    if (contentCase_ == 7) {
      size += CodedOutputStream.computeMessageSize(7, (RelationKindCommonTableExpression) content_);
    }
    // Unknown fields add their encoded size, so the total matches exactly what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final Object obj) {
    // The same reference is equal without comparing any fields.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof RelationKind)) {
      // An argument of another type goes to the superclass comparison instead of returning false
      // at once.
      return super.equals(obj);
    }
    RelationKind other = (RelationKind) obj;

    // Different selected kinds are unequal even when both sub-messages are empty; for example, a
    // default table and a default custom_sql still compare false.
    if (!getContentCase().equals(other.getContentCase())) return false;
    // Only the selected kind's sub-message is compared; case 0 has nothing left to compare.
    switch (contentCase_) {
      case 1:
        if (!getTable()
            .equals(other.getTable())) return false;
        break;
      case 2:
        if (!getCustomSql()
            .equals(other.getCustomSql())) return false;
        break;
      case 3:
        if (!getRemoteQuery()
            .equals(other.getRemoteQuery())) return false;
        break;
      case 4:
        if (!getParameterized()
            .equals(other.getParameterized())) return false;
        break;
      case 5:
        if (!getStreamingTable()
            .equals(other.getStreamingTable())) return false;
        break;
      case 6:
        if (!getStoredProcedure()
            .equals(other.getStoredProcedure())) return false;
        break;
      case 7:
        if (!getCommonTableExp()
            .equals(other.getCommonTableExp())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields have to match too, so two messages with the same kind and content but
    // different unparsed extra fields are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // memoizedHashCode is inherited, with 0 meaning not computed; a hash that happens to be 0 is
    // recomputed on every call, which costs time but gives the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The seed 41 is mixed with the descriptor's hash, so a message of another type with matching
    // fields tends to hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (contentCase_) {
      case 1:
        // The field number and then the sub-message hash are folded in, so the same nested content
        // under a different kind hashes differently. Example: with running value h, table gives 53
        // * (37 * h + 1) plus its hash, while custom_sql gives 53 * (37 * h + 2) plus its hash.
        hash = (37 * hash) + TABLE_FIELD_NUMBER;
        hash = (53 * hash) + getTable().hashCode();
        break;
      case 2:
        hash = (37 * hash) + CUSTOM_SQL_FIELD_NUMBER;
        hash = (53 * hash) + getCustomSql().hashCode();
        break;
      case 3:
        hash = (37 * hash) + REMOTE_QUERY_FIELD_NUMBER;
        hash = (53 * hash) + getRemoteQuery().hashCode();
        break;
      case 4:
        hash = (37 * hash) + PARAMETERIZED_FIELD_NUMBER;
        hash = (53 * hash) + getParameterized().hashCode();
        break;
      case 5:
        hash = (37 * hash) + STREAMING_TABLE_FIELD_NUMBER;
        hash = (53 * hash) + getStreamingTable().hashCode();
        break;
      case 6:
        hash = (37 * hash) + STORED_PROCEDURE_FIELD_NUMBER;
        hash = (53 * hash) + getStoredProcedure().hashCode();
        break;
      case 7:
        hash = (37 * hash) + COMMON_TABLE_EXP_FIELD_NUMBER;
        hash = (53 * hash) + getCommonTableExp().hashCode();
        break;
      case 0:
      default:
    }
    // Unknown fields are folded in last, matching equals, which also compares them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static RelationKind parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Byte-oriented entry points delegate to PARSER, which throws InvalidProtocolBufferException
    // on malformed input; the registry overloads pass extension information down to nested
    // parsing.
    return PARSER.parseFrom(data);
  }
  public static RelationKind parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RelationKind parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RelationKind parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RelationKind parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RelationKind parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RelationKind parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Stream variants go through parseWithIOException, so a failure while reading the stream
    // reaches the caller as an IOException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RelationKind parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static RelationKind parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Delimited parsing first reads a varint byte length and then parses exactly that many bytes,
    // which lets several messages share one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static RelationKind parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static RelationKind parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    // Parses from an existing CodedInputStream, continuing from its current position.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RelationKind parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder special-cases the default instance, so this yields a blank Builder with nothing
    // selected.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(RelationKind prototype) {
    // Starts blank and merges the prototype, which copies its selected kind and its unknown
    // fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips mergeFrom; any other message is merged
    // into a new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Creates a Builder tied to a parent, so edits made here are reported to the enclosing builder
    // when this message is nested inside another one.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.RelationKind}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      RelationKindOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_RelationKind_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_RelationKind_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              RelationKind.class, RelationKind.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.RelationKind.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // Registering the parent lets onChanged calls in this builder propagate upward.
      super(parent);

    }
    @java.lang.Override
    public Builder clear() {
      // Resets unknown fields and the superclass state before the oneof is reset below.
      super.clear();
      bitField0_ = 0;
      // Existing nested field builders are emptied but kept, and later getXBuilder calls reuse
      // them instead of allocating new ones.
      if (tableBuilder_ != null) {
        tableBuilder_.clear();
      }
      if (customSqlBuilder_ != null) {
        customSqlBuilder_.clear();
      }
      if (remoteQueryBuilder_ != null) {
        remoteQueryBuilder_.clear();
      }
      if (parameterizedBuilder_ != null) {
        parameterizedBuilder_.clear();
      }
      if (streamingTableBuilder_ != null) {
        streamingTableBuilder_.clear();
      }
      if (storedProcedureBuilder_ != null) {
        storedProcedureBuilder_.clear();
      }
      if (commonTableExpBuilder_ != null) {
        commonTableExpBuilder_.clear();
      }
      // Leaves no kind selected, so every getter returns its kind's default instance until
      // something is set.
      contentCase_ = 0;
      content_ = null;
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_RelationKind_descriptor;
    }

    @java.lang.Override
    public RelationKind getDefaultInstanceForType() {
      return RelationKind.getDefaultInstance();
    }

    @java.lang.Override
    public RelationKind build() {
      // build differs from buildPartial only by the isInitialized check; the message's
      // isInitialized here returns true on every call, so build does not throw the uninitialized
      // exception for this type.
      RelationKind result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public RelationKind buildPartial() {
      // The constructor takes the unknown fields from this builder; the oneof pair is copied next.
      RelationKind result = new RelationKind(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Copies the oneof last, so the result carries exactly the case number this builder holds
      // now.
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartial0(RelationKind result) {
      int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(RelationKind result) {
      // Starts from the plain stored value, which is null when a nested field builder owns the
      // selected kind.
      result.contentCase_ = contentCase_;
      result.content_ = this.content_;
      // If the selected kind is edited through a field builder, that builder's build() replaces
      // the null copied above. Example: after getTableBuilder() and some edits, content_ is null
      // and tableBuilder_ produces the table here.
      if (contentCase_ == 1 &&
          tableBuilder_ != null) {
        result.content_ = tableBuilder_.build();
      }
      if (contentCase_ == 2 &&
          customSqlBuilder_ != null) {
        result.content_ = customSqlBuilder_.build();
      }
      if (contentCase_ == 3 &&
          remoteQueryBuilder_ != null) {
        result.content_ = remoteQueryBuilder_.build();
      }
      if (contentCase_ == 4 &&
          parameterizedBuilder_ != null) {
        result.content_ = parameterizedBuilder_.build();
      }
      if (contentCase_ == 5 &&
          streamingTableBuilder_ != null) {
        result.content_ = streamingTableBuilder_.build();
      }
      if (contentCase_ == 6 &&
          storedProcedureBuilder_ != null) {
        result.content_ = storedProcedureBuilder_.build();
      }
      if (contentCase_ == 7 &&
          commonTableExpBuilder_ != null) {
        result.content_ = commonTableExpBuilder_.build();
      }
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      // These reflective overrides only narrow the return type to Builder; the behaviour is the
      // superclass's, which reaches the typed setters through the accessor table.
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
      // A RelationKind takes the typed merge below; any other Message goes through the
      // superclass's reflective merge.
      if (other instanceof RelationKind) {
        return mergeFrom((RelationKind)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(RelationKind other) {
      // Merging the shared empty instance is a no-op, so the method returns early without calling
      // onChanged.
      if (other == RelationKind.getDefaultInstance()) return this;
      // Only the other message's selected kind is merged; if it differs from this builder's kind,
      // the merge method replaces instead of combining. Example: this holds a table and other
      // holds custom_sql, so the result holds only other's custom_sql.
      switch (other.getContentCase()) {
        case TABLE: {
          mergeTable(other.getTable());
          break;
        }
        case CUSTOM_SQL: {
          mergeCustomSql(other.getCustomSql());
          break;
        }
        case REMOTE_QUERY: {
          mergeRemoteQuery(other.getRemoteQuery());
          break;
        }
        case PARAMETERIZED: {
          mergeParameterized(other.getParameterized());
          break;
        }
        case STREAMING_TABLE: {
          mergeStreamingTable(other.getStreamingTable());
          break;
        }
        case STORED_PROCEDURE: {
          mergeStoredProcedure(other.getStoredProcedure());
          break;
        }
        case COMMON_TABLE_EXP: {
          mergeCommonTableExp(other.getCommonTableExp());
          break;
        }
        // An empty oneof in other leaves this builder's selected kind as it is.
        case CONTENT_NOT_SET: {
          break;
        }
      }
      // Unknown fields from other are added even when other selected no kind.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // With no required-field checks, a Builder counts as complete in every state.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is refused before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Each tag is the field number shifted left by 3, or'd with wire type 2 for
            // length-delimited data: 1<<3|2 gives 10 for table, and 7<<3|2 gives 58 for
            // common_table_exp.
            case 10: {
              // Reading into the field builder merges with any value already there, so two tag-10
              // records in one input combine into a single table.
              input.readMessage(
                  getTableFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 1;
              break;
            } // case 10
            case 18: {
              input.readMessage(
                  getCustomSqlFieldBuilder().getBuilder(),
                  extensionRegistry);
              // A later tag for a different kind switches contentCase_, so on the wire the last
              // kind seen wins. Example: input with a tag 10 record and then a tag 18 record ends
              // with custom_sql selected.
              contentCase_ = 2;
              break;
            } // case 18
            case 26: {
              input.readMessage(
                  getRemoteQueryFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 3;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getParameterizedFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 4;
              break;
            } // case 34
            case 42: {
              input.readMessage(
                  getStreamingTableFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 5;
              break;
            } // case 42
            case 50: {
              input.readMessage(
                  getStoredProcedureFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 6;
              break;
            } // case 50
            case 58: {
              input.readMessage(
                  getCommonTableExpFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 7;
              break;
            } // case 58
            default: {
              // Unrecognised fields are kept as unknown fields; parseUnknownField returns false
              // for an end-group tag, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException gives back a plain IOException when the protocol exception only
        // wrapped one.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs even when parsing fails, so a parent builder learns about the partial
        // changes already made.
        onChanged();
      } // finally
      return this;
    }
    /**
     * The Builder's own copy of the selected kind number, with the same meaning as in the message.
     */
    private int contentCase_ = 0;
    /**
     * Holds the plain sub-message for the selected kind when no nested field builder owns it, and
     * null when one does or when nothing is selected.
     */
    private Object content_;
    public ContentCase
        getContentCase() {
      return ContentCase.forNumber(
          contentCase_);
    }

    public Builder clearContent() {
      // Resets only contentCase_ and content_; nested field builders are left as they are.
      contentCase_ = 0;
      content_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created lazily by getTableFieldBuilder; once it exists, a selected table lives inside it and
     * content_ stays null for that kind.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindTable, RelationKindTable.Builder, RelationKindTableOrBuilder> tableBuilder_;
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     * @return Whether the table field is set.
     */
    @java.lang.Override
    public boolean hasTable() {
      return contentCase_ == 1;
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     * @return The table.
     */
    @java.lang.Override
    public RelationKindTable getTable() {
      // There are two storage modes: without a field builder the table is read from content_, and
      // with one it is produced from the builder on demand.
      if (tableBuilder_ == null) {
        if (contentCase_ == 1) {
          return (RelationKindTable) content_;
        }
        return RelationKindTable.getDefaultInstance();
      } else {
        if (contentCase_ == 1) {
          // getMessage builds the current table from the nested builder's state.
          return tableBuilder_.getMessage();
        }
        return RelationKindTable.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    public Builder setTable(RelationKindTable value) {
      // The null check only guards the branch that stores value directly in content_.
      if (tableBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        tableBuilder_.setMessage(value);
      }
      // Setting the case number after storing the value also deselects whatever kind was selected
      // before.
      contentCase_ = 1;
      return this;
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    public Builder setTable(
        RelationKindTable.Builder builderForValue) {
      if (tableBuilder_ == null) {
        // The passed builder is built at once, so later edits to it do not reach this builder.
        content_ = builderForValue.build();
        onChanged();
      } else {
        tableBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 1;
      return this;
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    public Builder mergeTable(RelationKindTable value) {
      // Merging into an existing non-default table combines fields through a temporary builder;
      // otherwise value simply replaces content_. Example: with custom_sql selected, mergeTable(t)
      // drops the custom SQL value and selects t.
      if (tableBuilder_ == null) {
        if (contentCase_ == 1 &&
            content_ != RelationKindTable.getDefaultInstance()) {
          content_ = RelationKindTable.newBuilder((RelationKindTable) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 1) {
          // With a field builder, merging happens in place only if table is already selected;
          // otherwise setMessage replaces the builder's old content.
          tableBuilder_.mergeFrom(value);
        } else {
          tableBuilder_.setMessage(value);
        }
      }
      contentCase_ = 1;
      return this;
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    public Builder clearTable() {
      // Nothing changes when another kind is selected, so clearTable leaves a different selection
      // as it is.
      if (tableBuilder_ == null) {
        if (contentCase_ == 1) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 1) {
          contentCase_ = 0;
          content_ = null;
        }
        // The nested builder is emptied even when table is not the selected kind.
        tableBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    public RelationKindTable.Builder getTableBuilder() {
      // Calling this selects table at once, before any edit is made, which deselects any other
      // kind.
      return getTableFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    @java.lang.Override
    public RelationKindTableOrBuilder getTableOrBuilder() {
      // With a field builder this may return the live nested builder, so later edits made through
      // it show up in the returned view.
      if ((contentCase_ == 1) && (tableBuilder_ != null)) {
        return tableBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 1) {
          return (RelationKindTable) content_;
        }
        return RelationKindTable.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindTable table = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindTable, RelationKindTable.Builder, RelationKindTableOrBuilder>
        getTableFieldBuilder() {
      // On first use the value moves out of content_ into a new SingleFieldBuilderV3: the current
      // table if table is selected, otherwise the empty table.
      if (tableBuilder_ == null) {
        if (!(contentCase_ == 1)) {
          content_ = RelationKindTable.getDefaultInstance();
        }
        // getParentForChildren and isClean link the nested builder to this one, so edits inside it
        // mark this builder as changed.
        tableBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindTable, RelationKindTable.Builder, RelationKindTableOrBuilder>(
                (RelationKindTable) content_,
                getParentForChildren(),
                isClean());
        // content_ is cleared because the field builder now owns the value; buildPartialOneofs
        // reads it back from there.
        content_ = null;
      }
      // Selects table even if it was not selected before, which switches the oneof.
      contentCase_ = 1;
      onChanged();
      return tableBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme as table, for kind 2.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindCustomSQL, RelationKindCustomSQL.Builder, RelationKindCustomSQLOrBuilder> customSqlBuilder_;
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     * @return Whether the customSql field is set.
     */
    @java.lang.Override
    public boolean hasCustomSql() {
      return contentCase_ == 2;
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     * @return The customSql.
     */
    @java.lang.Override
    public RelationKindCustomSQL getCustomSql() {
      // Example: after getCustomSqlBuilder() with no edits, customSqlBuilder_ exists and
      // contentCase_ is 2, so this returns an empty custom SQL message built from that builder.
      if (customSqlBuilder_ == null) {
        if (contentCase_ == 2) {
          return (RelationKindCustomSQL) content_;
        }
        return RelationKindCustomSQL.getDefaultInstance();
      } else {
        if (contentCase_ == 2) {
          return customSqlBuilder_.getMessage();
        }
        return RelationKindCustomSQL.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    public Builder setCustomSql(RelationKindCustomSQL value) {
      // Replaces any selected kind with value under case 2; null is rejected with
      // NullPointerException on the content_ path.
      if (customSqlBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        customSqlBuilder_.setMessage(value);
      }
      contentCase_ = 2;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    public Builder setCustomSql(
        RelationKindCustomSQL.Builder builderForValue) {
      if (customSqlBuilder_ == null) {
        // The argument is built immediately, so the stored value is a snapshot of the builder at
        // this moment.
        content_ = builderForValue.build();
        onChanged();
      } else {
        customSqlBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 2;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    public Builder mergeCustomSql(RelationKindCustomSQL value) {
      if (customSqlBuilder_ == null) {
        // A merge happens only when custom_sql is already selected with a non-default value; a
        // default-instance content_ is simply replaced by value.
        if (contentCase_ == 2 &&
            content_ != RelationKindCustomSQL.getDefaultInstance()) {
          content_ = RelationKindCustomSQL.newBuilder((RelationKindCustomSQL) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 2) {
          // In-place merge keeps fields already set in the nested builder and overlays those set
          // in value.
          customSqlBuilder_.mergeFrom(value);
        } else {
          customSqlBuilder_.setMessage(value);
        }
      }
      contentCase_ = 2;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    public Builder clearCustomSql() {
      // A selected table or other kind is left as it is by clearCustomSql.
      if (customSqlBuilder_ == null) {
        if (contentCase_ == 2) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 2) {
          contentCase_ = 0;
          content_ = null;
        }
        customSqlBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    public RelationKindCustomSQL.Builder getCustomSqlBuilder() {
      return getCustomSqlFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    @java.lang.Override
    public RelationKindCustomSQLOrBuilder getCustomSqlOrBuilder() {
      // Returns the nested builder's view only when custom_sql is selected and a builder exists;
      // otherwise it uses the stored or default message.
      if ((contentCase_ == 2) && (customSqlBuilder_ != null)) {
        return customSqlBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 2) {
          return (RelationKindCustomSQL) content_;
        }
        return RelationKindCustomSQL.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindCustomSQL custom_sql = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindCustomSQL, RelationKindCustomSQL.Builder, RelationKindCustomSQLOrBuilder>
        getCustomSqlFieldBuilder() {
      if (customSqlBuilder_ == null) {
        // Seeds the new field builder with the empty custom SQL message unless custom_sql was
        // already selected in content_.
        if (!(contentCase_ == 2)) {
          content_ = RelationKindCustomSQL.getDefaultInstance();
        }
        customSqlBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindCustomSQL, RelationKindCustomSQL.Builder, RelationKindCustomSQLOrBuilder>(
                (RelationKindCustomSQL) content_,
                getParentForChildren(),
                isClean());
        // Ownership passes to the field builder, so content_ must not keep a second copy.
        content_ = null;
      }
      contentCase_ = 2;
      onChanged();
      return customSqlBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme, for kind 3.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindRemoteQuery, RelationKindRemoteQuery.Builder, RelationKindRemoteQueryOrBuilder> remoteQueryBuilder_;
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     * @return Whether the remoteQuery field is set.
     */
    @java.lang.Override
    public boolean hasRemoteQuery() {
      return contentCase_ == 3;
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     * @return The remoteQuery.
     */
    @java.lang.Override
    public RelationKindRemoteQuery getRemoteQuery() {
      // Reads from content_ until getRemoteQueryFieldBuilder runs, and from the field builder
      // afterwards.
      if (remoteQueryBuilder_ == null) {
        if (contentCase_ == 3) {
          return (RelationKindRemoteQuery) content_;
        }
        return RelationKindRemoteQuery.getDefaultInstance();
      } else {
        if (contentCase_ == 3) {
          return remoteQueryBuilder_.getMessage();
        }
        return RelationKindRemoteQuery.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    public Builder setRemoteQuery(RelationKindRemoteQuery value) {
      // Selecting remote_query here discards whatever value another kind held in content_.
      if (remoteQueryBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        remoteQueryBuilder_.setMessage(value);
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    public Builder setRemoteQuery(
        RelationKindRemoteQuery.Builder builderForValue) {
      if (remoteQueryBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        remoteQueryBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    public Builder mergeRemoteQuery(RelationKindRemoteQuery value) {
      // Example: with remote_query selected and holding a non-default message a,
      // mergeRemoteQuery(b) stores a merged with b; with table selected, it stores b alone and
      // switches to case 3.
      if (remoteQueryBuilder_ == null) {
        if (contentCase_ == 3 &&
            content_ != RelationKindRemoteQuery.getDefaultInstance()) {
          content_ = RelationKindRemoteQuery.newBuilder((RelationKindRemoteQuery) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 3) {
          remoteQueryBuilder_.mergeFrom(value);
        } else {
          // Another kind was selected, so the builder's stale content is overwritten rather than
          // merged.
          remoteQueryBuilder_.setMessage(value);
        }
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    public Builder clearRemoteQuery() {
      // Only acts on content_ when remote_query is the selected kind.
      if (remoteQueryBuilder_ == null) {
        if (contentCase_ == 3) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 3) {
          contentCase_ = 0;
          content_ = null;
        }
        remoteQueryBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    public RelationKindRemoteQuery.Builder getRemoteQueryBuilder() {
      // Selects remote_query immediately, even if the returned builder is never edited.
      return getRemoteQueryFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    @java.lang.Override
    public RelationKindRemoteQueryOrBuilder getRemoteQueryOrBuilder() {
      if ((contentCase_ == 3) && (remoteQueryBuilder_ != null)) {
        return remoteQueryBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 3) {
          return (RelationKindRemoteQuery) content_;
        }
        return RelationKindRemoteQuery.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindRemoteQuery remote_query = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindRemoteQuery, RelationKindRemoteQuery.Builder, RelationKindRemoteQueryOrBuilder>
        getRemoteQueryFieldBuilder() {
      if (remoteQueryBuilder_ == null) {
        // Reuses the current remote query as the seed when it is selected; otherwise it starts
        // from the empty message.
        if (!(contentCase_ == 3)) {
          content_ = RelationKindRemoteQuery.getDefaultInstance();
        }
        remoteQueryBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindRemoteQuery, RelationKindRemoteQuery.Builder, RelationKindRemoteQueryOrBuilder>(
                (RelationKindRemoteQuery) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // The case is set after the builder exists, so readers take the field-builder branch from
      // now on.
      contentCase_ = 3;
      onChanged();
      return remoteQueryBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme, for kind 4.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindParameterized, RelationKindParameterized.Builder, RelationKindParameterizedOrBuilder> parameterizedBuilder_;
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     * @return Whether the parameterized field is set.
     */
    @java.lang.Override
    public boolean hasParameterized() {
      return contentCase_ == 4;
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     * @return The parameterized.
     */
    @java.lang.Override
    public RelationKindParameterized getParameterized() {
      // Returns the parameterized value from whichever holder is current, or the empty message
      // when kind 4 is not selected.
      if (parameterizedBuilder_ == null) {
        if (contentCase_ == 4) {
          return (RelationKindParameterized) content_;
        }
        return RelationKindParameterized.getDefaultInstance();
      } else {
        if (contentCase_ == 4) {
          return parameterizedBuilder_.getMessage();
        }
        return RelationKindParameterized.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    public Builder setParameterized(RelationKindParameterized value) {
      // The null check protects only the direct-storage branch, where value goes straight into
      // content_.
      if (parameterizedBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        parameterizedBuilder_.setMessage(value);
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    public Builder setParameterized(
        RelationKindParameterized.Builder builderForValue) {
      if (parameterizedBuilder_ == null) {
        // The builder is turned into a message once, here, and later edits to it are ignored.
        content_ = builderForValue.build();
        onChanged();
      } else {
        parameterizedBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    public Builder mergeParameterized(RelationKindParameterized value) {
      if (parameterizedBuilder_ == null) {
        // Both conditions must hold for a merge: kind 4 selected and a stored value that is not
        // the shared empty instance.
        if (contentCase_ == 4 &&
            content_ != RelationKindParameterized.getDefaultInstance()) {
          content_ = RelationKindParameterized.newBuilder((RelationKindParameterized) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 4) {
          parameterizedBuilder_.mergeFrom(value);
        } else {
          parameterizedBuilder_.setMessage(value);
        }
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    public Builder clearParameterized() {
      // With no field builder and another kind selected, the call changes nothing and does not
      // call onChanged.
      if (parameterizedBuilder_ == null) {
        if (contentCase_ == 4) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 4) {
          contentCase_ = 0;
          content_ = null;
        }
        // Empties the nested builder even when kind 4 is not selected.
        parameterizedBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    public RelationKindParameterized.Builder getParameterizedBuilder() {
      return getParameterizedFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    @java.lang.Override
    public RelationKindParameterizedOrBuilder getParameterizedOrBuilder() {
      // The nested builder's view is returned only when it exists and kind 4 is selected.
      if ((contentCase_ == 4) && (parameterizedBuilder_ != null)) {
        return parameterizedBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 4) {
          return (RelationKindParameterized) content_;
        }
        return RelationKindParameterized.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindParameterized parameterized = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindParameterized, RelationKindParameterized.Builder, RelationKindParameterizedOrBuilder>
        getParameterizedFieldBuilder() {
      if (parameterizedBuilder_ == null) {
        // A different selected kind is replaced by the empty parameterized message before the
        // builder is created.
        if (!(contentCase_ == 4)) {
          content_ = RelationKindParameterized.getDefaultInstance();
        }
        parameterizedBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindParameterized, RelationKindParameterized.Builder, RelationKindParameterizedOrBuilder>(
                (RelationKindParameterized) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      contentCase_ = 4;
      onChanged();
      return parameterizedBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme, for kind 5.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindStreamingTable, RelationKindStreamingTable.Builder, RelationKindStreamingTableOrBuilder> streamingTableBuilder_;
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     * @return Whether the streamingTable field is set.
     */
    @java.lang.Override
    public boolean hasStreamingTable() {
      return contentCase_ == 5;
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     * @return The streamingTable.
     */
    @java.lang.Override
    public RelationKindStreamingTable getStreamingTable() {
      // Without a field builder the value comes from content_; with one, the message is built on
      // request.
      if (streamingTableBuilder_ == null) {
        if (contentCase_ == 5) {
          return (RelationKindStreamingTable) content_;
        }
        return RelationKindStreamingTable.getDefaultInstance();
      } else {
        if (contentCase_ == 5) {
          return streamingTableBuilder_.getMessage();
        }
        return RelationKindStreamingTable.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    public Builder setStreamingTable(RelationKindStreamingTable value) {
      // Case 5 becomes selected whichever branch stored the value.
      if (streamingTableBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        streamingTableBuilder_.setMessage(value);
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    public Builder setStreamingTable(
        RelationKindStreamingTable.Builder builderForValue) {
      if (streamingTableBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        streamingTableBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    public Builder mergeStreamingTable(RelationKindStreamingTable value) {
      // A selected, non-default streaming table is combined with value; any other state stores
      // value as is.
      if (streamingTableBuilder_ == null) {
        if (contentCase_ == 5 &&
            content_ != RelationKindStreamingTable.getDefaultInstance()) {
          content_ = RelationKindStreamingTable.newBuilder((RelationKindStreamingTable) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 5) {
          streamingTableBuilder_.mergeFrom(value);
        } else {
          streamingTableBuilder_.setMessage(value);
        }
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    public Builder clearStreamingTable() {
      // Only clears the oneof when the streaming table is the selected kind.
      if (streamingTableBuilder_ == null) {
        if (contentCase_ == 5) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 5) {
          contentCase_ = 0;
          content_ = null;
        }
        streamingTableBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    public RelationKindStreamingTable.Builder getStreamingTableBuilder() {
      // Creates the field builder on first call and selects kind 5, which deselects any other
      // kind.
      return getStreamingTableFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    @java.lang.Override
    public RelationKindStreamingTableOrBuilder getStreamingTableOrBuilder() {
      // Falls back to the stored or empty streaming table when no nested builder exists.
      if ((contentCase_ == 5) && (streamingTableBuilder_ != null)) {
        return streamingTableBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 5) {
          return (RelationKindStreamingTable) content_;
        }
        return RelationKindStreamingTable.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindStreamingTable streaming_table = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindStreamingTable, RelationKindStreamingTable.Builder, RelationKindStreamingTableOrBuilder>
        getStreamingTableFieldBuilder() {
      if (streamingTableBuilder_ == null) {
        // Seeds with the empty streaming table when another kind, or none, is selected.
        if (!(contentCase_ == 5)) {
          content_ = RelationKindStreamingTable.getDefaultInstance();
        }
        streamingTableBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindStreamingTable, RelationKindStreamingTable.Builder, RelationKindStreamingTableOrBuilder>(
                (RelationKindStreamingTable) content_,
                getParentForChildren(),
                isClean());
        // The field builder now owns the value, so content_ is cleared.
        content_ = null;
      }
      contentCase_ = 5;
      onChanged();
      return streamingTableBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme, for kind 6.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindStoredProcedure, RelationKindStoredProcedure.Builder, RelationKindStoredProcedureOrBuilder> storedProcedureBuilder_;
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     * @return Whether the storedProcedure field is set.
     */
    @java.lang.Override
    public boolean hasStoredProcedure() {
      return contentCase_ == 6;
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     * @return The storedProcedure.
     */
    @java.lang.Override
    public RelationKindStoredProcedure getStoredProcedure() {
      // Returns the stored procedure from the current holder, or the default instance when kind 6
      // is not selected.
      if (storedProcedureBuilder_ == null) {
        if (contentCase_ == 6) {
          return (RelationKindStoredProcedure) content_;
        }
        return RelationKindStoredProcedure.getDefaultInstance();
      } else {
        if (contentCase_ == 6) {
          return storedProcedureBuilder_.getMessage();
        }
        return RelationKindStoredProcedure.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    public Builder setStoredProcedure(RelationKindStoredProcedure value) {
      // Stores value directly unless a field builder exists, in which case the builder takes it.
      if (storedProcedureBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        storedProcedureBuilder_.setMessage(value);
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    public Builder setStoredProcedure(
        RelationKindStoredProcedure.Builder builderForValue) {
      if (storedProcedureBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        storedProcedureBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    public Builder mergeStoredProcedure(RelationKindStoredProcedure value) {
      // Example: with table selected, mergeStoredProcedure(p) drops the table, stores p and
      // selects case 6.
      if (storedProcedureBuilder_ == null) {
        if (contentCase_ == 6 &&
            content_ != RelationKindStoredProcedure.getDefaultInstance()) {
          content_ = RelationKindStoredProcedure.newBuilder((RelationKindStoredProcedure) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 6) {
          storedProcedureBuilder_.mergeFrom(value);
        } else {
          storedProcedureBuilder_.setMessage(value);
        }
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    public Builder clearStoredProcedure() {
      // A different selected kind is not affected by this clear.
      if (storedProcedureBuilder_ == null) {
        if (contentCase_ == 6) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 6) {
          contentCase_ = 0;
          content_ = null;
        }
        storedProcedureBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    public RelationKindStoredProcedure.Builder getStoredProcedureBuilder() {
      // Selects kind 6 at once, so a later build includes an empty stored procedure even if
      // nothing is edited.
      return getStoredProcedureFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    @java.lang.Override
    public RelationKindStoredProcedureOrBuilder getStoredProcedureOrBuilder() {
      if ((contentCase_ == 6) && (storedProcedureBuilder_ != null)) {
        return storedProcedureBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 6) {
          return (RelationKindStoredProcedure) content_;
        }
        return RelationKindStoredProcedure.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindStoredProcedure stored_procedure = 6;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindStoredProcedure, RelationKindStoredProcedure.Builder, RelationKindStoredProcedureOrBuilder>
        getStoredProcedureFieldBuilder() {
      if (storedProcedureBuilder_ == null) {
        // Starts the field builder from the empty stored procedure unless kind 6 already holds a
        // value.
        if (!(contentCase_ == 6)) {
          content_ = RelationKindStoredProcedure.getDefaultInstance();
        }
        storedProcedureBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindStoredProcedure, RelationKindStoredProcedure.Builder, RelationKindStoredProcedureOrBuilder>(
                (RelationKindStoredProcedure) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      contentCase_ = 6;
      onChanged();
      return storedProcedureBuilder_;
    }

    /**
     * Uses the same lazy field-builder scheme, for kind 7, the last kind of the oneof.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindCommonTableExpression, RelationKindCommonTableExpression.Builder, RelationKindCommonTableExpressionOrBuilder> commonTableExpBuilder_;
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     * @return Whether the commonTableExp field is set.
     */
    @java.lang.Override
    public boolean hasCommonTableExp() {
      return contentCase_ == 7;
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     * @return The commonTableExp.
     */
    @java.lang.Override
    public RelationKindCommonTableExpression getCommonTableExp() {
      // Reads the common table expression from content_ or from its field builder, whichever
      // currently owns it.
      if (commonTableExpBuilder_ == null) {
        if (contentCase_ == 7) {
          return (RelationKindCommonTableExpression) content_;
        }
        return RelationKindCommonTableExpression.getDefaultInstance();
      } else {
        if (contentCase_ == 7) {
          return commonTableExpBuilder_.getMessage();
        }
        return RelationKindCommonTableExpression.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    public Builder setCommonTableExp(RelationKindCommonTableExpression value) {
      // Selects kind 7 with value, replacing any earlier selection.
      if (commonTableExpBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        commonTableExpBuilder_.setMessage(value);
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    public Builder setCommonTableExp(
        RelationKindCommonTableExpression.Builder builderForValue) {
      if (commonTableExpBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        commonTableExpBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    public Builder mergeCommonTableExp(RelationKindCommonTableExpression value) {
      // Merges only into an existing non-default common table expression; otherwise value replaces
      // the stored content.
      if (commonTableExpBuilder_ == null) {
        if (contentCase_ == 7 &&
            content_ != RelationKindCommonTableExpression.getDefaultInstance()) {
          content_ = RelationKindCommonTableExpression.newBuilder((RelationKindCommonTableExpression) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 7) {
          commonTableExpBuilder_.mergeFrom(value);
        } else {
          commonTableExpBuilder_.setMessage(value);
        }
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    public Builder clearCommonTableExp() {
      // Leaves the oneof untouched when kind 7 is not selected.
      if (commonTableExpBuilder_ == null) {
        if (contentCase_ == 7) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 7) {
          contentCase_ = 0;
          content_ = null;
        }
        commonTableExpBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    public RelationKindCommonTableExpression.Builder getCommonTableExpBuilder() {
      // Selects kind 7 immediately and returns its editable nested builder.
      return getCommonTableExpFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    @java.lang.Override
    public RelationKindCommonTableExpressionOrBuilder getCommonTableExpOrBuilder() {
      if ((contentCase_ == 7) && (commonTableExpBuilder_ != null)) {
        return commonTableExpBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 7) {
          return (RelationKindCommonTableExpression) content_;
        }
        return RelationKindCommonTableExpression.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.RelationKindCommonTableExpression common_table_exp = 7;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RelationKindCommonTableExpression, RelationKindCommonTableExpression.Builder, RelationKindCommonTableExpressionOrBuilder>
        getCommonTableExpFieldBuilder() {
      if (commonTableExpBuilder_ == null) {
        // Seeds the new builder with the empty common table expression when kind 7 is not
        // selected.
        if (!(contentCase_ == 7)) {
          content_ = RelationKindCommonTableExpression.getDefaultInstance();
        }
        commonTableExpBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RelationKindCommonTableExpression, RelationKindCommonTableExpression.Builder, RelationKindCommonTableExpressionOrBuilder>(
                (RelationKindCommonTableExpression) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      contentCase_ = 7;
      onChanged();
      return commonTableExpBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces the whole unknown-field set; the override only narrows the return type to
      // Builder.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Adds to the existing unknown fields instead of replacing them, as mergeFrom needs.
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * A shared empty message with no kind selected; getDefaultInstance, the toBuilder shortcut and
   * mergeFrom's early return all rely on this exact reference.
   */
  private static final RelationKind DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new RelationKind();
  }

  public static RelationKind getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A single shared parser used by every parseFrom overload and by getParserForType.
   */
  private static final com.google.protobuf.Parser<RelationKind>
      PARSER = new com.google.protobuf.AbstractParser<RelationKind>() {
    @java.lang.Override
    public RelationKind parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses into a fresh Builder and returns buildPartial, which skips the isInitialized check.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // On malformed input the exception carries the partial message decoded so far, so callers
        // can inspect it.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // Missing-field failures are converted to the protocol exception type, also with the
        // partial message attached.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped the same way, so callers of parsePartialFrom see one
        // exception type.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<RelationKind> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<RelationKind> getParserForType() {
    // Returns the same shared parser as parser(), for code that only holds an instance.
    return PARSER;
  }

  @java.lang.Override
  public RelationKind getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
