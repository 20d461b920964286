package com.vallalor.loom.analyzers.exceptions;

import com.vallalor.loom.common.exceptions.LoomTransientException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Thrown when the analyzer capacity limit is exceeded.
 */
public class LoomExceedAnalyzerCapacityLimitException extends LoomTransientException {

    /**
     * Bundle name handed to the superclass together with the status info.
     */
    private static final String LOOM_ANALYZERS_RESOURCE_BUNDLE = "loomAnalyzersResourceBundle";

    /**
     * Instantiate with a {@link ServerStatusInfo} instance.
     *
     * @param serverStatusInfo {@link ServerStatusInfo}
     */
    public LoomExceedAnalyzerCapacityLimitException(@Nonnull ServerStatusInfo serverStatusInfo) {
        // No message arguments are supplied.
        super(serverStatusInfo, LOOM_ANALYZERS_RESOURCE_BUNDLE, new Object[0]);
    }
}
