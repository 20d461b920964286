package com.elverel.expressions.exceptions;

import com.elverel.expressions.common.I18nString;

import jakarta.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

public class ExpressionException extends Exception {

    public final ErrorMessage errorMessage;

    public ExpressionException(final String bundleName, final Object... params) {
        // getMessageId is overridable, so the id follows the runtime class: FooException gives
        // FooExceptionMsg. Overrides must not read subclass fields, which are still unset here.
        this.errorMessage = new ErrorMessage(new I18nString(bundleName, getMessageId()), params);
    }

    public ExpressionException(final String bundleName, final Throwable cause, Object... params) {
        super(cause);
        // if the parameter list is empty build the list ourselves.
        if (params.length == 0 && cause != null) {
            if (cause instanceof ExpressionException) {
                // For ExpressionExceptions create a nested error message so that we include the
                // localizable string with all the correct parameters and language etc.
                params = new Object[] {((ExpressionException) cause).errorMessage};
            } else {
                // for any other exceptions just use the message from the cause.
                params = new Object[] {cause.getMessage()};
            }
        }
        this.errorMessage = new ErrorMessage(new I18nString(bundleName, getMessageId()), params);
    }

    /**
     * The cause's message is reused as is, so this exception reports the same text and id as the
     * wrapped one.
     */
    public ExpressionException(final ExpressionException cause) {
        super(cause);
        this.errorMessage = cause.errorMessage;
    }

    public ExpressionException(final String bundleName, final String stringId, final Throwable cause,
                               Object... params) {
        super(cause);

        // This is the same fallback as the constructor above, but it uses the given stringId
        // instead of the class-derived id.
        if ((params.length == 0) && (cause != null)) {
            if (cause instanceof ExpressionException) {
                params = new Object[] {((ExpressionException)cause).errorMessage};
            } else {
                params = new Object[] {cause.getMessage()};
            }
        }
        this.errorMessage = new ErrorMessage(new I18nString(bundleName, stringId), params);
    }

    public String getMessageId() {
        return getClass().getSimpleName() + "Msg";
    }

    @Override
    public String getMessage() {
        // Always US English, so this message does not depend on the default locale.
        return errorMessage.getLocString(Locale.US);
    }

    public String getMessage(final Locale locale) {
        return errorMessage.getLocString(locale);
    }

    public ErrorMessage getUnresolvedErrorMessage() {
        return errorMessage;
    }

    /**
     * A place to put any additional information you'd like associated with an error.
     * @return a map of String keys to String values.
     */
    @Nullable
    public Map<String, String> additionalInformation() {
        return null;
    }
}
