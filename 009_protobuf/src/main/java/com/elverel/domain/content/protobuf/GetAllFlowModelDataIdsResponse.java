/*
 * Represents a protocol-buffer message whose only declared field is an ordered list of strings,
 * field number 1, and provides the means to build, read and write it. A Builder collects strings
 * through add, set, merge or wire parsing, then buildPartial hands its list to an immutable
 * message after freezing it. The message writes each string as a length-delimited field 1 entry
 * and caches its serialized size and hash. PARSER starts from an empty builder, merges the input
 * into it and returns buildPartial; on failure it attaches whatever was read so far.
 * DEFAULT_INSTANCE is the shared empty message that builders and merges compare against by
 * identity.
 */
package com.elverel.domain.content.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances are never changed after construction: values enter only through the Builder or PARSER,
 * so the memoized size and hash stay valid.
 */
public final class GetAllFlowModelDataIdsResponse extends GeneratedMessageV3 implements GetAllFlowModelDataIdsResponseOrBuilder {
   private static final long serialVersionUID = 0L;
   /**
    * Used by Builder.buildPartial; the base constructor takes the builder's unknown fields, and
    * buildPartial0 then assigns the list if the builder's bit 0 is set.
    */
   private GetAllFlowModelDataIdsResponse(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Used for the default instance and newInstance, so an unbuilt message always starts with an
    * empty list rather than null.
    */
   private GetAllFlowModelDataIdsResponse() {
      flowModelDataIds_ = LazyStringArrayList.emptyList();
   }

   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new GetAllFlowModelDataIdsResponse();
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return FlowServiceOuterClass.internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor;
   }

   /**
    * Lets reflective field access find the getters on this class and on Builder;
    * ensureFieldAccessorsInitialized binds them on first use.
    */
   protected FieldAccessorTable internalGetFieldAccessorTable() {
      return FlowServiceOuterClass.internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(GetAllFlowModelDataIdsResponse.class, Builder.class);
   }

   /**
    * On the wire this field's tag is (1 << 3) | 2 = 10, meaning field 1 with length-delimited
    * type, which is the case matched in Builder.mergeFrom.
    */
   public static final int FLOW_MODEL_DATA_IDS_FIELD_NUMBER = 1;
   /**
    * After buildPartial0 this is the builder's list, frozen by makeImmutable, so later builder
    * writes must copy it and cannot alter this message.
    */
   private LazyStringArrayList flowModelDataIds_ = LazyStringArrayList.emptyList();

   /**
    * @return A list containing the flowModelDataIds.
    */
   public ProtocolStringList getFlowModelDataIdsList() {
      // Returns the internal list itself, not a copy; callers see a list that was frozen before it
      // reached this message.
      return this.flowModelDataIds_;
   }

   /**
    * @return The count of flowModelDataIds.
    */
   public int getFlowModelDataIdsCount() {
      return this.flowModelDataIds_.size();
   }

   /**
    * @param index The index of the element to return.
    * @return The flowModelDataIds at the given index.
    */
   public String getFlowModelDataIds(int index) {
      return this.flowModelDataIds_.get(index);
   }

   /**
    * @param index The index of the value to return.
    * @return The bytes of the flowModelDataIds at the given index.
    */
   public ByteString getFlowModelDataIdsBytes(int index) {
      // Each element may be held as String or as ByteString; getByteString gives the UTF-8 bytes
      // and get gives the String.
      return this.flowModelDataIds_.getByteString(index);
   }

   /**
    * Cache of the isInitialized answer: -1 not yet computed, 0 false, 1 true.
    */
   private byte memoizedIsInitialized = -1;

