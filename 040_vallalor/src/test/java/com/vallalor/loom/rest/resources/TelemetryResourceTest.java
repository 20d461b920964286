package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LoomTelemetryConfig;
import com.vallalor.loom.common.telemetry.LoomTelemetryEnablement;
import com.vallalor.loom.common.security.EmptyAppContext;
import com.vallalor.loom.rest.impl.LocalTelemetryService;
import com.vallalor.loom.rest.spring.LicensingConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

import stubs.telemetry.TelemetryServiceStub;

/**
 * The telemetry API sends what it is given to the telemetry service the settings name. The
 * telemetry client starts once per JVM, so the API runs in a JVM of its own.
 */
class TelemetryResourceTest {

    @Test
    @SuppressWarnings("unchecked")
    void emittedEventsReachTheTelemetryService(@TempDir Path dir) throws Exception {
        TelemetryServiceStub service = TelemetryServiceStub.start(0);
        try {
            Path settings = Files.writeString(dir.resolve("telemetry.properties"), "maestro.telemetry.enabled=true\n"
                    + "maestro.telemetry.deprecatedEndpoint=" + service.endpoint() + "\n");
            Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "--add-opens=java.base/java.nio=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                    Program.class.getName(), settings.toString())
                    .redirectErrorStream(true).redirectOutput(dir.resolve("program.log").toFile()).start();
            Map<Object, Map<String, Object>> events = Map.of();
            try {
                for (int i = 0; i < 900 && !events.keySet().containsAll(List.of("FlowStarted", "canvas_action"))
                        && (program.isAlive() || program.exitValue() == 0); i++) {
                    Thread.sleep(100);
                    events = service.eventBatches().stream().flatMap(List::stream)
                            .collect(Collectors.toMap(e -> e.get("category"), e -> e, (a, b) -> b));
                }
            } finally {
                program.destroy();
                program.waitFor(10, TimeUnit.SECONDS);
            }
            assertTrue(events.containsKey("FlowStarted") && events.containsKey("canvas_action"),
                    Files.readString(dir.resolve("program.log")));
            Map<String, Object> started = (Map<String, Object>) events.get("FlowStarted").get("custom");
            assertEquals(3L, ((Number) started.get("nodeCount")).longValue());
            Map<String, Object> action = (Map<String, Object>) events.get("canvas_action").get("custom");
            assertEquals("zoom", action.get("action"));
            // The server's session replaces the one the client sent.
            assertEquals("s-42", action.get("session_id"));
        } finally {
            service.stop();
        }
    }

    /** The program's side: telemetry set up from the desktop's settings file, then the API called. */
    public static final class Program {
        public static void main(String[] args) throws Exception {
            LoomEmitter.setTelemetryConfig(new LoomTelemetryConfig.Builder().setConfigLocation(args[0])
                    .setTelemetryEnvironmentName("Desktop").setBuildVersion("2026.1").setCurrentRelease("2026.1").build());
            LoomEmitter.setTelemetryEnablement(new LoomTelemetryEnablement.Builder()
                    .setTelemetryConfigLocation(args[0]).setEnvironmentName("Desktop").build());
            EmptyAppContext context = EmptyAppContext.setInstance("telemetry-test", "en_US", true);
            EmptyAppContext.setSession(FlowEditSession.builder().sessionId("s-42").language("en_US").build());
            MockMvc mvc = MockMvcBuilders.standaloneSetup(new TelemetryResource(
                    new LocalTelemetryService(new LicensingConfig().getLicensingContext()), context)).build();

            mvc.perform(get("/api/telemetry/status")).andExpect(jsonPath("$.enabled").value(true));
            mvc.perform(post("/api/telemetry/emitTelemetry").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"eventType\":\"FlowStarted\",\"payload\":[{\"key\":\"nodeCount\",\"value\":3}]}"))
                    .andExpect(content().string("true"));
            mvc.perform(post("/api/telemetry/emitEndeavourTelemetry").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"tableName\":\"canvas_action\",\"payload\":[{\"columnName\":\"SESSION_ID\","
                                    + "\"value\":\"from-client\",\"type\":\"STRING\"},"
                                    + "{\"columnName\":\"action\",\"value\":\"zoom\",\"type\":\"STRING\"}]}"))
                    .andExpect(content().string("true"));
            // The client sends its batches in the background, until the test ends this program.
            Thread.sleep(TimeUnit.MINUTES.toMillis(2));
        }
    }
}
