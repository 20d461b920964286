package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Holds a list of external service.
 */
public enum ExtSvcType {
  /** Unknown service */
  extSvcTypeUnknown("ext-svc-type-unknown"),

  /** TabPy */
  extSvcTypeTabpy("ext-svc-type-tabpy"),

  /** Rserve */
  extSvcTypeRserve("ext-svc-type-rserve"),

  /** EinsteinAnalytics */
  extSvcTypeEinsteinAnalytics("ext-svc-type-einstein-analytics"),

  /** GenericApi */
  extSvcTypeGenericApi("ext-svc-type-generic-api"),

  /** Rserve with Http */
  extSvcTypeRserveHttp("ext-svc-type-rserve-http"),

  /** Alp */
  extSvcTypeAlp("ext-svc-type-alp");

  private String m_commandArgString;

  private ExtSvcType(String commandArgString) {
    m_commandArgString = commandArgString;
  }

  /**
   * Gets the value to use in native api commands.
   *
   * @return A string suitable for representing this enumerated value in native api commands.
   */
  @JsonValue
  public String getCommandArgString() {
    return m_commandArgString;
  }

  /**
   * Jackson reads values through here, so the input must match a getCommandArgString result
   * exactly, case included. A null input throws NullPointerException.
   */
  @JsonCreator
  public static ExtSvcType forValue(String strValue) {
    for (ExtSvcType val : values()) {
      if (strValue.equals(val.getCommandArgString())) {
        return val;
      }
    }
    // Unknown strings fail here and never fall back to extSvcTypeUnknown.
    throw new RuntimeException("Unrecognized ExtSvcType value '" + strValue + "'");
  }
}
