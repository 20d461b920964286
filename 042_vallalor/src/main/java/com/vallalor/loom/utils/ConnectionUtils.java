package com.vallalor.loom.utils;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.enums.TablePillIcon;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionTableInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.DatabaseEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.SchemaEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.TableEnumerationPresModel;
import com.vallalor.loom.nativeapi.presmodels.WarehouseEnumerationPresModel;
import com.elverel.minerva.utils.Table;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers for connection attributes, table listings and file paths. Several of them modify
 * the passed models in place.
 */
public class ConnectionUtils {
    /**
     * Iterates over the given list of file fields and rationalizes any string collations across all string fields
     * to be consistent
     * @param fieldsFromFile The list of fields from the loom file node (NOT the connection)
     * @param fieldsFromNode The list of actual fields from the connection (which have correct collation settings)
     * @param parameterScope The parameter scope so we can access the values of the parameters
     */
    public static void rationalizeFileFieldCollations(List<FieldParameter> fieldsFromFile, List<FieldParameter> fieldsFromNode, ParameterScope parameterScope) {
        // If there are no fields from the file, there's nothing to do.
        if (fieldsFromFile == null) {
            // An empty list is not caught here, but it still returns below because no collation is
            // found.
            return;
        }
        // Try to get a real collation from the fields list from the file node itself.
        String collation = determineFileFieldCollations(fieldsFromFile, parameterScope);
        // "UNKNOWN" is the sentinel for no usable collation. File fields are tried first, and the
        // connection's fields only as a fallback.
        if (collation.equals("UNKNOWN")) {
            // We didn't get anything good from the file. Try to repeat the process with the dws node's fields.
            collation = determineFileFieldCollations(fieldsFromNode, parameterScope);
        }

        // If, after everything, we didn't get a good collation from anywhere, bail.
        if (collation.equals("UNKNOWN")) {
            return;
        }

        // Go through the nodes from the file and set the collation based on what we found above.
        for (FieldParameter fileField : fieldsFromFile) {
            // The type value must be exactly "string"; all other field types keep their collation.
            String fieldTypeString = fileField.getType().getValue(parameterScope);
            if (fieldTypeString.equals("string")) {
                // Overwrites every string field, including ones that already had a different
                // collation, so all of them end up with the same value.
                fileField.setCollation(new StringParameter(collation));
            }
        }
    }

    /* Find one real collation out of a list of string fields.
     */
    private static String determineFileFieldCollations(List<FieldParameter> fields, ParameterScope parameterScope) {
        // If there's nothing in the fields, there's no collation.
        if (fields != null) {
            for (FieldParameter fileField : fields) {
                // Fields with no collation are skipped. The first field with a value other than
                // "UNKNOWN" or "LROOT" wins, so list order decides.
                if (fileField.getCollation() == null) {
                    continue;
                }
                String fieldCollation = fileField.getCollation().getValue(parameterScope);
                // If we didn't get a good collation for this field, try the next one.
                if (!fieldCollation.equals("UNKNOWN") && !fieldCollation.equals("LROOT")) {

                    // We found a good collation for one of the fields. Use it for all of them.
                    return fieldCollation;
                }
            }
        }

        // We didn't find anything good for any of the fields.
        return "UNKNOWN";
    }

    /**
     * Always uses the general error code, and the message goes in the headline only.
     */
    private static ConnectionErrorPresModel updateConnectToServerResultError(String errorMessage) {
        ConnectionErrorPresModel error = new ConnectionErrorPresModel();
        error.errorCode = ConnectionErrorCode.general;
        error.headline = errorMessage;

        return error;
    }

