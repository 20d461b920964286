/*
 * Holds one subquery logical-expression message for the protobuf runtime: an int32 subquery
 * operator plus a one-of slot that carries either an int32 function name or a FunctionId enum
 * number, never both. Messages are made through the nested Builder, which tracks the same one-of
 * as a case number and a boxed Integer and copies both into the message in buildPartial. Parsing
 * runs through the shared PARSER, which feeds bytes into Builder.mergeFrom tag by tag and then
 * builds a partial message. writeTo and getSerializedSize emit the fields in field-number order 1,
 * 2, 3, and size and hash code are cached on the message after their first computation.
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

/**
 * Protobuf type {@code minerva.LogicalExpSubquery}
 */
public final class LogicalExpSubquery extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:minerva.LogicalExpSubquery)
        LogicalExpSubqueryOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use LogicalExpSubquery.newBuilder() to construct.
    private LogicalExpSubquery(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Gives the all-default state: no one-of case set and subqueryOp_ 0. It backs DEFAULT_INSTANCE
     * and newInstance.
     */
    private LogicalExpSubquery() {
    }

    /**
     * Lets the protobuf runtime create a blank instance reflectively; the parameter only marks the
     * call as internal.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new LogicalExpSubquery();
    }

    /**
     * The same descriptor also feeds hashCode, which mixes its hash into every message hash.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return Minerva.internal_static_minerva_LogicalExpSubquery_descriptor;
    }

    /**
     * Reflective field access such as setField and clearField goes through this table, which is
     * bound to the message and Builder classes on first use.
     */
    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return Minerva.internal_static_minerva_LogicalExpSubquery_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LogicalExpSubquery.class, Builder.class);
    }

    /**
     * Wire field numbers. subquery_op is field 2 while the two one-of members take 1 and 3, so on
     * the wire the operator sits between them; hashCode mixes these numbers in to tell the one-of
     * cases apart.
     */
    public static final int FUNCTION_NAME_FIELD_NUMBER = 1;
    public static final int FUNCTION_ID_FIELD_NUMBER = 3;
    public static final int SUBQUERY_OP_FIELD_NUMBER = 2;

    /**
     * Names which one-of member is present; each constant carries the field number it stands for,
     * and 0 means neither.
     */
    public enum FunctionCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        FUNCTION_NAME(1),
        FUNCTION_ID(3),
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
         * Any number other than 0, 1 or 3 yields null, though this class only ever stores those
         * three in functionCase_.
         */
        public static FunctionCase forNumber(int value) {
            switch (value) {
                case 1:
                    return FUNCTION_NAME;
                case 3:
                    return FUNCTION_ID;
                case 0:
                    return FUNCTION_NOT_SET;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    /**
     * functionCase_ decides how function_ is read: for 1 it is the function name, for 3 the raw
     * FunctionId number, both as a boxed Integer, and for 0 it is not read.
     */
    private int functionCase_ = 0;
    private Object function_;

    @Override
    public FunctionCase getFunctionCase() {
        return FunctionCase.forNumber(functionCase_);
    }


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
        // The shared slot is read only when the case is 1; otherwise 0 comes back, so a zero here
        // does not by itself show the field is set, which is what hasFunctionName is for.
        if (functionCase_ == 1) {
            return (Integer) function_;
        }
        return 0;
    }

/**
 * <code>.minerva.FunctionId function_id = 3;</code>
 * @return Whether the functionId field is set.
 */
@Override public boolean hasFunctionId() {
    return functionCase_ == 3;
}

    /**
     * <code>.minerva.FunctionId function_id = 3;</code>
     * @return The enum numeric value on the wire for functionId.
     */
    @Override
    public int getFunctionIdValue() {
        // Returns the stored number even when FunctionId has no constant for it, so unknown values
        // read from the wire survive a round trip.
        if (functionCase_ == 3) {
            return (Integer) function_;
        }
        return 0;
    }

    /**
     * <code>.minerva.FunctionId function_id = 3;</code>
     * @return The functionId.
     */
    @Override public FunctionId getFunctionId() {
        // Three outcomes: a known number maps to its constant, an unknown number gives
        // UNRECOGNIZED, and an unset one-of gives FUNCTION_ID_UNDEFINED.
        if (functionCase_ == 3) {
            FunctionId result = FunctionId.forNumber((Integer) function_);
            return result == null ? FunctionId.UNRECOGNIZED : result;
        }
        return FunctionId.FUNCTION_ID_UNDEFINED;
    }

    /**
     * Plain scalar with no presence tracking on the message: 0 stands for both unset and an
     * explicit zero, and a 0 is never written out.
     */
    private int subqueryOp_ = 0;

/**
 * <code>int32 subquery_op = 2;</code>
 * @return The subqueryOp.
 */
@Override
public int getSubqueryOp() {
    return subqueryOp_;
}

    /**
     * Caches the result of isInitialized: -1 means not yet checked and 1 means true. No field is
     * checked, so the first call stores 1 and later calls return at the first test.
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

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Only the member named by functionCase_ is written, so at most one of fields 1 and 3
        // appears. For example, function name 7 with operator 5 gives the bytes 08 07 10 05.
        if (functionCase_ == 1) {
            output.writeInt32(1, (int) ((Integer) function_));
        }
        if (subqueryOp_ != 0) {
            output.writeInt32(2, subqueryOp_);
        }
        if (functionCase_ == 3) {
            // Enum numbers go out as varints just like int32, so an unrecognized number is written
            // back unchanged.
            output.writeEnum(3, (int) ((Integer) function_));
        }
        // Unknown fields collected while parsing are appended after the declared ones, so fields
        // this class does not declare are kept on re-serialization.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; a built message does not change, so the first computed size
        // is reused on every later call.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each present field costs one tag byte plus its varint; for the 7 and 5 example that is 2
        // + 2 = 4 bytes. A negative int32 takes 10 varint bytes, so a negative operator costs 11.
        if (functionCase_ == 1) {
            size += CodedOutputStream
                    .computeInt32Size(1, (int) ((Integer) function_));
        }
        if (subqueryOp_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, subqueryOp_);
        }
        if (functionCase_ == 3) {
            size += CodedOutputStream
                    .computeEnumSize(3, (int) ((Integer) function_));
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
        // An argument of any other type is handed to the superclass comparison rather than
        // rejected here.
        if (!(obj instanceof LogicalExpSubquery)) {
            return super.equals(obj);
        }
        LogicalExpSubquery other = (LogicalExpSubquery) obj;

        if (getSubqueryOp()
                != other.getSubqueryOp()) {
            return false;
        }
        // Cases must match before values are compared, so function name 5 and a function id with
        // number 5 differ even though both store Integer 5.
        if (!getFunctionCase().equals(other.getFunctionCase())) {
            return false;
        }
        switch (functionCase_) {
            case 1:
                if (getFunctionName()
                        != other.getFunctionName()) {
                    return false;
                }
                break;
            case 3:
                // Compares raw numbers, so two unrecognized FunctionId values are equal only when
                // their numbers match.
                if (getFunctionIdValue()
                        != other.getFunctionIdValue()) {
                    return false;
                }
                break;
            case 0:
            default:
        }
        // Unknown fields count too, so two messages with the same declared fields but different
        // extra wire data are not equal.
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode at 0 means not computed yet; a hash that happens to come out as 0 is
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the descriptor, then mixes each field as its number followed by its value
        // with primes 37 and 53, covering the same parts that equals compares; the operator is
        // mixed in even when 0, since equals compares it unconditionally.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + SUBQUERY_OP_FIELD_NUMBER;
        hash = (53 * hash) + getSubqueryOp();
        switch (functionCase_) {
            case 1:
                hash = (37 * hash) + FUNCTION_NAME_FIELD_NUMBER;
                hash = (53 * hash) + getFunctionName();
                break;
            case 3:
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
     * Each parseFrom and parseDelimitedFrom overload delegates to PARSER; the buffer, ByteString
     * and byte-array forms throw InvalidProtocolBufferException, while the stream forms can also
     * pass on IOException from the stream.
     */
    public static LogicalExpSubquery parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalExpSubquery parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalExpSubquery parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalExpSubquery parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalExpSubquery parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalExpSubquery parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalExpSubquery parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LogicalExpSubquery parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, so several
     * messages can follow each other in one stream.
     */
    public static LogicalExpSubquery parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static LogicalExpSubquery parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static LogicalExpSubquery parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LogicalExpSubquery parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Each new builder starts from the default instance, which toBuilder turns into an empty
     * Builder without merging.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * The prototype is merged into an empty builder, so only its non-default fields and set one-of
     * are copied; see mergeFrom.
     */
    public static Builder newBuilder(LogicalExpSubquery prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Skipping the merge for DEFAULT_INSTANCE loses nothing, since mergeFrom would return at
        // once for it anyway.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message sits inside another builder, so onChanged calls here reach the
     * parent.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code minerva.LogicalExpSubquery}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:minerva.LogicalExpSubquery)
            LogicalExpSubqueryOrBuilder {
        public static final Descriptors.Descriptor getDescriptor() {
            return Minerva.internal_static_minerva_LogicalExpSubquery_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Minerva.internal_static_minerva_LogicalExpSubquery_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LogicalExpSubquery.class, Builder.class);
        }

        // Construct using com.vallalor.minerva.lqprotobuf.LogicalExpSubquery.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }

        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            subqueryOp_ = 0;
            functionCase_ = 0;
            function_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Minerva.internal_static_minerva_LogicalExpSubquery_descriptor;
        }

        @Override
        public LogicalExpSubquery getDefaultInstanceForType() {
            return LogicalExpSubquery.getDefaultInstance();
        }

        @Override
        public LogicalExpSubquery build() {
            // Both isInitialized checks return true unconditionally, so this never throws and
            // gives the same result as buildPartial.
            LogicalExpSubquery result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LogicalExpSubquery buildPartial() {
            // subqueryOp_ is copied only when its presence bit is set; otherwise the new message
            // keeps its own default 0.
            LogicalExpSubquery result = new LogicalExpSubquery(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // The one-of is copied every time, whatever bitField0_ holds, because its case number
            // alone records presence.
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        /**
         * Copies fields whose presence bit is set; 0x4 marks subqueryOp_, the one such field.
         */
        private void buildPartial0(LogicalExpSubquery result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.subqueryOp_ = subqueryOp_;
            }
        }

        private void buildPartialOneofs(LogicalExpSubquery result) {
            result.functionCase_ = functionCase_;
            // The boxed Integer is shared between builder and message; Integer is immutable and
            // the setters replace function_ rather than change it, so later builder calls do not
            // reach the built message.
            result.function_ = this.function_;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        /**
         * The reflective setters only forward to the superclass, which routes through the field
         * accessor table.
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
            // Takes the typed path for messages of this class and falls back to reflective merging
            // for any other Message.
            if (other instanceof LogicalExpSubquery) {
                return mergeFrom((LogicalExpSubquery) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LogicalExpSubquery other) {
            // Merging the default instance changes nothing, so it returns before calling
            // onChanged.
            if (other == LogicalExpSubquery.getDefaultInstance()) {
                return this;
            }
            // A zero operator in other counts as absent and leaves this builder's value alone, so
            // merging cannot reset it to 0.
            if (other.getSubqueryOp() != 0) {
                setSubqueryOp(other.getSubqueryOp());
            }
            // A set one-of in other replaces whatever member this builder holds, even the other
            // member; an unset one-of leaves it as is. For example, merging a function id into a
            // builder holding function name 4 drops the name.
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
            // Unknown fields are combined with the builder's own, not replaced.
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
                    // Reads until end of input (tag 0) or an end-group tag. Each known tag is
                    // field number shifted left by 3 with wire type 0, so field 1 is 8, field 2 is
                    // 16 and field 3 is 24.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Each one-of case overwrites both case and value, so if fields 1 and
                            // 3 both appear in the input the later one wins.
                            function_ = input.readInt32();
                            functionCase_ = 1;
                            break;
                        } // case 8
                        case 16: {
                            // The presence bit is set even for an explicit 0 on the wire;
                            // buildPartial then just copies that 0.
                            subqueryOp_ = input.readInt32();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 16
                        case 24: {
                            // The raw number is stored without checking it against FunctionId, so
                            // unknown values are kept and later read back as UNRECOGNIZED.
                            int rawValue = input.readEnum();
                            functionCase_ = 3;
                            function_ = rawValue;
                            break;
                        } // case 24
                        default: {
                            // Anything else, including a declared field number sent with another
                            // wire type, is kept as an unknown field; a false return means an
                            // end-group tag closed this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // Wrapped IOExceptions are unwrapped so callers see the original stream error.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even after a failure, because fields read before the error stay
                // in the builder.
                onChanged();
            } // finally
            return this;
        }

        /**
         * The builder's own one-of state, with the same encoding as the message: case 0, 1 or 3
         * and a boxed Integer.
         */
        private int functionCase_ = 0;
        private Object function_;

        public FunctionCase
        getFunctionCase() {
            return FunctionCase.forNumber(
                    functionCase_);
        }

        /**
         * Clears whichever member is set, unlike the member-specific clear methods.
         */
        public Builder clearFunction() {
            functionCase_ = 0;
            function_ = null;
            onChanged();
            return this;
        }

        /**
         * Presence bits for fields outside the one-of; only 0x4, for subqueryOp_, is used.
         */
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

            // Setting this member replaces a function id if one was set, since both share
            // function_.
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
            // Does nothing while the one-of holds a function id, so it never clears the other
            // member.
            if (functionCase_ == 1) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @return Whether the functionId field is set.
         */
        @Override
        public boolean hasFunctionId() {
            return functionCase_ == 3;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @return The enum numeric value on the wire for functionId.
         */
        @Override
        public int getFunctionIdValue() {
            if (functionCase_ == 3) {
                return (Integer) function_;
            }
            return 0;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @param value The enum numeric value on the wire for functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionIdValue(int value) {
            // Accepts any int, including numbers FunctionId does not define; getFunctionId then
            // reports UNRECOGNIZED.
            functionCase_ = 3;
            function_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @return The functionId.
         */
        @Override
        public FunctionId getFunctionId() {
            if (functionCase_ == 3) {
                FunctionId result = FunctionId.forNumber((Integer) function_);
                return result == null ? FunctionId.UNRECOGNIZED : result;
            }
            return FunctionId.FUNCTION_ID_UNDEFINED;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @param value The functionId to set.
         * @return This builder for chaining.
         */
        public Builder setFunctionId(FunctionId value) {
            // Null is rejected explicitly; the enum is stored by its number so both functionId
            // getters read the same slot.
            if (value == null) {
                throw new NullPointerException();
            }
            functionCase_ = 3;
            function_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.minerva.FunctionId function_id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearFunctionId() {
            // Like clearFunctionName, this acts only when its own member is set.
            if (functionCase_ == 3) {
                functionCase_ = 0;
                function_ = null;
                onChanged();
            }
            return this;
        }

        private int subqueryOp_;

        /**
         * <code>int32 subquery_op = 2;</code>
         * @return The subqueryOp.
         */
        @Override
        public int getSubqueryOp() {
            return subqueryOp_;
        }

        /**
         * <code>int32 subquery_op = 2;</code>
         * @param value The subqueryOp to set.
         * @return This builder for chaining.
         */
        public Builder setSubqueryOp(int value) {

            // The bit set here only steers copying in buildPartial; writeTo still omits a 0
            // operator.
            subqueryOp_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * <code>int32 subquery_op = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSubqueryOp() {
            // Clears the presence bit as well, so buildPartial leaves the message's own default 0.
            bitField0_ = (bitField0_ & ~0x00000004);
            subqueryOp_ = 0;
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


        // @@protoc_insertion_point(builder_scope:minerva.LogicalExpSubquery)
    }

    // @@protoc_insertion_point(class_scope:minerva.LogicalExpSubquery)
    private static final LogicalExpSubquery DEFAULT_INSTANCE;

    static {
        // Built once at class load with every field at its default; newBuilder, toBuilder and
        // mergeFrom compare against this exact instance by reference.
        DEFAULT_INSTANCE = new LogicalExpSubquery();
    }

    public static LogicalExpSubquery getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<LogicalExpSubquery>
            PARSER = new AbstractParser<LogicalExpSubquery>() {
        @Override
        public LogicalExpSubquery parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse starts from a fresh empty builder, so no state carries over between
            // calls.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Each failure path attaches the partly parsed message, so callers can inspect
                // fields read before the error; other IOExceptions are wrapped into
                // InvalidProtocolBufferException.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial is used rather than build; with no field checked by isInitialized the
            // two give the same result here.
            return builder.buildPartial();
        }
    };

    public static Parser<LogicalExpSubquery> parser() {
        return PARSER;
    }

    @Override
    public Parser<LogicalExpSubquery> getParserForType() {
        return PARSER;
    }

    @Override
    public LogicalExpSubquery getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
