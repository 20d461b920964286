/*
 * Compiles a write-to-hyper output node of a flow document into the results that later stages use.
 * In the front-end pass, feCompile turns either node version into the newer node form and resolves
 * the hyper and tds output paths against the document path. It also picks the output operation,
 * can check the output schema against an existing hyper file, and stores all of this in an
 * InternalStructure. The back-end pass, beCompile, turns that structure into a materialized entity
 * backed by a hyper physical model. The file-output validator methods read the same structure to
 * name the target file and to tell whether writing it overwrites one.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.HyperConnection;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.future.modelling.ModellingOutput;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.WriteToHyper;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidPath;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.IncrementalControl;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.OutputAppendUtils;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.LocalFileOutputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.elverel.minerva.utils.TableField;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Compiler for the write to hyper operation.
 */
public class WriteToHyperCompiler
        extends OneInZeroOutNodeCompiler<WriteToHyperCompiler.InternalStructure>
        implements LocalFileOutputValidator<WriteToHyperCompiler.InternalStructure> {

    /** Name of the extract table to use for the connection. */
    private static final String HYPER_EXTRACT_TABLE_NAME = "Extract";

    /**
     * Carries the front-end results to beCompile and to the validator methods. It counts as valid
     * only when both output files resolved. Its read connection and connection id are fixed once,
     * at construction.
     */
    public static class InternalStructure implements IncrementalControl {
        final File hyperOutputFile;
        final File tdsOutput;
        final ModellingOutput modellingOutput;
        final Connection readConnection;
        final String nativeApiConnectionId;
        final OutputOperationType outputOperationType;
        final String nodeName;

        public InternalStructure(final File hyperOutputFile,
                                 final File tdsOutput,
                                 final ModellingOutput modellingOutput,
                                 final OutputOperationType outputOperationType,
                                 final String nodeName) {
            this.hyperOutputFile = hyperOutputFile;
            this.tdsOutput = tdsOutput;
            this.modellingOutput = modellingOutput;
            // A null hyper file, as in the structure built by makeErrorResultsForInvalidPath,
            // leaves the read connection null. Otherwise the connection reads the Extract table of
            // that file's absolute path.
            this.readConnection = hyperOutputFile == null ? null : HyperConnection.getConnectionForHyper(
                    HYPER_EXTRACT_TABLE_NAME, null, hyperOutputFile.getAbsolutePath(), false, false).getConnection();
            // Each instance gets a fresh random id, so two compilations of the same node report
            // different connection ids.
            this.nativeApiConnectionId = UUID.randomUUID().toString();
            this.outputOperationType = outputOperationType;
            this.nodeName = nodeName;
        }

        /**
         * Only the two files are checked, so a valid structure may still hold a null modelling
         * output or a null operation type.
         */
        public boolean isValid() {
            return hyperOutputFile != null && tdsOutput != null;
        }

        public File getHyperOutputFile() {
            return hyperOutputFile;
        }

        public File getTdsOutput() {
            return tdsOutput;
        }

        public ModellingOutput getModellingOutput() {
            return modellingOutput;
        }

        @Override
        public Connection getConnection() {
            return readConnection;
        }

        @Override
        public String getTableName() {
            // Both the schema and the table part use the same Extract name that the read
            // connection was built with.
            return "[Extract].[Extract]";
        }

        @Override
        public String getConnectionId() {
            return nativeApiConnectionId;
        }

        @Override
        public String getOutputNodeName() {
            return nodeName;
        }
    }

    /**
     * Holds the constructor's provider after the cast. feCompile passes it to the existing-field
     * lookup during a schema check.
     */
    private final SimpleConnectionMetadataProvider connectionMetadataProvider;

    /**
     * Returned by getSupportedOutputOperationTypes. Create and append are the two operations
     * listed.
     */
    private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS =
            ImmutableList.of(
                    OutputOperationType.outputOperationTypeCreate,
                    OutputOperationType.outputOperationTypeAppend);

    /**
     * Property path handed to the type-environment update when the output columns are matched to
     * the existing hyper fields.
     */
    private static final String COLUMN_NAME_TEMPLATE =  "/writeToHyperColumnName";

    /**
     * Maps the supported node classes to the {@link CreationFunction} that creates this compiler.
     */
    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        // Both the v1 and the future node class map to the same factory. convertToWriteToHyperNode
        // later folds the two into one form.
        return ImmutableMap.of(
                WriteToHyper.class, WriteToHyperCompiler::create,
                com.vallalor.loom.doc.fileformat.future.WriteToHyper.class,
                WriteToHyperCompiler::create
        );
    }

    /**
     * Only the display props and the metadata provider are used. The node, expression compiler and
     * authentication are ignored here.
     */
    public static WriteToHyperCompiler create(Node node,
                                              ExpressionCompiler fedExprCompiler,
                                              ConnectionMetadataProvider connectionMetadataProvider,
                                              DisplayProps displayProps,
                                              Optional<Authentication> authentication) {
        return new WriteToHyperCompiler(displayProps, connectionMetadataProvider);
    }

    public WriteToHyperCompiler(final DisplayProps displayProps,
                                final ConnectionMetadataProvider connectionMetadataProvider) {
        super(true, displayProps, true);
        // The cast throws ClassCastException when the provider is not a
        // SimpleConnectionMetadataProvider.
        this.connectionMetadataProvider = (SimpleConnectionMetadataProvider) connectionMetadataProvider;
    }

    @Override
    public boolean overwritesExistingFile(InternalStructure internalResults) {
        // With no operation type, as in the error structure, no overwrite is reported.
        if (internalResults.outputOperationType == null) {
            return false;
        }
        // Append adds to the existing file, so it never counts as an overwrite, even when the file
        // exists.
        if (internalResults.outputOperationType.equals(OutputOperationType.outputOperationTypeAppend)) {
            return false;
        }
        // For create, an overwrite is reported only when both paths resolved and the hyper file
        // already exists on disk. The tds file's existence is not checked.
        return internalResults.isValid()
                && internalResults.hyperOutputFile.exists();
    }

    @Override
    public String getFileOutputIdentifier(InternalStructure internalResults) throws LoomIOException {
        // An invalid structure has no file to name, so it yields a null identifier rather than an
        // exception.
        if (!internalResults.isValid()) {
            return null;
        }
        try {
            // The canonical path resolves relative parts and links, so two spellings of the same
            // file give one identifier. An IOException becomes a LoomIOException that carries only
            // the file name.
            return internalResults.hyperOutputFile.getCanonicalPath();
        }
        catch (IOException e) {
            throw new LoomIOException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-1425158009),
                            TableauErrorSource.Configuration,
                            TableauStatusCode.ABORTED),
                    "LoomIOErrorAccessingFileMsg",
                    new Object[] { internalResults.hyperOutputFile.getName() });
        }
    }

    @Override
    protected InternalStructure feCompile(ParameterScope parameterScope,
                                          TypeEnvironment inputTypeEnv,
                                          TypeEnvironment outputTypeEnv,
                                          Map<String, FieldType> requiredFields,
                                          Node node,
                                          Path docPath,
                                          RunType runType,
                                          Map<String, NodeProperty> nodeProperties,
                                          List<NodePropertyError> errors,
                                          FlowEditSession flowEditSession) throws LoomException {
        // The conversion comes first, so the rest of the method reads paths through one node type
        // whatever version the document holds.
        com.vallalor.loom.doc.fileformat.future.WriteToHyper futureWriteToHyperNode =
                convertToWriteToHyperNode(node);
        // The run type goes into the lookup along with the node properties, so the same node can
        // yield a different operation for different run types.
        OutputOperationType outputOperationType =
                OutputRefreshUtils.getOutputOperationTypeFromProperties(nodeProperties, runType, true);
        // An unsupported operation only adds an error. Compilation goes on and still returns a
        // structure.
        addErrorIfUnsupportedOutputOperation(outputOperationType, errors);
        // Each path is resolved against docPath, so relative output paths depend on where the
        // document lives. A path that fails to resolve leaves that file null, and the structure
        // then becomes invalid.
        InternalStructure internalStructure = new InternalStructure(
                LoomFileUtils.outputPathToFile(futureWriteToHyperNode.getHyperOutputFile().getValue(parameterScope).getPath(), docPath, Collections.emptySet()),
                LoomFileUtils.outputPathToFile(futureWriteToHyperNode.getTdsOutput().getValue(parameterScope).getPath(), docPath, Collections.emptySet()),
                futureWriteToHyperNode.getModellingOutputInformation(),
                outputOperationType,
                node.getName());

        // The schema check runs only when the run type and properties call for it.
        OutputAppendUtils.SchemaCheckRequirements schemaCheckRequirements = OutputAppendUtils.shouldCheckSchema(runType, nodeProperties);
        if (schemaCheckRequirements.shouldCheck()) {

            // Read the fields of the existing hyper file so the output schema can be checked against them
            List<TableField> existingFields = OutputAppendUtils.listExistingFields(internalStructure,
                    flowEditSession,
                    connectionMetadataProvider);
            // A null field list skips the update. The output type environment changes only when
            // shouldChange is also true, so a check alone never alters it.
            if (existingFields != null && schemaCheckRequirements.shouldChange()) {
                OutputAppendUtils.updateOutputTypeEnvironment(
                    node,
                    existingFields,
                    inputTypeEnv,
                    outputTypeEnv,
                    false,
                    errors,
                    COLUMN_NAME_TEMPLATE,
                    true);
            }
        }

        // File-type validation needs both absolute paths. It is skipped for an invalid structure,
        // whose files may be null.
        if (internalStructure.isValid()) {
            addErrorIfInvalidFileOutputType(internalStructure.hyperOutputFile.getAbsolutePath(), errors);
            addErrorIfInvalidFileOutputType(internalStructure.tdsOutput.getAbsolutePath(), errors);
        }
        return internalStructure;
    }

    @Override
    protected boolean refine(
        TypeEnvironment inputTypeEnv,
        TypeEnvironment outputTypeEnv,
        List<NodePropertyError> errors) throws LoomException {
        // Returning false reports that no refinement was made for this node.
        return false;
    }

    @Override
    protected LogicalModel beCompile(LogicalModel logicalModelInput,
                                     TypeEnvironment outputTypeEnv,
                                     InternalStructure internalResults) throws LoomException {
        // The parent result comes first. Its entity's fields are then aligned with outputTypeEnv,
        // which the schema update in feCompile may have changed.
        logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);
        Entity curEntity = logicalModelInput.getEntity();
        curEntity = updateEntityFieldsToOutputTypeEnvironment(curEntity, outputTypeEnv, false, true);

        // For an invalid structure, the physical model and modelling output stay null, yet an
        // entity is still built.
        PhysicalModel physicalModel = null;

        ModellingOutput modellingOutput = null;
        if (internalResults.isValid()) {
            modellingOutput = internalResults.modellingOutput;
            // A tds path is passed only when modelling output exists. For example, a valid
            // structure with null modelling output yields a null tds path, so only the hyper file
            // is targeted.
            String tdsPath = modellingOutput != null
                    ? internalResults.tdsOutput.getAbsolutePath()
                    : null;
            physicalModel = HyperConnection.getConnectionForHyper(
                    HYPER_EXTRACT_TABLE_NAME, tdsPath, internalResults.hyperOutputFile.getAbsolutePath(), true);
        }

        // The operation type is passed through, so the entity knows whether it creates or appends.
        MaterializedEntity entity = MaterializedEntity.createEntityForModelling(
                curEntity, physicalModel, modellingOutput, internalResults.outputOperationType);
        return new LogicalModel(entity);
    }

    @Override
    protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
        // The error points at the hyperOutputFile property. The all-null structure returned is
        // invalid, so later steps skip every file operation.
        errors.add(new OutputNodeInvalidPath(
            new TableauErrorCode(-1512104836),
            "/hyperOutputFile"));
        return new WriteToHyperCompiler.InternalStructure(null, null, null, null, null);
    }

    /**
     * A v1 node is copied into a new future node. Only the hyper and tds outputs are copied, and
     * its other properties stay at their defaults. A node of neither class yields null.
     */
    private com.vallalor.loom.doc.fileformat.future.WriteToHyper convertToWriteToHyperNode(Node node) {
        WriteToHyper v1WriteToHyperNode = null;
        com.vallalor.loom.doc.fileformat.future.WriteToHyper futureWriteToHyperNode = null;
        if (node instanceof WriteToHyper) {
            v1WriteToHyperNode = (WriteToHyper)node;
        } else if (node instanceof com.vallalor.loom.doc.fileformat.future.WriteToHyper) {
            futureWriteToHyperNode = (com.vallalor.loom.doc.fileformat.future.WriteToHyper)node;
        }

        if (v1WriteToHyperNode != null) {
            futureWriteToHyperNode = new com.vallalor.loom.doc.fileformat.future.WriteToHyper();
            futureWriteToHyperNode.setHyperOutputFile(v1WriteToHyperNode.getHyperOutputFile());
            futureWriteToHyperNode.setTdsOutput(v1WriteToHyperNode.getTdsOutput());
        }
        return futureWriteToHyperNode;
    }

    @Override
    protected List<OutputOperationType> getSupportedOutputOperationTypes() {
        // Create and append are the two supported operations.
        return SUPPORTED_OUTPUT_OPERATIONS;
    }
}
