package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.loom.connection.PublishedExtractConnection;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.exceptions.frontend.PublishNodeNoDatasourceName;
import com.vallalor.loom.exceptions.frontend.PublishNodeNoProjectName;
import com.vallalor.loom.exceptions.frontend.PublishNodeNotSignedIn;
import com.vallalor.loom.exceptions.frontend.PublishNodeServerNotMatched;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.publishmodel.PublishExtractModel;
import com.vallalor.loom.lang.api.publishmodel.PublishModel;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.ExternalUrlUtils;
import com.vallalor.loom.lang.operationHelpers.IncrementalControl;
import com.vallalor.loom.lang.operationHelpers.OutputAppendUtils;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.PublishOutputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.publishing.service.DatasourceQueryService;
import com.vallalor.loom.vizportal.publishing.service.PublishDatasourceService;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.elverel.minerva.utils.TableField;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.CollectionUtils;

/**
 * Compiles a publishExtract node. A publishExtract node is an output node that publishes the extract to Tableau
 * Server.
 */
public class PublishExtractCompiler extends PublishNodeCompiler<PublishExtractCompiler.InternalStructure>
  implements PublishOutputValidator<PublishExtractCompiler.InternalStructure> {

  private static Logger logger = LoggerFactory.getLogger(PublishExtractCompiler.class);
  /**
   * Only create and append pass the supported-operation check; any other operation type read from
   * the node properties adds an error in feCompile.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS = ImmutableList.of(
    OutputOperationType.outputOperationTypeCreate, OutputOperationType.outputOperationTypeAppend);
  /**
   * Property path attached to column-name errors raised while the output type environment is
   * updated from the existing server fields.
   */
  private static final String COLUMN_NAME_TEMPLATE = "/publishExtractColumnName";
  /**
   * When this flag is on, the local gateway comes from resolveLocalGateway, which can fall back to
   * the local dataserver; otherwise only a conductor gateway is used.
   */
  private static final String PWA_LOCAL_DATASERVER_GATEWAY_FLAG = "prepPwaLocalDataserverGatewayEnabled";
  private final SimpleConnectionMetadataProvider connectionMetadataProvider;
  /**
   * Set on every feCompile and read in beCompile, so beCompile depends on feCompile having run on
   * this same instance first.
   */
  private FlowEditSession flowEditSession;

  /**
   * Internal only structure passed between frontend and backend compile
   */
  public static class InternalStructure implements IncrementalControl {
    final String projectLuid;
    final String projectName;
    final String datasourceName;
    final String datasourceDescription;
    final boolean hyperSupportedOnServer;
    final Connection connectionToPublishedResult;
    final String connectionId;
    final OutputOperationType outputOperationType;
    final String nodeName;

    public InternalStructure(String projectLuid, String projectName, String datasourceName, String datasourceDescription,
                             boolean hyperSupportedOnServer, Connection connectionToPublishedResult, String connectionId,
                             OutputOperationType outputOperationType, String nodeName) {
      this.projectLuid = projectLuid;
      this.projectName = projectName;
      this.datasourceName = datasourceName;
      this.datasourceDescription = datasourceDescription;
      this.hyperSupportedOnServer = hyperSupportedOnServer;
      this.connectionToPublishedResult = connectionToPublishedResult;
      this.connectionId = connectionId;
      this.outputOperationType = outputOperationType;
      this.nodeName = nodeName;
    }

    public String getProjectLuid() {
      return projectLuid;
    }

    public String getProjectName() {
      return projectName;
    }

    public String getDatasourceName() {
      return datasourceName;
    }

    public String getDatasourceDescription() {
      return datasourceDescription;
    }

    public OutputOperationType getOutputOperationType() {
      return outputOperationType;
    }

    /**
     * A project may be identified by either its LUID or its name, but both datasource name and
     * description must be present.
     */
    public boolean isValid() {
      return (projectLuid != null || projectName != null) && datasourceName != null && datasourceDescription != null;
    }

    @Override
    public Connection getConnection() {
      return connectionToPublishedResult;
    }

    @Override
    public String getTableName() {
      // Every published extract is addressed through this fixed table name, whatever the
      // datasource is called.
      return "[sqlproxy]";
    }

    @Override
    public String getConnectionId() {
      return connectionId;
    }

    @Override
    public String getOutputNodeName() {
      return nodeName;
    }
  }

  public PublishExtractCompiler(DisplayProps displayProps,
                                Optional<Authentication> authentication,
                                ConnectionMetadataProvider connectionMetadataProvider) {
    // Builds an open node with field ordering enabled.
    super(true, displayProps, true);
    this.authentication = authentication;
    // The cast fails with ClassCastException for any other ConnectionMetadataProvider
    // implementation.
    this.connectionMetadataProvider = (SimpleConnectionMetadataProvider) connectionMetadataProvider;
  }

  /**
   * Defines the creation function for this node, along with the complete set of parameters
   */
  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    return ImmutableMap.of(
      PublishExtract.class, PublishExtractCompiler::create
    );
  }

  /**
   * Given a node object, an expression compiler, a credential control interface, and display properties, return an
   * object that can compile the object into a Loom Logical and Physical model.
   * @param node - object representing the publishExtractNode.
   * @param fedExprCompiler - an object that can compile the node expressions into Loom Expressions.
   * @param connectionMetadataProvider - an object that can provide the stored credentials and metadata for a given
   *                             connection ID.
   * @param displayProps - display properties, including locale information.
   * @return object that can compile this node.
   */
  public static PublishExtractCompiler create(Node node, ExpressionCompiler fedExprCompiler,
                                              ConnectionMetadataProvider connectionMetadataProvider,
                                              DisplayProps displayProps, Optional<Authentication> authentication) {
    return new PublishExtractCompiler(displayProps, authentication, connectionMetadataProvider);
  }

  @Override
  public boolean overwritesExistingDataSource(VizportalAdaptor vizportalAdaptor, InternalStructure internalResults)
          throws VizportalQueryException, VizportalAuthenticationException {
    // Append only adds rows to an existing datasource, so it is never reported as an overwrite and
    // the server is not queried.
    if (internalResults.outputOperationType.equals(OutputOperationType.outputOperationTypeAppend)) {
      return false;
    }

    return vizportalAdaptor.hasPublishedDatasourceInProject(
            internalResults.getProjectLuid(),
            internalResults.getProjectName(),
            internalResults.getDatasourceName());
  }

  @Override
  public String getPublishOutputIdentifier(InternalStructure internalResults) {
    if (internalResults != null && internalResults.getProjectName() != null) {
      // For example, project "Sales" and datasource "Orders" give "Sales/Orders" where the
      // separator is "/". There is no identifier without a project name.
      return internalResults.getProjectName().concat(File.separator + internalResults.datasourceName);
    } else {
      return null;
    }
  }

  /*
   * Compile the Node document node into an internal structure that can later be used to generate
   * the LogicalModel.
   *
   * @param parameterScope : current parameters from the global environment, node configuration.
   * @param inputTypeEnv : type environment of the input node.
   * @param outputTypeEnv : type environment of the output, computed by refining input and node type envs.
   * @param requiredFields : set of required types.
   * @param node : input node to compile.
   * @param docPath : path that the workflow is stored on disk.
   * @param errors : list of Node Property Errors.
   */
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
                                        FlowEditSession flowEditSession
  ) throws LoomException {
    PublishExtract publishTdeToServer = (PublishExtract) node;
    OutputOperationType outputOperationType =
      OutputRefreshUtils.getOutputOperationTypeFromProperties(nodeProperties, runType, true);
    boolean isIncremental = OutputRefreshUtils.getIsIncrementalFromProperties(nodeProperties, runType);
    // An unsupported operation is only recorded; compilation carries on.
    addErrorIfUnsupportedOutputOperation(outputOperationType, errors);

    // Stored before any early return, so beCompile and isReducedPublishingEnabled see the session
    // even for error results.
    this.flowEditSession = flowEditSession;
    // Sign-in is checked first; when it fails, no name, server or connection checks run.
    if (needsSignIn()) {
      return addNotSignedInError(errors);
    }

    // Missing names are reported but do not stop compilation, so later steps may see empty values.
    if (StringUtils.isEmpty(publishTdeToServer.getDatasourceName().getValue(parameterScope))) {
      errors.add(new PublishNodeNoDatasourceName(new TableauErrorCode(828098533),
          "/datasourceName", node.getName()));
    }

    if (StringUtils.isEmpty(publishTdeToServer.getProjectName().getValue(parameterScope))) {
      errors.add(new PublishNodeNoProjectName(new TableauErrorCode(-1313861942),
              "/projectName"));
    }

    VizportalAuthInfo authInfo = null;
    // The server-URL match is checked only for direct, non-conductor sign-in outside the flow
    // editor; conductor runs resolve their server per node instead.
    if (authentication.isPresent() && !authentication.get().isConductorAuthentication() &&
        !ConfigSourceUtil.isFlowEditor()) {
      // Is this the server we think we're on?
      authInfo = authentication.get().getAuthInfo();
      assert authInfo != null;
      String nodeServerUrl = publishTdeToServer.getServerUrl().getValue(parameterScope);
      boolean isServerUrlValid = ExternalUrlUtils
        .doesServerHostEqualNodeServerUrl(authInfo.getExternalServerHost(), nodeServerUrl);
      if (!isServerUrlValid) {
        // A node pointing at a different server than the signed-in one ends compilation with an
        // error result.
        return addServerHostNotMatchError(errors, nodeServerUrl);
      }
    }

    StringParameter projectLuidParam = publishTdeToServer.getProjectLuid();
    // The project LUID parameter is optional on the node; when it is absent, the project is
    // identified by name alone.
    String projectLuid = projectLuidParam != null ? projectLuidParam.getValue(parameterScope) : null;

    OutputAppendUtils.SchemaCheckRequirements schemaCheckRequirements =
      OutputAppendUtils.shouldCheckSchema(runType, nodeProperties);
    // The published extract only has to be reachable for incremental runs or when the existing
    // schema is read.
    boolean shouldSetupOutputConnection = isIncremental || schemaCheckRequirements.shouldCheck();

    // A fresh ID on every compile, so two compiles never share a connection ID.
    String connectionId = UUID.randomUUID().toString();
    Connection outputConnection = null;
    Map<String, String> connections = new HashMap<>();
    String repositoryUrl = null;

    // Requires a non-null flowEditSession in the flow orchestrator. A missing "repositoryUrl"
    // attribute becomes "".
    if (isReducedPublishingEnabled(flowEditSession)) {
      connections = connectionMetadataProvider.getAttributesFromConnection(node.getId());
      repositoryUrl = connections.get("repositoryUrl") != null ?
              connections.get("repositoryUrl") : "";
    }

    // Set up a connection to the published extract for incremental runs and schema checking
    if (shouldSetupOutputConnection) {
      try {
        // With reduced publishing, the stored repository URL serves as the database name and the
        // server is not asked for the datasource.
        String databaseName = isReducedPublishingEnabled(flowEditSession) ? repositoryUrl :
                getDatabaseName(publishTdeToServer, parameterScope, this.flowEditSession, repositoryUrl);
        String userId = getUserId();
        // Order: the flag-driven resolver, then the conductor's gateway, otherwise none.
        URL localGateway = FeatureFlags.isFeatureFlagEnabled(PWA_LOCAL_DATASERVER_GATEWAY_FLAG)
                ? resolveLocalGateway()
                : (authentication.isPresent() && authentication.get().isConductorAuthentication()
                ? authentication.get().getConductorAuthentication().getLocalGateway()
                : null);
        logger.info("localGateway is set to {}", localGateway);
        // A null database name or user ID is passed through as is.
        outputConnection = PublishedExtractConnection.getConnectionForPublishedExtract(
          new URI(getPublishServerUrl(publishTdeToServer, parameterScope)), userId, databaseName, localGateway);
      } catch (URISyntaxException e) {
        // A server URL that cannot be parsed is reported as a server mismatch.
        return addServerHostNotMatchError(errors, publishTdeToServer.getServerUrl().getValue(parameterScope));
      } catch (VizportalQueryException | VizportalAuthenticationException ignored) {
        // The output connection stays unset.
      }
    }

    if (isReducedPublishingEnabled(flowEditSession)) {
      logger.info("MinervaAsAService: FeatureFlag isPublishReducedDatasourceEnabled is enabled");
      // Attributes of the published-extract connection overwrite stored attributes with the same
      // key.
      if (outputConnection != null && !CollectionUtils.isEmpty(outputConnection.getConnectionAttributes())) {
        connections.putAll(outputConnection.getConnectionAttributes());
      }
      if (connections != null) {
        // Without a published-extract connection, one keyed by the node ID carries only the stored
        // attributes.
        outputConnection = outputConnection == null ?
                Connection.builder().setConnectionID(node.getId()).setConnectionAttributes(connections).build() :
                outputConnection.toBuilder().setConnectionAttributes(connections).build();
      }
    }

    InternalStructure internalStructure = new InternalStructure(
        projectLuid,
        publishTdeToServer.getProjectName().getValue(parameterScope),
        publishTdeToServer.getDatasourceName().getValue(parameterScope),
        publishTdeToServer.getDatasourceDescription().getValue(parameterScope),
        isHyperSupportedOnServer(authInfo),
        outputConnection,
        connectionId,
        outputOperationType,
      node.getName());

    // Existing server fields change the output type environment only when they were found and a
    // change is required; a null field list leaves it untouched.
    if (schemaCheckRequirements.shouldCheck()) {
      List<TableField> existingFields =
        OutputAppendUtils.listExistingFields(internalStructure, flowEditSession, connectionMetadataProvider);

      if (existingFields != null && schemaCheckRequirements.shouldChange()) {
        OutputAppendUtils.updateOutputTypeEnvironment(
                node, existingFields, inputTypeEnv, outputTypeEnv, false, errors,
                COLUMN_NAME_TEMPLATE, false);
      }
    }

    return internalStructure;
  }


  /**
   * Compile the input model into an output model, by adding a Materialized entity to the input model.
   *
   * @param logicalModelInput - the input model.
   * @param outputTypeEnv - the output type environment, describing the set of columns to materialize from the input
   *                      model.
   * @param internalResults - structure produced by feCompile, including the connection to the published result.
   * @return a logical model populated with the required expressions.
   * @throws LoomException
   */
  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput,
                                   TypeEnvironment outputTypeEnv,
                                   InternalStructure internalResults)
    throws LoomException {
    // The parent's model is built first; this node then adds the materialized entity to it.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);
    Entity curEntity = logicalModelInput.getEntity();
    // Restricts the entity's fields to those in the output type environment.
    curEntity = updateEntityFieldsToOutputTypeEnvironment(curEntity, outputTypeEnv, false, false);
    String datasourceName = internalResults.datasourceName;
    String sessionId = flowEditSession != null ? flowEditSession.getSessionId() : null;

    // Check feature flag for Minerva Hyper Service
    boolean useMinervaHyperService =
      MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
    PublishNodeCompilerInputs modelPaths;
    // A server without Hyper gets a data-engine extract. Otherwise the Minerva flag decides
    // whether the extract paths are tied to the flow edit session.
    if (!internalResults.hyperSupportedOnServer) {
      modelPaths = PublishNodeCompilerInputs.fromDataEngineExtract(datasourceName, sessionId);
    } else if (useMinervaHyperService) {
      logger.info("MinervaAsAService: Using Minerva Hyper Service for datasource: {}", datasourceName);
      modelPaths = PublishNodeCompilerInputs.fromHyperExtract(datasourceName, sessionId, flowEditSession);
    } else {
      modelPaths = PublishNodeCompilerInputs.fromHyperExtract(datasourceName, sessionId);
    }

    PublishModel publishExtractModel =
      new PublishExtractModel(
        internalResults.projectLuid,
        internalResults.projectName,
        internalResults.datasourceName,
        internalResults.getDatasourceDescription(),
        modelPaths.getExtractAbsolutePathString(),
        modelPaths.getTdsAbsolutePathString(),
        Objects.nonNull(internalResults.getConnection()) ? internalResults.getConnection().getConnectionAttributes() : Collections.emptyMap(),
        internalResults.hyperSupportedOnServer,
        internalResults.outputOperationType.equals(OutputOperationType.outputOperationTypeAppend)
      );

    MaterializedEntity entity = MaterializedEntity.createEntityToPublish(
        curEntity,
        modelPaths.getPhysicalModel(),
        publishExtractModel);
    return new LogicalModel(entity);
  }

  /**
   * Unlike the sign-in and server-mismatch results, this one reports Hyper as unsupported.
   */
  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    return new InternalStructure(null, null, null, null,
      false, null, null,
      OutputOperationType.outputOperationTypeCreate, null);
  }

  /**
   * Helper to add a not signed in error.
   *
   * @return default results with a not signed in error.
   */
  private InternalStructure addNotSignedInError(List<NodePropertyError> errors) {
    errors.add(new PublishNodeNotSignedIn(new TableauErrorCode(-1544035411), "/publishExtract"));
    return new InternalStructure(null, null, null, null,
      true, null, null,
      OutputOperationType.outputOperationTypeCreate, null);
  }

  /**
   * Helper to add a server host does not match error.
   *
   * @return default results with a server host does not match error.
   */
  private InternalStructure addServerHostNotMatchError(List<NodePropertyError> errors, String serverUrl) {
    errors.add(new PublishNodeServerNotMatched(new TableauErrorCode(-628355428),
        "/publishExtract", serverUrl));
    return new InternalStructure(null, null, null, null,
      true, null, null,
      OutputOperationType.outputOperationTypeCreate, null);
  }

  /**
   * @return the supported {@link OutputOperationType}
   */
  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    return SUPPORTED_OUTPUT_OPERATIONS;
  }

  /**
   * Try to get the database name for the published data source on the server.
   *
   * @param node the node to get the database name for.
   *
   * @return the database name on the server, or null if it fails to find the name because of the following:
   * - no user authentication credentials are available
   * - no publishing server URL is found for the node
   * - the data source cannot be found on the server
   */
  private String getDatabaseName(PublishExtract node, ParameterScope parameterScope, FlowEditSession flowEditSession, String repositoryUrl)
          throws VizportalQueryException, VizportalAuthenticationException {
    // Returns null, rather than throwing, when the datasource cannot be located; Vizportal errors
    // still propagate.
    if (!authentication.isPresent()) {
      return null;
    }

    Authentication auth = authentication.get();
    VizportalAuthInfo vizportalAuthInfo = null;

    if (auth.isConductorAuthentication()) {
      Authentication.ConductorAuthentication context = auth.getConductorAuthentication();
      String publishServerUrl = context.getPublishingServerUrls().get(node.getId());

      // A missing entry means the node has no registered server; a blank entry means it was
      // registered with an empty URL. Both give null.
      if (publishServerUrl == null) {
        logger.info("Cannot find nodeId in {}", context.getPublishingServerUrls());
        return null;
      }

      if (StringUtils.isBlank(publishServerUrl)) {
        logger.error("Publishing server URL is empty for node {}. This likely indicates " +
          "remapToGateway failed to find a gateway.", node.getId());
        return null;
      }

      Long userId = context.getUserId();
      logger.info("Authenticating user {} on Tableau Server {}.", userId, publishServerUrl);
      // Conductor runs authenticate as the run's user against the node's own server. Direct
      // sign-in reuses the existing auth info.
      vizportalAuthInfo = context.getDatasourcePublisher().authenticate(userId, publishServerUrl, flowEditSession);
    } else {
      vizportalAuthInfo = auth.getAuthInfo();
    }

    // The LUID is used when the node has one; otherwise the project is matched by name.
    Optional<DatasourceInfo> datasourceInfo = DatasourcePublishUtil.getPublishedDatasourceInProject(
            node.getProjectLuid() != null ? node.getProjectLuid().getValue(parameterScope) : null,
            node.getProjectName().getValue(parameterScope),
            node.getDatasourceName().getValue(parameterScope),
            vizportalAuthInfo, vizportalRestApiClient);

    if (!datasourceInfo.isPresent()) {
      logger.info("Could not find existing published data source on server.");
    }

    // The datasource's content URL is used as the database name of the published-extract
    // connection.
    return datasourceInfo.map(DatasourceInfo::getContentUrl).orElse(null);
  }

  /**
   * Get the publish server URL, using the following logic:
   * 1. With conductor authentication, use the publishing server URL registered for this node, if any.
   * 2. If the node's serverUrl is blank or default and auth info is available, use the auth's external server host.
   * 3. Otherwise use the node's serverUrl.
   *
   * @param node the node to get publish server URL for.
   * @return the computed publish server URL.
   */
  private String getPublishServerUrl(PublishExtract node, ParameterScope parameterScope) {
    // A registered conductor URL wins even over an explicit server URL on the node.
    if (authentication.isPresent() && authentication.get().isConductorAuthentication()) {
      Authentication.ConductorAuthentication context = authentication.get().getConductorAuthentication();
      String publishServerUrl = context.getPublishingServerUrls().get(node.getId());
      if (publishServerUrl != null) {
        return publishServerUrl;
      }
    }

    String nodeServerUrl = node.getServerUrl().getValue(parameterScope);
    // A blank or default node URL falls back to the signed-in server's host, if auth info exists.
    if (ExternalUrlUtils.isBlankOrDefault(nodeServerUrl) &&
      authentication.isPresent() && authentication.get().getAuthInfo() != null) {
      return authentication.get().getAuthInfo().getExternalServerHost();
    }
    return nodeServerUrl;
  }

  private String getUserId() {
    if (!authentication.isPresent()) {
      return null;
    }
    Authentication auth = authentication.get();
    if (auth.isConductorAuthentication() && auth.getConductorAuthentication() != null) {
      // The conductor's numeric user ID is turned into text, e.g. 42 becomes "42".
      return String.valueOf(auth.getConductorAuthentication().getUserId());
    }
    if (auth.getAuthInfo() != null) {
      return auth.getAuthInfo().getUserId();
    }
    return null;
  }

  /**
   * Reduced publishing applies only in the flow orchestrator and only when the session enables it.
   */
  private boolean isReducedPublishingEnabled(FlowEditSession flowEditSession) {
    return ConfigSourceUtil.isFlowOrchestrator() &&
            flowEditSession.getFlowEditSessionFeatureFlag("PublishReducedDatasourceEnabled");
  }

  /**
   * Order: conductor gateway, then the local dataserver URL, then null, meaning the public server
   * URL is used.
   */
  private URL resolveLocalGateway() {
    if (authentication.isPresent() && authentication.get().isConductorAuthentication() &&
            authentication.get().getConductorAuthentication() != null) {
      URL conductorGateway = authentication.get().getConductorAuthentication().getLocalGateway();
      if (conductorGateway != null) {
        return conductorGateway;
      }
    }
    // Fall back to the local dataserver URL only if the local dataserver is the preferred target;
    // otherwise return null so the public server URL is used.
    try {
      DataServerAdapter dataServerAdapter =
              ApplicationContextSpringleton.getBean(DataServerAdapter.class);
      // A missing adapter, or one not preferring the local dataserver, selects the public server
      // URL.
      if (dataServerAdapter == null || !dataServerAdapter.shouldUseLocalDataServer()) {
        return null;
      }
      URL localGateway = dataServerAdapter.getDataServerUrl();
      if (localGateway == null) {
        logger.warn("Local dataserver is enabled but resolved gateway is null; "
                + "published-extract connection will fall back to the public server URL "
                + "and may fail Dataserver service-to-service auth.");
      }
      return localGateway;
    } catch (NoSuchBeanDefinitionException e) {
      // Bean is not registered in this context. Fall through to public path.
      logger.debug("DataServerAdapter bean not registered; using public server URL.");
      return null;
    }
  }

  private PublishDatasourceService getPublishDatasourceService() {
    return ApplicationContextSpringleton.getBean(PublishDatasourceService.class);
  }

  private DatasourceQueryService getDatasourceQueryService() {
    return ApplicationContextSpringleton.getBean(DatasourceQueryService.class);
  }
}
