/*
 * Groups the top-level nodes of a document into connected flows with a union-find over node ids.
 * The flow iterator calls visit once per compiled node in partial order. Each call registers the
 * node's top-level id and unites it with the sets of its already-registered inputs. Once the walk
 * is done, getFlows picks one key per set and lists the members in visit order, so it must only be
 * called after all visits.
 */
package com.vallalor.loom.lang.backend;

import com.google.common.collect.ArrayListMultimap;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.FlowIterator;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a document into its flows: the parts of the graph joined by edges. Visited in partial
 * order (inputs first), each top-level node joins the flow of its inputs, merging the flows it
 * reads from; a node that reads from none starts a flow. A node inside a container counts as its
 * top-level container.
 */
public class FlowPlanConstructor implements FlowIterator.NodeVisitor {
    /**
     * The document's start node ids; their order decides which start node names a flow.
     */
    private final List<String> initialNodes;
    /**
     * Only ids present here are counted. Visits of other top-level ids are ignored, and so are
     * edges to them.
     */
    private final Map<String, Node> nodes;
    /** Each visited top-level node id, to the id of a node of its flow (union-find). */
    private final Map<String, String> parents = new HashMap<>();
    /**
     * Top-level ids in first-visit order, each once; this order becomes the node order inside each
     * flow.
     */
    private final List<String> visited = new ArrayList<>();

    public FlowPlanConstructor(List<String> initialNodes, Map<String, Node> nodes) {
        this.initialNodes = initialNodes;
        this.nodes = nodes;
    }

    @Override
    public void visit(PrecompiledNode node) {
        // The first path part is the top-level id, so nodes inside a container are merged into
        // their container's set.
        String nodeId = node.getNodePath().pathPart(0);
        if (!nodes.containsKey(nodeId)) {
            return;
        }
        if (!parents.containsKey(nodeId)) {
            parents.put(nodeId, nodeId);
            visited.add(nodeId);
        }
        for (PrecompiledNodeAndNamespace input : node.getInputNodesAndNamespaces().values()) {
            String inputId = input.node.getNodePath().pathPart(0);
            // An input not registered yet, because it was not visited or is not in the map, adds
            // no edge. The partial order makes inputs register first.
            if (parents.containsKey(inputId)) {
                // Links the input's set root under the node's set root. Both finds run first, so
                // the two sets become one.
                parents.put(find(inputId), find(nodeId));
            }
        }
    }

    /**
     * Only valid for ids already in parents; any other id gives a null parent and fails. Each node
     * on the path is re-pointed at the root, so later finds are short.
     */
    private String find(String nodeId) {
        String parent = parents.get(nodeId);
        if (parent.equals(nodeId)) {
            return nodeId;
        }
        String root = find(parent);
        parents.put(nodeId, root);
        return root;
    }

    /**
     * The flows, each under the id of its first start node (in the document's order of start nodes;
     * the first visited node for a flow without one), with the ids of its nodes in run order.
     */
    public ArrayListMultimap<String, String> getFlows() {
        Map<String, String> keys = new LinkedHashMap<>();
        // Start nodes claim keys first, in the document's order, so a flow holding two start nodes
        // is named by the earlier one.
        for (String initialNode : initialNodes) {
            if (parents.containsKey(initialNode)) {
                keys.putIfAbsent(find(initialNode), initialNode);
            }
        }
        // A flow without a start node is named by its first visited node. Example: visited [A, B,
        // C], A and C joined, start nodes [C] gives C -> [A, C] and B -> [B].
        for (String nodeId : visited) {
            keys.putIfAbsent(find(nodeId), nodeId);
        }
        ArrayListMultimap<String, String> flows = ArrayListMultimap.create();
        for (String nodeId : visited) {
            flows.put(keys.get(find(nodeId)), nodeId);
        }
        return flows;
    }
}
