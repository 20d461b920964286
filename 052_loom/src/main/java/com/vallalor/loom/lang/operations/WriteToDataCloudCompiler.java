/*
 * Compiles a WriteToDataCloud node in two passes that share an InternalStructure. register binds
 * the node class to create. feCompile checks the node's output operation, adds spatial-column
 * warnings, takes the server and user from the connection's attributes and resolves the connector
 * and object names with the parameter scope. beCompile receives that structure, copies it into a
 * publish model that points at a fresh temporary CSV file, and hands the model and file to
 * WriteToCrmAnalyticsCompiler.writeToLocalCsv. refine makes no change to the types.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2023_3_1.WriteToDataCloud;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.PublishToDataCloudModel;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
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
 * A compiler for the WriteToDataCloud output: its rows are written to a local CSV file, which the
 * run then ingests into the object of the node's connector (an upsert job of its Data Cloud connection).
 */
public class WriteToDataCloudCompiler extends OneInZeroOutNodeCompiler<WriteToDataCloudCompiler.InternalStructure> {

  /**
   * create is the only operation type here; getSupportedOutputOperationTypes returns this list,
   * and feCompile checks the node's operation type against the supported types.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS =
      ImmutableList.of(OutputOperationType.outputOperationTypeCreate);

  /** What the node names: the connection, its server and user, the connector and its object. */
  public static class InternalStructure {
    final String connectionId;
    /**
     * instanceUrl and userName are null when the node has no connection id, because feCompile then
     * reads them from an empty map.
     */
    final String instanceUrl;
    final String userName;
    final String connectorName;
    final String objectName;

    InternalStructure(String connectionId, String instanceUrl, String userName, String connectorName, String objectName) {
      this.connectionId = connectionId;
      this.instanceUrl = instanceUrl;
      this.userName = userName;
      this.connectorName = connectorName;
      this.objectName = objectName;
    }
  }

  /**
   * Set once by the constructor; feCompile uses it to look up the connection's attributes by
   * connection id.
   */
  private final ConnectionMetadataProvider connectionMetadataProvider;

  public WriteToDataCloudCompiler(DisplayProps displayProps, ConnectionMetadataProvider connectionMetadataProvider) {
    super(true /* writeThruSupported */, displayProps, true /* fieldOrderingEnabled */);
    this.connectionMetadataProvider = connectionMetadataProvider;
  }

  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    // Maps the WriteToDataCloud node class to create, so the registry builds this compiler for
    // nodes of that class.
    return ImmutableMap.of(
        WriteToDataCloud.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> create(node, fedExprCompiler, connectionMetadataProvider, displayProps, authentication));
  }

  /**
   * Builds the compiler from the display properties and metadata provider alone; the node itself
   * is read later, in feCompile.
   */
  public static WriteToDataCloudCompiler create(Node node,
                                                ExpressionCompiler fedExprCompiler,
                                                ConnectionMetadataProvider connectionMetadataProvider,
                                                DisplayProps displayProps,
                                                Optional<Authentication> authentication) {
    return new WriteToDataCloudCompiler(displayProps, connectionMetadataProvider);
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
    // create is registered for WriteToDataCloud nodes, so the node is expected to be one; any
    // other Node type would throw ClassCastException here.
    WriteToDataCloud dataCloudNode = (WriteToDataCloud) node;
    // The operation type is derived from the node properties and run type and then checked; the
    // spatial-column check then inspects the output fields, and both checks report through errors.
    addErrorIfUnsupportedOutputOperation(
        OutputRefreshUtils.getOutputOperationTypeFromProperties(nodeProperties, runType, false), errors);
    WriteToDatabaseCompilerUtils.addWarningsForSpatialColumns(outputTypeEnv, errors);

    // The server and user are the connection's; the node names the connector and object.
    Map<String, String> connectionAttributes = StringUtils.isEmpty(dataCloudNode.getConnectionId())
        ? ImmutableMap.of()
        : connectionMetadataProvider.getAttributesFromConnection(dataCloudNode.getConnectionId());
    // With no connection id, the provider is not queried. The connector and object names go
    // through valueOf with the parameter scope instead of being stored as the node holds them.
    return new InternalStructure(
        dataCloudNode.getConnectionId(),
        connectionAttributes.get("instanceurl"),
        connectionAttributes.get("username"),
        WriteToCrmAnalyticsCompiler.valueOf(dataCloudNode.getConnectorName(), parameterScope),
        WriteToCrmAnalyticsCompiler.valueOf(dataCloudNode.getObjectName(), parameterScope));
  }

  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv,
                           List<NodePropertyError> errors) throws LoomException {
    // Always returns false whatever the types are, and never touches errors.
    return false;
  }

  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput,
                                   TypeEnvironment outputTypeEnv,
                                   InternalStructure internalResults) throws LoomException {
    // The base class compiles the model first, and the CSV write is built on top of the model it
    // returns.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);

    // The rows go to a CSV file of their own; the run ingests it and deletes it.
    File localCsv = new File(System.getProperty("java.io.tmpdir"), "datacloud-" + UUID.randomUUID() + ".csv");
    // The random UUID gives every compile a new file name in the JVM temp directory, such as
    // datacloud-<uuid>.csv. Two outputs therefore never share a file, and the absolute path does
    // not depend on the working directory.
    PublishToDataCloudModel publishModel = new PublishToDataCloudModel();
    // Each InternalStructure field is copied as it is, so a value that was null in feCompile stays
    // null in the publish model.
    publishModel.setInstanceUrl(internalResults.instanceUrl);
    publishModel.setConnectionId(internalResults.connectionId);
    publishModel.setUserName(internalResults.userName);
    publishModel.setConnectorName(internalResults.connectorName);
    publishModel.setObjectName(internalResults.objectName);
    publishModel.setLocalTempFilePath(localCsv.getAbsolutePath());

    // The model, the file and the publish settings go to writeToLocalCsv together, and what it
    // returns becomes this node's logical model.
    return WriteToCrmAnalyticsCompiler.writeToLocalCsv(logicalModelInput, localCsv, publishModel);
  }

  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    // feCompile writes no file, so this is never reached.
    return new InternalStructure(null, null, null, null, null);
  }

  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    // This is the shared Guava ImmutableList, so a caller that tries to change it gets an
    // exception.
    return SUPPORTED_OUTPUT_OPERATIONS;
  }
}