   /**
    * The message declares no required fields, so the first call records 1 and every call returns
    * true.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      }
      if (isInitialized == 0) {
         return false;
      }

      this.memoizedIsInitialized = 1;
      return true;
   }

   /**
    * Writes one field 1 entry per element in list order, then the unknown fields so data read from
    * an unfamiliar sender is passed on unchanged.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      for (int i = 0; i < this.flowModelDataIds_.size(); i++) {
         // getRaw hands over the stored String or ByteString, so elements read from the wire are
         // written back without converting them to String.
         GeneratedMessageV3.writeString(output, 1, this.flowModelDataIds_.getRaw(i));
      }
      getUnknownFields().writeTo(output);
   }

   /**
    * A memoizedSize of -1 means not yet computed. Example: ids "ab" and "xyz" take 1+2 and 1+3
    * bytes of length prefix and data, which gives 7, plus one tag byte each, so the total is 9.
    */
   public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
         return size;
      }

      size = 0;
      {
         int dataSize = 0;
         for (int i = 0; i < this.flowModelDataIds_.size(); i++) {
            dataSize += computeStringSizeNoTag(this.flowModelDataIds_.getRaw(i));
         }
         size += dataSize;
         // Adds one tag byte per element, since tag 10 always fits in a single varint byte.
         size += 1 * getFlowModelDataIdsList().size();
      }
      size += getUnknownFields().getSerializedSize();
      this.memoizedSize = size;
      return size;
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == this) {
         return true;
      }
      // Objects of other types go to the base class comparison rather than being rejected here.
      if (!(obj instanceof GetAllFlowModelDataIdsResponse)) {
         return super.equals(obj);
      }
      GetAllFlowModelDataIdsResponse other = (GetAllFlowModelDataIdsResponse) obj;

      // List equality compares element by element, so order and duplicates matter: [a, b] and [b,
      // a] are not equal.
      if (!getFlowModelDataIdsList().equals(other.getFlowModelDataIdsList())) return false;
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
   }

   @Override
   public int hashCode() {
      // Zero marks "not computed", so a hash that really came out as 0 would be recomputed on each
      // call, still giving the same value.
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // An empty list adds nothing, so an empty message's hash depends only on the descriptor and
      // the unknown fields.
      if (getFlowModelDataIdsCount() > 0) {
         hash = (37 * hash) + FLOW_MODEL_DATA_IDS_FIELD_NUMBER;
         hash = (53 * hash) + getFlowModelDataIdsList().hashCode();
      }
      hash = (29 * hash) + getUnknownFields().hashCode();
      this.memoizedHashCode = hash;
      return hash;
   }

   /**
    * All parseFrom overloads delegate to PARSER; the stream forms go through parseWithIOException
    * so stream read errors surface as IOException.
    */
   public static GetAllFlowModelDataIdsResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }
   /**
    * Reads a varint length prefix before the message, so several messages can be read one after
    * another from the same stream.
    */
   public static GetAllFlowModelDataIdsResponse parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }
   public static GetAllFlowModelDataIdsResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }
   public static GetAllFlowModelDataIdsResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public GetAllFlowModelDataIdsResponse.Builder newBuilderForType() { return newBuilder(); }
   public static GetAllFlowModelDataIdsResponse.Builder newBuilder() {
      // DEFAULT_INSTANCE.toBuilder returns a fresh empty Builder, so each call gives an
      // independent builder.
      return DEFAULT_INSTANCE.toBuilder();
   }
   public static GetAllFlowModelDataIdsResponse.Builder newBuilder(GetAllFlowModelDataIdsResponse prototype) {
      // The prototype is merged in; if it has ids, the new builder shares the prototype's frozen
      // list until a write makes it copy.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }
   public GetAllFlowModelDataIdsResponse.Builder toBuilder() {
      // The default instance holds nothing to merge, so it gets a plain new Builder.
      return this == DEFAULT_INSTANCE
              ? new GetAllFlowModelDataIdsResponse.Builder() : new GetAllFlowModelDataIdsResponse.Builder().mergeFrom(this);
   }

   @Override
   protected GetAllFlowModelDataIdsResponse.Builder newBuilderForType(BuilderParent parent) {
      // A builder with a parent reports its changes upward through onChanged, which lets it serve
      // as a nested builder.
      GetAllFlowModelDataIdsResponse.Builder builder = new GetAllFlowModelDataIdsResponse.Builder(parent);
      return builder;
   }

   /**
    * Protobuf type {@code com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse}
    */
   public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements GetAllFlowModelDataIdsResponseOrBuilder {
      /**
       * Bit 0 marks that the builder's list must be handed to the message in buildPartial; clear
       * and clearFlowModelDataIds reset it.
       */
      private int bitField0_;

      public static final Descriptors.Descriptor getDescriptor() {
         return FlowServiceOuterClass.internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return FlowServiceOuterClass.internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(GetAllFlowModelDataIdsResponse.class, Builder.class);
      }

      private Builder() { }

      private Builder(BuilderParent parent) {
         super(parent);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder clear() {
         super.clear();
         bitField0_ = 0;
         // Replaces the list instead of emptying it in place, because the old list may already be
         // shared with a built message.
         flowModelDataIds_ = LazyStringArrayList.emptyList();
         return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
         return FlowServiceOuterClass.internal_static_com_elverel_domain_content_protobuf_GetAllFlowModelDataIdsResponse_descriptor;
      }

      @Override
      public GetAllFlowModelDataIdsResponse getDefaultInstanceForType() {
         return GetAllFlowModelDataIdsResponse.getDefaultInstance();
      }

      @Override
      public GetAllFlowModelDataIdsResponse build() {
         // isInitialized always returns true for this type, so build never throws here and behaves
         // like buildPartial.
         GetAllFlowModelDataIdsResponse result = buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         }
         return result;
      }

      @Override
      public GetAllFlowModelDataIdsResponse buildPartial() {
         GetAllFlowModelDataIdsResponse result = new GetAllFlowModelDataIdsResponse(this);
         // If bit 0 is clear, the message keeps the empty list set by its field initializer.
         if (bitField0_ != 0) { buildPartial0(result); }
         onBuilt();
         return result;
      }

      private void buildPartial0(GetAllFlowModelDataIdsResponse result) {
         int from_bitField0_ = bitField0_;
         if (((from_bitField0_ & 0x00000001) != 0)) {
            // Freezing before sharing is what keeps built messages immutable: the next builder
            // write sees a non-modifiable list and copies it first.
            this.flowModelDataIds_.makeImmutable();
            result.flowModelDataIds_ = flowModelDataIds_;
         }
      }

      @Override
      public GetAllFlowModelDataIdsResponse.Builder clone() {
         return super.clone();
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }
      @Override
      public GetAllFlowModelDataIdsResponse.Builder mergeFrom(Message other) {
         // Messages of other types go through the reflective field-by-field merge in the base
         // class.
         if (other instanceof GetAllFlowModelDataIdsResponse) {
            return mergeFrom((GetAllFlowModelDataIdsResponse)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      public GetAllFlowModelDataIdsResponse.Builder mergeFrom(GetAllFlowModelDataIdsResponse other) {
         // The default instance has neither ids nor unknown fields, so merging it changes nothing.
         if (other == GetAllFlowModelDataIdsResponse.getDefaultInstance()) return this;
         if (!other.flowModelDataIds_.isEmpty()) {
            // An empty builder list adopts the other message's frozen list without copying; bit 0
            // is set so buildPartial passes it on.
            if (flowModelDataIds_.isEmpty()) {
               flowModelDataIds_ = other.flowModelDataIds_;
               bitField0_ |= 0x00000001;
            } else {
               ensureFlowModelDataIdsIsMutable();
               // Appends after the existing ids, keeping both orders and any duplicates.
               flowModelDataIds_.addAll(other.flowModelDataIds_);
            }
            onChanged();
         }
         this.mergeUnknownFields(other.getUnknownFields());
         onChanged();
         return this;
      }

      public final boolean isInitialized() {
         return true;
      }

      @Override
      public GetAllFlowModelDataIdsResponse.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected before any input is read.
         if (extensionRegistry == null) {
            throw new NullPointerException();
         }
         try {
            boolean done = false;
            while (!done) {
               // readTag returns 0 at the end of input, which ends the loop.
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     done = true;
                     break;
                  case 10: {
                     // Rejects bytes that are not valid UTF-8 with InvalidProtocolBufferException,
                     // leaving the ids read before it in the builder.
                     String s = input.readStringRequireUtf8();
                     ensureFlowModelDataIdsIsMutable();
                     flowModelDataIds_.add(s);
                     break;
                  }
                  default: {
                     // Tags other than 10 are kept as unknown fields; parseUnknownField returns
                     // false on an end-group tag, which ends this message.
                     if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                     }
                     break;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // If the failure wraps an IOException, that underlying exception is rethrown instead.
            throw e.unwrapIOException();
         } finally {
            // Runs on success and on failure, so a parent builder is notified even when parsing
            // stops partway with some ids already added.
            onChanged();
         }
         return this;
      }

      private LazyStringArrayList flowModelDataIds_ = LazyStringArrayList.emptyList();
      /**
       * Copy-on-write: a frozen or shared list is copied before the first change, and bit 0 is set
       * so buildPartial hands the list on.
       */
      private void ensureFlowModelDataIdsIsMutable() {
         if (!flowModelDataIds_.isModifiable()) {
            flowModelDataIds_ = new LazyStringArrayList(flowModelDataIds_);
         }
         bitField0_ |= 0x00000001;
      }
      /**
       * @return A list containing the flowModelDataIds.
       */
      public ProtocolStringList getFlowModelDataIdsList() {
         // Freezes the list before returning it, so later builder writes copy it and the returned
         // list does not change under the caller.
         flowModelDataIds_.makeImmutable();
         return flowModelDataIds_;
      }
      /**
       * @return The count of flowModelDataIds.
       */
      public int getFlowModelDataIdsCount() {
         return flowModelDataIds_.size();
      }
      /**
       * @param index The index of the element to return.
       * @return The flowModelDataIds at the given index.
       */
      public String getFlowModelDataIds(int index) {
         return flowModelDataIds_.get(index);
      }
      /**
       * @param index The index of the value to return.
       * @return The bytes of the flowModelDataIds at the given index.
       */
      public ByteString getFlowModelDataIdsBytes(int index) {
         return flowModelDataIds_.getByteString(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The flowModelDataIds to set.
       * @return This builder for chaining.
       */
      public GetAllFlowModelDataIdsResponse.Builder setFlowModelDataIds(int index, String value) {
         // Null is rejected before any change; an index outside 0 to count-1 makes list.set throw.
         if (value == null) { throw new NullPointerException(); }
         ensureFlowModelDataIdsIsMutable();
         flowModelDataIds_.set(index, value);
         bitField0_ |= 0x00000001;
         onChanged();
         return this;
      }
      /**
       * @param value The flowModelDataIds to add.
       * @return This builder for chaining.
       */
      public GetAllFlowModelDataIdsResponse.Builder addFlowModelDataIds(String value) {
         if (value == null) { throw new NullPointerException(); }
         ensureFlowModelDataIdsIsMutable();
         flowModelDataIds_.add(value);
         bitField0_ |= 0x00000001;
         onChanged();
         return this;
      }
      /**
       * @param values The flowModelDataIds to add.
       * @return This builder for chaining.
       */
      public GetAllFlowModelDataIdsResponse.Builder addAllFlowModelDataIds(Iterable<String> values) {
         ensureFlowModelDataIdsIsMutable();
         // ensureFlowModelDataIdsIsMutable must run first so the copy is made and a frozen or
         // shared list is never written.
         AbstractMessageLite.Builder.addAll(values, flowModelDataIds_);
         bitField0_ |= 0x00000001;
         onChanged();
         return this;
      }
      /**
       * @return This builder for chaining.
       */
      public GetAllFlowModelDataIdsResponse.Builder clearFlowModelDataIds() {
         flowModelDataIds_ = LazyStringArrayList.emptyList();
         // Clears only bit 0; since the list is the shared empty one, buildPartial leaves the
         // message with its own empty default.
         bitField0_ = (bitField0_ & ~0x00000001);
         onChanged();
         return this;
      }
      /**
       * @param value The bytes of the flowModelDataIds to add.
       * @return This builder for chaining.
       */
      public GetAllFlowModelDataIdsResponse.Builder addFlowModelDataIdsBytes(ByteString value) {
         if (value == null) { throw new NullPointerException(); }
         // Checks the bytes are valid UTF-8 before any change, so every stored element can later
         // be written as a string field.
         checkByteStringIsUtf8(value);
         ensureFlowModelDataIdsIsMutable();
         flowModelDataIds_.add(value);
         bitField0_ |= 0x00000001;
         onChanged();
         return this;
      }
      @Override
      public final GetAllFlowModelDataIdsResponse.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      @Override
      public final GetAllFlowModelDataIdsResponse.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }

   }

   /**
    * Shared empty message; toBuilder and Builder.mergeFrom check identity against it to skip
    * needless work.
    */
   private static final GetAllFlowModelDataIdsResponse DEFAULT_INSTANCE;
   static {
      DEFAULT_INSTANCE = new GetAllFlowModelDataIdsResponse();
   }

   public static GetAllFlowModelDataIdsResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Parses by merging into a fresh builder; on any failure the partly built message is attached
    * to the thrown exception so callers can inspect what was read.
    */
   private static final Parser<GetAllFlowModelDataIdsResponse> PARSER = new AbstractParser<GetAllFlowModelDataIdsResponse>() {
      @Override
      public GetAllFlowModelDataIdsResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = newBuilder();
         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            // Converts the exception so callers see a single exception type, with the partial
            // message attached.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
         }
         // Uses buildPartial rather than build, since there is no initialization check to apply to
         // this type.
         return builder.buildPartial();
      }
   };

   public static Parser<GetAllFlowModelDataIdsResponse> parser() {
      return PARSER;
   }

   @Override
   public Parser<GetAllFlowModelDataIdsResponse> getParserForType() {
      return PARSER;
   }

   @Override
   public GetAllFlowModelDataIdsResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

}
