/*
 * Migrates a copy of a document either up to the newest versions the supported features allow, or
 * down to them, optionally dropping what cannot be kept. The three public entry points share
 * migrate, which clones the document and then runs fixed steps: containers with their nested
 * nodes, then node properties keyed by node id, then connections, then the flow, display settings
 * and metadata version numbers. For each entity it looks up the DocumentFeature, gets that group's
 * manager from MigratorManagerRegistry and lets the manager do the version change. Top-level node
 * ids dropped in the container step are collected in one set so the node property step can delete
 * their entries.
 */
package com.vallalor.loom.doc.versioning.operator;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.SuperNodeAnnotation;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.DocumentFeatureManager;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.doc.versioning.MigratorManagerRegistry;
import com.vallalor.loom.doc.versioning.migrator.ConnectionContent;
import com.vallalor.loom.doc.versioning.migrator.ConnectionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.MaestroDocMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NodeContent;
import com.vallalor.loom.doc.versioning.migrator.NodeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NodePropertyContent;
import com.vallalor.loom.doc.versioning.migrator.NodePropertyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NumericalVersion;
import com.vallalor.loom.doc.versioning.utils.DocumentFeatureManagerUtils;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Moves a whole document to the versions a set of supported features allows: every node, node
 * property and connection along its feature group's versions, and the flow, display settings and
 * metadata parts to their newest supported format. Each operation works on a copy and returns it.
 */
public final class MaestroDocumentOperator {

    /**
     * UP calls the managers' upgrade; DOWN and FORCE_DOWN both call downgrade, differing in the
     * force flag and in partVersion passing no flow floor when forcing.
     */
    private enum Direction { UP, DOWN, FORCE_DOWN }

    private MaestroDocumentOperator() {
    }

    /** The oldest product version the document can be downgraded to without losing what it says. */
    public static MaestroSoftwareVersion getMinimumSoftwareVersion(MaestroDocument maestroDocument) {
        // Starting from the earliest released version means a document with no features reports
        // MAESTRO_2018_1_1.
        MaestroSoftwareVersion minimum = MaestroReleasedVersions.MAESTRO_2018_1_1;
        for (DocumentFeature feature : DocumentFeatureManagerUtils.buildDocumentFeaturesForMaestroDocument(maestroDocument)) {
            // Each feature's minimum compatible version is folded into the running value;
            // MaestroSoftwareVersion.getMinimumSoftwareVersion decides which of the two is kept.
            minimum = MaestroSoftwareVersion.getMinimumSoftwareVersion(minimum, feature.getMinimumCompatibleSoftwareVersion());
        }
        return minimum;
    }

    /** A copy of the document with every entity in its newest supported version. */
    public static MaestroDocument upgrade(MaestroDocument maestroDocument, Set<DocumentFeature> supportedFeatures)
        throws MaestroDocumentException {
        return migrate(maestroDocument, supportedFeatures, Direction.UP);
    }

    /**
     * A copy of the document with every entity in its newest supported version not newer than its
     * own; fails with UnsupportedDocumentFeaturesException when an entity cannot go back without
     * loss.
     */
    public static MaestroDocument downgrade(MaestroDocument maestroDocument, Set<DocumentFeature> supportedFeatures)
        throws MaestroDocumentException {
        return migrate(maestroDocument, supportedFeatures, Direction.DOWN);
    }

    /**
     * Like downgrade, but what the older version cannot hold is dropped: the content a newer
     * version adds, and the nodes and node properties the product version does not know.
     */
    public static MaestroDocument forceDowngrade(MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion,
                                                 Set<DocumentFeature> supportedFeatures) throws MaestroDocumentException {
        return migrate(maestroDocument, supportedFeatures, Direction.FORCE_DOWN);
    }

