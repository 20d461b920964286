package com.vallalor.minerva.protobuf;

/**
 * Protobuf type {@code minerva.GetLicenseStateResponse}
 */
public final class GetLicenseStateResponse extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:minerva.GetLicenseStateResponse)
    GetLicenseStateResponseOrBuilder {
private static final long serialVersionUID = 0L;
  /**
   * Only bit 0x1 is used, for error_info presence. The other fields show presence by differing
   * from their default.
   */
  private int bitField0_;
  // Use GetLicenseStateResponse.newBuilder() to construct.
  private GetLicenseStateResponse(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the defaults that every absent field reads as. DEFAULT_INSTANCE is made with this
   * constructor.
   */
  private GetLicenseStateResponse() {
    licenseState_ = 0;
    productKey_ = "";
    lblmStatus_ = 0;
    defaultLblmServer_ = "";
    activeLicenseType_ = 0;
    fulfillmentId_ = "";
    atrChainId_ = "";
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    return new GetLicenseStateResponse();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return Minerva.internal_static_minerva_GetLicenseStateResponse_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Accessors are bound on first call, tying the descriptor's fields to this class and its
    // Builder.
    return Minerva.internal_static_minerva_GetLicenseStateResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            GetLicenseStateResponse.class, Builder.class);
  }

  public static final int LICENSE_STATE_FIELD_NUMBER = 1;
  private int licenseState_ = 0;
  /**
   * <pre>
   * Current state of the license.
   * </pre>
   *
   * <code>.minerva.LicenseState license_state = 1;</code>
   * @return The enum numeric value on the wire for licenseState.
   */
  @java.lang.Override public int getLicenseStateValue() {
    return licenseState_;
  }
  /**
   * <pre>
   * Current state of the license.
   * </pre>
   *
   * <code>.minerva.LicenseState license_state = 1;</code>
   * @return The licenseState.
   */
  @java.lang.Override public LicenseState getLicenseState() {
    // forNumber returns null for numbers this enum does not define. Those read as UNRECOGNIZED,
    // while the raw number stays available from getLicenseStateValue.
    LicenseState result = LicenseState.forNumber(licenseState_);
    return result == null ? LicenseState.UNRECOGNIZED : result;
  }

  public static final int NEED_REGISTRATION_FIELD_NUMBER = 2;
  private boolean needRegistration_ = false;
  /**
   * <pre>
   * Registration should be performed immediately.
   * </pre>
   *
   * <code>bool need_registration = 2;</code>
   * @return The needRegistration.
   */
  @java.lang.Override
  public boolean getNeedRegistration() {
    return needRegistration_;
  }

  /**
   * Field number 4; no field 3 is declared in this message.
   */
  public static final int BUILD_EXPIRES_IN_FIELD_NUMBER = 4;
  private long buildExpiresIn_ = 0L;
  /**
   * <pre>
   * Number of days until build/license warnings should start.
   * This may be negative to denote the days since expiration.
   * </pre>
   *
   * <code>sint64 build_expires_in = 4;</code>
   * @return The buildExpiresIn.
   */
  @java.lang.Override
  public long getBuildExpiresIn() {
    return buildExpiresIn_;
  }

  public static final int LICENSE_EXPIRES_IN_FIELD_NUMBER = 5;
  private int licenseExpiresIn_ = 0;
  /**
   * <pre>
   * Number of days until the license expires. Could be negative to denote the days since expiration.
   * </pre>
   *
   * <code>sint32 license_expires_in = 5;</code>
   * @return The licenseExpiresIn.
   */
  @java.lang.Override
  public int getLicenseExpiresIn() {
    return licenseExpiresIn_;
  }

  public static final int SHOULD_WARN_FIELD_NUMBER = 6;
  private boolean shouldWarn_ = false;
  /**
   * <pre>
   * Should we send notifications warn about upcoming build expiry.
   * </pre>
   *
   * <code>bool should_warn = 6;</code>
   * @return The shouldWarn.
   */
  @java.lang.Override
  public boolean getShouldWarn() {
    return shouldWarn_;
  }

  public static final int PRODUCT_KEY_FIELD_NUMBER = 7;
  /**
   * Holds either a String or a ByteString, and the two getters below swap in whichever form was
   * last asked for, so repeated calls do not convert again. Volatile so that a form cached by one
   * thread is seen fully formed by another. Both forms stand for the same text, so readers get
   * equal values whichever write lands last.
   */
  private volatile java.lang.Object productKey_ = "";
  /**
   * <pre>
   * Product Key associated with this license
   * </pre>
   *
   * <code>string product_key = 7;</code>
   * @return The productKey.
   */
  @java.lang.Override
  public java.lang.String getProductKey() {
    java.lang.Object ref = productKey_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      productKey_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Product Key associated with this license
   * </pre>
   *
   * <code>string product_key = 7;</code>
   * @return The bytes for productKey.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductKeyBytes() {
    java.lang.Object ref = productKey_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      productKey_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int SHOULD_SUPPRESS_UI_FIELD_NUMBER = 8;
  private boolean shouldSuppressUi_ = false;
  /**
   * <pre>
   * Should suppress all user-facing UI
   * </pre>
   *
   * <code>bool should_suppress_ui = 8;</code>
   * @return The shouldSuppressUi.
   */
  @java.lang.Override
  public boolean getShouldSuppressUi() {
    return shouldSuppressUi_;
  }

  public static final int ALLOWS_FLOWS_FIELD_NUMBER = 9;
  private boolean allowsFlows_ = false;
  /**
   * <pre>
   * If flows are considered as features allowed by current license.
   * </pre>
   *
   * <code>bool allows_flows = 9;</code>
   * @return The allowsFlows.
   */
  @java.lang.Override
  public boolean getAllowsFlows() {
    return allowsFlows_;
  }

  public static final int LBLM_STATUS_FIELD_NUMBER = 10;
  private int lblmStatus_ = 0;
  /**
   * <pre>
   * Current LBLM status.
   * </pre>
   *
   * <code>.minerva.LblmStatus lblm_status = 10;</code>
   * @return The enum numeric value on the wire for lblmStatus.
   */
  @java.lang.Override public int getLblmStatusValue() {
    return lblmStatus_;
  }
  /**
   * <pre>
   * Current LBLM status.
   * </pre>
   *
   * <code>.minerva.LblmStatus lblm_status = 10;</code>
   * @return The lblmStatus.
   */
  @java.lang.Override public LblmStatus getLblmStatus() {
    // Unknown numbers read as UNRECOGNIZED, as for license_state.
    LblmStatus result = LblmStatus.forNumber(lblmStatus_);
    return result == null ? LblmStatus.UNRECOGNIZED : result;
  }

  public static final int DEFAULT_LBLM_SERVER_FIELD_NUMBER = 11;
  /**
   * Same String-or-ByteString caching as productKey_.
   */
  private volatile java.lang.Object defaultLblmServer_ = "";
  /**
   * <pre>
   * Default local LBLM server
   * </pre>
   *
   * <code>string default_lblm_server = 11;</code>
   * @return The defaultLblmServer.
   */
  @java.lang.Override
  public java.lang.String getDefaultLblmServer() {
    java.lang.Object ref = defaultLblmServer_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      defaultLblmServer_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Default local LBLM server
   * </pre>
   *
   * <code>string default_lblm_server = 11;</code>
   * @return The bytes for defaultLblmServer.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDefaultLblmServerBytes() {
    java.lang.Object ref = defaultLblmServer_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      defaultLblmServer_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int ACTIVE_LICENSE_TYPE_FIELD_NUMBER = 12;
  private int activeLicenseType_ = 0;
  /**
   * <pre>
   * Current active license type.
   * </pre>
   *
   * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
   * @return The enum numeric value on the wire for activeLicenseType.
   */
  @java.lang.Override public int getActiveLicenseTypeValue() {
    return activeLicenseType_;
  }
  /**
   * <pre>
   * Current active license type.
   * </pre>
   *
   * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
   * @return The activeLicenseType.
   */
  @java.lang.Override public ActiveLicenseType getActiveLicenseType() {
    // Unknown numbers read as UNRECOGNIZED, as for license_state.
    ActiveLicenseType result = ActiveLicenseType.forNumber(activeLicenseType_);
    return result == null ? ActiveLicenseType.UNRECOGNIZED : result;
  }

  public static final int FULFILLMENT_ID_FIELD_NUMBER = 13;
  /**
   * Same String-or-ByteString caching as productKey_.
   */
  private volatile java.lang.Object fulfillmentId_ = "";
  /**
   * <pre>
   * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
   * </pre>
   *
   * <code>string fulfillment_id = 13;</code>
   * @return The fulfillmentId.
   */
  @java.lang.Override
  public java.lang.String getFulfillmentId() {
    java.lang.Object ref = fulfillmentId_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      fulfillmentId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
   * </pre>
   *
   * <code>string fulfillment_id = 13;</code>
   * @return The bytes for fulfillmentId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFulfillmentIdBytes() {
    java.lang.Object ref = fulfillmentId_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      fulfillmentId_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int ATR_CHAIN_ID_FIELD_NUMBER = 14;
  /**
   * Same String-or-ByteString caching as productKey_.
   */
  private volatile java.lang.Object atrChainId_ = "";
  /**
   * <pre>
   * Entitlement chain ID, first entitlement mapped to the fulfillment ID
   * </pre>
   *
   * <code>string atr_chain_id = 14;</code>
   * @return The atrChainId.
   */
  @java.lang.Override
  public java.lang.String getAtrChainId() {
    java.lang.Object ref = atrChainId_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      atrChainId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * Entitlement chain ID, first entitlement mapped to the fulfillment ID
   * </pre>
   *
   * <code>string atr_chain_id = 14;</code>
   * @return The bytes for atrChainId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAtrChainIdBytes() {
    java.lang.Object ref = atrChainId_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      atrChainId_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int ERROR_INFO_FIELD_NUMBER = 15;
  private com.vallalor.minerva.protobuf.ErrorInfo errorInfo_;
  /**
   * <pre>
   * Error Info
   * </pre>
   *
   * <code>.minerva.ErrorInfo error_info = 15;</code>
   * @return Whether the errorInfo field is set.
   */
  @java.lang.Override
  public boolean hasErrorInfo() {
    // In the message, bit 0x1 is error_info alone; the builder's bit 0x2000 is remapped to it on
    // build.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * Error Info
   * </pre>
   *
   * <code>.minerva.ErrorInfo error_info = 15;</code>
   * @return The errorInfo.
   */
  @java.lang.Override
  public com.vallalor.minerva.protobuf.ErrorInfo getErrorInfo() {
    // Never null: an absent field reads as the shared default instance, so use hasErrorInfo to
    // tell absent from empty.
    return errorInfo_ == null ? com.vallalor.minerva.protobuf.ErrorInfo.getDefaultInstance() : errorInfo_;
  }
  /**
   * <pre>
   * Error Info
   * </pre>
   *
   * <code>.minerva.ErrorInfo error_info = 15;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.protobuf.ErrorInfoOrBuilder getErrorInfoOrBuilder() {
    return errorInfo_ == null ? com.vallalor.minerva.protobuf.ErrorInfo.getDefaultInstance() : errorInfo_;
  }

  /**
   * -1 means unknown, 0 false and 1 true. There are no required fields, so the first call always
   * records 1.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // A field equal to its default is not written, so on the wire "set to the default" cannot be
    // told from "unset". NoLicense must be the zero value, since the constructor and mergeFrom
    // treat 0 as the default. This check and theirs must agree.
    if (licenseState_ != com.vallalor.minerva.protobuf.LicenseState.NoLicense.getNumber()) {
      // Enums go on the wire as int32 varints, so a negative number would take 10 bytes.
      output.writeEnum(1, licenseState_);
    }
    if (needRegistration_ != false) {
      output.writeBool(2, needRegistration_);
    }
    if (buildExpiresIn_ != 0L) {
      // sint64 uses ZigZag coding so that negative day counts stay short. For example, -3 becomes
      // 5 and 3 becomes 6, one byte each, whereas a plain int64 varint of -3 would take 10 bytes.
      output.writeSInt64(4, buildExpiresIn_);
    }
    if (licenseExpiresIn_ != 0) {
      // Same ZigZag coding in 32 bits: -1 encodes as 1.
      output.writeSInt32(5, licenseExpiresIn_);
    }
    if (shouldWarn_ != false) {
      output.writeBool(6, shouldWarn_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(productKey_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 7, productKey_);
    }
    if (shouldSuppressUi_ != false) {
      output.writeBool(8, shouldSuppressUi_);
    }
    if (allowsFlows_ != false) {
      output.writeBool(9, allowsFlows_);
    }
    // Disabled is the default compared against here; it must agree with the 0 used by mergeFrom
    // and the constructor.
    if (lblmStatus_ != com.vallalor.minerva.protobuf.LblmStatus.Disabled.getNumber()) {
      output.writeEnum(10, lblmStatus_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(defaultLblmServer_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 11, defaultLblmServer_);
    }
    // NoActiveLicense is the default compared against here; it must agree with the 0 used by
    // mergeFrom and the constructor.
    if (activeLicenseType_ != com.vallalor.minerva.protobuf.ActiveLicenseType.NoActiveLicense.getNumber()) {
      output.writeEnum(12, activeLicenseType_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(fulfillmentId_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 13, fulfillmentId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(atrChainId_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 14, atrChainId_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(15, getErrorInfo());
    }
    // Unknown fields kept from parsing are written last, so fields this schema does not declare
    // survive a read-modify-write.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the size is first computed. The message is immutable, so the cached
    // size stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Every condition here must match writeTo exactly. Otherwise the length that enclosing
    // messages and parseDelimitedFrom rely on disagrees with the bytes actually written.
    if (licenseState_ != com.vallalor.minerva.protobuf.LicenseState.NoLicense.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(1, licenseState_);
    }
    if (needRegistration_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(2, needRegistration_);
    }
    if (buildExpiresIn_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeSInt64Size(4, buildExpiresIn_);
    }
    if (licenseExpiresIn_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeSInt32Size(5, licenseExpiresIn_);
    }
    if (shouldWarn_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(6, shouldWarn_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(productKey_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(7, productKey_);
    }
    if (shouldSuppressUi_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(8, shouldSuppressUi_);
    }
    if (allowsFlows_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, allowsFlows_);
    }
    if (lblmStatus_ != com.vallalor.minerva.protobuf.LblmStatus.Disabled.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(10, lblmStatus_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(defaultLblmServer_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(11, defaultLblmServer_);
    }
    if (activeLicenseType_ != com.vallalor.minerva.protobuf.ActiveLicenseType.NoActiveLicense.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(12, activeLicenseType_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(fulfillmentId_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(13, fulfillmentId_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(atrChainId_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(14, atrChainId_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(15, getErrorInfo());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // An object of another type falls back to the superclass comparison rather than returning
    // false outright.
    if (!(obj instanceof com.vallalor.minerva.protobuf.GetLicenseStateResponse)) {
      return super.equals(obj);
    }
    com.vallalor.minerva.protobuf.GetLicenseStateResponse other = (com.vallalor.minerva.protobuf.GetLicenseStateResponse) obj;

    // Enums are compared by raw number, so two unrecognized values are equal only if their numbers
    // match.
    if (licenseState_ != other.licenseState_) return false;
    if (getNeedRegistration()
        != other.getNeedRegistration()) return false;
    if (getBuildExpiresIn()
        != other.getBuildExpiresIn()) return false;
    if (getLicenseExpiresIn()
        != other.getLicenseExpiresIn()) return false;
    if (getShouldWarn()
        != other.getShouldWarn()) return false;
    if (!getProductKey()
        .equals(other.getProductKey())) return false;
    if (getShouldSuppressUi()
        != other.getShouldSuppressUi()) return false;
    if (getAllowsFlows()
        != other.getAllowsFlows()) return false;
    if (lblmStatus_ != other.lblmStatus_) return false;
    if (!getDefaultLblmServer()
        .equals(other.getDefaultLblmServer())) return false;
    if (activeLicenseType_ != other.activeLicenseType_) return false;
    if (!getFulfillmentId()
        .equals(other.getFulfillmentId())) return false;
    if (!getAtrChainId()
        .equals(other.getAtrChainId())) return false;
    // error_info counts only when present on both sides. An absent field and an explicitly set
    // empty ErrorInfo are therefore not equal.
    if (hasErrorInfo() != other.hasErrorInfo()) return false;
    if (hasErrorInfo()) {
      if (!getErrorInfo()
          .equals(other.getErrorInfo())) return false;
    }
    // Unknown fields take part in equality, so two messages that differ only in undeclared fields
    // compare unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 marks "not yet computed", so a hash that happens to be 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps messages of different types with equal field values from
    // colliding.
    hash = (19 * hash) + getDescriptor().hashCode();
    // Each field number is folded in before its value, so the same value in two different fields
    // hashes differently.
    hash = (37 * hash) + LICENSE_STATE_FIELD_NUMBER;
    hash = (53 * hash) + licenseState_;
    hash = (37 * hash) + NEED_REGISTRATION_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getNeedRegistration());
    hash = (37 * hash) + BUILD_EXPIRES_IN_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getBuildExpiresIn());
    hash = (37 * hash) + LICENSE_EXPIRES_IN_FIELD_NUMBER;
    hash = (53 * hash) + getLicenseExpiresIn();
    hash = (37 * hash) + SHOULD_WARN_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getShouldWarn());
    hash = (37 * hash) + PRODUCT_KEY_FIELD_NUMBER;
    hash = (53 * hash) + getProductKey().hashCode();
    hash = (37 * hash) + SHOULD_SUPPRESS_UI_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getShouldSuppressUi());
    hash = (37 * hash) + ALLOWS_FLOWS_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getAllowsFlows());
    hash = (37 * hash) + LBLM_STATUS_FIELD_NUMBER;
    hash = (53 * hash) + lblmStatus_;
    hash = (37 * hash) + DEFAULT_LBLM_SERVER_FIELD_NUMBER;
    hash = (53 * hash) + getDefaultLblmServer().hashCode();
    hash = (37 * hash) + ACTIVE_LICENSE_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + activeLicenseType_;
    hash = (37 * hash) + FULFILLMENT_ID_FIELD_NUMBER;
    hash = (53 * hash) + getFulfillmentId().hashCode();
    hash = (37 * hash) + ATR_CHAIN_ID_FIELD_NUMBER;
    hash = (53 * hash) + getAtrChainId().hashCode();
    // Included only when present, which matches equals.
    if (hasErrorInfo()) {
      hash = (37 * hash) + ERROR_INFO_FIELD_NUMBER;
      hash = (53 * hash) + getErrorInfo().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix, then that many bytes. Returns null if the stream is already at
   * its end.
   */
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.vallalor.minerva.protobuf.GetLicenseStateResponse prototype) {
    // Fields of prototype that sit at their defaults are not copied, but since the builder starts
    // empty the result still matches prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a bare Builder is returned.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.GetLicenseStateResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.GetLicenseStateResponse)
      com.vallalor.minerva.protobuf.GetLicenseStateResponseOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Minerva.internal_static_minerva_GetLicenseStateResponse_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Minerva.internal_static_minerva_GetLicenseStateResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.vallalor.minerva.protobuf.GetLicenseStateResponse.class, com.vallalor.minerva.protobuf.GetLicenseStateResponse.Builder.class);
    }

    // Construct using com.vallalor.minerva.protobuf.GetLicenseStateResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // The error_info field builder is created up front only when the library flag asks for eager
      // field builders; otherwise it is made on first use.
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getErrorInfoFieldBuilder();
      }
    }
    @java.lang.Override
    public Builder clear() {
      // Resets every field and bit. The nested field builder is disposed and dropped, so the next
      // use starts from a fresh one.
      super.clear();
      bitField0_ = 0;
      licenseState_ = 0;
      needRegistration_ = false;
      buildExpiresIn_ = 0L;
      licenseExpiresIn_ = 0;
      shouldWarn_ = false;
      productKey_ = "";
      shouldSuppressUi_ = false;
      allowsFlows_ = false;
      lblmStatus_ = 0;
      defaultLblmServer_ = "";
      activeLicenseType_ = 0;
      fulfillmentId_ = "";
      atrChainId_ = "";
      errorInfo_ = null;
      if (errorInfoBuilder_ != null) {
        errorInfoBuilder_.dispose();
        errorInfoBuilder_ = null;
      }
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return Minerva.internal_static_minerva_GetLicenseStateResponse_descriptor;
    }

    @java.lang.Override
    public com.vallalor.minerva.protobuf.GetLicenseStateResponse getDefaultInstanceForType() {
      return com.vallalor.minerva.protobuf.GetLicenseStateResponse.getDefaultInstance();
    }

    @java.lang.Override
    public com.vallalor.minerva.protobuf.GetLicenseStateResponse build() {
      com.vallalor.minerva.protobuf.GetLicenseStateResponse result = buildPartial();
      // isInitialized is always true for this type, so this never throws.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public com.vallalor.minerva.protobuf.GetLicenseStateResponse buildPartial() {
      com.vallalor.minerva.protobuf.GetLicenseStateResponse result = new com.vallalor.minerva.protobuf.GetLicenseStateResponse(this);
      // No bit set means nothing was assigned since construction or clear, and the constructor
      // defaults already match.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(com.vallalor.minerva.protobuf.GetLicenseStateResponse result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.licenseState_ = licenseState_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.needRegistration_ = needRegistration_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.buildExpiresIn_ = buildExpiresIn_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.licenseExpiresIn_ = licenseExpiresIn_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.shouldWarn_ = shouldWarn_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        // The raw String-or-ByteString object is shared, so no conversion happens on build.
        result.productKey_ = productKey_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.shouldSuppressUi_ = shouldSuppressUi_;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.allowsFlows_ = allowsFlows_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.lblmStatus_ = lblmStatus_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.defaultLblmServer_ = defaultLblmServer_;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.activeLicenseType_ = activeLicenseType_;
      }
      if (((from_bitField0_ & 0x00000800) != 0)) {
        result.fulfillmentId_ = fulfillmentId_;
      }
      if (((from_bitField0_ & 0x00001000) != 0)) {
        result.atrChainId_ = atrChainId_;
      }
      // The builder tracks all fourteen fields in bits 0x1 through 0x2000, but the built message
      // keeps a presence bit only for error_info, in its own bit 0x1. Remapping 0x2000 to 0x1 here
      // is what makes result.hasErrorInfo() true. The scalar and string fields need no bit in the
      // message, because their presence is judged by comparing them to the default.
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00002000) != 0)) {
        // When a nested builder exists, its current state is built now, and later edits to it do
        // not reach this result.
        result.errorInfo_ = errorInfoBuilder_ == null
            ? errorInfo_
            : errorInfoBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Messages of any other type go through the descriptor-based merge in the superclass.
      if (other instanceof com.vallalor.minerva.protobuf.GetLicenseStateResponse) {
        return mergeFrom((com.vallalor.minerva.protobuf.GetLicenseStateResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.vallalor.minerva.protobuf.GetLicenseStateResponse other) {
      // Merging the shared default instance changes nothing, so this returns at once and skips
      // even onChanged.
      if (other == com.vallalor.minerva.protobuf.GetLicenseStateResponse.getDefaultInstance()) return this;
      // Only values that differ from the default are copied. A merge can therefore set a field but
      // never reset one back to its default; use the clear methods for that.
      if (other.licenseState_ != 0) {
        setLicenseStateValue(other.getLicenseStateValue());
      }
      if (other.getNeedRegistration() != false) {
        setNeedRegistration(other.getNeedRegistration());
      }
      if (other.getBuildExpiresIn() != 0L) {
        setBuildExpiresIn(other.getBuildExpiresIn());
      }
      if (other.getLicenseExpiresIn() != 0) {
        setLicenseExpiresIn(other.getLicenseExpiresIn());
      }
      if (other.getShouldWarn() != false) {
        setShouldWarn(other.getShouldWarn());
      }
      if (!other.getProductKey().isEmpty()) {
        // Takes the stored object as is. The isEmpty check above has already decoded and cached it
        // as a String in other.
        productKey_ = other.productKey_;
        bitField0_ |= 0x00000020;
        onChanged();
      }
      if (other.getShouldSuppressUi() != false) {
        setShouldSuppressUi(other.getShouldSuppressUi());
      }
      if (other.getAllowsFlows() != false) {
        setAllowsFlows(other.getAllowsFlows());
      }
      if (other.lblmStatus_ != 0) {
        setLblmStatusValue(other.getLblmStatusValue());
      }
      if (!other.getDefaultLblmServer().isEmpty()) {
        defaultLblmServer_ = other.defaultLblmServer_;
        bitField0_ |= 0x00000200;
        onChanged();
      }
      if (other.activeLicenseType_ != 0) {
        setActiveLicenseTypeValue(other.getActiveLicenseTypeValue());
      }
      if (!other.getFulfillmentId().isEmpty()) {
        fulfillmentId_ = other.fulfillmentId_;
        bitField0_ |= 0x00000800;
        onChanged();
      }
      if (!other.getAtrChainId().isEmpty()) {
        atrChainId_ = other.atrChainId_;
        bitField0_ |= 0x00001000;
        onChanged();
      }
      // The nested message is merged field by field, not replaced.
      if (other.hasErrorInfo()) {
        mergeErrorInfo(other.getErrorInfo());
      }
      // Unknown fields from both sides are combined.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * There are no required fields, so a builder is always initialized.
     */
    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any input is consumed.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at end of input. It can never be a real field tag, because field
            // numbers start at 1.
            case 0:
              done = true;
              break;
            // A tag is (field number << 3) | wire type. So 8 = 1<<3 | 0 for a varint, 58 = 7<<3 |
            // 2 for a length-delimited string, and 122 = 15<<3 | 2 for the nested message.
            // Renumbering a field in the schema changes these constants.
            case 8: {
              // The raw number is stored even when LicenseState has no constant for it.
              // getLicenseState then reports UNRECOGNIZED, while getLicenseStateValue and writeTo
              // keep the original number.
              licenseState_ = input.readEnum();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              needRegistration_ = input.readBool();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 32: {
              buildExpiresIn_ = input.readSInt64();
              bitField0_ |= 0x00000004;
              break;
            } // case 32
            case 40: {
              licenseExpiresIn_ = input.readSInt32();
              bitField0_ |= 0x00000008;
              break;
            } // case 40
            case 48: {
              shouldWarn_ = input.readBool();
              bitField0_ |= 0x00000010;
              break;
            } // case 48
            case 58: {
              // Invalid UTF-8 fails the parse here. This is why the lazy getters can later turn
              // stored bytes into a String with toStringUtf8 without loss.
              productKey_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000020;
              break;
            } // case 58
            case 64: {
              shouldSuppressUi_ = input.readBool();
              bitField0_ |= 0x00000040;
              break;
            } // case 64
            case 72: {
              allowsFlows_ = input.readBool();
              bitField0_ |= 0x00000080;
              break;
            } // case 72
            case 80: {
              lblmStatus_ = input.readEnum();
              bitField0_ |= 0x00000100;
              break;
            } // case 80
            case 90: {
              defaultLblmServer_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000200;
              break;
            } // case 90
            case 96: {
              activeLicenseType_ = input.readEnum();
              bitField0_ |= 0x00000400;
              break;
            } // case 96
            case 106: {
              fulfillmentId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000800;
              break;
            } // case 106
            case 114: {
              atrChainId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00001000;
              break;
            } // case 114
            // Every occurrence of field 15 is merged into the same nested builder, so two
            // ErrorInfo records on the wire combine rather than the later one replacing the
            // earlier. The scalar and string cases above just overwrite, so for them the last
            // occurrence wins.
            case 122: {
              input.readMessage(
                  getErrorInfoFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00002000;
              break;
            } // case 122
            // No field 3 is declared, so its tag (24 as a varint) lands here along with any other
            // undeclared tag. Such fields are kept in the unknown-field set and written back out
            // by writeTo. A false return means an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // When the protocol exception only wraps a stream error, the underlying IOException is
        // rethrown instead.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure as well as success, so a parent builder is told of the change even when
        // parsing stops part way.
        onChanged();
      } // finally
      return this;
    }
    /**
     * One bit per field, in declaration order rather than by field number. 0x1 is license_state
     * (1), 0x2 need_registration (2), 0x4 build_expires_in (4), 0x8 license_expires_in (5), and so
     * on up to 0x1000 atr_chain_id (14) and 0x2000 error_info (15). A set bit means buildPartial
     * copies that field; a clear bit leaves the message at its constructor default.
     */
    private int bitField0_;

    private int licenseState_ = 0;
    /**
     * <pre>
     * Current state of the license.
     * </pre>
     *
     * <code>.minerva.LicenseState license_state = 1;</code>
     * @return The enum numeric value on the wire for licenseState.
     */
    @java.lang.Override public int getLicenseStateValue() {
      return licenseState_;
    }
    /**
     * <pre>
     * Current state of the license.
     * </pre>
     *
     * <code>.minerva.LicenseState license_state = 1;</code>
     * @param value The enum numeric value on the wire for licenseState to set.
     * @return This builder for chaining.
     */
    public Builder setLicenseStateValue(int value) {
      // Any int is accepted, including numbers LicenseState does not define; they are kept and
      // written as they are.
      licenseState_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current state of the license.
     * </pre>
     *
     * <code>.minerva.LicenseState license_state = 1;</code>
     * @return The licenseState.
     */
    @java.lang.Override
    public LicenseState getLicenseState() {
      LicenseState result = LicenseState.forNumber(licenseState_);
      return result == null ? LicenseState.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * Current state of the license.
     * </pre>
     *
     * <code>.minerva.LicenseState license_state = 1;</code>
     * @param value The licenseState to set.
     * @return This builder for chaining.
     */
    public Builder setLicenseState(LicenseState value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      licenseState_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current state of the license.
     * </pre>
     *
     * <code>.minerva.LicenseState license_state = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearLicenseState() {
      // Clearing the bit makes buildPartial skip this field, so the result keeps the default 0.
      bitField0_ = (bitField0_ & ~0x00000001);
      licenseState_ = 0;
      onChanged();
      return this;
    }

    /**
     * No initializer needed, since Java's default false equals the field's default.
     */
    private boolean needRegistration_ ;
    /**
     * <pre>
     * Registration should be performed immediately.
     * </pre>
     *
     * <code>bool need_registration = 2;</code>
     * @return The needRegistration.
     */
    @java.lang.Override
    public boolean getNeedRegistration() {
      return needRegistration_;
    }
    /**
     * <pre>
     * Registration should be performed immediately.
     * </pre>
     *
     * <code>bool need_registration = 2;</code>
     * @param value The needRegistration to set.
     * @return This builder for chaining.
     */
    public Builder setNeedRegistration(boolean value) {

      needRegistration_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Registration should be performed immediately.
     * </pre>
     *
     * <code>bool need_registration = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearNeedRegistration() {
      bitField0_ = (bitField0_ & ~0x00000002);
      needRegistration_ = false;
      onChanged();
      return this;
    }

    private long buildExpiresIn_ ;
    /**
     * <pre>
     * Number of days until build/license warnings should start.
     * This may be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint64 build_expires_in = 4;</code>
     * @return The buildExpiresIn.
     */
    @java.lang.Override
    public long getBuildExpiresIn() {
      return buildExpiresIn_;
    }
    /**
     * <pre>
     * Number of days until build/license warnings should start.
     * This may be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint64 build_expires_in = 4;</code>
     * @param value The buildExpiresIn to set.
     * @return This builder for chaining.
     */
    public Builder setBuildExpiresIn(long value) {

      buildExpiresIn_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Number of days until build/license warnings should start.
     * This may be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint64 build_expires_in = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearBuildExpiresIn() {
      bitField0_ = (bitField0_ & ~0x00000004);
      buildExpiresIn_ = 0L;
      onChanged();
      return this;
    }

    private int licenseExpiresIn_ ;
    /**
     * <pre>
     * Number of days until the license expires. Could be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint32 license_expires_in = 5;</code>
     * @return The licenseExpiresIn.
     */
    @java.lang.Override
    public int getLicenseExpiresIn() {
      return licenseExpiresIn_;
    }
    /**
     * <pre>
     * Number of days until the license expires. Could be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint32 license_expires_in = 5;</code>
     * @param value The licenseExpiresIn to set.
     * @return This builder for chaining.
     */
    public Builder setLicenseExpiresIn(int value) {

      licenseExpiresIn_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Number of days until the license expires. Could be negative to denote the days since expiration.
     * </pre>
     *
     * <code>sint32 license_expires_in = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearLicenseExpiresIn() {
      bitField0_ = (bitField0_ & ~0x00000008);
      licenseExpiresIn_ = 0;
      onChanged();
      return this;
    }

    private boolean shouldWarn_ ;
    /**
     * <pre>
     * Should we send notifications warn about upcoming build expiry.
     * </pre>
     *
     * <code>bool should_warn = 6;</code>
     * @return The shouldWarn.
     */
    @java.lang.Override
    public boolean getShouldWarn() {
      return shouldWarn_;
    }
    /**
     * <pre>
     * Should we send notifications warn about upcoming build expiry.
     * </pre>
     *
     * <code>bool should_warn = 6;</code>
     * @param value The shouldWarn to set.
     * @return This builder for chaining.
     */
    public Builder setShouldWarn(boolean value) {

      shouldWarn_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Should we send notifications warn about upcoming build expiry.
     * </pre>
     *
     * <code>bool should_warn = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearShouldWarn() {
      bitField0_ = (bitField0_ & ~0x00000010);
      shouldWarn_ = false;
      onChanged();
      return this;
    }

    /**
     * Holds a String or a ByteString as in the message, but without volatile, so a builder shared
     * across threads needs outside synchronization.
     */
    private java.lang.Object productKey_ = "";
    /**
     * <pre>
     * Product Key associated with this license
     * </pre>
     *
     * <code>string product_key = 7;</code>
     * @return The productKey.
     */
    public java.lang.String getProductKey() {
      java.lang.Object ref = productKey_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        productKey_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <pre>
     * Product Key associated with this license
     * </pre>
     *
     * <code>string product_key = 7;</code>
     * @return The bytes for productKey.
     */
    public com.google.protobuf.ByteString
        getProductKeyBytes() {
      java.lang.Object ref = productKey_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        productKey_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Product Key associated with this license
     * </pre>
     *
     * <code>string product_key = 7;</code>
     * @param value The productKey to set.
     * @return This builder for chaining.
     */
    public Builder setProductKey(
        java.lang.String value) {
      if (value == null) { throw new NullPointerException(); }
      productKey_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Product Key associated with this license
     * </pre>
     *
     * <code>string product_key = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearProductKey() {
      // Resets to the default instance's value, the empty string, so the field is not written.
      productKey_ = getDefaultInstance().getProductKey();
      bitField0_ = (bitField0_ & ~0x00000020);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Product Key associated with this license
     * </pre>
     *
     * <code>string product_key = 7;</code>
     * @param value The bytes for productKey to set.
     * @return This builder for chaining.
     */
    public Builder setProductKeyBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8, the same rule the parser enforces, so
      // getProductKey can decode them without loss.
      checkByteStringIsUtf8(value);
      productKey_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }

    private boolean shouldSuppressUi_ ;
    /**
     * <pre>
     * Should suppress all user-facing UI
     * </pre>
     *
     * <code>bool should_suppress_ui = 8;</code>
     * @return The shouldSuppressUi.
     */
    @java.lang.Override
    public boolean getShouldSuppressUi() {
      return shouldSuppressUi_;
    }
    /**
     * <pre>
     * Should suppress all user-facing UI
     * </pre>
     *
     * <code>bool should_suppress_ui = 8;</code>
     * @param value The shouldSuppressUi to set.
     * @return This builder for chaining.
     */
    public Builder setShouldSuppressUi(boolean value) {

      shouldSuppressUi_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Should suppress all user-facing UI
     * </pre>
     *
     * <code>bool should_suppress_ui = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearShouldSuppressUi() {
      bitField0_ = (bitField0_ & ~0x00000040);
      shouldSuppressUi_ = false;
      onChanged();
      return this;
    }

    private boolean allowsFlows_ ;
    /**
     * <pre>
     * If flows are considered as features allowed by current license.
     * </pre>
     *
     * <code>bool allows_flows = 9;</code>
     * @return The allowsFlows.
     */
    @java.lang.Override
    public boolean getAllowsFlows() {
      return allowsFlows_;
    }
    /**
     * <pre>
     * If flows are considered as features allowed by current license.
     * </pre>
     *
     * <code>bool allows_flows = 9;</code>
     * @param value The allowsFlows to set.
     * @return This builder for chaining.
     */
    public Builder setAllowsFlows(boolean value) {

      allowsFlows_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * If flows are considered as features allowed by current license.
     * </pre>
     *
     * <code>bool allows_flows = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearAllowsFlows() {
      bitField0_ = (bitField0_ & ~0x00000080);
      allowsFlows_ = false;
      onChanged();
      return this;
    }

    private int lblmStatus_ = 0;
    /**
     * <pre>
     * Current LBLM status.
     * </pre>
     *
     * <code>.minerva.LblmStatus lblm_status = 10;</code>
     * @return The enum numeric value on the wire for lblmStatus.
     */
    @java.lang.Override public int getLblmStatusValue() {
      return lblmStatus_;
    }
    /**
     * <pre>
     * Current LBLM status.
     * </pre>
     *
     * <code>.minerva.LblmStatus lblm_status = 10;</code>
     * @param value The enum numeric value on the wire for lblmStatus to set.
     * @return This builder for chaining.
     */
    public Builder setLblmStatusValue(int value) {
      // Any int is accepted, including numbers LblmStatus does not define.
      lblmStatus_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current LBLM status.
     * </pre>
     *
     * <code>.minerva.LblmStatus lblm_status = 10;</code>
     * @return The lblmStatus.
     */
    @java.lang.Override
    public LblmStatus getLblmStatus() {
      LblmStatus result = LblmStatus.forNumber(lblmStatus_);
      return result == null ? LblmStatus.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * Current LBLM status.
     * </pre>
     *
     * <code>.minerva.LblmStatus lblm_status = 10;</code>
     * @param value The lblmStatus to set.
     * @return This builder for chaining.
     */
    public Builder setLblmStatus(LblmStatus value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000100;
      lblmStatus_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current LBLM status.
     * </pre>
     *
     * <code>.minerva.LblmStatus lblm_status = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearLblmStatus() {
      bitField0_ = (bitField0_ & ~0x00000100);
      lblmStatus_ = 0;
      onChanged();
      return this;
    }

    private java.lang.Object defaultLblmServer_ = "";
    /**
     * <pre>
     * Default local LBLM server
     * </pre>
     *
     * <code>string default_lblm_server = 11;</code>
     * @return The defaultLblmServer.
     */
    public java.lang.String getDefaultLblmServer() {
      java.lang.Object ref = defaultLblmServer_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        defaultLblmServer_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <pre>
     * Default local LBLM server
     * </pre>
     *
     * <code>string default_lblm_server = 11;</code>
     * @return The bytes for defaultLblmServer.
     */
    public com.google.protobuf.ByteString
        getDefaultLblmServerBytes() {
      java.lang.Object ref = defaultLblmServer_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        defaultLblmServer_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Default local LBLM server
     * </pre>
     *
     * <code>string default_lblm_server = 11;</code>
     * @param value The defaultLblmServer to set.
     * @return This builder for chaining.
     */
    public Builder setDefaultLblmServer(
        java.lang.String value) {
      if (value == null) { throw new NullPointerException(); }
      defaultLblmServer_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Default local LBLM server
     * </pre>
     *
     * <code>string default_lblm_server = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearDefaultLblmServer() {
      defaultLblmServer_ = getDefaultInstance().getDefaultLblmServer();
      bitField0_ = (bitField0_ & ~0x00000200);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Default local LBLM server
     * </pre>
     *
     * <code>string default_lblm_server = 11;</code>
     * @param value The bytes for defaultLblmServer to set.
     * @return This builder for chaining.
     */
    public Builder setDefaultLblmServerBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setProductKeyBytes.
      checkByteStringIsUtf8(value);
      defaultLblmServer_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }

    private int activeLicenseType_ = 0;
    /**
     * <pre>
     * Current active license type.
     * </pre>
     *
     * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
     * @return The enum numeric value on the wire for activeLicenseType.
     */
    @java.lang.Override public int getActiveLicenseTypeValue() {
      return activeLicenseType_;
    }
    /**
     * <pre>
     * Current active license type.
     * </pre>
     *
     * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
     * @param value The enum numeric value on the wire for activeLicenseType to set.
     * @return This builder for chaining.
     */
    public Builder setActiveLicenseTypeValue(int value) {
      // Any int is accepted, including numbers ActiveLicenseType does not define.
      activeLicenseType_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current active license type.
     * </pre>
     *
     * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
     * @return The activeLicenseType.
     */
    @java.lang.Override
    public ActiveLicenseType getActiveLicenseType() {
      ActiveLicenseType result = ActiveLicenseType.forNumber(activeLicenseType_);
      return result == null ? ActiveLicenseType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * Current active license type.
     * </pre>
     *
     * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
     * @param value The activeLicenseType to set.
     * @return This builder for chaining.
     */
    public Builder setActiveLicenseType(ActiveLicenseType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000400;
      activeLicenseType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Current active license type.
     * </pre>
     *
     * <code>.minerva.ActiveLicenseType active_license_type = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearActiveLicenseType() {
      bitField0_ = (bitField0_ & ~0x00000400);
      activeLicenseType_ = 0;
      onChanged();
      return this;
    }

    private java.lang.Object fulfillmentId_ = "";
    /**
     * <pre>
     * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
     * </pre>
     *
     * <code>string fulfillment_id = 13;</code>
     * @return The fulfillmentId.
     */
    public java.lang.String getFulfillmentId() {
      java.lang.Object ref = fulfillmentId_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        fulfillmentId_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <pre>
     * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
     * </pre>
     *
     * <code>string fulfillment_id = 13;</code>
     * @return The bytes for fulfillmentId.
     */
    public com.google.protobuf.ByteString
        getFulfillmentIdBytes() {
      java.lang.Object ref = fulfillmentId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        fulfillmentId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
     * </pre>
     *
     * <code>string fulfillment_id = 13;</code>
     * @param value The fulfillmentId to set.
     * @return This builder for chaining.
     */
    public Builder setFulfillmentId(
        java.lang.String value) {
      if (value == null) { throw new NullPointerException(); }
      fulfillmentId_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
     * </pre>
     *
     * <code>string fulfillment_id = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearFulfillmentId() {
      fulfillmentId_ = getDefaultInstance().getFulfillmentId();
      bitField0_ = (bitField0_ & ~0x00000800);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Entitlement ID, used to tie ATRs and fulfillment requests to entitlements
     * </pre>
     *
     * <code>string fulfillment_id = 13;</code>
     * @param value The bytes for fulfillmentId to set.
     * @return This builder for chaining.
     */
    public Builder setFulfillmentIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setProductKeyBytes.
      checkByteStringIsUtf8(value);
      fulfillmentId_ = value;
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }

    private java.lang.Object atrChainId_ = "";
    /**
     * <pre>
     * Entitlement chain ID, first entitlement mapped to the fulfillment ID
     * </pre>
     *
     * <code>string atr_chain_id = 14;</code>
     * @return The atrChainId.
     */
    public java.lang.String getAtrChainId() {
      java.lang.Object ref = atrChainId_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        atrChainId_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <pre>
     * Entitlement chain ID, first entitlement mapped to the fulfillment ID
     * </pre>
     *
     * <code>string atr_chain_id = 14;</code>
     * @return The bytes for atrChainId.
     */
    public com.google.protobuf.ByteString
        getAtrChainIdBytes() {
      java.lang.Object ref = atrChainId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        atrChainId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Entitlement chain ID, first entitlement mapped to the fulfillment ID
     * </pre>
     *
     * <code>string atr_chain_id = 14;</code>
     * @param value The atrChainId to set.
     * @return This builder for chaining.
     */
    public Builder setAtrChainId(
        java.lang.String value) {
      if (value == null) { throw new NullPointerException(); }
      atrChainId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Entitlement chain ID, first entitlement mapped to the fulfillment ID
     * </pre>
     *
     * <code>string atr_chain_id = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearAtrChainId() {
      atrChainId_ = getDefaultInstance().getAtrChainId();
      bitField0_ = (bitField0_ & ~0x00001000);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Entitlement chain ID, first entitlement mapped to the fulfillment ID
     * </pre>
     *
     * <code>string atr_chain_id = 14;</code>
     * @param value The bytes for atrChainId to set.
     * @return This builder for chaining.
     */
    public Builder setAtrChainIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setProductKeyBytes.
      checkByteStringIsUtf8(value);
      atrChainId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }

    private com.vallalor.minerva.protobuf.ErrorInfo errorInfo_;
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.protobuf.ErrorInfo, com.vallalor.minerva.protobuf.ErrorInfo.Builder, com.vallalor.minerva.protobuf.ErrorInfoOrBuilder> errorInfoBuilder_;
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     * @return Whether the errorInfo field is set.
     */
    public boolean hasErrorInfo() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     * @return The errorInfo.
     */
    public com.vallalor.minerva.protobuf.ErrorInfo getErrorInfo() {
      // When a field builder exists it holds the value, since errorInfo_ was nulled when the
      // builder was created.
      if (errorInfoBuilder_ == null) {
        return errorInfo_ == null ? com.vallalor.minerva.protobuf.ErrorInfo.getDefaultInstance() : errorInfo_;
      } else {
        return errorInfoBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public Builder setErrorInfo(com.vallalor.minerva.protobuf.ErrorInfo value) {
      // Without a field builder the value is stored directly and null is rejected; with one, the
      // value is handed to it.
      if (errorInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        errorInfo_ = value;
      } else {
        errorInfoBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public Builder setErrorInfo(
        com.vallalor.minerva.protobuf.ErrorInfo.Builder builderForValue) {
      // builderForValue is built right away, so later changes to it are not seen here.
      if (errorInfoBuilder_ == null) {
        errorInfo_ = builderForValue.build();
      } else {
        errorInfoBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public Builder mergeErrorInfo(com.vallalor.minerva.protobuf.ErrorInfo value) {
      if (errorInfoBuilder_ == null) {
        // The value is merged into the existing one only when a value is present and is not the
        // shared default instance. Otherwise the incoming message simply replaces it, which gives
        // the same result as merging into an empty message without allocating a builder.
        if (((bitField0_ & 0x00002000) != 0) &&
          errorInfo_ != null &&
          errorInfo_ != com.vallalor.minerva.protobuf.ErrorInfo.getDefaultInstance()) {
          getErrorInfoBuilder().mergeFrom(value);
        } else {
          errorInfo_ = value;
        }
      } else {
        errorInfoBuilder_.mergeFrom(value);
      }
      if (errorInfo_ != null) {
        bitField0_ |= 0x00002000;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public Builder clearErrorInfo() {
      bitField0_ = (bitField0_ & ~0x00002000);
      // Both the stored value and the field builder are dropped, so hasErrorInfo turns false and
      // getErrorInfo returns the default instance.
      errorInfo_ = null;
      if (errorInfoBuilder_ != null) {
        errorInfoBuilder_.dispose();
        errorInfoBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public com.vallalor.minerva.protobuf.ErrorInfo.Builder getErrorInfoBuilder() {
      // Asking for the nested builder marks error_info present even if the caller never changes
      // it. hasErrorInfo then becomes true and an empty ErrorInfo is written under field 15.
      bitField0_ |= 0x00002000;
      onChanged();
      return getErrorInfoFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    public com.vallalor.minerva.protobuf.ErrorInfoOrBuilder getErrorInfoOrBuilder() {
      if (errorInfoBuilder_ != null) {
        // Returns a live view of the nested builder, which may change with later edits.
        return errorInfoBuilder_.getMessageOrBuilder();
      } else {
        return errorInfo_ == null ?
            com.vallalor.minerva.protobuf.ErrorInfo.getDefaultInstance() : errorInfo_;
      }
    }
    /**
     * <pre>
     * Error Info
     * </pre>
     *
     * <code>.minerva.ErrorInfo error_info = 15;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.protobuf.ErrorInfo, com.vallalor.minerva.protobuf.ErrorInfo.Builder, com.vallalor.minerva.protobuf.ErrorInfoOrBuilder>
        getErrorInfoFieldBuilder() {
      if (errorInfoBuilder_ == null) {
        errorInfoBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.protobuf.ErrorInfo, com.vallalor.minerva.protobuf.ErrorInfo.Builder, com.vallalor.minerva.protobuf.ErrorInfoOrBuilder>(
                getErrorInfo(),
                getParentForChildren(),
                isClean());
        // From here on the field builder owns the value and errorInfo_ stays null while
        // errorInfoBuilder_ exists. Every reader must therefore check errorInfoBuilder_ first, as
        // getErrorInfo and getErrorInfoOrBuilder do.
        errorInfo_ = null;
      }
      return errorInfoBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.GetLicenseStateResponse)
  }

  // @@protoc_insertion_point(class_scope:minerva.GetLicenseStateResponse)
  private static final com.vallalor.minerva.protobuf.GetLicenseStateResponse DEFAULT_INSTANCE;
  static {
    // Built with the no-arg constructor, so every field holds its default. The shortcuts in
    // toBuilder and mergeFrom compare against this exact instance.
    DEFAULT_INSTANCE = new com.vallalor.minerva.protobuf.GetLicenseStateResponse();
  }

  public static com.vallalor.minerva.protobuf.GetLicenseStateResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<GetLicenseStateResponse>
      PARSER = new com.google.protobuf.AbstractParser<GetLicenseStateResponse>() {
    @java.lang.Override
    public GetLicenseStateResponse parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parsing always goes through a fresh builder, and the returned message is immutable.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The exception carries whatever was parsed before the failure, built without the
        // initialization check.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // Converted so that callers of the parser see a single exception type, still carrying the
        // partial message.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Stream errors are wrapped as InvalidProtocolBufferException and carry the partial
        // message too.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips isInitialized. With no required fields, this returns the same message
      // build would.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<GetLicenseStateResponse> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<GetLicenseStateResponse> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public com.vallalor.minerva.protobuf.GetLicenseStateResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
