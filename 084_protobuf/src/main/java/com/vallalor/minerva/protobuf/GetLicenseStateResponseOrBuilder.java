/*
 * Declares one getter per field of the license state message, in field-number order, so a built
 * message and a builder still being filled are read through the same calls.
 */
package com.vallalor.minerva.protobuf;

/**
 * Read access shared by {@link GetLicenseStateResponse} and its Builder.
 */
public interface GetLicenseStateResponseOrBuilder extends com.google.protobuf.MessageOrBuilder {

  /**
   * By protobuf convention, the Value form returns the enum's raw number, and the Bytes forms
   * return a string field's UTF-8 bytes.
   */
  int getLicenseStateValue();

  LicenseState getLicenseState();

  boolean getNeedRegistration();

  long getBuildExpiresIn();

  int getLicenseExpiresIn();

  boolean getShouldWarn();

  java.lang.String getProductKey();

  com.google.protobuf.ByteString getProductKeyBytes();

  boolean getShouldSuppressUi();

  boolean getAllowsFlows();

  int getLblmStatusValue();

  LblmStatus getLblmStatus();

  java.lang.String getDefaultLblmServer();

  com.google.protobuf.ByteString getDefaultLblmServerBytes();

  int getActiveLicenseTypeValue();

  ActiveLicenseType getActiveLicenseType();

  java.lang.String getFulfillmentId();

  com.google.protobuf.ByteString getFulfillmentIdBytes();

  java.lang.String getAtrChainId();

  com.google.protobuf.ByteString getAtrChainIdBytes();

  /**
   * Only the message field has a has method; unset proto3 scalar fields just report their default.
   */
  boolean hasErrorInfo();

  ErrorInfo getErrorInfo();

  ErrorInfoOrBuilder getErrorInfoOrBuilder();
}
