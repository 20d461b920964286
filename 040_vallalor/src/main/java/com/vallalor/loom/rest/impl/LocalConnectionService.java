/*
 * Brokers database connection work between the REST layer and the native API singleton, with every
 * call scoped to a FlowEditSession. Incoming attribute maps are first copied and rewritten for the
 * session by rewriteConnectionAttributes, using a path resolver and an encryption key retriever.
 * Results then pass through post-processing before they are returned: passwords are nulled, OAuth
 * attributes are optionally removed, errors are corrected and sanitized, and paths are
 * relativized. After a successful connect, injectHierarchyData calls listServerObjects to fill the
 * warehouse, database, schema and table lists. Connect, edit and remove operations first drop the
 * session's cached input-node metadata for the connection.
 */
package com.vallalor.loom.rest.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.connections.KeyPairAuthResolver;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetriever;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.AppVersionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionSettingsPresModel;
import com.vallalor.loom.nativeapi.presmodels.DatabaseEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.HandleCrashDumpRequestPresModel;
import com.vallalor.loom.nativeapi.presmodels.InitialSQLPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ModularConnectionSettingsPresModel;
import com.vallalor.loom.nativeapi.presmodels.NewCrashDumpExistsResponsePresModel;
import com.vallalor.loom.nativeapi.presmodels.SchemaEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.TableEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.VariablePromptDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.WarehouseEnumerationPresModel;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.ModularConnectionDialog;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;

import jakarta.annotation.PreDestroy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Holds only injected collaborators and a static logger; each operation receives the
 * FlowEditSession it acts on as a parameter.
 */
@Service
/*
 * A lifecycle listener is necessary to properly initialize and shutdown each of the session objects supplies.
 * The listener that is most appropriate for that responsibility is "minervaLifecycle".
 * The annotation below will ensure that this object is created after minervaLifecycle, and destroyed before.
 */
@DependsOn("minervaLifecycle")
public class LocalConnectionService implements ConnectionService {
    private static Logger logger = LoggerFactory.getLogger(LocalConnectionService.class);

    /**
     * Creates a resolver per call from the session. It is used both when rewriting inbound
     * attributes and when relativizing connect results on the way out.
     */
    @Nonnull
    private final RelativePathResolverFactory relativePathResolverFactory;
    /**
     * Supplies the per-session EncryptionKeyRetriever that DocumentRelativePathRewriter uses while
     * rewriting inbound attributes.
     */
    @Nonnull
    private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;
    /**
     * Applied with the caller's locale to each detail string, the headline and the driver message
     * of a connection error.
     */
    @Nonnull
    private final ErrorSanitizer errorSanitizer;
    /**
     * Mutates attribute maps in place. It runs before connectDialog and connectToServer hand those
     * maps to the native layer.
     */
    @Nonnull
    private final KeyPairAuthResolver keyPairAuthResolver;
    /**
     * Optional bean, since it is injected with required=false. It may be null, and shutdown checks
     * for that.
     */
    private final PrepAppContext appContext;

    @Autowired
    public LocalConnectionService(@Nonnull RelativePathResolverFactory relativePathResolverFactory,
            @Nonnull EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory,
            @Nonnull ErrorSanitizer errorSanitizer,
            @Nonnull KeyPairAuthResolver keyPairAuthResolver,
            @Autowired(required = false) PrepAppContext appContext) {
        this.relativePathResolverFactory = relativePathResolverFactory;
        this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
        this.errorSanitizer = errorSanitizer;
        this.keyPairAuthResolver = keyPairAuthResolver;
        this.appContext = appContext;
    }

    /**
    * Called before the Spring context is closed; ensures all connections are properly cleaned up.
    */
    @PreDestroy
    public void shutdown() {
        // Without an app context there is no session to clean up, so shutdown returns without
        // doing anything.
        if (appContext == null) {
            return;
        }
        // Any exception is logged as a warning and not rethrown, so a failed cleanup does not
        // escape the destroy callback.
        try {
            // Get the FlowEditSession from the appContext and remove all connections
            FlowEditSession flowEditSession = appContext.getFlowEditSession();
            if (flowEditSession != null) {
                // Purges the session's node cache and then every native connection held for that
                // session.
                removeAllConnections(flowEditSession);
                logger.info("All connections cleaned up successfully during shutdown");
            }
        } catch (Exception ex) {
            logger.warn("Error cleaning up connections during shutdown: " + ex.getMessage());
        }
    }

