/*
 * Runs one attachment generation for a parent flow run that has finished. It reads the parent's
 * final status and lets the attachment edit session read the parent's output directories. It then
 * builds an attachment flow in a temp subfolder named after the attachment orchestration id,
 * creates the output directories and lets the session write to them. Next it runs that flow
 * through a separate orchestrator with an inherited field order and, on success, uploads the
 * folder and records the returned id. Every failure is caught and stored as a non-flow-run error,
 * and the finally block always deletes the temp folder and emits instrumentation.
 */
package com.vallalor.loom.floworchestration.attachments;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.TempFileProvider;
import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.doc.docutils.FieldOrderConversionUtils;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.errors.FlowProcessorError;
import com.vallalor.loom.floworchestration.utils.Instrumenter;
import com.vallalor.loom.rest.api.AttachmentStatus;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.impl.FlowAttachmentStatusService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.domain.content.protobuf.AttachmentType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachmentGenerator implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(AttachmentGenerator.class);
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(AttachmentGenerator.class);
    private static final String LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE = "loomFlowOrchestrationResourceBundle";
    private static final String GENERATE_ATTACHMENT_INTERNAL_ERROR_MSG = "GenerateAttachmentInternalErrorMsg";

    /**
     * Passed to the creator to pick parent output directories and build the attachment flow, and
     * also logged and instrumented.
     */
    private final Map<String, Set<AttachmentType>> outputAttachmentSpec;
    /**
     * Serves as the temp subfolder name, the status-service key and the attachment context's
     * orchestration id.
     */
    private final UUID attachmentFlowOrchestrationId;
    private final FlowOrchestrationContext parentFlowOrchestrationContext;
    private final FlowEditSession attachmentSession;
    private final FlowOrchestrator attachmentFlowOrchestrator;
    private final FlowAttachmentStatusService attachmentStatusService;
    private final FlowRegistryHelper flowRegistryHelper;
    private final AttachmentFlowCreator attachmentFlowCreator;
    /**
     * Site scope for the registry upload of attachments and for fetching the parent flow document.
     */
    private final String siteLuid;

    public AttachmentGenerator(
            Map<String, Set<AttachmentType>> outputAttachmentSpec,
            UUID attachmentFlowOrchestrationId,
            FlowOrchestrationContext parentFlowOrchestrationContext,
            FlowEditSession attachmentSession,
            FlowOrchestrator attachmentFlowOrchestrator,
            FlowAttachmentStatusService attachmentStatusService,
            FlowRegistryHelper flowRegistryHelper,
            AttachmentFlowCreator attachmentFlowCreator,
            String siteLuid) {
        this.outputAttachmentSpec = outputAttachmentSpec;
        this.attachmentFlowOrchestrationId = attachmentFlowOrchestrationId;
        this.parentFlowOrchestrationContext = parentFlowOrchestrationContext;
        this.attachmentSession = attachmentSession;
        this.attachmentFlowOrchestrator = attachmentFlowOrchestrator;
        this.attachmentStatusService = attachmentStatusService;
        this.flowRegistryHelper = flowRegistryHelper;
        this.attachmentFlowCreator = attachmentFlowCreator;
        this.siteLuid = siteLuid;
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block can read them; succeeded stays false when
        // any step throws, so the completion event then reports Failure.
        boolean succeeded = false;
        Status parentFlowTerminalStatus = null;
        String sosId = null;
        FlowOrchestrationContext attachmentFlowOrchestrationContext = null;

        try {
            final UUID parentFlowOrchestrationId = parentFlowOrchestrationContext.getOrchestrationId();
            // Attachments are generated only when the parent flow run has finished; any other state is rejected below.
            parentFlowTerminalStatus = attachmentStatusService.getOverallStatus(parentFlowOrchestrationId, 0L, null);
            // A missing status throws here, and the catch below turns it into the generic
            // non-flow-run error.
            if (parentFlowTerminalStatus == null) {
                throw new RuntimeException("Parent flow final status is unknown.");
            }
            // Any running status other than Finished throws IllegalStateException, which the catch
            // below handles in the same way.
            Preconditions.checkState(
                    parentFlowTerminalStatus.runningStatus == RunningStatus.Finished,
                    "Attachment generation execution attempted when parent flow failed");
            structuredLogger.info(
                    EventType.fromString("attachment-generator-begin"),
                    StructuredLogAttributeMap.of(
                            "parentFlowOrchestrationId", parentFlowOrchestrationId,
                            "outputAttachmentSpec", outputAttachmentSpec,
                            "attachmentFlowOrchestrationId", attachmentFlowOrchestrationId));

            // Allow the attachment edit session to read the parent flow run's outputs.
            Set<String> parentFlowOutputDirs =
                    attachmentFlowCreator.getFlowOutputDirs(parentFlowOrchestrationContext.getLoomDoc(), outputAttachmentSpec);
            attachmentSession.setAllowedFlowInputDirs(parentFlowOutputDirs);
            structuredLogger.info(
                    EventType.fromString("safelisted-flow-input-dirs"),
                    StructuredLogAttributeMap.of("inputDirectories", parentFlowOutputDirs, "attachmentFlowOrchestrationId", attachmentFlowOrchestrationId));

            // STEP 1: Create the top-level directory where attachments will be rendered from the attachment generator.
            Path attachmentsTempFolder = TempFileProvider.getInstance().getSubDir(attachmentFlowOrchestrationId.toString());

            // STEP 2: We generate the attachment flow based on individual outputs that have been set to be generated
            // and it's AttachmentSpec
            OutputRowCounts outputRowCounts = parentFlowTerminalStatus.outputRowCounts;
            AttachmentFlowCreator.CreateAttachmentDocResult createAttachmentDocResult =
                    attachmentFlowCreator.createAttachmentFlow(
                            outputRowCounts,
                            attachmentsTempFolder,
                            parentFlowOrchestrationContext,
                            outputAttachmentSpec,
                            attachmentSession);

            structuredLogger.debug(
                    EventType.fromString("attachment-flow-created"),
                    StructuredLogAttributeMap.of("attachmentFlowOrchestrationId", attachmentFlowOrchestrationId));

            // STEP 3: Create the attachment output directories and allow the session to write to them
            createAttachmentDocResult.attachmentsOutputDirectoryCreator.create();
            Set<Path> attachmentOutputDirectories = createAttachmentDocResult.attachmentsOutputDirectoryCreator.getOutputDirectories();
            updateSessionWithAllowedOutputPaths(attachmentOutputDirectories);
            structuredLogger.info(
                    EventType.fromString("safelisted-and-created-flow-output-dirs"),
                    StructuredLogAttributeMap.of(
                            "attachmentOutputDirectories",
                            attachmentOutputDirectories,
                            "attachmentFlowOrchestrationId",
                            attachmentFlowOrchestrationId));

            // STEP 4-5: The orchestration context for the attachment flow is created so that we can run it through
            // the Flow Orchestrator
            attachmentFlowOrchestrationContext = createOrchestrationContext(createAttachmentDocResult.loomDoc);
            // The field order comes from the created attachment flow when the parent preserves the attachment output
            // field order, otherwise from the parent flow's display settings.
            var preserveAttachmentOutputFieldOrder = parentFlowOrchestrationContext.preserveAttachmentOutputFieldOrder();
            // The attachment context takes the parent's preserve-field-order flag as well as the
            // field order set below.
            attachmentFlowOrchestrationContext.inheritAttachmentOutputFieldOrderDecision(preserveAttachmentOutputFieldOrder);

            var originalFieldOrder = preserveAttachmentOutputFieldOrder
                    ? createAttachmentDocResult.fieldOrder
                    : extractParentFieldOrder(parentFlowOrchestrationContext.getOrchestrationId());
            // A null source order leaves the context's field order null; otherwise the order comes
            // from copyWithExactFieldIdPreference called with the same preserve flag.
            var fieldOrder = originalFieldOrder == null ? null
                    : originalFieldOrder.copyWithExactFieldIdPreference(preserveAttachmentOutputFieldOrder);
            attachmentFlowOrchestrationContext.setFieldOrder(fieldOrder);

            // The context must be set on the orchestrator before run is called on the next steps.
            attachmentFlowOrchestrator.setFlowOrchestrationContext(attachmentFlowOrchestrationContext);
            structuredLogger.info(
                    EventType.fromString("attachment-flow-run-begin"),
                    StructuredLogAttributeMap.of(
                            "attachmentFlowName", attachmentFlowOrchestrationContext.getFlowName(),
                            "attachmentFlowOrchestrationId", attachmentFlowOrchestrationContext.getOrchestrationId()));

            // STEP 6: We run the attachment flow and determine whether it was successful or failed
            attachmentFlowOrchestrator.run();
            // Success is read from the orchestrator only after run returns.
            succeeded = attachmentFlowOrchestrator.isFinishedSuccessful();
            structuredLogger.info(
                    EventType.fromString("attachment-flow-run-end"),
                    StructuredLogAttributeMap.of(
                            "succeeded", succeeded,
                            "attachmentFlowName", attachmentFlowOrchestrationContext.getFlowName(),
                            "attachmentFlowOrchestrationId", attachmentFlowOrchestrationContext.getOrchestrationId()));

            // STEP 7: If successful the generated attachments are pushed to the SOS system and its id is recorded;
            // if unsuccessful the failure is logged
            if (succeeded) {
                // The upload happens here, before the finally block deletes the folder it reads
                // from.
                sosId = flowRegistryHelper.putFlowAttachmentsFolder(siteLuid, attachmentsTempFolder.toFile());
                attachmentStatusService.setFlowRunAttachmentSosId(attachmentFlowOrchestrationId, sosId);
            } else {
                AttachmentStatus attachmentStatus = attachmentStatusService.getFlowRunAttachmentStatus(attachmentFlowOrchestrationId);
                // Falls back to the generic internal-error text when no status or no stored error
                // message exists for the attachment run.
                String attachmentFlowError = attachmentStatus != null && attachmentStatus.errorMessage != null
                        ? attachmentStatus.errorMessage.getMessage()
                        : new I18nString(LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, GENERATE_ATTACHMENT_INTERNAL_ERROR_MSG).getMessage();
                structuredLogger.error(
                        EventType.fromString("attachment-flow-run-failure"),
                        StructuredLogAttributeMap.of(
                                "err", attachmentFlowError,
                                "attachmentFlowName", attachmentFlowOrchestrationContext.getFlowName(),
                                "attachmentFlowOrchestrationId", attachmentFlowOrchestrationContext.getOrchestrationId()));
            }
        } catch (Throwable t) {
            logger.error(
                    String.format(
                            "attachment-generator-exception : %s",
                            StructuredLogAttributeMap.of(
                                    "msg",
                                    "Unexpected exception was caught in attachment generation; this likely reflects a bug",
                                    "err",
                                    t.getMessage(),
                                    "attachmentFlowOrchestrationId",
                                    attachmentFlowOrchestrationId)),
                    t);
            attachmentStatusService.setNonFlowRunError(
                    attachmentFlowOrchestrationId,
                    new ErrorMessage(
                            new I18nString(LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, GENERATE_ATTACHMENT_INTERNAL_ERROR_MSG),
                            new Object[0]));
        } finally {
            // STEP 8: We begin post-attachment flow run clean up
            // A) Delete the randomly generated attachment temp folder under which the attachments were rendered
            // B) Submit metrics for the current attachment flow run
            try {
                // A failed removal is only logged as a warning, so the instrumentation below still
                // runs.
                TempFileProvider.getInstance().removeSubDir(attachmentFlowOrchestrationId.toString());
            } catch (IOException e) {
                logger.warn(
                        String.format(
                                "attachment-generator-cleanup-failed : %s",
                                StructuredLogAttributeMap.of(
                                        "msg",
                                        "Attachments temporary folder could not be removed; resources will be leaked",
                                        "err",
                                        e.getMessage(),
                                        "attachmentFlowOrchestrationId",
                                        attachmentFlowOrchestrationId)),
                        e);
            }

            String attachmentStatus = succeeded ? "Success" : "Failure";
            // sosId is null unless the upload step completed.
            Instrumenter.EventBuilder runComplete = Instrumenter.createEvent("attachment_generation.complete")
                    .addProp("attachmentStatus", attachmentStatus)
                    .addProp("sosId", sosId)
                    .addProp("outputAttachmentSpec", outputAttachmentSpec)
                    .addProp("parentFlowOrchestrationId", this.parentFlowOrchestrationContext.getOrchestrationId())
                    .addProp("parentFlowName", this.parentFlowOrchestrationContext.getFlowName())
                    .addProp("parentFlowRunSpecId", this.parentFlowOrchestrationContext.getFlowRunSpecId());
            // The attachment flow context might not be set if the failure happens before it is initialised.
            if (attachmentFlowOrchestrationContext != null) {
                runComplete.addOrchestrationContextProps(attachmentFlowOrchestrationContext);
                // The error events come from the parent status read at the start, tagged with the
                // attachment context's properties.
                instrumentFlowProcessorErrors(parentFlowTerminalStatus, attachmentFlowOrchestrationContext);
            }
            Instrumenter.instrument(runComplete);
        }
    }

    /**
     * Emits one attachment_generation.error event per FlowProcessorError in any output's status;
     * other error types are skipped, and a null status or row-count map produces no events.
     */
    private void instrumentFlowProcessorErrors(Status latestStatus, FlowOrchestrationContext flowOrchestrationContext) {
        if (latestStatus == null || latestStatus.outputRowCounts == null) {
            return;
        }
        latestStatus.outputRowCounts.outputRowCounts.forEach(
                (outputStepId, outputStatus) -> outputStatus.errors.forEach(
                        error -> {
                            if (error instanceof FlowProcessorError) {
                                Instrumenter.EventBuilder errorEvent = Instrumenter.createEvent("attachment_generation.error")
                                        .addProp("outputStepId", outputStepId)
                                        .addErrorProps((FlowProcessorError) error)
                                        .addOrchestrationContextProps(flowOrchestrationContext);
                                Instrumenter.instrument(errorEvent);
                            }
                        }));
    }

    /**
     * Returns the parent flow document's stored display field order, or null when the parent has
     * no package location id, the document or its display settings or field order is absent, or
     * retrieval or conversion throws. Any exception is logged as a warning instead of failing the
     * run, and a null result leaves the context's field order null.
     */
    private FieldOrder extractParentFieldOrder(UUID parentFlowOrchestrationId) {
        final String parentFlowPackageLocationId = parentFlowOrchestrationContext.getFlowPackageLocationId();
        if (parentFlowPackageLocationId == null || parentFlowPackageLocationId.isEmpty()) {
            return null;
        }
        try {
            MaestroDocument parentMaestroDoc = flowRegistryHelper.retrieveMaestroDocFromRegistry(
                    siteLuid, parentFlowPackageLocationId, EnumSet.noneOf(ReadOptions.class));
            return parentMaestroDoc == null
                            || parentMaestroDoc.getDisplaySettings() == null
                            || parentMaestroDoc.getDisplaySettings().getFieldOrder() == null
                    ? null
                    : FieldOrderConversionUtils.fromFieldOrderInLoomDoc(
                            parentMaestroDoc.getDisplaySettings().getFieldOrder());
        } catch (Exception e) {
            structuredLogger.warn(
                    EventType.fromString("attachment-generator-failed-to-get-parent-fieldorder"),
                    StructuredLogAttributeMap.of(
                            "err",
                            e.getMessage(),
                            "parentFlowOrchestrationId",
                            parentFlowOrchestrationId,
                            "attachmentFlowOrchestrationId",
                            attachmentFlowOrchestrationId));
            return null;
        }
    }

    /**
     * Create {@link FlowOrchestrationContext} for the attachment flow from the parent flow {@link
     * FlowOrchestrationContext}.
     *
     * @return a FlowOrchestrationContext for the attachment flow
     */
    private FlowOrchestrationContext createOrchestrationContext(LoomDoc attachmentFlow) {
        String flowPackageLocationId = null;
        // For a parent flow named Sales, the attachment flow is named attachment-Sales.
        String flowName = String.format("attachment-%s", parentFlowOrchestrationContext.getFlowName());
        // Keys come from a map's entry set, so toMap meets no duplicate keys; connection
        // attributes are resolved with an empty parameter scope.
        Map<String, Map<String, String>> connectionInfoMap = attachmentFlow.getConnections().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        connectionEntry -> connectionEntry.getValue()
                                .getConnectionAttributes(ParameterScope.EMPTY)));
        // The attachment flow's output steps are the ids of its output nodes.
        List<String> outputSteps = attachmentFlow.getOutputNodes().stream().map(Node::getId).collect(Collectors.toList());
        FlowOrchestrationContext orchestrationContext =
                new FlowOrchestrationContext(
                        connectionInfoMap,
                        outputSteps,
                        parentFlowOrchestrationContext.getFlowUserId(),
                        flowName,
                        flowPackageLocationId,
                        parentFlowOrchestrationContext.getHyperDecryptionKey());
        // The context carries the same id that is used for the temp folder and the status-service
        // calls in run.
        orchestrationContext.setOrchestrationId(attachmentFlowOrchestrationId);
        orchestrationContext.setLoomDoc(attachmentFlow);
        return orchestrationContext;
    }

    /**
     * Converts the created directories to a set of path strings before granting write access to
     * the session.
     */
    private void updateSessionWithAllowedOutputPaths(Set<Path> attachmentFlowOutputPaths) {
        attachmentSession.setAllowedFlowOutputTempDirs(
                attachmentFlowOutputPaths.stream().map(Path::toString).collect(Collectors.toSet()));
    }
}
