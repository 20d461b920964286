/*
 * Runs one batch flow execution from start to finish. run() first calls initializeEnvironment,
 * which loads and prepares the flow document and rewrites its connection ids to per-run ids. It
 * then checks the output steps and connects every used input, recording problems as
 * per-output-step exceptions in a multimap instead of aborting. The output steps that have no
 * exception are sent as run-to specifiers to the flow operation service, and the overall status is
 * polled through a Failsafe retry policy until it reaches an end status. Any failure becomes
 * per-output FAILED entries plus a failed overall status, or a finished one under the
 * partial-success flag. The nested finally blocks then log the run end, emit instrumentation, run
 * the post-flow actions, remove the per-run connections and query session, and clean up temp
 * directories.
 */
package com.vallalor.loom.floworchestration;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.FlowRunLogger;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.connections.LoomDocConnectionKeychainResolver;
import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.io.temp.TempFileProviderV2;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.docutils.FieldOrderConversionUtils;
import com.vallalor.loom.doc.docutils.OutputParameterUtils;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.LoadSqlInputUnion;
import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionNode;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SalesforcePredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroPackagedDocumentUtils;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.exceptions.backend.BackendCompileFailed;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.execution.engine.binStrategy.BinNoColumns;
import com.vallalor.loom.floworchestration.attachments.AttachmentFieldOrder;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.errors.FlowProcessorError;
import com.vallalor.loom.floworchestration.errors.FlowProcessorExceptionMapper;
import com.vallalor.loom.floworchestration.exceptions.CannotConnectAnyOutputStepException;
import com.vallalor.loom.floworchestration.exceptions.CannotRunFlowWithWindowsAuthException;
import com.vallalor.loom.floworchestration.exceptions.ConnectToPublishedDataSourceFailureException;
import com.vallalor.loom.floworchestration.exceptions.ConnectToRemoteServerFailureException;
import com.vallalor.loom.floworchestration.exceptions.ConnectionInfoMissingException;
import com.vallalor.loom.floworchestration.exceptions.ExternalWriteDisabledException;
import com.vallalor.loom.floworchestration.exceptions.FailedToConnectRegistryException;
import com.vallalor.loom.floworchestration.exceptions.FailedToGetExternalWriteSettingsException;
import com.vallalor.loom.floworchestration.exceptions.FailedToRetrieveFileFromRegistryException;
import com.vallalor.loom.floworchestration.exceptions.FlowOrchestrationConnectionException;
import com.vallalor.loom.floworchestration.exceptions.FlowOrchestrationException;
import com.vallalor.loom.floworchestration.exceptions.FlowRuntimeConnectionIdNotFoundException;
import com.vallalor.loom.floworchestration.exceptions.InvalidInputCredentialsException;
import com.vallalor.loom.floworchestration.exceptions.MissingInputDriverException;
import com.vallalor.loom.floworchestration.exceptions.PublishingServerUrlMissingException;
import com.vallalor.loom.floworchestration.exceptions.UnapprovedInputFilePathException;
import com.vallalor.loom.floworchestration.exceptions.UnapprovedOutputFilePathException;
import com.vallalor.loom.floworchestration.exceptions.WriteToDatabaseDisabledException;
import com.vallalor.loom.floworchestration.utils.FlowRuntimeConnectionIdGenerator;
import com.vallalor.loom.floworchestration.utils.Instrumenter;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.loom.lang.operations.LoadSqlProxyCompiler;
import com.vallalor.loom.nativeApi.MinervaUtils;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.services.StatusService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.utils.NetworkPathHelper;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.elverel.maestro.logicalQuery.builder.utility.InstanceCache;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.StatusRuntimeException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.FailsafeException;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a Runnable, a whole run happens inside run(). initializeEnvironment and cleanUpEnvironment
 * are also public and work on the same mutable instance fields: the context, latestStatus,
 * maestroDocument and the connection id generator.
 */
public class FlowOrchestrator implements Runnable {
  private static final Logger logger = LoggerFactory.getLogger(FlowOrchestrator.class);

  /**
   * The polling loop in run() stops once the overall status reaches one of these four values. Any
   * other running status, such as Initializing, causes another poll after pollingStatusPeriod
   * milliseconds.
   */
  private static final EnumSet<RunningStatus> FLOW_RUN_END_STATUSES =
      EnumSet.of(
          RunningStatus.Finished,
          RunningStatus.FailedToStart,
          RunningStatus.Failed,
          RunningStatus.Cancelled);
  /**
   * Key looked up inside the connection info entry stored under a publish output step's own id.
   * The value becomes that step's publishing server URL.
   */
  private static final String PUBLISHING_SERVER_URL = "publishExtractServerUrl";
  /**
   * Resource bundle and key used to build the generic error message for failures that do not carry
   * their own LoomException message.
   */
  private static final String LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE =
      "loomFlowOrchestrationResourceBundle";
  private static final String RUNTIME_EXCEPTION_MSG = "RuntimeExceptionMsg";
  /**
   * For packaged connections whose class attribute equals HYPER_CONNECTION_CLASS, this attribute
   * is set to HYPER_ENCRYPTION_KEY_PREFIX followed by the run's decryption key, e.g. key "abc"
   * gives "base64:abc".
   */
  private static final String HYPER_ENCRYPTION_KEY_ATTR = "encryption-key";
  private static final String HYPER_CONNECTION_CLASS = "hyper";
  private static final String HYPER_ENCRYPTION_KEY_PREFIX = "base64:";

  private final ConnectionService connectionService;
  private final FlowOperationService flowOperationService;
  private final StatusService statusService;
  private final FlowRegistryHelper flowRegistryHelper;
  /**
   * Delay in milliseconds between overall status polls. A value of 0, which is what the builder
   * holds when the setter is never called, is turned into 100 by the constructor.
   */
  private final int pollingStatusPeriod;
  private final FlowOrchestratorUtils flowOrchestratorUtils;
  private final GatewayAdapter gatewayAdapter;
  private final DataServerAdapter dataServerAdapter;
  private final boolean isWriteToDatabaseAllowed;
  /**
   * When true, each input file is moved into a per-run temp directory before it is used. A link to
   * the moved file is then created at the original path.
   */
  private final boolean replaceFilesWithSymlinks;
  private final FlowEditSession session;
  private final IQuerySessionService querySessionService;
  /**
   * Selects how non-packaged connection attributes are built: reconciled against the keychain, or
   * taken directly from the connection info map after network path translation.
   */
  private final boolean isPublishFlowExtractKeychainEnabled;
  private final String siteLuid;
  private final boolean isWriteToMsSqlUsingRunAsEnabled;
  /**
   * Read once per initializeEnvironment call. A null supplier disables the external write check
   * entirely, and a supplier that throws marks every external write output as failed.
   */
  private final Supplier<Boolean> isExternalWriteDisabled;
  private final boolean isHyperforceEnvironment;

  /**
   * Replaced during initialization by the version that holds the per-run connection ids. Every
   * later step reads the document and connection info map from here.
   */
  private FlowOrchestrationContext flowOrchestrationContext;
  /**
   * Starts as null. It is set to Initializing by initializeEnvironment, replaced by the polled
   * terminal status or by the failure status, and read by end logging, instrumentation and
   * post-flow actions.
   */
  private Status latestStatus;
  /**
   * Executed in list order in run's finally block. Each action is either skipped or run depending
   * on runOnlyOnSuccess and the final status.
   */
  private List<PostFlowRunAction> postFlowRunActions;
  /**
   * Null when no registry helper is configured. In that case the document and the field order come
   * from the context.
   */
  private MaestroDocument maestroDocument;
  /**
   * Stays null until updateFlowConnectionIdsIntoFlowOrchestrationContext runs. While null,
   * getOriginalConnectionId returns its argument unchanged and cleanUpEnvironment removes no
   * connections.
   */
  private FlowRuntimeConnectionIdGenerator flowRuntimeConnectionIdGenerator;

  private FlowOrchestrator(
      final ConnectionService connectionService,
      final FlowOperationService flowOperationService,
      final StatusService statusService,
      final FlowRegistryHelper flowRegistryHelper,
      final FlowOrchestrationContext flowOrchestrationContext,
      final int pollingStatusPeriod,
      final FlowOrchestratorUtils flowOrchestratorUtils,
      final GatewayAdapter gatewayAdapter,
      final DataServerAdapter dataServerAdapter,
      final boolean isWriteToDatabaseAllowed,
      final boolean replaceFilesWithSymlinks,
      final IQuerySessionService querySessionService,
      final FlowEditSession session,
      final boolean isPublishFlowExtractKeychainEnabled,
      final String siteLuid,
      final List<PostFlowRunAction> postFlowRunActions,
      final boolean isWriteToMsSqlUsingRunAsEnabled,
      final Supplier<Boolean> isExternalWriteDisabled,
      final boolean isHyperforceEnvironment) {
    this.connectionService = connectionService;
    this.flowOperationService = flowOperationService;
    this.statusService = statusService;
    this.flowRegistryHelper = flowRegistryHelper;
    this.flowOrchestrationContext = flowOrchestrationContext;
    // Zero is the only value replaced here, becoming 100 ms; any other value is kept as given.
    this.pollingStatusPeriod = pollingStatusPeriod == 0 ? 100 : pollingStatusPeriod;
    this.flowOrchestratorUtils = flowOrchestratorUtils;
    this.gatewayAdapter = gatewayAdapter;
    this.dataServerAdapter = dataServerAdapter;
    this.flowRuntimeConnectionIdGenerator = null;
    this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
    this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
    this.querySessionService = querySessionService;
    this.session = session;
    this.isPublishFlowExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
    this.siteLuid = siteLuid;
    // A null list becomes an empty LinkedList, so run's finally block can iterate it without a
    // null check.
    this.postFlowRunActions = postFlowRunActions == null ? new LinkedList<>() : postFlowRunActions;
    this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
    this.isExternalWriteDisabled = isExternalWriteDisabled;
    this.isHyperforceEnvironment = isHyperforceEnvironment;
  }

  /**
   * Maps a per-run connection id back to the id used in the flow document. Before the generator
   * exists (initialization has not reached the id rewrite) the argument is returned as is.
   */
  public String getOriginalConnectionId(final String runtimeConnectionId) {
    if (flowRuntimeConnectionIdGenerator == null) {
      return runtimeConnectionId;
    }
    return flowRuntimeConnectionIdGenerator.getOriginalConnectionId(runtimeConnectionId);
  }

  @VisibleForTesting
  List<PostFlowRunAction> getPostFlowRunActions() {
    return postFlowRunActions;
  }

  /**
   * Collects the dependencies and flags. Every setter is optional, and build() rejects a result
   * that lacks any of the required services or the site id.
   */
  public static class FlowOrchestratorBuilder {
    private ConnectionService connectionService;
    private FlowOperationService flowOperationService;
    private StatusService statusService;
    private FlowRegistryHelper flowRegistryHelper;
    private FlowOrchestrationContext flowOrchestrationContext;
    private int pollingStatusPeriod;
    private FlowOrchestratorUtils flowOrchestratorUtils;
    private GatewayAdapter gatewayAdapter;
    private DataServerAdapter dataServerAdapter;
    private boolean isWriteToDatabaseAllowed;
    private boolean replaceFilesWithSymlinks;
    private FlowEditSession session;
    private IQuerySessionService querySessionService;
    private boolean isPublishFlowExtractKeychainEnabled;
    private String siteLuid;
    private List<PostFlowRunAction> postFlowRunActions;
    private boolean isWriteToMsSqlUsingRunAsEnabled;
    private Supplier<Boolean> isExternalWriteDisabled;
    private boolean isHyperforceEnvironment;