    /**
    * Gets rid of password params
    *
    * @param pm ConnectionSettingsPresModel
    */
    private void removePasswordParams(ConnectionSettingsPresModel pm) {
        // Null-safe and mutates the model in place. Both password fields are nulled so that
        // neither travels back in a response.
        if ((pm != null) && (pm.connectionParams != null)) {
            pm.connectionParams.password = null;
            // Remove mobile password since we don't want this to ever be returned
            pm.connectionParams.mDWPassword = null;
        }
    }

    /**
     * Protected so subclasses can change it. It does nothing unless the feature flag is on, and
     * otherwise removes three attribute keys in place; keys that are absent are simply ignored by
     * Map.remove.
     */
    protected void removeSensitiveOauthParams(ConnectToServerResultPresModel pm) {
        if (!FeatureFlags.isFeatureFlagEnabled("prepScrubOauthAttributesFromConnectDialogResponse")) {
            return;
        }

        // A missing result or a missing attribute map leaves nothing to scrub.
        if ((pm == null) || (pm.connectionAttributes == null)) {
            return;
        }
        pm.connectionAttributes.remove("CLIENTSECRET");
        pm.connectionAttributes.remove("ACCESSTOKEN");
        pm.connectionAttributes.remove("REFRESHTOKEN");

    }

    /**
    * Gets rid of things like IP addresses from connection error details and
    * localizes the header and driver error fields, if necessary.
    *
    * @param locale Locale
    * @param error ConnectionErrorPresModel
    */
    private void sanitizeConnectionError(Locale locale, ConnectionErrorPresModel error) {
        // Mutates the error in place, and each null field is skipped. The details array is
        // rewritten element by element, so any other holder of that same array sees the sanitized
        // strings.
        if (error == null) {
            return;
        }

        if (error.details != null) {
            String [] strings = error.details;
            for (int i = 0; i < strings.length; i++) {
                strings[i] = errorSanitizer.sanitize(strings[i], locale);
            }
        }
        if (error.headline != null) {
            error.headline = errorSanitizer.sanitize(error.headline, locale);
        }
        if (error.driverErrorMessage != null) {
            error.driverErrorMessage = errorSanitizer.sanitize(error.driverErrorMessage, locale);
        }
    }

    /**
    * Takes a `SqlConnection` and returns the connection settings necessary to prepopulate the new MCD
    * in Connection Dialog.
    * @param connection A `SqlConnection` object
    * @return `GetConnectionSettingsResultPresModel`
    */
    @Override
    public GetConnectionSettingsResultPresModel getConnectionSettings(SqlConnection connection,
            FlowEditSession flowEditSession) {

        // Builds a native request from the stored connection's id and attributes, then maps the
        // returned dialog definition into the settings result.
        GetConnectionSettingsParamsPresModel pm = new GetConnectionSettingsParamsPresModel();
        pm.connectionId = connection.getId();
        // Attributes are read with ParameterScope.EMPTY and then copied and rewritten for this
        // session, so the stored connection's own map is not changed.
        pm.connectionAttributes = rewriteConnectionAttributes(flowEditSession, connection.getId(),
                connection.getConnectionAttributes(ParameterScope.EMPTY));

        ModularConnectionDialog modularConnectionDialog;

        try {
            modularConnectionDialog = NativeApiSingleton.getInstance().getConnectorDialogDefinition(pm,
                    flowEditSession);
        } catch (MinervaRuntimeException e) {
            // MCD error. We can possibly suppress this and not populate the MCD
            // but log an error message.
            logger.error("Unable to fetch MCD for " + connection.getConnectionClass() + ". Error: " + e.getMessage());
            // The failure is logged with the connection class and rethrown unchanged, so callers
            // still receive the MinervaRuntimeException.
            throw e;
        }

        // Map the ModularConnectionDialog object to a presentation model
        return getGetConnectionSettingsResultPresModel(connection, modularConnectionDialog);
    }

