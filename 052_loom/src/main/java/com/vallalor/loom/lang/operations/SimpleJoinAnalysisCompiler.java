/*
 * Compiles SimpleJoinAnalysis nodes with all of SimpleJoinCompiler's join logic. It only changes
 * where the conditions and join type are read from, and it turns on the pre-join name tag, which
 * backendCompile passes to the joined-entity helper.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;
import com.vallalor.loom.doc.fileformat.v2021_2_1.SimpleJoinAnalysis;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;

import java.util.List;
import java.util.Map;

/**
 * A compiler for the SimpleJoinAnalysis node: the join of a SimpleJoin, compiled for analysing it.
 * Every right field of the output keeps the field it had before the join, so the analysis can
 * tell each output field's side and pre-join name.
 */
public class SimpleJoinAnalysisCompiler extends SimpleJoinCompiler {

    public SimpleJoinAnalysisCompiler(ExpressionCompiler fedExprCompiler) {
        super(fedExprCompiler);
    }

    @NodeRegistration
    public static Map<Class, CreationFunction> register() {
        return ImmutableMap.of(SimpleJoinAnalysis.class, (node, fedExprCompiler, connectionMetadataProvider, displayProps,
            authentication) -> new SimpleJoinAnalysisCompiler(fedExprCompiler));
    }

    /**
     * Read by SimpleJoinCompiler.frontendCompile in place of the SimpleJoin accessor. The cast
     * holds because register ties this compiler only to SimpleJoinAnalysis.
     */
    @Override
    protected List<SimpleJoinCondition> getConditions(Node node) {
        return ((SimpleJoinAnalysis) node).getConditions();
    }

    @Override
    protected StringParameter getJoinType(Node node) {
        return ((SimpleJoinAnalysis) node).getJoinType();
    }

    /**
     * backendCompile passes this flag on when it builds the joined entity.
     */
    @Override
    protected boolean shouldAddPreJoinNameTag() {
        return true;
    }
}
