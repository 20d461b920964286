/*
 * Works out which versioned document features a flow document uses, so that callers can tell which
 * product versions can open it. The entry point walks the document's nodes, node properties,
 * connections and parameters, plus the document, metadata and display-settings versions. Nodes,
 * node properties and connections are grouped by runtime class. Each group gets a feature whose
 * minimum compatible version comes from the migrator registered for that feature's group. Separate
 * predicates add "directly registered" features for specific content, such as calculations, join
 * comparators, connection classes, separators and row locators. A separate path maps
 * WriteToDatabase nodes to per-node features, and callers can strip directly registered features
 * before version mapping.
 */
package com.vallalor.loom.doc.versioning.utils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.doc.docutils.OutputParameterUtils;
import com.vallalor.loom.doc.expressions.ExpressionCompiler;
import com.vallalor.loom.doc.expressions.ExpressionSummary;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterDefinition;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.AddColumn;
import com.vallalor.loom.doc.fileformat.v1.ChangeColumnType;
import com.vallalor.loom.doc.fileformat.v1.FilterOperation;
import com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoin;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperJoin;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.fileformat.v2021_2_1.SimpleJoinAnalysis;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.DocumentFeatureManager;
import com.vallalor.loom.doc.versioning.DocumentFeatureVersion;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.doc.versioning.MigratorManagerRegistry;
import com.vallalor.loom.doc.versioning.migrator.ClassVersion;
import com.vallalor.loom.doc.versioning.migrator.ConnectionContent;
import com.vallalor.loom.doc.versioning.migrator.ConnectionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.DirectlyRegisteredDocumentFeatures;
import com.vallalor.loom.doc.versioning.migrator.NodeContent;
import com.vallalor.loom.doc.versioning.migrator.NodeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NodePropertyContent;
import com.vallalor.loom.doc.versioning.migrator.NodePropertyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NumericalVersion;
import com.vallalor.loom.doc.versioning.operator.DisplaySettingsDocOperator;
import com.vallalor.loom.doc.versioning.operator.FlowDocOperator;
import com.vallalor.loom.doc.versioning.operator.MetadataDocOperator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds only static members and constants, with no mutable state, so every method result depends
 * only on its arguments and the static registries it queries.
 */
public class DocumentFeatureManagerUtils {
  /**
   * Key in a connection's attribute map whose value is the initial SQL text searched for the three
   * tokens below.
   */
  static final String INITIAL_SQL_CONNECTION_ATTRIBUTE = "one-time-sql";

  /**
   * Tokens matched as plain substrings of the initial SQL text; each one found adds its own
   * feature.
   */
  static final String INITIAL_SQL_FLOW_NAME_PARAMETER_TOKEN = "[FlowName]";

  static final String INITIAL_SQL_TABLEAU_APP_PARAMETER_TOKEN = "[TableauApp]";

  static final String INITIAL_SQL_TABLEAU_VERSION_PARAMETER_TOKEN = "[TableauVersion]";

  /**
   * Attribute key whose value is compared against the connection class constants below.
   */
  static final String CONNECTION_CLASS_ATTRIBUTE = "class";

  static final String SALESFORCE_CONNECTION_CLASS = "salesforce";

  static final String OGR_CONNECTION_CLASS = "ogrdirect";

  static final String BIGQUERY_CONNECTION_CLASS = "bigquery";

  static final String GREENPLUM_CONNECTION_CLASS = "greenplum";

  static final String SAPHANA_CONNECTION_CLASS = "saphana";

  static final String VERTICA_CONNECTION_CLASS = "vertica";

  /**
   * Attribute key read from both input nodes and data connections; a missing key or an empty value
   * counts as no row locator.
   */
  static final String ROW_LOCATOR_ATTRIBUTE = "row-locator";

  static final String S3_CONNECTOR_CLASS = "hyper-s3";

  static final String DATABRICKS_CONNECTOR_CLASS = "databricks";

  /**
   * Compared against a LoadCsv separator's evaluated value, as opposed to the six-character escape
   * text checked separately.
   */
  static final char BROKEN_BAR_SEPARATOR = '\u00A6';

  /**
   * Utility function to get the document features used to register the given flow.
   * This will remove irrelevant DocumentFeatures that are not relevant for the given maestro document.
   * @param maestroDocument MaestroDocument to get the document features from
   * @param supportedDocumentFeatures DocumentFeatures that map to the features in the given Flow
   * @return Set of DocumentFeatures that map to the features in the given flow
   */
  public static Set<DocumentFeature> removeIrrelevantDocumentFeatures(
      MaestroDocument maestroDocument, Set<DocumentFeature> supportedDocumentFeatures) {
    // Computed once for the whole flow and used as the ceiling for every Flow-group feature below.
    MaestroSoftwareVersion lowestDowngradeVersion =
        FlowDocOperator.getLowestDowngradeSoftwareVersion(maestroDocument.getLoomDoc());
    Set<DocumentFeature> usedDocFeatures = new HashSet<>();
    for (DocumentFeature docFeature : supportedDocumentFeatures) {
      // Only Flow-group features are filtered; features of every other group are always kept. For
      // example, with a downgrade version of 2022_1_1, a Flow feature first supported in 2023_2_1
      // is skipped and one first supported in 2021_4_1 is kept.
      if (DocumentFeatureGroup.Flow.equals(
          DocumentFeatureManager.getDocumentFeatureGroup(docFeature.getId()))) {
        MaestroSoftwareVersion featureVersion = docFeature.getFirstSoftwareVersionSupportedIn();
        if (featureVersion.compareTo(lowestDowngradeVersion) > 0) {
          continue;
        }
      }
      usedDocFeatures.add(docFeature);
    }
    // remove document features that are registered directly
    usedDocFeatures = removeDirectlyRegisteredDocumentFeatures(usedDocFeatures);

    // The result is a new set, and the caller's supportedDocumentFeatures is not modified.
    return usedDocFeatures;
  }

