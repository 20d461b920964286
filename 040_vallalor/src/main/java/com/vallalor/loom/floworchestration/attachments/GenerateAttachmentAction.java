/*
 * Acts as a post-run step that, once a parent flow run ends, either records the attachment
 * orchestration as cancelled or starts attachment generation for it on a thread pool. The
 * attachment orchestration id is derived from the parent id, so any code holding the parent id can
 * compute the same id. Construction records a waiting-for-parent status at once; execute then
 * moves it to Cancelled or Waiting, or removes it if the task cannot be submitted. The nested
 * builder collects the dependencies and flags and passes them unchanged to the private
 * constructor.
 */
package com.vallalor.loom.floworchestration.attachments;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.FlowOrchestratorUtils;
import com.vallalor.loom.floworchestration.PostFlowRunAction;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.impl.FlowAttachmentStatusService;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.domain.content.protobuf.AttachmentType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A post-run action that generates attachments from a given output node
 * specification.
 */
public class GenerateAttachmentAction implements PostFlowRunAction {
  private static final Logger logger = LoggerFactory.getLogger(GenerateAttachmentAction.class);
  private static final StructuredLogger structuredLogger =
      StructuredLogger.getLogger(GenerateAttachmentAction.class);

  /**
   * Pool that receives the AttachmentGenerator task; it is first used in execute, not at
   * construction.
   */
  private final ThreadPoolExecutor attachmentGeneratorPool;
  /**
   * Maps each output name to the attachment types wanted for it, and is handed as-is to the
   * AttachmentGenerator.
   */
  private final Map<String, Set<AttachmentType>> outputAttachmentSpec;
  private final UUID parentFlowOrchestrationId;
  /**
   * Derived from the parent id in the constructor rather than supplied by the builder.
   */
  private final UUID attachmentFlowOrchestrationId;
  private final FlowAttachmentStatusService attachmentStatusService;
  private final FlowRegistryHelper flowRegistryHelper;
  private final DataServerAdapter dataServerAdapter;
  private final ConnectionService connectionService;
  private final FlowOperationService flowOperationService;
  private final int pollingStatusPeriod;
  private final FlowOrchestratorUtils flowOrchestratorUtils;
  private final GatewayAdapter gatewayAdapter;
  private final boolean isWriteToDatabaseAllowed;
  private final boolean replaceFilesWithSymlinks;
  private final IQuerySessionService querySessionService;
  private final FlowEditSession session;
  private final boolean isPublishExtractKeychainEnabled;
  private final String siteLuid;
  private final boolean isWriteToMsSqlUsingRunAsEnabled;
  /**
   * Kept as a supplier and passed on unevaluated, so the value is read when the orchestrator asks
   * for it, not when this action is built.
   */
  private final Supplier<Boolean> isExternalWriteDisabled;

  private GenerateAttachmentAction(
      ThreadPoolExecutor attachmentGeneratorPool,
      Map<String, Set<AttachmentType>> outputAttachmentSpec,
      UUID parentFlowOrchestrationId,
      FlowAttachmentStatusService attachmentStatusService,
      FlowRegistryHelper flowRegistryHelper,
      DataServerAdapter dataServerAdapter,
      GatewayAdapter gatewayAdapter,
      ConnectionService connectionService,
      FlowOperationService flowOperationService,
      int pollingStatusPeriod,
      FlowOrchestratorUtils flowOrchestratorUtils,
      boolean isWriteToDatabaseAllowed,
      boolean replaceFilesWithSymlinks,
      IQuerySessionService querySessionService,
      FlowEditSession session,
      boolean isPublishFlowExtractKeychainEnabled,
      String siteLuid,
      boolean isWriteToMsSqlUsingRunAsEnabled,
      Supplier<Boolean> isExternalWriteDisabled) {
    this.attachmentGeneratorPool = attachmentGeneratorPool;
    this.outputAttachmentSpec = outputAttachmentSpec;
    this.parentFlowOrchestrationId = parentFlowOrchestrationId;
    // Must be assigned before setInitialAttachmentFlowStatus runs below, because that call uses
    // this id.
    this.attachmentFlowOrchestrationId = getAttachmentFlowOrchestrationId(parentFlowOrchestrationId);
    this.attachmentStatusService = attachmentStatusService;
    this.flowRegistryHelper = flowRegistryHelper;
    this.dataServerAdapter = dataServerAdapter;
    this.gatewayAdapter = gatewayAdapter;
    this.connectionService = connectionService;
    this.flowOperationService = flowOperationService;
    this.pollingStatusPeriod = pollingStatusPeriod;
    this.flowOrchestratorUtils = flowOrchestratorUtils;
    this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
    this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
    this.querySessionService = querySessionService;
    this.session = session;
    this.isPublishExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
    this.siteLuid = siteLuid;
    this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
    this.isExternalWriteDisabled = isExternalWriteDisabled;
    // Runs last, after the status service and id are set, so a status entry exists from
    // construction, before the parent run has finished.
    setInitialAttachmentFlowStatus();
  }

