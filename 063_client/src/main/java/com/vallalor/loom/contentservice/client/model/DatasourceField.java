/*
 * Bean for one data source field: its name, caption and data type. DatatypeEnum writes each
 * constant as its lowercase string through getValue, so REAL goes out as real, which the client
 * test reads back from the sent body.
 */
package com.vallalor.loom.contentservice.client.model;

import com.fasterxml.jackson.annotation.JsonValue;

/** One field of a data source. */
public class DatasourceField {
  /** The field's data type. */
  public enum DatatypeEnum {
    REAL("real"),
    INTEGER("integer"),
    DATE("date"),
    DATETIME("datetime"),
    BOOLEAN("boolean"),
    STRING("string");

    private final String value;

    DatatypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }
  }

  /**
   * The client test sets only the name and the datatype and leaves caption null.
   */
  private String name;
  private String caption;
  private DatatypeEnum datatype;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public DatatypeEnum getDatatype() {
    return datatype;
  }

  public void setDatatype(DatatypeEnum datatype) {
    this.datatype = datatype;
  }
}
