/*
 * Checks message lookup across locales. US and German keys resolve to their own text, and an
 * argument is put into the German pattern. Japanese, which has no text here, falls back to the
 * English message. An unknown key yields the bundle name, a dash and the key instead of an
 * exception.
 */
package com.vallalor.maestro.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class MaestroLocalizationServiceTest {
  @Test
  void messagesResolveInDefaultAndSecondLocaleWithFallbacks() {
    ILocalizationService service = new MaestroLocalizationService();
    String bundle = ResourceBundleType.LOOM_REST.getType();
    assertEquals("The request failed.", service.getString(bundle, "DefaultFailureMessage", Locale.US));
    assertEquals("Die Anfrage ist fehlgeschlagen.",
        service.getString(bundle, "DefaultFailureMessage", Locale.GERMAN));
    assertEquals("Der Vorgang ist fehlgeschlagen: 3",
        service.getString(bundle, "LoomExceptionMsg", Locale.GERMAN, 3));
    assertEquals("The request failed.", service.getString(bundle, "DefaultFailureMessage", Locale.JAPAN));
    assertEquals("loomRestResourceBundle-NoSuchMessage",
        service.getString(bundle, "NoSuchMessage", Locale.US));
  }
}