    /**
     * Combines the dialog's class, caption and connector attributes with the initial-SQL block
     * parsed from the dialog's settings JSON. The raw JSON string is also passed through
     * unchanged.
     */
    private GetConnectionSettingsResultPresModel getGetConnectionSettingsResultPresModel(SqlConnection connection,
                                                                                        ModularConnectionDialog modularConnectionDialog) {
        ObjectMapper mapper = new ObjectMapper();
        String json = modularConnectionDialog.getModularConnectionSettings();
        InitialSQLPresModel initialSQLPresModel  = new InitialSQLPresModel();
        ConnectionSettingsPresModel connectionSettingsPresModel = new ConnectionSettingsPresModel();
        ConnectionParamsPresModel connectionParamsPresModel = new ConnectionParamsPresModel();
        ModularConnectionSettingsPresModel modularConnectionSettingsPresModel = new ModularConnectionSettingsPresModel();

        connectionSettingsPresModel.dSClass = modularConnectionDialog.getDSClass();
        connectionSettingsPresModel.connectionCaption = modularConnectionDialog.getDSClassCaption();
        // Connector attributes are copied entry by entry into a new HashMap, so the result does
        // not share the dialog's map.
        HashMap<String, String> connectorAttr = new HashMap<>();
        modularConnectionDialog.getConnectorAttributes()
                .entrySet()
                .stream()
                .forEach(connectionAttr -> connectorAttr.put(connectionAttr.getKey(), connectionAttr.getValue()));

        connectionParamsPresModel.connectorAttributes = connectorAttr;
        connectionSettingsPresModel.connectionParams = connectionParamsPresModel;
        
        try {
            // Expects the JSON to hold an "initialSql" object whose values match these casts. For
            // example, {"initialSql":{"isSupported":true,"initialSqlParameters":["a","b"],...}}
            // yields isSupported=true and initialSQLParameters=Object[]{"a","b"}, because Jackson
            // reads a JSON array into an ArrayList.
            Map<String, Object> myMap = mapper.readValue(json, Map.class);
            Map<String, Object> initialSqlmap = (Map<String, Object>) myMap.get("initialSql");
            initialSQLPresModel.isSupported = (Boolean) initialSqlmap.get("isSupported");
            initialSQLPresModel.isInitialSqlVisible = (Boolean) initialSqlmap.get("isInitialSqlVisible");
            initialSQLPresModel.initialSQL = (String) initialSqlmap.get("initialSql");
            initialSQLPresModel.initialSQLParameters = ((ArrayList)initialSqlmap.get("initialSqlParameters")).toArray();
            initialSQLPresModel.doValidation = (Boolean) initialSqlmap.get("doValidation");
            initialSQLPresModel.learnMoreUri = (String) initialSqlmap.get("learnMoreUri");
        } catch (JsonProcessingException e) {
            // On a parse error only the stack trace is printed; the initial-SQL model keeps its
            // default field values and the result is still built and returned.
            e.printStackTrace();
        }

        GetConnectionSettingsResultPresModel result = new GetConnectionSettingsResultPresModel();
        // The same JSON string that was parsed above is stored verbatim for the client.
        modularConnectionSettingsPresModel.connectionDialogJson = modularConnectionDialog.getModularConnectionSettings();
        connectionSettingsPresModel.modularConnectionSettings = modularConnectionSettingsPresModel;
        result.connectionId = connection.getId();
        result.initialSqlSettings = initialSQLPresModel;
        result.connectionSettings = connectionSettingsPresModel;

        return result;
    }

