package com.vallalor.maestro.localization;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * This class is responsible to retrieve localized strings for the given locale.
 */
public interface ILocalizationService {
    /**
     * @param bundleName The name of the resource bundle that contains the string to retrieve
     * @param messageId The message ID of the string we would like to retrieve.
     * @param locale The locale to use when retrieving the string.
     * @return String for the bundle and messageId passed in using the indicated locale.
     */
    public String getString(String bundleName, String messageId, Locale locale);
    
    /**
     * @param bundleName The name of the resource bundle that contains the string to retrieve
     * @param messageId The message ID of the string we would like to retrieve.
     * @param locale The locale to use when retrieving the string.
     * @param params Optional parameters for the localized string (uses MessageFormat with these params)
     * @return String for the bundle and messageId passed in using the indicated locale.
     */
    public String getString(String bundleName, String messageId, Locale locale, Object... params);

    /**
     * Return a string matching a loom resource bundle lookup.
     * Used by conductor or any non-loom code base.
     */
    default String getConductorString(String bundleName, String messageId, Locale locale) { 
        // The true flag makes a missing message come back as null instead of the
        // "bundleName-messageId" placeholder, so callers must check for null.
        return LocalizationUtils.getStringInternal(bundleName, messageId, locale, true); 
    }

    /**
     * Return a string matching a loom resource bundle lookup and apply a MessageFormat with params.
     * Used by conductor or any non-loom code base.
     */
    default String getConductorString(String bundleName, String messageId, Locale locale, Object... params) { 
        String localizedString = LocalizationUtils.getStringInternal(bundleName, messageId, locale, true);
        // a missing string yields null for conductor lookups
        if (localizedString == null) {
            return null;
        }
        // Formatting runs only on a found string, because MessageFormat rejects a null pattern.
        // Single quotes and braces in the message are read as format syntax.
        return new MessageFormat(localizedString, locale).format(params);
    }
}
