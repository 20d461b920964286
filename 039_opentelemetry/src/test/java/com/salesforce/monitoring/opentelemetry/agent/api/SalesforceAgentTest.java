/*
 * Installs SDK tracer and logger providers with in-memory exporters as the process-wide
 * SfdcOpenTelemetry. It then checks that SalesforceAgent calls made inside a current span become
 * span events with typed attributes. It also checks that a custom event becomes a log record
 * carrying its name, domain and type plus its attributes.
 */
package com.salesforce.monitoring.opentelemetry.agent.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.salesforce.monitoring.opentelemetry.api.SfdcOpenTelemetry;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.context.Scope;
import io.opentelemetry.sdk.logs.SdkLoggerProvider;
import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.sdk.logs.export.SimpleLogRecordProcessor;
import io.opentelemetry.sdk.testing.exporter.InMemoryLogRecordExporter;
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.data.EventData;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SalesforceAgentTest {

    @Test
    void spanEventsAndCustomEventReachTheSdkExporters() {
        InMemorySpanExporter spans = InMemorySpanExporter.create();
        InMemoryLogRecordExporter logs = InMemoryLogRecordExporter.create();
        SdkTracerProvider tracerProvider = SdkTracerProvider.builder()
                .addSpanProcessor(SimpleSpanProcessor.create(spans)).build();
        SdkLoggerProvider loggerProvider = SdkLoggerProvider.builder()
                .addLogRecordProcessor(SimpleLogRecordProcessor.create(logs)).build();
        // Simple processors export each span when it ends and each log record when it is emitted,
        // so the exporters can be read straight afterwards without a flush.
        SfdcOpenTelemetry.builder().setTracerProvider(tracerProvider).setLoggerProvider(loggerProvider).buildSingleton();

        Span span = SfdcOpenTelemetry.get().getTracer("test").spanBuilder("request").startSpan();
        // The agent calls are made while this span is current and are expected as events on it.
        try (Scope ignored = span.makeCurrent()) {
            SalesforceAgent.setTransactionName("flow-run");
            SalesforceAgent.addCustomParameter("rows", 42L);
            SalesforceAgent.addCustomParameter("ratio", 1.5f); // Float is not supported: nothing recorded
        } finally {
            span.end();
        }
        // Index 0 is the one span started and ended above; its events keep the order of the agent
        // calls.
        List<EventData> events = spans.getFinishedSpanItems().get(0).getEvents();
        assertEquals(2, events.size());
        assertEquals("set.transaction.name", events.get(0).getName());
        assertEquals("flow-run", events.get(0).getAttributes().get(AttributeKey.stringKey(SpanConstants.TRANSACTION_NAME)));
        assertEquals("add.custom.param", events.get(1).getName());
        assertEquals(42L, events.get(1).getAttributes().get(AttributeKey.longKey("rows")));

        // A LinkedHashMap is needed because Map.of rejects null values; the null entry checks that
        // such an attribute is left out.
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("bucket", "b1");
        attributes.put("count", 3);
        attributes.put("skipped", null);
        SalesforceAgent.recordCustomEvent("sosRead", attributes);

        LogRecordData record = logs.getFinishedLogRecordItems().get(0);
        assertEquals("sosRead", record.getAttributes().get(EventConstants.EVENT_NAME));
        assertEquals(EventConstants.CUSTOM_EVENT_DOMAIN_VALUE, record.getAttributes().get(EventConstants.EVENT_DOMAIN));
        assertEquals("sosRead", record.getAttributes().get(AttributeKey.stringKey(EventConstants.CUSTOM_EVENT_TYPE_ATTRIBUTE)));
        assertEquals("b1", record.getAttributes().get(AttributeKey.stringKey("bucket")));
        // The Integer 3 is expected back as a long attribute, 3L.
        assertEquals(3L, record.getAttributes().get(AttributeKey.longKey("count")));
        assertEquals(null, record.getAttributes().get(AttributeKey.stringKey("skipped")));
    }
}
