package com.vallalor.loom.lang.api.columnordering;

/**
 * The order of the columns of a result schema: by the fields' ids (ID) or as the source gives
 * them (SOURCE).
 */
public enum ColumnOrderingPolicy {
    ID,
    SOURCE;

    /** The policy of that name (any case); SOURCE for none or an unknown name. */
    public static ColumnOrderingPolicy findOrderingPolicyFromName(String name) {
        for (ColumnOrderingPolicy policy : values()) {
            if (policy.name().equalsIgnoreCase(name)) {
                return policy;
            }
        }
        return SOURCE;
    }
}
