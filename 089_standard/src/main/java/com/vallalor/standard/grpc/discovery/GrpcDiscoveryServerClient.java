/*
 * Resolves service names to host and port pairs by asking a discovery service over gRPC, and
 * implements IServiceDiscovery on top of that. Each lookup builds a fresh blocking stub on the
 * intercepted channel and may set a per-call deadline. It then lists the service's instances,
 * parses each instance URI and port map into a ServiceInstanceInfo, filters by port type, and
 * converts the result to locations or endpoints. fromEnvironment reads the worker id, port and
 * timeout through getConfigValue and connects to localhost. Most public calls log gRPC failures
 * and pass them through mapToShimOrRethrow, and shutdown closes the one channel the client holds.
 */
package com.vallalor.standard.grpc.discovery;

import com.vallalor.discovery.v5.DiscoveryServiceGrpc;
import com.vallalor.discovery.v5.ListServiceInstancesRequest;
import com.vallalor.discovery.v5.ListServicesRequest;
import com.vallalor.discovery.v5.PortTypePair;
import com.vallalor.discovery.v5.Service;
import com.vallalor.discovery.v5.ServiceInstance;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.config.ConfigProvider;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.vallalor.standard.grpc.status.StatusAttributeKey;
import com.vallalor.standard.microservices.status.client.RemoteOperationArgumentInvalidException;
import com.vallalor.standard.microservices.status.client.RemoteOperationUnauthenticatedException;
import com.vallalor.standard.microservices.status.service.ServiceDataLossException;
import com.vallalor.standard.microservices.status.service.ServiceDeadlineExceededException;
import com.vallalor.standard.microservices.status.service.ServiceInternalErrorException;
import com.vallalor.standard.microservices.status.service.ServiceUnavailableException;
import com.vallalor.standard.microservices.status.service.ServiceUnknownErrorException;

import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.Grpc;
import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Columbo-based service discovery client.
 *
 * <p>When {@code worker<N>.tabadminagent.columbo.port} is set in config/env, the client connects to
 * {@code localhost:<port>} and talks to Columbo over gRPC.
 */
public class GrpcDiscoveryServerClient implements IServiceDiscovery {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(GrpcDiscoveryServerClient.class);

    /**
     * Deadline used by the two-argument constructor; fromEnvironment instead derives its own
     * timeout from config, which may be empty.
     */
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(4);
    /**
     * The whole URI must match, e.g. "services/search/service_instances/7" yields name "search"
     * and id "7"; segments may be empty but may not contain a slash.
     */
    private static final Pattern INSTANCE_URI_PATTERN = Pattern.compile(
            "services/([^/]*)/service_instances/([^/]*)");
    /**
     * Only keys of this shape get the system-property and environment-variable fallback in
     * getConfigValue; the worker number must be one or more digits.
     */
    private static final Pattern WORKER_COLUMBO_PORT_KEY = Pattern.compile(
            "worker\\d+\\.tabadminagent\\.columbo\\.port");

    /**
     * Kept on its own because only the ManagedChannel can be shut down; the intercepted view wraps
     * it and has no shutdown.
     */
    private final ManagedChannel m_rawChannel;
    /**
     * Every stub is built on this channel; it carries TableauGrpc's client interceptors, or is the
     * raw channel itself when a pre-built channel is passed in.
     */
    private final Channel m_interceptedChannel;
    /**
     * Empty means calls are made with no deadline at all.
     */
    private final Optional<Duration> m_timeout;

    public GrpcDiscoveryServerClient(String host, int port) {
        this(host, port, Optional.of(DEFAULT_TIMEOUT));
    }

    public GrpcDiscoveryServerClient(String host, int port, Optional<Duration> timeout) {
        // Built with InsecureChannelCredentials, so traffic to host:port is plaintext.
        ManagedChannel rawChannel = Grpc.newChannelBuilder(
                host + ":" + port, InsecureChannelCredentials.create()).build();
        this.m_rawChannel = rawChannel;
        this.m_interceptedChannel = ClientInterceptors.intercept(
                rawChannel, TableauGrpc.getClientInterceptors());
        this.m_timeout = timeout;
    }

