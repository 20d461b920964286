/*
 * Provides a static helper that returns the given entity as is, whatever column and expression are
 * passed.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.lang.api.logicalmodel.Entity;

public class QuickFilterHelpers {
    public static Entity addExpressionFilter(Entity initialEntity, String column, String expressionFilter) {
        return initialEntity;
    }
}
