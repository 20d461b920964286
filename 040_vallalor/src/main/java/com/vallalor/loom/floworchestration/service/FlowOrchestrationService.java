/*
 * Accepts flow-run, flow-model, status, cancel and version requests and turns each run request
 * into a FlowOrchestrator task on a thread pool. runFlow fetches the run spec from the flow
 * service with retries, registers a Waiting status with per-output row counts, can open a query
 * session, adds at most one attachment-generation post-run action, submits the task and keeps its
 * Future under a new orchestration ID. getFlowRunStatus, getAttachmentGenerationStatus and
 * cancelFlowRun later find the run through that ID in the status services and the job map. Audit
 * events go to the event recorder when a run request fails, when a polled run is missing and when
 * a polled run is in a terminal state. Sessions are put in a thread-local holder, and runFlow and
 * generateFlowModel clear that holder in finally blocks.
 */
package com.vallalor.loom.floworchestration.service;

import com.google.common.base.Strings;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.flow.FlowRunSpecContext;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.EmptyAppContext;
import com.vallalor.loom.common.security.ScalingQueue;
import com.vallalor.loom.common.security.SecurityContextThreadPoolExecutor;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionInitializeException;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.FlowOrchestratorUtils;
import com.vallalor.loom.floworchestration.PostFlowRunAction;
import com.vallalor.loom.floworchestration.attachments.GenerateAttachmentAction;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.models.FlowModelCompiler;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.nativeapi.presmodels.AppVersionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.rest.api.AttachmentStatus;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.impl.FlowAttachmentStatusService;
import com.vallalor.loom.rest.impl.LicensingContext;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.services.StatusService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.utils.SiteSettingsService;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteResourceExhaustedException;
import com.vallalor.standard.microservices.status.service.ServiceDeadlineExceededException;
import com.vallalor.standard.microservices.status.service.ServiceUnavailableException;
import com.vallalor.standard.microservices.status.service.ServiceUnknownErrorException;
import com.elverel.cepp.javasdk.dtos.PrepFlowruns;
import com.elverel.cepp.javasdk.recorders.ICeppEventRecorder;
import com.elverel.domain.content.protobuf.AttachmentType;
import com.elverel.domain.content.protobuf.RunSpecOutputParam;
import com.elverel.instrumentation.Instrumented;
import com.elverel.loom.content.flow.FlowModel;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauRuntimeException;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/** Orchestrates flow runs, flow model generation and attachment generation. */
@Service
@Conditional(EnableFlowOrchestrationCondition.class)
public class FlowOrchestrationService {
    private static final Logger logger = LoggerFactory.getLogger(FlowOrchestrationService.class);

    /**
     * Retries only the four listed service exceptions, waiting 1000 ms between tries, with at most
     * 5 retries after the first call, so a call gets up to 6 attempts and about 5 seconds of
     * waiting; any other exception ends the call at once and reaches the caller.
     */
    private static final RetryPolicy DEFAULT_FLOW_SERVICE_RETRY_POLICY =
            new RetryPolicy()
                    .retryOn(ServiceDeadlineExceededException.class)
                    .retryOn(ServiceUnavailableException.class)
                    .retryOn(ServiceUnknownErrorException.class)
                    .retryOn(RemoteResourceExhaustedException.class)
                    .withDelay(1000, TimeUnit.MILLISECONDS)
                    .withMaxRetries(5);

    /**
     * Session creation is retried only on FlowEditSessionInitializeException, 5 seconds apart;
     * with 5 retries a failing create can hold the request thread for about 25 seconds of delay
     * across 6 attempts before the last failure reaches the caller.
     */
    private static final int INIT_SESSION_MAX_RETRIES = 5;
    private static final RetryPolicy INIT_SESSION_RETRY_POLICY =
            new RetryPolicy()
                    .retryOn(FlowEditSessionInitializeException.class)
                    .withMaxRetries(INIT_SESSION_MAX_RETRIES)
                    .withDelay(5, TimeUnit.SECONDS);

    /**
     * Value stored in platformVersion when the version lookup fails; getAppExternalVersion treats
     * it like an empty value and tries the lookup again on the next call.
     */
    public static final String VERSION_NOT_FOUND = "VERSION NOT FOUND";
    private final FlowServiceClient flowServiceClient;
    private final ConnectionService connectionService;
    private final FlowOperationService flowOperationService;
    private final ICeppEventRecorder ceppEventRecorder;
    private final StatusService statusService;
    /**
     * Read by getAttachmentGenerationStatus, using the attachment orchestration ID that
     * GenerateAttachmentAction derives from the parent run ID.
     */
    private final FlowAttachmentStatusService
            flowAttachmentStatusService; // maintains status of outcomes of
    // async subscription attachment
    // generation
    private final LicensingContext licensingContext;
    private final TelemetryService telemetryService;
    private final IQuerySessionService querySessionService;
    private final FlowRegistryHelper flowRegistryHelper;
    private final FlowModelCompiler flowModelCompiler;
    private final GatewayAdapter gatewayAdapter;
    private final DataServerAdapter dataServerAdapter;
    /**
     * Locale string passed to every query session created here; never null or empty, because the
     * private constructor replaces those with en_US.
     */
    private final String language;
    /**
     * Flow processor version from the configuration; getVersion returns it with double quotes
     * removed.
     */
    private String version;
    /**
     * Lazily filled cache for the audit field platformVersion; stays empty until the first audit
     * event and is refetched while it is empty or VERSION_NOT_FOUND.
     */
    private String platformVersion;
    /**
     * Runs FlowOrchestrator tasks from runFlow and the compile tasks from generateFlowModel; its
     * active thread count is what isServiceBusy reports.
     */
    private final ThreadPoolExecutor orchestratorPool;
    /**
     * Handed to GenerateAttachmentAction so attachment work runs on threads apart from the
     * orchestrator tasks.
     */
    private final ThreadPoolExecutor attachmentGeneratorPool;

    // configurable polling interval
    private int orchestratorPollingStatusPeriod;
    /**
     * These configuration flags are copied unchanged into every FlowOrchestrator and
     * GenerateAttachmentAction built here.
     */
    private final boolean isWriteToDatabaseAllowed;
    private final boolean isWriteToMsSqlUsingRunAsEnabled;
    private final boolean replaceFilesWithSymlinks;
    private final boolean isPublishFlowExtractKeychainEnabled;
    private final boolean isHyperforceEnvironment;

