/*
 * Declares read access to a FlowRunError's fields. Through MessageOrBuilder, a built message and
 * its builder can share this interface, so callers read the same values from either one.
 */
package com.vallalor.flow.orchestration.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface FlowRunErrorOrBuilder extends MessageOrBuilder {
  /**
   * Each text field has a String getter and a matching Bytes getter that returns the same value as
   * a ByteString.
   */
  String getErrorType();
  
  ByteString getErrorTypeBytes();
  
  String getErrorMessage();
  
  ByteString getErrorMessageBytes();
  
  String getErrorConnectionId();
  
  ByteString getErrorConnectionIdBytes();
  
  String getErrorConnectionName();
  
  ByteString getErrorConnectionNameBytes();
  
  String getErrorNodeId();
  
  ByteString getErrorNodeIdBytes();
  
  String getErrorNodeName();
  
  ByteString getErrorNodeNameBytes();
  
  String getErrorExceptionClass();
  
  ByteString getErrorExceptionClassBytes();
  
  String getErrorStackTrace();
  
  ByteString getErrorStackTraceBytes();
  
  /**
   * The repeated text field offers the whole list, its size, and a String or ByteString read by
   * index.
   */
  List<String> getErrorMessageParamsList();
  
  int getErrorMessageParamsCount();
  
  String getErrorMessageParams(int paramInt);
  
  ByteString getErrorMessageParamsBytes(int paramInt);
  
  String getErrorSource();
  
  ByteString getErrorSourceBytes();
  
  /**
   * These two fields are numeric, so they have no byte-form getter.
   */
  int getStatusCode();
  
  int getErrorCode();
  
  String getMessageId();
  
  ByteString getMessageIdBytes();
  
  String getBundleName();
  
  ByteString getBundleNameBytes();
}
