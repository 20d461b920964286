/*
 * Gathers every IPipeline bean into the Intent-to-pipeline map used for dispatch, built lazily on
 * first use. Each pipeline is keyed by its getRegisteredIntent value.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline;

import com.vallalor.loom.einsteingpt.copilot.intent.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@Lazy
public class PipelineConfiguration {
    @Autowired
    private List<IPipeline> pipelines;

    @Bean
    @Lazy
    public Map<Intent, IPipeline> pipelineMap() {
        Map<Intent, IPipeline> map = new HashMap<>();
        for(IPipeline pipeline: pipelines) {
            // A second pipeline for the same intent fails bean creation with a message such as
            // "calc already has a Pipeline", instead of silently replacing the first. Intents with
            // no pipeline are simply left out of the map.
            if(map.containsKey(pipeline.getRegisteredIntent())) {
                throw new RuntimeException(String.format("Exactly one intent can be associated with a Pipeline. %s already has a Pipeline", pipeline.getRegisteredIntent().toString()));
            }
            map.put(pipeline.getRegisteredIntent(), pipeline);
        }

        return map;
    }
}
