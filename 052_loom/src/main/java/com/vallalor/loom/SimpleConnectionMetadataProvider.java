/*
 * Supplies connection metadata for flow input nodes: per-connection attribute maps are built once
 * in a constructor, and connecting, cloning, field listing, constraint lookup and text-file
 * scanning all go through the NativeApiSingleton. Field and key lookups for LoadCsv and
 * LoadRelational nodes check InputNodeCacheService first and, on a miss, fetch from the native
 * side and write the result back to the cache. Relational constraints are turned into primary-key
 * and foreign-key node properties keyed by class type name, and their counts are emitted as
 * telemetry. Every lookup by connection id first needs that id in the attribute map filled by a
 * constructor; otherwise it fails with InvalidConnectionReferenceException. The
 * "enableDataConnections" feature flag changes several paths: which connections are registered,
 * whether connecting probes the native side first, and how metadata is read for nodes that
 * NodeUtils.isLoadExcelNode accepts.
 */
package com.vallalor.loom;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.activityLogging.ActivityHelper;
import com.vallalor.loom.activityLogging.ActivityPrefix;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerField;
import com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerFieldInfo;
import com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerNode;
import com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerNodeInfo;
import com.vallalor.loom.doc.fileformat.v2019_1_3.ForeignKeyPerNodeKeysInfo;
import com.vallalor.loom.doc.fileformat.v2019_1_3.PrimaryKey;
import com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.versioning.utils.NodeUtils;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.DataSourceColumnException;
import com.vallalor.loom.exceptions.DataSourceDoesNotExistException;
import com.vallalor.loom.exceptions.GetTextFileMetadataException;
import com.vallalor.loom.exceptions.InvalidConnectionReferenceException;
import com.vallalor.loom.exceptions.MetadataFailureException;
import com.vallalor.loom.exceptions.MismatchedColumnTypes;
import com.vallalor.loom.exceptions.MissingColumnInDatasource;
import com.vallalor.loom.exceptions.TableNotFoundException;
import com.vallalor.loom.exceptions.UnsupportedConnectionClassException;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.exceptions.frontend.PublishedDataSourceHasUserReferenceException;
import com.vallalor.loom.exceptions.frontend.RowLocatorOutOfBoundsException;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.vallalor.loom.lang.operations.LoadSqlProxyCompiler;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.vallalor.loom.nodeLoaders.TextProperties;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.loom.utils.FieldUtils;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.TextScanColumnMetadata;
import com.elverel.minerva.utils.TextScanMetadata;
import com.elverel.art.IActivity;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance state is two maps: attributes per connection id, and connect results per connection id.
 * The EXCEL_GET_FIELDS_LOCK, the logger and closeConnection are static, so they are shared by
 * every instance in the process.
 */
public class SimpleConnectionMetadataProvider implements ConnectionMetadataProvider {
    private static Logger logger = LoggerFactory.getLogger(SimpleConnectionMetadataProvider.class);

    // Serializes Excel metadata calls across the whole process
    private static final Object EXCEL_GET_FIELDS_LOCK = new Object();

    /**
     * Keyed by document connection id, data connection id, or the id given to the two-argument
     * constructor. getAttributesFromConnection hands out the stored map itself rather than a copy,
     * so callers that change it change what later lookups see; getColumnMetadata copies it before
     * adding keys for that reason.
     */
    private final Map<String, ConnectionInfo> connections = new HashMap<>();

    /**
     * Holder for one connection's attribute map; every constructor that registers a connection
     * assigns attributes right after creating the holder, so the field is not left null in the
     * map.
     */
    private static class ConnectionInfo {
        Map<String, String> attributes;
    }

    // The following map may be better with invalidation
    private final HashMap<String, ConnectToServerResultPresModel> connectResults = new HashMap<>();

    /**
     * Fully qualified type names of the three key classes; buildKeys uses them as keys of the
     * returned map and logTelemetryForNodeKeys uses them to find and cast each entry back to its
     * class.
     */
    public static final String primaryKeyType = PrimaryKey.class.getTypeName();
    public static final String foreignKeyPerFieldType = ForeignKeyPerField.class.getTypeName();
    public static final String foreignKeyPerNodeType = ForeignKeyPerNode.class.getTypeName();

    /**
     * The three key type names in a fixed order: primary key, foreign key per field, foreign key
     * per node.
     */
    public static final List<String> keysTypes = ImmutableList.of(
            SimpleConnectionMetadataProvider.primaryKeyType,
            SimpleConnectionMetadataProvider.foreignKeyPerFieldType,
            SimpleConnectionMetadataProvider.foreignKeyPerNodeType
    );

    /**
     * Connection class values for which getColumnMetadata removes the connection in its finally
     * block, both after a successful read and after an error.
     */
    public static final ImmutableSet<String> connectionTypesThatNeedClosingAfterUse =
            ImmutableSet.of("sqlproxy", "textscan", "hyper", "dataengine");

    /**
     * Leaves both maps empty; the other constructors call it first and then register connections.
     */
    public SimpleConnectionMetadataProvider() {
    }

    /**
     * Registers every connection of the document, resolving attribute values against the
     * document's parameters. Each entry is cast to SqlConnection, so a connection of any other
     * type stops construction with a ClassCastException. Data connections are registered only
     * while the flag is on, and they are layered over a connection that was already registered by
     * the first loop.
     */
    public SimpleConnectionMetadataProvider(LoomContainer doc)
            throws InvalidMaestroDocumentException {
        this();

        // connections
        for (Map.Entry<String, DataConnection> entry : doc.getConnections().entrySet()) {
            String id = entry.getKey();
            SqlConnection connection = (SqlConnection) entry.getValue();
            ConnectionInfo info = new ConnectionInfo();
            // Copied into a new HashMap so the stored map can be changed later without touching
            // the map the document returned.
            info.attributes = new HashMap<>(connection.getConnectionAttributes(doc.getParameters()));
            connections.put(id, info);
        }

        // data connections
        if(FeatureFlags.isFeatureFlagEnabled("enableDataConnections")){
            // Runs after every plain connection is registered, so getAttributesFromConnection can
            // find any base id that refers to a document connection.
            for (Map.Entry<String, QueryDataConnection> entry : doc.getDataConnections().entrySet()) {
                String dataConnectionId = entry.getKey();
                QueryDataConnection dataConnection = entry.getValue();
                ConnectionInfo info = new ConnectionInfo();
                try {
                    info.attributes = new HashMap<>(getAttributesFromConnection(dataConnection.getBaseConnectionId()));
                } catch (InvalidConnectionReferenceException e) {
                    // A data connection that names an unknown base connection makes the whole
                    // document invalid; the message carries the missing id taken from the caught
                    // exception.
                    throw new InvalidMaestroDocumentException(
                            new ServerStatusInfo(new TableauErrorCode(916641934),
                            TableauErrorSource.Client,
                            TableauStatusCode.INVALID_ARGUMENT),
                            "DataConnection referenced connection '" + e.connectionId + "' not found");
                }
                info.attributes.putAll(dataConnection.getConnectionAttributes(doc.getParameters()));
                connections.put(dataConnectionId, info);
            }
        }
    }

    /**
     * Registers one connection from caller-supplied attributes, copied into a new map. The id must
     * not be null because isEmpty is called on it; an empty id is replaced by a random UUID
     * string.
     */
    public SimpleConnectionMetadataProvider(String connectionId, Map<String, String> connectionAttributes) {
        this();

        if (connectionId.isEmpty()) {
            connectionId = UUID.randomUUID().toString();
        }
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.attributes = new HashMap<>(connectionAttributes);
        connections.put(connectionId, connectionInfo);
    }

    /**
     * Builds a readable error text from a connection error: null gives "", otherwise the headline,
     * then a newline, then the details joined by newlines. For example, headline "Failed" with
     * details ["a", "b"] gives "Failed\na\nb"; a headline that already ends in a newline gets no
     * second one.
     */
    public static String getConnectionErrorSummary(ConnectionErrorPresModel error) {
        if (error == null) {
            return "";
        }

        String errorSummary = error.headline;
        if (error.details != null && error.details.length > 0) {
            if (!errorSummary.endsWith("\n")) errorSummary += "\n";
            errorSummary += String.join("\n", error.details);
        }
        return errorSummary;
    }

