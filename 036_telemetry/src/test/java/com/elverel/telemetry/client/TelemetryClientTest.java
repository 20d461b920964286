/*
 * Runs the telemetry client end to end against a stub service started with port 0 and reached
 * through the endpoint the stub reports. The stub returns an events configuration that blocks one
 * category and scrubs two properties. The test reports three events and polls the stub until the
 * batches hold three events in total. It then checks the configuration request, the environment
 * event, the scrubbed properties, and that batching grouped events. A second test runs engine
 * creation in a child JVM to show that the program can still exit afterwards.
 */
package com.elverel.telemetry.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.telemetry.client.impl.HttpEngineClientProvider;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

import stubs.telemetry.TelemetryServiceStub;

class TelemetryClientTest {

    @Test
    @SuppressWarnings("unchecked")
    void reportedEventsArriveBatchedFilteredAndScrubbed() throws Exception {
        TelemetryServiceStub service = TelemetryServiceStub.start(0);
        try {
            // The configuration blocks category "blocked" and scrubs flow_run: user_email with
            // Mask and secret with Drop.
            service.setEventsConfiguration("{\"blockList\": true, \"categories\": [\"blocked\"],"
                    + " \"scrubbing\": {\"flow_run\": {\"user_email\": \"Mask\", \"secret\": \"Drop\"}}}");
            StartupInfo info = new StartupInfo(service.endpoint());
            info.getComputedPropertiesSettings().setProductFamily(ProductFamily.DESKTOP);
            info.getComputedPropertiesSettings().setProductVersion("2024.1");
            info.getComputedPropertiesSettings().setDeploymentInfo(new KubeOnlineDeploymentInfo("loom", "pod-7"));
            // The client is started through static state, so the finally block must shut it down
            // before the stub stops.
            TelemetryClient.start(info);

            ProductUsageEvent flowRun = new ProductUsageEvent(new TelemetryEventCategory("flow_run"));
            flowRun.setProperty("user_email", "ann@example.com");
            flowRun.setProperty("secret", "s3cr3t");
            flowRun.setProperty("rows", 10L);
            TelemetryClient.getReporter().report(flowRun);
            TelemetryClient.getReporter().report(new ProductUsageEvent(new TelemetryEventCategory("blocked")));
            // Two events share the category "blocked", but the toMap below throws on duplicate
            // keys, so the test requires that only one of them arrives.
            TelemetryClient.getReporter().report(new MetricEvent(new TelemetryEventCategory("blocked")));

            List<List<Map<String, Object>>> batches = List.of();
            // Polls every 100 ms, up to 100 times (about 10 seconds), until at least three events
            // have been received: environment, flow_run and one "blocked".
            for (int i = 0; i < 100 && batches.stream().mapToInt(List::size).sum() < 3; i++) {
                Thread.sleep(100);
                batches = service.eventBatches();
            }
            Map<Object, Map<String, Object>> events = batches.stream().flatMap(List::stream)
                    .collect(Collectors.toMap(e -> e.get("category"), e -> e));
            assertEquals(Set.of("environment", "flow_run", "blocked"), events.keySet());
            // At least one batch holding more than one event shows that events are sent together
            // rather than one per request.
            assertTrue(batches.stream().anyMatch(b -> b.size() > 1));

            // The first configuration request carries the pod name and the product version given
            // in StartupInfo.
            Map<String, Object> request = service.configurationRequests().get(0);
            assertEquals("pod-7", request.get("podName"));
            assertEquals("pod-7", request.get("c-19"));
            assertEquals("2024.1", request.get("productVersion"));

            Map<String, Object> environment = (Map<String, Object>) events.get("environment").get("standard");
            assertEquals("loom", environment.get("ServiceName"));
            assertEquals("Desktop", environment.get("ProductFamily"));

            Map<String, Object> flowRunSent = (Map<String, Object>) events.get("flow_run").get("custom");
            // Mask sends the SHA-256 hex of the value, and Drop removes the property. The unlisted
            // "rows" passes through unchanged, and an env_id equal to the client's environment id
            // is added.
            assertEquals(DigestUtils.sha256Hex("ann@example.com"), flowRunSent.get("user_email"));
            assertFalse(flowRunSent.containsKey("secret"));
            assertEquals(10L, flowRunSent.get("rows"));
            assertEquals(TelemetryClient.getEnvironmentId(), flowRunSent.get("env_id"));
            assertNotNull(((Map<String, Object>) events.get("flow_run").get("standard")).get("Timestamp"));
            assertEquals((byte) 1, events.get("blocked").get("messageType"));
        } finally {
            TelemetryClient.shutdown();
            service.stop();
        }
    }

    @Test
    void aProgramThatCreatedTheHttpEngineCanStillExit() throws Exception {
        // Starts a separate JVM on the same class path that runs only CreateEngineAndReturn.
        Process program = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), CreateEngineAndReturn.class.getName())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A JVM exits after main returns only when no non-daemon threads remain, so waiting up to
        // 60 seconds reveals a thread left running by the engine.
        boolean exited = program.waitFor(60, TimeUnit.SECONDS);
        // Kills the child in every case so a hung process is not left behind; assertTrue(exited)
        // fails before exitValue is read on a killed process.
        program.destroyForcibly();
        assertTrue(exited);
        assertEquals(0, program.exitValue());
    }

    static class CreateEngineAndReturn {
        public static void main(String[] args) {
            // A failed assertion throws out of main, which gives a non-zero exit value.
            assertNotNull(HttpEngineClientProvider.get());
        }
    }
}
