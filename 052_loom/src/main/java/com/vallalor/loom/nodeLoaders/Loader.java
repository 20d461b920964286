/*
 * Base of the node loaders. fillOutDefaults builds a metadata provider from the node's connection
 * id and the given attributes, reads the node's fields and table keys through it, sets the fields
 * on the node and returns the node with the keys. load and loadWithKeys both run fillOutDefaults,
 * keeping only the node or both parts. refresh runs load, so a subclass that overrides
 * fillOutDefaults changes all three.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Fills out an input node from its data: its fields (and keys) as the connection describes them.
 * The connection attributes are those of the document's connection the node names.
 */
public abstract class Loader {

    /**
     * The node with its fields read through the connection, and the keys of its table. The node is
     * changed in place.
     */
    public Pair<Node, Map<String, NodeProperty>> fillOutDefaults(Node initialNode, ParameterScope parameterScope,
            FlowEditSession flowEditSession, Map<String, String> connectionAttributes) throws LoomException {
        // A node that is not an InputNode fails here with a ClassCastException.
        InputNode<?> node = (InputNode<?>) initialNode;
        SimpleConnectionMetadataProvider metadataProvider =
            new SimpleConnectionMetadataProvider(node.getConnectionId(), connectionAttributes);
        Pair<List<FieldParameter>, Map<String, NodeProperty>> fieldsAndKeys =
            metadataProvider.getFieldsAndKeys(node, parameterScope, flowEditSession);
        node.setFields(fieldsAndKeys.getLeft());
        // This runs after setFields, so it works on the fields just read from the connection.
        DefaultLoaderUtils.addRestrictedFields(node);
        // The keys come from the same provider call as the fields.
        return Pair.of(node, fieldsAndKeys.getRight());
    }

    public Node load(Node node, ParameterScope parameterScope, FlowEditSession flowEditSession,
            Map<String, String> connectionAttributes) throws LoomException {
        return fillOutDefaults(node, parameterScope, flowEditSession, connectionAttributes).getLeft();
    }

    public Pair<Node, Map<String, NodeProperty>> loadWithKeys(Node node, ParameterScope parameterScope,
            FlowEditSession flowEditSession, Map<String, String> connectionAttributes) throws LoomException {
        return fillOutDefaults(node, parameterScope, flowEditSession, connectionAttributes);
    }

    /** Loads the node again from its data as it is now. */
    public Node refresh(Node node, ParameterScope parameterScope, FlowEditSession flowEditSession,
            Map<String, String> connectionAttributes) throws LoomException {
        return load(node, parameterScope, flowEditSession, connectionAttributes);
    }
}
