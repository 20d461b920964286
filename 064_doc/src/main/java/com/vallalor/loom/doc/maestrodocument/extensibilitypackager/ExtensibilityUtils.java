/*
 * Collects the script steps of a flow, looking through super nodes to their action node, and
 * groups the steps by extension service type.
 */
package com.vallalor.loom.doc.maestrodocument.extensibilitypackager;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the script steps of a flow.
 */
public final class ExtensibilityUtils {

    private ExtensibilityUtils() {
    }

    /** The script nodes among the given nodes and their super nodes' actions, by extension service type. */
    public static Map<String, List<ExtensibilityNode>> getExtensibilityNodesByType(Map<String, Node> nodes) {
        Map<String, List<ExtensibilityNode>> byType = new LinkedHashMap<>();
        if (nodes != null) {
            for (Node node : nodes.values()) {
                // Only one level is unwrapped: a super node's action node is checked as it is, and
                // a super node itself is never added.
                Node candidate = node instanceof SuperNode ? ((SuperNode<?>) node).getActionNode() : node;
                if (candidate instanceof ExtensibilityNode) {
                    ExtensibilityNode script = (ExtensibilityNode) candidate;
                    // Types and nodes keep the order in which they are met, so each list follows
                    // the nodes map's iteration order.
                    byType.computeIfAbsent(script.getExternalServiceType(), type -> new ArrayList<>()).add(script);
                }
            }
        }
        return byType;
    }
}
