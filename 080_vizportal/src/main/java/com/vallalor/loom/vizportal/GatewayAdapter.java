/*
 * Builds HTTP URLs for reaching a gateway, either on localhost at a configured port or at a host
 * and port returned by service discovery. The local lookup needs no network call. The discovery
 * lookup retries only on deadline timeouts. Both lookups turn a failure to build the URL into an
 * unchecked RuntimeException.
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
    /**
     * Kept as a string and parsed on each findLocalGateway call, so a non-numeric value such as
     * "abc" only fails there.
     */
    private String gatewayPort;
    private final IServiceDiscovery serviceDiscovery;

    private static final int MAX_RETRIES = 3;
    /**
     * Only ServiceDeadlineExceededException is retried, up to 3 times after the first attempt (4
     * attempts in all), with backoff from 100 ms capped at 500 ms; other exceptions fail at once.
     */
    private static final RetryPolicy RETRY_POLICY = new RetryPolicy()
            .retryOn(ServiceDeadlineExceededException.class)
            .withBackoff(100, 500, TimeUnit.MILLISECONDS)
            .withMaxRetries(MAX_RETRIES);

    public GatewayAdapter(IServiceDiscovery serviceDiscovery, String gatewayPort) {
        this.serviceDiscovery = serviceDiscovery;
        this.gatewayPort = gatewayPort;
    }

    public URL findLocalGateway() {
        final String protocol = "http";
        final String host = "localhost";
        final String file = "";
        try {
            int port = Integer.parseInt(gatewayPort);
            return new URL(protocol, host, port, file);
        } catch (MalformedURLException | NumberFormatException e) {
            throw new RuntimeException("Local gateway URL cannot be constructed", e);
        }
    }

    public URL findAnyGateway() {
        final String protocol = "http";
        final String file = "";
        IServiceLocation gateway =
                Failsafe.with(RETRY_POLICY)
                .onFailedAttempt(failure -> logger.warn("Service Discovery timed out trying to find gateway. Retrying."))
                .onFailure(failure -> logger.warn("Service Discovery timed out trying to find gateway after {} retries.", MAX_RETRIES))
                .get(() -> serviceDiscovery.getSingleInstance("gateway"));


        // Discovery may return no instance without throwing, so a null result is turned into an
        // exception here.
        if (gateway == null) {
            String msg = "No gateway returned from service discovery client.";
            logger.error(msg);
            throw new RuntimeException(msg);
        }

        try {
            URL url = new URL(protocol, gateway.getHost(), gateway.getPort(), file);
            logger.debug("Gateway host URL found: {}", url.toString());
            return url;
        } catch (MalformedURLException | NumberFormatException e) {
            throw new RuntimeException("Any gateway URL cannot be constructed", e);
        }
    }
}
