/*
 * Compiles a flow node that writes its single input to a delimited text file. feCompile reads the
 * node properties: it checks the output operation, warns on spatial columns, resolves a custom
 * field separator only when a feature flag is on, and turns the configured path into an
 * InternalStructure. beCompile then builds a physical CSV connection from that structure and wraps
 * the input entity, reordered by display field order, as an entity materialized for write. The
 * InternalStructure carries the file, separator and a per-instance connection id from front end to
 * back end. A null file marks an unusable path, and every file access here is guarded by isValid.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.CsvConnection;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidPath;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidSeparator;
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
import com.vallalor.loom.lang.api.utils.FieldOrderUtils;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.IncrementalControl;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.LocalFileOutputValidator;
import com.vallalor.loom.nodeLoaders.DefaultLoaderUtils;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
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
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * A compiler for the WriteToCsv entity.
 */
public class WriteToCsvCompiler extends OneInZeroOutNodeCompiler<WriteToCsvCompiler.InternalStructure>
    implements LocalFileOutputValidator<WriteToCsvCompiler.InternalStructure> {
  /**
   * Feature flag checked in feCompile; while it is off no separator is resolved, and beCompile
   * passes a null separator to the connection helper.
   */
  static final String ENABLE_CUSTOM_FIELD_SEPARATOR_FOR_TXT_OUTPUT_FF =
      "prep_enableCustomFieldSeparatorForTxtOutput";

  /**
   * Create is the only operation listed, and beCompile always materializes the entity with the
   * create operation regardless of what the properties requested.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS =
      ImmutableList.of(OutputOperationType.outputOperationTypeCreate);

  // Characters that may not be used as a field separator
  private static final Set<Character> INVALID_SEPARATOR_CHARS =
      ImmutableSet.of('"', '\n', '\r');

  /**
   * resolveFieldSeparator accepts this code point as the one separator above the ASCII range.
   */
  private static final int BROKEN_BAR_CODE_POINT = 166;

  /**
   * Result of the front-end pass, handed to beCompile and to the file-output validator methods; a
   * null csvOutputFile, as built by makeErrorResultsForInvalidPath, means the output path could
   * not be resolved.
   */
  public static class InternalStructure implements IncrementalControl {
    final File csvOutputFile;
    final String nativeApiConnectionId;
    final String nodeName;
    final String fieldSeparator;

    public InternalStructure(File csvOutputFile, String nodeName, String fieldSeparator) {
      this.csvOutputFile = csvOutputFile;
      // A new random id is drawn for every structure, so each compilation gets its own connection
      // id, which getConnectionId returns unchanged.
      this.nativeApiConnectionId = UUID.randomUUID().toString();
      this.nodeName = nodeName;
      this.fieldSeparator = fieldSeparator;
    }

    /**
     * Only the file decides validity; nodeName and fieldSeparator may be null on a valid
     * structure, for example when the separator flag is off.
     */
    public boolean isValid() {
      return csvOutputFile != null;
    }

    @Override
    public Connection getConnection() {
      // Built from csvOutputFile, not from the stored connection id.
      return CsvConnection.getNativeApiConnection(csvOutputFile);
    }

    @Override
    public String getTableName() {
      // The table name is derived from the output file by the shared loader helper.
      return DefaultLoaderUtils.findTableName(csvOutputFile);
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
   * Base compiler flags, as labeled inline: write-through is supported and big-decimal values map
   * to float.
   */
  public WriteToCsvCompiler(DisplayProps displayProps) {
    super(true /* writeThruSupported */, displayProps, true /* bigDecimalMappedToFloat*/);
  }

  /**
   * Maps the WriteToCsv node class to a factory lambda that forwards all five arguments to create.
   */
  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    return ImmutableMap.of(
        WriteToCsv.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> create(node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication));
  }

  /**
   * Only displayProps is used; each call builds a new compiler instance.
   */
  public static WriteToCsvCompiler create(Node node,
                                          ExpressionCompiler fedExprCompiler,
                                          ConnectionMetadataProvider connectionMetadataProvider,
                                          DisplayProps displayProps,
                                          Optional<Authentication> authentication) {
    // fedExprCompiler, connectionMetadataProvider are not used.
    return new WriteToCsvCompiler(displayProps);
  }

  @Override
  public boolean overwritesExistingFile(InternalStructure internalResults) {
    // True only for a valid structure whose file already exists on disk, such as when a flow is
    // rerun and its earlier output is still present.
    return internalResults.isValid() && internalResults.csvOutputFile != null
        && internalResults.csvOutputFile.exists();
  }

  @Override
  public String getFileOutputIdentifier(InternalStructure internalResults) throws LoomIOException {
    // An invalid structure has no file, so null is returned instead of an identifier.
    if (!internalResults.isValid()) {
      return null;
    }
    try {
      // A canonical path resolves relative segments and symbolic links, so two spellings of the
      // same file give one identifier; if resolution fails, the IOException becomes a
      // LoomIOException with an aborted configuration status that names only the file's name.
      return internalResults.csvOutputFile.getCanonicalPath();
    } catch (IOException e) {
      throw new LoomIOException(
          new ServerStatusInfo(
              new TableauErrorCode(-1147515124),
              TableauErrorSource.Configuration,
              TableauStatusCode.ABORTED),
          "LoomIOErrorAccessingFileMsg", new Object[]{internalResults.csvOutputFile.getName()});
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
                                        FlowEditSession flowEditSession)
      throws LoomException {
    // Registration maps only WriteToCsv to create, so the node is expected to be of that type; any
    // other type would throw ClassCastException here.
    WriteToCsv writeToCsv = (WriteToCsv) node;
    OutputOperationType outputOperationType = OutputRefreshUtils
        .getOutputOperationTypeFromProperties(nodeProperties, runType, false);
    // An unsupported operation only adds an error; compilation goes on and still returns a
    // structure.
    addErrorIfUnsupportedOutputOperation(outputOperationType, errors);

    // Spatial columns in the output types produce warnings in errors, not a failure.
    WriteToDatabaseCompilerUtils.addWarningsForSpatialColumns(outputTypeEnv, errors);
    // Stays null unless the flag is on and the node has a usable separator.
    String fieldSeparator = null;

    if (FeatureFlags.isFeatureFlagEnabled(ENABLE_CUSTOM_FIELD_SEPARATOR_FOR_TXT_OUTPUT_FF)) {
      fieldSeparator = resolveFieldSeparator(writeToCsv.getSeparator(), parameterScope, errors);
    }
    // Without an edit session, an empty set of allowed temp directories is passed to path
    // resolution.
    final var allowedFlowOutputTempDirs = flowEditSession != null
        ? flowEditSession.getAllowedFlowOutputTempDirs()
        : Collections.<String>emptySet();
    // The path is evaluated in parameterScope, so it may come from a parameter value, and is
    // resolved against docPath; if no file results, isValid is false and the file-type check below
    // is skipped.
    InternalStructure internalStructure = new InternalStructure(
        LoomFileUtils.outputPathToFile(
            writeToCsv.getCsvOutputFile().getValue(parameterScope).getPath(),
            docPath,
            allowedFlowOutputTempDirs),
        node.getName(), fieldSeparator);
    if (internalStructure.isValid()) {
      addErrorIfInvalidFileOutputType(
          internalStructure.csvOutputFile.getAbsolutePath(), errors);
    }
    return internalStructure;
  }

  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv,
                           List<NodePropertyError> errors) throws LoomException {
    // Always false: this node never refines its output types.
    return false;
  }

  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput,
                                   TypeEnvironment outputTypeEnv,
                                   InternalStructure internalResults)
      throws LoomException {
    // The base class compiles first, and its entity is then re-materialized for writing.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);

    Entity curEntity = logicalModelInput.getEntity();
    PhysicalModel physicalModel = null;
    // For an invalid structure physicalModel stays null, and the entity is created without a
    // physical model.
    if (internalResults.isValid()) {
      physicalModel =
          CsvConnection.getConnectionForCsvFileOutput(internalResults.csvOutputFile.getAbsolutePath(), internalResults.fieldSeparator);
    }
    // Fields are reordered by the display field order before materialization, so the written
    // columns follow that order.
    Entity entityWithDeterminedFieldOrder =
      FieldOrderUtils.orderEntityFields(curEntity, displayProps.getFieldOrder());
    MaterializedEntity entity =
        MaterializedEntity.createEntityForWrite(
            entityWithDeterminedFieldOrder,
            physicalModel,
            OutputOperationType.outputOperationTypeCreate);

    return new LogicalModel(entity);
  }

  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    // Records an invalid-path error on the csvOutputFile property and returns a structure with
    // every field null, which isValid reports as invalid.
    errors.add(
        new OutputNodeInvalidPath(
            new TableauErrorCode(1073469476),
            "/csvOutputFile"));
    return new InternalStructure(null, null, null);
  }

  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    return SUPPORTED_OUTPUT_OPERATIONS;
  }

  /**
   * Returns the separator as a one-character string, or null when it is unset, empty, resolves to
   * no value or is rejected; an error is added only in the rejected case.
   */
  static String resolveFieldSeparator(CharParameter separatorParam, ParameterScope parameterScope,
                                      List<NodePropertyError> errors) {

    if ((separatorParam == null) || StringUtils.isEmpty(separatorParam.getNativeParameter())) {
      //  If 'separator' is not set, return null instead of reporting an error.
      return null;
    }

    // Evaluated in the current parameter scope, so a parameter-backed separator may resolve to
    // null.
    Character separatorChar = separatorParam.getValue(parameterScope);
    if (separatorChar == null) {
      return null;
    }

    // Worked cases: ',' (0x2C) and tab (0x09) pass; a double quote, LF and CR are ASCII but still
    // rejected by the set below; 'é' (0xE9) is rejected; 166 is accepted through isBrokenBar.
    boolean isAscii = separatorChar <= 0x7f;
    boolean isBrokenBar = separatorChar == BROKEN_BAR_CODE_POINT;

    if (!(isAscii || isBrokenBar) || INVALID_SEPARATOR_CHARS.contains(separatorChar)) {
      errors.add(
          new OutputNodeInvalidSeparator(
              new TableauErrorCode(-894083472),
              "/separator"));
      return null;
    }

    return separatorChar.toString();
  }
}
