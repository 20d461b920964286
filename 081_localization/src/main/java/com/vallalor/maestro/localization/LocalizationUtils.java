package com.vallalor.maestro.localization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
class LocalizationUtils {

    private final static Logger logger = LoggerFactory.getLogger(LocalizationUtils.class);
    private static final String DEFAULT_FAILURE_MESSAGE_ID = "DefaultFailureMessage";
    private static final String LOOM_REST_RESOURCE_BUNDLE = "loomRestResourceBundle";
    private static Map<String, Locale> supportedMaestroLanguages = new HashMap<String, Locale>();
    static {
        supportedMaestroLanguages.put("de", Locale.GERMANY);
        supportedMaestroLanguages.put("en_GB", Locale.UK);
        supportedMaestroLanguages.put("en", Locale.US);
        supportedMaestroLanguages.put("es", Locale.forLanguageTag("es-ES"));
        supportedMaestroLanguages.put("fr_CA", Locale.CANADA_FRENCH);
        supportedMaestroLanguages.put("fr", Locale.FRANCE);
        supportedMaestroLanguages.put("it", Locale.ITALY);
        supportedMaestroLanguages.put("ja", Locale.JAPAN);
        supportedMaestroLanguages.put("ko", Locale.KOREA);
        supportedMaestroLanguages.put("pt", Locale.forLanguageTag("pt-BR"));
        supportedMaestroLanguages.put("sv", Locale.forLanguageTag("sv-SE"));
        supportedMaestroLanguages.put("th", Locale.forLanguageTag("th-TH"));
        supportedMaestroLanguages.put("zh", Locale.SIMPLIFIED_CHINESE);
        supportedMaestroLanguages.put("zh_TW", Locale.TRADITIONAL_CHINESE);
        // Dutch
        supportedMaestroLanguages.put("nl", Locale.forLanguageTag("nl-NL"));
        supportedMaestroLanguages.put("nl_NL", Locale.forLanguageTag("nl-NL"));
    }
    
    public static List<Locale> getSupportedLocales() {
        // Both "nl" and "nl_NL" map to nl-NL, so the list holds it twice, in HashMap order.
        return new ArrayList<Locale>(supportedMaestroLanguages.values());
    }
    
    
    
    /**
     * Look up a localized message in a resource bundle.
     * @param bundleName
     * @param messageId
     * @param locale
     * @param isConductor when true a missing message yields null instead of "bundleName-messageId"
     * @return
     */
    public static String getStringInternal(String bundleName, String messageId, Locale locale, boolean isConductor) {
        // Only MissingResourceException is caught here, and any other failure reaches the caller.
        try {
            ResourceBundle bundle = getResourceBundle(bundleName, locale);
            return bundle.getString(messageId);
        } catch (MissingResourceException mre) {
            logger.error("Unable to load string {} from bundle {} using locale {}.", new Object[] {messageId, bundleName, locale.toLanguageTag()});
            // A non-conductor miss returns a visible placeholder such as
            // "loomRestResourceBundle-Foo" instead of throwing.
            return isConductor ? null : bundleName + "-" + messageId;
        }
    }

    /**
     * Return the default failure message from the loom rest resource bundle.
     * @param locale
     * @return
     */

    private static String getDefaultFailureMessage(Locale locale) {
        ResourceBundle bundle = getResourceBundle(LOOM_REST_RESOURCE_BUNDLE,  locale);
        // A missing message here throws MissingResourceException to the caller.
        return bundle.getString(DEFAULT_FAILURE_MESSAGE_ID); 
    }

    public static ResourceBundle getResourceBundle(String bundleName,  Locale locale) {
        locale = mapFromTableauLanguages(locale);
        // This Control sends every non-US lookup to en-US and then stops, so the result never
        // depends on the JVM default locale the standard Control would try. The base bundle is
        // still used after that.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, MaestroLocalizationService.class.getClassLoader(), new ResourceBundle.Control() {
            @Override
            public Locale getFallbackLocale(String baseName, Locale locale) {
                if (!locale.equals(Locale.US)) {
                    return Locale.US;
                } else {
                    return null;
                }
            }
        });
        return bundle;
    }
    
    /**
     * In some cases we have languages that have a different name than what the Locale class provides. In these
     * cases we must have to do this mapping.
     * @param locale the Locale we retrieved in the request.
     * @return
     */
    private static Locale mapFromTableauLanguages(Locale locale) {
        // Keys are Locale.toString() forms. "pt" becomes pt-BR and "fr_CA" becomes fr-CA, while
        // "de_AT" matches no key and passes through unchanged.
        if(supportedMaestroLanguages.containsKey(locale.toString())) {
            locale = supportedMaestroLanguages.get(locale.toString());
        }
        return locale;
    }
}
