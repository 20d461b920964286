/*
 * Defines a protocol buffers message for a join, with a Builder that creates and edits it and two
 * nested enums. The message carries two int32 input references, an int32 condition reference, an
 * int32-to-int32 map, a repeated FieldValue list, two enum numbers and five boolean flags. A
 * Builder collects values and records in bitField0_ which fields were touched; buildPartial copies
 * only those into a new message. Encoding goes through writeTo and getSerializedSize, whose skip
 * rules must match, and decoding goes through PARSER, which drives
 * Builder.mergeFrom(CodedInputStream). The built message and its builder share the map and list
 * storage until the builder next mutates it, at which point the builder copies it.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.GeneratedMessageV3;

/**
 * Instances come from Builder.build or buildPartial, from PARSER, or from the shared
 * DEFAULT_INSTANCE. Getters return field values directly. When encoding, sizing and merging, a
 * zero number, a false flag, an empty map and an empty list all count as absent.
 */
public  final class LogicalOpJoin extends
    GeneratedMessageV3 implements
    
    LogicalOpJoinOrBuilder {
private static final long serialVersionUID = 0L;
  // Use LogicalOpJoin.newBuilder() to construct.
  private LogicalOpJoin(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Builds the empty message used for DEFAULT_INSTANCE and newInstance. The map field stays null
   * and reads as empty through internalGetImportsFieldToExp; the enum numbers start at 0, which is
   * the UNSPECIFIED number of both enums.
   */
  private LogicalOpJoin() {
    importsFieldToExpF_ = java.util.Collections.emptyList();
    constraint_ = 0;
    joinType_ = 0;
  }

  /**
   * Reflection hook in the library that needs a blank instance; it returns a new empty message
   * rather than the shared default.
   */
  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    return new LogicalOpJoin();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_LogicalOpJoin_descriptor;
  }

  /**
   * Field 4 is the only map field, so every other number throws. A new map field would need a case
   * here and in both map switches of the Builder.
   */
  @SuppressWarnings({"rawtypes"})
  @java.lang.Override
  protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    switch (number) {
      case 4:
        return internalGetImportsFieldToExp();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  /**
   * Binds the reflective accessor table to this class and its Builder on first use; get and set
   * calls that go through field descriptors depend on this binding.
   */
  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Minerva.internal_static_minerva_LogicalOpJoin_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            LogicalOpJoin.class, LogicalOpJoin.Builder.class);
  }

  
  /**
   * These field-number constants match the numbers used for tags in writeTo and are also mixed
   * into hashCode; changing one changes the wire format for data already encoded.
   */
  public static final int LEFT_INPUT_OP_FIELD_NUMBER = 1;
  /**
   * Defaults to 0, and writeTo skips 0, so after decoding an explicit 0 cannot be told apart from
   * an absent value.
   */
  private int leftInputOp_ = 0;
  /**
   * <code>int32 left_input_op = 1;</code>
   * @return The leftInputOp.
   */
  @java.lang.Override
  public int getLeftInputOp() {
    return leftInputOp_;
  }

  public static final int RIGHT_INPUT_OP_FIELD_NUMBER = 2;
  private int rightInputOp_ = 0;
  /**
   * <code>int32 right_input_op = 2;</code>
   * @return The rightInputOp.
   */
  @java.lang.Override
  public int getRightInputOp() {
    return rightInputOp_;
  }

  public static final int CONDITION_EXP_FIELD_NUMBER = 3;
  private int conditionExp_ = 0;
  /**
   * <code>int32 condition_exp = 3;</code>
   * @return The conditionExp.
   */
  @java.lang.Override
  public int getConditionExp() {
    return conditionExp_;
  }

  /**
   * The map is keyed by field number 4 but sits in the source between field 3 and field 12.
   */
  public static final int IMPORTS_FIELD_TO_EXP_FIELD_NUMBER = 4;
  /**
   * Nested holder, so the default map entry is built the first time the map is used. The entry has
   * int32 key and value types with 0 defaults and serves as the prototype for parsing, sizing and
   * writing each map entry.
   */
  private static final class ImportsFieldToExpDefaultEntryHolder {
    static final com.google.protobuf.MapEntry<
        java.lang.Integer, java.lang.Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<java.lang.Integer, java.lang.Integer>newDefaultInstance(
                Minerva.internal_static_minerva_LogicalOpJoin_ImportsFieldToExpEntry_descriptor, 
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  /**
   * Stays null in DEFAULT_INSTANCE and in messages whose builder never touched the map; otherwise
   * it holds the builder's map field after buildPartial0 has made it immutable.
   */
  private com.google.protobuf.MapField<
      java.lang.Integer, java.lang.Integer> importsFieldToExp_;
  /**
   * Substitutes a shared empty map field for null, so the readers below need no null checks; the
   * result is only read, never mutated, on the message side.
   */
  private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
  internalGetImportsFieldToExp() {
    if (importsFieldToExp_ == null) {
      return com.google.protobuf.MapField.emptyMapField(
          ImportsFieldToExpDefaultEntryHolder.defaultEntry);
    }
    return importsFieldToExp_;
  }

  /**
   * Counts the entries of the read-only map view, so it returns 0 when the field is null.
   */
  public int getImportsFieldToExpCount() {
    return internalGetImportsFieldToExp().getMap().size();
  }
  /**
   * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
   */

  @java.lang.Override
  public boolean containsImportsFieldToExp(
      int key) {
    
    // The int key is boxed to Integer for the lookup, so the key type matches the map's keys.
    return internalGetImportsFieldToExp().getMap().containsKey(key);
  }
  /**
   * Use {@link #getImportsFieldToExpMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.Integer, java.lang.Integer> getImportsFieldToExp() {
    // Kept for older callers and returns the same read-only view as getImportsFieldToExpMap.
    return getImportsFieldToExpMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
   */
  @java.lang.Override

  public java.util.Map<java.lang.Integer, java.lang.Integer> getImportsFieldToExpMap() {
    return internalGetImportsFieldToExp().getMap();
  }
  /**
   * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
   */
  @java.lang.Override

  public int getImportsFieldToExpOrDefault(
      int key,
      int defaultValue) {
    
    // For example, with the map {3=9}, key 3 returns 9 and key 4 returns defaultValue; containsKey
    // is checked first, so unboxing a null lookup result never happens.
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetImportsFieldToExp().getMap();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
   */
  @java.lang.Override

  public int getImportsFieldToExpOrThrow(
      int key) {
    
    // With the map {3=9}, key 3 returns 9 and key 4 throws IllegalArgumentException with no
    // message, so callers that need to tell absence apart from a stored 0 can use this or
    // containsImportsFieldToExp.
    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetImportsFieldToExp().getMap();
    if (!map.containsKey(key)) {
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int IMPORTS_FIELD_TO_EXP_F_FIELD_NUMBER = 12;
  /**
   * Set by Builder.buildPartialRepeatedFields to the shared empty list, to a list the builder no
   * longer mutates, or to the list built by the field builder; the getters below return it as
   * held.
   */
  private java.util.List<com.vallalor.minerva.lqprotobuf.FieldValue> importsFieldToExpF_;
  /**
   * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
   */
  @java.lang.Override
  public java.util.List<com.vallalor.minerva.lqprotobuf.FieldValue> getImportsFieldToExpFList() {
    return importsFieldToExpF_;
  }
  /**
   * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
   */
  @java.lang.Override
  public java.util.List<? extends com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder> 
      getImportsFieldToExpFOrBuilderList() {
    // The same list object serves as the FieldValueOrBuilder view, because a built FieldValue is
    // itself a FieldValueOrBuilder.
    return importsFieldToExpF_;
  }
  /**
   * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
   */
  @java.lang.Override
  public int getImportsFieldToExpFCount() {
    return importsFieldToExpF_.size();
  }
  /**
   * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.FieldValue getImportsFieldToExpF(int index) {
    // Indexes the list directly, so an out-of-range index throws IndexOutOfBoundsException from
    // the list.
    return importsFieldToExpF_.get(index);
  }
  /**
   * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder getImportsFieldToExpFOrBuilder(
      int index) {
    return importsFieldToExpF_.get(index);
  }

  public static final int CONSTRAINT_FIELD_NUMBER = 5;
  /**
   * Holds the raw wire number rather than the enum, so numbers this code does not know survive a
   * decode and re-encode unchanged.
   */
  private int constraint_;
  /**
   * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
   * @return The enum numeric value on the wire for constraint.
   */
  @java.lang.Override public int getConstraintValue() {
    return constraint_;
  }
  /**
   * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
   * @return The constraint.
   */
  @java.lang.Override public com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint getConstraint() {
    // Maps the raw number to an enum: 2 gives JOIN_CONSTRAINT_PKFK, while 9 makes forNumber return
    // null, which is reported as UNRECOGNIZED; getConstraintValue still returns 9.
    @SuppressWarnings("deprecation")
    com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint result = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.valueOf(constraint_);
    return result == null ? com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.UNRECOGNIZED : result;
  }

  public static final int JOIN_TYPE_FIELD_NUMBER = 6;
  private int joinType_;
  /**
   * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
   * @return The enum numeric value on the wire for joinType.
   */
  @java.lang.Override public int getJoinTypeValue() {
    return joinType_;
  }
  /**
   * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
   * @return The joinType.
   */
  @java.lang.Override public com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType getJoinType() {
    // Same mapping for join type: 5 gives JOIN_TYPE_SEMI_JOIN, and 6 or any other number outside 0
    // to 5 gives UNRECOGNIZED.
    @SuppressWarnings("deprecation")
    com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType result = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.valueOf(joinType_);
    return result == null ? com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.UNRECOGNIZED : result;
  }

  public static final int USE_EQUAL_TO_COMPARISON_FIELD_NUMBER = 7;
  /**
   * The five boolean fields from here on default to false and are written only when true, so false
   * and absent encode the same way.
   */
  private boolean useEqualToComparison_;
  /**
   * <code>bool use_equal_to_comparison = 7;</code>
   * @return The useEqualToComparison.
   */
  @java.lang.Override
  public boolean getUseEqualToComparison() {
    return useEqualToComparison_;
  }

  public static final int IS_LOOKUP_FIELD_NUMBER = 8;
  private boolean isLookup_;
  /**
   * <code>bool is_lookup = 8;</code>
   * @return The isLookup.
   */
  @java.lang.Override
  public boolean getIsLookup() {
    return isLookup_;
  }

  public static final int ASSUME_REFERENTIAL_INTEGRITY_FIELD_NUMBER = 9;
  private boolean assumeReferentialIntegrity_;
  /**
   * <code>bool assume_referential_integrity = 9;</code>
   * @return The assumeReferentialIntegrity.
   */
  @java.lang.Override
  public boolean getAssumeReferentialIntegrity() {
    return assumeReferentialIntegrity_;
  }

  public static final int ARBITRARY_CONDITION_FIELD_NUMBER = 10;
  private boolean arbitraryCondition_;
  /**
   * <code>bool arbitrary_condition = 10;</code>
   * @return The arbitraryCondition.
   */
  @java.lang.Override
  public boolean getArbitraryCondition() {
    return arbitraryCondition_;
  }

  public static final int LATERAL_FIELD_NUMBER = 11;
  private boolean lateral_;
  /**
   * <code>bool lateral = 11;</code>
   * @return The lateral.
   */
  @java.lang.Override
  public boolean getLateral() {
    return lateral_;
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means not
   * initialized.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * The message has no required fields, so the check only stores 1 in the cache and returns true.
   */
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes the fields in ascending field-number order and skips each scalar that holds its
   * default. Unknown fields from parsing are appended last so they round-trip. For example, with
   * only leftInputOp_ = 5 set, the output is the two bytes 0x08 0x05, tag and value.
   */
  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (leftInputOp_ != 0) {
      output.writeInt32(1, leftInputOp_);
    }
    if (rightInputOp_ != 0) {
      output.writeInt32(2, rightInputOp_);
    }
    if (conditionExp_ != 0) {
      output.writeInt32(3, conditionExp_);
    }
    // Each map entry goes out as its own length-delimited field-4 record, built from the holder's
    // prototype entry with int32 key and value.
    com.google.protobuf.GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetImportsFieldToExp(),
        ImportsFieldToExpDefaultEntryHolder.defaultEntry,
        4);
    // Compared against the UNSPECIFIED number 0; an unrecognized raw number such as 9 is not 0, so
    // it is still written.
    if (constraint_ != com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_UNSPECIFIED.getNumber()) {
      output.writeEnum(5, constraint_);
    }
    if (joinType_ != com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.JOIN_TYPE_UNSPECIFIED.getNumber()) {
      output.writeEnum(6, joinType_);
    }
    if (useEqualToComparison_ != false) {
      output.writeBool(7, useEqualToComparison_);
    }
    if (isLookup_ != false) {
      output.writeBool(8, isLookup_);
    }
    if (assumeReferentialIntegrity_ != false) {
      output.writeBool(9, assumeReferentialIntegrity_);
    }
    if (arbitraryCondition_ != false) {
      output.writeBool(10, arbitraryCondition_);
    }
    if (lateral_ != false) {
      output.writeBool(11, lateral_);
    }
    // Each list element is written as a separate length-delimited field-12 record, in list order.
    for (int i = 0; i < importsFieldToExpF_.size(); i++) {
      output.writeMessage(12, importsFieldToExpF_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * The size is cached in memoizedSize, with -1 meaning not computed; the cache holds because the
   * message does not change after it is built. The skip conditions here must match writeTo, since
   * a parent message writes this size as its length prefix.
   */
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // For example, leftInputOp_ = 5 costs 1 tag byte plus 1 value byte, which is 2. A negative
    // value such as -1 is sign-extended to a 10-byte varint, which gives 11.
    if (leftInputOp_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, leftInputOp_);
    }
    if (rightInputOp_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, rightInputOp_);
    }
    if (conditionExp_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(3, conditionExp_);
    }
    // Builds a temporary entry for each map pair so its nested size can be computed; the entry
    // {1=2} has a body of 4 bytes (tag and value for both the key and the value), plus 1 tag byte
    // and 1 length byte, which is 6.
    for (java.util.Map.Entry<java.lang.Integer, java.lang.Integer> entry
         : internalGetImportsFieldToExp().getMap().entrySet()) {
      com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
      importsFieldToExp__ = ImportsFieldToExpDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, importsFieldToExp__);
    }
    if (constraint_ != com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.JOIN_CONSTRAINT_UNSPECIFIED.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(5, constraint_);
    }
    if (joinType_ != com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.JOIN_TYPE_UNSPECIFIED.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(6, joinType_);
    }
    if (useEqualToComparison_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(7, useEqualToComparison_);
    }
    if (isLookup_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(8, isLookup_);
    }
    if (assumeReferentialIntegrity_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, assumeReferentialIntegrity_);
    }
    if (arbitraryCondition_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(10, arbitraryCondition_);
    }
    if (lateral_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(11, lateral_);
    }
    for (int i = 0; i < importsFieldToExpF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, importsFieldToExpF_.get(i));
    }
    // Unknown fields are counted too, to match their being written at the end of writeTo.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field. An object of another type is left to the superclass equality. The
   * enums are compared as raw numbers, so two messages that carry the same unrecognized number
   * still compare equal. Unknown fields must match as well.
   */
  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.vallalor.minerva.lqprotobuf.LogicalOpJoin)) {
      return super.equals(obj);
    }
    com.vallalor.minerva.lqprotobuf.LogicalOpJoin other = (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) obj;

    if (getLeftInputOp()
        != other.getLeftInputOp()) return false;
    if (getRightInputOp()
        != other.getRightInputOp()) return false;
    if (getConditionExp()
        != other.getConditionExp()) return false;
    if (!internalGetImportsFieldToExp().equals(
        other.internalGetImportsFieldToExp())) return false;
    if (!getImportsFieldToExpFList()
        .equals(other.getImportsFieldToExpFList())) return false;
    if (constraint_ != other.constraint_) return false;
    if (joinType_ != other.joinType_) return false;
    if (getUseEqualToComparison()
        != other.getUseEqualToComparison()) return false;
    if (getIsLookup()
        != other.getIsLookup()) return false;
    if (getAssumeReferentialIntegrity()
        != other.getAssumeReferentialIntegrity()) return false;
    if (getArbitraryCondition()
        != other.getArbitraryCondition()) return false;
    if (getLateral()
        != other.getLateral()) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  /**
   * Caches the hash in memoizedHashCode, where 0 means not computed, so a hash that happens to
   * come out as 0 is recomputed on each call. Each field mixes in its number times 37 and then its
   * value times 53.
   */
  @java.lang.Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + LEFT_INPUT_OP_FIELD_NUMBER;
    hash = (53 * hash) + getLeftInputOp();
    hash = (37 * hash) + RIGHT_INPUT_OP_FIELD_NUMBER;
    hash = (53 * hash) + getRightInputOp();
    hash = (37 * hash) + CONDITION_EXP_FIELD_NUMBER;
    hash = (53 * hash) + getConditionExp();
    // An empty map and an empty list are left out of the hash, which keeps it consistent with
    // equals, where an empty field and an absent one compare the same.
    if (!internalGetImportsFieldToExp().getMap().isEmpty()) {
      hash = (37 * hash) + IMPORTS_FIELD_TO_EXP_FIELD_NUMBER;
      hash = (53 * hash) + internalGetImportsFieldToExp().hashCode();
    }
    if (getImportsFieldToExpFCount() > 0) {
      hash = (37 * hash) + IMPORTS_FIELD_TO_EXP_F_FIELD_NUMBER;
      hash = (53 * hash) + getImportsFieldToExpFList().hashCode();
    }
    hash = (37 * hash) + CONSTRAINT_FIELD_NUMBER;
    hash = (53 * hash) + constraint_;
    hash = (37 * hash) + JOIN_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + joinType_;
    hash = (37 * hash) + USE_EQUAL_TO_COMPARISON_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getUseEqualToComparison());
    hash = (37 * hash) + IS_LOOKUP_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getIsLookup());
    hash = (37 * hash) + ASSUME_REFERENTIAL_INTEGRITY_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getAssumeReferentialIntegrity());
    hash = (37 * hash) + ARBITRARY_CONDITION_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getArbitraryCondition());
    hash = (37 * hash) + LATERAL_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getLateral());
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-based overloads hand parsing to PARSER and report malformed input as
   * InvalidProtocolBufferException; the extension-registry variants pass the registry through
   * unchanged.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so a failure of the stream itself
   * reaches the caller as the underlying IOException rather than as a protocol error.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * be written one after another on one stream.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Builder creation: newBuilderForType and newBuilder both start from the default instance, so a
   * new builder is empty.
   */
  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Only the non-default fields of prototype are merged in, so the resulting builder equals a copy
   * of prototype.
   */
  public static Builder newBuilder(com.vallalor.minerva.lqprotobuf.LogicalOpJoin prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * Skips the merge for the default instance, since merging it would add nothing; other messages
   * are copied in through mergeFrom.
   */
  @java.lang.Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Builds a nested builder that reports its changes to parent, so an enclosing builder knows its
   * child changed.
   */
  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.LogicalOpJoin}
   */
  public  static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalOpJoin)
      com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder {
    /**
     * The Builder is the mutable counterpart of the message and returns the same descriptor.
     * Fields set on it reach a built message only through buildPartial.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_LogicalOpJoin_descriptor;
    }

    /**
     * Read-only reflective access to the map; like the message side, it accepts field 4 and throws
     * for any other number.
     */
    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      switch (number) {
        case 4:
          return internalGetImportsFieldToExp();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    /**
     * Mutable reflective access goes through internalGetMutableImportsFieldToExp, so a map shared
     * with a built message is copied before it is written.
     */
    @SuppressWarnings({"rawtypes"})
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      switch (number) {
        case 4:
          return internalGetMutableImportsFieldToExp();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    /**
     * Same accessor table as the message, bound to the message class and its Builder.
     */
    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_LogicalOpJoin_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.vallalor.minerva.lqprotobuf.LogicalOpJoin.class, com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalOpJoin.newBuilder()
    private Builder() {

    }

    /**
     * The parent receives change notifications through onChanged whenever a setter on this builder
     * runs.
     */
    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets every field to its default. The map clear runs after bitField0_ = 0, and
     * internalGetMutableImportsFieldToExp sets bit 0x8 again, so the now-empty map is still passed
     * to the next built message. When a field builder exists, the plain list stays null and the
     * field builder is emptied.
     */
    @java.lang.Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      leftInputOp_ = 0;
      rightInputOp_ = 0;
      conditionExp_ = 0;
      internalGetMutableImportsFieldToExp().clear();
      if (importsFieldToExpFBuilder_ == null) {
        importsFieldToExpF_ = java.util.Collections.emptyList();
      } else {
        importsFieldToExpF_ = null;
        importsFieldToExpFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000010);
      constraint_ = 0;
      joinType_ = 0;
      useEqualToComparison_ = false;
      isLookup_ = false;
      assumeReferentialIntegrity_ = false;
      arbitraryCondition_ = false;
      lateral_ = false;
      return this;
    }

    /**
     * Reflection hook; returns the same descriptor as the message.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_LogicalOpJoin_descriptor;
    }

    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin getDefaultInstanceForType() {
      return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
    }

    /**
     * Neither the builder nor the message has required fields, and the message's isInitialized
     * returns true, so build returns the same result as buildPartial.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin build() {
      com.vallalor.minerva.lqprotobuf.LogicalOpJoin result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Builds a message from the current state. The repeated list is handled first, then the
     * bit-gated fields; buildPartial0 is skipped when no bit is set, because the new message
     * already holds all defaults. onBuilt is the library hook run after each build.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin buildPartial() {
      com.vallalor.minerva.lqprotobuf.LogicalOpJoin result = new com.vallalor.minerva.lqprotobuf.LogicalOpJoin(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Hands the list to the message. If the builder owns a mutable list (bit 0x10), it is wrapped
     * as unmodifiable and ownership is dropped, so the next builder edit makes a fresh copy and
     * the message's list stays unchanged.
     */
    private void buildPartialRepeatedFields(com.vallalor.minerva.lqprotobuf.LogicalOpJoin result) {
      if (importsFieldToExpFBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0)) {
          importsFieldToExpF_ = java.util.Collections.unmodifiableList(importsFieldToExpF_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.importsFieldToExpF_ = importsFieldToExpF_;
      } else {
        result.importsFieldToExpF_ = importsFieldToExpFBuilder_.build();
      }
    }

    /**
     * Copies only the fields whose bit is set. For example, bitField0_ = 0x21 copies leftInputOp_
     * and constraint_ and leaves every other field of the result at its default.
     */
    private void buildPartial0(com.vallalor.minerva.lqprotobuf.LogicalOpJoin result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.leftInputOp_ = leftInputOp_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.rightInputOp_ = rightInputOp_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.conditionExp_ = conditionExp_;
      }
      // The map field is shared with the result and made immutable, so a later builder mutation
      // copies it first through internalGetMutableImportsFieldToExp.
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.importsFieldToExp_ = internalGetImportsFieldToExp();
        result.importsFieldToExp_.makeImmutable();
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.constraint_ = constraint_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.joinType_ = joinType_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.useEqualToComparison_ = useEqualToComparison_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.isLookup_ = isLookup_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.assumeReferentialIntegrity_ = assumeReferentialIntegrity_;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.arbitraryCondition_ = arbitraryCondition_;
      }
      if (((from_bitField0_ & 0x00000800) != 0)) {
        result.lateral_ = lateral_;
      }
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These reflective overrides only narrow the return type to Builder and otherwise defer to the
     * library.
     */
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
    /**
     * A message of this type takes the typed merge below; any other message is merged reflectively
     * by the superclass.
     */
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof com.vallalor.minerva.lqprotobuf.LogicalOpJoin) {
        return mergeFrom((com.vallalor.minerva.lqprotobuf.LogicalOpJoin)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging an empty message is a no-op. Fields that are non-zero or true in other overwrite
     * this builder's values, while defaults leave them alone. For example, if this holds
     * leftInputOp 5 and other holds 0, the result keeps 5.
     */
    public Builder mergeFrom(com.vallalor.minerva.lqprotobuf.LogicalOpJoin other) {
      if (other == com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance()) return this;
      if (other.getLeftInputOp() != 0) {
        setLeftInputOp(other.getLeftInputOp());
      }
      if (other.getRightInputOp() != 0) {
        setRightInputOp(other.getRightInputOp());
      }
      if (other.getConditionExp() != 0) {
        setConditionExp(other.getConditionExp());
      }
      // Map entries are merged key by key with other's values winning, so {1=2} merged with {1=7,
      // 3=4} gives {1=7, 3=4}.
      internalGetMutableImportsFieldToExp().mergeFrom(
          other.internalGetImportsFieldToExp());
      bitField0_ |= 0x00000008;
      // Two storage paths, depending on whether a field builder exists. If this list is empty, the
      // builder adopts other's list as is and clears ownership, so a later edit copies it;
      // otherwise other's elements are appended after the existing ones.
      if (importsFieldToExpFBuilder_ == null) {
        if (!other.importsFieldToExpF_.isEmpty()) {
          if (importsFieldToExpF_.isEmpty()) {
            importsFieldToExpF_ = other.importsFieldToExpF_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureImportsFieldToExpFIsMutable();
            importsFieldToExpF_.addAll(other.importsFieldToExpF_);
          }
          onChanged();
        }
      } else {
        if (!other.importsFieldToExpF_.isEmpty()) {
          // An empty field builder is discarded and other's list is adopted directly. A new field
          // builder is made only when the library's alwaysUseFieldBuilders flag is set; otherwise
          // the plain list stays in use.
          if (importsFieldToExpFBuilder_.isEmpty()) {
            importsFieldToExpFBuilder_.dispose();
            importsFieldToExpFBuilder_ = null;
            importsFieldToExpF_ = other.importsFieldToExpF_;
            bitField0_ = (bitField0_ & ~0x00000010);
            importsFieldToExpFBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getImportsFieldToExpFFieldBuilder() : null;
          } else {
            importsFieldToExpFBuilder_.addAllMessages(other.importsFieldToExpF_);
          }
        }
      }
      // Raw enum numbers are compared with 0, so an unrecognized non-zero number in other is
      // copied over as well.
      if (other.constraint_ != 0) {
        setConstraintValue(other.getConstraintValue());
      }
      if (other.joinType_ != 0) {
        setJoinTypeValue(other.getJoinTypeValue());
      }
      if (other.getUseEqualToComparison() != false) {
        setUseEqualToComparison(other.getUseEqualToComparison());
      }
      if (other.getIsLookup() != false) {
        setIsLookup(other.getIsLookup());
      }
      if (other.getAssumeReferentialIntegrity() != false) {
        setAssumeReferentialIntegrity(other.getAssumeReferentialIntegrity());
      }
      if (other.getArbitraryCondition() != false) {
        setArbitraryCondition(other.getArbitraryCondition());
      }
      if (other.getLateral() != false) {
        setLateral(other.getLateral());
      }
      // Unknown fields from other are merged rather than replaced, so both sides keep their
      // unknown data.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * No required fields exist, so the builder counts as initialized in every state.
     */
    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Reads tags until tag 0 (end of input) or an end-group tag, applying each known field as it
     * arrives. A field that appears twice ends with its last value, except the list, which
     * appends, and the map, which merges.
     */
    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front rather than partway through reading a nested message.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is the field number shifted left by 3 and combined with the wire type: 8 is
          // field 1 as a varint, 34 is field 4 length-delimited, and 98 is field 12
          // length-delimited.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              leftInputOp_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              rightInputOp_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 24: {
              conditionExp_ = input.readInt32();
              bitField0_ |= 0x00000004;
              break;
            } // case 24
            // A map entry is read as a nested key/value record; a later entry with the same key
            // replaces the earlier one, so entries {1=2} then {1=5} leave 5.
            case 34: {
              com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
              importsFieldToExp__ = input.readMessage(
                  ImportsFieldToExpDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableImportsFieldToExp().getMutableMap().put(
                  importsFieldToExp__.getKey(), importsFieldToExp__.getValue());
              bitField0_ |= 0x00000008;
              break;
            } // case 34
            // The enum number is stored raw without checking it against the known values, so
            // unknown numbers are kept and later read as UNRECOGNIZED.
            case 40: {
              constraint_ = input.readEnum();
              bitField0_ |= 0x00000020;
              break;
            } // case 40
            case 48: {
              joinType_ = input.readEnum();
              bitField0_ |= 0x00000040;
              break;
            } // case 48
            case 56: {
              useEqualToComparison_ = input.readBool();
              bitField0_ |= 0x00000080;
              break;
            } // case 56
            case 64: {
              isLookup_ = input.readBool();
              bitField0_ |= 0x00000100;
              break;
            } // case 64
            case 72: {
              assumeReferentialIntegrity_ = input.readBool();
              bitField0_ |= 0x00000200;
              break;
            } // case 72
            case 80: {
              arbitraryCondition_ = input.readBool();
              bitField0_ |= 0x00000400;
              break;
            } // case 80
            case 88: {
              lateral_ = input.readBool();
              bitField0_ |= 0x00000800;
              break;
            } // case 88
            // Each field-12 record is parsed as a whole FieldValue and appended to whichever
            // storage is active, the plain list or the field builder.
            case 98: {
              com.vallalor.minerva.lqprotobuf.FieldValue m =
                  input.readMessage(
                      com.vallalor.minerva.lqprotobuf.FieldValue.parser(),
                      extensionRegistry);
              if (importsFieldToExpFBuilder_ == null) {
                ensureImportsFieldToExpFIsMutable();
                importsFieldToExpF_.add(m);
              } else {
                importsFieldToExpFBuilder_.addMessage(m);
              }
              break;
            } // case 98
            // Unrecognized tags are kept as unknown fields; a false return means an end-group tag
            // was reached, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the protocol error wraps an IOException from the stream, that original exception is
        // rethrown; otherwise the protocol error itself is.
        throw e.unwrapIOException();
      } finally {
        // Runs on success and on failure, so listeners see the fields that were read before an
        // error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Presence and ownership bits: 0x1 left input, 0x2 right input, 0x4 condition, 0x8 map, 0x10
     * set when the builder owns a mutable list copy, then 0x20 to 0x800 for constraint, join type
     * and the five flags in field order.
     */
    private int bitField0_;

    private int leftInputOp_ ;
    /**
     * <code>int32 left_input_op = 1;</code>
     * @return The leftInputOp.
     */
    @java.lang.Override
    public int getLeftInputOp() {
      return leftInputOp_;
    }
    /**
     * <code>int32 left_input_op = 1;</code>
     * @param value The leftInputOp to set.
     * @return This builder for chaining.
     */
    public Builder setLeftInputOp(int value) {
      
      leftInputOp_ = value;
      // Setting a field marks its bit so buildPartial0 copies it; setting 0 also marks the bit,
      // which copies 0, the same as the default.
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>int32 left_input_op = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearLeftInputOp() {
      // Clearing the bit makes buildPartial0 skip the field, leaving the built message at 0.
      bitField0_ = (bitField0_ & ~0x00000001);
      leftInputOp_ = 0;
      onChanged();
      return this;
    }

    /**
     * The right-input and condition fields below follow the same set, mark and notify pattern as
     * the left input.
     */
    private int rightInputOp_ ;
    /**
     * <code>int32 right_input_op = 2;</code>
     * @return The rightInputOp.
     */
    @java.lang.Override
    public int getRightInputOp() {
      return rightInputOp_;
    }
    /**
     * <code>int32 right_input_op = 2;</code>
     * @param value The rightInputOp to set.
     * @return This builder for chaining.
     */
    public Builder setRightInputOp(int value) {
      
      rightInputOp_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>int32 right_input_op = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearRightInputOp() {
      bitField0_ = (bitField0_ & ~0x00000002);
      rightInputOp_ = 0;
      onChanged();
      return this;
    }

    private int conditionExp_ ;
    /**
     * <code>int32 condition_exp = 3;</code>
     * @return The conditionExp.
     */
    @java.lang.Override
    public int getConditionExp() {
      return conditionExp_;
    }
    /**
     * <code>int32 condition_exp = 3;</code>
     * @param value The conditionExp to set.
     * @return This builder for chaining.
     */
    public Builder setConditionExp(int value) {
      
      conditionExp_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>int32 condition_exp = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearConditionExp() {
      bitField0_ = (bitField0_ & ~0x00000004);
      conditionExp_ = 0;
      onChanged();
      return this;
    }

    /**
     * Null until the first mutation; after buildPartial0 it may hold an immutable field shared
     * with a built message.
     */
    private com.google.protobuf.MapField<
        java.lang.Integer, java.lang.Integer> importsFieldToExp_;
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetImportsFieldToExp() {
      if (importsFieldToExp_ == null) {
        return com.google.protobuf.MapField.emptyMapField(
            ImportsFieldToExpDefaultEntryHolder.defaultEntry);
      }
      return importsFieldToExp_;
    }
    /**
     * Every map mutation passes through here. A missing field is created, a shared immutable one
     * is copied, and the presence bit is set along with a change notification, so messages built
     * earlier keep their own maps.
     */
    private com.google.protobuf.MapField<java.lang.Integer, java.lang.Integer>
    internalGetMutableImportsFieldToExp() {
      if (importsFieldToExp_ == null) {
        importsFieldToExp_ = com.google.protobuf.MapField.newMapField(
            ImportsFieldToExpDefaultEntryHolder.defaultEntry);
      }
      if (!importsFieldToExp_.isMutable()) {
        importsFieldToExp_ = importsFieldToExp_.copy();
      }
      bitField0_ |= 0x00000008;
      onChanged();
      return importsFieldToExp_;
    }
    /**
     * The read paths below use the non-mutating accessor, so reading never creates a map field or
     * sets bit 0x8.
     */
    public int getImportsFieldToExpCount() {
      return internalGetImportsFieldToExp().getMap().size();
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */

    @java.lang.Override
    public boolean containsImportsFieldToExp(
        int key) {
      
      return internalGetImportsFieldToExp().getMap().containsKey(key);
    }
    /**
     * Use {@link #getImportsFieldToExpMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer> getImportsFieldToExp() {
      return getImportsFieldToExpMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */
    @java.lang.Override

    public java.util.Map<java.lang.Integer, java.lang.Integer> getImportsFieldToExpMap() {
      return internalGetImportsFieldToExp().getMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */
    @java.lang.Override

    public int getImportsFieldToExpOrDefault(
        int key,
        int defaultValue) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetImportsFieldToExp().getMap();
      // With the map {3=9}, key 3 gives 9 and key 4 gives defaultValue.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */
    @java.lang.Override

    public int getImportsFieldToExpOrThrow(
        int key) {
      
      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetImportsFieldToExp().getMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    /**
     * The bit is cleared first and then set again by the mutable accessor, so the builder hands an
     * empty map to the next built message.
     */
    public Builder clearImportsFieldToExp() {
      bitField0_ = (bitField0_ & ~0x00000008);
      internalGetMutableImportsFieldToExp().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */

    public Builder removeImportsFieldToExp(
        int key) {
      
      // Removing a key that is not present leaves the map unchanged, but the map field is still
      // made mutable and marked present.
      internalGetMutableImportsFieldToExp().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer>
    getMutableImportsFieldToExp() {
      // Returns the live mutable map, so changes made through it land directly in the builder's
      // map field.
      bitField0_ |= 0x00000008;
      return internalGetMutableImportsFieldToExp().getMutableMap();
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */
    public Builder putImportsFieldToExp(
        int key,
        int value) {
      

      // An existing key is replaced: put(3, 9) followed by put(3, 4) leaves 3 mapped to 4.
      internalGetMutableImportsFieldToExp().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000008;
      return this;
    }
    /**
     * <code>map&lt;int32, int32&gt; imports_field_to_exp = 4;</code>
     */

    public Builder putAllImportsFieldToExp(
        java.util.Map<java.lang.Integer, java.lang.Integer> values) {
      internalGetMutableImportsFieldToExp().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000008;
      return this;
    }

    /**
     * Starts as the shared empty list; bit 0x10 says whether this list belongs to the builder and
     * may be mutated in place.
     */
    private java.util.List<com.vallalor.minerva.lqprotobuf.FieldValue> importsFieldToExpF_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: when the builder does not own the list, it is copied into a new ArrayList and
     * ownership is set, so a list shared with a message or taken from another message is not
     * changed.
     */
    private void ensureImportsFieldToExpFIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        importsFieldToExpF_ = new java.util.ArrayList<com.vallalor.minerva.lqprotobuf.FieldValue>(importsFieldToExpF_);
        bitField0_ |= 0x00000010;
       }
    }

    /**
     * Once created, this holds the elements and importsFieldToExpF_ is null; each accessor below
     * checks which storage is active.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.FieldValue, com.vallalor.minerva.lqprotobuf.FieldValue.Builder, com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder> importsFieldToExpFBuilder_;

    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public java.util.List<com.vallalor.minerva.lqprotobuf.FieldValue> getImportsFieldToExpFList() {
      // The plain-list path returns an unmodifiable view, so callers cannot bypass the
      // copy-on-write rule.
      if (importsFieldToExpFBuilder_ == null) {
        return java.util.Collections.unmodifiableList(importsFieldToExpF_);
      } else {
        return importsFieldToExpFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public int getImportsFieldToExpFCount() {
      if (importsFieldToExpFBuilder_ == null) {
        return importsFieldToExpF_.size();
      } else {
        return importsFieldToExpFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.FieldValue getImportsFieldToExpF(int index) {
      if (importsFieldToExpFBuilder_ == null) {
        return importsFieldToExpF_.get(index);
      } else {
        return importsFieldToExpFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder setImportsFieldToExpF(
        int index, com.vallalor.minerva.lqprotobuf.FieldValue value) {
      // Null values are rejected before the copy is made; an out-of-range index throws from the
      // list's set.
      if (importsFieldToExpFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.set(index, value);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder setImportsFieldToExpF(
        int index, com.vallalor.minerva.lqprotobuf.FieldValue.Builder builderForValue) {
      // The passed builder is built right away, so later edits to builderForValue do not reach the
      // stored element.
      if (importsFieldToExpFBuilder_ == null) {
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.set(index, builderForValue.build());
        onChanged();
      } else {
        importsFieldToExpFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder addImportsFieldToExpF(com.vallalor.minerva.lqprotobuf.FieldValue value) {
      // Appends at the end after the ownership copy; a null value throws NullPointerException on
      // the plain-list path.
      if (importsFieldToExpFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.add(value);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder addImportsFieldToExpF(
        int index, com.vallalor.minerva.lqprotobuf.FieldValue value) {
      if (importsFieldToExpFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.add(index, value);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder addImportsFieldToExpF(
        com.vallalor.minerva.lqprotobuf.FieldValue.Builder builderForValue) {
      if (importsFieldToExpFBuilder_ == null) {
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.add(builderForValue.build());
        onChanged();
      } else {
        importsFieldToExpFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder addImportsFieldToExpF(
        int index, com.vallalor.minerva.lqprotobuf.FieldValue.Builder builderForValue) {
      if (importsFieldToExpFBuilder_ == null) {
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.add(index, builderForValue.build());
        onChanged();
      } else {
        importsFieldToExpFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder addAllImportsFieldToExpF(
        java.lang.Iterable<? extends com.vallalor.minerva.lqprotobuf.FieldValue> values) {
      // Values are appended in iteration order after the ownership copy.
      if (importsFieldToExpFBuilder_ == null) {
        ensureImportsFieldToExpFIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, importsFieldToExpF_);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder clearImportsFieldToExpF() {
      // The plain-list path drops ownership and goes back to the shared empty list instead of
      // clearing in place, which leaves a list that a built message may hold unchanged.
      if (importsFieldToExpFBuilder_ == null) {
        importsFieldToExpF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public Builder removeImportsFieldToExpF(int index) {
      // The ownership copy runs before removal, so an index out of range throws
      // IndexOutOfBoundsException from that copy.
      if (importsFieldToExpFBuilder_ == null) {
        ensureImportsFieldToExpFIsMutable();
        importsFieldToExpF_.remove(index);
        onChanged();
      } else {
        importsFieldToExpFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.FieldValue.Builder getImportsFieldToExpFBuilder(
        int index) {
      // Asking for an element builder switches storage to the field builder for the rest of this
      // builder's life.
      return getImportsFieldToExpFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder getImportsFieldToExpFOrBuilder(
        int index) {
      if (importsFieldToExpFBuilder_ == null) {
        return importsFieldToExpF_.get(index);  } else {
        // On the plain-list path the built element itself is returned, since a FieldValue also
        // serves as a FieldValueOrBuilder.
        return importsFieldToExpFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public java.util.List<? extends com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder> 
         getImportsFieldToExpFOrBuilderList() {
      // Returns live element builders when a field builder exists, otherwise an unmodifiable view
      // of the plain list.
      if (importsFieldToExpFBuilder_ != null) {
        return importsFieldToExpFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(importsFieldToExpF_);
      }
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.FieldValue.Builder addImportsFieldToExpFBuilder() {
      // Appends a default FieldValue and returns its builder; edits made through it show up in the
      // next built message.
      return getImportsFieldToExpFFieldBuilder().addBuilder(
          com.vallalor.minerva.lqprotobuf.FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.FieldValue.Builder addImportsFieldToExpFBuilder(
        int index) {
      return getImportsFieldToExpFFieldBuilder().addBuilder(
          index, com.vallalor.minerva.lqprotobuf.FieldValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.FieldValue imports_field_to_exp_f = 12;</code>
     */
    public java.util.List<com.vallalor.minerva.lqprotobuf.FieldValue.Builder> 
         getImportsFieldToExpFBuilderList() {
      // Like getImportsFieldToExpFBuilder, this switches storage to the field builder.
      return getImportsFieldToExpFFieldBuilder().getBuilderList();
    }
    /**
     * Created lazily from the current list. The ownership flag tells the field builder whether it
     * may mutate that list in place, and the parent and clean state link its change notices to
     * this builder; the plain list is then set to null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.FieldValue, com.vallalor.minerva.lqprotobuf.FieldValue.Builder, com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder> 
        getImportsFieldToExpFFieldBuilder() {
      if (importsFieldToExpFBuilder_ == null) {
        importsFieldToExpFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.FieldValue, com.vallalor.minerva.lqprotobuf.FieldValue.Builder, com.vallalor.minerva.lqprotobuf.FieldValueOrBuilder>(
                importsFieldToExpF_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        importsFieldToExpF_ = null;
      }
      return importsFieldToExpFBuilder_;
    }

    /**
     * Builder copy of the raw constraint number; 0 is the UNSPECIFIED number.
     */
    private int constraint_ = 0;
    /**
     * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
     * @return The enum numeric value on the wire for constraint.
     */
    @java.lang.Override public int getConstraintValue() {
      return constraint_;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
     * @param value The enum numeric value on the wire for constraint to set.
     * @return This builder for chaining.
     */
    public Builder setConstraintValue(int value) {
      // Accepts any int without a range check: setConstraintValue(7) stores 7, getConstraint then
      // reports UNRECOGNIZED, and 7 is still written on the wire.
      constraint_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
     * @return The constraint.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint getConstraint() {
      @SuppressWarnings("deprecation")
      com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint result = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.valueOf(constraint_);
      return result == null ? com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint.UNRECOGNIZED : result;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
     * @param value The constraint to set.
     * @return This builder for chaining.
     */
    public Builder setConstraint(com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinConstraint value) {
      // Null throws NullPointerException, and UNRECOGNIZED throws IllegalArgumentException from
      // getNumber, because it has no wire number.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000020;
      constraint_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinConstraint constraint = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearConstraint() {
      // Resets to 0, the UNSPECIFIED number, and clears the bit so buildPartial0 skips the field.
      bitField0_ = (bitField0_ & ~0x00000020);
      constraint_ = 0;
      onChanged();
      return this;
    }

    private int joinType_ = 0;
    /**
     * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
     * @return The enum numeric value on the wire for joinType.
     */
    @java.lang.Override public int getJoinTypeValue() {
      return joinType_;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
     * @param value The enum numeric value on the wire for joinType to set.
     * @return This builder for chaining.
     */
    public Builder setJoinTypeValue(int value) {
      // Like setConstraintValue: any int is stored, and numbers outside 0 to 5 read back as
      // UNRECOGNIZED through getJoinType.
      joinType_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
     * @return The joinType.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType getJoinType() {
      @SuppressWarnings("deprecation")
      com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType result = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.valueOf(joinType_);
      // For example, 4 gives JOIN_TYPE_FULL_JOIN, and 12 gives UNRECOGNIZED.
      return result == null ? com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType.UNRECOGNIZED : result;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
     * @param value The joinType to set.
     * @return This builder for chaining.
     */
    public Builder setJoinType(com.vallalor.minerva.lqprotobuf.LogicalOpJoin.JoinType value) {
      // Null throws NullPointerException, and UNRECOGNIZED fails in getNumber with
      // IllegalArgumentException.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000040;
      joinType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin.JoinType join_type = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearJoinType() {
      bitField0_ = (bitField0_ & ~0x00000040);
      joinType_ = 0;
      onChanged();
      return this;
    }

    private boolean useEqualToComparison_ ;
    /**
     * <code>bool use_equal_to_comparison = 7;</code>
     * @return The useEqualToComparison.
     */
    @java.lang.Override
    public boolean getUseEqualToComparison() {
      return useEqualToComparison_;
    }
    /**
     * <code>bool use_equal_to_comparison = 7;</code>
     * @param value The useEqualToComparison to set.
     * @return This builder for chaining.
     */
    public Builder setUseEqualToComparison(boolean value) {
      
      // The flag setters that follow mark their bit even for false, so false is copied on build,
      // the same as the default.
      useEqualToComparison_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <code>bool use_equal_to_comparison = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearUseEqualToComparison() {
      bitField0_ = (bitField0_ & ~0x00000080);
      useEqualToComparison_ = false;
      onChanged();
      return this;
    }

    private boolean isLookup_ ;
    /**
     * <code>bool is_lookup = 8;</code>
     * @return The isLookup.
     */
    @java.lang.Override
    public boolean getIsLookup() {
      return isLookup_;
    }
    /**
     * <code>bool is_lookup = 8;</code>
     * @param value The isLookup to set.
     * @return This builder for chaining.
     */
    public Builder setIsLookup(boolean value) {
      
      isLookup_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>bool is_lookup = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsLookup() {
      bitField0_ = (bitField0_ & ~0x00000100);
      isLookup_ = false;
      onChanged();
      return this;
    }

    private boolean assumeReferentialIntegrity_ ;
    /**
     * <code>bool assume_referential_integrity = 9;</code>
     * @return The assumeReferentialIntegrity.
     */
    @java.lang.Override
    public boolean getAssumeReferentialIntegrity() {
      return assumeReferentialIntegrity_;
    }
    /**
     * <code>bool assume_referential_integrity = 9;</code>
     * @param value The assumeReferentialIntegrity to set.
     * @return This builder for chaining.
     */
    public Builder setAssumeReferentialIntegrity(boolean value) {
      
      assumeReferentialIntegrity_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    /**
     * <code>bool assume_referential_integrity = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearAssumeReferentialIntegrity() {
      bitField0_ = (bitField0_ & ~0x00000200);
      assumeReferentialIntegrity_ = false;
      onChanged();
      return this;
    }

    private boolean arbitraryCondition_ ;
    /**
     * <code>bool arbitrary_condition = 10;</code>
     * @return The arbitraryCondition.
     */
    @java.lang.Override
    public boolean getArbitraryCondition() {
      return arbitraryCondition_;
    }
    /**
     * <code>bool arbitrary_condition = 10;</code>
     * @param value The arbitraryCondition to set.
     * @return This builder for chaining.
     */
    public Builder setArbitraryCondition(boolean value) {
      
      arbitraryCondition_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }
    /**
     * <code>bool arbitrary_condition = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearArbitraryCondition() {
      bitField0_ = (bitField0_ & ~0x00000400);
      arbitraryCondition_ = false;
      onChanged();
      return this;
    }

    private boolean lateral_ ;
    /**
     * <code>bool lateral = 11;</code>
     * @return The lateral.
     */
    @java.lang.Override
    public boolean getLateral() {
      return lateral_;
    }
    /**
     * <code>bool lateral = 11;</code>
     * @param value The lateral to set.
     * @return This builder for chaining.
     */
    public Builder setLateral(boolean value) {
      
      lateral_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    /**
     * <code>bool lateral = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearLateral() {
      bitField0_ = (bitField0_ & ~0x00000800);
      lateral_ = false;
      onChanged();
      return this;
    }
    /**
     * Both unknown-field overrides only narrow the return type and defer to the library.
     */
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


    // @@protoc_insertion_point(builder_scope:minerva.LogicalOpJoin)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalOpJoin)
  private static final com.vallalor.minerva.lqprotobuf.LogicalOpJoin DEFAULT_INSTANCE;
  static {
    // The shared empty message: newBuilder starts from it, typed merges skip it, and
    // getDefaultInstanceForType returns it.
    DEFAULT_INSTANCE = new com.vallalor.minerva.lqprotobuf.LogicalOpJoin();
  }

  public static com.vallalor.minerva.lqprotobuf.LogicalOpJoin getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses by feeding the input into a new builder. On any failure, the thrown
   * InvalidProtocolBufferException carries the partial message read so far. On success,
   * buildPartial is used, which skips initialization checks; that is harmless here because there
   * are no required fields.
   */
  private static final com.google.protobuf.Parser<LogicalOpJoin>
      PARSER = new com.google.protobuf.AbstractParser<LogicalOpJoin>() {
    @java.lang.Override
    public LogicalOpJoin parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // An uninitialized-message error is converted to the protocol exception type so callers
        // handle a single exception kind.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Other I/O failures are wrapped as well, keeping the original as the cause.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * The same parser instance backs every parseFrom overload and getParserForType.
   */
  public static com.google.protobuf.Parser<LogicalOpJoin> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<LogicalOpJoin> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpJoin getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Protobuf enum {@code minerva.LogicalOpJoin.JoinConstraint}
   */
  public enum JoinConstraint
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>JOIN_CONSTRAINT_UNSPECIFIED = 0;</code>
     */
    JOIN_CONSTRAINT_UNSPECIFIED(0),
    /**
     * <pre>
     * Forign keys to primary key (N to 1)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_FKPK = 1;</code>
     */
    JOIN_CONSTRAINT_FKPK(1),
    /**
     * <pre>
     * Primary keys to foreign key (1 to N)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_PKFK = 2;</code>
     */
    JOIN_CONSTRAINT_PKFK(2),
    /**
     * <pre>
     * No constraint (M to N)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_NONE = 3;</code>
     */
    JOIN_CONSTRAINT_NONE(3),
    /**
     * Stands for any wire number not declared above; the getters return it for such numbers, and
     * it has no number of its own.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>JOIN_CONSTRAINT_UNSPECIFIED = 0;</code>
     */
    public static final int JOIN_CONSTRAINT_UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * Forign keys to primary key (N to 1)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_FKPK = 1;</code>
     */
    public static final int JOIN_CONSTRAINT_FKPK_VALUE = 1;
    /**
     * <pre>
     * Primary keys to foreign key (1 to N)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_PKFK = 2;</code>
     */
    public static final int JOIN_CONSTRAINT_PKFK_VALUE = 2;
    /**
     * <pre>
     * No constraint (M to N)
     * </pre>
     *
     * <code>JOIN_CONSTRAINT_NONE = 3;</code>
     */
    public static final int JOIN_CONSTRAINT_NONE_VALUE = 3;


    /**
     * UNRECOGNIZED has no wire number, so asking for it throws instead of returning -1.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static JoinConstraint valueOf(int value) {
      // Kept for older callers; gives the same result as forNumber.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static JoinConstraint forNumber(int value) {
      // Maps 0 to 3 to their constants and any other number, for example 4 or -1, to null; the
      // message getters turn that null into UNRECOGNIZED.
      switch (value) {
        case 0: return JOIN_CONSTRAINT_UNSPECIFIED;
        case 1: return JOIN_CONSTRAINT_FKPK;
        case 2: return JOIN_CONSTRAINT_PKFK;
        case 3: return JOIN_CONSTRAINT_NONE;
        default: return null;
      }
    }

    /**
     * Number-to-constant lookup for library code; it uses forNumber, so unknown numbers give null.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<JoinConstraint>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        JoinConstraint> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<JoinConstraint>() {
            public JoinConstraint findValueByNumber(int number) {
              return JoinConstraint.forNumber(number);
            }
          };

    /**
     * Indexes the descriptor's values by ordinal, which relies on the declared order matching the
     * descriptor's order; UNRECOGNIZED is declared last and is excluded by the check above.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // JoinConstraint is the first enum type in this message's descriptor, JoinType the second.
      return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array copy on each call.
     */
    private static final JoinConstraint[] VALUES = values();

    /**
     * Rejects descriptors of another enum type; an index of -1 gives UNRECOGNIZED, and any other
     * index selects the constant at the same position.
     */
    public static JoinConstraint valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private JoinConstraint(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:minerva.LogicalOpJoin.JoinConstraint)
  }

  /**
   * Protobuf enum {@code minerva.LogicalOpJoin.JoinType}
   */
  public enum JoinType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>JOIN_TYPE_UNSPECIFIED = 0;</code>
     */
    JOIN_TYPE_UNSPECIFIED(0),
    /**
     * <code>JOIN_TYPE_INNER_JOIN = 1;</code>
     */
    JOIN_TYPE_INNER_JOIN(1),
    /**
     * <code>JOIN_TYPE_LEFT_JOIN = 2;</code>
     */
    JOIN_TYPE_LEFT_JOIN(2),
    /**
     * <code>JOIN_TYPE_RIGHT_JOIN = 3;</code>
     */
    JOIN_TYPE_RIGHT_JOIN(3),
    /**
     * <code>JOIN_TYPE_FULL_JOIN = 4;</code>
     */
    JOIN_TYPE_FULL_JOIN(4),
    /**
     * <code>JOIN_TYPE_SEMI_JOIN = 5;</code>
     */
    JOIN_TYPE_SEMI_JOIN(5),
    /**
     * Stands for join-type numbers outside 0 to 5 and, like the other enum's UNRECOGNIZED, has no
     * usable number.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>JOIN_TYPE_UNSPECIFIED = 0;</code>
     */
    public static final int JOIN_TYPE_UNSPECIFIED_VALUE = 0;
    /**
     * <code>JOIN_TYPE_INNER_JOIN = 1;</code>
     */
    public static final int JOIN_TYPE_INNER_JOIN_VALUE = 1;
    /**
     * <code>JOIN_TYPE_LEFT_JOIN = 2;</code>
     */
    public static final int JOIN_TYPE_LEFT_JOIN_VALUE = 2;
    /**
     * <code>JOIN_TYPE_RIGHT_JOIN = 3;</code>
     */
    public static final int JOIN_TYPE_RIGHT_JOIN_VALUE = 3;
    /**
     * <code>JOIN_TYPE_FULL_JOIN = 4;</code>
     */
    public static final int JOIN_TYPE_FULL_JOIN_VALUE = 4;
    /**
     * <code>JOIN_TYPE_SEMI_JOIN = 5;</code>
     */
    public static final int JOIN_TYPE_SEMI_JOIN_VALUE = 5;


    /**
     * Throws for UNRECOGNIZED, because a -1 written on the wire would not decode back to the same
     * constant.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static JoinType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static JoinType forNumber(int value) {
      // Maps 0 to 5 to their constants and any other number to null.
      switch (value) {
        case 0: return JOIN_TYPE_UNSPECIFIED;
        case 1: return JOIN_TYPE_INNER_JOIN;
        case 2: return JOIN_TYPE_LEFT_JOIN;
        case 3: return JOIN_TYPE_RIGHT_JOIN;
        case 4: return JOIN_TYPE_FULL_JOIN;
        case 5: return JOIN_TYPE_SEMI_JOIN;
        default: return null;
      }
    }

    /**
     * Number-to-constant lookup for library code, backed by forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<JoinType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        JoinType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<JoinType>() {
            public JoinType findValueByNumber(int number) {
              return JoinType.forNumber(number);
            }
          };

    /**
     * Relies on the declared order matching the descriptor's value order; UNRECOGNIZED is rejected
     * before it is indexed.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 1 selects the second enum type declared in the message descriptor.
      return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDescriptor().getEnumTypes().get(1);
    }

    private static final JoinType[] VALUES = values();

    /**
     * Checks that the descriptor belongs to this enum, maps index -1 to UNRECOGNIZED, and
     * otherwise reads the cached VALUES array by position.
     */
    public static JoinType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private JoinType(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:minerva.LogicalOpJoin.JoinType)
  }

}
