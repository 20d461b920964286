/*
 * Flattens a flow document's node tree into one list and tells text, Excel and union inputs apart
 * across file format versions. getAllNodesFromDocument walks the top-level nodes and hands each
 * one to addNode, which adds it and then recurses into its children. Children are the nested
 * document of a container (which goes back through getAllNodesFromDocument), the annotations and
 * action node of a super node, or the actions of an input. A node always comes before the nodes it
 * contains in the list.
 */
package com.vallalor.loom.doc.versioning.utils;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.SuperNodeAnnotation;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the nodes of a flow document.
 */
public final class NodeUtils {

    private NodeUtils() {
    }

    /**
     * Every node of the document: the nodes of the flow and of its containers, the actions of
     * its inputs, and the action and annotation nodes of its super nodes.
     */
    public static List<Node> getAllNodesFromDocument(LoomContainer loomDoc) {
        List<Node> nodes = new ArrayList<>();
        // A null document or a null node map gives an empty list rather than an error.
        if (loomDoc != null && loomDoc.getNodes() != null) {
            // The order of the result follows the iteration order of the document's node map.
            loomDoc.getNodes().values().forEach(node -> addNode(node, nodes));
        }
        return nodes;
    }

    private static void addNode(Node node, List<Node> nodes) {
        // Null nodes, such as an absent action or annotation node, are skipped and never added.
        if (node == null) {
            return;
        }
        nodes.add(node);
        // Only the first matching branch runs, so a node that is a Container is never also walked
        // as a super node or an input.
        if (node instanceof Container) {
            nodes.addAll(getAllNodesFromDocument(((Container) node).getLoomContainer()));
        } else if (node instanceof SuperNode) {
            SuperNode<?> superNode = (SuperNode<?>) node;
            // Annotation nodes before the action come first, then the action node, then the
            // annotation nodes after it.
            addAnnotations(superNode.getBeforeActionAnnotations(), nodes);
            addNode(superNode.getActionNode(), nodes);
            addAnnotations(superNode.getAfterActionAnnotations(), nodes);
        } else if (node instanceof InputNode) {
            for (TransformNode action : ((InputNode<?>) node).getActions()) {
                addNode(action, nodes);
            }
        }
    }

    private static void addAnnotations(List<SuperNodeAnnotation> annotations, List<Node> nodes) {
        // A null annotation list adds nothing; each annotation's node goes through addNode, so a
        // null node is skipped too.
        if (annotations != null) {
            annotations.forEach(annotation -> addNode(annotation.getAnnotationNode(), nodes));
        }
    }

    /** True for the text file inputs of either file format version. */
    public static boolean isLoadCsvNode(Node node) {
        // Fully qualified names are needed because both format versions name their class LoadCsv.
        return node instanceof com.vallalor.loom.doc.fileformat.v1.LoadCsv
            || node instanceof com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
    }

    /** True for the Excel inputs of either file format version. */
    public static boolean isLoadExcelNode(Node node) {
        return node instanceof com.vallalor.loom.doc.fileformat.v1.LoadExcel
            || node instanceof com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
    }

    /** True for the inputs that read many files or tables as one. */
    public static boolean isInputUnionNode(Node node) {
        // Only the v1 LoadInputUnion class is recognised here.
        return node instanceof LoadInputUnion;
    }
}
