/*
 * Compiles a relational input node (a database table or query, or a file reached through a
 * connection) into typed fields and a physical model. feCompile gets the node's connection
 * attributes from the ConnectionMetadataProvider, checks and rewrites any file path, and reads the
 * field definitions. It then picks each string field's collation, registers the field types in the
 * output type environment and packs everything into an InternalStructure. beCompile later turns
 * that structure into a PhysicalModel (connection plus table or query relation) and a
 * PhysicalEntity wrapped in a LogicalModel. applyCollationCasts and
 * shouldReconcileRootToBinaryCollation read collation flags that feCompile recorded, so feCompile
 * must run first for a node.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.doc.docutils.GenerateSourceRowNumberUtils;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadRelational;
import com.vallalor.loom.exceptions.InvalidConnectionReferenceException;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalFieldBuilder;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.QueryRelation;
import com.vallalor.loom.lang.api.physicalmodel.Relation;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;
import com.vallalor.loom.lang.files.FileUtils;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-node state of its own beyond the metadata provider; everything specific to one node
 * travels in the InternalStructure returned by feCompile.
 */
public class LoadRelationalCompiler implements InputNodeCompilerInterface<LoadRelationalCompiler.InternalStructure> {

    protected static Logger logger = LoggerFactory.getLogger(LoadRelationalCompiler.class);
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(LoadRelationalCompiler.class);

    /**
     * Source of every connection lookup here: the combined node attributes, the raw attributes
     * used for the file checks and path rewriting, and the field list with keys.
     */
    private ConnectionMetadataProvider metadataProvider;

    /**
     * Connection classes whose connections always get a unique connection name, so they are federated separately.
     */
    final static HashSet<String> CONNECTIONS_NEEDING_FORCED_FEDERATION = new HashSet<>(Arrays.asList(
        "mysql",
        "saphana",
        "kyvos"));

    public LoadRelationalCompiler(ConnectionMetadataProvider metadataProvider) {
        this.metadataProvider = metadataProvider;
    }

    /**
     * Hand-off record from feCompile to beCompile, applyCollationCasts and
     * shouldReconcileRootToBinaryCollation; those calls read only what is stored here, so anything
     * the backend needs must be captured during feCompile.
     */
    static class InternalStructure {
        String nodeId;
        String nodeName;
        String connectionId;
        List<FieldType> declaredFields;
        List<String> fieldNames;
        /**
         * Set when at least one string field's LROOT, LROOT_S1 or LROOT_S2 collation was replaced
         * by binary; it drives both the restoring step in createPhysicalEntity and the
         * root-collation cast in applyCollationCasts.
         */
        boolean markedRootCollationToBinary;
        /**
         * Set when a field that may hold strings arrived with no collation at all and was given
         * binary.
         */
        boolean markedUnknownCollationToBinary;
        /**
         * Maps a field name to the root collation it had before being rewritten to binary;
         * feCompile replaces this default empty map with its own after construction.
         */
        Map<String, String> originalRootCollations = new HashMap<>();

        /**
         * A map from property to value for newly constructed connections.
         */
        protected Map<String, String> connectionAttributes;

        /**
         * Describes the relation (file, DB) being loaded.
         */
        protected RelationForCompiler relation;

        /**
         * Only one of tablename or query is meant to be filled, matching type; the setters enforce
         * this with Guava's checkArgument, which throws IllegalArgumentException on a mismatch.
         */
        static class RelationForCompiler {
            String tablename;
            String query;
            String displayName;
            Map<String, String> connectionAttributes;
            com.vallalor.loom.doc.fileformat.v1.Relation.Type type;

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public Map<String, String> getConnectionAttributes() {
                return connectionAttributes;
            }

            public void setConnectionAttributes(Map<String, String> connectionAttributes) {
                this.connectionAttributes = connectionAttributes;
            }

            public RelationForCompiler(com.vallalor.loom.doc.fileformat.v1.Relation.Type type) {
                this.type = type;
            }

            public com.vallalor.loom.doc.fileformat.v1.Relation.Type getType() {
                return type;
            }

