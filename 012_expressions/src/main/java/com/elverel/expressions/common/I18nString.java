/*
 * Pairs a resource bundle name with a message key and passes every lookup to I18nStringUtils, so
 * the text is resolved only when asked for and in whatever locale the caller names. Overloads
 * without a locale use the default that I18nStringUtils captured.
 */
package com.elverel.expressions.common;

import jakarta.annotation.Nonnull;

import java.util.Locale;

import javax.annotation.concurrent.Immutable;

/**
 * A runtime representation of a i18n message
 *
 */
@Immutable
public class I18nString {
    public final String bundleName;
    public final String messageId;

    public I18nString(String bundleName, String messageId) {
        this.bundleName = bundleName;
        this.messageId = messageId;
    }

    /**
     * This will be resolved using the default locale
     */
    @Nonnull
    public String getString() {
        return I18nStringUtils.getString(bundleName, messageId);
    }

    @Nonnull
    public String getString(@Nonnull Locale locale) {
        return I18nStringUtils.getString(bundleName, messageId, locale);
    }

    @Nonnull
    public String getMessage(@Nonnull Locale locale, Object... params) {
        return I18nStringUtils.getMessage(bundleName, messageId, locale, params);
    }

    @Nonnull
    public String getMessage(Object... params) {
        return I18nStringUtils.getMessage(bundleName, messageId, params);
    }

    @Nonnull
    public String getUniversalId() {
        // Produces the same bundleName-messageId text that I18nStringUtils returns when a lookup
        // fails.
        return bundleName + '-' + messageId;
    }

}
