package com.vallalor.loom.doc.fileformat.v2026_1_0;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Federation strategy that uses a selected connection.
 */
public class SelectedConnectionFederationStrategy extends FederationStrategy {

  /**
   * Specifies the node type associated with this property. The string carries the
   * file format version as its prefix.
   */
  public final static String NODE_PROPERTY_NAME = ".v2026_1_0.SelectedConnectionFederationStrategy";

  /**
   * The id of the connection selected for federation.
   */
  public final String connectionId;

  /**
   * This form leaves connectionId null.
   */
  public SelectedConnectionFederationStrategy() {
    connectionId = null;
  }

  /**
   * Jackson builds instances through this constructor; a document without a connectionId property
   * yields a null connectionId.
   */
  @JsonCreator
  public SelectedConnectionFederationStrategy(
                                    @JsonProperty("connectionId") String connectionId) {
    this.connectionId = connectionId;
  }

}
