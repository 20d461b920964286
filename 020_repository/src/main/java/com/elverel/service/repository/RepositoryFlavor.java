/*
 * Enumerates the PostgreSQL repository flavors, each with its config value and default SSL mode:
 * RDS, AZURE and GCP default to require, the others to prefer.
 */
package com.elverel.service.repository;

import java.util.Locale;

/**
 * Kinds of PostgreSQL repository. The value names the flavor in config keys, e.g.
 * external.service.pgsql.flavor=rds or external.service.pgsql.versions.allowed.rds; the SSL mode
 * is the one used when SSL is on and no mode is configured.
 */
public enum RepositoryFlavor {
    PACKAGED("packaged", "prefer"),
    GENERIC("generic", "prefer"),
    RDS("rds", "require"),
    AZURE("azure", "require"),
    GCP("gcp", "require"),
    NONE("none", "prefer");

    private final String m_value;
    private final String m_sslMode;

    RepositoryFlavor(String value, String sslMode) {
        m_value = value;
        m_sslMode = sslMode;
    }

    public String getValue() {
        return m_value;
    }

    public String getSslMode() {
        return m_sslMode;
    }

    /**
     * Matches the value, ignoring case and surrounding blanks.
     *
     * @throws IllegalArgumentException for an unknown flavor
     */
    public static RepositoryFlavor fromString(String value) {
        // Locale.ROOT keeps lowercasing independent of the default locale; for example " RDS "
        // becomes "rds" and matches RDS. A null value throws NullPointerException here.
        String v = value.trim().toLowerCase(Locale.ROOT);
        for (RepositoryFlavor flavor : values()) {
            if (flavor.m_value.equals(v)) {
                return flavor;
            }
        }
        // The message quotes the input as given, before trimming.
        throw new IllegalArgumentException("Unknown repository flavor: " + value);
    }
}
