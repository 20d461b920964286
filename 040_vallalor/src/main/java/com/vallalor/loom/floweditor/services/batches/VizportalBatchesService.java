/*
 * Runs flows through the flow-service client, and reads run status, lists in-progress runs and
 * cancels runs through an adaptor created per call. Every flow-service call runs inside an actor
 * context built from the current authentication info. Each public method turns specific remote
 * exceptions into `NotFoundException` or `OperationNotAllowedException` and wraps any other
 * exception in `UnrecoverableServiceException`. Run records are converted to `BatchRun` values,
 * with the server's status strings mapped onto `BatchStatus`.
 */
package com.vallalor.loom.floweditor.services.batches;

import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.resources.model.batches.FlowParameter;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.lang.api.parameters.ParameterParams;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.exceptions.VizportalNotFoundException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPermissionsRuntimeException;
import com.vallalor.loom.vizportal.restApi.v310.FlowRunListType;
import com.vallalor.loom.vizportal.restApi.v310.FlowRunType;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteOperationAbortedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationPermissionDeniedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  Service that manages flow runs (batches).
 *  Scheduling goes through the Flow Service; status, active runs and cancellation go through the Vizportal REST API.
 */
public class VizportalBatchesService implements BatchesService {
    private final VizportalAdaptorFactory vizportalAdaptorFactory;
    private final FlowServiceClient flowServiceClient;
    /**
     * Supplies the user, site and session identity that `getActor` attaches to every flow-service
     * call.
     */
    private final PrepAppContext appContext;
    private static final Logger logger = LoggerFactory.getLogger(VizportalBatchesService.class);
    private final FeatureFlagService featureFlagService;

    @Autowired
    public VizportalBatchesService(VizportalAdaptorFactory vizportalAdaptorFactory, FlowServiceClient flowServiceClient, PrepAppContext appContext, FeatureFlagService featureFlagService) {
        this.vizportalAdaptorFactory = vizportalAdaptorFactory;
        this.flowServiceClient = flowServiceClient;
        this.appContext = appContext;
        this.featureFlagService = featureFlagService;
    }

