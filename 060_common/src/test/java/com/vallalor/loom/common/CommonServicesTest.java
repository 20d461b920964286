/*
 * Tests shared services: feature flags, the flow edit session and its per-thread holder,
 * repository paths from system properties, version comparison, localized exception messages and
 * the JSON line written by FlowRunLogger. After each test, the feature flags and this thread's
 * session are reset, because both are global state that would leak into later tests.
 */
package com.vallalor.loom.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.helper.VersionHelper;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class CommonServicesTest {

  @AfterEach
  void reset() {
    FeatureFlags.resetForTesting();
    ThreadLocalFlowEditSessionHolder.clearSession();
  }

  /** A flag service that answers per site and notes how it was asked. */
  private static final class SiteFlags implements IFeatureFlagService {
    final List<String> calls = new ArrayList<>();

    public boolean isEnabled(String key, Map<String, Object> scope) {
      return isEnabled(key, scope, false);
    }

    public boolean isEnabled(String key, Map<String, Object> scope, boolean defaultValue) {
      // Scoped lookups are logged as cell:key and answer with the caller's default.
      calls.add("cell:" + key);
      return defaultValue;
    }

    public boolean isEnabledForSite(String key, String siteLuid) {
      return isEnabledForSite(key, siteLuid, false);
    }

    public boolean isEnabledForSite(String key, String siteLuid, boolean defaultValue) {
      // Site lookups are logged as siteLuid:key and are on only for site-on, whatever the key.
      calls.add(siteLuid + ":" + key);
      return "site-on".equals(siteLuid);
    }

    public void addListenerForServer(String key, Map<String, Object> params, IConfigValueChangeListener l) {
    }
  }

  @Test
  void featureFlagsReadTheMapOrTheServiceForTheSessionsSite() {
    // With only a map, a listed true flag is on and an unlisted flag is off.
    FeatureFlags.initialize(Map.of("futureFeature", true, "other", false));
    assertTrue(FeatureFlags.isFeatureFlagEnabled("futureFeature"));
    assertFalse(FeatureFlags.isFeatureFlagEnabled("missing"));

    FeatureFlags.resetForTesting();
    SiteFlags service = new SiteFlags();
    // With a service and no session on the thread, x is still reported on, and the service is
    // asked once through its scoped method, which logs cell:x.
    FeatureFlags.initialize(Map.of("x", true), service);
    assertTrue(FeatureFlags.isFeatureFlagEnabled("x"));
    ThreadLocalFlowEditSessionHolder.setSession(
        new FlowEditSession("s1", 1, "site-off", 2, "ann", "u1", "db", null));
    // Once a session is set, its site decides: site-off turns x off although the map says true,
    // and site-on turns on y, which the map never lists.
    assertFalse(FeatureFlags.isFeatureFlagEnabled("x"));
    ThreadLocalFlowEditSessionHolder.setSession(
        new FlowEditSession("s2", 1, "site-on", 2, "ann", "u1", "db", null));
    assertTrue(FeatureFlags.isFeatureFlagEnabled("y"));
    // The call log pins both order and route: one scoped call while no session is set, then one
    // site call per lookup with the session's site.
    assertEquals(List.of("cell:x", "site-off:x", "site-on:y"), service.calls);
  }

  @Test
  void sessionRoundTripsThroughJsonAndIsHeldPerThread() throws Exception {
    FlowEditSession session = new FlowEditSession("s1", 3, "site-1", 7, "ann", "u7", "db1", "cfg");
    session.addFlowEditSessionFeatureFlag("flagA", true);
    ObjectMapper mapper = new ObjectMapper();
    FlowEditSession back = mapper.readValue(mapper.writeValueAsString(session), FlowEditSession.class);
    assertEquals("s1", back.getSessionId());
    assertEquals("site-1", back.getSiteLuid());
    assertEquals(7, back.getUserId());
    assertEquals("db1", back.getCurrentSessionDbName());
    // No constructor argument is en_US, so the language must come from a default that survives the
    // JSON round trip.
    assertEquals("en_US", back.getLanguage());

    ThreadLocalFlowEditSessionHolder.setSession(session);
    assertSame(session, ThreadLocalFlowEditSessionHolder.getSession());
    // A task on another thread sees no session, showing that the holder is per thread and not
    // inherited.
    assertNull(CompletableFuture.supplyAsync(ThreadLocalFlowEditSessionHolder::getSession).get());
  }

  @Test
  void repositoryPathsFollowSystemPropertiesAndVersionsCompare() {
    try {
      // The path is percent-decoded, %2F to a slash and %20 to a space, while the plus stays a
      // plus, which form decoding would turn into a space.
      System.setProperty("loom.repositorypath", "%2Ftmp%2Fmy%20repo+1");
      System.setProperty("loom.repository.language", "de_DE");
      assertEquals("/tmp/my repo+1", MaestroRepository.getLocation());
      assertEquals("de_DE", MaestroRepository.getRepositoryLanguage());
      assertEquals(Paths.get("/tmp/my repo+1", "Logs").toString(), MaestroRepository.getLogsLocation());
      // Once service_dir is set, the location moves under its data folder, even though
      // loom.repositorypath is still set.
      System.setProperty("service_dir", "/opt/flowprocessor/1");
      assertEquals(Paths.get("/opt/flowprocessor/1", "data", "My Tableau Prep Repository").toString(),
          MaestroRepository.getLocation());
    } finally {
      // Cleared in finally, so a failed assertion cannot leave these properties for later tests.
      System.clearProperty("loom.repositorypath");
      System.clearProperty("loom.repository.language");
      System.clearProperty("service_dir");
    }
    // The first argument is the minimum: 2023.1 is met by 2023.1.5 and 2023.1 meets 2022.3, but
    // 2023.1 does not meet 2023.2, and a minimum without a dot throws.
    assertTrue(VersionHelper.isMinimumVersion("2023.1", "2023.1.5"));
    assertTrue(VersionHelper.isMinimumVersion("2022.3", "2023.1"));
    assertFalse(VersionHelper.isMinimumVersion("2023.2", "2023.1"));
    assertThrows(RuntimeException.class, () -> VersionHelper.isMinimumVersion("2023", "2023.1"));
  }

  @Test
  void loomExceptionCarriesStatusAndLocalizedMessageAndFlowRunLoggerWritesJson() throws Exception {
    // An INVALID_ARGUMENT status with a Client source must map to HTTP 400, and the bundle text is
    // filled with the single parameter.
    LoomException e = new LoomException(new ServerStatusInfo(new TableauErrorCode(0x1234),
        TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT), "loomRestResourceBundle", (Object) "bad input");
    assertEquals(400, e.getServerStatusInfo().getHttpStatusCode());
    // Without a locale the message is English in this test; asking for Locale.GERMANY gives the
    // German text.
    assertEquals("The operation failed: bad input", e.getMessage());
    assertEquals("Der Vorgang ist fehlgeschlagen: bad input", e.getMessage(Locale.GERMANY));

    // A list appender on a test logger captures the line, so its text can be parsed back as JSON.
    Logger logger = (Logger) LoggerFactory.getLogger("flowrun.test");
    ListAppender<ILoggingEvent> appender = new ListAppender<>();
    appender.start();
    logger.addAppender(appender);
    // The builder adds the session id and the endpoint's node id and namespace; the null skipped
    // value is left out of the line entirely.
    FlowRunLogger.event("started", logger)
        .withSession(new FlowEditSession("s9", 1, "site", 2, "ann", "u", "db", null))
        .withEndpoint(OutputEndpoint.of("node-1", "Default"))
        .put("rows", 12).put("skipped", null).log();
    JsonNode line = new ObjectMapper().readTree(appender.list.get(0).getFormattedMessage());
    // Comparing the whole string also pins the key order: event and eventType, then the session,
    // the endpoint, and finally the put values.
    assertEquals("{\"event\":\"flow.run\",\"eventType\":\"started\",\"sessionId\":\"s9\","
        + "\"outputNodeId\":\"node-1\",\"namespace\":\"Default\",\"rows\":12}", line.toString());
  }
}
