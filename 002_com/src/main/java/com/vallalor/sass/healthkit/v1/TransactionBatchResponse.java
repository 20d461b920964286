/*
 * Immutable protobuf message with one repeated field, the unknown code stack hashes; the nested
 * Builder collects them in a mutable list and buildPartial copies it into a read-only list in a
 * new message. PARSER fills a fresh Builder from the input, toBuilder copies a message back into a
 * Builder, and both classes use the accessor table from HealthKitServiceProto. Unlike the request,
 * this type and its Builder share no OrBuilder interface, so each declares its own getters.
 */
package com.vallalor.sass.healthkit.v1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The health kit's answer to a batch: the hashes of code stacks it does not know yet, whose text
 * it wants with a later batch. Protobuf type {@code com.vallalor.sass.healthkit.v1.TransactionBatchResponse}.
 * Serializing and parsing go through protobuf's reflection over the accessors below.
 */
public final class TransactionBatchResponse extends com.google.protobuf.GeneratedMessageV3 {
  private static final long serialVersionUID = 0L;
  /**
   * Shared empty message with no hashes, returned by getDefaultInstance and
   * getDefaultInstanceForType.
   */
  private static final TransactionBatchResponse DEFAULT_INSTANCE = new TransactionBatchResponse();

  private final List<Long> unknownCodeStackHashes_;

  private TransactionBatchResponse() {
    unknownCodeStackHashes_ = Collections.emptyList();
  }

  private TransactionBatchResponse(Builder builder) {
    super(builder);
    // Copying here means hashes added to the builder after the build do not appear in this
    // message.
    unknownCodeStackHashes_ = Collections.unmodifiableList(new ArrayList<>(builder.unknownCodeStackHashes_));
  }

  public static com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(TransactionBatchResponse.class, Builder.class);
  }

  public List<Long> getUnknownCodeStackHashesList() {
    return unknownCodeStackHashes_;
  }

  public int getUnknownCodeStackHashesCount() {
    return unknownCodeStackHashes_.size();
  }

  public long getUnknownCodeStackHashes(int index) {
    // Unboxes the stored Long; an index outside the list throws IndexOutOfBoundsException.
    return unknownCodeStackHashes_.get(index);
  }

  public static TransactionBatchResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public TransactionBatchResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  @Override
  public Builder toBuilder() {
    // Copies the hashes into a new builder, leaving this message unchanged.
    return newBuilder().mergeFrom(this);
  }

  private static final Parser<TransactionBatchResponse> PARSER = new AbstractParser<TransactionBatchResponse>() {
    @Override
    public TransactionBatchResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, registry);
      } catch (InvalidProtocolBufferException e) {
        // Malformed input throws with the hashes read up to that point attached as a partial
        // message; other IOExceptions are wrapped the same way.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<TransactionBatchResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<TransactionBatchResponse> getParserForType() {
    return PARSER;
  }

  public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> {
    private List<Long> unknownCodeStackHashes_ = new ArrayList<>();

    private Builder() {
    }

    private Builder(BuilderParent parent) {
      super(parent);
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(TransactionBatchResponse.class, Builder.class);
    }

    @Override
    public TransactionBatchResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public TransactionBatchResponse build() {
      // No field check: a builder with no hashes builds a message with an empty list.
      return buildPartial();
    }

    @Override
    public TransactionBatchResponse buildPartial() {
      TransactionBatchResponse result = new TransactionBatchResponse(this);
      onBuilt();
      return result;
    }

    public List<Long> getUnknownCodeStackHashesList() {
      // A read-only view that follows later adds until clearUnknownCodeStackHashes swaps in a new
      // list.
      return Collections.unmodifiableList(unknownCodeStackHashes_);
    }

    public int getUnknownCodeStackHashesCount() {
      return unknownCodeStackHashes_.size();
    }

    public long getUnknownCodeStackHashes(int index) {
      return unknownCodeStackHashes_.get(index);
    }

    public Builder setUnknownCodeStackHashes(int index, long value) {
      // The index must already exist; set does not grow the list.
      unknownCodeStackHashes_.set(index, value);
      onChanged();
      return this;
    }

    public Builder addUnknownCodeStackHashes(long value) {
      unknownCodeStackHashes_.add(value);
      onChanged();
      return this;
    }

    public Builder addAllUnknownCodeStackHashes(Iterable<? extends Long> values) {
      // Adds every value and then signals one change, not one per element; duplicates are kept, in
      // order.
      values.forEach(unknownCodeStackHashes_::add);
      onChanged();
      return this;
    }

    public Builder clearUnknownCodeStackHashes() {
      // A new list, so views taken earlier keep the old hashes.
      unknownCodeStackHashes_ = new ArrayList<>();
      onChanged();
      return this;
    }
  }
}
