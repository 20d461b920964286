/*
 * Parse-tree listener that records which kinds of constructs appear in an expression. Each
 * overridden enter callback sets one flag when the walker reaches a matching node, and the getters
 * are read after the walk finishes. Flags start false and are only ever set to true, so repeated
 * matches are harmless and one instance describes one walk.
 */
package com.vallalor.loom.doc.expressions;

import com.vallalor.formats.TableauExpressionBaseListener;
import com.vallalor.formats.TableauExpressionParser;

import java.util.Arrays;
import java.util.HashSet;

class ExpressionSummaryExtractor extends TableauExpressionBaseListener {
    private boolean hasLOD = false;
    private boolean hasAnalytics = false;
    private boolean hasAnalyticsWithinIfOrCase = false;
    private boolean hasSpatialCalcs = false;
    /**
     * Names are matched against the identifier token's exact text with String equality, so the
     * check is case-sensitive: MAKEPOINT(...) sets hasSpatialCalcs, makepoint(...) does not.
     */
    static final HashSet<String> SPATIAL_FUNCTIONS =
            new HashSet<String>(
                    Arrays.asList(
                            "MAKEPOINT",
                            "MAKELINE",
                            "BUFFER",
                            "AREA",
                            "DISTANCE",
                            "INTERSECTS",
                            "INTERSECTION",
                            "LENGTH",
                            "OUTLINE",
                            "SHAPETYPE",
                            "DIFFERENCE",
                            "SYMDIFFERENCE",
                            "VALIDATE"));

    public boolean hasLOD() {
        return this.hasLOD;
    }

    public boolean hasAnalytics() {
        return this.hasAnalytics;
    }

    public boolean hasAnalyticsWithinIfOrCase() {
        return this.hasAnalyticsWithinIfOrCase;
    }

    public boolean hasSpatialCalcs() {
        return this.hasSpatialCalcs;
    }

    @Override
    public void enterLodStatement(TableauExpressionParser.LodStatementContext ctx) {
        this.hasLOD = true;
    }

    @Override
    public void enterValidAnalyticsExpression(
            TableauExpressionParser.ValidAnalyticsExpressionContext ctx) {
        this.hasAnalytics = true;
    }

    @Override
    public void enterCompareValidAnalyticsExpression(
            TableauExpressionParser.CompareValidAnalyticsExpressionContext ctx) {
        // This rule sets only its own flag and leaves hasAnalytics untouched, so the two flags are
        // reported independently.
        this.hasAnalyticsWithinIfOrCase = true;
    }

    @Override
    public void enterFunctionCall(TableauExpressionParser.FunctionCallContext ctx) {
        if (SPATIAL_FUNCTIONS.contains(ctx.IDENTIFIER().getText())) {
            this.hasSpatialCalcs = true;
        }
    }
}