    public FlowOrchestratorBuilder setConnectionService(final ConnectionService connectionService) {
      this.connectionService = connectionService;
      return this;
    }

    public FlowOrchestratorBuilder setFlowOperationService(
        final FlowOperationService flowOperationService) {
      this.flowOperationService = flowOperationService;
      return this;
    }

    public FlowOrchestratorBuilder setStatusService(final StatusService statusService) {
      this.statusService = statusService;
      return this;
    }

    public FlowOrchestratorBuilder setFlowRegistryHelper(
        final FlowRegistryHelper flowRegistryHelper) {
      this.flowRegistryHelper = flowRegistryHelper;
      return this;
    }

    public FlowOrchestratorBuilder setFlowOrchestrationContext(
        final FlowOrchestrationContext flowOrchestrationContext) {
      this.flowOrchestrationContext = flowOrchestrationContext;
      return this;
    }

    public FlowOrchestratorBuilder setPollingStatusPeriod(final int pollingStatusPeriod) {
      this.pollingStatusPeriod = pollingStatusPeriod;
      return this;
    }

    public FlowOrchestratorBuilder setFlowOrchestratorUtils(
        final FlowOrchestratorUtils flowOrchestratorUtils) {
      this.flowOrchestratorUtils = flowOrchestratorUtils;
      return this;
    }

    public FlowOrchestratorBuilder setGatewayAdapter(final GatewayAdapter gatewayAdapter) {
      this.gatewayAdapter = gatewayAdapter;
      return this;
    }

    public FlowOrchestratorBuilder setDataServerAdapter(final DataServerAdapter dataServerAdapter) {
      this.dataServerAdapter = dataServerAdapter;
      return this;
    }

    public FlowOrchestratorBuilder setIsWriteToDatabaseAllowed(
        final boolean isWriteToDatabaseAllowed) {
      this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
      return this;
    }

    public FlowOrchestratorBuilder setReplaceFilesWithSymLinks(
        final boolean replaceFilesWithSymlinks) {
      this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
      return this;
    }

    public FlowOrchestratorBuilder setFlowEditSession(FlowEditSession flowEditSession) {
      this.session = flowEditSession;
      return this;
    }

    public FlowOrchestratorBuilder setIQuerySessionService(IQuerySessionService iQuerySessionService) {
      this.querySessionService = iQuerySessionService;
      return this;
    }

    public FlowOrchestratorBuilder setIsPublishFlowExtractKeychainEnabled(
        final boolean isPublishFlowExtractKeychainEnabled) {
      this.isPublishFlowExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
      return this;
    }

    public FlowOrchestratorBuilder setSiteLuid(final String siteLuid) {
      this.siteLuid = siteLuid;
      return this;
    }

    public FlowOrchestratorBuilder setPostFlowRunActions(
        final List<PostFlowRunAction> postFlowRunActions) {
      this.postFlowRunActions = postFlowRunActions;
      return this;
    }

    public FlowOrchestratorBuilder setIsWriteToMsSqlUsingRunAsEnabled(
        final boolean isWriteToMsSqlUsingRunAsEnabled) {
      this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
      return this;
    }

    public FlowOrchestratorBuilder setIsExternalWriteDisabled(
        final Supplier<Boolean> isExternalWriteDisabled) {
      this.isExternalWriteDisabled = isExternalWriteDisabled;
      return this;
    }

    public FlowOrchestratorBuilder setIsHyperforceEnvironment(
        final boolean isHyperforceEnvironment) {
      this.isHyperforceEnvironment = isHyperforceEnvironment;
      return this;
    }

    /**
     * Passes every collected value to the private constructor, which applies the polling and
     * post-action defaults, and then validates the result.
     */
    public FlowOrchestrator build() {
      FlowOrchestrator flowOrchestrator =
          new FlowOrchestrator(
              this.connectionService,
              this.flowOperationService,
              this.statusService,
              this.flowRegistryHelper,
              this.flowOrchestrationContext,
              this.pollingStatusPeriod,
              this.flowOrchestratorUtils,
              this.gatewayAdapter,
              this.dataServerAdapter,
              this.isWriteToDatabaseAllowed,
              this.replaceFilesWithSymlinks,
              this.querySessionService,
              this.session,
              this.isPublishFlowExtractKeychainEnabled,
              this.siteLuid,
              this.postFlowRunActions,
              this.isWriteToMsSqlUsingRunAsEnabled,
              this.isExternalWriteDisabled,
              this.isHyperforceEnvironment);
      validateFlowOrchestrator(flowOrchestrator);
      return flowOrchestrator;
    }

    /**
     * Only these seven fields are required. The registry helper, gateway adapter, session, context
     * and external write supplier may still be null after build(), so the methods that use them
     * must cope with null or be reached only when they are set.
     */
    private void validateFlowOrchestrator(final FlowOrchestrator flowOrchestrator) {
      if (flowOrchestrator.connectionService == null
          || flowOrchestrator.flowOperationService == null
          || flowOrchestrator.statusService == null
          || flowOrchestrator.flowOrchestratorUtils == null
          || flowOrchestrator.dataServerAdapter == null
          || flowOrchestrator.querySessionService == null
          || flowOrchestrator.siteLuid == null) {
        throw new IllegalStateException("Missing required fields for FlowOrchestrator construction");
      }
    }
  }

  /**
   * Replaces the context used by run() and initializeEnvironment. Initialization later swaps in a
   * rewritten context value of its own.
   */
  public void setFlowOrchestrationContext(final FlowOrchestrationContext flowOrchestrationContext) {
    this.flowOrchestrationContext = flowOrchestrationContext;
  }

  /**
   * Resolves which SQL connection backs connectionId and builds its connect parameters. A query
   * data connection is resolved to its base connection, and the query connection's own attributes
   * are then laid on top. Example: "q1" with base "c1" builds parameters from c1's attributes
   * while keeping connectionId "q1", and any key that q1 also defines takes q1's value.
   */
  @VisibleForTesting
  static ConnectToServerParamsPresModel createConnectToServerParams(
      final String connectionId,
      final ParameterScope parameterScope,
      final Map<String, DataConnection> connections,
      final Map<String, QueryDataConnection> queryDataConnections,
      final Map<String, Map<String, String>> connectionInfoMap,
      final String hyperDecryptionKey,
      final boolean isPublishFlowExtractKeychainEnabled)
      throws ConnectionInfoMissingException {
    QueryDataConnection queryDataConnection = queryDataConnections.get(connectionId);
    // The looked-up value is cast to SqlConnection, so the id or base id must map to an SQL
    // connection in the connections map.
    SqlConnection connection =
        queryDataConnection != null
            ? (SqlConnection) connections.get(queryDataConnection.getBaseConnectionId())
            : (SqlConnection) connections.get(connectionId);
    final var params =
        createConnectToServerParams(
            connectionId,
            parameterScope,
            connection,
            connectionInfoMap,
            hyperDecryptionKey,
            isPublishFlowExtractKeychainEnabled);
    // Applied after the base parameters are built, so on a shared key the query data connection's
    // attribute overrides the base one.
    if (queryDataConnection != null) {
      params.connectionAttributes.putAll(queryDataConnection.getConnectionAttributes(parameterScope));
    }
    return params;
  }

  /**
   * Chooses one of three attribute sources. A packaged connection uses a copy of its own document
   * attributes. A connection with an entry in connectionInfoMap uses keychain reconciliation or
   * the raw entry. Any other connection fails with ConnectionInfoMissingException, which the
   * caller turns into per-output-step errors.
   */
  private static ConnectToServerParamsPresModel createConnectToServerParams(
      final String connectionIdParam,
      final ParameterScope parameterScope,
      final SqlConnection connection,
      final Map<String, Map<String, String>> connectionInfoMap,
      final String hyperDecryptionKey,
      final boolean isPublishFlowExtractKeychainEnabled)
      throws ConnectionInfoMissingException {

    // A fresh HashMap, so the encryption key added below and the later tablename removal do not
    // touch the map the connection returned.
    HashMap<String, String> connectionAttributes =
        new HashMap<>(connection.getConnectionAttributes(parameterScope));
    final var connectToServerParams = new ConnectToServerParamsPresModel();
    connectToServerParams.connectionId = connectionIdParam;
    // Packaged connections never consult connectionInfoMap, even when an entry for their id
    // exists.
    if (connection.getIsPackaged()) {
      connectToServerParams.connectionAttributes = connectionAttributes;
      // Both conditions are needed: a null or empty key leaves the attributes unchanged, even for
      // a connection of that class.
      if (HYPER_CONNECTION_CLASS.equals(connectionAttributes.get("class"))
          && !Strings.isNullOrEmpty(hyperDecryptionKey)) {
        connectToServerParams.connectionAttributes.put(
            HYPER_ENCRYPTION_KEY_ATTR, HYPER_ENCRYPTION_KEY_PREFIX + hyperDecryptionKey);
      }
    } else if (connectionInfoMap.containsKey(connection.getId())) {
      if (isPublishFlowExtractKeychainEnabled) {
        // Values that are null or only whitespace count as empty. This split is used only for the
        // log messages below and does not change the attributes passed on.
        Set<String> emptyKeychainKeys = new HashSet<>();
        Set<String> matchedKeychainKeys = new HashSet<>();
        connectionInfoMap.get(connection.getId()).forEach((key, value) -> {
          if (value == null || value.toString().trim().isEmpty()) {
            emptyKeychainKeys.add(key);
          } else {
            matchedKeychainKeys.add(key);
          }
        });
        // The three branches log a mixed set, a fully matched set, or no matched key at all. The
        // last also covers an entry whose values are all empty, or an empty entry.
        if (!matchedKeychainKeys.isEmpty() && !emptyKeychainKeys.isEmpty()) {
          logger.info("Matching keychain for connection {}: "
                  + "Matched keychain with keys: {}, empty keys: {}.",
              connection.getId(), matchedKeychainKeys, emptyKeychainKeys);
        } else if (!matchedKeychainKeys.isEmpty() && emptyKeychainKeys.isEmpty()) {
          logger.info("Matching keychain for connection {}: Matched keychain with keys: {}.",
              connection.getId(), matchedKeychainKeys);
        } else {
          logger.info("Matching keychain for connection {}: No matching keychain found.",
              connection.getId());
        }
        connectToServerParams.connectionAttributes =
            LoomDocConnectionKeychainResolver.reconcileDocConnectionWithKeychainAndReturnMinervaConnectionAttributes(
                connection, parameterScope, connectionInfoMap);
      } else {
        // Without the keychain flag, the info map entry replaces the document's attributes
        // entirely. Only the Linux network path translation is applied to it.
        connectToServerParams.connectionAttributes =
            NetworkPathHelper.translateLinuxNetworkPaths(connectionInfoMap.get(connection.getId()));
      }
    } else {
      // The connection name is resolved through the parameter scope only so it can go into the
      // error.
      String connName = connection.getName().getValue(parameterScope);
      throw new ConnectionInfoMissingException(new ServerStatusInfo(
          new TableauErrorCode(2035164610), TableauErrorSource.Client,
          TableauStatusCode.INVALID_ARGUMENT), connection.getId(), connName);
    }
    return connectToServerParams;
  }

