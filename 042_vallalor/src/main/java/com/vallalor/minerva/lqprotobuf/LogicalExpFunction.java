/*
 * Represents one function-call node of a logical expression as an immutable protobuf message. It
 * holds a oneof `function` that carries either a plain int32 `function_name` (field 1) or a
 * `FunctionId` enum number (field 4), plus an `is_aggregate` flag (field 2) and a packed repeated
 * int32 list `argument_exps` (field 3). Populated messages are assembled by the nested Builder,
 * which collects values and change bits, then copies them into a fresh message in buildPartial.
 * PARSER decodes bytes by feeding a Builder through its stream mergeFrom. writeTo calls
 * getSerializedSize first because that call stores the packed list's byte length, which writeTo
 * emits as the length prefix.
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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Protobuf type {@code minerva.LogicalExpFunction}
 */
public final class LogicalExpFunction extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:minerva.LogicalExpFunction)
        LogicalExpFunctionOrBuilder {
private static final long serialVersionUID = 0L;
    // Use LogicalExpFunction.newBuilder() to construct.
    private LogicalExpFunction(GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; field values are copied
        // in afterwards by Builder.buildPartial0 and buildPartialOneofs.
        super(builder);
    }
    private LogicalExpFunction() {
        // Leaves every field at its default: no oneof member set, is_aggregate false and an empty
        // list. DEFAULT_INSTANCE and newInstance both use this constructor.
        argumentExps_ = emptyIntList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh empty message; the unused parameter type only narrows who can call this
        // override.
        return new LogicalExpFunction();
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return Minerva.internal_static_minerva_LogicalExpFunction_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective accessor table to this class and its Builder on first use; later
        // calls reuse the bound table.
        return Minerva.internal_static_minerva_LogicalExpFunction_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LogicalExpFunction.class, LogicalExpFunction.Builder.class);
    }

    /**
     * Holds the field number of the oneof member that is set, 0 when none. function_ stores a
     * boxed Integer for both members, so casting it is only meaningful after checking this case.
     */
    private int functionCase_ = 0;
    private Object function_;
    /**
     * Maps oneof case numbers to constants; the numbers equal the member field numbers 1 and 4,
     * with 0 meaning unset.
     */
    public enum FunctionCase
            implements com.google.protobuf.Internal.EnumLite,
            InternalOneOfEnum {
        FUNCTION_NAME(1),
        FUNCTION_ID(4),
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
         * Any other number yields null; for example forNumber(2) returns null because field 2 is
         * is_aggregate, not a oneof member.
         */
        public static FunctionCase forNumber(int value) {
            switch (value) {
                case 1: return FUNCTION_NAME;
                case 4: return FUNCTION_ID;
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
        // functionCase_ is only ever assigned 0, 1 or 4 in this class, so this lookup never
        // returns null.
        return FunctionCase.forNumber(
                functionCase_);
    }

    public static final int FUNCTION_NAME_FIELD_NUMBER = 1;
    /**
     * <code>int32 function_name = 1;</code>
     * @return Whether the functionName field is set.
     */
    public boolean hasFunctionName() {
        return functionCase_ == 1;
    }
    /**
     * <code>int32 function_name = 1;</code>
     * @return The functionName.
     */
    public int getFunctionName() {
        // Returns 0 when function_id or nothing is set, so a zero result does not distinguish "set
        // to zero" from "absent"; hasFunctionName does.
        if (functionCase_ == 1) {
            return (Integer) function_;
        }
        return 0;
    }

    public static final int FUNCTION_ID_FIELD_NUMBER = 4;
    /**
     * <code>.minerva.FunctionId function_id = 4;</code>
     * @return Whether the functionId field is set.
     */
    @java.lang.Override public boolean hasFunctionId() {
        return functionCase_ == 4;
    }
    /**
     * <code>.minerva.FunctionId function_id = 4;</code>
     * @return The enum numeric value on the wire for functionId.
     */
    @java.lang.Override public int getFunctionIdValue() {
        // Gives the raw number as read or set, which may have no matching FunctionId constant.
        if (functionCase_ == 4) {
            return (Integer) function_;
        }
        return 0;
    }
    /**
     * <code>.minerva.FunctionId function_id = 4;</code>
     * @return The functionId.
     */
    @java.lang.Override public FunctionId getFunctionId() {
        if (functionCase_ == 4) {
            FunctionId result = FunctionId.forNumber(
                    (Integer) function_);
            // A number with no constant maps to UNRECOGNIZED rather than null, while
            // getFunctionIdValue still exposes the raw number.
            return result == null ? FunctionId.UNRECOGNIZED : result;
        }
        // When the oneof holds function_name or nothing, the FUNCTION_ID_UNDEFINED constant is
        // returned.
        return FunctionId.FUNCTION_ID_UNDEFINED;
    }

    public static final int IS_AGGREGATE_FIELD_NUMBER = 2;
    /**
     * Proto3 scalar: false is the default and is never written to the wire.
     */
    private boolean isAggregate_ = false;
    /**
     * <code>bool is_aggregate = 2;</code>
     */
    public boolean getIsAggregate() {
        return isAggregate_;
    }

    public static final int ARGUMENT_EXPS_FIELD_NUMBER = 3;
    /**
     * Starts as the shared empty list; Builder.buildPartial0 replaces it with the builder's frozen
     * list when the list was touched.
     */
    private Internal.IntList argumentExps_ =
            emptyIntList();

    /**
     * <code>repeated int32 argument_exps = 3;</code>
     * @return A list containing the argumentExps.
     */
    @Override
    public List<Integer>
    getArgumentExpsList() {
        // Returns the message's own list object, not a copy; buildPartial0 freezes a list with
        // makeImmutable before handing it here.
        return argumentExps_;
    }
    /**
     * <code>repeated int32 argument_exps = 3;</code>
     * @return The count of argumentExps.
     */
    public int getArgumentExpsCount() {
        return argumentExps_.size();
    }
    /**
     * <code>repeated int32 argument_exps = 3;</code>
     * @param index The index of the element to return.
     * @return The argumentExps at the given index.
     */
    public int getArgumentExps(int index) {
        // The index must lie between 0 and getArgumentExpsCount() - 1.
        return argumentExps_.getInt(index);
    }
    /**
     * Caches the packed list's payload length in bytes, tag and prefix excluded. It stays -1 until
     * getSerializedSize runs, and writeTo reads it as the length prefix.
     */
    private int argumentExpsMemoizedSerializedSize = -1;

    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the first call records 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Called for its side effect: it fills argumentExpsMemoizedSerializedSize, which is
        // written below as the packed list's length prefix.
        getSerializedSize();
        // Fields are emitted in ascending field-number order 1, 2, 3, 4, and a oneof member only
        // when it is the current case.
        if (functionCase_ == 1) {
            output.writeInt32(
                    1, (int)((Integer) function_));
        }
        if (isAggregate_ != false) {
            output.writeBool(2, isAggregate_);
        }
        if (getArgumentExpsList().size() > 0) {
            // 26 is the tag for field 3 with wire type 2 (length-delimited): (3 << 3) | 2 = 26.
            // Packed encoding writes one tag, then the byte length, then bare varints.
            output.writeUInt32NoTag(26);
            output.writeUInt32NoTag(argumentExpsMemoizedSerializedSize);
        }
        // An empty list writes nothing, neither tag nor prefix. For example, [1, 300] writes 26,
        // 3, 1, 172, 2: 300 needs two varint bytes, so the payload length is 3.
        for (int i = 0; i < argumentExps_.size(); i++) {
            output.writeInt32NoTag(argumentExps_.getInt(i));
        }
        if (functionCase_ == 4) {
            // writeEnum emits the raw number, including numbers with no FunctionId constant.
            output.writeEnum(4, ((Integer) function_));
        }
        // Unknown fields kept from parsing are written after the known ones, so a
        // decode-then-encode round trip preserves them.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; the message is immutable, so a cached size stays
        // valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (functionCase_ == 1) {
            size += CodedOutputStream
                    .computeInt32Size(1, (int)((Integer) function_));
        }
        if (isAggregate_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(2, isAggregate_);
        }
        {
            // Sums the varint width of each element. A negative int32 is sign-extended to 64 bits
            // and takes 10 bytes; for example, [-1] gives a dataSize of 10.
            int dataSize = 0;
            for (int i = 0; i < argumentExps_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(argumentExps_.getInt(i));
            }
            size += dataSize;
            if (!getArgumentExpsList().isEmpty()) {
                // Adds 1 byte for tag 26 and then the varint width of dataSize as the length
                // prefix. For [1, 300]: dataSize 3, and the total added is 3 + 1 + 1 = 5.
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // Stored even when the list is empty (0), so writeTo never sees a stale value.
            argumentExpsMemoizedSerializedSize = dataSize;
        }
        if (functionCase_ == 4) {
            size += CodedOutputStream
                    .computeEnumSize(4, ((Integer) function_));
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
        // Objects of any other type fall back to the superclass comparison.
        if (!(obj instanceof LogicalExpFunction)) {
            return super.equals(obj);
        }
        LogicalExpFunction other = (LogicalExpFunction) obj;

        // Compares is_aggregate, the list, the oneof case, the active member's value, and finally
        // the unknown fields.
        if (getIsAggregate()
                != other.getIsAggregate()) return false;
        if (!getArgumentExpsList()
                .equals(other.getArgumentExpsList())) return false;
        // Comparing the case first keeps function_name 7 from equalling function_id 7, even though
        // both store Integer 7 in function_.
        if (!getFunctionCase().equals(other.getFunctionCase())) return false;
        switch (functionCase_) {
            case 1:
                if (getFunctionName()
                        != other.getFunctionName()) return false;
                break;
            case 4:
                // Raw numbers are compared, so two different unrecognized enum numbers remain
                // unequal.
                if (getFunctionIdValue()
                        != other.getFunctionIdValue()) return false;
                break;
            case 0:
            default:
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed"; any other value is the cached hash, valid because the
        // message is immutable.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor so that different message types with equal values hash apart.
        // Each field then contributes its field number and its value through fixed prime
        // multipliers. is_aggregate is always mixed in; the list is mixed in only when non-empty.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + IS_AGGREGATE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getIsAggregate());
        if (getArgumentExpsCount() > 0) {
            hash = (37 * hash) + ARGUMENT_EXPS_FIELD_NUMBER;
            hash = (53 * hash) + getArgumentExpsList().hashCode();
        }
        // Only the set oneof member contributes, keyed by its own field number, matching how
        // equals treats the oneof.
        switch (functionCase_) {
            case 1:
                hash = (37 * hash) + FUNCTION_NAME_FIELD_NUMBER;
                hash = (53 * hash) + getFunctionName();
                break;
            case 4:
                hash = (37 * hash) + FUNCTION_ID_FIELD_NUMBER;
                hash = (53 * hash) + getFunctionIdValue();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER. Malformed bytes raise
     * InvalidProtocolBufferException; the stream variants use parseWithIOException so that read
     * failures surface as IOException.
     */
    public static LogicalExpFunction parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LogicalExpFunction parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LogicalExpFunction parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LogicalExpFunction parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LogicalExpFunction parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static LogicalExpFunction parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static LogicalExpFunction parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LogicalExpFunction parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages written
     * one after another can be read in turn from one stream.
     */
    public static LogicalExpFunction parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static LogicalExpFunction parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static LogicalExpFunction parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static LogicalExpFunction parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // The default instance's toBuilder yields a fresh empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(LogicalExpFunction prototype) {
        // Merging the prototype into an empty builder copies its set values, list contents, oneof
        // member and unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance holds nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Ties the builder to a parent so that changes made here are reported to the enclosing
        // builder through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code minerva.LogicalExpFunction}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:minerva.LogicalExpFunction)
            LogicalExpFunctionOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return Minerva.internal_static_minerva_LogicalExpFunction_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Minerva.internal_static_minerva_LogicalExpFunction_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LogicalExpFunction.class, LogicalExpFunction.Builder.class);
        }

        // Construct using com.vallalor.minerva.lqprotobuf.LogicalExpFunction.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }
        @Override
        public Builder clear() {
            // super.clear drops unknown fields; the lines below reset every field and all change
            // bits to their defaults.
            super.clear();
            // Bit 0x4 marks is_aggregate as touched and bit 0x8 marks argument_exps; the oneof is
            // tracked through functionCase_ instead.
            bitField0_ = 0;
            isAggregate_ = false;
            argumentExps_ = emptyIntList();
            functionCase_ = 0;
            function_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Minerva.internal_static_minerva_LogicalExpFunction_descriptor;
        }

        @Override
        public LogicalExpFunction getDefaultInstanceForType() {
            return LogicalExpFunction.getDefaultInstance();
        }

        @Override
        public LogicalExpFunction build() {
            // isInitialized is always true here, so build never throws and yields the same result
            // as buildPartial.
            LogicalExpFunction result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LogicalExpFunction buildPartial() {
            // Field values are copied only for set bits, so untouched fields keep the defaults
            // from the message's field initializers.
            LogicalExpFunction result = new LogicalExpFunction(this);
            if (bitField0_ != 0) { buildPartial0(result); }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        private void buildPartial0(LogicalExpFunction result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.isAggregate_ = isAggregate_;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                // The list object is handed over without copying. Freezing it first means the next
                // builder mutation goes through ensureArgumentExpsIsMutable and copies it, instead
                // of altering the built message's list.
                argumentExps_.makeImmutable();
                result.argumentExps_ = argumentExps_;
            }
        }

        private void buildPartialOneofs(LogicalExpFunction result) {
            // The oneof is copied unconditionally, so an unset case (0 with null) also carries
            // over.
            result.functionCase_ = functionCase_;
            result.function_ = this.function_;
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
            // A message of the same class takes the typed path; any other Message is merged by the
            // superclass through reflection.
            if (other instanceof LogicalExpFunction) {
                return mergeFrom((LogicalExpFunction)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LogicalExpFunction other) {
            // Merging the default instance would change nothing, so it returns early without
            // calling onChanged.
            if (other == LogicalExpFunction.getDefaultInstance()) return this;
            // Proto3 merge rule: false counts as unset and never overwrites a true already in this
            // builder. For example, this builder true and other false stays true.
            if (other.getIsAggregate() != false) {
                setIsAggregate(other.getIsAggregate());
            }
            // Lists are appended, not replaced: [1, 2] merged with [3] gives [1, 2, 3].
            if (!other.argumentExps_.isEmpty()) {
                if (argumentExps_.isEmpty()) {
                    // When this builder's list is empty, it adopts other's list object instead of
                    // copying it. Freezing that list makes a later add copy it first, which leaves
                    // other unchanged.
                    argumentExps_ = other.argumentExps_;
                    argumentExps_.makeImmutable();
                    bitField0_ |= 0x00000008;
                } else {
                    ensureArgumentExpsIsMutable();
                    argumentExps_.addAll(other.argumentExps_);
                }
                onChanged();
            }
            // A member set in other replaces whatever this builder holds; FUNCTION_NOT_SET leaves
            // it alone. For example, this holding function_name 5 merged with other holding
            // function_id 2 ends with function_id 2.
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
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // Each tag is (field << 3) | wire type: 8 is field 1 varint, 16 is field 2
                    // varint, 24 is field 3 as a single varint, 26 is field 3 packed, and 32 is
                    // field 4 varint. Tag 0 means end of input.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Setting function_name here replaces any function_id read earlier, so
                            // the last oneof member on the stream wins.
                            function_ = input.readInt32();
                            functionCase_ = 1;
                            break;
                        } // case 8
                        case 16: {
                            isAggregate_ = input.readBool();
                            // The bit is set even when false is read, so buildPartial0 copies the
                            // value.
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 16
                        case 24: {
                            // Field 3 is accepted in both unpacked (24) and packed (26) form, and
                            // values are appended in stream order, so a list split over several
                            // records is joined.
                            int value = input.readInt32();
                            ensureArgumentExpsIsMutable();
                            argumentExps_.addInt(value);
                            break;
                        } // case 24
                        case 26: {
                            int length = input.readRawVarint32();
                            // pushLimit confines reads to the declared length; the loop decodes
                            // varints until that limit is reached, and popLimit restores the
                            // enclosing limit.
                            int limit = input.pushLimit(length);
                            ensureArgumentExpsIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                argumentExps_.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 26
                        case 32: {
                            // The raw number is stored without checking it against FunctionId, so
                            // unknown numbers survive and later map to UNRECOGNIZED.
                            int rawValue = input.readEnum();
                            functionCase_ = 4;
                            function_ = rawValue;
                            break;
                        } // case 32
                        default: {
                            // parseUnknownField stores unrecognized fields in the builder's
                            // unknown set. It returns false only for an end-group tag, which ends
                            // this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps an underlying IOException, that IOException is
                // thrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails midway; the values read before the failure stay in
                // the builder, and the parent is still notified.
                onChanged();
            } // finally
            return this;
        }

        /**
         * The builder's own oneof state, using the same case numbering as the message.
         */
        private int functionCase_ = 0;
        private Object function_;
        public FunctionCase
        getFunctionCase() {
            return FunctionCase.forNumber(
                    functionCase_);
        }

        /**
         * Clears whichever member is set, unlike clearFunctionName and clearFunctionId, which act
         * only on their own member.
         */
        public Builder clearFunction() {
            functionCase_ = 0;
            function_ = null;
            onChanged();
            return this;
        }

        private int bitField0_;

        /**
         * <code>int32 function_name = 1;</code>
         * @return Whether the functionName field is set.
         */
        @Override
        public boolean hasFunctionName() {
            return functionCase_ == 1;
        }
        /**
         * <code>int32 function_name = 1;</code>
         * @return The functionName.
         */
        @Override
        public int getFunctionName() {
            if (functionCase_ == 1) {
                return (Integer) function_;
            }
            return 0;
        }
        /**
         * <code>int32 function_name = 1;</code>
         * @param value The functionName to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionName(int value) {

            // Selecting function_name discards any function_id held in function_.
            functionCase_ = 1;
            function_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 function_name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearFunctionName() {
            // Only clears when function_name is the current member; with function_id set, this
            // call leaves it untouched.
            if (functionCase_ == 1) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @return Whether the functionId field is set.
         */
        @java.lang.Override
        public boolean hasFunctionId() {
            return functionCase_ == 4;
        }
        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @return The enum numeric value on the wire for functionId.
         */
        @java.lang.Override
        public int getFunctionIdValue() {
            if (functionCase_ == 4) {
                return (Integer) function_;
            }
            return 0;
        }
        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @param value The enum numeric value on the wire for functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionIdValue(int value) {
            // Accepts any int, including numbers with no FunctionId constant.
            functionCase_ = 4;
            function_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @return The functionId.
         */
        @java.lang.Override
        public FunctionId getFunctionId() {
            if (functionCase_ == 4) {
                FunctionId result = FunctionId.forNumber(
                        (Integer) function_);
                return result == null ? FunctionId.UNRECOGNIZED : result;
            }
            return FunctionId.FUNCTION_ID_UNDEFINED;
        }
        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @param value The functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionId(FunctionId value) {
            if (value == null) {
                throw new NullPointerException();
            }
            functionCase_ = 4;
            function_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.FunctionId function_id = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearFunctionId() {
            if (functionCase_ == 4) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        private boolean isAggregate_;
        /**
         * <code>bool is_aggregate = 2;</code>
         * @return The isAggregate.
         */
        @Override
        public boolean getIsAggregate() {
            return isAggregate_;
        }
        /**
         * <code>bool is_aggregate = 2;</code>
         * @param value The isAggregate to set.
         * @return This builder for chaining.
         */
        public Builder setIsAggregate(boolean value) {

            // The bit is set even for false, so buildPartial0 copies the value into the message.
            isAggregate_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        /**
         * <code>bool is_aggregate = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearIsAggregate() {
            // Clearing the bit makes buildPartial0 skip this field, so the message keeps its
            // default false.
            bitField0_ = (bitField0_ & ~0x00000004);
            isAggregate_ = false;
            onChanged();
            return this;
        }

        private Internal.IntList argumentExps_ = emptyIntList();
        /**
         * Copy-on-write: a frozen list (the shared empty list, one handed to a built message, or
         * one adopted in mergeFrom) is replaced by a mutable copy before any change. The touched
         * bit is marked as well.
         */
        private void ensureArgumentExpsIsMutable() {
            if (!argumentExps_.isModifiable()) {
                argumentExps_ = makeMutableCopy(argumentExps_);
            }
            bitField0_ |= 0x00000008;
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @return A list containing the argumentExps.
         */
        public List<Integer>
        getArgumentExpsList() {
            // Freezes the builder's list before returning it so the caller cannot change it; the
            // next mutation goes through a copy.
            argumentExps_.makeImmutable();
            return argumentExps_;
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @return The count of argumentExps.
         */
        public int getArgumentExpsCount() {
            return argumentExps_.size();
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @param index The index of the element to return.
         * @return The argumentExps at the given index.
         */
        public int getArgumentExps(int index) {
            return argumentExps_.getInt(index);
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @param index The index to set the value at.
         * @param value The argumentExps to set.
         * @return This builder for chaining.
         */
        public Builder setArgumentExps(
                int index, int value) {

            ensureArgumentExpsIsMutable();
            // setInt rejects an index outside 0 to count - 1.
            argumentExps_.setInt(index, value);
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @param value The argumentExps to add.
         * @return This builder for chaining.
         */
        public Builder addArgumentExps(int value) {

            ensureArgumentExpsIsMutable();
            argumentExps_.addInt(value);
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @param values The argumentExps to add.
         * @return This builder for chaining.
         */
        public Builder addAllArgumentExps(
                Iterable<? extends Integer> values) {
            ensureArgumentExpsIsMutable();
            // Appends every element in iteration order; null elements are rejected with
            // NullPointerException.
            AbstractMessageLite.Builder.addAll(
                    values, argumentExps_);
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>repeated int32 argument_exps = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearArgumentExps() {
            // Returns to the shared empty list and clears the bit, so a built message keeps its
            // default empty list.
            argumentExps_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000008);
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


        // @@protoc_insertion_point(builder_scope:minerva.LogicalExpFunction)
    }

    // @@protoc_insertion_point(class_scope:minerva.LogicalExpFunction)
    private static final LogicalExpFunction DEFAULT_INSTANCE;
    static {
        // Built once at class initialization with every field at its default; newBuilder and
        // getDefaultInstance both rely on it.
        DEFAULT_INSTANCE = new LogicalExpFunction();
    }

    public static LogicalExpFunction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LogicalExpFunction>
            PARSER = new AbstractParser<LogicalExpFunction>() {
        @Override
        public LogicalExpFunction parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Decodes into a fresh builder and finishes with buildPartial, so no initialization
            // check runs.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaches whatever was decoded before the failure, so callers can inspect the
                // partial message.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted to InvalidProtocolBufferException so that every parse failure from
                // this parser has one exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other read failure is wrapped the same way, with the partial message
                // attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static Parser<LogicalExpFunction> parser() {
        return PARSER;
    }

    @Override
    public Parser<LogicalExpFunction> getParserForType() {
        return PARSER;
    }

    @Override
    public LogicalExpFunction getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