    /**
     * Entries whose Future is done are removed at the start of each runFlow submission, and
     * cancelFlowRun removes the entry it cancels, so the map holds live or recently finished jobs
     * only.
     */
    private final ConcurrentMap<UUID, Future<?>>
            orchestrationJobMap; // maintains a mapping of flowRunId to
    // Future for the orchestration job

    private final Supplier<Boolean>
            isExternalWriteDisabled; // external write disabled boolean is determined each time the
    // supplier is called
    
    @Value("${maestro.flowprocessor.multi_session_support.enabled:false}")
    private  boolean enableMultiSession;

    /**
     * Spring entry point: reads pool sizes, flags and locale from AppConfig, builds both executors
     * and the external-write supplier, then delegates to the private constructor.
     */
    @Autowired
    public FlowOrchestrationService(
            final FlowServiceClient flowServiceClient,
            final ConnectionService connectionService,
            final FlowOperationService flowOperationService,
            final ICeppEventRecorder ceppEventRecorder,
            final StatusService statusService,
            final FlowAttachmentStatusService flowAttachmentStatusService,
            final LicensingContext licensingContext,
            final TelemetryService telemetryService,
            final FlowRegistryHelper flowRegistryHelper,
            final FlowModelCompiler flowModelCompiler,
            final GatewayAdapter gatewayAdapter,
            final DataServerAdapter dataServerAdapter,
            final AppConfig config,
            final IQuerySessionService querySessionService,
            final SiteSettingsService siteSettingsService) {
        // Both executors use a 10000 ms keep-alive for threads above the core size; the attachment
        // pool takes its own core size but shares the orchestrator's maximum pool size and
        // waiting-queue size.
        this(
                flowServiceClient,
                connectionService,
                flowOperationService,
                ceppEventRecorder,
                statusService,
                flowAttachmentStatusService,
                licensingContext,
                telemetryService,
                flowRegistryHelper,
                flowModelCompiler,
                gatewayAdapter,
                dataServerAdapter,
                new SecurityContextThreadPoolExecutor(
                        config.getOrchestratorCorePoolSize(),
                        config.getOrchestratorMaxPoolSize(),
                        10000L,
                        TimeUnit.MILLISECONDS,
                        new ScalingQueue(config.getOrchestratorWaitingQueueSize())),
                // create a separate thread pool for attachment generation
                new SecurityContextThreadPoolExecutor(
                        config.getAttachmentGenerationOrchestratorCorePoolSize(),
                        config.getOrchestratorMaxPoolSize(),
                        10000L,
                        TimeUnit.MILLISECONDS,
                        new ScalingQueue(config.getOrchestratorWaitingQueueSize())),
                config.getOrchestratorPollingStatusPeriod(), // configurable polling interval
                config.getFlowProcessorVersion(),
                config.isWriteToDatabaseAllowed(),
                config.replaceFilesWithSymlinks(),
                querySessionService,
                config.isPublishFlowExtractKeychainEnabled(),
                config.getTextLocale(),
                config.isWriteToMsSqlUsingRunAsEnabled(),
                () -> {
                    // Evaluated on each get: returns the site setting only when
                    // config.isTableauCloud() is true and the prepOutboundConnectionsAllowList
                    // flag is off; in every other case it returns false without reading site
                    // settings.
                    return config.isTableauCloud()
                                    && !FeatureFlags.isFeatureFlagEnabled(
                                            "prepOutboundConnectionsAllowList")
                            ? siteSettingsService.isExternalWriteDisabled()
                            : false;
                },
                config.isHyperforceEnvironment());
    }

    /**
     * Single place where fields are assigned; both the Spring constructor and
     * FlowOrchestrationServiceBuilder.build end here, so a default added here applies to both
     * paths.
     */
    private FlowOrchestrationService(
            final FlowServiceClient flowServiceClient,
            final ConnectionService connectionService,
            final FlowOperationService flowOperationService,
            final ICeppEventRecorder ceppEventRecorder,
            final StatusService statusService,
            final FlowAttachmentStatusService flowAttachmentStatusService,
            final LicensingContext licensingContext,
            final TelemetryService telemetryService,
            final FlowRegistryHelper flowRegistryHelper,
            final FlowModelCompiler flowModelCompiler,
            final GatewayAdapter gatewayAdapter,
            final DataServerAdapter dataServerAdapter,
            final ThreadPoolExecutor orchestratorPool,
            final ThreadPoolExecutor attachmentGeneratorPool,
            final int orchestratorPollingStatusPeriod,
            final String version,
            final boolean isWriteToDatabaseAllowed,
            final boolean replaceFilesWithSymlinks,
            final IQuerySessionService querySessionService,
            final boolean isPublishFlowExtractKeychainEnabled,
            final String language,
            final boolean isWriteToMsSqlUsingRunAsEnabled,
            final Supplier<Boolean> isExternalWriteDisabled,
            final boolean isHyperforceEnvironment) {
        // A fresh concurrent map per instance, because runFlow and cancelFlowRun can touch it from
        // different request threads at once.
        this.orchestrationJobMap = new ConcurrentHashMap<>();
        this.version = version;
        this.flowServiceClient = flowServiceClient;
        this.connectionService = connectionService;
        this.flowOperationService = flowOperationService;
        this.ceppEventRecorder = ceppEventRecorder;
        this.statusService = statusService;
        this.flowAttachmentStatusService = flowAttachmentStatusService;
        this.licensingContext = licensingContext;
        this.telemetryService = telemetryService;
        this.flowRegistryHelper = flowRegistryHelper;
        this.flowModelCompiler = flowModelCompiler;
        this.gatewayAdapter = gatewayAdapter;
        this.dataServerAdapter = dataServerAdapter;
        this.orchestratorPollingStatusPeriod = orchestratorPollingStatusPeriod;
        this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
        this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
        this.querySessionService = querySessionService;
        this.isPublishFlowExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
        // Null or empty locale falls back to en_US, for example a builder whose setLanguage was
        // never called.
        this.language = Strings.isNullOrEmpty(language) ? "en_US" : language;
        this.orchestratorPool = orchestratorPool;
        this.attachmentGeneratorPool = attachmentGeneratorPool;
        this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
        this.isExternalWriteDisabled = isExternalWriteDisabled;
        this.isHyperforceEnvironment = isHyperforceEnvironment;
    }

