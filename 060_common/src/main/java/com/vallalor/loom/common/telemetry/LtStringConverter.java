/*
 * Turns CamelCase names into lower snake_case for telemetry.
 */
package com.vallalor.loom.common.telemetry;

/** Names in the forms telemetry uses. */
public final class LtStringConverter {
    private LtStringConverter() {
    }

    /** "CopilotExecutor" and "copilotExecutor" become "copilot_executor"; "HTTPClient", "http_client". */
    public static String CamelCaseToSnakeCase(String name) {
        if (name == null) {
            return null;
        }
        // The first pass splits an acronym from the next word (HTTPClient to HTTP_Client). The
        // second splits a lower letter or digit from a following upper one. Lowercasing with
        // Locale.ROOT avoids locale-specific letters.
        return name.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .toLowerCase(java.util.Locale.ROOT);
    }
}
