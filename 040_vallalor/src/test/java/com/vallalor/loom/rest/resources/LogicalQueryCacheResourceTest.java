/*
 * Starts an engine stub on a free port, points the shared MinervaClient at it, and installs a
 * MinervaClientApi subclass that records every attribute map sent to updateSessionAttributes
 * before passing it on. It then drives LogicalQueryCacheResource through a standalone MockMvc.
 * With the feature flags empty, a refresh answers OK but sends no attributes. With
 * MinervaQueryCacheEnabled on, exactly one update goes out, and its LowestQueryCacheTs value, read
 * as UTC, must lie between one second before the call and the moment after it. The finally block
 * resets the flags, clears the API singleton, shuts the client and stops the engine, so later
 * tests in the same JVM start clean.
 */
package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.SessionAttrs;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** Refreshing the logical query cache marks the session's cache as stale from now on, when the feature is on. */
class LogicalQueryCacheResourceTest {

    @Test
    void refreshSetsTheSessionsLowestCacheTimeOnlyWithTheFeatureOn() throws Exception {
        // Attribute maps in the order they were sent; the anonymous API subclass appends to it, so
        // the assertions see every update the resource made.
        List<Map<String, String>> updates = new ArrayList<>();
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        MinervaStartupParams params = new MinervaStartupParams();
        params.host = "localhost";
        // Port 0 lets the stub pick a free port; the port it returns is the one the client
        // connects to.
        params.port = engine.start(0);
        client.init(params);
        // The data engine's API over the engine stand-in, noting the session attributes it sends.
        NativeApiSingleton.setInstance(new MinervaClientApi() {
            @Override
            public void updateSessionAttributes(FlowEditSession flowEditSession, Map<String, String> attributes) {
                updates.add(attributes);
                super.updateSessionAttributes(flowEditSession, attributes);
            }
        });
        try {
            // The flow editor's session, opened on the engine.
            FlowEditSession session = new FlowEditSession(NativeApiSingleton.getInstance()
                    .initSession(new FlowEditSession("new", "db1", "agent", "en"), "", "agent"), "db1", "agent", "en");
            // Standalone setup builds only this controller, with no application context; the
            // supplier always hands back the one session opened above.
            MockMvc mvc = MockMvcBuilders.standaloneSetup(new LogicalQueryCacheResource(() -> session)).build();
            // An empty flag map leaves the query cache feature off, so the refresh must not touch
            // the session.
            FeatureFlags.initialize(Map.of());
            mvc.perform(post("/api/querycache/refresh")).andExpect(status().isOk());
            assertEquals(List.of(), updates);

            FeatureFlags.initialize(Map.of("MinervaQueryCacheEnabled", true));
            // The one-second margin keeps a timestamp held at a coarser precision than
            // Instant.now() from failing the lower bound.
            Instant before = Instant.now().minusSeconds(1);
            mvc.perform(post("/api/querycache/refresh")).andExpect(status().isOk());
            assertEquals(1, updates.size());
            // The attribute text carries no zone, and Instant.parse needs one, so "Z" is appended
            // to read it as UTC.
            Instant lowest = Instant.parse(updates.get(0).get(SessionAttrs.LowestQueryCacheTs) + "Z");
            assertTrue(!lowest.isBefore(before) && !lowest.isAfter(Instant.now()), lowest.toString());
        } finally {
            FeatureFlags.initialize(Map.of());
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
