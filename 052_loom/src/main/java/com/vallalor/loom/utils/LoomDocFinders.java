/*
 * Walks a flow document along a node path. Each id is looked up among the current container's
 * nodes, and the walk descends into a node's inner container when that node is a Container. A
 * non-container node ends the descent, so any later path part finds nothing and the result is
 * null.
 */
package com.vallalor.loom.utils;

import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.lang.api.NodePath;

/** Finds a node of a flow document by path: each part of the path is a node id inside the container before it. */
public final class LoomDocFinders {
    private LoomDocFinders() {
    }

    /** The node at the path, or null if a part of the path names no node. */
    public static Node findInDoc(NodePath nodePath, LoomContainer doc) {
        // An empty path looks nothing up and returns null.
        Node node = null;
        LoomContainer level = doc;
        for (String nodeId : nodePath.getPathParts()) {
            node = level == null || level.getNodes() == null ? null : level.getNodes().get(nodeId);
            if (node == null) {
                return null;
            }
            // After a non-container node the level is null, so a further path part returns null.
            level = node instanceof Container ? ((Container) node).getLoomContainer() : null;
        }
        return node;
    }
}
