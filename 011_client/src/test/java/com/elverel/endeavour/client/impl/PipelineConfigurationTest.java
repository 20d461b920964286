/*
 * Checks how a served pipeline configuration is read and applied. The stub serves settings that
 * turn the blocked event list into an allow list and block all entities when the product version
 * is 0.9. The test downloads the configuration and checks event allowance, then starts a blocking
 * stage piped to a collecting stage and checks that nothing passes. Last, it samples the
 * long-value mask to find every result it can produce.
 */
package com.elverel.endeavour.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.telemetry.client.impl.HttpEngineClientProvider;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.sdk.resources.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.Test;

import stubs.telemetry.TelemetryServiceStub;

class PipelineConfigurationTest {

    @Test
    void allowListBlockingVectorsAndMaskFollowTheServedSettings() throws Exception {
        TelemetryServiceStub service = TelemetryServiceStub.start(0);
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        try {
            // revertBlockedToAllowedEvents makes blockedEvents act as an allow list.
            // blockEntitiesByVector matches on resource attributes, here product_version 0.9.
            service.setPipelineConfiguration("{\"revertBlockedToAllowedEvents\": true, \"blockedEvents\": [\"flow_run\"],"
                    + " \"blockEntitiesByVector\": {\"product_version\": [\"0.9\"]}}");
            Resource resource = Resource.create(Attributes.newBuilder()
                    .setAttribute(AttributeNameImpl.Standard.PRODUCT_VERSION, AttributeValue.stringAttributeValue("0.9")).build());
            PipelineStartupInfo info = new PipelineStartupInfo(service.endpoint(), true, resource);

            PipelineConfiguration config = new PipelineConfigurationRefresher(info)
                    .downloadPipelineConfiguration(HttpEngineClientProvider.get());
            // With the list inverted, flow_run is allowed and an unlisted name such as other is
            // not. process_launch is allowed as well, even though the served list does not name
            // it.
            assertTrue(config.isEventAllowed("flow_run"));
            assertTrue(config.isEventAllowed("process_launch"));
            assertFalse(config.isEventAllowed("other"));

            List<EndeavourDataEntity> passed = new ArrayList<>();
            // The anonymous stage only records what reaches it, so an empty list after
            // processInput shows that the blocking stage passed nothing on.
            PipelineStage blocking = new BlockingStage().pipe(new PipelineStage() {
                @Override
                void processInput(List<EndeavourDataEntity> entities) {
                    passed.addAll(entities);
                }

                @Override
                protected void onStart(PipelineStartupInfo startupInfo) {
                }
            });
            // The stage reads the configuration while starting. Its resource carries product
            // version 0.9, which matches the served vector, so every entity is then blocked.
            blocking.start(info, executor);
            assertTrue(blocking.areEntitiesBlocked());
            blocking.processInput(new EventModel(Attributes.empty(), "flow_run", 1L));
            assertEquals(List.of(), passed);

            Set<Long> masked = new HashSet<>();
            // Mask replaces a long with its remainder by one of five divisors, and the divisor
            // differs from call to call. 500 calls are made so that all five results appear: for
            // 192 the set is {6, 50, 33, 95, 192}.
            for (int i = 0; i < 500; i++) {
                masked.add(PipelineConfiguration.ScrubbingMethod.Mask.apply(AttributeValue.longAttributeValue(192)).getLongValue());
            }
            assertEquals(Set.of(192L % 31, 192L % 71, 192L % 53, 192L % 97, 192L % 193), masked);
        } finally {
            executor.shutdownNow();
            service.stop();
        }
    }
}