    /**
     * Only textscan connections whose file is missing or cannot be resolved get a new error, and
     * that error replaces the passed one. In all other cases the passed error is returned
     * unchanged.
     */
    public static ConnectionErrorPresModel correctErrorForTextScans(ConnectionErrorPresModel error, Map<String,String> connectionAttributes){
        if(connectionAttributes == null){
            return error;
        }

        String className = connectionAttributes.getOrDefault("class", "");
        if(StringUtils.equals(className, "textscan")) {
            String sourceFileName = connectionAttributes.get("filename");
            if(sourceFileName == null) {
                return error;
            }
            try {
                // A path that cannot be canonicalized throws LoomIOException, and its message
                // becomes the headline.
                File sourceFile = LoomFileUtils.canonicalize(Paths.get(sourceFileName));
                if(!sourceFile.exists()){
                    // The exception is created only to produce its localized message; it is never
                    // thrown.
                    String errorMessage = new FileNotFoundLoomException(
                            new ServerStatusInfo(
                                    new TableauErrorCode(488571219),
                                    TableauErrorSource.Client,
                                    TableauStatusCode.NOT_FOUND),
                            sourceFile)
                            .errorMessage.getMessage();
                    return updateConnectToServerResultError(errorMessage);
                }
            } catch (LoomIOException e) {
                return updateConnectToServerResultError(e.errorMessage.getMessage());
            }
        }
        return error;
    }

    /**
     * Returns null for an empty name so callers can drop the entry. With removeExtension,
     * "sales.csv" gives caption "sales" and name "[sales]".
     */
    private static ConnectionTableInfoPresModel createConnectionTableInfoForFileConnection(String fileName, Boolean removeExtension) {
        String name = removeExtension ? FilenameUtils.removeExtension(fileName) : fileName;

        if (StringUtils.isNotEmpty(name)) {
            ConnectionTableInfoPresModel tableInfo = new ConnectionTableInfoPresModel();
            tableInfo.iconEnum = TablePillIcon.listItem;
            tableInfo.isEnabled = true;
            tableInfo.caption = name;
            tableInfo.name = "[" + name + "]";
            tableInfo.ranking = "";
            tableInfo.sortKey = "";
            tableInfo.tooltip = "";
            return tableInfo;
        } else {
            return null;
        }

    }

    // Fix normalization for file name
    public static String fixNormalizationIssueForFileNameIfNecessary(String originalFileName){
        // A bare file name with no directory part is returned unchanged, without normalization.
        Path filePath = Paths.get(originalFileName);
        if(filePath.getFileName().toString().equals(originalFileName)){
            return originalFileName;
        }
        // Precomposed input that is already NFC is kept as is; decomposed input already equals its
        // NFD form. Only mixed input that is neither NFC nor NFD is converted to NFD.
        String normalizedFileName = Normalizer.normalize(originalFileName, Normalizer.Form.NFD);
        if(!normalizedFileName.equals(originalFileName) && Normalizer.isNormalized(originalFileName, Normalizer.Form.NFC)){
            //keep the original normalized form
            normalizedFileName = originalFileName;
        }
        return normalizedFileName;
    }
    // Make captions and names for table match.
    public static boolean fixTableInfoCaptionIfNecessary(Map<String,String> connectionAttributes, ConnectionInfoPresModel connectionInfo){
        // Returns false when nothing was changed and true when the table list was rebuilt.
        if( connectionAttributes == null || connectionInfo == null || connectionInfo.tableEnumerationPresModel == null ){
            return false;
        }

        String className = connectionAttributes.getOrDefault("class", "");
        if(!StringUtils.equals(className, "textscan") &&
            !StringUtils.equals(className, "stat-direct")) {
            return false;
        }
        TableEnumerationPresModel tableEnumeration = connectionInfo.tableEnumerationPresModel;
        ConnectionTableInfoPresModel[] tableInfos = tableEnumeration.tableInfos;
        if (tableInfos == null) {
            return false;
        }
        ArrayList<ConnectionTableInfoPresModel> fixedTableInfos = new ArrayList<ConnectionTableInfoPresModel>();
        for(ConnectionTableInfoPresModel tableInfo : tableInfos){
            ConnectionTableInfoPresModel fixedTableInfo = null;
            if(StringUtils.equals(className, "textscan")) {
                // Textscan drops the extension and stat-direct keeps the full caption. Icon,
                // ranking and tooltip from the original entry are replaced with the defaults.
                fixedTableInfo = createConnectionTableInfoForFileConnection(tableInfo.caption, true);
            } else if(StringUtils.equals(className, "stat-direct")) {
                fixedTableInfo = createConnectionTableInfoForFileConnection(tableInfo.caption, false);
            }
            // Entries with an empty caption are dropped, so the list can shrink, even to nothing.
            if(fixedTableInfo != null){
                fixedTableInfos.add(fixedTableInfo);
            }
        }
        if(fixedTableInfos.size() == 0 ) {
            // An empty array rather than null, so readers can iterate without a null check.
            tableEnumeration.tableInfos = new ConnectionTableInfoPresModel[0];
        } else {
            tableEnumeration.tableInfos = fixedTableInfos.toArray(new ConnectionTableInfoPresModel[fixedTableInfos.size()]);
        }
        // Still returns true when every entry was dropped.
        return true;

   }