    private static MaestroDocument migrate(MaestroDocument maestroDocument, Set<DocumentFeature> supportedFeatures,
                                           Direction direction) throws MaestroDocumentException {
        // Every later step edits the object cloneMaestroDoc returns, and that object is what the
        // caller gets back.
        MaestroDocument copy = LoomLoader.cloneMaestroDoc(maestroDocument);
        // This runs before partVersion reads the parts' major and minor version fields.
        copy.setVersionNumbersAndEntryNamesIfMissing();
        LoomDoc loomDoc = copy.getLoomDoc();
        // Only top-level drops are recorded here; nested containers use their own sets, so only
        // these ids reach migrateNodeProperties.
        Set<String> droppedNodes = new HashSet<>();
        // Containers must run before migrateNodeProperties, which removes the properties of the
        // ids collected in droppedNodes.
        migrateContainer(loomDoc, supportedFeatures, direction, droppedNodes);
        migrateNodeProperties(loomDoc, supportedFeatures, direction, droppedNodes);
        migrateConnections(loomDoc, supportedFeatures, direction);
        migrateParts(copy, supportedFeatures, direction);
        return copy;
    }

    private static void migrateContainer(LoomContainer container, Set<DocumentFeature> supported, Direction direction,
                                         Set<String> droppedNodes) throws MaestroDocumentException {
        // A null container or node map leaves nothing to do; a Container node with a null
        // LoomContainer is skipped this way.
        if (container == null || container.getNodes() == null) {
            return;
        }
        // LinkedHashMap keeps the surviving nodes in their original order; for nodes a, b and c
        // with b dropped, the new map holds a and c.
        Map<String, Node> migrated = new LinkedHashMap<>();
        for (Map.Entry<String, Node> entry : container.getNodes().entrySet()) {
            Node node = migrateNode(entry.getValue(), supported, direction);
            if (node == null) {
                // A dropped node's id is recorded so initial-node entries and edges pointing at it
                // can be removed below.
                droppedNodes.add(entry.getKey());
            } else {
                migrated.put(entry.getKey(), node);
            }
        }
        container.setNodes(migrated);
        // Cleanup runs only when something was dropped. Initial nodes and each surviving node's
        // outgoing edges lose references to dropped ids; with b dropped, an edge a→b goes while
        // a→c stays.
        if (!droppedNodes.isEmpty()) {
            if (container.getInitialNodes() != null) {
                container.getInitialNodes().removeAll(droppedNodes);
            }
            for (Node node : migrated.values()) {
                if (node.getNextNodes() != null) {
                    node.getNextNodes().removeIf((NodeEdge edge) -> droppedNodes.contains(edge.nextNodeId));
                }
            }
        }
    }

    /** The node, with the nodes it holds, migrated; null when it is dropped. */
    private static Node migrateNode(Node node, Set<DocumentFeature> supported, Direction direction)
        throws MaestroDocumentException {
        // A null node passes through as null, which callers treat the same as a dropped node.
        if (node == null) {
            return null;
        }
        // Children are migrated before the node itself, so the node handed to its manager already
        // holds migrated nested nodes.
        migrateChildren(node, supported, direction);
        DocumentFeature feature = DocumentFeatureManager.getNodeDocumentFeature(node);
        // A node with no registered feature cannot be migrated; the exception reports a feature
        // named from the node's class, with MAESTRO_FUTURE as its version.
        if (feature == null) {
            throw new UnsupportedDocumentFeaturesException(unsupported(-1509632277),
                Set.of(new DocumentFeature("node" + node.getClass().getName(), "", MaestroReleasedVersions.MAESTRO_FUTURE, null)),
                null);
        }
        // The feature id gives the group, and that group's registered manager is cast to
        // NodeMigratorManager; a manager of another type throws ClassCastException.
        NodeMigratorManager manager = (NodeMigratorManager) MigratorManagerRegistry.getMigratorManager(
            DocumentFeatureManager.getDocumentFeatureGroup(feature.getId()));
        // A fresh NodeContent wraps the node for either call; for downgrades, the boolean is true
        // only for FORCE_DOWN.
        NodeContent content = direction == Direction.UP ? manager.upgrade(new NodeContent(node), supported)
            : manager.downgrade(new NodeContent(node), supported, direction == Direction.FORCE_DOWN);
        // A null result from the manager means the node is dropped; otherwise the migrated node
        // replaces the original in the caller.
        return content == null ? null : content.getContent();
    }