    /**
     * Performs the actual native connect for connectWithAttributes and is synchronized on this
     * instance. With the flag on, it connects directly. With the flag off, it probes whether the
     * native side already knows the id: if it does not, it connects; if it does, it clones into a
     * scratch id and reports the result under the original id. With the flag off, hierarchy data
     * is then injected, and a failure there becomes an error result rather than an exception.
     */
    private synchronized ConnectToServerResultPresModel connectToServer(ConnectToServerParamsPresModel params, FlowEditSession flowEditSession) {
        // intentionally delete the table name here since connections are save/reused across db/schema selections
        params.connectionAttributes.remove("tablename");

        ConnectToServerResultPresModel connectToServerResult = null;
        // With the flag on there is no probe and no clone; every call connects again under the
        // given id.
        if (FeatureFlags.isFeatureFlagEnabled("enableDataConnections")) {
            connectToServerResult = NativeApiSingleton.getInstance().connectToServer(flowEditSession, params.connectionId, params.connectionAttributes);
        } else {
            // A missing warehouse, database or schema is passed to the probe as "".
            String warehouse = params.connectionAttributes.getOrDefault("warehouse", "");
            String database = params.connectionAttributes.getOrDefault("dbname", "");
            String schema = params.connectionAttributes.getOrDefault("schema", "");

            try {
                // The return value is unused; the call only tells whether the id is known. A
                // native runtime exception means it is not, and the catch connects instead.
                NativeApiSingleton.getInstance().getConnectionAttributes(flowEditSession, params.connectionId, warehouse, database, schema);
            } catch (MinervaRuntimeException e) {
                // the connection is not known yet, so connect it
                connectToServerResult =
                        NativeApiSingleton.getInstance().connectToServer(
                                flowEditSession, params.connectionId, params.connectionAttributes);
            }

            // Still null only when the probe succeeded, meaning the connection already exists; a
            // clone gives a fresh result without connecting the original id again.
            if (connectToServerResult == null) {
                // for class google big query we need to use the connectionId because we are not able to pass the dataset value properly to proxy
                boolean isGoogleBigQuery = params.connectionAttributes.getOrDefault("class", "").equals("bigquery");
                String dummyConnectionId = isGoogleBigQuery ? params.connectionId : params.connectionId + "_" + UUID.randomUUID();
                connectToServerResult =
                        NativeApiSingleton.getInstance().cloneConnection(flowEditSession, params.connectionId, dummyConnectionId, params.connectionAttributes);
                // we are fine with replacing the id here, its more desired for our flows than minerva's
                connectToServerResult.connectionId = params.connectionId;
                // The scratch clone is removed only for connections that are neither cloud-file
                // connections nor the isGoogleBigQuery case. In that case the scratch id equals
                // the real id, so removing it would drop the live connection.
                if (!ConnectionUtils.isCloudFileConnection(params.connectionAttributes) && !isGoogleBigQuery) {
                    NativeApiSingleton.getInstance().removeConnection(flowEditSession, dummyConnectionId);
                }
            }

            // Hierarchy injection works on the result produced by either branch above.
            try {
                ConnectionUtils.injectHierarchyData(connectToServerResult, flowEditSession);
            } catch (MinervaRuntimeException e) {
                // Distinguish this at a higher level
                connectToServerResult = new ConnectToServerResultPresModel();
                // The replacement result keeps the requested id, so connectWithAttributes caches
                // it under that id and raises a ConnectionErrorException from its error.
                connectToServerResult.connectionId = params.connectionId;
                connectToServerResult.error = new ConnectionErrorPresModel();
                connectToServerResult.error.errorCode = ConnectionErrorCode.general;
                // When the exception has no message, the headline falls back to the exception
                // class's simple name, so getConnectionErrorSummary always has a headline to work
                // with.
                connectToServerResult.error.headline = (e.getMessage() == null) ? e.getClass().getSimpleName() : e.getMessage();
            }
        }


        // The caption fix runs only when a result exists, and it uses the request's attributes,
        // from which the table name was removed at the top of this method.
        if (connectToServerResult != null) {
            // note that we pass in original input connection attributes here as minerva
            // overrides computing tableinfo with tablename and schema
            ConnectionUtils.fixTableInfoCaptionIfNecessary(params.connectionAttributes, connectToServerResult.connectionInfo);
        }
        return connectToServerResult;
    }

    /**
     * Synchronized pass-through to the native field listing. customSql may be null, as in
     * getColumnMetadata, and the final argument is always null here.
     */
    public synchronized List<TableField> listFields(FlowEditSession flowEditSession, String connectionId, String table, String customSql, Map<String, String> connectionAttributes) {
        return com.vallalor.loom.nativeApi.NativeApiSingleton.getInstance().listTableFields(connectionId, table, customSql, connectionAttributes, flowEditSession, null);
    }

    /**
     * Synchronized pass-through to the native constraint listing; getFieldsAndKeysForConnection
     * passes a null start callback.
     */
    public synchronized Constraint listConstraints(FlowEditSession flowEditSession, String connectionId, String database, String table, String customSQL,
                                                   IOnStartCallback onStartCallback) {
        return NativeApiSingleton.getInstance().listConstraints(flowEditSession, connectionId, database, table, customSQL, onStartCallback);
    }

    /**
     * Asks the native side whether the node's data source has a user reference, using the node's
     * merged attributes and the node's own connection id. A copy of the merged map is passed, so
     * the native call cannot change the caller's map.
     */
    private synchronized Boolean hasUserReference(LoadSqlProxy node, ParameterScope parameterScope, FlowEditSession flowEditSession) throws InvalidConnectionReferenceException {
        Map<String, String> connectionAttributes = combineAndPreferAttributesFromConnection(node, parameterScope);

        // Asks Minerva whether the data source has a user reference
        String minervaConnectionId = node.getConnectionId();
        Map<String, String> minervaConnectionAttributes = new HashMap<>(connectionAttributes);

        Boolean b = NativeApiSingleton.getInstance().doesDataSourceHaveUserReference(flowEditSession, minervaConnectionId, minervaConnectionAttributes);
        return b;
    }

    /**
     * A cached connect result decides the answer: connected exactly when its error is null.
     * Without a cached result, an unknown id or a failing native probe gives false. The two listed
     * classes give false without a probe, which forces callers such as getFieldsAndKeys to connect
     * and so obtain hierarchy data. The probe result itself is not cached.
     */
    @Override
    public boolean isConnected(String connectionId, FlowEditSession flowEditSession) {
        if (connectResults.containsKey(connectionId)) {
            return connectResults.get(connectionId).error == null;
        }

        try {
            String connectionClass = getAttributesFromConnection(connectionId).get("class");
            if ("snowflake".equals(connectionClass) || "bigquery".equals(connectionClass)) {
                // These connections have hierarchy information after connecting
                return false;
            }
            getAttributesFromMinerva(flowEditSession, connectionId, "", "", "");
            return true;
        } catch (MinervaRuntimeException | InvalidConnectionReferenceException e) {
            return false;
        }
    }

    /**
     * Returns the stored attribute map itself, not a copy. An id that was never registered by a
     * constructor raises InvalidConnectionReferenceException.
     */
    @Override
    public Map<String, String> getAttributesFromConnection(String connectionId) throws InvalidConnectionReferenceException {
        if (!connections.containsKey(connectionId)) {
            throw new InvalidConnectionReferenceException(
                    new TableauErrorCode(1174444128),
                    connectionId);
        }
        return connections.get(connectionId).attributes;
    }

    /**
     * Asks the native side for the connection's attributes at the given warehouse, database and
     * schema; isConnected passes "" for all three and uses only whether the call throws.
     */
    @Override
    public Map<String, String> getAttributesFromMinerva(FlowEditSession flowEditSession, String connectionId, String warehouse, String database, String schema) {
        return NativeApiSingleton.getInstance().getConnectionAttributes(flowEditSession, connectionId, warehouse, database, schema);
    }

