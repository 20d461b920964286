package com.elverel.expressions.exceptions;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elverel.expressions.common.I18nString;

import java.util.Locale;

import javax.annotation.concurrent.Immutable;

/**
 * Variation of the error message intended for use when an error MESSAGE is localized from elsewhere. This avoids having
 * to send all the resources relating to the error message, like parameters, messageId and bundleName.
 */
@JsonSerialize(using = ErrorMessageSerializer.class)
@JsonDeserialize(using = ErrorMessageDeserializer.class)
@Immutable
public class LocalizedErrorMessage extends ErrorMessage {
    private final String m_localizedMessage;

    public LocalizedErrorMessage(final String localizedMessage, final String bundle, final String originalMessageId) {
        // No params are passed, so getParams returns an empty array. Bundle and id are kept only
        // so they can be written back on serialization.
        super(new I18nString(bundle, originalMessageId));
        this.m_localizedMessage = localizedMessage;
    }

    @Override
    public String getMessage() {
        return m_localizedMessage;
    }

    /**
     * The locale is ignored because the text arrived already localized, so every locale gets the
     * same string.
     */
    @Override
    public String getLocString(final Locale locale) {
        return m_localizedMessage;
    }
}