    /**
     * Order matters here: clear the cache, inject key-pair data, connect natively, optionally list
     * the hierarchy, then scrub. Unlike connectToServer, the dialog's attributes are not rewritten
     * for the session here.
     */
    @Override
    public ConnectToServerResultPresModel connectDialog(ConnectDialogParamsPresModel dlgConnectionParams,
            FlowEditSession flowEditSession) {
        // Remove session specific cached information about the metadata for this connection,
        // since we are going to refresh it
        InputNodeCacheService.removeFromCache(dlgConnectionParams.connectionId, flowEditSession);
        //Update Connection Attributes to inject unencrypted private key for keyPairAuth, if necessary
        keyPairAuthResolver.updateConnectionAttrsForKeyPairAuth
                (dlgConnectionParams.connectionParams.connectorAttributes);

        // The native call receives the same params object whose connectorAttributes
        // keyPairAuthResolver has just modified.
        ConnectToServerResultPresModel pm = NativeApiSingleton.getInstance()
                .connectDialog(flowEditSession, dlgConnectionParams);

        // Get hierarchy data for the connections which don't require dedicated thread if no error
        if (!ConnectionUtils.isSlowMetadataConnection(dlgConnectionParams.connectionClass)) {
            // Connection classes flagged as slow-metadata skip this step, so for them the returned
            // connectionInfo carries no enumeration lists from this method.
            injectHierarchyData(pm, flowEditSession);
        }

        // Remove password settings so we don't send them back
        removePasswordParams(pm.connectionSettings);

        // Runs after injectHierarchyData, which can replace pm.connectionAttributes wholesale, so
        // the keys are removed from the map that is actually returned.
        removeSensitiveOauthParams(pm);

        return pm;
    }

    @Override
    public ConnectToServerResultPresModel connectToServer(ConnectToServerParamsPresModel params,
            FlowEditSession flowEditSession, Locale locale) {
        // Rewrite these parameters so they will be scoped to the appropriate flow
        ConnectToServerParamsPresModel rewrittenParams = new ConnectToServerParamsPresModel();
        // Works on a new params object. The attributes are a rewritten copy, so the caller's map
        // is never modified, not even by the key-pair step that follows.
        rewrittenParams.connectionId = params.connectionId;
        rewrittenParams.connectionAttributes = rewriteConnectionAttributes(flowEditSession, params.connectionId,
                params.connectionAttributes);

        //Update Connection Attributes to inject unencrypted private key for keyPairAuth, if necessary
        keyPairAuthResolver.updateConnectionAttrsForKeyPairAuth(rewrittenParams.connectionAttributes);

        // The native layer receives the rewritten attributes, including any key-pair changes made
        // to the copy.
        ConnectToServerResultPresModel pm = NativeApiSingleton.getInstance()
                .connectToServer(flowEditSession, rewrittenParams.connectionId, rewrittenParams.connectionAttributes);
        // Always attempted here, with no slow-metadata check as there is in connectDialog; it
        // returns early if the connect produced an error.
        injectHierarchyData(pm, flowEditSession);
        // Post-processing uses the attributes that were sent to the native call, not the ones
        // injectHierarchyData may have placed on pm.
        postProcessConnectToServerResults(pm, rewrittenParams.connectionAttributes, locale, flowEditSession);
        return pm;
    }

    @Override
    public ConnectToServerResultPresModel cloneConnection(
        String originalConnectionId,
        String newConnectionId,
        Map<String, String> modifiedSettings, 
        FlowEditSession flowEditSession,
        Locale locale)
    {
        // The modified settings are rewritten against the new connection id. No cache removal or
        // hierarchy listing happens for a clone.
        ConnectToServerResultPresModel result = NativeApiSingleton.getInstance().cloneConnection(
            flowEditSession, 
            originalConnectionId, 
            newConnectionId, 
            rewriteConnectionAttributes(flowEditSession, newConnectionId, modifiedSettings));
        // Post-processing reads the attributes reported on the native result, not the caller's
        // modifiedSettings.
        postProcessConnectToServerResults(result, result.connectionAttributes, locale, flowEditSession);
        return result;
    }

    /**
     * Acts only when the connect succeeded and returned connection info, and it mutates pm
     * directly.
     */
    private void injectHierarchyData(ConnectToServerResultPresModel pm, FlowEditSession flowEditSession) {
        // If connecting to server throws no error then make additional call for listing warehouse, database
        // and schema
        // TODO: Assess catching error from connectToServer and return error from listServerObjects
        // and above
        if (pm == null || pm.connectionInfo == null || pm.error != null) {
            return;
        }
        ListServerObjectsParamsPresModel params = new ListServerObjectsParamsPresModel();
        params.connectionId = pm.connectionId;
        // Inject rewritten attributed since we already did it in connectToServer()
        params.connectionAttributes = pm.connectionAttributes;
        // Seeds the listing with the warehouse, database and schema currently selected on the
        // connection info.
        params.warehouse = pm.connectionInfo.warehouseName;
        params.database = pm.connectionInfo.databaseName;
        params.schema = pm.connectionInfo.schemaName;
        // The same connectionInfo object is passed down and filled in place, so lists set before a
        // MinervaRuntimeException remain on pm.connectionInfo even when results carries an error.
        ListServerObjectsResultPresModel results =
                this.listServerObjects(params, pm.connectionInfo, flowEditSession);

        if (results == null) {
            return;
        }
        // On error, pm keeps its original info and attributes. The listing error itself is not
        // copied onto pm.
        if (results.error == null) {
            // connectionInfo contains additional data and not whats present in pm.
            // The attributes are replaced as a whole, since listing the server objects
            // may have updated some of them.
            pm.connectionInfo = results.connectionInfo;
            pm.connectionAttributes = results.connectionAttributes;
        }
    }

