/*
 * Walks every node of the document, skips those that are not input nodes, builds each input node's
 * connection attributes from the document's connections and parameters, and passes them with the
 * flow file path and edit session to NodeLoaders.refresh, which does the actual refresh. Nothing
 * is returned; the document's nodes change in place.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * Refreshes the input unions of a flow document from the data as it is now: each union matches its
 * files (or tables) again and takes their fields. Relative paths resolve against the flow file.
 */
public final class InputNodeRefresher {
    private InputNodeRefresher() {
    }

    /** Refreshes the document's input unions in place; other nodes stay as they are. */
    public static void refresh(MaestroDocument document, String flowFilePath, FlowEditSession flowEditSession)
            throws LoomException {
        LoomDoc loomDoc = document.getLoomDoc();
        // A document with no flow, or with no nodes, is left unchanged.
        if (loomDoc == null || loomDoc.getNodes() == null) {
            return;
        }
        for (Node node : loomDoc.getAllNodes().values()) {
            if (!(node instanceof InputNode<?> inputNode)) {
                continue;
            }
            // A node with no connection id, or a document with no connections, leaves connection
            // null.
            DataConnection connection = inputNode.getConnectionId() == null || loomDoc.getConnections() == null
                ? null : loomDoc.getConnections().get(inputNode.getConnectionId());
            // NodeLoaders adds the flow file's path to the attributes, so they are a copy.
            Map<String, String> attributesFromConnection = connection == null
                ? new HashMap<>() : new HashMap<>(connection.getConnectionAttributes(loomDoc.getParameters()));
            // Each node gets a map of its own, so a path added for one node never reaches another
            // node's attributes.
            NodeLoaders.refresh(node, attributesFromConnection, flowFilePath, flowEditSession);
        }
    }
}
