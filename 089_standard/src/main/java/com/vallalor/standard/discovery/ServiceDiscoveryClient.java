package com.vallalor.standard.discovery;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns a service name into one URI or a gRPC target string, based on *_SERVICE_HOST/_PORT or
 * *_SERVICE_SRV environment variables.
 */
public final class ServiceDiscoveryClient {

    private static final Logger LOGGER = Logger.getLogger(ServiceDiscoveryClient.class.getName());
    /**
     * Both bounds are inclusive, so port 0 is accepted.
     */
    private static final int PORT_MAX = 65535; // 2^16 - 1
    private static final int PORT_MIN = 0;
    /**
     * With a null scheme the URI has only an authority, e.g. "//host:443".
     */
    private static final String NULL_URI_SCHEME = null;

    private ServiceDiscoveryClient() {
        // hide the constructor
    }

    /**
     * Get the gRPC target of the structured service by name.
     *
     * @param serviceName The resource name. e.g. "my-service", referenced by
     *                    MY_SERVICE_SERVICE_HOST:MY_SERVICE_SERVICE_PORT or MY_SERVICE_SERVICE_SRV.
     * @return A gRPC target string using the "dns" or "dns-srv" scheme.
     */
    public static String grpcTargetForService(String serviceName) {

        if (null == serviceName || serviceName.isEmpty()) {
            throw new IllegalArgumentException("serviceName must not be empty");
        }

        // XXX: `serviceName` should be checked for invalid characters.
        String hostProperty = String.format("%s_SERVICE_HOST", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        // Example: "my-service" gives MY_SERVICE_SERVICE_HOST, MY_SERVICE_SERVICE_PORT and
        // MY_SERVICE_SERVICE_SRV.
        String portProperty = String.format("%s_SERVICE_PORT", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        String srvProperty = String.format("%s_SERVICE_SRV", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');

        // No DNS query is made on this path. Resolution is left to the gRPC resolver named in the
        // target.
        return grpcTargetFromProperties(serviceName, hostProperty, portProperty, srvProperty);
    }

    /**
     * Get the URI of the structured service by name. Attempts to trim trailing periods. Always fully uppercases
     * `serviceName` and replaces any '-' chars with '_' to create the property names.
     *
     * @param serviceName The resource name. e.g. "vds-gw", referenced by
     *                    VDS_GW_SERVICE_HOST:VDS_GW_SERVICE_PORT or VDS_GW_SERVICE_SRV.
     * @return A single URI, based on DNS.
     */
    public static URI uriForService(String serviceName) {
        if (null == serviceName || serviceName.isEmpty()) {
            throw new IllegalArgumentException("serviceName must not be empty");
        }

        // XXX: `serviceName` should be checked for invalid characters.
        String hostProperty = String.format("%s_SERVICE_HOST", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        String portProperty = String.format("%s_SERVICE_PORT", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        String srvProperty = String.format("%s_SERVICE_SRV", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');

        return uriFromProperties(serviceName, hostProperty, portProperty, srvProperty);
    }

    /**
     * Get the URI of the structured service by name. Attempts to trim trailing periods. Always fully uppercases
     * `serviceName` and `portName`, and replaces any '-' chars with '_' to create the property names.
     *
     * @param serviceName The resource name. e.g. "vds-gw", referenced by
     *                    VDS_GW_SERVICE_HOST:VDS_GW_SERVICE_PORT or VDS_GW_SERVICE_SRV.
     * @param portName The secondary name of the port to use. e.g. "grpc", referenced by naming a port in the spec:
     *                    ports:
     *                      - port: 12345
     *                        name: grpc
     *                        protocol: TCP
     * @return A single URI, based on DNS.
     */
    public static URI uriForServiceWithNamedPort(String serviceName, String portName) {
        if (null == serviceName || serviceName.isEmpty()) {
            throw new IllegalArgumentException("serviceName must not be empty");
        }

        // A null or empty port name means the unnamed port, so the plain variable names are used.
        if (null == portName || portName.isEmpty()) {
            // no port name given; fall back to the unnamed port
            return uriForService(serviceName);
        }

        // XXX: `serviceName` should be checked for invalid characters.
        String hostProperty = String.format("%s_SERVICE_HOST", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        // Only the port and SRV names carry the port name, and the host variable is shared.
        // Example: "vds-gw" with "grpc" gives VDS_GW_SERVICE_PORT_GRPC.
        String portProperty = String.format("%s_SERVICE_PORT_%s", serviceName, portName).toUpperCase(Locale.ROOT).replace('-', '_');
        String srvProperty = String.format("%s_SERVICE_SRV_%s", serviceName, portName).toUpperCase(Locale.ROOT).replace('-', '_');

        return uriFromProperties(serviceName, hostProperty, portProperty, srvProperty);
    }

    /**
     * Same rules as GrpcClientSideLoadBalancerHook.urisFromProperties, except that a single URI
     * comes back and the result is null when SRV finds nothing.
     */
    private static URI uriFromProperties(
            String serviceName,
            String hostProperty,
            String portProperty,
            String srvProperty
    ) {
        Map<String, String> environment = System.getenv();

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(String.format("Starting discovery of serviceName: %s, hostProperty: %s=%s, " +
                    "portProperty: %s=%s, srvProperty: %s=%s",
                    serviceName,
                    hostProperty, environment.get(hostProperty),
                    portProperty, environment.get(portProperty),
                    srvProperty, environment.get(srvProperty)));
        }

        URI uri;
        String propertiesUsed;

        // Simple RFC-compatible A-record in HOST:PORT
        if (environment.containsKey(hostProperty)) {
            // Both sets of variables being present is an error, so one cannot silently override
            // the other.
            if (environment.containsKey(srvProperty)) {
                // "host" and "srv" present, but not both
                throw new RuntimeException(String.format(
                        "Configuration error. " +
                                "Environment variables %s and %s are configured. " +
                                "Configure either _HOST:_PORT or _SRV.",
                        hostProperty,
                        srvProperty));
            }

            // "host" present, but it needs both so that means "port" is required
            if (!environment.containsKey(portProperty)) {
                throw new RuntimeException(String.format(
                        "Configuration error. " +
                                "Environment variable %s is configured, but %s is missing. " +
                                "Configure both parts of _HOST:_PORT.",
                        hostProperty,
                        portProperty));
            }

            // Integer.parseInt rejects a non-numeric port, including one padded with spaces.
            uri = createUri(environment.get(hostProperty), environment.get(portProperty));
            propertiesUsed = String.format("properties %s and %s", hostProperty, portProperty);
        }
        // SRV record lookup
        else if (environment.containsKey(srvProperty)) {
            propertiesUsed = String.format("property %s", srvProperty);

            // Perform the DNS SRV query
            String srvQuery = environment.get(srvProperty);
            // Picks one entry by weight among the lowest priority, so repeated calls may return
            // different hosts.
            SrvEntry srvEntry = DnsLookup.srvQuery(srvQuery);
            if (null == srvEntry) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.finest(String.format("DNS SRV query returned no results for service %s " +
                                    "based on configuration %s=%s",
                            serviceName,
                            srvProperty,
                            srvQuery));
                }
                // Returns null rather than throwing, so callers must check the result.
                return null;
            }
            uri = createUri(srvEntry.getTarget(), srvEntry.getPort());
        } else {
            // reached only when neither of "host" and "srv" are present
            throw new RuntimeException(String.format("Configuration error. " +
                    "Cannot discover service %s because neither %s:%s nor %s are configured " +
                    "in environment variables.",
                    serviceName,
                    hostProperty, portProperty, srvProperty));
        }

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(String.format("Service '%s' resolved to %s via %s",
                    serviceName, uri, propertiesUsed));
        }

        return uri;
    }

    /**
     * Applies the same presence rules as uriFromProperties, but builds a gRPC target string
     * without any DNS lookup.
     */
    private static String grpcTargetFromProperties(
            String serviceName,
            String hostProperty,
            String portProperty,
            String srvProperty
    ) {
        Map<String, String> environment = System.getenv();

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(String.format("Starting gRPC target selection for serviceName: %s, hostProperty: %s=%s, " +
                            "portProperty: %s=%s, srvProperty: %s=%s",
                    serviceName,
                    hostProperty, environment.get(hostProperty),
                    portProperty, environment.get(portProperty),
                    srvProperty, environment.get(srvProperty)));
        }

        // Simple RFC-compatible A-record in HOST:PORT
        if (environment.containsKey(hostProperty)) {
            if (environment.containsKey(srvProperty)) {
                // "host" and "srv" present, but not both
                throw new RuntimeException(String.format(
                        "Configuration error. " +
                                "Environment variables %s and %s are configured. " +
                                "Configure either _HOST:_PORT or _SRV.",
                        hostProperty,
                        srvProperty));
            }

            // "host" present, but it needs both so that means "port" is required
            if (!environment.containsKey(portProperty)) {
                throw new RuntimeException(String.format(
                        "Configuration error. " +
                                "Environment variable %s is configured, but %s is missing. " +
                                "Configure both parts of _HOST:_PORT.",
                        hostProperty,
                        portProperty));
            }

            // The values go into the target as given, and the port is not parsed here.
            String host = environment.get(hostProperty);
            String port = environment.get(portProperty);

            return "dns:///" + host + ":" + port;
        }
        // SRV record lookup
        else if (environment.containsKey(srvProperty)) {
            // The target carries the service name, not the SRV query held in the variable. Only
            // the variable's presence matters here.
            return "dns-srv:///" + serviceName;
        }
        throw new RuntimeException(String.format("Configuration error. " +
                        "Cannot discover service %s because neither %s:%s nor %s are configured " +
                        "in environment variables.",
                serviceName,
                hostProperty, portProperty, srvProperty));
    }

    /**
     * Rejects ports outside 0..65535 and passes the host through unchanged. A host that URI
     * rejects surfaces as a RuntimeException wrapping URISyntaxException.
     */
    static URI createUri(String host, int port) {
        if (port < PORT_MIN || port > PORT_MAX) {
            throw new IllegalArgumentException("Invalid port: " + port);
        }

        try {
            // For URIs, assume operator mistakes have already been handled (ie: fully-qualify hostname,
            // but do not include terminating '.')
            return new URI(NULL_URI_SCHEME, null, host, port, null, null, null);
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric string, including one with
     * surrounding spaces.
     */
    static URI createUri(String host, String portString) {
        return createUri(host, Integer.parseInt(portString));
    }
}
