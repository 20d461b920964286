package com.vallalor.loom.lang.operationHelpers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.UnsupportedConnectionClassException;
import com.vallalor.loom.exceptions.frontend.MissingFieldInInputToOutput;
import com.vallalor.loom.exceptions.frontend.MissingFieldInOutput;
import com.vallalor.loom.exceptions.frontend.MissingFieldsInInputToOutput;
import com.vallalor.loom.exceptions.frontend.MissingFieldsInOutput;
import com.vallalor.loom.exceptions.frontend.TypeMismatchInputToOutput;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.vallalor.loom.utils.FieldUtils;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.TableField;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Methods for checking output nodes against the schema of the existing output table.
 */
public class OutputAppendUtils {

    private static final StructuredLogger structuredLogger =
            StructuredLogger.getLogger(OutputAppendUtils.class);

    // Defaults used when an incremental-capable node has no refresh options property
    private static final OutputRefreshOptions DEFAULT_REFRESH_OPTIONS =
            new OutputRefreshOptions()
                    .setIncrementalOutputOperationType(OutputOperationType.outputOperationTypeAppend)
                    .setOutputOperationType(OutputOperationType.outputOperationTypeCreate)
                    .setIsIncrementalDefault(false);


    /**
     * Fetches the list of fields currently existing in the output table.
     *
     * @param internalStructure with connection IDs
     * @param flowEditSession the session used to connect
     * @param connectionMetadataProvider convenience class for querying
     * @return the existing fields with types, or null if they could not be listed
     */
    public static List<TableField> listExistingFields(IncrementalControl internalStructure,
                                           FlowEditSession flowEditSession,
                                           SimpleConnectionMetadataProvider connectionMetadataProvider) {
        if (internalStructure.getConnection() != null && connectionMetadataProvider != null) {
            // Copying the attributes lets the readonly and cache overrides below apply to this
            // listing only, without changing the attributes held by the connection.
            Map<String, String> connectionAttributes = new HashMap<>(internalStructure.getConnection().getConnectionAttributes());

            if (isReducedPublishingEnabled(flowEditSession)) {
                // Server site connections are not listed when reduced publishing is enabled
                if (connectionAttributes != null
                        && "tableau-server-site".equalsIgnoreCase(
                                connectionAttributes.get("class"))) {
                    // Returns before any connection is opened, so nothing needs closing, and
                    // callers get the same null as for a failed listing.
                    return null;
                }
            }

            List<TableField> tableFields;

            // access_mode is forced to readonly only when the connection already sets it;
            // connections without the key get no access_mode.
            if (connectionAttributes.containsKey("access_mode")) {
                connectionAttributes.put("access_mode", "readonly");
            }

            // Bypass the metadata cache so the current table schema is read
            connectionAttributes.put(":disable-metadata-cache", "yes");
            try {
                connectionMetadataProvider.establishConnectionWithAttributes(
                        internalStructure.getConnectionId(),
                        connectionAttributes, flowEditSession);

                tableFields = connectionMetadataProvider.listFields(
                        flowEditSession,
                        internalStructure.getConnectionId(),
                        internalStructure.getTableName(),
                        null,
                        connectionAttributes);
            } catch (MinervaRuntimeException  | ConnectionErrorException | UnsupportedConnectionClassException e) {
                // The failure is logged and swallowed; the caller only sees the null result.
                structuredLogger.error(EventType.fromString("output-append-utils-list-fields"),
                        ImmutableMap.of("err", e));
                // Null, not an empty list, marks a failed listing, so callers can tell it apart
                // from a table that has no fields.
                tableFields = null;
            }

            // Runs after both a successful listing and a caught failure, so the connection opened
            // above is closed in either case.
            SimpleConnectionMetadataProvider.closeConnection(internalStructure.getConnectionId(), flowEditSession);
            return tableFields;
        }

        return null;
    }

    /**
     * The session flag is read only in orchestrator; elsewhere the && short-circuits and reduced
     * publishing counts as off.
     */
    private static boolean isReducedPublishingEnabled(FlowEditSession flowEditSession) {
        // The feature flag is only evaluated in orchestrator
        return ConfigSourceUtil.isFlowOrchestrator() &&
                flowEditSession.getFlowEditSessionFeatureFlag("PublishReducedDatasourceEnabled");
    }


