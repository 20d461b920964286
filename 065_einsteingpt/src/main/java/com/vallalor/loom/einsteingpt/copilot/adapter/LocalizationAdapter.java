package com.vallalor.loom.einsteingpt.copilot.adapter;

import com.vallalor.loom.contentservice.client.model.Localization;

import java.util.Locale;

/** Converts locale strings into Locale and Localization objects */
public class LocalizationAdapter {
  /**
   * Keeps the text before the first underscore: "en_US" gives "en", and "fr" stays "fr".
   */
  public static Locale localeFromPrepLocaleString(String localeString) {
    // Extract the language prefix of e.g. en_US
    return new Locale(localeString.split("_")[0]);
  }

  public static Localization fromLocaleString(String locale) {
    Localization localization = new Localization();
    // Language and locale both receive the same raw string.
    localization.setLanguage(locale);
    localization.setLocale(locale);
    return localization;
  }
}