  @Override
  public void execute(boolean flowRunSucceeded, FlowOrchestrationContext flowOrchestrationContext) {
    // A failed parent run builds no orchestrator or generator; only the status is moved to
    // Cancelled and the method returns.
    if (!flowRunSucceeded) {
      structuredLogger.info(
          EventType.fromString("attachment-generation-skipped"),
          StructuredLogAttributeMap.of(
              "msg", "Attachment generation does not run if parent flow has failed",
              "attachmentFlowOrchestrationId", attachmentFlowOrchestrationId,
              "parentFlowOrchestrationId", parentFlowOrchestrationId));

      setAttachmentFlowStatus(RunningStatus.Cancelled);
      return;
    }

    // Replaces the waiting-for-parent status set in the constructor before the task is queued, so
    // the entry shows Waiting while the task sits in the pool.
    setAttachmentFlowStatus(RunningStatus.Waiting);
    // A new orchestrator is built on each execute call; its status service is the same attachment
    // status service that holds this action's entry, and the remaining settings are copied from
    // this action's fields.
    FlowOrchestrator baseFlowOrchestrator =
        (new FlowOrchestrator.FlowOrchestratorBuilder())
            .setConnectionService(connectionService)
            .setFlowOperationService(flowOperationService)
            .setStatusService(attachmentStatusService)
            .setPollingStatusPeriod(pollingStatusPeriod)
            .setFlowOrchestratorUtils(flowOrchestratorUtils)
            .setGatewayAdapter(gatewayAdapter)
            .setDataServerAdapter(dataServerAdapter)
            .setIsWriteToDatabaseAllowed(isWriteToDatabaseAllowed)
            .setReplaceFilesWithSymLinks(replaceFilesWithSymlinks)
            .setIQuerySessionService(querySessionService)
            .setFlowEditSession(session)
            .setIsPublishFlowExtractKeychainEnabled(isPublishExtractKeychainEnabled)
            .setSiteLuid(siteLuid)
            .setIsWriteToMsSqlUsingRunAsEnabled(isWriteToMsSqlUsingRunAsEnabled)
            .setIsExternalWriteDisabled(isExternalWriteDisabled)
            .build();

    // The generator receives the parent run's context, the orchestrator above and a new
    // AttachmentFlowCreator; the generator and creator are given the same derived attachment id.
    AttachmentGenerator attachmentGenerator =
        new AttachmentGenerator(
            outputAttachmentSpec,
            attachmentFlowOrchestrationId,
            flowOrchestrationContext,
            session,
            baseFlowOrchestrator,
            attachmentStatusService,
            flowRegistryHelper,
            new AttachmentFlowCreator(
                dataServerAdapter,
                new NodeAndNodePropertiesLoader(),
                new SimpleConnectionMetadataProvider(),
                attachmentFlowOrchestrationId),
            siteLuid);

    try {
      // The returned Future is discarded, so an exception thrown while the task runs never reaches
      // the catch below; only failures of submit itself do.
      attachmentGeneratorPool.submit(attachmentGenerator);

      structuredLogger.debug(
          EventType.fromString("attachment-generator-task-submitted"),
          StructuredLogAttributeMap.of(
              "attachmentFlowOrchestrationId", attachmentFlowOrchestrationId,
              "parentFlowOrchestrationId", parentFlowOrchestrationId));

    } catch (RejectedExecutionException | NullPointerException exc) {
      // If the attachment generator cannot be submitted, remove the status entry.
      if (attachmentFlowOrchestrationId != null) {
        // Drops the entry that was just set to Waiting, so it does not stay in Waiting with no
        // task behind it.
        attachmentStatusService.removeStatus(attachmentFlowOrchestrationId);
      }

      // The attribute map is formatted into the message text, and the exception is passed
      // separately so its stack trace is logged.
      logger.error(
          String.format(
              "attachment-generator-task-submit-failure : %s",
              StructuredLogAttributeMap.of(
                  "err", exc.getMessage(),
                  "attachmentFlowOrchestrationId", attachmentFlowOrchestrationId,
                  "parentFlowOrchestrationId", parentFlowOrchestrationId)),
          exc);
    }
  }

  /**
   * Returning false means this action does not ask to be limited to successful runs; execute tests
   * flowRunSucceeded itself and records Cancelled on failure.
   */
  @Override
  public boolean runOnlyOnSuccess() {
    return false;
  }

  @Override
  public String toString() {
    // The spec is printed through its own toString, so the output shows every output name with its
    // attachment types.
    return String.format(
        "Generate attachment action. parentFlowOrchestrationId=%s, attachmentFlowOrchestrationId=%s, outputAttachmentSpec=%s",
        parentFlowOrchestrationId, attachmentFlowOrchestrationId, outputAttachmentSpec.toString());
  }

