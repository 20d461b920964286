/*
 * Streams a reduced datasource publish to a gRPC service and blocks until the server ends the
 * call. The public publishDatasource wraps the private overload. That overload opens a client
 * stream through GrpcServiceHelper, sends one params message built from
 * DatasourcePublishParameters and its select-into options, then sends the TDS XML in byte chunks,
 * then completes the stream. The observer from getPublishResponseStreamObserver stores the
 * response in an AtomicReference and releases a CountDownLatch that the calling thread waits on.
 * The gRPC client field is filled by the PostConstruct hook, so that hook must run before any
 * publish.
 */
package com.vallalor.loom.vizportal.grpc.impl;

import com.google.protobuf.ByteString;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.exceptions.GrpcPublishDatasourceException;
import com.vallalor.loom.vizportal.grpc.PublishingGrpcServiceClient;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.loom.vizportal.grpc.utils.PublishingGrpcServiceClientUtil;
import com.vallalor.publish.datasource.IPublishDatasourceService;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceRequest;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.stub.StreamObserver;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Conditional(EnableFlowOrchestrationCondition.class)
@Component
public class PublishingGrpcServiceClientImpl implements PublishingGrpcServiceClient {
  private static final Logger LOGGER =
      LoggerFactory.getLogger(PublishingGrpcServiceClientImpl.class);
  private static final String SERVICE_NAME = "monolith_grpc";
  /**
   * Set only by initializePublishDatasourceServiceClient after construction, so it is null until
   * the PostConstruct hook has run.
   */
  private IPublishDatasourceService publishDatasourceServiceClient;
  private final GrpcServiceHelper grpcServiceHelper;

  /** Initialize gRPC client for PublishDatasourceService. */
  @PostConstruct
  public void initializePublishDatasourceServiceClient() {
    this.publishDatasourceServiceClient = grpcServiceHelper.constructClient(
        IPublishDatasourceService.class, "publishinggrpcservicegrpc");
  }

  /**
   * Publishes a datasource using gRPC with enhanced context propagation and retry mechanisms.
   */
  @Override
  public PublishReducedDatasourceResponse publishDatasource(
      DatasourcePublishParameters publishParameters,
      String tdsString,
      FlowEditSession flowEditSession)
      throws Exception {
    try {
      // The overloads differ only in parameter order; this call, with the XML string first, goes
      // to the private one.
      return publishDatasource(tdsString, publishParameters, flowEditSession);
    } catch (Exception e) {
      LOGGER.error("Error during publishDatasource: {}", e.getMessage(), e);
      // Every failure, including validation errors and a missing response, is logged with its
      // cause and then replaced by one INTERNAL, system-sourced status with a fixed error code.
      // Only the log keeps the original exception.
      throw new GrpcPublishDatasourceException(
          new ServerStatusInfo(
              new TableauErrorCode(-995643101),
              TableauErrorSource.System,
              TableauStatusCode.INTERNAL));
    }
  }

