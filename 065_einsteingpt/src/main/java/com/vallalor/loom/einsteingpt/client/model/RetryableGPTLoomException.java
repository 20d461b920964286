package com.vallalor.loom.einsteingpt.client.model;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Exception to represent GPT exceptions that can be retried by the requesting service.
 */
public class RetryableGPTLoomException extends LoomException {
    /**
     * Must stay equal to the non-retryable exception's constant so both types resolve messages
     * from one bundle.
     */
    public static final String TABLEAUGPT_RESOURCE_BUNDLE = "tableauGPTResourceBundle";
    public RetryableGPTLoomException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(serverStatusInfo, TABLEAUGPT_RESOURCE_BUNDLE, cause);
    }
}
