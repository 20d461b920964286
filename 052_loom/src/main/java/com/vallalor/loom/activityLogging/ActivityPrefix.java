package com.vallalor.loom.activityLogging;

/**
 * Enum type for Activity prefixes used across Prep.
 *
 */
public enum ActivityPrefix {
    // Prep microservice activity prefix
    PREP("prep"),
    // Prep Minerva client activity prefix
    MINERVA_CLIENT("prep-minerva"),
    // Prep SCMP client activity prefix
    SIMPLE_CONNECTION_METADATA_PROVIDER("SCMP"),
    // Prep Einstein GPT client activity prefix
    EINSTEIN_GPT("prep-einstein");

    /**
     * Used verbatim before the hyphen in activity names built by ActivityHelper, so case matters:
     * "SCMP" stays uppercase.
     */
    private String value;

    private ActivityPrefix(String value) {
        this.value = value;
    }

    public String getValue() {
      return value;
    }
}
