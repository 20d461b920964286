/*
 * Bean carrying the user's language and locale as free strings, with no check of their form.
 */
package com.vallalor.loom.contentservice.client.model;

/** The user's language and locale. */
public class Localization {
  private String language;
  private String locale;

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }
}