  /**
   * Returns "" for a null attribute map or a missing "server" key, so error messages always get a
   * non-null server name.
   */
  private static String getConnectionServerName(final Map<String, String> connAttrs) {
    return connAttrs != null ? connAttrs.getOrDefault("server", "") : "";
  }

  /**
   * Joins the headline and details with newlines, e.g. headline "Failed" with details ["a","b"]
   * gives "Failed\na\nb". A headline that already ends with a newline gets no second one, and a
   * null error gives "".
   */
  private static String getConnectionErrorSummary(ConnectionErrorPresModel error) {
    if (error == null) {
      return "";
    }

    StringBuilder errorSummary = new StringBuilder(error.headline);
    if (error.details != null && error.details.length > 0) {
      if (!error.headline.endsWith("\n")) {
        errorSummary.append("\n");
      }
      errorSummary.append(String.join("\n", error.details));
    }
    return errorSummary.toString();
  }

  /**
   * Reads with no read options, using the site LUID and the package location id from the context.
   * Returns null when no registry helper is set, so initialization falls back to the context's
   * document.
   */
  private MaestroDocument retrieveMaestroDoc() throws LoomException {
    final EnumSet<ReadOptions> readOptions = EnumSet.noneOf(ReadOptions.class);
    return flowRegistryHelper != null
        ? flowRegistryHelper.retrieveMaestroDocFromRegistry(
            siteLuid, flowOrchestrationContext.getFlowPackageLocationId(), readOptions, session)
        : null;
  }

  @Override
  public void run() {
    // errorMessage, rootCauseErrorMsg and isFailure are filled in by whichever catch block runs,
    // and read by the finally block to write the failure status.
    final UUID flowOrchestrationId = flowOrchestrationContext.getOrchestrationId();
    Instrumenter.EventBuilder event =
        Instrumenter.createEvent("flow.run").addOrchestrationContextProps(flowOrchestrationContext);
    Instrumenter.instrument(event);
    ErrorMessage errorMessage = null;
    String rootCauseErrorMsg = "";
    boolean isFailure = false;

    try {
      logger.info("Initializing execution environment for the flow run {}", flowOrchestrationId);
      // Maps output step ids to the problems found while preparing the run. A connection failure
      // that cannot be tied to any requested step is stored under the key "".
      final ListMultimap<String, LoomException> initEnvironmentExceptions =
          initializeEnvironment();

      // Runs after initialization, so the start log sees the rewritten document and the per-run
      // connection ids.
      logFlowRunStart();

      final Map<String, Boolean> isIncrementalMap =
          flowOrchestrationContext.getIsIncrementalMap();
      // Container outputs come back as "containerId/nodeId" paths. A step is dropped when
      // NodePath.from(id).getNodeId() is a key in the environment exceptions, and each kept step
      // gets its run type from isIncrementalMap plus the context's parameter overrides.
      List<RunToSpecifier> runToSpecifiers =
          getOutputStepNodePaths(
                  flowOrchestrationContext.getLoomDoc(),
                  flowOrchestrationContext.getOutputStepIds())
              .stream()
              .filter(id -> !initEnvironmentExceptions.containsKey(NodePath.from(id).getNodeId()))
              .map(
                  id ->
                      new RunToNode(id)
                          .setRunType(getRunTypeForOutputStep(id, isIncrementalMap))
                          .setParameterOverrides(flowOrchestrationContext.getParameterOverrides()))
              .collect(Collectors.toList());

      // Publishes FAILED entries for the excluded steps before the request starts, so those steps
      // show their errors even though the remaining steps still run.
      handleEnvironmentExceptions(initEnvironmentExceptions);

      // With nothing left to run, the run counts as failed. It throws only when no environment
      // exception explains why. Otherwise the per-step errors are already published and the
      // finally block writes a failed status with a null overall error message.
      if (runToSpecifiers.isEmpty()) {
        isFailure = true;
        if (initEnvironmentExceptions.isEmpty()) {
          throw new CannotConnectAnyOutputStepException(new ServerStatusInfo(
              new TableauErrorCode(2104870287), TableauErrorSource.Content,
              TableauStatusCode.FAILED_PRECONDITION));
        }
      } else {
        // Batch compilation of the rewritten document, with the run id, user id and the publishing
        // URLs that were stored during initialization.
        FlowRequestMsg flowRequestMsg =
            new FlowRequestMsg()
                .setRunToSpecifiers(runToSpecifiers)
                .setCompMode(CompilationMode.Batch)
                .setDoc(flowOrchestrationContext.getLoomDoc())
                .setIncludeFlowMetadata(true)
                .setBinSelector(BinNoColumns.INSTANCE)
                .setFlowRunId(flowOrchestrationId)
                .setFlowUserId(flowOrchestrationContext.getFlowUserId())
                .setPublishingServerUrls(flowOrchestrationContext.getPublishingServerUrls())
                .setFlowRequestSource(FlowRequestSource.FlowOrchestration);
        // The registry document's field order wins. The context's field order is used only when no
        // registry document was loaded.
        applyFieldOrderToFlowRequest(flowRequestMsg, maestroDocument, flowOrchestrationContext);
        // A local gateway is looked up only when the data server adapter asks for the local data
        // server. Otherwise null is passed.
        FlowOperationResponse response = flowOperationService.startRequest(
            flowRequestMsg,
            Locale.getDefault(),
            true,
            null,
            session,
            dataServerAdapter.shouldUseLocalDataServer() ? gatewayAdapter.findLocalGateway() : null);
        // Uses the start response's flow metadata. Errors inside the capture are logged there and
        // do not fail the run.
        captureAttachmentFieldOrderBestEffort(response, flowOrchestrationId);

        // The predicate looks at each returned Status: any running status outside
        // FLOW_RUN_END_STATUSES triggers another poll after the delay. No retry count or duration
        // limit is set on this policy.
        RetryPolicy retryPolicy =
            new RetryPolicy()
                .retryIf(status -> !FLOW_RUN_END_STATUSES.contains(((Status) status).runningStatus))
                .withDelay(pollingStatusPeriod, TimeUnit.MILLISECONDS);
        // The loop ends on Finished, FailedToStart, Failed or Cancelled. All four are stored as
        // latestStatus, and only Finished later counts as success for post-flow actions.
        latestStatus =
            Failsafe.with(retryPolicy)
                .get((Callable<Status>) () -> statusService.getOverallStatus(flowOrchestrationId, 0L, session));
        logger.info(
            "The flow run {} is finished with the status {}",
            flowOrchestrationId,
            latestStatus.runningStatus);
      }
    } catch (FailedToRetrieveFileFromRegistryException | FailedToConnectRegistryException ex) {
      // Registry failures happen during initialization, before any step runs. handleException puts
      // the same mapped error on every requested output step.
      logger.error(
          "Failed to retrieve the maestro document from registry of the flow run {}",
          flowOrchestrationId,
          ex);
      errorMessage = ex.getUnresolvedErrorMessage();
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(ex);
      // Update output nodes for this registry based failure
      handleException(ex);
      isFailure = true;
    } catch (MaestroDocumentException ex) {
      // The document was fetched but could not be read. As with registry errors, every requested
      // output step receives the error.
      logger.error("Failed to read the maestro document of the flow run {}", flowOrchestrationId, ex);
      errorMessage = ex.getUnresolvedErrorMessage();
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(ex);
      // Update one status for each output
      handleException(ex);
      isFailure = true;
    } catch (FrontendCompileFailed | FrontendCompileAborted | BackendCompileFailed e) {
      // The error message is read through LoomUserException for all three compile exception types.
      // handleException sends FrontendCompileFailed to the per-node mapping so each step gets its
      // own compile errors.
      logger.error("Failed to compile the loom doc of the flow run {}", flowOrchestrationId, e);
      handleException(e);
      // Update one status for each output step
      errorMessage = ((LoomUserException) e).getUnresolvedErrorMessage();
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(e);
      isFailure = true;
    } catch (ExecutionException ex) {
      logger.error("Failed to execute the output nodes of the flow run {}", flowOrchestrationId, ex);
      // The root cause, not the wrapper, is both attached to the generic message and mapped onto
      // the output steps.
      Throwable rootException = ExceptionUtils.getRootCause(ex);
      errorMessage =
          new ErrorMessage(
              new I18nString(LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, RUNTIME_EXCEPTION_MSG),
              rootException);
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(ex);
      handleException(rootException);
      isFailure = true;
    } catch (LoomException | InterruptedException | StatusRuntimeException ex) {
      logger.error("Failed to initialize or run the flow {}", flowOrchestrationId, ex);
      // LoomExceptions carry their own message. Interruptions and gRPC status errors get the
      // generic resource message with their cause.
      if (ex instanceof LoomException) {
        errorMessage = ((LoomException) ex).getUnresolvedErrorMessage();
      } else {
        errorMessage =
            new ErrorMessage(
                new I18nString(LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, RUNTIME_EXCEPTION_MSG),
                ex.getCause());
      }
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(ex);
      handleException(ex);
      isFailure = true;
    } catch (FailsafeException ex) {
      // A Failsafe error ends polling without being treated as a failure. The status is read again
      // so that latestStatus, the end log and post-flow actions reflect what the service reports.
      logger.warn("flow {} got canceled - {}", flowOrchestrationId, ex.getMessage());
      latestStatus = statusService.getOverallStatus(flowOrchestrationId, 0L, session);
      isFailure = false;
    } catch (Throwable t) {
      // Catches anything else, including the RuntimeException that wraps file move errors, and
      // maps it onto every requested output step with a generic message.
      logger.error("Failed to run the flow {}", flowOrchestrationId, t);
      errorMessage =
          new ErrorMessage(
              new I18nString(LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, RUNTIME_EXCEPTION_MSG),
              "An unexpected error is caught");
      rootCauseErrorMsg = getErrorMsgWithTruncatedStack(t);
      handleException(t);
      isFailure = true;
    } finally {
      // The failure status update has its own catch, so an error there is only logged and cannot
      // skip end logging, post-flow actions or cleanup.
      try {
        if (isFailure) {
          updateStatusWhenFlowRunFailing(errorMessage, rootCauseErrorMsg);
        }
      } catch (Throwable t) {
        logger.warn("Caught throwable when updating status of failing run", t);
      } finally {
        logFlowRunEnd(isFailure);
        // The running status from latestStatus takes precedence over the isFailure text. After
        // updateStatusWhenFlowRunFailing this is Failed, or Finished under partial success.
        String statusStr = isFailure ? "Failed" : "Success";
        if (latestStatus != null && latestStatus.runningStatus != null) {
          statusStr = latestStatus.runningStatus.toString();
        }
        Instrumenter.EventBuilder runComplete =
            Instrumenter.createEvent("flow.complete")
                .addProp("status", statusStr)
                .addStatusProps(latestStatus)
                .addOrchestrationContextProps(flowOrchestrationContext);
        Instrumenter.instrument(runComplete);
        // Emits one event per FlowProcessorError found in latestStatus's per-output results.
        instrumentFlowProcessorErrors();

        // Execute post-flow run actions with final flow status, but skip if dependent on success
        // and the flow run was not successful.
        boolean isSuccess =
            latestStatus != null && latestStatus.runningStatus == RunningStatus.Finished;
        // Each action runs inside its own catch, so one failing action is logged and the rest
        // still run.
        this.postFlowRunActions.forEach(
            action -> {
              // isSuccess is also true after a partial-success failure update, because that update
              // sets the overall status to Finished.
              if (!isSuccess && action.runOnlyOnSuccess()) {
                logger.info("Skipping post-flow run action {}", action.getClass());
              } else {
                logger.info("Executing post-flow run action {}", action.getClass());
                try {
                  action.execute(isSuccess, flowOrchestrationContext);
                } catch (Throwable t) {
                  logger.warn(
                      "Post-flow run action failed. actionClass={} isSuccess={}",
                      action.getClass(),
                      isSuccess,
                      t);
                }
              }
            });
        // Removes the per-run connections and the query session. Any throwable is logged by the
        // catch below.
        try {
          cleanUpEnvironment();
          // In Hyperforce mode, clear the InstanceCache after each flow run.
          if (isHyperforceEnvironment) {
            // Failures while clearing the cache are logged on their own, so they do not count as a
            // cleanup failure.
            try {
              int cacheSizeBefore = InstanceCache.size();
              InstanceCache.clear();
              logger.debug("Cleared InstanceCache after flow run {} (Hyperforce): {} elements removed",
                  flowOrchestrationId, cacheSizeBefore);
            } catch (Exception e) {
              logger.warn("Failed to clear InstanceCache after flow run {}: {}",
                  flowOrchestrationId, e.getMessage(), e);
            }
          }
        } catch (Throwable t) {
          logger.warn("Caught throwable when cleaning up flow run environment", t);
        } finally {
          // In the innermost finally, so the session temp directory is still handled when
          // cleanUpEnvironment throws.
          removeV2TempDirForSessionIfEnabled();
        }
      }
    }
  }

