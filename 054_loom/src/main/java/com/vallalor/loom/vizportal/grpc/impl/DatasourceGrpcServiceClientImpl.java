/*
 * Reads datasources from the datasource service over gRPC as a Spring component: one datasource by
 * repository URL, a page of datasources for the session's site, and a document assembled from a
 * server stream. Each public method builds an actor from the flow edit session and runs its
 * request inside GrpcServiceHelper's retry wrapper, so requests and deadlines are rebuilt on every
 * attempt. All three share one lazily created blocking stub and channel, built under a lock in
 * getStub and released by shutdown. getDatasource and getDatasources let failures propagate, while
 * getDatasourceDocument logs them and returns null.
 */
package com.vallalor.loom.vizportal.grpc.impl;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.vallalor.domain.content.v1.DatasourceOuterClass;
import com.vallalor.domain.content.v1.DatasourceServiceGrpc;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.grpc.DatasourceGrpcServiceClient;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.ClientExceptionMapper;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * Implementation of DatasourceGrpcServiceClient.
 * Provides datasource-related operations using gRPC.
 * Uses GrpcServiceHelper for common gRPC operations and retry logic.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class DatasourceGrpcServiceClientImpl implements DatasourceGrpcServiceClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatasourceGrpcServiceClientImpl.class);

    /**
     * Serves as the discovery name for the channel target, the prefix of per-method deadline
     * properties such as datasourceservicegrpc.getDatasource, and the label given to
     * GrpcCall.unary and the exception mapper.
     */
    private static final String DATASOURCE_SERVICE_NAME = "datasourceservicegrpc";

    private volatile ManagedChannel channel;
    /**
     * Volatile so that the unlocked null check in getStub sees a stub fully built by another
     * thread; shutdown clears both fields under the same lock.
     */
    private volatile DatasourceServiceGrpc.DatasourceServiceBlockingStub stub;
    private final GrpcServiceHelper grpcServiceHelper;

    private DatasourceServiceGrpc.DatasourceServiceBlockingStub getStub() {
        if (stub == null) {
            synchronized (this) {
                if (stub == null) {
                    // Resolved only when the stub is first built: containerless of later config
                    // changes, the name is datasourceservicegrpc with service discovery on and
                    // Columbo off, otherwise monolith_grpc.
                    channel = TableauGrpc.newChannelBuilder(
                            grpcServiceHelper.resolveServiceName(DATASOURCE_SERVICE_NAME),
                            InsecureChannelCredentials.create())
                        .build();
                    stub = DatasourceServiceGrpc.newBlockingStub(channel);
                }
            }
        }
        return stub;
    }

    @PreDestroy
    public synchronized void shutdown() {
        if (channel != null && !channel.isShutdown()) {
            channel.shutdown();
            try {
                // Gives in-flight calls up to five seconds, then forces closure; an interrupt also
                // forces closure and restores the interrupt flag.
                if (!channel.awaitTermination(5, TimeUnit.SECONDS)) {
                    channel.shutdownNow();
                }
            } catch (InterruptedException e) {
                channel.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // Cleared even if the channel was already shut down, so a later call makes getStub build a
        // new channel.
        channel = null;
        stub = null;
    }

    public DatasourceGrpcServiceClientImpl(GrpcServiceHelper grpcServiceHelper) {
        this.grpcServiceHelper = grpcServiceHelper;
    }

    @Override
    public DatasourceOuterClass.Datasource getDatasource(String repositoryUrl, FlowEditSession flowEditSession) throws Exception {
        ProtobufActor protobufActor = grpcServiceHelper.createProtobufActor(flowEditSession);

        // No catch here: once the retry policy gives up, the last exception reaches the caller.
        return grpcServiceHelper.executeGrpcCallWithRetry(protobufActor, () -> {
            DatasourceServiceOuterClass.GetDatasourceRequest request =
                DatasourceServiceOuterClass.GetDatasourceRequest.newBuilder()
                    .setRepositoryUrl(repositoryUrl)
                    .build();

            // With datasourceservicegrpc.getDatasource unset and grpc.timeout=10, each attempt
            // gets a fresh 10-second deadline; a value of 0 or below for both means no deadline.
            return GrpcCall.unary(DATASOURCE_SERVICE_NAME, "getDatasource", () ->
                grpcServiceHelper.withDeadline(DATASOURCE_SERVICE_NAME, "getDatasource", getStub()).getDatasource(request)
            );
        }, "Failed to fetch datasource, retrying");
    }

    @Override
    public String getDatasourceDocument(String uri, FlowEditSession flowEditSession) throws IOException {
        ProtobufActor protobufActor = grpcServiceHelper.createProtobufActor(flowEditSession);

        try {
            // The stream is opened and fully read inside one attempt, so a failure mid-stream
            // restarts from the first chunk with a new buffer and the partial bytes are dropped.
            return grpcServiceHelper.executeGrpcCallWithRetry(protobufActor, () -> {
                DatasourceServiceOuterClass.GetDatasourceDocumentStreamRequest request =
                    DatasourceServiceOuterClass.GetDatasourceDocumentStreamRequest.newBuilder()
                        .setDatasourceUri(uri)
                        .build();

                PeekingIterator<DatasourceServiceOuterClass.GetDatasourceDocumentStreamResponse> iterator =
                    Iterators.peekingIterator(getDatasourceDocumentStream(request));

                java.io.ByteArrayOutputStream documentBytes = new java.io.ByteArrayOutputStream();
                // Chunks are joined in arrival order and decoded once, so a character split across
                // two chunks stays whole. An empty stream yields an empty string, not null.
                while (iterator.hasNext()) {
                    byte[] chunkData = iterator.next().getData().toByteArray();
                    documentBytes.write(chunkData, 0, chunkData.length);
                }
                return documentBytes.toString(StandardCharsets.UTF_8);
            }, "Failed to fetch datasource document, retrying");
        } catch (Exception e) {
            // Any failure left after the retries, including one raised while reading the stream,
            // is logged and turned into null.
            LOGGER.error("Error while getting datasource document.", e);
            return null;
        }
    }

    @Override
    public DatasourceServiceOuterClass.ListDatasourcesResponse getDatasources(int pageSize, String pageToken, FlowEditSession flowEditSession) throws Exception {
        ProtobufActor protobufActor = grpcServiceHelper.createProtobufActor(flowEditSession);

        // The site id comes from the session rather than a parameter, and the page size and token
        // go into the request as given.
        return grpcServiceHelper.executeGrpcCallWithRetry(protobufActor, () ->
            GrpcCall.unary(DATASOURCE_SERVICE_NAME, "listDatasources", () ->
                grpcServiceHelper.withDeadline(DATASOURCE_SERVICE_NAME, "listDatasources", getStub()).listDatasources(
                        DatasourceServiceOuterClass.ListDatasourcesRequest.newBuilder()
                            .setPageSize(pageSize)
                            .setPageToken(pageToken)
                            .setSiteId(flowEditSession.getSiteId())
                            .build())),
            "Failed to fetch datasource list, retrying");
    }

    /**
     * The try covers only opening the stream; errors raised later while iterating in
     * getDatasourceDocument reach the retry wrapper unmapped.
     */
    private Iterator<DatasourceServiceOuterClass.GetDatasourceDocumentStreamResponse> getDatasourceDocumentStream(
            DatasourceServiceOuterClass.GetDatasourceDocumentStreamRequest request) {
        try {
            return grpcServiceHelper.withDeadline(DATASOURCE_SERVICE_NAME, "getDatasourceDocumentStream", getStub()).getDatasourceDocumentStream(request);
        } catch (StatusRuntimeException e) {
            throw ClientExceptionMapper.map(e, DATASOURCE_SERVICE_NAME, "getDatasourceDocumentStream");
        }
    }
}
