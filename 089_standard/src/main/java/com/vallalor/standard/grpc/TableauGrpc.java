package com.vallalor.standard.grpc;

import com.vallalor.standard.discovery.ServiceDiscoveryClient;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ClientInfoV1Context;
import com.vallalor.standard.grpc.interceptors.context.AppendContextHeadersClientInterceptor;
import com.vallalor.standard.grpc.interceptors.context.IContextProvider;
import com.vallalor.standard.grpc.interceptors.context.ReadContextHeadersServerInterceptor;
import com.vallalor.standard.grpc.interceptors.logging.ActorV1ServerInterceptor;
import com.vallalor.standard.grpc.interceptors.logging.EnvironmentTraceIdGenerator;
import com.vallalor.standard.grpc.interceptors.logging.IRequestTraceIdGenerator;
import com.vallalor.standard.grpc.interceptors.logging.RequestTraceClientInterceptor;
import com.vallalor.standard.grpc.interceptors.logging.RequestTraceServerInterceptor;
import com.vallalor.standard.grpc.interceptors.logging.ServerNameInterceptor;
import com.vallalor.standard.grpc.interceptors.operation.OperationNameContextInterceptor;
import com.vallalor.standard.grpc.interceptors.secrets.RequestSecretClientInterceptor;
import com.vallalor.standard.grpc.interceptors.secrets.ResponseSecretServerInterceptor;
import com.vallalor.standard.grpc.interceptors.status.LegacyToSreBridgeInterceptor;
import com.vallalor.standard.grpc.interceptors.status.StatusPassthroughServerInterceptor;

import io.grpc.BindableService;
import io.grpc.ChannelCredentials;
import io.grpc.ClientInterceptor;
import io.grpc.Grpc;
import io.grpc.ManagedChannelBuilder;
import io.grpc.ServerBuilder;
import io.grpc.ServerCredentials;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Static factory for clients and servers that carry the standard interceptors. gRPC runs the
 * interceptors given to intercept() in reverse order of addition, so the last one added sees each
 * call first. Every ordering below relies on that.
 */
