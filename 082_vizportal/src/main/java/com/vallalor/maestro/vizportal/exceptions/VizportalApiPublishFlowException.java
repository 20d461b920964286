/*
 * Exception for failures while publishing a flow, with no state of its own: each constructor
 * passes its arguments unchanged to the matching VizportalApiException constructor, which adds
 * LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalApiPublishFlowException extends VizportalApiException {
    /**
     * With only a cause, the cause's getMessage() becomes the message, so the message may be null.
     */
    public VizportalApiPublishFlowException(@Nonnull ServerStatusInfo statusInfo, Exception ex) {
        super(statusInfo, ex);
    }

    public VizportalApiPublishFlowException(@Nonnull ServerStatusInfo statusInfo, String message) {
        super(statusInfo, message);
    }

    public VizportalApiPublishFlowException(@Nonnull ServerStatusInfo statusInfo, Exception ex, String message) {
        super(statusInfo, ex, message);
    }

    public VizportalApiPublishFlowException(@Nonnull ServerStatusInfo statusInfo, Exception ex, String messageId, String message) {
        super(statusInfo, ex, messageId, message);
    }
}
