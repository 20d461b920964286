package com.vallalor.sass.healthkit.v1;

/**
 * This read-only view is shared by TransactionBatchRequest and its Builder, so code can read
 * either one without calling build(). Unset scalar fields return their proto3 defaults rather than
 * null. The repeated transactions field is read through the list, count and index getters.
 */
public interface TransactionBatchRequestOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string service_name = 1;</code>
   * @return The serviceName.
   */
  java.lang.String getServiceName();
  /**
   * <code>string service_name = 1;</code>
   * @return The bytes for serviceName.
   */
  com.google.protobuf.ByteString
      getServiceNameBytes();

  /**
   * <code>string pod_name = 2;</code>
   * @return The podName.
   */
  java.lang.String getPodName();
  /**
   * <code>string pod_name = 2;</code>
   * @return The bytes for podName.
   */
  com.google.protobuf.ByteString
      getPodNameBytes();

  /**
   * <code>int64 batch_timestamp_millis = 3;</code>
   * @return The batchTimestampMillis.
   */
  long getBatchTimestampMillis();

  /**
   * <code>int32 transaction_count = 4;</code>
   * @return The transactionCount.
   */
  int getTransactionCount();

  /**
   * <code>int32 dropped_transaction_count = 5;</code>
   * @return The droppedTransactionCount.
   */
  int getDroppedTransactionCount();

  /**
   * <code>repeated .com.vallalor.sass.healthkit.v1.TransactionMetadata transactions = 6;</code>
   */
  java.util.List<com.vallalor.sass.healthkit.v1.TransactionMetadata>
      getTransactionsList();
  /**
   * <code>repeated .com.vallalor.sass.healthkit.v1.TransactionMetadata transactions = 6;</code>
   */
  com.vallalor.sass.healthkit.v1.TransactionMetadata getTransactions(int index);
  /**
   * <code>repeated .com.vallalor.sass.healthkit.v1.TransactionMetadata transactions = 6;</code>
   */
  int getTransactionsCount();
  /**
   * <code>repeated .com.vallalor.sass.healthkit.v1.TransactionMetadata transactions = 6;</code>
   */
  java.util.List<? extends com.vallalor.sass.healthkit.v1.TransactionMetadataOrBuilder>
      getTransactionsOrBuilderList();
  /**
   * <code>repeated .com.vallalor.sass.healthkit.v1.TransactionMetadata transactions = 6;</code>
   */
  com.vallalor.sass.healthkit.v1.TransactionMetadataOrBuilder getTransactionsOrBuilder(
      int index);
}
