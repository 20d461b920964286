/*
 * Static helpers for reading providers; the one here calls the provider's own getObject, so the
 * value class and null handling come from the subclass.
 */
package com.vallalor.loom.lang.api.model.providers;

/** Reading column providers row by row. */
public final class ColumnProviderHelpers {
    private ColumnProviderHelpers() {
    }

    /**
     * The value of a row as an object: Long (also for dates and datetimes, epoch milliseconds),
     * Double, Boolean, String, Spatial or Tuple; null for a null row.
     */
    public static Object getValueFromRowIndex(AbstractColumnProvider provider, int row) {
        return provider.getObject(row);
    }
}
