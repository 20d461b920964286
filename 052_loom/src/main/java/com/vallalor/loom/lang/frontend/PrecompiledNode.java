/*
 * Represents one document node during the frontend compile. PrecompilerStage builds it and links
 * its inputs, and FrontendCompiler follows those links to find the input types. It overrides
 * neither equals nor hashCode, so the IdentityHashMap and HashSet keyed by nodes compare by
 * identity. The hash is fixed at construction.
 */
package com.vallalor.loom.lang.frontend;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.operations.NodeCompiler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of the flow as the precompiler sees it: the document's node, its path, the compiler for
 * its type, its inputs (by input name), its hash and, for a container, its inner nodes by id.
 */
public class PrecompiledNode {
    private final Node originalNode;
    private final NodePath nodePath;
    private final NodeCompiler<?> nodeCompiler;
    private final String hash;
    /**
     * Keyed by input name; adding a second input under the same name replaces the first but keeps
     * the first one's position.
     */
    private final Map<String, PrecompiledNodeAndNamespace> inputNodesAndNamespaces = new LinkedHashMap<>();
    /**
     * Null marks a node whose compiler cannot hold children, and an empty map marks one that can
     * but holds none.
     */
    private final Map<String, PrecompiledNode> children;

    /** @param children the inner nodes of a container, null for a node that holds none */
    public PrecompiledNode(Node originalNode, NodePath nodePath, NodeCompiler<?> nodeCompiler, String hash,
                           Map<String, PrecompiledNode> children) {
        this.originalNode = originalNode;
        this.nodePath = nodePath;
        this.nodeCompiler = nodeCompiler;
        this.hash = hash;
        this.children = children;
    }

    public String getId() {
        return originalNode.getId();
    }

    public Node getOriginalNode() {
        return originalNode;
    }

    public NodePath getNodePath() {
        return nodePath;
    }

    public NodeCompiler<?> getNodeCompiler() {
        return nodeCompiler;
    }

    public String getHash() {
        return hash;
    }

    public Map<String, PrecompiledNodeAndNamespace> getInputNodesAndNamespaces() {
        return inputNodesAndNamespaces;
    }

    public void addInput(String inputName, PrecompiledNode node, String namespace) {
        inputNodesAndNamespaces.put(inputName, new PrecompiledNodeAndNamespace(node, namespace));
    }

    /**
     * This is decided by the map given at construction, not by asking the compiler.
     */
    public boolean canContainChildren() {
        return children != null;
    }

    public Map<String, PrecompiledNode> getChildren() {
        return children;
    }
}
