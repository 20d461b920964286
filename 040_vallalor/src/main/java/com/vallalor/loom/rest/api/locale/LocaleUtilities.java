package com.vallalor.loom.rest.api.locale;

import java.util.Locale;
import java.util.Map;

/** Locale names between the server's user settings and this program's text bundles. */
public final class LocaleUtilities {
  public static final String DEFAULT_TEXT_LOCALE = "en_US";

  // The country of each language the server names without one ("fr" is French of France).
  private static final Map<String, String> DEFAULT_COUNTRY = Map.ofEntries(
      Map.entry("en", "US"), Map.entry("fr", "FR"), Map.entry("de", "DE"), Map.entry("es", "ES"),
      Map.entry("it", "IT"), Map.entry("ja", "JP"), Map.entry("ko", "KR"), Map.entry("pt", "BR"),
      Map.entry("zh", "CN"), Map.entry("nl", "NL"), Map.entry("sv", "SE"), Map.entry("th", "TH"));

  private LocaleUtilities() {
  }

  /**
   * The text locale ({@code language_COUNTRY}, as the bundles are named) of a server user
   * language: "en", "fr-CA", "zh_TW" give "en_US", "fr_CA", "zh_TW". Blank gives en_US.
   */
  public static String mapLegacyLanguageToTextLocale(String language) {
    if (language == null || language.isBlank()) {
      return DEFAULT_TEXT_LOCALE;
    }
    String[] parts = language.trim().replace('-', '_').split("_");
    String lang = parts[0].toLowerCase(Locale.ROOT);
    String country = parts.length > 1 && !parts[1].isEmpty()
        ? parts[1].toUpperCase(Locale.ROOT)
        : DEFAULT_COUNTRY.get(lang);
    if (country == null) {
      return DEFAULT_TEXT_LOCALE;
    }
    return lang + "_" + country;
  }
}
