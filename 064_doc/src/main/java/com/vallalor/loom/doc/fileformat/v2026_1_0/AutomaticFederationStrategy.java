package com.vallalor.loom.doc.fileformat.v2026_1_0;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Federation strategy in which the nodes used for computation are chosen automatically.
 */
public class AutomaticFederationStrategy extends FederationStrategy {

  /**
   * Specifies the node type associated with this property. The string carries the
   * file format version as its prefix.
   */
  public final static String NODE_PROPERTY_NAME = ".v2026_1_0.AutomaticFederationStrategy";

  /**
   * The strategy carries no data; the nodePropertyType name alone identifies it, so Jackson needs
   * only a no-argument creator.
   */
  @JsonCreator
  public AutomaticFederationStrategy() {}

}
