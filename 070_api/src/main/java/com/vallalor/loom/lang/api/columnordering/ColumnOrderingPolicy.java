/*
 * Two policies with a lookup by name that ignores case and returns null instead of throwing.
 */
package com.vallalor.loom.lang.api.columnordering;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * How the columns of a step's schema are ordered: by their field id ({@link #ID}) or in the order
 * the source gives them ({@link #SOURCE}).
 */
public enum ColumnOrderingPolicy {
    ID,
    SOURCE;

    /** The policy of that name (any case); null for a null or unknown name. */
    @Nullable
    public static ColumnOrderingPolicy findOrderingPolicyFromName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (ColumnOrderingPolicy policy : values()) {
            // The name is upper-cased with the root locale, so "source" or "Source" gives SOURCE
            // whatever the default locale is.
            if (policy.name().equals(name.toUpperCase(Locale.ROOT))) {
                return policy;
            }
        }
        return null;
    }
}
