/*
 * Starts a VizportalServerStandIn and builds the indicator against its host. It checks that one
 * scheduled check sets the ready flag and reports UP. It then stops the server and checks that the
 * next scheduled check clears the flag and reports DOWN.
 */
package com.vallalor.loom.common.health;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import stubs.vizportal.VizportalServerStandIn;

/** The VizPortal health indicator asks the configured server for its REST API server info. */
class VizPortalHealthCheckerTest {

  @Test
  void serverAnsweringServerInfoIsUpAndAStoppedOneIsDown() throws Exception {
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "Default", "2025.1");
    String host = server.url().substring("http://".length());
    // The indicator is handed these two atomics, so the test can read the flag that a scheduled
    // check sets.
    AtomicBoolean ready = new AtomicBoolean(false);
    AtomicReference<String> checkTime = new AtomicReference<>();
    VizPortalHealthIndicator indicator =
        new VizPortalHealthIndicator(null, host, false, ready, checkTime);
    try {
      // Runs the check directly instead of waiting for a schedule.
      indicator.runScheduledCheck();
      assertTrue(ready.get());
      assertTrue(indicator.health().getStatus().getCode().equals("UP"));
    } finally {
      server.stop();
    }
    // Runs again after the stop, when the same indicator can no longer reach the host.
    indicator.runScheduledCheck();
    assertFalse(ready.get());
    assertTrue(indicator.health().getStatus().getCode().equals("DOWN"));
  }
}