    /** Uses a pre-built channel, no interceptors. */
    GrpcDiscoveryServerClient(ManagedChannel channel, Optional<Duration> timeout) {
        // Both fields point at the caller's channel, so calling shutdown on this client shuts that
        // channel down too.
        this.m_rawChannel = channel;
        this.m_interceptedChannel = channel;
        this.m_timeout = timeout;
    }

    /**
     * Constructs a client from environment/config. Requires {@code worker<N>.tabadminagent.columbo.port}
     * to be set (e.g. {@code worker0.tabadminagent.columbo.port}). Connects to {@code localhost:<port>}.
     */
    public static GrpcDiscoveryServerClient fromEnvironment() {
        // The worker name comes first because the port key is built from it, e.g. worker_id "2"
        // gives key "worker2.tabadminagent.columbo.port".
        String worker = getWorkerName();
        String portKey = worker + ".tabadminagent.columbo.port";
        String portStr = getConfigValue(portKey);
        // A missing or blank value falls through to the IllegalStateException, while a non-numeric
        // value makes parseInt throw NumberFormatException out of this method.
        if (portStr != null && !portStr.isBlank()) {
            int port = Integer.parseInt(portStr.trim());
            // May be empty, in which case the client applies no deadline, unlike the 4 seconds of
            // the two-argument constructor.
            Optional<Duration> timeout = getColumboTimeout();
            LOGGER.info("Columbo discovery activated: workerName={}, portKey={}, host=localhost, port={}, timeout={}",
                    worker, portKey, port, timeout.map(Duration::toString).orElse("none"));
            // The host is fixed to localhost; only the port comes from config.
            return new GrpcDiscoveryServerClient("localhost", port, timeout);
        }
        throw new IllegalStateException("Columbo port not configured: " + portKey);
    }

    @Override
    public IServiceLocation getSingleInstance(String serviceName) {
        // A null port type means the port is chosen per instance: grpc if present, otherwise
        // primary.
        return getSingleInstanceHelper(serviceName, null);
    }

    @Override
    public IServiceLocation getSingleInstance(String serviceName, String portType) {
        return getSingleInstanceHelper(serviceName, portType);
    }

    @Override
    public List<IServiceLocation> getAllInstances(String serviceName) {
        // With no port type, common-type filtering runs, so all returned locations use grpc or all
        // use primary.
        return getAllInstancesHelper(serviceName, null);
    }

    @Override
    public List<IServiceLocation> getAllInstances(String serviceName, String portType) {
        return getAllInstancesHelper(serviceName, portType);
    }

    /**
     * Not part of IServiceDiscovery; unlike the other public lookups, a gRPC failure here surfaces
     * as the raw StatusRuntimeException instead of a mapped one.
     */
    public List<IServiceInstanceEndpoint> getAllInstanceEndpoints(String serviceName, String portType) {
        return getAllInstanceEndpointsHelper(serviceName, portType);
    }

    public List<String> listServices() {
        try {
            return listServicesHelper();
        } catch (StatusRuntimeException e) {
            LOGGER.error("Error listing services from Columbo: {}", e.getMessage());
            // mapToShimOrRethrow either returns an exception to throw here or throws the original
            // itself, so this line always leaves the method by an exception.
            throw mapToShimOrRethrow(e, "listServices");
        }
    }

    public void shutdown() {
        // Starts an orderly shutdown; calls already in flight may finish, but new calls through
        // this client will fail.
        m_rawChannel.shutdown();
    }

    /**
     * Picks uniformly at random among the filtered instances and returns null, rather than
     * throwing, when none are left.
     */
    private IServiceLocation getSingleInstanceHelper(String serviceName, String portType) {
        try {
            List<ServiceInstanceInfo> instanceInfos = getServiceInstanceInfos(serviceName, portType);
            ServiceInstanceInfo chosen = randomInstance(instanceInfos);
            // getServiceInstanceInfos already kept only instances holding the port that
            // toServiceLocation will pick, so the result is null only when filtering left nothing.
            return toServiceLocation(chosen, portType);
        } catch (StatusRuntimeException e) {
            LOGGER.error("Error getting single instance for service {}: {}", serviceName, e.getMessage());
            throw mapToShimOrRethrow(e, "getSingleInstance");
        }
    }

