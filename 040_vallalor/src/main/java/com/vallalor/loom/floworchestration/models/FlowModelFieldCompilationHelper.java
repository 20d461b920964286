/*
 * Turns a compiled LoomDoc and its FullFlowMetadata into FlowField records for the fields that
 * enter the flow at input nodes and leave it at output nodes, each with a FlowConnection
 * describing where the field is read from or written to. Every step shares one
 * FlowModelFieldCompilationState. initializeCompilationState seeds it with nodes, connections and
 * field metadata, and each later method reads maps that an earlier one stored and then stores new
 * ones. Objects.requireNonNull checks fail fast when a prerequisite step has not run. Lineage is
 * walked backwards from each output field until input fields are reached, and the two ends are
 * linked as parent and child IDs. Connection details come from the node type, the connection's
 * attribute map and ParameterScope substitution, with fallbacks for schema, table and database
 * names.
 */
package com.vallalor.loom.floworchestration.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v1.WriteToHyper;
import com.vallalor.loom.doc.fileformat.v1.WriteToJson;
import com.vallalor.loom.doc.fileformat.v1.WriteToTde;
import com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy;
import com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.fileformat.v2021_1_1.WriteToExcel;
import com.vallalor.loom.doc.fileformat.v2022_3_1.WriteToCrmAnalytics;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.fileformat.v2023_3_1.WriteToDataCloud;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.lang.api.EndpointMetadata;
import com.vallalor.loom.lang.api.FieldLineage;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.StatefulIntermediateField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.backend.DBTypes;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.utils.ConnectionUtils;
import com.elverel.loom.content.flow.ConnectionType;
import com.elverel.loom.content.flow.CustomSqlQuery;
import com.elverel.loom.content.flow.FieldType;
import com.elverel.loom.content.flow.FlowConnection;
import com.elverel.loom.content.flow.FlowField;
import com.elverel.loom.content.flow.FlowOutputStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * Defines helper methods used in {@link FlowModelFieldCompiler} to compile {@link FlowField} models with metadata from
 * {@link IntermediateField}s and {@link FlowNodeMetadata}.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
class FlowModelFieldCompilationHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(FlowModelFieldCompilationHelper.class);
    /**
     * Schema used by valueOrDefault when no schema is resolved, for input connections, database
     * outputs and file outputs alike.
     */
    private static final String DEFAULT_SCHEMA_NAME = "";
    /**
     * Table name used when none is resolved. The Hyper output branch also sets it directly.
     */
    private static final String DEFAULT_TABLE_NAME = "Extract";
    /**
     * Bracketed schema-and-table form given to Hyper outputs. Parsing it yields schema "Extract"
     * and table "Extract".
     */
    private static final String DEFAULT_FULL_TABLE_NAME = "[Extract].[Extract]";
    private static final String HYPER_CLASS_NAME = "hyper";
    /**
     * Schema and table names reported for inputs whose relation is a custom SQL query, since such
     * a relation names no table.
     */
    private static final String QUERY_SCHEMA_NAME = "Query";
    private static final String QUERY_TABLE_NAME = "Custom SQL Query";
    /**
     * Connections of this class and of SYBASE_ASE_CLASS_NAME do not get the "service" attribute
     * copied onto their FlowConnection, on both the input and the database-output side.
     */
    private static final String SNOWFLAKE_CLASS_NAME = "snowflake";
    private static final String SYBASE_ASE_CLASS_NAME = "sybasease";
    /**
     * Together with SNOWFLAKE_CLASS_NAME and CLASS_MICROSOFT_SQL, maps to a default schema in
     * getDefaultSchemaNameForConnectionClass.
     */
    private static final String CLASS_POSTGRES = "postgres";
    private static final String CLASS_MICROSOFT_SQL = "sqlserver";
    /**
     * Compared case-insensitively against the connection's "class" attribute to select the
     * VIRTUALCONNECTION type.
     */
    private static final String CLASS_VIRTUAL_CONNECTION = "publishedConnection";
    /**
     * Attribute keys read from a connection that ConnectionUtils.isCloudFileConnection accepts.
     * They fill the cloud-file fields of the FlowConnection.
     */
    private static final String CLOUD_FILE_NAME_ATTR = "cloudFileName";
    private static final String CLOUD_FILE_ID_ATTR = "cloudFileId";
    private static final String CLOUD_FILE_REQUEST_URL_ATTR = "cloudFileRequestURL";
    private static final String CLOUD_FILE_PROVIDER_ATTR = "cloudFileProvider";
    private static final String CLOUD_FILE_EXT_ATTR = "cloudFileExtension";
    /**
     * Attribute whose value becomes the virtual connection LUID.
     */
    private static final String VIRTUAL_CONNECTION_RESOURCE_ID_ATTR = "resourceId";

    /**
     * Creates a {@link FlowModelFieldCompilationState} initialized with the properties from {@link
     * LoomDoc#getAllNodes}, {@link LoomDoc#getConnections}, {@link LoomDoc#getDataConnections}, {@link
     * FullFlowMetadata#getIntermediateFields}, and {@link FullFlowMetadata#getNodeToSchema}.
     *
     * @param loomDoc the {@link LoomDoc}
     * @param flowMetadata the {@link FullFlowMetadata} from compiling {@param loomDoc}
     * @return the {@link FlowModelFieldCompilationState} for {@link FlowModelFieldCompiler}
     */
    FlowModelFieldCompilationState initializeCompilationState(LoomDoc loomDoc, FullFlowMetadata flowMetadata) {
        // A fresh state per call, so nothing leaks between compilations of different documents.
        FlowModelFieldCompilationState state = new FlowModelFieldCompilationState();
        // Nodes are split first. PublishDataRole outputs are dropped here, so no later step ever
        // sees them.
        findInputAndOutputNodes(state, loomDoc.getAllNodes());
        state.setConnectionsById(loomDoc.getConnections());
        state.setQueryDataConnections(loomDoc.getDataConnections());
        // The intermediate fields form an indexed list. Every List<Integer> in
        // FlowNodeMetadata.getOutputIntermediateFields holds positions in this list.
        state.setFields(flowMetadata.getIntermediateFields());
        // Keys are node path strings. Later steps turn them into node IDs with NodePath.from.
        state.setNodeMetadataByNodePathStr(flowMetadata.getNodeToSchema());
        return state;
    }

    /**
     * Keeps the key from getAllNodes as the node ID. Nodes that are neither InputNode nor
     * OutputNode are not put in either map.
     */
    private void findInputAndOutputNodes(FlowModelFieldCompilationState state, Map<String, Node> nodesById) {
        Map<String, InputNode> inputNodesById = new HashMap<>();
        Map<String, OutputNode> outputNodesById = new HashMap<>();
        for (Map.Entry<String, Node> entry : nodesById.entrySet()) {
            Node node = entry.getValue();
            if (node instanceof InputNode) {
                inputNodesById.put(entry.getKey(), (InputNode) node);
            } else if (node instanceof OutputNode) {
                if (node instanceof PublishDataRole) {
                    // PublishDataRole outputs are not supported and are skipped.
                    LOGGER.warn("Skipping output node name: {} and id: {}. Currently PublishDataRole is unsupported for Data Catalog", node.getName(), node.getId());
                    continue;
                }
                outputNodesById.put(entry.getKey(), (OutputNode) node);
            }
        }
        state.setInputNodesById(inputNodesById);
        state.setOutputNodesById(outputNodesById);
    }

    /**
     * Populates the following properties using the {@link FlowModelFieldCompilationState}:
     * <ul>
     *     <li>{@link FlowModelFieldCompilationState#getNodeIdsByInputField}</li>
     *     <li>{@link FlowModelFieldCompilationState#getNodeIdsByOutputField}</li>
     * </ul>
     * These properties map {@link IntermediateField}s to input and output node IDs.
     *
     * @param state the {@link FlowModelFieldCompilationState}
     * @see FlowModelFieldCompilationState
     */
    void findInputAndOutputFields(FlowModelFieldCompilationState state) {
        // These maps must have been set by initializeCompilationState. A missing one throws
        // NullPointerException here rather than midway through the loop.
        Objects.requireNonNull(state.getNodeMetadataByNodePathStr());
        Objects.requireNonNull(state.getInputNodesById());
        Objects.requireNonNull(state.getFields());
        Objects.requireNonNull(state.getOutputNodesById());
        Map<IntermediateField, String> nodeIdsByInputField = new HashMap<>();
        Map<IntermediateField, String> nodeIdsByOutputField = new HashMap<>();
        for (Map.Entry<String, FlowNodeMetadata> entry : state.getNodeMetadataByNodePathStr().entrySet()) {
            String nodeId = NodePath.from(entry.getKey()).getNodeId();
            // For an input node, the fields it outputs are the flow's input fields. For example,
            // input node "n1" with indices [0, 2] maps fields 0 and 2 to "n1". If the same index
            // appears under another input node, the later put in HashMap iteration order wins.
            if (state.getInputNodesById().containsKey(nodeId)) {
                FlowNodeMetadata inputNodeMetadata = entry.getValue();
                for (List<Integer> fieldIndices : inputNodeMetadata.getOutputIntermediateFields().values()) {
                    for (int fieldIndex : fieldIndices) {
                        nodeIdsByInputField.put(state.getFields().get(fieldIndex), nodeId);
                    }
                }
            } else if (state.getOutputNodesById().containsKey(nodeId)) {
                FlowNodeMetadata outputNodeMetadata = entry.getValue();
                for (EndpointMetadata previousEndpoint : outputNodeMetadata.getPrevious().values()) {
                    String previousEndpointPath = previousEndpoint.nodePath.toString();
                    // Looks up the previous node's metadata by its full path string, the same key
                    // format as the outer map.
                    FlowNodeMetadata previousNodeMetadata = state.getNodeMetadataByNodePathStr().get(previousEndpointPath);
                    for (List<Integer> fieldIndices : previousNodeMetadata.getOutputIntermediateFields().values()) {
                        for (int fieldIndex : fieldIndices) {
                            // Output keys are new StatefulIntermediateField instances rather than
                            // the entries of state.getFields() used for the input map.
                            nodeIdsByOutputField.put(getStatefulField(state.getFields().get(fieldIndex)), nodeId);
                        }
                    }
                }
            }
        }
        state.setNodeIdsByInputField(nodeIdsByInputField);
        state.setNodeIdsByOutputField(nodeIdsByOutputField);
    }

    /**
     * Populates {@link FlowModelFieldCompilationState#getFieldsByIdByNodeId} for distinguishing
     * {@link IntermediateField}s by node ID and field ID.
     *
     * @param state the {@link FlowModelFieldCompilationState}
     * @see FlowModelFieldCompilationState
     */
    void indexFieldsByIdAndNodeId(FlowModelFieldCompilationState state) {
        Objects.requireNonNull(state.getNodeMetadataByNodePathStr());
        Objects.requireNonNull(state.getFields());
        Map<String, Map<String, IntermediateField>> fieldsByIdByNodeId = new HashMap<>();
        // Builds a nodeId → (fieldId → field) index from each node's output fields. The lineage
        // walk uses it to resolve a FieldLineage's node and field IDs back to a field.
        for (Map.Entry<String, FlowNodeMetadata> entry : state.getNodeMetadataByNodePathStr().entrySet()) {
            String nodeId = NodePath.from(entry.getKey()).getNodeId();
            FlowNodeMetadata nodeMetadata = entry.getValue();
            Map<String, IntermediateField> fieldsById = new HashMap<>();
            for (List<Integer> fieldIndices : nodeMetadata.getOutputIntermediateFields().values()) {
                for (int fieldIndex : fieldIndices) {
                    IntermediateField field = state.getFields().get(fieldIndex);
                    // Within one node, fields sharing a field ID collapse to the last one seen.
                    fieldsById.put(field.getFieldId(), field);
                }
            }
            // If two paths resolve to the same node ID, the later map in iteration order replaces
            // the earlier one rather than merging with it.
            fieldsByIdByNodeId.put(nodeId, fieldsById);
        }
        state.setFieldsByIdByNodeId(fieldsByIdByNodeId);
    }

    /**
     * Creates {@link FlowField}s using {@link FlowModelFieldCompilationState#getNodeIdsByInputField} and
     * {@link FlowModelFieldCompilationState#getNodeIdsByOutputField}.
     * <ul>
     *     <li>{@link FlowModelFieldCompilationState#getInputFlowFieldsByField}</li>
     *     <li>{@link FlowModelFieldCompilationState#getOutputFlowFieldsByField}</li>
     * </ul>
     * Adjusts input and output fields to relate via parent/child relationships by analyzing the lineage found in nodes
     * for output fields.
     *
     * @param state the {@link FlowModelFieldCompilationState}
     */
    void createFlowFieldsWithLineage(FlowModelFieldCompilationState state) {
        // Requires findInputAndOutputFields and indexFieldsByIdAndNodeId to have run first.
        Objects.requireNonNull(state.getNodeIdsByInputField());
        Objects.requireNonNull(state.getNodeIdsByOutputField());
        Objects.requireNonNull(state.getFieldsByIdByNodeId());

        Map<IntermediateField, FlowField> inputFlowFieldsByField = new HashMap<>();
        for (Map.Entry<IntermediateField, String> entry : state.getNodeIdsByInputField().entrySet()) {
            IntermediateField inputField = entry.getKey();
            // Each input FlowField gets the ID "<nodeId>-<fieldId>" and an empty child list that
            // the walk below fills.
            inputFlowFieldsByField.put(inputField, createInputField(entry.getValue(), inputField.getFieldId()));
        }
        Map<IntermediateField, FlowField> outputFlowFieldsByField = new HashMap<>();
        for (Map.Entry<IntermediateField, String> entry : state.getNodeIdsByOutputField().entrySet()) {
            IntermediateField outputField = entry.getKey();
            // Output FlowFields get the same ID scheme and an empty parent list.
            outputFlowFieldsByField.put(outputField, createOutputField(entry.getValue(), outputField.getFieldId()));
        }

        for (Map.Entry<IntermediateField, FlowField> entry : outputFlowFieldsByField.entrySet()) {
            IntermediateField outputField = entry.getKey();
            FlowField outputFlowField = entry.getValue();

            // Traverse the field lineage breadth-first collecting all relationships to input fields.
            Queue<FieldLineage> fieldLineagesToCheck = new LinkedList<>(outputField.getPreviousFields() == null
                    ? new ArrayList<FieldLineage>() : outputField.getPreviousFields());
            // Seeding the seen set with the starting entries means each FieldLineage is queued at
            // most once per output field. This keeps the walk finite even if lineage loops back on
            // itself.
            Set<FieldLineage> seenFieldLineages = new HashSet<>(fieldLineagesToCheck);
            while (!fieldLineagesToCheck.isEmpty()) {
                // Look up the field referenced by this lineage entry.
                FieldLineage fieldLineage = fieldLineagesToCheck.poll();
                // A lineage that points to an unknown node or field is logged and that branch
                // ends. The rest of the queue is still processed.
                Map<String, IntermediateField> fieldsById = state.getFieldsByIdByNodeId().get(fieldLineage.getNodeId());
                if (fieldsById == null) {
                    LOGGER.warn("Node {} was missing fields during model compilation.", fieldLineage.getNodeId());
                    continue;
                }
                IntermediateField field = fieldsById.get(fieldLineage.getFieldId());
                if (field == null) {
                    LOGGER.warn("Field {} was missing from node {} during model compilation.", fieldLineage.getFieldId(),
                        fieldLineage.getNodeId());
                    continue;
                }
                // Add relationships if the field was an input field.
                if (inputFlowFieldsByField.containsKey(field)) {
                    FlowField inputFlowField = inputFlowFieldsByField.get(field);
                    inputFlowField.getChildFieldIds().add(outputFlowField.getFieldId());
                    outputFlowField.getParentFieldIds().add(inputFlowField.getFieldId());
                    continue;
                }
                // Otherwise continue with the field's previous lineage.
                if (field.getPreviousFields() == null) {
                    LOGGER.warn("Field {} on node {} was missing previous fields during model compilation.",
                            fieldLineage.getFieldId(), fieldLineage.getNodeId());
                    continue;
                }
                // Only unseen lineage entries are queued, so a field reachable along two paths is
                // examined once.
                for (FieldLineage previousLineage : field.getPreviousFields()) {
                    if (!seenFieldLineages.contains(previousLineage)) {
                        fieldLineagesToCheck.add(previousLineage);
                        seenFieldLineages.add(previousLineage);
                    }
                }
            }
        }
        // Output FlowFields with no input ancestor keep an empty parent list.
        state.setInputFlowFieldsByField(inputFlowFieldsByField);
        state.setOutputFlowFieldsByField(outputFlowFieldsByField);
    }

    /**
     * Iterates over each input {@link FlowField} using {@link IntermediateField} metadata to associate the
     * field with its {@link FlowConnection}, {@link FlowField#setName}, and {@link FlowField#setConnection}.
     *
     * @param state the {@link FlowModelFieldCompilationState} which should have had {@link #findInputAndOutputFields}
     *              and {@link #createFlowFieldsWithLineage} run previously
     * @param flowOrchestrator the {@link FlowOrchestrator} used to look up original connection IDs
     * @param parameterScope the {@link ParameterScope} for resolving values with substitutions
     */
    void createConnectionsForInputFlowFields(FlowModelFieldCompilationState state, FlowOrchestrator flowOrchestrator,
                                             ParameterScope parameterScope) {
        // Requires findInputAndOutputFields and createFlowFieldsWithLineage to have run, plus the
        // connection map from initializeCompilationState.
        Objects.requireNonNull(state.getInputFlowFieldsByField());
        Objects.requireNonNull(state.getInputNodesById());
        Objects.requireNonNull(state.getNodeIdsByInputField());
        Objects.requireNonNull(state.getConnectionsById());
        for (Map.Entry<IntermediateField, FlowField> entry : state.getInputFlowFieldsByField().entrySet()) {
            IntermediateField inputField = entry.getKey();
            FlowField inputFlowField = entry.getValue();
            // Resolves the field's input node through the node ID recorded by
            // findInputAndOutputFields.
            InputNode inputNode = state.getInputNodesById().get(state.getNodeIdsByInputField().get(inputField));
            DataConnection connection = state.getConnectionsById().get(inputNode.getConnectionId());
            if (connection == null) {
                //The connection could actually be a queryDataConnection
                QueryDataConnection queryDataConnection = state.getQueryDataConnections().get(inputNode.getConnectionId());
                // From here on only the base connection is used. Its attributes and ID describe
                // the field, not those of the query data connection.
                connection = state.getConnectionsById().get(queryDataConnection.getBaseConnectionId());
            }
            // Attributes are resolved once with parameter substitution, and every branch below
            // reads from this map.
            Map<String, String> connectionAttributes = connection.getConnectionAttributes(parameterScope);

            FlowConnection flowConnection = new FlowConnection();

            // The names start as null so that the connection-name fallback and the valueOrDefault
            // calls below can tell "not found" from a found empty value.
            String schemaName = null;
            String tableName = null;
            String fullTableName = null;

            if (inputNode instanceof LoadRelational) {
                LoadRelational<?> inputRelationNode = (LoadRelational<?>) inputNode;
                Relation relation = inputRelationNode.getRelation();

                // The node's own "schema" attribute is taken first. A Table relation replaces it
                // with the parsed schema only when it is null or empty.
                schemaName = inputRelationNode.getConnectionAttributes(parameterScope).get("schema");

                if (relation != null) {
                    switch (relation.getType()) {
                        case Query:
                            schemaName = QUERY_SCHEMA_NAME;
                            tableName = QUERY_TABLE_NAME;
                            fullTableName = QUERY_TABLE_NAME;
                            String query = relation.getQuery().getValue(parameterScope);
                            String flowStepId = inputNode.getId();

                            // One CustomSqlQuery is kept per step ID. All fields read by the same
                            // step share that entry and its index. For example, three fields from
                            // step s1 add one query and all three connections get the same index.
                            if (!state.hasCustomSqlQuery(flowStepId)) {
                                state.addCustomSqlQuery(CustomSqlQuery.builder()
                                        .text(query)
                                        .name(inputNode.getName())
                                        .flowStepId(flowStepId)
                                        .build());
                            }
                            flowConnection.setCustomSqlQueryIndex(state.getCustomSqlQueryIndex(flowStepId));
                            break;
                        case Table:
                            // Example: table "[dbo].[Orders]" with no node schema gives schema
                            // "dbo" and table "Orders". A plain "Orders" gives schema "" because
                            // the part index is negative, and table "Orders".
                            fullTableName = relation.getTable().getValue(parameterScope);
                            if (Strings.isNullOrEmpty(schemaName)) {
                                schemaName = parseSchemaNameFromFullTable(fullTableName);
                            }
                            tableName = parseTableNameFromFullTable(fullTableName);
                            // Excel sheet table names carry a trailing dollar sign that is dropped here.
                            if (inputNode instanceof LoadExcel) {
                                // "Sheet1$" becomes "Sheet1". Only tableName changes;
                                // fullTableName keeps the original value.
                                tableName = dropTrailingDollarSign(tableName);
                            }
                            break;
                        default:
                            // An unknown relation type leaves all three names null, so the
                            // connection-name fallback below applies.
                            LOGGER.warn("Model compilation encountered unknown relation {} and chose to continue", relation.getType());
                    }
                }
            }
            // Also covers a Table relation whose table value resolved to null, since parsing null
            // returns null.
            if (tableName == null) {
                // Fall back to the connection name when the InputNode doesn't provide a table.
                tableName = connection.getName().getValue(parameterScope);
                fullTableName = LogicalField.nameToExpression(tableName);
            }

            // The "class" attribute selects the branch below. The order of checks matters:
            // LoadSqlProxy wins regardless of class, then hyper, cloud file, virtual connection,
            // and finally generic file or database.
            String connectionClass = connectionAttributes.get("class");
            ConnectionType connectionType;

            if (inputNode instanceof LoadSqlProxy) {
                connectionType = ConnectionType.DATASOURCE;
                LoadSqlProxy loadSqlProxyNode = (LoadSqlProxy)inputNode;
                // For proxied datasources, the node's "dbname" attribute is recorded as the
                // repository URL and the connection's "server" as the server URL.
                flowConnection.setDatasourceRepositoryUrl(loadSqlProxyNode.getConnectionAttributes(parameterScope).get("dbname"));
                flowConnection.setServerUrl(connectionAttributes.get("server"));
            } else if (HYPER_CLASS_NAME.equals(Strings.nullToEmpty(connectionClass).toLowerCase())) {
                connectionType = ConnectionType.FILE;
                flowConnection.setFileNameNullable(connection.getName().getValue(parameterScope));
                flowConnection.setFilePath(connectionAttributes.get("dbname"));
            } else if (ConnectionUtils.isCloudFileConnection(connectionAttributes)) {
                connectionType = ConnectionType.CLOUDFILE;
                // The cloud file name attribute fills both the file name and the file path.
                flowConnection.setFileNameNullable(connectionAttributes.get(CLOUD_FILE_NAME_ATTR));
                flowConnection.setFilePath(connectionAttributes.get(CLOUD_FILE_NAME_ATTR));
                flowConnection.setCloudFileId(connectionAttributes.get(CLOUD_FILE_ID_ATTR));
                flowConnection.setCloudFileProvider(connectionAttributes.get(CLOUD_FILE_PROVIDER_ATTR));
                flowConnection.setCloudFileExtension(connectionAttributes.get(CLOUD_FILE_EXT_ATTR));
                flowConnection.setCloudFileRequestUrl(connectionAttributes.get(CLOUD_FILE_REQUEST_URL_ATTR));
            } else if (CLASS_VIRTUAL_CONNECTION.equalsIgnoreCase(Strings.nullToEmpty(connectionClass))) {
                connectionType = ConnectionType.VIRTUALCONNECTION;
                flowConnection.setVirtualConnectionLuid(connectionAttributes.get(VIRTUAL_CONNECTION_RESOURCE_ID_ATTR));
            } else {
                // The presence of a "filename" attribute alone decides FILE over DATABASE.
                if (connectionAttributes.get("filename") != null) {
                    //File based connection, such as csv or excel
                    connectionType = ConnectionType.FILE;
                    flowConnection.setFilePath(connectionAttributes.get("filename"));
                    flowConnection.setFileNameNullable(connection.getName().getValue(parameterScope));
                } else {
                    connectionType = ConnectionType.DATABASE;
                }

                Map<String, String> nodeConnectionAttrs = inputNode.getConnectionAttributes(parameterScope);
                String dbName = connectionAttributes.get("dbname");
                // The connection's dbname wins, and the node's is used only when the connection's
                // is null or empty. Example: connection "" and node "sales" gives "sales". Output
                // database nodes use the opposite precedence.
                if ((dbName == null || dbName.isEmpty()) && nodeConnectionAttrs != null) {
                    dbName = nodeConnectionAttrs.get("dbname");
                }

                flowConnection.setDatabaseName(dbName);
                flowConnection.setDatabaseUrl(connectionAttributes.get("server"));
                flowConnection.setFilePath(connectionAttributes.get("filename"));
                String extendedConnectionType = connectionAttributes.get("connection-type");
                flowConnection.setExtendedConnectionType(extendedConnectionType);
                // The connection class is copied onto a CustomSqlQuery only when state holds one
                // at this connection's index. The Query relation case above is what sets that
                // index.
                int index = flowConnection.getCustomSqlQueryIndex();
                if (state.hasCustomSqlQuery(index)) {
                    CustomSqlQuery query = state.getCustomSqlQuery(index);
                    query.setConnectionType(connectionClass);
                }

                // Every other class, including null, gets its "service" attribute copied.
                if (!SNOWFLAKE_CLASS_NAME.equals(connectionClass) && !SYBASE_ASE_CLASS_NAME.equals(connectionClass)) {
                    flowConnection.setService(connectionAttributes.get("service"));
                }
            }

            // Attributes common to every connection type, set whichever branch ran.
            flowConnection.setConnectionType(connectionType);
            flowConnection.setColumnName(inputField.getName());
            flowConnection.setRemoteType(DBTypes.findDbTypeName(inputField.getDatatype()));
            flowConnection.setDirectory(connectionAttributes.get("directory"));
            flowConnection.setFileIsPackaged(connection.getIsPackaged());
            // A null or empty port gives null. A non-numeric port makes Integer.parseInt throw
            // NumberFormatException and aborts the compilation.
            flowConnection.setDatabasePort(stringToInt(connectionAttributes.get("port")));
            // valueOrDefault replaces only null, so an empty schema parsed from an unbracketed
            // table stays empty rather than taking the default.
            flowConnection.setTableName(valueOrDefault(tableName, DEFAULT_TABLE_NAME));
            flowConnection.setSchemaName(valueOrDefault(schemaName, DEFAULT_SCHEMA_NAME));
            flowConnection.setFullTableName(valueOrDefault(fullTableName, LogicalField.nameToExpression(DEFAULT_TABLE_NAME)));
            flowConnection.setFieldName(LogicalField.nameToExpression(inputField.getName()));
            flowConnection.setPhysicalFieldName(inputField.getPhysicalName() == null ? null :
                    LogicalField.nameToExpression(inputField.getPhysicalName()));
            flowConnection.setConnectionClass(connectionClass);
            // The orchestrator maps the document's connection ID to the original connection ID
            // recorded as the LUID.
            flowConnection.setConnectionLuid(flowOrchestrator.getOriginalConnectionId(connection.getId()));

            inputFlowField.setConnection(flowConnection);
            // Set input flow field name to connection column name.
            inputFlowField.setName(flowConnection.getColumnName());
        }
    }

    /**
     * Iterates over each output {@link FlowField} using {@link IntermediateField} metadata to associate the
     * field with its {@link FlowConnection}, {@link FlowOutputStep}, {@link FlowField#setName}, and
     * {@link FlowField#setConnection}.
     *
     * @param state the {@link FlowModelFieldCompilationState} which should have had {@link #findInputAndOutputFields}
     *              and {@link #createFlowFieldsWithLineage} run previously
     * @param flowOrchestrator the {@link FlowOrchestrator} used to look up original connection IDs
     * @param parameterScope the {@link ParameterScope} for resolving values with substitutions
     */
    void createConnectionsAndNodesForOutputFlowFields(FlowModelFieldCompilationState state, FlowOrchestrator flowOrchestrator,
                                                      ParameterScope parameterScope) {
        // Requires findInputAndOutputFields and createFlowFieldsWithLineage to have run.
        Objects.requireNonNull(state.getOutputFlowFieldsByField());
        Objects.requireNonNull(state.getOutputNodesById());
        Objects.requireNonNull(state.getNodeIdsByOutputField());
        // Collects one FlowOutputStep per output node ID. Each step accumulates the IDs of the
        // fields written by that node.
        Map<String, FlowOutputStep> flowOutputStepsById = new HashMap<String, FlowOutputStep>();
        for (Map.Entry<IntermediateField, FlowField> entry : state.getOutputFlowFieldsByField().entrySet()) {
            IntermediateField outputField = entry.getKey();
            FlowField outputFlowField = entry.getValue();
            OutputNode outputNode = state.getOutputNodesById().get(state.getNodeIdsByOutputField().get(outputField));
            // createOutputStep runs for every field, but only the first step built for a node ID
            // is kept.
            flowOutputStepsById.putIfAbsent(outputNode.getId(), createOutputStep(outputNode));
            FlowOutputStep flowOutputStep = flowOutputStepsById.get(outputNode.getId());
            FlowConnection flowConnection = new FlowConnection();

            // Published extracts are described as datasources. The project LUID is optional and
            // set only when the node carries one.
            if (outputNode instanceof PublishExtract) {
                PublishExtract publishExtractNode = (PublishExtract) outputNode;
                flowConnection.setConnectionType(ConnectionType.DATASOURCE);
                flowConnection.setDatasourceName(publishExtractNode.getDatasourceName().getValue(parameterScope));
                flowConnection.setProjectName(publishExtractNode.getProjectName().getValue(parameterScope));
                flowConnection.setServerUrl(publishExtractNode.getServerUrl().getValue(parameterScope));
                if (publishExtractNode.getProjectLuid() != null) {
                    flowConnection.setProjectLuid(publishExtractNode.getProjectLuid().getValue(parameterScope));
                }
            } else if (outputNode instanceof WriteToDatabase) {
                flowConnection.setConnectionType(ConnectionType.DATABASE);
                WriteToDatabase databaseOutputNode = (WriteToDatabase) outputNode;
                DataConnection connection = state.getConnectionsById().get(databaseOutputNode.getConnectionId());

                if (connection == null) {
                    //Output could connect via query-data-connection
                    QueryDataConnection queryDataConnection = state.getQueryDataConnections().get(databaseOutputNode.getConnectionId());
                    if (queryDataConnection != null) {
                        connection = state.getConnectionsById().get(queryDataConnection.getBaseConnectionId());
                    }
                }

                // With no connection, an empty map makes every attribute lookup below return null
                // instead of failing.
                Map<String, String> connectionAttributes = connection == null ? new HashMap<>() : connection.getConnectionAttributes(parameterScope);
                String connectionClass = connectionAttributes.get("class");
                flowConnection.setConnectionClass(connectionClass);

                Map<String, String> nodeAttributes = databaseOutputNode.getAttributes(parameterScope);
                // The node's dbname wins over the connection's, which is the reverse of the input
                // side.
                String dbName = nodeAttributes.get("dbname");
                if (dbName == null) {
                    dbName = connectionAttributes == null ? null : connectionAttributes.get("dbname");
                }

                flowConnection.setDatabaseName(dbName);
                flowConnection.setDatabaseUrl(connectionAttributes.get("server"));
                flowConnection.setDatabasePort(stringToInt(connectionAttributes.get("port")));
                flowConnection.setExtendedConnectionType(connectionAttributes.get("connection-type"));

                if (!SNOWFLAKE_CLASS_NAME.equals(connectionClass) && !SYBASE_ASE_CLASS_NAME.equals(connectionClass)) {
                    flowConnection.setService(connectionAttributes.get("service"));
                }

                String tableNameFromConnection = nodeAttributes.get("tablename");
                String fullTableName;
                String tableName;
                String schemaName;
                // Example: tablename "[sales].[Orders]" is kept as the full name, giving table
                // "Orders" and schema "sales". A plain "Orders" is used as the table, and any
                // resolved schema is joined to it with a dot after both are turned into
                // expressions.
                if (LogicalField.isValidLogicalExpressionFormat(tableNameFromConnection)) {
                    fullTableName = tableNameFromConnection;
                    tableName = parseTableNameFromFullTable(fullTableName);
                    schemaName = parseSchemaNameFromFullTable(fullTableName);
                } else {
                    tableName = tableNameFromConnection;
                    // Schema comes from the node, then the connection, then the default for the
                    // connection class.
                    schemaName = getSchemaFromNodeAndConnectionAttrs(nodeAttributes, connectionAttributes);
                    if (schemaName != null && !schemaName.isEmpty()) {
                        fullTableName = LogicalField.nameToExpression(schemaName) + "." +
                                LogicalField.nameToExpression(tableNameFromConnection);

                    } else {
                        fullTableName = LogicalField.nameToExpression(tableNameFromConnection);
                    }
                }

                flowConnection.setSchemaName(valueOrDefault(schemaName, DEFAULT_SCHEMA_NAME));
                flowConnection.setTableName(valueOrDefault(tableName, DEFAULT_TABLE_NAME));
                // Unlike the table and schema, the full table name gets no default here.
                flowConnection.setFullTableName(fullTableName);

                flowConnection.setRemoteType(DBTypes.findDbTypeName(outputField.getDatatype()));

                // Without a resolved connection, the node's own connection ID is recorded as the
                // LUID, bypassing the orchestrator lookup.
                String connectionLuid = connection == null ? databaseOutputNode.getConnectionId() :
                        flowOrchestrator.getOriginalConnectionId(connection.getId());
                flowConnection.setConnectionLuid(connectionLuid);
            } else if (outputNode instanceof WriteToCrmAnalytics) {
                flowConnection.setConnectionType(ConnectionType.DATABASE);
                WriteToCrmAnalytics crmaOutputNode = (WriteToCrmAnalytics) outputNode;
                DataConnection connection = state.getConnectionsById().get(crmaOutputNode.getConnectionId());

                if (connection == null) {
                    // Output could connect via query-data-connection
                    QueryDataConnection queryDataConnection = state.getQueryDataConnections()
                            .get(crmaOutputNode.getConnectionId());
                    if (queryDataConnection != null) {
                        connection = state.getConnectionsById().get(queryDataConnection.getBaseConnectionId());
                    }
                }

                Map<String, String> connectionAttributes = connection == null
                        ? new HashMap<>()
                        : connection.getConnectionAttributes(parameterScope);
                String connectionClass = connectionAttributes.get("class");
                flowConnection.setConnectionClass(connectionClass);
                flowConnection.setDatabaseUrl(connectionAttributes.get("instanceurl"));

                String datasetName = crmaOutputNode.getDatasetName().getValue(parameterScope);
                flowConnection.setTableName(valueOrDefault(datasetName, DEFAULT_TABLE_NAME));
                String fullDatasetName = LogicalField.nameToExpression(datasetName);
                flowConnection.setFullTableName(fullDatasetName);

                flowConnection.setRemoteType(DBTypes.findDbTypeName(outputField.getDatatype()));

                String connectionLuid = connection == null
                        ? crmaOutputNode.getConnectionId()
                        : flowOrchestrator.getOriginalConnectionId(connection.getId());
                flowConnection.setConnectionLuid(connectionLuid);
            } else if (outputNode instanceof WriteToDataCloud) {
                flowConnection.setConnectionType(ConnectionType.DATABASE);
                WriteToDataCloud dataCloudOutputNode = (WriteToDataCloud) outputNode;
                DataConnection connection = state.getConnectionsById().get(dataCloudOutputNode.getConnectionId());

                if (connection == null) {
                    // Output could connect via query-data-connection
                    QueryDataConnection queryDataConnection = state.getQueryDataConnections()
                            .get(dataCloudOutputNode.getConnectionId());
                    if (queryDataConnection != null) {
                        connection = state.getConnectionsById().get(queryDataConnection.getBaseConnectionId());
                    }
                }

                Map<String, String> connectionAttributes = connection == null
                        ? new HashMap<>()
                        : connection.getConnectionAttributes(parameterScope);
                String connectionClass = connectionAttributes.get("class");
                flowConnection.setConnectionClass(connectionClass);
                flowConnection.setDatabaseUrl(connectionAttributes.get("instanceurl"));

                String connectorName = dataCloudOutputNode.getConnectorName().getValue(parameterScope);
                flowConnection.setTableName(valueOrDefault(connectorName, DEFAULT_TABLE_NAME));

                String objectName = dataCloudOutputNode.getObjectName().getValue(parameterScope);
                flowConnection.setFullTableName(objectName);

                flowConnection.setRemoteType(DBTypes.findDbTypeName(outputField.getDatatype()));

                String connectionLuid = connection == null
                        ? dataCloudOutputNode.getConnectionId()
                        : flowOrchestrator.getOriginalConnectionId(connection.getId());
                flowConnection.setConnectionLuid(connectionLuid);
            } else {
                // File outputs take the path from the node's resolved output file value and use a
                // fixed connection class per format.
                if (outputNode instanceof WriteToCsv) {
                    flowConnection.setConnectionType(ConnectionType.FILE);
                    flowConnection.setFilePath(((WriteToCsv) outputNode).getCsvOutputFile().getValue(parameterScope).toString());
                    flowConnection.setConnectionClass("textscan");
                } else if (outputNode instanceof WriteToJson) {
                    flowConnection.setConnectionType(ConnectionType.FILE);
                    flowConnection.setFilePath(((WriteToJson) outputNode).getJsonOutputFile().getValue(parameterScope).toString());
                    flowConnection.setConnectionClass("semistructpassivestore-direct");
                } else if (outputNode instanceof WriteToHyper) {
                    flowConnection.setConnectionType(ConnectionType.FILE);
                    flowConnection.setFilePath(((WriteToHyper) outputNode).getHyperOutputFile().getValue(parameterScope).toString());
                    flowConnection.setConnectionClass(HYPER_CLASS_NAME);
                    flowConnection.setTableName(DEFAULT_TABLE_NAME);
                    flowConnection.setFullTableName(DEFAULT_FULL_TABLE_NAME);
                    // Parsing "[Extract].[Extract]" at index -2 gives schema "Extract".
                    flowConnection.setSchemaName(parseSchemaNameFromFullTable(DEFAULT_FULL_TABLE_NAME));
                } else if (outputNode instanceof WriteToTde) {
                    flowConnection.setConnectionType(ConnectionType.FILE);
                    flowConnection.setFilePath(((WriteToTde) outputNode).getTdeOutput().getValue(parameterScope).toString());
                    flowConnection.setConnectionClass("dataengine");
                } else if (outputNode instanceof WriteToExcel) {
                    flowConnection.setConnectionType(ConnectionType.FILE);
                    flowConnection.setFilePath(((WriteToExcel) outputNode).getExcelOutputFile().getValue(parameterScope).toString());
                    String fullTableName = ((WriteToExcel) outputNode).getExcelOutputSheetName().getValue(parameterScope);
                    // Example: sheet name "Sheet1" gives table "Sheet1" and full table "Sheet1".
                    String tableName = parseTableNameFromFullTable(fullTableName);
                    flowConnection.setTableName(tableName);
                    flowConnection.setFullTableName(fullTableName);
                    flowConnection.setConnectionClass("excel-direct");
                } else {
                    LOGGER.warn("Field compilation encountered an output node of unexpected type {} and chose to continue.",
                            outputNode.getClass().getSimpleName());
                    // The field gets no connection and is not added to a step. The step already
                    // created for its node is still returned.
                    continue;
                }

                // Fill in file output values that the specific output type did not set.
                flowConnection.setRemoteType(DBTypes.findDbTypeName(outputField.getDatatype()));
                // Shared defaults for all file outputs apply only where the specific type left a
                // value null.
                if (flowConnection.getSchemaName() == null) {
                    flowConnection.setSchemaName(DEFAULT_SCHEMA_NAME);
                }
                if (flowConnection.getTableName() == null) {
                    // Example: file path "out/orders.csv" gives table "orders.csv" through
                    // FilenameUtils.getName.
                    flowConnection.setTableName(FilenameUtils.getName(flowConnection.getFilePath()));
                }
                if (flowConnection.getFullTableName() == null) {
                    flowConnection.setFullTableName(LogicalField.nameToExpression(flowConnection.getTableName()));
                }
                // File outputs are always marked as not packaged.
                flowConnection.setFileIsPackaged(false);
            }

            // Set the column and field name for every output type.
            flowConnection.setColumnName(outputField.getName());
            // The field name is the expression form of the column name.
            flowConnection.setFieldName(LogicalField.nameToExpression(outputField.getName()));

            outputFlowField.setConnection(flowConnection);
            // Set output flow field name to connection column name.
            outputFlowField.setName(flowConnection.getColumnName());
            // Ties the field to its node's step, so each step lists every field written by that
            // node.
            flowOutputStep.getOutputFieldIds().add(outputFlowField.getFieldId());
        }
        // HashMap iteration order decides the step order.
        state.setFlowOutputSteps(new ArrayList<>(flowOutputStepsById.values()));
    }

    /**
     * Example: node schema "", no connection schema, class "postgres" gives "public". A class
     * without a default yields null.
     */
    private String getSchemaFromNodeAndConnectionAttrs(Map<String, String> nodeAttributes, Map<String, String> connectionAttributes) {
        String schemaName = nodeAttributes.get("schema");
        if (Strings.isNullOrEmpty(schemaName)) {
            schemaName = connectionAttributes.get("schema");
        }
        // Set default schema for databases that don't use it in the schema name field (dbo, public etc).
        if (Strings.isNullOrEmpty(schemaName)) {
            schemaName = getDefaultSchemaNameForConnectionClass(connectionAttributes.get("class"));
        }
        return schemaName;
    }

    /**
     * Copies name, original name, datatype, field ID and previous fields into a
     * StatefulIntermediateField used as the output map key.
     */
    private IntermediateField getStatefulField(IntermediateField field) {
        return new StatefulIntermediateField(field.name, field.originalName, field.datatype, field.fieldId, field.previousFields);
    }

    /**
     * Input FlowFields get only a child list. They are the parent end of every lineage link.
     */
    private FlowField createInputField(String nodeId, String fieldId) {
        FlowField flowField = new FlowField();
        flowField.setFieldId(getModelFieldId(nodeId, fieldId));
        flowField.setChildFieldIds(new ArrayList<>());
        flowField.setFieldType(FieldType.INPUT);
        return flowField;
    }

    /**
     * Output FlowFields get only a parent list, filled by the lineage walk.
     */
    private FlowField createOutputField(String nodeId, String fieldId) {
        FlowField flowField = new FlowField();
        flowField.setFieldId(getModelFieldId(nodeId, fieldId));
        flowField.setParentFieldIds(new ArrayList<>());
        flowField.setFieldType(FieldType.OUTPUT);
        return flowField;
    }

    /**
     * The step starts with an empty, mutable field-ID list that
     * createConnectionsAndNodesForOutputFlowFields appends to.
     */
    private FlowOutputStep createOutputStep(OutputNode outputNode) {
        return FlowOutputStep.builder()
                .name(outputNode.getName())
                .stepId(outputNode.getId())
                .outputFieldIds(new ArrayList<>())
                .build();
    }

    /**
     * Example: node "n1" and field "f7" give "n1-f7". Including the node ID keeps IDs distinct
     * when the same field ID appears at several nodes.
     */
    private String getModelFieldId(String nodeId, String fieldId) {
        return nodeId + "-" + fieldId;
    }

    private String parseSchemaNameFromFullTable(String fullTable) {
        // The second-to-last part. Example: "a.b.c" gives "b".
        return parsePartFromFullTable(fullTable, -2);
    }

    private String parseTableNameFromFullTable(String fullTable) {
        // The last part. Example: "a.b.c" gives "c".
        return parsePartFromFullTable(fullTable, -1);
    }

    /**
     * Parses a fulltable string by splitting the schema and table name and returns the element located at the
     * provided partIndex. Returns an empty string if the part is not found.
     *
     * @param fullTable the fulltable to parse
     * @param partIndex the index to retrieve, -1 for the table -2 for the schema
     * @return the table name or schema name if found
     */
    @VisibleForTesting
    String parsePartFromFullTable(String fullTable, int partIndex) {
        if (fullTable == null) {
            return null;
        }
        // Brackets at both ends switch the separator to "].[", so dots inside bracketed names are
        // not split. Example: "[dbo].[Orders]" is trimmed to "dbo].[Orders" and split into ["dbo",
        // "Orders"].
        boolean trimBrackets = fullTable.startsWith("[") && fullTable.endsWith("]");
        String trimmedTable = trimBrackets ? fullTable.substring(1, fullTable.length() - 1) : fullTable;
        String splitPattern = trimBrackets ? Pattern.quote("].[") : Pattern.quote(".");
        String[] parts = trimmedTable.split(splitPattern);
        // The index counts from the end. With one part and -2 the index is -1, so "" is returned.
        // Example: "Orders" gives table "Orders" and schema "".
        int index = parts.length + partIndex;
        return index < 0 ? "" : parts[index];
    }

    private String dropTrailingDollarSign(String val) {
        if (val == null) {
            return null;
        }
        // Removes at most one trailing dollar sign. Example: "Sheet1$$" gives "Sheet1$".
        return val.endsWith("$") ? val.substring(0, val.length() - 1) : val;
    }

    private Integer stringToInt(String val) {
        // Example: "5432" gives 5432, while null and "" give null.
        return Strings.isNullOrEmpty(val) ? null : Integer.parseInt(val);
    }

    private String valueOrDefault(String value, String defaultValue) {
        // Only null is replaced. An empty string is returned as is.
        return value == null ? defaultValue : value;
    }

    private String getDefaultSchemaNameForConnectionClass(String databaseType) {
        if (databaseType == null) {
            return null;
        }
        // Exact, case-sensitive match on the class value. Any other class yields null, so the
        // caller's schema stays null.
        switch (databaseType) {
            case SNOWFLAKE_CLASS_NAME:
                return "public";
            case CLASS_POSTGRES:
                return "public";
            case CLASS_MICROSOFT_SQL:
                return "dbo";
            default:
                return null;
        }
    }
}
