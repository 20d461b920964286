/*
 * Keeps a directed dependency graph in two mirrored identity maps, one from each node to its
 * dependencies and one to its dependants. Every edge is recorded in both maps, and every node is a
 * key in both. A scheduler can repeatedly take getIndependentNodes, process them and remove them.
 * extract drops a node while keeping the ordering through it.
 */
package com.vallalor.loom.lang.backend.aql;

import com.vallalor.loom.common.collections.IdentityHashSet;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A directed dependency graph over nodes compared by identity. connect(a, b) records that a
 * depends on b. Independent nodes are those that depend on nothing left in the graph.
 */
public class Graph<T> {
    /**
     * Keyed by identity, so equal but distinct objects are separate nodes.
     */
    private final Map<T, IdentityHashSet<T>> dependencies = new IdentityHashMap<>();
    private final Map<T, IdentityHashSet<T>> dependants = new IdentityHashMap<>();

    public void add(T node) {
        // Re-adding an existing node keeps its edges.
        dependencies.computeIfAbsent(node, k -> new IdentityHashSet<>());
        dependants.computeIfAbsent(node, k -> new IdentityHashSet<>());
    }

    public boolean contains(T node) {
        return dependencies.containsKey(node);
    }

    /** Records that {@code from} depends on {@code to}; both are added if missing. */
    public void connect(T from, T to) {
        add(from);
        add(to);
        dependencies.get(from).add(to);
        dependants.get(to).add(from);
    }

    /** Makes {@code waiter} wait until {@code node} has left the graph. */
    public void waitForIndependence(T node, T waiter) {
        // A node waiting on itself is ignored, since a self-edge would keep it from ever becoming
        // independent.
        if (node != waiter) {
            connect(waiter, node);
        }
    }

    public Set<T> getDependants(T node) {
        IdentityHashSet<T> result = dependants.get(node);
        // An unknown node gets a new empty set that is not stored. A known node gets the live set,
        // so changing it changes the graph.
        return result == null ? new IdentityHashSet<>() : result;
    }

    public Set<T> getDependencies(T node) {
        IdentityHashSet<T> result = dependencies.get(node);
        return result == null ? new IdentityHashSet<>() : result;
    }

    public Set<T> getNodes() {
        // A copy, so nodes can be removed while iterating it.
        return new IdentityHashSet<>(dependencies.keySet());
    }

    public boolean isEmpty() {
        return dependencies.isEmpty();
    }

    /** The nodes that depend on no node left in the graph. */
    public IdentityHashSet<T> getIndependentNodes() {
        IdentityHashSet<T> result = new IdentityHashSet<>();
        // Example: after connect(a, b), only b is independent; after remove(b), a is.
        for (Map.Entry<T, IdentityHashSet<T>> entry : dependencies.entrySet()) {
            if (entry.getValue().isEmpty()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /** Removes a node and its edges. */
    public void remove(T node) {
        IdentityHashSet<T> deps = dependencies.remove(node);
        IdentityHashSet<T> users = dependants.remove(node);
        // The node is also removed from each neighbour's set in the opposite map, so both maps
        // stay mirrored.
        if (deps != null) {
            for (T dep : deps) {
                dependants.get(dep).remove(node);
            }
        }
        if (users != null) {
            for (T user : users) {
                dependencies.get(user).remove(node);
            }
        }
    }

    /**
     * Removes a node but keeps the paths through it: each node that depended on it now depends on
     * what it depended on.
     */
    public void extract(T node) {
        // Neighbours are copied before the removal so they can be rewired afterwards. Example:
        // with a depending on b and b on c, extract(b) leaves a depending on c.
        Set<T> deps = new IdentityHashSet<>(getDependencies(node));
        Set<T> users = new IdentityHashSet<>(getDependants(node));
        remove(node);
        for (T user : users) {
            for (T dep : deps) {
                // Skips self-edges that would otherwise appear when a node was both a dependency
                // and a dependant of the extracted node.
                if (user != dep) {
                    connect(user, dep);
                }
            }
        }
    }
}