  /**
   * Does nothing unless the service config enables it for the orchestrator. A missing bean is
   * logged, and any throwable is swallowed with a warning.
   */
  private void removeV2TempDirForSessionIfEnabled() {
    try {
      final boolean useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
      if (!useMinervaHyperService) {
        return;
      }
      final TempFileProviderV2 tempFileProviderV2 =
          ApplicationContextSpringleton.getBean(TempFileProviderV2.class);
      if (tempFileProviderV2 != null) {
        tempFileProviderV2.removeTempDirForSession(session);
      } else {
        logger.warn(
            "TempFileProviderV2 bean not available despite useMinervaHyperService=true. "
                + "Session temp dir will not be cleaned up.");
      }
    } catch (Throwable t) {
      logger.warn("Failed to trigger TempFileProviderV2 session cleanup", t);
    }
  }

  /**
   * Builds the text stored as rootCauseErrorMsg: the root cause message followed by at most three
   * of its stack frames. Example: root cause IOException "disk full" gives "IOException: disk
   * full: frame1, frame2, frame3".
   */
  private String getErrorMsgWithTruncatedStack(final Throwable ex) {
    final String rootCauseErrorMsq = ExceptionUtils.getRootCauseMessage(ex);
    final String stack =
        Arrays.stream(ExceptionUtils.getRootCause(ex).getStackTrace())
            .limit(3)
            .map(Objects::toString)
            .collect(Collectors.joining(", "));
    return rootCauseErrorMsq + ": " + stack;
  }

  public FlowEditSession getSession() {
    return session;
  }

  /**
   * Removes every connection created under a per-run id, then the query session. If initialization
   * failed before the id rewrite, the generator is null and no connection is removed.
   */
  public void cleanUpEnvironment() {
    if (flowRuntimeConnectionIdGenerator != null) {
      flowRuntimeConnectionIdGenerator
          .getFlowRuntimeConnectionIds()
          .forEach(connectionId -> connectionService.removeConnection(connectionId, session));
    }
    if (session != null) {
      querySessionService.removeSession(session);
    }
  }

  /**
   * Requires latestStatus to be set, which happens at the start of initializeEnvironment. It is
   * true only for the Finished status.
   */
  public boolean isFinishedSuccessful() {
    return latestStatus.runningStatus == RunningStatus.Finished;
  }

  // Structured flow run start log with flow details
  private void logFlowRunStart() {
    // The document read here is the context's rewritten one. Input and output summaries are built
    // by the utils class, and session details are added only when a session exists.
    final LoomDoc loomDoc = flowOrchestrationContext.getLoomDoc();

    FlowRunLogger log =
        FlowRunLogger.event("start", logger)
            .put("orchestrationId", flowOrchestrationContext.getOrchestrationId().toString())
            .put("flowName", flowOrchestrationContext.getFlowName())
            .put("flowRunSpecId", flowOrchestrationContext.getFlowRunSpecId())
            .put("flowUserId", flowOrchestrationContext.getFlowUserId());

    if (session != null) {
      Map<String, Object> sessionInfo = new LinkedHashMap<>();
      sessionInfo.put("sessionId", session.getSessionId());
      sessionInfo.put("siteId", session.getSiteId());
      sessionInfo.put("siteLuid", session.getSiteLuid());
      sessionInfo.put("siteRoleId", session.getSiteRoleId());
      sessionInfo.put("userId", session.getUserId());
      sessionInfo.put("userName", session.getUserName());
      sessionInfo.put("userLuid", session.getUserLuid());
      log.put("session", sessionInfo);
    }

    log.put("inputs", FlowOrchestratorUtils.buildInputNodeSummaries(loomDoc));

    final List<String> outputStepIds = flowOrchestrationContext.getOutputStepIds();
    log.put("outputs", FlowOrchestratorUtils.buildOutputNodeSummaries(loomDoc, outputStepIds));
    // Counts every requested step, including steps later excluded because of environment
    // exceptions.
    log.put("outputCount", outputStepIds.size());

    log.log();
  }

  // Structured flow run end log with flow details and results
  private void logFlowRunEnd(boolean isFailure) {
    // The session is attached through the logger. Status details are added only when latestStatus
    // exists, which is not the case if initialization failed on its first call.
    FlowRunLogger log =
        FlowRunLogger.event("end", logger)
            .withSession(session)
            .put("orchestrationId", flowOrchestrationContext.getOrchestrationId().toString())
            .put("flowName", flowOrchestrationContext.getFlowName())
            .put("isFailure", isFailure);

    if (latestStatus != null) {
      log.put(
          "runningStatus",
          latestStatus.runningStatus != null ? latestStatus.runningStatus.toString() : null);

      if (latestStatus.flowRunTiming != null) {
        long startTime = latestStatus.flowRunTiming.getStartTime();
        // Duration runs from the recorded start to the moment of logging, e.g. start 1000 and now
        // 4500 give flowDurationMs 3500. It does not use the status's own end time.
        long endTime = System.currentTimeMillis();
        log.put("flowDurationMs", endTime - startTime);
      }

      if (latestStatus.outputRowCounts != null
          && latestStatus.outputRowCounts.outputRowCounts != null) {
        Map<String, Object> outputResults = new LinkedHashMap<>();
        for (Map.Entry<String, OutputRowCounts.OutputRowCount> entry :
            latestStatus.outputRowCounts.outputRowCounts.entrySet()) {
          OutputRowCounts.OutputRowCount rc = entry.getValue();
          Map<String, Object> outputDetail = new LinkedHashMap<>();
          outputDetail.put("rowCount", rc.rowCount);
          outputDetail.put(
              "runningStatus", rc.runningStatus != null ? rc.runningStatus.toString() : null);
          outputDetail.put("startTime", rc.startTime);
          outputDetail.put("endTime", rc.endTime);
          // Per-output duration comes from the status times, e.g. startTime 2000 and endTime 2600
          // give 600.
          outputDetail.put("durationMs", rc.endTime - rc.startTime);
          if (rc.errors != null && !rc.errors.isEmpty()) {
            outputDetail.put("errorCount", rc.errors.size());
          }
          outputResults.put(entry.getKey(), outputDetail);
        }
        log.put("outputResults", outputResults);
      }
    }

    log.log();
  }

  /**
   * Maps requested output ids to node paths, looking one container level deep. Example: requested
   * ["o1","o9"] with o1 at top level and o9 inside container "c2" gives ["o1","c2/o9"]. Order
   * follows the document's node map iteration, and unmatched ids are simply absent.
   */
  private List<String> getOutputStepNodePaths(
      final LoomDoc loomDoc, final List<String> outputStepIds) {
    final List<String> result = new ArrayList<>();
    for (var node : loomDoc.getNodes().values()) {
      // A top-level output that was not requested is skipped. Because it is not a container, the
      // else branch does not inspect it either.
      if (node.getBaseType() == NodeBaseType.output && outputStepIds.contains(node.getId())) {
        result.add(node.getId());
      } else if (node instanceof final Container container) {
        for (var nodeInsideContainer : container.getLoomContainer().getNodes().values()) {
          if (nodeInsideContainer.getBaseType() == NodeBaseType.output
              && outputStepIds.contains(nodeInsideContainer.getId())) {
            // Joined with "/" so that NodePath.from can later split the container id from the node
            // id.
            result.add(container.getId() + "/" + nodeInsideContainer.getId());
          }
        }
      }
    }
    return result;
  }

  private void instrumentFlowProcessorErrors() {
    // Nothing is instrumented when the run produced no per-output results, for example when it
    // failed before polling.
    if (latestStatus == null || latestStatus.outputRowCounts == null) {
      return;
    }
    latestStatus.outputRowCounts.outputRowCounts.forEach(
        (outputStepId, outputStatus) -> {
          outputStatus.errors.forEach(
              error -> {
                // Errors of other types in the list are ignored here.
                if (error instanceof FlowProcessorError) {
                  Instrumenter.EventBuilder errorEvent =
                      Instrumenter.createEvent("flow.run.error")
                          .addProp("outputStepId", outputStepId)
                          .addErrorProps((FlowProcessorError) error)
                          .addOrchestrationContextProps(flowOrchestrationContext);
                  Instrumenter.instrument(errorEvent);
                }
              });
        });
  }

  /**
   * Adds at most one exception per database output. When database writing is disabled, the early
   * return means the Windows authentication check is never made. That check runs only when run-as
   * writing to MS SQL is disabled.
   */
  private void AddExceptionsForWriteToDatabaseNodes(
      final LoomDoc loomDoc,
      final OutputNode outputNode,
      final ListMultimap<String, LoomException> envExceptions) {
    if (outputNode instanceof WriteToDatabase) {
      if (!isWriteToDatabaseAllowed) {
        logger.error(
            "Unable to run the flow, as output node {} is writing to a database"
                + " and Write to database isn't configured for Tableau Server.",
            outputNode.getId());
        envExceptions.put(
            outputNode.getId(),
            new WriteToDatabaseDisabledException(
                new ServerStatusInfo(
                    new TableauErrorCode(-1872072623),
                    TableauErrorSource.Content,
                    TableauStatusCode.FAILED_PRECONDITION),
                outputNode.getId(),
                outputNode.getName()));
        return;
      }

      if (!this.isWriteToMsSqlUsingRunAsEnabled) {
        WriteToDatabase writeToDatabaseNode = (WriteToDatabase) outputNode;
        // Checks the output's "authentication" setting in the document to decide whether it uses
        // Windows authentication.
        boolean usesWindowsAuthForOutput =
            ConnectionUtils.UsesWindowsAuthForOutput(
                loomDoc, writeToDatabaseNode.getId(), "authentication");
        if (usesWindowsAuthForOutput) {
          envExceptions.put(
              writeToDatabaseNode.getId(),
              new CannotRunFlowWithWindowsAuthException(
                  new ServerStatusInfo(
                      new TableauErrorCode(981754173),
                      TableauErrorSource.Content,
                      TableauStatusCode.FAILED_PRECONDITION),
                  writeToDatabaseNode.getConnectionId(),
                  writeToDatabaseNode.getId(),
                  writeToDatabaseNode.getName()));
        }
      }
    }
  }

