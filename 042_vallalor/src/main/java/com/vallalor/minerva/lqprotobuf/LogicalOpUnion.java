/*
 * Holds a message with two repeated int32 lists (input_ops, field_set) and a repeated list of
 * Field messages (field_set_f), and converts it to and from the protobuf wire format. Instances
 * are immutable. They are made either by the nested Builder, which collects values through
 * setters, through mergeFrom of another instance, or through mergeFrom of a CodedInputStream, or
 * by the static PARSER, which runs that stream merge and then calls buildPartial.
 * getSerializedSize must run before writeTo emits bytes, because it caches the packed payload
 * lengths that writeTo writes ahead of each int list. In the Builder, bitField0_ records which
 * lists the builder owns and may change in place. field_set_f lives either in a plain list or in a
 * lazily created RepeatedFieldBuilderV3, and only one of the two holds the values at any time.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Protobuf type {@code minerva.LogicalOpUnion}
 */
public final class LogicalOpUnion extends com.google.protobuf.GeneratedMessageV3
        implements
        LogicalOpUnionOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use LogicalOpUnion.newBuilder() to construct.
    private LogicalOpUnion(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // Only the builder's parent wiring is taken here; buildPartial copies each repeated list
        // into the new object right after this call returns.
        super(builder);
    }

    /**
     * Used for the default instance and by newInstance. Every list starts as a shared empty
     * immutable list, so reads on a default message never see null.
     */
    private LogicalOpUnion() {
        inputOps_ = emptyIntList();
        fieldSet_ = emptyIntList();
        fieldSetF_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(UnusedPrivateParameter unused) {
        // Lets the protobuf runtime create a blank instance reflectively, without going through a
        // Builder.
        return new LogicalOpUnion();
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        // The descriptor comes from the Minerva holder class. hashCode also mixes it in, so
        // messages of different types hash apart.
        return Minerva.internal_static_minerva_LogicalOpUnion_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its Builder. The ensure call initialises
        // the shared table on first use and returns it unchanged afterwards.
        return Minerva.internal_static_minerva_LogicalOpUnion_fieldAccessorTable.ensureFieldAccessorsInitialized(
                LogicalOpUnion.class, Builder.class);
    }

    /**
     * Field numbers. Combined with a wire type they give the tags used in writeTo and mergeFrom;
     * for example, (1 << 3) | 2 = 10 is the tag for packed input_ops.
     */
    public static final int INPUT_OPS_FIELD_NUMBER = 1;
    @SuppressWarnings("protobuf-annotation-mismatch")
    private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();

    /**
     * <code>repeated int32 input_ops = 1;</code>
     *
     * @return A list containing the inputOps.
     */
    @Override
    public java.util.List<Integer>
    getInputOpsList() {
        // Returns the stored list itself. It is immutable, so callers cannot alter the message
        // through it.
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
        // index must lie in 0..getInputOpsCount()-1; the list itself rejects anything outside that
        // range.
        return inputOps_.getInt(index);
    }

    /**
     * Byte length of the packed input_ops payload, excluding the tag and length prefix. It is -1
     * until getSerializedSize has run, and writeTo relies on it having been set.
     */
    private int inputOpsMemoizedSerializedSize = -1;

    public static final int FIELD_SET_FIELD_NUMBER = 2;
    @SuppressWarnings("protobuf-annotation-mismatch")
    private com.google.protobuf.Internal.IntList fieldSet_ = emptyIntList();

    /**
     * <code>repeated int32 field_set = 2;</code>
     *
     * @return A list containing the fieldSet.
     */
    @Override
    public java.util.List<Integer>
    getFieldSetList() {
        return fieldSet_;
    }

    /**
     * <code>repeated int32 field_set = 2;</code>
     *
     * @return The count of fieldSet.
     */
    public int getFieldSetCount() {
        return fieldSet_.size();
    }

    /**
     * <code>repeated int32 field_set = 2;</code>
     *
     * @param index The index of the element to return.
     * @return The fieldSet at the given index.
     */
    public int getFieldSet(int index) {
        return fieldSet_.getInt(index);
    }

    /**
     * Same role as inputOpsMemoizedSerializedSize, but for the packed field_set payload written
     * under tag 18.
     */
    private int fieldSetMemoizedSerializedSize = -1;

    public static final int FIELD_SET_F_FIELD_NUMBER = 3;
    @SuppressWarnings("serial")
    private java.util.List<Field> fieldSetF_;

    /**
     * <code>repeated .minerva.Field field_set_f = 3;</code>
     */
    @Override
    public java.util.List<Field> getFieldSetFList() {
        return fieldSetF_;
    }

    /**
     * <code>repeated .minerva.Field field_set_f = 3;</code>
     */
    @Override
    public java.util.List<? extends FieldOrBuilder>
    getFieldSetFOrBuilderList() {
        // The same list serves as the OrBuilder view, because every Field is also a
        // FieldOrBuilder.
        return fieldSetF_;
    }

    /**
     * <code>repeated .minerva.Field field_set_f = 3;</code>
     */
    @Override
    public int getFieldSetFCount() {
        return fieldSetF_.size();
    }

    /**
     * <code>repeated .minerva.Field field_set_f = 3;</code>
     */
    @Override
    public Field getFieldSetF(int index) {
        return fieldSetF_.get(index);
    }

    /**
     * <code>repeated .minerva.Field field_set_f = 3;</code>
     */
    @Override
    public FieldOrBuilder getFieldSetFOrBuilder(
            int index) {
        return fieldSetF_.get(index);
    }

    /**
     * Caches isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message declares no required fields, so the check cannot fail. The first call stores
        // 1, and nothing in this class stores 0.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Called for its side effect. It fills inputOpsMemoizedSerializedSize and
        // fieldSetMemoizedSerializedSize, which the length prefixes below need; without this call,
        // the first write would emit -1 as a length.
        getSerializedSize();
        if (getInputOpsList().size() > 0) {
            // Packed encoding: tag 10 (field 1, wire type 2), then the payload byte length, then
            // the bare varints. For an empty list, both tag and length are skipped and the loop
            // below writes nothing, so the field is absent on the wire.
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(inputOpsMemoizedSerializedSize);
        }
        for (int i = 0; i < inputOps_.size(); i++) {
            output.writeInt32NoTag(inputOps_.getInt(i));
        }
        if (getFieldSetList().size() > 0) {
            // Tag 18 is field 2 with wire type 2. As with input_ops, it is written only for a
            // non-empty list, followed by the cached payload length.
            output.writeUInt32NoTag(18);
            output.writeUInt32NoTag(fieldSetMemoizedSerializedSize);
        }
        for (int i = 0; i < fieldSet_.size(); i++) {
            output.writeInt32NoTag(fieldSet_.getInt(i));
        }
        for (int i = 0; i < fieldSetF_.size(); i++) {
            // Each Field is written as tag 26 (field 3, wire type 2) plus its length and bytes.
            // There is one record per element, in list order, so a reader sees the elements in the
            // same sequence.
            output.writeMessage(3, fieldSetF_.get(i));
        }
        // Fields that were read during parsing but not recognised are written back unchanged after
        // the known ones.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the first call. The message is immutable, so the cached
        // total remains valid for every later call.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        {
            // Example: input_ops [1, 300] gives dataSize 1 + 2 = 3, since 300 needs two varint
            // bytes. Adding one tag byte and one length byte makes 5 in total. A negative value
            // costs 10 bytes, because int32 is sign-extended to 64 bits before varint encoding.
            int dataSize = 0;
            for (int i = 0; i < inputOps_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeInt32SizeNoTag(inputOps_.getInt(i));
            }
            size += dataSize;
            // Tag and length are counted only for a non-empty list. This matches writeTo, which
            // omits both for an empty list; if the two disagreed, the stream would be cut short or
            // padded.
            if (!getInputOpsList().isEmpty()) {
                size += 1;
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // Stored even when the value is 0, so writeTo always sees a value computed from the
            // current list.
            inputOpsMemoizedSerializedSize = dataSize;
        }
        {
            int dataSize = 0;
            for (int i = 0; i < fieldSet_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeInt32SizeNoTag(fieldSet_.getInt(i));
            }
            size += dataSize;
            if (!getFieldSetList().isEmpty()) {
                size += 1;
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            fieldSetMemoizedSerializedSize = dataSize;
        }
        for (int i = 0; i < fieldSetF_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the nested Field's own
            // serialized size.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, fieldSetF_.get(i));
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
        if (!(obj instanceof LogicalOpUnion)) {
            // Objects that are not a LogicalOpUnion are handed to the base class comparison.
            return super.equals(obj);
        }
        LogicalOpUnion other = (LogicalOpUnion) obj;

        // Lists are compared element by element in order, so [1, 2] and [2, 1] are not equal.
        // Unknown fields must match as well.
        if (!getInputOpsList()
                .equals(other.getInputOpsList())) return false;
        if (!getFieldSetList()
                .equals(other.getFieldSetList())) return false;
        if (!getFieldSetFList()
                .equals(other.getFieldSetFList())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed. A hash that happens to come out as 0 is therefore recomputed
        // on every call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Empty lists add nothing to the hash. A field number is mixed in before each non-empty
        // list, so the same values placed in input_ops or in field_set contribute different terms.
        if (getInputOpsCount() > 0) {
            hash = (37 * hash) + INPUT_OPS_FIELD_NUMBER;
            hash = (53 * hash) + getInputOpsList().hashCode();
        }
        if (getFieldSetCount() > 0) {
            hash = (37 * hash) + FIELD_SET_FIELD_NUMBER;
            hash = (53 * hash) + getFieldSetList().hashCode();
        }
        if (getFieldSetFCount() > 0) {
            hash = (37 * hash) + FIELD_SET_F_FIELD_NUMBER;
            hash = (53 * hash) + getFieldSetFList().hashCode();
        }
        // Unknown fields take part in the hash, consistent with equals comparing them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static LogicalOpUnion parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER. Malformed bytes raise
        // InvalidProtocolBufferException with the partly parsed message attached.
        return PARSER.parseFrom(data);
    }

    public static LogicalOpUnion parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpUnion parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalOpUnion parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpUnion parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LogicalOpUnion parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LogicalOpUnion parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Stream variants go through parseWithIOException, so a failure of the underlying stream
        // reaches the caller as an IOException rather than a wrapped parse error.
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LogicalOpUnion parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static LogicalOpUnion parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix first and then exactly that many bytes. This allows several
        // messages to follow one another on a single stream.
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static LogicalOpUnion parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static LogicalOpUnion parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static LogicalOpUnion parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // For the default instance, toBuilder returns a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(LogicalOpUnion prototype) {
        // Copies the prototype through mergeFrom. Because the new builder is empty, it adopts the
        // prototype's immutable lists instead of copying their elements.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would change nothing, so an empty Builder is created
        // directly.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The builder is attached to a parent, so its changes notify that parent through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code minerva.LogicalOpUnion}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            LogicalOpUnionOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return Minerva.internal_static_minerva_LogicalOpUnion_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Minerva.internal_static_minerva_LogicalOpUnion_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LogicalOpUnion.class, Builder.class);
        }

        // Construct using com.vallalor.minerva.lqprotobuf.LogicalOpUnion.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }

        @Override
        public Builder clear() {
            // Resets both int lists to the shared empty list and drops the ownership bits. An
            // existing field builder is kept and emptied rather than replaced, and fieldSetF_
            // becomes null because the field builder still holds the values.
            super.clear();
            bitField0_ = 0;
            inputOps_ = emptyIntList();
            fieldSet_ = emptyIntList();
            if (fieldSetFBuilder_ == null) {
                fieldSetF_ = java.util.Collections.emptyList();
            } else {
                fieldSetF_ = null;
                fieldSetFBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return Minerva.internal_static_minerva_LogicalOpUnion_descriptor;
        }

        @Override
        public LogicalOpUnion getDefaultInstanceForType() {
            return LogicalOpUnion.getDefaultInstance();
        }

        @Override
        public LogicalOpUnion build() {
            // build adds an initialisation check on top of buildPartial. For this message the
            // check always passes, because LogicalOpUnion.isInitialized returns true.
            LogicalOpUnion result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LogicalOpUnion buildPartial() {
            // The repeated message field is handed over first. The int lists are transferred only
            // when their bit is set; otherwise the result keeps the empty lists set by its own
            // field initialisers.
            LogicalOpUnion result = new LogicalOpUnion(this);
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // Marks the builder as clean, so a later change notifies the parent again.
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(LogicalOpUnion result) {
            // In plain-list mode, the list is wrapped unmodifiable and bit 0x4 is cleared. The
            // builder then no longer owns it, and its next edit copies the list first, leaving the
            // built message and the builder sharing one list that neither changes.
            if (fieldSetFBuilder_ == null) {
                if (((bitField0_ & 0x00000004) != 0)) {
                    fieldSetF_ = java.util.Collections.unmodifiableList(fieldSetF_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.fieldSetF_ = fieldSetF_;
            } else {
                // In field-builder mode, build() yields an immutable list of built Field messages,
                // including any nested builders still being edited.
                result.fieldSetF_ = fieldSetFBuilder_.build();
            }
        }

        private void buildPartial0(LogicalOpUnion result) {
            // Bit 0x1 means inputOps_ was filled in this builder. makeImmutable freezes the list
            // in place and the message takes that same object, so a later edit through
            // ensureInputOpsIsMutable must copy it first.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                inputOps_.makeImmutable();
                result.inputOps_ = inputOps_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                // Same hand-over for field_set under bit 0x2: freeze the list, then share it with
                // the result without copying.
                fieldSet_.makeImmutable();
                result.fieldSet_ = fieldSet_;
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
            // A typed merge is used for this class. Any other message type falls back to the base
            // class's reflective field-by-field merge.
            if (other instanceof LogicalOpUnion) {
                return mergeFrom((LogicalOpUnion) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(LogicalOpUnion other) {
            // Merging the default instance changes nothing and does not even call onChanged.
            if (other == LogicalOpUnion.getDefaultInstance()) return this;
            // Example: the builder is empty and other has [5, 6]. The builder adopts other's list
            // object without copying, and a later addInputOps copies it into a new mutable list.
            // If the builder already holds [1], the result is [1, 5, 6], because merged values are
            // appended, never replaced.
            if (!other.inputOps_.isEmpty()) {
                if (inputOps_.isEmpty()) {
                    inputOps_ = other.inputOps_;
                    inputOps_.makeImmutable();
                    bitField0_ |= 0x00000001;
                } else {
                    ensureInputOpsIsMutable();
                    inputOps_.addAll(other.inputOps_);
                }
                onChanged();
            }
            // Same adopt-or-append rule for field_set, using ownership bit 0x2.
            if (!other.fieldSet_.isEmpty()) {
                if (fieldSet_.isEmpty()) {
                    fieldSet_ = other.fieldSet_;
                    fieldSet_.makeImmutable();
                    bitField0_ |= 0x00000002;
                } else {
                    ensureFieldSetIsMutable();
                    fieldSet_.addAll(other.fieldSet_);
                }
                onChanged();
            }
            // Plain-list mode mirrors the int lists, except that adopting other's list clears 0x4,
            // marking it as not owned so the next edit copies it.
            if (fieldSetFBuilder_ == null) {
                if (!other.fieldSetF_.isEmpty()) {
                    if (fieldSetF_.isEmpty()) {
                        fieldSetF_ = other.fieldSetF_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureFieldSetFIsMutable();
                        fieldSetF_.addAll(other.fieldSetF_);
                    }
                    onChanged();
                }
            } else {
                if (!other.fieldSetF_.isEmpty()) {
                    // An empty field builder is disposed and other's list adopted directly,
                    // avoiding a copy. A new field builder is created right away only when
                    // alwaysUseFieldBuilders is set.
                    if (fieldSetFBuilder_.isEmpty()) {
                        fieldSetFBuilder_.dispose();
                        fieldSetFBuilder_ = null;
                        fieldSetF_ = other.fieldSetF_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                        fieldSetFBuilder_ =
                                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getFieldSetFFieldBuilder() : null;
                    } else {
                        fieldSetFBuilder_.addAllMessages(other.fieldSetF_);
                    }
                }
            }
            // Unknown fields from other are merged into this builder's unknown set, so they
            // survive into the next build and writeTo.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so any state of this builder can be built.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // A null registry is rejected before any bytes are read. PARSER and the parseFrom
            // methods always pass one in.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Reads tag by tag until the end of input (tag 0) or an end-group tag. Calling it
                // again on more data appends to the lists rather than replacing them.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Both encodings are accepted for each int list: tag 8 carries one
                        // unpacked varint, and tag 10 carries a packed run. Example: the bytes 0A
                        // 02 05 06 give length 2, and the loop adds 5 and then 6 to inputOps_.
                        case 8: {
                            int v = input.readInt32();
                            ensureInputOpsIsMutable();
                            inputOps_.addInt(v);
                            break;
                        } // case 8
                        case 10: {
                            int length = input.readRawVarint32();
                            // pushLimit confines reading to the packed run. popLimit restores the
                            // outer limit so that later fields are read from the right place.
                            int limit = input.pushLimit(length);
                            ensureInputOpsIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                inputOps_.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 10
                        // Tags 16 and 18 are the unpacked and packed forms of field_set, handled
                        // exactly like tags 8 and 10.
                        case 16: {
                            int v = input.readInt32();
                            ensureFieldSetIsMutable();
                            fieldSet_.addInt(v);
                            break;
                        } // case 16
                        case 18: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            ensureFieldSetIsMutable();
                            while (input.getBytesUntilLimit() > 0) {
                                fieldSet_.addInt(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        } // case 18
                        case 26: {
                            // Each Field record is parsed with Field's own parser and appended to
                            // whichever storage is active, the plain list or the field builder.
                            Field m =
                                    input.readMessage(
                                            Field.parser(),
                                            extensionRegistry);
                            if (fieldSetFBuilder_ == null) {
                                ensureFieldSetFIsMutable();
                                fieldSetF_.add(m);
                            } else {
                                fieldSetFBuilder_.addMessage(m);
                            }
                            break;
                        } // case 26
                        default: {
                            // Unrecognised fields are kept in the unknown field set so writeTo can
                            // emit them again. A false return marks an end-group tag, which ends
                            // this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // Unwraps an IOException that the protobuf layer wrapped, so stream failures reach
                // the caller as the original IOException.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so the parent is notified of values already
                // appended before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Bit 0x1: inputOps_ was filled in this builder. Bit 0x2: the same for fieldSet_. Bit 0x4:
         * fieldSetF_ is a private ArrayList that this builder may change in place.
         */
        private int bitField0_;

        private com.google.protobuf.Internal.IntList inputOps_ = emptyIntList();

        /**
         * Copies the list only when it is frozen, for example after buildPartial or after adopting
         * another message's list. Later calls reuse the same mutable copy, so a run of additions
         * copies at most once.
         */
        private void ensureInputOpsIsMutable() {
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
        public java.util.List<Integer>
        getInputOpsList() {
            // Freezing on read means the returned list does not reflect later edits. The next
            // setter sees it is frozen and works on a copy instead.
            inputOps_.makeImmutable();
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
            return inputOps_.getInt(index);
        }

        /**
         * <code>repeated int32 input_ops = 1;</code>
         *
         * @param index The index to set the value at.
         * @param value The inputOps to set.
         * @return This builder for chaining.
         */
        public Builder setInputOps(
                int index, int value) {

            // index must lie in 0..count-1. The bit is set even if the list was empty before,
            // which marks the list for transfer in buildPartial.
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
        public Builder addAllInputOps(
                Iterable<? extends Integer> values) {
            ensureInputOpsIsMutable();
            // The values are appended after any existing elements, in iteration order.
            com.google.protobuf.AbstractMessageLite.Builder.addAll(
                    values, inputOps_);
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
            // The list is replaced with the shared empty list rather than cleared in place,
            // because the current one may already belong to a built message.
            inputOps_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        private com.google.protobuf.Internal.IntList fieldSet_ = emptyIntList();

        private void ensureFieldSetIsMutable() {
            // Same copy-on-write rule as ensureInputOpsIsMutable, applied to fieldSet_ with
            // ownership bit 0x2.
            if (!fieldSet_.isModifiable()) {
                fieldSet_ = makeMutableCopy(fieldSet_);
            }
            bitField0_ |= 0x00000002;
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @return A list containing the fieldSet.
         */
        public java.util.List<Integer>
        getFieldSetList() {
            // Freezes on read, like getInputOpsList, so the caller's list does not change when
            // this builder is edited later.
            fieldSet_.makeImmutable();
            return fieldSet_;
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @return The count of fieldSet.
         */
        public int getFieldSetCount() {
            return fieldSet_.size();
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @param index The index of the element to return.
         * @return The fieldSet at the given index.
         */
        public int getFieldSet(int index) {
            return fieldSet_.getInt(index);
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @param index The index to set the value at.
         * @param value The fieldSet to set.
         * @return This builder for chaining.
         */
        public Builder setFieldSet(
                int index, int value) {

            ensureFieldSetIsMutable();
            fieldSet_.setInt(index, value);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @param value The fieldSet to add.
         * @return This builder for chaining.
         */
        public Builder addFieldSet(int value) {

            ensureFieldSetIsMutable();
            fieldSet_.addInt(value);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @param values The fieldSet to add.
         * @return This builder for chaining.
         */
        public Builder addAllFieldSet(
                Iterable<? extends Integer> values) {
            ensureFieldSetIsMutable();
            com.google.protobuf.AbstractMessageLite.Builder.addAll(
                    values, fieldSet_);
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 field_set = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFieldSet() {
            // The list is replaced rather than cleared in place, because a built message may share
            // the current one.
            fieldSet_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        private java.util.List<Field> fieldSetF_ =
                java.util.Collections.emptyList();

        private void ensureFieldSetFIsMutable() {
            // A java.util.List carries no frozen flag, so ownership is tracked only by bit 0x4.
            // Without the bit, the list is copied into a new ArrayList before any change.
            if (!((bitField0_ & 0x00000004) != 0)) {
                fieldSetF_ = new java.util.ArrayList<Field>(fieldSetF_);
                bitField0_ |= 0x00000004;
            }
        }

        /**
         * Created on the first request for a nested builder. From then on it holds all field_set_f
         * values and fieldSetF_ stays null, so the accessors below first check which storage is
         * live.
         */
        private com.google.protobuf.RepeatedFieldBuilderV3<
                Field, Field.Builder, FieldOrBuilder> fieldSetFBuilder_;

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public java.util.List<Field> getFieldSetFList() {
            if (fieldSetFBuilder_ == null) {
                // Wrapped so callers cannot skip ensureFieldSetFIsMutable and change a list that a
                // built message may share.
                return java.util.Collections.unmodifiableList(fieldSetF_);
            } else {
                return fieldSetFBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public int getFieldSetFCount() {
            if (fieldSetFBuilder_ == null) {
                return fieldSetF_.size();
            } else {
                return fieldSetFBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Field getFieldSetF(int index) {
            if (fieldSetFBuilder_ == null) {
                return fieldSetF_.get(index);
            } else {
                return fieldSetFBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder setFieldSetF(
                int index, Field value) {
            if (fieldSetFBuilder_ == null) {
                // Null is rejected explicitly in plain-list mode; in field-builder mode the value
                // goes straight to RepeatedFieldBuilderV3.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFieldSetFIsMutable();
                fieldSetF_.set(index, value);
                onChanged();
            } else {
                fieldSetFBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder setFieldSetF(
                int index, Field.Builder builderForValue) {
            if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                // The nested builder is built immediately, so later edits to builderForValue do
                // not reach this list.
                fieldSetF_.set(index, builderForValue.build());
                onChanged();
            } else {
                fieldSetFBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder addFieldSetF(Field value) {
            if (fieldSetFBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFieldSetFIsMutable();
                fieldSetF_.add(value);
                onChanged();
            } else {
                fieldSetFBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder addFieldSetF(
                int index, Field value) {
            if (fieldSetFBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFieldSetFIsMutable();
                // Inserts at index and shifts later elements right; index may equal the current
                // count to append.
                fieldSetF_.add(index, value);
                onChanged();
            } else {
                fieldSetFBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder addFieldSetF(
                Field.Builder builderForValue) {
            if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                fieldSetF_.add(builderForValue.build());
                onChanged();
            } else {
                fieldSetFBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder addFieldSetF(
                int index, Field.Builder builderForValue) {
            if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                fieldSetF_.add(index, builderForValue.build());
                onChanged();
            } else {
                fieldSetFBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder addAllFieldSetF(
                Iterable<? extends Field> values) {
            if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                // In plain-list mode the values are appended to the owned ArrayList, after any
                // existing elements.
                com.google.protobuf.AbstractMessageLite.Builder.addAll(
                        values, fieldSetF_);
                onChanged();
            } else {
                fieldSetFBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder clearFieldSetF() {
            if (fieldSetFBuilder_ == null) {
                // Dropping the list and bit 0x4 leaves any list previously shared with a built
                // message untouched.
                fieldSetF_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
            } else {
                fieldSetFBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Builder removeFieldSetF(int index) {
            if (fieldSetFBuilder_ == null) {
                ensureFieldSetFIsMutable();
                // The element at index is removed and later elements shift left; the list is
                // copied first if it is still shared.
                fieldSetF_.remove(index);
                onChanged();
            } else {
                fieldSetFBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Field.Builder getFieldSetFBuilder(
                int index) {
            // Switches this builder into field-builder mode for field_set_f and returns a live
            // nested builder whose edits appear in the next build.
            return getFieldSetFFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public FieldOrBuilder getFieldSetFOrBuilder(
                int index) {
            if (fieldSetFBuilder_ == null) {
                return fieldSetF_.get(index);
            } else {
                return fieldSetFBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public java.util.List<? extends FieldOrBuilder>
        getFieldSetFOrBuilderList() {
            if (fieldSetFBuilder_ != null) {
                return fieldSetFBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(fieldSetF_);
            }
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Field.Builder addFieldSetFBuilder() {
            // Appends a new element that starts from Field's default instance and returns its
            // builder for in-place editing.
            return getFieldSetFFieldBuilder().addBuilder(
                    Field.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public Field.Builder addFieldSetFBuilder(
                int index) {
            return getFieldSetFFieldBuilder().addBuilder(
                    index, Field.getDefaultInstance());
        }

        /**
         * <code>repeated .minerva.Field field_set_f = 3;</code>
         */
        public java.util.List<Field.Builder>
        getFieldSetFBuilderList() {
            return getFieldSetFFieldBuilder().getBuilderList();
        }

        private com.google.protobuf.RepeatedFieldBuilderV3<
                Field, Field.Builder, FieldOrBuilder>
        getFieldSetFFieldBuilder() {
            if (fieldSetFBuilder_ == null) {
                // Hands the current list and its ownership flag to the new field builder, with
                // getParentForChildren so nested edits notify this builder. fieldSetF_ is then set
                // to null so that only one storage holds values.
                fieldSetFBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                        Field, Field.Builder, FieldOrBuilder>(
                        fieldSetF_, ((bitField0_ & 0x00000004) != 0),
                        getParentForChildren(), isClean());
                fieldSetF_ = null;
            }
            return fieldSetFBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message: newBuilder starts from it, mergeFrom returns early on it, and
     * getDefaultInstanceForType returns it.
     */
    private static final LogicalOpUnion DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LogicalOpUnion();
    }

    public static LogicalOpUnion getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<LogicalOpUnion>
            PARSER = new com.google.protobuf.AbstractParser<LogicalOpUnion>() {
        @Override
        public LogicalOpUnion parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parsing fills a fresh Builder. On any failure, the partly filled message is attached
            // to the exception so callers can see what was read.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // A failed initialisation check is turned into a parse error, so callers only need
                // to handle one exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialisation check; the parseFrom methods of AbstractParser
            // perform that check after this returns.
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<LogicalOpUnion> parser() {
        // Lets enclosing messages and helper methods parse this type without creating an instance
        // first.
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<LogicalOpUnion> getParserForType() {
        return PARSER;
    }

    @Override
    public LogicalOpUnion getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