    /**
     * Starts a flow run without waiting for it and returns the new orchestration ID as a string,
     * which later status, attachment and cancel calls use as the flow run ID. On any failure it
     * removes the status entry it created, records an audit event and rethrows the original
     * exception.
     */
    @Instrumented("microservices.maestro.floworchestration.runFlow")
    public String runFlow(final ProtobufActor actor, final int flowRunSpecId, final int taskId)
            throws Exception {
        // Kept outside the try so the catch block knows whether a status entry was already
        // registered under this ID.
        UUID orchestrationId = null;
        // The run spec lookup uses DEFAULT_FLOW_SERVICE_RETRY_POLICY; if it still fails,
        // orchestrationId is null and the audit event gets a random run ID.
        try {
            // get flowRunSpecContext from the flow service
            FlowRunSpecContext flowRunSpecContext =
                    Failsafe.with(DEFAULT_FLOW_SERVICE_RETRY_POLICY)
                            .onFailure(
                                    failure ->
                                            logger.error("Error when trying to get flow context. Retrying...", failure))
                            .get(
                                    ctx -> {
                                        return flowServiceClient.getFlowRunSpecContext(flowRunSpecId, taskId);
                                    });

            // create flowOrchestrationContext from flowRunSpecContext
            final FlowOrchestrationContext flowOrchestrationContext =
                    new FlowOrchestrationContext(flowRunSpecContext);

            // Create conductor query session
            FlowEditSession session = null;
            // A new random ID per request, so two calls with the same flowRunSpecId and taskId
            // produce two separate runs.
            orchestrationId = UUID.randomUUID();
            flowOrchestrationContext.setOrchestrationId(orchestrationId);

            // The flag is read per site; a missing feature-flag bean gives false instead of an
            // exception.
            IFeatureFlagService featureFlagService = getFeatureFlagService();
            boolean isPublishReducedDatasourceEnabled = 
                featureFlagService != null 
                    && featureFlagService.isEnabledForSite(
                        "PublishReducedDatasourceEnabled", 
                        String.valueOf(actor.getSiteLuid()), 
                        false);

            // enableMultiSession comes from the
            // maestro.flowprocessor.multi_session_support.enabled property, default false; Spring
            // sets that field after construction, so a builder-made instance outside Spring keeps
            // false and runs with a null session.
            if (enableMultiSession) {
                session = createSession(
                    actor, 
                    "Prep Conductor - Run Flow", 
                    orchestrationId, 
                    flowOrchestrationContext);
                // The reduced-datasource flag is copied onto the session only when a session
                // exists; without multi-session support it is computed but not passed on.
                session.addFlowEditSessionFeatureFlag(
                    "PublishReducedDatasourceEnabled", 
                    isPublishReducedDatasourceEnabled);      
            }

            // create outputRowCountMap for rendering status progress
            final Map<String, OutputRowCounts.OutputRowCount> outputRowCountMap = new HashMap<>();
            // Each output step starts WAITING with total row count -1 (unknown) and 0 for the
            // other two counts; a flow with no output steps gives an empty map.
            for (final String outputId : flowOrchestrationContext.getOutputStepIds()) {
                final OutputRowCounts.OutputRowCount outputRowCount =
                        new OutputRowCounts.OutputRowCount(
                                -1L, OutputRowCounts.RunningStatus.WAITING, 0L, 0L); // totalRowCountForOutput set to unknown(-1)
                // initially
                outputRowCountMap.put(outputId, outputRowCount);
            }
            // The leading 0L is the overall count across outputs; the orchestrator task updates
            // these numbers as it runs.
            final OutputRowCounts outputRowCounts = new OutputRowCounts(0L, outputRowCountMap);

            // add a waiting status for the new orchestration
            final Status status =
                    new Status(
                            orchestrationId.toString(),
                            // do not set error status message before outcome of the flow run is
                            // determined
                            null,
                            RunningStatus.Waiting,
                            0L,
                            null,
                            "",
                            SampledState.SampledStateUnknown);
            // Registered before the task is submitted, so a getFlowRunStatus call arriving right
            // after runFlow returns finds Waiting instead of a not-found error.
            statusService.updateOverallStatus(orchestrationId, status, outputRowCounts);

            // Runs before the orchestrator is built because the list is passed into its builder;
            // it may open a second query session for attachments, and its failures reach the catch
            // below like any other.
            final List<PostFlowRunAction> postFlowRunActions =
                    createPostFlowRunActions(actor, orchestrationId, flowRunSpecContext);

            logger.info(
                    "Flow with orchestrationId {} will run the following post-flow run actions when complete: {}",
                    orchestrationId,
                    postFlowRunActions);

            // create a flow orchestrator task
            final FlowOrchestrator flowOrchestrator =
                    new FlowOrchestrator.FlowOrchestratorBuilder()
                            .setConnectionService(connectionService)
                            .setFlowOperationService(flowOperationService)
                            .setStatusService(statusService)
                            .setFlowRegistryHelper(flowRegistryHelper)
                            .setFlowOrchestrationContext(flowOrchestrationContext)
                            .setPollingStatusPeriod(orchestratorPollingStatusPeriod)
                            .setFlowOrchestratorUtils(new FlowOrchestratorUtils())
                            .setGatewayAdapter(gatewayAdapter)
                            .setDataServerAdapter(dataServerAdapter)
                            .setIsWriteToDatabaseAllowed(isWriteToDatabaseAllowed)
                            .setReplaceFilesWithSymLinks(replaceFilesWithSymlinks)
                            .setIQuerySessionService(querySessionService)
                            .setFlowEditSession(session)
                            .setIsPublishFlowExtractKeychainEnabled(isPublishFlowExtractKeychainEnabled)
                            .setSiteLuid(actor.getSiteLuid())
                            .setPostFlowRunActions(postFlowRunActions)
                            .setIsWriteToMsSqlUsingRunAsEnabled(isWriteToMsSqlUsingRunAsEnabled)
                            .setIsExternalWriteDisabled(this.isExternalWriteDisabled)
                            .setIsHyperforceEnvironment(this.isHyperforceEnvironment)
                            .build();

            // Remove finished tasks from orchestrationJobMap
            orchestrationJobMap.entrySet().removeIf(uuidFutureEntry -> uuidFutureEntry.getValue().isDone());

            // run flow-orchestrator task
            final Future<?> future = orchestratorPool.submit(flowOrchestrator);

            // The Future is stored after submission under the same ID the caller receives, which
            // is what cancelFlowRun looks up to interrupt the task.
            orchestrationJobMap.put(orchestrationId, future);

        } catch (Exception ex) {
            // Null here means the failure came before an ID existed, for example from the flow
            // service call, so no status entry needs removing.
            if (orchestrationId != null) {
                statusService.removeStatus(orchestrationId);
            }

            // For TableauRuntimeException the audit status follows the HTTP code and the error
            // code string is recorded; since an error code is set, recordFlowRunAuditLog drops the
            // message.
            if (ex instanceof TableauRuntimeException) {
                recordFlowRunAuditLog(
                        null,
                        actor,
                        orchestrationId,
                        getAuditStatusFromTableauRuntimeException((TableauRuntimeException) ex),
                        ((TableauRuntimeException) ex).getServerStatusInfo().getTableauErrorCode().toString(),
                        ex.getMessage());
            } else {
                recordFlowRunAuditLog(
                        null, actor, orchestrationId, FlowRunAuditStatus.INTERNAL_ERROR, "", ex.getMessage());
            }
            // The original exception is rethrown after auditing; an exception thrown by the audit
            // retries would replace it instead.
            throw ex;
        } finally {
            // Clears the thread-local session on success and failure alike, so a pooled request
            // thread does not carry this run's session into the next request.
            ThreadLocalFlowEditSessionHolder.clearSession();
        }
        // Only reached when the try completed, so orchestrationId is set here.
        return orchestrationId.toString();
    }

