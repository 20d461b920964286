/*
 * Holds a message with two fields, an int32-to-int32 map under field number 1 and a repeated list
 * of FieldValue messages under field number 2, and converts it to and from the protobuf wire
 * format. Instances are immutable and are made through the nested Builder, whose buildPartial
 * hands its map and list to a new message and marks them immutable or unmodifiable, so later
 * builder edits make copies instead of sharing. Parsing goes through the static PARSER, which
 * fills a fresh Builder by reading tags in Builder.mergeFrom and returns the partial build. The
 * builder tracks its state in bitField0_: bit 0x1 means the map was written, and bit 0x2 means the
 * list is a private mutable copy. The list lives either in a plain List or, once a nested builder
 * is requested, in a RepeatedFieldBuilderV3, and never in both at once.
 */
package com.vallalor.minerva.lqprotobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code minerva.QueryTypeSchema}
 */
public final class QueryTypeSchema extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.QueryTypeSchema)
    QueryTypeSchemaOrBuilder {

  private static final long serialVersionUID = 0L;

  // Use QueryTypeSchema.newBuilder() to construct.
  private QueryTypeSchema(GeneratedMessageV3.Builder<?> builder) {
    // Takes the map and list already placed on the builder side; buildPartial assigns the fields
    // right after this call returns.
    super(builder);
  }

  private QueryTypeSchema() {
    // The map field stays null here and is read through internalGetSchemaFieldDomain, which
    // supplies an empty map, so only the list needs an explicit empty value.
    schemaFieldDomainF_ = Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new QueryTypeSchema();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_QueryTypeSchema_descriptor;
  }

  @SuppressWarnings({"rawtypes"})
  @Override
  protected MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    // Reflection can reach the map only by its field number; number 1 is the single map field, and
    // any other number is a caller error that fails at once.
    switch (number) {
      case 1:
        return internalGetSchemaFieldDomain();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the shared accessor table to this class and its Builder on first use, so reflective
    // get and set calls resolve to the accessors below.
    return Minerva.internal_static_minerva_QueryTypeSchema_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            QueryTypeSchema.class, QueryTypeSchema.Builder.class);
  }

  public static final int SCHEMA_FIELD_DOMAIN_FIELD_NUMBER = 1;
  private static final class SchemaFieldDomainDefaultEntryHolder {
    /**
     * Describes a map entry as an int32 key and an int32 value, each defaulting to 0; parsing,
     * sizing and writing all use it to encode each entry as a small nested message.
     */
    static final com.google.protobuf.MapEntry<
        java.lang.Integer, java.lang.Integer> defaultEntry =
            com.google.protobuf.MapEntry
            .<java.lang.Integer, java.lang.Integer>newDefaultInstance(
                Minerva.internal_static_minerva_QueryTypeSchema_SchemaFieldDomainEntry_descriptor,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0,
                com.google.protobuf.WireFormat.FieldType.INT32,
                0);
  }
  private MapField<
      java.lang.Integer, java.lang.Integer> schemaFieldDomain_;
  private MapField<java.lang.Integer, java.lang.Integer>
  internalGetSchemaFieldDomain() {
    // A null map means none was set or parsed, and readers get a shared empty map field instead,
    // so no accessor has to check for null.
    if (schemaFieldDomain_ == null) {
      return MapField.emptyMapField(
          SchemaFieldDomainDefaultEntryHolder.defaultEntry);
    }
    return schemaFieldDomain_;
  }

  public int getSchemaFieldDomainCount() {
    // Counts distinct keys; a key put twice counts once, because later values replace earlier
    // ones.
    return internalGetSchemaFieldDomain().getMap().size();
  }
  /**
   * <pre>
   * Mapping of schema indexes to field value domain indexes
   * </pre>
   *
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */

  @Override
  public boolean containsSchemaFieldDomain(
      int key) {

    return internalGetSchemaFieldDomain().getMap().containsKey(key);
  }
  /**
   * Use {@link #getSchemaFieldDomainMap()} instead.
   */
  @Override
  @Deprecated
  public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomain() {
    return getSchemaFieldDomainMap();
  }
  /**
   * <pre>
   * Mapping of schema indexes to field value domain indexes
   * </pre>
   *
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override

  public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomainMap() {
    return internalGetSchemaFieldDomain().getMap();
  }
  /**
   * <pre>
   * Mapping of schema indexes to field value domain indexes
   * </pre>
   *
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override

  public int getSchemaFieldDomainOrDefault(
      int key,
      int defaultValue) {

    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetSchemaFieldDomain().getMap();
    // With a map of {3 -> 7}, key 3 returns 7, while key 4 with default -1 returns -1; the
    // containsKey check comes first because unboxing a missing value would fail.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   * Mapping of schema indexes to field value domain indexes
   * </pre>
   *
   * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
   */
  @Override

  public int getSchemaFieldDomainOrThrow(
      int key) {

    java.util.Map<java.lang.Integer, java.lang.Integer> map =
        internalGetSchemaFieldDomain().getMap();
    if (!map.containsKey(key)) {
      // A missing key throws with no message, so callers that may miss a key should use
      // containsSchemaFieldDomain or the OrDefault form instead.
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private List<FieldValue> schemaFieldDomainF_;
  /**
   * <pre>
   * List of field value domains
   * </pre>
   *
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
   */
  @Override
  public List<FieldValue> getSchemaFieldDomainFList() {
    // Returns the stored list itself; buildPartial has already made it unmodifiable or handed over
    // a list the builder no longer mutates in place.
    return schemaFieldDomainF_;
  }
  /**
   * <pre>
   * List of field value domains
   * </pre>
   *
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
   */
  @Override
  public List<? extends FieldValueOrBuilder>
      getSchemaFieldDomainFOrBuilderList() {
    return schemaFieldDomainF_;
  }
  /**
   * <pre>
   * List of field value domains
   * </pre>
   *
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
   */
  @Override
  public int getSchemaFieldDomainFCount() {
    return schemaFieldDomainF_.size();
  }
  /**
   * <pre>
   * List of field value domains
   * </pre>
   *
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
   */
  @Override
  public FieldValue getSchemaFieldDomainF(int index) {
    // An index outside 0 to count minus 1 throws the list's IndexOutOfBoundsException.
    return schemaFieldDomainF_.get(index);
  }
  /**
   * <pre>
   * List of field value domains
   * </pre>
   *
   * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
   */
  @Override
  public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
      int index) {
    return schemaFieldDomainF_.get(index);
  }

  /**
   * Caches the result of the required-field check: -1 means not yet computed, 1 means initialized,
   * and 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message has no required fields, so the first call stores 1 and every call returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Writes each map entry as its own length-delimited entry message under field 1, then each
    // list element under field 2, then any unknown fields; getSerializedSize must count the same
    // parts in the same order.
    GeneratedMessageV3
      .serializeIntegerMapTo(
        output,
        internalGetSchemaFieldDomain(),
        SchemaFieldDomainDefaultEntryHolder.defaultEntry,
        1);
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      output.writeMessage(2, schemaFieldDomainF_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call, and the message is immutable, so a computed size
    // stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (java.util.Map.Entry<java.lang.Integer, java.lang.Integer> entry
         : internalGetSchemaFieldDomain().getMap().entrySet()) {
      // Builds a temporary entry message per pair only to measure it. For key 3 and value 7 the
      // entry holds a one-byte tag and a one-byte varint for each, which is 4 bytes, and
      // computeMessageSize adds a one-byte tag and a one-byte length, for 6 bytes in total.
      com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
      schemaFieldDomain__ = SchemaFieldDomainDefaultEntryHolder.defaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, schemaFieldDomain__);
    }
    for (int i = 0; i < schemaFieldDomainF_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(2, schemaFieldDomainF_.get(i));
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
    if (!(obj instanceof QueryTypeSchema)) {
      // Other Message types with the same descriptor are left to the base class's field-by-field
      // comparison rather than being reported unequal outright.
      return super.equals(obj);
    }
    QueryTypeSchema other = (QueryTypeSchema) obj;

    // Map fields are compared by content, so two messages with the same pairs in a different
    // insertion order are equal.
    if (!internalGetSchemaFieldDomain().equals(
        other.internalGetSchemaFieldDomain())) return false;
    if (!getSchemaFieldDomainFList()
        .equals(other.getSchemaFieldDomainFList())) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero marks an uncomputed hash; it is cached because the message never changes after it is
    // built.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Empty fields add nothing, so a message with no pairs and no list elements hashes to 29 * (19
    // * 41 + descriptor hash) + unknown-fields hash; this matches equals, which treats an empty
    // map the same as one never set.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (!internalGetSchemaFieldDomain().getMap().isEmpty()) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_FIELD_NUMBER;
      hash = (53 * hash) + internalGetSchemaFieldDomain().hashCode();
    }
    if (getSchemaFieldDomainFCount() > 0) {
      hash = (37 * hash) + SCHEMA_FIELD_DOMAIN_F_FIELD_NUMBER;
      hash = (53 * hash) + getSchemaFieldDomainFList().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static QueryTypeSchema parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryTypeSchema parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryTypeSchema parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryTypeSchema parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryTypeSchema parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryTypeSchema parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryTypeSchema parseFrom(java.io.InputStream input)
      throws IOException {
    // Stream variants wrap the parser so that IOExceptions from the stream reach the caller as
    // IOExceptions and are not converted to InvalidProtocolBufferException.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static QueryTypeSchema parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static QueryTypeSchema parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    // Reads a varint length prefix first and parses only that many bytes, so several messages can
    // be read one after another from a single stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static QueryTypeSchema parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static QueryTypeSchema parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static QueryTypeSchema parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from the default instance gives an empty builder, because toBuilder skips the merge
    // for it.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(QueryTypeSchema prototype) {
    // Copies every field of the prototype into a fresh builder; the prototype itself is not
    // changed.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance holds nothing to copy, so it gets a bare builder; any other message is
    // merged into a new one.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified of changes so that an enclosing builder can mark itself dirty when
    // this nested one is edited.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.QueryTypeSchema}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.QueryTypeSchema)
      QueryTypeSchemaOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_QueryTypeSchema_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    protected MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      switch (number) {
        case 1:
          return internalGetSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @SuppressWarnings({"rawtypes"})
    protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // This is the write path used by reflection; unlike the read path, it returns a map that is
      // created or copied so that it is safe to mutate.
      switch (number) {
        case 1:
          return internalGetMutableSchemaFieldDomain();
        default:
          throw new RuntimeException(
              "Invalid map field number: " + number);
      }
    }
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_QueryTypeSchema_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              QueryTypeSchema.class, QueryTypeSchema.Builder.class);
    }

    // Construct using QueryTypeSchema.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      super.clear();
      // Resetting all bits means the next list edit allocates its own copy and the next build does
      // not hand over a map unless it is written again.
      bitField0_ = 0;
      // Calling the mutable accessor here sets bit 0x1 again, so a build after clear still hands
      // over the now empty map.
      internalGetMutableSchemaFieldDomain().clear();
      if (schemaFieldDomainFBuilder_ == null) {
        schemaFieldDomainF_ = Collections.emptyList();
      } else {
        // In nested-builder mode the plain list must stay null, because every list accessor
        // chooses its path by checking whether the field builder is null.
        schemaFieldDomainF_ = null;
        schemaFieldDomainFBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_QueryTypeSchema_descriptor;
    }

    @Override
    public QueryTypeSchema getDefaultInstanceForType() {
      return QueryTypeSchema.getDefaultInstance();
    }

    @Override
    public QueryTypeSchema build() {
      // The message's isInitialized always returns true, so build returns the same result as
      // buildPartial.
      QueryTypeSchema result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public QueryTypeSchema buildPartial() {
      QueryTypeSchema result = new QueryTypeSchema(this);
      // The repeated field is moved first; buildPartial0 then handles only the map, and only when
      // some bit is set.
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(QueryTypeSchema result) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          // Wrapping the list and clearing bit 0x2 gives the message a view that cannot change
          // through it; a later builder edit then copies the list through
          // ensureSchemaFieldDomainFIsMutable instead of changing the built message.
          schemaFieldDomainF_ = Collections.unmodifiableList(schemaFieldDomainF_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.schemaFieldDomainF_ = schemaFieldDomainF_;
      } else {
        result.schemaFieldDomainF_ = schemaFieldDomainFBuilder_.build();
      }
    }

    private void buildPartial0(QueryTypeSchema result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        // Shares the map with the result and freezes it; internalGetMutableSchemaFieldDomain later
        // sees it is not mutable and copies it before any further write.
        result.schemaFieldDomain_ = internalGetSchemaFieldDomain();
        result.schemaFieldDomain_.makeImmutable();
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
      if (other instanceof QueryTypeSchema) {
        // Same-type merges take the typed path below; other Message types are merged field by
        // field through reflection.
        return mergeFrom((QueryTypeSchema)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(QueryTypeSchema other) {
      // Merging the empty default instance changes nothing and skips the change notification.
      if (other == QueryTypeSchema.getDefaultInstance()) return this;
      // Entries from other are added to this map, and a key present in both takes other's value.
      internalGetMutableSchemaFieldDomain().mergeFrom(
          other.internalGetSchemaFieldDomain());
      bitField0_ |= 0x00000001;
      if (schemaFieldDomainFBuilder_ == null) {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          if (schemaFieldDomainF_.isEmpty()) {
            // When this list is empty, it adopts other's list without copying and clears bit 0x2,
            // so the first later edit copies the list rather than altering other's data.
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureSchemaFieldDomainFIsMutable();
            schemaFieldDomainF_.addAll(other.schemaFieldDomainF_);
          }
          onChanged();
        }
      } else {
        if (!other.schemaFieldDomainF_.isEmpty()) {
          if (schemaFieldDomainFBuilder_.isEmpty()) {
            // An empty field builder is dropped so that other's list can be adopted without
            // copying; a new field builder is made only when alwaysUseFieldBuilders is set, and
            // otherwise the plain list is used.
            schemaFieldDomainFBuilder_.dispose();
            schemaFieldDomainFBuilder_ = null;
            schemaFieldDomainF_ = other.schemaFieldDomainF_;
            bitField0_ = (bitField0_ & ~0x00000002);
            schemaFieldDomainFBuilder_ =
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getSchemaFieldDomainFFieldBuilder() : null;
          } else {
            // A non-empty field builder keeps its own elements and appends other's elements after
            // them, in their order.
            schemaFieldDomainFBuilder_.addAllMessages(other.schemaFieldDomainF_);
          }
        }
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The message has no required fields, so a builder is always ready to build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry fails early with NullPointerException instead of failing partway through
      // the input.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input. Each tag is the field number shifted left
          // by 3 bits, ORed with the wire type, so 10 is field 1 and 18 is field 2, both
          // length-delimited.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              com.google.protobuf.MapEntry<java.lang.Integer, java.lang.Integer>
              schemaFieldDomain__ = input.readMessage(
                  SchemaFieldDomainDefaultEntryHolder.defaultEntry.getParserForType(),
                  extensionRegistry);
              // Each entry goes straight into the mutable map, so a key repeated in the input
              // keeps the value that appears last.
              internalGetMutableSchemaFieldDomain().getMutableMap().put(
                  schemaFieldDomain__.getKey(), schemaFieldDomain__.getValue());
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 18: {
              FieldValue m =
                  input.readMessage(
                      FieldValue.parser(),
                      extensionRegistry);
              if (schemaFieldDomainFBuilder_ == null) {
                ensureSchemaFieldDomainFIsMutable();
                // Elements are added in the order they are read, into whichever list form the
                // builder currently uses.
                schemaFieldDomainF_.add(m);
              } else {
                schemaFieldDomainFBuilder_.addMessage(m);
              }
              break;
            } // case 18
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Stream failures that were wrapped as InvalidProtocolBufferException are thrown again as
        // their IOException, so callers see the original kind of failure.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails, so parents are notified of whatever was merged before the
        // error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Bit 0x1 marks a map that was written and must be handed over on build; bit 0x2 marks the
     * plain list as this builder's own mutable ArrayList.
     */
    private int bitField0_;

    private MapField<
        java.lang.Integer, java.lang.Integer> schemaFieldDomain_;
    private MapField<java.lang.Integer, java.lang.Integer>
    internalGetSchemaFieldDomain() {
      if (schemaFieldDomain_ == null) {
        return MapField.emptyMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      return schemaFieldDomain_;
    }
    private MapField<java.lang.Integer, java.lang.Integer>
    internalGetMutableSchemaFieldDomain() {
      // The map is created on the first write; until then readers get the shared empty map.
      if (schemaFieldDomain_ == null) {
        schemaFieldDomain_ = MapField.newMapField(
            SchemaFieldDomainDefaultEntryHolder.defaultEntry);
      }
      if (!schemaFieldDomain_.isMutable()) {
        // After a build, or when the map came from a message, it is frozen, so it is copied before
        // it is changed; this keeps built messages from changing afterwards.
        schemaFieldDomain_ = schemaFieldDomain_.copy();
      }
      // Every call marks the map as present and notifies listeners, even when the caller then only
      // reads from it or removes nothing.
      bitField0_ |= 0x00000001;
      onChanged();
      return schemaFieldDomain_;
    }
    public int getSchemaFieldDomainCount() {
      return internalGetSchemaFieldDomain().getMap().size();
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override
    public boolean containsSchemaFieldDomain(
        int key) {

      return internalGetSchemaFieldDomain().getMap().containsKey(key);
    }
    /**
     * Use {@link #getSchemaFieldDomainMap()} instead.
     */
    @Override
    @Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomain() {
      return getSchemaFieldDomainMap();
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override

    public java.util.Map<java.lang.Integer, java.lang.Integer> getSchemaFieldDomainMap() {
      return internalGetSchemaFieldDomain().getMap();
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override

    public int getSchemaFieldDomainOrDefault(
        int key,
        int defaultValue) {

      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetSchemaFieldDomain().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    @Override

    public int getSchemaFieldDomainOrThrow(
        int key) {

      java.util.Map<java.lang.Integer, java.lang.Integer> map =
          internalGetSchemaFieldDomain().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder clearSchemaFieldDomain() {
      // The mutable accessor called next sets bit 0x1 again, so the cleared map is still handed
      // over on the next build.
      bitField0_ = (bitField0_ & ~0x00000001);
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */

    public Builder removeSchemaFieldDomain(
        int key) {

      // Removing a key that is not present leaves the map unchanged, but listeners are still
      // notified through the accessor.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public java.util.Map<java.lang.Integer, java.lang.Integer>
    getMutableSchemaFieldDomain() {
      bitField0_ |= 0x00000001;
      // Returns the live map, so changes through it go straight into this builder and are handed
      // over at the next build.
      return internalGetMutableSchemaFieldDomain().getMutableMap();
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */
    public Builder putSchemaFieldDomain(
        int key,
        int value) {

      // Keys and values are primitive ints, so no null check is needed; putting an existing key
      // replaces its value.
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * <pre>
     * Mapping of schema indexes to field value domain indexes
     * </pre>
     *
     * <code>map&lt;int32, int32&gt; schema_field_domain = 1;</code>
     */

    public Builder putAllSchemaFieldDomain(
        java.util.Map<java.lang.Integer, java.lang.Integer> values) {
      internalGetMutableSchemaFieldDomain().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000001;
      return this;
    }

    /**
     * Begins as the shared immutable empty list; ensureSchemaFieldDomainFIsMutable swaps in a
     * private ArrayList before the first in-place change.
     */
    private List<FieldValue> schemaFieldDomainF_ =
      Collections.emptyList();
    private void ensureSchemaFieldDomainFIsMutable() {
      // Copies only when bit 0x2 is clear, which is the case for the shared empty list, a list
      // adopted from another message, or a list already handed to a built message; after the copy,
      // edits happen in place.
      if (!((bitField0_ & 0x00000002) != 0)) {
        schemaFieldDomainF_ = new ArrayList<FieldValue>(schemaFieldDomainF_);
        bitField0_ |= 0x00000002;
       }
    }

    private RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder> schemaFieldDomainFBuilder_;

    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public List<FieldValue> getSchemaFieldDomainFList() {
      if (schemaFieldDomainFBuilder_ == null) {
        // Returns a read-only view, so callers cannot get around the copy-on-write check by
        // changing the list directly.
        return Collections.unmodifiableList(schemaFieldDomainF_);
      } else {
        return schemaFieldDomainFBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public int getSchemaFieldDomainFCount() {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.size();
      } else {
        return schemaFieldDomainFBuilder_.getCount();
      }
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public FieldValue getSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        return schemaFieldDomainF_.get(index);
      } else {
        return schemaFieldDomainFBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        // The plain-list path checks for null here; in nested-builder mode the null check is left
        // to RepeatedFieldBuilderV3.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.set(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder setSchemaFieldDomainF(
        int index, FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // The builder argument is built at call time, so later changes to it are not reflected in
        // this list.
        schemaFieldDomainF_.set(index, builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder addSchemaFieldDomainF(FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder addSchemaFieldDomainF(
        int index, FieldValue value) {
      if (schemaFieldDomainFBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(index, value);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder addSchemaFieldDomainF(
        FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder addSchemaFieldDomainF(
        int index, FieldValue.Builder builderForValue) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        schemaFieldDomainF_.add(index, builderForValue.build());
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder addAllSchemaFieldDomainF(
        Iterable<? extends FieldValue> values) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // Appends every element of values after the existing ones, in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, schemaFieldDomainF_);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder clearSchemaFieldDomainF() {
      if (schemaFieldDomainFBuilder_ == null) {
        // Going back to the shared empty list with bit 0x2 cleared is enough; the next add makes a
        // fresh ArrayList.
        schemaFieldDomainF_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public Builder removeSchemaFieldDomainF(int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        ensureSchemaFieldDomainFIsMutable();
        // An index outside the list throws the list's IndexOutOfBoundsException, and the list is
        // not changed.
        schemaFieldDomainF_.remove(index);
        onChanged();
      } else {
        schemaFieldDomainFBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public FieldValue.Builder getSchemaFieldDomainFBuilder(
        int index) {
      // Asking for a nested builder switches the field to RepeatedFieldBuilderV3 mode for the rest
      // of this builder's life, and edits through the returned builder appear in the next build.
      return getSchemaFieldDomainFFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public FieldValueOrBuilder getSchemaFieldDomainFOrBuilder(
        int index) {
      if (schemaFieldDomainFBuilder_ == null) {
        // In plain-list mode the element itself serves as its own read-only view.
        return schemaFieldDomainF_.get(index);  } else {
        return schemaFieldDomainFBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public List<? extends FieldValueOrBuilder>
         getSchemaFieldDomainFOrBuilderList() {
      if (schemaFieldDomainFBuilder_ != null) {
        return schemaFieldDomainFBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(schemaFieldDomainF_);
      }
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder() {
      // Appends a default element and returns its builder; the element's final value is taken from
      // that builder when this one is built.
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          FieldValue.getDefaultInstance());
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public FieldValue.Builder addSchemaFieldDomainFBuilder(
        int index) {
      return getSchemaFieldDomainFFieldBuilder().addBuilder(
          index, FieldValue.getDefaultInstance());
    }
    /**
     * <pre>
     * List of field value domains
     * </pre>
     *
     * <code>repeated .minerva.FieldValue schema_field_domain_f = 2;</code>
     */
    public List<FieldValue.Builder>
         getSchemaFieldDomainFBuilderList() {
      return getSchemaFieldDomainFFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        FieldValue, FieldValue.Builder, FieldValueOrBuilder>
        getSchemaFieldDomainFFieldBuilder() {
      if (schemaFieldDomainFBuilder_ == null) {
        // The field builder takes over the current list, told through bit 0x2 whether the list may
        // be changed in place, and the plain list is then set to null so that only one of the two
        // forms holds the elements.
        schemaFieldDomainFBuilder_ = new RepeatedFieldBuilderV3<
            FieldValue, FieldValue.Builder, FieldValueOrBuilder>(
                schemaFieldDomainF_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        schemaFieldDomainF_ = null;
      }
      return schemaFieldDomainFBuilder_;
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


    // @@protoc_insertion_point(builder_scope:minerva.QueryTypeSchema)
  }

  // @@protoc_insertion_point(class_scope:minerva.QueryTypeSchema)
  private static final QueryTypeSchema DEFAULT_INSTANCE;
  static {
    // The empty instance that newBuilder and getDefaultInstance share; it is built with the
    // private no-argument constructor, so both fields are empty.
    DEFAULT_INSTANCE = new QueryTypeSchema();
  }

  public static QueryTypeSchema getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<QueryTypeSchema>
      PARSER = new AbstractParser<QueryTypeSchema>() {
    @Override
    public QueryTypeSchema parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse gets a fresh builder, so the shared parser keeps no state between calls.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the exception carries whatever was read before the failure as a
        // partial message.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Plain IOExceptions are wrapped so that every failure from this parser is an
        // InvalidProtocolBufferException carrying the partial message.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Returns a partial build without the initialization check, which can never fail here
      // because the message has no required fields.
      return builder.buildPartial();
    }
  };

  public static Parser<QueryTypeSchema> parser() {
    return PARSER;
  }

  @Override
  public Parser<QueryTypeSchema> getParserForType() {
    return PARSER;
  }

  @Override
  public QueryTypeSchema getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
