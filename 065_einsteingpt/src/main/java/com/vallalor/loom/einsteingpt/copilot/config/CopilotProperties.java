package com.vallalor.loom.einsteingpt.copilot.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "floweditor.copilot")
public class CopilotProperties {
    int threadPoolSize;
    int maxPoolSize;
    /**
     * Thread pool queue will hold at most this amount of items before rejecting
     */
    int maxQueueSize;

    /**
     * In the context of a copilot pipeline, this is the number of rows that get appended to the prompt
     * when defining 'Input Sample Data'. This is the default number of rows.
     */
    int defaultNumberOfRowsToRetrieveIfAllowed;

    /**
     * Flag to decide if templates should be reloaded every time
     */
    boolean liveTemplateReload;

    /**
     * Max length of string containing the name & field schema with representation of field data
     */
    int maxDataStringLength;

    /**
     * Should the copilot backend bypass the Content Service flow cache and operate on in-memory data
     */
    boolean bypassContentService = false;
}
