/*
 * Looks up localized strings by bundle name and key, caching each loaded ResourceBundle per bundle
 * name and locale. getMessage fetches the pattern through getString, converts each parameter with
 * transformParam, and formats the result with MessageFormat. getString returns a bundleName-key
 * placeholder instead of throwing when the bundle or key is missing. Bundles load through a
 * fallback control that treats Hong Kong and Macau Chinese as Traditional Chinese and places
 * English ahead of the root bundle.
 */
package com.elverel.expressions.common;

import com.elverel.expressions.exceptions.ErrorMessage;

import jakarta.annotation.Nonnull;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for loading i18n strings by combining the name of a ResourceBundle
 * with a key in that ResourceBundle.
 *
 */
public class I18nStringUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(I18nStringUtils.class);

    // Cache of already loaded bundles which can be accessed concurrently
    public final static ConcurrentHashMap<BundleKey, ResourceBundle> BUNDLE_MAP = new ConcurrentHashMap<>();

    /**
     * Captured once at class load, so a later Locale.setDefault does not affect the overloads that
     * take no locale.
     */
    public final static Locale DEFAULT_LOCALE = Locale.getDefault();
    private final static Locale ZH_TW = Locale.TRADITIONAL_CHINESE;
    private final static Locale ZH_HK = new Locale("zh", "HK");
    private final static Locale ZH_MO = new Locale("zh", "MO");

    private final static ResourceBundle.Control LOCALE_FALLBACK_CONTROL = new ResourceBundle.Control() {
        public List<Locale> getCandidateLocales(String baseName, Locale locale) {
            // We want to treat HK and MO as TW
            if (locale.equals(ZH_HK) || locale.equals(ZH_MO)) {
                // zh_HK and zh_MO skip the plain zh candidate. They fall back to Traditional
                // Chinese (zh_TW), then English, then root.
                List<Locale> candidates = new ArrayList<>();
                candidates.add(locale);
                candidates.add(ZH_TW);
                candidates.add(Locale.ENGLISH);
                candidates.add(Locale.ROOT);
                return candidates;
            } else {
                // The default list ends with Locale.ROOT, so inserting at size - 1 puts English
                // just before it; fr_CA gives fr_CA, fr, en, root. A list that already holds
                // English is returned unchanged.
                List<Locale> candidates = new ArrayList<>(super.getCandidateLocales(baseName, locale));
                // Make sure English is ahead of ROOT
                if (!candidates.contains(Locale.ENGLISH)) {
                    candidates.add(candidates.size() - 1, Locale.ENGLISH);
                }
                return candidates;
            }
        }
    };

    /**
     * This will be resolved using the default locale
     */
    @Nonnull
    public static String getString(@Nonnull String bundleName, @Nonnull String stringId) {
        return getString(bundleName, stringId, DEFAULT_LOCALE);
    }

    @Nonnull
    public static String getString(@Nonnull String bundleName, @Nonnull String stringId, @Nonnull Locale locale) {
        try {
            BundleKey bundleKey = new BundleKey(bundleName, locale);
            // Each BundleKey loads at most once, and equal name and locale share one cached
            // bundle. If getBundle throws, computeIfAbsent stores nothing, so the next call tries
            // again.
            ResourceBundle bundle = BUNDLE_MAP.computeIfAbsent(bundleKey, b -> b.createBundle());
            return bundle.getString(stringId);
        } catch (MissingResourceException mre) {
            LOGGER.error("Unable to load string {} from bundle {} using locale {}.", stringId, bundleName, locale.toLanguageTag());
            return bundleName + '-' + stringId;
        }
    }

    @Nonnull
    public static String getMessage(@Nonnull String bundleName, @Nonnull String stringId,
                                    @Nonnull Locale locale, Object... params) {
        String message = getString(bundleName, stringId, locale);
        // Converted values go into a new array, leaving the caller's params untouched.
        Object[] transformedParams = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            transformedParams[i] = transformParam(params[i], locale);
        }
        // The lookup locale also drives formatting of numbers and dates. The bundle text is parsed
        // as a MessageFormat pattern, so a literal apostrophe must be written twice.
        MessageFormat messageFormat = new MessageFormat(message, locale);
        return messageFormat.format(transformedParams);
    }

    @Nonnull
    public static String getMessage(@Nonnull String bundleName, @Nonnull String stringId, Object... params) {
        return getMessage(bundleName, stringId, DEFAULT_LOCALE, params);
    }

    /**
     * Recursive. An Object[] becomes its converted elements joined by comma and space, so nested
     * arrays flatten into one string. I18nString and ErrorMessage values become text in the target
     * locale. Anything else, null included, is returned as is for MessageFormat to render.
     */
    private static Object transformParam(Object param, Locale locale) {
        if (param instanceof I18nString) {
            I18nString i18nStringParam = (I18nString) param;
            return i18nStringParam.getString(locale);
        } else if (param instanceof Object[]) {
            Object[] arrayParam = (Object[])param;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < arrayParam.length; i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(transformParam(arrayParam[i], locale));
            }
            return builder.toString();
        } else if (param instanceof ErrorMessage) {
            ErrorMessage errorMessage = (ErrorMessage) param;
            return errorMessage.getLocString(locale);
        } else {
            return param;
        }
    }

    /**
     * Key type for BUNDLE_MAP. Equality uses both name and locale, so one bundle name requested in
     * two locales gets two cache entries.
     */
    private static class BundleKey {
        public final String bundleName;
        public final Locale locale;

        public BundleKey(String bundleName, Locale locale) {
            this.bundleName = bundleName;
            this.locale = locale;
        }

        public ResourceBundle createBundle() {
            return ResourceBundle.getBundle(bundleName, locale, LOCALE_FALLBACK_CONTROL);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BundleKey)) {
                return false;
            }
            BundleKey that = (BundleKey) obj;
            return Objects.equals(this.bundleName, that.bundleName) && Objects.equals(this.locale, that.locale);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bundleName, locale);
        }
    }
}