public final class TableauGrpc {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableauGrpc.class);
    private static final String COLUMBO_FEATURE_FLAG_KEY = "features.Columbo";
    private static final String DNS_SERVICE_DISCOVERY_FEATURE_FLAG_KEY = "DNSServiceDiscovery.enabled";
    private static final String ROUND_ROBIN_POLICY_NAME = "round_robin";

    private TableauGrpc() {
    }

    /**
     * Backwards-compatible passive feature-flag check.
     *
     * <p>When this flag is enabled, this library will auto-rewrite bare logical service-name targets
     * (targets containing no ':' and no '/' and no '?') into a Columbo gRPC name-resolution target:
     * {@code columbo:///<service-name>}.
     */
    private static boolean isColumboEnabledForBackCompat() {
        // Missing keys count as off. The value is trimmed and parsed with Boolean.parseBoolean, so
        // " TRUE " enables the flag and "yes" or "1" do not. The flag is looked up again on every
        // call.
        String v = SecretsConfigProvider.get().get(COLUMBO_FEATURE_FLAG_KEY);
        return v != null && Boolean.parseBoolean(v.trim());
    }

    /**
     * Whether DNS-based service discovery is enabled for gRPC clients.
     */
    private static boolean isDnsServiceDiscoveryEnabledForBackCompat() {
        String v = SecretsConfigProvider.get().get(DNS_SERVICE_DISCOVERY_FEATURE_FLAG_KEY);
        return v != null && Boolean.parseBoolean(v.trim());
    }

    private static boolean isBareLogicalServiceNameTarget(String trimmedTarget) {
        return !trimmedTarget.contains(":") && !trimmedTarget.contains("/") && !trimmedTarget.contains("?");
    }

    /**
     * Sets {@code round_robin} as the default load-balancing policy when a provider for it is
     * available at runtime; otherwise leaves the builder unchanged.
     */
    private static ManagedChannelBuilder<?> maybeApplyRoundRobinDefaultLoadBalancingPolicy(ManagedChannelBuilder<?> builder) {
        // A null builder is passed through untouched, so this step never fails on its own.
        if (builder == null) {
            return null;
        }
        if (!isRoundRobinPolicyAvailable()) {
            LOGGER.warn(
                    "gRPC load-balancing policy '{}' is not available at runtime; using gRPC default policy. "
                            + "Ensure a round_robin provider is on the classpath (e.g. io.grpc:grpc-util).",
                    ROUND_ROBIN_POLICY_NAME);
            return builder;
        }
        return builder.defaultLoadBalancingPolicy(ROUND_ROBIN_POLICY_NAME);
    }

    /**
     * Probes reflectively whether a {@code round_robin} provider is registered in the default
     * {@code io.grpc.LoadBalancerRegistry}.
     */
    private static boolean isRoundRobinPolicyAvailable() {
        // The probe runs through reflection, so it never references LoadBalancerRegistry directly.
        // Any failure reports the policy as unavailable, so building a channel never fails because
        // of this check.
        try {
            Class<?> registryClass = Class.forName("io.grpc.LoadBalancerRegistry");
            Object registry = registryClass.getMethod("getDefaultRegistry").invoke(null);
            Object provider = registryClass
                    .getMethod("getProvider", String.class)
                    .invoke(registry, ROUND_ROBIN_POLICY_NAME);
            return provider != null;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            LOGGER.debug("Failed to detect gRPC round_robin policy provider via reflection.", e);
            return false;
        } catch (RuntimeException e) { // SUPPRESS CHECKSTYLE IllegalCatch
            LOGGER.debug("Unexpected runtime failure detecting round_robin policy provider.", e);
            return false;
        }
    }

    private static String maybePrefixColumboTarget(String target) {
        if (target == null) {
            return null;
        }

        String t = target.trim();
        if (t.isEmpty()) {
            return target;
        }

        // Don't interfere if the caller is already using a scheme (e.g. dns:/ , xds:/ , or a custom scheme).
        if (t.contains("://")) {
            return target;
        }

        if (!isColumboEnabledForBackCompat()) {
            return target;
        }

        if (!t.contains(":") && !t.contains("/") && !t.contains("?")) {
            return "columbo:///" + t;
        }

        return target;
    }

    /**
     * Null, blank, scheme-qualified and non-bare targets come back as given. For bare names, DNS
     * discovery takes precedence over the Columbo prefix when both flags are on.
     */
    private static String maybeRewriteBareServiceNameTarget(String target) {
        if (target == null) {
            return null;
        }

        String t = target.trim();
        if (t.isEmpty()) {
            return target;
        }

        // Don't interfere if the caller is already using an explicit gRPC scheme (e.g., dns:/, xds:/, columbo:/, custom).
        if (t.contains("://")) {
            return target;
        }

        // Only rewrite when the string looks like a service name (no port, path, or query).
        if (!isBareLogicalServiceNameTarget(t)) {
            return target;
        }

        if (isDnsServiceDiscoveryEnabledForBackCompat()) {
            return ServiceDiscoveryClient.grpcTargetForService(t);
        }

        // Passes the untrimmed original. maybePrefixColumboTarget trims it again itself.
        return maybePrefixColumboTarget(target);
    }

    private static boolean isLegacyOnClasspath() {
        try {
            // initialize=false only checks that the class is present and does not run its static
            // initialisers. The lookup goes through this class's loader and is repeated on every
            // call.
            Class.forName(
                "com.vallalor.microservices.status.service.StatusException",
                false,
                TableauGrpc.class.getClassLoader()
            );
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates a new client builder for a GRPC client with a preconfigured list of interceptors that must be included for
     * services built on Tableau Standard.
     *
     * @param target       the target of the gRPC service
     * @param creds        the client credentials
     * @return the client builder
     */
    public static ManagedChannelBuilder<?> newChannelBuilder(
        String target,
        ChannelCredentials creds
    ) {
        return newChannelBuilder(target, creds, new EnvironmentTraceIdGenerator());
    }

    /**
     * Creates a new client builder for a GRPC client with a preconfigured list of interceptors that must be included for
     * services built on Tableau Standard.
     *
     * @param target       the target of the gRPC service
     * @param creds        the client credentials
     * @param traceIdGenerator the trace ID generator
     * @return the client builder
     */
    public static ManagedChannelBuilder<?> newChannelBuilder(
        String target,
        ChannelCredentials creds,
        IRequestTraceIdGenerator traceIdGenerator
    ) {
        // These context providers ensure the caller's context is propagated to the callee service.
        // ActorV1Context ensures the Actor header is propagated to the gRPC callee
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context()
        );

        // The rewrite must happen before Grpc.newChannelBuilder, because the builder takes the
        // target at creation.
        String effectiveTarget = maybeRewriteBareServiceNameTarget(target);
        LOGGER.info("Creating client channel builder with target='{}'", effectiveTarget);

        ManagedChannelBuilder<?> builder = Grpc.newChannelBuilder(effectiveTarget, creds);
        builder = maybeApplyRoundRobinDefaultLoadBalancingPolicy(builder);

        // Reverse order applies, so on each call the trace interceptor runs first, then context
        // headers, and the secret interceptor runs last, nearest the transport.
        return builder.intercept(new RequestSecretClientInterceptor())
            .intercept(new AppendContextHeadersClientInterceptor(contextProviders))
            .intercept(new RequestTraceClientInterceptor(traceIdGenerator));
    }

    /**
     * Creates a new client builder for a GRPC client with configurable interceptors.
     *
     * @param target       the target of the gRPC service
     * @param creds        the client credentials
     * @param options      the configuration options for which interceptors to enable
     * @return the client builder
     */
    public static ManagedChannelBuilder<?> newChannelBuilder(
        String target,
        ChannelCredentials creds,
        TableauGrpcClientOptions options
    ) {
        return newChannelBuilder(target, creds, options, new EnvironmentTraceIdGenerator());
    }

    /**
     * Creates a new client builder for a GRPC client with configurable interceptors.
     *
     * @param target       the target of the gRPC service
     * @param creds        the client credentials
     * @param options      the configuration options for which interceptors to enable
     * @param traceIdGenerator the trace ID generator
     * @return the client builder
     */
    public static ManagedChannelBuilder<?> newChannelBuilder(
        String target,
        ChannelCredentials creds,
        TableauGrpcClientOptions options,
        IRequestTraceIdGenerator traceIdGenerator
    ) {
        // These context providers ensure the caller's context is propagated to the callee service.
        // ActorV1Context ensures the Actor header is propagated to the gRPC callee
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context()
        );

        String effectiveTarget = maybeRewriteBareServiceNameTarget(target);
        LOGGER.info("Creating client channel builder with target='{}'", effectiveTarget);

        ManagedChannelBuilder<?> builder = Grpc.newChannelBuilder(effectiveTarget, creds);
        builder = maybeApplyRoundRobinDefaultLoadBalancingPolicy(builder);
        // options must not be null. It is dereferenced only after the secret and context
        // interceptors are attached.
        builder = builder.intercept(new RequestSecretClientInterceptor())
            .intercept(new AppendContextHeadersClientInterceptor(contextProviders));

        // When enabled, tracing is added last and so stays the outermost interceptor, matching the
        // overload without options.
        if (options.enableTracing()) {
            builder = builder.intercept(new RequestTraceClientInterceptor(traceIdGenerator));
        }

        return builder;
    }

    /**
     * Creates a new gRPC ServerBuilder with a preconfigured list of interceptors that must be included for
     * services built on Tableau Standard.
     * 
     * <p>The creds parameter determines transport security:
     * <ul>
     *   <li>{@code InsecureServerCredentials.create()} - insecure</li>
     *   <li>{@code TlsServerCredentials.create(cert, key)} - TLS enabled</li>
     * </ul>
     *
     * @param port         the port to configure the server with.
     * @param creds        the server credentials (determines TLS vs insecure)
     * @return a configured ServerBuilder
     */
    public static ServerBuilder<?> newServerBuilderForPort(
        int port,
        ServerCredentials creds
    ) {
        return newServerBuilderForPort(port, creds, new EnvironmentTraceIdGenerator());
    }

    /**
     * Creates a new gRPC ServerBuilder with a preconfigured list of interceptors that must be included for
     * services built on Tableau Standard.
     * 
     * <p>The creds parameter determines transport security:
     * <ul>
     *   <li>{@code InsecureServerCredentials.create()} - insecure</li>
     *   <li>{@code TlsServerCredentials.create(cert, key)} - TLS enabled</li>
     * </ul>
     *
     * @param port         the port to configure the server with.
     * @param creds        the server credentials (determines TLS vs insecure)
     * @param traceIdGenerator the trace ID generator
     * @return a configured ServerBuilder
     */
    public static ServerBuilder<?> newServerBuilderForPort(
        int port,
        ServerCredentials creds,
        IRequestTraceIdGenerator traceIdGenerator
    ) {
        // These context providers read the caller's context from the incoming request headers.
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context(),
            new ClientInfoV1Context()
        );

        // SLF4J's MDC is thread-local. serviceName must be set on the thread that builds the
        // server, and it is captured once here, not per request.
        String serviceName = MDC.get("serviceName");

        ServerBuilder<?> builder = Grpc.newServerBuilderForPort(port, creds);

        // Added first, so the legacy bridge runs last on each call, innermost and next to the
        // service. Status passthrough sits just outside it.
        if (isLegacyOnClasspath()) {
            builder = builder.intercept(new LegacyToSreBridgeInterceptor());
        }

        builder = builder.intercept(new StatusPassthroughServerInterceptor());

        // Incoming calls pass ReadContextHeaders first and ActorV1 last, in reverse of this
        // listing.
        builder = builder.intercept(new ActorV1ServerInterceptor())
            .intercept(new RequestTraceServerInterceptor(traceIdGenerator))
            .intercept(new OperationNameContextInterceptor())
            .intercept(new ResponseSecretServerInterceptor())
            .intercept(new ReadContextHeadersServerInterceptor(contextProviders));

        // A null or empty name skips the interceptor. When present it is added last, so it runs
        // before every other interceptor.
        if (serviceName != null && !serviceName.isEmpty()) {
            builder = builder.intercept(new ServerNameInterceptor(serviceName));
        }

        return builder;
    }

    /**
     * Creates a new gRPC ServerBuilder with configurable interceptors.
     *
     * @param port         the port to configure the server with.
     * @param creds        the server credentials (determines TLS vs insecure)
     * @param options      the configuration options for which interceptors to enable
     * @return a configured ServerBuilder
     */
    public static ServerBuilder<?> newServerBuilderForPort(
        int port,
        ServerCredentials creds,
        TableauGrpcServerOptions options
    ) {
        return newServerBuilderForPort(port, creds, options, new EnvironmentTraceIdGenerator());
    }

    /**
     * Creates a new gRPC ServerBuilder with configurable interceptors.
     *
     * @param port         the port to configure the server with.
     * @param creds        the server credentials (determines TLS vs insecure)
     * @param options      the configuration options for which interceptors to enable
     * @param traceIdGenerator the trace ID generator
     * @return a configured ServerBuilder
     */
    public static ServerBuilder<?> newServerBuilderForPort(
        int port,
        ServerCredentials creds,
        TableauGrpcServerOptions options,
        IRequestTraceIdGenerator traceIdGenerator
    ) {
        // These context providers read the caller's context from the incoming request headers.
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context(),
            new ClientInfoV1Context()
        );

        String serviceName = MDC.get("serviceName");

        ServerBuilder<?> builder = Grpc.newServerBuilderForPort(port, creds);

        if (isLegacyOnClasspath()) {
            builder = builder.intercept(new LegacyToSreBridgeInterceptor());
        }

        // Keeps the same relative order as the overload without options. Only the trace
        // interceptor is optional.
        builder = builder.intercept(new StatusPassthroughServerInterceptor()).intercept(new ActorV1ServerInterceptor());

        // options must not be null. Tracing is slotted between ActorV1 and OperationName so its
        // position matches the full chain.
        if (options.enableTracing()) {
            builder = builder.intercept(new RequestTraceServerInterceptor(traceIdGenerator));
        }

        builder = builder.intercept(new OperationNameContextInterceptor())
            .intercept(new ResponseSecretServerInterceptor())
            .intercept(new ReadContextHeadersServerInterceptor(contextProviders));

        if (serviceName != null && !serviceName.isEmpty()) {
            builder = builder.intercept(new ServerNameInterceptor(serviceName));
        }

        return builder;
    }

    /**
     * Gets the client interceptors used by this class
     * @return the list of client interceptors.
     */
    public static List<ClientInterceptor> getClientInterceptors() {
        return getClientInterceptors(new EnvironmentTraceIdGenerator());
    }

    /**
     * Gets the client interceptors used by this class
     * @param traceIdGenerator the trace ID generator
     * @return the list of client interceptors.
     */
    public static List<ClientInterceptor> getClientInterceptors(IRequestTraceIdGenerator traceIdGenerator) {
        // Arrays.asList returns a fixed-size list, so callers cannot add to the returned
        // interceptors. The order matches newChannelBuilder.
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context()
        );

        return Arrays.asList(
            new RequestSecretClientInterceptor(),
            new AppendContextHeadersClientInterceptor(contextProviders),
            new RequestTraceClientInterceptor(traceIdGenerator)
        );
    }

    /**
     * Gets the server interceptors used by this class
     * @return the list of server interceptors.
     */
    public static List<ServerInterceptor> getServerInterceptors() {
        return getServerInterceptors(new EnvironmentTraceIdGenerator());
    }

    /**
     * Gets the server interceptors used by this class
     * @param traceIdGenerator the trace ID generator
     * @return the list of server interceptors.
     */
    public static List<ServerInterceptor> getServerInterceptors(IRequestTraceIdGenerator traceIdGenerator) {
        List<IContextProvider> contextProviders = Arrays.asList(
            new ActorV1Context(),
            new ClientInfoV1Context()
        );

        String serviceName = MDC.get("serviceName");

        // A mutable list in the same order as newServerBuilderForPort. With
        // ServerInterceptors.intercept the last element also runs first.
        List<ServerInterceptor> interceptors = new ArrayList<ServerInterceptor>();
        if (isLegacyOnClasspath()) {
            interceptors.add(new LegacyToSreBridgeInterceptor());
        }
        interceptors.add(new StatusPassthroughServerInterceptor());
        interceptors.add(new ActorV1ServerInterceptor());
        interceptors.add(new RequestTraceServerInterceptor(traceIdGenerator));
        interceptors.add(new OperationNameContextInterceptor());
        interceptors.add(new ResponseSecretServerInterceptor());
        interceptors.add(new ReadContextHeadersServerInterceptor(contextProviders));

        if (serviceName != null && !serviceName.isEmpty()) {
            interceptors.add(new ServerNameInterceptor(serviceName));
        }

        return interceptors;
    }

    /**
     * Wraps a BindableService with the status interceptors (the legacy status bridge when it is on
     * the classpath, then the status passthrough interceptor) followed by the given custom interceptors.
     *
     * @param service the bindable service to wrap
     * @param customInterceptors custom interceptors to add after the status interceptors.
     * @return a ServerServiceDefinition with the interceptor chain applied
     */
    public static ServerServiceDefinition wrapService(
        BindableService service,
        List<ServerInterceptor> customInterceptors
    ) {
        // customInterceptors must not be null, because addAll dereferences it.
        List<ServerInterceptor> allInterceptors = new ArrayList<ServerInterceptor>();

        if (isLegacyOnClasspath()) {
            allInterceptors.add(new LegacyToSreBridgeInterceptor());
        }

        allInterceptors.add(new StatusPassthroughServerInterceptor());

        // Custom interceptors go last, so they run before the status interceptors. The status
        // handling stays innermost, next to the service.
        allInterceptors.addAll(customInterceptors);

        return ServerInterceptors.intercept(service, allInterceptors);
    }
}
