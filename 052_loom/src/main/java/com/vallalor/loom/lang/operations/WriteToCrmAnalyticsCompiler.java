/*
 * Compiles a dataset output node. The frontend checks the output operation and spatial columns and
 * resolves the server and user from the node's connection. It takes the dataset and app names from
 * parameters and keeps them, with the edit session, in an InternalStructure. The backend builds a
 * publish model from that structure and points it at a fresh temporary CSV file. It returns a
 * logical model whose entity writes the input into that file and carries the model. The same
 * structure feeds the validator methods, which give the node information and an identifier of
 * instance URL and dataset name.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.CsvConnection;
import com.vallalor.loom.crma.models.CrmaAnalyticsData;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2022_3_1.WriteToCrmAnalytics;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.publishmodel.PublishToThirdPartyServerModel;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.SalesforceOutputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * A compiler for the WriteToCrmAnalytics output: its rows are written to a local CSV file, which the
 * run then uploads to the dataset of the node's CRM Analytics connection (replacing its rows).
 */
public class WriteToCrmAnalyticsCompiler extends OneInZeroOutNodeCompiler<WriteToCrmAnalyticsCompiler.InternalStructure>
    implements SalesforceOutputValidator<WriteToCrmAnalyticsCompiler.InternalStructure> {

  /**
   * Matches the create operation that writeToLocalCsv always materializes with.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS =
      ImmutableList.of(OutputOperationType.outputOperationTypeCreate);

  /** What the node names: the connection, its server and user, the dataset and its app. */
  public static class InternalStructure {
    final String connectionId;
    /**
     * Null when the node has no connection id or the connection lacks the attribute; the same
     * holds for userName.
     */
    final String instanceUrl;
    final String userName;
    final String datasetName;
    final String appName;
    /**
     * Carried into the node information so it names the session the frontend compile ran in.
     */
    final FlowEditSession flowEditSession;

    InternalStructure(String connectionId, String instanceUrl, String userName, String datasetName,
                      String appName, FlowEditSession flowEditSession) {
      this.connectionId = connectionId;
      this.instanceUrl = instanceUrl;
      this.userName = userName;
      this.datasetName = datasetName;
      this.appName = appName;
      this.flowEditSession = flowEditSession;
    }
  }

  private final ConnectionMetadataProvider connectionMetadataProvider;

  public WriteToCrmAnalyticsCompiler(DisplayProps displayProps, ConnectionMetadataProvider connectionMetadataProvider) {
    super(true /* writeThruSupported */, displayProps, true /* fieldOrderingEnabled */);
    this.connectionMetadataProvider = connectionMetadataProvider;
  }

  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    // Registers the WriteToCrmAnalytics node class and passes every factory argument through to
    // create.
    return ImmutableMap.of(
        WriteToCrmAnalytics.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> create(node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication));
  }

  /**
   * Only the display properties and the connection metadata provider are used; the node,
   * expression compiler and authentication are not needed to build the compiler.
   */
  public static WriteToCrmAnalyticsCompiler create(Node node,
                                                   ExpressionCompiler fedExprCompiler,
                                                   ConnectionMetadataProvider connectionMetadataProvider,
                                                   DisplayProps displayProps,
                                                   Optional<Authentication> authentication) {
    return new WriteToCrmAnalyticsCompiler(displayProps, connectionMetadataProvider);
  }

  @Override
  public CrmaAnalyticsData getCrmaNodeInformation(InternalStructure internalResults) {
    // Copies the resolved connection fields and the session; the app name is not included.
    CrmaAnalyticsData data = new CrmaAnalyticsData();
    data.setInstanceUrl(internalResults.instanceUrl);
    data.setDataSetName(internalResults.datasetName);
    data.setUserName(internalResults.userName);
    data.setConnectionId(internalResults.connectionId);
    data.setFlowEditSession(internalResults.flowEditSession);
    return data;
  }

  @Override
  public String getSalesforceOutputIdentifier(InternalStructure internalResults) {
    // E.g. instance URL U and dataset Sales give U/Sales. A null part appears as the text null, by
    // Java string concatenation.
    return internalResults.instanceUrl + "/" + internalResults.datasetName;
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
    WriteToCrmAnalytics crmaNode = (WriteToCrmAnalytics) node;
    // An unsupported operation for this run type is reported, but compiling continues.
    addErrorIfUnsupportedOutputOperation(
        OutputRefreshUtils.getOutputOperationTypeFromProperties(nodeProperties, runType, false), errors);
    // Spatial columns in the output only add warnings.
    WriteToDatabaseCompilerUtils.addWarningsForSpatialColumns(outputTypeEnv, errors);

    // The server and user are the connection's; the node names the dataset and app.
    Map<String, String> connectionAttributes = StringUtils.isEmpty(crmaNode.getConnectionId())
        ? ImmutableMap.of()
        : connectionMetadataProvider.getAttributesFromConnection(crmaNode.getConnectionId());
    // A null or empty connection id gives an empty attribute map instead of a lookup, so
    // instanceUrl and userName come out null. The attribute keys are looked up in lowercase.
    return new InternalStructure(
        crmaNode.getConnectionId(),
        connectionAttributes.get("instanceurl"),
        connectionAttributes.get("username"),
        valueOf(crmaNode.getDatasetName(), parameterScope),
        valueOf(crmaNode.getAppName(), parameterScope),
        flowEditSession);
  }

  /**
   * A null parameter yields null instead of being resolved in the scope.
   */
  static String valueOf(StringParameter parameter, ParameterScope parameterScope) {
    return parameter == null ? null : parameter.getValue(parameterScope);
  }

  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv,
                           List<NodePropertyError> errors) throws LoomException {
    // Output types are never refined here, so the node never reports a change.
    return false;
  }

  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput,
                                   TypeEnvironment outputTypeEnv,
                                   InternalStructure internalResults) throws LoomException {
    // The base class's backend compile runs first, and its model replaces the input, so the CSV is
    // written from that model.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);

    // The rows go to a CSV file of their own; the run uploads it and deletes it.
    File localCsv = new File(System.getProperty("java.io.tmpdir"), "crma-" + UUID.randomUUID() + ".csv");
    // The random UUID gives each compile its own file name in the JVM temporary directory, so two
    // outputs do not share a file.
    PublishToCrmAnalyticsModel publishModel = new PublishToCrmAnalyticsModel();
    publishModel.setInstanceUrl(internalResults.instanceUrl);
    publishModel.setConnectionId(internalResults.connectionId);
    publishModel.setUserName(internalResults.userName);
    publishModel.setDatasetName(internalResults.datasetName);
    publishModel.setAppName(internalResults.appName);
    // The same absolute path is the CSV connection's file in writeToLocalCsv, so the writer and
    // the upload point at one file.
    publishModel.setLocalTempFilePath(localCsv.getAbsolutePath());

    return writeToLocalCsv(logicalModelInput, localCsv, publishModel);
  }

  /** The input's rows written to the local CSV file, which the run then publishes as the model says. */
  static LogicalModel writeToLocalCsv(LogicalModel logicalModelInput, File localCsv,
                                      PublishToThirdPartyServerModel publishModel) {
    // The entity is always created with the create operation, which suits a fresh file, and the
    // publish model is attached through the entity's builder.
    MaterializedEntity entity = MaterializedEntity.createEntityForWrite(
            logicalModelInput.getEntity(),
            CsvConnection.getConnectionForCsvFileOutput(localCsv.getAbsolutePath()),
            OutputOperationType.outputOperationTypeCreate)
        .toBuilder()
        .setPublishToThirdPartyServerModel(publishModel)
        .build();
    // The returned model holds only this entity.
    return new LogicalModel(entity);
  }

  /**
   * Every field is null, so getSalesforceOutputIdentifier would give "null/null" for these
   * results.
   */
  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    // feCompile writes no file, so this is never reached.
    return new InternalStructure(null, null, null, null, null, null);
  }

  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    return SUPPORTED_OUTPUT_OPERATIONS;
  }
}