    /**
     * With no node, only the stored attributes of the connection are used.
     */
    @Override
    public void establishConnection(String connectionId, FlowEditSession flowEditSession, ParameterScope parameterScope) throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException {
        establishConnection(connectionId, null, flowEditSession, parameterScope);
    }

    /**
     * A node adds its own attributes to the stored ones through
     * combineAndPreferAttributesFromConnection; without a node, the stored attributes are used
     * unchanged.
     */
    @Override
    public void establishConnection(String connectionId, InputNode node, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException {
        logger.info("Establishing connection and connecting to server -- connectionId: " + connectionId);

        Map<String, String> attributesFromConnection = node != null ?
                combineAndPreferAttributesFromConnection(node, parameterScope) :
                getAttributesFromConnection(connectionId);

        establishConnectionWithAttributes(connectionId, attributesFromConnection, flowEditSession);
    }

    /**
     * Normal connect without cloning. The returned result is discarded here, but
     * connectWithAttributes has already stored it in connectResults.
     */
    @Override
    public void establishConnectionWithAttributes(String connectionId, Map<String, String> connectionAttributes, FlowEditSession flowEditSession)
            throws ConnectionErrorException, UnsupportedConnectionClassException {
        connectWithAttributes(connectionId, connectionAttributes, flowEditSession, false);
    }


    /**
     * Clones the stored connection under a fresh random id. The result is cached under the
     * original connectionId, replacing any earlier entry for that id.
     */
    @Override
    public ConnectToServerResultPresModel cloneConnection(String connectionId, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException {
        Map<String, String> connectionAttributes = getAttributesFromConnection(connectionId);
        return connectWithAttributes(connectionId, connectionAttributes, flowEditSession, true);
    }

    /**
     * Shared connect-or-clone step. It checks that a "class" attribute exists and rejects local
     * file paths outside the allowed input directories. It then clones or connects and caches the
     * result under connectionId before checking it, so a failed attempt is cached too and
     * isConnected will report false for that id without trying again.
     */
    private ConnectToServerResultPresModel connectWithAttributes(String connectionId, Map<String, String> connectionAttributes, FlowEditSession flowEditSession, boolean shouldCloneConnection)
            throws ConnectionErrorException, UnsupportedConnectionClassException {
        if (!connectionAttributes.containsKey("class")) {
            throw new UnsupportedConnectionClassException(new ServerStatusInfo(new TableauErrorCode(916641933),
                    TableauErrorSource.Client,
                    TableauStatusCode.INVALID_ARGUMENT),
                    connectionAttributes.get("class"));
        }

        String absoluteFilePathFromAttributes = ConnectionUtils.getAbsoluteFilePathFromAttributesIfPresent(connectionAttributes);
        // A null session yields an empty list of allowed directories; the server name is computed
        // up front because both error paths below report it.
        List<String> allowedFlowInputDirs = (flowEditSession != null) ? new LinkedList<>(flowEditSession.getAllowedFlowInputDirs()) : Collections.emptyList();
        String serverName = getExternalServerNameFromConnectionAttributes(connectionAttributes);
        // Applies only when the attributes carry a file path; cloud-file connections are exempt
        // from the directory check.
        if (absoluteFilePathFromAttributes != null &&
                !ConfigUtils.isInputFileLocationAllowed(absoluteFilePathFromAttributes, allowedFlowInputDirs) &&
                !ConnectionUtils.isCloudFileConnection(connectionAttributes)) {
            throw new ConnectionErrorException(new ServerStatusInfo(new TableauErrorCode(-718660670),
                    TableauErrorSource.Configuration,
                    TableauStatusCode.PERMISSION_DENIED),
                    serverName,
                    new I18nString("loomDocFmtResourceBundle", "LoomIOAccessDeniedMsg").getMessage(new Object[]{absoluteFilePathFromAttributes, ConfigUtils.getAppConfig().toStr()}),
                    connectionAttributes);
        }

        // Determine if this is a normal connectToServer or a clone request
        ConnectToServerResultPresModel connectToServerResult;
        // Cloning uses a fresh UUID and a copy of the attributes; the clone's own id is not kept
        // anywhere in this class.
        if (shouldCloneConnection) {
            String newConnectionId = UUID.randomUUID().toString();
            connectToServerResult = NativeApiSingleton.getInstance().cloneConnection(flowEditSession, connectionId, newConnectionId, new HashMap<>(connectionAttributes));
            logger.info("Cloned connection and adding to connectResults");
        } else {
            // The params get their own copy of the attributes because connectToServer removes
            // "tablename" from them.
            ConnectToServerParamsPresModel connectToServerParams = new ConnectToServerParamsPresModel();
            connectToServerParams.connectionId = connectionId;
            connectToServerParams.connectionAttributes = new HashMap<>(connectionAttributes);

            IActivity activity = ActivityHelper.startActivity(ActivityPrefix.SIMPLE_CONNECTION_METADATA_PROVIDER, "connectToServer", flowEditSession);
            // connectToServer runs inside the activity started just above, and any exception it
            // throws is passed on to the caller.
            connectToServerResult = ActivityHelper.callLogAndRethrow(() -> connectToServer(connectToServerParams, flowEditSession), activity);
            logger.info("Connected to server and adding to connectResults");
        }

        // Create cache entry for connection
        connectResults.put(connectionId, connectToServerResult);

        // An error result is adjusted for text-scan connections first, then summarized into the
        // thrown exception; the cached entry keeps the adjusted error.
        if (connectToServerResult.error != null) {
            connectToServerResult.error = ConnectionUtils.correctErrorForTextScans(connectToServerResult.error, connectionAttributes);
            String errorSummary = getConnectionErrorSummary(connectToServerResult.error);
            throw new ConnectionErrorException(new ServerStatusInfo(
                    new TableauErrorCode(-1720860426),
                    TableauErrorSource.DataSource,
                    TableauStatusCode.UNKNOWN)
                    , serverName, errorSummary, connectionAttributes);
        }

        connectToServerResult.error = ConnectionUtils.correctErrorForTextScans(connectToServerResult.error, connectionAttributes);
        return connectToServerResult;

    }

    // Used when Table/Query and columns arent passed over. We infer table or query from the node
    @Override
    public Pair<List<FieldParameter>, Map<String, NodeProperty>> getFieldsAndKeys(InputNode node, ParameterScope parameterScope, FlowEditSession flowEditSession)
            throws GetTextFileMetadataException, MaestroDocumentException, InvalidConnectionReferenceException,
            ConnectionErrorException, MetadataFailureException, UnsupportedConnectionClassException, VizportalApiException,
            PublishedDataSourceHasUserReferenceException, TableNotFoundException, InvalidPrepParameterException {

        // Only LoadCsv and LoadRelational nodes are handled; any other node type raises
        // NotImplementedException with its base type.
        if (node instanceof LoadCsv || node instanceof LoadRelational) {
            //If not already connected, connect before getting metadata.
            if (!FeatureFlags.isFeatureFlagEnabled("enableDataConnections") && !isConnected(node.getConnectionId(), flowEditSession)) {
                establishConnection(node.getConnectionId(), node, flowEditSession, parameterScope);
            }

            // The cache key for fields and keys is built from the node, the stored attributes of
            // its connection, the session and the parameter scope.
            Map<String, String> attributeFromConnection = getAttributesFromConnection(node.getConnectionId());
            List<FieldParameter> fields = InputNodeCacheService.getFields(node, attributeFromConnection, flowEditSession, parameterScope);
            Map<String, NodeProperty> keys = InputNodeCacheService.getKeys(node, attributeFromConnection, flowEditSession, parameterScope);
            // A cache miss is judged by fields alone; on a miss both fields and keys are fetched
            // or kept, then written back together.
            if (fields == null) {
                // The text-scan path computes no keys, so whatever getKeys returned (possibly
                // null) is written back as the keys.
                if (node instanceof LoadCsv loadCsv) {
                    fields = getFields(loadCsv, flowEditSession, parameterScope);
                    if (fields == null) {
                        throw new MetadataFailureException(new ServerStatusInfo(
                                new TableauErrorCode(-1520530313),
                                TableauErrorSource.DataSource,
                                TableauStatusCode.NOT_FOUND
                        ), attributeFromConnection.get("filename"));
                    }
                } else if (node instanceof LoadRelational loadRelational) {
                    // The static type LoadRelational selects the LoadRelational overload below
                    // rather than this method, so there is no recursion.
                    Pair<List<FieldParameter>, Map<String, NodeProperty>> pairFieldsKeys = getFieldsAndKeys(loadRelational, parameterScope, flowEditSession);
                    fields = pairFieldsKeys.getLeft();
                    keys = pairFieldsKeys.getRight();
                    if (fields == null) {
                        throw new MetadataFailureException(new ServerStatusInfo(
                                new TableauErrorCode(-1818106729),
                                TableauErrorSource.DataSource,
                                TableauStatusCode.NOT_FOUND
                        ), loadRelational.getRelation().getDisplayName(parameterScope));
                    }
                }
                // Stores both values so the next call with the same node, attributes, session and
                // scope is served from the cache.
                InputNodeCacheService.putFields(node, attributeFromConnection, fields, flowEditSession, parameterScope);
                InputNodeCacheService.putKeys(node, attributeFromConnection, keys, flowEditSession, parameterScope);
            }
            return Pair.of(fields, keys);
        } else {
            throw new NotImplementedException("Unsupported input node type: " + node.getBaseType());
        }
    }

    /**
     * Reads fields and keys for a relational node without using the cache. Spreadsheet nodes with
     * the flag off reconnect under the process-wide lock first. Spreadsheet nodes with the flag on
     * drop the connection's cache entries and read through a temporary clone. Every other node
     * reads directly through its own connection.
     */
    public Pair<List<FieldParameter>, Map<String, NodeProperty>> getFieldsAndKeys(LoadRelational loadRelational, ParameterScope parameterScope, FlowEditSession flowEditSession)
            throws ConnectionErrorException, InvalidConnectionReferenceException,
            TableNotFoundException, InvalidPrepParameterException {

        // Get all the attributes, and normalize TableName checks by copying to a mutable Hashmap
        HashMap<String, String> completeConnectionAttributes = new HashMap<>(combineAndPreferAttributesFromConnection(loadRelational, parameterScope));
        // The merged attributes are copied into a HashMap so the table-name lookups below work on
        // a mutable map of known type.
        Pair<List<TableField>, Map<String, NodeProperty>> fieldKeysPair;
        if (NodeUtils.isLoadExcelNode(loadRelational) && !FeatureFlags.isFeatureFlagEnabled("enableDataConnections")) {
            // The lock is static, so only one such reconnect-and-read runs at a time across all
            // instances.
            synchronized (SimpleConnectionMetadataProvider.EXCEL_GET_FIELDS_LOCK) {
                // For excel nodes we connect BEFORE running the metadata call.
                // It runs in a synchronized block so only one excel metadata call can be done at a time
                reconnectOnRowLocatorChange(flowEditSession, loadRelational, parameterScope);
                // Runs after the reconnect, so the read sees the connection state that carries the
                // node's current row locator.
                fieldKeysPair = getFieldsAndKeysForConnection(loadRelational.getConnectionId(), completeConnectionAttributes, loadRelational.getRelation(), parameterScope, flowEditSession);
            }
        } else if (NodeUtils.isLoadExcelNode(loadRelational)) {
            // Excel connection with data connections enabled: clear the cache for the existing connection and
            // read the metadata through a temporary clone that carries the current parameters.
            logger.info("Excel node detected with enableDataConnections ON - cloning connection with current parameters");
            // Drops every cached entry for this connection id, so later cached reads cannot serve
            // metadata computed with older parameter values.
            InputNodeCacheService.removeFromCache(loadRelational.getConnectionId(), flowEditSession);

            // The clone is created with the current merged attributes, so the metadata read
            // through it reflects the current parameter values.
            UUID clonedConnectionId = UUID.randomUUID();
            try {
                NativeApiSingleton.getInstance().cloneConnection(
                    flowEditSession,
                    loadRelational.getConnectionId().toString(),
                    clonedConnectionId.toString(),
                    completeConnectionAttributes
                );
                logger.info("Cloned connection {} to {} for metadata retrieval", loadRelational.getConnectionId(), clonedConnectionId);
                // Get fields using the cloned connection ID
                fieldKeysPair = getFieldsAndKeysForConnection(
                    clonedConnectionId.toString(),
                    completeConnectionAttributes,
                    loadRelational.getRelation(),
                    parameterScope,
                    flowEditSession
                );

            } finally {
                // Always clean up the cloned connection
                try {
                    // Runs whether the read succeeded or threw; a failure to remove the clone is
                    // only logged, so it never hides the read's own result or exception.
                    removeConnection(clonedConnectionId.toString(), flowEditSession);
                    logger.info("Removed cloned connection {}", clonedConnectionId);
                } catch (Exception e) {
                    logger.warn("Failed to remove cloned connection {}", clonedConnectionId, e);
                }
            }
        } else {
            // Reads through the node's own connection id with the merged attributes.
            fieldKeysPair = getFieldsAndKeysForConnection(loadRelational.getConnectionId(), completeConnectionAttributes, loadRelational.getRelation(), parameterScope, flowEditSession);
        }



        // Each TableField is converted with the node id, and conversions that return null are
        // dropped, so the result can hold fewer fields than the source table has columns.
        return Pair.of(
            fieldKeysPair.getLeft().stream()
                .map(field -> {
                    return FieldUtils.convertTableFieldToFieldParameter(loadRelational.getId(), field);
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList()),
            fieldKeysPair.getRight()
        );
    }

    // Used when Table/Query and columns are passed over - used by compiler
    public Pair<List<FieldParameter>, Map<String, NodeProperty>> getFieldsAndKeys(String connectionId, HashMap<String, String> completeConnectionAttributes, Relation relation, ParameterScope parameterScope, FlowEditSession flowEditSession)
            throws ConnectionErrorException, TableNotFoundException {

        // Variant for callers that already hold the connection id, attributes and relation: it
        // does not connect, does not use the cache, and converts fields with an empty node id.
        Pair<List<TableField>, Map<String, NodeProperty>> fieldKeysPair = getFieldsAndKeysForConnection(connectionId, completeConnectionAttributes, relation, parameterScope, flowEditSession);

        return Pair.of(
                fieldKeysPair.getLeft().stream()
                        .map(field -> {
                            return FieldUtils.convertTableFieldToFieldParameter("", field);
                        })
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()),
                fieldKeysPair.getRight()
        );
    }

    /**
     * Connects the node's connection id again with the merged attributes, but with "row-locator"
     * forced to the node's own value ("" when absent), so a value from the stored connection
     * cannot override it. The connect result is not kept.
     */
    private void reconnectOnRowLocatorChange(FlowEditSession flowEditSession, LoadRelational<?> loadExcel, ParameterScope parameterScope) throws InvalidConnectionReferenceException {
        String rowLocator = loadExcel.getConnectionAttributes(parameterScope).getOrDefault("row-locator", "");
        Map<String, String> newAttributes = combineAndPreferAttributesFromConnection(loadExcel, parameterScope);
        newAttributes.put("row-locator", rowLocator);
        IActivity activity = ActivityHelper.startActivity(
            ActivityPrefix.SIMPLE_CONNECTION_METADATA_PROVIDER,
            "reconnectOnRowLocatorChange",
            flowEditSession);
        ActivityHelper.callLogAndRethrow(() -> NativeApiSingleton.getInstance().connectToServer(flowEditSession, loadExcel.getConnectionId(), newAttributes), activity);
    }

    /**
     * Core relational metadata read. It derives the table and custom query from the relation,
     * lists the fields, and maps native failures to typed exceptions. An empty result is treated
     * as a missing table. It then turns constraints into key properties and emits key telemetry.
     * The parameter scope must not be null; Preconditions throws NullPointerException before any
     * native call.
     */
    private Pair<List<TableField>, Map<String, NodeProperty>> getFieldsAndKeysForConnection(String connectionId,
                                                                       HashMap<String, String> completeConnectionAttributes,
                                                                       Relation relation,
                                                                       ParameterScope parameterScope,
                                                                       FlowEditSession flowEditSession)
            throws ConnectionErrorException, TableNotFoundException {
        Preconditions.checkNotNull(parameterScope, "Parameter Scope should not be null");

        String table = ConnectionUtils.getTableNameFromRelation(relation, completeConnectionAttributes, parameterScope);
        String query = ConnectionUtils.getQueryFromRelation(relation, parameterScope);
        List<TableField> tableFields;

        try {
            tableFields = listFields(flowEditSession, connectionId, table, query, completeConnectionAttributes);
        } catch (MinervaRuntimeException e) {
            String serverName = getExternalServerNameFromConnectionAttributes(completeConnectionAttributes);
            // check the Tableau error code of the ServerStatusInfo.
            TableauErrorCode sourceErrorCode = e.getServerStatusInfo().getTableauErrorCode();
            // Only a native error code whose string form equals this literal becomes
            // RowLocatorOutOfBoundsException, keeping the same source code.
            if (StringUtils.equals(sourceErrorCode.toString(), "0x6ACA218D")) {
                throw new RowLocatorOutOfBoundsException(new ServerStatusInfo(
                    sourceErrorCode,
                    TableauErrorSource.Client,
                    TableauStatusCode.NOT_FOUND
                ));
            }
            // Every other native failure becomes a ConnectionErrorException carrying the server
            // name, the native message and the attributes.
            throw new ConnectionErrorException(new ServerStatusInfo(
                new TableauErrorCode(443859877),
                TableauErrorSource.DataSource,
                TableauStatusCode.UNKNOWN), serverName, e.getMessage(), completeConnectionAttributes);
        }

        // Both a null list and an empty list are reported as a missing table, using the
        // "tablename" attribute ("" when absent) and the connection id.
        if (tableFields == null || tableFields.size() == 0) {
            throw new TableNotFoundException(new ServerStatusInfo(
                    new TableauErrorCode(-729410695),
                    TableauErrorSource.Content,
                    TableauStatusCode.NOT_FOUND),
                    completeConnectionAttributes.getOrDefault("tablename", ""),
                    getExternalServerNameFromConnectionAttributes(completeConnectionAttributes),
                    connectionId);
        }

        String dbName = completeConnectionAttributes.getOrDefault("dbname", "");
        // For attributes that ConnectionUtils.isExcelConnection accepts, the native constraint
        // call is skipped and a freshly constructed Constraint goes to buildKeys instead.
        Constraint constraint = ConnectionUtils.isExcelConnection(completeConnectionAttributes) ? new Constraint() :
                listConstraints(flowEditSession, connectionId, dbName, table, query, null);

        Map<String, NodeProperty> nodeKeys = buildKeys(constraint);
        logTelemetryForNodeKeys(nodeKeys, completeConnectionAttributes, flowEditSession);
        return Pair.of(tableFields, nodeKeys);
    }

    // Metadata call for textscan
    @Override
    public List<FieldParameter> getFields(
            LoadCsv loadCsv,
            Map<StringParameter, StringParameter> originalFieldParams,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope
    ) throws GetTextFileMetadataException, MaestroDocumentException, InvalidConnectionReferenceException,
            ConnectionErrorException, MetadataFailureException, UnsupportedConnectionClassException, VizportalApiException,
            PublishedDataSourceHasUserReferenceException, TableNotFoundException, InvalidPrepParameterException {

        // A null field list is returned at once, skipping the type-preservation logic.
        List<FieldParameter> fields = getFieldsAndKeys(loadCsv, parameterScope, flowEditSession).getLeft();
        if (fields == null) {
            return fields;
        }

        //Any field passed in by their original fieldName is found in the cached cloned response.
        // If the field is not found then we should not perform field name and field type checks preserved.
        boolean shouldPreserveTypeChange = true;
        // Type changes are kept only when every fetched field name appears in originalFieldParams.
        // For example, fetched [a, b] with originals {a: integer} returns the fetched list
        // unchanged, because b has no original.
        for (FieldParameter cachedField : fields) {
            if (!originalFieldParams.containsKey(cachedField.getName())) {
                shouldPreserveTypeChange = false;
                break;
            }
        }
        //If we aren't going to preserve any field type changes then we can save time by just returning what comes from
        // the cached clone response. As it would be the same as performing the checks against the clone response field types.
        if (!shouldPreserveTypeChange) {
            return fields;
        }

        // Tracks whether any field's type was replaced, so the cache is rewritten only when
        // something changed.
        boolean cacheNeedsUpdate = false;
        List<FieldParameter> updatedFields = new ArrayList<>();

        for (FieldParameter cachedField : fields) {
            // Cannot fail here, because the loop above already returned whenever a name was
            // missing.
            Preconditions.checkArgument(originalFieldParams.containsKey(cachedField.getName()));
            StringParameter originalFieldType = originalFieldParams.get(cachedField.getName());

            // A differing type produces a copy that takes the original type and keeps collation,
            // caption, ordinal, generated flag and prettified name. For example, fetched a:string
            // with original a:integer yields a:integer and marks the cache for update.
            if (!cachedField.getType().equals(originalFieldType)) {
                FieldParameter updatedField = new FieldParameter(cachedField.getName(),
                        originalFieldType,
                        cachedField.getCollation(),
                        cachedField.getCaption(),
                        cachedField.getOrdinal(),
                        cachedField.getIsGenerated(),
                        cachedField.getPrettifiedName());
                cacheNeedsUpdate = true;
                updatedFields.add(updatedField);
            } else {
                updatedFields.add(cachedField);
            }
        }
        //We only want to overwrite the field cache for changes of a loadCsv node.
        //If we just return the updated fields our changes would not persist on cached calls for the loadCsv.
        if (cacheNeedsUpdate) {
            // overwrite any cached response that was cloned previously with the field changes saved
            Map<String, String> attributeFromConnection = getAttributesFromConnection(loadCsv.getConnectionId());
            // The cache key uses the stored attributes of the node's connection, the same key
            // getFieldsAndKeys reads, so later cached reads return the restored types.
            InputNodeCacheService.putFields(loadCsv, attributeFromConnection, updatedFields, flowEditSession, parameterScope);
        }
        return updatedFields;
    }

    /**
     * Reads text-file fields without using the cache. For cloud-file connections the file name
     * comes from the node's own attributes only; otherwise it comes from the merged attributes,
     * defaulting to "". Reading the metadata also writes detected settings into the node, and a
     * detected separator may be cached before the field list is built.
     */
    public List<FieldParameter> getFields(LoadCsv loadCsv,
                                          FlowEditSession flowEditSession,
                                          ParameterScope parameterScope) throws
            MaestroDocumentException,
            GetTextFileMetadataException, InvalidConnectionReferenceException {
        String sourceFileName;
        if (ConnectionUtils.isCloudFileConnection(
                getAttributesFromConnection(loadCsv.getConnectionId()))) {
            sourceFileName = loadCsv.getConnectionAttributes(parameterScope)
                    .getOrDefault("filename","");
        } else {
            sourceFileName =  combineAndPreferAttributesFromConnection(loadCsv, parameterScope)
                    .getOrDefault("filename","");
        }
        TextScanMetadata metadata = getTextScanMetadata(loadCsv, sourceFileName, flowEditSession);
        // Must run after getTextScanMetadata, which may already have set the node's separator, so
        // the check inside sees the node's final separator value.
        cacheDetectedSeparatorIfNecessary(loadCsv, metadata.getColumnDelimiter(), flowEditSession, parameterScope);
        return buildFields(metadata);
    }

    /**
     * Checks that one column exists in a table with a compatible type, then returns its native
     * column metadata. The connection is registered first if needed. For connection classes in
     * connectionTypesThatNeedClosingAfterUse, the connection is removed afterwards whether the
     * call succeeds or fails.
     */
    @Override
    public ColumnMetadata getColumnMetadata(String connectionId,
                                            String tableName, FieldType field,
                                            FlowEditSession flowEditSession,
                                            ParameterScope parameterScope
    ) throws InvalidConnectionReferenceException, ConnectionErrorException,
            DataSourceColumnException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException {

        // maestroTypeString starts as "" and is overwritten for each column whose name matches, so
        // a mismatch reports the first basic type of the last same-named column checked.
        String fieldName, maestroTypeString = "";
        // A copy is made before adding the cache-disabling key, so the stored attributes of the
        // connection stay untouched.
        HashMap<String, String> connectionAttributes = new HashMap<>(getAttributesFromConnection(connectionId));
        connectionAttributes.put(":disable-metadata-cache", "yes");
        String connectionType = connectionAttributes.getOrDefault("class", "");

        try {
            // Check connection exists and has metadata otherwise establish connection
            // so that listFields below doesn't fail on a connection that was never registered.
            boolean validConnectionIdInMinerva = true;
            try {
                // no table set
                NativeApiSingleton.getInstance().getConnectionAttributes(flowEditSession, connectionId, "", "", "");
            } catch (MinervaRuntimeException minervaException) {
                validConnectionIdInMinerva = false;
                // this will now force a connection to be created for this metadata call
                logger.info(String.format("GetColumnMetadata: Connection id for class %s not found in Minerva. Forcing a connection to be created.", connectionType));
            }
            // With the flag off the connection is always established again; with the flag on only
            // when the native side does not know the id.
            if (!FeatureFlags.isFeatureFlagEnabled("enableDataConnections") || !validConnectionIdInMinerva) {
                establishConnection(connectionId, flowEditSession, parameterScope);
            }

            // call list_fields to get all fields, look for field and check match
            List<TableField> tableFields = null;
            // A native failure is logged and then handled like an empty list, so it surfaces as
            // DataSourceDoesNotExistException rather than as a connection error.
            try {
                tableFields = listFields(flowEditSession, connectionId, tableName, null, connectionAttributes);
            } catch (MinervaRuntimeException e) {
                logger.warn("GetColumnMetadata - listFields call failed with error.", e);
            }
            if (tableFields == null || tableFields.size() == 0) {
                // Likely this means the datasource could not be found
                logger.warn("GetColumnMetadata - listFields has no results, reporting datasource does not exist");
                throw new DataSourceDoesNotExistException(new ServerStatusInfo(
                        new TableauErrorCode(1992955432),
                        TableauErrorSource.DataSource,
                        TableauStatusCode.NOT_FOUND),
                        tableName,
                        getExternalServerNameFromConnectionAttributes(connectionAttributes),
                        "Table does not exist",
                        connectionAttributes);
            }

            fieldName = field.name;
            boolean foundFieldName = false;
            boolean foundFieldNameAndMatchingType = false;
            // Names must match exactly. The loop stops at the first column whose name matches and
            // whose type intersects the field's type restrictions; columns with the same name but
            // other types keep the search going.
            for (TableField tableField : tableFields) {
                if (tableField.getName().equals(fieldName)) {
                    foundFieldName = true;
                    TypeUnion maestroType = FieldUtils.findMaestroType(tableField.getDataType());
                    maestroTypeString = maestroType.basicTypes().get(0).typeStr;
                    if (field.typeRestrictions.containsIntersectingTypes(maestroType)) {
                        logger.debug("Found " + fieldName + " in data source");
                        foundFieldNameAndMatchingType = true;
                        break;
                    }
                }
            }

            // A missing name is checked before a type mismatch, so a field that is both absent and
            // typed gets MissingColumnInDatasource.
            if (!foundFieldName) {
                // Field missing from datasource, inform user
                logger.warn("GetColumnMetadata - No matching column name in output");
                throw new MissingColumnInDatasource(new ServerStatusInfo(
                        new TableauErrorCode(1123301555),
                        TableauErrorSource.Client,
                        TableauStatusCode.INVALID_ARGUMENT),
                        fieldName);
            }

            if (!foundFieldNameAndMatchingType) {
                // Fields do not have the same data type;
                logger.warn("GetColumnMetadata - Mismatched column type in output");
                // Reports the field's expected basic type and the type seen on the column side.
                throw new MismatchedColumnTypes(new ServerStatusInfo(
                        new TableauErrorCode(1233242966),
                        TableauErrorSource.Client,
                        TableauStatusCode.INVALID_ARGUMENT),
                        fieldName,
                        field.typeRestrictions.getBasicType().typeStr,
                        maestroTypeString);
            }


            // actually get metadata
            ColumnMetadata columnMetadata = NativeApiSingleton.getInstance().getColumnMetadata(flowEditSession, connectionId,
                    connectionAttributes, tableName, fieldName);
            return columnMetadata;
        } finally {
            // Runs after the return value or exception is produced, so listed classes lose their
            // connection even when the check above throws.
            if (connectionTypesThatNeedClosingAfterUse.contains(connectionType)) {
                closeConnection(connectionId, flowEditSession);
            }
        }
    }

    /**
     * Emits two telemetry events for one table: the primary-key field count, and the foreign-key
     * field count with the referenced-table count. A key type missing from nodeKeys counts as 0,
     * and each entry is cast back to its class using the type-name key it was stored under.
     */
    private void logTelemetryForNodeKeys(Map<String, NodeProperty> nodeKeys, Map<String, String> connectionAttributes, FlowEditSession flowEditSession) {
        PrimaryKey primaryKey = (PrimaryKey) nodeKeys.get(primaryKeyType);
        ForeignKeyPerField foreignKeyPerField = (ForeignKeyPerField) nodeKeys.get(foreignKeyPerFieldType);
        ForeignKeyPerNode foreignKeyPerNode = (ForeignKeyPerNode) nodeKeys.get(foreignKeyPerNodeType);

        LoomEmitter.getInstance().emit(LtEventType.PrimaryKeyFound,
                ImmutableList.of(
                        new LtEventPayloadEntry("tableClass", LtApprovedString.GetConnectionClass(connectionAttributes.get("class"))),
                        new LtEventPayloadEntry("fieldsCount", primaryKey != null ? primaryKey.getFieldNames().size() : 0)
                ), flowEditSession);

        LoomEmitter.getInstance().emit(LtEventType.ForeignKeysFound,
                ImmutableList.of(
                        new LtEventPayloadEntry("tableClass", LtApprovedString.GetConnectionClass(connectionAttributes.get("class"))),
                        new LtEventPayloadEntry("fieldsCount", foreignKeyPerField != null ? foreignKeyPerField.getForeignKeyPerFieldInfo().size() : 0),
                        new LtEventPayloadEntry("tablesCount", foreignKeyPerNode != null ? foreignKeyPerNode.getForeignKeyPerNodeInfo().size() : 0)
                ), flowEditSession);
    }

    /**
     * Turns a Constraint into at most three key properties. Declared primary keys win; if there
     * are none, every field with a unique constraint is put into one inferred primary key. Foreign
     * keys are recorded per local field and, separately, grouped per referenced table and
     * constraint name. Each type key is put at most once, which ImmutableMap.Builder.build
     * requires.
     */
    public Map<String, NodeProperty> buildKeys(Constraint constraint) {
        ImmutableMap.Builder<String, NodeProperty> result = new ImmutableMap.Builder<>();

        // Create PrimaryKey
        PrimaryKey primaryKey = new PrimaryKey();
        primaryKey.setFieldNames(constraint.primaryKeys.stream().collect(Collectors.toList()));
        if (primaryKey.getFieldNames().size() > 0) {
            result.put(primaryKeyType, primaryKey);
        } else {
            // no primary keys, lets try to infer a primary key via uniqueness
            List<String> fieldNamesWithUniquenessConstraint = constraint.uniqueConstraints.keySet().stream().collect(Collectors.toList());
            // Inference example: no primary keys and unique constraints on "code" and "email" give
            // one primary key over both fields, in the key set's iteration order.
            if (fieldNamesWithUniquenessConstraint.size() > 0) {
                primaryKey.setFieldNames(fieldNamesWithUniquenessConstraint);
                result.put(primaryKeyType, primaryKey);
            }
        }

        // Create ForeignKeyPerField
        ForeignKeyPerField foreignKeyPerField = new ForeignKeyPerField();
        // Create ForeignKeyPerNode
        Map<String, Map<String, List<ForeignKeyPerNodeKeysInfo>>> constraintForeignKeyMap = new HashMap<>();
        // Outer key is the local field name; one local field can take part in several foreign
        // keys.
        for(Map.Entry<String, List<Constraint.ForeignKey>> entry : constraint.foreignKeys.entrySet()) {
            for(Constraint.ForeignKey foreignKey : entry.getValue()){
                // ForeignKeyPerField object creation
                ForeignKeyPerFieldInfo foreignKeyPerFieldInfo = new ForeignKeyPerFieldInfo();
                foreignKeyPerFieldInfo.setName(foreignKey.constraintName);
                foreignKeyPerFieldInfo.setForeignFieldName(foreignKey.primaryFieldName);
                foreignKeyPerFieldInfo.setTableName(foreignKey.primaryTableName);

                // Per-field example: local field cust_id with constraint fk1 pointing at
                // customers.id adds, under cust_id, an entry naming fk1, field id and table
                // customers.
                foreignKeyPerField.addForeignKeyPerFieldInfo(entry.getKey(), foreignKeyPerFieldInfo);

                // ForeignKeyPerNode object creation
                ForeignKeyPerNodeKeysInfo newForeignKeyPerNode = new ForeignKeyPerNodeKeysInfo();
                newForeignKeyPerNode.setName(foreignKey.constraintName);
                newForeignKeyPerNode.setFieldName(entry.getKey());
                newForeignKeyPerNode.setForeignFieldName(foreignKey.primaryFieldName);

                // Per-node grouping is keyed by referenced table, then by constraint name, so the
                // fields of a multi-column foreign key end up in one list. In the example above:
                // customers, then fk1, then [{fk1, cust_id, id}].
                if (! constraintForeignKeyMap.containsKey(foreignKey.primaryTableName)) {
                    constraintForeignKeyMap.put(foreignKey.primaryTableName, new HashMap<>());
                }
                Map<String, List<ForeignKeyPerNodeKeysInfo>> constraintToFieldMap = constraintForeignKeyMap.get(foreignKey.primaryTableName);
                if (! constraintToFieldMap.containsKey(foreignKey.constraintName)) {
                    constraintToFieldMap.put(foreignKey.constraintName, new ArrayList<>());
                }
                constraintToFieldMap.get(foreignKey.constraintName).add(newForeignKeyPerNode);
            }
        }
        // Types with no entries are left out, so callers and the telemetry treat their absence as
        // zero keys.
        if (foreignKeyPerField.getForeignKeyPerFieldInfo().size() > 0) {
            result.put(foreignKeyPerFieldType, foreignKeyPerField);
        }

        if (constraintForeignKeyMap.size() > 0) {
            // One ForeignKeyPerNodeInfo per referenced table, each holding its per-constraint
            // lists; the order follows HashMap iteration and is not fixed.
            result.put(foreignKeyPerNodeType, new ForeignKeyPerNode().setForeignKeyPerNodeInfo(
                    constraintForeignKeyMap.entrySet().stream().map(
                            value -> {
                                return new ForeignKeyPerNodeInfo().setTableName(value.getKey())
                                        .setForeignKeys(new LinkedList<>(value.getValue().values()));
                            }
                    ).collect(Collectors.toList())
            ));
        }
        return result.build();
    }

    // Fields call for textscan on flow termination
    public static List<FieldParameter> getTextFileFields(
            LoadCsv loadCsv,
            String sourceFileName,
            FlowEditSession flowEditSession)
            throws MaestroDocumentException, GetTextFileMetadataException, InvalidConnectionReferenceException {
        // Does not cache a detected separator, although getTextScanMetadata still writes detected
        // settings into the node.
        return buildFields(getTextScanMetadata(loadCsv, sourceFileName, flowEditSession));
    }

    /**
     * Checks that the file's absolute path is in an allowed input directory and that the file
     * exists, then asks the native side for scan metadata. Any exception from that call becomes
     * GetTextFileMetadataException with the file name and message. Detected settings are then
     * written into the node, so this method changes its argument.
     */
    private static TextScanMetadata getTextScanMetadata(LoadCsv loadCsv, String sourceFileName, FlowEditSession flowEditSession)
            throws MaestroDocumentException, GetTextFileMetadataException {

        File sourceFile = new File(sourceFileName);
        // A null session yields an empty list of allowed directories for the location check.
        List<String> allowedFlowInputDirs = (flowEditSession != null) ? new LinkedList<>(flowEditSession.getAllowedFlowInputDirs()) : Collections.emptyList();
        if (!ConfigUtils.isInputFileLocationAllowed(sourceFile.getAbsolutePath(), allowedFlowInputDirs)) {
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(707125625),
                    TableauErrorSource.Configuration,
                    TableauStatusCode.PERMISSION_DENIED),
                    "LoomIOAccessDeniedMsg", new Object[]{sourceFile.getAbsolutePath(), ConfigUtils.getAppConfig().toStr()});
        }
        if (!sourceFile.exists()) {
            throw new FileNotFoundLoomException(new ServerStatusInfo(new TableauErrorCode(1134174401),
                    TableauErrorSource.Client,
                    TableauStatusCode.NOT_FOUND), sourceFile);
        }
        TextScanMetadata metadata;
        try {
            metadata = NativeApiSingleton.getInstance().getTextFileMetadata(loadCsv, sourceFileName, flowEditSession);
        } catch (Exception e) {
            throw new GetTextFileMetadataException(new ServerStatusInfo(
                    new TableauErrorCode(860215781),
                    TableauErrorSource.DataSource,
                    TableauStatusCode.ABORTED
                    ),
                    sourceFile.getName(),
                    e.getMessage());
        }
        // Default the loadCsv params to the new ones we just received.
        if (metadata.getColumnDelimiter() != null && loadCsv.getSeparator() == null) {
            // Only a node with no separator takes the detected one, after JSON unescaping; for
            // example, the two characters backslash and t become a tab.
            loadCsv.setSeparator(new CharParameter(StringEscapeUtils.unescapeJson(metadata.getColumnDelimiter())));
        }
        if (metadata.getTextQuoteCharacter() != null && loadCsv.getTextQualifier() == null) {
            // A detected quote character only switches a node that has no qualifier to the
            // automatic qualifier; the detected character itself is not stored.
            loadCsv.setTextQualifier(TextProperties.DEFAULT_AUTOMATIC_TEXT_QUALIFIER);
        }
        // The locale is overwritten on every call, with the detected value or with "en_US", so a
        // locale already set on the node does not survive.
        if (StringUtils.isNotEmpty(metadata.getLocale())) {
            loadCsv.setLocale(new StringParameter(StringEscapeUtils.unescapeJson(metadata.getLocale())));
        } else {
            // no valid locale returned from metadata, set to default, en_US
            loadCsv.setLocale(new StringParameter("en_US"));
        }
        // A detected character set replaces the node's value; a null one leaves the node
        // unchanged.
        if (metadata.getCharacterSet() != null) {
            loadCsv.setCharSet(new StringParameter(StringEscapeUtils.unescapeJson(metadata.getCharacterSet())));
        }
        // A positive header row count sets headers on and a negative one sets them off; zero
        // leaves the node's setting as it was.
        if (metadata.getNumberHeaderRows() > 0) {
            loadCsv.setContainsHeaders(new BoolParameter(true));
        } else if (metadata.getNumberHeaderRows() < 0) {
            loadCsv.setContainsHeaders(new BoolParameter(false));
        }
        return metadata;
    }