    /**
     * Rewrites both the attribute map and the hierarchy selections for the session, then lists
     * objects. A MinervaRuntimeException is turned into an error result instead of being thrown.
     */
    @Override
    public ListServerObjectsResultPresModel listServerObjects(ListServerObjectsParamsPresModel params,
            ConnectionInfoPresModel connectionInfo, FlowEditSession flowEditSession) {
        // Rewrite these parameters so they will be scoped to the appropriate flow
        ListServerObjectsParamsPresModel normalizedParams = new ListServerObjectsParamsPresModel();
        normalizedParams.connectionId = params.connectionId;
        normalizedParams.connectionAttributes =
                rewriteConnectionAttributes(flowEditSession, params.connectionId, params.connectionAttributes);

        // Rewrite the warehouse, database and schema as well, since they may be rewritten
        // along with the other connection attributes.
        boolean hasHierarchyWarehouse = params.warehouse != null && !params.warehouse.isEmpty();
        // A null or empty value counts as "not selected" at each level.
        boolean hasHierarchyDatabase = params.database != null && !params.database.isEmpty();
        boolean hasHierarchySchema = params.schema != null && !params.schema.isEmpty();
        Map<String,String> normalizedHierarchyAttributes = new HashMap<>();
        // Uses getOrDefault directly on params.connectionAttributes, so that map must be non-null.
        // A missing class becomes "".
        normalizedHierarchyAttributes.put("class",params.connectionAttributes.getOrDefault("class",""));
        normalizedHierarchyAttributes.put("warehouse", hasHierarchyWarehouse ? params.warehouse : "");
        normalizedHierarchyAttributes.put("dbname", hasHierarchyDatabase ? params.database : "");
        normalizedHierarchyAttributes.put("schema", hasHierarchySchema ? params.schema : "");
        // The hierarchy values go through the same rewriter under the keys warehouse, dbname and
        // schema. For example, database "sales" with no warehouse or schema becomes {class:...,
        // warehouse:"", dbname:"sales", schema:""}, and only dbname's rewritten value is then
        // used.
        normalizedHierarchyAttributes = rewriteConnectionAttributes(flowEditSession, params.connectionId, normalizedHierarchyAttributes);
        // Unselected levels are forced back to "" regardless of what the rewriter produced for the
        // empty input.
        normalizedParams.warehouse = hasHierarchyWarehouse ? normalizedHierarchyAttributes.get("warehouse"): "";
        normalizedParams.database = hasHierarchyDatabase ? normalizedHierarchyAttributes.get("dbname") : "";
        normalizedParams.schema = hasHierarchySchema ? normalizedHierarchyAttributes.get("schema") : "";

        ListServerObjectsResultPresModel results;
        try {
            // Only MinervaRuntimeException is caught. Any other exception propagates to the
            // caller.
            results = getAllMinervaObjectTypeLists(normalizedParams, connectionInfo, flowEditSession);
            postProcessListServerObjectsResults(results, normalizedParams.connectionAttributes);
        } catch (MinervaRuntimeException e) {
            // The error result carries just the original connection id and the converted error;
            // its connectionInfo and attributes stay unset.
            ConnectionErrorPresModel errorPresModel = MinervaUtils.convertMinervaRuntimeExceptionToPresModel(e);
            results = new ListServerObjectsResultPresModel();
            results.connectionId = params.connectionId;
            results.error = errorPresModel;
        }
        return results;
    }

