/*
 * Reports the JVM's default format locale as a language and country string joined by an
 * underscore, such as en_US.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.rest.services.ILocaleService;

import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class LocaleService implements ILocaleService {
  @Override
  public String getOsUserLocale() {
    // The FORMAT category is read, which can differ from the display locale on the same machine.
    Locale formatLocale = Locale.getDefault(Locale.Category.FORMAT);
    String userLocaleLanguage = formatLocale.getLanguage();
    String userLocaleCountry = formatLocale.getCountry();  
    return String.format("%s_%s", userLocaleLanguage, userLocaleCountry);
  }
}
