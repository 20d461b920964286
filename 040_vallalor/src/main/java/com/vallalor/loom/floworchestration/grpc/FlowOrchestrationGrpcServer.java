/*
 * Runs the flow orchestration gRPC server as a Spring bean, created only when
 * EnableFlowOrchestrationCondition matches. The constructor installs an environment-backed secrets
 * lookup and creates the health manager. After construction, grpcStart starts a server that
 * exposes the orchestration, health and reflection services, then marks the service SERVING. On
 * shutdown, grpcStop puts health into its terminal state before stopping the server.
 */
package com.vallalor.loom.floworchestration.grpc;

import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.health.v1.HealthCheckResponse;
import io.grpc.protobuf.services.HealthStatusManager;
import io.grpc.protobuf.services.ProtoReflectionService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class FlowOrchestrationGrpcServer {
    private static final String SERVICE_NAME = "floworchestration";

    private final Logger logger = LoggerFactory.getLogger(FlowOrchestrationGrpcServer.class);

    private final FlowOrchestrationPortConfiguration portConfiguration;
    private final FlowOrchestrationGrpcService flowOrchestrationGrpcService;
    private final HealthStatusManager healthStatusManager;

    private Server grpcServer;

    @Autowired
    public FlowOrchestrationGrpcServer(
            FlowOrchestrationPortConfiguration portConfiguration,
            FlowOrchestrationGrpcService service, Environment env) {
        this.portConfiguration = portConfiguration;
        this.flowOrchestrationGrpcService = service;
        this.healthStatusManager = new HealthStatusManager();

        // Runs in the constructor, so the lookup is installed before grpcStart builds the server.
        SecretsConfigProvider.install(env::getProperty);
    }

    @PostConstruct
    public void grpcStart() throws IOException {

        int serverPort = portConfiguration.getServicePort(SERVICE_NAME);

        // The code treats -1 as an unconfigured port. Throwing from this @PostConstruct method
        // fails creation of the bean.
        if (-1 == serverPort) {
            throw new IOException(
                    "floworchestration gRPC server port was not configured properly and the service will not start.");
        }
        try {
            logger.info("Starting gRPC server for " + SERVICE_NAME + "");
            this.grpcServer = TableauGrpc.newServerBuilderForPort(serverPort,
                    InsecureServerCredentials.create())
                    .addService(flowOrchestrationGrpcService)
                    .addService(healthStatusManager.getHealthService())
                    .addService(ProtoReflectionService.newInstance())
                    .build()
                    .start();

            logger.info("Flow Orchestration gRPC server started on port " + grpcServer.getPort());
            // The status is set only after start() returns, so health checks report SERVING only
            // once the server is listening.
            healthStatusManager.setStatus(SERVICE_NAME, HealthCheckResponse.ServingStatus.SERVING);
            logger.info("Set Health Check Status to SERVING");
        } catch (IOException ioe) {
            // Clearing the field lets grpcStop skip shutdown of a server that never started. The
            // cause stays nested in the new exception.
            grpcServer = null;
            throw new IOException("Failed to start Flow Orchestration gRPC server", ioe);
        }
    }

    @PreDestroy
    public void grpcStop() {
        if (healthStatusManager != null) {
            // The terminal state marks every service NOT_SERVING and ignores later status updates,
            // so health clients see the shutdown before the server stops.
            healthStatusManager.enterTerminalState();
        }

        if (grpcServer != null) {
            logger.info("Shutting down Flow Orchestration gRPC server");
            // Cancels in-flight calls instead of waiting for them, and does not wait for
            // termination.
            grpcServer.shutdownNow();
        }
        grpcServer = null;
    }
}
