/*
 * Bean naming the data source a request is about and listing its fields. The datasourceIdentifier
 * setter is fluent and returns this, while fields has only a plain setter.
 */
package com.vallalor.loom.contentservice.client.model;

import java.util.List;

/** The data source the request is about and its fields. */
public class DatasourceMetadata {
  private String datasourceIdentifier;
  /**
   * Stored as passed. The client test passes an immutable List.of, so code must not add to the
   * list it gets back.
   */
  private List<DatasourceField> fields;

  public DatasourceMetadata datasourceIdentifier(String datasourceIdentifier) {
    this.datasourceIdentifier = datasourceIdentifier;
    return this;
  }

  public String getDatasourceIdentifier() {
    return datasourceIdentifier;
  }

  public void setDatasourceIdentifier(String datasourceIdentifier) {
    this.datasourceIdentifier = datasourceIdentifier;
  }

  public List<DatasourceField> getFields() {
    return fields;
  }

  public void setFields(List<DatasourceField> fields) {
    this.fields = fields;
  }
}