  /**
   * Utility function to get the document features used to register the given flow.
   * This will return all possible document features used to register the given flow.
   * @param maestroDocument MaestroDocument to get the document features from
   * @return Set of DocumentFeatures that map to the features in the given flow
   */
  public static Set<DocumentFeature> buildDocumentFeaturesForMaestroDocument(
      MaestroDocument maestroDocument) {

    // Each document section contributes only when present and non-empty, so a flow without nodes
    // or connections still gets the three version features added further down.
    Set<DocumentFeature> docFeatures = new HashSet<>();

    List<Node> nodes = NodeUtils.getAllNodesFromDocument(maestroDocument.getLoomDoc());
    if (nodes != null && !nodes.isEmpty()) {
      docFeatures.addAll(buildDocumentFeaturesForNodes(nodes));
    }
    Map<String, Map<String, NodeProperty>> nodeProperties =
        maestroDocument.getLoomDoc().getNodeProperties();
    if (nodeProperties != null && !nodeProperties.isEmpty()) {
      docFeatures.addAll(buildDocumentFeaturesForNodesProperties(nodeProperties));
    }
    Map<String, DataConnection> connections = maestroDocument.getLoomDoc().getConnections();
    if (connections != null && !connections.isEmpty()) {
      docFeatures.addAll(buildDocumentFeaturesFromConnections(connections));
    }
    // The size check here avoids calling the parameter builder for an empty scope, and that
    // builder makes the same check itself.
    ParameterScope parameterScope = maestroDocument.getLoomDoc().getParameters();
    if (parameterScope != null && parameterScope.size() > 0) {
      docFeatures.addAll(buildDocumentFeaturesFromParameters(parameterScope));
    }
    // The document, display-settings and metadata features are added unconditionally, so the
    // returned set is never empty.
    docFeatures.add(buildDocumentFeaturesForLoomDoc(maestroDocument));

    docFeatures.add(buildDocumentFeaturesForDisplaySettings(maestroDocument));

    docFeatures.add(buildDocumentFeaturesForMetadata(maestroDocument));

    // Null when no WriteToDatabase node resolves to a known database class; in that case nothing
    // is added.
    DocumentFeature w2dbDocFeature = buildDocumentFeaturesForWriteToDatabase(maestroDocument);
    if (w2dbDocFeature != null) {
      docFeatures.add(w2dbDocFeature);
    }

    return docFeatures;
  }

  /**
   * Results are computed per node class rather than per node, so each class's migrator lookup
   * happens once. The directly registered checks at the end still run over every individual node.
   */
  private static Set<DocumentFeature> buildDocumentFeaturesForNodes(List<Node> nodes) {
    Set<DocumentFeature> docFeatures = new HashSet<>();
    // Grouping uses the exact runtime class, so two different node classes produce two separate
    // entries even if they share a base type.
    Map<Class, List<Node>> classNodesMap = new HashMap<>();
    for (Node node : nodes) {
      classNodesMap.putIfAbsent(node.getClass(), new ArrayList<>());
      List<Node> groupNodes = classNodesMap.get(node.getClass());
      groupNodes.add(node);
    }
    for (Entry<Class, List<Node>> entry : classNodesMap.entrySet()) {
      List<Node> groupNodes = entry.getValue();
      // A list is created only on a node's first insertion, so this check holds for every group.
      Preconditions.checkArgument(groupNodes.size() > 0);
      // The first node stands for its whole class: its feature id selects the group, version and
      // migrator used for all nodes of that class.
      DocumentFeature nodeDocFeature =
          DocumentFeatureManager.getNodeDocumentFeature(groupNodes.get(0));
      String sourceDocumentFeatureId = nodeDocFeature.getId();
      DocumentFeatureGroup sourceDocumentFeatureGroup =
          DocumentFeatureManager.getDocumentFeatureGroup(sourceDocumentFeatureId);
      DocumentFeatureVersion sourceVersion =
          DocumentFeatureManager.getDocumentFeatureVersion(sourceDocumentFeatureId);
      // The cast requires the registry to return a NodeMigratorManager for any group a node
      // feature belongs to; any other manager type raises ClassCastException.
      NodeMigratorManager manager =
          (NodeMigratorManager) MigratorManagerRegistry.getMigratorManager(
              sourceDocumentFeatureGroup);

      // The running value is seeded with MAESTRO_2018_1_1, so a single-node group still combines
      // its own result with this seed.
      MaestroSoftwareVersion minimumCompatibleSoftwareVersion =
          MaestroReleasedVersions.MAESTRO_2018_1_1;
      // Each node's lowest downgrade version is folded into the running value through
      // getMinimumSoftwareVersion, one node at a time.
      for (Node node : groupNodes) {
        MaestroSoftwareVersion nodeLowestSoftwareVersion =
            manager.getLowestDowngradeSoftwareVersion(new NodeContent(node),
                (ClassVersion) sourceVersion.getVersion());
        minimumCompatibleSoftwareVersion = MaestroSoftwareVersion.getMinimumSoftwareVersion(
            minimumCompatibleSoftwareVersion, nodeLowestSoftwareVersion);
      }

      // The feature's first supported version must not be earlier than the computed value;
      // otherwise an IllegalArgumentException stops the whole build.
      Preconditions.checkArgument(
          nodeDocFeature.getFirstSoftwareVersionSupportedIn()
              .compareTo(minimumCompatibleSoftwareVersion) >= 0);
      // The computed version is written onto the feature object returned by the manager, and that
      // same object is then added to the result.
      nodeDocFeature.setMinimumCompatibleSoftwareVersion(minimumCompatibleSoftwareVersion);
      docFeatures.add(nodeDocFeature);
    }

    // These four scans take the full node list, so they can add features for nodes of any class,
    // independently of the grouping above.
    docFeatures.addAll(buildDirectlyRegisteredDocumentFeaturesFromExpression(nodes));

    docFeatures.addAll(buildDirectlyRegisteredDocumentFeaturesFromNodeConnectionAttributes(nodes));

    docFeatures.addAll(buildDirectlyRegisteredDocumentFeaturesFromOutputNodes(nodes));

    docFeatures.addAll(buildDirectlyRegisteredDocumentFeaturesFromInputNodes(nodes));

    return docFeatures;
  }

