package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Class of icons to display for tables in the logical tree. */
public enum TablePillIcon {
  /** Select table from List of Items */
  listItem("list-item"),

  /** Select table from Sheet */
  sheet("sheet"),

  /** Select table from Found Tables */
  foundTable("found-table"),

  /** Select table from Named Range */
  namedRange("named-range"),

  /** Select table from Stored Procedure */
  storedProcedure("stored-procedure"),

  /* External metric */
  externalMetric("external-metric");

  /**
   * This is the serialized form of the constant. Keep it unique and unchanged so forValue can map
   * it back.
   */
  private String m_commandArgString;

  private TablePillIcon(String commandArgString) {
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
   * Lookup is exact and case-sensitive. A null input throws NullPointerException, and an unknown
   * string throws the RuntimeException below.
   */
  @JsonCreator
  public static TablePillIcon forValue(String strValue) {
    for (TablePillIcon val : values()) {
      if (strValue.equals(val.getCommandArgString())) {
        return val;
      }
    }
    throw new RuntimeException("Unrecognized TablePillIcon value '" + strValue + "'");
  }
}
