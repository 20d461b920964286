package com.vallalor.loom.common.exceptions;

import com.google.common.collect.ImmutableList;
import com.elverel.expressions.common.I18nString;
import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.elverel.server.status.reporting.IStatusException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * We need to throw an exception whenever a operation cannot complete.
 * Developers can specify the reason for the failure when creating an exception.
 * This exception needs to be able to be created using I18nString, to lookup strings in resource bundles.
 */
public class LoomException extends Exception implements IStatusException {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoomException.class);

    public final ErrorMessage errorMessage;
    private ServerStatusInfo serverStatusInfo;

    /**
        Please don't use this constructor. It's used for cases they want to create a LoomException without a known
        cause, for example, when wrapping a non-LoomException.

        We need to define a specific exception for cases like that.
    */
    public LoomException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
        // getMessageId is overridable and is called during construction. It uses the runtime
        // class, so a subclass gets its own message id without passing one.
        super();

        this.errorMessage = new ErrorMessage(new I18nString(bundleName, getMessageId()), params);
        // errorMessage must be assigned before this call. The null-status warning logs this
        // exception, and getMessage reads errorMessage.
        this.serverStatusInfo = ensureServerStatusInfo(serverStatusInfo);
        // Telemetry dereferences serverStatusInfo, so it must run after the field is set. It runs
        // once per constructed exception, so wrapping a LoomException emits a second event.
        logTelemetry();
    }

    public LoomException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Throwable cause, Object... params) {
        super(cause);

        // With no params but a cause, the cause becomes the single param. A LoomException cause
        // passes its ErrorMessage object so it can still be localized later. Any other cause
        // passes its plain message. A null cause leaves params empty.
        if (params.length == 0 && cause != null) { // Default message
            if (cause instanceof LoomException) {
                params = new Object[]{((LoomException) cause).errorMessage};
            } else {
                params = new Object[]{cause.getMessage()};
            }
        }

        this.errorMessage = new ErrorMessage(new I18nString(bundleName, getMessageId()), params);
        this.serverStatusInfo = ensureServerStatusInfo(serverStatusInfo);
        logTelemetry();
    }

    /**
    Use this constructor if you want to wrap another LoomException.
    */
    public LoomException(@Nonnull ServerStatusInfo serverStatusInfo, LoomException cause) {
        super(cause);

        // The cause's ErrorMessage instance is shared, so the text matches the cause and only the
        // status info differs.
        this.errorMessage = cause.errorMessage;
        this.serverStatusInfo = ensureServerStatusInfo(serverStatusInfo);
        logTelemetry();
    }

    /**
     * Has no cause and no params, so getCause() is null.
     */
    public LoomException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, String stringId) {
        this.errorMessage = new ErrorMessage(new I18nString(bundleName, stringId));
        this.serverStatusInfo = ensureServerStatusInfo(serverStatusInfo);
        logTelemetry();
    }

    public LoomException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, String stringId, Throwable cause, Object... params) {
        super(cause);

        if (params.length == 0 && cause != null) { // Default message
            if (cause instanceof LoomException){
                params= new Object[]{((LoomException) cause).errorMessage};
            } else {
                params= new Object[]{cause.getMessage()};
            }
        }

        this.errorMessage = new ErrorMessage(new I18nString(bundleName, stringId), params);
        this.serverStatusInfo = ensureServerStatusInfo(serverStatusInfo);
        logTelemetry();
    }

    /**
     * Constructs the message id from the class name.
     * All ids are expected to be {@code ClassName + "Msg"}, ergo {@code StandardException -> "StandardExceptionMsg"}.
     */
    public String getMessageId() {
        // An anonymous subclass has an empty simple name, which gives just "Msg".
        return this.getClass().getSimpleName() + "Msg";
    }

    @Override
    public String getMessage() {
        // Always resolves in Locale.US. Use getMessage(Locale) for any other locale.
        return errorMessage.getLocString(Locale.US);
    }

    /**
     * Returns a localized exception message in the specified locale
     * Any params specified are of the specified locale are also lazy-loaded into the specified locale
     * The error message should only ever be generated from the client-side using this method or getMessage()
     */
    public String getMessage(Locale locale) {
        return errorMessage.getLocString(locale);
    }

    /**
     * Returns the formatted string with unresolved params and embedded formatted strings.
     * Use this method when you want to do the lazy-load evaluation.
     */
    public ErrorMessage getUnresolvedErrorMessage() {
        return errorMessage;
    }

    /**
     * Override this to provide your exception with some additional information.
     * The base class doesn't provide any additional information.
     *
     * @return Additional information about this exception.
     */
    @Nullable
    public Map<String, String> additionalInformation() {
        // Null means no extra information, so callers must handle null.
        return null;
    }

    /**
     * Provides the status code and source for this exception.
     *
     * @return The status code and source for this exception.
     */
    @Nonnull
    public ServerStatusInfo getServerStatusInfo() {
        return ensureServerStatusInfo(this.serverStatusInfo);
    }

    // Allows us to gracefully handle a null ServerStatusInfo
    private ServerStatusInfo ensureServerStatusInfo(ServerStatusInfo serverStatusInfo) {
        if (serverStatusInfo != null) {
            return serverStatusInfo;
        }

        // Passing this as the last argument makes SLF4J log it as the throwable, with a stack
        // trace pointing at the construction site.
        LOGGER.warn("A LoomException was instantiated with null ServerStatusInfo, it must be fixed.", this);
        // Fallback status: source NeedsClassification, status UNKNOWN. Every constructor routes
        // through here, so the field is never null afterwards.
        return new ServerStatusInfo(
                new TableauErrorCode(546984410),
                TableauErrorSource.NeedsClassification,
                TableauStatusCode.UNKNOWN);

    }

    private void logTelemetry() {
        LoomEmitter.getInstance().emit(LtEventType.ExceptionCreated,
            ImmutableList.of(
                new LtEventPayloadEntry("exceptionName", LtApprovedString.GetExeptionName(this.getClass().getSimpleName())),
                new LtEventPayloadEntry("tableauErrorCode", LtApprovedString.GetExeptionName(this.serverStatusInfo.getTableauErrorCode().toString())),
                new LtEventPayloadEntry("tableauErrorSource", LtApprovedString.GetExeptionName(this.serverStatusInfo.getTableauErrorSource().toString())),
                new LtEventPayloadEntry("tableauStatusCode", LtApprovedString.GetExeptionName(this.serverStatusInfo.getTableauStatusCode().toString()))
            ),
            null
        );

    }
}
