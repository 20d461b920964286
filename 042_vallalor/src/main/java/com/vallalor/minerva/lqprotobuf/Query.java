/*
 * Holds one query as an immutable protobuf message. It carries an integer op code, a packed int
 * list, two int-to-int maps, an unsigned count, repeated bytes and UTF-8 strings, and seven
 * repeated sub-message lists. Values are assembled in the nested Builder, which records per-field
 * state in bitField0_. buildPartial then moves the builder's lists and maps into a new Query and
 * freezes them, so builder and message can share storage until the builder is edited again.
 * Reading runs PARSER → Builder.mergeFrom(CodedInputStream) → buildPartial. Writing needs
 * getSerializedSize to run before writeTo, because writeTo relies on the packed-list length that
 * getSerializedSize memoizes. equals, hashCode and the serialized size each cover all fourteen
 * fields plus unknown fields, and hashCode and size are cached after first use.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Protobuf type {@code minerva.Query}
 */
public final class Query extends com.google.protobuf.GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:minerva.Query)
    QueryOrBuilder {
private static final long serialVersionUID = 0L;
  // Use Query.newBuilder() to construct.
  private Query(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Only superclass state is taken from the builder here. The field values are filled in
    // afterwards by Builder.buildPartialRepeatedFields and buildPartial0, so a Query made by this
    // constructor is incomplete until buildPartial returns it.
    super(builder);
  }
  /**
   * Serves DEFAULT_INSTANCE and newInstance. The op code becomes zero and every list an empty
   * immutable list. Both map fields stay null; every reader goes through
   * internalGetSecuredSubtreeFieldOps or internalGetTagsStrStr, which substitute an empty
   * MapField, so null never escapes.
   */
  private Query() {
    logicalQueryOp_ = 0;
    selectFieldNames_ = emptyIntList();
    selectFieldNamesF_ = java.util.Collections.emptyList();
    securedSubtreeFieldOpsF_ = java.util.Collections.emptyList();
    bytes_ = emptyList(com.google.protobuf.ByteString.class);
    strings_ = com.google.protobuf.LazyStringArrayList.emptyList();
    relations_ = java.util.Collections.emptyList();
    operations_ = java.util.Collections.emptyList();
    expressions_ = java.util.Collections.emptyList();
    commonTableExps_ = java.util.Collections.emptyList();
    queryTableSpace_ = java.util.Collections.emptyList();
  }

  /**
   * Gives the protobuf runtime a fresh empty message of this type; the unused parameter only
   * selects this overload and is never read.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new Query();
  }

  /**
   * Shared with Builder.getDescriptor and getDescriptorForType, so message and builder report the
   * same schema object from Minerva.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_Query_descriptor;
  }

  /**
   * Reflective access to map fields by number. Only fields 3 and 4 are maps here; any other number
   * means the descriptor and this switch disagree, and the RuntimeException names the number that
   * was asked for.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    switch (number) {
      case 3:
        return internalGetSecuredSubtreeFieldOps();
      case 4:
        return internalGetTagsStrStr();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  /**
   * ensureFieldAccessorsInitialized binds the reflective accessors for both Query and Builder on
   * first use and returns the same table on later calls.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Minerva.internal_static_minerva_Query_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Query.class, Builder.class);
  }

  /**
   * Field 1, a proto3 int32 with default 0. Because zero is the default, writeTo and
   * getSerializedSize leave it out, and an absent field parses back as 0, so the value survives a
   * round trip either way.
   */
  public static final int LOGICAL_QUERY_OP_FIELD_NUMBER = 1;
  private int logicalQueryOp_;
  @Override
  public int getLogicalQueryOp() {
    return logicalQueryOp_;
  }

  public static final int SELECT_FIELD_NAMES_FIELD_NUMBER = 2;
  /**
   * Field 2, a packed repeated int32. In a built message this list is frozen; it is either the
   * empty list or one handed over by the builder after makeImmutable.
   */
  private com.google.protobuf.Internal.IntList selectFieldNames_ =
      emptyIntList();
  @Override
  public java.util.List<Integer>
      getSelectFieldNamesList() {
    return selectFieldNames_;
  }
  @Override
  public int getSelectFieldNamesCount() {
    return selectFieldNames_.size();
  }
  @Override
  public int getSelectFieldNames(int index) {
    return selectFieldNames_.getInt(index);
  }
  /**
   * Byte length of the packed field-2 payload, without its tag or length prefix. It is -1 until
   * getSerializedSize stores it, and writeTo reads it for the length prefix. Example: values [1,
   * 300] encode as 1 + 2 = 3 bytes, so it becomes 3.
   */
  private int selectFieldNamesMemoizedSerializedSize = -1;

  public static final int SELECT_FIELD_NAMES_F_FIELD_NUMBER = 18;
  /**
   * Field 18, a list of Field messages; set from the builder in buildPartialRepeatedFields and
   * never null after construction.
   */
  private java.util.List<Field> selectFieldNamesF_;
  @Override
  public java.util.List<Field> getSelectFieldNamesFList() {
    return selectFieldNamesF_;
  }
  @Override
  public java.util.List<? extends FieldOrBuilder> 
      getSelectFieldNamesFOrBuilderList() {
    return selectFieldNamesF_;
  }
  @Override
  public int getSelectFieldNamesFCount() {
    return selectFieldNamesF_.size();
  }
  @Override
  public Field getSelectFieldNamesF(int index) {
    return selectFieldNamesF_.get(index);
  }
  @Override
  public FieldOrBuilder getSelectFieldNamesFOrBuilder(
      int index) {
    return selectFieldNamesF_.get(index);
  }

  public static final int SECURED_SUBTREE_FIELD_OPS_FIELD_NUMBER = 3;
  /**
   * The holder class delays building the default map entry until the class is first touched. The
   * entry, int32 key 0 and int32 value 0 bound to the field-3 entry descriptor, is the prototype
   * used when parsing, sizing and writing each entry of field 3.
   */
  private static final class SecuredSubtreeFieldOpsDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        Integer, Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<Integer, Integer>newDefaultInstance(
                Minerva.internal_static_minerva_Query_SecuredSubtreeFieldOpsEntry_descriptor, 
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  /**
   * Map field 3; stays null on a message whose builder never touched this map, so it must be read
   * through internalGetSecuredSubtreeFieldOps rather than directly.
   */
  @SuppressWarnings("serial")
  private com.google.protobuf.MapField<
      Integer, Integer> securedSubtreeFieldOps_;
  private com.google.protobuf.MapField<Integer, Integer>
  internalGetSecuredSubtreeFieldOps() {
    // A null map is replaced by a shared empty MapField, so counts, lookups, equals and hashCode
    // treat a missing map and an empty map the same way.
    if (securedSubtreeFieldOps_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry);
    }
    return securedSubtreeFieldOps_;
  }
  /**
   * Counts distinct keys. The parser stores entries with put, so a key repeated on the wire counts
   * once and keeps its last value.
   */
  public int getSecuredSubtreeFieldOpsCount() {
    return internalGetSecuredSubtreeFieldOps().getMap().size();
  }
  @Override
  public boolean containsSecuredSubtreeFieldOps(
      int key) {
    

    // The int key is boxed to Integer for the lookup; the map never holds null keys or values, so
    // containsKey alone decides presence.
    return internalGetSecuredSubtreeFieldOps().getMap().containsKey(key);
  }
  /**
   * Use {@link #getSecuredSubtreeFieldOpsMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Integer> getSecuredSubtreeFieldOps() {
    return getSecuredSubtreeFieldOpsMap();
  }
  /**
   * Returns the map held by the MapField, which buildPartial0 made immutable before handing it to
   * this message.
   */
  @Override
  public java.util.Map<Integer, Integer> getSecuredSubtreeFieldOpsMap() {
    return internalGetSecuredSubtreeFieldOps().getMap();
  }
  @Override
  public int getSecuredSubtreeFieldOpsOrDefault(
      int key,
      int defaultValue) {
    

    java.util.Map<Integer, Integer> map =
        internalGetSecuredSubtreeFieldOps().getMap();
    // Two lookups, containsKey then get, so a stored value is returned even when it equals the
    // fallback. Example: with {3→9}, key 3 returns 9 and key 4 returns defaultValue.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  @Override
  public int getSecuredSubtreeFieldOpsOrThrow(
      int key) {
    

    java.util.Map<Integer, Integer> map =
        internalGetSecuredSubtreeFieldOps().getMap();
    // A missing key raises IllegalArgumentException with no message, so callers that need the key
    // in the error text must add it themselves.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int SECURED_SUBTREE_FIELD_OPS_F_FIELD_NUMBER = 19;
  /**
   * Field 19, a list of FieldValue messages, handled like field 18: set once in
   * buildPartialRepeatedFields and read-only afterwards.
   */
  private java.util.List<FieldValue> securedSubtreeFieldOpsF_;
  @Override
  public java.util.List<FieldValue> getSecuredSubtreeFieldOpsFList() {
    return securedSubtreeFieldOpsF_;
  }
  @Override
  public java.util.List<? extends FieldValueOrBuilder> 
      getSecuredSubtreeFieldOpsFOrBuilderList() {
    return securedSubtreeFieldOpsF_;
  }
  @Override
  public int getSecuredSubtreeFieldOpsFCount() {
    return securedSubtreeFieldOpsF_.size();
  }
  @Override
  public FieldValue getSecuredSubtreeFieldOpsF(int index) {
    return securedSubtreeFieldOpsF_.get(index);
  }
  @Override
  public FieldValueOrBuilder getSecuredSubtreeFieldOpsFOrBuilder(
      int index) {
    return securedSubtreeFieldOpsF_.get(index);
  }

  public static final int TAGS_STR_STR_FIELD_NUMBER = 4;
  /**
   * Same layout as the field-3 holder, int32 key and int32 value both defaulting to 0, but bound
   * to the field-4 entry descriptor, so entries serialize under tag 4.
   */
  private static final class TagsStrStrDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        Integer, Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<Integer, Integer>newDefaultInstance(
                Minerva.internal_static_minerva_Query_TagsStrStrEntry_descriptor, 
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  /**
   * Map field 4; null when the builder never touched it, and read through internalGetTagsStrStr
   * for the same reason as field 3.
   */
  @SuppressWarnings("serial")
  private com.google.protobuf.MapField<
      Integer, Integer> tagsStrStr_;
  private com.google.protobuf.MapField<Integer, Integer>
  internalGetTagsStrStr() {
    // Same null-to-empty substitution as field 3, which keeps equals and hashCode consistent
    // between a null map and an empty one.
    if (tagsStrStr_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          TagsStrStrDefaultEntryHolder.defaultEntry);
    }
    return tagsStrStr_;
  }
  public int getTagsStrStrCount() {
    return internalGetTagsStrStr().getMap().size();
  }
  @Override
  public boolean containsTagsStrStr(
      int key) {
    

    return internalGetTagsStrStr().getMap().containsKey(key);
  }
  /**
   * Use {@link #getTagsStrStrMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<Integer, Integer> getTagsStrStr() {
    return getTagsStrStrMap();
  }
  @Override
  public java.util.Map<Integer, Integer> getTagsStrStrMap() {
    return internalGetTagsStrStr().getMap();
  }
  @Override
  public int getTagsStrStrOrDefault(
      int key,
      int defaultValue) {
    

    java.util.Map<Integer, Integer> map =
        internalGetTagsStrStr().getMap();
    // Same two-step lookup as field 3. Example: with {1→0}, key 1 returns the stored 0, not
    // defaultValue, because containsKey is checked first.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  @Override
  public int getTagsStrStrOrThrow(
      int key) {
    

    java.util.Map<Integer, Integer> map =
        internalGetTagsStrStr().getMap();
    if (!map.containsKey(key)) {
      // Missing keys throw IllegalArgumentException, exactly as getSecuredSubtreeFieldOpsOrThrow
      // does.
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int GENERATED_STRING_COUNT_FIELD_NUMBER = 5;
  /**
   * Field 5, declared uint32. writeTo uses writeUInt32, so a negative Java int is written as its
   * unsigned 32-bit value. Example: -1 goes out as 4294967295 in five varint bytes and reads back
   * as -1.
   */
  private int generatedStringCount_ = 0;
  @Override
  public int getGeneratedStringCount() {
    return generatedStringCount_;
  }

  public static final int BYTES_FIELD_NUMBER = 10;
  /**
   * Field 10, repeated bytes. Each element is written as its own record, so an empty ByteString
   * still costs a tag byte and a zero length byte.
   */
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> bytes_ =
      emptyList(com.google.protobuf.ByteString.class);
  @Override
  public java.util.List<com.google.protobuf.ByteString>
      getBytesList() {
    return bytes_;
  }
  public int getBytesCount() {
    return bytes_.size();
  }
  public com.google.protobuf.ByteString getBytes(int index) {
    return bytes_.get(index);
  }

  public static final int STRINGS_FIELD_NUMBER = 11;
  /**
   * Field 11, repeated string. Each slot of the LazyStringArrayList may hold a String or a
   * ByteString: getStrings returns the String form, getStringsBytes returns the ByteString form,
   * and writeTo and getSerializedSize use getRaw to take whichever form is stored.
   */
  private com.google.protobuf.LazyStringArrayList strings_ =
      com.google.protobuf.LazyStringArrayList.emptyList();
  public com.google.protobuf.ProtocolStringList
      getStringsList() {
    return strings_;
  }
  public int getStringsCount() {
    return strings_.size();
  }
  public String getStrings(int index) {
    return strings_.get(index);
  }
  public com.google.protobuf.ByteString
      getStringsBytes(int index) {
    return strings_.getByteString(index);
  }

  public static final int RELATIONS_FIELD_NUMBER = 12;
  /**
   * Field 12, RelationKind messages, kept in wire order. The message fields for numbers 13, 14, 15
   * and 16 below follow the same pattern.
   */
  @SuppressWarnings("serial")
  private java.util.List<RelationKind> relations_;
  @Override
  public java.util.List<RelationKind> getRelationsList() {
    return relations_;
  }
  @Override
  public java.util.List<? extends RelationKindOrBuilder> 
      getRelationsOrBuilderList() {
    return relations_;
  }
  @Override
  public int getRelationsCount() {
    return relations_.size();
  }
  @Override
  public RelationKind getRelations(int index) {
    return relations_.get(index);
  }
  @Override
  public RelationKindOrBuilder getRelationsOrBuilder(
      int index) {
    return relations_.get(index);
  }

  public static final int OPERATIONS_FIELD_NUMBER = 13;
  /**
   * Field 13, LogicalOp messages, in the order they were added or parsed.
   */
  @SuppressWarnings("serial")
  private java.util.List<LogicalOp> operations_;
  @Override
  public java.util.List<LogicalOp> getOperationsList() {
    return operations_;
  }
  @Override
  public java.util.List<? extends LogicalOpOrBuilder> 
      getOperationsOrBuilderList() {
    return operations_;
  }
  @Override
  public int getOperationsCount() {
    return operations_.size();
  }
  @Override
  public LogicalOp getOperations(int index) {
    return operations_.get(index);
  }
  @Override
  public LogicalOpOrBuilder getOperationsOrBuilder(
      int index) {
    return operations_.get(index);
  }

  public static final int EXPRESSIONS_FIELD_NUMBER = 14;
  /**
   * Field 14, LogicalExp messages, in the order they were added or parsed.
   */
  @SuppressWarnings("serial")
  private java.util.List<LogicalExp> expressions_;
  @Override
  public java.util.List<LogicalExp> getExpressionsList() {
    return expressions_;
  }
  @Override
  public java.util.List<? extends LogicalExpOrBuilder> 
      getExpressionsOrBuilderList() {
    return expressions_;
  }
  @Override
  public int getExpressionsCount() {
    return expressions_.size();
  }
  @Override
  public LogicalExp getExpressions(int index) {
    return expressions_.get(index);
  }
  @Override
  public LogicalExpOrBuilder getExpressionsOrBuilder(
      int index) {
    return expressions_.get(index);
  }

  public static final int COMMON_TABLE_EXPS_FIELD_NUMBER = 15;
  /**
   * Field 15, WithClause messages, in the order they were added or parsed.
   */
  @SuppressWarnings("serial")
  private java.util.List<WithClause> commonTableExps_;
  @Override
  public java.util.List<WithClause> getCommonTableExpsList() {
    return commonTableExps_;
  }
  @Override
  public java.util.List<? extends WithClauseOrBuilder> 
      getCommonTableExpsOrBuilderList() {
    return commonTableExps_;
  }
  @Override
  public int getCommonTableExpsCount() {
    return commonTableExps_.size();
  }
  @Override
  public WithClause getCommonTableExps(int index) {
    return commonTableExps_.get(index);
  }
  @Override
  public WithClauseOrBuilder getCommonTableExpsOrBuilder(
      int index) {
    return commonTableExps_.get(index);
  }

  public static final int QUERY_TABLE_SPACE_FIELD_NUMBER = 16;
  /**
   * Field 16, QueryTable messages. Its tag, 130, needs two varint bytes, unlike the tags for
   * fields 1 to 15.
   */
  @SuppressWarnings("serial")
  private java.util.List<QueryTable> queryTableSpace_;
  @Override
  public java.util.List<QueryTable> getQueryTableSpaceList() {
    return queryTableSpace_;
  }
  @Override
  public java.util.List<? extends QueryTableOrBuilder> 
      getQueryTableSpaceOrBuilderList() {
    return queryTableSpace_;
  }
  @Override
  public int getQueryTableSpaceCount() {
    return queryTableSpace_.size();
  }
  @Override
  public QueryTable getQueryTableSpace(int index) {
    return queryTableSpace_.get(index);
  }
  @Override
  public QueryTableOrBuilder getQueryTableSpaceOrBuilder(
      int index) {
    return queryTableSpace_.get(index);
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // Nothing in this class stores 0 and there are no required-field checks, so the first call
    // stores 1 and every call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called for its side effect. It fills selectFieldNamesMemoizedSerializedSize, which becomes
    // the packed length prefix below. Without it, a message that had never been sized would write
    // -1 as that length.
    getSerializedSize();
    if (logicalQueryOp_ != 0) {
      output.writeInt32(1, logicalQueryOp_);
    }
    // 18 is the field-2 tag with wire type 2: (2 << 3) | 2. It is followed by the payload length
    // and then the bare varints. Example: [1, 300] is written as 18, 3, 0x01, 0xAC 0x02.
    if (getSelectFieldNamesList().size() > 0) {
      // packed tag of field 2 followed by the payload length
      output.writeUInt32NoTag(18);
      output.writeUInt32NoTag(selectFieldNamesMemoizedSerializedSize);
    }
    // Writes the values without tags. For an empty list the loop does nothing, matching the header
    // that was skipped above.
    for (int i = 0; i < selectFieldNames_.size(); i++) {
      output.writeInt32NoTag(selectFieldNames_.getInt(i));
    }
    // Each map entry goes out as its own length-delimited field-3 message holding key and value,
    // built from the shared default entry.
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetSecuredSubtreeFieldOps(),
        SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry,
        3);
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetTagsStrStr(),
        TagsStrStrDefaultEntryHolder.defaultEntry,
        4);
    // Like field 1, a zero count is left off the wire.
    if (generatedStringCount_ != 0) {
      output.writeUInt32(5, generatedStringCount_);
    }
    // Fields are written in ascending field-number order, 1, 2, 3, 4, 5, then 10 through 16, 18
    // and 19, with list elements in list order.
    for (int i = 0; i < bytes_.size(); i++) {
      output.writeBytes(10, bytes_.get(i));
    }
    for (int i = 0; i < strings_.size(); i++) {
      // getRaw writes the stored String or ByteString form directly, so strings that were parsed
      // as bytes are not decoded just to be written.
      com.google.protobuf.GeneratedMessageV3.writeString(output, 11, strings_.getRaw(i));
    }
    for (int i = 0; i < relations_.size(); i++) {
      output.writeMessage(12, relations_.get(i));
    }
    for (int i = 0; i < operations_.size(); i++) {
      output.writeMessage(13, operations_.get(i));
    }
    for (int i = 0; i < expressions_.size(); i++) {
      output.writeMessage(14, expressions_.get(i));
    }
    for (int i = 0; i < commonTableExps_.size(); i++) {
      output.writeMessage(15, commonTableExps_.get(i));
    }
    for (int i = 0; i < queryTableSpace_.size(); i++) {
      output.writeMessage(16, queryTableSpace_.get(i));
    }
    for (int i = 0; i < selectFieldNamesF_.size(); i++) {
      output.writeMessage(18, selectFieldNamesF_.get(i));
    }
    for (int i = 0; i < securedSubtreeFieldOpsF_.size(); i++) {
      output.writeMessage(19, securedSubtreeFieldOpsF_.get(i));
    }
    // Unknown fields kept by the parser are written last, so fields this class does not declare
    // survive a parse-then-write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize -1 means not yet computed. The message cannot change after building, so the
    // cached value stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (logicalQueryOp_ != 0) {
      // Tag byte plus varint. Example: op code 5 costs 2 bytes. Any negative int32 is
      // sign-extended and costs 1 + 10 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, logicalQueryOp_);
    }
    {
      // Sums the value varints first so that the same number serves both the length prefix and the
      // memoized payload size.
      int dataSize = 0;
      for (int i = 0; i < selectFieldNames_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(selectFieldNames_.getInt(i));
      }
      size += dataSize;
      // The tag byte and length varint are added only for a non-empty list, mirroring writeTo.
      // Example: [1, 300] gives a dataSize of 3, and the field costs 3 + 1 + 1 = 5 bytes.
      if (!getSelectFieldNamesList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Stored even when the list is empty (as 0); writeTo reads it only for a non-empty list.
      selectFieldNamesMemoizedSerializedSize = dataSize;
    }
    for (java.util.Map.Entry<Integer, Integer> entry
         : internalGetSecuredSubtreeFieldOps().getMap().entrySet()) {
      // Each entry is rebuilt as a MapEntry message so it can be sized as a nested message.
      // Example: {1→2} encodes as 08 01 10 02, four bytes, plus one tag byte and one length byte,
      // for 6 in all.
      com.google.protobuf.MapEntry<Integer, Integer>
      securedSubtreeFieldOps__ = SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, securedSubtreeFieldOps__);
    }
    for (java.util.Map.Entry<Integer, Integer> entry
         : internalGetTagsStrStr().getMap().entrySet()) {
      // Field 4 entries are sized exactly like field 3 entries, differing only in the tag number.
      com.google.protobuf.MapEntry<Integer, Integer>
      tagsStrStr__ = TagsStrStrDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, tagsStrStr__);
    }
    if (generatedStringCount_ != 0) {
      // computeUInt32Size treats the int as unsigned, so a negative value costs 1 + 5 bytes,
      // matching writeUInt32 in writeTo.
      size += com.google.protobuf.CodedOutputStream
        .computeUInt32Size(5, generatedStringCount_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < bytes_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeBytesSizeNoTag(bytes_.get(i));
      }
      size += dataSize;
      // The tag 82, field 10 with wire type 2, fits in one varint byte, so each element adds 1.
      // Example: two ByteStrings of 3 and 0 bytes give (1+3) + (1+0) = 5, plus 2 tag bytes, for 7.
      size += 1 * getBytesList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < strings_.size(); i++) {
        // computeStringSizeNoTag counts the length prefix plus the UTF-8 bytes of the raw element,
        // whichever form it is stored in.
        dataSize += computeStringSizeNoTag(strings_.getRaw(i));
      }
      size += dataSize;
      // Tag 90, field 11 with wire type 2, also fits in one byte, hence one byte per element.
      size += 1 * getStringsList().size();
    }
    for (int i = 0; i < relations_.size(); i++) {
      // computeMessageSize includes the tag, the length varint and the nested message size. Tags
      // for fields 12 to 15 take one byte; those for 16, 18 and 19 take two.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, relations_.get(i));
    }
    for (int i = 0; i < operations_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, operations_.get(i));
    }
    for (int i = 0; i < expressions_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(14, expressions_.get(i));
    }
    for (int i = 0; i < commonTableExps_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(15, commonTableExps_.get(i));
    }
    for (int i = 0; i < queryTableSpace_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(16, queryTableSpace_.get(i));
    }
    for (int i = 0; i < selectFieldNamesF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(18, selectFieldNamesF_.get(i));
    }
    for (int i = 0; i < securedSubtreeFieldOpsF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(19, securedSubtreeFieldOpsF_.get(i));
    }
    // Unknown fields add their own stored size, matching what writeTo appends.
    size += getUnknownFields().getSerializedSize();
    // Cached so that writeTo's call to getSerializedSize and later callers skip the full walk over
    // the fields.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Anything that is not a Query is handed to the superclass comparison instead of simply
    // returning false.
    if (!(obj instanceof Query)) {
      return super.equals(obj);
    }
    Query other = (Query) obj;

    if (getLogicalQueryOp()
        != other.getLogicalQueryOp()) return false;
    // List equality depends on order. Example: [1, 2] and [2, 1] are unequal.
    if (!getSelectFieldNamesList()
        .equals(other.getSelectFieldNamesList())) return false;
    if (!getSelectFieldNamesFList()
        .equals(other.getSelectFieldNamesFList())) return false;
    // Compared through internalGetSecuredSubtreeFieldOps so that a null map on one side equals an
    // empty map on the other.
    if (!internalGetSecuredSubtreeFieldOps().equals(
        other.internalGetSecuredSubtreeFieldOps())) return false;
    if (!getSecuredSubtreeFieldOpsFList()
        .equals(other.getSecuredSubtreeFieldOpsFList())) return false;
    if (!internalGetTagsStrStr().equals(
        other.internalGetTagsStrStr())) return false;
    if (getGeneratedStringCount()
        != other.getGeneratedStringCount()) return false;
    if (!getBytesList()
        .equals(other.getBytesList())) return false;
    if (!getStringsList()
        .equals(other.getStringsList())) return false;
    if (!getRelationsList()
        .equals(other.getRelationsList())) return false;
    if (!getOperationsList()
        .equals(other.getOperationsList())) return false;
    if (!getExpressionsList()
        .equals(other.getExpressionsList())) return false;
    if (!getCommonTableExpsList()
        .equals(other.getCommonTableExpsList())) return false;
    if (!getQueryTableSpaceList()
        .equals(other.getQueryTableSpaceList())) return false;
    // Unknown fields take part in equality, so two messages with the same declared fields but
    // different unknown fields are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed. A hash that happens to come out as exactly 0 is simply recomputed
    // on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeded with 41 and the descriptor hash. Each field then mixes in its field number (times 37)
    // and its value (times 53); int overflow wraps silently, as Java int arithmetic does.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + LOGICAL_QUERY_OP_FIELD_NUMBER;
    hash = (53 * hash) + getLogicalQueryOp();
    // Lists and maps are mixed in only when non-empty, so an absent and an empty collection hash
    // alike, consistent with equals.
    if (getSelectFieldNamesCount() > 0) {
      hash = (37 * hash) + SELECT_FIELD_NAMES_FIELD_NUMBER;
      hash = (53 * hash) + getSelectFieldNamesList().hashCode();
    }
    if (getSelectFieldNamesFCount() > 0) {
      hash = (37 * hash) + SELECT_FIELD_NAMES_F_FIELD_NUMBER;
      hash = (53 * hash) + getSelectFieldNamesFList().hashCode();
    }
    if (!internalGetSecuredSubtreeFieldOps().getMap().isEmpty()) {
      hash = (37 * hash) + SECURED_SUBTREE_FIELD_OPS_FIELD_NUMBER;
      hash = (53 * hash) + internalGetSecuredSubtreeFieldOps().hashCode();
    }
    if (getSecuredSubtreeFieldOpsFCount() > 0) {
      hash = (37 * hash) + SECURED_SUBTREE_FIELD_OPS_F_FIELD_NUMBER;
      hash = (53 * hash) + getSecuredSubtreeFieldOpsFList().hashCode();
    }
    if (!internalGetTagsStrStr().getMap().isEmpty()) {
      hash = (37 * hash) + TAGS_STR_STR_FIELD_NUMBER;
      hash = (53 * hash) + internalGetTagsStrStr().hashCode();
    }
    // Like the op code, field 5 is mixed in even when it is zero.
    hash = (37 * hash) + GENERATED_STRING_COUNT_FIELD_NUMBER;
    hash = (53 * hash) + getGeneratedStringCount();
    if (getBytesCount() > 0) {
      hash = (37 * hash) + BYTES_FIELD_NUMBER;
      hash = (53 * hash) + getBytesList().hashCode();
    }
    if (getStringsCount() > 0) {
      hash = (37 * hash) + STRINGS_FIELD_NUMBER;
      hash = (53 * hash) + getStringsList().hashCode();
    }
    if (getRelationsCount() > 0) {
      hash = (37 * hash) + RELATIONS_FIELD_NUMBER;
      hash = (53 * hash) + getRelationsList().hashCode();
    }
    if (getOperationsCount() > 0) {
      hash = (37 * hash) + OPERATIONS_FIELD_NUMBER;
      hash = (53 * hash) + getOperationsList().hashCode();
    }
    if (getExpressionsCount() > 0) {
      hash = (37 * hash) + EXPRESSIONS_FIELD_NUMBER;
      hash = (53 * hash) + getExpressionsList().hashCode();
    }
    if (getCommonTableExpsCount() > 0) {
      hash = (37 * hash) + COMMON_TABLE_EXPS_FIELD_NUMBER;
      hash = (53 * hash) + getCommonTableExpsList().hashCode();
    }
    if (getQueryTableSpaceCount() > 0) {
      hash = (37 * hash) + QUERY_TABLE_SPACE_FIELD_NUMBER;
      hash = (53 * hash) + getQueryTableSpaceList().hashCode();
    }
    // Unknown fields are mixed in last with multiplier 29, consistent with their part in equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom and parseDelimitedFrom overload goes through PARSER. The in-memory forms
   * report bad input as InvalidProtocolBufferException.
   */
  public static Query parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Query parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Query parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Query parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Query parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Query parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream forms go through parseWithIOException, so I/O failures reach the caller as IOException
   * rather than being wrapped.
   */
  public static Query parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Query parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * The delimited form first reads a varint length and then parses exactly that many bytes, which
   * lets several messages follow one another on one stream.
   */
  public static Query parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static Query parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Query parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Query parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the identity branch of toBuilder and returns an empty
    // Builder without any merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Query prototype) {
    // Copies the prototype by merging it into an empty builder. Lists are adopted rather than
    // copied until the builder edits them.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Identity test against the shared default: the default instance gets a bare Builder, any
    // other message is merged in.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent lets this builder report edits, through onChanged, to an enclosing builder that
    // holds it as a nested field.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.Query}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.Query)
      QueryOrBuilder {
    /**
     * The same descriptor as Query.getDescriptor, so reflection on builder and message agree.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_Query_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      // Read-only map reflection for the builder; like the message side, only fields 3 and 4 are
      // maps.
      switch (number) {
        case 3:
          return internalGetSecuredSubtreeFieldOps();
        case 4:
          return internalGetTagsStrStr();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // Mutable variant: it goes through internalGetMutable..., which creates the MapField or
      // copies a frozen one before returning it.
      switch (number) {
        case 3:
          return internalGetMutableSecuredSubtreeFieldOps();
        case 4:
          return internalGetMutableTagsStrStr();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The same accessor table as the message, bound to Query and Builder together.
      return Minerva.internal_static_minerva_Query_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Query.class, Builder.class);
    }

    // Construct using Query.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // Builder state starts at field defaults; the parent is kept by the superclass.
      super(parent);

    }
    /**
     * Resets every field to its default. For a message list that already has a field builder, the
     * plain list is nulled and the field builder cleared, so the field builder stays the sole
     * owner.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      logicalQueryOp_ = 0;
      selectFieldNames_ = emptyIntList();
      if (selectFieldNamesFBuilder_ == null) {
        selectFieldNamesF_ = java.util.Collections.emptyList();
      } else {
        selectFieldNamesF_ = null;
        selectFieldNamesFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000004);
      // internalGetMutableSecuredSubtreeFieldOps sets bit 0x8 again, so the next buildPartial
      // hands the result an empty map rather than leaving it null.
      internalGetMutableSecuredSubtreeFieldOps().clear();
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        securedSubtreeFieldOpsF_ = java.util.Collections.emptyList();
      } else {
        securedSubtreeFieldOpsF_ = null;
        securedSubtreeFieldOpsFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000010);
      // Likewise sets bit 0x20 again, so field 4 reaches the built message as an empty map.
      internalGetMutableTagsStrStr().clear();
      generatedStringCount_ = 0;
      bytes_ = emptyList(com.google.protobuf.ByteString.class);
      strings_ = com.google.protobuf.LazyStringArrayList.emptyList();
      if (relationsBuilder_ == null) {
        relations_ = java.util.Collections.emptyList();
      } else {
        relations_ = null;
        relationsBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000200);
      if (operationsBuilder_ == null) {
        operations_ = java.util.Collections.emptyList();
      } else {
        operations_ = null;
        operationsBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000400);
      if (expressionsBuilder_ == null) {
        expressions_ = java.util.Collections.emptyList();
      } else {
        expressions_ = null;
        expressionsBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000800);
      if (commonTableExpsBuilder_ == null) {
        commonTableExps_ = java.util.Collections.emptyList();
      } else {
        commonTableExps_ = null;
        commonTableExpsBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00001000);
      if (queryTableSpaceBuilder_ == null) {
        queryTableSpace_ = java.util.Collections.emptyList();
      } else {
        queryTableSpace_ = null;
        queryTableSpaceBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00002000);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      // Reports the field-set type of the message this builder produces.
      return Minerva.internal_static_minerva_Query_descriptor;
    }

    @Override
    public Query getDefaultInstanceForType() {
      // The shared DEFAULT_INSTANCE, the same object Query.getDefaultInstance returns.
      return Query.getDefaultInstance();
    }

    @Override
    public Query build() {
      // buildPartial does the work. Query.isInitialized returns true in every case, so the
      // exception branch below is not reached for this type.
      Query result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Query buildPartial() {
      // The order matters. Message lists are moved first, and their ownership bits are cleared
      // there; buildPartial0 then runs only when any bit is still set, which skips it for a
      // builder with only message lists.
      Query result = new Query(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      // onBuilt marks the builder clean, so later edits report a change again.
      onBuilt();
      return result;
    }

    /**
     * Moves each of the seven message lists into the result. A field builder produces an immutable
     * snapshot; a plain list is wrapped as unmodifiable if this builder owned it.
     */
    private void buildPartialRepeatedFields(Query result) {
      if (selectFieldNamesFBuilder_ == null) {
        // Bit 0x4 set means the builder owns a private ArrayList. It is wrapped and the bit
        // cleared, so the next edit copies it instead of changing the list the message now holds.
        if (((bitField0_ & 0x00000004) != 0)) {
          selectFieldNamesF_ = java.util.Collections.unmodifiableList(selectFieldNamesF_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.selectFieldNamesF_ = selectFieldNamesF_;
      } else {
        // The field builder returns an immutable list of built Field messages, so later builder
        // edits do not reach the result.
        result.selectFieldNamesF_ = selectFieldNamesFBuilder_.build();
      }
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        // Same hand-over for field 19, with ownership bit 0x10.
        if (((bitField0_ & 0x00000010) != 0)) {
          securedSubtreeFieldOpsF_ = java.util.Collections.unmodifiableList(securedSubtreeFieldOpsF_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.securedSubtreeFieldOpsF_ = securedSubtreeFieldOpsF_;
      } else {
        result.securedSubtreeFieldOpsF_ = securedSubtreeFieldOpsFBuilder_.build();
      }
      if (relationsBuilder_ == null) {
        // Same hand-over for field 12, with ownership bit 0x200.
        if (((bitField0_ & 0x00000200) != 0)) {
          relations_ = java.util.Collections.unmodifiableList(relations_);
          bitField0_ = (bitField0_ & ~0x00000200);
        }
        result.relations_ = relations_;
      } else {
        result.relations_ = relationsBuilder_.build();
      }
      if (operationsBuilder_ == null) {
        // Same hand-over for field 13, with ownership bit 0x400.
        if (((bitField0_ & 0x00000400) != 0)) {
          operations_ = java.util.Collections.unmodifiableList(operations_);
          bitField0_ = (bitField0_ & ~0x00000400);
        }
        result.operations_ = operations_;
      } else {
        result.operations_ = operationsBuilder_.build();
      }
      if (expressionsBuilder_ == null) {
        // Same hand-over for field 14, with ownership bit 0x800.
        if (((bitField0_ & 0x00000800) != 0)) {
          expressions_ = java.util.Collections.unmodifiableList(expressions_);
          bitField0_ = (bitField0_ & ~0x00000800);
        }
        result.expressions_ = expressions_;
      } else {
        result.expressions_ = expressionsBuilder_.build();
      }
      if (commonTableExpsBuilder_ == null) {
        // Same hand-over for field 15, with ownership bit 0x1000.
        if (((bitField0_ & 0x00001000) != 0)) {
          commonTableExps_ = java.util.Collections.unmodifiableList(commonTableExps_);
          bitField0_ = (bitField0_ & ~0x00001000);
        }
        result.commonTableExps_ = commonTableExps_;
      } else {
        result.commonTableExps_ = commonTableExpsBuilder_.build();
      }
      if (queryTableSpaceBuilder_ == null) {
        // Same hand-over for field 16, with ownership bit 0x2000.
        if (((bitField0_ & 0x00002000) != 0)) {
          queryTableSpace_ = java.util.Collections.unmodifiableList(queryTableSpace_);
          bitField0_ = (bitField0_ & ~0x00002000);
        }
        result.queryTableSpace_ = queryTableSpace_;
      } else {
        result.queryTableSpace_ = queryTableSpaceBuilder_.build();
      }
    }

    /**
     * Copies only the fields whose bit is set. Others keep the result's initializer values: op
     * code 0, count 0, empty lists and null maps.
     */
    private void buildPartial0(Query result) {
      // A local copy of the bits, read once for all the tests below.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.logicalQueryOp_ = logicalQueryOp_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        // Frozen, then shared with the result without copying. The builder's next edit goes
        // through ensureSelectFieldNamesIsMutable, which sees the frozen list and copies it.
        selectFieldNames_.makeImmutable();
        result.selectFieldNames_ = selectFieldNames_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        // The same MapField object is shared and frozen. The builder's next mutable access copies
        // it, so the message's map never changes after building.
        result.securedSubtreeFieldOps_ = internalGetSecuredSubtreeFieldOps();
        result.securedSubtreeFieldOps_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        // Field 4 is shared and frozen the same way as field 3.
        result.tagsStrStr_ = internalGetTagsStrStr();
        result.tagsStrStr_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.generatedStringCount_ = generatedStringCount_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        // Frozen and shared; ensureBytesIsMutable copies it before any later builder edit.
        bytes_.makeImmutable();
        result.bytes_ = bytes_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        // Frozen and shared; ensureStringsIsMutable copies it before any later builder edit.
        strings_.makeImmutable();
        result.strings_ = strings_;
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      // This and the neighbouring overrides pass straight through to the superclass; they exist so
      // that chained calls return this Builder type.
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
      // A Query gets the typed field-by-field merge below; any other message falls back to the
      // superclass's generic merge.
      if (other instanceof Query) {
        return mergeFrom((Query)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merge rules: a scalar is overwritten only when the other's value is non-zero, so merging
     * cannot reset a value to 0; lists are appended; map entries from other replace entries with
     * the same key.
     */
    public Builder mergeFrom(Query other) {
      // Merging the shared default instance changes nothing, so it returns early by identity.
      if (other == Query.getDefaultInstance()) return this;
      if (other.getLogicalQueryOp() != 0) {
        setLogicalQueryOp(other.getLogicalQueryOp());
      }
      if (!other.selectFieldNames_.isEmpty()) {
        // When this list is empty, the other's list is adopted by reference and frozen, with no
        // copy. Bit 0x2 makes buildPartial0 pass it on, and a later edit copies it first.
        if (selectFieldNames_.isEmpty()) {
          selectFieldNames_ = other.selectFieldNames_;
          selectFieldNames_.makeImmutable();
          bitField0_ |= 0x00000002;
        } else {
          ensureSelectFieldNamesIsMutable();
          selectFieldNames_.addAll(other.selectFieldNames_);
        }
        onChanged();
      }
      if (selectFieldNamesFBuilder_ == null) {
        if (!other.selectFieldNamesF_.isEmpty()) {
          // An empty plain list adopts the other's list and clears bit 0x4, because the list
          // belongs to other and must be copied before any edit.
          if (selectFieldNamesF_.isEmpty()) {
            selectFieldNamesF_ = other.selectFieldNamesF_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureSelectFieldNamesFIsMutable();
            selectFieldNamesF_.addAll(other.selectFieldNamesF_);
          }
          onChanged();
        }
      } else {
        if (!other.selectFieldNamesF_.isEmpty()) {
          // A field builder that holds nothing is dropped and the other's list adopted as the
          // plain list. A new field builder is created only when alwaysUseFieldBuilders is set.
          if (selectFieldNamesFBuilder_.isEmpty()) {
            selectFieldNamesFBuilder_.dispose();
            selectFieldNamesFBuilder_ = null;
            selectFieldNamesF_ = other.selectFieldNamesF_;
            bitField0_ = (bitField0_ & ~0x00000004);
            selectFieldNamesFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSelectFieldNamesFFieldBuilder() : null;
          } else {
            // Otherwise the other's messages are appended to the existing field builder.
            selectFieldNamesFBuilder_.addAllMessages(other.selectFieldNamesF_);
          }
        }
      }
      // Runs even when the other's map is empty. It therefore creates or copies this builder's map
      // and sets bit 0x8 in every merge that gets this far.
      internalGetMutableSecuredSubtreeFieldOps().mergeFrom(
          other.internalGetSecuredSubtreeFieldOps());
      bitField0_ |= 0x00000008;
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        if (!other.securedSubtreeFieldOpsF_.isEmpty()) {
          if (securedSubtreeFieldOpsF_.isEmpty()) {
            securedSubtreeFieldOpsF_ = other.securedSubtreeFieldOpsF_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureSecuredSubtreeFieldOpsFIsMutable();
            securedSubtreeFieldOpsF_.addAll(other.securedSubtreeFieldOpsF_);
          }
          onChanged();
        }
      } else {
        if (!other.securedSubtreeFieldOpsF_.isEmpty()) {
          if (securedSubtreeFieldOpsFBuilder_.isEmpty()) {
            securedSubtreeFieldOpsFBuilder_.dispose();
            securedSubtreeFieldOpsFBuilder_ = null;
            securedSubtreeFieldOpsF_ = other.securedSubtreeFieldOpsF_;
            bitField0_ = (bitField0_ & ~0x00000010);
            securedSubtreeFieldOpsFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSecuredSubtreeFieldOpsFFieldBuilder() : null;
          } else {
            securedSubtreeFieldOpsFBuilder_.addAllMessages(other.securedSubtreeFieldOpsF_);
          }
        }
      }
      // Field 4 merges the same way, and bit 0x20 is set unconditionally here too.
      internalGetMutableTagsStrStr().mergeFrom(
          other.internalGetTagsStrStr());
      bitField0_ |= 0x00000020;
      // As with the op code, a zero count in other does not overwrite this one.
      if (other.getGeneratedStringCount() != 0) {
        setGeneratedStringCount(other.getGeneratedStringCount());
      }
      if (!other.bytes_.isEmpty()) {
        // Adopts the other's bytes list when this one is empty, freezing it and setting bit 0x80
        // so buildPartial0 carries it over.
        if (bytes_.isEmpty()) {
          bytes_ = other.bytes_;
          bytes_.makeImmutable();
          bitField0_ |= 0x00000080;
        } else {
          ensureBytesIsMutable();
          bytes_.addAll(other.bytes_);
        }
        onChanged();
      }
      if (!other.strings_.isEmpty()) {
        // Adopts the other's strings list when this one is empty; ensureStringsIsMutable checks
        // modifiability before any later edit.
        if (strings_.isEmpty()) {
          strings_ = other.strings_;
          bitField0_ |= 0x00000100;
        } else {
          ensureStringsIsMutable();
          strings_.addAll(other.strings_);
        }
        onChanged();
      }
      // Fields 12 to 16 repeat the adopt-or-append logic of field 18, each with its own ownership
      // bit and field builder.
      if (relationsBuilder_ == null) {
        if (!other.relations_.isEmpty()) {
          if (relations_.isEmpty()) {
            relations_ = other.relations_;
            bitField0_ = (bitField0_ & ~0x00000200);
          } else {
            ensureRelationsIsMutable();
            relations_.addAll(other.relations_);
          }
          onChanged();
        }
      } else {
        if (!other.relations_.isEmpty()) {
          if (relationsBuilder_.isEmpty()) {
            relationsBuilder_.dispose();
            relationsBuilder_ = null;
            relations_ = other.relations_;
            bitField0_ = (bitField0_ & ~0x00000200);
            relationsBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getRelationsFieldBuilder() : null;
          } else {
            relationsBuilder_.addAllMessages(other.relations_);
          }
        }
      }
      if (operationsBuilder_ == null) {
        if (!other.operations_.isEmpty()) {
          if (operations_.isEmpty()) {
            operations_ = other.operations_;
            bitField0_ = (bitField0_ & ~0x00000400);
          } else {
            ensureOperationsIsMutable();
            operations_.addAll(other.operations_);
          }
          onChanged();
        }
      } else {
        if (!other.operations_.isEmpty()) {
          if (operationsBuilder_.isEmpty()) {
            operationsBuilder_.dispose();
            operationsBuilder_ = null;
            operations_ = other.operations_;
            bitField0_ = (bitField0_ & ~0x00000400);
            operationsBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getOperationsFieldBuilder() : null;
          } else {
            operationsBuilder_.addAllMessages(other.operations_);
          }
        }
      }
      if (expressionsBuilder_ == null) {
        if (!other.expressions_.isEmpty()) {
          if (expressions_.isEmpty()) {
            expressions_ = other.expressions_;
            bitField0_ = (bitField0_ & ~0x00000800);
          } else {
            ensureExpressionsIsMutable();
            expressions_.addAll(other.expressions_);
          }
          onChanged();
        }
      } else {
        if (!other.expressions_.isEmpty()) {
          if (expressionsBuilder_.isEmpty()) {
            expressionsBuilder_.dispose();
            expressionsBuilder_ = null;
            expressions_ = other.expressions_;
            bitField0_ = (bitField0_ & ~0x00000800);
            expressionsBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getExpressionsFieldBuilder() : null;
          } else {
            expressionsBuilder_.addAllMessages(other.expressions_);
          }
        }
      }
      if (commonTableExpsBuilder_ == null) {
        if (!other.commonTableExps_.isEmpty()) {
          if (commonTableExps_.isEmpty()) {
            commonTableExps_ = other.commonTableExps_;
            bitField0_ = (bitField0_ & ~0x00001000);
          } else {
            ensureCommonTableExpsIsMutable();
            commonTableExps_.addAll(other.commonTableExps_);
          }
          onChanged();
        }
      } else {
        if (!other.commonTableExps_.isEmpty()) {
          if (commonTableExpsBuilder_.isEmpty()) {
            commonTableExpsBuilder_.dispose();
            commonTableExpsBuilder_ = null;
            commonTableExps_ = other.commonTableExps_;
            bitField0_ = (bitField0_ & ~0x00001000);
            commonTableExpsBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getCommonTableExpsFieldBuilder() : null;
          } else {
            commonTableExpsBuilder_.addAllMessages(other.commonTableExps_);
          }
        }
      }
      if (queryTableSpaceBuilder_ == null) {
        if (!other.queryTableSpace_.isEmpty()) {
          if (queryTableSpace_.isEmpty()) {
            queryTableSpace_ = other.queryTableSpace_;
            bitField0_ = (bitField0_ & ~0x00002000);
          } else {
            ensureQueryTableSpaceIsMutable();
            queryTableSpace_.addAll(other.queryTableSpace_);
          }
          onChanged();
        }
      } else {
        if (!other.queryTableSpace_.isEmpty()) {
          if (queryTableSpaceBuilder_.isEmpty()) {
            queryTableSpaceBuilder_.dispose();
            queryTableSpaceBuilder_ = null;
            queryTableSpace_ = other.queryTableSpace_;
            bitField0_ = (bitField0_ & ~0x00002000);
            queryTableSpaceBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getQueryTableSpaceFieldBuilder() : null;
          } else {
            queryTableSpaceBuilder_.addAllMessages(other.queryTableSpace_);
          }
        }
      }
      // Unknown fields from other are merged last; a single onChanged then covers the whole merge.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No required fields are checked, so a builder is always ready to build.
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
          // readTag returns 0 at the end of input. A tag is the field number shifted left 3 bits,
          // OR the wire type, which is how each case value below is formed.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 8 = field 1 with wire type 0 (varint).
            case 8: {
              logicalQueryOp_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // 16 = field 2 as one unpacked varint. Both this and the packed form 18 are accepted,
            // and values append in arrival order.
            case 16: {
              int v = input.readInt32();
              ensureSelectFieldNamesIsMutable();
              selectFieldNames_.addInt(v);
              break;
            } // case 16
            // 18 = field 2 packed. pushLimit confines reads to the payload and popLimit restores
            // the outer limit. Example: length 3 with bytes 01 AC 02 appends 1, then 300.
            case 18: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureSelectFieldNamesIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                selectFieldNames_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 18
            // 26 = field 3, one map entry per record. put means a later entry with the same key
            // replaces the earlier one.
            case 26: {
              com.google.protobuf.MapEntry<Integer, Integer>
              securedSubtreeFieldOps__ = input.readMessage(
                  SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableSecuredSubtreeFieldOps().getMutableMap().put(
                  securedSubtreeFieldOps__.getKey(), securedSubtreeFieldOps__.getValue());
              bitField0_ |= 0x00000008;
              break;
            } // case 26
            // 34 = field 4, read and stored the same way as field 3.
            case 34: {
              com.google.protobuf.MapEntry<Integer, Integer>
              tagsStrStr__ = input.readMessage(
                  TagsStrStrDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableTagsStrStr().getMutableMap().put(
                  tagsStrStr__.getKey(), tagsStrStr__.getValue());
              bitField0_ |= 0x00000020;
              break;
            } // case 34
            // 40 = field 5 varint, read as uint32 to match how writeTo writes it.
            case 40: {
              generatedStringCount_ = input.readUInt32();
              bitField0_ |= 0x00000040;
              break;
            } // case 40
            // 82 = field 10; each record appends one ByteString.
            case 82: {
              com.google.protobuf.ByteString v = input.readBytes();
              ensureBytesIsMutable();
              bytes_.add(v);
              break;
            } // case 82
            // 90 = field 11. readStringRequireUtf8 fails the parse on invalid UTF-8 instead of
            // storing the raw bytes.
            case 90: {
              String s = input.readStringRequireUtf8();
              ensureStringsIsMutable();
              strings_.add(s);
              break;
            } // case 90
            // 98 = field 12. The parsed message goes to whichever holder currently owns the list:
            // the plain list or the field builder.
            case 98: {
              RelationKind m =
                  input.readMessage(
                      RelationKind.parser(),
                      extensionRegistry);
              if (relationsBuilder_ == null) {
                ensureRelationsIsMutable();
                relations_.add(m);
              } else {
                relationsBuilder_.addMessage(m);
              }
              break;
            } // case 98
            // 106 = field 13, appended the same way.
            case 106: {
              LogicalOp m =
                  input.readMessage(
                      LogicalOp.parser(),
                      extensionRegistry);
              if (operationsBuilder_ == null) {
                ensureOperationsIsMutable();
                operations_.add(m);
              } else {
                operationsBuilder_.addMessage(m);
              }
              break;
            } // case 106
            // 114 = field 14, appended the same way.
            case 114: {
              LogicalExp m =
                  input.readMessage(
                      LogicalExp.parser(),
                      extensionRegistry);
              if (expressionsBuilder_ == null) {
                ensureExpressionsIsMutable();
                expressions_.add(m);
              } else {
                expressionsBuilder_.addMessage(m);
              }
              break;
            } // case 114
            // 122 = field 15, appended the same way.
            case 122: {
              WithClause m =
                  input.readMessage(
                      WithClause.parser(),
                      extensionRegistry);
              if (commonTableExpsBuilder_ == null) {
                ensureCommonTableExpsIsMutable();
                commonTableExps_.add(m);
              } else {
                commonTableExpsBuilder_.addMessage(m);
              }
              break;
            } // case 122
            // 130 = field 16; from here on the tags need two varint bytes.
            case 130: {
              QueryTable m =
                  input.readMessage(
                      QueryTable.parser(),
                      extensionRegistry);
              if (queryTableSpaceBuilder_ == null) {
                ensureQueryTableSpaceIsMutable();
                queryTableSpace_.add(m);
              } else {
                queryTableSpaceBuilder_.addMessage(m);
              }
              break;
            } // case 130
            // 146 = field 18 ((18 << 3) | 2), a Field message. It must not be confused with case
            // 18, which is packed field 2.
            case 146: {
              Field m =
                  input.readMessage(
                      Field.parser(),
                      extensionRegistry);
              if (selectFieldNamesFBuilder_ == null) {
                ensureSelectFieldNamesFIsMutable();
                selectFieldNamesF_.add(m);
              } else {
                selectFieldNamesFBuilder_.addMessage(m);
              }
              break;
            } // case 146
            // 154 = field 19, a FieldValue message.
            case 154: {
              FieldValue m =
                  input.readMessage(
                      FieldValue.parser(),
                      extensionRegistry);
              if (securedSubtreeFieldOpsFBuilder_ == null) {
                ensureSecuredSubtreeFieldOpsFIsMutable();
                securedSubtreeFieldOpsF_.add(m);
              } else {
                securedSubtreeFieldOpsFBuilder_.addMessage(m);
              }
              break;
            } // case 154
            default: {
              // Unrecognized tags are kept as unknown fields. A false return means an end-group
              // tag, which ends this message's loop.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the parse error wrapped an IOException, that IOException is rethrown instead.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure too, so fields read before an error are recorded; PARSER then attaches
        // buildPartial's result to the exception.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bits: 0x1 op code, 0x2 field 2, 0x8 map 3, 0x20 map 4, 0x40 count, 0x80 bytes, 0x100
     * strings, each meaning "copy into the result". 0x4, 0x10 and 0x200 through 0x2000 instead
     * mean this builder owns a private mutable list for fields 18, 19, 12, 13, 14, 15 and 16.
     */
    private int bitField0_;

    private int logicalQueryOp_ ;
    @Override
    public int getLogicalQueryOp() {
      return logicalQueryOp_;
    }
    /**
     * Sets bit 0x1 even for 0, so buildPartial0 copies an explicit zero into the result.
     */
    public Builder setLogicalQueryOp(int value) {

      logicalQueryOp_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * Clears bit 0x1 as well, so buildPartial0 leaves the result's default op code alone.
     */
    public Builder clearLogicalQueryOp() {
      bitField0_ = (bitField0_ & ~0x00000001);
      logicalQueryOp_ = 0;
      onChanged();
      return this;
    }

    private com.google.protobuf.Internal.IntList selectFieldNames_ = emptyIntList();
    /**
     * The copy is made only when the current list is frozen, either adopted in a merge or already
     * handed out by the getter or by buildPartial.
     */
    private void ensureSelectFieldNamesIsMutable() {
      if (!selectFieldNames_.isModifiable()) {
        selectFieldNames_ = makeMutableCopy(selectFieldNames_);
      }
      bitField0_ |= 0x00000002;
    }
    public java.util.List<Integer>
        getSelectFieldNamesList() {
      // Freezing before returning means the caller's list cannot change underneath them; the next
      // builder edit copies it first.
      selectFieldNames_.makeImmutable();
      return selectFieldNames_;
    }
    public int getSelectFieldNamesCount() {
      return selectFieldNames_.size();
    }
    public int getSelectFieldNames(int index) {
      return selectFieldNames_.getInt(index);
    }
    public Builder setSelectFieldNames(
        int index, int value) {

      ensureSelectFieldNamesIsMutable();
      // The index must name an existing element; the list is not extended.
      selectFieldNames_.setInt(index, value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    public Builder addSelectFieldNames(int value) {

      ensureSelectFieldNamesIsMutable();
      selectFieldNames_.addInt(value);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * Appends every value in iteration order after making sure the list is private to this
     * builder.
     */
    public Builder addAllSelectFieldNames(
        Iterable<? extends Integer> values) {
      ensureSelectFieldNamesIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, selectFieldNames_);
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    public Builder clearSelectFieldNames() {
      // Replaces the list with the shared empty one instead of clearing in place, since the old
      // list may be shared with a built message.
      selectFieldNames_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list; the first edit copies it into an ArrayList.
     */
    private java.util.List<Field> selectFieldNamesF_ =
      java.util.Collections.emptyList();
    /**
     * Ownership is tracked by bit 0x4, not by asking the list, because both adopted lists and
     * unmodifiable wrappers may be in use here.
     */
    private void ensureSelectFieldNamesFIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        selectFieldNamesF_ = new java.util.ArrayList<Field>(selectFieldNamesF_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * Null until a nested builder is requested. Once created it owns the elements and the plain
     * list is set to null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> selectFieldNamesFBuilder_;

    public java.util.List<Field> getSelectFieldNamesFList() {
      if (selectFieldNamesFBuilder_ == null) {
        // An unmodifiable view, not a copy, so later edits through this builder show up in a list
        // returned earlier.
        return java.util.Collections.unmodifiableList(selectFieldNamesF_);
      } else {
        return selectFieldNamesFBuilder_.getMessageList();
      }
    }
    public int getSelectFieldNamesFCount() {
      if (selectFieldNamesFBuilder_ == null) {
        return selectFieldNamesF_.size();
      } else {
        return selectFieldNamesFBuilder_.getCount();
      }
    }
    public Field getSelectFieldNamesF(int index) {
      if (selectFieldNamesFBuilder_ == null) {
        return selectFieldNamesF_.get(index);
      } else {
        return selectFieldNamesFBuilder_.getMessage(index);
      }
    }
    public Builder setSelectFieldNamesF(
        int index, Field value) {
      // Null is checked here, before the list is touched. On the field-builder path the value goes
      // straight to setMessage.
      if (selectFieldNamesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectFieldNamesFIsMutable();
        selectFieldNamesF_.set(index, value);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setSelectFieldNamesF(
        int index, Field.Builder builderForValue) {
      if (selectFieldNamesFBuilder_ == null) {
        ensureSelectFieldNamesFIsMutable();
        // The element builder is built once here. Later edits to builderForValue do not reach this
        // list.
        selectFieldNamesF_.set(index, builderForValue.build());
        onChanged();
      } else {
        selectFieldNamesFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addSelectFieldNamesF(Field value) {
      if (selectFieldNamesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectFieldNamesFIsMutable();
        selectFieldNamesF_.add(value);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addSelectFieldNamesF(
        int index, Field value) {
      if (selectFieldNamesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectFieldNamesFIsMutable();
        // Inserting at an index shifts later elements one place to the right.
        selectFieldNamesF_.add(index, value);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addSelectFieldNamesF(
        Field.Builder builderForValue) {
      if (selectFieldNamesFBuilder_ == null) {
        ensureSelectFieldNamesFIsMutable();
        selectFieldNamesF_.add(builderForValue.build());
        onChanged();
      } else {
        selectFieldNamesFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addSelectFieldNamesF(
        int index, Field.Builder builderForValue) {
      if (selectFieldNamesFBuilder_ == null) {
        ensureSelectFieldNamesFIsMutable();
        selectFieldNamesF_.add(index, builderForValue.build());
        onChanged();
      } else {
        selectFieldNamesFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllSelectFieldNamesF(
        Iterable<? extends Field> values) {
      if (selectFieldNamesFBuilder_ == null) {
        ensureSelectFieldNamesFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, selectFieldNamesF_);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearSelectFieldNamesF() {
      // Without a field builder, the list is replaced by the shared empty one and bit 0x4 cleared,
      // so no shared list is changed.
      if (selectFieldNamesFBuilder_ == null) {
        selectFieldNamesF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.clear();
      }
      return this;
    }
    public Builder removeSelectFieldNamesF(int index) {
      if (selectFieldNamesFBuilder_ == null) {
        ensureSelectFieldNamesFIsMutable();
        // Removing shifts later elements left; the index must exist.
        selectFieldNamesF_.remove(index);
        onChanged();
      } else {
        selectFieldNamesFBuilder_.remove(index);
      }
      return this;
    }
    public Field.Builder getSelectFieldNamesFBuilder(
        int index) {
      // Asking for an element builder switches the field to field-builder mode for the rest of
      // this builder's life.
      return getSelectFieldNamesFFieldBuilder().getBuilder(index);
    }
    public FieldOrBuilder getSelectFieldNamesFOrBuilder(
        int index) {
      if (selectFieldNamesFBuilder_ == null) {
        return selectFieldNamesF_.get(index);  } else {
        return selectFieldNamesFBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends FieldOrBuilder> 
         getSelectFieldNamesFOrBuilderList() {
      if (selectFieldNamesFBuilder_ != null) {
        return selectFieldNamesFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(selectFieldNamesF_);
      }
    }
    public Field.Builder addSelectFieldNamesFBuilder() {
      // Appends a default Field and returns its live builder. Edits to it appear in the next
      // build.
      return getSelectFieldNamesFFieldBuilder().addBuilder(
          Field.getDefaultInstance());
    }
    public Field.Builder addSelectFieldNamesFBuilder(
        int index) {
      return getSelectFieldNamesFFieldBuilder().addBuilder(
          index, Field.getDefaultInstance());
    }
    public java.util.List<Field.Builder> 
         getSelectFieldNamesFBuilderList() {
      return getSelectFieldNamesFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> 
        getSelectFieldNamesFFieldBuilder() {
      if (selectFieldNamesFBuilder_ == null) {
        // The current list and its ownership bit go to the field builder, so it knows whether it
        // may change the list in place. isClean controls whether it reports changes to this
        // builder.
        selectFieldNamesFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                selectFieldNamesF_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        // Nulled so that every accessor above takes the field-builder branch from now on.
        selectFieldNamesF_ = null;
      }
      return selectFieldNamesFBuilder_;
    }

    /**
     * The builder's own copy of map field 3, null until first mutable access.
     */
    private com.google.protobuf.MapField<
        Integer, Integer> securedSubtreeFieldOps_;
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetSecuredSubtreeFieldOps() {
      if (securedSubtreeFieldOps_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry);
      }
      return securedSubtreeFieldOps_;
    }
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetMutableSecuredSubtreeFieldOps() {
      // Created on first mutable access. A frozen map, one shared with a built message, is copied
      // before it is returned.
      if (securedSubtreeFieldOps_ == null) {
        securedSubtreeFieldOps_ = com.google.protobuf.MapField.newMapField(
            SecuredSubtreeFieldOpsDefaultEntryHolder.defaultEntry);
      }
      if (!securedSubtreeFieldOps_.isMutable()) {
        securedSubtreeFieldOps_ = securedSubtreeFieldOps_.copy();
      }
      // Any mutable access, even one that only removes a missing key, sets bit 0x8 and reports a
      // change.
      bitField0_ |= 0x00000008;
      onChanged();
      return securedSubtreeFieldOps_;
    }
    public int getSecuredSubtreeFieldOpsCount() {
      return internalGetSecuredSubtreeFieldOps().getMap().size();
    }
    @Override
    public boolean containsSecuredSubtreeFieldOps(
        int key) {
      

      return internalGetSecuredSubtreeFieldOps().getMap().containsKey(key);
    }
    /**
     * Use {@link #getSecuredSubtreeFieldOpsMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Integer> getSecuredSubtreeFieldOps() {
      return getSecuredSubtreeFieldOpsMap();
    }
    @Override
    public java.util.Map<Integer, Integer> getSecuredSubtreeFieldOpsMap() {
      return internalGetSecuredSubtreeFieldOps().getMap();
    }
    @Override
    public int getSecuredSubtreeFieldOpsOrDefault(
        int key,
        int defaultValue) {
      

      java.util.Map<Integer, Integer> map =
          internalGetSecuredSubtreeFieldOps().getMap();
      // Same two-step lookup as on the message, so a stored value equal to the fallback is still
      // returned.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @Override
    public int getSecuredSubtreeFieldOpsOrThrow(
        int key) {
      

      java.util.Map<Integer, Integer> map =
          internalGetSecuredSubtreeFieldOps().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearSecuredSubtreeFieldOps() {
      // The bit is cleared, but the internalGetMutable call sets it again; the built message
      // receives an empty map.
      bitField0_ = (bitField0_ & ~0x00000008);
      internalGetMutableSecuredSubtreeFieldOps().getMutableMap()
          .clear();
      return this;
    }
    public Builder removeSecuredSubtreeFieldOps(
        int key) {
      

      // Removing a key that is absent leaves the map unchanged, though it has still been made
      // private to this builder.
      internalGetMutableSecuredSubtreeFieldOps().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Integer>
        getMutableSecuredSubtreeFieldOps() {
      // Returns the live mutable map. After buildPartial, the next mutable access swaps in a copy,
      // so a map obtained earlier is no longer the one this builder uses.
      bitField0_ |= 0x00000008;
      return internalGetMutableSecuredSubtreeFieldOps().getMutableMap();
    }
    public Builder putSecuredSubtreeFieldOps(
        int key,
        int value) {
      

      // put replaces any existing value for the key.
      internalGetMutableSecuredSubtreeFieldOps().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000008;
      return this;
    }
    public Builder putAllSecuredSubtreeFieldOps(
        java.util.Map<Integer, Integer> values) {
      // Entries from values overwrite existing keys; a null map here fails inside putAll.
      internalGetMutableSecuredSubtreeFieldOps().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000008;
      return this;
    }

    /**
     * Field 19 list; ownership bit 0x10 plays the role that 0x4 plays for field 18.
     */
    private java.util.List<FieldValue> securedSubtreeFieldOpsF_ =
      java.util.Collections.emptyList();
    /**
     * Copies into an ArrayList only when bit 0x10 says the builder does not own the current list
     * yet.
     */
    private void ensureSecuredSubtreeFieldOpsFIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        securedSubtreeFieldOpsF_ = new java.util.ArrayList<FieldValue>(securedSubtreeFieldOpsF_);
        bitField0_ |= 0x00000010;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> securedSubtreeFieldOpsFBuilder_;

    public java.util.List<FieldValue> getSecuredSubtreeFieldOpsFList() {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        // An unmodifiable view over the builder's own list; later edits are visible through it.
        return java.util.Collections.unmodifiableList(securedSubtreeFieldOpsF_);
      } else {
        return securedSubtreeFieldOpsFBuilder_.getMessageList();
      }
    }
    public int getSecuredSubtreeFieldOpsFCount() {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        return securedSubtreeFieldOpsF_.size();
      } else {
        return securedSubtreeFieldOpsFBuilder_.getCount();
      }
    }
    public FieldValue getSecuredSubtreeFieldOpsF(int index) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        return securedSubtreeFieldOpsF_.get(index);
      } else {
        return securedSubtreeFieldOpsFBuilder_.getMessage(index);
      }
    }
    public Builder setSecuredSubtreeFieldOpsF(
        int index, FieldValue value) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        // Null is rejected before the list is copied or changed.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.set(index, value);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setSecuredSubtreeFieldOpsF(
        int index, FieldValue.Builder builderForValue) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        ensureSecuredSubtreeFieldOpsFIsMutable();
        // A snapshot of the element builder is stored; later changes to builderForValue are not
        // seen.
        securedSubtreeFieldOpsF_.set(index, builderForValue.build());
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addSecuredSubtreeFieldOpsF(FieldValue value) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.add(value);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addSecuredSubtreeFieldOpsF(
        int index, FieldValue value) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.add(index, value);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addSecuredSubtreeFieldOpsF(
        FieldValue.Builder builderForValue) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.add(builderForValue.build());
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addSecuredSubtreeFieldOpsF(
        int index, FieldValue.Builder builderForValue) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.add(index, builderForValue.build());
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllSecuredSubtreeFieldOpsF(
        Iterable<? extends FieldValue> values) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        ensureSecuredSubtreeFieldOpsFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, securedSubtreeFieldOpsF_);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearSecuredSubtreeFieldOpsF() {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        // Replaced with the shared empty list and bit 0x10 cleared, so a list shared with a built
        // message is left intact.
        securedSubtreeFieldOpsF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.clear();
      }
      return this;
    }
    public Builder removeSecuredSubtreeFieldOpsF(int index) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        ensureSecuredSubtreeFieldOpsFIsMutable();
        securedSubtreeFieldOpsF_.remove(index);
        onChanged();
      } else {
        securedSubtreeFieldOpsFBuilder_.remove(index);
      }
      return this;
    }
    public FieldValue.Builder getSecuredSubtreeFieldOpsFBuilder(
        int index) {
      // Switches field 19 permanently to field-builder mode.
      return getSecuredSubtreeFieldOpsFFieldBuilder().getBuilder(index);
    }
    public FieldValueOrBuilder getSecuredSubtreeFieldOpsFOrBuilder(
        int index) {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        return securedSubtreeFieldOpsF_.get(index);  } else {
        return securedSubtreeFieldOpsFBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends FieldValueOrBuilder> 
         getSecuredSubtreeFieldOpsFOrBuilderList() {
      if (securedSubtreeFieldOpsFBuilder_ != null) {
        return securedSubtreeFieldOpsFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(securedSubtreeFieldOpsF_);
      }
    }
    public FieldValue.Builder addSecuredSubtreeFieldOpsFBuilder() {
      return getSecuredSubtreeFieldOpsFFieldBuilder().addBuilder(
          FieldValue.getDefaultInstance());
    }
    public FieldValue.Builder addSecuredSubtreeFieldOpsFBuilder(
        int index) {
      return getSecuredSubtreeFieldOpsFFieldBuilder().addBuilder(
          index, FieldValue.getDefaultInstance());
    }
    public java.util.List<FieldValue.Builder> 
         getSecuredSubtreeFieldOpsFBuilderList() {
      return getSecuredSubtreeFieldOpsFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> 
        getSecuredSubtreeFieldOpsFFieldBuilder() {
      if (securedSubtreeFieldOpsFBuilder_ == null) {
        // Takes over the current list and its ownership bit 0x10, then the plain list is nulled.
        securedSubtreeFieldOpsFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            FieldValue, FieldValue.Builder, FieldValueOrBuilder>(
                securedSubtreeFieldOpsF_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        securedSubtreeFieldOpsF_ = null;
      }
      return securedSubtreeFieldOpsFBuilder_;
    }

    /**
     * The builder's copy of map field 4, managed exactly like map field 3 but with bit 0x20.
     */
    private com.google.protobuf.MapField<
        Integer, Integer> tagsStrStr_;
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetTagsStrStr() {
      if (tagsStrStr_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            TagsStrStrDefaultEntryHolder.defaultEntry);
      }
      return tagsStrStr_;
    }
    private com.google.protobuf.MapField<Integer, Integer>
        internalGetMutableTagsStrStr() {
      // Created lazily and copied when frozen, so building never exposes a map the builder will
      // still change.
      if (tagsStrStr_ == null) {
        tagsStrStr_ = com.google.protobuf.MapField.newMapField(
            TagsStrStrDefaultEntryHolder.defaultEntry);
      }
      if (!tagsStrStr_.isMutable()) {
        tagsStrStr_ = tagsStrStr_.copy();
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return tagsStrStr_;
    }
    public int getTagsStrStrCount() {
      return internalGetTagsStrStr().getMap().size();
    }
    @Override
    public boolean containsTagsStrStr(
        int key) {
      

      return internalGetTagsStrStr().getMap().containsKey(key);
    }
    /**
     * Use {@link #getTagsStrStrMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<Integer, Integer> getTagsStrStr() {
      return getTagsStrStrMap();
    }
    @Override
    public java.util.Map<Integer, Integer> getTagsStrStrMap() {
      return internalGetTagsStrStr().getMap();
    }
    @Override
    public int getTagsStrStrOrDefault(
        int key,
        int defaultValue) {
      

      java.util.Map<Integer, Integer> map =
          internalGetTagsStrStr().getMap();
      // Example: with {2→7}, key 2 returns 7 and key 5 returns defaultValue.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @Override
    public int getTagsStrStrOrThrow(
        int key) {
      

      java.util.Map<Integer, Integer> map =
          internalGetTagsStrStr().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearTagsStrStr() {
      // As with field 3, internalGetMutableTagsStrStr sets bit 0x20 again, so the result gets an
      // empty map.
      bitField0_ = (bitField0_ & ~0x00000020);
      internalGetMutableTagsStrStr().getMutableMap()
          .clear();
      return this;
    }
    public Builder removeTagsStrStr(
        int key) {
      

      internalGetMutableTagsStrStr().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<Integer, Integer>
        getMutableTagsStrStr() {
      // Returns the live map; edits through it are picked up by the next build.
      bitField0_ |= 0x00000020;
      return internalGetMutableTagsStrStr().getMutableMap();
    }
    public Builder putTagsStrStr(
        int key,
        int value) {
      

      // put replaces the value of an existing key.
      internalGetMutableTagsStrStr().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000020;
      return this;
    }
    public Builder putAllTagsStrStr(
        java.util.Map<Integer, Integer> values) {
      internalGetMutableTagsStrStr().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000020;
      return this;
    }

    private int generatedStringCount_ ;
    @Override
    public int getGeneratedStringCount() {
      return generatedStringCount_;
    }
    /**
     * Sets bit 0x40 even for 0, so an explicit zero is copied to the result.
     */
    public Builder setGeneratedStringCount(int value) {

      generatedStringCount_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * Clears bit 0x40 and resets the value; buildPartial0 then leaves the result's count at 0.
     */
    public Builder clearGeneratedStringCount() {
      bitField0_ = (bitField0_ & ~0x00000040);
      generatedStringCount_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list; ensureBytesIsMutable makes a private copy on
     * first edit.
     */
    private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> bytes_ = emptyList(com.google.protobuf.ByteString.class);
    private void ensureBytesIsMutable() {
      // Copies only when the list is frozen, either adopted from a merge or handed out by
      // getBytesList or buildPartial.
      if (!bytes_.isModifiable()) {
        bytes_ = makeMutableCopy(bytes_);
      }
      bitField0_ |= 0x00000080;
    }
    public java.util.List<com.google.protobuf.ByteString>
        getBytesList() {
      // Frozen before returning, so the caller's list stays fixed and the next edit copies it.
      bytes_.makeImmutable();
      return bytes_;
    }
    public int getBytesCount() {
      return bytes_.size();
    }
    public com.google.protobuf.ByteString getBytes(int index) {
      return bytes_.get(index);
    }
    public Builder setBytes(
        int index, com.google.protobuf.ByteString value) {
      // Null elements are refused before any copy is made.
      if (value == null) { throw new NullPointerException(); }
      ensureBytesIsMutable();
      bytes_.set(index, value);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder addBytes(com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      ensureBytesIsMutable();
      bytes_.add(value);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder addAllBytes(
        Iterable<? extends com.google.protobuf.ByteString> values) {
      // The list is made private before the elements are appended.
      ensureBytesIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, bytes_);
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    public Builder clearBytes() {
      // Swaps in the shared empty list rather than clearing in place, since the old list may
      // belong to a built message.
      bytes_ = emptyList(com.google.protobuf.ByteString.class);
      bitField0_ = (bitField0_ & ~0x00000080);
      onChanged();
      return this;
    }

    /**
     * Field 11 list; its copy-on-write test uses isModifiable, as the bytes list does.
     */
    private com.google.protobuf.LazyStringArrayList strings_ = com.google.protobuf.LazyStringArrayList.emptyList();
    private void ensureStringsIsMutable() {
      if (!strings_.isModifiable()) {
        // The LazyStringArrayList copy constructor keeps each element in whichever form, String or
        // ByteString, it already had.
        strings_ = new com.google.protobuf.LazyStringArrayList(strings_);
      }
      bitField0_ |= 0x00000100;
    }
    public com.google.protobuf.ProtocolStringList
        getStringsList() {
      // Frozen before returning; the next edit through this builder copies it first.
      strings_.makeImmutable();
      return strings_;
    }
    public int getStringsCount() {
      return strings_.size();
    }
    public String getStrings(int index) {
      return strings_.get(index);
    }
    public com.google.protobuf.ByteString
        getStringsBytes(int index) {
      // Returns the element as a ByteString, converting when it is stored as a String.
      return strings_.getByteString(index);
    }
    public Builder setStrings(
        int index, String value) {
      // Null strings are rejected before the list is touched.
      if (value == null) { throw new NullPointerException(); }
      ensureStringsIsMutable();
      strings_.set(index, value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    public Builder addStrings(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      ensureStringsIsMutable();
      strings_.add(value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    public Builder addAllStrings(
        Iterable<String> values) {
      ensureStringsIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, strings_);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    public Builder clearStrings() {
      // Swaps in the shared empty list and clears bit 0x100.
      strings_ = com.google.protobuf.LazyStringArrayList.emptyList();
      bitField0_ = (bitField0_ & ~0x00000100);
      onChanged();
      return this;
    }
    public Builder addStringsBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Refuses bytes that are not valid UTF-8 before adding them, matching the check the parser
      // applies to field 11.
      checkByteStringIsUtf8(value);
      ensureStringsIsMutable();
      strings_.add(value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }

    /**
     * Field 12 list with ownership bit 0x200; the members below follow the same plain-list or
     * field-builder split as field 18.
     */
    private java.util.List<RelationKind> relations_ =
      java.util.Collections.emptyList();
    private void ensureRelationsIsMutable() {
      // Copies into a private ArrayList only on the first edit after adoption or after
      // buildPartial.
      if (!((bitField0_ & 0x00000200) != 0)) {
        relations_ = new java.util.ArrayList<RelationKind>(relations_);
        bitField0_ |= 0x00000200;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        RelationKind, RelationKind.Builder, RelationKindOrBuilder> relationsBuilder_;

    public java.util.List<RelationKind> getRelationsList() {
      if (relationsBuilder_ == null) {
        // An unmodifiable view; later edits through this builder are visible through it.
        return java.util.Collections.unmodifiableList(relations_);
      } else {
        return relationsBuilder_.getMessageList();
      }
    }
    public int getRelationsCount() {
      if (relationsBuilder_ == null) {
        return relations_.size();
      } else {
        return relationsBuilder_.getCount();
      }
    }
    public RelationKind getRelations(int index) {
      if (relationsBuilder_ == null) {
        return relations_.get(index);
      } else {
        return relationsBuilder_.getMessage(index);
      }
    }
    public Builder setRelations(
        int index, RelationKind value) {
      if (relationsBuilder_ == null) {
        // Null is refused on the plain-list path before any copy is made.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRelationsIsMutable();
        relations_.set(index, value);
        onChanged();
      } else {
        relationsBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setRelations(
        int index, RelationKind.Builder builderForValue) {
      if (relationsBuilder_ == null) {
        ensureRelationsIsMutable();
        // Stores a snapshot built from builderForValue at this moment.
        relations_.set(index, builderForValue.build());
        onChanged();
      } else {
        relationsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addRelations(RelationKind value) {
      if (relationsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRelationsIsMutable();
        relations_.add(value);
        onChanged();
      } else {
        relationsBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addRelations(
        int index, RelationKind value) {
      if (relationsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRelationsIsMutable();
        // Insertion shifts later elements right; the index may equal the current size to append.
        relations_.add(index, value);
        onChanged();
      } else {
        relationsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addRelations(
        RelationKind.Builder builderForValue) {
      if (relationsBuilder_ == null) {
        ensureRelationsIsMutable();
        relations_.add(builderForValue.build());
        onChanged();
      } else {
        relationsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addRelations(
        int index, RelationKind.Builder builderForValue) {
      if (relationsBuilder_ == null) {
        ensureRelationsIsMutable();
        relations_.add(index, builderForValue.build());
        onChanged();
      } else {
        relationsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllRelations(
        Iterable<? extends RelationKind> values) {
      if (relationsBuilder_ == null) {
        ensureRelationsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, relations_);
        onChanged();
      } else {
        relationsBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearRelations() {
      if (relationsBuilder_ == null) {
        // Resets to the shared empty list and clears bit 0x200, so the next edit starts a fresh
        // copy.
        relations_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000200);
        onChanged();
      } else {
        relationsBuilder_.clear();
      }
      return this;
    }
    public Builder removeRelations(int index) {
      if (relationsBuilder_ == null) {
        ensureRelationsIsMutable();
        relations_.remove(index);
        onChanged();
      } else {
        relationsBuilder_.remove(index);
      }
      return this;
    }
    public RelationKind.Builder getRelationsBuilder(
        int index) {
      // From here on field 12 lives in its field builder.
      return getRelationsFieldBuilder().getBuilder(index);
    }
    public RelationKindOrBuilder getRelationsOrBuilder(
        int index) {
      if (relationsBuilder_ == null) {
        return relations_.get(index);  } else {
        return relationsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends RelationKindOrBuilder> 
         getRelationsOrBuilderList() {
      if (relationsBuilder_ != null) {
        return relationsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(relations_);
      }
    }
    public RelationKind.Builder addRelationsBuilder() {
      return getRelationsFieldBuilder().addBuilder(
          RelationKind.getDefaultInstance());
    }
    public RelationKind.Builder addRelationsBuilder(
        int index) {
      return getRelationsFieldBuilder().addBuilder(
          index, RelationKind.getDefaultInstance());
    }
    public java.util.List<RelationKind.Builder> 
         getRelationsBuilderList() {
      return getRelationsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        RelationKind, RelationKind.Builder, RelationKindOrBuilder> 
        getRelationsFieldBuilder() {
      if (relationsBuilder_ == null) {
        // The field builder adopts the list and bit 0x200, and the plain list is nulled.
        relationsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            RelationKind, RelationKind.Builder, RelationKindOrBuilder>(
                relations_,
                ((bitField0_ & 0x00000200) != 0),
                getParentForChildren(),
                isClean());
        relations_ = null;
      }
      return relationsBuilder_;
    }

    /**
     * Field 13 list with ownership bit 0x400, handled like field 12.
     */
    private java.util.List<LogicalOp> operations_ =
      java.util.Collections.emptyList();
    private void ensureOperationsIsMutable() {
      // Copies only while bit 0x400 is clear, so repeated edits reuse one private list.
      if (!((bitField0_ & 0x00000400) != 0)) {
        operations_ = new java.util.ArrayList<LogicalOp>(operations_);
        bitField0_ |= 0x00000400;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        LogicalOp, LogicalOp.Builder, LogicalOpOrBuilder> operationsBuilder_;

    public java.util.List<LogicalOp> getOperationsList() {
      if (operationsBuilder_ == null) {
        // An unmodifiable view over the current list.
        return java.util.Collections.unmodifiableList(operations_);
      } else {
        return operationsBuilder_.getMessageList();
      }
    }
    public int getOperationsCount() {
      if (operationsBuilder_ == null) {
        return operations_.size();
      } else {
        return operationsBuilder_.getCount();
      }
    }
    public LogicalOp getOperations(int index) {
      if (operationsBuilder_ == null) {
        return operations_.get(index);
      } else {
        return operationsBuilder_.getMessage(index);
      }
    }
    public Builder setOperations(
        int index, LogicalOp value) {
      if (operationsBuilder_ == null) {
        // Null LogicalOp values are refused on the plain-list path.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperationsIsMutable();
        operations_.set(index, value);
        onChanged();
      } else {
        operationsBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setOperations(
        int index, LogicalOp.Builder builderForValue) {
      if (operationsBuilder_ == null) {
        ensureOperationsIsMutable();
        operations_.set(index, builderForValue.build());
        onChanged();
      } else {
        operationsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addOperations(LogicalOp value) {
      if (operationsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperationsIsMutable();
        operations_.add(value);
        onChanged();
      } else {
        operationsBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addOperations(
        int index, LogicalOp value) {
      if (operationsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperationsIsMutable();
        // Inserts at index, shifting later operations right.
        operations_.add(index, value);
        onChanged();
      } else {
        operationsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addOperations(
        LogicalOp.Builder builderForValue) {
      if (operationsBuilder_ == null) {
        ensureOperationsIsMutable();
        operations_.add(builderForValue.build());
        onChanged();
      } else {
        operationsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addOperations(
        int index, LogicalOp.Builder builderForValue) {
      if (operationsBuilder_ == null) {
        ensureOperationsIsMutable();
        operations_.add(index, builderForValue.build());
        onChanged();
      } else {
        operationsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllOperations(
        Iterable<? extends LogicalOp> values) {
      if (operationsBuilder_ == null) {
        ensureOperationsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, operations_);
        onChanged();
      } else {
        operationsBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearOperations() {
      if (operationsBuilder_ == null) {
        // Shared empty list, bit 0x400 cleared.
        operations_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000400);
        onChanged();
      } else {
        operationsBuilder_.clear();
      }
      return this;
    }
    public Builder removeOperations(int index) {
      if (operationsBuilder_ == null) {
        ensureOperationsIsMutable();
        operations_.remove(index);
        onChanged();
      } else {
        operationsBuilder_.remove(index);
      }
      return this;
    }
    public LogicalOp.Builder getOperationsBuilder(
        int index) {
      // Switches field 13 to field-builder mode permanently.
      return getOperationsFieldBuilder().getBuilder(index);
    }
    public LogicalOpOrBuilder getOperationsOrBuilder(
        int index) {
      if (operationsBuilder_ == null) {
        return operations_.get(index);  } else {
        return operationsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends LogicalOpOrBuilder> 
         getOperationsOrBuilderList() {
      if (operationsBuilder_ != null) {
        return operationsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(operations_);
      }
    }
    public LogicalOp.Builder addOperationsBuilder() {
      return getOperationsFieldBuilder().addBuilder(
          LogicalOp.getDefaultInstance());
    }
    public LogicalOp.Builder addOperationsBuilder(
        int index) {
      return getOperationsFieldBuilder().addBuilder(
          index, LogicalOp.getDefaultInstance());
    }
    public java.util.List<LogicalOp.Builder> 
         getOperationsBuilderList() {
      return getOperationsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        LogicalOp, LogicalOp.Builder, LogicalOpOrBuilder> 
        getOperationsFieldBuilder() {
      if (operationsBuilder_ == null) {
        // The field builder takes over the list and bit 0x400, and the plain list is nulled.
        operationsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            LogicalOp, LogicalOp.Builder, LogicalOpOrBuilder>(
                operations_,
                ((bitField0_ & 0x00000400) != 0),
                getParentForChildren(),
                isClean());
        operations_ = null;
      }
      return operationsBuilder_;
    }

    /**
     * Field 14 list with ownership bit 0x800, handled like field 12.
     */
    private java.util.List<LogicalExp> expressions_ =
      java.util.Collections.emptyList();
    private void ensureExpressionsIsMutable() {
      // Copies only while bit 0x800 is clear.
      if (!((bitField0_ & 0x00000800) != 0)) {
        expressions_ = new java.util.ArrayList<LogicalExp>(expressions_);
        bitField0_ |= 0x00000800;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        LogicalExp, LogicalExp.Builder, LogicalExpOrBuilder> expressionsBuilder_;

    public java.util.List<LogicalExp> getExpressionsList() {
      if (expressionsBuilder_ == null) {
        // An unmodifiable view over the current list.
        return java.util.Collections.unmodifiableList(expressions_);
      } else {
        return expressionsBuilder_.getMessageList();
      }
    }
    public int getExpressionsCount() {
      if (expressionsBuilder_ == null) {
        return expressions_.size();
      } else {
        return expressionsBuilder_.getCount();
      }
    }
    public LogicalExp getExpressions(int index) {
      if (expressionsBuilder_ == null) {
        return expressions_.get(index);
      } else {
        return expressionsBuilder_.getMessage(index);
      }
    }
    public Builder setExpressions(
        int index, LogicalExp value) {
      if (expressionsBuilder_ == null) {
        // Null LogicalExp values are refused on the plain-list path.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExpressionsIsMutable();
        expressions_.set(index, value);
        onChanged();
      } else {
        expressionsBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setExpressions(
        int index, LogicalExp.Builder builderForValue) {
      if (expressionsBuilder_ == null) {
        ensureExpressionsIsMutable();
        expressions_.set(index, builderForValue.build());
        onChanged();
      } else {
        expressionsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addExpressions(LogicalExp value) {
      if (expressionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExpressionsIsMutable();
        expressions_.add(value);
        onChanged();
      } else {
        expressionsBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addExpressions(
        int index, LogicalExp value) {
      if (expressionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureExpressionsIsMutable();
        // Inserts at index, shifting later expressions right.
        expressions_.add(index, value);
        onChanged();
      } else {
        expressionsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addExpressions(
        LogicalExp.Builder builderForValue) {
      if (expressionsBuilder_ == null) {
        ensureExpressionsIsMutable();
        expressions_.add(builderForValue.build());
        onChanged();
      } else {
        expressionsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addExpressions(
        int index, LogicalExp.Builder builderForValue) {
      if (expressionsBuilder_ == null) {
        ensureExpressionsIsMutable();
        expressions_.add(index, builderForValue.build());
        onChanged();
      } else {
        expressionsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllExpressions(
        Iterable<? extends LogicalExp> values) {
      if (expressionsBuilder_ == null) {
        ensureExpressionsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, expressions_);
        onChanged();
      } else {
        expressionsBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearExpressions() {
      if (expressionsBuilder_ == null) {
        // Shared empty list, bit 0x800 cleared.
        expressions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000800);
        onChanged();
      } else {
        expressionsBuilder_.clear();
      }
      return this;
    }
    public Builder removeExpressions(int index) {
      if (expressionsBuilder_ == null) {
        ensureExpressionsIsMutable();
        expressions_.remove(index);
        onChanged();
      } else {
        expressionsBuilder_.remove(index);
      }
      return this;
    }
    public LogicalExp.Builder getExpressionsBuilder(
        int index) {
      // Switches field 14 to field-builder mode permanently.
      return getExpressionsFieldBuilder().getBuilder(index);
    }
    public LogicalExpOrBuilder getExpressionsOrBuilder(
        int index) {
      if (expressionsBuilder_ == null) {
        return expressions_.get(index);  } else {
        return expressionsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends LogicalExpOrBuilder> 
         getExpressionsOrBuilderList() {
      if (expressionsBuilder_ != null) {
        return expressionsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(expressions_);
      }
    }
    public LogicalExp.Builder addExpressionsBuilder() {
      return getExpressionsFieldBuilder().addBuilder(
          LogicalExp.getDefaultInstance());
    }
    public LogicalExp.Builder addExpressionsBuilder(
        int index) {
      return getExpressionsFieldBuilder().addBuilder(
          index, LogicalExp.getDefaultInstance());
    }
    public java.util.List<LogicalExp.Builder> 
         getExpressionsBuilderList() {
      return getExpressionsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        LogicalExp, LogicalExp.Builder, LogicalExpOrBuilder> 
        getExpressionsFieldBuilder() {
      if (expressionsBuilder_ == null) {
        // The field builder takes over the list and bit 0x800, and the plain list is nulled.
        expressionsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            LogicalExp, LogicalExp.Builder, LogicalExpOrBuilder>(
                expressions_,
                ((bitField0_ & 0x00000800) != 0),
                getParentForChildren(),
                isClean());
        expressions_ = null;
      }
      return expressionsBuilder_;
    }

    /**
     * Field 15 list with ownership bit 0x1000, handled like field 12.
     */
    private java.util.List<WithClause> commonTableExps_ =
      java.util.Collections.emptyList();
    private void ensureCommonTableExpsIsMutable() {
      // Copies only while bit 0x1000 is clear.
      if (!((bitField0_ & 0x00001000) != 0)) {
        commonTableExps_ = new java.util.ArrayList<WithClause>(commonTableExps_);
        bitField0_ |= 0x00001000;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        WithClause, WithClause.Builder, WithClauseOrBuilder> commonTableExpsBuilder_;

    public java.util.List<WithClause> getCommonTableExpsList() {
      if (commonTableExpsBuilder_ == null) {
        // An unmodifiable view over the current list.
        return java.util.Collections.unmodifiableList(commonTableExps_);
      } else {
        return commonTableExpsBuilder_.getMessageList();
      }
    }
    public int getCommonTableExpsCount() {
      if (commonTableExpsBuilder_ == null) {
        return commonTableExps_.size();
      } else {
        return commonTableExpsBuilder_.getCount();
      }
    }
    public WithClause getCommonTableExps(int index) {
      if (commonTableExpsBuilder_ == null) {
        return commonTableExps_.get(index);
      } else {
        return commonTableExpsBuilder_.getMessage(index);
      }
    }
    public Builder setCommonTableExps(
        int index, WithClause value) {
      if (commonTableExpsBuilder_ == null) {
        // Null WithClause values are refused on the plain-list path.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommonTableExpsIsMutable();
        commonTableExps_.set(index, value);
        onChanged();
      } else {
        commonTableExpsBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setCommonTableExps(
        int index, WithClause.Builder builderForValue) {
      if (commonTableExpsBuilder_ == null) {
        ensureCommonTableExpsIsMutable();
        commonTableExps_.set(index, builderForValue.build());
        onChanged();
      } else {
        commonTableExpsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addCommonTableExps(WithClause value) {
      if (commonTableExpsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommonTableExpsIsMutable();
        commonTableExps_.add(value);
        onChanged();
      } else {
        commonTableExpsBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addCommonTableExps(
        int index, WithClause value) {
      if (commonTableExpsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommonTableExpsIsMutable();
        // Inserts at index, shifting later entries right.
        commonTableExps_.add(index, value);
        onChanged();
      } else {
        commonTableExpsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addCommonTableExps(
        WithClause.Builder builderForValue) {
      if (commonTableExpsBuilder_ == null) {
        ensureCommonTableExpsIsMutable();
        commonTableExps_.add(builderForValue.build());
        onChanged();
      } else {
        commonTableExpsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addCommonTableExps(
        int index, WithClause.Builder builderForValue) {
      if (commonTableExpsBuilder_ == null) {
        ensureCommonTableExpsIsMutable();
        commonTableExps_.add(index, builderForValue.build());
        onChanged();
      } else {
        commonTableExpsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllCommonTableExps(
        Iterable<? extends WithClause> values) {
      if (commonTableExpsBuilder_ == null) {
        ensureCommonTableExpsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, commonTableExps_);
        onChanged();
      } else {
        commonTableExpsBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearCommonTableExps() {
      if (commonTableExpsBuilder_ == null) {
        // Shared empty list, bit 0x1000 cleared.
        commonTableExps_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00001000);
        onChanged();
      } else {
        commonTableExpsBuilder_.clear();
      }
      return this;
    }
    public Builder removeCommonTableExps(int index) {
      if (commonTableExpsBuilder_ == null) {
        ensureCommonTableExpsIsMutable();
        commonTableExps_.remove(index);
        onChanged();
      } else {
        commonTableExpsBuilder_.remove(index);
      }
      return this;
    }
    public WithClause.Builder getCommonTableExpsBuilder(
        int index) {
      // Switches field 15 to field-builder mode permanently.
      return getCommonTableExpsFieldBuilder().getBuilder(index);
    }
    public WithClauseOrBuilder getCommonTableExpsOrBuilder(
        int index) {
      if (commonTableExpsBuilder_ == null) {
        return commonTableExps_.get(index);  } else {
        return commonTableExpsBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends WithClauseOrBuilder> 
         getCommonTableExpsOrBuilderList() {
      if (commonTableExpsBuilder_ != null) {
        return commonTableExpsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(commonTableExps_);
      }
    }
    public WithClause.Builder addCommonTableExpsBuilder() {
      return getCommonTableExpsFieldBuilder().addBuilder(
          WithClause.getDefaultInstance());
    }
    public WithClause.Builder addCommonTableExpsBuilder(
        int index) {
      return getCommonTableExpsFieldBuilder().addBuilder(
          index, WithClause.getDefaultInstance());
    }
    public java.util.List<WithClause.Builder> 
         getCommonTableExpsBuilderList() {
      return getCommonTableExpsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        WithClause, WithClause.Builder, WithClauseOrBuilder> 
        getCommonTableExpsFieldBuilder() {
      if (commonTableExpsBuilder_ == null) {
        // The field builder takes over the list and bit 0x1000, and the plain list is nulled.
        commonTableExpsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            WithClause, WithClause.Builder, WithClauseOrBuilder>(
                commonTableExps_,
                ((bitField0_ & 0x00001000) != 0),
                getParentForChildren(),
                isClean());
        commonTableExps_ = null;
      }
      return commonTableExpsBuilder_;
    }

    /**
     * Field 16 list with ownership bit 0x2000, handled like field 12.
     */
    private java.util.List<QueryTable> queryTableSpace_ =
      java.util.Collections.emptyList();
    private void ensureQueryTableSpaceIsMutable() {
      // Copies only while bit 0x2000 is clear.
      if (!((bitField0_ & 0x00002000) != 0)) {
        queryTableSpace_ = new java.util.ArrayList<QueryTable>(queryTableSpace_);
        bitField0_ |= 0x00002000;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        QueryTable, QueryTable.Builder, QueryTableOrBuilder> queryTableSpaceBuilder_;

    public java.util.List<QueryTable> getQueryTableSpaceList() {
      if (queryTableSpaceBuilder_ == null) {
        // An unmodifiable view over the current list.
        return java.util.Collections.unmodifiableList(queryTableSpace_);
      } else {
        return queryTableSpaceBuilder_.getMessageList();
      }
    }
    public int getQueryTableSpaceCount() {
      if (queryTableSpaceBuilder_ == null) {
        return queryTableSpace_.size();
      } else {
        return queryTableSpaceBuilder_.getCount();
      }
    }
    public QueryTable getQueryTableSpace(int index) {
      if (queryTableSpaceBuilder_ == null) {
        return queryTableSpace_.get(index);
      } else {
        return queryTableSpaceBuilder_.getMessage(index);
      }
    }
    public Builder setQueryTableSpace(
        int index, QueryTable value) {
      if (queryTableSpaceBuilder_ == null) {
        // Null QueryTable values are refused on the plain-list path.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.set(index, value);
        onChanged();
      } else {
        queryTableSpaceBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setQueryTableSpace(
        int index, QueryTable.Builder builderForValue) {
      if (queryTableSpaceBuilder_ == null) {
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.set(index, builderForValue.build());
        onChanged();
      } else {
        queryTableSpaceBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addQueryTableSpace(QueryTable value) {
      if (queryTableSpaceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.add(value);
        onChanged();
      } else {
        queryTableSpaceBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addQueryTableSpace(
        int index, QueryTable value) {
      if (queryTableSpaceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureQueryTableSpaceIsMutable();
        // Inserts at index, shifting later tables right.
        queryTableSpace_.add(index, value);
        onChanged();
      } else {
        queryTableSpaceBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addQueryTableSpace(
        QueryTable.Builder builderForValue) {
      if (queryTableSpaceBuilder_ == null) {
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.add(builderForValue.build());
        onChanged();
      } else {
        queryTableSpaceBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addQueryTableSpace(
        int index, QueryTable.Builder builderForValue) {
      if (queryTableSpaceBuilder_ == null) {
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.add(index, builderForValue.build());
        onChanged();
      } else {
        queryTableSpaceBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllQueryTableSpace(
        Iterable<? extends QueryTable> values) {
      if (queryTableSpaceBuilder_ == null) {
        ensureQueryTableSpaceIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, queryTableSpace_);
        onChanged();
      } else {
        queryTableSpaceBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearQueryTableSpace() {
      if (queryTableSpaceBuilder_ == null) {
        // Shared empty list, bit 0x2000 cleared.
        queryTableSpace_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00002000);
        onChanged();
      } else {
        queryTableSpaceBuilder_.clear();
      }
      return this;
    }
    public Builder removeQueryTableSpace(int index) {
      if (queryTableSpaceBuilder_ == null) {
        ensureQueryTableSpaceIsMutable();
        queryTableSpace_.remove(index);
        onChanged();
      } else {
        queryTableSpaceBuilder_.remove(index);
      }
      return this;
    }
    public QueryTable.Builder getQueryTableSpaceBuilder(
        int index) {
      // Switches field 16 to field-builder mode permanently.
      return getQueryTableSpaceFieldBuilder().getBuilder(index);
    }
    public QueryTableOrBuilder getQueryTableSpaceOrBuilder(
        int index) {
      if (queryTableSpaceBuilder_ == null) {
        return queryTableSpace_.get(index);  } else {
        return queryTableSpaceBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends QueryTableOrBuilder> 
         getQueryTableSpaceOrBuilderList() {
      if (queryTableSpaceBuilder_ != null) {
        return queryTableSpaceBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(queryTableSpace_);
      }
    }
    public QueryTable.Builder addQueryTableSpaceBuilder() {
      return getQueryTableSpaceFieldBuilder().addBuilder(
          QueryTable.getDefaultInstance());
    }
    public QueryTable.Builder addQueryTableSpaceBuilder(
        int index) {
      return getQueryTableSpaceFieldBuilder().addBuilder(
          index, QueryTable.getDefaultInstance());
    }
    public java.util.List<QueryTable.Builder> 
         getQueryTableSpaceBuilderList() {
      return getQueryTableSpaceFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        QueryTable, QueryTable.Builder, QueryTableOrBuilder> 
        getQueryTableSpaceFieldBuilder() {
      if (queryTableSpaceBuilder_ == null) {
        // The field builder takes over the list and bit 0x2000, and the plain list is nulled.
        queryTableSpaceBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            QueryTable, QueryTable.Builder, QueryTableOrBuilder>(
                queryTableSpace_,
                ((bitField0_ & 0x00002000) != 0),
                getParentForChildren(),
                isClean());
        queryTableSpace_ = null;
      }
      return queryTableSpaceBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Final pass-throughs, so that unknown-field handling cannot be overridden below this
      // builder.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.Query)
  }

  // @@protoc_insertion_point(class_scope:minerva.Query)
  private static final Query DEFAULT_INSTANCE;
  static {
    // Built once in static initialization and shared. newBuilder, toBuilder and mergeFrom
    // recognize it by identity.
    DEFAULT_INSTANCE = new Query();
  }

  public static Query getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<Query>
      PARSER = new com.google.protobuf.AbstractParser<Query>() {
    @Override
    public Query parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parse uses a fresh builder, so nothing is shared between parses.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // On a parse error, whatever was read so far is built and attached to the exception for
        // callers that want a partial result.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped as InvalidProtocolBufferException, also carrying the
        // partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial rather than build, so no initialization check runs here.
      return builder.buildPartial();
    }
  };

  /**
   * The same PARSER instance that backs every parseFrom overload and getParserForType.
   */
  public static com.google.protobuf.Parser<Query> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<Query> getParserForType() {
    return PARSER;
  }

  @Override
  public Query getDefaultInstanceForType() {
    // The same shared instance that getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
