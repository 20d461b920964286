/*
 * Jackson serialization base for the two federation strategy node properties, which picks the
 * concrete subclass from a type id written under the "nodePropertyType" field. Each subclass
 * supplies that id through its own NODE_PROPERTY_NAME constant. Any fields in the JSON that no
 * subclass declares are skipped instead of failing the read.
 */
package com.vallalor.loom.doc.fileformat.v2026_1_0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.vallalor.loom.doc.fileformat.NodeProperty;

/**
 * Base class for federation strategies.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "nodePropertyType")
@JsonSubTypes({

    // Each name here must equal the subclass constant, or a stored strategy is not read back as
    // that class.
    @JsonSubTypes.Type(value = AutomaticFederationStrategy.class, name = AutomaticFederationStrategy.NODE_PROPERTY_NAME),
    @JsonSubTypes.Type(value = SelectedConnectionFederationStrategy.class, name = SelectedConnectionFederationStrategy.NODE_PROPERTY_NAME),
    })
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FederationStrategy extends NodeProperty {

  /**
   * Key under which this node property is stored.
   */
  public static final String NODE_PROPERTY_KEY = FederationStrategy.class.getName();

  @Override
  public NodeProperty merge(NodeProperty other) {
      // The receiver always wins, so merging two strategies keeps this one and drops the other.
      return this;
  }

  @Override
  @JsonIgnore
  public boolean isEmpty() {
    // A strategy always counts as present, and @JsonIgnore keeps this flag out of the written
    // JSON.
    return false;
  }

}
