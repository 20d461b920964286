/*
 * Fills in the fields of an attachment input node before the flow is run, through one overload per
 * input kind chosen by the node's static type. For a text input, the static text-file reader of
 * SimpleConnectionMetadataProvider reads the file under the filename attribute. For a relational
 * input, the provider instance reads the fields and keys of the node's relation. Both overloads
 * set the fields on the node and return a map of node properties, which the caller stores under
 * the node's id.
 */
package com.vallalor.loom.floworchestration.attachments;

import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Loads the fields of an attachment flow's input node from the data engine's metadata of the file
 * it reads, and the node's properties (its keys), as the flow editor does when an input is added.
 */
public class NodeAndNodePropertiesLoader {

  /**
   * Sets the node's fields and returns its node properties (empty for a text file).
   *
   * @param connectionAttributes the complete attributes of the node's connection
   */
  public Map<String, NodeProperty> loadFieldsAndNodeProperties(
      SimpleConnectionMetadataProvider connectionMetadataProvider,
      LoadCsv loadCsv,
      Map<String, String> connectionAttributes,
      FlowEditSession session)
      throws LoomException {
    // Only the filename attribute is read, and a missing one passes null to the reader.
    List<FieldParameter> fields =
        SimpleConnectionMetadataProvider.getTextFileFields(
            loadCsv, connectionAttributes.get("filename"), session);
    loadCsv.setFields(fields);
    return new HashMap<>();
  }

  /** Sets the relational node's fields from its relation's table and returns its keys. */
  public Map<String, NodeProperty> loadFieldsAndNodeProperties(
      SimpleConnectionMetadataProvider connectionMetadataProvider,
      LoadRelational<?> loadRelational,
      Map<String, String> connectionAttributes,
      FlowEditSession session)
      throws LoomException {
    // Hands over a copy of the attributes, so the provider's changes never reach the caller's map.
    // The relation is resolved with the empty scope.
    Pair<List<FieldParameter>, Map<String, NodeProperty>> fieldsAndKeys =
        connectionMetadataProvider.getFieldsAndKeys(
            loadRelational.getConnectionId(),
            new HashMap<>(connectionAttributes),
            loadRelational.getRelation(),
            ParameterScope.EMPTY,
            session);
    loadRelational.setFields(fieldsAndKeys.getLeft());
    // A null keys map becomes an empty one, so the caller always gets a map to store.
    return fieldsAndKeys.getRight() == null ? new HashMap<>() : fieldsAndKeys.getRight();
  }
}
