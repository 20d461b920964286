/*
 * Bean for the caption and type of the calculated field that a calc result forms.
 */
package com.vallalor.loom.contentservice.client.model;

/** A calculated field's caption and type. */
public class CalculatedFieldFormula {
  private String caption;
  /**
   * Kept as a free string, not as DatasourceField.DatatypeEnum, so any type text in the reply is
   * kept as sent.
   */
  private String type;

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