  /**
   * Core publish method with actor-based context propagation and response handling.
   *
   * @param tdsXml       The TDSX/TDS XML content to be published.
   * @param publishParameters The parameters for publishing.
   * @param flowEditSession The session containing context information.
   * @return The response from the server.
   */
  private PublishReducedDatasourceResponse publishDatasource(
      String tdsXml, DatasourcePublishParameters publishParameters, FlowEditSession flowEditSession)
      throws Exception {

    ProtobufActor protobufActor = grpcServiceHelper.createProtobufActor(flowEditSession);
    // The count of one is released by onCompleted or onError, never by onNext, so the await below
    // returns only once the server ends the call.
    CountDownLatch storeLatch = new CountDownLatch(1);
    AtomicReference<PublishReducedDatasourceResponse> responseRef = new AtomicReference<>();
    StreamObserver<PublishReducedDatasourceResponse> responseObserver =
        getPublishResponseStreamObserver(responseRef, storeLatch);

    // The stream is opened before the parameters are checked, so every check that fails below must
    // end it through onError.
    StreamObserver<PublishReducedDatasourceRequest> requestObserver =
        grpcServiceHelper.executeGrpcCallWithRetry(protobufActor,
            () -> publishDatasourceServiceClient.publishReducedDatasource(responseObserver),
            "Failed to fetch datasource, retrying");

    try {
      Map<String, String> selectIntoOptions = publishParameters.getSelectIntoOptions();

      if (selectIntoOptions == null) {
        throw new IllegalArgumentException("selectIntoOptions cannot be null");
      }

      // Build the storage parameters
      PublishReducedDatasourceRequest.Params.Builder paramsBuilder =
          PublishReducedDatasourceRequest.Params.newBuilder()
              .setDatasourceType("extract")
              .setDatasourceName(Optional.ofNullable(publishParameters.getDatasourceName())
                  .orElseThrow(() -> new IllegalArgumentException("Datasource name is required")))
              .setProjectId(Optional.ofNullable(publishParameters.getProjectLuid())
                  .orElseThrow(() -> new IllegalArgumentException("Project LUID is required")))
              .setDescription(Optional.ofNullable(publishParameters.getDescription())
                  .orElseThrow(() -> new IllegalArgumentException("Description is required")))
              .setProjectLuid(publishParameters.getProjectLuid());

      // Optional keys are copied only when present; absent keys leave the builder field unset.
      // Name, project LUID and description are required above, and the project LUID fills both
      // projectId and projectLuid.
      setSelectIntoOption(
              selectIntoOptions, "attrExportDbTarget", paramsBuilder::setExtractSosLocation);
      setSelectIntoOption(
              selectIntoOptions, "sosExtractItemId", paramsBuilder::setExtractSosId);
      Optional.ofNullable(selectIntoOptions.get("attrEncryptionKeyId"))
              .ifPresent(paramsBuilder::setExtractEncryptionKey);
      // NumberFormatException from parseLong is an IllegalArgumentException. A value like "12MB"
      // therefore also reaches the catch below and ends the stream, while "1048576" becomes
      // 1048576L.
      long extractSize =
              Optional.ofNullable(selectIntoOptions.get("extractSize"))
                  .map(Long::parseLong)
                  .orElseThrow(() -> new IllegalArgumentException("extractSize is required"));
      paramsBuilder.setExtractFileSize(extractSize);
      paramsBuilder.setIsAppend(publishParameters.isAppend());

      // Send the storage parameters
      PublishReducedDatasourceRequest requestParams =
          PublishReducedDatasourceRequest.newBuilder().setParams(paramsBuilder.build()).build();
      // The params message is written first and alone; every later message carries only TDS bytes.
      requestObserver.onNext(requestParams);
    } catch (IllegalArgumentException e) {
      // A failed check ends the open request stream, so the call does not stay open.
      requestObserver.onError(e);
      // Rethrown so the public method converts it into GrpcPublishDatasourceException.
      throw e;
    }

    // Chunk the TDSX/TDS XML content and send it in chunks
    List<byte[]> tdsChunks = PublishingGrpcServiceClientUtil.splitTdsXml(tdsXml);
    // Chunks are written in list order, each copied into its own ByteString;
    // PublishingGrpcServiceClientUtil decides where the XML is split.
    tdsChunks.stream()
        .map(ByteString::copyFrom)
        .forEach(
            byteString -> {
              PublishReducedDatasourceRequest chunkRequest =
                  PublishReducedDatasourceRequest.newBuilder().setTdsXml(byteString).build();
              requestObserver.onNext(chunkRequest);
            });

    // Signal the server that the client has finished streaming
    requestObserver.onCompleted();

    // Wait for the response from the server
    storeLatch.await();
    // The reference is empty when the stream ended through onError, or completed without any
    // onNext; both cases end in the exception below.
    PublishReducedDatasourceResponse response = responseRef.get();
    if (response == null) {
      throw new IllegalStateException("No response received from server.");
    }

    return response;
  }

  /**
   * Calls the setter only for a non-null value, so a key mapped to null counts as absent.
   */
  private void setSelectIntoOption(
      Map<String, String> selectIntoOptions,
      String key,
      Consumer<String> setter) {
    Optional.ofNullable(selectIntoOptions.get(key)).ifPresent(setter);
  }

  /**
   * Handles the streaming response from the server.
   *
   * @param responseRef store the response.
   * @param storeLatch  The CountDownLatch to signal completion.
   * @return The StreamObserver to handle the response.
   */
  public StreamObserver<PublishReducedDatasourceResponse> getPublishResponseStreamObserver(
      AtomicReference<PublishReducedDatasourceResponse> responseRef, CountDownLatch storeLatch) {
    // Each call returns a new observer bound to the given reference and latch. If onNext fires
    // more than once, only the last response is kept.
    return new StreamObserver<PublishReducedDatasourceResponse>() {
      @Override
      public void onNext(PublishReducedDatasourceResponse response) {
        LOGGER.info("Datasource LUID: {}", response.getDatasourceLuid());
        LOGGER.info("Request URL: {}", response.getRequestUrl());
        responseRef.set(response);
      }

      @Override
      public void onError(Throwable t) {
        LOGGER.error("Error during streaming: {}", t.getMessage(), t);
        // The latch is counted down before the throw, so the waiting publish thread wakes. It then
        // finds no stored response unless onNext ran earlier.
        storeLatch.countDown();
        throw new RuntimeException(
            "Error while publishing datasource to the Vizportal gRPC interface.", t);
      }

      @Override
      public void onCompleted() {
        LOGGER.info("Datasource publishing completed successfully.");
        storeLatch.countDown();
      }
    };
  }

  /**
   * The helper arrives by constructor injection; the gRPC client built from it is created later,
   * in the PostConstruct hook.
   */
  public PublishingGrpcServiceClientImpl(GrpcServiceHelper grpcServiceHelper) {
    this.grpcServiceHelper = grpcServiceHelper;
  }
}
