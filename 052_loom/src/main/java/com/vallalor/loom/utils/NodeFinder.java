/*
 * Walks a path of node ids through nested maps, one level per part. findNode descends through each
 * precompiled node's children, and findFrontendResults through the results map of a container's
 * child context. Both return null as soon as a part is missing or the previous level has no deeper
 * map, and an empty path also gives null. The two methods share no state.
 */
package com.vallalor.loom.utils;

import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.frontend.ContainerFrontendResults;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;

import java.util.Map;

/** Finds a node, or its frontend results, by path: each part of the path is a node id inside the container before it. */
public final class NodeFinder {
    private NodeFinder() {
    }

    /** The node at the path, or null if a part of the path names no node. */
    public static PrecompiledNode findNode(NodePath nodePath, Map<String, PrecompiledNode> nodeMap) {
        PrecompiledNode node = null;
        Map<String, PrecompiledNode> level = nodeMap;
        for (String nodeId : nodePath.getPathParts()) {
            node = level == null ? null : level.get(nodeId);
            if (node == null) {
                return null;
            }
            // A null children map ends the descent; a later path part then finds nothing and the
            // method returns null.
            level = node.getChildren();
        }
        return node;
    }

    /** The frontend results of the node at the path, or null if a part of the path has none. */
    public static FrontendResults<?> findFrontendResults(NodePath nodePath, Map<String, FrontendResults<?>> resultsMap) {
        FrontendResults<?> results = null;
        Map<String, FrontendResults<?>> level = resultsMap;
        for (String nodeId : nodePath.getPathParts()) {
            results = level == null ? null : level.get(nodeId);
            if (results == null) {
                return null;
            }
            // Only container results that have a child context open a deeper level. Any other
            // results end the walk, so a longer path yields null.
            level = results instanceof ContainerFrontendResults && ((ContainerFrontendResults<?>) results).childContext != null
                    ? ((ContainerFrontendResults<?>) results).childContext.getFrontendResultsMap() : null;
        }
        return results;
    }
}
