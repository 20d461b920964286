/*
 * Runs the client end to end against a local telemetry stub. The stub serves a pipeline
 * configuration that blocks one kind of span and scrubs two event attributes. The client then
 * emits standard, traced, blocked and parentless spans plus a server state entity. After waiting
 * for delivery, the test checks which spans arrived, their attributes, status, events, parent and
 * trace links, resource entries, and the scrubbed entity.
 */
package com.elverel.endeavour.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.pelsatro.common.AttributeName;
import io.pelsatro.common.AttributeValue;
import io.pelsatro.common.Attributes;
import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.Status;
import io.pelsatro.trace.Tracer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

import stubs.telemetry.TelemetryServiceStub;

class EndeavourTest {

    @Test
    @SuppressWarnings("unchecked")
    void spansAndServerStateArriveFilteredAndScrubbed() throws Exception {
        TelemetryServiceStub service = TelemetryServiceStub.start(0);
        try {
            // Blocks spans named load_data only when their connector attribute is legacy. In
            // row_stats attributes, user_email is masked and secret is dropped.
            service.setPipelineConfiguration("{\"blockedSpans\": [{\"spanName\": \"load_data\", \"customAttributes\": {\"connector\": \"legacy\"}}],"
                    + " \"scrubbedEventsAttributes\": {\"row_stats\": {\"user_email\": \"Mask\", \"secret\": \"Drop\"}}}");
            Resource resource = ProductResource.createTableauPrepBuilder("2024.1")
                    .merge(DeploymentResource.createOnpremDeploymentResource("loom", "cluster-9"));
            Endeavour.start(new StartupInfo(service.endpoint(), true, resource));

            StandardSpans.StartAppStartupSpan().end();
            Tracer tracer = Endeavour.getTracer();
            Span load = tracer.spanBuilder("load_data").allowToStartTrace().startSpan();
            // While the scope is open, load is the current span, so the parse span started inside
            // it must report load's spanId as its parent and share its traceId.
            try (Scope ignored = tracer.withSpan(load)) {
                load.setAttribute(AttributeName.create("connector"), "csv");
                load.setAttribute(AttributeName.create("rows"), 42L);
                load.addEvent("row_stats", Attributes.newBuilder()
                        .setAttribute(AttributeName.create("user_email"), "ann@example.com")
                        .setAttribute(AttributeName.create("secret"), "x")
                        .setAttribute(AttributeName.create("kept"), "k").build());
                tracer.spanBuilder("parse").startSpan().end();
                load.setStatus(Status.INTERNAL.withDescription("bad row"));
            } finally {
                load.end();
            }
            // A second load_data span with connector legacy matches the blocking rule, so it must
            // never reach the stub. Otherwise toMap would hit a duplicate name.
            Span blocked = tracer.spanBuilder("load_data").allowToStartTrace().startSpan();
            blocked.setAttribute(AttributeName.create("connector"), "legacy");
            blocked.end();
            // This span is neither allowed to start a trace nor started under a parent, so it is
            // expected to be dropped. The span list checked below lists only four names.
            tracer.spanBuilder("no_parent_not_allowed").startSpan().end();
            ServerStateEntity.createServerStateEntity(Attributes.of(AttributeName.create("user_email"),
                    AttributeValue.stringAttributeValue("bob@example.com")), "row_stats").emitServerStateEntity();
            StandardSpans.StartAppShutdownSpan().end();

            // Delivery is asynchronous. The loop polls up to 100 times at 100 ms, about 10 seconds
            // at most, until four spans and at least one entity have arrived, and the assertions
            // then run whatever came in.
            for (int i = 0; i < 100 && (service.spans().size() < 4 || service.endeavourEvents().isEmpty()); i++) {
                Thread.sleep(100);
            }
            // Collectors.toMap throws on duplicate keys, so any repeated span name fails the test
            // here.
            Map<String, Map<String, Object>> spans = service.spans().stream()
                    .collect(Collectors.toMap(s -> (String) s.get("name"), s -> s));
            assertEquals(List.of("app_shutdown", "app_startup", "load_data", "parse"),
                    spans.keySet().stream().sorted().collect(Collectors.toList()));

            Map<String, Object> loadSent = spans.get("load_data");
            assertEquals(Map.of("connector", "csv", "rows", 42L), loadSent.get("attributes"));
            assertEquals(Map.of("code", 13, "message", "bad row"), loadSent.get("status"));
            Map<String, Object> rowStats = ((List<Map<String, Object>>) loadSent.get("events")).get(0);
            // Masking turns the string into its SHA-256 hex digest, the dropped secret is gone,
            // and the unlisted kept attribute passes through unchanged.
            assertEquals(Map.of("user_email", DigestUtils.sha256Hex("ann@example.com"), "kept", "k"), rowStats.get("attributes"));
            assertEquals(loadSent.get("spanId"), spans.get("parse").get("parentSpanId"));
            assertEquals(loadSent.get("traceId"), spans.get("parse").get("traceId"));

            Map<String, Object> sentResource = (Map<String, Object>) loadSent.get("resource");
            // Checks three resource entries, by their numeric string keys, that the stub attaches
            // to the span.
            assertEquals("prep_builder", sentResource.get("5"));
            assertEquals("2024.1", sentResource.get("6"));
            assertEquals("endeavour-java", sentResource.get("13"));
            Map<String, Object> launch = ((List<Map<String, Object>>) spans.get("app_startup").get("events")).get(0);
            assertEquals(Map.of("opt_in", true), launch.get("attributes"));

            // The scrubbing rule keyed row_stats also applies to an entity with that name, so its
            // user_email arrives as a digest. Resource entries are merged into the entity's
            // attributes.
            Map<String, Object> state = service.endeavourEvents().get(0);
            assertEquals("row_stats", state.get("name"));
            Map<String, Object> stateAttributes = (Map<String, Object>) state.get("attributes");
            assertEquals(DigestUtils.sha256Hex("bob@example.com"), stateAttributes.get("user_email"));
            assertEquals("cluster-9", stateAttributes.get("10"));
            assertEquals("2024.1", stateAttributes.get("6"));
            assertFalse(service.configurationRequests().isEmpty());
        } finally {
            service.stop();
        }
    }
}