  /**
   * Get the attachment flow orchestration id from the parent's orchestration id.
   * @param parentFlowOrchestrationId the parent's flow orchestration id
   */
  public static UUID getAttachmentFlowOrchestrationId(UUID parentFlowOrchestrationId) {
    // Builds a name-based UUID from the text "attachment-" plus the parent id, so the same parent
    // id always gives the same attachment id; for example, a parent id p yields the UUID of the
    // bytes of "attachment-p". A null parent id is formatted as "null", so it still produces a
    // UUID.
    return UUID.nameUUIDFromBytes(
        String.format("attachment-%s", parentFlowOrchestrationId)
            .getBytes());
  }

  private void setAttachmentFlowStatus(RunningStatus runningStatus) {
    // The row-count map is empty and the total is 0; this call never carries real counts.
    Map<String, OutputRowCounts.OutputRowCount> outputRowCountMap = new HashMap<>();
    // Each call makes new OutputRowCounts and Status objects; nothing here reuses an earlier
    // status.
    OutputRowCounts outputRowCounts = new OutputRowCounts(0L, outputRowCountMap);
    // Only the running status varies between calls; the id is the attachment id, and the other
    // fields are fixed nulls, zero, an empty string and SampledStateUnknown.
    Status status =
        new Status(
            attachmentFlowOrchestrationId.toString(),
            null,
            runningStatus,
            0L,
            null,
            "",
            SampledState.SampledStateUnknown);

    // Both the Cancelled path and the Waiting path of execute report through this call.
    attachmentStatusService.updateOverallStatus(
        attachmentFlowOrchestrationId, status, outputRowCounts);
  }

  private void setInitialAttachmentFlowStatus() {
    // Called only from the constructor, so each new action, including each build() call, records
    // this status for its attachment id.
    attachmentStatusService.setStatusWaitingForParentFlow(attachmentFlowOrchestrationId);
  }

  /**
   * Get the map of output names to the attachment types that will be generated for that output.
   *
   * @return the map of output names to the attachment types that will be generated for that output.
   */
  @VisibleForTesting
  public Map<String, Set<AttachmentType>> getOutputAttachmentSpec() {
    // Returns the stored map itself, not a copy, so changes made by a caller are seen by this
    // action and by later execute calls.
    return outputAttachmentSpec;
  }

  /**
   * Collects the constructor arguments; nothing is checked, so any setter left uncalled passes
   * null, 0 or false to the action.
   */
  public static class GenerateAttachmentActionBuilder {
    /**
     * If never set, the pool stays null, and execute then throws NullPointerException on submit,
     * which it catches and logs.
     */
    private ThreadPoolExecutor attachmentGeneratorPool;
    private Map<String, Set<AttachmentType>> outputAttachmentSpec;
    /**
     * The attachment id is computed from this value in the constructor; there is no setter for the
     * attachment id itself.
     */
    private UUID parentFlowOrchestrationId;
    /**
     * Must be set before build(), because the constructor calls this service straight away.
     */
    private FlowAttachmentStatusService attachmentStatusService;
    private FlowRegistryHelper flowRegistryHelper;
    private DataServerAdapter dataServerAdapter;
    private ConnectionService connectionService;
    private FlowOperationService flowOperationService;
    /**
     * Defaults to 0 if never set, and that 0 is what the orchestrator receives.
     */
    private int pollingStatusPeriod;
    private FlowOrchestratorUtils flowOrchestratorUtils;
    private GatewayAdapter gatewayAdapter;
    private boolean isWriteToDatabaseAllowed;
    private boolean replaceFilesWithSymlinks;
    private IQuerySessionService querySessionService;
    /**
     * One session is shared by the orchestrator and the AttachmentGenerator that execute creates.
     */
    private FlowEditSession session;
    private boolean isPublishExtractKeychainEnabled;
    private String siteLuid;
    private boolean isWriteToMsSqlUsingRunAsEnabled;
    /**
     * Left null unless set, and then null is what the orchestrator builder receives.
     */
    private Supplier<Boolean> isExternalWriteDisabled;

    public GenerateAttachmentActionBuilder setAttachmentGeneratorPool(
        ThreadPoolExecutor attachmentGeneratorPool) {
      this.attachmentGeneratorPool = attachmentGeneratorPool;
      return this;
    }

    public GenerateAttachmentActionBuilder setOutputAttachmentSpec(
        Map<String, Set<AttachmentType>> outputAttachmentSpec) {
      this.outputAttachmentSpec = outputAttachmentSpec;
      return this;
    }

    public GenerateAttachmentActionBuilder setParentFlowOrchestrationId(
        UUID parentFlowOrchestrationId) {
      this.parentFlowOrchestrationId = parentFlowOrchestrationId;
      return this;
    }

