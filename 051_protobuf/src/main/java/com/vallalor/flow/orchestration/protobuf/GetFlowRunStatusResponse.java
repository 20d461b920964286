/*
 * Holds the reply describing one flow run: an id string, start and end times as unsigned 64-bit
 * numbers, a STATUS enum, a list of OutputNodeStatus messages and two error strings, encoded in
 * protocol buffers wire format. The read-only message is only produced by its nested Builder or by
 * PARSER. PARSER creates a Builder, feeds the input to Builder.mergeFrom tag by tag, then calls
 * buildPartial, which copies onto a fresh message only the fields whose bit is set in bitField0_.
 * Each string field holds either a String or a UTF-8 ByteString and switches form lazily when the
 * other form is asked for. Serialization skips every field left at its default, and writeTo and
 * getSerializedSize apply the same order and the same skip conditions.
 */
package com.vallalor.flow.orchestration.protobuf;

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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Callers can only read instances. After construction the only writes are the string-form caches
 * in the getters and the memoized size, hash and initialization flag. equals and hashCode cover
 * every field plus unknown fields.
 */
public final class GetFlowRunStatusResponse extends
  GeneratedMessageV3 implements
  GetFlowRunStatusResponseOrBuilder {

  private static final long serialVersionUID = 0L;

  /**
   * Called only from Builder.buildPartial. outputNodeStatuses_ has no field initializer, so it
   * stays null until buildPartialRepeatedFields assigns it. That method runs on every build, so a
   * built message never has a null list.
   */
  private GetFlowRunStatusResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }

  /**
   * Sets every field to its default, including an immutable empty list. Used for DEFAULT_INSTANCE
   * and by newInstance.
   */
  private GetFlowRunStatusResponse() {
    flowRunId_ = "";
    status_ = 0;
    outputNodeStatuses_ = Collections.emptyList();
    errorMsg_ = "";
    rootCauseErrorMsg_ = "";
  }

  /**
   * Hook the protobuf runtime calls when it needs a blank instance. It returns a new all-default
   * message, not the shared DEFAULT_INSTANCE.
   */
  @Override
  protected Object newInstance(
    GeneratedMessageV3.UnusedPrivateParameter unused
  ) {
    return new GetFlowRunStatusResponse();
  }

  /**
   * The schema descriptor is kept in the outer class. hashCode also mixes it in, so two message
   * types with equal field values still hash differently.
   */
  public static final Descriptors.Descriptor getDescriptor() {
    return FlowOrchestrationServiceOuterClass.
      internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
    // before the table is returned, so reflection-based get and set calls work on both.
    return FlowOrchestrationServiceOuterClass.
    internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable
      .ensureFieldAccessorsInitialized(
        GetFlowRunStatusResponse.class,
      GetFlowRunStatusResponse.Builder.class);
  }

  /**
   * Wire numbers 0 to 7 map to the named states. UNRECOGNIZED (-1) stands for any other number, so
   * reading such a value fails neither the parse nor getStatus.
   */
  public enum STATUS
      implements ProtocolMessageEnum {
    NOT_STARTED(0),
    INITIALIZATION(1),
    EXECUTION(2),
    EXECUTION_PUBLISHING(3),
    PUBLISHING(4),
    SUCCESS(5),
    FAILURE(6),
    CANCELED(7),
    UNRECOGNIZED(-1),
    ;

    /**
     * Compile-time int copies of the wire numbers, usable as case labels when switching on
     * getStatusValue().
     */
    public static final int NOT_STARTED_VALUE = 0;
    public static final int INITIALIZATION_VALUE = 1;
    public static final int EXECUTION_VALUE = 2;
    public static final int EXECUTION_PUBLISHING_VALUE = 3;
    public static final int PUBLISHING_VALUE = 4;
    public static final int SUCCESS_VALUE = 5;
    public static final int FAILURE_VALUE = 6;
    public static final int CANCELED_VALUE = 7;

    /**
     * UNRECOGNIZED has no real wire number, so this throws for it. The raw number that was
     * actually received stays in the message's status_ and is read with getStatusValue.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static STATUS valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static STATUS forNumber(int value) {
      // Maps a wire number to its constant. Any other number, for example 9 or -1, returns null;
      // getStatus turns that null into UNRECOGNIZED.
      switch (value) {
        case 0: return NOT_STARTED;
        case 1: return INITIALIZATION;
        case 2: return EXECUTION;
        case 3: return EXECUTION_PUBLISHING;
        case 4: return PUBLISHING;
        case 5: return SUCCESS;
        case 6: return FAILURE;
        case 7: return CANCELED;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<STATUS>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The lookup the runtime uses for this enum. It delegates to forNumber, so it also yields null
     * for numbers outside 0 to 7.
     */
    private static final Internal.EnumLiteMap<
        STATUS> internalValueMap =
          new Internal.EnumLiteMap<STATUS>() {
            public STATUS findValueByNumber(int number) {
              return STATUS.forNumber(number);
            }
          };

    /**
     * ordinal() indexes the descriptor's value list, which only works while the constants are
     * declared in the same order as in the schema. UNRECOGNIZED is declared last and has no
     * descriptor entry, hence the throw.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 0 assumes STATUS is the first enum declared inside the message schema.
      return GetFlowRunStatusResponse.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array copy on every call.
     */
    private static final STATUS[] VALUES = values();

    /**
     * Rejects descriptors that belong to another enum. An index of -1 maps to UNRECOGNIZED;
     * otherwise the index selects from VALUES, e.g. index 6 gives FAILURE.
     */
    public static STATUS valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The wire number passed in by each constant's declaration.
     */
    private final int value;

    private STATUS(int value) {
      this.value = value;
    }

  }

  /**
   * Field number 1 with wire type 2 (length-delimited) gives the tag 10 (1 << 3 | 2) matched in
   * Builder.mergeFrom.
   */
  public static final int FLOW_RUN_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. volatile makes the converted form cached by one
   * thread's getter visible to other threads that read the field afterwards.
   */
  private volatile Object flowRunId_ = "";
  /**
   * <code>string flow_run_id = 1;</code>
   * @return The flowRunId.
   */
  @Override
  public String getFlowRunId() {
    // If the field currently holds bytes, they are decoded once and the String replaces them, so
    // later calls return the cached String without decoding.
    Object ref = flowRunId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      flowRunId_ = s;
      return s;
    }
  }
  /**
   * <code>string flow_run_id = 1;</code>
   * @return The bytes for flowRunId.
   */
  @Override
  public ByteString getFlowRunIdBytes() {
    // The reverse cache: the UTF-8 bytes replace the String. Calls that alternate between
    // getFlowRunId and this method therefore convert on each switch.
    Object ref = flowRunId_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      flowRunId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Field number 2, varint wire type, tag 16. The uint64 value sits in a signed long, so values
   * above Long.MAX_VALUE read back as negative.
   */
  public static final int START_TIME_FIELD_NUMBER = 2;
  private long startTime_ = 0L;
  /**
   * <code>uint64 start_time = 2;</code>
   * @return The startTime.
   */
  @Override
  public long getStartTime() {
    return startTime_;
  }

  public static final int END_TIME_FIELD_NUMBER = 3;
  /**
   * Field number 3, tag 24. Zero is the default and is never written.
   */
  private long endTime_ = 0L;
  /**
   * <code>uint64 end_time = 3;</code>
   * @return The endTime.
   */
  @Override
  public long getEndTime() {
    return endTime_;
  }

  /**
   * Field number 4, tag 32.
   */
  public static final int STATUS_FIELD_NUMBER = 4;
  /**
   * Kept as a raw int rather than a STATUS so that numbers outside 0 to 7 survive a parse and a
   * re-serialization unchanged.
   */
  private int status_ = 0;
  /**
   * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
   * @return The enum numeric value on the wire for status.
   */
  @Override public int getStatusValue() {
    // Returns the number exactly as stored, including numbers that have no STATUS constant.
    return status_;
  }
  /**
   * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
   * @return The status.
   */
  @Override public STATUS getStatus() {
    // For example, status_ 6 gives FAILURE and status_ 9 gives UNRECOGNIZED instead of null.
    STATUS result = STATUS.forNumber(status_);
    return result == null ? STATUS.UNRECOGNIZED : result;
  }

  /**
   * Field number 5, length-delimited, tag 42. Each element appears on the wire as its own tagged
   * record.
   */
  public static final int OUTPUT_NODE_STATUSES_FIELD_NUMBER = 5;
  /**
   * The list may be one object shared between messages and builders. Builders copy it before
   * changing it, so a built message's list is not modified through them.
   */
  private List<OutputNodeStatus> outputNodeStatuses_;
  /**
   * <pre>
   * Output node statuses
   * </pre>
   *
   * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
   */
  @Override
  public List<OutputNodeStatus> getOutputNodeStatusesList() {
    // Returns the stored list itself with no copy. The build path stores only lists that callers
    // cannot modify.
    return outputNodeStatuses_;
  }
  /**
   * <pre>
   * Output node statuses
   * </pre>
   *
   * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
   */
  @Override
  public List<? extends OutputNodeStatusOrBuilder>
      getOutputNodeStatusesOrBuilderList() {
    // The same list object, since each OutputNodeStatus also implements OutputNodeStatusOrBuilder.
    return outputNodeStatuses_;
  }
  /**
   * <pre>
   * Output node statuses
   * </pre>
   *
   * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
   */
  @Override
  public int getOutputNodeStatusesCount() {
    return outputNodeStatuses_.size();
  }
  /**
   * <pre>
   * Output node statuses
   * </pre>
   *
   * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
   */
  @Override
  public OutputNodeStatus getOutputNodeStatuses(int index) {
    // An index outside 0 to count-1 throws IndexOutOfBoundsException from the list.
    return outputNodeStatuses_.get(index);
  }
  /**
   * <pre>
   * Output node statuses
   * </pre>
   *
   * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
   */
  @Override
  public OutputNodeStatusOrBuilder getOutputNodeStatusesOrBuilder(
      int index) {
    return outputNodeStatuses_.get(index);
  }

  /**
   * Field number 6, tag 50.
   */
  public static final int ERROR_MSG_FIELD_NUMBER = 6;
  /**
   * Same String-or-ByteString storage and visibility rule as flowRunId_.
   */
  private volatile Object errorMsg_ = "";
  /**
   * <pre>
   * Error message
   * </pre>
   *
   * <code>string error_msg = 6;</code>
   * @return The errorMsg.
   */
  @Override
  public String getErrorMsg() {
    // Same decode-and-cache as getFlowRunId.
    Object ref = errorMsg_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      errorMsg_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Error message
   * </pre>
   *
   * <code>string error_msg = 6;</code>
   * @return The bytes for errorMsg.
   */
  @Override
  public ByteString getErrorMsgBytes() {
    // Same encode-and-cache as getFlowRunIdBytes.
    Object ref = errorMsg_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      errorMsg_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Field number 7, tag 58.
   */
  public static final int ROOT_CAUSE_ERROR_MSG_FIELD_NUMBER = 7;
  /**
   * Same dual storage as the other string fields.
   */
  private volatile Object rootCauseErrorMsg_ = "";
  /**
   * <pre>
   * Root cause error message.
   * </pre>
   *
   * <code>string root_cause_error_msg = 7;</code>
   * @return The rootCauseErrorMsg.
   */
  @Override
  public String getRootCauseErrorMsg() {
    // Same decode-and-cache as getFlowRunId.
    Object ref = rootCauseErrorMsg_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      rootCauseErrorMsg_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Root cause error message.
   * </pre>
   *
   * <code>string root_cause_error_msg = 7;</code>
   * @return The bytes for rootCauseErrorMsg.
   */
  @Override
  public ByteString getRootCauseErrorMsgBytes() {
    // Same encode-and-cache as getFlowRunIdBytes.
    Object ref = rootCauseErrorMsg_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      rootCauseErrorMsg_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet checked, 1 means initialized, 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // The message has no required fields, so the first check stores 1. Nothing in this class
    // stores 0.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in field-number order. Each singular field is skipped at its default; for
   * example startTime_ 0 or an empty errorMsg_ adds no bytes. Unknown fields kept from parsing are
   * written last, so fields this class does not know pass through a parse-and-write cycle
   * unchanged.
   */
  @Override
  public void writeTo(CodedOutputStream output)
    throws IOException {
    if (!GeneratedMessageV3.isStringEmpty(flowRunId_)) {
      GeneratedMessageV3.writeString(output, 1, flowRunId_);
    }
    if (startTime_ != 0L) {
      output.writeUInt64(2, startTime_);
    }
    if (endTime_ != 0L) {
      output.writeUInt64(3, endTime_);
    }
    // Compared against NOT_STARTED's number, 0. A non-zero unknown number such as 9 is still
    // written.
    if (status_ != STATUS.NOT_STARTED.getNumber()) {
      output.writeEnum(4, status_);
    }
    // One length-delimited record per element, in list order. An empty list writes nothing.
    for (int i = 0; i < outputNodeStatuses_.size(); i++) {
      output.writeMessage(5, outputNodeStatuses_.get(i));
    }
    if (!GeneratedMessageV3.isStringEmpty(errorMsg_)) {
      GeneratedMessageV3.writeString(output, 6, errorMsg_);
    }
    if (!GeneratedMessageV3.isStringEmpty(rootCauseErrorMsg_)) {
      GeneratedMessageV3.writeString(output, 7, rootCauseErrorMsg_);
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed. Because the message cannot change, the first computed
    // result is cached and reused.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    // Must mirror writeTo field by field, because length prefixes are computed from this number;
    // any mismatch makes the written length disagree with the bytes that follow. Example:
    // flowRunId_ "abc" adds computeStringSize = 1 tag byte + 1 length byte + 3 = 5, and startTime_
    // 300 adds 1 tag byte + 2 varint bytes = 3.
    size = 0;
    if (!GeneratedMessageV3.isStringEmpty(flowRunId_)) {
      size += GeneratedMessageV3.computeStringSize(1, flowRunId_);
    }
    if (startTime_ != 0L) {
      size += CodedOutputStream.computeUInt64Size(2, startTime_);
    }
    if (endTime_ != 0L) {
      size += CodedOutputStream.computeUInt64Size(3, endTime_);
    }
    if (status_ != STATUS.NOT_STARTED.getNumber()) {
      size += CodedOutputStream.computeEnumSize(4, status_);
    }
    for (int i = 0; i < outputNodeStatuses_.size(); i++) {
      // computeMessageSize includes the element's own length prefix and asks the element for its
      // serialized size.
      size += CodedOutputStream.computeMessageSize(5, outputNodeStatuses_.get(i));
    }
    if (!GeneratedMessageV3.isStringEmpty(errorMsg_)) {
      size += GeneratedMessageV3.computeStringSize(6, errorMsg_);
    }
    if (!GeneratedMessageV3.isStringEmpty(rootCauseErrorMsg_)) {
      size += GeneratedMessageV3.computeStringSize(7, rootCauseErrorMsg_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Same object is equal at once. Objects of another type are handed to the base class's equals.
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof GetFlowRunStatusResponse)) {
      return super.equals(obj);
    }
    GetFlowRunStatusResponse other = (GetFlowRunStatusResponse) obj;

    // Strings are compared in decoded form, so one message holding bytes and another holding a
    // String with the same text are equal.
    if (!getFlowRunId()
        .equals(other.getFlowRunId())) {
      return false;
    }
    if (getStartTime()
        != other.getStartTime()) {
      return false;
    }
    if (getEndTime()
        != other.getEndTime()) {
      return false;
    }
    // Compares raw numbers, so two different unknown status numbers are unequal even though both
    // read as UNRECOGNIZED.
    if (status_ != other.status_) {
      return false;
    }
    if (!getOutputNodeStatusesList()
        .equals(other.getOutputNodeStatusesList())) {
      return false;
    }
    if (!getErrorMsg()
        .equals(other.getErrorMsg())) {
      return false;
    }
    if (!getRootCauseErrorMsg()
        .equals(other.getRootCauseErrorMsg())) {
      return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed. A hash that happens to come out as exactly 0 is therefore
    // recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41, folds in the descriptor, then each field number (times 37) and value (times
    // 53). It reads the same fields equals compares, so equal messages hash alike.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + FLOW_RUN_ID_FIELD_NUMBER;
    hash = (53 * hash) + getFlowRunId().hashCode();
    hash = (37 * hash) + START_TIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getStartTime());
    hash = (37 * hash) + END_TIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getEndTime());
    hash = (37 * hash) + STATUS_FIELD_NUMBER;
    hash = (53 * hash) + status_;
    // The list contributes only when non-empty, while the string fields always contribute, even
    // when empty.
    if (getOutputNodeStatusesCount() > 0) {
      hash = (37 * hash) + OUTPUT_NODE_STATUSES_FIELD_NUMBER;
      hash = (53 * hash) + getOutputNodeStatusesList().hashCode();
    }
    hash = (37 * hash) + ERROR_MSG_FIELD_NUMBER;
    hash = (53 * hash) + getErrorMsg().hashCode();
    hash = (37 * hash) + ROOT_CAUSE_ERROR_MSG_FIELD_NUMBER;
    hash = (53 * hash) + getRootCauseErrorMsg().hashCode();
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-array, ByteBuffer and ByteString overloads all delegate to PARSER and report
   * malformed input as InvalidProtocolBufferException.
   */
  public static GetFlowRunStatusResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static GetFlowRunStatusResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static GetFlowRunStatusResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static GetFlowRunStatusResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static GetFlowRunStatusResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static GetFlowRunStatusResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so failures while reading the stream
   * reach the caller as IOException.
   */
  public static GetFlowRunStatusResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static GetFlowRunStatusResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then parses exactly that many bytes, so several messages
   * can be read back to back from one stream.
   */
  public static GetFlowRunStatusResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static GetFlowRunStatusResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static GetFlowRunStatusResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static GetFlowRunStatusResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Because DEFAULT_INSTANCE.toBuilder() takes the shortcut in toBuilder, this yields an empty
   * Builder with no merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Merging into an empty builder copies each non-default field, so the built result equals
   * prototype.
   */
  public static Builder newBuilder(GetFlowRunStatusResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The identity check on the default instance skips a merge that would copy nothing.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * The builder is attached to parent, so onChanged calls in it notify the enclosing builder.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      GetFlowRunStatusResponseOrBuilder {
    /**
     * Same descriptor as the message's. The nested Builder mirrors every field and tracks which
     * ones it has set in bitField0_.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return FlowOrchestrationServiceOuterClass.
      internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return FlowOrchestrationServiceOuterClass.
      internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              GetFlowRunStatusResponse.class,
            GetFlowRunStatusResponse.Builder.class);
    }

    /**
     * Fields start at their declared defaults; no nested list builder exists until one is
     * requested.
     */
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets every field. If a nested list builder exists it is cleared and kept, not discarded,
     * so this builder keeps using it.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      flowRunId_ = "";
      startTime_ = 0L;
      endTime_ = 0L;
      status_ = 0;
      if (outputNodeStatusesBuilder_ == null) {
        outputNodeStatuses_ = Collections.emptyList();
      } else {
        outputNodeStatuses_ = null;
        outputNodeStatusesBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000010);
      errorMsg_ = "";
      rootCauseErrorMsg_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return FlowOrchestrationServiceOuterClass.
      internal_static_com_vallalor_flow_orchestration_protobuf_GetFlowRunStatusResponse_descriptor;
    }

    @Override
    public GetFlowRunStatusResponse getDefaultInstanceForType() {
      return GetFlowRunStatusResponse.getDefaultInstance();
    }

    @Override
    public GetFlowRunStatusResponse build() {
      // result.isInitialized() returns true for every instance of this class, so build never
      // throws here and returns the same message as buildPartial.
      GetFlowRunStatusResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public GetFlowRunStatusResponse buildPartial() {
      // The list is transferred whatever the bits are. Singular fields are copied only when at
      // least one bit is set, and buildPartial0 then copies just the flagged ones.
      GetFlowRunStatusResponse result = new GetFlowRunStatusResponse(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      onBuilt();
      return result;
    }

    /**
     * In list mode with bit 0x10 set, the builder's own ArrayList is wrapped read-only and handed
     * over, and the bit is cleared. The builder's next change then copies into a new list instead
     * of altering the one now inside the built message.
     */
    private void buildPartialRepeatedFields(
        GetFlowRunStatusResponse result) {
      if (outputNodeStatusesBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0)) {
          outputNodeStatuses_ = Collections.unmodifiableList(outputNodeStatuses_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.outputNodeStatuses_ = outputNodeStatuses_;
      } else {
        // In nested-builder mode the list comes from the field builder's build() instead of the
        // plain list.
        result.outputNodeStatuses_ = outputNodeStatusesBuilder_.build();
      }
    }

    /**
     * Copies only flagged fields. For example, after only setEndTime(5), bitField0_ is 0x04, so
     * just endTime_ is copied and the rest keep the message's defaults. String fields are copied
     * in whichever form, String or ByteString, they currently have.
     */
    private void buildPartial0(GetFlowRunStatusResponse result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.flowRunId_ = flowRunId_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.startTime_ = startTime_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.endTime_ = endTime_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.status_ = status_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.errorMsg_ = errorMsg_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.rootCauseErrorMsg_ = rootCauseErrorMsg_;
      }
    }

    /**
     * This override and the ones below only narrow the return type to Builder so calls can be
     * chained.
     */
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
      // Same-type input takes the typed merge below; any other Message goes through the base
      // class's reflective merge.
      if (other instanceof GetFlowRunStatusResponse) {
        return mergeFrom((GetFlowRunStatusResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(GetFlowRunStatusResponse other) {
      // Merging the default instance changes nothing, so it returns at once.
      if (other == GetFlowRunStatusResponse.getDefaultInstance()) {
        return this;
      }
      // Singular fields are overwritten only when other's value is non-default, so a merge can
      // never reset a field. For example, a builder with startTime 10 merged with a message whose
      // startTime is 0 keeps 10. The raw stored form is copied, so a ByteString is not decoded.
      if (!other.getFlowRunId().isEmpty()) {
        flowRunId_ = other.flowRunId_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (other.getStartTime() != 0L) {
        setStartTime(other.getStartTime());
      }
      if (other.getEndTime() != 0L) {
        setEndTime(other.getEndTime());
      }
      // Copies any non-zero raw number, including numbers with no STATUS constant.
      if (other.status_ != 0) {
        setStatusValue(other.getStatusValue());
      }
      // Lists are appended, not replaced. For example, [a] merged with [b, c] gives [a, b, c].
      if (outputNodeStatusesBuilder_ == null) {
        if (!other.outputNodeStatuses_.isEmpty()) {
          // With nothing of its own, the builder adopts other's list by reference and clears 0x10
          // to mark it shared. Copy-on-write protects other's list.
          if (outputNodeStatuses_.isEmpty()) {
            outputNodeStatuses_ = other.outputNodeStatuses_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureOutputNodeStatusesIsMutable();
            outputNodeStatuses_.addAll(other.outputNodeStatuses_);
          }
          onChanged();
        }
      } else {
        if (!other.outputNodeStatuses_.isEmpty()) {
          // An empty nested list builder is dropped so other's list can be adopted without
          // copying. It is only recreated when alwaysUseFieldBuilders is set.
          if (outputNodeStatusesBuilder_.isEmpty()) {
            outputNodeStatusesBuilder_.dispose();
            outputNodeStatusesBuilder_ = null;
            outputNodeStatuses_ = other.outputNodeStatuses_;
            bitField0_ = (bitField0_ & ~0x00000010);
            outputNodeStatusesBuilder_ = 
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getOutputNodeStatusesFieldBuilder() : null;
          } else {
            outputNodeStatusesBuilder_.addAllMessages(other.outputNodeStatuses_);
          }
        }
      }
      if (!other.getErrorMsg().isEmpty()) {
        errorMsg_ = other.errorMsg_;
        bitField0_ |= 0x00000020;
        onChanged();
      }
      if (!other.getRootCauseErrorMsg().isEmpty()) {
        rootCauseErrorMsg_ = other.rootCauseErrorMsg_;
        bitField0_ |= 0x00000040;
        onChanged();
      }
      // Unknown fields from other are merged too. onChanged runs even if every field was default.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a builder is always ready to build.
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
        // Each tag is fieldNumber << 3 | wireType, and 0 marks the end of input. Singular fields
        // keep the last value read: two start_time records 5 then 7 leave 7. Repeated records
        // append.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // readStringRequireUtf8 throws on invalid UTF-8 instead of storing undecodable text.
              flowRunId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 16: {
              startTime_ = input.readUInt64();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 24: {
              endTime_ = input.readUInt64();
              bitField0_ |= 0x00000004;
              break;
            } // case 24
            case 32: {
              // The raw number is stored without checking it against STATUS, so 9 is kept as 9.
              status_ = input.readEnum();
              bitField0_ |= 0x00000008;
              break;
            } // case 32
            case 42: {
              // Each element is a complete nested message with its own length prefix, parsed with
              // OutputNodeStatus's parser and the same registry.
              OutputNodeStatus m =
                  input.readMessage(
                      OutputNodeStatus.parser(),
                      extensionRegistry);
              if (outputNodeStatusesBuilder_ == null) {
                ensureOutputNodeStatusesIsMutable();
                outputNodeStatuses_.add(m);
              } else {
                outputNodeStatusesBuilder_.addMessage(m);
              }
              break;
            } // case 42
            case 50: {
              errorMsg_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000020;
              break;
            } // case 50
            case 58: {
              rootCauseErrorMsg_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000040;
              break;
            } // case 58
            default: {
              // Tags this class does not know are kept in the unknown-field set and written back
              // by writeTo. A false result means an end-group tag was read, which ends this
              // message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // When the parse error wraps an I/O failure, the underlying IOException is rethrown
        // instead.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure too. Fields read before the error stay in the builder, which PARSER
        // relies on when it attaches a partial message to the exception.
        onChanged();
      } // finally
      return this;
    }
    /**
     * One bit per field: 0x01 flowRunId, 0x02 startTime, 0x04 endTime, 0x08 status, 0x20 errorMsg,
     * 0x40 rootCauseErrorMsg. 0x10 is different: it means outputNodeStatuses_ is this builder's
     * own mutable ArrayList, not that the field is set.
     */
    private int bitField0_;

    /**
     * Same String-or-ByteString storage as the message field, without volatile.
     */
    private Object flowRunId_ = "";
    /**
     * <code>string flow_run_id = 1;</code>
     * @return The flowRunId.
     */
    public String getFlowRunId() {
      // Decodes stored bytes once and caches the String, as in the message.
      Object ref = flowRunId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        flowRunId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string flow_run_id = 1;</code>
     * @return The bytes for flowRunId.
     */
    public ByteString getFlowRunIdBytes() {
      // Encodes a stored String once and caches the bytes, as in the message.
      Object ref = flowRunId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        flowRunId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string flow_run_id = 1;</code>
     * @param value The flowRunId to set.
     * @return This builder for chaining.
     */
    public Builder setFlowRunId(
        String value) {
      // null is rejected. An empty string is accepted and sets the bit; it matches the default, so
      // writeTo still skips it.
      if (value == null) { throw new NullPointerException(); }
      flowRunId_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>string flow_run_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearFlowRunId() {
      // Resets to the default instance's value and clears the bit, so buildPartial0 leaves the
      // message's own default in place.
      flowRunId_ = getDefaultInstance().getFlowRunId();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <code>string flow_run_id = 1;</code>
     * @param value The bytes for flowRunId to set.
     * @return This builder for chaining.
     */
    public Builder setFlowRunIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws for bytes that are not valid UTF-8, so a stored ByteString always decodes.
      checkByteStringIsUtf8(value);
      flowRunId_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    /**
     * No initializer is needed: a long field starts at 0, the default.
     */
    private long startTime_ ;
    /**
     * <code>uint64 start_time = 2;</code>
     * @return The startTime.
     */
    @Override
    public long getStartTime() {
      return startTime_;
    }
    /**
     * <code>uint64 start_time = 2;</code>
     * @param value The startTime to set.
     * @return This builder for chaining.
     */
    public Builder setStartTime(long value) {

      // Any long is accepted. A negative value encodes as a uint64 above 2^63, e.g. -1 reads as
      // 18446744073709551615 and takes a 10-byte varint.
      startTime_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>uint64 start_time = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStartTime() {
      // 0 is the default, so the cleared field is skipped on the wire.
      bitField0_ = (bitField0_ & ~0x00000002);
      startTime_ = 0L;
      onChanged();
      return this;
    }

    private long endTime_ ;
    /**
     * <code>uint64 end_time = 3;</code>
     * @return The endTime.
     */
    @Override
    public long getEndTime() {
      return endTime_;
    }
    /**
     * <code>uint64 end_time = 3;</code>
     * @param value The endTime to set.
     * @return This builder for chaining.
     */
    public Builder setEndTime(long value) {

      // Nothing compares endTime with startTime; any long is stored.
      endTime_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>uint64 end_time = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearEndTime() {
      // Resets to 0 and clears bit 0x04.
      bitField0_ = (bitField0_ & ~0x00000004);
      endTime_ = 0L;
      onChanged();
      return this;
    }

    private int status_ = 0;
    /**
     * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
     * @return The enum numeric value on the wire for status.
     */
    @Override public int getStatusValue() {
      return status_;
    }
    /**
     * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusValue(int value) {
      // Accepts any int, including numbers with no STATUS constant. A negative number is written
      // as a 10-byte varint.
      status_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
     * @return The status.
     */
    @Override
    public STATUS getStatus() {
      // Numbers outside 0 to 7 read as UNRECOGNIZED.
      STATUS result = STATUS.forNumber(status_);
      return result == null ? STATUS.UNRECOGNIZED : result;
    }
    /**
     * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(STATUS value) {
      // null throws here. UNRECOGNIZED throws from getNumber; use setStatusValue to store a raw
      // number.
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      status_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse.STATUS status = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      // 0 is NOT_STARTED, the default that writeTo skips.
      bitField0_ = (bitField0_ & ~0x00000008);
      status_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as an immutable empty list and becomes a private ArrayList on first change. It is set
     * to null once a nested list builder takes over, which is why every accessor checks
     * outputNodeStatusesBuilder_ first.
     */
    private List<OutputNodeStatus> outputNodeStatuses_ =
      Collections.emptyList();
    /**
     * Copy-on-write. For example, after mergeFrom adopts another message's list, the first add
     * copies it into a new ArrayList and sets 0x10, leaving the other message's list untouched.
     */
    private void ensureOutputNodeStatusesIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        outputNodeStatuses_ = new ArrayList<OutputNodeStatus>(outputNodeStatuses_);
        bitField0_ |= 0x00000010;
       }
    }

    /**
     * null until a nested-builder accessor is called. From then on it owns the elements and the
     * plain list is null.
     */
    private RepeatedFieldBuilderV3<
        OutputNodeStatus, OutputNodeStatus.Builder, OutputNodeStatusOrBuilder> outputNodeStatusesBuilder_;

    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    @Override
    public List<OutputNodeStatus> getOutputNodeStatusesList() {
      // In list mode callers get a read-only view, so edits must go through the add, set and
      // remove methods.
      if (outputNodeStatusesBuilder_ == null) {
        return Collections.unmodifiableList(outputNodeStatuses_);
      } else {
        return outputNodeStatusesBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    @Override
    public int getOutputNodeStatusesCount() {
      if (outputNodeStatusesBuilder_ == null) {
        return outputNodeStatuses_.size();
      } else {
        return outputNodeStatusesBuilder_.getCount();
      }
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    @Override
    public OutputNodeStatus getOutputNodeStatuses(int index) {
      if (outputNodeStatusesBuilder_ == null) {
        return outputNodeStatuses_.get(index);
      } else {
        return outputNodeStatusesBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder setOutputNodeStatuses(
        int index, OutputNodeStatus value) {
      // In list mode a null element is rejected here. The element replaces the one at index, and a
      // bad index throws.
      if (outputNodeStatusesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.set(index, value);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder setOutputNodeStatuses(
        int index, OutputNodeStatus.Builder builderForValue) {
      // builderForValue is built at once, so later edits to that builder do not reach the stored
      // element.
      if (outputNodeStatusesBuilder_ == null) {
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.set(index, builderForValue.build());
        onChanged();
      } else {
        outputNodeStatusesBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder addOutputNodeStatuses(OutputNodeStatus value) {
      // Appends one element, rejecting null in list mode.
      if (outputNodeStatusesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.add(value);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder addOutputNodeStatuses(
        int index, OutputNodeStatus value) {
      // Inserts at index and shifts later elements up. index may equal the count to append.
      if (outputNodeStatusesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.add(index, value);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder addOutputNodeStatuses(
        OutputNodeStatus.Builder builderForValue) {
      // Builds first, then appends the resulting message.
      if (outputNodeStatusesBuilder_ == null) {
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.add(builderForValue.build());
        onChanged();
      } else {
        outputNodeStatusesBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder addOutputNodeStatuses(
        int index, OutputNodeStatus.Builder builderForValue) {
      // Builds first, then inserts at index.
      if (outputNodeStatusesBuilder_ == null) {
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.add(index, builderForValue.build());
        onChanged();
      } else {
        outputNodeStatusesBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder addAllOutputNodeStatuses(
        Iterable<? extends OutputNodeStatus> values) {
      // Appends in iteration order after making the list private to this builder.
      if (outputNodeStatusesBuilder_ == null) {
        ensureOutputNodeStatusesIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, outputNodeStatuses_);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder clearOutputNodeStatuses() {
      // In list mode the shared empty list replaces the old one and 0x10 is cleared; in nested
      // mode the field builder is emptied.
      if (outputNodeStatusesBuilder_ == null) {
        outputNodeStatuses_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public Builder removeOutputNodeStatuses(int index) {
      // Shifts later elements down by one. A bad index throws.
      if (outputNodeStatusesBuilder_ == null) {
        ensureOutputNodeStatusesIsMutable();
        outputNodeStatuses_.remove(index);
        onChanged();
      } else {
        outputNodeStatusesBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public OutputNodeStatus.Builder getOutputNodeStatusesBuilder(
        int index) {
      // Switches the builder to nested mode for good. Edits made through the returned builder show
      // up in this builder's list.
      return getOutputNodeStatusesFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    @Override
    public OutputNodeStatusOrBuilder getOutputNodeStatusesOrBuilder(
        int index) {
      // Returns the stored message in list mode, or the live element builder or message in nested
      // mode.
      if (outputNodeStatusesBuilder_ == null) {
        return outputNodeStatuses_.get(index);  } else {
        return outputNodeStatusesBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    @Override
    public List<? extends OutputNodeStatusOrBuilder>
         getOutputNodeStatusesOrBuilderList() {
      // A read-only view in either mode.
      if (outputNodeStatusesBuilder_ != null) {
        return outputNodeStatusesBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(outputNodeStatuses_);
      }
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public OutputNodeStatus.Builder addOutputNodeStatusesBuilder() {
      // Appends a default element and returns its builder so the caller can fill it in place.
      return getOutputNodeStatusesFieldBuilder().addBuilder(
          OutputNodeStatus.getDefaultInstance());
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public OutputNodeStatus.Builder addOutputNodeStatusesBuilder(
        int index) {
      // Inserts a default element at index and returns its builder.
      return getOutputNodeStatusesFieldBuilder().addBuilder(
          index, OutputNodeStatus.getDefaultInstance());
    }
    /**
     * <pre>
     * Output node statuses
     * </pre>
     *
     * <code>repeated .com.vallalor.flow.orchestration.protobuf.OutputNodeStatus output_node_statuses = 5;</code>
     */
    public List<OutputNodeStatus.Builder>
         getOutputNodeStatusesBuilderList() {
      // Forces nested mode; the returned builders are the live elements.
      return getOutputNodeStatusesFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        OutputNodeStatus, OutputNodeStatus.Builder, OutputNodeStatusOrBuilder>
        getOutputNodeStatusesFieldBuilder() {
      // Created once and given the current list, whether this builder owns that list (bit 0x10),
      // the parent to notify, and the clean state. The plain list is then set to null so only one
      // copy of the elements exists.
      if (outputNodeStatusesBuilder_ == null) {
        outputNodeStatusesBuilder_ = new RepeatedFieldBuilderV3<
            OutputNodeStatus, OutputNodeStatus.Builder, OutputNodeStatusOrBuilder>(
                outputNodeStatuses_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        outputNodeStatuses_ = null;
      }
      return outputNodeStatusesBuilder_;
    }

    /**
     * Same dual storage as flowRunId_ in this builder.
     */
    private Object errorMsg_ = "";
    /**
     * <pre>
     * Error message
     * </pre>
     *
     * <code>string error_msg = 6;</code>
     * @return The errorMsg.
     */
    public String getErrorMsg() {
      // Decodes stored bytes once and caches the String.
      Object ref = errorMsg_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        errorMsg_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Error message
     * </pre>
     *
     * <code>string error_msg = 6;</code>
     * @return The bytes for errorMsg.
     */
    public ByteString getErrorMsgBytes() {
      // Encodes a stored String once and caches the bytes.
      Object ref = errorMsg_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        errorMsg_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Error message
     * </pre>
     *
     * <code>string error_msg = 6;</code>
     * @param value The errorMsg to set.
     * @return This builder for chaining.
     */
    public Builder setErrorMsg(
        String value) {
      // null is rejected; an empty string sets the bit but is still skipped on the wire.
      if (value == null) { throw new NullPointerException(); }
      errorMsg_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Error message
     * </pre>
     *
     * <code>string error_msg = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearErrorMsg() {
      // Resets to the empty default and clears bit 0x20.
      errorMsg_ = getDefaultInstance().getErrorMsg();
      bitField0_ = (bitField0_ & ~0x00000020);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Error message
     * </pre>
     *
     * <code>string error_msg = 6;</code>
     * @param value The bytes for errorMsg to set.
     * @return This builder for chaining.
     */
    public Builder setErrorMsgBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws for bytes that are not valid UTF-8.
      checkByteStringIsUtf8(value);
      errorMsg_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }

    /**
     * Same dual storage as the other builder string fields.
     */
    private Object rootCauseErrorMsg_ = "";
    /**
     * <pre>
     * Root cause error message.
     * </pre>
     *
     * <code>string root_cause_error_msg = 7;</code>
     * @return The rootCauseErrorMsg.
     */
    public String getRootCauseErrorMsg() {
      // Decodes stored bytes once and caches the String.
      Object ref = rootCauseErrorMsg_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        rootCauseErrorMsg_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Root cause error message.
     * </pre>
     *
     * <code>string root_cause_error_msg = 7;</code>
     * @return The bytes for rootCauseErrorMsg.
     */
    public ByteString getRootCauseErrorMsgBytes() {
      // Encodes a stored String once and caches the bytes.
      Object ref = rootCauseErrorMsg_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        rootCauseErrorMsg_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * Root cause error message.
     * </pre>
     *
     * <code>string root_cause_error_msg = 7;</code>
     * @param value The rootCauseErrorMsg to set.
     * @return This builder for chaining.
     */
    public Builder setRootCauseErrorMsg(
        String value) {
      // null is rejected; an empty string sets bit 0x40.
      if (value == null) { throw new NullPointerException(); }
      rootCauseErrorMsg_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Root cause error message.
     * </pre>
     *
     * <code>string root_cause_error_msg = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearRootCauseErrorMsg() {
      // Resets to the empty default and clears bit 0x40.
      rootCauseErrorMsg_ = getDefaultInstance().getRootCauseErrorMsg();
      bitField0_ = (bitField0_ & ~0x00000040);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Root cause error message.
     * </pre>
     *
     * <code>string root_cause_error_msg = 7;</code>
     * @param value The bytes for rootCauseErrorMsg to set.
     * @return This builder for chaining.
     */
    public Builder setRootCauseErrorMsgBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws for bytes that are not valid UTF-8.
      checkByteStringIsUtf8(value);
      rootCauseErrorMsg_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * Declared final so subclasses cannot change how unknown fields are replaced.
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

  }

  /**
   * The shared all-default message. newBuilder, toBuilder and Builder.mergeFrom compare against it
   * by identity.
   */
  private static final GetFlowRunStatusResponse DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new GetFlowRunStatusResponse();
  }

  public static GetFlowRunStatusResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every failure is reported as InvalidProtocolBufferException with the partly filled message
   * attached, so a caller can inspect what was read before the error. A plain IOException is
   * wrapped to fit that one type.
   */
  private static final Parser<GetFlowRunStatusResponse>
      PARSER = new AbstractParser<GetFlowRunStatusResponse>() {
    @Override
    public GetFlowRunStatusResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the initialization check; it would pass anyway, since this type has no
      // required fields.
      return builder.buildPartial();
    }
  };

  /**
   * The same PARSER instance used by every parseFrom overload.
   */
  public static Parser<GetFlowRunStatusResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<GetFlowRunStatusResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public GetFlowRunStatusResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
