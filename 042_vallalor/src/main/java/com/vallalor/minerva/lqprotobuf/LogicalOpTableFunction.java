/*
 * Holds one immutable protobuf message with two packed int32 lists, a oneof that stores either an
 * int32 function_name or an enum function_id, two lists of nested messages and a boolean flag,
 * plus the Builder that produces it. Values are collected in a Builder, either by setters or by
 * reading wire bytes in mergeFrom. buildPartial then hands the Builder's lists to a new message
 * after freezing or wrapping them, so the Builder and the message can share storage. Writing needs
 * getSerializedSize to run before writeTo, because that call stores the packed-list byte counts
 * that writeTo uses as length prefixes.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf type {@code minerva.LogicalOpTableFunction}
 */
public final class LogicalOpTableFunction extends com.google.protobuf.GeneratedMessageV3
        implements
        LogicalOpTableFunctionOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use LogicalOpTableFunction.newBuilder() to construct.
    private LogicalOpTableFunction(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // Fields left untouched by the Builder's buildPartial helpers keep their initializers, so
        // the two int lists fall back to empty lists; the two message lists get no initializer and
        // are always assigned by buildPartialRepeatedFields.
        super(builder);
    }

    /**
     * Gives every repeated field an empty list so neither the default instance nor an instance
     * from newInstance ever holds a null list; outputSchema_ and inputSchemas_ have no field
     * initializers, so this constructor is their only default.
     */
    private LogicalOpTableFunction() {
        inputOps_ = emptyIntList();
        parameterExps_ = emptyIntList();
        outputSchema_ = java.util.Collections.emptyList();
        inputSchemas_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({ "unused" })
    protected Object newInstance(com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
        // The protobuf runtime calls this when it needs a blank instance, for example for
        // reflection-based copying; the result equals the default instance.
        return new LogicalOpTableFunction();
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return Minerva.internal_static_minerva_LogicalOpTableFunction_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective getField/setField machinery to this class and its Builder,
        // initializing the accessor table on first use.
        return Minerva.internal_static_minerva_LogicalOpTableFunction_fieldAccessorTable.ensureFieldAccessorsInitialized(LogicalOpTableFunction.class, LogicalOpTableFunction.Builder.class);
    }

    /**
     * functionCase_ holds the field number of the oneof member that is set: 0 for none, 3 for
     * function_name, 7 for function_id. function_ holds the value boxed as an Integer for both
     * members, so every reader checks the case before casting.
     */
    private int functionCase_ = 0;
    @SuppressWarnings("serial")
    private Object function_;

    public enum FunctionCase implements com.google.protobuf.Internal.EnumLite, InternalOneOfEnum {
        /**
         * Each constant carries its field number, and the not-set case is 0, matching the values
         * stored in functionCase_.
         */
        FUNCTION_NAME(3), FUNCTION_ID(7), FUNCTION_NOT_SET(0);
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
            // Kept only as a deprecated alias that forwards to forNumber.
            return forNumber(value);
        }

        public static FunctionCase forNumber(int value) {
            // Maps a stored case number back to its constant; any other number gives null rather
            // than FUNCTION_NOT_SET, so forNumber(4) returns null.
            switch (value) {
                case 3: return FUNCTION_NAME;
                case 7: return FUNCTION_ID;
                case 0: return FUNCTION_NOT_SET;
                default: return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    };

    public FunctionCase getFunctionCase() {
        // The message only ever receives 0, 3 or 7 from the Builder or the parser, so this lookup
        // does not return null for a built message.
        return FunctionCase.forNumber(functionCase_);
    }

    /**
     * Field-number constants are mixed into hashCode and match the numbers used in the wire tags
     * below.
     */
    public static final int INPUT_OPS_FIELD_NUMBER = 1;
    @SuppressWarnings("serial")
    private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();

    /**
     * <code>repeated int32 input_ops = 1;</code>
     *
     * @return A list containing the inputOps.
     */
    @Override
    public List<Integer> getInputOpsList() {
        // Returns the stored IntList itself, not a copy; the Builder freezes it with makeImmutable
        // before handing it over, and the default empty list cannot be changed either.
        return inputOps_;
    }

    /**
     * <code>repeated int32 input_ops = 1;</code>
     *
     * @return The count of inputOps.
     */
    public int getInputOpsCount() {
        return inputOps_.size();
    }

    /**
     * <code>repeated int32 input_ops = 1;</code>
     *
     * @param index The index of the element to return.
     * @return The inputOps at the given index.
     */
    public int getInputOps(int index) {
        // The index must lie in 0 to getInputOpsCount() minus one.
        return inputOps_.getInt(index);
    }

    /**
     * Stays -1 until getSerializedSize runs; afterwards it is the byte length of the packed
     * input_ops values alone, without tag and length prefix, and writeTo emits it as the length
     * prefix.
     */
    private int inputOpsMemoizedSerializedSize = -1;

    public static final int PARAMETER_EXPS_FIELD_NUMBER = 2;
    @SuppressWarnings("serial")
    private com.google.protobuf.Internal.IntList parameterExps_ = emptyIntList();

    /**
     * <code>repeated int32 parameter_exps = 2;</code>
     *
     * @return A list containing the parameterExps.
     */
    @Override
    public List<Integer> getParameterExpsList() {
        return parameterExps_;
    }

    /**
     * <code>repeated int32 parameter_exps = 2;</code>
     *
     * @return The count of parameterExps.
     */
    public int getParameterExpsCount() {
        return parameterExps_.size();
    }

    /**
     * <code>repeated int32 parameter_exps = 2;</code>
     *
     * @param index The index of the element to return.
     * @return The parameterExps at the given index.
     */
    public int getParameterExps(int index) {
        return parameterExps_.getInt(index);
    }

    /**
     * Same role as inputOpsMemoizedSerializedSize, for the packed parameter_exps payload.
     */
    private int parameterExpsMemoizedSerializedSize = -1;

    public static final int FUNCTION_NAME_FIELD_NUMBER = 3;

    /**
     * <code>int32 function_name = 3;</code>
     *
     * @return Whether the functionName field is set.
     */
    @Override
    public boolean hasFunctionName() {
        // True only while the oneof holds function_name; setting function_id in the Builder turns
        // this false.
        return functionCase_ == 3;
    }

    /**
     * <code>int32 function_name = 3;</code>
     *
     * @return The functionName.
     */
    @Override
    public int getFunctionName() {
        // When the oneof holds the other member or nothing, 0 comes back, so a result of 0 is
        // ambiguous without hasFunctionName.
        if (functionCase_ == 3) {
            return (Integer) function_;
        }
        return 0;
    }

    public static final int FUNCTION_ID_FIELD_NUMBER = 7;

    /**
     * <code>.minerva.FunctionId function_id = 7;</code>
     *
     * @return Whether the functionId field is set.
     */
    @Override
    public boolean hasFunctionId() {
        return functionCase_ == 7;
    }

    /**
     * <code>.minerva.FunctionId function_id = 7;</code>
     *
     * @return The enum numeric value on the wire for functionId.
     */
    @Override
    public int getFunctionIdValue() {
        // Returns the raw number as read from the wire or set by setFunctionIdValue, which may not
        // match any FunctionId constant.
        if (functionCase_ == 7) {
            return (Integer) function_;
        }
        return 0;
    }

    /**
     * <code>.minerva.FunctionId function_id = 7;</code>
     *
     * @return The functionId.
     */
    @Override
    public FunctionId getFunctionId() {
        if (functionCase_ == 7) {
            // forNumber gives null for numbers FunctionId does not know, which is reported as
            // UNRECOGNIZED; an unset oneof gives FUNCTION_ID_UNDEFINED instead, so hasFunctionId
            // is the way to tell an unset field from that constant.
            FunctionId result = FunctionId.forNumber((Integer) function_);
            return result == null ? FunctionId.UNRECOGNIZED : result;
        }
        return FunctionId.FUNCTION_ID_UNDEFINED;
    }

    public static final int OUTPUT_SCHEMA_FIELD_NUMBER = 4;
    @SuppressWarnings("serial")
    private List<OutputSchemata> outputSchema_;

    /**
     * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
     */
    @Override
    public List<OutputSchemata> getOutputSchemaList() {
        // Returns the stored list without copying; the Builder wraps its own list in
        // unmodifiableList before handing it over.
        return outputSchema_;
    }

    /**
     * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
     */
    @Override
    public List<? extends OutputSchemataOrBuilder> getOutputSchemaOrBuilderList() {
        // Same list object as getOutputSchemaList, only typed as the read-only view interface.
        return outputSchema_;
    }

    /**
     * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
     */
    @Override
    public int getOutputSchemaCount() {
        return outputSchema_.size();
    }

    /**
     * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
     */
    @Override
    public OutputSchemata getOutputSchema(int index) {
        // The index must lie in 0 to getOutputSchemaCount() minus one.
        return outputSchema_.get(index);
    }

    /**
     * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
     */
    @Override
    public OutputSchemataOrBuilder getOutputSchemaOrBuilder(int index) {
        return outputSchema_.get(index);
    }

    public static final int INPUT_SCHEMAS_FIELD_NUMBER = 5;
    @SuppressWarnings("serial")
    private List<QueryTypeSchema> inputSchemas_;

    /**
     * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
     */
    @Override
    public List<QueryTypeSchema> getInputSchemasList() {
        // Returned without copying, like the output schema list.
        return inputSchemas_;
    }

    /**
     * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
     */
    @Override
    public List<? extends QueryTypeSchemaOrBuilder> getInputSchemasOrBuilderList() {
        return inputSchemas_;
    }

    /**
     * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
     */
    @Override
    public int getInputSchemasCount() {
        return inputSchemas_.size();
    }

    /**
     * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
     */
    @Override
    public QueryTypeSchema getInputSchemas(int index) {
        return inputSchemas_.get(index);
    }

    /**
     * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
     */
    @Override
    public QueryTypeSchemaOrBuilder getInputSchemasOrBuilder(int index) {
        // Built messages are their own read-only views, so the plain element is returned.
        return inputSchemas_.get(index);
    }

    public static final int CACHEABLE_FIELD_NUMBER = 6;
    /**
     * false is the proto default and is neither written to the wire nor overwritten by a false
     * value in mergeFrom.
     */
    private boolean cacheable_ = false;

    /**
     * <code>bool cacheable = 6;</code>
     *
     * @return The cacheable.
     */
    @Override
    public boolean getCacheable() {
        return cacheable_;
    }

    /**
     * Tri-state cache: -1 not yet checked, 1 initialized; no path here stores 0.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call falls through to caching 1 and
        // every call returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // This call must come first: it fills inputOpsMemoizedSerializedSize and
        // parameterExpsMemoizedSerializedSize, and without it writeTo would emit the -1 sentinel
        // as a length prefix.
        getSerializedSize();
        if (getInputOpsList().size() > 0) {
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2): packed encoding writes one tag and
            // one byte count, then all values back to back. An empty list writes nothing, not even
            // the tag.
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(inputOpsMemoizedSerializedSize);
        }
        for (int i = 0; i < inputOps_.size(); i++) {
            // Values are written without per-element tags because the packed length prefix already
            // covers them.
            output.writeInt32NoTag(inputOps_.getInt(i));
        }
        if (getParameterExpsList().size() > 0) {
            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), packed in the same way as
            // input_ops.
            output.writeUInt32NoTag(18);
            output.writeUInt32NoTag(parameterExpsMemoizedSerializedSize);
        }
        for (int i = 0; i < parameterExps_.size(); i++) {
            output.writeInt32NoTag(parameterExps_.getInt(i));
        }
        if (functionCase_ == 3) {
            // writeInt32 emits its own tag 24 (3 << 3 | 0); a function_name of 0 is still written
            // because presence here comes from the oneof case, not from the value.
            output.writeInt32(3, (int) ((Integer) function_));
        }
        for (int i = 0; i < outputSchema_.size(); i++) {
            // Each nested message is written as tag 34, a length prefix and its bytes, one entry
            // per element in list order.
            output.writeMessage(4, outputSchema_.get(i));
        }
        for (int i = 0; i < inputSchemas_.size(); i++) {
            output.writeMessage(5, inputSchemas_.get(i));
        }
        if (cacheable_ != false) {
            // Only true is written, as tag 48 followed by one byte; a reader that sees no tag
            // leaves the value false.
            output.writeBool(6, cacheable_);
        }
        if (functionCase_ == 7) {
            // function_id goes out last, after cacheable, so fields appear in field-number order
            // rather than in oneof order.
            output.writeEnum(7, ((Integer) function_));
        }
        // Unknown fields kept from parsing are written back, so a parse-then-write round trip
        // preserves fields this class does not know.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; since a built message does not change, the size
        // is worked out once and reused.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        {
            // Example: input_ops [1, 300, -1] costs 1 + 2 + 10 = 13 payload bytes, because a
            // negative int32 is sign-extended to a 10-byte varint; adding 1 tag byte and 1 length
            // byte gives 15.
            int dataSize = 0;
            for (int i = 0; i < inputOps_.size(); i++) {
                dataSize += CodedOutputStream.computeInt32SizeNoTag(inputOps_.getInt(i));
            }
            size += dataSize;
            if (!getInputOpsList().isEmpty()) {
                // The tag takes one byte because field numbers up to 15 fit in a single-byte tag.
                size += 1;
                size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }
            // Stored even when the list is empty (0); writeTo checks the list size before using
            // it, so the zero is never emitted.
            inputOpsMemoizedSerializedSize = dataSize;
        }
        {
            int dataSize = 0;
            for (int i = 0; i < parameterExps_.size(); i++) {
                // Same packed computation as for input_ops; for example, [5, 7] gives 2 payload
                // bytes plus tag and length for 4 in total.
                dataSize += CodedOutputStream.computeInt32SizeNoTag(parameterExps_.getInt(i));
            }
            size += dataSize;
            if (!getParameterExpsList().isEmpty()) {
                size += 1;
                size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }
            parameterExpsMemoizedSerializedSize = dataSize;
        }
        if (functionCase_ == 3) {
            // computeInt32Size includes the tag byte, so function_name 5 costs 2 bytes.
            size += CodedOutputStream.computeInt32Size(3, (int) ((Integer) function_));
        }
        for (int i = 0; i < outputSchema_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // serialized size.
            size += CodedOutputStream.computeMessageSize(4, outputSchema_.get(i));
        }
        for (int i = 0; i < inputSchemas_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(5, inputSchemas_.get(i));
        }
        if (cacheable_ != false) {
            // A true flag costs 2 bytes: tag 48 plus the value byte.
            size += CodedOutputStream.computeBoolSize(6, cacheable_);
        }
        if (functionCase_ == 7) {
            // The enum number is sized like an int32 varint, with its tag included.
            size += CodedOutputStream.computeEnumSize(7, ((Integer) function_));
        }
        // Unknown fields count toward the total so the size matches what writeTo emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Same object is equal without comparing fields.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogicalOpTableFunction)) {
            // Objects of another type go to the inherited comparison rather than returning false
            // directly.
            return super.equals(obj);
        }
        LogicalOpTableFunction other = (LogicalOpTableFunction) obj;

        // Lists compare element by element in order, so [1, 2] and [2, 1] are unequal.
        if (!getInputOpsList().equals(other.getInputOpsList()))
            return false;
        if (!getParameterExpsList().equals(other.getParameterExpsList()))
            return false;
        if (!getOutputSchemaList().equals(other.getOutputSchemaList()))
            return false;
        if (!getInputSchemasList().equals(other.getInputSchemasList()))
            return false;
        if (getCacheable() != other.getCacheable())
            return false;
        // The case is compared before the value so function_name 5 and function_id 5 are not
        // equal; after that only the active member is compared.
        if (!getFunctionCase().equals(other.getFunctionCase()))
            return false;
        switch (functionCase_) {
            case 3:
                if (getFunctionName() != other.getFunctionName())
                    return false;
                break;
            case 7:
                // Raw numbers are compared, so two messages holding the same unrecognized enum
                // number are equal.
                if (getFunctionIdValue() != other.getFunctionIdValue())
                    return false;
                break;
            case 0:
            default:
        }
        // Messages that differ only in unknown fields are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a built message does not change, so the cached value stays
        // valid.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41 and the descriptor hash, then folds in each field as 37 times the hash
        // plus the field number, followed by 53 times the hash plus the value hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Empty lists are skipped, so they contribute nothing, consistent with equals treating two
        // empty lists as equal.
        if (getInputOpsCount() > 0) {
            hash = (37 * hash) + INPUT_OPS_FIELD_NUMBER;
            hash = (53 * hash) + getInputOpsList().hashCode();
        }
        if (getParameterExpsCount() > 0) {
            hash = (37 * hash) + PARAMETER_EXPS_FIELD_NUMBER;
            hash = (53 * hash) + getParameterExpsList().hashCode();
        }
        if (getOutputSchemaCount() > 0) {
            hash = (37 * hash) + OUTPUT_SCHEMA_FIELD_NUMBER;
            hash = (53 * hash) + getOutputSchemaList().hashCode();
        }
        if (getInputSchemasCount() > 0) {
            hash = (37 * hash) + INPUT_SCHEMAS_FIELD_NUMBER;
            hash = (53 * hash) + getInputSchemasList().hashCode();
        }
        // cacheable is always mixed in, including false, unlike the list fields.
        hash = (37 * hash) + CACHEABLE_FIELD_NUMBER;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(getCacheable());
        switch (functionCase_) {
            case 3:
                hash = (37 * hash) + FUNCTION_NAME_FIELD_NUMBER;
                // The int32 value is added directly as its own hash.
                hash = (53 * hash) + getFunctionName();
                break;
            case 7:
                hash = (37 * hash) + FUNCTION_ID_FIELD_NUMBER;
                hash = (53 * hash) + getFunctionIdValue();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last, matching their role in equals.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static LogicalOpTableFunction parseFrom(java.nio.ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER; the in-memory ones report malformed bytes
        // as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static LogicalOpTableFunction parseFrom(java.nio.ByteBuffer data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpTableFunction parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalOpTableFunction parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpTableFunction parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalOpTableFunction parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpTableFunction parseFrom(InputStream input) throws IOException {
        // The stream overloads go through parseWithIOException so I/O failures surface as
        // IOException rather than wrapped parse errors.
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LogicalOpTableFunction parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static LogicalOpTableFunction parseDelimitedFrom(InputStream input) throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // follow one another in one stream.
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static LogicalOpTableFunction parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static LogicalOpTableFunction parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LogicalOpTableFunction parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Returns a fresh, empty Builder on every call.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Going through the default instance's toBuilder yields a new empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(LogicalOpTableFunction prototype) {
        // Starts empty and copies the prototype's fields with the typed mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        // The parent is notified of changes when this Builder is nested inside another message's
        // Builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    private static final LogicalOpTableFunction DEFAULT_INSTANCE;
    static {
        // Built once at class load with the no-arg constructor: empty lists, no oneof member,
        // cacheable false; it is shared and never changed.
        DEFAULT_INSTANCE = new LogicalOpTableFunction();
    }

    public static LogicalOpTableFunction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<LogicalOpTableFunction> PARSER = new com.google.protobuf.AbstractParser<LogicalOpTableFunction>() {
        @Override
        public LogicalOpTableFunction parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parsing fills a fresh Builder and finishes with buildPartial, so no initialization
            // check is made.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // On malformed input the fields read so far are attached to the exception, letting
                // callers inspect the partial message.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // An uninitialized-message failure is converted to the same exception type, again
                // with the partial result attached.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped so callers of the parser see a single exception
                // type.
                throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<LogicalOpTableFunction> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<LogicalOpTableFunction> getParserForType() {
        // The same shared PARSER serves both the static and instance accessors.
        return PARSER;
    }

    @Override
    public LogicalOpTableFunction getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Protobuf type {@code minerva.LogicalOpTableFunction}
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            LogicalOpTableFunctionOrBuilder {
        /**
         * The Builder keeps its own copies of every field; the two message lists live either in
         * plain lists or, after their field-builder accessors are first used, inside a
         * RepeatedFieldBuilderV3, and each method checks which mode is active.
         */
        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return Minerva.internal_static_minerva_LogicalOpTableFunction_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Minerva.internal_static_minerva_LogicalOpTableFunction_fieldAccessorTable.ensureFieldAccessorsInitialized(LogicalOpTableFunction.class, Builder.class);
        }

        // Construct using com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.newBuilder()
        private Builder() {

        }

        /**
         * Builders created with a parent report changes upward through onChanged.
         */
        private Builder(BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            // Resets every field; in field-builder mode the list reference is dropped and the
            // field builder is emptied instead of replaced, so that mode stays active.
            super.clear();
            bitField0_ = 0;
            inputOps_ = emptyIntList();
            parameterExps_ = emptyIntList();
            if (outputSchemaBuilder_ == null) {
                outputSchema_ = java.util.Collections.emptyList();
            } else {
                outputSchema_ = null;
                outputSchemaBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000010);
            if (inputSchemasBuilder_ == null) {
                inputSchemas_ = java.util.Collections.emptyList();
            } else {
                inputSchemas_ = null;
                inputSchemasBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000020);
            cacheable_ = false;
            // The oneof goes back to case 0 with no stored value.
            functionCase_ = 0;
            function_ = null;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
            return Minerva.internal_static_minerva_LogicalOpTableFunction_descriptor;
        }

        @Override
        public LogicalOpTableFunction getDefaultInstanceForType() {
            return LogicalOpTableFunction.getDefaultInstance();
        }

        @Override
        public LogicalOpTableFunction build() {
            // isInitialized is always true for this type, so build never throws for missing fields
            // here.
            LogicalOpTableFunction result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LogicalOpTableFunction buildPartial() {
            // Order matters: the message is created, lists are handed over, set scalar fields are
            // copied, the oneof is copied, and onBuilt runs last.
            LogicalOpTableFunction result = new LogicalOpTableFunction(this);
            buildPartialRepeatedFields(result);
            // When no bit is set there is nothing to copy, and the result keeps its
            // field-initializer defaults.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(LogicalOpTableFunction result) {
            // If the Builder owns a private ArrayList (bit 0x10) it is wrapped unmodifiable and
            // the bit is cleared, so the next edit copies first and the built message never sees
            // later changes; without the bit the list is already shared and is passed on as is.
            if (outputSchemaBuilder_ == null) {
                if (((bitField0_ & 0x00000010) != 0)) {
                    outputSchema_ = java.util.Collections.unmodifiableList(outputSchema_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.outputSchema_ = outputSchema_;
            } else {
                // In field-builder mode the field builder produces the list, building each nested
                // builder.
                result.outputSchema_ = outputSchemaBuilder_.build();
            }
            if (inputSchemasBuilder_ == null) {
                if (((bitField0_ & 0x00000020) != 0)) {
                    inputSchemas_ = java.util.Collections.unmodifiableList(inputSchemas_);
                    bitField0_ = (bitField0_ & ~0x00000020);
                }
                result.inputSchemas_ = inputSchemas_;
            } else {
                result.inputSchemas_ = inputSchemasBuilder_.build();
            }
        }

        private void buildPartial0(LogicalOpTableFunction result) {
            int from_bitField0_ = bitField0_;
            // The list is frozen and then shared by both objects; since isModifiable now returns
            // false, ensureInputOpsIsMutable copies it before any later Builder write.
            if (((from_bitField0_ & 0x00000001) != 0)) {
                inputOps_.makeImmutable();
                result.inputOps_ = inputOps_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                // Same freeze-and-share handoff as input_ops.
                parameterExps_.makeImmutable();
                result.parameterExps_ = parameterExps_;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                // Copied only when set; otherwise the message keeps its default of false.
                result.cacheable_ = cacheable_;
            }
        }

        private void buildPartialOneofs(LogicalOpTableFunction result) {
            // Both oneof fields are always copied, including case 0 with a null value.
            result.functionCase_ = functionCase_;
            result.function_ = this.function_;
        }

        @Override
        public Builder clone() {
            // Delegates to the inherited clone.
            return super.clone();
        }

        @Override
        public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // Messages of this exact type take the typed merge; anything else goes through the
            // inherited reflective merge.
            if (other instanceof LogicalOpTableFunction) {
                return mergeFrom((LogicalOpTableFunction) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LogicalOpTableFunction other) {
            // Merging the default instance is a no-op and is skipped early.
            if (other == LogicalOpTableFunction.getDefaultInstance()) {
                return this;
            }
            // Example: if this Builder is empty and other has [4, 5], the frozen list is shared,
            // and a later addInputOps(6) copies it into [4, 5, 6]; if this Builder already has
            // [1], the values are appended to give [1, 4, 5].
            if (!other.inputOps_.isEmpty()) {
                if (inputOps_.isEmpty()) {
                    inputOps_ = other.inputOps_;
                    inputOps_.makeImmutable();
                    // The bit is set so buildPartial0 hands the shared list to the next built
                    // message.
                    bitField0_ |= 0x00000001;
                } else {
                    ensureInputOpsIsMutable();
                    inputOps_.addAll(other.inputOps_);
                }
                onChanged();
            }
            // Same share-or-append logic as input_ops.
            if (!other.parameterExps_.isEmpty()) {
                if (parameterExps_.isEmpty()) {
                    parameterExps_ = other.parameterExps_;
                    parameterExps_.makeImmutable();
                    bitField0_ |= 0x00000002;
                } else {
                    ensureParameterExpsIsMutable();
                    parameterExps_.addAll(other.parameterExps_);
                }
                onChanged();
            }
            if (outputSchemaBuilder_ == null) {
                if (!other.outputSchema_.isEmpty()) {
                    // An empty local list is replaced by other's list; clearing bit 0x10 marks it
                    // as not owned, so ensureOutputSchemaIsMutable copies it before any write.
                    if (outputSchema_.isEmpty()) {
                        outputSchema_ = other.outputSchema_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        ensureOutputSchemaIsMutable();
                        outputSchema_.addAll(other.outputSchema_);
                    }
                    onChanged();
                }
            } else {
                if (!other.outputSchema_.isEmpty()) {
                    // In field-builder mode an empty field builder is discarded and other's list
                    // is shared instead; a new field builder is created right away only when the
                    // runtime's alwaysUseFieldBuilders flag is set.
                    if (outputSchemaBuilder_.isEmpty()) {
                        outputSchemaBuilder_.dispose();
                        outputSchemaBuilder_ = null;
                        outputSchema_ = other.outputSchema_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                        outputSchemaBuilder_ = com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ? getOutputSchemaFieldBuilder() : null;
                    } else {
                        // A non-empty field builder receives other's messages appended at the end.
                        outputSchemaBuilder_.addAllMessages(other.outputSchema_);
                    }
                }
            }
            if (inputSchemasBuilder_ == null) {
                if (!other.inputSchemas_.isEmpty()) {
                    // Same share-or-append logic as output_schema.
                    if (inputSchemas_.isEmpty()) {
                        inputSchemas_ = other.inputSchemas_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                    } else {
                        ensureInputSchemasIsMutable();
                        inputSchemas_.addAll(other.inputSchemas_);
                    }
                    onChanged();
                }
            } else {
                if (!other.inputSchemas_.isEmpty()) {
                    // Same field-builder handling as output_schema.
                    if (inputSchemasBuilder_.isEmpty()) {
                        inputSchemasBuilder_.dispose();
                        inputSchemasBuilder_ = null;
                        inputSchemas_ = other.inputSchemas_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                        inputSchemasBuilder_ = com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ? getInputSchemasFieldBuilder() : null;
                    } else {
                        inputSchemasBuilder_.addAllMessages(other.inputSchemas_);
                    }
                }
            }
            // Only a true value is copied, so merging a message with false never clears a true
            // already in this Builder.
            if (other.getCacheable() != false) {
                setCacheable(other.getCacheable());
            }
            // A set member in other replaces ours, even when it is the other member; for example,
            // a Builder holding function_name 9 merged with a message holding function_id ends up
            // holding function_id, while an unset oneof in other leaves ours alone.
            switch (other.getFunctionCase()) {
                case FUNCTION_NAME: {
                    setFunctionName(other.getFunctionName());
                    break;
                }
                case FUNCTION_ID: {
                    setFunctionIdValue(other.getFunctionIdValue());
                    break;
                }
                case FUNCTION_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from other are merged rather than replaced.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so the Builder always reports itself initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Tags are read until tag 0 (end of input) or an end-group tag stops the loop.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 with wire type 0, one unpacked value; both encodings of
                        // a repeated int32 are accepted, and both append to the same list.
                        case 8: {
                            int v = input.readInt32();
                            ensureInputOpsIsMutable();
                            inputOps_.addInt(v);
                            break;
                        } // case 8
                        case 10: {
                            // Example: bytes 0A 03 01 96 01 give length 3, then the values 1 and
                            // 150, because 150 is the two-byte varint 96 01.
                            int length = input.readRawVarint32();
                            // pushLimit keeps the value loop inside the packed payload; popLimit
                            // restores the outer limit so the rest of the message can still be
                            // read.
                            int limit = input.pushLimit(length);
                            ensureInputOpsIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                inputOps_.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 10
                        // Tag 16 is field 2 unpacked; tag 18 below is its packed form.
                        case 16: {
                            int v = input.readInt32();
                            ensureParameterExpsIsMutable();
                            parameterExps_.addInt(v);
                            break;
                        } // case 16
                        case 18: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            ensureParameterExpsIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                parameterExps_.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 18
                        case 24: {
                            // Tag 24 is field 3; it replaces any earlier oneof value, so with
                            // repeated oneof tags the last one read wins.
                            function_ = input.readInt32();
                            functionCase_ = 3;
                            break;
                        } // case 24
                        case 34: {
                            // Tag 34 is a nested message, added to whichever storage mode is
                            // active.
                            OutputSchemata m = input.readMessage(OutputSchemata.parser(), extensionRegistry);
                            if (outputSchemaBuilder_ == null) {
                                ensureOutputSchemaIsMutable();
                                outputSchema_.add(m);
                            } else {
                                outputSchemaBuilder_.addMessage(m);
                            }
                            break;
                        } // case 34
                        case 42: {
                            // Tag 42 is field 5, handled like field 4.
                            QueryTypeSchema m = input.readMessage(QueryTypeSchema.parser(), extensionRegistry);
                            if (inputSchemasBuilder_ == null) {
                                ensureInputSchemasIsMutable();
                                inputSchemas_.add(m);
                            } else {
                                inputSchemasBuilder_.addMessage(m);
                            }
                            break;
                        } // case 42
                        case 48: {
                            // Tag 48 is field 6; the bit is set even for false so buildPartial0
                            // copies the value.
                            cacheable_ = input.readBool();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 48
                        case 56: {
                            // Tag 56 is field 7; the raw number is kept even if FunctionId has no
                            // constant for it, so it survives a round trip and reads as
                            // UNRECOGNIZED.
                            int rawValue = input.readEnum();
                            functionCase_ = 7;
                            function_ = rawValue;
                            break;
                        } // case 56
                        default: {
                            // Unrecognized tags are stored in the unknown-field set; a false
                            // return means an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when the parse error only
                // wraps one.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even after a failure, so a parent Builder is told about any
                // fields already read.
                onChanged();
            } // finally
            return this;
        }

        /**
         * The Builder's own oneof state uses the same 0/3/7 convention as the message.
         */
        private int functionCase_ = 0;
        private Object function_;

        @Override
        public FunctionCase getFunctionCase() {
            return FunctionCase.forNumber(functionCase_);
        }

        public Builder clearFunction() {
            // Clears whichever member is set, unlike the member-specific clear methods.
            functionCase_ = 0;
            function_ = null;
            onChanged();
            return this;
        }

        /**
         * Bits: 0x01 input_ops and 0x02 parameter_exps to copy into the result, 0x10 and 0x20 this
         * Builder owns a private copy of the message list, 0x40 cacheable to copy.
         */
        private int bitField0_;

        private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();

        private void ensureInputOpsIsMutable() {
            // Copies only when the list is frozen or shared, then marks the field so buildPartial0
            // hands it over.
            if (!inputOps_.isModifiable()) {
                inputOps_ = makeMutableCopy(inputOps_);
            }
            bitField0_ |= 0x00000001;
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @return A list containing the inputOps.
         */
        @Override
        public List<Integer> getInputOpsList() {
            // The list is frozen before it is returned so callers cannot change it; the next
            // Builder write then pays for a copy.
            inputOps_.makeImmutable();
            return inputOps_;
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @return The count of inputOps.
         */
        public int getInputOpsCount() {
            // Counts without freezing, unlike getInputOpsList.
            return inputOps_.size();
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The inputOps at the given index.
         */
        public int getInputOps(int index) {
            return inputOps_.getInt(index);
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @param index The index to set the value at.
         * @param value The inputOps to set.
         * @return This builder for chaining.
         */
        public Builder setInputOps(int index, int value) {

            // ensureInputOpsIsMutable must run before setInt because the current list may be
            // frozen or shared with a built message; the index must already exist.
            ensureInputOpsIsMutable();
            inputOps_.setInt(index, value);
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @param value The inputOps to add.
         * @return This builder for chaining.
         */
        public Builder addInputOps(int value) {

            // Appends at the end after making sure the list is private to this Builder.
            ensureInputOpsIsMutable();
            inputOps_.addInt(value);
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @param values The inputOps to add.
         * @return This builder for chaining.
         */
        public Builder addAllInputOps(Iterable<? extends Integer> values) {
            ensureInputOpsIsMutable();
            // The whole iterable is appended to the private copy in iteration order.
            com.google.protobuf.AbstractMessageLite.Builder.addAll(values, inputOps_);
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearInputOps() {
            // Replaced with a new empty list instead of cleared in place, because the current list
            // may be shared with a built message.
            inputOps_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        private com.google.protobuf.Internal.IntList parameterExps_ = emptyIntList();

        private void ensureParameterExpsIsMutable() {
            if (!parameterExps_.isModifiable()) {
                // Same copy-on-write rule as ensureInputOpsIsMutable.
                parameterExps_ = makeMutableCopy(parameterExps_);
            }
            bitField0_ |= 0x00000002;
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @return A list containing the parameterExps.
         */
        @Override
        public List<Integer> getParameterExpsList() {
            // Frozen on read, the same as input_ops.
            parameterExps_.makeImmutable();
            return parameterExps_;
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @return The count of parameterExps.
         */
        public int getParameterExpsCount() {
            return parameterExps_.size();
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The parameterExps at the given index.
         */
        public int getParameterExps(int index) {
            return parameterExps_.getInt(index);
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @param index The index to set the value at.
         * @param value The parameterExps to set.
         * @return This builder for chaining.
         */
        public Builder setParameterExps(int index, int value) {

            // Copy-on-write before the indexed write; the index must already exist.
            ensureParameterExpsIsMutable();
            parameterExps_.setInt(index, value);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @param value The parameterExps to add.
         * @return This builder for chaining.
         */
        public Builder addParameterExps(int value) {

            // Appends one value to the private copy.
            ensureParameterExpsIsMutable();
            parameterExps_.addInt(value);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @param values The parameterExps to add.
         * @return This builder for chaining.
         */
        public Builder addAllParameterExps(Iterable<? extends Integer> values) {
            ensureParameterExpsIsMutable();
            // Appends all values in iteration order.
            com.google.protobuf.AbstractMessageLite.Builder.addAll(values, parameterExps_);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 parameter_exps = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearParameterExps() {
            // Replaced rather than cleared in place, for the same sharing reason as input_ops.
            parameterExps_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        /**
         * <code>int32 function_name = 3;</code>
         *
         * @return Whether the functionName field is set.
         */
        @Override
        public boolean hasFunctionName() {
            // Mirrors the message check against case 3.
            return functionCase_ == 3;
        }

        /**
         * <code>int32 function_name = 3;</code>
         *
         * @return The functionName.
         */
        @Override
        public int getFunctionName() {
            // Gives 0 when function_name is not the active member.
            if (functionCase_ == 3) {
                return (Integer) function_;
            }
            return 0;
        }

        /**
         * <code>int32 function_name = 3;</code>
         *
         * @param value The functionName to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionName(int value) {
            // Switching the case to 3 discards any function_id value.
            functionCase_ = 3;
            function_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 function_name = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFunctionName() {
            // Does nothing when the oneof holds function_id or nothing, so it never clears the
            // other member.
            if (functionCase_ == 3) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @return Whether the functionId field is set.
         */
        @Override
        public boolean hasFunctionId() {
            // Mirrors the message check against case 7.
            return functionCase_ == 7;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @return The enum numeric value on the wire for functionId.
         */
        @Override
        public int getFunctionIdValue() {
            // Raw number, 0 when function_id is not set.
            if (functionCase_ == 7) {
                return (Integer) function_;
            }
            return 0;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @param value The enum numeric value on the wire for functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionIdValue(int value) {
            // Accepts any int, including numbers FunctionId has no constant for; this is how merge
            // and parse keep unrecognized values.
            functionCase_ = 7;
            function_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @return The functionId.
         */
        @Override
        public FunctionId getFunctionId() {
            if (functionCase_ == 7) {
                // Unknown numbers map to UNRECOGNIZED, an unset member to FUNCTION_ID_UNDEFINED.
                FunctionId result = FunctionId.forNumber((Integer) function_);
                return result == null ? FunctionId.UNRECOGNIZED : result;
            }
            return FunctionId.FUNCTION_ID_UNDEFINED;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @param value The functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionId(FunctionId value) {
            // A null enum is rejected; otherwise its number is stored and any function_name value
            // is discarded.
            if (value == null) {
                throw new NullPointerException();
            }
            functionCase_ = 7;
            function_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFunctionId() {
            // Acts only when function_id is the active member.
            if (functionCase_ == 7) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * Starts as a shared empty list; bit 0x10 records whether it has been replaced by an
         * ArrayList this Builder owns.
         */
        private List<OutputSchemata> outputSchema_ = java.util.Collections.emptyList();

        private void ensureOutputSchemaIsMutable() {
            // The ownership bit makes the copy happen once; later writes reuse the private list.
            if (!((bitField0_ & 0x00000010) != 0)) {
                outputSchema_ = new java.util.ArrayList<OutputSchemata>(outputSchema_);
                bitField0_ |= 0x00000010;
            }
        }

        /**
         * Null until getOutputSchemaFieldBuilder runs; from then on outputSchema_ is null and
         * every accessor routes through this field builder.
         */
        private com.google.protobuf.RepeatedFieldBuilderV3<OutputSchemata, OutputSchemata.Builder, OutputSchemataOrBuilder> outputSchemaBuilder_;

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        @Override
        public List<OutputSchemata> getOutputSchemaList() {
            if (outputSchemaBuilder_ == null) {
                // Callers get a read-only view rather than the Builder's list.
                return java.util.Collections.unmodifiableList(outputSchema_);
            } else {
                return outputSchemaBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        @Override
        public int getOutputSchemaCount() {
            if (outputSchemaBuilder_ == null) {
                return outputSchema_.size();
            } else {
                return outputSchemaBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        @Override
        public OutputSchemata getOutputSchema(int index) {
            if (outputSchemaBuilder_ == null) {
                return outputSchema_.get(index);
            } else {
                return outputSchemaBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder setOutputSchema(int index, OutputSchemata value) {
            if (outputSchemaBuilder_ == null) {
                // In list mode a null element is rejected before the list is touched.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputSchemaIsMutable();
                outputSchema_.set(index, value);
                onChanged();
            } else {
                outputSchemaBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder setOutputSchema(int index, OutputSchemata.Builder builderForValue) {
            if (outputSchemaBuilder_ == null) {
                ensureOutputSchemaIsMutable();
                // The passed builder is built now, so later edits to it are not reflected here.
                outputSchema_.set(index, builderForValue.build());
                onChanged();
            } else {
                outputSchemaBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder addOutputSchema(OutputSchemata value) {
            if (outputSchemaBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputSchemaIsMutable();
                // Appends after ensuring the list is owned, so a list shared with a built message
                // is never changed.
                outputSchema_.add(value);
                onChanged();
            } else {
                outputSchemaBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder addOutputSchema(int index, OutputSchemata value) {
            if (outputSchemaBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureOutputSchemaIsMutable();
                // Inserts at the index, shifting later elements; the index may equal the count to
                // append.
                outputSchema_.add(index, value);
                onChanged();
            } else {
                outputSchemaBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder addOutputSchema(OutputSchemata.Builder builderForValue) {
            if (outputSchemaBuilder_ == null) {
                ensureOutputSchemaIsMutable();
                // As with setOutputSchema, the builder is built at the time of the call.
                outputSchema_.add(builderForValue.build());
                onChanged();
            } else {
                outputSchemaBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder addOutputSchema(int index, OutputSchemata.Builder builderForValue) {
            if (outputSchemaBuilder_ == null) {
                ensureOutputSchemaIsMutable();
                // Builds and inserts at the given index.
                outputSchema_.add(index, builderForValue.build());
                onChanged();
            } else {
                outputSchemaBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder addAllOutputSchema(Iterable<? extends OutputSchemata> values) {
            if (outputSchemaBuilder_ == null) {
                ensureOutputSchemaIsMutable();
                // Appends every element in iteration order to the owned list.
                com.google.protobuf.AbstractMessageLite.Builder.addAll(values, outputSchema_);
                onChanged();
            } else {
                outputSchemaBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder clearOutputSchema() {
            if (outputSchemaBuilder_ == null) {
                // Replaced with the shared empty list and marked not owned, rather than cleared in
                // place, since the old list may be in use by a built message.
                outputSchema_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                onChanged();
            } else {
                outputSchemaBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public Builder removeOutputSchema(int index) {
            if (outputSchemaBuilder_ == null) {
                ensureOutputSchemaIsMutable();
                // Removing needs an owned copy first; the index must exist.
                outputSchema_.remove(index);
                onChanged();
            } else {
                outputSchemaBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public OutputSchemata.Builder getOutputSchemaBuilder(int index) {
            // Calling this switches the field into field-builder mode for the rest of the
            // Builder's life.
            return getOutputSchemaFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        @Override
        public OutputSchemataOrBuilder getOutputSchemaOrBuilder(int index) {
            if (outputSchemaBuilder_ == null) {
                // Plain mode returns the stored message; field-builder mode may return a live
                // nested builder.
                return outputSchema_.get(index);
            } else {
                return outputSchemaBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        @Override
        public List<? extends OutputSchemataOrBuilder> getOutputSchemaOrBuilderList() {
            if (outputSchemaBuilder_ != null) {
                // In field-builder mode the view can include live nested builders.
                return outputSchemaBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(outputSchema_);
            }
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public OutputSchemata.Builder addOutputSchemaBuilder() {
            // Appends a default element and returns its builder; edits to it show up in the next
            // build.
            return getOutputSchemaFieldBuilder().addBuilder(OutputSchemata.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public OutputSchemata.Builder addOutputSchemaBuilder(int index) {
            // Inserts a default element at the index and returns its builder.
            return getOutputSchemaFieldBuilder().addBuilder(index, OutputSchemata.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.OutputSchemata output_schema = 4;</code>
         */
        public List<OutputSchemata.Builder> getOutputSchemaBuilderList() {
            // Returns the live list of nested builders, switching to field-builder mode if needed.
            return getOutputSchemaFieldBuilder().getBuilderList();
        }

        private com.google.protobuf.RepeatedFieldBuilderV3<OutputSchemata, OutputSchemata.Builder, OutputSchemataOrBuilder> getOutputSchemaFieldBuilder() {
            if (outputSchemaBuilder_ == null) {
                // The ownership bit tells the field builder whether it may change the list in
                // place or must copy it first; getParentForChildren lets nested edits mark this
                // Builder as changed.
                outputSchemaBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<OutputSchemata, OutputSchemata.Builder, OutputSchemataOrBuilder>(outputSchema_,
                        ((bitField0_ & 0x00000010) != 0), getParentForChildren(), isClean());
                // The list reference is dropped so no method can use storage the field builder now
                // controls.
                outputSchema_ = null;
            }
            return outputSchemaBuilder_;
        }

        /**
         * Same plain-list and ownership scheme as output_schema, using bit 0x20.
         */
        private List<QueryTypeSchema> inputSchemas_ = java.util.Collections.emptyList();

        private void ensureInputSchemasIsMutable() {
            // Copies once into an owned ArrayList, guarded by bit 0x20.
            if (!((bitField0_ & 0x00000020) != 0)) {
                inputSchemas_ = new java.util.ArrayList<QueryTypeSchema>(inputSchemas_);
                bitField0_ |= 0x00000020;
            }
        }

        /**
         * Null until getInputSchemasFieldBuilder runs; afterwards inputSchemas_ is null.
         */
        private com.google.protobuf.RepeatedFieldBuilderV3<QueryTypeSchema, QueryTypeSchema.Builder, QueryTypeSchemaOrBuilder> inputSchemasBuilder_;

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        @Override
        public List<QueryTypeSchema> getInputSchemasList() {
            if (inputSchemasBuilder_ == null) {
                // Read-only view in plain mode, the field builder's list otherwise.
                return java.util.Collections.unmodifiableList(inputSchemas_);
            } else {
                return inputSchemasBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        @Override
        public int getInputSchemasCount() {
            if (inputSchemasBuilder_ == null) {
                // The count comes from whichever storage mode is active.
                return inputSchemas_.size();
            } else {
                return inputSchemasBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        @Override
        public QueryTypeSchema getInputSchemas(int index) {
            if (inputSchemasBuilder_ == null) {
                return inputSchemas_.get(index);
            } else {
                return inputSchemasBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder setInputSchemas(int index, QueryTypeSchema value) {
            if (inputSchemasBuilder_ == null) {
                // Null is rejected in plain mode before the list is touched.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInputSchemasIsMutable();
                inputSchemas_.set(index, value);
                onChanged();
            } else {
                inputSchemasBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder setInputSchemas(int index, QueryTypeSchema.Builder builderForValue) {
            if (inputSchemasBuilder_ == null) {
                ensureInputSchemasIsMutable();
                // The given builder is built immediately; later edits to it do not carry over.
                inputSchemas_.set(index, builderForValue.build());
                onChanged();
            } else {
                inputSchemasBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder addInputSchemas(QueryTypeSchema value) {
            if (inputSchemasBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInputSchemasIsMutable();
                // Appends to the owned list, so a list shared with a built message is never
                // changed.
                inputSchemas_.add(value);
                onChanged();
            } else {
                inputSchemasBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder addInputSchemas(int index, QueryTypeSchema value) {
            if (inputSchemasBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureInputSchemasIsMutable();
                // Inserts at the index, shifting later elements.
                inputSchemas_.add(index, value);
                onChanged();
            } else {
                inputSchemasBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder addInputSchemas(QueryTypeSchema.Builder builderForValue) {
            if (inputSchemasBuilder_ == null) {
                ensureInputSchemasIsMutable();
                // Builds the given builder now and appends the result.
                inputSchemas_.add(builderForValue.build());
                onChanged();
            } else {
                inputSchemasBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder addInputSchemas(int index, QueryTypeSchema.Builder builderForValue) {
            if (inputSchemasBuilder_ == null) {
                ensureInputSchemasIsMutable();
                // Builds and inserts at the index.
                inputSchemas_.add(index, builderForValue.build());
                onChanged();
            } else {
                inputSchemasBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder addAllInputSchemas(Iterable<? extends QueryTypeSchema> values) {
            if (inputSchemasBuilder_ == null) {
                ensureInputSchemasIsMutable();
                // Appends in iteration order.
                com.google.protobuf.AbstractMessageLite.Builder.addAll(values, inputSchemas_);
                onChanged();
            } else {
                inputSchemasBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder clearInputSchemas() {
            if (inputSchemasBuilder_ == null) {
                // Replaced and marked not owned rather than cleared in place, for the same sharing
                // reason as output_schema.
                inputSchemas_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000020);
                onChanged();
            } else {
                inputSchemasBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public Builder removeInputSchemas(int index) {
            if (inputSchemasBuilder_ == null) {
                ensureInputSchemasIsMutable();
                // Needs an owned copy before removing; the index must exist.
                inputSchemas_.remove(index);
                onChanged();
            } else {
                inputSchemasBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public QueryTypeSchema.Builder getInputSchemasBuilder(int index) {
            // Switches input_schemas into field-builder mode permanently.
            return getInputSchemasFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        @Override
        public QueryTypeSchemaOrBuilder getInputSchemasOrBuilder(int index) {
            if (inputSchemasBuilder_ == null) {
                // May return a live nested builder in field-builder mode.
                return inputSchemas_.get(index);
            } else {
                return inputSchemasBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        @Override
        public List<? extends QueryTypeSchemaOrBuilder> getInputSchemasOrBuilderList() {
            if (inputSchemasBuilder_ != null) {
                // The view may contain live nested builders in field-builder mode.
                return inputSchemasBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(inputSchemas_);
            }
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public QueryTypeSchema.Builder addInputSchemasBuilder() {
            // Appends a default element and returns its editable builder.
            return getInputSchemasFieldBuilder().addBuilder(QueryTypeSchema.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public QueryTypeSchema.Builder addInputSchemasBuilder(int index) {
            // Inserts a default element at the index and returns its builder.
            return getInputSchemasFieldBuilder().addBuilder(index, QueryTypeSchema.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.QueryTypeSchema input_schemas = 5;</code>
         */
        public List<QueryTypeSchema.Builder> getInputSchemasBuilderList() {
            // Live list of nested builders; forces field-builder mode.
            return getInputSchemasFieldBuilder().getBuilderList();
        }

        private com.google.protobuf.RepeatedFieldBuilderV3<QueryTypeSchema, QueryTypeSchema.Builder, QueryTypeSchemaOrBuilder> getInputSchemasFieldBuilder() {
            if (inputSchemasBuilder_ == null) {
                // Hands over the list together with its ownership bit, so the field builder copies
                // it first when it is shared.
                inputSchemasBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<QueryTypeSchema, QueryTypeSchema.Builder, QueryTypeSchemaOrBuilder>(inputSchemas_,
                        ((bitField0_ & 0x00000020) != 0), getParentForChildren(), isClean());
                // Cleared so only the field builder holds input_schemas from here on.
                inputSchemas_ = null;
            }
            return inputSchemasBuilder_;
        }

        /**
         * Defaults to false; bit 0x40 decides whether buildPartial0 copies it.
         */
        private boolean cacheable_;

        /**
         * <code>bool cacheable = 6;</code>
         *
         * @return The cacheable.
         */
        @Override
        public boolean getCacheable() {
            return cacheable_;
        }

        /**
         * <code>bool cacheable = 6;</code>
         *
         * @param value The cacheable to set.
         * @return This builder for chaining.
         */
        public Builder setCacheable(boolean value) {

            // The bit is set even when value is false, so the built message receives exactly what
            // was set.
            cacheable_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <code>bool cacheable = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCacheable() {
            // Clearing the bit means buildPartial0 skips the field and the result keeps false.
            bitField0_ = (bitField0_ & ~0x00000040);
            cacheable_ = false;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Replaces the unknown-field set through the inherited implementation.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Merges into the existing unknown fields; mergeFrom uses this to carry over fields
            // this class does not know.
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
