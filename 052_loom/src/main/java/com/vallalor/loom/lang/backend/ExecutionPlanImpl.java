/*
 * Holds a compiled run plan and renders it as a numbered, breadth-first listing for logs. The
 * constructor keeps the root, the result set and the cache operation as given, and the getters
 * return those same references. getPlanDescriptionForLog walks the unit graph from the root and
 * names each unit through the document's flattened node map when a document is passed.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.cache.CacheOperation;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The plan the backend compile builds: a graph of execution units under a root, the units whose
 * results the run was asked for, and the cache operation that holds the cached data the plan reads
 * (released when the run ends).
 */
public class ExecutionPlanImpl implements ExecutionPlan {
    private final ExecutionUnit executionRoot;
    /**
     * Membership is tested with contains() while the log is built, so a unit is marked as a result
     * only if this set's equality matches it.
     */
    private final Set<ExecutionUnit> resultUnits;
    private final CacheOperation cacheOperation;

    public ExecutionPlanImpl(ExecutionUnit executionRoot, Set<ExecutionUnit> resultUnits, CacheOperation cacheOperation) {
        this.executionRoot = executionRoot;
        this.resultUnits = resultUnits;
        this.cacheOperation = cacheOperation;
    }

    @Override
    public ExecutionUnit getExecutionRoot() {
        return executionRoot;
    }

    @Override
    public Set<ExecutionUnit> getResultUnits() {
        return resultUnits;
    }

    public CacheOperation getCacheOperation() {
        return cacheOperation;
    }

    /**
     * One line per unit, from the root on (each unit once, breadth first): the step's name in the
     * document, its output endpoint, its hash, whether it is a result, and the units it feeds.
     */
    public String getPlanDescriptionForLog(LoomDoc loomDoc) {
        // A null document gives an empty map, so every unit is still listed, just without its
        // quoted step name.
        Map<String, Node> nodes = loomDoc == null ? Collections.emptyMap() : loomDoc.getFlattenedNodeMap();
        // Units are numbered by identity, so two distinct units that compare equal still get their
        // own numbers. The number is the count of units numbered so far, which makes the root 0.
        Map<ExecutionUnit, Integer> numbers = new IdentityHashMap<>();
        Deque<ExecutionUnit> queue = new ArrayDeque<>();
        numbers.put(executionRoot, 0);
        queue.add(executionRoot);
        StringBuilder description = new StringBuilder();
        while (!queue.isEmpty()) {
            ExecutionUnit unit = queue.poll();
            // A unit's successors are numbered before its own line is written, so every number in
            // its arrow list already exists. For example, a root with next [X, Y] and X with next
            // [Y] gives "#0 root -> [#1, #2]", "#1 ... -> [#2]", "#2 ... -> []".
            for (ExecutionUnit next : unit.getNext()) {
                // The check lets a unit reached along several paths keep its first number and be
                // queued once, which also ends the walk on cycles.
                if (!numbers.containsKey(next)) {
                    numbers.put(next, numbers.size());
                    queue.add(next);
                }
            }
            description.append('#').append(numbers.get(unit)).append(' ').append(describe(unit, nodes));
            if (resultUnits.contains(unit)) {
                description.append(" (result)");
            }
            description.append(" -> ").append(unit.getNext().stream()
                    .map(next -> "#" + numbers.get(next)).collect(Collectors.joining(", ", "[", "]"))).append('\n');
        }
        return description.toString();
    }

    private static String describe(ExecutionUnit unit, Map<String, Node> nodes) {
        // A unit without an output endpoint is listed as "root" even when it is not the root.
        if (unit.isRoot() || unit.getOutputEndpoint() == null) {
            return "root";
        }
        // The endpoint's node id is looked up in the flattened map. A miss, including every lookup
        // when no document was given, leaves the name out and keeps the endpoint and hash.
        Node node = nodes.get(unit.getOutputEndpoint().nodeId);
        String name = node == null ? "" : "'" + node.getName() + "' ";
        return name + unit.getOutputEndpoint() + " hash=" + unit.getNodeHash();
    }
}
