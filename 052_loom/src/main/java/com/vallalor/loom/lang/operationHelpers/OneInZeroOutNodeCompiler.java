package com.vallalor.loom.lang.operationHelpers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidFileType;
import com.vallalor.loom.exceptions.frontend.UnsupportedOutputOperationType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.api.utils.FieldOrderUtils;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operations.FrontendCompileContext;
import com.vallalor.loom.lang.operations.UnionCompilerUtils;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base compiler for nodes with one input and no outputs.
 *
 * @param <T> Intermediate data structure passed between operations
 */
public abstract class OneInZeroOutNodeCompiler<T> extends AbstractNodeCompiler<T> {

    private static Logger s_logger = LoggerFactory.getLogger(OneInZeroOutNodeCompiler.class);

    /**
     * Supplies the field order applied to the output entity
     */
    protected com.vallalor.loom.lang.api.logicalmodel.DisplayProps displayProps;

    /**
     * Controls whether field ordering is applied to the output entity
     */
    protected boolean fieldOrderingEnabled;

    public OneInZeroOutNodeCompiler(boolean isOpen, DisplayProps displayProps, boolean fieldOrderingEnabledFlag) {
        super(isOpen, DEFAULT_NAME_LIST, ImmutableList.of());
        this.displayProps = displayProps;
        this.fieldOrderingEnabled = fieldOrderingEnabledFlag;
    }

    @Override
    public FrontendResults<T> frontendCompile(FrontendCompileContext frontendCompileContext, FlowEditSession flowEditSession)
            throws LoomException {
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        Node node = frontendCompileContext.getNode();
        Path docPath = frontendCompileContext.getDocPath();
        List<NodePropertyError> errors = frontendCompileContext.getErrors();
        Map<String,NodeProperty> nodeProperties = frontendCompileContext.getNodeProperties().getNodePropertiesForNodeId(node.getId());
        RunType runType = getOutputNodeRunType(node.getId(), frontendCompileContext.getRunToSpecifiers());

        T internalResults;
        // This check runs only when assertions are enabled; otherwise getDefault is used even if
        // there are several environments.
        assert(inputNamespace.typeEnvironments.size() == 1);
        TypeEnvironment inputTypeEnv = inputNamespace.getDefault();
        // The output environment is a copy, so feCompile can change output types without altering
        // the input environment.
        TypeEnvironment outputTypeEnv = copyTypeEnvironment(inputTypeEnv);
        Map<String, FieldType> requiredFieldsMap = new HashMap<>();
        // Pass namespace onward
        TypeNamespace outputNamespace = new TypeNamespace(inputNamespace.parameterScope, outputTypeEnv);

        // Only LoomIOException is turned into error results here; any other LoomException
        // propagates to the caller.
        try {
            internalResults = feCompile(inputNamespace.parameterScope, inputTypeEnv, outputTypeEnv, requiredFieldsMap, node,
                    docPath, runType, nodeProperties, errors, frontendCompileContext.getFlowEditSession());

        } catch (LoomIOException e) {
            s_logger.error("Error creating output node internal structure", e);
            internalResults = makeErrorResultsForInvalidPath(errors);
        }

        // outputNamespace holds the same outputTypeEnv instance that feCompile received, so its
        // changes carry through to the results.
        return new FrontendResults<>(outputNamespace, internalResults,
                inputNamespace, null, frontendCompileContext.getNodeProperties(), frontendCompileContext);
    }

    /**
     * Delegates type refinement of the input type environment to {@link #refine}.
     */
    @Override
    public boolean refineTypes(FrontendResults<T> frontendResults, List<NodePropertyError> errors)
            throws LoomException {
        TypeEnvironment inputTypeEnv = frontendResults.inputTypes.getDefault();
        // Implementations of refine must accept a null output type environment, because this call
        // always passes null.
        return refine(inputTypeEnv, null, errors);
    }

