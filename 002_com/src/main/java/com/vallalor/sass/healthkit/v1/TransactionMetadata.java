package com.vallalor.sass.healthkit.v1;

/**
 *
 *
 * <pre>
 * Transaction metadata.
 * </pre>
 *
 * Protobuf type {@code com.vallalor.sass.healthkit.v1.TransactionMetadata}
 */
public final class TransactionMetadata extends com.google.protobuf.GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:com.vallalor.sass.healthkit.v1.TransactionMetadata)
    TransactionMetadataOrBuilder {
  private static final long serialVersionUID = 0L;

  // Use TransactionMetadata.newBuilder() to construct.
  private TransactionMetadata(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes the builder's unknown fields. All other fields are copied in
    // afterwards by buildPartial.
    super(builder);
  }

  /**
   * These defaults match the proto3 zero values. writeTo skips them and equals treats them as
   * unset.
   */
  private TransactionMetadata() {
    transactionGuid_ = "";
    applicationName_ = "";
    userLuid_ = "";
    siteLuid_ = "";
    // The shared immutable empty list stands for "no elements". Builders copy it before adding,
    // through their ensure...IsMutable guards.
    userTypes_ = java.util.Collections.emptyList();
    sessionId_ = "";
    sessionTypes_ = java.util.Collections.emptyList();
    requestId_ = "";
    codeStack_ = "";
    apiCallName_ = "";
    transactionStatus_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(UnusedPrivateParameter unused) {
    // The base class calls this to create empty instances reflectively, and the parameter exists
    // only to pick this overload.
    return new TransactionMetadata();
  }

  /**
   * The descriptor comes from the file-level class HealthKitServiceProto, and reflection, hashCode
   * and the accessor table all depend on it.
   */
  public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // The accessor table is prepared on first use and binds reflective field access to this class
    // and its Builder.
    return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_fieldAccessorTable
        .ensureFieldAccessorsInitialized(TransactionMetadata.class, TransactionMetadata.Builder.class);
  }

  public static final int TRANSACTION_GUID_FIELD_NUMBER = 1;

  /**
   * The field holds either a String or a ByteString, whichever was last requested. volatile makes
   * a converted value written by one thread visible to others. Two threads racing on the
   * conversion just store equal values.
   */
  @SuppressWarnings("serial")
  private volatile Object transactionGuid_ = "";

  /**
   *
   *
   * <pre>
   * A globally-unique identifier (GUID) for the transaction.
   * </pre>
   *
   * <code>string transaction_guid = 1;</code>
   *
   * @return The transactionGuid.
   */
  @Override
  public String getTransactionGuid() {
    // If the field holds a ByteString, it is decoded once and the String replaces it. Later calls
    // then return without decoding again.
    Object ref = transactionGuid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      transactionGuid_ = s;
      return s;
    }
  }

  /**
   *
   *
   * <pre>
   * A globally-unique identifier (GUID) for the transaction.
   * </pre>
   *
   * <code>string transaction_guid = 1;</code>
   *
   * @return The bytes for transactionGuid.
   */
  @Override
  public com.google.protobuf.ByteString getTransactionGuidBytes() {
    Object ref = transactionGuid_;
    if (ref instanceof String) {
      // The encoded bytes replace the String, so repeated byte reads and writeString avoid
      // re-encoding. The String form is rebuilt on the next string read.
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      transactionGuid_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int APPLICATION_NAME_FIELD_NUMBER = 2;

  @SuppressWarnings("serial")
  private volatile Object applicationName_ = "";

  /**
   *
   *
   * <pre>
   * The name of the application making this transaction.
   * </pre>
   *
   * <code>string application_name = 2;</code>
   *
   * @return The applicationName.
   */
  @Override
  public String getApplicationName() {
    Object ref = applicationName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      applicationName_ = s;
      return s;
    }
  }

  /**
   *
   *
   * <pre>
   * The name of the application making this transaction.
   * </pre>
   *
   * <code>string application_name = 2;</code>
   *
   * @return The bytes for applicationName.
   */
  @Override
  public com.google.protobuf.ByteString getApplicationNameBytes() {
    Object ref = applicationName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      applicationName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int TRANSACTION_START_TIME_MILLIS_FIELD_NUMBER = 3;
  private long transactionStartTimeMillis_ = 0L;

  /**
   *
   *
   * <pre>
   * The time when the transaction started (milliseconds).
   * </pre>
   *
   * <code>int64 transaction_start_time_millis = 3;</code>
   *
   * @return The transactionStartTimeMillis.
   */
  @Override
  public long getTransactionStartTimeMillis() {
    return transactionStartTimeMillis_;
  }

  public static final int TRANSACTION_DURATION_NANOS_FIELD_NUMBER = 4;
  private long transactionDurationNanos_ = 0L;

  /**
   *
   *
   * <pre>
   * The time it took to complete the transaction (Nanoseconds).
   * </pre>
   *
   * <code>int64 transaction_duration_nanos = 4;</code>
   *
   * @return The transactionDurationNanos.
   */
  @Override
  public long getTransactionDurationNanos() {
    return transactionDurationNanos_;
  }

  public static final int QUERY_COUNT_FIELD_NUMBER = 5;
  private int queryCount_ = 0;

  /**
   *
   *
   * <pre>
   * The number of queries processed by this transaction.
   * </pre>
   *
   * <code>int32 query_count = 5;</code>
   *
   * @return The queryCount.
   */
  @Override
  public int getQueryCount() {
    return queryCount_;
  }

  public static final int USER_ID_FIELD_NUMBER = 6;
  private int userId_ = 0;

  /**
   *
   *
   * <pre>
   * The identifier (numeric id / integer) of the user who made the
   * transaction.
   * </pre>
   *
   * <code>int32 user_id = 6;</code>
   *
   * @return The userId.
   */
  @Override
  public int getUserId() {
    return userId_;
  }

  public static final int USER_LUID_FIELD_NUMBER = 7;

  @SuppressWarnings("serial")
  private volatile Object userLuid_ = "";

  /**
   *
   *
   * <pre>
   * The identifier (LUID / GUID) of the user who made the transaction.
   * </pre>
   *
   * <code>string user_luid = 7;</code>
   *
   * @return The userLuid.
   */
  @Override
  public String getUserLuid() {
    Object ref = userLuid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      userLuid_ = s;
      return s;
    }
  }

  /**
   *
   *
   * <pre>
   * The identifier (LUID / GUID) of the user who made the transaction.
   * </pre>
   *
   * <code>string user_luid = 7;</code>
   *
   * @return The bytes for userLuid.
   */
  @Override
  public com.google.protobuf.ByteString getUserLuidBytes() {
    Object ref = userLuid_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      userLuid_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int SITE_ID_FIELD_NUMBER = 8;
  private int siteId_ = 0;

  /**
   *
   *
   * <pre>
   * The identifier (numeric id / integer) of the site.
   * </pre>
   *
   * <code>int32 site_id = 8;</code>
   *
   * @return The siteId.
   */
  @Override
  public int getSiteId() {
    return siteId_;
  }

  public static final int SITE_LUID_FIELD_NUMBER = 9;

  @SuppressWarnings("serial")
  private volatile Object siteLuid_ = "";

  /**
   *
   *
   * <pre>
   * The identifier (LUID / GUID) of the site.
   * </pre>
   *
   * <code>string site_luid = 9;</code>
   *
   * @return The siteLuid.
   */
  @Override
  public String getSiteLuid() {
    Object ref = siteLuid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      siteLuid_ = s;
      return s;
    }
  }

  /**
   *
   *
   * <pre>
   * The identifier (LUID / GUID) of the site.
   * </pre>
   *
   * <code>string site_luid = 9;</code>
   *
   * @return The bytes for siteLuid.
   */
  @Override
  public com.google.protobuf.ByteString getSiteLuidBytes() {
    Object ref = siteLuid_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      siteLuid_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int USER_TYPES_FIELD_NUMBER = 10;

  @SuppressWarnings("serial")
  private java.util.List<Integer> userTypes_;

  /**
   * Enum numbers are stored as raw ints so that values unknown to this UserType still round-trip.
   * The converter maps them to UNRECOGNIZED for typed reads instead of returning null.
   */
  private static final com.google.protobuf.Internal.ListAdapter.Converter<Integer, UserType>
      userTypes_converter_ =
          new com.google.protobuf.Internal.ListAdapter.Converter<Integer, UserType>() {
            public UserType convert(Integer from) {
              UserType result = UserType.forNumber(from);
              return result == null ? UserType.UNRECOGNIZED : result;
            }
          };

  /**
   *
   *
   * <pre>
   * The list of user types who made the transaction.
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
   *
   * @return A list containing the userTypes.
   */
  @Override
  public java.util.List<UserType> getUserTypesList() {
    // This returns a converting view over the stored ints, not a copy. Each read goes through
    // userTypes_converter_.
    return new com.google.protobuf.Internal.ListAdapter<Integer, UserType>(
        userTypes_, userTypes_converter_);
  }

  /**
   *
   *
   * <pre>
   * The list of user types who made the transaction.
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
   *
   * @return The count of userTypes.
   */
  @Override
  public int getUserTypesCount() {
    return userTypes_.size();
  }

  /**
   *
   *
   * <pre>
   * The list of user types who made the transaction.
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
   *
   * @param index The index of the element to return.
   * @return The userTypes at the given index.
   */
  @Override
  public UserType getUserTypes(int index) {
    return userTypes_converter_.convert(userTypes_.get(index));
  }

  /**
   *
   *
   * <pre>
   * The list of user types who made the transaction.
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
   *
   * @return A list containing the enum numeric values on the wire for userTypes.
   */
  @Override
  public java.util.List<Integer> getUserTypesValueList() {
    // The stored list is returned directly. After build it is the list handed over by
    // buildPartialRepeatedFields, and it can also be the empty list from the constructor.
    return userTypes_;
  }

  /**
   *
   *
   * <pre>
   * The list of user types who made the transaction.
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
   *
   * @param index The index of the element to return.
   * @return The enum numeric value on the wire of userTypes at the given index.
   */
  @Override
  public int getUserTypesValue(int index) {
    return userTypes_.get(index);
  }

  /**
   * This is written by getSerializedSize and read by writeTo. It holds only the packed payload
   * length, without the tag and length bytes.
   */
  private int userTypesMemoizedSerializedSize;

  public static final int SESSION_ID_FIELD_NUMBER = 11;

  @SuppressWarnings("serial")
  private volatile Object sessionId_ = "";

  /**
   *
   *
   * <pre>
   * The session id of the caller
   * </pre>
   *
   * <code>string session_id = 11;</code>
   *
   * @return The sessionId.
   */
  @Override
  public String getSessionId() {
    Object ref = sessionId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      sessionId_ = s;
      return s;
    }
  }

  /**
   *
   *
   * <pre>
   * The session id of the caller
   * </pre>
   *
   * <code>string session_id = 11;</code>
   *
   * @return The bytes for sessionId.
   */
  @Override
  public com.google.protobuf.ByteString getSessionIdBytes() {
    Object ref = sessionId_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      sessionId_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int SESSION_TYPES_FIELD_NUMBER = 12;

  @SuppressWarnings("serial")
  private java.util.List<Integer> sessionTypes_;

  private static final com.google.protobuf.Internal.ListAdapter.Converter<Integer, SessionType>
      sessionTypes_converter_ =
          new com.google.protobuf.Internal.ListAdapter.Converter<Integer, SessionType>() {
            public SessionType convert(Integer from) {
              SessionType result = SessionType.forNumber(from);
              return result == null ? SessionType.UNRECOGNIZED : result;
            }
          };

  /**
   *
   *
   * <pre>
   * List of session type of the caller
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
   *
   * @return A list containing the sessionTypes.
   */
  @Override
  public java.util.List<SessionType> getSessionTypesList() {
    return new com.google.protobuf.Internal.ListAdapter<Integer, SessionType>(
        sessionTypes_, sessionTypes_converter_);
  }

  /**
   *
   *
   * <pre>
   * List of session type of the caller
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
   *
   * @return The count of sessionTypes.
   */
  @Override
  public int getSessionTypesCount() {
    return sessionTypes_.size();
  }

  /**
   *
   *
   * <pre>
   * List of session type of the caller
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
   *
   * @param index The index of the element to return.
   * @return The sessionTypes at the given index.
   */
  @Override
  public SessionType getSessionTypes(int index) {
    return sessionTypes_converter_.convert(sessionTypes_.get(index));
  }

  /**
   *
   *
   * <pre>
   * List of session type of the caller
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
   *
   * @return A list containing the enum numeric values on the wire for sessionTypes.
   */
  @Override
  public java.util.List<Integer> getSessionTypesValueList() {
    return sessionTypes_;
  }

  /**
   *
   *
   * <pre>
   * List of session type of the caller
   * </pre>
   *
   * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
   *
   * @param index The index of the element to return.
   * @return The enum numeric value on the wire of sessionTypes at the given index.
   */
  @Override
  public int getSessionTypesValue(int index) {
    return sessionTypes_.get(index);
  }

  private int sessionTypesMemoizedSerializedSize;

  public static final int REQUEST_ID_FIELD_NUMBER = 13;

  @SuppressWarnings("serial")
  private volatile Object requestId_ = "";

  /**
   * <pre>
   * The request id associated to the txn
   * </pre>
   *
   * <code>string request_id = 13;</code>
   *
   * @return The requestId.
   */
  @Override
  public String getRequestId() {
    Object ref = requestId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      requestId_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * The request id associated to the txn
   * </pre>
   *
   * <code>string request_id = 13;</code>
   *
   * @return The bytes for requestId.
   */
  @Override
  public com.google.protobuf.ByteString getRequestIdBytes() {
    Object ref = requestId_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      requestId_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int CODE_STACK_HASH_FIELD_NUMBER = 14;
  private long codeStackHash_ = 0L;

  /**
   * <pre>
   * The hash digest value of the code stack
   * </pre>
   *
   * <code>int64 code_stack_hash = 14;</code>
   *
   * @return The codeStackHash.
   */
  @Override
  public long getCodeStackHash() {
    return codeStackHash_;
  }

  public static final int CODE_STACK_FIELD_NUMBER = 15;

  @SuppressWarnings("serial")
  private volatile Object codeStack_ = "";

  /**
   * <pre>
   * The code stack of the calls in the txn
   * </pre>
   *
   * <code>string code_stack = 15;</code>
   *
   * @return The codeStack.
   */
  @Override
  public String getCodeStack() {
    Object ref = codeStack_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      codeStack_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * The code stack of the calls in the txn
   * </pre>
   *
   * <code>string code_stack = 15;</code>
   *
   * @return The bytes for codeStack.
   */
  @Override
  public com.google.protobuf.ByteString getCodeStackBytes() {
    Object ref = codeStack_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      codeStack_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int API_CALL_NAME_FIELD_NUMBER = 16;

  @SuppressWarnings("serial")
  private volatile Object apiCallName_ = "";

  /**
   * <pre>
   * The API call name of the transaction
   * </pre>
   *
   * <code>string api_call_name = 16;</code>
   *
   * @return The apiCallName.
   */
  @Override
  public String getApiCallName() {
    Object ref = apiCallName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      apiCallName_ = s;
      return s;
    }
  }

  /**
   * <pre>
   * The API call name of the transaction
   * </pre>
   *
   * <code>string api_call_name = 16;</code>
   *
   * @return The bytes for apiCallName.
   */
  @Override
  public com.google.protobuf.ByteString getApiCallNameBytes() {
    Object ref = apiCallName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8((String) ref);
      apiCallName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int TRANSACTION_STATUS_FIELD_NUMBER = 17;
  private int transactionStatus_ = 0;

  /**
   * <pre>
   * Whether the transaction was successful
   * </pre>
   *
   * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
   *
   * @return The enum numeric value on the wire for transactionStatus.
   */
  @Override
  public int getTransactionStatusValue() {
    return transactionStatus_;
  }

  /**
   * <pre>
   * Whether the transaction was successful
   * </pre>
   *
   * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
   *
   * @return The transactionStatus.
   */
  @Override
  public TransactionStatus getTransactionStatus() {
    // forNumber returns null for numbers this enum does not define. The null is mapped to
    // UNRECOGNIZED so that callers never see null.
    TransactionStatus result = TransactionStatus.forNumber(transactionStatus_);
    return result == null ? TransactionStatus.UNRECOGNIZED : result;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields to check, so the first call records 1 and every call returns
    // true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
    // The size pass must run before any bytes are written. It is what fills
    // userTypesMemoizedSerializedSize and sessionTypesMemoizedSerializedSize, and the packed
    // length prefixes below read those fields. Writing without it would emit a stale or zero
    // length and leave the list bytes unreadable. The result is memoized, so calling it again on
    // an already measured message costs nothing.
    getSerializedSize();
    // Proto3 writes a string only when it is not empty. An empty value and an unset value
    // therefore encode identically as nothing.
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(transactionGuid_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 1, transactionGuid_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(applicationName_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 2, applicationName_);
    }
    if (transactionStartTimeMillis_ != 0L) {
      output.writeInt64(3, transactionStartTimeMillis_);
    }
    if (transactionDurationNanos_ != 0L) {
      output.writeInt64(4, transactionDurationNanos_);
    }
    // Zero is skipped as the default. A negative int32 is written sign-extended, so it takes 10
    // bytes on the wire.
    if (queryCount_ != 0) {
      output.writeInt32(5, queryCount_);
    }
    if (userId_ != 0) {
      output.writeInt32(6, userId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(userLuid_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 7, userLuid_);
    }
    if (siteId_ != 0) {
      output.writeInt32(8, siteId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(siteLuid_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 9, siteLuid_);
    }
    if (getUserTypesList().size() > 0) {
      // 82 is the packed tag for field 10: (10 << 3) | 2 = 82, where 2 is the length-delimited
      // wire type. It fits in one varint byte, which is why getSerializedSize adds exactly 1 for
      // it. The tag and length are written only for a non-empty list, and an empty list writes
      // nothing at all.
      output.writeUInt32NoTag(82);
      // The prefix is the byte count of the enum varints that follow, not the element count. For
      // example, values 1 and 2 give 2 bytes, and a single value of 300 gives 2 bytes because 300
      // needs two varint bytes.
      output.writeUInt32NoTag(userTypesMemoizedSerializedSize);
    }
    // The elements are written with no per-element tag because they sit inside the packed block
    // opened above. For an empty list this loop does nothing, which matches the skipped header.
    for (int i = 0; i < userTypes_.size(); i++) {
      output.writeEnumNoTag(userTypes_.get(i));
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(sessionId_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 11, sessionId_);
    }
    if (getSessionTypesList().size() > 0) {
      // 98 is the packed tag for field 12: (12 << 3) | 2 = 98. It follows the same one-byte-tag,
      // then length, then bare varints layout as user_types.
      output.writeUInt32NoTag(98);
      output.writeUInt32NoTag(sessionTypesMemoizedSerializedSize);
    }
    for (int i = 0; i < sessionTypes_.size(); i++) {
      output.writeEnumNoTag(sessionTypes_.get(i));
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(requestId_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 13, requestId_);
    }
    if (codeStackHash_ != 0L) {
      output.writeInt64(14, codeStackHash_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(codeStack_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 15, codeStack_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(apiCallName_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 16, apiCallName_);
    }
    // The default status is not written, so a parsed message with no field 17 reads back as the
    // default.
    if (transactionStatus_ != TransactionStatus.TRANSACTION_STATUS_UNKNOWN.getNumber()) {
      output.writeEnum(17, transactionStatus_);
    }
    // Unknown fields captured at parse time are written after all known fields.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been measured yet. The message is not changed after build, so the
    // first computed size stays valid for its lifetime.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(transactionGuid_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, transactionGuid_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(applicationName_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, applicationName_);
    }
    if (transactionStartTimeMillis_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, transactionStartTimeMillis_);
    }
    if (transactionDurationNanos_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(4, transactionDurationNanos_);
    }
    if (queryCount_ != 0) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(5, queryCount_);
    }
    if (userId_ != 0) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(6, userId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(userLuid_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(7, userLuid_);
    }
    if (siteId_ != 0) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(8, siteId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(siteLuid_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(9, siteLuid_);
    }
    {
      // This block sizes packed field 10 and records its payload length for writeTo. Worked
      // example: user types 1 and 2 give dataSize 2, plus 1 tag byte, plus 1 length byte, for 4
      // bytes in total. An empty list adds 0.
      int dataSize = 0;
      for (int i = 0; i < userTypes_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream.computeEnumSizeNoTag(userTypes_.get(i));
      }
      size += dataSize;
      if (!getUserTypesList().isEmpty()) {
        // This single byte is the tag 82, which always fits in one varint byte.
        size += 1;
        size += com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(dataSize);
      }
      // The payload length is stored even when it is 0. writeTo only reads it when the list is
      // non-empty, so the stored 0 is never written.
      userTypesMemoizedSerializedSize = dataSize;
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(sessionId_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(11, sessionId_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < sessionTypes_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream.computeEnumSizeNoTag(sessionTypes_.get(i));
      }
      size += dataSize;
      if (!getSessionTypesList().isEmpty()) {
        size += 1;
        size += com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(dataSize);
      }
      // The sessionTypes counterpart of the stored payload length, which writeTo reads for the
      // tag-98 prefix.
      sessionTypesMemoizedSerializedSize = dataSize;
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(requestId_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(13, requestId_);
    }
    if (codeStackHash_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(14, codeStackHash_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(codeStack_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(15, codeStack_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(apiCallName_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(16, apiCallName_);
    }
    if (transactionStatus_ != TransactionStatus.TRANSACTION_STATUS_UNKNOWN.getNumber()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(17, transactionStatus_);
    }
    size += getUnknownFields().getSerializedSize();
    // The total is cached only after every field, including the unknown fields, has been added. An
    // early return before this point would leave the cache at -1.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    // Any other type is passed to the generic Message comparison instead of returning false
    // outright.
    if (!(obj instanceof TransactionMetadata)) {
      return super.equals(obj);
    }
    TransactionMetadata other = (TransactionMetadata) obj;

    if (!getTransactionGuid().equals(other.getTransactionGuid())) return false;
    if (!getApplicationName().equals(other.getApplicationName())) return false;
    if (getTransactionStartTimeMillis() != other.getTransactionStartTimeMillis()) return false;
    if (getTransactionDurationNanos() != other.getTransactionDurationNanos()) return false;
    if (getQueryCount() != other.getQueryCount()) return false;
    if (getUserId() != other.getUserId()) return false;
    if (!getUserLuid().equals(other.getUserLuid())) return false;
    if (getSiteId() != other.getSiteId()) return false;
    if (!getSiteLuid().equals(other.getSiteLuid())) return false;
    // Raw enum numbers are compared, so two different unrecognized values are not equal even
    // though both read back as UNRECOGNIZED.
    if (!userTypes_.equals(other.userTypes_)) return false;
    if (!getSessionId()
        .equals(other.getSessionId())) return false;
    if (!sessionTypes_.equals(other.sessionTypes_)) return false;
    if (!getRequestId()
        .equals(other.getRequestId())) return false;
    if (getCodeStackHash() != other.getCodeStackHash()) return false;
    if (!getCodeStack()
        .equals(other.getCodeStack())) return false;
    if (!getApiCallName()
        .equals(other.getApiCallName())) return false;
    // The raw number is compared rather than the enum, for the same reason as the lists.
    if (transactionStatus_ != other.transactionStatus_) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed". A message whose hash really is 0 recomputes it on every call,
    // but always gets the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The descriptor is mixed in so that different message types with equal field values are
    // likely to hash apart.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TRANSACTION_GUID_FIELD_NUMBER;
    hash = (53 * hash) + getTransactionGuid().hashCode();
    hash = (37 * hash) + APPLICATION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getApplicationName().hashCode();
    hash = (37 * hash) + TRANSACTION_START_TIME_MILLIS_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getTransactionStartTimeMillis());
    hash = (37 * hash) + TRANSACTION_DURATION_NANOS_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getTransactionDurationNanos());
    hash = (37 * hash) + QUERY_COUNT_FIELD_NUMBER;
    hash = (53 * hash) + getQueryCount();
    hash = (37 * hash) + USER_ID_FIELD_NUMBER;
    hash = (53 * hash) + getUserId();
    hash = (37 * hash) + USER_LUID_FIELD_NUMBER;
    hash = (53 * hash) + getUserLuid().hashCode();
    hash = (37 * hash) + SITE_ID_FIELD_NUMBER;
    hash = (53 * hash) + getSiteId();
    hash = (37 * hash) + SITE_LUID_FIELD_NUMBER;
    hash = (53 * hash) + getSiteLuid().hashCode();
    // Empty lists add nothing, so the hash of a message with no user types does not depend on
    // which empty list instance it holds.
    if (getUserTypesCount() > 0) {
      hash = (37 * hash) + USER_TYPES_FIELD_NUMBER;
      hash = (53 * hash) + userTypes_.hashCode();
    }
    hash = (37 * hash) + SESSION_ID_FIELD_NUMBER;
    hash = (53 * hash) + getSessionId().hashCode();
    if (getSessionTypesCount() > 0) {
      hash = (37 * hash) + SESSION_TYPES_FIELD_NUMBER;
      hash = (53 * hash) + sessionTypes_.hashCode();
    }
    hash = (37 * hash) + REQUEST_ID_FIELD_NUMBER;
    hash = (53 * hash) + getRequestId().hashCode();
    hash = (37 * hash) + CODE_STACK_HASH_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getCodeStackHash());
    hash = (37 * hash) + CODE_STACK_FIELD_NUMBER;
    hash = (53 * hash) + getCodeStack().hashCode();
    hash = (37 * hash) + API_CALL_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getApiCallName().hashCode();
    hash = (37 * hash) + TRANSACTION_STATUS_FIELD_NUMBER;
    hash = (53 * hash) + transactionStatus_;
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static TransactionMetadata parseFrom(java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Parsing goes through parsePartialFrom, so a malformed buffer throws
    // InvalidProtocolBufferException that carries the partial message.
    return PARSER.parseFrom(data);
  }
  public static TransactionMetadata parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TransactionMetadata parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TransactionMetadata parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TransactionMetadata parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TransactionMetadata parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TransactionMetadata parseFrom(java.io.InputStream input) throws java.io.IOException {
    // Stream parsing reports failures as IOException, not only InvalidProtocolBufferException,
    // because the stream itself can fail.
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static TransactionMetadata parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  public static TransactionMetadata parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The input must start with a varint byte length, which bounds how much of the stream this
    // message consumes.
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static TransactionMetadata parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(
        PARSER, input, extensionRegistry);
  }
  public static TransactionMetadata parseFrom(com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static TransactionMetadata parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3.parseWithIOException(
        PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Builder newBuilder() {
    // Every new builder starts from the shared default instance, so DEFAULT_INSTANCE must already
    // exist before this is called.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(TransactionMetadata prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a fresh builder avoids a merge pass. Any other
    // message is merged field by field into a new builder.
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }

  /**
   *
   *
   * <pre>
   * Transaction metadata.
   * </pre>
   *
   * Protobuf type {@code com.vallalor.sass.healthkit.v1.TransactionMetadata}
   */
  public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
      implements
      // @@protoc_insertion_point(builder_implements:com.vallalor.sass.healthkit.v1.TransactionMetadata)
      TransactionMetadataOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
      return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_fieldAccessorTable
          .ensureFieldAccessorsInitialized(TransactionMetadata.class, TransactionMetadata.Builder.class);
    }

    // Construct using com.vallalor.sass.healthkit.v1.TransactionMetadata.newBuilder()
    private Builder() {}

    /**
     * The parent is notified through onChanged when this builder is nested inside another builder.
     */
    private Builder(BuilderParent parent) {
      super(parent);
    }

    @Override
    public Builder clear() {
      super.clear();
      // Resetting every bit means the next build copies no singular field from this builder.
      bitField0_ = 0;
      transactionGuid_ = "";
      applicationName_ = "";
      transactionStartTimeMillis_ = 0L;
      transactionDurationNanos_ = 0L;
      queryCount_ = 0;
      userId_ = 0;
      userLuid_ = "";
      siteId_ = 0;
      siteLuid_ = "";
      userTypes_ = java.util.Collections.emptyList();
      // Both list bits are cleared along with the lists, so the empty lists are treated as shared
      // and copied before any add.
      bitField0_ = (bitField0_ & ~0x00000200);
      sessionId_ = "";
      sessionTypes_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000800);
      requestId_ = "";
      codeStackHash_ = 0L;
      codeStack_ = "";
      apiCallName_ = "";
      transactionStatus_ = 0;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
      return HealthKitServiceProto.internal_static_com_vallalor_sass_healthkit_v1_TransactionMetadata_descriptor;
    }

    @Override
    public TransactionMetadata getDefaultInstanceForType() {
      return TransactionMetadata.getDefaultInstance();
    }

    @Override
    public TransactionMetadata build() {
      // build throws only when isInitialized is false. With no required fields this never happens,
      // so build and buildPartial give the same result here.
      TransactionMetadata result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TransactionMetadata buildPartial() {
      // The message constructor takes the unknown fields from the builder, and the fields are
      // copied in after it.
      TransactionMetadata result = new TransactionMetadata(this);
      buildPartialRepeatedFields(result);
      // When no bit is set, no singular field was assigned or parsed. The result then keeps its
      // field initializers of "" and 0, so the per-field copy is skipped.
      if (bitField0_ != 0) {
        buildPartial0(result);
      }
      onBuilt();
      return result;
    }

    /**
     * Repeated fields are handed to the message on every build, whether or not any bits are set.
     * The message's own userTypes_ and sessionTypes_ have no initializer, so skipping this step
     * would leave them null.
     */
    private void buildPartialRepeatedFields(TransactionMetadata result) {
      if (((bitField0_ & 0x00000200) != 0)) {
        // A list the builder grew itself, marked by bit 0x200, is frozen and then shared with the
        // new message. Clearing the bit makes the next builder mutation copy the list first, so
        // later edits cannot reach into the built message.
        userTypes_ = java.util.Collections.unmodifiableList(userTypes_);
        bitField0_ = (bitField0_ & ~0x00000200);
      }
      result.userTypes_ = userTypes_;
      if (((bitField0_ & 0x00000800) != 0)) {
        // This applies the same freeze-and-share rule to session_types, which is guarded by bit
        // 0x800.
        sessionTypes_ = java.util.Collections.unmodifiableList(sessionTypes_);
        bitField0_ = (bitField0_ & ~0x00000800);
      }
      result.sessionTypes_ = sessionTypes_;
    }

    private void buildPartial0(TransactionMetadata result) {
      // The bits follow field order: bit (n - 1) belongs to field n. For example, 0x1 is
      // transaction_guid, 0x100 is site_luid (field 9) and 0x10000 is transaction_status (field
      // 17). 0x200 and 0x800 are absent here because for the lists they mean "builder owns a
      // mutable copy", not "field set".
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.transactionGuid_ = transactionGuid_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.applicationName_ = applicationName_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.transactionStartTimeMillis_ = transactionStartTimeMillis_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.transactionDurationNanos_ = transactionDurationNanos_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.queryCount_ = queryCount_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.userId_ = userId_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.userLuid_ = userLuid_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.siteId_ = siteId_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.siteLuid_ = siteLuid_;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.sessionId_ = sessionId_;
      }
      if (((from_bitField0_ & 0x00001000) != 0)) {
        result.requestId_ = requestId_;
      }
      if (((from_bitField0_ & 0x00002000) != 0)) {
        result.codeStackHash_ = codeStackHash_;
      }
      if (((from_bitField0_ & 0x00004000) != 0)) {
        result.codeStack_ = codeStack_;
      }
      if (((from_bitField0_ & 0x00008000) != 0)) {
        result.apiCallName_ = apiCallName_;
      }
      if (((from_bitField0_ & 0x00010000) != 0)) {
        result.transactionStatus_ = transactionStatus_;
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }

    @Override
    public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
      return super.setField(field, value);
    }

    @Override
    public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }

    @Override
    public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }

    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }

    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
      return super.addRepeatedField(field, value);
    }

    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Messages of this exact type take the typed field-by-field merge. Any other Message goes
      // through the generic reflective merge.
      if (other instanceof TransactionMetadata) {
        return mergeFrom((TransactionMetadata) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TransactionMetadata other) {
      // Merging the default instance cannot change anything, so it returns early and skips every
      // per-field check and the onChanged call.
      if (other == TransactionMetadata.getDefaultInstance()) return this;
      // Proto3 merge rule: only a non-empty string overwrites. An empty string in the other
      // message never clears a value already set here. The raw field object, String or ByteString,
      // is copied, which avoids a UTF-8 conversion.
      if (!other.getTransactionGuid().isEmpty()) {
        transactionGuid_ = other.transactionGuid_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.getApplicationName().isEmpty()) {
        applicationName_ = other.applicationName_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      // Numeric fields follow the same rule: a nonzero value overwrites and 0 is treated as
      // absent. So a merge can never reset a field to 0, and clearTransactionStartTimeMillis is
      // needed for that.
      if (other.getTransactionStartTimeMillis() != 0L) {
        setTransactionStartTimeMillis(other.getTransactionStartTimeMillis());
      }
      if (other.getTransactionDurationNanos() != 0L) {
        setTransactionDurationNanos(other.getTransactionDurationNanos());
      }
      if (other.getQueryCount() != 0) {
        setQueryCount(other.getQueryCount());
      }
      if (other.getUserId() != 0) {
        setUserId(other.getUserId());
      }
      if (!other.getUserLuid().isEmpty()) {
        userLuid_ = other.userLuid_;
        bitField0_ |= 0x00000040;
        onChanged();
      }
      if (other.getSiteId() != 0) {
        setSiteId(other.getSiteId());
      }
      if (!other.getSiteLuid().isEmpty()) {
        siteLuid_ = other.siteLuid_;
        bitField0_ |= 0x00000100;
        onChanged();
      }
      if (!other.userTypes_.isEmpty()) {
        // If this builder has no user types yet, it adopts the other message's list instead of
        // copying it. The list is not copied, so bit 0x200 is cleared to force a copy before any
        // later add. If it already has elements, the other list is appended after them, so
        // duplicates are kept and order is preserved.
        if (userTypes_.isEmpty()) {
          // The adopted list belongs to the other message, and clearing bit 0x200 is what stops
          // this builder from mutating it.
          userTypes_ = other.userTypes_;
          bitField0_ = (bitField0_ & ~0x00000200);
        } else {
          ensureUserTypesIsMutable();
          userTypes_.addAll(other.userTypes_);
        }
        onChanged();
      }
      if (!other.getSessionId()
          .isEmpty()) {
        sessionId_ = other.sessionId_;
        bitField0_ |= 0x00000400;
        onChanged();
      }
      if (!other.sessionTypes_.isEmpty()) {
        // This follows the same adopt-or-append rule as user_types, with bit 0x800 guarding the
        // shared list.
        if (sessionTypes_.isEmpty()) {
          sessionTypes_ = other.sessionTypes_;
          bitField0_ = (bitField0_ & ~0x00000800);
        } else {
          ensureSessionTypesIsMutable();
          sessionTypes_.addAll(other.sessionTypes_);
        }
        onChanged();
      }
      if (!other.getRequestId()
          .isEmpty()) {
        requestId_ = other.requestId_;
        bitField0_ |= 0x00001000;
        onChanged();
      }
      if (other.getCodeStackHash() != 0L) {
        setCodeStackHash(other.getCodeStackHash());
      }
      if (!other.getCodeStack()
          .isEmpty()) {
        codeStack_ = other.codeStack_;
        bitField0_ |= 0x00004000;
        onChanged();
      }
      if (!other.getApiCallName()
          .isEmpty()) {
        apiCallName_ = other.apiCallName_;
        bitField0_ |= 0x00008000;
        onChanged();
      }
      // The raw number is compared, so an unrecognized nonzero status number is still carried
      // over. A status of 0 leaves the current value untouched.
      if (other.transactionStatus_ != 0) {
        setTransactionStatusValue(other.getTransactionStatusValue());
      }
      // Unknown fields from the other message are merged last, after all known fields.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before anything is read, so the builder is left untouched.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is (field number << 3) | wire type. Tag 0 marks the end of the input and is
          // never a valid field tag.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // 10 = (1 << 3) | 2, a length-delimited string for field 1. Each string case uses
            // readStringRequireUtf8, so invalid UTF-8 fails the parse. Because of this, the later
            // toStringUtf8 conversions only ever see valid bytes.
            case 10:
              {
                transactionGuid_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
            case 18:
              {
                applicationName_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000002;
                break;
              } // case 18
            // 24 = (3 << 3) | 0, a varint. When a field repeats in the input, the last value read
            // wins.
            case 24:
              {
                transactionStartTimeMillis_ = input.readInt64();
                bitField0_ |= 0x00000004;
                break;
              } // case 24
            case 32:
              {
                transactionDurationNanos_ = input.readInt64();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
            case 40:
              {
                queryCount_ = input.readInt32();
                bitField0_ |= 0x00000010;
                break;
              } // case 40
            case 48:
              {
                userId_ = input.readInt32();
                bitField0_ |= 0x00000020;
                break;
              } // case 48
            case 58:
              {
                userLuid_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000040;
                break;
              } // case 58
            case 64:
              {
                siteId_ = input.readInt32();
                bitField0_ |= 0x00000080;
                break;
              } // case 64
            case 74:
              {
                siteLuid_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000100;
                break;
              } // case 74
            // 80 = (10 << 3) | 0 is the unpacked form of user_types, one element per tag. It is
            // accepted alongside the packed tag 82 so that either encoding parses. Numbers with no
            // matching UserType are kept as raw ints rather than dropped.
            case 80:
              {
                int tmpRaw = input.readEnum();
                ensureUserTypesIsMutable();
                userTypes_.add(tmpRaw);
                break;
              } // case 80
            case 82:
              {
                // The packed block length is read as a byte count. pushLimit stops readEnum from
                // running past the block into the next field. An empty block reads nothing and
                // leaves the list unchanged.
                int length = input.readRawVarint32();
                int oldLimit = input.pushLimit(length);
                while (input.getBytesUntilLimit() > 0) {
                  int tmpRaw = input.readEnum();
                  ensureUserTypesIsMutable();
                  userTypes_.add(tmpRaw);
                }
                // The previous limit must be restored after the block. Otherwise every later field
                // would be read against the packed block's limit.
                input.popLimit(oldLimit);
                break;
              } // case 82
            case 90:
              {
                sessionId_ =
                    input.readStringRequireUtf8();
                bitField0_ |= 0x00000400;
                break;
              } // case 90
            // 96 = (12 << 3) | 0 is the unpacked session_types form, and 98 below is the packed
            // form. Both append to the same list.
            case 96:
              {
                int tmpRaw = input.readEnum();
                ensureSessionTypesIsMutable();
                sessionTypes_.add(tmpRaw);
                break;
              } // case 96
            case 98:
              {
                int length = input.readRawVarint32();
                int oldLimit = input.pushLimit(length);
                while (input.getBytesUntilLimit() > 0) {
                  int tmpRaw = input.readEnum();
                  ensureSessionTypesIsMutable();
                  sessionTypes_.add(tmpRaw);
                }
                input.popLimit(oldLimit);
                break;
              } // case 98
            case 106:
              {
                requestId_ =
                    input.readStringRequireUtf8();
                bitField0_ |= 0x00001000;
                break;
              } // case 106
            case 112:
              {
                codeStackHash_ = input.readInt64();
                bitField0_ |= 0x00002000;
                break;
              } // case 112
            case 122:
              {
                codeStack_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00004000;
                break;
              } // case 122
            // 130 = (16 << 3) | 2. Field numbers from 16 up need a two-byte tag varint, so the
            // switch value goes above 127.
            case 130:
              {
                apiCallName_ =
                    input.readStringRequireUtf8();
                bitField0_ |= 0x00008000;
                break;
              } // case 130
            // 136 = (17 << 3) | 0. Any int is stored, including numbers with no TransactionStatus
            // constant.
            case 136:
              {
                transactionStatus_ = input.readEnum();
                bitField0_ |= 0x00010000;
                break;
              } // case 136
            default:
              {
                // Unrecognized tags are kept as unknown fields so that writeTo can emit them
                // again. A false return means an end-group tag, which ends this message's parse.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // An IOException wrapped during parsing is unwrapped so callers see the original I/O
        // failure.
        throw e.unwrapIOException();
      } finally {
        // Listeners are notified even when parsing fails midway, because fields read before the
        // failure have already changed the builder.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Each bit from 0x1 to 0x10000 marks a singular field as assigned, except 0x200 and 0x800.
     * Those two mark that userTypes_ or sessionTypes_ is a private ArrayList that the builder may
     * change in place. Any list stored while the bit is clear must be treated as read-only.
     */
    private int bitField0_;

    /**
     * Like the message field, this holds a String or a ByteString, but it is not volatile.
     */
    private Object transactionGuid_ = "";

    /**
     *
     *
     * <pre>
     * A globally-unique identifier (GUID) for the transaction.
     * </pre>
     *
     * <code>string transaction_guid = 1;</code>
     *
     * @return The transactionGuid.
     */
    public String getTransactionGuid() {
      Object ref = transactionGuid_;
      // This has the same behavior as the message getter with the branches swapped: a ByteString
      // is decoded and cached as a String.
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        transactionGuid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * A globally-unique identifier (GUID) for the transaction.
     * </pre>
     *
     * <code>string transaction_guid = 1;</code>
     *
     * @return The bytes for transactionGuid.
     */
    public com.google.protobuf.ByteString getTransactionGuidBytes() {
      Object ref = transactionGuid_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        transactionGuid_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * A globally-unique identifier (GUID) for the transaction.
     * </pre>
     *
     * <code>string transaction_guid = 1;</code>
     *
     * @param value The transactionGuid to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionGuid(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      transactionGuid_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * A globally-unique identifier (GUID) for the transaction.
     * </pre>
     *
     * <code>string transaction_guid = 1;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearTransactionGuid() {
      // Clearing resets to the default instance's value, which is "", and drops the set bit.
      // buildPartial0 then skips the field, and the message keeps its own "".
      transactionGuid_ = getDefaultInstance().getTransactionGuid();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * A globally-unique identifier (GUID) for the transaction.
     * </pre>
     *
     * <code>string transaction_guid = 1;</code>
     *
     * @param value The bytes for transactionGuid to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionGuidBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Bytes are validated as UTF-8 before they are stored, so the lazy decode in
      // getTransactionGuid cannot meet malformed input.
      checkByteStringIsUtf8(value);
      transactionGuid_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private Object applicationName_ = "";

    /**
     *
     *
     * <pre>
     * The name of the application making this transaction.
     * </pre>
     *
     * <code>string application_name = 2;</code>
     *
     * @return The applicationName.
     */
    public String getApplicationName() {
      Object ref = applicationName_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        applicationName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The name of the application making this transaction.
     * </pre>
     *
     * <code>string application_name = 2;</code>
     *
     * @return The bytes for applicationName.
     */
    public com.google.protobuf.ByteString getApplicationNameBytes() {
      Object ref = applicationName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        applicationName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The name of the application making this transaction.
     * </pre>
     *
     * <code>string application_name = 2;</code>
     *
     * @param value The applicationName to set.
     * @return This builder for chaining.
     */
    public Builder setApplicationName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      applicationName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The name of the application making this transaction.
     * </pre>
     *
     * <code>string application_name = 2;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearApplicationName() {
      applicationName_ = getDefaultInstance().getApplicationName();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The name of the application making this transaction.
     * </pre>
     *
     * <code>string application_name = 2;</code>
     *
     * @param value The bytes for applicationName to set.
     * @return This builder for chaining.
     */
    public Builder setApplicationNameBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      applicationName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    private long transactionStartTimeMillis_;

    /**
     *
     *
     * <pre>
     * The time when the transaction started (milliseconds).
     * </pre>
     *
     * <code>int64 transaction_start_time_millis = 3;</code>
     *
     * @return The transactionStartTimeMillis.
     */
    @Override
    public long getTransactionStartTimeMillis() {
      return transactionStartTimeMillis_;
    }

    /**
     *
     *
     * <pre>
     * The time when the transaction started (milliseconds).
     * </pre>
     *
     * <code>int64 transaction_start_time_millis = 3;</code>
     *
     * @param value The transactionStartTimeMillis to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionStartTimeMillis(long value) {

      // Any long is accepted, including 0 and negative values. A value of 0 is still marked as
      // set, but it is not written on the wire.
      transactionStartTimeMillis_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The time when the transaction started (milliseconds).
     * </pre>
     *
     * <code>int64 transaction_start_time_millis = 3;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearTransactionStartTimeMillis() {
      // Clearing drops the bit and stores 0, so the next build leaves the message field at its
      // initializer of 0.
      bitField0_ = (bitField0_ & ~0x00000004);
      transactionStartTimeMillis_ = 0L;
      onChanged();
      return this;
    }

    private long transactionDurationNanos_;

    /**
     *
     *
     * <pre>
     * The time it took to complete the transaction (Nanoseconds).
     * </pre>
     *
     * <code>int64 transaction_duration_nanos = 4;</code>
     *
     * @return The transactionDurationNanos.
     */
    @Override
    public long getTransactionDurationNanos() {
      return transactionDurationNanos_;
    }

    /**
     *
     *
     * <pre>
     * The time it took to complete the transaction (Nanoseconds).
     * </pre>
     *
     * <code>int64 transaction_duration_nanos = 4;</code>
     *
     * @param value The transactionDurationNanos to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionDurationNanos(long value) {

      transactionDurationNanos_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The time it took to complete the transaction (Nanoseconds).
     * </pre>
     *
     * <code>int64 transaction_duration_nanos = 4;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearTransactionDurationNanos() {
      bitField0_ = (bitField0_ & ~0x00000008);
      transactionDurationNanos_ = 0L;
      onChanged();
      return this;
    }

    private int queryCount_;

    /**
     *
     *
     * <pre>
     * The number of queries processed by this transaction.
     * </pre>
     *
     * <code>int32 query_count = 5;</code>
     *
     * @return The queryCount.
     */
    @Override
    public int getQueryCount() {
      return queryCount_;
    }

    /**
     *
     *
     * <pre>
     * The number of queries processed by this transaction.
     * </pre>
     *
     * <code>int32 query_count = 5;</code>
     *
     * @param value The queryCount to set.
     * @return This builder for chaining.
     */
    public Builder setQueryCount(int value) {

      queryCount_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The number of queries processed by this transaction.
     * </pre>
     *
     * <code>int32 query_count = 5;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearQueryCount() {
      bitField0_ = (bitField0_ & ~0x00000010);
      queryCount_ = 0;
      onChanged();
      return this;
    }

    private int userId_;

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the user who made the
     * transaction.
     * </pre>
     *
     * <code>int32 user_id = 6;</code>
     *
     * @return The userId.
     */
    @Override
    public int getUserId() {
      return userId_;
    }

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the user who made the
     * transaction.
     * </pre>
     *
     * <code>int32 user_id = 6;</code>
     *
     * @param value The userId to set.
     * @return This builder for chaining.
     */
    public Builder setUserId(int value) {

      userId_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the user who made the
     * transaction.
     * </pre>
     *
     * <code>int32 user_id = 6;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearUserId() {
      bitField0_ = (bitField0_ & ~0x00000020);
      userId_ = 0;
      onChanged();
      return this;
    }

    private Object userLuid_ = "";

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the user who made the transaction.
     * </pre>
     *
     * <code>string user_luid = 7;</code>
     *
     * @return The userLuid.
     */
    public String getUserLuid() {
      Object ref = userLuid_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        userLuid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the user who made the transaction.
     * </pre>
     *
     * <code>string user_luid = 7;</code>
     *
     * @return The bytes for userLuid.
     */
    public com.google.protobuf.ByteString getUserLuidBytes() {
      Object ref = userLuid_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        userLuid_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the user who made the transaction.
     * </pre>
     *
     * <code>string user_luid = 7;</code>
     *
     * @param value The userLuid to set.
     * @return This builder for chaining.
     */
    public Builder setUserLuid(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      userLuid_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the user who made the transaction.
     * </pre>
     *
     * <code>string user_luid = 7;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearUserLuid() {
      userLuid_ = getDefaultInstance().getUserLuid();
      bitField0_ = (bitField0_ & ~0x00000040);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the user who made the transaction.
     * </pre>
     *
     * <code>string user_luid = 7;</code>
     *
     * @param value The bytes for userLuid to set.
     * @return This builder for chaining.
     */
    public Builder setUserLuidBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      userLuid_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }

    private int siteId_;

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the site.
     * </pre>
     *
     * <code>int32 site_id = 8;</code>
     *
     * @return The siteId.
     */
    @Override
    public int getSiteId() {
      return siteId_;
    }

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the site.
     * </pre>
     *
     * <code>int32 site_id = 8;</code>
     *
     * @param value The siteId to set.
     * @return This builder for chaining.
     */
    public Builder setSiteId(int value) {

      siteId_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (numeric id / integer) of the site.
     * </pre>
     *
     * <code>int32 site_id = 8;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearSiteId() {
      bitField0_ = (bitField0_ & ~0x00000080);
      siteId_ = 0;
      onChanged();
      return this;
    }

    private Object siteLuid_ = "";

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the site.
     * </pre>
     *
     * <code>string site_luid = 9;</code>
     *
     * @return The siteLuid.
     */
    public String getSiteLuid() {
      Object ref = siteLuid_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        siteLuid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the site.
     * </pre>
     *
     * <code>string site_luid = 9;</code>
     *
     * @return The bytes for siteLuid.
     */
    public com.google.protobuf.ByteString getSiteLuidBytes() {
      Object ref = siteLuid_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        siteLuid_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the site.
     * </pre>
     *
     * <code>string site_luid = 9;</code>
     *
     * @param value The siteLuid to set.
     * @return This builder for chaining.
     */
    public Builder setSiteLuid(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      siteLuid_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the site.
     * </pre>
     *
     * <code>string site_luid = 9;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearSiteLuid() {
      siteLuid_ = getDefaultInstance().getSiteLuid();
      bitField0_ = (bitField0_ & ~0x00000100);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The identifier (LUID / GUID) of the site.
     * </pre>
     *
     * <code>string site_luid = 9;</code>
     *
     * @param value The bytes for siteLuid to set.
     * @return This builder for chaining.
     */
    public Builder setSiteLuidBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      siteLuid_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }

    private java.util.List<Integer> userTypes_ = java.util.Collections.emptyList();

    /**
     * Copy-on-write guard. The list may be Collections.emptyList(), a list shared from another
     * message by mergeFrom, or a list frozen by buildPartial, and none of these may be modified.
     * The first mutation copies it into an ArrayList and sets bit 0x200. Every later mutation then
     * changes that copy in place.
     */
    private void ensureUserTypesIsMutable() {
      if (!((bitField0_ & 0x00000200) != 0)) {
        userTypes_ = new java.util.ArrayList<Integer>(userTypes_);
        bitField0_ |= 0x00000200;
      }
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @return A list containing the userTypes.
     */
    public java.util.List<UserType> getUserTypesList() {
      return new com.google.protobuf.Internal.ListAdapter<Integer, UserType>(
          userTypes_, userTypes_converter_);
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @return The count of userTypes.
     */
    public int getUserTypesCount() {
      return userTypes_.size();
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param index The index of the element to return.
     * @return The userTypes at the given index.
     */
    public UserType getUserTypes(int index) {
      return userTypes_converter_.convert(userTypes_.get(index));
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param index The index to set the value at.
     * @param value The userTypes to set.
     * @return This builder for chaining.
     */
    public Builder setUserTypes(int index, UserType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUserTypesIsMutable();
      // An index outside the list throws from List.set. The list has already been copied by the
      // guard at that point, so the builder's list instance may change even though no element
      // does.
      userTypes_.set(index, value.getNumber());
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param value The userTypes to add.
     * @return This builder for chaining.
     */
    public Builder addUserTypes(UserType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUserTypesIsMutable();
      // The enum is stored as its number.
      userTypes_.add(value.getNumber());
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param values The userTypes to add.
     * @return This builder for chaining.
     */
    public Builder addAllUserTypes(Iterable<? extends UserType> values) {
      // The copy is made before the loop. A null element throws when getNumber is called on it,
      // and the elements added before it stay in the list.
      ensureUserTypesIsMutable();
      for (UserType value : values) {
        userTypes_.add(value.getNumber());
      }
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearUserTypes() {
      // Clearing puts back the shared empty list and drops the ownership bit, so the next add
      // copies again.
      userTypes_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000200);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @return A list containing the enum numeric values on the wire for userTypes.
     */
    public java.util.List<Integer> getUserTypesValueList() {
      // The builder's list can still change, so a read-only view is returned. It reflects later
      // builder edits rather than holding a snapshot.
      return java.util.Collections.unmodifiableList(userTypes_);
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param index The index of the element to return.
     * @return The enum numeric value on the wire of userTypes at the given index.
     */
    public int getUserTypesValue(int index) {
      return userTypes_.get(index);
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param index The index of the value to set.
     * @param value The enum numeric value on the wire for userTypes to set.
     * @return This builder for chaining.
     */
    public Builder setUserTypesValue(int index, int value) {
      // Any int is accepted, including numbers with no UserType constant. These read back as
      // UNRECOGNIZED through getUserTypes but keep their number on the wire.
      ensureUserTypesIsMutable();
      userTypes_.set(index, value);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param value The enum numeric value on the wire for userTypes to add.
     * @return This builder for chaining.
     */
    public Builder addUserTypesValue(int value) {
      ensureUserTypesIsMutable();
      userTypes_.add(value);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The list of user types who made the transaction.
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.UserType user_types = 10;</code>
     *
     * @param values The enum numeric values on the wire for userTypes to add.
     * @return This builder for chaining.
     */
    public Builder addAllUserTypesValue(Iterable<Integer> values) {
      ensureUserTypesIsMutable();
      for (int value : values) {
        userTypes_.add(value);
      }
      onChanged();
      return this;
    }

    private Object sessionId_ = "";

    /**
     *
     *
     * <pre>
     * The session id of the caller
     * </pre>
     *
     * <code>string session_id = 11;</code>
     *
     * @return The sessionId.
     */
    public String getSessionId() {
      Object ref = sessionId_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        sessionId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The session id of the caller
     * </pre>
     *
     * <code>string session_id = 11;</code>
     *
     * @return The bytes for sessionId.
     */
    public com.google.protobuf.ByteString getSessionIdBytes() {
      Object ref = sessionId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     *
     *
     * <pre>
     * The session id of the caller
     * </pre>
     *
     * <code>string session_id = 11;</code>
     *
     * @param value The sessionId to set.
     * @return This builder for chaining.
     */
    public Builder setSessionId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      sessionId_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The session id of the caller
     * </pre>
     *
     * <code>string session_id = 11;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearSessionId() {
      sessionId_ = getDefaultInstance().getSessionId();
      bitField0_ = (bitField0_ & ~0x00000400);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * The session id of the caller
     * </pre>
     *
     * <code>string session_id = 11;</code>
     *
     * @param value The bytes for sessionId to set.
     * @return This builder for chaining.
     */
    public Builder setSessionIdBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      sessionId_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }

    private java.util.List<Integer> sessionTypes_ = java.util.Collections.emptyList();

    /**
     * This is the session_types counterpart of the copy-on-write guard, using bit 0x800.
     */
    private void ensureSessionTypesIsMutable() {
      if (!((bitField0_ & 0x00000800) != 0)) {
        sessionTypes_ = new java.util.ArrayList<Integer>(sessionTypes_);
        bitField0_ |= 0x00000800;
      }
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @return A list containing the sessionTypes.
     */
    public java.util.List<SessionType> getSessionTypesList() {
      return new com.google.protobuf.Internal.ListAdapter<Integer, SessionType>(
          sessionTypes_, sessionTypes_converter_);
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @return The count of sessionTypes.
     */
    public int getSessionTypesCount() {
      return sessionTypes_.size();
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param index The index of the element to return.
     * @return The sessionTypes at the given index.
     */
    public SessionType getSessionTypes(int index) {
      return sessionTypes_converter_.convert(sessionTypes_.get(index));
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param index The index to set the value at.
     * @param value The sessionTypes to set.
     * @return This builder for chaining.
     */
    public Builder setSessionTypes(int index, SessionType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSessionTypesIsMutable();
      sessionTypes_.set(index, value.getNumber());
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param value The sessionTypes to add.
     * @return This builder for chaining.
     */
    public Builder addSessionTypes(SessionType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSessionTypesIsMutable();
      sessionTypes_.add(value.getNumber());
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param values The sessionTypes to add.
     * @return This builder for chaining.
     */
    public Builder addAllSessionTypes(Iterable<? extends SessionType> values) {
      ensureSessionTypesIsMutable();
      for (SessionType value : values) {
        sessionTypes_.add(value.getNumber());
      }
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearSessionTypes() {
      sessionTypes_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000800);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @return A list containing the enum numeric values on the wire for sessionTypes.
     */
    public java.util.List<Integer> getSessionTypesValueList() {
      return java.util.Collections.unmodifiableList(sessionTypes_);
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param index The index of the element to return.
     * @return The enum numeric value on the wire of sessionTypes at the given index.
     */
    public int getSessionTypesValue(int index) {
      return sessionTypes_.get(index);
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param index The index of the value to set.
     * @param value The enum numeric value on the wire for sessionTypes to set.
     * @return This builder for chaining.
     */
    public Builder setSessionTypesValue(int index, int value) {
      ensureSessionTypesIsMutable();
      sessionTypes_.set(index, value);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param value The enum numeric value on the wire for sessionTypes to add.
     * @return This builder for chaining.
     */
    public Builder addSessionTypesValue(int value) {
      ensureSessionTypesIsMutable();
      sessionTypes_.add(value);
      onChanged();
      return this;
    }

    /**
     *
     *
     * <pre>
     * List of session type of the caller
     * </pre>
     *
     * <code>repeated .com.vallalor.sass.healthkit.v1.SessionType session_types = 12;</code>
     *
     * @param values The enum numeric values on the wire for sessionTypes to add.
     * @return This builder for chaining.
     */
    public Builder addAllSessionTypesValue(Iterable<Integer> values) {
      ensureSessionTypesIsMutable();
      for (int value : values) {
        sessionTypes_.add(value);
      }
      onChanged();
      return this;
    }

    private Object requestId_ = "";

    /**
     * <pre>
     * The request id associated to the txn
     * </pre>
     *
     * <code>string request_id = 13;</code>
     *
     * @return The requestId.
     */
    public String getRequestId() {
      Object ref = requestId_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        requestId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * The request id associated to the txn
     * </pre>
     *
     * <code>string request_id = 13;</code>
     *
     * @return The bytes for requestId.
     */
    public com.google.protobuf.ByteString getRequestIdBytes() {
      Object ref = requestId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        requestId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * The request id associated to the txn
     * </pre>
     *
     * <code>string request_id = 13;</code>
     *
     * @param value The requestId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      requestId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The request id associated to the txn
     * </pre>
     *
     * <code>string request_id = 13;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearRequestId() {
      requestId_ = getDefaultInstance().getRequestId();
      bitField0_ = (bitField0_ & ~0x00001000);
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The request id associated to the txn
     * </pre>
     *
     * <code>string request_id = 13;</code>
     *
     * @param value The bytes for requestId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestIdBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      requestId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }

    private long codeStackHash_;

    /**
     * <pre>
     * The hash digest value of the code stack
     * </pre>
     *
     * <code>int64 code_stack_hash = 14;</code>
     *
     * @return The codeStackHash.
     */
    @Override
    public long getCodeStackHash() {
      return codeStackHash_;
    }

    /**
     * <pre>
     * The hash digest value of the code stack
     * </pre>
     *
     * <code>int64 code_stack_hash = 14;</code>
     *
     * @param value The codeStackHash to set.
     * @return This builder for chaining.
     */
    public Builder setCodeStackHash(long value) {

      codeStackHash_ = value;
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The hash digest value of the code stack
     * </pre>
     *
     * <code>int64 code_stack_hash = 14;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearCodeStackHash() {
      bitField0_ = (bitField0_ & ~0x00002000);
      codeStackHash_ = 0L;
      onChanged();
      return this;
    }

    private Object codeStack_ = "";

    /**
     * <pre>
     * The code stack of the calls in the txn
     * </pre>
     *
     * <code>string code_stack = 15;</code>
     *
     * @return The codeStack.
     */
    public String getCodeStack() {
      Object ref = codeStack_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        codeStack_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * The code stack of the calls in the txn
     * </pre>
     *
     * <code>string code_stack = 15;</code>
     *
     * @return The bytes for codeStack.
     */
    public com.google.protobuf.ByteString getCodeStackBytes() {
      Object ref = codeStack_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        codeStack_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * The code stack of the calls in the txn
     * </pre>
     *
     * <code>string code_stack = 15;</code>
     *
     * @param value The codeStack to set.
     * @return This builder for chaining.
     */
    public Builder setCodeStack(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      codeStack_ = value;
      bitField0_ |= 0x00004000;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The code stack of the calls in the txn
     * </pre>
     *
     * <code>string code_stack = 15;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearCodeStack() {
      codeStack_ = getDefaultInstance().getCodeStack();
      bitField0_ = (bitField0_ & ~0x00004000);
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The code stack of the calls in the txn
     * </pre>
     *
     * <code>string code_stack = 15;</code>
     *
     * @param value The bytes for codeStack to set.
     * @return This builder for chaining.
     */
    public Builder setCodeStackBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      codeStack_ = value;
      bitField0_ |= 0x00004000;
      onChanged();
      return this;
    }

    private Object apiCallName_ = "";

    /**
     * <pre>
     * The API call name of the transaction
     * </pre>
     *
     * <code>string api_call_name = 16;</code>
     *
     * @return The apiCallName.
     */
    public String getApiCallName() {
      Object ref = apiCallName_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        apiCallName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    /**
     * <pre>
     * The API call name of the transaction
     * </pre>
     *
     * <code>string api_call_name = 16;</code>
     *
     * @return The bytes for apiCallName.
     */
    public com.google.protobuf.ByteString getApiCallNameBytes() {
      Object ref = apiCallName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        apiCallName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * <pre>
     * The API call name of the transaction
     * </pre>
     *
     * <code>string api_call_name = 16;</code>
     *
     * @param value The apiCallName to set.
     * @return This builder for chaining.
     */
    public Builder setApiCallName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      apiCallName_ = value;
      bitField0_ |= 0x00008000;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The API call name of the transaction
     * </pre>
     *
     * <code>string api_call_name = 16;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearApiCallName() {
      apiCallName_ = getDefaultInstance().getApiCallName();
      bitField0_ = (bitField0_ & ~0x00008000);
      onChanged();
      return this;
    }

    /**
     * <pre>
     * The API call name of the transaction
     * </pre>
     *
     * <code>string api_call_name = 16;</code>
     *
     * @param value The bytes for apiCallName to set.
     * @return This builder for chaining.
     */
    public Builder setApiCallNameBytes(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      apiCallName_ = value;
      bitField0_ |= 0x00008000;
      onChanged();
      return this;
    }

    private int transactionStatus_ = 0;

    /**
     * <pre>
     * Whether the transaction was successful
     * </pre>
     *
     * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
     *
     * @return The enum numeric value on the wire for transactionStatus.
     */
    @Override
    public int getTransactionStatusValue() {
      return transactionStatus_;
    }

    /**
     * <pre>
     * Whether the transaction was successful
     * </pre>
     *
     * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
     *
     * @param value The enum numeric value on the wire for transactionStatus to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionStatusValue(int value) {
      // Any int is stored unchecked. getTransactionStatus maps numbers that have no constant to
      // UNRECOGNIZED.
      transactionStatus_ = value;
      bitField0_ |= 0x00010000;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * Whether the transaction was successful
     * </pre>
     *
     * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
     *
     * @return The transactionStatus.
     */
    @Override
    public TransactionStatus getTransactionStatus() {
      TransactionStatus result = TransactionStatus.forNumber(transactionStatus_);
      return result == null ? TransactionStatus.UNRECOGNIZED : result;
    }

    /**
     * <pre>
     * Whether the transaction was successful
     * </pre>
     *
     * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
     *
     * @param value The transactionStatus to set.
     * @return This builder for chaining.
     */
    public Builder setTransactionStatus(TransactionStatus value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The bit is set before the number is stored. If value.getNumber() throws, the bit stays set
      // while the field keeps its previous number.
      bitField0_ |= 0x00010000;
      transactionStatus_ = value.getNumber();
      onChanged();
      return this;
    }

    /**
     * <pre>
     * Whether the transaction was successful
     * </pre>
     *
     * <code>.com.vallalor.sass.healthkit.v1.TransactionStatus transaction_status = 17;</code>
     *
     * @return This builder for chaining.
     */
    public Builder clearTransactionStatus() {
      bitField0_ = (bitField0_ & ~0x00010000);
      // Clearing stores 0, the same number that mergeFrom treats as "no status" and skips.
      transactionStatus_ = 0;
      onChanged();
      return this;
    }

    @Override
    public final Builder setUnknownFields(final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

    // @@protoc_insertion_point(builder_scope:com.vallalor.sass.healthkit.v1.TransactionMetadata)
  }

  // @@protoc_insertion_point(class_scope:com.vallalor.sass.healthkit.v1.TransactionMetadata)
  private static final TransactionMetadata DEFAULT_INSTANCE;

  static {
    // The default instance is built with the no-argument constructor, so every string is "", every
    // number is 0 and both lists are empty.
    DEFAULT_INSTANCE = new TransactionMetadata();
  }

  public static TransactionMetadata getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<TransactionMetadata> PARSER =
      new com.google.protobuf.AbstractParser<TransactionMetadata>() {
        @Override
        public TransactionMetadata parsePartialFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
          // Parsing always goes through a new builder, so a failure never touches an existing
          // message.
          Builder builder = newBuilder();
          try {
            builder.mergeFrom(input, extensionRegistry);
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // On a malformed input, whatever was read so far is attached to the exception as an
            // unfinished message, built without the initialization check.
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (com.google.protobuf.UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
          } catch (java.io.IOException e) {
            // A plain I/O failure is wrapped as a protocol-buffer exception so that
            // parsePartialFrom has a single checked type, and it carries the partial message.
            throw new com.google.protobuf.InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // buildPartial is used because this type has no required fields, so build would only add
          // a check that always passes.
          return builder.buildPartial();
        }
      };

  /**
   * This is the same parser instance the parseFrom overloads use.
   */
  public static com.google.protobuf.Parser<TransactionMetadata> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<TransactionMetadata> getParserForType() {
    return PARSER;
  }

  @Override
  public TransactionMetadata getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
}
