/*
 * Picks one locale string for texts and one for formatters by the same three steps. A non-blank
 * app setting wins as written; otherwise the signed-in user's language or locale is normalized;
 * otherwise the browser's locale is used, with en_US as the last fallback. A missing provider,
 * response or result skips straight to the browser step.
 */
package com.vallalor.loom.rest.api.locale;

import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.User;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Which locale the client's texts and number/date formatters follow, as language_COUNTRY (e.g.
 * en_US): the app setting when it is set, else the signed-in user's, else the browser's.
 */
public final class LocaleUtilities {
    /**
     * Returned for a blank server language and for a browser locale with no language.
     */
    private static final String DEFAULT_LOCALE = "en_US";

    /** The country a server language without one stands for. */
    private static final Map<String, String> DEFAULT_COUNTRIES = Map.ofEntries(
            Map.entry("en", "US"), Map.entry("fr", "FR"), Map.entry("de", "DE"), Map.entry("es", "ES"),
            Map.entry("it", "IT"), Map.entry("ja", "JP"), Map.entry("ko", "KR"), Map.entry("pt", "BR"),
            Map.entry("zh", "CN"), Map.entry("nl", "NL"), Map.entry("sv", "SE"), Map.entry("th", "TH"));

    private LocaleUtilities() {
    }

    public static String getCorrectTextLocale(MaestroAppConfigurationProperties.AppSettings appSettings,
            SessionInfoProvider sessionInfoProvider, Locale browserRequestLocale) {
        // The app setting is returned exactly as configured, without the normalizing the other two
        // sources get.
        if (StringUtils.isNotBlank(appSettings.getTextLocale())) {
            return appSettings.getTextLocale();
        }
        User user = signedInUser(sessionInfoProvider, browserRequestLocale);
        if (user != null && StringUtils.isNotBlank(user.getLanguage())) {
            return mapLegacyLanguageToTextLocale(user.getLanguage());
        }
        return fromBrowser(browserRequestLocale);
    }

    public static String getCorrectFormattersLocale(MaestroAppConfigurationProperties.AppSettings appSettings,
            SessionInfoProvider sessionInfoProvider, Locale browserRequestLocale) {
        if (StringUtils.isNotBlank(appSettings.getFormattersLocale())) {
            return appSettings.getFormattersLocale();
        }
        User user = signedInUser(sessionInfoProvider, browserRequestLocale);
        if (user != null && StringUtils.isNotBlank(user.getLocale())) {
            // The user's locale goes through the same language mapping as the text path, so
            // "de-CH" becomes "de_CH".
            return mapLegacyLanguageToTextLocale(user.getLocale());
        }
        return fromBrowser(browserRequestLocale);
    }

    /**
     * A server user's language ("fr", "zh-CN", "pt_BR") as a text locale: language_COUNTRY, a bare
     * language taking the country it stands for.
     */
    public static String mapLegacyLanguageToTextLocale(String language) {
        if (StringUtils.isBlank(language)) {
            return DEFAULT_LOCALE;
        }
        // Splits on hyphen or underscore and keeps only the first two parts. "zh-CN" gives zh_CN,
        // "pt_br" gives pt_BR, and "fr" gives fr_FR from the table. split drops trailing empty
        // parts, so "en-" gives en_US.
        String[] parts = language.trim().split("[-_]");
        String lang = parts[0].toLowerCase(Locale.ROOT);
        if (parts.length > 1) {
            return lang + "_" + parts[1].toUpperCase(Locale.ROOT);
        }
        String country = DEFAULT_COUNTRIES.get(lang);
        return country == null ? lang : lang + "_" + country;
    }

    private static User signedInUser(SessionInfoProvider sessionInfoProvider, Locale browserRequestLocale) {
        if (sessionInfoProvider == null) {
            return null;
        }
        SessionInfoResponse response = sessionInfoProvider.getSessionInfoResponse(browserRequestLocale);
        return response == null || response.getResult() == null ? null : response.getResult().getUser();
    }

    private static String fromBrowser(Locale browserRequestLocale) {
        // Java's Locale already keeps the language lower case and the country upper case, so the
        // two are joined as they are. A locale with a language but no country goes through the
        // table, so ja gives ja_JP.
        if (browserRequestLocale == null || browserRequestLocale.getLanguage().isEmpty()) {
            return DEFAULT_LOCALE;
        }
        return browserRequestLocale.getCountry().isEmpty()
                ? mapLegacyLanguageToTextLocale(browserRequestLocale.getLanguage())
                : browserRequestLocale.getLanguage() + "_" + browserRequestLocale.getCountry();
    }
}