    /**
     * Common logic for creating the LogicalModelNamespace from the single input.
     */
    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace, FrontendResults<T> frontendResults,
            FlowEditSession flowEditSession) throws LoomException {
        // Exactly one input model is required; any other count throws IllegalArgumentException.
        Preconditions.checkArgument(logicalModelNamespace.size() == 1, "Node must have 1 input.");
        T internal = frontendResults.nodeInfo;
        TypeEnvironment outputTypeEnv =  frontendResults.outputTypes.getDefault();
        LogicalModel logicalModel = beCompile(logicalModelNamespace.getDefault(), outputTypeEnv, internal);

        return new LogicalModelNamespace(logicalModel);
    }

    /**
     * Node-specific part of frontendCompile; builds the intermediate results for the node.
     */
    protected abstract T feCompile(ParameterScope parameterScope, TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv, Map<String, FieldType> requiredFieldsMap,
            Node node, Path docPath, RunType runType, Map<String,NodeProperty> nodeProperties,
            List<NodePropertyError> errors, FlowEditSession flowEditSession) throws LoomException;

    /**
     * Node-specific part of refineTypes.
     */
    protected abstract boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv, List<NodePropertyError> errors) throws LoomException;

    /**
     * Creates a new logical model from the input entity, applying field ordering when enabled.
     */
    protected LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypeEnv, T internalResults) throws LoomException {
        Entity curEntity = logicalModelInput.getEntity();

        // Field ordering applies only when it is enabled and the input entity is non-null. A null
        // entity is passed through unchanged into the new model.
        if (fieldOrderingEnabled) {
            if (curEntity != null) {
                curEntity = FieldOrderUtils.orderEntityFields(curEntity, displayProps.getFieldOrder());
            }
        }

        return new LogicalModel(curEntity);
    }

    /**
     * This is responsible for syncing the fields defined in the specified type environment with the fields on the specified entity. To
     * do this two things must be done.
     * <p>
     * First, where fields exist in the type environment that are missing from the entity these missing database fields are added to the
     * entity as a null field.
     * <p>
     * Second, where fields on the entity are missing from the typeEnvironment these flow fields are removed from the entity.
     *
     * @return The updated {@link Entity}
     */
    protected static Entity updateEntityFieldsToOutputTypeEnvironment(Entity inputEntity,
                                                                      TypeEnvironment typeEnvironment,
                                                                      boolean requiresLowercaseFieldNames,
                                                                      boolean ignoreMissingDatabaseFields) throws LoomException {
        CalculatedEntityBuilder calculatedEntityBuilder = new CalculatedEntityBuilder(inputEntity);
        Map<String, LogicalField> inputEntityFields = inputEntity.getFields();
        Map<String, FieldType> inputTypeEnvironmentFields = typeEnvironment.getTypes();

        // Here we create case-insensitive maps of the entity and type environment fields, so that field names
        // differing only in casing are treated as the same field.
        if (requiresLowercaseFieldNames) {
            // This mutates the caller's type environment, not a copy, before any matching is done.
            typeEnvironment.setOpen(true);
            // With the flag set, both maps are rebuilt as case-insensitive TreeMaps, so "Amount"
            // and "amount" count as one field. When two entity fields differ only in case, the
            // entry keeps the first key seen and the last value put. Iteration also becomes
            // case-insensitive alphabetical instead of the source map's order.
            TreeMap<String, LogicalField> caseInsensitiveLogicalFieldMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            caseInsensitiveLogicalFieldMap.putAll(inputEntityFields);
            inputEntityFields = caseInsensitiveLogicalFieldMap;

            TreeMap<String, FieldType> caseInsensitiveFieldTypeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            caseInsensitiveFieldTypeMap.putAll(inputTypeEnvironmentFields);
            inputTypeEnvironmentFields = caseInsensitiveFieldTypeMap;
        }

        // The builder's fields are cleared and re-added from inputEntityFields, so the built
        // entity follows that map's iteration order, which is alphabetical when the
        // case-insensitive maps are in use.
        calculatedEntityBuilder.setFields(new LinkedHashMap<>());
        for (Map.Entry<String, LogicalField> entityField: inputEntityFields.entrySet()) {
            calculatedEntityBuilder.addField(entityField.getKey(), entityField.getValue());
        }

        // Step 1: Add missing database fields
        if (!ignoreMissingDatabaseFields) {
            for (Map.Entry<String, FieldType> dbEntry : inputTypeEnvironmentFields.entrySet()) {
                // This lookup goes through the case-insensitive map when the flag is set, so a
                // type-environment field matches an entity field that differs only in case.
                LogicalField entityField = inputEntityFields.getOrDefault(dbEntry.getKey(), null);
                if (entityField == null) {
                    try {
                        entityField = createNullField(dbEntry.getValue());
                    } catch (ConflictingExpressionType e) {
                        throw new LangSystemException(new ServerStatusInfo(new TableauErrorCode(-1120447816),
                            TableauErrorSource.System, TableauStatusCode.INTERNAL), e);
                    }
                    // The new field is keyed by the type environment's own field name, which may
                    // differ in case from any map key.
                    calculatedEntityBuilder.addField(entityField.getName(), entityField);
                }
            }
        }

        // Step 2: Drop flow-added fields absent from database
        for (Map.Entry<String, LogicalField> flowEntry : inputEntityFields.entrySet()) {
            if (!inputTypeEnvironmentFields.containsKey(flowEntry.getKey())) {
                // The entity's own key spelling is removed, even when it matched the type
                // environment case-insensitively.
                calculatedEntityBuilder.removeField(flowEntry.getKey());
            }
        }

        return calculatedEntityBuilder.build();
    }

    /**
     * Creates a calculated field whose expression is a null literal expression. This is used for fields that exist in the type
     * environment but are absent from the entity.
     *
     * @return A new {@link CalculatedField} with a null literal expression.
     */
    static LogicalField createNullField(FieldType field) throws ConflictingExpressionType {
        // The null literal is built from the field's type restrictions and collation, so the
        // placeholder keeps the declared type.
        CompiledExpression literal = UnionCompilerUtils.buildNullLiteralExpressionFromMaestroType(field.typeRestrictions,
                field.collation);
        // The field reuses the type environment's name, field id and introducing node id, and is
        // marked for materialization with "%null%" as its expression text.
        LogicalField newField = new CalculatedField(field.name, field.typeRestrictions.coerceToBasicType().typeStr,
                field.collation, true, null,
                field.endpointIntroduced.nodeId, field.fieldId, literal, "%null%",
                null, CalculationType.materialize,
                field.endpointIntroduced.nodeId, -1,
                false, null, ImmutableMap.of(), false);

        return newField;
    }

    protected void addErrorIfUnsupportedOutputOperation(OutputOperationType requestedOperation, List<NodePropertyError> errors) {
        // The requested operation must appear in the subclass's supported list, or an error is
        // recorded at "/outputOperation".
        if (! getSupportedOutputOperationTypes().contains(requestedOperation)) {
            errors.add(new UnsupportedOutputOperationType(new TableauErrorCode(70430447), "/outputOperation", requestedOperation));
        }
    }

    protected void addErrorIfInvalidFileOutputType(String filePath, List<NodePropertyError> errors) {
        // Extensions are compared exactly and case-sensitively, so "out.CSV" is rejected. A path
        // with no extension yields "", which is also rejected.
        Set<String> validOutputFileExtensions = Set.of("csv", "xlsx", "hyper", "tds", "json");
        String extension = FilenameUtils.getExtension(filePath);
        if (!validOutputFileExtensions.contains(extension)) {
            errors.add(new OutputNodeInvalidFileType(new TableauErrorCode(-1821254479), "/invalidOutputFileType"));
        }
    }

    /**
     * Each implementation should specify a set of acceptable output operation types
     * @return List of acceptable output operation types
     */
    protected abstract List<OutputOperationType> getSupportedOutputOperationTypes();

    protected abstract T makeErrorResultsForInvalidPath(List<NodePropertyError> errors);

    /**
     * Find the run to specifier associated with the provided nodeId; if one with a specified run type exists that run type is returned, otherwise FULL is returned
     */
    protected static RunType getOutputNodeRunType(String nodeId, List<RunToSpecifier> specifiers) {
        // A null or empty specifier list means the node runs in full.
        if (specifiers == null || specifiers.isEmpty()) {
            return RunType.FULL;
        }

        // A specifier matches when its node id ends with nodeId, not only when the two are equal.
        // For example, a specifier for "ab" also matches node "b". Only the first match in list
        // order is used.
        Optional<RunToSpecifier> specifierForNode = specifiers.stream()
                .filter(specifier -> specifier instanceof RunToNode)
                .filter(specifier -> ((RunToNode)specifier).getNodeId().endsWith(nodeId))
                .findFirst();

            // A matching specifier with a null run type falls back to FULL, the same as having no
            // match at all.
            if (specifierForNode.isPresent() && specifierForNode.get().getRunType() != null) {
                return specifierForNode.get().getRunType();
            }

            return RunType.FULL;
    }
}