    public GenerateAttachmentActionBuilder setConnectionService(
        ConnectionService connectionService) {
      this.connectionService = connectionService;
      return this;
    }

    public GenerateAttachmentActionBuilder setFlowOperationService(
        FlowOperationService flowOperationService) {
      this.flowOperationService = flowOperationService;
      return this;
    }

    /**
     * The same service records this action's status and is given to both the orchestrator and the
     * generator.
     */
    public GenerateAttachmentActionBuilder setAttachmentStatusService(
        FlowAttachmentStatusService attachmentStatusService) {
      this.attachmentStatusService = attachmentStatusService;
      return this;
    }

    public GenerateAttachmentActionBuilder setFlowRegistryHelper(FlowRegistryHelper flowRegistryHelper) {
      this.flowRegistryHelper = flowRegistryHelper;
      return this;
    }

    public GenerateAttachmentActionBuilder setPollingStatusPeriod(int pollingStatusPeriod) {
      this.pollingStatusPeriod = pollingStatusPeriod;
      return this;
    }

    public GenerateAttachmentActionBuilder setFlowOrchestratorUtils(
        FlowOrchestratorUtils flowOrchestratorUtils) {
      this.flowOrchestratorUtils = flowOrchestratorUtils;
      return this;
    }

    public GenerateAttachmentActionBuilder setGatewayAdapter(GatewayAdapter gatewayAdapter) {
      this.gatewayAdapter = gatewayAdapter;
      return this;
    }

    public GenerateAttachmentActionBuilder setDataServerAdapter(DataServerAdapter dataServerAdapter) {
      this.dataServerAdapter = dataServerAdapter;
      return this;
    }

    public GenerateAttachmentActionBuilder setIsWriteToDatabaseAllowed(boolean isWriteToDatabaseAllowed) {
      this.isWriteToDatabaseAllowed = isWriteToDatabaseAllowed;
      return this;
    }

    /**
     * Only passed on to the orchestrator; this class does not read it itself.
     */
    public GenerateAttachmentActionBuilder setReplaceFilesWithSymLinks(boolean replaceFilesWithSymlinks) {
      this.replaceFilesWithSymlinks = replaceFilesWithSymlinks;
      return this;
    }

    /**
     * Stored in the field named session, the name the constructor parameter uses.
     */
    public GenerateAttachmentActionBuilder setFlowEditSession(FlowEditSession flowEditSession) {
      this.session = flowEditSession;
      return this;
    }

    public GenerateAttachmentActionBuilder setIQuerySessionService(
        IQuerySessionService iQuerySessionService) {
      this.querySessionService = iQuerySessionService;
      return this;
    }

    /**
     * Stored in isPublishExtractKeychainEnabled; the setter and the field use different names for
     * the same flag.
     */
    public GenerateAttachmentActionBuilder setIsPublishFlowExtractKeychainEnabled(boolean isPublishFlowExtractKeychainEnabled) {
      this.isPublishExtractKeychainEnabled = isPublishFlowExtractKeychainEnabled;
      return this;
    }

    /**
     * Passed to both the orchestrator and the generator.
     */
    public GenerateAttachmentActionBuilder setSiteLuid(String siteLuid) {
      this.siteLuid = siteLuid;
      return this;
    }

    public GenerateAttachmentActionBuilder setIsWriteToMsSqlUsingRunAsEnabled (boolean isWriteToMsSqlUsingRunAsEnabled) {
      this.isWriteToMsSqlUsingRunAsEnabled = isWriteToMsSqlUsingRunAsEnabled;
      return this;
    }

    /**
     * Keeps the supplier itself, so it is evaluated later, downstream, not here.
     */
    public GenerateAttachmentActionBuilder setIsExternalWriteDisabled (Supplier<Boolean> isExternalWriteDisabled) {
      this.isExternalWriteDisabled = isExternalWriteDisabled;
      return this;
    }

    /**
     * Each call builds a new action, and its constructor records the initial waiting-for-parent
     * status, so calling build() twice records that status twice for the same parent id.
     */
    public GenerateAttachmentAction build() {
      return new GenerateAttachmentAction(
          attachmentGeneratorPool,
          outputAttachmentSpec,
          parentFlowOrchestrationId,
          attachmentStatusService,
          flowRegistryHelper,
          dataServerAdapter,
          gatewayAdapter,
          connectionService,
          flowOperationService,
          pollingStatusPeriod,
          flowOrchestratorUtils,
          isWriteToDatabaseAllowed,
          replaceFilesWithSymlinks,
          querySessionService,
          session,
          isPublishExtractKeychainEnabled,
          siteLuid,
          isWriteToMsSqlUsingRunAsEnabled,
          isExternalWriteDisabled);
    }
  }
}