    private static void migrateChildren(Node node, Set<DocumentFeature> supported, Direction direction)
        throws MaestroDocumentException {
        if (node instanceof Container) {
            // A nested container gets its own drop set, so its drops prune only its own edges and
            // initial nodes and never touch the document's node properties.
            migrateContainer(((Container) node).getLoomContainer(), supported, direction, new HashSet<>());
        } else if (node instanceof SuperNode) {
            SuperNode<?> superNode = (SuperNode<?>) node;
            // Annotation lists are replaced with migrated copies; a dropped action node leaves the
            // super node with a null action node.
            superNode.setBeforeActionAnnotations(migrateAnnotations(superNode.getBeforeActionAnnotations(), supported, direction));
            superNode.setAfterActionAnnotations(migrateAnnotations(superNode.getAfterActionAnnotations(), supported, direction));
            superNode.setActionNode((TransformNode) migrateNode(superNode.getActionNode(), supported, direction));
        } else if (node instanceof InputNode) {
            InputNode<?> inputNode = (InputNode<?>) node;
            List<TransformNode> actions = new ArrayList<>();
            // Dropped actions are left out, so the array can shrink; three actions with the middle
            // one dropped become a two-element array.
            for (TransformNode action : inputNode.getActions()) {
                Node migrated = migrateNode(action, supported, direction);
                if (migrated != null) {
                    actions.add((TransformNode) migrated);
                }
            }
            inputNode.setActions(actions.toArray(new TransformNode[0]));
            if (node instanceof LoadInputUnion && ((LoadInputUnion<?>) node).getGeneratedInputs() != null) {
                for (InputUnionInput input : ((LoadInputUnion<?>) node).getGeneratedInputs()) {
                    // Generated inputs are migrated in place; a dropped one is not removed from
                    // the list but keeps its entry with a null inputNode.
                    Node migrated = migrateNode(input.inputNode, supported, direction);
                    input.inputNode = (InputNode) migrated;
                }
            }
        }
    }

    private static List<SuperNodeAnnotation> migrateAnnotations(List<SuperNodeAnnotation> annotations,
                                                                Set<DocumentFeature> supported, Direction direction)
        throws MaestroDocumentException {
        // Null stays null, so a super node without annotations keeps a null list rather than an
        // empty one.
        if (annotations == null) {
            return null;
        }
        List<SuperNodeAnnotation> migrated = new ArrayList<>();
        for (SuperNodeAnnotation annotation : annotations) {
            Node node = migrateNode(annotation.getAnnotationNode(), supported, direction);
            if (node != null) {
                // Kept annotations are rebuilt from their namespace and the migrated node; dropped
                // ones are left out.
                migrated.add(new SuperNodeAnnotation(annotation.getNamespace(), node));
            }
        }
        return migrated;
    }

