/*
 * A functional type for comparing two provider rows; callers must exclude null rows first.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/** Compares a row of one column provider with a row of another (both non-null). */
@FunctionalInterface
public interface ProviderComparator {
    int compare(AbstractColumnProvider columnProvider1, int row1, AbstractColumnProvider columnProvider2, int row2);
}
