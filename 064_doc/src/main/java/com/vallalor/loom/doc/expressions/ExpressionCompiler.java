/*
 * Parses a calculation string with the generated Tableau expression lexer and parser, walks the
 * resulting tree with an ExpressionSummaryExtractor that raises flags as matching rules are
 * entered, and copies those four flags into an ExpressionSummary.
 */
package com.vallalor.loom.doc.expressions;

import com.vallalor.formats.TableauExpressionLexer;
import com.vallalor.formats.TableauExpressionParser;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class ExpressionCompiler {
    public static ExpressionSummary compile(String expressionStr) {
        TableauExpressionLexer lexer =
                new TableauExpressionLexer(CharStreams.fromString(expressionStr));
        TableauExpressionParser parser =
                new TableauExpressionParser(new CommonTokenStream(lexer));
        TableauExpressionParser.ExpressionEOFContext parsedExpression = parser.expressionEOF();

        // extract expression summaries via ParseWalker
        ParseTreeWalker walker = new ParseTreeWalker();
        // A new extractor is made for each call because its flags are only ever set, never
        // cleared, so a shared one would carry results from one expression into the next.
        ExpressionSummaryExtractor expressionSummaryExtractor =
                new ExpressionSummaryExtractor();
        walker.walk(expressionSummaryExtractor, parsedExpression);

        ExpressionSummary expressionSummary =
                new ExpressionSummary(
                        expressionSummaryExtractor.hasLOD(),
                        expressionSummaryExtractor.hasAnalytics(),
                        expressionSummaryExtractor.hasAnalyticsWithinIfOrCase(),
                        expressionSummaryExtractor.hasSpatialCalcs());
        return expressionSummary;
    }
}