  /**
   * Prepares the run and returns per-output-step exceptions instead of throwing for step-level
   * problems. Document retrieval, connection id rewriting and unexpected errors still throw. The
   * order matters: the resolver fixes run on the document's original ids, the id rewrite follows,
   * and the output checks and input connections then use the rewritten context.
   */
  public ListMultimap<String, LoomException> initializeEnvironment() throws LoomException {
    final UUID flowOrchestrationId = flowOrchestrationContext.getOrchestrationId();
    // End time 0 marks the run as not yet finished. updateStatusWhenFlowRunFailing later reuses
    // this start time.
    final FlowRunTiming flowRunTiming = new FlowRunTiming(System.currentTimeMillis(), 0L);
    latestStatus =
        new Status(
            flowOrchestrationId.toString(),
            RunningStatus.Initializing,
            null,
            null,
            flowRunTiming,
            SampledState.SampledStateUnknown);
    // Published with null output row counts, so consumers see the run as Initializing before any
    // connection work starts.
    statusService.updateOverallStatus(flowOrchestrationId, latestStatus, null);

    ListMultimap<String, LoomException> envExceptions = ArrayListMultimap.create();
    Instrumenter.EventBuilder event =
        Instrumenter.createEvent("flow.initialize")
            .addProp("flowOrchestrationId", flowOrchestrationId.toString());
    // May throw the registry and document exceptions that run() handles separately. The document
    // is kept in a field for field ordering and attachment capture.
    maestroDocument = retrieveMaestroDoc();
    if (maestroDocument != null) {
      event.addMaestroDocProps(maestroDocument);
    }
    Instrumenter.instrument(event);

    // This local document is the one that the parameter and resolver steps below modify. The
    // context switches to the generator's updated document later.
    final LoomDoc loomDoc =
        maestroDocument != null
            ? maestroDocument.getLoomDoc()
            : flowOrchestrationContext.getLoomDoc();

    // Documents with no parameters skip both steps. Otherwise overrides are merged first, and the
    // system timestamp parameter is then overridden on the merged scope.
    if (loomDoc.getParameters() != null && loomDoc.getParameters().size() > 0) {
      final ParameterScope parametersWithOverrides =
          OutputParameterUtils.mergeParameterOverridesOntoParameterScope(
              flowOrchestrationContext.getParameterOverrides(), loomDoc.getParameters());
      final ParameterScope parametersWithOverridesAndTimestamps =
          OutputParameterUtils.createParameterOverrideForSystemTimestampParameter(
              parametersWithOverrides);
      loomDoc.setParameters(parametersWithOverridesAndTimestamps);
    }
    MaestroDocumentSanitizer.sanitize(loomDoc);
    // Runs against the original connection ids, before the per-run ids are introduced, so the
    // connection info map keys still match the document.
    LoomDocConnectionKeychainResolver.fixSqlProxyConnectionAttributes(
        loomDoc,
        flowOrchestrationContext.getConnectionInfoMap(),
        dataServerAdapter,
        flowOrchestrationContext.getFlowUserId().toString());
    LoomDocConnectionKeychainResolver.updateFlowConnectionOAuthAttributes(
        loomDoc, flowOrchestrationContext.getConnectionInfoMap());
    // Sets every connection's "site" attribute to the session's site, both in the document and in
    // the context's connection map.
    updateSiteIdInConnectionAttribute(loomDoc);
    LoomDocConnectionKeychainResolver.attachInstanceUrlToPredictionNodes(
        loomDoc, flowOrchestrationContext.getConnectionInfoMap());
    LoomDocConnectionKeychainResolver.setInitialSqlPassthroughConnectionAttributes(
        loomDoc, flowOrchestrationContext.getConnectionInfoMap(), flowOrchestrationContext.getFlowName());
    // Switch to flow runtime connection ids before adding exceptions for output steps
    updateFlowConnectionIdsIntoFlowOrchestrationContext(loomDoc);
    // Reads the context's document and info map, which now hold the per-run connection ids.
    addExceptionsForOutputNodes(envExceptions);
    // Applied to the local document with the context's info map, after the id rewrite.
    LoomDocConnectionKeychainResolver.fixUpInitialSql(
        loomDoc, flowOrchestrationContext.getConnectionInfoMap());
    // May add exceptions keyed by output ids of the whole document, not only the requested ones.
    addExternalWriteSettingsExceptions(envExceptions);
    // Initialize input connections last.
    initializeInputConnections(envExceptions, loomDoc.getParameters());

    // Receives the local loomDoc variable, not the context's updated document, together with the
    // context's current info map.
    LoomDocConnectionKeychainResolver.addAdditionalConnectionDetails(
        loomDoc,
        this.connectionService,
        this.session,
        flowOrchestrationContext.getConnectionInfoMap());

    // Several exceptions may share one output step id, because the multimap keeps them all.
    return envExceptions;
  }

  /**
   * Combines three kinds of checks per requested step: a missing publishing URL, an output path
   * outside the allowed temp directories, and database-write restrictions.
   */
  private void addExceptionsForOutputNodes(final ListMultimap<String, LoomException> envExceptions) {
    Map<String, FlowOrchestrationException> publishingExceptions =
        storePublishingServerUrlsForOutputSteps();
    // Copies each missing-URL exception in under its step id.
    envExceptions.putAll(Multimaps.forMap(publishingExceptions));

    LoomDoc loomDocFromFlowOrchestrationContext = flowOrchestrationContext.getLoomDoc();
    for (String outputStepId : flowOrchestrationContext.getOutputStepIds()) {
      // Each requested id must name an output node in the document, since the node is cast to
      // OutputNode and then used.
      OutputNode outputNode =
          (OutputNode) loomDocFromFlowOrchestrationContext.getAllNodes().get(outputStepId);
      // The path is checked with the document's parameters against the session's allowed output
      // temp directories.
      if (flowOrchestratorUtils.outputNodeHasInvalidOutputPath(
          outputNode,
          loomDocFromFlowOrchestrationContext.getParameters(),
          new LinkedList<>(session.getAllowedFlowOutputTempDirs()))) {
        envExceptions.put(
            outputStepId,
            new UnapprovedOutputFilePathException(
                new ServerStatusInfo(
                    new TableauErrorCode(1515843800),
                    TableauErrorSource.Content,
                    TableauStatusCode.FAILED_PRECONDITION),
                outputStepId,
                outputNode.getName()));
      }

      AddExceptionsForWriteToDatabaseNodes(
          loomDocFromFlowOrchestrationContext, outputNode, envExceptions);
    }
  }

  /**
   * Checks external write settings and adds appropriate exceptions for output nodes.
   * <ul>
   *   <li>If the {@code prepOutboundConnectionsAllowList} feature flag is enabled, this is a no-op</li>
   *   <li>If the {@code isExternalWriteDisabled} supplier is not provided, no exceptions are added</li>
   *   <li>If it returns {@code true} (external write is disabled), adds {@link ExternalWriteDisabledException} for each non-extract output node</li>
   *   <li>If it throws an exception, adds {@link FailedToGetExternalWriteSettingsException} for each non-extract output node</li>
   * </ul>
   * Extract outputs (PublishExtract, PublishDataRole) are not affected by external write settings.
   *
   * @param envExceptions the multimap to add exceptions to
   */
  private void addExternalWriteSettingsExceptions(
      final ListMultimap<String, LoomException> envExceptions) {
    // Checked before the supplier, so with this flag enabled the supplier is never called.
    if (FeatureFlags.isFeatureFlagEnabled("prepOutboundConnectionsAllowList")) {
      return;
    }

    // If supplier is not provided, don't add any external write exceptions
    if (this.isExternalWriteDisabled == null) {
      return;
    }

    // Takes every output node in the document, requested or not. Publish extract and publish data
    // role outputs are excluded.
    final List<OutputNode> externalWriteNodes =
        flowOrchestrationContext.getLoomDoc().getOutputNodes().stream()
            .map(node -> (OutputNode) node)
            .filter(
                node ->
                    !(node instanceof PublishExtract) && !(node instanceof PublishDataRole))
            .collect(Collectors.toList());

    if (externalWriteNodes.isEmpty()) {
      return;
    }

    try {
      // The supplier is called once, and its answer applies to every external write node.
      final boolean isExternalWriteDisabled = this.isExternalWriteDisabled.get();
      if (isExternalWriteDisabled) {
        for (OutputNode outputNode : externalWriteNodes) {
          envExceptions.put(
              outputNode.getId(),
              new ExternalWriteDisabledException(
                  new ServerStatusInfo(
                      new TableauErrorCode(807056395),
                      TableauErrorSource.Client,
                      TableauStatusCode.PERMISSION_DENIED),
                  outputNode.getId(),
                  outputNode.getName()));
        }
      }
    } catch (Exception ex) {
      // Any exception from the supplier marks every external write node, because the setting could
      // not be determined.
      externalWriteNodes.forEach(externalWriteNode ->
          envExceptions.put(
              externalWriteNode.getId(),
              new FailedToGetExternalWriteSettingsException(
                  new ServerStatusInfo(
                      new TableauErrorCode(-459755261),
                      TableauErrorSource.System,
                      TableauStatusCode.UNAVAILABLE),
                  externalWriteNode.getId(),
                  externalWriteNode.getName())));
    }
  }

  /**
   * Creates a generator seeded with the orchestration id. It rewrites the document and info map to
   * per-run connection ids and installs both in the context. The generator is kept so that errors
   * can report original ids and cleanup can remove the per-run connections.
   */
  private void updateFlowConnectionIdsIntoFlowOrchestrationContext(
      final LoomDoc originalLoomDoc) throws FlowRuntimeConnectionIdNotFoundException {
    final UUID flowOrchestrationId = flowOrchestrationContext.getOrchestrationId();
    final Map<String, Map<String, String>> originalConnectionInfoMap =
        flowOrchestrationContext.getConnectionInfoMap();
    this.flowRuntimeConnectionIdGenerator =
        new FlowRuntimeConnectionIdGenerator(flowOrchestrationId.toString());
    this.flowRuntimeConnectionIdGenerator.updateConnectionIdsToFlowRuntimeConnectionIds(
        originalLoomDoc, originalConnectionInfoMap);
    final LoomDoc updatedLoomDoc = this.flowRuntimeConnectionIdGenerator.getUpdatedLoomDoc();
    final Map<String, Map<String, String>> updatedConnectionInfoMap =
        this.flowRuntimeConnectionIdGenerator.getUpdatedConnectionInfoMap();
    // From here on, every context reader sees the per-run ids, including getOutputStepNodePaths
    // and initializeInputConnections.
    this.flowOrchestrationContext.setLoomDoc(updatedLoomDoc);
    this.flowOrchestrationContext.setConnectionInfoMap(updatedConnectionInfoMap);
  }

