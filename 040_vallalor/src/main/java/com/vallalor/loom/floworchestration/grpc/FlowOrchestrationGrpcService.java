/*
 * Exposes the flow orchestration service over gRPC: each RPC handler reads the caller's actor from
 * the request, puts it into the logging MDC, delegates to the injected FlowOrchestrationService
 * and, on success, sends one protobuf response with onNext followed by onCompleted. Most failures
 * are turned into gRPC errors through buildStatusRuntimeException, which picks a status exception
 * type from the class of the thrown exception and tags it with the operation name, this service's
 * name and a message. The status handlers also translate the service's running-status enums and
 * per-output row counts into protobuf enums and node statuses. The overall run state is derived
 * from how many outputs are executing or publishing. The bean is created only when the flow
 * orchestration condition holds.
 */
package com.vallalor.loom.floworchestration.grpc;

import com.vallalor.flow.orchestration.protobuf.CancelFlowRunRequest;
import com.vallalor.flow.orchestration.protobuf.CancelFlowRunResponse;
import com.vallalor.flow.orchestration.protobuf.FlowOrchestrationServiceGrpc;
import com.vallalor.flow.orchestration.protobuf.FlowRunError;
import com.vallalor.flow.orchestration.protobuf.GenerateFlowModelRequest;
import com.vallalor.flow.orchestration.protobuf.GenerateFlowModelResponse;
import com.vallalor.flow.orchestration.protobuf.GetAttachmentGenerationStatusRequest;
import com.vallalor.flow.orchestration.protobuf.GetAttachmentGenerationStatusResponse;
import com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusRequest;
import com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse;
import com.vallalor.flow.orchestration.protobuf.GetVersionRequest;
import com.vallalor.flow.orchestration.protobuf.GetVersionResponse;
import com.vallalor.flow.orchestration.protobuf.OutputNodeStatus;
import com.vallalor.flow.orchestration.protobuf.RunFlowRequest;
import com.vallalor.flow.orchestration.protobuf.RunFlowResponse;
import com.vallalor.loom.floweditor.session.SessionUtils;
import com.vallalor.loom.floworchestration.errors.FlowProcessorError;
import com.vallalor.loom.floworchestration.service.FlowOrchestrationService;
import com.vallalor.loom.rest.api.AttachmentStatus;
import com.vallalor.loom.rest.api.FlowAttachmentRunningStatus;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.standard.microservices.status.service.ErrorSource;
import com.vallalor.standard.microservices.status.service.OperationArgumentInvalidException;
import com.vallalor.standard.microservices.status.service.ResourceExhaustedException;
import com.vallalor.standard.microservices.status.service.ResourceNotFoundException;
import com.vallalor.standard.microservices.status.service.ServiceDeadlineExceededException;
import com.vallalor.standard.microservices.status.service.ServiceUnavailableException;
import com.vallalor.standard.microservices.status.service.ServiceUnknownErrorException;
import com.vallalor.standard.microservices.status.service.StatusException;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauRuntimeException;