            public void setTable(String tablename) {
                Preconditions.checkArgument(com.vallalor.loom.doc.fileformat.v1.Relation.Type.Table.equals(type),
                        "Relation is not of type table, cannot set tablename.");
                this.tablename = tablename;
            }

            public void setQuery(String query) {
                Preconditions.checkArgument(com.vallalor.loom.doc.fileformat.v1.Relation.Type.Query.equals(type),
                        "Relation is not of type query, cannot set query.");
                this.query = query;
            }

            public String getTable() {
                return this.tablename;
            }

            public String getQuery() {
                return this.query;
            }
        }

        /**
         * connectionName receives the hash-based id from generateConnectionIdForTableau and
         * connectionId the node's raw connection id; only one is kept. The constructor also writes
         * a prep-protocol-role entry into connectionAttributes, so the map must be mutable, and
         * since feCompile passes its own map the entry shows up there too.
         */
        public InternalStructure(String nodeId, String nodeName,
                                 String connectionName, String connectionId,
                                 List<FieldType> declaredFields, List<String> fieldNames,
                                 Map<String, String> connectionAttributes,
                                 RelationForCompiler relation,
                                 boolean markedRootCollationToBinary,
                                 boolean markedUnknownCollationToBinary) {
            this.nodeId = nodeId;
            // With TDS replacement enabled, connections are identified by connection-id instead of connection name.
            this.connectionId = FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement") ? connectionId : connectionName;
            this.nodeName = nodeName;
            this.declaredFields = declaredFields;
            this.fieldNames = fieldNames;
            this.connectionAttributes = connectionAttributes;
            this.relation = relation;
            this.markedRootCollationToBinary = markedRootCollationToBinary;
            this.markedUnknownCollationToBinary = markedUnknownCollationToBinary;

            // Mark the connection with the reader prep-protocol-role.
            this.connectionAttributes.put("prep-protocol-role", ":prep-protocol-reader");
        }
    }

    /**
     * Builds the connection and relation pair for beCompile. The relation is named after the node
     * id, which also becomes the entity name, and the connection's unique name decides whether
     * this connection can be merged with others.
     */
    private PhysicalModel createPhysicalModel(
            InternalStructure internalStructure,
            String connectionName) {
        // Set up the physical model.
        String relationName = internalStructure.nodeId;

        // Truncate the relation name to the maximum database identifier length.
        if (!relationName.isEmpty() && relationName.length() > LoomCompiler.MAX_DB_IDENTIFIER_LEN) {
            // Example: a node id three characters longer than MAX_DB_IDENTIFIER_LEN keeps only its
            // first MAX_DB_IDENTIFIER_LEN characters, so two ids that differ only past that point
            // give the same relation name.
            relationName = internalStructure.nodeId.substring(0, LoomCompiler.MAX_DB_IDENTIFIER_LEN);
        }

        Relation physicalRelation;
        // The relation type was fixed in buildRelationForCompiler, so only the matching table name
        // or query text is set; the relation's own attributes are passed separately from the
        // connection's.
        switch (internalStructure.relation.getType()) {
            case Table:
                physicalRelation = TableRelation
                        .builder(relationName)
                        .setAttributes(internalStructure.relation.getConnectionAttributes())
                        .setTable(internalStructure.relation.getTable()).build();
                break;
            case Query:
                physicalRelation = QueryRelation
                        .builder(relationName)
                        .setAttributes(internalStructure.relation.getConnectionAttributes())
                        .setQueryText(internalStructure.relation.getQuery()).build();
                break;
            default:
                throw new NotImplementedException("createPhysicalModel for " + internalStructure.relation.getClass().getName());
        }

        // Set connection ID to the unique name of the data source fields belongs to
        // (connection name is used as caption).
        String connectionID = internalStructure.connectionId;
        // Trace with the enableTdsReplacement flag off: connectionId holds the hash string, so
        // name, ID and caption all equal it unless forced federation swaps in a UUID. With the
        // flag on, ID and caption are the raw connection id and the name is recomputed from that
        // id and dbname.
        String connectionUniqueName = internalStructure.connectionId;
        // A class attribute that is absent from the set, or missing, leaves federation unforced.
        final boolean forceFederation = CONNECTIONS_NEEDING_FORCED_FEDERATION.contains(internalStructure.connectionAttributes.get("class"));
        // Give these connections a random unique name so they are not merged with other connections.
        if (forceFederation) {
            // A fresh random UUID on each compile means no two nodes of a forced-federation class
            // ever share a connection name.
            connectionUniqueName = UUID.randomUUID().toString();
        }

        // When TDS replacement is turned on, generate connectionId for tableau as the unique name
        if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
            // Runs after the forced-federation step, so with the flag on this hash replaces any
            // UUID chosen above. Example: connection id c1 with dbname sales gives the decimal
            // string of "c1sales".hashCode().
            connectionUniqueName = generateConnectionIdForTableau(connectionID, internalStructure.connectionAttributes);
        }

