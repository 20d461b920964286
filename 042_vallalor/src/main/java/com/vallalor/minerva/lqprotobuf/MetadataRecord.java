/*
 * Holds one metadata record as an immutable protocol buffers message and converts it to and from
 * the protobuf binary wire format. The record has twenty-eight scalar and enum fields plus one
 * int32-keyed map of DataValue messages. Messages come from the nested Builder, which the static
 * PARSER also drives: Builder.mergeFrom decodes tags from a CodedInputStream and sets one presence
 * bit per field in bitField0_, and buildPartial copies only the flagged fields into a fresh
 * message. Going the other way, writeTo and getSerializedSize skip every field still at its zero
 * value, and the size is cached after the first call. A shared all-zero DEFAULT_INSTANCE backs
 * getDefaultInstance and newBuilder, and the nested MetadataRecordClass enum maps field_class
 * numbers to constants.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldBuilder;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Protobuf type {@code minerva.MetadataRecord}
 */
public final class MetadataRecord extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:minerva.MetadataRecord)
        MetadataRecordOrBuilder {
private static final long serialVersionUID = 0L;
    // Use MetadataRecord.newBuilder() to construct.
    private MetadataRecord(GeneratedMessageV3.Builder<?> builder) {
        // Hands the builder to the superclass, which takes over its unknown fields. Field values
        // are not copied here but afterwards by Builder.buildPartial0, so any field whose bit is
        // not set keeps the zero or false from its initializer.
        super(builder);
    }
    /**
     * Creates a message with every field at its zero default; DEFAULT_INSTANCE and newInstance
     * both use it. The three enum fields get 0 here as well as in their initializers, and 0 is the
     * number of METADATA_RECORD_CLASS_UNSPECIFIED, which writeTo treats as unset for field_class.
     */
    private MetadataRecord() {
        fieldClass_ = 0;
        remoteAggregation_ = 0;
        localDataType_ = 0;
    }

    /**
     * Lets the protobuf runtime create a blank instance without knowing the concrete class; the
     * parameter's type is a library marker and its value is ignored.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new MetadataRecord();
    }

    /**
     * Message descriptor held by the Minerva outer class; reflection, the field accessor table and
     * the nested enum's descriptor lookup all start from it.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
        return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
        // Reflection hook for map fields. Field 30 is the only map field, so any other number ends
        // in a RuntimeException, for example 31, which is a plain int32 field.
        switch (number) {
            case 30:
                return internalGetStrNonstandardAttributes();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
        // Binds the shared accessor table to this class and its Builder on first use, so
        // reflective get and set calls by field descriptor can reach the typed getters and
        // setters; later calls find the table already initialized.
        return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        MetadataRecord.class, MetadataRecord.Builder.class);
    }

    /**
     * Protobuf enum {@code minerva.MetadataRecord.MetadataRecordClass}
     */
    public enum MetadataRecordClass
            implements ProtocolMessageEnum {
        /**
         * <code>METADATA_RECORD_CLASS_UNSPECIFIED = 0;</code>
         */
        METADATA_RECORD_CLASS_UNSPECIFIED(0),
        /**
         * <code>METADATA_RECORD_CLASS_COLUMN = 1;</code>
         */
        METADATA_RECORD_CLASS_COLUMN(1),
        /**
         * <code>METADATA_RECORD_CLASS_MEASURE = 2;</code>
         */
        METADATA_RECORD_CLASS_MEASURE(2),
        /**
         * <code>METADATA_RECORD_CLASS_LEVEL = 3;</code>
         */
        METADATA_RECORD_CLASS_LEVEL(3),
        /**
         * <code>METADATA_RECORD_CLASS_DIMENSION = 4;</code>
         */
        METADATA_RECORD_CLASS_DIMENSION(4),
        /**
         * <code>METADATA_RECORD_CLASS_HIERARCHY = 5;</code>
         */
        METADATA_RECORD_CLASS_HIERARCHY(5),
        /**
         * <code>METADATA_RECORD_CLASS_REMOTE_SET = 6;</code>
         */
        METADATA_RECORD_CLASS_REMOTE_SET(6),
        /**
         * <code>METADATA_RECORD_CLASS_GRANULARITY = 7;</code>
         */
        METADATA_RECORD_CLASS_GRANULARITY(7),
        /**
         * <code>METADATA_RECORD_CLASS_PAIR_HIERARCHY = 8;</code>
         */
        METADATA_RECORD_CLASS_PAIR_HIERARCHY(8),
        /**
         * <code>METADATA_RECORD_CLASS_CAPABILITY = 9;</code>
         */
        METADATA_RECORD_CLASS_CAPABILITY(9),
        /**
         * <code>METADATA_RECORD_CLASS_FOREIGN_KEY = 10;</code>
         */
        METADATA_RECORD_CLASS_FOREIGN_KEY(10),
        /**
         * <code>METADATA_RECORD_CLASS_SAMPLED_DATA = 11;</code>
         */
        METADATA_RECORD_CLASS_SAMPLED_DATA(11),
        /**
         * <code>METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT = 12;</code>
         */
        METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT(12),
        /**
         * <code>METADATA_RECORD_CLASS_PRIMARY_KEY = 13;</code>
         */
        METADATA_RECORD_CLASS_PRIMARY_KEY(13),
        /**
         * <code>METADATA_RECORD_CLASS_TABLE_STATISTIC = 14;</code>
         */
        METADATA_RECORD_CLASS_TABLE_STATISTIC(14),
        /**
         * Stands for any wire number with no constant here, for example 15. It carries -1 only as
         * a marker, so getNumber and getValueDescriptor reject it rather than write or look up
         * that value.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>METADATA_RECORD_CLASS_UNSPECIFIED = 0;</code>
         */
        public static final int METADATA_RECORD_CLASS_UNSPECIFIED_VALUE = 0;
        /**
         * <code>METADATA_RECORD_CLASS_COLUMN = 1;</code>
         */
        public static final int METADATA_RECORD_CLASS_COLUMN_VALUE = 1;
        /**
         * <code>METADATA_RECORD_CLASS_MEASURE = 2;</code>
         */
        public static final int METADATA_RECORD_CLASS_MEASURE_VALUE = 2;
        /**
         * <code>METADATA_RECORD_CLASS_LEVEL = 3;</code>
         */
        public static final int METADATA_RECORD_CLASS_LEVEL_VALUE = 3;
        /**
         * <code>METADATA_RECORD_CLASS_DIMENSION = 4;</code>
         */
        public static final int METADATA_RECORD_CLASS_DIMENSION_VALUE = 4;
        /**
         * <code>METADATA_RECORD_CLASS_HIERARCHY = 5;</code>
         */
        public static final int METADATA_RECORD_CLASS_HIERARCHY_VALUE = 5;
        /**
         * <code>METADATA_RECORD_CLASS_REMOTE_SET = 6;</code>
         */
        public static final int METADATA_RECORD_CLASS_REMOTE_SET_VALUE = 6;
        /**
         * <code>METADATA_RECORD_CLASS_GRANULARITY = 7;</code>
         */
        public static final int METADATA_RECORD_CLASS_GRANULARITY_VALUE = 7;
        /**
         * <code>METADATA_RECORD_CLASS_PAIR_HIERARCHY = 8;</code>
         */
        public static final int METADATA_RECORD_CLASS_PAIR_HIERARCHY_VALUE = 8;
        /**
         * <code>METADATA_RECORD_CLASS_CAPABILITY = 9;</code>
         */
        public static final int METADATA_RECORD_CLASS_CAPABILITY_VALUE = 9;
        /**
         * <code>METADATA_RECORD_CLASS_FOREIGN_KEY = 10;</code>
         */
        public static final int METADATA_RECORD_CLASS_FOREIGN_KEY_VALUE = 10;
        /**
         * <code>METADATA_RECORD_CLASS_SAMPLED_DATA = 11;</code>
         */
        public static final int METADATA_RECORD_CLASS_SAMPLED_DATA_VALUE = 11;
        /**
         * <code>METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT = 12;</code>
         */
        public static final int METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT_VALUE = 12;
        /**
         * <code>METADATA_RECORD_CLASS_PRIMARY_KEY = 13;</code>
         */
        public static final int METADATA_RECORD_CLASS_PRIMARY_KEY_VALUE = 13;
        /**
         * <code>METADATA_RECORD_CLASS_TABLE_STATISTIC = 14;</code>
         */
        public static final int METADATA_RECORD_CLASS_TABLE_STATISTIC_VALUE = 14;


        /**
         * Returns the wire number of the constant, 0 to 14 for the named ones.
         */
        public final int getNumber() {
            // Refuses UNRECOGNIZED so that -1 is never written to the wire as if it were a real
            // enum value.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static MetadataRecordClass valueOf(int value) {
            // Delegates unchanged, so it shares forNumber's behavior of returning null for unknown
            // numbers.
            return forNumber(value);
        }

        /**
         * Maps a wire number to its constant for 0 to 14 inclusive. Any other number, negative
         * ones included, yields null rather than UNRECOGNIZED; the message getters turn that null
         * into UNRECOGNIZED themselves.
         */
        public static MetadataRecordClass forNumber(int value) {
            switch (value) {
                case 0: return METADATA_RECORD_CLASS_UNSPECIFIED;
                case 1: return METADATA_RECORD_CLASS_COLUMN;
                case 2: return METADATA_RECORD_CLASS_MEASURE;
                case 3: return METADATA_RECORD_CLASS_LEVEL;
                case 4: return METADATA_RECORD_CLASS_DIMENSION;
                case 5: return METADATA_RECORD_CLASS_HIERARCHY;
                case 6: return METADATA_RECORD_CLASS_REMOTE_SET;
                case 7: return METADATA_RECORD_CLASS_GRANULARITY;
                case 8: return METADATA_RECORD_CLASS_PAIR_HIERARCHY;
                case 9: return METADATA_RECORD_CLASS_CAPABILITY;
                case 10: return METADATA_RECORD_CLASS_FOREIGN_KEY;
                case 11: return METADATA_RECORD_CLASS_SAMPLED_DATA;
                case 12: return METADATA_RECORD_CLASS_UNIQUE_CONSTRAINT;
                case 13: return METADATA_RECORD_CLASS_PRIMARY_KEY;
                case 14: return METADATA_RECORD_CLASS_TABLE_STATISTIC;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<MetadataRecordClass>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Lookup object the runtime uses to turn numbers into constants without knowing this enum
         * type; it forwards to forNumber, so unknown numbers also give null there.
         */
        private static final Internal.EnumLiteMap<
                MetadataRecordClass> internalValueMap =
                new Internal.EnumLiteMap<MetadataRecordClass>() {
                    public MetadataRecordClass findValueByNumber(int number) {
                        return MetadataRecordClass.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // UNRECOGNIZED has no entry in the enum descriptor, so there is nothing to return for
            // it.
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            // Looks the descriptor up by ordinal, which holds only while the declaration order of
            // the fifteen named constants matches the value order in the enum descriptor; for
            // example METADATA_RECORD_CLASS_LEVEL has ordinal 3 and takes the fourth descriptor
            // entry.
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // The nested enum is found as the first enum type of the MetadataRecord message
            // descriptor, index 0 of getEnumTypes().
            return com.vallalor.minerva.lqprotobuf.MetadataRecord.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * values() returns a new array on each call, so one copy is cached here for
         * valueOf(EnumValueDescriptor) to index into. UNRECOGNIZED is declared last, so the named
         * constants occupy indices 0 to 14 in the same order as their numbers.
         */
        private static final MetadataRecordClass[] VALUES = values();

        public static MetadataRecordClass valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Rejects descriptors of any other enum type before indexing, so an index taken from a
            // foreign enum can never pick a constant here.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 belongs to a value descriptor that is not part of the declared value
            // list, and it maps to UNRECOGNIZED instead of failing on VALUES[-1].
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        /**
         * Wire number of the constant, set once by the constructor; UNRECOGNIZED holds -1.
         */
        private final int value;

        private MetadataRecordClass(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:minerva.MetadataRecord.MetadataRecordClass)
    }

    /**
     * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
     * @return The enum numeric value on the wire for fieldClass.
     */
    @Override public int getFieldClassValue() {
        return fieldClass_;
    }
    /**
     * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
     * @return The fieldClass.
     */
    @Override public MetadataRecordClass getFieldClass() {
        // Converts the stored raw number. A number this enum does not know, such as 20, stays in
        // fieldClass_ and is reported here as UNRECOGNIZED, while getFieldClassValue still returns
        // 20 and writeTo still writes 20.
        MetadataRecordClass result = MetadataRecordClass.forNumber(
                fieldClass_);
        return result == null ? MetadataRecordClass.UNRECOGNIZED : result;
    }

    public static final int FIELD_CLASS_FIELD_NUMBER = 1;
    /**
     * Raw enum number as parsed or set, never checked against MetadataRecordClass, so unknown
     * numbers survive a parse and rewrite unchanged.
     */
    private int fieldClass_ = 0;

    public static final int REMOTE_NAME_FIELD_NUMBER = 2;
    /**
     * <code>int32 remote_name = 2;</code>
     * @return The remoteName.
     */
    @Override
    public int getRemoteName() {
        return remoteName_;
    }

    /**
     * Plain int32; negative values are legal and encode as ten-byte varints on the wire, since
     * int32 sign-extends to 64 bits.
     */
    private int remoteName_ = 0;
    public static final int REMOTE_ALIAS_FIELD_NUMBER = 3;
    /**
     * <code>int32 remote_alias = 3;</code>
     * @return The remoteAlias.
     */
    @Override
    public int getRemoteAlias() {
        return remoteAlias_;
    }
    private int remoteAlias_ = 0;

    public static final int REMOTE_TYPE_FIELD_NUMBER = 4;
    /**
     * <code>int64 remote_type = 4;</code>
     * @return The remoteType.
     */
    @Override
    public long getRemoteType() {
        return remoteType_;
    }

    /**
     * Signed 64-bit value written with writeInt64; zero is the unset default and is never written.
     */
    private long remoteType_ = 0L;
    /**
     * Field 33 is written after field 31 in writeTo and parsed under tag 264 (33 << 3, varint wire
     * type 0), yet its builder presence bit is 0x10, the fifth bit, because bits follow the
     * builder's field order rather than field numbers.
     */
    public static final int REMOTE_AGGREGATION_FIELD_NUMBER = 33;
    /**
     * <code>.minerva.AggType remote_aggregation = 33;</code>
     * @return The enum numeric value on the wire for remoteAggregation.
     */
    @Override public int getRemoteAggregationValue() {
        return remoteAggregation_;
    }
    /**
     * <code>.minerva.AggType remote_aggregation = 33;</code>
     * @return The remoteAggregation.
     */
    @Override public AggType getRemoteAggregation() {
        // A number AggType does not know is reported as UNRECOGNIZED; getRemoteAggregationValue
        // still returns the raw number.
        AggType result = AggType.forNumber(remoteAggregation_);
        return result == null ? AggType.UNRECOGNIZED : result;
    }

    /**
     * Raw AggType number, kept unvalidated like fieldClass_.
     */
    private int remoteAggregation_ = 0;
    public static final int LOCAL_NAME_FIELD_NUMBER = 6;
    /**
     * <code>int32 local_name = 6;</code>
     * @return The localName.
     */
    @Override
    public int getLocalName() {
        return localName_;
    }

    private int localName_ = 0;
    public static final int LOCALIZED_DEFAULT_CAPTION_FIELD_NUMBER = 7;
    /**
     * <code>int32 localized_default_caption = 7;</code>
     * @return The localizedDefaultCaption.
     */
    @Override
    public int getLocalizedDefaultCaption() {
        return localizedDefaultCaption_;
    }

    private int localizedDefaultCaption_ = 0;
    public static final int LOCAL_DATA_TYPE_FIELD_NUMBER = 8;
    /**
     * <code>.minerva.DataType local_data_type = 8;</code>
     * @return The enum numeric value on the wire for localDataType.
     */
    @Override public int getLocalDataTypeValue() {
        return localDataType_;
    }
    /**
     * <code>.minerva.DataType local_data_type = 8;</code>
     * @return The localDataType.
     */
    @Override public DataType getLocalDataType() {
        // A number DataType does not know is reported as UNRECOGNIZED; getLocalDataTypeValue still
        // returns the raw number.
        DataType result = DataType.forNumber(localDataType_);
        return result == null ? DataType.UNRECOGNIZED : result;
    }

    /**
     * Raw DataType number, kept unvalidated; writeTo omits it when it equals
     * DATA_TYPE_UNSPECIFIED's number.
     */
    private int localDataType_ = 0;
    public static final int APPROXIMATE_COUNT_FIELD_NUMBER = 9;
    /**
     * <code>int64 approximate_count = 9;</code>
     * @return The approximateCount.
     */
    @Override
    public long getApproximateCount() {
        return approximateCount_;
    }
    private long approximateCount_ = 0L;

    public static final int SERVER_DISPLAY_ORDINAL_FIELD_NUMBER = 11;
    /**
     * <code>uint32 server_display_ordinal = 11;</code>
     * @return The serverDisplayOrdinal.
     */
    @Override
    public int getServerDisplayOrdinal() {
        return serverDisplayOrdinal_;
    }

    /**
     * Holds an unsigned 32-bit wire value in a signed int: 3000000000 on the wire reads back here
     * as -1294967296, and writeUInt32 writes the same bits out again, so the value round-trips
     * even though Java shows it as negative.
     */
    private int serverDisplayOrdinal_ = 0;
    public static final int HIDDEN_FIELD_NUMBER = 12;
    /**
     * <code>bool hidden = 12;</code>
     * @return The hidden.
     */
    @Override
    public boolean getHidden() {
        return hidden_;
    }

    /**
     * Booleans use implicit presence: false is both the default and the only value that writeTo
     * never emits.
     */
    private boolean hidden_ = false;
    public static final int AUTO_HIDDEN_FIELD_NUMBER = 13;
    /**
     * <code>bool auto_hidden = 13;</code>
     * @return The autoHidden.
     */
    @Override
    public boolean getAutoHidden() {
        return autoHidden_;
    }

    private boolean autoHidden_ = false;
    public static final int LAYERED_FIELD_NUMBER = 14;
    /**
     * <code>bool layered = 14;</code>
     * @return The layered.
     */
    @Override
    public boolean getLayered() {
        return layered_;
    }

    private boolean layered_ = false;
    public static final int SERVER_CAPTION_FIELD_NUMBER = 15;
    /**
     * <code>int32 server_caption = 15;</code>
     * @return The serverCaption.
     */
    @Override
    public int getServerCaption() {
        return serverCaption_;
    }

    private int serverCaption_ = 0;
    public static final int FAMILY_NAME_FIELD_NUMBER = 16;
    /**
     * <code>int32 family_name = 16;</code>
     * @return The familyName.
     */
    @Override
    public int getFamilyName() {
        return familyName_;
    }

    private int familyName_ = 0;
    public static final int FIELD_CONTAINS_NULLS_FIELD_NUMBER = 18;
    /**
     * <code>bool field_contains_nulls = 18;</code>
     * @return The fieldContainsNulls.
     */
    @Override
    public boolean getFieldContainsNulls() {
        return fieldContainsNulls_;
    }

    private boolean fieldContainsNulls_ = false;
    public static final int TEXT_FIELD_SPACE_PADDED_SEMANTICS_FIELD_NUMBER = 19;
    /**
     * <code>bool text_field_space_padded_semantics = 19;</code>
     * @return The textFieldSpacePaddedSemantics.
     */
    @Override
    public boolean getTextFieldSpacePaddedSemantics() {
        return textFieldSpacePaddedSemantics_;
    }

    private boolean textFieldSpacePaddedSemantics_ = false;
    public static final int NEEDS_CAST_TO_LOCAL_TYPE_FIELD_NUMBER = 20;
    /**
     * <code>bool needs_cast_to_local_type = 20;</code>
     * @return The needsCastToLocalType.
     */
    @Override
    public boolean getNeedsCastToLocalType() {
        return needsCastToLocalType_;
    }

    private boolean needsCastToLocalType_ = false;
    public static final int NUMERIC_PRECISION_FIELD_NUMBER = 21;
    /**
     * <code>int32 numeric_precision = 21;</code>
     * @return The numericPrecision.
     */
    @Override
    public int getNumericPrecision() {
        return numericPrecision_;
    }

    private int numericPrecision_ = 0;
    public static final int NUMERIC_SCALE_FIELD_NUMBER = 22;
    /**
     * <code>int32 numeric_scale = 22;</code>
     * @return The numericScale.
     */
    @Override
    public int getNumericScale() {
        return numericScale_;
    }

    private int numericScale_ = 0;
    public static final int STRING_CHARACTER_WIDTH_FIELD_NUMBER = 23;
    /**
     * <code>uint64 string_character_width = 23;</code>
     * @return The stringCharacterWidth.
     */
    @Override
    public long getStringCharacterWidth() {
        return stringCharacterWidth_;
    }

    /**
     * Holds an unsigned 64-bit wire value in a signed long; values from 2^63 upward appear
     * negative, for example 2^64 - 1 reads as -1L, and writeUInt64 restores the same bits.
     */
    private long stringCharacterWidth_ = 0L;
    public static final int COLLATION_NAME_FIELD_NUMBER = 24;
    /**
     * <code>int32 collation_name = 24;</code>
     * @return The collationName.
     */
    @Override
    public int getCollationName() {
        return collationName_;
    }

    private int collationName_ = 0;
    public static final int HIERARCHY_PARENT_NAME_FIELD_NUMBER = 25;
    /**
     * <code>int32 hierarchy_parent_name = 25;</code>
     * @return The hierarchyParentName.
     */
    @Override
    public int getHierarchyParentName() {
        return hierarchyParentName_;
    }

    private int hierarchyParentName_ = 0;
    public static final int IS_HIERARCHY_DEFAULT_MEMBER_FIELD_NUMBER = 26;
    /**
     * <code>bool is_hierarchy_default_member = 26;</code>
     * @return The isHierarchyDefaultMember.
     */
    @Override
    public boolean getIsHierarchyDefaultMember() {
        return isHierarchyDefaultMember_;
    }

    private boolean isHierarchyDefaultMember_ = false;
    public static final int HIERARCHY_LEVEL_NUMBER_FIELD_NUMBER = 27;
    /**
     * <code>uint32 hierarchy_level_number = 27;</code>
     * @return The hierarchyLevelNumber.
     */
    @Override
    public int getHierarchyLevelNumber() {
        return hierarchyLevelNumber_;
    }

    /**
     * Unsigned 32-bit value stored in a signed int, with the same negative view above
     * Integer.MAX_VALUE as serverDisplayOrdinal_.
     */
    private int hierarchyLevelNumber_ = 0;
    public static final int HIERARCHY_LAYER_NUMBER_FIELD_NUMBER = 28;
    /**
     * <code>uint32 hierarchy_layer_number = 28;</code>
     * @return The hierarchyLayerNumber.
     */
    @Override
    public int getHierarchyLayerNumber() {
        return hierarchyLayerNumber_;
    }

    /**
     * Unsigned 32-bit value stored in a signed int, handled exactly like hierarchyLevelNumber_.
     */
    private int hierarchyLayerNumber_ = 0;
    public static final int SEMANTIC_ROLE_STR_FIELD_NUMBER = 29;
    /**
     * <code>int32 semantic_role_str = 29;</code>
     * @return The semanticRoleStr.
     */
    @Override
    public int getSemanticRoleStr() {
        return semanticRoleStr_;
    }

    private int semanticRoleStr_ = 0;
    public static final int STR_NONSTANDARD_ATTRIBUTES_FIELD_NUMBER = 30;
    /**
     * Lazy holder: the default map entry, with key 0 and value DataValue's default instance, is
     * created only when this class is first touched. It is the template for parsing, sizing and
     * writing each map entry and for the Builder's converter.
     */
    private static final class StrNonstandardAttributesDefaultEntryHolder {
        static final MapEntry<
                Integer, DataValue> defaultEntry =
                MapEntry.newDefaultInstance(
                        com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_StrNonstandardAttributesEntry_descriptor,
                        WireFormat.FieldType.INT32,
                        0,
                        WireFormat.FieldType.MESSAGE,
                        DataValue.getDefaultInstance());
    }
    /**
     * Stays null when the message was built without the map's presence bit; all readers go through
     * internalGetStrNonstandardAttributes, which substitutes an empty map field.
     */
    @SuppressWarnings("serial")
    private MapField<
            Integer, DataValue> strNonstandardAttributes_;
    private MapField<Integer, DataValue>
    internalGetStrNonstandardAttributes() {
        // Returns a shared empty map field instead of allocating one, so a message without entries
        // behaves like one with an empty map in reads, equals and hashCode.
        if (strNonstandardAttributes_ == null) {
            return MapField.emptyMapField(
                    StrNonstandardAttributesDefaultEntryHolder.defaultEntry);
        }
        return strNonstandardAttributes_;
    }
    public int getStrNonstandardAttributesCount() {
        // Counts entries through the map view, which is empty for a null field.
        return internalGetStrNonstandardAttributes().getMap().size();
    }
    /**
     * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
     */
    @Override
    public boolean containsStrNonstandardAttributes(
            int key) {

        // The int key is boxed to Integer for the lookup; a key that was never put, including 0,
        // reports false.
        return internalGetStrNonstandardAttributes().getMap().containsKey(key);
    }
    /**
     * Use {@link #getStrNonstandardAttributesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<Integer, DataValue> getStrNonstandardAttributes() {
        // Kept for callers of the older accessor name; it returns the same map as
        // getStrNonstandardAttributesMap.
        return getStrNonstandardAttributesMap();
    }
    /**
     * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
     */
    @Override
    public Map<Integer, DataValue> getStrNonstandardAttributesMap() {
        // Returns the map view of the message's map field, the shared empty one when no entries
        // were set.
        return internalGetStrNonstandardAttributes().getMap();
    }
    /**
     * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
     */
    @Override
    public DataValue getStrNonstandardAttributesOrDefault(
            int key,
            DataValue defaultValue) {

        Map<Integer, DataValue> map =
                internalGetStrNonstandardAttributes().getMap();
        // Checks containsKey before get, so the caller's default is returned only for absent keys;
        // with key 7 absent and a null default the result is null.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
     */
    @Override
    public DataValue getStrNonstandardAttributesOrThrow(
            int key) {

        Map<Integer, DataValue> map =
                internalGetStrNonstandardAttributes().getMap();
        // An absent key throws IllegalArgumentException with no message, rather than returning
        // null.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int ALIAS_TYPES_DEFINED_FIELD_NUMBER = 31;
    /**
     * <code>int32 alias_types_defined = 31;</code>
     * @return The aliasTypesDefined.
     */
    @Override
    public int getAliasTypesDefined() {
        return aliasTypesDefined_;
    }

    private int aliasTypesDefined_ = 0;

    /**
     * Cache for isInitialized: -1 means not checked yet and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // The method checks no required fields and no nested messages, so the first call stores 1
        // and every call returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes fields in ascending field-number order and omits each field still at its zero
        // value, as proto3 implicit presence does. A record whose only non-default field is
        // hidden=true therefore encodes as two bytes: tag 96 (12 << 3) and value 1. Enum fields
        // are compared by raw number, so unknown numbers are written too.
        if (fieldClass_ != MetadataRecordClass.METADATA_RECORD_CLASS_UNSPECIFIED.getNumber()) {
            output.writeEnum(1, fieldClass_);
        }
        if (remoteName_ != 0) {
            output.writeInt32(2, remoteName_);
        }
        if (remoteAlias_ != 0) {
            output.writeInt32(3, remoteAlias_);
        }
        if (remoteType_ != 0L) {
            output.writeInt64(4, remoteType_);
        }
        if (localName_ != 0) {
            output.writeInt32(6, localName_);
        }
        if (localizedDefaultCaption_ != 0) {
            output.writeInt32(7, localizedDefaultCaption_);
        }
        if (localDataType_ != DataType.DATA_TYPE_UNSPECIFIED.getNumber()) {
            output.writeEnum(8, localDataType_);
        }
        if (approximateCount_ != 0L) {
            output.writeInt64(9, approximateCount_);
        }
        if (serverDisplayOrdinal_ != 0) {
            output.writeUInt32(11, serverDisplayOrdinal_);
        }
        if (hidden_ != false) {
            output.writeBool(12, hidden_);
        }
        if (autoHidden_ != false) {
            output.writeBool(13, autoHidden_);
        }
        if (layered_ != false) {
            output.writeBool(14, layered_);
        }
        if (serverCaption_ != 0) {
            output.writeInt32(15, serverCaption_);
        }
        if (familyName_ != 0) {
            output.writeInt32(16, familyName_);
        }
        if (fieldContainsNulls_ != false) {
            output.writeBool(18, fieldContainsNulls_);
        }
        if (textFieldSpacePaddedSemantics_ != false) {
            output.writeBool(19, textFieldSpacePaddedSemantics_);
        }
        if (needsCastToLocalType_ != false) {
            output.writeBool(20, needsCastToLocalType_);
        }
        if (numericPrecision_ != 0) {
            output.writeInt32(21, numericPrecision_);
        }
        if (numericScale_ != 0) {
            output.writeInt32(22, numericScale_);
        }
        if (stringCharacterWidth_ != 0L) {
            output.writeUInt64(23, stringCharacterWidth_);
        }
        if (collationName_ != 0) {
            output.writeInt32(24, collationName_);
        }
        if (hierarchyParentName_ != 0) {
            output.writeInt32(25, hierarchyParentName_);
        }
        if (isHierarchyDefaultMember_ != false) {
            output.writeBool(26, isHierarchyDefaultMember_);
        }
        if (hierarchyLevelNumber_ != 0) {
            output.writeUInt32(27, hierarchyLevelNumber_);
        }
        if (hierarchyLayerNumber_ != 0) {
            output.writeUInt32(28, hierarchyLayerNumber_);
        }
        if (semanticRoleStr_ != 0) {
            output.writeInt32(29, semanticRoleStr_);
        }
        // Writes one length-delimited entry per map pair under field 30, each entry a nested
        // message built from the default entry template; an empty or absent map writes nothing.
        GeneratedMessageV3
                .serializeIntegerMapTo(
                        output,
                        internalGetStrNonstandardAttributes(),
                        StrNonstandardAttributesDefaultEntryHolder.defaultEntry,
                        30);
        // Field 31 comes after the map, and field 33 after it, keeping the ascending order that
        // getSerializedSize's sum must match.
        if (aliasTypesDefined_ != 0) {
            output.writeInt32(31, aliasTypesDefined_);
        }
        if (remoteAggregation_ != AggType.AGG_TYPE_UNSPECIFIED.getNumber()) {
            output.writeEnum(33, remoteAggregation_);
        }
        // Appends the fields this message did not recognize while parsing, so data for unknown
        // field numbers is carried through a parse and rewrite.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is kept by the superclass and starts at -1. The message cannot change after
        // building, so the first computed total is cached and returned by every later call.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each condition here mirrors the one in writeTo; if the two ever disagree, the computed
        // size no longer matches the bytes actually written.
        if (fieldClass_ != MetadataRecordClass.METADATA_RECORD_CLASS_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, fieldClass_);
        }
        if (remoteName_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, remoteName_);
        }
        if (remoteAlias_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, remoteAlias_);
        }
        if (remoteType_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(4, remoteType_);
        }
        if (localName_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, localName_);
        }
        if (localizedDefaultCaption_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(7, localizedDefaultCaption_);
        }
        if (localDataType_ != DataType.DATA_TYPE_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(8, localDataType_);
        }
        if (approximateCount_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(9, approximateCount_);
        }
        if (serverDisplayOrdinal_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(11, serverDisplayOrdinal_);
        }
        if (hidden_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(12, hidden_);
        }
        if (autoHidden_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(13, autoHidden_);
        }
        if (layered_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(14, layered_);
        }
        if (serverCaption_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(15, serverCaption_);
        }
        if (familyName_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(16, familyName_);
        }
        if (fieldContainsNulls_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(18, fieldContainsNulls_);
        }
        if (textFieldSpacePaddedSemantics_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(19, textFieldSpacePaddedSemantics_);
        }
        if (needsCastToLocalType_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(20, needsCastToLocalType_);
        }
        if (numericPrecision_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(21, numericPrecision_);
        }
        if (numericScale_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(22, numericScale_);
        }
        if (stringCharacterWidth_ != 0L) {
            size += CodedOutputStream
                    .computeUInt64Size(23, stringCharacterWidth_);
        }
        if (collationName_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(24, collationName_);
        }
        if (hierarchyParentName_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(25, hierarchyParentName_);
        }
        if (isHierarchyDefaultMember_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(26, isHierarchyDefaultMember_);
        }
        if (hierarchyLevelNumber_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(27, hierarchyLevelNumber_);
        }
        if (hierarchyLayerNumber_ != 0) {
            size += CodedOutputStream
                    .computeUInt32Size(28, hierarchyLayerNumber_);
        }
        if (semanticRoleStr_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(29, semanticRoleStr_);
        }
        // Builds a temporary entry message for each pair to measure it together with its tag and
        // length prefix; thanks to the cache this happens only on the first call.
        for (Map.Entry<Integer, DataValue> entry :
                internalGetStrNonstandardAttributes().getMap().entrySet()) {
            com.google.protobuf.MapEntry<Integer, DataValue>
                    strNonstandardAttributes__ =
                    StrNonstandardAttributesDefaultEntryHolder.defaultEntry.newBuilderForType()
                            .setKey(entry.getKey())
                            .setValue(entry.getValue())
                            .build();
            size += CodedOutputStream
                    .computeMessageSize(30, strNonstandardAttributes__);
        }
        if (aliasTypesDefined_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(31, aliasTypesDefined_);
        }
        if (remoteAggregation_ != AggType.AGG_TYPE_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(33, remoteAggregation_);
        }
        // Unknown fields add their own encoded size, matching the bytes writeTo appends last.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the enum fields by raw number. Two records holding the same unknown number are
        // equal even though both getters return UNRECOGNIZED, while records holding different
        // unknown numbers are not. Other scalars go through their getters, the map through
        // MapField equality, and unknown fields must match as well.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MetadataRecord)) {
            // Objects of other types fall back to the superclass's generic descriptor-based
            // comparison.
            return super.equals(obj);
        }
        com.vallalor.minerva.lqprotobuf.MetadataRecord other = (com.vallalor.minerva.lqprotobuf.MetadataRecord) obj;

        if (fieldClass_ != other.fieldClass_) return false;
        if (getRemoteName()
                != other.getRemoteName()) return false;
        if (getRemoteAlias()
                != other.getRemoteAlias()) return false;
        if (getRemoteType()
                != other.getRemoteType()) return false;
        if (remoteAggregation_ != other.remoteAggregation_) return false;
        if (getLocalName()
                != other.getLocalName()) return false;
        if (getLocalizedDefaultCaption()
                != other.getLocalizedDefaultCaption()) return false;
        if (localDataType_ != other.localDataType_) return false;
        if (getApproximateCount()
                != other.getApproximateCount()) return false;
        if (getServerDisplayOrdinal()
                != other.getServerDisplayOrdinal()) return false;
        if (getHidden()
                != other.getHidden()) return false;
        if (getAutoHidden()
                != other.getAutoHidden()) return false;
        if (getLayered()
                != other.getLayered()) return false;
        if (getServerCaption()
                != other.getServerCaption()) return false;
        if (getFamilyName()
                != other.getFamilyName()) return false;
        if (getFieldContainsNulls()
                != other.getFieldContainsNulls()) return false;
        if (getTextFieldSpacePaddedSemantics()
                != other.getTextFieldSpacePaddedSemantics()) return false;
        if (getNeedsCastToLocalType()
                != other.getNeedsCastToLocalType()) return false;
        if (getNumericPrecision()
                != other.getNumericPrecision()) return false;
        if (getNumericScale()
                != other.getNumericScale()) return false;
        if (getStringCharacterWidth()
                != other.getStringCharacterWidth()) return false;
        if (getCollationName()
                != other.getCollationName()) return false;
        if (getHierarchyParentName()
                != other.getHierarchyParentName()) return false;
        if (getIsHierarchyDefaultMember()
                != other.getIsHierarchyDefaultMember()) return false;
        if (getHierarchyLevelNumber()
                != other.getHierarchyLevelNumber()) return false;
        if (getHierarchyLayerNumber()
                != other.getHierarchyLayerNumber()) return false;
        if (getSemanticRoleStr()
                != other.getSemanticRoleStr()) return false;
        // Compares through the read accessor, so a message whose map field is null and one with an
        // empty map compare as equal.
        if (!internalGetStrNonstandardAttributes().equals(
                other.internalGetStrNonstandardAttributes())) return false;
        if (getAliasTypesDefined()
                != other.getAliasTypesDefined()) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means not computed yet; a message whose real hash happens to be 0 is
        // simply recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41 and mixes in the descriptor. For each field it then multiplies by 37 and
        // adds the field number, and multiplies by 53 and adds the value; longs and booleans go
        // through Internal's hash helpers first. Unknown fields come last with factor 29.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + FIELD_CLASS_FIELD_NUMBER;
        hash = (53 * hash) + fieldClass_;
        hash = (37 * hash) + REMOTE_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getRemoteName();
        hash = (37 * hash) + REMOTE_ALIAS_FIELD_NUMBER;
        hash = (53 * hash) + getRemoteAlias();
        hash = (37 * hash) + REMOTE_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getRemoteType());
        hash = (37 * hash) + REMOTE_AGGREGATION_FIELD_NUMBER;
        hash = (53 * hash) + remoteAggregation_;
        hash = (37 * hash) + LOCAL_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getLocalName();
        hash = (37 * hash) + LOCALIZED_DEFAULT_CAPTION_FIELD_NUMBER;
        hash = (53 * hash) + getLocalizedDefaultCaption();
        hash = (37 * hash) + LOCAL_DATA_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + localDataType_;
        hash = (37 * hash) + APPROXIMATE_COUNT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getApproximateCount());
        hash = (37 * hash) + SERVER_DISPLAY_ORDINAL_FIELD_NUMBER;
        hash = (53 * hash) + getServerDisplayOrdinal();
        hash = (37 * hash) + HIDDEN_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getHidden());
        hash = (37 * hash) + AUTO_HIDDEN_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getAutoHidden());
        hash = (37 * hash) + LAYERED_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getLayered());
        hash = (37 * hash) + SERVER_CAPTION_FIELD_NUMBER;
        hash = (53 * hash) + getServerCaption();
        hash = (37 * hash) + FAMILY_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getFamilyName();
        hash = (37 * hash) + FIELD_CONTAINS_NULLS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getFieldContainsNulls());
        hash = (37 * hash) + TEXT_FIELD_SPACE_PADDED_SEMANTICS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getTextFieldSpacePaddedSemantics());
        hash = (37 * hash) + NEEDS_CAST_TO_LOCAL_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getNeedsCastToLocalType());
        hash = (37 * hash) + NUMERIC_PRECISION_FIELD_NUMBER;
        hash = (53 * hash) + getNumericPrecision();
        hash = (37 * hash) + NUMERIC_SCALE_FIELD_NUMBER;
        hash = (53 * hash) + getNumericScale();
        hash = (37 * hash) + STRING_CHARACTER_WIDTH_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getStringCharacterWidth());
        hash = (37 * hash) + COLLATION_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getCollationName();
        hash = (37 * hash) + HIERARCHY_PARENT_NAME_FIELD_NUMBER;
        hash = (53 * hash) + getHierarchyParentName();
        hash = (37 * hash) + IS_HIERARCHY_DEFAULT_MEMBER_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getIsHierarchyDefaultMember());
        hash = (37 * hash) + HIERARCHY_LEVEL_NUMBER_FIELD_NUMBER;
        hash = (53 * hash) + getHierarchyLevelNumber();
        hash = (37 * hash) + HIERARCHY_LAYER_NUMBER_FIELD_NUMBER;
        hash = (53 * hash) + getHierarchyLayerNumber();
        hash = (37 * hash) + SEMANTIC_ROLE_STR_FIELD_NUMBER;
        hash = (53 * hash) + getSemanticRoleStr();
        // Skips the map when it is empty, so an absent map and an empty one hash alike, as equals
        // also treats them.
        if (!internalGetStrNonstandardAttributes().getMap().isEmpty()) {
            hash = (37 * hash) + STR_NONSTANDARD_ATTRIBUTES_FIELD_NUMBER;
            hash = (53 * hash) + internalGetStrNonstandardAttributes().hashCode();
        }
        hash = (37 * hash) + ALIAS_TYPES_DEFINED_FIELD_NUMBER;
        hash = (53 * hash) + getAliasTypesDefined();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The byte-based parse methods delegate to PARSER. It returns a complete message or throws
        // InvalidProtocolBufferException carrying whatever was decoded before the failure.
        return PARSER.parseFrom(data);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException unwraps a real I/O failure, so the caller sees the original
        // IOException rather than a protocol exception around it.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then parses only that many bytes, so several records
        // written with writeDelimitedTo can be read one after another from the same stream; at the
        // end of the stream it returns null.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            CodedInputStream input)
            throws IOException {
        // Parses from an existing CodedInputStream, reading until the stream ends or an end-group
        // tag appears.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static com.vallalor.minerva.lqprotobuf.MetadataRecord parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Because DEFAULT_INSTANCE.toBuilder() takes the this == DEFAULT_INSTANCE branch, this
        // returns an empty new Builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.vallalor.minerva.lqprotobuf.MetadataRecord prototype) {
        // Copies each non-zero field, all map entries and the unknown fields of the prototype into
        // a new builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // For the default instance a bare Builder suffices, since its fields already start at
        // zero. Any other message is copied by mergeFrom(this), which transfers only non-zero
        // scalars; the zeros it skips already match the builder's defaults, so the builder ends up
        // equal to the message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Builder tied to a parent builder, which it notifies of changes when this message is
        // edited while nested in another message's builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code minerva.MetadataRecord}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:minerva.MetadataRecord)
            com.vallalor.minerva.lqprotobuf.MetadataRecordOrBuilder {
        public static final Descriptors.Descriptor
            getDescriptor() {
            // The Builder mirrors the message fields, adds bitField0_ with one presence bit per
            // field and keeps the map in a MapFieldBuilder whose values may be messages or
            // builders; setters and parsing set bits, and buildPartial copies only the flagged
            // fields. This returns the same descriptor as the message class.
            return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        protected MapFieldReflectionAccessor internalGetMapFieldReflection(
            int number) {
            switch (number) {
                case 30:
                    // Read-only reflective access to field 30; it does not create the map builder
                    // or set its bit.
                    return internalGetStrNonstandardAttributes();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @SuppressWarnings({"rawtypes"})
        protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
            int number) {
            switch (number) {
                case 30:
                    // Mutable reflective access goes through
                    // internalGetMutableStrNonstandardAttributes, which creates the map builder if
                    // needed and sets the map's presence bit.
                    return internalGetMutableStrNonstandardAttributes();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected FieldAccessorTable
            internalGetFieldAccessorTable() {
            // Same accessor table as the message, bound to both the message and Builder classes.
            return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.vallalor.minerva.lqprotobuf.MetadataRecord.class, com.vallalor.minerva.lqprotobuf.MetadataRecord.Builder.class);
        }

        // Construct using com.vallalor.minerva.lqprotobuf.MetadataRecord.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            // Passes the parent to the superclass so that later onChanged calls reach it.
            super(parent);

        }
        @Override
        public Builder clear() {
            // super.clear() also drops unknown fields. All fields return to zero or false and all
            // presence bits are cleared.
            super.clear();
            bitField0_ = 0;
            fieldClass_ = 0;
            remoteName_ = 0;
            remoteAlias_ = 0;
            remoteType_ = 0L;
            remoteAggregation_ = 0;
            localName_ = 0;
            localizedDefaultCaption_ = 0;
            localDataType_ = 0;
            approximateCount_ = 0L;
            serverDisplayOrdinal_ = 0;
            hidden_ = false;
            autoHidden_ = false;
            layered_ = false;
            serverCaption_ = 0;
            familyName_ = 0;
            fieldContainsNulls_ = false;
            textFieldSpacePaddedSemantics_ = false;
            needsCastToLocalType_ = false;
            numericPrecision_ = 0;
            numericScale_ = 0;
            stringCharacterWidth_ = 0L;
            collationName_ = 0;
            hierarchyParentName_ = 0;
            isHierarchyDefaultMember_ = false;
            hierarchyLevelNumber_ = 0;
            hierarchyLayerNumber_ = 0;
            semanticRoleStr_ = 0;
            // Empties the map through the mutable accessor, which sets the map's bit again, so a
            // following buildPartial copies an empty map; the built message still equals the
            // default instance.
            internalGetMutableStrNonstandardAttributes().clear();
            aliasTypesDefined_ = 0;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_MetadataRecord_descriptor;
        }

        @Override
        public com.vallalor.minerva.lqprotobuf.MetadataRecord getDefaultInstanceForType() {
            return com.vallalor.minerva.lqprotobuf.MetadataRecord.getDefaultInstance();
        }

        @Override
        public com.vallalor.minerva.lqprotobuf.MetadataRecord build() {
            // isInitialized of the result is always true for this type, so build never throws here
            // and returns the same message as buildPartial would.
            com.vallalor.minerva.lqprotobuf.MetadataRecord result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public com.vallalor.minerva.lqprotobuf.MetadataRecord buildPartial() {
            com.vallalor.minerva.lqprotobuf.MetadataRecord result = new com.vallalor.minerva.lqprotobuf.MetadataRecord(this);
            // When no bit is set the copy is skipped and the fresh message keeps its zero
            // defaults, which is the case right after newBuilder or clear without later setters.
            if (bitField0_ != 0) { buildPartial0(result); }
            // Tells the library's change tracking that a message was produced from the current
            // state, so the next change notifies a parent builder again.
            onBuilt();
            return result;
        }

        private void buildPartial0(com.vallalor.minerva.lqprotobuf.MetadataRecord result) {
            // Copies a field only if its bit is set. Example: after setRemoteName(5) and
            // setHidden(true) the bits are 0x2 | 0x400 = 0x402, so only remoteName_ and hidden_
            // are copied and all other fields keep the zero values from the message's field
            // initializers.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.fieldClass_ = fieldClass_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.remoteName_ = remoteName_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.remoteAlias_ = remoteAlias_;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.remoteType_ = remoteType_;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.remoteAggregation_ = remoteAggregation_;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.localName_ = localName_;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.localizedDefaultCaption_ = localizedDefaultCaption_;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                result.localDataType_ = localDataType_;
            }
            if (((from_bitField0_ & 0x00000100) != 0)) {
                result.approximateCount_ = approximateCount_;
            }
            if (((from_bitField0_ & 0x00000200) != 0)) {
                result.serverDisplayOrdinal_ = serverDisplayOrdinal_;
            }
            if (((from_bitField0_ & 0x00000400) != 0)) {
                result.hidden_ = hidden_;
            }
            if (((from_bitField0_ & 0x00000800) != 0)) {
                result.autoHidden_ = autoHidden_;
            }
            if (((from_bitField0_ & 0x00001000) != 0)) {
                result.layered_ = layered_;
            }
            if (((from_bitField0_ & 0x00002000) != 0)) {
                result.serverCaption_ = serverCaption_;
            }
            if (((from_bitField0_ & 0x00004000) != 0)) {
                result.familyName_ = familyName_;
            }
            if (((from_bitField0_ & 0x00008000) != 0)) {
                result.fieldContainsNulls_ = fieldContainsNulls_;
            }
            if (((from_bitField0_ & 0x00010000) != 0)) {
                result.textFieldSpacePaddedSemantics_ = textFieldSpacePaddedSemantics_;
            }
            if (((from_bitField0_ & 0x00020000) != 0)) {
                result.needsCastToLocalType_ = needsCastToLocalType_;
            }
            if (((from_bitField0_ & 0x00040000) != 0)) {
                result.numericPrecision_ = numericPrecision_;
            }
            if (((from_bitField0_ & 0x00080000) != 0)) {
                result.numericScale_ = numericScale_;
            }
            if (((from_bitField0_ & 0x00100000) != 0)) {
                result.stringCharacterWidth_ = stringCharacterWidth_;
            }
            if (((from_bitField0_ & 0x00200000) != 0)) {
                result.collationName_ = collationName_;
            }
            if (((from_bitField0_ & 0x00400000) != 0)) {
                result.hierarchyParentName_ = hierarchyParentName_;
            }
            if (((from_bitField0_ & 0x00800000) != 0)) {
                result.isHierarchyDefaultMember_ = isHierarchyDefaultMember_;
            }
            if (((from_bitField0_ & 0x01000000) != 0)) {
                result.hierarchyLevelNumber_ = hierarchyLevelNumber_;
            }
            if (((from_bitField0_ & 0x02000000) != 0)) {
                result.hierarchyLayerNumber_ = hierarchyLayerNumber_;
            }
            if (((from_bitField0_ & 0x04000000) != 0)) {
                result.semanticRoleStr_ = semanticRoleStr_;
            }
            if (((from_bitField0_ & 0x08000000) != 0)) {
                // Turns any DataValue builders still in the map into messages through the
                // converter and gives the message its own built map field.
                result.strNonstandardAttributes_ = internalGetStrNonstandardAttributes()
                        .build(StrNonstandardAttributesDefaultEntryHolder.defaultEntry);
            }
            if (((from_bitField0_ & 0x10000000) != 0)) {
                result.aliasTypesDefined_ = aliasTypesDefined_;
            }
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
            // A message of this same type takes the typed, field-by-field merge; any other Message
            // is merged generically through its descriptor fields.
            if (other instanceof com.vallalor.minerva.lqprotobuf.MetadataRecord) {
                return mergeFrom((com.vallalor.minerva.lqprotobuf.MetadataRecord)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(com.vallalor.minerva.lqprotobuf.MetadataRecord other) {
            // Merging the default instance changes nothing and returns at once without calling
            // onChanged.
            if (other == com.vallalor.minerva.lqprotobuf.MetadataRecord.getDefaultInstance()) return this;
            // Proto3 merge rules apply to every scalar and enum: a non-zero value in other
            // overwrites this builder's value, and zero never does. Merging a record with
            // remoteName 0 into a builder holding 9 leaves 9. The enum checks read raw fields, so
            // unknown numbers are copied as well.
            if (other.fieldClass_ != 0) {
                setFieldClassValue(other.getFieldClassValue());
            }
            if (other.getRemoteName() != 0) {
                setRemoteName(other.getRemoteName());
            }
            if (other.getRemoteAlias() != 0) {
                setRemoteAlias(other.getRemoteAlias());
            }
            if (other.getRemoteType() != 0L) {
                setRemoteType(other.getRemoteType());
            }
            if (other.remoteAggregation_ != 0) {
                setRemoteAggregationValue(other.getRemoteAggregationValue());
            }
            if (other.getLocalName() != 0) {
                setLocalName(other.getLocalName());
            }
            if (other.getLocalizedDefaultCaption() != 0) {
                setLocalizedDefaultCaption(other.getLocalizedDefaultCaption());
            }
            if (other.localDataType_ != 0) {
                setLocalDataTypeValue(other.getLocalDataTypeValue());
            }
            if (other.getApproximateCount() != 0L) {
                setApproximateCount(other.getApproximateCount());
            }
            if (other.getServerDisplayOrdinal() != 0) {
                setServerDisplayOrdinal(other.getServerDisplayOrdinal());
            }
            if (other.getHidden() != false) {
                setHidden(other.getHidden());
            }
            if (other.getAutoHidden() != false) {
                setAutoHidden(other.getAutoHidden());
            }
            if (other.getLayered() != false) {
                setLayered(other.getLayered());
            }
            if (other.getServerCaption() != 0) {
                setServerCaption(other.getServerCaption());
            }
            if (other.getFamilyName() != 0) {
                setFamilyName(other.getFamilyName());
            }
            if (other.getFieldContainsNulls() != false) {
                setFieldContainsNulls(other.getFieldContainsNulls());
            }
            if (other.getTextFieldSpacePaddedSemantics() != false) {
                setTextFieldSpacePaddedSemantics(other.getTextFieldSpacePaddedSemantics());
            }
            if (other.getNeedsCastToLocalType() != false) {
                setNeedsCastToLocalType(other.getNeedsCastToLocalType());
            }
            if (other.getNumericPrecision() != 0) {
                setNumericPrecision(other.getNumericPrecision());
            }
            if (other.getNumericScale() != 0) {
                setNumericScale(other.getNumericScale());
            }
            if (other.getStringCharacterWidth() != 0L) {
                setStringCharacterWidth(other.getStringCharacterWidth());
            }
            if (other.getCollationName() != 0) {
                setCollationName(other.getCollationName());
            }
            if (other.getHierarchyParentName() != 0) {
                setHierarchyParentName(other.getHierarchyParentName());
            }
            if (other.getIsHierarchyDefaultMember() != false) {
                setIsHierarchyDefaultMember(other.getIsHierarchyDefaultMember());
            }
            if (other.getHierarchyLevelNumber() != 0) {
                setHierarchyLevelNumber(other.getHierarchyLevelNumber());
            }
            if (other.getHierarchyLayerNumber() != 0) {
                setHierarchyLayerNumber(other.getHierarchyLayerNumber());
            }
            if (other.getSemanticRoleStr() != 0) {
                setSemanticRoleStr(other.getSemanticRoleStr());
            }
            // Entries from other are added, and a key present on both sides takes other's value.
            internalGetMutableStrNonstandardAttributes().mergeFrom(
                    other.internalGetStrNonstandardAttributes());
            // The map bit is set even when other's map is empty, so the built message then holds
            // an empty map field rather than null.
            bitField0_ |= 0x08000000;
            if (other.getAliasTypesDefined() != 0) {
                setAliasTypesDefined(other.getAliasTypesDefined());
            }
            // Unknown fields from other are added to this builder's own rather than replacing
            // them.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Nothing is required in this message type, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Rejects a null registry up front, because the map entry parsing below passes the
            // registry on to the nested entry parser.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Reads tag after tag until readTag returns 0 at the end of input or an end-group
                // tag stops the loop. Each tag is the field number shifted left by 3, plus the
                // wire type: local_name (6) as a varint is 48, field 16 gives 128, a two-byte
                // varint tag, and the map field 30, length-delimited, is 30 << 3 | 2 = 242. A
                // field that appears twice keeps its last value, and a decoded zero still sets its
                // bit.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Reads the enum as a raw int without checking it against
                            // MetadataRecordClass, so a number such as 15 is stored as is and
                            // later reported as UNRECOGNIZED.
                            fieldClass_ = input.readEnum();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        case 16: {
                            remoteName_ = input.readInt32();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 16
                        case 24: {
                            remoteAlias_ = input.readInt32();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 24
                        case 32: {
                            remoteType_ = input.readInt64();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 32
                        case 48: {
                            localName_ = input.readInt32();
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 48
                        case 56: {
                            localizedDefaultCaption_ = input.readInt32();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 56
                        case 64: {
                            localDataType_ = input.readEnum();
                            bitField0_ |= 0x00000080;
                            break;
                        } // case 64
                        case 72: {
                            approximateCount_ = input.readInt64();
                            bitField0_ |= 0x00000100;
                            break;
                        } // case 72
                        case 88: {
                            // readUInt32 returns the unsigned bits in a signed int, so large
                            // values arrive negative, as described for the message field.
                            serverDisplayOrdinal_ = input.readUInt32();
                            bitField0_ |= 0x00000200;
                            break;
                        } // case 88
                        case 96: {
                            hidden_ = input.readBool();
                            bitField0_ |= 0x00000400;
                            break;
                        } // case 96
                        case 104: {
                            autoHidden_ = input.readBool();
                            bitField0_ |= 0x00000800;
                            break;
                        } // case 104
                        case 112: {
                            layered_ = input.readBool();
                            bitField0_ |= 0x00001000;
                            break;
                        } // case 112
                        case 120: {
                            serverCaption_ = input.readInt32();
                            bitField0_ |= 0x00002000;
                            break;
                        } // case 120
                        case 128: {
                            familyName_ = input.readInt32();
                            bitField0_ |= 0x00004000;
                            break;
                        } // case 128
                        case 144: {
                            fieldContainsNulls_ = input.readBool();
                            bitField0_ |= 0x00008000;
                            break;
                        } // case 144
                        case 152: {
                            textFieldSpacePaddedSemantics_ = input.readBool();
                            bitField0_ |= 0x00010000;
                            break;
                        } // case 152
                        case 160: {
                            needsCastToLocalType_ = input.readBool();
                            bitField0_ |= 0x00020000;
                            break;
                        } // case 160
                        case 168: {
                            numericPrecision_ = input.readInt32();
                            bitField0_ |= 0x00040000;
                            break;
                        } // case 168
                        case 176: {
                            numericScale_ = input.readInt32();
                            bitField0_ |= 0x00080000;
                            break;
                        } // case 176
                        case 184: {
                            // readUInt64 returns the unsigned bits in a signed long, so values
                            // from 2^63 up arrive negative.
                            stringCharacterWidth_ = input.readUInt64();
                            bitField0_ |= 0x00100000;
                            break;
                        } // case 184
                        case 192: {
                            collationName_ = input.readInt32();
                            bitField0_ |= 0x00200000;
                            break;
                        } // case 192
                        case 200: {
                            hierarchyParentName_ = input.readInt32();
                            bitField0_ |= 0x00400000;
                            break;
                        } // case 200
                        case 208: {
                            isHierarchyDefaultMember_ = input.readBool();
                            bitField0_ |= 0x00800000;
                            break;
                        } // case 208
                        case 216: {
                            hierarchyLevelNumber_ = input.readUInt32();
                            bitField0_ |= 0x01000000;
                            break;
                        } // case 216
                        case 224: {
                            hierarchyLayerNumber_ = input.readUInt32();
                            bitField0_ |= 0x02000000;
                            break;
                        } // case 224
                        case 232: {
                            semanticRoleStr_ = input.readInt32();
                            bitField0_ |= 0x04000000;
                            break;
                        } // case 232
                        case 242: {
                            // Each occurrence of field 30 carries one key/value pair as a nested
                            // message parsed against the default entry. A pair whose key or value
                            // is missing on the wire gets key 0 or the default DataValue.
                            com.google.protobuf.MapEntry<Integer, DataValue>
                                    strNonstandardAttributes__ = input.readMessage(
                                    StrNonstandardAttributesDefaultEntryHolder.defaultEntry.getParserForType(),
                                    extensionRegistry);
                            // A later pair with the same key replaces the earlier one, so repeated
                            // keys keep the last value read.
                            internalGetMutableStrNonstandardAttributes().ensureBuilderMap()
                                    .put(
                                            strNonstandardAttributes__.getKey(),
                                            strNonstandardAttributes__.getValue());
                            bitField0_ |= 0x08000000;
                            break;
                        } // case 242
                        case 248: {
                            aliasTypesDefined_ = input.readInt32();
                            bitField0_ |= 0x10000000;
                            break;
                        } // case 248
                        case 264: {
                            // Tag 264 is field 33 as a varint (33 << 3); it is the only tag
                            // needing a two-byte varint beyond field 16's range that maps to bit
                            // 0x10.
                            remoteAggregation_ = input.readEnum();
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 264
                        default: {
                            // Unknown field numbers, and known numbers with an unexpected wire
                            // type such as tag 10 (field 1 as length-delimited), are kept as
                            // unknown fields. parseUnknownField returns false only for an
                            // end-group tag, which ends the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // Converts a protocol exception that wraps a real I/O error back into that
                // IOException; plain format errors are rethrown unchanged.
                throw e.unwrapIOException();
            } finally {
                // Runs on success and on failure alike. Fields decoded before a failure stay in
                // the builder, which PARSER uses to attach a partial message to the exception.
                onChanged();
            } // finally
            return this;
        }
        /**
         * One presence bit per field, from 0x1 for field_class to 0x10000000 for
         * alias_types_defined, twenty-nine bits in all. Setters, parsing and merges set bits,
         * clear methods drop them, and buildPartial reads them to decide what to copy.
         */
        private int bitField0_;

        /**
         * Builder copies of the first four message fields, holding zero until set or parsed;
         * fieldClass_ stores the raw enum number.
         */
        private int fieldClass_ = 0;
        private int remoteName_ ;
        private int remoteAlias_ ;
        private long remoteType_ ;

        /**
         * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
         * @return The enum numeric value on the wire for fieldClass.
         */
        @Override public int getFieldClassValue() {
            return fieldClass_;
        }
        /**
         * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
         * @param value The enum numeric value on the wire for fieldClass to set.
         * @return This builder for chaining.
         */
        public Builder setFieldClassValue(int value) {
            // Accepts any int without validation; an unknown number is stored and reported by
            // getFieldClass as UNRECOGNIZED.
            fieldClass_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
         * @return The fieldClass.
         */
        @Override
        public MetadataRecordClass getFieldClass() {
            // Same mapping as the message getter: unknown raw numbers come back as UNRECOGNIZED.
            MetadataRecordClass result = MetadataRecordClass.forNumber(fieldClass_);
            return result == null ? MetadataRecordClass.UNRECOGNIZED : result;
        }
        /**
         * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
         * @param value The fieldClass to set.
         * @return This builder for chaining.
         */
        public Builder setFieldClass(MetadataRecordClass value) {
            // A null constant is rejected. Passing UNRECOGNIZED throws IllegalArgumentException
            // from getNumber, so a raw unknown number can only be stored through
            // setFieldClassValue.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            fieldClass_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.MetadataRecord.MetadataRecordClass field_class = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearFieldClass() {
            // Dropping the bit means buildPartial leaves the message's own zero default in place.
            bitField0_ = (bitField0_ & ~0x00000001);
            fieldClass_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 remote_name = 2;</code>
         * @return The remoteName.
         */
        @Override
        public int getRemoteName() {
            return remoteName_;
        }
        /**
         * <code>int32 remote_name = 2;</code>
         * @param value The remoteName to set.
         * @return This builder for chaining.
         */
        public Builder setRemoteName(int value) {

            // Any int is accepted, 0 included. Setting 0 still sets the bit, but writeTo omits
            // zero values, so nothing of it appears on the wire.
            remoteName_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>int32 remote_name = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearRemoteName() {
            bitField0_ = (bitField0_ & ~0x00000002);
            remoteName_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 remote_alias = 3;</code>
         * @return The remoteAlias.
         */
        @Override
        public int getRemoteAlias() {
            return remoteAlias_;
        }
        /**
         * <code>int32 remote_alias = 3;</code>
         * @param value The remoteAlias to set.
         * @return This builder for chaining.
         */
        public Builder setRemoteAlias(int value) {

            // Like the other int32 setters, negative values are accepted and encode on the wire as
            // ten-byte varints.
            remoteAlias_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        /**
         * <code>int32 remote_alias = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearRemoteAlias() {
            bitField0_ = (bitField0_ & ~0x00000004);
            remoteAlias_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int64 remote_type = 4;</code>
         * @return The remoteType.
         */
        @Override
        public long getRemoteType() {
            return remoteType_;
        }
        /**
         * <code>int64 remote_type = 4;</code>
         * @param value The remoteType to set.
         * @return This builder for chaining.
         */
        public Builder setRemoteType(long value) {

            // Accepts any long; 0L sets the bit but is never written to the wire.
            remoteType_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>int64 remote_type = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearRemoteType() {
            bitField0_ = (bitField0_ & ~0x00000008);
            remoteType_ = 0L;
            onChanged();
            return this;
        }

        /**
         * remoteAggregation_ holds the raw AggType number; the two int fields after it start at 0
         * like every unset builder field.
         */
        private int remoteAggregation_ = 0;
        private int localName_ ;
        private int localizedDefaultCaption_ ;

        /**
         * <code>.minerva.AggType remote_aggregation = 33;</code>
         * @return The enum numeric value on the wire for remoteAggregation.
         */
        @Override public int getRemoteAggregationValue() {
            return remoteAggregation_;
        }
        /**
         * <code>.minerva.AggType remote_aggregation = 33;</code>
         * @param value The enum numeric value on the wire for remoteAggregation to set.
         * @return This builder for chaining.
         */
        public Builder setRemoteAggregationValue(int value) {
            // Stores any int unchecked, including numbers AggType does not define.
            remoteAggregation_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.AggType remote_aggregation = 33;</code>
         * @return The remoteAggregation.
         */
        @Override
        public AggType getRemoteAggregation() {
            // Unknown raw numbers are reported as UNRECOGNIZED, as in the message getter.
            AggType result = AggType.forNumber(remoteAggregation_);
            return result == null ? AggType.UNRECOGNIZED : result;
        }
        /**
         * <code>.minerva.AggType remote_aggregation = 33;</code>
         * @param value The remoteAggregation to set.
         * @return This builder for chaining.
         */
        public Builder setRemoteAggregation(AggType value) {
            // A null constant is rejected; UNRECOGNIZED makes getNumber throw, so raw unknown
            // numbers go through setRemoteAggregationValue instead.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000010;
            remoteAggregation_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.AggType remote_aggregation = 33;</code>
         * @return This builder for chaining.
         */
        public Builder clearRemoteAggregation() {
            // Clears bit 0x10, the bit for field 33.
            bitField0_ = (bitField0_ & ~0x00000010);
            remoteAggregation_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 local_name = 6;</code>
         * @return The localName.
         */
        @Override
        public int getLocalName() {
            return localName_;
        }
        /**
         * <code>int32 local_name = 6;</code>
         * @param value The localName to set.
         * @return This builder for chaining.
         */
        public Builder setLocalName(int value) {

            localName_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }
        /**
         * <code>int32 local_name = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearLocalName() {
            bitField0_ = (bitField0_ & ~0x00000020);
            localName_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 localized_default_caption = 7;</code>
         * @return The localizedDefaultCaption.
         */
        @Override
        public int getLocalizedDefaultCaption() {
            return localizedDefaultCaption_;
        }
        /**
         * <code>int32 localized_default_caption = 7;</code>
         * @param value The localizedDefaultCaption to set.
         * @return This builder for chaining.
         */
        public Builder setLocalizedDefaultCaption(int value) {

            localizedDefaultCaption_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }
        /**
         * <code>int32 localized_default_caption = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearLocalizedDefaultCaption() {
            bitField0_ = (bitField0_ & ~0x00000040);
            localizedDefaultCaption_ = 0;
            onChanged();
            return this;
        }

        /**
         * Builder copies of the remaining scalar fields; unsigned fields use the same signed Java
         * types as the message and hold raw bits.
         */
        private int localDataType_ = 0;
        private long approximateCount_ ;
        private int serverDisplayOrdinal_ ;
        private boolean hidden_ ;
        private boolean autoHidden_ ;
        private boolean layered_ ;
        private int serverCaption_ ;
        private int familyName_ ;
        private boolean fieldContainsNulls_ ;
        private boolean textFieldSpacePaddedSemantics_ ;
        private boolean needsCastToLocalType_ ;
        private int numericPrecision_ ;
        private int numericScale_ ;
        private long stringCharacterWidth_ ;
        private int collationName_ ;
        private int hierarchyParentName_ ;
        private boolean isHierarchyDefaultMember_ ;
        private int hierarchyLevelNumber_ ;
        private int hierarchyLayerNumber_ ;
        private int semanticRoleStr_ ;

        /**
         * <code>.minerva.DataType local_data_type = 8;</code>
         * @return The enum numeric value on the wire for localDataType.
         */
        @Override public int getLocalDataTypeValue() {
            return localDataType_;
        }
        /**
         * <code>.minerva.DataType local_data_type = 8;</code>
         * @param value The enum numeric value on the wire for localDataType to set.
         * @return This builder for chaining.
         */
        public Builder setLocalDataTypeValue(int value) {
            // Stores any int unchecked, including numbers DataType does not define.
            localDataType_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.DataType local_data_type = 8;</code>
         * @return The localDataType.
         */
        @Override
        public DataType getLocalDataType() {
            // Unknown raw numbers are reported as UNRECOGNIZED.
            DataType result = DataType.forNumber(localDataType_);
            return result == null ? DataType.UNRECOGNIZED : result;
        }
        /**
         * <code>.minerva.DataType local_data_type = 8;</code>
         * @param value The localDataType to set.
         * @return This builder for chaining.
         */
        public Builder setLocalDataType(DataType value) {
            // A null constant is rejected; UNRECOGNIZED makes getNumber throw, so raw unknown
            // numbers go through setLocalDataTypeValue.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            localDataType_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.minerva.DataType local_data_type = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearLocalDataType() {
            bitField0_ = (bitField0_ & ~0x00000080);
            localDataType_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int64 approximate_count = 9;</code>
         * @return The approximateCount.
         */
        @Override
        public long getApproximateCount() {
            return approximateCount_;
        }
        /**
         * <code>int64 approximate_count = 9;</code>
         * @param value The approximateCount to set.
         * @return This builder for chaining.
         */
        public Builder setApproximateCount(long value) {
            // Accepts any long; 0L is the unset default and is not written.
            approximateCount_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }
        /**
         * <code>int64 approximate_count = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearApproximateCount() {
            bitField0_ = (bitField0_ & ~0x00000100);
            approximateCount_ = 0L;
            onChanged();
            return this;
        }

        /**
         * <code>uint32 server_display_ordinal = 11;</code>
         * @return The serverDisplayOrdinal.
         */
        @Override
        public int getServerDisplayOrdinal() {
            return serverDisplayOrdinal_;
        }
        /**
         * <code>uint32 server_display_ordinal = 11;</code>
         * @param value The serverDisplayOrdinal to set.
         * @return This builder for chaining.
         */
        public Builder setServerDisplayOrdinal(int value) {
            // To store an unsigned value above Integer.MAX_VALUE, pass its two's-complement int:
            // (int) 3000000000L is -1294967296, which writeUInt32 emits as 3000000000.
            serverDisplayOrdinal_ = value;
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }
        /**
         * <code>uint32 server_display_ordinal = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearServerDisplayOrdinal() {
            bitField0_ = (bitField0_ & ~0x00000200);
            serverDisplayOrdinal_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>bool hidden = 12;</code>
         * @return The hidden.
         */
        @Override
        public boolean getHidden() {
            return hidden_;
        }
        /**
         * <code>bool hidden = 12;</code>
         * @param value The hidden to set.
         * @return This builder for chaining.
         */
        public Builder setHidden(boolean value) {
            // setHidden(false) still sets the bit, but writeTo emits nothing for false.
            hidden_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }
        /**
         * <code>bool hidden = 12;</code>
         * @return This builder for chaining.
         */
        public Builder clearHidden() {
            bitField0_ = (bitField0_ & ~0x00000400);
            hidden_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>bool auto_hidden = 13;</code>
         * @return The autoHidden.
         */
        @Override
        public boolean getAutoHidden() {
            return autoHidden_;
        }
        /**
         * <code>bool auto_hidden = 13;</code>
         * @param value The autoHidden to set.
         * @return This builder for chaining.
         */
        public Builder setAutoHidden(boolean value) {
            // Like the other boolean setters, false sets the bit but produces no bytes on the
            // wire.
            autoHidden_ = value;
            bitField0_ |= 0x00000800;
            onChanged();
            return this;
        }
        /**
         * <code>bool auto_hidden = 13;</code>
         * @return This builder for chaining.
         */
        public Builder clearAutoHidden() {
            bitField0_ = (bitField0_ & ~0x00000800);
            autoHidden_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>bool layered = 14;</code>
         * @return The layered.
         */
        @Override
        public boolean getLayered() {
            return layered_;
        }
        /**
         * <code>bool layered = 14;</code>
         * @param value The layered to set.
         * @return This builder for chaining.
         */
        public Builder setLayered(boolean value) {
            layered_ = value;
            bitField0_ |= 0x00001000;
            onChanged();
            return this;
        }
        /**
         * <code>bool layered = 14;</code>
         * @return This builder for chaining.
         */
        public Builder clearLayered() {
            bitField0_ = (bitField0_ & ~0x00001000);
            layered_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>int32 server_caption = 15;</code>
         * @return The serverCaption.
         */
        @Override
        public int getServerCaption() {
            return serverCaption_;
        }
        /**
         * <code>int32 server_caption = 15;</code>
         * @param value The serverCaption to set.
         * @return This builder for chaining.
         */
        public Builder setServerCaption(int value) {

            serverCaption_ = value;
            bitField0_ |= 0x00002000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 server_caption = 15;</code>
         * @return This builder for chaining.
         */
        public Builder clearServerCaption() {
            bitField0_ = (bitField0_ & ~0x00002000);
            serverCaption_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 family_name = 16;</code>
         * @return The familyName.
         */
        @Override
        public int getFamilyName() {
            return familyName_;
        }
        /**
         * <code>int32 family_name = 16;</code>
         * @param value The familyName to set.
         * @return This builder for chaining.
         */
        public Builder setFamilyName(int value) {

            familyName_ = value;
            bitField0_ |= 0x00004000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 family_name = 16;</code>
         * @return This builder for chaining.
         */
        public Builder clearFamilyName() {
            bitField0_ = (bitField0_ & ~0x00004000);
            familyName_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>bool field_contains_nulls = 18;</code>
         * @return The fieldContainsNulls.
         */
        @Override
        public boolean getFieldContainsNulls() {
            return fieldContainsNulls_;
        }
        /**
         * <code>bool field_contains_nulls = 18;</code>
         * @param value The fieldContainsNulls to set.
         * @return This builder for chaining.
         */
        public Builder setFieldContainsNulls(boolean value) {
            fieldContainsNulls_ = value;
            bitField0_ |= 0x00008000;
            onChanged();
            return this;
        }
        /**
         * <code>bool field_contains_nulls = 18;</code>
         * @return This builder for chaining.
         */
        public Builder clearFieldContainsNulls() {
            bitField0_ = (bitField0_ & ~0x00008000);
            fieldContainsNulls_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>bool text_field_space_padded_semantics = 19;</code>
         * @return The textFieldSpacePaddedSemantics.
         */
        @Override
        public boolean getTextFieldSpacePaddedSemantics() {
            return textFieldSpacePaddedSemantics_;
        }
        /**
         * <code>bool text_field_space_padded_semantics = 19;</code>
         * @param value The textFieldSpacePaddedSemantics to set.
         * @return This builder for chaining.
         */
        public Builder setTextFieldSpacePaddedSemantics(boolean value) {
            textFieldSpacePaddedSemantics_ = value;
            bitField0_ |= 0x00010000;
            onChanged();
            return this;
        }
        /**
         * <code>bool text_field_space_padded_semantics = 19;</code>
         * @return This builder for chaining.
         */
        public Builder clearTextFieldSpacePaddedSemantics() {
            bitField0_ = (bitField0_ & ~0x00010000);
            textFieldSpacePaddedSemantics_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>bool needs_cast_to_local_type = 20;</code>
         * @return The needsCastToLocalType.
         */
        @Override
        public boolean getNeedsCastToLocalType() {
            return needsCastToLocalType_;
        }
        /**
         * <code>bool needs_cast_to_local_type = 20;</code>
         * @param value The needsCastToLocalType to set.
         * @return This builder for chaining.
         */
        public Builder setNeedsCastToLocalType(boolean value) {
            needsCastToLocalType_ = value;
            bitField0_ |= 0x00020000;
            onChanged();
            return this;
        }
        /**
         * <code>bool needs_cast_to_local_type = 20;</code>
         * @return This builder for chaining.
         */
        public Builder clearNeedsCastToLocalType() {
            bitField0_ = (bitField0_ & ~0x00020000);
            needsCastToLocalType_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>int32 numeric_precision = 21;</code>
         * @return The numericPrecision.
         */
        @Override
        public int getNumericPrecision() {
            return numericPrecision_;
        }
        /**
         * <code>int32 numeric_precision = 21;</code>
         * @param value The numericPrecision to set.
         * @return This builder for chaining.
         */
        public Builder setNumericPrecision(int value) {

            numericPrecision_ = value;
            bitField0_ |= 0x00040000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 numeric_precision = 21;</code>
         * @return This builder for chaining.
         */
        public Builder clearNumericPrecision() {
            bitField0_ = (bitField0_ & ~0x00040000);
            numericPrecision_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 numeric_scale = 22;</code>
         * @return The numericScale.
         */
        @Override
        public int getNumericScale() {
            return numericScale_;
        }
        /**
         * <code>int32 numeric_scale = 22;</code>
         * @param value The numericScale to set.
         * @return This builder for chaining.
         */
        public Builder setNumericScale(int value) {

            numericScale_ = value;
            bitField0_ |= 0x00080000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 numeric_scale = 22;</code>
         * @return This builder for chaining.
         */
        public Builder clearNumericScale() {
            bitField0_ = (bitField0_ & ~0x00080000);
            numericScale_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>uint64 string_character_width = 23;</code>
         * @return The stringCharacterWidth.
         */
        @Override
        public long getStringCharacterWidth() {
            return stringCharacterWidth_;
        }
        /**
         * <code>uint64 string_character_width = 23;</code>
         * @param value The stringCharacterWidth to set.
         * @return This builder for chaining.
         */
        public Builder setStringCharacterWidth(long value) {

            // To store an unsigned value of 2^63 or more, pass its signed bit pattern; for example
            // 2^64 - 1 is passed as -1L.
            stringCharacterWidth_ = value;
            bitField0_ |= 0x00100000;
            onChanged();
            return this;
        }
        /**
         * <code>uint64 string_character_width = 23;</code>
         * @return This builder for chaining.
         */
        public Builder clearStringCharacterWidth() {
            bitField0_ = (bitField0_ & ~0x00100000);
            stringCharacterWidth_ = 0L;
            onChanged();
            return this;
        }

        /**
         * <code>int32 collation_name = 24;</code>
         * @return The collationName.
         */
        @Override
        public int getCollationName() {
            return collationName_;
        }
        /**
         * <code>int32 collation_name = 24;</code>
         * @param value The collationName to set.
         * @return This builder for chaining.
         */
        public Builder setCollationName(int value) {

            collationName_ = value;
            bitField0_ |= 0x00200000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 collation_name = 24;</code>
         * @return This builder for chaining.
         */
        public Builder clearCollationName() {
            bitField0_ = (bitField0_ & ~0x00200000);
            collationName_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 hierarchy_parent_name = 25;</code>
         * @return The hierarchyParentName.
         */
        @Override
        public int getHierarchyParentName() {
            return hierarchyParentName_;
        }
        /**
         * <code>int32 hierarchy_parent_name = 25;</code>
         * @param value The hierarchyParentName to set.
         * @return This builder for chaining.
         */
        public Builder setHierarchyParentName(int value) {

            hierarchyParentName_ = value;
            bitField0_ |= 0x00400000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 hierarchy_parent_name = 25;</code>
         * @return This builder for chaining.
         */
        public Builder clearHierarchyParentName() {
            bitField0_ = (bitField0_ & ~0x00400000);
            hierarchyParentName_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>bool is_hierarchy_default_member = 26;</code>
         * @return The isHierarchyDefaultMember.
         */
        @Override
        public boolean getIsHierarchyDefaultMember() {
            return isHierarchyDefaultMember_;
        }
        /**
         * <code>bool is_hierarchy_default_member = 26;</code>
         * @param value The isHierarchyDefaultMember to set.
         * @return This builder for chaining.
         */
        public Builder setIsHierarchyDefaultMember(boolean value) {
            isHierarchyDefaultMember_ = value;
            bitField0_ |= 0x00800000;
            onChanged();
            return this;
        }
        /**
         * <code>bool is_hierarchy_default_member = 26;</code>
         * @return This builder for chaining.
         */
        public Builder clearIsHierarchyDefaultMember() {
            bitField0_ = (bitField0_ & ~0x00800000);
            isHierarchyDefaultMember_ = false;
            onChanged();
            return this;
        }

        /**
         * <code>uint32 hierarchy_level_number = 27;</code>
         * @return The hierarchyLevelNumber.
         */
        @Override
        public int getHierarchyLevelNumber() {
            return hierarchyLevelNumber_;
        }
        /**
         * <code>uint32 hierarchy_level_number = 27;</code>
         * @param value The hierarchyLevelNumber to set.
         * @return This builder for chaining.
         */
        public Builder setHierarchyLevelNumber(int value) {
            // Unsigned 32-bit field: values above Integer.MAX_VALUE are passed as their negative
            // two's-complement int.
            hierarchyLevelNumber_ = value;
            bitField0_ |= 0x01000000;
            onChanged();
            return this;
        }
        /**
         * <code>uint32 hierarchy_level_number = 27;</code>
         * @return This builder for chaining.
         */
        public Builder clearHierarchyLevelNumber() {
            bitField0_ = (bitField0_ & ~0x01000000);
            hierarchyLevelNumber_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>uint32 hierarchy_layer_number = 28;</code>
         * @return The hierarchyLayerNumber.
         */
        @Override
        public int getHierarchyLayerNumber() {
            return hierarchyLayerNumber_;
        }
        /**
         * <code>uint32 hierarchy_layer_number = 28;</code>
         * @param value The hierarchyLayerNumber to set.
         * @return This builder for chaining.
         */
        public Builder setHierarchyLayerNumber(int value) {
            // Unsigned 32-bit field handled like hierarchyLevelNumber_.
            hierarchyLayerNumber_ = value;
            bitField0_ |= 0x02000000;
            onChanged();
            return this;
        }
        /**
         * <code>uint32 hierarchy_layer_number = 28;</code>
         * @return This builder for chaining.
         */
        public Builder clearHierarchyLayerNumber() {
            bitField0_ = (bitField0_ & ~0x02000000);
            hierarchyLayerNumber_ = 0;
            onChanged();
            return this;
        }

        /**
         * <code>int32 semantic_role_str = 29;</code>
         * @return The semanticRoleStr.
         */
        @Override
        public int getSemanticRoleStr() {
            return semanticRoleStr_;
        }
        /**
         * <code>int32 semantic_role_str = 29;</code>
         * @param value The semanticRoleStr to set.
         * @return This builder for chaining.
         */
        public Builder setSemanticRoleStr(int value) {

            // Plain int32 setter; 0 sets the bit but is omitted on the wire.
            semanticRoleStr_ = value;
            bitField0_ |= 0x04000000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 semantic_role_str = 29;</code>
         * @return This builder for chaining.
         */
        public Builder clearSemanticRoleStr() {
            bitField0_ = (bitField0_ & ~0x04000000);
            semanticRoleStr_ = 0;
            onChanged();
            return this;
        }

        /**
         * Lets the map builder hold either finished DataValue messages or DataValue builders:
         * build returns a message as it is and builds a builder, and defaultEntry supplies the
         * entry template shared with the message class.
         */
        private static final class StrNonstandardAttributesConverter implements MapFieldBuilder.Converter<Integer, DataValueOrBuilder, DataValue> {
            @Override
            public DataValue build(DataValueOrBuilder val) {
                // Any value that is not a DataValue is cast to DataValue.Builder, the only other
                // kind of value the map builder is given here.
                if (val instanceof DataValue) { return (DataValue) val; }
                return ((DataValue.Builder) val).build();
            }

            @Override
            public MapEntry<Integer, DataValue> defaultEntry() {
                return StrNonstandardAttributesDefaultEntryHolder.defaultEntry;
            }
        };
        /**
         * The converter holds no state, so one static instance serves every Builder.
         */
        private static final StrNonstandardAttributesConverter strNonstandardAttributesConverter = new StrNonstandardAttributesConverter();

        /**
         * Null until the first mutable access; readers treat null as an empty map.
         */
        private MapFieldBuilder<
                Integer, DataValueOrBuilder, DataValue, DataValue.Builder> strNonstandardAttributes_;

        private MapFieldBuilder<Integer, DataValueOrBuilder, DataValue, DataValue.Builder>
        internalGetStrNonstandardAttributes() {
            // A read on a builder that never touched the map gets a fresh empty MapFieldBuilder
            // that is not stored, so reads neither allocate state nor set the map bit.
            if (strNonstandardAttributes_ == null) {
                return new MapFieldBuilder<>(strNonstandardAttributesConverter);
            }
            return strNonstandardAttributes_;
        }
        private MapFieldBuilder<Integer, DataValueOrBuilder, DataValue, DataValue.Builder>
        internalGetMutableStrNonstandardAttributes() {
            // Creates and stores the map builder on first mutable access, then sets bit 0x08000000
            // and calls onChanged. Every map mutation goes through here, so any edit marks the map
            // as present.
            if (strNonstandardAttributes_ == null) {
                strNonstandardAttributes_ = new MapFieldBuilder<>(strNonstandardAttributesConverter);
            }
            bitField0_ |= 0x08000000;
            onChanged();
            return strNonstandardAttributes_;
        }
        public int getStrNonstandardAttributesCount() {
            // Counts entries of the stored map builder, or of a temporary empty one when none
            // exists yet.
            return internalGetStrNonstandardAttributes().ensureBuilderMap().size();
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        @Override
        public boolean containsStrNonstandardAttributes(
                int key) {

            return internalGetStrNonstandardAttributes().ensureBuilderMap().containsKey(key);
        }
        /**
         * Use {@link #getStrNonstandardAttributesMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, DataValue> getStrNonstandardAttributes() {
            // Kept for callers of the older accessor name; it returns the same map as
            // getStrNonstandardAttributesMap.
            return getStrNonstandardAttributesMap();
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        @Override
        public Map<Integer, DataValue> getStrNonstandardAttributesMap() {
            // Returns an immutable map of messages, building any builder values through the
            // converter.
            return internalGetStrNonstandardAttributes().getImmutableMap();
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        @Override
        public DataValue getStrNonstandardAttributesOrDefault(
                int key,
                DataValue defaultValue) {

            // Goes through the mutable accessor, so even this lookup creates the map builder if
            // needed and sets the map bit. A stored builder value is built into a message for the
            // answer, and the caller's default is returned only for absent keys.
            Map<Integer, DataValueOrBuilder> map = internalGetMutableStrNonstandardAttributes().ensureBuilderMap();
            return map.containsKey(key) ? strNonstandardAttributesConverter.build(map.get(key)) : defaultValue;
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        @Override
        public DataValue getStrNonstandardAttributesOrThrow(
                int key) {

            // Same lookup path as the default variant, but an absent key throws
            // IllegalArgumentException with no message.
            Map<Integer, DataValueOrBuilder> map = internalGetMutableStrNonstandardAttributes().ensureBuilderMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return strNonstandardAttributesConverter.build(map.get(key));
        }

        public Builder clearStrNonstandardAttributes() {
            // Drops the bit and then empties the map; the mutable accessor sets the bit again, so
            // buildPartial afterwards copies an empty map rather than leaving the field null.
            bitField0_ = (bitField0_ & ~0x08000000);
            internalGetMutableStrNonstandardAttributes().clear();
            return this;
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        public Builder removeStrNonstandardAttributes(
                int key) {

            // Removing a key that is not present changes no entries.
            internalGetMutableStrNonstandardAttributes().ensureBuilderMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<Integer, DataValue>
        getMutableStrNonstandardAttributes() {
            // ensureMessageMap turns all stored values into messages and returns a map whose
            // changes apply to this builder.
            bitField0_ |= 0x08000000;
            return internalGetMutableStrNonstandardAttributes().ensureMessageMap();
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        public Builder putStrNonstandardAttributes(
                int key,
                DataValue value) {

            // Null values are rejected with the message "map value"; an existing key is replaced.
            if (value == null) { throw new NullPointerException("map value"); }
            internalGetMutableStrNonstandardAttributes().ensureBuilderMap()
                    .put(key, value);
            bitField0_ |= 0x08000000;
            return this;
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */

        public Builder putAllStrNonstandardAttributes(
                Map<Integer, DataValue> values) {
            // Checks every entry before changing anything, so a null key or value anywhere throws
            // NullPointerException and leaves the builder's map untouched.
            for (Map.Entry<Integer, DataValue> e : values.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    throw new NullPointerException();
                }
            }
            internalGetMutableStrNonstandardAttributes().ensureBuilderMap()
                    .putAll(values);
            bitField0_ |= 0x08000000;
            return this;
        }
        /**
         * <code>map&lt;int32, .minerva.DataValue&gt; str_nonstandard_attributes = 30;</code>
         */
        public DataValue.Builder putStrNonstandardAttributesBuilderIfAbsent(
                int key) {
            // Returns a builder for the value at key that stays linked to the map: an absent key
            // gets a new empty DataValue.Builder, and a stored message is replaced by its
            // toBuilder() copy. Edits on the returned builder therefore show up in the map, and
            // buildPartial turns it back into a message through the converter.
            Map<Integer, DataValueOrBuilder> builderMap = internalGetMutableStrNonstandardAttributes().ensureBuilderMap();
            DataValueOrBuilder entry = builderMap.get(key);
            if (entry == null) {
                entry = DataValue.newBuilder();
                builderMap.put(key, entry);
            }
            if (entry instanceof DataValue) {
                entry = ((DataValue) entry).toBuilder();
                builderMap.put(key, entry);
            }
            return (DataValue.Builder) entry;
        }

        /**
         * <code>int32 alias_types_defined = 31;</code>
         * @return The aliasTypesDefined.
         */
        @Override
        public int getAliasTypesDefined() {
            return aliasTypesDefined_;
        }
        /**
         * <code>int32 alias_types_defined = 31;</code>
         * @param value The aliasTypesDefined to set.
         * @return This builder for chaining.
         */
        public Builder setAliasTypesDefined(int value) {

            // Any int is accepted; 0 sets bit 0x10000000 but is omitted on the wire.
            aliasTypesDefined_ = value;
            bitField0_ |= 0x10000000;
            onChanged();
            return this;
        }
        /**
         * <code>int32 alias_types_defined = 31;</code>
         * @return This builder for chaining.
         */
        public Builder clearAliasTypesDefined() {
            bitField0_ = (bitField0_ & ~0x10000000);
            aliasTypesDefined_ = 0;
            onChanged();
            return this;
        }
        /**
         * Last builder field, starting at 0 like the other unset fields.
         */
        private int aliasTypesDefined_ ;
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the builder's unknown fields; writeTo of the built message appends them
            // after all known fields.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds to the builder's unknown fields rather than replacing them;
            // mergeFrom(MetadataRecord) uses this for other's unknown fields.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:minerva.MetadataRecord)
    }

    // @@protoc_insertion_point(class_scope:minerva.MetadataRecord)
    private static final com.vallalor.minerva.lqprotobuf.MetadataRecord DEFAULT_INSTANCE;
    static {
        // Created once with all fields zero. newBuilder, toBuilder, getDefaultInstance and the
        // shortcut in mergeFrom all compare against or return this exact object.
        DEFAULT_INSTANCE = new com.vallalor.minerva.lqprotobuf.MetadataRecord();
    }

    public static com.vallalor.minerva.lqprotobuf.MetadataRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<MetadataRecord>
            PARSER = new AbstractParser<MetadataRecord>() {
        @Override
        public MetadataRecord parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Parses by running Builder.mergeFrom on a fresh builder and returning buildPartial,
            // so no initialization check is made here; the public parse methods of AbstractParser
            // add that check, which always passes for this type.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaches the fields decoded so far as the unfinished message, which callers can
                // read from the exception.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Turns a missing-field failure into a protocol exception with the partial
                // message, so callers see one exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped the same way, so parsePartialFrom only ever
                // throws InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static Parser<MetadataRecord> parser() {
        // Same parser object that every static parseFrom method uses.
        return PARSER;
    }

    @Override
    public Parser<MetadataRecord> getParserForType() {
        // Lets generic code, such as nested message parsing, find this type's parser from any
        // instance.
        return PARSER;
    }

    @Override
    public com.vallalor.minerva.lqprotobuf.MetadataRecord getDefaultInstanceForType() {
        // Every instance reports the shared all-zero DEFAULT_INSTANCE as its type's default.
        return DEFAULT_INSTANCE;
    }

}