  /**
   * Flag nodes that use format-dependent properties based on the output format.
   */
  @VisibleForTesting
  static Set<DocumentFeature> buildDirectlyRegisteredDocumentFeaturesFromOutputNodes(
      List<Node> nodes) {
    Set<DocumentFeature> docFeatures = new HashSet<>();

    for (Node node : nodes) {
      // The feature flag is consulted only after a node has a custom separator, and both
      // conditions must hold for the feature to be added.
      if (writeToCsvHasCustomSeparator(node)
          && FeatureFlags.isFeatureFlagEnabled("prep_enableCustomFieldSeparatorForTxtOutput")) {
        docFeatures.add(DocumentFeatureManager.getDocumentFeatureById(
            "directlyregistered.V2026_2_4.WriteToCsvSeparator"));
      }
    }
    return docFeatures;
  }

  /**
   * Checks if a WriteToCsv node uses a custom field separator.
   *
   * @param node The node to check
   * @return true if the node is a WriteToCsv with a custom separator set
   */
  @VisibleForTesting
  static boolean writeToCsvHasCustomSeparator(Node node) {
    // Any node that is not a WriteToCsv, including subclasses of other writers, reports no custom
    // separator.
    if (!(node instanceof WriteToCsv)) {
      return false;
    }
    CharParameter separator = ((WriteToCsv) node).getSeparator();
    // A null parameter, a null native value or an empty native string all count as the default
    // separator.
    return separator != null
        && separator.getNativeParameter() != null
        && !separator.getNativeParameter().isEmpty();
  }

  private static Set<DocumentFeature> buildDocumentFeaturesForNodesProperties(
      Map<String, Map<String, NodeProperty>> nodeProperties) {
    Set<DocumentFeature> docFeatures = new HashSet<>();
    // The two-level map is flattened: both the outer and inner keys are ignored and only the
    // property values are grouped by runtime class.
    Map<Class, List<NodeProperty>> classNodePropertiesMap = new HashMap<>();
    for (Entry<String, Map<String, NodeProperty>> entry : nodeProperties.entrySet()) {
      Map<String, NodeProperty> nodePropertyMap = entry.getValue();
      for (Entry<String, NodeProperty> innerEntry : nodePropertyMap.entrySet()) {
        NodeProperty nodeProperty = innerEntry.getValue();
        classNodePropertiesMap.putIfAbsent(nodeProperty.getClass(), new ArrayList<>());
        List<NodeProperty> groupNodeProperties = classNodePropertiesMap.get(nodeProperty.getClass());
        groupNodeProperties.add(nodeProperty);
      }
    }
    for (Entry<Class, List<NodeProperty>> entry : classNodePropertiesMap.entrySet()) {
      List<NodeProperty> groupProperties = entry.getValue();
      // Same procedure as for nodes: the first property of a class picks the feature and migrator,
      // and every property in the group contributes to the minimum compatible version.
      Preconditions.checkArgument(groupProperties.size() > 0);
      DocumentFeature docFeature =
          DocumentFeatureManager.getNodePropertyDocumentFeature(groupProperties.get(0));
      String sourceDocumentFeatureId = docFeature.getId();
      DocumentFeatureGroup sourceDocumentFeatureGroup =
          DocumentFeatureManager.getDocumentFeatureGroup(sourceDocumentFeatureId);
      DocumentFeatureVersion sourceVersion =
          DocumentFeatureManager.getDocumentFeatureVersion(sourceDocumentFeatureId);
      // The registry must return a NodePropertyMigratorManager for this group, or the cast throws.
      NodePropertyMigratorManager manager =
          (NodePropertyMigratorManager) MigratorManagerRegistry.getMigratorManager(
              sourceDocumentFeatureGroup);

      MaestroSoftwareVersion minimumCompatibleSoftwareVersion =
          MaestroReleasedVersions.MAESTRO_2018_1_1;
      for (NodeProperty nodeProperty : groupProperties) {
        MaestroSoftwareVersion lowestSoftwareVersion =
            manager.getLowestDowngradeSoftwareVersion(new NodePropertyContent(nodeProperty),
                (ClassVersion) sourceVersion.getVersion());
        minimumCompatibleSoftwareVersion = MaestroSoftwareVersion.getMinimumSoftwareVersion(
            minimumCompatibleSoftwareVersion, lowestSoftwareVersion);
      }

      // If any property in the class needs a version later than the feature's first supported
      // version, this check throws IllegalArgumentException.
      Preconditions.checkArgument(
          docFeature.getFirstSoftwareVersionSupportedIn()
              .compareTo(minimumCompatibleSoftwareVersion) >= 0);
      docFeature.setMinimumCompatibleSoftwareVersion(minimumCompatibleSoftwareVersion);
      docFeatures.add(docFeature);
    }
    return docFeatures;
  }

