/*
 * Compiles a wildcard union of Excel inputs. Each input is front-end compiled by a fresh
 * LoadExcelCompiler into a LoadRelationalCompiler.InternalStructure, which is returned as an
 * Object. The same object comes back into doUnionInputBeCompile, so the two methods must agree on
 * that type. When a flag is on, generated Source Row Number fields are stripped from each input's
 * declared fields and field names before the back-end step. The union-level beCompile goes through
 * the parent's fastBeCompile. Per-input connection attributes are rewritten to carry an absolute
 * "filename" and no "directory".
 */
package com.vallalor.loom.lang.operations;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.lang.expressions.DataSourceInfoImpl;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Excel wildcard union compiler.
 * Extends LoadFileInputUnionCompiler to use fastBeCompile while overriding
 * doUnionInputFeCompile and doUnionInputBeCompile for Excel-specific logic.
 */
public class LoadExcelFastInputUnionCompiler extends LoadFileInputUnionCompiler {

    /**
     * Used as a prefix, so numbered variants such as "Source Row Number 1" also match.
     */
    private static final String SOURCE_ROW_NUMBER_FIELD_NAME = "Source Row Number";

    public LoadExcelFastInputUnionCompiler(
        ConnectionMetadataProvider metadataProvider) {
        super(metadataProvider);
    }

