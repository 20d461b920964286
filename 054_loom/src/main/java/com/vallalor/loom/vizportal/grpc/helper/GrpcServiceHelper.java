package com.vallalor.loom.vizportal.grpc.helper;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.publish.datasource.IPublishDatasourceService;
import com.vallalor.publishing.grpc.v1.PublishingGrpcServiceGrpc;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import io.grpc.InsecureChannelCredentials;
import io.grpc.stub.AbstractStub;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Helper class for gRPC service operations.
 * Provides utility methods for creating gRPC actors, resolving service names
 * depending on service discovery configuration, and executing gRPC calls with retry logic.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class GrpcServiceHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcServiceHelper.class);

    private final Environment environment;

    /**
     * Creates a helper for gRPC operations using the given application environment.
     * The environment is also installed as the source for secrets configuration.
     *
     * @param environment Spring environment for resolving configured gRPC deadlines
     */
    public GrpcServiceHelper(Environment environment) {
        this.environment = environment;
        // Installed at construction so secrets lookups read the same Spring properties as the
        // deadline settings, before any client can build a channel.
        SecretsConfigProvider.install(environment::getProperty);
    }

    /**
     * Creates a ProtobufActor from the provided flow edit session.
     *
     * @param flowEditSession The flow edit session containing user context
     * @return ProtobufActor instance built from the flow edit session
     */
    public ProtobufActor createProtobufActor(FlowEditSession flowEditSession) {
        return ProtobufActor.newBuilder()
            .setUsername(flowEditSession.getUserName())
            .setSiteId(flowEditSession.getSiteId())
            .setUserId(flowEditSession.getUserId())
            .setUserLuid(flowEditSession.getUserLuid())
            .setSiteLuid(flowEditSession.getSiteLuid())
            .build();
    }

    /**
     * Resolves the gRPC service name based on environment configuration.
     * The resolved name is logged at INFO level.
     * <p>
     * - If Columbo is enabled, always return {@code "monolith_grpc"}.
     * - If service discovery is enabled, return the dynamic service name as-is.
     * - Otherwise return {@code "monolith_grpc"}.
     *
     * @param serviceName The dynamic service name (used when service discovery is enabled)
     * @return The resolved service name for gRPC channel building
     */
    public String resolveServiceName(String serviceName) {
        String resolvedServiceName = determineServiceName(serviceName);
        LOGGER.info("GrpcServiceHelper: Resolved gRPC service name '{}'", resolvedServiceName);
        return resolvedServiceName;
    }

    /**
     * A client of the named service for the interface, over a channel to the service as
     * resolveServiceName resolves it; each call carries the configured deadline. Only the
     * interfaces the program asks for are known.
     *
     * @param clientInterface The interface the client implements
     * @param serviceName The dynamic service name of the service
     * @return The client
     */
    @SuppressWarnings("unchecked")
    public <T> T constructClient(Class<T> clientInterface, String serviceName) {
        if (clientInterface.equals(IPublishDatasourceService.class)) {
            PublishingGrpcServiceGrpc.PublishingGrpcServiceStub stub = PublishingGrpcServiceGrpc.newStub(
                TableauGrpc.newChannelBuilder(resolveServiceName(serviceName), InsecureChannelCredentials.create())
                    .build());
            IPublishDatasourceService client = responseObserver ->
                withDeadline(serviceName, "publishReducedDatasource", stub).publishReducedDatasource(responseObserver);
            return (T) client;
        }
        throw new IllegalArgumentException("No gRPC client for " + clientInterface.getName());
    }

    /**
     * Applies the configured deadline for the given service and method, if any.
     *
     * @param serviceName The service name
     * @param methodName The method name
     * @param stub The stub to configure
     * @param <T> The type of the stub
     * @return The stub with deadline set, or the original stub if no deadline configured
     */
    public <T extends AbstractStub<T>> T withDeadline(String serviceName, String methodName, T stub) {
        long deadlineSecs = deadlineSeconds(serviceName, methodName);
        // A value of zero or less means no deadline. withDeadlineAfter counts from this call, so
        // fetching the stub inside each attempt gives every retry its own full deadline, e.g.
        // grpc.timeout=30 gives each attempt 30 s.
        return deadlineSecs > 0 ? stub.withDeadlineAfter(deadlineSecs, TimeUnit.SECONDS) : stub;
    }

    /**
     * Looks up the configured deadline in seconds for the given service and method.
     * First checks for a method-specific override at {@code <serviceName>.<methodName>},
     * then falls back to the global {@code grpc.timeout}. Returns 0 when no deadline is configured.
     */
    private long deadlineSeconds(String serviceName, String methodName) {
        // Override key is "<service>.<method>", e.g. "datasourceservicegrpc.getDatasource". Zero
        // or a negative value falls through to grpc.timeout, so an override cannot switch off a
        // positive global deadline.
        long deadlineSecs = environment.getProperty(serviceName + "." + methodName, Long.class, 0L);
        if (deadlineSecs <= 0) {
            deadlineSecs = environment.getProperty("grpc.timeout", Long.class, 0L);
        }
        return deadlineSecs;
    }

    /**
     * Determines the appropriate gRPC service name based on environment configuration.
     * <p>
     * - If Columbo is enabled: always use "monolith_grpc"
     * - If service discovery is enabled: use the dynamic service name
     * - Otherwise: use "monolith_grpc"
     *
     * @param serviceName The dynamic service name (used only if service discovery is enabled and Columbo is not)
     * @return The appropriate gRPC service name
     */
    private String determineServiceName(String serviceName) {
        // Both flags are read on every call. Each client calls this only once, when it first
        // builds its channel.
        boolean isServiceDiscoveryEnabled = ConfigSourceUtil.getIsServiceDiscoveryFromConfiguration();
        boolean isColumboEnabled = ConfigSourceUtil.getIsColumboEnabled();

        // When Columbo is enabled, always use monolith_grpc as the target name.
        if (isServiceDiscoveryEnabled && !isColumboEnabled) {
            return serviceName;
        } else {
            return "monolith_grpc";
        }
    }

    /**
     * Executes a gRPC call with retry logic and actor context.
     * This method wraps the gRPC call with:
     * - Actor context (ActorV1Context.with)
     * - Retry policy using Failsafe
     * - Error logging
     * - Execution time measurement
     *
     * @param protobufActor The actor context for the gRPC call
     * @param grpcCall A functional interface representing the gRPC call logic
     * @param errorMessage The error message to log on failure
     * @return The result of the gRPC call
     * @throws Exception if the gRPC call fails after retries
     */
    public <T> T executeGrpcCallWithRetry(
            ProtobufActor protobufActor,
            GrpcCall<T> grpcCall,
            String errorMessage) throws Exception {
        Instant startTime = Instant.now();
        // For a lambda this is the generated class name of the caller's lambda, not the gRPC
        // service name. It is only used in log lines.
        String serviceName = grpcCall.getClass().getSimpleName();

        try {
            LOGGER.info("Executing gRPC service {} call with retry logic.", serviceName);

            // The actor context is set inside each attempt, so every retry carries the actor.
            // onFailure logs only once the retry policy gives up, not on every failed attempt.
            T result = Failsafe
                .with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
                .onFailure(e -> LOGGER.error(errorMessage, e))
                .get(ctx -> ActorV1Context.with(protobufActor).call(grpcCall::execute));

            Instant endTime = Instant.now();
            LOGGER.info("gRPC service {} call completed successfully. Duration: {} ms", serviceName,
                Duration.between(startTime, endTime).toMillis());

            return result;
        } catch (Exception e) {
            Instant endTime = Instant.now();
            LOGGER.error("gRPC service {} call failed. Duration: {} ms", serviceName,
                Duration.between(startTime, endTime).toMillis());
            throw e;
        }
    }

    /**
     * Functional interface for gRPC calls that can throw exceptions.
     * This allows for cleaner lambda expressions in service implementations.
     */
    @FunctionalInterface
    public interface GrpcCall<T> {
        /**
         * Checked exceptions are allowed so callers can wrap GrpcCall.unary and other throwing
         * code directly.
         */
        T execute() throws Exception;
    }
}
