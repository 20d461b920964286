/*
 * Holds one node of a logical expression tree as an immutable Protocol Buffers message whose
 * single oneof, "content", carries at most one of seven sub-expression messages. Two fields work
 * together: contentCase_ names the active member by its field number (0 for none), and content_
 * holds that member's message. Builder keeps the same pair, and for each member it can also keep a
 * lazy nested field builder; buildPartialOneofs turns that state into a message. Serialization
 * writes only the active member and then any unknown fields. Parsing runs through PARSER into
 * Builder.mergeFrom, which reads tags until the input ends.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressWarnings({"unused", "deprecation"})
public final  class LogicalExp extends
        GeneratedMessageV3 implements
        com.vallalor.minerva.lqprotobuf.LogicalExpOrBuilder {
private static final long serialVersionUID = 0L;
// Use LogicalExp.newBuilder() to construct.
private LogicalExp(GeneratedMessageV3.Builder<?> builder) {
    // Only the base class gets the builder here; buildPartialOneofs copies the oneof state into
    // the new message after this returns.
    super(builder);
}
// Leaves contentCase_ at 0 and content_ null, so every instance made this way reports
// CONTENT_NOT_SET; DEFAULT_INSTANCE and newInstance both use it.
private LogicalExp() {
}

@Override
@SuppressWarnings({"unused"})
protected Object newInstance(
        UnusedPrivateParameter unused) {
    // Gives the library's reflective paths a fresh empty instance; the parameter is only a marker
    // type and is not read.
    return new LogicalExp();
}

public static final com.google.protobuf.Descriptors.Descriptor
getDescriptor() {
    // The descriptor lives in the static tables of Minerva, and Builder.getDescriptor returns the
    // same object, so message and builder always describe the same schema.
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalExp_descriptor;
}

@Override
protected FieldAccessorTable
internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds reflective accessors to this class and to Builder on
    // first use; reflective calls such as getField or setField on either type go through this
    // table.
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalExp_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    com.vallalor.minerva.lqprotobuf.LogicalExp.class, com.vallalor.minerva.lqprotobuf.LogicalExp.Builder.class);
}

// Every getter, writeTo, equals and hashCode branch on this number and then cast content_ to the
// matching type, so the two fields must always change together or a cast fails.
private int contentCase_ = 0;
// Declared as Object because it can hold any of the seven member types; while contentCase_ is 0 it
// is null in this class.
private Object content_;
// Maps the numbers in contentCase_ to named cases: 1 to 7 are the members in field order, and 0
// means none is set.
public enum ContentCase
        implements Internal.EnumLite,
        AbstractMessageLite.InternalOneOfEnum {
    ANALYTIC(1),
    CASE(2),
    FUNCTION(3),
    IDENTIFIER(4),
    LITERAL(5),
    LOOKUP(6),
    SUBQUERY(7),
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
    @Deprecated
    public static ContentCase valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Returns null for numbers outside 0..7, for example forNumber(8); callers that switch on the
     * result must handle that null themselves.
     */
    public static ContentCase forNumber(int value) {
        switch (value) {
            case 1: return ANALYTIC;
            case 2: return CASE;
            case 3: return FUNCTION;
            case 4: return IDENTIFIER;
            case 5: return LITERAL;
            case 6: return LOOKUP;
            case 7: return SUBQUERY;
            case 0: return CONTENT_NOT_SET;
            default: return null;
        }
    }
    /**
     * Returns the field number of the member, so LOOKUP.getNumber() is 6, the value that
     * contentCase_ holds while lookup is set.
     */
    public int getNumber() {
        return this.value;
    }
};

public ContentCase
getContentCase() {
    // contentCase_ is only ever assigned 0 through 7 in this file, so this never returns null for
    // a message built here.
    return ContentCase.forNumber(
            contentCase_);
}

// These constants equal the wire field numbers and are mixed into hashCode, so they must stay in
// step with the case numbers used in the switch statements.
public static final int ANALYTIC_FIELD_NUMBER = 1;
/**
 * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
 * @return Whether the analytic field is set.
 */
@Override
public boolean hasAnalytic() {
    // Only the case number is checked, so a member explicitly set to its empty default instance
    // still reports true here.
    return contentCase_ == 1;
}
/**
 * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
 * @return The analytic.
 */
