package com.vallalor.loom.rest.services;

/** The locale of the user of this machine. */
public interface ILocaleService {
  /** The operating system user's formatting locale, as language_COUNTRY (e.g. en_US). */
  String getOsUserLocale();
}
