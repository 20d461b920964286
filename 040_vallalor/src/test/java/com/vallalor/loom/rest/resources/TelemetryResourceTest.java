package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.rest.spring.LoomSpringApp;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.telemetry.TelemetryServiceStub;

/**
 * The running desktop role, its telemetry settings file pointing at the telemetry service
 * stand-in, sends its events there: the application start, what the telemetry API is given and
 * the event of each licensing call. The telemetry client starts once per JVM, so the program runs
 * in a JVM of its own.
 */
class TelemetryResourceTest {
    private static final String TOKEN = "telemetry-test-token";

    @TempDir static Path dir;
    private static TelemetryServiceStub service;
    private static Process program;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        service = TelemetryServiceStub.start(0);
        Path settings = Files.writeString(dir.resolve("telemetry.properties"), "maestro.telemetry.enabled=true\n"
                + "maestro.telemetry.deprecatedEndpoint=" + service.endpoint() + "\n");
        try (ServerSocket desktopApp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "--add-opens=java.base/java.nio=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                    "-DACCESS_TOKEN=" + TOKEN, "-DTABMINERVA=" + System.getProperty("TABMINERVA"),
                    "-DHYPER=" + System.getProperty("HYPER"), LoomSpringApp.class.getName(),
                    "--maestro.desktop.app.enabled=true", "--server.port=0",
                    "--maestro.desktop.app.port=" + desktopApp.getLocalPort(),
                    "--maestro.desktop.app.pid=" + ProcessHandle.current().pid(),
                    "--maestro.telemetry.config.location=" + settings)
                    .redirectErrorStream(true).redirectOutput(dir.resolve("program.log").toFile()).start();
            // The program tells the desktop app its port once it serves.
            desktopApp.setSoTimeout(90_000);
            try (Socket told = desktopApp.accept()) {
                String line = new String(told.getInputStream().readAllBytes()).trim();
                port = Integer.parseInt(line.replaceAll("\\D", ""));
            }
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (program != null) {
            program.destroy();
            program.waitFor(30, TimeUnit.SECONDS);
        }
        service.stop();
    }

    private static HttpResponse<String> call(String method, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", TOKEN).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** The events the stand-in received by category (the last of each), once all the named ones arrived. */
    private static Map<Object, Map<String, Object>> received(String... categories) throws Exception {
        Map<Object, Map<String, Object>> events = Map.of();
        for (int i = 0; i < 900 && !events.keySet().containsAll(List.of(categories)) && program.isAlive(); i++) {
            Thread.sleep(100);
            events = service.eventBatches().stream().flatMap(List::stream)
                    .collect(Collectors.toMap(e -> e.get("category"), e -> e, (a, b) -> b));
        }
        assertTrue(events.keySet().containsAll(List.of(categories)),
                events.keySet() + "\n" + Files.readString(dir.resolve("program.log")));
        return events;
    }

    @Test
    @SuppressWarnings("unchecked")
    void theProgramsStartAndTheTelemetryApiReachTheTelemetryService() throws Exception {
        assertTrue(call("GET", "/api/telemetry/status", null).body().contains("\"enabled\":true"));
        assertEquals("true", call("POST", "/api/telemetry/emitTelemetry",
                "{\"eventType\":\"FlowStarted\",\"payload\":[{\"key\":\"nodeCount\",\"value\":3}]}").body());
        assertEquals("true", call("POST", "/api/telemetry/emitEndeavourTelemetry",
                "{\"tableName\":\"canvas_action\",\"payload\":[{\"columnName\":\"action\",\"value\":\"zoom\",\"type\":\"STRING\"}]}")
                .body());

        Map<Object, Map<String, Object>> events = received("ApplicationStart", "FlowStarted", "canvas_action");
        Map<String, Object> started = (Map<String, Object>) events.get("ApplicationStart").get("custom");
        assertEquals((long) Runtime.getRuntime().availableProcessors(), ((Number) started.get("availableProcessors")).longValue());
        assertEquals(3L, ((Number) ((Map<String, Object>) events.get("FlowStarted").get("custom")).get("nodeCount")).longValue());
        assertEquals("zoom", ((Map<String, Object>) events.get("canvas_action").get("custom")).get("action"));
    }

    @Test
    void eachLicensingCallSendsItsEvent() throws Exception {
        assertTrue(call("POST", "/api/licensing/licenses", "{\"productKey\":\"TXYZ-1234-5678-9ABC-DEF0\"}").body()
                .contains("\"errorCode\":\"unlicensed\""));
        assertTrue(call("POST", "/api/licensing/activateTrial", null).body().contains("licence"));
        call("POST", "/api/licensing/refreshLicenses", null);
        received("ActivateLicense", "ActivateTrial", "ResyncLicenses");
    }
}