@Override
public LogicalExpAnalytic getAnalytic() {
    // Returns the shared default instance, never null, when another member or none is active; only
    // hasAnalytic tells apart "unset" from "set to an empty message".
    if (contentCase_ == 1) {
        return (LogicalExpAnalytic) content_;
    }
    return LogicalExpAnalytic.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpAnalyticOrBuilder getAnalyticOrBuilder() {
    // On an immutable message the message itself is its own read-only view, so this returns the
    // same object as getAnalytic.
    if (contentCase_ == 1) {
        return (LogicalExpAnalytic) content_;
    }
    return LogicalExpAnalytic.getDefaultInstance();
}

public static final int CASE_FIELD_NUMBER = 2;
/**
 * <code>.minerva.LogicalExpCase case = 2;</code>
 * @return Whether the case field is set.
 */
@Override
public boolean hasCase() {
    // Same rule as hasAnalytic, for field 2: true exactly when contentCase_ is 2.
    return contentCase_ == 2;
}
/**
 * <code>.minerva.LogicalExpCase case = 2;</code>
 * @return The case.
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpCase getCase() {
    // Casting is safe only because contentCase_ 2 is set at the same moment content_ receives a
    // LogicalExpCase.
    if (contentCase_ == 2) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpCase) content_;
    }
    return LogicalExpCase.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpCase case = 2;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpCaseOrBuilder getCaseOrBuilder() {
    if (contentCase_ == 2) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpCase) content_;
    }
    return LogicalExpCase.getDefaultInstance();
}

public static final int FUNCTION_FIELD_NUMBER = 3;
/**
 * <code>.minerva.LogicalExpFunction function = 3;</code>
 * @return Whether the function field is set.
 */
@Override
public boolean hasFunction() {
    return contentCase_ == 3;
}
/**
 * <code>.minerva.LogicalExpFunction function = 3;</code>
 * @return The function.
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpFunction getFunction() {
    // As with the other members, a wrong case yields the LogicalExpFunction default instance
    // rather than null or an exception.
    if (contentCase_ == 3) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpFunction) content_;
    }
    return LogicalExpFunction.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpFunction function = 3;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpFunctionOrBuilder getFunctionOrBuilder() {
    if (contentCase_ == 3) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpFunction) content_;
    }
    return LogicalExpFunction.getDefaultInstance();
}

public static final int IDENTIFIER_FIELD_NUMBER = 4;
/**
 * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
 * @return Whether the identifier field is set.
 */
@Override
public boolean hasIdentifier() {
    return contentCase_ == 4;
}
/**
 * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
 * @return The identifier.
 */
@Override
public LogicalExpIdentifier getIdentifier() {
    // Returns the stored identifier only while contentCase_ is 4; if any other member is active,
    // the empty identifier comes back.
    if (contentCase_ == 4) {
        return (LogicalExpIdentifier) content_;
    }
    return LogicalExpIdentifier.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpIdentifierOrBuilder getIdentifierOrBuilder() {
    if (contentCase_ == 4) {
        return (LogicalExpIdentifier) content_;
    }
    return LogicalExpIdentifier.getDefaultInstance();
}

public static final int LITERAL_FIELD_NUMBER = 5;
/**
 * <code>.minerva.LogicalExpLiteral literal = 5;</code>
 * @return Whether the literal field is set.
 */
@Override
public boolean hasLiteral() {
    return contentCase_ == 5;
}
/**
 * <code>.minerva.LogicalExpLiteral literal = 5;</code>
 * @return The literal.
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpLiteral getLiteral() {
    // Same pattern for field 5: the cast relies on content_ holding a LogicalExpLiteral whenever
    // contentCase_ is 5.
    if (contentCase_ == 5) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpLiteral) content_;
    }
    return LogicalExpLiteral.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpLiteral literal = 5;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpLiteralOrBuilder getLiteralOrBuilder() {
    if (contentCase_ == 5) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpLiteral) content_;
    }
    return LogicalExpLiteral.getDefaultInstance();
}

public static final int LOOKUP_FIELD_NUMBER = 6;
/**
 * <code>.minerva.LogicalExpLookup lookup = 6;</code>
 * @return Whether the lookup field is set.
 */
@Override
public boolean hasLookup() {
    return contentCase_ == 6;
}
/**
 * <code>.minerva.LogicalExpLookup lookup = 6;</code>
 * @return The lookup.
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpLookup getLookup() {
    // Field 6 follows the same rule; a message whose case is LITERAL returns the empty lookup
    // here.
    if (contentCase_ == 6) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpLookup) content_;
    }
    return LogicalExpLookup.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpLookup lookup = 6;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpLookupOrBuilder getLookupOrBuilder() {
    if (contentCase_ == 6) {
        return (com.vallalor.minerva.lqprotobuf.LogicalExpLookup) content_;
    }
    return LogicalExpLookup.getDefaultInstance();
}

public static final int SUBQUERY_FIELD_NUMBER = 7;
/**
 * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
 * @return Whether the subquery field is set.
 */
@Override
public boolean hasSubquery() {
    return contentCase_ == 7;
}
/**
 * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
 * @return The subquery.
 */
@Override
public LogicalExpSubquery getSubquery() {
    // Field 7 is the last member; contentCase_ values above 7 are never produced, so no other
    // branch exists.
    if (contentCase_ == 7) {
        return (LogicalExpSubquery) content_;
    }
    return LogicalExpSubquery.getDefaultInstance();
}
/**
 * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
 */
@Override
public com.vallalor.minerva.lqprotobuf.LogicalExpSubqueryOrBuilder getSubqueryOrBuilder() {
    if (contentCase_ == 7) {
        return (LogicalExpSubquery) content_;
    }
    return LogicalExpSubquery.getDefaultInstance();
}

// Caches the initialization result: -1 means not yet computed, 1 means initialized and 0 means
// not.
private byte memoizedIsInitialized = -1;
@Override
public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // This message has no required fields, so the first call stores 1 and every later call returns
    // true from the cache; nothing in this file stores 0.
    memoizedIsInitialized = 1;
    return true;
}

@Override
public void writeTo(CodedOutputStream output)
        throws IOException {
    // contentCase_ holds one value, so at most one of these seven branches writes; each emits the
    // field tag, a length prefix and the nested message body.
    if (contentCase_ == 1) {
        output.writeMessage(1, (LogicalExpAnalytic) content_);
    }
    if (contentCase_ == 2) {
        output.writeMessage(2, (LogicalExpCase) content_);
    }
    if (contentCase_ == 3) {
        output.writeMessage(3, (LogicalExpFunction) content_);
    }
    if (contentCase_ == 4) {
        output.writeMessage(4, (LogicalExpIdentifier) content_);
    }
    if (contentCase_ == 5) {
        output.writeMessage(5, (LogicalExpLiteral) content_);
    }
    if (contentCase_ == 6) {
        output.writeMessage(6, (LogicalExpLookup) content_);
    }
    if (contentCase_ == 7) {
        output.writeMessage(7, (LogicalExpSubquery) content_);
    }
    // Unknown fields come last, so fields this type does not recognise survive a parse-then-write
    // round trip.
    getUnknownFields().writeTo(output);
}

@Override
public int getSerializedSize() {
    // -1 means not yet computed; because the message is immutable, a size computed once stays
    // valid for its lifetime.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (contentCase_ == 1) {
        // computeMessageSize counts the tag, the length varint and the nested body, matching
        // exactly what writeTo emits for the same member.
        size += CodedOutputStream
                .computeMessageSize(1, (LogicalExpAnalytic) content_);
    }
    if (contentCase_ == 2) {
        size += CodedOutputStream
                .computeMessageSize(2, (LogicalExpCase) content_);
    }
    if (contentCase_ == 3) {
        size += CodedOutputStream
                .computeMessageSize(3, (LogicalExpFunction) content_);
    }
    if (contentCase_ == 4) {
        size += CodedOutputStream
                .computeMessageSize(4, (LogicalExpIdentifier) content_);
    }
    if (contentCase_ == 5) {
        size += CodedOutputStream
                .computeMessageSize(5, (LogicalExpLiteral) content_);
    }
    if (contentCase_ == 6) {
        size += CodedOutputStream
                .computeMessageSize(6, (LogicalExpLookup) content_);
    }
    if (contentCase_ == 7) {
        size += CodedOutputStream
                .computeMessageSize(7, (LogicalExpSubquery) content_);
    }
    // Unknown fields must be counted because writeTo emits them; the cached size has to equal the
    // bytes written.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
}

