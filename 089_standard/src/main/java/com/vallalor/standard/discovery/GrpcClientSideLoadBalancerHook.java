package com.vallalor.standard.discovery;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Resolves a service to every URI found in the environment: one HOST:PORT pair, or all SRV entries
 * of the best priority. Unlike ServiceDiscoveryClient, no weighted pick is made.
 */
public final class GrpcClientSideLoadBalancerHook {
    private static final Logger LOGGER = Logger.getLogger(GrpcClientSideLoadBalancerHook.class.getName());

    private GrpcClientSideLoadBalancerHook() {
        // hide the constructor
    }

    /**
     * Get the URIs of the structured service by name. Attempts to trim trailing periods. Always fully uppercases
     * `serviceName` and replaces any '-' chars with '_' to create the property names.
     *
     * @param serviceName The resource name. e.g. "vds-gw", referenced by
     *                    VDS_GW_SERVICE_HOST:VDS_GW_SERVICE_PORT or VDS_GW_SERVICE_SRV.
     * @return A collection of URIs, based on DNS.
     */
    public static Collection<URI> urisForService(String serviceName) {
        if (null == serviceName || serviceName.isEmpty()) {
            throw new IllegalArgumentException("serviceName must not be empty");
        }

        // XXX: `serviceName` should be checked for invalid characters.
        String hostProperty = String.format("%s_SERVICE_HOST", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        // Example: "vds-gw" gives VDS_GW_SERVICE_HOST, VDS_GW_SERVICE_PORT and VDS_GW_SERVICE_SRV.
        // Locale.ROOT keeps the names the same under any default locale.
        String portProperty = String.format("%s_SERVICE_PORT", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        String srvProperty = String.format("%s_SERVICE_SRV", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');

        return urisFromProperties(serviceName, hostProperty, portProperty, srvProperty);
    }

    /**
     * Get the URIs of the structured service by name. Attempts to trim trailing periods. Always fully uppercases
     * `serviceName` and `portName`, and replaces any '-' chars with '_' to create the property names.
     *
     * @param serviceName The resource name. e.g. "vds-gw", referenced by
     *                    VDS_GW_SERVICE_HOST:VDS_GW_SERVICE_PORT or VDS_GW_SERVICE_SRV.
     * @param portName    The secondary name of the port to use. e.g. "grpc", referenced by naming a port in the spec:
     *                    ports:
     *                      - port: 12345
     *                        name: grpc
     *                        protocol: TCP
     * @return A collection of URIs, based on DNS.
     */
    public static Collection<URI> urisForServiceWithNamedPort(String serviceName, String portName) {
        if (null == serviceName || serviceName.isEmpty()) {
            throw new IllegalArgumentException("serviceName must not be empty");
        }

        // A null or empty port name means the unnamed port, so the plain variable names are used.
        if (null == portName || portName.isEmpty()) {
            // no port name given; fall back to the unnamed port
            return urisForService(serviceName);
        }

        // XXX: `serviceName` should be checked for invalid characters.
        String hostProperty = String.format("%s_SERVICE_HOST", serviceName).toUpperCase(Locale.ROOT).replace('-', '_');
        // Only the port and SRV names carry the port name, and the host variable is shared.
        // Example: "vds-gw" with "grpc" gives VDS_GW_SERVICE_PORT_GRPC and
        // VDS_GW_SERVICE_SRV_GRPC.
        String portProperty = String.format("%s_SERVICE_PORT_%s", serviceName, portName).toUpperCase(Locale.ROOT).replace('-', '_');
        String srvProperty = String.format("%s_SERVICE_SRV_%s", serviceName, portName).toUpperCase(Locale.ROOT).replace('-', '_');

        return urisFromProperties(serviceName, hostProperty, portProperty, srvProperty);
    }

    /**
     * Rules: HOST with SRV, HOST without PORT, and neither HOST nor SRV all throw. An empty list
     * comes back only when the SRV lookup finds nothing.
     */
    private static Collection<URI> urisFromProperties(
            String serviceName,
            String hostProperty,
            String portProperty,
            String srvProperty
    ) {
        Map<String, String> environment = System.getenv();

        // The guard skips building the message and the extra environment reads when FINEST is off.
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(String.format("Starting discovery of serviceName: %s, hostProperty: %s=%s, " +
                            "portProperty: %s=%s, srvProperty: %s=%s",
                    serviceName,
                    hostProperty, environment.get(hostProperty),
                    portProperty, environment.get(portProperty),
                    srvProperty, environment.get(srvProperty)));
        }

        List<URI> uris;
        String propertiesUsed;

        // Simple RFC-compatible A-record in HOST:PORT
        if (environment.containsKey(hostProperty)) {
            // Both sets of variables being present is treated as an error rather than given a
            // precedence, so one cannot silently override the other.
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

            // The port string goes through Integer.parseInt. A non-numeric value throws
            // NumberFormatException, and a value outside 0..65535 throws IllegalArgumentException.
            uris = Collections.singletonList(ServiceDiscoveryClient.createUri(environment.get(hostProperty), environment.get(portProperty)));
            propertiesUsed = String.format("properties %s and %s", hostProperty, portProperty);
        }
        // SRV record lookup
        else if (environment.containsKey(srvProperty)) {
            propertiesUsed = String.format("property %s", srvProperty);

            // Perform the DNS SRV query
            String srvQuery = environment.get(srvProperty);
            // Returns every entry at the lowest priority, and their weights play no part here.
            List<SrvEntry> srvEntries = DnsLookup.srvQueryAll(srvQuery);
            // Null covers both NXDOMAIN and a name without SRV records. Either one yields an empty
            // list, not an exception.
            if (null == srvEntries) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.finest(String.format("DNS SRV query returned no results for service %s " +
                                    "based on configuration %s=%s",
                            serviceName,
                            srvProperty,
                            srvQuery));
                }
                return Collections.emptyList();
            }
            // SrvEntry has already stripped the trailing '.' from targets and range-checked the
            // ports.
            uris = srvEntries.stream().map(GrpcClientSideLoadBalancerHook::uriFromSrvEntry).collect(Collectors.toList());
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
                    serviceName, uris, propertiesUsed));
        }

        return uris;
    }

    private static URI uriFromSrvEntry(SrvEntry srvEntry) {
        return ServiceDiscoveryClient.createUri(srvEntry.getTarget(), srvEntry.getPort());
    }
}
