/*
 * Pairs a localizable string with the parameters to fill into it, and resolves the text on demand
 * in the default locale or in a given one. Jackson writes and reads it through the custom
 * serializer and deserializer named here.
 */
package com.elverel.expressions.exceptions;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elverel.expressions.common.I18nString;

import java.util.Locale;

import javax.annotation.concurrent.Immutable;

@JsonSerialize(using = ErrorMessageSerializer.class)
@JsonDeserialize(using = ErrorMessageDeserializer.class)
@Immutable
public class ErrorMessage {

    public final I18nString locMessage;

    private final Object[] m_params;

    /**
     * The varargs array is stored as passed. A caller giving no parameters, such as
     * LocalizedErrorMessage, gets an empty array here, not null.
     */
    public ErrorMessage(final I18nString locMessage, final Object... params) {
        this.locMessage = locMessage;
        this.m_params = params;
    }

    public String getMessage() {
        return locMessage.getMessage(m_params);
    }

    public String getLocString(final Locale locale) {
        return locMessage.getMessage(locale, m_params);
    }

    public Object[] getParams() {
        return m_params;
    }

}
