/*
 * Sets the LowestQueryCacheTs session attribute to the current time so that clients can refresh
 * the logical query cache. The single POST handler does nothing unless the
 * MinervaQueryCacheEnabled feature flag is on. When the flag is on, it writes the timestamp
 * through the native API onto the current FlowEditSession.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.plugin.utils.DateUtils;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.elverel.instrumentation.Instrumented;
import com.elverel.minerva.utils.SessionAttrs;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "querycache", description = "Logical Query Cache API")
@RequestMapping("/api/querycache")
@RestController
@Conditional(EnableRestApiCondition.class)
public class LogicalQueryCacheResource
{
    /**
     * Supplies the FlowEditSession whose attributes the refresh updates.
     */
    private final PrepAppContext appContext;

    private static Logger s_logger = LoggerFactory.getLogger(LogicalQueryCacheResource.class);
    
    @Autowired
    public LogicalQueryCacheResource(PrepAppContext appContext) {
        this.appContext = appContext;
    }

    @Operation(summary = "refreshLogicalQueryCache", operationId = "refreshLogicalQueryCache")
    @RequestMapping(value = "/refresh", method = RequestMethod.POST)
    @Instrumented(value = "refreshLogicalQueryCache")
    public void refreshLogicalQueryCache() {
        // The flag is checked on each request. When it is off, the call logs and returns normally
        // with an empty response, and nothing is changed.
        if (!FeatureFlags.isFeatureFlagEnabled("MinervaQueryCacheEnabled")) {
            s_logger.info("MinervaQueryCacheEnabled feature flag is disabled, not refreshing logical query cache.");
            return;
        }
        Map<String, String> sessionAttributes = new HashMap<>();
        // The current instant is formatted by DateUtils.toISOInstantWithoutZone. It is the only
        // entry in the map handed to updateSessionAttributes.
        String dateString = DateUtils.toISOInstantWithoutZone(Instant.now());
        sessionAttributes.put(SessionAttrs.LowestQueryCacheTs, dateString);
        NativeApiSingleton.getInstance().updateSessionAttributes(appContext.getFlowEditSession(),
                sessionAttributes);
    }
    
}