@Override
public boolean equals(final Object obj) {
    // Identity short-cut; a message always equals itself without walking its contents.
    if (obj == this) {
        return true;
    }
    if (!(obj instanceof com.vallalor.minerva.lqprotobuf.LogicalExp)) {
        // A different type is handed to the base class comparison rather than being rejected here.
        return super.equals(obj);
    }
    com.vallalor.minerva.lqprotobuf.LogicalExp other = (com.vallalor.minerva.lqprotobuf.LogicalExp) obj;

    // Comparing cases first makes two messages with different active members unequal, even when
    // both members are empty default instances.
    if (!getContentCase().equals(other.getContentCase())) return false;
    switch (contentCase_) {
        case 1:
            if (!getAnalytic()
                    .equals(other.getAnalytic())) return false;
            break;
        case 2:
            if (!getCase()
                    .equals(other.getCase())) return false;
            break;
        case 3:
            if (!getFunction()
                    .equals(other.getFunction())) return false;
            break;
        case 4:
            if (!getIdentifier()
                    .equals(other.getIdentifier())) return false;
            break;
        case 5:
            if (!getLiteral()
                    .equals(other.getLiteral())) return false;
            break;
        case 6:
            if (!getLookup()
                    .equals(other.getLookup())) return false;
            break;
        case 7:
            if (!getSubquery()
                    .equals(other.getSubquery())) return false;
            break;
        // With no member set there is no content to compare; equality then rests only on the
        // unknown fields below.
        case 0:
        default:
    }
    // Two messages that differ only in unrecognised fields are unequal, which matches writeTo
    // emitting those fields.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
}

@Override
public int hashCode() {
    // 0 means not yet computed; a hash that really works out to 0 is simply recomputed on every
    // call, with the same result.
    if (memoizedHashCode != 0) {
        return memoizedHashCode;
    }
    // The hash is built as 41, then 19 times that plus the descriptor hash, then 37 times that
    // plus the field number, then 53 times that plus the member hash, then 29 times that plus the
    // unknown-field hash; int overflow just wraps.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (contentCase_) {
        case 1:
            // Mixing in the field number keeps equal sub-message hashes under different cases
            // apart; for example, an empty analytic adds 1 and an empty case adds 2 before the 53
            // step.
            hash = (37 * hash) + ANALYTIC_FIELD_NUMBER;
            hash = (53 * hash) + getAnalytic().hashCode();
            break;
        case 2:
            hash = (37 * hash) + CASE_FIELD_NUMBER;
            hash = (53 * hash) + getCase().hashCode();
            break;
        case 3:
            hash = (37 * hash) + FUNCTION_FIELD_NUMBER;
            hash = (53 * hash) + getFunction().hashCode();
            break;
        case 4:
            hash = (37 * hash) + IDENTIFIER_FIELD_NUMBER;
            hash = (53 * hash) + getIdentifier().hashCode();
            break;
        case 5:
            hash = (37 * hash) + LITERAL_FIELD_NUMBER;
            hash = (53 * hash) + getLiteral().hashCode();
            break;
        case 6:
            hash = (37 * hash) + LOOKUP_FIELD_NUMBER;
            hash = (53 * hash) + getLookup().hashCode();
            break;
        case 7:
            hash = (37 * hash) + SUBQUERY_FIELD_NUMBER;
            hash = (53 * hash) + getSubquery().hashCode();
            break;
        // With no member set, only the descriptor and unknown fields feed the hash, which agrees
        // with equals ignoring content in that case.
        case 0:
        default:
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
}

public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
    // The byte buffer, ByteString and byte array forms all go through PARSER and report malformed
    // input as InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(InputStream input)
        throws IOException {
    // parseWithIOException lets a failure of the stream itself reach the caller as a plain
    // IOException instead of a parse error.
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseDelimitedFrom(InputStream input)
        throws IOException {
    // Delimited parsing first reads a varint length and then exactly that many bytes, so several
    // messages can be read in turn from one stream.
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
    return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        CodedInputStream input)
        throws IOException {
    // A CodedInputStream is read from its current position; the same unwrapping of I/O failures
    // applies as for the InputStream form.
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
}
public static com.vallalor.minerva.lqprotobuf.LogicalExp parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
    return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
}

@Override
public Builder newBuilderForType() { return newBuilder(); }
public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder takes the empty branch below, so this yields a builder with no
    // member set.
    return DEFAULT_INSTANCE.toBuilder();
}
public static Builder newBuilder(com.vallalor.minerva.lqprotobuf.LogicalExp prototype) {
    // Starts empty and merges the prototype, so the builder begins with the prototype's active
    // member and unknown fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
}
@Override
public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips the merge; any other message is merged
    // into a fresh builder.
    return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
}

@Override
protected Builder newBuilderForType(
        BuilderParent parent) {
    // Used when this message is a field of another message's builder; the parent is told of
    // changes made through this builder.
    Builder builder = new Builder(parent);
    return builder;
}
/**
 * Protobuf type {@code minerva.LogicalExp}
 */
