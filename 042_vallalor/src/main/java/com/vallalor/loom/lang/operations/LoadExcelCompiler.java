/*
 * Compiles an Excel load node by working out the source file name, handing the node to the
 * relational compiler's front-end compile, and then adjusting the compiled connection attributes.
 * feCompile merges the node's and the connection's attributes first. For a cloud file connection
 * it opens or clones that connection to read its "filename"; otherwise it takes the merged
 * "filename", or an empty string when there is none. After the parent compile, "filename" is
 * overwritten and "directory" is dropped. When a feature flag is on, the node may also get a
 * transform that removes the generated Source Row Number column. beCompile forwards unchanged to
 * the parent.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.docutils.GenerateSourceRowNumberUtils;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Compiler for a Excel files.
 */

public class LoadExcelCompiler extends LoadRelationalCompiler {

    /**
     * The same provider is also passed to the superclass constructor; this copy lets feCompile
     * resolve attributes and open connections itself.
     */
    private ConnectionMetadataProvider metadataProvider;

    public LoadExcelCompiler(
        ConnectionMetadataProvider metadataProvider
    ) {
        super(metadataProvider);
        this.metadataProvider = metadataProvider;
    }

    public static NodeCompiler create(Node node, ExpressionCompiler fedExprCompiler, ConnectionMetadataProvider connectionMetadataProvider, DisplayProps displayProps, Optional<Authentication> authentication) {
        return new InputNodeCompiler(fedExprCompiler, new LoadExcelCompiler(connectionMetadataProvider));
    }

    @Override
    public LoadRelationalCompiler.InternalStructure feCompile(
        ParameterScope parameterScope,
        TypeEnvironment outputTypeEnvironment,
        Map<String, FieldType> requiredFields,
        Node node,
        Path docPath,
        List<NodePropertyError> errors,
        FlowEditSession flowEditSession) throws LoomException {

        // The caller must pass a LoadExcel node; any other node type fails this cast with
        // ClassCastException.
        LoadExcel loadExcel = (LoadExcel) node;
        // The merged attributes decide whether this is a cloud file connection and, if not, supply
        // the file name.
        Map<String, String> completeConnectionAttributes = this.metadataProvider.combineAndPreferAttributesFromConnection((InputNode) loadExcel, parameterScope);
        String sourceFileAbsolutePath = "";
        // check if it is a cloud file connection
        if (ConnectionUtils.isCloudFileConnection(completeConnectionAttributes)) {
            Map<String, String> connectionAttributes;
            // With the flag on, cloneConnection returns the attributes directly. Otherwise
            // establishConnection must run first, because the next line reads its result from
            // getConnectResults by connection id.
            if (FeatureFlags.isFeatureFlagEnabled("enableDataConnections")) {
                ConnectToServerResultPresModel results = this.metadataProvider.cloneConnection(loadExcel.getConnectionId(), flowEditSession, parameterScope);
                connectionAttributes = results.connectionAttributes;
            } else {
                this.metadataProvider.establishConnection(loadExcel.getConnectionId(), flowEditSession, parameterScope);
                connectionAttributes = this.metadataProvider.getConnectResults().get(loadExcel.getConnectionId()).connectionAttributes;
            }
            sourceFileAbsolutePath = connectionAttributes.get("filename");
        } else {
            // A local connection with no "filename" resolves to an empty path rather than null.
            sourceFileAbsolutePath = completeConnectionAttributes.getOrDefault("filename", "");
        }
        // resolve the node's connection attributes
        Map<String, String> resolvedAttributesFromNode = loadExcel.getConnectionAttributes(parameterScope);
        // override the filename with the resolved source file path
        resolvedAttributesFromNode.put("filename", sourceFileAbsolutePath);
        // The parent compile runs on the unmodified node; its filename is replaced on the next
        // line with the path resolved above.
        LoadRelationalCompiler.InternalStructure internalStructure = super.feCompile(parameterScope, outputTypeEnvironment, requiredFields, node, docPath, errors, flowEditSession);
        internalStructure.connectionAttributes.put("filename", resolvedAttributesFromNode.get("filename"));
        // drop the directory attribute from the compiled connection attributes
        internalStructure.connectionAttributes.remove("directory");
        // Strip the generated "Source Row Number" column unless the node already has a
        // generated Source Row Number field.
        if (node instanceof LoadExcel && FeatureFlags.isFeatureFlagEnabled("prepFixWildcardUnionSrnStrip")) {
            InputNode inputNode = (InputNode) node;
            java.util.List<FieldParameter> existingFields = inputNode.getFields();
            // Checks whether the node keeps its own generated Source Row Number. A generated field
            // named, for example, "Source Row Number 2" counts because of the prefix match. A null
            // field list or a null name counts as not kept.
            boolean userOptedInToSrn = existingFields != null && existingFields.stream()
                .anyMatch(f -> f.getIsGenerated() && f.getName() != null && f.getName().getNativeParameter() != null
                    && f.getName().getNativeParameter().startsWith("Source Row Number"));
            if (!userOptedInToSrn) {
                // Attaches a transform to the input node that removes the generated row-number
                // column.
                GenerateSourceRowNumberUtils.initializeRemoveRowNumberTransform(inputNode);
            }
        }
        return internalStructure;
    }

    @Override
    public LogicalModel beCompile(
        LogicalModel logicalModelInput,
        TypeEnvironment outputTypes,
        LoadRelationalCompiler.InternalStructure internalStructure,
        FlowEditSession flowEditSession)
        throws LoomException
    {
        return super.beCompile(logicalModelInput, outputTypes, internalStructure, flowEditSession);
    }

}
