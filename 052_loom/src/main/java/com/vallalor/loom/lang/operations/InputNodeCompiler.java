/*
 * Compiles an input node in two stages around a wrapped input-node compiler. feCompile has the
 * wrapped compiler produce the source fields, then replays the node's actions (renames, column
 * removals, type changes, filters and relative-date filters) into rename maps, a selected-field
 * list and filter texts. It stores these, with sampling and incremental settings, in an
 * InternalStructure and rewrites the output type environment so renamed fields replace their
 * originals. beCompile has the wrapped compiler build the source entity and attaches sampling and
 * incremental settings to it; when renames, filters or removed columns exist, it wraps that entity
 * in a calculated entity that applies them. A run-to specifier limits how many actions are
 * replayed and which action ids updateHash feeds into the digest.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringExpressionParameter;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.ChangeColumnType;
import com.vallalor.loom.doc.fileformat.v1.ChangeColumnTypeDefinition;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.FilterOperation;
import com.vallalor.loom.doc.fileformat.v1.LoadCsv;
import com.vallalor.loom.doc.fileformat.v1.LoadExcel;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.RemoveColumns;
import com.vallalor.loom.doc.fileformat.v1.RenameColumn;
import com.vallalor.loom.doc.fileformat.v1.RichRelativeDateFilter;
import com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion;
import com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariables;
import com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy;
import com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion;
import com.vallalor.loom.doc.fileformat.v2020_2_1.IncrementalConfiguration;
import com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.exceptions.frontend.InputNodeExpressionError;
import com.vallalor.loom.exceptions.frontend.InvalidIncrementalConfiguration;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.exceptions.frontend.NoFieldInputException;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.exceptions.frontend.NodePropertyWrapper;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedFieldBuilder;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalConfig;
import com.vallalor.loom.lang.api.logicalmodel.IncrementalMaxOutputStrategy;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.SamplingConfig;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.api.runto.RunToInputNode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.vallalor.loom.lang.operationHelpers.ClosedOperationTypeProvider;
import com.vallalor.loom.lang.operationHelpers.InputExtractHelpers;
import com.vallalor.loom.lang.operationHelpers.ZeroInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.OutputtableFileTypeInputValidator;
import com.vallalor.loom.lang.validation.PublishedDatasourceInputValidator;
import com.vallalor.loom.nodeLoaders.RestrictedFieldNames;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.loom.utils.TableNameUtils;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.io.File;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * Compiler that wraps an input node compiler and moves the simple input node transforms (renames, filters,
 * removed columns) into a downstream calculated entity
 */
public class InputNodeCompiler extends ZeroInOneOutNodeCompiler<InputNodeCompiler.InternalStructure> {

    /**
     * Compiles the column-reference expressions behind renamed fields and every filter expression,
     * each against a type provider this class builds for that step.
     */
    private final ExpressionCompiler fedExprCompiler;
    /**
     * The wrapped compiler that does the source-specific work: it fills the source type
     * environment, supplies source info, builds the source entity, applies collation casts and
     * answers the file and datasource collectors. It is protected and visible for testing so a
     * test can replace it.
     */
    @VisibleForTesting
    protected InputNodeCompilerInterface inputNodeCompiler;

    public InputNodeCompiler(ExpressionCompiler fedExprCompiler, InputNodeCompilerInterface inputNodeCompiler) {
        super(false);
        this.fedExprCompiler = fedExprCompiler;
        this.inputNodeCompiler = inputNodeCompiler;
    }

