/*
 * Answers shouldRun by membership in a fixed set of node paths and returns a fixed start node
 * list.
 */
package com.vallalor.loom.lang.backend;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.lang.api.NodePath;

import java.util.List;
import java.util.Set;

/** Nodes to run given as the set of their paths. */
public class RunSpecifiedNodes extends NodesToRun {
    /** Runs nothing. */
    public static final RunSpecifiedNodes RUN_SPECIFIED_NODES_EMPTY = new RunSpecifiedNodes(ImmutableSet.of(), ImmutableList.of());

    /**
     * Membership uses NodePath equality; the set and list are stored as passed, not copied.
     */
    private final Set<NodePath> nodePaths;
    private final List<String> startNodes;

    public RunSpecifiedNodes(Set<NodePath> nodePaths, List<String> startNodes) {
        this.nodePaths = nodePaths;
        this.startNodes = startNodes;
    }

    @Override
    public boolean shouldRun(NodePath nodePath) {
        return nodePaths.contains(nodePath);
    }

    @Override
    public List<String> getStartNodes() {
        return startNodes;
    }
}