import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * gRPC Service for Orchestrating flow runs. Exposes behavior of {@link
 * FlowOrchestrationService} for interaction by other Tableau micro-services via gRPC.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class FlowOrchestrationGrpcService
    extends FlowOrchestrationServiceGrpc.FlowOrchestrationServiceImplBase {
  /**
   * Target of every RPC handler; this class only adapts requests and responses around it.
   */
  private final FlowOrchestrationService flowOrchestrationService;

  /**
   * Sent as the service name on every status exception built by buildStatusRuntimeException.
   */
  private static final String SERVICE_NAME = "FlowOrchestrationGrpcService";

  private static final Logger logger =
      LoggerFactory.getLogger(FlowOrchestrationGrpcService.class);

  @Autowired
  public FlowOrchestrationGrpcService(FlowOrchestrationService flowOrchestrationService) {
    this.flowOrchestrationService = flowOrchestrationService;
  }

  @Override
  public void runFlow(
      RunFlowRequest request, StreamObserver<RunFlowResponse> responseObserver) {
    // The actor is pulled from the request and put into the MDC before any logging, so the log
    // lines below carry the caller's context; the finally block clears it again.
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    String operationName = "runFlow";
    int flowRunSpecId = request.getFlowRunSpecId();
    int taskId = request.getTaskId();
    logger.info("starting flow run spec id [{}]", flowRunSpecId);
    try {
      // The service returns the id of the new run, which the caller later passes to
      // getFlowRunStatus or cancelFlowRun.
      String flowRunId = flowOrchestrationService.runFlow(actor, flowRunSpecId, taskId);
      RunFlowResponse response = RunFlowResponse.newBuilder().setFlowRunId(flowRunId)
          .build();

      responseObserver.onNext(response);
      responseObserver.onCompleted();
    } catch (RejectedExecutionException e) {
      // A rejected execution means the run could not be queued; it is logged at info without a
      // stack trace and maps to a resource-exhausted status with a client error source.
      String errorMessage = "Cannot start flow run spec id " + flowRunSpecId + ", " +
          "waiting queue is full.";
      logger.info(errorMessage);
      responseObserver.onError(
          buildStatusRuntimeException(
              e, operationName, errorMessage, Integer.toString(flowRunSpecId)));
    } catch (RemoteResourceNotFoundException e) {
      // A remote not-found maps to a not-found status whose resource id is the flow run spec id,
      // so the caller can tell which spec was missing.
      String errorMessage = "Cannot start flow run spec id " + flowRunSpecId + ", " +
          "flow was deleted.";
      logger.info(errorMessage);
      responseObserver.onError(
          buildStatusRuntimeException(
              e, operationName, errorMessage, Integer.toString(flowRunSpecId)));
    } catch (Throwable thrown) {
      // Any other failure is logged at error with its stack trace, and its gRPC status is chosen
      // by exception type in buildStatusRuntimeException.
      String errorMessage = "Error starting flow run spec id " +
          flowRunSpecId + ".";
      logger.error(errorMessage, thrown);
      responseObserver.onError(
          buildStatusRuntimeException(
              thrown, operationName, errorMessage, Integer.toString(flowRunSpecId)));
    } finally {
      // Runs on every path, including exceptions rethrown from buildStatusRuntimeException, so the
      // actor context does not linger on the worker thread.
      SessionUtils.clearMdcContext();
    }
  }

  /**
   * Overload for handlers with no resource id; the null it passes is read only by the not-found
   * branch.
   */
  private StatusRuntimeException buildStatusRuntimeException(
      Throwable thrown, String operationName, String message) {
    return buildStatusRuntimeException(thrown, operationName, message, null);
  }

  private StatusRuntimeException buildStatusRuntimeException(
      Throwable thrown, String operationName, String message, String resourceId) {
    // Filled by exactly one catch clause below, then completed with the fields common to all
    // cases.
    StatusException.Builder statusExceptionBuilder;
    try {
      // Rethrowing the given throwable lets the catch clauses dispatch on its runtime type; the
      // first clause that matches chooses the status type.
      throw thrown;
    } catch (TableauRuntimeException tre) {
      // Only server runtime exceptions whose error source is System become a service-unavailable
      // status.
      switch (tre.getServerStatusInfo().getTableauErrorSource()) {
        case System:
          statusExceptionBuilder = new ServiceUnavailableException.Builder()
              .withErrorSource(ErrorSource.System);
          break;
        default:
          // Any other error source is rethrown from here instead of being mapped, so it propagates
          // out of the calling handler rather than reaching onError.
          throw tre;
      }
    } catch (RejectedExecutionException ree) {
      statusExceptionBuilder =
          new ResourceExhaustedException.Builder().withErrorSource(ErrorSource.Client);
    } catch (IllegalArgumentException iae) {
      // Invalid arguments, such as a bad flow run id in cancelFlowRun, are reported as the
      // client's fault.
      statusExceptionBuilder =
          new OperationArgumentInvalidException.Builder().withErrorSource(ErrorSource.Client);
    } catch (RemoteResourceNotFoundException rre) {
      statusExceptionBuilder =
          new ResourceNotFoundException.Builder()
              .withResourceId(resourceId)
              .withErrorSource(ErrorSource.Client);
    } catch (Throwable t) {
      // Unmatched exceptions map to an unknown error marked as needing classification.
      statusExceptionBuilder =
          new ServiceUnknownErrorException.Builder().withErrorSource(ErrorSource.NeedsClassification);
    }

    // The original throwable is kept as the cause, whichever branch chose the status type.
    return statusExceptionBuilder
        .withCause(thrown)
        .withOperationName(operationName)
        .withServiceName(SERVICE_NAME)
        .withMessage(message)
        .build();
  }


  /**
   * Maps the service's overall running status to the protobuf enum; the two counts come from the
   * output-node loop in getFlowRunStatus and matter only for the in-progress states.
   */
  private static GetFlowRunStatusResponse.STATUS convertOverallStatus(
      RunningStatus status,
      int countPublishing,
      int countExecuting) {

    switch (status) {
      case Cancelled:
        return GetFlowRunStatusResponse.STATUS.CANCELED;
      case Failed:
      case FailedToStart:
        return GetFlowRunStatusResponse.STATUS.FAILURE;
      case Finished:
        return GetFlowRunStatusResponse.STATUS.SUCCESS;
      case Initializing:
        return GetFlowRunStatusResponse.STATUS.INITIALIZATION;
      case Evaluating:
      case Running:
      case LoadingData:
        // Publishing is checked first: Running with 0 publishing is EXECUTION even if 0 outputs
        // execute; 2 publishing and 0 executing is PUBLISHING; 2 publishing and 1 executing is
        // EXECUTION_PUBLISHING.
        if(countPublishing == 0) {
          return GetFlowRunStatusResponse.STATUS.EXECUTION;
        } else if(countExecuting == 0) {
          return GetFlowRunStatusResponse.STATUS.PUBLISHING;
        } else {
          return GetFlowRunStatusResponse.STATUS.EXECUTION_PUBLISHING;
        }
      case Waiting:
        return GetFlowRunStatusResponse.STATUS.NOT_STARTED;
      default:
        return GetFlowRunStatusResponse.STATUS.UNRECOGNIZED;
    }
  }

  /**
   * Both RUNNING_QUERY and GENERATING_ROWS collapse to EXECUTING, matching how getFlowRunStatus
   * counts executing outputs.
   */
  private static OutputNodeStatus.STATUS convertOutputNodeStatus(OutputRowCounts.RunningStatus status) {
    switch (status) {
      case COMPLETE:
        return OutputNodeStatus.STATUS.SUCCESS;
      case GENERATING_ROWS:
        return OutputNodeStatus.STATUS.EXECUTING;
      case PUBLISHING:
        return OutputNodeStatus.STATUS.PUBLISHING;
      case RUNNING_QUERY:
        return OutputNodeStatus.STATUS.EXECUTING;
      case WAITING:
        return OutputNodeStatus.STATUS.NOT_STARTED;
      case FAILED:
        return OutputNodeStatus.STATUS.FAILURE;
      default:
        return OutputNodeStatus.STATUS.UNRECOGNIZED;
    }
  }

  /**
   * Copies a flow processor error into its protobuf form; getFlowRunStatus calls it for each such
   * error attached to an output node.
   */
  private static FlowRunError convertToFlowRunError(FlowProcessorError flowProcessorError) {
    FlowRunError.Builder builder = FlowRunError.newBuilder();
    String errorType = flowProcessorError.getFlowProcessorErrorTypeName();
    // A null message is replaced by text naming the error type, for example type X gives "An
    // unexpected X occurred, and no error message was provided.".
    String errorMessage =
        flowProcessorError.message == null ?
            ("An unexpected " + errorType + " occurred, and no error message was provided.") :
            flowProcessorError.message;
    builder.setErrorType(flowProcessorError.getFlowProcessorErrorTypeName())
        .setErrorMessage(errorMessage)
        .setErrorExceptionClass(flowProcessorError.getExceptionName())
        .setErrorStackTrace(flowProcessorError.getStackTrace())
        .addAllErrorMessageParams(flowProcessorError.getErrorMessageParams())
        .setErrorSource(flowProcessorError.getErrorSource().name())
        .setStatusCode(flowProcessorError.getStatusCode().getValue())
        .setErrorCode(flowProcessorError.getErrorCode().hashCode());

    // Protobuf setters reject null, so the optional fields are set only when present; the
    // connection name and node name are copied together with their ids.
    if (flowProcessorError.getErrorConnectionId() != null) {
      builder.setErrorConnectionId(flowProcessorError.getErrorConnectionId());
      builder.setErrorConnectionName(flowProcessorError.getErrorConnectionName());
    }

    if (flowProcessorError.getErrorNodeId() != null) {
      builder.setErrorNodeId(flowProcessorError.getErrorNodeId());
      builder.setErrorNodeName(flowProcessorError.getErrorNodeName());
    }

    if (flowProcessorError.getMessageId() != null) {
      builder.setMessageId(flowProcessorError.getMessageId());
    }

    if (flowProcessorError.getBundleName() != null) {
      builder.setBundleName(flowProcessorError.getBundleName());
    }

    return builder.build();
  }

  @Override
  public void getFlowRunStatus(
      GetFlowRunStatusRequest request, StreamObserver<GetFlowRunStatusResponse> responseObserver) {
    String operationName = "getFlowRunStatus";
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    final String flowRunId = request.getFlowRunId();

    try {
      logger.info("fetching status for run flow id[{}]", flowRunId);

      // The returned status carries the overall state, a map of output node id to row counts, and
      // optional error and timing fields.
      Status status = flowOrchestrationService.getFlowRunStatus(actor, flowRunId);
      GetFlowRunStatusResponse.Builder responseBuilder =
          GetFlowRunStatusResponse.newBuilder().setFlowRunId(flowRunId);
      // These counts are collected across all output nodes and decide between EXECUTION,
      // PUBLISHING and EXECUTION_PUBLISHING after the loop.
      int countExecuting = 0;
      int countPublishing = 0;
      for (Map.Entry<String, OutputRowCounts.OutputRowCount> count :
          status.outputRowCounts.outputRowCounts.entrySet()) {
        String outputNodeId = count.getKey();
        OutputRowCounts.OutputRowCount outputRowCount = count.getValue();
        // Only errors that are FlowProcessorError instances are converted; any other error objects
        // in the list are left out of the response.
        List<FlowRunError> outputErrors = outputRowCount.errors.stream()
            .filter(o -> (o instanceof FlowProcessorError))
            .map(o -> (FlowProcessorError) o)
            .map(FlowOrchestrationGrpcService::convertToFlowRunError)
            .collect(Collectors.toList());

        // Missing datasource and data role ids are sent as empty strings, since protobuf string
        // fields cannot be set to null.
        String datasourceId = "";
        if (outputRowCount.datasourceId != null) {
          datasourceId = outputRowCount.datasourceId;
        }

        String dataRoleId = "";
        if (outputRowCount.dataRoleId != null) {
          dataRoleId = outputRowCount.dataRoleId;
        }

        // A null row count is reported as 0 rows processed.
        OutputNodeStatus nodeStatus =
            OutputNodeStatus.newBuilder()
                .setRowsProcessed(
                    (outputRowCount.rowCount == null) ? 0L : outputRowCount.rowCount.longValue())
                .setStatus(convertOutputNodeStatus(outputRowCount.runningStatus))
                .setStartTime(outputRowCount.startTime)
                .setEndTime(outputRowCount.endTime)
                .setOutputNodeId(outputNodeId)
                .addAllErrors(outputErrors)
                .setDatasourceId(datasourceId)
                .setDataroleId(dataRoleId)
                .build();

        // Outputs waiting, complete or failed count towards neither total.
        if(outputRowCount.runningStatus == OutputRowCounts.RunningStatus.RUNNING_QUERY ||
            outputRowCount.runningStatus == OutputRowCounts.RunningStatus.GENERATING_ROWS) {
          countExecuting++;
        }

        if(outputRowCount.runningStatus == OutputRowCounts.RunningStatus.PUBLISHING) {
          countPublishing++;
        }

        responseBuilder.addOutputNodeStatuses(nodeStatus);
      }

      // The overall status is computed only after the loop because it needs both counts.
      GetFlowRunStatusResponse.STATUS responseStatus = convertOverallStatus(status.runningStatus,
              countPublishing, countExecuting);
      // An error message is attached only for a failed run that has one; the root cause text is
      // added only when present as well.
      if (responseStatus == GetFlowRunStatusResponse.STATUS.FAILURE &&
          status.errorMessage != null) {
        responseBuilder.setErrorMsg(status.errorMessage.getMessage());
        if (status.rootCauseErrorMsg != null) {
          responseBuilder.setRootCauseErrorMsg(status.rootCauseErrorMsg);
        }
      }
      responseBuilder.setStatus(responseStatus);
      // Without timing data the start and end times keep their protobuf defaults.
      if (status.flowRunTiming != null) {
        responseBuilder.setStartTime(status.flowRunTiming.getStartTime());
        responseBuilder.setEndTime(status.flowRunTiming.getEndTime());
      }

      GetFlowRunStatusResponse response = responseBuilder.build();
      logger.debug("status for run flow id[{}]: {}", flowRunId, status.toString());
      responseObserver.onNext(response);
      responseObserver.onCompleted();

    } catch (TableauRuntimeException tre) {
      // The unique throw point code identifies where the server runtime exception was raised.
      int errorCode = tre.getServerStatusInfo().getTableauErrorCode().getUniqueThrowPointCode();

      // throw point code of a missing flow run status
      if (errorCode == -827003127) {
        // Only this throw point is reported through onError, as an invalid id or missing status;
        // every other code is rethrown out of the handler.
        String errorMessage = "Flow run id " + flowRunId + " was invalid or status was not " +
            "found.";
        logger.info(errorMessage);
        responseObserver.onError(buildStatusRuntimeException(tre, operationName, errorMessage));
      } else {
        // unknown error. re-throw tre
        throw tre;
      }
    } catch (Throwable thrown) {
      // Everything else is logged at error and mapped by exception type, with no resource id.
      String errorMessage = "Error obtaining status for run flow id " + flowRunId + ".";
      logger.error(errorMessage, thrown);
      responseObserver.onError(buildStatusRuntimeException(thrown, operationName, errorMessage));
    }
  }

  @Override
  public void cancelFlowRun(
      CancelFlowRunRequest request, StreamObserver<CancelFlowRunResponse> responseObserver) {
    String operationName = "cancelFlowRun";
    final String flowRunId = request.getFlowRunId();
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    logger.info("cancelling flow run id[{}]", flowRunId);

    try {
      // The boolean from the service is passed through unchanged as the response's success flag.
      boolean result = flowOrchestrationService.cancelFlowRun(actor, flowRunId);
      logger.info("cancelled flow run id[{}]", flowRunId);

      CancelFlowRunResponse response =
          CancelFlowRunResponse.newBuilder().setSuccess(result).build();

      responseObserver.onNext(response);
      responseObserver.onCompleted();
    } catch (IllegalArgumentException iae) {
      // An illegal argument means the id itself was rejected, so it is logged at info and becomes
      // an invalid-argument status.
      String errorMessage = "Error cancelling flow run id " + flowRunId + " because the id is " +
          "invalid.";
      logger.info(errorMessage);
      responseObserver.onError(
          buildStatusRuntimeException(iae, operationName, errorMessage));
    } catch (Throwable e) {
      // Other failures are logged with their stack trace at error level.
      String errorMessage = "Error cancelling flow run id " + flowRunId + ".";
      logger.error(errorMessage, e);
      responseObserver.onError(
          buildStatusRuntimeException(e, operationName, errorMessage));
    }
  }

  @Override
  public void getVersion(
      GetVersionRequest request, StreamObserver<GetVersionResponse> responseObserver) {
    String operationName = "getVersion";
    logger.info("getVersion request");
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    try {
      GetVersionResponse.Builder responseBuilder = GetVersionResponse.newBuilder();

      // The service resolves the version for this actor; the request carries nothing else that is
      // used.
      String version = flowOrchestrationService.getVersion(actor);

      responseBuilder.setVersion(version);

      responseObserver.onNext(responseBuilder.build());
      responseObserver.onCompleted();
      logger.debug("getVersion response: {}", version);
    } catch (Throwable error) {
      // Any failure, whatever its type, is reported through onError.
      String errorMessage = "Error while getting version.";
      logger.error(errorMessage, error);
      responseObserver.onError(buildStatusRuntimeException(error, operationName, errorMessage));
    }
  }

  @Override
  public void generateFlowModel(
      GenerateFlowModelRequest request,
      StreamObserver<GenerateFlowModelResponse> responseObserver) {
    String operationName = "generateFlowModel";
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    // The numeric flow id is turned into a string only for logging and error messages; the service
    // receives the original value.
    String flowId = String.valueOf(request.getFlowId());

    logger.info("Processing generateFlowModel request for flow ID {}", flowId);

    String dataId;
    try {
      // The service returns the id under which the generated model data is stored.
      dataId = flowOrchestrationService.generateFlowModel(actor, request.getFlowId());
    } catch(Throwable error) {

      // An ExecutionException is unwrapped to its cause; for example, an ExecutionException
      // wrapping a runtime exception whose cause is a deadline exception leads to the rethrow
      // below.
      Throwable e = error instanceof ExecutionException ? error.getCause() : error;

      Throwable cause = e.getCause();
      // Only the cause of the unwrapped exception is checked, so a deadline exception that is
      // itself the unwrapped exception goes through the normal error path.
      if(cause != null && cause instanceof ServiceDeadlineExceededException) {
        ServiceDeadlineExceededException sde = (ServiceDeadlineExceededException) cause;
        String serviceName = sde.getServiceName();
        logger.warn("Error while generating flow model for flow ID {}, request to {} timed out.",
                flowId, serviceName, cause);
        // A timed-out downstream call is rethrown to the gRPC layer instead of being sent through
        // onError.
        throw (ServiceDeadlineExceededException) cause;
      }

      // All other failures are logged and mapped by the type of the unwrapped exception, and the
      // handler returns before building a response.
      String errorMessage = "Error while generating flow model for flow ID " + flowId;

      logger.error(errorMessage, e);

      responseObserver
              .onError(buildStatusRuntimeException(e, operationName, errorMessage));
      return;
    }

    GenerateFlowModelResponse response =
            GenerateFlowModelResponse.newBuilder().setModelDataId(dataId)
                    .build();

    // Reached only when generation succeeded, since the catch block always leaves the method.
    responseObserver.onNext(response);
    responseObserver.onCompleted();
  }

  @Override
  public void getAttachmentGenerationStatus(GetAttachmentGenerationStatusRequest request,
      StreamObserver<GetAttachmentGenerationStatusResponse> responseObserver) {
    String operationName = "getAttachmentGenerationStatus";
    ProtobufActor actor = ActorV1Context.get(request);
    SessionUtils.setMdcContext(actor.getWireFormat());
    final String flowRunId = request.getFlowRunId();

    try {
      logger.info("fetching attachment generation status for run flow id[{}]", flowRunId);

      // The attachment status carries a running state plus optional error, timing and sosId
      // fields.
      AttachmentStatus status =
          flowOrchestrationService.getAttachmentGenerationStatus(actor, flowRunId);
      GetAttachmentGenerationStatusResponse.Builder responseBuilder = GetAttachmentGenerationStatusResponse.newBuilder();

      GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS responseStatus =
          convertAttachmentStatus(status.runningStatus);
      // The error message is attached only when the state is FAILURE and a message exists.
      if (responseStatus == GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.FAILURE &&
          status.errorMessage != null) {
        responseBuilder.setErrorMsg(status.errorMessage.getMessage());
      }
      responseBuilder.setStatus(responseStatus);
      if (status.flowRunTiming != null) {
        responseBuilder.setStartTime(status.flowRunTiming.getStartTime());
        responseBuilder.setEndTime(status.flowRunTiming.getEndTime());
      }
      // sosId is optional and is set only when present, as protobuf setters reject null.
      if (status.sosId != null) {
        responseBuilder.setSosId(status.sosId);
      }

      GetAttachmentGenerationStatusResponse response = responseBuilder.build();
      logger.debug("attachment generation status for run flow id[{}]: {}", flowRunId, status.toString());
      responseObserver.onNext(response);
      responseObserver.onCompleted();

    } catch (TableauRuntimeException tre) {
      TableauErrorCode errorCode = tre.getServerStatusInfo().getTableauErrorCode();

      // throw point codes of missing flow run status, task or attachment
      if (errorCode.getUniqueThrowPointCode() == 185682332
          || errorCode.getUniqueThrowPointCode() == -827003127
          || errorCode.getUniqueThrowPointCode() == -363402034) {
        // Any of the three listed throw points counts as an invalid id or missing status; any
        // other code is rethrown out of the handler.
        String errorMessage = "Flow run id " + flowRunId + " was invalid or attachment " +
            "generation status was not " +
            "found. Error code: {}";
        logger.info(errorMessage, errorCode);
        responseObserver.onError(buildStatusRuntimeException(tre, operationName, errorMessage));
      } else {
        // unknown error. re-throw tre
        throw tre;
      }
    } catch (Throwable thrown) {
      // Remaining failures are logged at error and mapped by exception type.
      String errorMessage =
          "Error obtaining attachment generation status for run flow id " + flowRunId + ".";
      logger.error(errorMessage, thrown);
      responseObserver
          .onError(buildStatusRuntimeException(thrown, operationName, errorMessage));
    }
  }

  /**
   * One-to-one mapping of attachment states; any state without a case becomes UNRECOGNIZED.
   */
  private static GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS convertAttachmentStatus(
      FlowAttachmentRunningStatus status) {

    switch (status) {
      case WaitingOnParentFlow:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.WAITING_ON_PARENT_FLOW;
      case ReadyToStart:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.READY_TO_START;
      case InProgress:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.IN_PROGRESS;
      case Success:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.SUCCESS;
      case Failure:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.FAILURE;
      case Canceled:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.CANCELED;
      default:
        return GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.UNRECOGNIZED;
    }
  }
}
