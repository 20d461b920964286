/*
 * Compiles a flow node that writes its one input to a named sheet of an Excel file. The static
 * register method maps the WriteToExcel node class to create, which builds a compiler around the
 * shared connection metadata provider. feCompile resolves the write mode, checks the sheet name,
 * turns the configured path into a File, connects to that file under a fresh random connection id
 * to read any existing sheet's fields and align output types, then packs everything into an
 * InternalStructure. beCompile consumes that structure to build a materialized write entity backed
 * by an Excel physical model, so it needs feCompile's result first.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.ExcelConnection;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions;
import com.vallalor.loom.doc.fileformat.v2021_1_1.WriteToExcel;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.InvalidConnectionReferenceException;
import com.vallalor.loom.exceptions.MissingSheetNameForWriteToExcel;
import com.vallalor.loom.exceptions.SheetNameMalformattedForWriteToExcel;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidPath;
import com.vallalor.loom.exceptions.frontend.TypeMismatchInputToOutput;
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
import com.vallalor.loom.lang.operationHelpers.OutputAppendUtils;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.LocalFileOutputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.TableField;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WriteToExcelCompiler
    extends OneInZeroOutNodeCompiler<WriteToExcelCompiler.InternalStructure>
    implements LocalFileOutputValidator<WriteToExcelCompiler.InternalStructure> {
  /**
   * Set once by the constructor through a cast, so the provider handed in must be a
   * SimpleConnectionMetadataProvider or construction fails with ClassCastException.
   */
  SimpleConnectionMetadataProvider connectionMetadataProvider;
  /**
   * Template key passed to OutputAppendUtils when output types are aligned with an existing
   * sheet's columns.
   */
  private static final String WRITE_TO_EXCEL_TEMPLATE = "/writeToExcelColumnName";
  /**
   * Used by beCompile only when the sheet name is null or empty, so the physical model still gets
   * a table name.
   */
  private static final String DUMMY_TABLE_NAME = "DummyW2ExcelTableName"; // Just something to fill in the blank if the user didn't supply it

  /**
   * Carries feCompile's results to beCompile and to the file-output checks; a null excelOutputFile
   * marks the whole structure as invalid.
   */
  public static class InternalStructure implements IncrementalControl {
    final File excelOutputFile;
    final String excelOutputSheetName;
    final String nativeApiConnectionId;
    final String nodeName;
    final OutputOperationType outputOperationType;
    /**
     * Non-final, unlike the fields above; tableFields stays null when the sheet does not exist yet
     * or the connection could not be made.
     */
    TypeEnvironment inputTypeEnvironment;
    List<TableField> tableFields;

    public InternalStructure(File excelOutputFile,
        String excelOutputSheetName,
        TypeEnvironment inputTypeEnvironment,
        List<TableField> tableFields,
        String nodeName,
        OutputOperationType outputOperationType,
        String connectionId) {
      this.excelOutputFile = excelOutputFile;
      this.excelOutputSheetName = excelOutputSheetName;
      this.nativeApiConnectionId = connectionId;
      this.nodeName = nodeName;
      this.inputTypeEnvironment = inputTypeEnvironment;
      this.tableFields = tableFields;
      this.outputOperationType = outputOperationType;
    }

    public boolean isValid() {
      // Only the file is checked, so a valid structure may still hold a null or empty sheet name.
      return excelOutputFile != null;
    }

    @Override
    public Connection getConnection() {
      return ExcelConnection.getNativeApiConnection(excelOutputFile);
    }

    @Override
    public String getTableName() {
      return excelOutputSheetName;
    }

    /**
     * Returns the sheet name without the surrounding "[" and "$]" when it is written as [name$].
     */
    public String getPrettyTableName() {
      // The length check keeps the substring bounds legal: "[Sales$]" becomes "Sales", and "[$]"
      // becomes the empty string because substring(1, 1) is empty.
      if (excelOutputSheetName != null && excelOutputSheetName.length() >= 3 && excelOutputSheetName.startsWith("[") && excelOutputSheetName.endsWith("$]")) {
        return excelOutputSheetName.substring(1,excelOutputSheetName.length()-2);
      } else {
        return excelOutputSheetName;
      }
    }

    @Override
    public String getConnectionId() {
      // The random id chosen in feCompile, the same one used to open the metadata connection and
      // list fields.
      return nativeApiConnectionId;
    }

    @Override
    public String getOutputNodeName() {
      return nodeName;
    }

    public OutputOperationType getOutputOperationType() {
      return outputOperationType;
    }
  }

  public WriteToExcelCompiler(DisplayProps displayProps, ConnectionMetadataProvider connectionMetadataProvider) {
    // The connection metadata provider is kept in a field here because create passes it on and
    // feCompile later uses it to connect and list fields.
    super(true, displayProps, true);
    this.connectionMetadataProvider = (SimpleConnectionMetadataProvider) connectionMetadataProvider;
  }

  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    // Only this one node class is registered, so every WriteToExcel node is compiled by this
    // class.
    return ImmutableMap.of(WriteToExcel.class, (CreationFunction) WriteToExcelCompiler::create);
  }

  public static WriteToExcelCompiler create(Node node,
                                            ExpressionCompiler feExprCompiler,
                                            ConnectionMetadataProvider connectionMetadataProvider,
                                            DisplayProps displayProps,
                                            Optional<Authentication> authentication) {
    // The node, expression compiler and authentication are ignored; all node-specific work happens
    // later in feCompile.
    return new WriteToExcelCompiler(displayProps, connectionMetadataProvider);
  }

  @Override
  public boolean overwritesExistingFile(InternalStructure internalResults) {
    // An invalid structure never reports an overwrite, and a valid one does so only when the file
    // is already on disk.
    return internalResults.isValid() && internalResults.excelOutputFile.exists();
  }

  @Override
  public String getFileOutputIdentifier(InternalStructure internalResults) throws LoomIOException {
    // Returning null here lets an invalid structure, such as the one from
    // makeErrorResultsForInvalidPath, pass through without touching the file system.
    if (!internalResults.isValid()) {
      return null;
    }
    try {
      // The identifier joins the canonical file path and the pretty sheet name, e.g.
      // /out/report.xlsx with sheet [Sales$] gives /out/report.xlsx/Sales, so two nodes writing
      // different sheets of one file get different identifiers.
      return internalResults.excelOutputFile.getCanonicalPath().concat(File.separator + internalResults.getPrettyTableName());
    } catch (IOException ex) {
      // getCanonicalPath can fail on I/O; the failure is rethrown as a LoomIOException naming only
      // the file's short name.
      throw new LoomIOException(
          new ServerStatusInfo(
              new TableauErrorCode(1147069607),
              TableauErrorSource.Configuration,
              TableauStatusCode.ABORTED),
          "LoomIOErrorAccessingFileMsg", new Object[]{internalResults.excelOutputFile.getName()});
    }
  }

  /**
   * Builds the attribute map for the metadata connection; the same map later supplies the
   * connection class for type fix-ups and drives table-name qualification.
   */
  private HashMap<String,String> getReadConnectionAttrs(String fileName) {
    HashMap<String, String> completeConnectionAttributes = new HashMap<>();

    completeConnectionAttributes.put("class", "excel-direct");
    completeConnectionAttributes.put("filename", fileName);
    completeConnectionAttributes.put("prep-protocol-role", ":prep-protocol-writer");
    completeConnectionAttributes.put(":disable-metadata-cache", "yes");

    return completeConnectionAttributes;
  }

  private List<TableField> updateOutputTypeEnvironment(WriteToExcel writeToExcel,
                                                       TypeEnvironment inputTypeEnv,
                                                       TypeEnvironment outputTypeEnv,
                                                       String fileName,
                                                       String tableName,
                                                       List<NodePropertyError> errors,
                                                       RunType runType,
                                                       Map<String, NodeProperty> nodeProperties,
                                                       FlowEditSession flowEditSession,
                                                       String connectionId)
      throws InvalidConnectionReferenceException, ConnectionErrorException, VizportalApiException {
    // Every failure while connecting ends the method with null before any error is recorded, so
    // feCompile simply carries no existing fields.
    HashMap<String, String> completeConnectionAttributes = getReadConnectionAttrs(fileName);
    try {
      // Connect to the output file so its existing sheets can be inspected.
      connectionMetadataProvider.establishConnectionWithAttributes(connectionId, completeConnectionAttributes, flowEditSession);
    } catch(Exception e) {
      return null;
    }

    // Checked only after the connection attempt; a missing sheet name yields null fields, and
    // feCompile has already recorded the missing-name error.
    if (tableName == null) {
      return null;
    }

    String connectionClass = completeConnectionAttributes.get("class");
    WriteToDatabaseCompilerUtils.addWarningsForSpatialColumns(outputTypeEnv, errors);
    // Both helpers adjust the output types in place and add their warnings to the shared errors
    // list.
    WriteToDatabaseCompilerUtils.updateTypeEnvironmentForDatabaseSpecificQuirks(outputTypeEnv, connectionClass, errors);

    // Without node properties, default to appending.
    if (nodeProperties == null || nodeProperties.isEmpty()) {
      // This default exists only inside this method, since nodeProperties is a local reassignment
      // and the caller's map is left unchanged.
      OutputRefreshOptions outputRefreshOptions = new OutputRefreshOptions();
      outputRefreshOptions.setOutputOperationType(OutputOperationType.outputOperationTypeAppend);
      outputRefreshOptions.setIncrementalOutputOperationType(OutputOperationType.outputOperationTypeAppend);
      outputRefreshOptions.setIsIncrementalDefault(false);
      nodeProperties = new HashMap<>();
      ((Map) nodeProperties).put(OutputRefreshUtils.OUTPUT_REFRESH_OPTIONS_KEY, outputRefreshOptions);
    }
    // Whether existing columns should drive the output types depends on both the run type and the
    // chosen refresh options.
    OutputAppendUtils.SchemaCheckRequirements schemaCheckRequirements = OutputAppendUtils.shouldCheckSchema(runType, nodeProperties);

    // for some connection types we need to fix up the table name to turn it into a qualified deluxe filename
    tableName = ConnectionUtils.generateTableName(completeConnectionAttributes, tableName);
    List<TableField> tableFields = null;
    try {
      // Only MinervaRuntimeException is treated as a missing sheet; any other exception from
      // listFields leaves this method.
      tableFields = connectionMetadataProvider.listFields(flowEditSession,
                                                          connectionId,
                                                          tableName,
                                                          null,
                                                          completeConnectionAttributes);
    } catch(MinervaRuntimeException e) {
      // There may be no table with this name yet, and that is ok.
      tableFields = null;
    }

    // If the sheet already exists and the schema should be checked, align the output types with it
    if (tableFields != null && schemaCheckRequirements.shouldChange()) {
      // Runs only when the sheet already exists and the schema check asks for a change, aligning
      // outputTypeEnv with the sheet's columns.
      OutputAppendUtils.updateOutputTypeEnvironment(writeToExcel, tableFields, inputTypeEnv, outputTypeEnv, false, errors, WRITE_TO_EXCEL_TEMPLATE, true);
    }
    // Removes every TypeMismatchInputToOutput from the shared list, including ones added before
    // this call, keeping the rest in order; the early null returns above skip this filtering.
    List<NodePropertyError> excelRelevantErrors = errors.stream().filter(c -> !(c instanceof TypeMismatchInputToOutput)).collect(Collectors.toList());
    errors.clear();
    errors.addAll(excelRelevantErrors);
    return tableFields;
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
    // Let's go ahead and get what we need out of there for later stages
    WriteToExcel writeToExcel = (WriteToExcel) node;

    // The write mode comes from the node properties for this run type, with append as the
    // fallback.
    OutputOperationType outputOperationType = OutputRefreshUtils
        .getOutputOperationTypeFromProperties(nodeProperties,
                                              runType, true,
                                              OutputOperationType.outputOperationTypeAppend);

    // The check uses SUPPORTED_OUTPUT_OPERATIONS through getSupportedOutputOperationTypes and only
    // records errors, so compilation continues either way.
    addErrorIfUnsupportedOutputOperation(outputOperationType, errors);

    // Make sure that the node has a value for the user-specified sheet name
    String outputSheetName = writeToExcel.getExcelOutputSheetName().getValue(parameterScope);
    // A missing sheet name and a malformed one are exclusive errors; neither stops compilation, so
    // the structure is still built with the bad name.
    if (StringUtils.isEmpty(outputSheetName)) {
      MissingSheetNameForWriteToExcel error = new MissingSheetNameForWriteToExcel(new TableauErrorCode(-1467056453), "/writeToExcelMissingSheetName");
      errors.add(error);
    }
    else if (!ConnectionUtils.isValidInternalExcelTableName(outputSheetName)) {
      SheetNameMalformattedForWriteToExcel error = new SheetNameMalformattedForWriteToExcel(new TableauErrorCode(1330179382), "/writeToExcelMalformattedSheetName");
      errors.add(error);
    }

    // Without an edit session no temporary output directories are allowed.
    Set<String> allowedFlowOutputTempDirs = flowEditSession != null ? flowEditSession.getAllowedFlowOutputTempDirs() : Collections.emptySet();
    // Now find the output file
    File outputFile = LoomFileUtils.outputPathToFile(writeToExcel.getExcelOutputFile().getValue(parameterScope).getPath(), docPath, allowedFlowOutputTempDirs);
    List<TableField> tableFields = null;

    // We need to establish a connection to the final deluxe connection, so we can update
    // the outputTypeEnvironment.
    String connectionId = UUID.randomUUID().toString();
    // Only a bad connection reference becomes a node error; the other declared exceptions are not
    // caught here.
    try {
      tableFields = updateOutputTypeEnvironment(writeToExcel, inputTypeEnv, outputTypeEnv, outputFile.getAbsolutePath(), outputSheetName, errors, runType, nodeProperties, flowEditSession, connectionId);
    } catch ( InvalidConnectionReferenceException e) {
      errors.add(e);
    }

    InternalStructure internalStructure = new InternalStructure(outputFile, outputSheetName, inputTypeEnv, tableFields, node.getName(), outputOperationType,connectionId);
    // The output file type is checked only when a file was resolved.
    if (internalStructure.isValid()) {
      addErrorIfInvalidFileOutputType(internalStructure.excelOutputFile.getAbsolutePath(), errors);
    }
    return internalStructure;
  }

  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv,
                           TypeEnvironment outputTypeEnv,
                           List<NodePropertyError> errors) throws LoomException {
    // Nothing is refined for this node; output types are settled during feCompile.
    return false;
  }

  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypeEnv,
                                   InternalStructure internalResults) throws LoomException {
    // The base compiler runs first and its resulting model supplies the entity whose fields are
    // updated to the output types.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);
    final Entity curEntity = logicalModelInput.getEntity();
    Entity entityWithUpdatedTypeEnv = updateEntityFieldsToOutputTypeEnvironment(curEntity, outputTypeEnv, false, true);

    PhysicalModel physicalModel = null;
    // An invalid structure leaves the physical model null, and the entity is still created with
    // that null model.
    if (internalResults.isValid()) {
      String tableName = StringUtils.isEmpty(internalResults.getTableName()) ? DUMMY_TABLE_NAME :
          internalResults.getTableName();
      physicalModel = ExcelConnection.getConnectionForExcelFileOutput(
          internalResults.excelOutputFile.getAbsolutePath(),
          tableName,
          internalResults.getOutputOperationType());
    }
    // Field order follows the node's display properties after types are updated, so the sheet
    // columns take that order.
    Entity entityWithDeterminedFieldOrder = FieldOrderUtils.orderEntityFields(entityWithUpdatedTypeEnv, displayProps.getFieldOrder());
    // The write entity also receives the operation type, which can be create, append or truncate.
    MaterializedEntity entity = MaterializedEntity.createEntityForWrite(entityWithDeterminedFieldOrder, physicalModel, internalResults.outputOperationType);
    return new LogicalModel(entity);
  }

  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    // Records the invalid-path error and returns a structure with every field null, so isValid()
    // is false and the file checks and physical model are skipped.
    errors.add(new OutputNodeInvalidPath(new TableauErrorCode(119243064), "/ExcelOutputFile"));
    return new InternalStructure(null, null, null, null, null, null, null);
  }

  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    return SUPPORTED_OUTPUT_OPERATIONS;
  }

  /**
   * The write modes this node accepts, checked against the mode resolved in feCompile.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS = ImmutableList.of(
          OutputOperationType.outputOperationTypeCreate,
          OutputOperationType.outputOperationTypeAppend,
          OutputOperationType.outputOperationTypeTruncate
  );
}
