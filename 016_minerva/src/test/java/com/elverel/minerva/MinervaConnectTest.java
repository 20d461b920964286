/*
 * Covers how the client reaches an engine. It spawns the engine as a child process through a
 * launcher script in the TABMINERVA folder, starts a spawn afresh after a failed first attempt,
 * and connects through a discovery service that later points to a replacement server. The shared
 * MinervaClient singleton and the two system properties are reset after each test, so later tests
 * start from the state the JVM began with.
 */
package com.elverel.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.discovery.v5.DiscoveryServiceGrpc;
import com.vallalor.discovery.v5.ListServiceInstancesRequest;
import com.vallalor.discovery.v5.ListServiceInstancesResponse;
import com.vallalor.discovery.v5.PortTypePair;
import com.vallalor.discovery.v5.ServiceInstance;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinervaConnectTest {
    /**
     * Captured at class load so that shutdown can put back the JVM's own value, or clear the
     * property when there was none.
     */
    private static final String TABMINERVA = System.getProperty("TABMINERVA");
    /**
     * Defaults to "true" when unset, so the restore in shutdown always sets a value.
     */
    private static final String HEARTBEAT = System.getProperty("minerva.enable_heartbeat_check", "true");
    private final MinervaClient client = MinervaClient.getInstance();

    @AfterEach
    void shutdown() {
        // The client is a singleton shared by every test, so it is shut down here before the next
        // test calls init.
        client.shutdown();
        if (TABMINERVA == null) {
            System.clearProperty("TABMINERVA");
        } else {
            System.setProperty("TABMINERVA", TABMINERVA);
        }
        System.setProperty("minerva.enable_heartbeat_check", HEARTBEAT);
    }

    @Test
    void spawnModeStartsTheEngineAsAProcessAndOpensASession(@TempDir Path bin) throws Exception {
        Path launcher = bin.resolve("tabminerva");
        // The launcher script runs MinervaEngineStub's main in a new JVM with this test's class
        // path and passes on all its arguments, so the spawned engine is a separate process.
        Files.writeString(launcher, "#!/bin/sh\nexec '" + Path.of(System.getProperty("java.home"), "bin", "java")
                + "' --add-opens=java.base/java.nio=ALL-UNNAMED -cp '" + System.getProperty("java.class.path")
                + "' " + MinervaEngineStub.class.getName() + " \"$@\"\n");
        // setExecutable returns false when the permission cannot be changed; asserting it stops
        // the test here rather than later, inside the spawn.
        assertTrue(launcher.toFile().setExecutable(true));
        System.setProperty("TABMINERVA", bin.toString());
        System.setProperty("minerva.enable_heartbeat_check", "false");
        MinervaStartupParams params = new MinervaStartupParams();
        params.spawnMinerva = true;
        // Going by these settings, the client gets 150 tries 200 ms apart, about 30 seconds,
        // before the spawned engine must be ready.
        params.startupRetrySleepIntervalMs = 200;
        params.portFileRetryLimit = 150;

        client.init(params);

        // A process id different from the test JVM's own shows that the health answer came from
        // the spawned process.
        assertNotEquals(ProcessHandle.current().pid(), (long) client.getMinervaHealth().processId);
        // A valid session id shows that the spawned engine also answers session calls.
        assertTrue(MinervaSession.validSessionId(client.initSession(null, new HashMap<>())));
    }

    @Test
    void anEngineThatFailedToStartIsStartedAfreshByTheNextInit(@TempDir Path bin) throws Exception {
        System.setProperty("TABMINERVA", bin.toString());
        System.setProperty("minerva.enable_heartbeat_check", "false");
        MinervaStartupParams failing = new MinervaStartupParams();
        failing.spawnMinerva = true;
        // No launcher in the folder yet: the start fails.
        assertThrows(RuntimeException.class, () -> client.init(failing));

        // The same folder now gets a working launcher, and the second init must start a new
        // process rather than stop at the failed attempt.
        Path launcher = bin.resolve("tabminerva");
        Files.writeString(launcher, "#!/bin/sh\nexec '" + Path.of(System.getProperty("java.home"), "bin", "java")
                + "' --add-opens=java.base/java.nio=ALL-UNNAMED -cp '" + System.getProperty("java.class.path")
                + "' " + MinervaEngineStub.class.getName() + " \"$@\"\n");
        assertTrue(launcher.toFile().setExecutable(true));
        MinervaStartupParams params = new MinervaStartupParams();
        params.spawnMinerva = true;
        params.startupRetrySleepIntervalMs = 200;
        params.portFileRetryLimit = 150;
        client.init(params);

        assertNotEquals(ProcessHandle.current().pid(), (long) client.getMinervaHealth().processId);
    }

    @Test
    void aSessionOutlivesItsServerGoingDownThroughRediscoveryAndRecovery() throws Exception {
        MinervaEngineStub first = new MinervaEngineStub();
        // The engine port is an AtomicInteger because the discovery service reads it on gRPC
        // threads for each request, while the test switches it to the second engine's port after
        // the first goes down.
        AtomicInteger enginePort = new AtomicInteger(first.start(0));
        // The discovery server listens on a free loopback port and always lists a single instance:
        // localhost with the current engine port.
        Server discovery = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
                .addService(new DiscoveryServiceGrpc.DiscoveryServiceImplBase() {
                    @Override
                    public void listServiceInstances(ListServiceInstancesRequest request,
                                                     StreamObserver<ListServiceInstancesResponse> observer) {
                        observer.onNext(ListServiceInstancesResponse.newBuilder().addServiceInstances(ServiceInstance.newBuilder()
                                .setHost("localhost").addPortMapping(PortTypePair.newBuilder().setPort(enginePort.get()))).build());
                        observer.onCompleted();
                    }
                }).build().start();
        MinervaEngineStub second = new MinervaEngineStub();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            // Only the discovery port is given and no host or port, so init has to find the engine
            // through this discovery server.
            params.serverParameters.put("tabadminagent.columbo.port", String.valueOf(discovery.getPort()));
            client.init(params);
            MinervaSession session = client.initSession(null, new HashMap<>());

            // After this stop and the port switch, the session exists only on the stopped first
            // engine.
            first.stop();
            enginePort.set(second.start(0));
            // Retried while the first server stays down, then rediscovered and re-created on the second.
            client.updateSessionAttributes(session, Map.of("user_language", "en"));
            client.createCacheDatabase(session);
            // Every non-digit character of healthInfo is dropped and the remaining digits are
            // parsed, so text such as "sessions=1" gives 1; the second engine must report 1.
            assertEquals(1, Integer.parseInt(client.getMinervaHealth().healthInfo.replaceAll("\\D", "")));
        } finally {
            // The finally block stops both engines and the discovery server even when the test
            // failed before doing so itself.
            first.stop();
            second.stop();
            discovery.shutdownNow();
        }
    }
}
