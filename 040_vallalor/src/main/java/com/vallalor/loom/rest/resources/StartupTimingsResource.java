/*
 * Serves GET /api/startupTimings by returning the map held in the process-wide
 * StartupTimingsCollection, keyed by StartupTimings with Long values. The controller has no fields
 * or dependencies and reads the singleton on every call.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.rest.spring.EnableDesktopEditCondition;
import com.vallalor.loom.rest.spring.StartupTimings;
import com.vallalor.loom.rest.spring.StartupTimingsCollection;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Registered only when EnableDesktopEditCondition matches; otherwise the endpoint does not exist.
 */
@Tag(name = "startupTimings", description = "Startup Timings API")
@RequestMapping("/api/startupTimings")
@RestController
@Conditional(EnableDesktopEditCondition.class)
public class StartupTimingsResource 
{    
    @Operation(summary = "getStartupTimings", operationId = "getStartupTimings")
    @RequestMapping (method = RequestMethod.GET)
    @Instrumented(value = "getStartupTimings")
    public Map<StartupTimings, Long> getStartupTimings() 
    {
        // The map is returned as the collection provides it at the moment of the request.
        return StartupTimingsCollection.getInstance().getTimings();
    }

}
