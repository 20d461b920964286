package com.vallalor.loom.common.health;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.vizportal.VizportalServerStandIn;

/** The server health check asks the configured host for its version info. */
class VizPortalHealthCheckerTest {

    @Test
    void serverIsUpWhileItAnswersItsVersionInfo() throws Exception {
        VizportalServerStandIn server = VizportalServerStandIn.start(0, "Sales", "2025.1");
        String host = server.url().substring("http://".length());
        try {
            assertTrue(VizPortalHealthChecker.runCheck(null, host, false));
            assertFalse(VizPortalHealthChecker.runCheck(null, "", false));
        } finally {
            server.stop();
        }
        assertThrows(Exception.class, () -> VizPortalHealthChecker.runCheck(null, host, false));
    }
}