    /**
     * Adds a table field to the type environment on the node's Default output endpoint.
     *
     * @param node The node owning the output endpoint
     * @param typeEnvironment The type environment to update
     * @param tableField The table field to add
     * @param maestroType The type of the field
     */
    private static void addNullFieldToTypeEnvironment(Node node, TypeEnvironment typeEnvironment,
                                                      TableField tableField,
                                                      TypeUnion maestroType) {
        // The added field's only restriction is the type derived from the table column.
        TypeRestriction typeRestriction = new TypeRestriction(maestroType, null);
        TypeRestrictions typeRestrictions = new TypeRestrictions(typeRestriction);

        OutputEndpoint endpoint = new OutputEndpoint(node.getId(), "Default");
        FieldType newField = new FieldType(tableField,
                null,
                typeRestrictions,
                null,
                endpoint,
                null,
                null,
                null,
                false);
        typeEnvironment.addNewType(newField);
    }

    /**
     * Adds fields that exist in the output table but not in the flow to the output type environment.
     *
     * @param node The node whose outputs might change.
     * @param fields The fields in the output table.
     * @param typeEnvironment the current view on the flow table.
     * @param outputTypeEnvironment the output type environment to update.
     * @param requiresLowerCaseFields if field names must be matched case-insensitively.
     */
    private static void addMissingDBFieldsToFlow(Node node, List<TableField> fields,
                                                 TypeEnvironment typeEnvironment,
                                                 TypeEnvironment outputTypeEnvironment, boolean requiresLowerCaseFields) {
        Map<String, FieldType> envTypes = typeEnvironment.getTypes();
        if (requiresLowerCaseFields) {
            // A case-insensitive TreeMap lets table field "SALES" find flow field "Sales". If two
            // flow fields differ only by case, the one put last wins.
            Map<String, FieldType> envCaseInsensitive = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            envCaseInsensitive.putAll(envTypes);
            envTypes = envCaseInsensitive;
        }
        for (TableField field : fields) {
            // Null here means the table has a field the flow lacks, which is then added to the
            // output environment.
            FieldType outputField = envTypes.getOrDefault(field.getName(), null);
            TypeUnion type = FieldUtils.findMaestroType(field.getDataType());
            if (outputField == null) {
                addNullFieldToTypeEnvironment(node, outputTypeEnvironment, field, type);
            }
        }
    }


    protected static TypeMismatchInputToOutput checkTypeMismatchError(FieldType typeEnvField, TableField dbField,
                                                            String nodeId, boolean isDevWarning) {
        TypeUnion type = FieldUtils.findMaestroType(dbField.getDataType());

        // Types that share any basic type count as compatible. The message names only the first
        // basic type of the table field.
        if (!typeEnvField.typeRestrictions.containsIntersectingTypes(type)) {
            return new TypeMismatchInputToOutput(new TableauErrorCode(-932719668), isDevWarning,
                            dbField.getName(),
                            typeEnvField.typeRestrictions.getBasicType().typeStr,
                            type.basicTypes().get(0).typeStr, nodeId);
        }
        // Null means the types are compatible and there is nothing to report.
        return null;
    }


    /**
     * Removes flow fields that no longer exist in the output table from the output type
     * environment and reports type mismatches for fields that do exist.
     *
     * @param fields The fields in the output table.
     * @param typeEnvironment the flow's view of the current table.
     * @param outputTypeEnvironment the current output type environment to update.
     * @param requiresLowerCaseFields if field names must be lowercase.
     * @param errors List of errors to append.
     * @param nodeId The property reported with errors.
     */
    private static void removeMissingDBFieldsFromFlow(List<TableField> fields, TypeEnvironment typeEnvironment,
                                                      TypeEnvironment outputTypeEnvironment,  boolean requiresLowerCaseFields, List<NodePropertyError> errors,
                                                      String nodeId) {
        /* Remove flow fields that no longer exist in the table */
        for (Map.Entry<String, FieldType> field : typeEnvironment.getTypes().entrySet()) {
            boolean presentInFlow = false;
            // With requiresLowerCaseFields the flow name is lowercased but compared exactly, so
            // flow "Sales" matches table "sales" but not table "Sales".
            String fieldKey = (requiresLowerCaseFields) ? field.getKey().toLowerCase() : field.getKey();
            for (TableField dbField : fields) {
                if (fieldKey.equals(dbField.getName())) {
                    TypeUnion type = FieldUtils.findMaestroType(dbField.getDataType());
                    // Report type mismatch, keeping the flow type as is.
                    if (!field.getValue().typeRestrictions.containsIntersectingTypes(type)) {
                        TypeMismatchInputToOutput error = checkTypeMismatchError(field.getValue(), dbField,
                                nodeId, false);
                        if (error != null) {
                            errors.add(error);
                        }
                    }
                    presentInFlow = true;
                    break;
                }
            }
            if (!presentInFlow) {
                // Called with the same key used for the comparison, so the lowercased name when
                // requiresLowerCaseFields is set.
                outputTypeEnvironment.removeTypeAndMarkNotPresent(fieldKey);
            }
        }
    }