    @Override
    public CharParameter getDetectedSeparator(LoadCsv loadCsv, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws MaestroDocumentException, InvalidConnectionReferenceException {
        // Reads only the cache entry that cacheDetectedSeparatorIfNecessary writes, keyed by the
        // node and the stored attributes of its connection; no detection runs here.
        Map<String, String> attributesFromConnection = getAttributesFromConnection(loadCsv.getConnectionId());
        return InputNodeCacheService.getDetectedSeparator(loadCsv, attributesFromConnection, flowEditSession, parameterScope);
    }

    /**
     * Lists tables for an input union, served from the cache when possible. On a miss the
     * database, schema and warehouse come from the stored connection attributes, or with the flag
     * off from the node's own attributes, where missing keys become "". The cache key always uses
     * the stored attributes.
     */
    @Override
    public List<Table> getListTables(LoadInputUnion inputUnion, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws MaestroDocumentException, InvalidConnectionReferenceException {
        String connectionId = inputUnion.getConnectionId();
        Map<String, String> attributesFromConnection = getAttributesFromConnection(inputUnion.getConnectionId());
        List<Table> tables = InputNodeCacheService.getTableList(inputUnion, attributesFromConnection, flowEditSession, parameterScope);
        if (tables != null) {
            return tables;
        }

        String database = attributesFromConnection.getOrDefault("dbname", "");
        String schema = attributesFromConnection.getOrDefault("schema", "");
        String warehouse = attributesFromConnection.getOrDefault("warehouse", "");

        // With the flag off all three values are replaced together, so a value present only on the
        // stored connection is not used.
        if (!FeatureFlags.isFeatureFlagEnabled("enableDataConnections")) {

            Map<String, String> attributesFromNode = inputUnion.getConnectionAttributes(parameterScope);
            database = attributesFromNode.getOrDefault("dbname", "");
            schema = attributesFromNode.getOrDefault("schema", "");
            warehouse = attributesFromNode.getOrDefault("warehouse", "");
        }

        tables = NativeApiSingleton.getInstance().listTables(flowEditSession, connectionId, warehouse, database, schema, null);
        InputNodeCacheService.putTableList(inputUnion, attributesFromConnection, tables, flowEditSession, parameterScope);
        return tables;
    }

    @Override
    public ConnectToServerResultPresModel getConnectToServerResult(LoadExcelInputUnion excelInputUnion, Map<String, String> excelFileConnectionAttrs, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws MaestroDocumentException, InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException {
        // The cache is keyed by the union node and the file connection attributes passed in, not
        // by the stored attributes.
        ConnectToServerResultPresModel presModel = InputNodeCacheService.getConnectToServerResults(excelInputUnion, excelFileConnectionAttrs, flowEditSession, parameterScope);
        if (presModel != null) {
            return presModel;
        }
        // On a miss, connects through the union's connection id and caches the resulting connect
        // result.
        presModel = getConnectionCompleteResults(excelInputUnion.getConnectionId(), parameterScope, flowEditSession);
        InputNodeCacheService.putConnectToServerResults(excelInputUnion, excelFileConnectionAttrs, presModel, flowEditSession, parameterScope);
        return presModel;
    }

    @Override
    public Map<String, ConnectToServerResultPresModel> getConnectResults() {
        return connectResults;
    }

    /**
     * Connects and then reads the result back from connectResults. establishConnection throws when
     * the result carries an error, so a result returned here had no error when it was stored.
     */
    public ConnectToServerResultPresModel getConnectionCompleteResults(
            String connectionId,
            ParameterScope parameterScope,
            FlowEditSession flowEditSession
    ) throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException,
            VizportalApiException, InvalidPrepParameterException {
        //Connect before getting metadata so the result is always
        //inside the cache --> return from the cache.
        establishConnection(connectionId, flowEditSession, parameterScope);
        return getConnectResults().get(connectionId);
    }

    @Override
    public Map<String, String> combineAndPreferAttributesFromConnection(InputNode node, ParameterScope parameterScope) throws InvalidConnectionReferenceException {
        Map<String, String> attributesFromConnection = getAttributesFromConnection(node.getConnectionId());
        return ConnectionUtils.combineAndPreferAttributesFromConnection(node, attributesFromConnection, parameterScope);
    }

    /**
     * Caches a detected separator only when detection returned one and the node's separator equals
     * TextProperties.DEFAULT_AUTOMATIC_SEPARATOR. An empty detected value is cached as ",", and
     * any other value is stored after JSON unescaping.
     */
    private void cacheDetectedSeparatorIfNecessary(LoadCsv loadCsv, String detectedSeparator, FlowEditSession flowEditSession, ParameterScope parameterScope)
            throws InvalidConnectionReferenceException, MaestroDocumentException {
        if (detectedSeparator == null ||
                (loadCsv.getSeparator() == null ||
                        !loadCsv.getSeparator().equals(TextProperties.DEFAULT_AUTOMATIC_SEPARATOR))) {
            // Separator was static, no need to go though caching
            return;
        }

        Map<String, String> attributesFromConnection = getAttributesFromConnection(loadCsv.getConnectionId());
        CharParameter separatorParam = detectedSeparator.isEmpty()
                ? new CharParameter(",")
                : new CharParameter(StringEscapeUtils.unescapeJson(detectedSeparator));
        InputNodeCacheService.putDetectedSeparator(loadCsv, attributesFromConnection, separatorParam, flowEditSession, parameterScope);
    }

    /**
     * Picks the server name shown in connection errors: "datasourceName" for the SQLPROXY_DB_CLASS
     * class, "server" for every other class, and "" when the attribute is absent.
     */
    private static String getExternalServerNameFromConnectionAttributes(Map<String, String> connectionAttributes) {
        if (LoadSqlProxyCompiler.SQLPROXY_DB_CLASS.equals(connectionAttributes.getOrDefault("class", ""))) {
            return connectionAttributes.getOrDefault("datasourceName", "");
        } else {
            return connectionAttributes.getOrDefault("server", "");
        }
    }

    /**
     * Builds field parameters from text scan metadata.
     */
    @VisibleForTesting
    public static List<FieldParameter> buildFields(TextScanMetadata metadata) {

        // One field per scanned column, in column order; the list is sized to the column count up
        // front.
        List<FieldParameter> fields = new ArrayList<>(metadata.getColumns().size());
        for (TextScanColumnMetadata column : metadata.getColumns()) {
            FieldParameter fldParam;
            // Maps each scanned data type to a type string. Only "string" columns carry the
            // column's collation; the others pass null for it.
            switch (column.getDataType()) {
                case Integer:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("integer"),
                            null,
                            null,
                            null,
                            false);
                    break;
                case Real:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("real"),
                            null,
                            null,
                            null,
                            false);
                    break;
                case String:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("string"),
                            new StringParameter(column.getCollation()),
                            null,
                            null,
                            false);
                    break;
                case DateTime:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("datetime"),
                            null,
                            null,
                            null,
                            false);
                    break;
                case Date:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("date"),
                            null,
                            null,
                            null,
                            false);
                    break;
                case Boolean:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("boolean"),
                            null,
                            null,
                            null,
                            false);
                    break;
                // Any data type not listed above becomes type "none" rather than failing.
                default:
                    fldParam = new FieldParameter(
                            new StringParameter(column.getName()),
                            new StringParameter("none"),
                            null,
                            null,
                            null,
                            false);
                    break;
            }
            fields.add(fldParam);
        }
        return fields;
    }

    /**
     * Instance form of closeConnection; it leaves both maps of this instance as they are.
     */
    public void removeConnection(String connectionId, FlowEditSession flowEditSession) {
        closeConnection(connectionId, flowEditSession);
    }

    /**
     * Removes the connection with the given id from Minerva.
     * @param connectionId The connection id given by Maestro
     */
    public static void closeConnection(String connectionId, FlowEditSession flowEditSession) {
        // Only the native connection is removed; any cached result in connectResults stays, so
        // isConnected can still answer from it afterwards.
        logger.info("Closing connection with connectionId: " + connectionId);
        NativeApiSingleton.getInstance().removeConnection(flowEditSession, connectionId);
    }
}
