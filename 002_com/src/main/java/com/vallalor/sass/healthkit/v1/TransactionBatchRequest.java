/*
 * Immutable protobuf message holding one service's batch of transactions plus the batch counters;
 * instances come only from the nested Builder or from PARSER, which fills a Builder from the input
 * and builds it. The Builder keeps a mutable transactions list and the other field values, and
 * buildPartial copies them into a new message, so a message never changes after it is built.
 * toBuilder goes the other way through mergeFrom. Both classes fetch the same field accessor table
 * from HealthKitServiceProto, through which protobuf reaches these accessors.
 */
package com.vallalor.sass.healthkit.v1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A batch of finished transactions a service reports to the health kit. Protobuf type
 * {@code com.vallalor.sass.healthkit.v1.TransactionBatchRequest}. Serializing and parsing go
 * through protobuf's reflection over the accessors below.
 */
public final class TransactionBatchRequest extends com.google.protobuf.GeneratedMessageV3
    implements TransactionBatchRequestOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * Shared empty message with empty strings, zero numbers and no transactions; getDefaultInstance
   * and getDefaultInstanceForType both return it.
   */
  private static final TransactionBatchRequest DEFAULT_INSTANCE = new TransactionBatchRequest();

  private final String serviceName_;
  private final String podName_;
  private final long batchTimestampMillis_;
  private final int transactionCount_;
  private final int droppedTransactionCount_;
  private final List<TransactionMetadata> transactions_;

  private TransactionBatchRequest() {
    // Strings start as "" rather than null, so the getters never return null on the default
    // instance.
    serviceName_ = "";
    podName_ = "";
    batchTimestampMillis_ = 0L;
    transactionCount_ = 0;
    droppedTransactionCount_ = 0;
    transactions_ = Collections.emptyList();
  }

  private TransactionBatchRequest(Builder builder) {
    super(builder);
    serviceName_ = builder.serviceName_;
    podName_ = builder.podName_;
    batchTimestampMillis_ = builder.batchTimestampMillis_;
    transactionCount_ = builder.transactionCount_;
    droppedTransactionCount_ = builder.droppedTransactionCount_;
    // Copies the builder's list and wraps it read-only, so later changes to the builder do not
    // reach this message and callers cannot change it through getTransactionsList.
    transactions_ = Collections.unmodifiableList(new ArrayList<>(builder.transactions_));
  }

  public static com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the table to the message and builder classes on first
    // use; later calls get the same table back.
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(TransactionBatchRequest.class, Builder.class);
  }

  @Override
  public String getServiceName() {
    return serviceName_;
  }

  @Override
  public ByteString getServiceNameBytes() {
    // Encodes the string to UTF-8 again on every call; no bytes are cached.
    return ByteString.copyFromUtf8(serviceName_);
  }

  @Override
  public String getPodName() {
    return podName_;
  }

  @Override
  public ByteString getPodNameBytes() {
    return ByteString.copyFromUtf8(podName_);
  }

  @Override
  public long getBatchTimestampMillis() {
    return batchTimestampMillis_;
  }

  @Override
  public int getTransactionCount() {
    // A field set by the sender, separate from getTransactionsCount, which is the size of the
    // transactions list; nothing here keeps the two equal.
    return transactionCount_;
  }

  @Override
  public int getDroppedTransactionCount() {
    return droppedTransactionCount_;
  }

  @Override
  public List<TransactionMetadata> getTransactionsList() {
    return transactions_;
  }

  @Override
  public TransactionMetadata getTransactions(int index) {
    return transactions_.get(index);
  }

  @Override
  public int getTransactionsCount() {
    return transactions_.size();
  }

  @Override
  public List<? extends TransactionMetadataOrBuilder> getTransactionsOrBuilderList() {
    // The same list serves as the OrBuilder view, since a built TransactionMetadata is its own
    // read access.
    return transactions_;
  }

  @Override
  public TransactionMetadataOrBuilder getTransactionsOrBuilder(int index) {
    return transactions_.get(index);
  }

  public static TransactionBatchRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public TransactionBatchRequest getDefaultInstanceForType() {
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
    // Copies every field into a new builder, so changing the builder leaves this message as it is.
    return newBuilder().mergeFrom(this);
  }

  private static final Parser<TransactionBatchRequest> PARSER = new AbstractParser<TransactionBatchRequest>() {
    @Override
    public TransactionBatchRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
        throws InvalidProtocolBufferException {
      // A fresh builder per parse, so parses share nothing but PARSER itself.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, registry);
      } catch (InvalidProtocolBufferException e) {
        // On malformed input the exception carries what was read so far, built without any field
        // check; a plain IOException is wrapped the same way.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<TransactionBatchRequest> parser() {
    return PARSER;
  }

  @Override
  public Parser<TransactionBatchRequest> getParserForType() {
    return PARSER;
  }

  public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
      implements TransactionBatchRequestOrBuilder {
    private String serviceName_ = "";
    private String podName_ = "";
    private long batchTimestampMillis_;
    private int transactionCount_;
    private int droppedTransactionCount_;
    /**
     * Mutable working list; getTransactionsList hands out a read-only view of it, and buildPartial
     * copies it.
     */
    private List<TransactionMetadata> transactions_ = new ArrayList<>();

    private Builder() {
    }

    private Builder(BuilderParent parent) {
      super(parent);
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionBatchRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(TransactionBatchRequest.class, Builder.class);
    }

    @Override
    public TransactionBatchRequest getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public TransactionBatchRequest build() {
      // Same as buildPartial: no check is made that fields are set, so an untouched builder builds
      // a message equal in content to the default instance.
      return buildPartial();
    }

    @Override
    public TransactionBatchRequest buildPartial() {
      TransactionBatchRequest result = new TransactionBatchRequest(this);
      onBuilt();
      return result;
    }

    @Override
    public String getServiceName() {
      return serviceName_;
    }

    @Override
    public ByteString getServiceNameBytes() {
      return ByteString.copyFromUtf8(serviceName_);
    }

    public Builder setServiceName(String value) {
      // A null value throws NullPointerException before the field changes; onChanged then tells a
      // parent builder, if there is one, that this one changed.
      serviceName_ = java.util.Objects.requireNonNull(value);
      onChanged();
      return this;
    }

    public Builder setServiceNameBytes(ByteString value) {
      // Decodes the bytes as UTF-8; a null ByteString throws NullPointerException.
      return setServiceName(value.toStringUtf8());
    }

    public Builder clearServiceName() {
      // Clearing sets the empty string, the value a new builder starts with.
      return setServiceName("");
    }

    @Override
    public String getPodName() {
      return podName_;
    }

    @Override
    public ByteString getPodNameBytes() {
      return ByteString.copyFromUtf8(podName_);
    }

    public Builder setPodName(String value) {
      podName_ = java.util.Objects.requireNonNull(value);
      onChanged();
      return this;
    }

    public Builder setPodNameBytes(ByteString value) {
      return setPodName(value.toStringUtf8());
    }

    public Builder clearPodName() {
      return setPodName("");
    }

    @Override
    public long getBatchTimestampMillis() {
      return batchTimestampMillis_;
    }

    public Builder setBatchTimestampMillis(long value) {
      batchTimestampMillis_ = value;
      onChanged();
      return this;
    }

    public Builder clearBatchTimestampMillis() {
      return setBatchTimestampMillis(0L);
    }

    @Override
    public int getTransactionCount() {
      return transactionCount_;
    }

    public Builder setTransactionCount(int value) {
      transactionCount_ = value;
      onChanged();
      return this;
    }

    public Builder clearTransactionCount() {
      return setTransactionCount(0);
    }

    @Override
    public int getDroppedTransactionCount() {
      return droppedTransactionCount_;
    }

    public Builder setDroppedTransactionCount(int value) {
      droppedTransactionCount_ = value;
      onChanged();
      return this;
    }

    public Builder clearDroppedTransactionCount() {
      return setDroppedTransactionCount(0);
    }

    @Override
    public List<TransactionMetadata> getTransactionsList() {
      // A read-only view, not a copy: it shows later adds to this builder until clearTransactions
      // swaps in a new list.
      return Collections.unmodifiableList(transactions_);
    }

    @Override
    public TransactionMetadata getTransactions(int index) {
      return transactions_.get(index);
    }

    @Override
    public int getTransactionsCount() {
      return transactions_.size();
    }

    @Override
    public List<? extends TransactionMetadataOrBuilder> getTransactionsOrBuilderList() {
      return getTransactionsList();
    }

    @Override
    public TransactionMetadataOrBuilder getTransactionsOrBuilder(int index) {
      return transactions_.get(index);
    }

    public Builder setTransactions(int index, TransactionMetadata value) {
      // The index must be below getTransactionsCount, or the list throws
      // IndexOutOfBoundsException; null is refused before the list is touched.
      transactions_.set(index, java.util.Objects.requireNonNull(value));
      onChanged();
      return this;
    }

    public Builder addTransactions(TransactionMetadata value) {
      transactions_.add(java.util.Objects.requireNonNull(value));
      onChanged();
      return this;
    }

    public Builder addAllTransactions(Iterable<? extends TransactionMetadata> values) {
      // Adds one element at a time through addTransactions, so a null element throws after the
      // earlier elements are already in the list.
      values.forEach(this::addTransactions);
      return this;
    }

    public Builder clearTransactions() {
      // A new list rather than clear(), so a view taken earlier from getTransactionsList keeps
      // showing the old elements.
      transactions_ = new ArrayList<>();
      onChanged();
      return this;
    }

    /**
     * Nested element builders are not kept by this builder; replace an element with
     * setTransactions instead.
     */
    public TransactionMetadata.Builder getTransactionsBuilder(int index) {
      throw new UnsupportedOperationException("Use setTransactions to change an element");
    }
  }
}
