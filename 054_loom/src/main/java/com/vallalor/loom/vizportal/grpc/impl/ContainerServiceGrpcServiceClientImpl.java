/*
 * Fetches a user's projects from the container service over gRPC as a Spring component.
 * getProjects builds an actor from the flow edit session and hands a request-building lambda to
 * GrpcServiceHelper's retry wrapper. Each attempt gets the shared blocking stub from getStub and
 * applies the configured deadline before calling. The channel and stub are built once under a lock
 * on first use and released by shutdown when the bean is destroyed, after which getStub would
 * build them again.
 */
package com.vallalor.loom.vizportal.grpc.impl;

import com.vallalor.container.v1.ContainerServiceGrpc;
import com.vallalor.container.v1.FilterClause;
import com.vallalor.container.v1.GetProjectsForUserSiteRequest;
import com.vallalor.container.v1.GetProjectsForUserSiteResponse;
import com.vallalor.container.v1.PagingParams;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.grpc.ContainerServiceGrpcServiceClient;
import com.vallalor.loom.vizportal.grpc.helper.GrpcServiceHelper;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import jakarta.annotation.PreDestroy;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * Implementation of ContainerServiceGrpcServiceClient.
 * Provides container service operations.
 * Uses GrpcServiceHelper for gRPC calls.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class ContainerServiceGrpcServiceClientImpl implements ContainerServiceGrpcServiceClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContainerServiceGrpcServiceClientImpl.class);

    /**
     * Used three ways: as the discovery name resolved into the channel target, as the prefix of
     * the per-method deadline property, and as the service label passed to GrpcCall.unary.
     */
    private static final String CONTAINER_SERVICE_NAME = "containerservicegrpc";

    private final GrpcServiceHelper grpcServiceHelper;

    private volatile ManagedChannel channel;
    /**
     * Volatile so that the unlocked null check in getStub sees a stub fully built by another
     * thread.
     */
    private volatile ContainerServiceGrpc.ContainerServiceBlockingStub stub;

    private ContainerServiceGrpc.ContainerServiceBlockingStub getStub() {
        if (stub == null) {
            synchronized (this) {
                if (stub == null) {
                    // The target is resolved once, here. It is containerservicegrpc when service
                    // discovery is on and Columbo is off, otherwise monolith_grpc, and a later
                    // config change does not move an existing channel.
                    channel = TableauGrpc.newChannelBuilder(
                            grpcServiceHelper.resolveServiceName(CONTAINER_SERVICE_NAME),
                            InsecureChannelCredentials.create())
                        .build();
                    stub = ContainerServiceGrpc.newBlockingStub(channel);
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
                // Waits up to five seconds for in-flight calls, then forces closure; an interrupt
                // also forces closure and restores the thread's interrupt flag.
                if (!channel.awaitTermination(5, TimeUnit.SECONDS)) {
                    channel.shutdownNow();
                }
            } catch (InterruptedException e) {
                channel.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        channel = null;
        stub = null;
    }

    public ContainerServiceGrpcServiceClientImpl(GrpcServiceHelper grpcServiceHelper) {
        this.grpcServiceHelper = grpcServiceHelper;
    }

    @Override
    public GetProjectsForUserSiteResponse getProjects(PagingParams pagingParams, FilterClause filterClause, FlowEditSession flowEditSession) throws Exception {
        ProtobufActor protobufActor = grpcServiceHelper.createProtobufActor(flowEditSession);
        try {
            return grpcServiceHelper.executeGrpcCallWithRetry(protobufActor, () -> {
                GetProjectsForUserSiteRequest.Builder requestBuilder = GetProjectsForUserSiteRequest.newBuilder()
                    .setPagingParams(pagingParams);

                // A null filter leaves the field unset on the request.
                if (filterClause != null) {
                    requestBuilder.setFilterClause(filterClause);
                }

                GetProjectsForUserSiteRequest request = requestBuilder.build();

                // The deadline is applied per attempt, so each retry gets a fresh window: with
                // containerservicegrpc.getProjectsForUserSite=30 every attempt has 30 seconds, and
                // with it unset and grpc.timeout=10, 10 seconds.
                return GrpcCall.unary(CONTAINER_SERVICE_NAME, "getProjectsForUserSite", () ->
                    grpcServiceHelper.withDeadline(CONTAINER_SERVICE_NAME, "getProjectsForUserSite", getStub()).getProjectsForUserSite(request)
                );
            }, "Failed to fetch project(s) from Vizportal, retrying");
        } catch (Exception e) {
            // Failures left after the retries are logged and swallowed, so callers receive null
            // here rather than an exception.
            LOGGER.error("Error while fetching project(s) from Vizportal.", e);
            return null;
        }
    }
}
