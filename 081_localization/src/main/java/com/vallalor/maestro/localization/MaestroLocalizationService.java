/*
 * Fetches strings through LocalizationUtils in non-conductor mode, so a missing message comes back
 * as "bundleName-messageId" instead of null, and the varargs overload fills placeholders with
 * MessageFormat.
 */
package com.vallalor.maestro.localization;

import java.text.MessageFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MaestroLocalizationService implements ILocalizationService {
    private final static Logger logger = LoggerFactory.getLogger(MaestroLocalizationService.class);

    @Override
    public String getString(String bundleName, String messageId, Locale locale) {
        return LocalizationUtils.getStringInternal(bundleName, messageId, locale, false);
    }

    @Override
    public String getString(String bundleName, String messageId, Locale locale, Object... params) {
        String localizedString = LocalizationUtils.getStringInternal(bundleName, messageId, locale, false);
        // Null never reaches MessageFormat here: a missing "Title" in bundle "loomRest" yields
        // "loomRest-Title", which has no placeholders and is returned as is.
        return new MessageFormat(localizedString, locale).format(params);
    }
}