public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:minerva.LogicalExp)
        com.vallalor.minerva.lqprotobuf.LogicalExpOrBuilder {
    /**
     * Same descriptor as the message's own getDescriptor, exposed on the builder for static
     * access.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalExp_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalExp_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        com.vallalor.minerva.lqprotobuf.LogicalExp.class, com.vallalor.minerva.lqprotobuf.LogicalExp.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalExp.newBuilder()
    private Builder() {

    }

    private Builder(
            BuilderParent parent) {
        // Registers the parent so that onChanged calls here propagate up to the enclosing builder.
        super(parent);

    }
    @Override
    public Builder clear() {
        // The base clear resets unknown fields; the nested field builders are cleared but kept
        // allocated, and then the oneof pair is reset so no member is active.
        super.clear();
        bitField0_ = 0;
        if (analyticBuilder_ != null) {
            analyticBuilder_.clear();
        }
        if (caseBuilder_ != null) {
            caseBuilder_.clear();
        }
        if (functionBuilder_ != null) {
            functionBuilder_.clear();
        }
        if (identifierBuilder_ != null) {
            identifierBuilder_.clear();
        }
        if (literalBuilder_ != null) {
            literalBuilder_.clear();
        }
        if (lookupBuilder_ != null) {
            lookupBuilder_.clear();
        }
        if (subqueryBuilder_ != null) {
            subqueryBuilder_.clear();
        }
        contentCase_ = 0;
        content_ = null;
        return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
        return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalExp_descriptor;
    }

    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExp getDefaultInstanceForType() {
        // The builder's default is the message's shared empty instance, not a new object.
        return com.vallalor.minerva.lqprotobuf.LogicalExp.getDefaultInstance();
    }

    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExp build() {
        // Builds and then checks initialization; this message's isInitialized always returns true,
        // so build only fails if that check changes.
        com.vallalor.minerva.lqprotobuf.LogicalExp result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExp buildPartial() {
        // The private constructor takes the builder; the oneof state is filled in by the calls
        // below, not by the constructor.
        com.vallalor.minerva.lqprotobuf.LogicalExp result = new com.vallalor.minerva.lqprotobuf.LogicalExp(this);
        // buildPartial0 runs only when some bit in bitField0_ is set; the oneof state does not
        // depend on those bits and is copied unconditionally next.
        if (bitField0_ != 0) { buildPartial0(result); }
        buildPartialOneofs(result);
        // Notifies the base builder that a message was produced from its current state.
        onBuilt();
        return result;
    }

    private void buildPartial0(com.vallalor.minerva.lqprotobuf.LogicalExp result) {
        int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(com.vallalor.minerva.lqprotobuf.LogicalExp result) {
        // The case and raw content are copied first; when the active member has a nested field
        // builder, content_ here is null and the real value is taken from that builder below.
        result.contentCase_ = contentCase_;
        result.content_ = this.content_;
        if (contentCase_ == 1 &&
                analyticBuilder_ != null) {
            // For example, after getLookupBuilder has been called and edited, contentCase_ is 6
            // and content_ is null, so the result's content comes from lookupBuilder_.build() in
            // the branch for 6.
            result.content_ = analyticBuilder_.build();
        }
        if (contentCase_ == 2 &&
                caseBuilder_ != null) {
            result.content_ = caseBuilder_.build();
        }
        if (contentCase_ == 3 &&
                functionBuilder_ != null) {
            result.content_ = functionBuilder_.build();
        }
        if (contentCase_ == 4 &&
                identifierBuilder_ != null) {
            result.content_ = identifierBuilder_.build();
        }
        if (contentCase_ == 5 &&
                literalBuilder_ != null) {
            result.content_ = literalBuilder_.build();
        }
        if (contentCase_ == 6 &&
                lookupBuilder_ != null) {
            result.content_ = lookupBuilder_.build();
        }
        if (contentCase_ == 7 &&
                subqueryBuilder_ != null) {
            result.content_ = subqueryBuilder_.build();
        }
    }

    @Override
    public Builder clone() {
        // These overrides only narrow the return type to Builder so chained calls keep the
        // concrete type; each delegates unchanged to the base class.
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
        // A LogicalExp goes to the typed merge below; any other message type uses the base class's
        // descriptor-driven merge.
        if (other instanceof com.vallalor.minerva.lqprotobuf.LogicalExp) {
            return mergeFrom((com.vallalor.minerva.lqprotobuf.LogicalExp)other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public Builder mergeFrom(com.vallalor.minerva.lqprotobuf.LogicalExp other) {
        // Merging the default instance changes nothing, so the identity check returns early
        // without touching state or calling onChanged.
        if (other == com.vallalor.minerva.lqprotobuf.LogicalExp.getDefaultInstance()) return this;
        // Merges only the other message's active member; because each mergeX sets its own case, a
        // different member already active in this builder is replaced rather than combined.
        switch (other.getContentCase()) {
            case ANALYTIC: {
                mergeAnalytic(other.getAnalytic());
                break;
            }
            case CASE: {
                mergeCase(other.getCase());
                break;
            }
            case FUNCTION: {
                mergeFunction(other.getFunction());
                break;
            }
            case IDENTIFIER: {
                mergeIdentifier(other.getIdentifier());
                break;
            }
            case LITERAL: {
                mergeLiteral(other.getLiteral());
                break;
            }
            case LOOKUP: {
                mergeLookup(other.getLookup());
                break;
            }
            case SUBQUERY: {
                mergeSubquery(other.getSubquery());
                break;
            }
            case CONTENT_NOT_SET: {
                break;
            }
        }
        // Unknown fields from the other message are added to this builder's, then onChanged
        // notifies any parent.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // No required fields exist, so a builder is always ready to build.
        return true;
    }

    @Override
    public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        if (extensionRegistry == null) {
            // A null registry is rejected up front instead of failing later inside a nested
            // readMessage.
            throw new NullPointerException();
        }
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input; any other tag is the field number shifted
                // left three bits plus the wire type, so 10 is field 1 with wire type 2
                // (length-delimited).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // getAnalyticFieldBuilder creates the nested builder if needed and makes
                        // analytic the active case; if field 1 appears twice in a row, the second
                        // payload merges into the first.
                        input.readMessage(
                                getAnalyticFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 1;
                        break;
                    } // case 10
                    // 18 is field 2 shifted by three plus wire type 2; the other tags follow the
                    // same rule: 26, 34, 42, 50 and 58 for fields 3 to 7.
                    case 18: {
                        input.readMessage(
                                getCaseFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 2;
                        break;
                    } // case 18
                    case 26: {
                        input.readMessage(
                                getFunctionFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 3;
                        break;
                    } // case 26
                    case 34: {
                        input.readMessage(
                                getIdentifierFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 4;
                        break;
                    } // case 34
                    case 42: {
                        input.readMessage(
                                getLiteralFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 5;
                        break;
                    } // case 42
                    case 50: {
                        input.readMessage(
                                getLookupFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 6;
                        break;
                    } // case 50
                    case 58: {
                        input.readMessage(
                                getSubqueryFieldBuilder().getBuilder(),
                                extensionRegistry);
                        contentCase_ = 7;
                        break;
                    } // case 58
                    default: {
                        // Unrecognised tags are kept as unknown fields; a false result means an
                        // end-group tag was read, which ends this message's loop.
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true; // was an endgroup tag
                        }
                        break;
                    } // default:
                } // switch (tag)
            } // while (!done)
        } catch (InvalidProtocolBufferException e) {
            // If the parse error wraps an I/O failure, the underlying IOException is rethrown so
            // callers see the real cause.
            throw e.unwrapIOException();
        } finally {
            // Runs even after a failure, so a parent builder is notified of any members merged
            // before the error.
            onChanged();
        } // finally
        return this;
    }
    /**
     * The builder's own copy of the oneof pair; while the active member has a field builder,
     * content_ is null and the value lives in that field builder.
     */
    private int contentCase_ = 0;
    private Object content_;
    public ContentCase
    getContentCase() {
        return ContentCase.forNumber(
                contentCase_);
    }

    /**
     * Resets the case without clearing any field builders; buildPartialOneofs and the getters test
     * contentCase_ first, so those builders are not read while the case is 0.
     */
    public Builder clearContent() {
        contentCase_ = 0;
        content_ = null;
        onChanged();
        return this;
    }

    private int bitField0_;

    /**
     * Null until getAnalyticFieldBuilder first runs; from then on it, and not content_, holds the
     * analytic value whenever contentCase_ is 1.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic, com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpAnalyticOrBuilder> analyticBuilder_;
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     * @return Whether the analytic field is set.
     */
    @Override
    public boolean hasAnalytic() {
        return contentCase_ == 1;
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     * @return The analytic.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic getAnalytic() {
        // Two storage places are possible: content_ before a field builder exists, and the field
        // builder afterwards; both paths fall back to the default instance when another case is
        // active.
        if (analyticBuilder_ == null) {
            if (contentCase_ == 1) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic) content_;
            }
            return LogicalExpAnalytic.getDefaultInstance();
        } else {
            if (contentCase_ == 1) {
                return analyticBuilder_.getMessage();
            }
            return LogicalExpAnalytic.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    public Builder setAnalytic(LogicalExpAnalytic value) {
        // On the no-builder path a null value throws NullPointerException before any state
        // changes; with a builder, the value is passed to setMessage.
        if (analyticBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            analyticBuilder_.setMessage(value);
        }
        // Setting the case here discards whichever other member was active; that member's field
        // builder, if any, keeps its data but is ignored while the case is 1.
        contentCase_ = 1;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    public Builder setAnalytic(
            LogicalExpAnalytic.Builder builderForValue) {
        if (analyticBuilder_ == null) {
            // The given builder is built at this moment, so later edits to builderForValue do not
            // reach this message.
            content_ = builderForValue.build();
            onChanged();
        } else {
            analyticBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 1;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    public Builder mergeAnalytic(LogicalExpAnalytic value) {
        if (analyticBuilder_ == null) {
            // When analytic is already active with real content, the new value is merged into a
            // copy; otherwise, including when content_ is the empty default, the value simply
            // replaces it, which gives the same result without copying.
            if (contentCase_ == 1 &&
                    content_ != LogicalExpAnalytic.getDefaultInstance()) {
                content_ = LogicalExpAnalytic.newBuilder((LogicalExpAnalytic) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            // With a field builder, an active analytic is merged in place; if another member was
            // active, setMessage replaces the builder's stale contents instead.
            if (contentCase_ == 1) {
                analyticBuilder_.mergeFrom(value);
            } else {
                analyticBuilder_.setMessage(value);
            }
        }
        contentCase_ = 1;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    public Builder clearAnalytic() {
        // Only clears when analytic is the active member, so calling this while another member is
        // set leaves that member intact.
        if (analyticBuilder_ == null) {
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
            // The field builder is cleared even when analytic was not active, removing any stale
            // data it still held.
            analyticBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    public LogicalExpAnalytic.Builder getAnalyticBuilder() {
        // Side effect: calling this makes analytic the active member, even if the returned builder
        // is never edited.
        return getAnalyticFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpAnalyticOrBuilder getAnalyticOrBuilder() {
        // Returns a live view of the field builder while analytic is active, avoiding a build of
        // the nested message just to read it.
        if ((contentCase_ == 1) && (analyticBuilder_ != null)) {
            return analyticBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 1) {
                return (LogicalExpAnalytic) content_;
            }
            return LogicalExpAnalytic.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpAnalytic analytic = 1;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic, com.vallalor.minerva.lqprotobuf.LogicalExpAnalytic.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpAnalyticOrBuilder>
    getAnalyticFieldBuilder() {
        if (analyticBuilder_ == null) {
            // Seeds the new field builder with the default instance when another member is active,
            // since content_ then holds a different type and the cast below would fail.
            if (contentCase_ != 1) {
                content_ = LogicalExpAnalytic.getDefaultInstance();
            }
            analyticBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpAnalytic, LogicalExpAnalytic.Builder, LogicalExpAnalyticOrBuilder>(
                    (LogicalExpAnalytic) content_,
                    getParentForChildren(),
                    isClean());
            // Ownership of the value moves to the field builder, so content_ is cleared to keep a
            // single source of truth.
            content_ = null;
        }
        // For example, newBuilder().getAnalyticBuilder() followed by build() gives a message where
        // hasAnalytic() is true and the analytic is empty.
        contentCase_ = 1;
        onChanged();
        return analyticBuilder_;
    }

    /**
     * Same scheme as analyticBuilder_, for the case member: null until first requested, then the
     * sole holder of the value while contentCase_ is 2.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpCase, com.vallalor.minerva.lqprotobuf.LogicalExpCase.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpCaseOrBuilder> caseBuilder_;
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     * @return Whether the case field is set.
     */
    @Override
    public boolean hasCase() {
        return contentCase_ == 2;
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     * @return The case.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpCase getCase() {
        if (caseBuilder_ == null) {
            if (contentCase_ == 2) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpCase) content_;
            }
            return LogicalExpCase.getDefaultInstance();
        } else {
            if (contentCase_ == 2) {
                return caseBuilder_.getMessage();
            }
            return LogicalExpCase.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    public Builder setCase(com.vallalor.minerva.lqprotobuf.LogicalExpCase value) {
        if (caseBuilder_ == null) {
            // A null argument fails here only when no field builder exists yet; the state is left
            // unchanged when it throws.
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            caseBuilder_.setMessage(value);
        }
        contentCase_ = 2;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    public Builder setCase(
            com.vallalor.minerva.lqprotobuf.LogicalExpCase.Builder builderForValue) {
        if (caseBuilder_ == null) {
            content_ = builderForValue.build();
            onChanged();
        } else {
            caseBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 2;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    public Builder mergeCase(com.vallalor.minerva.lqprotobuf.LogicalExpCase value) {
        if (caseBuilder_ == null) {
            // Skipping the copy when content_ is the default instance works because merging
            // anything into an empty message equals the value itself.
            if (contentCase_ == 2 &&
                    content_ != LogicalExpCase.getDefaultInstance()) {
                content_ = LogicalExpCase.newBuilder((LogicalExpCase) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 2) {
                caseBuilder_.mergeFrom(value);
            } else {
                caseBuilder_.setMessage(value);
            }
        }
        contentCase_ = 2;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    public Builder clearCase() {
        if (caseBuilder_ == null) {
            if (contentCase_ == 2) {
                // onChanged runs only when something was actually cleared, so clearing an inactive
                // member does not notify a parent on this path.
                contentCase_ = 0;
                content_ = null;
                onChanged();
            }
        } else {
            if (contentCase_ == 2) {
                contentCase_ = 0;
                content_ = null;
            }
            caseBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpCase.Builder getCaseBuilder() {
        // As with getAnalyticBuilder, simply asking for this builder selects the case member and
        // discards any other active member.
        return getCaseFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpCaseOrBuilder getCaseOrBuilder() {
        if ((contentCase_ == 2) && (caseBuilder_ != null)) {
            return caseBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 2) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpCase) content_;
            }
            return LogicalExpCase.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpCase case = 2;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpCase, com.vallalor.minerva.lqprotobuf.LogicalExpCase.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpCaseOrBuilder>
    getCaseFieldBuilder() {
        if (caseBuilder_ == null) {
            // The default seed prevents a LogicalExpFunction or other active member from being
            // cast to LogicalExpCase.
            if (contentCase_ != 2) {
                content_ = LogicalExpCase.getDefaultInstance();
            }
            caseBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpCase, LogicalExpCase.Builder, LogicalExpCaseOrBuilder>(
                    (LogicalExpCase) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 2;
        onChanged();
        return caseBuilder_;
    }

    /**
     * Holds the function member once a nested builder is requested; afterwards setFunction and
     * mergeFunction work through it instead of content_.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpFunction, com.vallalor.minerva.lqprotobuf.LogicalExpFunction.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpFunctionOrBuilder> functionBuilder_;
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     * @return Whether the function field is set.
     */
    @Override
    public boolean hasFunction() {
        return contentCase_ == 3;
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     * @return The function.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpFunction getFunction() {
        if (functionBuilder_ == null) {
            if (contentCase_ == 3) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpFunction) content_;
            }
            return LogicalExpFunction.getDefaultInstance();
        } else {
            if (contentCase_ == 3) {
                return functionBuilder_.getMessage();
            }
            return LogicalExpFunction.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    public Builder setFunction(com.vallalor.minerva.lqprotobuf.LogicalExpFunction value) {
        if (functionBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            functionBuilder_.setMessage(value);
        }
        contentCase_ = 3;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    public Builder setFunction(
            com.vallalor.minerva.lqprotobuf.LogicalExpFunction.Builder builderForValue) {
        if (functionBuilder_ == null) {
            // Built immediately, so the message stored is a snapshot of builderForValue at this
            // moment.
            content_ = builderForValue.build();
            onChanged();
        } else {
            functionBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 3;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    public Builder mergeFunction(com.vallalor.minerva.lqprotobuf.LogicalExpFunction value) {
        if (functionBuilder_ == null) {
            if (contentCase_ == 3 &&
                    content_ != LogicalExpFunction.getDefaultInstance()) {
                // newBuilder copies the current function, mergeFrom overlays the new fields, and
                // buildPartial returns the result without an initialization check.
                content_ = LogicalExpFunction.newBuilder((LogicalExpFunction) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 3) {
                functionBuilder_.mergeFrom(value);
            } else {
                functionBuilder_.setMessage(value);
            }
        }
        contentCase_ = 3;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    public Builder clearFunction() {
        if (functionBuilder_ == null) {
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
            // Cleared regardless of the active case, so a later getFunctionBuilder starts from an
            // empty function.
            functionBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpFunction.Builder getFunctionBuilder() {
        return getFunctionFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpFunctionOrBuilder getFunctionOrBuilder() {
        if ((contentCase_ == 3) && (functionBuilder_ != null)) {
            return functionBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 3) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpFunction) content_;
            }
            return LogicalExpFunction.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpFunction function = 3;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpFunction, com.vallalor.minerva.lqprotobuf.LogicalExpFunction.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpFunctionOrBuilder>
    getFunctionFieldBuilder() {
        if (functionBuilder_ == null) {
            // When function is already the active member, its current value seeds the field
            // builder, so no data is lost when switching to builder mode.
            if (contentCase_ != 3) {
                content_ = LogicalExpFunction.getDefaultInstance();
            }
            functionBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpFunction, LogicalExpFunction.Builder, LogicalExpFunctionOrBuilder>(
                    (LogicalExpFunction) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 3;
        onChanged();
        return functionBuilder_;
    }

    /**
     * Holds the identifier member under the same rules, with contentCase_ 4.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier, com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpIdentifierOrBuilder> identifierBuilder_;
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     * @return Whether the identifier field is set.
     */
    @Override
    public boolean hasIdentifier() {
        return contentCase_ == 4;
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     * @return The identifier.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier getIdentifier() {
        if (identifierBuilder_ == null) {
            if (contentCase_ == 4) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier) content_;
            }
            return LogicalExpIdentifier.getDefaultInstance();
        } else {
            if (contentCase_ == 4) {
                return identifierBuilder_.getMessage();
            }
            return LogicalExpIdentifier.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    public Builder setIdentifier(com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier value) {
        if (identifierBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            identifierBuilder_.setMessage(value);
        }
        contentCase_ = 4;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    public Builder setIdentifier(
            com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier.Builder builderForValue) {
        if (identifierBuilder_ == null) {
            content_ = builderForValue.build();
            onChanged();
        } else {
            identifierBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 4;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    public Builder mergeIdentifier(com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier value) {
        if (identifierBuilder_ == null) {
            if (contentCase_ == 4 &&
                    content_ != LogicalExpIdentifier.getDefaultInstance()) {
                // Merging keeps fields of the current identifier that the new value leaves unset,
                // while fields the new value sets override.
                content_ = LogicalExpIdentifier.newBuilder((LogicalExpIdentifier) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 4) {
                identifierBuilder_.mergeFrom(value);
            } else {
                // When a different member was active, the identifier builder's old contents are
                // replaced, not merged, because they no longer describe the active member.
                identifierBuilder_.setMessage(value);
            }
        }
        contentCase_ = 4;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    public Builder clearIdentifier() {
        if (identifierBuilder_ == null) {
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
            identifierBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier.Builder getIdentifierBuilder() {
        return getIdentifierFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpIdentifierOrBuilder getIdentifierOrBuilder() {
        if ((contentCase_ == 4) && (identifierBuilder_ != null)) {
            return identifierBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 4) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier) content_;
            }
            return LogicalExpIdentifier.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpIdentifier identifier = 4;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier, com.vallalor.minerva.lqprotobuf.LogicalExpIdentifier.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpIdentifierOrBuilder>
    getIdentifierFieldBuilder() {
        if (identifierBuilder_ == null) {
            // Seeds with the empty identifier unless identifier is already active, then hands the
            // value over and clears content_.
            if (contentCase_ != 4) {
                content_ = LogicalExpIdentifier.getDefaultInstance();
            }
            identifierBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpIdentifier, LogicalExpIdentifier.Builder, LogicalExpIdentifierOrBuilder>(
                    (LogicalExpIdentifier) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 4;
        onChanged();
        return identifierBuilder_;
    }

    /**
     * Holds the literal member under the same rules, with contentCase_ 5.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpLiteral, com.vallalor.minerva.lqprotobuf.LogicalExpLiteral.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpLiteralOrBuilder> literalBuilder_;
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     * @return Whether the literal field is set.
     */
    @Override
    public boolean hasLiteral() {
        return contentCase_ == 5;
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     * @return The literal.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpLiteral getLiteral() {
        if (literalBuilder_ == null) {
            if (contentCase_ == 5) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpLiteral) content_;
            }
            return LogicalExpLiteral.getDefaultInstance();
        } else {
            if (contentCase_ == 5) {
                return literalBuilder_.getMessage();
            }
            return LogicalExpLiteral.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    public Builder setLiteral(com.vallalor.minerva.lqprotobuf.LogicalExpLiteral value) {
        if (literalBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            literalBuilder_.setMessage(value);
        }
        contentCase_ = 5;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    public Builder setLiteral(
            com.vallalor.minerva.lqprotobuf.LogicalExpLiteral.Builder builderForValue) {
        if (literalBuilder_ == null) {
            // Snapshots builderForValue; with a field builder in place, the snapshot is installed
            // via setMessage instead.
            content_ = builderForValue.build();
            onChanged();
        } else {
            literalBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 5;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    public Builder mergeLiteral(com.vallalor.minerva.lqprotobuf.LogicalExpLiteral value) {
        if (literalBuilder_ == null) {
            if (contentCase_ == 5 &&
                    content_ != LogicalExpLiteral.getDefaultInstance()) {
                content_ = LogicalExpLiteral.newBuilder((LogicalExpLiteral) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 5) {
                // In builder mode, merging into an active literal edits the nested builder in
                // place, so earlier edits through getLiteralBuilder are kept.
                literalBuilder_.mergeFrom(value);
            } else {
                literalBuilder_.setMessage(value);
            }
        }
        contentCase_ = 5;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    public Builder clearLiteral() {
        if (literalBuilder_ == null) {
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
            literalBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpLiteral.Builder getLiteralBuilder() {
        return getLiteralFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpLiteralOrBuilder getLiteralOrBuilder() {
        if ((contentCase_ == 5) && (literalBuilder_ != null)) {
            return literalBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 5) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpLiteral) content_;
            }
            return LogicalExpLiteral.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpLiteral literal = 5;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpLiteral, com.vallalor.minerva.lqprotobuf.LogicalExpLiteral.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpLiteralOrBuilder>
    getLiteralFieldBuilder() {
        if (literalBuilder_ == null) {
            // Seeds with the empty literal unless literal is already active.
            if (contentCase_ != 5) {
                content_ = LogicalExpLiteral.getDefaultInstance();
            }
            literalBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpLiteral, LogicalExpLiteral.Builder, LogicalExpLiteralOrBuilder>(
                    (LogicalExpLiteral) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 5;
        onChanged();
        return literalBuilder_;
    }

    /**
     * Holds the lookup member under the same rules, with contentCase_ 6.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpLookup, com.vallalor.minerva.lqprotobuf.LogicalExpLookup.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpLookupOrBuilder> lookupBuilder_;
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     * @return Whether the lookup field is set.
     */
    @Override
    public boolean hasLookup() {
        return contentCase_ == 6;
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     * @return The lookup.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpLookup getLookup() {
        if (lookupBuilder_ == null) {
            if (contentCase_ == 6) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpLookup) content_;
            }
            return LogicalExpLookup.getDefaultInstance();
        } else {
            if (contentCase_ == 6) {
                return lookupBuilder_.getMessage();
            }
            return LogicalExpLookup.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    public Builder setLookup(com.vallalor.minerva.lqprotobuf.LogicalExpLookup value) {
        if (lookupBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            lookupBuilder_.setMessage(value);
        }
        contentCase_ = 6;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    public Builder setLookup(
            com.vallalor.minerva.lqprotobuf.LogicalExpLookup.Builder builderForValue) {
        if (lookupBuilder_ == null) {
            content_ = builderForValue.build();
            onChanged();
        } else {
            lookupBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 6;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    public Builder mergeLookup(com.vallalor.minerva.lqprotobuf.LogicalExpLookup value) {
        if (lookupBuilder_ == null) {
            if (contentCase_ == 6 &&
                    content_ != LogicalExpLookup.getDefaultInstance()) {
                // Copies and merges only when a non-empty lookup is already active; otherwise the
                // value is stored as given.
                content_ = LogicalExpLookup.newBuilder((LogicalExpLookup) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 6) {
                lookupBuilder_.mergeFrom(value);
            } else {
                lookupBuilder_.setMessage(value);
            }
        }
        contentCase_ = 6;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    public Builder clearLookup() {
        if (lookupBuilder_ == null) {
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
            // Empties the lookup field builder even when lookup was not the active member.
            lookupBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpLookup.Builder getLookupBuilder() {
        return getLookupFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpLookupOrBuilder getLookupOrBuilder() {
        if ((contentCase_ == 6) && (lookupBuilder_ != null)) {
            return lookupBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 6) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpLookup) content_;
            }
            return LogicalExpLookup.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpLookup lookup = 6;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpLookup, com.vallalor.minerva.lqprotobuf.LogicalExpLookup.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpLookupOrBuilder>
    getLookupFieldBuilder() {
        if (lookupBuilder_ == null) {
            // Seeds with the empty lookup unless lookup is already active, so the cast below
            // always sees a LogicalExpLookup.
            if (contentCase_ != 6) {
                content_ = LogicalExpLookup.getDefaultInstance();
            }
            lookupBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpLookup, LogicalExpLookup.Builder, LogicalExpLookupOrBuilder>(
                    (LogicalExpLookup) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 6;
        onChanged();
        return lookupBuilder_;
    }

    /**
     * Holds the subquery member under the same rules, with contentCase_ 7.
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpSubquery, com.vallalor.minerva.lqprotobuf.LogicalExpSubquery.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpSubqueryOrBuilder> subqueryBuilder_;
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     * @return Whether the subquery field is set.
     */
    @Override
    public boolean hasSubquery() {
        return contentCase_ == 7;
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     * @return The subquery.
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpSubquery getSubquery() {
        if (subqueryBuilder_ == null) {
            if (contentCase_ == 7) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpSubquery) content_;
            }
            return LogicalExpSubquery.getDefaultInstance();
        } else {
            if (contentCase_ == 7) {
                return subqueryBuilder_.getMessage();
            }
            return LogicalExpSubquery.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    public Builder setSubquery(com.vallalor.minerva.lqprotobuf.LogicalExpSubquery value) {
        if (subqueryBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            subqueryBuilder_.setMessage(value);
        }
        contentCase_ = 7;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    public Builder setSubquery(
            com.vallalor.minerva.lqprotobuf.LogicalExpSubquery.Builder builderForValue) {
        if (subqueryBuilder_ == null) {
            content_ = builderForValue.build();
            onChanged();
        } else {
            subqueryBuilder_.setMessage(builderForValue.build());
        }
        contentCase_ = 7;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    public Builder mergeSubquery(com.vallalor.minerva.lqprotobuf.LogicalExpSubquery value) {
        if (subqueryBuilder_ == null) {
            if (contentCase_ == 7 &&
                    content_ != LogicalExpSubquery.getDefaultInstance()) {
                // Merges the new subquery into a copy of the current one, leaving the previously
                // stored instance unchanged.
                content_ = LogicalExpSubquery.newBuilder((LogicalExpSubquery) content_)
                        .mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            if (contentCase_ == 7) {
                subqueryBuilder_.mergeFrom(value);
            } else {
                subqueryBuilder_.setMessage(value);
            }
        }
        contentCase_ = 7;
        return this;
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    public Builder clearSubquery() {
        if (subqueryBuilder_ == null) {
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
            subqueryBuilder_.clear();
        }
        return this;
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalExpSubquery.Builder getSubqueryBuilder() {
        // Selects subquery as the active member as a side effect and returns its mutable nested
        // builder.
        return getSubqueryFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    @Override
    public com.vallalor.minerva.lqprotobuf.LogicalExpSubqueryOrBuilder getSubqueryOrBuilder() {
        if ((contentCase_ == 7) && (subqueryBuilder_ != null)) {
            return subqueryBuilder_.getMessageOrBuilder();
        } else {
            if (contentCase_ == 7) {
                return (com.vallalor.minerva.lqprotobuf.LogicalExpSubquery) content_;
            }
            return LogicalExpSubquery.getDefaultInstance();
        }
    }
    /**
     * <code>.minerva.LogicalExpSubquery subquery = 7;</code>
     */
    private SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalExpSubquery, com.vallalor.minerva.lqprotobuf.LogicalExpSubquery.Builder, com.vallalor.minerva.lqprotobuf.LogicalExpSubqueryOrBuilder>
    getSubqueryFieldBuilder() {
        if (subqueryBuilder_ == null) {
            // Seeds with the empty subquery unless subquery is already active, then the field
            // builder takes over the value.
            if (contentCase_ != 7) {
                content_ = LogicalExpSubquery.getDefaultInstance();
            }
            subqueryBuilder_ = new SingleFieldBuilderV3<
                    LogicalExpSubquery, LogicalExpSubquery.Builder, LogicalExpSubqueryOrBuilder>(
                    (LogicalExpSubquery) content_,
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        contentCase_ = 7;
        onChanged();
        return subqueryBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        // Replaces all unknown fields collected so far; mergeUnknownFields below adds to them
        // instead.
        return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        // Combines the given unknown fields with those already held; mergeFrom uses this to carry
        // over another message's unknown fields.
        return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalExp)
}

// @@protoc_insertion_point(class_scope:minerva.LogicalExp)
private static final com.vallalor.minerva.lqprotobuf.LogicalExp DEFAULT_INSTANCE;
static {
    // Built once when the class loads; newBuilder, toBuilder and every getDefaultInstance call
    // depend on this single shared empty instance.
    DEFAULT_INSTANCE = new com.vallalor.minerva.lqprotobuf.LogicalExp();
}

// Callers may compare against this instance by identity, as mergeFrom does, so it must never be
// replaced.
public static com.vallalor.minerva.lqprotobuf.LogicalExp getDefaultInstance() {
    return DEFAULT_INSTANCE;
}

private static final Parser<LogicalExp>
        PARSER = new AbstractParser<LogicalExp>() {
    @Override
    public LogicalExp parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // A fresh builder per parse keeps concurrent parses from sharing state.
        Builder builder = newBuilder();
        try {
            builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Attaches whatever was read before the failure, so callers can inspect a partial
            // message from the exception.
            throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
            // Reports a missing-required-field failure as a parse error, with the partial message
            // attached the same way.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
            // Any other I/O failure is wrapped as a parse error, again carrying the partial
            // message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial skips the initialization check here; the calling parse methods of the
        // parser perform that check afterwards.
        return builder.buildPartial();
    }
};

public static Parser<LogicalExp> parser() {
    // The same shared parser used by every static parseFrom overload; it keeps no state between
    // calls.
    return PARSER;
}

@Override
public Parser<LogicalExp> getParserForType() {
    // Lets generic code obtain the parser from an instance without naming this class.
    return PARSER;
}

@Override
public com.vallalor.minerva.lqprotobuf.LogicalExp getDefaultInstanceForType() {
    // Returns the shared empty message; for any instance this is the same object that
    // getDefaultInstance returns.
    return DEFAULT_INSTANCE;
}

}