    /*
     * Get the complete set of connection attributes built off of the additive combination of the connection
     * attributes saved in the loom file with those fresh attributes returned by Stat.
     * It prefers the non-empty version of an attribute and if they both are non-empty, then the Stat
     * one is preferred.
     */
    public static Map<String,String> combineAndPreferAttributesFromConnection(InputNode node, Map<String, String> attributesFromConnection, ParameterScope parameterScope) {
        // File attributes come first, and a connection value overwrites them only when it is
        // non-empty. For example, file {server:a, port:1} plus connection {server:b, port:""}
        // gives {server:b, port:1}. attributesFromConnection must not be null.
        HashMap<String, String> completeAttributes = new HashMap<>();
        // Start with file attributes, this will get us attributes that stat doesn't send us
        completeAttributes.putAll(node.getConnectionAttributes(parameterScope));
        // Now that all the attributes we don't expect to persist are in place, pull in the ones that stat sent back.
        // If the stat value came back as a non-empty field, assume it's better that what we have and overwrite.
        for (Map.Entry<String, String> attributeEntry : attributesFromConnection.entrySet()) {
            if ((attributeEntry.getValue() != null && !attributeEntry.getValue().isEmpty())) {
                completeAttributes.put(attributeEntry.getKey(), attributeEntry.getValue());
            }
        }

        return completeAttributes;
    }

    public static String generateTableName(Map<String, String>connectionAttributes, String tableName) {
        // A name starting with "[" is taken as an already formed expression and returned as is,
        // and any schema is ignored.
        if (tableName.startsWith("[")) {
            return tableName;
        }

        String tableNamePart = LogicalField.nameToExpression(tableName);
        String schemaName = connectionAttributes.get("schema");
        // The schema prefix is added whenever the "schema" key is present, even if its value is
        // empty.
        if (schemaName == null) {
            return tableNamePart;
        } else {
            return LogicalField.nameToExpression(schemaName) + "." + tableNamePart;
        }
    }

    public static String getTableNameFromRelation(Relation relation, Map<String, String>connectionAttributes, ParameterScope parameterScope) {
        // Returns null for non-table relations so callers can tell tables from custom queries.
        if (relation.getType() != Relation.Type.Table) {
            return null;
        }
        return generateTableName(connectionAttributes, relation.getTable().getValue(parameterScope));
    }

    public static String getQueryFromRelation(Relation relation, ParameterScope parameterScope) {
        if (relation.getType() != Relation.Type.Query) {
            return null;
        }
        return relation.getQuery().getValue(parameterScope);
    }

    /**
     * A relative file name is joined with "directory" when that key exists, otherwise returned
     * relative. For example, "/data" and "a.csv" give "/data/a.csv".
     */
    public static String getAbsoluteFilePathFromAttributesIfPresent(Map<String, String> attrs) {
        if (attrs == null || attrs.isEmpty()) {
            return null;
        }

        String fileName = attrs.get("filename");
        if (fileName == null) {
            return null;
        }

        if (Paths.get(fileName).isAbsolute()) {
            return fileName;
        }

        String directory = attrs.get("directory");
        if (directory == null) {
            return fileName;
        }

        return Paths.get(directory, fileName).toString();
    }