    /**
     * Maps the exception's HTTP status to an audit outcome: 401 gives UNAUTHORIZED, other 4xx
     * codes such as 404 give CLIENT_ERROR, and everything else, including 302 or 503, gives
     * INTERNAL_ERROR.
     */
    private FlowRunAuditStatus getAuditStatusFromTableauRuntimeException(TableauRuntimeException ex) {
        int statusCode = ex.getServerStatusInfo().getHttpStatusCode();

        if (statusCode >= 400 && statusCode < 500) {
            if (statusCode == 401) {
                return FlowRunAuditStatus.UNAUTHORIZED;
            }
            return FlowRunAuditStatus.CLIENT_ERROR;
        }

        return FlowRunAuditStatus.INTERNAL_ERROR;
    }

    /**
     * Looked up from the application context on each call instead of injected; runFlow treats a
     * null result as flag off.
     */
    private IFeatureFlagService getFeatureFlagService() {
        return (IFeatureFlagService) ApplicationContextSpringleton.getBean(FeatureFlagService.class);
    }

    /**
     * Builds one PrepFlowruns audit event and records it, with up to 3 retries one second apart.
     * auditError is read by position: first the error code, then the message; missing entries
     * become empty strings.
     */
    private void recordFlowRunAuditLog(
            final FlowRunSpecContext flowRunSpecContext,
            final ProtobufActor actor,
            UUID orchestrationId,
            FlowRunAuditStatus eventOutcome,
            String... auditError) {

        // Example: ("code", "msg") sets both; no extra arguments leaves both empty, as for the
        // SUCCESS calls in getFlowRunStatus.
        var errorCode = auditError.length > 0 ? auditError[0] : "";
        var errorMessage = auditError.length > 1 ? auditError[1] : "";

        String flowRunLuid;
        // A null ID still produces an event: a random run ID is used and the message is prefixed
        // so the event shows the ID was missing.
        if (orchestrationId != null) {
            flowRunLuid = orchestrationId.toString();
        } else {
            flowRunLuid = UUID.randomUUID().toString();
            errorMessage = "error: empty flowRunLuid. " + errorMessage;
        }

        int userId = actor.getUserId();
        String userLuid = actor.getUserLuid();
        // Computed once, before the retry loop, so every attempt sends the same UTC ISO-8601 time
        // as the first.
        String eventTimestamp =
                DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(ZoneOffset.UTC).format(Instant.now());
        String siteLuid = actor.getSiteLuid();
        String userName = actor.getUsername();
        // "[]" placeholders fill the flow fields when no run spec context is passed; every caller
        // in this class passes null, so they are always used here.
        String flowName = "[]";
        String flowId = "[]";
        int flowOwnerId = 0;
        ArrayList<String> connectionsList = new ArrayList<>();
        connectionsList.add("[]");
        // The placeholder entry is removed first so the list holds only real connections; a
        // context with no connections gives an empty endpoint string.
        if (flowRunSpecContext != null) {
            connectionsList.clear();
            flowName = flowRunSpecContext.getFlowName();
            // toIntExact throws ArithmeticException for an owner ID outside int range; that
            // happens before the retry loop and is not retried.
            flowOwnerId = Math.toIntExact(flowRunSpecContext.getOwnerId());
            flowId = Long.toString(flowRunSpecContext.getFlowRunSpecId());
            final Map<String, Map<String, String>> connectionInfoMap =
                    flowRunSpecContext.getConnectionInfoMap();
            // Each connection becomes "class server", for example class postgres and server db1
            // give "postgres db1"; a missing key leaves that half empty, as in " db1".
            for (final Map<String, String> connection : connectionInfoMap.values()) {
                String connectionClass = "";
                String connectionServer = "";
                for (Map.Entry<String, String> entry : connection.entrySet()) {
                    // The instanceof test is false only for a null value, so null entries are
                    // skipped instead of appended as the text null.
                    if (entry.getKey().equals("server") && entry.getValue() instanceof String) {
                        connectionServer += entry.getValue();
                    } else if (entry.getKey().equals("class") && entry.getValue() instanceof String) {
                        connectionClass += entry.getValue();
                    }
                }
                connectionsList.add(connectionClass + " " + connectionServer);
            }
        }

        // One first try plus at most 3 retries makes up to 4 record attempts, about 3 seconds of
        // sleep in total before the last exception reaches the caller.
        int maxRetries = 3;
        int retries = 0;

        // The builder is rebuilt on each attempt, so getAppExternalVersion runs again and may pick
        // up a version that failed before.
        while (true) {
            try {
                var flowRunAuditBuilder =
                        PrepFlowruns.builder()
                                .actorUserId(userId)
                                .actorUserLuid(userLuid)
                                .userName(userName)
                                .eventTime(eventTimestamp)
                                .initiatingUserId(userId)
                                .initiatingUserLuid(userLuid)
                                .serviceName("Conductor")
                                .siteLuid(siteLuid)
                                .platform("Tableau Cloud Site")
                                .platformVersion(getAppExternalVersion())
                                .flowName(flowName)
                                .connectionEndpoints(String.join(",", connectionsList))
                                .flowRunLuid(flowRunLuid)
                                .flowId(flowId)
                                .flowOwnerId(flowOwnerId)
                                .eventOutcome(eventOutcome.getValue());

                // Error code wins over message: when both are given, only the code is recorded and
                // the message is dropped; the message is used only when the code is empty.
                if (!errorCode.isEmpty()) {
                    flowRunAuditBuilder.errorCode(errorCode);
                } else if (!errorMessage.isEmpty()) {
                    flowRunAuditBuilder.eventOutcomeReason(errorMessage);
                }

                ceppEventRecorder.record(flowRunAuditBuilder.build());
                break;
            } catch (Exception e) {
                // An interrupt during the back-off sleep ends the retries at once, wrapped in a
                // RuntimeException.
                if (retries < maxRetries) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                    retries++;
                } else {
                    // After the last retry the recorder's own exception is rethrown to the caller
                    // of the audit method.
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the cached external version, fetching it from the connection service when the cache
     * is empty or holds VERSION_NOT_FOUND; a failed fetch stores VERSION_NOT_FOUND, logs, and does
     * not throw.
     */
    private String getAppExternalVersion() {
        if (StringUtils.isEmpty(platformVersion) || VERSION_NOT_FOUND.equals(platformVersion)) {
            GetAppVersionInfoParamsPresModel params = new GetAppVersionInfoParamsPresModel();
            params.forceNumber = false;
            try {
                final AppVersionInfoPresModel appInfo = connectionService.getAppVersionInfo(params);
                platformVersion = appInfo.appExternalVersion;
            } catch (Exception ex) {
                // Storing the sentinel instead of leaving the field empty lets the audit event
                // still carry a value, while the check above keeps retrying the lookup on later
                // calls.
                platformVersion = VERSION_NOT_FOUND;
                logger.error("Failed to retrieve version", ex);
            }
        }

        return platformVersion;
    }

    /**
     * Convenience overload that takes the project LUID from the orchestration context, passing
     * null when the context is null.
     */
    private FlowEditSession createSession(
            final ProtobufActor actor,
            final String userAgent,
            final UUID orchestrationId,
            final FlowOrchestrationContext context)
            throws FlowEditSessionInitializeException {
        final String projectLuid = (context != null) ? context.getFlowProjectLuid() : null;

        return createSession(actor, userAgent, orchestrationId, projectLuid);
    }

    /**
     * Creates a query session for the actor with the instance locale and the given user agent,
     * retrying initialization failures, then publishes it to EmptyAppContext and the thread-local
     * holder before returning it.
     */
    private FlowEditSession createSession(
            final ProtobufActor actor,
            final String userAgent,
            final UUID orchestrationId,
            final String projectLuid)
            throws FlowEditSessionInitializeException {
        // onFailedAttempt logs each failed try as a warning; a null session returned without an
        // exception would fail on the getSessionId log line below.
        FlowEditSession session =
                Failsafe.with(INIT_SESSION_RETRY_POLICY)
                        .onFailedAttempt(failure -> logger.warn("Failed to create FlowEditSession, retrying.", failure))
                        .get(
                                () -> {
                                    logger.info("Creating query session.");
                                    return querySessionService.createSession(
                                            actor.getWireFormat(),
                                            "",
                                            language,
                                            userAgent,
                                            new Timestamp(System.currentTimeMillis()),
                                            Optional.empty(),
                                            null,
                                            projectLuid);
                                });
        logger.info(
                "Created a query session id {} for orchestrationId {}",
                session.getSessionId(),
                orchestrationId);
        // Set the new session on EmptyAppContext and the thread-local holder.
        EmptyAppContext.setSession(session);
        // The session is also put on the current thread; callers must clear the holder afterwards,
        // as runFlow and generateFlowModel do in their finally blocks.
        ThreadLocalFlowEditSessionHolder.setSession(session);

        return session;
    }

    /**
     * Returns an empty list, or a list with one GenerateAttachmentAction when any output step asks
     * for a real attachment type; the attachment session is created here, on the request thread.
     */
    private List<PostFlowRunAction> createPostFlowRunActions(
            final ProtobufActor actor,
            final UUID parentFlowOrchestrationId,
            final FlowRunSpecContext flowRunSpecContext)
            throws FlowEditSessionInitializeException {

        final List<PostFlowRunAction> postFlowRunActions = new LinkedList<>();

        // Keys are output step IDs from the run spec, so they are unique and toMap cannot hit a
        // duplicate key; each value is copied into a HashSet.
        final Map<String, Set<AttachmentType>> outputAttachmentSpec =
                flowRunSpecContext.getFlowRunSpecOutputStepParamsMap().entrySet().stream()
                        .collect(
                                Collectors.toMap(
                                        Map.Entry::getKey,
                                        runSpecOutputParamEntry ->
                                                new HashSet<>(runSpecOutputParamEntry.getValue().getAttachmentTypesList())));

        // A request counts only if some set holds a type other than NONE and UNRECOGNIZED; for
        // example, outputs whose sets hold only NONE produce no action and no extra session.
        final boolean attachmentsRequested =
                outputAttachmentSpec.values().stream()
                        .anyMatch(
                                attachmentTypes ->
                                        attachmentTypes != null
                                                && !attachmentTypes.isEmpty()
                                                && attachmentTypes.stream()
                                                .anyMatch(
                                                        attachmentType ->
                                                                attachmentType != AttachmentType.NONE
                                                                        && attachmentType != AttachmentType.UNRECOGNIZED));

        // The attachment session is created whether or not multi-session support is on, and it is
        // keyed by the derived attachment orchestration ID, not the parent ID.
        if (attachmentsRequested) {
            // Create a separate session for the attachment flow
            final FlowEditSession attachmentSession =
                    createSession(
                            actor,
                            "Prep Conductor - Generate Flow Subscription Attachments",
                            GenerateAttachmentAction.getAttachmentFlowOrchestrationId(
                                    parentFlowOrchestrationId),
                            flowRunSpecContext.getProjectLuid());

            // Receives the whole attachment spec and the parent ID; getAttachmentGenerationStatus
            // relies on the same getAttachmentFlowOrchestrationId derivation to find this action's
            // status.
            final GenerateAttachmentAction generateAttachmentAction =
                    new GenerateAttachmentAction.GenerateAttachmentActionBuilder()
                            .setAttachmentGeneratorPool(attachmentGeneratorPool)
                            .setOutputAttachmentSpec(outputAttachmentSpec)
                            .setParentFlowOrchestrationId(parentFlowOrchestrationId)
                            .setAttachmentStatusService(flowAttachmentStatusService)
                            .setFlowRegistryHelper(flowRegistryHelper)
                            .setDataServerAdapter(dataServerAdapter)
                            .setGatewayAdapter(gatewayAdapter)
                            .setConnectionService(connectionService)
                            .setFlowOperationService(flowOperationService)
                            .setPollingStatusPeriod(orchestratorPollingStatusPeriod)
                            .setFlowOrchestratorUtils(new FlowOrchestratorUtils())
                            .setIsWriteToDatabaseAllowed(isWriteToDatabaseAllowed)
                            .setReplaceFilesWithSymLinks(replaceFilesWithSymlinks)
                            .setIQuerySessionService(querySessionService)
                            .setFlowEditSession(attachmentSession)
                            .setIsPublishFlowExtractKeychainEnabled(isPublishFlowExtractKeychainEnabled)
                            .setSiteLuid(actor.getSiteLuid())
                            .setIsWriteToMsSqlUsingRunAsEnabled(isWriteToMsSqlUsingRunAsEnabled)
                            .setIsExternalWriteDisabled(this.isExternalWriteDisabled)
                            .build();

            postFlowRunActions.add(generateAttachmentAction);
        }

        // LinkedList keeps insertion order; runFlow logs this list and hands it to the
        // orchestrator.
        return postFlowRunActions;
    }

    /**
     * Looks up the run's status by ID, records an audit event when the run is missing or in a
     * terminal state, sends completion telemetry and returns the Status.
     */
    @Instrumented("microservices.maestro.floworchestration.getFlowRunStatus")
    public Status getFlowRunStatus(final ProtobufActor actor, final String flowRunId) {
        UUID uuid;
        try {
            // A malformed ID is logged and the IllegalArgumentException is rethrown as is, unlike
            // the attachment and cancel methods, which wrap it.
            uuid = UUID.fromString(flowRunId);
        } catch (IllegalArgumentException illegalArgumentException) {
            logger.info("Invalid flow run ID: {}", flowRunId);
            throw illegalArgumentException;
        }

        // Asks for the status of the whole run from row offset 0 with the JVM default locale; the
        // boolean and null arguments are passed through as given.
        FlowState state =
                statusService.getStatus(uuid, 0L, false, false, Locale.getDefault(), null);

        String message;
        // A null state or null status both mean not found: the audit event records the error code,
        // so its message is dropped, and a TableauRuntimeException is thrown.
        if (state == null || state.status == null) {
            message = "Flow not found: " + flowRunId;
            logger.info(message);

            var tableauErrorCode = new TableauErrorCode(-827003127);
            recordFlowRunAuditLog(null, actor, uuid, FlowRunAuditStatus.CLIENT_ERROR, tableauErrorCode.toString(), message);

            throw new TableauRuntimeException(
                    new ServerStatusInfo(
                            tableauErrorCode,
                            TableauErrorSource.System,
                            TableauStatusCode.UNAVAILABLE,
                            "FlowOrchestrationGrpcService"));
        }

        // Failed and FailedToStart audit as INTERNAL_ERROR and Finished as SUCCESS; Waiting and
        // other states record nothing. Each poll that sees a terminal state records another event.
        if (state.status.runningStatus.equals(RunningStatus.Failed) ||
            state.status.runningStatus.equals(RunningStatus.FailedToStart)) {
            recordFlowRunAuditLog(null, actor, uuid, FlowRunAuditStatus.INTERNAL_ERROR);
        } else if (state.status.runningStatus.equals(RunningStatus.Finished)) {
            recordFlowRunAuditLog(null, actor, uuid, FlowRunAuditStatus.SUCCESS);
        }

        // Called on every successful poll; whether telemetry is actually sent depends on the state
        // passed in.
        telemetryService.checkStatusAndSendFlowCompleteTelemetry(state, null);
        return state.status;
    }

    /**
     * Converts the parent run ID to the attachment orchestration ID and returns the attachment
     * status stored for it. A malformed ID or missing status is thrown as a
     * TableauRuntimeException, and nothing is audited.
     */
    @Instrumented("microservices.maestro.floworchestration.getAttachmentGenerationStatus")
    public AttachmentStatus getAttachmentGenerationStatus(
            final ProtobufActor actor, final String flowRunId) {
        // Get parent flow run UUID
        UUID parentFlowUUID;
        try {
            // The ID must be the one runFlow returned; the attachment ID is derived from it, never
            // parsed from the request.
            parentFlowUUID = UUID.fromString(flowRunId);
        } catch (IllegalArgumentException illegalArgumentException) {
            logger.info("Invalid flow run ID: {}", flowRunId);
            throw new TableauRuntimeException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-363402034),
                            TableauErrorSource.System,
                            TableauStatusCode.UNAVAILABLE,
                            "FlowOrchestrationGrpcService"));
        }

        // Get attachment flow run UUID from parent flow run UUID
        final UUID attachmentFlowUUID =
                GenerateAttachmentAction.getAttachmentFlowOrchestrationId(parentFlowUUID);
        AttachmentStatus attachmentStatus =
                flowAttachmentStatusService.getFlowRunAttachmentStatus(attachmentFlowUUID);
        // Null also covers runs that asked for no attachments, since createPostFlowRunActions made
        // no action for them.
        if (attachmentStatus == null) {
            final String message = "Attachment status for flow not found: " + flowRunId;
            logger.info(message);
            throw new TableauRuntimeException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-1324049969),
                            TableauErrorSource.System,
                            TableauStatusCode.UNAVAILABLE,
                            "FlowOrchestrationGrpcService"));
        }
        return attachmentStatus;
    }

    /**
     * Busy means at least one orchestrator thread is running a task right now; queued tasks and
     * the attachment pool are not counted.
     */
    @Instrumented("microservices.maestro.floworchestration.isServiceBusy")
    public boolean isServiceBusy() {
        return orchestratorPool.getActiveCount() > 0;
    }

    /**
     * Cancels the run in the flow operation service, then interrupts its orchestrator task if the
     * job map still holds it. Returns true for any well-formed ID, including unknown or already
     * finished runs.
     */
    @Instrumented("microservices.maestro.floworchestration.cancelFlowRun")
    public boolean cancelFlowRun(final ProtobufActor actor, final String flowRunId) throws LoomException {
        try {
            final UUID flowRunUUID = UUID.fromString(flowRunId);
            // The service cancel runs first, so it is requested even when the Future was pruned
            // from the map by a later runFlow call.
            flowOperationService.cancel(flowRunUUID);

            final Future<?> jobFuture = orchestrationJobMap.remove(flowRunUUID);
            if (jobFuture != null) {
                // true lets the pool interrupt the thread already running the task; the removed
                // entry will not be pruned or cancelled again.
                jobFuture.cancel(true);
                logger.debug("cancelFlowRun: removed flow run ID: {} from orchestrationJobMap", flowRunId);
            } else {
                logger.debug("cancelFlowRun: flow run ID: {} not found in orchestrationJobMap", flowRunId);
            }
            return true;
        } catch (IllegalArgumentException illegalArgumentException) {
            logger.info("Invalid flow run ID: {}", flowRunId);
            // Any IllegalArgumentException thrown in the try, whether from parsing or from the
            // cancel call, is turned into this TableauRuntimeException.
            throw new TableauRuntimeException(
                    new ServerStatusInfo(
                            new TableauErrorCode(-1272946749),
                            TableauErrorSource.System,
                            TableauStatusCode.UNAVAILABLE,
                            "FlowOrchestrationGrpcService"));
        }
    }

    /**
     * Returns the configured version with every double quote removed, for example "abc" in quotes
     * becomes abc, or UNKNOWN VERSION when none was configured.
     */
    @Instrumented("microservices.maestro.floworchestration.getVersion")
    public String getVersion(final ProtobufActor actor) {
        // Strip quotation marks from the version.
        return version != null ? version.replace("\"", "") : "UNKNOWN VERSION";
    }

    /**
     * Delegates to the licensing service for the conductor license check; nothing is cached here.
     */
    @Instrumented("microservices.maestro.floworchestration.isLicensed")
    public boolean isLicensed() {
        return licensingContext.getLicensingService().isLicensedForConductor();
    }

    /**
     * Builds a flow model for a flow synchronously: fetches the orchestration context with
     * retries, runs the compile task on the orchestrator pool, waits for it, then stores the model
     * in the flow registry and returns what the registry helper returns.
     */
    @Instrumented("microservices.maestro.floworchestration.generateFlowModel")
    public String generateFlowModel(final ProtobufActor actor, final long flowId) throws Exception {
        try {
            // Uses the same retry policy as runFlow but asks for a context by flow ID, not by run
            // spec and task ID.
            final FlowOrchestrationContext flowOrchestrationContext =
                    Failsafe.with(DEFAULT_FLOW_SERVICE_RETRY_POLICY)
                            .onFailure(
                                    failure ->
                                            logger.error(
                                                    "Error when trying to get lite flow context. Retrying...", failure))
                            .get(
                                    ctx -> {
                                        return flowServiceClient.getFlowOrchestrationContextForFlow(flowId);
                                    });

            FlowEditSession session = null;
            // A random ID for this compile only; no status entry or job-map entry is created, so
            // status and cancel calls cannot find it.
            final UUID orchestrationId = UUID.randomUUID();
            if (enableMultiSession) {
                session = createSession(
                    actor,
                    "Prep Conductor - Generate Flow Model",
                    orchestrationId,
                    flowOrchestrationContext);
            }
            // add orchestrationId to the context
            flowOrchestrationContext.setOrchestrationId(orchestrationId);

            // Same builder setup as runFlow, but without post-run actions and without the
            // Hyperforce flag.
            final FlowOrchestrator flowOrchestrator =
                    new FlowOrchestrator.FlowOrchestratorBuilder()
                            .setConnectionService(connectionService)
                            .setFlowOperationService(flowOperationService)
                            .setStatusService(statusService)
                            .setFlowRegistryHelper(flowRegistryHelper)
                            .setFlowOrchestrationContext(flowOrchestrationContext)
                            .setPollingStatusPeriod(orchestratorPollingStatusPeriod)
                            .setFlowOrchestratorUtils(new FlowOrchestratorUtils())
                            .setGatewayAdapter(gatewayAdapter)
                            .setDataServerAdapter(dataServerAdapter)
                            .setIsWriteToDatabaseAllowed(isWriteToDatabaseAllowed)
                            .setReplaceFilesWithSymLinks(replaceFilesWithSymlinks)
                            .setIQuerySessionService(querySessionService)
                            .setFlowEditSession(session)
                            .setIsPublishFlowExtractKeychainEnabled(isPublishFlowExtractKeychainEnabled)
                            .setSiteLuid(actor.getSiteLuid())
                            .setIsWriteToMsSqlUsingRunAsEnabled(isWriteToMsSqlUsingRunAsEnabled)
                            .setIsExternalWriteDisabled(this.isExternalWriteDisabled)
                            .build();

            // The empty model is filled in by the compile task; it is read only after f.get()
            // returns.
            FlowModel flowModel = new FlowModel();
            // run the task
            final Future<Boolean> f =
                    orchestratorPool.submit(
                            flowModelCompiler.compileFlowModelTask(
                                    flowOrchestrator, flowOrchestrationContext, flowModel));
            // Blocks the request thread until compilation ends; a failure inside the task surfaces
            // here as an ExecutionException, and the registry step is skipped.
            f.get();

            // Runs only after a successful compile; the model is stored under the actor's site.
            return flowRegistryHelper.addFlowModelToRegistry(actor.getSiteLuid(), flowModel);
        } finally {
            // Clears the thread-local session set by createSession, also when the context fetch or
            // compile fails.
            ThreadLocalFlowEditSessionHolder.clearSession();
        }
    }

    /**
     * Builds an instance without Spring, usually with caller-supplied pools; unset fields stay
     * null, false or 0, and enableMultiSession is not settable here.
     */
    public static class FlowOrchestrationServiceBuilder {
        private FlowServiceClient flowServiceClient;
        private ConnectionService connectionService;
        private FlowOperationService flowOperationService;
        private StatusService statusService;
        private FlowAttachmentStatusService flowAttachmentStatusService;
        private LicensingContext licensingContext;
        private TelemetryService telemetryService;
        private FlowRegistryHelper flowRegistryHelper;
        private FlowModelCompiler flowModelCompiler;
        private GatewayAdapter gatewayAdapter;
        private DataServerAdapter dataServerAdapter;
        private ThreadPoolExecutor orchestratorPool;

        /**
         * attachmentGeneratorPool has similar purpose to orchestratorPool, but is a separate pool
         * used for attachment generation tasks.
         */
        private ThreadPoolExecutor attachmentGeneratorPool;

        private int orchestratorPollingStatusPeriod;
        private String version;
        private boolean isWriteToDatabaseAllowed;
        private boolean replaceFilesWithSymlinks;
        private IQuerySessionService querySessionService;
        private boolean isPublishFlowExtractKeychainEnabled;
        private String language;
        private boolean isWriteToMsSqlUsingRunAsEnabled;
        private Supplier<Boolean> isExternalWriteDisabled;
        private boolean isHyperforceEnvironment;
        /**
         * The event recorder is passed to the constructor, where the auditing in runFlow and
         * getFlowRunStatus uses it.
         */
        private ICeppEventRecorder ceppEventRecorder;

        public FlowOrchestrationServiceBuilder setFlowServiceClient(
                final FlowServiceClient flowServiceClient) {
            this.flowServiceClient = flowServiceClient;
            return this;
        }

        public FlowOrchestrationServiceBuilder setConnectionService(
                final ConnectionService connectionService) {
            this.connectionService = connectionService;
            return this;
        }

        public FlowOrchestrationServiceBuilder setFlowOperationService(
                final FlowOperationService flowOperationService) {
            this.flowOperationService = flowOperationService;
            return this;
        }

        public FlowOrchestrationServiceBuilder setStatusService(final StatusService statusService) {
            this.statusService = statusService;
            return this;
        }

        public FlowOrchestrationServiceBuilder setFlowAttachmentStatusService(
                final FlowAttachmentStatusService flowAttachmentStatusService) {
            this.flowAttachmentStatusService = flowAttachmentStatusService;
            return this;
        }

        public FlowOrchestrationServiceBuilder setLicensingContext(
                final LicensingContext licensingContext) {
            this.licensingContext = licensingContext;
            return this;
        }

        public FlowOrchestrationServiceBuilder setTelemetryService(
                final TelemetryService telemetryService) {
            this.telemetryService = telemetryService;
            return this;
        }

        public FlowOrchestrationServiceBuilder setFlowRegistryHelper(
                final FlowRegistryHelper flowRegistryHelper) {
            this.flowRegistryHelper = flowRegistryHelper;
            return this;
        }

        public FlowOrchestrationServiceBuilder setFlowModelCompiler(
                final FlowModelCompiler flowModelCompiler) {
            this.flowModelCompiler = flowModelCompiler;
            return this;
        }

        public FlowOrchestrationServiceBuilder setGatewayAdapter(final GatewayAdapter gatewayAdapter) {
            this.gatewayAdapter = gatewayAdapter;
            return this;
        }

        public FlowOrchestrationServiceBuilder setDataServerAdapter(
                final DataServerAdapter dataServerAdapter) {
            this.dataServerAdapter = dataServerAdapter;
            return this;
        }

        public FlowOrchestrationServiceBuilder setOrchestratorPool(
                final ThreadPoolExecutor orchestratorPool) {
            this.orchestratorPool = orchestratorPool;
            return this;
        }

        public FlowOrchestrationServiceBuilder setAttachmentGeneratorPool(
                final ThreadPoolExecutor attachmentGeneratorPool) {
            this.attachmentGeneratorPool = attachmentGeneratorPool;
            return this;
        }

        public FlowOrchestrationServiceBuilder setOrchestratorPollingStatusPeriod(
                final int orchestratorPollingStatusPeriod) {
            this.orchestratorPollingStatusPeriod = orchestratorPollingStatusPeriod;
            return this;
        }

        public FlowOrchestrationServiceBuilder setVersion(final String version) {
            this.version = version;
            return this;
        }

        public FlowOrchestrationServiceBuilder setIsWriteToDatabaseAllowed(
                final boolean isWriteToDatabaseAllowed) {
            this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
            return this;
        }

        public FlowOrchestrationServiceBuilder setReplaceFilesWithSymLinks(
                final boolean replaceFilesWithSymlinks) {
            this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
            return this;
        }

        public FlowOrchestrationServiceBuilder setIQuerySessionService(
                final IQuerySessionService querySessionService) {
            this.querySessionService = querySessionService;
            return this;
        }

        /**
         * Sets the same flag that the constructor stores as isPublishFlowExtractKeychainEnabled.
         */
        public FlowOrchestrationServiceBuilder setIsPublishedFlowExtractKeychainEnabled(
                final boolean isPublishFlowExtractKeychainEnabled) {
            this.isPublishFlowExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
            return this;
        }

        public FlowOrchestrationServiceBuilder setICeppEventRecorder(final ICeppEventRecorder ceppEventRecorder) {
            this.ceppEventRecorder = ceppEventRecorder;
            return this;
        }

        /**
         * Null or empty here becomes en_US in the constructor.
         */
        public FlowOrchestrationServiceBuilder setLanguage(final String language) {
            this.language = language;
            return this;
        }

        public FlowOrchestrationServiceBuilder setIsWriteToMsSqlUsingRunAsEnabled(final boolean isWriteToMsSqlUsingRunAsEnabled) {
            this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
            return this;
        }

        public FlowOrchestrationServiceBuilder setIsExternalWriteDisabled(final Supplier<Boolean> isExternalWriteDisabled) {
            this.isExternalWriteDisabled = isExternalWriteDisabled;
            return this;
        }

        public FlowOrchestrationServiceBuilder setIsHyperforceEnvironment(final boolean isHyperforceEnvironment) {
            this.isHyperforceEnvironment = isHyperforceEnvironment;
            return this;
        }

        /**
         * Calls the private constructor in its parameter order; each build returns a new instance
         * with its own empty job map.
         */
        public FlowOrchestrationService build() {
            return new FlowOrchestrationService(
                    flowServiceClient,
                    connectionService,
                    flowOperationService,
                    ceppEventRecorder,
                    statusService,
                    flowAttachmentStatusService,
                    licensingContext,
                    telemetryService,
                    flowRegistryHelper,
                    flowModelCompiler,
                    gatewayAdapter,
                    dataServerAdapter,
                    orchestratorPool,
                    attachmentGeneratorPool,
                    orchestratorPollingStatusPeriod,
                    version,
                    isWriteToDatabaseAllowed,
                    replaceFilesWithSymlinks,
                    querySessionService,
                    isPublishFlowExtractKeychainEnabled,
                    language,
                    isWriteToMsSqlUsingRunAsEnabled,
                    isExternalWriteDisabled,
                    isHyperforceEnvironment);
        }
    }

    /**
     * Audit outcomes for flow runs; each constant carries the lower-case string written to the
     * event's outcome field.
     */
    public enum FlowRunAuditStatus {
        SUCCESS("success"),
        UNAUTHORIZED("unauthorized"),
        CLIENT_ERROR("client_error"),
        INTERNAL_ERROR("internal_error");

        private final String value;

        FlowRunAuditStatus(String value) {
            this.value = value;
        }

        /**
         * The string sent as the event outcome, for example client_error for CLIENT_ERROR.
         */
        public String getValue() {
            return value;
        }
    }
}
