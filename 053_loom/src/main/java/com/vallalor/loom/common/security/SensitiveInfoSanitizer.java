/*
 * Decides whether an attribute holds a secret by lowercasing its name and searching it for any of
 * the listed parts, then removes such entries from a map in place. A name only has to contain a
 * part, so "oauth-refresh-token" and "CLIENTSECRET" both count.
 */
package com.vallalor.loom.common.security;

import java.util.Locale;
import java.util.Map;

/**
 * Removes secrets (passwords, tokens, keys) from connection attributes before they leave the
 * program in a document or a response.
 */
public final class SensitiveInfoSanitizer {
    /** Parts of an attribute name that mark its value as a secret. */
    private static final String[] SENSITIVE_NAME_PARTS = {
        "password", "secret", "token", "private-key", "privatekey", "api-key", "apikey", "encryption-key"
    };

    private SensitiveInfoSanitizer() {
    }

    /** Removes, in place, every attribute whose name marks it as a secret. */
    public static void sanitizeConnectionAttributes(Map<String, String> connectionAttributes) {
        if (connectionAttributes != null) {
            // Removing through keySet takes out the whole map entry; the map must allow removal. A
            // null map is left alone.
            connectionAttributes.keySet().removeIf(SensitiveInfoSanitizer::isSensitiveAttribute);
        }
    }

    /** True when the attribute name marks its value as a secret, e.g. "password" or "ACCESSTOKEN". */
    public static boolean isSensitiveAttribute(String attributeName) {
        // A null name never counts as a secret.
        if (attributeName == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the default locale, for example
        // "ACCESSTOKEN" becomes "accesstoken", which contains "token".
        String name = attributeName.toLowerCase(Locale.ROOT);
        for (String part : SENSITIVE_NAME_PARTS) {
            if (name.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
