/*
 * Narrows an entity to an AnalysisRange on one column by handing the work to RangeFilterBuilder,
 * and turns its checked ExpressionException into an unchecked LoomRuntimeException. Without a
 * range, the entity passes through untouched.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.elverel.expressions.exceptions.ExpressionException;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.utils.RangeFilterBuilder;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.function.Function;

/**
 * Helper to create range filter based on AnalysisRange
 */
public class RangeFilterHelper {

    /**
     * The converter, sort direction and compiler go straight to
     * RangeFilterBuilder.applyFilterToEntity; the result is the input entity or the filtered one
     * returned from there.
     */
    public static Entity wrapWithRangeFilter(Entity entity,
                                             String columnName,
                                             Function<Object, String> expressionConverter,
                                             AnalysisRange rangeRestriction,
                                             boolean ascending,
                                             ExpressionCompiler expressionCompiler) {
        Entity retVal = entity;
        // A null range restriction means no filtering, so the input entity is returned.
        if (rangeRestriction != null) {
            // The endpoint label is the column name plus a fixed suffix, e.g. column "Sales" gives
            // "SalesAnalysisRangeFilter".
            OutputEndpoint endpoint = OutputEndpoint.of(columnName + "AnalysisRangeFilter");
            try {
                retVal = RangeFilterBuilder.applyFilterToEntity(entity,
                    columnName,
                    expressionConverter,
                    rangeRestriction,
                    ascending,
                    endpoint,
                    expressionCompiler);
            } catch (ExpressionException loomException) {
                // The checked exception is wrapped with the original kept as its cause, so callers
                // need not declare it.
                throw new LoomRuntimeException(new TableauErrorCode(-778661123), loomException);
            }
        }

        return retVal;
    }
}