  @VisibleForTesting
  static Set<DocumentFeature> buildDocumentFeaturesFromParameters(ParameterScope parameterScope) {
    Set<DocumentFeature> docFeatures = new HashSet<>();
    // An empty scope returns an empty set, so neither parameter feature is reported.
    if (parameterScope.size() > 0) {
      for (Entry<String, ParameterDefinition> entry :
          parameterScope.getParameters().entrySet()) {
        ParameterDefinition paramDefinition = entry.getValue();
        // Every parameter definition is tested; several system timestamp parameters all look up
        // the same feature id.
        if (OutputParameterUtils.isParameterSystemTimestamp(paramDefinition)) {
          DocumentFeature feature = DocumentFeatureManager
              .getDocumentFeatureById(
                  "directlyregistered.v2023_2_1.SystemTimestampParameter");
          docFeatures.add(feature);
        }
      }

      // Added for any non-empty scope, whether or not a system timestamp parameter was found.
      DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
              "directlyregistered.v2021_4_1.Parameters");
      docFeatures.add(feature);
    }
    return docFeatures;
  }

  private static Set<DocumentFeature> buildDocumentFeaturesFromConnections(
      Map<String, DataConnection> connections) {
    Set<DocumentFeature> docFeatures = new HashSet<>();
    // Connections are grouped by runtime class and the map keys (connection ids) are not used
    // here.
    Map<Class, List<DataConnection>> classConnectionsMap = new HashMap<>();
    for (Entry<String, DataConnection> entry : connections.entrySet()) {
      DataConnection connection = entry.getValue();
      classConnectionsMap.putIfAbsent(connection.getClass(), new ArrayList<>());
      List<DataConnection> groupConnections = classConnectionsMap.get(connection.getClass());
      groupConnections.add(connection);
    }
    for (Entry<Class, List<DataConnection>> entry : classConnectionsMap.entrySet()) {
      List<DataConnection> groupConnections = entry.getValue();
      Preconditions.checkArgument(groupConnections.size() > 0);
      DocumentFeature connectionDocFeature =
          DocumentFeatureManager.getConnectionDocumentFeature(groupConnections.get(0));
      String sourceDocumentFeatureId = connectionDocFeature.getId();
      DocumentFeatureGroup sourceDocumentFeatureGroup =
          DocumentFeatureManager.getDocumentFeatureGroup(sourceDocumentFeatureId);
      DocumentFeatureVersion sourceVersion =
          DocumentFeatureManager.getDocumentFeatureVersion(sourceDocumentFeatureId);
      // The registry must return a ConnectionMigratorManager for this group, or the cast throws.
      ConnectionMigratorManager manager =
          (ConnectionMigratorManager) MigratorManagerRegistry.getMigratorManager(
              sourceDocumentFeatureGroup);

      MaestroSoftwareVersion minimumCompatibleSoftwareVersion =
          MaestroReleasedVersions.MAESTRO_2018_1_1;
      for (DataConnection connection : groupConnections) {
        MaestroSoftwareVersion lowestSoftwareVersion =
            manager.getLowestDowngradeSoftwareVersion(new ConnectionContent(connection),
                (ClassVersion) sourceVersion.getVersion());
        minimumCompatibleSoftwareVersion = MaestroSoftwareVersion.getMinimumSoftwareVersion(
            minimumCompatibleSoftwareVersion, lowestSoftwareVersion);
      }

      // Fails with IllegalArgumentException when a connection of this class requires a version
      // later than the feature's first supported version.
      Preconditions.checkArgument(
          connectionDocFeature.getFirstSoftwareVersionSupportedIn()
              .compareTo(minimumCompatibleSoftwareVersion) >= 0);
      connectionDocFeature.setMinimumCompatibleSoftwareVersion(minimumCompatibleSoftwareVersion);
      docFeatures.add(connectionDocFeature);
    }
    // The content-based connection features are computed from the full map, one connection at a
    // time, separately from the class grouping above.
    docFeatures.addAll(
        buildDirectlyRegisteredDocumentFeaturesFromConnections(connections));
    return docFeatures;
  }

  /**
   * This method will return the document feature corresponding to the loom doc version.
   * In addition, for certain types of file contents, it will also set the minimum version
   * requirement accordingly.
   */
  @VisibleForTesting
  static DocumentFeature buildDocumentFeaturesForLoomDoc(MaestroDocument maestroDocument) {
    LoomDoc loomDoc = maestroDocument.getLoomDoc();
    DocumentFeature flowDocumentFeature = DocumentFeatureManager
        .getMaestroDocDocumentFeature(
            DocumentFeatureGroup.Flow,
            loomDoc.getMajorVersion(),
            loomDoc.getMinorVersion());
    // This starting value is kept as is unless the document has query data connections.
    MaestroSoftwareVersion minimumCompatibleSoftwareVersion =
        FlowDocOperator.getLowestDowngradeSoftwareVersion(loomDoc);
    // Only documents that contain query data connections have their feature version or minimum
    // version adjusted.
    if (loomDoc.getDataConnections() != null
        && !loomDoc.getDataConnections().isEmpty()) {
      NumericalVersion currentVersion = new NumericalVersion(
          loomDoc.getMajorVersion(),
          loomDoc.getMinorVersion());
      // A document at version 1.8 or lower is mapped to the 1.8 Flow feature. For example, a 1.5
      // document with data connections reports the 1.8 feature, while a 1.9 document keeps its
      // own.
      NumericalVersion dataConnectionsMinimumVersion = new NumericalVersion(1, 8);
      if (currentVersion.lessOrEqual(dataConnectionsMinimumVersion)) {
        flowDocumentFeature = DocumentFeatureManager
            .getMaestroDocDocumentFeature(
                DocumentFeatureGroup.Flow,
                dataConnectionsMinimumVersion.getMajorVersion(),
                dataConnectionsMinimumVersion.getMinorVersion());
      }
      // The minimum compatible version is raised to at least 2023_2_1. For example, a lowest
      // downgrade of 2022_4_1 becomes 2023_2_1, while 2024_1_1 stays as it is.
      if (minimumCompatibleSoftwareVersion.compareTo(MaestroReleasedVersions.MAESTRO_2023_2_1) < 0) {
        minimumCompatibleSoftwareVersion = MaestroReleasedVersions.MAESTRO_2023_2_1;
      }
    }
    // The version is set on whichever Flow feature was chosen, either the original or the 1.8
    // replacement.
    flowDocumentFeature.setMinimumCompatibleSoftwareVersion(minimumCompatibleSoftwareVersion);
    return flowDocumentFeature;
  }

  /**
   * This method will return the document feature corresponding to the metadata version.
   */
  private static DocumentFeature buildDocumentFeaturesForMetadata(
      MaestroDocument maestroDocument) {
    // Looked up by the metadata's own major and minor version, which is independent of the flow
    // document's version.
    DocumentFeature metadataDocumentFeature = DocumentFeatureManager.getMaestroDocDocumentFeature(
        DocumentFeatureGroup.Metadata, maestroDocument.getMetadata().getMajorVersion(),
        maestroDocument.getMetadata().getMinorVersion());
    // A metadata version with no registered feature fails here with IllegalArgumentException
    // rather than returning null.
    Preconditions.checkArgument(metadataDocumentFeature != null);
    MetadataDocOperator operator = new MetadataDocOperator();
    MaestroSoftwareVersion minimumCompatibleSoftwareVersion = operator.getMinimumSoftwareVersion(
        maestroDocument.getMetadata());
    // The metadata content must not need a version later than the feature's first supported
    // version.
    Preconditions.checkArgument(
        metadataDocumentFeature.getFirstSoftwareVersionSupportedIn()
            .compareTo(minimumCompatibleSoftwareVersion) >= 0);
    metadataDocumentFeature.setMinimumCompatibleSoftwareVersion(minimumCompatibleSoftwareVersion);
    return metadataDocumentFeature;
  }

  /**
   * This method will return the document feature corresponding to the display settings version.
   */
  private static DocumentFeature buildDocumentFeaturesForDisplaySettings(
      MaestroDocument maestroDocument) {
    // Looked up by the display settings' own major and minor version.
    DocumentFeature displaySettingDocumentFeature = DocumentFeatureManager
        .getMaestroDocDocumentFeature(
            DocumentFeatureGroup.DisplaySettings,
            maestroDocument.getDisplaySettings().getMajorVersion(),
            maestroDocument.getDisplaySettings()
                .getMinorVersion());
    // An unregistered display-settings version fails here with IllegalArgumentException.
    Preconditions.checkArgument(displaySettingDocumentFeature != null);
    DisplaySettingsDocOperator operator = new DisplaySettingsDocOperator();
    MaestroSoftwareVersion minimumCompatibleSoftwareVersion =
        operator.getMinimumSoftwareVersion(
            maestroDocument.getDisplaySettings());
    // The content's required version must not be later than the feature's first supported version,
    // or this check throws.
    Preconditions.checkArgument(
        displaySettingDocumentFeature.getFirstSoftwareVersionSupportedIn()
            .compareTo(minimumCompatibleSoftwareVersion) >= 0);
    displaySettingDocumentFeature.setMinimumCompatibleSoftwareVersion(
        minimumCompatibleSoftwareVersion);
    return displaySettingDocumentFeature;
  }

  @VisibleForTesting
  static DocumentFeature buildDocumentFeaturesForWriteToDatabase(MaestroDocument maestroDocument) {
    Map<String, DocumentFeature> nodeFeatures = getWriteToDatabaseNodeFeatures(maestroDocument);
    // With no qualifying WriteToDatabase node the method returns null, which the caller skips.
    if (nodeFeatures.isEmpty()) return null;

    // Only one feature is reported for the whole document: the one with the latest first supported
    // version. For example, if one node maps to a feature first supported in an earlier release
    // and another to a later one, the later feature is returned.
    return nodeFeatures.values().stream()
        .max(Comparator.comparing(DocumentFeature::getFirstSoftwareVersionSupportedIn))
        .orElse(null);
  }

  /**
   * This method return the map of node Id's to the node specific DocumentFeatures within a maestroDocument.
   * Node features are directly associated with a node Id, in opposed to connections and flows which can be
   * linked to multiple nodes.
   * For instance, the write to database document feature is associated with a connection class. So this means
   * we will want to be able to tie document features to the node ID, in order to track which nodes require
   * those features. This method will do link node IDs to node specific DocumentFeatures.
   */
  public static Map<String, Set<DocumentFeature>> getDirectlyRegisteredNodeFeatures(
      MaestroDocument maestroDocument) {
    // Each node id ends up with a one-element set, because the source map holds at most one
    // feature per node.
    Map<String, Set<DocumentFeature>> result = new HashMap<>();
    getWriteToDatabaseNodeFeatures(maestroDocument)
        .forEach((nodeId, feature) -> result.computeIfAbsent(nodeId, k -> new HashSet<>()).add(feature));
    return result;
  }

  static Map<String, DocumentFeature> getWriteToDatabaseNodeFeatures(MaestroDocument maestroDocument) {
    Map<String, DocumentFeature> nodeIdToFeature = new HashMap<>();
    List<Node> nodes = NodeUtils.getAllNodesFromDocument(maestroDocument.getLoomDoc());
    // Returns an empty, modifiable map when the document has no nodes.
    if (nodes == null ||nodes.isEmpty()) return nodeIdToFeature;

    // Either map may be null; the resolver checks both before use.
    var connections = maestroDocument.getLoomDoc().getConnections();
    var dataConnections = maestroDocument.getLoomDoc().getDataConnections();

    for (Node currNode: nodes) {
      // Only WriteToDatabase nodes are considered, bound through pattern matching; all other nodes
      // are skipped.
      if (!(currNode instanceof WriteToDatabase writeToDatabaseNode)) continue;
      String connectionId = writeToDatabaseNode.getConnectionId();

      // A node without a connection id cannot be resolved and is left out of the map.
      if (connectionId == null || connectionId.isEmpty()) continue;

      DataConnection writeToDatabaseConnection = resolveConnectionForNode(connectionId, connections, dataConnections);
      // Attributes here are evaluated against the document's own parameter scope, while the
      // connection predicates further down use ParameterScope.EMPTY. The attribute map is
      // evaluated twice, once for the key test and once for the read.
      if (writeToDatabaseConnection != null
          && writeToDatabaseConnection.getConnectionAttributes(maestroDocument.getLoomDoc().getParameters())
              .containsKey(CONNECTION_CLASS_ATTRIBUTE)) {
        Object connectionClass =
            writeToDatabaseConnection.getConnectionAttributes(maestroDocument.getLoomDoc().getParameters())
                .get(CONNECTION_CLASS_ATTRIBUTE);
        // A class that matches none of the known database classes yields null, and the node is
        // left out of the map.
        DocumentFeature feature = getDocumentFeatureForDBConnectionClass(connectionClass);
        if (feature != null) {
          // Keyed by node id, so each WriteToDatabase node maps to exactly one feature.
          nodeIdToFeature.put(writeToDatabaseNode.getId(), feature);
        }
      }
    }

    return nodeIdToFeature;
  }

  /**
   * The direct connections map is checked first, so an id present in both maps resolves to the
   * direct connection. Otherwise the id is treated as a query connection and followed to its base
   * connection.
   */
  private static DataConnection resolveConnectionForNode(String connectionId,
                                                         Map<String, DataConnection> connections,
                                                         Map<String, QueryDataConnection> dataConnections) {
    // For old flows, there is no dataConnections, so the connectionId points to the cached-connections
    if (connections != null && connections.containsKey(connectionId)) {
      return connections.get(connectionId);
    }
    // The WriteToDatabase nodes can be linked to the cached-connections indirectly
    // through query-connections
    // In that case, we need to get the base-connection-id from the dataConnections
    if (dataConnections != null && dataConnections.containsKey(connectionId)) {
      QueryDataConnection dataConnection = dataConnections.get(connectionId);
      String baseConnectionId = dataConnection.getBaseConnectionId();

      // A query connection without a base id cannot be resolved and yields null.
      if (baseConnectionId == null) {
        return null;
      }

      if (connections != null && connections.containsKey(baseConnectionId)) {
        return connections.get(baseConnectionId);
      }

      // The base id was not found among the direct connections, or that map is null.
      return null;
    }
    return null;
  }

  /**
   * The class value is compared with equals against the string constants, so only a value equal to
   * one of these strings matches.
   */
  private static DocumentFeature getDocumentFeatureForDBConnectionClass(
      Object connectionClass) {
    if (connectionClass.equals(BIGQUERY_CONNECTION_CLASS)) {
      return DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.v2021_2_1.WriteToBigQuery.TableauAppParameter");
    } else if (connectionClass.equals(GREENPLUM_CONNECTION_CLASS)) {
      return DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.v2022_1_1.WriteToGreenplum");
    } else if (connectionClass.equals(SAPHANA_CONNECTION_CLASS)) {
      return DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.v2022_1_1.WriteToSapHana");
    } else if (connectionClass.equals(VERTICA_CONNECTION_CLASS)) {
      return  DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.v2022_1_1.WriteToVertica");
    } else if (connectionClass.equals(S3_CONNECTOR_CLASS)) {
      return  DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.v2024_2_0.WriteToAmazonS3");
    } else if (connectionClass.equals(DATABRICKS_CONNECTOR_CLASS)) {
      return  DocumentFeatureManager.getDocumentFeatureById(
          "directlyregistered.V2025_1_0.WriteToDatabricks");
    } else {
      // Any other class, including the Salesforce and OGR classes handled elsewhere, has no write
      // feature.
      return null;
    }
  }

  @VisibleForTesting
  public static Set<DocumentFeature> buildDirectlyRegisteredDocumentFeaturesFromConnections(
      Map<String, DataConnection> connections) {
    // Each connection is checked by six independent tests, so a single connection can add several
    // features.
    Set<DocumentFeature> docFeatures = new HashSet<>();
    // Attributes in these predicates are read with ParameterScope.EMPTY.
    for (Entry<String, DataConnection> entry : connections.entrySet()) {
      DataConnection connection = entry.getValue();

      if (vFutureInitialSqlFlowNameParameterDocumentFeatureIsPresent(
          connection)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2020_1_3.InitialSql.FlowNameParameter");
        docFeatures.add(feature);
      }

      if (vFutureInitialSqlTableauAppParameterDocumentFeatureIsPresent(
          connection)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2020_1_3.InitialSql.TableauAppParameter");
        docFeatures.add(feature);
      }

      if (vFutureInitialSqlTableauVersionParameterDocumentFeatureIsPresent(
          connection)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2020_1_3.InitialSql.TableauVersionParameter");
        docFeatures.add(feature);
      }

      if (salesforceConnectionClassIsPresent(connection)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2020_2_1.Salesforce");
        docFeatures.add(feature);
      }

      if (ogrConnectionClassIsPresent(connection)) {
        DocumentFeature feature = DocumentFeatureManager
                .getDocumentFeatureById(
                        "directlyregistered.v2020_4_1.Ogr");
        docFeatures.add(feature);
      }

      // Uses the same feature id that LoadCsv nodes with a row locator produce, so either source
      // marks the document.
      if (dataConnectionHasNonEmptyRowLocator(connection)) {
        DocumentFeature feature = DocumentFeatureManager.getDocumentFeatureById(
            "directlyregistered.v2023_3_1.SkipNRowsSP1");
        docFeatures.add(feature);
      }
    }
    return docFeatures;
  }

  public static Set<DocumentFeature> buildDirectlyRegisteredDocumentFeaturesFromExpression(
      List<Node> nodes) {
    Set<DocumentFeature> docFeatures = new HashSet<>();

    // Each predicate below compiles the expression again, so a calculation node is compiled
    // several times.
    for (Node node : nodes) {

      // The branches are exclusive, so each node adds at most one of the calculation features, in
      // this priority order. For example, an AddColumn using both LOD and NTILE adds only the Lod
      // feature.
      if (v2020_1_3LodIsPresent(node)) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2020_1_3.Lod");
        docFeatures.add(feature);

      } else if (isAnalyticFunctionPresent(node, "NTILE")) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2021_4_1.Tile");
        docFeatures.add(feature);

      } else if (isAnalyticFunctionPresent(node, "LOOKUP")) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2023_2_1.LookupCalc");
        docFeatures.add(feature);

      } else if (isAnalyticFunctionPresent(node, "LAST_VALUE")) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2023_3_1.LastValueCalc");
        docFeatures.add(feature);

      } else if (isAnalyticFunctionPresent(node, "RUNNING_SUM") ||
                   isAnalyticFunctionPresent(node, "RUNNING_AVG")) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2023_3_1.RunningCalc");
        docFeatures.add(feature);

      } else if (isAnalyticsFunctionPresentWithinIfOrCase(node)) {
          DocumentFeature feature = DocumentFeatureManager
              .getDocumentFeatureById(
                      "directlyregistered.v2024_1_1.AnalyticsFunctionPresentWithinIfOrCase");
          docFeatures.add(feature);

      } else if (isAnalyticFunctionPresent(node, null)) {
        DocumentFeature feature = DocumentFeatureManager
          .getDocumentFeatureById(
            "directlyregistered.v2020_1_3.Analytics");
        docFeatures.add(feature);
      }

      // These checks sit outside the else-if chain, so they apply to every node regardless of
      // which calculation branch matched.
      if (v2023_1_1InputNodeBulkChangeColumnTypeIsPresent(node)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2023_1_1.InputNodeBulkChangeColumnType");
        docFeatures.add(feature);
      }

      if (v2023_1_1InputNodeRelativeDateFilter(node)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.v2023_1_1.InputNodeRelativeDateFilter");
        docFeatures.add(feature);
      }

      if (isSpatialCalcPresent(node)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.V2026_1_0.SpatialCalcs");
        docFeatures.add(feature);
      }

      if (isSpatialIntersectsJoinPresent(node)) {
        DocumentFeature feature = DocumentFeatureManager
            .getDocumentFeatureById(
                "directlyregistered.V2026_1_0.SpatialIntersectsJoin");
        docFeatures.add(feature);
      }

    }

    return docFeatures;
  }

  /**
   * Flags input nodes whose connection attributes contain a non-empty row locator.
   */
  public static Set<DocumentFeature> buildDirectlyRegisteredDocumentFeaturesFromNodeConnectionAttributes(List<Node> nodes) {
    Set<DocumentFeature> docFeatures = new HashSet<>();
    for (Node node : nodes) {
      // LoadCsv nodes with a row locator map to the SP1 feature.
      if (NodeUtils.isLoadCsvNode(node)) {
        if (nodeHasNonEmptyRowLocator((InputNode) node)) {
          docFeatures.add(DocumentFeatureManager.getDocumentFeatureById(
              "directlyregistered.v2023_3_1.SkipNRowsSP1"));
        }
      }

      // Excel and input-union nodes map to the SP2 feature instead. The cast requires every node
      // accepted by these NodeUtils tests to be an InputNode.
      if (NodeUtils.isLoadExcelNode(node) || NodeUtils.isInputUnionNode(node)) {
        if (nodeHasNonEmptyRowLocator((InputNode) node)) {
          docFeatures.add(DocumentFeatureManager.getDocumentFeatureById(
              "directlyregistered.v2024_1_1.SkipNRowsSP2"));
        }
      }
    }

    return docFeatures;
  }

  /**
   * Flag LoadCsv nodes that use format-dependent properties based on the input format.
   */
  @VisibleForTesting
  static Set<DocumentFeature> buildDirectlyRegisteredDocumentFeaturesFromInputNodes(
      List<Node> nodes) {
    Set<DocumentFeature> docFeatures = new HashSet<>();

    for (Node node : nodes) {
      // The flag is evaluated only for nodes that already use the broken bar separator.
      if (loadCsvHasBrokenBarSeparator(node)
          && FeatureFlags.isFeatureFlagEnabled("prep_enableBrokenBarFieldSeparatorForTxtFiles")) {
        docFeatures.add(DocumentFeatureManager.getDocumentFeatureById(
            "directlyregistered.V2026_2_4.LoadCsvBrokenBarSeparator"));
      }
    }
    return docFeatures;
  }

  /**
   * Excludes directly registered docfeatures that are not relevant to version mapping.
   * @return documentFeatures that exclude directly registered document features
   */
  public static Set<DocumentFeature> removeDirectlyRegisteredDocumentFeatures(
      Set<DocumentFeature> documentFeatures) {
    // Works on a copy, so the caller's set is not changed by the removal.
    Set<DocumentFeature> docFeatures = new HashSet<>();
    docFeatures.addAll(documentFeatures);
    docFeatures.removeAll(DirectlyRegisteredDocumentFeatures.getDocumentFeatures());
    return docFeatures;
  }

  /**
   * Checks whether or not the connection's initial SQL contains the flow name parameter.
   */
  private static Boolean vFutureInitialSqlFlowNameParameterDocumentFeatureIsPresent(
      DataConnection connection) {
    return initialSqlParameterIsPresent(connection, INITIAL_SQL_FLOW_NAME_PARAMETER_TOKEN);
  }

  /**
   * Checks whether or not the connection's initial SQL contains the Tableau app parameter.
   */
  private static Boolean vFutureInitialSqlTableauAppParameterDocumentFeatureIsPresent(
      DataConnection connection) {
    return initialSqlParameterIsPresent(connection, INITIAL_SQL_TABLEAU_APP_PARAMETER_TOKEN);
  }

  /**
   * Checks whether or not the connection's initial SQL contains the Tableau version parameter.
   */
  private static Boolean vFutureInitialSqlTableauVersionParameterDocumentFeatureIsPresent(
      DataConnection connection) {
    return initialSqlParameterIsPresent(connection, INITIAL_SQL_TABLEAU_VERSION_PARAMETER_TOKEN);
  }

  @VisibleForTesting
  static Boolean isSpatialIntersectsJoinPresent(Node node) {
    // A node that is not a join gets null here, and it is treated the same as a join with no
    // conditions.
    List<SimpleJoinCondition> conditions = getJoinConditions(node);
    if (conditions == null || conditions.isEmpty()) {
        return false;
    }

    for (SimpleJoinCondition cond : conditions) {
      // Conditions without a comparator are skipped rather than failing.
      if (cond.getComparator() != null) {
        // The comparator is evaluated without parameters and compared as exact lowercase text; the
        // first matching condition returns true.
        String comparator = cond.getComparator().getValue(ParameterScope.EMPTY).toString();
        if ("st_intersects".equals(comparator)) {
          return true;
        }
      }
    }

    return false;
  }

  private static List<SimpleJoinCondition> getJoinConditions(Node node) {
    // A SuperJoin is unwrapped to its action node recursively, so nested SuperJoins are followed
    // until a join type is reached. A null action yields null.
    if (node instanceof SuperJoin) {
      TransformNode action = ((SuperJoin) node).getActionNode();
      return action == null ? null : getJoinConditions(action);
    }
    if (node instanceof SimpleJoin) {
      return ((SimpleJoin) node).getConditions();
    }
    if (node instanceof SimpleJoinAnalysis) {
      return ((SimpleJoinAnalysis) node).getConditions();
    }
    return null;
  }

  private static Boolean initialSqlParameterIsPresent(DataConnection connection, String parameterToken) {
    // Evaluated with ParameterScope.EMPTY, so the initial SQL is searched as written in the
    // connection.
    Map connectionAttributes = connection.getConnectionAttributes(ParameterScope.EMPTY);
    if (connectionAttributes.containsKey(INITIAL_SQL_CONNECTION_ATTRIBUTE)) {
      // A plain substring search. For example, initial SQL "SET app = '[TableauApp]'" contains the
      // TableauApp token, and a connection with no initial SQL attribute returns false.
      String initialSql = connectionAttributes
          .get(INITIAL_SQL_CONNECTION_ATTRIBUTE)
          .toString();
      return initialSql.contains(parameterToken);
    }
    return false;
  }

  /**
   * Returns true if the given node is a LoadCsv node and uses a broken bar separator
   */
  @VisibleForTesting
  static boolean loadCsvHasBrokenBarSeparator(Node node) {
    // NodeUtils must accept only the two LoadCsv classes, because anything that is not the newer
    // LoadCsv is cast to the v1 class below.
    if (!NodeUtils.isLoadCsvNode(node)) {
      return false;
    }

    CharParameter separator;
    if (node instanceof LoadCsv) {
      separator = ((LoadCsv) node).getSeparator();
    } else {
      separator = ((com.vallalor.loom.doc.fileformat.v1.LoadCsv) node).getSeparator();
    }

    if (separator != null && separator.getNativeParameter() != null) {
      String nativeSeparator = separator.getNativeParameter();
      // treat all literal \\u00A6 (broken bar) token as broken bar separator
      if ("\\u00A6".equals(nativeSeparator)) {
        return true;
      }
      // treat a non empty separator whose value is the broken bar as broken bar separator too
      return !nativeSeparator.isEmpty()
          && separator.getValue(ParameterScope.EMPTY) == BROKEN_BAR_SEPARATOR;
    }
    return false;
  }

  private static boolean salesforceConnectionClassIsPresent(DataConnection connection) {
    // A missing class attribute returns false; a present value must equal the constant exactly
    // after toString.
    Object connectionClass = connection.getConnectionAttributes(ParameterScope.EMPTY)
        .get(CONNECTION_CLASS_ATTRIBUTE);
    return connectionClass != null && connectionClass.toString().equals(SALESFORCE_CONNECTION_CLASS);
  }

  private static boolean ogrConnectionClassIsPresent(DataConnection connection) {
    Object connectionClass = connection.getConnectionAttributes(ParameterScope.EMPTY)
        .get(CONNECTION_CLASS_ATTRIBUTE);
    return connectionClass != null && connectionClass.toString().equals(OGR_CONNECTION_CLASS);
  }

  @VisibleForTesting
  static Boolean v2020_1_3LodIsPresent(Node node) {
    // Exact class equality is used, so subclasses of AddColumn are not examined.
    if (node.getClass().equals(AddColumn.class)) {
      // The expression is evaluated with an empty parameter scope and then compiled only to read
      // its LOD flag from the summary.
      ExpressionSummary expressionSummary = ExpressionCompiler.compile(
        ((AddColumn) node).getExpression().getValue(ParameterScope.EMPTY));
      return expressionSummary.getHasLod();
    }
    return false;
  }

  @VisibleForTesting
  static Boolean isAnalyticsFunctionPresentWithinIfOrCase(Node node) {
    // Covers both AddColumn calculations and FilterOperation filter expressions; other node types
    // return false.
    if (node.getClass().equals(AddColumn.class)) {
      ExpressionSummary expressionSummary = ExpressionCompiler.compile(
        ((AddColumn) node).getExpression().getValue(ParameterScope.EMPTY));
      return expressionSummary.getHasAnalyticsWithinIfOrCase();
    } else if (node.getClass().equals(FilterOperation.class)) {
      ExpressionSummary expressionSummary = ExpressionCompiler.compile(
              ((FilterOperation) node).getFilterExpression().getValue(ParameterScope.EMPTY));
      return expressionSummary.getHasAnalyticsWithinIfOrCase();
    }
    return false;
  }

  @VisibleForTesting
  static Boolean isAnalyticFunctionPresent(Node node, String functionName) {
    // Only exact AddColumn nodes are examined; filter expressions never count here.
    if (!node.getClass().equals(AddColumn.class)) {
      return false;
    }

    ExpressionSummary expressionSummary = ExpressionCompiler.compile(
      ((AddColumn) node).getExpression().getValue(ParameterScope.EMPTY));

    // The compiled summary must report analytics before the name is checked, so a function name
    // appearing in a calculation without analytics does not count.
    if (!expressionSummary.getHasAnalytics()) {
      return false;
    }

    // A plain substring test on the expression text, so any occurrence of the name anywhere in the
    // text counts.
    String calculationExpression = ((AddColumn) node).getExpression()
      .getValue(ParameterScope.EMPTY).toString();

    return functionName == null || calculationExpression.contains(functionName);
  }

  @VisibleForTesting
  static Boolean v2023_1_1InputNodeBulkChangeColumnTypeIsPresent(Node node) {
    // Only the actions attached to an input node are scanned; standalone ChangeColumnType nodes
    // are not considered.
    if (node instanceof InputNode) {
      InputNode inputNode = (InputNode) node;
      TransformNode[] actions = inputNode.getActions();
      for (TransformNode transformNode : actions) {
        if (transformNode.getClass().equals(ChangeColumnType.class)) {
          // A type change covering more than one field counts as bulk. For example, two mappings
          // return true, while a single mapping does not.
          if (((ChangeColumnType) transformNode).getFieldTypeMappings().size() > 1) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @VisibleForTesting
  static Boolean v2023_1_1InputNodeRelativeDateFilter(Node node) {
    if (node instanceof InputNode) {
      InputNode inputNode = (InputNode) node;
      TransformNode[] actions = inputNode.getActions();
      // Any action of exactly this filter class is enough; the filter's settings are not
      // inspected.
      for (TransformNode transformNode : actions) {
        if (transformNode.getClass().equals(RichRelativeDateFilter.class)) {
          return true;
        }
      }
    }
    return false;
  }

  @VisibleForTesting
  static Boolean isSpatialCalcPresent(Node node) {
    if (!node.getClass().equals(AddColumn.class)) {
      return false;
    }

    // Only exact AddColumn nodes are compiled; the result comes straight from the summary's
    // spatial flag.
    ExpressionSummary expressionSummary = ExpressionCompiler.compile(
        ((AddColumn) node).getExpression().getValue(ParameterScope.EMPTY));

    return expressionSummary.getHasSpatialCalcs();
  }

  @VisibleForTesting
  static Boolean nodeHasNonEmptyRowLocator(InputNode node) {
    // Evaluated without parameters; a missing key defaults to "" and so counts the same as an
    // empty locator.
    Map<String, String> connectionAttributes = node.getConnectionAttributes(
        ParameterScope.EMPTY);

    return !connectionAttributes.getOrDefault(ROW_LOCATOR_ATTRIBUTE, "")
        .equals("");
  }

  @VisibleForTesting
  static Boolean dataConnectionHasNonEmptyRowLocator(DataConnection connection) {
    // Same rule as for input nodes, applied to a data connection's attributes.
    Map<String, String> connectionAttributes = connection.getConnectionAttributes(
        ParameterScope.EMPTY);

    return !connectionAttributes.getOrDefault(ROW_LOCATOR_ATTRIBUTE, "")
        .equals("");
  }


}