  /**
   * Does nothing without a session. Each connection is cast to SqlConnection, and its
   * parameter-scoped attributes are written back with "site" replaced by the session's site id.
   */
  private void updateSiteIdInConnectionAttribute(final LoomDoc loomDoc) {
    if (session != null) {
      for (String connectionId : loomDoc.getConnections().keySet()) {
        DataConnection connection = loomDoc.getConnections().get(connectionId);
        Map<String, String> connectionAttrsFromLoomDoc =
            connection.getConnectionAttributes(loomDoc.getParameters());
        // Update the site in connection attribute to current site.
        connectionAttrsFromLoomDoc.put("site", String.valueOf(session.getSiteId()));
        ((SqlConnection) connection).setConnectionAttributes(connectionAttrsFromLoomDoc);
      }
      flowOrchestrationContext.updateConnectionMapSiteId(session.getSiteId());
    }
  }

  /**
   * Adds the ":flow-name" attribute holding the context's flow name to the given map, and logs the
   * description.
   */
  private void injectInitialSqlConnectionAttributes(Map<String, String> connectionAttributes, String description) {
    logger.info("Injecting Initial SQL attributes for {}", description);
    logger.info("Setting FlowName==>{}", flowOrchestrationContext.getFlowName());
    connectionAttributes.put(":flow-name", flowOrchestrationContext.getFlowName());
  }

  /**
   * Turns a connection error into the exception recorded on output steps. noDriver maps to a
   * missing driver and badPassword maps to invalid credentials. Any other code becomes a published
   * data source failure for SQL proxy connections, or a remote server failure otherwise, and
   * carries the error summary. connectionAttributes must not be null.
   */
  static FlowOrchestrationConnectionException buildFlowOrchestrationConnectionException(
      String connectionId,
      String connectionName,
      String serverName, ConnectionErrorPresModel connectionError,
      Map<String, String> connectionAttributes) {
    // A null error fails fast with IllegalArgumentException rather than producing an exception
    // with no cause.
    Preconditions.checkArgument(connectionError != null, "connectionError is null");

    // The class attribute decides the default branch: equal to the SQL proxy class constant means
    // a published data source failure.
    boolean isSqlProxy =
        LoadSqlProxyCompiler.SQLPROXY_DB_CLASS.equals(connectionAttributes.get("class"));
    FlowOrchestrationConnectionException exception;
    switch (connectionError.errorCode) {
      case noDriver -> exception =
          new MissingInputDriverException(
              new ServerStatusInfo(
                  new TableauErrorCode(-986375181),
                  TableauErrorSource.Configuration,
                  TableauStatusCode.FAILED_PRECONDITION),
              connectionId,
              connectionName,
              serverName);
      case badPassword -> exception =
          new InvalidInputCredentialsException(
              new ServerStatusInfo(
                  new TableauErrorCode(-2022780397),
                  TableauErrorSource.Client,
                  TableauStatusCode.UNAUTHENTICATED),
              connectionId,
              connectionName,
              serverName);
      default -> {
        String errorSummary = getConnectionErrorSummary(connectionError);
        if (isSqlProxy) {
          // The status info reported by the error is kept when available. The fixed status info
          // here is only the fallback.
          ServerStatusInfo serverStatusInfo =
              MinervaUtils.getOriginalOrFallbackStatusInfo(
                  connectionError,
                  new ServerStatusInfo(
                      new TableauErrorCode(510073388),
                      TableauErrorSource.DataSource,
                      TableauStatusCode.UNAVAILABLE));
          exception =
              new ConnectToPublishedDataSourceFailureException(
                  serverStatusInfo, connectionId, connectionName, serverName, errorSummary);
        } else {
          ServerStatusInfo serverStatusInfo =
              MinervaUtils.getOriginalOrFallbackStatusInfo(
                  connectionError,
                  new ServerStatusInfo(
                      new TableauErrorCode(1511590419),
                      TableauErrorSource.DataSource,
                      TableauStatusCode.UNAVAILABLE));
          exception =
              new ConnectToRemoteServerFailureException(
                  serverStatusInfo, connectionId, connectionName, serverName, errorSummary);
        }
      }
    }
    return exception;
  }

  /**
   * Records output field names for attachments. When preservation is off, the context gets an
   * empty map. When there is no response, no registry document or no field order, the context is
   * left untouched. A RuntimeException during capture is logged and also leaves an empty map.
   */
  private void captureAttachmentFieldOrderBestEffort(
      final FlowOperationResponse response, final UUID flowOrchestrationId) {
    if (!flowOrchestrationContext.preserveAttachmentOutputFieldOrder()) {
      flowOrchestrationContext.setOutputFieldNames(Collections.emptyMap());
      return;
    }
    if (response == null
        || maestroDocument == null
        || maestroDocument.getDisplaySettings().getFieldOrder() == null) {
      return;
    }
    // Captures from the full flow metadata, using the document's field ordinals and the requested
    // output step ids.
    try {
      flowOrchestrationContext.setOutputFieldNames(
          AttachmentFieldOrder.capture(response.getFullFlowMetadata(),
              maestroDocument.getDisplaySettings().getFieldOrder().fieldOrdinals,
              flowOrchestrationContext.getOutputStepIds()));
    } catch (RuntimeException ex) {
      flowOrchestrationContext.setOutputFieldNames(Collections.emptyMap());
      logger.warn("Unable to capture attachment field order for flow {}",
          flowOrchestrationId, ex);
    }
  }

  /**
   * Sets the request's field order. A loaded registry document always decides, even when its field
   * order converts to null. The context's field order is used only without a document. With
   * neither, the request is left unchanged.
   */
  @VisibleForTesting
  static void applyFieldOrderToFlowRequest(
      final FlowRequestMsg flowRequestMsg,
      final MaestroDocument maestroDocument,
      final FlowOrchestrationContext flowOrchestrationContext) {
    flowOrchestrationContext.preserveAttachmentOutputFieldOrder();
    if (maestroDocument != null) {
      // The display settings must be present whenever a document exists, or this throws
      // IllegalArgumentException.
      Preconditions.checkArgument(maestroDocument.getDisplaySettings() != null,
          "The Display Settings in Maestro Document should not be null.");
      final FieldOrder fieldOrder =
          FieldOrderConversionUtils.fromFieldOrderInLoomDoc(
              maestroDocument.getDisplaySettings().getFieldOrder());
      // The copy's exact field id preference follows the context's attachment field order setting.
      flowRequestMsg.setFieldOrder(fieldOrder == null
          ? null
          : fieldOrder.copyWithExactFieldIdPreference(
              flowOrchestrationContext.preserveAttachmentOutputFieldOrder()));
      return;
    }
    if (flowOrchestrationContext.getFieldOrder() != null) {
      flowRequestMsg.setFieldOrder(flowOrchestrationContext.getFieldOrder()
          .copyWithExactFieldIdPreference(
              flowOrchestrationContext.preserveAttachmentOutputFieldOrder()));
    }
  }

  /**
   * Connects each used connection once with the per-run ids. Any failure, whether missing
   * connection info, a disallowed input file path or a server error, becomes an exception on the
   * output steps that the connection feeds, and the loop moves on to the next connection.
   */
  private void initializeInputConnections(
      final ListMultimap<String, LoomException> envExceptions, ParameterScope parameterScope) {

    LoomDoc loomDoc = flowOrchestrationContext.getLoomDoc();
    // Only file-based connections appear in this map. Their paths are validated before connecting.
    Map<String, String> inputConnectionFilePaths =
        MaestroPackagedDocumentUtils.getConnectionIdToFilePathMap(
            loomDoc.getParameters(), loomDoc.getConnections());

    Map<String, StringParameter> connectionIdNameMap =
        flowOrchestratorUtils.buildConnectionIdNameMap(flowOrchestrationContext);
    Set<String> includedOutputStepIds = new HashSet<>(flowOrchestrationContext.getOutputStepIds());
    // Built from every output in the document. applyConnectionExceptionToOutputSteps later narrows
    // the result to the requested steps.
    List<String> allOutputStepIds = findAllOutputStepIds();
    Multimap<String, String> connectionIdToOutputStepsMap =
        buildConnectionIdToOutputStepsMap(allOutputStepIds);
    // Created lazily on the first file that needs moving, then reused, so all moved files share
    // one temp directory.
    Path tempDirPath = null;

    final Set<String> sqlInputUnionConnectionIds = getSQLInputUnionConnectionIds(loomDoc);
    for (String flowRuntimeConnectionId : getUsedConnectionIds(loomDoc)) {
      Collection<String> outputStepIds =
          connectionIdToOutputStepsMap.get(flowRuntimeConnectionId);
      final ConnectToServerParamsPresModel connectToServerParams;

      try {
        connectToServerParams =
            createConnectToServerParams(
                flowRuntimeConnectionId,
                parameterScope,
                loomDoc.getConnections(),
                loomDoc.getDataConnections(),
                flowOrchestrationContext.getConnectionInfoMap(),
                flowOrchestrationContext.getHyperDecryptionKey(),
                isPublishFlowExtractKeychainEnabled);
        // Union inputs drop "tablename" from the copied attributes, so the connection is not bound
        // to a single table.
        if (sqlInputUnionConnectionIds.contains(flowRuntimeConnectionId)) {
          connectToServerParams.connectionAttributes.remove("tablename");
        }
      } catch (ConnectionInfoMissingException e) {
        // Without connect parameters no connection attempt is made. The error goes to the affected
        // steps and the next connection is processed.
        applyConnectionExceptionToOutputSteps(
            e, outputStepIds, includedOutputStepIds, envExceptions);
        continue;
      }
      // Errors report the document's original connection id rather than the per-run id. This
      // relies on the generator having been created earlier in initializeEnvironment.
      String originalConnectionId =
          flowRuntimeConnectionIdGenerator.getOriginalConnectionId(flowRuntimeConnectionId);
      // A connection with no name entry reports an empty name.
      String connectionName =
          connectionIdNameMap
              .getOrDefault(flowRuntimeConnectionId, new StringParameter(""))
              .getValue(parameterScope);

      if (inputConnectionFilePaths.containsKey(flowRuntimeConnectionId)) {
        final String filePath = inputConnectionFilePaths.get(flowRuntimeConnectionId);
        // The file is moved and linked before its path is validated, so a rejected path has
        // already been moved.
        if (replaceFilesWithSymlinks) {
          tempDirPath = replaceFileWithSymlink(filePath, tempDirPath);
        }
        List<String> allowedFlowInputDirs = new LinkedList<>(session.getAllowedFlowInputDirs());
        // A path outside the session's allowed input directories skips the connection attempt
        // entirely.
        if (!flowOrchestratorUtils.isValidInputPath(filePath, allowedFlowInputDirs)) {
          FlowOrchestrationException exception =
              new UnapprovedInputFilePathException(
                  new ServerStatusInfo(
                      new TableauErrorCode(-571511102),
                      TableauErrorSource.Content,
                      TableauStatusCode.FAILED_PRECONDITION),
                  originalConnectionId,
                  connectionName);
          applyConnectionExceptionToOutputSteps(
              exception, outputStepIds, includedOutputStepIds, envExceptions);
          continue;
        }
      }
      final ConnectToServerResultPresModel connectResult =
          connectionService.connectToServer(connectToServerParams, session, Locale.getDefault());
      // The server name comes from the returned attributes when present, otherwise from the
      // attributes that were sent.
      if (connectResult.error != null) {
        String serverName =
            connectResult.connectionAttributes != null
                ? getConnectionServerName(connectResult.connectionAttributes)
                : getConnectionServerName(connectToServerParams.connectionAttributes);
        FlowOrchestrationException exception =
            buildFlowOrchestrationConnectionException(
                originalConnectionId,
                connectionName,
                serverName,
                connectResult.error,
                connectToServerParams.connectionAttributes);
        applyConnectionExceptionToOutputSteps(
            exception, outputStepIds, includedOutputStepIds, envExceptions);
      }
    }
  }