    /**
     * Queries each level only when its has* flag is set on connectionInfo, and fills that same
     * object. The native listing calls take only the connection id and the selections, never
     * params.connectionAttributes.
     */
    private ListServerObjectsResultPresModel getAllMinervaObjectTypeLists(
            ListServerObjectsParamsPresModel params,
            ConnectionInfoPresModel connectionInfo,
            FlowEditSession flowEditSession) {
        if (connectionInfo.hasWarehouse) {
            // Get the warehouse list and set it
            List<String> warehouses = NativeApiSingleton.getInstance().listWarehouses(
                    flowEditSession,
                    params.connectionId, null);
            // A null or empty list leaves any enumeration model already on connectionInfo as it
            // was.
            if (warehouses != null && warehouses.size() > 0) {
                WarehouseEnumerationPresModel warehousePresModel = new WarehouseEnumerationPresModel();
                warehousePresModel.warehouseInfos = warehouses.toArray(new String[0]);
                connectionInfo.warehouseEnumerationPresModel = warehousePresModel;
            }
            // An empty selection is stored as null. For example, warehouse "" gives warehouseName
            // null, while "WH1" stays "WH1".
            connectionInfo.warehouseName = StringUtils.isEmpty(params.warehouse) ? null : params.warehouse;
        }

        if (connectionInfo.hasDatabase) {
            // Get the database list
            List<String> databases = NativeApiSingleton.getInstance().listDatabases(flowEditSession,
                    params.connectionId, null);
            if (databases != null && databases.size() > 0) {
                DatabaseEnumerationPresModel databasePresModel = new DatabaseEnumerationPresModel();
                databasePresModel.databaseInfos = databases.toArray(new String[0]);
                connectionInfo.databaseEnumerationPresModel = databasePresModel;
            }
            connectionInfo.databaseName = StringUtils.isEmpty(params.database) ? null : params.database;
        }

        // Schemas are listed within the selected warehouse and database.
        if (connectionInfo.hasSchema) {
            // Get the schema list
            List<String> schemas = NativeApiSingleton.getInstance().listSchemas(flowEditSession,
                    params.connectionId,
                    params.warehouse, params.database, null);
            if (schemas != null && schemas.size() > 0) {
                SchemaEnumerationPresModel schemaPresModel = new SchemaEnumerationPresModel();
                schemaPresModel.schemaInfos = schemas.toArray(new String[0]);
                connectionInfo.schemaEnumerationPresModel = schemaPresModel;
            }
            connectionInfo.schemaName = StringUtils.isEmpty(params.schema) ? null : params.schema;
        }

        // Tables are filtered by all three selections. No table name is written back to
        // connectionInfo.
        if (connectionInfo.hasTables) {
            // Get the tables list
            List<Table> tables = NativeApiSingleton.getInstance().listTables(flowEditSession,
                    params.connectionId,
                    params.warehouse, params.database, params.schema, null);
            if (tables != null && tables.size() > 0) {
                TableEnumerationPresModel tablePresModel = new TableEnumerationPresModel();
                tablePresModel.tableInfos = MinervaUtils.convertTableListToTableInfosArray(tables);
                connectionInfo.tableEnumerationPresModel = tablePresModel;
            }
        }

        ListServerObjectsResultPresModel results = new ListServerObjectsResultPresModel();
        results.connectionId = params.connectionId;
        results.connectionInfo = connectionInfo;

        // Attributes are re-read from the native layer for the selected hierarchy. If that returns
        // null, results.connectionAttributes stays unset, and injectHierarchyData would still copy
        // that onto pm.
        Map<String, String> connectionAttributes = NativeApiSingleton.getInstance().getConnectionAttributes(flowEditSession,
                params.connectionId, params.warehouse, params.database, params.schema);

        if (connectionAttributes != null) {
            // Copied into a new HashMap, so later edits to the result do not touch the map the
            // native call returned.
            results.connectionAttributes = new HashMap<>(connectionAttributes);
        }

        return results;
    }