    /**
     * Removes fields that no longer exist in the output table from the output type environment
     * and, unless missing table fields are ignored, adds table fields that don't exist in the flow.
     *
     * @param node The node whose outputs might change.
     * @param fields The fields in the output table.
     * @param typeEnvironment the flow's view of the current table.
     * @param outputTypeEnvironment the current output type environment to update.
     * @param requiresLowerCaseFields if field names must be lowercase.
     * @param errors List of errors to append.
     * @param nodeId The property reported with errors.
     * @param isBackendDirect if table fields missing from the flow should not be added.
     */
    public static void updateOutputTypeEnvironment(Node node, List<TableField> fields,
                                                   TypeEnvironment typeEnvironment,
                                                   TypeEnvironment outputTypeEnvironment, boolean requiresLowerCaseFields, List<NodePropertyError> errors,
                                                   String nodeId, boolean isBackendDirect) {
        // These checks throw before either environment is changed, so a bad call leaves the output
        // environment untouched. outputTypeEnvironment is not checked here.
        Preconditions.checkNotNull(fields, "presModel fields should not be null");
        Preconditions.checkNotNull(typeEnvironment, "inputTypeEnvironment should not be null");
        Preconditions.checkNotNull(errors, "errors list should not be null");
        Preconditions.checkNotNull(nodeId, "errorProperty should not be null");

        // Removal walks flow field names and addition walks table names missing from the flow, and
        // both read typeEnvironment, so the two steps touch disjoint names and either order gives
        // the same result.
        removeMissingDBFieldsFromFlow(fields, typeEnvironment, outputTypeEnvironment,
                requiresLowerCaseFields, errors, nodeId);

        // In backend-direct mode table fields absent from the flow are not added, matching
        // checkForMismatchedFields, which does not report them in that mode.
        if (!isBackendDirect) {
            addMissingDBFieldsToFlow(node, fields, typeEnvironment, outputTypeEnvironment, requiresLowerCaseFields);
        }
    }

    /**
     * Reports fields missing on either side and type mismatches between the input and the
     * existing output table.
     *
     * @param fields List of TableFields of the existing output table.
     * @param inputTypeEnvironment The type environment of the input.
     * @param errors The list to which errors are added
     * @param nodeId The property reported with errors
     * @param isBackendDirect If table fields missing from the input are not reported
     * @param isDebugWarning If the errors are reported as warnings
     */
    public static void checkForMismatchedFields(List<TableField> fields, TypeEnvironment inputTypeEnvironment,
                                                List<NodePropertyError> errors, String nodeId,
                                                boolean isBackendDirect, boolean isDebugWarning) {
        Preconditions.checkNotNull(fields, "fields list should not be null");
        Preconditions.checkNotNull(inputTypeEnvironment, "inputTypeEnvironment should not be null");
        Preconditions.checkNotNull(errors, "errors list should not be null");
        Preconditions.checkNotNull(nodeId, "errorProperty should not be null");

        List<String> missingInputFields = new ArrayList<>();
        if (!isBackendDirect) {
            for (TableField field : fields) {
                // Names are matched case-sensitively here, unlike updateOutputTypeEnvironment.
                if (!inputTypeEnvironment.getTypes().containsKey(field.getName())) {
                    missingInputFields.add(field.getName());
                }
            }
        }

        // One missing name gives the singular error; several are joined into one error, e.g. "a,
        // b". None adds nothing.
        if (missingInputFields.size() == 1) {
            errors.add(new MissingFieldInInputToOutput(new TableauErrorCode(-882936173),
                    isDebugWarning, missingInputFields.get(0), nodeId));
        } else if (missingInputFields.size() > 1) {
            errors.add(new MissingFieldsInInputToOutput(new TableauErrorCode(-253830641),
                    isDebugWarning, String.join(", ", missingInputFields), nodeId));
        }

        List<String> missingOutputFields = new ArrayList<>();
        // Check each input field against the table fields
        for (Map.Entry<String, FieldType> field : inputTypeEnvironment.getTypes().entrySet()) {
            boolean inputFieldExists = false;

            // Each input field scans the whole table list, so the cost is input fields times table
            // fields.
            for (TableField dbField : fields) {
                if (field.getKey().equals(dbField.getName())) {
                    inputFieldExists = true;
                    TypeMismatchInputToOutput error = checkTypeMismatchError(field.getValue(), dbField,
                            nodeId, isDebugWarning);
                    if (error != null) {
                        errors.add(error);
                    }

                    break;
                }
            }

            if (!inputFieldExists) {
                missingOutputFields.add(field.getKey());
            }
        }

        // Same singular or joined reporting as the missing input fields above.
        if (missingOutputFields.size() == 1) {
            errors.add(new MissingFieldInOutput(new TableauErrorCode(2021300612),
                    isDebugWarning, missingOutputFields.get(0), nodeId));
        } else if (missingOutputFields.size() > 1) {
            errors.add(new MissingFieldsInOutput(new TableauErrorCode(1742252702),
                    isDebugWarning, String.join(", ", missingOutputFields), nodeId));
        }
    }