  /**
   * Moves the input file into the shared temp directory and creates a link at the original path
   * that points to the moved file, so readers of the original path still find it. The directory is
   * returned for reuse. Any IOException, such as a second input with the same file name colliding
   * in the directory, is rethrown unchecked and ends up in run's generic handler.
   */
  private Path replaceFileWithSymlink(String filePathString, Path tempDirPath) {
    Path filePath = Paths.get(filePathString);
    try {
      if (tempDirPath == null) {
        logger.info("FlowfileLifeCycle - Preparing temp directory for input file move/link. "
                + "originalPath={}",
                filePathString);
        // A random UUID subdirectory per run, created only on the first file.
        tempDirPath =
            TempFileProvider.getInstance().getSubDir(UUID.randomUUID().toString());
        logger.info("FlowfileLifeCycle - Temp directory ready for input file move/link. "
                + "tempDir={}",
                tempDirPath);
      }

      logger.info("FlowfileLifeCycle - Moving input file into temp and creating link. "
              + "originalPath={} tempDir={}",
              filePathString,
              tempDirPath);
      Path tempFilePath = Files.move(filePath, tempDirPath.resolve(filePath.getFileName()));
      // Files.createLink makes a hard link at the original path, which now has no file because of
      // the move above.
      Files.createLink(filePath, tempFilePath);
      logger.info("FlowfileLifeCycle - Input file moved and linked. "
              + "originalPath={} tempPath={}",
              filePathString,
              tempFilePath);
      return tempDirPath;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Collects connection ids referenced by input nodes, connection-enabled outputs and prediction
   * nodes with the matching settings type, then keeps only ids that the document actually defines.
   * Example: inputs use "c1" and an output uses "c9", but the document defines only "c1", giving
   * {"c1"}. The result is a Guava intersection view.
   */
  @VisibleForTesting
  public Set<String> getUsedConnectionIds(final LoomDoc loomDoc) {
    Set<String> usedConnectionIds = new HashSet<>();

    for (var node : loomDoc.getAllNodes().values()) {
      if (node instanceof final InputNode inputNode) {
        usedConnectionIds.add(inputNode.getConnectionId());
      } else if (node instanceof final ConnectionEnabledOutputNode outputNode) {
        usedConnectionIds.add(outputNode.getConnectionId());
      } else if (node instanceof final SuperPredictionNode superNode) {
        final var connectionId = getPredictionNodeConnectionId(superNode);
        if (connectionId != null) {
          usedConnectionIds.add(connectionId);
        }
      }
    }

    final Set<String> allConnectionIds = new HashSet<>();
    allConnectionIds.addAll(loomDoc.getConnectionIds());
    allConnectionIds.addAll(loomDoc.getDataConnectionIds());

    return Sets.intersection(usedConnectionIds, allConnectionIds);
  }

  /**
   * Only input nodes of the SQL input union type contribute. Their connections have "tablename"
   * removed before connecting.
   */
  private Set<String> getSQLInputUnionConnectionIds(final LoomDoc loomDoc) {
    Set<String> connectionIds = new HashSet<>();
    for (var node : loomDoc.getInputNodes()) {
      if (node instanceof LoadSqlInputUnion inputUnion) {
        connectionIds.add(inputUnion.getConnectionId());
      }
    }
    return connectionIds;
  }

  /**
   * Returns null for every other settings type, so those prediction nodes add no connection id.
   */
  private String getPredictionNodeConnectionId(final SuperPredictionNode superNode) {
    final PredictionNode predictionNode = superNode.getActionNode();
    final PredictionSettings settings = predictionNode.getPredictionSettings();
    if (settings instanceof SalesforcePredictionSettings) {
      return ((SalesforcePredictionSettings) settings).getConnectionId();
    }
    return null;
  }

  /**
   * Example: a connection feeding o1 and o2 with only o2 requested puts the error on o2. A
   * connection feeding only the unrequested o3 puts it on every requested step. With no requested
   * steps at all, it goes under the key "".
   */
  private void applyConnectionExceptionToOutputSteps(
      final LoomException connException,
      final Collection<String> outputStepIds,
      final Set<String> includedOutputStepIds,
      final ListMultimap<String, LoomException> envExceptions) {
    logger.error("Connection exception", connException);

    // Records whether any feeding step was requested, which decides whether the fallback below
    // applies.
    boolean exceptionApplied = false;
    for (String outputStepId : outputStepIds) {
      if (includedOutputStepIds.contains(outputStepId)) {
        envExceptions.put(outputStepId, connException);
        exceptionApplied = true;
      }
    }

    if (!exceptionApplied) {
      // The connection is not tied to any included output step; report the exception on all
      // included output steps instead.
      if (includedOutputStepIds.isEmpty()) {
        // No output steps to associate the exception with, so use a blank key.
        envExceptions.put("", connException);
      } else {
        includedOutputStepIds.forEach(outputStepId -> {
          envExceptions.put(outputStepId, connException);
        });
      }
    }
  }

  /**
   * Includes outputs inside containers as returned by getAllNodes, and outputs that were not
   * requested.
   */
  private List<String> findAllOutputStepIds() {
    LoomDoc loomDoc = flowOrchestrationContext.getLoomDoc();
    Map<String, Node> nodes = loomDoc.getAllNodes();
    return nodes
        .values()
        .stream()
        .filter(node -> node.getBaseType() == NodeBaseType.output)
        .map(node -> node.getId())
        .collect(Collectors.toList());
  }

  /** Finds the relevant connectionId(s) for each output step node id in the output step */
  private Multimap<String, String> buildConnectionIdToOutputStepsMap(List<String> outputStepIds) {
    // The walk runs on the flattened node map, so container contents can be reached by node id.
    // Every input id must resolve to an InputNode, and every output id to an OutputNode, or
    // checkState throws.
    LoomDoc loomDoc = flowOrchestrationContext.getLoomDoc();
    Map<String, Node> nodes = loomDoc.getFlattenedNodeMap();
    List<String> inputNodeIds =
        loomDoc.getInputNodes().stream().map(node -> node.getId()).collect(Collectors.toList());

    // HashMultimap keeps each connection and step pair once, even when a node is reached through
    // several paths or the output loop repeats for each input.
    Multimap<String, String> connectionIdToOutputStepsMultimap = HashMultimap.create();
    // Walk a tree from each input to find which outputSteps are connected to that input

    for (String inputNodeId : inputNodeIds) {
      Node inputNode = nodes.get(inputNodeId);
      Preconditions.checkState(
          inputNode.getBaseType() == NodeBaseType.input && inputNode instanceof InputNode,
          "Initial node " + inputNode.getId() + " must be an instance of InputNode");

      String connectionId = ((InputNode) inputNode).getConnectionId();
      // Breadth-first walk from the input along each node's next-node edges. Any requested output
      // met on the way is mapped to this input's connection.
      LinkedList<NodeEdge> nextNodes = new LinkedList<>();
      nextNodes.add(new NodeEdge(inputNode.getId()));
      while (!nextNodes.isEmpty()) {
        NodeEdge nodeEdge = nextNodes.removeFirst();
        Node node = nodes.get(nodeEdge.nextNodeId);
        if (outputStepIds.contains(node.getId())) {
          connectionIdToOutputStepsMultimap.put(connectionId, node.getId());
        }
        nextNodes.addAll(node.getNextNodes());
      }
      // Connection-enabled output nodes are also mapped from their own connection
      for (String outputNodeId : outputStepIds) {
        Node outputNode = nodes.get(outputNodeId);
        Preconditions.checkState(
            outputNode.getBaseType() == NodeBaseType.output
                && outputNode instanceof OutputNode,
            "Output node " + outputNode.getId() + " must be an instance of OutputNode");
        // Connection-enabled outputs are also mapped under their own connection id, so failures of
        // the output's target connection reach that step.
        if (outputNode instanceof final ConnectionEnabledOutputNode connectionEnabledOutputNode) {
          connectionIdToOutputStepsMultimap.put(
              connectionEnabledOutputNode.getConnectionId(), outputNode.getId());
        }
      }
    }
    logger.debug("Relevant connectionIds: " + connectionIdToOutputStepsMultimap.toString());
    return connectionIdToOutputStepsMultimap;
  }

  /**
   * Writes the final failed state. Each requested step that has not already completed gets a
   * zero-row FAILED entry spanning the run start to now. The overall status becomes Finished
   * without error fields when partial success applies, and Failed with the error message and root
   * cause otherwise. Example: with the flag on, o1 COMPLETE and o2 pending, o2 is marked FAILED
   * and the overall status is Finished.
   */
  private void updateStatusWhenFlowRunFailing(
      final ErrorMessage errorMessage, String rootCauseErrorMsg) {
    long currentTime = System.currentTimeMillis();

    boolean partialSuccessEnabled =
        FeatureFlags.isFeatureFlagEnabled("prepMultiOutputPartialSuccessStatus");
    // With the flag off no status query is made, and every requested step is treated as not
    // complete.
    Set<String> completeOutputs =
        partialSuccessEnabled ? getCompleteOutputs() : Collections.emptySet();

    Map<String, OutputRowCounts.OutputRowCount> outputRowCountMap = new HashMap<>();
    boolean anyOutputAlreadyComplete = false;
    for (String outputStepId : flowOrchestrationContext.getOutputStepIds()) {
      if (completeOutputs.contains(outputStepId)) {
        logger.debug("Output {} already completed successfully; skipping failure status update",
            outputStepId);
        anyOutputAlreadyComplete = true;
        continue;
      }
      OutputRowCounts.OutputRowCount outputRowCount =
          new OutputRowCounts.OutputRowCount(
              0L,
              OutputRowCounts.RunningStatus.FAILED,
              latestStatus.flowRunTiming.getStartTime(),
              currentTime);
      outputRowCountMap.put(outputStepId, outputRowCount);
    }

    // Overall status: finished as partial success if FF is on and at least one output already
    // completed.
    boolean treatAsPartialSuccess = partialSuccessEnabled && anyOutputAlreadyComplete;
    RunningStatus overallStatus =
        treatAsPartialSuccess ? RunningStatus.Finished : RunningStatus.Failed;

    // When partial success is detected, omit the error fields from the overall status.
    FlowRunTiming flowRunTiming =
        new FlowRunTiming(latestStatus.flowRunTiming.getStartTime(), currentTime);
    // Keeps the hash, version, high-water mark and existing output row counts from the previous
    // status, and replaces only the running status, error fields and timing.
    latestStatus =
        new Status(
            latestStatus.flowHash,
            latestStatus.dataVersion,
            overallStatus,
            latestStatus.version,
            treatAsPartialSuccess ? null : errorMessage,
            treatAsPartialSuccess ? null : rootCauseErrorMsg,
            latestStatus.numberOutputsEvaluated,
            latestStatus.highWaterMark,
            latestStatus.outputRowCounts,
            flowRunTiming,
            latestStatus.errorInfo,
            SampledState.SampledStateUnknown);
    // The per-step FAILED entries go in a separate row count object, which the status service
    // receives alongside the overall status.
    OutputRowCounts outputRowCounts = new OutputRowCounts(0L, outputRowCountMap);
    statusService.updateOverallStatus(flowOrchestrationContext.getOrchestrationId(), latestStatus, outputRowCounts);
  }

  /**
   * Returns the set of output step IDs that already reached COMPLETE status during this run.
   * Queries the status service at call time so it sees the current state of all outputs.
   * Returns an empty set on any error so callers treat all outputs as eligible for failure updates.
   */
  private Set<String> getCompleteOutputs() {
    // A null entry for an output is treated as not complete.
    Set<String> completeOutputs = new HashSet<>();
    try {
      Status currentStatus =
          statusService.getOverallStatus(flowOrchestrationContext.getOrchestrationId(), 0L, session);
      if (currentStatus == null
          || currentStatus.outputRowCounts == null
          || currentStatus.outputRowCounts.outputRowCounts == null) {
        logger.debug("getCompleteOutputs: no per-output status available, returning empty set");
        return completeOutputs;
      }
      for (Map.Entry<String, OutputRowCounts.OutputRowCount> entry :
          currentStatus.outputRowCounts.outputRowCounts.entrySet()) {
        if (entry.getValue() != null
            && entry.getValue().runningStatus == OutputRowCounts.RunningStatus.COMPLETE) {
          completeOutputs.add(entry.getKey());
          logger.debug("getCompleteOutputs: output {} has COMPLETE status", entry.getKey());
        }
      }
    } catch (Exception e) {
      logger.warn("getCompleteOutputs: failed to query status, returning empty set", e);
    }
    return completeOutputs;
  }

  /**
   * Publishes one zero-row FAILED entry per key, carrying all errors collected for that step. The
   * overall fields are passed as null, so only the per-output results are updated. Keys may
   * include "" from connection errors not tied to any step.
   */
  private void updateOutputStatusError(
      ListMultimap<String, com.vallalor.loom.rest.api.Error> outputErrorsMap) {
    long currentTime = System.currentTimeMillis();
    Map<String, OutputRowCounts.OutputRowCount> outputRowCountMap = new HashMap<>();
    for (String outputStepId : outputErrorsMap.keySet()) {
      List<com.vallalor.loom.rest.api.Error> outputErrors = outputErrorsMap.get(outputStepId);
      outputRowCountMap.put(
          outputStepId,
          new OutputRowCounts.OutputRowCount(
              0L,
              OutputRowCounts.RunningStatus.FAILED,
              latestStatus.flowRunTiming.getStartTime(),
              currentTime,
              outputErrors));
    }
    OutputRowCounts outputRowCounts = new OutputRowCounts(0L, outputRowCountMap);
    statusService.updateStatus(flowOrchestrationContext.getOrchestrationId(),
        null, null, null, false, outputRowCounts);
  }

  private void handleEnvironmentExceptions(
      final ListMultimap<String, LoomException> exceptions) {
    // With no exceptions, nothing is written, so steps that are about to run keep their status.
    if (exceptions.isEmpty()) {
      return;
    }

    // Build a map of outputStepId to output node error if there're exceptions
    ArrayListMultimap<String, com.vallalor.loom.rest.api.Error> errorMap = ArrayListMultimap.create();
    FlowOrchestratorUtils.FlowDocumentNameMaps nameMaps = buildFlowDocumentNameMaps();
    Map<String, String> nodeIdToNameMap = nameMaps.getNodeIdToNameMap();
    Map<String, String> displayIdToNameMap = nameMaps.getDisplayIdToNameMap();

    // Every exception is kept, so a step with both a path error and a connection error shows two
    // errors.
    for (Map.Entry<String, LoomException> exception : exceptions.entries()) {
      String nodeId = exception.getKey();
      String nodeName = nodeIdToNameMap.getOrDefault(nodeId, "");
      logger.error("environment exception for node {}: {}", nodeId, exception.getValue());
      errorMap.put(
          nodeId,
          FlowProcessorExceptionMapper.toNodeError(
              exception.getValue(), nodeId, nodeName, displayIdToNameMap));
    }
    updateOutputStatusError(errorMap);
  }

  /**
   * FrontendCompileFailed gets per-node mapping. Any other throwable becomes the same error on
   * every requested step, except steps already COMPLETE under the partial-success flag.
   */
  private void handleException(final Throwable ex) {
    if (ex instanceof FrontendCompileFailed) {
      handleFrontendCompileFailedExceptions((FrontendCompileFailed) ex);
      return;
    }

    ArrayListMultimap<String, com.vallalor.loom.rest.api.Error> map = ArrayListMultimap.create();

    FlowOrchestratorUtils.FlowDocumentNameMaps nameMaps = buildFlowDocumentNameMaps();
    Map<String, String> nodeIdToNameMap = nameMaps.getNodeIdToNameMap();
    Map<String, String> displayIdToNameMap = nameMaps.getDisplayIdToNameMap();

    boolean partialSuccessEnabled =
        FeatureFlags.isFeatureFlagEnabled("prepMultiOutputPartialSuccessStatus");
    Set<String> completeOutputs =
        partialSuccessEnabled ? getCompleteOutputs() : Collections.emptySet();

    flowOrchestrationContext.getOutputStepIds().forEach(outputStepId -> {
      if (completeOutputs.contains(outputStepId)) {
        logger.debug("Output {} already completed successfully; skipping error propagation",
            outputStepId);
        return;
      }
      String outputNodeName = nodeIdToNameMap.getOrDefault(outputStepId, "");
      map.put(outputStepId, FlowProcessorExceptionMapper.toNodeError(ex, outputStepId,
          outputNodeName, displayIdToNameMap));
    });
    updateOutputStatusError(map);
  }

  /**
   * Maps each compile error to the requested step at the root of its node path. Example: errors at
   * "o1/n3" and "n7" with requested [o1, o2]: o1 gets its own error, n7's error is dropped because
   * n7 is not a requested step, and o2, which has no error of its own, gets the overall compile
   * exception.
   */
  private void handleFrontendCompileFailedExceptions(
      final FrontendCompileFailed exception) {
    ArrayListMultimap<String, com.vallalor.loom.rest.api.Error> map = ArrayListMultimap.create();
    ListMultimap<NodePath, LangUserException> compilationExceptions =
        exception.getCompilationErrors();

    FlowOrchestratorUtils.FlowDocumentNameMaps nameMaps = buildFlowDocumentNameMaps();
    Map<String, String> nodeIdToNameMap = nameMaps.getNodeIdToNameMap();
    Map<String, String> displayIdToNameMap = nameMaps.getDisplayIdToNameMap();

    logger.error("Frontend compile failed: {}", exception);

    for (Map.Entry<NodePath, LangUserException> compilationException :
        compilationExceptions.entries()) {
      String outputNodeId = getRootNodeId(compilationException.getKey());
      // An empty node path has no root step, so its error is logged and left out.
      if (outputNodeId == null) {
        logger.warn(
            "Skipping unexpected frontend compile error with empty node path; "
                + "unable to map it to an output step: {}",
            compilationException.getValue());
        continue;
      }
      String outputNodeName = nodeIdToNameMap.getOrDefault(outputNodeId, "");
      if (flowOrchestrationContext.getOutputStepIds().contains(outputNodeId)) {
        map.put(
            outputNodeId,
            FlowProcessorExceptionMapper.toNodeError(
                compilationException.getValue(), outputNodeId, outputNodeName, displayIdToNameMap));
      }
    }

    // Add the compile error to output steps which are not associated to any exceptions
    flowOrchestrationContext.getOutputStepIds().stream()
        .filter(id -> !map.containsKey(id))
        .forEach(outputStepId -> {
          String outputNodeName = nodeIdToNameMap.getOrDefault(outputStepId, "");
          map.put(outputStepId,
                  FlowProcessorExceptionMapper.toNodeError(
                      exception,
                      outputStepId,
                      outputNodeName,
                      displayIdToNameMap));
        });
    updateOutputStatusError(map);
  }

  /**
   * A null result from the utils becomes two empty maps, so name lookups fall back to "".
   */
  private FlowOrchestratorUtils.FlowDocumentNameMaps buildFlowDocumentNameMaps() {
    FlowOrchestratorUtils.FlowDocumentNameMaps nameMaps =
        flowOrchestratorUtils.buildFlowDocumentNameMaps(flowOrchestrationContext);
    return nameMaps == null
        ? new FlowOrchestratorUtils.FlowDocumentNameMaps(
            Collections.emptyMap(), Collections.emptyMap())
        : nameMaps;
  }

  // Return the root node id of a node path, e.g., "node_4" for the node path "node_4/node_8"
  // Return null if the node path is empty.
  private String getRootNodeId(final NodePath nodePath) {
    return nodePath.pathSize() == 0 ? null : nodePath.pathPart(0);
  }

  /**
   * For each requested publish extract or publish data role step, reads its server URL from the
   * connection info entry stored under the step id. A missing entry or key produces
   * PublishingServerUrlMissingException for that step. The context's publishing URL map is
   * replaced on every call, with an empty map when nothing is published.
   */
  private Map<String, FlowOrchestrationException> storePublishingServerUrlsForOutputSteps() {

    Map<String, String> publishingServerUrls = new HashMap<>();
    List<String> outputStepIds = flowOrchestrationContext.getOutputStepIds();
    List<String> outputStepIdsForPublishing = new ArrayList<>();
    Map<String, Node> nodes = flowOrchestrationContext.getLoomDoc().getAllNodes();

    Map<String, FlowOrchestrationException> result = new HashMap<>();
    for (String outputStepId : outputStepIds) {
      Node cur = nodes.get(outputStepId);
      if (cur instanceof PublishExtract || cur instanceof PublishDataRole) {
        outputStepIdsForPublishing.add(outputStepId);
      }
    }

    if (!outputStepIdsForPublishing.isEmpty()) {
      Map<String, Map<String, String>> connectionInfo =
          this.flowOrchestrationContext.getConnectionInfoMap();

      for (String outputStepId : outputStepIdsForPublishing) {
        // Both the step's entry and the URL key must exist. A present key with a null value is
        // still stored as found.
        if (connectionInfo.containsKey(outputStepId)
            && connectionInfo.get(outputStepId).containsKey(PUBLISHING_SERVER_URL)) {
          String publishServerUrl = connectionInfo.get(outputStepId).get(PUBLISHING_SERVER_URL);
          publishingServerUrls.put(outputStepId, publishServerUrl);
        } else {
          result.put(
              outputStepId,
              new PublishingServerUrlMissingException(
                  new ServerStatusInfo(new TableauErrorCode(1420213034),
                      TableauErrorSource.Content,
                      TableauStatusCode.INVALID_ARGUMENT),
                  outputStepId));
        }
      }
    }
    // Stored before the run request is built, which reads these URLs from the context.
    this.flowOrchestrationContext.setPublishingServerUrls(publishingServerUrls);
    return result;
  }

  /**
   * Example: {"o1": true} gives INCREMENTAL for o1, {"o1": false} gives FULL, and an absent key or
   * a null map gives DEFAULT. The lookup uses the path's node id, so "c2/o9" is looked up by
   * NodePath's node id.
   */
  private static RunType getRunTypeForOutputStep(final String id,
                                                 final Map<String, Boolean> isIncrementalMap) {
    final NodePath nodePath = NodePath.from(id);
    if (isIncrementalMap != null && isIncrementalMap.get(nodePath.getNodeId()) != null) {
      return isIncrementalMap.get(nodePath.getNodeId()) ? RunType.INCREMENTAL : RunType.FULL;
    } else {
      return RunType.DEFAULT;
    }
  }
}
