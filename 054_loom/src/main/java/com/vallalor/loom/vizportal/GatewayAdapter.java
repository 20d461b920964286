/*
 * Produces a gateway base URL in one of two ways: from a fixed port on localhost, or by asking
 * service discovery for a single instance named gateway, retrying lookups that time out. Both
 * return an http URL with an empty path and turn any failure to build it into a RuntimeException.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.standard.grpc.discovery.IServiceDiscovery;
import com.vallalor.standard.grpc.discovery.IServiceLocation;
import com.vallalor.standard.microservices.status.service.ServiceDeadlineExceededException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayAdapter {
    private static final Logger logger = LoggerFactory.getLogger(GatewayAdapter.class);
    private String gatewayPort;
    private final IServiceDiscovery serviceDiscovery;
    private static final int MAX_RETRIES = 3;
    /**
     * Only deadline-exceeded lookups are retried; with a 100 ms base doubled per retry and a 500
     * ms cap, the three retries wait about 100, 200 and 400 ms.
     */
    private static final RetryPolicy RETRY_POLICY = new RetryPolicy()
            .retryOn(ServiceDeadlineExceededException.class)
            .withBackoff(100, 500, TimeUnit.MILLISECONDS).withMaxRetries(MAX_RETRIES);

    public GatewayAdapter(IServiceDiscovery serviceDiscovery, String gatewayPort) {
        this.serviceDiscovery = serviceDiscovery;
        this.gatewayPort = gatewayPort;
    }

    public URL findLocalGateway() {
        final String protocol = "http";
        final String host = "localhost";
        final String file = "";

        try {
            // The port string is parsed on every call; for example 8080 gives host localhost on
            // port 8080, while a non-number fails with NumberFormatException and is wrapped below.
            int port = Integer.parseInt(gatewayPort);
            return new URL(protocol, host, port, file);
        } catch (MalformedURLException | NumberFormatException e) {
            throw new RuntimeException("Local gateway URL cannot be constructed", e);
        }
    }

    /**
     * Finds a gateway service instance through service discovery, retrying when the lookup times out.
     *
     * @return - The URL of the gateway instance found.
     */
    public URL findAnyGateway() {
        IServiceLocation location = Failsafe.with(RETRY_POLICY)
                .onFailedAttempt(throwable -> {
                    logger.warn("Service Discovery timed out trying to find gateway. Retrying.");
                })
                .onFailure((throwable) -> {
                    logger.warn("Service Discovery timed out trying to find gateway after {} retries.", MAX_RETRIES);
                })
                .get(() -> serviceDiscovery.getSingleInstance("gateway"));

        // A lookup that succeeds but finds no instance is not retried; it fails here instead.
        if (location == null) {
            final String errorMsg = "No gateway returned from service discovery client.";
            logger.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }

        try {
            // Only host and port are taken from the location; the scheme is always http.
            URL url = new URL("http", location.getHost(), location.getPort(), "");
            logger.debug("Gateway host URL found: {}", url.toString());
            return url;
        } catch (MalformedURLException | NumberFormatException e) {
            throw new RuntimeException("Any gateway URL cannot be constructed", e);
        }
    }
}
