/*
 * Scrubs the connection attributes held in a Loom document by visiting its connections, data
 * connections and nodes in turn. Each attribute map is replaced by a copy from the map overload,
 * which first strips sensitive values and then translates Linux network paths. Nodes are walked
 * breadth-first through a queue, so nodes nested in containers, annotation nodes of super nodes
 * and generated inputs of union loads are reached without recursion. The skipParameterResolution
 * flag is passed down to each attribute read: when true, attributes are read with
 * ParameterScope.EMPTY instead of the document's parameters. All changes are made in place on the
 * passed objects.
 */
package com.vallalor.loom.common.helpers;

import com.vallalor.loom.common.security.SensitiveInfoSanitizer;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.nativeapi.presmodels.ConnectionParamsPresModel;
import com.vallalor.loom.utils.NetworkPathHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang3.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Helper class to sanitize Maestro documents
 */
public class MaestroDocumentSanitizer {
    private static final Logger logger = LoggerFactory.getLogger(MaestroDocumentSanitizer.class);

    /**
     * Sanitizes the MaestroDocument's connection attributes.
     *
     * @param maestroDoc The Maestro document whose connection attributes to sanitize
     */
    public static void sanitize(MaestroDocument maestroDoc, boolean skipParameterResolution) {
        // A null wrapper ends the call quietly; otherwise the wrapped LoomDoc is passed on, and
        // that overload repeats the null check.
        if (maestroDoc == null) {
            logger.debug("The Maestro Document is null, skipping.");
            return;
        }

        MaestroDocumentSanitizer.sanitize(maestroDoc.getLoomDoc(), skipParameterResolution);
    }

    /**
     * Sanitizes the LoomDoc's collection of connections
     *
     * @param loomDoc The Loom document to sanitize
     */
    public static void sanitize(LoomDoc loomDoc) {
        // Defaults to resolving parameters, so attributes are read through the document's own
        // ParameterScope.
        MaestroDocumentSanitizer.sanitize(loomDoc, false);
    }

    /**
     * Sanitizes the LoomDoc's collection of connections
     *
     * @param loomDoc The Loom document to sanitize
     */
    public static void sanitize(LoomDoc loomDoc, boolean skipParameterResolution) {
        if (loomDoc == null) {
            logger.debug("The Loom Document is null, skipping.");
            return;
        }

        // Connections are handled before data connections and nodes; an unsupported connection
        // type throws NotImplementedException out of this forEach, which leaves the remaining
        // connections and all nodes untouched.
        if (!CollectionUtils.isEmpty(loomDoc.getConnections())) {
            loomDoc.getConnections()
                    .values()
                    .forEach(connection -> sanitize(connection, loomDoc.getParameters(), skipParameterResolution));
        }

        // CollectionUtils.isEmpty treats a null map like an empty one, so a document without data
        // connections is skipped rather than failing.
        if (!CollectionUtils.isEmpty(loomDoc.getDataConnections())) {
            loomDoc.getDataConnections()
                    .values()
                    .forEach(dataConnection -> sanitize(dataConnection, loomDoc.getParameters(), skipParameterResolution));
        }

        if (!CollectionUtils.isEmpty(loomDoc.getNodes())) {
            // Only the top-level nodes are passed; nested ones are found later by the queue walk
            // in the private overload.
            sanitize(loomDoc.getNodes().values(), loomDoc.getParameters(), skipParameterResolution);
        }
    }

    /**
     * Sanitizes a reference to a ConnectionParams object.
     *
     * @param connectionParams The ConnectionParams reference to sanitize
     */
    public static void sanitize(ConnectionParamsPresModel connectionParams) {
        // Sanity check
        if (connectionParams == null) {
            logger.debug("The Connection Params are null, skipping.");
            return;
        }

        // Each of the three attribute fields is replaced by the returned map, so a null or empty
        // field becomes a new empty map.
        connectionParams.connectorAttributes = MaestroDocumentSanitizer.sanitize(connectionParams.connectorAttributes);
        connectionParams.oAuthAttributes = MaestroDocumentSanitizer.sanitize(connectionParams.oAuthAttributes);
        connectionParams.wDCAttributes = MaestroDocumentSanitizer.sanitize(connectionParams.wDCAttributes);
    }

    /**
     * Sanitizes the given connection's attributes
     *
     * @param connection The connection whose attribute collection to sanitize
     */
    public static void sanitize(DataConnection connection, ParameterScope parameterScope, boolean skipParameterResolution) {
        // Sanity check
        if (connection == null) {
            logger.debug("The Connection is null, skipping.");
            return;
        }

        // SqlConnection is tested first, so a class that is both takes this branch. Both branches
        // read the attributes, optionally resolving parameters, and write back the sanitized copy,
        // but through different setters: SqlConnection replaces its attributes, while
        // QueryDataConnection stores them with setModifiedConnectionAttributes.
        if (connection instanceof SqlConnection) {
            SqlConnection sqlDc = (SqlConnection) connection;
            Map<String, String> connectionAttributesToSanitize = skipParameterResolution
                    ? connection.getConnectionAttributes(ParameterScope.EMPTY)
                    : connection.getConnectionAttributes(parameterScope);
            sqlDc.setConnectionAttributes(sanitize(connectionAttributesToSanitize));
        } else if (connection instanceof QueryDataConnection) {
            QueryDataConnection qDc = (QueryDataConnection) connection;
            Map<String, String> connectionAttributesToSanitize = skipParameterResolution
                    ? qDc.getConnectionAttributes(ParameterScope.EMPTY)
                    : qDc.getConnectionAttributes(parameterScope);
            qDc.setModifiedConnectionAttributes(sanitize(connectionAttributesToSanitize));
        } else {
            // Unsupported DataConnection class type
            throw new NotImplementedException("Data Connection class type not supported: " + connection.getClass());
        }
    }