    @Override
    public String schedule(String flowLuid, RunType runType, List<ParameterParams> parameterParamsList) {
        try {
            // Keys overrides by each parameter's id, so ids "a" and "b" with values "1" and "2"
            // become {a=1, b=2}. A duplicate id makes `Collectors.toMap` throw
            // `IllegalStateException`, and a null override value throws `NullPointerException`.
            // The final catch wraps both as unrecoverable.
            Map<String, String> parameterOverrides = parameterParamsList.stream()
                    .collect(Collectors.toMap(p -> p.id, p -> p.overrideValue));
            // The run request is made under the caller's actor, so the flow service checks
            // permissions against that user, site and session.
            return ActorV1Context.with(getActor())
                    .call(() -> flowServiceClient.runFlow(flowLuid, parameterOverrides, convertRunTypeToRunMode(runType)));
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("FlowNotFoundError", flowLuid);
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("RunFlowPermissionDenied");
        } catch (RemoteOperationAbortedException e) {
            String flowName = getFlowNameWithLuidFallback(flowLuid);
            throw new OperationNotAllowedException("FlowAlreadyRunning", flowName);
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    @Override
    public String schedule(String flowLuid, List<String> outputEndpoints, RunType runType, List<ParameterParams> parameterParamsList) {
        // This check sits outside the try, so the `IllegalArgumentException` reaches the caller
        // unwrapped and no remote call is made.
        if (outputEndpoints == null || outputEndpoints.isEmpty()) {
            throw new IllegalArgumentException("InvalidInputError");
        }

        try {
            Map<String, String> parameterOverrides = parameterParamsList.stream()
                    .collect(Collectors.toMap(p -> p.id, p -> p.overrideValue));
            return ActorV1Context.with(getActor())
                    .call(() -> flowServiceClient.runFlow(flowLuid, outputEndpoints, parameterOverrides,
                            convertRunTypeToRunMode(runType)));
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("FlowNotFoundError", flowLuid);
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("RunFlowPermissionDenied");
        } catch (RemoteOperationAbortedException e) {
            String flowName = getFlowNameWithLuidFallback(flowLuid);
            throw new OperationNotAllowedException("FlowAlreadyRunning", flowName);
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    /**
     * Any value other than `INCREMENTAL` maps to a full run. A null `runType` makes the enum
     * switch throw `NullPointerException`.
     */
    private IFlowService.RunMode convertRunTypeToRunMode(RunType runType) {
        switch (runType) {
            case FULL:
                return IFlowService.RunMode.full;
            case INCREMENTAL:
                return IFlowService.RunMode.incremental;
            default:
                return IFlowService.RunMode.full;
        }
    }

    /**
     * Converts overrides keyed by parameter guid into overrides keyed by the flow's parameter
     * luids. An empty list returns an empty map with no remote call. If the request names guids g1
     * and g2 but the flow only defines g1→L1, the result has 1 entry against 2 requested, so it
     * throws. Repeated request guids collapse into one entry and fail the same size check.
     */
    private Map<String, String> getParameterLuidToOverrideMap(
            String flowLuid, List<ParameterParams> parameterParamsList) throws Exception {
        if (parameterParamsList.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, String> parameterGuidToLuid = ActorV1Context.with(getActor())
                .call(() -> flowServiceClient.getFlowParameters(flowLuid).stream()
                    .collect(Collectors.toMap(FlowParameter::getGuid, FlowParameter::getLuid)));
        Map<String, String> parameterLuidToOverrideValue = new HashMap<>();
        parameterParamsList.forEach(parameterParams -> {
            String guid = parameterParams.id;
            if (parameterGuidToLuid.containsKey(guid)) {
                String luid = parameterGuidToLuid.get(guid);
                parameterLuidToOverrideValue.put(luid, parameterParams.overrideValue);
            }
        });
        if (parameterLuidToOverrideValue.size() != parameterParamsList.size()) {
            logger.error("Cannot schedule flow run; some specified parameters do not exist on the flow.");
            throw new IllegalArgumentException("InvalidInputError");
        }
        return parameterLuidToOverrideValue;
    }

    /**
     * A failed name lookup is logged at info level and the luid is returned, so building the error
     * message never replaces the original "already running" error.
     */
    private String getFlowNameWithLuidFallback(String flowLuid) {
        try {
            return ActorV1Context.with(getActor())
                    .call(() -> flowServiceClient.getFlowNameByLuid(flowLuid));
        } catch (Exception e) {
            logger.info("Unable to get flow name for {}", flowLuid, e);
            return flowLuid;
        }
    }

    @Override
    public BatchRun getStatus(String batchLuid) {
        try {
            VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
            FlowRunType response = serverAdaptor.getFlowRun(batchLuid);
            // An unknown or null status string throws inside the conversion, and the final catch
            // below wraps it as unrecoverable.
            return convertFlowRunTypeToBatchRun(response);
        } catch (VizportalNotFoundException e) {
            throw new NotFoundException("BatchNotFoundError");
        } catch (VizportalPermissionsRuntimeException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    private BatchRun convertFlowRunTypeToBatchRun(FlowRunType flowRunType) {
        // The timestamps go through `GregorianCalendar` to `ZonedDateTime`, and a missing
        // timestamp stays null instead of failing.
        ZonedDateTime startedAt = flowRunType.getStartedAt() == null
                ? null
                : flowRunType.getStartedAt()
                .toGregorianCalendar().toZonedDateTime();
        ZonedDateTime completedAt = flowRunType.getCompletedAt() == null
                ? null
                : flowRunType.getCompletedAt()
                .toGregorianCalendar().toZonedDateTime();
        return new BatchRun(
            flowRunType.getFlowId(),
            flowRunType.getId(),
            convertFlowRunStatusToBatchStatus(flowRunType.getStatus()),
                startedAt,
                completedAt
        );
    }

    /**
     * Unlisted strings throw `IllegalArgumentException`, and a null status throws
     * `NullPointerException` from the string switch. The match is exact and case-sensitive.
     */
    private BatchStatus convertFlowRunStatusToBatchStatus(String flowRunStatus) {
        switch (flowRunStatus) {
            case "Pending": return BatchStatus.Scheduled;
            case "InProgress": return BatchStatus.Running;
            case "Success": return BatchStatus.Finished;
            case "Failed": return BatchStatus.Failed;
            case "Cancelled": return BatchStatus.Cancelled;
            default: throw new IllegalArgumentException("Invalid flow run status " + flowRunStatus);
        }
    }

    @Override
    public List<BatchRun> getActiveBatchesForUser(String userLuid) {
        VizportalAdaptor serverAdaptor = null;
        try {
            serverAdaptor = vizportalAdaptorFactory.create();
            FlowRunListType response = serverAdaptor.getInProgressFlowRunsForUser(userLuid);
            // The list is converted in full, so one run with an unmapped status fails the whole
            // call.
            return response.getFlowRuns()
                    .stream()
                    .map(this::convertFlowRunTypeToBatchRun)
                    .collect(Collectors.toList());
        } catch (VizportalNotFoundException e) {
            throw new NotFoundException("UserNotFoundError");
        } catch(VizportalAuthenticationException e){
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    @Override
    public boolean cancel(String batchLuid) {
        try {
            VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
            serverAdaptor.cancelFlowRun(batchLuid);
            // This method never returns false; it returns true when `cancelFlowRun` completes and
            // throws on every failure.
            return true;
        } catch (VizportalNotFoundException e) {
            throw new NotFoundException("BatchNotFoundError");
        } catch (VizportalPermissionsRuntimeException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    private ProtobufActor getActor() {
        // Copies the user, site and session ids from the current authentication info into a new
        // actor each time it is called.
        ProtobufActor actor = ProtobufActor.newBuilder()
                .setUserId(appContext.getAuthenticationInfo().getActor().getUserId())
                .setSiteId(appContext.getAuthenticationInfo().getActor().getSiteId())
                .setSessionId(appContext.getAuthenticationInfo().getActor().getSessionId())
                .build();

        return actor;
    }

}