    /**
     * An absent map or key yields "", so callers can call string methods directly.
     */
    private static String getConnectionAttributeValue(Map<String, String> connectionAttributes, String key){
        if (connectionAttributes == null) {
            return "";
        }
        return connectionAttributes.getOrDefault(key, "");
    }

    /**
     * A prefix match, so every class name beginning with "cloudfile" counts.
     */
    public static boolean isCloudFileConnection(Map<String, String> connectionAttributes) {
        return getConnectionAttributeValue(connectionAttributes,
                "class").startsWith("cloudfile");
    }

    /**
     * True when the output node writes through a connection of the document whose authentication
     * attribute (named by the caller) is Windows authentication ("auth-integrated").
     */
    public static boolean UsesWindowsAuthForOutput(LoomDoc loomDoc, String outputNodeId, String authenticationAttribute) {
        Node node = loomDoc.getAllNodes().get(outputNodeId);
        if (!(node instanceof ConnectionEnabledOutputNode)) {
            return false;
        }
        DataConnection<?> connection = loomDoc.getConnections().get(((ConnectionEnabledOutputNode) node).getConnectionId());
        return connection != null && "auth-integrated".equals(
                connection.getConnectionAttributes(loomDoc.getParameters()).get(authenticationAttribute));
    }

    public static boolean isExcelConnection(Map<String, String> connectionAttributes) {
        return getConnectionAttributeValue(connectionAttributes,
                "class").equals("excel-direct");
    }

    public static boolean isValidInternalExcelTableName(String tableName) {
        if (StringUtils.isEmpty(tableName)) {
            return false;
        }

        // Requires a bracketed name ending in "$]" or "$']", so "[Sheet1$]" and "['My Sheet$']"
        // pass. "[$]" fails on length.
        boolean isTableNameLongEnough = tableName.length() > 3;
        boolean isValidTableNameWithoutSingleQuotes = tableName.startsWith("[")  && tableName.endsWith("$]");
        boolean isValidTableNameWithSingleQuotes = tableName.startsWith("['") && tableName.endsWith( "$']");
        return isTableNameLongEnough && (isValidTableNameWithoutSingleQuotes || isValidTableNameWithSingleQuotes);
    }

    /**
     * Only successful connect results are enriched. The listing step updates pm.connectionInfo in
     * place before the assignments below.
     */
    public static void injectHierarchyData(final ConnectToServerResultPresModel pm, FlowEditSession flowEditSession) {
        if (pm == null || pm.connectionInfo == null || pm.error != null) {
            return;
        }

        final ListServerObjectsParamsPresModel params = new ListServerObjectsParamsPresModel();
        params.connectionId = pm.connectionId;
        params.connectionAttributes = pm.connectionAttributes;
        params.warehouse = pm.connectionInfo.warehouseName;
        params.database = pm.connectionInfo.databaseName;
        params.schema = pm.connectionInfo.schemaName;

        ListServerObjectsResultPresModel results = listServerObjects(params, pm.connectionInfo, flowEditSession);
        if (results == null || results.error != null) {
            return;
        }
        pm.connectionInfo = results.connectionInfo;
        // Replaced by what the listing returned, which stays null if the native API gave no
        // attributes.
        pm.connectionAttributes = results.connectionAttributes;
    }

    /*
     * Construct a result that contains all relevant details about one or more of the following:
     * warehouse, db, schema and table based on what level and what data the user is interested in.
     */
    private static ListServerObjectsResultPresModel listServerObjects(ListServerObjectsParamsPresModel params, ConnectionInfoPresModel connectionInfo, FlowEditSession flowEditSession) {
        // Works on a copy so the caller's params stay unchanged. Null levels become "" before
        // reaching the native API.
        ListServerObjectsParamsPresModel normalizedParams = new ListServerObjectsParamsPresModel();
        normalizedParams.connectionId = params.connectionId;
        normalizedParams.connectionAttributes = params.connectionAttributes;
        normalizedParams.warehouse = (params.warehouse != null) ? params.warehouse : "";
        normalizedParams.database = (params.database != null) ? params.database : "";
        normalizedParams.schema = (params.schema != null) ? params.schema : "";
        ListServerObjectsResultPresModel results = getAllMinervaObjectTypeLists(normalizedParams, connectionInfo, flowEditSession);
        return results;
    }

