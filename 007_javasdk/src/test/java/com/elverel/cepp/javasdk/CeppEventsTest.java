/*
 * Tests the event DTOs and the logging recorder: JSON field names and round trips of a tenant
 * event, outcome-dependent validation in builders, and that a recorder writes exactly one parsable
 * JSON line per applicable event. The third test captures the event logger's output with a logback
 * ListAppender and removes the appender afterwards.
 */
package com.elverel.cepp.javasdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.elverel.cepp.javasdk.dtos.CreateUatRevocation;
import com.elverel.cepp.javasdk.dtos.LoginWithJwt;
import com.elverel.cepp.javasdk.dtos.PrepFlowruns;
import com.elverel.cepp.javasdk.recorders.CeppEventLoggingRecorder;
import com.elverel.cepp.javasdk.recorders.CeppEventLoggingRecorderConfig;
import com.elverel.cepp.javasdk.recorders.ICeppEventRecorder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class CeppEventsTest {
  private final ObjectMapper mapper = new ObjectMapper();

  @Test
  void tenantEventValidatesRoundTripsAndTreatsMissingOutcomeAsSuccess() throws Exception {
    CreateUatRevocation event = CreateUatRevocation.builder().eventOutcome("success")
        .tenantId("t1").initiatingUserIpaddress("10.0.0.1")
        .revokedJwtRecords("[{\"jti\":\"a\",\"exp\":1}]").build();
    // The serialized form nests the event type under metadata and spells the address field
    // initiatingUserIPAddress, unlike the builder method initiatingUserIpaddress.
    String json = mapper.writeValueAsString(event);
    JsonNode node = mapper.readTree(json);
    assertEquals("create_uat_revocation", node.get("metadata").get("eventType").asText());
    assertEquals("10.0.0.1", node.get("initiatingUserIPAddress").asText());

    CreateUatRevocation back = mapper.readValue(json, CreateUatRevocation.class);
    assertEquals("t1", back.getTenantId());
    assertEquals("[{\"jti\":\"a\",\"exp\":1}]", back.getRevokedJwtRecords());
    assertEquals("10.0.0.1", back.getInitiatingUserIPAddress());

    // Leaving out the outcome makes build throw, while an explicit failure outcome with no other
    // field builds and leaves revokedJwtRecords null.
    assertThrows(InvalidCeppEventAttributeException.class,
        () -> CreateUatRevocation.builder().tenantId("t1").build());
    assertNull(CreateUatRevocation.builder().eventOutcome("failure").build().getRevokedJwtRecords());
  }

  @Test
  void siteEventChecksPatternsOnSuccessOnly() {
    // configId is not in UUID form, so the first build fails; the same builder object then builds
    // once eventOutcome is set to failure.
    LoginWithJwt.LoginWithJwtBuilder builder = LoginWithJwt.builder().type("UAT JWT")
        .siteName("site").configId("not-a-uuid");
    assertThrows(InvalidCeppEventAttributeException.class, builder::build);
    builder.eventOutcome("failure").build();
  }

  @Test
  void flowRunEventIsRecordedAsOneJsonLine() throws Exception {
    // Same name as CeppEventLoggingRecorder.EVENT_LOGGER_NAME; the cast assumes logback backs
    // SLF4J on the test classpath.
    Logger eventLogger = (Logger) LoggerFactory.getLogger("cepp.events");
    ListAppender<ILoggingEvent> appender = new ListAppender<>();
    appender.start();
    eventLogger.addAppender(appender);
    try {
      ICeppEventRecorder recorder = CeppEventLoggingRecorder.builder()
          .config(CeppEventLoggingRecorderConfig.builder().ioErrorSuppressionEnabled(true)
              .recordingEnabled(true).tableauOnline(true).build())
          .build();
      PrepFlowruns event = PrepFlowruns.builder().actorUserId(7).actorUserLuid("luid-7")
          .userName("ann").eventTime("2026-01-01T00:00:00Z").initiatingUserId(7)
          .serviceName("Conductor").siteLuid("site-1").platform("Cloud Site")
          .flowName("Sales").connectionEndpoints("postgres db1").flowId("42")
          .flowRunLuid("123e4567-e89b-12d3-a456-426614174000").flowOwnerId(3)
          .eventOutcome("success").build();
      recorder.record(event);

      // Server-mode recorder with errors not suppressed: the size check of 1 below requires that
      // it neither writes a line for this event nor throws.
      ICeppEventRecorder serverRecorder = CeppEventLoggingRecorder.builder()
          .config(CeppEventLoggingRecorderConfig.builder().recordingEnabled(true).build()).build();
      serverRecorder.record(event);

      assertEquals(1, appender.list.size());
      JsonNode line = mapper.readTree(appender.list.get(0).getFormattedMessage());
      assertEquals("prep_flowruns", line.get("metadata").get("eventType").asText());
      assertEquals("Sales", line.get("flowName").asText());
      assertEquals(3, line.get("flowOwnerId").asInt());
      // Parses the logged JSON back into PrepFlowruns, so every field written must also be
      // readable.
      assertTrue(mapper.readValue(line.toString(), PrepFlowruns.class).toString().contains("ann"));

      assertThrows(InvalidCeppEventAttributeException.class,
          () -> PrepFlowruns.builder().userName("ann").build());
    } finally {
      // Detached in finally so the appender doesn't keep collecting lines during later tests that
      // share this logger.
      eventLogger.detachAppender(appender);
    }
  }
}