    /**
     * To be returned so that the various entry points will consistently apply the decision
     * on whether to check the schema.
     */
    static public class SchemaCheckRequirements {
        private final boolean shouldCheckSchema;
        private final boolean warnOnly;

        protected SchemaCheckRequirements(boolean shouldCheckSchema, boolean warnOnly) {
            this.shouldCheckSchema = shouldCheckSchema;
            this.warnOnly = warnOnly;
        }

        public boolean shouldCheck() {
            return shouldCheckSchema;
        }

        public boolean warnOnly() {
            return warnOnly;
        }

        /**
         * Schema changes are applied only when the schema is checked and the errors are real
         * errors rather than warnings.
         */
        public boolean shouldChange() {
            return shouldCheck() && !warnOnly();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SchemaCheckRequirements that = (SchemaCheckRequirements) o;
            return shouldCheckSchema == that.shouldCheckSchema &&
                    warnOnly == that.warnOnly;
        }

        @Override
        public int hashCode() {
            return Objects.hash(shouldCheckSchema, warnOnly);
        }
    }

    public static SchemaCheckRequirements shouldCheckSchema(RunType runType,
                                                            Map<String, NodeProperty> nodeProperties) {
        // No properties - incomplete doc can't be checked
        if (nodeProperties == null || nodeProperties.isEmpty()) {
            // (false, true): no check, and any errors that are still produced count only as
            // warnings.
            return new SchemaCheckRequirements(false, true);
        }

        boolean isIncremental = OutputRefreshUtils.getIsIncrementalFromProperties(nodeProperties, runType);
        boolean supportsIncremental = OutputRefreshUtils.nodeSupportsIncrementalFromProperties(nodeProperties);

        OutputRefreshOptions outputRefreshOptions = null;
        if (nodeProperties.containsKey(OutputRefreshUtils.OUTPUT_REFRESH_OPTIONS_KEY)) {
            // The property under this key must be an OutputRefreshOptions, or the cast throws
            // ClassCastException.
            outputRefreshOptions = (OutputRefreshOptions)
                    nodeProperties.get(OutputRefreshUtils.OUTPUT_REFRESH_OPTIONS_KEY);
        } else if (supportsIncremental) {
            // Incremental-capable node without refresh options uses the defaults
            outputRefreshOptions = DEFAULT_REFRESH_OPTIONS;
        }

        // No refresh options - incomplete doc can't be checked.
        if (outputRefreshOptions == null) {
            return new SchemaCheckRequirements(false, true);
        }

        // Check whenever any run writes to an existing table instead of creating it;
        // errors are only warnings when the current run creates the table.
        boolean shouldCheck = outputRefreshOptions.getOutputOperationType() !=
                OutputOperationType.outputOperationTypeCreate ||
                (supportsIncremental &&
                        outputRefreshOptions.getIncrementalOutputOperationType() !=
                        OutputOperationType.outputOperationTypeCreate);
        // warnOnly follows only the operation of the current run type, while shouldCheck looks at
        // both run types.
        boolean warnOnly = (isIncremental) ?
                outputRefreshOptions.getIncrementalOutputOperationType() == OutputOperationType.outputOperationTypeCreate :
                outputRefreshOptions.getOutputOperationType() == OutputOperationType.outputOperationTypeCreate;

        return new SchemaCheckRequirements(shouldCheck, warnOnly);
    }
}
