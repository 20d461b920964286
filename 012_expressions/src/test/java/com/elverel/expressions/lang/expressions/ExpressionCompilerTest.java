/*
 * Compiles expressions with the default function set against two fields: Sales, which is real, and
 * Name, a string with collation LROOT. The compile helper supplies that environment and scalar
 * mode, and the compiler appends any problems to the errors list of the test instance. Tests check
 * the resulting type and field dependencies, which error each bad input yields, how an
 * ExpressionError wraps its cause, and the shape of the compiled tree for precedence, literals and
 * level-of-detail or analytic forms.
 */
package com.elverel.expressions.lang.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionPropertyError;
import com.elverel.expressions.lang.expressions.api.exceptions.IfStatementMissingThenExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.InputMismatchInExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.LodStatementMustBeTopLevel;
import com.elverel.expressions.lang.expressions.api.exceptions.UnknownFieldInExpression;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.elverel.expressions.lang.expressions.api.utils.ClosedOperationTypeProvider;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFixedExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExpressionCompilerTest {

    /**
     * The second FieldType argument "LROOT" is Name's collation; compilesAgainstTheFieldTypes
     * expects UPPER([Name]) to carry it.
     */
    static TypeEnvironment salesAndName() {
        TypeEnvironment env = new TypeEnvironment(false);
        env.addNewType(new FieldType("Sales", new TypeRestrictions(new TypeRestriction(TypeUnion.REAL_UNION, null)), null));
        env.addNewType(new FieldType("Name", "LROOT", new TypeRestrictions(new TypeRestriction(TypeUnion.STRING_UNION, null)),
            null, null));
        return env;
    }

    private final ExpressionCompiler compiler =
        new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
    /**
     * The compiler appends every problem here; tests that check more than one bad input clear it
     * in between.
     */
    private final List<ExpressionPropertyError> errors = new ArrayList<>();

    /**
     * Declares Exception because the compiler field's initializer calls loadFunctions, and an
     * initializer's checked exception must be declared by every constructor.
     */
    ExpressionCompilerTest() throws Exception {
    }

    private CompiledExpression compile(String expression) throws ExpressionError {
        return compiler.compileWithTypeEnvironment(expression, ExpressionType.Scalar, errors,
            new ClosedOperationTypeProvider(salesAndName()));
    }

    /**
     * Requires that compiling throws and that exactly one error was recorded, then returns that
     * error.
     */
    private ExpressionPropertyError onlyError(String expression) {
        assertThrows(ExpressionError.class, () -> compile(expression));
        assertEquals(1, errors.size(), errors.toString());
        return errors.get(0);
    }

    @Test
    void compilesAgainstTheFieldTypes() throws Exception {
        // Sales * 2 is real and LEN gives a number, so the sum is real; dependencies come back
        // unordered, hence the sort.
        CompiledExpression expression = compile("[Sales] * 2 + LEN([Name])");
        assertEquals("real", expression.getType().prettyPrint());
        assertEquals(List.of("Name", "Sales"), expression.getFieldDependencies().stream().sorted().toList());

        CompiledExpression upper = compiler.compileExpression("UPPER([Name])",
            new ClosedOperationTypeProvider(salesAndName()), ExpressionType.Scalar, errors);
        assertEquals("LROOT", upper.getCollation());
        // Without a type environment the unknown field x is accepted and UPPER is still typed
        // string.
        assertEquals("string", compiler.contextlessCompile("UPPER([x])", ExpressionType.Scalar, errors).getType().prettyPrint());
    }

    @Test
    void typeAndFieldErrorsComeBackAsTheirErrors() {
        // Adding a real to a string is a parameter type conflict; errors is cleared before the
        // next expected error.
        assertInstanceOf(ConflictingParameterTypes.class, onlyError("[Sales] + [Name]"));
        errors.clear();
        UnknownFieldInExpression unknown = assertInstanceOf(UnknownFieldInExpression.class, onlyError("[Nope] > 1"));
        assertEquals("Unknown field [Nope].", unknown.getMessage());
    }

    @Test
    void anExpressionErrorChainsTheTypeConflictThatCausedIt() throws Exception {
        CompiledExpression sum = compile("[Sales] + 1");
        // Narrowing a real sum to boolean cannot succeed, so refine throws the conflict.
        ConflictingExpressionType conflict =
            assertThrows(ConflictingExpressionType.class, () -> sum.refine(TypeRestrictions.BOOLEAN));
        ExpressionError error = new ExpressionError(conflict, "[Sales] + 1");
        assertSame(conflict, error.getCause());
        assertEquals("The expression [Sales] + 1 is not valid.", error.getMessage());
    }

    @Test
    void syntaxErrorsComeBackAsTheirErrors() {
        assertInstanceOf(IfStatementMissingThenExpression.class, onlyError("IF [Sales] > 1 THEN"));
        errors.clear();
        assertInstanceOf(InputMismatchInExpression.class, onlyError("1 @ 2"));
        errors.clear();
        // A FIXED block nested inside + must be top level; only the first recorded error is
        // checked here, not how many were recorded.
        assertThrows(ExpressionError.class, () -> compile("1 + {FIXED [Name] : SUM([Sales])}"));
        assertInstanceOf(LodStatementMustBeTopLevel.class, errors.get(0));
    }

    @Test
    void operatorsBindByPrecedenceAndNegativeNumbersFold() throws Exception {
        // Parsed as 1 + (2 * -3): * binds tighter than +, and the minus on 3 is folded into the
        // literal "-3" rather than kept as a negation call.
        CompiledFuncallExpression sum = (CompiledFuncallExpression) compile("1 + 2 * -3");
        assertEquals("+", sum.getFunction());
        CompiledFuncallExpression product = (CompiledFuncallExpression) sum.getChildren().get(1);
        assertEquals("*", product.getFunction());
        assertEquals("-3", ((CompiledLiteralExpression) product.getChildren().get(1)).getValue());

        // The first child being "!" means NOT wraps [Sales] > 1, giving (NOT ([Sales] > 1)) &&
        // ([Name] = "a"), so AND binds loosest.
        CompiledFuncallExpression and = (CompiledFuncallExpression) compile("NOT [Sales] > 1 AND [Name] = \"a\"");
        assertEquals("&&", and.getFunction());
        assertEquals("!", ((CompiledFuncallExpression) and.getChildren().get(0)).getFunction());
    }

    @Test
    void levelOfDetailAndAnalyticExpressionsWrapTheirFunction() throws Exception {
        // A FIXED block compiles to one node that wraps the SUM call and holds the single group-by
        // [Name].
        CompiledFixedExpression fixed = (CompiledFixedExpression) compile("{FIXED [Name] : SUM([Sales])}");
        assertEquals("SUM", fixed.getFuncallExp().getFunction());
        assertEquals(1, fixed.getFixedGroupBys().getLogicalExp().size());

        // Nested PARTITION and ORDERBY blocks compile into one over node with one partition field
        // and an ascending order, printed in lower case.
        CompiledOverExpression over = (CompiledOverExpression) compile("{PARTITION [Name] : {ORDERBY [Sales] ASC : RANK()}}");
        assertEquals("RANK", over.getFuncallExp().getFunction());
        assertEquals(1, over.getPartitionbys().getLogicalExp().size());
        assertEquals("asc", over.getOrderbys().getExpression().get(0).getDirection().value());
    }
}
