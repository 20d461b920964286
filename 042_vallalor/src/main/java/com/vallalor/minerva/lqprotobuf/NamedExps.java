/*
 * NamedExps is a protocol buffer message with two fields: field 1, an int32-to-int32 map called
 * bindingFieldExp, and field 2, a repeated list of FieldValue messages called bindingFieldExpF. A
 * built message does not change. Callers read it through getters, write it with writeTo, and parse
 * it through the static PARSER, which runs Builder.mergeFrom over a CodedInputStream and then
 * buildPartial. The nested Builder collects changes and copies shared map or list state before its
 * first write to it. Its bitField0_ records which of that state it owns, and buildPartial hands
 * that state to a new message and freezes it. Serialized size and hash code are computed once per
 * message and then cached.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NamedExps extends GeneratedMessageV3 implements NamedExpsOrBuilder {
   private static final long serialVersionUID = 0L;

   /**
    * Used by Builder.buildPartial. The two fields are filled in afterwards by
    * buildPartialRepeatedFields and buildPartial0, and bindingFieldExp_ stays null when the
    * builder never touched the map.
    */
   private NamedExps(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Backs DEFAULT_INSTANCE and newInstance. The list starts as the shared empty list and the map
    * field as null, which internalGetBindingFieldExp reads as an empty map.
    */
   private NamedExps() {
      this.bindingFieldExpF_ = Collections.emptyList();
   }

   /**
    * Called by the base class when it needs a blank instance; the result has the empty state set
    * up by the no-argument constructor.
    */
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new NamedExps();
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return Minerva.internal_static_minerva_NamedExps_descriptor;
   }

   /**
    * Reflection reaches map fields by number, and field 1 is the only map here, so any other
    * number throws a RuntimeException.
    */
   protected MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
      switch (number) {
         case 1:
            return this.internalGetBindingFieldExp();
         default:
            throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   /**
    * Binds the shared accessor table to this class and its Builder on the first call; later calls
    * reuse the same bindings.
    */
   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_NamedExps_fieldAccessorTable.ensureFieldAccessorsInitialized(NamedExps.class, NamedExps.Builder.class);
   }

   public static final int BINDING_FIELD_EXP_FIELD_NUMBER = 1;
   /**
    * Null when the builder that made this message never touched the map; every reader goes through
    * internalGetBindingFieldExp rather than this field.
    */
   private MapField<Integer, Integer> bindingFieldExp_;

   /**
    * Returns a shared empty MapField for null so no caller needs a null check; for example, the
    * default instance reports a count of 0.
    */
   private MapField<Integer, Integer> internalGetBindingFieldExp() {
      return this.bindingFieldExp_ == null ? MapField.emptyMapField(BindingFieldExpDefaultEntryHolder.defaultEntry) : this.bindingFieldExp_;
   }

   public int getBindingFieldExpCount() {
      return this.internalGetBindingFieldExp().getMap().size();
   }

   public boolean containsBindingFieldExp(int key) {
      return this.internalGetBindingFieldExp().getMap().containsKey(key);
   }

   @Deprecated
   public Map<Integer, Integer> getBindingFieldExp() {
      return this.getBindingFieldExpMap();
   }

   public Map<Integer, Integer> getBindingFieldExpMap() {
      return this.internalGetBindingFieldExp().getMap();
   }

   /**
    * A key that is present wins even when its value is 0: with the map {5→0}, asking for key 5
    * with default 9 returns 0, while key 6 returns 9.
    */
   public int getBindingFieldExpOrDefault(int key, int defaultValue) {
      Map<Integer, Integer> map = this.internalGetBindingFieldExp().getMap();
      return map.containsKey(key) ? (Integer)map.get(key) : defaultValue;
   }

   /**
    * A missing key throws IllegalArgumentException with no message instead of falling back to a
    * default.
    */
   public int getBindingFieldExpOrThrow(int key) {
      Map<Integer, Integer> map = this.internalGetBindingFieldExp().getMap();
      if (!map.containsKey(key)) {
         throw new IllegalArgumentException();
      } else {
         return (Integer)map.get(key);
      }
   }

   public static final int BINDING_FIELD_EXP_F_FIELD_NUMBER = 2;
   /**
    * Set from the builder in buildPartialRepeatedFields; the getters below return this list object
    * itself without copying it.
    */
   private List<FieldValue> bindingFieldExpF_;

   public List<FieldValue> getBindingFieldExpFList() {
      return this.bindingFieldExpF_;
   }

   public List<? extends FieldValueOrBuilder> getBindingFieldExpFOrBuilderList() {
      return this.bindingFieldExpF_;
   }

   public int getBindingFieldExpFCount() {
      return this.bindingFieldExpF_.size();
   }

   public FieldValue getBindingFieldExpF(int index) {
      return (FieldValue)this.bindingFieldExpF_.get(index);
   }

   public FieldValueOrBuilder getBindingFieldExpFOrBuilder(int index) {
      return (FieldValueOrBuilder)this.bindingFieldExpF_.get(index);
   }

   /**
    * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false.
    */
   private byte memoizedIsInitialized = -1;

   /**
    * No field of this message is checked, so the first call stores 1 and every call returns true.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Writes field 1 first, then field 2, then any unknown fields kept from parsing. The byte count
    * must match getSerializedSize, which walks the same data in the same order.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      // Each map entry is written as its own length-delimited field-1 message that holds the key
      // and the value.
      GeneratedMessageV3.serializeIntegerMapTo(output, this.internalGetBindingFieldExp(), BindingFieldExpDefaultEntryHolder.defaultEntry, 1);

      // List elements keep their order on the wire, so parsing them back yields the same sequence.
      for(int i = 0; i < this.bindingFieldExpF_.size(); ++i) {
         output.writeMessage(2, this.bindingFieldExpF_.get(i));
      }

      this.getUnknownFields().writeTo(output);
   }

   /**
    * memoizedSize holds the result of an earlier call unless it is -1; the message cannot change
    * after it is built, so the cached value stays correct.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;

         MapEntry bindingFieldExp__;
         // The size of each entry is added in the loop's update step, after the body has built
         // that entry. For example, entry {3→7} has a 4-byte body (a tag and a value byte each for
         // the key and the value), plus 1 tag byte and 1 length byte, which adds 6.
         for(Iterator entries = this.internalGetBindingFieldExp().getMap().entrySet().iterator(); entries.hasNext(); size += CodedOutputStream.computeMessageSize(1, bindingFieldExp__)) {
            Map.Entry<Integer, Integer> entry = (Map.Entry)entries.next();
            // A temporary MapEntry is built only so that computeMessageSize can measure it exactly
            // as writeTo would encode it.
            bindingFieldExp__ = BindingFieldExpDefaultEntryHolder.defaultEntry.newBuilderForType().setKey((Integer)entry.getKey()).setValue((Integer)entry.getValue()).build();
         }

         for(int i = 0; i < this.bindingFieldExpF_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(2, this.bindingFieldExpF_.get(i));
         }

         // Unknown fields are counted too, because writeTo writes them back out.
         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares map contents, then the lists element by element, then unknown fields. An object of
    * another class falls through to the base-class equals.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof NamedExps)) {
         return super.equals(obj);
      } else {
         NamedExps other = (NamedExps)obj;
         if (!this.internalGetBindingFieldExp().equals(other.internalGetBindingFieldExp())) {
            return false;
         } else if (!this.getBindingFieldExpFList().equals(other.getBindingFieldExpFList())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   /**
    * memoizedHashCode uses 0 to mean not computed, so a hash that happens to equal 0 is worked out
    * again on every call.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         // Starting from the descriptor's hash ties the result to this message type.
         hash = 19 * hash + getDescriptor().hashCode();
         // Each field counts only when it is non-empty and is mixed with its field number, so an
         // empty message hashes from the descriptor and the unknown fields alone.
         if (!this.internalGetBindingFieldExp().getMap().isEmpty()) {
            hash = 37 * hash + 1;
            hash = 53 * hash + this.internalGetBindingFieldExp().hashCode();
         }

         if (this.getBindingFieldExpFCount() > 0) {
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getBindingFieldExpFList().hashCode();
         }

         hash = 29 * hash + this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * Every byte-based overload hands the data to PARSER, and malformed input surfaces as
    * InvalidProtocolBufferException.
    */
   public static NamedExps parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data);
   }

   public static NamedExps parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data, extensionRegistry);
   }

   public static NamedExps parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data);
   }

   public static NamedExps parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data, extensionRegistry);
   }

   public static NamedExps parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data);
   }

   public static NamedExps parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (NamedExps)PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * The stream overloads go through parseWithIOException, so an IOException raised by the stream
    * itself reaches the caller as an IOException.
    */
   public static NamedExps parseFrom(InputStream input) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static NamedExps parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix and then exactly that many bytes as one message, which lets
    * several messages sit back to back in one stream.
    */
   public static NamedExps parseDelimitedFrom(InputStream input) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static NamedExps parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static NamedExps parseFrom(CodedInputStream input) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static NamedExps parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (NamedExps)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public NamedExps.Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from the default instance, so toBuilder takes its short path and returns an empty
    * Builder.
    */
   public static NamedExps.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Copies the prototype's fields into a fresh builder through mergeFrom(NamedExps).
    */
   public static NamedExps.Builder newBuilder(NamedExps prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * The default instance has nothing to copy, so a bare Builder is returned; any other instance
    * is merged into a new one.
    */
   public NamedExps.Builder toBuilder() {
      return this == DEFAULT_INSTANCE ? new NamedExps.Builder() : (new NamedExps.Builder()).mergeFrom(this);
   }

   /**
    * The parent passed here is notified through onChanged whenever this builder changes.
    */
   protected NamedExps.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      NamedExps.Builder builder = new NamedExps.Builder(parent);
      return builder;
   }

   /**
    * Holds the MapEntry prototype used to parse, size and write field-1 entries, with int32 key
    * and value that both default to 0. Because it sits in its own nested class, Java creates it
    * only when it is first used.
    */
   private static final class BindingFieldExpDefaultEntryHolder {
      static final MapEntry<Integer, Integer> defaultEntry;

      static {
         defaultEntry = MapEntry.newDefaultInstance(Minerva.internal_static_minerva_NamedExps_BindingFieldExpEntry_descriptor, WireFormat.FieldType.INT32, 0, WireFormat.FieldType.INT32, 0);
      }
   }

   public static final class Builder extends GeneratedMessageV3.Builder<NamedExps.Builder> implements NamedExpsOrBuilder {
      /**
       * Bit value 1 means the map was touched and buildPartial0 must hand it to the message. Bit
       * value 2 means bindingFieldExpF_ is an ArrayList this builder may change in place; while it
       * is clear, the list may be shared with a message and must be copied before any change.
       */
      private int bitField0_;

      public static final Descriptors.Descriptor getDescriptor() {
         return Minerva.internal_static_minerva_NamedExps_descriptor;
      }

      protected MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
         switch (number) {
            case 1:
               return this.internalGetBindingFieldExp();
            default:
               throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      /**
       * Mutable reflection access goes through internalGetMutableBindingFieldExp, so a frozen map
       * is copied before anyone writes to it.
       */
      protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
         switch (number) {
            case 1:
               return this.internalGetMutableBindingFieldExp();
            default:
               throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return Minerva.internal_static_minerva_NamedExps_fieldAccessorTable.ensureFieldAccessorsInitialized(NamedExps.class, NamedExps.Builder.class);
      }

      private Builder() {
         this.bindingFieldExpF_ = Collections.emptyList();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.bindingFieldExpF_ = Collections.emptyList();
      }

      /**
       * Resetting bitField0_ to 0 comes first, but internalGetMutableBindingFieldExp sets bit 1
       * again, so the next build still hands over the emptied map. Only one of the plain list and
       * the field builder holds the list, so only that one is cleared.
       */
      public NamedExps.Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.internalGetMutableBindingFieldExp().clear();
         if (this.bindingFieldExpFBuilder_ == null) {
            this.bindingFieldExpF_ = Collections.emptyList();
         } else {
            this.bindingFieldExpF_ = null;
            this.bindingFieldExpFBuilder_.clear();
         }

         // -3 is ~2, so this clears bit 2 alone and marks the list as not owned.
         this.bitField0_ &= -3;
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return Minerva.internal_static_minerva_NamedExps_descriptor;
      }

      public NamedExps getDefaultInstanceForType() {
         return NamedExps.getDefaultInstance();
      }

      /**
       * The isInitialized check cannot fail for this message, so build returns the same result as
       * buildPartial.
       */
      public NamedExps build() {
         NamedExps result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * The list is handed over every time, but the map is handed over only when some bit is set.
       * The message receives the builder's own objects rather than copies, so the freezing done in
       * the two helpers is what keeps later builder changes out of it.
       */
      public NamedExps buildPartial() {
         NamedExps result = new NamedExps(this);
         this.buildPartialRepeatedFields(result);
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Without a field builder, the list is wrapped read-only and bit 2 is cleared, so builder
       * and message share it until ensureBindingFieldExpFIsMutable copies it on the next change.
       * With a field builder, that builder's build() supplies the list instead.
       */
      private void buildPartialRepeatedFields(NamedExps result) {
         if (this.bindingFieldExpFBuilder_ == null) {
            if ((this.bitField0_ & 2) != 0) {
               this.bindingFieldExpF_ = Collections.unmodifiableList(this.bindingFieldExpF_);
               this.bitField0_ &= -3;
            }

            result.bindingFieldExpF_ = this.bindingFieldExpF_;
         } else {
            result.bindingFieldExpF_ = this.bindingFieldExpFBuilder_.build();
         }

      }

      /**
       * The message gets this builder's MapField itself. makeImmutable freezes it, so
       * internalGetMutableBindingFieldExp later finds isMutable() false and copies it before
       * writing.
       */
      private void buildPartial0(NamedExps result) {
         int from_bitField0_ = this.bitField0_;
         if ((from_bitField0_ & 1) != 0) {
            result.bindingFieldExp_ = this.internalGetBindingFieldExp();
            result.bindingFieldExp_.makeImmutable();
         }

      }

      public NamedExps.Builder clone() {
         return (NamedExps.Builder)super.clone();
      }

      public NamedExps.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return (NamedExps.Builder)super.setField(field, value);
      }

      public NamedExps.Builder clearField(Descriptors.FieldDescriptor field) {
         return (NamedExps.Builder)super.clearField(field);
      }

      public NamedExps.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (NamedExps.Builder)super.clearOneof(oneof);
      }

      public NamedExps.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (NamedExps.Builder)super.setRepeatedField(field, index, value);
      }

      public NamedExps.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (NamedExps.Builder)super.addRepeatedField(field, value);
      }

      /**
       * A message of this type takes the typed path; any other message is merged by the base class
       * field by field through descriptors.
       */
      public NamedExps.Builder mergeFrom(Message other) {
         if (other instanceof NamedExps) {
            return this.mergeFrom((NamedExps)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Merging the default instance leaves the builder as it is. Map entries from other replace
       * entries with equal keys: merging {1→9} into {1→2, 3→4} gives {1→9, 3→4}. List elements
       * from other are added after the existing ones.
       */
      public NamedExps.Builder mergeFrom(NamedExps other) {
         if (other == NamedExps.getDefaultInstance()) {
            return this;
         } else {
            this.internalGetMutableBindingFieldExp().mergeFrom(other.internalGetBindingFieldExp());
            this.bitField0_ |= 1;
            if (this.bindingFieldExpFBuilder_ == null) {
               if (!other.bindingFieldExpF_.isEmpty()) {
                  // An empty list here adopts other's list object itself and clears bit 2, so the
                  // first later change copies it instead of altering other's list.
                  if (this.bindingFieldExpF_.isEmpty()) {
                     this.bindingFieldExpF_ = other.bindingFieldExpF_;
                     this.bitField0_ &= -3;
                  } else {
                     this.ensureBindingFieldExpFIsMutable();
                     this.bindingFieldExpF_.addAll(other.bindingFieldExpF_);
                  }

                  this.onChanged();
               }
            } else if (!other.bindingFieldExpF_.isEmpty()) {
               // A field builder that already holds elements gets other's elements added to it. An
               // empty one is disposed, and the list is adopted as in the branch above.
               if (!this.bindingFieldExpFBuilder_.isEmpty()) {
                  this.bindingFieldExpFBuilder_.addAllMessages(other.bindingFieldExpF_);
               } else {
                  this.bindingFieldExpFBuilder_.dispose();
                  this.bindingFieldExpFBuilder_ = null;
                  this.bindingFieldExpF_ = other.bindingFieldExpF_;
                  this.bitField0_ &= -3;
                  // A new field builder is created only when alwaysUseFieldBuilders is set;
                  // otherwise the plain list stays in use.
                  this.bindingFieldExpFBuilder_ = NamedExps.alwaysUseFieldBuilders ? this.getBindingFieldExpFFieldBuilder() : null;
               }
            }

            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * Nothing in this message is required, so a builder is complete at any point.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads tags until 0, which marks the end of the input. Tag 10 is field 1 with wire type 2
       * (1<<3|2), and tag 18 is field 2 with wire type 2 (2<<3|2). Any other tag is kept as an
       * unknown field.
       */
      public NamedExps.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected before any input is read.
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch (tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        MapEntry<Integer, Integer> bindingFieldExp__ = (MapEntry)input.readMessage(BindingFieldExpDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // put replaces a key that is already present, so input holding entries
                        // {2→5} and then {2→8} leaves 2→8.
                        this.internalGetMutableBindingFieldExp().getMutableMap().put((Integer)bindingFieldExp__.getKey(), (Integer)bindingFieldExp__.getValue());
                        this.bitField0_ |= 1;
                        break;
                     case 18:
                        // Each field-2 occurrence adds one element, going to whichever of the list
                        // and the field builder currently holds the list.
                        FieldValue m = (FieldValue)input.readMessage(FieldValue.parser(), extensionRegistry);
                        if (this.bindingFieldExpFBuilder_ == null) {
                           this.ensureBindingFieldExpFIsMutable();
                           this.bindingFieldExpF_.add(m);
                        } else {
                           this.bindingFieldExpFBuilder_.addMessage(m);
                        }
                        break;
                     default:
                        // parseUnknownField returns false on an end-group tag, which ends this
                        // message as well.
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // An IOException that was wrapped during parsing is unwrapped and rethrown as
               // itself.
               throw e.unwrapIOException();
            } finally {
               // Runs in finally, so the parent hears about the entries that were merged before a
               // parse error too.
               this.onChanged();
            }

            return this;
         }
      }

      /**
       * Null until the first write. After buildPartial it is the same object as the built
       * message's map and is frozen, so the next write replaces it with a copy.
       */
      private MapField<Integer, Integer> bindingFieldExp_;

      private MapField<Integer, Integer> internalGetBindingFieldExp() {
         return this.bindingFieldExp_ == null ? MapField.emptyMapField(NamedExps.BindingFieldExpDefaultEntryHolder.defaultEntry) : this.bindingFieldExp_;
      }

      /**
       * Creates the map on first use and copies it when it is frozen, so a message already built
       * never sees later changes. Every call sets bit 1 and calls onChanged.
       */
      private MapField<Integer, Integer> internalGetMutableBindingFieldExp() {
         if (this.bindingFieldExp_ == null) {
            this.bindingFieldExp_ = MapField.newMapField(NamedExps.BindingFieldExpDefaultEntryHolder.defaultEntry);
         }

         if (!this.bindingFieldExp_.isMutable()) {
            this.bindingFieldExp_ = this.bindingFieldExp_.copy();
         }

         this.bitField0_ |= 1;
         this.onChanged();
         return this.bindingFieldExp_;
      }

      public int getBindingFieldExpCount() {
         return this.internalGetBindingFieldExp().getMap().size();
      }

      public boolean containsBindingFieldExp(int key) {
         return this.internalGetBindingFieldExp().getMap().containsKey(key);
      }

      @Deprecated
      public Map<Integer, Integer> getBindingFieldExp() {
         return this.getBindingFieldExpMap();
      }

      public Map<Integer, Integer> getBindingFieldExpMap() {
         return this.internalGetBindingFieldExp().getMap();
      }

      public int getBindingFieldExpOrDefault(int key, int defaultValue) {
         Map<Integer, Integer> map = this.internalGetBindingFieldExp().getMap();
         return map.containsKey(key) ? (Integer)map.get(key) : defaultValue;
      }

      public int getBindingFieldExpOrThrow(int key) {
         Map<Integer, Integer> map = this.internalGetBindingFieldExp().getMap();
         if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
         } else {
            return (Integer)map.get(key);
         }
      }

      /**
       * Bit 1 is cleared, but the internalGetMutableBindingFieldExp call right after sets it
       * again, so the next build receives the emptied map.
       */
      public NamedExps.Builder clearBindingFieldExp() {
         this.bitField0_ &= -2;
         this.internalGetMutableBindingFieldExp().getMutableMap().clear();
         return this;
      }

      /**
       * Removing a key that is absent leaves the entries unchanged, but the map is still created
       * or copied and bit 1 is set.
       */
      public NamedExps.Builder removeBindingFieldExp(int key) {
         this.internalGetMutableBindingFieldExp().getMutableMap().remove(key);
         return this;
      }

      @Deprecated
      public Map<Integer, Integer> getMutableBindingFieldExp() {
         this.bitField0_ |= 1;
         return this.internalGetMutableBindingFieldExp().getMutableMap();
      }

      /**
       * A key already in the map gets its value replaced; duplicate keys never accumulate.
       */
      public NamedExps.Builder putBindingFieldExp(int key, int value) {
         this.internalGetMutableBindingFieldExp().getMutableMap().put(key, value);
         this.bitField0_ |= 1;
         return this;
      }

      public NamedExps.Builder putAllBindingFieldExp(Map<Integer, Integer> values) {
         this.internalGetMutableBindingFieldExp().getMutableMap().putAll(values);
         this.bitField0_ |= 1;
         return this;
      }

      /**
       * At any time only one of this list and bindingFieldExpFBuilder_ holds field 2: this list
       * until getBindingFieldExpFFieldBuilder runs, after which it is set to null.
       */
      private List<FieldValue> bindingFieldExpF_;
      private RepeatedFieldBuilderV3<FieldValue, FieldValue.Builder, FieldValueOrBuilder> bindingFieldExpFBuilder_;

      /**
       * If bit 2 is clear, the current list may be shared or read-only, so it is copied into a new
       * ArrayList and bit 2 is set. Later calls reuse that copy until a build clears the bit
       * again.
       */
      private void ensureBindingFieldExpFIsMutable() {
         if ((this.bitField0_ & 2) == 0) {
            this.bindingFieldExpF_ = new ArrayList(this.bindingFieldExpF_);
            this.bitField0_ |= 2;
         }

      }

      /**
       * Without a field builder, this returns a read-only view of the current list, so later
       * changes by this builder show through it.
       */
      public List<FieldValue> getBindingFieldExpFList() {
         return this.bindingFieldExpFBuilder_ == null ? Collections.unmodifiableList(this.bindingFieldExpF_) : this.bindingFieldExpFBuilder_.getMessageList();
      }

      public int getBindingFieldExpFCount() {
         return this.bindingFieldExpFBuilder_ == null ? this.bindingFieldExpF_.size() : this.bindingFieldExpFBuilder_.getCount();
      }

      public FieldValue getBindingFieldExpF(int index) {
         return this.bindingFieldExpFBuilder_ == null ? (FieldValue)this.bindingFieldExpF_.get(index) : (FieldValue)this.bindingFieldExpFBuilder_.getMessage(index);
      }

      /**
       * A null value throws NullPointerException before the list is copied or changed.
       */
      public NamedExps.Builder setBindingFieldExpF(int index, FieldValue value) {
         if (this.bindingFieldExpFBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.set(index, value);
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.setMessage(index, value);
         }

         return this;
      }

      /**
       * builderForValue is built at call time, so later changes to that builder do not reach this
       * list.
       */
      public NamedExps.Builder setBindingFieldExpF(int index, FieldValue.Builder builderForValue) {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.set(index, builderForValue.build());
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.setMessage(index, builderForValue.build());
         }

         return this;
      }

      public NamedExps.Builder addBindingFieldExpF(FieldValue value) {
         if (this.bindingFieldExpFBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.add(value);
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.addMessage(value);
         }

         return this;
      }

      public NamedExps.Builder addBindingFieldExpF(int index, FieldValue value) {
         if (this.bindingFieldExpFBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.add(index, value);
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.addMessage(index, value);
         }

         return this;
      }

      public NamedExps.Builder addBindingFieldExpF(FieldValue.Builder builderForValue) {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.add(builderForValue.build());
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.addMessage(builderForValue.build());
         }

         return this;
      }

      public NamedExps.Builder addBindingFieldExpF(int index, FieldValue.Builder builderForValue) {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.add(index, builderForValue.build());
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.addMessage(index, builderForValue.build());
         }

         return this;
      }

      /**
       * The values are added in their iteration order after any existing elements.
       */
      public NamedExps.Builder addAllBindingFieldExpF(Iterable<? extends FieldValue> values) {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.ensureBindingFieldExpFIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.bindingFieldExpF_);
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.addAllMessages(values);
         }

         return this;
      }

      /**
       * Points at the shared empty list instead of clearing in place, because the old list may
       * still belong to a built message.
       */
      public NamedExps.Builder clearBindingFieldExpF() {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.bindingFieldExpF_ = Collections.emptyList();
            this.bitField0_ &= -3;
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.clear();
         }

         return this;
      }

      public NamedExps.Builder removeBindingFieldExpF(int index) {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.ensureBindingFieldExpFIsMutable();
            this.bindingFieldExpF_.remove(index);
            this.onChanged();
         } else {
            this.bindingFieldExpFBuilder_.remove(index);
         }

         return this;
      }

      /**
       * Requesting a nested builder moves this Builder into field-builder mode, and from then on
       * reads and writes of field 2 go through the field builder.
       */
      public FieldValue.Builder getBindingFieldExpFBuilder(int index) {
         return (FieldValue.Builder)this.getBindingFieldExpFFieldBuilder().getBuilder(index);
      }

      public FieldValueOrBuilder getBindingFieldExpFOrBuilder(int index) {
         return this.bindingFieldExpFBuilder_ == null ? (FieldValueOrBuilder)this.bindingFieldExpF_.get(index) : (FieldValueOrBuilder)this.bindingFieldExpFBuilder_.getMessageOrBuilder(index);
      }

      public List<? extends FieldValueOrBuilder> getBindingFieldExpFOrBuilderList() {
         return this.bindingFieldExpFBuilder_ != null ? this.bindingFieldExpFBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.bindingFieldExpF_);
      }

      /**
       * Adds a new element that starts from FieldValue's default instance and returns its builder,
       * so the caller can fill it in place.
       */
      public FieldValue.Builder addBindingFieldExpFBuilder() {
         return (FieldValue.Builder)this.getBindingFieldExpFFieldBuilder().addBuilder(FieldValue.getDefaultInstance());
      }

      public FieldValue.Builder addBindingFieldExpFBuilder(int index) {
         return (FieldValue.Builder)this.getBindingFieldExpFFieldBuilder().addBuilder(index, FieldValue.getDefaultInstance());
      }

      public List<FieldValue.Builder> getBindingFieldExpFBuilderList() {
         return this.getBindingFieldExpFFieldBuilder().getBuilderList();
      }

      /**
       * Wraps the current list and passes bit 2 so the field builder knows whether it may change
       * that list in place or must copy it first. The plain list field is then nulled so there is
       * only one owner.
       */
      private RepeatedFieldBuilderV3<FieldValue, FieldValue.Builder, FieldValueOrBuilder> getBindingFieldExpFFieldBuilder() {
         if (this.bindingFieldExpFBuilder_ == null) {
            this.bindingFieldExpFBuilder_ = new RepeatedFieldBuilderV3(this.bindingFieldExpF_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
            this.bindingFieldExpF_ = null;
         }

         return this.bindingFieldExpFBuilder_;
      }

      public final NamedExps.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return (NamedExps.Builder)super.setUnknownFields(unknownFields);
      }

      public final NamedExps.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return (NamedExps.Builder)super.mergeUnknownFields(unknownFields);
      }
   }

   /**
    * The shared empty message; mergeFrom and toBuilder compare against it by identity.
    */
   private static final NamedExps DEFAULT_INSTANCE = new NamedExps();

   public static NamedExps getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Parses into a fresh builder and returns buildPartial. On failure, the thrown exception
    * carries a message built from the fields read before the error, and a plain IOException is
    * wrapped as InvalidProtocolBufferException.
    */
   private static final Parser<NamedExps> PARSER = new AbstractParser<NamedExps>() {
      public NamedExps parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         NamedExps.Builder builder = NamedExps.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         return builder.buildPartial();
      }
   };

   public static Parser<NamedExps> parser() {
      return PARSER;
   }

   public Parser<NamedExps> getParserForType() {
      return PARSER;
   }

   public NamedExps getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }
}
