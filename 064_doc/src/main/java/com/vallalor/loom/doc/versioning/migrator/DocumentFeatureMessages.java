/*
 * Loads one properties resource once, when the class is initialised, and answers every name and
 * message lookup from it. getBaseMessages builds a language-to-name map in LANGUAGES order,
 * falling back to nameFromId. formatMessages then fills each language's not-supported template
 * with that name and a version string. A missing resource leaves the table empty, so names then
 * come only from nameFromId.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The texts of the document features. A feature's base messages are its name in each language
 * (language code to name); its not-supported messages say, in each language, which version the
 * feature needs. The names and message templates are in documentFeatureMessages.properties:
 * "name.&lt;language&gt;.&lt;feature id&gt;" and "notSupported.&lt;language&gt;". A feature without
 * a listed name is named after the class or version in its id.
 */
public final class DocumentFeatureMessages {
    static final String MESSAGES_RESOURCE = "/documentFeatureMessages.properties";
    /**
     * Fixes both the set of languages and their order in every base message map, and so the order
     * of the formatted messages.
     */
    static final List<String> LANGUAGES = List.of("en_US", "fr_FR");

    /**
     * Filled by load() during class initialisation; an IOException there surfaces as an error on
     * first use of the class.
     */
    private static final Properties MESSAGES = load();

    private DocumentFeatureMessages() {
    }

    /** The feature's name in each language, by language code. */
    public static Map<String, String> getBaseMessages(String documentFeatureId) {
        // LinkedHashMap keeps LANGUAGES order; with no listed names, node.v1.Dummy maps to
        // en_US=Dummy and fr_FR=Dummy.
        Map<String, String> names = new LinkedHashMap<>();
        for (String language : LANGUAGES) {
            String name = MESSAGES.getProperty("name." + language + "." + documentFeatureId);
            names.put(language, name != null ? name : nameFromId(documentFeatureId));
        }
        return names;
    }

    /** The names of a directly registered feature, by language code. */
    public static Map<String, String> getLocalizedBaseMessages(String documentFeatureId) {
        return getBaseMessages(documentFeatureId);
    }

    /** For each language, the message that the named feature needs the given version. */
    public static List<String> formatMessages(Map<String, String> baseMessages, MaestroSoftwareVersion version) {
        List<String> messages = new ArrayList<>();
        for (Map.Entry<String, String> entry : baseMessages.entrySet()) {
            // A language without its own template uses the en_US one, so at least
            // notSupported.en_US must be listed when a language lacks its own template.
            String template = MESSAGES.getProperty("notSupported." + entry.getKey(),
                MESSAGES.getProperty("notSupported.en_US"));
            // Locale.forLanguageTag takes BCP 47 tags, hence en_US becomes en-US; in the template
            // {0} is the feature name and {1} the version string.
            messages.add(new MessageFormat(template, Locale.forLanguageTag(entry.getKey().replace('_', '-')))
                .format(new Object[] {entry.getValue(), version.getVersionString()}));
        }
        return messages;
    }

    /** "node.v2022_4_1.LoadCsv" gives "Load Csv", "flow.1.8" gives "flow 1.8". */
    static String nameFromId(String documentFeatureId) {
        String[] parts = documentFeatureId.split("\\.");
        String last = parts[parts.length - 1];
        // A last part starting with a digit marks a numerical version: the first part is kept, and
        // the rest of the id follows after a space.
        if (!last.isEmpty() && Character.isDigit(last.charAt(0))) {
            return parts[0] + " " + documentFeatureId.substring(parts[0].length() + 1);
        }
        // Otherwise only the last part is used, with a space put before each capital that follows
        // a lower-case letter or a digit.
        return last.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = DocumentFeatureMessages.class.getResourceAsStream(MESSAGES_RESOURCE)) {
            if (in != null) {
                // Read through a UTF-8 reader because Properties.load on a raw stream assumes
                // ISO-8859-1, which would garble the French text.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
