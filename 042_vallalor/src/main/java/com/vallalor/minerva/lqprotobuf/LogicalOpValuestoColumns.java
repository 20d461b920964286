/*
 * Holds one minerva.LogicalOpValuestoColumns protobuf message with these parts: int32 references
 * for input_op, aggregated_column_field and pivot_column_field; optional Field sub-messages for
 * the aggregated and pivot columns; a list of NamedValue new columns; group-by keys stored both as
 * packed int32s and as Field messages; and a one-of that gives the aggregate function either as an
 * int32 or as a FunctionId enum number. Built messages are immutable. They are made by Builder
 * (through newBuilder, toBuilder or merging) or by PARSER, which feeds wire bytes through
 * Builder.mergeFrom and then buildPartial. Builder records in a bit mask which fields were set and
 * which lists it owns, and buildPartial copies only the marked fields into the new message.
 * writeTo relies on getSerializedSize having first cached the packed group-by payload length. Both
 * the serialized size and the hash are memoized after the first computation.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.UnknownFieldSet;

/**
 * Protobuf type {@code minerva.LogicalOpValuestoColumns}
 */
public final class LogicalOpValuestoColumns extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.LogicalOpValuestoColumns)
    LogicalOpValuestoColumnsOrBuilder {
private static final long serialVersionUID = 0L;
  /**
   * Presence bits for the two optional Field sub-messages: 0x1 for aggregated_column_field_f and
   * 0x2 for pivot_column_field_f. Builder.buildPartial0 sets them from its own bits 0x10 and 0x40,
   * and the has-methods, writeTo, getSerializedSize, equals and hashCode read them.
   */
  private int bitField0_;
  // Use LogicalOpValuestoColumns.newBuilder() to construct.
  private LogicalOpValuestoColumns(GeneratedMessageV3.Builder<?> builder) {
    // Only Builder.buildPartial calls this. The super call takes over the builder's unknown
    // fields. Field values are then filled in by buildPartialRepeatedFields, buildPartial0 and
    // buildPartialOneofs, in that order.
    super(builder);
  }
  private LogicalOpValuestoColumns() {
    // Every repeated field starts as an empty list, scalars start at 0 and both Field sub-messages
    // start as null. This is the all-default state of DEFAULT_INSTANCE and of newInstance.
    newColumns_ = java.util.Collections.emptyList();
    groupByFieldNames_ = emptyIntList();
    groupByFieldNamesF_ = java.util.Collections.emptyList();
  }

  /**
   * The protobuf runtime calls this when it needs a blank instance. The parameter only picks this
   * overload and is never read.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new LogicalOpValuestoColumns();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor is held by the Minerva outer class. hashCode mixes it in first, so messages
    // of different types with equal field values still hash differently.
    return Minerva.internal_static_minerva_LogicalOpValuestoColumns_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Reflection accessor table for this class and Builder, set up lazily the first time it is
    // used.
    return Minerva.internal_static_minerva_LogicalOpValuestoColumns_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            LogicalOpValuestoColumns.class, Builder.class);
  }

  /**
   * functionCase_ and function_ together hold the one-of. functionCase_ is 0 for unset, 2 or 7,
   * and function_ then holds the boxed int32 for that case. Only one of aggregate_function_name
   * and aggregate_function_id can be present at a time.
   */
  private int functionCase_ = 0;
  @SuppressWarnings("serial")
  private java.lang.Object function_;
  /**
   * Maps one-of case numbers to constants. Each constant's number equals the field number that is
   * set, and 0 means no member is set.
   */
  public enum FunctionCase
      implements com.google.protobuf.Internal.EnumLite,
          InternalOneOfEnum {
    AGGREGATE_FUNCTION_NAME(2),
    AGGREGATE_FUNCTION_ID(7),
    FUNCTION_NOT_SET(0);
    private final int value;
    private FunctionCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static FunctionCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Any number other than 2, 7 or 0 gives null; for example forNumber(3) returns null, so
     * callers must handle a missing constant.
     */
    public static FunctionCase forNumber(int value) {
      switch (value) {
        case 2: return AGGREGATE_FUNCTION_NAME;
        case 7: return AGGREGATE_FUNCTION_ID;
        case 0: return FUNCTION_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public FunctionCase
  getFunctionCase() {
    // The stored case comes from Builder, whose shown assignments to its case field use only 0, 2
    // or 7, so a built message maps to one of the three constants.
    return FunctionCase.forNumber(
        functionCase_);
  }

  /**
   * Field numbers match the wire tags used in writeTo and the parse loop, and hashCode mixes them
   * in.
   */
  public static final int INPUT_OP_FIELD_NUMBER = 1;
  /**
   * Proto3 scalar with no presence. 0 counts as unset and writeTo skips it, so after a round trip
   * an explicit 0 cannot be told apart from a missing value.
   */
  private int inputOp_ = 0;
  /**
   * <code>int32 input_op = 1;</code>
   * @return The inputOp.
   */
  @Override
  public int getInputOp() {
    return inputOp_;
  }

  public static final int AGGREGATE_FUNCTION_NAME_FIELD_NUMBER = 2;
  /**
   * <code>int32 aggregate_function_name = 2;</code>
   * @return Whether the aggregateFunctionName field is set.
   */
  @Override
  public boolean hasAggregateFunctionName() {
    // Presence comes only from the one-of case, so this is true even when the stored value is 0.
    // Setting aggregate_function_id makes it false again.
    return functionCase_ == 2;
  }
  /**
   * <code>int32 aggregate_function_name = 2;</code>
   * @return The aggregateFunctionName.
   */
  @Override
  public int getAggregateFunctionName() {
    // Returns 0 when the other member or no member is active. Check hasAggregateFunctionName to
    // tell a real 0 from an unset value.
    if (functionCase_ == 2) {
      return (java.lang.Integer) function_;
    }
    return 0;
  }

  public static final int AGGREGATE_FUNCTION_ID_FIELD_NUMBER = 7;
  /**
   * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
   * @return Whether the aggregateFunctionId field is set.
   */
  @Override public boolean hasAggregateFunctionId() {
    return functionCase_ == 7;
  }
  /**
   * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
   * @return The enum numeric value on the wire for aggregateFunctionId.
   */
  @Override public int getAggregateFunctionIdValue() {
    // Returns the raw enum number even when FunctionId has no constant for it. Returns 0 when the
    // one-of holds the other member or nothing.
    if (functionCase_ == 7) {
      return (java.lang.Integer) function_;
    }
    return 0;
  }
  /**
   * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
   * @return The aggregateFunctionId.
   */
  @Override public FunctionId getAggregateFunctionId() {
    // A number that FunctionId.forNumber does not recognize maps to UNRECOGNIZED, and the raw
    // value stays in function_. When this member is not active the result is
    // FUNCTION_ID_UNDEFINED.
    if (functionCase_ == 7) {
      FunctionId result = FunctionId.forNumber(
          (java.lang.Integer) function_);
      return result == null ? FunctionId.UNRECOGNIZED : result;
    }
    return FunctionId.FUNCTION_ID_UNDEFINED;
  }

  public static final int AGGREGATED_COLUMN_FIELD_FIELD_NUMBER = 3;
  /**
   * Proto3 scalar like input_op: 0 is the default and is neither written nor hashed as present.
   */
  private int aggregatedColumnField_ = 0;
  /**
   * <code>int32 aggregated_column_field = 3;</code>
   * @return The aggregatedColumnField.
   */
  @Override
  public int getAggregatedColumnField() {
    return aggregatedColumnField_;
  }

  public static final int AGGREGATED_COLUMN_FIELD_F_FIELD_NUMBER = 8;
  /**
   * Null when absent. The getters return Field.getDefaultInstance() in its place, so use
   * hasAggregatedColumnFieldF to tell an absent value from an empty one.
   */
  private Field aggregatedColumnFieldF_;
  /**
   * <code>.minerva.Field aggregated_column_field_f = 8;</code>
   * @return Whether the aggregatedColumnFieldF field is set.
   */
  @Override
  public boolean hasAggregatedColumnFieldF() {
    // Presence is read from bit 0x1 and not by testing the field for null.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.minerva.Field aggregated_column_field_f = 8;</code>
   * @return The aggregatedColumnFieldF.
   */
  @Override
  public Field getAggregatedColumnFieldF() {
    // Never returns null, so callers can chain calls on the result without a null check.
    return aggregatedColumnFieldF_ == null ? Field.getDefaultInstance() : aggregatedColumnFieldF_;
  }
  /**
   * <code>.minerva.Field aggregated_column_field_f = 8;</code>
   */
  @Override
  public FieldOrBuilder getAggregatedColumnFieldFOrBuilder() {
    return aggregatedColumnFieldF_ == null ? Field.getDefaultInstance() : aggregatedColumnFieldF_;
  }

  public static final int PIVOT_COLUMN_FIELD_FIELD_NUMBER = 4;
  /**
   * Proto3 scalar: 0 is the default value and writeTo skips it.
   */
  private int pivotColumnField_ = 0;
  /**
   * <code>int32 pivot_column_field = 4;</code>
   * @return The pivotColumnField.
   */
  @Override
  public int getPivotColumnField() {
    return pivotColumnField_;
  }

  public static final int PIVOT_COLUMN_FIELD_F_FIELD_NUMBER = 9;
  /**
   * Null when absent. Bit 0x2 records presence, and the getters fall back to the default Field.
   */
  private Field pivotColumnFieldF_;
  /**
   * <code>.minerva.Field pivot_column_field_f = 9;</code>
   * @return Whether the pivotColumnFieldF field is set.
   */
  @Override
  public boolean hasPivotColumnFieldF() {
    // Bit 0x2 of this message's mask, set by buildPartial0 from Builder's 0x40.
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.minerva.Field pivot_column_field_f = 9;</code>
   * @return The pivotColumnFieldF.
   */
  @Override
  public Field getPivotColumnFieldF() {
    // Returns the default instance in place of null, like getAggregatedColumnFieldF.
    return pivotColumnFieldF_ == null ? Field.getDefaultInstance() : pivotColumnFieldF_;
  }
  /**
   * <code>.minerva.Field pivot_column_field_f = 9;</code>
   */
  @Override
  public FieldOrBuilder getPivotColumnFieldFOrBuilder() {
    return pivotColumnFieldF_ == null ? Field.getDefaultInstance() : pivotColumnFieldF_;
  }

  public static final int NEW_COLUMNS_FIELD_NUMBER = 5;
  /**
   * Never changed once built. buildPartialRepeatedFields supplies either an unmodifiable list or
   * the list built by the repeated field builder, and the getters return it directly.
   */
  @SuppressWarnings("serial")
  private java.util.List<NamedValue> newColumns_;
  /**
   * <code>repeated .minerva.NamedValue new_columns = 5;</code>
   */
  @Override
  public java.util.List<NamedValue> getNewColumnsList() {
    // Hands out the stored list itself; it was made unmodifiable before the message was built.
    return newColumns_;
  }
  /**
   * <code>repeated .minerva.NamedValue new_columns = 5;</code>
   */
  @Override
  public java.util.List<? extends NamedValueOrBuilder>
      getNewColumnsOrBuilderList() {
    return newColumns_;
  }
  /**
   * <code>repeated .minerva.NamedValue new_columns = 5;</code>
   */
  @Override
  public int getNewColumnsCount() {
    return newColumns_.size();
  }
  /**
   * <code>repeated .minerva.NamedValue new_columns = 5;</code>
   */
  @Override
  public NamedValue getNewColumns(int index) {
    // An index outside 0 to getNewColumnsCount()-1 fails inside the list's get.
    return newColumns_.get(index);
  }
  /**
   * <code>repeated .minerva.NamedValue new_columns = 5;</code>
   */
  @Override
  public NamedValueOrBuilder getNewColumnsOrBuilder(
      int index) {
    return newColumns_.get(index);
  }

  public static final int GROUP_BY_FIELD_NAMES_FIELD_NUMBER = 6;
  /**
   * Int32 list that writeTo always writes packed, under tag 50. Builder freezes it before storing
   * it here.
   */
  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.IntList groupByFieldNames_ =
      emptyIntList();
  /**
   * <code>repeated int32 group_by_field_names = 6;</code>
   * @return A list containing the groupByFieldNames.
   */
  @Override
  public java.util.List<Integer>
      getGroupByFieldNamesList() {
    return groupByFieldNames_;
  }
  /**
   * <code>repeated int32 group_by_field_names = 6;</code>
   * @return The count of groupByFieldNames.
   */
  public int getGroupByFieldNamesCount() {
    return groupByFieldNames_.size();
  }
  /**
   * <code>repeated int32 group_by_field_names = 6;</code>
   * @param index The index of the element to return.
   * @return The groupByFieldNames at the given index.
   */
  public int getGroupByFieldNames(int index) {
    // Reads the primitive int directly, with no boxing, unlike getGroupByFieldNamesList.
    return groupByFieldNames_.getInt(index);
  }
  /**
   * Byte length of the packed group_by_field_names payload, not counting the tag or the length
   * prefix. It stays -1 until getSerializedSize runs, and writeTo writes it as the length prefix,
   * so the size must be computed before any write.
   */
  private int groupByFieldNamesMemoizedSerializedSize = -1;

  public static final int GROUP_BY_FIELD_NAMES_F_FIELD_NUMBER = 10;
  /**
   * Field-message form of the group-by keys. It is kept separately from the int list and
   * serialized under its own tag, 10.
   */
  @SuppressWarnings("serial")
  private java.util.List<Field> groupByFieldNamesF_;
  /**
   * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
   */
  @Override
  public java.util.List<Field> getGroupByFieldNamesFList() {
    return groupByFieldNamesF_;
  }
  /**
   * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
   */
  @Override
  public java.util.List<? extends FieldOrBuilder>
      getGroupByFieldNamesFOrBuilderList() {
    return groupByFieldNamesF_;
  }
  /**
   * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
   */
  @Override
  public int getGroupByFieldNamesFCount() {
    return groupByFieldNamesF_.size();
  }
  /**
   * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
   */
  @Override
  public Field getGroupByFieldNamesF(int index) {
    return groupByFieldNamesF_.get(index);
  }
  /**
   * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
   */
  @Override
  public FieldOrBuilder getGroupByFieldNamesFOrBuilder(
      int index) {
    return groupByFieldNamesF_.get(index);
  }

  /**
   * Cached result of isInitialized: -1 means not yet checked, 1 means initialized, 0 means not.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required and no nested check is made, so the first call only records 1; every
    // later call returns true from the cache.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called for its side effect. It fills groupByFieldNamesMemoizedSerializedSize, which the
    // packed length prefix below reads; without it a fresh message would write -1 as that length.
    getSerializedSize();
    // Fields are written in ascending field-number order, and proto3 scalars equal to 0 are
    // skipped. A default message therefore writes only its unknown fields.
    if (inputOp_ != 0) {
      output.writeInt32(1, inputOp_);
    }
    // Only the active one-of member is written. Field 2 is written here, and field 7 is written
    // after the group-by list to keep field-number order.
    if (functionCase_ == 2) {
      output.writeInt32(
          2, (int)((java.lang.Integer) function_));
    }
    if (aggregatedColumnField_ != 0) {
      output.writeInt32(3, aggregatedColumnField_);
    }
    if (pivotColumnField_ != 0) {
      output.writeInt32(4, pivotColumnField_);
    }
    // Each NamedValue is written as its own length-delimited record under tag 5, in list order.
    for (int i = 0; i < newColumns_.size(); i++) {
      output.writeMessage(5, newColumns_.get(i));
    }
    // Packed encoding: tag byte 50 is field 6 with wire type 2, followed by the payload length and
    // then the bare varints. For the list [1, 300] the bytes are 50, then 3, then one byte for 1
    // and two bytes for 300. An empty list writes nothing here, and the loop below has no
    // elements.
    if (getGroupByFieldNamesList().size() > 0) {
      output.writeUInt32NoTag(50);
      output.writeUInt32NoTag(groupByFieldNamesMemoizedSerializedSize);
    }
    for (int i = 0; i < groupByFieldNames_.size(); i++) {
      output.writeInt32NoTag(groupByFieldNames_.getInt(i));
    }
    // writeEnum writes the stored raw number, so a FunctionId value this code does not recognize
    // is written back unchanged.
    if (functionCase_ == 7) {
      output.writeEnum(7, ((java.lang.Integer) function_));
    }
    // A sub-message is written whenever its presence bit is set, even if its content equals the
    // default Field.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(8, getAggregatedColumnFieldF());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(9, getPivotColumnFieldF());
    }
    // Each group-by Field is written as a separate length-delimited record under tag 10.
    for (int i = 0; i < groupByFieldNamesF_.size(); i++) {
      output.writeMessage(10, groupByFieldNamesF_.get(i));
    }
    // Unknown fields kept from parsing are written last, so fields this class does not declare
    // survive re-serialization.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until computed. Built messages do not change, so the first result is
    // cached and returned on every later call.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each branch mirrors the matching write in writeTo, and the two must stay in step.
    // computeInt32Size counts the tag plus the varint, and a negative int32 takes ten bytes of
    // varint.
    if (inputOp_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, inputOp_);
    }
    if (functionCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(
            2, (int)((java.lang.Integer) function_));
    }
    if (aggregatedColumnField_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(3, aggregatedColumnField_);
    }
    if (pivotColumnField_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(4, pivotColumnField_);
    }
    for (int i = 0; i < newColumns_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, newColumns_.get(i));
    }
    {
      // Worked example for [1, 300]: dataSize is 1 + 2 = 3, then 1 tag byte and 1 byte for the
      // length 3 are added, giving 5 bytes. An empty list adds nothing and caches a payload size
      // of 0.
      int dataSize = 0;
      for (int i = 0; i < groupByFieldNames_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt32SizeNoTag(groupByFieldNames_.getInt(i));
      }
      size += dataSize;
      if (!getGroupByFieldNamesList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(dataSize);
      }
      // Cached for the length prefix in writeTo. It is stored even when the list is empty.
      groupByFieldNamesMemoizedSerializedSize = dataSize;
    }
    // Only the active one-of member contributes, mirroring the writes in writeTo.
    if (functionCase_ == 7) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(7, ((java.lang.Integer) function_));
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, getAggregatedColumnFieldF());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, getPivotColumnFieldF());
    }
    for (int i = 0; i < groupByFieldNamesF_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, groupByFieldNamesF_.get(i));
    }
    // Unknown fields count toward the total because writeTo emits them.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // An object of another type falls back to the superclass comparison instead of returning false
    // directly.
    if (!(obj instanceof LogicalOpValuestoColumns)) {
      return super.equals(obj);
    }
    LogicalOpValuestoColumns other = (LogicalOpValuestoColumns) obj;

    // Scalars compare by value, so an unset field equals one set to 0. Sub-messages compare
    // presence first and then content.
    if (getInputOp()
        != other.getInputOp()) return false;
    if (getAggregatedColumnField()
        != other.getAggregatedColumnField()) return false;
    if (hasAggregatedColumnFieldF() != other.hasAggregatedColumnFieldF()) return false;
    if (hasAggregatedColumnFieldF()) {
      if (!getAggregatedColumnFieldF()
          .equals(other.getAggregatedColumnFieldF())) return false;
    }
    if (getPivotColumnField()
        != other.getPivotColumnField()) return false;
    if (hasPivotColumnFieldF() != other.hasPivotColumnFieldF()) return false;
    if (hasPivotColumnFieldF()) {
      if (!getPivotColumnFieldF()
          .equals(other.getPivotColumnFieldF())) return false;
    }
    // Lists compare element by element in order, so the same items in a different order are
    // unequal.
    if (!getNewColumnsList()
        .equals(other.getNewColumnsList())) return false;
    if (!getGroupByFieldNamesList()
        .equals(other.getGroupByFieldNamesList())) return false;
    if (!getGroupByFieldNamesFList()
        .equals(other.getGroupByFieldNamesFList())) return false;
    // The one-of cases must match before values are compared, so a name of 5 never equals an id of
    // 5.
    if (!getFunctionCase().equals(other.getFunctionCase())) return false;
    switch (functionCase_) {
      case 2:
        if (getAggregateFunctionName()
            != other.getAggregateFunctionName()) return false;
        break;
      case 7:
        if (getAggregateFunctionIdValue()
            != other.getAggregateFunctionIdValue()) return false;
        break;
      case 0:
      default:
    }
    // Two messages with identical declared fields are still unequal if they carry different
    // unknown fields.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means the hash has not been computed yet. A hash that really comes out as 0 is simply
    // recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number times 37 and then its value times 53, so equal values
    // in different fields change the hash differently. Scalars are mixed even when 0. Sub-messages
    // and lists are mixed only when present or non-empty, which keeps equal messages at equal
    // hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + INPUT_OP_FIELD_NUMBER;
    hash = (53 * hash) + getInputOp();
    hash = (37 * hash) + AGGREGATED_COLUMN_FIELD_FIELD_NUMBER;
    hash = (53 * hash) + getAggregatedColumnField();
    if (hasAggregatedColumnFieldF()) {
      hash = (37 * hash) + AGGREGATED_COLUMN_FIELD_F_FIELD_NUMBER;
      hash = (53 * hash) + getAggregatedColumnFieldF().hashCode();
    }
    hash = (37 * hash) + PIVOT_COLUMN_FIELD_FIELD_NUMBER;
    hash = (53 * hash) + getPivotColumnField();
    if (hasPivotColumnFieldF()) {
      hash = (37 * hash) + PIVOT_COLUMN_FIELD_F_FIELD_NUMBER;
      hash = (53 * hash) + getPivotColumnFieldF().hashCode();
    }
    if (getNewColumnsCount() > 0) {
      hash = (37 * hash) + NEW_COLUMNS_FIELD_NUMBER;
      hash = (53 * hash) + getNewColumnsList().hashCode();
    }
    if (getGroupByFieldNamesCount() > 0) {
      hash = (37 * hash) + GROUP_BY_FIELD_NAMES_FIELD_NUMBER;
      hash = (53 * hash) + getGroupByFieldNamesList().hashCode();
    }
    if (getGroupByFieldNamesFCount() > 0) {
      hash = (37 * hash) + GROUP_BY_FIELD_NAMES_F_FIELD_NUMBER;
      hash = (53 * hash) + getGroupByFieldNamesFList().hashCode();
    }
    // Only the active one-of member is mixed in, under its own field number, as equals compares.
    switch (functionCase_) {
      case 2:
        hash = (37 * hash) + AGGREGATE_FUNCTION_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getAggregateFunctionName();
        break;
      case 7:
        hash = (37 * hash) + AGGREGATE_FUNCTION_ID_FIELD_NUMBER;
        hash = (53 * hash) + getAggregateFunctionIdValue();
        break;
      case 0:
      default:
    }
    // Unknown fields go in last, matching their part in equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each in-memory parseFrom overload hands the data to PARSER. Malformed input throws
   * InvalidProtocolBufferException, which carries the part of the message parsed so far.
   */
  public static LogicalOpValuestoColumns parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpValuestoColumns parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpValuestoColumns parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpValuestoColumns parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static LogicalOpValuestoColumns parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static LogicalOpValuestoColumns parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException, so an IOException from the stream reaches
   * the caller as itself.
   */
  public static LogicalOpValuestoColumns parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpValuestoColumns parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes. This lets several
   * messages follow one another on one stream.
   */
  public static LogicalOpValuestoColumns parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static LogicalOpValuestoColumns parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * CodedInputStream overloads read from the stream's current position using its existing limits.
   */
  public static LogicalOpValuestoColumns parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static LogicalOpValuestoColumns parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Same as newBuilder. The runtime uses this when it only holds an instance.
   */
  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the default instance, which toBuilder recognizes, so it returns a blank Builder
    // without merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(LogicalOpValuestoColumns prototype) {
    // Copies the prototype's set fields into a fresh Builder through mergeFrom, so later builder
    // changes do not affect the prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this message is edited inside another message's builder, so changes made here
    // notify that parent.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.LogicalOpValuestoColumns}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalOpValuestoColumns)
      LogicalOpValuestoColumnsOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message's, so reflective access through the builder sees the same
      // fields.
      return Minerva.internal_static_minerva_LogicalOpValuestoColumns_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_LogicalOpValuestoColumns_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              LogicalOpValuestoColumns.class, Builder.class);
    }

    // Construct using LogicalOpValuestoColumns.newBuilder()
    private Builder() {
      // Field builders are normally made on first nested-builder access. This creates them up
      // front only when alwaysUseFieldBuilders is on.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      // The parent receives change notices through onChanged.
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // Creates all four field builders at once so that every later accessor takes the
      // field-builder branch.
      if (LogicalOpValuestoColumns.alwaysUseFieldBuilders) {
        getAggregatedColumnFieldFFieldBuilder();
        getPivotColumnFieldFFieldBuilder();
        getNewColumnsFieldBuilder();
        getGroupByFieldNamesFFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Clears every presence and ownership bit at once; the later masks for 0x80 and 0x200 leave
      // it at 0.
      bitField0_ = 0;
      inputOp_ = 0;
      aggregatedColumnField_ = 0;
      aggregatedColumnFieldF_ = null;
      // The nested builder is disposed and dropped, so the next access starts from the default
      // Field and not from the old value.
      if (aggregatedColumnFieldFBuilder_ != null) {
        aggregatedColumnFieldFBuilder_.dispose();
        aggregatedColumnFieldFBuilder_ = null;
      }
      pivotColumnField_ = 0;
      pivotColumnFieldF_ = null;
      if (pivotColumnFieldFBuilder_ != null) {
        pivotColumnFieldFBuilder_.dispose();
        pivotColumnFieldFBuilder_ = null;
      }
      // When a repeated field builder exists, it is cleared in place and the plain list stays
      // null, because that builder holds the elements.
      if (newColumnsBuilder_ == null) {
        newColumns_ = java.util.Collections.emptyList();
      } else {
        newColumns_ = null;
        newColumnsBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000080);
      // Resets to the shared empty int list. The builder does not own it, so the next add copies
      // it first.
      groupByFieldNames_ = emptyIntList();
      if (groupByFieldNamesFBuilder_ == null) {
        groupByFieldNamesF_ = java.util.Collections.emptyList();
      } else {
        groupByFieldNamesF_ = null;
        groupByFieldNamesFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000200);
      // Clears the one-of whichever member was set.
      functionCase_ = 0;
      function_ = null;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_LogicalOpValuestoColumns_descriptor;
    }

    @Override
    public LogicalOpValuestoColumns getDefaultInstanceForType() {
      return LogicalOpValuestoColumns.getDefaultInstance();
    }

    @Override
    public LogicalOpValuestoColumns build() {
      // Every field is optional, so the check in build passes and it returns the same result as
      // buildPartial.
      LogicalOpValuestoColumns result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public LogicalOpValuestoColumns buildPartial() {
      // Steps run in a fixed order: repeated lists first, then the bit-guarded fields, then the
      // one-of. onBuilt lets a parent builder know a message was produced. The builder stays
      // usable afterwards.
      LogicalOpValuestoColumns result = new LogicalOpValuestoColumns(this);
      buildPartialRepeatedFields(result);
      // With no bits set, buildPartial0 is skipped. The scalars then keep their initial 0,
      // group_by_field_names keeps its empty list, and both sub-messages stay null.
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(LogicalOpValuestoColumns result) {
      // If the builder owns a mutable list (bit 0x80 or 0x200), the list is wrapped as
      // unmodifiable and the bit is cleared, so the message and the builder can share it. Any
      // later builder edit goes through the matching ensure-mutable method, which copies the list
      // first.
      if (newColumnsBuilder_ == null) {
        if (((bitField0_ & 0x00000080) != 0)) {
          newColumns_ = java.util.Collections.unmodifiableList(newColumns_);
          bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.newColumns_ = newColumns_;
      } else {
        // A field builder produces its own list of built elements, which the message keeps.
        result.newColumns_ = newColumnsBuilder_.build();
      }
      if (groupByFieldNamesFBuilder_ == null) {
        if (((bitField0_ & 0x00000200) != 0)) {
          groupByFieldNamesF_ = java.util.Collections.unmodifiableList(groupByFieldNamesF_);
          bitField0_ = (bitField0_ & ~0x00000200);
        }
        result.groupByFieldNamesF_ = groupByFieldNamesF_;
      } else {
        result.groupByFieldNamesF_ = groupByFieldNamesFBuilder_.build();
      }
    }

    /**
     * Translates builder bits into the result. Scalars are copied only when their bits are set.
     * Builder bits 0x10 and 0x40 become the message's 0x1 and 0x2. The int list is frozen before
     * it is shared.
     */
    private void buildPartial0(LogicalOpValuestoColumns result) {
      // Takes a local copy of the mask; the bits in this method are only read, never changed.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.inputOp_ = inputOp_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.aggregatedColumnField_ = aggregatedColumnField_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // Uses the field builder's build when one exists, because the plain field is nulled once a
        // field builder is created.
        result.aggregatedColumnFieldF_ = aggregatedColumnFieldFBuilder_ == null
            ? aggregatedColumnFieldF_
            : aggregatedColumnFieldFBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.pivotColumnField_ = pivotColumnField_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.pivotColumnFieldF_ = pivotColumnFieldFBuilder_ == null
            ? pivotColumnFieldF_
            : pivotColumnFieldFBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        // makeImmutable also freezes the list the builder keeps. A later add through the builder
        // finds it unmodifiable and copies it.
        groupByFieldNames_.makeImmutable();
        result.groupByFieldNames_ = groupByFieldNames_;
      }
      // ORed into the result so that bits already present there are kept.
      result.bitField0_ |= to_bitField0_;
    }

    private void buildPartialOneofs(LogicalOpValuestoColumns result) {
      // The one-of is copied in any state, including case 0 with a null value.
      result.functionCase_ = functionCase_;
      result.function_ = this.function_;
    }

    @Override
    public Builder clone() {
      // Delegates to the superclass and only narrows the return type to Builder for chaining. The
      // reflective overrides below do the same.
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
      // A message of the same type uses the field-by-field merge below. Any other message is
      // merged through reflection in the superclass.
      if (other instanceof LogicalOpValuestoColumns) {
        return mergeFrom((LogicalOpValuestoColumns)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(LogicalOpValuestoColumns other) {
      // Merging the default instance changes nothing and is detected by identity.
      if (other == LogicalOpValuestoColumns.getDefaultInstance()) return this;
      // Scalars overwrite only when other's value is non-zero, so merging a message whose input_op
      // is 0 keeps this builder's value.
      if (other.getInputOp() != 0) {
        setInputOp(other.getInputOp());
      }
      if (other.getAggregatedColumnField() != 0) {
        setAggregatedColumnField(other.getAggregatedColumnField());
      }
      // A sub-message merges field by field into the existing value when one is present; otherwise
      // it takes other's value.
      if (other.hasAggregatedColumnFieldF()) {
        mergeAggregatedColumnFieldF(other.getAggregatedColumnFieldF());
      }
      if (other.getPivotColumnField() != 0) {
        setPivotColumnField(other.getPivotColumnField());
      }
      if (other.hasPivotColumnFieldF()) {
        mergePivotColumnFieldF(other.getPivotColumnFieldF());
      }
      // NamedValue elements are appended. If this list is empty, it shares other's immutable list
      // and clears the ownership bit, so a later edit copies it first. For example, merging [a]
      // into [] shares the list, while merging [b] into [a] copies and gives [a, b].
      if (newColumnsBuilder_ == null) {
        if (!other.newColumns_.isEmpty()) {
          if (newColumns_.isEmpty()) {
            newColumns_ = other.newColumns_;
            bitField0_ = (bitField0_ & ~0x00000080);
          } else {
            ensureNewColumnsIsMutable();
            newColumns_.addAll(other.newColumns_);
          }
          onChanged();
        }
      } else {
        if (!other.newColumns_.isEmpty()) {
          // A field builder that exists but is empty is dropped so other's list can be shared
          // directly. It is recreated only when alwaysUseFieldBuilders is set.
          if (newColumnsBuilder_.isEmpty()) {
            newColumnsBuilder_.dispose();
            newColumnsBuilder_ = null;
            newColumns_ = other.newColumns_;
            bitField0_ = (bitField0_ & ~0x00000080);
            newColumnsBuilder_ =
              LogicalOpValuestoColumns.alwaysUseFieldBuilders ?
                 getNewColumnsFieldBuilder() : null;
          } else {
            newColumnsBuilder_.addAllMessages(other.newColumns_);
          }
        }
      }
      // Group-by ints: sharing marks the list immutable and sets bit 0x100 so buildPartial0 copies
      // it. Appending goes through ensureGroupByFieldNamesIsMutable, which copies a non-modifiable
      // list first.
      if (!other.groupByFieldNames_.isEmpty()) {
        if (groupByFieldNames_.isEmpty()) {
          groupByFieldNames_ = other.groupByFieldNames_;
          groupByFieldNames_.makeImmutable();
          bitField0_ |= 0x00000100;
        } else {
          ensureGroupByFieldNamesIsMutable();
          groupByFieldNames_.addAll(other.groupByFieldNames_);
        }
        onChanged();
      }
      // Same sharing-or-appending rules as new_columns, using ownership bit 0x200.
      if (groupByFieldNamesFBuilder_ == null) {
        if (!other.groupByFieldNamesF_.isEmpty()) {
          if (groupByFieldNamesF_.isEmpty()) {
            groupByFieldNamesF_ = other.groupByFieldNamesF_;
            bitField0_ = (bitField0_ & ~0x00000200);
          } else {
            ensureGroupByFieldNamesFIsMutable();
            groupByFieldNamesF_.addAll(other.groupByFieldNamesF_);
          }
          onChanged();
        }
      } else {
        if (!other.groupByFieldNamesF_.isEmpty()) {
          if (groupByFieldNamesFBuilder_.isEmpty()) {
            groupByFieldNamesFBuilder_.dispose();
            groupByFieldNamesFBuilder_ = null;
            groupByFieldNamesF_ = other.groupByFieldNamesF_;
            bitField0_ = (bitField0_ & ~0x00000200);
            groupByFieldNamesFBuilder_ =
              LogicalOpValuestoColumns.alwaysUseFieldBuilders ?
                 getGroupByFieldNamesFFieldBuilder() : null;
          } else {
            groupByFieldNamesFBuilder_.addAllMessages(other.groupByFieldNamesF_);
          }
        }
      }
      // Other's active one-of member replaces whatever this builder holds. FUNCTION_NOT_SET leaves
      // this builder's one-of unchanged.
      switch (other.getFunctionCase()) {
        case AGGREGATE_FUNCTION_NAME: {
          setAggregateFunctionName(other.getAggregateFunctionName());
          break;
        }
        case AGGREGATE_FUNCTION_ID: {
          setAggregateFunctionIdValue(other.getAggregateFunctionIdValue());
          break;
        }
        case FUNCTION_NOT_SET: {
          break;
        }
      }
      // Unknown fields from other are merged in as well, so they survive the merge.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // Nothing is required, so a builder in any state can be built.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        // Reads tag by tag until tag 0 (end of input or limit) or an end-group tag. Each tag is
        // the field number shifted left 3 bits plus the wire type; for example 8 is field 1 as a
        // varint and 42 is field 5 length-delimited.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              // Sets bit 0x1 even when the value read is 0, so buildPartial0 copies it.
              inputOp_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            // Reading field 2 makes it the active one-of member and replaces any earlier field 7
            // value. Whichever member appears last in the input wins.
            case 16: {
              function_ = input.readInt32();
              functionCase_ = 2;
              break;
            } // case 16
            case 24: {
              aggregatedColumnField_ = input.readInt32();
              bitField0_ |= 0x00000008;
              break;
            } // case 24
            case 32: {
              pivotColumnField_ = input.readInt32();
              bitField0_ |= 0x00000020;
              break;
            } // case 32
            // Each tag 42 parses one complete NamedValue and appends it, so repeated tags
            // accumulate in input order.
            case 42: {
              NamedValue m =
                  input.readMessage(
                      NamedValue.parser(),
                      extensionRegistry);
              if (newColumnsBuilder_ == null) {
                ensureNewColumnsIsMutable();
                newColumns_.add(m);
              } else {
                newColumnsBuilder_.addMessage(m);
              }
              break;
            } // case 42
            // Field 6 is accepted both unpacked (tag 48, one value per tag) and packed (tag 50, a
            // length and then values). The two forms may even be mixed, and every value is
            // appended in order.
            case 48: {
              int v = input.readInt32();
              ensureGroupByFieldNamesIsMutable();
              groupByFieldNames_.addInt(v);
              break;
            } // case 48
            case 50: {
              // The limit keeps reads inside the packed payload, and popLimit restores the outer
              // limit afterwards.
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              ensureGroupByFieldNamesIsMutable();
              while (input.getBytesUntilLimit() > 0) {
                groupByFieldNames_.addInt(input.readInt32());
              }
              input.popLimit(limit);
              break;
            } // case 50
            case 56: {
              // The raw number is stored without checking it against FunctionId, so unrecognized
              // values are kept.
              int rawValue = input.readEnum();
              functionCase_ = 7;
              function_ = rawValue;
              break;
            } // case 56
            case 66: {
              // Reads into the nested builder, so a repeated tag 66 merges into the earlier value
              // instead of replacing it.
              input.readMessage(
                  getAggregatedColumnFieldFFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000010;
              break;
            } // case 66
            case 74: {
              // Same merge-on-repeat behaviour as tag 66, for pivot_column_field_f.
              input.readMessage(
                  getPivotColumnFieldFFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000040;
              break;
            } // case 74
            case 82: {
              // Each tag 82 parses one Field and appends it to group_by_field_names_f.
              Field m =
                  input.readMessage(
                      Field.parser(),
                      extensionRegistry);
              if (groupByFieldNamesFBuilder_ == null) {
                ensureGroupByFieldNamesFIsMutable();
                groupByFieldNamesF_.add(m);
              } else {
                groupByFieldNamesFBuilder_.addMessage(m);
              }
              break;
            } // case 82
            default: {
              // Unrecognized tags are kept in the unknown field set. parseUnknownField returns
              // false only for an end-group tag, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException when the parse error only wrapped
        // one.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure, so a parent builder is notified about the fields read before the
        // error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * The builder's own copy of the one-of, with the same meaning of 0, 2 and 7 as in the message.
     */
    private int functionCase_ = 0;
    private Object function_;
    public FunctionCase
        getFunctionCase() {
      return FunctionCase.forNumber(
          functionCase_);
    }

    public Builder clearFunction() {
      // Clears the one-of whichever member is active, unlike the per-member clear methods.
      functionCase_ = 0;
      function_ = null;
      onChanged();
      return this;
    }

    /**
     * Builder bits 0x1 input_op, 0x8 aggregated_column_field, 0x10 aggregated_column_field_f, 0x20
     * pivot_column_field, 0x40 pivot_column_field_f and 0x100 group_by_field_names mark the fields
     * buildPartial0 copies. Bits 0x80 and 0x200 mark that new_columns and group_by_field_names_f
     * are privately owned mutable lists.
     */
    private int bitField0_;

    private int inputOp_ ;
    /**
     * <code>int32 input_op = 1;</code>
     * @return The inputOp.
     */
    @Override
    public int getInputOp() {
      return inputOp_;
    }
    /**
     * <code>int32 input_op = 1;</code>
     * @param value The inputOp to set.
     * @return This builder for chaining.
     */
    public Builder setInputOp(int value) {

      // Sets bit 0x1 even for 0. buildPartial0 then copies the value, but writeTo still skips a 0.
      inputOp_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>int32 input_op = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearInputOp() {
      // Clears bit 0x1, so buildPartial0 leaves the result at its initial 0.
      bitField0_ = (bitField0_ & ~0x00000001);
      inputOp_ = 0;
      onChanged();
      return this;
    }

    /**
     * <code>int32 aggregate_function_name = 2;</code>
     * @return Whether the aggregateFunctionName field is set.
     */
    @Override
    public boolean hasAggregateFunctionName() {
      return functionCase_ == 2;
    }
    /**
     * <code>int32 aggregate_function_name = 2;</code>
     * @return The aggregateFunctionName.
     */
    @Override
    public int getAggregateFunctionName() {
      if (functionCase_ == 2) {
        return (java.lang.Integer) function_;
      }
      return 0;
    }
    /**
     * <code>int32 aggregate_function_name = 2;</code>
     * @param value The aggregateFunctionName to set.
     * @return This builder for chaining.
     */
    public Builder setAggregateFunctionName(int value) {

      // Switches the one-of to case 2 and discards any aggregate_function_id value.
      functionCase_ = 2;
      function_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 aggregate_function_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAggregateFunctionName() {
      // Clears only when case 2 is active, so it cannot erase an aggregate_function_id.
      if (functionCase_ == 2) {
        functionCase_ = 0;
        function_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @return Whether the aggregateFunctionId field is set.
     */
    @Override
    public boolean hasAggregateFunctionId() {
      return functionCase_ == 7;
    }
    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @return The enum numeric value on the wire for aggregateFunctionId.
     */
    @Override
    public int getAggregateFunctionIdValue() {
      if (functionCase_ == 7) {
        return (java.lang.Integer) function_;
      }
      return 0;
    }
    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @param value The enum numeric value on the wire for aggregateFunctionId to set.
     * @return This builder for chaining.
     */
    public Builder setAggregateFunctionIdValue(int value) {
      // Accepts any int, including numbers FunctionId has no constant for; getAggregateFunctionId
      // then reports UNRECOGNIZED.
      functionCase_ = 7;
      function_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @return The aggregateFunctionId.
     */
    @Override
    public FunctionId getAggregateFunctionId() {
      if (functionCase_ == 7) {
        FunctionId result = FunctionId.forNumber(
            (java.lang.Integer) function_);
        return result == null ? FunctionId.UNRECOGNIZED : result;
      }
      return FunctionId.FUNCTION_ID_UNDEFINED;
    }
    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @param value The aggregateFunctionId to set.
     * @return This builder for chaining.
     */
    public Builder setAggregateFunctionId(FunctionId value) {
      // Stores the constant's number and not the constant, so the one-of always holds an Integer.
      if (value == null) {
        throw new NullPointerException();
      }
      functionCase_ = 7;
      function_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.FunctionId aggregate_function_id = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearAggregateFunctionId() {
      // Clears only when case 7 is active, leaving an aggregate_function_name untouched.
      if (functionCase_ == 7) {
        functionCase_ = 0;
        function_ = null;
        onChanged();
      }
      return this;
    }

    private int aggregatedColumnField_ ;
    /**
     * <code>int32 aggregated_column_field = 3;</code>
     * @return The aggregatedColumnField.
     */
    @Override
    public int getAggregatedColumnField() {
      return aggregatedColumnField_;
    }
    /**
     * <code>int32 aggregated_column_field = 3;</code>
     * @param value The aggregatedColumnField to set.
     * @return This builder for chaining.
     */
    public Builder setAggregatedColumnField(int value) {

      aggregatedColumnField_ = value;
      // Bit 0x8 is what buildPartial0 checks before copying this value.
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>int32 aggregated_column_field = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAggregatedColumnField() {
      bitField0_ = (bitField0_ & ~0x00000008);
      aggregatedColumnField_ = 0;
      onChanged();
      return this;
    }

    private Field aggregatedColumnFieldF_;
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> aggregatedColumnFieldFBuilder_;
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     * @return Whether the aggregatedColumnFieldF field is set.
     */
    @Override
    public boolean hasAggregatedColumnFieldF() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     * @return The aggregatedColumnFieldF.
     */
    @Override
    public Field getAggregatedColumnFieldF() {
      // Once a field builder exists, the plain field is null and the field builder holds the
      // current value.
      if (aggregatedColumnFieldFBuilder_ == null) {
        return aggregatedColumnFieldF_ == null ? Field.getDefaultInstance() : aggregatedColumnFieldF_;
      } else {
        return aggregatedColumnFieldFBuilder_.getMessage();
      }
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    public Builder setAggregatedColumnFieldF(Field value) {
      // A null value is rejected here only when no field builder exists. Otherwise it is handed to
      // the field builder's setMessage.
      if (aggregatedColumnFieldFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        aggregatedColumnFieldF_ = value;
      } else {
        aggregatedColumnFieldFBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    public Builder setAggregatedColumnFieldF(
        Field.Builder builderForValue) {
      if (aggregatedColumnFieldFBuilder_ == null) {
        // builderForValue is built now, so later changes to it are not reflected here.
        aggregatedColumnFieldF_ = builderForValue.build();
      } else {
        aggregatedColumnFieldFBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    public Builder mergeAggregatedColumnFieldF(Field value) {
      if (aggregatedColumnFieldFBuilder_ == null) {
        // Merges into the existing value only when it is set and is not the shared default
        // instance; otherwise value simply replaces it. The merge path goes through
        // getAggregatedColumnFieldFBuilder, which creates the field builder and sets the bit.
        if (((bitField0_ & 0x00000010) != 0) &&
          aggregatedColumnFieldF_ != null &&
          aggregatedColumnFieldF_ != Field.getDefaultInstance()) {
          getAggregatedColumnFieldFBuilder().mergeFrom(value);
        } else {
          aggregatedColumnFieldF_ = value;
        }
      } else {
        aggregatedColumnFieldFBuilder_.mergeFrom(value);
      }
      if (aggregatedColumnFieldF_ != null) {
        bitField0_ |= 0x00000010;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    public Builder clearAggregatedColumnFieldF() {
      // Clears both storage forms and the bit, so the built message has no tag 8.
      bitField0_ = (bitField0_ & ~0x00000010);
      aggregatedColumnFieldF_ = null;
      if (aggregatedColumnFieldFBuilder_ != null) {
        aggregatedColumnFieldFBuilder_.dispose();
        aggregatedColumnFieldFBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    public Field.Builder getAggregatedColumnFieldFBuilder() {
      // Marks the field present even if the caller never changes the returned builder. The built
      // message then carries a default Field under tag 8.
      bitField0_ |= 0x00000010;
      onChanged();
      return getAggregatedColumnFieldFFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    @Override
    public FieldOrBuilder getAggregatedColumnFieldFOrBuilder() {
      // Returns a live view from the field builder when one exists, otherwise the stored or
      // default message.
      if (aggregatedColumnFieldFBuilder_ != null) {
        return aggregatedColumnFieldFBuilder_.getMessageOrBuilder();
      } else {
        return aggregatedColumnFieldF_ == null ?
            Field.getDefaultInstance() : aggregatedColumnFieldF_;
      }
    }
    /**
     * <code>.minerva.Field aggregated_column_field_f = 8;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder>
        getAggregatedColumnFieldFFieldBuilder() {
      // Created on first need from the current value. The plain field is then nulled so only one
      // place holds the value, and getParentForChildren routes change notices back to this
      // builder.
      if (aggregatedColumnFieldFBuilder_ == null) {
        aggregatedColumnFieldFBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                getAggregatedColumnFieldF(),
                getParentForChildren(),
                isClean());
        aggregatedColumnFieldF_ = null;
      }
      return aggregatedColumnFieldFBuilder_;
    }

    private int pivotColumnField_ ;
    /**
     * <code>int32 pivot_column_field = 4;</code>
     * @return The pivotColumnField.
     */
    @Override
    public int getPivotColumnField() {
      return pivotColumnField_;
    }
    /**
     * <code>int32 pivot_column_field = 4;</code>
     * @param value The pivotColumnField to set.
     * @return This builder for chaining.
     */
    public Builder setPivotColumnField(int value) {

      pivotColumnField_ = value;
      // Bit 0x20 lets buildPartial0 copy the value, 0 included.
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <code>int32 pivot_column_field = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearPivotColumnField() {
      bitField0_ = (bitField0_ & ~0x00000020);
      pivotColumnField_ = 0;
      onChanged();
      return this;
    }

    private Field pivotColumnFieldF_;
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> pivotColumnFieldFBuilder_;
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     * @return Whether the pivotColumnFieldF field is set.
     */
    @Override
    public boolean hasPivotColumnFieldF() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     * @return The pivotColumnFieldF.
     */
    @Override
    public Field getPivotColumnFieldF() {
      // Reads through the field builder once one exists, since the plain field is then null.
      if (pivotColumnFieldFBuilder_ == null) {
        return pivotColumnFieldF_ == null ? Field.getDefaultInstance() : pivotColumnFieldF_;
      } else {
        return pivotColumnFieldFBuilder_.getMessage();
      }
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    public Builder setPivotColumnFieldF(Field value) {
      // Like setAggregatedColumnFieldF, null is rejected only on the plain-field path.
      if (pivotColumnFieldFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        pivotColumnFieldF_ = value;
      } else {
        pivotColumnFieldFBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    public Builder setPivotColumnFieldF(
        Field.Builder builderForValue) {
      if (pivotColumnFieldFBuilder_ == null) {
        pivotColumnFieldF_ = builderForValue.build();
      } else {
        pivotColumnFieldFBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    public Builder mergePivotColumnFieldF(Field value) {
      if (pivotColumnFieldFBuilder_ == null) {
        // Merges only into a set, non-default value; otherwise value replaces it, as in
        // mergeAggregatedColumnFieldF.
        if (((bitField0_ & 0x00000040) != 0) &&
          pivotColumnFieldF_ != null &&
          pivotColumnFieldF_ != Field.getDefaultInstance()) {
          getPivotColumnFieldFBuilder().mergeFrom(value);
        } else {
          pivotColumnFieldF_ = value;
        }
      } else {
        pivotColumnFieldFBuilder_.mergeFrom(value);
      }
      if (pivotColumnFieldF_ != null) {
        bitField0_ |= 0x00000040;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    public Builder clearPivotColumnFieldF() {
      // Removes the value, bit 0x40 and any field builder, so tag 9 is not written.
      bitField0_ = (bitField0_ & ~0x00000040);
      pivotColumnFieldF_ = null;
      if (pivotColumnFieldFBuilder_ != null) {
        pivotColumnFieldFBuilder_.dispose();
        pivotColumnFieldFBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    public Field.Builder getPivotColumnFieldFBuilder() {
      // Requesting the builder marks pivot_column_field_f present, even if nothing is then
      // changed.
      bitField0_ |= 0x00000040;
      onChanged();
      return getPivotColumnFieldFFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    @Override
    public FieldOrBuilder getPivotColumnFieldFOrBuilder() {
      if (pivotColumnFieldFBuilder_ != null) {
        return pivotColumnFieldFBuilder_.getMessageOrBuilder();
      } else {
        return pivotColumnFieldF_ == null ?
            Field.getDefaultInstance() : pivotColumnFieldF_;
      }
    }
    /**
     * <code>.minerva.Field pivot_column_field_f = 9;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder>
        getPivotColumnFieldFFieldBuilder() {
      if (pivotColumnFieldFBuilder_ == null) {
        // Moves the current value into a new field builder and nulls the plain field, as for
        // aggregated_column_field_f.
        pivotColumnFieldFBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                getPivotColumnFieldF(),
                getParentForChildren(),
                isClean());
        pivotColumnFieldF_ = null;
      }
      return pivotColumnFieldFBuilder_;
    }

    private java.util.List<NamedValue> newColumns_ =
      java.util.Collections.emptyList();
    /**
     * The first time the builder writes to a list it does not own, this copies it into a fresh
     * ArrayList and sets 0x80 so later writes skip the copy. Lists it does not own are the shared
     * empty list, a list taken from a merge, or one frozen by buildPartial.
     */
    private void ensureNewColumnsIsMutable() {
      if (!((bitField0_ & 0x00000080) != 0)) {
        newColumns_ = new java.util.ArrayList<NamedValue>(newColumns_);
        bitField0_ |= 0x00000080;
      }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        NamedValue, NamedValue.Builder, NamedValueOrBuilder> newColumnsBuilder_;

    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public java.util.List<NamedValue> getNewColumnsList() {
      if (newColumnsBuilder_ == null) {
        // Returns a read-only view, so callers must use the add and set methods to change
        // elements.
        return java.util.Collections.unmodifiableList(newColumns_);
      } else {
        return newColumnsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public int getNewColumnsCount() {
      if (newColumnsBuilder_ == null) {
        return newColumns_.size();
      } else {
        return newColumnsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public NamedValue getNewColumns(int index) {
      if (newColumnsBuilder_ == null) {
        return newColumns_.get(index);
      } else {
        return newColumnsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder setNewColumns(
        int index, NamedValue value) {
      if (newColumnsBuilder_ == null) {
        // A null element is rejected here on the plain-list path. With a field builder, the value
        // goes to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNewColumnsIsMutable();
        newColumns_.set(index, value);
        onChanged();
      } else {
        newColumnsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder setNewColumns(
        int index, NamedValue.Builder builderForValue) {
      if (newColumnsBuilder_ == null) {
        ensureNewColumnsIsMutable();
        newColumns_.set(index, builderForValue.build());
        onChanged();
      } else {
        newColumnsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder addNewColumns(NamedValue value) {
      if (newColumnsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Copies the list first if the builder does not own it, so a list shared with a built
        // message stays unchanged.
        ensureNewColumnsIsMutable();
        newColumns_.add(value);
        onChanged();
      } else {
        newColumnsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder addNewColumns(
        int index, NamedValue value) {
      if (newColumnsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNewColumnsIsMutable();
        newColumns_.add(index, value);
        onChanged();
      } else {
        newColumnsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder addNewColumns(
        NamedValue.Builder builderForValue) {
      if (newColumnsBuilder_ == null) {
        ensureNewColumnsIsMutable();
        newColumns_.add(builderForValue.build());
        onChanged();
      } else {
        newColumnsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder addNewColumns(
        int index, NamedValue.Builder builderForValue) {
      if (newColumnsBuilder_ == null) {
        ensureNewColumnsIsMutable();
        newColumns_.add(index, builderForValue.build());
        onChanged();
      } else {
        newColumnsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder addAllNewColumns(
        Iterable<? extends NamedValue> values) {
      if (newColumnsBuilder_ == null) {
        ensureNewColumnsIsMutable();
        // Makes the list mutable once and then appends every element of values in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, newColumns_);
        onChanged();
      } else {
        newColumnsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder clearNewColumns() {
      if (newColumnsBuilder_ == null) {
        // Goes back to the shared empty list and drops ownership, so the next add copies it.
        newColumns_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
      } else {
        newColumnsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public Builder removeNewColumns(int index) {
      if (newColumnsBuilder_ == null) {
        ensureNewColumnsIsMutable();
        // An index out of range fails in the ArrayList's remove after the ownership copy.
        newColumns_.remove(index);
        onChanged();
      } else {
        newColumnsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public NamedValue.Builder getNewColumnsBuilder(
        int index) {
      // Forces the switch to the repeated field builder, after which every accessor takes the
      // field-builder branch.
      return getNewColumnsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public NamedValueOrBuilder getNewColumnsOrBuilder(
        int index) {
      if (newColumnsBuilder_ == null) {
        return newColumns_.get(index);  } else {
        return newColumnsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public java.util.List<? extends NamedValueOrBuilder>
         getNewColumnsOrBuilderList() {
      if (newColumnsBuilder_ != null) {
        return newColumnsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(newColumns_);
      }
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public NamedValue.Builder addNewColumnsBuilder() {
      // Appends a new element starting from the default NamedValue and returns its builder for
      // in-place edits.
      return getNewColumnsFieldBuilder().addBuilder(
          NamedValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public NamedValue.Builder addNewColumnsBuilder(
        int index) {
      return getNewColumnsFieldBuilder().addBuilder(
          index, NamedValue.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.NamedValue new_columns = 5;</code>
     */
    public java.util.List<NamedValue.Builder>
         getNewColumnsBuilderList() {
      return getNewColumnsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        NamedValue, NamedValue.Builder, NamedValueOrBuilder>
        getNewColumnsFieldBuilder() {
      // Passes the list and whether the builder owns it, so the field builder knows whether it
      // must copy before changing anything. The plain list is then nulled.
      if (newColumnsBuilder_ == null) {
        newColumnsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            NamedValue, NamedValue.Builder, NamedValueOrBuilder>(
                newColumns_,
                ((bitField0_ & 0x00000080) != 0),
                getParentForChildren(),
                isClean());
        newColumns_ = null;
      }
      return newColumnsBuilder_;
    }

    private com.google.protobuf.Internal.IntList groupByFieldNames_ = emptyIntList();
    /**
     * Ownership is tracked through isModifiable, not a bit. Bit 0x100 here means the list should
     * be copied into the built message.
     */
    private void ensureGroupByFieldNamesIsMutable() {
      if (!groupByFieldNames_.isModifiable()) {
        groupByFieldNames_ =
            makeMutableCopy(groupByFieldNames_);
      }
      bitField0_ |= 0x00000100;
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @return A list containing the groupByFieldNames.
     */
    public java.util.List<Integer>
        getGroupByFieldNamesList() {
      // Freezes the list before returning it so the caller cannot change it. The next add or set
      // through the builder copies it first.
      groupByFieldNames_.makeImmutable();
      return groupByFieldNames_;
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @return The count of groupByFieldNames.
     */
    public int getGroupByFieldNamesCount() {
      // Read-only, so it does not freeze the list as getGroupByFieldNamesList does.
      return groupByFieldNames_.size();
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @param index The index of the element to return.
     * @return The groupByFieldNames at the given index.
     */
    public int getGroupByFieldNames(int index) {
      return groupByFieldNames_.getInt(index);
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @param index The index to set the value at.
     * @param value The groupByFieldNames to set.
     * @return This builder for chaining.
     */
    public Builder setGroupByFieldNames(
        int index, int value) {

      // The list must be made mutable before setInt. A list frozen by buildPartial or a getter is
      // copied here first.
      ensureGroupByFieldNamesIsMutable();
      groupByFieldNames_.setInt(index, value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @param value The groupByFieldNames to add.
     * @return This builder for chaining.
     */
    public Builder addGroupByFieldNames(int value) {

      ensureGroupByFieldNamesIsMutable();
      // Appends one value; makes the list mutable first and marks it for copying into the built
      // message.
      groupByFieldNames_.addInt(value);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @param values The groupByFieldNames to add.
     * @return This builder for chaining.
     */
    public Builder addAllGroupByFieldNames(
        Iterable<? extends Integer> values) {
      ensureGroupByFieldNamesIsMutable();
      // Makes the list mutable, then appends all values in iteration order.
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, groupByFieldNames_);
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>repeated int32 group_by_field_names = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearGroupByFieldNames() {
      // Resets to the shared empty list and drops bit 0x100, so buildPartial0 leaves the result's
      // own empty list.
      groupByFieldNames_ = emptyIntList();
      bitField0_ = (bitField0_ & ~0x00000100);
      onChanged();
      return this;
    }

    private java.util.List<Field> groupByFieldNamesF_ =
      java.util.Collections.emptyList();
    private void ensureGroupByFieldNamesFIsMutable() {
      // Same copy-on-first-write rule as ensureNewColumnsIsMutable, using bit 0x200.
      if (!((bitField0_ & 0x00000200) != 0)) {
        groupByFieldNamesF_ = new java.util.ArrayList<Field>(groupByFieldNamesF_);
        bitField0_ |= 0x00000200;
      }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder> groupByFieldNamesFBuilder_;

    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public java.util.List<Field> getGroupByFieldNamesFList() {
      if (groupByFieldNamesFBuilder_ == null) {
        // Read-only view; edits go through the set, add and remove methods.
        return java.util.Collections.unmodifiableList(groupByFieldNamesF_);
      } else {
        return groupByFieldNamesFBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public int getGroupByFieldNamesFCount() {
      if (groupByFieldNamesFBuilder_ == null) {
        return groupByFieldNamesF_.size();
      } else {
        return groupByFieldNamesFBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Field getGroupByFieldNamesF(int index) {
      if (groupByFieldNamesFBuilder_ == null) {
        return groupByFieldNamesF_.get(index);
      } else {
        return groupByFieldNamesFBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder setGroupByFieldNamesF(
        int index, Field value) {
      if (groupByFieldNamesFBuilder_ == null) {
        // Null is rejected on the plain-list path before the list is made mutable.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.set(index, value);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder setGroupByFieldNamesF(
        int index, Field.Builder builderForValue) {
      if (groupByFieldNamesFBuilder_ == null) {
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.set(index, builderForValue.build());
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder addGroupByFieldNamesF(Field value) {
      if (groupByFieldNamesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.add(value);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder addGroupByFieldNamesF(
        int index, Field value) {
      if (groupByFieldNamesFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.add(index, value);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder addGroupByFieldNamesF(
        Field.Builder builderForValue) {
      if (groupByFieldNamesFBuilder_ == null) {
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.add(builderForValue.build());
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder addGroupByFieldNamesF(
        int index, Field.Builder builderForValue) {
      if (groupByFieldNamesFBuilder_ == null) {
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.add(index, builderForValue.build());
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder addAllGroupByFieldNamesF(
        Iterable<? extends Field> values) {
      if (groupByFieldNamesFBuilder_ == null) {
        ensureGroupByFieldNamesFIsMutable();
        // Makes the list mutable once and then appends every element of values.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, groupByFieldNamesF_);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder clearGroupByFieldNamesF() {
      if (groupByFieldNamesFBuilder_ == null) {
        // Returns to the shared empty list and drops ownership bit 0x200.
        groupByFieldNamesF_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000200);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Builder removeGroupByFieldNamesF(int index) {
      if (groupByFieldNamesFBuilder_ == null) {
        ensureGroupByFieldNamesFIsMutable();
        groupByFieldNamesF_.remove(index);
        onChanged();
      } else {
        groupByFieldNamesFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Field.Builder getGroupByFieldNamesFBuilder(
        int index) {
      // Forces the switch to the repeated field builder for group_by_field_names_f.
      return getGroupByFieldNamesFFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public FieldOrBuilder getGroupByFieldNamesFOrBuilder(
        int index) {
      if (groupByFieldNamesFBuilder_ == null) {
        return groupByFieldNamesF_.get(index);  } else {
        return groupByFieldNamesFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public java.util.List<? extends FieldOrBuilder>
         getGroupByFieldNamesFOrBuilderList() {
      if (groupByFieldNamesFBuilder_ != null) {
        return groupByFieldNamesFBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(groupByFieldNamesF_);
      }
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Field.Builder addGroupByFieldNamesFBuilder() {
      // Appends a default Field and returns its builder, which edits the element in place.
      return getGroupByFieldNamesFFieldBuilder().addBuilder(
          Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public Field.Builder addGroupByFieldNamesFBuilder(
        int index) {
      return getGroupByFieldNamesFFieldBuilder().addBuilder(
          index, Field.getDefaultInstance());
    }
    /**
     * <code>repeated .minerva.Field group_by_field_names_f = 10;</code>
     */
    public java.util.List<Field.Builder>
         getGroupByFieldNamesFBuilderList() {
      return getGroupByFieldNamesFFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        Field, Field.Builder, FieldOrBuilder>
        getGroupByFieldNamesFFieldBuilder() {
      if (groupByFieldNamesFBuilder_ == null) {
        // Hands over the list and its ownership flag, then nulls the plain list so the field
        // builder is the only holder.
        groupByFieldNamesFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            Field, Field.Builder, FieldOrBuilder>(
                groupByFieldNamesF_,
                ((bitField0_ & 0x00000200) != 0),
                getParentForChildren(),
                isClean());
        groupByFieldNamesF_ = null;
      }
      return groupByFieldNamesFBuilder_;
    }

    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // The final overrides narrow the return type to Builder and do no more than the superclass.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalOpValuestoColumns)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalOpValuestoColumns)
  private static final LogicalOpValuestoColumns DEFAULT_INSTANCE;
  static {
    // Built once with every field at its default. newBuilder, toBuilder and mergeFrom compare
    // against it by identity.
    DEFAULT_INSTANCE = new LogicalOpValuestoColumns();
  }

  public static LogicalOpValuestoColumns getDefaultInstance() {
    // Shared instance with every field at its default; callers get the same object each time.
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<LogicalOpValuestoColumns>
      PARSER = new com.google.protobuf.AbstractParser<LogicalOpValuestoColumns>() {
    @Override
    public LogicalOpValuestoColumns parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parsing runs through a fresh Builder. Each failure path attaches the buildPartial of
      // whatever was read so far. An UninitializedMessageException or a plain IOException is
      // converted into InvalidProtocolBufferException.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial is used instead of build because there are no required fields to check.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<LogicalOpValuestoColumns> parser() {
    // The same single parser instance backs every parseFrom overload.
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<LogicalOpValuestoColumns> getParserForType() {
    return PARSER;
  }

  @Override
  public LogicalOpValuestoColumns getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
