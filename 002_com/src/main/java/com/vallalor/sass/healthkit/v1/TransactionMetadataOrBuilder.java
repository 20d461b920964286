/*
 * Getters shared by a built TransactionMetadata and its builder, so code that only reads a
 * transaction can take either. Each string field also has a Bytes form holding its UTF-8 encoding,
 * and each enum field has a Value form with the raw number.
 */
package com.vallalor.sass.healthkit.v1;

/**
 * Read access shared by {@link TransactionMetadata} and its builder.
 */
public interface TransactionMetadataOrBuilder extends com.google.protobuf.MessageOrBuilder {
  String getTransactionGuid();
  com.google.protobuf.ByteString getTransactionGuidBytes();
  String getApplicationName();
  com.google.protobuf.ByteString getApplicationNameBytes();
  long getTransactionStartTimeMillis();
  long getTransactionDurationNanos();
  int getQueryCount();
  int getUserId();
  String getUserLuid();
  com.google.protobuf.ByteString getUserLuidBytes();
  int getSiteId();
  String getSiteLuid();
  com.google.protobuf.ByteString getSiteLuidBytes();
  java.util.List<UserType> getUserTypesList();
  int getUserTypesCount();
  UserType getUserTypes(int index);
  /**
   * The raw numbers, including ones with no constant in UserType, which the enum form shows as
   * UNRECOGNIZED.
   */
  java.util.List<Integer> getUserTypesValueList();
  int getUserTypesValue(int index);
  String getSessionId();
  com.google.protobuf.ByteString getSessionIdBytes();
  java.util.List<SessionType> getSessionTypesList();
  int getSessionTypesCount();
  SessionType getSessionTypes(int index);
  java.util.List<Integer> getSessionTypesValueList();
  int getSessionTypesValue(int index);
  String getRequestId();
  com.google.protobuf.ByteString getRequestIdBytes();
  /**
   * The test shows a transaction can carry this hash with an empty getCodeStack, and a later one
   * with the same hash carrying the full text.
   */
  long getCodeStackHash();
  String getCodeStack();
  com.google.protobuf.ByteString getCodeStackBytes();
  String getApiCallName();
  com.google.protobuf.ByteString getApiCallNameBytes();
  int getTransactionStatusValue();
  TransactionStatus getTransactionStatus();
}