    /**
     * Package-private factory that mirrors LoadExcelCompiler.create but wraps this union compiler.
     */
    static NodeCompiler create(
        Node node,
        ExpressionCompiler fedExprCompiler,
        ConnectionMetadataProvider connectionMetadataProvider,
        DisplayProps displayProps,
        Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadExcelFastInputUnionCompiler(connectionMetadataProvider));
    }

    /**
     * Excel-specific feCompile: compiles via LoadExcelCompiler, strips SRN fields from
     * both declaredFields and fieldNames when the feature flag is enabled.
     */
    @Override
    protected Object doUnionInputFeCompile(
        ParameterScope parameterScope,
        InputNode inputNode,
        ConnectionMetadataProvider inputNodeMetadataProvider,
        ExpressionCompiler expressionCompiler,
        Path docPath,
        List<NodePropertyError> errors,
        FlowEditSession flowEditSession) throws LoomException {

        // Delegate the per-input compile to LoadExcelCompiler
        LoadExcelCompiler excelCompiler = new LoadExcelCompiler(
            inputNodeMetadataProvider);

        // For wildcard union we don't have any declared fields or required fields yet
        TypeEnvironment outputTypeEnvi = new TypeEnvironment(
            false, (TypeEnvironment) null);
        // Stays empty, so LoadExcelCompiler sees no required fields for the input.
        Map<String, FieldType> inputNodeRequiredFields = new HashMap<>();

        // Compile the input with LoadExcelCompiler to get the base InternalStructure
        LoadRelationalCompiler.InternalStructure internalStructure =
            excelCompiler.feCompile(parameterScope, outputTypeEnvi, inputNodeRequiredFields, inputNode, docPath, errors, flowEditSession);

        // Strip auto-generated SRN fields when enabled.
        if (FeatureFlags.isFeatureFlagEnabled("prepFixWildcardUnionSrnStrip")) {
            // The names are collected before declaredFields is filtered, because fieldNames holds
            // only strings and is pruned by name afterwards. Example: declared fields A and a
            // generated "Source Row Number" give srnNames = {"Source Row Number"}, leaving A in
            // both lists.
            Set<String> srnNames = internalStructure.declaredFields.stream()
                .filter(LoadExcelFastInputUnionCompiler::isGeneratedSourceRowNumber)
                .map(f -> f.name)
                .collect(Collectors.toSet());
            // Must follow the name collection above; after this removal the predicate no longer
            // finds the fields.
            internalStructure.declaredFields.removeIf(LoadExcelFastInputUnionCompiler::isGeneratedSourceRowNumber);
            // Removes every entry in fieldNames whose name is in srnNames.
            internalStructure.fieldNames.removeIf(srnNames::contains);
        }

        return internalStructure;
    }

    /**
     * A field matches only when it is generated, has a non-null name, and that name starts with
     * the Source Row Number prefix.
     */
    private static boolean isGeneratedSourceRowNumber(
        FieldType field) {
        return field.isGenerated
            && field.name != null
            && field.name.startsWith(SOURCE_ROW_NUMBER_FIELD_NAME);
    }

    /**
     * Excel-specific beCompile: uses LoadExcelCompiler to call parent's beCompile.
     */
    @Override
    protected LogicalModel doUnionInputBeCompile(
        ConnectionMetadataProvider metadataProvider,
        Object internalStructure,
        LogicalModel emptyLogicalModel,
        ExpressionCompiler expressionCompiler,
        FlowEditSession flowEditSession) throws LoomException {

        // Use LoadExcelCompiler to call the parent's beCompile
        LoadExcelCompiler excelCompiler = new LoadExcelCompiler(metadataProvider);
        // This relies on the object coming from doUnionInputFeCompile; any other type fails with
        // ClassCastException.
        LoadRelationalCompiler.InternalStructure excelInternalStructure =
            (LoadRelationalCompiler.InternalStructure) internalStructure;
        // The types come from the declared fields only, so any Source Row Number fields stripped
        // during the front-end step are absent here too.
        TypeEnvironment outputTypeEvn = buildTypeEnvironment(
            excelInternalStructure.declaredFields);

        // A fresh LoadExcelCompiler is used, so the back end runs with the provider given for this
        // input.
        return (excelCompiler).beCompile(emptyLogicalModel, outputTypeEvn, excelInternalStructure, flowEditSession);
    }

    /**
     * Delegates to fastBeCompile.
     */
    @Override
    public LogicalModel beCompile(
        LogicalModel logicalModelInput,
        TypeEnvironment outputTypes,
        LoadInputUnionCompiler.InternalStructure internalStructure,
        FlowEditSession flowEditSession) throws LoomException {

        // This is the union-level back end, separate from the per-input doUnionInputBeCompile
        // path.
        return fastBeCompile(logicalModelInput, outputTypes, internalStructure, flowEditSession);
    }

    // Excel union inputs close their reader protocol after each input.
    @Override
    public boolean shouldCloseReaderProtocol() {
        // Returning true makes the reader protocol close after each Excel input in the union.
        return true;
    }

    /**
     * Source info reporting guessed types.
     */
    @Override
    public ISourceInfo getSourceInfo(String nodeId) {
        // Reports the node's types as guessed.
        return new DataSourceInfoImpl(
            nodeId,
            "Type guessed"
        );
    }

    /**
     * Excel-specific: sets filename to absolute path and removes directory before serialization.
     */
    @Override
    protected Map<String, String> updateConnectionAttributesForUnionInput(
        InputUnionInput unionInput,
        LoadInputUnionCompiler.InternalStructure internalStructure) throws LoomException {

        // Starts from the parent's attributes and changes only the file-location keys.
        Map<String, String> connectionAttrs = super.updateConnectionAttributesForUnionInput(
            unionInput, internalStructure);

        // Without "filename" the map is returned as the parent built it, including any
        // "directory".
        if (connectionAttrs.containsKey("filename")) {
            // The stored name is resolved with the union's document path. The check that follows
            // throws IllegalArgumentException if the result is still not absolute.
            File filePath = LoomFileUtils.assureAbsoluteAndCannonical(
                connectionAttrs.get("filename"), internalStructure.docPath);
            Preconditions.checkArgument(filePath.isAbsolute());
            connectionAttrs.put("filename", filePath.getAbsolutePath());
            // The absolute filename fully locates the file, so "directory" is removed before
            // serialization.
            connectionAttrs.remove("directory");
        }

        return connectionAttrs;
    }

}