    /**
     * Reconnects with edited attributes: it clears the cache, rewrites the attributes, removes the
     * old connection, then connects again. The result is returned exactly as the native call
     * produced it.
     */
    @Override
    public ConnectToServerResultPresModel editConnection(ConnectToServerParamsPresModel params,
            FlowEditSession flowEditSession) {
        //Remove session specific cached information about the metadata for this connection, since we are
        // going to refresh it
        InputNodeCacheService.removeFromCache(params.connectionId, flowEditSession);

        // Rewriting works on a copy, so the caller's attribute map is not modified.
        ConnectToServerParamsPresModel normalizedParams = new ConnectToServerParamsPresModel();
        normalizedParams.connectionId = params.connectionId;
        normalizedParams.connectionAttributes = rewriteConnectionAttributes(flowEditSession, params.connectionId,
                params.connectionAttributes);

        // Remove connection first (to release the connection in case we are just changing the database)
        NativeApiSingleton.getInstance().removeConnection(flowEditSession, normalizedParams.connectionId);

        // Test the connection. Errors are reported via a non-blank "error" property of the returned object.
        ConnectToServerResultPresModel cpm =  NativeApiSingleton.getInstance().connectToServer(flowEditSession,
                normalizedParams.connectionId,
                normalizedParams.connectionAttributes);
        // Connection failures come back in the error field of cpm rather than as an exception.
        return cpm;
    }

    @Override
    public void removeAllConnections(FlowEditSession flowEditSession) {
        // Clears the session's cached node metadata first, then every native connection for the
        // session. shutdown also relies on this method.
        InputNodeCacheService.purgeCache(flowEditSession);
        NativeApiSingleton.getInstance().removeAllConnections(flowEditSession);
    }

    @Override
    public void removeConnection(String connectionId, FlowEditSession flowEditSession) {
        // Same two steps as removeAllConnections, limited to a single connection id.
        InputNodeCacheService.removeFromCache(connectionId, flowEditSession);
        NativeApiSingleton.getInstance().removeConnection(flowEditSession, connectionId);
    }

    /**
     * The workgroup, keychain, token, auto-login and search methods from here pass their arguments
     * straight to the native singleton and return its result unchanged.
     */
    @Override
    public void setUpWorkgroupConnection(FlowEditSession flowEditSession, String accessToken,
            String refreshToken, String server, String site, String userID, String username, String clientID,
            String deviceID) {
        NativeApiSingleton.getInstance().setUpWorkgroupConnection(flowEditSession, accessToken,
                refreshToken, server, site, userID, username, clientID, deviceID);
    }

    @Override
    public void removeWorkgroupConnection(FlowEditSession flowEditSession) {
        NativeApiSingleton.getInstance().removeWorkgroupConnection(flowEditSession);
    }

    @Override
    public List<Keychain> getKeychain(FlowEditSession flowEditSession) {
        return NativeApiSingleton.getInstance().getKeychain(flowEditSession);
    }

    @Override
    public String getLatestAccessToken(FlowEditSession flowEditSession, String provider,
            String oauthClient, String username, String instanceUrl, String role) {
        return NativeApiSingleton.getInstance().getLatestAccessToken(flowEditSession, provider,
                oauthClient, username, instanceUrl, role);
    }

    @Override
    public AutoLoginToTableauServerResponse attemptAutoLoginToTableauServer(FlowEditSession session) {
        return NativeApiSingleton.getInstance().attemptAutoLoginToTableauServer(session);
    }

    /**
     * The start callback is handed through as is, so the native search decides when to invoke it.
     */
    @Override
    public List<String> slowSearchSchemas(FlowEditSession session,
            String connectionId, String searchTerm, MetadataSearchType searchType,
            IOnStartCallback onStartCallback) {

        return NativeApiSingleton.getInstance().slowSearchSchemas(session,
                connectionId, searchTerm, searchType, onStartCallback);
    }

    @Override
    public List<Table> slowSearchTables(FlowEditSession session,
            String connectionId, String schema, String searchTerm, MetadataSearchType searchType,
            IOnStartCallback onStartCallback) {

        return NativeApiSingleton.getInstance().slowSearchTables(session,
                connectionId, schema, searchTerm, searchType, onStartCallback);
    }