    private static void migrateNodeProperties(LoomDoc loomDoc, Set<DocumentFeature> supported, Direction direction,
                                              Set<String> droppedNodes) throws MaestroDocumentException {
        // With no node properties map, there is nothing to prune or migrate.
        if (loomDoc.getNodeProperties() == null) {
            return;
        }
        // Properties are keyed by node id, so this deletes every property of a dropped top-level
        // node before the rest are migrated.
        loomDoc.getNodeProperties().keySet().removeAll(droppedNodes);
        for (Map<String, NodeProperty> properties : loomDoc.getNodeProperties().values()) {
            Iterator<Map.Entry<String, NodeProperty>> entries = properties.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, NodeProperty> entry = entries.next();
                DocumentFeature feature = DocumentFeatureManager.getNodePropertyDocumentFeature(entry.getValue());
                // A property with no registered feature is kept unchanged, where an unknown node
                // throws instead.
                if (feature == null) {
                    continue;
                }
                NodePropertyMigratorManager manager = (NodePropertyMigratorManager) MigratorManagerRegistry
                    .getMigratorManager(DocumentFeatureManager.getDocumentFeatureGroup(feature.getId()));
                NodePropertyContent content = new NodePropertyContent(entry.getValue());
                content = direction == Direction.UP ? manager.upgrade(content, supported)
                    : manager.downgrade(content, supported, direction == Direction.FORCE_DOWN);
                // A null result removes the property through the iterator, which avoids
                // ConcurrentModificationException while walking the map.
                if (content == null) {
                    entries.remove();
                } else {
                    entry.setValue(content.getContent());
                }
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void migrateConnections(LoomDoc loomDoc, Set<DocumentFeature> supported, Direction direction)
        throws MaestroDocumentException {
        if (loomDoc.getConnections() == null) {
            return;
        }
        // Connections use the same feature lookup as properties, and unregistered ones are kept as
        // they are.
        for (Map.Entry<String, DataConnection> entry : loomDoc.getConnections().entrySet()) {
            DocumentFeature feature = DocumentFeatureManager.getConnectionDocumentFeature(entry.getValue());
            if (feature == null) {
                continue;
            }
            ConnectionMigratorManager manager = (ConnectionMigratorManager) MigratorManagerRegistry
                .getMigratorManager(DocumentFeatureManager.getDocumentFeatureGroup(feature.getId()));
            ConnectionContent content = new ConnectionContent(entry.getValue());
            content = direction == Direction.UP ? manager.upgrade(content, supported)
                : manager.downgrade(content, supported, direction == Direction.FORCE_DOWN);
            // A null result leaves the original connection in the map, unlike nodes and
            // properties, which are removed.
            if (content != null) {
                entry.setValue(content.getContent());
            }
        }
    }

    private static void migrateParts(MaestroDocument document, Set<DocumentFeature> supported, Direction direction)
        throws UnsupportedDocumentFeaturesException {
        LoomDoc loomDoc = document.getLoomDoc();
        // The flow part's floor is the lowest version its content needs; display settings and
        // metadata pass no floor.
        NumericalVersion flowVersion = partVersion(DocumentFeatureGroup.Flow, supported, direction,
            new NumericalVersion(loomDoc.getMajorVersion(), loomDoc.getMinorVersion()),
            FlowDocOperator.getLowestFlowVersion(loomDoc));
        loomDoc.setMajorVersion(flowVersion.getMajorVersion());
        loomDoc.setMinorVersion(flowVersion.getMinorVersion());
        NumericalVersion displayVersion = partVersion(DocumentFeatureGroup.DisplaySettings, supported, direction,
            new NumericalVersion(document.getDisplaySettings().getMajorVersion(), document.getDisplaySettings().getMinorVersion()),
            null);
        document.getDisplaySettings().setMajorVersion(displayVersion.getMajorVersion());
        document.getDisplaySettings().setMinorVersion(displayVersion.getMinorVersion());
        NumericalVersion metadataVersion = partVersion(DocumentFeatureGroup.Metadata, supported, direction,
            new NumericalVersion(document.getMetadata().getMajorVersion(), document.getMetadata().getMinorVersion()),
            null);
        document.getMetadata().setMajorVersion(metadataVersion.getMajorVersion());
        document.getMetadata().setMinorVersion(metadataVersion.getMinorVersion());
    }

    private static NumericalVersion partVersion(DocumentFeatureGroup group, Set<DocumentFeature> supported,
                                                Direction direction, NumericalVersion current, NumericalVersion lowest)
        throws UnsupportedDocumentFeaturesException {
        MaestroDocMigratorManager manager = (MaestroDocMigratorManager) MigratorManagerRegistry.getMigratorManager(group);
        // FORCE_DOWN passes null instead of the flow floor, so the floor is applied only for UP
        // and DOWN.
        NumericalVersion newest = manager.getNewestSupportedVersion(supported, direction == Direction.FORCE_DOWN ? null : lowest);
        if (direction == Direction.UP) {
            // Upgrading never lowers a part: current 1.8 with newest 1.5 or none stays 1.8, while
            // newest 2.0 moves it to 2.0.
            return newest == null || newest.compareTo(current) < 0 ? current : newest;
        }
        // A downgrade with no supported version fails, and the part's current version is reported
        // as the unsupported feature.
        if (newest == null) {
            throw new UnsupportedDocumentFeaturesException(unsupported(1788934415),
                Set.of(DocumentFeatureManager.getMaestroDocDocumentFeature(group, current.getMajorVersion(),
                    current.getMinorVersion())), null);
        }
        // Downgrading never raises a part: current 1.8 with newest 1.5 gives 1.5, and with newest
        // 2.0 it stays 1.8.
        return newest.compareTo(current) < 0 ? newest : current;
    }

    /**
     * Builds the status for both unsupported-feature exceptions from the given code, a content
     * error source and a failed-precondition status.
     */
    private static ServerStatusInfo unsupported(int errorCode) {
        return new ServerStatusInfo(new TableauErrorCode(errorCode), TableauErrorSource.Content,
            TableauStatusCode.FAILED_PRECONDITION);
    }
}
