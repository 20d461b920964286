package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Base for checked Vizportal API errors. Every constructor binds the same resource bundle, so
 * subclasses only choose the message form.
 */
public class VizportalApiException extends LoomException {
    /** Resource bundle containing localized error messages */
    public static final String LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE = "loomTableauServerResourceBundle";

    /**
     * Generic VizportalApi exception.
     *
     * @param statusInfo additional information related to the error
     * @param message localized message to bind to the exception
     */
    public VizportalApiException(@Nonnull ServerStatusInfo statusInfo, I18nString message) {
        super(statusInfo, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, message);
    }

    /**
     * Generic VizportalApi exception
     *
     * @param statusInfo additional information related to the error
     * @param message message to bind to the exception
     */
    public VizportalApiException(@Nonnull ServerStatusInfo statusInfo, String message) {
        super(statusInfo, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, message);
    }

    /**
     * ex must not be null, because its getMessage() is read here. The resulting message may itself
     * be null.
     */
    public VizportalApiException(@Nonnull ServerStatusInfo statusInfo, Exception ex) {
        super(statusInfo, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, ex, ex.getMessage());
    }

    public VizportalApiException(@Nonnull ServerStatusInfo statusInfo, Exception ex, String message) {
        super(statusInfo, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, ex, message);
    }

    /**
     * messageId is passed on separately from the message text, ahead of the cause.
     */
    public VizportalApiException(@Nonnull ServerStatusInfo statusInfo, Exception ex, String messageId, String message) {
        super(statusInfo, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, messageId, ex, message);
    }

    /** The HTTP status the server answered with, where the failing call reported one. */
    protected Integer httpStatusCode;

    /** The server's HTTP status of the failed call, else the status of the error's status info. */
    public String getHttpStatusCode() {
        return String.valueOf(httpStatusCode != null ? httpStatusCode : getServerStatusInfo().getHttpStatusCode());
    }
}