    /**
     * Like the connect paths, it rewrites a copy of the attributes for the session before the
     * native call; tableName is passed through unchanged.
     */
    @Override
    public VariablePromptDialog getPromptDialogVariablesInfo(
            VariablePromptDialogParamsPresModel params, FlowEditSession flowEditSession) {
        /* Rewrite these parameters so they will be scoped to the appropriate flow */
        Map<String, String> normalizedConnectionAttributes =
                rewriteConnectionAttributes(flowEditSession,
                        params.connectionId, params.connectionAttributes);

        VariablePromptDialog variablePromptDialog = NativeApiSingleton.getInstance().getPromptDialogVariablesInfo(
                flowEditSession,
                params.connectionId,
                normalizedConnectionAttributes,
                params.tableName
                );
        return variablePromptDialog;
    }

    /**
     * The app version and crash-dump calls take no FlowEditSession and delegate directly to the
     * native singleton.
     */
    @Override
    public AppVersionInfoPresModel getAppVersionInfo(GetAppVersionInfoParamsPresModel params) {
        return NativeApiSingleton.getInstance().getAppVersionInfo(params);
    }

    /**
     * The connector group and the disabled class names are passed through without filtering here.
     */
    @Override
    public ConnectorList getConnectors(FlowEditSession session, int connectorTypeGroup, List<String> disabledConnectionsClassNames) {
        return NativeApiSingleton.getInstance().getConnectors(session, connectorTypeGroup, disabledConnectionsClassNames);
    }

    @Override
    public NewCrashDumpExistsResponsePresModel newCrashDumpExists() {
        return NativeApiSingleton.getInstance().newCrashDumpExists();
    }

    @Override
    public void handleAvailableCrashDumps(HandleCrashDumpRequestPresModel params) {
        NativeApiSingleton.getInstance().handleAvailableCrashDumps(params);
    }

    /**
     * Every inbound attribute map passes through here. A new resolver and a new key retriever are
     * made per call, and the input is copied into a new HashMap first, so only the copy is
     * rewritten. A null map would fail in the HashMap constructor.
     */
    private HashMap<String, String> rewriteConnectionAttributes(FlowEditSession flowEditSession, String connectionId,
            Map<String, String> attrs) {
        RelativePathResolver relativePathResolver = this.relativePathResolverFactory.create(flowEditSession);
        EncryptionKeyRetriever encryptionKeyRetriever = this.encryptionKeyRetrieverFactory.create(flowEditSession);
        HashMap<String, String> rewrittenAttrs = new HashMap<>(attrs);
        DocumentRelativePathRewriter.rewriteConnectionAttributes(connectionId, rewrittenAttrs, relativePathResolver, encryptionKeyRetriever);
        return rewrittenAttrs;
    }

    /**
    * Performs additional post processing on the ConnectToServerResultPresModel, like sanitizing the error results,
    * so that it can be sent back from the REST API.
    */
    private void postProcessConnectToServerResults(ConnectToServerResultPresModel results, Map<String, String> connectionAttributes,
            Locale locale, FlowEditSession flowEditSession) {

        // A null result is skipped without error.
        if (results == null) {
            return;
        }

        // The caption fix and the text-scan correction both see the attributes that were used for
        // the connect.
        ConnectionUtils.fixTableInfoCaptionIfNecessary(connectionAttributes, results.connectionInfo);
        removePasswordParams(results.connectionSettings);
        // The correction may return a different error object, hence the reassignment. It runs
        // before sanitizing, so the sanitizer works on the final text.
        results.error = ConnectionUtils.correctErrorForTextScans(results.error, connectionAttributes);
        sanitizeConnectionError(locale, results.error);

        // Done last, with a fresh resolver from the same factory that rewriteConnectionAttributes
        // uses, so paths in the result are relativized for this session.
        DocumentRelativePathRewriter.relativizeConnectToServerResultPresModel(results, relativePathResolverFactory.create(flowEditSession));
    }

    /**
    * Performs additional post processing on the ListServerObjectsResultPresModel.
    */
    private void postProcessListServerObjectsResults(ListServerObjectsResultPresModel results, Map<String, String> connectionAttributes) {

        // Lighter than the connect post-processing: there is no password removal, sanitizing or
        // path relativizing.
        if (results == null) {
            return;
        }

        // Applies the same caption fix and text-scan error correction as for connect results,
        // using the normalized attributes.
        ConnectionUtils.fixTableInfoCaptionIfNecessary(connectionAttributes, results.connectionInfo);
        results.error = ConnectionUtils.correctErrorForTextScans(results.error, connectionAttributes);
    }
}