    /**
     * This bundles the logic of getting the targets from multiple APIs into sequential steps.
     */
    private static ListServerObjectsResultPresModel getAllMinervaObjectTypeLists(ListServerObjectsParamsPresModel params, ConnectionInfoPresModel connectionInfo, FlowEditSession flowEditSession) {
        // Levels are listed in order: warehouse, database, schema, then tables. Deeper levels are
        // scoped by the selected names in params, not by the lists fetched above.
        if (connectionInfo.hasWarehouse) {
            final List<String> warehouses = NativeApiSingleton.getInstance().listWarehouses(flowEditSession, params.connectionId, null);
            // A null or empty list leaves any existing enumeration on connectionInfo untouched.
            if (warehouses != null && warehouses.size() > 0) {
                WarehouseEnumerationPresModel warehousePresModel = new WarehouseEnumerationPresModel();
                warehousePresModel.warehouseInfos = warehouses.toArray( new String[] {} );
                connectionInfo.warehouseEnumerationPresModel = warehousePresModel;
            }
            // "" is turned back into null, so connectionInfo uses null for no selection.
            connectionInfo.warehouseName = StringUtils.isEmpty(params.warehouse) ? null : params.warehouse;
        }
        if (connectionInfo.hasDatabase) {
            final List<String> databases = NativeApiSingleton.getInstance().listDatabases(flowEditSession, params.connectionId, null);
            if (databases != null && databases.size() > 0) {
                DatabaseEnumerationPresModel databasePresModel = new DatabaseEnumerationPresModel();
                databasePresModel.databaseInfos =  databases.toArray( new String[] {} );
                connectionInfo.databaseEnumerationPresModel = databasePresModel;
            }
            connectionInfo.databaseName = StringUtils.isEmpty(params.database) ? null : params.database;
        }
        if (connectionInfo.hasSchema) {
            final List<String> schemas = NativeApiSingleton.getInstance().listSchemas(flowEditSession, params.connectionId, params.warehouse, params.database, null);
            if (schemas != null && schemas.size() > 0) {
                SchemaEnumerationPresModel schemaPresModel = new SchemaEnumerationPresModel();
                schemaPresModel.schemaInfos = schemas.toArray( new String[] {} );
                connectionInfo.schemaEnumerationPresModel = schemaPresModel;
            }
            connectionInfo.schemaName = StringUtils.isEmpty(params.schema) ? null : params.schema;
        }
        if (connectionInfo.hasTables) {
            final List<Table> tables = NativeApiSingleton.getInstance().listTables(flowEditSession, params.connectionId, params.warehouse, params.database, params.schema, null);
            if (tables != null && tables.size() > 0) {
                TableEnumerationPresModel tablePresModel = new TableEnumerationPresModel();
                tablePresModel.tableInfos = MinervaUtils.convertTableListToTableInfosArray( tables );
                connectionInfo.tableEnumerationPresModel = tablePresModel;
            }
        }

        final ListServerObjectsResultPresModel results  = new ListServerObjectsResultPresModel();
        results.connectionId = params.connectionId;
        results.connectionInfo = connectionInfo;
        // Attributes are read for the selected warehouse, database and schema, then copied into a
        // new map.
        final Map<String,String> connectionAttributes = NativeApiSingleton.getInstance().getConnectionAttributes(
                flowEditSession,
                params.connectionId,
                params.warehouse,
                params.database,
                params.schema
                );
        if (connectionAttributes != null) {
            results.connectionAttributes = new HashMap<>(connectionAttributes);
        }
        return results;
    }

    public static boolean isSlowMetadataConnection(String connectorClass) {
        // Blank class names are rejected before the lookup.
        return !StringUtils.isBlank(connectorClass) && Constants.SLOW_METADATA_CONNECTORS.contains(connectorClass);
    }
}