        // Connection is created from raw connection data on the nodes.
        Connection connection = Connection
                .builder()
                .setName(connectionUniqueName)
                .setConnectionID(connectionID)
                .setCaption(connectionName)
                .setConnectionAttributes(internalStructure.connectionAttributes)
                .build();
        PhysicalModel physicalModel = PhysicalModel
                .builder()
                .setConnection(connection)
                .setRelation(physicalRelation)
                .build();
        return physicalModel;
    }

    /**
     * Turns each name in fieldNames, in order, into a PhysicalField typed from typeEnv, so typeEnv
     * must already hold the types feCompile registered. The LinkedHashMap keeps that order, and
     * the ordinal counts up from zero along it.
     */
    private PhysicalEntity createPhysicalEntity(
            PhysicalModel physicalModel,
            InternalStructure internalStructure,
            String entityName,
            TypeEnvironment typeEnv,
            boolean markedRootCollationToBinary) throws LoomIOException {

        int ordinal = 0;
        Map<String, LogicalField> fields = new LinkedHashMap<>();

        for (String fieldName : internalStructure.fieldNames) {
            FieldType fieldType = typeEnv.getType(fieldName);
            // The field's basic type supplies both the physical datatype string and the string
            // check below.
            BasicType fieldBasicType = fieldType.typeRestrictions.coerceToBasicType();

            // Restore the root collation on binary string fields when root collations were marked as binary.
            String fieldCollation = fieldType.collation;
            // Undoes the root-to-binary rewrite from feCompile, restoring each rewritten field's
            // original root collation. Other binary string fields keep their binary collation.
            if (fieldBasicType.equals(BasicType.Str) &&
                    fieldType.collation != null &&
                    fieldType.collation.equals("binary") &&
                    markedRootCollationToBinary &&
                    internalStructure.originalRootCollations.containsKey(fieldName)) {
                // Example: a field Name read as LROOT_S1 was stored as binary by feCompile and
                // gets LROOT_S1 back here. A string field that arrived with no collation also
                // holds binary but has no entry in the map, so it stays binary.
                fieldCollation = internalStructure.originalRootCollations.get(fieldName);
            }

            // Every field is declared nullable, and both the original and the current node id are
            // set to this input node.
            PhysicalField field = PhysicalField
                    .builder()
                    .setName(fieldName)
                    .setDatatype(fieldBasicType.typeStr)
                    .setContainsNulls(true)
                    .setEntityName(entityName).setFieldId(fieldType.fieldId)
                    .setOriginalNodeId(internalStructure.nodeId)
                    .setOriginalOrdinal(ordinal)
                    .setNodeId(internalStructure.nodeId)
                    .setCollation(fieldCollation)
                    // Carry over whether this field is generated.
                    .setIsGenerated(fieldType.isGenerated).build();
            fields.put(fieldName, field);
            ordinal++;
        }

        Entity physicalEntity = PhysicalEntity
                .builder()
                .setName(entityName)
                .setPhysicalModel(physicalModel)
                .setFields(fields)
                .addAssociatedNodeId(internalStructure.nodeId)
                .build();
        // The builder returns the Entity type, so the result is cast back to the concrete type
        // callers receive.
        return (PhysicalEntity) physicalEntity;
    }

    /**
     * Generate an id for a classic {@link Connection} from the connection id and the database name ("dbname") of the
     * connection attributes.
     *
     * @param connectionName
     * @param completeNodeAttributes
     * @return the hash code of the combined string, as a string
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    String generateConnectionIdForTableau(String connectionName, Map<String, String> completeNodeAttributes) {
        // Plain concatenation: connection id c1 with dbname sales forms c1sales. If the map has no
        // dbname, get returns null and the text null is appended.
        String connectionIdForTableau = connectionName + completeNodeAttributes.get("dbname");
        // String.hashCode is fixed by the language, so the same id and dbname always give the same
        // name; the result can be negative and then starts with a minus sign.
        return Integer.toString(connectionIdForTableau.hashCode());
    }

    /**
     * Abort the compile if the node is referencing a file that we are not allowed to read.
     */
    @SuppressWarnings("checkstyle:IllegalCatch")
    private void checkIfInputFileLocationAllowed(InputNode node, FlowEditSession flowEditSession) throws LoomIOException {
        Map<String, String> connectionAttrs = null;
        try {
            // Reads the attributes stored for the node's connection id, not the combined node
            // attributes that feCompile uses elsewhere.
            connectionAttrs = metadataProvider.getAttributesFromConnection(node.getConnectionId());
        } catch (InvalidConnectionReferenceException icre) {
            // An unknown connection is not checked here.
            return;
        }

        String canonicalFilePath = FileUtils.getCanonicalPathFromConnectionAttributes(connectionAttrs);

        // If there is no file path in connection attributes, assume the file is
        // accessible and return.
        if (StringUtils.isEmpty(canonicalFilePath)) {
            return;
        }

        // Without a flow edit session, no additional allowed input dirs are passed.
        List<String> allowedFlowInputDirs = (flowEditSession != null) ? new LinkedList<>(flowEditSession.getAllowedFlowInputDirs())
                : Collections.emptyList();
        // Directories allowed by the flow edit session are copied into a new list and checked
        // together with the canonical path. A denial aborts compilation with a permission-denied
        // LoomIOException that carries the path and the app configuration text.
        if (!ConfigUtils.isInputFileLocationAllowed(canonicalFilePath, allowedFlowInputDirs)) {
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(522382106), TableauErrorSource.Configuration, TableauStatusCode.PERMISSION_DENIED),
                "LoomIOAccessDeniedMsg", canonicalFilePath, ConfigUtils.getAppConfig().toStr());
        }
    }

    /**
     * Rewrites the connection's filename attribute in place as an absolute canonical path resolved
     * with docPath; connections without a filename attribute, or with an unknown reference, are
     * left alone.
     */
    private void convertRelativeFilePathToAbsolute(InputNode node, Path docPath) throws LoomIOException {
        Map<String, String> connectionAttrs = null;
        try {
            connectionAttrs = metadataProvider.getAttributesFromConnection(node.getConnectionId());
        } catch (InvalidConnectionReferenceException icre) {
            // An unknown connection has no file path to convert.
            return;
        }

        if (connectionAttrs.containsKey("filename")) {
            String sourceFileName = connectionAttrs.get("filename");
            File realFile = LoomFileUtils.assureAbsoluteAndCannonical(sourceFileName, docPath);
            connectionAttrs.put("filename", realFile.getAbsolutePath());
        }
    }

    /**
     * Copies each node field's type onto the database field with the same name, changing dbFields
     * in place. Names must match exactly, the first matching node field wins, and unmatched
     * database fields keep their type. Example: database field Amount typed as string and node
     * field Amount typed as real leave Amount typed as real. Null or empty input on either side
     * does nothing.
     */
    void updateFieldsWithOverrideTypes(List<FieldParameter> dbFields, List<FieldParameter> nodeFields) {
        if (dbFields == null || dbFields.size() == 0 || nodeFields == null || nodeFields.size() == 0) {
            return;
        }

        for (FieldParameter dbField : dbFields) {
            for (FieldParameter nodeField : nodeFields) {
                if (dbField.getName().equals(nodeField.getName())) {
                    dbField.setType(nodeField.getType());
                    break;
                }
            }
        }
    }

    /**
     * Frontend step: no physical objects are built yet. Fields are typed and registered, and the
     * InternalStructure captures everything beCompile needs later.
     */
    @Override
    public InternalStructure feCompile(ParameterScope parameterScope,
                                       TypeEnvironment outputTypeEnvironment,
                                       Map<String, FieldType> requiredFields,
                                       Node node,
                                       Path docPath,
                                       List<NodePropertyError> errors,
                                       FlowEditSession flowEditSession) throws LoomException {
        // Only the default endpoint is supported.
        OutputEndpoint endpoint = OutputEndpoint.of(node.getId(), "Default");

        // The node must be an InputNode; the cast throws ClassCastException otherwise.
        InputNode connNode = (InputNode) node;
        Map<String, String> completeConnectionAttributes = metadataProvider.combineAndPreferAttributesFromConnection(connNode, parameterScope);

        // Check if the input files referenced by the node
        // are allowed to be read from
        checkIfInputFileLocationAllowed(connNode, flowEditSession);

        // Pass the absolute path for file based inputs, except for stat-direct and ogrdirect connections.
        if (!completeConnectionAttributes.get("class").equals("stat-direct") && !completeConnectionAttributes.get("class").equals("ogrdirect")) {
            // The permission check above runs before this relative path is rewritten.
            convertRelativeFilePathToAbsolute(connNode, docPath);
        }

        // This source info tags every type restriction built below as coming from the database.
        ISourceInfo dbSourceInfo = getSourceInfo(node.getId());

        // Retrieve sorted table's fields parameters
        List<FieldParameter> fieldParams = new ArrayList<FieldParameter>(metadataProvider.getFieldsAndKeys(connNode, parameterScope, flowEditSession).getLeft());
        // Sorting needs every ordinal; if any ordinal is null, the provider's order is kept
        // unchanged. Example: ordinals 3, 1, 2 become 1, 2, 3, and that order fixes the output
        // field order.
        boolean nullOrdinalExists = fieldParams.stream().anyMatch(eachField -> eachField.getOrdinal() == null);
        if (!nullOrdinalExists) {
            // Each ordinal's native value is cast to Integer for the comparison.
            Collections.sort(fieldParams, Comparator.comparing(field -> (Integer) field.getOrdinal().getNativeVal()));
        }

        List<FieldType> fields = new ArrayList<FieldType>();

        // Add artificial row order number field for Excel connections
        if (completeConnectionAttributes.get("class").equals("excel-direct")) {
            // The generated row-number field is typed as an integer union and its endpoint has no
            // namespace.
            TypeRestriction tr = new TypeRestriction(TypeUnion.INT_UNION, null);

            OutputEndpoint outputEndpoint = new OutputEndpoint(connNode.getId(), null);
            InputNode inputNode = (InputNode) node;
            // The generated column name is computed from the node's declared fields.
            String generatedColumnName = GenerateSourceRowNumberUtils.calculateSourceRowNumberFieldName(inputNode.getFields());
            logger.debug(String.format("LoadRelationalCompiler generated column name: %s", generatedColumnName));
            FieldType rowNumberFieldType = new FieldType(generatedColumnName, tr, null, outputEndpoint, true);
            // Added before any database field, so the row number gets ordinal 0 in
            // createPhysicalEntity and every database field moves up by one.
            fields.add(rowNumberFieldType);

            // Only for excel-direct connections, node-declared types replace the provider's types
            // for matching names, and then collations are rationalised against the node fields.
            updateFieldsWithOverrideTypes(fieldParams, connNode.getFields());
            ConnectionUtils.rationalizeFileFieldCollations(fieldParams, connNode.getFields(), parameterScope);

        }

        boolean markedRootCollationToBinary = false;
        boolean markedUnknownCollationToBinary = false;
        Map<String, String> originalRootCollations = new HashMap<>();
        // Root collations become binary unless the skip setting is on; hyper connections convert
        // whatever that setting says.
        boolean shouldRootToBinaryCollation = !ConfigSourceUtil.getSkipConvertRootToBinaryCollation() ||
                completeConnectionAttributes.get("class").equals("hyper");

        for (FieldParameter fieldParam : fieldParams) {
            // The declared type text is resolved in the parameter scope and turned into
            // restrictions tied to the database source info.
            TypeRestrictions typeRestrictions = TypeRestrictions.type(fieldParam.getType().getValue(parameterScope), dbSourceInfo);

            String fieldCollation = null;
            if (fieldParam.getCollation() != null) {
                // If the field has a string union, we carry over the collation.
                if (typeRestrictions.isSuperSetOf(TypeUnion.STRING_UNION)) {
                    // A collation is kept only for fields that may be strings; a non-string field
                    // that reports a collation ends up with null.
                    fieldCollation = fieldParam.getCollation().getValue(parameterScope);
                }

                // Should we also reconcile the possible collation?
                if (shouldRootToBinaryCollation && fieldCollation != null) {
                    // Example: a string field Name with LROOT_S2 is recorded as Name to LROOT_S2
                    // and typed with binary; a field that is already binary or has another
                    // collation passes through unchanged.
                    if ((fieldCollation.equals("LROOT") || fieldCollation.equals("LROOT_S1") || fieldCollation.equals("LROOT_S2")) &&
                            typeRestrictions.isSuperSetOf(TypeUnion.STRING_UNION)) {
                        originalRootCollations.put(fieldParam.getName().getValue(parameterScope), fieldCollation);
                        fieldCollation = "binary";
                        markedRootCollationToBinary = true;
                    }
                }
            } else {
                // If we don't have any information about collations in the external connection,
                // go with binary collation for all possible strings
                if (typeRestrictions.isSuperSetOf(TypeUnion.STRING_UNION)) {
                    // Fields that may be strings and report no collation get binary, but they are
                    // not put into originalRootCollations, so createPhysicalEntity keeps them
                    // binary.
                    fieldCollation = "binary";
                    markedUnknownCollationToBinary = true;
                }
            }

            // Database fields are attached to the node's Default endpoint.
            fields.add(new FieldType(fieldParam.getName().getValue(parameterScope), fieldCollation, typeRestrictions, null, endpoint, null));
        }

        // Emits one structured log event per node, and only when at least one collation rewrite
        // happened.
        if (markedRootCollationToBinary || markedUnknownCollationToBinary) {
            structuredLogger.info(EventType.fromString("input-node-collation-cast-applied"),
                                  StructuredLogAttributeMap.of(
                                    "markedRootCollationToBinary", markedRootCollationToBinary,
                                    "markedUnknownCollationToBinary", markedUnknownCollationToBinary,
                                    "connection-class", completeConnectionAttributes.get("class"))
                                  );
        }

        // fieldNames follows fields in order; createPhysicalEntity walks it to rebuild the fields
        // from the type environment, so this order becomes the physical field order.
        List<String> fieldNames = new ArrayList<>(fields.size());
        for (FieldType field : fields) {
            fieldNames.add(field.name);
            // Registering the types here is what lets createPhysicalEntity look up these field
            // types by name.
            outputTypeEnvironment.addNewType(field);
        }

        // Computed from the combined attributes before the InternalStructure constructor adds its
        // role entry, which leaves dbname untouched.
        String connectionIdForTableau = generateConnectionIdForTableau(connNode.getConnectionId(), completeConnectionAttributes);
        InternalStructure.RelationForCompiler relationForCompiler = buildRelationForCompiler(node, completeConnectionAttributes, parameterScope);

        InternalStructure internalStructure = new InternalStructure(
                node.getId(),
                node.getName(),
                connectionIdForTableau,
                connNode.getConnectionId(),
                fields,
                fieldNames,
                completeConnectionAttributes,
                relationForCompiler,
                markedRootCollationToBinary,
                markedUnknownCollationToBinary);
        // Replaces the constructor's empty map with the names recorded in the loop above.
        internalStructure.originalRootCollations = originalRootCollations;
        return internalStructure;
    }

    /** The relation the node reads; a LoadRelational node names it. */
    protected InternalStructure.RelationForCompiler buildRelationForCompiler(Node node, Map<String, String> connectionAttributes,
            ParameterScope parameterScope) {
        // The cast requires a LoadRelational node; the connection attributes are not used in this
        // path.
        return buildRelationForCompiler(((LoadRelational<?>) node).getRelation(), parameterScope);
    }

    /**
     * Table relations get the table name and query relations the query text, both resolved in the
     * parameter scope; any other type throws NotImplementedException before the attributes and
     * display name are set.
     */
    private InternalStructure.RelationForCompiler buildRelationForCompiler(com.vallalor.loom.doc.fileformat.v1.Relation relation,
            ParameterScope parameterScope) {
        InternalStructure.RelationForCompiler r = new InternalStructure.RelationForCompiler(relation.getType());
        switch (r.getType()) {
            case Table:
                r.setTable(relation.getTable().getValue(parameterScope));
                break;
            case Query:
                r.setQuery(relation.getQuery().getValue(parameterScope));
                break;
            default:
                throw new NotImplementedException("Build LoadRelationalCompiler Relation for " + r.getType() + " is not supported ");
        }
        r.setConnectionAttributes(relation.getAttributes());
        r.setDisplayName(relation.getDisplayName(parameterScope));
        return r;
    }

    @Override
    public boolean refineTypes(@SuppressWarnings("PMD.UnusedFormalParameter") FrontendResults<InternalStructure> frontendResults,
                               @SuppressWarnings("PMD.UnusedFormalParameter") List<NodePropertyError> errors) {
        // There is no more information to be gleaned from a LoadRelational operation,
        // so we return `FALSE`.
        return false;
    }

    /**
     * Backend step for an input node: it must start from a logical model with no entity, which
     * checkArgument enforces with IllegalArgumentException.
     */
    @Override
    public LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes, InternalStructure internalResults,
            FlowEditSession flowEditSession) throws LoomException {
        Preconditions.checkArgument(logicalModelInput.getEntity() == null, "LogicalModel detected when there shouldn't be any");

        String connectionName = internalResults.connectionId;
        // The connection name becomes the connection caption, and the entity below is named after
        // the relation, which is the node id, truncated if too long.
        PhysicalModel physicalModel = createPhysicalModel(internalResults, connectionName);

        // Setup the fields for the physical entity, entity metadata and expressions we
        // will need to make the logical model.
        Entity resultEntity = createPhysicalEntity(
                physicalModel,
                internalResults,
                physicalModel.getRelation().getName(),
                outputTypes,
                internalResults.markedRootCollationToBinary);

        return new LogicalModel(resultEntity);
    }

    /**
     * Root-to-binary casts are applied before the unknown-collation casts. Each runs only when
     * feCompile set its flag, and with neither flag set the input entity is returned as it is.
     */
    @Override
    public Entity applyCollationCasts(Entity inputEntity, InternalStructure internalResults) {
        // Apply the collation casts for the collations marked as binary during the frontend compile.
        if (internalResults.markedRootCollationToBinary) {
            inputEntity = AqlCollationUtils.changeRootCollationsToBinary(inputEntity);
        }

        if (internalResults.markedUnknownCollationToBinary) {
            inputEntity = AqlCollationUtils.castBinaryCollationsToBinary(inputEntity);
        }

        return inputEntity;
    }

    @Override
    public ISourceInfo getSourceInfo(String nodeId) {
        // Builds a new source info on each call, labelled as database types; feCompile attaches it
        // to every field's restrictions.
        return new DataSourceInfoImpl(nodeId, "Types from the database");
    }

    @Override
    public boolean shouldReconcileRootToBinaryCollation(InternalStructure internalResults) {
        // True exactly when feCompile rewrote at least one root collation, the same case in which
        // createPhysicalEntity restores the original collations.
        return internalResults.markedRootCollationToBinary;
    }

}