    /**
     * Maps each input node document class, across several file-format versions, to the creation
     * function of the compiler that handles it. The older and newer union classes of one kind
     * share a creation function, and both LoadStatInputUnion classes use
     * LoadStatInputUnionCompiler.
     */
    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // ImmutableMap's builder throws on build() if the same key is put twice, so each document
        // class may appear only once in this chain.
        return ImmutableMap.<Class, CreationFunction>builder()
                .put(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class,
                        (CreationFunction) LoadCsvFastInputUnionCompiler::create)
                .put(LoadCsvInputUnion.class, (CreationFunction) LoadCsvFastInputUnionCompiler::create)
                .put(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class,
                (CreationFunction) LoadExcelFastInputUnionCompiler::create)
                .put(LoadExcelInputUnion.class, (CreationFunction) LoadExcelFastInputUnionCompiler::create)
                .put(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion.class,
                (CreationFunction) LoadStatInputUnionCompiler::create)
                .put(LoadSqlInputUnion.class, (CreationFunction) LoadSqlInputUnionCompiler::create)
                .put(LoadStatInputUnion.class, (CreationFunction) LoadStatInputUnionCompiler::create)
                .put(LoadSql.class, (CreationFunction) LoadSqlCompiler::create)
                .put(LoadSqlWithVariables.class, (CreationFunction) LoadSqlWithVariablesCompiler::create)
                .put(LoadSqlProxy.class, (CreationFunction) LoadSqlProxyCompiler::create)
                .put(com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv.class,
                (CreationFunction) LoadCsvCompiler::create)
                .put(com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel.class,
                (CreationFunction) LoadExcelCompiler::create)
                .put(LoadCsv.class, (CreationFunction) LoadCsvCompiler::create)
                .put(LoadExcel.class, (CreationFunction) LoadExcelCompiler::create)
                .build();
    }

    /**
     * Carries everything feCompile learned to beCompile and the pass-through collectors: the
     * wrapped compiler's own structure (type T1), the source types with user type changes, the
     * filters both as text and compiled, the kept fields, the renames with their expressions, the
     * restricted-name mapping, and the sampling, incremental and implied-attribute settings.
     */
    static class InternalStructure<T1> {
        /**
         * Filter texts in the order their actions were replayed, read after processFilterRename
         * has rewritten them to use renamed column names.
         */
        List<String> filterExpr;
        /**
         * Filled by processFiltersForFeCompile; a filter gets an entry only when its compile does
         * not throw ExpressionError.
         */
        List<CompiledExpression> compiledFilterExpression;
        /**
         * Null when no column was removed; otherwise the kept fields under their source names
         * after restricted-name mapping, not under user-renamed names.
         */
        String[] selectedFields;
        /**
         * Opaque to this class; it is only handed back to the wrapped compiler in beCompile,
         * applyCollationCasts, shouldReconcileRootToBinaryCollation and the two collectors.
         */
        T1 inputNodeInternalStructure;
        /**
         * Used as the node id on user filters and renamed calculated fields, and as the associated
         * node id on the physical entity.
         */
        String nodeId;
        /**
         * The source types with ChangeColumnType changes applied; beCompile passes it to the
         * wrapped compiler and walks its field names to decide which fields were removed.
         */
        TypeEnvironment sourceTypeEnvironment;
        BidiMap fieldRenames; // Key is the original FieldName, Value is the renamedField. The downstream TypeEnvironment is always represented with renamed fields.
        /**
         * Maps a restricted source field name to its replacement name; may be null, which the name
         * helpers check for.
         */
        Map<String, String> restrictedFields;
        Map<String, CompiledExpression> fieldRenameExpressions; // Key is the original FieldName, Value is the compiledExpression. Tracks the expression behind any renamed fields.
        /**
         * beCompile calls methods on this without a null check; getSamplingConfigForInputNode
         * always returns a new instance.
         */
        SamplingConfig samplingConfig;
        /**
         * Null when the node has no incremental property or its property was rejected.
         */
        IncrementalConfig incrementalConfig;
        /**
         * Filled by RichRelativeDateFilterCompiler.generateExpression for every relative-date
         * filter action, including those after the run-to point.
         */
        Map<String, String> impliedAttributes;

        /**
         * Both rename maps start empty because this structure is built before the renames are
         * compiled; processFieldRenamesForFeCompile fills them through addFieldRename.
         */
        public InternalStructure(String nodeId, String[] selectedFields,
                                 List<String> filterExpr, List<CompiledExpression> compiledFilterExpression, T1 inputNodeInternalStructure,
                                 TypeEnvironment sourceTypeEnvironment, Map<String, String> restrictedFields, SamplingConfig samplingConfig, IncrementalConfig incrementalConfig, Map<String, String> impliedAttributes) {
            this.nodeId = nodeId;
            this.filterExpr = filterExpr;
            this.compiledFilterExpression = compiledFilterExpression;
            this.selectedFields = selectedFields;
            this.inputNodeInternalStructure = inputNodeInternalStructure;
            this.sourceTypeEnvironment = sourceTypeEnvironment;
            this.restrictedFields = restrictedFields;
            // A bidirectional map keeps values unique: putting a new name that another original
            // already maps to drops that other original's entry.
            this.fieldRenames = new DualHashBidiMap();
            this.fieldRenameExpressions = new HashMap<String, CompiledExpression>();
            this.samplingConfig = samplingConfig;
            this.incrementalConfig = incrementalConfig;
            this.impliedAttributes = impliedAttributes;
        }

        /**
         * Both maps are keyed by the original field name, and beCompile looks up the compiled
         * expression with the same key it reads from fieldRenames.
         */
        void addFieldRename(String originalFieldName, String newFieldName, CompiledExpression expr) {
            fieldRenames.put(originalFieldName, newFieldName);
            fieldRenameExpressions.put(originalFieldName, expr);
        }

        T1 getInputNodeInternalStructure() {
            return inputNodeInternalStructure;
        }

        List<String> getFilterExpressions() {
            return filterExpr;
        }

        List<CompiledExpression> getCompiledFilterExpressions() {
            return compiledFilterExpression;
        }

        String[] getSelectedFields() {
            return selectedFields;
        }

        String getNodeId() {
            return nodeId;
        }

        BidiMap getFieldRenames() {
            return fieldRenames;
        }

        Map<String, String> getRestrictedFields() {
            return restrictedFields;
        }

        Map<String, CompiledExpression> getFieldRenameExpressions() {
            return fieldRenameExpressions;
        }
    }

    /**
     * Returns the implied attributes only for an InternalStructure; any other object, including
     * null, fails the instanceof check and yields null.
     */
    public Map<String, String> getImpliedAttributes(Object nodeInfo) {
        if (nodeInfo instanceof InternalStructure) {
            return ((InternalStructure) nodeInfo).impliedAttributes;
        }
        return null;
    }

    /**
     * Non-restricted names pass through unchanged. A restricted name takes its configured
     * replacement if no field already has that name; otherwise it gets a numeric suffix starting
     * at -1 and decreasing until the name is free. Example: restricted name F with F-1 already a
     * field gives F-2.
     */
    private String getAllowedFieldName(Collection<FieldType> fields, Map<String, String> restrictedFields, String fieldName) {
        if (!RestrictedFieldNames.isRestrictedFieldName(fieldName)) {
            return fieldName;
        }
        // A configured replacement that collides with an existing field is not used; the code
        // falls through to the numbered suffix instead.
        if (restrictedFields != null && restrictedFields.containsKey(fieldName)) {
            String mappingFieldName = restrictedFields.get(fieldName);
            if (!containsFieldName(fields, mappingFieldName)) {
                return mappingFieldName;
            }
        }

        // Otherwise generate a disambiguated name with a negative numeric suffix
        int fieldNameDisambiguator = -1;
        // Post-decrement means the first candidate ends in -1 and the next try uses -2;
        // Integer.toString supplies the minus sign, so F becomes F-1.
        String mappingFieldName = fieldName + Integer.toString(fieldNameDisambiguator--);
        // Ends because the field collection is finite, so some suffix is always free.
        while (containsFieldName(fields, mappingFieldName)) {
            mappingFieldName = fieldName + Integer.toString(fieldNameDisambiguator--);
        }
        return mappingFieldName;
    }

    /**
     * Linear, case-sensitive scan of FieldType names; name must be non-null because equals is
     * called on it.
     */
    private static boolean containsFieldName(Collection<FieldType> fields, String name) {
        for (FieldType field : fields) {
            if (name.equals(field.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the user's final name for a field, or the name itself when there is no map or no
     * entry for it.
     */
    private String getUserRenamedFieldName(Map<String, String> userRenamedFields, String fieldName) {
        if (userRenamedFields != null && userRenamedFields.containsKey(fieldName)) {
            return userRenamedFields.get(fieldName);
        }
        return fieldName;
    }

    /**
     * Rewrites a filter's type environment so fields appear under their restricted-mapped and then
     * user-renamed names with their original type information, letting a filter written against
     * renamed columns be type-checked. Unlike processFieldRenamesForFeCompile, it compiles nothing
     * and records nothing in the InternalStructure.
     */
    private void processFieldRenameForFilterCompilation(Map<String, String> userRenamedFields, Map<String, String> restrictedFields, Collection<FieldType> fields,
                                                        TypeEnvironment outputTypeEnvironment, OutputEndpoint endpoint) {
        for (FieldType fieldType : fields) {
            // The user rename map is looked up with the restricted-mapped name, so both mappings
            // apply in that order.
            String newFieldName = getAllowedFieldName(fields, restrictedFields, fieldType.name);
            newFieldName = getUserRenamedFieldName(userRenamedFields, newFieldName);
            if (!fieldType.name.equals(newFieldName)) {
                // Will not record as a fed expression change because the expression change is trivial
                // Create a new type with the mappingFieldName as the key
                FieldType originalFieldType = outputTypeEnvironment.getType(fieldType.name);
                // The new type keeps the field id and links the original type as its previous
                // field.
                FieldType renamedFieldType = new FieldType(newFieldName, originalFieldType.collation, originalFieldType.typeRestrictions,
                        originalFieldType, endpoint, fieldType.fieldId);
                // Both the original name and its restricted-mapped name are removed and marked not
                // present; for an unrestricted field the two calls target the same name.
                outputTypeEnvironment.removeTypeAndMarkNotPresent(fieldType.name);
                outputTypeEnvironment.removeTypeAndMarkNotPresent(getExpectedSelectedField(fieldType.name, fields, restrictedFields));
                outputTypeEnvironment.addNewType(renamedFieldType);
            }
        }
    }

    /**
     * For each field whose final name differs from its source name, compiles a scalar
     * column-reference expression to the source name against the type-changed source types,
     * records the rename and its expression in the InternalStructure, and swaps the field in the
     * output environment. Example: a user rename of A to B compiles the reference to A, records A
     * to B, then removes A and adds B with A's collation, restrictions, field id and generated
     * flag.
     */
    private void processFieldRenamesForFeCompile(String nodeId, Map<String, String> userRenamedFields, Map<String, String> restrictedFields,
                                                 Collection<FieldType> fields, EnvironmentTypeProvider sourceTypeProvider, TypeEnvironment outputTypeEnvironment, InternalStructure internalStructure,
                                                 OutputEndpoint endpoint, List<NodePropertyError> errors) throws LoomException {
        // Every rename compile error is reported against the node's "/expression" property.
        NodeProperty nodeProperty = new NodeProperty(nodeId, "/expression");
        for (FieldType fieldType : fields) {
            String newFieldName = getAllowedFieldName(fields, restrictedFields, fieldType.name);
            newFieldName = getUserRenamedFieldName(userRenamedFields, newFieldName);
            if (!fieldType.name.equals(newFieldName)) {
                //Compile the expression of the original field name
                CompiledExpression compiledColumnExpression;
                try {
                    // Errors the compiler reports go into the shared errors list; an
                    // ExpressionError is rethrown wrapped with the node property and stops this
                    // compile.
                    compiledColumnExpression = fedExprCompiler.compileExpression(
                            LogicalField.nameToExpression(fieldType.name), nodeProperty, sourceTypeProvider, ExpressionType.Scalar, errors);
                } catch (ExpressionError e) {
                    throw NodePropertyWrapper.wrap(nodeProperty, e);
                }
                // Record the rename and compiled expression of the expression
                internalStructure.addFieldRename(fieldType.name, newFieldName, compiledColumnExpression);
                // Read before the removals below, which would make the original name unavailable.
                FieldType originalFieldType = outputTypeEnvironment.getType(fieldType.name);
                // create a new renamed field type to replace the original with the new field name
                FieldType renamedFieldType = new FieldType(newFieldName, originalFieldType.collation, originalFieldType.typeRestrictions,
                        originalFieldType, endpoint, fieldType.fieldId, originalFieldType.isGenerated);
                // Update the output type env to have one entry for the renamed field with the same type that the original field had
                outputTypeEnvironment.removeTypeAndMarkNotPresent(fieldType.name);
                // Also clears the restricted-mapped name so only the renamed field remains
                // visible.
                outputTypeEnvironment.removeTypeAndMarkNotPresent(getExpectedSelectedField(fieldType.name, fields, restrictedFields));
                outputTypeEnvironment.addNewType(renamedFieldType);
            }
        }
    }

    /**
     * Replaces each renamed field still present in the calculated entity builder with a
     * materialized calculated field under the new name, computed from the stored compiled
     * expression. Renames whose original field was already removed by the selection step are
     * skipped. The new field keeps the field id, original ordinal and generated flag, and looks up
     * the input entity's fields.
     */
    private void processFieldRenamesForBeCompile(Entity inputNodeEntity, CalculatedEntityBuilder ceb,
                                                 InternalStructure internalStructure,
                                                 boolean shouldReconcileRootToBinaryCollation) {
        // The stored field renames in the internal structure are keyed by the old field name
        Map<String, CompiledExpression> fieldRenameExpressions = internalStructure.getFieldRenameExpressions();
        Map<String, String> fieldRenames = internalStructure.getFieldRenames();
        // Iterates the bidirectional map as an ordinary key-to-value map of original name to new
        // name.
        for (Map.Entry<String, String> fieldRenameEntry : fieldRenames.entrySet()) {
            String originalFieldName = fieldRenameEntry.getKey();
            if (ceb.getFields().containsKey(originalFieldName)) {
                // Replace the old field with a calculated field under the new name
                String newFieldName = fieldRenames.get(originalFieldName);
                LogicalField field = ceb.getFields().get(originalFieldName);
                CompiledExpression compiledExpression = fieldRenameExpressions.get(originalFieldName);
                // The declared datatype is the expression's type coerced to a basic type, written
                // as its type string.
                TypeRestrictions typeRestrictions = compiledExpression.getType();
                String dataType = typeRestrictions.coerceToBasicType().typeStr;
                String fieldId = ceb.getFields().get(originalFieldName).getFieldId();
                CalculatedFieldBuilder calculatedFieldBuilder = CalculatedField.builder()
                        .setContainsNulls(true)
                        .setCalculationType(CalculationType.materialize)
                        .setCompiledExpression(compiledExpression)
                        .setDatatype(dataType)
                        .setExpression(LogicalField.nameToExpression(originalFieldName))
                        .setFieldId(fieldId)
                        .setLookupFields(inputNodeEntity.getFields())
                        .setName(newFieldName)
                        .setOriginalNodeId(internalStructure.getNodeId())
                        .setNodeId(internalStructure.getNodeId())
                        .setOriginalOrdinal(field.getOriginalOrdinal())
                        .setIsGenerated(field.getIsGenerated());
                // When reconciliation is enabled, a string field whose expression carries the
                // "binary" collation is given the "LROOT" collation instead of keeping it.
                if (shouldReconcileRootToBinaryCollation && typeRestrictions.coerceToBasicType().equals(BasicType.Str)
                        && compiledExpression.getCollation() != null && compiledExpression.getCollation().equals("binary")) {
                    calculatedFieldBuilder.setCollation("LROOT");
                }
                LogicalField calculatedField = calculatedFieldBuilder.build();
                // The original is removed before the new name is added, so the builder holds the
                // field only under the renamed key.
                ceb.removeField(originalFieldName);
                ceb.addField(newFieldName, calculatedField);
            }
        }
    }

    /**
     * Compiles each collected filter against the output environment, which by now holds renamed
     * fields, and appends every successful result to compiledExpressions. On ExpressionError it
     * reports only conflicting-parameter-type errors; processFilterOperation already reported
     * every other kind during the replay, so each error appears once.
     */
    private void processFiltersForFeCompile(List<FilterOperation> filterOperations, ArrayList<CompiledExpression> compiledExpressions,
                                            TypeEnvironment outputTypeEnvironment, InternalStructure internalStructure, OutputEndpoint endpoint,
                                            ParameterScope parameterScope, List<NodePropertyError> errors) throws LoomException {
        // A separate environment holding the same types is given to the type provider instead of
        // the output environment itself.
        TypeEnvironment filterTypeEnvironment = new TypeEnvironment(false);
        //push the outputTypeEnvironment to output filterTypeEnvironment
        for (Map.Entry<String, FieldType> entry : outputTypeEnvironment.getTypes().entrySet()) {
            filterTypeEnvironment.addNewType(entry.getValue());
        }
        EnvironmentTypeProvider outputTypeProvider = new ClosedOperationTypeProvider(endpoint, filterTypeEnvironment);
        for (FilterOperation filterOperation : filterOperations) {
            List<NodePropertyError> compileErrors = new ArrayList<>();
            try {
                CompiledExpression compiledExpression = CompilerUtilities.compileFilterExpression(fedExprCompiler,
                        filterOperation.getFilterExpression().getValue(parameterScope), outputTypeProvider, compileErrors, endpoint);
                // Only reached when compilation succeeds, so a failing filter adds no entry.
                compiledExpressions.add(compiledExpression);
            } catch (ExpressionError e) {
                for (NodePropertyError compileError : compileErrors) {
                    // Errors that are not wrapped ConflictingParameterTypes are dropped here
                    // because the replay pass reported them.
                    if (compileError instanceof NodePropertyWrapper wrapper && wrapper.wrapped instanceof ConflictingParameterTypes) {
                        errors.add(new InputNodeExpressionError(new TableauErrorCode(-1973984652),
                                compileError, filterOperation.getId()));
                    }
                }
            }
        }
        // This is the same list the InternalStructure was constructed with, so beCompile sees the
        // appended expressions.
        internalStructure.compiledFilterExpression = compiledExpressions;
    }

    /**
     * Adds one UserFilter per compiled filter, pairing the n-th compiled expression with the n-th
     * filter text. A null or empty list adds nothing.
     */
    private void processFiltersForBeCompile(CalculatedEntityBuilder ceb, InternalStructure internalStructure) {
        List<CompiledExpression> compiledFilterExpressions = internalStructure.getCompiledFilterExpressions();
        if (compiledFilterExpressions != null && !compiledFilterExpressions.isEmpty()) {
            int exprIndex = 0;
            List<String> exprs = internalStructure.getFilterExpressions();
            for (CompiledExpression compiledExpression : compiledFilterExpressions) {
                String expr = exprs.get(exprIndex++);
                // Each filter captures the builder's fields at this moment, which is why beCompile
                // applies selection and renames before calling this method.
                UserFilter userFilter = new UserFilter(internalStructure.getNodeId(), compiledExpression, expr, ceb.assureFieldsImmutable());
                ceb.addFilter(userFilter);
            }
        }
    }

    /**
     * Returns the name a field has in the selected-field list, which is the restricted-mapped name
     * from getAllowedFieldName.
     */
    private String getExpectedSelectedField(String fieldName, Collection<FieldType> fields, Map<String, String> restrictedFields) {
        String allowedFieldName = getAllowedFieldName(fields, restrictedFields, fieldName);
        if (allowedFieldName != fieldName) {
            return allowedFieldName;
        }
        return fieldName;
    }

    /**
     * Removes unselected fields from the output environment; a null selection means nothing was
     * removed. Because renames were already applied to that environment, each field is removed
     * under its user-renamed name. Example: source A renamed to B and then removed is missing from
     * the selection, so B is removed from the output.
     */
    private void processSelectedFieldsForFeCompile(String[] selectedFields,
                                                   Map<String, String> userRenamedFields,
                                                   Map<String, String> restrictedFields,
                                                   TypeEnvironment sourceTypeEnvironment,
                                                   TypeEnvironment outputTypeEnvironment) {
        if (selectedFields != null) {
            List<String> selectedFieldsList = Arrays.asList(selectedFields);
            final Collection<FieldType> fields = sourceTypeEnvironment.getTypes().values();
            // Walks the wrapped compiler's source names, not the renamed ones, matching how the
            // selected list is keyed.
            for (String originalFieldName : sourceTypeEnvironment.getTypes().keySet()) {
                String expectedSelectedField = getExpectedSelectedField(originalFieldName, fields, restrictedFields);
                if (!selectedFieldsList.contains(expectedSelectedField)) {
                    // Not selected, so remove it from the output type environment under its user renamed name
                    String userRenamedFieldName = getUserRenamedFieldName(userRenamedFields, expectedSelectedField);
                    outputTypeEnvironment.removeTypeAndMarkNotPresent(userRenamedFieldName);
                }
            }
        }
    }

    /**
     * Drops unselected fields from the calculated entity builder, which at this point still holds
     * source names because renames are applied afterwards. A renamed field is removed under its
     * original name. Any other field is removed under its restricted-mapped name and, when the
     * underlying entity is physical, also from a copy of that entity's fields so the entity can be
     * rebuilt. It is protected so subclasses can override it.
     */
    protected void processSelectedFieldsForBeCompile(TypeEnvironment sourceTypeEnvironment,
                                                     CalculatedEntityBuilder ceb,
                                                     InternalStructure internalStructure) {
        String[] selectedFields = internalStructure.getSelectedFields();
        if (selectedFields != null) {
            // These stay null unless the underlying entity is a PhysicalEntity, in which case
            // removedField can never become true.
            PhysicalEntity physicalEntity = null;
            Map<String, LogicalField> physicalEntityFields = null;
            boolean removedField = false;
            if (ceb.getUnderlyingEntity() instanceof PhysicalEntity) {
                // Make a copy since we'd like to not impact the original physical entity
                physicalEntity = (PhysicalEntity) ceb.getUnderlyingEntity();
                // Copied into a new HashMap so removals do not touch the physical entity's own
                // field map.
                physicalEntityFields = new HashMap<>(physicalEntity.getFields());
            }

            List<String> selectedFieldsList = Arrays.asList(selectedFields);
            for (String outputFieldName : sourceTypeEnvironment.getTypes().keySet()) {
                // if it is not selected, we need to retract the field
                final String expectedSelectedField = getExpectedSelectedField(outputFieldName,
                        sourceTypeEnvironment.getTypes().values(),
                        internalStructure.getRestrictedFields());
                if (!selectedFieldsList.contains(expectedSelectedField)) {
                    // The field has been renamed to another field, don't use outputFieldName
                    BidiMap renamedFields = internalStructure.getFieldRenames();
                    // A renamed field is removed from the builder only, and the physical copy is
                    // left unchanged.
                    if (renamedFields.containsKey(outputFieldName)) {
                        ceb.removeField(outputFieldName);
                    } else {
                        ceb.removeField(expectedSelectedField);

                        if (physicalEntityFields != null) {
                            physicalEntityFields.remove(expectedSelectedField);
                            removedField = true;
                        }
                    }
                }
            }

            // When removedField is true, physicalEntity is non-null; an extract entity keeps its
            // field list and is not rebuilt.
            if (removedField && !InputExtractHelpers.isExtractEntity(physicalEntity)) {
                // We need to rebuild the underlying entity, if the fields were updated
                final EntityBuilder physicalEntityBuilder = physicalEntity.toBuilder();
                physicalEntityBuilder.setFields(physicalEntityFields);
                ceb.setUnderlyingEntity(physicalEntityBuilder.build());
            }
        }
    }

    /**
     * userRenamedFields maps each raw source name to its current name and is seeded with identity
     * entries. If some entry's current name equals the column being renamed, that entry is
     * updated, so A to B then B to C leaves A mapped to C, and the first match wins. Otherwise the
     * column must be an original field name; if it is not, a NoFieldInputException on
     * "/columnName" is reported and the rename is ignored.
     */
    private void addUserRenamedField(Map<String, String> userRenamedFields, TransformNode action,
                                     ParameterScope parameterScope, List<NodePropertyError> errors,
                                     Set<String> originalFieldSet) throws LoomException {
        RenameColumn renameColumn = (RenameColumn) action;
        boolean chainRename = false;
        for (String name : userRenamedFields.keySet()) {
            if (userRenamedFields.get(name).equals(renameColumn.getColumnName().getValue(parameterScope))) {
                userRenamedFields.put(name, renameColumn.getRename().getValue(parameterScope));
                chainRename = true;
                break;
            }
        }
        if (!chainRename) {
            String columnName = renameColumn.getColumnName().getValue(parameterScope);
            // originalFieldSet holds names after restricted-name mapping.
            if (!originalFieldSet.contains(columnName)) {
                errors.add(new NoFieldInputException(new TableauErrorCode(-674690808),
                        columnName, "/columnName", renameColumn.getId()));
                return;
            }
            userRenamedFields.put(columnName, renameColumn.getRename().getValue(parameterScope));
        }
    }

    /**
     * A column to remove is named by its current name. If no field has been renamed to that name
     * and it is in the selected list, it is removed directly; otherwise the original whose current
     * name matches is removed from the selection. A name that matches neither leaves the selection
     * unchanged. Example: with A renamed to B, removing B finds A and removes A.
     */
    private void removeSelectedField(Map<String, String> userRenamedFields, TransformNode action,
                                     ParameterScope parameterScope, List<String> selectedFields,
                                     List<NodePropertyError> errors) throws LoomException {
        RemoveColumns removeColumn = (RemoveColumns) action;
        List<StringParameter> columnsToRemove = removeColumn.getColumnNames();
        for (StringParameter columnParam : columnsToRemove) {
            String columnToRemove = columnParam.getValue(parameterScope);
            // the column might appear in the selected fields, or have been renamed
            if (!userRenamedFields.values().contains(columnToRemove) && selectedFields.contains(columnToRemove)) {
                // List.remove with an object argument removes the first equal element, not an
                // index.
                selectedFields.remove(columnToRemove);
            } else {
                for (String originalName : userRenamedFields.keySet()) {
                    if (userRenamedFields.get(originalName).equals(columnToRemove)) {
                        selectedFields.remove(originalName);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies the restricted-name mapping when an entry exists and otherwise returns the name as
     * is; unlike getAllowedFieldName, it neither checks whether the name is restricted nor avoids
     * collisions.
     */
    private String getRestrictedField(String column, Map<String, String> restrictedFields) {
        if (restrictedFields != null && restrictedFields.get(column) != null) {
            return restrictedFields.get(column);
        }
        return column;
    }

    /**
     * Returns how many leading actions to replay. Only the first specifier is read; if it is a
     * RunToInputNode whose id matches an action, the result is that action's 1-based position, so
     * the action itself is included. Example: actions a, b, c with run-to b gives 2. A null or
     * empty list, another specifier type or an unmatched id gives all actions.
     */
    private int getIndexToRunTo(TransformNode[] actions, List<RunToSpecifier> runToSpecifiers) {
        int indexToRunTo = 0;
        if (runToSpecifiers != null && runToSpecifiers.size() > 0) {
            RunToSpecifier runToSpecifier = runToSpecifiers.get(0);
            if (runToSpecifier instanceof RunToInputNode) {
                RunToInputNode runToInputNode = (RunToInputNode)runToSpecifier;
                // If the node specified is not found, we will run on the whole node
                for (TransformNode action : actions) {
                    indexToRunTo += 1;
                    // Compares each action's id to the run-to id with equals, so every action
                    // checked here must have a non-null id.
                    if (action.getId().equals(runToInputNode.getRunToNodeId())) {
                        return indexToRunTo;
                    }
                }
            }
        }
        return actions.length;
    }

    /**
     * The mapping keys are current column names. For each one, the original whose current name
     * matches has its FieldParameter in fieldMap replaced by a copy carrying the new type string
     * and every other property unchanged. Because the rename map is seeded with identity entries,
     * columns that were never renamed also match. A column with no match gets a
     * NoFieldInputException.
     */
    private void processChangeColumnType(Map<String, String> userRenamedFields, TransformNode action,
                                         List<NodePropertyError> errors, Map<String, FieldParameter> fields) throws LoomException {
        ChangeColumnType changeColumnType = (ChangeColumnType)action;
        HashMap<String, ChangeColumnTypeDefinition> fieldTypeMappings = changeColumnType.getFieldTypeMappings();
        for (String columnName : fieldTypeMappings.keySet()) {
            // traverse user renamed fields to find the original column name
            boolean foundColumn = false;
            for (String originalColumn : userRenamedFields.keySet()) {
                if (columnName.equals(userRenamedFields.get(originalColumn))) {
                    // feCompilerHelper later sees this changed type string differ from the source
                    // type and marks the field's type as user-defined.
                    FieldParameter original = fields.get(originalColumn);
                    // Replace the fieldParameter with one which has a different type
                    fields.put(originalColumn,
                            new FieldParameter(original.getName(), new StringParameter(fieldTypeMappings.get(columnName).getType()),
                                    original.getCollation(), original.getCaption(), original.getOrdinal(),
                                    original.getIsGenerated(), original.getPrettifiedName())
                    );
                    foundColumn = true;
                    break;
                }
            }
            if (!foundColumn) {
                errors.add(new NoFieldInputException(new TableauErrorCode(1438100374),
                        columnName, "/columnName", changeColumnType.getId()));
            }
        }
    }

    /**
     * Rewrites every filter collected so far by plain text replacement of "[old]" with "[new]", so
     * earlier filters keep pointing at the column after its rename. Example: "[A] > 5" becomes
     * "[B] > 5" after A is renamed to B. Each filter receives a new parameter holding the
     * evaluated text, so parameter evaluation happens here.
     */
    private void processFilterRename(List<FilterOperation> filterOperations,
                                     String oldName, String newName, ParameterScope parameterScope) throws LoomException {
        for (FilterOperation filterOperation : filterOperations) {
            filterOperation.setFilterExpression(new StringExpressionParameter(
                    filterOperation.getFilterExpression().getValue(parameterScope).replace(
                            "[" + oldName + "]", "[" + newName + "]")));
        }
    }

    /**
     * Records the filter, then test-compiles it against a copy of the source types with the
     * current renames simulated, so errors can be attributed to this filter's id. The compiled
     * result is discarded; the real compile happens in processFiltersForFeCompile. The copy uses
     * the wrapped compiler's source types, so ChangeColumnType changes are not applied in this
     * check.
     */
    private void processFilterOperation(TransformNode action, List<NodePropertyError> errors,
                                        Map<String, String> userRenamedFields, Map<String, String> restrictedFields,
                                        TypeEnvironment sourceTypeEnvironment, List<FilterOperation> filterOperations,
                                        OutputEndpoint endpoint, ParameterScope parameterScope) throws LoomException {
        FilterOperation filterOperation = (FilterOperation)action;
        // Added before the test compile, so a filter that fails here is still kept and compiled
        // again later.
        filterOperations.add(filterOperation);
        // Need this for typing filter expressions while there are still field renames
        TypeEnvironment filterTypeEnvironment = new TypeEnvironment(false);
        // Copy source to output
        for (Map.Entry<String, FieldType> entry : sourceTypeEnvironment.getTypes().entrySet()) {
            filterTypeEnvironment.addNewType(entry.getValue());
        }
        // Simulate the renames for filter type inference
        processFieldRenameForFilterCompilation(userRenamedFields, restrictedFields,
                sourceTypeEnvironment.getTypes().values(), filterTypeEnvironment, endpoint);
        EnvironmentTypeProvider outputTypeProvider = new ClosedOperationTypeProvider(endpoint, filterTypeEnvironment);
        List<NodePropertyError> compileErrors = new ArrayList<>();
        // Report the compile errors so they can be fixed in the flow
        try {
            CompilerUtilities.compileFilterExpression(fedExprCompiler,
                    filterOperation.getFilterExpression().getValue(parameterScope), outputTypeProvider, compileErrors, endpoint);
        } catch (ExpressionError e) {
            for (NodePropertyError compileError : compileErrors) {
                // Conflicting-parameter-type errors are skipped here because
                // processFiltersForFeCompile reports those.
                if (!(compileError instanceof NodePropertyWrapper wrapper && wrapper.wrapped instanceof ConflictingParameterTypes)) {
                    errors.add(new InputNodeExpressionError(new TableauErrorCode(1987908670),
                                                            compileError, filterOperation.getId()));
                }
            }
        }
    }

    /**
     * Seeds the state from fields: each field enters originalFieldSet, selectedFields and fieldMap
     * under its restricted-mapped name, and gets an identity entry in userRenamedFields under its
     * raw name. It then replays the actions up to the run-to index in order, only gathers implied
     * attributes from the rest, drops identity entries so only real renames remain, and refills
     * fields from fieldMap. With null fields it returns at once and leaves every output empty.
     */
    private void processTransformations(Map<String, String> userRenamedFields, Map<String, String> restrictedFields,
                                        List<FilterOperation> filterOperations, List<String> selectedFields,
                                        List<FieldParameter> fields, TransformNode[] actions,
                                        List<RunToSpecifier> runToSpecifiers, ParameterScope parameterScope,
                                        List<NodePropertyError> errors, TypeEnvironment sourceTypeEnvironment,
                                        OutputEndpoint endpoint, Map<String, FieldParameter> fieldMap,
                                        Map<String, String> impliedAttributes) throws LoomException {
        // Nothing to process without fields
        if (fields == null) {
            return;
        }
        Set<String> originalFieldSet = new HashSet<String>();
        // Fields named like a restricted field are tracked under their mapped name
        for (FieldParameter field : fields) {
            final String fieldName = getRestrictedField(field.getName().getValue(parameterScope), restrictedFields);
            originalFieldSet.add(fieldName);
            selectedFields.add(fieldName);
            fieldMap.put(fieldName, field);
            // The identity entry lets the rename, removal and type-change lookups find columns
            // that were never renamed.
            userRenamedFields.put(field.getName().getValue(parameterScope), field.getName().getValue(parameterScope));
        }
        int indexToRunTo = getIndexToRunTo(actions, runToSpecifiers);

        for (int i = 0; i < indexToRunTo; i++) {
            TransformNode action = actions[i];
            // Actions of any other type are ignored.
            if (action instanceof RenameColumn) {
                // Format is map because the rename information has to be cumulative over the users actions
                // Have to fail if the column happens to not be in the list at this point
                // Have to check here if we are matching up an older column name with one that has been changed
                addUserRenamedField(userRenamedFields, action, parameterScope, errors, originalFieldSet);
                RenameColumn renameColumn = (RenameColumn)action;
                String oldName = renameColumn.getColumnName().getValue(parameterScope);
                String newName = renameColumn.getRename().getValue(parameterScope);
                // update the filter condition to use new column name
                processFilterRename(filterOperations, oldName, newName, parameterScope);
            } else if (action instanceof RemoveColumns) {
                removeSelectedField(userRenamedFields, action, parameterScope, selectedFields, errors);
            } else if (action instanceof ChangeColumnType) {
                processChangeColumnType(userRenamedFields, action, errors, fieldMap);
            } else if (action instanceof FilterOperation) {
                processFilterOperation(action, errors, userRenamedFields, restrictedFields, sourceTypeEnvironment,
                        filterOperations, endpoint, parameterScope);
            } else if (action instanceof  RichRelativeDateFilter) {
                // A relative-date filter becomes a filter expression, filling impliedAttributes
                // along the way, and is then handled like a user filter.
                final String filterExpression = RichRelativeDateFilterCompiler.generateExpression(parameterScope,
                        (RichRelativeDateFilter) action, impliedAttributes);
                FilterOperation filterOperation = new FilterOperation();
                StringExpressionParameter stringExpressionParameter = new StringExpressionParameter(filterExpression);
                filterOperation.setFilterExpression(stringExpressionParameter);
                processFilterOperation(filterOperation, errors, userRenamedFields, restrictedFields,
                        sourceTypeEnvironment, filterOperations, endpoint, parameterScope);
            }
        }

        // Actions after the run-to point change no fields or filters, but their implied attributes
        // are still collected.
        for (int i = indexToRunTo; i < actions.length; i++) {
            TransformNode action = actions[i];
            if (action instanceof RichRelativeDateFilter) {
                // Actions past the run-to point still contribute their implied attributes
                RichRelativeDateFilterCompiler.generateExpression(parameterScope, (RichRelativeDateFilter) action,
                        impliedAttributes);
            }
        }

        // Remove user renamed field mappings that aren't real
        List<String> fieldsToRemove = new ArrayList<String>();
        // An entry that maps to itself is not a rename; this also covers a chain that ends back at
        // the original name, such as A to B to A.
        for (String userRenamedField : userRenamedFields.keySet()) {
            if (userRenamedFields.get(userRenamedField).equals(userRenamedField)) {
                fieldsToRemove.add(userRenamedField);
            }
        }
        // Remove them without concurrently modifying userRenamedFields
        for (String fieldToRemove : fieldsToRemove) {
            userRenamedFields.remove(fieldToRemove);
        }
        // The caller's list is refilled in HashMap order rather than source order, now carrying
        // any changed types.
        fields.clear();
        fields.addAll(fieldMap.values());
    }

    /**
     * Runs one full compile pass. It replays the actions, rebuilds the output environment and a
     * type-changed source environment from the resulting field types, stores the fields on the
     * node, and builds the InternalStructure. It then compiles renames into the output
     * environment, compiles filters against that renamed environment, and finally removes
     * unselected fields. Filters must follow renames because they refer to renamed names, and
     * selection must follow renames because it removes fields under those names.
     */
    private InternalStructure feCompilerHelper(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment,
                                               Node node, Map<String, com.vallalor.loom.doc.fileformat.NodeProperty> nodeProperties, List<NodePropertyError> errors,
                                               List<RunToSpecifier> runToSpecifiers, InputNode inputNode,
                                               List<FieldParameter> fields, TypeEnvironment sourceTypeEnvironment,
                                               OutputEndpoint endpoint, Object inputNodeInternalStructure) throws LoomException {
        // All replay state is created fresh, so repeated passes from feCompile share nothing but
        // the node and the environments passed in.
        Map<String, String> userRenamedFields = new HashMap<String, String>();
        List<String> selectedFields = new ArrayList<String>();
        List<FilterOperation> filterOperations = new ArrayList<FilterOperation>();
        final Map<String, String> restrictedFields = inputNode.getRestrictedFields();
        Map<String, FieldParameter> fieldMap = new HashMap<String, FieldParameter>();

        // Process the user defined transformations; the filter expressions are only checked here
        // and get compiled later against the renamed type environment
        Map<String, String> impliedAttributes = new HashMap<>();
        // The output environment starts empty for this pass.
        outputTypeEnvironment.setTypes(new HashMap<String, FieldType>());
        processTransformations(userRenamedFields, restrictedFields, filterOperations, selectedFields, fields,
                inputNode.getActions(), runToSpecifiers, parameterScope, errors,
                sourceTypeEnvironment, endpoint, fieldMap, impliedAttributes);

        // Takes its openness from the output environment and receives the same field types as the
        // rebuilt output environment.
        TypeEnvironment sourceTypeEnvironmentWithTypeChanges = new TypeEnvironment(outputTypeEnvironment.isOpen());

        // Add user implied types
        outputTypeEnvironment.setTypes(new HashMap<String, FieldType>());
        // Only replace type if they have been changed. Otherwise, derive the type.
        Set<String> supportedWildcardUnionIncrementalFields = new HashSet<>();
        for (Map.Entry<String, FieldType> entry : sourceTypeEnvironment.getTypes().entrySet()) {
            String fieldName = entry.getKey();
            // fieldMap is keyed by restricted-mapped names, so a source name missing from it is
            // looked up under its mapped name.
            if (fieldMap.get(fieldName) == null) {
                fieldName = restrictedFields.get(fieldName);
            }
            ISourceInfo sourceInfo;
            // If user has changed the type, then type is defined by the user, else it is derived from the source.
            if (fieldMap.get(fieldName).getType().getValue(parameterScope).equals(entry.getValue().typeRestrictions.coerceToBasicType().typeStr)) {
                sourceInfo = inputNodeCompiler.getSourceInfo(node.getId());
            } else {
                sourceInfo = new DataSourceInfoImpl(inputNode.getId(), "Type defined by user");
            }
            // The type restriction always comes from the FieldParameter's type, so a
            // ChangeColumnType action takes effect here.
            TypeRestrictions typeRestrictions = TypeRestrictions.type(fieldMap.get(fieldName).getType().getValue(
                    parameterScope), sourceInfo);
            FieldType currentFieldType = entry.getValue();
            FieldType newFieldType = null;
            // Table-name, file-path and file-creation-time fields are copied with their own
            // constructors and do not receive the computed restriction; only the
            // file-creation-time type marks "attrFileCreationTime" as supported for wildcard-union
            // incremental refresh.
            if (currentFieldType instanceof TableNameUtils.TableNameFieldType) {
                newFieldType = new TableNameUtils.TableNameFieldType(currentFieldType);
            } else if (currentFieldType instanceof TableNameUtils.FilePathFieldType) {
                newFieldType = new TableNameUtils.FilePathFieldType(currentFieldType);
            } else if (currentFieldType instanceof TableNameUtils.FileCreationTimeFieldType) {
                newFieldType = new TableNameUtils.FileCreationTimeFieldType(currentFieldType);
                TableNameUtils.FileCreationTimeFieldType type = (TableNameUtils.FileCreationTimeFieldType) currentFieldType;
                supportedWildcardUnionIncrementalFields.add("attrFileCreationTime");
            } else {
                // A plain field is rebuilt with every attribute copied except its type
                // restrictions, which are replaced with the computed ones.
                newFieldType = new FieldType(currentFieldType.name, currentFieldType.originalName,
                        currentFieldType.collation, typeRestrictions, currentFieldType.previousField,
                        currentFieldType.endpointIntroduced, currentFieldType.fieldId, currentFieldType.semanticRole,
                        currentFieldType.fieldLineage, currentFieldType.isGenerated);
            }
            // The same FieldType instance goes into both environments.
            sourceTypeEnvironmentWithTypeChanges.addNewType(newFieldType);
            outputTypeEnvironment.addNewType(newFieldType);
        }

        // Type provider over the source fields with the user type changes applied
        EnvironmentTypeProvider sourceTypeProvider = new ClosedOperationTypeProvider(endpoint,
                                                                                     sourceTypeEnvironmentWithTypeChanges);
        ((InputNode)node).setFields(fields); // Set the fields (since they have renames/type info inside) so they can be fed into downstream compile by the compiler

        // Null when the selection is as long as the node's field list, which setFields has just
        // replaced, meaning nothing was removed. Example: five fields with one removed gives an
        // array of four names.
        String[] finalSelectedFields = inputNode.getFields() != null &&
                selectedFields.size() != inputNode.getFields().size() ?
                selectedFields.toArray(new String[selectedFields.size()]) : null;


        // Read after all renames, so each text already uses the renamed column names.
        List<String> filterExprs = new ArrayList<String>();
        for (FilterOperation op : filterOperations) {
            filterExprs.add(op.getFilterExpression().getValue(parameterScope));
        }
        // Starts empty; it is handed to the InternalStructure and filled by
        // processFiltersForFeCompile.
        ArrayList<CompiledExpression> compiledExpressions = new ArrayList<CompiledExpression>();

        // Make the internal structure now - since the renames were already tracked earlier
        InternalStructure internalStructure = new InternalStructure<Object>(
                node.getId(), finalSelectedFields, filterExprs, compiledExpressions, inputNodeInternalStructure,
                sourceTypeEnvironmentWithTypeChanges, restrictedFields, getSamplingConfigForInputNode(inputNode),
                getIncrementalConfigForInputNode(nodeProperties, node, errors, supportedWildcardUnionIncrementalFields,
                        sourceTypeEnvironmentWithTypeChanges), impliedAttributes);

        // Process the renames again and compile them now with an environment that includes renaming
        // and track them in the internal structure, and compile the filter expressions
        processFieldRenamesForFeCompile(node.getId(), userRenamedFields, restrictedFields,
                sourceTypeEnvironmentWithTypeChanges.getTypes().values(), sourceTypeProvider, outputTypeEnvironment,
                internalStructure, endpoint, errors);
        // Must run after processFieldRenamesForFeCompile so the output environment already holds
        // the renamed fields the filters refer to.
        processFiltersForFeCompile(filterOperations, compiledExpressions, outputTypeEnvironment,
                internalStructure, endpoint, parameterScope, errors);

        // Gets the wrapped compiler's source environment so field names match the keys of the
        // selected list.
        processSelectedFieldsForFeCompile(finalSelectedFields, userRenamedFields, restrictedFields,
                sourceTypeEnvironment, outputTypeEnvironment);
        return internalStructure;
    }

    /**
     * return false if two field lists have different columns, or have different data type for the same column
     */
    private boolean isFieldListsEqual(List<FieldParameter> listOne, List<FieldParameter> listTwo) {
        // if two field lists have different sizes, they are definitely not same
        if (listOne.size() != listTwo.size()) {
            return false;
        }
        // for each column in listOne, check the type with the same column in listTwo.
        // If not same type, then the field lists are not same
        for (FieldParameter parameter1 : listOne) {
            // Two lists count as equal when they have the same size and each field in the first
            // has a same-named field in the second with the same type; order is ignored. Example:
            // A:int, B:str equals B:str, A:int.
            boolean isFound = false;
            for (FieldParameter parameter2 : listTwo) {
                if (parameter1.getName().equals(parameter2.getName())) {
                    isFound = true;
                    if (!parameter1.getType().equals(parameter2.getType())) {
                        return false;
                    }
                }
            }
            if (!isFound) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new sampling configuration from the node's debug row limit, random-sampling flag
     * (null treated as false), group-by fields and sampling type.
     */
    protected SamplingConfig getSamplingConfigForInputNode(InputNode inputNode) {
        return new SamplingConfig(
                inputNode.getDebugModeRowLimit(),
                inputNode.getRandomSampling() != null && inputNode.getRandomSampling(),
                SamplingConfig.immutableOrNull(inputNode.getGroupByFields()),
                inputNode.getSamplingType()
        );
    }

    /**
     * Looks up the node's incremental property, preferring IncrementalConfiguration over
     * RefreshByOutput, and returns null when neither is present. An enabled RefreshByOutput with
     * non-empty control, output and node names yields an IncrementalMaxOutputStrategy whose output
     * field takes the configured name and the control field's type. A control field missing from
     * the environment gives null with no error. Empty names, or a property of any other type, add
     * an InvalidIncrementalConfiguration error and give null.
     */
    protected IncrementalConfig getIncrementalConfigForInputNode(Map<String, com.vallalor.loom.doc.fileformat.NodeProperty> nodeProperties, Node node,
                                                                 List<NodePropertyError> errors,
                                                                 Set<String> supportedWildcardUnionIncrementalFields,
                                                                 TypeEnvironment outputTypeEnvironment) {
        // If an IncrementalConfiguration is present, use that; otherwise look for a RefreshByOutput config
        String propertiesKey = IncrementalConfiguration.class.getTypeName();
        String refreshByOutputKey = RefreshByOutput.class.getTypeName();
        // getOrDefault falls back to RefreshByOutput only when the IncrementalConfiguration key is
        // absent; the default is looked up either way.
        com.vallalor.loom.doc.fileformat.NodeProperty incrementalConfig = nodeProperties.getOrDefault(propertiesKey, nodeProperties.get(refreshByOutputKey));

        if (incrementalConfig == null) {
            return null;
        } else if (incrementalConfig instanceof RefreshByOutput) {
            RefreshByOutput refreshByOutputProperties = (RefreshByOutput) incrementalConfig;
            // A disabled RefreshByOutput returns null without an error.
            if (refreshByOutputProperties.isIncrementalEnabled()) {
                 if (refreshByOutputProperties.getControlFieldName().isEmpty() == false
                         && refreshByOutputProperties.getOutputFieldName().isEmpty() == false
                         && refreshByOutputProperties.getOutputNodeId().isEmpty() == false) {
                    String controlFieldName = refreshByOutputProperties.getControlFieldName();
                    // feCompilerHelper passes the type-changed source environment, so the control
                    // field must be named by its source name rather than a user-renamed name.
                    FieldType controlField = outputTypeEnvironment.getTypes().get(controlFieldName);
                    if (controlField == null) {
                        return null;
                    }
                    // The output field takes its name from the configuration and its type from the control field
                    String outputFieldName = refreshByOutputProperties.getOutputFieldName();
                    FieldType outputField = new FieldType(outputFieldName, controlField.typeRestrictions,
                            controlField.previousField, controlField.endpointIntroduced);
                    Set<String> wildcardUnionIncrementalFields = new HashSet<>();
                    // The file creation time takes part only for a file union whose
                    // file-creation-time field is the control field and whose source types
                    // included a FileCreationTimeFieldType.
                    if (node instanceof LoadFileInputUnion
                            && controlFieldName.equals(((LoadFileInputUnion) node).getFileCreationTimeField())
                            && supportedWildcardUnionIncrementalFields.contains("attrFileCreationTime")) {
                        wildcardUnionIncrementalFields.add("attrFileCreationTime");
                    }
                    IncrementalConfig facconConfig = new IncrementalMaxOutputStrategy(refreshByOutputProperties.getControlFieldName(),
                            refreshByOutputProperties.getOutputNodeId(), outputField, node.getName(),
                            ImmutableSet.copyOf(wildcardUnionIncrementalFields));
                    return facconConfig;
                } else {
                    errors.add(new InvalidIncrementalConfiguration(new TableauErrorCode(-475457938),
                            incrementalConfig.getClass().toString()));
                }
            }
        } else {
            // Any property other than RefreshByOutput ends here, including one of type
            // IncrementalConfiguration.
            errors.add(new InvalidIncrementalConfiguration(new TableauErrorCode(-1853144859),
                    incrementalConfig.getClass().toString()));
        }
        return null;
    }

    /**
     * Runs the wrapped compile to obtain source types, seeds the output environment and a field
     * list from them, and snapshots both environments for a later run-to pass. It then runs a full
     * helper pass with errors kept. If the node had fields and the list the helper stored differs
     * from the earlier one in names or types, it reruns the wrapped compile and helper with the
     * stored fields, discarding errors. When a run-to stops before the last action, a third pass
     * over the snapshots uses the run-to specifiers, also discarding errors. The structure from
     * the last pass run is returned.
     */
    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment,
                                          Map<String, FieldType> requiredFields, Node node,
                                          Map<String, com.vallalor.loom.doc.fileformat.NodeProperty> nodeProperties, Path docPath,
                                          List<NodePropertyError> errors, List<RunToSpecifier> runToSpecifiers,
                                          FlowEditSession flowEditSession) throws LoomException {
        // The node must be an InputNode; any other node type fails this cast.
        InputNode inputNode = (InputNode)node;
        // Collate file inputs (some file inputs can have collation metadata, so update type information before compile)
        ConnectionUtils.rationalizeFileFieldCollations(inputNode.getFields(), inputNode.getFields(), parameterScope);
        // Compile the input node wrapped inside us to get the type information
        // We need this later to bootstrap the initial type environment
        TypeEnvironment sourceTypeEnvironment = new TypeEnvironment(outputTypeEnvironment.isOpen());
        // Fills sourceTypeEnvironment with the wrapped compiler's field types.
        Object inputNodeInternalStructure = inputNodeCompiler.feCompile(
                parameterScope, sourceTypeEnvironment, requiredFields, node, docPath, errors, flowEditSession);

        // Create the initial fields for this node from the full source list
        List<FieldParameter> fields = new ArrayList<>();
        // Each source field becomes a FieldParameter with its name, basic type string and
        // collation, and its type also enters the output environment before the snapshots below
        // are taken.
        for (Map.Entry<String, FieldType> entry : sourceTypeEnvironment.getTypes().entrySet()) {
            outputTypeEnvironment.addNewType(entry.getValue());
            fields.add(new FieldParameter(
                    new StringParameter(entry.getKey()),
                    new StringParameter(entry.getValue().typeRestrictions.coerceToBasicType().typeStr),
                    entry.getValue().collation == null ? null : new StringParameter(entry.getValue().collation),
                    null,
                    null,
                    entry.getValue().isGenerated));
        }

        // This must be a separate type environment in the case of runToSpecifiers set
        // Make a copy of sourceTypeEnvironment to avoid unexpected effect on second compile round.
        TypeEnvironment sourceTypeEnvironmentSecondPass =
                new TypeEnvironment(sourceTypeEnvironment.isOpen(), sourceTypeEnvironment.getTypes(),
                        sourceTypeEnvironment.getNotPresent(), sourceTypeEnvironment.getAssumedFields(),
                        sourceTypeEnvironment.getPrevious());
        // This must be a separate type environment in the case of runToSpecifiers set
        // Make a copy of outputTypeEnvironment to avoid unexpected effect on second compile round.
        TypeEnvironment outputTypeEnvironmentSecondPass =
                new TypeEnvironment(outputTypeEnvironment.isOpen(), outputTypeEnvironment.getTypes(),
                        outputTypeEnvironment.getNotPresent(), outputTypeEnvironment.getAssumedFields(),
                        outputTypeEnvironment.getPrevious());

        // A copy taken before the helper replaces the node's field list, so the comparison below
        // sees the earlier list; null is treated as empty.
        final List<FieldParameter> oldFields = new ArrayList<>(inputNode.getFields() == null ? new ArrayList<>() :
                inputNode.getFields());
        // Every field type and type provider in this compile uses the node's "Default" endpoint.
        final OutputEndpoint endpoint = OutputEndpoint.of(node.getId(), "Default");
        // Null run-to specifiers make the first pass replay every action, and its errors are the
        // ones kept.
        InternalStructure internalStructure = feCompilerHelper(parameterScope, outputTypeEnvironment, node, nodeProperties, errors,
                null, inputNode, fields, sourceTypeEnvironment, endpoint, inputNodeInternalStructure);
        // The helper has already set the node's fields to its own list, so this is never null
        // here.
        boolean isInputNodeFieldsEmpty = inputNode.getFields().isEmpty();
        if (!isInputNodeFieldsEmpty && !isFieldListsEqual(oldFields, inputNode.getFields())) {
            // If the fields have changed, then we want to redo the compile to use the updated fields
            sourceTypeEnvironment = new TypeEnvironment(outputTypeEnvironment.isOpen());
            // Starts from a fresh source environment so the rerun sees only what the wrapped
            // compiler reports for the updated fields.
            inputNodeInternalStructure = inputNodeCompiler.feCompile(
                    parameterScope, sourceTypeEnvironment, requiredFields, node, docPath, errors, flowEditSession);
            // Errors of this second compile are discarded
            internalStructure = feCompilerHelper(parameterScope, outputTypeEnvironment, node, nodeProperties, new ArrayList<>(),
                    null, inputNode, inputNode.getFields(), sourceTypeEnvironment, endpoint, inputNodeInternalStructure);
        }
        int indexToRunTo = getIndexToRunTo(inputNode.getActions(), runToSpecifiers);
        // only do round 2 compile if node is partially compiled
        final boolean runFullNode = indexToRunTo == inputNode.getActions().length;
        // The run-to pass reuses the first pass's field list and starts from the snapshot
        // environments, leaving the environments of the earlier passes untouched.
        if (!runFullNode) {
            // Compile again up to the run-to action, discarding the errors of this pass
            internalStructure = feCompilerHelper(parameterScope, outputTypeEnvironmentSecondPass, node, nodeProperties,
                    new ArrayList<>(), runToSpecifiers, inputNode, fields,
                    sourceTypeEnvironmentSecondPass, endpoint, inputNodeInternalStructure);
        }
        return internalStructure;
    }

    /**
     * Has the wrapped compiler build the source entity, then attaches sampling, the associated
     * node id and the incremental config to a physical entity (sampling only to a union entity, or
     * the physical entity underneath a calculated one). With no renames, filters or removed fields
     * it only applies collation casts. Otherwise it wraps the entity in a calculated entity that
     * applies selection, renames, filters and sampling.
     */
    @Override
    protected LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypes,
                                     InternalStructure internalStructure,
                                     FlowEditSession flowEditSession) throws LoomException {
        final TypeEnvironment sourceTypeEnvironment = internalStructure.sourceTypeEnvironment;
        // Handle the inputNodeCompiler compile
        LogicalModel inputNodeLogicalModel = inputNodeCompiler.beCompile(logicalModelInput, sourceTypeEnvironment,
                internalStructure.getInputNodeInternalStructure(), flowEditSession);
        Entity inputNodeEntity = inputNodeLogicalModel.getEntity();
        EntityBuilder entityBuilder = inputNodeEntity.toBuilder();
        // The builder from the line above only decides the branch; each branch calls toBuilder
        // again and casts that builder.
        if (entityBuilder instanceof PhysicalEntityBuilder) {
            PhysicalEntityBuilder physicalEntityBuilder = (PhysicalEntityBuilder)inputNodeEntity.toBuilder();
            physicalEntityBuilder.setSamplingConfig(internalStructure.samplingConfig);
            physicalEntityBuilder.addAssociatedNodeId(internalStructure.nodeId);
            physicalEntityBuilder.setIncrementalConfig(internalStructure.incrementalConfig);
            inputNodeEntity = physicalEntityBuilder.build();
        } else if (entityBuilder instanceof UnionEntityBuilder) {
            UnionEntityBuilder unionEntityBuilder = (UnionEntityBuilder) inputNodeEntity.toBuilder();
            unionEntityBuilder.setSamplingConfig(internalStructure.samplingConfig);
            inputNodeEntity = unionEntityBuilder.build();
        } else if (entityBuilder instanceof CalculatedEntityBuilder) {
            CalculatedEntityBuilder calculatedEntityBuilder = (CalculatedEntityBuilder) entityBuilder;
            Entity underlyingEntity = calculatedEntityBuilder.getUnderlyingEntity();
            // A calculated entity whose underlying entity is not physical is left unchanged.
            if (underlyingEntity instanceof PhysicalEntity) {
                PhysicalEntityBuilder physicalEntityBuilder = (PhysicalEntityBuilder)(underlyingEntity.toBuilder());
                physicalEntityBuilder.setSamplingConfig(internalStructure.samplingConfig);
                physicalEntityBuilder.addAssociatedNodeId(internalStructure.nodeId);
                physicalEntityBuilder.setIncrementalConfig(internalStructure.incrementalConfig);
                calculatedEntityBuilder.setUnderlyingEntity(physicalEntityBuilder.build());
                // since this is added by an input node, setGeneratedByInputNode
                calculatedEntityBuilder.setGeneratedByInputNode();
                inputNodeEntity = calculatedEntityBuilder.build();
            }
        }
        // The compiled filter list is never null here because feCompilerHelper always supplies
        // one.
        if (internalStructure.getFieldRenames().isEmpty() &&
            internalStructure.getCompiledFilterExpressions().isEmpty() &&
            internalStructure.getSelectedFields() == null) {
            // No renames, filters or removed fields, so only the collation casts are applied
            inputNodeEntity = addCollationCastToEntity(internalStructure, inputNodeEntity);
            return new LogicalModel(inputNodeEntity);
        }
        /**
         * Only add collationCast here if the featureflag is disabled
         */
        if (!FeatureFlags.isFeatureFlagEnabled("prepApplyInputCollationCastAfterFilter")) {
            // With the flag off, collation casts go on the input entity before wrapping; with it
            // on, they are applied to the final entity after filters.
            inputNodeEntity = addCollationCastToEntity(internalStructure, inputNodeEntity);
        }

        // The new calculated entity starts with the input entity's associated node ids and fields.
        CalculatedEntityBuilder ceb = new CalculatedEntityBuilder(inputNodeEntity)
                .setAssociatedNodeIds(inputNodeEntity.getAssociatedNodeIds())
                .setFields(inputNodeEntity.getFields());

        // The renames, filters and removed fields go into a new calculated entity on top of the input entity
        ceb.setGeneratedByInputNode();
        // Runs first while the builder still holds source names, which is how
        // processSelectedFieldsForBeCompile looks up removed and renamed fields.
        processSelectedFieldsForBeCompile(
                sourceTypeEnvironment, ceb, internalStructure);

        boolean shouldReconcileRootToBinaryCollation = false;
        if (FeatureFlags.isFeatureFlagEnabled("prepApplyInputCollationCastAfterFilter")) {
            // Root-to-binary collation reconciliation happens only with the flag on and when the
            // wrapped compiler reports it for this structure.
            shouldReconcileRootToBinaryCollation = inputNodeCompiler.shouldReconcileRootToBinaryCollation(
                    internalStructure.getInputNodeInternalStructure());
        }
        // Renames are applied before filters so each filter's captured field set holds the renamed
        // fields it was compiled against.
        processFieldRenamesForBeCompile(inputNodeEntity, ceb, internalStructure, shouldReconcileRootToBinaryCollation);
        processFiltersForBeCompile(ceb, internalStructure);

        // Random sampling is set only when enabled, while group-by fields are always copied and
        // may be null.
        if (internalStructure.samplingConfig.getUseRandomSampling() == true) {
            ceb.setRandomSampling(true);
        }
        ceb.setGroupByFields(internalStructure.samplingConfig.getGroupByFields());
        if (internalStructure.samplingConfig.getSamplingType() != null) {
            ceb.setSamplingType(internalStructure.samplingConfig.getSamplingType());
        }

        Entity resultEntity = ceb.build();
        if (FeatureFlags.isFeatureFlagEnabled("prepApplyInputCollationCastAfterFilter")) {
            resultEntity = addCollationCastToEntity(internalStructure, resultEntity);
        }
        return new LogicalModel(resultEntity);
    }

    /**
     * Applies the wrapped compiler's collation casts and, when the result is a calculated entity,
     * marks it as generated by the input node.
     */
    private Entity addCollationCastToEntity(InternalStructure internalStructure, Entity inputNodeEntity) {
        inputNodeEntity =
                inputNodeCompiler.applyCollationCasts(inputNodeEntity, internalStructure.getInputNodeInternalStructure());
        if (inputNodeEntity instanceof CalculatedEntity) {
            ((CalculatedEntity)inputNodeEntity).setGeneratedByInputNode();
        }

        return inputNodeEntity;
    }

    /**
     * This is to pass through the collectLocalFileInputsOfOutputtableTypes callback to the wrapped input node compiler
     */
    public List<File> collectLocalFileInputsOfOutputtableTypes(Object internalStructure)
            throws InvalidPrepParameterException {
        // Returns an empty immutable list unless the argument is an InternalStructure and the
        // wrapped compiler implements OutputtableFileTypeInputValidator.
        if (internalStructure instanceof InternalStructure &&
            inputNodeCompiler instanceof OutputtableFileTypeInputValidator) {
            return ((OutputtableFileTypeInputValidator) inputNodeCompiler).
                collectLocalFileInputsOfOutputtableTypes(((InternalStructure) internalStructure).inputNodeInternalStructure);
        } else {
            return ImmutableList.of();
        }
    }

    /**
     * This is to pass through the collectPublishedDatasourceInputs callback to the wrapped input node compiler
     */
    public List<String> collectPublishedDatasourceInputs(Object internalStructure) {
        // Returns an empty immutable list unless the argument is an InternalStructure and the
        // wrapped compiler implements PublishedDatasourceInputValidator.
        if (internalStructure instanceof InternalStructure &&
            inputNodeCompiler instanceof PublishedDatasourceInputValidator) {
            return ((PublishedDatasourceInputValidator) inputNodeCompiler).
                collectPublishedDatasourceInputs(((InternalStructure) internalStructure).inputNodeInternalStructure);
        } else {
            return ImmutableList.of();
        }
    }

    /**
     * Feeds the ids of the actions up to the run-to index into the digest, in action order, so
     * actions after the run-to point do not change the hash. Example: run-to on the second of
     * three actions hashes two ids.
     */
    @Override
    public void updateHash(MessageDigest messageDigest, Node node, List<RunToSpecifier> runToSpecifiers) {
        if (node == null || messageDigest == null) {
            /** In case node or messageDigest is null, return directly */
            return;
        }
        // The node must be an InputNode; any other node type fails this cast.
        InputNode inputNode = (InputNode) node;
        int indexToRunTo = getIndexToRunTo(inputNode.getActions(), runToSpecifiers);
        for (int i = 0; i < indexToRunTo; i++) {
            TransformNode transformNode = inputNode.getActions()[i];
            // Null actions and actions without an id are skipped; getBytes encodes each id with
            // the platform default charset.
            if (transformNode != null && transformNode.getId() != null) {
                /**
                 * Only use the ID of the TransformNode as the dependency for the hash
                 */
                messageDigest.update(transformNode.getId().getBytes());
            }
        }
    }
}
