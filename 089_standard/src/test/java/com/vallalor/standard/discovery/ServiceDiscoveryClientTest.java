package com.vallalor.standard.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.domain.content.protobuf.Flow;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GetFlowByLuidRequest;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;
import com.vallalor.standard.grpc.discovery.DNSServiceDiscovery;
import com.vallalor.standard.grpc.discovery.IServiceLocation;
import com.vallalor.stubs.content.ContentServerStandIn;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Discovery reads the service's location from the environment (CONTENT_SERVICE_SERVICE_HOST/PORT),
 * so the lookup runs in a child JVM given those variables; it reaches the stand-in on loopback.
 */
class ServiceDiscoveryClientTest {

    public static void main(String[] args) {
        IServiceLocation location = new DNSServiceDiscovery().getSingleInstance("content-service");
        System.out.println("location=" + location.getHost() + ":" + location.getPort());
        // Answers "true" for DNSServiceDiscovery.enabled and null for every other key; it is
        // installed only after getSingleInstance has already run.
        SecretsConfigProvider.install(key -> "DNSServiceDiscovery.enabled".equals(key) ? "true" : null);
        ManagedChannel channel = TableauGrpc.newChannelBuilder("content-service", InsecureChannelCredentials.create()).build();
        try {
            String name = FlowServiceGrpc.newBlockingStub(channel)
                .getFlowByLuid(GetFlowByLuidRequest.newBuilder().setFlowLuid(args[0]).build()).getFlow().getName();
            System.out.println("flow=" + name);
        } finally {
            // In finally, so the channel is shut down even when the call throws.
            channel.shutdownNow();
        }
    }

    @Test
    void serviceNameResolvesToTheConfiguredLocationAndTheChannelReachesIt() throws Exception {
        // Port 0 lets the server take any free port; getPort then reports the one chosen.
        try (ContentServerStandIn standIn = new ContentServerStandIn(0).start()) {
            standIn.putFlow(Flow.newBuilder().setLuid("f-1").setName("Sales cleanup").setId(1).build());

            // The child uses the same java binary and classpath as this JVM, so it finds this
            // class and the generated service classes.
            ProcessBuilder pb = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), ServiceDiscoveryClientTest.class.getName(), "f-1");
            // The variable name is the service name upper-cased, with dashes turned to
            // underscores, plus _SERVICE_HOST or _SERVICE_PORT: "content-service" gives
            // CONTENT_SERVICE_SERVICE_HOST.
            pb.environment().put("CONTENT_SERVICE_SERVICE_HOST", "127.0.0.1");
            pb.environment().put("CONTENT_SERVICE_SERVICE_PORT", String.valueOf(standIn.getPort()));
            // Stderr joins stdout, so one read drains the child and a failure's stack trace shows
            // up in the assertion messages.
            pb.redirectErrorStream(true);
            Process child = pb.start();
            // Blocks until the child closes its output, which normally happens when it exits.
            String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(child.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, child.exitValue(), out);
            assertTrue(out.contains("location=127.0.0.1:" + standIn.getPort()), out);
            assertTrue(out.contains("flow=Sales cleanup"), out);
        }
    }
}