    private List<IServiceLocation> getAllInstancesHelper(String serviceName, String portType) {
        try {
            List<ServiceInstanceInfo> instanceInfos = getServiceInstanceInfos(serviceName, portType);
            return instanceInfos.stream()
                    .map(info -> toServiceLocation(info, portType))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (StatusRuntimeException e) {
            LOGGER.error("Error getting all instances for service {}: {}", serviceName, e.getMessage());
            throw mapToShimOrRethrow(e, "getAllInstances");
        }
    }

    /**
     * Filters the same way as getAllInstancesHelper, but each result also carries the instance id
     * parsed from its URI.
     */
    private List<IServiceInstanceEndpoint> getAllInstanceEndpointsHelper(String serviceName, String portType) {
        try {
            List<ServiceInstanceInfo> instanceInfos = getServiceInstanceInfos(serviceName, portType);
            return instanceInfos.stream()
                    .map(info -> toServiceInstanceEndpoint(info, portType))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (StatusRuntimeException e) {
            LOGGER.error("Error getting all instance endpoints for service {}: {}", serviceName, e.getMessage());
            // Rethrown unchanged, without going through mapToShimOrRethrow.
            throw e;
        }
    }

    private List<String> listServicesHelper() {
        ListServicesRequest request = ListServicesRequest.newBuilder().build();
        DiscoveryServiceGrpc.DiscoveryServiceBlockingStub stub =
                DiscoveryServiceGrpc.newBlockingStub(m_interceptedChannel);
        // The deadline is set on each new stub, so every call gets its full timeout counted from
        // this point, not from construction.
        if (m_timeout.isPresent()) {
            LOGGER.debug("Service discovery client timeout: {}ms", m_timeout.get().toMillis());
            stub = stub.withDeadlineAfter(m_timeout.get().toMillis(), TimeUnit.MILLISECONDS);
        } else {
            LOGGER.debug("Service discovery client timeout: never");
        }
        List<Service> services = stub.listServices(request).getServicesList();
        if (services == null) {
            return Collections.emptyList();
        }
        return services.stream()
                .map(Service::getServiceName)
                .collect(Collectors.toList());
    }

    /**
     * Fetches, parses, then filters: an explicit non-blank port type keeps only instances
     * declaring it, and otherwise one common type is chosen for the whole set.
     */
    private List<ServiceInstanceInfo> getServiceInstanceInfos(String serviceName, String portType) {
        List<ServiceInstance> instances = getServiceInstanceListFromService(serviceName);
        if (instances.isEmpty()) {
            return Collections.emptyList();
        }
        List<ServiceInstanceInfo> instanceInfos = serviceInstancesToServiceInstanceInfos(instances);
        if (portType != null && !portType.isBlank()) {
            instanceInfos = instanceInfos.stream()
                    .filter(info -> info.hasPort(portType))
                    .collect(Collectors.toList());
        } else {
            // E.g. for instances A{grpc, primary} and B{primary}, grpc exists, so only A is kept
            // and B is dropped even though it has a primary port.
            instanceInfos = filterByCommonPortType(instanceInfos);
        }
        return instanceInfos;
    }

    private List<ServiceInstance> getServiceInstanceListFromService(String serviceName) {
        // The service name is appended as is, e.g. "search" requests "services/search".
        ListServiceInstancesRequest request = ListServiceInstancesRequest.newBuilder()
                .setServiceUri("services/" + serviceName)
                .build();
        DiscoveryServiceGrpc.DiscoveryServiceBlockingStub stub =
                DiscoveryServiceGrpc.newBlockingStub(m_interceptedChannel);
        if (m_timeout.isPresent()) {
            LOGGER.debug("Service discovery client timeout: {}ms", m_timeout.get().toMillis());
            stub = stub.withDeadlineAfter(m_timeout.get().toMillis(), TimeUnit.MILLISECONDS);
        } else {
            LOGGER.debug("Service discovery client timeout: never");
        }
        // Blocking call that waits for the response, a failure, or the deadline.
        List<ServiceInstance> response = stub.listServiceInstances(request).getServiceInstancesList();
        return response == null ? Collections.emptyList() : response;
    }

    private List<ServiceInstanceInfo> serviceInstancesToServiceInstanceInfos(
            List<ServiceInstance> instances) {
        // Instances whose URI does not parse become null in toInstanceInfo, which has already
        // logged a warning, and are dropped here.
        return instances.stream()
                .map(this::toInstanceInfo)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private static List<ServiceInstanceInfo> filterByCommonPortType(
            List<ServiceInstanceInfo> instanceInfos) {
        // grpc wins whenever at least one instance declares it; instances declaring neither grpc
        // nor primary are always removed.
        boolean hasGrpcPortType = instanceInfos.stream()
                .anyMatch(info -> info.hasPort(StandardPort.GRPC.getValue()));
        String portType = hasGrpcPortType ? StandardPort.GRPC.getValue() : StandardPort.PRIMARY.getValue();
        return instanceInfos.stream()
                .filter(info -> info.hasPort(portType))
                .collect(Collectors.toList());
    }

    private ServiceInstanceInfo toInstanceInfo(ServiceInstance instance) {
        Matcher matcher = INSTANCE_URI_PATTERN.matcher(instance.getUri());
        if (!matcher.matches()) {
            LOGGER.warn("Invalid service instance uri {}", instance.getUri());
            return null;
        }
        String serviceName = matcher.group(1);
        String id = matcher.group(2);
        return new ServiceInstanceInfo(serviceName, id, instance.getHost(), toPortMap(instance.getPortMappingList()));
    }

    private Map<String, Integer> toPortMap(List<PortTypePair> ports) {
        // Collectors.toMap throws IllegalStateException if one instance lists the same port type
        // twice, and the helpers' catch blocks, which only catch StatusRuntimeException, do not
        // handle it.
        return ports.stream().collect(Collectors.toMap(PortTypePair::getType, PortTypePair::getPort));
    }

    private static ServiceInstanceInfo randomInstance(List<ServiceInstanceInfo> instances) {
        if (instances.isEmpty()) {
            return null;
        }
        // nextInt(0, size) gives an index from 0 to size-1, e.g. 0, 1 or 2 for three instances.
        return instances.get(ThreadLocalRandom.current().nextInt(0, instances.size()));
    }

    /**
     * An explicit port type is looked up exactly; otherwise the instance's own grpc port is
     * preferred, falling back to primary, and null is returned when the chosen type is absent.
     */
    private static IServiceLocation toServiceLocation(ServiceInstanceInfo info, String portType) {
        if (info == null) {
            return null;
        }
        if (portType != null && !portType.isBlank()) {
            Integer port = info.getPort(portType);
            return port != null ? new ServiceLocation(info.getHost(), port) : null;
        }
        String defaultPort = info.hasPort(StandardPort.GRPC.getValue())
                ? StandardPort.GRPC.getValue()
                : StandardPort.PRIMARY.getValue();
        Integer port = info.getPort(defaultPort);
        return port != null ? new ServiceLocation(info.getHost(), port) : null;
    }

    /**
     * Chooses the port the same way as toServiceLocation and adds the instance id to the result.
     */
    private static IServiceInstanceEndpoint toServiceInstanceEndpoint(ServiceInstanceInfo info, String portType) {
        if (info == null) {
            return null;
        }
        Integer port;
        if (portType != null && !portType.isBlank()) {
            port = info.getPort(portType);
        } else {
            String defaultPort = info.hasPort(StandardPort.GRPC.getValue())
                    ? StandardPort.GRPC.getValue()
                    : StandardPort.PRIMARY.getValue();
            port = info.getPort(defaultPort);
        }
        if (port == null) {
            return null;
        }
        return new ServiceInstanceEndpoint(info.getInstanceId(), info.getHost(), port);
    }

    /**
     * worker_id "3" gives "worker3"; missing, blank or non-numeric values give "worker0".
     */
    private static String getWorkerName() {
        String workerId = getConfigValue("worker_id");
        int id = 0;
        if (workerId != null && !workerId.isBlank()) {
            try {
                id = Integer.parseInt(workerId.trim());
            } catch (NumberFormatException ignored) {
                // use default 0
            }
        }
        return String.format("worker%d", id);
    }

    /**
     * DiscoveryService.ListServiceInstances takes precedence whenever it is non-blank, even if it
     * then fails to parse, e.g. "abc" there with "5" in grpc.timeout yields no timeout, not 5
     * seconds. Values are whole seconds.
     */
    private static Optional<Duration> getColumboTimeout() {
        String listTimeout = getConfigValue("DiscoveryService.ListServiceInstances");
        String grpcTimeout = getConfigValue("grpc.timeout");
        String timeoutSource;
        String timeoutStr;
        if (listTimeout != null && !listTimeout.isBlank()) {
            timeoutSource = "DiscoveryService.ListServiceInstances";
            timeoutStr = listTimeout;
        } else if (grpcTimeout != null && !grpcTimeout.isBlank()) {
            timeoutSource = "grpc.timeout";
            timeoutStr = grpcTimeout;
        } else {
            LOGGER.info("Columbo discovery timeout config: timeoutSource=none");
            return Optional.empty();
        }
        try {
            int seconds = Integer.parseInt(timeoutStr.trim());
            // Zero or a negative value turns the deadline off; calls are not made to fail at once.
            if (seconds <= 0) {
                LOGGER.info("Columbo discovery timeout config: timeoutSource={}, seconds={} -> none",
                        timeoutSource, seconds);
                return Optional.empty();
            }
            LOGGER.info("Columbo discovery timeout config: timeoutSource={}, seconds={}",
                    timeoutSource, seconds);
            return Optional.of(Duration.ofSeconds(seconds));
        } catch (NumberFormatException e) {
            LOGGER.info("Columbo discovery timeout config: timeoutSource={}, rawValue='{}' -> none",
                    timeoutSource, timeoutStr.trim());
            return Optional.empty();
        }
    }


    /**
     * The config provider is asked first, and only a null from it moves on to the fallbacks.
     */
    private static String getConfigValue(String key) {
        ConfigProvider provider = SecretsConfigProvider.get();
        String v =  provider.get(key);
        if (v != null) {
            return v;
        }
        // For worker columbo port keys, fall back to system properties and environment variables
        if (key != null && WORKER_COLUMBO_PORT_KEY.matcher(key).matches()) {
            v = System.getProperty(key);
            if (v != null) {
                return v;
            }
            // For "worker0.tabadminagent.columbo.port", k1 is "WORKER0_TABADMINAGENT_COLUMBO_PORT"
            // and k2 is "WORKER0__TABADMINAGENT__COLUMBO__PORT"; k1 is tried first.
            String k1 = key.toUpperCase().replace('.', '_').replace('-', '_');
            String k2 = key.toUpperCase().replace(".", "__").replace('-', '_');
            v = System.getenv(k1);
            if (v == null) {
                v = System.getenv(k2);
            }
            return v;
        }
        return null;
    }

    /**
     * Maps a gRPC StatusRuntimeException to a shim exception when appropriate, otherwise rethrows
     * the original exception.
     *
     * @param e                  The original gRPC exception
     * @param calledOperationName The operation name for shim exceptions
     * @return A shim exception if mapping is appropriate
     * @throws StatusRuntimeException if mapping is not appropriate
     */
    private RuntimeException mapToShimOrRethrow(StatusRuntimeException e, String calledOperationName) {
        Metadata trailers = e.getTrailers();
        // Falls back to the exception itself when it has no cause, so every shim built here has a
        // cause attached.
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        String description = e.getStatus().getDescription();

        // Checked before the error source, so an unauthenticated status is mapped whatever the
        // trailers say.
        if (e.getStatus().getCode() == Status.Code.UNAUTHENTICATED) {
            return new RemoteOperationUnauthenticatedException.Builder()
                    .withMessage(description)
                    .withCause(cause)
                    .build();
        }

        // Check for error source attribute in trailers
        String errorSourceStr = trailers != null ? trailers.get(StatusAttributeKey.ERROR_SOURCE) : null;
        // Only an ERROR_SOURCE trailer equal to "client", ignoring case, takes the client branch;
        // a missing trailer or any other value counts as a server error.
        boolean isClient = "client".equalsIgnoreCase(errorSourceStr);

        if (isClient) {
            // Handle client-side errors (error_source=client)
            String resourceId = trailers != null ? trailers.get(StatusAttributeKey.RESOURCE_ID) : null;
            String attributeName = trailers != null ? trailers.get(StatusAttributeKey.ATTRIBUTE_NAME) : null;
            String validationCode = trailers != null ? trailers.get(StatusAttributeKey.VALIDATION_CODE) : null;

            // On the client branch only INVALID_ARGUMENT is mapped, and any other code throws the
            // original exception from inside this method.
            switch (e.getStatus().getCode()) {
                case INVALID_ARGUMENT:
                    RemoteOperationArgumentInvalidException.Builder invalidArgBuilder =
                            new RemoteOperationArgumentInvalidException.Builder()
                                    .withMessage(description)
                                    .withCause(cause);
                    // Each optional trailer attribute is copied only when present.
                    if (attributeName != null) {
                        invalidArgBuilder.withAttributeName(attributeName);
                    }
                    if (resourceId != null) {
                        invalidArgBuilder.withResourceId(resourceId);
                    }
                    if (validationCode != null) {
                        invalidArgBuilder.withValidationCode(validationCode);
                    }
                    return invalidArgBuilder.build();
                default:
                    throw e;
            }
        } else {
            // Handle server-side error
            String calledServiceName = "GrpcDiscoveryServerClient";

            // Five codes map to service exceptions; others, e.g. NOT_FOUND or PERMISSION_DENIED,
            // are rethrown unchanged.
            switch (e.getStatus().getCode()) {
                case DEADLINE_EXCEEDED:
                    return new ServiceDeadlineExceededException.Builder()
                            .withServiceName(calledServiceName)
                            .withOperationName(calledOperationName)
                            .withMessage(description)
                            .withCause(cause)
                            .build();

                case UNAVAILABLE:
                    return new ServiceUnavailableException.Builder()
                            .withServiceName(calledServiceName)
                            .withOperationName(calledOperationName)
                            .withMessage(description)
                            .withCause(cause)
                            .build();

                case INTERNAL:
                    return new ServiceInternalErrorException.Builder()
                            .withServiceName(calledServiceName)
                            .withOperationName(calledOperationName)
                            .withMessage(description)
                            .withCause(cause)
                            .build();

                case UNKNOWN:
                    return new ServiceUnknownErrorException.Builder()
                            .withServiceName(calledServiceName)
                            .withOperationName(calledOperationName)
                            .withMessage(description)
                            .withCause(cause)
                            .build();

                case DATA_LOSS:
                    return new ServiceDataLossException.Builder()
                            .withServiceName(calledServiceName)
                            .withOperationName(calledOperationName)
                            .withMessage(description)
                            .withCause(cause)
                            .build();

                default:
                    throw e;
            }
        }
    }

    /**
     * Port-type labels looked up in each instance's port map; grpc is preferred over primary
     * wherever no port type is given.
     */
    private enum StandardPort {
        GRPC("grpc"),
        PRIMARY("primary");

        private final String m_value;

        StandardPort(String value) {
            this.m_value = value;
        }

        public String getValue() {
            return m_value;
        }
    }

    /**
     * Snapshot of one parsed instance: the id taken from its URI, its host, and its ports keyed by
     * port type.
     */
    private static final class ServiceInstanceInfo {
        private final String m_instanceId;
        private final String m_host;
        private final Map<String, Integer> m_ports;

        ServiceInstanceInfo(String serviceName, String id, String host, Map<String, Integer> ports) {
            this.m_instanceId = id;
            this.m_host = host;
            // Copies the map and wraps it as unmodifiable, so later changes to the caller's map do
            // not reach this object; null becomes an empty map, making hasPort false for every
            // type.
            this.m_ports = ports != null ? Collections.unmodifiableMap(new HashMap<>(ports)) : Collections.emptyMap();
        }

        String getInstanceId() {
            return m_instanceId;
        }

        String getHost() {
            return m_host;
        }

        /**
         * Checks key presence only; values come from an int getter, so a present key always yields
         * a non-null port.
         */
        boolean hasPort(String portType) {
            return m_ports.containsKey(portType);
        }

        Integer getPort(String portType) {
            return m_ports.get(portType);
        }
    }
}
