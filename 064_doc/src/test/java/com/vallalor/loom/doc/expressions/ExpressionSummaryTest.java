/*
 * Compiles calculation strings with ExpressionCompiler and checks the flags on the returned
 * ExpressionSummary: LOD use, analytics use (and analytics inside IF or CASE), and spatial
 * functions.
 */
package com.vallalor.loom.doc.expressions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExpressionSummaryTest {

    @Test
    void reportsTheKindsOfFeaturesACalculationUses() {
        assertTrue(ExpressionCompiler.compile("{FIXED [Region] : SUM([Sales])}").getHasLod());

        // This ranked block is also written in braces, yet it counts as analytics inside an IF and
        // not as LOD.
        ExpressionSummary ranked = ExpressionCompiler.compile("IF {ORDERBY [Sales] DESC : RANK()} = 1 THEN [Name] END");
        assertTrue(ranked.getHasAnalytics());
        assertTrue(ranked.getHasAnalyticsWithinIfOrCase());
        assertFalse(ranked.getHasLod());

        assertTrue(ExpressionCompiler.compile("MAKEPOINT([Lat], [Lon])").getHasSpatialCalcs());
        assertFalse(ExpressionCompiler.compile("UPPER([Name])").getHasSpatialCalcs());
    }
}
