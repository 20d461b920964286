/*
 * Turns a loaded document into linked PrecompiledNodes in four steps of precompile. It makes one
 * compiler per node id, then a hash per node that also covers its inputs' hashes, then the levels
 * with their contexts, then the input links and the run targets. Each level gets its own
 * FrontendContext, but all levels share the node-properties object, the global context and the
 * run-to set. The two identity maps record the context each node stands in and, for containers,
 * the context of the inner nodes; FrontendCompiler reads them after precompile returns.
 */
package com.vallalor.loom.lang.frontend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.SuperNodeAnnotation;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.lang.GlobalContext;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.runto.RunToSuperNode;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.lang.operations.ContainerCompiler;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.lang.operations.SuperNodeCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The first stage of the frontend compile: makes a {@link PrecompiledNode} of every node of the
 * document (inside containers too) with the compiler its type is registered for, links each node
 * to the nodes it reads from (the document's edges, by input namespace) and works out the nodes the
 * run goes to. Containers and super nodes get their compilers here; every other node type gets
 * the compiler factory's.
 */
public class PrecompilerStage {
    private final ExpressionCompiler federationCompiler;
    private final DisplayProps displayProps;
    private final NodeCompilerFactory compilerFactory;
    /**
     * Both maps are keyed by node identity and filled only by addLevel.
     */
    private final Map<PrecompiledNode, FrontendContext> contextOfNode = new IdentityHashMap<>();
    private final Map<PrecompiledNode, FrontendContext> childContextOfNode = new IdentityHashMap<>();

    public PrecompilerStage(ExpressionCompiler federationCompiler, DisplayProps displayProps, NodeCompilerFactory compilerFactory) {
        this.federationCompiler = federationCompiler;
        this.displayProps = displayProps;
        this.compilerFactory = compilerFactory;
    }

    /**
     * Precompiles the document.
     *
     * @param runToSpecifiers what the run goes to; null or empty for the whole flow (its end nodes)
     * @return the context of the document's top level, at stage precompiled
     */
    public FrontendContext precompile(LoomContainer loomContainer, List<RunToSpecifier> runToSpecifiers,
                                      Optional<Authentication> authentication, GlobalContext globalContext) throws LoomException {
        FlowNodeProperties nodeProperties = new FlowNodeProperties(loomContainer.getNodeProperties());
        // The flattened map must hold inner nodes too, because addLevel fetches the compiler of
        // every node it meets, at any depth, from compilers.
        Map<String, Node> documentNodes = loomContainer.getFlattenedNodeMap();
        Map<String, NodeCompiler<?>> compilers = new HashMap<>();
        for (Node node : documentNodes.values()) {
            compilers.put(node.getId(), createCompiler(node, globalContext.getConnectionMetadataProvider(), authentication));
        }
        Map<String, String> hashes = new HashMap<>();
        Map<String, List<String>> inputs = inputsOf(documentNodes);
        // Each start gets a fresh in-progress set, and results are memoized in hashes, so a node
        // reached again later is not hashed twice.
        for (String nodeId : documentNodes.keySet()) {
            hash(nodeId, documentNodes, compilers, inputs, hashes, new LinkedHashSet<>(), runToSpecifiers);
        }

        Set<NodePath> nodesToRunTo = new LinkedHashSet<>();
        FrontendContext root = new FrontendContext(nodesToRunTo, endNodes(loomContainer, documentNodes), globalContext, nodeProperties);
        // One map serves all levels, so edges can link nodes across container boundaries; if an id
        // repeats, only the last node is kept.
        Map<String, PrecompiledNode> byId = new HashMap<>();
        addLevel(loomContainer, null, root, byId, compilers, hashes, nodesToRunTo, nodeProperties, globalContext, documentNodes);

        for (PrecompiledNode node : byId.values()) {
            // Edges are stored on the node being read from, and each one becomes an input on the
            // reading node. Example: an edge from A with namespace out to B with next namespace in
            // gives B the input in, reading A's out.
            List<NodeEdge> edges = node.getOriginalNode().getNextNodes();
            if (edges == null) {
                continue;
            }
            for (NodeEdge edge : edges) {
                // The rest of the document may be left out: an edge to a node it does not hold is dropped.
                PrecompiledNode next = byId.get(edge.nextNodeId);
                if (next != null) {
                    next.addInput(edge.nextNamespace, node, edge.namespace);
                }
            }
        }

        // Without run targets, only the top level's end nodes are run to, each as a single-segment
        // path.
        if (runToSpecifiers == null || runToSpecifiers.isEmpty()) {
            for (String endNode : root.getEndNodes()) {
                nodesToRunTo.add(NodePath.from(endNode));
            }
        } else {
            // This runs after the levels are built, since resolving looks nodes up in the root
            // context and its containers' children.
            for (RunToSpecifier runToSpecifier : runToSpecifiers) {
                nodesToRunTo.add(resolveRunToSpecifier(runToSpecifier, root));
            }
        }
        return root;
    }

    private void addLevel(LoomContainer level, NodePath containerPath, FrontendContext context, Map<String, PrecompiledNode> byId,
                          Map<String, NodeCompiler<?>> compilers, Map<String, String> hashes, Set<NodePath> nodesToRunTo,
                          FlowNodeProperties nodeProperties, GlobalContext globalContext, Map<String, Node> documentNodes) {
        for (Node node : level.getNodes().values()) {
            // Top-level paths are the bare id, and inner ones extend the container's path, so path
            // depth follows nesting.
            NodePath path = containerPath == null ? NodePath.from(node.getId()) : containerPath.child(node.getId());
            NodeCompiler<?> compiler = compilers.get(node.getId());
            // Whether a node gets a children map depends on its compiler, but only a Container
            // node then fills it, so any other node whose compiler can hold children keeps an
            // empty map.
            Map<String, PrecompiledNode> children = compiler.canContainChildren() ? new LinkedHashMap<>() : null;
            PrecompiledNode precompiledNode = new PrecompiledNode(node, path, compiler, hashes.get(node.getId()), children);
            context.addPrecompiledNode(precompiledNode);
            contextOfNode.put(precompiledNode, context);
            byId.put(node.getId(), precompiledNode);
            if (children != null && node instanceof Container) {
                LoomContainer inner = ((Container) node).getLoomContainer();
                // The inner level reuses the run-to set, the global context and the node
                // properties, and it finds its end nodes against the whole document.
                FrontendContext childContext = new FrontendContext(nodesToRunTo, endNodes(inner, documentNodes), globalContext, nodeProperties);
                childContextOfNode.put(precompiledNode, childContext);
                addLevel(inner, path, childContext, byId, compilers, hashes, nodesToRunTo, nodeProperties, globalContext, documentNodes);
                // Copied after the recursion, when the inner level's map is complete.
                children.putAll(childContext.getPreCompiledNodeMap());
            }
        }
    }

    /** The compiler of a node: a container's or super node's made here, any other from the factory. */
    NodeCompiler<?> createCompiler(Node node, ConnectionMetadataProvider connectionMetadataProvider,
                                   Optional<Authentication> authentication) {
        // Container is checked before SuperNode, so a node that is both gets a ContainerCompiler.
        if (node instanceof Container) {
            return new ContainerCompiler((Container) node);
        }
        if (node instanceof SuperNode) {
            SuperNode<?> superNode = (SuperNode<?>) node;
            // A super node's action and annotation nodes get compilers by the same rules,
            // recursively, and a missing action gives a null part.
            SuperNodeCompiler.Part action = superNode.getActionNode() == null ? null
                : new SuperNodeCompiler.Part(null, superNode.getActionNode(),
                    createCompiler(superNode.getActionNode(), connectionMetadataProvider, authentication));
            return new SuperNodeCompiler(annotationParts(superNode.getBeforeActionAnnotations(), connectionMetadataProvider, authentication),
                action, annotationParts(superNode.getAfterActionAnnotations(), connectionMetadataProvider, authentication));
        }
        return compilerFactory.create(node, federationCompiler, connectionMetadataProvider, displayProps, authentication);
    }

    private List<SuperNodeCompiler.Part> annotationParts(List<SuperNodeAnnotation> annotations,
                                                         ConnectionMetadataProvider connectionMetadataProvider,
                                                         Optional<Authentication> authentication) {
        List<SuperNodeCompiler.Part> parts = new ArrayList<>();
        if (annotations != null) {
            for (SuperNodeAnnotation annotation : annotations) {
                // An annotation with no namespace goes under Default, while the action part has no
                // namespace at all.
                String namespace = annotation.getNamespace() == null ? "Default" : annotation.getNamespace();
                parts.add(new SuperNodeCompiler.Part(namespace, annotation.getAnnotationNode(),
                    createCompiler(annotation.getAnnotationNode(), connectionMetadataProvider, authentication)));
            }
        }
        return parts;
    }

    /** The context of the level (document or container) the node stands in. */
    public FrontendContext getContext(PrecompiledNode node) {
        return contextOfNode.get(node);
    }

    /** The context of the inner nodes of a container; null for other nodes. */
    public FrontendContext getChildContext(PrecompiledNode node) {
        return childContextOfNode.get(node);
    }

    /**
     * The path of the node a run goes to: the path it names, or, for a node id that stands inside
     * a container, the full path of that node.
     */
    public static NodePath resolveRunToSpecifier(RunToSpecifier runToSpecifier, FrontendContext frontendContext) {
        String named = runToSpecifier instanceof RunToSuperNode ? ((RunToSuperNode) runToSpecifier).getRunToNodePath()
            : runToSpecifier.getNodeId();
        NodePath path = NodePath.from(named);
        // A path that finds no node and has one segment is tried as a bare id anywhere in the
        // tree. For id B inside container C, the result is C's path extended by B. Longer paths,
        // and ids found nowhere, come back as named.
        if (frontendContext.lookupPrecompiledNode(path) == null && path.pathSize() == 1) {
            NodePath found = findById(path.getNodeId(), frontendContext.getPreCompiledNodeMap());
            if (found != null) {
                return found;
            }
        }
        return path;
    }

    private static NodePath findById(String nodeId, Map<String, PrecompiledNode> nodes) {
        // Searches depth-first in document order, testing each node before its children, so the
        // first match wins if ids repeat.
        for (PrecompiledNode node : nodes.values()) {
            if (node.getId().equals(nodeId)) {
                return node.getNodePath();
            }
            if (node.canContainChildren()) {
                NodePath found = findById(nodeId, node.getChildren());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ids of the nodes of the level whose edges lead to no node of the document, in document order. */
    private static List<String> endNodes(LoomContainer level, Map<String, Node> documentNodes) {
        List<String> endNodes = new ArrayList<>();
        for (Node node : level.getNodes().values()) {
            // A node counts as read if any edge leads to a node anywhere in the document, even on
            // another level. Edges to ids the document lacks count for nothing, so a node that has
            // only those is an end node.
            boolean read = node.getNextNodes() != null
                && node.getNextNodes().stream().anyMatch(edge -> documentNodes.containsKey(edge.nextNodeId));
            if (!read) {
                endNodes.add(node.getId());
            }
        }
        return endNodes;
    }

    private static Map<String, List<String>> inputsOf(Map<String, Node> nodes) {
        Map<String, List<String>> inputs = new HashMap<>();
        for (Node node : nodes.values()) {
            if (node.getNextNodes() != null) {
                for (NodeEdge edge : node.getNextNodes()) {
                    // Keyed by the reading node's id, each entry is the input name, then "<-", the
                    // source id, ":" and the source namespace. Example: an edge from A with
                    // namespace out to B's input in adds in<-A:out under B. Entries follow the
                    // document map's order, and hash feeds them in that order.
                    inputs.computeIfAbsent(edge.nextNodeId, id -> new ArrayList<>())
                        .add(edge.nextNamespace + "<-" + node.getId() + ":" + edge.namespace);
                }
            }
        }
        return inputs;
    }

    /**
     * The hash of a node: of its type and content, of what its compiler adds, and of the hashes of
     * the nodes it reads from (a node on a loop counts its inputs on the loop as empty).
     */
    private static String hash(String nodeId, Map<String, Node> nodes, Map<String, NodeCompiler<?>> compilers,
                               Map<String, List<String>> inputs, Map<String, String> hashes, Set<String> inProgress,
                               List<RunToSpecifier> runToSpecifiers) {
        String known = hashes.get(nodeId);
        // There are three early exits: a memoized hash, an id outside the document (as for an edge
        // to a missing node), and a node already on the current walk (a loop). The last two return
        // an empty string. In a loop, which node sees the empty input depends on where the walk
        // started, which the document map's order fixes.
        if (known != null || !nodes.containsKey(nodeId) || !inProgress.add(nodeId)) {
            return known == null ? "" : known;
        }
        Node node = nodes.get(nodeId);
        MessageDigest digest;
        try {
            // Every Java platform must support SHA-256, so this exception is not expected.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        digest.update(node.getClass().getName().getBytes(StandardCharsets.UTF_8));
        try {
            // The node's JSON form covers its content, and if serialization fails the decimal
            // digits of its hashCode are hashed instead.
            digest.update(LoomLoader.OBJECT_MAPPER.writeValueAsBytes(node));
        } catch (JsonProcessingException e) {
            digest.update(Integer.toString(node.hashCode()).getBytes(StandardCharsets.UTF_8));
        }
        // Hands the digest to the node's compiler together with the node and the run targets, and
        // the compiler decides what it adds.
        compilers.get(nodeId).updateHash(digest, node, runToSpecifiers);
        for (String input : inputs.getOrDefault(nodeId, List.of())) {
            // Takes the text between "<-" and the last ":", so for in<-A:out that is A.
            String inputId = input.substring(input.indexOf("<-") + 2, input.lastIndexOf(':'));
            // Both the edge text and the input's hash go in, so rewiring an input or editing an
            // upstream node changes this hash.
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            digest.update(hash(inputId, nodes, compilers, inputs, hashes, inProgress, runToSpecifiers).getBytes(StandardCharsets.UTF_8));
        }
        // This gives 64 lower-case hex digits.
        String hash = HexFormat.of().formatHex(digest.digest());
        // The node leaves the in-progress set before its hash is memoized, so later walks can
        // reach it again without it counting as a loop.
        inProgress.remove(nodeId);
        hashes.put(nodeId, hash);
        return hash;
    }
}