    /**
     * Sanitize the given nodes's attributes
     *
     * @param node The node whose attribute collection to sanitize
     */
    public static void sanitize(Node node, ParameterScope parameterScope) {
        // Sanity check
        if (node == null) {
            logger.debug("The Node is null, skipping.");
            return;
        }

        // Wraps the single node in a mutable one-element collection so that the shared queue walk
        // handles it together with any nodes nested under it; parameter resolution is never
        // skipped on this path.
        Collection<Node> nodes = new ArrayList<>(Arrays.asList(node));

        sanitize(nodes, parameterScope, false);
    }

    /**
     * Sanitizes the given connection attribute collection
     *
     * @param connectionAttrs The connection attribute collection to sanitize
     * @return A collection of sanitized attributes.
     */
    public static HashMap<String, String> sanitize(Map<String, String> connectionAttrs) {
        // Sanity check
        if (CollectionUtils.isEmpty(connectionAttrs)) {
            // A null or empty map yields a new empty HashMap rather than null, so on this path
            // callers get an empty map to hand to their setter.
            logger.info("The Connection attributes are empty, skipping.");
            return new HashMap<>();
        }

        // First, remove any information that could be considered sensitive
        SensitiveInfoSanitizer.sanitizeConnectionAttributes(connectionAttrs);

        // Second, check and see if any of the attributes are network paths and, if so, translate them
        return NetworkPathHelper.translateLinuxNetworkPaths(connectionAttrs);
    }

    /**
     * Breadth-first walk in which each polled node either adds children to the queue or has its
     * attributes sanitized, and only the first matching instanceof branch runs. Example: a
     * container holding an input node and an output node is polled first and queues both; the
     * input node then has its connection attributes replaced, and the output node has its network
     * paths translated.
     */
    private static void sanitize(Collection<Node> nodes, ParameterScope parameterScope, boolean skipParameterResolution) {
        // Sanity check
        if (CollectionUtils.isEmpty(nodes)) {
            logger.debug("The Collection of Nodes is empty, skipping.");
            return;
        }

        // LinkedList is used because it accepts elements added during the loop and also accepts
        // null, which annotation or generated-input entries may add; such nulls are dropped by the
        // check below.
        Queue<Node> nodeQueue = new LinkedList<>(nodes);
        while (nodeQueue.size() > 0) {
            Node node = nodeQueue.poll();

            if (node == null) {
                logger.debug("Node is null, skipping.");
                continue;
            }

            // A container carries no attributes here; only the nodes of its inner container are
            // queued, and a missing inner container or an empty node map adds nothing.
            if (node instanceof Container) {
                Container containerNode = (Container) node;
                if ((containerNode.getLoomContainer() != null) &&
                        (!CollectionUtils.isEmpty(containerNode.getLoomContainer().getNodes()))) {
                    containerNode
                            .getLoomContainer()
                            .getNodes()
                            .values()
                            .forEach(innerNode -> nodeQueue.add(innerNode));
                }
            } else if (node instanceof SuperNode<?>) {
                SuperNode<?> superNode = (SuperNode<?>) node;
                // The before and after annotation nodes are queued; the super node's own
                // attributes are not touched in this branch.
                if (!CollectionUtils.isEmpty(superNode.getBeforeActionAnnotations())) {
                    superNode.getBeforeActionAnnotations().forEach(beforeAnnotation -> nodeQueue.add(beforeAnnotation.getAnnotationNode()));
                }

                if (!CollectionUtils.isEmpty(superNode.getAfterActionAnnotations())) {
                    superNode.getAfterActionAnnotations().forEach(afterAnnotation -> nodeQueue.add(afterAnnotation.getAnnotationNode()));
                }
            } else if (node instanceof InputNode<?>) {
                InputNode<?> inputNode = (InputNode<?>) node;

                // Input nodes get their connection attributes replaced by the sanitized copy; an
                // empty or missing map comes back as an empty one.
                inputNode.setConnectionAttributes(MaestroDocumentSanitizer.sanitize(
                        skipParameterResolution
                                ? inputNode.getConnectionAttributes(ParameterScope.EMPTY)
                                : inputNode.getConnectionAttributes(parameterScope)));

                // A union load has already been sanitized above, and it also queues the input node
                // of each generated input, so those are sanitized in later iterations.
                if (node instanceof LoadInputUnion<?>) {
                    LoadInputUnion<?> loadInputUnionNode = (LoadInputUnion<?>) node;
                    if (!CollectionUtils.isEmpty(loadInputUnionNode.getGeneratedInputs())) {
                        loadInputUnionNode.getGeneratedInputs().forEach(
                                generatedInput -> nodeQueue.add(generatedInput.inputNode));
                    }
                }
            } else if (node instanceof OutputNode) {
                // Translate any Linux network paths of the output node
                NetworkPathHelper.translateLinuxOutputNetworkPaths(node, parameterScope);

                // Path translation above uses parameterScope whatever skipParameterResolution is;
                // only the WriteToDatabase attribute read below follows the flag.
                if (node instanceof WriteToDatabase) {
                    WriteToDatabase writeToDatabaseNode = (WriteToDatabase)node;
                    writeToDatabaseNode.setAttributes(sanitize(
                            skipParameterResolution
                                    ? writeToDatabaseNode.getAttributes(ParameterScope.EMPTY)
                                    : writeToDatabaseNode.getAttributes(parameterScope)));
                }
            }
        }
    }
}
